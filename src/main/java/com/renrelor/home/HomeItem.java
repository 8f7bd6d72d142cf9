package com.renrelor.home;

/**
 * One home tile: its label and the drawable resource id of its icon.
 */
public class HomeItem {

    private final int drawable;
    private final String name;

    public HomeItem(int drawable, String name) {
        this.drawable = drawable;
        this.name = name;
    }

    public int getDrawable() {
        return drawable;
    }

    public String getName() {
        return name;
    }
}
