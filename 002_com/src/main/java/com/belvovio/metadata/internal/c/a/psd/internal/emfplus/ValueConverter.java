/*
 * Holds small, stateless mappings from record values to render2 and gradient types. Integer color
 * codes become Color2 through Color2.fromCode, either one at a time or as arrays. Six matrix
 * components become an AffineMatrix. Stroke, brush-config and layer records become FontFace,
 * CachedItem and TextOptions objects. The other converters in this package call toEnumValue,
 * toEnumArray and toBounds for the colors and transforms they copy.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.emfplus;

import com.belvovio.metadata.internal.c.a.psd.internal.render2.Color2;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.FontFace;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Point2;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.TextOptions;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.AffineMatrix;
import com.belvovio.metadata.internal.c.a.psd.internal.records.BrushConfigRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.records.ChannelRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.records.TileGrid;

public class ValueConverter {
    public static Color2 toEnumValue(int i) {
        return Color2.fromCode(i);
    }

    /**
     * Keeps the order and the length of the input; an empty input gives an empty array.
     */
    public static Color2[] toEnumArray(int[] values) {
        Color2[] colors = new Color2[values.length];
        for (int i = 0; i < values.length; i++) {
            colors[i] = toEnumValue(values[i]);
        }
        return colors;
    }

    /**
     * The components are passed in the order m00, m10, m01, m11, m02, m12, that is, column by
     * column over the first two rows.
     */
    public static AffineMatrix toBounds(com.belvovio.metadata.internal.c.a.psd.internal.imaging.ColorValues values) {
        return new AffineMatrix(values.getM00(), values.getM10(), values.getM01(), values.getM11(),
                values.getM02(), values.getM12());
    }

    /**
     * The fifth argument is always the byte 1, and the closed flag is passed through unchanged.
     */
    public static FontFace toStrokeStyle(ChannelRecord channel, boolean closed) {
        return new FontFace(channel.getWidth(), channel.getMiterLimit(), channel.getStartCap(),
                channel.getEndCap(), (byte) 1, closed);
    }

    public static com.belvovio.metadata.internal.c.a.psd.internal.raster.CachedItem toBrushConfig(
            BrushConfigRecord config) {
        com.belvovio.metadata.internal.c.a.psd.internal.raster.CachedItem item =
                new com.belvovio.metadata.internal.c.a.psd.internal.raster.CachedItem();
        // The last argument is true only for kind 4. For example, kind 4 gives true and kind 3
        // gives false.
        item.configure(config.getKind(), Color2.fromCode(config.getColorIndex()), config.getKind() == 4);
        return item;
    }

    public static TextOptions toGraphicsState(
            com.belvovio.metadata.internal.c.a.psd.internal.records.LayerRecord layer) {
        // A layer that matches the defaults on align, style, depth, origin X, height, font size
        // and tracking starts from TextOptions.createDefault(); any other layer starts from a bare
        // TextOptions. In both cases the size, font size, depth, offsets, style, align and
        // tracking are overwritten afterwards. The scale is set only when the font record has a Y
        // scale.
        TextOptions options = isDefaultState(layer) ? TextOptions.createDefault() : new TextOptions();
        options.setSize(layer.getWidth(), layer.getHeight());
        if (layer.getFontRecord().getScaleY() != null) {
            options.setScale(layer.getScaleX(), layer.getFontRecord().getScaleY());
        }
        options.setFontSize(layer.getFontSize());
        options.setDepth(layer.getDepth());
        options.setOffsets(toOffsetPairs(layer.getFontRecord().getOffsetPairs()));
        options.setStyle(layer.getStyle());
        options.setAlign((int) layer.getAlign());
        options.setTracking(layer.getTracking());
        return options;
    }

    private static boolean isDefaultState(
            com.belvovio.metadata.internal.c.a.psd.internal.records.LayerRecord layer) {
        TextOptions options = TextOptions.createDefault();
        return layer.getAlign() == options.getAlign() && layer.getStyle() == options.getStyle()
                && layer.getDepth() == options.getDepth() && layer.getOriginX() == options.getOriginX()
                && layer.getHeight() == options.getHeight() && layer.getFontSize() == options.getFontSize()
                && layer.getTracking() == options.getTracking();
    }

    /**
     * A null grid array gives an empty array rather than null, so setOffsets always receives an
     * array.
     */
    private static Point2[] toOffsetPairs(TileGrid[] grids) {
        if (grids == null) {
            return new Point2[0];
        }
        Point2[] points = new Point2[grids.length];
        for (int i = 0; i < grids.length; i++) {
            points[i] = new Point2(grids[i].getX(), grids[i].getY());
        }
        return points;
    }
}
