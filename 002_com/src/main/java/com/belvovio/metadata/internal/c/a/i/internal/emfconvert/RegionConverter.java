/*
 * Converts an EMF+ region object into a Region. Only the first node with a recognized type is
 * used, and the method returns as soon as it matches. That node can be a rectangle, a path
 * converted through PathConverter, an empty region or an infinite region. A non-identity matrix is
 * applied to the rectangle or path before the Region is built; empty and infinite results are not
 * transformed.
 */
package com.belvovio.metadata.internal.c.a.i.internal.emfconvert;

import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.objects.PathRegion;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.objects.RectRegion;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.objects.RegionNode;
import com.belvovio.metadata.internal.c.a.i.fileformats.emf.emfplus.objects.RegionObject;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.conversion.DrawingConverter;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Region;
import com.belvovio.metadata.internal.c.a.i.internal.paths.GraphicsPath;

public final class RegionConverter {

    /**
     * A null region throws and an empty node list returns null. When no node type is recognized, a
     * default-constructed Region is returned.
     */
    public static Region convertRegion(RegionObject region, Matrix matrix) {
        Region result = null;

        if (region == null) {
            throw new ArgumentNullException("region");
        }

        RegionNode[] nodes = region.getNodes();
        if (nodes.length == 0) {
            return null;
        }

        // Example: if the first node has an unknown type and the second is a rectangle, the result
        // is a region for that rectangle alone, and any nodes after it are never read.
        if ((matrix == null) || matrix.isIdentity()) {
            for (int i = 0; i < nodes.length; ++i) {
                switch (nodes[i].getType()) {
                    case 0x10000000: // rectangle node
                        RectRegion rectRegion = (RectRegion) nodes[i].getData();
                        result = new Region(DrawingConverter.toRectangleF(rectRegion.getRect()));
                        return result;

                    case 0x10000001: // path node
                        GraphicsPath path = PathConverter.convert(((PathRegion) nodes[i].getData()).getPath());
                        return DrawingConverter.toRegion(path);

                    case 0x10000002: // empty node
                        result = new Region();
                        result.makeEmpty();
                        return result;

                    case 0x10000003: // infinite node
                        result = new Region();
                        result.makeInfinite();
                        return result;
                }
            }
            result = new Region();
        } else {
            for (int i = 0; i < nodes.length; ++i) {
                switch (nodes[i].getType()) {
                    case 0x10000000:
                        RectRegion rectRegion = (RectRegion) nodes[i].getData();
                        RectangleF rect = DrawingConverter.toRectangleF(rectRegion.getRect());
                        // The rectangle is transformed first, and the region is built from the
                        // result of matrix.transform.
                        result = new Region(matrix.transform(rect));
                        return result;

                    case 0x10000001:
                        GraphicsPath path = PathConverter.convert(((PathRegion) nodes[i].getData()).getPath());
                        // The path is rendered with the matrix before conversion, so the region is
                        // built from the transformed path.
                        path.render(matrix);
                        return DrawingConverter.toRegion(path);

                    case 0x10000002:
                        result = new Region();
                        result.makeEmpty();
                        return result;

                    case 0x10000003:
                        result = new Region();
                        result.makeInfinite();
                        return result;
                }
            }
            // Same fallback as in the identity branch: no recognized node yields a
            // default-constructed Region.
            result = new Region();
        }

        return result;
    }
}
