/*
 * Hands one downloaded character to the context's font downloader. execute collects the CharCode
 * and CharDataSize attributes by name. apply passes the 16-bit code and the operation's data to
 * the downloader and then resets it. write emits both attributes ahead of opcode 0x53.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fontcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.attributes.Attribute;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.AttributeName;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;
import com.belvovio.metadata.internal.pcl.internal.fontparse.SoftFontDownloader;

import java.io.DataOutput;
import java.io.IOException;

/**
 * The CharacterCode command sets the character code of the downloaded character data.
 */
public class CharacterCodeCommand extends AttributeOperation {
    public static final int OPCODE = 0x53;
    private Attribute charCode;
    /**
     * Only write uses this attribute; apply ignores it and takes the character bytes from
     * getData() instead.
     */
    private Attribute charDataSize;

    /**
     * {@inheritDoc}
     */
    @Override
    
    public void apply(ComposerContext context) {
        // The command does nothing unless it has both a code and data. Inside this block, a
        // downloader that is not a SoftFontDownloader makes the cast throw ClassCastException.
        if ((charCode != null) && (getData() != null)) {
            // Masking keeps the low 16 bits, so 0x10041 becomes 0x41 and -1 becomes 65535.
            int cCode = (asInt(charCode) & 0xFFFF);
            // The code is set before the data is handed over, and the downloader is reset after
            // each character.
            context.getFontDownloader().setCharCode(cCode);
            context.getFontDownloader().downloadCharData(getData());
            ((SoftFontDownloader) context.getFontDownloader()).resetDownload();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override

    public String getHexCode() {
        return toHex(OPCODE);
    }

    @Override

    public void write(DataOutput ds) throws IOException {
        writeAttribute(charCode, ds);
        writeAttribute(charDataSize, ds);
        ds.writeByte(OPCODE);
    }

    @Override
    protected void execute(Attribute attr) {
        if (attr.getName().equals(AttributeName.CharCode)) {
            this.charCode = attr;
        } else if (attr.getName().equals(AttributeName.CharDataSize)) {
            this.charDataSize = attr;
        }
    }

    public Attribute getCharCode() {
        return charCode;
    }

    public void setCharCode(Attribute charCode) {
        this.charCode = charCode;
    }

    public Attribute getCharDataSize() {
        return charDataSize;
    }

    public void setCharDataSize(Attribute charDataSize) {
        this.charDataSize = charDataSize;
    }
}
