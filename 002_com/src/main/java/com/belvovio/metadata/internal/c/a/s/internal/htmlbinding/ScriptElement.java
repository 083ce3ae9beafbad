/*
 * Binds a script host element for script access: seven read-write properties, six strings and one
 * boolean. registerMembers declares them. invoke finds the call name's index in propertyNames and
 * runs the matching host getter or setter. defer is the only member converted through fromBoolean
 * and toBoolean; the rest use fromString and toString. An index with no case throws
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

public class ScriptElement extends HtmlElementAttributes {
    private static final ClrType bridgeType = TypeConverter.getTypeInfo(com.belvovio.metadata.internal.c.a.s.internal.html.ScriptElement.class);
    /**
     * Entries run as get_ then set_, so each getter sits at an even index with its setter right
     * after. defer occupies 8 and 9, and type occupies 12 and 13.
     */
    private static final AttributeNameTable propertyNames = new AttributeNameTable(
            "get_text",
            "set_text",
            "get_htmlFor",
            "set_htmlFor",
            "get_event",
            "set_event",
            "get_charset",
            "set_charset",
            "get_defer",
            "set_defer",
            "get_src",
            "set_src",
            "get_type",
            "set_type"
        );

    @Override
    public void registerMembers() {
        // All seven take 3, each having both a get_ and a set_ entry in the table.
        registerProperty("text", 3);
        registerProperty("htmlFor", 3);
        registerProperty("event", 3);
        registerProperty("charset", 3);
        registerProperty("defer", 3);
        registerProperty("src", 3);
        registerProperty("type", 3);
    }

    @Override
    public ClrType getWrapperType() {
        return bridgeType;
    }

    @Override
    protected ScriptValue invoke(String name, ScriptValue thisValue, ScriptValue[] args) {
        // A host object of another type makes this cast throw ClassCastException.
        com.belvovio.metadata.internal.c.a.s.internal.html.ScriptElement target = (com.belvovio.metadata.internal.c.a.s.internal.html.ScriptElement)thisValue.getHostObject();
        switch (propertyNames.indexOf(name))
        {
            case 0:
                return fromString(target.getText());
            case 1:
                // Only args[0] is read, via toString, and extra arguments are ignored. No
                // arguments throws ArrayIndexOutOfBoundsException.
                target.setText(args[0].toString());
                break;
            case 2:
                return fromString(target.getHtmlFor());
            case 3:
                target.setHtmlFor(args[0].toString());
                break;
            case 4:
                return fromString(target.getEvent());
            case 5:
                target.setEvent(args[0].toString());
                break;
            case 6:
                return fromString(target.getCharset());
            case 7:
                target.setCharset(args[0].toString());
                break;
            case 8:
                // defer returns through fromBoolean. Its setter at index 9 converts args[0] with
                // toBoolean, so the host receives whatever boolean ScriptValue's own conversion
                // yields.
                return fromBoolean(target.getDefer());
            case 9:
                target.setDefer(args[0].toBoolean());
                break;
            case 10:
                return fromString(target.getSrc());
            case 11:
                target.setSrc(args[0].toString());
                break;
            case 12:
                return fromString(target.getType());
            case 13:
                target.setType(args[0].toString());
                break;
            default:
                throw new ScriptException("unknown function");
        }
        // Setter cases break to here and return undefined.
        return getUndefined();
    }

    @Override
    protected ClrType getBaseType() {
        return TypeConverter.getTypeInfo(HtmlElementBinding.class);
    }

}
