/*
 * Defines a fixed set of shared line-break class instances, each carrying a numeric code,
 * break-before and break-after flags, a label, an optional preset code set and a raw value.
 * forCodePoint maps a code point to one of these instances by searching a table of range starts
 * and reading the entry at the same position in VALUES, returning null when the search fails. Each
 * instance also resolves, once and under its own lock, an encoding and an optional code from its
 * raw value through RangeLookup. getEncoding and getCodeSet both trigger that resolution and then
 * read the cached results. The preset codeSet field and the code that getCodeSet returns are
 * separate values.
 */
package com.aspose.messages;

final class LineBreakClass {
    /**
     * Key handed to RangeLookup.tryResolve; several constants share a value (UNASSIGNED and
     * NON_STARTER both use 238), yet each instance resolves it on its own.
     */
    private final int rawValue;

    /**
     * Starts as an empty Nullable, so it is never null; resolve replaces it with the found code or
     * with another empty Nullable.
     */
    private com.aspose.tasks.private_.convert.Nullable<Integer> cachedCodes;

    /**
     * Private, so the constants below are the only instances; the boolean parameters come
     * breakBefore first, then breakAfter.
     */
    private LineBreakClass(int code, int rawValue, com.aspose.tasks.private_.convert.Nullable<Integer> codeSet, boolean breakBefore, boolean breakAfter, String label) {
        this.cachedCodes = new com.aspose.tasks.private_.convert.Nullable<Integer>();
        // One lock per instance, so resolving one constant never blocks another.
        this.lock = new Object();
        this.rawValue = rawValue;
        this.breakAfter = breakAfter;
        this.breakBefore = breakBefore;
        this.label = label;
        // Copies into the field's existing Nullable, which the field's own initializer has already
        // created before this body runs; the argument object itself is not kept.
        codeSet.copyTo(this.codeSet);
        this.code = code;
    }

    /**
     * Every constant is declared before VALUES because static initializers run in text order;
     * declared after it, the table would hold nulls.
     */
    private static final LineBreakClass UNASSIGNED = new LineBreakClass(0, 238, new com.aspose.tasks.private_.convert.Nullable<Integer>(), false, false, ByteStringDecoder.decode(new byte[]{}));

    private static final LineBreakClass ALPHABETIC = new LineBreakClass(1, 0, new com.aspose.tasks.private_.convert.Nullable<Integer>(), false, false, ByteStringDecoder.decode(new byte[]{}));

    /**
     * One of only four constants with a preset code set; IDEOGRAPHIC_PAIR, SPACE_SEPARATOR, TAB
     * and NUMERIC are the ones that pass a value here.
     */
    private static final LineBreakClass IDEOGRAPHIC_PAIR = new LineBreakClass(10, 0, new com.aspose.tasks.private_.convert.Nullable<Integer>(8532), false, false, ByteStringDecoder.decode(new byte[]{}));

    private static final LineBreakClass COMBINING = new LineBreakClass(11, 222, new com.aspose.tasks.private_.convert.Nullable<Integer>(), false, false, ByteStringDecoder.decode(new byte[]{}));

    private static final LineBreakClass SPACE_SEPARATOR = new LineBreakClass(12, 0, new com.aspose.tasks.private_.convert.Nullable<Integer>(7536), false, false, ByteStringDecoder.decode(new byte[]{}));

    private static final LineBreakClass MANDATORY_BREAK = new LineBreakClass(16, 2, new com.aspose.tasks.private_.convert.Nullable<Integer>(), false, false, ByteStringDecoder.decode(new byte[]{}));

    private static final LineBreakClass LINE_FEED = new LineBreakClass(17, 0, new com.aspose.tasks.private_.convert.Nullable<Integer>(), false, false, ByteStringDecoder.decode(new byte[]{}));

    private static final LineBreakClass CARRIAGE_RETURN = new LineBreakClass(2, 161, new com.aspose.tasks.private_.convert.Nullable<Integer>(), false, false, ByteStringDecoder.decode(new byte[]{}));

    private static final LineBreakClass NEWLINE = new LineBreakClass(3, 204, new com.aspose.tasks.private_.convert.Nullable<Integer>(), false, false, ByteStringDecoder.decode(new byte[]{}));

    private static final LineBreakClass TAB = new LineBreakClass(4, 0, new com.aspose.tasks.private_.convert.Nullable<Integer>(7535), false, false, ByteStringDecoder.decode(new byte[]{}));

    /**
     * With the argument order breakBefore, breakAfter, this true, false sets only breakBefore;
     * CLOSE_PUNCTUATION below sets both and SURROGATE sets only breakAfter.
     */
    private static final LineBreakClass OPEN_PUNCTUATION = new LineBreakClass(5, 0, new com.aspose.tasks.private_.convert.Nullable<Integer>(), true, false, ByteStringDecoder.decode(new byte[]{}));

    private static final LineBreakClass CLOSE_PUNCTUATION = new LineBreakClass(6, 177, new com.aspose.tasks.private_.convert.Nullable<Integer>(), true, true, ByteStringDecoder.decode(new byte[]{}));

    private static final LineBreakClass QUOTATION = new LineBreakClass(7, 178, new com.aspose.tasks.private_.convert.Nullable<Integer>(), true, true, ByteStringDecoder.decode(new byte[]{}));

    private static final LineBreakClass NON_STARTER = new LineBreakClass(8, 238, new com.aspose.tasks.private_.convert.Nullable<Integer>(), true, false, ByteStringDecoder.decode(new byte[]{}));

    private static final LineBreakClass NUMERIC = new LineBreakClass(9, 0, new com.aspose.tasks.private_.convert.Nullable<Integer>(8534), false, false, ByteStringDecoder.decode(new byte[]{}));

    private static final LineBreakClass SURROGATE = new LineBreakClass(18, 178, new com.aspose.tasks.private_.convert.Nullable<Integer>(), false, true, ByteStringDecoder.decode(new byte[]{}));

    private static final LineBreakClass HYPHEN = new LineBreakClass(15, 128, new com.aspose.tasks.private_.convert.Nullable<Integer>(), false, false, ByteStringDecoder.decode(new byte[]{}));

    private static final LineBreakClass PREFIX = new LineBreakClass(13, 129, new com.aspose.tasks.private_.convert.Nullable<Integer>(), false, false, ByteStringDecoder.decode(new byte[]{}));

    private static final LineBreakClass POSTFIX = new LineBreakClass(14, 134, new com.aspose.tasks.private_.convert.Nullable<Integer>(), false, false, ByteStringDecoder.decode(new byte[]{}));

    /**
     * Entries are references to the shared constants, so repeated entries are the same object and
     * can be compared by identity; a position found by forCodePoint selects the entry here.
     */
    private static final LineBreakClass[] VALUES = {
        LineBreakClass.UNASSIGNED, LineBreakClass.ALPHABETIC,
        LineBreakClass.UNASSIGNED, LineBreakClass.ALPHABETIC,
        LineBreakClass.UNASSIGNED, LineBreakClass.ALPHABETIC,
        LineBreakClass.UNASSIGNED, LineBreakClass.ALPHABETIC,
        LineBreakClass.UNASSIGNED, LineBreakClass.ALPHABETIC,
        LineBreakClass.UNASSIGNED, LineBreakClass.ALPHABETIC,
        LineBreakClass.UNASSIGNED, LineBreakClass.ALPHABETIC,
        LineBreakClass.UNASSIGNED, LineBreakClass.ALPHABETIC,
        LineBreakClass.UNASSIGNED, LineBreakClass.ALPHABETIC,
        LineBreakClass.UNASSIGNED, LineBreakClass.ALPHABETIC,
        LineBreakClass.UNASSIGNED, LineBreakClass.ALPHABETIC,
        LineBreakClass.UNASSIGNED, LineBreakClass.ALPHABETIC,
        LineBreakClass.UNASSIGNED, LineBreakClass.ALPHABETIC,
        LineBreakClass.UNASSIGNED, LineBreakClass.ALPHABETIC,
        LineBreakClass.UNASSIGNED, LineBreakClass.ALPHABETIC,
        LineBreakClass.UNASSIGNED, LineBreakClass.ALPHABETIC,
        LineBreakClass.UNASSIGNED, LineBreakClass.ALPHABETIC,
        LineBreakClass.UNASSIGNED, LineBreakClass.ALPHABETIC,
        LineBreakClass.UNASSIGNED, LineBreakClass.ALPHABETIC,
        LineBreakClass.UNASSIGNED, LineBreakClass.ALPHABETIC,
        LineBreakClass.UNASSIGNED, LineBreakClass.ALPHABETIC,
        LineBreakClass.UNASSIGNED, LineBreakClass.ALPHABETIC,
        LineBreakClass.UNASSIGNED, LineBreakClass.ALPHABETIC,
        LineBreakClass.UNASSIGNED, LineBreakClass.ALPHABETIC,
        LineBreakClass.UNASSIGNED, LineBreakClass.ALPHABETIC,
        LineBreakClass.UNASSIGNED, LineBreakClass.ALPHABETIC,
        LineBreakClass.UNASSIGNED, LineBreakClass.ALPHABETIC,
        LineBreakClass.UNASSIGNED, LineBreakClass.ALPHABETIC,
        LineBreakClass.UNASSIGNED, LineBreakClass.ALPHABETIC,
        LineBreakClass.UNASSIGNED, LineBreakClass.CARRIAGE_RETURN,
        LineBreakClass.NEWLINE, LineBreakClass.TAB,
        LineBreakClass.OPEN_PUNCTUATION, LineBreakClass.CLOSE_PUNCTUATION, LineBreakClass.OPEN_PUNCTUATION, LineBreakClass.CLOSE_PUNCTUATION,
        LineBreakClass.OPEN_PUNCTUATION, LineBreakClass.CLOSE_PUNCTUATION, LineBreakClass.OPEN_PUNCTUATION, LineBreakClass.QUOTATION,
        LineBreakClass.OPEN_PUNCTUATION, LineBreakClass.QUOTATION, LineBreakClass.OPEN_PUNCTUATION, LineBreakClass.QUOTATION,
        LineBreakClass.NON_STARTER,
        LineBreakClass.QUOTATION, LineBreakClass.NON_STARTER, LineBreakClass.QUOTATION, LineBreakClass.NON_STARTER,
        LineBreakClass.QUOTATION, LineBreakClass.NON_STARTER, LineBreakClass.QUOTATION, LineBreakClass.NON_STARTER,
        LineBreakClass.QUOTATION, LineBreakClass.NON_STARTER, LineBreakClass.QUOTATION, LineBreakClass.NON_STARTER,
        LineBreakClass.QUOTATION,
        LineBreakClass.NON_STARTER, LineBreakClass.QUOTATION, LineBreakClass.NON_STARTER, LineBreakClass.NUMERIC,
        LineBreakClass.UNASSIGNED, LineBreakClass.IDEOGRAPHIC_PAIR, LineBreakClass.UNASSIGNED, LineBreakClass.COMBINING,
        LineBreakClass.UNASSIGNED, LineBreakClass.ALPHABETIC, LineBreakClass.SPACE_SEPARATOR, LineBreakClass.PREFIX,
        LineBreakClass.ALPHABETIC,
        LineBreakClass.UNASSIGNED, LineBreakClass.ALPHABETIC, LineBreakClass.QUOTATION, LineBreakClass.ALPHABETIC,
        LineBreakClass.POSTFIX, LineBreakClass.ALPHABETIC, LineBreakClass.UNASSIGNED, LineBreakClass.NON_STARTER,
        LineBreakClass.QUOTATION, LineBreakClass.NON_STARTER, LineBreakClass.QUOTATION, LineBreakClass.ALPHABETIC,
        LineBreakClass.CLOSE_PUNCTUATION,
        LineBreakClass.ALPHABETIC, LineBreakClass.UNASSIGNED, LineBreakClass.ALPHABETIC, LineBreakClass.UNASSIGNED,
        LineBreakClass.ALPHABETIC, LineBreakClass.POSTFIX, LineBreakClass.ALPHABETIC, LineBreakClass.POSTFIX,
        LineBreakClass.HYPHEN, LineBreakClass.POSTFIX, LineBreakClass.HYPHEN, LineBreakClass.POSTFIX,
        LineBreakClass.PREFIX,
        LineBreakClass.POSTFIX, LineBreakClass.PREFIX, LineBreakClass.POSTFIX, LineBreakClass.HYPHEN,
        LineBreakClass.POSTFIX, LineBreakClass.HYPHEN, LineBreakClass.POSTFIX, LineBreakClass.PREFIX,
        LineBreakClass.POSTFIX, LineBreakClass.HYPHEN, LineBreakClass.POSTFIX, LineBreakClass.HYPHEN,
        LineBreakClass.PREFIX,
        LineBreakClass.POSTFIX, LineBreakClass.PREFIX, LineBreakClass.POSTFIX, LineBreakClass.PREFIX,
        LineBreakClass.POSTFIX, LineBreakClass.PREFIX, LineBreakClass.POSTFIX, LineBreakClass.PREFIX,
        LineBreakClass.POSTFIX, LineBreakClass.PREFIX, LineBreakClass.POSTFIX, LineBreakClass.HYPHEN,
        LineBreakClass.POSTFIX,
        LineBreakClass.PREFIX, LineBreakClass.POSTFIX, LineBreakClass.PREFIX, LineBreakClass.POSTFIX,
        LineBreakClass.PREFIX, LineBreakClass.POSTFIX, LineBreakClass.PREFIX, LineBreakClass.POSTFIX,
        LineBreakClass.PREFIX, LineBreakClass.POSTFIX, LineBreakClass.PREFIX, LineBreakClass.ALPHABETIC,
        LineBreakClass.MANDATORY_BREAK,
        LineBreakClass.ALPHABETIC, LineBreakClass.PREFIX, LineBreakClass.HYPHEN, LineBreakClass.PREFIX,
        LineBreakClass.POSTFIX, LineBreakClass.PREFIX, LineBreakClass.POSTFIX, LineBreakClass.PREFIX,
        LineBreakClass.POSTFIX, LineBreakClass.PREFIX, LineBreakClass.HYPHEN, LineBreakClass.PREFIX,
        LineBreakClass.POSTFIX,
        LineBreakClass.PREFIX, LineBreakClass.POSTFIX, LineBreakClass.PREFIX, LineBreakClass.POSTFIX,
        LineBreakClass.HYPHEN, LineBreakClass.POSTFIX, LineBreakClass.HYPHEN, LineBreakClass.POSTFIX,
        LineBreakClass.HYPHEN, LineBreakClass.POSTFIX, LineBreakClass.HYPHEN, LineBreakClass.POSTFIX,
        LineBreakClass.HYPHEN,
        LineBreakClass.POSTFIX, LineBreakClass.HYPHEN, LineBreakClass.POSTFIX, LineBreakClass.HYPHEN,
        LineBreakClass.POSTFIX, LineBreakClass.ALPHABETIC, LineBreakClass.POSTFIX, LineBreakClass.ALPHABETIC,
        LineBreakClass.POSTFIX, LineBreakClass.HYPHEN, LineBreakClass.PREFIX, LineBreakClass.POSTFIX,
        LineBreakClass.PREFIX,
        LineBreakClass.POSTFIX, LineBreakClass.ALPHABETIC, LineBreakClass.LINE_FEED, LineBreakClass.ALPHABETIC,
        LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED,
        LineBreakClass.SURROGATE, LineBreakClass.UNASSIGNED};

    /**
     * Range starts searched by forCodePoint; a match at position i selects VALUES[i].
     */
    private static final int[] RANGE_STARTS = {};

    /**
     * True only for CLOSE_PUNCTUATION, QUOTATION and SURROGATE, from the constructor's last
     * boolean argument.
     */
    public final boolean breakAfter;
    /**
     * True only for OPEN_PUNCTUATION, CLOSE_PUNCTUATION, QUOTATION and NON_STARTER, from the
     * constructor's first boolean argument.
     */
    public final boolean breakBefore;
    public final String label;
    /**
     * Preset value filled by the constructor; getCodeSet does not read this field, it returns the
     * code resolved from rawValue instead.
     */
    public final com.aspose.tasks.private_.convert.Nullable<Integer> codeSet = new com.aspose.tasks.private_.convert.Nullable<Integer>();
    /**
     * The nineteen constants use each of the values 0 to 18 exactly once, so this code tells them
     * apart.
     */
    public final int code;

    /**
     * Set only after both caches are written, so a caller that sees true inside the lock also
     * finds the cached values in place.
     */
    private boolean resolved;
    /**
     * Taken from RangeLookup's out-slot whether or not the lookup succeeds.
     */
    private com.aspose.tasks.private_.ms.System.Text.Encoding cachedEncoding;
    private final Object lock;

    // Lazily resolves the encoding and code once, with double-checked locking.
    private void resolve() {
        // Fast path: once resolution has run, later callers return without taking the lock.
        if (resolved == true) {
            return;
        }
        synchronized (lock) {
            // Checked again under the lock so a thread that waited while another resolved does not
            // run the lookup a second time.
            if (resolved == true) {
                return;
            }

            // One-element arrays act as out-parameters for tryResolve; the encoding slot is seeded
            // with the current cached value, and the int slot with 0.
            Integer[] intBuf = {0};
            com.aspose.tasks.private_.ms.System.Text.Encoding[] encodingBuf = {cachedEncoding};
            boolean found = RangeLookup.tryResolve(rawValue, intBuf, encodingBuf);
            int value = intBuf[0];
            cachedEncoding = encodingBuf[0];
            // On a miss the int slot is ignored, so the code set stays empty instead of holding
            // the seed 0.
            if (found) {
                cachedCodes = new com.aspose.tasks.private_.convert.Nullable<Integer>(Integer.valueOf(value));
            } else {
                cachedCodes = new com.aspose.tasks.private_.convert.Nullable<Integer>();
            }
            // Written last, after both caches, so the early-return checks above never skip a
            // lookup that has not finished.
            resolved = true;
        }
    }

    /**
     * Forces resolution first, then returns whatever RangeLookup left in the encoding slot,
     * including after a failed lookup.
     */
    final com.aspose.tasks.private_.ms.System.Text.Encoding getEncoding() {
        resolve();
        return cachedEncoding;
    }

    /**
     * Forces resolution first; the result is empty when RangeLookup found nothing for rawValue,
     * and it never reflects the preset codeSet field.
     */
    final com.aspose.tasks.private_.convert.Nullable<Integer> getCodeSet() {
        resolve();
        return cachedCodes;
    }

    static LineBreakClass forCodePoint(int codePoint) {
        // The search receives 1114111, the highest Unicode code point, as its third argument along
        // with the range starts.
        int index = BinarySearch.findRangeIndex(codePoint, RANGE_STARTS, 1114111);
        // A negative index means no range matched, so callers get null rather than a default class
        // and must handle it.
        if (index < 0) {
            return null;
        }
        // The found position indexes VALUES directly, so VALUES needs an entry at every position
        // the search can return.
        return VALUES[index];
    }
}
