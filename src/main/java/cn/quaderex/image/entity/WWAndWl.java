/*
 * Holds two int settings, WW and Wl, and an invert flag, each with a plain getter and setter; a
 * new instance starts at 0, 0 and false.
 */
package cn.quaderex.image.entity;

public class WWAndWl {

    private int WW;
    private int Wl;
    private boolean isInvert;

    public int getWW() {
        return WW;
    }

    public void setWW(int WW) {
        this.WW = WW;
    }

    public int getWl() {
        return Wl;
    }

    public void setWl(int wl) {
        Wl = wl;
    }

    public boolean isInvert() {
        return isInvert;
    }

    public void setInvert(boolean invert) {
        isInvert = invert;
    }
}
