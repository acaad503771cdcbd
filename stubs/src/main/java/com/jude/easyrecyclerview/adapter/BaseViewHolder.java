// Stand-in for EasyRecyclerView, which no registry serves.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

/** Stand-in for EasyRecyclerView's BaseViewHolder: inflates its layout and is bound with setData. */
public class BaseViewHolder<M> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public BaseViewHolder(ViewGroup parent, @LayoutRes int res) {
        super(LayoutInflater.from(parent.getContext()).inflate(res, parent, false));
    }

    public void setData(M data) {
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    /** Position in the adapter's data, headers not counted. */
    protected int getDataPosition() {
        RecyclerView.Adapter<?> adapter = getBindingAdapter();
        int headers = adapter instanceof RecyclerArrayAdapter ? ((RecyclerArrayAdapter<?>) adapter).getHeaderCount() : 0;
        return getLayoutPosition() - headers;
    }
}
