/*
 * Draws images into a graphics context by turning placement, units and resolutions into one
 * transform and a temporary clip. fillRectFWithBrush builds the transform and clip region, saves
 * the current clip, installs the new one for a single drawMatrixPoint call, then restores the
 * saved clip. The drawPath* and drawMatrixPoint methods form a chain that fills in default clip,
 * scissor, flag, smoothing and intersection arguments before reaching drawImageClipped or
 * drawImageWithTransform. The fillPie* methods forward to the matching drawGradientRect* method,
 * while the polygon and shape brush fills throw NotSupportedException3. requiresEffects and
 * applyEffects read the effects at indices 1 and 0 of RenderHints; applyEffects applies a color
 * key and a color matrix to a copy of the image's pixels and returns the bytes through a Ref.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.Ref;
import com.belvovio.metadata.internal.imaging2.RenderHints;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Int64Value;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.metadata.internal.c.a.pd.internal.util.UnitConverter;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

class TextGraphics extends GraphicsContext {

    private Integer __tabStops = 3;
    private int alignmentMode = 4;
    private int baseline;

    /**
     * Draws image so that rect, given in imageUnit, lands at the offset (scaleX, scaleY). The
     * result is one transform, bitmapTransform (graphics scale over image resolution, then the
     * placement matrix), plus a clip region cr covering the drawn area. The current clip is saved
     * first, replaced by cr (or cr intersected with it) for the single drawMatrixPoint call, and
     * put back afterwards, so callers see their clip unchanged.
     */
    @Override
    public void fillRectFWithBrush(ImageBase image, float scaleX, float scaleY, RectangleF2 rect, int imageUnit) {
        // A null image fails before any unit lookup or clip change.
        if (image == null) throw new ArgumentNullException3("Value of 'image' cannot be null");
        float imgScale = UnitConverter.convertUnits(1, imageUnit, 1);
        float grScale = UnitConverter.convertUnits(1, this.getUnit(), 1);
        float horScale = UnitConverter.convertLengthPrecise(this.getUnit(), imageUnit, this.getHorizontalScale(), 1);
        float vetScale = UnitConverter.convertLengthPrecise(this.getUnit(), imageUnit, this.getVerticalScale(), 1);
        float invHorScale = UnitConverter.convertLengthPrecise(imageUnit, this.getUnit(), this.getHorizontalScale(), 1);
        float invVerScale = UnitConverter.convertLengthPrecise(imageUnit, this.getUnit(), this.getVerticalScale(), 1);
        float horPixelScale = UnitConverter.convertLengthPrecise(this.getUnit(), 2, this.getHorizontalScale(), 1);

        float verPixelScale = UnitConverter.convertLengthPrecise(this.getUnit(), 2, this.getVerticalScale(), 1);
        float horImagePixelScale = UnitConverter.convertLengthPrecise(imageUnit, 2, this.getHorizontalScale(), 1);
        float verImagePixelScale = UnitConverter.convertLengthPrecise(imageUnit, 2, this.getVerticalScale(), 1);
        // Destination rectangle in unit code 2; its width and height size both the placement
        // matrix and the clip region below.
        RectangleF2 destRect = new RectangleF2(UnitConverter.convertUnits(imageUnit, 2, rect.getX()), UnitConverter.convertUnits(imageUnit, 2, rect.getY()), UnitConverter.convertUnits(imageUnit, 2, rect.getWidth()), UnitConverter.convertUnits(imageUnit, 2, rect.getHeight()));

        // Scale from image pixels into graphics space: the graphics scale divided by the image
        // resolution and by the unit-scale table entry for the graphics unit. For example, a
        // graphics scale equal to the image resolution and a unit scale of 1 gives 1, so the
        // bitmap is not resized.
        double bitmapTransformX = this.getHorizontalScale() / image.getHorizontalResolution() / UnitConverter.getUnitScales()[this.getUnit()];
        double bitmapTransformY = this.getVerticalScale() / image.getVerticalResolution() / UnitConverter.getUnitScales()[this.getUnit()];
        AffineTransform bitmapTransform;
        bitmapTransform = AffineTransform.getScaleInstance(bitmapTransformX, bitmapTransformY);
        float currentHorizontalResolution = image.getHorizontalResolution();
        float currentVerticalResolution = image.getVerticalResolution();
        // Ratios of image resolution to the default DPI; a resolution twice the default gives
        // horScale96 = 2.
        float horScale96 = currentHorizontalResolution / (UnitConverter.getDefaultDpiX());
        float verScale96 = currentVerticalResolution / (UnitConverter.getDefaultDpiY());
        // Graphics scale relative to the default DPI; it equals 1 when the graphics scale is the
        // default DPI, which selects the first adjustment branch below.
        float horScaleAdapted96 = this.getHorizontalScale() / (UnitConverter.getDefaultDpiX());
        float verScaleAdapted96 = this.getVerticalScale() / (UnitConverter.getDefaultDpiY());
        // Image resolution over graphics scale, used by the isScale branch to shrink x and y.
        float horScaleAdapted = currentHorizontalResolution / this.getHorizontalScale();
        float verScaleAdapted = currentVerticalResolution / this.getVerticalScale();

        float x = rect.getX();
        float y = rect.getY();
        //transform rectangle to pixels.
        if (!UnitConverter.isSupportedUnit(this.getUnit())) {
            // For a graphics unit that UnitConverter does not support, the offset is scaled by the
            // graphics scale over the default DPI before it seeds the corner points.
            scaleX *= horScaleAdapted96;
            scaleY *= verScaleAdapted96;
        }

        // Corner points of a rectangle with destRect's size placed at (scaleX, scaleY); together
        // with destRect they build the placement matrix, whose translation is read and overwritten
        // below.
        PointF2 tlPoint = new PointF2(scaleX, scaleY);
        PointF2 trPoint = new PointF2(scaleX + destRect.getWidth(), scaleY);
        PointF2 blPoint = new PointF2(scaleX, scaleY + destRect.getHeight());
        PointF2[] points = new PointF2[]{
                tlPoint,
                trPoint,
                blPoint
        };

        Matrix2 matrix = new Matrix2(destRect, points);

        ClipRegion clip = this.getClip();
        // True only when the image resolution matches the graphics scale on both axes; in that
        // case none of the translation branches below runs and the matrix keeps its translation.
        boolean imageTransformed = UnitConverter.compareFloats(currentHorizontalResolution, this.getHorizontalScale()) == 0 && UnitConverter.compareFloats(currentVerticalResolution, this.getVerticalScale()) == 0;
        // isScale requires a supported image unit and all four DPI ratios to differ from 1.
        boolean isScale = UnitConverter.isSupportedUnit(imageUnit) && UnitConverter.compareDoubles(horScaleAdapted96, 1.0) != 0 && UnitConverter.compareDoubles(verScaleAdapted96, 1.0) != 0
                && UnitConverter.compareDoubles(horScale96, 1.0) != 0 && UnitConverter.compareDoubles(verScale96, 1.0) != 0;
        ClipRegion cr;
        // When resolutions differ and isScale is false, the clip is enlarged by the
        // resolution-to-default-DPI ratio, e.g. a 100-wide destRect with horScale96 = 2 gives a
        // 200-wide clip. Its origin divides the offset by the bitmap scale, so applying
        // bitmapTransform next maps it back onto (scaleX, scaleY).
        if (!imageTransformed && !isScale)
            cr = new ClipRegion(new RectangleF2((float) (scaleX / bitmapTransformX), (float) (scaleY / bitmapTransformY), destRect.getWidth() * horScale96, destRect.getHeight() * verScale96));
        else
            cr = new ClipRegion(new RectangleF2((float) (scaleX / bitmapTransformX), (float) (scaleY / bitmapTransformY), destRect.getWidth(), destRect.getHeight()));
        //transform rectangle.
        cr.transform(Matrix2.fromAffine(bitmapTransform));
        float correctionX = 0;
        float correctionY = 0;
        // Offset left after removing the rectangle's own position (scaled to the default DPI and
        // image unit) and the matrix translation; the last two branches use it as the translation.
        float tempOffsetX = scaleX - rect.getX() * horScaleAdapted96 / imgScale - matrix.getTranslateX();
        float tempOffsetY = scaleY - rect.getY() * verScaleAdapted96 / imgScale - matrix.getTranslateY();
        // Graphics scale at the default DPI with a supported image unit: the translation ends as x
        // - x / horScale96 (x = 100, horScale96 = 2 gives 50), and the clip is shrunk by 1 /
        // horScale96.
        if (!imageTransformed && UnitConverter.compareDoubles(horScaleAdapted96, 1.0) == 0 && UnitConverter.compareDoubles(verScaleAdapted96, 1.0) == 0 && UnitConverter.isSupportedUnit(imageUnit)) {
            matrix.setTranslation(tempOffsetX, tempOffsetY);
            Rectangle2D originalCliBounds = cr.getBounds2D();
            float originalClipX = (float) originalCliBounds.getX();
            float originalClipY = (float) originalCliBounds.getY();
            matrix.setTranslation(x - x / horScale96, y - y / verScale96);
            // Moving the clip to the origin before scaling and back afterwards keeps its top-left
            // corner fixed; scaling in place would also move that corner.
            cr.translate(-originalClipX, -originalClipY);
            cr.transform(new Matrix2(1.0F / horScale96, 0.0F, 0.0F, 1.0F / verScale96, 0.0F, 0.0F));
            cr.translate(originalClipX, originalClipY);
        } else if (!imageTransformed && isScale) {
            // Elements 4 and 5 hold the matrix translation; with m[4] = 10, x = 100 and
            // horScaleAdapted = 2 the new x offset is 10 + 100 - 50 = 60.
            float[] m = matrix.getElements();
            tempOffsetX = (m[4] + x) - x / horScaleAdapted;
            tempOffsetY = (m[5] + y) - y / verScaleAdapted;
            if (UnitConverter.isSupportedUnit(this.getUnit())) {
                matrix = new Matrix2(m[0], m[1], m[2], m[3], tempOffsetX, tempOffsetY);
            } else {
                // For an unsupported graphics unit the x / horScaleAdapted term is added back and
                // x times the bitmap scale is subtracted instead.
                matrix = new Matrix2(m[0], m[1], m[2], m[3], (float) (tempOffsetX + x / horScaleAdapted - x * bitmapTransformX), (float) (tempOffsetY + y / verScaleAdapted - y * bitmapTransformY));
            }
        } else if (!imageTransformed && !UnitConverter.isSupportedUnit(imageUnit) && !UnitConverter.isSupportedUnit(this.getUnit())) {
            // Every remaining case with differing resolutions, whether or not the units are
            // supported, uses tempOffset as the translation.
            matrix.setTranslation(tempOffsetX, tempOffsetY);
        } else if (!imageTransformed) {
            matrix.setTranslation(tempOffsetX, tempOffsetY);
        }
        // preConcatenate puts the matrix after the bitmap scale: pixels are first scaled into
        // graphics space and then moved into place.
        bitmapTransform.preConcatenate(matrix.toAffineTransform());
        // When getClip().matches(this) holds, cr replaces the clip outright; otherwise it is
        // narrowed to the saved clip so drawing stays inside both.
        if (getClip().matches(this)) {
            this.setClipNoRecord(cr);
        } else {
            cr.intersect(clip);
            this.setClipNoRecord(cr);
        }
        drawMatrixPoint(image, Matrix2.fromAffine(bitmapTransform));
        // Restores the clip captured at the start, so the temporary clip never outlives this call.
        this.setClipNoRecord(clip);
    }

    /**
     * Packs x, y, width and height into a Rectangle2 and forwards it, with the layout rectangle
     * passed through toRectangle, to drawGradientRect; no pie shape is computed here.
     */
    @Override
    public void fillPie(ImageBase image, Rectangle2 layoutRectangle, int x, int y, int width, int height, int unit) {
        drawGradientRect(image, layoutRectangle.toRectangle(), new Rectangle2(x, y, width, height), unit);
    }

    /**
     * Float variant: the layout rectangle becomes a RectangleF2 and the coordinates a second
     * RectangleF2 for drawGradientRectF.
     */
    @Override
    public void fillPieF(ImageBase image, Rectangle2 layoutRectangle, float x, float y, float width, float height, int unit) {
        drawGradientRectF(image, RectangleF2.fromRectangle(layoutRectangle), new RectangleF2(x, y, width, height), unit);
    }

    /**
     * Same as fillPie but passes the render hints on to drawGradientRectOptions.
     */
    @Override
    public void fillPieOptions(ImageBase image, Rectangle2 layoutRectangle, int x, int y, int width, int height, int unit, RenderHints options) {
        drawGradientRectOptions(image, layoutRectangle.toRectangle(), new Rectangle2(x, y, width, height), unit, options);
    }

    /**
     * Float variant with hints; the layout rectangle goes through toRectangle before
     * fromRectangle.
     */
    @Override
    public void fillPieFOptions(ImageBase image, Rectangle2 layoutRectangle, float x, float y, float width, float height, int unit, RenderHints options) {
        drawGradientRectFOptions(image, RectangleF2.fromRectangle(layoutRectangle.toRectangle()), new RectangleF2(x, y, width, height), unit, options);
    }

    /**
     * Polygon brush fills throw NotSupportedException3 whatever the arguments, so callers cannot
     * use them on this context.
     */
    @Override
    public void fillPolygonBrush(ImageBase image, Point2[] points, Rectangle2 srcRect, int unit, RenderHints options, PendingOperation cancel) {
        throw new NotSupportedException3();
    }

    @Override
    public void fillPolygonBrushF(ImageBase image, PointF2[] destPoints, RectangleF2 srcRect, int unit, RenderHints options, PendingOperation cancel) {
        throw new NotSupportedException3();
    }

    @Override
    public void fillPolygonBrushLayer(ImageBase image, Point2[] points, Rectangle2 srcRect, int unit, RenderHints options, PendingOperation cancel, int layer) {
        throw new NotSupportedException3();
    }

    @Override
    public void fillPolygonBrushFLayer(ImageBase image, PointF2[] destPoints, RectangleF2 srcRect, int unit, RenderHints options, PendingOperation cancel, int layer) {
        throw new NotSupportedException3();
    }

    /**
     * Shape brush fills, including the task variants, also throw NotSupportedException3
     * unconditionally.
     */
    @Override
    public void fillShapeBrush(ImageBase image, Rectangle2 layoutRectangle, int x, int y, int width, int height, int unit, RenderHints options, PendingOperation cancelToken) {
        throw new NotSupportedException3();
    }

    @Override
    public void fillShapeBrushF(ImageBase image, Rectangle2 layoutRectangle, float x, float y, float width, float height, int unit, RenderHints options, PendingOperation cancel) {
        throw new NotSupportedException3();
    }

    @Override
    public void fillShapeBrushTask(ImageBase image, Rectangle2 layoutRectangle, int x, int y, int width, int height, int unit, RenderHints options, PendingOperation cancel, Int64Value tsk) {
        throw new NotSupportedException3();
    }

    @Override
    public void fillShapeBrushFTask(ImageBase image, Rectangle2 layoutRectangle, float x, float y, float width, float height, int unit, RenderHints options, PendingOperation cancelToken, Int64Value tsk) {
        throw new NotSupportedException3();
    }

    /**
     * Draws with no clip region and both flags set, passing isClipVisible on as the doScissor
     * argument.
     */
    void drawPathFlagged(ImageBase image, com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2 points, boolean isClipVisible) {
        drawPathClippedAlpha(image, points, null, isClipVisible, new boolean[]{true, true});
    }

    /**
     * Entry point used by fillRectFWithBrush: no extra clip region, both flags true, and the
     * defaults added further down the chain (doScissor false, smoothing and intersection checks
     * on).
     */
    @Override
    public void drawMatrixPoint(ImageBase image, com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2 m) {
        drawPathClipped(image, m, null, new boolean[]{true, true});
    }

    /**
     * Goes straight to drawImageWithTransform with a null clip and both flags true, bypassing the
     * drawImageClipped chain.
     */
    public void drawPathTransformed(ImageBase image, com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2 points, AffineTransform transform) {
        drawImageWithTransform(image, points, transform, null, false, new boolean[]{true, true}, true, true);
    }

    /**
     * Lets the caller choose the flags; the clip is null and the remaining defaults come from
     * drawPathClipped.
     */
    void drawPathWithFlags(ImageBase image, com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2 points, boolean[] flags) {
        drawPathClipped(image, points, null, flags);
    }

    /**
     * Reports whether any effect in renderHints is set. A null hints object or a missing index-1
     * effect means no effects; otherwise levels, threshold and color matrix are tested on index 1
     * when it carries them and on index 0 otherwise, and the color key range is tested on index 1
     * first and then on the chosen effect.
     */
    private boolean requiresEffects(RenderHints renderHints) {
        if (renderHints == null) {
            return false;
        }

        RenderHints.Effect toneEffect = renderHints.getEffect(1);
        if (toneEffect == null) {
            return false;
        }

        RenderHints.Effect effect = renderHints.getEffect(0);

        // Each selector takes the index-1 effect when it carries that setting and falls back to
        // index 0 otherwise.
        RenderHints.Effect hybridColorMatrix = (toneEffect.levels != null && toneEffect.levels.length > 0) ? toneEffect : effect;
        RenderHints.Effect levelEffect = (toneEffect.threshold != 0f) ?
            toneEffect :
            effect;
        RenderHints.Effect colorKeyEffect = ((toneEffect.high.isUnset() == false) && (toneEffect.low.isUnset()) == false) ? toneEffect : effect;
        RenderHints.Effect maskEffect = (toneEffect.colorMatrix != null) ? toneEffect : effect;

        // Check whether we have effects to use or not.
        boolean isHybridColorMatrixApplied = hybridColorMatrix.levels != null && hybridColorMatrix.levels.length > 0;
        boolean isLevelEffectApplied = levelEffect.threshold != 0f;
        boolean isColorKeyEffectApplied = ((toneEffect.high.isUnset() == false) && (toneEffect.low.isUnset()) == false);
        boolean isMaskEffectApplied = maskEffect.colorMatrix != null;

        if ((isHybridColorMatrixApplied) || (isLevelEffectApplied) || isColorKeyEffectApplied || isMaskEffectApplied) {
            return true;
        }
        if (!colorKeyEffect.low.isUnset() && !colorKeyEffect.high.isUnset()) {
            return true;
        }
        return maskEffect.colorMatrix != null;
    }

    /**
     * Runs the effects from renderHints on a copy of image's pixels. When any effect is set,
     * source first receives the locked source data and sourceData is applied back to image; if the
     * color key or mask step ran, source is then replaced by the wrapped bytes of the copy.
     * Returns without touching source when any argument is null or no index-1 effect exists.
     */
    private void applyEffects(BitmapImage2 image, Ref<Int64Value> source, RenderHints renderHints) {
        com.belvovio.metadata.internal.imaging2.DecodeOptions sourceData = null;
        com.belvovio.metadata.internal.imaging2.DecodeOptions targetData = null;
        Color2 temp = Color2.PIXEL_POOL.acquire();
        if (image == null || source == null || renderHints == null) {
            return;
        }
        RenderHints.Effect toneEffect = renderHints.getEffect(1);

        // Check whether we have effects to use or not.
        if (toneEffect == null) {
            return;
        }

        RenderHints.Effect effect = renderHints.getEffect(0);

        RenderHints.Effect hybridColorMatrix = (toneEffect.levels != null && toneEffect.levels.length > 0) ? toneEffect : effect;
        RenderHints.Effect levelEffect = (toneEffect.threshold != 0f) ? toneEffect : effect;
        RenderHints.Effect colorKeyEffect = ((toneEffect.high.isUnset() == false) && (toneEffect.low.isUnset()) == false) ? toneEffect : effect;
        RenderHints.Effect maskEffect = (toneEffect.colorMatrix != null) ? toneEffect : effect;

        // Check whether we have effects to use or not.
        boolean isHybridColorMatrixApplied = hybridColorMatrix.levels != null && hybridColorMatrix.levels.length > 0;
        boolean isLevelEffectApplied = levelEffect.threshold != 0f;
        boolean isColorKeyEffectApplied = ((colorKeyEffect.high.isUnset() == false) && (colorKeyEffect.low.isUnset()) == false);
        boolean isMaskEffectApplied = maskEffect.colorMatrix != null;

        if ((isHybridColorMatrixApplied) || (isLevelEffectApplied) || isColorKeyEffectApplied || isMaskEffectApplied) {
            // The copy is built from the same image source, unit and flags, and both locks use the
            // same region and codes, so both locked regions cover the same area.
            sourceData = image.lockRegion(Rectangle2.fromRegion(image.getRegionOf(new Ref<Integer>(0))), 3, 2498570);
            source.value = sourceData.getData();

            BitmapImage2 targetBitmap =
                new BitmapImage2(ImageBase.fromImage(image.getImage().getSource(),
                    image.getUnit(), image.getFlags()));
            targetData = targetBitmap.lockRegion(Rectangle2.fromRegion(image.getRegionOf(new Ref<Integer>(0))), 3, 2498570);
            sourceData.applyRegion(targetData);
            targetBitmap.applyRegion(targetData);
            image.applyRegion(sourceData);
        }

        // Byte buffer of the copy, four bytes per pixel; it stays null when nothing was locked.
        byte[] dataB = targetData != null ? (byte[]) targetData.getData().getBuffer().getArray() : null;
        boolean isChanged = false;

        int[] alpha = new int[4];

        // Color key: a pixel whose red, green and blue each fall within [low, high] inclusive gets
        // the byte at offset 3 set to 0, e.g. with low (0,0,0) and high (10,10,10) a pixel (5,5,5)
        // becomes transparent while (5,5,11) is kept.
        if (!colorKeyEffect.low.isUnset() && !colorKeyEffect.high.isUnset()) {
            for (int y = 0; y < targetData.getHeight(); y++) {
                for (int x = 0; x < targetData.getWidth(); x++) {
                    targetData.getPixel(x, y, alpha);

                    if ((alpha[0] & 0xFF) >= (colorKeyEffect.low.getR() & 0xFF) && (alpha[0] & 0xFF) <= (colorKeyEffect.high.getR() & 0xFF)
                        && (alpha[1] & 0xFF) >= (colorKeyEffect.low.getG() & 0xFF) && (alpha[1] & 0xFF) <= (colorKeyEffect.high.getG() & 0xFF)
                        && (alpha[2] & 0xFF) >= (colorKeyEffect.low.getB() & 0xFF) && (alpha[2] & 0xFF) <= (colorKeyEffect.high.getB() & 0xFF)) {
                        dataB[(y * targetData.getWidth() + x) * 4 + 3] = 0;
                    }
                }
            }
            isChanged = true;
        }

        // Color matrix: bytes are read in B, G, R, A order and each pixel is multiplied by a
        // five-column matrix whose last column, scaled by 255, acts as an offset. Rows advance by
        // the stride, pixels by four bytes.
        if (maskEffect.colorMatrix != null) {
            int pixelsPosition = 0;
            int gmode = maskEffect.mode;
            for (int i = 0; i < targetData.getHeight(); i++) {
                int pixelsIndex = pixelsPosition;
                for (int j = 0; j < targetData.getWidth(); j++) {
                    int b = dataB[pixelsIndex] & 0xFF;
                    int g = dataB[pixelsIndex + 1] & 0xFF;
                    final int r = dataB[pixelsIndex + 2] & 0xFF;
                    final int a = dataB[pixelsIndex + 3] & 0xFF;

                    if ((a < 0) || (r < 0) || (g < 0) || (b < 0)) {
                        throw new ArgumentException2((("a=" + a + ", r=" + r) + ", g=" + g) + ", b=" + b);
                    }
                    com.belvovio.metadata.internal.c.a.pd.internal.imaging2.ColorMatrix hcm;
                    // Non-gray pixels (b, g, r not all equal) always use colorMatrix; gray ones
                    // use colorMatrix in mode 0, are left as they are in mode 1, and use
                    // grayMatrix in any other mode.
                    if ((gmode == 0) || (b != g) || (b != r)) {
                        hcm = maskEffect.colorMatrix;
                    } else if (gmode == 1) {
                        pixelsIndex += 4;
                        continue;
                    } else {
                        hcm = maskEffect.grayMatrix;
                    }
                    int red = (int) ((r * hcm.m00()) + (g * hcm.m01()) + (b * hcm.m02()) + (a * hcm.m03()) + (255f * hcm.m04()));
                    // A computed red of exactly 0, before clamping, clears all four bytes, so with
                    // an identity matrix a pure blue pixel (r = 0) becomes fully transparent
                    // black. A negative red takes the other path and is clamped to 0 there.
                    if (red == 0) {
                        dataB[pixelsIndex] = 0;
                        dataB[pixelsIndex + 1] = 0;
                        dataB[pixelsIndex + 2] = 0;
                        dataB[pixelsIndex + 3] = 0;
                        pixelsIndex += 4;
                    } else {
                        int green = (int) ((r * hcm.m10()) + (g * hcm.m11()) + (b * hcm.m12()) + (a * hcm.m13()) + (255f * hcm.m14()));
                        int blue = (int) ((r * hcm.m20()) + (g * hcm.m21()) + (b * hcm.m22()) + (a * hcm.m23()) + (255f * hcm.m24()));
                        int alph = (int) ((r * hcm.m30()) + (g * hcm.m31()) + (b * hcm.m32()) + (a * hcm.m33()) + (255f * hcm.m34()));
                        // Each channel is clamped to 0..255 (300 becomes 255, -4 becomes 0), then
                        // packed with Color2.fromArgb and written back through the pooled temp
                        // color in B, G, R, A order.
                        red = (red < 0) ? 0 : ((red > 255) ? 255 : red);
                        green = (green < 0) ? 0 : ((green > 255) ? 255 : green);
                        blue = (blue < 0) ? 0 : ((blue > 255) ? 255 : blue);
                        alph = (alph < 0) ? 0 : ((alph > 255) ? 255 : alph);
                        Color2 newColor = Color2.fromArgb(alph, red, green, blue);
                        temp.setValue((newColor).toLong());
                        dataB[pixelsIndex] = temp.getB();
                        dataB[pixelsIndex + 1] = temp.getG();
                        dataB[pixelsIndex + 2] = temp.getR();
                        dataB[pixelsIndex + 3] = temp.getA();

                        pixelsIndex += 4;
                    }
                }
                pixelsPosition += targetData.getStride();
            }

            isChanged = true;
        }

        // Only when a pixel step ran is source switched from the locked source data to the
        // modified copy's bytes.
        if (isChanged) {
            source.value = new Int64Value(com.belvovio.metadata.internal.c.a.pd.internal.arrays.Bytes.wrap(dataB));
        }
    }

    /**
     * Clipped drawing with doScissor false; the chain then turns smoothing and intersection checks
     * on before drawImageClipped.
     */
    void drawPathClipped(ImageBase image, com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2 points, ClipRegion clipRegion, boolean[] flags) {
        drawPathClippedAlpha(image, points, clipRegion, false, flags);
    }

    void drawPathClippedAlpha(ImageBase image, com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2 points, ClipRegion clipRegion, boolean doScissor, boolean[] flags) {
        drawPathClippedAlphaSmooth(image, points, clipRegion, doScissor, flags, true);
    }

    /**
     * Fixes checkIntersections to true while passing every other argument through.
     */
    void drawPathClippedAlphaSmooth(ImageBase image, com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2 points, ClipRegion clipRegion, boolean doScissor, boolean[] flags, boolean isSmoothingMode) {
        drawImageClipped(image, points, clipRegion, doScissor, flags, isSmoothingMode, true);
    }

    /**
     * Same target with doScissor false, but the caller chooses smoothing and intersection checks.
     */
    void drawPathClippedFlags(ImageBase image, com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2 points, ClipRegion clipRegion, boolean[] flags, boolean isSmoothingMode, boolean checkIntersections) {
        drawImageClipped(image, points, clipRegion, false, flags, isSmoothingMode, checkIntersections);
    }

}
