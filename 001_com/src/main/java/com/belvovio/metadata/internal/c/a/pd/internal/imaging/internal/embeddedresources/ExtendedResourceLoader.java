/*
 * Matches the shared leading constant together with its own second constant. All reading is left
 * to the inherited EmbeddedResourceFactory logic, which the constructor configures with 16.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ImageOpener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;

public class ExtendedResourceLoader extends EmbeddedResourceFactory implements ImageOpener {
    public ExtendedResourceLoader() {
        super(16);
    }

    @Override
    public boolean isSignature(DataStream img, int ss) {
        boolean res = false;
        byte[] header = new byte[8];
        // Reads from the current position without seeking. If fewer than 8 bytes are read, the
        // result is false.
        if (img.read(header) == 8) {
            int tiltas = BigEndianConverter.readInt32(header, 0);
            int jt = BigEndianConverter.readInt32(header, 4);
            res = (943868237 == tiltas) && (1282552118 == jt);
        }
        return res;
    }

    @Override
    public ResourceBlock readResource(DataStream img, int version) {
        // Delegates unchanged, so the parsing rules come entirely from the base class.
        return super.readResource(img, version);
    }
}
