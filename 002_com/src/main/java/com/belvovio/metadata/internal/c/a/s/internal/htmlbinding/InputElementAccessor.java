/*
 * Binds InputElement to the script layer. registerProperties declares four methods and eighteen
 * properties, and the static functionNames table fixes one index per getter, setter and method.
 * invoke dispatches on that index to the unwrapped InputElement. Getter results are wrapped as a
 * string, boolean or int, or, for form, as an object with FormElement type info. Setters convert
 * args[0] the same way and return emptyResult.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.thirdparty.html.engine.internal.htmldom.FormElement;
import com.belvovio.metadata.internal.thirdparty.html.engine.internal.htmldom.InputElement;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.html.engine.ms.System.ClrType;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;

public class InputElementAccessor extends FunctionBase {
    private static final ClrType wrapperType;
    private static final AttributeNameTable functionNames;

    @Override
    public void registerProperties() {
        // The methods are registered in lower case, as the table lists them at
        // positions 35 to 38.
        this.addMethod("blur");
        this.addMethod("focus");
        this.addMethod("select");
        this.addMethod("click");
        // invoke never consults this registration order. It dispatches purely on the position in
        // functionNames, so methods and properties can be declared in any order here.
        this.addProperty("defaultValue", 3);
        this.addProperty("defaultChecked", 3);
        // form is the only property here registered with 1, and functionNames has get_form but no
        // set_form entry.
        this.addProperty("form", 1);
        this.addProperty("accept", 3);
        this.addProperty("accessKey", 3);
        this.addProperty("align", 3);
        this.addProperty("alt", 3);
        this.addProperty("checked", 3);
        this.addProperty("disabled", 3);
        this.addProperty("maxLength", 3);
        this.addProperty("name", 3);
        this.addProperty("readOnly", 3);
        this.addProperty("size", 3);
        this.addProperty("src", 3);
        this.addProperty("tabIndex", 3);
        this.addProperty("type", 3);
        this.addProperty("useMap", 3);
        // value is read and written as a string through getValue and setValue, at cases 33 and 34.
        this.addProperty("value", 3);
    }

    @Override
    public ClrType getWrapperType() {
        return InputElementAccessor.wrapperType;
    }

    @Override
    protected ScriptValue invoke(final String name, final ScriptValue value, final ScriptValue[] args) {
        final InputElement reference = (InputElement) value.unwrap();
        // Indices come from the order of functionNames. Entries 0 to 34 are get_/set_ pairs except
        // the lone get_form at 4, which shifts every later pair by one. For example, "set_checked"
        // is 14 rather than 15.
        switch (InputElementAccessor.functionNames.indexOf(name)) {
            case 0: {
                return wrapString(reference.getDefaultValue());
            }
            case 1: {
                reference.setDefaultValue(args[0].toString());
                return this.emptyResult();
            }
            case 2: {
                return wrapBoolean(reference.getDefaultChecked());
            }
            case 3: {
                reference.setDefaultChecked(args[0].toBoolean());
                return this.emptyResult();
            }
            case 4: {
                // The result of getForm goes to wrapObject with FormElement type info and no null
                // check here.
                return wrapObject(reference.getForm(), TypeConverter.getTypeInfo(FormElement.class));
            }
            case 5: {
                return wrapString(reference.getAccept());
            }
            case 6: {
                reference.setAccept(args[0].toString());
                return this.emptyResult();
            }
            case 7: {
                return wrapString(reference.getAccessKey());
            }
            case 8: {
                reference.setAccessKey(args[0].toString());
                return this.emptyResult();
            }
            case 9: {
                return wrapString(reference.getAlign());
            }
            case 10: {
                reference.setAlign(args[0].toString());
                return this.emptyResult();
            }
            case 11: {
                return wrapString(reference.getAlt());
            }
            case 12: {
                reference.setAlt(args[0].toString());
                return this.emptyResult();
            }
            case 13: {
                return wrapBoolean(reference.getChecked());
            }
            case 14: {
                reference.setChecked(args[0].toBoolean());
                return this.emptyResult();
            }
            case 15: {
                return wrapBoolean(reference.getDisabled());
            }
            case 16: {
                reference.setDisabled(args[0].toBoolean());
                return this.emptyResult();
            }
            case 17: {
                // maxLength, size and tabIndex are ints here, so their setters run args[0] through
                // toInt. The other setters use toBoolean for the boolean attributes and toString
                // for the rest.
                return wrapInt(reference.getMaxLength());
            }
            case 18: {
                reference.setMaxLength(args[0].toInt());
                return this.emptyResult();
            }
            case 19: {
                return wrapString(reference.getName());
            }
            case 20: {
                reference.setName(args[0].toString());
                return this.emptyResult();
            }
            case 21: {
                return wrapBoolean(reference.getReadOnly());
            }
            case 22: {
                reference.setReadOnly(args[0].toBoolean());
                return this.emptyResult();
            }
            case 23: {
                return wrapInt(reference.getSize());
            }
            case 24: {
                // toInt runs before setSize sees the value, so the element receives an int
                // whatever script type was passed.
                reference.setSize(args[0].toInt());
                return this.emptyResult();
            }
            case 25: {
                return wrapString(reference.getSrc());
            }
            case 26: {
                reference.setSrc(args[0].toString());
                return this.emptyResult();
            }
            case 27: {
                return wrapInt(reference.getTabIndex());
            }
            case 28: {
                reference.setTabIndex(args[0].toInt());
                return this.emptyResult();
            }
            case 29: {
                return wrapString(reference.getType());
            }
            case 30: {
                reference.setType(args[0].toString());
                return this.emptyResult();
            }
            case 31: {
                return wrapString(reference.getUseMap());
            }
            case 32: {
                reference.setUseMap(args[0].toString());
                return this.emptyResult();
            }
            case 33: {
                return wrapString(reference.getValue());
            }
            case 34: {
                reference.setValue(args[0].toString());
                return this.emptyResult();
            }
            // blur, focus, select and click do nothing
            case 35:
            case 36:
            case 37:
            case 38: {
                return this.emptyResult();
            }
            default: {
                // Any index without a case ends here and surfaces to the script as a
                // ScriptException.
                throw new ScriptException("unknown function");
            }
        }
    }

    @Override
    protected ClrType getParentType() {
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }

    static {
        // Resolved once when the class initialises. Every instance returns this object from
        // getWrapperType.
        wrapperType = TypeConverter.getTypeInfo(InputElement.class);
        // The four method names come last, after all accessors. Adding a property therefore means
        // either inserting its pair before "blur" and renumbering cases 35 to 38, or appending it
        // after "click" and giving it new cases.
        functionNames = new AttributeNameTable("get_defaultValue", "set_defaultValue", "get_defaultChecked", "set_defaultChecked", "get_form", "get_accept", "set_accept", "get_accessKey", "set_accessKey", "get_align", "set_align", "get_alt", "set_alt", "get_checked", "set_checked", "get_disabled", "set_disabled", "get_maxLength", "set_maxLength", "get_name", "set_name", "get_readOnly", "set_readOnly", "get_size", "set_size", "get_src", "set_src", "get_tabIndex", "set_tabIndex", "get_type", "set_type", "get_useMap", "set_useMap", "get_value", "set_value", "blur", "focus", "select", "click");
    }
}
