/*
 * Builds fill items and values with fixed default arguments, so callers get each kind of fill
 * without choosing its settings. createItems is the shared piece: each call returns a new list of
 * eight new items in the order hatch, solid, noise, texture, pattern, short, empty, point. Only
 * the hatch takes the caller's style. The default methods pass false, 0 or the origin to their
 * constructors, except the solid fill, which gets true.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.builders;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.fills.EmptyFill;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.fills.GradientFill;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.fills.HatchFill;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.fills.NoiseFill;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.fills.PatternFill;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.fills.PointFill;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.fills.ShortFill;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.fills.SolidFill;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.fills.StringValue;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.fills.TextureFill;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.layers.LayerItem;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.encoding.Encodings;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.raster.Bytes;
import com.belvovio.metadata.internal.imaging.raster2.core.system.collections.Generic.ObjectList;

public final class FillFactory {
    /**
     * Encodes name with the Latin1 encoding, then reads an int from the resulting bytes starting
     * at offset 0 through Bytes.toInt.
     */
    public static int latin1Length(String name) {
        return Bytes.toInt(Encodings.getEncoding("Latin1").getBytes(name), 0);
    }

    /**
     * Wraps the text in a new StringValue through its setter.
     */
    public static StringValue newStringValue(String value) {
        StringValue v = new StringValue();
        v.setValue(value);
        return v;
    }

    public static GradientFill newGradientFill(int type) {
        return new GradientFill(type);
    }

    public static HatchFill newHatchFill(int defaultHatchStyle) {
        return new HatchFill(defaultHatchStyle);
    }

    /**
     * Unlike the other defaults, the solid fill is built with true.
     */
    public static SolidFill defaultSolidFill() {
        return solidFill(true);
    }

    public static SolidFill solidFill(boolean value) {
        return new SolidFill(value);
    }

    public static NoiseFill defaultNoiseFill() {
        return noiseFill(false);
    }

    public static NoiseFill noiseFill(boolean noiseBytes) {
        return new NoiseFill(noiseBytes);
    }

    public static TextureFill defaultTextureFill() {
        return textureFill(false);
    }

    public static TextureFill textureFill(boolean textureBytes) {
        return new TextureFill(textureBytes);
    }

    public static PatternFill defaultPatternFill() {
        return patternFill(false, false, false);
    }

    public static PatternFill patternFill(boolean patternBrushFore, boolean patternBrushBack, boolean patternBytes) {
        return new PatternFill(patternBrushFore, patternBrushBack, patternBytes);
    }

    public static ShortFill defaultShortFill() {
        return shortFill((short) 0);
    }

    public static ShortFill shortFill(short index) {
        return new ShortFill(index);
    }

    public static EmptyFill newEmptyFill() {
        return new EmptyFill();
    }

    /**
     * FillTypes and LayerBuilder append this list after their own first entries, so inserting or
     * reordering here shifts every later item in their arrays.
     */
    public static ObjectList<LayerItem> createItems(int defaultHatchStyle) {
        ObjectList<LayerItem> fillItems = new ObjectList<>();
        fillItems.addItem(newHatchFill(defaultHatchStyle));
        fillItems.addItem(defaultSolidFill());
        fillItems.addItem(defaultNoiseFill());
        fillItems.addItem(defaultTextureFill());
        fillItems.addItem(defaultPatternFill());
        fillItems.addItem(defaultShortFill());
        fillItems.addItem(newEmptyFill());
        fillItems.addItem(defaultPointFill());
        return fillItems;
    }

    /**
     * The point fill defaults to the origin, x 0.0 and y 0.0.
     */
    public static PointFill defaultPointFill() {
        return pointFill(0.0, 0.0);
    }

    public static PointFill pointFill(double x, double y) {
        return new PointFill(x, y);
    }
}
