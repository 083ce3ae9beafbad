/*
 * Wraps a style value node as a color: a node that passes the special-operator check only sets the
 * enabled flag, and any other node supplies a type reference whose color getSource returns.
 */
package com.belvovio.metadata.internal.c.a.s.internal.values;

import com.belvovio.metadata.internal.drawing.geometry.ArgbColor;
import com.belvovio.metadata.internal.core.engine.common.internal.style.CssTypeReference;
import com.belvovio.metadata.internal.core.engine.common.internal.style.PdfObject;

public class ColorSpaceWrapper extends PdfObjectWrapper {
    private CssTypeReference typeReference;
    private boolean enabled;

    public ColorSpaceWrapper(PdfObject pdfObject) {
        super(pdfObject);
        if (isSpecialOperator()) {
            this.enabled = true;
        } else {
            this.typeReference = getParams();
        }
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Reads the color from the reference captured in the constructor; the node is not consulted
     * again.
     */
    public final ArgbColor getSource() {
        return this.typeReference.getColor();
    }
}
