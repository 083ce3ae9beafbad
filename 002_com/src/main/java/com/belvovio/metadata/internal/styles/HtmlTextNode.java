/*
 * Holds a text node for HTML output. Its text is checked at construction and written with
 * markup-significant characters escaped, and configure records whether the text passes validation,
 * either strictly or leniently.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

class HtmlTextNode extends HtmlNode {

    private String text;

    private boolean validated;

    HtmlTextNode(String text)
    {
        StringUtils.requireValid(text);
        this.text = text;
    }

    @Override
    final void writeEscaped(StringBuilder builder, HtmlWriteContext buffer)
    {
        // Scans one char at a time and replaces only &, <, > and the no-break space, so "a<b"
        // becomes "a&lt;b" and quotes pass through unchanged.
        for (int i = 0; i < this.text.length(); ++i)
        {
            switch (this.text.charAt(i))
            {
                case '&':
                    TypeCaster.append(builder, ("&amp;"));
                    break;
                case '<':
                    TypeCaster.append(builder, ("&lt;"));
                    break;
                case '>':
                    TypeCaster.append(builder, ("&gt;"));
                    break;
                case (char)0x00A0:
                    TypeCaster.append(builder, ("&#xa0;"));
                    break;
                default:
                    builder.append(this.text.charAt(i));
                    break;
            }
        }

    }

    @Override
    final boolean isComposite()
    {
        return false;
    }

    @Override
    final boolean isValidated()
    {
        return this.validated;
    }

    final String getText()
    {
        return this.text;
    }

    @Override
    protected final boolean configure(boolean enabled, boolean strict)
    {
        // When disabled, validated keeps its previous value; every path returns true.
        if (!enabled)
        {
            return true;
        }
        if (strict)
        {
            {
                StringUtils.requireValid(this.text);
            }
            // Strict mode marks the node validated only once requireValid returns, while lenient
            // mode takes TextValidator's result instead.
            this.validated = true;
        }
        else
        {
            this.validated = TextValidator.isValid(this.text, true);
        }

        return true;
    }

}
