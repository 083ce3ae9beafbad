/*
 * Detects and parses EXIF/TIFF-structured metadata. It checks the byte-order bytes and the value
 * 42 in a byte array or stream, then wraps the data in a DataReader that uses the detected byte
 * order and starts at the byte-order bytes. readMetadata is the main path: it reads the IFD0
 * offset at byte 4, reads IFD0 through readDirectory, and reads the next directory to pull out an
 * embedded JPEG thumbnail. It then resolves the EXIF and GPS sub-directories through readSubIfds
 * and findTagEntries and packs the tag arrays into a TiffImageWriter. All offsets passed between
 * these methods are relative to the start of that DataReader.
 */
package com.belvovio.metadata.internal.exif;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.collections.PointList;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.exceptions.ErrorDetails;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.exceptions.ImageException;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.image.BigEndianReader;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.image.ByteStreamWriter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.image.DecodedImage;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.image.JpegCodecContext;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.image.Segment;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.io.MemoryStream;
import com.belvovio.metadata.internal.conversion.ObjectBase;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.lang.Operators;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.ms.System.Text.Encoding;
import com.belvovio.metadata.internal.array.ArrayBase;
import com.belvovio.metadata.internal.array.ByteConverter;
import com.belvovio.metadata.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.streamview.DataReader;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.streams.DataReaderFactory;
import com.belvovio.metadata.internal.imaging.codecs.common.internal.text.TextStreamReader;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tiff.TiffTagEntry;
import com.belvovio.metadata.internal.tiff.TiffImageWriter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tifftags.LongTagEntry;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.tifftags.ShortTagEntry;
import com.belvovio.metadata.internal.xmp.XmpPacket;
import com.belvovio.metadata.internal.xmp2.XmpMetadataReader;

public class ExifReader {
    /**
     * Ten tag ids added once by the static initializer, then frozen with makeReadOnly so the
     * shared static list keeps the same contents for every use.
     */
    protected static final PointList<Integer> knownTagIds = new PointList<Integer>();

    static {
        knownTagIds.addItem(Integer.valueOf(5));
        knownTagIds.addItem(Integer.valueOf(3));
        knownTagIds.addItem(Integer.valueOf(2));
        knownTagIds.addItem(Integer.valueOf(4));
        knownTagIds.addItem(Integer.valueOf(7));
        knownTagIds.addItem(Integer.valueOf(1));
        knownTagIds.addItem(Integer.valueOf(32946));
        knownTagIds.addItem(Integer.valueOf(8));
        knownTagIds.addItem(Integer.valueOf(6));
        knownTagIds.addItem(Integer.valueOf(32773));
        knownTagIds.makeReadOnly();
    }

    /**
     * Returns null when fewer than four bytes remain after index. Otherwise the byte-order bytes
     * and the following two-byte value must be valid, or an ErrorDetails is thrown, because
     * checkByteOrder is called in strict mode.
     */
    public static DataReader parseExif(byte[] data, int index) {
        // DataReader that points to TIFF byte order bytes
        DataReader exifData = null;

        // Sanity check
        if (data.length - index >= 4) {
            // Read byte order
            short byteOrderShort = (short) ByteConverter.toUInt16(data, index);
            // From here index points at the two bytes after the byte-order mark, which must hold
            // 42 in the detected byte order.
            index += 2;

            // 0: unknown endianness; 18761: Intel order (LE); 19789: Motorola order (BE)
            int[] byteOrderRef = {0};
            // Passing true makes an unknown byte order throw instead of returning false, so the
            // else path of this check is never reached.
            boolean checkByteOrder = checkByteOrder(byteOrderShort, true, byteOrderRef);
            int byteOrder = byteOrderRef[0];
            if (checkByteOrder) {
                short sanityTwoBytes;

                // 0x4d4d equals 19789, the big-endian mark, so only that case is read with
                // BigEndianReader; 18761 uses the ByteConverter path.
                if (byteOrder == 0x4d4d) {
                    sanityTwoBytes = BigEndianReader.toInt16(data, index);
                } else {
                    sanityTwoBytes = (short) ByteConverter.toUInt16(data, index);
                }

                // Sanity check
                if (sanityTwoBytes != 42) {
                    throw new ErrorDetails("The EXIF header is unknown. Probably it is not a EXIF data format.");
                }

                // 0..3: EXIF header (Including the TIFF header)
                exifData = DataReaderFactory.fromBytes(data, index - 2, data.length - (index - 2), byteOrder);
            }
        }

        // Example: with 100 bytes and index 6, the reader starts at byte 6 and covers 94 bytes, so
        // offset 0 of the reader is the first byte-order byte.
        return exifData;
    }

    /**
     * Returns the detected order through byteOrder[0], which the caller must size to at least one
     * element. Both marks are made of two equal bytes (0x4949 and 0x4d4d), so the match does not
     * depend on the order used to read them.
     */
    public static boolean checkByteOrder(short byteOrderBytes, boolean tiff, int[] byteOrder) {
        boolean result = true;

        if (byteOrderBytes == 18761) {
            byteOrder[0] = 18761;
        } else if (byteOrderBytes == 19789) {
            byteOrder[0] = 19789;
        } else {
            byteOrder[0] = 0;
            result = false;
            // In strict mode an unknown mark throws; otherwise the caller receives false and
            // byteOrder[0] is 0.
            if (tiff) {
                throw new ErrorDetails("The tiff header byte order is unknown. Probably it is not a tiff file format.");
            }
        }

        return result;
    }

    /**
     * When tiff is false, a wrong byte order or a value other than 42 yields null instead of an
     * exception, so callers can probe a stream that may not be TIFF/EXIF.
     */
    public static DataReader readExifStream(ByteStreamWriter stream, boolean tiff) {
        DataReader tiffSreamReader = null;
        int sanityFourBytes = 0;

        byte[] buffer = new byte[4];

        // Seeking and reading are done under the stream's sync root so that another user of the
        // same stream cannot move the position between the two calls.
        synchronized (stream.getSyncRoot()) {
            stream.seek(0L, 0);
            stream.read(buffer, 0, 4);
        }

        // Only the first four bytes are examined: two byte-order bytes at offset 0 and the check
        // value at offset 2.
        short byteOrderShort = (short) ByteConverter.toUInt16(buffer, 0);

        int[] byteOrderRef = {0};
        boolean checkByteOrder = checkByteOrder(byteOrderShort, tiff, byteOrderRef);
        int byteOrder = byteOrderRef[0];
        if (checkByteOrder) {
            short sanityTwoBytes;

            if (byteOrder == 0x4d4d) {
                sanityTwoBytes = BigEndianReader.toInt16(buffer, 2);
            } else {
                sanityTwoBytes = (short) ByteConverter.toUInt16(buffer, 2);
            }
            // Flag set to 1 optimistically and cleared if the check value is not 42; the reader is
            // only created while it stays 1.
            sanityFourBytes = 1;

            // Sanity check
            if (sanityTwoBytes != 42) {
                sanityFourBytes = 0;
                if (tiff) {
                    throw new ErrorDetails("The tiff header is unknown. Probably it is not a tiff file format.");
                }
            }

            if (sanityFourBytes != 0) {
                synchronized (stream.getSyncRoot()) {
                    stream.seek(0L, 0);
                    // Rewinding to 0 first makes the reader begin at the byte-order bytes,
                    // matching the layout that parseExif produces.
                    tiffSreamReader = DataReaderFactory.fromStream(stream, byteOrder);
                }
            }
        }

        return tiffSreamReader;
    }

    /**
     * Reads with null options, so any ImageException raised by an entry propagates to the caller.
     * The copy is shallow and shares the same entries array.
     */
    public static TiffTagEntry[] readIfdEntries(DataReader data, long dataOffset) {
        return readDirectory(data, null, dataOffset).copy().entries;
    }

    /**
     Reads the meta data.

     @param data
     the data.
     @return assembled Tiff Metadata
     */
    public static TiffImageWriter readMetadata(DataReader data) {
        // Returns null when the IFD0 offset is 0, or when IFD0 has no entries and no sub-directory
        // was found.
        JpegCodecContext thumbnail = null;
        TiffImageWriter retVal = null;

        // 4..7: Image[0] IFD0
        long ifd0Offset = data.readUInt32(4) & 0xffffffffL;
        // The next-directory offset is computed as IFD0 offset + 2-byte count + 12 bytes per
        // entry. Example: IFD0 at 8 with 10 entries gives 8 + 2 + 120 = 130.
        if (ifd0Offset > 0) {
            // Read IFD0
            TiffTagEntry[] ifd0Entries = readIfdEntries(data, ifd0Offset);

            // get IFD1 offset (IFD0 offset + IFD0 count & entries + next_offset)
            int ifd1Offset = (int) data.readUInt32(ifd0Offset + (ifd0Entries.length * 12 + 2));

            // grab thumbnail info if and only if the IFD1 offset is not zero
            if (ifd1Offset != 0) {
                // The directory after IFD0 is only used to look for a thumbnail; its tags are not
                // added to the result.
                TiffTagEntry[] ifd1Entries = readIfdEntries(data, ifd1Offset);
                boolean hasJpeg = false;
                long jpegOffset = 0;
                long jpegLength = 0;
                // Scans all entries, so a later duplicate tag overwrites an earlier value. Tag 259
                // must hold 6 to set hasJpeg, while 513 and 514 supply the offset and length.
                for (int i = 0; i < ifd1Entries.length; i++) {
                    if ((ifd1Entries[i].getTagId() & 0xffff) == 259
                            && (((ShortTagEntry) ifd1Entries[i]).getValues()[0] & 0xffff) == 6) {
                        hasJpeg = true;
                    }
                    if ((ifd1Entries[i].getTagId() & 0xffff) == 513) {
                        jpegOffset = ((LongTagEntry) ifd1Entries[i]).getValues()[0] & 0xffffffffL;
                    }
                    if ((ifd1Entries[i].getTagId() & 0xffff) == 514) {
                        jpegLength = ((LongTagEntry) ifd1Entries[i]).getValues()[0] & 0xffffffffL;
                    }
                }

                // The length is compared against the space left after the offset rather than
                // summing offset and length. Example: with 1000 bytes and offset 900, a length of
                // 100 passes and 101 is rejected.
                if (hasJpeg && jpegOffset > 0 && jpegLength > 0
                        && jpegOffset < data.getLength()
                        && jpegLength <= data.getLength() - jpegOffset) {
                    byte[] thumbnailData = data.readBytes(jpegOffset, jpegLength);
                    thumbnail = (JpegCodecContext) DecodedImage.load(new MemoryStream(thumbnailData));
                }
            }

            // Look for IFD offsets in IFD0 and read additional IFD/s (EXIF and GPS)
            IfdEntrySet subEntries = readSubIfds(ifd0Entries, data, ifd0Offset, null);

            // Any entries?
            if (subEntries.hasEntries()) {

                // The combined primary list starts with the IFD0 tags.
                PointList<TiffTagEntry> primaryEntries = new PointList<TiffTagEntry>();
                primaryEntries.addRange(ArrayBase.wrap(ifd0Entries));

                // Main entries are added only when they are a different array from IFD0, so IFD0
                // tags are not added twice.
                if (subEntries.getMainEntries() != null && subEntries.getMainEntries() != ifd0Entries) {
                    primaryEntries.addRange(ArrayBase.wrap(subEntries.getMainEntries()));
                }

                // Primary, secondary and tertiary slots receive IFD0, EXIF and GPS tags in that
                // order; absent sub-directories leave null in their slots.
                retVal = new TiffImageWriter();
                retVal.setPrimaryTags(primaryEntries.toArray(new TiffTagEntry[0]));
                retVal.setSecondaryTags(subEntries.getExifIfdEntries());
                retVal.setTertiaryTags(subEntries.getGpsIfdEntries());
                retVal.setStream(thumbnail);
            } else {
                // Without sub-directories a result is built only when IFD0 has at least one entry.
                if (ifd0Entries.length > 0) {
                    retVal = new TiffImageWriter();
                    retVal.setPrimaryTags(ifd0Entries);
                    retVal.setStream(thumbnail);
                }
            }
        }

        return retVal;
    }

    /**
     * Returns the entries of the directory that the tag's value points to. It returns the same
     * entries array when the pointer equals dataOffset, or null when the tag is missing, does not
     * qualify, or points past the data.
     */
    private static TiffTagEntry[] findTagEntries(TiffTagEntry[] entries,
                                          DataReader data, long dataOffset, int tagId, Segment options) {
        TiffTagEntry[] retVal = null;
        // Scans from the end, so the last entry with the tag id is the only one considered; each
        // path through the match breaks out of the loop.
        for (int i = entries.length - 1; i >= 0; i--) {
            if ((entries[i].getTagId() & 0xffff) == (tagId & 0xffff)) {
                TiffTagEntry tagEntry = entries[i];

                // The value is treated as an offset only when the count is 1 or the entry is a
                // LongTagEntry; its first element is taken as unsigned 32-bit.
                if ((tagEntry.getCount() & 0xffffffffL) == 1
                        || ObjectUtils.getType(tagEntry) == Operators.typeOf(LongTagEntry.class)) {
                    long subIfdOffset = Operators.castAs(entries[i].getValue(), long[].class)[0] & 0xffffffffL;

                    if (subIfdOffset > data.getLength()) {
                        // Ignore wrong case
                        break;
                    }

                    // Returning the caller's own array, rather than rereading it, lets readSubIfds
                    // detect this case with a reference comparison.
                    if (subIfdOffset == dataOffset) {
                        retVal = entries;
                    } else {
                        retVal = readDirectory(data, options, subIfdOffset).entries;
                    }
                }
                break;
            }
        }

        return retVal;
    }

    /**
     Reads the xmp packet.

     @param ifdEntries
     the ifd entries.
     @return the XmpPacket reference or null if not exists

     */
    protected static XmpPacket readXmp(TiffTagEntry[] ifdEntries) {
        // Keeps the last entry whose tag id is 700, because the loop has no break. The id is
        // compared without a 0xffff mask.
        TiffTagEntry xmpTagEntry = null;
        for (TiffTagEntry entry : ifdEntries) {
            if (entry.getTagId() == 700) {
                xmpTagEntry = entry;
            }
        }

        XmpPacket retVal = null;
        // Only array values are decoded; any other value type gives a null result.
        if (xmpTagEntry != null && xmpTagEntry.getValue() != null && Operators.isInstance(xmpTagEntry.getValue(), ArrayBase.class)) {
            MemoryStream xmpData = new MemoryStream(Operators.castAs(xmpTagEntry.getValue(), byte[].class));
            try {
                TextStreamReader treader = new TextStreamReader(Encoding.getUTF8());
                // The text is decoded as UTF-8 using the entry's data length as the count passed
                // to readString. The stream is disposed in the finally block even if parsing
                // throws.
                String xmlData = treader.readString(xmpData, (int) xmpTagEntry.getDataLength());
                retVal = new XmpMetadataReader(xmlData).read();
            } finally {
                if (xmpData != null) {
                    xmpData.dispose();
                }
            }
        }
        return retVal;
    }

    /**
     Reads the sub ifds.

     @param ifd0Entries
     the ifd0 entries.
     @param data
     the data.
     @param dataOffset
     the offset of IFD0.
     @param options
     the options that decide whether broken entries are tolerated.
     @return the set of IFD sub entries
     */
    protected static IfdEntrySet readSubIfds(TiffTagEntry[] ifd0Entries,
                                             DataReader data, long dataOffset, Segment options) {
        // Each sub-directory array is stored in its own slot, except that a pointer resolving to
        // IFD0 itself is stored as the main entries.
        IfdEntrySet retVal = new IfdEntrySet();

        // Look for exif IFD entry in IFD0 entries
        TiffTagEntry[] findExifEntries = null;
        // The id 34665 is looked up for the EXIF directory and 34853 below for the GPS directory;
        // either may be missing, leaving its slot null.
        findExifEntries = findTagEntries(ifd0Entries, data, dataOffset, 34665, options);
        if (findExifEntries != null) {
            // Reference identity, not content, decides this branch; findTagEntries returns the
            // same array only for a pointer equal to dataOffset.
            if (findExifEntries == ifd0Entries) {
                retVal.setMainEntries(findExifEntries);
            } else {
                retVal.setExifIfdEntries(findExifEntries);
            }
        }

        // Look for GPS IFD entry in IFD0 entries
        TiffTagEntry[] findGPSEntries = null;
        findGPSEntries = findTagEntries(ifd0Entries, data, dataOffset, 34853, options);
        if (findGPSEntries != null) {
            if (findGPSEntries == ifd0Entries) {
                retVal.setMainEntries(findGPSEntries);
            } else {
                retVal.setGpsIfdEntries(findGPSEntries);
            }
        }

        return retVal;
    }

    protected static IfdDirectory readDirectory(DataReader data, Segment options, long dataOffset) {

        // The entry count is an unsigned 16-bit value, so a directory holds 0 to 65535 entries of
        // 12 bytes each, starting right after the count.
        long entryCount = data.readUInt16(dataOffset) & 0xffff;
        long entryOffset = dataOffset + 2;

        // Ifd directory entries
        TiffTagEntry[] ifdEntries = new TiffTagEntry[(int) (entryCount & 0xffffffffL)];
        for (int i = 0; i < (entryCount & 0xffffffffL); i++) {
            try {
                ifdEntries[i] = TiffTagEntry.read(data, entryOffset);
                entryOffset += 12;
            } catch (ImageException iie) {
                // With null options or error mode 0, a bad entry aborts the whole read; any other
                // mode keeps what was read before it.
                if (options == null || options.getErrorMode() == 0) {
                    throw iie;
                }
                // Keep the entries read so far
                TiffTagEntry[] tempIfdEntries = ifdEntries;
                // Example: with a count of 5 and a failure at i = 3, the directory keeps entries 0
                // to 2.
                ifdEntries = new TiffTagEntry[i];
                System.arraycopy(tempIfdEntries, 0, ifdEntries, 0, i);
                break;
            }
        }

        IfdDirectory ifdDir = new IfdDirectory();
        ifdDir.nextOffset = entryCount & 0xffffffffL;
        ifdDir.entries = ifdEntries;

        return ifdDir;
    }

    /**
     * Uses jpegTables[0] as an out slot, which must exist. It is set to the value of the first
     * entry with id 347 and left untouched when none is found.
     */
    protected static void readJpegTables(TiffTagEntry[] ifdEntries, byte[][] jpegTables) {
        for (TiffTagEntry dirEntry : ifdEntries) {
            if ((dirEntry.getTagId() & 0xffff) == 347) {
                jpegTables[0] = Operators.castAs(dirEntry.getValue(), byte[].class);
                return;
            }
        }
    }

    /**
     * Holds the tag arrays that readSubIfds found; each slot stays null unless its tag was found
     * and resolved.
     */
    protected static class IfdEntrySet {

        /**
         * Set only when a sub-directory pointer leads back to IFD0, so it references the IFD0
         * array itself.
         */
        private TiffTagEntry[] mainEntries;

        /**
         Gets the main entries.

         @return Returns the main tag entry array.
         */
        public final TiffTagEntry[] getMainEntries() {
            return mainEntries;
        }

        /**
         Sets the main entries.

         @param value
         Value array.
         */
        public final void setMainEntries(TiffTagEntry[] value) {
            mainEntries = value;
        }

        private TiffTagEntry[] exifIfdEntries;

        /**
         Gets the exif ifd entries.

         @return Returns EXIF tag entry array.
         */
        public final TiffTagEntry[] getExifIfdEntries() {
            return exifIfdEntries;
        }

        /**
         Sets the exif ifd entries.

         @param value
         EXIF tag entry array.
         */
        public final void setExifIfdEntries(TiffTagEntry[] value) {
            exifIfdEntries = value;
        }

        private TiffTagEntry[] gpsIfdEntries;

        /**
         Gets the gps ifd entries.

         @return Returns Gps tag entry array.
         */
        public final TiffTagEntry[] getGpsIfdEntries() {
            return gpsIfdEntries;
        }

        /**
         Sets the gps ifd entries.

         @param value
         Gps tag entry array.
         */
        public final void setGpsIfdEntries(TiffTagEntry[] value) {
            gpsIfdEntries = value;
        }

        /**
         Determines whether this instance has entries.

         @return true if this instance has entries; otherwise, false.
         */
        public final boolean hasEntries() {
            // True as soon as any one of the three slots is set, which is what makes readMetadata
            // build the combined result.
            return getMainEntries() != null || getExifIfdEntries() != null || getGpsIfdEntries() != null;
        }
    }

    /**
     * One directory read by readDirectory, exposing its entries and the value stored in nextOffset
     * as public fields.
     */
    protected static class IfdDirectory extends ObjectBase {

        /**
         Initializes a new instance of the IfdDirectory class.
         */
        public IfdDirectory() {
        }

        public TiffTagEntry[] entries;
        public long nextOffset;

        /**
         Copies the fields of this directory into the target.

         @param target
         the target.
         */
        public void copyTo(IfdDirectory target) {
            // Copies references only, so source and target share one entries array.
            IfdDirectory targetDirectory = target == null ? new IfdDirectory() : target;
            targetDirectory.entries = this.entries;
            targetDirectory.nextOffset = this.nextOffset;
        }

        /**
         Copies the item.

         @return target directory.
         */
        public IfdDirectory copy() {
            IfdDirectory target = new IfdDirectory();
            this.copyTo(target);
            return target;
        }

        /**
         Creates a new object that is a copy of the current instance.

         @return Cloned object
         */
        @Override
        public Object clone() {
            return this.copy();
        }

        /**
         Compares the values of the given directory with this one.

         @param obj
         the obj.
         @return boolean value.
         */
        private boolean valuesEqual(IfdDirectory obj) {
            // Entries are compared through ObjectUtils.objectEquals and the offsets by value.
            return ObjectUtils.objectEquals(obj.entries, this.entries) && obj.nextOffset == this.nextOffset;
        }

        /**
         Determines whether the specified object equals this directory.

         @param obj
         the obj.
         @return boolean value.
         */
        @Override
        public boolean equals(Object obj) {
            // A null argument is never equal, and the same instance is always equal, before any
            // field is compared.
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            return obj instanceof IfdDirectory && valuesEqual((IfdDirectory) obj);
        }

        /**
         * Gives the same shallow copy as clone, so both spellings behave the same.
         */
        @Override
        public Object Clone() {
            return this.copy();
        }
    }

}
