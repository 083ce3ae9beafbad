/*
 * Resets the context's soft font downloader through resetDownload, with no attributes and no
 * conditions; write emits only opcode 0x54.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fontcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.attributes.Attribute;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.operation.AttributeOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;
import com.belvovio.metadata.internal.pcl.internal.fontparse.SoftFontDownloader;

import java.io.DataOutput;
import java.io.IOException;

/**
 * The FontReset command terminates font download operations
 * and returns the parser to parse printer commands.
 */
public class FontResetCommand extends AttributeOperation {
    public static final int OPCODE = 0x54;

    /**
     * {@inheritDoc}
     */
    @Override

    public void apply(ComposerContext context) {
        // This runs unconditionally, so a reset still reaches the downloader when no download is
        // in progress. The cast throws ClassCastException if the downloader is not a
        // SoftFontDownloader.
        SoftFontDownloader sfd = (SoftFontDownloader) context.getFontDownloader();
        sfd.resetDownload();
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
     * The command uses no attributes, so every one passed in is dropped.
     */
    @Override
    protected void execute(Attribute attr) {
    }
}
