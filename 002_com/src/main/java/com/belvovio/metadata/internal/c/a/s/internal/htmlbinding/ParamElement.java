/*
 * Makes four string attributes of a param host element readable and writable from script. Each
 * attribute has a get_ entry and a set_ entry side by side in propertyNames. invoke switches on
 * the looked-up index to call the host getter or setter. Getters return through fromString, while
 * setters convert args[0] with toString and return undefined.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.htmlelement.HtmlElementBinding;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;

public class ParamElement extends HtmlElementAttributes {
    private static final ClrType bridgeType = TypeConverter.getTypeInfo(com.belvovio.metadata.internal.c.a.s.internal.html.ParamElement.class);
    /**
     * name, type, value and valueType occupy the pairs 0-1, 2-3, 4-5 and 6-7. For example,
     * set_value is index 5, which invoke routes to setValue.
     */
    private static final AttributeNameTable propertyNames = new AttributeNameTable(
            "get_name",
            "set_name",
            "get_type",
            "set_type",
            "get_value",
            "set_value",
            "get_valueType",
            "set_valueType"
        );

    @Override
    public void registerMembers() {
        // Each property takes 3, matching the get_/set_ pair the table holds for every name.
        registerProperty("name", 3);
        registerProperty("type", 3);
        registerProperty("value", 3);
        registerProperty("valueType", 3);
    }

    @Override
    public ClrType getWrapperType() {
        return bridgeType;
    }

    @Override
    protected ScriptValue invoke(String name, ScriptValue thisValue, ScriptValue[] args) {
        // The cast throws ClassCastException if the host object is not this param element type.
        com.belvovio.metadata.internal.c.a.s.internal.html.ParamElement target = (com.belvovio.metadata.internal.c.a.s.internal.html.ParamElement)thisValue.getHostObject();
        switch (propertyNames.indexOf(name))
        {
            case 0:
                return fromString(target.getName());
            case 1:
                target.setName(args[0].toString());
                break;
            case 2:
                return fromString(target.getType());
            case 3:
                target.setType(args[0].toString());
                break;
            case 4:
                return fromString(target.getValue());
            case 5:
                // The value is stored as the string form of args[0], with no numeric conversion.
                // An empty args array throws ArrayIndexOutOfBoundsException.
                target.setValue(args[0].toString());
                break;
            case 6:
                return fromString(target.getValueType());
            case 7:
                target.setValueType(args[0].toString());
                break;
            default:
                throw new ScriptException("unknown function");
        }
        return getUndefined();
    }

    @Override
    protected ClrType getBaseType() {
        return TypeConverter.getTypeInfo(HtmlElementBinding.class);
    }

}
