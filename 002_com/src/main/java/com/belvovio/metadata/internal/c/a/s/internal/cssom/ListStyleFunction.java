/*
 * Exposes three string properties of CssListStyle host objects: identifier, listStyle and
 * separator. invoke has a getter branch for each, maps every get_ name to its getter by its index
 * in functionNames, and returns the result as a script string.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssom;

import com.belvovio.metadata.internal.vendor.rendering.html.internal.css.CssListStyle;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.vendor.rendering.html.ms.System.ClrType;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;

public class ListStyleFunction extends FunctionBase {
    private static final ClrType targetType = TypeConverter.getTypeInfo(CssListStyle.class);

    private static final AttributeNameTable functionNames = new AttributeNameTable("get_identifier",
            "get_listStyle", "get_separator");

    @Override
    public void registerFunctions() {
        registerProperty("identifier", 1);
        registerProperty("listStyle", 1);
        registerProperty("separator", 1);
    }

    @Override
    public ClrType getTargetType() {
        return targetType;
    }

    @Override
    protected ScriptValue invoke(String name, ScriptValue value, ScriptValue[] args) {
        // The host object is cast to CssListStyle without a check.
        CssListStyle liststyle = (CssListStyle) value.getHostObject();
        // No branch checks the argument count, so extra arguments are ignored. Any name that is
        // not in the table falls to the default branch and throws.
        switch (functionNames.indexOf(name)) {
            case 0:
                // identifier
                return wrapString(liststyle.getIdentifier());
            case 1:
                //listStyle
                return wrapString(liststyle.getListStyle());

            case 2:
                //separator
                return wrapString(liststyle.getSeparator());
            default:
                throw new ScriptException("unknown function");
        }
    }
}
