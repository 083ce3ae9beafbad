/*
 * Holds a gradient fill's mode, angle, spread, style, preset, bounds, transform and color stops,
 * and counts changes in a version number that getVersion combines with the stops' and transform's
 * own versions. Setters and the two load paths write the fields. A preset index picks one of five
 * fixed bound-and-matrix layouts, and setBounds maps bounds back to a preset. toColorStops turns
 * the stops into a position-to-color map, padding the end positions and, for plain two-stop or
 * mirrored three-stop gradients, adding intermediate stops interpolated after raising channels to
 * the power 2.2. equals compares against a PathStyle.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.OrderedMap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import java.util.Iterator;

final class GradientFill {
    /**
     * The constructor starts mode, spread, style and preset at -1 and angle at NaN; a preset of -1
     * means setPreset and loadSource leave bounds and transform as they are.
     */
    private int mode;
    private float angle;
    private byte spread;
    private byte style;
    private int preset;
    private final TransformState transform;
    private Bounds bounds = new Bounds();
    private GradientStops stops;
    /**
     * Local change counter raised by bumpVersion; getVersion adds it to the stops' and transform's
     * versions.
     */
    private long version;
    /**
     * OFFSETS[i] and WEIGHTS[i] pair up: toColorStops puts an extra stop OFFSETS[i] from an end,
     * colored WEIGHTS[i] of the way toward the other color in the raised space.
     */
    private static final float[] OFFSETS = new float[] {0.05F, 0.1F, 0.2F, 0.3F, 0.4F};
    private static final float[] WEIGHTS = new float[] {0.014F, 0.033F, 0.096F, 0.2F, 0.333F};
    /**
     * One row per preset 0 to 4: the first two values build the bounds, the last four go to
     * transform.setMatrix; the leading pairs are what updatePreset maps back to the same index.
     */
    private static final float[][] PRESET_BOUNDS = new float[][] {new float[] {0F, 0F, -1F, -1F, 2F, 2F}, new float[] {1F, 0F, 0F, -1F, 2F, 2F}, new float[] {0F, 1F, -1F, 0F, 2F, 2F}, new float[] {1F, 1F, 0F, 0F, 2F, 2F}, new float[] {0.5F, 0.5F, 0F, 0F, 1F, 1F}};

    GradientFill(GradientStops stops, TransformState transform) {
        this.stops = stops;
        this.transform = transform;
        this.bounds = new Bounds(AxisLayoutResult.START_POINT.copy(), AxisLayoutResult.END_POINT.copy());
        this.mode = -1;
        this.angle = Float.NaN;
        this.spread = -1;
        this.style = -1;
        this.preset = -1;
    }

    final Bounds getBounds() {
        return this.bounds;
    }

    /**
     * Writes into the existing Bounds object rather than replacing it, then re-derives the preset;
     * with updatePreset's own bump the version rises by two.
     */
    final void setBounds(Bounds value) {
        value.copyTo(this.bounds);
        this.updatePreset();
        this.bumpVersion();
    }

    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int value) {
        this.mode = value;
        this.bumpVersion();
    }

    public final int getPreset() {
        return this.preset;
    }

    /**
     * Nothing happens when the value is unchanged. Any value other than -1 indexes PRESET_BOUNDS,
     * so it must be 0 to 4; this replaces the Bounds object, so one obtained earlier from
     * getBounds no longer reflects the fill.
     */
    public final void setPreset(int value) {
        if (this.preset != value) {
            this.preset = value;
            if (this.preset != -1) {
                int index = this.preset - 0;
                this.bounds = new Bounds(GradientFill.PRESET_BOUNDS[index][0], GradientFill.PRESET_BOUNDS[index][1], 0F, 0F);
                this.transform.setMatrix(new Bounds(GradientFill.PRESET_BOUNDS[index][2], GradientFill.PRESET_BOUNDS[index][3], GradientFill.PRESET_BOUNDS[index][4], GradientFill.PRESET_BOUNDS[index][5]));
            }
            this.bumpVersion();
        }
    }

    public final float getAngle() {
        return this.angle;
    }

    public final void setAngle(float value) {
        // Java's % keeps the sign, so -90 stays -90 and then becomes 270, while 450 becomes 90;
        // the result lies in 0 up to below 360.
        float normalized = value % 360F;
        if (normalized < 0F) {
            normalized += 360F;
        }

        this.angle = normalized;
        this.bumpVersion();
    }

    public final byte getSpread() {
        return this.spread;
    }

    public final void setSpread(byte value) {
        this.spread = value;
        this.bumpVersion();
    }

    public final byte getStyle() {
        return this.style;
    }

    public final void setStyle(byte value) {
        this.style = value;
        this.bumpVersion();
    }

    /**
     * The holder must be a GradientStops or the cast throws; the own counter is not bumped, though
     * getVersion reads the new stops' version.
     */
    final void attachStops(StopHolder stops) {
        StopHolder stopHolder = stops;
        this.stops = (GradientStops) stopHolder;
    }

    /**
     * Same as load but also counted as a change; load alone leaves this object's counter
     * untouched.
     */
    final void setFrom(GradientSnapshot snapshot) {
        this.load(snapshot);
        this.bumpVersion();
    }

    /**
     * Copies every scalar field, loads the transform, copies the bounds into the existing object,
     * then rebuilds the stop list by copying each snapshot stop into a fresh stop from addStop.
     * The preset is stored as given, without reapplying its bounds or matrix.
     */
    final void load(GradientSnapshot snapshot) {
        this.mode = snapshot.getMode();
        this.angle = snapshot.getAngle();
        this.spread = snapshot.getSpread();
        this.style = snapshot.getStyle();
        this.preset = snapshot.getPreset();
        this.transform.load(snapshot.getTransform());
        snapshot.getBounds().copyTo(this.bounds);
        this.stops.clearStops();
        Iterator enumerator = snapshot.getStops().iterator();
        try {
            while (enumerator.hasNext()) {
                ColorStop current = (ColorStop) enumerator.next();
                ColorStop colorStop = (ColorStop) this.stops.addStop();
                colorStop.copyFrom(current);
            }
        } finally {
            if (TypeConverter.isIterator(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    /**
     * The source's spread flag becomes 1 or 0 and its stops are appended after clear. The preset
     * is read after the stops and, unless -1, replaces bounds and transform matrix as in
     * setPreset, even when unchanged; bounds are otherwise not copied.
     */
    final void loadSource(GradientSource source) {
        this.mode = source.getMode();
        this.angle = source.getAngle();
        this.spread = source.hasSpread() ? (byte) 1 : (byte) 0;
        this.style = source.getStyle();
        this.stops.clear();
        Iterator enumerator = source.getGradientStops().iterator();
        try {
            while (enumerator.hasNext()) {
                GradientStop2 current = (GradientStop2) enumerator.next();
                ColorStop colorStop = (ColorStop) this.stops.appendStop();
                colorStop.copyFrom(current);
            }
        } finally {
            if (TypeConverter.isIterator(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
        this.preset = source.getPreset();
        if (this.preset != -1) {
            int index = this.preset - 0;
            this.bounds = new Bounds(GradientFill.PRESET_BOUNDS[index][0], GradientFill.PRESET_BOUNDS[index][1], 0F, 0F);
            this.transform.setMatrix(new Bounds(GradientFill.PRESET_BOUNDS[index][2], GradientFill.PRESET_BOUNDS[index][3], GradientFill.PRESET_BOUNDS[index][4], GradientFill.PRESET_BOUNDS[index][5]));
        }
        this.bumpVersion();
    }

    /**
     * Returns null for fewer than two stops. Otherwise keys the map by position, keeping the first
     * color seen at each position, and remembers the color of the highest-positioned stop, with a
     * later stop winning a tie.
     */
    final OrderedMap<Float, ColorValue> toColorStops(Calendar2 calendar) {
        OrderedMap stops;
        int num;
        if (this.stops.size() < 2) {
            stops = null;
        } else {
            stops = new OrderedMap();
            float lastPosition = -1F;
            ColorFormat lastColor = null;
            Iterator enumerator = this.stops.iterator();
            try {
                while (enumerator.hasNext()) {
                    ColorStop stop = (ColorStop) enumerator.next();
                    if (!stops.containsKey(Float.valueOf(stop.getPosition()))) {
                        stops.addItem(Float.valueOf(stop.getPosition()), ((ColorFormat) stop.getColor()).toColorValue(calendar));
                    }

                    if (stop.getPosition() >= lastPosition) {
                        lastPosition = stop.getPosition();
                        lastColor = (ColorFormat) stop.getColor();
                    }
                }
            } finally {
                if (TypeConverter.isIterator(enumerator, Disposable.class)) {
                    ((Disposable) enumerator).dispose();
                }
            }
            // If the last key is below 1, a stop at 1 repeats the highest stop's color, e.g. stops
            // at 0 and 0.6 gain a third at 1 with the 0.6 color.
            if ((Float) stops.getKeys().get_Item(stops.size() - 1) < 1F) {
                stops.addItem(Float.valueOf(1F), lastColor.toColorValue(calendar));
            }
            // One key remains only when all stops share a position of 1 or more, e.g. two stops
            // both at 1; the same color is then added at 0.
            if (stops.size() == 1) {
                stops.addItem(Float.valueOf(0F), stops.getValues().get_Item(0));
            }
            // Exactly two stops at 0 and 1 with different colors (the size checks on this.stops
            // exclude maps padded above): ten stops are added at 0.05/0.95, 0.1/0.9 and so on. For
            // red going from 0 to 1, the stop at 0.05 gets 0.014 to the power 1/2.2, about 0.144,
            // and the one at 0.95 about 0.994.
            if (this.stops.size() == 2 && stops.size() == 2 && ((Float) stops.getKeys().get_Item(0)).floatValue() == 0F && ((Float) stops.getKeys().get_Item(1)).floatValue() == 1F) {
                RgbFloat start = (RgbFloat) stops.getValues().get_Item(0);
                RgbFloat end = (RgbFloat) stops.getValues().get_Item(1);
                if (!end.sameAs(start)) {
                    float startRed = GradientFill.transformGamma(start.red);
                    float startGreen = GradientFill.transformGamma(start.green);
                    float startBlue = GradientFill.transformGamma(start.blue);
                    float startAlpha = GradientFill.transformGamma(start.alpha);
                    float endRed = GradientFill.transformGamma(end.red);
                    float endGreen = GradientFill.transformGamma(end.green);
                    float endBlue = GradientFill.transformGamma(end.blue);
                    float endAlpha = GradientFill.transformGamma(end.alpha);
                    stops.ensureCapacity(2 + GradientFill.WEIGHTS.length * 2);
                    for (int i = 0; i < GradientFill.WEIGHTS.length; i++) {
                        stops.addItem(Float.valueOf(GradientFill.OFFSETS[i]), new RgbFloat(GradientFill.resetGamma(startRed + (endRed - startRed) * GradientFill.WEIGHTS[i]), GradientFill.resetGamma(startGreen + (endGreen - startGreen) * GradientFill.WEIGHTS[i]), GradientFill.resetGamma(startBlue + (endBlue - startBlue) * GradientFill.WEIGHTS[i]), GradientFill.resetGamma(startAlpha + (endAlpha - startAlpha) * GradientFill.WEIGHTS[i])));
                        stops.addItem(Float.valueOf(1F - GradientFill.OFFSETS[i]), new RgbFloat(GradientFill.resetGamma(startRed + (endRed - startRed) * (1F - GradientFill.WEIGHTS[i])), GradientFill.resetGamma(startGreen + (endGreen - startGreen) * (1F - GradientFill.WEIGHTS[i])), GradientFill.resetGamma(startBlue + (endBlue - startBlue) * (1F - GradientFill.WEIGHTS[i])), GradientFill.resetGamma(startAlpha + (endAlpha - startAlpha) * (1F - GradientFill.WEIGHTS[i]))));
                    }
                }
            } else if (this.stops.size() == 3 && stops.size() == 3 && ((RgbFloat) stops.getValues().get_Item(0)).sameAs((RgbFloat) stops.getValues().get_Item(2)) && ((Float) stops.getKeys().get_Item(0)).floatValue() == 0F && ((Float) stops.getKeys().get_Item(2)).floatValue() == 1F) {
                // Equal colors at 0 and 1 with a different middle: twenty stops are added, the
                // two-stop pattern applied on each side of the middle and scaled to that side's
                // width. With the middle at 0.4 and i = 0, stops fall at 0.02 and 0.97 (weight
                // 0.014) and at 0.38 and 0.43 (weight 0.986).
                RgbFloat edge = (RgbFloat) stops.getValues().get_Item(0);
                RgbFloat middle = (RgbFloat) stops.getValues().get_Item(1);
                if (!middle.sameAs(edge)) {
                    float edgeRed = GradientFill.transformGamma(edge.red);
                    float edgeGreen = GradientFill.transformGamma(edge.green);
                    float edgeBlue = GradientFill.transformGamma(edge.blue);
                    float edgeAlpha = GradientFill.transformGamma(edge.alpha);
                    float middleRed = GradientFill.transformGamma(middle.red);
                    float middleGreen = GradientFill.transformGamma(middle.green);
                    float middleBlue = GradientFill.transformGamma(middle.blue);
                    float middleAlpha = GradientFill.transformGamma(middle.alpha);
                    stops.ensureCapacity(2 + GradientFill.WEIGHTS.length * 2);
                    float middlePosition = (Float) stops.getKeys().get_Item(1);
                    for (int i = 0; i < GradientFill.WEIGHTS.length; i++) {
                        stops.addItem(Float.valueOf(middlePosition * GradientFill.OFFSETS[i]), new RgbFloat(GradientFill.resetGamma(edgeRed + (middleRed - edgeRed) * GradientFill.WEIGHTS[i]), GradientFill.resetGamma(edgeGreen + (middleGreen - edgeGreen) * GradientFill.WEIGHTS[i]), GradientFill.resetGamma(edgeBlue + (middleBlue - edgeBlue) * GradientFill.WEIGHTS[i]), GradientFill.resetGamma(edgeAlpha + (middleAlpha - edgeAlpha) * GradientFill.WEIGHTS[i])));
                        stops.addItem(Float.valueOf(middlePosition * (1F - GradientFill.OFFSETS[i])), new RgbFloat(GradientFill.resetGamma(edgeRed + (middleRed - edgeRed) * (1F - GradientFill.WEIGHTS[i])), GradientFill.resetGamma(edgeGreen + (middleGreen - edgeGreen) * (1F - GradientFill.WEIGHTS[i])), GradientFill.resetGamma(edgeBlue + (middleBlue - edgeBlue) * (1F - GradientFill.WEIGHTS[i])), GradientFill.resetGamma(edgeAlpha + (middleAlpha - edgeAlpha) * (1F - GradientFill.WEIGHTS[i]))));
                        stops.addItem(Float.valueOf(1F - (1F - middlePosition) * GradientFill.OFFSETS[i]), new RgbFloat(GradientFill.resetGamma(edgeRed + (middleRed - edgeRed) * GradientFill.WEIGHTS[i]), GradientFill.resetGamma(edgeGreen + (middleGreen - edgeGreen) * GradientFill.WEIGHTS[i]), GradientFill.resetGamma(edgeBlue + (middleBlue - edgeBlue) * GradientFill.WEIGHTS[i]), GradientFill.resetGamma(edgeAlpha + (middleAlpha - edgeAlpha) * GradientFill.WEIGHTS[i])));
                        stops.addItem(Float.valueOf(middlePosition + (1F - middlePosition) * GradientFill.OFFSETS[i]), new RgbFloat(GradientFill.resetGamma(edgeRed + (middleRed - edgeRed) * (1F - GradientFill.WEIGHTS[i])), GradientFill.resetGamma(edgeGreen + (middleGreen - edgeGreen) * (1F - GradientFill.WEIGHTS[i])), GradientFill.resetGamma(edgeBlue + (middleBlue - edgeBlue) * (1F - GradientFill.WEIGHTS[i])), GradientFill.resetGamma(edgeAlpha + (middleAlpha - edgeAlpha) * (1F - GradientFill.WEIGHTS[i]))));
                    }
                }
            }
            // Rebuilds the map in the same key order with each RgbFloat converted through
            // toColor().toValue(); every value must be an RgbFloat for the casts to hold.
            OrderedMap newMap = new OrderedMap();
            for (num = 0; num < stops.size(); num++) {
                newMap.addItem(stops.getKeys().get_Item(num), ((RgbFloat) stops.getValues().get_Item(num)).toColor().toValue());
            }
            stops = newMap;
        }
        return stops;
    }

    final long getVersion() {
        // Each version and each sum is kept to its low 32 bits, so the total wraps like unsigned
        // 32-bit addition, e.g. 4294967295 plus 1 gives 0; an increment of any one part changes
        // the result.
        return ((this.version & 4294967295L) + (this.stops.getVersion() & 4294967295L) & 4294967295L) + (this.transform.getVersion() & 4294967295L) & 4294967295L;
    }

    private void bumpVersion() {
        this.version += 1L;
    }

    /**
     * With bottomRight at (0,0), a topLeft of (0,0), (1,0), (0,1), (1,1) or (0.5,0.5) yields
     * preset 0, 1, 2, 3 or 4; anything else yields -1.
     */
    private void updatePreset() {
        AxisLayoutResult point = this.bounds.topLeft.copy();
        if (this.bounds.bottomRight.x != 0F || this.bounds.bottomRight.y != 0F) {
            this.preset = -1;
        } else if (point.x == 0F) {
            if (point.y == 0F) {
                this.preset = 0;
            } else if (point.y == 1F) {
                this.preset = 2;
            } else {
                this.preset = -1;
            }
        } else if (point.x == 1F) {
            if (point.y == 0F) {
                this.preset = 1;
            } else if (point.y == 1F) {
                this.preset = 3;
            } else {
                this.preset = -1;
            }

        } else if (point.x == 0.5F && point.y == 0.5F) {
            this.preset = 4;
        } else {
            this.preset = -1;
        }

        this.bumpVersion();
    }

    /**
     * Raises a channel to 2.2; resetGamma raises it to about 1/2.2, so applying one after the
     * other returns roughly the original value.
     */
    private static float transformGamma(float value) {
        return (float) (MathHelper.pow(value, 2.200000047683716));
    }

    private static float resetGamma(float value) {
        return (float) (MathHelper.pow(value, 0.45454543828964233));
    }

    /**
     * Only PathStyle objects are compared; anything else falls back to Object.equals, meaning
     * identity. Preset and style must match. Style 0 also needs equal angle, spread and mode and
     * pairwise equal stops in order, style 1 or 2 needs nothing more since presets already
     * matched, and other styles are equal at that point.
     */
    @Override
    public boolean equals(Object obj) {
        PathStyle source = TypeConverter.castTo(obj, PathStyle.class);
        if (source == null) {
            return super.equals(obj);
        } else if (this.getPreset() != source.getPreset()) {
            return false;
        } else if (this.style != source.getStyle()) {
            return false;
        } else {
            switch (this.style) {
                case 0:
                    if (this.angle == source.getAngle() && this.spread == source.getSpread()) {
                        if (this.mode == source.getMode() && this.stops.size() == source.getStops().size()) {
                            for (int i = 0; i < this.stops.size(); i++) {
                                if (!this.stops.get(i).equals(source.getStops().get(i))) {
                                    return false;
                                }
                            }
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                case 1:
                case 2:
                    return this.getPreset() == source.getPreset();
                default:
                    return true;
            }
        }
    }

    @Override
    public int hashCode() {
        // Constant for all instances; equality is decided by equals alone.
        return 23456;
    }
}
