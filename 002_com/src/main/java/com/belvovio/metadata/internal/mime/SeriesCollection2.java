/*
 * Builds a fixed set of lookup tables once, in the static initializer, and adds three small
 * integer helpers that turn a key and a character into a number below 299. The four nested types
 * are mutable value holders that follow one pattern: copyTo copies every field, duplicate and both
 * clone methods build a fresh copy through copyTo, and equals and hashCode cover the same set of
 * fields. The character table and the glyph table are each sorted by code, and each begins with a
 * code-0 row and ends with a code-299 row. The two 299-entry int and short arrays map a code to
 * the first row holding that code in one of those tables, with 0 standing for no row, so all rows
 * for a code form one run that starts there.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.util.ObjectEquality;
import com.belvovio.metadata.internal.mime.system.ObjectBase;

/**
 * Final and made only of static members, so the type is never subclassed and its state is the
 * tables below. The JVM runs the static initializer once, under its class-initialization lock,
 * before any static member is first used, so every reader sees fully built arrays.
 */
final class SeriesCollection2 {
    
    /**
     * Mutable holder for one row of glyphMetricsTable, a code plus two flags, an optional name and
     * three byte-sized measures. Instances in the shared table are handed out by reference, so a
     * change to a row's fields is seen by every reader of that row; take duplicate() to get a
     * private copy before editing.
     */
    static class GlyphMetrics extends ObjectBase {
        /**
         * Sort key of the row: glyphMetricsTable keeps rows in nondecreasing code order, and
         * forwardIndex stores, for each code, the position of its first row, so a new row must be
         * placed next to the others with the same code.
         */
        short code;
        /**
         * Set true by only a few table rows and only through the seven-argument constructor; the
         * four-argument constructor always leaves it false.
         */
        boolean enabled;
        /**
         * Like enabled, only the seven-argument constructor can set this; among the table rows,
         * every row that sets it also sets enabled.
         */
        boolean visible;
        /**
         * May be null, which the code-0 rows at the start of glyphMetricsTable and the code-299
         * row at its end use; hashCode maps null to 0, and matches compares it through
         * ObjectEquality.areEqual, not with ==.
         */
        String name;
        /**
         * Signed byte, so it holds -128 to 127; the four-argument constructor fixes it at 7, and
         * the table rows keep it between 0 and 119, all of which fit without the casts changing
         * the value.
         */
        byte leftBearing;
        /**
         * Taken from the third argument of the four-argument constructor, or from the sixth of the
         * seven-argument one, where the parameter is named rb.
         */
        byte rightBearing;
        /**
         * Last argument of both constructors; like the other byte fields it is widened with sign
         * extension when hashCode adds it to the int hash.
         */
        byte advance;
        
        /**
         * Leaves every field at its Java default (code 0, both flags false, name null, all bytes
         * 0); duplicate builds on this as a blank target for copyTo.
         */
        public GlyphMetrics() {
        }
        
        /**
         * Shorthand for rows without flags: it fills leftBearing with 7 and both flags with false,
         * and the third argument becomes rightBearing, not leftBearing, so its position differs
         * from the seven-argument form.
         */
        GlyphMetrics(short code, String name, byte rb, byte advance) {
            // Forwards to the full constructor in its parameter order (code, name, leftBearing,
            // enabled, visible, rightBearing, advance); for example, GlyphMetrics(4, n, 0, 73)
            // gives leftBearing 7, rightBearing 0 and advance 73.
            this(code, name, (byte) 7, false, false, rb, advance);
        }
        
        /**
         * Stores each argument in the matching field with no checks or conversions, so a null name
         * or any byte value is kept as given.
         */
        GlyphMetrics(short code, String name, byte lb, boolean enabled, boolean vs, byte rb, byte advance) {
            this.code = code;
            this.enabled = enabled;
            this.visible = vs;
            this.name = name;
            this.leftBearing = lb;
            this.rightBearing = rb;
            this.advance = advance;
        }
        
        /**
         * Overwrites all seven fields of target with this object's values. The name reference is
         * shared rather than copied, which leaves the two objects independent only because String
         * is immutable; a null target throws NullPointerException at the first assignment.
         */
        public void copyTo(GlyphMetrics target) {
            target.code = code;
            target.enabled = enabled;
            target.visible = visible;
            target.name = name;
            target.leftBearing = leftBearing;
            target.rightBearing = rightBearing;
            target.advance = advance;
        }
        
        /**
         * Creates a blank instance and fills it through copyTo, so afterwards the copy and the
         * original are equal under equals and give the same hashCode, but are different objects.
         */
        public GlyphMetrics duplicate() {
            GlyphMetrics result = new GlyphMetrics();
            this.copyTo(result);
            return result;
        }
        
        /**
         * Returns duplicate() instead of calling super.clone(), so no CloneNotSupportedException
         * can arise and the result is built through copyTo like any other copy.
         */
        @Override
        public Object clone() {
            return this.duplicate();
        }
        
        /**
         * Field-by-field comparison over the same seven fields that hashCode mixes in, which keeps
         * equal objects on equal hash codes; callers must pass a non-null GlyphMetrics, as equals
         * does after its checks.
         */
        private boolean matches(GlyphMetrics other) {
            return other.code == code && other.enabled == enabled && other.visible == visible && ObjectEquality.areEqual(other.name, name) && other.leftBearing == leftBearing && other.rightBearing == rightBearing && other.advance == advance;
        }
        
        /**
         * Standard 31-multiplier hash over the seven fields, in an order unlike matches; the order
         * only changes the value, not the rule that equal objects hash alike. For row 0 of
         * glyphMetricsTable (code 0, flags false, null name, leftBearing 7, others 0) the steps
         * give 31, 2198, 69375, 2150625, 66669375, 2066750625, then the last multiply overflows
         * and wraps, ending at -355240058.
         */
        @Override
        public int hashCode() {
            int result = 1;
            final int prime = 31;
            result = prime * result + this.code;
            // A boolean adds 1231 for true or 1237 for false, the same pair that Boolean.hashCode
            // uses, so both states move the hash.
            result = prime * result + (this.visible ? 1231 : 1237);
            result = prime * result + (this.enabled ? 1231 : 1237);
            // A null name adds 0; otherwise the string's own hashCode is added.
            result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
            result = prime * result + this.advance;
            result = prime * result + this.rightBearing;
            result = prime * result + this.leftBearing;
            return result;
        }
        
        /**
         * Follows the usual sequence of checks: null, then same reference, then type, and only
         * then a field comparison.
         */
        @Override
        public boolean equals(Object other) {
            // With assertions enabled (-ea), a null argument stops here with an AssertionError;
            // with assertions disabled, which is the JVM default, the next check returns false for
            // it instead.
            assert other != null;
            
            // With assertions off, this is what returns false for null before any field is read.
            if (ObjectEquality.referenceEquals(null, other)) {
                return false;
            }
            // Same reference short-circuits to true without comparing fields.
            if (ObjectEquality.referenceEquals(this, other)) {
                return true;
            }
            // instanceof accepts subclasses too, so a subclass instance with the same seven field
            // values counts as equal; any other type gives false.
            if (!(other instanceof GlyphMetrics)) {
                return false;
            }
            // The cast cannot fail because the instanceof test above has already passed.
            return this.matches((GlyphMetrics) other);
        }
        
        /**
         * Overrides the capitalised Clone declared by ObjectBase and gives the same result as
         * clone(), so both names yield an independent copy built by duplicate.
         */
        @Override
        public Object Clone() {
            return this.duplicate();
        }
    }
    
    /**
     * Mutable holder of four short values, used for the 24 rows of codeRanges; the same copy,
     * equality and hash pattern as GlyphMetrics applies, over four fields and with no
     * reference-typed member.
     */
    static class CodeRange extends ObjectBase {
        
        /**
         * Rows with the same start value sit together in codeRanges, but the groups are not in
         * numeric order (78, 42, 36, 185, 155, 189, 72, 25, 210).
         */
        short start;
        /**
         * Not always above start in the table, for example start 155 with end 38, so code reading
         * these rows must not assume start is at most end.
         */
        short end;
        /**
         * Across the table this takes only the values 3, 4 and 5.
         */
        short lowOffset;
        /**
         * Equal to lowOffset in every table row except one, start 185 and end 224, which pairs 4
         * with 9.
         */
        short highOffset;
        
        /**
         * Leaves all four fields at 0; duplicate uses it as the blank target for copyTo.
         */
        public CodeRange() {
            
        }
        
        /**
         * Stores the four values exactly as passed; no ordering between start and end, or between
         * the two offsets, is enforced.
         */
        CodeRange(short start, short end, short l, short h) {
            this.start = start;
            this.end = end;
            this.lowOffset = l;
            this.highOffset = h;
        }
        
        /**
         * Copies all four fields into target; a null target throws NullPointerException.
         */
        public void copyTo(CodeRange target) {
            target.start = this.start;
            target.end = this.end;
            target.lowOffset = this.lowOffset;
            target.highOffset = this.highOffset;
        }
        
        /**
         * Fresh instance filled by copyTo, equal to this one and with the same hash, but
         * changeable on its own.
         */
        public CodeRange duplicate() {
            CodeRange result = new CodeRange();
            this.copyTo(result);
            return result;
        }
        
        /**
         * Returns duplicate() rather than super.clone(), so cloning never throws
         * CloneNotSupportedException.
         */
        @Override
        public Object clone() {
            return this.duplicate();
        }
        
        /**
         * Compares the same four fields that hashCode mixes in, which keeps equal objects on equal
         * hashes; the argument must not be null.
         */
        private boolean matches(CodeRange other) {
            return other.start == start && other.end == end && other.lowOffset == lowOffset && other.highOffset == highOffset;
        }
        
        /**
         * Mixes lowOffset, end, highOffset and start in that order, each short widened to int with
         * its sign. For the first table row (start 78, end 139, offsets 5 and 5) the steps give
         * 36, then 1255, then 38910, and finally 1206288.
         */
        @Override
        public int hashCode() {
            int result = 1;
            final int prime = 31;
            result = prime * result + this.lowOffset;
            result = prime * result + this.end;
            result = prime * result + this.highOffset;
            result = prime * result + this.start;
            return result;
        }
        
        /**
         * Same check sequence as GlyphMetrics.equals: null gives false, the same reference gives
         * true, a foreign type gives false, and otherwise matches decides.
         */
        @Override
        public boolean equals(Object other) {
            // Only fires when assertions are enabled; otherwise the following check returns false
            // for null.
            assert other != null;
            
            if (ObjectEquality.referenceEquals(null, other)) {
                return false;
            }
            if (ObjectEquality.referenceEquals(this, other)) {
                return true;
            }
            if (!(other instanceof CodeRange)) {
                return false;
            }
            return this.matches((CodeRange) other);
        }
        
        /**
         * Capitalised override from ObjectBase with the same result as clone().
         */
        @Override
        public Object Clone() {
            return this.duplicate();
        }
    }
    
    /**
     * Mutable holder of four short values filled by rangeTable; its constructor accepts ints so
     * the table literals need no casts, and the copy, equality and hash pattern matches the other
     * holders.
     */
    static class RangeEntry extends ObjectBase {
        
        /**
         * In most table rows this equals second; a few rows differ, such as 4 with 2, 68 with 2,
         * or 196 with 193.
         */
        short first;
        /**
         * Paired with first; see the exceptions noted there.
         */
        short second;
        /**
         * In the table this and fourth mostly repeat one value out of 1, 4, 6, 69, 129 or 132.
         */
        short third;
        /**
         * Equal to third in the table except in rows such as (34, 34, 4, 7) and (34, 34, 4, 8).
         */
        short fourth;
        
        /**
         * Leaves all four fields at 0, as duplicate needs for copyTo.
         */
        public RangeEntry() {
            
        }
        
        /**
         * Each int is narrowed to short by a cast that keeps only the low 16 bits, so a value
         * outside -32768 to 32767 wraps rather than failing, for example 40000 becomes -25536;
         * every rangeTable value lies between 1 and 196 and passes through unchanged.
         */
        RangeEntry(int f, int s, int t, int fourth) {
            this.first = (short) f;
            this.second = (short) s;
            this.third = (short) t;
            this.fourth = (short) fourth;
        }
        
        /**
         * Copies the four fields into target; a null target throws NullPointerException.
         */
        public void copyTo(RangeEntry target) {
            target.first = this.first;
            target.second = this.second;
            target.third = this.third;
            target.fourth = this.fourth;
        }
        
        /**
         * Builds a blank entry and fills it through copyTo, giving an equal but independent
         * object.
         */
        public RangeEntry duplicate() {
            RangeEntry result = new RangeEntry();
            this.copyTo(result);
            return result;
        }
        
        /**
         * Returns duplicate() rather than calling super.clone().
         */
        @Override
        public Object clone() {
            return this.duplicate();
        }
        
        /**
         * Compares the four fields that hashCode uses, so equal entries hash alike; many
         * rangeTable rows repeat, for example (34, 34, 1, 1), and those rows are all equal to each
         * other.
         */
        private boolean matches(RangeEntry other) {
            return other.first == first && other.second == second && other.third == third && other.fourth == fourth;
        }
        
        /**
         * Mixes third, fourth, first and second in that order. For (34, 34, 1, 1) the steps give
         * 32, then 993, then 30817, and finally 955361; for (4, 4, 1, 1) they give 32, 993, 30787
         * and 954401, so repeated rows share a hash exactly as equals requires.
         */
        @Override
        public int hashCode() {
            int result = 1;
            final int prime = 31;
            result = prime * result + this.third;
            result = prime * result + this.fourth;
            result = prime * result + this.first;
            result = prime * result + this.second;
            return result;
        }
        
        /**
         * Null gives false (or an AssertionError under -ea), the same reference gives true, a
         * foreign type gives false, and otherwise matches decides.
         */
        @Override
        public boolean equals(Object other) {
            assert other != null;
            
            if (ObjectEquality.referenceEquals(null, other)) {
                return false;
            }
            if (ObjectEquality.referenceEquals(this, other)) {
                return true;
            }
            if (!(other instanceof RangeEntry)) {
                return false;
            }
            return this.matches((RangeEntry) other);
        }
        
        /**
         * Capitalised override from ObjectBase with the same result as clone().
         */
        @Override
        public Object Clone() {
            return this.duplicate();
        }
    }
    
    /**
     * Mutable holder for one row of charEntries: a code, a short value and an optional name, with
     * the same copy, equality and hash pattern as the other holders.
     */
    static class CharEntry extends ObjectBase {
        
        /**
         * Sort key: charEntries keeps rows in nondecreasing code order, starting at 0 and ending
         * with 299, and inverseIndex records the first position of each code, so new rows must
         * keep that order.
         */
        short code;
        /**
         * Stored as a signed short; the table values stay below 10000, well inside the range, but
         * the same value may appear under different codes, as 8482 does under codes 53 and 92.
         */
        short unicodeValue;
        /**
         * Null only in the first and last table rows; hashCode maps null to 0, and matches
         * compares it through ObjectEquality.areEqual, not with ==.
         */
        String symbolName;
        
        /**
         * Leaves code and unicodeValue at 0 and symbolName null; duplicate fills it through
         * copyTo.
         */
        public CharEntry() {
            
        }
        
        /**
         * Stores the three arguments as given; assigning symbolName before unicodeValue has no
         * effect on the result.
         */
        CharEntry(short code, short unicodeValue, String symbolName) {
            this.code = code;
            this.symbolName = symbolName;
            this.unicodeValue = unicodeValue;
        }
        
        /**
         * Copies all three fields into target, sharing the String reference, which keeps the
         * objects independent because strings are immutable; a null target throws
         * NullPointerException.
         */
        public void copyTo(CharEntry target) {
            target.code = this.code;
            target.unicodeValue = this.unicodeValue;
            target.symbolName = this.symbolName;
        }
        
        /**
         * Fresh instance filled through copyTo, equal to this one but independently mutable.
         */
        public CharEntry duplicate() {
            CharEntry result = new CharEntry();
            this.copyTo(result);
            return result;
        }
        
        /**
         * Returns duplicate() instead of super.clone(), so it never throws
         * CloneNotSupportedException.
         */
        @Override
        public Object clone() {
            return this.duplicate();
        }
        
        /**
         * Compares code, unicodeValue and symbolName, the same three fields that hashCode mixes
         * in; the argument must not be null.
         */
        private boolean matches(CharEntry other) {
            return other.code == code && other.unicodeValue == unicodeValue && ObjectEquality.areEqual(other.symbolName, symbolName);
        }
        
        /**
         * Mixes code, then the name hash, then unicodeValue. For the first table row (code 0,
         * value 0, null name) this gives 31, then 961, then 29791; for the last row (code 299) it
         * gives 330, then 10230, then 317130.
         */
        @Override
        public int hashCode() {
            int result = 1;
            final int prime = 31;
            result = prime * result + this.code;
            result = prime * result + ((this.symbolName == null) ? 0 : this.symbolName.hashCode());
            result = prime * result + this.unicodeValue;
            return result;
        }
        
        /**
         * Null gives false (or an AssertionError under -ea), the same reference gives true, a
         * foreign type gives false, and otherwise matches decides.
         */
        @Override
        public boolean equals(Object other) {
            assert other != null;
            
            if (ObjectEquality.referenceEquals(null, other)) {
                return false;
            }
            if (ObjectEquality.referenceEquals(this, other)) {
                return true;
            }
            if (!(other instanceof CharEntry)) {
                return false;
            }
            return this.matches((CharEntry) other);
        }
        
        /**
         * Capitalised override from ObjectBase with the same result as clone().
         */
        @Override
        public Object Clone() {
            return this.duplicate();
        }
    }
    
    // Hash steps that map a key and character onto the 299-slot tables.
    static short computeSlot(short key, char ch) {
        // Java gives + precedence over ^, so this computes ((key << 3) + (key >> 6)) ^ ch and then
        // takes the remainder by 299. For key 10 and ch 97: 80 + 0 = 80, 80 ^ 97 = 49, and 49 %
        // 299 = 49. For key 100 and ch 65: 800 + 1 = 801, 801 ^ 65 = 864, and 864 % 299 = 266. A
        // non-negative key always gives 0 to 298; a negative key can make the XOR negative, and
        // Java's remainder then stays negative, which is not a valid index.
        return (short) (((key << 3) + (key >> 6) ^ ch) % 299);
    }
    
    /**
     * Parsed as ((key * 5) & 0x7fff) ^ (ch | 0x20). The mask keeps only the low 15 bits, so an int
     * overflow in key * 5 does not matter and a negative key still gives a non-negative part, and
     * the whole result lies between 0 and 65535. It is not reduced below 299 here; wrapIndex does
     * that.
     */
    static int combineHash(int key, char ch) {
        // OR-ing 0x20 sets bit 5 of the character, so ASCII letters that differ only in case give
        // the same result: for key 100, both ch 65 and ch 97 give 500 ^ 97 = 405, and
        // wrapIndex(405) is 106. Other pairs that differ only in bit 5 also collide.
        return key * 5 & 0x7fff ^ (ch | 0x20);
    }
    
    /**
     * Reduces any int to the 299 positions of forwardIndex and inverseIndex. Inputs from
     * combineHash are never negative, so the result is 0 to 298, for example 405 becomes 106.
     */
    static short wrapIndex(int index) {
        // Java's % takes the sign of the dividend, so a negative index gives -298 to 0 (for
        // example -5 stays -5), and the cast to short cannot lose bits because the remainder is
        // already that small.
        return (short) (index % 299);
    }
    
    /**
     * Character rows sorted by code, from a code-0 row with a null name to a code-299 row with a
     * null name; the final row means a scan through a code's run always meets a different code
     * before running off the array.
     */
    static final CharEntry[] charEntries;
    /**
     * Twenty-four CodeRange rows grouped by start value.
     */
    static final CodeRange[] codeRanges;
    /**
     * RangeEntry rows whose values all fit in a short; the array and its elements are shared and
     * mutable, so changing a row changes it for every reader.
     */
    static final RangeEntry[] rangeTable;
    /**
     * Zero-length array: it has no valid index, and any access throws
     * ArrayIndexOutOfBoundsException, so only its length or identity can be used.
     */
    static final short[] emptyTableA;
    /**
     * Also zero length, but a separate object from emptyTableA, so the two are never == even
     * though both hold nothing.
     */
    static final short[] emptyTableB;
    /**
     * For codes 0 to 298, holds the position in charEntries of the first row with that code, or 0
     * when no row has it; for example code 12 maps to 11 and code 2 maps to 0.
     */
    static final int[] inverseIndex;
    /**
     * For codes 0 to 298, holds the position in glyphMetricsTable of the first row with that code,
     * or 0 when none exists; code 0 maps to 7, past the six code-0 rows at positions 1 to 6.
     */
    static final short[] forwardIndex;
    /**
     * Glyph rows in nondecreasing code order, from a block of code-0 rows to a final code-299 row
     * with a null name; forwardIndex points into it.
     */
    static final GlyphMetrics[] glyphMetricsTable;
    
    static {
        // The static finals are each assigned exactly once in this block, which Java's
        // definite-assignment rule demands; if any StringDecoder.decode call below throws, class
        // initialization fails with ExceptionInInitializerError and later uses of the class see
        // NoClassDefFoundError.
        emptyTableB = new short[]{};
        emptyTableA = new short[]{};
        
        // Rows must stay in nondecreasing code order, with equal codes next to each other, for
        // inverseIndex to stay correct; inserting or removing a row shifts every later position,
        // so every inverseIndex entry past the change has to be moved by the same amount.
        charEntries = new CharEntry[]{new CharEntry((short) 0, (short) 0, null),
                new CharEntry((short) 1, (short) 8594, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 3, (short) 8235, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 3, (short) 8776, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 4, (short) 243, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 4, (short) 198, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 6, (short) 248, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 6, (short) 8250, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 10, (short) 8249, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 11, (short) 165, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 11, (short) 8207, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 12, (short) 8719, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 12, (short) 8745, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 13, (short) 953, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 13, (short) 8238, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 13, (short) 229, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 14, (short) 9830, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 15, (short) 219, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 17, (short) 254, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 18, (short) 176, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 18, (short) 402, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 19, (short) 9829, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 19, (short) 177, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 19, (short) 917, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 20, (short) 213, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 21, (short) 8734, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 23, (short) 8205, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 23, (short) 8709, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 23, (short) 62, ""),
                new CharEntry((short) 24, (short) 8733, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 25, (short) 945, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 25, (short) 160, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 26, (short) 170, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 27, (short) 8465, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 28, (short) 8901, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 30, (short) 8593, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 30, (short) 931, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 31, (short) 166, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 31, (short) 168, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 32, (short) 188, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 33, (short) 186, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 35, (short) 237, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 35, (short) 224, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 36, (short) 8225, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 37, (short) 954, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 38, (short) 189, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 39, (short) 240, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 39, (short) 8217, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 39, (short) 958, ""),
                new CharEntry((short) 40, (short) 353, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 41, (short) 710, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 43, (short) 192, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 43, (short) 376, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 44, (short) 246, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 45, (short) 961, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 47, (short) 203, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 48, (short) 937, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 48, (short) 951, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 49, (short) 8201, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 52, (short) 190, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 53, (short) 8482, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 53, (short) 174, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 55, (short) 239, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 57, (short) 8730, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 57, (short) 9001, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 58, (short) 245, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 64, (short) 949, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 69, (short) 208, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 70, (short) 164, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 71, (short) 252, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 71, (short) 934, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 76, (short) 732, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 76, (short) 8838, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 78, (short) 8298, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 82, (short) 926, ""),
                new CharEntry((short) 82, (short) 8660, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 82, (short) 8592, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 83, (short) 221, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 84, (short) 204, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 84, (short) 8476, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 86, (short) 238, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 87, (short) 922, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 88, (short) 8211, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 89, (short) 919, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 90, (short) 8300, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 92, (short) 8482, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 92, (short) 234, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 93, (short) 211, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 95, (short) 968, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 95, (short) 921, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 96, (short) 172, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 98, (short) 964, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 98, (short) 8221, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 99, (short) 205, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 99, (short) 199, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 100, (short) 162, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 100, (short) 228, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 103, (short) 8968, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 103, (short) 960, ""),
                new CharEntry((short) 104, (short) 947, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 105, (short) 226, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 108, (short) 8727, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 109, (short) 222, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 110, (short) 8222, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 110, (short) 233, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 111, (short) 38, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 111, (short) 8658, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 116, (short) 8756, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 116, (short) 225, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 119, (short) 173, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 121, (short) 915, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 122, (short) 8629, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 123, (short) 249, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 125, (short) 174, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 126, (short) 216, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 129, (short) 8301, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 130, (short) 963, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 130, (short) 169, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 132, (short) 8218, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 132, (short) 184, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 134, (short) 969, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 135, (short) 338, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 136, (short) 967, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 137, (short) 339, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 138, (short) 8595, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 139, (short) 180, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 139, (short) 183, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 141, (short) 977, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 142, (short) 215, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 142, (short) 253, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 145, (short) 167, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 146, (short) 928, ""),
                new CharEntry((short) 147, (short) 352, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 147, (short) 950, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 148, (short) 201, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 148, (short) 8240, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 149, (short) 9002, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 150, (short) 242, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 151, (short) 195, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 151, (short) 8746, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 152, (short) 8853, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 152, (short) 959, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 153, (short) 169, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 155, (short) 8212, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 155, (short) 8230, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 156, (short) 8303, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 158, (short) 182, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 162, (short) 175, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 162, (short) 946, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 164, (short) 8707, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 166, (short) 8254, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 166, (short) 8242, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 167, (short) 8364, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 170, (short) 916, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 170, (short) 8855, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 171, (short) 8226, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 171, (short) 923, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 174, (short) 957, ""), new CharEntry((short) 174, (short) 8804, ""),
                new CharEntry((short) 175, (short) 8869, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 177, (short) 8706, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 177, (short) 935, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 177, (short) 34, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 177, (short) 202, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 178, (short) 8204, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 180, (short) 8220, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 181, (short) 8744, ""),
                new CharEntry((short) 181, (short) 34, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 185, (short) 8711, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 187, (short) 8743, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 189, (short) 255, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 189, (short) 197, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 190, (short) 8800, ""),
                new CharEntry((short) 190, (short) 8764, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 190, (short) 217, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 190, (short) 8736, StringDecoder.decode(new byte[]{})), new CharEntry((short) 191, (short) 60, ""),
                new CharEntry((short) 193, (short) 8194, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 194, (short) 914, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 194, (short) 8715, ""),
                new CharEntry((short) 197, (short) 8203, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 198, (short) 956, ""),
                new CharEntry((short) 200, (short) 220, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 201, (short) 8260, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 201, (short) 929, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 205, (short) 193, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 205, (short) 978, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 205, (short) 8713, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 206, (short) 932, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 207, (short) 8971, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 209, (short) 179, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 209, (short) 196, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 210, (short) 966, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 210, (short) 178, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 211, (short) 8835, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 211, (short) 185, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 213, (short) 163, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 215, (short) 8657, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 217, (short) 8237, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 217, (short) 8243, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 217, (short) 925, ""),
                new CharEntry((short) 217, (short) 209, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 219, (short) 955, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 219, (short) 8206, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 220, (short) 230, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 220, (short) 244, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 222, (short) 8721, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 222, (short) 250, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 223, (short) 952, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 227, (short) 8216, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 227, (short) 8234, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 227, (short) 227, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 229, (short) 8834, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 229, (short) 8836, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 232, (short) 8969, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 238, (short) 212, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 238, (short) 247, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 239, (short) 187, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 241, (short) 8236, StringDecoder.decode(new byte[]{})), new CharEntry((short) 241, (short) 924, ""),
                new CharEntry((short) 242, (short) 8970, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 242, (short) 161, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 243, (short) 962, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 246, (short) 223, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 246, (short) 927, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 247, (short) 8773, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 247, (short) 62, ""),
                new CharEntry((short) 247, (short) 214, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 248, (short) 8596, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 248, (short) 8656, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 249, (short) 982, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 253, (short) 181, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 255, (short) 236, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 255, (short) 8722, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 256, (short) 965, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 257, (short) 251, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 257, (short) 920, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 257, (short) 933, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 258, (short) 948, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 258, (short) 38, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 259, (short) 8801, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 259, (short) 232, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 260, (short) 8712, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 261, (short) 218, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 261, (short) 9824, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 262, (short) 8805, ""), new CharEntry((short) 266, (short) 60, ""),
                new CharEntry((short) 266, (short) 936, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 266, (short) 8224, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 267, (short) 191, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 267, (short) 171, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 268, (short) 9674, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 268, (short) 235, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 270, (short) 241, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 271, (short) 8195, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 275, (short) 8501, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 278, (short) 210, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 279, (short) 206, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 280, (short) 8472, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 281, (short) 918, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 283, (short) 8704, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 283, (short) 9827, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 284, (short) 194, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 289, (short) 913, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 290, (short) 207, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 292, (short) 200, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 293, (short) 8302, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 295, (short) 8839, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 296, (short) 8747, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 297, (short) 8659, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 298, (short) 8299, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 298, (short) 231, StringDecoder.decode(new byte[]{})),
                new CharEntry((short) 299, (short) 0, null)};
        
        // Has 299 entries, one per code 0 to 298, and its nonzero entries strictly increase.
        // Traced for code 9: forwardIndex[9] is 15, glyphMetricsTable rows 15, 16 and 17 have code
        // 9, and row 18 has code 11, so the run is three rows long, which also follows from
        // forwardIndex[11] being 18. Code 298 maps to 223, and rows 223 and 224 have that code
        // before the code-299 row.
        forwardIndex = new short[]{7, 0, 0, 0, 9, 11, 13, 0, 14, 15,
                0, 18, 0, 0, 19, 0, 20, 21, 0, 22,
                0, 0, 23, 0, 0, 0, 0, 24, 0, 25,
                27, 28, 30, 31, 0, 32, 33, 34, 35, 37,
                0, 38, 0, 39, 40, 41, 0, 42, 0, 43,
                44, 46, 49, 51, 52, 0, 0, 53, 54, 0,
                0, 0, 55, 56, 57, 58, 0, 59, 0, 60,
                0, 61, 62, 0, 0, 0, 0, 0, 63, 64,
                0, 0, 0, 0, 66, 67, 68, 0, 0, 69,
                71, 72, 73, 0, 74, 75, 0, 76, 79, 80,
                0, 81, 83, 0, 85, 87, 0, 89, 0, 91,
                0, 0, 93, 94, 0, 96, 0, 98, 100, 0,
                0, 0, 0, 101, 0, 0, 0, 102, 104, 0,
                0, 105, 0, 0, 106, 0, 107, 109, 0, 110,
                0, 111, 112, 114, 0, 0, 0, 0, 0, 0,
                116, 118, 0, 0, 120, 0, 0, 0, 0, 0,
                122, 124, 0, 0, 0, 125, 0, 126, 0, 129,
                0, 0, 130, 133, 135, 136, 137, 0, 138, 0,
                139, 0, 141, 142, 0, 0, 0, 143, 144, 0,
                0, 145, 146, 0, 147, 0, 0, 149, 150, 152,
                0, 153, 154, 0, 0, 0, 155, 156, 157, 0,
                158, 159, 160, 162, 164, 165, 167, 0, 0, 168,
                170, 0, 0, 0, 0, 0, 171, 0, 0, 0,
                172, 173, 0, 0, 174, 0, 175, 0, 176, 0,
                0, 178, 0, 0, 0, 179, 181, 0, 0, 0,
                182, 184, 0, 185, 186, 0, 0, 187, 0, 0,
                189, 190, 191, 192, 193, 195, 196, 197, 199, 0,
                200, 201, 203, 205, 206, 207, 0, 0, 209, 210,
                0, 211, 0, 0, 213, 214, 0, 215, 0, 0,
                216, 217, 219, 220, 221, 0, 222, 0, 223};
        
        // Has 299 entries with strictly increasing nonzero values. Traced for code 13:
        // inverseIndex[13] is 13, charEntries rows 13, 14 and 15 have code 13, and row 16 has code
        // 14, matching inverseIndex[14] = 16. Entry 0 is 0, which points at the code-0 first row
        // and is also the value used for an absent code. Code 298 maps to 270, so rows 270 and 271
        // come before the code-299 row at 272.
        inverseIndex = new int[]{0, 1, 0, 2, 4, 0, 6, 0, 0, 0,
                8, 9, 11, 13, 16, 17, 0, 18, 19, 21,
                24, 25, 0, 26, 29, 30, 32, 33, 34, 0,
                35, 37, 39, 40, 0, 41, 43, 44, 45, 46,
                49, 50, 0, 51, 53, 54, 0, 55, 56, 58,
                0, 0, 59, 60, 0, 62, 0, 63, 65, 0,
                0, 0, 0, 0, 66, 0, 0, 0, 0, 67,
                68, 69, 0, 0, 0, 0, 71, 0, 73, 0,
                0, 0, 74, 77, 78, 0, 80, 81, 82, 83,
                84, 0, 85, 87, 0, 88, 90, 0, 91, 93,
                95, 0, 0, 97, 99, 100, 0, 0, 101, 102,
                103, 105, 0, 0, 0, 0, 107, 0, 0, 109,
                0, 110, 111, 112, 0, 113, 114, 0, 0, 115,
                116, 0, 118, 0, 120, 121, 122, 123, 124, 125,
                0, 127, 128, 0, 0, 130, 131, 132, 134, 136,
                137, 138, 140, 142, 0, 143, 145, 0, 146, 0,
                0, 0, 147, 0, 149, 0, 150, 152, 0, 0,
                153, 155, 0, 0, 157, 159, 0, 160, 164, 0,
                165, 166, 0, 0, 0, 168, 0, 169, 0, 170,
                172, 176, 0, 177, 178, 0, 0, 180, 181, 0,
                182, 183, 0, 0, 0, 185, 188, 189, 0, 190,
                192, 194, 0, 196, 0, 197, 0, 198, 0, 202,
                204, 0, 206, 208, 0, 0, 0, 209, 0, 212,
                0, 0, 214, 0, 0, 0, 0, 0, 215, 217,
                0, 218, 220, 222, 0, 0, 223, 225, 228, 230,
                0, 0, 0, 231, 0, 232, 234, 235, 238, 240,
                242, 243, 245, 0, 0, 0, 246, 249, 251, 0,
                253, 254, 0, 0, 0, 255, 0, 0, 256, 257,
                258, 259, 0, 260, 262, 0, 0, 0, 0, 263,
                264, 0, 265, 266, 0, 267, 268, 269, 270};
        
        // The first row uses the four-argument constructor, which fills in leftBearing 7, and rows
        // 1 to 6 spell out leftBearing 2, 3, 4, 6, 5 and 7 with every other field zero, false or
        // null. Rows 0 and 6 therefore hold identical values, so equals reports them equal and
        // they share one hash code. Rows with the same code sit together, as forwardIndex
        // requires.
        glyphMetricsTable = new GlyphMetrics[]{new GlyphMetrics((short) 0, null, (byte) 0, (byte) 0),
                new GlyphMetrics((short) 0, null, (byte) 2, false, false, (byte) 0, (byte) 0),
                new GlyphMetrics((short) 0, null, (byte) 3, false, false, (byte) 0, (byte) 0),
                new GlyphMetrics((short) 0, null, (byte) 4, false, false, (byte) 0, (byte) 0),
                new GlyphMetrics((short) 0, null, (byte) 6, false, false, (byte) 0, (byte) 0),
                new GlyphMetrics((short) 0, null, (byte) 5, false, false, (byte) 0, (byte) 0),
                new GlyphMetrics((short) 0, null, (byte) 7, false, false, (byte) 0, (byte) 0),
                new GlyphMetrics((short) 0, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 56),
                new GlyphMetrics((short) 0, StringDecoder.decode(new byte[]{}), (byte) 104, true, false, (byte) 96, (byte) 0),
                new GlyphMetrics((short) 4, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 73),
                new GlyphMetrics((short) 4, StringDecoder.decode(new byte[]{}), (byte) 114, false, false, (byte) 106, (byte) 0),
                new GlyphMetrics((short) 5, StringDecoder.decode(new byte[]{}), (byte) 67, false, false, (byte) 60, (byte) 0),
                new GlyphMetrics((short) 5, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 0),
                new GlyphMetrics((short) 6, StringDecoder.decode(new byte[]{}), (byte) 92, false, false, (byte) 85, (byte) 0),
                new GlyphMetrics((short) 8, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 49),
                new GlyphMetrics((short) 9, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 75),
                new GlyphMetrics((short) 9, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 9),
                new GlyphMetrics((short) 9, StringDecoder.decode(new byte[]{}), (byte) 45, false, false, (byte) 38, (byte) 0),
                new GlyphMetrics((short) 11, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 0),
                new GlyphMetrics((short) 14, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 55),
                new GlyphMetrics((short) 16, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 97),
                new GlyphMetrics((short) 17, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 22),
                new GlyphMetrics((short) 19, "", (byte) 0, (byte) 51),
                new GlyphMetrics((short) 22, StringDecoder.decode(new byte[]{}), (byte) 113, false, false, (byte) 105, (byte) 0),
                new GlyphMetrics((short) 27, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 21),
                new GlyphMetrics((short) 29, StringDecoder.decode(new byte[]{}), (byte) 59, false, false, (byte) 52, (byte) 0),
                new GlyphMetrics((short) 29, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 89),
                new GlyphMetrics((short) 30, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 100),
                new GlyphMetrics((short) 31, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 10),
                new GlyphMetrics((short) 31, "", (byte) 65, false, false, (byte) 58, (byte) 0),
                new GlyphMetrics((short) 32, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 0),
                new GlyphMetrics((short) 33, StringDecoder.decode(new byte[]{}), (byte) 105, false, false, (byte) 97, (byte) 0),
                new GlyphMetrics((short) 35, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 72),
                new GlyphMetrics((short) 36, "", (byte) 53, false, false, (byte) 46, (byte) 0),
                new GlyphMetrics((short) 37, StringDecoder.decode(new byte[]{}), (byte) 16, false, false, (byte) 9, (byte) 0),
                new GlyphMetrics((short) 38, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 0),
                new GlyphMetrics((short) 38, StringDecoder.decode(new byte[]{}), (byte) 15, false, false, (byte) 8, (byte) 0),
                new GlyphMetrics((short) 39, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 99),
                new GlyphMetrics((short) 41, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 5),
                new GlyphMetrics((short) 43, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 52),
                new GlyphMetrics((short) 44, StringDecoder.decode(new byte[]{}), (byte) 9, false, false, (byte) 2, (byte) 1),
                new GlyphMetrics((short) 45, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 16),
                new GlyphMetrics((short) 47, StringDecoder.decode(new byte[]{}), (byte) 13, false, false, (byte) 6, (byte) 0),
                new GlyphMetrics((short) 49, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 41),
                new GlyphMetrics((short) 50, StringDecoder.decode(new byte[]{}), (byte) 76, false, false, (byte) 69, (byte) 0),
                new GlyphMetrics((short) 50, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 59),
                new GlyphMetrics((short) 51, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 40),
                new GlyphMetrics((short) 51, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 105),
                new GlyphMetrics((short) 51, StringDecoder.decode(new byte[]{}), (byte) 83, true, true, (byte) 76, (byte) 0),
                new GlyphMetrics((short) 52, StringDecoder.decode(new byte[]{}), (byte) 11, false, false, (byte) 4, (byte) 0),
                new GlyphMetrics((short) 52, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 87),
                new GlyphMetrics((short) 53, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 3),
                new GlyphMetrics((short) 54, StringDecoder.decode(new byte[]{}), (byte) 35, false, false, (byte) 28, (byte) 37),
                new GlyphMetrics((short) 57, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 28),
                new GlyphMetrics((short) 58, StringDecoder.decode(new byte[]{}), (byte) 36, false, false, (byte) 29, (byte) 0),
                new GlyphMetrics((short) 62, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 66),
                new GlyphMetrics((short) 63, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 30),
                new GlyphMetrics((short) 64, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 54),
                new GlyphMetrics((short) 65, StringDecoder.decode(new byte[]{}), (byte) 27, false, false, (byte) 20, (byte) 20),
                new GlyphMetrics((short) 67, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 70),
                new GlyphMetrics((short) 69, StringDecoder.decode(new byte[]{}), (byte) 118, false, false, (byte) 0, (byte) 0),
                new GlyphMetrics((short) 71, StringDecoder.decode(new byte[]{}), (byte) 70, false, false, (byte) 63, (byte) 0),
                new GlyphMetrics((short) 72, StringDecoder.decode(new byte[]{}), (byte) 42, false, false, (byte) 35, (byte) 0),
                new GlyphMetrics((short) 78, StringDecoder.decode(new byte[]{}), (byte) 21, false, false, (byte) 14, (byte) 0),
                new GlyphMetrics((short) 79, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 38),
                new GlyphMetrics((short) 79, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 29),
                new GlyphMetrics((short) 84, StringDecoder.decode(new byte[]{}), (byte) 73, false, false, (byte) 66, (byte) 0),
                new GlyphMetrics((short) 85, "", (byte) 38, false, false, (byte) 31, (byte) 0),
                new GlyphMetrics((short) 86, StringDecoder.decode(new byte[]{}), (byte) 25, false, false, (byte) 18, (byte) 0),
                new GlyphMetrics((short) 89, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 80),
                new GlyphMetrics((short) 89, StringDecoder.decode(new byte[]{}), (byte) 95, false, false, (byte) 88, (byte) 0),
                new GlyphMetrics((short) 90, StringDecoder.decode(new byte[]{}), (byte) 61, false, false, (byte) 54, (byte) 0),
                new GlyphMetrics((short) 91, StringDecoder.decode(new byte[]{}), (byte) 57, false, false, (byte) 50, (byte) 0),
                new GlyphMetrics((short) 92, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 32),
                new GlyphMetrics((short) 94, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 26),
                new GlyphMetrics((short) 95, StringDecoder.decode(new byte[]{}), (byte) 80, false, false, (byte) 73, (byte) 0),
                new GlyphMetrics((short) 97, StringDecoder.decode(new byte[]{}), (byte) 56, false, false, (byte) 49, (byte) 0),
                new GlyphMetrics((short) 97, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 7),
                new GlyphMetrics((short) 97, "", (byte) 8, false, false, (byte) 1, (byte) 0),
                new GlyphMetrics((short) 98, "", (byte) 14, false, false, (byte) 7, (byte) 0),
                new GlyphMetrics((short) 99, StringDecoder.decode(new byte[]{}), (byte) 88, false, false, (byte) 81, (byte) 0),
                new GlyphMetrics((short) 101, StringDecoder.decode(new byte[]{}), (byte) 79, false, false, (byte) 72, (byte) 0),
                new GlyphMetrics((short) 101, "dd", (byte) 32, false, false, (byte) 25, (byte) 0),
                new GlyphMetrics((short) 102, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 98),
                new GlyphMetrics((short) 102, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 48),
                new GlyphMetrics((short) 104, StringDecoder.decode(new byte[]{}), (byte) 52, false, false, (byte) 45, (byte) 0),
                new GlyphMetrics((short) 104, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 13),
                new GlyphMetrics((short) 105, "", (byte) 39, false, false, (byte) 32, (byte) 0),
                new GlyphMetrics((short) 105, "", (byte) 55, false, false, (byte) 48, (byte) 0),
                new GlyphMetrics((short) 107, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 94),
                new GlyphMetrics((short) 107, StringDecoder.decode(new byte[]{}), (byte) 94, false, false, (byte) 87, (byte) 86),
                new GlyphMetrics((short) 109, "", (byte) 37, false, false, (byte) 30, (byte) 0),
                new GlyphMetrics((short) 109, "", (byte) 23, false, false, (byte) 16, (byte) 0),
                new GlyphMetrics((short) 112, "", (byte) 81, false, false, (byte) 74, (byte) 0),
                new GlyphMetrics((short) 113, "", (byte) 85, false, false, (byte) 78, (byte) 0),
                new GlyphMetrics((short) 113, StringDecoder.decode(new byte[]{}), (byte) 90, false, false, (byte) 83, (byte) 0),
                new GlyphMetrics((short) 115, StringDecoder.decode(new byte[]{}), (byte) 30, false, false, (byte) 23, (byte) 0),
                new GlyphMetrics((short) 115, "", (byte) 89, false, false, (byte) 82, (byte) 0),
                new GlyphMetrics((short) 117, "", (byte) 111, false, false, (byte) 103, (byte) 0),
                new GlyphMetrics((short) 117, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 0),
                new GlyphMetrics((short) 118, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 2),
                new GlyphMetrics((short) 123, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 88),
                new GlyphMetrics((short) 127, StringDecoder.decode(new byte[]{}), (byte) 62, false, false, (byte) 55, (byte) 0),
                new GlyphMetrics((short) 127, StringDecoder.decode(new byte[]{}), (byte) 99, false, false, (byte) 92, (byte) 0),
                new GlyphMetrics((short) 128, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 11),
                new GlyphMetrics((short) 131, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 18),
                new GlyphMetrics((short) 134, StringDecoder.decode(new byte[]{}), (byte) 28, false, false, (byte) 21, (byte) 24),
                new GlyphMetrics((short) 136, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 4),
                new GlyphMetrics((short) 136, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 104),
                new GlyphMetrics((short) 137, StringDecoder.decode(new byte[]{}), (byte) 18, false, false, (byte) 11, (byte) 0),
                new GlyphMetrics((short) 139, StringDecoder.decode(new byte[]{}), (byte) 44, false, false, (byte) 37, (byte) 43),
                new GlyphMetrics((short) 141, StringDecoder.decode(new byte[]{}), (byte) 98, false, false, (byte) 91, (byte) 0),
                new GlyphMetrics((short) 142, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 23),
                new GlyphMetrics((short) 142, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 27),
                new GlyphMetrics((short) 143, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 82),
                new GlyphMetrics((short) 143, StringDecoder.decode(new byte[]{}), (byte) 31, true, true, (byte) 24, (byte) 0),
                new GlyphMetrics((short) 150, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 63),
                new GlyphMetrics((short) 150, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 84),
                new GlyphMetrics((short) 151, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 93),
                new GlyphMetrics((short) 151, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 39),
                new GlyphMetrics((short) 154, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 44),
                new GlyphMetrics((short) 154, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 62),
                new GlyphMetrics((short) 160, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 103),
                new GlyphMetrics((short) 160, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 58),
                new GlyphMetrics((short) 161, StringDecoder.decode(new byte[]{}), (byte) 117, false, false, (byte) 0, (byte) 0),
                new GlyphMetrics((short) 165, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 42),
                new GlyphMetrics((short) 167, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 64),
                new GlyphMetrics((short) 167, StringDecoder.decode(new byte[]{}), (byte) 119, false, false, (byte) 0, (byte) 0),
                new GlyphMetrics((short) 167, StringDecoder.decode(new byte[]{}), (byte) 17, false, false, (byte) 10, (byte) 0),
                new GlyphMetrics((short) 169, StringDecoder.decode(new byte[]{}), (byte) 96, false, false, (byte) 89, (byte) 0),
                new GlyphMetrics((short) 172, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 83),
                new GlyphMetrics((short) 172, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 0),
                new GlyphMetrics((short) 172, StringDecoder.decode(new byte[]{}), (byte) 84, false, false, (byte) 77, (byte) 0),
                new GlyphMetrics((short) 173, StringDecoder.decode(new byte[]{}), (byte) 68, false, false, (byte) 61, (byte) 0),
                new GlyphMetrics((short) 173, StringDecoder.decode(new byte[]{}), (byte) 64, false, false, (byte) 57, (byte) 0),
                new GlyphMetrics((short) 174, StringDecoder.decode(new byte[]{}), (byte) 100, false, false, (byte) 93, (byte) 0),
                new GlyphMetrics((short) 175, StringDecoder.decode(new byte[]{}), (byte) 107, false, false, (byte) 99, (byte) 0),
                new GlyphMetrics((short) 176, StringDecoder.decode(new byte[]{}), (byte) 69, false, false, (byte) 62, (byte) 0),
                new GlyphMetrics((short) 178, StringDecoder.decode(new byte[]{}), (byte) 34, false, false, (byte) 27, (byte) 0),
                new GlyphMetrics((short) 180, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 47),
                new GlyphMetrics((short) 180, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 81),
                new GlyphMetrics((short) 182, StringDecoder.decode(new byte[]{}), (byte) 74, false, false, (byte) 67, (byte) 0),
                new GlyphMetrics((short) 183, StringDecoder.decode(new byte[]{}), (byte) 33, false, false, (byte) 26, (byte) 0),
                new GlyphMetrics((short) 187, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 65),
                new GlyphMetrics((short) 188, StringDecoder.decode(new byte[]{}), (byte) 91, true, true, (byte) 84, (byte) 0),
                new GlyphMetrics((short) 191, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 77),
                new GlyphMetrics((short) 192, StringDecoder.decode(new byte[]{}), (byte) 26, false, false, (byte) 19, (byte) 0),
                new GlyphMetrics((short) 194, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 0),
                new GlyphMetrics((short) 194, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 102),
                new GlyphMetrics((short) 197, StringDecoder.decode(new byte[]{}), (byte) 10, false, false, (byte) 3, (byte) 0),
                new GlyphMetrics((short) 198, StringDecoder.decode(new byte[]{}), (byte) 20, false, false, (byte) 13, (byte) 0),
                new GlyphMetrics((short) 198, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 35),
                new GlyphMetrics((short) 199, StringDecoder.decode(new byte[]{}), (byte) 40, false, false, (byte) 33, (byte) 0),
                new GlyphMetrics((short) 201, StringDecoder.decode(new byte[]{}), (byte) 41, false, false, (byte) 34, (byte) 0),
                new GlyphMetrics((short) 202, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 34),
                new GlyphMetrics((short) 206, StringDecoder.decode(new byte[]{}), (byte) 43, false, false, (byte) 36, (byte) 0),
                new GlyphMetrics((short) 207, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 17),
                new GlyphMetrics((short) 208, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 31),
                new GlyphMetrics((short) 210, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 0),
                new GlyphMetrics((short) 211, StringDecoder.decode(new byte[]{}), (byte) 77, false, false, (byte) 70, (byte) 71),
                new GlyphMetrics((short) 212, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 6),
                new GlyphMetrics((short) 212, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 0),
                new GlyphMetrics((short) 213, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 96),
                new GlyphMetrics((short) 213, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 45),
                new GlyphMetrics((short) 214, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 69),
                new GlyphMetrics((short) 215, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 8),
                new GlyphMetrics((short) 215, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 60),
                new GlyphMetrics((short) 216, StringDecoder.decode(new byte[]{}), (byte) 54, false, false, (byte) 47, (byte) 0),
                new GlyphMetrics((short) 219, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 50),
                new GlyphMetrics((short) 219, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 85),
                new GlyphMetrics((short) 220, StringDecoder.decode(new byte[]{}), (byte) 71, false, false, (byte) 64, (byte) 0),
                new GlyphMetrics((short) 226, StringDecoder.decode(new byte[]{}), (byte) 116, true, true, (byte) 107, (byte) 0),
                new GlyphMetrics((short) 230, StringDecoder.decode(new byte[]{}), (byte) 19, false, false, (byte) 12, (byte) 0),
                new GlyphMetrics((short) 231, StringDecoder.decode(new byte[]{}), (byte) 75, false, false, (byte) 68, (byte) 0),
                new GlyphMetrics((short) 234, StringDecoder.decode(new byte[]{}), (byte) 29, false, false, (byte) 22, (byte) 0),
                new GlyphMetrics((short) 236, StringDecoder.decode(new byte[]{}), (byte) 63, false, false, (byte) 56, (byte) 53),
                new GlyphMetrics((short) 238, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 91),
                new GlyphMetrics((short) 238, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 15),
                new GlyphMetrics((short) 241, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 0),
                new GlyphMetrics((short) 245, StringDecoder.decode(new byte[]{}), (byte) 72, false, false, (byte) 65, (byte) 0),
                new GlyphMetrics((short) 245, "", (byte) 103, false, false, (byte) 95, (byte) 0),
                new GlyphMetrics((short) 246, StringDecoder.decode(new byte[]{}), (byte) 115, true, true, (byte) 108, (byte) 0),
                new GlyphMetrics((short) 250, "", (byte) 112, false, false, (byte) 104, (byte) 0),
                new GlyphMetrics((short) 250, StringDecoder.decode(new byte[]{}), (byte) 93, false, false, (byte) 86, (byte) 0),
                new GlyphMetrics((short) 251, StringDecoder.decode(new byte[]{}), (byte) 82, false, false, (byte) 75, (byte) 0),
                new GlyphMetrics((short) 253, StringDecoder.decode(new byte[]{}), (byte) 22, false, false, (byte) 15, (byte) 0),
                new GlyphMetrics((short) 254, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 92),
                new GlyphMetrics((short) 257, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 79),
                new GlyphMetrics((short) 257, "", (byte) 106, false, false, (byte) 98, (byte) 0),
                new GlyphMetrics((short) 260, StringDecoder.decode(new byte[]{}), (byte) 58, false, false, (byte) 51, (byte) 0),
                new GlyphMetrics((short) 261, "tt", (byte) 110, false, false, (byte) 102, (byte) 0),
                new GlyphMetrics((short) 262, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 0),
                new GlyphMetrics((short) 263, StringDecoder.decode(new byte[]{}), (byte) 97, true, true, (byte) 90, (byte) 90),
                new GlyphMetrics((short) 264, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 14),
                new GlyphMetrics((short) 264, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 19),
                new GlyphMetrics((short) 265, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 36),
                new GlyphMetrics((short) 266, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 0),
                new GlyphMetrics((short) 267, StringDecoder.decode(new byte[]{}), (byte) 24, false, false, (byte) 17, (byte) 0),
                new GlyphMetrics((short) 267, "", (byte) 109, false, false, (byte) 101, (byte) 0),
                new GlyphMetrics((short) 268, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 78),
                new GlyphMetrics((short) 270, "", (byte) 46, false, false, (byte) 39, (byte) 0),
                new GlyphMetrics((short) 271, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 46),
                new GlyphMetrics((short) 271, "", (byte) 47, false, false, (byte) 40, (byte) 0),
                new GlyphMetrics((short) 272, "", (byte) 48, false, false, (byte) 41, (byte) 0),
                new GlyphMetrics((short) 272, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 33),
                new GlyphMetrics((short) 273, "", (byte) 49, false, false, (byte) 42, (byte) 0),
                new GlyphMetrics((short) 274, "", (byte) 50, false, false, (byte) 43, (byte) 0),
                new GlyphMetrics((short) 275, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 67),
                new GlyphMetrics((short) 275, "", (byte) 51, false, false, (byte) 44, (byte) 0),
                new GlyphMetrics((short) 278, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 68),
                new GlyphMetrics((short) 279, StringDecoder.decode(new byte[]{}), (byte) 66, false, false, (byte) 59, (byte) 57),
                new GlyphMetrics((short) 281, StringDecoder.decode(new byte[]{}), (byte) 60, false, false, (byte) 53, (byte) 0),
                new GlyphMetrics((short) 281, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 25),
                new GlyphMetrics((short) 284, "", (byte) 78, false, false, (byte) 71, (byte) 0),
                new GlyphMetrics((short) 285, StringDecoder.decode(new byte[]{}), (byte) 101, false, false, (byte) 94, (byte) 0),
                new GlyphMetrics((short) 287, "", (byte) 86, false, false, (byte) 79, (byte) 0),
                new GlyphMetrics((short) 290, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 0),
                new GlyphMetrics((short) 291, StringDecoder.decode(new byte[]{}), (byte) 12, false, false, (byte) 5, (byte) 0),
                new GlyphMetrics((short) 291, "", (byte) 87, false, false, (byte) 80, (byte) 0),
                new GlyphMetrics((short) 292, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 101),
                new GlyphMetrics((short) 293, StringDecoder.decode(new byte[]{}), (byte) 108, true, false, (byte) 100, (byte) 95),
                new GlyphMetrics((short) 294, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 61),
                new GlyphMetrics((short) 296, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 74),
                new GlyphMetrics((short) 298, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 76),
                new GlyphMetrics((short) 298, StringDecoder.decode(new byte[]{}), (byte) 0, (byte) 12),
                new GlyphMetrics((short) 299, null, (byte) 0, (byte) 0)};
        // Built through the int constructor, so the literals need no casts; every value lies
        // between 1 and 196 and survives the narrowing to short unchanged.
        rangeTable = new RangeEntry[]{new RangeEntry(34, 34, 1, 1), new RangeEntry(34, 34, 1, 1), new RangeEntry(34, 34, 1, 1), new RangeEntry(34, 34, 1, 1),
                new RangeEntry(34, 34, 1, 1), new RangeEntry(34, 34, 1, 1), new RangeEntry(34, 34, 1, 1), new RangeEntry(34, 34, 4, 4), new RangeEntry(68, 68, 1, 1),
                new RangeEntry(34, 34, 1, 1), new RangeEntry(4, 4, 1, 1), new RangeEntry(4, 4, 1, 1), new RangeEntry(34, 34, 1, 1), new RangeEntry(68, 68, 1, 1),
                new RangeEntry(34, 34, 4, 4), new RangeEntry(34, 34, 4, 4), new RangeEntry(34, 34, 1, 1), new RangeEntry(34, 34, 1, 1), new RangeEntry(34, 34, 1, 1),
                new RangeEntry(34, 34, 1, 1), new RangeEntry(34, 34, 4, 4), new RangeEntry(34, 34, 1, 1), new RangeEntry(34, 34, 4, 7), new RangeEntry(4, 4, 1, 1),
                new RangeEntry(34, 34, 4, 8), new RangeEntry(196, 196, 1, 1), new RangeEntry(34, 34, 4, 4), new RangeEntry(34, 34, 4, 4),
                new RangeEntry(34, 34, 4, 4), new RangeEntry(4, 4, 1, 1), new RangeEntry(34, 34, 1, 1), new RangeEntry(4, 4, 1, 1), new RangeEntry(34, 34, 1, 1),
                new RangeEntry(4, 4, 1, 1), new RangeEntry(4, 2, 1, 1), new RangeEntry(34, 34, 1, 1), new RangeEntry(196, 193, 1, 1), new RangeEntry(34, 34, 4, 4),
                new RangeEntry(34, 34, 129, 129), new RangeEntry(34, 34, 129, 129), new RangeEntry(4, 4, 4, 4), new RangeEntry(34, 34, 4, 4),
                new RangeEntry(196, 196, 1, 1), new RangeEntry(34, 34, 4, 4), new RangeEntry(34, 34, 1, 1), new RangeEntry(34, 34, 129, 129),
                new RangeEntry(34, 34, 4, 4), new RangeEntry(34, 34, 4, 4), new RangeEntry(4, 4, 1, 1), new RangeEntry(4, 4, 1, 1), new RangeEntry(34, 34, 129, 129),
                new RangeEntry(34, 34, 4, 4), new RangeEntry(4, 4, 4, 4), new RangeEntry(34, 34, 4, 4), new RangeEntry(4, 4, 1, 1), new RangeEntry(34, 34, 4, 7),
                new RangeEntry(34, 34, 4, 4), new RangeEntry(34, 34, 4, 4), new RangeEntry(4, 4, 1, 1), new RangeEntry(34, 34, 4, 4), new RangeEntry(34, 34, 1, 1),
                new RangeEntry(4, 4, 1, 1), new RangeEntry(4, 4, 1, 1), new RangeEntry(4, 4, 1, 1), new RangeEntry(34, 34, 4, 4), new RangeEntry(34, 34, 4, 4),
                new RangeEntry(4, 4, 1, 1), new RangeEntry(4, 4, 1, 1), new RangeEntry(4, 4, 1, 1), new RangeEntry(34, 34, 1, 1), new RangeEntry(4, 4, 1, 1),
                new RangeEntry(68, 68, 1, 1), new RangeEntry(196, 196, 1, 1), new RangeEntry(34, 34, 4, 4), new RangeEntry(34, 34, 4, 4),
                new RangeEntry(68, 68, 1, 1), new RangeEntry(33, 33, 1, 1), new RangeEntry(34, 34, 4, 4), new RangeEntry(196, 196, 1, 1), new RangeEntry(4, 4, 1, 1),
                new RangeEntry(4, 4, 1, 1), new RangeEntry(68, 68, 1, 1), new RangeEntry(4, 4, 1, 1), new RangeEntry(34, 34, 129, 129), new RangeEntry(34, 34, 4, 4),
                new RangeEntry(68, 2, 1, 1), new RangeEntry(34, 34, 4, 4), new RangeEntry(4, 4, 1, 1), new RangeEntry(4, 4, 1, 1), new RangeEntry(34, 34, 1, 1),
                new RangeEntry(4, 4, 4, 4), new RangeEntry(4, 4, 1, 1), new RangeEntry(4, 4, 1, 1), new RangeEntry(4, 4, 1, 1), new RangeEntry(4, 4, 1, 1),
                new RangeEntry(4, 4, 1, 1), new RangeEntry(4, 4, 1, 1), new RangeEntry(4, 4, 1, 1), new RangeEntry(4, 4, 1, 1), new RangeEntry(34, 34, 1, 1),
                new RangeEntry(34, 34, 4, 4), new RangeEntry(34, 34, 1, 1), new RangeEntry(4, 4, 1, 1), new RangeEntry(4, 4, 1, 1), new RangeEntry(34, 34, 69, 69),
                new RangeEntry(34, 34, 4, 4), new RangeEntry(4, 4, 1, 1), new RangeEntry(34, 34, 4, 4), new RangeEntry(34, 34, 4, 4), new RangeEntry(34, 34, 1, 1),
                new RangeEntry(33, 33, 4, 4), new RangeEntry(4, 4, 1, 1), new RangeEntry(34, 34, 4, 4), new RangeEntry(34, 34, 4, 4), new RangeEntry(34, 34, 1, 1),
                new RangeEntry(33, 33, 1, 1), new RangeEntry(34, 34, 4, 4), new RangeEntry(34, 34, 4, 4), new RangeEntry(34, 34, 129, 129),
                new RangeEntry(34, 34, 129, 129), new RangeEntry(34, 34, 1, 1), new RangeEntry(34, 34, 4, 4), new RangeEntry(34, 34, 129, 129),
                new RangeEntry(34, 34, 1, 1), new RangeEntry(34, 34, 1, 1), new RangeEntry(34, 34, 4, 4), new RangeEntry(34, 34, 129, 129),
                new RangeEntry(34, 34, 1, 1), new RangeEntry(4, 4, 1, 1), new RangeEntry(4, 4, 1, 1), new RangeEntry(34, 34, 4, 4), new RangeEntry(34, 34, 1, 1),
                new RangeEntry(4, 4, 1, 1), new RangeEntry(4, 4, 1, 1), new RangeEntry(68, 68, 1, 1), new RangeEntry(4, 4, 1, 1), new RangeEntry(4, 4, 1, 1),
                new RangeEntry(4, 4, 1, 1), new RangeEntry(4, 4, 1, 1), new RangeEntry(34, 34, 129, 129), new RangeEntry(34, 34, 4, 4), new RangeEntry(34, 34, 1, 1),
                new RangeEntry(4, 4, 1, 1), new RangeEntry(34, 34, 4, 4), new RangeEntry(33, 33, 1, 1), new RangeEntry(34, 34, 4, 4), new RangeEntry(4, 4, 1, 1),
                new RangeEntry(34, 34, 1, 1), new RangeEntry(34, 34, 4, 4), new RangeEntry(4, 4, 1, 1), new RangeEntry(34, 34, 1, 1), new RangeEntry(34, 34, 1, 1),
                new RangeEntry(33, 33, 1, 1), new RangeEntry(68, 68, 1, 1), new RangeEntry(34, 34, 4, 4), new RangeEntry(196, 196, 1, 1),
                new RangeEntry(34, 34, 4, 4), new RangeEntry(34, 34, 1, 1), new RangeEntry(34, 34, 1, 1), new RangeEntry(34, 34, 1, 1), new RangeEntry(34, 34, 4, 4),
                new RangeEntry(34, 34, 1, 1), new RangeEntry(34, 34, 4, 4), new RangeEntry(34, 34, 4, 4), new RangeEntry(34, 34, 4, 4), new RangeEntry(34, 34, 4, 4),
                new RangeEntry(34, 34, 4, 4), new RangeEntry(4, 2, 1, 1), new RangeEntry(34, 34, 1, 1), new RangeEntry(34, 34, 4, 4), new RangeEntry(33, 33, 1, 1),
                new RangeEntry(33, 33, 1, 1), new RangeEntry(4, 4, 1, 1), new RangeEntry(34, 34, 1, 1), new RangeEntry(4, 4, 1, 1), new RangeEntry(68, 68, 4, 4),
                new RangeEntry(34, 34, 4, 4), new RangeEntry(34, 34, 4, 4), new RangeEntry(34, 34, 1, 1), new RangeEntry(33, 33, 1, 1), new RangeEntry(4, 4, 1, 1),
                new RangeEntry(4, 4, 1, 1), new RangeEntry(4, 4, 1, 1), new RangeEntry(4, 4, 1, 1), new RangeEntry(33, 33, 1, 1), new RangeEntry(132, 132, 1, 1),
                new RangeEntry(34, 34, 4, 4), new RangeEntry(34, 34, 4, 4), new RangeEntry(4, 4, 1, 1), new RangeEntry(196, 196, 1, 1), new RangeEntry(4, 4, 1, 1),
                new RangeEntry(34, 34, 1, 1), new RangeEntry(36, 36, 6, 6), new RangeEntry(34, 34, 4, 4), new RangeEntry(34, 34, 4, 4), new RangeEntry(34, 34, 1, 1),
                new RangeEntry(34, 34, 1, 1), new RangeEntry(68, 68, 1, 1), new RangeEntry(4, 4, 1, 1), new RangeEntry(34, 34, 4, 4), new RangeEntry(4, 4, 1, 1),
                new RangeEntry(34, 34, 4, 4), new RangeEntry(4, 4, 1, 1), new RangeEntry(4, 4, 1, 1), new RangeEntry(34, 34, 1, 1), new RangeEntry(4, 4, 1, 1),
                new RangeEntry(4, 4, 1, 1), new RangeEntry(34, 34, 4, 4), new RangeEntry(4, 4, 1, 1), new RangeEntry(34, 34, 1, 1),
                new RangeEntry(194, 194, 129, 129), new RangeEntry(4, 4, 1, 1), new RangeEntry(34, 34, 1, 1), new RangeEntry(4, 4, 1, 1), new RangeEntry(4, 4, 1, 1),
                new RangeEntry(4, 4, 1, 1), new RangeEntry(34, 34, 1, 1), new RangeEntry(34, 34, 1, 1), new RangeEntry(4, 4, 1, 1), new RangeEntry(34, 34, 1, 1),
                new RangeEntry(33, 33, 4, 4), new RangeEntry(34, 34, 4, 4), new RangeEntry(34, 34, 4, 4), new RangeEntry(34, 34, 4, 4),
                new RangeEntry(34, 34, 132, 132), new RangeEntry(34, 34, 1, 1)};
        // The 24 rows come in runs that share a start value: 78 twice, 42 twice, 36 once, 185
        // three times, 155 three times, 189 five times, 72 five times, 25 twice and 210 once. Only
        // the rows with start 189 and 72 take an offset of 3, all on end 39.
        codeRanges = new CodeRange[]{new CodeRange((short) 78, (short) 139, (short) 5, (short) 5), new CodeRange((short) 78, (short) 118, (short) 4, (short) 4), new CodeRange((short) 42, (short) 139, (short) 5, (short) 5), new CodeRange((short) 42, (short) 118, (short) 4, (short) 4), new CodeRange((short) 36, (short) 139, (short) 5, (short) 5), new CodeRange((short) 185, (short) 210, (short) 4, (short) 4), new CodeRange((short) 185, (short) 122, (short) 4, (short) 4), new CodeRange((short) 185, (short) 224, (short) 4, (short) 9), new CodeRange((short) 155, (short) 38, (short) 5, (short) 5), new CodeRange((short) 155, (short) 126, (short) 4, (short) 4), new CodeRange((short) 155, (short) 118, (short) 4, (short) 4), new CodeRange((short) 189, (short) 50, (short) 5, (short) 5), new CodeRange((short) 189, (short) 45, (short) 5, (short) 5), new CodeRange((short) 189, (short) 119, (short) 5, (short) 5), new CodeRange((short) 189, (short) 83, (short) 5, (short) 5), new CodeRange((short) 189, (short) 39, (short) 3, (short) 3), new CodeRange((short) 72, (short) 50, (short) 5, (short) 5), new CodeRange((short) 72, (short) 45, (short) 5, (short) 5), new CodeRange((short) 72, (short) 119, (short) 5, (short) 5), new CodeRange((short) 72, (short) 83, (short) 5, (short) 5), new CodeRange((short) 72,
                (short) 39, (short) 3, (short) 3), new CodeRange((short) 25, (short) 50, (short) 5, (short) 5), new CodeRange((short) 25, (short) 83, (short) 5, (short) 5), new CodeRange((short) 210, (short) 139, (short) 5, (short) 5)};
    }
}
