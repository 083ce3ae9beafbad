/*
 * Shared reader for link resources. Subclasses decide which header matches, build each link object
 * and wrap the finished list. read takes a versioned length from offset 8 and calls readLinkItem
 * until at most 4 bytes of the block remain, then seeks to the block end. Each item has an 8-byte
 * length, a header, a second length and, if still inside the item, optional descriptor data plus a
 * type-specific tail.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources;

import java.io.ByteArrayOutputStream;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.ByteBuffer2;
import com.belvovio.metadata.internal.arrays.ColorTable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ResourceHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.LinkResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.LinkResourceResult;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.LinkType;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.PaddingHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.PsdEmbeddedFileLink;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.PsdExternalFileLink;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ResourceName;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.TaggedBlockReader;
import com.belvovio.metadata.internal.rle.PsdIoHelper;
import com.belvovio.metadata.internal.c.a.cd.system.Enum;
import com.belvovio.metadata.internal.c.a.cd.system.EnumExtensions;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public abstract class LinkedLayerHandler implements ResourceHandler {
    /**
     * Width of the leading signature and key; readLinkItem also adds it to cover each item's own
     * 8-byte length field.
     */
    private static final int headerSize = 8;

    @Override
    public final boolean matches(StreamContainer streamContainer, int resourceId) {
        boolean result = false;
        byte[] buffer = new byte[8];
        if (streamContainer.read(buffer) == buffer.length) {
            // Signature and version go to the subclass, which alone decides whether this header is
            // accepted.
            result = matchesVersion(ByteConverter.readInt32(buffer, 0), ByteConverter.readInt32(buffer, 4));
        }

        return result;
    }

    @Override
    public final ImageResource read(StreamContainer streamContainer, int resourceId) {
        streamContainer.seek(8, 0);
        long blockLen = PsdIoHelper.readVersionedLength(streamContainer, resourceId);
        if (blockLen == 0) {
            return createEmptyResource();
        }

        // Items start after the header and length field: resourceId 1 gives 8 + 4 = 12, resourceId
        // 2 gives 16.
        long position = headerSize + 4 * resourceId;
        long endOffset = position + blockLen;
        List<LinkResource> list = new List<LinkResource>();

        // The loop runs at least once. readLinkItem moves position to the next item, and if
        // parsing stopped short the container is moved forward to it, never backward.
        do {
            long[] arrPosition = {position};
            LinkResource resource = readLinkItem(streamContainer, arrPosition);
            position = arrPosition[0];

            list.addItem(resource);

            // ensure we're aligned.
            if ((position - streamContainer.getPosition()) > 0) {
                streamContainer.seek(position, 0);
            }
        } while ((endOffset - streamContainer.getPosition()) > 4);

        // Skip possible padding if only 32 bits left.
        streamContainer.seek(endOffset, 0);
        return createResource(list.toArray(new LinkResource[0]));
    }

    /**
     * position[0] advances before validation by the 8-byte length field, the item length and its
     * padding; length 30 at position 12 gives 50 plus padding. Lengths below 10 throw. The body
     * after the second length is parsed only while the container is still before that new
     * position.
     */
    public final LinkResource readLinkItem(StreamContainer streamContainer, long[] position) {
        long dataLength = ByteConverter.readInt64(PsdIoHelper.readBytes(streamContainer, 8), 0);
        position[0] += headerSize + dataLength + PaddingHelper.computePadding(dataLength);
        if (dataLength < 10) {
            throw new PsdImageException("Wrong link data source length");
        }

        LinkResource result = readLinkHeader(streamContainer);
        long dataLength2 = ByteConverter.readInt64(PsdIoHelper.readBytes(streamContainer, 8), 0);
        if (streamContainer.getPosition() < position[0]) {
            // A nonzero flag byte means a descriptor block precedes the type-specific data.
            boolean hasFileFormat = streamContainer.readByte() != 0;
            if (hasFileFormat) {
                readLinkFiles(streamContainer, result);
            }

            // Type 3 carries a single 8-byte value that is read and not kept; any type other than
            // 1, 2 or 3 throws.
            int type = result.getType();
            switch (type) {
                case 1:
                    readLinkData(streamContainer, dataLength2, (PsdEmbeddedFileLink) result);
                    break;
                case 2:
                    readLinkPath(streamContainer, (PsdExternalFileLink) result);
                    break;
                case 3:
                    ByteConverter.readInt64(PsdIoHelper.readBytes(streamContainer, 8), 0);
                    break;
                default:
                    throw new ArgumentOutOfRangeException("type",
                            StringHelper.format("Unexpected value '{0}': only liFD, liFE, liFA are supported ",
                                    new Object[]{EnumExtensions.toString(LinkType.class, type)}));
            }
        }

        return result;
    }

    abstract boolean matchesVersion(int signature, int version);

    /**
     * readLinkItem casts the result by its type, so type 1 must yield a PsdEmbeddedFileLink and
     * type 2 a PsdExternalFileLink.
     */
    abstract LinkResource createLink(int blockno, int modversion, ByteBuffer2 ID, String type, String creator, String filetype);

    abstract LinkResourceResult createEmptyResource();

    abstract LinkResourceResult createResource(LinkResource[] resources);

    private static void readLinkData(StreamContainer streamContainer, long dataLength, PsdEmbeddedFileLink link) {
        byte[] bytes = readBlock(streamContainer, dataLength);
        link.setContent(bytes);
        readLinkFields(streamContainer, link);
    }

    /**
     * Rejects lengths above Integer.MAX_VALUE as well as negative ones, since the result must fit
     * one byte array. Reads stay at most 81920 bytes each.
     */
    private static byte[] readBlock(StreamContainer streamContainer, long length) {
        if (length < 0 || length > Integer.MAX_VALUE) {
            throw new PsdImageException("Invalid block length.");
        }
        int size = (int) Math.min(length, 81920L);
        ByteArrayOutputStream output = new ByteArrayOutputStream(size);
        byte[] chunk = new byte[size];
        long remaining = length;
        while (remaining > 0) {
            byte[] part = remaining < chunk.length ? new byte[(int) remaining] : chunk;
            int count = streamContainer.read(part);
            if (count <= 0) {
                throw new PsdImageException("Unexpected end of block data.");
            }
            output.write(part, 0, count);
            remaining -= count;
        }
        return output.toByteArray();
    }

    /**
     * Reads a descriptor, then from version 3 a 16-byte date, then an 8-byte file size and the
     * version-gated fields. The date holds a 4-byte year, single bytes for month, day, hour and
     * minute, and a double of seconds; 12.3456 gives 12 s and 346 ms.
     */
    private static void readLinkPath(StreamContainer streamContainer, PsdExternalFileLink link) {
        int version = link.getVersion();
        readLinkFiles(streamContainer, link);
        if (version >= 3) {
            byte[] buffer = PsdIoHelper.readBytes(streamContainer, 16);
            int year = ByteConverter.readInt32(buffer, 0);
            int month = buffer[4] & 0xFF;
            int day = buffer[5] & 0xFF;
            int hour = buffer[6] & 0xFF;
            int minute = buffer[7] & 0xFF;
            double seconds = ByteConverter.readDouble(buffer, 8);
            int secondsInt = TypeConverter.toInt32(seconds);
            double msecs = seconds - secondsInt;
            int msecsInt = TypeConverter.toInt32(MathUtils.round(msecs * 1000.0));

            // A zero year leaves the date unset.
            if (year != 0) {
                ColorTable c2 = new ColorTable(year, month, day, hour, minute, secondsInt, msecsInt);
                link.setDate(c2.toDate());
            }
        }

        long fileSizeBytes = ByteConverter.readInt64(PsdIoHelper.readBytes(streamContainer, 8), 0);
        link.setFileSize(fileSizeBytes);
        readLinkFields(streamContainer, link);
    }

    /**
     * Element name appears from version 5, modified time from 6 and the enabled flag from 7, so a
     * version 6 link reads name and time only.
     */
    private static void readLinkFields(StreamContainer streamContainer, LinkResource link) {
        int version = link.getVersion();
        if (version >= 5) {
            link.setElementName(StringHelper.trimChars(PsdIoHelper.readUtf16BlockSwapped(streamContainer), new char[]{'\0'}));
        }

        if (version >= 6) {
            link.setModifiedTime(ByteConverter.readDouble(PsdIoHelper.readBytes(streamContainer, 8), 0));
        }

        if (version >= 7) {
            // Only a byte equal to 1 counts as enabled.
            link.setEnabled(streamContainer.readByte() == 1);
        }
    }

    private static void checkDescriptorVersion(StreamContainer streamContainer) {
        if (ByteConverter.readInt32(PsdIoHelper.readBytes(streamContainer, 4), 0) != 16) {
            throw new PsdImageException("Wrong descriptor version specified for the link resource");
        }
    }


    /**
     * Descriptor layout: version 16 check, UTF-16 name, class id, 4-byte item count and that many
     * tagged items, each added to the link.
     */
    private static void readLinkFiles(StreamContainer streamContainer, LinkResource link) {
        checkDescriptorVersion(streamContainer);
        PsdIoHelper.readUtf16BlockSwapped(streamContainer);
        byte[] arr = PsdIoHelper.readLengthPrefixedBlock(streamContainer);
        new ResourceName(arr);
        int itemsCount = ByteConverter.readInt32(PsdIoHelper.readBytes(streamContainer, 4), 0);
        for (int i = 0; i < itemsCount; i++) {
            DescriptorItem descriptor = TaggedBlockReader.readFromInputStream(streamContainer.getInnerStream().toInputStream());
            link.addDescriptor(descriptor);
        }
    }


    /**
     * Reads a 4-byte signature, which must map to a LinkType value or PsdImageException is thrown,
     * and a 4-byte version. It then reads a short ASCII id, a UTF-16 string with NUL characters
     * trimmed, and 8 bytes split into two 4-character Latin-1 codes.
     */
    private LinkResource readLinkHeader(StreamContainer streamContainer) {
        byte[] buffer = PsdIoHelper.readBytes(streamContainer, 8);
        String signature = PsdIoHelper.decodeLatin1(buffer, 0, 4);
        int version = ByteConverter.readInt32(buffer, 4);
        int linkType;
        try {
            linkType = (int) Enum.parse(TypeConverter.getTypeInfo(LinkType.class), signature, false);
        } catch (RuntimeException ex) {
            throw new PsdImageException(StringHelper.format("Unexpected value '{0}': only liFD, liFE, liFA are supported ",
                    new Object[]{signature}), ex);
        }

        String type32 = PsdIoHelper.readShortAscii(streamContainer);
        ByteBuffer2 idBytes = new ByteBuffer2(type32);
        String ID = StringHelper.trimChars(PsdIoHelper.readUtf16BlockSwapped(streamContainer), new char[]{'\0'});
        byte[] creatorAndFileType = PsdIoHelper.readBytes(streamContainer, 8);
        String fileType = StringHelper.trimChars(PsdIoHelper.decodeLatin1(creatorAndFileType, 0, 4), new char[]{'\0'});
        String creator = StringHelper.trimChars(PsdIoHelper.decodeLatin1(creatorAndFileType, 4, 4), new char[]{'\0'});

        return createLink(linkType, version, idBytes.getBuffer(), ID, fileType, creator);
    }

}
