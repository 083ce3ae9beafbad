package com.belvovio.metadata.internal.c.a.pd.internal.blipstore;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;

/**
 * OfficeArtBlipWMF: a blip with a Windows Metafile.
 */
public class OfficeArtBlipWmf extends OfficeArtBlipMetafile {

    @Override
    protected boolean hasSecondUid() {
        // In WMF, 0x217 marks two UIDs and 0x216 marks one.
        return getHeader().getInstance() == 0x217;
    }

    /// <summary>
    /// Returns the record template for the WMF blip
    /// </summary>
    /// <returns>Record template</returns>
    public static RecordTemplate createWmfHeader() {
        RecordTemplate template = new RecordTemplate();
        template.setVersion((short) 0x00);
        template.addInstance((short) 0x216);
        template.addInstance((short) 0x217);

        template.setType(OfficeArtRecordType.BLIP_WMF);
        return template;
    }

    /// <summary>
    /// Returns the record template for the WMF blip
    /// </summary>
    /// <returns>Record template</returns>
    @Override
    protected RecordTemplate getHeaderTemplate() {
        return createWmfHeader();
    }

    @Override
    protected short getRecordInstance() {
        return (short) (getUid() != null && getSecondUid() != null ? 0x217 : 0x216);
    }

    @Override
    protected int getUidSize() {
        // Uses the same 50 and 66 sizes as EMF, keyed on the WMF single-UID instance 0x216.
        return getHeader().getInstance() == 0x216 ? 50 : 66;
    }

    /// <summary>
    /// Check whether the reader stream contains required record
    /// </summary>
    /// <param name="reader">Stream reader</param>
    @Override
    protected void checkHeader(BinaryReader reader) {
        if (!RecordTemplate.matchesTemplate(getHeaderTemplate(), reader)) {
            throw new FormatException("'OfficeArtBlipWmf' structure is not valid");
        }
    }
}
