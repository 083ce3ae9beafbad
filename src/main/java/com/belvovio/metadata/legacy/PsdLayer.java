/*
 * Holds the values of one PSD layer as plain fields and presents them through IMetadataProperty.
 * Every field starts at its Java default (0, or null for the name) until a setter runs. All
 * setters except those for name and opacity are package-private, so code outside this package can
 * only read those values. getFormattedValue reads the current fields through their getters and
 * hands the labeled text to the formatter fixed in the constructor, while toString exposes only
 * the name.
 */
package com.belvovio.metadata.legacy;

/**
 * Name and opacity have public setters; the layer reader (PsdLayerReader) sets the other fields.
 */
@Deprecated
public final class PsdLayer implements IMetadataProperty {
    static {
        // A static initializer runs once, when the class is first initialized, so this call always
        // happens before any PsdLayer constructor runs.
        j.initialize();
    }

    /**
     * Set only in the constructor and never replaced. getFormattedValue depends on it, so a
     * resolve that fails makes construction fail rather than formatting.
     */
    private final ValueFormatter formatter;

    public PsdLayer() {
        // Each layer gets its own formatter instance.
        formatter = (ValueFormatter) com.belvovio.metadata.core.ServiceLocator.resolve(com.belvovio.metadata.internal.c.a.ms.c.c.C(ValueFormatter.class));
    }

    private int bitsPerPixel;

    public final int getBitsPerPixel() {
        return bitsPerPixel;
    }

    final void setBitsPerPixel(int value) {
        bitsPerPixel = value;
    }

    private int channelsCount;

    public final int getChannelsCount() {
        return channelsCount;
    }

    final void setChannelsCount(int value) {
        channelsCount = value;
    }

    private byte flags;

    public final byte getFlags() {
        return flags;
    }

    final void setFlags(byte value) {
        flags = value;
    }

    /**
     * This is the only numeric field held as a long, so it is also boxed with Long.valueOf when
     * formatted.
     */
    private long length;

    public final long getLength() {
        return length;
    }

    final void setLength(long value) {
        length = value;
    }

    private byte opacity;

    public final byte getOpacity() {
        return opacity;
    }

    /**
     * The parameter is a signed byte, so a caller holding a 0 to 255 value must cast it, e.g.
     * (byte) 200 is stored and read back as -56.
     */
    public final void setOpacity(byte value) {
        opacity = value;
    }

    private int top;

    public final int getTop() {
        return top;
    }

    final void setTop(int value) {
        top = value;
    }

    private int left;

    public final int getLeft() {
        return left;
    }

    final void setLeft(int value) {
        left = value;
    }

    /**
     * The bounds and the height and width are stored independently. Nothing here derives one from
     * the other or checks that bottom - top equals height.
     */
    private int bottom;

    public final int getBottom() {
        return bottom;
    }

    final void setBottom(int value) {
        bottom = value;
    }

    private int right;

    public final int getRight() {
        return right;
    }

    final void setRight(int value) {
        right = value;
    }

    /**
     * Height and width hold only what their setters were given, so on a new layer both read 0
     * regardless of the bounds.
     */
    private int height;

    public final int getHeight() {
        return height;
    }

    final void setHeight(int value) {
        height = value;
    }

    private int width;

    public final int getWidth() {
        return width;
    }

    final void setWidth(int value) {
        width = value;
    }

    private String name;

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final void setName(String value) {
        name = value;
    }

    @Override
    public final String getFormattedValue() {
        // Builds "key:value" pairs in a fixed order, starting with layer-name, e.g. top 10 gives
        // "top:10". The pairs are then joined by the formatter.
        ItemList elements = new ItemList<>();
        // Each pair is formatted with the invariant culture, so the numbers read the same whatever
        // the default locale is.
        elements.add(com.belvovio.metadata.internal.c.a.ms.e.StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "{0}:{1}", "layer-name", getName()));
        elements.add(com.belvovio.metadata.internal.c.a.ms.e.StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "{0}:{1}", "bits-per-pixel", Integer.valueOf(getBitsPerPixel())));
        elements.add(com.belvovio.metadata.internal.c.a.ms.e.StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "{0}:{1}", "channels", Integer.valueOf(getChannelsCount())));
        // Flags and opacity are Java bytes, so raw values from 128 to 255 read as negative, e.g.
        // 255 comes back as -1.
        elements.add(com.belvovio.metadata.internal.c.a.ms.e.StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "{0}:{1}", "flags", Byte.valueOf(getFlags())));
        // All other numeric fields are boxed as Integer or Byte, and length is the only Long.
        elements.add(com.belvovio.metadata.internal.c.a.ms.e.StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "{0}:{1}", "length", Long.valueOf(getLength())));
        elements.add(com.belvovio.metadata.internal.c.a.ms.e.StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "{0}:{1}", "opacity", Byte.valueOf(getOpacity())));
        elements.add(com.belvovio.metadata.internal.c.a.ms.e.StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "{0}:{1}", "top", Integer.valueOf(getTop())));
        elements.add(com.belvovio.metadata.internal.c.a.ms.e.StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "{0}:{1}", "left", Integer.valueOf(getLeft())));
        elements.add(com.belvovio.metadata.internal.c.a.ms.e.StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "{0}:{1}", "bottom", Integer.valueOf(getBottom())));
        elements.add(com.belvovio.metadata.internal.c.a.ms.e.StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "{0}:{1}", "right", Integer.valueOf(getRight())));
        elements.add(com.belvovio.metadata.internal.c.a.ms.e.StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "{0}:{1}", "height", Integer.valueOf(getHeight())));
        elements.add(com.belvovio.metadata.internal.c.a.ms.e.StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "{0}:{1}", "width", Integer.valueOf(getWidth())));
        // The twelve pairs reach the formatter in the order they were added, so reordering the add
        // calls changes the output text.
        return formatter.format((String[]) elements.toArrayOf(new String[0]));
    }

    @Override
    public String toString() {
        // Returns null when no name has been set.
        return getName();
    }
}
