/*
 * Looks up a resource by name in the ResourceStore during parse and holds it; render does nothing.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.path;

import com.belvovio.metadata.internal.lib.image.psd.internal.content.ResourceStore;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.lib.image.psd.internal.operands.NameOperand;
import com.belvovio.metadata.internal.lib.image.psd.internal.reading.OperandRecorder;
import com.belvovio.metadata.internal.lib.image.psd.internal.reading.OperatorReader;
import com.belvovio.metadata.internal.lib.image.psd.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.lib.image.psd.internal.resource.Resource;
import com.belvovio.metadata.internal.lib.image.psd.internal.resource.ResourceName;

/**
 Looks up a named resource
 */
public class ResourceOperator implements PathOperator {

    /**
     * Null until parse runs; after that, whatever getResource returned for the name.
     */
    private Resource resource;

    @Override
    public final void parse(OperandRecorder recorder, OperatorReader reader, String operatorName, int version, ResourceStore resources) {
        // Pops two operands but reads only index 0, which must be a NameOperand or the cast throws
        // ClassCastException. Its value is then cast to ResourceName before the lookup.
        resource = resources.getResource(TypeUtils.<ResourceName>castTo((((NameOperand)recorder.popOperands(2)[0])).getValue(), ResourceName.class));
    }

    @Override
    public final void render(RenderContext psdRenderContext) {

    }

}
