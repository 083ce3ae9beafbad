/*
 * Decodes JPEG regions in batches of block rows through JpegScanDecoder and hands finished pixel
 * data to an ImageTarget. writeRegion sets the shared state (firstRow, regionRows, interleaveCount
 * and the per-component planes in buffers), then drives decodeScanRange with listeners attached.
 * onBlock copies each decoded band into its slot in the planes and grows pendingRegion. onRowRange
 * flushes once interleaveCount bands, or the region's last band, have arrived: it runs the channel
 * transforms, interleaves the planes into pixel order and converts color if needed. The callbacks
 * depend on state set in writeRegion, so they only make sense while it runs. On memory shortage,
 * the batch size shrinks first, then interleaveCount is halved.
 */
package com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ResultCallback;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.BoundedStream;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.PixelFormat;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.Size;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.StandardProfiles;
import com.belvovio.metadata.internal.c.a.i.internal.colorconvert2.IccTransformConverter;
import com.belvovio.metadata.internal.c.a.i.internal.colorconvert2.PixelConverter;
import com.belvovio.metadata.internal.c.a.i.internal.colorconvert2.PixelConverterFactory;
import com.belvovio.metadata.internal.c.a.i.internal.colorconvert2.YcckToCmykConverter;
import com.belvovio.metadata.internal.c.a.i.internal.oN.ImageTarget;
import com.belvovio.metadata.internal.c.a.i.internal.oN.RegionSink;
import com.belvovio.metadata.internal.c.a.i.internal.ob.DecodeException;
import com.belvovio.metadata.internal.c.a.i.internal.om.BitMath;
import com.belvovio.metadata.internal.c.a.i.internal.om.BufferConstants;
import com.belvovio.metadata.internal.c.a.i.internal.jpegencoder.JpegScanDecoder;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream2;

class ScanDecoder implements RegionSink {
    /**
     * A 1-based band counter relative to firstRow. Both callbacks set it from the event, and it
     * decides where data goes and when to flush.
     */
    private int rowIndex;
    /**
     * One sample plane per frame component, in frame component order. writeRegion sizes them for
     * interleaveCount bands, and the transform step may swap in replacement arrays.
     */
    private byte[][] buffers;
    /**
     * The number of bands gathered in buffers before a region is emitted. It starts equal to the
     * bands the region touches and is halved on memory shortage.
     */
    private int interleaveCount;
    private int totalRows;
    /**
     * The total number of bands in the current region. Reaching it forces a flush even when the
     * last group holds fewer than interleaveCount bands.
     */
    private int regionRows;
    /**
     * The band index where the region starts. It is subtracted so the first band gives rowIndex 1.
     */
    private int firstRow;
    /**
     * The bounds of the bands gathered since the last flush. It is passed to emitRegion as the
     * area to output.
     */
    private ArrayEntry pendingRegion;
    private final boolean needsColorConvert;
    private final JpegScanDecoder decoder;
    private final ImageTarget target;
    private final ImageOptions options;
    private final PixelFormat pixelFormat;

    public ScanDecoder(JpegScanDecoder scanDecoder, ImageTarget pixelSink, PixelFormat targetFormat, ImageOptions imageOptions) {
        rowIndex = 0;
        buffers = new byte[BufferConstants.COUNT][];
        interleaveCount = 1;
        totalRows = 0;
        firstRow = 0;
        pendingRegion = new ArrayEntry();
        decoder = scanDecoder;
        target = pixelSink;
        options = imageOptions;
        PixelFormat fmt = targetFormat;
        if (fmt == null) {
            fmt = decoder.getDecoderSink();
        }

        pixelFormat = fmt;
        // Conversion applies only when the caller supplied a format whose color space differs from
        // the decoder's. With a null targetFormat, the decoder's own format is used and no
        // conversion happens.
        needsColorConvert = targetFormat != null && decoder.getDecoderSink().getColorModel().getColorSpace() != targetFormat.getColorModel().getColorSpace();
    }

    @Override
    public void writeRegion(ArrayEntry region) {
        decoder.getState().getBitReader().reset();

        try {
            ArrayEntry clip = new ArrayEntry(region.getX(), region.getY(), region.getWidth(), region.getHeight());
            decoder.decodeScan(decoder.getState().getBitReader(), clip.getBuffer(), -1, -1, -1, false);
            decoder.updateScanIndex();
            ArrayEntry tb = new ArrayEntry(0, 0, ObjectConverter.objectToInt(decoder.getState().getFrameHeader().getLinesCount(), 8), ObjectConverter.objectToInt(decoder.getState().getFrameHeader().getRestartInterval(), 8));
            ArrayEntry.over(tb, region.getBuffer()).copyInto(region);
            int clipTop = region.getTop();
            // Bands are samplesPerLine * 8 rows tall, and scanRows is the band that holds the
            // region's top. With samplesPerLine 2 (16-row bands), a top of 40 gives band 2.
            int scanRows = clipTop / (decoder.getState().getFrameHeader().getSamplesPerLine() * 8);
            // The band count, rounded up. totalRows - 1 is passed to decodeScanRange as the last
            // band index.
            totalRows = BitMath.ceilDiv(ObjectConverter.objectToInt(decoder.getState().getFrameHeader().getRestartInterval(), 8), decoder.getState().getFrameHeader().getSamplesPerLine() * 8);
            // The number of bands the region touches, counting the offset of its top within the
            // first band. With 16-row bands, a top of 40 (offset 8) and height 20, this is ceil(28
            // / 16) = 2.
            int totalItems = BitMath.ceilDiv(clipTop % (decoder.getState().getFrameHeader().getSamplesPerLine() * 8) + region.getHeight(), decoder.getState().getFrameHeader().getSamplesPerLine() * 8);
            boolean complete = false;
            interleaveCount = totalItems;
            regionRows = totalItems;
            // Uses the same formula as lineWidth in emitRegion, so plane offsets written in
            // onBlock match those read when emitting.
            int pagePixelCount = BitMath.roundUp(ObjectConverter.objectToInt(decoder.getState().getFrameHeader().getLinesCount(), 8), 8 * decoder.getState().getFrameHeader().getImageWidth());
            int maxPartialProcessRowCount = 8 * decoder.getState().getFrameHeader().getSamplesPerLine();

            // On memory shortage the interleave count is halved and decoding starts over
            while (!complete) {
                // rowIndex is reset before every attempt so a failed attempt leaves no stale
                // count.
                rowIndex = 0;

                try {
                    for (int i = 0; i < decoder.getState().getFrameHeader().getComponents().length; ++i) {
                        // Each plane holds interleaveCount bands of pagePixelCount times the band
                        // height. This allocation is the likeliest point of memory shortage.
                        buffers[i] = new byte[interleaveCount * pagePixelCount * maxPartialProcessRowCount];
                    }

                    int remainingToProcessRowCount = totalItems;

                    int partialProcessRowSize;
                    // Takes the largest batch size up to totalItems that divides interleaveCount,
                    // stopping at 1 at worst. On the first pass the two are equal, so the whole
                    // region is one batch. With totalItems 3 and interleaveCount 4, it settles on
                    // 2.
                    for (partialProcessRowSize = totalItems; interleaveCount % partialProcessRowSize != 0; --partialProcessRowSize) {
                    }

                    firstRow = scanRows;
                    int rangeStartRow = scanRows;
                    // Range ends are inclusive. A range is a full batch, or only the bands that
                    // remain when fewer are left.
                    int rangeEndRow = remainingToProcessRowCount > partialProcessRowSize ? rangeStartRow + partialProcessRowSize - 1 : rangeStartRow + remainingToProcessRowCount - 1;
                    boolean rangesDecoded = false;

                    ResultCallback blockCallback = new ResultCallback<JpegScanDecoder.BlockEvent>() {
                        @Override
                        public void onResult(Object sender, JpegScanDecoder.BlockEvent e) {
                            onBlock(sender, e);
                        }
                    };

                    ResultCallback rowCallback = new ResultCallback<JpegScanDecoder.RowRangeEvent>() {
                        @Override
                        public void onResult(Object sender, JpegScanDecoder.RowRangeEvent e) {
                            onRowRange(sender, e);
                        }
                    };

                    while (!rangesDecoded) {
                        try {
                            // The listeners are added for each attempt and removed in finally, so
                            // a failed attempt never leaves callbacks registered on the decoder.
                            decoder.blockEvents.addListener(blockCallback);
                            decoder.rowRangeEvents.addListener(rowCallback);

                            do {
                                decoder.decodeScanRange(rangeStartRow, rangeEndRow, totalRows - 1, region.getBuffer());
                                // Subtracts the bands just decoded: a full batch, or the remainder
                                // on the last pass.
                                remainingToProcessRowCount -= remainingToProcessRowCount > partialProcessRowSize ? partialProcessRowSize : remainingToProcessRowCount;
                                rangeStartRow = rangeEndRow + 1;
                                rangeEndRow = remainingToProcessRowCount > partialProcessRowSize ? rangeStartRow + partialProcessRowSize - 1 : rangeStartRow + remainingToProcessRowCount - 1;
                            } while (remainingToProcessRowCount != 0);

                            rangesDecoded = true;
                            continue;
                        } catch (OutOfMemoryError ote) {
                            // A batch of 1 cannot get smaller. The error is rethrown to the outer
                            // handler, which halves interleaveCount instead.
                            if (partialProcessRowSize == 1) {
                                throw ote;
                            }

                            // Retry the whole range with smaller row batches
                            remainingToProcessRowCount = totalItems;
                            --partialProcessRowSize;
                            partialProcessRowSize = MathHelper.max(1, partialProcessRowSize);

                            // Steps down to the next divisor of interleaveCount. With
                            // interleaveCount 4 and a failed batch of 4, 3 is skipped and 2 is
                            // used.
                            while (interleaveCount % partialProcessRowSize != 0) {
                                --partialProcessRowSize;
                            }
                        } finally {
                            decoder.blockEvents.removeListener(blockCallback);
                            decoder.rowRangeEvents.removeListener(rowCallback);
                        }

                        // After a failure, decoding restarts from the region's first band with the
                        // smaller batch.
                        rangeStartRow = scanRows;
                        rangeEndRow = remainingToProcessRowCount > partialProcessRowSize ? rangeStartRow + partialProcessRowSize - 1 : rangeStartRow + remainingToProcessRowCount - 1;
                    }

                    complete = true;
                } catch (OutOfMemoryError ote) {
                    // Neither retry level can shrink further, so the error escapes and is wrapped
                    // below.
                    if (interleaveCount == 1) {
                        throw ote;
                    }

                    // 4 becomes 2, for example. The planes are dropped so their memory can be
                    // reclaimed before the smaller reallocation.
                    interleaveCount >>= 1;

                    for (int i = 0; i < decoder.getState().getFrameHeader().getComponents().length; ++i) {
                        buffers[i] = null;
                    }
                }
            }

        } catch (OutOfMemoryError e) {
            // Any memory shortage left after both retry levels becomes a DecodeException, with the
            // original error as its cause.
            throw new DecodeException("Cannot allocate image in memory. Image size exceeds memory size", e);
        }
    }

    private void onBlock(Object sender, JpegScanDecoder.BlockEvent e) {
        // The first band of the region (equal to firstRow) gives 1.
        rowIndex = e.getRowIndex() - firstRow + 1;
        if (e.getBlocks() == null) {
            throw new ArgumentNullException("e.ImageData");
        } else if (e.getBlocks().length == 0) {
            return;
        } else {
            int dataLength = 0;
            byte[][] blocks = e.getBlocks();

            // Counts the non-null blocks. The copy loop then uses entries 0 through dataLength -
            // 1, pairing each with the frame component at the same index.
            for (byte[] arr : blocks) {
                if (arr != null) {
                    ++dataLength;
                }
            }

            // The length of the first block sets the per-band size used for every component.
            int blocksLength = e.getBlocks()[0].length;
            int remainder = rowIndex % interleaveCount;

            for (int index = 0; index < dataLength; ++index) {
                ChannelInfo channelInfo = decoder.getState().getFrameHeader().getComponents()[index];
                // The offset is the band's slot within the current group, times that component's
                // share of the block. With blocksLength 128, sampling 1, samplesPerLine 2,
                // interleaveCount 4 and rowIndex 3, the slot is 2, the offset is 2 * 128 * 1 / 2 =
                // 128 and dataCount is 64.
                int inc = (interleaveCount == 1 ? 0 : (rowIndex - 1) % interleaveCount) * blocksLength * (channelInfo.getSampling() & 0xff) / decoder.getState().getFrameHeader().getSamplesPerLine();
                int dataCount = blocksLength * (channelInfo.getSampling() & 0xff) / decoder.getState().getFrameHeader().getSamplesPerLine();
                ArrayCopy.copy(e.getBlocks()[index], 0, buffers[index], inc, dataCount);
            }

            ArrayEntry region = e.getBounds();
            // The first band of a group starts a new pending region. When interleaveCount is 1,
            // remainder is always 0, so that case is tested separately. Later bands only increase
            // the height when they reach further down.
            if (remainder == 1 || interleaveCount == 1) {
                pendingRegion = new ArrayEntry(region.getX(), region.getY(), region.getWidth(), region.getHeight());
            } else if (pendingRegion.getBottom() < region.getBottom()) {
                pendingRegion.setHeight(pendingRegion.getHeight() + region.getHeight());
            }

        }
    }

    private void onRowRange(Object sender, JpegScanDecoder.RowRangeEvent e) {
        rowIndex = e.getEndRow() - firstRow + 1;
        // A group is flushed when it is full or when the region's last band arrives. With
        // interleaveCount 4 and regionRows 6, flushes happen at bands 4 and 6.
        if (rowIndex % interleaveCount == 0 || rowIndex == regionRows) {
            // The planes are wrapped in a holder so a transform can replace the array. The
            // possibly new array is read back afterwards.
            byte[][][] holder = {buffers};
            applyTransforms(holder);
            emitRegion(holder, pendingRegion.getBuffer());
            buffers = holder[0];
        }
    }

    private void applyTransforms(byte[][][] data) {
        for (ChannelInfo info : decoder.getState().getFrameHeader().getComponents()) {
            // Each frame component's transformer receives the whole holder, applied in frame
            // component order.
            decoder.getTransformer().forChannel(info).apply(data);
        }

    }

    private void emitRegion(byte[][][] data, ArrayEntry region) {
        JpegFrameHeader imageInfo = decoder.getState().getFrameHeader();
        int linesCount = imageInfo.getLinesCount();
        // The row stride of every plane, computed as pagePixelCount is in writeRegion.
        int lineWidth = BitMath.roundUp(linesCount, 8 * imageInfo.getImageWidth());
        int channelCount = imageInfo.getComponents().length;
        byte[] output = new byte[region.getHeight() * region.getWidth() * channelCount];
        int index = 0;
        int top = 0;
        // Rows run from 0 to the region's height within the planes, while columns use absolute x
        // from the region's left edge to its right edge.
        int bottom = region.getBottom() - region.getTop();
        int right = region.getRight();

        // Interleave the component planes into pixel order
        for (int y = top; y < bottom; ++y) {
            for (int x = region.getLeft(); x < right; ++x) {
                for (int comp = 0; comp < channelCount; ++comp) {
                    // The output is pixel-interleaved. With 3 channels, each pixel contributes its
                    // bytes from component 0, then 1, then 2.
                    output[index++] = data[0][comp][y * lineWidth + x];
                }
            }
        }

        ColorModel2 colorModel;
        if (needsColorConvert) {
            colorModel = decoder.getDecoderSink().getColorModel();
            // For color-space code 5, every byte is inverted (255 - v). The result passes through
            // YcckToCmykConverter into a buffer of the same size, then through
            // IccTransformConverter into a buffer three quarters that size.
            if (colorModel.getColorSpace() == 5) {
                for (int i = 0; i < output.length; ++i) {
                    output[i] = (byte) (255 - (output[i] & 255));
                }

                byte[] cmyk = new byte[output.length];
                new YcckToCmykConverter(region.getWidth(), region.getHeight(), region.getWidth() * ColorModel2.getYcck().getChannelCount(), colorModel, region.getBuffer(), ColorModel2.getCmyk(), region.getWidth() * ColorModel2.getCmyk().getChannelCount()).convertRows(region.getBuffer(), output, 0, cmyk, 0);
                // Four bytes per pixel come in and three go out: 100 pixels take 400 bytes and
                // produce 300.
                byte[] tmp = new byte[output.length / 4 * 3];
                // The caller's profile is used only when one is set and isIgnoreProfiles is false.
                // Otherwise the standard default profile is opened.
                Stream2 cmykProfile = options.getCmykProfile() != null && !options.isIgnoreProfiles() ? options.getCmykProfile().openStream() : StandardProfiles.getDefaultCmyk().openStream();
                Stream2 rgbProfile = options.getRgbProfile() != null && !options.isIgnoreProfiles() ? options.getRgbProfile().openStream() : StandardProfiles.getDefaultRgb().openStream();
                new IccTransformConverter(region.getWidth(), region.getHeight(), region.getWidth() * ColorModel2.getCmyk().getChannelCount(), colorModel, region.getBuffer(), ColorModel2.getRgb(), region.getWidth() * ColorModel2.getRgb().getChannelCount(), new BoundedStream(cmykProfile), new BoundedStream(rgbProfile)).convertRows(region.getBuffer(), cmyk, 0, tmp, 0);
                output = tmp;
                colorModel = ColorModel2.getOutputModel();
            } else if (colorModel.getColorSpace() == 4) {
                for (int i = 0; i < output.length; ++i) {
                    output[i] = (byte) (255 - (output[i] & 255));
                }

                Stream2 cmykProfile = options.getCmykProfile() != null && !options.isIgnoreProfiles() ? options.getCmykProfile().openStream() : StandardProfiles.getDefaultCmyk().openStream();
                Stream2 rgbProfile = options.getRgbProfile() != null && !options.isIgnoreProfiles() ? options.getRgbProfile().openStream() : StandardProfiles.getDefaultRgb().openStream();
                byte[] tmp = new byte[output.length / 4 * 3];
                new IccTransformConverter(region.getWidth(), region.getHeight(), region.getWidth() * ColorModel2.getCmyk().getChannelCount(), colorModel, region.getBuffer(), ColorModel2.getRgb(), region.getWidth() * ColorModel2.getRgb().getChannelCount(), new BoundedStream(cmykProfile), new BoundedStream(rgbProfile)).convertRows(region.getBuffer(), output, 0, tmp, 0);
                output = tmp;
                colorModel = ColorModel2.getOutputModel();
            }

            PixelConverter converter = PixelConverterFactory.create(region.getWidth(), region.getHeight(), (imageInfo.getPrecision() & 255) / 8 * colorModel.getChannelCount() * region.getWidth(), null, colorModel, region, pixelFormat.getPalette(), pixelFormat.getColorModel(), pixelFormat.getColorModel().getChannelCount() * region.getWidth(), 0, null, null, 0);
            // The size scales by the ratio of channel counts. For example, 300 bytes of 3-channel
            // data become 400 bytes in a 4-channel target format.
            byte[] converted = new byte[pixelFormat.getColorModel().getChannelCount() * output.length / colorModel.getChannelCount()];
            converter.convertRows(region.getBuffer(), output, 0, converted, 0);
            // decodedSize carries the region's right and bottom edges, not its width and height.
            target.deliver(region.getBuffer(), converted, region.getClip(), new Size(right, region.getBottom()));
        } else {
            // Without conversion, the interleaved bytes go out unchanged in the decoder's own
            // format.
            target.deliver(region.getBuffer(), output, region.getClip(), new Size(right, region.getBottom()));
        }

    }
}
