/*
 * A page-model canvas layer that holds a render-transform value and, when visitable, brackets its
 * base-class traversal between the visitor's visit and leave calls.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel;

import com.belvovio.metadata.internal.c.a.psd.internal.layer.AbstractPathLayer;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.system.ApiMirror;

@ApiMirror
public class Canvas extends AbstractPathLayer {

    private Hyperlink renderTransform;

    @Override
    public void accept(NodeVisitor nodeVisitor) {
        // The visit and leave calls wrap super.accept, so a visitor can open state on visit and
        // close it on leave around whatever the base class traverses; a non-visitable canvas skips
        // all three calls.
        if (isVisitable()) {
            nodeVisitor.visit(this);
            super.accept(nodeVisitor);
            nodeVisitor.leave(this);
        }
    }

    public Hyperlink getRenderTransform() {
        return this.renderTransform;
    }

    public void setRenderTransform(Hyperlink value) {
        this.renderTransform = value;
    }

    @Override
    public String toString() {
        return StringFormatter.format("ApsCanvas RenderTransform = \"{0}\"", new Object[]{getPathRecord()});
    }
}
