/*
 * Exposes a computed CSS style declaration to scripts: registerProperties publishes six methods
 * and three properties, and script access to any of them arrives at invokeMethod. invokeMethod
 * looks the accessor name up in declarationNames and forwards the call to the CssComputedStyle
 * host object. Arguments are turned into Java strings or ints before the call, results are wrapped
 * back into script values, and the two setters return undefined.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssom;

import com.belvovio.metadata.internal.c.a.s.internal.css.CssComputedStyle;
import com.belvovio.metadata.internal.c.a.s.internal.css.CssRule;
import com.belvovio.metadata.internal.c.a.s.internal.css.CssValue;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;

/**
 * Represents the CSS StyleDeclaration interface JavaScript proxy
 */
public class CssStyleDeclarationProxy extends FunctionBase {

    private static final ClrType declarationType = TypeConverter.getTypeInfo(CssComputedStyle.class);
    /**
     * The position of each name is its case number in invokeMethod, so inserting or reordering
     * names here shifts the dispatch. Property accessors use the get_ and set_ prefixed forms,
     * while plain methods use their bare names.
     */
    private static final AttributeNameTable declarationNames = new AttributeNameTable("get_cssText", "set_cssText",
            "getPropertyValue", "getPropertyCSSValue", "removeProperty", "getPropertyPriority", "setProperty", "get_length",
            "item", "get_parentRule");

    /**
     * Register JavaScript that accessible methods and properties
     */
    @Override
    public void registerProperties() {
        registerMethod("getPropertyValue");
        registerMethod("getPropertyCSSValue");
        registerMethod("removeProperty");
        registerMethod("getPropertyPriority");
        registerMethod("setProperty");
        registerMethod("item");
        registerProperty("cssText", 3);
        registerProperty("length", 1);
        registerProperty("parentRule", 1);
    }

    /**
     * Gets the type of the proxied object.
     *
     * @return The type of the proxied object.
     */
    @Override
    public ClrType getTargetType() {
        return declarationType;
    }

    /**
     * Invokes proxied object's method
     *
     * @param name   Method name
     * @param caller Caller object
     * @param args   Method arguments
     * @return Method invocation result
     */
    @Override
    protected ScriptValue invokeMethod(String name, ScriptValue caller, ScriptValue[] args) {
        // The host object must be a CssComputedStyle; any other host type fails here with a
        // ClassCastException before the name is looked up.
        CssComputedStyle computedStyle = (CssComputedStyle) caller.getHostObject();
        switch (declarationNames.indexOf(name)) {
            case 0:
                return fromString(computedStyle.getCssText());
            case 1:
                // The exact count is required, so extra arguments are rejected as well as missing
                // ones.
                if (args.length != 1)
                    throw new ScriptException("invalid arguments count.");
                computedStyle.setCssText(args[0].toString());
                return getUndefined();
            case 2:
                if (args.length != 1)
                    throw new ScriptException("invalid arguments count.");
                return fromString(computedStyle.getPropertyValue(args[0].toString()));
            case 3:
                if (args.length != 1)
                    throw new ScriptException("invalid arguments count.");
                return fromObject(computedStyle.getPropertyCssValue(args[0].toString()), TypeConverter.getTypeInfo(CssValue.class));
            case 4:
                if (args.length != 1)
                    throw new ScriptException("invalid arguments count.");
                return fromString(computedStyle.removeProperty(args[0].toString()));
            case 5:
                if (args.length != 1)
                    throw new ScriptException("invalid arguments count.");
                return fromString(computedStyle.getPropertyPriority(args[0].toString()));
            case 6:
                // setProperty needs exactly three arguments, passed in order as name, value and
                // priority, each converted with toString. A two-argument call throws rather than
                // defaulting the priority.
                if (args.length != 3)
                    throw new ScriptException("invalid arguments count.");
                computedStyle.setProperty(args[0].toString(), args[1].toString(), args[2].toString());
                return getUndefined();
            case 7:
                // length and parentRule are read-only getters, so any arguments given are ignored.
                return fromInt(computedStyle.getLength());
            case 8:
                if (args.length != 1)
                    throw new ScriptException("invalid arguments count.");
                // The index is converted with toInt32, while every other argument here goes
                // through toString.
                return fromString(computedStyle.item(args[0].toInt32()));
            case 9:
                // The parent rule is wrapped with the CssRule type info, so scripts see it through
                // the general rule interface.
                return fromObject(computedStyle.getParentRule(), TypeConverter.getTypeInfo(CssRule.class));
            default:
                throw new ScriptException("unknown function");
        }
    }
}
