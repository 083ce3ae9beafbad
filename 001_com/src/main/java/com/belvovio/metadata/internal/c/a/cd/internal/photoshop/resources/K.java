/*
 * Reads a PtFl block. b checks for a descriptor version of 16, lets the private a drive a parser
 * over the counted sub-blocks, and builds an aS from what the parser collected. b then moves the
 * stream to the computed end of the block, so how far a read does not affect the caller.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources;

import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.aS;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.av;

public class K implements com.belvovio.metadata.internal.c.a.cd.internal.rv.s {
    @Override
    public final boolean a(StreamContainer stream, int bytesCount)
    {
        byte[] buffer = new byte[8];
        boolean result = false;
        if (stream.read(buffer) == buffer.length)
        {
            int firstValue = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(buffer, 0);
            int secondValue = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(buffer, 4);
            // "8BIM" signature followed by the "PtFl" key
            result = firstValue == 0x3842494D && 0x5074466C == secondValue;
        }

        return result;
    }

    @Override
    public final com.belvovio.metadata.internal.c.a.cd.internal.rv.K b(StreamContainer stream, int bytesCount)
    {
        stream.seek(8, 0);

        int detectedLength = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(com.belvovio.metadata.internal.c.a.cd.internal.rq.I.a(stream, 4L), 0);
        int someVersion = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(com.belvovio.metadata.internal.c.a.cd.internal.rq.I.a(stream, 4L), 0);
        // Any descriptor version other than 16 raises PsdImageException before any payload is
        // read.
        if (someVersion != 16)
        {
            throw new PsdImageException("Wrong descriptor version specified for PtFlResource");
        }

        aS block = a(stream);
        // The end is the 8-byte header plus the 4-byte length field plus the length: for a length
        // of 200 the stream lands at 212.
        stream.seek(8 + detectedLength + 4L, 0);
        return block;
    }

    private static aS a(StreamContainer reader)
    {
        com.belvovio.metadata.internal.c.a.cd.internal.rq.I.f(reader);
        com.belvovio.metadata.internal.c.a.cd.internal.rq.I.d(reader);
        int blocksCount = com.belvovio.metadata.internal.c.a.cd.internal.oW.C.c(com.belvovio.metadata.internal.c.a.cd.internal.rq.I.a(reader, 4L), 0);

        // Each of the blocksCount iterations passes the parser, and av.b's result for the reader's
        // input stream, to f.b. A count of 0 skips the loop and builds aS from the parser exactly
        // as l() returned it.
        com.belvovio.metadata.internal.c.a.cd.internal.ry.y parser = com.belvovio.metadata.internal.c.a.cd.internal.ry.y.l();
        for (int i = 0; i < blocksCount; i++)
        {
            com.belvovio.metadata.internal.c.a.cd.internal.ry.f.b(parser, av.b(reader.a().toInputStream()));
        }

        // The resulting aS takes parser.d and parser.e in its constructor, then further parser
        // values, ending with a Point built from f and g.
        aS result = new aS(parser.d(), parser.e());
        result.a(parser.b());
        result.a(parser.a());
        result.b(parser.o());
        result.a(new Point(parser.f(), parser.g()));
        return result;
    }
}
