/*
 * Binds the script-visible properties of an OptionElement: form, text and index can only be read,
 * while defaultSelected, disabled, label, selected and value can be read and written. invoke looks
 * the accessor name up in functionTable and runs the matching element call, converting booleans,
 * strings and integers in each direction. Getters return at once; setters break out so that all of
 * them share the undefined return after the switch.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.bundled.platform.html.internal.dom.FormElement;
import com.belvovio.metadata.internal.bundled.platform.html.internal.dom.OptionElement;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.bundled.platform.html.ms.System.ClrType;

public class OptionElementProxy extends FunctionBase {
    private final static ClrType wrapperType = TypeConverter.getTypeInfo(OptionElement.class);
    /**
     * Read-only properties contribute just a get_ name, so positions do not alternate between
     * getter and setter; the case numbers in invoke must track this exact order, and inserting a
     * name shifts every later case.
     */
    private final static AttributeNameTable functionTable = new AttributeNameTable("get_form",
            "get_defaultSelected", "set_defaultSelected", "get_text", "get_index", "get_disabled", "set_disabled",
            "get_label", "set_label", "get_selected", "set_selected", "get_value", "set_value");

    @Override
    public void registerMembers() {

        // Every property given 1 below has only a get_ entry in functionTable, and every property
        // given 3 has both a get_ and a set_ entry.
        defineProperty("form", 1);
        defineProperty("defaultSelected", 3);
        defineProperty("text", 1);
        defineProperty("index", 1);
        defineProperty("disabled", 3);
        defineProperty("label", 3);
        defineProperty("selected", 3);
        defineProperty("value", 3);
    }

    @Override
    public ClrType getWrapperType() {
        return wrapperType;
    }

    @Override
    protected ScriptValue invoke(String methodName, ScriptValue thisScriptObject, ScriptValue[] args) {
        OptionElement element = ((OptionElement) thisScriptObject.getObject());
        switch (functionTable.indexOf(methodName)) {
            case 0:
                // The form comes back wrapped with FormElement type info, not with this proxy's
                // OptionElement type.
                return wrapObject(element.getForm(), TypeConverter.getTypeInfo(FormElement.class));
            case 1:
                return wrapBoolean(element.getDefaultSelected());
            case 2:
                element.setDefaultSelected(args[0].toBoolean());
                break;
            case 3:
                return wrapString(element.getText());
            case 4:
                return wrapInt(element.getIndex());
            case 5:
                return wrapBoolean(element.getDisabled());
            case 6:
                element.setDisabled(args[0].toBoolean());
                break;
            case 7:
                return wrapString(element.getLabel());
            case 8:
                element.setLabel(args[0].toString());
                break;
            case 9:
                return wrapBoolean(element.getSelected());
            case 10:
                element.setSelected(args[0].toBoolean());
                break;
            case 11:
                return wrapString(element.getValue());
            case 12:
                element.setValue(args[0].toString());
                break;
            default:
                throw new ScriptException("unknown function");
        }
        // Shared by all five setters, so each of them gives scripts undefined.
        return returnUndefined();
    }

    @Override
    protected ClrType getBaseType() {
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
}
