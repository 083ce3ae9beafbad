/*
 * Turns a region of a JPEG frame into interleaved pixel rows for a RawDataHandler, working in
 * stripes of MCU rows (8 × max vertical sampling pixel rows each). encode locks the scan state,
 * clips the region to the frame and allocates one plane per component. It then registers two
 * listeners on the controller and calls encodeRows in chunks. The controller calls back
 * copyDecodedRows for each decoded MCU row and flushStripe at each row end. Once a stripe is full,
 * flushStripe runs the component post-processors and writeStripe, which interleaves, optionally
 * color-converts and outputs the rows. An OutOfMemoryError shrinks the chunk size, then the stripe
 * height, and restarts.
 */
package com.belvovio.metadata.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg;

import com.belvovio.metadata.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.ms.System.BlockReader;
import com.belvovio.metadata.internal.c.a.ms.System.EventArgs;
import com.belvovio.metadata.internal.c.a.ms.System.IO.Stream2;
import com.belvovio.metadata.internal.c.a.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ColorModel2;
import com.belvovio.metadata.internal.c.a.ms.core.System.Drawing.imagecodecs.core.FrameContext;
import com.belvovio.metadata.internal.c.a.ms.core.System.Drawing.imagecodecs.core.IccProfileSource;
import com.belvovio.metadata.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelBuffer;
import com.belvovio.metadata.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Point;
import com.belvovio.metadata.internal.c.a.ms.core.System.Drawing.imagecodecs.core.StandardIccProfiles;
import com.belvovio.metadata.internal.c.a.ms.core.System.Drawing.imagecodecs.core.exceptions.ImageException;
import com.belvovio.metadata.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.RawDataHandler;
import com.belvovio.metadata.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.ScanEncoder;
import com.belvovio.metadata.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters.ColorConverter;
import com.belvovio.metadata.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters.ColorConverterFactory;
import com.belvovio.metadata.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters.IccColorConverter;
import com.belvovio.metadata.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters.YcckToCmykConverter;
import com.belvovio.metadata.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegConstants;
import com.belvovio.metadata.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegMath;
import com.belvovio.metadata.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.encodingcontrollers.EncodingController;
import com.belvovio.metadata.internal.support.ms.lang.ValueConverter;

/**
 * Holds the stripe state that the encode loop and the two listener callbacks share, so one
 * instance should run one encode at a time.
 */
class JpegScanWriter implements ScanEncoder {

    private final EncodingController controller;
    private final RawDataHandler output;
    private final QrCodeLocator profiles;
    /**
     * Fixed at construction: true only when a surface was passed in and its pixel format differs
     * from the controller's buffer; it selects the conversion path in writeStripe.
     */
    private final boolean convertColors;
    /**
     * Target surface whose color model and palette drive the final conversion; falls back to the
     * controller's own buffer when none is given.
     */
    private final PixelBuffer sourceSurface;
    /**
     * One-based count of MCU rows handled since firstRow, recomputed by each callback from the
     * event's row index.
     */
    private int rowCount = 0;
    /**
     * One byte array per component, each sized stripeHeight × alignedWidth × blockHeight, refilled
     * for every stripe and replaceable by post-processors.
     */
    private byte[][] planes = new byte[JpegConstants.MAX_COMPONENTS][];
    /**
     * Number of MCU rows buffered before a stripe is flushed; starts as the region's full MCU row
     * count and is halved on memory failure.
     */
    private int stripeHeight = 1;
    /**
     * Total MCU rows in the frame height, rounded up; also ends the last, possibly partial, stripe
     * in flushStripe.
     */
    private int lastRow = 0;
    /**
     * MCU row index the region starts at; callbacks subtract it to get stripe-relative counts.
     */
    private int firstRow = 0;
    /**
     * Pixel area covered by the rows buffered in the current stripe, built up in copyDecodedRows
     * and used as the write region in flushStripe.
     */
    private FrameContext dirtyRect = new FrameContext();

    /**
     * The convertColors test uses the parameter, not the fallback field, so a null sourceSurface
     * writes the controller's pixels unconverted.
     */
    public JpegScanWriter(final EncodingController controller, RawDataHandler output,
                          PixelBuffer sourceSurface, QrCodeLocator profiles) {
        this.controller = controller;
        this.output = output;
        this.profiles = profiles;
        PixelBuffer surface = sourceSurface;
        if (surface == null) {
            surface = this.controller.getPixelBuffer();
        }
        this.sourceSurface = surface;
        this.convertColors = (sourceSurface != null)
                && (this.controller.getPixelBuffer().getColorModel().getPixelFormat()
                != sourceSurface.getColorModel().getPixelFormat());
    }

    @Override
    public void encode(FrameContext region) {
        // The scan state stays locked for the whole encode and is released by the outer finally.
        this.controller.getScan().getState().lock();
        try {
            FrameContext regionCopy = new FrameContext(region.getX(), region.getY(),
                    region.getWidth(), region.getHeight());
            // The prepare and resetState calls run while the scan state is locked, before any
            // geometry is read from the frame.
            this.controller.prepare(this.controller.getScan().getState(), regionCopy.getContext(), -1, -1, -1, false);
            this.controller.resetState();
            FrameContext frameBounds = new FrameContext(0, 0,
                    ValueConverter.toInt32(this.controller.getScan().getFrame().getX(), 8),
                    ValueConverter.toInt32(this.controller.getScan().getFrame().getY(), 8));
            // Clipping to the frame means a region reaching past the image only encodes the
            // overlapping part; region itself is updated in place.
            region.copyFrom(FrameContext.intersect(frameBounds, region.getContext()));
            // Integer division gives the MCU row holding the region's top. Example: maxVSampling 2
            // gives 16-pixel MCU rows, so origin Y 40 starts at row 2.
            int startRow = region.getOrigin().getY()
                    / (this.controller.getScan().getFrame().getMaxVSampling() * 8);
            // Frame height in MCU rows, rounded up. Example: height 100 with 16-pixel rows gives
            // 7.
            this.lastRow = JpegMath.ceilDivide(ValueConverter.toInt32(
                    this.controller.getScan().getFrame().getY(), 8),
                    (this.controller.getScan().getFrame().getMaxVSampling() * 8));
            // MCU rows the region spans. Example: height 40 with 16-pixel rows gives 3; this is
            // also the first stripe height tried.
            int rowsPerStripe = JpegMath.ceilDivide(region.getHeight(),
                    this.controller.getScan().getFrame().getMaxVSampling() * 8);
            boolean done = false;
            this.stripeHeight = rowsPerStripe;
            // Frame width rounded up to a whole MCU width, so each plane row has room for full
            // blocks. Example: width 100 with maxHSampling 2 aligns to 112.
            int alignedWidth = JpegMath.alignUp(
                    ValueConverter.toInt32(this.controller.getScan().getFrame().getX(), 8),
                    8 * this.controller.getScan().getFrame().getMaxHSampling());
            int blockHeight = 8 * this.controller.getScan().getFrame().getMaxVSampling();
            while (!done) {
                this.rowCount = 0;
                try {
                    for (int component = 0; component < this.controller.getScan().getFrame().getComponents().length; component++) {
                        // Planes are reallocated on every outer attempt, so after stripeHeight is
                        // halved the smaller allocation is tried afresh.
                        this.planes[component] = new byte[this.stripeHeight * alignedWidth * blockHeight];
                    }

                    int remaining = rowsPerStripe;
                    int chunk = remaining;
                    // Shrinks the chunk to a divisor of stripeHeight. Example: 10 rows with
                    // stripeHeight halved to 5 steps chunk 10, 9, 8, 7, 6 and stops at 5.
                    while (this.stripeHeight % chunk != 0) {
                        chunk--;
                    }
                    this.firstRow = startRow;
                    int chunkStart = startRow;
                    // Inclusive MCU row range of the first chunk; a final chunk shorter than chunk
                    // covers only the rows that remain.
                    int chunkEnd = (remaining > chunk) ? (chunkStart + chunk - 1) : (chunkStart + remaining - 1);
                    boolean finished = false;
                    // Bridges the controller's untyped row event to copyDecodedRows; each instance
                    // is added and removed around one attempt.
                    com.belvovio.metadata.internal.c.a.ms.System.BlockReader rowListener = new BlockReader() {
                        public void handle(Object sender, EncodingController.DecodedRows e) {
                            copyDecodedRows(sender, e);
                        }

                        @Override
                        public void invoke(Object sender, EventArgs e) {
                            handle(sender, (EncodingController.DecodedRows) e);
                        }
                    };

                    // Bridges the controller's row-end event to flushStripe, which decides whether
                    // the buffered stripe is written.
                    com.belvovio.metadata.internal.c.a.ms.System.BlockReader stripeListener = new BlockReader() {
                        public void handle(Object sender, EncodingController.RowEnd e) {
                            flushStripe(sender, e);
                        }

                        @Override
                        public void invoke(Object sender, EventArgs e) {
                            handle(sender, (EncodingController.RowEnd) e);
                        }
                    };
                    while (!finished) {
                        boolean insufficientStorage = false;
                        try {
                            // Listeners are added inside the try so the finally removes them even
                            // when encodeRows throws, leaving no stale callbacks for the retry.
                            this.controller.rowListeners.add(rowListener);
                            this.controller.stripeListeners.add(stripeListener);
                            do {
                                // lastRow - 1 is passed as the final MCU row index of the frame;
                                // the controller fires both listeners while it encodes this range.
                                this.controller.encodeRows(chunkStart, chunkEnd, this.lastRow - 1,
                                        region.getContext());
                                // Example: 7 rows with chunk 3 encodes 0-2, 3-5 and then 6-6
                                // before remaining reaches 0.
                                remaining -= (remaining > chunk) ? chunk : remaining;
                                chunkStart = chunkEnd + 1;
                                chunkEnd = (remaining > chunk) ? (chunkStart + chunk - 1)
                                        : (chunkStart + remaining - 1);
                            } while (remaining != 0);
                        } catch (OutOfMemoryError exception) {
                            // At chunk 1 no smaller step exists, so the error goes to the outer
                            // handler, which halves stripeHeight instead.
                            if (chunk == 1) {
                                throw exception;
                            }
                            // Retry from the start with a smaller chunk that still divides the stripe height
                            insufficientStorage = true;
                            remaining = rowsPerStripe;
                            chunk--;
                            chunk = MathHelper.max(1, chunk);
                            while ((this.stripeHeight % chunk) != 0) {
                                chunk--;
                            }
                            chunkStart = startRow;
                            chunkEnd = (remaining > chunk) ? (chunkStart + chunk - 1) : (chunkStart + remaining - 1);
                        } finally {
                            this.controller.rowListeners.remove(rowListener);
                            this.controller.stripeListeners.remove(stripeListener);
                        }
                        if (!insufficientStorage) {
                            finished = true;
                        }
                    }
                    done = true;
                } catch (OutOfMemoryError sizeException) {
                    // A one-row stripe cannot shrink further, so the error reaches the final catch
                    // and becomes an ImageException.
                    if (this.stripeHeight == 1) {
                        throw sizeException;
                    }
                    // Halve the stripe height and allocate the planes again
                    this.stripeHeight >>= 1;
                    for (int component = 0; component < this.controller.getScan().getFrame().getComponents().length;
                         component++) {
                        this.planes[component] = null;
                    }
                }
            }
        } catch (OutOfMemoryError sizeException) {
            throw new ImageException(
                    "Cannot allocate image in memory. Image size exceeds memory size", sizeException);
        } finally {
            this.controller.getScan().getState().unlock();
        }
    }

    /**
     * Copies one decoded MCU row of every component into its slot of the stripe planes and extends
     * the dirty rectangle to cover it.
     */
    private void copyDecodedRows(Object sender, EncodingController.DecodedRows e) {
        // Example: event row 5 with firstRow 3 gives rowCount 3, the third row of this region.
        this.rowCount = e.getLastRow() - this.firstRow + 1;
        if (e.getPlanes() == null) {
            throw new ArgumentNullException("e.ImageData");
        }
        // An empty plane array is skipped entirely: nothing is copied and the dirty rectangle
        // stays as it was.
        if (e.getPlanes().length != 0) {
            int componentCount = 0;
            for (byte[] plane : e.getPlanes()) {
                if (plane != null) {
                    componentCount += 1;
                }
            }
            // The first plane's length sets the per-row byte size used to scale every component's
            // offset and length.
            int rowBytes = e.getPlanes()[0].length;
            // A remainder of 1 marks the first row of a new stripe (rows 1, stripeHeight+1, …),
            // where the dirty rectangle is reset below.
            int rowInStripe = this.rowCount % this.stripeHeight;
            for (int component = 0; component < componentCount; component++) {
                JpegComponent component1 = this.controller.getScan()
                        .getFrame().getComponents()[component];
                // Zero-based slot of this row in the stripe. Example: stripeHeight 4 and rowCount
                // 6 give slot 1.
                int dstOffset = (this.stripeHeight == 1) ? 0 : ((this.rowCount - 1) % this.stripeHeight);
                dstOffset *= rowBytes * (component1.getSamplingFactor() & 0xff);
                int copyLength = rowBytes * (component1.getSamplingFactor() & 0xff);
                // Offset and length are scaled by the component's sampling factor over
                // maxVSampling. Example: rowBytes 4096, factor 1, maxVSampling 2 copies 2048 bytes
                // at slot × 2048.
                dstOffset /= this.controller.getScan().getFrame().getMaxVSampling();
                copyLength /= this.controller.getScan().getFrame().getMaxVSampling();
                ModuleContext.copy(e.getPlanes()[component], 0, this.planes[component],
                        dstOffset, copyLength);
            }
            // A new stripe starts its dirty rectangle from this event alone; with stripeHeight 1
            // every row is its own stripe.
            if ((rowInStripe == 1) || (this.stripeHeight == 1)) {
                this.dirtyRect = new FrameContext(
                        e.getDirtyRect().getX(), e.getDirtyRect().getY(),
                        e.getDirtyRect().getWidth(), e.getDirtyRect().getHeight());
            } else {
                // Later rows only grow the height, and only when their bottom lies below the
                // current one; X, Y and width keep the first row's values.
                if (this.dirtyRect.getBottom() < e.getDirtyRect().getBottom()) {
                    this.dirtyRect.setHeight(
                            this.dirtyRect.getHeight() + e.getDirtyRect().getHeight());
                }
            }
        }
    }

    /**
     * Runs at each MCU row end and writes the buffered stripe when it is full or the frame's last
     * row count is reached.
     */
    private void flushStripe(Object sender, EncodingController.RowEnd e) {
        this.rowCount = e.getRowIndex() - this.firstRow + 1;
        if (((this.rowCount % this.stripeHeight) == 0) || (this.rowCount == this.lastRow)) {
            // The one-element holder lets post-processors and writeStripe swap in a new planes
            // array, which is read back into the field after each call.
            byte[][][] planesHolder = new byte[][][]{this.planes};
            postProcessPlanes(planesHolder);
            this.planes = planesHolder[0];
            planesHolder[0] = this.planes;
            writeStripe(planesHolder, this.dirtyRect.getContext());
            this.planes = planesHolder[0];
        }
    }

    /**
     * Applies each frame component's post-processor to the shared holder in component order; a
     * processor may replace the arrays it holds.
     */
    private void postProcessPlanes(byte[][][] planes) {
        for (JpegComponent component : this.controller.getScan().getFrame().getComponents()) {
            this.controller.getPostProcessors().forComponent(component).process(planes);
        }
    }

    /**
     * Interleaves the component planes over the dirty region, converts the pixels when
     * convertColors is set, and hands the rows to the output handler.
     */
    private void writeStripe(byte[][][] planes, FrameContext region) {
        byte[] rows;
        int alignedWidth = JpegMath.alignUp(
                ValueConverter.toInt32(this.controller.getScan().getFrame().getX(), 8),
                8 * this.controller.getScan().getFrame().getMaxHSampling());
        int componentCount = this.controller.getScan().getFrame().getComponents().length;
        rows = new byte[region.getHeight() * region.getWidth() * componentCount];
        int outIndex = 0;
        // y counts stripe-relative rows from 0, while x keeps the region's absolute columns,
        // matching how the planes were filled.
        for (int y = 0, rowsEnd = region.getBottom() - region.getTop(); y < rowsEnd; y += 1) {
            for (int x = region.getLeft(), columnsEnd = region.getRight(); x < columnsEnd; x += 1) {
                for (int c = 0; c < componentCount; c += 1) {
                    // Pixel-interleaved layout: each pixel's components are adjacent. Example:
                    // with 3 components, pixel (y, x) reads index y × alignedWidth + x from planes
                    // 0, 1 and 2.
                    rows[(outIndex++)] = planes[0][c][(y * alignedWidth + x)];
                }
            }
        }
        ColorModel2 colorModel = this.controller.getPixelBuffer().getColorModel();
        if (this.convertColors) {
            // In this branch the bytes are inverted, converted with YcckToCmykConverter, then
            // passed through an ICC CMYK-to-RGB step; the next branch does the same without the
            // first converter.
            if (this.controller.getPixelBuffer().getColorModel().getPixelFormat() == 5) {
                for (int b = 0; b < rows.length; b++) {
                    rows[b] = (byte) (255 - (rows[b] & 0xFF));
                }
                byte[] cmykPixels = new byte[rows.length];
                YcckToCmykConverter YcckToCMYK = new YcckToCmykConverter(
                        region.getWidth(), region.getHeight(),
                        region.getWidth() * ColorModel2.ycckModel().getChannelsCount(),
                        this.controller.getPixelBuffer().getColorModel(), region.getContext(),
                        ColorModel2.cmykModel(),
                        region.getWidth() * ColorModel2.cmykModel().getChannelsCount());
                YcckToCMYK.convert(region.getContext(), rows, 0, cmykPixels, 0);
                // Four channels become three. Example: a 100 × 8 region gives 3200 input bytes and
                // 2400 RGB bytes.
                byte[] rgbPixels = new byte[rows.length / 4 * 3];
                // The custom CMYK and RGB profiles are used only when present and profiles is not
                // marked default; otherwise the standard profiles are used.
                Stream2 cmykProfile = (this.profiles.getCmykSource() != null) && !this.profiles.isDefault()
                        ? this.profiles.getCmykSource().getStream()
                        : StandardIccProfiles.cmykProfile().getStream();
                Stream2 rgbProfile = (this.profiles.getRgbSource() != null) && !this.profiles.isDefault()
                        ? this.profiles.getRgbSource().getStream()
                        : StandardIccProfiles.rgbProfile().getStream();
                IccColorConverter iccToRGB = new IccColorConverter(
                        region.getWidth(), region.getHeight(),
                        region.getWidth() * ColorModel2.cmykModel().getChannelsCount(),
                        this.controller.getPixelBuffer().getColorModel(), region.getContext(),
                        ColorModel2.rgbModel(),
                        region.getWidth() * ColorModel2.rgbModel().getChannelsCount(),
                        new IccProfileSource(cmykProfile),
                        new IccProfileSource(rgbProfile));
                iccToRGB.convert(region.getContext(), cmykPixels, 0, rgbPixels, 0);
                rows = rgbPixels;
                colorModel = ColorModel2.rawModel();
            } else if (this.controller.getPixelBuffer().getColorModel().getPixelFormat() == 4) {
                for (int b = 0; b < rows.length; b++) {
                    rows[b] = (byte) (255 - (rows[b] & 0xFF));
                }
                Stream2 cmykProfile = (this.profiles.getCmykSource() != null) && !this.profiles.isDefault()
                        ? this.profiles.getCmykSource().getStream()
                        : StandardIccProfiles.cmykProfile().getStream();
                Stream2 rgbProfile = (this.profiles.getRgbSource() != null) && !this.profiles.isDefault()
                        ? this.profiles.getRgbSource().getStream()
                        : StandardIccProfiles.rgbProfile().getStream();
                byte[] rgbPixels = new byte[rows.length / 4 * 3];
                IccColorConverter iccToRGB = new IccColorConverter(
                        region.getWidth(), region.getHeight(),
                        region.getWidth() * ColorModel2.cmykModel().getChannelsCount(),
                        this.controller.getPixelBuffer().getColorModel(), region.getContext(),
                        ColorModel2.rgbModel(),
                        region.getWidth() * ColorModel2.rgbModel().getChannelsCount(),
                        new IccProfileSource(cmykProfile),
                        new IccProfileSource(rgbProfile));
                iccToRGB.convert(region.getContext(), rows, 0, rgbPixels, 0);
                rows = rgbPixels;
                colorModel = ColorModel2.rawModel();
            }
            // Generic conversion from the current model, which is raw after either ICC branch, to
            // the surface's model and palette. Input stride is bitsPerSample / 8 × channels ×
            // width.
            ColorConverter converter = ColorConverterFactory.createConverter(
                    region.getWidth(), region.getHeight(),
                    ValueConverter.toInt32(this.controller.getScan().getFrame().getBitsPerSample(), 6)
                            / 8 * colorModel.getChannelsCount() * region.getWidth(),
                    null,
                    colorModel, region.getContext(),
                    this.sourceSurface.getPalette(),
                    this.sourceSurface.getColorModel(),
                    this.sourceSurface.getColorModel().getChannelsCount() * region.getWidth(),
                    0, null, null, 0);
            // Output size scales rows by the channel ratio. Example: 2400 three-channel bytes to a
            // four-channel surface gives 3200 bytes.
            byte[] outRows =
                    new byte[this.sourceSurface.getColorModel().getChannelsCount() * rows.length
                            / colorModel.getChannelsCount()];
            converter.convert(region.getContext(), rows, 0, outRows, 0);
            this.output.writeRows(region.getContext(),
                    outRows, region.getOrigin().getStride(),
                    new Point(region.getRight(), region.getBottom()));
        } else {
            // With no conversion the interleaved frame bytes go out unchanged, with the same
            // stride and end point as the converted path.
            this.output.writeRows(region.getContext(),
                    rows, region.getOrigin().getStride(),
                    new Point(region.getRight(), region.getBottom()));
        }
    }
}
