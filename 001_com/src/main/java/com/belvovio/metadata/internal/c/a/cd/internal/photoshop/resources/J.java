/*
 * Parses a PlLd block into an aC by reading fixed fields in order: a type and version, a warp type
 * string, an 80-byte grid, two more version ints, and a named value through M.a. Each expected
 * value goes to aE.a with its matching message constant. Finally the stream is moved to a 4-byte
 * boundary.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aX;
import com.belvovio.metadata.internal.c.a.cd.internal.N.am;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.aC;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.aE;

public class J implements com.belvovio.metadata.internal.c.a.cd.internal.rv.s {
    @Override
    public final boolean a(StreamContainer stream, int bytesCount)
    {
        byte[] buffer = new byte[8];
        boolean result = false;
        if (stream.read(buffer) == buffer.length)
        {
            int firstValue = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(buffer, 0);
            int secondValue = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(buffer, 4);
            // "8BIM" signature followed by the "PlLd" key
            result = firstValue == 0x3842494D && 0x506C4C64 == secondValue;
        }

        return result;
    }

    @Override
    public final com.belvovio.metadata.internal.c.a.cd.internal.rv.K b(StreamContainer stream, int bytesCount)
    {
        stream.seek(8L, 0);
        byte[] data = com.belvovio.metadata.internal.c.a.cd.internal.rq.I.a(stream, 4L);

        // length
        com.belvovio.metadata.internal.c.a.cd.internal.oW.C.f(data, 0);

        // absoluteStart marks the position just after the 4-byte length field, and the alignment
        // step at the end measures from it.
        long absoluteStart = stream.getPosition();

        aC res = new aC();
        byte[] dataWarpType = com.belvovio.metadata.internal.c.a.cd.internal.rq.I.a(stream, 8L);
        aE.a(com.belvovio.metadata.internal.c.a.cd.internal.rq.I.a(dataWarpType, 0, 4), "plcL", b);

        // The version decoded at offset 4 of these 8 bytes is stored first, and res.a() is then
        // compared with 3.
        res.i(com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(dataWarpType, 4));
        aE.a(Integer.valueOf(res.a()), Integer.valueOf(3), a);

        String warpType = com.belvovio.metadata.internal.c.a.cd.internal.rq.I.c(stream);
        res.a(new am(warpType));

        // The grid holds four ints at offsets 0, 4, 8 and 12, then eight doubles at a stride of 8
        // from offset 16. The last double starts at 16 + 7 * 8 = 72 and ends at 80, which fills
        // the grid exactly.
        byte[] dataWarpGrid = com.belvovio.metadata.internal.c.a.cd.internal.rq.I.a(stream, 80L);
        res.a(com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(dataWarpGrid, 0));
        res.g_(com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(dataWarpGrid, 4));
        res.h_(com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(dataWarpGrid, 8));
        res.i_(com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(dataWarpGrid, 12));

        double[] rationalPoints = new double[8];
        // The array is handed to res before its eight entries are written.
        res.a(rationalPoints);
        for (int i = 0; i < 8; i++)
        {
            rationalPoints[i] = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.e(dataWarpGrid, 16 + i * 8);
        }

        byte[] tail = com.belvovio.metadata.internal.c.a.cd.internal.rq.I.a(stream, 8L);
        res.j(com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(tail, 0));
        aE.a(Integer.valueOf(com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(tail, 0)), Integer.valueOf(0), d);

        res.k(com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(tail, 4));
        aE.a(Integer.valueOf(com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(tail, 4)), Integer.valueOf(16), c);

        // One-element arrays act as out-parameters for M.a. Its return value and both filled
        // elements are then stored on res.
        String[] name = new String[1];
        com.belvovio.metadata.internal.c.a.cd.internal.rA.g[] nameToken = new com.belvovio.metadata.internal.c.a.cd.internal.rA.g[1];
        res.a(M.a(stream, name, nameToken));
        res.a(name[0]);
        res.a(nameToken[0]);


        // Seek origin 1 moves relative to the current position. If 130 bytes were consumed since
        // absoluteStart, 130 % 4 is 2, so 2 more bytes are skipped to reach 132.
        if ((stream.getPosition() - absoluteStart) % 4 != 0)
        {
            stream.seek(4 - (stream.getPosition() - absoluteStart) % 4, 1);
        }

        return res;
    }

    /**
     * These are the messages paired with each check in b: a for the version, b for the data type,
     * c for the descriptor version and d for the warp version.
     */
    private static final String a = "Wrong PlLd resource version: must be 3";
    private static final String b = aX.a(new String[]{"Wrong PlLd resource data type: must be ", "plcL"});
    private static final String c = "Wrong WarpDescriptorVersion in the PlLd resource: must be 16";
    private static final String d = "Wrong WarpVersion in the PlLd resource: must be 0";
}
