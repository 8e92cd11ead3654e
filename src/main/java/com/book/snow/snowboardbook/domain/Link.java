/*
 * Holds a named URL with a custom flag that is fixed at construction and a visibility flag that
 * starts true; name and url can be changed later.
 */
package com.book.snow.snowboardbook.domain;

public class Link {

    private String name;
    private String url;
    private final boolean isCustom;
    private boolean isVisible;

    public Link(String name, String url, boolean isCustom) {
        this.name = name;
        this.url = url;
        this.isCustom = isCustom;
        // Every new link starts visible; only setVisible can hide it.
        this.isVisible = true;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
