/*
 * Parses a layer resource that holds a sequence of linked-file data sources, while subclasses
 * decide which signatures match, which entry types are allowed and how the results are wrapped.
 * hasValidHeader checks the first 8 bytes. readLinkResources then seeks from the start, reads the
 * length field and calls readLinkResource for each padded entry until at most 4 bytes remain. Each
 * entry holds a header, an optional descriptor and type-specific data, and its version number
 * decides which trailing fields exist. The stream position is the only shared state, so every read
 * depends on the ones before it.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.linkresources;

import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.bundled.imaging.psd.coreexceptions.imageformats.PsdException;
import com.belvovio.metadata.internal.bundled.imaging.psd.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.bundled.imaging.psd.fileformats.psd.layers.ResourceReader;
import com.belvovio.metadata.internal.bundled.imaging.psd.fileformats.psd.layers.layerresources.Bitstream;
import com.belvovio.metadata.internal.bundled.imaging.psd.fileformats.psd.layers.layerresources.DescriptorKey;
import com.belvovio.metadata.internal.bundled.imaging.psd.fileformats.psd.layers.layerresources.linkresources.DataLinkResource;
import com.belvovio.metadata.internal.bundled.imaging.psd.fileformats.psd.layers.layerresources.linkresources.FileLinkResource;
import com.belvovio.metadata.internal.bundled.imaging.psd.fileformats.psd.layers.layerresources.linkresources.LinkResource;
import com.belvovio.metadata.internal.bundled.imaging.psd.fileformats.psd.layers.layerresources.linkresources.LinkResourceCollection;
import com.belvovio.metadata.internal.bundled.imaging.psd.fileformats.psd.layers.layerresources.linkresources.LinkType;
import com.belvovio.metadata.internal.bundled.imaging.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ArrayWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.codecs.ByteUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.DateTime;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Descriptor;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.bundled.imaging.psd.internal.textlayer.TextLayerUtils;
import com.belvovio.metadata.internal.bundled.imaging.psd.internal.types.TypeUtils;
import com.belvovio.metadata.internal.bundled.imaging.psd.system.EnumHelper;
import com.belvovio.metadata.internal.bundled.imaging.psd.system.EnumNames;
import com.belvovio.metadata.internal.bundled.imaging.psd.system.collections.Generic.GenericList;

public abstract class LinkResourceReader implements ResourceReader {

    /**
     * Consumes up to 8 bytes and returns false on a short read. The position is not restored, and
     * readLinkResources does not rely on it because it seeks to an absolute offset.
     */
    @Override
    public final boolean hasValidHeader(RandomAccessStream stream, int sizeFieldSize) {
        boolean result = false;
        byte[] header = new byte[8];
        if (stream.read(header) == 8) {
            int type = ArrayWriter.readInt(header, 0);
            int code = ArrayWriter.readInt(header, 4);
            result = this.matchesType(type, code);
        }
        return result;
    }

    /**
     * Receives the first two 4-byte ints of the header, and subclasses compare them with fixed
     * codes.
     */
    abstract boolean matchesType(int type, int code);

    @Override
    public final LayerResource readLinkResources(RandomAccessStream stream, int sizeFieldSize) {
        // skip the 8-byte signature and key, seeking from the beginning
        stream.seek(8L, 0);
        // The data begins right after the length field, at 8 + 4 * sizeFieldSize. With
        // sizeFieldSize 1 that is offset 12, and the block ends at 12 + length.
        long length = ByteUtils.readLengthField(stream, sizeFieldSize);
        // A zero length returns the subclass's empty collection without reading any entry.
        if (length == 0)
        {
            return emptyResource();
        }
        else
        {
            long dataStart = 8 + 4 * sizeFieldSize;
            long dataEnd = dataStart + length;

            GenericList<LinkResource> list = new GenericList<LinkResource>();

            // As a do-while, this reads at least one entry whenever the length is non-zero.
            // Looping stops once 4 or fewer bytes remain before dataEnd, so such a tail is treated
            // as padding.
            do
            {
                // the reader advances the offset past the padded data source
                long[] offset = { dataStart };
                // The one-element array lets readLinkResource hand back the entry's end offset
                // alongside the resource it returns.
                LinkResource resource = readLinkResource(stream, offset);
                dataStart = offset[0];
                list.addItem(resource);
                // If the parser stopped short of the entry end, for example on a short entry or
                // one with unread trailing bytes, this jumps forward. A parser that overran is not
                // moved back.
                if (dataStart - stream.getPosition() > 0) stream.seek(dataStart, 0);
            } while ((dataEnd - stream.getPosition() > 4));

            // Leaves the stream exactly at the block end, wherever the last entry finished.
            stream.seek(dataEnd, 0);
            return wrapResources(list.toArray(new LinkResource[0]));
        }
    }

    /**
     * Reads one data source from the current position and adds its total padded size to
     * dataStart[0]. For example, a length of 100 at offset 12 moves dataStart[0] to 12 + 100 + 8 +
     * paddedLength(100).
     */
    public final LinkResource readLinkResource(RandomAccessStream stream, long[] dataStart)
    {
        long dataLength = ArrayWriter.readLong(ByteUtils.readBytes(stream, 8), 0);
        // The offset is advanced before validation, so the caller's array is updated even when the
        // check below throws.
        dataStart[0] += dataLength + 8 + TextLayerUtils.paddedLength(dataLength);
        if (dataLength < 10)
        {
            throw new PsdException("Wrong link data source length");
        }

        LinkResource resource = readLinkHeader(stream);
        // This size is read for every type, but it is checked and used only for liFD content.
        long anchorDataLength = ArrayWriter.readLong(ByteUtils.readBytes(stream, 8), 0);
        // An entry that ends right after that field has no descriptor or type data, and the
        // resource keeps only its header values.
        if (stream.getPosition() < dataStart[0])
        {
            boolean hasDescriptor = stream.readByte() != 0;
            if (hasDescriptor) readLinkDescriptors(stream, resource);

            switch (resource.getType())
            {
                case 1: // liFD
                    // The content size must fit in what remains of the entry; a negative or
                    // oversized value throws before any content is read.
                    if (anchorDataLength < 0 || anchorDataLength > dataStart[0] - stream.getPosition())
                    {
                        throw new PsdException("Wrong link data length");
                    }
                    // The casts rely on createResource returning a FileLinkResource for liFD and a
                    // DataLinkResource for liFE, as the subclasses here do.
                    readFileLinkData(stream, anchorDataLength, (FileLinkResource)resource);
                    break;

                case 2: // liFE
                    readExtendedLinkData(stream, (DataLinkResource)resource);
                    break;

                case 3: // liFA: the 8-byte field is read and skipped
                    ArrayWriter.readLong(ByteUtils.readBytes(stream, 8), 0);
                    break;

                default:
                    // Reached only if the LinkType parse yields some other value, which the
                    // message names through EnumHelper.
                    throw new ArgumentException("type", StringFormatter.format("Unexpected value '{0}': only liFD, liFE, liFA are supported ", EnumHelper.toString(LinkType.class, resource.getType())));
            }
        }

        return resource;
    }

    /**
     * Reads exactly dataLength content bytes, then the trailing fields that the version allows.
     */
    private static void readFileLinkData(RandomAccessStream stream, long dataLength, FileLinkResource resource)
    {
        resource.setContent(ByteUtils.readBytes(stream, dataLength));
        readLinkFields(stream, resource);
    }

    /**
     * Reads a second descriptor unconditionally. For version 3 and above it then reads a 16-byte
     * date: a 4-byte year, one byte each for month, day, hours and minutes, and an 8-byte double
     * of seconds.
     */
    private static void readExtendedLinkData(RandomAccessStream stream, DataLinkResource resource)
    {
        int version = resource.getVersion();
        readLinkDescriptors(stream, resource);

        if (version >= 3)
        {
            byte[] timeStamp = ByteUtils.readBytes(stream, 16);
            int year = ArrayWriter.readInt(timeStamp, 0);
            int month = timeStamp[0 + 4] & 0xFF;
            int day = timeStamp[0 + 5] & 0xFF;
            int hours = timeStamp[0 + 6] & 0xFF;
            int minutes = timeStamp[0 + 7] & 0xFF;
            double seconds = ArrayWriter.readDouble(timeStamp, 0 + 8);

            int secondsUntil = TypeUtils.toInt(seconds);

            // The fraction becomes milliseconds; for example, if toInt gives 12 for 12.3456,
            // millis is round(345.6) = 346.
            int millis = TypeUtils.toInt(MathUtil.round((seconds - (double)secondsUntil) * 1000));

            // A zero year skips building the date entirely.
            if (year != 0)
            {
                DateTime timeFromComponents = new DateTime(year, month, day, hours, minutes, secondsUntil, millis);
                timeFromComponents.applyTimestamp(resource.getTimestamp());
            }
        }
        // This 8-byte field is read for every version, after the optional date block.
        resource.setTimestamp(ArrayWriter.readLong(ByteUtils.readBytes(stream, 8), 0));

        readLinkFields(stream, resource);
    }

    /**
     * Each version adds one field on top of the earlier ones: an owner string from 5, a double
     * from 6 and a flag byte from 7. Older versions read nothing here.
     */
    private static void readLinkFields(RandomAccessStream stream, LinkResource resource)
    {
        int version = resource.getVersion();
        if (version >= 5)
        {
            resource.setOwner(StringFormatter.trimEnd(ByteUtils.readUnicodeString(stream), new char[]{ 0 }));
        }

        if (version >= 6)
        {
            resource.setTime(ArrayWriter.readDouble(ByteUtils.readBytes(stream, 8), 0));
        }
        if (version >= 7)
        {
            // Only the byte value 1 counts as true.
            resource.setFlag(stream.readByte() == 1);
        }
    }

    /**
     * Consumes four bytes and requires the value 16; anything else aborts the entry.
     */
    private static void checkDescriptorVersion(RandomAccessStream stream)
    {
        int descriptorVersion = ArrayWriter.readInt(ByteUtils.readBytes(stream, 4), 0);
        if (descriptorVersion != 0x10)
        {
            throw new PsdException("Wrong descriptor version specified for the link resource");
        }
    }

    /**
     * Keys are appended, so an liFE entry that has both descriptors collects keys from both on the
     * same resource.
     */
    private static void readLinkDescriptors(RandomAccessStream stream, LinkResource resource)
    {
        checkDescriptorVersion(stream);

        // the descriptor name and class id are read but not kept
        ByteUtils.readUnicodeString(stream);

        // The DescriptorKey is built only so that its block is consumed from the stream.
        new DescriptorKey(ByteUtils.readBlock(stream));
        int count = ArrayWriter.readInt(ByteUtils.readBytes(stream, 4), 0);
        // A zero or negative count reads no keys.
        for (int i = 0; i < count; i++)
        {
            resource.addKey(Bitstream.readKey(stream.getStream()));
        }
    }

    /**
     * Reads the 8-byte type tag and version, a Pascal file name, a Unicode name and an 8-byte file
     * type and creator pair. It then lets the subclass build or reject the resource.
     */
    private LinkResource readLinkHeader(RandomAccessStream stream)
    {
        byte[] header = ByteUtils.readBytes(stream, 8);
        String typeString = ByteUtils.getAsciiString(header, 0, 4);
        int version = ArrayWriter.readInt(header, 4);

        int type;
        try
        {
            type = (int) EnumNames.parse(TypeUtils.getTypeOf(LinkType.class), typeString, false);
        }
        catch (RuntimeException e)
        {
            // Any parse failure is rethrown as a PsdException naming the raw four-character tag.
            throw new PsdException(StringFormatter.format("Unexpected value '{0}': only liFD, liFE, liFA are supported ", typeString), e);
        }

        String fileName = ByteUtils.readPascalString(stream);
        Descriptor fileDescriptor = new Descriptor(fileName);
        String name = StringFormatter.trimEnd(ByteUtils.readUnicodeString(stream), new char[]{0});

        byte[] fourBytes = ByteUtils.readBytes(stream, 8);
        // Trailing NULs are trimmed, so a zero-padded code becomes a shorter string.
        String fileType = StringFormatter.trimEnd(ByteUtils.getAsciiString(fourBytes, 0, 4), new char[]{0});
        String fileCreator = StringFormatter.trimEnd(ByteUtils.getAsciiString(fourBytes, 4, 4), new char[]{0});

        return createResource(type, version, fileDescriptor.getKey(), name, fileType, fileCreator);
    }

    /**
     * Must return a resource whose class fits the type-specific cast in readLinkResource, or throw
     * to reject the type.
     */
    abstract LinkResource createResource(int type, int version, Descriptor fileKey, String name, String fileType, String fileCreator);

    abstract LinkResourceCollection emptyResource();

    /**
     * Receives the entries in stream order.
     */
    abstract LinkResourceCollection wrapResources(LinkResource[] resources);
}
