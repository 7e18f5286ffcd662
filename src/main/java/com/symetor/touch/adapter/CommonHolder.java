package com.symetor.touch.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.symetor.touch.itemtouchhelper.ItemTouchHelperViewHolder;

public class CommonHolder extends RecyclerView.ViewHolder {

    /**
     * Views found once per holder, so rebinding a row does not search the tree again.
     */
    private final SparseArray<View> mViews = new SparseArray<>();

    private ItemTouchHelperViewHolder mOnItemTouchListener;

    public CommonHolder(@NonNull View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public CommonHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    /**
     * Told by SimpleItemTouchHelperCallback when this row is picked up and let go.
     */
    public void setOnItemTouchListener(ItemTouchHelperViewHolder listener) {
        mOnItemTouchListener = listener;
    }

    public ItemTouchHelperViewHolder getOnItemTouchListener() {
        return mOnItemTouchListener;
    }
}
