// Stand-in for com.zhy.adapter.recyclerview.base.ItemViewDelegate (the base-rvadapter library, not
// served). Written from the app's callers: the row layout, which items it takes, and the binding.
package com.zhy.adapter.recyclerview.base;

public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
