/*
 * Parses the layer-and-mask section of a PSD stream into a PsdImageWriter: layers, their channel
 * image data, an optional global mask and the trailing resource blocks. readLayerInfo drives the
 * work: readLayers reads every layer record through readChannelRecords, then its channel pixels
 * through readChannelImages. The two passes share a per-layer, per-channel table of data lengths
 * and must run in that order. Nested layer groups found in resources are parsed recursively by
 * decodeLayerData, which calls readLayers again on their raw bytes. Header version 1 uses 4-byte
 * length fields and version 2 uses 8-byte ones; any other version throws ImageFormatException.
 * When a step fails, layers built so far are disposed before the exception propagates.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ImageOpenerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.FreeTextFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ShapeFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.RasterDataBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.DeltaRaster16;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.Planar32Raster;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.LayerInfoEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ChannelData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.GlobalMaskInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.PsdLayer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.AdditionalLayerInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.LayerGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ImageHeaderBasic;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.LayerHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.Txt2Descriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ValueDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.TimestampResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerInfoResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.RawResource2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.PathInfoResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ResourceGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.RawDataBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.VectorResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.progressreporting.ProgressHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.progressreporting.ProgressReporter;
import com.belvovio.metadata.internal.imaging.internal.raster.ProgressHandlerHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lists.LongValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fills.FillFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fills.FillFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform.LayerTransformInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.validation.InvalidArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.readers.ExifIfd;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.progress.ProgressStage;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.lang.EnumHelper;

import java.util.Iterator;

/**
 * Reads the layer and mask information section of a PSD image.
 */
public final class PsdLayerReader {

    /**
     * Used both as the size of a version-1 length field and as the number of bytes read for the
     * global mask length.
     */
    private static final int LAYER_INFO_SIZE = 4;
    /**
     * Two-byte field size, shared by the layer count, each channel id and each channel's
     * compression code.
     */
    private static final int CHANNEL_COUNT_SIZE = 2;
    /**
     * Layer record header: four 32-bit bounds followed by a 16-bit channel count.
     */
    private static final int LAYER_RECORD_HEADER_SIZE = 18;
    /**
     * Smallest inner layer-info length that is still parsed as layer records.
     */
    private static final int LENGTH_FIELD_SIZE = 2;
    /**
     * Sixteen bytes after the channel list: the signature, a 32-bit value kept as the stamp, four
     * setting bytes and the 32-bit extra-data length.
     */
    private static final int CHANNEL_SIGNATURE_SIZE = 16;
    /**
     * A mask data length of 20 selects the basic mask layout; any size other than this and 36 is
     * skipped unread.
     */
    private static final int BLEND_DATA_SIZE = 20;
    /**
     * A mask data length of 36 selects the extended mask layout, which adds a second rectangle.
     */
    private static final int LAYER_EXTRA_HEADER_SIZE = 36;
    /**
     * Fixed size of the global mask header read by readMaskHeader; the rest of the global mask
     * block is skipped.
     */
    private static final int GLOBAL_MASK_HEADER_SIZE = 13;
    /**
     * Size of a raw resource header: two 32-bit values and a 32-bit data length. readLayerChain
     * stops once fewer than this many bytes remain.
     */
    private static final int RESOURCE_HEADER_SIZE = 12;

    /**
     * Reads layer info data
     *
     * @param stream   The stream
     * @param header   Image header
     * @param palette  Image palette
     * @param skipData Skip data
     * @param progress Progress handler
     * @return PsdImageWriter instance
     */
    public static PsdImageWriter readLayerInfo(DataStream stream, FillNode header, Palette palette, boolean skipData, ProgressHandler progress) {
        // A null stream is rejected before any read.
        if (stream == null)
            throw new ArgumentNullException("Stream is null");
        PsdImageWriter writer = new PsdImageWriterImpl();
        // Stays true until the whole section parses. The finally block uses it to dispose every
        // layer the writer holds when an exception escapes.
        boolean t = true;
        try {
            long startOff = stream.getPosition();
            // The length does not count the length field itself. For version 1 with startOff 100
            // and len 400, stopOff is 100 + 400 + 4 = 504.
            long len = readLengthField(stream, header.getVersion());
            long offsetLength = (long) getOffsetSize(header.getVersion());
            long stopOff = startOff + len + offsetLength;
            // With skipData the section is jumped over and the writer comes back with no layers or
            // resources.
            if (skipData) {
                stream.seek(stopOff, 0);
                return writer;
            }
            // Sections shorter than one length field hold nothing to read; the stream is left
            // where the length field ended.
            if (len >= LAYER_INFO_SIZE) {
                long start = stream.getPosition();
                long size = readLengthField(stream, header.getVersion());
                // The inner layer-info block is read only when its length is at least 2. Either
                // way the code seeks to the block end so that padding or unread bytes are skipped.
                if (size >= LENGTH_FIELD_SIZE) {
                    long stop = start + size + offsetLength;
                    readLayers(stream, header, palette, writer, progress);
                    stream.seek(stop, 0);
                }
                // Anything left before stopOff holds the global mask block and then a run of
                // resource blocks.
                if (stream.getPosition() < stopOff) {
                    byte[] tempData = StreamStringHelper.readBytes(stream, LAYER_INFO_SIZE);
                    int tmplen = BigEndianConverter.readInt32(tempData, 0);
                    // A mask length of 13 or more is read as a header and its remainder skipped.
                    // Shorter lengths read no mask and skip nothing.
                    if (tmplen >= 13) {
                        GlobalMaskInfo mask = readMaskHeader(stream);
                        stream.seek(tmplen - GLOBAL_MASK_HEADER_SIZE, 1);
                        writer.setGlobalMask(mask);
                    }
                    // Start of the resource run; padding is measured from this position.
                    long startRes = stream.getPosition();
                    ObjectList layerResources = new ObjectList<>();
                    while (stream.getPosition() < stopOff) {
                        // The registry builds a typed block from the stream's buffer. A null
                        // result is unknown data here and aborts the section.
                        ResourceBlock resource = ImageOpenerRegistry.loadImageFromData(stream.getBuffer(), header.getVersion());
                        long startBlock = stream.getPosition();
                        boolean blockFailed = true;
                        try {
                            if (resource == null) { throw new ImageFormatException("Unknown resource header"); }
                            resource.setOwner(header);
                            layerResources.addItem(resource);
                            // A LayerInfoResource is attached to every layer already read, so
                            // layers must be parsed before this loop runs.
                            if (ValueConverter.isInstanceOf(resource, LayerInfoResource.class)) {
                                for (PsdLayer layer : writer.getLayers()) {
                                    layer.attachLayerInfo((LayerInfoResource) resource);
                                }
                            }
                            // Align to a 4-byte boundary
                            if ((startBlock - startRes) % 4 != 0) {
                                // Pads to a multiple of 4 bytes from startRes. For example, 22
                                // bytes read so far gives 22 % 4 = 2, so 2 bytes are skipped.
                                stream.seek(4 - (startBlock - startRes) % 4, 1);
                            }
                            ResourceGroup[] group = {null};
                            // A resource that is, or contains, a layer group is parsed as nested
                            // layers, and the writer is marked as large-format.
                            if (tryGetLayerData(resource, group)) {
                                decodeLayerData(group[0], header, palette, writer, progress);
                                writer.setLargeFormat(true);
                            }
                            blockFailed = false;
                        } finally {
                            // If handling this block fails, only the layers of this block's group
                            // are disposed here. The outer finally then disposes the writer's
                            // layers.
                            if (blockFailed) {
                                ResourceGroup gr = ValueConverter.tryCast(resource, ResourceGroup.class);
                                if (gr != null) {
                                    if (gr.getLayers() != null) {
                                        for (PsdLayer l : gr.getLayers()) {
                                            if (l != null) {
                                                if (!l.getDisposed()) {
                                                    l.dispose();
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                    writer.setImageResources((ResourceBlock[]) layerResources.toArray(new ResourceBlock[0]));
                }
                // Always ends at the section end, whatever the resource loop consumed.
                stream.seek(stopOff, 0);
            }
            t = false;
        } finally {
            // Disposes every layer the writer holds when parsing did not complete; null and
            // already-disposed layers are skipped.
            if (t) {
                for (PsdLayer layer : writer.getLayers()) {
                    if (layer != null) {
                        if (!layer.getDisposed()) { layer.dispose(); }
                    }
                }

            }
        }
        return writer;
    }

    /**
     * Attaches the image data.
     *
     * @param layer  The layer.
     * @param data   The path information.
     * @param width  The width.
     * @param height The height.
     */
    public static void attachImageData(PsdLayer layer, PathInfoResource data, int width, int height) {
        // An existing mask is updated in place; a new one is created only when the layer has none.
        boolean newMask = layer.getMask() == null;
        ImageHeader result = newMask ? new ImageHeaderBasic() : layer.getMask();
        com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.vectorpath.VectorPathMaskRenderer renderer
                = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.vectorpath.VectorPathMaskRenderer(data, width, height);
        // The mask pixels and bounds both come from rendering the path at the given size.
        result.setData(renderer.renderMask(true));
        result.setBounds(renderer.getBounds());
        // Only a newly created header has to be applied; an existing one was already changed in
        // place.
        if (newMask)
            layer.applyMask(result);
    }

    /**
     * Finds the raster mask.
     *
     * @param layer The layer.
     * @return PathInfoResource instance
     */
    public static PathInfoResource findRasterMask(PsdLayer layer) {
        // Returns the first PathInfoResource among the layer's resources, or null when none
        // matches.
        PathInfoResource result = null;
        for (ResourceBlock r : layer.getResources()) {
            result = ValueConverter.tryCast(r, PathInfoResource.class);
            if (result != null) { break; }
        }
        return result;
    }

    /**
     * Reads the channel records.
     *
     * @param stream   The stream
     * @param layerNum Layer count
     * @param header   Image header
     * @param palette  Image palette
     * @param writer   PsdImageWriter
     * @param handler  Progress handler
     * @return Records dictionary
     */
    public static Dictionary2<LongValueList<Long>> readChannelRecords(
            DataStream stream, int layerNum, FillNode header,
            Palette palette, PsdImageWriter writer, ProgressHandler handler) {
        // Layers collect here in record order and replace the writer's layers only at the end.
        // Nested group parsing during the loop may set the writer's layers in between.
        ObjectList<PsdLayer> layerList = new ObjectList<>();
        Dictionary2<LongValueList<Long>> channelRecords = new Dictionary2<>();
        for (int k = 0; k < layerNum; k++) {
            boolean group = false;
            byte[] tempData = StreamStringHelper.readBytes(stream, LAYER_RECORD_HEADER_SIZE); // Layer record header data
            int top = BigEndianConverter.readInt32(tempData, 0);
            int left = BigEndianConverter.readInt32(tempData, 4);
            int bottom = BigEndianConverter.readInt32(tempData, 8);
            int right = BigEndianConverter.readInt32(tempData, 12);
            // The 16-bit channel count comes right after the bounds at offset 16; a negative count
            // throws.
            short channelCount = BigEndianConverter.readInt16(tempData, 16);
            if (channelCount < 0) {
                throw new ImageFormatException("Invalid channel count in the layer record");
            }
            // The larger of each pair is used as the far edge. With top 10 and bottom 5, recTop is
            // 10, which yields a zero-height rectangle.
            int recTop = Math.max(bottom, top);
            int recLeft = Math.max(right, left);
            // Entry k lists channel data lengths in channel order. readChannelImages later reads
            // them by the same layer and channel indexes.
            channelRecords.set(k, new LongValueList());
            LongValueList tempList = channelRecords.getValue(k);
            ChannelData tempChannel;
            ChannelData[] channels = new ChannelData[channelCount];
            for (int i = 0; i < channelCount; i++) {
                tempData = StreamStringHelper.readBytes(stream, CHANNEL_COUNT_SIZE); // Channel id
                tempChannel = new ChannelData();
                tempChannel.setId(BigEndianConverter.readInt16(tempData, 0));
                // The length field is 4 or 8 bytes depending on the header version, and its value
                // includes the 2-byte compression code.
                tempList.addItem(readLengthField(stream, header.getVersion()));
                channels[i] = tempChannel;
            }
            // Blend mode signature and layer settings
            tempData = StreamStringHelper.readBytes(stream, CHANNEL_SIGNATURE_SIZE);
            // The first four bytes must match this fixed signature; otherwise the record is
            // rejected with the value shown in hexadecimal.
            if (0x3842494D != BigEndianConverter.readInt32(tempData, 0)) {
                String message = StringHelper.format("The blend mode signature was unexpected. 0x{0}",
                        new Object[]{IntFormatter.format(BigEndianConverter.readInt32(tempData, 0), "x", CultureInfo.getInvariantCulture())});
                throw new ImageFormatException(message);
            }
            long stamp = BigEndianConverter.readUInt32(tempData, 4);
            byte opacity = tempData[8];
            byte clip = tempData[9];
            byte fl = tempData[10];
            byte bfl = tempData[11];
            ImageHeader mask = null;
            String blendKey = null;
            AdditionalLayerInfo info = null;
            ObjectList resources = new ObjectList<>();
            // Set false only after the layer is built and added. Otherwise the finally disposes
            // layers inside any group resources read for this record.
            boolean t = true;
            try {
                // The extra-data length starts right after the 16 bytes. When it is 0 or negative,
                // the record has no mask, name or resources, and the layer is plain.
                int extraLen = BigEndianConverter.readInt32(tempData, 12);
                // Extra layer data
                if (extraLen > 0) {
                    // End of this record's extra data. The resource chain is bounded by it, and
                    // the stream returns to it after the nested parse.
                    long nextOffset = stream.getPosition() + extraLen;
                    byte[] lenData = StreamStringHelper.readBytes(stream, 4);
                    long dataLen = BigEndianConverter.readUInt32(lenData, 0);
                    // The mask length is masked as unsigned. Sizes 20 and 36 are parsed; any other
                    // size, including 0, is skipped.
                    if ((dataLen & 0xffffffffL) == BLEND_DATA_SIZE || (dataLen & 0xffffffffL) == LAYER_EXTRA_HEADER_SIZE) {
                        byte[] data;
                        if ((dataLen & 0xffffffffL) == BLEND_DATA_SIZE) {
                            mask = new ImageHeaderBasic();
                            data = StreamStringHelper.readBytes(stream, BLEND_DATA_SIZE);
                        } else {
                            mask = new LayerHeader();
                            data = StreamStringHelper.readBytes(stream, LAYER_EXTRA_HEADER_SIZE);
                        }
                        mask.setTop(BigEndianConverter.readInt32(data, 0));
                        mask.setLeft(BigEndianConverter.readInt32(data, 4));
                        mask.setBottom(BigEndianConverter.readInt32(data, 8));
                        mask.setRight(BigEndianConverter.readInt32(data, 12));
                        mask.setFlagOne(data[16]);
                        mask.setFlagTwo(data[17]);
                        // The basic layout stores a 16-bit version at offset 18. The extended
                        // layout stores a version byte, a color-mode byte and a second rectangle
                        // at offsets 20 to 35.
                        if ((dataLen & 0xffffffffL) == BLEND_DATA_SIZE) {
                            ((ImageHeaderBasic) mask).setVersion(BigEndianConverter.readInt16(data, 18));
                        } else {
                            LayerHeader extendedMask = (LayerHeader) mask;
                            extendedMask.setVersion(data[18]);
                            extendedMask.setColorMode(data[19]);
                            extendedMask.setTop2(BigEndianConverter.readInt32(data, 20));
                            extendedMask.setLeft2(BigEndianConverter.readInt32(data, 24));
                            extendedMask.setBottom2(BigEndianConverter.readInt32(data, 28));
                            extendedMask.setRight2(BigEndianConverter.readInt32(data, 32));
                        }
                    } else {
                        // Unknown mask layouts are stepped over by their declared length.
                        stream.seek(dataLen & 0xffffffffL, 1);
                    }
                    // Read maskinfo
                    info = readLayerMaskSection(stream);
                    // Read layer name
                    blendKey = StreamStringHelper.readPaddedPascalString(stream);
                    int[] tmpKey = {0};
                    long[] tmpStamp = {stamp};
                    // Reads resources up to nextOffset. The arrays let the call report the last
                    // descriptor count and possibly a new stamp.
                    resources = readLayerChain(stream, header, nextOffset, tmpKey, tmpStamp);
                    int foundKey = tmpKey[0];
                    stamp = tmpStamp[0];
                    ResourceGroup[] tempGroup = {null};
                    // Decode nested layer data
                    Iterator iterator = resources.iterator();
                    try {
                        while (iterator.hasNext()) {
                            ResourceBlock resourceBlock = (ResourceBlock) iterator.next();
                            tempGroup[0] = null;
                            // Group resources are expanded into nested layers here, before the
                            // layer itself is created.
                            if (tryGetLayerData(resourceBlock, tempGroup)) {
                                decodeLayerData(tempGroup[0], header, palette, writer, handler);
                            }
                        }
                    } finally {
                        if (ValueConverter.canCast(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                    // Descriptor counts 1, 2 and 3 mark the record as a group; other values, or no
                    // descriptor, do not.
                    group = (foundKey == 1) || (foundKey == 2) || (foundKey == 3);
                    stream.seek(nextOffset, 0);
                }
                // The resources decide the layer's concrete type; see detectLayerKind.
                PsdLayer layer = createLayer(header, palette, writer, resources, group);
                boolean layerFailed = true;
                try {
                    // Rectangle from left and top to the larger edges computed above.
                    layer.setRectangle(Rectangle2.fromLeftTopRightBottom(left, top, recLeft, recTop).Clone());
                    layer.setChannels(channels);
                    layer.setStamp(stamp);
                    layer.setOpacity(opacity);
                    layer.setClipping(clip);
                    layer.setFlags(fl);
                    layer.setBlendFlags(bfl);
                    if (mask != null) { layer.setMask(mask); }
                    if (info != null) { layer.setLayerInfo(info); }
                    if (blendKey != null) { layer.setName(blendKey); }
                    // Layers start hidden.
                    layer.setVisible(false);
                    ProgressReporter.reportProgress(handler, ProgressStage.RelativeProgress);
                    layerList.addItem(layer);
                    layerFailed = false;
                } finally {
                    if (layerFailed) {
                        // A layer that could not be fully set up is disposed and not added.
                        layer.dispose();
                    }
                }
                t = false;
            } finally {
                if (t) {
                    Iterator iterator = resources.iterator();
                    try {
                        while (iterator.hasNext()) {
                            ResourceGroup gr = ValueConverter.tryCast((ResourceBlock) iterator.next(), ResourceGroup.class);
                            if (gr != null) {
                                PsdLayer[] layers = gr.getLayers();
                                if (layers != null) {
                                    for (PsdLayer l : layers) {
                                        if (l != null) {
                                            if (!l.getDisposed()) {
                                                l.dispose();
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    } finally {
                        if (ValueConverter.canCast(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                }
            }
        }
        // Replaces the writer's layers with those read at this level, undoing any overwrite from
        // nested parsing.
        writer.setLayers(layerList.toArray(new PsdLayer[0]));
        return channelRecords;
    }

    /**
     * Layer data resource processor
     *
     * @param resources Image resources
     * @return Processed resources
     */
    public static ResourceBlock[] reprocessResources(ResourceBlock[] resources) {
        // A null input gives null rather than an empty array.
        if (resources == null) {
            return null;
        }
        ObjectList list = new ObjectList<>();
        // Each block is serialized into one memory stream and then parsed again, so the returned
        // blocks are the freshly typed result of the round trip.
        DataStream stream = new DataStream(new MemoryStream2(), true);
        try {
            for (ResourceBlock block : resources) {
                block.writeData(stream, block.getDataSize());
            }
            // The total written size bounds every read-back, so raw blocks cannot read past the
            // written data.
            long size = stream.getPosition();
            stream.seek(0, 0);
            // One block is read back per original and given that original's owner; this relies on
            // each written block reading back as exactly one block.
            for (ResourceBlock block : resources) {
                list.addItem(readResourceBlock(stream, block.getOwner(), size));
            }
        } finally {
            stream.close();
        }
        return (ResourceBlock[]) list.toArray(new ResourceBlock[0]);
    }

    /**
     * Size of a length field by header version: 4 bytes for version 1, 8 for version 2.
     */
    private static int getOffsetSize(int version) {
        switch (version) {
            case 1:
                return LAYER_INFO_SIZE;
            case 2:
                return 8;
            default:
                throw new ImageFormatException("Unsupported PSD Header version");
        }
    }

    /**
     * Reads a big-endian length of 8 bytes for version 2 or 4 bytes for version 1. Other versions
     * throw.
     */
    private static long readLengthField(DataStream stream, int version) {
        long len;
        switch (version) {
            case 2: {
                byte[] tempData = StreamStringHelper.readBytes(stream, 8);
                len = BigEndianConverter.readInt64(tempData, 0);
                break;
            }
            case 1: {
                byte[] tempData = StreamStringHelper.readBytes(stream, LAYER_INFO_SIZE);
                len = BigEndianConverter.readInt32(tempData, 0);
                break;
            }
            default:
                throw new ImageFormatException("Unsupported format");
        }
        return len;
    }

    private static PsdLayer[] readLayers(DataStream stream, FillNode header, Palette palette, PsdImageWriter writer, ProgressHandler progress) {
        // Signed 16-bit layer count.
        short numLayers = BigEndianConverter.readInt16(StreamStringHelper.readBytes(stream, CHANNEL_COUNT_SIZE), 0);
        // The sign of the layer count is kept as a flag
        writer.setAbsoluteAlpha(numLayers < 0);
        numLayers = MathUtils.absolute(numLayers);
        // Pass one reads every layer record and returns the channel length table. Its progress
        // wrapper is sized by the layer count.
        Dictionary2<LongValueList<Long>> records = readChannelRecords(stream, numLayers, header, palette, writer, ProgressHandlerHolder.createWrapperFromInfo(numLayers, progress));
        // Copies the layers that readChannelRecords just stored on the writer. Pass two needs them
        // in record order.
        ObjectList<PsdLayer> layers = new ObjectList<>(writer.getLayers());
        ProgressHandler imageProgress = ProgressHandlerHolder.createWrapperFromInfo(numLayers, progress);
        // Pass two reads channel pixels, which in the stream follow all the layer records.
        readChannelImages(stream, header.getDepth(), numLayers, layers, records, header.getVersion(), imageProgress);

        Iterator iterator = layers.iterator();
        try {
            // Fill layers without bounds get them from their vector path or the whole image
            while (iterator.hasNext()) {
                PsdLayer layer = (PsdLayer) iterator.next();
                // Only FillFormat layers whose record bounds are empty get new bounds here.
                if (layer.getRectangle().isEmpty() &&
                        ValueConverter.isInstanceOf(layer, FillFormat.class)) {
                    Rectangle2 bounds = computeBounds(new ObjectList<ResourceBlock>(layer.getResources()), header.getWidth(), header.getHeight());
                    // With no usable path bounds, the layer spans the whole image from (0, 0).
                    if (bounds.isEmpty()) {
                        layer.setRectangle(new Rectangle2(0, 0, header.getWidth(), header.getHeight()));
                    } else {
                        layer.setRectangle(bounds.Clone());
                    }
                }
            }
        } finally {
            if (ValueConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        PsdLayer[] result = layers.toArray(new PsdLayer[0]);
        writer.setLayers(result);
        return result;
    }

    /**
     * Reads resource blocks until fewer than 12 bytes remain before endOffset. foundkey starts at
     * 0, so a chain without descriptors leaves it 0.
     */
    private static ObjectList<ResourceBlock> readLayerChain(DataStream stream, FillNode header, long endOffset, int[] foundkey, long[] stamp) {
        foundkey[0] = 0;
        ObjectList list = new ObjectList<>();
        while (endOffset - stream.getPosition() >= RESOURCE_HEADER_SIZE) {
            ResourceBlock block = readResourceBlock(stream, header, endOffset);
            if (block == null) {
                // A null block is an oversized raw block whose header was already read; the loop
                // moves on to the next one.
                continue;
            }
            try {
                ValueDescriptor txt2 = ValueConverter.tryCast(block, ValueDescriptor.class);
                if (txt2 != null) {
                    // A later descriptor overrides an earlier one's count.
                    foundkey[0] = txt2.getCount();
                    if (txt2.getTimestamp() != 0L) {
                        // A non-zero timestamp replaces the stamp only when the count is 1 or 2.
                        if ((foundkey[0] == 2) || (foundkey[0] == 1)) {
                            stamp[0] = txt2.getTimestamp();
                        }
                    }
                }
                list.addItem(block);
                // Align stream
                if (block.getLength() % 4 != 0) {
                    // Pads each block to 4 bytes. For example, a length of 13 skips 4 - 1 = 3
                    // bytes.
                    stream.seek(4 - block.getLength() % 4, 1);
                }
            } catch (RuntimeException ex) {
                // Disposes the layers of a group block that failed, then rethrows.
                ResourceGroup gr = ValueConverter.tryCast(block, ResourceGroup.class);
                if (gr != null) {
                    if (gr.getLayers() != null) {
                        for (PsdLayer l : gr.getLayers()) {
                            if (l != null) {
                                if (!l.getDisposed()) {
                                    l.dispose();
                                }
                            }
                        }
                    }
                }
                throw ex;
            }
        }
        return list;
    }

    private static ResourceBlock readResourceBlock(DataStream stream, FillNode header, long endOffset) {
        // A known block type is built by the registry; anything else falls back to a raw block.
        ResourceBlock block = ImageOpenerRegistry.loadImageFromData(stream.getBuffer(), header.getVersion());
        if (block == null) {
            // Read as raw data
            byte[] tempData = StreamStringHelper.readBytes(stream, RESOURCE_HEADER_SIZE);
            // The 12-byte header holds two 32-bit values, which become the raw block's constructor
            // arguments, and the data length at offset 8.
            int realLen = BigEndianConverter.readInt32(tempData, 8);
            // Make sure we have enough data
            if (realLen > endOffset - stream.getPosition()) { return null; }
            block = new RawResource2(BigEndianConverter.readInt32(tempData, 0), BigEndianConverter.readInt32(tempData, 4));

            ValueConverter.tryCast(block, RawResource2.class).setData(StreamStringHelper.readBytes(stream, (long) realLen));
        }
        // Every block returned, registered or raw, gets the header as its owner.
        block.setOwner(header);
        return block;
    }

    private static PsdLayer createLayer(FillNode header, Palette palette, PsdImageWriter writer, ObjectList<ResourceBlock> resources, boolean group) {
        // Kind 1 is the default when no resource matches. Kinds 2 to 5 select the factories below.
        byte layerKind = detectLayerKind(resources);
        ResourceBlock[] resourcesArr = resources.toArray(new ResourceBlock[0]);
        PsdLayer layer;

        switch (layerKind) {
            case 2:
                layer = ShapeFactory.create(header, palette, writer, resourcesArr);
                break;
            // Transform layers return at once: they get no setResources call and no group parse.
            case 5:
                return new LayerTransformInfo(header, palette, writer.getLayerInfo(),
                        resourcesArr);
            case 3:
                layer = FreeTextFactory.create(
                        header, resourcesArr);
                // Falls back to a plain layer when the factory returns null; the fill case below
                // does the same.
                if (layer == null) { layer = PsdLayer.create(header, palette, writer.getLayerInfo()); }
                break;
            case 4:
                layer = FillFactory.createFill(header, palette, resourcesArr, writer);
                if (layer == null) { layer = PsdLayer.create(header, palette, writer.getLayerInfo()); }
                break;
            default:
                // A group is built only here, in the default branch.
                if (group) {
                    layer = new LayerGroup(header, palette, writer);
                } else {
                    layer = PsdLayer.create(header, palette, writer.getLayerInfo());
                }
                break;
        }
        layer.setResources(resourcesArr);
        // The cast expects the default branch to have built a LayerGroup. Its fill resource is
        // read now so that parsing happens while the layer is created.
        if (group) {
            LayerGroup fillLayer = (LayerGroup) layer;
            fillLayer.getFillResource(); // Parse
        }
        return layer;
    }

    /**
     * The first resource that matches one of the checked types decides the kind. Within one
     * resource the checks run in order: Txt2Descriptor or LayerResource, then RawDataBlock, then
     * DescriptorResource, then VectorResource.
     */
    private static byte detectLayerKind(ObjectList<ResourceBlock> resources) {
        byte layerKind = 1;
        Iterator iterator = resources.iterator();
        try {
            while (iterator.hasNext()) {
                ResourceBlock r = (ResourceBlock) iterator.next();
                if (r != null) {
                    if (ValueConverter.isInstanceOf(r, Txt2Descriptor.class) || ValueConverter.isInstanceOf(r, LayerResource.class)) {
                        layerKind = 2;
                        break;
                    } else if (ValueConverter.isInstanceOf(r, RawDataBlock.class)) {
                        layerKind = 3;
                        break;
                    } else if (ValueConverter.isInstanceOf(r, DescriptorResource.class)) {
                        layerKind = 4;
                        break;
                    } else if (ValueConverter.isInstanceOf(r, VectorResource.class)) {
                        layerKind = 5;
                        break;
                    }
                }
            }
        } finally {
            if (ValueConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return layerKind;
    }

    /**
     * The 13 bytes hold a 16-bit color space, four 16-bit color components, a 16-bit opacity and a
     * 1-byte kind.
     */
    private static GlobalMaskInfo readMaskHeader(DataStream stream) {
        GlobalMaskInfo mask = new GlobalMaskInfo();
        byte[] tempData = StreamStringHelper.readBytes(stream, GLOBAL_MASK_HEADER_SIZE);
        mask.setColorSpace(BigEndianConverter.readInt16(tempData, 0));
        mask.setColor1(BigEndianConverter.readInt16(tempData, 2));
        mask.setColor2(BigEndianConverter.readInt16(tempData, 4));
        mask.setColor3(BigEndianConverter.readInt16(tempData, 6));
        mask.setColor4(BigEndianConverter.readInt16(tempData, 8));
        mask.setOpacity(BigEndianConverter.readInt16(tempData, 10));
        mask.setKind(tempData[12]);
        return mask;
    }


    /**
     * Reads channel pixels layer by layer, in the same order as the records. Each channel's length
     * is looked up in the table at layer j and channel i.
     */
    private static void readChannelImages(DataStream stream, short depth, int layerNum, ObjectList<PsdLayer> layers,
                                          Dictionary2<LongValueList<Long>> records, int version, ProgressHandler progress) {
        for (int j = 0; j < layerNum; j++) {
            PsdLayer layer = layers.get_Item(j);
            ProgressReporter.reportProgress(progress, ProgressStage.RelativeProgress);
            // Layers with no channels have no channel data to read, so nothing is skipped for
            // them.
            if ((layer.getChannels() == null) || (layer.getChannels().length <= 0)) {
                continue;
            }

            // Non-null only when the layer has the extended mask layout, whose second rectangle
            // channel -3 uses.
            LayerHeader newMask = ValueConverter.tryCast(layer.getMask(), LayerHeader.class);
            for (int i = 0; i < layer.getChannels().length; i++) {
                int rowbytes = layer.getRowBytes(depth);
                ChannelData channel = layer.getChannels()[i];
                int height = layer.getHeight();
                int width = layer.getWidth();
                // Channels -2 and -3 use mask bounds and mask row bytes instead of the layer size.
                // When no mask exists, one is first rendered from the layer's path info. Without
                // path info the channel is skipped, and its bytes are stepped over.
                if (channel.getId() == -3 || channel.getId() == -2) {
                    if (layer.getMask() == null) {
                        // Without a mask, the layer's path info is used to render one.
                        PathInfoResource pathInfo = (PathInfoResource) layer.replaceLayerInfo(ValueConverter.getTypeDescriptor(PathInfoResource.class));
                        if (pathInfo == null) {
                            // The recorded length includes the compression field, so seeking by it
                            // steps over the whole channel.
                            stream.seek(records.getValue(j).get_Item(i).longValue(), 1);
                            continue;
                        }
                        attachImageData(layer, pathInfo, layer.getHeader().getWidth(), layer.getHeader().getHeight());
                    }
                    Rectangle2 rect = layer.getMask().getBounds().Clone();
                    rowbytes = layer.getMaskRowBytes(depth);
                    if ((channel.getId() == -3) && (newMask != null)) {
                        // Built from the second rectangle's edges. For example, left2 5 and right2
                        // 25 give a width of 20.
                        rect = new Rectangle2(newMask.getLeft2(), newMask.getTop2(), newMask.getRight2() - newMask.getLeft2(), newMask.getBottom2() - newMask.getTop2());
                        rowbytes = layer.getUserMaskRowBytes(depth);
                    }
                    height = rect.getHeight();
                    width = rect.getWidth();
                }

                channel.setCompression(BigEndianConverter.readInt16(StreamStringHelper.readBytes(stream, CHANNEL_COUNT_SIZE), 0));
                // The stream returns here after the raw bytes are read; the final seek to newPos
                // moves past the channel.
                long currentPos = stream.getPosition();
                long channelLength = records.getValue(j).get_Item(i).longValue();
                // The length must cover the 2-byte compression code, and the data after it must
                // fit a Java array.
                if (channelLength < CHANNEL_COUNT_SIZE || channelLength - CHANNEL_COUNT_SIZE > Integer.MAX_VALUE) {
                    throw new ImageFormatException("Invalid channel data length");
                }
                channel.setRawData(StreamStringHelper.readBytes(stream, channelLength - CHANNEL_COUNT_SIZE));
                long newPos = stream.getPosition();
                stream.seek(currentPos, 0);
                ExifIfd reader = new ExifIfd(channel.getRawData());
                switch (channel.getCompression()) {
                    case 0:  //0: raw data
                        // Uncompressed data: height times rowbytes bytes from the start. For
                        // example, 10 rows of 32 bytes read 320 bytes.
                        channel.setData(reader.readBytesAt(0, (long) height * (long) (rowbytes)));
                        break;
                    case 1: // The compressed columns and rows
                        // The output buffer is sized with overflow checks before row decoding
                        // writes into it.
                        channel.setData(new byte[checkedBufferSize(rowbytes, height)]);
                        long i2 = 0L;
                        // Skip the table of row lengths
                        if (reader.getRemaining() > 0) {
                            for (int n = 0; n < height; n++) {
                                if (version == 2) {
                                    reader.readRowLength32(i2);
                                    i2 += 4;
                                } else {
                                    reader.readRowLength16(i2);
                                    i2 += 2;
                                }
                            }
                        }
                        // A table longer than the raw data gives a negative count and an
                        // exception.
                        int count = channel.getRawData().length - (int) i2;
                        if (count < 0) {
                            throw new InvalidArgumentException("Incorrect compressed data in the channel information");
                        }
                        // Real image data
                        MemoryStream2 msRows = new MemoryStream2(channel.getRawData(), (int) i2, count);
                        try {
                            for (int n = 0; n < height; n++) {
                                // Row n is decoded into the buffer at offset n * rowbytes.
                                ChannelData.readRow(msRows, channel.getData(), n * rowbytes, rowbytes);
                            }
                        } finally {
                            msRows.dispose();
                        }
                        break;
                    // Zip data is decoded by a depth-specific decompressor. The buffer uses the
                    // layer height, not the mask rectangle.
                    case 3:
                        // Zip compression
                        RasterDataBase decompressorPl = createDecompressor(depth, channel.getRawData(), layer.getSize().Clone());
                        channel.setData(new byte[checkedBufferSize(rowbytes, layer.getSize().getHeight())]);
                        decompressorPl.decodeInto(channel.getData());
                        break;
                    // Compression codes other than 0, 1 and 3 throw.
                    default:
                        throw new NotImplementedException(StringHelper.concat(new String[]{"This compression method is not supported: ",
                                EnumHelper.getEnumName(DxfHeaderKey.class, channel.getCompression())}));
                }
                // Channel -2 pixels become the layer mask's data. Channel -3 pixels go to the
                // extended mask's third data slot.
                if (channel.getId() == -2) {
                    layer.getMask().setData(channel.getData());
                }
                if ((channel.getId() == -3) && (newMask != null)) {
                    newMask.setData3(channel.getData());
                }
                stream.seek(newPos, 0); // Reset position of stream to end of channel data
            }
        }
    }

    /**
     * Returns null when the block is shorter than 8 bytes. The block length is unsigned and
     * excludes its own 4-byte field.
     */
    private static AdditionalLayerInfo readLayerMaskSection(DataStream stream) {
        AdditionalLayerInfo info = null;
        byte[] lengthFieldBuffer = StreamStringHelper.readBytes(stream, 4);
        long maskLen = BigEndianConverter.readUInt32(lengthFieldBuffer, 0);
        if ((maskLen & 0xffffffffL) >= 8) {
            long nextPosition2 = stream.getPosition() + (maskLen & 0xffffffffL);
            // The first key/value pair becomes the header; the pairs after it become entries.
            byte[] tempData2 = StreamStringHelper.readBytes(stream, 8);
            info = new AdditionalLayerInfo();
            info.setHeader(new LayerInfoEntry());
            info.getHeader().setKey(BigEndianConverter.readInt32(tempData2, 0));
            info.getHeader().setValue(BigEndianConverter.readInt32(tempData2, 4));
            ObjectList<LayerInfoEntry> entries = new ObjectList<>();
            // Reads 8-byte pairs while at least 8 bytes remain. A length of 24 gives the header
            // plus 2 entries.
            while (nextPosition2 - stream.getPosition() >= 8) {
                tempData2 = StreamStringHelper.readBytes(stream, 8);
                LayerInfoEntry tag = new LayerInfoEntry();
                tag.setKey(BigEndianConverter.readInt32(tempData2, 0));
                tag.setValue(BigEndianConverter.readInt32(tempData2, 4));
                entries.addItem(tag);
            }
            info.setEntries(entries.toArray(new LayerInfoEntry[0]));
        } else {
            // Short blocks, including length 0, are skipped whole.
            stream.seek(maskLen & 0xffffffffL, 1);
        }
        return info;
    }

    /**
     * Depth-first search: the block itself, then the blocks of a TimestampResource, recursively.
     * The first group found is returned through group[0].
     */
    private static boolean tryGetLayerData(ResourceBlock block, ResourceGroup[] group) {
        group[0] = ValueConverter.tryCast(block, ResourceGroup.class);
        if (group[0] != null) {
            return true;
        }
        TimestampResource timestamp = ValueConverter.tryCast(block, TimestampResource.class);
        if ((timestamp != null) && (timestamp.getBlocks() != null)) {
            ResourceBlock[] resources = timestamp.getBlocks();
            for (ResourceBlock res : resources) {
                if (tryGetLayerData(res, group)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void decodeLayerData(ResourceGroup group, FillNode header, Palette palette, PsdImageWriter writer, ProgressHandler progress) {
        // The group's bytes are parsed as a nested layer section of the same header version.
        DataStream s = new DataStream(new MemoryStream2(group.getRawBytes()), true);
        try {
            // Clears the group's raw bytes before parsing; the stream already holds them.
            group.setRawBytes((byte[]) null);
            group.setLayers(readLayers(s, header, palette, writer, progress));
        } finally {
            s.dispose();
        }
    }

    /**
     * Only static methods are used; no instance is created.
     */
    private PsdLayerReader() {
    }

    /**
     * Bounds come from the first PathInfoResource rendered at the image size. With no path, the
     * result is an empty rectangle, and the caller then falls back to the full image.
     */
    private static Rectangle2 computeBounds(ObjectList<ResourceBlock> rs, int width, int height) {
        PathInfoResource res = null;

        Iterator iterator = rs.iterator();
        try {
            while (iterator.hasNext()) {
                res = ValueConverter.tryCast((ResourceBlock) iterator.next(), PathInfoResource.class);
                if (res != null) {
                    break;
                }
            }
        } finally {
            if (ValueConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (res != null) {
            com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.vectorpath.VectorPathMaskRenderer mc = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.vectorpath.VectorPathMaskRenderer(res, width, height);
            return mc.getBounds();
        } else {
            return Rectangle2.getEmpty();
        }
    }

    /**
     * The product is computed in long to catch overflow. For example, 70000 row bytes times 40000
     * rows is 2.8 billion, which exceeds Integer.MAX_VALUE and throws. Negative inputs also throw.
     */
    private static int checkedBufferSize(long rowBytes, long rows) {
        if (rowBytes < 0 || rows < 0 || rowBytes * rows > Integer.MAX_VALUE) {
            throw new ImageFormatException("Invalid channel data size");
        }
        return (int) (rowBytes * rows);
    }

    /**
     * Zip channel data is supported only at 32-bit and 16-bit depth, each with its own raster
     * decoder; other depths throw.
     */
    private static RasterDataBase createDecompressor(int depth, byte[] buffer, Size2 size) {
        RasterDataBase result;
        switch (depth) {
            case 32:
                result = new Planar32Raster(buffer, size);
                break;
            case 16:
                result = new DeltaRaster16(buffer, size);
                break;
            default:
                throw new ImageFormatException("Zip decompression only declared for 32 and 16 bit channels");
        }
        return result;
    }
}
