/*
 * Makes TypeInfo readable from scripts through two string properties and one isDerivedFrom
 * function. invoke casts the target to TypeInfo, picks the member by its index in functionNames
 * and wraps the result as a string or a boolean. Any other name raises a ScriptException.
 */
package com.belvovio.metadata.internal.c.a.s.internal.dom;

import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.c.a.s.internal.nodes.TypeInfo;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;

public class TypeInfoFunctions extends FunctionBase {
    private static final ClrType ownerType = TypeConverter.getTypeInfo(TypeInfo.class);


    /**
     * The case numbers in invoke follow the positions of these names.
     */
    private static final AttributeNameTable functionNames = new AttributeNameTable(
            "get_typeName",
            "get_typeNamespace",
            "isDerivedFrom"
    );

    @Override
    public void registerFunctions() {
        addFunction("isDerivedFrom");
        addProperty("typeName", 1);
        addProperty("typeNamespace", 1);
    }

    @Override
    public ClrType getTargetType() {
        return ownerType;
    }

    @Override
    protected ScriptValue invoke(String functionName, ScriptValue target, ScriptValue[] paramValues) {
        TypeInfo instance = (TypeInfo) target.asObject();
        switch (functionNames.indexOf(functionName)) {
            case 0:
                return wrapString(instance.getTypeName());
            case 1:
                return wrapString(instance.getTypeNamespace());
            case 2:
                // isDerivedFrom takes exactly three arguments: two strings followed by a number.
                if (paramValues.length != 3)
                    throw new ScriptException("invalid arguments count.");
                // The third argument is narrowed to byte, which keeps only its low eight bits, so
                // 257 arrives as 1 and 200 as -56.
                return wrapBool(instance.isDerivedFrom(paramValues[0].toString(), paramValues[1].toString(), (byte) paramValues[2].toInt()));
            default:
                throw new ScriptException("unknown function");
        }
    }
}
