/*
 * Lets scripts read and write the align text of a wrapped ParagraphElement. registerMembers
 * declares the single align property. invoke receives it as get_align or set_align and maps the
 * name to its position in divAccessorNames. That position selects a getter or a setter call on the
 * element. The ParagraphElement type info is looked up once at class load and returned by
 * getWrapperType.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.shaded.html.engine.internal.dom.ParagraphElement;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.shaded.html.engine.ms.System.ClrType;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;

public class DivElementBinding extends FunctionBase
{
    private static final ClrType divElementType;
    private static final AttributeNameTable divAccessorNames;

    static
    {
        // Resolved once at class load, so every call to getWrapperType returns the same ClrType.
        divElementType = TypeConverter.getTypeInfo(ParagraphElement.class);
        // The position of each name is its case in invoke
        divAccessorNames = new AttributeNameTable("get_align", "set_align");
    }

    @Override
    public void registerMembers()
    {
        registerProperty("align", 3);
    }

    @Override
    public ClrType getWrapperType()
    {
        return divElementType;
    }

    @Override
    protected ScriptValue invoke(String memberName, ScriptValue target, ScriptValue[] args)
    {
        // The element is cast before the switch, so a target that wraps some other type throws
        // ClassCastException whatever member name is asked for.
        ParagraphElement htmlElement = (ParagraphElement) target.getWrappedObject();
        switch (divAccessorNames.indexOf(memberName))
        {
            case 0:
                return fromString(htmlElement.getAlign());
            case 1:
                // Whatever the script passes is turned into text with toString before it is
                // stored, so align is always set from a string.
                htmlElement.setAlign(args[0].toString());
                return getUndefined();
            default:
                throw new ScriptException("unknown function");
        }
    }

    @Override
    protected ClrType getBaseType()
    {
        // Looked up again on each call rather than cached like the wrapper type.
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
}
