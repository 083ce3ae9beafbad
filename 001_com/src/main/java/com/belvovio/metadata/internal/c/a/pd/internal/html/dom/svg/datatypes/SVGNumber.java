/*
 * Wraps a single float as the DOM SVGNumber value. Reads return the stored float; writes pass a
 * read-only check and a change check before the base type is told through setField.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.Errors;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;

@DOMObjectAttribute
@DOMNameAttribute(name = "SVGNumber")
public class SVGNumber extends SVGValueType {
    public SVGNumber() {
        this(0.0f);
    }

    public SVGNumber(float value) {
        this.value = value;
    }

    private float value;

    @DOMNameAttribute(name = "value")
    public float getValue() {
        return value;
    }

    @DOMNameAttribute(name = "value")
    public void setValue(float value) {
        if (isReadOnly()) {
            throw Errors.readOnlyModification();
        }
        // Equal values return early, so setting 0 on a fresh SVGNumber records no field change. A
        // read-only instance throws even then, because that check runs first.
        if (!ObjectUtils.areEqual(this.value, value)) {
            this.value = value;
            setField("Value");
        }
    }

    @Override
    public Object deepClone() {
        return new SVGNumber(value);
    }
}
