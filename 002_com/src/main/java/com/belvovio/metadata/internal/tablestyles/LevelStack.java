/*
 * Keeps one optional object per nesting level in a list that grows on demand.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException2;

class LevelStack
{
    private ItemList<Object> levels = new ItemList<Object>();

    /**
     * Returns null for any level never set or past the end; negative levels throw.
     */
    public final Object getLevel(int level)
    {
        if (level < 0)
        {
            throw new ArgumentException2("level must be >= 0");
        }

        if (level >= levels.size())
        {
            return null;
        }

        if (levels.get_Item(level) != null)
        {
            return levels.get_Item(level);
        }

        return null;
    }

    /**
     * Pads with nulls up to level, so setLevel(2, x) on an empty stack gives size 3 with x last. A
     * null value still pads but never clears an existing entry.
     */
    public final void setLevel(int level, Object value)

    {
        if (level < 0)
        {
            throw new ArgumentException2("level must be >= 0");
        }

        for (int idx = levels.size(); idx <= level; idx++)
        {
            levels.addItem(null);
        }

        if (value != null)
        {
            levels.set_Item(level, value);

        }
    }

    /**
     * Counts padded null slots too.
     */
    final int getCount()
    {
        return levels.size();
    }
}
