package com.belvovio.metadata.internal.c.a.s.internal.cssom;

import com.belvovio.metadata.internal.c.a.s.internal.css.CssComputedStyle;
import com.belvovio.metadata.internal.c.a.s.internal.css.CssPageRule;
import com.belvovio.metadata.internal.c.a.s.internal.css.CssRule;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;

/**
 * Represents the CSS PageRule interface JavaScript proxy
 */
public class CssPageRuleProxy extends FunctionBase {
    private static final ClrType pageRuleType = TypeConverter.getTypeInfo(CssPageRule.class);
    /**
     * Same layout as the style rule proxy: index 1 is a setter that always throws.
     */
    private static final AttributeNameTable pageRuleNames = new AttributeNameTable("get_selectorText", "set_selectorText", "get_style");

    /**
     * Register JavaScript that accessible methods and properties
     */
    @Override
    public void registerProperties() {
        // Mode 3 is used for selectorText, which has getter and setter names, yet the setter below
        // always rejects assignment.
        registerProperty("selectorText", 3);
        registerProperty("style", 1);
    }

    /**
     * Gets the type of the proxied object.
     *
     * @return The type of the proxied object.
     */
    @Override
    public ClrType getTargetType() {
        return pageRuleType;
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
        // The host object must be a CssPageRule, otherwise the cast throws before dispatch.
        CssPageRule selectorRule = (CssPageRule) caller.getHostObject();
        switch (pageRuleNames.indexOf(name)) {
            case 0:
                return fromString(selectorRule.getSelectorText());
            case 1:
                throw new ScriptException("Setting selectorText is not allowed.");
            case 2:
                return fromObject(selectorRule.getStyle(), TypeConverter.getTypeInfo(CssComputedStyle.class));
            default:
                throw new ScriptException("unknown function");
        }
    }

    /**
     * Returns the related CLR type
     *
     * @return related CLR type
     */
    @Override
    protected ClrType getItemType() {
        return TypeConverter.getTypeInfo(CssRule.class);
    }
}
