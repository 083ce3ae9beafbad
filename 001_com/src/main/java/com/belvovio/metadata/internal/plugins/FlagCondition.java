/*
 * Matches a Context whose ContextFlags value shares at least one bit with a fixed mask; a null
 * context always matches.
 */
package com.belvovio.metadata.internal.plugins;

import com.belvovio.metadata.internal.c.a.i.coreexceptions.j;
import com.belvovio.metadata.internal.c.a.i.internal.qE.c;

public class FlagCondition implements Condition {
    private final int mask;

    public FlagCondition(final int mask) {
        this.mask = mask;
    }

    @Override
    public final boolean matches(final Context context) {
        if (context == null) {
            return true;
        }
        final ContextFlags contextFlags = c.a(context, ContextFlags.class);
        if (contextFlags == null) {
            throw new j("Unexpected context " + context);
        }
        // Flags 8 with mask 9 give 8 and match; with mask 4 they give 0 and fail.
        return ((int) contextFlags.getContextFlags() & this.mask) > 0;
    }
}
