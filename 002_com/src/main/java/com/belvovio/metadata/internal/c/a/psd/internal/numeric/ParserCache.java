/*
 * Holds one shared string-keyed map of parser objects, reached through getInstance; callers look
 * entries up with get and store or replace them with put.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.numeric;

import com.belvovio.metadata.internal.vendor.imaging.psd.system.collections.Generic.Dictionary2;

public final class ParserCache
{
    private final Dictionary2<String, Object> store = new Dictionary2<String, Object>();

    private static ParserCache instance;

    private ParserCache()
    {
    }

    public static ParserCache getInstance()
    {
        if (instance == null)
        {
            instance = new ParserCache();
        }

        return instance;
    }

    public Object get(String key)
    {
        // The one-element array is tryGetValue's out-parameter; it starts as null, which is what
        // get returns when nothing is written into it.
        Object[] result = new Object[]{null};
        this.store.tryGetValue(key, result);

        return result[0];
    }

    public void put(String key, Object parser)
    {
        store.set_Item(key, parser);
    }
}
