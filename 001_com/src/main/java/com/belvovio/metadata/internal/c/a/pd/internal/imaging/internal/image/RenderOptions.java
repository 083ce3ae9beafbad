package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;

/**
 Represents rendering options.
 */
public class RenderOptions {

    /**
     * Final, so setBackgroundColor copies into this instance instead of replacing it; a Color2
     * returned by the getter changes with later sets.
     */
    private final Color2 backgroundColor = Color2.getWhite();
    private int pageIndex = 0;
    private int pageCount = 0;
    /**
     * Both autoRotate and antiAlias default to true in the constructor.
     */
    private boolean autoRotate;
    private boolean antiAlias;
    private String[] layerNames;
    private int quality = 0;
    private Object tag;

    public RenderOptions() {
      this.autoRotate = true;
      this.antiAlias = true;
      // An empty array by default, while the setter accepts any value, including null.
      this.layerNames = new String[]{};
      this.quality = 0;
    }

    /**
     Gets or sets the quality of the output image.
     */
    public final int getQuality() {
        return quality;
    }

    public final void setQuality(int value) {
        quality = value;
    }

    /**
     Gets or sets layer names to render
     */
    public final String[] getLayerNames() {
        return layerNames;
    }

    public final void setLayerNames(String[] value) {
        layerNames = value;
    }

    /**
     Gets or sets index of page to be rendered
     */
    public final int getPageIndex() {
        return pageIndex;
    }

    public final void setPageIndex(int value) {
        pageIndex = value;
    }

    /**
     Gets or sets count of page to be rendered
     */
    public final int getPageCount() {
        return pageCount;
    }

    public final void setPageCount(int value) {
        pageCount = value;
    }

    /**
     Gets or sets background color of rendered image
     */
    public final Color2 getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Copies the value into the existing colour; a null value throws.
     */
    public final void setBackgroundColor(Color2 value) {
        value.CloneTo(backgroundColor);
    }

    /**
     Gets or sets an arbitrary object attached to these options.
     */
    public final Object getTag() {
        return tag;
    }

    public final void setTag(Object value) {
        tag = value;
    }

    /**
     Gets or sets a value indicating whether this instance should auto rotate.
     */
    public final boolean isAutoRotate() {
        return autoRotate;
    }

    public final void setAutoRotate(boolean value) {
        autoRotate = value;
    }

    /**
     Gets or sets a value indicating whether this instance should perform anti aliasing.
     */
    public final boolean isAntiAlias() {
        return antiAlias;
    }

    public final void setAntiAlias(boolean value) {
        antiAlias = value;
    }
}
