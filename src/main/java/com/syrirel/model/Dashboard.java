/*
 * One dashboard tile: a header text, an int image value, an icon background colour and the
 * NextFragment to open. There are no setters, so a tile stays as it was built.
 */
package com.syrirel.model;

import com.syrirel.utils.NextFragment;

public class Dashboard {

    private String strHeader;
    private int intHeaderImage, iconBackColor;
    private NextFragment nextFragment;

    public int getIconBackColor() {
        return iconBackColor;
    }

    /**
     * The parameter order is header, image, next fragment, then colour. The two ints are apart,
     * but swapping them would still compile.
     */
    public Dashboard(String strHeader, int intHeaderImage, NextFragment nextFragment, int iconBackColor) {
        this.strHeader = strHeader;
        this.intHeaderImage = intHeaderImage;
        this.nextFragment = nextFragment;
        this.iconBackColor = iconBackColor;
    }

    public String getStrHeader() {
        return strHeader;
    }

    public int getIntHeaderImage() {
        return intHeaderImage;
    }

    public NextFragment getNextFragment() {
        return nextFragment;
    }
}
