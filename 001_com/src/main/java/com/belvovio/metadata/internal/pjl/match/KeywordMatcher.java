/*
 * Recognises keyword names in a byte stream and maps each one to a fixed integer key. The
 * constructor fills a table of keys and the UTF-8 bytes of their names. match hands the cursor and
 * output array to a RuleVisitor taken from the cursor. The package-level helpers work on that
 * table: matchPrefix tests whether some keyword begins with the bytes gathered so far, keyOf turns
 * a complete name into its key, and createToken wraps the result in a ParamToken. The table is
 * filled once in the constructor and only read afterwards.
 */
package com.belvovio.metadata.internal.pjl.match;

import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.input.InputCursor;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.Token;
import com.belvovio.metadata.internal.c.a.cd.internal.tokens.TokenRule;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

class KeywordMatcher extends TokenRule
{
    /**
     * Maps each key to the encoded bytes of its keyword name. Both lookups scan every entry in
     * order and compare bytes directly, so the key is never used for hashing here. No entry uses
     * key 0, which lets keyOf return 0 to mean "not found".
     */
    private final Dictionary<Integer, byte[]> keywords = new Dictionary<Integer, byte[]>();

    /**
     * Every name is plain ASCII, so its UTF-8 form has one byte per character. For example,
     * "COPIES" becomes 6 bytes. That is why the byte lengths compared in the lookups equal the
     * character counts.
     */
    public KeywordMatcher()
    {
        keywords.addItem(1, CodePageEncoding.getUtf8Instance().getBytes("PTSIZE"));
        keywords.addItem(2, CodePageEncoding.getUtf8Instance().getBytes("LANGUAGE"));
        keywords.addItem(12, CodePageEncoding.getUtf8Instance().getBytes("CLEARABLE-WARNINGS"));
        keywords.addItem(14, CodePageEncoding.getUtf8Instance().getBytes("CONTEXT-SWITCH"));
        keywords.addItem(60, CodePageEncoding.getUtf8Instance().getBytes("PAGELENGTH-ACCURACY"));
        keywords.addItem(81, CodePageEncoding.getUtf8Instance().getBytes("RESOURCE-SAVESIZE"));
        keywords.addItem(94, CodePageEncoding.getUtf8Instance().getBytes("CARRIAGE-RETURN"));
        keywords.addItem(95, CodePageEncoding.getUtf8Instance().getBytes("CHARACTER-SET"));
        keywords.addItem(100, CodePageEncoding.getUtf8Instance().getBytes("OFFSET"));
        keywords.addItem(99, CodePageEncoding.getUtf8Instance().getBytes("VOLUME"));
        keywords.addItem(98, CodePageEncoding.getUtf8Instance().getBytes("FONT"));
        keywords.addItem(97, CodePageEncoding.getUtf8Instance().getBytes("ANKCONDENSE"));
        keywords.addItem(96, CodePageEncoding.getUtf8Instance().getBytes("TOPMARGIN"));
        keywords.addItem(93, CodePageEncoding.getUtf8Instance().getBytes("PRTPSERRS"));
        keywords.addItem(92, CodePageEncoding.getUtf8Instance().getBytes("JAMRECOVERY"));
        keywords.addItem(91, CodePageEncoding.getUtf8Instance().getBytes("ADOBEMBT"));
        keywords.addItem(90, CodePageEncoding.getUtf8Instance().getBytes("SYMSET"));
        keywords.addItem(89, CodePageEncoding.getUtf8Instance().getBytes("PITCH"));
        keywords.addItem(88, CodePageEncoding.getUtf8Instance().getBytes("LINETERMINATION"));
        keywords.addItem(87, CodePageEncoding.getUtf8Instance().getBytes("FONTSOURCE"));
        keywords.addItem(86, CodePageEncoding.getUtf8Instance().getBytes("FONTNUMBER"));
        keywords.addItem(85, CodePageEncoding.getUtf8Instance().getBytes("WIDEA4"));
        keywords.addItem(84, CodePageEncoding.getUtf8Instance().getBytes("TIMEOUT"));
        keywords.addItem(83, CodePageEncoding.getUtf8Instance().getBytes("USERNAME"));
        keywords.addItem(82, CodePageEncoding.getUtf8Instance().getBytes("RET"));
        keywords.addItem(80, CodePageEncoding.getUtf8Instance().getBytes("RESOURCESAVE"));
        keywords.addItem(79, CodePageEncoding.getUtf8Instance().getBytes("RESOLUTION"));
        keywords.addItem(78, CodePageEncoding.getUtf8Instance().getBytes("REPRINT"));
        keywords.addItem(77, CodePageEncoding.getUtf8Instance().getBytes("RENDERMODE"));
        keywords.addItem(76, CodePageEncoding.getUtf8Instance().getBytes("REFILLTYPE"));
        keywords.addItem(75, CodePageEncoding.getUtf8Instance().getBytes("REFILLTHRESHOLD"));
        keywords.addItem(74, CodePageEncoding.getUtf8Instance().getBytes("REFILLDURATION"));
        keywords.addItem(73, CodePageEncoding.getUtf8Instance().getBytes("QTY"));
        keywords.addItem(72, CodePageEncoding.getUtf8Instance().getBytes("PRINTQUALITY"));
        keywords.addItem(71, CodePageEncoding.getUtf8Instance().getBytes("PRINTAREA"));
        keywords.addItem(70, CodePageEncoding.getUtf8Instance().getBytes("POWERSAVETIME"));
        keywords.addItem(69, CodePageEncoding.getUtf8Instance().getBytes("POWERSAVE"));
        keywords.addItem(68, CodePageEncoding.getUtf8Instance().getBytes("PLANESINUSE"));
        keywords.addItem(67, CodePageEncoding.getUtf8Instance().getBytes("PERSONALITY"));
        keywords.addItem(66, CodePageEncoding.getUtf8Instance().getBytes("PARALLEL"));
        keywords.addItem(65, CodePageEncoding.getUtf8Instance().getBytes("PAPERWIDTH"));
        keywords.addItem(64, CodePageEncoding.getUtf8Instance().getBytes("PAPERLENGTH"));
        keywords.addItem(63, CodePageEncoding.getUtf8Instance().getBytes("PAPER"));
        keywords.addItem(62, CodePageEncoding.getUtf8Instance().getBytes("PALETTESOURCE"));
        keywords.addItem(61, CodePageEncoding.getUtf8Instance().getBytes("PAGEPROTECT"));
        keywords.addItem(59, CodePageEncoding.getUtf8Instance().getBytes("OUTTONER"));
        keywords.addItem(58, CodePageEncoding.getUtf8Instance().getBytes("OUTLINEPOINTSIZE"));
        keywords.addItem(57, CodePageEncoding.getUtf8Instance().getBytes("OUTBINPROCESS"));
        keywords.addItem(56, CodePageEncoding.getUtf8Instance().getBytes("OUTBIN"));
        keywords.addItem(55, CodePageEncoding.getUtf8Instance().getBytes("ORIENTATION"));
        keywords.addItem(54, CodePageEncoding.getUtf8Instance().getBytes("MPTRAY"));
        keywords.addItem(53, CodePageEncoding.getUtf8Instance().getBytes("MIRROR"));
        keywords.addItem(52, CodePageEncoding.getUtf8Instance().getBytes("MEDIATYPE"));
        keywords.addItem(51, CodePageEncoding.getUtf8Instance().getBytes("MEDIASOURCE"));
        keywords.addItem(50, CodePageEncoding.getUtf8Instance().getBytes("MARGINS"));
        keywords.addItem(48, CodePageEncoding.getUtf8Instance().getBytes("LOWTONER"));
        // "LANG" is a complete keyword and also a prefix of "LANGUAGE" (key 2). matchPrefix on
        // "LANG" therefore returns true with isFull set, while keyOf gives 47 for "LANG" and 2 for
        // "LANGUAGE".
        keywords.addItem(47, CodePageEncoding.getUtf8Instance().getBytes("LANG"));
        keywords.addItem(46, CodePageEncoding.getUtf8Instance().getBytes("JOBOFFSET"));
        keywords.addItem(45, CodePageEncoding.getUtf8Instance().getBytes("JOBNAME"));
        keywords.addItem(44, CodePageEncoding.getUtf8Instance().getBytes("JOBIDVALUE"));
        keywords.addItem(43, CodePageEncoding.getUtf8Instance().getBytes("JOBID"));
        keywords.addItem(42, CodePageEncoding.getUtf8Instance().getBytes("JOBATTR"));
        keywords.addItem(41, CodePageEncoding.getUtf8Instance().getBytes("IOSIZE"));
        keywords.addItem(40, CodePageEncoding.getUtf8Instance().getBytes("IOBUFFER"));
        keywords.addItem(39, CodePageEncoding.getUtf8Instance().getBytes("INTRAY8SIZE"));
        keywords.addItem(38, CodePageEncoding.getUtf8Instance().getBytes("INTRAY7SIZE"));
        keywords.addItem(37, CodePageEncoding.getUtf8Instance().getBytes("INTRAY6SIZE"));
        keywords.addItem(36, CodePageEncoding.getUtf8Instance().getBytes("INTRAY5SIZE"));
        keywords.addItem(35, CodePageEncoding.getUtf8Instance().getBytes("INTRAY4SIZE"));
        keywords.addItem(34, CodePageEncoding.getUtf8Instance().getBytes("INTRAY3SIZE"));
        keywords.addItem(33, CodePageEncoding.getUtf8Instance().getBytes("INTRAY2SIZE"));
        keywords.addItem(32, CodePageEncoding.getUtf8Instance().getBytes("INTRAY1SIZE"));
        keywords.addItem(31, CodePageEncoding.getUtf8Instance().getBytes("INTRAY3"));
        keywords.addItem(30, CodePageEncoding.getUtf8Instance().getBytes("INTRAY2"));
        keywords.addItem(29, CodePageEncoding.getUtf8Instance().getBytes("INTRAY1"));
        keywords.addItem(28, CodePageEncoding.getUtf8Instance().getBytes("IMAGELOCATION"));
        keywords.addItem(27, CodePageEncoding.getUtf8Instance().getBytes("IMAGEADAPT"));
        keywords.addItem(26, CodePageEncoding.getUtf8Instance().getBytes("HOLDTYPE"));
        keywords.addItem(25, CodePageEncoding.getUtf8Instance().getBytes("HOLDKEY"));
        // "HOLD" is also a prefix of "HOLDKEY" and "HOLDTYPE". A scan that is still reading after
        // "HOLD" can therefore get a full match and further partial matches at the same point.
        keywords.addItem(24, CodePageEncoding.getUtf8Instance().getBytes("HOLD"));
        keywords.addItem(23, CodePageEncoding.getUtf8Instance().getBytes("FORMLINES"));
        keywords.addItem(22, CodePageEncoding.getUtf8Instance().getBytes("FINISH"));
        keywords.addItem(21, CodePageEncoding.getUtf8Instance().getBytes("ECONOMODE"));
        keywords.addItem(20, CodePageEncoding.getUtf8Instance().getBytes("DUPLEX"));
        keywords.addItem(19, CodePageEncoding.getUtf8Instance().getBytes("DISKLOCK"));
        keywords.addItem(18, CodePageEncoding.getUtf8Instance().getBytes("DENSITY"));
        keywords.addItem(17, CodePageEncoding.getUtf8Instance().getBytes("CPLOCK"));
        keywords.addItem(16, CodePageEncoding.getUtf8Instance().getBytes("COURIER"));
        keywords.addItem(15, CodePageEncoding.getUtf8Instance().getBytes("COPIES"));
        keywords.addItem(13, CodePageEncoding.getUtf8Instance().getBytes("COMPRESSRASTERSTORAGE"));
        keywords.addItem(11, CodePageEncoding.getUtf8Instance().getBytes("BITSPERPIXEL"));
        keywords.addItem(10, CodePageEncoding.getUtf8Instance().getBytes("BINDING"));
        keywords.addItem(9, CodePageEncoding.getUtf8Instance().getBytes("AUTOSELECT"));
        keywords.addItem(8, CodePageEncoding.getUtf8Instance().getBytes("AUTOCONT"));
        keywords.addItem(7, CodePageEncoding.getUtf8Instance().getBytes("DISPLAY"));
        keywords.addItem(6, CodePageEncoding.getUtf8Instance().getBytes("PASSWORD"));
        keywords.addItem(5, CodePageEncoding.getUtf8Instance().getBytes("END"));
        keywords.addItem(4, CodePageEncoding.getUtf8Instance().getBytes("START"));
        keywords.addItem(3, CodePageEncoding.getUtf8Instance().getBytes("NAME"));
    }

    /// <summary>
    /// Determines whether input matches any rule and writes the tokens.
    /// 
    /// </summary>
    /// <param name="cursor">An input cursor.</param><param name="tokens">A string of tokens for output.</param>
    /// <returns>
    /// true if it can extract a token stream, and false if not.
    /// </returns>
    @Override
    public boolean match(InputCursor cursor, Token[] tokens)
    {
        // The rule does no matching itself. It needs the cursor to also act as a RuleVisitor,
        // which then drives the byte comparison through this matcher's helpers.
        RuleVisitor v = TypeConverter.cast(cursor, RuleVisitor.class);
        // If the cursor cannot act as a visitor, the first output slot is cleared so callers never
        // see a stale token. The rule then reports no match.
        if (v == null)
        {
            tokens[0] = null;
            return false;
        }
        // The visitor receives this matcher and the same output array. Whether a token is written,
        // and what it holds, is decided there.
        if (v.visit(this, tokens))
            return true;
        return false;
    }

    // True if some keyword starts with the given bytes; isFull[0] is set when one equals them exactly.
    final boolean matchPrefix(byte[] expected, boolean[] isFull/*out*/)
    {
        // isFull is reset first, so the caller reads false whenever no keyword matches.
        boolean isFullOut = false;
        isFull[0] = isFullOut;
        boolean matches = false;
        Iterator tempVar = this.keywords.iterator();
        try
        {
            while ((boolean)tempVar.hasNext())
            {
                KeyValuePair kw = (KeyValuePair)tempVar.next();
                // A keyword shorter than the input cannot start with it, so such entries are
                // skipped before any bytes are compared.
                if ((int)expected.length <= (int)((byte[])kw.getValue()).length)
                {
                    boolean matchKey = true;
                    for (int index = 0; index < (int)expected.length; ++index)
                    {
                        // Masking both sides with 0xff compares the bytes as unsigned 0–255
                        // values. The equality result is the same as comparing the raw signed
                        // bytes.
                        if ((expected[index] & 0xff) != (((byte[])kw.getValue())[index] & 0xff))
                        {
                            matchKey = false;
                            break;
                        }
                    }
                    if (matchKey)
                    {
                        // The loop does not stop at the first hit. Once any keyword equals the
                        // input exactly, isFull stays true even if later entries only match as
                        // prefixes. For example, "HOL" gives true with isFull false, "HOLD" gives
                        // true with isFull true, and "HOLX" gives false.
                        if (!isFull[0])
                            isFull[0] = (int)expected.length == (int)((byte[])kw.getValue()).length;
                        // matches means at least one keyword still extends the input. An empty
                        // input array matches every keyword, and isFull stays false because no
                        // keyword is empty.
                        matches = true;
                    }
                }
            }
        }
        finally
        {
            // This runs in finally, so the iterator is disposed when the loop ends normally,
            // returns early or throws. Iterators that are not Disposable are left alone.
            if (TypeConverter.isIteratorOf(tempVar, Disposable.class))
                ((Disposable)tempVar).dispose();
        }
        // A false result tells the caller that no keyword can start with these bytes, so reading
        // further cannot produce a match.
        return matches;
    }

    /**
     * Exact-match lookup from a complete name to its key. For example, "COPIES" gives 15 and
     * "COPY" gives 0.
     */
    final int keyOf(byte[] expected)
    {
        Iterator tempVar = this.keywords.iterator();
        try
        {
            while ((boolean)tempVar.hasNext())
            {
                KeyValuePair kw = (KeyValuePair)tempVar.next();
                // Lengths must be equal, not just ordered as in matchPrefix. This stops a shorter
                // name such as "LANG" from resolving to the key of a longer name that starts with
                // it.
                if ((int)expected.length == (int)((byte[])kw.getValue()).length)
                {
                    boolean matchKey = true;
                    for (int index = 0; index < (int)expected.length; ++index)
                    {
                        if ((expected[index] & 0xff) != (((byte[])kw.getValue())[index] & 0xff))
                        {
                            matchKey = false;
                            break;
                        }
                    }
                    // Returns at the first entry with equal bytes. The finally block still
                    // disposes the iterator on this early return.
                    if (matchKey)
                        return (Integer)kw.getKey();
                }
            }
        }
        finally
        {
            if (TypeConverter.isIteratorOf(tempVar, Disposable.class))
                ((Disposable)tempVar).dispose();
        }
        // 0 is returned when no name has the same length and bytes. Callers can test for it
        // because the table never uses 0 as a key.
        return 0;
    }

    /**
     * Builds the token from the cursor state given by the caller, the raw keyword bytes and the
     * key. The key would normally come from keyOf.
     */
    final Token createToken(long cursorState, byte[] tokenData, int key)
    {
        return (Token)new ParamToken(cursorState, tokenData, key);
    }
}
