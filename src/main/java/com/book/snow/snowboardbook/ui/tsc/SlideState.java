package com.book.snow.snowboardbook.ui.tsc;

/**
 * Enumeration for the slide state
 */

public enum SlideState {
    /**
     * Slide states: normal, paused or played video, and the two twin positions.
     */
    NORMAL, VIDEO_PAUSED, VIDEO_PLAYED, UP_TWIN, BOTTOM_TWIN
}
