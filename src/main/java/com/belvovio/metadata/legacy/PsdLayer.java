package com.belvovio.metadata.legacy;

/**
 * Only name and opacity have setters here. Every other field keeps the value it holds at
 * construction.
 */
@Deprecated
public final class PsdLayer implements IMetadataProperty {
    private final dL formatter;

    public PsdLayer() {
        // Each layer gets its own formatter instance.
        formatter = (dL) com.belvovio.metadata.core.ServiceLocator.resolve(com.belvovio.metadata.internal.c.a.ms.c.c.C(dL.class));
    }

    private int bitsPerPixel;

    public final int getBitsPerPixel() {
        return bitsPerPixel;
    }

    private int channelsCount;

    public final int getChannelsCount() {
        return channelsCount;
    }

    private byte flags;

    public final byte getFlags() {
        return flags;
    }

    private long length;

    public final long getLength() {
        return length;
    }

    private byte opacity;

    public final byte getOpacity() {
        return opacity;
    }

    public final void setOpacity(byte value) {
        opacity = value;
    }

    private int top;

    public final int getTop() {
        return top;
    }

    private int left;

    public final int getLeft() {
        return left;
    }

    private int bottom;

    public final int getBottom() {
        return bottom;
    }

    private int right;

    public final int getRight() {
        return right;
    }

    private int height;

    public final int getHeight() {
        return height;
    }

    private int width;

    public final int getWidth() {
        return width;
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
        eX elements = new eX<>();
        elements.add(com.belvovio.metadata.internal.c.a.ms.e.au.a(com.belvovio.metadata.internal.c.a.ms.e.f.b.cHa(), "{0}:{1}", "layer-name", getName()));
        elements.add(com.belvovio.metadata.internal.c.a.ms.e.au.a(com.belvovio.metadata.internal.c.a.ms.e.f.b.cHa(), "{0}:{1}", "bits-per-pixel", Integer.valueOf(getBitsPerPixel())));
        elements.add(com.belvovio.metadata.internal.c.a.ms.e.au.a(com.belvovio.metadata.internal.c.a.ms.e.f.b.cHa(), "{0}:{1}", "channels", Integer.valueOf(getChannelsCount())));
        // Flags and opacity are Java bytes, so raw values from 128 to 255 read as negative, e.g.
        // 255 comes back as -1.
        elements.add(com.belvovio.metadata.internal.c.a.ms.e.au.a(com.belvovio.metadata.internal.c.a.ms.e.f.b.cHa(), "{0}:{1}", "flags", Byte.valueOf(getFlags())));
        elements.add(com.belvovio.metadata.internal.c.a.ms.e.au.a(com.belvovio.metadata.internal.c.a.ms.e.f.b.cHa(), "{0}:{1}", "length", Long.valueOf(getLength())));
        elements.add(com.belvovio.metadata.internal.c.a.ms.e.au.a(com.belvovio.metadata.internal.c.a.ms.e.f.b.cHa(), "{0}:{1}", "opacity", Byte.valueOf(getOpacity())));
        elements.add(com.belvovio.metadata.internal.c.a.ms.e.au.a(com.belvovio.metadata.internal.c.a.ms.e.f.b.cHa(), "{0}:{1}", "top", Integer.valueOf(getTop())));
        elements.add(com.belvovio.metadata.internal.c.a.ms.e.au.a(com.belvovio.metadata.internal.c.a.ms.e.f.b.cHa(), "{0}:{1}", "left", Integer.valueOf(getLeft())));
        elements.add(com.belvovio.metadata.internal.c.a.ms.e.au.a(com.belvovio.metadata.internal.c.a.ms.e.f.b.cHa(), "{0}:{1}", "bottom", Integer.valueOf(getBottom())));
        elements.add(com.belvovio.metadata.internal.c.a.ms.e.au.a(com.belvovio.metadata.internal.c.a.ms.e.f.b.cHa(), "{0}:{1}", "right", Integer.valueOf(getRight())));
        elements.add(com.belvovio.metadata.internal.c.a.ms.e.au.a(com.belvovio.metadata.internal.c.a.ms.e.f.b.cHa(), "{0}:{1}", "height", Integer.valueOf(getHeight())));
        elements.add(com.belvovio.metadata.internal.c.a.ms.e.au.a(com.belvovio.metadata.internal.c.a.ms.e.f.b.cHa(), "{0}:{1}", "width", Integer.valueOf(getWidth())));
        return formatter.ex((String[]) elements.E(new String[0]));
    }

    @Override
    public String toString() {
        // Returns null when no name has been set.
        return getName();
    }
}
