/*
 * A token rule built around a table that maps the integer codes 1 to 91 onto two-byte sequences:
 * ninety are the UTF-8 bytes of two-letter strings, and one is given as raw bytes. Its tryMatch
 * hands the rule to the cursor when the cursor converts to a HandlerResolver. The lookups decode
 * an input byte array as UTF-8, normalize the text, encode it again and scan the table for an
 * entry with identical bytes. hasCode reports whether such an entry exists, and codeOf returns its
 * key, or 0 for none. newHandler wraps a counter, a byte array and an int in a CodeToken.
 */
package com.belvovio.metadata.internal.filters;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.input.InputCursor;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.Token;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.TokenRule;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

class CodeTableFilter extends TokenRule
{
    /**
     * Keys run from 1 through 91 with no gaps and no 0, which lets codeOf use 0 as its not-found
     * result. Every value is exactly two bytes long: each string is two ASCII letters, which
     * encode to two UTF-8 bytes, and the raw entry also has two bytes.
     */
    private final Dictionary<Integer, byte[]> codeTable;

    /**
     * Fills the table once per instance. The field is final and only this constructor adds to it,
     * so the lookups see the same 91 entries for the life of the rule.
     */
    public CodeTableFilter()
    {
        this.codeTable = new Dictionary<Integer, byte[]>();

        // Each text entry is encoded through the same UTF-8 instance that hasCode and codeOf use
        // for their input, so stored bytes and re-encoded input are produced the same way and can
        // be compared byte for byte.
        this.codeTable.addItem(1, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("at"));
        this.codeTable.addItem(2, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("si"));
        this.codeTable.addItem(3, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("di"));
        this.codeTable.addItem(4, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("pg"));
        this.codeTable.addItem(5, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("ad"));
        this.codeTable.addItem(6, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("ac"));
        this.codeTable.addItem(7, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("aa"));
        this.codeTable.addItem(8, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("ar"));
        this.codeTable.addItem(9, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("bp"));
        this.codeTable.addItem(10, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("bz"));
        this.codeTable.addItem(11, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("br"));
        this.codeTable.addItem(12, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("cf"));
        this.codeTable.addItem(13, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("cp"));
        this.codeTable.addItem(14, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("sl"));
        this.codeTable.addItem(15, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("ct"));
        this.codeTable.addItem(16, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("ci"));
        this.codeTable.addItem(17, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("co"));
        this.codeTable.addItem(18, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("df"));
        this.codeTable.addItem(19, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("dt"));
        this.codeTable.addItem(20, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("dv"));
        this.codeTable.addItem(21, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("dc"));
        this.codeTable.addItem(22, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("dp"));
        this.codeTable.addItem(23, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("dl"));
        this.codeTable.addItem(24, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("ep"));
        this.codeTable.addItem(25, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("ea"));
        this.codeTable.addItem(26, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("er"));
        this.codeTable.addItem(27, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("ew"));
        this.codeTable.addItem(28, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("ec"));
        this.codeTable.addItem(29, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("es"));
        this.codeTable.addItem(30, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("fp"));
        this.codeTable.addItem(31, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("ra"));
        this.codeTable.addItem(32, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("rr"));
        this.codeTable.addItem(33, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("ft"));
        this.codeTable.addItem(34, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("wg"));
        this.codeTable.addItem(35, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("fr"));
        this.codeTable.addItem(36, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("in"));
        this.codeTable.addItem(37, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("ip"));
        this.codeTable.addItem(38, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("ir"));
        this.codeTable.addItem(39, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("iw"));
        this.codeTable.addItem(40, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("lb"));
        this.codeTable.addItem(41, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("lm"));
        this.codeTable.addItem(42, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("lo"));
        this.codeTable.addItem(43, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("la"));
        this.codeTable.addItem(44, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("lt"));
        this.codeTable.addItem(45, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("mt"));
        this.codeTable.addItem(46, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("mc"));
        this.codeTable.addItem(47, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("mg"));
        this.codeTable.addItem(48, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("nr"));
        this.codeTable.addItem(49, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("np"));
        this.codeTable.addItem(50, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("od"));
        this.codeTable.addItem(51, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("oe"));
        this.codeTable.addItem(52, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("oh"));
        this.codeTable.addItem(53, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("oi"));
        this.codeTable.addItem(54, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("op"));
        this.codeTable.addItem(55, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("os"));
        this.codeTable.addItem(56, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("pc"));
        this.codeTable.addItem(57, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("pd"));
        this.codeTable.addItem(58, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("pu"));
        this.codeTable.addItem(59, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("pw"));
        this.codeTable.addItem(60, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("pt"));
        this.codeTable.addItem(61, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("wu"));
        this.codeTable.addItem(62, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("pp"));
        this.codeTable.addItem(63, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("pa"));
        this.codeTable.addItem(64, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("pr"));
        this.codeTable.addItem(65, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("ps"));
        this.codeTable.addItem(66, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("pm"));
        this.codeTable.addItem(67, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("pe"));
        this.codeTable.addItem(68, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("fi"));
        this.codeTable.addItem(69, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("ql"));
        this.codeTable.addItem(70, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("rf"));
        this.codeTable.addItem(71, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("rt"));
        this.codeTable.addItem(72, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("sr"));
        this.codeTable.addItem(73, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("dr"));
        this.codeTable.addItem(74, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("rp"));
        this.codeTable.addItem(75, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("ro"));
        this.codeTable.addItem(76, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("sb"));
        this.codeTable.addItem(77, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("sc"));
        this.codeTable.addItem(78, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("sv"));
        this.codeTable.addItem(79, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("fn"));
        this.codeTable.addItem(80, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("sa"));
        this.codeTable.addItem(81, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("sp"));
        this.codeTable.addItem(82, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("ss"));
        this.codeTable.addItem(83, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("cr"));
        this.codeTable.addItem(84, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("st"));
        this.codeTable.addItem(85, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("sd"));
        this.codeTable.addItem(86, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("sm"));
        this.codeTable.addItem(87, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("tr"));
        this.codeTable.addItem(88, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("td"));
        this.codeTable.addItem(89, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("ul"));
        this.codeTable.addItem(90, com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes("vs"));
        // Code 91 is the only entry given as raw bytes instead of text. It goes through the same
        // length and byte checks, so it matches only when the input comes out of the decode,
        // normalize and encode round trip as exactly these two bytes.
        this.codeTable.addItem(91, new byte[] {0x1b, 0x25});
    }

    /**
     * Works like the other rules in this package. The cursor is converted to a HandlerResolver,
     * and when that yields null the out slot token[0] is cleared and false is returned, so token
     * must have at least one element.
     */
    @Override
    public boolean tryMatch(InputCursor cursor, Token[] token)
    {
        HandlerResolver parser = TypeConverter.cast(cursor, HandlerResolver.class);
        if (parser == null)
        {
	token[0] = null;
	return false;
        }

        // On this path both the boolean and the content of token[0] come from the resolver. It
        // receives this rule and, being in the same package, can reach hasCode, codeOf and
        // newHandler through it.
        return parser.tryResolve(this, token);
    }

    // Normalizes the given bytes and looks for an identical entry in the code table.
    final boolean hasCode(byte[] handle)
    {
        // Normalization works on text, so the input is decoded with UTF-8 and then encoded again.
        // The table is compared against these round-tripped bytes, never against handle itself.
        String data = com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getString(handle);
        byte[] matches = com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes(com.belvovio.metadata.internal.arrays.StringHelper.normalize(data));
        // Scans the entries linearly, and the first one whose bytes equal the normalized input
        // ends the search.
        Iterator<KeyValuePair<Integer, byte[]>> enumerator = this.codeTable.iterator();
        try
        {
	while (enumerator.hasNext())
	{
	    com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair<Integer, byte[]> item = enumerator.next();
	    // Length is checked first. Every table value is two bytes, so any normalized input that is
	    // not exactly two bytes long, such as a three-byte one, skips every entry and the method
	    // returns false.
	    if (matches.length != item.getValue().length)
	    {
	        continue;
	    }

	    boolean compare = true;
	    for (int index = 0; index < matches.length; index++)
	    {
	        // Both sides are masked to 0..255 before comparing; for two bytes this gives the same
	        // answer as comparing them directly. The first differing position stops the inner
	        // loop.
	        if ((matches[index] & 0xff) != (item.getValue()[index] & 0xff))
	        {
	            compare = false;
	            break;
	        }
	    }

	    // compare stays true only if every position matched. For example, if the normalized input
	    // is the two bytes of "co", entry 17 passes both checks and the method returns true.
	    if (compare)
	    {
	        return true;
	    }
	}

	// Reached only after every entry failed the length or byte check. An input whose normalized
	// form encodes to zero bytes also ends here.
	return false;
        }
        finally
        {
	// The iterator is released on every exit, including the early true return from inside the
	// loop.
	if (TypeConverter.isIteratorOf(enumerator, com.belvovio.metadata.internal.arrays.Disposable.class))
	{
	    ((com.belvovio.metadata.internal.arrays.Disposable) enumerator).dispose();
	}
        }
    }

    /**
     * Uses the same decode, normalize and encode step and the same scan as hasCode, but returns
     * the key of the matching entry instead of true. No key is 0, so a non-zero result here
     * corresponds to a match in hasCode, and the two loops have to be changed together.
     */
    final int codeOf(byte[] handle)
    {
        String data = com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getString(handle);
        // Example: an input whose normalized text is "ar" re-encodes to the two bytes stored under
        // key 8, so 8 is returned.
        byte[] matches = com.belvovio.metadata.internal.encoding.CodePageEncoding.getUtf8Instance().getBytes(com.belvovio.metadata.internal.arrays.StringHelper.normalize(data));
        Iterator<KeyValuePair<Integer, byte[]>> enumerator = this.codeTable.iterator();
        try
        {
	while (enumerator.hasNext())
	{
	    com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair<Integer, byte[]> item = enumerator.next();
	    if (matches.length != item.getValue().length)
	    {
	        continue;
	    }

	    boolean compare = true;
	    for (int index = 0; index < matches.length; index++)
	    {
	        if ((matches[index] & 0xff) != (item.getValue()[index] & 0xff))
	        {
	            compare = false;
	            break;
	        }
	    }

	    if (compare)
	    {
	        // The Integer key is unboxed into the int result, and the first matching entry met
	        // during iteration wins.
	        return item.getKey();
	    }
	}

	// 0 lies outside the key range 1..91, so callers can read it as "no code". It is also what any
	// input that does not normalize to exactly two bytes gets.
	return 0;
        }
        finally
        {
	// Disposal happens after the key or 0 has been chosen, on every exit path.
	if (TypeConverter.isIteratorOf(enumerator, com.belvovio.metadata.internal.arrays.Disposable.class))
	{
	    ((com.belvovio.metadata.internal.arrays.Disposable) enumerator).dispose();
	}
        }
    }

    /**
     * Passes counter, syntaxTree and buffer straight to the CodeToken constructor. No check ties
     * buffer to the table's keys, so any int, including 0, is passed on unchanged.
     */
    final Token newHandler(long counter, byte[] syntaxTree, int buffer)
    {
        return new CodeToken(counter, syntaxTree, buffer);
    }

}
