/*
 * Holds a flag bit mask, a width, a height and an extra value, plus a locked marker that only
 * createLocked or the copy constructor can set. The is* methods each test one bit of the mask.
 */
package com.belvovio.metadata.internal.drawing.text;

public class PropertyFlags {
    /**
     * The bit mask read by isBold, isItalic and the other is* methods; it is 0 after the
     * no-argument constructor.
     */
    private int flags;
    private int width_i;
    private int height;
    private int extra;
    private boolean locked_i;
    private BrushExtension[] brushes = null;

    public PropertyFlags(int flags) {
        this.locked_i = false;
        this.brushes = null;
        this.width_i = 0;
        this.height = 0;
        this.extra = 0;
        this.flags = flags;
    }

    public PropertyFlags() {
        this.locked_i = false;
        this.brushes = null;
        this.width_i = 0;
        this.height = 0;
        this.extra = 0;
    }

    /**
     * Copies every field except brushes, which stays null in the copy.
     */
    public PropertyFlags(PropertyFlags otherPref) {
        this.locked_i = false;
        this.brushes = null;
        this.width_i = 0;
        this.height = 0;
        this.extra = 0;
        this.width_i = otherPref.width_i;
        this.height = otherPref.height;
        this.extra = otherPref.extra;
        this.flags = otherPref.flags;
        this.locked_i = otherPref.locked_i;
    }


    public int getWidth() {
        return width_i;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Uses a fixed flag value and sets locked, which has no setter; extra is already zero from the
     * constructor.
     */
    public static PropertyFlags createLocked() {
        PropertyFlags pe = new PropertyFlags(24580);
        pe.setExtra(0);
        pe.locked_i = true;
        return pe;
    }

    public int getFlags() {
        return this.flags;
    }

    public int getExtra() {
        return this.extra;
    }

    public boolean isLocked() {
        return this.locked_i;
    }

    public boolean isBold() {
        return (this.flags & 2) != 0;
    }

    public boolean isItalic() {
        return (this.flags & 1) != 0;
    }

    public boolean isUnderline() {
        return (this.flags & 8192) != 0;
    }

    public boolean isStrikeout() {
        return (this.flags & 4096) != 0;
    }

    public boolean isSubscript() {
        return (this.flags & 16384) != 0;
    }

    public void setWidth(int value) {
        this.width_i = value;
    }

    public void setFlags(int value) {
        this.flags = value;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public void setExtra(int value) {
        this.extra = value;
    }
}
