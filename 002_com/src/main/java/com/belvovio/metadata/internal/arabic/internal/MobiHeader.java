/*
 * Parses a MOBI header block and its optional EXTH metadata records from a MobiDataReader, then
 * answers lookups on them. The constructor reads a 16-byte Palm section, then the MOBI section,
 * then the EXTH list only when a flag bit is set. Record indices are stored raw and made absolute
 * on request by adding the constructor's firstRecordIndex, with negative raw values reported as
 * -1. EXTH lookups give an empty string or -1 when there are no records or no match.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.util.ArrayList;
import java.util.List;

public final class MobiHeader {
    private int compression;
    private int recordCount;
    private int recordSize;
    private StringSource codePage;
    private int mobiType;
    private int imageRecordOffset;
    private int extraFlags;
    private int tocIndex;
    private int indexOffset;
    private int ncxIndex;
    private int fontRecordIndex;
    private int flowIndex;
    private boolean hasExtraHeader;
    private ExthRecord[] records;
    private int baseRecordIndex;

    public MobiHeader(MobiDataReader reader, int firstRecordIndex) throws Exception {
        readPalmHeader(reader);
        readMobiHeader(reader);
        if (hasExtraHeader) {
            readRecords(reader);
        }

        baseRecordIndex = firstRecordIndex;
    }

    /**
     * Adds rawIndex to the resolved image base: with firstRecordIndex 10, an image offset of 5 and
     * rawIndex 2 the result is 17; a negative offset makes every call return -1 whatever rawIndex
     * is.
     */
    public final int getImageRecordIndex(int rawIndex) {
        int absoluteIndex = resolveRecordIndex(imageRecordOffset);
        return (absoluteIndex >= 0) ? absoluteIndex + rawIndex : -1;
    }

    public final String getAuthor(StringSource encoding) {
        if (records == null) {
            return "";
        }

        ExthRecord record = findRecordByType(100);
        if (record == null) {
            return "";
        }

        return record.getString(encoding);
    }

    public final String getSubjects(StringSource encoding) {
        if (records == null) {
            return "";
        }

        StringBuilder subjectsBuilder = new StringBuilder();
        // Every type-105 record is included in record order with a newline between entries, so
        // three subject records give three lines and no match gives an empty string.
        for (ExthRecord record : records) {
            if (record.hasType(105)) {
                if (subjectsBuilder.length() > 0) {
                    subjectsBuilder.append('\n');
                }

                GeometryUtils.appendText(subjectsBuilder, record.getString(encoding));
            }
        }

        return subjectsBuilder.toString();
    }

    public final int getBoundaryIndex() {
        if (records == null) {
            return -1;
        }

        ExthRecord record = findRecordByType(121);
        if (record == null) {
            return -1;
        }

        // The stored value is lowered by one and not shifted by the base index: a value of 10
        // returns 9, while 0 returns -1 just as a missing record does.
        int boundaryIndex = record.getIntValue();
        return (boundaryIndex >= 0) ? boundaryIndex - 1 : -1;
    }

    public final int getCoverOffset() {
        if (records == null) {
            return -1;
        }

        ExthRecord record = findRecordByType(201);
        if (record == null) {
            return -1;
        }

        int coverOffset = record.getIntValue();
        return (coverOffset >= 0) ? coverOffset : -1;
    }

    public final int getCompression() {
        return compression;
    }

    public final int getRecordCount() {
        return recordCount;
    }

    public final int getRecordSize() {
        return recordSize;
    }

    public final StringSource getCodePage() {
        return codePage;
    }

    public final int getMobiType() {
        return mobiType;
    }

    public final int getTocIndex() {
        return resolveRecordIndex(tocIndex);
    }

    public final int getExtraFlags() {
        return extraFlags;
    }

    public final int getIndexOffset() {
        return resolveRecordIndex(indexOffset);
    }

    /**
     * Unlike the other index getters, this returns the stored value without adding the base index,
     * and 0 when the header was too short to hold it.
     */
    public final int getNcxIndex() {
        return ncxIndex;
    }

    public final int getFontRecordIndex() {
        return resolveRecordIndex(fontRecordIndex);
    }

    public final int getFlowIndex() {
        return resolveRecordIndex(flowIndex);
    }

    public final int getBaseIndexPlusOne() {
        return baseRecordIndex + 1;
    }

    private int resolveRecordIndex(int rawIndex) {
        return (rawIndex >= 0) ? baseRecordIndex + rawIndex : -1;
    }

    private void readPalmHeader(MobiDataReader reader) throws Exception {
        // Fields are masked to unsigned 16-bit values, so a stored 0xFFFF becomes 65535 rather
        // than -1; together with the skips the method consumes 16 bytes.
        compression = reader.readShort() & 0xFFFF;

        reader.skip(6);
        recordCount = reader.readShort() & 0xFFFF;

        reader.skip(2);
        recordSize = reader.readShort() & 0xFFFF;

        reader.skip(2);
    }

    private void readMobiHeader(MobiDataReader reader) throws Exception {
        long startPosition = reader.getStream().getPosition();
        long headerLength;

        reader.expectSignature(1297039945); // MOBI
        headerLength = reader.readInt() & 0xFFFFFFFFL;
        reader.skip(4);

        codePage = StringSource.fromCodePage(reader.readUInt32());
        reader.skip(72);

        mobiType = reader.readUInt32();
        imageRecordOffset = reader.readRecordIndex();

        tocIndex = reader.readRecordIndex();
        extraFlags = reader.readUInt32();
        reader.skip(8); // Skip ignored fields

        // Only bit 0x40 of this word is tested; when it is set the constructor goes on to read
        // EXTH records.
        hasExtraHeader = (reader.readInt() & 0xFFFFFFFFL & 0x40L) != 0;
        reader.skip(60); // Skip ignored fields

        indexOffset = reader.readRecordIndex();

        // Optional fields are reached by seeking: the NCX value sits in the 4 bytes ending at
        // offset 228, so a header of length 224 leaves ncxIndex at 0, and the next three indices
        // need 12 more bytes, hence 240.
        if (headerLength >= 228) {
            reader.getStream().setPosition(startPosition + 228 - 4);
            ncxIndex = reader.readInt();
        } else {
            ncxIndex = 0;
        }

        if (headerLength >= 228 + 12) {
            reader.getStream().setPosition(startPosition + 228);

            reader.readRecordIndex(); // Value is not used.

            fontRecordIndex = reader.readRecordIndex();
            flowIndex = reader.readRecordIndex();
        } else {
            fontRecordIndex = -1;
            flowIndex = -1;
        }

        // Seeking to startPosition plus headerLength skips any unread tail, so the EXTH block is
        // read from the right place however many fields this method consumed.
        reader.getStream().setPosition(startPosition + headerLength);
    }

    private void readRecords(MobiDataReader stream) throws Exception {
        stream.expectSignature(1163416648); // EXTH
        stream.skip(4);

        // A negative count is rejected before the loop; zero yields an empty array, which lookups
        // treat as no match rather than as absent records.
        int recordCount = stream.readUInt32();
        if (recordCount < 0) {
            throw new IllegalStateException("Invalid EXTH record count.");
        }

        List<ExthRecord> recordList = new ArrayList<>();
        for (int i = 0; i != recordCount; ++i) {
            recordList.add(new ExthRecord(stream));
        }

        this.records = recordList.toArray(new ExthRecord[0]);
    }

    private ExthRecord findRecordByType(int type) {
        for (ExthRecord record : records) {
            if (record.hasType(type)) {
                return record;
            }
        }

        return null;
    }
}
