/*
 * TIFF picture record built on the JPEG read and write logic, with its own type and the instances
 * 0x6E4 and 0x6E5 supplied through the overridden template and size hooks.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.blipstore;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;

/**
 * OfficeArtBlipTIFF: a blip with a TIFF image.
 */
public class OfficeArtBlipTiff extends OfficeArtBlipJpeg {
    public static RecordTemplate createTiffHeader() {
        RecordTemplate template = new RecordTemplate();
        template.setVersion((short) 0x00);
        template.addInstance((short) 0x6e4);
        template.addInstance((short) 0x6e5);

        // The type is OfficeArtRecordType.BLIP_TIFF (0xF029).
        template.setType(0xF029);
        return template;
    }

    @Override
    public RecordTemplate getHeaderTemplate() {
        return createTiffHeader();
    }


    @Override
    protected boolean hasSecondUid() {
        return getHeader().getInstance() == 0x6E5;
    }

    @Override
    protected int getHeaderSize() {
        // With 0x6E4 the length covers 17 bytes before the image and with any other instance 33,
        // so a 200-byte image under 0x6E5 is written with length 233.
        return getHeader().getInstance() == 0x6E4 ? 17 : 33;
    }

    @Override
    protected short getRecordInstance() {
        // Selects 0x6E5 only when both UIDs are set; that instance then decides whether a second
        // UID is read back.
        return (short) (getUid() != null && getSecondUid() != null ? 0x6E5 : 0x6E4);
    }

    @Override
    protected void checkHeader(BinaryReader reader) {
        if (!RecordTemplate.matchesTemplate(createTiffHeader(), reader)) {
            throw new FormatException("'OfficeArtBlipTIFF' structure is not valid");
        }
    }
}
