package com.belvovio.metadata.internal.c.a.cd.internal.layers;

import com.belvovio.metadata.internal.c.a.cd.DitheringMethods;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorType;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.CommandDispatcher;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagingContext;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.RegionSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.StreamDisposer;
import com.belvovio.metadata.internal.c.a.cd.internal.palettepacking.ColorProfileConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.palettepacking.IndexedColorReader;
import com.belvovio.metadata.internal.c.a.cd.internal.psdlayer.PsdHeader;
import com.belvovio.metadata.internal.c.a.cd.internal.raster2.PixelBlender;
import com.belvovio.metadata.internal.rle.PsdImage;
import com.belvovio.metadata.internal.rle.PsdIoHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.ChannelDictionary;
import com.belvovio.metadata.internal.c.a.cd.sources.StreamSource;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

/**
 * Decodes cropped region from PsdLayer.
 */
public class PsdRegionDecoder implements ImageDataSource {
    private PsdLayer layer;
    private IColorPalette palette;
    private PsdHeader colorMap;
    private ImagePalette scratchBuffer = new ImagePalette();

    /**
     * Initializes new instance of PsdRegionDecoder class.
     *
     * @param colorMap     Main PsdImage color map.
     * @param palette      Main PsdImage color palette.
     * @param sourceLayer  Source PsdLayer object
     */
    public PsdRegionDecoder(PsdLayer sourceLayer, IColorPalette palette, PsdHeader colorMap) {
        this.setLayer(sourceLayer);
        this.palette = palette;
        this.colorMap = colorMap;
    }

    /**
     * Gets a value indicating whether this instance is CMYK.
     *
     * @return  Returns true if this instance is in CMYK color mode (mode 4). False otherwise.
     */
    @Override
    public final boolean isCmyk() {
        // A missing color map counts as not CMYK rather than failing. Only mode 4 reports true.
        return this.colorMap != null && this.colorMap.getColorMode() == 4;
    }

    /**
     * Gets the internal scratch buffer.
     */
    @Override
    public final ImagePalette getScratchBuffer() {
        return this.scratchBuffer;
    }

    /**
     * Gets or sets source PsdLayer object.
     */
    public final PsdLayer getLayer() {
        return this.layer;
    }

    public final void setLayer(PsdLayer value) {
        this.layer = value;
    }

    /**
     * Gets the color map.
     *
     * @return      Color map of this <see cref="PsdRegionDecoder"/>.
     */
    final PsdHeader getColorMap() {
        return this.colorMap;
    }

    /**
     * Sets color map.
     */
    public final void setColorMap(PsdHeader value) {
        colorMap = value;
    }

    /**
     * Reads specified pixel rectangle from image with specified pixel buffer and writes them into the sink.
     *
     * @param rectangle   Rectangle to fill it's region.
     * @param sink        The sink on which PsdRegionDecoder will write decoded pixels.
     */
    @Override
    public final void readRegion(Rectangle rectangle, ImageDataSink sink) {
        // The same rectangle serves as both clip bounds and current source. Each argument is a
        // separate Clone, so the decoder keeps its own copy, independent of the caller's
        // rectangle.
        RegionSource regionSource = new ColorModeRegionDecoder(this.layer, this.palette, this.layer.getImageInfo(),
                rectangle.Clone(), sink, rectangle.Clone());
        // The dispatcher drives the decoder's fillRegion; nothing is written to the sink outside
        // the requested rectangle.
        CommandDispatcher.dispatch(rectangle.Clone(), regionSource);
    }

    /**
     * Reads region from PsdLayer object using the provided buffer and writes it into the sink.
     *
     * @param rectangle   The rectangle.
     * @param palette The buffer.
     * @param sink    The sink.
     */
    @Override
    public final void readRegion(Rectangle rectangle, ImagePalette palette, ImageDecodeOptions sink) {
        // Decodes the CMYK source region
        RegionSource regionSource = new CmykRegionDecoder(this.layer, this.palette, this.layer.getImageInfo(),
                rectangle.Clone(), sink, rectangle.Clone(), palette);
        // The options object is the write target here, and the caller's buffer is the scratch
        // palette that the CMYK decoder reserves and resets.
        CommandDispatcher.dispatch(rectangle.Clone(), regionSource);
    }

    /**
     * Helper static method that decodes the source region encoded with image
     * resources.
     *
     * @param source      Source rectangle to decode.
     * @param input       The input.
     * @param output      The output.
     * @param content     Source with channel data.
     * @param mask        Optional second source; the current stream container is used when null.
     * @param inputType   Input color type.
     * @param targetType  Target color type.
     * @param resources   Image resources.
     * @param colorMap    Color map.
     */
    public static void decodeChannels(Rectangle source, byte[] input, byte[] output, StreamSource content, StreamSource mask, ColorType inputType, ColorType targetType, Object resources, PsdHeader colorMap) {
        decodeChannels(source, input, output, content, mask, inputType, targetType, resources, colorMap, 0);
    }

    /**
     * Helper static method that decodes the source region encoded with image resources.
     *
     * @param source      Source rectangle to decode.
     * @param input       The input.
     * @param output      The output.
     * @param content     Source with channel data.
     * @param mask        Optional second source; the current stream container is used when null.
     * @param inputType   Input color type.
     * @param targetType  Target color type.
     * @param resources   Image resources.
     * @param colorMap    Color map.
     * @param rowPadding  Not used.
     */
    static void decodeChannels(Rectangle source, byte[] input, byte[] output, StreamSource content, StreamSource mask, ColorType inputType, ColorType targetType, Object resources, PsdHeader colorMap, int rowPadding) {
        ColorProfileConverter converter = new ColorProfileConverter();
        // Both strides are tightly packed rows: width times bytes per pixel. For example, a
        // 100-pixel-wide rectangle with 4 bytes per pixel gives a 400-byte stride on each side.
        converter.configure(source.getWidth(), source.getHeight(), source.getWidth() * inputType.getBytesPerPixel(), null,
                inputType, source.Clone(), null, targetType,
                source.getWidth() * targetType.getBytesPerPixel(), DitheringMethods.PaletteIgnore, null, null, 0, resources);
        StreamContainer contentContainer = toStreamContainer(content.getStream());
        // With no mask source, the stream container of the current imaging context is used
        // instead. That container is disposed in the finally block as well.
        StreamContainer maskContainer = mask != null ? toStreamContainer(mask.getStream()) : ImagingContext.current().getStreamContainer();
        try {
            // Both containers must be loaded before decodeRect, because decoding reads through
            // them.
            converter.load(contentContainer, maskContainer, false, true);
            converter.decodeRect(source.Clone(), input, 0, output, 0);
        } finally {
            StreamDisposer clr = (StreamDisposer) StreamDisposer.getInstance();
            StreamDisposer.dispose(contentContainer);
            StreamDisposer.dispose(maskContainer);
        }
    }

    /**
     * Returns instance of <see cref="StreamContainer"/> object with given stream.
     *
     * @param stream    Source stream to wrap.
     * @return          Returns instance of <see cref="StreamContainer"/> object with given stream.
     */
    private static StreamContainer toStreamContainer(Stream stream) {
        // The position is rewound to 0 so the container reads the whole stream, whatever earlier
        // reads left the position at.
        stream.setPosition(0l);
        return new StreamContainer(stream.toInputStream());
    }

    /**
     * Helper interface that reads pixel component data.
     */
    public interface ChannelReader {
        /**
         * Reads the specified the data.
         *
         * @param data        The data.
         * @param offset      The offset.
         * @return Returns the read sample.
         */
        byte readSample(byte[] data, int offset);
    }

    /**
     * Decodes the cropped region when the layer is in one of supported color
     * modes.
     */
    private static class ColorModeRegionDecoder implements RegionSource {
        private final ImageDataSink target;
        private final PsdLayer layer;
        private final IColorPalette palette;
        private final PsdHeader colorMap;
        private Rectangle clipBounds = new Rectangle();

        /**
         * Initializes new instance of ColorModeRegionDecoder class.
         *
         * @param layer       The layer.
         * @param palette         The palette.
         * @param colorMap        The color map.
         * @param clipBounds      The clip bounds.
         * @param target          The target.
         * @param currentSource   The current source.
         */
        public ColorModeRegionDecoder(PsdLayer layer, IColorPalette palette, PsdHeader colorMap, Rectangle clipBounds, ImageDataSink target, Rectangle currentSource) {
            this.layer = layer;
            clipBounds.CloneTo(this.clipBounds);
            this.target = target;
            this.palette = palette;
            this.colorMap = colorMap;
        }


        /**
         * Fills the specified rectangle.
         *
         * @param rectangle   Target region to be filled.
         */
        @Override
        public final void fillRegion(Rectangle rectangle) {
            // Only the part of the requested rectangle inside the clip bounds is decoded. An empty
            // overlap writes nothing to the sink.
            Rectangle srcRect = Rectangle.intersect(this.clipBounds.Clone(), rectangle.Clone()).Clone();
            if (srcRect.isEmpty()) {
                return;
            }

            // The buffer holds one ARGB int per pixel in row-major order, with a row stride equal
            // to the rectangle width. For example, a 10x4 overlap gives 40 entries.
            int[] buffer = new int[srcRect.getWidth() * srcRect.getHeight()];
            // Channel data is read while holding the layer's lock, so the whole region is decoded
            // from one consistent set of channel arrays.
            synchronized (this.layer.getLockObject()) {
                // copies the original channel collection; channel -1 holds the transparency mask
                ChannelDictionary<byte[]> channels = new ChannelDictionary<byte[]>();
                for (int i = 0; i < this.layer.getChannels().length; i++) {
                    // Channels are keyed by their id: 0..3 are the color planes and -1 is the
                    // transparency mask.
                    channels.put(this.layer.getChannels()[i].getId(), this.layer.getChannels()[i].getData());
                }

                // Alpha is present only when a channel with id -1 exists. Decoders without alpha
                // write fully opaque pixels.
                boolean hasAlphaChannel = channels.containsKey(-1);
                // fills the array of pixels depending on the color mode
                switch (this.colorMap.getColorMode()) {
                    // Mode 2 is decoded through the palette, one index byte per pixel.
                    case 2:
                        this.fillIndexedPixels(srcRect.Clone(), channels, buffer);
                        break;
                    case 3:
                        this.fillRgbPixels(srcRect.Clone(), channels, hasAlphaChannel, buffer);
                        break;
                    // Modes 1 and 8 share the grayscale path.
                    case 1:
                    case 8:
                        this.fillGrayscalePixels(srcRect.Clone(), buffer, channels);
                        break;
                    case 4:
                        this.fillCmykPixels(srcRect.Clone(), channels, hasAlphaChannel, buffer);
                        break;
                    case 9:
                        this.fillLabPixels(srcRect.Clone(), channels, buffer, hasAlphaChannel);
                        break;
                    case 7:
                        this.fillInvertedRgbPixels(srcRect.Clone(), channels, hasAlphaChannel, buffer);
                        break;
                    // Any mode not listed above stops decoding with an exception; nothing is
                    // written to the sink.
                    default:
                        throw new PsdImageException("Unknown color mode detected");
                }

                // write pixels to the sink
                this.target.writePixels(srcRect.Clone(), buffer, srcRect.getLocation().Clone(),
                        new Point(srcRect.getRight(), srcRect.getBottom()));

            }
        }

        /**
         * Splits the channels.
         *
         * @param channels     The channels.
         * @param bitDepth     The bit depth.
         * @param cyanChannel      The cyan channel sample data.
         * @param magentaChannel   The magenta channel sample data.
         * @param yellowChannel    The yellow channel data.
         * @param keyChannel       The key channel data.
         * @return Returns alpha channel data.
         */
        private static byte[] splitChannels(ChannelDictionary<byte[]> channels, int bitDepth,
                                            byte[][] cyanChannel,
                                            byte[][] magentaChannel,
                                            byte[][] yellowChannel,
                                            byte[][] keyChannel) {

            byte[] alpha = null;
            boolean hasAlphaChannel = channels.containsKey(-1);
            int sourceIdx = 0;

            // Samples wider than 8 bits are reduced to one byte each through the channel reader.
            // At 8 bits the channel arrays are handed out as-is, not copied.
            if (bitDepth != 8) {
                ChannelReader channelReader = ColorConverter.createChannelReader(bitDepth);
                // For example, 16-bit depth gives 2 bytes per sample, so a 200-byte channel
                // becomes a 100-byte plane.
                int bytesPerSample = bitDepth / 8;

                // all planes are sized after the first channel
                cyanChannel[0] = new byte[channels.get(0).length / bytesPerSample];
                magentaChannel[0] = new byte[channels.get(0).length / bytesPerSample];
                yellowChannel[0] = new byte[channels.get(0).length / bytesPerSample];
                keyChannel[0] = new byte[channels.get(0).length / bytesPerSample];

                if (hasAlphaChannel) {
                    alpha = new byte[channels.get(0).length / bytesPerSample];
                }

                // The source index advances one whole sample per step; dividing it by the sample
                // size gives the plane index.
                for (sourceIdx = 0; sourceIdx < channels.get(0).length; sourceIdx += bytesPerSample) {
                    cyanChannel[0][sourceIdx / bytesPerSample] = channelReader.readSample(channels.get(0), sourceIdx);
                    magentaChannel[0][sourceIdx / bytesPerSample] = channelReader.readSample(channels.get(1), sourceIdx);
                    yellowChannel[0][sourceIdx / bytesPerSample] = channelReader.readSample(channels.get(2), sourceIdx);
                    keyChannel[0][sourceIdx / bytesPerSample] = channelReader.readSample(channels.get(3), sourceIdx);

                    if (hasAlphaChannel) {
                        alpha[sourceIdx / bytesPerSample] = channelReader.readSample(channels.get(-1), sourceIdx);
                    }
                }
            } else {
                cyanChannel[0] = channels.get(0);
                magentaChannel[0] = channels.get(1);
                yellowChannel[0] = channels.get(2);
                keyChannel[0] = channels.get(3);

                if (hasAlphaChannel) {
                    alpha = channels.get(-1);
                }
            }

            // Null when there is no -1 channel. Callers read it only when the layer has alpha.
            return alpha;
        }

        /**
         * Fills the specified region with RGB pixels.
         *
         * @param srcRect         Source Bitmap rectangle pixels of interest.
         * @param channels            Layer channel collection.
         * @param hasAlphaChannel     True if the layer contains alpha-channel data.
         * @param buffer              Source pixel buffer.
         */
        private void fillRgbPixels(Rectangle srcRect, ChannelDictionary<byte[]> channels, boolean hasAlphaChannel, int[] buffer) {
            // select the function to read according to bit depth
            ChannelReader channelReader = ColorConverter.createChannelReader(this.colorMap.getBitDepth());

            // A bit depth of 0 falls back to one byte per sample.
            int bytesPerSample = (this.colorMap.getBitDepth() != 0) ? PsdIoHelper.bytesPerSample(this.colorMap.getBitDepth()) : 1;
            int offsetR;
            int offsetG;
            int offsetB;
            int offsetA;
            byte r;
            byte g;
            byte b;
            byte a;

            // fill the pixel array
            for (int y = 0; y < srcRect.getHeight(); y++) {
                int bufIdx = y * srcRect.getWidth();
                // The source offset counts bytes across the full layer width. For example, layer
                // width 100, top 2, left 3 and 2 bytes per sample give 2*100*2 + 3*2 = 406.
                int offset = (srcRect.getTop() + y) * this.layer.getWidth() * bytesPerSample;
                for (int x = 0; x < srcRect.getWidth(); x++) {
                    int sourceIdx = offset + (srcRect.getLeft() + x) * bytesPerSample;

                    offsetR = sourceIdx;
                    offsetG = sourceIdx;
                    offsetB = sourceIdx;
                    offsetA = sourceIdx;

                    // reads component values
                    r = channelReader.readSample(channels.get(0), offsetR);
                    g = channelReader.readSample(channels.get(1), offsetG);
                    b = channelReader.readSample(channels.get(2), offsetB);
                    // Without an alpha channel, the pixel is fully opaque.
                    a = hasAlphaChannel ? channelReader.readSample(channels.get(-1), offsetA) : (byte) 0xFF;
                    // make UInt32 value as ARGB32
                    buffer[bufIdx++] = (int) ((((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF)) & 0xFFFFFFFF);
                }
            }
        }

        /**
         * Fills the specified rectangle with actual pixels buffer using CMYK buffer.
         *
         * @param srcRect       Source Bitmap rectangle pixels of interest.
         * @param channels          Layer channel collection.
         * @param hasAlphaChannel   True if the layer contains alpha-channel data.
         * @param buffer            The output buffer.
         */
        private void fillCmykPixels(Rectangle srcRect, ChannelDictionary<byte[]> channels, boolean hasAlphaChannel, int[] buffer) {
            // When the image has a secondary source, conversion goes through decodeChannels with
            // that source. Otherwise a direct arithmetic conversion is used.
            if (((PsdImage) this.layer.getImage()).getSecondarySource() != null) {
                // decodes through the image's secondary source when present
                this.fillCmykWithMask(srcRect.Clone(), channels, hasAlphaChannel, buffer);
            } else {
                byte[] cyanChannel = null;
                byte[] magentaChannel = null;
                byte[] yellowChannel = null;
                byte[] black = null;
                byte[][] cyanHolder = new byte[][]{cyanChannel};
                byte[][] magentaHolder = new byte[][]{magentaChannel};
                byte[][] yellowHolder = new byte[][]{yellowChannel};
                byte[][] blackHolder = new byte[][]{black};
                // The holders act as out-parameters; splitChannels fills slot 0 of each.
                byte[] alpha = PsdRegionDecoder.ColorModeRegionDecoder.splitChannels(channels, this.colorMap.getBitDepth(), cyanHolder, magentaHolder, yellowHolder, blackHolder);
                cyanChannel = cyanHolder[0];
                magentaChannel = magentaHolder[0];
                yellowChannel = yellowHolder[0];
                black = blackHolder[0];
                int r;
                int g;
                int b;
                int offset;
                int k;
                int c;
                int y;
                int m;

                for (int yIdx = 0; yIdx < srcRect.getHeight(); yIdx++) {
                    int bufIdx = yIdx * srcRect.getWidth();
                    // There is no bytes-per-sample factor here, because splitChannels already
                    // reduced every sample to one byte.
                    int offset2 = (srcRect.getTop() + yIdx) * this.layer.getWidth();
                    for (int xIdx = 0; xIdx < srcRect.getWidth(); xIdx++) {
                        offset = offset2 + (srcRect.getLeft() + xIdx);

                        int offsetC = offset;
                        int offsetM = offset;
                        int offsetY = offset;
                        int offsetK = offset;

                        int offsetA = offset;

                        // Stored CMYK bytes are inverted first: a stored 0 means full ink, giving
                        // 255.
                        c = 255 - (cyanChannel[offsetC] & 0x000000FF);
                        m = 255 - (magentaChannel[offsetM] & 0x000000FF);
                        y = 255 - (yellowChannel[offsetY] & 0x000000FF);
                        k = 255 - (black[offsetK] & 0x000000FF);

                        // get rgb
                        r = (255 - (int) MathUtils.min(255, (c * (255 - k) / 255) + k));
                        g = (255 - (int) MathUtils.min(255, (m * (255 - k) / 255) + k));
                        b = (255 - (int) MathUtils.min(255, (y * (255 - k) / 255) + k));

                        // no alpha-channel by default
                        int a = 0xFF000000;
                        // The alpha byte replaces the opaque default in the top byte.
                        if (hasAlphaChannel) {
                            // load alpha-channel value
                            a = (alpha[offsetA] & 0x000000FF) << 24;
                        }
                        // make UInt32 value as ARGB32
                        buffer[bufIdx++] = (int) ((a | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF)) & 0xFFFFFFFF);
                    }
                }
            }
        }

        /**
         * Fills the specified rectangle with actual pixels buffer using CMYK
         * buffer decoded through the image's sources.
         *
         * @param srcRect       Source Bitmap rectangle pixels of interest.
         * @param channels          Layer channel collection.
         * @param hasAlphaChannel   True if the layer contains alpha-channel data.
         * @param buffer            The output buffer.
         */
        private void fillCmykWithMask(Rectangle srcRect, ChannelDictionary<byte[]> channels, boolean hasAlphaChannel, int[] buffer) {
            // gets the region of interest limited to the layer bounds
            Rectangle layerRect = this.layer.getBounds().Clone();
            int k;
            int kIdx;
            int y;
            // The rectangle is narrowed in place to the layer bounds. All later sizes and loops
            // use the narrowed width and height.
            Rectangle.intersect(srcRect.Clone(), layerRect.Clone()).CloneTo(srcRect);
            byte[] cyan = null;
            byte[] magenta = null;
            byte[] yellow = null;
            byte[] black = null;
            byte[][] cyanHolder = new byte[][]{cyan};
            byte[][] magentaHolder = new byte[][]{magenta};
            byte[][] yellowHolder = new byte[][]{yellow};
            byte[][] blackHolder = new byte[][]{black};
            byte[] alpha = PsdRegionDecoder.ColorModeRegionDecoder.splitChannels(channels, this.colorMap.getBitDepth(), cyanHolder, magentaHolder, yellowHolder, blackHolder);
            cyan = cyanHolder[0];
            magenta = magentaHolder[0];
            yellow = yellowHolder[0];
            black = blackHolder[0];
            // Each plane is cropped to the narrowed rectangle, so the planes below are indexed
            // from 0 in row-major order of that rectangle.
            byte[] cn = PixelBlender.cropPlane(cyan, layerRect.Clone(), srcRect.Clone());
            byte[] mg = PixelBlender.cropPlane(magenta, layerRect.Clone(), srcRect.Clone());
            byte[] yn = PixelBlender.cropPlane(yellow, layerRect.Clone(), srcRect.Clone());
            byte[] kn = PixelBlender.cropPlane(black, layerRect.Clone(), srcRect.Clone());

            // Without alpha this stays null and is never read, because the pixel loop checks
            // hasAlphaChannel first.
            byte[] alphaChannel = hasAlphaChannel ? PixelBlender.cropPlane(alpha, layerRect.Clone(), srcRect.Clone()) : alpha;

            // interleave the planes into a CMYK buffer
            byte[] cmyk = new byte[kn.length * 4];
            for (kIdx = 0, k = 0; k < kn.length; k++) {
                cmyk[kIdx++] = cn[k];
                cmyk[kIdx++] = mg[k];
                cmyk[kIdx++] = yn[k];
                cmyk[kIdx++] = kn[k];
            }

            // resulting color type
            ColorType colorType = ColorType.getDefault();
            byte[] rgba;

            PsdImage layerImage = (PsdImage) this.layer.getImage();

            // The output holds one pixel of the resulting color type per pixel of the narrowed
            // rectangle.
            rgba = new byte[srcRect.getWidth() * srcRect.getHeight() * colorType.getBytesPerPixel()];

            // decode the interleaved CMYK buffer into the resulting color type
            PsdRegionDecoder.decodeChannels(srcRect.Clone(), cmyk, rgba, layerImage.getSecondarySource(), layerImage.getPrimarySource(), ColorType.getBase(), colorType, layerImage.imageResources(), this.colorMap);
            int offset;

            for (y = 0; y < srcRect.getHeight(); y++) {
                int bufIdx = y * srcRect.getWidth();
                // The offset counts pixels within the narrowed rectangle, not the layer, because
                // rgba and alphaChannel are both cropped to it.
                offset = y * srcRect.getWidth();

                for (int x = 0; x < srcRect.getWidth(); x++) {
                    int a = hasAlphaChannel ? (alphaChannel[offset] & 0x000000FF) << 24 : 0xFF000000;
                    // make UInt32 value as ARGB32
                    buffer[bufIdx++] = (int) (
                            (a
                                    | ((rgba[offset * colorType.getBytesPerPixel() + 2] & 0x000000FF) << 16)
                                    | ((rgba[offset * colorType.getBytesPerPixel() + 1] & 0x000000FF) << 8)
                                    | (rgba[offset * colorType.getBytesPerPixel()] & 0x000000FF)
                            ) & 0xFFFFFFFF);
                    offset++;
                }
            }
        }

        /**
         * Fills the specified region with inverted RGB pixels.
         *
         * @param srcRect       Source Bitmap rectangle pixels of interest.
         * @param channels          Layer channel collection.
         * @param hasAlphaChannel   True if the layer contains alpha-channel data.
         * @param buffer            The output buffer.
         */
        private void fillInvertedRgbPixels(Rectangle srcRect, ChannelDictionary<byte[]> channels, boolean hasAlphaChannel, int[] buffer) {
            // Offsets assume one byte per sample, indexed across the full layer width.
            for (int y = 0; y < srcRect.getHeight(); y++) {
                int bufIdx = y * srcRect.getWidth();
                int offset = (srcRect.getTop() + y) * this.layer.getWidth();
                for (int x = 0; x < srcRect.getWidth(); x++) {
                    int sourceIdx = offset + (srcRect.getLeft() + x);
                    // Each channel is stored inverted: a stored 0 becomes 255.
                    int r = (255 - (channels.get(0)[sourceIdx] & 0x000000FF));
                    int g = (255 - (channels.get(1)[sourceIdx] & 0x000000FF));
                    int b = (255 - (channels.get(2)[sourceIdx] & 0x000000FF));
                    int a = hasAlphaChannel ? ((channels.get(-1)[sourceIdx] & 0x000000FF)) << 24 : 0xFF000000;
                    buffer[bufIdx++] = (int) ((a | (r << 16) | (g << 8) | b) & 0xFFFFFFFF);
                }
            }
        }

        /**
         * Fills the specified rectangle with grayscale pixels.
         *
         * @param srcRect         Source Bitmap rectangle pixels of interest.
         * @param buffer              The output buffer.
         * @param channels            Layer channel collection.
         */
        private void fillGrayscalePixels(Rectangle srcRect, int[] buffer, ChannelDictionary<byte[]> channels) {
            // The alpha source is built once per region. Its alphaAt result is OR'd in unshifted,
            // so it must already sit in the top byte.
            AlphaSource alphaSource = AlphaSource.createLookup(this.layer, channels);

            int bufIdx;

            int height = srcRect.getHeight();
            int width = srcRect.getWidth();
            int top = srcRect.getTop();
            int layerWidth = this.layer.getWidth();
            int left = srcRect.getLeft();
            byte[] luminance = channels.get(0);
            // This is an integer division; for example, 16-bit depth gives 2.
            int bytesPerSample = this.colorMap.getBitDepth() / 8;
            // offset of the last byte within a sample
            int lastByteOffset = bytesPerSample - 1;

            // checks if we're dealing with an indexed grayscale
            PsdImage layerImage = (PsdImage) this.layer.getImage();
            ColorMap colorModeData = layerImage.getLayerAndMaskInfo().getColorModeData();

            // The indexed path needs a tertiary source and color mode data marked indexed.
            // Otherwise the sample is drawn directly as gray.
            if (layerImage.getTertiarySource() != null && colorModeData != null && colorModeData.isIndexed()) {
                // converts each sample through the indexed color reader
                int src;
                // The reader is built from the tertiary and primary streams and reused for every
                // pixel. The 3-byte color array is overwritten on each call.
                IndexedColorReader colorReader = new IndexedColorReader(layerImage.getTertiarySource().getStream(), layerImage.getPrimarySource().getStream(), false, false);
                byte[] color;
                color = new byte[3];
                for (int row = 0; row < height; row++) {
                    bufIdx = row * width;
                    int rowOffset = (top + row) * layerWidth * bytesPerSample;
                    for (int col = 0; col < width; col++) {
                        src = rowOffset + lastByteOffset + (left + col) * bytesPerSample;
                        colorReader.decodeRgb(luminance[src], color);
                        // alphaAt receives the column and row relative to the rectangle, together
                        // with the byte offset into the layer data.
                        int a = alphaSource.alphaAt(col, row, src);
                        buffer[bufIdx++] = (int) (a | ((color[0] & 0xFF) << 16) | ((color[1] & 0xFF) << 8) | (color[2] & 0xFF));
                    }
                }
            } else {
                for (int row = 0; row < height; row++) {
                    bufIdx = row * width;
                    int rowOffset = (top + row) * layerWidth * bytesPerSample;
                    for (int col = 0; col < width; col++) {
                        int src = rowOffset + lastByteOffset + (left + col) * bytesPerSample;
                        int a = alphaSource.alphaAt(col, row, src);
                        // draw gray tone
                        byte gray = luminance[src];
                        // The same byte fills red, green and blue, giving a neutral gray.
                        buffer[bufIdx++] = (int) (a | ((gray & 0xFF) << 16) | ((gray & 0xFF) << 8) | (gray & 0xFF));
                    }
                }
            }
        }

        /**
         * Fills the specified rectangle with indexed pixel array.
         *
         * @param srcRect         Source Bitmap rectangle pixels of interest.
         * @param channels          Layer channel collection.
         * @param buffer            The output buffer.
         */
        private void fillIndexedPixels(Rectangle srcRect, ChannelDictionary<byte[]> channels, int[] buffer) {
            // Offsets assume one index byte per pixel, across the full layer width.
            for (int y = 0; y < srcRect.getHeight(); y++) {
                int bufIdx = y * srcRect.getWidth();
                int offset = (srcRect.getTop() + y) * this.layer.getWidth();
                for (int x = 0; x < srcRect.getWidth(); x++) {
                    int sourceIdx = offset + (srcRect.getLeft() + x);
                    int k = (channels.get(0)[sourceIdx] & 0x000000FF);
                    // The palette is read as three 256-entry blocks: red at k, green at k+256,
                    // blue at k+512. For example, index 5 reads 5, 261 and 517.
                    int r = (this.palette.getArgb32Color(k));
                    int g = (this.palette.getArgb32Color(k + 256));
                    int b = (this.palette.getArgb32Color(k + 512));
                    // Indexed pixels are always opaque; a -1 channel is ignored here.
                    int a = 0xFF000000;
                    buffer[bufIdx++] = ((a | (r << 16) | (g << 8) | b) & 0xFFFFFFFF);
                }
            }
        }

        /**
         * Fills the specified rectangle with Lab pixel array.
         *
         * @param srcRect             Source Bitmap rectangle pixels of interest.
         * @param channels              Layer channel collection.
         * @param buffer                The output buffer.
         * @param hasAlphaChannel       True if the layer contains alpha-channel data.
         */
        private void fillLabPixels(Rectangle srcRect, ChannelDictionary<byte[]> channels, int[] buffer, boolean hasAlphaChannel) {
            for (int y = 0; y < srcRect.getHeight(); y++) {
                int bufIdx = y * srcRect.getWidth();
                int offset = (srcRect.getTop() + y) * this.layer.getWidth();
                for (int x = 0; x < srcRect.getWidth(); x++) {
                    int sourceIdx = offset + (srcRect.getLeft() + x);

                    int offsetRl = sourceIdx;
                    int offsetGl = sourceIdx;
                    int offsetBl = sourceIdx;
                    byte rl = channels.get(0)[offsetRl];
                    byte gl = channels.get(1)[offsetGl];
                    byte bl = channels.get(2)[offsetBl];

                    // L is scaled from 0..255 to 0..100. For example, 255 gives 100 and 128 gives
                    // about 50.2.
                    double lr = ((double) (rl & 0x000000FF) / (double) 0xFF) * 100f;
                    // a and b are shifted by 128 into signed ranges: 0 gives -128 and 255 gives
                    // 127.
                    double ag = ((double) (gl & 0x000000FF) - 128);
                    double bb = ((double) (bl & 0x000000FF) - 128);

                    // Lab to XYZ
                    double fx = 0f;
                    double fy = 0f;
                    double fz = 0f;

                    double xc = 0f;
                    double yc = 0f;
                    double zc = 0f;

                    double[] xHolder = new double[]{xc};
                    double[] yHolder = new double[]{yc};
                    double[] zHolder = new double[]{zc};
                    // Single-element arrays carry the X, Y and Z results back out of the
                    // converter.
                    ColorConverter.labToXyz(lr, ag, bb, xHolder, yHolder, zHolder);
                    xc = xHolder[0];
                    yc = yHolder[0];
                    zc = zHolder[0];

                    int r = 0;
                    int g = 0;
                    int b = 0;

                    // XYZ color components to RGB
                    byte[] rHolder = new byte[]{(byte) r};
                    byte[] gHolder = new byte[]{(byte) g};
                    byte[] bHolder = new byte[]{(byte) b};
                    // The RGB results come back as bytes and are masked to 0..255 below.
                    ColorConverter.xyzToRgb(xc, yc, zc, rHolder, gHolder, bHolder);
                    r = (int) rHolder[0] & 0xFF;
                    g = (int) gHolder[0] & 0xFF;
                    b = (int) bHolder[0] & 0xFF;

                    // check for alpha channel
                    int a = hasAlphaChannel ? (channels.get(-1)[sourceIdx] & 0x000000FF) << 24 : 0xFF000000;
                    // make UInt32 value as ARGB32
                    buffer[bufIdx++] = (int) ((a | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF)) & 0xFFFFFFFF);
                }
            }
        }
    }

    /**
     * Decodes the cropped region when the layer is in CMYK color mode.
     */
    static class CmykRegionDecoder implements RegionSource {
        private final ImageDecodeOptions target;
        private final PsdLayer layer;
        private final IColorPalette palette;
        private final PsdHeader colorMap;
        private Rectangle clipBounds = new Rectangle();
        private ImagePalette buffer;

        /**
         * Initializes new instance of CmykRegionDecoder class.
         *
         * @param layer       The layer.
         * @param palette         The palette.
         * @param colorMap        The color map.
         * @param clipBounds      The clip bounds.
         * @param target          The target.
         * @param currentSource   The current source.
         * @param buffer          The buffer.
         */
        public CmykRegionDecoder(PsdLayer layer, IColorPalette palette, PsdHeader colorMap, Rectangle clipBounds, ImageDecodeOptions target, Rectangle currentSource, ImagePalette buffer) {
            this.layer = layer;
            clipBounds.CloneTo(this.clipBounds);
            this.target = target;
            this.palette = palette;
            this.colorMap = colorMap;

            this.buffer = buffer;

            // make sure the buffer has a reservation to hold source pixel array
            this.buffer.reserve((this.layer.getChannelCount() & 0xFFFF) * this.clipBounds.getWidth());
        }


        /**
         * Fills the specified rectangle.
         *
         * @param rectangle   Target region to be filled.
         */
        @Override
        public final void fillRegion(Rectangle rectangle) {
            // find the intersection rectangle, return if intersection rectangle is empty.
            Rectangle srcRect = Rectangle.intersect(this.clipBounds.Clone(), rectangle.Clone()).Clone();
            if (srcRect.isEmpty()) {
                return;
            }

            // Channel arrays are read under the layer lock, as in the other decoder.
            synchronized (this.layer.getLockObject()) {
                // fills the array of pixels depending on the color mode
                switch (this.colorMap.getColorMode()) {
                    case 4:
                        this.fillCmykRows(srcRect.Clone(), this.layer.getChannels());
                        break;
                    default:
                        throw new PsdImageException("Unknown color mode detected");
                }
            }
        }

        /**
         * Fills the rows.
         *
         * @param srcRect         Source Bitmap rectangle pixels of interest.
         * @param channels            Layer channel collection.
         */
        private void fillCmykRows(Rectangle srcRect, PsdChannel[] channels) {
            // The scratch buffer is reset on every fill, so data from an earlier region does not
            // carry over.
            this.buffer.reset();
            int channelsPerPixel = 0;

            // A layer with no channels writes nothing to the target.
            if (channels.length == 0) {
                return;
            }

            byte[] cyanChannel = null;
            byte[] magentaChannel = null;
            byte[] yellowChannel = null;
            byte[] black = null;
            byte[] alpha = null;

            boolean hasAlphaChannel = false;

            // Channels are matched by id. Ids other than 0..3 and -1 are ignored here, but they
            // still count in channels.length below.
            for (int i = 0; i < channels.length; i++) {
                PsdChannel channel = channels[i];
                switch (channel.getId()) {
                    case 0:
                        cyanChannel = channel.getData();
                        break;
                    case 1:
                        magentaChannel = channel.getData();
                        break;
                    case 2:
                        yellowChannel = channel.getData();
                        break;
                    case 3:
                        black = channel.getData();
                        break;
                    case -1:
                        hasAlphaChannel = true;
                        alpha = channel.getData();
                        break;
                }
            }

            this.buffer.setColorType(hasAlphaChannel ? ColorType.getBase() : ColorType.getBase());

            // All four color planes are required; a missing one stops decoding with an exception.
            if (cyanChannel == null || magentaChannel == null || yellowChannel == null || black == null || (hasAlphaChannel && alpha == null)) {
                throw new ArgumentNullException("Information about colors is not enough");
            }

            // Output is sized as channel count times pixel count. For example, 5 channels over a
            // 100x10 rectangle give 5000 bytes.
            byte[] out = new byte[channels.length * srcRect.getWidth() * srcRect.getHeight()];

            // fill buffer with pixels, crop outside of layer
            int height;
            int width;
            int offset;
            int offsetOut;

            // Rows and columns are capped at the layer size, so source reads stay inside the
            // layer's planes.
            height = MathUtils.min(srcRect.getHeight(), this.layer.getHeight());
            width = MathUtils.min(srcRect.getWidth(), this.layer.getWidth());
            channelsPerPixel = hasAlphaChannel ? 5 : 4;
            // The gap skipped at the end of each output row covers the columns beyond the layer
            // width. For example, rectangle width 120, layer width 100 and 5 channels give 100
            // bytes.
            offset = (srcRect.getWidth() - width) * channelsPerPixel;
            offsetOut = 0;
            // Each row's input index starts at the rectangle's position within the layer.
            int offsetIn = 0;
            for (int y = 0; y < height; y++) {
                offsetIn = (srcRect.getTop() + y) * this.layer.getWidth() + srcRect.getLeft();
                for (int x = 0; x < width; x++) {
                    // Each pixel is written as C, M, Y, K, followed by A when alpha exists.
                    out[offsetOut++] = cyanChannel[offsetIn];
                    out[offsetOut++] = magentaChannel[offsetIn];
                    out[offsetOut++] = yellowChannel[offsetIn];
                    out[offsetOut++] = black[offsetIn];

                    if (hasAlphaChannel) {
                        out[offsetOut++] = alpha[offsetIn];
                    }
                    offsetIn++;
                }

                offsetOut += offset;
            }

            // write pixels to the sink
            this.target.writePixels(srcRect.Clone(), out, srcRect.getLocation().Clone(),
                    new Point(srcRect.getRight(), srcRect.getBottom()));
        }
    }
}
