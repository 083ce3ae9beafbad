/*
 * Recognizes a resource by the shared leading header constant plus its own second constant. It
 * loads the length-prefixed payload after the header into a LayerInfoResource without interpreting
 * it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ImageOpener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerInfoResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;

/**
 * Loads a LayerInfoResource.
 */
public class TaggedBlockResourceLoader implements ImageOpener {
    @Override
    public final boolean isSignature(DataStream img, int ss) {
        boolean res = false;
        byte[] header = new byte[8];
        // A short read of fewer than 8 bytes leaves res false instead of throwing.
        if (img.read(header) == 8) {
            int tiltas = BigEndianConverter.readInt32(header, 0);
            int jt = BigEndianConverter.readInt32(header, 4);
            res = (943868237 == tiltas) && (1348564084 == jt);
        }

        return res;
    }

    @Override
    public final ResourceBlock readResource(DataStream img, int packagePart) {
        int size = 8;
        // Seeking to offset 8 skips the two header words no matter where isSignature left the
        // stream. The 4-byte length is then read from offset 8 and the payload from offset 12.
        img.seek(size, 0);
        long length = BigEndianConverter.readInt32(StreamStringHelper.readBytes(img, 4), 0);

        byte[] data = StreamStringHelper.readBytes(img, length);

        return new LayerInfoResource(data);
    }
}
