/*
 * Binds a form control's form, accessKey, disabled, name, tabIndex, type and value members for
 * scripts, with form and type read-only. Both getWrapperType and the cast in invoke use
 * ButtonElement as the wrapped type. invoke takes the call name's position in memberNames and runs
 * the matching accessor on the element. The conversions follow each member's kind: form becomes an
 * object typed as FormElement, disabled is a boolean, tabIndex is an integer, and the rest are
 * strings.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.thirdparty.html.engine.internal.elements.ButtonElement;
import com.belvovio.metadata.internal.thirdparty.html.engine.internal.elements.FormElement;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.thirdparty.html.engine.ms.System.ClrType;

public class InputElement extends FunctionBase {

    private final static ClrType wrappedClass = TypeConverter.getTypeInfo(ButtonElement.class);

    /**
     * The read-only form and type have only get_ entries, which breaks the strict get/set
     * alternation. "get_form" is 0, so accessKey's pair starts at 1, and "get_type" at 9 is
     * directly followed by "get_value" at 10.
     */
    private final static AttributeNameTable memberNames = new AttributeNameTable(  "get_form",
                                        "get_accessKey",
                                        "set_accessKey",
                                        "get_disabled",
                                        "set_disabled",
                                        "get_name",
                                        "set_name",
                                        "get_tabIndex",
                                        "set_tabIndex",
                                        "get_type",
                                        "get_value",
                                        "set_value"  );

    @Override
    public void registerMembers() {
        // 3: readable and writable, 1: read-only
        addProperty("form", 1);
        addProperty("accessKey", 3);
        addProperty("disabled", 3);
        addProperty("name", 3);
        addProperty("tabIndex", 3);
        addProperty("type", 1);
        addProperty("value", 3);
    }

    @Override
    public ClrType getWrapperType() {
        return wrappedClass;
    }

    @Override
    protected ScriptValue invoke(String name, ScriptValue scriptElement, ScriptValue[] values)
    {
        // A host object that is not a ButtonElement raises a ClassCastException before the name is
        // looked up.
        ButtonElement element = (ButtonElement)scriptElement.getHostObject();

        // cases follow the order of memberNames
        switch (memberNames.indexOf(name)) {
            // The form is wrapped with an explicit FormElement type, so scripts see it as a form
            // object rather than as a plain value.
            case 0: return fromObject( element.getForm() ,TypeConverter.getTypeInfo(FormElement.class));
            case 1: return fromString( element.getAccessKey() );
            case 2:
                // Reads only values[0]; calling a setter with no arguments throws
                // ArrayIndexOutOfBoundsException.
                element.setAccessKey(values[0].toString());
                break;
            case 3: return fromBoolean( element.getDisabled() );
            case 4:
                element.setDisabled(values[0].toBoolean());
                break;
            case 5: return fromString( element.getName() );
            case 6:
                element.setName(values[0].toString());
                break;
            // tabIndex moves as an integer through fromInt and toInt.
            case 7: return fromInt( element.getTabIndex() );
            case 8:
                element.setTabIndex(values[0].toInt());
                break;
            case 9: return fromString( element.getType() );
            case 10: return fromString( element.getValue() );
            case 11:
                element.setValue(values[0].toString());
                break;
            // "set_form" and "set_type" are absent from memberNames, so those calls land here with
            // a ScriptException.
            default:
                throw new ScriptException("unknown function");
        }

        return undefinedValue();
    }


    @Override
    protected ClrType getBaseType() {
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
}
