/*
 * Lets scripts read and write two attributes of a wrapped UListElement: the compact flag and the
 * type text. registerMembers declares both properties. invoke maps the get_ or set_ name to its
 * position in ulAccessorNames and then calls the element. Getters return their converted value at
 * once. Setters break to a single shared undefined result.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.shaded.html.engine.internal.dom.UListElement;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.shaded.html.engine.ms.System.ClrType;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;

public class UlElementBinding extends FunctionBase
{
    private static final ClrType ulElementType;
    private static final AttributeNameTable ulAccessorNames;

    static
    {
        // Resolved once at class load and returned unchanged by getWrapperType.
        ulElementType = TypeConverter.getTypeInfo(UListElement.class);
        // The position of each name is its case in invoke
        ulAccessorNames = new AttributeNameTable("get_compact", "set_compact", "get_type", "set_type");
    }

    @Override
    public void registerMembers()
    {
        // Both properties are registered with 3, and each has a get_ and a set_ entry in
        // ulAccessorNames.
        registerProperty("compact", 3);
        registerProperty("type", 3);
    }

    @Override
    public ClrType getWrapperType()
    {
        return ulElementType;
    }

    @Override
    protected ScriptValue invoke(String memberName, ScriptValue target, ScriptValue[] args)
    {
        // The cast happens before the lookup, so a target wrapping any other type throws
        // ClassCastException even for an unknown name.
        UListElement htmlElement = (UListElement) target.getWrappedObject();
        // Positions 0 and 1 read and write compact; positions 2 and 3 read and write type. Any
        // position without a case throws ScriptException.
        switch (ulAccessorNames.indexOf(memberName))
        {
            case 0:
                return fromBoolean(htmlElement.getCompact());
            case 1:
                // compact crosses as a boolean, toBoolean on write and fromBoolean on read, while
                // type stays text.
                htmlElement.setCompact(args[0].toBoolean());
                break;
            case 2:
                return fromString(htmlElement.getType());
            case 3:
                htmlElement.setType(args[0].toString());
                break;
            default:
                throw new ScriptException("unknown function");
        }
        // Only the two setter cases reach this line, and their result is undefined.
        return getUndefined();
    }

    @Override
    protected ClrType getBaseType()
    {
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
}
