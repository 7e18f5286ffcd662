package com.symetor.touch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.symetor.touch.itemtouchhelper.OnStartDragListener;

import java.util.List;

/**
 * Single-layout adapter whose rows can be dragged and swiped through
 * SimpleItemTouchHelperCallback. Java, so subclasses read mDatas and startDragListener as
 * platform types (startDragListener is null until set).
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<CommonHolder> {

    protected Context mContext;

    /**
     * The caller's list itself, so moves made here are seen by the caller.
     */
    protected List<T> mDatas;

    @LayoutRes
    private final int mLayoutId;

    protected OnStartDragListener startDragListener;

    public CommonAdapter(Context context, List<T> datas, @LayoutRes int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    public void setOnStartDragListener(OnStartDragListener listener) {
        startDragListener = listener;
    }

    @NonNull
    @Override
    public CommonHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommonHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommonHolder holder, int position) {
        convert(position, holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public abstract void convert(int position, CommonHolder holder, T item);

    /**
     * A row was dragged from fromPosition onto toPosition; true if the move was made.
     */
    public abstract boolean onItemMove(int fromPosition, int toPosition);

    /**
     * The row at position was swiped away.
     */
    public abstract void onItemDismiss(int position);
}
