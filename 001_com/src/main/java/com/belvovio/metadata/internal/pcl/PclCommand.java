/*
 * Base for commands that carry an enabled flag. validateToken accepts only the "(s" and ")s"
 * prefixes and records whether the token used the ')' form. wrapValue uses that flag to write the
 * ')' form back out, so the flag reflects a token only after validateToken has run on it.
 */
package com.belvovio.metadata.internal.pcl;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.lib.shared.drawing.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.lib.shared.drawing.internal.errors.InvalidTokenException;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

abstract class PclCommand extends AbstractAttribute {
    /**
     * Starts true, so a subclass that never calls validateToken stays enabled unless setEnabled
     * changes it.
     */
    boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    @Override
    public abstract int parse(String currentToken);

    void validateToken(String token) {
        if (!StringHelper.startsWith(token, "(s") && !StringHelper.startsWith(token, ")s"))
            throw new InvalidTokenException(StringHelper.substring(token, 0, 1));

        if (token.charAt(0) == ')')
            enabled = false;
        else
            enabled = true;
    }

    String wrapValue(String value) {
        // When disabled, '(' is written as ')'.
        if (!enabled)
            value = StringHelper.replaceChar(value, '(', ')');
        return value;
    }

    @Override
    public abstract void apply(RenderContext2 context);
}
