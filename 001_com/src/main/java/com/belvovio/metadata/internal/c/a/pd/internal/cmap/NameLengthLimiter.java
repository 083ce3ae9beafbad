/*
 * Keeps running character totals for short names and long names, skipping the count entirely when
 * the options say unlimited. A name that would push a total past its cap (10 for short names, 40
 * for long names) triggers LimitErrors.raise before its length is added.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.naming.StringSink;

/**
 * Sums up the lengths of short and long names and reports when a total exceeds its limit.
 */
class NameLengthLimiter implements StringSink
{
    private int shortLength = 0;

    private int longLength = 0;

    private final LimitOptions options;

    public NameLengthLimiter(LimitOptions options)
    {
        this.options = options;
    }

    @Override
    public void addShortName(String name)
    {
        // In unlimited mode the totals stay at 0, because nothing is added.
        if (this.options.isUnlimited())
        {
            return;
        }
        // Null and empty names neither count nor trigger the check.
        if (StringHelper.isNullOrEmpty(name))
        {
            return;
        }
        // The test is strict: at 8 characters, a 2-character name reaches exactly 10 and passes,
        // while a 3-character name gives 11 and raises.
        if (this.shortLength + name.length() > 10)
        {
            LimitErrors.raise(LimitKind.SHORT_NAMES, 10);
        }
        this.shortLength += name.length();
    }

    @Override
    public void addLongName(String name)
    {
        if (this.options.isUnlimited())
        {
            return;
        }
        if (StringHelper.isNullOrEmpty(name))
        {
            return;
        }
        // The same rule at a cap of 40: 38 + 2 passes, while 38 + 3 raises with
        // LimitKind.LONG_NAMES.
        if (this.longLength + name.length() > 40)
        {
            LimitErrors.raise(LimitKind.LONG_NAMES, 40);
        }
        this.longLength += name.length();
    }
}
