/*
 * Keeps every page as a full-size ImageView stacked in this FrameLayout and switches visibility
 * instead of sliding. currentItem indexes pages and is the only visible one. setData rebuilds
 * everything and must come before paging; setNext and setback stop at the ends of the list.
 */
package com.lorbevio.sdk.poppacesdkad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorbevio.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad screen's pager: one page an item, only the current page shown. setNext turns to the page
 * before and setback to the page after, the way PopSdkAdActivity's left and right arrows use them.
 */
public class BannerViewPager extends FrameLayout {
    /**
     * Pages are in the same order as the items given to setData, and the index is the position
     * reported to listeners.
     */
    private List<ImageView> pages = new ArrayList<ImageView>();
    /**
     * Stays within 0 to pages.size()-1 while pages exist; setData resets it to 0 so the first page
     * shows.
     */
    private int currentItem = 0;
    private OnBannerItemClickListener onBannerItemClickListener;

    public interface OnBannerItemClickListener {
        void OnClickLister(View view, int position);

        void OnPageChangeListener(int position);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerViewPager setData(List<BannerItemBean> items, ImageLoaderInterface imageLoader) {
        removeAllViews();
        pages.clear();
        currentItem = 0;
        // With an empty list no page is added, and setNext and setback then do nothing, since both
        // bounds checks fail at 0.
        for (int i = 0; i < items.size(); i++) {
            // Copied into a final local so that each click listener reports its own page index.
            final int position = i;
            ImageView page = new ImageView(getContext());
            page.setScaleType(ImageView.ScaleType.FIT_XY);
            page.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerItemClickListener != null) {
                        onBannerItemClickListener.OnClickLister(v, position);
                    }
                }
            });
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            pages.add(page);
            imageLoader.displayImage(getContext(), items.get(i).getPic(), page);
        }
        StringUtil.showLog("BannerViewPager-setData-size:" + pages.size());
        return this;
    }

    public BannerViewPager setPageTransformer(Animation transformer) {
        return this;
    }

    public BannerViewPager setAutoPlay(boolean autoPlay) {
        return this;
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        onBannerItemClickListener = listener;
    }

    public void setNext() {
        // From page 2 this shows page 1; from page 0 it does nothing.
        if (currentItem > 0) {
            showPage(currentItem - 1);
        }
    }

    public void setback() {
        // From the last page nothing happens; with 3 pages, a currentItem of 2 stays 2.
        if (currentItem < pages.size() - 1) {
            showPage(currentItem + 1);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private void showPage(int position) {
        // The old page is hidden before the index moves, so exactly one page stays visible.
        pages.get(currentItem).setVisibility(View.GONE);
        currentItem = position;
        pages.get(currentItem).setVisibility(View.VISIBLE);
        // The listener hears every turn, with the new index.
        if (onBannerItemClickListener != null) {
            onBannerItemClickListener.OnPageChangeListener(currentItem);
        }
    }
}
