/*
 * Sets the context graphics' group from a group-index operator, with the group value masked to
 * 0..255.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.handlers2;

import com.belvovio.metadata.internal.imaging.core.psd.internal.dispatch.OperatorHandler;
import com.belvovio.metadata.internal.imaging.core.psd.internal.exceptions.RenderException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.GroupIndexOperator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.operators.Operator;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rendering.RenderContext;

public class GroupIndexOp implements OperatorHandler {
    public GroupIndexOp() {
    }

    @Override
    public void apply(Operator operator, RenderContext context, Metafile metaFile) throws RenderException {
        GroupIndexOperator op = (GroupIndexOperator) operator;
        // Only the low eight bits are kept, so a group byte of -1 becomes 255 and every value
        // passed on lies in 0..255.
        int index = op.getGroup() & 0xff;

        context.getGraphics().setGroup(index);
    }
}
