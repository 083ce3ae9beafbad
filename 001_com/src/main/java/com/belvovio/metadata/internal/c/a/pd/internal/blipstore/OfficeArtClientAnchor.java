/*
 * Reads and writes a fixed anchor record made of a header and one unsigned 32-bit value. On read
 * it throws FormatException for any header that differs from the template of type 0xF010, instance
 * 0 and length 4.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.blipstore;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

// OfficeArtClientAnchor: an atom record that specifies anchor information for the shape.
public class OfficeArtClientAnchor extends FormatElement {
    public RecordHeader header = new RecordHeader();
    /**
     * Held as a long so the full unsigned 32-bit range from readUInt32 fits without turning
     * negative.
     */
    public long anchor;

    public static RecordTemplate createHeader() {
        RecordTemplate template = new RecordTemplate();
        template.setVersion((short) 0x00);
        template.setInstance((short) 0x0);
        template.setType(0xF010);
        template.setLength(4L);

        return template;
    }

    @Override
    protected void read(BinaryReader reader) {
        if (!RecordTemplate.matchesTemplate(createHeader(), reader)) {
            throw new FormatException("'OfficeArtClientAnchor' structure is not valid");
        }

        header.read(reader);
        anchor = FormatUtils.readUInt32(reader);
    }

    @Override
    protected void write(BinaryWriter writer) {
        // The header is always rebuilt from the template rather than reused from read, so the
        // written length is 4 whatever state the object held.
        header = createHeader().createHeader();
        header.write(writer);
        FormatUtils.writeUInt32(writer, anchor);
    }


}
