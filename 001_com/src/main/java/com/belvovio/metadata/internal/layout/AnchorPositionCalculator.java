package com.belvovio.metadata.internal.layout;

import com.belvovio.metadata.internal.drawing.geometry.Size2;
import com.belvovio.metadata.internal.core.engine.render.internal.geometry.Layout;
import com.belvovio.metadata.internal.core.engine.render.internal.geometry.Rectangle2;
import com.belvovio.metadata.internal.core.engine.render.internal.model.ContextSource;
import com.belvovio.metadata.internal.core.engine.render.internal.expressions.ShapeRef;
import com.belvovio.metadata.internal.core.engine.render.internal.expressions.ExpressionNode;
import com.belvovio.metadata.internal.core.engine.render.internal.format.PositionSource;
import com.belvovio.metadata.internal.core.engine.render.ms.System.MathUtil;
import com.belvovio.metadata.internal.core.engine.render.internal.convert.ByteConverter;

/**
 * Shape position calculator based on anchor sizes
 */
public class AnchorPositionCalculator {
    private ContextSource contextSource;
    private ShapeRef layoutTarget;
    private Size2 originalSize = new Size2();
    private Layout resultBounds = new Layout();
    /**
     * Stays (-1, -1) only until the constructor's layout pass replaces it.
     */
    private Size2 resultSize = new Size2(-1, -1);
    private boolean mirrored;

    /**
     * Initializes a new instance of the AnchorPositionCalculator class.
     *
     * @param contextSource The ContextSource object which contains all the settings.
     * @param layoutTarget The shape reference used to evaluate the settings.
     * @param containerSize The original size of the content.
     */
    public AnchorPositionCalculator(ContextSource contextSource, ShapeRef layoutTarget, Size2 containerSize) {
        this.contextSource = contextSource;
        this.layoutTarget = layoutTarget;
        containerSize.copyTo(this.originalSize);
        // The whole layout is computed once here. The getters only return the results of this
        // pass.
        this.calculateLayout();
    }

    /**
     * Recalculates the new shape layout box.
     */
    protected final void calculateLayout() {
        // -1 marks a dimension that is not set, and every step below tests for it.
        int anchorHeight = -1;
        int anchorWidth = -1;

        // setting anchor height
        ExpressionNode heightExpression = contextSource.getHeightSource().getValue(layoutTarget).getExpression();
        // Expressions of kind 9 are never evaluated, here or anywhere else in this class.
        if (heightExpression.getKind() != 9) {
            anchorHeight = heightExpression.evaluate(layoutTarget);
        }

        ExpressionNode minHeightExpression = contextSource.getHeightSource().getMinimum(layoutTarget).getExpression();
        // The minimum is used only when no value was obtained above.
        if (anchorHeight == -1 && minHeightExpression.getKind() != 9) {
            anchorHeight = minHeightExpression.evaluate(layoutTarget);
        }

        // setting anchor width
        ExpressionNode widthExpression = contextSource.getWidthSource().getValue(layoutTarget).getExpression();
        if (widthExpression.getKind() != 9) {
            anchorWidth = widthExpression.evaluate(layoutTarget);
        }

        ExpressionNode minWidthExpression = contextSource.getWidthSource().getMinimum(layoutTarget).getExpression();
        if (anchorWidth == -1 && minWidthExpression.getKind() != 9) {
            anchorWidth = minWidthExpression.evaluate(layoutTarget);
        }

        // Stays -1 when the mode gives no explicit size, so that computeFittedSize derives it from
        // the other dimension.
        int resultWidth = -1;
        int resultHeight = -1;
        boolean useScaling = false;

        // width mode
        ExpressionNode widthNode = contextSource.getWidthMode();
        // Kinds 125, 187 and 188 take the anchor width and turn on scaling. Kind 125 takes it
        // whenever it is known, 187 only when the original width is larger, and 188 only when it
        // is smaller. Any other kind is evaluated as the width itself, without scaling.
        if (widthNode.getKind() != 9) {
            switch (widthNode.getKind()) {
                case 125:
                    if (anchorWidth != -1) {
                        resultWidth = anchorWidth;
                    }
                    useScaling = true;
                    break;
                case 187:
                    if (anchorWidth != -1 && this.originalSize.getWidth() > anchorWidth) {
                        resultWidth = anchorWidth;
                    }
                    useScaling = true;
                    break;
                case 188:
                    if (anchorWidth != -1 && this.originalSize.getWidth() < anchorWidth) {
                        resultWidth = anchorWidth;
                    }
                    useScaling = true;
                    break;
                default:
                    resultWidth = widthNode.evaluate(layoutTarget);
                    break;
            }
        }

        // height mode
        ExpressionNode heightNode = contextSource.getHeightMode();
        // Same rules as the width mode. Scaling turned on by either mode applies to both
        // dimensions.
        if (heightNode.getKind() != 9) {
            switch (heightNode.getKind()) {
                case 125:
                    if (anchorHeight != -1) {
                        resultHeight = anchorHeight;
                    }
                    useScaling = true;
                    break;
                case 187:
                    if (anchorHeight != -1 && this.originalSize.getHeight() > anchorHeight) {
                        resultHeight = anchorHeight;
                    }
                    useScaling = true;
                    break;
                case 188:
                    if (anchorHeight != -1 && this.originalSize.getHeight() < anchorHeight) {
                        resultHeight = anchorHeight;
                    }
                    useScaling = true;
                    break;
                default:
                    resultHeight = heightNode.evaluate(layoutTarget);
                    break;
            }
        }

        // setting source size
        Size2 containerSize = new Size2();
        if (useScaling) {
            // With scaling, the original size is first clamped to the anchor limits. Otherwise it
            // is used unchanged.
            this.computeScaledSize(this.originalSize.copy()).copyTo(containerSize);
        } else {
            this.originalSize.copyTo(containerSize);
        }

        // compute fitted size
        Size2 resultShapeSize = this.computeFittedSize(resultWidth, resultHeight, containerSize.copy()).copy();

        int resultingWidth = resultShapeSize.getWidth();
        int resultingHeight = resultShapeSize.getHeight();

        // clamping result sizes
        if (anchorWidth == -1) {
            // An unset anchor dimension takes the fitted size, clamped to the anchor limits.
            anchorWidth = this.clampToAnchors(resultingWidth, contextSource.getWidthSource(), contextSource.getWidthMode());
        }

        if (anchorHeight == -1) {
            anchorHeight = this.clampToAnchors(resultingHeight, contextSource.getHeightSource(), contextSource.getHeightMode());
        }

        this.mirrored = false;
        // Only flip kinds 42 and 57 mirror. Every other value leaves mirrored false.
        switch (contextSource.getFlipMode()) {
            case 42:
            case 57:
                this.mirrored = true;
                break;
        }

        // horizontal alignment offset
        int alignedXPosition = this.computeHorizontalOffset(anchorWidth, resultingWidth);

        // vertical alignment offset
        int alignedYPosition = this.computeVerticalOffset(anchorHeight, resultingHeight);

        // The anchor size is reported as the result size, while the bounds carry the fitted shape
        // size offset inside it. Alignment above must follow the clamping because it uses the
        // anchor size.
        this.resultSize = new Size2(anchorWidth, anchorHeight);

        // setting position and size
        Layout.fromRectangle(new Rectangle2(alignedXPosition, alignedYPosition, resultingWidth, resultingHeight)).storeTo(resultBounds);
    }

    // computes clamped size
    private int clampToAnchors(int value, PositionSource anchor, ExpressionNode relOp) {
        // Kind 187 disables the minimum and 188 disables the maximum. The maximum is applied
        // first, so the minimum wins on conflict: value 50 with max 40 and min 45 gives 45. Bounds
        // of -1 are ignored.
        boolean allowLowerBounds = relOp.getKind() != 187;
        boolean allowUpperBounds = relOp.getKind() != 188;

        ExpressionNode maxExpression = anchor.getMaximum(layoutTarget).getExpression();
        if (maxExpression.getKind() != 9) {
            int maxAnchorValue = maxExpression.evaluate(layoutTarget);
            if (maxAnchorValue != -1 && allowUpperBounds) {
                value = MathUtil.min(value, maxAnchorValue);
            }
        }

        ExpressionNode minExpression = anchor.getMinimum(layoutTarget).getExpression();
        if (minExpression.getKind() != 9) {
            int minAnchorValue = minExpression.evaluate(layoutTarget);
            if (minAnchorValue != -1 && allowLowerBounds) {
                value = MathUtil.max(value, minAnchorValue);
            }
        }

        return value;
    }

    // Returns scaled shape size (not fitted)
    private Size2 computeScaledSize(Size2 size) {
        Size2 scaledSize = new Size2(size.getWidth(), size.getHeight());

        int scaledWidth = this.clampToAnchors(size.getWidth(), this.contextSource.getWidthSource(), this.contextSource.getWidthMode());
        int scaledHeight = this.clampToAnchors(size.getHeight(), this.contextSource.getHeightSource(), this.contextSource.getHeightMode());

        // preserve aspect logic
        if (this.contextSource.getScaleMode() == 154) {
            double horizontalScale = scaledWidth / (double) size.getWidth();
            double verticalScale = scaledHeight / (double) size.getHeight();

            // The aspect ratio follows the smaller scale. For example, 200 x 100 clamped to 100 x
            // 100 gives scales of 0.5 and 1, so the width is 100 and the height comes from 0.5 ×
            // 100.
            if (horizontalScale < verticalScale) {
                // we should align by width here and scale height accordingly
                scaledSize.setWidth(scaledWidth);
                scaledSize.setHeight(ByteConverter.af(horizontalScale * size.getHeight(), 14));
            } else if (horizontalScale > verticalScale) {
                // we should align by height here and scale width accordingly
                scaledSize.setWidth(ByteConverter.af(verticalScale * size.getWidth(), 14));
                scaledSize.setHeight(scaledHeight);
            } else {
                scaledSize.setWidth(scaledWidth);
                scaledSize.setHeight(scaledHeight);
            }
        } else {
            scaledSize.setWidth(scaledWidth);
            scaledSize.setHeight(scaledHeight);
        }

        return scaledSize;
    }

    // Returns fitted shape size
    private Size2 computeFittedSize(int resultWidth, int resultHeight, Size2 size) {
        // When both dimensions are given and the scale mode is not 154, both are returned
        // unchanged.
        Size2 fittedSize = new Size2(resultWidth, resultHeight);

        // a missing dimension is fitted by the specified one; with scale mode 154 both are fitted keeping the aspect ratio
        if (this.contextSource.getScaleMode() == 154 || resultWidth == -1 || resultHeight == -1) {
            // When both are missing, the source size is kept.
            if (resultWidth == -1 && resultHeight == -1) {
                // getting original dimensions
                fittedSize.setWidth(size.getWidth());
                fittedSize.setHeight(size.getHeight());
            } else if (resultWidth == -1) {
                // calculating width from height
                if (size.getHeight() == 0) {
                    // A zero source dimension gives 0 instead of dividing by zero.
                    fittedSize.setWidth(0);
                } else {
                    // Keeps the aspect ratio: a 200 x 100 source with height 50 gives a width from
                    // 50 × 200 / 100 = 100.
                    fittedSize.setWidth(ByteConverter.af(resultHeight * (double) size.getWidth() / (double) size.getHeight(), 14));
                }
            } else if (resultHeight == -1) {
                // calculating height from width
                if (size.getWidth() == 0) {
                    fittedSize.setHeight(0);
                } else {
                    fittedSize.setHeight(ByteConverter.af(resultWidth * (double) size.getHeight() / (double) size.getWidth(), 14));
                }
            } else {
                if (size.getWidth() == 0 || size.getHeight() == 0) {
                    fittedSize.setWidth(0);
                    fittedSize.setHeight(0);
                } else {
                    // With both given, only the dimension with the larger scale is reduced. Equal
                    // scales keep both requested values.
                    double horizontalScale = resultWidth / (double) size.getWidth();
                    double verticalScale = resultHeight / (double) size.getHeight();

                    if (horizontalScale < verticalScale) {
                        // we should align by width here and scale height accordingly
                        fittedSize.setHeight(ByteConverter.af(horizontalScale * size.getHeight(), 14));
                    } else if (horizontalScale > verticalScale) {
                        // we should align by height here and scale width accordingly
                        fittedSize.setWidth(ByteConverter.af(verticalScale * size.getWidth(), 14));
                    }
                }
            }
        }

        return fittedSize;
    }

    /**
     * Gets the computed horizontal offset.
     *
     * @param availableWidth The available width.
     * @param resultWidth The resulting width of the shape.
     * @return The computed horizontal offset.
     */
    public final int computeHorizontalOffset(int availableWidth, int resultWidth) {
        int alignedXPosition = 0;
        switch (contextSource.getHorizontalAlignment()) {
            case 23:
                // Offsets are measured from the start of the available width. Available 300 and
                // result 100 give 100 for kind 23, 200 for kind 39 and 0 for any other kind. The
                // division truncates, and a result wider than the space gives a negative offset.
                alignedXPosition = (availableWidth - resultWidth) / 2;
                break;
            case 39:
                alignedXPosition = availableWidth - resultWidth;
                break;
        }
        return alignedXPosition;
    }

    /**
     * Gets the computed vertical offset.
     *
     * @param availableHeight The available height.
     * @param resultHeight The resulting height of the shape.
     * @return The computed vertical offset.
     */
    public final int computeVerticalOffset(int availableHeight, int resultHeight) {
        int alignedYPosition = 0;
        switch (contextSource.getVerticalAlignment()) {
            case 3:
                // Same arithmetic as the horizontal case, with kind 3 taking the full difference
                // and kind 23 half of it.
                alignedYPosition = availableHeight - resultHeight;
                break;
            case 23:
                alignedYPosition = (availableHeight - resultHeight) / 2;
                break;
        }
        return alignedYPosition;
    }

    /**
     * Gets the bounds (aligned rectangle).
     *
     * @return The aligned rectangle.
     */
    public final Layout getResultBounds() {
        return resultBounds;
    }

    /**
     * Gets result shape size.
     *
     * @return The result shape size.
     */
    public final Size2 getResultSize() {
        return this.resultSize;
    }

    /**
     * Gets a flag indicating whether the content has to be mirrored
     *
     * @return true if the content has to be mirrored.
     */
    public final boolean isMirrored() {
        return this.mirrored;
    }
}
