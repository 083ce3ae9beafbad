/*
 * Exposes getOverrideStyle on CssOverrideHost host objects. invoke checks the argument count,
 * passes the element and a string to the host, and wraps the returned style with the
 * CssComputedStyle type info. Unlike getComputedStyle in the same package, both arguments are
 * required and nothing is cached, so every call produces a new wrapper.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssom;

import com.belvovio.metadata.internal.vendor.rendering.html.internal.css.CssComputedStyle;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.css.CssOverrideHost;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.css.CssOverrideStyle;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.dom.DomNode;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.vendor.rendering.html.ms.System.ClrType;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;

public class OverrideStyleFunction extends FunctionBase {
    private static final ClrType targetType = TypeConverter.getTypeInfo(CssOverrideHost.class);

    private static final AttributeNameTable functionNames = new AttributeNameTable("getOverrideStyle");

    @Override
    public void registerFunctions() {
        registerMethod("getOverrideStyle");
    }

    @Override
    public ClrType getTargetType() {
        return targetType;
    }

    @Override
    protected ClrType getParentType() {
        return TypeConverter.getTypeInfo(CssOverrideStyle.class);
    }

    @Override
    protected ScriptValue invoke(String name, ScriptValue value, ScriptValue[] args) {
        CssOverrideHost ruleset = (CssOverrideHost) value.getHostObject();
        switch (functionNames.indexOf(name)) {
            case 0:
                if (args.length != 2) {
                    throw new ScriptException("invalid arguments count.");
                }

                // The first argument must wrap a DomNode, or the cast throws ClassCastException.
                // The second argument is converted with toString before it is passed on.
                return this.wrap(ruleset.getOverrideStyle((DomNode) args[0].getWrappedObject(), args[1].toString()), TypeConverter.getTypeInfo(CssComputedStyle.class));
            default:
                throw new ScriptException("unknown function");
        }
    }
}
