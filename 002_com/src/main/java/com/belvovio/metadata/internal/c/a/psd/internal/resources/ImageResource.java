/*
 * Holds the properties of one resource entry: text fields read from a ModuleContext, layer and
 * channel counts, bounds, mask bounds, opacity and blending values, and attached data. read fills
 * the text fields and the names array, which containsName and getNames then depend on. Callers set
 * everything else one value at a time through setters. ResourceMap keys entries by getLayerIndex
 * and merges their getFlags values.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.resources;

import com.belvovio.metadata.internal.imaging.core.psd.internal.fontio.StringUtil;

public class ImageResource {

    private String name;
    private String title;

    private String caption;
    private String description;

    /**
     * Alias list filled by read; containsName and getNames read it, so read must run before either
     * is called.
     */
    private String[] names;
    private FontInfo fontInfo;
    private GlyphMap headerInfo;

    /**
     * Key under which ResourceMap.add stores this entry.
     */
    private int layerIndex;
    /**
     * Merged by bitwise OR into the owning ResourceMap's flags when the entry is added.
     */
    private int flags;

    private int layerCount;
    private int channelCount;
    private int bitDepth;
    private int colorMode;

    private boolean visible;
    private boolean locked;
    private int left;
    private int top;
    private int right;
    private int bottom;


    private int fillOpacity;
    private int blendMode;
    private boolean active;

    private int maskLeft;
    private int maskTop;
    private int maskRight;
    private int maskBottom;
    private int maskDefault;
    private int maskFlags;

    private float opacity;

    private AxisElement element;
    private byte[] imageData;

    private short extraFlags;
    /**
     * Both reserved fields start at 0 and have no setter.
     */
    private short reserved1 = 0;
    private short reserved2 = 0;

    public final String getTitle() {
        return this.title;
    }

    public final GlyphMap getHeaderInfo() {
        return this.headerInfo;
    }

    public final void setHeaderInfo(GlyphMap value) {
        this.headerInfo = value;
    }

    public final int getLayerIndex() {
        return this.layerIndex;
    }

    /**
     * ResourceMap stores the entry under the value current at add time; changing it later does not
     * move the entry within that map.
     */
    public final void setLayerIndex(int value) {
        this.layerIndex = value;
    }
    
    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int value) {
        this.flags = value;
    }

    public final int getLayerCount() {
        return this.layerCount;
    }

    public final void setLayerCount(int value) {
        this.layerCount = value;
    }

    public final int getChannelCount() {
        return this.channelCount;
    }

    public final void setChannelCount(int value) {
        this.channelCount = value;
    }

    public final int getBitDepth() {
        return this.bitDepth;
    }

    public final void setBitDepth(int value) {
        this.bitDepth = value;
    }

    public final int getColorMode() {
        return this.colorMode;
    }

    public final void setColorMode(int value) {
        this.colorMode = value;
    }

    public final void setLeft(int value) {
        this.left = value;
    }

    public final void setRight(int value) {
        this.right = value;
    }

    public final void setBottom(int value) {
        this.bottom = value;
    }

    public final void setFillOpacity(int value) {
        this.fillOpacity = value;
    }

    public final void setBlendMode(int value) {
        this.blendMode = value;
    }

    public final void setTop(int value) {
        this.top = value;
    }

    public final void setMaskLeft(int value) {
        this.maskLeft = value;
    }

    public final void setMaskTop(int value) {
        this.maskTop = value;
    }

    public final void setMaskRight(int value) {
        this.maskRight = value;
    }

    public final void setMaskBottom(int value) {
        this.maskBottom = value;
    }

    public final void setMaskDefault(int value) {
        this.maskDefault = value;
    }

    public final void setMaskFlags(int value) {
        this.maskFlags = value;
    }

    public final void setOpacity(float value) {
        this.opacity = value;
    }

    /**
     * Reads five values from ctx in this fixed order, so the calls must match the order of data
     * the context is positioned on; the numeric arguments are passed through unchanged.
     */
    public final void read(ModuleContext ctx) {
        name = ctx.readString(1);
        title = ctx.readString(2);
        caption = ctx.readString(4);
        description = ctx.readPaddedString(6);
        names = ctx.readStringArray(1);
    }

    /**
     * Returns true on the first alias for which StringUtil.matches holds and false when none does;
     * an empty array gives false, and if read has not run, names is null and the loop throws
     * NullPointerException.
     */
    public final boolean containsName(String name) {
        for (String alias : names) {
            if (StringUtil.matches(alias, name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the stored array itself, so changes made by the caller are seen by containsName.
     */
    public String[] getNames() {
        return names;
    }

    public final void setFontInfo(FontInfo value) {
        this.fontInfo = value;
    }

    public final void setActive(boolean value) {
        this.active = value;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean value) {
        this.visible = value;
    }

    public final void setLocked(boolean value) {
        this.locked = value;
    }

    public final void setElement(AxisElement value) {
        this.element = value;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public final byte[] getImageData() {
        return this.imageData;
    }

    public final void setImageData(byte[] value) {
        this.imageData = value;
    }

    public final void setExtraFlags(short value) {
        this.extraFlags = value;
    }
}
