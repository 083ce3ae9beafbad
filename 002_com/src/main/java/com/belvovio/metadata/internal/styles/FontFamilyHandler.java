/*
 * Recognizes and converts a font-family value built from tokens of types 0, 1 and 7, where type 7
 * separates entries. parseDeclaration scans forward from an index to measure how many tokens the
 * family list spans, reports that count through the WidthCounter and wraps that range as a
 * declaration. parseValues rebuilds an already isolated token list into a FontFamilyList, joining
 * runs of type-0 tokens into one space-separated name. Both walk the tokens as a small state
 * machine keyed on the previous token's type, starting as if a separator had just been seen.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.office.document.words.internal.StringUtils2;
import com.belvovio.metadata.internal.office.document.words.ref.WidthCounter;

final class FontFamilyHandler extends BasePropertyHandler
{
    FontFamilyHandler()
    {
        super("font-family", true, null);
    }

    @Override
    final CssDeclaration parseDeclaration(FunctionArgs args, int index, boolean important, boolean inherited, WidthCounter widthCounter)
    {
        boolean isValid = true;
        boolean bTokenExpected = false;

        // length holds the previous token's type; starting at 7 makes the first token be checked
        // as if a separator preceded it.
        int length = 7;
        widthCounter.set(0);

        // Counts the tokens that belong to the family list, starting at index.
        for (int position = index; position < args.size() && isValid && !bTokenExpected; position++)
        {
            BorderCollapse token = args.get(position);
            switch (length)
            {
                case 0:
                    if (token.getType() == 0 || token.getType() == 7)
                    {
                        widthCounter.set(widthCounter.get() + 1);
                        break;
                    }
                    else
                    {
                        isValid = false;
                        break;
                    }
                case 1:
                    if (token.getType() == 7)
                    {
                        widthCounter.set(widthCounter.get() + 1);
                        break;
                    }
                    else
                    {
                        isValid = false;
                        break;
                    }
                case 7:
                    if (token.getType() != 1 && token.getType() != 0)
                    {
                        bTokenExpected = true;
                        break;
                    }
                    else
                    {
                        widthCounter.set(widthCounter.get() + 1);
                        break;
                    }
                default:
                    break;
            }

            length = token.getType();
        }

        if (widthCounter.get() != 0 && !bTokenExpected && length != 7)
        {
            return this.createDeclaration(args.range(index, widthCounter.get()), important, inherited);
        }
        else
        {
            widthCounter.set(0);
            return null;
        }
    }

    /**
     * Returns null when any token breaks the order; otherwise each entry becomes one argument.
     * Example: Times(0) New(0) Roman(0) sep(7) serif(0) adds a QuotedFontToken "Times New Roman"
     * at the separator, and after the loop adds BorderCollapse.create("serif") for the pending
     * last name.
     */
    @Override
    protected final ValueList parseValues(FunctionArgs list, boolean important)
    {
        FunctionArgs functionArgs = new FunctionArgs();
        boolean isValid = true;
        int length = 7;
        String fontName = "";
        for (int index = 0; index < list.size() && isValid; ++index)
        {
            BorderCollapse token = list.get(index);
            switch (length)
            {
                case 0:
                    // Consecutive identifiers are joined into one name separated by spaces.
                    if (token.getType() == 0)
                    {
                        if (!StringUtils2.areEqual(fontName, ""))
                        {
                            fontName = StringUtils2.concat(fontName, " ");
                        }

                        fontName = StringUtils2.concat(fontName, ((NumberArg)token).getText());
                        break;
                    }
                    else if (token.getType() == 7)
                    {
                        StringUtils2.areEqual(fontName, "");
                        // A name containing a space is wrapped as a QuotedFontToken and a single
                        // word as a NumberArg; the buffer is then cleared for the next entry.
                        functionArgs.add(fontName.contains(" ") ? new QuotedFontToken(fontName) : new NumberArg(fontName));

                        fontName = "";
                        break;
                    }
                    else
                    {
                        isValid = false;
                        break;
                    }
                case 1:
                    isValid = token.getType() == 7;
                    break;
                case 7:
                    if (token.getType() == 1)
                    {
                        // A type-1 token after a separator is passed through unchanged.
                        functionArgs.add(token);
                    }
                    else if (token.getType() == 0)
                    {
                        fontName = ((NumberArg)token).getText();
                        break;
                    }
                    else
                    {
                        isValid = false;
                        break;
                    }
                    break;
                default:
                    break;
            }

            length = token.getType();
        }

        // The last name has no trailing separator, so it is flushed here through
        // BorderCollapse.create rather than the quoted-or-plain choice made at separators.
        if (isValid && !StringUtils2.areEqual(fontName, ""))
        {
            functionArgs.add(BorderCollapse.create(fontName));
        }

        return isValid ? new FontFamilyList(functionArgs) : null;
    }
}
