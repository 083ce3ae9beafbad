/*
 * The singleton fallback dictionary for ParagraphProperties. Integer keys 0 to 25 match that
 * class's accessors in order, from title at 0 through substitute font at 25.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text4;

import com.belvovio.metadata.internal.c.a.pd.internal.borders.DefaultBorder;
import com.belvovio.metadata.internal.c.a.pd.internal.fills.Shading;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.DoubleValue;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.IntValue;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertyDictionary;

public class ParagraphDefaults extends PropertyDictionary {
    /**
     * Created at class load; ParagraphProperties wraps it once in its shared default source.
     */
    private static ParagraphDefaults instance = new ParagraphDefaults();

    /**
     * The constructor is private, so getInstance is the only way to reach these values.
     */
    private ParagraphDefaults() {
        put(0, StringHelper.Empty);
        put(1, false);
        put(2, DoubleValue.of(0.0));
        put(3, StringHelper.Empty);
        put(4, 0);
        put(5, false);
        put(6, false);
        put(7, false);
        put(8, new IntValue());
        put(9, false);
        put(10, StringHelper.Empty);
        put(11, false);
        put(12, false);
        put(13, true);
        // Width (key 14) starts at the smallest int rather than 0.
        put(14, Integer.MIN_VALUE);
        put(15, new IntValue());
        put(16, 0);
        put(17, new IntValue(1800));
        put(18, 0);
        put(19, new DefaultBorder());
        put(20, new Shading());
        // The frame and the four font entries (keys 21 to 25) start as null, so their getters
        // return null until a value is set.
        put(21, null);
        put(22, null);
        put(23, null);
        put(24, null);
        put(25, null);
    }

    public static ParagraphDefaults getInstance() { return instance; }
}
