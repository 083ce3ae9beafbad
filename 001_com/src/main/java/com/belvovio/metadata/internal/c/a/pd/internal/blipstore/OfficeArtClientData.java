package com.belvovio.metadata.internal.c.a.pd.internal.blipstore;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

/**
 * OfficeArtClientData: an atom record that specifies user-addable data associated with the shape.
 */
public class OfficeArtClientData extends FormatElement {
    public RecordHeader header;

    /**
     * Defaults to 4 zero bytes, so a write without a prior read still emits a full 4-byte body.
     */
    private byte[] data = new byte[4];


    /**
     * Initializes a new instance of the class.
     */
    public OfficeArtClientData() {
        header = new RecordHeader();
    }

    public static RecordTemplate createHeader() {
        RecordTemplate template = new RecordTemplate();
        template.setVersion((short) 0x00);
        template.setInstance((short) 0x0000);
        template.setType(0xF011);
        template.setLength((long) 4);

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
            throw new FormatException("'OfficeArtClientData' structure is not valid");
        }

        header.read(reader);
        // Exactly 4 bytes are read, as required by the template length of 4.
        data = reader.readBytes(4);
    }

    /**
     * Writes the object using the specified writer.
     *
     * @param writer the writer
     */
    @Override
    protected void write(BinaryWriter writer) {
        // The header written is the stored one, not one rebuilt from the template.
        header.write(writer);
        writer.writeBytes(data);
    }


}
