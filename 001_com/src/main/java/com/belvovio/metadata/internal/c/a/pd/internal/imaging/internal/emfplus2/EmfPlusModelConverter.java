package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.IntPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.PortableFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p569.BrushFactoryHandle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ColorSpec;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.BrushRecordRef;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.FontRecord;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Header;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.PointRecord;

/**
 * Static mappers from EMF+ record objects to rendering-model values: ARGB ints to Color2, a
 * six-component record to Matrix2, a font record to PortableFont, a brush record to
 * BrushFactoryHandle and a header to FontOptions. convertPenInfo is the only one with logic of its
 * own. It first compares the header with FontOptions.defaults() to pick a starting object. It then
 * writes version, length, optional scale transform, offset, count, colour stops, depth, timestamp
 * and capacity onto that object. No state is kept between calls.
 */
public class EmfPlusModelConverter {
    public static Color2 toEnumValue(int flags) {
        // The whole int is passed to Color2.fromArgb unchanged; no bits are masked or reordered
        // here.
        return Color2.fromArgb(flags);
    }

    /**
     * Output keeps the input's length and order, an empty array gives an empty array, and a null
     * array throws NullPointerException on source.length.
     */
    public static Color2[] toEnumValues(int[] source) {
        Color2[] mappedItems = new Color2[source.length];
        for (int i = 0; i < source.length; i++) {
            mappedItems[i] = toEnumValue(source[i]);
        }
        return mappedItems;
    }

    public static Matrix2 convertBitmapInfo(ColorSpec bitmapInfo) {
        // Components go to Matrix2 in the order m11, m12, m21, m22, dx, dy, so swapping any pair
        // here changes the transform.
        return new Matrix2(bitmapInfo.getM11(), bitmapInfo.getM12(),
                bitmapInfo.getM21(), bitmapInfo.getM22(),
                bitmapInfo.getDx(), bitmapInfo.getDy());
    }

    public static PortableFont convertBrushInfo(FontRecord brushInfo, boolean isVectorTextPlacementMode) {
        // The fifth constructor argument is always the fixed byte 1; only the vector-placement
        // flag comes from the caller.
        return new PortableFont(brushInfo.getFamilyName(), brushInfo.getEmSize(),
                brushInfo.getWeight(), brushInfo.getStyle(),
                (byte) 1, isVectorTextPlacementMode);
    }

    public static BrushFactoryHandle convertBrushRecord(BrushRecordRef brushObject) {
        BrushFactoryHandle bf = new BrushFactoryHandle();
        // The third argument is true only when the brush kind equals 4, and the colour int is read
        // as ARGB just as in toEnumValue.
        bf.initialize(brushObject.getKind(), Color2.fromArgb(brushObject.getColor()), brushObject.getKind() == 4);
        return bf;
    }

    public static FontOptions convertPenInfo(Header penInfo) {
        FontOptions penLoadParams;
        // When the header matches the defaults in all seven compared fields, the defaults object
        // is the starting point; otherwise a plain new FontOptions is used, and either way the
        // setters below overwrite the listed fields.
        if (isDefaultPen(penInfo)) {
            penLoadParams = FontOptions.defaults();
        } else {
            penLoadParams = new FontOptions();
        }

        penLoadParams.setVersionAndLength(penInfo.getVersion(), penInfo.getLength());

        // The scale transform is applied only when the matrix is present; without it the starting
        // object's transform stays as it was.
        if (penInfo.getTransform().getMatrix() != null) {
            penLoadParams.setScaleTransform(penInfo.getScale(), penInfo.getTransform().getMatrix());
        }

        penLoadParams.setOffset(penInfo.getOffset());
        penLoadParams.setCount(penInfo.getCount());
        // A null colour-stop array becomes an empty IntPoint array, so the options never receive
        // null here.
        penLoadParams.setColorStops(convertColorStops(penInfo.getTransform().getColorStops()));
        penLoadParams.setDepth(penInfo.getDepth());
        // The cast narrows the header timestamp to int before it is stored.
        penLoadParams.setTimestamp((int) penInfo.getTimestamp());
        penLoadParams.setCapacity(penInfo.getCapacity());
        return penLoadParams;
    }

    private static boolean isDefaultPen(Header penInfo) {
        // Compares against a fresh defaults instance on each call; flags take part in the check
        // even though convertPenInfo never copies them, and version is not compared.
        FontOptions penLoadParams = FontOptions.defaults();

        return penInfo.getTimestamp() == penLoadParams.getTimestamp() &&
                penInfo.getDepth() == penLoadParams.getDepth() &&
                penInfo.getCount() == penLoadParams.getCount() &&
                penInfo.getFlags() == penLoadParams.getFlags() &&
                penInfo.getLength() == penLoadParams.getLength() &&
                penInfo.getOffset() == penLoadParams.getOffset() &&
                penInfo.getCapacity() == penLoadParams.getCapacity();
    }

    private static IntPoint[] convertColorStops(PointRecord[] colorStops) {
        if (colorStops == null) {
            return new IntPoint[0];
        }

        IntPoint[] points = new IntPoint[colorStops.length];
        for (int i = 0; i < colorStops.length; i++) {
            // Each record becomes one point with its column passed first and its row second,
            // keeping the input order.
            points[i] = new IntPoint(colorStops[i].getColumn(), colorStops[i].getRow());
        }
        return points;
    }
}
