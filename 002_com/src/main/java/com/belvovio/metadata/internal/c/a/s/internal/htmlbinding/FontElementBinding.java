/*
 * Lets scripts reach three text attributes of a wrapped FontElement: color, face and size.
 * registerMembers declares the three properties. invoke turns an accessor name into its position
 * in fontAccessorNames and switches on that number. Getters return their converted value directly.
 * Setters fall through to a shared undefined result.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.shaded.html.engine.internal.dom.FontElement;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.shaded.html.engine.ms.System.ClrType;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;

public class FontElementBinding extends FunctionBase
{
    private static final ClrType fontElementType;
    private static final AttributeNameTable fontAccessorNames;

    static
    {
        // Resolved once when the class loads; getWrapperType returns this shared value.
        fontElementType = TypeConverter.getTypeInfo(FontElement.class);
        // The position of each name is its case in invoke
        fontAccessorNames = new AttributeNameTable("get_color", "set_color", "get_face", "set_face", "get_size", "set_size");
    }

    @Override
    public void registerMembers()
    {
        // Each property here has both a get_ and a set_ entry in fontAccessorNames, and each is
        // registered with 3.
        registerProperty("color", 3);
        registerProperty("face", 3);
        registerProperty("size", 3);
    }

    @Override
    public ClrType getWrapperType()
    {
        return fontElementType;
    }

    @Override
    protected ScriptValue invoke(String memberName, ScriptValue target, ScriptValue[] args)
    {
        FontElement htmlElement = (FontElement) target.getWrappedObject();
        // Names come in getter/setter pairs, so even positions read (0 color, 2 face, 4 size) and
        // odd positions write. Adding a name anywhere but the end of the table shifts every later
        // case.
        switch (fontAccessorNames.indexOf(memberName))
        {
            case 0:
                return fromString(htmlElement.getColor());
            case 1:
                htmlElement.setColor(args[0].toString());
                // Setters break out of the switch instead of returning, and the single
                // getUndefined after it gives their result. A new setter case must also break, or
                // it would run into the next case.
                break;
            case 2:
                return fromString(htmlElement.getFace());
            case 3:
                htmlElement.setFace(args[0].toString());
                break;
            case 4:
                return fromString(htmlElement.getSize());
            // set_size sits at position 5 of the table, so it lands here. size is stored as text
            // from toString, not as a number.
            case 5:
                htmlElement.setSize(args[0].toString());
                break;
            default:
                throw new ScriptException("unknown function");
        }
        // Only setter cases reach this line; getters have already returned and unknown names have
        // already thrown.
        return getUndefined();
    }

    @Override
    protected ClrType getBaseType()
    {
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
}
