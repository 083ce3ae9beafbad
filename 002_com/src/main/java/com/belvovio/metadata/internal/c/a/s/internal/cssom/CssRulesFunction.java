/*
 * Binds the stylesheet API for CssStyleSheet host objects: two properties, media and cssRules, and
 * two methods, insertRule and deleteRule, all routed through invoke. invoke switches on the
 * position of the name in functionNames, so the order of that table's entries must match the case
 * numbers.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssom;

import com.belvovio.metadata.internal.vendor.rendering.html.internal.css.CssRuleBase;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.css.CssRuleCollection;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.css.CssRuleList;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.css.CssStyleSheet;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.vendor.rendering.html.ms.System.ClrType;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;

public class CssRulesFunction extends FunctionBase {
    private static final ClrType targetType = TypeConverter.getTypeInfo(CssStyleSheet.class);

    private static final AttributeNameTable functionNames = new AttributeNameTable("get_media",
            "get_cssRules", "insertRule", "deleteRule");

    @Override
    public void registerFunctions() {
        registerMethod("insertRule");
        registerMethod("deleteRule");
        registerProperty("media", 1);
        registerProperty("cssRules", 1);
    }

    @Override
    public ClrType getTargetType() {
        return  targetType;
    }

    @Override
    protected ClrType getParentType() {
        return TypeConverter.getTypeInfo(CssRuleBase.class);
    }

    @Override
    protected ScriptValue invoke(String name, ScriptValue value, ScriptValue[] args) {
        CssStyleSheet ruleset = (CssStyleSheet) value.getHostObject();
        switch (functionNames.indexOf(name)) {
            case 0:
                //media
                return this.wrap(ruleset.getMedia(), TypeConverter.getTypeInfo(CssRuleCollection.class));
            case 1:
                // cssRules
                return wrap(ruleset.getCssRules(), TypeConverter.getTypeInfo(CssRuleList.class));

            case 2:
                //insertRule

                if (args.length != 2) {
                    throw new ScriptException("invalid arguments count.");
                }

                // The first argument is taken as the rule text and the second is converted to a
                // 32-bit integer index. Whatever number ruleset.insertRule returns is handed back
                // to the script.
                return this.wrapNumber(ruleset.insertRule(args[0].toString(), args[1].toInt32()));
            case 3:
                //deleteRule
                if (args.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }
                // Exactly one argument, converted to a 32-bit integer, selects the rule to remove.
                // The script gets undefined back rather than a result.
                ruleset.deleteRule(args[0].toInt32());
                return undefinedValue();
            default:
                throw new ScriptException("unknown function");
        }
    }
}
