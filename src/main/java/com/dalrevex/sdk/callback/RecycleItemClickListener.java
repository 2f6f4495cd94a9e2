package com.dalrevex.sdk.callback;

/**
 * Item click of the quick recycler adapters.
 */
public interface RecycleItemClickListener {
    void onClick(int position);
}
