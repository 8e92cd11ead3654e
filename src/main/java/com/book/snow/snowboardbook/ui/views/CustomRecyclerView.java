/*
 * Extends RecyclerView for a horizontal row of cards with an optional empty view and two arrow
 * views that scroll the row. An adapter data observer, moved onto each new adapter in setAdapter,
 * recomputes visibilities in setupEmptyView on inserts and removals, and in setArrowGoneView on
 * full changes. The arrows are handled only once exactly two have been added with addArrowView:
 * the first scrolls backward and the second forward. Which arrows show depends on the running
 * offset dx, fed from outside through addDx, and on the isModified flag.
 */
package com.book.snow.snowboardbook.ui.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.book.snow.snowboardbook.R;
import com.book.snow.snowboardbook.ui.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Class which overrides a RecyclerView.
 */

public class CustomRecyclerView extends RecyclerView {

    /**
     * Set by item inserts or removals and cleared by the constructors and by arrow clicks; while
     * true, setupEmptyView resets the row to its start.
     */
    private boolean isModified;
    private View emptyView;
    private boolean isExpanded;
    /**
     * Arrow views in the order added; every arrow rule applies only when there are exactly two,
     * index 0 backward and index 1 forward.
     */
    private List<View> arrows = new ArrayList<>();
    /**
     * Total horizontal offset, built up by addDx and never below 0.
     */
    private int dx=0;

    /**
     * To notify to RecyclerView when scrollView is hiding when adapter is empty.
     */
    private void setupEmptyView() {
        if (emptyView != null) {
            // The empty view shows when there is no adapter or it has no items, and the list takes
            // the opposite visibility. In the branches below the empty view is hidden, so the
            // adapter is non-null there.
            emptyView.setVisibility((getAdapter() != null && getAdapter().getItemCount() !=0)?GONE:VISIBLE);
            // If category is empty hide the RecyclerView.
            setVisibility((getAdapter() != null && getAdapter().getItemCount() !=0)?VISIBLE:GONE);
            if (emptyView.getVisibility() == VISIBLE && arrows.size()==2){
                arrows.get(0).setVisibility(GONE);
                arrows.get(1).setVisibility(GONE);
              }
            else if(arrows.size()==2 && isModified){
                dx=0;
                smoothScrollToPosition(0);
                arrows.get(0).setVisibility(GONE);
                    // Estimates whether the cards overflow the screen, counting each card as its
                    // width plus 60 px; e.g. 3 cards 300 px wide need 1080 px, so on a 1080 px
                    // wide screen the forward arrow stays hidden.
                    if(getAdapter().getItemCount()*(getCardWidthPx()+60)- MainActivity.metrics.widthPixels>0){
                        arrows.get(1).setVisibility(VISIBLE);
                    } else arrows.get(1).setVisibility(GONE);
               }
            else if(arrows.size()==2) {
                // Without a data change, the backward arrow shows only if the row has been
                // scrolled away from its start.
                if (dx != 0) {
                    arrows.get(0).setVisibility(VISIBLE);
                } else {
                    arrows.get(0).setVisibility(GONE);
                }
                if(getAdapter().getItemCount()*(getCardWidthPx()+60)-MainActivity.metrics.widthPixels>0){
                    arrows.get(1).setVisibility(VISIBLE);
                } else arrows.get(1).setVisibility(GONE);

            }
        }
    }

    /**
     * Only full changes, inserts and removals are acted on; item updates and moves leave the
     * arrows as they are.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            // A full change goes through setArrowGoneView rather than setupEmptyView, so
            // isModified is left as it was.
            setArrowGoneView();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {

        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            // Marks the change so that setupEmptyView returns the row to its start and recomputes
            // the arrows.
            isModified=true;
            setupEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
isModified=true;
            setupEmptyView();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {

        }
    };
    public CustomRecyclerView(Context context) {
        super(context);
        isModified=false;
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        isModified=false;
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isModified=false;
    }

    public boolean isModified() {
        return isModified;
    }

    public void setModified(boolean modified) {
        isModified = modified;
    }

    public View getEmptyView() {
        return emptyView;
    }


    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public int getDx() {
        return dx;
    }

    public void addDx(int dx) {
        // Adds a delta, e.g. dx 30 with addDx(-50) gives 0, never below 0.
        this.dx = dx+this.dx;
        if(this.dx<0) this.dx=0;
    }

    /**
     * Overrides setAdapter to notify to RecyclerView when scrollView is hiding when adapter is empty.
     * @param adapter The new adapter.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        // The observer moves from the old adapter to the new one, so only the current adapter
        // drives the arrows. The empty view and the list are then set for the new adapter.
        final Adapter oldAdapter = getAdapter();
        super.setAdapter(adapter);
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }

        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        setupEmptyView();
    }

    /**
     * Sets the empty view and updates the visibilities.
     * @param emptyView The empty view.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        setupEmptyView();
    }

    public void addArrowView(View arrow){
             arrows.add(arrow);
      setupEmptyView();
        // Each click scrolls one card width plus twice the card_item_horizontal_margin dimension.
        final int speedScroll= (int) (2*getResources().getDimension(R.dimen.card_item_horizontal_margin));
        // Listeners are attached once, when the second arrow arrives; a third arrow gets none and
        // turns off every arrow rule.
        if(arrows.size()==2) {
            arrows.get(0).setOnClickListener(v -> {
                isModified=false;
                smoothScrollBy(-(int)getCardWidthPx()-speedScroll, 0);
                // Runs right after the smooth scroll starts, so it reads dx as it stands at the
                // click, not after the scroll ends.
                setButtonView();
            });
            arrows.get(1).setOnClickListener(v -> {
                isModified=false;
                smoothScrollBy((int)getCardWidthPx()+speedScroll, 0);
                setButtonView();
            });
        }

}
    public void setButtonView(){
        if(arrows.size()!=2) return;
        if(dx==0){
            arrows.get(0).setVisibility(GONE);
            // Range minus extent is the farthest scroll offset; e.g. range 1500 and extent 1000
            // give 500, so dx 0 shows only the forward arrow, dx 500 only the backward one, and
            // any other dx both.
            if(computeHorizontalScrollRange()-computeHorizontalScrollExtent()>0){
                arrows.get(1).setVisibility(VISIBLE);
            } else if(computeHorizontalScrollRange()-computeHorizontalScrollExtent()<=0){
                arrows.get(1).setVisibility(GONE);
            }} else if(dx==(computeHorizontalScrollRange()-computeHorizontalScrollExtent())){
            arrows.get(1).setVisibility(GONE);
            if(computeHorizontalScrollRange()-computeHorizontalScrollExtent()>0){
                arrows.get(0).setVisibility(VISIBLE);
            }
        } else {
            arrows.get(0).setVisibility(VISIBLE);
            arrows.get(1).setVisibility(VISIBLE);
        }
    }
    public void setArrowGoneView(){
        // When collapsed and both arrows exist, the arrows and the empty view are hidden. The
        // empty view must have been set first.
        if( !isExpanded() && arrows.size()==2){
            arrows.get(0).setVisibility(GONE);
            arrows.get(1).setVisibility(GONE);
            emptyView.setVisibility(GONE);
        } else {
            // When expanded, the arrows follow the scroll position instead.
            setButtonView();

        }

    }
    public float getCardWidthPx() {
      // Card width in pixels, resolved from the dimension resource for the current screen density.
      return getResources().getDimension(R.dimen.card_item_width);
       }

}
