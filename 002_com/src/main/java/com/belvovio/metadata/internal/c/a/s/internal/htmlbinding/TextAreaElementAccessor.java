/*
 * Binds TextAreaElement to the script layer. registerProperties declares three methods and eleven
 * properties, functionNames fixes an index for every getter, setter and method, and invoke
 * dispatches the called name by that index on the unwrapped TextAreaElement. cols, rows and
 * tabIndex are ints, disabled and readOnly are booleans, and the rest are strings, except form,
 * which is wrapped as an object with FormElement type info.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.thirdparty.html.engine.internal.htmldom.FormElement;
import com.belvovio.metadata.internal.thirdparty.html.engine.internal.htmldom.TextAreaElement;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.html.engine.ms.System.ClrType;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;

public class TextAreaElementAccessor extends FunctionBase
{
    private static final ClrType wrapperType;
    private static final AttributeNameTable functionNames;
    
    @Override
    public void registerProperties() {
        // The method names are in lower case here, as they appear at the end of
        // functionNames.
        this.addMethod("blur");
        this.addMethod("focus");
        this.addMethod("select");
        this.addProperty("defaultValue", 3);
        // form and type are the two properties registered with 1, and functionNames gives each of
        // them a get_ entry with no set_ entry.
        this.addProperty("form", 1);
        this.addProperty("accessKey", 3);
        this.addProperty("cols", 3);
        this.addProperty("disabled", 3);
        this.addProperty("name", 3);
        this.addProperty("readOnly", 3);
        this.addProperty("rows", 3);
        this.addProperty("tabIndex", 3);
        this.addProperty("type", 1);
        this.addProperty("value", 3);
    }
    
    @Override
    public ClrType getWrapperType() {
        return TextAreaElementAccessor.wrapperType;
    }
    
    @Override
    protected ScriptValue invoke(final String name, final ScriptValue value, final ScriptValue[] args) {
        final TextAreaElement reference = (TextAreaElement)value.unwrap();
        // Case numbers are positions in functionNames. The getter-only entries get_form at 2 and
        // get_type at 17 break the even/odd pairing, so get_value lands at 18 and set_value at 19.
        switch (TextAreaElementAccessor.functionNames.indexOf(name))
        {
            case 0: {
                return wrapString(reference.getDefaultValue());
            }
            case 1: {
                reference.setDefaultValue(args[0].toString());
                return this.emptyResult();
            }
            case 2: {
                // The result of getForm goes to wrapObject with FormElement type info and no null
                // check here.
                return wrapObject(reference.getForm(), TypeConverter.getTypeInfo(FormElement.class));
            }
            case 3: {
                return wrapString(reference.getAccessKey());
            }
            case 4: {
                reference.setAccessKey(args[0].toString());
                return this.emptyResult();
            }
            case 5: {
                return wrapInt(reference.getCols());
            }
            case 6: {
                // toInt converts args[0] first, so setCols, setRows and setTabIndex only ever
                // receive ints.
                reference.setCols(args[0].toInt());
                return this.emptyResult();
            }
            case 7: {
                return wrapBoolean(reference.getDisabled());
            }
            case 8: {
                reference.setDisabled(args[0].toBoolean());
                return this.emptyResult();
            }
            case 9: {
                return wrapString(reference.getName());
            }
            case 10: {
                reference.setName(args[0].toString());
                return this.emptyResult();
            }
            case 11: {
                return wrapBoolean(reference.getReadOnly());
            }
            case 12: {
                reference.setReadOnly(args[0].toBoolean());
                return this.emptyResult();
            }
            case 13: {
                return wrapInt(reference.getRows());
            }
            case 14: {
                reference.setRows(args[0].toInt());
                return this.emptyResult();
            }
            case 15: {
                return wrapInt(reference.getTabIndex());
            }
            case 16: {
                reference.setTabIndex(args[0].toInt());
                return this.emptyResult();
            }
            case 17: {
                // type is read-only: there is no set_type case, matching its get_-only entry in
                // the table.
                return wrapString(reference.getType());
            }
            case 18: {
                return wrapString(reference.getValue());
            }
            case 19: {
                reference.setValue(args[0].toString());
                return this.emptyResult();
            }
            // blur, focus and select do nothing
            case 20:
            case 21:
            case 22: {
                return this.emptyResult();
            }
            default: {
                // Any index with no case above surfaces to the script as a ScriptException.
                throw new ScriptException("unknown function");
            }
        }
    }
    
    @Override
    protected ClrType getParentType() {
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
    
    static {
        // Resolved once at class initialisation and returned by getWrapperType for every instance.
        wrapperType = TypeConverter.getTypeInfo(TextAreaElement.class);
        // The three method names sit at the end. Appending a property pair after them needs new
        // cases past 22, while inserting one earlier shifts blur, focus and select.
        functionNames = new AttributeNameTable("get_defaultValue", "set_defaultValue", "get_form", "get_accessKey", "set_accessKey", "get_cols", "set_cols", "get_disabled", "set_disabled", "get_name", "set_name", "get_readOnly", "set_readOnly", "get_rows", "set_rows", "get_tabIndex", "set_tabIndex", "get_type", "get_value", "set_value", "blur", "focus", "select");
    }
}
