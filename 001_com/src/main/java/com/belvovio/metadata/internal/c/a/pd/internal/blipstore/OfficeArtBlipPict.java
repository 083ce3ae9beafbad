/*
 * Picture record for Macintosh PICT images that keeps the metafile layout and its read and write
 * logic, changing only the record type, the two allowed instances 0x542 and 0x543, and the checks
 * tied to them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.blipstore;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;

/**
 * OfficeArtBlipPICT: a blip with a Macintosh PICT.
 */
public class OfficeArtBlipPict extends OfficeArtBlipMetafile {
    public static RecordTemplate createPictHeader() {
        RecordTemplate template = new RecordTemplate();
        template.setVersion((short) 0x00);
        template.addInstance((short) 0x542);
        template.addInstance((short) 0x543);

        template.setType(OfficeArtRecordType.BLIP_PICT);
        return template;
    }

    @Override
    protected boolean hasSecondUid() {
        return getHeader().getInstance() == 0x543;
    }

    @Override
    protected short getRecordInstance() {
        // Returns 0x543 only when both UIDs are set and 0x542 otherwise; write puts this instance
        // in the new header.
        return (short) (getUid() != null && getSecondUid() != null ? 0x543 : 0x542);
    }

    @Override
    protected int getUidSize() {
        // Instance 0x543 adds 16 bytes for the second UID, giving 66 instead of 50; this size is
        // subtracted from the header length on read and added back on write.
        return getHeader().getInstance() == 0x542 ? 50 : 66;
    }

    @Override
    protected RecordTemplate getHeaderTemplate() {
        return createPictHeader();
    }

    @Override
    protected void checkHeader(BinaryReader reader) {
        if (!RecordTemplate.matchesTemplate(getHeaderTemplate(), reader)) {
            throw new FormatException("'OfficeArtBlipPICT' structure is not valid");
        }
    }
}
