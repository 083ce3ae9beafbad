package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfplus2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ClipRegion;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.BinaryOperation;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Element2;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.ObjectRef;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Path2;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.PathHolder;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.PathItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters6.RectConverter;

/**
 * Builds a ClipRegion from an EMF+ region tree. convertPath starts from an empty region and unions
 * in each top-level item. convertPathOperation picks its action from each item's kind. Leaf kinds
 * give a region from a rectangle, a region from a graphics path, or an empty region. Kinds 1 to 5
 * recurse into the left and right children and join the results with intersect, union, xor,
 * exclude or complement. The recursion is as deep as the tree, and the payload cast must match the
 * kind.
 */
public class EmfPlusPathConverter {
    /**
     * An item list with no entries yields the empty region; for two rectangle items the result is
     * the union of both rectangles.
     */
    public static ClipRegion convertPath(Path2 pathData) {
        ClipRegion clipRegion = new ClipRegion();
        // setEmpty clears the accumulator before the loop so that the result covers only what the
        // items add.
        clipRegion.setEmpty();
        for (PathItem pathItem : pathData.getItems()) {
            clipRegion.union(convertPathOperation(pathItem));
        }
        return clipRegion;
    }

    private static ClipRegion convertPathOperation(PathItem path) {
        int pathType = path.getKind();
        Element2 payload = path.getPayload();

        // kinds 1 to 5 combine two child items, the large kinds are leaf items
        switch (pathType) {
            case 268435456:
                // Each cast relies on the kind matching the payload type; a mismatched payload
                // throws ClassCastException.
                PathHolder pathPayload = (PathHolder) payload;
                return new ClipRegion(RectConverter.toRectF(pathPayload.getPath()));

            case 268435458:
                ClipRegion clipRegion = new ClipRegion();
                // This kind yields an explicitly emptied region, unlike the default branch below,
                // which returns a region just as its constructor leaves it.
                clipRegion.setEmpty();
                return clipRegion;

            case 268435457:
                ObjectRef imagePayload = (ObjectRef) payload;
                return new ClipRegion(TypeCast.toGraphicsPath(imagePayload.getTarget()));

            case 1:
                return convertCombinedPath((BinaryOperation) payload);

            case 2:
                return convertUnionPath((BinaryOperation) payload);

            case 3:
                return convertXorPath((BinaryOperation) payload);

            case 4:
                return convertExcludePath((BinaryOperation) payload);

            case 5:
                return convertComplementPath((BinaryOperation) payload);

            default:
                // Unknown kinds are not rejected; they return a default-constructed region without
                // setEmpty.
                return new ClipRegion();
        }
    }

    /**
     * Each combining method follows the same pattern: the left child is converted first and
     * becomes the receiver, and the right child is converted and applied to it in place.
     */
    private static ClipRegion convertCombinedPath(BinaryOperation combinedPath) {
        PathItem left = combinedPath.getLeft();
        PathItem right = combinedPath.getRight();

        ClipRegion clipRegion = convertPathOperation(left);
        // Only the left region is modified, so the returned object is the left child's region
        // after the operation.
        clipRegion.intersect(convertPathOperation(right));

        return clipRegion;
    }

    /**
     * Union is symmetric, so here the order of left and right does not change the covered area.
     */
    private static ClipRegion convertUnionPath(BinaryOperation unionPath) {
        PathItem left = unionPath.getLeft();
        PathItem right = unionPath.getRight();

        ClipRegion clipRegion = convertPathOperation(left);
        clipRegion.union(convertPathOperation(right));

        return clipRegion;
    }

    /**
     * The left region is changed in place by xor with the right one, and that same object is
     * returned.
     */
    private static ClipRegion convertXorPath(BinaryOperation xorPath) {
        PathItem left = xorPath.getLeft();
        PathItem right = xorPath.getRight();

        ClipRegion clipRegion = convertPathOperation(left);
        clipRegion.xor(convertPathOperation(right));

        return clipRegion;
    }

    /**
     * The left child is the receiver and the right one the argument, so swapping them gives a
     * different region.
     */
    private static ClipRegion convertExcludePath(BinaryOperation excludePath) {
        PathItem left = excludePath.getLeft();
        PathItem right = excludePath.getRight();

        ClipRegion clipRegion = convertPathOperation(left);
        clipRegion.exclude(convertPathOperation(right));

        return clipRegion;
    }

    /**
     * As with exclude, the left child is the receiver and the right child the argument, so the
     * operand order set by the record must be kept.
     */
    private static ClipRegion convertComplementPath(BinaryOperation complementPath) {
        PathItem left = complementPath.getLeft();
        PathItem right = complementPath.getRight();

        ClipRegion clipRegion = convertPathOperation(left);
        clipRegion.complement(convertPathOperation(right));

        return clipRegion;
    }
}
