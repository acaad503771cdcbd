// Stand-in for EasyRecyclerView, which no registry serves.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for EasyRecyclerView's RecyclerArrayAdapter: a list adapter with header views before the
 * data and item clicks reported by data position.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    /** Header i has view type HEADER_TYPE - i. */
    private static final int HEADER_TYPE = -1000;
    /**
     * Item edits here take no lock, unlike the library's adapter, which synchronizes them, so they
     * belong on the main thread.
     */
    private final List<T> objects = new ArrayList<>();
    private final List<ItemView> headers = new ArrayList<>();
    private final Context context;
    private boolean notifyOnChange = true;
    protected OnItemClickListener mItemClickListener;

    public RecyclerArrayAdapter(Context context) {
        this.context = context;
    }

    /**
     * Headers are the only extra rows here; the library's footers, load-more and error views have
     * no counterpart.
     */
    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public int getViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return headers.size() + getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headers.size() ? HEADER_TYPE - position : getViewType(position - headers.size());
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType <= HEADER_TYPE && HEADER_TYPE - viewType < headers.size()) {
            return new BaseViewHolder<>(headers.get(HEADER_TYPE - viewType).onCreateView(parent));
        }
        BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(holder.getBindingAdapterPosition() - headers.size());
            }
        });
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < headers.size()) headers.get(position).onBindView(holder.itemView);
        else holder.setData(getItem(position - headers.size()));
    }

    public int getCount() {
        return objects.size();
    }

    public T getItem(int position) {
        return objects.get(position);
    }

    public int getPosition(T item) {
        return objects.indexOf(item);
    }

    public List<T> getAllData() {
        return objects;
    }

    public Context getContext() {
        return context;
    }

    public void add(T item) {
        objects.add(item);
        if (notifyOnChange) notifyItemInserted(headers.size() + objects.size() - 1);
    }

    public void addAll(Collection<? extends T> collection) {
        if (collection == null) return;
        objects.addAll(collection);
        if (notifyOnChange) notifyItemRangeInserted(headers.size() + objects.size() - collection.size(), collection.size());
    }

    @SuppressWarnings("unchecked")
    public void addAll(T... items) {
        if (items != null) addAll(Arrays.asList(items));
    }

    public void insert(T item, int index) {
        objects.add(index, item);
        if (notifyOnChange) notifyItemInserted(headers.size() + index);
    }

    public void update(T item, int position) {
        objects.set(position, item);
        if (notifyOnChange) notifyItemChanged(headers.size() + position);
    }

    public void remove(T item) {
        int position = objects.indexOf(item);
        if (position >= 0) remove(position);
    }

    public void remove(int position) {
        objects.remove(position);
        if (notifyOnChange) notifyItemRemoved(headers.size() + position);
    }

    public void clear() {
        objects.clear();
        if (notifyOnChange) notifyDataSetChanged();
    }

    public void setNotifyOnChange(boolean notifyOnChange) {
        this.notifyOnChange = notifyOnChange;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void addHeader(ItemView view) {
        headers.add(view);
        notifyItemInserted(headers.size() - 1);
    }

    public void removeHeader(ItemView view) {
        int index = headers.indexOf(view);
        if (index < 0) return;
        headers.remove(index);
        notifyItemRemoved(index);
    }

    public void removeAllHeader() {
        int count = headers.size();
        headers.clear();
        notifyItemRangeRemoved(0, count);
    }

    public ItemView getHeader(int index) {
        return headers.get(index);
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
