/*
 * Casts each record to a ValueRecord, reads its bounds, and passes the whole record to the
 * subclass's applyValue.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render2;

import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.ValueRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.c.a.s.internal.render.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.render.RenderElement;

public abstract class ValueOperation extends RenderElement
{
    protected ValueOperation(final RenderContext context) {
        super(context);
    }
    
    @Override
    public void process(final EmfRecord record, final RenderOptions options) {
        final ValueRecord valueRecord = (ValueRecord)record;
        valueRecord.getBounds().toRectangle().cloneRect();
        // The subclass gets the record itself, so it reads any fields it needs from the record
        // directly.
        this.applyValue(valueRecord, options);
    }
    
    protected abstract void applyValue(final ValueRecord p0, final RenderOptions p1);
    
    @Override
    public boolean isApplicable(final EmfRecord record, final RenderOptions options) {
        // Reports true regardless of path state, so an open path never excludes this operation.
        return true;
    }
}
