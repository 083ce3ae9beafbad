/*
 * PNG picture record that reuses the JPEG read and write path, swapping in its own record type and
 * the instance pair 0x6E0 and 0x6E1 through the overridden hooks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.blipstore;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;

/**
 * OfficeArtBlipPNG: a blip with a PNG image.
 */
public class OfficeArtBlipPng extends OfficeArtBlipJpeg {
    public static RecordTemplate createPngHeader() {
        RecordTemplate template = new RecordTemplate();
        template.setVersion((short) 0x00);
        template.addInstance((short) 0x6e0);
        template.addInstance((short) 0x6e1);

        template.setType(OfficeArtRecordType.BLIP_PNG);
        return template;
    }

    @Override
    public RecordTemplate getHeaderTemplate() {
        return createPngHeader();
    }

    @Override
    protected boolean hasSecondUid() {
        // Only 0x6E1 carries a second 16-byte UID, which read then takes right after the first.
        return getHeader().getInstance() == 0x6e1;
    }

    @Override
    protected int getHeaderSize() {
        return getHeader().getInstance() == 0x6e0 ? 17 : 33;
    }

    @Override
    protected short getRecordInstance() {
        // On write the instance follows the UIDs actually set: both present gives 0x6E1, anything
        // else 0x6E0. This instance then drives hasSecondUid and getHeaderSize when the record is
        // read back.
        return (short) (getUid() != null && getSecondUid() != null ? 0x6E1 : 0x6E0);
    }

    @Override
    protected void checkHeader(BinaryReader reader) {
        if (!RecordTemplate.matchesTemplate(createPngHeader(), reader)) {
            throw new FormatException("'OfficeArtBlipPNG' structure is not valid");
        }
    }
}
