/*
 * Base reader for link resources that hold a sequence of linked-file entries. Subclasses supply
 * the signature test and the factories for entries and collections. read takes the big-endian
 * length at offset 8 and reads entries from offset 12 until four or fewer bytes remain before the
 * resource end, then seeks to that end. Each entry has a 64-bit length, a header, a data length
 * and, if room remains, an optional file list and a type-specific body with version-gated trailing
 * fields. readLinkEntry advances a caller-held position through a one-element array, so read can
 * move to the next entry even when part of a record was not consumed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ImageOpener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.AlignmentUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DataSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DataSourceCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.EmbeddedLinkedFile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ExternalFileLink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LinkDataSourceType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imageerrors.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumHelper;

public abstract class LinkResourceReader implements ImageOpener {

    /**
     * Two big-endian 32-bit fields, which are passed as a pair to isLinkSignature.
     */
    private static final int headerLength = 8;

    @Override
    public final boolean matches(DataStream stream, int options) {
        byte[] headerBytes = new byte[headerLength];
        boolean result = false;
        if (stream.read(headerBytes) == headerLength) {
            int lnk = BigEndianConverter.readInt32(headerBytes, 0);
            int lnk2 = BigEndianConverter.readInt32(headerBytes, 0x0004);
            result = isLinkSignature(lnk, lnk2);
        }

        return result;
    }

    @Override
    public final ResourceBlock read(DataStream stream, int options) {
        stream.seek(0x0008, 0);
        int resourceLength = BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4), 0);
        //read links
        if (resourceLength == 0) {
            // A zero length returns the subclass's empty collection without reading any entry.
            return createEmptyResource();
        }

        long pos = 0x000c;
        // For example, a length of 200 puts the end at 12 + 200 = 212.
        long endResourcePos = pos + resourceLength;
        ObjectList<DataSource> result = new ObjectList<DataSource>();
        // A do-while loop, so any non-zero length reads at least one entry.
        do {
            long[] position = new long[] { pos };
            result.addItem(readLinkEntry(stream, position));
            pos = position[0];
            long skipped = pos - stream.getPosition();
            // The stream only moves forward. If an entry read past its computed end, the stream
            // stays where it is.
            if (skipped > 0) {
                stream.seek(pos, 0);
            }
        } while ((endResourcePos - stream.getPosition()) > 4);

        stream.seek(endResourcePos, 0);
        return createResource(result.toArray(new DataSource[] {}));
    }

    public final DataSource readLinkEntry(DataStream stream, long[] nextEntryPosition) {
        // The 64-bit length counts the record bytes after this field itself.
        long nextRecordLength = BigEndianConverter.readInt64(StreamStringHelper.readBytes(stream, 8), 0);

        // the next entry starts after the length field, the record and its alignment padding
        nextEntryPosition[0] += nextRecordLength + 8 + AlignmentUtils.paddingFor(nextRecordLength);
        // The caller's position is advanced before this check, so it has already moved when this
        // throws. For example, starting at 12 with a length of 100 and no padding, the next entry
        // begins at 120.
        if (nextRecordLength < 10) {
            throw new ImageFormatException("Wrong link data source length");
        }

        DataSource linkEntry = readEntryHeader(stream);
        long dataLength = BigEndianConverter.readInt64(StreamStringHelper.readBytes(stream, 8), 0);

        // If the header and data length already reach the record end, the file list and body are
        // skipped, and the entry is returned as createLinkEntry built it.
        if (stream.getPosition() < nextEntryPosition[0]) {
            boolean fileListPresent = stream.readByte() != 0;
            if (fileListPresent) {
                readFileList(stream, linkEntry);
            }

            int linkDataSourceType = linkEntry.getType();
            // The casts require createLinkEntry to return an EmbeddedLinkedFile for type 1 and an
            // ExternalFileLink for type 2. Type 3 has no body.
            switch (linkDataSourceType) {
                case 1:
                    readFileDataLink(stream, dataLength, (EmbeddedLinkedFile) linkEntry);
                    break;
                case 3:
                    break;
                case 2:
                    readAliasLink(stream, (ExternalFileLink) linkEntry);
                    break;
                default:
                    throw new ArgumentOutOfRangeException(
                            "type",
                            StringHelper.format("Unexpected value '{0}': only liFD, liFE, liFA are supported ",
                                    new Object[] {EnumHelper.getName(LinkDataSourceType.class, linkDataSourceType)})
                    );
            }
        }
        return linkEntry;
    }

    /**
     * Receives the big-endian ints from header bytes 0 to 3 and 4 to 7.
     */
    public abstract boolean
    isLinkSignature(int lnk, int lnk2);

    /**
     * Called with the parsed header fields before the body is read. The returned object's class
     * must suit the casts in readLinkEntry.
     */
    public abstract DataSource
    createLinkEntry(int dataSourceType, int version, ByteFormatter creationDate, String fileName, String fileType, String fileCreator);

    public abstract DataSourceCollection
    createEmptyResource();

    public abstract DataSourceCollection
    createResource(DataSource[] sources);

    /**
     * The data block is read first, then the trailing fields gated by the container's version.
     */
    private static void readFileDataLink(DataStream stream, long dataLength, EmbeddedLinkedFile container) {
        container.setData(readBlock(stream, dataLength));
        readOptionalFields(stream, container);
    }

    /**
     * Reads in chunks of at most 64 KiB until length bytes have arrived. A negative length or a
     * read of zero or less throws.
     */
    private static byte[] readBlock(DataStream stream, long length) {
        if (length < 0) {
            throw new ImageFormatException("Wrong link data length");
        }
        final int chunkSize = 65536;
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream((int) Math.min(length, chunkSize));
        long remaining = length;
        while (remaining > 0) {
            byte[] buffer = new byte[(int) Math.min(remaining, chunkSize)];
            int n = stream.read(buffer);
            if (n <= 0) {
                throw new ImageFormatException("Unexpected end of link data");
            }
            out.write(buffer, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    private static void readAliasLink(DataStream stream, ExternalFileLink container) {
        int version = container.getVersion();
        readFileList(stream, container);
        // From version 3 a 16-byte date follows: a 4-byte year, single bytes for month, day, hour
        // and minute, and an 8-byte double for seconds. The milliseconds come from the fractional
        // part of the seconds.
        if (version >= 3) {
            byte[] creationDateBytes = StreamStringHelper.readBytes(stream, 16);
            int year = BigEndianConverter.readInt32(creationDateBytes, 0);
            int month = creationDateBytes[0x0004] & 0xFF;
            int day = creationDateBytes[0x0005] & 0xFF;
            int hour = creationDateBytes[0x0006] & 0xFF;
            int minute = creationDateBytes[0x0007] & 0xFF;
            double seconds = BigEndianConverter.readDouble(creationDateBytes, 0x0008);
            int millisecond = ValueConverter.doubleToInt(MathUtils.round(1000
                    * (seconds - ValueConverter.doubleToInt(seconds))));
            // A year of 0 leaves the date unset, but the 16 bytes are consumed either way.
            if (year != 0) {
                container.setDate(new DateTimeValue(year, month, day, hour, minute, ValueConverter.doubleToInt(seconds), millisecond).normalize());
            }
        }

        container.setFileSize(BigEndianConverter.readInt64(StreamStringHelper.readBytes(stream, 8), 0));
        readOptionalFields(stream, container);
    }

    /**
     * Each level includes the lower ones: version 5 reads the child document id, 6 adds a double
     * modification time, and 7 adds a lock byte. Below 5, nothing is read.
     */
    private static void readOptionalFields(DataStream stream, DataSource container) {
        int version = container.getVersion();
        if (version >= 5) {
            container.setChildDocId(StringHelper.trimEndChars(StreamStringHelper.readLengthPrefixedUtf16(stream), new char[] {0}));
        }

        if (version >= 6) {
            container.setAssetModTime(BigEndianConverter.readDouble(StreamStringHelper.readBytes(stream, 8), 0));
        }

        if (version >= 7) {
            // Only a byte value of 1 counts as locked.
            container.setAssetLockedState(stream.readByte() == 1);
        }
    }

    private static void checkDescriptorVersion(DataStream stream) {
        int fileListDescriptor = BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4), 0);
        if (fileListDescriptor != 16) {
            throw new ImageFormatException("Wrong descriptor version specified for the link resource");
        }
    }

    /**
     * The name and class identifier are read only to advance the stream, and their values are
     * discarded. Each of the count items is built from its key and stored with putEntry.
     */
    private static void readFileList(DataStream stream, DataSource container) {
        checkDescriptorVersion(stream);
        StreamStringHelper.readLengthPrefixedUtf16(stream);
        new ClassIdentifier(StreamStringHelper.readLengthPrefixedBytes(stream));
        int count = BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4), 0);
        for (int i = 0; i < count; i++) {
            String childDescriptorID = stream.readKey();
            DescriptorItem child = DescriptorFactory.create(childDescriptorID);
            container.putEntry(child);
        }
    }

    private DataSource readEntryHeader(DataStream stream) {
        byte[] typeBytes = StreamStringHelper.readBytes(stream, 8);
        // The first four bytes are an ASCII tag parsed as a LinkDataSourceType name. The next four
        // are a big-endian int that is passed on as the entry version.
        String typeString = CodePageEncoding.getAscii().getString(typeBytes, 0, 4);
        int type = BigEndianConverter.readInt32(typeBytes, 0x0004);
        int linkDataSourceType = 0;
        try {
            linkDataSourceType = (int) EnumBase.parse(
                    ValueConverter.getTypeDescriptor(LinkDataSourceType.class), typeString, false);
        } catch (RuntimeException e) {
            // Any runtime failure from the parse is rewrapped as an ImageFormatException that
            // keeps the cause.
            throw new ImageFormatException(
                    StringHelper.format("Unexpected value '{0}': only liFD, liFE, liFA are supported ", new Object[] {typeString}), e);
        }

        String creationDate = StreamStringHelper.readPascalString(stream);
        ByteFormatter creationDateFormat = new ByteFormatter(creationDate);
        // Trailing NUL characters are trimmed from the name, the file type and the creator.
        String fileName = StringHelper.trimEndChars(StreamStringHelper.readLengthPrefixedUtf16(stream), new char[] {0});
        byte[] fileTypes = StreamStringHelper.readBytes(stream, 8);
        String fileType = StringHelper.trimEndChars(CodePageEncoding.getAscii().getString(fileTypes, 0, 4), new char[] {0});
        String fileCreator = StringHelper.trimEndChars(
                CodePageEncoding.getAscii().getString(fileTypes, 0x0004, 4), new char[] {0});
        return createLinkEntry(linkDataSourceType, type, creationDateFormat.toFormatted(), fileName, fileType, fileCreator);
    }
}
