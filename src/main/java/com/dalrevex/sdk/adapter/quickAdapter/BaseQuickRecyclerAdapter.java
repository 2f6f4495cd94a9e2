/*
 * Adapts a list of items to a RecyclerView, with one layout per view type. getItemViewType asks
 * the subclass for the type and layout of a position and records the pair. onCreateViewHolder then
 * inflates the recorded layout into a RecyclerAdapterHelper with a row click listener, and
 * onBindViewHolder has convert fill that holder with the item.
 */
package com.dalrevex.sdk.adapter.quickAdapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrevex.sdk.callback.RecycleItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器基类：按 getItemType 区分视图类型，按 getItemLayoutId 加载行布局，
 * 行点击回调 RecycleItemClickListener.onClick(position)
 */
public abstract class BaseQuickRecyclerAdapter<T, H extends RecyclerAdapterHelper> extends RecyclerView.Adapter<H> {

    protected final Context context;
    protected final List<T> data;
    private final RecycleItemClickListener onItemClickListener;
    /**
     * 视图类型 → 行布局，onCreateViewHolder 只拿到类型
     */
    private final SparseIntArray layoutIds = new SparseIntArray();

    /**
     * data 与 onItemClickListener 可为 null
     */
    public BaseQuickRecyclerAdapter(Context context, List<T> data, RecycleItemClickListener onItemClickListener) {
        this.context = context;
        // Unlike the ListView base, the given list is kept, not copied, so changes the caller
        // makes to it appear after a notify call.
        this.data = data == null ? new ArrayList<T>() : data;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Recording here works because RecyclerView asks for a position's type before creating a
        // holder for it, and onCreateViewHolder receives only that type.
        int type = getItemType(position);
        layoutIds.put(type, getItemLayoutId(position));
        return type;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public H onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutIds.get(viewType), parent, false);
        final H helper = (H) new RecyclerAdapterHelper(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at creation, because the
                // holder is rebound to other positions. NO_POSITION, given while the item is being
                // removed or laid out, is ignored.
                int position = helper.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onClick(position);
                }
            }
        });
        return helper;
    }

    @Override
    public void onBindViewHolder(@NonNull H holder, int position) {
        convert(position, holder, getItem(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    protected abstract int getItemType(int position);

    protected abstract int getItemLayoutId(int position);

    protected abstract void convert(int position, ViewHelper helper, T item);
}
