/*
 * Turns one PSD layer's channel planes into pixels for a region. PixelDecoder produces packed
 * 32-bit ARGB values, and ChannelLayerFiller produces interleaved CMYK bytes for CMYK layers only.
 * LayerRasterizer holds the layer, palette and header, and its two render methods hand a processor
 * to RegionRenderer.render, which calls processRegion back with a clip rectangle. Each processor
 * intersects its bounds with that clip, reads the layer's channel arrays while holding the layer's
 * sync root, and passes the result to its sink through writeRegion. CMYK layers whose image has a
 * secondary source go through renderPixels, which runs a CmykIccConverter between two profile
 * streams and disposes of those streams afterwards.
 */
package com.belvovio.metadata.internal.psd.internal.transform;

import com.belvovio.metadata.internal.imaging.codec.psd.ChangeListener;
import com.belvovio.metadata.internal.imaging.codec.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.codec.psd.ClipMode;
import com.belvovio.metadata.internal.imaging.codec.psd.ColorPalette;
import com.belvovio.metadata.internal.imaging.codec.psd.DitheringFilter;
import com.belvovio.metadata.internal.imaging.codec.psd.IRawFrameSource;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.codec.psd.PixelFormat;
import com.belvovio.metadata.internal.imaging.codec.psd.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.codec.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.codec.psd.coreexceptions.imageformats.PsdException;
import com.belvovio.metadata.internal.psd.fileformats.psd.PsdImage;
import com.belvovio.metadata.internal.imaging.codec.psd.fileformats.psd.layers.ChannelData;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.Layer;
import com.belvovio.metadata.internal.imaging.codec.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.codec.psd.internal.accessors.samples.SampleAccessor;
import com.belvovio.metadata.internal.imaging.codec.psd.internal.colormanagement.CmykIccConverter;
import com.belvovio.metadata.internal.imaging.codec.psd.internal.colormanagement.GrayToRgbConverter;
import com.belvovio.metadata.internal.imaging.codec.psd.internal.headers.PsdHeader;
import com.belvovio.metadata.internal.imaging.codec.psd.internal.mathutils.MathUtil;
import com.belvovio.metadata.internal.imaging.codec.psd.internal.regions.RegionCropper;
import com.belvovio.metadata.internal.imaging.codec.psd.internal.rendering.Disposer;
import com.belvovio.metadata.internal.imaging.codec.psd.internal.rendering.ImageSourceFactory;
import com.belvovio.metadata.internal.imaging.codec.psd.internal.rendering.PixelProcessor;
import com.belvovio.metadata.internal.imaging.codec.psd.internal.rendering.RegionRenderer;
import com.belvovio.metadata.internal.c.a.psd.internal.codecs.ByteUtils;
import com.belvovio.metadata.internal.imaging.codec.psd.sources.StreamSource;
import com.belvovio.metadata.internal.imaging.codec.psd.system.collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;

/**
 * Raw frame source for one layer. The constructor reads the color mode data from the header, and
 * renderLayer uses layer.getHeader() for its color mode.
 */
public class LayerRasterizer implements IRawFrameSource
{

    /**
     * Binds the line buffer to the palette and to the header's color mode data, so the header is
     * dereferenced here and must not be null, even though isRawDataAvailable checks it for null.
     */
    public LayerRasterizer(Layer layer, ColorPalette surface, PsdHeader header)
    {
        this.setLayer(layer);
        this.surface = surface;
        this.header = header;
        this.lineBuffer = new DitheringFilter();
        this.lineBuffer.setPalette(surface);
        this.lineBuffer.setColorTable(header.getColorModeData());
    }

    @Override
    public final boolean isRawDataAvailable()
    {
        // Raw CMYK data is reported only when a header is present and its color mode is 4.
        // renderLayerWithBuffer is the path that serves this raw data, and its ChannelLayerFiller
        // throws for any other mode.
        return (this.header != null) && (this.header.getColorMode() == /*CMYK*/4);
    }

    /**
     * The field initializer runs first, and then the constructor replaces this instance with one
     * that carries the palette and color table; getLineBuffer returns that replacement.
     */
    private DitheringFilter lineBuffer = new DitheringFilter();

    @Override
    public final DitheringFilter getLineBuffer()
    {
        return lineBuffer;
    }

    private Layer layer;

    /**
     * Not synchronized. Both render methods read the field when they build their processor, so a
     * new layer takes effect on the next render.
     */
    public final void setLayer(Layer value)
    {
        layer = value;
    }

    private ColorPalette surface;
    private PsdHeader header;

    /**
     * Only changes the header used by isRawDataAvailable and not the constructor's line buffer
     * setup; the processors are given layer.getHeader() instead.
     */
    public final void setHeader(PsdHeader value)
    {
        header = value;
    }

    @Override
    public void renderLayer(Rectangle2 localArea, ChangeListener changeSink)
    {
        // The same rectangle serves as the decoder's bounds and as its render bounds, so any clip
        // that RegionRenderer passes is intersected with localArea before decoding.
        RegionRenderer.render(localArea, new PixelDecoder(layer, surface, layer.getHeader(), localArea, changeSink, localArea));
    }

    @Override
    public final void renderLayerWithBuffer(Rectangle2 localArea, DitheringFilter dataBuffer, ClipMode copyBuffer)
    {
        // Writes interleaved CMYK or CMYKA bytes into copyBuffer. dataBuffer is the line buffer
        // whose line size the filler sets in its constructor and whose pixel format it chooses on
        // each call.
        RegionRenderer.render(localArea, new ChannelLayerFiller(layer, surface, layer.getHeader(), localArea, copyBuffer, localArea, dataBuffer));
    }

    /**
     * Public entry that converts one interleaved region between ICC profile streams. profileDatas
     * supplies the source stream and must not be null, while a null profileChanges falls back to
     * the factory's empty stream.
     */
    public static void renderPixels(Rectangle2 absoluteBounds, byte[] sourceLine, byte[] targetBuffer, StreamSource profileDatas, StreamSource profileChanges, PixelFormat sourceFormat, PixelFormat targetFormat, Object colorConversionState, PsdHeader header)
    {
        renderPixels(absoluteBounds, sourceLine, targetBuffer, profileDatas, profileChanges, sourceFormat, targetFormat, colorConversionState, header, 0);
    }

    static void renderPixels(Rectangle2 absoluteBounds, byte[] sourceLine, byte[] targetBuffer, StreamSource profileDatas, StreamSource profileChanges, PixelFormat sourceFormat, PixelFormat targetFormat, Object colorConversionState, PsdHeader header, int sourceChannels)
    {
        CmykIccConverter converter = new CmykIccConverter();
        // Row strides are width times channel count, at one byte per channel. For CMYK8 to RGB8
        // over a region 10 pixels wide, the source row is 40 bytes and the target row is 30. Both
        // buffers are read and written from offset 0 and must be sized by the caller.
        converter.initialize(absoluteBounds.getWidth(), absoluteBounds.getHeight(), absoluteBounds.getWidth() * sourceFormat.getChannelsCount(), null, sourceFormat, absoluteBounds, null, targetFormat, absoluteBounds.getWidth() * targetFormat.getChannelsCount(), 0, null, null, 0, colorConversionState);

        // Each profile stream is rewound by toRandomAccessStream, so earlier reads of the same
        // source do not shift the point the profile is read from.
        RandomAccessStream sourceProfileStream = toRandomAccessStream(profileDatas.getStream());
        RandomAccessStream targetProfileStream =
                (profileChanges != null) ?
                        toRandomAccessStream(profileChanges.getStream()) :
                        ImageSourceFactory.getInstance().getEmptyStream();
    try
    {
        converter.setStreams(sourceProfileStream, targetProfileStream, false, true);
        converter.convertRegion(absoluteBounds, sourceLine, 0, targetBuffer, 0);
        }
    finally
    {
        // Both wrapped streams are disposed of whether the conversion succeeds or throws.
        Disposer disposer = Disposer.getInstance();
        Disposer.dispose(sourceProfileStream);
        Disposer.dispose(targetProfileStream);
    }
    }

    private static RandomAccessStream toRandomAccessStream(Stream2 stream)
    {
        // Rewinding matters because decodeCmykWithProfile hands the same image sources to
        // renderPixels on every region it converts.
        stream.setPosition(0L);
        return new RandomAccessStream(stream); 
    }


    /**
     * Produces raw interleaved CMYK or CMYKA bytes rather than ARGB, and is the only processor
     * here that uses the shared line buffer.
     */
    static class ChannelLayerFiller implements PixelProcessor
    {
        private final ClipMode outputSink;
        private final Layer layerSource;
        private final ColorPalette surface;
        private final PsdHeader header;

        private Rectangle2 bounds;

        private Rectangle2 get_Bounds()
        {
            return bounds;
        }

        private void setBounds(Rectangle2 value)
        {
            bounds = value;
        }

        private DitheringFilter lineBuffer;

        public ChannelLayerFiller(Layer layerSource, ColorPalette surface, PsdHeader header, Rectangle2 bounds, ClipMode outputSink, Rectangle2 clipBounds, DitheringFilter lineBuffer)
        {
            this.layerSource = layerSource;
            this.setBounds(bounds);
            this.outputSink = outputSink;
            this.surface = surface;
            this.header = header;
            this.lineBuffer = lineBuffer;

            // The channel count is masked so it is treated as an unsigned 16-bit value. With 5
            // channels and bounds 100 wide, the line size is 500, which matches one 8-bit row of
            // interleaved CMYKA.
            this.lineBuffer.setLineSize((layerSource.getChannelCount() & 0xffff) * this.get_Bounds().getWidth());
        }

        @Override
        public final void processRegion(Rectangle2 clipBounds)
        {
            // Only the part of the bounds inside this clip is processed. An empty overlap writes
            // nothing and leaves the line buffer untouched.
            Rectangle2 rectangle = Rectangle2.intersect(this.get_Bounds(), clipBounds);
            if (rectangle.isEmpty()) return;

            // Channel arrays are read, and the sink is written, while holding the layer's sync
            // root. This serializes the work with any other code that locks the same object.
            synchronized (layerSource.getSyncRoot6())
            {
                // Only color mode 4 is handled; every other mode throws, which matches
                // isRawDataAvailable.
                switch (this.header.getColorMode())
                {
                    case /*CMYK*/4:
                        this.fillChannels(rectangle, layerSource.getChannels());
                        break;
                    default:
                        throw new PsdException("Unknown color mode detected");
                }
            }
        }

        private void fillChannels(Rectangle2 region, ChannelData[] channels)
        {
            byte[] cyanChannel = null;
            byte[] magentaChannel = null;
            byte[] yellowChannel = null;
            byte[] blackChannel = null;
            byte[] alphaChannel = null;
            boolean hasAlpha = false;

            // The reset comes first, so the buffer is cleared even when the layer has no channels
            // and the method returns early without writing anything.
            lineBuffer.reset();

            if (channels.length == 0)
            {
                return;
            }

            for (int index = 0; index < channels.length; index++)
            {
                ChannelData channel = channels[index];
                // Ids 0 to 3 map to C, M, Y and K, and -1 maps to alpha. Any other id is ignored,
                // and a repeated id keeps the last array seen.
                switch (channel.getChannelId())
                {
                    // cyan channel
                    case 0:
                        cyanChannel = channel.getData();
                        break;
                    // magenta channel
                    case 1:
                        magentaChannel = channel.getData();
                        break;
                    // yellow channel
                    case 2:
                        yellowChannel = channel.getData();
                        break;
                    // black channel
                    case 3:
                        blackChannel = channel.getData();
                        break;
                    // alpha channel
                    case -1:
                        hasAlpha = true;
                        alphaChannel = channel.getData();
                        break;
                }
            }

            // set layer filter pixel format
            if (header.getBitDepth() == 16)
                lineBuffer.setPixelFormat(hasAlpha ? PixelFormat.getCmyka16() : PixelFormat.getCmyk16());
            else
                lineBuffer.setPixelFormat(hasAlpha ? PixelFormat.getCmyka8() : PixelFormat.getCmyk8());

            // The pixel format has already been set when this check runs, so a layer that fails it
            // still leaves the line buffer's format changed. An alpha channel that is present but
            // has null data also fails.
            if ((cyanChannel == null)
                    || (magentaChannel == null)
                    || (yellowChannel == null)
                    || (blackChannel == null)
                    || (hasAlpha && (alphaChannel == null)))
            {
                throw new ArgumentNullException("Information about colors is not enough");
            }

            int header_integerDivTemp0 = 0;
            // Integer division gives 1 byte per sample for 8-bit data and 2 for 16-bit. A depth
            // below 8 gives 0, which makes the buffer empty and makes the copy loop write nothing.
            header_integerDivTemp0 = header.getBitDepth() / 8;
            int bytesPerSample = header_integerDivTemp0;

            // Interleave the channel bytes into one buffer
            int size = channels.length * region.getWidth() * region.getHeight() * bytesPerSample;
            // Sized from the total channel count rather than the 4 or 5 channels actually written,
            // so any extra channels only add unused bytes at the end. For 5 channels over a 4x3
            // region in 8-bit, the buffer is 60 bytes.
            byte[] buffer = new byte[size];

            // The rows and columns copied are capped by the layer's height and width. The rest of
            // a larger region stays zero in the buffer.
            int numRows = MathUtil.min(region.getHeight(), layerSource.getHeight());
            int numCols = MathUtil.min(region.getWidth(), layerSource.getWidth());
            // The padding per row is scaled by the bytes written per pixel. In 8-bit, a region 10
            // wide over a layer 8 wide with CMYK and alpha skips 10 bytes per row.
            int arrLineOffset = region.getWidth() - numCols;
            arrLineOffset *= (hasAlpha ? 5 : 4) * bytesPerSample;

            // Each row's source bytes start at the region's position within the layer, while dst
            // skips arrLineOffset at the end of each row. This leaves unwritten padding wherever
            // the region is wider than the layer.
            for (int row = 0, dst = 0; row < numRows; row++, dst += arrLineOffset)
            {
                // Byte offset of this row's first sample inside each layer plane. With a layer 8
                // wide, region left 2, region top 1, row 0 and 8-bit samples, ip starts at
                // (1*8+2)*1 = 10, and the row copies numCols samples from there.
                int ip = ((region.getTop() + row) * layerSource.getWidth() + region.getLeft()) * bytesPerSample;
                int ipend = ip + numCols * bytesPerSample;
                while (ip < ipend)
                {
                    // Each byte position is emitted across all channels before moving on. A 16-bit
                    // pixel is therefore written as the first bytes of C, M, Y, K (and A),
                    // followed by their second bytes.
                    for (int i = 0; i < bytesPerSample; i++)
                    {
                        buffer[dst++] = cyanChannel[ip];
                        buffer[dst++] = magentaChannel[ip];
                        buffer[dst++] = yellowChannel[ip];
                        buffer[dst++] = blackChannel[ip];
                        if (hasAlpha)
                        {
                            buffer[dst++] = alphaChannel[ip];
                        }

                        ++ip;
                    }
                }
            }

            // Apply layer data
            outputSink.writeRegion(
                region,
                buffer,
                region.getOrigin(),
                new ChangeSource(region.getRight(), region.getBottom()));
        }
    }


    /**
     * Decodes a region of the layer into packed ARGB ints, one per pixel in row-major order. The
     * decoder is chosen from the header's color mode.
     */
    private static class PixelDecoder implements PixelProcessor
    {
        private final ChangeListener sink;
        private final Layer layer;
        private final ColorPalette surface;
        private final PsdHeader header;

        private Rectangle2 bounds;

        private Rectangle2 get_Bounds()
        {
            return bounds;
        }

        private void setBounds(Rectangle2 value)
        {
            bounds = value;
        }

        public PixelDecoder(Layer layer, ColorPalette surface, PsdHeader header, Rectangle2 bounds, ChangeListener sink, Rectangle2 renderBounds)
        {
            this.layer = layer;
            this.setBounds(bounds);
            this.sink = sink;
            this.surface = surface;
            this.header = header;
        }

        @Override
        public final void processRegion(Rectangle2 clipBounds)
        {
            Rectangle2 rectangle = Rectangle2.intersect(get_Bounds(), clipBounds);
            if (rectangle.isEmpty())
            {
                return;
            }

            // Sized from the clipped rectangle. Every decoder fills it row by row from index 0,
            // using the rectangle's width as the row stride.
            int[] buffer = new int[rectangle.getWidth() * rectangle.getHeight()];

            synchronized (layer.getSyncRoot6())
            {
                // Maps each channel id to its data so decoders can look planes up by id, with -1
                // for alpha. The map is rebuilt on every call while the lock is held.
                Dictionary2<Integer, byte[]> _hash = new Dictionary2<Integer, byte[]>();
                
                for (int index = 0; index < layer.getChannels().length; index++)
                {
                    _hash.addItem(layer.getChannels()[index].getChannelId(), layer.getChannels()[index].getData());
                }

                // Alpha is detected only by the presence of id -1. The grayscale, duotone and
                // indexed paths ignore this flag: grayscale gets its alpha from
                // ScalingAwareElement, and indexed pixels are always opaque.
                boolean hasAlpha = _hash.containsKey(-1);
                // The numbers are PSD color mode codes, named in the case comments. Bitmap and any
                // value not listed throw.
                switch (header.getColorMode())
                {
                    case /*Grayscale*/1:
                    case /*Duotone*/8:
                        decodeGrayscale(rectangle, buffer, _hash);
                        break;
                    case /*Indexed*/2:
                        decodeIndexed(rectangle, _hash, buffer);
                        break;
                    case /*RGB*/3:
                        decodeRgb(rectangle, _hash, hasAlpha, buffer);
                        break;
                    case /*CMYK*/4:
                        decodeCmyk(rectangle, _hash, hasAlpha, buffer);
                        break;
                    case /*Multichannel*/7:
                        decodeInverted(rectangle, _hash, hasAlpha, buffer);
                        break;
                    case /*Lab*/9:
                        decodeLab(rectangle, _hash, buffer, hasAlpha);
                        break;
                    default:
                        throw new PsdException("Unknown color mode detected");
                }

                // Apply layer data
                sink.writeRegion(rectangle, buffer, rectangle.getOrigin(), new ChangeSource(rectangle.getRight(), rectangle.getBottom()));
            }
        }

        /**
         * Returns one byte per sample for C, M, Y and K through the single-element out arrays,
         * plus the alpha plane or null. At 8 bits the channel arrays themselves are handed back
         * without copying. At other depths each sample is narrowed to one byte by the accessor, so
         * a 16-bit plane of 200 bytes becomes a 100-entry array.
         */
        private static byte[] unpackChannels(Dictionary2<Integer, byte[]> channels, int bitDepth,
            byte[][] cyanChannel, byte[][] magentaChannel,
            byte[][] yellowChannel, byte[][] blackChannel)
        {
            byte[] alphaChannel = null;
            boolean hasAlpha = channels.containsKey(-1);

            if (bitDepth != 8)
            {
                SampleAccessor setValue = CmykConverter.createAccessor(bitDepth);
                int bytesPerSample = bitDepth / 8;
                // All output sizes come from channel 0's length, so channels 1 to 3 and alpha must
                // be at least that long.
                cyanChannel[0] = new byte[channels.get_Item(0).length / bytesPerSample];
                magentaChannel[0] = new byte[channels.get_Item(0).length / bytesPerSample];
                yellowChannel[0] = new byte[channels.get_Item(0).length / bytesPerSample];
                blackChannel[0] = new byte[channels.get_Item(0).length / bytesPerSample];
                if (hasAlpha)
                    alphaChannel = new byte[channels.get_Item(0).length / bytesPerSample];

                for (int k = 0; k < channels.get_Item(0).length; k += bytesPerSample)
                {
                    // k advances in whole samples, so k / bytesPerSample is the pixel index. The
                    // accessor decides how a multi-byte sample becomes the returned Byte.
                    cyanChannel[0][k / bytesPerSample] = (Byte)setValue.read(channels.get_Item(0), k);
                    magentaChannel[0][k / bytesPerSample] = (Byte)setValue.read(channels.get_Item(1), k);
                    yellowChannel[0][k / bytesPerSample] = (Byte)setValue.read(channels.get_Item(2), k);
                    blackChannel[0][k / bytesPerSample] = (Byte)setValue.read(channels.get_Item(3), k);

                    if (hasAlpha)
                    {
                        alphaChannel[k / bytesPerSample] = (Byte)setValue.read(channels.get_Item(-1), k);
                    }
                }
            }
            else
            {
                // At 8 bits the planes are shared with the layer, so callers must not write into
                // these arrays.
                cyanChannel[0] = channels.get_Item(0);
                magentaChannel[0] = channels.get_Item(1);
                yellowChannel[0] = channels.get_Item(2);
                blackChannel[0] = channels.get_Item(3);

                if (hasAlpha)
                    alphaChannel = channels.get_Item(-1);
            }

            return alphaChannel;
        }

        private void decodeRgb(Rectangle2 region, Dictionary2<Integer, byte[]> _hash, boolean hasAlpha, int[] buffer)
        {
            // Each sample is read at its byte offset and narrowed to one byte by the accessor. A
            // bit depth of 0 falls back to a step of 1.
            SampleAccessor channelsAccessor = CmykConverter.createAccessor(header.getBitDepth());
            int loopIncrement = header.getBitDepth() != 0 ? ByteUtils.getBytesPerSample(header.getBitDepth()) : 1;
            for (int row = 0; row < region.getHeight(); row++)
            {
                int indexer = row * region.getWidth();
                // Byte offset of the row start inside each plane. With a layer 20 wide, a step of
                // 2 bytes per sample and region top 3, row 0 starts at (3*20)*2 = 120.
                int offset = (((region.getTop() + row) * layer.getWidth()) * loopIncrement);
                for (int col = 0; col < region.getWidth(); col++)
                {
                    int memLoc = offset + ((region.getLeft() + col) * loopIncrement);
                    byte r = (Byte)channelsAccessor.read(_hash.get_Item(0), memLoc);
                    byte g = (Byte)channelsAccessor.read(_hash.get_Item(1), memLoc);
                    byte b = (Byte)channelsAccessor.read(_hash.get_Item(2), memLoc);
                    byte a;
                    // Without an alpha plane, every pixel is fully opaque.
                    if (hasAlpha)
                    {
                        a = (Byte)channelsAccessor.read(_hash.get_Item(-1), memLoc);
                    }
                    else
                    {
                        a = (byte)0xFF;
                    }

                    // Packs the pixel as ARGB with alpha in the top byte. The 0xFF masks stop the
                    // sign of negative bytes from spilling into the other fields.
                    buffer[indexer++] =
                        ((a & 0xFF) << 24) |
                        ((r & 0xFF) << 16) |
                        ((g & 0xFF) << 8) |
                        (b & 0xFF);
                }
            }
        }

        private void decodeCmyk(Rectangle2 region, Dictionary2<Integer, byte[]> _hash, boolean hasAlpha, int[] buffer)
        {
            // An image with a secondary source is converted through the profile streams. Otherwise
            // the direct inverted-CMYK formula below is used.
            if (((PsdImage)layer.getOwner()).getSecondarySource() != null)
            {
                decodeCmykWithProfile(region, _hash, hasAlpha, buffer);
            }
            else
            {
                byte[] cyanChannel = null;
                byte[] magentaChannel = null;
                byte[] yellowChannel = null;
                byte[] blackChannel = null;

                // Single-element arrays act as out parameters for unpackChannels, which replaces
                // the nulls placed in them.
                byte[][] temp_var_0 = { cyanChannel };
                byte[][] temp_var_1 = { magentaChannel };
                byte[][] temp_var_2 = { yellowChannel };
                byte[][] temp_var_3 = { blackChannel };
                byte[] other = unpackChannels(_hash, header.getBitDepth(), temp_var_0, temp_var_1, temp_var_2, temp_var_3);
                cyanChannel = temp_var_0[0];
                magentaChannel = temp_var_1[0];
                yellowChannel = temp_var_2[0];
                blackChannel = temp_var_3[0];

                for (int row = 0; row < region.getHeight(); row++)
                {
                    int indexer = row * region.getWidth();
                    int offset = ((region.getTop() + row) * layer.getWidth());

                    for (int col = 0; col < region.getWidth(); col++)
                    {
                        int index = offset + (region.getLeft() + col);
                        // Stored values are inverted, so a stored 255 means no ink, and c, m, y
                        // and k here are ink amounts. With cyan stored as 0 and black stored as
                        // 255, c = 255 and k = 0, giving r = 255 - min(255, 255) = 0.
                        int c = 0xFF - (cyanChannel[index] & 0xFF);
                        int m = 0xFF - (magentaChannel[index] & 0xFF);
                        int y = 0xFF - (yellowChannel[index] & 0xFF);
                        int k = 0xFF - (blackChannel[index] & 0xFF);
                        // Each ink is scaled by the remaining (255 - k), black is added, the sum
                        // is clamped at 255, and the result is inverted into a channel value. With
                        // k = 255, every channel becomes 0 whatever the other inks are.
                        int r = 0xFF - MathUtil.min(0xFF, c * (0xFF - k) / 0xFF + k);
                        int g = 0xFF - MathUtil.min(0xFF, m * (0xFF - k) / 0xFF + k);
                        int b = 0xFF - MathUtil.min(0xFF, y * (0xFF - k) / 0xFF + k);
                        // other holds the narrowed alpha samples and is indexed by the same pixel
                        // index as the color planes.
                        int a = hasAlpha ? (other[index] & 0xFF) << 24 : 0xFF << 24;
                        buffer[indexer++] = a | (r << 16) | (g << 8) | b;
                    }
                }
            }
        }

        private void decodeCmykWithProfile(Rectangle2 region, Dictionary2<Integer, byte[]> _hash, boolean hasAlpha, int[] buffer)
        {
            // The conversion covers only the overlap of the requested region and the layer bounds.
            // Each full-layer plane is cropped to that overlap.
            Rectangle2 layerRect = layer.getBounds();
            Rectangle2 loadRect = region;
            int channelCount = 4;

            // convert CMYK by source from stream
            Rectangle2 intersection = Rectangle2.intersect(loadRect, layerRect);
            byte[] cyanChannel;
            byte[] magentaChannel;
            byte[] yellowChannel;
            byte[] blackChannel;
            byte[] alphaChannel;

            byte[][] temp_var_4 = { null };
            byte[][] temp_var_5 = { null };
            byte[][] temp_var_6 = { null };
            byte[][] temp_var_7 = { null };
            // Alpha comes back from unpackChannels already narrowed, and it is cropped only when
            // present.
            byte[] other1 = unpackChannels(_hash, header.getBitDepth(), temp_var_4, temp_var_5, temp_var_6, temp_var_7);
            cyanChannel = temp_var_4[0];
            magentaChannel = temp_var_5[0];
            yellowChannel = temp_var_6[0];
            blackChannel = temp_var_7[0];
            alphaChannel = other1;

            // cropRegion receives the layer bounds and the overlap. The loops below index each
            // cropped plane as holding one byte per overlap pixel.
            cyanChannel = RegionCropper.cropRegion(cyanChannel, layerRect, intersection);
            magentaChannel = RegionCropper.cropRegion(magentaChannel, layerRect, intersection);
            yellowChannel = RegionCropper.cropRegion(yellowChannel, layerRect, intersection);
            blackChannel = RegionCropper.cropRegion(blackChannel, layerRect, intersection);
            if (hasAlpha)
                alphaChannel = RegionCropper.cropRegion(alphaChannel, layerRect, intersection);

            // Interleaves C, M, Y and K per pixel to match the CMYK8 format given to renderPixels.
            // The pixel count is taken from the cropped black plane.
            byte[] buff = new byte[channelCount * blackChannel.length];
            int memLoc = 0;
            for (int i = 0; i < blackChannel.length; i++)
            {
                buff[memLoc++] = cyanChannel[i];
                buff[memLoc++] = magentaChannel[i];
                buff[memLoc++] = yellowChannel[i];
                buff[memLoc++] = blackChannel[i];
            }

            // The output is 8-bit RGB whatever the layer's bit depth, because unpackChannels has
            // already narrowed every sample to one byte.
            PixelFormat rgbPixelFormat = PixelFormat.getRgb8();
            PsdImage psd = (PsdImage)layer.getOwner();
            // Holds one RGB8 pixel per overlap pixel; the converter writes it from offset 0.
            byte[] color = new byte[intersection.getWidth() * intersection.getHeight() * rgbPixelFormat.getChannelsCount()];

            // Run the transformation
            renderPixels(intersection, buff, color, psd.getSecondarySource(),
                psd.getPrimarySource(), PixelFormat.getCmyk8(),
                rgbPixelFormat, psd.getState(), header);

            // Output rows use the overlap's width as the stride from index 0. The converted byte
            // at offset 2 of each pixel goes to bits 16-23, and the byte at offset 0 goes to bits
            // 0-7.
            for (int row = 0; row < intersection.getHeight(); row++)
            {
                int indexer = row * intersection.getWidth();
                int lineStartPosFrom = row * intersection.getWidth();

                for (int col = 0; col < intersection.getWidth(); col++)
                {
                    int pixelPos = lineStartPosFrom + col;
                    buffer[indexer++] =
                        (hasAlpha ? (alphaChannel[pixelPos] & 0xFF) << 24 : 0xFF << 24) |
                            ((color[pixelPos * rgbPixelFormat.getChannelsCount() + 2] & 0xFF) << 16) |
                            ((color[pixelPos * rgbPixelFormat.getChannelsCount() + 1] & 0xFF) << 8) |
                            (color[pixelPos * rgbPixelFormat.getChannelsCount()] & 0xFF);
                }
            }
        }

        /**
         * Multichannel planes 0, 1 and 2 become red, green and blue after inversion, so a stored 0
         * shows as 255. No further channels are read, and each plane is read at one byte per
         * pixel.
         */
        private void decodeInverted(Rectangle2 region, Dictionary2<Integer, byte[]> _hash, boolean hasAlpha, int[] buffer)
        {
            for (int row = 0; row < region.getHeight(); row++)
            {
                int indexer = row * region.getWidth();
                int offset = ((region.getTop() + row) * layer.getWidth());
                for (int col = 0; col < region.getWidth(); col++)
                {
                    int index = offset + (region.getLeft() + col);
                    int r = 0xFF - (_hash.get_Item(0)[index] & 0xFF);
                    int g = 0xFF - (_hash.get_Item(1)[index] & 0xFF);
                    int b = 0xFF - (_hash.get_Item(2)[index] & 0xFF);
                    int a = hasAlpha ? (_hash.get_Item(-1)[index] & 0xFF) << 24 : 0xFF << 24;
                    buffer[indexer++] = a | (r << 16) | (g << 8) | b;
                }
            }
        }

        private void decodeGrayscale(Rectangle2 region, int[] buffer, Dictionary2<Integer, byte[]> _hash)
        {
            // Supplies alpha for each pixel from the column, row and byte offset. Its result is
            // OR-ed into the pixel exactly as returned.
            ScalingAwareElement _itemNumerator = ScalingAwareElement.create(layer, _hash, false);
            int rowLoopMax = region.getHeight();
            int colLoopMax = region.getWidth();
            int offset = region.getTop();
            int rowMaxSize = layer.getWidth();
            int posOffset = region.getLeft();
            byte[] grayChannel = _hash.get_Item(0);

            int header_integerDivTemp0 = 0;
            header_integerDivTemp0 = header.getBitDepth() / 8;
            int bytesPerSample = header_integerDivTemp0;
            // Points at the last byte of each sample, so only one byte per sample is read. At 16
            // bits, a pixel at column 3 of a row starting at byte 0, with posOffset 0, is read
            // from byte 1 + 3*2 = 7.
            int loopIncrement = bytesPerSample - 1;

            PsdImage image =  (PsdImage)layer.getOwner();
            LoadOptions2 options = image.getLayerAndMaskInfo().getLoadOptions();
            // ICC conversion is used only when the image has a tertiary source, load options exist
            // and those options request profile conversion. Otherwise the gray value is copied
            // into all three color channels.
            if (image.getTertiarySource() != null && options != null && options.getUseIccProfileConversion())
            {
                // Built once per region, with the tertiary source stream as input and the primary
                // source stream as output. The rgb array is reused for every pixel.
                GrayToRgbConverter convertor = new GrayToRgbConverter(
                    image.getTertiarySource().getStream(), image.getPrimarySource().getStream(),
                    false, false);
                byte[] rgb = new byte[3];
                for (int row = 0; row < rowLoopMax; row++)
                {
                    int indexer = row * colLoopMax;
                    int rowStart = (offset + row) * rowMaxSize * bytesPerSample;
                    for (int col = 0; col < colLoopMax; col++)
                    {
                        int memLoc = rowStart + loopIncrement + ((posOffset + col) * bytesPerSample);
                        convertor.grayToRgb(grayChannel[memLoc], rgb);
                        int a = _itemNumerator.getAlphaBits(col, row, memLoc);
                        buffer[indexer++] = a | ((rgb[0] & 0xFF) << 16) |
                            ((rgb[1] & 0xFF) << 8) | ((rgb[2] & 0xFF));
                    }
                }
            }
            else
            {
                for (int row = 0; row < rowLoopMax; row++)
                {
                    int indexer = row * colLoopMax;
                    int offset2 = (offset + row) * rowMaxSize * bytesPerSample;
                    for (int col = 0; col < colLoopMax; col++)
                    {
                        int memLoc = offset2 + loopIncrement + ((posOffset + col) * bytesPerSample);
                        int a = _itemNumerator.getAlphaBits(col, row, memLoc);
                        // A gray value g becomes the pixel (g, g, g), combined with the alpha from
                        // _itemNumerator.
                        byte rgb = grayChannel[memLoc];
                        buffer[indexer++] = a | ((rgb & 0xFF) << 16) |
                            ((rgb & 0xFF) << 8) | (rgb & 0xFF);
                    }
                }
            }
        }

        /**
         * Indexed pixels are always opaque, and the channel 0 byte selects the palette entry.
         */
        private void decodeIndexed(Rectangle2 region, 
            Dictionary2<Integer, byte[]> _hash, int[] buffer)
        {
            for (int row = 0; row < region.getHeight(); row++)
            {
                int indexer = row * region.getWidth();
                int offset = ((region.getTop() + row) * layer.getWidth());

                for (int col = 0; col < region.getWidth(); col++)
                {
                    int memLoc = offset + (region.getLeft() + col);
                    int idx = _hash.get_Item(0)[memLoc] & 0xFF;
                    // The palette is read at idx, idx + 256 and idx + 512 for red, green and blue,
                    // so index 5 reads entries 5, 261 and 517. The returned ints are shifted into
                    // place without masking.
                    int r = surface.getArgb32Color(idx);
                    int g = surface.getArgb32Color(idx + 256);
                    int b = surface.getArgb32Color(idx + 512);
                    buffer[indexer++] = (0xFF << 24) | (r << 16) | (g << 8) | (b);
                }
            }
        }

        private void decodeLab(Rectangle2 region, Dictionary2<Integer, byte[]> _hash, int[] buffer, boolean hasAlpha)
        {
            for (int row = 0; row < region.getHeight(); row++)
            {
                int indexer = row * region.getWidth();
                int offset = ((region.getTop() + row) * layer.getWidth());

                for (int col = 0; col < region.getWidth(); col++)
                {
                    int memLoc = offset + (region.getLeft() + col);
                    byte l = _hash.get_Item(0)[memLoc];
                    byte a = _hash.get_Item(1)[memLoc];
                    byte b = _hash.get_Item(2)[memLoc];
                    // L is scaled from 0-255 to 0-100, and a and b are centered on 128. Stored
                    // values (255, 128, 128) therefore become L = 100, a = 0, b = 0.
                    double la = (double)(l & 0xFF) / 255 * 100;
                    double laa = (a & 0xFF) - 0x80;
                    double bab = (b & 0xFF) - 0x80;
                    double x = 0;
                    double y = 0;
                    double z = 0;

                    int r = 0, g = 0, bl = 0;
                    double[] X={0}, Y={0}, Z={0};
                    // Converts Lab to XYZ and then XYZ to RGB, passing results through
                    // single-element out arrays.
                    CmykConverter.labToXyz(la, laa, bab, X, Y, Z);
                    x = X[0];
                    y = Y[0];
                    z = Z[0];

                    byte[] outR={0}, outG={0}, outB={0};
                    CmykConverter.xyzToRgb(x, y, z, outR, outG, outB);
                    r = outR[0];
                    g = outG[0];
                    bl = outB[0];
                    // Alpha follows the other decoders: the alpha plane's byte when that plane is
                    // present, otherwise 255.
                    int alpha = hasAlpha ? (_hash.get_Item(-1)[memLoc] & 0xFF) << 24 : 0xFF << 24;
                    buffer[indexer++] = alpha | ((r & 0xFF) << 16)
                        | ((g & 0xFF) << 8)
                        | (bl & 0xFF);
                }
            }
        }
    }
}
