/*
 * Carries a spacing value parsed from the token. When applied, it turns that value into a
 * proportional-or-fixed flag on the context's font settings, together with the command's enabled
 * state.
 */
package com.belvovio.metadata.internal.pcl;

import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shared.ported.printing.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

/**
 * Spacing value 1 means proportional pitch; every other value, including 0, is taken as fixed.
 */
public class ProportionalSpacing extends PclCommand {
    public static final String Code = "(sP";
    public static final String CodeWithValue = "(s#P";

    private int spacing = 0;

    @Override
    public String getCode() {
        return Code;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public int parse(String token) {
        validateToken(token);
        // A token of three characters or fewer holds no digits, so spacing falls back to 0, which
        // means fixed; a longer one such as "(s1P" yields the number between the prefix and the
        // last letter, here 1.
        if (token.length() > 3) {
            {
                spacing = IntFormatter.parse(StringHelper.substring(token, 2, token.length() - 1 - 2));
            }
        } else {
            //default
            spacing = 0;
        }

        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
        boolean proportional = false;
        if (spacing == 1) {
            proportional = true;
        }

        // Both flags go to the font settings in one call; parse itself never touches the context.
        context.getFontSettings().setProportional(proportional, enabled);
    }

    @Override
    public String toString() {
        return wrapValue(StringHelper.concat(new String[]{
                AbstractAttribute.name,
                StringHelper.replace(CodeWithValue, "#",
                        IntFormatter.format(spacing))
        }));
    }
}
