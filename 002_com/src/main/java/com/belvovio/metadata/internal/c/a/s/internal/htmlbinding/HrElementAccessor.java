/*
 * Lets scripts read and write four attributes of an HrElement. registerProperties declares align,
 * noShade, size and width. invoke maps each get_ or set_ name to its index in functionNames and
 * calls the matching HrElement accessor on the unwrapped target. Getter results are wrapped, and
 * setters return emptyResult. noShade is passed as a boolean and the other three as strings.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.thirdparty.html.engine.internal.htmldom.HrElement;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.thirdparty.html.engine.ms.System.ClrType;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;

public class HrElementAccessor extends FunctionBase
{
    private static final ClrType wrapperType;
    private static final AttributeNameTable functionNames;
    
    @Override
    public void registerProperties() {
        this.addProperty("align", 3);
        this.addProperty("noShade", 3);
        this.addProperty("size", 3);
        this.addProperty("width", 3);
    }
    
    @Override
    public ClrType getWrapperType() {
        return HrElementAccessor.wrapperType;
    }
    
    @Override
    protected ScriptValue invoke(final String name, final ScriptValue value, final ScriptValue[] args) {
        final HrElement reference = (HrElement)value.unwrap();
        // Case numbers are positions in functionNames, so the table and these cases must change
        // together. For example, "set_size" sits at index 5 and reaches setSize with args[0] as a
        // string.
        switch (HrElementAccessor.functionNames.indexOf(name))
        {
            case 0: {
                return wrapString(reference.getAlign());
            }
            case 1: {
                reference.setAlign(args[0].toString());
                return this.emptyResult();
            }
            case 2: {
                return wrapBoolean(reference.getNoShade());
            }
            case 3: {
                reference.setNoShade(args[0].toBoolean());
                return this.emptyResult();
            }
            case 4: {
                return wrapString(reference.getSize());
            }
            case 5: {
                reference.setSize(args[0].toString());
                return this.emptyResult();
            }
            case 6: {
                return wrapString(reference.getWidth());
            }
            case 7: {
                reference.setWidth(args[0].toString());
                return this.emptyResult();
            }
            default: {
                throw new ScriptException("unknown function");
            }
        }
    }
    
    @Override
    protected ClrType getParentType() {
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
    
    static {
        wrapperType = TypeConverter.getTypeInfo(HrElement.class);
        // The order here defines the dispatch indices used by invoke. Each property has its get_
        // entry at an even index and its set_ entry right after it.
        functionNames = new AttributeNameTable("get_align", "set_align", "get_noShade", "set_noShade", "get_size", "set_size", "get_width", "set_width");
    }
}
