/*
 * Exposes item and length to script for DomImplementationList values. The index is converted with
 * toInt32, and each item is wrapped with DomImplementation type info.
 */
package com.belvovio.metadata.internal.c.a.s.internal.dom;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.core.DomImplementation;
import com.belvovio.metadata.internal.c.a.s.internal.core.DomImplementationList;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;

public class NodeListFunctions extends FunctionBase {
    /**
     * Despite its name, this holds DomImplementationList type info, and invoke casts its target to
     * that same type.
     */
    private static final ClrType NODE_LIST_TYPE = TypeConverter.getTypeInfo(DomImplementationList.class);
    private static final AttributeNameTable NAMES = new AttributeNameTable("item",
            "get_length");

    @Override
    public void registerFunctions() {
        registerMethod("item");
        registerProperty("length", 1);
    }

    @Override
    public ClrType getTargetType() {
        return NODE_LIST_TYPE;
    }

    @Override
    protected ScriptValue invoke(String funcName, ScriptValue target, ScriptValue[] parameters) {
        DomImplementationList nodeList = (DomImplementationList) target.getObject();
        switch (NAMES.indexOf(funcName)) {
            case 0: {
                if (parameters.length != 1) {
                    throw new ScriptException("invalid arguments count.");
                }
                // The item is wrapped with fixed DomImplementation type info and no null check, so
                // whatever item returns for an index goes to wrap as is.
                return wrap(nodeList.item(parameters[0].toInt32()), TypeConverter.getTypeInfo(DomImplementation.class));
            }
            case 1:
                // Length needs no arguments and is not count-checked; its index 1 follows item in
                // NAMES.
                return fromInt(nodeList.getLength());
            default:
                throw new ScriptException("unknown function");
        }
    }
}
