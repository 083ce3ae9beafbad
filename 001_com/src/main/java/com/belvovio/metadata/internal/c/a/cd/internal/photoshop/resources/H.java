/*
 * Accepts blocks with any of three key variants. In b it then reads two 4-byte header fields and a
 * run of length-prefixed entries up to a computed end. The private a splits each entry's bytes
 * into fixed fields, a name, a path and a payload, and fills an ay. b returns the collected
 * entries, in order, together with the version inside an ax.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aX;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ax;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.ay;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.bQ;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public class H implements com.belvovio.metadata.internal.c.a.cd.internal.rv.s {
    @Override
    public final boolean a(StreamContainer stream, int bytesCount)
    {
        byte[] buffer = new byte[8];
        boolean result = false;
        if (stream.read(buffer) == buffer.length)
        {
            int firstValue = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(buffer, 0);
            int secondValue = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(buffer, 4);
            // "8BIM" signature followed by one of the "Patt", "Pat2" or "Pat3" keys
            result = firstValue == 0x3842494D &&
                    (0x50617474 == secondValue || 0x50617432 == secondValue || 0x50617433 == secondValue);
        }

        return result;
    }

    @Override
    public final com.belvovio.metadata.internal.c.a.cd.internal.rv.K b(StreamContainer reader, int bytesCount)
    {
        // Seeking to absolute offset 4 makes version come from the 4 bytes at offset 4 and size
        // from the 4 bytes at offset 8.
        reader.seek(4, 0);

        int version = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(com.belvovio.metadata.internal.c.a.cd.internal.rq.I.a(reader, 4L), 0);
        int size = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(com.belvovio.metadata.internal.c.a.cd.internal.rq.I.a(reader, 4L), 0);
        // The end is measured from just after the size field: with size 100 and the position at
        // 12, entries are read until the position reaches 112.
        long stopPosition = reader.getPosition() + size;

        List<ay> entryList = new List<ay>();
        while (reader.getPosition() < stopPosition)
        {
            // Each entry starts with a 4-byte value giving how many bytes follow, and a parses
            // those bytes. N.a then receives the reader and this start position before the loop
            // tests the end again.
            long startPosition = reader.getPosition();

            ay itemEntry = a(com.belvovio.metadata.internal.c.a.cd.internal.rq.I.a(reader,
                    (long) com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(com.belvovio.metadata.internal.c.a.cd.internal.rq.I.a(reader, 4L), 0)));
            entryList.addItem(itemEntry);
            com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.N.a(reader, startPosition);
        }

        return new ax(version, entryList.toArray(new ay[0]));
    }

    /**
     * Takes the fixed fields at offsets 0, 4, 8 and 10, with the type narrowed to short, then the
     * name from offset 12. The offset then moves past the name's byte length plus 1 for its
     * terminator.
     */
    private static ay a(byte[] bytes)
    {
        int size = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(bytes, 0);
        short type = (short) com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(bytes, 4);
        short left = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.g(bytes, 8);
        short top = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.g(bytes, 10);
        int offset = 12;

        String name = aX.c(com.belvovio.metadata.internal.c.a.cd.internal.rq.I.b(bytes, offset), new char[]{'\0'});
        offset += com.belvovio.metadata.internal.c.a.cd.internal.rq.I.b(name) + 1;

        String path = aX.c(com.belvovio.metadata.internal.c.a.cd.internal.rq.I.a(bytes, offset), new char[]{'\0'});
        // An odd path length is rounded up to even, so 7 becomes 8 and 6 stays 6. Every byte from
        // there to the end of the array becomes the payload, which bQ receives together with the
        // type.
        int pathLength = com.belvovio.metadata.internal.c.a.cd.internal.rq.I.c(path);
        offset += pathLength + pathLength % 2;
        byte[] data = new byte[(int) (bytes.length - offset)];

        System.arraycopy(bytes, offset, data, 0, data.length);
        bQ itemPayload = new bQ(data, type);

        ay entry = new ay();
        entry.a(size);
        entry.a(type);
        entry.c(left);
        entry.b(top);
        entry.a(name);
        entry.b(path);
        entry.a(itemPayload);
        return entry;
    }
}
