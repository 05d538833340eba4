/*
 * Stand-in for the LRecyclerView library's LRecyclerView: a RecyclerView with pull-to-refresh and
 * load-more, used with an LRecyclerViewAdapter. Dragging down while the list is at its top opens
 * the refresh header; released past its full height it starts a refresh (OnRefreshListener),
 * which refreshComplete() ends. Scrolling down to the last row starts a load-more
 * (OnLoadMoreListener) and shows the loading footer, which refreshComplete() hides again and
 * setNoMore(true) turns into the "no more" footer. setOnNetWorkErrorListener shows the
 * network-error footer (a running refresh or load-more goes on until refreshComplete()); clicking
 * it calls reload().
 */
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

/**
 * In this stub the refresh header and the footer are plain centred TextViews that show only status
 * text, unlike the library, whose refresh header draws an arrow and a progress indicator and whose
 * footer draws a progress indicator beside the hint. Because of that, the indicator colours given
 * to setHeaderViewColor and setFooterViewColor colour the text while a refresh or load-more runs,
 * and the hint colours colour it at other times.
 */
public class LRecyclerView extends RecyclerView {

    private static final int FOOTER_NORMAL = 0;
    private static final int FOOTER_LOADING = 1;
    private static final int FOOTER_NO_MORE = 2;
    private static final int FOOTER_NETWORK_ERROR = 3;

    private final TextView refreshHeader;
    private final TextView footerView;
    private final int refreshHeight;

    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private int footerState = FOOTER_NORMAL;

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private OnNetWorkErrorListener onNetWorkErrorListener;

    private int headerIndicatorColor = Color.GRAY;
    private int headerHintColor = Color.GRAY;
    private int footerIndicatorColor = Color.GRAY;
    private int footerHintColor = Color.GRAY;
    private String loadingHint = "正在加载...";
    private String noMoreHint = "已经全部为你加载完毕";
    private String noNetworkHint = "网络不给力啊，点击再试一次吧";

    private float lastY = -1;

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        refreshHeight = (int) (60 * density);

        refreshHeader = new TextView(context);
        refreshHeader.setGravity(Gravity.CENTER);
        refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        int pad = (int) (15 * density);
        footerView.setPadding(0, pad, 0, pad);
        footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerView.setVisibility(View.GONE);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (footerState == FOOTER_NETWORK_ERROR && onNetWorkErrorListener != null) {
                    loadingMore = true;
                    setFooterState(FOOTER_LOADING);
                    onNetWorkErrorListener.reload();
                }
            }
        });

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) adapter).attach(refreshHeader, loadMoreEnabled ? footerView : null);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    /** A load failed: shows the network-error footer. */
    public void setOnNetWorkErrorListener(OnNetWorkErrorListener listener) {
        this.onNetWorkErrorListener = listener;
        setFooterState(FOOTER_NETWORK_ERROR);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
        if (getAdapter() instanceof LRecyclerViewAdapter) {
            LRecyclerViewAdapter adapter = (LRecyclerViewAdapter) getAdapter();
            if (!enabled) {
                adapter.removeFooterView();
            } else if (!adapter.hasFooter()) {
                adapter.attach(refreshHeader, footerView);
            }
        }
    }

    /**
     * Ends the running refresh (which also clears "no more") or load-more. pageSize is the page
     * size of the caller's requests; the footer is hidden after either, so it needs no check here.
     */
    public void refreshComplete(int pageSize) {
        if (refreshing) {
            refreshing = false;
            noMore = false;
            setHeaderHeight(0);
            setFooterState(FOOTER_NORMAL);
        } else if (loadingMore) {
            loadingMore = false;
            setFooterState(noMore ? FOOTER_NO_MORE : FOOTER_NORMAL);
        }
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
        setFooterState(noMore ? FOOTER_NO_MORE : FOOTER_NORMAL);
    }

    public void setHeaderViewColor(int indicatorColorRes, int hintColorRes, int backgroundColorRes) {
        headerIndicatorColor = ContextCompat.getColor(getContext(), indicatorColorRes);
        headerHintColor = ContextCompat.getColor(getContext(), hintColorRes);
        refreshHeader.setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColorRes));
        refreshHeader.setTextColor(refreshing ? headerIndicatorColor : headerHintColor);
    }

    public void setFooterViewColor(int indicatorColorRes, int hintColorRes, int backgroundColorRes) {
        footerIndicatorColor = ContextCompat.getColor(getContext(), indicatorColorRes);
        footerHintColor = ContextCompat.getColor(getContext(), hintColorRes);
        footerView.setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColorRes));
        setFooterState(footerState);
    }

    public void setFooterViewHint(String loading, String noMore, String noNetwork) {
        this.loadingHint = loading;
        this.noMoreHint = noMore;
        this.noNetworkHint = noNetwork;
        setFooterState(footerState);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) {
            lastY = e.getY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getY() - lastY;
                lastY = e.getY();
                int height = refreshHeader.getLayoutParams().height;
                if (pullRefreshEnabled && !refreshing && isAtTop() && (dy > 0 || height > 0)) {
                    // The header follows the finger at half its speed.
                    height = Math.max(0, height + (int) (dy / 2));
                    setHeaderHeight(height);
                    refreshHeader.setTextColor(headerHintColor);
                    refreshHeader.setText(height >= refreshHeight ? "松开立即刷新" : "下拉刷新");
                    if (height > 0) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!refreshing && refreshHeader.getLayoutParams().height > 0) {
                    if (e.getActionMasked() == MotionEvent.ACTION_UP && refreshHeader.getLayoutParams().height >= refreshHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    private void startRefresh() {
        refreshing = true;
        setHeaderHeight(refreshHeight);
        refreshHeader.setTextColor(headerIndicatorColor);
        refreshHeader.setText("正在刷新...");
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /** The first row (the refresh header) is shown from its top. */
    private boolean isAtTop() {
        if (getChildCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        return getChildAdapterPosition(first) == 0 && first.getTop() >= getPaddingTop();
    }

    /** Starts a load-more once the last row of the wrapped adapter is on screen after a scroll. */
    private void checkLoadMore() {
        if (!loadMoreEnabled || onLoadMoreListener == null || refreshing || loadingMore || noMore
                || !(getAdapter() instanceof LRecyclerViewAdapter) || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LRecyclerViewAdapter adapter = (LRecyclerViewAdapter) getAdapter();
        if (adapter.getInnerAdapter().getItemCount() == 0 || isAtTop()) {
            return;
        }
        int lastInner = adapter.getItemCount() - 1 - (adapter.hasFooter() ? 1 : 0);
        if (((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() >= lastInner) {
            loadingMore = true;
            // Posted, because scroll callbacks also come during layout.
            post(new Runnable() {
                @Override
                public void run() {
                    if (loadingMore) {
                        setFooterState(FOOTER_LOADING);
                        onLoadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = refreshHeader.getLayoutParams();
        lp.height = height;
        refreshHeader.setLayoutParams(lp);
    }

    private void setFooterState(int state) {
        footerState = state;
        footerView.setVisibility(state == FOOTER_NORMAL ? View.GONE : View.VISIBLE);
        footerView.setTextColor(state == FOOTER_LOADING ? footerIndicatorColor : footerHintColor);
        if (state == FOOTER_LOADING) {
            footerView.setText(loadingHint);
        } else if (state == FOOTER_NO_MORE) {
            footerView.setText(noMoreHint);
        } else if (state == FOOTER_NETWORK_ERROR) {
            footerView.setText(noNetworkHint);
        }
    }
}
