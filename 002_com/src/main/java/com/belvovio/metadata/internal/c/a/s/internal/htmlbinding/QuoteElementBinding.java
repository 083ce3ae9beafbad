/*
 * Lets scripts read and write the cite text of a wrapped QuoteElement. registerMembers declares
 * the cite property. invoke maps get_cite to position 0 and set_cite to position 1 through
 * quoteAccessorNames. It then calls getCite or setCite on the element. getWrapperType returns the
 * QuoteElement type info built once in the static block.
 */
package com.belvovio.metadata.internal.c.a.s.internal.htmlbinding;

import com.belvovio.metadata.internal.shaded.html.engine.internal.dom.QuoteElement;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.htmlelements.HtmlElementAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.operations.FunctionBase;
import com.belvovio.metadata.internal.shaded.html.engine.ms.System.ClrType;
import com.belvovio.metadata.internal.javascript.strings.ScriptException;
import com.belvovio.metadata.internal.javascript.strings.ScriptValue;

public class QuoteElementBinding extends FunctionBase
{
    private static final ClrType quoteElementType;
    private static final AttributeNameTable quoteAccessorNames;

    static
    {
        // Looked up once when the class loads and shared by every instance.
        quoteElementType = TypeConverter.getTypeInfo(QuoteElement.class);
        // The position of each name is its case in invoke
        quoteAccessorNames = new AttributeNameTable("get_cite", "set_cite");
    }

    @Override
    public void registerMembers()
    {
        registerProperty("cite", 3);
    }

    @Override
    public ClrType getWrapperType()
    {
        return quoteElementType;
    }

    @Override
    protected ScriptValue invoke(String memberName, ScriptValue target, ScriptValue[] args)
    {
        // The cast precedes the switch, so a target wrapping any other type fails with
        // ClassCastException whatever member name is passed.
        QuoteElement htmlElement = (QuoteElement) target.getWrappedObject();
        switch (quoteAccessorNames.indexOf(memberName))
        {
            case 0:
                return fromString(htmlElement.getCite());
            case 1:
                // The value is stored as text via toString, and the setter answers with undefined
                // rather than the stored string.
                htmlElement.setCite(args[0].toString());
                return getUndefined();
            default:
                throw new ScriptException("unknown function");
        }
    }

    @Override
    protected ClrType getBaseType()
    {
        // Resolved through TypeConverter on each call, not cached like the wrapper type.
        return TypeConverter.getTypeInfo(HtmlElementAttributes.class);
    }
}
