/*
 * Square page element whose bounds are a size-by-size rectangle at its location, with an enabled
 * flag; a visitor sees it as a single visit with no leave call.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel;

import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.SizeF;
import com.belvovio.metadata.internal.imaging.core.psd.system.ApiMirror;

@ApiMirror
public class SizedElement extends Element2 {

    private boolean enabled;
    private float size;

    @Override
    public void accept(NodeVisitor nodeVisitor) {
        if (isVisitable()) {
            nodeVisitor.visit(this);
        }
    }

    @Override
    public RectangleF getBounds() {
        // A size of 10 at location (5, 5) gives a 10 by 10 rectangle with its corner at (5, 5).
        float side = this.size;
        return new RectangleF(getLocation(), new SizeF(side, side));
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public float getSize() {
        return this.size;
    }

    public void setSize(float size) {
        this.size = size;
    }
}
