/*
 * Holds a font specification as a binary record and turns it into a FontDescriptor when rendered.
 * read parses a new FontSpec. getSize and write use rawData verbatim when it is non-null and
 * otherwise delegate to the spec. describe builds a descriptor only to report its face name.
 */
package com.belvovio.metadata.internal.imaging.core.graphics.internal.objects;

import com.belvovio.metadata.internal.imaging.core.graphics.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.errors.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.render2.RenderContext;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.gdi.FontDescriptor;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.gdi.FontSpec;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.records.BinaryRecord;

import java.io.IOException;

public final class DibRecord extends BinaryRecord {

    FontSpec spec;
    /**
     * When non-null, this replaces the spec for both size and output; read does not set it.
     */
    byte[] rawData;

    public DibRecord() {
    }

    public DibRecord(FontSpec spec) {
        this.spec = spec;
    }

    @Override
    public void read(byte[] data, int offset, int size) throws MetafileException, IOException {
        this.spec = new FontSpec();
        // size is not passed on, so the spec itself decides how many bytes it consumes.
        this.spec.read(data, offset);
    }

    @Override
    public int getType() {
        return 0x2FB;
    }

    @Override
    public int getSize() {
        if (this.rawData != null) {
            return this.rawData.length;
        }
        return this.spec.getSize();
    }

    @Override
    public int write(byte[] data, int offset) {
        // Raw bytes take priority, so the output equals them exactly even if spec holds something
        // else.
        if (this.rawData != null) {
            System.arraycopy(this.rawData, 0, data, offset, this.rawData.length);
            offset += this.rawData.length;
            return offset;
        }

        return this.spec.write(data, offset);
    }

    @Override
    public void render(RenderContext context, Metafile metafile, int offset) throws MetafileException {
        // A descriptor is built on each render from the context and the spec, then added to the
        // object table.
        context.addObject(new FontDescriptor(context, this.spec));
        super.render(context, metafile, offset);
    }

    public String describe(RenderContext context) {
        // Returns null when no spec has been read or supplied.
        if (this.spec != null) {
            FontDescriptor descriptor = new FontDescriptor(context, this.spec);
            return descriptor.getFaceName();
        }
        return null;
    }
}
