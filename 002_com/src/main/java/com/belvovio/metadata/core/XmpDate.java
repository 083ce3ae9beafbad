/*
 * Holds a date together with the pattern used to write it back out. A Date or v value gets the
 * pattern passed in, or "yyyy-MM-dd" when none is given. A string goes to the nested DateParser,
 * which tries a fixed list of patterns and keeps the first that fits, so getXmpRepresentation
 * writes the text back in the shape it was read. Every constructor ends in the (Date, String) one,
 * which hands the date to the base class and sets the pattern.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.f.b;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.v;
import com.belvovio.metadata.internal.c.a.ms.e.f_2;
import com.belvovio.metadata.internal.c.a.ms.e.g_2;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.util.Date;
import java.util.Iterator;

public final class XmpDate extends XmpValueBase
{
    /**
     * Set once in the constructor, and a null argument is replaced there, so this is never null
     * once construction ends.
     */
    private final String dateFormat;

    public static final String Iso8601Format = "yyyy-MM-ddTHH:mm:ss";

    private static class DateParser
    {
        /**
         * Shared by all parsers and filled once by the static block; its order matters because the
         * first pattern that parses wins.
         */
        private static final l<String> knownFormats;
        private v parsedValue = new v();
        private String format;

        public final v getParsedValue()
        {
            return parsedValue.copy();
        }

        private void setParsedValue(v value)
        {
            parsedValue = value.copy();
        }

        public final String getMatchedFormat()
        {
            return format;
        }

        private void setFormat(String value)
        {
            format = value;
        }

        public DateParser(String dateString)
        {
            // Null or empty input throws g_2 before any pattern is tried.
            if (au.isNullOrEmpty(dateString))
                throw new g_2("dateString");

            v parsedValue = new v();
            // Try the known formats in order and keep the first one that parses
            Iterator iterator = knownFormats.javaIterator();
            try
            {
                while (iterator.hasNext())
                {
                    String format = (String) iterator.next();
                    // The one-element array acts as an out-parameter for tryParse, and its result
                    // is copied back into parsedValue.
                    v[] tempOut_parsedValue = new v[] { parsedValue };
                    boolean tempVar = v.tryParse(dateString, format, null, 0, tempOut_parsedValue);
                    tempOut_parsedValue[0].copyTo(parsedValue);
                    if (tempVar)
                    {
                        // The loop breaks on the first success, so the later and longer patterns
                        // are not tried against that string.
                        setParsedValue(parsedValue.copy());
                        setFormat(format);
                        break;
                    }
                }
            }
            finally
            {
                // Runs even when tryParse throws, and calls dispose only when the iterator is an
                // R.
                if (c.isInstanceOf(iterator, R.class))
                    ((R) iterator).dispose();
            }

            // A null format means no pattern matched, so the constructor throws f_2 and no XmpDate
            // is built from that text.
            if (getMatchedFormat() == null)
                throw new f_2("Invalid date format");
        }

        static
        {
            knownFormats = new l<String>();
            knownFormats.addItem("yyyy");
            knownFormats.addItem("yyyy-MM");
            knownFormats.addItem("yyyy-MM-dd");
            knownFormats.addItem("yyyy-MM-ddTHH:mmK");
            knownFormats.addItem("yyyy-MM-ddTHH:mm:ss.FFFFFFFK");
        }

    }


    public final Date getValue()
    {
        return getValueOrDefault(v.toDate(v.MinValue));
    }

    final v toSystemDateTime()
    {
        return v.fromDate(getValue());
    }

    public final String getFormat()
    {
        return dateFormat;
    }

    @Override
    public String getXmpRepresentation()
    {
        // A date built from a Date alone is written as "yyyy-MM-dd", which drops the time of day.
        return getFormat() == null ? toSystemDateTime().toString(b.cHa())
                : toSystemDateTime().format(getFormat(), b.cHa());
    }


    public XmpDate(Date dateTime)
    {
        this(dateTime, null);
    }

    XmpDate(v dateTime)
    {
        this(v.toDate(dateTime));
    }

    public XmpDate(String dateString)
    {
        this(new DateParser(dateString));
    }

    XmpDate(Date dateTime, String format)
    {
        super(dateTime);
        dateFormat = format != null ? format : "yyyy-MM-dd";
    }

    private XmpDate(DateParser parser)
    {
        // The value and the pattern it matched are passed together, so the output keeps the
        // input's precision.
        this(v.toDate(parser.getParsedValue()), parser.getMatchedFormat());
    }
}
