/*
 * Turns a set of PSD layers and image resource blocks into the layer-and-mask section of a PSD or
 * PSB stream. write drives the process: createLayers copies each pixel layer and runs a
 * ChannelConverter over its ARGB pixels to get planar, compressed channel data;
 * buildImageResources filters the resource blocks for the target depth; updateLayerMetadata copies
 * vector path endpoints into the first Txt2ParsedResource. The section length is then worked out,
 * written, and followed by the layer records, the channel data, the global mask and the resource
 * blocks. The largeFormat flag, the resource array and the layer list are shared between these
 * steps, so their order inside write matters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.PlaneBuffers;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.LayerGroupIndex;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.VectorLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.PathConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.RasterDataBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.DeltaRaster16;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.GlobalMask;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.PsdLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.LayerGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ChannelData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.Txt2ParsedResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.PsdDescriptorMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DxfEmbeddedObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DxfEmbeddedObjects;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ResourceGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BufferUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.compression2.RleEncoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.chunked.MulticastEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.vectors.VectorPath;
import com.belvovio.metadata.internal.imaging.internal.raster.PixelResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Actions.Action3;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.ItemDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumHelper;

/**
 * Stores the information about converted PSD image and implements the writes
 * to data stream methods.
 */
public class PsdImageWriter
{
    /**
     * A PixelProcessor that receives one ARGB pixel block for a layer and leaves a ChannelData
     * array in channels. process calls prepareChannels, then allocateChannels, then convertColors,
     * then decodeChannels. Each call rebuilds channels from scratch.
     */
    private static class ChannelConverter implements PixelProcessor
    {
        /**
         * Doubles as the "no override" sentinel in resolveChannelType, so an override of -1 keeps
         * each source channel's own compression.
         */
        private static final int ALPHA_CHANNEL_ID = -1;
        private static final int USER_MASK_ID = -2;
        private static final int REAL_USER_MASK_ID = -3;

        private final int depth;
        private final Palette palette;
        private final FillNode header;
        private final PsdLayer layer;
        /**
         * Either -1 or a compression code that replaces the source compression before
         * resolveChannelType clamps it to the depth.
         */
        private final int channelOverride;
        /**
         * Null until process runs on a layer whose channel array is non-null; createLayers stores
         * whatever is here on the output layer.
         */
        private ChannelData[] channels;

        public ChannelConverter(PsdLayer psdlayer, int colorDepth, Palette palette, FillNode header,
                                int channelOverride)
        {
            this.layer = psdlayer;
            this.depth = colorDepth;
            this.palette = palette;
            this.header = header;
            this.channelOverride = channelOverride;
        }

        /**
         * Returns the array built by the last process call, or null if process never ran or
         * returned early.
         */
        public final ChannelData[] getChannelData()
        {
            return this.channels;
        }

        @Override
        public final void process(Rectangle2 area, int[] data, Point2 globalSize, Point2 globalPoint)
        {
            // A layer with no channel array yields no channel data at all, and getChannelData then
            // returns null.
            if (this.layer.getChannels() == null)
            {
                return;
            }

            // prepareChannels must run first, because allocateChannels and decodeChannels both
            // walk the channels array it builds.
            this.prepareChannels();
            Dictionary2<Integer, byte[]> planarBytes = this.allocateChannels(area);

            // convert RGBA data into PSD-style planar buffers
            this.convertColors(data, planarBytes);

            // compress the buffers into the raw data
            this.decodeChannels(planarBytes);
        }

        /**
         * Despite the name, this encodes: it maps each planar buffer to the stored form chosen by
         * the channel's compression code. Code 0 stores the bytes raw, 1 stores them as RLE, 3 as
         * zip-with-prediction, and any other code throws.
         */
        private void decodeChannels(Dictionary2<Integer, byte[]> planarBytes)
        {
            for (ChannelData channel : this.channels)
            {
                short channelId = channel.getId();
                // Mask channels get their source layer's existing bytes unchanged, whatever
                // compression code resolveChannelType gave them.
                if (channelId == ChannelConverter.USER_MASK_ID || channelId == ChannelConverter.REAL_USER_MASK_ID)
                {
                    channel.setData(planarBytes.get_Item(Integer.valueOf(channelId)));
                    continue;
                }
                short compression = channel.getCompression();
                switch (compression)
                {
                    case 0:
                        channel.setData(planarBytes.get_Item(Integer.valueOf(channelId)));
                        break;
                    case 1:
                        this.decodeRle(planarBytes.get_Item(Integer.valueOf(channelId)), channel);
                        break;
                    case 3:
                        this.decodeZipPrediction(planarBytes.get_Item(Integer.valueOf(channelId)), channel);
                        break;
                    default:
                        throw new NotSupportedException(StringHelper.concatAll(new String[]{"The PSD channels compression ",
                                EnumHelper.colorSpace(DxfHeaderKey.class, compression), " is not supported at the moment."}));
                }
            }
        }

        /**
         * Builds a 16-bit delta raster sized to the whole layer bounds, encodes the planar bytes
         * into it and stores its raw bytes as the channel data. The compression code is then
         * forced to 3.
         */
        private void decodeZipPrediction(byte[] planarBytes, ChannelData channel)
        {
            RasterDataBase raster = new DeltaRaster16(null, this.layer.getBounds().getSize().Clone());
            raster.encodeChecked(planarBytes);
            channel.setData(raster.readRawBytes());
            channel.setCompression((short)3);
        }

        /**
         * Produces the RLE form: a table of per-row byte counts followed by the packed rows, both
         * written into one memory-backed stream and copied out as the channel's data.
         */
        private void decodeRle(byte[] planarBytes, ChannelData channel)
        {
            DataStream rleStream = new DataStream(new MemoryStream2(), true);
            try
            {
                Rectangle2 bounds = this.layer.getBounds().Clone();
                int rleRowBytes = this.layer.getRowBytes(this.depth);
                int rleRowSize = RleEncoder.computeRleSize(rleRowBytes, bounds.getHeight());
                // Each row's packed length is stored in two bytes, so the count table takes height
                // × 2 bytes. A 100-row layer needs 200 bytes.
                int lengthsShareSize = bounds.getHeight() * 2;
                // Version 2 headers (PSB) store four-byte row counts, so both the table and the
                // data buffer are doubled.
                if (this.header.getVersion() == 2)
                {
                    rleRowSize *= 2;
                    lengthsShareSize *= 2;
                }
                // Single-element arrays act as out-parameters for createPlanes, which fills in the
                // lengths plane and the data plane.
                PlaneBuffers.PlaneBuffer[] rleLengthsRef = {null};
                PlaneBuffers.PlaneBuffer[] rleDataRef = {null};
                PlaneBuffers.createPlanes(lengthsShareSize, rleRowSize, rleLengthsRef, rleDataRef);
                PlaneBuffers.PlaneBuffer rleLengths = rleLengthsRef[0];
                PlaneBuffers.PlaneBuffer rleData = rleDataRef[0];
                RleEncoder encoder = new RleEncoder(rleRowSize, rleRowBytes, bounds.getHeight(), bounds.getHeight(), rleData, rleLengths, this.header.getVersion() == 2);
                encoder.encodeRows(planarBytes, 0, planarBytes.length);
                // The count table must come before the row data, which is the order readers expect
                // for RLE channel data.
                rleLengths.write(rleStream);
                rleData.write(rleStream);
                channel.setData(rleStream.toBytes(0L, rleStream.getLength()));
            }
            finally
            {
                // The stream is closed in finally so its memory is released even if encoding
                // throws.
                rleStream.close();
            }
        }

        /**
         * Splits each ARGB pixel into the color planes for the header's color mode and, when a
         * plane with id -1 exists, into the alpha plane. Plane 0 must exist, because its length
         * sets the per-sample stride.
         */
        private void convertColors(int[] data, Dictionary2<Integer, byte[]> planarBytes)
        {
            Action3<byte[], Double, Integer> colorValueBytesWriter = ColorConverter.bytesWriter(this.header.getTargetMode());
            int pixelCount = data.length;
            // This is the plane length divided by the pixel count, which is the number of bytes
            // per sample. A 10×10 block at depth 16 has 200-byte planes and 100 pixels, giving 2.
            int channelCount = planarBytes.get_Item(0).length / pixelCount;
            int firstChannelIndex = channelCount - 1;
            for (int pixelIndex = 0; pixelIndex < pixelCount; pixelIndex++)
            {
                // The byte written is the last byte of each sample's slot. At depth 16, pixel 5
                // writes offset 5 × 2 + 1 = 11.
                int planeIndex = pixelIndex * channelCount + firstChannelIndex;
                int pixelARGB = data[pixelIndex];
                byte red = (byte)(pixelARGB >> 16 & 255);
                byte green = (byte)(pixelARGB >> 8 & 255);
                byte blue = (byte)(pixelARGB & 255);
                switch (this.header.getColorMode())
                {
                    case 1:
                    case 8:
                        byte grayscale;
                        // Pixels that are already neutral are copied as is, so pure grays avoid
                        // rounding through the weighted sum.
                        if (red == green && red == blue)
                        {
                            grayscale = red;
                        }
                        else
                        {
                            // Uses the luminance weights 0.2126, 0.7152 and 0.0722. Pure red (255,
                            // 0, 0) gives 0.2126 × 255 ≈ 54.2 before clamping and conversion to a
                            // byte.
                            grayscale = ValueConverter.toByte(MathUtils.clamp(0.2126 * (red & 255) + 0.7152 * (green & 255) + 0.0722 * (blue & 255)));
                        }

                        planarBytes.get_Item(0)[planeIndex] = grayscale;
                        break;
                    case 2:
                        // Indexed mode stores the palette index of the nearest color, so palette
                        // must be non-null for this mode. Indexes above 127 wrap to negative byte
                        // values, which is harmless because the byte keeps the same bits.
                        int closestPaletteIndex = this.palette.getNearestColorIndex(pixelARGB);
                        planarBytes.get_Item(0)[planeIndex] = (byte)closestPaletteIndex;
                        break;
                    case 3:
                        planarBytes.get_Item(0)[planeIndex] = red;
                        planarBytes.get_Item(1)[planeIndex] = green;
                        planarBytes.get_Item(2)[planeIndex] = blue;
                        break;
                    case 4:
                    case 7:
                        // CMYK and multichannel pixels are written through the header's
                        // target-mode byte writer rather than as direct byte stores.
                        this.convertCmykToRgb(planarBytes, red, green, blue, pixelIndex, channelCount, colorValueBytesWriter);
                        break;
                    case 9:
                        // Lab
                        double x = 0.0;
                        double y = 0.0;
                        double zw = 0.0;
                        byte L = 0;
                        byte a = 0;
                        byte b = 0;
                        // Single-element arrays carry the out values of rgbToXyz and then of
                        // xyzToLabBytes back into the locals.
                        double[] xRef = {x};
                        double[] yRef = {y};
                        double[] zRef = {zw};
                        ColorConverter.rgbToXyz(red & 255, green & 255, blue & 255, xRef, yRef, zRef);
                        x = xRef[0];
                        y = yRef[0];
                        zw = zRef[0];
                        byte[] LRef = {L};
                        byte[] aRef = {a};
                        byte[] bRef = {b};
                        ColorConverter.xyzToLabBytes(x, y, zw, LRef, aRef, bRef);
                        L = LRef[0];
                        a = aRef[0];
                        b = bRef[0];
                        planarBytes.get_Item(0)[planeIndex] = L;
                        planarBytes.get_Item(1)[planeIndex] = a;
                        planarBytes.get_Item(2)[planeIndex] = b;
                        break;
                    default:
                        throw new NotSupportedException(StringHelper.format("The conversion PSD channels to {0} color format is not supported at the moment.",
                                new Object[]{EnumHelper.colorSpace(ItemDictionary.class, this.header.getColorMode())}));
                }

                // Alpha is written only when the layer has a channel with id -1, taking the top
                // eight bits of the ARGB value.
                if (planarBytes.containsKey(ChannelConverter.ALPHA_CHANNEL_ID))
                {
                    planarBytes.get_Item(ChannelConverter.ALPHA_CHANNEL_ID)[planeIndex] = (byte)(pixelARGB >> 24 & 255);
                }
            }
        }

        /**
         * Despite the name, this turns one RGB pixel into CMYK and writes each component inverted
         * (255 − value) into planes 0 to 3. Its slot offset is channelCount × pixelIndex, without
         * the last-byte shift used in convertColors.
         */
        private void convertCmykToRgb(Dictionary2<Integer, byte[]> planarBytes, byte red, byte green, byte blue, int pixelIndex,
                                      int channelCount, Action3<byte[], Double, Integer> colorValueBytesWriter)
        {
            int planeIndex = channelCount * pixelIndex;
            double r = (int)red & 255;
            double g = (int)green & 255;
            double b = (int)blue & 255;
            double r1 = r / 255.0;
            double g1 = g / 255.0;
            double b1 = b / 255.0;
            // K is one minus the brightest component. For RGB (255, 128, 0), k = 0, c = 0, m ≈
            // 0.498 and y = 1.
            double k = 1.0 - MathUtils.max(r1, MathUtils.max(g1, b1));
            // For pure black, k is 1 and the denominator 1 − k would be zero, so C, M and Y are
            // set to 0 instead.
            double c = k == 1.0 ? 0.0 : (1.0 - r1 - k) / (1.0 - k);
            double m = k == 1.0 ? 0.0 : (1.0 - g1 - k) / (1.0 - k);
            double y = k == 1.0 ? 0.0 : (1.0 - b1 - k) / (1.0 - k);
            // Values are stored as 255 minus the ink amount, so (255, 128, 0) is written as C =
            // 255, M ≈ 128, Y = 0, K = 255.
            double cNormalized = 255.0 - c * 255.0;
            double mNormalized = 255.0 - m * 255.0;
            double yNormalized = 255.0 - y * 255.0;
            double kNormalized = 255.0 - k * 255.0;
            colorValueBytesWriter.invoke(planarBytes.get_Item(0), cNormalized, planeIndex);
            colorValueBytesWriter.invoke(planarBytes.get_Item(1), mNormalized, planeIndex);
            colorValueBytesWriter.invoke(planarBytes.get_Item(2), yNormalized, planeIndex);
            // Mode 4 writes the computed K; the other mode routed here (7) always gets 0 in plane
            // 3.
            if (this.header.getColorMode() == 4)
            {
                colorValueBytesWriter.invoke(planarBytes.get_Item(3), kNormalized, planeIndex);
            }
            else
            {
                colorValueBytesWriter.invoke(planarBytes.get_Item(3), 0.0, planeIndex);
            }
        }

        /**
         * Returns a map from channel id to byte buffer. Mask ids (-2, -3) map to the source mask's
         * current bytes; every other id gets a fresh zeroed buffer.
         */
        private Dictionary2<Integer, byte[]> allocateChannels(Rectangle2 area)
        {
            ChannelData userMask = null;
            ChannelData realUserMask = null;
            // If the source holds more than one channel with the same mask id, the last one found
            // wins.
            for (int i = 0; i < this.layer.getChannels().length; i++)
            {
                ChannelData channel = this.layer.getChannels()[i];
                if (channel.getId() == ChannelConverter.USER_MASK_ID)
                {
                    userMask = channel;
                }
                else if (channel.getId() == ChannelConverter.REAL_USER_MASK_ID)
                {
                    realUserMask = channel;
                }
            }

            Dictionary2<Integer, byte[]> planarBytes = new Dictionary2<Integer, byte[]>();
            for (ChannelData channel : this.channels)
            {
                if (channel.getId() == ChannelConverter.USER_MASK_ID)
                {
                    if (userMask != null)
                    {
                        planarBytes.addItem(ChannelConverter.USER_MASK_ID, userMask.getData());
                    }
                }
                else if (channel.getId() == ChannelConverter.REAL_USER_MASK_ID)
                {
                    if (realUserMask != null)
                    {
                        planarBytes.addItem(ChannelConverter.REAL_USER_MASK_ID, realUserMask.getData());
                    }
                }
                else
                {
                    // The size is computed as a long, width × height × (depth / 8); a 100×50 area
                    // at depth 16 needs 10000 bytes.
                    byte[] data = BufferUtils.allocateBytes((long)area.getWidth() * area.getHeight() * (this.depth / 8));
                    // A null result means the allocation could not be made, and this is reported
                    // as a format error rather than returned.
                    if (data == null)
                    {
                        throw new ImageFormatException("Can not allocate memory for channels storing");
                    }

                    planarBytes.addItem((int)channel.getId(), data);
                }
            }

            return planarBytes;
        }

        /**
         * Builds the output channel list. It keeps every source channel whose id is at most the
         * last color index, which includes all negative ids, and fills any missing color planes
         * with new ids above the largest id seen.
         */
        private void prepareChannels()
        {
            // Channels with negative ids (alpha and masks) are counted so the array has room for
            // them next to the color planes.
            int userChannelsCount = 0;
            ChannelData[] sourceChannels = this.layer.getChannels();
            for (ChannelData src : sourceChannels)
            {
                if (src.getId() < 0)
                {
                    userChannelsCount++;
                }
            }

            // This also validates the header's channel count for the color mode and throws on a
            // mismatch or an unknown mode.
            int mainChannelsCount = this.getChannelCount();
            this.channels = new ChannelData[userChannelsCount + mainChannelsCount];
            int dstIndex = 0;
            short largestChannelId = 0;
            for (ChannelData src : sourceChannels)
            {
                short channelId = src.getId();
                // Source channels with ids past the color planes are dropped. In RGB, a source id
                // of 3 is not copied.
                if (channelId <= mainChannelsCount - 1)
                {
                    ChannelData channel = new ChannelData();
                    channel.setId(channelId);
                    channel.setCompression(this.resolveChannelType(src.getCompression()));
                    this.channels[dstIndex++] = channel;
                    if (channelId > largestChannelId)
                    {
                        largestChannelId = channelId;
                    }
                }
            }

            // Example: an RGB source with ids {-1, 0, 1} gives 1 + 3 slots; ids -1, 0 and 1 are
            // copied, largest becomes 1, and one new channel with id 2 is added.
            while (dstIndex < userChannelsCount + mainChannelsCount)
            {
                short nextChannelId;
                // With no source channels, ids start at 0 and count up, so RGB gets 0, 1 and 2;
                // otherwise numbering starts one past the largest kept id.
                if (sourceChannels.length == 0)
                {
                    nextChannelId = largestChannelId;
                    largestChannelId++;
                }
                else
                {
                    largestChannelId++;
                    nextChannelId = largestChannelId;
                }

                ChannelData channel = new ChannelData();
                channel.setId(nextChannelId);
                channel.setCompression(this.resolveChannelType((short)0));
                this.channels[dstIndex++] = channel;
            }
        }

        /**
         * Picks the compression code for a channel. Depth 16 or more always gives 3; below that,
         * any code above 1 becomes 1. For example, an override of 2 at depth 8 yields 1, and no
         * override with a source code of 0 stays 0.
         */
        private short resolveChannelType(short defaultCompression)
        {
            short compression = ChannelConverter.ALPHA_CHANNEL_ID == this.channelOverride
                    ? defaultCompression : (short)this.channelOverride;
            if (this.depth >= 16)
            {
                compression = 3;
            }
            else if (compression > 1)
            {
                compression = 1;
            }

            return compression;
        }

        /**
         * Maps the header color mode to its number of color planes and checks that the header
         * channel count allows at most one extra channel. The ranges follow the PSD color modes:
         * grayscale and duotone (1, 8) get 1, indexed (2) 1, RGB and Lab (3, 9) 3, CMYK and
         * multichannel (4, 7) 4.
         */
        private int getChannelCount()
        {
            int channelCount = 0;
            short channels = this.header.getChannelCount();
            short colorMode = this.header.getColorMode();
            switch (colorMode)
            {
                case 1:
                case 8:
                    if (channels < 1 || channels > 2)
                    {
                        throw new ImageFormatException("Grayscale and duotone modes can not contain less than 1 channel and more than 2 channels");
                    }

                    channelCount = 1;
                    break;
                case 2:
                    if (channels > 1)
                    {
                        throw new ImageFormatException("Indexed mode can not contain more than 1 channel");
                    }

                    channelCount = 1;
                    break;
                case 3:
                case 9:
                    if (channels < 3 || channels > 4)
                    {
                        throw new ImageFormatException("Rgb and Lab modes can not contain less than 3 channels and more than 4 channels");
                    }

                    channelCount = 3;
                    break;
                case 4:
                case 7:
                    if (channels < 4 || channels > 5)
                    {
                        throw new ImageFormatException("Cmyk and multichannel modes can not contain less than 4 channels and more than 5 channels");
                    }

                    channelCount = 4;
                    break;
                default:
                    throw new NotSupportedException(StringHelper.concatAll(new String[]{"The conversion PSD channels to ",
                            EnumHelper.colorSpace(ItemDictionary.class, colorMode), "is not supported at the moment."}));
            }

            return channelCount;
        }
    }

    /**
     * The layers to write, in file order; getLayers returns a fresh array copy of this list.
     */
    private final ObjectList<PsdLayer> layers = new ObjectList<PsdLayer>();
    /**
     * Group index over the layers. It is rebuilt only when setLayers receives a non-null array.
     */
    private final LayerGroupIndex layerInfo = new LayerGroupIndex();
    private GlobalMask globalMask;
    private ResourceBlock[] imageResources;
    /**
     * When set, writeLayerInfo stores the layer count as a negative number.
     */
    private boolean absoluteAlpha;
    /**
     * Overwritten by every write call in buildImageResources, becoming true for depths of 16 and
     * above. When true, the layer records are skipped and only resources are written.
     */
    private boolean largeFormat;
    private LoadOptions2 progress;

    /**
     * The handler is made from layersChanged, which is already set here because Java runs field
     * initializers before the constructor body, even ones declared further down.
     */
    public PsdImageWriter()
    {
        this.layersChangedSink = this.layersChanged.createHandler();
    }

    public final PsdLayer[] getLayers()
    {
        return this.layers.toArray(new PsdLayer[0]);
    }

    /**
     * Replaces the list contents. A null value leaves the list empty and the group index
     * unchanged.
     */
    public final void setLayers(PsdLayer[] value)
    {
        this.layers.clear();
        if (value != null)
        {
            this.layers.addRange(value);
            this.layerInfo.rebuild(this.layers.toArray(new PsdLayer[0]));
        }
    }

    public final ResourceBlock[] getImageResources()
    {
        return this.imageResources;
    }

    /**
     * Every assignment, including the one made inside write, raises layersChanged with the new
     * array.
     */
    public final void setImageResources(ResourceBlock[] value)
    {
        this.imageResources = value;

        ChangeListener<ShapeChangeArgs> layersChanged = this.layersChangedSink;
        if (layersChanged != null)
        {
            layersChanged.onChanged(this, new ShapeChangeArgs(value));
        }
    }

    public final GlobalMask getGlobalMask()
    {
        return globalMask;
    }

    public final void setGlobalMask(GlobalMask value)
    {
        globalMask = value;
    }

    public final boolean isAbsoluteAlpha()
    {
        return absoluteAlpha;
    }

    public final void setAbsoluteAlpha(boolean tempAbsoluteAlpha)
    {
        absoluteAlpha = tempAbsoluteAlpha;
    }

    public final boolean isLargeFormat()
    {
        return largeFormat;
    }

    public final void setLargeFormat(boolean tempLargeFormat)
    {
        largeFormat = tempLargeFormat;
    }

    public final LoadOptions2 getProgress()
    {
        return progress;
    }

    public final void setProgress(LoadOptions2 value)
    {
        progress = value;
    }

    public final LayerGroupIndex getLayerInfo()
    {
        return layerInfo;
    }

    /**
     * Returns the first resource block that is a Txt2ParsedResource, or null when there are no
     * resources or none match.
     */
    public final Txt2ParsedResource findLayerInfoResource()
    {
        if (imageResources == null)
        {
            return null;
        }

        for (ResourceBlock block : imageResources)
        {
            if (ValueConverter.isInstanceOf(block, Txt2ParsedResource.class))
            {
                return (Txt2ParsedResource)block;
            }
        }

        return null;
    }

    /**
     * Notifies about image resources change.
     */
    public final MulticastEvent<ShapeChangeArgs> layersChanged = new MulticastEvent<ShapeChangeArgs>();
    /**
     * Handler obtained from layersChanged and used by setImageResources to fire the change event.
     */
    private final ChangeListener<ShapeChangeArgs> layersChangedSink;

    /**
     * Computes the whole layer and mask section length.
     *
     * @param sourceLength The current length of the layer info.
     * @return Returns the whole section length.
     */
    public final long computeSectionLength(long sourceLength, int depth)
    {
        // When the layer info is non-empty, the result adds the global mask length, the padded
        // resource length and 8 more bytes. For example, 100 + 20 + 40 + 8 = 168.
        long maxLength = sourceLength;
        if (maxLength > 0)
        {
            if (this.globalMask != null)
            {
                maxLength += this.globalMask.getLength();
            }

            maxLength += this.computeResourcesLength(depth);
            if (maxLength > 0)
            {
                maxLength += 8;
            }
        }
        else if (this.largeFormat)
        {
            // With no layer info in large format, only resources are counted, plus 4 when there
            // are any.
            maxLength += this.computeResourcesLength(depth);
            if (maxLength > 0)
            {
                maxLength += 4;
            }
        }

        // With no layer info and large format off, the input is returned unchanged.
        return maxLength;
    }

    /**
     * Computes the layers padding.
     *
     * @param layers The layers.
     * @return The computed padding bytes.
     */
    public static byte[] computePadding(PsdLayer[] layers)
    {
        // Sums the record lengths of all layers, adds 2 for the layer count field when the sum is
        // non-zero, and returns zero bytes up to the next multiple of 4. A total of 37 becomes 39,
        // so one byte is returned.
        int layerInfoLength = 0;
        for (PsdLayer layer : layers)
        {
            layerInfoLength += layer.computeLength();
        }

        if (layerInfoLength > 0)
        {
            layerInfoLength += 2;
        }

        int padding = 0;
        if (layerInfoLength % 4 != 0)
        {
            padding = 4 - layerInfoLength % 4;
        }

        return new byte[padding];
    }

    /**
     * Computes the layer info length.
     *
     * @param layers The layers list.
     * @return The layer info length.
     */
    public final long computeLayerInfoLength(PsdLayer[] layers)
    {
        // Uses the same sum as computePadding but returns the length already rounded up, so a
        // total of 37 becomes 40. In large format nothing is summed and 0 is returned.
        int layerInfoLength = 0;
        if (!this.largeFormat)
        {
            for (PsdLayer layer : layers)
            {
                layerInfoLength += layer.computeLength();
            }

            if (layerInfoLength > 0)
            {
                layerInfoLength += 2;
            }
        }

        if (layerInfoLength % 4 != 0)
        {
            layerInfoLength += 4 - layerInfoLength % 4;
        }

        return layerInfoLength;
    }

    /**
     * Writes the layers and image resources data into the stream.
     *
     * @param stream           The output data stream.
     * @param colorDepth       The color depth.
     * @param palette          Incoming color palette, could be null.
     * @param header           The header.
     * @param channelOverride  The channel compression to use, or -1 to keep each channel's own.
     */
    public final void write(DataStream stream, int colorDepth, Palette palette, FillNode header, int channelOverride)
    {
        // A null stream is rejected before any layer or resource state is changed.
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }

        // construct layers list to store
        PsdLayer[] fileLayers = this.createLayers(colorDepth, palette, header, channelOverride);

        // update image resources for the new values
        this.buildImageResources(fileLayers, colorDepth);

        // update layer metadata
        this.updateLayerMetadata();

        // compute required length of layers structure
        long layerInfoLength = this.computeLayerInfoLength(fileLayers);
        // The header version is passed as the second argument, and it reaches getHeaderSize
        // through computeResourcesLength.
        long totalLength = this.computeSectionLength(layerInfoLength, header.getVersion());
        // Adds the extra four-byte fields for PSB layers and for deep-image resources on top of
        // the computed section length.
        totalLength = this.adjustLength(colorDepth, header, fileLayers.length, totalLength);
        // The length field is written before the body, and it is written even when it is zero.
        PsdImageWriter.writeLengthField(stream, totalLength, header.getVersion());
        // A zero or negative total means an empty section, so only the length field is written.
        if (totalLength > 0)
        {
            // largeFormat was just set by buildImageResources, so for depths of 16 and above no
            // layer records are written here.
            if (!this.largeFormat)
            {
                this.writeLayerInfo(stream, colorDepth, header, layerInfoLength, fileLayers);
            }

            // write global resources
            this.writeImageResources(stream, colorDepth, header.getVersion());
        }
    }

    /**
     * Version 1 (PSD) writes the length as a four-byte big-endian int, truncating the long.
     * Version 2 (PSB) writes the full long through toBytes2. Any other version throws.
     */
    private static void writeLengthField(DataStream stream, long totalLength, int version)
    {
        if (version == 1)
        {
            stream.write(BigEndianConverter.toBytes((int)totalLength));
        }
        else if (version == 2)
        {
            stream.write(BigEndianConverter.toBytes2(totalLength));
        }
        else
        {
            throw new ImageFormatException("Unsupported PSDHeader version");
        }
    }

    /**
     * Adds 4 for version-2 files that have layers, and another 4 when depth is 16 or more and
     * resources exist. At both conditions the total grows by 8.
     */
    private long adjustLength(int colorDepth, FillNode header, int layerCount, long length)
    {
        long totalLength = length;
        if (header.getVersion() == 2 && layerCount > 0)
        {
            totalLength += 4;
        }

        if (colorDepth >= 16 && this.getImageResources() != null)
        {
            totalLength += 4;
        }

        return totalLength;
    }

    /**
     * Rebuilds the resource array for the target depth, then sets largeFormat to match that depth.
     * The flag is set even when there are no resources.
     */
    private void buildImageResources(PsdLayer[] fileLayers, int colorDepth)
    {
        if (this.getImageResources() != null)
        {
            int length = this.getImageResources().length;
            ObjectList<ResourceBlock> rebuilt = new ObjectList<ResourceBlock>(length);
            for (int i = 0; i < length; i++)
            {
                ResourceBlock block = this.getImageResources()[i];

                // "Mt16" and "Mt32" resources are kept only for 16 bit and deeper images
                if (block.getId() == 1299460406 && colorDepth < 16 || block.getId() == 1299460914 && colorDepth < 16)
                {
                    continue;
                }

                // Resource groups are kept only at depth 16 and above, and each kept group
                // receives the output layer array.
                ResourceGroup group = ValueConverter.tryCast(block, ResourceGroup.class);
                if (group != null)
                {
                    // these resources are dropped below 16 bit depth
                    if (colorDepth < 16)
                    {
                        continue;
                    }

                    // At exactly 16 bits, a DxfEmbeddedObjects block is replaced by a new,
                    // separate DxfEmbeddedObject instance before layers are attached to it.
                    if (colorDepth == 16 && ValueConverter.isInstanceOf(block, DxfEmbeddedObjects.class))
                    {
                        block = new DxfEmbeddedObject();
                        group = (ResourceGroup)block;
                    }

                    group.setLayers(fileLayers);
                }

                // add to the new block list
                rebuilt.addItem(block);
            }

            // Going through the setter makes this rebuild raise layersChanged.
            this.setImageResources(rebuilt.toArray(new ResourceBlock[0]));
        }

        // reset large format flag
        this.largeFormat = colorDepth >= 16;
    }

    /**
     * Writes each resource block and pads it with zero bytes to a multiple of 4 based on its
     * getLength(). This matches the padding counted in computeResourcesLength.
     */
    private void writeImageResources(DataStream stream, int colorDepth, short version)
    {
        if (this.getImageResources() != null)
        {
            // Depths of 16 bit and more get 8 zero bytes.
            if (colorDepth >= 16)
            {
                // two empty length fields for 16 bit and deeper
                stream.write(BigEndianConverter.toBytes(0));
                stream.write(BigEndianConverter.toBytes(0));
            }

            for (ResourceBlock block : this.getImageResources())
            {
                block.writeData(stream, version);
                int missAlignment = block.getLength() % 4;
                if (missAlignment != 0)
                {
                    stream.write(new byte[4 - missAlignment]);
                }
            }
        }
    }

    /**
     * Writes the layer info block in order: length field, signed layer count, every layer record,
     * then every layer's channel data in the same layer order, then padding, then the global mask
     * or four zero bytes in its place.
     */
    private void writeLayerInfo(DataStream stream, int colorDepth, FillNode header, long layerInfoLength, PsdLayer[] fileLayers)
    {
        PsdImageWriter.writeLengthField(stream, layerInfoLength, header.getVersion());
        // The count is a signed short, so lists of more than 32767 layers do not fit.
        short layerCount = (short)fileLayers.length;
        // A negative count marks the image as using absolute alpha, a flag carried by the sign of
        // this field in PSD.
        if (this.isAbsoluteAlpha())
        {
            layerCount *= -1;
        }

        stream.write(BigEndianConverter.toBytes(layerCount));

        for (PsdLayer fileLayer : fileLayers)
        {
            fileLayer.writeTo(stream, header.getVersion(), colorDepth);
        }

        // write channel data
        for (PsdLayer fileLayer : fileLayers)
        {
            // Layers with no channel array, such as groups and zero-size layers, add no channel
            // data.
            ChannelData[] channels = fileLayer.getChannels();
            if (channels != null)
            {
                for (ChannelData channel : channels)
                {
                    channel.write(stream);
                }
            }
        }

        // padding
        stream.write(PsdImageWriter.computePadding(fileLayers));
        if (this.globalMask != null)
        {
            this.globalMask.write(stream);
        }
        else
        {
            // When there is no global mask, a zero four-byte length is written in place of the
            // mask block.
            stream.write(new byte[4]);
        }
    }

    /**
     * Constructs the layers list.
     *
     * @param colorDepth      The color depth.
     * @param palette         The incoming color palette, could be null.
     * @param header          The target header.
     * @param channelOverride The channel compression to use, or -1 to keep each channel's own.
     * @return The layers array to write out.
     */
    private PsdLayer[] createLayers(int colorDepth, Palette palette, FillNode header, int channelOverride)
    {
        // The result keeps the same indexes as the layer list, so entry i always belongs to layer
        // i.
        PsdLayer[] psdLayers = new PsdLayer[this.layers.size()];
        for (int i = 0; i < this.layers.size(); i++)
        {
            // process only PSD layers
            PsdLayer layer = this.layers.get_Item(i);
            // Only non-group layers with a non-zero width or height are re-encoded; the others are
            // passed through as they are.
            if (!ValueConverter.isInstanceOf(layer, LayerGroup.class) && (layer.getWidth() != 0 || layer.getHeight() != 0))
            {
                // Header and palette go onto a duplicate, while pixels are read from the original
                // layer.
                PsdLayer fileLayer = layer.duplicate();
                fileLayer.setFill(header);
                fileLayer.setPalette(palette);

                // cache the channel data in the raw format
                ChannelConverter processor = new ChannelConverter(layer, colorDepth, palette, header, channelOverride);
                // For a layer without area, no pixels are loaded, the processor never runs and the
                // copy's channels become null.
                if (layer.getBounds().hasArea())
                {
                    // recreate channel buffers
                    layer.loadPartialArgb32Pixels(layer.getBounds().Clone(), processor);
                }

                fileLayer.setChannels(processor.getChannelData());
                psdLayers[i] = fileLayer;
            }
            else
            {
                // group and empty layers are written as they are
                layer.setFill(header);
                // The original instance is stored and its fill is changed in place, unlike pixel
                // layers, which are copied.
                psdLayers[i] = layer;
            }
        }

        return psdLayers;
    }

    /**
     * Does nothing unless resources exist, some vector layer carries path data and a
     * Txt2ParsedResource is present.
     */
    private void updateLayerMetadata()
    {
        // update image resources from the layers metadata
        if (this.imageResources == null || !this.hasLayerMetadata())
        {
            return;
        }

        Txt2ParsedResource miscResource = this.findLayerInfoResource();
        if (miscResource == null)
        {
            return;
        }

        // compute the path effect properties from the vector path objects
        PsdDescriptorMapper mapper = new PsdDescriptorMapper();
        // Counts vector layers only, including those without path data. For layers [raster, vector
        // without data, vector with data], the third gets entry index 1.
        int layerIndex = 0;
        for (int i = 0; i < this.layers.size(); i++)
        {
            VectorLayer drawable = ValueConverter.tryCast(this.layers.get_Item(i), VectorLayer.class);
            if (drawable == null)
            {
                continue;
            }

            layerIndex++;
            if (!drawable.hasVectorData())
            {
                continue;
            }

            VectorPath[] paths = drawable.getVectorData().getPaths();
            // The start points, end points and descriptor name are taken from the paths and
            // written into the resource under the layer's index among vector layers.
            PixelResult[] beginPoints = PathConverter.getStartPoints(paths);
            PixelResult[] endPoints = PathConverter.getEndPoints(paths);
            String pathName = PathConverter.toDescriptorName(paths);
            mapper.writeEntry(miscResource, layerIndex - 1, pathName, beginPoints, endPoints);
        }
    }

    /**
     * Determines whether layer metadata is present.
     *
     * @return The metadata presence sign.
     */
    private boolean hasLayerMetadata()
    {
        // Returns true as soon as any layer is a VectorLayer that has vector data.
        for (int i = 0, n = this.layers.size(); i < n; i++)
        {
            VectorLayer drawable = ValueConverter.tryCast(this.layers.get_Item(i), VectorLayer.class);
            if (drawable != null && drawable.hasVectorData())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Computes image resources subsection length.
     *
     * @return The subsection length.
     */
    private int computeResourcesLength(int colorDepth)
    {
        // Each block adds its data length, its header size for the given value and padding of its
        // data to 4 bytes. A 10-byte block with a 12-byte header adds 10 + 12 + 2 = 24.
        int length = 0;
        if (this.getImageResources() != null)
        {
            for (ResourceBlock resource : this.getImageResources())
            {
                int resourceLength = resource.getLength();
                length += resourceLength + resource.getHeaderSize(colorDepth);
                if (resourceLength % 4 != 0)
                {
                    length += 4 - resourceLength % 4;
                }
            }
        }

        return length;
    }
}
