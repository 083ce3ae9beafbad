/*
 * Reads and writes a JPEG picture record: a header checked against a template, one or two 16-byte
 * UIDs, a 16-bit signature and the remaining compressed image bytes. The PNG and TIFF records
 * reuse this read and write logic and change only the template, UID test, header size and instance
 * through the overridable methods. Writing puts a provisional header first, then seeks back to
 * patch the length once the payload size is known, so the target stream must allow repositioning.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.blipstore;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/**
 * OfficeArtBlipJPEG: a blip with a JPEG image.
 * Also the base class for the PNG and TIFF blips.
 */
public class OfficeArtBlipJpeg extends OfficeArtBlipBase {
    private short signature;

    public short getSignature() {
        return signature;
    }

    public void setSignature(short value) {
        signature = value;
    }

    public OfficeArtBlipJpeg() {
        setHeader(new RecordHeader());
    }

    /**
     * Lists the four instance values a JPEG record may carry; of these, 0x46B and 0x6E3 are the
     * ones that add a second UID.
     */
    public static RecordTemplate createHeader() {
        RecordTemplate template = new RecordTemplate();
        template.setVersion((short) 0x00);
        template.addInstance((short) 0x46a);
        template.addInstance((short) 0x46b);
        template.addInstance((short) 0x6e2);
        template.addInstance((short) 0x6e3);

        template.setType(OfficeArtRecordType.BLIP_JPEG);
        return template;
    }

    public RecordTemplate getHeaderTemplate() {
        return createHeader();
    }

    @Override
    protected void read(BinaryReader reader) {
        checkHeader(reader);
        getHeader().read(reader);

        // Record data
        setUid(reader.readBytes(16));
        if (hasSecondUid()) {
            setSecondUid(reader.readBytes(16));
        }
        setSignature(FormatUtils.readInt16(reader));
        // The header length counts getHeaderSize bytes ahead of the image, so under instance 0x46A
        // a length of 117 leaves 100 bytes to read, clamped to what the stream still holds.
        setCompressedData(reader.readBytes(getAvailableLength(reader, getHeader().getLength() - getHeaderSize())));
    }

    private static int getAvailableLength(BinaryReader reader, long length) {
        long remaining = reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
        // Clamps the request to between zero and the bytes left: a length of 100 with 60 bytes
        // remaining reads 60, and a negative length reads nothing.
        return (int) Math.max(0L, Math.min(length, Math.max(0L, remaining)));
    }

    @Override
    protected void write(BinaryWriter writer) {
        RecordTemplate t = getHeaderTemplate();
        // Here the instance comes from the current header, so a record keeps the instance it was
        // read with; subclasses instead pick it from which UIDs are set.
        t.setInstance(getRecordInstance());
        setHeader(t.createHeader());
        long curPos = writer.getBaseStream().getPosition();

        // Write header
        getHeader().write(writer);

        // Write first UID
        if (getUid() != null) {
            writer.writeBytes(getUid());
        }

        // Write second UID if needed
        if (getSecondUid() != null) {
            writer.writeBytes(getSecondUid());
        }

        FormatUtils.writeInt16(writer, getSignature());
        long curPosition3 = writer.getBaseStream().getPosition();
        writer.writeBytes(getCompressedData());

        // Calculate and rewrite length for the record
        long curPosition = writer.getBaseStream().getPosition();
        // Rewinds to the record start and rewrites the header with the real length, so 100
        // compressed bytes under instance 0x46A give a length of 117.
        writer.getBaseStream().setPosition(curPos);

        getHeader().setLength(curPosition - curPosition3 + getHeaderSize());

        // Write new header
        getHeader().write(writer);

        // Set stream position back
        writer.getBaseStream().setPosition(curPosition);
    }

    @Override
    protected boolean hasSecondUid() {
        return getHeader().getInstance() == 0x46B || getHeader().getInstance() == 0x6E3;
    }

    protected int getHeaderSize() {
        return getHeader().getInstance() == 0x46A || getHeader().getInstance() == 0x6E2 ? 17 : 33;
    }

    protected short getRecordInstance() {
        return getHeader().getInstance();
    }

    @Override
    protected void checkHeader(BinaryReader reader) {
        if (!RecordTemplate.matchesTemplate(createHeader(), reader)) {
            throw new FormatException("'OfficeArtBlipJPEG' structure is not valid");
        }
    }
}
