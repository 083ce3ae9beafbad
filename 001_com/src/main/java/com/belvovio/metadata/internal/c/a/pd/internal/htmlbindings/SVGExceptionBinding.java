/*
 * Exposes an SVGException to scripts as three numeric error-code constants and a read-only code
 * property. Unlike the other bindings here, it does not override getCssTypeName.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlbindings;

import com.belvovio.metadata.internal.c.a.pd.internal.delegates.PropertyGetter;
import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.SVGException;
import com.belvovio.metadata.internal.c.a.pd.internal.jsvalues.JsValue;
import com.belvovio.metadata.internal.c.a.pd.internal.operators.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.scripting.PropertyRegistry;

public class SVGExceptionBinding extends textMode<SVGException> {
    public SVGExceptionBinding(DomContext context) {
        super(context);
    }

    @Override

    public String getTypeName() {
        return "SVGException";
    }

    @Override
    protected void registerProperties(PropertyRegistry registry) {
        registry.addConstant("SVG_WRONG_TYPE_ERR", createConstant(ValueConverter.toDouble(0, 8)));
        registry.addConstant("SVG_INVALID_VALUE_ERR", createConstant(ValueConverter.toDouble(1, 8)));
        registry.addConstant("SVG_MATRIX_NOT_INVERTABLE", createConstant(ValueConverter.toDouble(2, 8)));
        registry.addProperty("code", 0x01, new PropertyGetter<SVGException, JsValue>() {
                                               @Override
                                               public JsValue get(SVGException object) {
                                                   return getCode(object);
                                               }
                                           }, null);
    }

    /**
     * Runs the exception's code through cloneIfCloneable and toJsValue, the scalar getter pattern
     * shared with the other bindings.
     */
    private JsValue getCode(SVGException object) {
        return toJsValue(ValueConverter.cloneIfCloneable(object.getCode()));
    }
}
