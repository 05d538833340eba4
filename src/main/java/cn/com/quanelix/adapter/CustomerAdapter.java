/*
 * Shows customers sorted by letter, each row with a name and avatar, plus a letter header above
 * the first row of each letter group. A row finds its section from the first character of its sort
 * letters, then asks for the first position whose sort letters start with that character; only
 * that row shows the header. updateData swaps in a new list and refreshes.
 */
package cn.com.quanelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.quanelix.R;
import cn.com.quanelix.api.GlideApp;
import cn.com.quanelix.bean.MyCusBean;
import cn.com.quanelix.widget.sidebar.SortModel;

import java.util.List;

public class CustomerAdapter extends BaseRecyclerAdapter<SortModel> {


    /**
     * Same reference as the base beans: binding reads this field while counting reads beans, so
     * updateData sets both.
     */
    private List<SortModel> list;

    public CustomerAdapter(Context context, List<SortModel> list) {
        super(context, list);
        this.list = list;
    }

    public void updateData(List<SortModel> list) {
        this.list = list;
        this.beans = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new RecyclerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer, parent, false));
    }

    @Override
    public RecyclerHolder onBindHolder(RecyclerHolder holder, final int position) {

        MyCusBean bean = list.get(position).getBean();

        ImageView itemImg = (ImageView) holder.getConvertView().findViewById(R.id.friends_img);

        holder.setText(R.id.friends_tv, bean.getName());
        GlideApp.with(getmContext())
                .load("http://img.cdn.example/" + bean.getHeadImg())
                .placeholder(R.mipmap.zanwei1)
                .into(itemImg);

        int section = getSectionForPosition(position);

        // Example with sort letters A, A, B: positions 0 and 2 are first in their groups and show
        // "A" and "B"; position 1 hides the header.
        if (position == getPositionForSection(section)) {
            holder.setVisibility(R.id.catalog, View.VISIBLE);
            holder.setText(R.id.catalog, list.get(position).getSortLetters());
        } else {
            holder.setVisibility(R.id.catalog, View.GONE);
        }

        return holder;
    }


    /**
     * Linear scan that returns the first index whose uppercased first character equals the given
     * char code, or -1 if none matches.
     */
    public int getPositionForSection(int sectionIndex) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }

        return -1;
    }

    public int getSectionForPosition(int position) {
        // Returns the character code of the first sort letter, for example 66 for "B".
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * Takes the first non-space character uppercased and returns "#" for anything outside A to Z;
     * "zhang" gives "Z" and "1abc" gives "#".
     */
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

}
