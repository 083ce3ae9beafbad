/*
 * Decodes a rectangular region of a JPEG scan in portions of block rows and turns each portion
 * into pixels. decodeFrame clips the request to the 8-aligned image and works out which rows of
 * MCU height it touches. It then allocates one buffer per component and drives the decoder's
 * decodeRange with two event handlers attached. onBlockData copies each decoded block row into its
 * slot in the shared blockData buffers and grows frameRect. onScanRange flushes a full or final
 * portion through the scan layout, a converter picked by pixel format, and the pixel sink. Running
 * out of memory first shrinks the rows decoded per pass, then halves the rows buffered per
 * portion, and only then fails.
 */
package com.belvovio.metadata.internal.shaded.ported.imaging.internal.frames;

import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.shaded.ported.imaging.internal.converters.ColorConverter;
import com.belvovio.metadata.internal.shaded.ported.imaging.internal.converters.FormatFiveProfileConverter;
import com.belvovio.metadata.internal.shaded.ported.imaging.internal.converters.FormatFourProfileConverter;
import com.belvovio.metadata.internal.shaded.ported.imaging.internal.converters.FormatOneConverter;
import com.belvovio.metadata.internal.shaded.ported.imaging.internal.converters.FormatThreeConverter;
import com.belvovio.metadata.internal.shaded.ported.imaging.internal.converters.FormatTwoConverter;
import com.belvovio.metadata.internal.shaded.ported.imaging.internal.converters.FormatZeroConverter;
import com.belvovio.metadata.internal.shaded.ported.imaging.internal.converters.FullFrameConverter;
import com.belvovio.metadata.internal.c.a.e.internal.jpeg.JpegScanDecoder;
import com.belvovio.metadata.internal.shaded.ported.imaging.internal.drawing.ColorModel2;
import com.belvovio.metadata.internal.shaded.ported.imaging.internal.drawing.ColorSpaces;
import com.belvovio.metadata.internal.shaded.ported.imaging.internal.drawing.ImageDataOptions;
import com.belvovio.metadata.internal.shaded.ported.imaging.internal.drawing.PixelFormat;
import com.belvovio.metadata.internal.shaded.ported.imaging.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.shaded.ported.imaging.internal.drawing.StreamSource;
import com.belvovio.metadata.internal.shaded.ported.imaging.internal.errors.ImageException;
import com.belvovio.metadata.internal.imaging.jpeg.ArrayCopyHelper;
import com.belvovio.metadata.internal.imaging.jpeg.ComponentInfo;
import com.belvovio.metadata.internal.imaging.jpeg.Thumbnail;
import com.belvovio.metadata.internal.shaded.ported.imaging.internal.jpegutil.FixedMath;
import com.belvovio.metadata.internal.shaded.ported.imaging.internal.jpegutil.JpegConstants;
import com.belvovio.metadata.internal.shaded.ported.imaging.internal.numbers.NumberUtil;
import com.belvovio.metadata.internal.shaded.ported.imaging.internal.pipeline.FrameWriter;
import com.belvovio.metadata.internal.shaded.ported.imaging.internal.pipeline.PixelSink;
import com.belvovio.metadata.internal.arrays.system.DataEventArgs;
import com.belvovio.metadata.internal.arrays.system.DataHandler;
import com.belvovio.metadata.internal.shaded.ported.imaging.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.ported.imaging.system.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.shaded.ported.imaging.system.io.ByteStream;

import java.awt.image.BufferedImage;

/// <summary>
/// Writes images by <see cref="PixelSink" />
/// </summary>
public class JpegFrameWriter implements FrameWriter {
    // last block data index
    private int rowIndex = 0;
    // array of bytes corresponding to details, contained in frame
    private byte[][] blockData = new byte[JpegConstants.MAX_COMPONENTS][];
    // number of rows in portion
    private int groupRows = 1;

    /**
     * Image handed to every converter that createConverter builds.
     */
    private final BufferedImage image;
    // number of block rows in frame
    private int totalRows = 0;
    // number of block rows in the requested frame
    private int frameRowCount = 0;
    // first block row, contained in frame
    private int firstRow = 0;
    // rectangle, corresponding to first portion result bounds
    private Rectangle2 frameRect = new Rectangle2();
    // flag shows if image source and image target color models are different
    private final boolean needsConversion;
    /**
     * Decoder whose state, frame header, events and scan layout are read throughout; its stream is
     * reset at the start of each decodeFrame call.
     */
    private final JpegScanDecoder decoder;
    /**
     * Receives the bounds of each emitted portion from emitFrame.
     */
    private final PixelSink pixelSink;
    /**
     * Supplies the source and target color spaces, and whether defaults are forced, for the
     * profile converters.
     */
    private final Thumbnail thumbnail;
    private final ColorModel2 outputModel;

    /// <summary>
    /// Initializes a new instance of the <see cref="JpegFrameWriter" /> class.
    /// </summary>
    /// <param name="decoder"><see cref="JpegScanDecoder" /> being used to decode frames.</param>
    /// <param name="pixelSink"><see cref="PixelSink" /> to write pixels to.</param>
    /// <param name="colorModel">Output color model, or null to use the decoder's image source.</param>
    /// <param name="thumbnail">Source of the color space data used for conversions.</param>
    /// <param name="image">Image passed to the color converters.</param>
    public JpegFrameWriter(JpegScanDecoder decoder, PixelSink pixelSink, ColorModel2 colorModel, Thumbnail thumbnail, BufferedImage image) {
        this.decoder = decoder;
        this.pixelSink = pixelSink;
        this.thumbnail = thumbnail;
        // When no output model is given, the decoder's image source stands in for it.
        ColorModel2 model = colorModel;
        if (model == null) {
            model = this.decoder.getImageSource();
        }
        this.outputModel = model;
        // Conversion is flagged only when a model was passed explicitly and its pixel format code
        // differs from the decoder's source; a null model never sets it.
        this.needsConversion = colorModel != null && this.decoder.getImageSource().getPixelFormat().getCode() != colorModel.getPixelFormat().getCode();
        this.image = image;
    }

    /// <summary>
    /// Decodes a frame with specified bounds.
    /// </summary>
    /// <param name="frame">Bounds of the frame to decode.</param>
    @Override
    public void decodeFrame(Rectangle2 frame) {
        // Rewinds the decoder's stream so each call reads the scan from the beginning, even after
        // an earlier frame was decoded from it.
        decoder.getState().getStream().reset();

        try {
            Rectangle2 scanRegion = new Rectangle2(frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight());
            decoder.decodeScan(decoder.getState().getStream(), scanRegion.copy(), -1, -1, -1, false);

            decoder.initializeDecoding();
            Rectangle2 imageBounds = new Rectangle2(
                    0,
                    0,
                    NumberUtil.alignUp(decoder.getState().getFrameHeader().getWidth(), 8),
                    NumberUtil.alignUp(decoder.getState().getFrameHeader().getHeight(), 8)
            );

            // Clips the request to the image bounds and writes the result back into frame, so the
            // caller's rectangle changes and every later step, including the rectangle passed to
            // decodeRange, uses the clipped one.
            Rectangle2.intersect(imageBounds, frame.copy()).copyTo(frame);
            // Index of the first row of MCU height (8 times the largest vertical sampling) that
            // the frame touches; with sampling 2 the row height is 16 and y = 20 gives row 1.
            int groupIndex = frame.getLocation().getY() / (decoder.getState().getFrameHeader().getMaxVerticalSampling() * 8);
            // Number of such rows in the whole image; decodeRange receives totalRows - 1 as the
            // last row index.
            totalRows = FixedMath.ceilDiv(NumberUtil.alignUp(decoder.getState().getFrameHeader().getHeight(), 8), decoder.getState().getFrameHeader().getMaxVerticalSampling() * 8);
            // Rows the frame spans, counting the part of its first row above y: with row height
            // 16, y = 20 and height 30 this is ceilDiv(4 + 30, 16) = 3, rows 1 to 3.
            int frameRows = FixedMath.ceilDiv(frame.getLocation().getY() % (decoder.getState().getFrameHeader().getMaxVerticalSampling() * 8) + frame.getHeight(), decoder.getState().getFrameHeader().getMaxVerticalSampling() * 8);
            // The portion starts as the whole frame; groupRows only shrinks later, when allocation
            // runs out of memory.
            groupRows = frameRows;
            frameRowCount = frameRows;
            boolean done = false;

            // Buffer row length: the aligned width rounded up to whole MCUs of 8 times the largest
            // horizontal sampling; emitFrame uses the same value as its stride.
            int alignedWidth = FixedMath.roundUp(NumberUtil.alignUp(decoder.getState().getFrameHeader().getWidth(), 8), 8 * decoder.getState().getFrameHeader().getMaxHorizontalSampling());
            int blockTotalRange = 8 * decoder.getState().getFrameHeader().getMaxVerticalSampling();

            while (!done) {
                // rowIndex restarts at zero for each allocation attempt; the handlers overwrite it
                // from each event's row.
                rowIndex = 0;

                try {
                    for (int currentRows = 0; currentRows < decoder.getState().getFrameHeader().getComponents().length; ++currentRows) {
                        // Each component gets room for groupRows block rows of blockTotalRange
                        // lines of alignedWidth bytes; slots beyond the header's component count
                        // are left as they were.
                        blockData[currentRows] = new byte[groupRows * alignedWidth * blockTotalRange];
                    }

                    int groupRowCount = frameRows;

                    int blocksProcessed;
                    // Picks the largest row count per decodeRange pass, at most frameRows, that
                    // divides groupRows evenly; on the first attempt both are equal, and with
                    // frameRows 6 and groupRows 3 it stops at 3.
                    for (blocksProcessed = groupRowCount; groupRows % blocksProcessed != 0; --blocksProcessed) {
                    }

                    // Handlers subtract firstRow from each event's row to get 1-based positions
                    // within the frame.
                    firstRow = groupIndex;
                    int rangeStart = groupIndex;
                    // Inclusive last row of the first pass: a full pass of blocksProcessed rows,
                    // or all remaining rows if fewer.
                    int rangeEnd = groupRowCount > blocksProcessed ? rangeStart + blocksProcessed - 1 : rangeStart + groupRowCount - 1;
                    boolean scanned = false;

                    // Adapters route the decoder's generic events to the handlers below, casting
                    // each argument to the expected event type.
                    DataHandler blockDataHandler = new DataHandler() {
                        public void handle(Object sender, JpegScanDecoder.BlockDataEventArgs args) {
                            onBlockData(sender, args);
                        }

                        @Override
                        public void invoke(Object sender, DataEventArgs args) {
                            handle(sender, (JpegScanDecoder.BlockDataEventArgs) args);
                        }
                    };

                    DataHandler scanEndHandler = new DataHandler() {
                        public void handle(Object sender, JpegScanDecoder.ScanRangeEventArgs args) {
                            onScanRange(sender, args);
                        }

                        @Override
                        public void invoke(Object sender, DataEventArgs args) {
                            handle(sender, (JpegScanDecoder.ScanRangeEventArgs) args);
                        }
                    };

                    retry:
                    while (!scanned) {
                        try {
                            try {
                                // Handlers are attached for each attempt and detached in the
                                // finally block, which also runs on continue retry and on a
                                // rethrown error.
                                decoder.blockDataEvent.add(blockDataHandler);
                                decoder.scanEndEvent.add(scanEndHandler);

                                do {
                                    // Decodes rows rangeStart to rangeEnd inside the clipped
                                    // frame; the handlers registered above are what copy and flush
                                    // the decoded rows.
                                    decoder.decodeRange(rangeStart, rangeEnd, totalRows - 1, frame.copy());
                                    // Consumes the rows just decoded: 5 rows at 2 per pass leave
                                    // 3, then 1, then 0, as passes cover 2, 2 and 1 rows.
                                    groupRowCount -= groupRowCount > blocksProcessed ? blocksProcessed : groupRowCount;
                                    rangeStart = rangeEnd + 1;
                                    rangeEnd = groupRowCount > blocksProcessed ? rangeStart + blocksProcessed - 1 : rangeStart + groupRowCount - 1;
                                } while (groupRowCount != 0);
                            } catch (OutOfMemoryError rangeError) {
                                // With one row per pass there is nothing left to shrink, so the
                                // error reaches the outer handler, which halves groupRows.
                                if (blocksProcessed == 1) {
                                    throw rangeError;
                                }

                                // retry the whole frame, decoding fewer rows per pass
                                groupRowCount = frameRows;
                                // Restarts the whole frame with one row fewer per pass, then moves
                                // down to a divisor of groupRows; max keeps the count at least 1.
                                blocksProcessed -= 1;

                                for (blocksProcessed = MathHelper.max(1, blocksProcessed); groupRows % blocksProcessed != 0; --blocksProcessed) {
                                }

                                rangeStart = groupIndex;
                                rangeEnd = groupRowCount > blocksProcessed ? rangeStart + blocksProcessed - 1 : rangeStart + groupRowCount - 1;
                                continue retry;
                            }

                            scanned = true;
                        } finally {
                            decoder.blockDataEvent.remove(blockDataHandler);
                            decoder.scanEndEvent.remove(scanEndHandler);
                        }
                    }

                    done = true;
                } catch (OutOfMemoryError allocationError) {
                    // A single buffered row cannot be halved; the error then reaches the final
                    // handler and becomes an ImageException.
                    if (groupRows == 1) {
                        throw allocationError;
                    }

                    // halve the rows kept per portion and allocate again
                    groupRows >>= 1;

                    // Drops the old buffers so they can be collected before the loop allocates
                    // smaller ones.
                    for (int blockCount = 0; blockCount < decoder.getState().getFrameHeader().getComponents().length; ++blockCount) {
                        blockData[blockCount] = null;
                    }
                }
            }
        } catch (OutOfMemoryError error) {
            // Any out-of-memory error that escapes the retries, including one from the initial
            // scan decode, is reported as an ImageException.
            throw new ImageException("Cannot allocate image in memory. Image size exceeds memory size", error);
        }
    }

    /**
     * Copies one decoded block row into its slot in the portion buffers and tracks the rectangle
     * the portion covers; rowIndex is updated before the null and empty checks, so an empty row
     * still advances the position.
     */
    private void onBlockData(Object sender, JpegScanDecoder.BlockDataEventArgs args) {
        this.rowIndex = args.getRow() - this.firstRow + 1;
        if (args.getData() == null) {
            throw new ArgumentNullException("e.ImageData");
        } else if (args.getData().length == 0) {
            return;
        }

        // Counts non-null component arrays; the copy below takes components 0 up to that count, so
        // the non-null ones are expected first.
        int activeComponentCount = 0;
        byte[][] componentData = args.getData();

        for (byte[] data : componentData) {
            if (data != null) {
                ++activeComponentCount;
            }
        }

        // Lengths below scale component 0's length by each component's vertical sampling over the
        // largest one.
        int blockComponentLength = args.getData()[0].length;
        int groupPosition = rowIndex % groupRows;

        for (int componentIndex = 0; componentIndex < activeComponentCount; ++componentIndex) {
            ComponentInfo info = decoder.getState().getFrameHeader().getComponents()[componentIndex];
            // Slot for this row within the portion: with groupRows 4, rowIndex 6 gives slot 1, the
            // second row of the second portion.
            int blockIndex = groupRows == 1 ? 0 : (rowIndex - 1) % groupRows;
            // Sampling is read as an unsigned byte; a component sampled 1 against a maximum of 2
            // copies half of component 0's length, 512 bytes of 1024.
            int componentLength = blockComponentLength * (info.getVerticalSampling() & 255) / decoder.getState().getFrameHeader().getMaxVerticalSampling();
            ArrayCopyHelper.copy(args.getData()[componentIndex], 0, this.blockData[componentIndex], blockIndex * componentLength, componentLength);
        }

        // The first row of each portion starts a new rectangle from the block bounds; groupRows 1
        // is tested separately since rowIndex % 1 is always 0. Later rows only add their height
        // when they reach lower down.
        if (groupPosition == 1 || groupRows == 1) {
            this.frameRect = new Rectangle2(args.getBounds().getX(), args.getBounds().getY(), args.getBounds().getWidth(), args.getBounds().getHeight());
        } else if (this.frameRect.getBottom() < args.getBounds().getBottom()) {
            this.frameRect.setHeight(this.frameRect.getHeight() + args.getBounds().getHeight());
        }

    }

    // Emits the buffered rows once the portion is full or the last row is reached.
    private void onScanRange(Object sender, JpegScanDecoder.ScanRangeEventArgs args) {
        this.rowIndex = args.getRow() - this.firstRow + 1;
        // Flushes when the portion is full or the frame's last block row is reached, so a partial
        // final portion is still emitted.
        if (this.rowIndex % this.groupRows == 0 || this.rowIndex == this.frameRowCount) {
            // With frameRowCount 5 and groupRows 2, flushes happen at rows 2, 4 and 5. The buffers
            // travel in a one-element holder passed to the layout step, and blockData is reread
            // from the holder afterwards.
            byte[][][] holder = new byte[][][]{this.blockData};
            this.applyLayout(holder);
            this.blockData = holder[0];
            holder[0] = this.blockData;
            this.emitFrame(holder, this.frameRect.copy());
            this.blockData = holder[0];
        }

    }

    /**
     * Applies the scan layout's transform for each frame component in header order, each one
     * receiving the whole set of component buffers.
     */
    private void applyLayout(byte[][][] data) {
        ComponentInfo[] components = decoder.getState().getFrameHeader().getComponents();
        for (ComponentInfo component : components) {
            decoder.getScanLayout().forComponent(component).apply(data);
        }
    }

    /**
     * Converts the buffered portion, then reports the portion's bounds, location and right and
     * bottom edges to the sink; the byte array handed to the sink is empty.
     */
    private void emitFrame(byte[][][] data, Rectangle2 bounds) {
        int stride = FixedMath.roundUp(NumberUtil.alignUp(decoder.getState().getFrameHeader().getWidth(), 8), 8 * decoder.getState().getFrameHeader().getMaxHorizontalSampling());
        // The converter is chosen by the decoder source's pixel format, not by the output model.
        PixelFormat format = decoder.getImageSource().getPixelFormat();
        ColorConverter converter = createConverter(bounds.getWidth(), bounds.getHeight(), format);
        converter.convert(data[0], stride);
        pixelSink.write(bounds.copy(), new byte[0], bounds.getLocation().toPoint(), new ImageDataOptions(bounds.getRight(), bounds.getBottom()));
    }

    private ColorConverter createConverter(int width, int height, PixelFormat format) {
        ColorConverter converter;
        // Codes 5 and 4 go through a color profile converter between the thumbnail's source and
        // target color spaces when needsConversion is set, and through FullFrameConverter
        // otherwise.
        if (format.getCode() == 5) {
            if (needsConversion) {
                converter = new FormatFiveProfileConverter(width, height, new StreamSource(sourceStream()), new StreamSource(targetStream()), image);
            } else {
                converter = new FullFrameConverter(width, height, image);
            }
        } else if (format.getCode() == 4) {
            if (needsConversion) {
                converter = new FormatFourProfileConverter(width, height, new StreamSource(sourceStream()), new StreamSource(targetStream()), image);
            } else {
                converter = new FullFrameConverter(width, height, image);
            }
        } else if (format.getCode() == 1) {
            converter = new FormatOneConverter(width, height, image);
        } else if (format.getCode() == 2) {
            converter = new FormatTwoConverter(width, height, image);
        } else if (format.getCode() == 0) {
            converter = new FormatZeroConverter(width, height, image);
        } else {
            // Code 3 is checked last; any code outside 0 to 5 is rejected with
            // NotSupportedException naming the format.
            if (format.getCode() != 3) {
                throw new NotSupportedException(StringHelper.format("Cannot perform conversion for {0} format.", new Object[]{format}));
            }

            converter = new FormatThreeConverter(width, height, image);
        }

        return converter;
    }

    /**
     * Uses the thumbnail's source color space unless it is missing or defaults are forced, in
     * which case the default source space from ColorSpaces is used; targetStream follows the same
     * rule.
     */
    private ByteStream sourceStream() {
        return thumbnail.getSourceColorSpace() != null && !thumbnail.isDefaultForced() ? thumbnail.getSourceColorSpace().toStream() : ColorSpaces.getDefaultSource().toStream();
    }

    private ByteStream targetStream() {
        return thumbnail.getTargetColorSpace() != null && !thumbnail.isDefaultForced() ? thumbnail.getTargetColorSpace().toStream() : ColorSpaces.getDefaultTarget().toStream();
    }
}
