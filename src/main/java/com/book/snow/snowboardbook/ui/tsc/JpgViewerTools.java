/*
 * Static helpers over ordered slide path lists, where a path containing "anim" counts as an
 * animation frame and every other path as an ordinary slide.
 */
package com.book.snow.snowboardbook.ui.tsc;

import java.util.List;

public class JpgViewerTools {

    // Calcul the slides number, used for the seekbar
    static int calculateDifferentSlideSize(List<String> slides) {

        int i = 0;
        boolean oldState = false;

        // A run of consecutive "anim" paths counts once, and each other path without "B" counts
        // once. "B" paths are skipped and leave oldState unchanged, e.g. [s1, anim1, anim2, s2B,
        // s3] gives 3.
        for(String slide : slides) {
            if(slide.contains("anim")) {
                if(!oldState) {
                    i++;
                    oldState = true;
                }
            } else {
                if(!slide.contains("B")) {
                    i++;
                    oldState = false;
                }
            }
        }

        return i;
    }

    // Search number of video slides Ascendant
    public static int getVideoSlidesCountAscendant(List<String> imageSrcs, int currentPos) {
        // Distance from currentPos to the next non-"anim" entry after it; 0 if none follows.
        for(int i = currentPos+1; i<imageSrcs.size(); i++) {
            if(!imageSrcs.get(i).contains("anim")) {
                return i-currentPos;
            }
        }
        return 0;
    }

    // Search number of video slides Descendant
    public static int getVideoSlidesDescendant(List<String> imageSrcs, int currentPos){
        // Starts at currentPos itself, so it returns 0 when the current entry is not "anim" or is
        // out of range.
        for(int i = currentPos; i >= 0 && i<imageSrcs.size(); i--) {
            if(!imageSrcs.get(i).contains("anim")) {
                return currentPos-i;
            }
        }
        return 0;
    }
}
