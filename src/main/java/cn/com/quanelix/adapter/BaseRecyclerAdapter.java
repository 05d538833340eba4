/*
 * Base for list adapters that hold a typed bean list and an optional placeholder view. Subclasses
 * create and bind rows through onCreateHolder and onBindHolder, and may override getCount and
 * getItemType; the final RecyclerView overrides route through them. When an empty view is set and
 * getCount is 0, the adapter reports a single row of type -1 that shows that view and is never
 * bound. The notify methods change or replace the list and then refresh all rows.
 */
package cn.com.quanelix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerHolder> {

    public static final int EMPTYVIEW_TYPE = -1;

    protected List<T> beans;

    public View emptyView;

    public Context mContext;

    public BaseRecyclerAdapter(Context mContext, List<T> beans) {
        this.beans = beans;
        this.mContext = mContext;
    }

    public BaseRecyclerAdapter(Context mContext, List<T> beans, View emptyView) {
        this.beans = beans;
        this.emptyView = emptyView;
        this.mContext = mContext;
    }

    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public final RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerHolder holder;
        if (EMPTYVIEW_TYPE == viewType) {
            // The same view instance is wrapped each time and tagged with the empty type.
            emptyView.setTag(EMPTYVIEW_TYPE);
            holder = new RecyclerHolder(emptyView);
        } else {
            holder = onCreateHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerHolder holder, final int position) {
        // The empty row has no bean behind it, so binding is skipped for it.
        if (getItemViewType(position) != EMPTYVIEW_TYPE) {
            onBindHolder(holder, position);
        }
    }

    public abstract RecyclerHolder onCreateHolder(ViewGroup parent, int viewType);

    public abstract RecyclerHolder onBindHolder(RecyclerHolder holder, int position);

    @Override
    public final int getItemViewType(int position) {
        return (null != emptyView && getCount() == 0) ? EMPTYVIEW_TYPE : getItemType(position);
    }

    @Override
    public final int getItemCount() {
        int count = getCount();
        // Example: with an empty view and zero beans this returns 1, so the placeholder shows;
        // without an empty view it returns 0.
        return null != emptyView && count == 0 ? 1 : count;
    }

    public int getItemType(int position) {
        // Default type from RecyclerView.Adapter, which is 0 for every position.
        return super.getItemViewType(position);
    }

    public int getCount() {
        return beans == null || beans.size() == 0 ? 0 : beans.size();
    }

    public List<T> getDatas() {
        return beans == null ? java.util.Collections.<T>emptyList() : beans;
    }

    public void addNotify(List<T> beans) {
        if (this.beans == null) {
            // When no list is held yet, the given list is adopted by reference, so later adds
            // change the caller's list.
            this.beans = beans;
        } else {
            this.beans.addAll(beans);
        }
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // A position past the end is ignored, but the refresh still runs.
        if (beans != null && beans.size() > position) {
            beans.remove(position);
        }
        notifyDataSetChanged();
    }

    public void resetNotify(List<T> beans) {
        this.beans = beans;
        notifyDataSetChanged();
    }

    public void cleanNotify() {
        if (beans != null) {
            beans.clear();
        }
        notifyDataSetChanged();
    }


    public Context getmContext() {
        return mContext;
    }
}
