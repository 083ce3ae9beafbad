/*
 * Exposes a read-write encoding property on CssEncoding host objects. invoke reads it through
 * get_encoding and writes it through set_encoding, choosing the branch from the position of the
 * name in functionNames.
 */
package com.belvovio.metadata.internal.c.a.s.internal.cssom;

import com.belvovio.metadata.internal.vendor.rendering.html.internal.css.CssEncoding;
import com.belvovio.metadata.internal.vendor.rendering.html.internal.css.CssRuleBase;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.vendor.rendering.html.ms.System.ClrType;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;

public class EncodingFunction extends FunctionBase {
    private static final ClrType targetType = TypeConverter.getTypeInfo(CssEncoding.class);

    private static final AttributeNameTable functionNames = new AttributeNameTable("get_encoding",
            "set_encoding");

    @Override
    public void registerFunctions() {
        registerProperty("encoding", 3);
    }

    @Override
    public ClrType getTargetType() {
        return targetType;
    }

    @Override
    protected ClrType getParentType() {
        return TypeConverter.getTypeInfo(CssRuleBase.class);
    }

    @Override
    protected ScriptValue invoke(String name, ScriptValue value, ScriptValue[] args) {
        // The host object is cast without a check, so a value whose host object is not a
        // CssEncoding throws ClassCastException before any branch runs.
        CssEncoding encoding = (CssEncoding) value.getHostObject();

        switch (functionNames.indexOf(name)) {
            case 0:
                //encoding
                return wrapString(encoding.getEncoding());
            case 1:
                // The setter needs exactly one argument. The argument is converted with toString
                // before it is stored, and the script gets undefined back.
                if (args.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }

                encoding.setEncoding(args[0].toString());
                return undefinedValue();
            default:
                throw new ScriptException("unknown function");
        }
    }
}
