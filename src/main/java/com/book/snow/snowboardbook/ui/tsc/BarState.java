package com.book.snow.snowboardbook.ui.tsc;

/**
 * Enumeration for the bar state
 */

public enum BarState {
    /**
     * INIT, ELLAPSED and COLLAPSED are the only bar states.
     */
    INIT, ELLAPSED, COLLAPSED
}
