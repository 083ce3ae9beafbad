package com.belvovio.metadata.internal.c.a.i.internal.makernote;

import com.belvovio.metadata.internal.c.a.i.internal.makernote.d;
import com.belvovio.metadata.internal.c.a.i.internal.jb.q;
import com.belvovio.metadata.internal.encoding.l;

public class NikonMakerNoteReader implements d
{

    @Override
    public final boolean a(com.belvovio.metadata.internal.c.a.i.fileformats.tiff.filemanagement.d reader, long offset, com.belvovio.metadata.internal.c.a.i.system.collections.Generic.i<com.belvovio.metadata.internal.c.a.i.fileformats.tiff.a> result)
    {
        try
        {
            byte[] header = reader.readBytes(offset, Math.min(14L, reader.getLength() - offset));
            if (!l.hjA().c(header, 0, header.length).startsWith("Nikon" + '\u0000'))
            {
                return false;
            }

            int dataOffset = 8;
            int byte12 = header[12] & 255;
            int byte13 = header[13] & 255;
            // Both marker bytes set to 0xFF means the data starts further in.
            if (byte12 == 255 && byte13 == 255)
            {
                dataOffset += 10;
            }

            result.addRange(q.b(reader, offset + (long) dataOffset));
            return true;
        }
        catch (RuntimeException e)
        {
            return false;
        }
    }

}
