/*
 * Copies directory entries from the secondary stream into the primary stream and moves any stored
 * file positions by the shifts recorded in offsetMap. readIfd1, readIfd2 and readIfd3 each set
 * both streams to the start of one directory, read its entry count and walk the entries;
 * readTiffTag handles one entry of the main tag set. Each entry handler reads the tag id, type,
 * count and four-byte value field from the secondary stream. It then rewrites an out-of-line value
 * pointer when needsOffset reports one, and passes the matching package value to writeValue. All
 * four adjust helpers use one rule: every recorded key below the running offset adds its shift.
 * Each lookup reads the map as it stands at the time, so shifts must be in offsetMap before the
 * directories are walked.
 */
package com.belvovio.metadata.core;
import java.util.Iterator;
import com.belvovio.metadata.internal.c.a.ms.e.n;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.a.d;
import com.belvovio.metadata.internal.c.a.ms.c.c;

/**
 * The only state defined here is offsetMap; the streams and the data reader come through inherited
 * accessors.
 */
class Cr2MakerNoteWriter extends Cr2ReaderBase {
    // Recorded shifts: every offset past a key is moved by the key's value.
    private com.belvovio.metadata.internal.c.a.ms.e.a.a.b<Long, Long> offsetMap = new com.belvovio.metadata.internal.c.a.ms.e.a.a.b<>();

    /**
     * Moves offset by the recorded shifts, then writes bytes at the moved position through the
     * data reader. For example, with entries 100→16 and 500→8, offset 200 becomes 216: key 100 is
     * below 200, and key 500 is not below 216.
     */
    private void writeAdjustedBytes(com.belvovio.metadata.internal.compat.port.ms.System.IO.Stream2 stream, long offset, byte[] bytes) {
        Iterator it = this.offsetMap.getEntryIterator();
        try {
            while (it.hasNext()) {
                d entry = (d) it.next();
                // The comparison is strict, so an offset equal to a key is not moved. It also uses
                // the offset already shifted by earlier entries, so the result can depend on the
                // map's iteration order. With 100→400 and 450→8, offset 200 ends at 608 if key 100
                // comes first, but at 600 if key 450 comes first.
                if (c.toUInt32(entry.getKey(), 10) < offset) {
                    offset += (Long) entry.getValue();
                }
            }
        } finally {
            // The iterator is disposed in finally when it is an R, so this also happens if a cast
            // or the unboxing of an entry value throws partway through the loop.
            if (c.isInstance2(it, R.class)) {
                ((R) it).dispose();
            }
        }
        // Callers pass positions in the source layout; passing an already adjusted offset would
        // run the shift rule a second time.
        getDataReader().writeBytes(stream, offset, bytes);
    }

    /**
     * Uses the same relocation as writeAdjustedBytes, then writes value through the data reader's
     * writeLong rather than as a ready-made byte array.
     */
    private void writeAdjustedLong(com.belvovio.metadata.internal.compat.port.ms.System.IO.Stream2 stream, long offset, long value) {
        Iterator it = this.offsetMap.getEntryIterator();
        try {
            while (it.hasNext()) {
                d entry = (d) it.next();
                if (c.toUInt32(entry.getKey(), 10) < offset) {
                    offset += (Long) entry.getValue();
                }
            }
        } finally {
            if (c.isInstance2(it, R.class)) {
                ((R) it).dispose();
            }
        }
        getDataReader().writeLong(stream, offset, value);
    }

    /**
     * Reads the four value-field bytes as a stored file position and decodes them through
     * EndianConverter with the data reader. It relocates that number by the shift rule and returns
     * four newly encoded bytes. Callers pass valueOffsetBytes only when needsOffset is true, so
     * the input is the pointer to an out-of-line value rather than a length.
     */
    private byte[] encodeAdjustedLength(byte[] bytes) {
        // Decoding happens before any shift is applied, so keys are compared with the pointer as
        // stored in the source.
        long value = c.toInt64(EndianConverter.toUInt32(bytes, getDataReader()), 10);
        Iterator it = this.offsetMap.getEntryIterator();
        try {
            while (it.hasNext()) {
                d entry = (d) it.next();
                if (c.toUInt32(entry.getKey(), 10) < value) {
                    value += (Long) entry.getValue();
                }
            }
        } finally {
            if (c.isInstance2(it, R.class)) {
                ((R) it).dispose();
            }
        }
        // The result is narrowed to an unsigned 32-bit value and encoded by n, not by
        // the data reader.
        return n.getBytesUInt32(c.toUInt32(value, 11));
    }

    /**
     * Returns offset moved by each recorded shift whose key lies strictly below the running value;
     * with an empty map it returns offset unchanged. The callers use it only for tag values that
     * hold file positions: strip, JPEG, EXIF, GPS and thumbnail pointers. Byte counts are not
     * passed through it.
     */
    private long adjustOffset(long offset) {
        long baseOffset = offset;
        Iterator it = this.offsetMap.getEntryIterator();
        try {
            while (it.hasNext()) {
                d entry = (d) it.next();
                if (c.toUInt32(entry.getKey(), 10) < baseOffset) {
                    baseOffset += (Long) entry.getValue();
                }
            }
        } finally {
            if (c.isInstance2(it, R.class)) {
                ((R) it).dispose();
            }
        }
        return baseOffset;
    }

    /**
     * Records that content after offset moves by size bytes. Size is added exactly as given, so a
     * negative size would pull later positions back. Only adjustments made after this call see the
     * new shift.
     */
    private void addOffsetShift(long offset, long size) {
        this.offsetMap.addItem(Long.valueOf(offset), Long.valueOf(size));
    }

    /**
     * Handles one entry of the main tag set and takes the replacement values from tiffTag. After
     * its four reads the secondary stream sits at the next entry, so repeated calls walk a
     * directory in order.
     */
    private void readTiffTag(RawTiffTagPackage tiffTag) {
        long tagId = c.toUInt32(getDataReader().readInt(getSecondaryStream(), 2), 8);
        int dataType = getDataReader().readInt(getSecondaryStream(), 2);
        // index is the position where the count field starts; it is passed on to writeValue.
        long index = getSecondaryStream().getPosition();
        long count = getDataReader().readLong(getSecondaryStream(), 4);
        // offsetSlot is where the four value/offset bytes start. Positions taken from the
        // secondary stream are used as write addresses in the primary stream, which is why the
        // directory walkers set both streams to the same start.
        long offsetSlot = getSecondaryStream().getPosition();
        byte[] valueOffsetBytes = getDataReader().readBytes(getSecondaryStream(), 4);
        // When needsOffset is true, the four bytes are a pointer to an out-of-line value, so the
        // relocated pointer goes into the slot before the tag value is handled. Both writes target
        // the same adjusted slot, and the encoded pointer is written second. This runs before the
        // switch, so tags the switch ignores still get their pointer moved.
        if (needsOffset(dataType, count)) {
            writeAdjustedLong(getPrimaryStream(), offsetSlot, 4L);
            writeAdjustedBytes(getPrimaryStream(), offsetSlot, encodeAdjustedLength(valueOffsetBytes));
        }
        // The nested switches act as one flat switch on the tag id: each default only opens the
        // next group, and an id that matches none returns without writing a value. Every case
        // passes the same slot, needsOffset flag, raw bytes, element size and count position to
        // writeValue; only the value differs.
        switch ((int) tagId) {
            case 256:
                // Image width is boxed as an Integer; writeValue receives whichever box each case
                // picks, so changing the box changes what it is handed.
                writeValue(Integer.valueOf(tiffTag.getImageWidth()), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                return;
            case 257:
                writeValue(Integer.valueOf(tiffTag.getImageHeight()), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                return;
            case 258:
                writeValue(tiffTag.getBitsPerSample(), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                return;
            case 259:
                writeValue(Integer.valueOf(tiffTag.getCompression()), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                return;
            case 262:
                writeValue(Integer.valueOf(tiffTag.getPhotometricInterpretation()), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                return;
            case 270:
                writeValue(tiffTag.getImageDescription(), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                return;
            case 271:
                writeValue(tiffTag.getMake(), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                return;
            case 272:
                writeValue(tiffTag.getModel(), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                return;
            case 273:
                // The strip offset is a file position and goes through adjustOffset, while the
                // strip byte count at 279 is written unchanged, since a length does not move when
                // content shifts.
                writeValue(Long.valueOf(adjustOffset(tiffTag.getStripOffset())), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                return;
            case 274:
                writeValue(Integer.valueOf(tiffTag.getOrientation()), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                return;
            case 277:
                writeValue(Integer.valueOf(tiffTag.getSamplesPerPixel()), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                return;
            case 278:
                writeValue(Long.valueOf(tiffTag.getRowsPerStrip()), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                return;
            case 279:
                writeValue(Long.valueOf(tiffTag.getStripByteCounts()), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                return;
            default:
                // Ids 282 and 283 carry the X and Y resolution, passed as Float; 284 is the planar
                // configuration.
                switch ((int) tagId) {
                    case 282:
                        writeValue(Float.valueOf(tiffTag.getXResolution()), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                        return;
                    case 283:
                        writeValue(Float.valueOf(tiffTag.getYResolution()), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                        return;
                    case 284:
                        writeValue(Integer.valueOf(tiffTag.getPlanarConfiguration()), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                        return;
                    default:
                        switch ((int) tagId) {
                            case 296:
                                writeValue(Integer.valueOf(tiffTag.getResolutionUnit()), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                                return;
                            default:
                                switch ((int) tagId) {
                                    case 301:
                                        writeValue(tiffTag.getTransferFunction(), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                                        return;
                                    case 305:
                                        writeValue(tiffTag.getSoftware(), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                                        return;
                                    case 306:
                                        writeValue(tiffTag.getDateTime(), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                                        return;
                                    default:
                                        switch ((int) tagId) {
                                            case 315:
                                                writeValue(tiffTag.getArtist(), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                                                return;
                                            default:
                                                switch ((int) tagId) {
                                                    case 318:
                                                        writeValue(tiffTag.getWhitePoint(), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                                                        return;
                                                    case 319:
                                                        writeValue(tiffTag.getPrimaryChromaticities(), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                                                        return;
                                                    default:
                                                        switch ((int) tagId) {
                                                            case 513:
                                                                // 513 points to the JPEG data and is relocated; its
                                                                // length at 514 is written as read from the package.
                                                                writeValue(Long.valueOf(adjustOffset(tiffTag.getJpegInterchangeFormat())), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                                                                return;
                                                            case 514:
                                                                writeValue(Long.valueOf(tiffTag.getJpegInterchangeFormatLength()), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                                                                return;
                                                            default:
                                                                switch ((int) tagId) {
                                                                    case 529:
                                                                        writeValue(tiffTag.getYCbCrCoefficients(), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                                                                        return;
                                                                    case 530:
                                                                        writeValue(tiffTag.getYCbCrSubSampling(), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                                                                        return;
                                                                    case 531:
                                                                        writeValue(Integer.valueOf(tiffTag.getYCbCrPositioning()), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                                                                        return;
                                                                    case 532:
                                                                        writeValue(tiffTag.getReferenceBlackWhite(), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                                                                        return;
                                                                    default:
                                                                        switch ((int) tagId) {
                                                                            case 33432:
                                                                                writeValue(tiffTag.getCopyright(), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                                                                                return;
                                                                            default:
                                                                                switch ((int) tagId) {
                                                                                    // 34665 and 34853 point to the EXIF and GPS
                                                                                    // directories, so both go through adjustOffset like
                                                                                    // the other stored positions.
                                                                                    case 34665:
                                                                                        writeValue(Long.valueOf(adjustOffset(tiffTag.getEXIF())), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                                                                                        return;
                                                                                    case 34853:
                                                                                        writeValue(Long.valueOf(adjustOffset(tiffTag.getGpsIfd())), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                                                                                        return;
                                                                                    default:
                                                                                        return;
                                                                                }
                                                                        }
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                }
        }
    }

    /**
     * Walks one directory at position: both streams are set there, then the entry count is read
     * from the secondary stream and that many entries are handled in turn. A count of zero handles
     * none. Each entry call starts where the previous one stopped, so nothing else may move the
     * secondary stream inside the loop.
     */
    private void readIfd1(int position, RawIFD1Package rawIFD1) {
        getSecondaryStream().setPosition(position);
        getPrimaryStream().setPosition(position);
        int tagCount = c.toInt32(getDataReader().readInt(getSecondaryStream(), 2), 8);
        for (int i = 0; i < tagCount; i++) {
            readIfd1Entry(rawIFD1);
        }
    }

    /**
     * Reads an entry the same way as readTiffTag, but writes a value only for the thumbnail tags:
     * the offset at 513 is relocated and the length at 514 is not.
     */
    private void readIfd1Entry(RawIFD1Package rawIFD1) {
        long tagId = c.toUInt32(getDataReader().readInt(getSecondaryStream(), 2), 8);
        int dataType = getDataReader().readInt(getSecondaryStream(), 2);
        long index = getSecondaryStream().getPosition();
        long count = getDataReader().readLong(getSecondaryStream(), 4);
        long offsetSlot = getSecondaryStream().getPosition();
        byte[] valueOffsetBytes = getDataReader().readBytes(getSecondaryStream(), 4);
        // This pointer rewrite comes before the switch, so every tag in this directory has an
        // out-of-line pointer relocated, not only the two thumbnail tags.
        if (needsOffset(dataType, count)) {
            writeAdjustedLong(getPrimaryStream(), offsetSlot, 4L);
            writeAdjustedBytes(getPrimaryStream(), offsetSlot, encodeAdjustedLength(valueOffsetBytes));
        }
        switch ((int) tagId) {
            case 513:
                writeValue(Long.valueOf(adjustOffset(rawIFD1.getThumbnailOffset())), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                return;
            case 514:
                writeValue(Long.valueOf(rawIFD1.getThumbnailLenght()), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                return;
            default:
                return;
        }
    }

    /**
     * Uses the same directory walk as readIfd1, with rawIFD2 supplying the values.
     */
    private void readIfd2(int position, RawIFD2Package rawIFD2) {
        getSecondaryStream().setPosition(position);
        getPrimaryStream().setPosition(position);
        int tagCount = c.toInt32(getDataReader().readInt(getSecondaryStream(), 2), 8);
        for (int i = 0; i < tagCount; i++) {
            readIfd2Entry(rawIFD2);
        }
    }

    /**
     * Covers the image-layout tags of this directory, plus 50649, 50885 and 50908, whose values
     * come from the getUnknown getters. Of these, only the strip offset at 273 is treated as a
     * position and relocated.
     */
    private void readIfd2Entry(RawIFD2Package rawIFD2) {
        long tagId = c.toUInt32(getDataReader().readInt(getSecondaryStream(), 2), 8);
        int dataType = getDataReader().readInt(getSecondaryStream(), 2);
        long index = getSecondaryStream().getPosition();
        long count = getDataReader().readLong(getSecondaryStream(), 4);
        long offsetSlot = getSecondaryStream().getPosition();
        byte[] valueOffsetBytes = getDataReader().readBytes(getSecondaryStream(), 4);
        if (needsOffset(dataType, count)) {
            writeAdjustedLong(getPrimaryStream(), offsetSlot, 4L);
            writeAdjustedBytes(getPrimaryStream(), offsetSlot, encodeAdjustedLength(valueOffsetBytes));
        }
        switch ((int) tagId) {
            case 256:
                writeValue(Integer.valueOf(rawIFD2.getImageWidth()), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                return;
            case 257:
                writeValue(Integer.valueOf(rawIFD2.getImageHeight()), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                return;
            case 258:
                writeValue(rawIFD2.getBitsPerSample(), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                return;
            case 259:
                writeValue(Integer.valueOf(rawIFD2.getCompression()), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                return;
            case 262:
                writeValue(Integer.valueOf(rawIFD2.getPhotometricInterpretation()), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                return;
            case 273:
                writeValue(Long.valueOf(adjustOffset(rawIFD2.getStripOffset())), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                return;
            case 277:
                writeValue(Integer.valueOf(rawIFD2.getSamplesPerPixel()), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                return;
            case 278:
                // The rows-per-strip value is boxed as an Integer here, while readTiffTag boxes
                // its 278 value as a Long; writeValue is given whichever box is used.
                writeValue(Integer.valueOf(rawIFD2.getRowPerStrip()), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                return;
            case 279:
                writeValue(Long.valueOf(rawIFD2.getStripByteCounts()), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                return;
            default:
                switch ((int) tagId) {
                    case 284:
                        writeValue(Integer.valueOf(rawIFD2.getPlanarConfiguration()), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                        return;
                    default:
                        switch ((int) tagId) {
                            case 50649:
                                writeValue(Long.valueOf(rawIFD2.getUnknown1()), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                                return;
                            default:
                                switch ((int) tagId) {
                                    case 50885:
                                        writeValue(Long.valueOf(rawIFD2.getUnknown2()), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                                        return;
                                    case 50908:
                                        writeValue(rawIFD2.getUnknown3(), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                                        return;
                                    default:
                                        return;
                                }
                        }
                }
        }
    }

    /**
     * Uses the same directory walk as readIfd1, with rawIFD3 supplying the values.
     */
    private void readIfd3(int position, RawIFD3Package rawIFD3) {
        getSecondaryStream().setPosition(position);
        getPrimaryStream().setPosition(position);
        int tagCount = c.toInt32(getDataReader().readInt(getSecondaryStream(), 2), 8);
        for (int i = 0; i < tagCount; i++) {
            readIfd3Entry(rawIFD3);
        }
    }

    /**
     * Handles a smaller tag set: width, height, compression, strip offset and strip byte count,
     * plus 50648, 50656, 50752 and 50885. Again, only 273 goes through adjustOffset.
     */
    private void readIfd3Entry(RawIFD3Package rawIFD3) {
        long tagId = c.toUInt32(getDataReader().readInt(getSecondaryStream(), 2), 8);
        int dataType = getDataReader().readInt(getSecondaryStream(), 2);
        long index = getSecondaryStream().getPosition();
        long count = getDataReader().readLong(getSecondaryStream(), 4);
        long offsetSlot = getSecondaryStream().getPosition();
        byte[] valueOffsetBytes = getDataReader().readBytes(getSecondaryStream(), 4);
        if (needsOffset(dataType, count)) {
            writeAdjustedLong(getPrimaryStream(), offsetSlot, 4L);
            writeAdjustedBytes(getPrimaryStream(), offsetSlot, encodeAdjustedLength(valueOffsetBytes));
        }
        switch ((int) tagId) {
            case 256:
                writeValue(Integer.valueOf(rawIFD3.getImageWidth()), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                return;
            case 257:
                writeValue(Integer.valueOf(rawIFD3.getImageHeight()), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                return;
            case 259:
                writeValue(Integer.valueOf(rawIFD3.getCompression()), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                return;
            case 273:
                writeValue(Long.valueOf(adjustOffset(rawIFD3.getStripOffset())), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                return;
            case 279:
                writeValue(Long.valueOf(rawIFD3.getStripByteCounts()), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                return;
            default:
                switch ((int) tagId) {
                    case 50648:
                        writeValue(Long.valueOf(rawIFD3.getUnknown1()), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                        return;
                    default:
                        switch ((int) tagId) {
                            case 50656:
                                writeValue(Long.valueOf(rawIFD3.getUnknown2()), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                                return;
                            default:
                                switch ((int) tagId) {
                                    // 50752 is passed as getUnknown3 returns it, with no boxing,
                                    // unlike the other unknown tags here, which are wrapped in
                                    // Long.
                                    case 50752:
                                        writeValue(rawIFD3.getUnknown3(), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                                        return;
                                    case 50885:
                                        writeValue(Long.valueOf(rawIFD3.getUnknown4()), offsetSlot, needsOffset(dataType, count), valueOffsetBytes, elementSize(dataType, count), c.toUInt32(Long.valueOf(index), 11));
                                        return;
                                    default:
                                        return;
                                }
                        }
                }
        }
    }
}
