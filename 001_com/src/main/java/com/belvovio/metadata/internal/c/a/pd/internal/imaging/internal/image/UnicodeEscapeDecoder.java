/*
 * Decodes raw bytes into text in a chosen code page, replacing undecodable bytes with U+FFFD, then
 * expands two kinds of escape in that text. The first, \U+xxxx, is four hex digits giving one
 * UTF-16 char; the second, \M+nxxxx, is a digit from 1 to 5 plus four hex digits giving two
 * encoded bytes. The code page is the preferred one, else the fallback, else the default, with 0
 * meaning not set; since CodePage.Default is also 0, it is only reached as the last choice.
 * decodeEscapes repeats its passes until one makes no replacement.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.EncodingFallback;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.ReplacementFallback;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;

/**
 * Handles escaped Unicode strings
 */
public final class UnicodeEscapeDecoder {
    public static String decodeBytes(byte[] bytes, int defaultCodePage, int preferredCodePage,
            int escapeCodePage, boolean allowUnescaped) {
        // A fallback of 0 skips the middle choice, so the preferred code page wins and the default
        // applies only when the preferred one is 0.
        return decodeBytesWithCodePage(bytes, defaultCodePage, 0, preferredCodePage, escapeCodePage, allowUnescaped);
    }

    public static String decodeBytesWithCodePage(byte[] bytes, int defaultCodePage, int fallbackCodePage, int preferredCodePage,
            int escapeCodePage, boolean allowUnescaped) {
        int codePage = preferredCodePage;
        if (codePage == 0) {
            codePage = fallbackCodePage;
        }

        if (codePage == 0) {
            codePage = defaultCodePage;
        }

        // The chosen index is turned into a numeric code page first, so a value CodePageUtils does
        // not know throws UnsupportedCodePageException before any byte is decoded.
        return decodeEscapes(
            CodePageEncoding.getEncoding(
                CodePageUtils.getCodePageNumber(codePage),
                new ReplacementFallback("\ufffd"),
                new EncodingFallback("\ufffd")).getString(bytes), escapeCodePage, allowUnescaped);
    }

    /**
     * Picks the code page by the same rule as decodeBytesWithCodePage and returns the encoding,
     * with the same U+FFFD replacements, without decoding anything.
     */
    public static CodePageEncoding createDecoder(int defaultCodePage, int fallbackCodePage, int preferredCodePage, int escapeCodePage) {
        int codePage = preferredCodePage;
        if (codePage == 0) {
            codePage = fallbackCodePage;
        }

        if (codePage == 0) {
            codePage = defaultCodePage;
        }

        return CodePageEncoding.getEncoding(
            CodePageUtils.getCodePageNumber(codePage),
            new ReplacementFallback("\ufffd"),
            new EncodingFallback("\ufffd"));
    }

    public static String decodeEscapes(String text, int codePage, boolean allowUnescaped) {
        boolean changed =false;

        // \U+xxxx escapes: four hex digits giving a character
        {
            int index = 0;
            int copy = 0;
            TextBuilder sb = new TextBuilder();

            do {
                // comparison type 5: ordinal, ignoring case
                index = StringHelper.indexOfFromComparison(text, "U+", index, (short) 5);
                int length = 0;
                // Stops and copies the rest verbatim when no U+ is left, or when this one lacks a
                // backslash and unescaped forms are not allowed; in the second case nothing after
                // it is expanded in this pass.
                if (index < 0 || (index <= 0 || text.charAt(index - 1) != '\\') && !allowUnescaped) {
                    sb.append(StringHelper.substringFrom(text, copy));
                    break;
                }

                // With a backslash the escape starts one char earlier and is 7 chars long instead
                // of 6; length records that extra char.
                if (index > 0 && text.charAt(index - 1) == '\\') {
                    length++;
                    index--;
                }

                // Too few chars remain for four hex digits, so the tail is kept as it is.
                if (text.length() < index + 6 + length) {
                    sb.append(StringHelper.substringFrom(text, copy));
                    break;
                }

                sb.append(StringHelper.substring(text, copy, index - copy));
                // Example: in a\U+0041b the U+ sits at 2, so index becomes 1 and the digits are
                // 0041. A is appended after a, copy moves to 8, and the final copy adds b, giving
                // aAb.
                String s = StringHelper.substring(text, index + 2 + length, 4);
                int[] x16out = {0};
                boolean success = CharParser.tryParseHex(s, 515, CultureInfo.invariantCulture(), x16out);
                int value = x16out[0];
                if (success) {
                    sb.append(CharUtils.charToString((char)value));
                    changed = true;
                    copy = index + 6 + length;
                } else {
                    // On bad digits the escape text stays in place: copy points at its start, so
                    // the next copy or the final tail keeps it.
                    copy = index;
                }

                // The search resumes just past U+ and any backslash, so a failed escape is not
                // found again.
                index += 2 + length;
            } while (index >= 0);

            text = sb.toString();
        }

        // \M+nxxxx escapes: a code page digit (1-5) followed by four hex digits of encoded bytes
        {
            int index = 0;
            int copy = 0;
            TextBuilder sb = new TextBuilder();
            do {
                index = StringHelper.indexOfFromComparison(text, "M+", index, (short) 5);
                int length = 0;
                if (index < 0 || (index <= 0 || text.charAt(index - 1) != '\\') && !allowUnescaped) {
                    sb.append(StringHelper.substringFrom(text, copy));

                    break;
                }

                if (index > 0 && text.charAt(index - 1) == '\\') {
                    length++;
                    index--;
                }

                if (text.length() < index + 7 + length) {
                    sb.append(StringHelper.substringFrom(text, copy));
                    break;
                }

                sb.append(StringHelper.substring(text, copy, index - copy));
                String s = StringHelper.substring(text, index + 2 + length, 1);
                int[] codePage267outparam = {0};
                boolean success = CharParser.tryParseInt(s, codePage267outparam);
                int codePage267 = codePage267outparam[0];
                // Only a digit from 1 to 5 is taken as an escape; anything else leaves the text
                // untouched.
                if (!success || (codePage267 & 0xFFFF) < 1 || (codePage267 & 0xFFFF) > 5) {
                    copy = index;
                } else {
                    int mifCodePage;
                    // A zero codePage argument lets the digit choose the code page; a nonzero one
                    // overrides it, and the digit then only gates the match. The result goes to
                    // getCodePageNumber, so it must be a CodePage value.
                    if (codePage == 0) {
                        mifCodePage = MifCodepageMapper.parseCodepage(s);
                    } else {
                        mifCodePage = MifCodepageMapper.normalizeCodepage(codePage);
                    }

                    s = StringHelper.substring(text, index + 3 + length, 4);
                    int[] x16outparam = {0};
                    success = CharParser.tryParseHex(s, 515, CultureInfo.invariantCulture(), x16outparam);
                    int value = x16outparam[0];
                    if (success) {
                        // The bytes of value are reversed, and the last two of the reversed array
                        // are decoded as one pair in mifCodePage.
                        byte[] a = ByteConverter.toBytes(value);
                        byte[] b = new byte[a.length];
                        for (int i = 0; i < a.length; ++i) {
                            b[i] = a[a.length - 1 - i];
                        }

                        sb.append(CodePageEncoding.getEncoding(CodePageUtils.getCodePageNumber(mifCodePage)).getString(java.util.Arrays.copyOfRange(b, b.length - 2, b.length)));
                        changed = true;
                        copy = index + 7 + length;
                    } else {
                        copy = index;
                    }
                }

                index += 2 + length;
            } while (index >= 0);
            text = sb.toString();
        }

        if (changed) {
            // Passes repeat until one replaces nothing, so escapes produced by expansion are
            // expanded too. With allowUnescaped false, \U+005CU+0041 first becomes \U+0041,
            // because 005C is a backslash, and then becomes A.
            text = decodeEscapes(text, codePage, allowUnescaped);
        }

        return text;
    }

    /**
     * Prevents a default instance of the <see cref="UnicodeEscapeDecoder" /> class from being created.
     */
    private UnicodeEscapeDecoder() {
    }
}
