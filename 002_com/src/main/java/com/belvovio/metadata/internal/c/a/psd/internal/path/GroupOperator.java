/*
 * During parse, collects the operators that follow in the reader into a list, and renders them
 * later in reverse order. Collection stops at the first Rgb4BitPaletteConverter, which is not
 * kept, or when the reader yields null.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.path;

import com.belvovio.metadata.internal.lib.image.psd.internal.content.ResourceStore;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.lib.image.psd.internal.reading.OperandRecorder;
import com.belvovio.metadata.internal.lib.image.psd.internal.reading.OperatorReader;
import com.belvovio.metadata.internal.lib.image.psd.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.lib.image.psd.system.collections.Generic.GenericList;

/**
 Groups a subpath form
 */
public class GroupOperator implements PathOperator {

    private GenericList<PathOperator> operators = new GenericList<PathOperator>();

    @Override
    public final void parse(OperandRecorder recorder, OperatorReader reader, String operatorName, int version, ResourceStore resources) {
        // Only the null test on the current operator matters here; after the first pass, the loop
        // variable holds whatever next returned.
        PathOperator operator = reader.getCurrent();

        while (operator != null) {
            operator = reader.next();
            if (TypeUtils.isOfType(operator, Rgb4BitPaletteConverter.class)) {
                break;
            }

            operators.addItem(operator);
        }
    }

    @Override
    public final void render(RenderContext psdRenderContext) {
        // Walks from the last collected operator back to the first and skips null entries.
        for (int i = operators.size() - 1; i >= 0; i--) {
            PathOperator op = operators.get_Item(i);

            if (op != null) {
                operators.get_Item(i).render(psdRenderContext);
            }
        }
    }
}
