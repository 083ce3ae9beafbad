/*
 * Selects the primary font in the render context. The token's first character decides the on/off
 * state that apply later passes along with the font choice.
 */
package com.belvovio.metadata.internal.pcl;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shared.ported.printing.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.shared.ported.printing.internal.parsing.UnexpectedTokenException;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.FontStyleKind;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class PrimaryFontReset extends PclCommand {
    public static final String Code = "(3@";
    public static final String CodeWithValue = "(#@";

    @Override
    public String getCode() {
        return Code;
    }

    /**
     * Parse specified token and returns count of tokens consumed while parsing
     *
     * @return Count of parsed tokens
     */
    @Override
    public int parse(String token) {
        // Only tokens opening with '(' or ')' are accepted; anything else raises
        // UnexpectedTokenException before any state changes.
        if (!StringHelper.startsWith(token, "(") && !StringHelper.startsWith(token, ")")) {
            throw new UnexpectedTokenException(StringHelper.substring(token, 0, 0));
        }

        // A ')' prefix clears the inherited enabled flag, so apply passes false to selectFont;
        // with '(' the flag is left as it was.
        if (token.charAt(0) == ')') {
            enabled = false;
        }
        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        context.selectFont(FontStyleKind.PrimaryFont, enabled);
    }

    @Override
    public String toString() {
        return wrapValue(StringHelper.concat(new String[]{AbstractAttribute.name, Code}));
    }
}
