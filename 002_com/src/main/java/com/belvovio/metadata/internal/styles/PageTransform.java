/*
 * Maps points from a shape's own coordinate space, given by its origin and extent, into a target
 * size, using affine matrices for scaling, rotation and flips. The constructor runs its steps in a
 * fixed order. It trims the size by border margins when the shape has them, and computeLayout
 * builds the content and rotated matrices together with the fit data and frame offset. It then
 * computes the scaled size, which computeOffsetPoint needs. Callers map points with transformPoint
 * or transformPoints, which first widen flipped shapes along one axis and then apply a matrix.
 * Static helpers build stand-alone matrices for a shape without an instance. Sizes and points
 * travel as packed longs whose low 32 bits hold the x value as float bits.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.AffineMatrix;
import com.belvovio.metadata.internal.arabic.internal.BidiChar;
import com.belvovio.metadata.internal.arabic.internal.MathFunctions;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.PointPacker;
import com.belvovio.metadata.internal.arabic.internal.RectF;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

final class PageTransform
{
    private ClippableShape         element;
    private AffineMatrix           baseMatrix;
    private AffineMatrix           cachedMatrix;
    private float                  scaleX;
    private float                  scaleY;
    /**
     * Rotation from the options, added on top of the shape's own rotation.
     */
    private float                  extraRotation;
    /**
     * Target size as a packed long. When the caller passes an empty size, the shape's own size
     * bits are used instead.
     */
    private long                   size;
    /**
     * The target size less the border extent on each auto-fit axis. Only the rotated matrix scales
     * by it, and only when the shape is not flipped.
     */
    private long                   rawSize;
    private int                    flipHorizontal;
    private int                    flipVertical;
    /**
     * Difference between where the shape's center lands under the frame matrix and under the
     * content matrix, set by computeBounds.
     */
    private long                   frameOffset;
    private long                   offsetPoint;
    private long                   scaledSize;
    /**
     * 0 when the shape is not flipped, 1 when the extra fit space lies along x, and 2 when it lies
     * along y.
     */
    private int                    fitMode;
    /**
     * Extent added on the fit axis, in shape units, so that a uniform scale still fills the
     * target.
     */
    private float                  fitOffset;
    /**
     * Used by transformPoints, and by transformPoint with rotated false. rotatedMatrix instead
     * uses the raw size and a rotation snapped to quarter turns.
     */
    private AffineMatrix           contentMatrix;
    private AffineMatrix           rotatedMatrix;
    
    PageTransform(final ClippableShape element, long size, final TransformOptions transformOptions) {
        this.size = 0L;
        this.rawSize = 0L;
        this.frameOffset = 0L;
        this.offsetPoint = 0L;
        this.scaledSize = 0L;
        this.element = element;
        if (BidiChar.isEmpty(size)) {
            size = this.element.getSizeBits();
        }
        this.size = size;
        this.baseMatrix = transformOptions.getBaseMatrix();
        // The scale factors are swapped for sideways shapes before they are stored.
        final long scale = orientedScale(element, transformOptions.getScaleX(), transformOptions.getScaleY());
        this.scaleX = Float.intBitsToFloat((int)scale);
        this.scaleY = BidiChar.getHeight(scale);
        this.extraRotation = transformOptions.getRotation();
        this.fitMode = 0;
        this.fitOffset = 0.0f;
        this.contentMatrix = null;
        this.flipHorizontal = element.getFlipHorizontal();
        this.flipVertical = element.getFlipVertical();
        this.rawSize = (element.hasMargins() ? applyMargins(element, size) : size);
        // computeLayout sets fitMode and both matrices before any point is mapped.
        // computeScaledSize must run before computeOffsetPoint, which divides the scaled size.
        this.computeLayout();
        this.computeScaledSize();
        this.computeOffsetPoint();
    }
    
    /**
     * Only flipped shapes are shifted: each flagged axis moves by the offset point less the
     * shape's extent. With an extent of 100 by 100, a 200 by 100 target and unit scale, the offset
     * point is (200, 100), so an x-flagged point moves 100 to the right, which equals fitOffset.
     */
    final long applyBoxOffset(long pt, final CoordinateFlags coordinateFlags) {
        float x = Float.intBitsToFloat((int)pt);
        float y = PointPacker.getY(pt);
        pt = this.offsetPoint;
        if (this.flipHorizontal != 0 || this.flipVertical != 0) {
            if (coordinateFlags.affectsX()) {
                x += Float.intBitsToFloat((int)pt) - this.element.getEffectiveX();
            }
            if (coordinateFlags.affectsY()) {
                y += BidiChar.getHeight(pt) - this.element.getEffectiveY();
            }
        }
        return PointPacker.toPoint(x, y);
    }
    
    final long getScaledSize() {
        return this.scaledSize;
    }
    
    final long getOffsetPoint() {
        return this.offsetPoint;
    }
    
    private void computeScaledSize() {
        long size = this.size;
        // Target size times the per-axis scale, so 200 by 100 at scale 0.5 gives 100 by 50.
        this.scaledSize = BidiChar.toSize(this.scaleX * Float.intBitsToFloat((int)size), this.scaleY * BidiChar.getHeight(this.size));
    }
    
    /**
     * Unflipped shapes keep their extent. Flipped ones get the scaled size divided by the fit
     * scale on each axis, which equals the extent widened along the fit axis.
     */
    private void computeOffsetPoint() {
        float x = this.element.getEffectiveX();
        float y = this.element.getEffectiveY();
        final int flipped = (this.flipHorizontal != 0 || this.flipVertical != 0) ? 1 : 0;
        if (flipped != 0) {
            final long fitScale = this.computeFitScale();
            final long scaledSize = this.scaledSize;
            x = Float.intBitsToFloat((int)scaledSize) / Float.intBitsToFloat((int)fitScale);
            y = BidiChar.getHeight(scaledSize) / PointPacker.getY(fitScale);
        }
        this.offsetPoint = BidiChar.toSize(x, y);
    }
    
    // Swaps the scale factors when the shape is turned by an odd number of quarter turns.
    static long orientedScale(final ShapeNode shapeNode, final float scaleX, final float scaleY) {
        if (isSideways((float)shapeNode.getRotation())) {
            return BidiChar.toSize(scaleY, scaleX);
        }
        return BidiChar.toSize(scaleX, scaleY);
    }
    
    // Swaps width and height when the shape is turned by an odd number of quarter turns.
    static long orientedSize(final ShapeNode shapeNode, final long size) {
        if (isSideways((float)shapeNode.getRotation())) {
            final float height = BidiChar.getHeight(size);
            return BidiChar.toSize(height, Float.intBitsToFloat((int)size));
        }
        return size;
    }
    
    static boolean isSideways(final float rotation) {
        // 90 and 270 count as sideways; 0 and 180 do not.
        return (int)snapRotationToQuarter(rotation) / 90 % 2 != 0;
    }
    
    // Rounds the angle to the nearest multiple of 90 degrees.
    static float snapRotationToQuarter(final float rotation) {
        // Integer truncation does the rounding. A normalized 100 becomes 145, and 145 / 90 is 1,
        // giving 90; 44 gives 89 / 90 = 0.
        return (float)MathUtil.normalizeAngle((int)(MathUtil.normalizeAngle(rotation) + 45.0) / 90 * 90.0f);
    }
    
    final long computeFitScale() {
        return computeScale(this.element, this.size, this.scaleX, this.scaleY);
    }
    
    /**
     * Divides the target size by the shape extent and multiplies by the scale. Flipped shapes use
     * the smaller ratio on both axes, as computeLayout does. A zero result becomes 1, so the
     * divisions in computeOffsetPoint never divide by zero.
     */
    private static long computeScale(final ShapeNode shapeNode, final long size, final float scaleX, final float scaleY) {
        final int effectiveX = shapeNode.getEffectiveX();
        final int effectiveY = shapeNode.getEffectiveY();
        float ratioX = Float.intBitsToFloat((int)size) / effectiveX;
        float ratioY = BidiChar.getHeight(size) / effectiveY;
        if (shapeNode instanceof ClippableShape) {
            final ClippableShape clippableShape = (ClippableShape)shapeNode;
            if (clippableShape.getFlipHorizontal() != 0 || clippableShape.getFlipVertical() != 0) {
                final float min = Math.min(ratioX, ratioY);
                ratioX = min;
                ratioY = min;
            }
        }
        final float x = ratioX * scaleX;
        final float y = ratioY * scaleY;
        return PointPacker.toPoint((x == 0.0f) ? 1.0f : x, (y == 0.0f) ? 1.0f : y);
    }
    
    /**
     * Maps the points in place. When a fit is active, flags must hold an entry for each point,
     * because each point's fit shift is chosen by its own flag.
     */
    final void transformPoints(final long[] points, final CoordinateFlags[] flags, final boolean rotated) {
        if (this.needsFit()) {
            for (int i = 0; i < points.length; ++i) {
                points[i] = this.applyFitOffset(points[i], flags[i]);
            }
        }
        this.selectMatrix(false).transformPoints(points);
    }
    
    final long transformPoint(long point, final CoordinateFlags coordinateFlags, final boolean rotated) {
        if (this.needsFit()) {
            point = this.applyFitOffset(point, coordinateFlags);
        }
        return this.selectMatrix(rotated).transformPoint(point);
    }
    
    /**
     * Runs only with fitMode 1 or 2. Mode 1 shifts x-flagged points by fitOffset; any other mode
     * shifts y-flagged points.
     */
    private long applyFitOffset(long pt, final CoordinateFlags coordinateFlags) {
        float x = Float.intBitsToFloat((int)pt);
        float y = PointPacker.getY(pt);
        if (this.fitMode == 1) {
            if (coordinateFlags.affectsX()) {
                x += this.fitOffset;
            }
        }
        else if (coordinateFlags.affectsY()) {
            y += this.fitOffset;
        }
        return PointPacker.toPoint(x, y);
    }
    
    private AffineMatrix selectMatrix(final boolean rotated) {
        if (rotated) {
            return this.rotatedMatrix;
        }
        return this.contentMatrix;
    }
    
    /**
     * Runs the four corners of the shape's extent through the content transform and takes their
     * bounding box, or the frame bounds of the target size when the shape uses them. It then
     * scales by those bounds over the packed target size, rotates when framed, and moves to the
     * box's top-left. With uniform true, the larger of the two factors is used for both axes.
     */
    final AffineMatrix buildMatrix(long pt, final boolean uniform) {
        final long[] corners = { 0L, PointPacker.toPoint(this.element.getEffectiveX(), 0.0f), PointPacker.toPoint(this.element.getEffectiveX(), this.element.getEffectiveY()), PointPacker.toPoint(0.0f, this.element.getEffectiveY()) };
        this.transformPoints(corners, BorderSprmWriter.computeCoordinateFlags(corners, this.element.getFlipHorizontal(), this.element.getFlipVertical()), false);
        final RectF bounds = TypeCaster.getBounds(corners);
        float left = bounds.getX();
        float top = bounds.getY();
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        if (this.element.usesFrameBounds()) {
            final RectF frame = this.element.toFrameBounds(new RectF(0.0f, 0.0f, Float.intBitsToFloat((int)this.size), BidiChar.getHeight(this.size)));
            width = frame.getWidth();
            height = frame.getHeight();
        }
        // The target size holds two ints: width in the low half, height in the high half.
        float sx = width / (int)pt;
        float sy = height / (int)(pt >>> 32);
        if (uniform) {
            if (sx > sy) {
                sy = sx;
            }
            else {
                sx = sy;
            }
        }
        final AffineMatrix affineMatrix = new AffineMatrix();
        affineMatrix.scale(sx, sy, 0);
        double rotation = (double)this.extraRotation + this.element.getRotation();
        // A framed, rotated shape is placed at its first transformed corner instead of the
        // bounding box's corner.
        if (this.element.usesFrameBounds() && rotation != 0.0) {
            left = Float.intBitsToFloat((int)corners[0]);
            top = PointPacker.getY(corners[0]);
            affineMatrix.rotate((float)rotation, 1);
        }
        affineMatrix.translate(left, top, 1);
        return affineMatrix;
    }
    
    /**
     * Subtracts the border box width and height only on axes whose auto-fit value is set and
     * non-zero; a null value counts as off.
     */
    private static long applyMargins(final ClippableShape clippableShape, long size) {
        final RectF borderBounds = BorderSprmWriter.getBorderBounds(clippableShape);
        float marginX = 0.0f;
        float marginY = 0.0f;
        if (clippableShape.getAutoFitX() != null && ((Integer)clippableShape.getAutoFitX()).intValue() != 0) {
            marginX = borderBounds.getWidth();
        }
        if (clippableShape.getAutoFitY() != null && ((Integer)clippableShape.getAutoFitY()).intValue() != 0) {
            marginY = borderBounds.getHeight();
        }
        if (marginX == 0.0f && marginY == 0.0f) {
            return size;
        }
        size = BidiChar.toSize(Float.intBitsToFloat((int)size) - marginX, BidiChar.getHeight(size) - marginY);
        return size;
    }
    
    private void computeLayout() {
        final int originX = this.element.getOriginX();
        final int originY = this.element.getOriginY();
        final int effectiveX = this.element.getEffectiveX();
        final int effectiveY = this.element.getEffectiveY();
        float centerX = effectiveX * 0.5f;
        float centerY = effectiveY * 0.5f;
        float ratioX = Float.intBitsToFloat((int)this.size) / effectiveX;
        float ratioY = BidiChar.getHeight(this.size) / effectiveY;
        final float rotation = (float)this.element.getRotation();
        float rawRatioX = Float.intBitsToFloat((int)this.rawSize) / effectiveX;
        float rawRatioY = BidiChar.getHeight(this.rawSize) / effectiveY;
        // Flipped shapes keep their aspect: the axis with the larger ratio gets extra space so the
        // smaller ratio can scale both axes. For an extent of 100 by 50 and a 100 by 100 target,
        // the ratios are 1 and 2. So fitMode is 2, fitOffset is 50 * (2 - 1) = 50, the center
        // moves from 25 to 50, and both ratios become 1.
        if (this.flipHorizontal != 0 || this.flipVertical != 0) {
            if (ratioX > ratioY) {
                this.fitMode = 1;
                this.fitOffset = effectiveX * (ratioX / ratioY - 1.0f);
                centerX += this.fitOffset * 0.5f;
            }
            else {
                this.fitMode = 2;
                this.fitOffset = effectiveY * (ratioY / ratioX - 1.0f);
                centerY += this.fitOffset * 0.5f;
            }
            final float min = Math.min(ratioX, ratioY);
            ratioX = min;
            rawRatioX = (ratioY = min);
            rawRatioY = min;
        }
        this.contentMatrix = new AffineMatrix();
        // Moves the origin and then the center to zero, so the scale, rotation and flips below act
        // about the center.
        this.contentMatrix.translate(-originX, -originY, 1);
        this.contentMatrix.translate(-centerX, -centerY, 1);
        this.applyWeightScale();
        final float contentScaleX = ratioX * this.scaleX;
        final float contentScaleY = ratioY * this.scaleY;
        final float rotatedScaleX = rawRatioX * this.scaleX;
        final float rotatedScaleY = rawRatioY * this.scaleY;
        // Cloned after the stroke shrink, so both matrices share it. From here on the two differ
        // in ratios and rotation.
        this.rotatedMatrix = this.contentMatrix.deepClone();
        this.contentMatrix.scale(contentScaleX, contentScaleY, 1);
        this.rotatedMatrix.scale(rotatedScaleX, rotatedScaleY, 1);
        this.contentMatrix.rotate(rotation, 1);
        // The rotated matrix turns by the snapped sum of both rotations at once. The content
        // matrix takes the shape rotation here and the extra rotation only after the flip.
        this.rotatedMatrix.rotate(snapRotationToQuarter(rotation + this.extraRotation), 1);
        applyFlipOrientation(this.element.getFlipMode(), this.contentMatrix);
        applyFlipOrientation(this.element.getFlipMode(), this.rotatedMatrix);
        this.contentMatrix.rotate(this.extraRotation, 1);
        // Passes the parent, so the flips of all ancestors are combined; the shape's own flip was
        // applied just above.
        applyFlip(TypeCaster.asType(this.element.getParentNode(), ShapeNode.class), this.contentMatrix);
        // Moves the center back, scaled to match the new size.
        this.contentMatrix.translate(centerX * contentScaleX, centerY * contentScaleY, 1);
        this.rotatedMatrix.translate(centerX * rotatedScaleX, centerY * rotatedScaleY, 1);
        float shiftX = 0.0f;
        float shiftY = 0.0f;
        final RectF borderBounds = BorderSprmWriter.getBorderBounds(this.element);
        // On auto-fit axes, a negative border origin shifts the rotated matrix by its negated
        // value.
        if (this.element.getAutoFitX() != null && ((Integer)this.element.getAutoFitX()).intValue() != 0) {
            shiftX = ((borderBounds.getX() < 0.0f) ? (-borderBounds.getX()) : 0.0f);
        }
        if (this.element.getAutoFitY() != null && ((Integer)this.element.getAutoFitY()).intValue() != 0) {
            shiftY = ((borderBounds.getY() < 0.0f) ? (-borderBounds.getY()) : 0.0f);
        }
        this.rotatedMatrix.translate(shiftX, shiftY, 1);
        this.computeBounds(ratioX, ratioY, centerX, centerY, originX, originY);
    }
    
    /**
     * Shrinks the content on auto-fit axes by the stroke weight as a fraction of the target size,
     * passed through MathFunctions.round with 2. A weight of 2 on a width of 100 gives 0.02, so x
     * is scaled by 0.98.
     */
    private void applyWeightScale() {
        if (!this.element.hasStroke()) {
            return;
        }
        if (this.element.getStroke() == null) {
            return;
        }
        final double weight = this.element.getStroke().getWeight();
        float shrinkX = 0.0f;
        float shrinkY = 0.0f;
        if (this.element.getAutoFitX() != null && ((Integer)this.element.getAutoFitX()).intValue() != 0) {
            shrinkX = (float)MathFunctions.round(weight / Float.intBitsToFloat((int)this.size), 2);
        }
        if (this.element.getAutoFitY() != null && ((Integer)this.element.getAutoFitY()).intValue() != 0) {
            shrinkY = (float)MathFunctions.round(weight / BidiChar.getHeight(this.size), 2);
        }
        if (shrinkX != 0.0f || shrinkY != 0.0f) {
            this.contentMatrix.scale(1.0f - shrinkX, 1.0f - shrinkY, 1);
        }
    }
    
    /**
     * Maps the shape center through a separate frame matrix and through the content matrix. The
     * frame matrix removes the origin, scales by the ratios, adds the position unless the shape is
     * inline, and ends with the base matrix. frameOffset is the difference of the two results.
     */
    private void computeBounds(final float ratioX, final float ratioY, final float centerX, final float centerY, final float originX, final float originY) {
        final long[] framePoint = { PointPacker.toPoint(centerX, centerY) };
        final AffineMatrix frameMatrix = new AffineMatrix();
        frameMatrix.translate(-originX, -originY, 1);
        frameMatrix.scale(ratioX, ratioY, 1);
        if (!this.element.isInline()) {
            frameMatrix.translate((float)this.element.getLeft(), (float)this.element.getTop(), 1);
        }
        frameMatrix.multiply(this.baseMatrix, 1);
        frameMatrix.transformPoints(framePoint);
        final long[] contentPoint = { PointPacker.toPoint(centerX, centerY) };
        this.contentMatrix.transformPoints(contentPoint);
        this.frameOffset = PointPacker.toPoint(Float.intBitsToFloat((int)framePoint[0]) - Float.intBitsToFloat((int)contentPoint[0]), PointPacker.getY(framePoint[0]) - PointPacker.getY(contentPoint[0]));
    }
    
    private static void applyFlip(final ShapeNode shapeNode, final AffineMatrix affineMatrix) {
        applyFlipOrientation(getFlipOrientation(shapeNode), affineMatrix);
    }
    
    /**
     * Orientation 1 mirrors x, 2 mirrors y and 3 mirrors both; any value outside 0 to 3 throws.
     */
    private static void applyFlipOrientation(final int orientation, final AffineMatrix affineMatrix) {
        switch (orientation) {
            case 0: {
                return;
            }
            case 1: {
                affineMatrix.scale(-1.0f, 1.0f, 1);
                return;
            }
            case 2: {
                affineMatrix.scale(1.0f, -1.0f, 1);
                return;
            }
            case 3: {
                affineMatrix.scale(-1.0f, -1.0f, 1);
                return;
            }
            default: {
                throw new IllegalStateException("Unknown flip orientation.");
            }
        }
    }
    
    // Combines the flips of the shape and all of its parent shapes.
    private static int getFlipOrientation(ShapeNode shapeNode) {
        int orientation;
        // XOR makes flips on the same axis cancel, so modes 1 and 3 combine to 2.
        for (orientation = 0; shapeNode != null; shapeNode = TypeCaster.asType(shapeNode.getParentNode(), ShapeNode.class)) {
            orientation ^= shapeNode.getFlipMode();
        }
        return orientation;
    }
    
    /**
     * Builds a matrix about the shape's center from its width and height rather than its extent,
     * with no target fit. Only an exact quarter turn counts as sideways here, such as 90 or -270
     * but not 89. Group shapes, shapes whose parent is an ImageElement and shape kind 3 are also
     * excluded. A sideways shape has its center moved back with width and height swapped.
     */
    static AffineMatrix createTransform(final ShapeNode shapeNode, final TransformOptions transformOptions) {
        final int originX = shapeNode.getOriginX();
        final int originY = shapeNode.getOriginY();
        final float width = (float)shapeNode.getWidth();
        final float height = (float)shapeNode.getHeight();
        final float halfWidth = width * 0.5f;
        final float halfHeight = height * 0.5f;
        final AffineMatrix affineMatrix = new AffineMatrix();
        affineMatrix.translate(-originX, -originY, 1);
        affineMatrix.translate(-halfWidth, -halfHeight, 1);
        final float rotation = (float)shapeNode.getRotation() + transformOptions.getRotation();
        final long scale = orientedScale(shapeNode, transformOptions.getScaleX(), transformOptions.getScaleY());
        final float sx = Float.intBitsToFloat((int)scale);
        final float sy = BidiChar.getHeight(scale);
        affineMatrix.scale(sx, sy, 1);
        affineMatrix.rotate(rotation, 1);
        // Passes the shape itself, so its own flip and its ancestors' flips are combined.
        applyFlip(shapeNode, affineMatrix);
        final boolean sideways = Math.abs(rotation % 180.0f) == 90.0f && !shapeNode.isGroupShape() && !(shapeNode.getParentNode() instanceof ImageElement) && shapeNode.getShapeKind() != 3;
        float centerX;
        float centerY;
        if (sideways) {
            centerX = halfHeight;
            centerY = halfWidth;
        }
        else {
            centerX = halfWidth;
            centerY = halfHeight;
        }
        affineMatrix.translate(centerX * sx, centerY * sy, 1);
        return affineMatrix;
    }
    
    /**
     * Maps the shape's extent onto the given size, or onto its own size when the given one is
     * empty, and adds its position unless it is inline. With swapAxes, each ratio is taken from
     * the other axis: a 200 by 100 size on a 100 by 100 extent gives ratios 1 and 2 instead of 2
     * and 1.
     */
    static AffineMatrix createMatrixFor(final ShapeNode shapeNode, long size, final boolean swapAxes) {
        final int originX = shapeNode.getOriginX();
        final int originY = shapeNode.getOriginY();
        final int effectiveX = shapeNode.getEffectiveX();
        final int effectiveY = shapeNode.getEffectiveY();
        final float centerX = effectiveX * 0.5f;
        final float centerY = effectiveY * 0.5f;
        if (BidiChar.isEmpty(size)) {
            size = shapeNode.getSizeBits();
        }
        float ratioX = Float.intBitsToFloat((int)size) / effectiveX;
        float ratioY = BidiChar.getHeight(size) / effectiveY;
        if (swapAxes) {
            ratioX = BidiChar.getHeight(size) / effectiveY;
            ratioY = Float.intBitsToFloat((int)size) / effectiveX;
        }
        final AffineMatrix affineMatrix = new AffineMatrix();
        affineMatrix.translate(-originX, -originY, 1);
        affineMatrix.translate(-centerX, -centerY, 1);
        affineMatrix.scale(ratioX, ratioY, 1);
        affineMatrix.rotate((float)shapeNode.getRotation(), 1);
        applyFlipOrientation(shapeNode.getFlipMode(), affineMatrix);
        affineMatrix.translate(centerX * ratioX, centerY * ratioY, 1);
        if (!shapeNode.isInline()) {
            affineMatrix.translate((float)shapeNode.getLeft(), (float)shapeNode.getTop(), 1);
        }
        return affineMatrix;
    }
    
    final long getFrameOffset() {
        return this.frameOffset;
    }
    
    private boolean needsFit() {
        return this.fitMode != 0;
    }
    
    final ClippableShape getElement() {
        return this.element;
    }
    
    /**
     * Holds whatever matrix the caller sets; this class neither builds nor reads it.
     */
    final AffineMatrix getCachedMatrix() {
        return this.cachedMatrix;
    }
    
    final void setCachedMatrix(final AffineMatrix cachedMatrix) {
        this.cachedMatrix = cachedMatrix;
    }
}
