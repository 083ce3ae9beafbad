/*
 * Holds one flags byte: reading keeps only its low five bits, while writing emits the stored byte
 * as is.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

public class FlagsField extends FormatElement {
    private byte value;

    @Override
    protected void read(BinaryReader reader) {
        // The 0x1F mask keeps bits 0–4, so a stored byte 0xE5 reads back as 0x05.
        value = (byte) (((int) reader.readByte()) & 0xff & 0x1F);
    }

    @Override
    protected void write(BinaryWriter writer) {
        writer.write(value);
    }

    public byte getValue() {
        return value;
    }

    public void setValue(byte value) {
        this.value = value;
    }
}
