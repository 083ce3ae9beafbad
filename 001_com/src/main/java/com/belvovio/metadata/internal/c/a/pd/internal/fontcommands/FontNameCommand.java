/*
 * Selects a previously downloaded soft font by name. execute stores the FontName attribute, and
 * apply converts it to a string and calls selectFont on the context's downloader. write emits the
 * attribute before opcode 0x52.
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
 * FontName command that selects downloaded soft font with specified name
 */
public class FontNameCommand extends AttributeOperation {
    public static final int OPCODE = 0x52;
    private Attribute fontName;

    /**
     * {@inheritDoc}
     */
    @Override

    public void apply(ComposerContext context) {
        // Without a name nothing is selected. With one, the downloader must be a
        // SoftFontDownloader or the cast throws ClassCastException.
        if (this.fontName != null) {
            String fName = asString(fontName);
            SoftFontDownloader sfd = (SoftFontDownloader) context.getFontDownloader();
            sfd.selectFont(fName);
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
        // The attribute precedes the opcode byte, the same operand-then-operator layout used by
        // the other commands in this package.
        writeAttribute(fontName, ds);
        ds.writeByte(OPCODE);
    }

    @Override
    protected void execute(Attribute attr) {
        if (attr.getName().equals(AttributeName.FontName)) {
            this.fontName = attr;
        }

    }

    public Attribute getFontName() {
        return fontName;
    }

    public void setFontName(Attribute fontName) {
        this.fontName = fontName;
    }
}
