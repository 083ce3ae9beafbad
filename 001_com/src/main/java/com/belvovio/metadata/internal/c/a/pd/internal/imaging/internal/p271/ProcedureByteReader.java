/*
 * Feeds ByteSequenceReader with input made by running a stored procedure array on the context's
 * executor. Each refill runs the procedure once and takes the string it leaves on the operand
 * stack as the next chunk of bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p271;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p273.ImagingContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsString;

public class ProcedureByteReader extends ByteSequenceReader {

    private final ImagingContext context;
    private final PsArray procedure;

    public ProcedureByteReader(ImagingContext context, PsArray procedure) {
        if (context == null)
            throw new ArgumentNullException("context");
        if (procedure == null)
            throw new ArgumentNullException("procedure");

        this.context = context;
        this.procedure = procedure;
    }

    @Override
    protected boolean fillBuffer(byte[][] ref) {
        // Cleared first so that, at end of input, refill stores null into data rather than the
        // previous buffer.
        ref[0] = null;
        this.context.getExecutor().execute(this.procedure);
        // Expects the procedure to have pushed a string. An empty string marks the end of input
        // and makes this return false.
        PsString pop = this.context.getOperandStack().pop(PsString.class);
        if (pop.getLength() == 0)
            return false;
        ref[0] = new byte[pop.getLength()];
        pop.copyFromBytes(ref[0], 0, pop.getLength());
        return true;
    }
}
