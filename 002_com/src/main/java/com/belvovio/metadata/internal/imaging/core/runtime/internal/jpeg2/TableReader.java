/*
 * Parses TIFF-structured metadata into arrays of TiffField. readExifHeader (for a byte array) or
 * readTiffHeader (for a stream) first checks the byte-order mark and the magic number 42, then
 * passes the data to TiffImageFactory to get an ArrayReader. That reader is then given to
 * readTiffDirectory, which reads IFD0, looks in the next directory for a JPEG thumbnail and
 * follows the Exif and GPS pointer tags, merging everything into a TiffDirectoryData. readIfd
 * parses one directory, readSubIfdFields follows one pointer tag, and AngleRange and
 * compositingMode carry the partial results between these steps. readXmp and readXmpBytes pull
 * embedded XMP out of a field list that has already been read.
 */
package com.belvovio.metadata.internal.imaging.core.runtime.internal.jpeg2;

import com.belvovio.metadata.internal.imaging.core.runtime.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.errors.DataReadException;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.errors.ImageFormatException;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.exif.TiffDirectoryData;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.image.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.DecodeParams;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.image.ImageStreamLoader;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.RasterImage;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.TiffStreamWriter;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.io.TextStreamReader;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.streams.MemoryStream2;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.s.internal.binary.ArrayReader;
import com.belvovio.metadata.internal.c.a.s.internal.binary.TiffImageFactory;
import com.belvovio.metadata.internal.c.a.s.internal.tiffsource.TiffField;
import com.belvovio.metadata.internal.variant.UIntArrayValue2;
import com.belvovio.metadata.internal.variant.UShortArrayValue;
import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.xmp.XmpPacketParser;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.xmpmodel.XmpMetadata;
import com.belvovio.metadata.internal.imaging.core.runtime.ms.System.ByteConverter;
import com.belvovio.metadata.internal.imaging.core.runtime.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.imaging.core.runtime.ms.System.SystemArray;

public class TableReader {
    /**
     * The static block fills this list with ten compression codes and sorts it ascending, giving
     * 1, 2, 3, 4, 5, 6, 7, 8, 32773, 32946.
     */
    protected static final ItemList<Integer> compressionCodes = new ItemList<>();

    /**
     * Returns null when fewer than 4 bytes remain after offset, so the caller must handle a
     * missing result as well as the exception thrown for a bad header.
     */
    public static ArrayReader readExifHeader(byte[] header, int offset) {
        ArrayReader result = null;

        // Both byte-order marks are made of two identical bytes, so reading them with
        // ByteConverter gives the same value whatever the byte order.
        if (header.length - offset >= 4) {
            short n = (short) ByteConverter.toUInt16(header, offset);
            offset += 2;

            int[] byteOrderRef = new int[] { 0 };
            // Because throwsException is true here, an unknown mark throws inside checkByteOrder,
            // so isKnown is true whenever control comes back.
            boolean isKnown = checkByteOrder(n, true, byteOrderRef);
            int byteOrder = byteOrderRef[0];
            if (isKnown) {
                if (byteOrder == 0x4D4D) {
                    n = BigEndianConverter.toInt16(header, offset);
                } else {
                    n = (short) ByteConverter.toUInt16(header, offset);
                }

                if (n == 42) {
                    // Steps back over the byte-order mark so TiffImageFactory gets the TIFF header
                    // from its first byte. For example, offset 6 moves to 8 after the mark is read
                    // and returns to 6 here.
                    offset -= 2;
                    result = TiffImageFactory.fromBytes(header, offset, header.length - offset, byteOrder);
                } else {
                    throw new ImageFormatException("The EXIF header is unknown. Probably it is not a EXIF data format.");
                }
            }
        }
        return result;
    }

    // 0x4949 is "II" (little endian), 0x4D4D is "MM" (big endian)
    public static boolean checkByteOrder(short value, boolean throwsException, int[] byteOrderRef) {
        // On an unknown mark, byteOrderRef[0] is set to 0 before returning false or throwing, so
        // callers never see a stale byte order.
        boolean result = true;

        if (value == 0x4949) {
            byteOrderRef[0] = 0x4949;
        } else if (value == 0x4D4D) {
            byteOrderRef[0] = 0x4D4D;
        } else {
            byteOrderRef[0] = 0;
            result = false;
            if (throwsException) {
                throw new ImageFormatException("The tiff header byte order is unknown. Probably it is not a tiff file format.");
            }
        }
        return result;
    }

    public static ArrayReader readTiffHeader(TiffStreamWriter stream, boolean throwsException) {
        ArrayReader result = null;
        byte[] bytes = new byte[4];
        // The seek and read are done under the stream's sync root so that no other user of the
        // same stream can move its position between them.
        synchronized (stream.getSyncRoot()) {
            stream.seek(0L, 0);
            stream.read(bytes, 0, 4);
        }

        short n = (short) ByteConverter.toUInt16(bytes, 0);
        int[] byteOrderRef = new int[] { 0 };
        boolean isKnown = checkByteOrder(n, throwsException, byteOrderRef);
        int byteOrder = byteOrderRef[0];
        if (isKnown) {
            if (byteOrder == 0x4D4D) {
                // The magic number is read in the byte order that the mark just gave: 0x4D4D reads
                // bytes 2 and 3 big-endian, and 0x4949 reads them with ByteConverter.
                n = (short)BigEndianConverter.toInt16(bytes, 2);
            }
            else {
                n = (short) ByteConverter.toUInt16(bytes, 2);
            }

            boolean doesTiff;
            if (n == 42) {
                doesTiff = true;
            } else {
                doesTiff = false;
                if (throwsException) {
                    throw new ImageFormatException("The tiff header is unknown. Probably it is not a tiff file format.");
                }
            }

            if (doesTiff) {
                synchronized (stream.getSyncRoot()) {
                    // Seeks back to 0 because the 4-byte probe read above moved the position, and
                    // TiffImageFactory has to read the stream from the header.
                    stream.seek(0L, 0);
                    result = TiffImageFactory.fromStream(stream, byteOrder);
                }
            }
        }
        return result;
    }

    public static TiffField[] readIfdFields(ArrayReader reader, long offset) {
        // duplicate copies only the reference, so the returned array is the same one readIfd
        // built.
        return readIfd(reader, null, offset).duplicate().fields;
    }

    public static TiffDirectoryData readTiffDirectory(ArrayReader reader) {
        // Only the low 32 bits of the value at byte 4 are kept; they give the IFD0 offset, and 0
        // means there is no directory, so the method returns null.
        long dirOffset = reader.readInt64(4L) & 0xFFFFFFFFL;
        TiffDirectoryData result = null;
        if (dirOffset > 0) {
            TiffField[] ifd0Fields = readIfdFields(reader, dirOffset);
            // The link to the next directory follows the 2-byte count and the 12-byte entries. For
            // example, IFD0 at 8 with 3 entries puts the link at 8 + 3*12 + 2 = 46.
            long offset = reader.readInt64(dirOffset + (ifd0Fields.length * 12 + 2));

            RasterImage thumb = null;
            if ((int)offset != 0) {
                TiffField[] ifd1Fields = readIfdFields(reader, (int)offset);
                boolean jpegCompressed = false;
                long thumbOffset = 0;
                long thumbLength = 0;
                for (int i = 0; i < ifd1Fields.length; i++) {
                    // Compression tag, value 6 is JPEG
                    if ((ifd1Fields[i].getTagId() & 0xFFFF) == 0x103) {
                        // The value is cast to UShortArrayValue, so a Compression field is
                        // expected to hold unsigned shorts.
                        if ((((UShortArrayValue) ifd1Fields[i]).getUshortValues()[0] & 0xFFFF) == 6) {
                            jpegCompressed = true;
                        }
                    }

                    if ((ifd1Fields[i].getTagId() & 0xFFFF) == 0x201) {
                        thumbOffset = ((UIntArrayValue2) ifd1Fields[i]).getUintValues()[0] & 0XFFFFFFFFL;
                    }

                     if ((ifd1Fields[i].getTagId() & 0xFFFF) == 0x202) {
                        thumbLength = ((UIntArrayValue2) ifd1Fields[i]).getUintValues()[0] & 0XFFFFFFFFL;
                     }
                }

                // The thumbnail bytes are read only when both offset and length are set and their
                // end lies within the reader. Otherwise thumb stays null and the directory is
                // still returned.
                if (jpegCompressed && thumbOffset > 0 && thumbLength > 0
                        && thumbOffset + thumbLength <= reader.getLength()) {
                    byte[] jpegBytes = reader.readBytes(thumbOffset, thumbLength);

                    thumb = (RasterImage) ImageStreamLoader.load(new MemoryStream2(jpegBytes));
                }
            }

            AngleRange subIfds = readExifAndGps(ifd0Fields, reader, dirOffset, null);
            if (subIfds.hasFields()) {
                ItemList<TiffField> fields = new ItemList<>();
                fields.addRange(SystemArray.asFixedList(ifd0Fields));
                // mainFields is the same array as ifd0Fields when a pointer tag refers back to
                // IFD0, and the reference check stops those fields from being added twice.
                if ((subIfds.getMainFields() != null) && (subIfds.getMainFields() != ifd0Fields)) {
                    fields.addRange(SystemArray.asFixedList(subIfds.getMainFields()));
                }

                result = new TiffDirectoryData();
                result.setFields(fields.toArray(new TiffField[0]));
                result.setExifFields(subIfds.getExifFields());
                result.setGpsFields(subIfds.getGpsFields());
                result.setThumbnail(thumb);
            } else if (ifd0Fields.length > 0) {
                result = new TiffDirectoryData();
                result.setFields(ifd0Fields);
                result.setThumbnail(thumb);
            }

        }
        return result;
    }

    private static TiffField[] readSubIfdFields(TiffField[] ifdFields, ArrayReader reader, long offset, int code,
                                                DecodeParams params) {
        TiffField[] result = null;

        // The loop scans from the end, so the last field with the tag wins, and it stops at that
        // field even when the field cannot be used, leaving the result null.
        for (int i = ifdFields.length - 1; i >= 0; i--) {
            if ((ifdFields[i].getTagId() & 0xFFFF) == (code & 0xFFFF)) {
                TiffField field = ifdFields[i];
                // The field is followed only when it holds a single value or is a UIntArrayValue2,
                // and the first element is taken as an unsigned 32-bit offset.
                if (((field.getCount() & 0xFFFFFFFFL) == 1) || (ObjectUtil.getType(field) == TypeConverter.toType(UIntArrayValue2.class))) {
                    long subIfdOffset = TypeConverter.cast(ifdFields[i].getValue(), long[].class)[0] & 0XFFFFFFFFL;

                    if (subIfdOffset <= reader.getLength()) {
                        // A pointer equal to the current directory's offset returns the same array
                        // without re-reading it, and callers detect this case by reference
                        // equality.
                        if (subIfdOffset == offset) {
                            result = ifdFields;
                        } else {
                            result = readIfd(reader, params, subIfdOffset).fields;
                        }
                    }
                }

                break;
            }
        }
        return result;
    }

    // Tag 700 holds the XMP packet
    protected static XmpMetadata readXmp(TiffField[] ifdFields) {
        TiffField fld = null;
        for (TiffField field : ifdFields) {
            // The loop has no break, so when the tag appears more than once the last occurrence is
            // used.
            if (field.getTagId() == 700) {
                fld = field;
            }
        }

        XmpMetadata result = null;
        if ((fld != null) && (fld.getValue() != null) && TypeConverter.isInstance(fld.getValue(), SystemArray.class)) {

            MemoryStream2 meMemoryStream2 = (new MemoryStream2
                    (TypeConverter.cast(fld.getValue(), byte[].class)));

            try {
                TextStreamReader reader = new TextStreamReader(CodePageEncoding.getUtf8());
                // The packet is decoded as UTF-8, limited to the field's data size, before
                // XmpPacketParser parses it. The stream is disposed in finally even when parsing
                // throws.
                String xpacketXmp = reader.readString(meMemoryStream2, (int) fld.getDataSize());

                XmpPacketParser xmpParser = new XmpPacketParser(xpacketXmp);
                result = xmpParser.parse();
            } finally {
                if (meMemoryStream2 != null) {
                    meMemoryStream2.dispose();
                }
            }
        }

        return result;
    }

    // 0x8769 points to the Exif IFD, 0x8825 to the GPS IFD
    protected static AngleRange readExifAndGps(TiffField[] ifdFields, ArrayReader reader, long offset, DecodeParams params) {
        AngleRange result = new AngleRange();

        TiffField[] exifIfdFields = readSubIfdFields(ifdFields, reader, offset, 0x8769, params);
        if (exifIfdFields != null) {
            // Reference equality marks a pointer back to the same directory, which is stored as
            // main fields rather than Exif fields. The GPS branch below follows the same rule.
            if (exifIfdFields == ifdFields) {
                result.setMainFields(exifIfdFields);
            } else {
                result.setExifFields(exifIfdFields);
            }
        }

        TiffField[] gpsIfdFields = readSubIfdFields(ifdFields, reader, offset, 0x8825, params);
        if (gpsIfdFields != null) {
            if (gpsIfdFields == ifdFields) {
                result.setMainFields(gpsIfdFields);
            } else {
                result.setGpsFields(gpsIfdFields);
            }
        }
        return result;
    }

    protected static compositingMode readIfd(ArrayReader reader, DecodeParams params, long offset) {
        compositingMode result = new compositingMode();
        // The entry count is an unsigned 16-bit value at offset, and each entry is 12 bytes after
        // it. For example, 3 entries at offset 100 are read at 102, 114 and 126.
        long count = reader.readUInt16(offset) & 0xFFFF;
        offset += 2;

        int index = 0;
        TiffField[] fields = new TiffField[(int) (count & 0xFFFFFFFFL)];
        try {
            while (index < (count & 0xFFFFFFFFL)) {
                fields[index] = TiffField.read(reader, offset);

                offset += 12;
                index++;
            }
        } catch (DataReadException e) {
            // In recovery mode keep the fields read so far
            if ((params != null) && (params.getRecoveryMode() != 0)) {
                // index counts only the entries read without error, so the failing entry and those
                // after it are dropped.
                TiffField[] truncated = new TiffField[index];
                System.arraycopy(fields, 0, truncated, 0, index);
                fields = truncated;
            } else {
                throw e;
            }
        }

        result.nextOffset = count & 0xFFFFFFFFL;
        result.fields = fields;
        return result;
    }

    protected static void readXmpBytes(TiffField[] ifdFields, byte[][] xmpBytesRef) {
        for (TiffField field : ifdFields) {
            // Stops at the first field with this tag. When there is none, xmpBytesRef[0] keeps
            // whatever the caller put there.
            if ((field.getTagId() & 0xFFFF) == 0x015B) {
                xmpBytesRef[0] = TypeConverter.cast(field.getValue(), byte[].class);
                break;
            }
        }
    }

    static {
        compressionCodes.addItem(5);
        compressionCodes.addItem(3);
        compressionCodes.addItem(2);
        compressionCodes.addItem(4);
        compressionCodes.addItem(7);
        compressionCodes.addItem(1);
        compressionCodes.addItem(32946);
        compressionCodes.addItem(8);
        compressionCodes.addItem(6);
        compressionCodes.addItem(32773);

        compressionCodes.sort();
    }

    /**
     * Holds the results of readExifAndGps. mainFields is set only when a pointer tag refers back
     * to the directory it was read from.
     */
    protected static class AngleRange {

        private TiffField[] mainFields;
        private TiffField[] exifFields;
        private TiffField[] gpsFields;

        public final TiffField[] getMainFields() {
            return mainFields;
        }

        public final void setMainFields(TiffField[] value) {
            mainFields = value;
        }

        public final TiffField[] getExifFields() {
            return exifFields;
        }

        public final void setExifFields(TiffField[] value) {
            exifFields = value;
        }

        public final TiffField[] getGpsFields() {
            return gpsFields;
        }

        public final void setGpsFields(TiffField[] value) {
            gpsFields = value;
        }

        /**
         * True when at least one of the three arrays is non-null, even if that array is empty.
         */
        public final boolean hasFields() {
            return (getMainFields() != null) || (getExifFields() != null) || (getGpsFields() != null);
        }
    }

    /**
     * Result of readIfd: the entries that were read and a long value stored beside them.
     */
    protected static class compositingMode extends ChartRendererBase {

        public TiffField[] fields;
        public long nextOffset;

        public compositingMode() {
        }

        public void copyTo(compositingMode dest) {
            if (dest == null) {
                dest = new compositingMode();
            }

            dest.fields = this.fields;
            dest.nextOffset = this.nextOffset;
        }

        /**
         * The copy is shallow, so the new instance shares the same fields array.
         */
        public compositingMode duplicate() {
            compositingMode result = new compositingMode();
            this.copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return duplicate();
        }

        private boolean matches(compositingMode other) {
            // Array equality is left to ObjectUtil.areEqual, and nextOffset must match as well.
            if (!ObjectUtil.areEqual(other.fields, this.fields)) {
                return false;
            }

            return other.nextOffset == this.nextOffset;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtil.referenceEquals(null, obj)) {
                return false;
            }

            if (ObjectUtil.referenceEquals(this, obj)) {
                return true;
            }

            if (obj instanceof compositingMode) {
                return this.matches((compositingMode)obj);
            }

            return false;
        }

        /**
         * Like clone, this returns duplicate, so both give the same shallow copy.
         */
        @Override
        public Object Clone() {
            return this.duplicate();
        }
    }
}
