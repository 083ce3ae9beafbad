/*
 * Exposes the compact, start and type attributes of a wrapped OListElement to scripts as three
 * read-write properties. invoke turns each get_ or set_ name into the matching accessor call and
 * converts between script values and Java boolean, int and String.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.c.a.s.internal.scriptbinding.FunctionBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;
import com.belvovio.metadata.internal.c.a.s.internal.interop.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.interop.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.htmldom.OListElement;
import com.belvovio.metadata.internal.c.a.s.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.scripting.ScriptValue;
import com.belvovio.metadata.internal.c.a.s.internal.scripting.ScriptException;

public class RangeScriptable extends FunctionBase {

    private static final ClrType WRAPPER_TYPE = TypeConverter.getTypeInfo(OListElement.class);
    /**
     * Getters and setters alternate, so even positions read and odd positions write; invoke's case
     * labels depend on this order.
     */
    private static final AttributeNameTable FUNCTION_NAMES = new AttributeNameTable("get_compact", "set_compact", "get_start", "set_start", "get_type", "set_type");

    @Override
    public void registerMembers() {
        registerProperty("compact", 3);
        registerProperty("start", 3);
        registerProperty("type", 3);
    }

    @Override
    public ClrType getWrapperType() {
        return WRAPPER_TYPE;
    }

    @Override
    protected ScriptValue invoke(String s, ScriptValue scriptValue, ScriptValue[] scriptValues) {
        // The this-value must wrap an OListElement, otherwise the cast throws ClassCastException.
        OListElement value = (OListElement)scriptValue.getWrappedObject();
        switch (FUNCTION_NAMES.indexOf(s)) {
            case 0:
                return wrapBoolean(value.getCompact());
            case 1:
                // Each setter converts only the first argument, to the type its accessor takes:
                // toBoolean for compact, toInt32 for start and toString for type.
                value.setCompact(scriptValues[0].toBoolean());
                break;
            case 2:
                return wrapInt(value.getStart());
            case 3:
                value.setStart(scriptValues[0].toInt32());
                break;
            case 4:
                return wrapString(value.getType());
            case 5:
                value.setType(scriptValues[0].toString());
                break;
            default:
                throw new ScriptException("unknown function");
        }
        // All three setters break to here and return the undefined value.
        return getUndefined();
    }

    @Override
    protected ClrType getBaseType() {
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
}
