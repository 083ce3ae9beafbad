package com.belvovio.metadata.internal.c.a.s.internal.rendering;

import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.c.a.s.internal.convert.ThreadStaticValue;
import com.belvovio.metadata.internal.c.a.s.ms.System.NullableValue;

/**
 * Rendering settings.
 */
public class RenderSettings {
    /**
     * One lazily created default instance per thread, so threads never share a default object.
     */
    private static final ThreadStaticValue<RenderSettings> defaults = new ThreadStaticValue<RenderSettings>(null);
    public SizeF scale = new SizeF(1f, 1f);
    /**
     * Copied from the shared identity value so edits here never touch the shared constant.
     */
    private final ColorValue baseTransform = ColorValue.IDENTITY.copy();
    private final ImageSize defaultCanvasSize = ImageSize.DEFAULT.copy();
    private final ImageSize canvasSize = new ImageSize(1600, 900);
    private NullableValue<Integer> brushIndex = new NullableValue<Integer>();
    private NullableValue<Integer> penIndex = new NullableValue<Integer>();
    private NullableValue<Integer> fontIndex = new NullableValue<Integer>();
    private NullableValue<Integer> colorIndex = new NullableValue<Integer>();
    private NullableValue<Integer> stateIndex = new NullableValue<Integer>();
    private NullableValue<Integer> layerIndex = new NullableValue<Integer>();
    private NullableValue<Integer> clipIndex = new NullableValue<Integer>();

    /**
     * Initializes a new instance of the {@link RenderSettings} class.
     */
    private RenderSettings() {
        // Starts the canvas at the default canvas size, replacing the 1600 by 900 set in the field
        // initializer.
        canvasSize.copyFrom(defaultCanvasSize);
    }

    /**
     * Gets the scale factor.
     */
    public final SizeF getScale() {
        return scale;
    }
    /**
     * Copies in the direction from the argument into this scale, not out of it.
     */
    public final void copyScaleTo(SizeF value) {
        value.copyTo(this.scale);
    }

    /**
     * Initializes a new instance of the {@link RenderSettings} class with base transform.
     *
     * @param baseTransform Base transform.
     */
    public RenderSettings(ColorValue baseTransform) {
        // Runs the private constructor first so the canvas size is seeded before the transform is
        // copied.
        this();
        baseTransform.copyTo(this.baseTransform);
    }

    /**
     * Initializes a new instance of the {@link RenderSettings} class with canvas size.
     *
     * @param defaultCanvasSize Default canvas size.
     */
    public RenderSettings(ImageSize defaultCanvasSize) {
        // This constructor does not chain to the private one, so the canvas size stays at 1600 by
        // 900 here. The call copies into the field from the argument.
        this.defaultCanvasSize.copyFrom(defaultCanvasSize);
    }

    /**
     * Initializes a new instance of the {@link RenderSettings} class with base transform and default canvas size.
     *
     * @param baseTransform     Base transform.
     * @param defaultCanvasSize Default canvas size.
     */
    public RenderSettings(ColorValue baseTransform, ImageSize defaultCanvasSize) {
        // The argument is copied before being copied again into the field, so the caller's object
        // is never aliased.
        this(baseTransform.copy());
        this.defaultCanvasSize.copyFrom(defaultCanvasSize);
    }

    /**
     * Gets the default settings.
     */
    public static RenderSettings getDefault() {
        // The first call on each thread creates and stores the instance; later calls on that
        // thread return the same object.
        RenderSettings settings = defaults.get();
        if (settings == null) {
            defaults.set(new RenderSettings());
            settings = defaults.get();
        }
        return settings;
    }

    /**
     * Gets the base transform.
     */
    public final ColorValue getBaseTransform() {
        return this.baseTransform;
    }

    /**
     * Gets the size of the default canvas.
     */
    public final ImageSize getDefaultCanvasSize() {
        return this.defaultCanvasSize;
    }

    /**
     * Returns the live holder, so changes through it affect these settings; the copy methods below
     * fill a caller's holder instead.
     */
    public final NullableValue<Integer> getBrushIndex() {
        return this.brushIndex;
    }
    public final void copyBrushIndexTo(NullableValue<Integer> value) {
        value.copyFrom(this.brushIndex);
    }

    public final NullableValue<Integer> getPenIndex() {
        return this.penIndex;
    }
    public final void copyPenIndexTo(NullableValue<Integer> value) {
        value.copyFrom(this.penIndex);
    }

    public final NullableValue<Integer> getFontIndex() {
        return this.fontIndex;
    }
    public final void copyFontIndexTo(NullableValue<Integer> value) {
        value.copyFrom(this.fontIndex);
    }

    public final NullableValue<Integer> getColorIndex() {
        return this.colorIndex;
    }
    public final void copyColorIndexTo(NullableValue<Integer> value) {
        value.copyFrom(this.colorIndex);
    }

    public final NullableValue<Integer> getStateIndex() {
        return this.stateIndex;
    }
    public final void copyStateIndexTo(NullableValue<Integer> value) {
        value.copyFrom(this.stateIndex);
    }

    public final NullableValue<Integer> getLayerIndex() {
        return this.layerIndex;
    }
    public final void copyLayerIndexTo(NullableValue<Integer> value) {
        value.copyFrom(this.layerIndex);
    }

    public final NullableValue<Integer> getClipIndex() {
        return this.clipIndex;
    }
    public final void copyClipIndexTo(NullableValue<Integer> value) {
        value.copyFrom(this.clipIndex);
    }
}
