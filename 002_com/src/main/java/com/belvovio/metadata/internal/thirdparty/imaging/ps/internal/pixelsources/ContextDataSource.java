/*
 * Produces sample bytes by running PostScript procedures. Each decode call executes every stored
 * procedure array and gathers what each one left on the operand stack. It then hands those items,
 * with the shared decoder, to ListDataSource.decodeList. The procedures run anew on every call.
 */
package com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.pixelsources;

import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.execution.ExecutionContext;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.pixels.PixelDecoder;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.psobjects.PsArray;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.psobjects.PsNameWrapper;
import com.belvovio.metadata.internal.c.a.i.internal.psdict.OperandStack;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.system.collections.Generic.ObjectList;

public class ContextDataSource extends DataSourceBase<PsArray> {
    private final ExecutionContext context;
    private final ObjectList<PsNameWrapper> pendingItems = new ObjectList<>();

    public ContextDataSource(ExecutionContext context, boolean mirrored, Object[] dataSources, PixelDecoder decoder) {
        super(PsArray.class, mirrored, dataSources, decoder);
        if (context == null) {
            throw new ArgumentNullException("context");
        }
        this.context = context;
    }

    @Override
    public int decode(int byteCount) {
        // Items from the previous call are dropped first.
        pendingItems.clear();
        for (PsArray item : super.getItems()) {
            processItem(item);
        }
        return ListDataSource.decodeList(pendingItems, super.getDecoder(), byteCount);
    }

    // Executes the procedure and collects everything it pushed onto the operand stack
    private void processItem(PsArray item) {

        ExecutionContext ctx = context;
        OperandStack stack = ctx.getStack();
        // The stack depth before execution marks where this procedure's results begin. Everything
        // above it is popped topmost first, so the items land in reverse push order, and each must
        // be a PsNameWrapper.
        int pos = stack.size();
        ctx.getExecutor().execute(item, super.getFlag());
        while (stack.size() > pos) {
            pendingItems.addItem(stack.<PsNameWrapper>popAs(PsNameWrapper.class));
        }
    }


}
