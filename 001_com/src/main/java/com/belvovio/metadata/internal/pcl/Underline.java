/*
 * Reads an underline mode number from the token and, when applied, switches underlining on in the
 * render context; toString writes the mode back into the command text.
 */
package com.belvovio.metadata.internal.pcl;

import com.belvovio.metadata.internal.shared.ported.printing.internal.Exceptions.FormatException;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shared.ported.printing.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class Underline extends PclCommand {
    public static final String Code = "&dD";
    public static final String CodeWithValue = "&d#D";

    /**
     * Stays -1 until parsed or set, which apply treats as no request.
     */
    private int underlineMode = -1;

    @Override
    public String getCode() {
        return Code;
    }

    public int getUnderlineMode() {
        return underlineMode;
    }

    public void setUnderlineMode(int underlineMode) {
        this.underlineMode = underlineMode;
    }

    /**
     * Parse specified token and returns count of tokens consumed while parsing.
     * A value that cannot be parsed is taken as 0.
     */
    @Override
    public int parse(String token) {
        try {
            // A value such as "&d3D" gives 3; text that IntFormatter rejects with FormatException
            // becomes 0 instead of failing the parse.
            underlineMode = IntFormatter.parse(StringHelper.substring(token, 2, token.length() - 1 - 2));
        } catch (FormatException ex) {
            underlineMode = 0;
        }
        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        // Any mode of 0 or above turns underlining on in the same way; the mode itself is not
        // passed on, and this method only ever switches underlining on.
        if (underlineMode > -1) {
            context.setUnderline(true);
        }
    }

    @Override
    public String toString() {
        return StringHelper.concat(new String[]{
                AbstractAttribute.name,
                StringHelper.replace(CodeWithValue, "#",
                        IntFormatter.format(underlineMode))
        });
    }
}
