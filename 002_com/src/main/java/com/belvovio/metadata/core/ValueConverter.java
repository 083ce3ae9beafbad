/*
 * Converts an XmpValueBase into a plain Java value. Each method first tries c.k with its own XMP
 * class and, when that is non-null, returns that object's value directly. Otherwise it tries c.k
 * with XmpText and parses the text through the matching type's string constructor. Null input
 * yields null, except in toBoolean, which yields false. An f_2 thrown by a constructor, or a value
 * of any other type, also falls through to null (false in toBoolean).
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.f_2;
import com.belvovio.metadata.internal.c.a.ms.e.v;
import com.belvovio.metadata.internal.c.a.ms.c.c;

class ValueConverter {
    public final XmpRational toRational(XmpValueBase value) {
        if (value == null)
            return null;

        XmpRational r = c.k(value, XmpRational.class);
        if (r != null)
            return r;

        XmpText t = c.k(value, XmpText.class);
        if (t != null) {
            try {
                // A rejected string makes the constructor throw f_2, which is swallowed so that
                // the method ends with null.
                return new XmpRational(t.getValue());
            } catch (f_2 e) {
            }
        }

        return null;
    }

    public final Boolean toBoolean(XmpValueBase value) {
        if (value != null) {
            XmpBoolean b = c.k(value, XmpBoolean.class);
            if (b != null)
                return b.getValue();

            XmpText t = c.k(value, XmpText.class);
            if (t != null) {
                try {
                    // Text that XmpBoolean cannot parse also ends in false, so callers cannot tell
                    // a stored "false" from an absent or malformed value.
                    return new XmpBoolean(t.getValue()).getValue();
                } catch (f_2 e) {
                }
            }
        }
        return false;
    }

    public final Integer toInteger(XmpValueBase value) {
        if (value == null)
            return null;

        XmpInteger i = c.k(value, XmpInteger.class);
        // The cast to int is applied to both the typed value and the parsed text, so either path
        // yields the same Integer form.
        if (i != null)
            return (int) i.getValue();

        XmpText t = c.k(value, XmpText.class);
        if (t != null) {
            try {
                return (int) new XmpInteger(t.getValue()).getValue();
            } catch (f_2 e) {
            }
        }

        return null;
    }

    public final Double toDouble(XmpValueBase value) {
        if (value == null)
            return null;

        XmpReal r = c.k(value, XmpReal.class);
        if (r != null)
            return r.getValue();

        XmpText t = c.k(value, XmpText.class);
        if (t != null) {
            try {
                return new XmpReal(t.getValue()).getValue();
            } catch (f_2 e) {
            }
        }

        return null;
    }

    public final v toDate(XmpValueBase value) {
        if (value == null)
            return null;

        XmpDate d = c.k(value, XmpDate.class);
        if (d != null) {
            // Dates are handed back as toSystemDateTime's result, not as XmpDate, on both the
            // typed and the parsed-text path.
            return d.toSystemDateTime();
        }

        XmpText t = c.k(value, XmpText.class);
        if (t != null) {
            try {
                return new XmpDate(t.getValue()).toSystemDateTime();
            } catch (f_2 e) {
            }
        }

        return null;
    }

}
