package cn.com.quanelix.Utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * The banner's image loader: each banner entry is loaded through Glide as it is given.
 */
public class GlideImageLoader extends ImageLoader {

    private Context context;

    public GlideImageLoader(Context context) {
        this.context = context;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(this.context).load(path).into(imageView);
    }
}
