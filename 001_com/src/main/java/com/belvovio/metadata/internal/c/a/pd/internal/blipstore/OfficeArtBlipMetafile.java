package com.belvovio.metadata.internal.c.a.pd.internal.blipstore;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/**
 * OfficeArtBlipEMF: a binary large image or icon (BLIP) with an EMF image.
 * Also the base class for the WMF and PICT blips.
 */
public class OfficeArtBlipMetafile extends OfficeArtBlipBase {
    private BlipData data;

    public BlipData getData() {
        return data;
    }

    public OfficeArtBlipMetafile() {
        setHeader(new RecordHeader());
        data = new BlipData();
    }

    /**
     * EMF accepts instance 0x3d4 (one UID) or 0x3d5 (two UIDs); the subclasses swap in their own
     * instance pairs.
     */
    public static RecordTemplate createHeader() {
        RecordTemplate template = new RecordTemplate();
        template.setVersion((short) 0x00);
        template.addInstance((short) 0x3d4);
        template.addInstance((short) 0x3d5);

        template.setType(OfficeArtRecordType.BLIP_EMF);
        return template;
    }

    protected RecordTemplate getHeaderTemplate() {
        return createHeader();
    }

    @Override
    protected void read(BinaryReader reader) {
        checkHeader(reader);
        getHeader().read(reader);

        // Record data
        setUid(reader.readBytes(16));
        // Whether a second UID is present depends on the instance just read, so the header must be
        // read before this check.
        if (hasSecondUid()) {
            setSecondUid(reader.readBytes(16));
        }
        data.read(reader);
        // The compressed data is read using the header length, clamped to the bytes left in the
        // stream. The header length also counts the UIDs and the metafile header, so their size
        // is subtracted first.
        setCompressedData(reader.readBytes(getAvailableLength(reader, getHeader().getLength() - getUidSize())));
    }

    /**
     * Returns the smaller of the requested length and the bytes remaining, never below 0; for
     * example, length 100 with 40 left gives 40. The int cast assumes the result fits.
     */
    private static int getAvailableLength(BinaryReader reader, long length) {
        long remaining = reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
        return (int) Math.max(0L, Math.min(length, Math.max(0L, remaining)));
    }

    /**
     * Writes the object using the specified writer.
     *
     * @param writer the writer
     */
    @Override
    protected void write(BinaryWriter writer) {
        RecordTemplate t = getHeaderTemplate();
        t.setInstance(getRecordInstance());
        setHeader(t.createHeader());
        // Remember where the header starts so its length can be patched after the body has been
        // written.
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

        data.write(writer);
        // Mark where the compressed data starts; the length is measured from here.
        long curPosition3 = writer.getBaseStream().getPosition();
        writer.writeBytes(getCompressedData());

        // Calculate and rewrite length for the record
        long curPosition = writer.getBaseStream().getPosition();
        writer.getBaseStream().setPosition(curPos);

        // Length = compressed bytes plus the fixed prefix from getUidSize; for example, one UID
        // and 1000 data bytes give 1050.
        getHeader().setLength(curPosition - curPosition3 + getUidSize());

        // Write new header
        getHeader().write(writer);

        // Set stream position back
        writer.getBaseStream().setPosition(curPosition);
    }

    /**
     *
     * @return Record instance according to the uids that are set
     */
    protected short getRecordInstance() {
        // The instance depends only on whether both UIDs are set; this must match what is written,
        // or the stored length and a later read go wrong.
        return (short) (getUid() != null && getSecondUid() != null ? 0x3d5 : 0x3d4);
    }

    /**
     *
     * @return Size of the uids and the metafile data header
     */
    protected int getUidSize() {
        // 50 is one 16-byte UID plus a 34-byte metafile header; 66 adds a second 16-byte UID.
        return getHeader().getInstance() == 0x3d4 ? 50 : 66;
    }

    /**
     *
     * @return Indicates that object has two uids
     */
    @Override
    protected boolean hasSecondUid() {
        return getHeader().getInstance() == 0x3d5;
    }

    @Override
    protected void checkHeader(BinaryReader reader) {
        if (!RecordTemplate.matchesTemplate(getHeaderTemplate(), reader)) {
            throw new FormatException("'OfficeArtBlipEmf' structure is not valid");
        }
    }
}
