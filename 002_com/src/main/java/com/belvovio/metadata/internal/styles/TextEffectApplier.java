/*
 * Turns an effects descriptor into font-scaled copies of its paint, style and effects, then draws
 * text runs or single glyph shapes with those effects. Text output is built in a ShapeBuilder in a
 * fixed order: glow, shadow, per-glyph compound shapes, then the reflection inserted at index 0
 * beneath all of these, then inner shadow and finally the text run. Effects are looked up in the
 * effect list by integer keys (1, 5, 6, 7). The shared graphics state and the text paint's style
 * are swapped for a single call and then restored. Horizontal and vertical shifts are computed
 * lazily by rendering a one-character sample run through the same path.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.AffineMatrix;
import com.belvovio.metadata.internal.arabic.internal.BoundsCalculator;
import com.belvovio.metadata.internal.arabic.internal.ColorValue;
import com.belvovio.metadata.internal.core.render.styles.internal.ContourFactory;
import com.belvovio.metadata.internal.arabic.internal.ContourShape;
import com.belvovio.metadata.internal.core.render.styles.internal.DrawTarget;
import com.belvovio.metadata.internal.core.render.styles.internal.FontMetrics;
import com.belvovio.metadata.internal.arabic.internal.GradientGeometry;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.OutlineSource;
import com.belvovio.metadata.internal.arabic.internal.PathList;
import com.belvovio.metadata.internal.core.render.styles.internal.PointItem;
import com.belvovio.metadata.internal.arabic.internal.PointPacker;
import com.belvovio.metadata.internal.arabic.internal.RectF;
import com.belvovio.metadata.internal.arabic.internal.ReferenceSource;
import com.belvovio.metadata.internal.core.render.styles.internal.ShapeBuilder;
import com.belvovio.metadata.internal.arabic.internal.ShapeItem;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.core.render.styles.internal.TextRun;
import com.belvovio.metadata.internal.arabic.internal.TextureSource;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import com.belvovio.metadata.internal.core.render.styles.internal.WarningLog;
import com.belvovio.metadata.internal.core.render.styles.internal.CharMapper;

/**
 * Applies text effects (glow, shadow, reflection, inner shadow) and outline paints to text.
 */
final class TextEffectApplier {
    private FontMetrics fontMetrics;
    private EffectList effectList;
    private PaintStyle paintStyle;
    private TextPaint textPaint;
    private RenderContext renderContext;
    private GraphicsState graphicsState;
    private TextStyle textStyle;
    private boolean effectsDisabled;

    private BoundsCalculator boundsCalculator;

    /**
     * NaN marks "not computed yet"; computeShifts fills this field and verticalShift together, so
     * whichever getter runs first fills both.
     */
    private double horizontalShift = Double.NaN;
    private double verticalShift = Double.NaN;

    private TextEffectApplier(FontMetrics fontMetrics, TextPaint textPaint, PaintStyle paintStyle, EffectList effectList,
                              TextStyle textStyle, RenderContext renderContext, GraphicsState graphicsState,
                              boolean effectsDisabled) {
        this.fontMetrics = fontMetrics;
        this.textPaint = textPaint;
        this.paintStyle = paintStyle;
        this.effectList = effectList;
        this.renderContext = renderContext;
        this.graphicsState = graphicsState;
        this.textStyle = textStyle;
        this.effectsDisabled = effectsDisabled;
    }

    /**
     * Builds an applier from the effect descriptor, scaling the effects to the font.
     */
    public static TextEffectApplier create(FontMetrics fontMetrics, RenderContext renderContext, EffectsDescriptor effectsDescriptor) {
        // Each effect is added only when the descriptor has it and it is not empty, so the list
        // may stay empty and renderWithEffects can then return early.
        EffectList effects = new EffectList();
        TextPaint applierPaint = scaleFill(effectsDescriptor.getTextPaint(), true);
        PaintStyle paintStyle = prepareStyle(effectsDescriptor.getPaintStyle());

        if (effectsDescriptor.getShadowEffect() != null && !effectsDescriptor.getShadowEffect().isEmpty()) {
            effects.add(scaleShadow(effectsDescriptor.getShadowEffect(), fontMetrics, true));
        }

        if (effectsDescriptor.getGlowEffect() != null && !effectsDescriptor.getGlowEffect().isEmpty()) {
            effects.add(scaleGlow(effectsDescriptor.getGlowEffect(), fontMetrics, true));
        }

        if (effectsDescriptor.getBlurEffect() != null && !effectsDescriptor.getBlurEffect().isEmpty()) {
            effects.add(scaleBlur(effectsDescriptor.getBlurEffect(), fontMetrics, true));
        }

        // This state is owned by the applier and reused by drawShape and createAltPaint, which
        // temporarily change its shape and bounds.
        GraphicsState graphicsState = new GraphicsState(new ChartSeriesInfo(0), renderContext, new IdentityTransform());

        return new TextEffectApplier(fontMetrics, applierPaint, paintStyle, effects, effectsDescriptor.getTextStyle(),
                renderContext, graphicsState, effectsDescriptor.isEffectsDisabled());
    }

    /**
     * Returns a copy of the effect, optionally scaled to the font.
     */
    static ShadowEffect scaleShadow(ShadowEffect source, FontMetrics fontMetrics, boolean scale) {
        if (source == null) {
            return null;
        }
        if (source.isEmpty()) {
            return null;
        }
        // Works on a deep clone, so the descriptor's own effect is never changed by the scaling
        // below.
        ShadowEffect shadowEffect = (ShadowEffect) source.deepClone();
        if (scale) {
            // Scale the effect's metrics to the font.
            shadowEffect.setScaled(true);
            // Distance is divided by 12700, then multiplied by 0.06 and by the font size; for
            // example 127000 at size 20 gives 10 * 0.06 * 20 = 12.
            shadowEffect.setDistance(shadowEffect.getDistance() / 12700.0 * 0.06 * fontMetrics.getSize());
            shadowEffect.setBlurRadius(shadowEffect.getBlurRadius() / 12700.0);
            // Adds descent over height to the start position; for example descent 4 and height 20
            // add 0.2.
            shadowEffect.setStartPosition(shadowEffect.getStartPosition() + fontMetrics.getDescent() / fontMetrics.getHeight());
        }
        return shadowEffect;
    }

    /**
     * Null or empty input gives null. The path is normalized and the scaled flag set even when
     * scale is false; only the radius depends on the flag.
     */
    static GlowEffect scaleGlow(GlowEffect source, FontMetrics fontMetrics, boolean scale) {
        if (source == null || source.isEmpty()) {
            return null;
        }
        GlowEffect glowEffect = (GlowEffect) source.deepClone();
        glowEffect.setScaled(scale);
        glowEffect.setPath(normalizePath(glowEffect.getPath()));
        float fontSize = LayoutEngine.normalizeFontSize(fontMetrics.getSize());
        if (scale) {
            // Radius grows with the 0.7 power of the normalized font size; for example 254000 at
            // size 32 gives 20 / 24 * 11.31, about 9.43.
            glowEffect.setRadius(glowEffect.getRadius() / 12700.0 / 24.0 * Math.pow(fontSize, 0.7));
        }
        return glowEffect;
    }

    /**
     * Returns a LineShape for preset type 9, null for any other preset, and otherwise a scaled
     * clone of the blur effect.
     */
    static EffectBase scaleBlur(BlurEffect blurEffect, FontMetrics fontMetrics, boolean scale) {
        if (blurEffect == null || blurEffect.isEmpty()) {
            return null;
        }
        GeometryPath path = normalizePath(blurEffect.getPath());

        // The radius uses the raw font size, while the distance on the next lines uses the
        // normalized size; both are divided by 12700 and by 20.
        double blurRadius = blurEffect.getBlurRadius() / 12700.0 / 20.0 * Math.pow(fontMetrics.getSize(), 0.7);
        float fontSize = LayoutEngine.normalizeFontSize(fontMetrics.getSize());
        double distance = blurEffect.getDistance() / 12700.0 / 20.0 * Math.pow(fontSize, 0.7);

        if (blurEffect.isPreset()) {
            if (blurEffect.getPresetType() == 9) {
                LineShape line = new LineShape();
                line.setScaled(scale);
                line.setPath(path);
                // The preset line shape uses half the scaled blur radius; when scale is false the
                // unscaled descriptor values are kept.
                line.setBlurRadius(scale ? blurRadius / 2.0 : blurEffect.getBlurRadius());
                line.setDirection(blurEffect.getDirection());
                line.setDistance(scale ? distance : blurEffect.getDistance());
                return line;
            }
            return null;
        }
        BlurEffect blur = (BlurEffect) blurEffect.deepClone();
        blur.setScaled(scale);
        blur.setPath(path);
        blur.setBlurRadius(scale ? blurRadius : blurEffect.getBlurRadius());
        blur.setDistance(scale ? distance : blurEffect.getDistance());
        return blur;
    }

    /**
     * Creates a copy of the paint, optionally scaling its width,
     * and prepares its paint style.
     */
    static TextPaint scaleFill(TextPaint p, boolean scaleWidth) {
        TextPaint result = null;
        if (p != null) {
            result = p.copy();
            if (scaleWidth) {
                double w = result.getWidth() / 12700.0;
                result.setWidth(w);
            }
            PaintStyle style = result.getPaintStyle();
            result.setPaintStyle(prepareStyle(style));
        }
        return result;
    }

    /**
     * Copies the style; for type 5 styles also copies the fill data and normalizes the path.
     */
    static PaintStyle prepareStyle(PaintStyle style) {
        PaintStyle result = null;
        if (style != null) {
            result = style.copy();
            // A type 5 style is cast to SymbolStyle, so any style reporting type 5 must be one.
            // Its fill data is taken from the source only when non-null, so the copy's own value
            // stays otherwise.
            if (result.getType() == 5) {
                if (style.getFillData() != null) {
                    result.setFillData(style.getFillData());
                }
                SymbolStyle ss = (SymbolStyle) result;
                GeometryPath p = ss.getPath();
                GeometryPath cs = normalizePath(p);
                ss.setPath(cs);
            }
        }
        return result;
    }

    /**
     * Returns the empty path for null; otherwise a copy of the path in which every
     * curve segment has been reset.
     */
    static GeometryPath normalizePath(GeometryPath p) {
        if (p == null) {
            return GeometryPath.EMPTY;
        }
        p = p.copy();
        // Only CurveSegment items are reset; safeCast yields null for other item types, which are
        // left unchanged.
        for (DataPoint2 item : p.getItems()) {
            CurveSegment curve = TypeCaster.safeCast(item, CurveSegment.class);
            if (curve != null) {
                curve.reset();
            }
        }
        return p;
    }

    /**
     * Render text with effects. Shorthand overload used when no fill bounds are known.
     */
    public final ShapeItem renderWithEffects(TextRun run) throws Exception {
        return renderWithEffects(run, Float.NaN, Float.NaN);
    }

    /**
     * Returns the shape unchanged when effects are disabled; otherwise wraps a rebuilt glyph in a
     * PathList and passes it through the effect list.
     */
    public final ShapeItem renderGlyph(ContourShape shape) throws Exception {
        if (effectsDisabled) {
            return shape;
        }
        ContourShape glyph = new ContourShape(ContourFactory.create(shape.getGeometry(), shape.getOutline()));
        // Starts from the outline's texture so the glyph keeps it if no new fill texture is
        // produced below.
        if (shape.getOutline() != null && shape.getOutline().getTexture() != null) {
            glyph.setTexture(shape.getOutline().getTexture());
        }

        // Passing 12700 as the input resolution gives a scale factor of 1, so the fill is built on
        // the glyph's own bounds.
        TextureSource textureSource = transformShape(glyph, paintStyle, 12700);
        OutlineSource pen = createScaledPaint(glyph, 12700);

        // The fill and outline are replaced only when the new textures are non-empty, leaving the
        // earlier values in place otherwise.
        if (textureSource != null && !textureSource.isEmpty()) {
            glyph.setTexture(textureSource);
        }

        if (pen != null && pen.getTexture() != null && !pen.getTexture().isEmpty()) {
            glyph.setOutline(pen);
        }

        PathList compound = new PathList();
        compound.add(glyph);

        return (PathList) GlyphProcessor.applyEffects(effectList, compound, renderContext, 1, null, 3, false, false);
    }

    /**
     * Render text with effects; NaN arguments fall back to a zero offset and the run's own width.
     */
    public final ShapeItem renderWithEffects(TextRun run, float boundsWidth, float boundsHeight) throws Exception {
        // A run that needs no effects is returned as is, without copying.
        if (!needsEffects(run)) {
            return run;
        }

        // Paint fill.
        TextureSource textureSource = buildShapePath(run, paintStyle, boundsWidth, boundsHeight);
        // Outline paint.
        OutlineSource pen = createFillPaint(run, boundsWidth, boundsHeight);

        // Empty fill and no outline.
        if (textureSource != null && textureSource.isEmpty() && pen == null) {
            // This branch changes the caller's run in place before returning it.
            run.clearPaint();
            return run;
        }

        // May also set the run's color when the fill is a referenced color, so it must run before
        // the fallback below reads run.getColor().
        ColorValue colorValue = resolveColor(run, textureSource);

        if (textureSource == null) {
            textureSource = new ReferenceSource(run.getColor());
        }

        // Check if there are paints/effects that need compound treatment.
        boolean useCompound = textureSource.getType() != 0
                || pen != null
                || effectList.get(1) != null;

        TextRun runCopy = run;
        // Without compound drawing, only the color may change, so a recolored copy with an empty
        // secondary color replaces the run.
        if (!useCompound && !ColorValue.areEqual(colorValue, run.getColor())) {
            runCopy = recolorWithFallback(run, colorValue, ColorValue.EMPTY);
        }

        // Nothing to compose: the plain or recolored run is returned without a builder.
        if (!useCompound && effectList.size() == 0) {
            return runCopy;
        }

        // Compose the output in a ShapeBuilder: effects first, the text last.
        ShapeBuilder builder = new ShapeBuilder(131072);

        // 1. Glow.
        drawGlow(run, builder);
        // 2. Shadow.
        drawShadow(run, builder);

        // 3. Compound text glyphs.
        if (useCompound) {
            log();
            PathList glyphs = buildGlyphs(run, pen, textureSource, true);
            // When glyph shapes were built, they carry the fill, so the final text run is
            // recolored empty to avoid drawing the fill twice. With no shapes a warning is logged
            // and runCopy keeps its color.
            if (glyphs.size() > 0) {
                builder.add(glyphs);
                runCopy = recolor(run, ColorValue.EMPTY);
            } else {
                log().warn(1, 12,
                        "Gradient effects applied to CFF font text are not supported.");
            }
        }

        // 4. Reflection.
        drawReflection(runCopy, builder);

        // 5. Inner shadow.
        drawInnerShadow(run, builder);

        // 6. The text itself, as a final step.
        builder.add(runCopy);

        return builder;
    }

    /**
     * Reflects everything drawn so far plus a fresh copy of the text, and inserts the result at
     * the front of the target.
     */
    private void drawReflection(TextRun run, DrawTarget target) throws Exception {
        ShadowEffect reflectionEffect = (ShadowEffect) effectList.get(7);
        if (reflectionEffect == null) {
            return;
        }

        // What has been drawn so far, followed by a copy of the text.
        PathList pathList = new PathList();
        pathList.add(target);
        pathList.add(new TextRun(run.getFont(), run.getColor(), run.getSecondaryColor(),
                run.getPosition(), run.getText(), run.getOptions()));

        // Bounds of the text copy.
        RectF layout = getBoundsCalculator().getBounds(pathList.get(pathList.size() - 1));
        GlyphLayout effectRenderer = new GlyphLayout(
                renderContext, layout, 1, null, 3, false, false);
        EffectPipeline reflection = new EffectPipeline(reflectionEffect, effectRenderer);

        // Vertical offset of the reflection: twice the descent, upwards.
        float gap = -run.getFont().getDescent() * 2F;
        PathList reflected = reflection.apply(pathList);
        if (reflected == null) {
            return;
        }
        // A transform is created when missing so the translate below has something to change.
        if (reflected.getTransform() == null) {
            reflected.setTransform(new AffineMatrix());
        }
        reflected.getTransform().translate(0F, gap, 1);
        target.insert(0, reflected);
    }

    private void drawGlow(TextRun run, DrawTarget target) throws Exception {
        GlowEffect glowEffect = (GlowEffect) effectList.get(5);
        if (glowEffect == null) {
            return;
        }
        LayoutEngine renderer = getLayoutEngine();
        ScopeContext scene = getScope();
        target.add(renderer.renderEffect(run, glowEffect, scene));
    }

    private void drawShadow(TextRun run, DrawTarget target) throws Exception {
        BlurEffect shadowEffect = (BlurEffect) effectList.get(6);
        if (shadowEffect == null) {
            return;
        }
        LayoutEngine renderer = getLayoutEngine();
        ScopeContext scene = getScope();
        target.add(renderer.renderEffect(run, shadowEffect, scene));
    }

    /**
     * Renders the key 1 line shadow, then clips each shadow item to the matching text glyph and
     * moves it by the effect offset.
     */
    private void drawInnerShadow(TextRun run, DrawTarget target) throws Exception {
        LineShape lineShadow = (LineShape) effectList.get(1);
        if (lineShadow == null) {
            return;
        }

        ShadowBounds offsets = new ShadowBounds(lineShadow, getScope());
        LayoutEngine renderer = getLayoutEngine();
        ScopeContext scene = getScope();
        PathList shadows = renderer.renderEffect(run, lineShadow, scene);
        ReferenceSource glyphFill = new ReferenceSource(ColorValue.DEFAULT_COLOR);
        log();
        // Text glyphs used as clip shapes for the shadows.
        PathList textGlyphs = buildGlyphs(run, null, glyphFill, false);

        int glyphCount = shadows.size();
        int textCount = textGlyphs.size();
        // No glyph shapes means the glyphs cannot be built for this font, so a warning is logged
        // and nothing is added.
        if (textCount == 0) {
            log().warn(1, 12,
                    "Inner shadow effects applied to CFF font text are not supported.");
            return;
        }

        PathList combined = new PathList();

        // Shadow items and text glyphs are paired by index, so the loop expects at least as many
        // glyphs as shadows.
        for (int i = 0; i < glyphCount; i = i + 1) {
            PathList combinedGlyph = new PathList();
            ContourShape sourceText = TypeCaster.safeCast(
                    textGlyphs.get(i),
                    ContourShape.class);
            combinedGlyph.setClip(sourceText != null ? sourceText.getGeometry() : null);

            // Move the shadow by the effect's offsets.
            PointItem glyphPos = (PointItem) shadows.get(i);
            // The packed position holds x as float bits in its low 32 bits and y unpacked by
            // PointPacker; both are moved by the first offset pair and packed again.
            glyphPos.setPackedPosition(PointPacker.pack(
                    Float.intBitsToFloat((int) glyphPos.getPackedPosition()) + (float) offsets.getOffsetX(0),
                    PointPacker.unpackY(glyphPos.getPackedPosition()) + (float) offsets.getOffsetY(0)));

            combinedGlyph.add(glyphPos);
            if (run.getTransform() != null) {
                combinedGlyph.setTransform(run.getTransform());
            }
            combined.add(combinedGlyph);
        }

        target.add(combined);
    }

    /**
     * The outline paint gets a texture from the text paint's own style over the same box as the
     * fill, or null when createAltPaint gives none.
     */
    private OutlineSource createFillPaint(TextRun run, float boundsWidth, float boundsHeight) throws Exception {
        OutlineSource highlightPaint = createAltPaint();
        if (highlightPaint == null) {
            return null;
        }
        TextureSource texture = buildShapePath(run, textPaint.getPaintStyle(), boundsWidth, boundsHeight);
        highlightPaint.setTexture(texture);
        return highlightPaint;
    }

    private OutlineSource createScaledPaint(ContourShape shape, int dpi) throws Exception {
        OutlineSource pen = createAltPaint();
        if (pen == null) {
            return null;
        }
        TextureSource texture = transformShape(shape, textPaint.getPaintStyle(), 12700);
        pen.setTexture(texture);
        return pen;
    }

    /**
     * Returns null when there is no paint or style, when the style type is 3, or when the width is
     * zero.
     */
    private OutlineSource createAltPaint() throws Exception {
        // Swap in another paint style to create the outline, then restore the original one.
        if (textPaint == null || textPaint.getPaintStyle() == null) {
            return null;
        }
        if (textPaint.getPaintStyle().getType() == 3) {
            return null;
        }
        if (MathUtil.isZero(textPaint.getWidth())) {
            return null;
        }

        PaintStyle textPaintRef = textPaint.getPaintStyle();
        SymbolStyle symbolStyle = new SymbolStyle(GeometryPath.fromColor(ColorValue.OUTLINE_FILL));
        // The swap happens on the shared text paint, so the original style is restored right after
        // the outline is created.
        textPaint.setPaintStyle(symbolStyle);
        OutlineSource outline = textPaint.createOutline(graphicsState, true);
        textPaint.setPaintStyle(textPaintRef);
        return outline;
    }

    private TextureSource buildShapePath(TextRun run, PaintStyle style, float boundsWidth, float boundsHeight) throws Exception {
        if (style == null) {
            return null;
        }
        // NaN width means no offset; for a run at x 100, y 50 with font ascent 15, the first two
        // rectangle arguments become 100 and 35.
        if (Float.isNaN(boundsWidth)) {
            boundsWidth = 0F;
        }
        if (Float.isNaN(boundsHeight)) {
            // The third rectangle argument is boundsHeight, or the run size read as float bits
            // when it is NaN; the fourth is the font height.
            boundsHeight = Float.intBitsToFloat((int) (run.getSize()));
        }
        return drawShape(style, new RectF(Float.intBitsToFloat((int) (run.getPosition())) - boundsWidth,
                PointPacker.unpackY(run.getPosition()) - run.getFont().getAscent(),
                boundsHeight,
                run.getFont().getHeight()));
    }

    private TextureSource transformShape(ContourShape shape, PaintStyle style, int inputDpi) throws Exception {
        if (style == null) {
            return null;
        }
        // The scale is 12700 divided by inputDpi, so 12700 gives 1.0 and 25400 gives 0.5.
        float scale = 12700.0F / inputDpi;
        AffineMatrix matrix = new AffineMatrix();
        matrix.scale(scale, scale, 1);
        return drawShape(style, matrix.transformRect(getBoundsCalculator().getBounds(shape)));
    }

    /**
     * The style builds its texture from the shared state, so the shape and bounds are set only for
     * that call and restored in finally, even when createTexture throws.
     */
    private TextureSource drawShape(PaintStyle style, RectF shapeBounds) throws Exception {
        GraphicsState state = graphicsState;
        ContourShape shape = ContourShape.fromRect(shapeBounds);
        ContourShape prev = state.getShape();
        RectF prevBounds = state.getBounds();
        try {
            state.setShape(shape);
            state.setBounds(shapeBounds);
            return style.createTexture(state);
        } finally {
            state.setShape(prev);
            state.setBounds(prevBounds);
        }
    }

    /**
     * The same color is used as both primary and secondary color.
     */
    private static TextRun recolor(TextRun run, ColorValue color) {
        return recolorWithFallback(run, color, color);
    }

    private static TextRun recolorWithFallback(TextRun run, ColorValue colorValue, ColorValue fallback) {
        // Copies font, position, text, size and options into a new run and carries over the
        // transform, leaving the source run unchanged.
        TextRun newRun = new TextRun(run.getFont(), colorValue, fallback,
                run.getPosition(), run.getText(), run.getSize(), run.getOptions(), run.getRenderOptions());
        newRun.setTransform(run.getTransform());
        return newRun;
    }

    /**
     * Builds one shape per non-space character, placed by advancing x with each character width.
     */
    private static PathList buildGlyphs(TextRun run, OutlineSource pen, TextureSource solidBrush, boolean useOutline) throws Exception {
        PathList result = new PathList();

        CharMapper charMapper = new CharMapper(run.getFont(), run.getText(), false, false);
        float left = Float.intBitsToFloat((int) (run.getPosition()));

        for (int i = 0; i < run.getText().length(); i = i + 1) {
            char ch = run.getText().charAt(i);
            // Spaces produce no shape but still advance x; for widths 6, 3, 6 from x 10, "a b"
            // places 'a' at 10 and 'b' at 19.
            if (ch != ' ') {
                ContourShape shape = new ContourShape(charMapper.getGlyph(ch));
                translateShape(shape, left, PointPacker.unpackY(run.getPosition()));
                shape.setOutline(pen);
                shape.setTexture(solidBrush);
                // Simulated italic and bold are applied before the run transform, so they act in
                // the glyph's untransformed position.
                applyOutlineEffects(result, shape, run, pen, solidBrush, useOutline);
                if (useOutline && run.getTransform() != null) {
                    shape.applyTransform(run.getTransform());
                }

                result.add(shape);
            }

            // Advancing after the check keeps later glyphs in place whether or not the current one
            // was skipped.
            left += run.getFont().getCharWidth(ch);
        }

        return result;
    }

    private static void translateShape(ContourShape shape, float x, float y) {
        AffineMatrix matrix = new AffineMatrix();
        matrix.translate(x, y, 1);
        shape.applyTransform(matrix);
    }

    /**
     * Applies the skew for simulated italic, and for simulated bold thickens the glyph with
     * strokes, possibly adding a wider pen clone to the result.
     */
    private static void applyOutlineEffects(PathList result, ContourShape shape, TextRun run, OutlineSource pen, TextureSource brush, boolean addOutlineClone) throws Exception {
        if (run.getFont().isSimulatedItalic()) {
            shape.applyTransform(run.getSkewTransform());
        }

        // Bold thickening needs a non-empty brush, because that brush may be used as the stroke.
        if (!run.getFont().isSimulatedBold() || brush == null || brush.isEmpty()) {
            return;
        }

        // The bold stroke is 2% of the font size; size 50 gives 1.0.
        float strokeWidth = run.getFont().getSize() * 0.02F;
        if (pen == null) {
            shape.setOutline(new OutlineSource(brush, strokeWidth));
            return;
        }

        float penWidth = pen.getWidth();
        // Needs a non-null outline on the shape; buildGlyphs set it to the pen, which is non-null
        // here.
        shrinkAroundCenter(shape);
        ContourShape cloneShape = shape.copy();

        // With pen width 3 and stroke 1, the glyph gets a pen outline of 2 and the clone one of 4;
        // with a pen of 0.5 the glyph instead gets a brush outline of 0.5.
        if (penWidth > strokeWidth) {
            shape.setOutline(pen.copy());
            shape.getOutline().setWidth(penWidth - strokeWidth);
        } else {
            shape.setOutline(new OutlineSource(brush, strokeWidth - penWidth));
        }

        cloneShape.setOutline(pen.copy());
        cloneShape.getOutline().setWidth(penWidth + strokeWidth);
        if (addOutlineClone && run.getTransform() != null) {
            cloneShape.applyTransform(run.getTransform());
        }
        // The clone is added before buildGlyphs adds the glyph, so the wider pen outline is drawn
        // beneath it.
        result.add(cloneShape);
    }

    // Scales the shape by 0.98 around the center of its stroked bounds.
    private static void shrinkAroundCenter(ContourShape shape) throws Exception {
        // The outline's half width is used to get the stroked bounds of the geometry.
        float halfWidth = shape.getOutline().getWidth() / 2.0F;
        RectF bounds = GradientGeometry.getStrokeBounds(shape.getGeometry(), halfWidth);
        float centerX = bounds.getX() + bounds.getWidth() / 2.0F;
        float centerY = bounds.getY() + bounds.getHeight() / 2.0F;
        AffineMatrix scaleMatrix = new AffineMatrix();
        // Moves the center to the origin, scales, and moves back; for bounds at x 10 and width 20
        // the center x is 20.
        scaleMatrix.translate(-centerX, -centerY, 1);
        scaleMatrix.multiply(new AffineMatrix(0.98F, 0.0F, 0.0F, 0.98F, 0.0F, 0.0F), 1);
        scaleMatrix.translate(centerX, centerY, 1);
        shape.applyTransform(scaleMatrix);
    }

    // Color for the plain text run; a referenced fill color is also applied to the run.
    private static ColorValue resolveColor(TextRun run, TextureSource texture) {
        if (texture == null) {
            return run.getColor();
        }
        ColorValue color = ColorValue.EMPTY;
        // A type 0 texture must be a ReferenceSource; any other non-null texture gives the empty
        // color.
        if (texture.getType() == 0) {
            ReferenceSource referenced = (ReferenceSource) texture;
            color = referenced.getColor();
            run.setColor(color);
        }
        return color;
    }

    /**
     * Effects are skipped when disabled, when the text is empty after stripping, when the render
     * mode is 1, or when the style matches the criteria check.
     */
    private boolean needsEffects(TextRun run) {
        if (effectsDisabled) {
            return false;
        }
        if (!StringUtils.hasText(StringUtils2.strip(run.getText()))) {
            return false;
        }
        if (renderContext.getSettings().getRenderMode() == 1) {
            return false;
        }
        if (PorderSprmWriterHolder.matches(textStyle, (FontCriteria) null)) {
            return false;
        }
        return true;
    }

    public final double getHorizontalShift() throws Exception {
        if (Double.isNaN(horizontalShift)) {
            computeShifts();
        }
        return horizontalShift;
    }

    public final double getVerticalShift() throws Exception {
        if (Double.isNaN(verticalShift)) {
            computeShifts();
        }
        return verticalShift;
    }

    public final boolean hasSolidPaintStyle() {
        if (paintStyle == null) {
            return false;
        }
        return paintStyle.getType() == 1;
    }

    private void computeShifts() throws Exception {
        // The sample is one "." at position 0 in the default color, so its bounds are compared
        // with the bounds of its rendered effects.
        TextRun sample = new TextRun(fontMetrics,
                new ReferenceSource(ColorValue.DEFAULT_COLOR),
                0L, ".", 0F);
        ShapeItem shapes = renderWithEffects(sample);
        RectF sampleBounds = getBoundsCalculator().getBounds(sample);
        RectF renderedBounds = getBoundsCalculator().getBounds(shapes);

        // Only extra space past the left and bottom edges counts; negative differences become 0.
        double leftPad = sampleBounds.getLeft() - renderedBounds.getLeft();
        double bottomPad = renderedBounds.getBottom() - sampleBounds.getBottom();

        // Shifts are fractions of the font height; a rendered left of -3 against a sample left of
        // 0 with height 20 gives 0.15.
        horizontalShift = leftPad > 0.0 ? leftPad / fontMetrics.getHeight() : 0.0;
        verticalShift = bottomPad > 0.0 ? bottomPad / fontMetrics.getHeight() : 0.0;
    }

    private BoundsCalculator getBoundsCalculator() {
        // Created on first use and kept for later bounds queries.
        if (boundsCalculator == null) {
            boundsCalculator = new BoundsCalculator();
        }
        return boundsCalculator;
    }

    private ScopeContext getScope() throws Exception {
        return renderContext.getScope();
    }

    private LayoutEngine getLayoutEngine() {
        return renderContext.getLayoutEngine();
    }

    private WarningLog log() {
        return renderContext.getWarningLog();
    }
}
