/*
 * Adapts a PSD layer to the Image2 interface so that rectangular regions of its channel planes can
 * be read. renderRegion hands ImageRenderer a RenderTask that turns each decoded rectangle into
 * packed ARGB ints for an IntPixelSink. renderRegionToLine hands it a ChannelRenderTask that
 * interleaves raw CMYK or CMYKA bytes for a ByteSink. Both tasks clip each callback rectangle to
 * the requested region and lock the layer's getSyncRoot4 object while reading its channels and
 * writing to the sink. The static composeImage runs a CmykToRgbConverter over two image-source
 * streams and is used by the profile-based CMYK path.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer;

import com.belvovio.metadata.internal.core.graphics.imaging.ByteSink;
import com.belvovio.metadata.internal.core.graphics.imaging.ColorMap;
import com.belvovio.metadata.internal.streams2.ColorUtils;
import com.belvovio.metadata.internal.core.graphics.imaging.DataInfo;
import com.belvovio.metadata.internal.core.graphics.imaging.Image2;
import com.belvovio.metadata.internal.core.graphics.imaging.IntPixelSink;
import com.belvovio.metadata.internal.core.graphics.imaging.LoadOptions2;
import com.belvovio.metadata.internal.core.graphics.imaging.OffsetStream;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.core.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.core.graphics.imaging.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.arrays.EmptyInts;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.channels.ChannelCropper;
import com.belvovio.metadata.internal.c.a.i.internal.dictionary.IndexedNameMap;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.header.ImageHeader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.math.MathHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.pixelconvert.CmykToRgbConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.pixelconvert.ProfileTransform;
import com.belvovio.metadata.internal.imaging.internal.pixelformat.ContainerUtil;
import com.belvovio.metadata.internal.imaging.internal.pixelformat.PsdImage;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.pixels.DecodeCallback;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.pixels.ImageRenderer;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.pixels.StreamProvider;
import com.belvovio.metadata.internal.imaging.pixels.StreamRegistry;
import com.belvovio.metadata.internal.core.graphics.imaging.sources.ImageSource;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

/**
 * Both render methods read the layer's own header from source.getHeader(); the colorMode field is
 * used only by isRawDataAvailable.
 */
public class RasterWriter implements Image2 {
    private PsdLayer source;
    private final ColorMap palette;
    /**
     * Replaced by setColorMode; changing it affects only what isRawDataAvailable reports, not how
     * either render method decodes.
     */
    private ImageHeader colorMode;
    /**
     * Returned by getLineBuffer but never passed to a task; renderRegionToLine configures the
     * writeBuffer supplied by the caller instead.
     */
    private final DataInfo lineBuffer = new DataInfo();

    public RasterWriter(PsdLayer source, ColorMap palette, ImageHeader colorMode) {
        this.source = source;
        this.palette = palette;
        this.colorMode = colorMode;
    }

    @Override
    public final boolean isRawDataAvailable() {
        // Mode 4 is the only mode ChannelRenderTask accepts; it throws ImageFormatException for
        // any other, so this check keeps raw reads to the one mode that can succeed. A null header
        // reports false rather than throwing.
        return colorMode != null && colorMode.getColorMode() == 4;
    }


    @Override
    public final DataInfo getLineBuffer() {
        return lineBuffer;
    }

    public final void setColorMode(ImageHeader value) {
        colorMode = value;
    }


    @Override
    public final void renderRegion(Rectangle2 region, IntPixelSink target) {
        // The region is passed as both the clip region and the page region; RenderTask clips every
        // rectangle ImageRenderer reports against it.
        ImageRenderer.render(region, new RenderTask(source, palette, source.getHeader(), region, target, region));
    }


    @Override
    public final void renderRegionToLine(Rectangle2 region, DataInfo writeBuffer, ByteSink dataSink) {
        // ChannelRenderTask sets writeBuffer's line size in its constructor, so the buffer is
        // configured before ImageRenderer calls process.
        ImageRenderer.render(region, new ChannelRenderTask(source, source.getHeader(), region, dataSink, region, writeBuffer));
    }

    /**
     * Callback that converts each decoded rectangle of the layer into 32-bit ARGB values, one int
     * per pixel, and writes them to an IntPixelSink. Conversion is chosen by the color mode of the
     * header passed in.
     */
    private static class RenderTask implements DecodeCallback {
        private final IntPixelSink target;
        private final PsdLayer colorMap;
        private final ColorMap paletteColors;
        private final ImageHeader header;
        /**
         * Holds the clip region; it is filled in by copyTo in the constructor rather than
         * assigned.
         */
        private final Rectangle2 region = new Rectangle2();

        public RenderTask(PsdLayer colorMap, ColorMap paletteColors, ImageHeader header,
                          Rectangle2 region, IntPixelSink target, Rectangle2 pageRegion) {
            this.colorMap = colorMap;
            region.copyTo(this.region);
            this.target = target;
            this.paletteColors = paletteColors;
            this.header = header;
        }

        @Override
        public final void process(Rectangle2 rectangle) {
            // Only the overlap is converted. For example, a region covering rows 0 to 50 and a
            // callback rectangle covering rows 40 to 80 yield rows 40 to 50; no overlap means
            // nothing is written.
            Rectangle2 targetRectangle = Rectangle2.intersect(region, rectangle);
            if (!targetRectangle.isEmpty()) {
                // Row-major output buffer: each converter writes pixel (line, column) at line *
                // width + column, counting from 0 at the top-left of targetRectangle.
                int[] colors = new int[targetRectangle.getWidth() * targetRectangle.getHeight()];
                // Other tasks on the same layer lock this object too, so building the channel map,
                // converting and writing to the target happen under one lock per layer.
                synchronized (colorMap.getSyncRoot4()) {
                    // put channels to map
                    IndexedNameMap<byte[]> channels = new IndexedNameMap<byte[]>();
                    for (int i = 0; i < colorMap.getChannels().length; i++) {
                        channels.add(colorMap.getChannels()[i].getChannelId(), colorMap.getChannels()[i].getData());
                    }

                    // Computed once and passed to the RGB, CMYK, inverted and LAB converters; the
                    // grayscale and indexed paths do not use it.
                    boolean hasTransparency = channels.containsKey(-1);

                    // Modes 1 and 8 share the grayscale path. An unknown mode throws
                    // ImageFormatException, which leaves the synchronized block and releases the
                    // lock before anything is written.
                    switch (header.getColorMode()) {
                        case 1: // grayscale
                        case 8:
                            convertGrayscale(targetRectangle, colors, channels);
                            break;
                        case 2: // indexed
                            convertIndexedPalette(targetRectangle, channels, colors);
                            break;
                        case 3: // RGB
                            convertPlanarRgba(targetRectangle, channels, hasTransparency, colors);
                            break;
                        case 4: // CMYK
                            convertInvertedCmyk(targetRectangle, channels, hasTransparency, colors);
                            break;
                        case 7:
                            invertRgbaChannels(targetRectangle, channels, hasTransparency, colors);
                            break;
                        case 9: // LAB
                            convertLabToRgb(targetRectangle, channels, colors, hasTransparency);
                            break;
                        default:
                            throw new ImageFormatException("Unknown color mode detected");
                    }

                    // The sink receives the rectangle, the packed colours, its top-left point and
                    // its right/bottom corner as the second point.
                    target.write(targetRectangle, colors, targetRectangle.toPoint(),
                            new Point2(targetRectangle.getRight(), targetRectangle.getBottom()));
                }
            }
        }

        /**
         * Returns the colour planes through one-element arrays used as out-parameters and returns
         * the transparency plane, or null when there is no channel -1. Channels 0 to 3 must be
         * present. At 8 bits the stored planes are handed back directly; at other depths each
         * sample is reduced to one byte by the sampler for that depth.
         */
        private static byte[] extractChannels(IndexedNameMap<byte[]> channels, int bitsPerChannel,
                                              byte[][] firstChannel, byte[][] secondChannel, byte[][] thirdChannel, byte[][] fourthChannel) {
            // if there's transparency
            boolean hasTransparency = channels.containsKey(-1);
            // alpha bytes
            byte[] transparency = null;
            // if it's not 8 bits per channel
            if (bitsPerChannel != 8) {
                // get read sample for bit depth
                ChannelSampler channelSampler = ColorConverter.createSampleReader(bitsPerChannel);
                // Bytes per sample. For 16 bits this is 2, so a 200-byte plane becomes a 100-byte
                // plane, sampled at offsets 0, 2, 4 and so on.
                int pixelRange = bitsPerChannel / 8;
                // create buffer
                firstChannel[0] = new byte[channels.get(0).length / pixelRange];
                secondChannel[0] = new byte[channels.get(0).length / pixelRange];
                thirdChannel[0] = new byte[channels.get(0).length / pixelRange];
                fourthChannel[0] = new byte[channels.get(0).length / pixelRange];
                if (hasTransparency) {
                    transparency = new byte[channels.get(0).length / pixelRange];
                }

                // read one sample per pixel
                for (int i = 0; i < channels.get(0).length; i += pixelRange) {
                    firstChannel[0][i / pixelRange] = channelSampler.sampleChannel(channels.get(0), i);
                    secondChannel[0][i / pixelRange] = channelSampler.sampleChannel(channels.get(1), i);
                    thirdChannel[0][i / pixelRange] = channelSampler.sampleChannel(channels.get(2), i);
                    fourthChannel[0][i / pixelRange] = channelSampler.sampleChannel(channels.get(3), i);
                    // extract alpha
                    if (hasTransparency) {
                        transparency[i / pixelRange] = channelSampler.sampleChannel(channels.get(-1), i);
                    }
                }
            }
            // 8 bit per channel
            else {
                firstChannel[0] = channels.get(0);
                secondChannel[0] = channels.get(1);
                thirdChannel[0] = channels.get(2);
                fourthChannel[0] = channels.get(3);
                if (hasTransparency) {
                    transparency = channels.get(-1);
                }
            }

            return transparency;
        }

        /**
         * Packs the first three planes as red, green and blue, plus channel -1 as alpha when
         * present. Each sample is reduced to a byte by the sampler for the header's bit depth.
         */
        private void convertPlanarRgba(Rectangle2 targetRectangle, IndexedNameMap<byte[]> channels,
                                       boolean hasTransparency, int[] colors) {
            // get read sample for bit depth
            ChannelSampler channelSampler = ColorConverter.createSampleReader(header.getBitsPerChannel());
            // A bit depth of 0 falls back to one byte per sample so offsets still advance.
            int pixelRange = header.getBitsPerChannel() != 0
                    ? ContainerUtil.getBytesPerPixel(header.getBitsPerChannel())
                    : 1;

            byte[] red = channels.get(0);
            byte[] green = channels.get(1);
            byte[] blue = channels.get(2);
            // The empty array is a placeholder; it is never read, because alpha is sampled only
            // when hasTransparency is true.
            byte[] alpha = hasTransparency ? channels.get(-1) : EmptyInts.EMPTY_BYTE_ARRAY;

            // target line and channel line positions
            int targetLinePos;
            int channelLinePos;

            // rectangle properties
            int rectangleLine, rectangleEndLine;
            int rectangleColumn, rectangleEndColumn;

            // start and end line values
            rectangleLine = 0;
            rectangleEndLine = targetRectangle.getHeight();
            // start and end column values
            rectangleColumn = 0;
            rectangleEndColumn = targetRectangle.getWidth();
            // Always 0, since rectangleLine is 0. It advances by one per pixel, which keeps the
            // output row-major.
            targetLinePos = rectangleLine * rectangleEndColumn;

            // Obtain bytes from buffer for every pixel
            for (int line = rectangleLine; line < rectangleEndLine; line++) {
                channelLinePos = (targetRectangle.getTop() + line) * colorMap.getWidth() * pixelRange;
                for (int column = rectangleColumn; column < rectangleEndColumn; column++) {
                    // Adds the absolute column in bytes; targetRectangle coordinates are used
                    // directly as positions in the layer plane.
                    int pos = channelLinePos + (targetRectangle.getLeft() + column) * pixelRange;

                    byte r = channelSampler.sampleChannel(red, pos);
                    byte g = channelSampler.sampleChannel(green, pos);
                    byte b = channelSampler.sampleChannel(blue, pos);
                    // Without a transparency channel every pixel is fully opaque.
                    byte a = hasTransparency ? channelSampler.sampleChannel(alpha, pos) : (byte) 255;

                    // compose color from chanels
                    colors[targetLinePos++] = ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | ((b & 0xFF));
                }
            }
        }

        /**
         * Builds grey pixels by copying one byte of each sample into red, green and blue. When the
         * container's alpha source and load options allow it, an ICC-style ProfileTransform
         * supplies the three bytes instead.
         */
        private void convertGrayscale(Rectangle2 targetRectangle, int[] colors, IndexedNameMap<byte[]> channels) {
            // Whatever getPixel returns is OR-ed with the 24 colour bits, so it supplies any bits
            // the grey value does not set.
            PixelReader pixelReader = PixelReader.create(colorMap, channels);

            // target line and channel line positions
            int targetLinePos;
            int channelLinePos, channelPos;

            // rectangle properties
            int rectangleLine, rectangleEndLine;
            int rectangleColumn, rectangleEndColumn;

            // start and end line values
            rectangleLine = 0;
            rectangleEndLine = targetRectangle.getHeight();
            // start and end column values
            rectangleColumn = 0;
            rectangleEndColumn = targetRectangle.getWidth();
            targetLinePos = rectangleLine * rectangleEndColumn;

            // check bytes per pixel
            int pixelBytes = header.getBitsPerChannel() / 8;
            int shift = pixelBytes - 1;
            // Only channel 0 carries the grey values.
            byte[] channel0 = channels.get(0);

            // The layer's container must be a PsdImage; any other type makes this cast throw
            // ClassCastException.
            PsdImage psdImage = (PsdImage) colorMap.getContainer();
            LoadOptions2 options = psdImage.getLayerAndMaskInfo().getLoadOptions();

            // see if iccprofile can be applied
            if (psdImage.getAlphaSource() != null && options != null && options.getUseIccProfileConversion()) {
                // get profiles
                ProfileTransform profileTransform = new ProfileTransform(
                        psdImage.getAlphaSource().getStream(),
                        psdImage.getPrimarySource().getStream(), false, false);

                // Reused for every pixel; lookupColor fills its three bytes, which become red,
                // green and blue.
                byte[] colForInsert = new byte[3];
                // Obtain bytes from buffer for every pixel
                for (int line = rectangleLine; line < rectangleEndLine; line++) {
                    // line of channel
                    channelLinePos = (targetRectangle.getTop() + line) * colorMap.getWidth() * pixelBytes;
                    // obtain bytes from buffer for every pixel

                    for (int column = rectangleColumn; column < rectangleEndColumn; column++) {
                        // take grayscale color channel
                        channelPos = channelLinePos + shift + (targetRectangle.getLeft() + column) * pixelBytes;
                        // The profile maps the single grey byte to a three-byte colour, so a
                        // profile can tint or correct grey values.
                        profileTransform.lookupColor(channel0[channelPos], colForInsert);
                        // current pixel index
                        int pixelIndex = targetLinePos++;
                        // compose color from channels
                        colors[pixelIndex] = pixelReader.getPixel(column, line, channelPos)
                                | ((colForInsert[0] & 0xFF) << 16)
                                | ((colForInsert[1] & 0xFF) << 8)
                                | ((colForInsert[2] & 0xFF));
                    }
                }
            } else {
                // Obtain bytes from buffer for every pixel
                for (int line = rectangleLine; line < rectangleEndLine; line++) {
                    // line of channel
                    channelLinePos = (targetRectangle.getTop() + line) * colorMap.getWidth() * pixelBytes;
                    // obtain bytes from buffer for every pixel

                    for (int column = rectangleColumn; column < rectangleEndColumn; column++) {
                        // take grayscale color channel
                        channelPos = channelLinePos + shift + (targetRectangle.getLeft() + column) * pixelBytes;
                        // Without a profile the grey byte is repeated in all three colour bytes;
                        // for example, 0x80 gives 0x808080 in the low 24 bits.
                        int pixelIndex = targetLinePos++;
                        // compose color from channels
                        colors[pixelIndex] = pixelReader.getPixel(column, line, channelPos)
                                | ((channel0[channelPos] & 0xFF) << 16)
                                | ((channel0[channelPos] & 0xFF) << 8)
                                | ((channel0[channelPos] & 0xFF));
                    }
                }
            }
        }

        /**
         * Each byte of channel 0 is a palette index. The palette is read as three 256-entry
         * blocks: red at index, green at index + 256 and blue at index + 512. For example, index 5
         * reads entries 5, 261 and 517. Results are always opaque.
         */
        private void convertIndexedPalette(Rectangle2 targetRectangle, IndexedNameMap<byte[]> channels, int[] colors) {
            // target line and channel line positions
            int targetLinePos;
            int channelLinePos;
            // rectangle properties
            int rectangleLine, rectangleEndLine;
            int rectangleColumn, rectangleEndColumn;

            // start and end line values
            rectangleLine = 0;
            rectangleEndLine = targetRectangle.getHeight();
            // start and end column values
            rectangleColumn = 0;
            rectangleEndColumn = targetRectangle.getWidth();
            targetLinePos = rectangleLine * rectangleEndColumn;
            // Obtain bytes from buffer for every pixel
            for (int line = rectangleLine; line < rectangleEndLine; line++) {
                // One byte per pixel is assumed here, so there is no bytes-per-sample factor.
                channelLinePos = (targetRectangle.getTop() + line) * colorMap.getWidth();

                for (int column = rectangleColumn; column < rectangleEndColumn; column++) {
                    int pos = channelLinePos + (targetRectangle.getLeft() + column);
                    // take indexes from colors
                    int index = channels.get(0)[pos] & 0xFF;
                    // compose color from chanels
                    int r = paletteColors.getArgb32Color(index);
                    int g = paletteColors.getArgb32Color(index + 256);
                    int b = paletteColors.getArgb32Color(index + 512);

                    // pepare color
                    colors[targetLinePos++] = 0xFF000000 | (r << 16) | (g << 8) | b;
                }
            }
        }

        /**
         * Uses the profile path whenever the container has a secondary source. Otherwise stored
         * bytes are inverted and converted with a simple formula. For example, stored C 255, M 0,
         * Y 0 and K 255 become c 0, m 255, y 255 and k 0. That gives r = 255, g = 255 - 255 = 0
         * and b = 0, which is opaque red.
         */
        private void convertInvertedCmyk(Rectangle2 targetRectangle, IndexedNameMap<byte[]> channels, boolean hasTransparency, int[] colors) {
            // check if CMYK profile needed to be applied
            PsdImage image = (PsdImage) colorMap.getContainer();
            if (image.getSecondarySource() != null) {
                // convert to rgb
                convertCmykViaProfile(targetRectangle, channels, hasTransparency, colors);
                return;
            }

            // One-element arrays act as out-parameters for extractChannels.
            byte[][] cyanChannel = new byte[][]{null};
            byte[][] magentaChannel = new byte[][]{null};
            byte[][] yellowChannel = new byte[][]{null};
            byte[][] blackChannel = new byte[][]{null};
            byte[] transparency = extractChannels(channels, header.getBitsPerChannel(), cyanChannel, magentaChannel,
                    yellowChannel, blackChannel);

            int c, m, y, k, r, g, b;

            // Iterates in absolute layer coordinates; output rows are indexed relative to the
            // rectangle's top.
            for (int i = targetRectangle.getTop(); i < targetRectangle.getBottom(); i++) {
                // target line and channel line positions
                int targetLinePos = (i - targetRectangle.getTop()) * targetRectangle.getWidth();
                // After extractChannels each plane holds one byte per pixel, so no
                // bytes-per-sample factor applies.
                int channelLinePos = i * colorMap.getWidth();
                // Obtain bytes from buffer for every pixel
                for (int j = targetRectangle.getLeft(); j < targetRectangle.getRight(); j++) {
                    int pos = channelLinePos + j;
                    // invert channel values
                    c = (255 - (cyanChannel[0][pos] & 0xFF));
                    m = (255 - (magentaChannel[0][pos] & 0xFF));
                    y = (255 - (yellowChannel[0][pos] & 0xFF));
                    k = (255 - (blackChannel[0][pos] & 0xFF));

                    // Integer division truncates, and min caps the sum at 255 so each component
                    // stays within 0 to 255.
                    r = 0xFF - MathHelper.min(0xFF, (c * (0xFF - k) / 0xFF) + k);
                    g = 0xFF - MathHelper.min(0xFF, (m * (0xFF - k) / 0xFF) + k);
                    b = 0xFF - MathHelper.min(0xFF, (y * (0xFF - k) / 0xFF) + k);

                    // pepare color
                    int column = j - targetRectangle.getLeft();
                    // transparency is non-null whenever hasTransparency is true, because
                    // extractChannels tests the same channel -1 key.
                    colors[targetLinePos + column] = (hasTransparency ? ((transparency[pos] & 0xFF) << 24) : 0xFF000000) | (r << 16) | (g << 8) | (b);
                }
            }
        }

        /**
         * Converts CMYK through the container's colour profiles. It clips to the layer bounds,
         * interleaves the four planes, runs composeImage to get three-channel output, then packs
         * ARGB with the optional transparency.
         */
        private void convertCmykViaProfile(Rectangle2 targetRectangle, IndexedNameMap<byte[]> channels,
                                           boolean hasTransparency, int[] colors) {
            int cmykBytesPerPixel;
            // layer bounds
            Rectangle2 cmyk = colorMap.getBounds();
            // Output is packed row-major at the intersection's width starting at colors[0], not at
            // targetRectangle's width.
            Rectangle2 intersectionResult = Rectangle2.intersect(targetRectangle, cmyk);

            // The interleaved input always has four bytes per pixel, in C, M, Y, K order.
            cmykBytesPerPixel = 4;
            byte[][] cyanChannel = new byte[][]{null};
            byte[][] magentaChannel = new byte[][]{null};
            byte[][] yellowChannel = new byte[][]{null};
            byte[][] blackChannel = new byte[][]{null};
            byte[] transparency = extractChannels(channels, header.getBitsPerChannel(), cyanChannel, magentaChannel,
                    yellowChannel, blackChannel);

            // Each plane goes through ChannelCropper.crop with the layer bounds and the
            // intersection. The loops below treat black.length as the pixel count of the result.
            byte[] cyan = ChannelCropper.crop(cyanChannel[0], cmyk, intersectionResult);
            byte[] magenta = ChannelCropper.crop(magentaChannel[0], cmyk, intersectionResult);
            byte[] yellow = ChannelCropper.crop(yellowChannel[0], cmyk, intersectionResult);
            byte[] black = ChannelCropper.crop(blackChannel[0], cmyk, intersectionResult);

            if (hasTransparency) {
                transparency = ChannelCropper.crop(transparency, cmyk, intersectionResult);
            }

            // Put channels into array
            byte[] cmyktBytes = new byte[cmykBytesPerPixel * black.length];
            {
                int index = 0;
                for (int i = 0; i < black.length; i++) {
                    cmyktBytes[index++] = cyan[i];
                    cmyktBytes[index++] = magenta[i];
                    cmyktBytes[index++] = yellow[i];
                    cmyktBytes[index++] = black[i];
                }
            }

            // Convert cmyk to rgb
            ColorUtils outDataColorUtils = ColorUtils.getBgr();
            PsdImage psdImage = (PsdImage) colorMap.getContainer();
            {
                // Sized as intersection area times the output channel count, which is the layout
                // composeImage writes.
                byte[] rgbData = new byte[intersectionResult.getWidth() * intersectionResult.getHeight()
                        * outDataColorUtils.getChannelsCount()];

                {
                    // The secondary source is passed as the profile data and the primary source as
                    // the second stream. The input format is CMYK and the output follows
                    // outDataColorUtils.
                    RasterWriter.composeImage(intersectionResult, cmyktBytes, rgbData,
                            psdImage.getSecondarySource(), psdImage.getPrimarySource(),
                            ColorUtils.getCmyk(),
                            outDataColorUtils, psdImage.getSyncRoot(), psdImage.getResourceId(),
                            header);
                }

                // target line and channel line positions
                int targetLinePos;
                int channelLinePos;
                int rgbLinePos;
                // rectangle properties
                int rectangleLine, rectangleEndLine;
                int rectangleColumn, rectangleEndColumn;

                // start and end line values
                rectangleLine = 0;
                rectangleEndLine = intersectionResult.getHeight();
                // start and end column values
                rectangleColumn = 0;
                rectangleEndColumn = intersectionResult.getWidth();

                targetLinePos = rectangleLine * rectangleEndColumn;
                // Obtain bytes from buffer for every pixel
                for (int line = rectangleLine; line < rectangleEndLine; line++) {
                    // Both offsets are equal because the cropped planes and rgbData share the
                    // intersection's width.
                    channelLinePos = line * intersectionResult.getWidth();
                    rgbLinePos = line * intersectionResult.getWidth();
                    for (int column = rectangleColumn; column < rectangleEndColumn; column++) {
                        int pos = channelLinePos + column;
                        int rgbPos = rgbLinePos + column;
                        // Compose colors from the converted data and the transparency channel.
                        colors[targetLinePos++] = (hasTransparency ? ((transparency[pos] & 0xFF) << 24) : 0xFF000000)
                                | ((rgbData[rgbPos * outDataColorUtils.getChannelsCount() + 2] & 0xFF) << 16)
                                | ((rgbData[rgbPos * outDataColorUtils.getChannelsCount() + 1] & 0xFF) << 8)
                                | ((rgbData[rgbPos * outDataColorUtils.getChannelsCount()] & 0xFF));
                    }
                }
            }
        }

        /**
         * Handles mode 7. Each of the first three channels is inverted, so a stored 0x00 becomes
         * 0xFF, and channel -1 supplies alpha when present. One byte per pixel is assumed.
         */
        private void invertRgbaChannels(Rectangle2 targetRectangle, IndexedNameMap<byte[]> channels,
                                        boolean hasTransparency, int[] colors) {
            // target line and channel line positions
            int targetLinePos;
            int channelLinePos;
            // rectangle properties
            int rectangleLine, rectangleEndLine;
            int rectangleColumn, rectangleEndColumn;

            // start and end line values
            rectangleLine = 0;
            rectangleEndLine = targetRectangle.getHeight();
            // start and end column values
            rectangleColumn = 0;
            rectangleEndColumn = targetRectangle.getWidth();

            targetLinePos = rectangleLine * rectangleEndColumn;
            // Obtain bytes from buffer for every pixel
            for (int line = rectangleLine; line < rectangleEndLine; line++) {
                channelLinePos = (targetRectangle.getTop() + line) * colorMap.getWidth();

                for (int column = rectangleColumn; column < rectangleEndColumn; column++) {
                    int pos = channelLinePos + (targetRectangle.getLeft() + column);
                    // Compose colors from the inverted first three channels and the transparency channel.
                    int r = 0xFF - (channels.get(0)[pos] & 0xFF);
                    int g = 0xFF - (channels.get(1)[pos] & 0xFF);
                    int b = 0xFF - (channels.get(2)[pos] & 0xFF);

                    colors[targetLinePos++] = (hasTransparency ? ((channels.get(-1)[pos] & 0xFF) << 24) : 0xFF000000)
                            | (r << 16)
                            | (g << 8)
                            | (b);
                }
            }
        }

        /**
         * Converts 8-bit Lab samples to RGB through XYZ. L is scaled from 0 to 255 into 0 to 100,
         * and a and b are centred by subtracting 128.
         */
        private void convertLabToRgb(Rectangle2 targetRectangle, IndexedNameMap<byte[]> channels, int[] resultData,
                                     boolean hasTransparency) {
            // target line and channel line positions
            int targetLinePos;
            int channelLinePos;
            int channelPos;
            // rectangle properties
            int rectangleLine, rectangleEndLine;
            int rectangleColumn, rectangleEndColumn;

            // start and end line values
            rectangleLine = 0;
            rectangleEndLine = targetRectangle.getHeight();
            // start and end column values
            rectangleColumn = 0;
            rectangleEndColumn = targetRectangle.getWidth();

            targetLinePos = rectangleLine * rectangleEndColumn;
            // The one-element out-parameter arrays are allocated once per call and reused for
            // every pixel.
            double[] x = new double[]{0d};
            double[] y = new double[]{0d};
            double[] z = new double[]{0d};
            byte[] r = new byte[]{0};
            byte[] g = new byte[]{0};
            byte[] b = new byte[]{0};

            // Obtain bytes from buffer for every pixel
            for (int line = rectangleLine; line < rectangleEndLine; line++) {
                channelLinePos = (targetRectangle.getTop() + line) * colorMap.getWidth();

                for (int column = rectangleColumn; column < rectangleEndColumn; column++) {
                    channelPos = channelLinePos + (targetRectangle.getLeft() + column);
                    byte lValue = channels.get(0)[channelPos];
                    byte aValue = channels.get(1)[channelPos];
                    byte bValue = channels.get(2)[channelPos];

                    // For example, an L byte of 255 gives 100, and an a byte of 128 gives 0.
                    double l = (lValue & 0xFF) / 255.0 * 100d;
                    double a = (aValue & 0xFF) - 128d;
                    double bL = (bValue & 0xFF) - 128d;

                    // Convert LAB to RGB: LAB => XYZ => sRGB
                    x[0] = 0d;
                    y[0] = 0d;
                    z[0] = 0d;
                    // Outputs are cleared before each call, so a converter that leaves a value
                    // unset yields zero rather than the previous pixel's value.
                    ColorConverter.labToXyz(l, a, bL, x, y, z);

                    r[0] = 0;
                    g[0] = 0;
                    b[0] = 0;
                    ColorConverter.xyzToRgb(x[0], y[0], z[0], r, g, b);

                    // Compose colors from the converted values and the transparency channel.
                    resultData[targetLinePos++] = (hasTransparency ? ((channels.get(-1)[channelPos] & 0xFF) << 24) : 0xFF000000)
                            | ((r[0] & 0xFF) << 16)
                            | ((g[0] & 0xFF) << 8)
                            | ((b[0] & 0xFF));
                }
            }
        }

    }

    /**
     * Reads the sample starting at pos and reduces it to one byte. Implementations come from
     * ColorConverter.createSampleReader for a given bit depth.
     */
    public interface ChannelSampler {
        byte sampleChannel(byte[] bytes, int pos);
    }

    /**
     * Callback that copies a layer's CMYK planes, plus transparency when present, into an
     * interleaved byte buffer per rectangle and writes it to a ByteSink. Color mode 4 is the only
     * mode it accepts.
     */
    public static class ChannelRenderTask implements DecodeCallback {
        private final ByteSink target;
        private final PsdLayer colorMap;
        private final ImageHeader header;
        private final Rectangle2 region = new Rectangle2();
        private final DataInfo lineBuffer;

        public ChannelRenderTask(PsdLayer colorMap, ImageHeader header, Rectangle2 region, ByteSink target,
                                 Rectangle2 pageRegion, DataInfo lineBuffer) {
            this.colorMap = colorMap;
            region.copyTo(this.region);
            this.target = target;
            this.header = header;
            this.lineBuffer = lineBuffer;

            // The line size is the channel count, masked to an unsigned 16-bit value, times the
            // region width. For example, 5 channels over a 200-pixel-wide region give 1000 bytes.
            this.lineBuffer.setLineSize((colorMap.getChannelCount() & 0xFFFF) * this.region.getWidth());
        }

        @Override
        public final void process(Rectangle2 rectangle) {
            Rectangle2 targetRectangle = Rectangle2.intersect(region, rectangle);
            // A rectangle outside the region writes nothing and takes no lock.
            if (targetRectangle.isEmpty()) {
                return;
            }

            synchronized (colorMap.getSyncRoot4()) {
                // Any other mode throws ImageFormatException while the lock is held; the lock is
                // released as the exception leaves the block.
                if (header.getColorMode() == 4) {
                    // CMYK
                    writeChannels(targetRectangle, colorMap.getChannels());
                } else {
                    throw new ImageFormatException("Unknown color mode detected");
                }
            }
        }

        /**
         * Picks planes by channel id: -1 is transparency and 0 to 3 are cyan, magenta, yellow and
         * black. It then writes one buffer covering targetRectangle.
         */
        private void writeChannels(Rectangle2 targetRectangle, ChannelInformation[] channelsInformation) {
            // With no channels the target is not written and the pixel format is left unchanged.
            if (channelsInformation.length == 0) {
                return;
            }

            boolean hasTransparency = false;
            byte[] transparency = null;
            byte[] cyan = null;
            byte[] magenta = null;
            byte[] yellow = null;
            byte[] black = null;

            // Ids outside -1 to 3 are ignored. If an id repeats, the later channel's data replaces
            // the earlier one.
            for (ChannelInformation channelInfo : channelsInformation) {
                switch (channelInfo.getChannelId()) {
                    case -1: // the transparency channel
                        hasTransparency = true;
                        transparency = channelInfo.getData();
                        break;
                    case 0:
                        cyan = channelInfo.getData();
                        break;
                    case 1:
                        magenta = channelInfo.getData();
                        break;
                    case 2:
                        yellow = channelInfo.getData();
                        break;
                    case 3:
                        black = channelInfo.getData();
                        break;
                }
            }

            // The pixel format is set before the completeness check, so it already reflects
            // transparency even when the exception below is thrown.
            lineBuffer.setPixelFormat(hasTransparency ? ColorUtils.getCmyka() : ColorUtils.getCmyk());
            if ((cyan != null) && (magenta != null) && (yellow != null) && (black != null)
                    && ((hasTransparency == false) || (transparency != null))) {
                // Sized by the layer's total channel count, including ignored ids, so with exactly
                // four or five channels it holds exactly 4 or 5 bytes per pixel.
                byte[] buffer = new byte[channelsInformation.length * targetRectangle.getWidth()
                        * targetRectangle.getHeight()];
                int pixelsInBuffer = 0;

                int rectangleLine, rectangleEndLine;
                int rectangleColumn, rectangleEndColumn;
                rectangleLine = 0;
                // Rows and columns are clamped to the layer's height and width so reads do not
                // start beyond the layer size.
                rectangleEndLine = MathHelper.min(targetRectangle.getHeight(), colorMap.getHeight());
                rectangleColumn = 0;
                rectangleEndColumn = MathHelper.min(targetRectangle.getWidth(), colorMap.getWidth());
                // Pads each output row to targetRectangle's width when columns were clamped. For
                // example, a width of 120 against a layer width of 100, with transparency, skips
                // 20 * 5 = 100 bytes per row.
                int skip = (targetRectangle.getWidth() - rectangleEndColumn) * (hasTransparency ? 5 : 4);

                // The source index starts each row at the rectangle's position within the layer.
                int channelLinePos = 0;

                for (int line = rectangleLine; line < rectangleEndLine; line++) {
                    // The source index restarts each row at the absolute row times the layer width
                    // plus the rectangle's left edge.
                    channelLinePos = (targetRectangle.getTop() + line) * colorMap.getWidth() + targetRectangle.getLeft();
                    for (int column = rectangleColumn; column < rectangleEndColumn; column++) {
                        // Interleave the CMYK channels and the transparency channel.
                        buffer[pixelsInBuffer++] = cyan[channelLinePos];
                        buffer[pixelsInBuffer++] = magenta[channelLinePos];
                        buffer[pixelsInBuffer++] = yellow[channelLinePos];
                        buffer[pixelsInBuffer++] = black[channelLinePos];
                        if (hasTransparency) {
                            buffer[pixelsInBuffer++] = transparency[channelLinePos];
                        }

                        // Planes hold one byte per pixel, so the source index advances by one per
                        // column.
                        channelLinePos++;
                    }
                    pixelsInBuffer += skip;
                }

                // Corner points are the rectangle's top-left and its right/bottom edge, matching
                // RenderTask's write call.
                target.write(targetRectangle, buffer, targetRectangle.toPoint(),
                        new Point2(targetRectangle.getRight(), targetRectangle.getBottom()));
            } else {
                // Thrown when any of the four CMYK planes is missing, or when transparency was
                // flagged but its data is null.
                throw new ArgumentNullException("Information about colors is not enough");
            }
        }
    }

    /**
     * Convenience overload that passes 0 as rawLineIndex.
     */
    public static void composeImage(Rectangle2 rectangle2d, byte[] colors, byte[] resultData,
                                    ImageSource profileData, ImageSource alphaChannel, ColorUtils colorComponentInfo,
                                    ColorUtils outDataColorUtils, Object psdSyncRoot, int psdResourceId, ImageHeader imageHeader) {
        composeImage(rectangle2d, colors, resultData,
                profileData, alphaChannel, colorComponentInfo,
                outDataColorUtils, psdSyncRoot, psdResourceId, imageHeader,
                0);
    }

    /**
     * Converts a whole rectangle of interleaved input bytes into resultData with a
     * CmykToRgbConverter, using profileData's stream and either alphaChannel's stream or the
     * provider's default stream. profileData must be non-null, because its stream is read
     * unconditionally.
     */
    public static void composeImage(Rectangle2 rectangle2d, byte[] colors, byte[] resultData,
                                    ImageSource profileData, ImageSource alphaChannel, ColorUtils colorComponentInfo,
                                    ColorUtils outDataColorUtils, Object psdSyncRoot, int psdResourceId, ImageHeader imageHeader,
                                    int rawLineIndex) {
        // Convert data from the input color format to the output one
        CmykToRgbConverter converter = new CmykToRgbConverter();
        // Strides are the width times the channel count of each format. For a 10-pixel-wide
        // rectangle and an input format reporting 4 channels, the input stride is 40 bytes.
        converter.initialize(rectangle2d.getWidth(), rectangle2d.getHeight(),
                rectangle2d.getWidth() * colorComponentInfo.getChannelsCount(), null, colorComponentInfo, rectangle2d,
                null, outDataColorUtils, rectangle2d.getWidth() * outDataColorUtils.getChannelsCount(), 0, null,
                null, 0, psdSyncRoot, psdResourceId);

        // wrap the profile stream
        OffsetStream streamBuffer = toStreamBuffer(profileData.getStream());
        // wrap the second stream, or use the default one
        OffsetStream transparencyStream = alphaChannel != null
                ? toStreamBuffer(alphaChannel.getStream())
                : StreamProvider.getInstance().getDefaultStream();
        // The finally block releases both streams even if setStreams or convertRegion throws.
        try {
            converter.setStreams(streamBuffer, transparencyStream, false, true);

            // Input and output are both read and written from offset 0 of their arrays.
            converter.convertRegion(rectangle2d, colors, 0, resultData, 0);
        } finally {
            StreamRegistry.releaseStream(streamBuffer);
            StreamRegistry.releaseStream(transparencyStream);
        }
    }

    /**
     * Rewinds the source stream before wrapping it, so each conversion reads the profile from the
     * start; this changes the position of the shared stream.
     */
    private static OffsetStream toStreamBuffer(Stream2 stream) {
        stream.setPosition(0);
        return new OffsetStream(stream);
    }

}
