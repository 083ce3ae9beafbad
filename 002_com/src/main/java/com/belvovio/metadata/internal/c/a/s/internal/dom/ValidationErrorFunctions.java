/*
 * Exposes a ValidationError to scripts as six read-only properties. invoke casts the target,
 * selects a getter by the name's index in functionNames and wraps each result by kind. Severity
 * comes back as an int, message and type as strings, and the related exception and data through
 * wrapValue. The location comes back as an object carrying ErrorLocation's type info, and no
 * argument is ever read.
 */
package com.belvovio.metadata.internal.c.a.s.internal.dom;

import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.c.a.s.internal.nodes.ErrorLocation;
import com.belvovio.metadata.internal.c.a.s.internal.nodes.ValidationError;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;

public class ValidationErrorFunctions extends FunctionBase {
    private static final ClrType ownerType = TypeConverter.getTypeInfo(ValidationError.class);


    /**
     * The order here must match the case numbers in invoke. The names registered below drop the
     * get_ prefix.
     */
    private static final AttributeNameTable functionNames = new AttributeNameTable(
            "get_severity",
            "get_message",
            "get_type",
            "get_relatedException",
            "get_relatedData",
            "get_location"
    );

    @Override
    public void registerFunctions() {
        addProperty("severity", 1);
        addProperty("message", 1);
        addProperty("type", 1);
        addProperty("relatedException", 1);
        addProperty("relatedData", 1);
        addProperty("location", 1);
    }

    @Override
    public ClrType getTargetType() {
        return ownerType;
    }


    @Override
    protected ScriptValue invoke(String functionName, ScriptValue target, ScriptValue[] paramValues) {
        ValidationError instance = (ValidationError) target.asObject();
        switch (functionNames.indexOf(functionName)) {
            case 0:
                // Masking with 0xff keeps the low eight bits, so a severity held as the byte -1
                // reaches scripts as 255.
                return wrapInt(instance.getSeverity() & 0xff);
            case 1:
                return wrapString(instance.getMessage());
            case 2:
                return wrapString(instance.getType());
            case 3:
                // The related exception and data go to wrapValue without a declared type.
                return wrapValue(instance.getRelatedException());
            case 4:
                return wrapValue(instance.getRelatedData());
            case 5:
                // Wrapped with ErrorLocation's type info, the same value ErrorLocationFunctions
                // returns as its target type.
                return wrapObject(instance.getLocation(), TypeConverter.getTypeInfo(ErrorLocation.class));
            default:
                throw new ScriptException("unknown function");
        }
    }
}
