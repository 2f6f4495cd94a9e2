/*
 * Base for recycler adapters whose every row uses one layout. The shorter constructors pass null
 * data and a null click listener down to the full one. The base class asks these overrides for
 * each position's type and layout.
 */
package com.dalrevex.sdk.adapter.quickAdapter;

import android.content.Context;

import com.dalrevex.sdk.callback.RecycleItemClickListener;

import java.util.List;

public abstract class QuickRecyclerSingleAdapter<T> extends BaseQuickRecyclerAdapter<T, RecyclerAdapterHelper> {


    private final static int DEFAULT_VIEW_TYPE = -0xff;
    private final int singleLayoutResId;

    public QuickRecyclerSingleAdapter(Context context, int singleLayoutResId) {
        this(context, singleLayoutResId, null);
    }

    public QuickRecyclerSingleAdapter(Context context, int singleLayoutResId, List<T> data) {
        this(context, singleLayoutResId, data, null);
    }

    public QuickRecyclerSingleAdapter(Context context, int singleLayoutResId, List<T> data, RecycleItemClickListener onItemClickListener) {
        super(context, data, onItemClickListener);
        this.singleLayoutResId = singleLayoutResId;
    }

    /**
     * Returning one constant type for all positions lets every row share the same pool of recycled
     * views.
     */
    @Override
    protected int getItemType(int position) {
        return DEFAULT_VIEW_TYPE;
    }

    @Override
    protected int getItemLayoutId(int position) {
        return singleLayoutResId;
    }
}
