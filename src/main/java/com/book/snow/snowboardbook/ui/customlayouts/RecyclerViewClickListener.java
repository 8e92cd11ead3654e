package com.book.snow.snowboardbook.ui.customlayouts;

/**
 * Interface de communication entre le RecyclerView et l'activité
 */
public interface RecyclerViewClickListener {
    void recyclerViewListClicked(int position);
    void recyclerViewLongPress(int position);

    void simpleClick(int position);

    void checkboxSelected(boolean isChecked, int position);
}
