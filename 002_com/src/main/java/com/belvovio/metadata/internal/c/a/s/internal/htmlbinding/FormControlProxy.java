/*
 * Exposes a read-only form property on a FieldSetElement: the only name in functionTable is
 * get_form, so invoke either returns the element's form wrapped with FormElement type info or
 * throws for any other name.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.bundled.platform.html.internal.dom.FieldSetElement;
import com.belvovio.metadata.internal.bundled.platform.html.internal.dom.FormElement;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;
import com.belvovio.metadata.internal.bundled.platform.html.ms.System.ClrType;

public class FormControlProxy extends FunctionBase {
    private final static ClrType wrapperType = TypeConverter.getTypeInfo(FieldSetElement.class);
    /**
     * Holds get_form alone, matching the single case in invoke; a set_form name would reach the
     * default and throw.
     */
    private final static AttributeNameTable functionTable = new AttributeNameTable("get_form");

    @Override
    public void registerMembers() {

        defineProperty("form", 1);
    }

    @Override
    public ClrType getWrapperType() {
        return wrapperType;
    }

    @Override
    protected ScriptValue invoke(String methodName, ScriptValue thisScriptObject, ScriptValue[] args) {
        FieldSetElement element = ((FieldSetElement) thisScriptObject.getObject());
        switch (functionTable.indexOf(methodName)) {
            case 0:
                // The result is wrapped with FormElement type info rather than this proxy's
                // FieldSetElement wrapper type.
                return wrapObject(element.getForm(), TypeConverter.getTypeInfo(FormElement.class));

            default:
                throw new ScriptException("unknown function");
        }
    }

    @Override
    protected ClrType getBaseType() {
        // Reports HtmlElementAttributes as the base type, as each proxy here does.
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
}
