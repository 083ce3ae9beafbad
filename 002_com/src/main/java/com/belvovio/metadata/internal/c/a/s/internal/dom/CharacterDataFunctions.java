/*
 * Exposes CharacterData text operations to script. registerFunctions declares five methods and the
 * data and length properties. invoke receives a member name, unwraps the target as CharacterData,
 * maps the name to its index in NAMES and runs the matching case. Calls that change the text
 * return undefined, while reads convert their results with fromString or fromInt. Each method case
 * checks the exact parameter count before converting arguments with toInt32 or toString.
 */
package com.belvovio.metadata.internal.c.a.s.internal.dom;

import com.belvovio.metadata.internal.c.a.s.internal.core.CharacterData;
import com.belvovio.metadata.internal.c.a.s.internal.core.Node2;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;

public class CharacterDataFunctions extends FunctionBase {
    /**
     * Type info returned by getTargetType, computed once when the class loads.
     */
    private static final ClrType CHARACTER_DATA_TYPE = TypeConverter.getTypeInfo(CharacterData.class);
    /**
     * Case numbers in invoke are positions in this list, so inserting or reordering a name shifts
     * every later case; for example, get_data is 0 and replaceData sits at index 7.
     */
    private static final AttributeNameTable NAMES = new AttributeNameTable("get_data",
            "set_data", "get_length", "substringData", "appendData", "insertData", "deleteData", "replaceData");

    @Override
    public void registerFunctions() {
        registerMethod("substringData");
        registerMethod("appendData");
        registerMethod("insertData");
        registerMethod("deleteData");
        registerMethod("replaceData");
        registerProperty("data", 3);
        registerProperty("length", 1);
    }

    @Override
    public ClrType getTargetType() {
        return CHARACTER_DATA_TYPE;
    }

    @Override
    protected ScriptValue invoke(String funcName, ScriptValue target, ScriptValue[] parameters) {
        // The cast assumes the target holds the CharacterData type reported by getTargetType; any
        // other object fails here with a ClassCastException before the name is looked at.
        CharacterData data = (CharacterData) target.getObject();
        switch (NAMES.indexOf(funcName)) {
            case 0:
                return fromString(data.getData());
            case 1:
                data.setData(parameters[0].toString());
                break;
            case 2:
                return fromInt(data.getLength());
            case 3:
                if (parameters.length != 2) {
                    throw new ScriptException("invalid arguments count.");
                }
                return fromString(data.substringData(parameters[0].toInt32(), parameters[1].toInt32()));
            case 4:
                if (parameters.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }
                data.appendData(parameters[0].toString());
                break;
            case 5:
                if (parameters.length != 2) {
                    throw new ScriptException("invalid arguments count.");
                }
                data.insertData(parameters[0].toInt32(), parameters[1].toString());
                break;
            case 6:
                if (parameters.length != 2) {
                    throw new ScriptException("invalid arguments count.");
                }
                data.deleteData(parameters[0].toInt32(), parameters[1].toInt32());
                break;
            case 7:
                // Trace: replaceData called with two arguments maps to index 7, fails this check
                // and throws before the text is touched.
                if (parameters.length != 3) {
                    throw new ScriptException("invalid arguments count.");
                }
                data.replaceData(parameters[0].toInt32(), parameters[1].toInt32(), parameters[2].toString());
                break;
            default:
                throw new ScriptException("unknown function");
        }

        return undefinedValue();
    }

    @Override
    protected ClrType getBaseType() {
        // Unlike the target type, the base type info is looked up on every call rather than held
        // in a static field.
        return TypeConverter.getTypeInfo(Node2.class);
    }
}
