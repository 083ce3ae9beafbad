/*
 * Opens a soft font download. execute collects the FontName and FontFormat attributes by name.
 * apply starts a download on the context's SoftFontDownloader, with the name as a string and the
 * format as an int. write emits both attributes, name first, followed by opcode 0x4F. The header
 * and character commands in this package pass their data to the downloader taken from the same
 * context.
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
 * The FontName Format command defines the format of the incoming Font data.
 */
public class FontNameFormatCommand extends AttributeOperation {
    public static final int OPCODE = 0x4F;
    private Attribute fontName;
    private Attribute fontFormat;

    /**
     * {@inheritDoc}
     */
    @Override
    
    public void apply(ComposerContext context) {
        // Both attributes are required; if either is missing, no download starts and no error is
        // raised.
        if ((this.fontName != null) && (this.fontFormat != null)) {
            String fName = asString(fontName);
            int fFormat = asInt(fontFormat);
            SoftFontDownloader sfd = (SoftFontDownloader) context.getFontDownloader();
            sfd.startFontDownload(fName, fFormat);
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
        writeAttribute(fontFormat, ds);
        ds.writeByte(OPCODE);
    }

    @Override
    protected void execute(Attribute attr) {
        // Other attribute names are ignored, and a repeated name overwrites the earlier value.
        if (attr.getName().equals(AttributeName.FontName)) {
            this.fontName = attr;
        } else if (attr.getName().equals(AttributeName.FontFormat)) {
            this.fontFormat = attr;
        }
    }

    public Attribute getFontName() {
        return fontName;
    }

    public void setFontName(Attribute fontName) {
        this.fontName = fontName;
    }

    public Attribute getFontFormat() {
        return fontFormat;
    }

    public void setFontFormat(Attribute fontFormat) {
        this.fontFormat = fontFormat;
    }
}
