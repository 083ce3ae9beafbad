/*
 * Shared base for resamplers. It stores the source and target sizes, the downstream sampler and
 * the buffer factory, and derives per-axis scale factors from them. The two static create methods
 * choose a concrete resampler from an integer resize type, one for int pixel sinks and one for
 * 64-bit LongPixelProcessor sinks. mapToSourceRect scales a rectangle between the two grids and
 * nudges each edge so that the pixel centres stay inside the input span.
 */
package com.belvovio.metadata.internal.c.a.i.internal.resampling;

import com.belvovio.metadata.internal.engine.graphics.imaging.ClutBase;
import com.belvovio.metadata.internal.engine.graphics.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.engine.graphics.imaging.FormatSettings;
import com.belvovio.metadata.internal.engine.graphics.imaging.IntPixelSink;
import com.belvovio.metadata.internal.engine.graphics.imaging.LongPixelProcessor;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.TextFormatBase;
import com.belvovio.metadata.internal.engine.graphics.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.engine.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.engine.graphics.imaging.internal.colors.ColorUtils;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.memory.ImageOptions;
import com.belvovio.metadata.internal.engine.graphics.imaging.internal.utils.ObjectConverter;

public abstract class ResamplerBase extends TextFormatBase implements IntPixelSink {
    /**
     * Target size divided by source size per axis; with a source dimension of 0, double division
     * gives infinity instead of throwing.
     */
    private final double scaleX;
    private final double scaleY;
    /**
     * Reciprocals of the scale factors, used to map edges back for the rounding checks.
     */
    private final double inverseScaleX;
    private final double inverseScaleY;
    private final int targetWidth;
    private final int targetHeight;
    private final int sourceWidth;
    private final int sourceHeight;
    /**
     * Sink that receives this resampler's output.
     */
    private final IntPixelSink sourceSampler;
    private final ImageOptions bufferFactory;

    protected ResamplerBase(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, IntPixelSink sourceSampler, ImageOptions bufferFactory) {
        this.sourceSampler = sourceSampler;
        this.bufferFactory = bufferFactory;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.scaleX = (double) this.targetWidth / (double) this.sourceWidth;
        this.scaleY = (double) this.targetHeight / (double) this.sourceHeight;
        this.inverseScaleX = 1.0D / this.scaleX;
        this.inverseScaleY = 1.0D / this.scaleY;
    }

    public double getInverseScaleX() {
        return this.inverseScaleX;
    }

    public double getInverseScaleY() {
        return this.inverseScaleY;
    }

    public IntPixelSink getSourceSampler() {
        return this.sourceSampler;
    }

    public double getScaleX() {
        return this.scaleX;
    }

    public double getScaleY() {
        return this.scaleY;
    }

    public int getSourceWidth() {
        return this.sourceWidth;
    }

    public int getSourceHeight() {
        return this.sourceHeight;
    }

    public int getTargetWidth() {
        return this.targetWidth;
    }

    public int getTargetHeight() {
        return this.targetHeight;
    }

    protected final ImageOptions getBufferFactory() {
        return this.bufferFactory;
    }

    /**
     * Maps resize types 1 to 5 to the cropping tile resampler and 6 to 16 to other
     * implementations; types 11 to 16 share one class, which receives the type itself. Any other
     * value throws. The background colour is used only by types 1 to 5.
     */
    public static ResamplerBase create(int resizeType, int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, ClutBase backgroundColor, IntPixelSink sourceSampler, ImageOptions bufferFactory) {
        switch (resizeType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return new ArgbTileResampler(resizeType, sourceWidth, sourceHeight, targetWidth, targetHeight, backgroundColor, sourceSampler, bufferFactory);
            case 6:
                return new NearestResizer(sourceWidth, sourceHeight, targetWidth, targetHeight, sourceSampler, bufferFactory);
            case 7:
                return new IntResampler(sourceWidth, sourceHeight, targetWidth, targetHeight, sourceSampler, bufferFactory);
            case 8:
                return new IntRowProcessor(sourceWidth, sourceHeight, targetWidth, targetHeight, sourceSampler, bufferFactory);
            case 9:
                return new HammingResizer(sourceWidth, sourceHeight, targetWidth, targetHeight, sourceSampler, bufferFactory);
            case 10:
                return new ArgbBoxResampler(sourceWidth, sourceHeight, targetWidth, targetHeight, sourceSampler, bufferFactory);
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                return new ImageResampler(sourceWidth, sourceHeight, targetWidth, targetHeight, sourceSampler, resizeType, bufferFactory);
            default:
                throw new ArgumentException2("resizeType", "The resize type is not supported.");
        }
    }

    /**
     * Long-pixel counterpart: uses the same type ranges and rejection of unknown types. The ARGB
     * background colour is widened to a 64-bit value for the tile resampler.
     */
    public static ResamplerBase create(int resizeType, int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, ClutBase backgroundColor, LongPixelProcessor sourceSampler, ImageOptions bufferFactory) {
        switch (resizeType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return new LongTileResampler(resizeType, sourceWidth, sourceHeight, targetWidth, targetHeight, ColorUtils.toArgb64(backgroundColor.toArgb()), sourceSampler, bufferFactory);
            case 6:
                return new SincResampler(sourceWidth, sourceHeight, targetWidth, targetHeight, sourceSampler, bufferFactory);
            case 7:
                return new LongResampler(sourceWidth, sourceHeight, targetWidth, targetHeight, sourceSampler, bufferFactory);
            case 8:
                return new LongRowProcessor(sourceWidth, sourceHeight, targetWidth, targetHeight, sourceSampler, bufferFactory);
            case 9:
                return new HammingArgbResizer(sourceWidth, sourceHeight, targetWidth, targetHeight, sourceSampler, bufferFactory);
            case 10:
                return new Argb64BoxResampler(sourceWidth, sourceHeight, targetWidth, targetHeight, sourceSampler, bufferFactory);
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                return new LanczosResampler(sourceWidth, sourceHeight, targetWidth, targetHeight, sourceSampler, resizeType, bufferFactory);
            default:
                throw new ArgumentException2("resizeType", "The resize type is not supported.");
        }
    }

    @Override
    public abstract void resample(DoubleIntPair targetRect, int[] values, Point2 offset, Point2 size);

    protected final DoubleIntPair mapToSourceRect(DoubleIntPair targetRect) {
        // Each edge is multiplied by the scale and rounded by adding 0.5. The left edge is then
        // moved so that its pixel centre, mapped back through the inverse scale, falls at or after
        // the input left, but not one step later than needed. The right edge is moved the same
        // way, bounded by the target width.
        int right = ObjectConverter.toInt((double) targetRect.getRight() * this.scaleX + 0.5D);
        int left = ObjectConverter.toInt((double) targetRect.getLeft() * this.scaleX + 0.5D);
        if ((int) (((double) left + 0.5D) * this.inverseScaleX) < targetRect.getLeft()) {
            ++left;
        }

        // Example with scale 0.5 (inverse 2) and input left 5: 2.5+0.5 gives 3, the centre of
        // pixel 2 maps back to (2.5)*2 = 5, which equals 5, so left drops to 2.
        if (left > 0 && (int) (((double) left - 0.5D) * this.inverseScaleX) == targetRect.getLeft()) {
            --left;
        }

        // Example with input right 9: 4.5+0.5 gives 5, pixel 4's centre maps back to (4.5)*2 = 9,
        // which is not inside the span, so right becomes 4. The increment then fails (9 < 9 is
        // false), so the result is width 2 from 2.
        if ((int) (((double) right - 0.5D) * this.inverseScaleX) >= targetRect.getRight()) {
            --right;
        }

        if (right < this.targetWidth && (int) (((double) right + 0.5D) * this.inverseScaleX) < targetRect.getRight()) {
            ++right;
        }

        // Repeats the same rounding and nudging on the vertical axis, with the target height as
        // the bound.
        int bottom = ObjectConverter.toInt((double) targetRect.getBottom() * this.scaleY + 0.5D);
        int top = ObjectConverter.toInt((double) targetRect.getTop() * this.scaleY + 0.5D);
        if ((int) (((double) top + 0.5D) * this.inverseScaleY) < targetRect.getTop()) {
            ++top;
        }

        if (top > 0 && (int) (((double) top - 0.5D) * this.inverseScaleY) == targetRect.getTop()) {
            --top;
        }

        if ((int) (((double) bottom - 0.5D) * this.inverseScaleY) >= targetRect.getBottom()) {
            --bottom;
        }

        if (bottom < this.targetHeight && (int) (((double) bottom + 0.5D) * this.inverseScaleY) < targetRect.getBottom()) {
            ++bottom;
        }

        return new DoubleIntPair(left, top, right - left, bottom - top);
    }

    public void processRegion(DoubleIntPair rect, FormatSettings settings) {
        // Region processing with format settings is not supported here and always throws.
        throw new NotSupportedException();
    }
}
