/*
 * Parses the layer-and-mask section of a PSD-style stream into layer objects, per-channel pixel
 * data and section-wide resources, all gathered in a ModuleContext. readLayers reads the section
 * length and hands the layer info block to readLayerRecords. That method first calls
 * readLayerChannels to parse every layer record, then readChannelData to load the pixel data that
 * follows the records, in the same layer and channel order. After the layer info, readLayers reads
 * an optional global mask header and a list of trailing resources. Layers are published through
 * setLayers on the shared ModuleContext, and text-layer data found inside resources is parsed
 * recursively through the same path with the same context. On a runtime failure, layers built so
 * far are disposed before the exception is rethrown.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.layerloading;

import com.belvovio.metadata.internal.psd.core.ColorPalette;
import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.c.a.psd.coreexceptions.imageformats.PsdException;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.BoundedLayer;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.ChannelData;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.ExtendedVectorMask;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.LayerEffect;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.LayerFactory;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.LayerRecordHeader;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.LayerSectionInfo;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.LayerSectionPoint;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.ResourceFactory;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.Layer;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.ShapeLayer;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.SimpleVectorMask;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.SmartObjectLayer;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.TextLayerFactory;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.adjustmentlayers.AdjustmentLayer;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.AdditionalInfoCollection;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.FillResource;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.GlobalResource;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.GradientResource;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.PortionFormat;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.RawLayerResource;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.ShapeDataResource;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.ShapeResource;
import com.belvovio.metadata.internal.cache.psd.fileformats.psd.layers.layerresources.smartobjectresources.SmartObjectResource;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.strokeresources.StrokeResource;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.layerresources.strokeresources.StrokeStyleResource;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.vectorpaths.VectorPathResource;
import com.belvovio.metadata.internal.c.a.psd.fileformats.psd.layers.smartobjects.SmartObjectFactory;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.psd.internal.text.Encodings;
import com.belvovio.metadata.internal.c.a.psd.internal.collections.LongCollection;
import com.belvovio.metadata.internal.shaded.core.psd.internal.globalization.Culture;
import com.belvovio.metadata.internal.c.a.psd.internal.colorbalance.ColorBalanceFactory;
import com.belvovio.metadata.internal.c.a.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ArrayWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.progresshelpers.ProgressFactory;
import com.belvovio.metadata.internal.c.a.psd.internal.vectormasks.VectorBounds;
import com.belvovio.metadata.internal.c.a.psd.internal.filllayers.FillLayerFactory;
import com.belvovio.metadata.internal.c.a.psd.internal.progress.ProgressMonitor;
import com.belvovio.metadata.internal.c.a.psd.internal.progress.ProgressReporter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.EventDelegate;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.NumberConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.c.a.psd.internal.codecs.ByteUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.textlayer.TextLayerData;
import com.belvovio.metadata.internal.c.a.psd.internal.transform.ChannelTransform;
import com.belvovio.metadata.internal.c.a.psd.progressmanagement.ProgressKind;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.GenericList;

import java.io.ByteArrayInputStream;
import java.util.Iterator;

/**
 * Holds no state: every method is static and gets the stream, the header object, the palette and
 * the context as arguments.
 */
public class LayerLoader {
    /**
     * On success the stream is always left at the section end, computed as start + stored length +
     * getHeaderSize. For example, start 100, length 500 and version 1 give 604. With skipData the
     * method seeks straight to that end and returns an empty BitStream. Layers are read before the
     * global resources because each global resource is applied to the layers that already exist.
     */
    public static ModuleContext readLayers(RandomAccessStream stream, MemoryStream memoryStream, ColorPalette colourPalette, boolean skipData, ProgressMonitor progressMonitor) {
        if (stream == null) {
            throw new ArgumentNullException("Stream is null");
        }
        // Created before the try block so the catch block can dispose whatever layers the context
        // holds when parsing fails.
        ModuleContext bitStream = new BitStream();
        try {
            long position = stream.getPosition();
            long intLength = ByteUtils.readLength(stream, memoryStream.getVersion());
            // Throws for any version other than 1 or 2. The size returned is added to the section
            // end to account for the length field itself.
            int headerSize = getHeaderSize(memoryStream.getVersion());
            long sectionEnd = position + intLength + headerSize;
            if (skipData) {
                stream.seek(sectionEnd, 0);
                return bitStream;
            }
            // A section shorter than 4 bytes cannot hold the layer info length, so nothing more is
            // read and the result has no layers or global resources.
            if (intLength >= 4) {
                long position2 = stream.getPosition();
                long intLength2 = ByteUtils.readLength(stream, memoryStream.getVersion());
                // At least 2 bytes are needed for the 16-bit layer count that readLayerRecords
                // reads first. Otherwise the layer records are not parsed.
                if (intLength2 >= 2) {
                    long layerInfoEnd = position2 + intLength2 + headerSize;
                    readLayerRecords(stream, memoryStream, colourPalette, bitStream, progressMonitor);
                    // Seeking to the declared end of the layer info, instead of relying on where
                    // parsing stopped, skips any bytes after the channel data that were not read.
                    stream.seek(layerInfoEnd, 0);
                }
                GenericList<LayerResource> genericList = new GenericList<>();
                // The global mask info and the resource list are optional. They are read only
                // while bytes remain before sectionEnd.
                if (stream.getPosition() < sectionEnd) {
                    int maskInfoLength = ArrayWriter.toInt32(ByteUtils.readBytes(stream, 4L), 0);
                    // 13 bytes are what readMaskHeader consumes. The rest of the declared block is
                    // skipped relative to the current position, so a length of 16 skips 3 bytes.
                    // Shorter blocks are not parsed, and only their 4-byte length is consumed.
                    if (maskInfoLength > 0 && maskInfoLength >= 13) {
                        LayerRecordHeader layerRecordHeader = readMaskHeader(stream);
                        stream.seek(maskInfoLength - 13, 1);
                        bitStream.setLayerRecordHeader(layerRecordHeader);
                    }
                    // Anchor for the 4-byte alignment of the resource list. Padding is measured
                    // from here, not from the section start.
                    long position3 = stream.getPosition();
                    while (stream.getPosition() < sectionEnd) {
                        // The resource is read from the wrapped stream, so the position checks
                        // below go through the same RandomAccessStream. A null result stops the
                        // whole section with an exception.
                        LayerResource resource = ResourceFactory.readResource(stream.getStream(), memoryStream.getVersion());
                        long position4 = stream.getPosition();
                        try {
                            if (resource == null) {
                                throw new PsdException("Unknown resource header");
                            }
                            resource.setPsdHeader(memoryStream);
                            genericList.addItem(resource);
                            // Every global resource is pushed into each layer that was already
                            // loaded, which is why the layer records must be parsed before this
                            // loop.
                            if (TypeUtils.is(resource, GlobalResource.class)) {
                                for (Layer layer : bitStream.getLayers()) {
                                    layer.applyGlobalResource((GlobalResource) resource);
                                }
                            }
                            // Resource blocks are padded to a multiple of 4 bytes from the start of the block list
                            if ((position4 - position3) % 4 != 0) {
                                // For example, a resource that ends 10 bytes after position3
                                // leaves 10 % 4 = 2, so 2 bytes are skipped to reach offset 12.
                                stream.seek(4 - (position4 - position3) % 4, 1);
                            }
                            // One-element array used as an out parameter for findEmbeddedResource.
                            TextLayerData[] embeddedData = {null};
                            if (findEmbeddedResource(resource, embeddedData)) {
                                // readLayerRecords calls setLayers on this same context, so after
                                // this call its layer list holds the embedded layers.
                                parseEmbeddedLayers(embeddedData[0], memoryStream, colourPalette, bitStream, progressMonitor);
                                bitStream.setHasEmbeddedLayers(true);
                            }
                        } catch (RuntimeException e) {
                            // Layers already parsed into the failing resource's text-layer data
                            // are disposed here, because they are not yet in the context that the
                            // outer catch cleans up.
                            TextLayerData textLayerData = (TextLayerData) TypeUtils.as(resource, TextLayerData.class);
                            if (textLayerData != null && textLayerData.getLayers() != null) {
                                for (Layer layer2 : textLayerData.getLayers()) {
                                    if (layer2 != null && !layer2.isDisposed()) {
                                        layer2.dispose();
                                    }
                                }
                            }
                            throw e;
                        }
                    }
                }
                // All trailing resources in read order, global ones included, become the context's
                // global resources.
                bitStream.setGlobalResources((LayerResource[]) genericList.toArray(new LayerResource[0]));
                // Skips anything left between the last resource and the declared section end.
                stream.seek(sectionEnd, 0);
            }
            return bitStream;
        } catch (RuntimeException e2) {
            // Disposes every layer the context currently holds, skipping nulls and layers that are
            // already disposed, then rethrows the same exception.
            Layer[] layers = bitStream.getLayers();
            if (layers != null) {
                for (Layer layer3 : layers) {
                    if (layer3 != null && !layer3.isDisposed()) {
                        layer3.dispose();
                    }
                }
            }
            throw e2;
        }
    }

    /**
     * Rasterises a vector path at width × height into a mask image and its bounding rectangle. If
     * the layer already has mask data, its image and rectangle are overwritten in place. Otherwise
     * a new SimpleVectorMask is filled and attached only after it is complete.
     */
    public static void applyVectorMask(Layer layer, VectorPathResource vectorPathResource, int width, int height) {
        // Records whether a new mask has to be attached at the end.
        boolean z = layer.getMaskData() == null;
        LayerEffect simpleVectorMask = z ? new SimpleVectorMask() : layer.getMaskData();
        VectorBounds vectorBounds = new VectorBounds(vectorPathResource, width, height);
        simpleVectorMask.setImageData(vectorBounds.createMask(true));
        // The rectangle comes from the same VectorBounds that produced the image, so the two stay
        // consistent.
        simpleVectorMask.setRectangle(vectorBounds.getBounds());
        if (z) {
            layer.attachMaskData(simpleVectorMask);
        }
    }

    /**
     * Reads layerCount layer records in order and builds one layer per record. Each record holds
     * 18 bytes of bounds and channel count, a 2-byte id plus a length per channel, a 16-byte blend
     * block and optional extra data. The returned map, keyed by record index, lists each layer's
     * channel data lengths in channel order. readChannelData needs these lengths because the pixel
     * data comes only after all records. The layers are stored in the context with setLayers once
     * every record has been read.
     */
    public static Dictionary2<Integer, LongCollection<Long>> readLayerChannels(RandomAccessStream stream, int layerCount, MemoryStream memoryStream, ColorPalette colourPalette, ModuleContext liveObjectProvider, ProgressMonitor progressMonitor) {
        GenericList<Layer> genericList = new GenericList<>();
        Dictionary2 dictionary2 = new Dictionary2();
        for (int i2 = 0; i2 < layerCount; i2++) {
            // Bounds are stored as top, left, bottom and right 32-bit integers, followed by a
            // 16-bit channel count.
            byte[] recordBytes = ByteUtils.readBytes(stream, 18L);
            int top = ArrayWriter.toInt32(recordBytes, 0);
            int left = ArrayWriter.toInt32(recordBytes, 4);
            int bottom = ArrayWriter.toInt32(recordBytes, 8);
            int right = ArrayWriter.toInt32(recordBytes, 12);
            short channelCount = ArrayWriter.toInt16(recordBytes, 16);
            // A negative count is rejected. Zero is allowed and gives a layer with an empty
            // channel array.
            if (channelCount < 0) {
                throw new PsdException("Invalid layer channel count " + channelCount);
            }
            // Inverted bounds are clamped to zero size. For example, top 50 and bottom 40 become
            // 50 to 50, a height of 0.
            if (bottom < top) {
                bottom = top;
            }
            if (right < left) {
                right = left;
            }
            // The key is the record index, which is the same index readChannelData uses to look up
            // each layer.
            dictionary2.set_Item(Integer.valueOf(i2), new LongCollection());
            LongCollection longCollection = (LongCollection) dictionary2.get_Item(Integer.valueOf(i2));
            ChannelData[] channels = new ChannelData[channelCount];
            for (int i3 = 0; i3 < channelCount; i3++) {
                byte[] channelBytes = ByteUtils.readBytes(stream, 2L);
                // The id given to create is overwritten right away with the two bytes just read.
                ChannelData channel = ChannelData.create((short) 0, memoryStream);
                channel.setChannelId(ArrayWriter.toInt16(channelBytes, 0));
                // The channel's data length comes after its id and is read with the same
                // version-dependent readLength used for the section lengths.
                longCollection.addItem(Long.valueOf(ByteUtils.readLength(stream, memoryStream.getVersion())));
                channels[i3] = channel;
            }
            // Blend block layout: a 32-bit signature, a 32-bit blend key, then single bytes for
            // opacity, clipping, flags and filler, and a 32-bit extra data length.
            byte[] blendBytes = ByteUtils.readBytes(stream, 16L);
            // A signature mismatch aborts loading, and the value that was read is shown in hex in
            // the message.
            if (943868237 != ArrayWriter.toInt32(blendBytes, 0)) {
                throw new PsdException(StringFormatter.format("The blend mode signature was unexpected. 0x{0}", new Object[]{NumberConverter.formatNumber(ArrayWriter.toInt32(blendBytes, 0), "x", Culture.getInvariantCulture())}));
            }
            // The blend key is read as unsigned 32-bit into a long. A PortionFormat resource may
            // later replace it.
            long longValue = Long.valueOf(ArrayWriter.toUInt32(blendBytes, 4)).longValue();
            byte opacity = blendBytes[8];
            byte clipping = blendBytes[9];
            byte flags = blendBytes[10];
            byte filler = blendBytes[11];
            // These stay null when the record has no extra data or lacks that part, and the
            // matching setters on the layer are then skipped.
            LayerEffect simpleVectorMask = null;
            LayerSectionInfo layerSectionInfo = null;
            String layerName = null;
            GenericList<LayerResource> genericList2 = new GenericList<>();
            try {
                // An extra length of zero or less means the record has no mask, section info, name
                // or additional info.
                int extraLength = ArrayWriter.toInt32(blendBytes, 12);
                int sectionType = 0;
                if (extraLength > 0) {
                    // Absolute end of the extra data. It bounds readAdditionalInfo and is seeked
                    // to afterwards, so bytes left unparsed inside the extra data are skipped.
                    long position = stream.getPosition() + extraLength;
                    long maskLength = ArrayWriter.toUInt32(ByteUtils.readBytes(stream, 4L), 0);
                    // Only mask lengths 20 and 36 are parsed. 20 gives a SimpleVectorMask with 2
                    // padding bytes, and 36 gives an ExtendedVectorMask with real flags, color and
                    // rectangle. Any other length, including 0, is skipped whole.
                    if (maskLength == 20 || maskLength == 36) {
                        byte[] maskBytes = ByteUtils.readBytes(stream, maskLength == 20 ? 20L : 36L);
                        if (maskLength == 20) {
                            simpleVectorMask = new SimpleVectorMask();
                        } else {
                            simpleVectorMask = new ExtendedVectorMask();
                        }
                        simpleVectorMask.setTop(ArrayWriter.toInt32(maskBytes, 0));
                        simpleVectorMask.setLeft(ArrayWriter.toInt32(maskBytes, 4));
                        simpleVectorMask.setBottom(ArrayWriter.toInt32(maskBytes, 8));
                        simpleVectorMask.setRight(ArrayWriter.toInt32(maskBytes, 12));
                        // Bytes 16 and 17 have the same meaning in both layouts.
                        simpleVectorMask.setDefaultColor(maskBytes[16]);
                        simpleVectorMask.setFlags(maskBytes[17]);
                        if (maskLength == 20) {
                            ((SimpleVectorMask) simpleVectorMask).setPadding(ArrayWriter.toInt16(maskBytes, 18));
                        } else {
                            ExtendedVectorMask extendedVectorMask = (ExtendedVectorMask) simpleVectorMask;
                            extendedVectorMask.setRealFlags(maskBytes[18]);
                            extendedVectorMask.setRealDefaultColor(maskBytes[19]);
                            // The real rectangle sits at offsets 20 to 35 in the same top, left,
                            // bottom, right order as the first rectangle.
                            extendedVectorMask.setRealTop(ArrayWriter.toInt32(maskBytes, 20));
                            extendedVectorMask.setRealLeft(ArrayWriter.toInt32(maskBytes, 24));
                            extendedVectorMask.setRealBottom(ArrayWriter.toInt32(maskBytes, 28));
                            extendedVectorMask.setRealRight(ArrayWriter.toInt32(maskBytes, 32));
                        }
                    } else {
                        stream.seek(maskLength, 1);
                    }
                    // Section info and then the Pascal-string name follow the mask directly, so
                    // this order of reads matches their order in the stream.
                    layerSectionInfo = readLayerSection(stream);
                    layerName = ByteUtils.readPascalString(stream);
                    // One-element arrays act as out parameters. sectionType selects the layer
                    // class in createLayer, and the blend key may be overridden.
                    int[] sectionTypeResult = {0};
                    long[] blendModeKeyResult = {longValue};
                    GenericList<LayerResource> readAdditionalInfo = readAdditionalInfo(stream, memoryStream, position, sectionTypeResult, blendModeKeyResult);
                    sectionType = sectionTypeResult[0];
                    longValue = blendModeKeyResult[0];
                    genericList2 = readAdditionalInfo;
                    // Text-layer data carried inside this layer's own resources is parsed now,
                    // into the same context.
                    Iterator iterator = genericList2.getEnumerator();
                    try {
                        while (iterator.hasNext()) {
                            LayerResource layerResource = (LayerResource) iterator.next();
                            TextLayerData[] embeddedData = {null};
                            if (findEmbeddedResource(layerResource, embeddedData)) {
                                parseEmbeddedLayers(embeddedData[0], memoryStream, colourPalette, liveObjectProvider, progressMonitor);
                            }
                        }
                    } finally {
                        // The iterator is disposed only when it implements Disposable.
                        if (TypeUtils.canCast(iterator, Disposable.class)) {
                            ((Disposable) iterator).dispose();
                        }
                    }
                    // Realigns to the end of the extra data whatever the additional info parsing
                    // consumed.
                    stream.seek(position, 0);
                }
                // The layer class is chosen from the resources and sectionType, and the resources
                // are attached inside createLayer.
                Layer createLayer = createLayer(memoryStream, colourPalette, liveObjectProvider, genericList2, sectionType);
                try {
                    // The Rectangle2 is built from the clamped left, top, right and bottom values
                    // read above.
                    createLayer.setBounds(Rectangle2.fromLeftTopRightBottom(left, top, right, bottom));
                    createLayer.setChannels(channels);
                    createLayer.setBlendModeKey(longValue);
                    createLayer.setOpacity(opacity);
                    createLayer.setClipping(clipping);
                    createLayer.setFlags(flags);
                    createLayer.setFiller(filler);
                    if (simpleVectorMask != null) {
                        createLayer.setMaskData(simpleVectorMask);
                    }
                    if (layerSectionInfo != null) {
                        createLayer.setLayerSectionInfo(layerSectionInfo);
                    }
                    if (layerName != null) {
                        createLayer.setName(layerName);
                    }
                    // Called after all the setters so the layer comes out of loading with its
                    // changed flag cleared.
                    createLayer.setChanged(false);
                    // One progress step per layer record, on the sub-monitor created by
                    // readLayerRecords.
                    ProgressReporter.report(progressMonitor, ProgressKind.RelativeProgress);
                    genericList.addItem(createLayer);
                } catch (RuntimeException e) {
                    // The half-configured layer is disposed. The outer catch then also disposes
                    // the layers embedded in this record's resources.
                    createLayer.dispose();
                    throw e;
                }
            } catch (RuntimeException e2) {
                // genericList2 is still empty when the failure happens before the additional info
                // was read, and then nothing is disposed here.
                Iterator iterator2 = genericList2.getEnumerator();
                try {
                    while (iterator2.hasNext()) {
                        TextLayerData textLayerData = (TextLayerData) TypeUtils.as((LayerResource) iterator2.next(), TextLayerData.class);
                        if (textLayerData != null && textLayerData.getLayers() != null) {
                            for (Layer layer : textLayerData.getLayers()) {
                                if (layer != null && !layer.isDisposed()) {
                                    layer.dispose();
                                }
                            }
                        }
                    }
                } finally {
                    if (TypeUtils.canCast(iterator2, Disposable.class)) {
                        ((Disposable) iterator2).dispose();
                    }
                }
                throw e2;
            }
        }
        // The layers are published only after every record parsed. If this call fails, it leaves
        // the context's layer list as it was.
        liveObjectProvider.setLayers((Layer[]) genericList.toArray(new Layer[0]));
        return dictionary2;
    }

    /**
     * Version 1 gives 4 and version 2 gives 8. Any other version throws before the section is
     * parsed.
     */
    private static int getHeaderSize(int version) {
        if (version == 1) {
            return 4;
        }
        if (version == 2) {
            return 8;
        }
        throw new PsdException("Unsupported PSD Header version");
    }

    /**
     * Reads a signed 16-bit layer count, then all layer records, then their channel data. Empty
     * bounded layers are given bounds afterwards. The final array is stored in the context and
     * also returned, which parseEmbeddedLayers relies on.
     */
    private static Layer[] readLayerRecords(RandomAccessStream stream, MemoryStream memoryStream, ColorPalette colourPalette, ModuleContext liveObjectProvider, ProgressMonitor progressMonitor) {
        short storedCount = ArrayWriter.toInt16(ByteUtils.readBytes(stream, 2L), 0);
        // A negative layer count is stored as a flag
        boolean hasMergedAlpha = storedCount < 0;
        liveObjectProvider.setHasMergedAlpha(hasMergedAlpha);
        // For example, a stored -3 sets the merged alpha flag and reads 3 layers.
        short count = MathUtil.abs(storedCount);
        // Two sub-monitors, one for the records and one for the channel data, each get count
        // steps.
        Dictionary2<Integer, LongCollection<Long>> readLayerChannels = readLayerChannels(stream, count, memoryStream, colourPalette, liveObjectProvider, ProgressFactory.createSubMonitor(count, progressMonitor));
        // Reads back the layers that readLayerChannels just stored, in record order, so list index
        // i matches map key i.
        GenericList<Layer> genericList = new GenericList<>(SystemArray.asList(liveObjectProvider.getLayers()));
        readChannelData(stream, count, genericList, readLayerChannels, ProgressFactory.createSubMonitor(count, progressMonitor));
        Iterator iterator = genericList.getEnumerator();
        try {
            while (iterator.hasNext()) {
                Layer layer = (Layer) iterator.next();
                // Only BoundedLayer instances with empty bounds are adjusted. Bounds come from the
                // layer's first vector path and fall back to the whole canvas when that result is
                // empty too.
                if (layer.getBounds().isEmpty() && TypeUtils.is(layer, BoundedLayer.class)) {
                    Rectangle2 computeLayerBounds = computeLayerBounds(new GenericList<LayerResource>(layer.getResources()), memoryStream.getColumns(), memoryStream.getRows());
                    if (computeLayerBounds.isEmpty()) {
                        // Canvas-sized bounds from origin 0,0 using the header's column and row
                        // counts.
                        layer.setBounds(new Rectangle2(0, 0, memoryStream.getColumns(), memoryStream.getRows()));
                    } else {
                        layer.setBounds(computeLayerBounds);
                    }
                }
            }
        } finally {
            if (TypeUtils.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        Layer[] layerArr = (Layer[]) genericList.toArray(new Layer[0]);
        liveObjectProvider.setLayers(layerArr);
        return layerArr;
    }

    /**
     * Channel data follows all layer records, laid out per layer in record order and per channel
     * in declared order. Each block is a 2-byte compression method followed by length − 2 bytes of
     * data, where length comes from the map built by readLayerChannels. Mask channel data is also
     * copied into the layer's mask objects.
     */
    private static void readChannelData(RandomAccessStream stream, int layerCount, GenericList<Layer> genericList, Dictionary2<Integer, LongCollection<Long>> dictionary2, ProgressMonitor progressMonitor) {
        for (int i2 = 0; i2 < layerCount; i2++) {
            Layer layer = (Layer) genericList.get_Item(i2);
            ProgressReporter.report(progressMonitor, ProgressKind.RelativeProgress);
            if (layer.getChannels() != null && layer.getChannels().length > 0) {
                // Null unless the mask data is an ExtendedVectorMask. Only that type supplies the
                // real rectangle and image used for channel -3.
                ExtendedVectorMask extendedVectorMask = (ExtendedVectorMask) TypeUtils.as(layer.getMaskData(), ExtendedVectorMask.class);
                for (int i3 = 0; i3 < layer.getChannels().length; i3++) {
                    ChannelData channelData = layer.getChannels()[i3];
                    int height = layer.getHeight();
                    int width = layer.getWidth();
                    // Mask channels take their size from the mask rectangle instead of the layer bounds
                    if (channelData.getChannelId() == -3 || channelData.getChannelId() == -2) {
                        // When a mask channel has no mask record, a vector path resource is
                        // rasterised at canvas size to create one. Without a path, the whole block
                        // is skipped (at least 2 bytes) and the channel gets no data.
                        if (layer.getMaskData() == null) {
                            VectorPathResource vectorPathResource = (VectorPathResource) layer.findResource(TypeUtils.typeOf(VectorPathResource.class));
                            if (vectorPathResource == null) {
                                stream.seek(Math.max(((Long) ((LongCollection<Long>) dictionary2.get_Item(Integer.valueOf(i2))).get_Item(i3)).longValue(), 2L), 1);
                                continue;
                            }
                            applyVectorMask(layer, vectorPathResource, layer.getPsdHeader().getColumns(), layer.getPsdHeader().getRows());
                        }
                        Rectangle2 maskBounds = layer.getMaskData().getRectangle();
                        if (!(channelData.getChannelId() != -3 || extendedVectorMask == null)) {
                            // For channel -3 with an extended mask, the size comes from the real
                            // rectangle. For example, real left 10, right 60, top 5 and bottom 25
                            // give 50 × 20.
                            maskBounds = new Rectangle2(extendedVectorMask.getRealLeft(), extendedVectorMask.getRealTop(), extendedVectorMask.getRealRight() - extendedVectorMask.getRealLeft(), extendedVectorMask.getRealBottom() - extendedVectorMask.getRealTop());
                        }
                        height = maskBounds.getHeight();
                        width = maskBounds.getWidth();
                    }
                    // The compression method is read first, and the stored channel length includes
                    // these 2 bytes.
                    channelData.setCompressionMethod(Short.valueOf(ArrayWriter.toInt16(ByteUtils.readBytes(stream, 2L), 0)));
                    long position = stream.getPosition();
                    // A stored length of 2 or less means the block holds only the compression
                    // method, so the channel gets empty data.
                    if (((Long) ((LongCollection<Long>) dictionary2.get_Item(Integer.valueOf(i2))).get_Item(i3)).longValue() - 2 > 0) {
                        channelData.loadData(ByteUtils.readBytes(stream, ((Long) ((LongCollection<Long>) dictionary2.get_Item(Integer.valueOf(i2))).get_Item(i3)).longValue() - 2), width, height);
                        long position2 = stream.getPosition();
                        stream.seek(position, 0);
                        // Channel -2 data becomes the mask image. For 16-bit documents, adjustment
                        // layers get it passed through ChannelTransform.convert first.
                        if (channelData.getChannelId() == -2) {
                            byte[] channelBytes = channelData.getData();
                            if (layer.getPsdHeader().getBitsPerChannel() == 16 && TypeUtils.is(layer, AdjustmentLayer.class)) {
                                layer.getMaskData().setImageData(ChannelTransform.convert(channelBytes));
                            } else {
                                layer.getMaskData().setImageData(channelBytes);
                            }
                        }
                        // Channel -3 data becomes the real image of the extended mask.
                        if (channelData.getChannelId() == -3 && extendedVectorMask != null) {
                            extendedVectorMask.setRealImageData(channelData.getData());
                        }
                        // Leaves the stream at the end of this channel's data so the next
                        // channel's compression method is read from there.
                        stream.seek(position2, 0);
                    } else {
                        channelData.loadData(new byte[0], width, height);
                    }
                }
            }
        }
    }

    /**
     * Reads a 32-bit length. If it is at least 8, reads a composite source and destination range
     * pair, then as many 8-byte channel range pairs as fit before the end. For example, a length
     * of 40 gives 1 composite pair and 4 channel pairs. A remainder under 8 bytes is not consumed
     * here. A shorter length is skipped and null is returned.
     */
    private static LayerSectionInfo readLayerSection(RandomAccessStream stream) {
        LayerSectionInfo layerSectionInfo = null;
        long length = ArrayWriter.toUInt32(ByteUtils.readBytes(stream, 4L), 0);
        if ((length & 0xffffffffL) >= 8) {
            long position = stream.getPosition() + (length & 0xffffffffL);
            byte[] rangeBytes = ByteUtils.readBytes(stream, 8L);
            layerSectionInfo = new LayerSectionInfo();
            layerSectionInfo.setCompositeRange(new LayerSectionPoint());
            layerSectionInfo.getCompositeRange().setSourceRange(ArrayWriter.toInt32(rangeBytes, 0));
            layerSectionInfo.getCompositeRange().setDestinationRange(ArrayWriter.toInt32(rangeBytes, 4));
            // Whole 8-byte pairs that fit between the current position and the declared end.
            long pointCount = (position - stream.getPosition()) / 8;
            GenericList<LayerSectionPoint> layerSectionPoints = new GenericList<>();
            for (long i = 0; i < pointCount; i++) {
                byte[] pointBytes = ByteUtils.readBytes(stream, 8L);
                LayerSectionPoint layerSectionPoint = new LayerSectionPoint();
                layerSectionPoint.setSourceRange(ArrayWriter.toInt32(pointBytes, 0));
                layerSectionPoint.setDestinationRange(ArrayWriter.toInt32(pointBytes, 4));
                layerSectionPoints.addItem(layerSectionPoint);
            }
            LayerSectionPoint[] layerSectionPointArr = (LayerSectionPoint[]) layerSectionPoints.toArray(new LayerSectionPoint[0]);
            layerSectionInfo.setChannelRanges(layerSectionPointArr);
        } else {
            stream.seek(length, 1);
        }
        return layerSectionInfo;
    }

    /**
     * Searches depth-first for the first TextLayerData, either the resource itself or one nested
     * inside AdditionalInfoCollection resources at any depth. On success the match is stored in
     * found[0] and true is returned. Otherwise it returns false.
     */
    private static boolean findEmbeddedResource(LayerResource layerResource, TextLayerData[] found) {
        found[0] = TypeUtils.as(layerResource, TextLayerData.class);
        if (found[0] != null) {
            return true;
        }
        AdditionalInfoCollection additionalInfoCollection = (AdditionalInfoCollection) TypeUtils.as(layerResource, AdditionalInfoCollection.class);
        if (additionalInfoCollection != null && additionalInfoCollection.getResources() != null) {
            for (LayerResource layerResource2 : additionalInfoCollection.getResources()) {
                if (findEmbeddedResource(layerResource2, found)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Parses the raw bytes held by a text-layer resource as a nested layer info block. The block
     * starts with the layer count and is read with readLayerRecords into the shared context. The
     * parsed layers are then stored back on the resource. The in-memory stream is disposed in the
     * finally block whether parsing succeeds or fails.
     */
    private static void parseEmbeddedLayers(TextLayerData textLayerData, MemoryStream memoryStream, ColorPalette colourPalette, ModuleContext liveObjectProvider, ProgressMonitor progressMonitor) {
        RandomAccessStream randomAccessStream = new RandomAccessStream(new ByteArrayInputStream(textLayerData.getData()), true);
        try {
            // The raw bytes are dropped before parsing begins, so the resource no longer holds
            // them even if parsing throws.
            textLayerData.setData(null);
            textLayerData.setLayers(readLayerRecords(randomAccessStream, memoryStream, colourPalette, liveObjectProvider, progressMonitor));
        } finally {
            if (randomAccessStream != null) {
                randomAccessStream.dispose();
            }
        }
    }

    /**
     * Picks the layer class from detectLayerKind. 2 builds a SmartObjectLayer and 5 goes to
     * SmartObjectFactory. 3 uses ColorBalanceFactory and 4 uses FillLayerFactory, and these two
     * fall back to a plain Layer when their factory returns null. Kind 1 then checks sectionType:
     * 1 or 2 go to LayerFactory, 3 to TextLayerFactory, shape resources to ShapeLayer, and
     * anything else becomes a plain Layer.
     */
    private static Layer createLayer(MemoryStream memoryStream, ColorPalette colourPalette, ModuleContext liveObjectProvider, GenericList<LayerResource> genericList, int sectionType) {
        Layer shapeLayer;
        byte layerKind = detectLayerKind(genericList);
        LayerResource[] layerResourceArr = (LayerResource[]) genericList.toArray(new LayerResource[0]);
        if (layerKind == 2) {
            shapeLayer = SmartObjectLayer.create(memoryStream, colourPalette, liveObjectProvider, layerResourceArr);
        } else if (layerKind == 5) {
            // Returned at once, so the setResources call at the end is not made on this path. The
            // resources are handed to the factory instead.
            return SmartObjectFactory.create(memoryStream, colourPalette, liveObjectProvider.getLayerContext(), layerResourceArr);
        } else {
            if (layerKind == 3) {
                shapeLayer = ColorBalanceFactory.create(memoryStream, colourPalette, layerResourceArr);
                if (shapeLayer == null) {
                    shapeLayer = Layer.create(memoryStream, colourPalette, liveObjectProvider.getLayerContext());
                }
            } else if (layerKind == 4) {
                shapeLayer = FillLayerFactory.create(memoryStream, colourPalette, layerResourceArr, liveObjectProvider);
                if (shapeLayer == null) {
                    shapeLayer = Layer.create(memoryStream, colourPalette, liveObjectProvider.getLayerContext());
                }
            } else if (sectionType != 1 && sectionType != 2) {
                if (sectionType == 3) {
                    shapeLayer = TextLayerFactory.create(memoryStream, colourPalette);
                } else if (hasShapeResources(genericList)) {
                    shapeLayer = ShapeLayer.create(memoryStream, colourPalette);
                    final Layer layer = shapeLayer;
                    // Both delegates build the same id from the layer's identity hash. The handler
                    // is removed before it is added so that, where handlers are matched by that
                    // id, the layer ends up subscribed only once.
                    liveObjectProvider.globalResourcesChanged.removeHandler(new EventDelegate<Dimensions>() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode((ShapeLayer) layer) + "Aspose.PSD.FileFormats.Psd.Layers.ShapeLayer.OnGlobalResourcesChanged(System.Object,Aspose.PSD.FileFormats.Psd.Sections.GlobalResourceChangedEventArgs)";
                        }

                        @Override
                        public void invoke(Object obj, Dimensions dimensions) {
                            ((ShapeLayer) layer).onGlobalResourcesChanged(obj, dimensions);
                        }
                    });
                    final Layer layer2 = shapeLayer;
                    liveObjectProvider.globalResourcesChanged.addHandler(new EventDelegate<Dimensions>() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode((ShapeLayer) layer2) + "Aspose.PSD.FileFormats.Psd.Layers.ShapeLayer.OnGlobalResourcesChanged(System.Object,Aspose.PSD.FileFormats.Psd.Sections.GlobalResourceChangedEventArgs)";
                        }

                        @Override
                        public void invoke(Object obj, Dimensions dimensions) {
                            ((ShapeLayer) layer2).onGlobalResourcesChanged(obj, dimensions);
                        }
                    });
                } else {
                    shapeLayer = Layer.create(memoryStream, colourPalette, liveObjectProvider.getLayerContext());
                }
            } else {
                shapeLayer = LayerFactory.create(memoryStream, colourPalette);
            }
        }
        // Resources are attached in the order they were read.
        shapeLayer.setResources(layerResourceArr);
        return shapeLayer;
    }

    /**
     * Returns the kind for the first non-null resource that matches one of the listed types, so an
     * earlier resource wins over a later one. Shape and shape-data resources both give 2. Returns
     * 1 when nothing matches, including for an empty list.
     */
    private static byte detectLayerKind(GenericList<LayerResource> genericList) {
        Iterator iterator = genericList.getEnumerator();
        try {
            while (iterator.hasNext()) {
                LayerResource layerResource = (LayerResource) iterator.next();
                if (layerResource != null) {
                    if (TypeUtils.is(layerResource, ShapeResource.class)) {
                        return 2;
                    }
                    if (TypeUtils.is(layerResource, ShapeDataResource.class)) {
                        return 2;
                    }
                    if (TypeUtils.is(layerResource, FillResource.class)) {
                        return 3;
                    }
                    if (TypeUtils.is(layerResource, GradientResource.class)) {
                        return 4;
                    }
                    if (TypeUtils.is(layerResource, SmartObjectResource.class)) {
                        return 5;
                    }
                }
            }
            return 1;
        } finally {
            if (TypeUtils.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Reads exactly 13 bytes: a 16-bit color space, four 16-bit color components, a 16-bit opacity
     * and a 1-byte kind. readLayers skips any remaining bytes of the block.
     */
    private static LayerRecordHeader readMaskHeader(RandomAccessStream stream) {
        LayerRecordHeader layerRecordHeader = new LayerRecordHeader();
        byte[] headerBytes = ByteUtils.readBytes(stream, 13L);

        layerRecordHeader.setColorSpace(ArrayWriter.toInt16(headerBytes, 0));
        layerRecordHeader.setColorComponent1(ArrayWriter.toInt16(headerBytes, 2));
        layerRecordHeader.setColorComponent2(ArrayWriter.toInt16(headerBytes, 4));
        layerRecordHeader.setColorComponent3(ArrayWriter.toInt16(headerBytes, 6));
        layerRecordHeader.setColorComponent4(ArrayWriter.toInt16(headerBytes, 8));
        layerRecordHeader.setOpacity(ArrayWriter.toInt16(headerBytes, 10));
        layerRecordHeader.setKind(headerBytes[12]);
        return layerRecordHeader;
    }

    /**
     * Reads resource blocks until fewer than 12 bytes remain before end. For example, 11 trailing
     * bytes are left for the caller's seek to skip. Each block is padded to 4 bytes by its own
     * length. PortionFormat resources set sectionType, and the last one wins. They replace the
     * blend key only when their key is non-zero and the section type is 1 or 2.
     */
    private static GenericList<LayerResource> readAdditionalInfo(RandomAccessStream stream, MemoryStream memoryStream, long end, int[] sectionType, long[] blendModeKey) {
        sectionType[0] = 0;
        GenericList<LayerResource> genericList = new GenericList<>();
        while (end - stream.getPosition() >= 12) {
            LayerResource readResourceBlock = readResourceBlock(stream, memoryStream, end);
            // Null comes back when a raw block's length is negative or runs past end. Its 12-byte
            // header has already been read, and the loop carries on from there.
            if (readResourceBlock == null) {
                continue;
            }
            try {
                PortionFormat portionFormat = (PortionFormat) TypeUtils.as(readResourceBlock, PortionFormat.class);
                if (portionFormat != null) {
                    sectionType[0] = portionFormat.getSectionType();
                    if (portionFormat.getBlendModeKey() != 0 && (sectionType[0] == 2 || sectionType[0] == 1)) {
                        blendModeKey[0] = portionFormat.getBlendModeKey();
                    }
                }
                genericList.addItem(readResourceBlock);
                // For example, a resource length of 10 leaves 10 % 4 = 2, so 2 padding bytes are
                // skipped.
                if (readResourceBlock.getLength() % 4 != 0) {
                    stream.seek(4 - readResourceBlock.getLength() % 4, 1);
                }
            } catch (RuntimeException e) {
                // Layers already parsed into a failing text-layer resource are disposed before
                // rethrowing, because nothing else holds them yet.
                TextLayerData textLayerData = (TextLayerData) TypeUtils.as(readResourceBlock, TextLayerData.class);
                if (textLayerData != null && textLayerData.getLayers() != null) {
                    for (Layer layer : textLayerData.getLayers()) {
                        if (layer != null && !layer.isDisposed()) {
                            layer.dispose();
                        }
                    }
                }
                throw e;
            }
        }
        return genericList;
    }

    /**
     * Tries the resource factory first. If it returns null, the block is read as a raw resource: a
     * 12-byte header of 32-bit signature, 32-bit key and 32-bit length, then length bytes of data.
     * Both kinds of resource get the header object set before they are returned.
     */
    private static LayerResource readResourceBlock(RandomAccessStream stream, MemoryStream memoryStream, long end) {
        LayerResource resource = ResourceFactory.readResource(stream.getStream(), memoryStream.getVersion());
        if (resource == null) {
            byte[] headerBytes = ByteUtils.readBytes(stream, 12L);
            int length = ArrayWriter.toInt32(headerBytes, 8);
            // The length is checked before the signature, so a block with a bad length returns
            // null without the signature being checked.
            if (length < 0 || length > end - stream.getPosition()) {
                return null;
            }
            int signature = ArrayWriter.toInt32(headerBytes, 0);
            int key = ArrayWriter.toInt32(headerBytes, 4);
            // The whole 12-byte header is decoded as Latin-1, and only its first two characters
            // are compared. The exception message shows the full decoded text.
            String signatureText = Encodings.getEncoding("Latin1").getString(headerBytes, 0, headerBytes.length);
            if (!signatureText.startsWith("8B")) {
                throw new PsdException("Wrong resource signature " + signatureText);
            }
            resource = new RawLayerResource(signature, key);
            ((RawLayerResource) resource).setData(ByteUtils.readBytes(stream, length));
        }
        resource.setPsdHeader(memoryStream);
        return resource;
    }

    /**
     * Uses only the first VectorPathResource in the list and rasterises it at the given canvas
     * size to get its bounds. Returns an empty rectangle when the list has no vector path.
     */
    private static Rectangle2 computeLayerBounds(GenericList<LayerResource> genericList, int width, int height) {
        VectorPathResource vectorPathResource = null;
        Iterator iterator = genericList.getEnumerator();
        try {
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                vectorPathResource = (VectorPathResource) TypeUtils.as((LayerResource) iterator.next(), VectorPathResource.class);
                if (vectorPathResource != null) {
                    break;
                }
            }
        } finally {
            if (TypeUtils.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (vectorPathResource != null) {
            return new VectorBounds(vectorPathResource, width, height).getBounds();
        }
        return Rectangle2.getEmpty();
    }

    /**
     * Returns true as soon as a vector path, a stroke and a stroke style have all been seen, in
     * any order and in separate resources. Returns false when the list ends first, including when
     * it is empty.
     */
    private static boolean hasShapeResources(GenericList<LayerResource> genericList) {
        boolean hasVectorPath = false;
        boolean hasStroke = false;
        boolean hasStrokeStyle = false;
        Iterator iterator = genericList.getEnumerator();
        try {
            while (true) {
                if (!iterator.hasNext()) {
                    return false;
                }
                LayerResource next = (LayerResource) iterator.next();
                if (TypeUtils.is(next, VectorPathResource.class)) {
                    hasVectorPath = true;
                }
                if (TypeUtils.is(next, StrokeResource.class)) {
                    hasStroke = true;
                }
                if (TypeUtils.is(next, StrokeStyleResource.class)) {
                    hasStrokeStyle = true;
                }
                if (hasVectorPath && hasStrokeStyle && hasStroke) {
                    return true;
                }
            }
        } finally {
            if (TypeUtils.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
