/*
 * Recognises a tagged layer resource by its 8-byte signature and key, then parses it into a
 * LayerEffects object. read seeks to fixed offsets from the container's start: 8 for the length,
 * and 12 for the body, whose version fields it checks. Depending on directRead, the descriptor
 * items are parsed either straight from the container or from an in-memory copy of the block.
 * Either way the whole raw block is attached to the result, and the container is left just past
 * it.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources;

import java.io.ByteArrayOutputStream;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.blending.BlendModeReader;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.gradient.LayerEffectFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ResourceHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.LayerEffects;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ResourceName;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.TaggedBlockReader;
import com.belvovio.metadata.internal.rle.PsdIoHelper;
import com.belvovio.metadata.internal.serialization.records.ByteArrayRecord;
import com.belvovio.metadata.internal.serialization.records.CompositeItem;
import com.belvovio.metadata.internal.serialization.records.DescriptorEntry;
import com.belvovio.metadata.internal.serialization.records.DoubleItem;
import com.belvovio.metadata.internal.serialization.records.DoubleValueRecord;
import com.belvovio.metadata.internal.serialization.records.RawRecord;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;

public class LayerEffectsHandler implements ResourceHandler {
    /**
     * When true, read parses descriptors from the caller's container; when false, it parses them
     * from a MemoryStream over the copied block bytes.
     */
    private boolean directRead = true;
    /**
     * A channel's position in this table picks its colour in readLayerInfo: 0 is red, 1 is green,
     * 2 is blue.
     */
    public static final KeywordTable channelNames = new KeywordTable("Rd  ", "Grn ", "Bl  ");

    public boolean getDirectRead() {
        return directRead;
    }

    public void setDirectRead(boolean value) {
        directRead = value;
    }

    @Override
    public boolean matches(StreamContainer streamContainer, int resourceId) {
        boolean result = false;
        // matches consumes 8 bytes from the current position, and a short read yields false rather
        // than an exception.
        byte[] buffer = new byte[8];
        if (streamContainer.read(buffer) == buffer.length) {
            int signature = ByteConverter.readInt32(buffer, 0);
            int type = ByteConverter.readInt32(buffer, 4);
            // '8BIM' signature followed by the 'lfx2' key
            result = signature == 943868237 && 1818654770 == type;
        }
        return result;
    }

    @Override
    public ImageResource read(StreamContainer streamContainer, int resourceId) {
        // The seek is absolute: signature and key occupy bytes 0 to 7, so the 4-byte length sits
        // at 8 and the block body starts at 12.
        streamContainer.seek(8, 0);
        int blockLen = ByteConverter.readInt32(PsdIoHelper.readBytes(streamContainer, 4), 0);
        // startPosition is 12 here; the whole block is copied first so it can be stored as raw
        // data and parsed from memory when directRead is false.
        long startPosition = streamContainer.getPosition();
        byte[] rawData = readBlock(streamContainer, blockLen);
        // Rewind to the body start, because the raw copy above already consumed the fields about
        // to be parsed.
        streamContainer.seek(12, 0);

        // The body must open with an effects version of 0, then a descriptor version of 16; either
        // mismatch aborts the read.
        if (ByteConverter.readInt32(PsdIoHelper.readBytes(streamContainer, 4), 0) != 0) {
            throw new PsdImageException("Wrong effects version specified for lfx2 resource");
        }

        if (ByteConverter.readInt32(PsdIoHelper.readBytes(streamContainer, 4), 0) != 16) {
            throw new PsdImageException("Wrong descriptor version specified for lfx2 resource");
        }

        // The one-element arrays below serve as out-parameters for readLayerInfo, which never
        // replaces info[0], so result keeps pointing at this same instance.
        LayerEffects result = new LayerEffects();
        String layerInfoLayerName = null;
        ResourceName layerInfoId = null;
        LayerEffects layerInfoResult = result;

        // After the two version checks the container sits at offset 20, where the descriptor's
        // name begins.
        if (directRead) {
            String[] arrLayerInfoLayerName = {layerInfoLayerName};
            ResourceName[] arrLayerInfoId = {layerInfoId};
            LayerEffects[] arrLayerInfoResult = {layerInfoResult};
            readLayerInfo(streamContainer, arrLayerInfoLayerName, arrLayerInfoId, arrLayerInfoResult);
            layerInfoLayerName = arrLayerInfoLayerName[0];
            layerInfoId = arrLayerInfoId[0];
            layerInfoResult = arrLayerInfoResult[0];
        } else {
            // Offset 8 inside rawData equals container offset 20, skipping the same two version
            // fields.
            MemoryStream blockContainer = new MemoryStream(rawData);
            try {
                StreamContainer blockStreamContainer = new StreamContainer(blockContainer, true);
                try {
                    blockStreamContainer.seek(8, 0);
                    String[] arrLayerInfoLayerName = {layerInfoLayerName};
                    ResourceName[] arrLayerInfoId = {layerInfoId};
                    LayerEffects[] arrLayerInfoResult = {layerInfoResult};
                    readLayerInfo(blockStreamContainer, arrLayerInfoLayerName, arrLayerInfoId, arrLayerInfoResult);
                    layerInfoLayerName = arrLayerInfoLayerName[0];
                    layerInfoId = arrLayerInfoId[0];
                    layerInfoResult = arrLayerInfoResult[0];
                } finally {
                    blockStreamContainer.close();
                }
            } finally {
                blockContainer.dispose();
            }
        }

        result = layerInfoResult;
        // The absolute seek to 12 + blockLen puts the caller after this block whichever path ran,
        // however far parsing moved.
        layerInfoResult.setData(rawData);
        streamContainer.seek((startPosition + rawData.length), 0);

        return result;
    }

    /**
     * Reads a UTF-16 name, a length-prefixed class id, and a 4-byte count of tagged items. Each
     * item is added to info[0] and passed to LayerEffectFactory. Composite items are also scanned
     * for 'BlnM', 'Opct' and 'Clr '. When an item comes back null, its key and type code are
     * parsed inline, and 'Objc' recurses into the same info[0].
     */
    private static void readLayerInfo(StreamContainer streamContainer, String[] layerName, ResourceName[] id, LayerEffects[] info) {
        layerName[0] = PsdIoHelper.readUtf16BlockSwapped(streamContainer);
        id[0] = new ResourceName(PsdIoHelper.readLengthPrefixedBlock(streamContainer));
        int itemsCount = ByteConverter.readInt32(PsdIoHelper.readBytes(streamContainer, 4), 0);
        for (int i = 0; i < itemsCount; i++) {
            DescriptorItem item = TaggedBlockReader.read(streamContainer.getInnerStream());
            info[0].addDescriptor(item);
            LayerEffectFactory.populate(item, info[0]);

            if (TypeConverter.isInstanceOf(item, CompositeItem.class)) {
                CompositeItem composite = (CompositeItem) item;
                // counter restarts for each composite item, and setEnabled runs per composite, so
                // the last composite in the list decides the enabled flag.
                int counter = 0;
                for (DescriptorItem entry : composite.getItems()) {
                    if (TypeConverter.isInstanceOf(entry, DescriptorEntry.class)) {
                        DescriptorEntry dd = (DescriptorEntry) entry;
                        if (StringHelper.equalsValue(dd.getKey().getName(), "BlnM")) {
                            info[0].blend(BlendModeReader.read(dd));
                            counter++;
                        }
                    }

                    if (TypeConverter.isInstanceOf(entry, DoubleValueRecord.class)) {
                        DoubleValueRecord doubleEntry = (DoubleValueRecord) entry;
                        if (StringHelper.equalsValue(doubleEntry.getKey().getName(), "Opct")) {
                            // Opacity is kept as a fraction; an 'Opct' value of 75 becomes 0.75.
                            info[0].setOpacity(doubleEntry.getValue() / 100.0);
                            counter++;
                        }
                    }

                    if (TypeConverter.isInstanceOf(entry, CompositeItem.class)) {
                        CompositeItem compEntry = (CompositeItem) entry;
                        if (StringHelper.equalsValue(compEntry.getKey().getName(), "Clr ")) {
                            // -1 marks a channel not yet seen. The colour is set only when all
                            // three appear, with alpha 255; Rd 255, Grn 128, Bl 0 gives ARGB (255,
                            // 255, 128, 0).
                            int r = -1, g = -1, b = -1;
                            for (DescriptorItem channelEntry : compEntry.getItems()) {
                                if (TypeConverter.isInstanceOf(channelEntry, DoubleItem.class)) {
                                    DoubleItem channelValue = (DoubleItem) channelEntry;
                                    switch (channelNames.indexOf(channelValue.getKey().getName())) {
                                        case 0:
                                            r = TypeConverter.toInt32(channelValue.getValue());
                                            break;
                                        case 1:
                                            g = TypeConverter.toInt32(channelValue.getValue());
                                            break;
                                        case 2:
                                            b = TypeConverter.toInt32(channelValue.getValue());
                                            break;
                                    }
                                }
                            }

                            if (r != -1 && g != -1 && b != -1) {
                                info[0].setColor(Color.fromArgb(255, r, g, b));
                                counter++;
                            }
                        }
                    }
                }

                // Enabled only when blend mode, opacity and color were all found
                info[0].setEnabled(counter == 3);
            }

            if (item == null) {
                ResourceName id2 = new ResourceName(PsdIoHelper.readLengthPrefixedBlock(streamContainer));
                int someSignature = ByteConverter.readInt32(PsdIoHelper.readBytes(streamContainer, 4), 0);
                // Raw data: a 4-byte length followed by that many bytes.
                if (someSignature == 1952740449) { // 'tdta'
                    int blockLen = ByteConverter.readInt32(PsdIoHelper.readBytes(streamContainer, 4), 0);
                    byte[] blockBytes = readBlock(streamContainer, blockLen);
                    new ByteArrayRecord(id2).setData(blockBytes);
                } else if (someSignature == 1331849827) { // 'Objc'
                    // Nested object: the name and id go to throwaway holders, while its items go
                    // to the same info array.
                    readLayerInfo(streamContainer, new String[]{null}, new ResourceName[]{null}, info);
                } else if (someSignature == 1651470188) { // 'bool'
                    new RawRecord(id2, someSignature).setData(PsdIoHelper.readBytes(streamContainer, 1));
                } else {
                    new RawRecord(id2, someSignature);
                }
            }
        }
    }

    /**
     * Copies exactly length bytes in pieces of at most 81920 bytes, so a large declared length
     * does not allocate one big buffer up front. A negative length throws PsdImageException, as
     * does a read of 0 or fewer bytes before the block is done. A length of 0 returns an empty
     * array.
     */
    private static byte[] readBlock(StreamContainer streamContainer, int length) {
        if (length < 0) {
            throw new PsdImageException("Invalid block length.");
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream(Math.min(length, 81920));
        byte[] chunk = new byte[Math.min(length, 81920)];
        int remaining = length;
        while (remaining > 0) {
            // The last piece gets an exact-size array so nothing past the block end is read; a
            // length of 100000 is read as 81920 then 18080.
            byte[] part = remaining < chunk.length ? new byte[remaining] : chunk;
            int count = streamContainer.read(part);
            if (count <= 0) {
                throw new PsdImageException("Unexpected end of block data.");
            }
            output.write(part, 0, count);
            remaining -= count;
        }
        return output.toByteArray();
    }
}
