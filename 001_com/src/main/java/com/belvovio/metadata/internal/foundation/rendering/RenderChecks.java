package com.belvovio.metadata.internal.foundation.rendering;

/**
 * Helper class for Drawing checks
 */
public class RenderChecks {
    /**
     * Checks whether the drawing has a non-identity matrix or an outline
     *
     * @param draw drawing node
     * @return {@code true} if either check holds
     */
    public static boolean hasPaint(Drawable draw) {
        // The result is true when the matrix is non-identity or the path has children, whatever
        // the method names suggest.
        final boolean filled = hasVisibleBrush(draw);
        final boolean stroked = hasOutline(draw);
        return filled || stroked;
    }


    /**
     * Checks if drawing has a non-identity matrix
     *
     * @param draw drawing element
     * @return {@code true} if drawing element has a non-identity matrix
     */
    public static boolean hasVisibleBrush(Drawable draw) {
        // A null matrix counts the same as an identity matrix.
        return draw.getMatrix() != null && !draw.getMatrix().isIdentity();
    }

    /**
     * Checks if drawing has stroke outline
     *
     * @param draw drawing element
     * @return {@code true} if drawing element has outline
     */
    public static boolean hasOutline(Drawable draw) {
        return draw.getPath() != null && draw.getPath().getChildCount() != 0;
    }

    /**
     * Either figures or outlines being non-null is enough, even when that collection is empty.
     */
    public static boolean hasGeometry(PathNode path) {
        return path.getFigures() != null
                || path.getOutlines() != null;
    }
}
