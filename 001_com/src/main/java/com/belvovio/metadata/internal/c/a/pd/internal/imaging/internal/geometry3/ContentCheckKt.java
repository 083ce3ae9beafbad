/*
 * Static checks for whether a styled shape or path carries content; a null geometry, child
 * collection, pen or brush counts as absent. hasAnyData stops at the geometry check when that
 * check already succeeds.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3;

public final class ContentCheckKt {

    public static boolean hasAnyData(IStyledShape shape)
    {
        return hasRecord(shape) || hasChildren(shape);
    }

    public static boolean hasRecord(IStyledShape shape)
    {
        return shape.getGeometry() != null && !shape.getGeometry().isEmpty();
    }

    public static boolean hasChildren(IStyledShape shape)
    {
        return shape.getChildren() != null && shape.getChildren().getChildCount() != 0;
    }

    public static boolean hasAnyRef(GraphicsPath shape)
    {
        return shape.getPen() != null || shape.getBrush() != null;
    }

    private ContentCheckKt() {}
}
