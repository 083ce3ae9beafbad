/*
 * Rebuilds a Region from an EMF+ region tree. convertPath unions the regions of all top-level
 * nodes into an empty Region. convertRegionNode turns one node into a Region according to its type
 * code. Combine nodes convert their left child, then their right, and apply one set operation to
 * the left result, which they return. Leaf nodes become a rectangle region, a path region or an
 * infinite region. Unknown codes give an empty Region, which adds nothing to the union.
 */
package com.belvovio.metadata.internal.graphics.library.core.internal.emfconverters;

import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.RegionData;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.RegionTreeData;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.RegionNodeData;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.RegionCombineNodeData;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.RegionFontNodeData;
import com.belvovio.metadata.internal.graphics.library.core.internal.emfplusrecords.RegionPayloadData;
import com.belvovio.metadata.internal.graphics.library.core.internal.drawing.Region;
import com.belvovio.metadata.internal.graphics.library.core.internal.coordinates.RectangleCodec;

public class PathConverter {

    /**
     * With no nodes, the result is the empty Region created here. Two rectangle nodes give a
     * region that covers both rectangles.
     */
    public static Region convertPath(final RegionTreeData regionTree) {
        final Region path = new Region();
        final RegionNodeData[] nodes = regionTree.getNodes();

        for (final RegionNodeData node : nodes)
            path.union(convertRegionNode(node));

        return path;
    }

    private static Region convertRegionNode(final RegionNodeData node) {
        final int region = node.getType();
        final RegionPayloadData payload = node.getData();

        // Codes 1 to 5 are combine operations and need a RegionCombineNodeData payload. The larger
        // codes are leaves, each with its own payload class. A payload of the wrong class throws
        // ClassCastException at the cast.
        switch (region) {
            case 1:
                return convertIntersect((RegionCombineNodeData) payload);
            case 2:
                return convertUnion((RegionCombineNodeData) payload);
            case 3:
                return convertXor((RegionCombineNodeData) payload);
            case 4:
                return convertExclude((RegionCombineNodeData) payload);
            case 5:
                return convertComplement((RegionCombineNodeData) payload);
            // This code yields a new Region made infinite with makeInfinite, and it ignores the
            // payload.
            case 0x10000003: {
                final Region infinite = new Region();
                infinite.makeInfinite();
                return infinite;
            }
            case 0x10000000: {
                final RegionData regionData = (RegionData) payload;
                // The rectangle goes through RectangleCodec, as linear gradient rectangles do.
                return new Region(RectangleCodec.toRectangle(regionData.getRectangle()));
            }
            case 0x10000001: {
                final RegionFontNodeData fontNode = (RegionFontNodeData) payload;
                // The path is converted by FontConverter.convertFontFile, as path gradient
                // boundaries are.
                return new Region(FontConverter.convertFontFile(fontNode.getPath()));
            }
            // Any other code gives an empty Region rather than an error.
            default:
                return new Region();
        }
    }

    /**
     * The left child is converted first and then the right. The operation changes the left Region
     * in place, and that Region is returned, so nested nodes resolve from the bottom up. For
     * example, intersect(A, union(B, C)) yields A intersected with the union of B and C.
     */
    private static Region convertIntersect(final RegionCombineNodeData node) {
        final RegionNodeData left = node.getLeft();
        final RegionNodeData right = node.getRight();

        final Region gpLeft = convertRegionNode(left);

        gpLeft.intersect(convertRegionNode(right));

        return gpLeft;

    }

    /**
     * Same pattern as convertIntersect: the right child's region is merged into the left Region,
     * which is returned.
     */
    private static Region convertUnion(final RegionCombineNodeData node) {
        final RegionNodeData left = node.getLeft();
        final RegionNodeData right = node.getRight();

        final Region gpLeft = convertRegionNode(left);

        gpLeft.union(convertRegionNode(right));

        return gpLeft;
    }

    /**
     * Same pattern: the left Region is changed in place by xor with the right child's region.
     */
    private static Region convertXor(final RegionCombineNodeData node) {
        final RegionNodeData left = node.getLeft();
        final RegionNodeData right = node.getRight();

        final Region gpLeft = convertRegionNode(left);

        gpLeft.xor(convertRegionNode(right));

        return gpLeft;
    }

    /**
     * Same pattern: the right child's region is excluded from the left Region.
     */
    private static Region convertExclude(final RegionCombineNodeData node) {
        final RegionNodeData left = node.getLeft();
        final RegionNodeData right = node.getRight();

        final Region gpLeft = convertRegionNode(left);

        gpLeft.exclude(convertRegionNode(right));

        return gpLeft;
    }

    /**
     * Same pattern: complement is called on the left Region, with the right child's region as its
     * argument.
     */
    private static Region convertComplement(final RegionCombineNodeData node) {
        final RegionNodeData left = node.getLeft();
        final RegionNodeData right = node.getRight();

        final Region gpLeft = convertRegionNode(left);

        gpLeft.complement(convertRegionNode(right));

        return gpLeft;
    }
}
