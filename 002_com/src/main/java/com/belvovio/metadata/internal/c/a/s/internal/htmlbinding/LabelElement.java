/*
 * Binds a label host element: form is read-only, while accessKey and htmlFor are read-write
 * strings. invoke maps the call name to its table index and calls the host getter or setter. The
 * owning form comes back wrapped as a bound form element.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.htmlelement.HtmlElementBinding;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.c.a.s.ms.System.ClrType;

public class LabelElement extends HtmlElementAttributes {
    private static final ClrType bridgeType = TypeConverter.getTypeInfo(com.belvovio.metadata.internal.c.a.s.internal.html.LabelElement.class);
    /**
     * The switch relies on these exact positions: get_form 0, get_accessKey 1, set_accessKey 2,
     * get_htmlFor 3, set_htmlFor 4.
     */
    private static final AttributeNameTable propertyNames = new AttributeNameTable(
            "get_form",
            "get_accessKey",
            "set_accessKey",
            "get_htmlFor",
            "set_htmlFor"
        );

    @Override
    public void registerMembers() {
        // form takes 1 because only get_form appears in the table. The other two take 3, with a
        // get_ and set_ entry each.
        registerProperty("form", 1);
        registerProperty("accessKey", 3);
        registerProperty("htmlFor", 3);
    }

    @Override
    public ClrType getWrapperType() {
        return bridgeType;
    }

    @Override
    protected ScriptValue invoke(String name, ScriptValue thisValue, ScriptValue[] args) {
        com.belvovio.metadata.internal.c.a.s.internal.html.LabelElement target = (com.belvovio.metadata.internal.c.a.s.internal.html.LabelElement)thisValue.getHostObject();
        switch (propertyNames.indexOf(name))
        {
            case 0:
                // The form is wrapped with the type info of the host FormElement class, which is
                // the same type the FormElement binding returns from getWrapperType.
                return wrapObject(target.getForm(), TypeConverter.getTypeInfo(com.belvovio.metadata.internal.c.a.s.internal.html.FormElement.class));
            case 1:
                return fromString(target.getAccessKey());
            case 2:
                // Only args[0] is used, via toString; an empty args array throws
                // ArrayIndexOutOfBoundsException.
                target.setAccessKey(args[0].toString());
                break;
            case 3:
                return fromString(target.getHtmlFor());
            case 4:
                target.setHtmlFor(args[0].toString());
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
