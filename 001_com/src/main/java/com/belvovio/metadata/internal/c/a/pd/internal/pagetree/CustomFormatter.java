package com.belvovio.metadata.internal.c.a.pd.internal.pagetree;

import com.belvovio.metadata.internal.c.a.pd.internal.globalization.lh;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.lb;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l10j;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l10k;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l3t;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l4l;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l5k;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l6l;

public class CustomFormatter implements l5k, l6l {
    public String formatDateTime(l3t value, String format) {
        l0t<QuotedSpan> spans = findQuotedSpans(format);
        format = replaceOutsideQuotes(format, "YYYY", "yyyy", spans);
        format = replaceOutsideQuotes(format, "YY", "yy", spans);
        format = replaceOutsideQuotes(format, "DD", "dd", spans);
        format = replaceOutsideQuotes(format, "D", "d", spans);
        format = replaceOutsideQuotes(format, "G", "gg", spans);
        // Longer tokens are rewritten before their shorter prefixes, so that "YYYY" is not first
        // eaten as two "YY" (or "JJJ" as three "J"). The inserted day text is wrapped in single
        // quotes so later passes and the final formatting leave it alone.
        format = replaceOutsideQuotes(format, "JJJ", l10l.lI("'{0:D3}'", new Object[]{value.le()}),
                spans);
        format = replaceOutsideQuotes(format, "J", l10l.lI("'{0:D}'", new Object[]{value.le()}), spans);
        // The "EEEE"/"EEE" rewrites must run before "EE"/"E", or their letters would be replaced
        // by numbers.
        format = replaceOutsideQuotes(format, "EEEE", "dddd", spans);
        format = replaceOutsideQuotes(format, "EEE", "ddd", spans);
        // The result here is not quoted. lu() = 0 yields "01" here, or "1" for a single "E".
        format = replaceOutsideQuotes(format, "EE", l10l.lI("{0:D2}", new Object[]{value.lu() + 1}),
                spans);
        format = replaceOutsideQuotes(format, "E", l10l.lI("{0:D}", new Object[]{value.lu() + 1}),
                spans);
        return value.lf(format);
    }

    public String formatTime(l10j value, String format) {
        l0t<QuotedSpan> spans = findQuotedSpans(format);
        // This is a 12-hour value shifted down by one. For example, lf() = 15 gives 15 - 12 - 1 =
        // 2, and lf() = 9 gives 8. D2 pads it, so 2 becomes "02". The result is quoted so that the
        // "M"/"S"/"A" passes below cannot touch its digits.
        format = replaceOutsideQuotes(format, "kk", l10l.lI("'{0:D2}'", new Object[]{value.lf() > 12
                ? value.lf() - 12 - 1
                : value.lf() - 1}), spans);
        format = replaceOutsideQuotes(format, "k", l10l.lI("'{0:D}'", new Object[]{value.lf() > 12
                ? value.lf() - 12 - 1
                : value.lf() - 1}), spans);
        // This is a 24-hour value shifted down by one. For example, lf() = 0 gives -1 and lf() =
        // 10 gives "09".
        format = replaceOutsideQuotes(format, "KK", l10l.lI("'{0:D2}'", new Object[]{value.lf() - 1}),
                spans);
        format = replaceOutsideQuotes(format, "K", l10l.lI("'{0:D}'", new Object[]{value.lf() - 1}),
                spans);
        format = replaceOutsideQuotes(format, "MM", "mm", spans);
        format = replaceOutsideQuotes(format, "M", "m", spans);
        format = replaceOutsideQuotes(format, "SS", "ss", spans);
        format = replaceOutsideQuotes(format, "S", "s", spans);
        format = replaceOutsideQuotes(format, "FFF", "fff", spans);
        format = replaceOutsideQuotes(format, "A", "tt", spans);
        format = replaceOutsideQuotes(format, "Z", "zzz", spans);
        // A leading space is formatted and cut off again
        return l10l.lb(new l3t(2000, 1, 1, value.lf(), value.lt(), value.lb(),
                value.lj()).lf(l10l.lI(new String[]{" ", format})),
                1);
    }

    public String formatNumber(double value, String format) {
        format = l10l.lI(format, "Z", "0");
        format = l10l.lI(format, "V", ".");
        format = l10l.lI(format, "v", ".");
        format = l10l.lI(format, "z", "#");
        format = l10l.lI(format, "9", "0");
        // The separator characters in the symbol are escaped so that they print literally instead
        // of acting as format characters.
        format = l10l.lI(format, "$", l10l.lI(l10l.lI(lh.lu().l0y().lh(), ".", "\\."),
                ",", "\\,"));
        format = l10l.lI(format, "s", "");
        format = l10l.lI(format, "S",
                (value < ((double) 0)) ? ""
                        : lh.lu().l0y().l1y());
        format = l10l.lI(format, "E", "E0");
        // The lowercase "cr"/"db" are handled before the uppercase forms. For negative values the
        // produced "CR"/"DB" is then matched again by the uppercase rule and stays "CR"/"DB". For
        // other values "cr" vanishes while "CR" becomes a single space.
        format = l10l.lI(format, "cr", (value < ((double) 0)) ? "CR" : "");
        format = l10l.lI(format, "db", (value < ((double) 0)) ? "DB" : "");
        format = l10l.lI(format, "CR", (value < ((double) 0)) ? "CR" : " ");
        format = l10l.lI(format, "DB", (value < ((double) 0)) ? "DB" : " ");
        // Without an explicit decimal point, keep the value's own fraction digits
        if (!com.belvovio.metadata.internal.c.a.pd.internal.l10t.l0t.lI(format, ".")) {
            // The decimal separator is located in the value's own text, and '#' placeholders are
            // appended to match it. For example, "1.25" with the separator at 1 appends ".###" (4
            // - 1 = 3 characters).
            String e = l4l.ld(value);
            int pos;
            if ((pos = l10l.le(e, lh.lu().l0y().l0u())) >= 0)
                format = l10l.lI(format, l10l.lI(new String[]{".",
                        l10l.lI('#', e.length() - pos)}));
        }
        return l4l.lI(value, format);
    }

    public String formatString(String value, String format) {
        return l10l.lI(format, new Object[]{value});
    }

    public String formatNumber(long value, String format) {
        return formatNumber((double) value, format);
    }

    public String formatNumber(int value, String format) {
        return formatNumber((double) value, format);
    }

    public String formatNumber(float value, String format) {
        return formatNumber((double) value, format);
    }

    // Collects the single-quoted literal parts of the format
    private l0t<QuotedSpan> findQuotedSpans(String format) {
        l0t<QuotedSpan> spans = new l0t<QuotedSpan>();
        boolean noMoreSpans = false;
        while (!noMoreSpans) {
            QuotedSpan span;
            if (spans.size() > 0) {
                // Each search resumes one past the previous closing quote. An unmatched opening
                // quote ends the scan, and that tail is then treated as unquoted.
                int nextStartPos = spans.get_Item(spans.size() - 1).getEnd() + 1;
                span = new QuotedSpan(format, nextStartPos);
            } else {
                span = new QuotedSpan(format);
            }
            if (span.getStart() < 0 || span.getEnd() < 0)
                noMoreSpans = true;
            else
                spans.addItem(span);
        }
        return spans;
    }

    // Replaces every occurrence outside quoted literals and shifts the spans behind it
    private String replaceOutsideQuotes(String format, String oldValue, String newValue,
                                        final l0t<QuotedSpan> spans) {
        int startIndex = 0;
        while (true) {
            // The search always restarts at 0. Replacements must therefore not reproduce oldValue
            // outside quotes, otherwise the loop would not end.
            int index = indexOutsideQuotes(format, oldValue, spans, startIndex);
            if (index < 0)
                return format;
            for (QuotedSpan span : spans) {
                // Spans after the replaced text keep their positions in step with the changed
                // string length. For example, "D" → "d" changes nothing, while "J" → "'123'" moves
                // later spans by +4.
                if (span.getStart() > index) {
                    span.setStart(span.getStart() + newValue.length() - oldValue.length());
                }
            }
            format = l10l.lI(new String[]{l10l.lf(format, 0, index), newValue,
                    l10l.lb(format, index + oldValue.length())});
        }
    }

    private int indexOutsideQuotes(String format, String value, final l0t<QuotedSpan> spans,
                                   int startIndex) {
        int index = l10l.lf(format, value, startIndex);
        if (index >= 0)
            for (QuotedSpan span : spans) {
                // A match strictly between a span's quotes is skipped, and the search restarts
                // after that span.
                if (span.getStart() < index && span.getEnd() > index) {
                    return indexOutsideQuotes(format, value, spans, span.getEnd() + 1);
                }
            }
        return index;
    }

    @Override
    public String lI(String format, Object arg, l6l formatProvider) {
        // Dispatch is by runtime type. Anything that is not a date, time or number is formatted
        // through its toString().
        if (arg instanceof l3t) {
            return formatDateTime(((l3t) arg).l1y(), format);
        }
        if (arg instanceof l10j) {
            return formatTime(((l10j) arg).l0if(), format);
        }
        if (arg instanceof Integer) {
            return formatNumber((Integer) arg, format);
        }
        if (arg instanceof Long) {
            return formatNumber((Long) arg, format);
        }
        if (arg instanceof Double) {
            return formatNumber((Double) arg, format);
        }
        if (arg instanceof Float) {
            return formatNumber((Float) arg, format);
        }
        return formatString(arg.toString(), format);
    }

    @Override
    public Object lI(l10k formatType) {
        // This object only serves requests for the l5k type. Every other type gets null.
        if (formatType.lI(lb.lI(l5k.class))) {
            return this;
        }
        return null;
    }

    public Object getFormatForClass(Class<?> formatType) {
        if (lb.lI(formatType).lI(lb.lI(l5k.class))) {
            return this;
        }
        return null;
    }

    static class QuotedSpan {
        public static final char QUOTE = '\'';
        private int start = -1;
        private int end = -1;
        private String text;

        public QuotedSpan() {
            text = l10l.lI;
        }

        public QuotedSpan(String value, int fromIndex) {
            this();
            // When no quote is found, end is also set to -1, which tells the caller that no span
            // exists.
            this.start = l10l.lf(value, QUOTE, fromIndex);
            if (this.start >= 0) {
                this.end = l10l.lf(value, QUOTE, this.start + 1);
            } else {
                this.end = this.start;
            }
            if ((this.start >= 0) && (end > start)) {
                // The text includes both quote characters. For start 2 and end 5, the length is 5
                // - 2 + 1 = 4.
                this.text = l10l.lf(value, start, getLength());
            }
        }

        public QuotedSpan(String value) {
            this(value, 0);
        }

        public int getStart() {
            return this.start;
        }

        public int getEnd() {
            return this.end;
        }

        public int getLength() {
            return this.end - this.start + 1;
        }

        public String getText() {
            return this.text;
        }

        public void setStart(int value) {
            this.start = value;
        }
    }
}
