package com.belvovio.metadata.internal.c.a.pd.internal.blipstore;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/**
 * OfficeArtClientTextbox
 * This record specifies a block of text associated with an object.
 */
public class OfficeArtClientTextbox extends FormatElement {
    /**
     * Unsigned 32-bit identifier of the text associated with the shape.
     */
    public long textId;

    /**
     * OfficeArtRecordHeader
     */
    public RecordHeader header = new RecordHeader();

    /**
     * Returns the record template corresponding to OfficeArtClientTextbox
     *
     * @return Record template
     */
    public static RecordTemplate createHeader() {
        RecordTemplate template = new RecordTemplate();
        template.setVersion((short) 0x00);
        // This type is overwritten by the setType call below, so only 0xF00D takes effect.
        template.setType((short) 0x0F);
        template.setInstance((short) 0x0000);

        template.setType(0xF00D);
        // The body is always a single 4-byte unsigned text id.
        template.setLength(4L);
        return template;
    }


    /**
     * Reads a object using the specified reader.
     *
     * @param reader the reader
     */
    @Override
    protected void read(BinaryReader reader) {
        if (!RecordTemplate.matchesTemplate(createHeader(), reader)) {
            throw new FormatException("'OfficeArtClientTextbox' structure is not valid");
        }

        header.read(reader);
        // The unsigned 32-bit value is kept in a long so that values above Integer.MAX_VALUE stay
        // positive.
        this.textId = FormatUtils.readUInt32(reader);
    }

    /**
     * Writes the object using the specified writer.
     *
     * @param writer the writer
     */
    @Override
    protected void write(BinaryWriter writer) {
        // The header written is the one read or assigned earlier, not one rebuilt from the
        // template, so a new instance writes a default RecordHeader.
        header.write(writer);

        FormatUtils.writeUInt32(writer, this.textId);
    }


}
