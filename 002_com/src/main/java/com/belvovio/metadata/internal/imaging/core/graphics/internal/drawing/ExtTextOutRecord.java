/*
 * Wraps a text run payload as a binary record. read parses the bytes into a fresh TextRunData.
 * getSize and write delegate to that object, so the output mirrors what was parsed. render draws
 * the run through the context before the base render runs. image must be set, normally by read,
 * before getSize, write or render, since all three dereference it.
 */
package com.belvovio.metadata.internal.imaging.core.graphics.internal.drawing;

import com.belvovio.metadata.internal.imaging.core.graphics.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.primitives.TextRunData;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.errors.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.render2.RenderContext;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.records.BinaryRecord;

import java.io.IOException;

public final class ExtTextOutRecord extends BinaryRecord {

    TextRunData image;

    @Override
    public void read(byte[] data, int offset, int size) throws MetafileException, IOException {
        this.image = new TextRunData();
        this.image.read(data, offset, size);
    }

    @Override
    public int getType() {
        return 0xA32;
    }

    @Override
    public int getSize() {
        return this.image.getSize();
    }

    @Override
    public int write(byte[] data, int offset) {
        return this.image.write(data, offset);
    }

    @Override
    public void render(RenderContext context, Metafile metafile, int offset) throws MetafileException {
        // The run is drawn with mode 2 and zero x and y offsets, the same arguments the
        // length-prefixed text record uses.
        context.drawTextRun(metafile, this.image, 2, 0F, 0F);
        super.render(context, metafile, offset);
    }
}
