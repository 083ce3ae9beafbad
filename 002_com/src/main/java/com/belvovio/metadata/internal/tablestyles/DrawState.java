/*
 * Holds the mutable drawing settings for a table-style element. These cover two offsets, a
 * rotation, a lighting mode, two color slots, two alpha colors, a camera, a light and a flag set.
 * The component objects arrive through the constructor and are never replaced, so reset and assign
 * change them in place. Every setter, reset and assign call bumps a change counter.
 * computeChecksum folds that counter together with the components' hashes, so a caller can detect
 * edits by comparing two checksums. isCustomized and hasAnyEffect read the lighting mode, color
 * indexes, camera type and light type to decide whether the state departs from its starting
 * values.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.NullableValue;

final class DrawState {
    private double horizontalOffset;
    private double verticalOffset;
    private double rotation;
    /**
     * Starts at -1; isCustomized and hasAnyEffect both treat -1 as no lighting.
     */
    private int lightingMode;
    private final ColorSlot colorA;
    private final ColorSlot colorB;
    private final AlphaColor pointA;
    private final AlphaColor pointB;
    private final CameraSettings camera;
    private final Light light;
    private final DrawFlags flags;
    /**
     * Incremented by markChanged and never reset, so the checksum changes after every edit, even
     * one that writes an unchanged value.
     */
    private long changeCount;
    /**
     * Starts empty; isCustomized fills it on its first call and answers from it afterwards.
     */
    private NullableValue<Boolean> customizedCache = new NullableValue<Boolean>();

    DrawState(ColorSlot colorA, ColorSlot colorB,
              AlphaColor pointA, AlphaColor pointB,
              CameraSettings camera, Light light, DrawFlags flags) {
        this.colorA = colorA;
        this.colorB = colorB;
        this.pointA = pointA;
        this.pointB = pointB;
        this.camera = camera;
        this.light = light;
        this.flags = flags;
        horizontalOffset = 0.0f;
        verticalOffset = 0.0f;
        rotation = 0.0f;
        lightingMode = -1;
    }

    public final double getHorizontalOffset() {
        return horizontalOffset;
    }

    public final void setHorizontalOffset(double value) {
        horizontalOffset = value;
        markChanged();
    }

    public final double getVerticalOffset() {
        return verticalOffset;
    }

    public final void setVerticalOffset(double value) {
        verticalOffset = value;
        markChanged();
    }

    public final double getRotation() {
        return rotation;
    }

    public final void setRotation(double value) {
        rotation = value;
        markChanged();
    }

    public final ColorSource getColorA() {
        return colorA;
    }

    public final ColorSource getColorB() {
        return colorB;
    }

    public final CameraBase getCamera() {
        return camera;
    }

    public final NameMap getLight() {
        return light;
    }

    public final int getLightingMode() {
        return lightingMode;
    }

    public final void setLightingMode(int value) {
        lightingMode = value;
        markChanged();
    }

    final DrawFlags getFlags() {
        return flags;
    }

    /**
     * The answer is computed on the first call and then kept in customizedCache. It is true when
     * either color slot has an index other than -1, or the lighting mode is 0, 1, 2 or above 6.
     * For example, mode 5 with both indexes at -1 gives false, while mode 7 gives true.
     */
    final boolean isCustomized() {
        if (!customizedCache.hasValue()) {
            // Seeding the cache with false makes the following hasValue test true, so the
            // conditions are always evaluated and their result is copied into the cache.
            customizedCache = new NullableValue<Boolean>(Boolean.valueOf(false));
            (customizedCache.hasValue() ? new NullableValue<Boolean>(Boolean.valueOf(
                    customizedCache.cast(boolean.class).booleanValue() ||
                            getColorA().getIndex() != -1 ||
                            getColorB().getIndex() != -1 ||
                            getLightingMode() > -1 && getLightingMode() < 3 ||
                            getLightingMode() > 6))
                    : new NullableValue<Boolean>()).copyTo(customizedCache);
        }

        return customizedCache.getValue().booleanValue();
    }

    /**
     * Lighting counts only when applyLighting is true and the mode is neither -1 nor 14. A camera
     * type or light type other than -1 counts whatever the argument.
     */
    final boolean hasAnyEffect(boolean applyLighting) {
        if ((applyLighting && ((lightingMode != -1) && (lightingMode != 14))))
            return true;
        if (((camera.getCameraType() != -1) || (light.getType() != -1)))
            return true;

        return false;
    }

    /**
     * Restores the flags to DrawFlags.DEFAULT, the color slots to their defaults, the lighting
     * mode to -1 and the offsets and rotation to zero. The camera, light and alpha colors are
     * reset in place.
     */
    final void reset() {
        getFlags().assign(DrawFlags.DEFAULT);
        camera.reset();
        pointA.reset();
        horizontalOffset = 0f;
        rotation = 0f;
        pointB.reset();
        verticalOffset = 0f;
        light.reset();
        lightingMode = -1;
        colorB.assign(ColorSlot.DEFAULT_B);
        colorA.assign(ColorSlot.DEFAULT_A);
        // Counts as a change, so the checksum moves even if the state was already at its defaults.
        markChanged();
    }

    /**
     * Copies every field from the snapshot into the existing components. The alpha colors and
     * light are cast to their concrete types, so the snapshot must return those types.
     */
    final void assign(DrawSnapshot snapshot) {
        getFlags().assign(snapshot.getFlags());
        camera.assign(snapshot.getCamera());
        pointA.assign((AlphaColor) snapshot.getPointA());
        horizontalOffset = snapshot.getHorizontalOffset();
        rotation = snapshot.getRotation();
        pointB.assign((AlphaColor) snapshot.getPointB());
        verticalOffset = snapshot.getVerticalOffset();
        light.assign((Light) snapshot.getLight());
        lightingMode = snapshot.getLightingMode();
        colorB.assign(snapshot.getColorB());
        colorA.assign(snapshot.getColorA());
        markChanged();
    }

    /**
     * Adds changeCount and the seven component hashes as unsigned 32-bit values, masking after
     * each step so the sum wraps modulo 2^32. For example, 0xFFFFFFFF plus 2 gives 1.
     */
    final long computeChecksum() {
        return (((((((changeCount & 0xFFFFFFFFL) + (flags.getStateHash() & 0xFFFFFFFFL) & 0xFFFFFFFFL)
                + (colorA.getHash() & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (colorB.getHash() & 0xFFFFFFFFL) & 0xFFFFFFFFL)
                + (pointA.getHash() & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (pointB.getHash() & 0xFFFFFFFFL) & 0xFFFFFFFFL)
                + (camera.getHash() & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (light.getHash() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
    }

    private void markChanged() {
        changeCount++;
    }


    @Override
    public boolean equals(Object obj) {
        // Any object that converts to DrawStateView can compare equal. Flags and changeCount are
        // not compared, so two states with different edit histories can still be equal.
        DrawStateView that = TypeConverter.castTo(obj, DrawStateView.class);
        if (that == null) {
            return false;
        }
        if (horizontalOffset != that.getHorizontalOffset()) {
            return false;
        }
        if (verticalOffset != that.getVerticalOffset()) {
            return false;
        }
        if (rotation != that.getRotation()) {
            return false;
        }
        if (lightingMode != that.getLightingMode()) {
            return false;
        }
        if (!colorA.equals(that.getColorA())) {
            return false;
        }
        if (!colorB.equals(that.getColorB())) {
            return false;
        }
        if (!pointA.equals(that.getPointA())) {
            return false;
        }
        if (!pointB.equals(that.getPointB())) {
            return false;
        }
        if (!camera.equals(that.getCamera())) {
            return false;
        }
        if (!light.equals(that.getLight())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
