package com.book.snow.snowboardbook.services.content.utils;

/**
 * Content of the custom links file, a run of "name$url$" entries, and its size in chars.
 */
public class FileOnDisk {

    private String content;
    private int size;

    public FileOnDisk(String content, int size) {
        this.content = content;
        this.size = size;
    }

    public String getContent() {
        return content;
    }

    public int getSize() {
        return size;
    }

    /**
     * Removes the first "name$url$" entry, walking entry by entry so that a match can't straddle
     * two entries. Nothing changes when no entry matches.
     */
    public void delete(String name, String url) {
        String entry = name + "$" + url + "$";
        int start = 0;
        while (start < content.length()) {
            int nameEnd = content.indexOf('$', start);
            int urlEnd = nameEnd < 0 ? -1 : content.indexOf('$', nameEnd + 1);
            if (urlEnd < 0) {
                return;
            }
            if (content.substring(start, urlEnd + 1).equals(entry)) {
                content = content.substring(0, start) + content.substring(urlEnd + 1);
                size = content.length();
                return;
            }
            start = urlEnd + 1;
        }
    }
}
