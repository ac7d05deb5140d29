/*
 * Mutable holder for one menu entry's name, icon, link and new-message flag, filled through
 * setters; the strings start null and the flag false until set.
 */
package com.daldara.game.sdk.data.bean;

/**
 * 悬浮球菜单项
 */
public class FloatingItemInfo {
    private String name;
    private String icon;
    /**
     * Stored as given, with no URL check.
     */
    private String linkUrl;
    private boolean hasNewMsg;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public boolean isHasNewMsg() {
        return hasNewMsg;
    }

    public void setHasNewMsg(boolean hasNewMsg) {
        this.hasNewMsg = hasNewMsg;
    }
}
