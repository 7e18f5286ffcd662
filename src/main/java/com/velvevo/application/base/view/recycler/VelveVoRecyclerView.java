/*
 * A pull-to-refresh container that stacks three views in one frame layout: an inflated constraint
 * layout holding the recycler and a return-to-top button, a centered empty image, and a full-size
 * network-failure view. It switches between them by the adapter's item count. When a load-more
 * listener is given, setAdapter wraps the adapter in LoadMoreWrapper, and the notify methods pass
 * the total and next page numbers into it as a footer state. Callers set the adapter first, then
 * call notifyDataSetChanged(total, next) or failure(canRe) after each fetch; both also stop the
 * refresh spinner. A scroll listener records a baseline position on the first scroll and shows the
 * return-top button once the list passes it.
 */
package com.velvevo.application.base.view.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velvevo.application.base.R;
import com.velvevo.application.base.view.VelveVoNetworkFail;
import com.velvevo.application.base.view.recycler.view.VelveVoSlideRecyclerView;
import com.velvevo.application.base.view.recycler.wrapper.LoadMoreWrapper;
import com.velvevo.pub.util.RecyclerViewUtilKt;

/**
 * Description: 通用列表布局
 * 1、上拉加载更多、失败重试、加载完毕的处理
 * 2、刷新
 * 3、空布局
 * 4、网络错误布局
 */
public class VelveVoRecyclerView extends SwipeRefreshLayout {

    /**
     * Read only in init, so changing it affects only instances created afterwards.
     */
    public static int BASE_REFRESH_COLOR = android.R.color.black;

    private VelveVoSlideRecyclerView mRecyclerView;

    public ImageView returnTop;

    /**
     * When false, the scroll listener and changeViewVisible leave the return-top button alone.
     */
    public boolean isShowReturnTop = true;

    public ImageView emptyView;

    private RecyclerView.Adapter mAdapter;

    private ConstraintLayout mConstraintLayout;

    private VelveVoNetworkFail mNetworkFail;

    private FrameLayout mFrameLayout;

    /**
     * 下一页页数
     **/
    private int pageIndex;

    /**
     * Updated together with pageIndex, and only by isShowLoadMoreView, which does nothing unless
     * the adapter is a LoadMoreWrapper.
     */
    private int totalPage;

    public int getPageIndex() {
        return pageIndex;
    }

    public int getTotalPage() {
        return totalPage;
    }

    /**
     * Multiplier applied to the first-scroll baseline. For example, if item 5 is the last fully
     * visible item and this is 2, the baseline becomes 10, so the button appears once item 11 is
     * fully visible.
     */
    private float mScreenHeightNum = 1;

    /**
     * True until the first counted scroll captures the baseline; resetRTCondition sets it back to
     * true.
     */
    private boolean mIsFirstScroll = true;

    private int mLastVisibleItem = 0;

    public VelveVoRecyclerView(Context context) {
        this(context, null);
    }

    public VelveVoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setColorScheme(BASE_REFRESH_COLOR);
        // Pull-to-refresh stays off until setAdapter is called with isRe true.
        setEnabled(false);

        mFrameLayout = new FrameLayout(context);
        addView(mFrameLayout);

        // Inflated with a null parent, so the root's XML layout params are ignored and the frame
        // layout's defaults apply.
        mConstraintLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.base_include_recycler, null);
        mRecyclerView = mConstraintLayout.findViewById(R.id.include_recycler);
        returnTop = mConstraintLayout.findViewById(R.id.return_top);
        RecyclerViewUtilKt.closeDefaultAnimator(mRecyclerView);
        mRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        mFrameLayout.addView(mConstraintLayout);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        emptyView = new ImageView(context);
        emptyView.setImageResource(R.drawable.base_empty);
        emptyView.setLayoutParams(layoutParams);
        emptyView.setVisibility(GONE);
        mFrameLayout.addView(emptyView);

        // Added last, so the failure view sits above the list and the empty image in the frame.
        setNetworkFail(new VelveVoNetworkFail(context));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The wrapper adds one row of its own, so a count of 1 means no data; this matches
                // the empty test in changeViewVisible.
                if (mAdapter instanceof LoadMoreWrapper) {
                    if (mAdapter.getItemCount() <= 1) {
                        return;
                    }
                }

                if (isShowReturnTop) {
                    // This cast requires a LinearLayoutManager (or a subclass); any other manager
                    // throws a ClassCastException here.
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                    if(layoutManager == null){
                        return;
                    }

                    if (mIsFirstScroll) {
                        mIsFirstScroll = false;
                        mLastVisibleItem = (int) (layoutManager.findLastCompletelyVisibleItemPosition() * mScreenHeightNum);
                    } else {
                        // Shows the button only after a fully visible position passes the
                        // baseline, and hides it again when the list scrolls back.
                        if (mLastVisibleItem < layoutManager.findLastCompletelyVisibleItemPosition()) {
                            returnTop.setVisibility(VISIBLE);
                        } else {
                            returnTop.setVisibility(GONE);
                        }
                    }
                }
            }
        });

        returnTop.setOnClickListener((view)-> mRecyclerView.scrollToPosition(0));
    }

    public VelveVoSlideRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public VelveVoNetworkFail getNetworkFail() {
        return mNetworkFail;
    }

    public void setNetworkFail(VelveVoNetworkFail networkFailView) {
        // Removes the previous failure view so that only one is ever attached to the frame.
        mFrameLayout.removeView(mNetworkFail);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.mNetworkFail = networkFailView;
        mNetworkFail.setVisibility(GONE);
        mNetworkFail.setLayoutParams(layoutParams);
        mFrameLayout.addView(mNetworkFail);
    }

    /**
     * 是否可以滑动列表
     *
     * @param canSlide
     */
    public void canSlideRecyclerView(boolean canSlide) {
        mRecyclerView.setIsSlide(canSlide);
    }

    public RecyclerView.Adapter getAdapter() {

        return mAdapter;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        setAdapter(adapter, false, -1, null);
    }

    /**
     * @param adapter 适配器
     * @param num     全屏比
     */
    public void setAdapter(RecyclerView.Adapter adapter, int num) {
        this.mScreenHeightNum = num;
        setAdapter(adapter, false, -1, null);
    }

    public void setAdapter(RecyclerView.Adapter adapter, LoadMoreWrapper.OnLoadMoreListener onLoadMoreListener) {
        setAdapter(adapter, -1, onLoadMoreListener);
    }

    public void setAdapter(RecyclerView.Adapter adapter, @LayoutRes int loadMoreId, LoadMoreWrapper.OnLoadMoreListener onLoadMoreListener) {
        setAdapter(adapter, false, loadMoreId, onLoadMoreListener);
    }

    /**
     * isRe turns the swipe-to-refresh gesture on or off for this adapter.
     */
    public void setAdapter(RecyclerView.Adapter adapter, boolean isRe, @LayoutRes int loadMoreId, LoadMoreWrapper.OnLoadMoreListener onLoadMoreListener) {
        setAdapter(adapter, isRe, loadMoreId, "", onLoadMoreListener);
    }

    public void setAdapter(RecyclerView.Adapter adapter, boolean isRe, @LayoutRes int loadMoreId, String bottomTag, LoadMoreWrapper.OnLoadMoreListener onLoadMoreListener) {
        setEnabled(isRe);

        if (null != onLoadMoreListener) {
            mAdapter = new LoadMoreWrapper(adapter, loadMoreId, bottomTag, onLoadMoreListener);
            // Uses the paging state left by earlier notify calls. On a fresh view both values are
            // 0, so neither branch calls setIsShow.
            if (pageIndex == totalPage) {
                if (pageIndex > 1) {
                    ((LoadMoreWrapper) mAdapter).setIsShow("0");
                }
            } else {
                ((LoadMoreWrapper) mAdapter).setIsShow("1");
            }
        } else {
            mAdapter = adapter;
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 切换LoadMoreView背景颜色
     *
     * @param changeColor
     */
    public void changeLoadMoreViewBg(@ColorRes int changeColor) {
        if (mAdapter instanceof LoadMoreWrapper) {
            ((LoadMoreWrapper) mAdapter).setLoadMoreBgColor(changeColor);
        }
    }

    /**
     * 切换加载完毕View背景颜色
     *
     * @param changeColor
     */
    public void changeLoadCompletedViewBg(@ColorRes int changeColor) {
        if (mAdapter instanceof LoadMoreWrapper) {
            ((LoadMoreWrapper) mAdapter).setLoadCompleteBgColor(changeColor);
        }
    }

    /**
     * 获取数据后调用
     */
    public void updateData() {
        // Only notifies the adapter. Unlike notifyDataSetChanged, it does not update paging, the
        // empty view or the refresh spinner.
        mAdapter.notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Passing (0, 0) makes next >= total with next not above 1, so a wrapper receives the ""
        // state.
        notifyDataSetChanged(0, 0);
    }

    public void notifyDataSetChanged(int total, int next) {
        isShowLoadMoreView(total, next);
        mAdapter.notifyDataSetChanged();
        changeViewVisible();
        changeState();
        // A next page of 1 means the first page was just loaded, so the list jumps back to the
        // top.
        if (1 == next) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    public void notifyItemRemoved(int position) {
        mAdapter.notifyItemRemoved(position);
        changeViewVisible();
        changeState();
    }

    public void notifyItemChanged(int position) {
        mAdapter.notifyItemChanged(position);
    }

    public void notifyItemInserted(int positionStart) {
        mAdapter.notifyItemInserted(positionStart);
    }

    /**
     * Does not call changeViewVisible, so the empty or failure view keeps whatever state it had.
     */
    public void notifyItemRangeInserted(int total, int next, int positionStart, int itemCount) {
        isShowLoadMoreView(total, next);
        mAdapter.notifyItemRangeInserted(positionStart, itemCount);
        changeState();
    }

    /**
     * 加载失败调用
     *
     * @param canRe
     */
    public void failure(boolean canRe) {
        // Counting the wrapper's extra row, a count of 0 means a plain adapter with no items. A
        // count of 1 means either a wrapper with no data, where the failure view always shows, or
        // a plain adapter with one item, where it shows only if canRe is true.
        if (mAdapter.getItemCount() == 0) {
            mNetworkFail.setVisibility(VISIBLE);
            emptyView.setVisibility(GONE);
            mConstraintLayout.setVisibility(GONE);
        } else if (mAdapter.getItemCount() == 1) {
            if (mAdapter instanceof LoadMoreWrapper || canRe) {
                mNetworkFail.setVisibility(VISIBLE);
                emptyView.setVisibility(GONE);
                mConstraintLayout.setVisibility(GONE);
            }
        } else if (mAdapter.getItemCount() > 1) {
            // With data present, canRe swaps the whole list for the failure view; otherwise a
            // wrapper shows its failure state in the footer and keeps the items visible.
            if (canRe) {
                mNetworkFail.setVisibility(VISIBLE);
                emptyView.setVisibility(GONE);
                mConstraintLayout.setVisibility(GONE);
            } else if (mAdapter instanceof LoadMoreWrapper) {
                ((LoadMoreWrapper) mAdapter).failureViewVisible();
            }
        }
        changeState();
    }

    /**
     * 根据总页数和下一页页数，设置加载更多的显示状态，并结束加载中状态
     *
     * @param total
     * @param next
     */
    private void isShowLoadMoreView(int total, int next) {
        if (mAdapter instanceof LoadMoreWrapper) {
            totalPage = total;
            pageIndex = next;
            // Examples: total 3 and next 2 give "1"; total 3 and next 3 give "0"; total 1 and next
            // 1 give "", the same as the (0, 0) call.
            if (next >= total) {
                if (next > 1) {
                    ((LoadMoreWrapper) mAdapter).setIsShow("0");
                } else {
                    ((LoadMoreWrapper) mAdapter).setIsShow("");
                }
            } else {
                ((LoadMoreWrapper) mAdapter).setIsShow("1");
            }
            ((LoadMoreWrapper) mAdapter).setIsLoading(false);
        }
    }

    /**
     * 当adapter数据为空时，设置view为空布局状态
     */
    private void changeViewVisible() {
        // The empty test is a count of 1 for a wrapper and 0 for a plain adapter. Either way, the
        // failure view is hidden below.
        if ((mAdapter instanceof LoadMoreWrapper && mAdapter.getItemCount() == 1)
                || (!(mAdapter instanceof LoadMoreWrapper) && mAdapter.getItemCount() == 0)) {
            emptyView.setVisibility(VISIBLE);
            mConstraintLayout.setVisibility(GONE);
        } else {
            emptyView.setVisibility(GONE);
            mConstraintLayout.setVisibility(VISIBLE);
        }
        mNetworkFail.setVisibility(GONE);

        // Hides the button when every item fits up to the baseline position, since the list can no
        // longer scroll past it.
        if (isShowReturnTop && mAdapter.getItemCount() <= mLastVisibleItem + 1) {
            returnTop.setVisibility(GONE);
        }
    }

    /**
     * Stops the spinner only if it is running, so callers can call this after every load.
     */
    public void changeState() {
        if (isRefreshing()) {
            setRefreshing(false);
        }
    }

    /**
     * 重置判断条件
     */
    public void resetRTCondition() {
        // The next counted scroll starts from the top and captures a new baseline, so the button
        // stays hidden until the list passes that baseline again.
        mRecyclerView.scrollToPosition(0);
        mLastVisibleItem = 0;
        mIsFirstScroll = true;
    }
}
