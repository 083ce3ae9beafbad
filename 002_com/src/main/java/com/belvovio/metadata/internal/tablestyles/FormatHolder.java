/*
 * Holds one bundle of optional formatting parts: stroke, fill, effect, shape, fill style and text
 * properties, plus a deferred flag. Each short constructor fills only the parts it names, sets the
 * rest to null and passes through the six-part constructor, which sets the flag to false. Only the
 * full constructor can set the flag. Fields are set once, and the class gives no setters, so a
 * holder keeps the references it was built with. Any getter may return null.
 */
package com.belvovio.metadata.internal.tablestyles;

final class FormatHolder {
    private StrokeStyle2 stroke;
    private FillValue fill;
    private EffectProvider effect;
    private ShapeContainer shape;
    private FillStyle3 fillStyle;
    private ShapeTextProperties textProperties;
    private boolean deferred;

    public FormatHolder(StrokeStyle2 stroke, FillValue fill) {
        this(stroke, fill, null, null, null, null);
    }

    public FormatHolder(StrokeStyle2 stroke, FillValue fill, EffectProvider effect) {
        this(stroke, fill, effect, null, null, null);
    }

    public FormatHolder(ShapeContainer shape) {
        this(null, null, null, shape, null, null);
    }

    public FormatHolder(FillStyle3 fillStyle) {
        this(null, null, null, null, fillStyle, null);
    }

    public FormatHolder(ShapeTextProperties textProperties) {
        this(null, null, null, null, null, textProperties);
    }

    /**
     * Adds the deferred flag as false, so every constructor except the seven-argument one leaves
     * the holder not deferred.
     */
    public FormatHolder(StrokeStyle2 stroke, FillValue fill, EffectProvider effect, ShapeContainer shape, FillStyle3 fillStyle, ShapeTextProperties textProperties) {
        this(stroke, fill, effect, shape, fillStyle, textProperties, false);
    }

    /**
     * Stores every argument as given, with no null checks and no copying, so callers share the
     * passed objects with the holder.
     */
    public FormatHolder(StrokeStyle2 stroke, FillValue fill, EffectProvider effect, ShapeContainer shape, FillStyle3 fillStyle, ShapeTextProperties textProperties,
                        boolean deferred) {
        this.stroke = stroke;
        this.fill = fill;
        this.effect = effect;
        this.shape = shape;
        this.fillStyle = fillStyle;
        this.textProperties = textProperties;
        this.deferred = deferred;
    }

    public final StrokeStyle2 getStroke() {
        return this.stroke;
    }

    public final FillValue getFill() {
        return this.fill;
    }

    public final EffectProvider getEffect() {
        return this.effect;
    }

    public final ShapeContainer getShape() {
        return this.shape;
    }

    public final FillStyle3 getFillStyle() {
        return this.fillStyle;
    }

    public final ShapeTextProperties getTextProperties() {
        return this.textProperties;
    }
}
