/*
 * Exposes to scripts a LegendElement's owning form, read-only, and its accessKey and align
 * attributes. invoke unwraps the target, looks up the called name in functionNames and dispatches
 * on the index. get_form wraps its result with FormElement type info, the string getters use
 * wrapString, and the two setters pass args[0] as a string and return emptyResult.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.thirdparty.html.engine.internal.htmldom.FormElement;
import com.belvovio.metadata.internal.thirdparty.html.engine.internal.htmldom.LegendElement;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.html.engine.ms.System.ClrType;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;

public class LegendElementAccessor extends FunctionBase
{
    private static final ClrType wrapperType;
    private static final AttributeNameTable functionNames;
    
    @Override
    public void registerProperties() {
        // Only form is registered with 1, and functionNames lists get_form with no set_form.
        this.addProperty("form", 1);
        this.addProperty("accessKey", 3);
        this.addProperty("align", 3);
    }
    
    @Override
    public ClrType getWrapperType() {
        return LegendElementAccessor.wrapperType;
    }
    
    @Override
    protected ScriptValue invoke(final String name, final ScriptValue value, final ScriptValue[] args) {
        // The cast fails with ClassCastException if the unwrapped object is not a LegendElement.
        // Setters called with no arguments fail on args[0].
        final LegendElement reference = (LegendElement)value.unwrap();
        // Indices follow functionNames. get_form stands alone at 0 and shifts the pairs, so
        // "set_align" is 4.
        switch (LegendElementAccessor.functionNames.indexOf(name))
        {
            case 0: {
                return wrapObject(reference.getForm(), TypeConverter.getTypeInfo(FormElement.class));
            }
            case 1: {
                return wrapString(reference.getAccessKey());
            }
            case 2: {
                reference.setAccessKey(args[0].toString());
                return this.emptyResult();
            }
            case 3: {
                return wrapString(reference.getAlign());
            }
            case 4: {
                reference.setAlign(args[0].toString());
                return this.emptyResult();
            }
            default: {
                // Any index without a case throws a ScriptException back to the script.
                throw new ScriptException("unknown function");
            }
        }
    }
    
    @Override
    protected ClrType getParentType() {
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
    
    static {
        wrapperType = TypeConverter.getTypeInfo(LegendElement.class);
        functionNames = new AttributeNameTable("get_form", "get_accessKey", "set_accessKey", "get_align", "set_align");
    }
}
