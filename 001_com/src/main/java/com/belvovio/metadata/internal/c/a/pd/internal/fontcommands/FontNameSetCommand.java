/*
 * Deletes a downloaded font by name. execute keeps the FontName attribute, and apply converts it
 * to a string and passes it to removeFont on the context's SoftFontDownloader. write emits the
 * attribute followed by opcode 0x55.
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
 * FontNameSet causes the font specified by the FontName match string to
 * be deleted from the SPDS.
 */
public class FontNameSetCommand extends AttributeOperation {
    public static final int OPCODE = 0x55;
    private Attribute fontName;


    /**
     * {@inheritDoc}
     */
    @Override
    
    public void apply(ComposerContext context){
        // With no FontName attribute the command does nothing. Otherwise the downloader must be a
        // SoftFontDownloader or the cast throws ClassCastException.
        if (fontName != null) {
            String fName = asString(fontName);

            ((SoftFontDownloader) context.getFontDownloader()).removeFont(fName);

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
        writeAttribute(fontName, ds);
        ds.writeByte(OPCODE);
    }

    @Override
    protected void execute(Attribute attr) {
        // Any attribute other than FontName is ignored, and a later FontName replaces an earlier
        // one.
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
