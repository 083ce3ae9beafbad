/*
 * Binds a select host element with eleven properties and four methods. registerMembers declares
 * them, and invoke maps the call name to its propertyNames index and switches on it. Values are
 * converted by kind: strings through fromString/toString, integers through fromInt/toInt, and
 * booleans through fromBoolean/toBoolean. The form and the options collection go out through
 * wrapObject with explicit type info. add and remove check for an exact argument count.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.htmlelement.HtmlElementBinding;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;

public class SelectElement extends HtmlElementAttributes {
    private static final ClrType bridgeType = TypeConverter.getTypeInfo(com.belvovio.metadata.internal.c.a.s.internal.html.SelectElement.class);
    /**
     * Properties take indexes 0 to 18 and methods 19 to 22 (add 19, remove 20, blur 21, focus 22).
     * For example, with get_type at 0, get_selectedIndex is 1 and set_selectedIndex is 2.
     */
    private static final AttributeNameTable propertyNames = new AttributeNameTable(
            "get_type",
            "get_selectedIndex",
            "set_selectedIndex",
            "get_value",
            "set_value",
            "get_length",
            "set_length",
            "get_form",
            "get_options",
            "get_disabled",
            "set_disabled",
            "get_multiple",
            "set_multiple",
            "get_name",
            "set_name",
            "get_size",
            "set_size",
            "get_tabIndex",
            "set_tabIndex",
            "add",
            "remove",
            "blur",
            "focus"
        );

    @Override
    public void registerMembers() {
        // Method names are lowercase here, as in the table.
        registerMethod("add");
        registerMethod("remove");
        registerMethod("blur");
        registerMethod("focus");
        // type, form and options take 1, because the table holds only getters for them; the other
        // eight properties take 3.
        registerProperty("type", 1);
        registerProperty("selectedIndex", 3);
        registerProperty("value", 3);
        registerProperty("length", 3);
        registerProperty("form", 1);
        registerProperty("options", 1);
        registerProperty("disabled", 3);
        registerProperty("multiple", 3);
        registerProperty("name", 3);
        registerProperty("size", 3);
        registerProperty("tabIndex", 3);
    }

    @Override
    public ClrType getWrapperType() {
        return bridgeType;
    }

    @Override
    protected ScriptValue invoke(String name, ScriptValue thisValue, ScriptValue[] args) {
        // The cast throws ClassCastException if the host object is not this select element type.
        com.belvovio.metadata.internal.c.a.s.internal.html.SelectElement target = (com.belvovio.metadata.internal.c.a.s.internal.html.SelectElement)thisValue.getHostObject();
        switch (propertyNames.indexOf(name))
        {
            case 0:
                return fromString(target.getType());
            case 1:
                return fromInt(target.getSelectedIndex());
            case 2:
                // The index comes from args[0].toInt(), so how a fractional or non-numeric script
                // value converts is decided by ScriptValue.toInt.
                target.setSelectedIndex(args[0].toInt());
                break;
            case 3:
                return fromString(target.getValue());
            case 4:
                target.setValue(args[0].toString());
                break;
            case 5:
                return fromInt(target.getLength());
            case 6:
                // length is writable here, unlike in FormElement, where it has only a getter and
                // is registered with 1.
                target.setLength(args[0].toInt());
                break;
            case 7:
                return wrapObject(target.getForm(), TypeConverter.getTypeInfo(com.belvovio.metadata.internal.c.a.s.internal.html.FormElement.class));
            case 8:
                // options is wrapped with OptionsCollection type info, not the HtmlCollection type
                // used for a form's elements.
                return wrapObject(target.getOptions(), TypeConverter.getTypeInfo(com.belvovio.metadata.internal.c.a.s.internal.html.OptionsCollection.class));
            case 9:
                return fromBoolean(target.getDisabled());
            case 10:
                target.setDisabled(args[0].toBoolean());
                break;
            case 11:
                return fromBoolean(target.getMultiple());
            case 12:
                target.setMultiple(args[0].toBoolean());
                break;
            case 13:
                return fromString(target.getName());
            case 14:
                target.setName(args[0].toString());
                break;
            case 15:
                return fromInt(target.getSize());
            case 16:
                target.setSize(args[0].toInt());
                break;
            case 17:
                return fromInt(target.getTabIndex());
            case 18:
                target.setTabIndex(args[0].toInt());
                break;
            case 19:
                // add demands exactly two arguments, so a call with one or three throws "invalid
                // arguments count." at once.
                if (args.length != 2)
                {
                    throw new ScriptException("invalid arguments count.");
                }

                break;
            case 20:
                // remove demands exactly one argument; calling it with none or with two throws.
                if (args.length != 1)
                {
                    throw new ScriptException("invalid arguments count.");
                }

                break;
            case 21:
                break;
            case 22:
                break;
            default:
                // Reached for any index outside 0 to 22.
                throw new ScriptException("unknown function");
        }
        return getUndefined();
    }

    @Override
    protected ClrType getBaseType() {
        return TypeConverter.getTypeInfo(HtmlElementBinding.class);
    }

}
