/*
 * Tiles a pattern across a rectangle and writes the result to an image writer, optionally rotated.
 * The constructor scales the pattern by the settings' percentage scale. When the scale differs
 * from 100% it resamples the pattern through a tile processor into a temporary buffer; otherwise
 * it copies the raw pattern data. The fill method repeats the pattern with wrap-around from an
 * origin shifted by the settings' offsets plus those of the optional offset resource. For a
 * non-zero angle it tiles a square that covers the bounds at any rotation, rotates that square and
 * cuts the requested size from its centre.
 */
package com.belvovio.metadata.internal.psd.internal.fillsettings;

import com.belvovio.metadata.internal.codecs.imaging.psd.ChangeSource;
import com.belvovio.metadata.internal.codecs.imaging.psd.Rectangle2;
import com.belvovio.metadata.internal.codecs.imaging.psd.fileformats.psd.layers.fillsettings.PatternSettings;
import com.belvovio.metadata.internal.codecs.imaging.psd.fileformats.psd.layers.layerresources.OffsetResource;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.system.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.geometry.Color2;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.pixels.SourceWrapper;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.pixels.PixelProcessor;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.pixels.ArrayCopier;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.pixels.ImageWriter2;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.blending.PixelOps;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.sinks.IntSink;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.buffers.ImageBuffer;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.resize.TileProcessorBase;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.codecs.imaging.psd.internal.transforms.TransformBase;
import com.belvovio.metadata.internal.imaging.core.psd.internal.transforms.RotatedTransform;

/**
 * Implements the pattern fill.
 */
public class PatternFillOperation implements PixelProcessor {
    private ImageWriter2 target;
    /**
     * Scaled pattern pixels in row-major order, patternWidth by patternHeight.
     */
    private int[] pattern;
    private PatternSettings settings;
    private OffsetResource offsetResource;
    private Rectangle2 sourceBounds;
    /**
     * Size after scaling; when either side rounds to zero, fill writes an all-zero array.
     */
    private int patternWidth;
    private int patternHeight;

    /**
     * Initializes a new instance of the {@code pattern fill} operation.
     *
     * @param target   The target.
     * @param bounds   The bounds.
     * @param fillInfo The fill information.
     */
    public PatternFillOperation(ImageWriter2 target, Rectangle2 bounds, PatternSettings fillInfo) {
        // Without an offset resource, only the settings' own offsets shift the tiling.
        this(target, bounds, fillInfo, null);
    }

    /**
     * Initializes a new instance of the {@code pattern fill} operation.
     *
     * @param target         The target.
     * @param bounds         The bounds.
     * @param fillInfo       The fill information.
     * @param offsetResource The offset resource.
     */
    public PatternFillOperation(ImageWriter2 target, Rectangle2 bounds, PatternSettings fillInfo, OffsetResource offsetResource) {
        // The value 6 is passed unchanged to TileProcessorBase.create as its mode argument.
        this(target, bounds, fillInfo, 6, offsetResource);
    }

    private PatternFillOperation(ImageWriter2 target, Rectangle2 bounds, PatternSettings fillInfo, int nearestMode, OffsetResource offsetResource) {
        this.target = target;
        this.settings = fillInfo;
        this.sourceBounds = bounds;
        this.offsetResource = offsetResource;
        // The scale is a percentage: a scale of 50 on a 64x40 pattern gives 32x20.
        double scale = this.settings.getScale() / 100.0;
        this.patternWidth = TypeUtils.toInt(MathUtil.round(fillInfo.getPatternWidth() * scale));
        this.patternHeight = TypeUtils.toInt(MathUtil.round(fillInfo.getPatternHeight() * scale));
        // The tolerance treats scales within rounding of 100% as unscaled, so resampling is
        // skipped for them.
        if (MathUtil.abs(scale - 1.0) > 0.0001) {
            // apply the scale
            Rectangle2 patternBounds = new Rectangle2(0, 0, this.patternWidth, this.patternHeight);
            // create new image buffer
            ImageBuffer buffer = new ImageBuffer(null, patternBounds.getWidth(), patternBounds.getHeight());
            try {
                // process the image
                SourceWrapper wrapper = new SourceWrapper(buffer);
                // Resamples from the original pattern size to the scaled size, writing into the
                // buffer through the wrapper.
                TileProcessorBase processor = TileProcessorBase.create(nearestMode, fillInfo.getPatternWidth(), fillInfo.getPatternHeight(), this.patternWidth, this.patternHeight, wrapper, MemoryScope.rootScope.createChildScope());
                try {
                    this.pattern = new int[this.patternWidth * this.patternHeight];
                    Rectangle2 sourceBounds = new Rectangle2(0, 0, this.settings.getPatternWidth(), this.settings.getPatternHeight());
                    // The whole original pattern, from its origin to its full width and height, is
                    // given as the source region.
                    processor.process(sourceBounds, this.settings.getPatternData(), new ChangeSource(), new ChangeSource(sourceBounds.getWidth(), sourceBounds.getHeight()));

                    // fill the pattern
                    IntSink sink = new IntSink();
                    // Reads the resampled pixels back out of the buffer; they replace the pattern
                    // array.
                    buffer.drawTo(patternBounds, sink);
                    this.pattern = sink.getPixels();
                } finally {
                    // The inner finally disposes the processor before the outer one disposes the
                    // buffer it wrote into, even if resampling throws.
                    if (processor != null) {
                        processor.dispose();
                    }
                }
            } finally {
                if (buffer != null) {
                    buffer.dispose();
                }
            }
        } else {
            this.pattern = ArrayCopier.copy(this.settings.getPatternData());
        }
    }

    /**
     * Fill the specified canvas.
     *
     * @param bounds The bounds.
     */
    @Override
    public final void fill(Rectangle2 bounds) {
        Rectangle2 clone;
        int newSize = 0;
        // With no rotation the tiles are produced directly at the size of the requested bounds.
        if (this.settings.getAngle() == 0) {
            clone = bounds;
        } else {
            // The side of the square is the diagonal plus one, so the bounds fit inside it at any
            // angle: 30x40 bounds give sqrt(900 + 1600) = 50, so the side is 51.
            newSize = (int) MathUtil.sqrt(MathUtil.pow(bounds.getHeight(), 2.0) + MathUtil.pow(bounds.getWidth(), 2.0)) + 1;
            clone = new Rectangle2(0, 0, newSize, newSize);
        }

        // Starts zero-filled and stays that way when the scaled pattern is empty.
        int[] pixel = new int[clone.getWidth() * clone.getHeight()];
        if (this.patternWidth > 0 && this.patternHeight > 0) {
            int offsetX = this.settings.getOffsetX();
            int offsetY = this.settings.getOffsetY();
            if (this.offsetResource != null) {
                offsetX += TypeUtils.toInt(this.offsetResource.getOffsetX());
                offsetY += TypeUtils.toInt(this.offsetResource.getOffsetY());
            }

            // Output column 0 reads pattern column (patternWidth - offsetX) modulo the width: for
            // width 10 and offsetX 3 it reads column 7, and output column 3 reads column 0.
            int startX = this.patternWidth - offsetX;
            int startY = this.patternHeight - offsetY;
            // Java's % keeps the sign of the dividend, so a negative start is first raised into
            // the positive range: for height 10 and offsetY 25, startY is -15, reminder is |-15 /
            // 10| + 1 = 2, and startY becomes 5.
            if (startY < 0) {
                int reminder = MathUtil.abs((startY / this.patternHeight)) + 1;
                startY += this.patternHeight * reminder;
            }

            if (startX < 0) {
                int reminder = MathUtil.abs((startX / this.patternWidth)) + 1;
                startX += this.patternWidth * reminder;
            }

            int[] pattern = this.pattern;
            for (int row = 0; row < clone.getHeight(); row++) {
                // Wraps each output row back into the pattern, so the tiles repeat without limit.
                int srcRow = (startY + row) % this.patternHeight;
                for (int column = 0; column < clone.getWidth(); column++) {
                    int srcCol = (startX + column) % this.patternWidth;
                    pixel[row * clone.getWidth() + column] = pattern[srcRow * this.patternWidth + srcCol];
                }
            }
        }

        if (this.settings.getAngle() != 0) {
            TransformBase transform = null;
            try {
                // rotate the rendered fill, then cut the requested bounds out of its center
                transform = RotatedTransform.create(
                        clone.getWidth(),
                        clone.getHeight(),
                        -TypeUtils.toInt(this.settings.getAngle()),
                        false,
                        Color2.TRANSPARENT.toArgb());

                // Rotates the whole tiled square. The angle is negated and converted to an int,
                // and uncovered corners take the transparent colour.
                transform.render(
                        clone,
                        pixel,
                        new ChangeSource(clone.getLeft(), clone.getTop()),
                        new ChangeSource(clone.getLeft() + clone.getWidth(), clone.getTop() + clone.getHeight()));

                // Centres the crop in the rotated square: a side of 51 with 30x40 bounds gives
                // fillLeft (51 - 30) / 2 = 10 and fillTop (51 - 40) / 2 = 5.
                pixel = (int[]) transform.getResult().getData();
                int fillLeft = (newSize - bounds.getWidth()) / 2;
                int fillTop = (newSize - bounds.getHeight()) / 2;
                // The same array is passed as both the source and the destination of the crop.
                PixelOps.cropRegion(pixel, clone, pixel, new Rectangle2(fillLeft, fillTop, bounds.getWidth(), bounds.getHeight()));
            } finally {
                // The transform is disposed even when rendering or cropping throws.
                if (transform != null) {
                    transform.dispose();
                }
            }
        }

        this.target.writePixels(bounds, pixel);
    }
}
