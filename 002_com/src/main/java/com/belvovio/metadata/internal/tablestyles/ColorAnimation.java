/*
 * Animates a shape's fill or stroke color toward the end color as normalized time advances. The
 * constructor chooses the stroke or fill color target once, from the single animated attribute.
 * The first step points the shape's stroke or fill source at the private temporary color value and
 * sets its kind to 1. Every step then writes a color interpolated between that temporary value and
 * the end color into the target, and finish writes the end color directly.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;

final class ColorAnimation extends AnimationBase implements AnimationStep {
    private final boolean isStrokeColor;
    private final ColorValue2 colorTarget;
    public final Rectangle2 owner;
    private boolean firstStep = true;
    private ColorValue tempState = new ColorValue();

    /**
     * True only when the behavior animates exactly one attribute and that attribute is style.color
     * or stroke.color. The constructor reads the attribute at index 0 with no size check, so it
     * depends on this test passing first.
     */
    public static boolean isColorAttribute(AnimationBehavior animation) {
        if (animation.getAttributes().size() == 1) {
            String attrName = animation.getAttributes().get_Item(0).getValue();
            return ("style.color".equals(attrName) || "stroke.color".equals(attrName));
        }

        return false;
    }

    public ColorAnimation(Rectangle2 shape, AnimationBehavior animation) {
        super(animation, shape.getTiming());
        owner = shape;
        isStrokeColor = "stroke.color".equals(animation.getAttributes().get_Item(0).getValue());
        if (isStrokeColor) {
            colorTarget = owner.getStrokeFormat().getStrokeColor().getColorValue();
        } else {
            colorTarget = owner.getFillFormat().getColorValue();
        }

    }

    /// <summary>
    /// Performs animation step.
    /// </summary>
    /// <param name="time">Normalized time value for current step.</param>
    @Override
    public final void step(float time) {
        // The swap to the temporary color value and the kind change happen on the first step only,
        // and the flag stays false afterwards.
        if (firstStep) {
            firstStep = false;
            if (isStrokeColor) {
                ((StrokeModel) owner.getStrokeFormat().getStrokeSource().getStrokeModel()).getStrokeValue().setColorValue(tempState);
                owner.getStrokeFormat().getStrokeColor().setKind((byte) 1);
            } else {
                ((ShapeFormat) owner.getFillFormat().getFill()).getColorTarget().setColorValue(tempState);
                owner.getFillFormat().setKind((byte) 1);
            }
        }
        ((AlphaColor) colorTarget).setColor(interpolate(tempState.toArgb(), endColor.toArgb(), time).toArgb());
    }

    /// <summary>
    /// Forces to finish animation, it should set final animation state.
    /// </summary>
    @Override
    public final void finish() {
        ((AlphaColor) colorTarget).setColor(endColor.toArgb());
    }
}
