/*
 * Holds five packed colour ints: one each for sold, available, hold and reserved booths, plus a
 * border colour. Each starts at a fixed default set in the constructor and can be replaced through
 * the package-private setters.
 */
package com.jalralor.showcase.floorplan;

/**
 * The POJO class to hold the colors of the booths of floor plan
 */

class Color {
    private int soldColor;
    private int availableColor;
    private int holdColor;
    private int reservedColor;
    private int borderColor;

    /**
     * The platform class is fully qualified because this class's own name shadows it. rgb packs
     * opaque ARGB, so rgb(255, 0, 0) yields 0xFFFF0000.
     */
    Color() {
        soldColor = android.graphics.Color.rgb(255, 0, 0);
        availableColor = android.graphics.Color.rgb(102, 153, 205);
        holdColor = android.graphics.Color.rgb(255, 255, 128);
        reservedColor = android.graphics.Color.rgb(255, 253, 136);
        borderColor = android.graphics.Color.rgb(0,0,0);
    }

    int getSoldColor() {
        return soldColor;
    }

    void setSoldColor(int soldColor) {
        this.soldColor = soldColor;
    }

    int getAvailableColor() {
        return availableColor;
    }

    void setAvailableColor(int availableColor) {
        this.availableColor = availableColor;
    }

    int getHoldColor() {
        return holdColor;
    }

    void setHoldColor(int holdColor) {
        this.holdColor = holdColor;
    }

    int getReservedColor() {
        return reservedColor;
    }

    void setReservedColor(int reservedColor) {
        this.reservedColor = reservedColor;
    }

    int getBorderColor() {
        return borderColor;
    }

    void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }
}
