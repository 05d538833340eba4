/*
 * Stand-in for LRecyclerView's LRecyclerViewAdapter: wraps the app's adapter and puts around its
 * rows the list's pull-to-refresh header (first row), the added header views, and the load-more
 * footer (last row); the LRecyclerView it is set on supplies the refresh header and footer.
 * Changes notified by the wrapped adapter are passed on with shifted positions, and item clicks
 * are reported with the wrapped adapter's position.
 */
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_REFRESH_HEADER = 10000000;
    private static final int TYPE_FOOTER = 10000001;
    private static final int TYPE_HEADER_BASE = 10000002;

    private final RecyclerView.Adapter innerAdapter;
    private final List<View> headerViews = new ArrayList<>();
    private View refreshHeader;
    private View footerView;
    private OnItemClickListener onItemClickListener;

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + innerStart(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + innerStart(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + innerStart(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + innerStart(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyDataSetChanged();
    }

    public void removeFooterView() {
        if (footerView != null) {
            footerView = null;
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        notifyDataSetChanged();
    }

    /** Whether the row at this position is one of the wrapped adapter's rows. */
    public boolean isInnerItem(int position) {
        int inner = position - innerStart();
        return inner >= 0 && inner < innerAdapter.getItemCount();
    }

    /** Called by LRecyclerView when the adapter is set on it; footer is null when load-more is off. */
    void attach(View refreshHeader, View footerView) {
        this.refreshHeader = refreshHeader;
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    boolean hasFooter() {
        return footerView != null;
    }

    int innerStart() {
        return (refreshHeader != null ? 1 : 0) + headerViews.size();
    }

    @Override
    public int getItemCount() {
        return innerStart() + innerAdapter.getItemCount() + (footerView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (refreshHeader != null && position == 0) {
            return TYPE_REFRESH_HEADER;
        }
        int header = position - (refreshHeader != null ? 1 : 0);
        if (header < headerViews.size()) {
            return TYPE_HEADER_BASE + header;
        }
        if (isInnerItem(position)) {
            return innerAdapter.getItemViewType(position - innerStart());
        }
        return TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_REFRESH_HEADER) {
            return new FixedHolder(refreshHeader);
        }
        if (viewType == TYPE_FOOTER) {
            return new FixedHolder(footerView);
        }
        if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size()) {
            return new FixedHolder(headerViews.get(viewType - TYPE_HEADER_BASE));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (!isInnerItem(position)) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - innerStart());
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (onItemClickListener != null && isInnerItem(adapterPosition)) {
                        onItemClickListener.onItemClick(v, adapterPosition - innerStart());
                    }
                }
            });
        }
    }

    /** Holds the refresh header, an added header view or the footer. */
    private static class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View view) {
            super(view);
        }
    }
}
