/*
 * Parses a layer-effects resource into a LayerEffects object. matches checks the eight-byte
 * header. read takes the body size at offset 8, copies the whole body as raw data, checks the two
 * version fields and then walks the descriptor with readEffects. The walk runs on the caller's
 * stream or, when directParse is false, on an in-memory copy of the body positioned at the same
 * field. Each top-level item is stored and passed to the effect factory, and object items are also
 * scanned for blend mode, opacity and RGB colour. Either way the stream is left just past the
 * body.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ImageOpener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.LayerStyleMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerEffects;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2.LayerEffectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.BinaryDataBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.DoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.EnumDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.IntDoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.RawBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imageerrors.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.imagecore.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.io.MemoryStream;

/**
 * One reader instance holds its own directParse flag, and read checks it on every call, so a
 * change affects only later reads.
 */
public class Lfx2ResourceReader implements ImageOpener {
    /**
     * True walks the descriptor on the caller's stream. False walks a MemoryStream built from the
     * raw body bytes. Both paths fill the same fields.
     */
    private boolean directParse = true;
    /**
     * The order is significant: readEffects sends indexes 0, 1 and 2 of this table to the red,
     * green and blue arguments of Color.fromArgb. Any other lookup result falls to the switch's
     * default case and is ignored.
     */
    public static final KeywordTable channelNames = new KeywordTable(new String[] { "Rd  ", "Grn ", "Bl  " });

    public boolean getDirectParse() {
        return this.directParse;
    }

    public void setDirectParse(boolean directParse) {
        this.directParse = directParse;
    }

    @Override
    public boolean matches(DataStream stream, int options) {
        byte[] headerBytes = new byte[8];
        boolean result = false;
        // A short read, for example on a stream with fewer than eight bytes left, gives false
        // instead of throwing.
        if (stream.read(headerBytes) == 8) {
            // resource signature followed by the resource key
            final int signature = BigEndianConverter.readInt32(headerBytes, 0);
            final int lfx2 = BigEndianConverter.readInt32(headerBytes, 4);
            result = (signature == 0x3842494D) && (lfx2 == 0x6C667832);
        }
        return result;
    }

    @Override
    public ResourceBlock read(DataStream stream, int options) {
        // Bytes 0 to 7 are the header that matches checked. The big-endian 32-bit body size
        // follows them.
        stream.seek(0x0008, 0);
        int size = BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4), 0);
        // This is offset 12, the start of the body. The final seek adds rawData.length to it to
        // land just past the resource.
        long keepPosition = stream.getPosition();
        // The whole body is copied before parsing, so setRawData keeps every byte whichever path
        // parses it. A negative size or a truncated stream throws here.
        byte[] rawData = readBlock(stream, size);
        // Rewinds to the body start (8 header bytes plus 4 size bytes) so the same bytes can be
        // read field by field.
        stream.seek(0x000c, 0);

        final int version = BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4), 0);
        // Only effects version 0 is accepted. Any other value aborts the read before any
        // descriptor data is touched.
        if (version != 0) {
            throw new ImageFormatException("Wrong effects version specified for lfx2 resource");
        }

        final int descVersion = BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4), 0);
        if (descVersion != 16) {
            throw new ImageFormatException("Wrong descriptor version specified for lfx2 resource");
        }

        // One-element arrays act as out parameters, so readEffects can return its results through
        // the holders.
        final String[] layerName = new String[] { null };
        final ClassIdentifier[] nativeRootClass = new ClassIdentifier[] { null };
        final LayerEffects[] layerEffects = new LayerEffects[] { new LayerEffects() };
        LayerEffects effects = null;

        if (this.directParse) {
            readEffects(stream, layerName, nativeRootClass, layerEffects);
            effects = layerEffects[0];
        } else {
            // parse a copy of the raw resource data instead of the source stream
            MemoryStream stream2 = new MemoryStream(rawData);
            try {
                DataStream stream3 = new DataStream(stream2, true);
                try {
                    stream3.seek(0x0008, 0);
                    readEffects(stream3, layerName, nativeRootClass, layerEffects);
                    effects = layerEffects[0];
                } finally {
                    // The DataStream wrapper is closed before the MemoryStream is disposed. Each
                    // sits in its own finally block, so both run even if readEffects throws.
                    stream3.close();
                }
            } finally {
                stream2.dispose();
            }
        }

        // Both branches assign effects before this point, so it is not null here.
        effects.setRawData(rawData);
        // For example, a size of 100 gives 12 + 100 = 112, however far readEffects actually read.
        stream.seek(keepPosition + rawData.length, 0);
        return effects;
    }

    /**
     * Reads a descriptor in this order: a length-prefixed UTF-16 name, a class identifier and a
     * big-endian item count, then that many keyed items. Items are built from their key by
     * DescriptorFactory and all go into the single LayerEffects held in layerEffects[0]. For a key
     * the factory returns null for, the method reads more fields itself and may recurse into a
     * nested descriptor.
     */
    private static void readEffects(DataStream stream, String[] layerName, ClassIdentifier[] nativeRootClass,
            LayerEffects[] layerEffects) {
        layerName[0] = StreamStringHelper.readLengthPrefixedUtf16(stream);
        nativeRootClass[0] = new ClassIdentifier(StreamStringHelper.readLengthPrefixedBytes(stream));
        // A count of zero or less skips the loop, which leaves the effects without descriptors.
        final int count = BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4), 0);
        for (int iDescItem = 0; iDescItem < count; iDescItem++) {
            String key = stream.readKey();
            DescriptorItem item = DescriptorFactory.create(key);
            layerEffects[0].addDescriptor(item);
            // The item is registered before the factory sees it, so the factory can rely on it
            // already being in the effects object.
            LayerEffectFactory.createLayerEffect(item, layerEffects[0]);
            if (ValueConverter.isInstanceOf(item, ObjectBlock.class)) {
                ObjectBlock desc = (ObjectBlock) item;
                // kn counts the blend mode, opacity and colour matches found inside this object
                // item. It restarts at zero for each object item.
                int kn = 0;
                for (DescriptorItem iKn : desc.getItems()) {
                    if (ValueConverter.isInstanceOf(iKn, EnumDescriptor.class)) {
                        EnumDescriptor knEn = (EnumDescriptor) iKn;
                        if (StringHelper.equalsNullSafe((knEn.getTypeId().getClassName()), ("BlnM"))) {
                            layerEffects[0].setBlendMode(LayerStyleMapper.toBlendModeCode(knEn));
                            kn++;
                        }
                    }

                    if (iKn instanceof IntDoubleBlock) {
                        IntDoubleBlock knDouble = (IntDoubleBlock) iKn;
                        if (StringHelper.equalsNullSafe((knDouble.getClassIdentifier().getClassName()), ("Opct"))) {
                            // Opacity is stored as a percentage and converted to a fraction, so 50
                            // becomes 0.5.
                            layerEffects[0].setOpacity((double) ((knDouble.getDoubleValue() / 100.0d)));
                            kn++;
                        }
                    }

                    if (iKn instanceof ObjectBlock) {
                        ObjectBlock knDblObj = (ObjectBlock) iKn;
                        if (StringHelper.equalsNullSafe((knDblObj.getClassIdentifier().getClassName()), ("Clr "))) {
                            DescriptorItem[] colorParts = knDblObj.getItems();
                            // -1 means the channel has not been seen yet. Each channel that is
                            // found overwrites its sentinel with the converted value.
                            int color = -1;
                            int color2 = -1;
                            int color3 = -1;
                            for (DescriptorItem jDes : colorParts) {
                                if (ValueConverter.isInstanceOf(jDes, DoubleBlock.class)) {
                                    DoubleBlock colorPart = (DoubleBlock) jDes;
                                    switch (channelNames.indexOf(colorPart.getClassIdentifier().getClassName())) {
                                        case 0:
                                            color = ValueConverter.doubleToInt(colorPart.getValue());
                                            break;
                                        case 1:
                                            color2 = ValueConverter.doubleToInt(colorPart.getValue());
                                            break;
                                        case 2:
                                            color3 = ValueConverter.doubleToInt(colorPart.getValue());
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }

                            // The colour is set only if all three channels were found. For
                            // example, Rd 255, Grn 128 and Bl 0 give Color.fromArgb(255, 255, 128,
                            // 0), with alpha always fully opaque.
                            if (color != -1 && color2 != -1 && color3 != -1) {
                                layerEffects[0].setBlendColor(Color.fromArgb(255, color, color2, color3));
                                kn++;
                            }

                        }
                    }
                }

                // enabled only when blend mode, opacity and color were all found
                layerEffects[0].setEnabled((kn == 3));
            }

            // A null item means the key was not one the factory builds. The method then reads a
            // class identifier and a four-byte type key itself.
            if (item == null) {
                ClassIdentifier resName = new ClassIdentifier(StreamStringHelper.readLengthPrefixedBytes(stream));
                int descKey = BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4), 0);
                // Three type keys are handled: one reads a length-prefixed byte block, one reads a
                // nested descriptor, and one reads a single byte. Any other key reads nothing
                // more.
                if (descKey == 0x74646174) {
                    BinaryDataBlock block = new BinaryDataBlock(resName);
                    int totalLength = BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4), 0);
                    block.setData(readBlock(stream, totalLength));
                } else if (descKey == 0x4f626a63) {
                    // The nested call gets fresh name and class holders, so the outer values are
                    // not overwritten. It shares layerEffects, so nested items land in the same
                    // effects object.
                    readEffects(stream, new String[] { null }, new ClassIdentifier[] { null }, layerEffects);
                } else if (descKey == 0x626F6F6C) {
                    RawBlock block = new RawBlock(resName, descKey);
                    block.setData(StreamStringHelper.readBytes(stream, 1));
                }
            }
        }
    }

    /**
     * Reads exactly length bytes in pieces of at most 64 KiB, so a large declared length does not
     * allocate its full size before any data arrives. A negative length throws, and zero returns
     * an empty array. For example, 150000 is read as 65536, 65536 and 18928 bytes, with more reads
     * if the stream returns less. A read that returns zero or less throws, so a truncated stream
     * never yields a short array.
     */
    private static byte[] readBlock(DataStream stream, long length) {
        if (length < 0) {
            throw new ImageFormatException("Wrong block length specified for lfx2 resource");
        }
        final int chunkSize = 65536;
        // The initial capacity is capped at one chunk. The buffer grows only as bytes are actually
        // written.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream((int) Math.min(length, chunkSize));
        long remaining = length;
        while (remaining > 0) {
            byte[] buffer = new byte[(int) Math.min(remaining, chunkSize)];
            int n = stream.read(buffer);
            if (n <= 0) {
                throw new ImageFormatException("Unexpected end of lfx2 resource data");
            }
            out.write(buffer, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
}
