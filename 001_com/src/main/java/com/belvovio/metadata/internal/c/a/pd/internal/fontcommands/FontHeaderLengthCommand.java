/*
 * Passes a font header block to the context's font downloader. execute keeps the FontHeaderLength
 * attribute, and apply forwards the operation's data to downloadFontHeader. write emits that
 * attribute followed by opcode 0x50.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fontcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.attributes.Attribute;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.AttributeName;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

import java.io.DataOutput;
import java.io.IOException;

/**
 * The FontHeader Length command specifies the number of PA char collected
 * in a soft font download operation.
 */
public class FontHeaderLengthCommand extends AttributeOperation {
    public static final int OPCODE = 0x50;
    /**
     * Only write uses this attribute; apply does not read it and takes the header bytes from
     * getData().
     */
    private Attribute fontHeaderLength;

    /**
     * {@inheritDoc}
     */
    @Override

    public void apply(ComposerContext context) {
        // With no data the call is skipped, so an empty command leaves the downloader unchanged.
        if (getData() != null) {
            context.getFontDownloader().downloadFontHeader(getData());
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
        writeAttribute(fontHeaderLength, ds);
        ds.writeByte(OPCODE);
    }

    @Override
    protected void execute(Attribute attr) {
        // Attributes with any other name are dropped, and a second FontHeaderLength replaces the
        // first.
        if (attr.getName().equals(AttributeName.FontHeaderLength)) {
            this.fontHeaderLength = attr;
        }

    }

    public Attribute getFontHeaderLength() {
        return fontHeaderLength;
    }

    public void setFontHeaderLength(Attribute fontHeaderLength) {
        this.fontHeaderLength = fontHeaderLength;
    }
}
