/*
 * Base class for converting buffered data. translate writes the input into a context stream that
 * subclasses build over a fresh buffer, then wraps the bytes it collected.
 */
package com.belvovio.metadata.internal.emf.context;

import com.belvovio.metadata.internal.thirdparty.lib.graphics.runtime.system.io.DataBuffer2;
import com.belvovio.metadata.internal.thirdparty.lib.graphics.runtime.system.io.DataStream;

public abstract class RecordTranslator {
    public abstract void applyRecord(PdfXrefWriter xref) throws Exception;

    public DataBuffer2 translate(DataBuffer2 data)
            throws Exception {
        DataBuffer2 rawData = new DataBuffer2();
        // The cast requires createContext to return an EmfContext; any other DataStream fails with
        // a ClassCastException.
        EmfContext ctx = (EmfContext) createContext(rawData);
        data.writeTo(ctx);
        DataBuffer2 result = new DataBuffer2(rawData.getBuffer(), 0, (int) rawData.getLength());
        ctx.close();
        return result;
    }

    public abstract DataStream createContext(DataStream ds)
            throws Exception;
}
