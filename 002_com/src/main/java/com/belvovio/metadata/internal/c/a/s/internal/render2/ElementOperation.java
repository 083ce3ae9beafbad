/*
 * Casts each record to an Attribute, reads its bounds, and hands the whole attribute to the
 * subclass's applyElement to act on.
 */
package com.belvovio.metadata.internal.c.a.s.internal.render2;

import com.belvovio.metadata.internal.c.a.s.internal.metafile2.Attribute;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.c.a.s.internal.render.RenderContext;
import com.belvovio.metadata.internal.c.a.s.internal.render.RenderElement;

public abstract class ElementOperation extends RenderElement
{
    protected ElementOperation(final RenderContext context) {
        super(context);
    }
    
    @Override
    public void process(final EmfRecord record, final RenderOptions options) {
        final Attribute attribute = (Attribute)record;
        attribute.getBounds().toRectangle().cloneRect();
        this.applyElement(attribute, options);
    }
    
    protected abstract void applyElement(final Attribute p0, final RenderOptions p1);
    
    @Override
    public boolean isApplicable(final EmfRecord record, final RenderOptions options) {
        return true;
    }
}
