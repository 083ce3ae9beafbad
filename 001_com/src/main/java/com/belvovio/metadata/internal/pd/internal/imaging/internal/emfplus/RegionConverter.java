/*
 * Turns an EMF+ region into a ClipRegion, optionally passed through a transform matrix. The first
 * node whose type is one of four codes decides the whole result: a rectangle, a path, an empty
 * region or an infinite region. Rectangle and path nodes are run through the matrix unless it is
 * null or the identity. A region with no nodes yields null, and one with no recognised node yields
 * a default ClipRegion.
 */
package com.belvovio.metadata.internal.pd.internal.imaging.internal.emfplus;

import com.belvovio.metadata.internal.c.a.pd.internal.emfplusobjects.EmfPlusRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplusobjects.EmfPlusRegionNode;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplusobjects.EmfPlusRegionPath;
import com.belvovio.metadata.internal.c.a.pd.internal.emfplusobjects.EmfPlusRegionRect;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicspath.GeometryConverter;

public final class RegionConverter {
    private RegionConverter() {
    }

    /**
     * A null region throws. Any nodes after the first recognised one are ignored.
     */
    public static ClipRegion convertRegion(final EmfPlusRegion region, final Matrix2 matrix) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }

        final EmfPlusRegionNode[] elements = region.getNodes();
        // No nodes returns null, unlike the no-match case at the end, which returns a default
        // ClipRegion.
        if (elements.length == 0) {
            return null;
        }

        // the first node of a known type decides the result
        if (matrix == null || matrix.isIdentity()) {
            // With no matrix or an identity matrix, the geometry is used as stored.
            for (final EmfPlusRegionNode element : elements) {
                switch (element.getType()) {
                    case 0x10000000: {
                        final EmfPlusRegionRect data = (EmfPlusRegionRect) element.getData();
                        return new ClipRegion(GeometryConverter.toRectangleF(data.getRectangle()));
                    }
                    case 0x10000001: {
                        return GeometryConverter.toClipRegion(GraphicsPathFactory.createGraphicsPath(((EmfPlusRegionPath) element.getData()).getPath()));
                    }
                    case 0x10000002: {
                        final ClipRegion clip = new ClipRegion();
                        // Empty and infinite regions are built the same way in both branches,
                        // since a transform does not change them.
                        clip.makeEmpty();
                        return clip;
                    }
                    case 0x10000003: {
                        final ClipRegion clip = new ClipRegion();
                        clip.makeInfinite();
                        return clip;
                    }
                }
            }
        } else {
            // A non-identity matrix: rectangle and path geometry is transformed before the region
            // is built.
            for (final EmfPlusRegionNode element : elements) {
                switch (element.getType()) {
                    case 0x10000000: {
                        final RectangleF2 rectangle = GeometryConverter.toRectangleF(((EmfPlusRegionRect) element.getData()).getRectangle());
                        // The rectangle is passed through matrix.transform, and the ClipRegion is
                        // built from what that call returns.
                        return new ClipRegion(matrix.transform(rectangle));
                    }
                    case 0x10000001: {
                        final GraphicsPath path = GraphicsPathFactory.createGraphicsPath(((EmfPlusRegionPath) element.getData()).getPath());
                        // The transform is applied to the freshly built path in place before it
                        // becomes a region.
                        path.applyTransform(matrix);
                        return GeometryConverter.toClipRegion(path);
                    }
                    case 0x10000002: {
                        final ClipRegion clip = new ClipRegion();
                        clip.makeEmpty();
                        return clip;
                    }
                    case 0x10000003: {
                        final ClipRegion clip = new ClipRegion();
                        clip.makeInfinite();
                        return clip;
                    }
                }
            }
        }

        // Reached when no node has a recognised type; the result is a default-constructed
        // ClipRegion.
        return new ClipRegion();
    }
}
