/*
 * Turns a shape record into placement and passes it to a drawing surface. computeEndpoints reads
 * the anchor directly, or else rescales the client anchor. It then reads flips and the rotation in
 * option property 4, which may swap the box and be mirrored by a single flip, and returns
 * point-scaled results through one-element arrays. drawShape calls it, sets the surface origin
 * from the child bounds and then passes copies of all three vectors and the flags to setTransform.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.IntProperty;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ShapeBox;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ShapeProperties2;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.ShapeRectangle;

// Reads a shape's placement (offset, size, rotation, flips) and applies it to a drawing surface.
class ShapeLayoutHelper {

    static void drawShape(DrawingSurface drawingContext, ShapeProperties2 shapeProps) {
        Vector2D endPoint = new Vector2D();
        Vector2D startPoint = new Vector2D();
        OleRectFlags renderFlags = new OleRectFlags();

        // single-element arrays carry the results back from computeEndpoints
        Vector2D[] startRef = new Vector2D[] { startPoint };
        Vector2D[] endRef = new Vector2D[] { endPoint };
        OleRectFlags[] flagsRef = new OleRectFlags[] { renderFlags };
        computeEndpoints(shapeProps, startRef, endRef, flagsRef);
        // computeEndpoints puts new objects into the array slots, so the results are copied back
        // into the locals; without this, startPoint, endPoint and renderFlags would keep their
        // defaults.
        startRef[0].copyTo(startPoint);
        endRef[0].copyTo(endPoint);
        flagsRef[0].copyTo(renderFlags);

        ShapeBox shapeOffsets = shapeProps.getChildBounds();
        Vector2D paddingVec = new Vector2D();
        // For example, left 127000 and top 254000 give an origin of 10,20 points; right and bottom
        // go into the second vector, not the origin.
        if (shapeOffsets != null) {
            // 12700 EMU per point
            double sTop = shapeOffsets.getTop() / 12700.0;
            double sRight = shapeOffsets.getRight() / 12700.0;
            double sBottom = shapeOffsets.getBottom() / 12700.0;

            drawingContext.setOrigin(new Vector2D(shapeOffsets.getLeft() / 12700.0, sTop));
            paddingVec = new Vector2D(sRight, sBottom);
        } else {
            // Copies of the shared zero vector are used, so the static instance itself is not
            // handed to the surface.
            drawingContext.setOrigin(Vector2D.zero.copy());
            Vector2D.zero.copyTo(paddingVec);
        }

        drawingContext.setTransform(startPoint.copy(), endPoint.copy(), renderFlags.copy(),
            paddingVec.copy());
    }

    /**
     * getClientAnchor must be non-null whenever getAnchor is null, as it is dereferenced without a
     * check. Without options or property 4, the rotation stays 0.
     */
    static void computeEndpoints(ShapeProperties2 shapeProps, Vector2D[] startRef,
            Vector2D[] endRef, OleRectFlags[] flagsRef) {
        float frameAngleInDegrees = 0.0F;
        // -1 marks an absent flag record; both values then stay equal, so the angle is not
        // negated, and both output flips become false.
        int isHorizontalFlip = -1;
        int isVerticalFlip = -1;

        ShapeRectangle logicalFrame = shapeProps.getAnchor();
        int x;
        int y;
        int width;
        int height;
        if (logicalFrame != null) {
            x = logicalFrame.getX();
            y = logicalFrame.getY();
            width = logicalFrame.getWidth();
            height = logicalFrame.getHeight();
        } else {
            // scale by 3175 and halve with rounding, i.e. 1587.5 EMU per unit
            ShapeRectangle transform = shapeProps.getClientAnchor();
            int scaledX = transform.getX() * 3175;
            int scaledY = transform.getY() * 3175;
            int scaledWidth = transform.getWidth() * 3175;
            int scaledHeight = transform.getHeight() * 3175;
            // For example, client x 3 and width 5 give scaledX 9525 and scaledWidth 15875, so x
            // becomes (9525+1)>>1 = 4763. The width rounds down to 7937 because scaledX is odd;
            // with x 2 it would round up to 7938. Inputs above about 676,000 overflow the int
            // product.
            width = scaledWidth + ((scaledX ^ 1) & scaledWidth & 1) >> 1;
            height = scaledHeight + ((scaledY ^ 1) & scaledHeight & 1) >> 1;
            x = scaledX + (scaledX & 1) >> 1;
            y = scaledY + (scaledY & 1) >> 1;
        }

        if (shapeProps.getShapeFlags() != null) {
            isHorizontalFlip = shapeProps.getShapeFlags().isFlipHorizontal() ? 1 : 0;
            isVerticalFlip = shapeProps.getShapeFlags().isFlipVertical() ? 1 : 0;
        }

        if (shapeProps.getOptions() != null) {
            IntProperty rProperty = TypeConverter.castTo(shapeProps.getOptions()
                    .getProperties().getById(4), IntProperty.class);
            if (rProperty != null) {
                // 16.16 fixed-point angle; the upper 16 bits hold signed whole degrees
                long extracted = (rProperty.getValue() & 0xffffffffL) >> 16 & 0xffffffffL;
                // For example, upper bits 0xFFA6, i.e. -90 whole degrees, give 65446; the sign bit
                // is set, so the result is 360-((65535-65446)+1) = 270. Upper bits 0x005A stay 90.
                if ((extracted & 0xffffffffL & 0x8000L & 0xffffffffL) != 0L) {
                    extracted = 360L - ((65535L - (extracted & 0xffffffffL) & 0xffffffffL) + 1L & 0xffffffffL) & 0xffffffffL;
                }

                // The lower 16 fraction bits are already dropped. A large negative such as -400
                // becomes -40 here and then 320.
                frameAngleInDegrees = (int) extracted % 360.0F;
                if (frameAngleInDegrees < 0.0F) {
                    frameAngleInDegrees += 360.0F;
                }

                // near-vertical rotation: the stored bounds have width and height swapped
                if ((frameAngleInDegrees >= 45.0F && frameAngleInDegrees < 135.0F) ||
                        (frameAngleInDegrees >= 225.0F && frameAngleInDegrees < 315.0F)) {
                    // For example, width 100 and height 40 at 0,0 give halves 50 and 20, which
                    // move x to 30 and y to -30. The XOR swap then makes width 40 and height 100,
                    // so the centre stays at 50,20.
                    int halfWidth = width + (width & 1) >> 1;
                    int halfHeight = height + (height & 1) >> 1;
                    x += halfWidth - halfHeight;
                    y += halfHeight - halfWidth;
                    int swap = width ^ height;
                    height ^= swap;
                    width = swap ^ height;
                }

                // Exactly one flip reverses the rotation: 30 with only a horizontal flip becomes
                // -30 and then 330.
                if (isHorizontalFlip != isVerticalFlip) {
                    frameAngleInDegrees = -frameAngleInDegrees;
                }

                if (frameAngleInDegrees < 0.0F) {
                    frameAngleInDegrees += 360.0F;
                }
            }
        }

        flagsRef[0] = new OleRectFlags();
        flagsRef[0].rotation = frameAngleInDegrees;
        flagsRef[0].flipHorizontal = isHorizontalFlip == 1;
        flagsRef[0].flipVertical = isVerticalFlip == 1;

        // The second vector holds width and height, not a far corner; all four values go from EMU
        // to points.
        startRef[0] = new Vector2D(x / 12700.0, y / 12700.0);
        endRef[0] = new Vector2D(width / 12700.0, height / 12700.0);
    }
}
