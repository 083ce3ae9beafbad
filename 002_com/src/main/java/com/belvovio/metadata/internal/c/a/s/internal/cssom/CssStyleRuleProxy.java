package com.belvovio.metadata.internal.c.a.s.internal.cssom;

import com.belvovio.metadata.internal.c.a.s.internal.css.CssComputedStyle;
import com.belvovio.metadata.internal.c.a.s.internal.css.CssRule;
import com.belvovio.metadata.internal.c.a.s.internal.css.CssStyleRule;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;

/**
 * Represents the CSS StyleRule interface JavaScript proxy
 */
public class CssStyleRuleProxy extends FunctionBase {

    private static final ClrType styleRuleType = TypeConverter.getTypeInfo(CssStyleRule.class);
    /**
     * Table order defines the case numbers below; "set_selectorText" sits at index 1.
     */
    private static final AttributeNameTable styleRuleNames = new AttributeNameTable("get_selectorText", "set_selectorText", "get_style");

    /**
     * Register JavaScript that accessible methods and properties
     */
    @Override
    public void registerProperties() {
        // Mode 3 is used for selectorText, which has both a getter and a setter name; style is
        // mode 1 with a getter only.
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
        return styleRuleType;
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
        // The caller must host a CssStyleRule, otherwise the cast fails before dispatch.
        CssStyleRule styleRule = (CssStyleRule) caller.getHostObject();
        switch (styleRuleNames.indexOf(name)) {
            case 0:
                return fromString(styleRule.getSelectorText());
            case 1:
                // The setter is listed so that it can be reported, but any assignment is rejected
                // with a script error.
                throw new ScriptException("Setting selectorText is not allowed.");
            case 2:
                return fromObject(styleRule.getStyle(), TypeConverter.getTypeInfo(CssComputedStyle.class));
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
