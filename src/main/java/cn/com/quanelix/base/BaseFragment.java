package cn.com.quanelix.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.quanelix.Utils.ToastUtil;

import io.reactivex.disposables.Disposable;

/**
 * Base for fragments: inflates getLayoutId(), then calls initView and getData once the view
 * exists. Like BaseActivity it keeps one Disposable and one loading dialog for onDestroy.
 */
public abstract class BaseFragment extends Fragment {
    public Dialog logdingDialog;
    public Disposable disposable;

    protected abstract int getLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    /**
     * 首次加载数据, called after initView each time the view is built.
     */
    protected abstract void getData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view, savedInstanceState);
        getData();
    }

    public void openUIString(Class<?> mclass, String key, String data) {
        Intent intent = new Intent(getActivity(), mclass);
        intent.putExtra(key, data);
        startActivity(intent);
    }

    public void showTvToast(String content) {
        ToastUtil.show(content);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
        // 关闭对话框
        if (logdingDialog != null && logdingDialog.isShowing()) {
            logdingDialog.dismiss();
            logdingDialog = null;
        }
    }
}
