/*
 * Base for wrappers that each read one style value node: it holds the node and offers checks and
 * casts that subclass constructors use to decide how to interpret it. The operator checks and the
 * name and parameter getters treat the node as a PrimitiveValue, and getTypedValue treats it as a
 * TypedValue.
 */
package com.belvovio.metadata.internal.c.a.s.internal.values;

import com.belvovio.metadata.internal.core.engine.common.internal.style.CssTypeReference;
import com.belvovio.metadata.internal.core.engine.common.internal.style.PdfObject;
import com.belvovio.metadata.internal.core.engine.common.internal.style.PrimitiveValue;
import com.belvovio.metadata.internal.core.engine.common.internal.values.TypedValue;

public abstract class PdfObjectWrapper {
    private PdfObject node;

    protected PdfObjectWrapper(PdfObject pdfObject) {
        this.node = pdfObject;
    }

    @Override
    public String toString() {
        return getNode().getText();
    }

    protected final boolean isMarkerOperator() {
        // The && short-circuits, so the PrimitiveValue cast is attempted only after getValueType()
        // returns 1.
        return getNode().getValueType() == 1 && (((PrimitiveValue) getNode()).getPrimitiveType() == 19 || ((PrimitiveValue) getNode()).getPrimitiveType() == 20);
    }

    protected final boolean isSpecialOperator() {
        return getNode().getValueType() == 1 && ((PrimitiveValue) getNode()).getPrimitiveType() == 21;
    }

    public final PdfObject getNode() {
        return this.node;
    }

    public String getName() {
        return ((PrimitiveValue) getNode()).getStringValue();
    }

    public final TypedValue getTypedValue() {
        return (TypedValue) getNode();
    }

    public final CssTypeReference getParams() {
        return ((PrimitiveValue) getNode()).getTypeReference();
    }
}
