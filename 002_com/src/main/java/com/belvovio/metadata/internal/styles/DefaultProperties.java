/*
 * Holds one shared PropertyMap of default values keyed by integer property ids, filled once when
 * the class loads; keys 13 and 14 each get their own SpacingDefault, and key 20 maps to null.
 */
package com.belvovio.metadata.internal.styles;

final class DefaultProperties extends PropertyMap
{
    private static DefaultProperties INSTANCE = new DefaultProperties();

    private DefaultProperties()
    {
        put(0, 0);
        put(1, 0);
        put(2, 914400);
        put(3, true);
        put(4, 3);
        put(5, false);
        put(6, 0);
        put(7, false);
        put(8, 0);
        put(9, 0);
        put(10, false);
        put(12, new NumberingDefault());
        put(13, new SpacingDefault());
        put(14, new SpacingDefault());
        put(20, null);
    }

    static DefaultProperties getInstance()
    {
        return INSTANCE;
    }
}
