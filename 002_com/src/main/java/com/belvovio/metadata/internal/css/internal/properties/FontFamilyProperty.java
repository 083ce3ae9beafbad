/*
 * Parses the font-family property from a chain of terms into a list of identifier values, without
 * a keyword table. The parse keeps a buffer in which consecutive type-35 terms are joined into one
 * name. A type-0 term or the end of the chain turns the buffer into an identifier. Type-36 terms
 * become identifiers straight away, a type-12 term returns a placeholder at once, and any other
 * type throws.
 */
package com.belvovio.metadata.internal.css.internal.properties;

import com.belvovio.metadata.internal.shared.css.engine.internal.values.keywords.CssKeywordValues;
import com.belvovio.metadata.internal.shared.css.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.shared.css.engine.internal.values.CssValueList;
import com.belvovio.metadata.internal.shared.css.engine.internal.maps.ColorMap;
import com.belvovio.metadata.internal.shared.css.engine.internal.environment.CssEnvironment;
import com.belvovio.metadata.internal.shared.css.engine.internal.identifiers.CssIdentifierFactory;
import com.belvovio.metadata.internal.shared.css.engine.internal.codes.CssPropertyCode;
import com.belvovio.metadata.internal.c.a.i.internal.color.CssKeywordPropertyBase;
import com.belvovio.metadata.internal.shared.css.engine.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.css.selectors.ValueNode;
import com.belvovio.metadata.internal.encoding.NumberStringBuilder;

public class FontFamilyProperty extends CssKeywordPropertyBase
{
    @Override
    public String getName()
    {
        return "font-family";
    }

    @Override
    public CssPropertyCode getCode()
    {
        return CssPropertyCode.FONT_FAMILY;
    }

    @Override
    public ColorMap<CssValue> getValueMap()
    {
        return null; // This property has no keyword values
    }

    /**
     * Traced for the terms 35 Times, 35 New, 35 Roman, 0, 36 serif: the buffer builds Times New
     * Roman, the 0 term flushes it, serif is added directly, and the result is a two-element list.
     * Terms are visited with a do-while loop, so the first term is read before any null check.
     */
    @Override
    public CssValue parse(ValueNode term, CssEnvironment environment)
    {
        // Collects the finished identifiers in the order they are added, which is not always input
        // order: a type-36 term is added at once, even while a buffered name is still pending.
        ObjectList<CssValue> list = new ObjectList<CssValue>();
        // Holds the name being assembled; its length being zero is the only test of whether a name
        // is pending.
        NumberStringBuilder buffer = new NumberStringBuilder();
        do
        {
            switch (term.getType())
            {
                // Text is used as is, without joining it to neighbouring terms or touching the
                // buffer.
                case 36:
                    list.addItem(CssIdentifierFactory.create(term.getText()));
                    break;

                case 35: // Consecutive parts are joined into one family name
                    if (buffer.length() != 0)
                        buffer.append(" ").append(term.getText());
                    else
                        buffer.append(term.getText());
                    break;

                case 0: // Flush the pending family name
                    if (buffer.length() != 0)
                    {
                        list.addItem(CssIdentifierFactory.create(buffer.toString()));
                        // A new buffer is used rather than clearing the old one, so the next name
                        // starts empty.
                        buffer = new NumberStringBuilder();
                    }
                    break;

                // Returns at once and drops every identifier gathered so far, including any
                // buffered name.
                case 12:
                    return CssKeywordValues.FUNCTION_PLACEHOLDER;

                default:
                    // Reports the unexpected term type; nothing gathered so far is returned.
                    throw createTypeException(term.getType());

            }
            term = term.next();

        } while (term != null);
        // Flushes a name still pending at the end of the chain; without this, trailing type-35
        // terms would be lost. Zero-length text added to an empty buffer leaves nothing to flush.
        if (buffer.length() != 0)
            list.addItem(CssIdentifierFactory.create(buffer.toString()));
        return new CssValueList(list);
    }
}
