/*
 * Converts a list of PSD layers and image resource blocks into the layer-and-mask section of a PSD
 * or PSB stream. writeLayers clones the layers and runs each one's pixels through a
 * ChannelConverter, which splits packed ARGB values into per-channel buffers and compresses them.
 * It then filters the resource blocks for the target bit depth, pushes text runs into the first
 * Txt2Resource, computes padded section sizes, writes the section and restores the caller's
 * resource array. The instance shares its layers, resources, global mask and skipLayerInfo flag
 * across these steps, so calling setLayers and setImageResources before writeLayers decides what
 * is written.
 */
package com.belvovio.metadata.internal.imaging.engine.core.internal.psdwriter;

import com.belvovio.metadata.internal.streams2.ColorMap;
import com.belvovio.metadata.internal.streams2.IntPixelSink;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.imaging.engine.core.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.imaging.engine.core.fileformats.psd.ColorMode;
import com.belvovio.metadata.internal.imaging.engine.core.fileformats.psd.CompressionType;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.rle.HuffmanEncoderForTypicalHuffman;
import com.belvovio.metadata.internal.imaging.engine.core.internal.layerinfo.AdditionalLayerInfo;
import com.belvovio.metadata.internal.imaging.engine.core.internal.layerinfo.LayerNameInfo;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.Component;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.Image2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.InputSource2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.resources.LayerAwareResource;
import com.belvovio.metadata.internal.c.a.i.internal.animation.TextEngineDataWriter;
import com.belvovio.metadata.internal.c.a.i.internal.animation.Txt2Resource;
import com.belvovio.metadata.internal.c.a.i.internal.animation.TypeToolWarpData;
import com.belvovio.metadata.internal.c.a.i.internal.textstyle.Run;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pairs.Pair;
import com.belvovio.metadata.internal.imaging.engine.core.internal.layerdata.LayerExtraInfo;
import com.belvovio.metadata.internal.imaging.engine.core.internal.layers.AbstractRawImageData;
import com.belvovio.metadata.internal.imaging.engine.core.internal.layers.AxisElement;
import com.belvovio.metadata.internal.imaging.engine.core.internal.layers.CodeBlock;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.ColorConverter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.layers.FillerLayer;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.Frame;
import com.belvovio.metadata.internal.imaging.engine.core.internal.layers.ModuleMapper;
import com.belvovio.metadata.internal.imaging.engine.core.internal.layers.PsdLayer;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.ResourceBlockBase;
import com.belvovio.metadata.internal.imaging.engine.core.internal.layers.StreamReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.TextRuns;
import com.belvovio.metadata.internal.imaging.engine.core.internal.layers.currentColor;
import com.belvovio.metadata.internal.imaging.engine.core.internal.memory.MemoryPool;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ResultCallback;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.engine.core.internal.arrays.EmptyInts;
import com.belvovio.metadata.internal.imaging.engine.core.internal.events.ValueHolder;
import com.belvovio.metadata.internal.imaging.engine.core.internal.maps.IndexedNameMap;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.buffers.ExportizableDecodingTable;
import com.belvovio.metadata.internal.imaging.pixels.BitConverter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.decoding.DecodeResult;
import com.belvovio.metadata.internal.imaging.engine.core.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.imaging.engine.core.system.io.ByteStream;
import com.belvovio.metadata.internal.imaging.engine.core.system.TypeNameHelper;

/**
 * Holds the layers to write, the image resources and a listener hook; the writer is stateful, and
 * writeLayers changes skipLayerInfo and replaces then restores imageResources.
 */
public class PsdLayerWriter {
    private final ObjectList<PsdLayer> layers = new ObjectList<PsdLayer>();
    /**
     * Kept in step with the layers list by setLayers whenever a non-null array is given.
     */
    private final currentColor layerDescriptors = new currentColor();
    /**
     * Optional global layer mask; when it is null, writeLayerRecords emits four zero bytes and the
     * size calculations add nothing for it.
     */
    private StreamReader globalMask;
    private ResourceBlockBase[] imageResources;
    /**
     * When true, the layer count is written as a negative number, as the PSD format does to flag
     * that the first alpha channel holds merged-result transparency.
     */
    private boolean mergedAlpha;
    /**
     * Set by prepareResources to true for 16 bits per channel and above; it then suppresses the
     * layer records and their length in both the size calculations and the output.
     */
    private boolean skipLayerInfo;
    private LoadOptions2 colorSpace;

    /**
     * Returns a new array built from the list, so writing into that array does not change the
     * stored layers.
     */
    public final PsdLayer[] getLayers() {
        return layers.toArray(new PsdLayer[0]);
    }

    /**
     * Clears the current layers first, then copies a non-null array into the list and rebuilds the
     * descriptors from it.
     */
    public final void setLayers(PsdLayer[] value) {
        this.layers.clear();
        if (value != null) {
            layers.addRange(value);
            this.layerDescriptors.update(this.layers.toArray(new PsdLayer[0]));
        }
    }

    public final ResourceBlockBase[] getImageResources() {
        return imageResources;
    }

    /**
     * Fires resourcesChanged on every call, including the filtering and restoring calls made
     * inside writeLayers, so listeners are notified several times per write.
     */
    public final void setImageResources(ResourceBlockBase[] value) {
        imageResources = value;
        ResultCallback<ResourcesChangedArgs> sink = this.resourcesChangedSink;
        if (sink != null) {
            sink.invoke(this, new ResourcesChangedArgs(value));
        }
    }

    public final boolean isMergedAlpha() {
        return this.mergedAlpha;
    }

    public final LoadOptions2 getColorSpace() {
        return this.colorSpace;
    }

    public final void setColorSpace(LoadOptions2 value) {
        this.colorSpace = value;
    }

    public final currentColor getLayerDescriptors() {
        return this.layerDescriptors;
    }

    public final ValueHolder<ResourcesChangedArgs> resourcesChanged = new ValueHolder<ResourcesChangedArgs>();

    /**
     * Callback obtained once from resourcesChanged and invoked by setImageResources with the new
     * array.
     */
    private final ResultCallback<ResourcesChangedArgs> resourcesChangedSink = this.resourcesChanged.createCallback();

    /**
     * Returns the first resource block that is a Txt2Resource, or null when there are no resources
     * or none match.
     */
    public final Txt2Resource findTxt2Resource() {
        if (imageResources == null) {
            return null;
        }

        for (ResourceBlockBase block : imageResources) {
            if (ObjectConverter.isInstanceOf(block, Txt2Resource.class)) {
                return (Txt2Resource) block;
            }
        }

        return null;
    }

    /**
     * Version 1 uses the PSD rules; any other value falls through to the version 2 rules, although
     * writeSectionLength rejects versions other than 1 and 2.
     */
    public final long computeSectionSize(long sectionSize, int version) {
        long result;
        if (version == 1) {
            result = computeLayerSizeV1(sectionSize);
        } else {
            result = computeLayerSizeV2(sectionSize);
        }

        return result;
    }

    /**
     * Adds framing to a non-zero layer-info length: an 8-byte length field, the global mask size,
     * and the resource bytes plus 4 when there are any. Example: 40 bytes of layer info, no mask
     * and 24 bytes of resources give 40 + 8 + 24 + 4 = 76. When the layer info is empty but
     * skipLayerInfo is set, only the resources and their 4 bytes are counted.
     */
    private long computeLayerSizeV2(long sectionSize) {
        int psdVersion = 2;
        int sectionLengthByteCount = (psdVersion == 1) ? 4 : 8;
        long result = sectionSize;
        if (result > 0) {
            result += sectionLengthByteCount;
            if (globalMask != null) {
                result += globalMask.getSize();
            }
            int resourcesSize = computeResourcesSize(psdVersion);
            if (resourcesSize > 0) {
                result += resourcesSize + 4;
            }
        } else if (skipLayerInfo) {
            int resourcesSize = computeResourcesSize(psdVersion);
            if (resourcesSize > 0) {
                result += resourcesSize + 4;
            }
        }

        return result;
    }

    /**
     * Adds the global mask and the resources to a non-zero layer-info length, then 8 more bytes.
     * Example: 40 bytes of layer info, no mask and 24 bytes of resources give 40 + 24 + 8 = 72.
     * With empty layer info and skipLayerInfo set, 24 bytes of resources give 28; zero resources
     * leave the result at 0.
     */
    private long computeLayerSizeV1(long sectionSize) {
        int psdVersion = 1;
        long result = sectionSize;
        if (result > 0) {
            if (globalMask != null) {
                result += globalMask.getSize();
            }
            result += computeResourcesSize(psdVersion);
            if (result > 0) {
                result += 8;
            }
        } else if (skipLayerInfo) {
            result += computeResourcesSize(psdVersion);
            if (result > 0) {
                result += 4;
            }
        }

        return result;
    }

    /**
     * Returns the zero bytes needed to round the record total, plus the 2-byte layer count, up to
     * a multiple of 4. Example: records of 37 bytes give 39, 39 % 4 is 3, so 1 byte is returned.
     * This must match the rounding in computeLayerInfoLength, or the written length and the
     * written bytes disagree.
     */
    public static byte[] createPadding(PsdLayer[] layers) {
        int layerLength = 0;
        for (PsdLayer layer : layers) {
            layerLength += layer.getRecordLength();
        }

        if (layerLength > 0) {
            layerLength += 2;
        }
        final int k = 4;
        int i = 0;
        if (layerLength % k != 0) {
            i = k - layerLength % k;
        }
        return new byte[i];
    }

    /**
     * Sums the record lengths plus 2 for the count field and rounds up to a multiple of 4 (37
     * bytes of records become 40). When skipLayerInfo is set, the sum stays 0 and the result is 0.
     */
    public final long computeLayerInfoLength(PsdLayer[] layers) {
        int layerLength = 0;
        if (!this.skipLayerInfo) {
            for (PsdLayer layer : layers) {
                layerLength += layer.getRecordLength();
            }

            if (layerLength > 0) {
                layerLength += 2;
            }
        }

        int k = 4;
        if (layerLength % k != 0) {
            layerLength += k - layerLength % k;
        }

        return layerLength;
    }

    /**
     * Order matters: prepareResources must run before computeLayerInfoLength because it sets
     * skipLayerInfo, and the resource array is copied first so that the filtered and replaced
     * blocks used for this write do not stay on the writer.
     */
    public final void writeLayers(OffsetStream stream, int bpc, ColorMap clrMap, ImageHeader header,
                                  int channelDepth) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // Clones carry the converted channel data; the layers held by the writer keep their own
        // channels.
        PsdLayer[] clones = cloneLayers(bpc, clrMap, header, channelDepth);
        ObjectList<ResourceBlockBase> savedResources =
                (getImageResources() != null) ? new ObjectList<ResourceBlockBase>(getImageResources()) : null;

        prepareResources(clones, bpc);
        applyLayerMasks();
        long layerInfoLen = computeLayerInfoLength(clones);
        // The section size covers the layer info, the global mask and the resources, so it is
        // computed only after the resources have been filtered.
        long sectionSize = computeSectionSize(layerInfoLen, header.getVersion());
        if (bpc == 16 && this.imageResources != null) {
            sectionSize += 4;
        }

        writeSectionLength(stream, sectionSize, header.getVersion());
        // A zero section size writes only the length field, with no layer records or resources.
        if (sectionSize > 0) {
            if (!this.skipLayerInfo) {
                writeLayerRecords(stream, bpc, header, layerInfoLen, clones);
            }

            writeResourceBlocks(stream, bpc, header.getVersion());
        }

        // Puts the caller's original resource array back, which fires resourcesChanged again.
        if (savedResources != null) {
            setImageResources(savedResources.toArray(new ResourceBlockBase[0]));
        }
    }

    /**
     * Version 1 writes the length as 4 bytes, truncating it to an int; version 2 writes 8 bytes.
     * Any other version throws ImageFormatException.
     */
    private static void writeSectionLength(OffsetStream stream, long sectionSize, int psdVersion) {
        if (psdVersion == 1) {
            stream.write(BitConverter.int32ToBytes((int) sectionSize));
        } else if (psdVersion == 2) {
            stream.write(BitConverter.int64ToBytes(sectionSize));
        } else {
            throw new ImageFormatException("Unsupported PSDHeader version");
        }
    }

    /**
     * Builds the resource list for this bit depth. Below 16 bits it drops the two keyed blocks and
     * every LayerAwareResource. At exactly 16 bits an Image2 block is swapped for a fresh
     * Component. Every remaining layer-aware block receives the cloned layers, and every
     * InputSource2 block receives layer metadata. Finally skipLayerInfo is set from the bit depth.
     */
    private void prepareResources(PsdLayer[] layers, int bpc) {
        if (getImageResources() != null) {
            int cnt = getImageResources().length;
            ObjectList<ResourceBlockBase> filtered = new ObjectList<ResourceBlockBase>(cnt);
            for (int i = 0; i < cnt; i++) {
                ResourceBlockBase block = getImageResources()[i];
                // these two resource keys are kept only for 16-bit output
                if ((block.getKey() == 1299460406 && bpc < 16)
                        || (block.getKey() == 1299460914 && bpc < 16)) {
                    continue;
                }

                LayerAwareResource awareBlock = ObjectConverter.tryCast(block, LayerAwareResource.class);
                if (awareBlock != null) {
                    if (bpc < 16) {
                        continue;
                    } else if (bpc == 16 && ObjectConverter.isInstanceOf(block, Image2.class)) {
                        // Only the exact value 16 triggers this swap; at 32 bits the Image2 block
                        // is kept and given the layers directly.
                        block = new Component();
                        awareBlock = (LayerAwareResource) block;
                    }

                    awareBlock.assignLayers(layers);
                }

                InputSource2 awareBlock2 = ObjectConverter.tryCast(block, InputSource2.class);
                if (awareBlock2 != null) {
                    applyLayerMetadata(layers, awareBlock2);
                }

                filtered.addItem(block);
            }

            setImageResources(filtered.toArray(new ResourceBlockBase[0]));
        }

        this.skipLayerInfo = bpc >= 16;
    }

    /**
     * For each layer, a LayerExtraInfo with data kind 2 adds its data object as a DecodeResult.
     * The first LayerNameInfo among the layer's additional info entries adds its name; the break
     * stops further names for that layer.
     */
    private static void applyLayerMetadata(PsdLayer[] layers, InputSource2 awareBlock2) {
        for (PsdLayer layer : layers) {
            LayerExtraInfo extra = ObjectConverter.tryCast(layer, LayerExtraInfo.class);
            if (extra != null) {
                if (extra.getDataKind() == 2) {
                    awareBlock2.addDecodeResult(ObjectConverter.tryCast(extra.getDataObject(), DecodeResult.class));
                }
            }

            for (AdditionalLayerInfo info : layer.getAdditionalInfo().getEntries()) {
                LayerNameInfo nameInfo = ObjectConverter.tryCast(info, LayerNameInfo.class);
                if (nameInfo != null) {
                    awareBlock2.addLayerName(nameInfo.getLayerName());
                    break;
                }
            }

        }
    }

    /**
     * At 16 bits, eight zero bytes come before the blocks. Each block is saved and then padded to
     * a 4-byte boundary based on its data length, which is the same rule computeResourcesSize
     * uses.
     */
    private void writeResourceBlocks(OffsetStream stream, int bpc, short psdVersion) {
        if (getImageResources() != null) {
            if (bpc == 16) {
                stream.write(BitConverter.int64ToBytes(0L));
            }

            for (ResourceBlockBase block : getImageResources()) {
                block.save(stream, psdVersion);
                int remainder = block.getDataLength() % 4;
                if (remainder != 0) {
                    stream.write(new byte[4 - remainder]);
                }
            }
        }
    }

    /**
     * Writes the layer-info length, the signed layer count, then every record before any channel
     * data; the channel data then follows in the same layer order. Layers whose clones have null
     * channels add no data. The section ends with padding and the global mask, or with a zero
     * length when there is no mask.
     */
    private void writeLayerRecords(OffsetStream stream, int bpc, ImageHeader header, long layerInfoLen,
                                   PsdLayer[] layers) {
        writeSectionLength(stream, layerInfoLen, header.getVersion());
        // Casting to short limits the count to 32767 layers.
        short layersNumber = (short) layers.length;
        if (mergedAlpha) {
            layersNumber *= -1;
        }

        stream.write(BitConverter.int16ToBytes(layersNumber));
        for (PsdLayer layer : layers) {
            layer.writeRecord(stream, header.getVersion(), bpc);
        }

        for (PsdLayer layer : layers) {
            CodeBlock[] channels = layer.getChannels();
            if (channels != null) {
                for (CodeBlock channel : channels) {
                    channel.writeData(stream);
                }
            }
        }

        stream.write(createPadding(layers));
        if (globalMask != null) {
            globalMask.writeTo(stream);
        } else {
            stream.writeByte((byte) 0);
            stream.writeByte((byte) 0);
            stream.writeByte((byte) 0);
            stream.writeByte((byte) 0);
        }
    }

    /**
     * FillerLayer instances and 0×0 layers are not cloned: the original layer object is placed in
     * the result and gets the header set on it. Every other layer is cloned, given the palette,
     * and has its pixels pushed through a ChannelConverter. If the image data is not loaded, the
     * converter never runs and the clone's channels become null.
     */
    private PsdLayer[] cloneLayers(int bpc, ColorMap clrMap, ImageHeader header, int channelDepth) {
        PsdLayer[] clones = new PsdLayer[layers.size()];
        for (int i = 0; i < layers.size(); i++) {
            PsdLayer layer = layers.get_Item(i);
            if (ObjectConverter.isInstanceOf(layer, FillerLayer.class)
                    || layer.getWidth() == 0 && layer.getHeight() == 0) {
                layer.setHeader(header);
                clones[i] = layer;
                continue;
            }

            PsdLayer clone = layer.cloneLayer();
            clone.setHeader(header);
            clone.setPalette(clrMap);
            ChannelConverter converter = new ChannelConverter(layer, bpc, clrMap, header, channelDepth);
            if (layer.getImageData().isLoaded()) {
                // Pixels are read from the original layer, and the converter fills its channel
                // list through processPixels.
                layer.loadPixels(layer.getImageData(), converter);
            }

            clone.setChannels(converter.getConvertedChannels());
            clones[i] = clone;
        }

        return clones;
    }

    /**
     * Writes the text of every Frame layer that has text into the first Txt2Resource.
     * textLayerIndex counts every Frame layer, with or without text, so script indices follow the
     * order of Frame layers; warp data, when present, overrides that index.
     */
    private void applyLayerMasks() {
        if (this.imageResources != null && hasLayerMasks()) {
            Txt2Resource mask = findTxt2Resource();
            if (mask != null) {
                TextEngineDataWriter aiWriter = new TextEngineDataWriter();
                int textLayerIndex = 0;
                for (int i = 0; i < layers.size(); i++) {
                    Frame textLayer = ObjectConverter.tryCast(layers.get_Item(i), Frame.class);
                    if (textLayer != null) {
                        if (textLayer.hasText()) {
                            int scriptIndex = textLayerIndex;
                            TypeToolWarpData type = textLayer.getWarpData();
                            if (type != null) {
                                scriptIndex = type.getIndex();
                            }

                            Run[] runs = textLayer.getTextData().getRuns();
                            // Runs are grouped once by style and once by line, and their text is
                            // joined into a single string before it is applied.
                            Pair[] fonts = TextRuns.groupByStyle(runs);
                            Pair[] paragraphs = TextRuns.groupByLine(runs);
                            aiWriter.applyPattern(mask, scriptIndex, TextRuns.joinRuns(runs), fonts, paragraphs);
                        }

                        textLayerIndex++;
                    }
                }
            }
        }
    }

    /**
     * Returns true as soon as any layer is a Frame that has text; it lets applyLayerMasks skip the
     * resource search when there is no text.
     */
    private boolean hasLayerMasks() {
        int cnt = layers.size();
        for (int i = 0; i < cnt; i++) {
            Frame textLayer = ObjectConverter.tryCast(layers.get_Item(i), Frame.class);
            if (textLayer != null && textLayer.hasText()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sums the header length, data length and padding to 4 bytes for each block. Example: a
     * 10-byte payload with a 12-byte header gives 22 plus 2 bytes of padding, so 24 bytes.
     */
    private int computeResourcesSize(int psdVersion) {
        int result = 0;

        if (getImageResources() != null) {
            for (ResourceBlockBase resourceBlock : getImageResources()) {
                int dataLen = resourceBlock.getDataLength();
                int sectionDataLen = resourceBlock.getHeaderLength(psdVersion);
                int paddingLen = 0;
                result += dataLen + sectionDataLen;
                if (dataLen % 4 != 0) {
                    paddingLen = 4 - dataLen % 4;
                    result += paddingLen;
                }
            }
        }

        return result;
    }

    /**
     * Writes one converted sample value into a channel buffer at the given offset.
     */
    public interface SampleSink {
        void writeSample(byte[] data, double value, int offset);
    }

    /**
     * Receives the packed pixels of one layer and produces new CodeBlock channels. It first builds
     * the channel list, then allocates a buffer for each channel, unpacks the pixels by color
     * mode, and finally stores each buffer raw or compressed. getConvertedChannels returns null
     * until processPixels has run with a layer that has channels.
     */
    private static class ChannelConverter implements IntPixelSink {
        private final int bitDepth;
        private final ColorMap palette;
        private final ImageHeader header;
        private final PsdLayer layer;
        /**
         * A value of -1 keeps each source channel's own compression; any other value is used for
         * every channel.
         */
        private final int channelOverride;
        private CodeBlock[] channels;

        public ChannelConverter(PsdLayer layer, int bitDepth, ColorMap palette, ImageHeader header,
                                int channelOverride) {
            this.layer = layer;
            this.bitDepth = bitDepth;
            this.palette = palette;
            this.header = header;
            this.channelOverride = channelOverride;
        }

        public final CodeBlock[] getConvertedChannels() {
            return this.channels;
        }

        @Override
        public final void processPixels(Rectangle2 bounds, int[] values, Point2 start, Point2 end) {
            if (this.layer.getChannels() == null) {
                return;
            }

            prepareChannels();
            IndexedNameMap<byte[]> map = allocateChannels(bounds);
            fillChannels(values, map);
            writeChannels(map);
        }

        /**
         * The switch handles only compression 0 (raw), 1 (RLE) and 3 (zip); any other value throws
         * NotSupportedException2. A mask buffer that allocateChannels did not fill gives null data
         * here.
         */
        private void writeChannels(IndexedNameMap<byte[]> writerMap) {
            for (CodeBlock channel : this.channels) {
                short channelId = channel.getId();
                // user and real mask channels keep their data uncompressed
                if (channelId == -2 || channelId == -3) {
                    channel.setData(writerMap.get(channelId));
                    continue;
                }

                short compression = channel.getCompression();
                switch (compression) {
                    case 0:
                        channel.setData(writerMap.get(channelId));
                        break;
                    case 1:
                        writeRleChannel(writerMap.get(channelId), channel);
                        break;
                    case 3:
                        writeZipChannel(writerMap.get(channelId), channel);
                        break;
                    default:
                        throw new NotSupportedException2(
                                StringHelper.concatAll(
                                        "The PSD channels compression ",
                                        TypeNameHelper.toString(CompressionType.class, compression),
                                        " is not supported at the moment."
                                )
                        );
                }
            }
        }

        /**
         * The encoder class depends on the bit depth, 8 bits or anything else, and both are given
         * the layer's image data settings. The channel's compression is then set to 3 to match the
         * encoded bytes.
         */
        private void writeZipChannel(byte[] data, CodeBlock channel) {
            AbstractRawImageData rawData;
            if (bitDepth == 8) {
                rawData = new ModuleMapper(null, layer.getImageData().getSettings());
            } else
                rawData = new AxisElement(null, layer.getImageData().getSettings());

            rawData.encode(data);
            channel.setData(rawData.getEncoded());
            channel.setCompression((short) 3);
        }

        /**
         * Sizes two tables from the row byte count and the layer height; the second one starts at
         * two bytes per row. In version 2 both sizes are doubled. After encoding, the two tables
         * are flushed in a fixed order into one stream whose bytes become the channel data. The
         * finally block closes the stream even if encoding throws.
         */
        private void writeRleChannel(byte[] data, CodeBlock channel) {
            OffsetStream compressStream = new OffsetStream(new ByteStream(data.length), true);
            try {
                Rectangle2 bounds = this.layer.getImageData().getBounds();
                int sourceTotal = this.layer.getBytesPerRow(this.bitDepth);
                int maxCharsPerSymbol = HuffmanEncoderForTypicalHuffman.getMaxEncodedLength(sourceTotal, bounds.getHeight());
                int numNodesPerSymbol = bounds.getHeight() * 2;
                if (this.header.getVersion() == 2) {
                    maxCharsPerSymbol *= 2;
                    numNodesPerSymbol *= 2;
                }

                ExportizableDecodingTable.Table[] charTableOut = new ExportizableDecodingTable.Table[1];
                ExportizableDecodingTable.Table[] nodeTableOut = new ExportizableDecodingTable.Table[1];
                ExportizableDecodingTable.allocate(
                        numNodesPerSymbol,
                        maxCharsPerSymbol,
                        charTableOut,
                        nodeTableOut
                );
                ExportizableDecodingTable.Table charTable = charTableOut[0];
                ExportizableDecodingTable.Table nodeTable = nodeTableOut[0];

                HuffmanEncoderForTypicalHuffman cmpProcessor = new HuffmanEncoderForTypicalHuffman(
                        maxCharsPerSymbol,
                        sourceTotal,
                        bounds.getHeight(),
                        bounds.getHeight(),
                        nodeTable,
                        charTable,
                        this.header.getVersion() == 2
                );
                cmpProcessor.encode(data, 0, data.length);
                charTable.flushTo(compressStream);
                nodeTable.flushTo(compressStream);
                channel.setData(compressStream.toBytes(0L, compressStream.getLength()));
            } finally {
                compressStream.close();
            }
        }

        /**
         * Unpacks each ARGB int into the channel buffers according to the header's color mode. bps
         * is the number of bytes per sample, found by dividing the first buffer's length by the
         * pixel count, so an empty values array makes this integer division throw
         * ArithmeticException. index addresses the last byte of each sample: with bps 2, pixel 3
         * writes at 7. Channels the map lacks stay as empty arrays.
         */
        private void fillChannels(int[] values, IndexedNameMap<byte[]> writerMap) {
            SampleSink writer = ColorConverter.createSampleWriter(this.header.getBitsPerChannel());
            int l = values.length;
            byte[] channel0 = writerMap.get(0);
            byte[] channel1 = EmptyInts.EMPTY_BYTES;
            byte[] channel2 = EmptyInts.EMPTY_BYTES;
            byte[] channel3 = EmptyInts.EMPTY_BYTES;
            byte[] alphaChannel = EmptyInts.EMPTY_BYTES;
            int channelsWritten = writerMap.size();
            if (channelsWritten > 1) {
                channel1 = writerMap.get(1);
            }

            if (channelsWritten > 2) {
                channel2 = writerMap.get(2);
            }

            if (channelsWritten > 3) {
                channel3 = writerMap.get(3);
            }

            if (writerMap.containsKey(-1)) {
                alphaChannel = writerMap.get(-1);
            }

            // One-element arrays act as output parameters for the two ColorConverter calls used by
            // mode 9, and are reused for every pixel.
            double[] l2 = new double[]{0.0D};
            double[] a2 = new double[]{0.0D};
            double[] b2 = new double[]{0.0D};
            byte[] r2 = new byte[]{0};
            byte[] g2 = new byte[]{0};
            byte[] b3 = new byte[]{0};
            int bps = channel0.length / l;
            int bpsOffset = bps - 1;
            for (int i2 = 0; i2 < l; i2++) {
                int index = i2 * bps + bpsOffset;
                int srcColor = values[i2];
                byte r = (byte) (255 & srcColor >> 16);
                byte g = (byte) (255 & srcColor >> 8);
                byte b = (byte) (255 & srcColor);
                switch (this.header.getColorMode()) {
                    case 3:
                        channel0[index] = r;
                        channel1[index] = g;
                        channel2[index] = b;
                        break;
                    case 4:
                    case 7:
                        writeCmykPixel(channel0, channel1, channel2, channel3, r, g, b, i2, bps, writer);
                        break;
                    case 1:
                    // Equal components are copied directly; otherwise luma weights are applied.
                    // Example: pure red (255, 0, 0) gives 0.2126 × 255 = 54.2, which rounds to 54.
                    case 8:
                        channel0[index] =
                                r == g && r == b
                                        ? r
                                        : ObjectConverter.toByte(
                                        MathHelper.round(
                                                0.2126D * (double) (255 & r)
                                                        + 0.7152D * (double) (255 & g)
                                                        + 0.0722D * (double) (255 & b)
                                        )
                                );
                        break;
                    case 2:
                        channel0[index] = (byte) this.palette.getNearestColorIndex(srcColor);
                        break;
                    case 9:
                        ColorConverter.rgbToXyz(255 & r, 255 & g, 255 & b, l2, a2, b2);
                        ColorConverter.labToRgb(l2[0], a2[0], b2[0], r2, g2, b3);
                        channel0[index] = r2[0];
                        channel1[index] = g2[0];
                        channel2[index] = b3[0];
                        break;
                    default:
                        throw new NotSupportedException2(
                                StringHelper.format(
                                        "The conversion PSD channels to {0} color format is not supported at the moment.",
                                        new Object[]{TypeNameHelper.toString(ColorMode.class, this.header.getColorMode())}
                                )
                        );
                }

                // Alpha comes from the top byte of the packed value and is written only when the
                // map has a channel with id -1.
                if (alphaChannel.length > 0) {
                    alphaChannel[index] = (byte) (255 & srcColor >> 24);
                }
            }
        }

        /**
         * Converts one pixel to inverted CMYK samples written through the SampleSink at bps × i.
         * Example: (255, 128, 0) gives k = 0, c = 0, m ≈ 0.498 and y = 1, so the samples are 255,
         * about 128 and 0, plus 255 for black. In mode 7 the fourth channel always gets 0.
         */
        private void writeCmykPixel(byte[] cyan, byte[] mag, byte[] yel, byte[] blk, byte r, byte g, byte b,
                                    int i, int bps, SampleSink writer) {
            int index = bps * i;
            double rPer = (double) (255 & r) / 255.0D;
            double gPer = (double) (255 & g) / 255.0D;
            double bPer = (double) (255 & b) / 255.0D;
            double k = MathHelper.max(rPer, MathHelper.max(gPer, bPer));
            k = 1.0D - k;
            // When the pixel is pure black k is 1, so c, m and y are 0 rather than zero divided by
            // zero.
            double c = k == 1.0D ? 0.0D : (1.0D - rPer - k) / (1.0D - k);
            double m = k == 1.0D ? 0.0D : (1.0D - gPer - k) / (1.0D - k);
            double y = k == 1.0D ? 0.0D : (1.0D - bPer - k) / (1.0D - k);
            double km = 255.0D;
            writer.writeSample(cyan, km - c * km, index);
            writer.writeSample(mag, km - m * km, index);
            writer.writeSample(yel, km - y * km, index);
            if (this.header.getColorMode() == 4) {
                writer.writeSample(blk, km - k * km, index);
            } else {
                writer.writeSample(blk, 0.0D, index);
            }
        }

        /**
         * Mask channels (ids -2 and -3) reuse the source layer's mask data, and are left out of
         * the map when the source lacks that mask. Each other channel gets a pooled buffer of
         * width × height × bitDepth / 8 bytes; for example, 100 × 50 at 16 bits is 10000 bytes. A
         * null from the pool throws ImageFormatException.
         */
        private IndexedNameMap<byte[]> allocateChannels(Rectangle2 bounds) {
            CodeBlock userMask = null;
            CodeBlock realMask = null;

            for (CodeBlock channel : this.layer.getChannels()) {
                if (channel.getId() == -2) {
                    userMask = channel;
                } else if (channel.getId() == -3) {
                    realMask = channel;
                }
            }

            IndexedNameMap filler = new IndexedNameMap();

            for (CodeBlock channel : this.channels) {
                if (channel.getId() == -2) {
                    if (userMask != null) {
                        filler.put(-2, userMask.getData());
                    }
                } else if (channel.getId() == -3) {
                    if (realMask != null) {
                        filler.put(-3, realMask.getData());
                    }
                } else {
                    byte[] channelData = (byte[]) MemoryPool.getPool(0).allocate(
                            byte.class,
                            (long) bounds.getWidth() * bounds.getHeight() * (this.bitDepth / 8)
                    );
                    if (channelData == null) {
                        throw new ImageFormatException("Can not allocate memory for channels storing");
                    }
                    filler.put(channel.getId(), channelData);
                }
            }
            return filler;
        }

        /**
         * The new list has one slot per negative-id source channel plus one per color channel
         * required by the mode. Source channels with ids up to the color count minus one are
         * copied with a resolved compression. Remaining slots get new ids above the highest copied
         * id, or 0, 1, 2 and so on when the source has no channels. Example: an RGB target with
         * only source channel 0 copies 0 and then adds 1 and 2.
         */
        private void prepareChannels() {
            int allocateUserMask = 0;

            CodeBlock[] initialChannels = layer.getChannels();

            for (CodeBlock channel : initialChannels) {
                if (channel.getId() < 0) {
                    ++allocateUserMask;
                }
            }

            int maxChannelsNum = countChannels();
            this.channels = new CodeBlock[allocateUserMask + maxChannelsNum];
            short maxChannelId = 0;
            int chIndex = 0;

            for (CodeBlock channel : initialChannels) {
                short channelId = channel.getId();
                if (channelId <= maxChannelsNum - 1) {
                    CodeBlock copy = new CodeBlock();
                    copy.setId(channelId);
                    copy.setCompression(resolveChannelDepth(channel.getCompression()));
                    this.channels[chIndex++] = copy;
                    if (channelId > maxChannelId) {
                        maxChannelId = channelId;
                    }
                }
            }

            // New channels start from compression 0, which resolveChannelDepth turns into the
            // override or keeps as raw.
            for (; chIndex < allocateUserMask + maxChannelsNum; ++chIndex) {
                short newChId;
                if (initialChannels.length == 0) {
                    newChId = maxChannelId++;
                } else {
                    newChId = ++maxChannelId;
                }

                CodeBlock channel = new CodeBlock();
                channel.setId(newChId);
                channel.setCompression(resolveChannelDepth((short) 0));
                this.channels[chIndex] = channel;
            }
        }

        /**
         * Picks the override unless it is -1 and clamps any value above 1 to 1 (RLE). Example:
         * source zip (3) at 8 bits becomes 1, and at 16 bits it becomes 3. Raw (0) stays 0 unless
         * an override is given.
         */
        private short resolveChannelDepth(short channelDepth) {
            short depth = (this.channelOverride == -1) ? channelDepth : (short) this.channelOverride;
            if (depth > 1) {
                depth = 1;
            }

            // deep images store RLE channels as zip with prediction instead
            if (this.bitDepth >= 16 && depth == 1) {
                depth = 3;
            }

            return depth;
        }

        /**
         * Returns the number of color channels the mode needs, after checking that the header's
         * channel count, held in psdVersion, is in the allowed range for that mode; for example,
         * RGB needs 3 or 4. The indexed mode checks only the upper bound. Unknown modes throw
         * NotSupportedException2.
         */
        private int countChannels() {
            short psdVersion = this.header.getChannelCount();
            short colorMode = this.header.getColorMode();
            int result;
            switch (colorMode) {
                case 1:
                case 8:
                    if (psdVersion < 1 || psdVersion > 2) {
                        throw new ImageFormatException(
                                "Grayscale and duotone modes can not contain less than 1 channel and more than 2 channels"
                        );
                    }
                    result = 1;
                    break;
                case 2:
                    if (psdVersion > 1) {
                        throw new ImageFormatException("Indexed mode can not contain more than 1 channel");
                    }
                    result = 1;
                    break;
                case 3:
                case 9:
                    if (psdVersion < 3 || psdVersion > 4) {
                        throw new ImageFormatException(
                                "Rgb and Lab modes can not contain less than 3 channels and more than 4 channels"
                        );
                    }
                    result = 3;
                    break;
                case 4:
                case 7:
                    if (psdVersion < 4 || psdVersion > 5) {
                        throw new ImageFormatException(
                                "Cmyk and multichannel modes can not contain less than 4 channels and more than 5 channels"
                        );
                    }
                    result = 4;
                    break;
                default:
                    throw new NotSupportedException2(
                            StringHelper.concatAll(
                                    "The conversion PSD channels to ",
                                    TypeNameHelper.toString(ColorMode.class, colorMode),
                                    "is not supported at the moment."
                            )
                    );
            }

            return result;
        }
    }
}
