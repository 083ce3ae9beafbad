/*
 * Exposes a DomStringList to script through item, contains and a length property, dispatching in
 * invoke on each name's position in NAMES.
 */
package com.belvovio.metadata.internal.c.a.s.internal.dom;

import com.belvovio.metadata.internal.c.a.s.internal.core.DomStringList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;

public class StringListFunctions extends FunctionBase {
    private static final ClrType STRING_LIST_TYPE = TypeConverter.getTypeInfo(DomStringList.class);
    /**
     * The order here fixes the case labels: item is 0, get_length is 1 and contains is 2, even
     * though registerFunctions lists contains before length.
     */
    private static final AttributeNameTable NAMES = new AttributeNameTable("item",
            "get_length", "contains");

    @Override
    public void registerFunctions() {
        registerMethod("item");
        registerMethod("contains");
        registerProperty("length", 1);
    }

    @Override
    public ClrType getTargetType() {
        return STRING_LIST_TYPE;
    }

    @Override
    protected ScriptValue invoke(String funcName, ScriptValue target, ScriptValue[] parameters) {
        DomStringList list = (DomStringList) target.getObject();
        switch (NAMES.indexOf(funcName)) {
            case 0:
                if (parameters.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }
                // Trace: item(2) passes the check, converts 2 with toInt32 and hands the string
                // that list.item returns to fromString. item() with no argument throws the count
                // error.
                return fromString(list.item(parameters[0].toInt32()));
            case 1:
                return fromInt(list.getLength());
            case 2:
                if (parameters.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }
                // The argument is converted with toString before the membership test, and
                // fromBoolean turns the Java boolean into a script value.
                return fromBoolean(list.contains(parameters[0].toString()));
            default:
                throw new ScriptException("unknown function");
        }
    }
}
