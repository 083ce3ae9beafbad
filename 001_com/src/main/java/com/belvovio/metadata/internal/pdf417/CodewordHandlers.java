/*
 * Decodes the field codewords that follow a segment-control codeword and stores what they hold in
 * a SegmentInfo. TextCompactionDecoder passes the position in a one-element array and the
 * SegmentInfo in another, so these static methods advance the shared position and fill the object
 * in place. Numeric fields are rebuilt from base-900 codewords, while text, integer and time
 * fields are handed to the alpha, mixed or byte submode decoders.
 */
package com.belvovio.metadata.internal.pdf417;

import com.belvovio.metadata.internal.codecs.barcode.recognition.internal.collections.LayoutBase;
import com.belvovio.metadata.internal.codecs.barcode.recognition.internal.util.HexFormatter;
import com.belvovio.metadata.internal.codecs.barcode.recognition.internal.util.LongParser;
import com.belvovio.metadata.internal.codecs.barcode.recognition.internal.util.StringFormatter;

import java.math.BigInteger;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;

public class CodewordHandlers {
    /**
     * spos[0] points at the field-type codeword; types 0 to 6 choose the SegmentInfo property, and
     * each read helper first steps past the type codeword.
     */
    public static void decodeSpecial(LayoutBase cdws, int[] spos, SegmentInfo[] sinfo) {
        int stype = cdws.get(spos[0]).intValue();
        switch (stype) {
            case 0: {
                sinfo[0].setFileName(readTextField(cdws, spos));
                break;
            }
            case 1: {
                sinfo[0].setSegmentCount(readNumericField(cdws, spos));
                break;
            }
            case 2: {
                sinfo[0].setModifiedTime(readTimestamp(cdws, spos));
                break;
            }
            case 3: {
                sinfo[0].setAuthor(readTextField(cdws, spos));
                break;
            }
            case 4: {
                sinfo[0].setSubject(readTextField(cdws, spos));
                break;
            }
            case 5: {
                sinfo[0].setPageCount(readIntField(cdws, spos));
                break;
            }
            case 6: {
                sinfo[0].setPageIndex(readIntField(cdws, spos));
                break;
            }
            default: {
                // An unknown type skips the type codeword itself and every following codeword up
                // to 899, stopping on the first one of 900 or more.
                while (cdws.get(spos[0]).intValue() <= 899) {
                    int[] array = spos;
                    ++array[0];
                }
                break;
            }
        }
    }

    /**
     * Both indices are set to -1 first, so they stay -1 when fewer than two codewords remain.
     */
    public static void decodeExtendedSegment(LayoutBase cdws, int[] spos, SegmentInfo[] sinfo) {
        sinfo[0].setSegmentIndex(-1);
        sinfo[0].setFileIndex(-1);
        if (remainingCount(cdws, spos[0]) < 2) {
            return;
        }
        BigInteger cvs = BigInteger.ZERO;
        BigInteger divisor = BigInteger.valueOf(900L);
        BigInteger limit = divisor;
        // Folds the next two codewords into c0 * 900 + c1; for example 1 and 234 give 1134.
        cvs = cvs.multiply(divisor);
        cvs = cvs.add(BigInteger.valueOf(cdws.get(spos[0]++).intValue()));
        cvs = cvs.multiply(limit);
        cvs = cvs.add(BigInteger.valueOf(cdws.get(spos[0]++).intValue()));
        StringBuilder strb = new StringBuilder();
        LayoutBase lst = new LayoutBase();
        // A value of 0 yields no digits, so the later Integer.parseInt gets an empty string and
        // throws NumberFormatException.
        while ((cvs.compareTo(BigInteger.ZERO) > 0)) {
            strb.append(cvs.mod(BigInteger.valueOf(10L)));
            cvs = cvs.divide(BigInteger.valueOf(10L));
        }
        // digits were collected least significant first; the most significant one is skipped
        String maxstr = strb.toString();
        // Worked through: 1134 collects as "4311", k runs 2, 1, 0 and picks '1', '3', '4', so the
        // segment index is 134.
        int ms = maxstr.length() - 2;
        int k = ms;
        while ((k > -1)) {
            lst.add(Integer.valueOf(maxstr.charAt(k)));
            --k;
        }
        String idxstr = "";
        k = 0;
        while ((k < lst.size())) {
            idxstr = idxstr + (char) lst.get(k).intValue();
            ++k;
        }
        strb = new StringBuilder();
        lst = new LayoutBase();
        // Collects data codewords until the list ends or a codeword of 900 or more appears; that
        // codeword is left unread.
        while (0 < remainingCount(cdws, spos[0])) {
            if (900 <= cdws.getItem(spos[0]).intValue()) {
                break;
            }
            lst.addItem(cdws.getItem(spos[0]++));
        }
        int i = 0;
        while ((i < lst.size())) {
            int cvi = lst.get(i).intValue();
            // Collected values are all below 900, so only 899 takes this branch: it is summed with
            // the next value, so 899 then 3 gives "902". Other values are padded to three digits,
            // so 12 then 5 gives "012005".
            if (cvi >= 899 && i != lst.size() - 1) {
                strb.append(cvi + lst.get(i + 1).intValue());
                ++i;
            } else {
                strb.append(StringFormatter.padLeft(String.valueOf(cvi), 3, '0'));
            }
            ++i;
        }
        sinfo[0].setSegmentIndex(Integer.parseInt(idxstr));
        sinfo[0].setFileIndex(Integer.parseInt(strb.toString()));
        if (remainingCount(cdws, spos[0]) <= 0) {
            return;
        }
        // Steps back one when a control codeword ended the run, so the caller's unconditional
        // ++pos lands on that codeword instead of skipping it.
        if (cdws.getItem(spos[0]).intValue() >= 900) {
            int[] array4 = spos;
            --array4[0];
        }
    }

    private static int remainingCount(LayoutBase cdws, int offset) {
        return Math.max(cdws.size() - offset, 0);
    }

    /**
     * Skips the type codeword, decodes what follows as alpha text and parses it as an int;
     * non-numeric text throws NumberFormatException.
     */
    private static int readIntField(LayoutBase cdws, int[] spos) {
        int[] array = spos;
        ++array[0];
        StringBuilder[] strb = new StringBuilder[]{new StringBuilder()};
        new AlphaSubmodeDecoder(SwitchKind.Latch, null).decode(cdws, spos, strb);
        String intstr = strb[0].toString();
        return Integer.parseInt(intstr);
    }

    private static LocalDateTime readTimestamp(LayoutBase cdws, int[] spos) {
        // The base is the Unix epoch in UTC as a local date-time, the same default SegmentInfo
        // uses; the decoded number counts seconds from it, so "86400" gives one day after the
        // epoch.
        LocalDateTime dt = Instant.ofEpochMilli(0L).atZone(ZoneId.of("UTC")).toLocalDateTime();
        int[] array = spos;
        ++array[0];
        StringBuilder[] strb = new StringBuilder[]{new StringBuilder()};
        new AlphaSubmodeDecoder(SwitchKind.Latch, null).decode(cdws, spos, strb);
        String intstr = strb[0].toString();
        long secs = LongParser.parse(intstr);
        dt = dt.plusSeconds(secs);
        return dt;
    }

    private static String readTextField(LayoutBase cdws, int[] spos) {
        int[] array = spos;
        ++array[0];
        StringBuilder[] strb = new StringBuilder[]{new StringBuilder()};
        // The helper returns -1 and leaves the position unchanged unless a 925, 926 or 927
        // codeword stands there.
        int enc = TextCompactionDecoder.readSegmentIndex(cdws, spos);
        // When such a value is read, one more codeword is consumed either way: 901 selects byte
        // decoding, and any other codeword is skipped before mixed decoding.
        if (-1 != enc) {
            if (901 == cdws.getItem(spos[0]).intValue()) {
                int[] array2 = spos;
                ++array2[0];
                new ByteCompactionDecoder(SwitchKind.Latch, null, false).decode(cdws, spos, strb);
            } else {
                int[] array3 = spos;
                ++array3[0];
                new MixedSubmodeDecoder(SwitchKind.Latch, null).decode(cdws, spos, strb);
            }
            return com.belvovio.metadata.internal.codecs.barcode.recognition.internal.encoding.EciConverter.convert(enc, strb[0].toString());
        }
        new MixedSubmodeDecoder(SwitchKind.Latch, null).decode(cdws, spos, strb);
        return strb[0].toString();
    }

    /**
     * Folds at most two codewords of 899 or less into a base-900 number and reverses its digits
     * without the most significant one, as decodeExtendedSegment does.
     */
    private static int readNumericField(LayoutBase cdws, int[] spos) {
        BigInteger cvs = BigInteger.ZERO;
        int k = 0;
        BigInteger divisor = BigInteger.valueOf(900L);
        int[] array = spos;
        ++array[0];
        while ((k < 2 && cdws.getItem(spos[0]).intValue() <= 899)) {
            cvs = cvs.multiply(divisor);
            cvs = cvs.add(BigInteger.valueOf(cdws.get(spos[0]++).intValue()));
            ++k;
        }
        StringBuilder strb = new StringBuilder();
        LayoutBase lst = new LayoutBase();
        while ((cvs.compareTo(BigInteger.ZERO) > 0)) {
            strb.append(cvs.mod(BigInteger.valueOf(10L)));
            cvs = cvs.divide(BigInteger.valueOf(10L));
        }
        String maxstr = strb.toString();
        int ms = maxstr.length() - 2;
        k = ms;
        while ((k > -1)) {
            lst.add(Integer.valueOf(maxstr.charAt(k)));
            --k;
        }
        String idxstr = "";
        k = 0;
        while ((k < lst.size())) {
            idxstr = idxstr + (char) lst.get(k).intValue();
            ++k;
        }
        // Steps back so the caller's ++pos lands on the first unread codeword; when none was read,
        // this puts the position back on the type codeword and an empty string is parsed.
        int[] array3 = spos;
        --array3[0];
        return HexFormatter.parse(idxstr);
    }
}
