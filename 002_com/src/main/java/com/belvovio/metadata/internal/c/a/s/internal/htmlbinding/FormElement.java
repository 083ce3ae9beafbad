/*
 * Binds the form host element to script with two methods and eight properties. invoke resolves
 * each call name to its position in propertyNames and switches on that index. Getters convert host
 * values with fromString, fromInt or wrapObject and return at once. Setters convert args[0] to a
 * string, store it, then break to the shared getUndefined result. An index with no case ends in a
 * ScriptException.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.htmlelement.HtmlElementBinding;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;

public class FormElement extends HtmlElementAttributes {
    private static final ClrType bridgeType = TypeConverter.getTypeInfo(com.belvovio.metadata.internal.c.a.s.internal.html.FormElement.class);
    /**
     * Each of the sixteen entries is a case label in invoke by position; for example, get_action
     * is 6 and set_action is 7. Inserting an entry shifts every later case number.
     */
    private static final AttributeNameTable propertyNames = new AttributeNameTable(
            "get_elements",
            "get_length",
            "get_name",
            "set_name",
            "get_acceptCharset",
            "set_acceptCharset",
            "get_action",
            "set_action",
            "get_enctype",
            "set_enctype",
            "get_method",
            "set_method",
            "get_target",
            "set_target",
            "submit",
            "reset"
        );

    @Override
    public void registerMembers() {
        // Registered with the same lowercase names the table holds for submit and reset;
        // dispatch relies on indexOf for whatever name arrives.
        registerMethod("submit");
        registerMethod("reset");
        // elements and length take 1, matching their lone get_ entries in the table. The six names
        // registered with 3 each have both a get_ and a set_ entry.
        registerProperty("elements", 1);
        registerProperty("length", 1);
        registerProperty("name", 3);
        registerProperty("acceptCharset", 3);
        registerProperty("action", 3);
        registerProperty("enctype", 3);
        registerProperty("method", 3);
        registerProperty("target", 3);
    }

    @Override
    public ClrType getWrapperType() {
        return bridgeType;
    }

    @Override
    protected ScriptValue invoke(String name, ScriptValue thisValue, ScriptValue[] args) {
        // The cast throws ClassCastException if thisValue carries a host object of any other type.
        com.belvovio.metadata.internal.c.a.s.internal.html.FormElement target = (com.belvovio.metadata.internal.c.a.s.internal.html.FormElement)thisValue.getHostObject();
        switch (propertyNames.indexOf(name))
        {
            case 0:
                // The elements collection leaves through wrapObject with the HtmlCollection type
                // info passed explicitly, so it is not typed from its runtime class here.
                return wrapObject(target.getElements(), TypeConverter.getTypeInfo(com.belvovio.metadata.internal.c.a.s.internal.html.HtmlCollection.class));
            case 1:
                return fromInt(target.getLength());
            case 2:
                return fromString(target.getName());
            case 3:
                // Setters read only args[0] through toString and ignore any extra arguments. An
                // empty args array throws ArrayIndexOutOfBoundsException.
                target.setName(args[0].toString());
                break;
            case 4:
                return fromString(target.getAcceptCharset());
            case 5:
                target.setAcceptCharset(args[0].toString());
                break;
            case 6:
                return fromString(target.getAction());
            case 7:
                target.setAction(args[0].toString());
                break;
            case 8:
                return fromString(target.getEnctype());
            case 9:
                target.setEnctype(args[0].toString());
                break;
            case 10:
                return fromString(target.getMethod());
            case 11:
                target.setMethod(args[0].toString());
                break;
            case 12:
                return fromString(target.getTarget());
            case 13:
                target.setTarget(args[0].toString());
                break;
            case 14:
                break;
            case 15:
                break;
            default:
                // Reached for any index outside 0 to 15.
                throw new ScriptException("unknown function");
        }
        // Every case that breaks, setters included, returns undefined to the script.
        return getUndefined();
    }

    @Override
    protected ClrType getBaseType() {
        return TypeConverter.getTypeInfo(HtmlElementBinding.class);
    }

}
