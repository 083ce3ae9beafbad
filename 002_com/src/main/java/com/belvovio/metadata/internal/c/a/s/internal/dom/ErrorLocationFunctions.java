/*
 * Exposes the fields of an ErrorLocation to scripts as six read-only properties. registerFunctions
 * publishes the bare names. invoke then takes a name, casts the script target to ErrorLocation and
 * maps the name to a getter by its index in functionNames. Numbers come back through wrapInt and
 * the URI through wrapString. The related node comes back as a wrapped object or the script null
 * value.
 */
package com.belvovio.metadata.internal.c.a.s.internal.dom;

import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.CssSibling;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.c.a.s.internal.nodes.ErrorLocation;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;

public class ErrorLocationFunctions extends FunctionBase {
    private static final ClrType ownerType = TypeConverter.getTypeInfo(ErrorLocation.class);


    /**
     * invoke depends on indexOf giving each name's position here, so this order must match the
     * case numbers below.
     */
    private static final AttributeNameTable functionNames = new AttributeNameTable(
            "get_lineNumber",
            "get_columnNumber",
            "get_byteOffset",
            "get_utf16Offset",
            "get_relatedNode",
            "get_uri"
    );

    /**
     * Registers the same six members without the get_ prefix the table uses, and only as
     * properties.
     */
    @Override
    public void registerFunctions() {
        addProperty("lineNumber", 1);
        addProperty("columnNumber", 1);
        addProperty("byteOffset", 1);
        addProperty("utf16Offset", 1);
        addProperty("relatedNode", 1);
        addProperty("uri", 1);
    }

    @Override
    public ClrType getTargetType() {
        return ownerType;
    }


    @Override
    protected ScriptValue invoke(String functionName, ScriptValue target, ScriptValue[] paramValues) {
        // The cast assumes the target wraps an ErrorLocation, and paramValues is never read by any
        // branch.
        ErrorLocation instance = (ErrorLocation) target.asObject();
        switch (functionNames.indexOf(functionName)) {
            case 0:
                return wrapInt(instance.getLineNumber());
            case 1:
                return wrapInt(instance.getColumnNumber());
            case 2:
                return wrapInt(instance.getByteOffset());
            case 3:
                return wrapInt(instance.getUtf16Offset());
            // A missing node becomes the script null value rather than a wrapped null. Otherwise
            // the node is wrapped with the type ObjectUtil.getType reports for that object, not
            // the declared CssSibling type.
            case 4: {
                CssSibling obj = instance.getRelatedNode();
                if (obj == null)
                    return nullValue();
                return wrapObject(obj, ObjectUtil.getType(obj));
            }
            case 5:
                return wrapString(instance.getUri());
            default:
                throw new ScriptException("unknown function");
        }
    }
}
