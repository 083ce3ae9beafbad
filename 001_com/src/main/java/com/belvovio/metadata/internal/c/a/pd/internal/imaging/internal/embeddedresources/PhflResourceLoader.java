/*
 * Recognizes its resource by two fixed header constants and decodes the payload into one of two
 * PhflResource variants, chosen by a 16-bit version at the start of the payload. readResource
 * seeks to offset 8, reads the 32-bit length, peeks at the version, rewinds to the payload start,
 * then reads the whole payload. As a result, the version bytes are part of the data handed to the
 * chosen variant.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ImageOpener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.PhflResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.FloatColor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LabColor;

/**
 * Loads PhflResource.
 */
public class PhflResourceLoader implements ImageOpener {
    @Override
    public final boolean isSignature(DataStream img, int version) {
        boolean res = false;
        byte[] header = new byte[8];
        if (img.read(header) == 8) {
            int tiltas = BigEndianConverter.readInt32(header, 0);
            int jt = BigEndianConverter.readInt32(header, 4);
            res = (943868237 == tiltas) && (1885890156 == jt);
        }
        return res;
    }

    @Override
    public final ResourceBlock readResource(DataStream img, int packagePart) {
        img.seek(8L, 0);
        long length = BigEndianConverter.readInt32(StreamStringHelper.readBytes(img, 4), 0);
        // Saves the position just after the length field so that the version peek can be undone.
        long start = img.getPosition();
        // peek at the version without consuming it
        short version = BigEndianConverter.readInt16(StreamStringHelper.readBytes(img, 2), 0);
        // Rewinding keeps the byte count aligned with length. Without it, the payload would lose
        // its first 2 bytes and read 2 bytes past its end.
        img.seek(start, 0);
        byte[] data = StreamStringHelper.readBytes(img, length);
        PhflResource resource;

        // For example, a payload starting with bytes 00 02 yields LabColor and 00 03 yields
        // FloatColor. Any other value throws NotSupportedException after the payload has already
        // been consumed.
        switch (version) {
            case 2:
                resource = new LabColor(data);
                break;
            case 3:
                resource = new FloatColor(data);
                break;
            default:
                throw new NotSupportedException("Version of PhflResource is not supported");
        }
        return resource;
    }
}
