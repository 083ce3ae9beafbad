/*
 * Exposes Text node members to scripts as two callable functions and two read-only properties.
 * registerFunctions publishes the names. invoke casts the target to Text and picks the member by
 * the name's index in functionNames. Both functions need exactly one argument and return the
 * resulting node wrapped with Text's type info. Node's type info is reported as the base type.
 */
package com.belvovio.metadata.internal.c.a.s.internal.dom;

import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.c.a.s.internal.nodes.Node;
import com.belvovio.metadata.internal.c.a.s.internal.nodes.Text;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;

public class TextNodeFunctions extends FunctionBase {
    private static final ClrType ownerType = TypeConverter.getTypeInfo(Text.class);


    /**
     * Mixes functions and get_-prefixed properties. The case numbers in invoke follow this order,
     * so reordering it would rebind names.
     */
    private static final AttributeNameTable functionNames = new AttributeNameTable(
            "splitText",
            "get_elementContentWhitespace",
            "get_wholeText",
            "replaceWholeText"
    );

    @Override
    public void registerFunctions() {
        addFunction("splitText");
        addFunction("replaceWholeText");
        addProperty("elementContentWhitespace", 1);
        addProperty("wholeText", 1);
    }

    @Override
    public ClrType getTargetType() {
        return ownerType;
    }


    @Override
    protected ClrType getBaseType() {
        return TypeConverter.getTypeInfo(Node.class);
    }

    @Override
    protected ScriptValue invoke(String functionName, ScriptValue target, ScriptValue[] paramValues) {
        Text instance = (Text) target.asObject();
        switch (functionNames.indexOf(functionName)) {
            case 0:
                // The count is checked before any conversion, so zero or two arguments throw
                // rather than being ignored or padded.
                if (paramValues.length != 1)
                    throw new ScriptException("invalid arguments count.");
                // The offset is converted with toInt before splitText runs, and the returned node
                // is wrapped with the fixed Text type rather than its runtime type.
                return wrapObject(instance.splitText(paramValues[0].toInt()), TypeConverter.getTypeInfo(Text.class));
            case 1:
                return wrapBool(instance.getElementContentWhitespace());
            case 2:
                return wrapString(instance.getWholeText());
            case 3:
                if (paramValues.length != 1)
                    throw new ScriptException("invalid arguments count.");
                // The argument is converted with toString, so a non-string script value reaches
                // replaceWholeText as its string form.
                return wrapObject(instance.replaceWholeText(paramValues[0].toString()), TypeConverter.getTypeInfo(Text.class));
            default:
                throw new ScriptException("unknown function");
        }
    }
}
