package com.belvovio.metadata.internal.c.a.s.internal.cssom;

import com.belvovio.metadata.internal.c.a.s.internal.css.CssImportRule;
import com.belvovio.metadata.internal.c.a.s.internal.css.CssRule;
import com.belvovio.metadata.internal.c.a.s.internal.css.CssRuleCollection;
import com.belvovio.metadata.internal.c.a.s.internal.css.StyleSheet;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;

/**
 * Represents the CSS ImportRule interface JavaScript proxy
 */
public class CssImportRuleProxy extends FunctionBase {

    /**
     * indexOf positions in this table are the case labels in invokeMethod, so the order must not
     * change.
     */
    private static final ClrType importRuleType = TypeConverter.getTypeInfo(CssImportRule.class);
    private static final AttributeNameTable importRuleNames = new AttributeNameTable("get_href", "get_media", "get_styleSheet");

    /**
     * Register JavaScript that accessible methods and properties
     */
    @Override
    public void registerProperties() {
        // Mode 1 is used for every property here, and each of them has only a getter in the name
        // table.
        registerProperty("href", 1);
        registerProperty("media", 1);
        registerProperty("styleSheet", 1);
    }

    /**
     * Gets the type of the proxied object.
     *
     * @return The type of the proxied object.
     */
    @Override
    public ClrType getTargetType() {
        return importRuleType;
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
        CssImportRule importRule = (CssImportRule) caller.getHostObject();
        // The host object must be a CssImportRule, otherwise the cast throws ClassCastException.
        // Names not in the table throw ScriptException.
        switch (importRuleNames.indexOf(name)) {
            case 0:
                return fromString(importRule.getHref());
            case 1:
                // Media is exposed with the rule-collection type info.
                return fromObject(importRule.getMedia(), TypeConverter.getTypeInfo(CssRuleCollection.class));
            case 2:
                return fromObject(importRule.getStyleSheet(), TypeConverter.getTypeInfo(StyleSheet.class));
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
