package com.belvovio.metadata.internal.c.a.s.internal.cssom;

import com.belvovio.metadata.internal.c.a.s.internal.css.CssComputedStyle;
import com.belvovio.metadata.internal.c.a.s.internal.css.CssRule;
import com.belvovio.metadata.internal.c.a.s.internal.css.CssStyledRule;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;

/**
 * JavaScript proxy of a CSS rule that provides access to its style
 */
public class CssRuleStyleProxy extends FunctionBase {
    /**
     * Covers any rule that exposes a style, not one specific rule kind.
     */
    private static final ClrType ruleStyleType = TypeConverter.getTypeInfo(CssStyledRule.class);
    private static final AttributeNameTable ruleStyleNames = new AttributeNameTable("get_style");

    /**
     * Register JavaScript that accessible methods and properties
     */
    @Override
    public void registerProperties() {
        // Mode 1 is used for style, which has only a getter in the name table; the returned
        // declaration itself stays mutable through its own proxy.
        registerProperty("style", 1);
    }

    /**
     * Gets the type of the proxied object.
     *
     * @return The type of the proxied object.
     */
    @Override
    public ClrType getTargetType() {
        return ruleStyleType;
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
        CssStyledRule ruleStyle = (CssStyledRule) caller.getHostObject();
        switch (ruleStyleNames.indexOf(name)) {
            case 0:
                // The style is wrapped with CssComputedStyle type info, so
                // CssStyleDeclarationProxy handles it.
                return fromObject(ruleStyle.getStyle(), TypeConverter.getTypeInfo(CssComputedStyle.class));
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
