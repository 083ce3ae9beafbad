/*
 * Ends a soft font download. apply tells the context's downloader, which must be a
 * SoftFontDownloader, to finish the download. The command carries no attributes, so write emits
 * only opcode 0x51.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fontcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.attributes.Attribute;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;
import com.belvovio.metadata.internal.pcl.internal.fontparse.SoftFontDownloader;

import java.io.DataOutput;
import java.io.IOException;

/**
 * The FontDefault command defines the default font to be used
 * by the Font Download process.
 */
public class FontDefaultCommand extends AttributeOperation {
    /**
     * write emits this single byte, and getHexCode returns it in hex.
     */
    public static final int OPCODE = 0x51;

    /**
     * {@inheritDoc}
     */
    @Override

    public void apply(ComposerContext context) {
        ((SoftFontDownloader) context.getFontDownloader()).finishFontDownload();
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
        ds.writeByte(OPCODE);
    }

    /**
     * The command takes no attributes, so every attribute passed in is ignored.
     */
    @Override
    protected void execute(Attribute attr) {
    }
}
