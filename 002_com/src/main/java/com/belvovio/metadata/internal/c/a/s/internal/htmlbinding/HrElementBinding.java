/*
 * Lets scripts read and write the align text of a wrapped DivElement. registerMembers declares the
 * align property. invoke maps get_align to position 0 and set_align to position 1 through
 * hrAccessorNames. It then calls the element's getAlign or setAlign. getWrapperType returns the
 * DivElement type info that the static block looks up once.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.shaded.html.engine.internal.dom.DivElement;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.shaded.html.engine.ms.System.ClrType;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;

public class HrElementBinding extends FunctionBase
{
    private static final ClrType hrElementType;
    private static final AttributeNameTable hrAccessorNames;

    static
    {
        // Looked up once at class load and returned by getWrapperType.
        hrElementType = TypeConverter.getTypeInfo(DivElement.class);
        // The position of each name is its case in invoke
        hrAccessorNames = new AttributeNameTable("get_align", "set_align");
    }

    @Override
    public void registerMembers()
    {
        registerProperty("align", 3);
    }

    @Override
    public ClrType getWrapperType()
    {
        return hrElementType;
    }

    @Override
    protected ScriptValue invoke(String memberName, ScriptValue target, ScriptValue[] args)
    {
        // The cast comes first, so a target wrapping anything other than a DivElement fails with
        // ClassCastException before the name is checked.
        DivElement divElement = (DivElement) target.getWrappedObject();
        switch (hrAccessorNames.indexOf(memberName))
        {
            case 0:
                return fromString(divElement.getAlign());
            case 1:
                // The argument is stored as text via toString, and the setter returns undefined
                // rather than the new value.
                divElement.setAlign(args[0].toString());
                return getUndefined();
            default:
                throw new ScriptException("unknown function");
        }
    }

    @Override
    protected ClrType getBaseType()
    {
        // Fetched through TypeConverter on each call instead of being stored in a static field
        // like the wrapper type.
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
}
