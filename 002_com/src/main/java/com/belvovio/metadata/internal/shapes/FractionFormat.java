/*
 * Formats a number as a fraction under a fraction pattern such as "# ?/?" or "?/8", with or
 * without a whole-number part in front. The constructor first scans the pattern to find where the
 * numerator starts and where '/' sits. It then splits the pattern into sub-formats for the whole
 * part, the numerator and the denominator, plus a whole-only pattern padded with spaces and '_'
 * pairs standing in for the fraction. It also decides between a literal denominator and a searched
 * one whose size is bounded by the count of denominator placeholders. format() splits the value,
 * fixes or searches the denominator, reduces a searched fraction by its GCD and joins the
 * sub-results around '/', while round() applies the same denominator choice.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.cells.core.formats.common.text.CharArrayUtil;
import com.belvovio.metadata.internal.cells.core.formats.system.text.StringBuilderUtil;

/**
 * All fields are set by the constructor; format() and round() only read them.
 */
class FractionFormat extends NumberFormat2 {
    /**
     * Formats the whole number in front of the fraction; null when the pattern has no whole part,
     * in which case format() prints an improper fraction such as 5/2 for 2.5 under "?/2".
     */
    private NumberFormat2 integerFormat;
    /**
     * Whole-only pattern used by formatWhole when the fraction is zero or rounds to 0 or to a full
     * unit; either integerFormat itself or a copy padded for the numerator and denominator
     * characters.
     */
    private NumberFormat2 wholeFormat;
    private NumberFormat2 numeratorFormat;
    private FormatPart denominatorFormat;
    /**
     * Positive when the pattern gives a literal denominator, such as 8 in "# ?/8"; otherwise the
     * negated count of denominator placeholders, so "?/??" stores -2.
     */
    private int fixedDenominator;
    /**
     * Exclusive upper bound on the denominators findDenominator tries, 10 to the power of the
     * placeholder count; left at 0 for a literal denominator, where findDenominator is not called.
     */
    private int precisionLimit;
    /**
     * Ten to the minus placeholder count, 0.01 for "?/??"; a remainder at or below it is treated
     * as zero with denominator 1.
     */
    private double minimumValue;

    /**
     * Builds the sub-formats from fmt, or from the parser's name when fmt is null. Several scans
     * write '0' back into morg, so later scans and substrings see the rewritten pattern.
     */
    FractionFormat(FormatTokenParser LiteralParser, String fmt) {
        super(LiteralParser);
        if (fmt == null) {
            fmt = LiteralParser.getName();
        }
        char[] morg = fmt.toCharArray();
        StringBuilder cacheLiteral = new StringBuilder(morg.length);
        // The stripped text replaces the pattern only when stripModifiers returns true and leaves
        // something; cacheLiteral is then cleared for reuse as the literal buffer.
        if (stripModifiers(morg, 0, morg.length, cacheLiteral) && cacheLiteral.length() > 0) {
            morg = CharArrayUtil.toCharArray(cacheLiteral);
            cacheLiteral.setLength(0);
        }
        int vt = 0;
        int slen = morg.length;
        // valbet becomes one past the whole-number digit group, or stays 0 when there is none;
        // decind becomes the index of '/', and endind is one past the latest placeholder.
        int valbet = 0;
        int decind = -1;
        int endind = -1;
        // hasQ marks a '?' in the numerator when there is a whole part; denomHasQ later forces a
        // separate padded whole-only pattern.
        int hasQ = 0;
        int denomHasQ = 0;
        // First pass: locate where the numerator starts and where the '/' separator is.
        while (vt < slen) {
            switch (morg[vt]) {
                case '#':
                case '0': {
                    // A placeholder after a gap starts a new group, so the previous group closes
                    // the whole part: in "# #/#" valbet becomes 1.
                    if (endind > 0 && endind < vt) {
                        valbet = endind;
                        hasQ = 0;
                    }
                    endind = ++vt;
                    continue;
                }
                case '/': {
                    decind = vt;
                    // Without a whole part nothing after '/' matters to this pass, so the scan
                    // stops; for "#/#" valbet stays 0.
                    if (valbet < 1) {
                        hasQ = 0;
                        vt = slen;
                        continue;
                    }
                    // With a whole part and a '?' in the numerator, the denominator is not
                    // examined and denomHasQ is set directly.
                    if (hasQ != 0) {
                        denomHasQ = 1;
                        vt = slen;
                        continue;
                    }
                    ++vt;
                    endind = -1;
                    // allQ is cleared by a '#' or '0' seen before the denominator's first '?', so
                    // hasQ is set below only when a '?' leads the denominator's placeholders.
                    int allQ = 1;
                    while (vt < slen) {
                        switch (morg[vt]) {
                            case '#':
                            case '0': {
                                endind = ++vt;
                                if (denomHasQ == 0) {
                                    allQ = 0;
                                }
                                continue;
                            }
                            case '?': {
                                denomHasQ = 1;
                                endind = ++vt;
                                continue;
                            }
                            default: {
                                // After the denominator placeholders, digits 1 to 9 extend the
                                // group and any other character ends the scan; before them, text
                                // is stepped over as a token.
                                if (endind > -1) {
                                    if (morg[vt] > '0' && morg[vt] <= '9') {
                                        endind = ++vt;
                                        continue;
                                    }
                                    vt = slen;
                                    continue;
                                }
                                vt = skipToken(morg, vt, slen);
                                continue;
                            }
                        }
                    }
                    if (denomHasQ != 0 && allQ != 0) {
                        hasQ = 1;
                    }
                    continue;
                }
                // A '?' after a gap closes the whole part just as '#' and '0' do.
                case '?': {
                    if (endind > 0 && endind < vt) {
                        valbet = endind;
                    }
                    hasQ = 1;
                    endind = ++vt;
                    continue;
                }
                default: {
                    vt = skipToken(morg, vt, slen);
                    continue;
                }
            }
        }
        // Starts as the whole part's uniformity and is cleared whenever literals, '_' pairs or '*'
        // and '_' tokens go into nfmtIntBld; spaces added for '?' leave it alone.
        boolean wholeOptDigits = true;
        boolean zeroDigits = false;
        StringBuilder nfmtIntBld = new StringBuilder(morg.length);
        // Length of nfmtIntBld after the whole part, so later growth beyond it shows that padding
        // was appended.
        int needPair = 0;
        int wholeStart = valbet;
        vt = 0;
        // Integer part in front of the numerator.
        if (wholeStart > 0) {
            int whl = wholeStart;
            // uniform stays true only for one run of '#' and '0' with no '?', '*' or '_'; mmB is
            // one past the previous placeholder and detects a gap between placeholders.
            boolean uniform = true;
            int mmB = -1;
            int numEnd = 0;
            while (vt < whl) {
                switch (morg[vt]) {
                    // '*' and '_' take the following character with them, so the pair is skipped
                    // as a unit.
                    case '*': 
                    case '_': {
                        uniform = false;
                        if (++vt < slen) {
                            ++vt;
                        }
                        continue;
                    }
                    case '?': {
                        uniform = false;
                        mmB = vt + 1;
                        break;
                    }
                    case '0': {
                        zeroDigits = true;
                        if (mmB > -1 && mmB < vt) {
                            uniform = false;
                        }
                        mmB = vt + 1;
                        break;
                    }
                    case '#': {
                        if (mmB > -1 && mmB < vt) {
                            uniform = false;
                        }
                        // Once a '0' has been seen, later '#' become '0' in morg, so "0#" acts as
                        // "00".
                        if (zeroDigits) {
                            morg[vt] = 48;
                        }
                        mmB = vt + 1;
                        break;
                    }
                    // Bracket sections go through parseBracket into cacheLiteral; numEnd marks how
                    // far raw text has been copied.
                    case '[': {
                        if (numEnd < vt) {
                            cacheLiteral.append(morg, numEnd, vt - numEnd);
                        }
                        vt = literalParser.parseBracket(morg, vt, slen, cacheLiteral, false);
                        numEnd = vt;
                        continue;
                    }
                    default: {
                        // A negative return encodes the next index as -vt-1 and means the text up
                        // to it is already in cacheLiteral, so numEnd moves with it.
                        vt = this.appendLiteral(morg, vt, slen, numEnd, cacheLiteral);
                        if (vt < 0) {
                            vt = -vt - 1;
                            numEnd = vt;
                        }
                        continue;
                    }
                }
                ++vt;
            }
            // When literals were rewritten, the pattern is cacheLiteral plus the raw tail up to
            // whl; otherwise the raw prefix is used as is.
            if (numEnd > 0) {
                nfmtIntBld.append(StringBuilderUtil.asString(cacheLiteral));
                cacheLiteral.setLength(0);
                if (numEnd < whl) {
                    nfmtIntBld.append(morg, numEnd, whl - numEnd);
                }
            } else {
                nfmtIntBld.append(morg, 0, whl);
            }
            if (uniform) {
                wholeOptDigits = true;
                this.integerFormat = new DigitPart(literalParser, StringBuilderUtil.asString(nfmtIntBld));
            } else {
                wholeOptDigits = false;
                this.integerFormat = new NumberPattern(literalParser, StringBuilderUtil.asString(nfmtIntBld));
            }
            // With only '#' placeholders the whole-only pattern gets a '0' as its last digit,
            // while integerFormat, built just before, keeps the '#'.
            if (!zeroDigits) {
                nfmtIntBld.setCharAt(whl - 1, '0');
            }
            needPair = nfmtIntBld.length();
        }
        // Numerator part up to the '/' separator.
        boolean uniform_numerator = true;
        // v marks a '0' in the numerator; v2 remembers the last '?' as a positive 1-based position
        // across cacheLiteral and raw text, or the last dropped '#' as a negative encoded insert
        // index.
        boolean v = false;
        int v2 = -1;
        int acumulator = wholeStart;
        while (vt < decind) {
            switch (morg[vt]) {
                case '*': 
                case '_': {
                    uniform_numerator = false;
                    // Numerator characters reach nfmtIntBld only when hasQ is set, padding the
                    // whole-only pattern for the numerator's width.
                    if (hasQ != 0) {
                        wholeOptDigits = false;
                        nfmtIntBld.append(morg[vt]);
                    }
                    if (++vt < slen) {
                        if (hasQ != 0) {
                            nfmtIntBld.append(morg[vt]);
                        }
                        ++vt;
                    }
                    continue;
                }
                case '?': {
                    uniform_numerator = false;
                    if (hasQ != 0) {
                        nfmtIntBld.append(' ');
                    }
                    // Adds the characters already in cacheLiteral to the raw span from acumulator,
                    // so the '?' can be found later in either buffer.
                    v2 = cacheLiteral.length() + vt - acumulator + 1;
                    break;
                }
                case '0': {
                    v = true;
                    if (hasQ != 0) {
                        wholeOptDigits = false;
                        nfmtIntBld.append("_0");
                    }
                    break;
                }
                case '#': {
                    if (v) {
                        morg[vt] = 48;
                        break;
                    }
                    // Without an earlier '0' the '#' is left out of the numerator pattern:
                    // preceding raw text is flushed, acumulator skips it, and v2 = -len-2 keeps
                    // the insert position.
                    if (vt > acumulator) {
                        cacheLiteral.append(morg, acumulator, vt - acumulator);
                    }
                    acumulator = ++vt;
                    v2 = -(cacheLiteral.length()) - 2;
                    continue;
                }
                case '[': {
                    if (acumulator < vt) {
                        cacheLiteral.append(morg, acumulator, vt - acumulator);
                    }
                    vt = literalParser.parseBracket(morg, vt, slen, cacheLiteral, false);
                    acumulator = vt;
                    continue;
                }
                default: {
                    if (hasQ != 0) {
                        wholeOptDigits = false;
                        appendEscapedLiteral(morg, vt, slen, nfmtIntBld);
                    }
                    vt = this.appendLiteral(morg, vt, slen, acumulator, cacheLiteral);
                    if (vt < 0) {
                        vt = -vt - 1;
                        acumulator = vt;
                    }
                    continue;
                }
            }
            ++vt;
        }
        // A numerator without '0' gets one forced: the last '?' is rewritten in place, or a '0'
        // goes where the last '#' was dropped. For "##/##" both '#' are dropped and the numerator
        // pattern becomes "0".
        if (!v) {
            if (v2 > 0) {
                // Positions past cacheLiteral's end fall in the raw text that starts at
                // acumulator.
                if (cacheLiteral.length() < v2) {
                    morg[acumulator + v2 - cacheLiteral.length() - 1] = 48;
                } else {
                    cacheLiteral.setCharAt(v2 - 1, '0');
                }
            } else if (v2 < -1) {
                cacheLiteral.insert(-v2 - 2, '0');
            }
        }
        String nfmtNumer;
        // If text went through cacheLiteral, the pattern is that buffer plus the raw rest before
        // '/'; otherwise the raw slice from wholeStart, which keeps any separating space.
        if (acumulator > wholeStart) {
            if (acumulator < decind) {
                cacheLiteral.append(morg, acumulator, decind - acumulator);
            }
            nfmtNumer = StringBuilderUtil.asString(cacheLiteral);
            cacheLiteral.setLength(0);
        } else {
            nfmtNumer = new String(morg, wholeStart, decind - wholeStart);
        }
        if (uniform_numerator) {
            numeratorFormat = new DigitPart(literalParser, nfmtNumer);
        } else {
            numeratorFormat = new NumberPattern(literalParser, nfmtNumer);
        }
        // The '/' is mirrored in the padding as a '_' pair.
        if (hasQ != 0) {
            nfmtIntBld.append("_/");
        }
        // Denominator part after the '/' separator.
        boolean uniform_denominator = true;
        v = false;
        cacheLiteral.setLength(0);
        endind = -1;
        this.fixedDenominator = 0;
        // remLen counts denominator placeholders, numLen is the denominator's start index and
        // literalEnd marks raw text already copied into cacheLiteral.
        int remLen = 0;
        vt = ++decind;
        int numLen = vt;
        int literalEnd = vt;
        while (vt < slen) {
            switch (morg[vt]) {
                case '#': {
                    // A placeholder after a gap in the denominator becomes the escaped literal \0
                    // instead of another digit.
                    if (endind > -1 && endind < vt) {
                        if (literalEnd < vt) {
                            cacheLiteral.append(morg, literalEnd, vt - literalEnd);
                        }
                        cacheLiteral.append("\\0");
                        literalEnd = vt + 1;
                        break;
                    }
                    if (v) {
                        morg[vt] = 48;
                    }
                    ++remLen;
                    endind = vt + 1;
                    break;
                }
                // After '/', '*' and '_' pairs always go into the padding, not only when hasQ is
                // set.
                case '*':
                case '_': {
                    uniform_denominator = false;
                    wholeOptDigits = false;
                    nfmtIntBld.append(morg[vt]);
                    if (++vt < slen) {
                        nfmtIntBld.append(morg[vt]);
                        ++vt;
                    }
                    continue;
                }
                case '0': {
                    if (endind > -1 && endind < vt) {
                        if (literalEnd < vt) {
                            cacheLiteral.append(morg, literalEnd, vt - literalEnd);
                        }
                        cacheLiteral.append("\\0");
                        literalEnd = vt + 1;
                    } else {
                        v = true;
                        ++remLen;
                        // A '0' right after literal digits scales the fixed denominator: "?/10"
                        // gives 1, then 10.
                        if (this.fixedDenominator > 0) {
                            this.fixedDenominator *= 10;
                        }
                        endind = vt + 1;
                    }
                    wholeOptDigits = false;
                    nfmtIntBld.append("_0");
                    break;
                }
                // '?' counts as a placeholder but becomes a space in the padding and makes the
                // denominator non-uniform.
                case '?': {
                    if (endind > -1 && endind < vt) {
                        if (literalEnd < vt) {
                            cacheLiteral.append(morg, literalEnd, vt - literalEnd);
                        }
                        cacheLiteral.append("\\0");
                        literalEnd = vt + 1;
                        break;
                    }
                    ++remLen;
                    uniform_denominator = false;
                    nfmtIntBld.append(' ');
                    endind = vt + 1;
                    break;
                }
                case '[': {
                    if (literalEnd < vt) {
                        cacheLiteral.append(morg, literalEnd, vt - literalEnd);
                    }
                    vt = literalParser.parseBracket(morg, vt, slen, cacheLiteral, false);
                    literalEnd = vt;
                    continue;
                }
                default: {
                    // Only a digit 1 to 9 that starts the denominator or directly follows its
                    // previous digit joins the fixed denominator; anything else is literal text.
                    if (((endind >= 0) && (endind != vt)) || (morg[vt] <= '0') || (morg[vt] > '9')) {
                        vt = this.appendLiteral(morg, vt, slen, literalEnd, cacheLiteral);
                        if (vt < 0) {
                            vt = -vt - 1;
                            literalEnd = vt;
                        }
                        continue;
                    }
                    // Literal digits give a fixed denominator.
                    if (this.fixedDenominator <= 0) {
                        // Digits accumulate in decimal: "16" gives 1, then 16.
                        this.fixedDenominator = morg[vt] - 48;
                    } else {
                        this.fixedDenominator = this.fixedDenominator * 10 + morg[vt] - 48;
                    }
                    endind = vt + 1;
                    break;
                }
            }
            ++vt;
        }
        // Text after the last denominator digit is copied raw into the padding.
        if (endind > -1 && endind < slen) {
            nfmtIntBld.append(morg, endind, slen - endind);
        }
        String nfmtDenom;
        if (literalEnd > numLen) {
            if (literalEnd < slen) {
                cacheLiteral.append(morg, literalEnd, slen - literalEnd);
            }
            nfmtDenom = StringBuilderUtil.asString(cacheLiteral);
            cacheLiteral.setLength(0);
        } else {
            nfmtDenom = new String(morg, numLen, slen - numLen);
        }
        // A literal denominator always uses FractionDigitsFormat; a searched one uses DigitPart
        // only when no '?', '*' or '_' appeared.
        if (this.fixedDenominator == 0) {
            if (uniform_denominator) {
                this.denominatorFormat = new DigitPart(literalParser, nfmtDenom);
            } else {
                this.denominatorFormat = new PlainFormat(literalParser, nfmtDenom);
            }
            cacheLiteral.setLength(0);
        } else {
            this.denominatorFormat = new FractionDigitsFormat(literalParser, nfmtDenom);
        }
        // A negative value stores the number of denominator digits.
        if (this.fixedDenominator == 0) {
            this.fixedDenominator = -remLen;
        }
        // With no placeholders remLen is 0, fixedDenominator stays 0 and both bounds stay 0, so
        // findDenominator would return 2.
        if (this.fixedDenominator < 0) {
            this.precisionLimit = (int) Math.pow(10.0, -this.fixedDenominator);
            this.minimumValue = Math.pow(10.0, this.fixedDenominator);
        }
        // A separate padded pattern is built when denomHasQ is set or padding followed the whole
        // part; a plain whole part reuses integerFormat, and without one wholeFormat stays null.
        if (denomHasQ != 0 || needPair > 0 && nfmtIntBld.length() > needPair) {
            if (wholeOptDigits) {
                this.wholeFormat = new DigitPart(literalParser, StringBuilderUtil.asString(nfmtIntBld));
            } else {
                this.wholeFormat = new NumberPattern(literalParser, StringBuilderUtil.asString(nfmtIntBld));
            }
        } else if (needPair > 0) {
            this.wholeFormat = this.integerFormat;
        }
    }

    /**
     * Appends a '_' pair for each character of the literal at vt: each character inside a quoted
     * string up to the closing quote or the end, a backslash with its escaped character, or a
     * single character. Only nfmtIntBld changes; the caller advances through appendLiteral.
     */
    private void appendEscapedLiteral(char[] morg, int vt, int slen, StringBuilder nfmtIntBld) {
        switch (morg[vt]) {
            case '\"': {
                for (int n = vt + 1; n < slen; ++n) {
                    if (morg[n] == '\"') {
                        return;
                    }
                    nfmtIntBld.append('_');
                    nfmtIntBld.append(morg[n]);
                }
                return;
            }
            case '\\': {
                nfmtIntBld.append('_');
                if (++vt < slen) {
                    nfmtIntBld.append(morg[vt]);
                    ++vt;
                }
                break;
            }
            default: {
                nfmtIntBld.append('_');
                nfmtIntBld.append(morg[vt]);
                ++vt;
                break;
            }
        }
    }

    @Override
    protected double round(double v) {
        // Values that DoubleChecks.isInvalid rejects round to 0.
        if (DoubleChecks.isInvalid(v)) {
            return 0.0;
        }
        // Rounding works on the magnitude and restores the sign, so halves round away from zero.
        boolean isNeg = v < 0.0;
        if (isNeg) {
            v = -v;
        }
        // A searched denominator comes from the fractional part alone, as in format().
        int denom = this.fixedDenominator > 0 ? this.fixedDenominator : this.findDenominator(v - Math.floor(v));
        // Rounds to the nearest multiple of 1/denom: 2.3 with denominator 8 gives floor(18.9)/8 =
        // 2.25.
        double roundVal = Math.floor(v * (double) denom + 0.5) / (double) denom;
        return isNeg ? -roundVal : roundVal;
    }

    @Override
    void format(FormatContext ctx, double v, FormatResult result) {
        StringBuilder dst = new StringBuilder();
        // The sign is added once, before the whole part or on the numerator.
        boolean isNeg = v < 0.0;
        if (isNeg) {
            v = -v;
        }
        double decval = Math.floor(v);
        // With a whole part v keeps only the fraction; an exact integer goes straight to the
        // whole-only pattern.
        if (this.integerFormat != null) {
            v -= decval;
            if (v == 0.0) {
                this.formatWhole(ctx, isNeg ? -decval : decval, result, dst);
                return;
            }
        }
        double nuval;
        int denom;
        if (this.fixedDenominator > 0) {
            nuval = v * (double) this.fixedDenominator;
            // Without a whole part v is the full value, so with denominator 8 the overflow value
            // appears from about 4096 upward.
            if (nuval >= 32767.5) {
                result.setValue(ctx.getOverflowValue());
                return;
            }
            if (this.integerFormat != null) {
                // A numerator rounding to 0 or to the full denominator shows only the whole part,
                // carried up by one in the second case: 2.97 with denominator 8 gives 7.76,
                // rounded to 8, and prints 3.
                int numer = (int) (nuval + 0.5);
                if (numer == 0) {
                    this.formatWhole(ctx, isNeg ? -decval : decval, result, dst);
                    return;
                }
                if (numer == this.fixedDenominator) {
                    this.formatWhole(ctx, isNeg ? -decval - 1.0 : decval + 1.0, result, dst);
                    return;
                }
            }
            // A literal denominator is never reduced, so 0.5 under "?/4" prints 2/4.
            denom = this.fixedDenominator;
        } else {
            if (v <= this.minimumValue) {
                nuval = 0.0;
                denom = 1;
            } else {
                // Without a whole part the search uses only v - decval while nuval uses the full
                // v, giving an improper fraction.
                denom = this.findDenominator(this.integerFormat != null ? v : v - decval);
                nuval = v * (double) denom;
            }
            int seqLen = (int) (nuval + 0.5);
            // A remainder rounding to 0 shows just the whole part, or without one a denominator of
            // 1.
            if (seqLen == 0) {
                if (this.integerFormat != null) {
                    this.formatWhole(ctx, isNeg ? -decval : decval, result, dst);
                    return;
                }
                denom = 1;
            } else if (seqLen == denom) {
                if (this.integerFormat != null) {
                    this.formatWhole(ctx, isNeg ? -decval - 1.0 : decval + 1.0, result, dst);
                    return;
                }
                nuval = 1.0;
                denom = 1;
            } else {
                // findDenominator keeps the largest of tied denominators, so 0.5 under "?/?" first
                // gets 4/8 and is reduced here to 1/2.
                int gcd = GcdUtil.gcd(denom, seqLen);
                if (gcd > 1) {
                    denom /= gcd;
                    nuval /= (double) gcd;
                }
            }
        }
        if (this.integerFormat != null) {
            if (isNeg) {
                dst.append('-');
            }
            // The whole part is formatted from its magnitude after a leading '-'; isNeg is then
            // cleared so the numerator prints unsigned.
            FormatResult rsl = this.integerFormat.formatValue(ctx, 14, decval);
            // dst's current length is the offset at which this piece starts in the joined text.
            mergeResult(result, rsl, dst.length());
            if (!rsl.isEmpty()) {
                dst.append(rsl.getText());
            }
            isNeg = false;
        }
        // Without a whole part the sign travels on the numerator value.
        FormatResult rsl = this.numeratorFormat.formatValue(ctx, 14, isNeg ? -nuval : nuval);
        mergeResult(result, rsl, dst.length());
        if (!rsl.isEmpty()) {
            dst.append(rsl.getText());
        }
        dst.append('/');
        // The '/' is written whether or not a denominator format exists.
        if (this.denominatorFormat != null) {
            FormatResult denomRsl = this.denominatorFormat.formatValue(ctx, 9, denom);
            mergeResult(result, denomRsl, dst.length());
            if (!denomRsl.isEmpty()) {
                dst.append(denomRsl.getText());
            }
        }
        result.setFormatted(4, CharArrayUtil.toCharArray(dst));
    }

    /**
     * Writes only the whole number through wholeFormat after whatever dst holds; callers pass it
     * signed and, when the fraction rounded up, moved one further from zero.
     */
    private void formatWhole(FormatContext ctx, double decval, FormatResult result, StringBuilder dst) {
        FormatResult rsl = this.wholeFormat.formatValue(ctx, 14, decval);
        mergeResult(result, rsl, dst.length());
        if (!rsl.isEmpty()) {
            dst.append(rsl.getText());
        }
        result.setFormatted(4, CharArrayUtil.toCharArray(dst));
    }

    // Picks the denominator below precisionLimit that best approximates the fraction.
    private int findDenominator(double decval) {
        // minval holds the smallest distance so far from decval * z to a whole number, and <= lets
        // a later z win ties; with precisionLimit at 2 or less the loop is skipped and 2 is
        // returned. Example: 0.333 with limit 10 gives distance 0.001 at z = 3, the smallest, so 3
        // is chosen.
        double minval = 1.0;
        int denom = 2;
        for (int z = 2; z < this.precisionLimit; ++z) {
            double d = decval * (double) z;
            d -= Math.floor(d);
            if (d < 0.5) {
                if (d <= minval) {
                    denom = z;
                    minval = d;
                }
            } else if ((d = 1.0 - d) <= minval) {
                denom = z;
                minval = d;
            }
        }
        return denom;
    }

    @Override
    public int getType() {
        // Same value that format() and formatWhole() pass to setFormatted.
        return 4;
    }

    @Override
    public int getKind() {
        return 5;
    }
}
