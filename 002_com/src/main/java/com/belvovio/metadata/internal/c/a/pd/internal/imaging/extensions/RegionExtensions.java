/*
 * Rebuilds a Region as a GdiRegion by replaying its segment list in order. The first segment seeds
 * the region from a path (type 3) or a rectangle (type 4); otherwise a default GdiRegion is used.
 * Each later segment then applies one operation to the region built so far: union, intersect, xor,
 * exclude or complement. The operand is a converted path, a converted rectangle, or a nested
 * Region turned into a GdiRegion by recursion. Types 11 and 12 reset the region to empty or
 * infinite, and type 13 transforms it by a matrix. A null region yields null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.extensions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Region;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regions.RegionSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gdi.GdiRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.GraphicsPathConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.MatrixConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.RectangleConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

public final class RegionExtensions {
    private RegionExtensions() {
    }

    public static GdiRegion toGdiRegion(Region region) {
        GdiRegion gdiRegion = null;
        if (region != null) {
            RegionSegment[] segments = region.getSegments();

            // An empty segment array skips seeding and falls through to a default GdiRegion with
            // no operations applied.
            if (segments.length > 0) {
                // the first segment is either a path (3) or a rectangle (4)
                if (segments[0].getType() == 3) {
                    GraphicsPath graphicsPath = (GraphicsPath) segments[0].getData();
                    gdiRegion = new GdiRegion(GraphicsPathConverter.toGdi(graphicsPath));
                } else if (segments[0].getType() == 4) {
                    RectangleF rectangle = TypeHelper.cast(segments[0].getData(), RectangleF.class);
                    gdiRegion = new GdiRegion(RectangleConverter.toGdi(rectangle));
                }
            }
            // This also covers a first segment of any type other than 3 or 4. That segment's data
            // is then not used, since the loop below starts at index 1.
            if (gdiRegion == null) {
                gdiRegion = new GdiRegion();
            }
            // Index 0 was used only to seed the region, so the operations begin at 1 and are
            // applied strictly in list order.
            for (int i = 1; i < segments.length; i++) {
                RegionSegment segment = segments[i];
                switch (segment.getType()) {
                    // Types 0, 1 and 2 union with a path, a rectangle and a nested region,
                    // respectively.
                    case 0:
                        gdiRegion.union(GraphicsPathConverter.toGdi((GraphicsPath) segment.getData()));
                        break;
                    case 1:
                        gdiRegion.union(RectangleConverter.toGdi(TypeHelper.cast(segment.getData(), RectangleF.class)));
                        break;
                    case 2:
                        gdiRegion.union(toGdiRegion((Region) segment.getData()));
                        break;
                    // Types 5, 6 and 7 intersect with a nested region, a path and a rectangle,
                    // respectively.
                    case 5:
                        gdiRegion.intersect(toGdiRegion((Region) segment.getData()));
                        break;
                    case 6:
                        gdiRegion.intersect(GraphicsPathConverter.toGdi((GraphicsPath) segment.getData()));
                        break;
                    case 7:
                        gdiRegion.intersect(RectangleConverter.toGdi(TypeHelper.cast(segment.getData(), RectangleF.class)));
                        break;
                    // Types 8, 9 and 10 xor with a path, a rectangle and a nested region,
                    // respectively.
                    case 8:
                        gdiRegion.xor(GraphicsPathConverter.toGdi((GraphicsPath) segment.getData()));
                        break;
                    case 9:
                        gdiRegion.xor(RectangleConverter.toGdi(TypeHelper.cast(segment.getData(), RectangleF.class)));
                        break;
                    case 10:
                        gdiRegion.xor(toGdiRegion((Region) segment.getData()));
                        break;
                    // Types 11 and 12 discard everything built so far, but segments after them
                    // still apply to the reset region.
                    case 11:
                        gdiRegion.setEmpty();
                        break;
                    case 12:
                        gdiRegion.setInfinite();
                        break;
                    // The matrix transforms only the region built so far. Shapes from later
                    // segments are added untransformed.
                    case 13:
                        gdiRegion.transform(MatrixConverter.toGdi((Matrix) segment.getData()));
                        break;
                    case 14:
                        gdiRegion.exclude(GraphicsPathConverter.toGdi((GraphicsPath)segment.getData()));
                        break;
                    case 15:
                        // The rectangle is wrapped in its own GdiRegion before exclude, while the
                        // path case passes the converted path directly.
                        gdiRegion.exclude(new GdiRegion(RectangleConverter.toGdi(TypeHelper.cast(segment.getData(), RectangleF.class))));
                        break;
                    case 16:
                        gdiRegion.exclude(toGdiRegion((Region) segment.getData()));
                        break;
                    // Types 17, 18 and 19 apply complement with a path, a rectangle and a nested
                    // region, respectively.
                    case 17:
                        gdiRegion.complement(GraphicsPathConverter.toGdi((GraphicsPath) segment.getData()));
                        break;
                    case 18:
                        gdiRegion.complement(RectangleConverter.toGdi(TypeHelper.cast(segment.getData(), RectangleF.class)));
                        break;
                    case 19:
                        gdiRegion.complement(toGdiRegion((Region)segment.getData()));
                        break;
                    // Unrecognised segment types are skipped without error.
                    default:
                        break;
                }
            }
        }
        return gdiRegion;
    }
}
