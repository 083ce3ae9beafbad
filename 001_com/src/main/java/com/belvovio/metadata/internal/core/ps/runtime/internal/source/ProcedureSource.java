/*
 * Lazy source whose data comes from running a procedure. Each refill executes the procedure in the
 * context's interpreter, pops the string it must leave on the graphics-state stack, and makes that
 * string's bytes the new buffer.
 */
package com.belvovio.metadata.internal.core.ps.runtime.internal.source;

import com.belvovio.metadata.internal.core.ps.runtime.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.ps.runtime.internal.context.RenderContext2;
import com.belvovio.metadata.internal.core.ps.runtime.internal.objects.Procedure;
import com.belvovio.metadata.internal.core.ps.runtime.internal.objects.StringOperand;

public class ProcedureSource extends LazySource {
    private final RenderContext2 context;
    private final Procedure procedure;

    public ProcedureSource(RenderContext2 context, Procedure procedure) {
        if (context == null) {
            throw new ArgumentNullException2("context");
        }
        if (procedure == null) {
            throw new ArgumentNullException2("procedure");
        }

        this.context = context;
        this.procedure = procedure;
    }

    @Override
    protected int fillBuffer() {
        this.context.getInterpreter().execute(this.procedure);

        // The pop expects a StringOperand on top of the stack after execution.
        StringOperand output = this.context.getGraphicsState().pop(StringOperand.class);
        int size = output.getLength();
        // An empty string leaves the old, exhausted buffer in place. LazySource's follow-up check
        // then finds no byte, which ends the data.
        if (size == 0) {
            return 0;
        }
        // Each refill uses a fresh array sized to the string, and reading restarts at position 0.
        this.buffer = new byte[size];
        output.copyTo(this.buffer, 0, size);
        this.position = 0;
        return size;
    }
}
