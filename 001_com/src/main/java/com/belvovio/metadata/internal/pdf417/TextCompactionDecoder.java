/*
 * Turns a list of PDF417 codewords into a DecodeResult by walking them with one position. Each
 * mode or control codeword sets result flags, hands the codewords after it to an alpha, mixed or
 * byte submode decoder, or passes segment fields to CodewordHandlers. Decoded text gathers in buf
 * and is flushed into result.text, converted with the current ECI value, whenever an ECI codeword
 * changes that value and once more at the end. Flags recorded for some codewords then drive
 * post-processing of the finished text. Position and buffer pass to the helpers through
 * one-element arrays, so the helpers can move or replace them.
 */
package com.belvovio.metadata.internal.pdf417;

import com.belvovio.metadata.internal.codecs.barcode.recognition.internal.collections.LayoutBase;
import com.belvovio.metadata.internal.codecs.barcode.recognition.internal.util.CharConverter;
import com.belvovio.metadata.internal.codecs.barcode.recognition.internal.util.StringFormatter;

public class TextCompactionDecoder {
    private LayoutBase codewords;
    /**
     * Index of the codeword being examined; each decode call resets it to 0.
     */
    private int pos;
    /**
     * Created once in the constructor and kept across calls, as are buf, eci and the flags; only
     * codewords and pos are reset by decode.
     */
    private DecodeResult result;
    /**
     * ECI value used to convert buf; -1 means none, and the text is then used exactly as decoded.
     */
    private int eci;
    private StringBuilder buf;
    /**
     * Set when 916 or 917 appears anywhere; checked after the loop to wrap the whole text.
     */
    private boolean seen916;
    private boolean seen917;
    /**
     * Set only when 908 or 909, 905 or 912 is the very first codeword; each flag triggers a Holder
     * rewrite of the finished text.
     */
    private boolean leading908;
    private boolean leading905;
    private boolean leading912;

    public TextCompactionDecoder() {
        codewords = null;
        pos = 0;
        result = new DecodeResult();
        eci = -1;
        buf = new StringBuilder();
        seen916 = false;
        seen917 = false;
        leading908 = false;
        leading905 = false;
        leading912 = false;
    }

    public DecodeResult decode(LayoutBase cdws) {
        // A null list yields null; an empty list returns the result as it stands.
        if (null == cdws) return null;

        codewords = cdws;
        pos = 0;

        if (this.codewords.size() <= 0)
            return result;

        // A first codeword below 900 is taken as an ECI value offset by 900, so 3 gives 903, and
        // decoding continues at the second codeword.
        if (0 < this.codewords.size() && this.codewords.getItem(0).intValue() < 900) {
            eci = this.codewords.getItem(0).intValue() + 900;
            ++pos;
        }

        // The decoder that each submode decode returns is passed to the next one created, linking
        // consecutive submodes.
        SubmodeDecoder prevdec = null;

        while (this.pos < this.codewords.size()) {
            SubmodeDecoder dec = null;
            switch (this.codewords.getItem(this.pos).intValue()) {
                case 903: {
                    result.fnc1 = true;
                    // Appends character 29 before the text that follows.
                    buf.append(CharConverter.asString(((char) 29)));
                    // Position 0 means this is the very first codeword, which selects a different
                    // starting submode.
                    if (0 == pos) {
                        dec = new MixedSubmodeDecoder(SwitchKind.Latch, prevdec, TextSubmode.Mixed);
                    } else {
                        dec = new MixedSubmodeDecoder(SwitchKind.Latch, prevdec, TextSubmode.Alpha);
                    }
                }
                break;

                case 904: {
                    result.fnc1 = true;
                    buf.append(CharConverter.asString(((char) 29)));
                    if (0 == pos) {
                        dec = new AlphaSubmodeDecoder(SwitchKind.Latch, prevdec);
                    } else {
                        dec = new MixedSubmodeDecoder(SwitchKind.Latch, prevdec, TextSubmode.Mixed);
                    }
                }
                break;

                case 912: {
                    result.linked = true;
                    result.fnc1 = true;
                    if (0 == pos) leading912 = true;
                    dec = new AlphaSubmodeDecoder(SwitchKind.Latch, prevdec);
                }
                break;

                case 914: {
                    result.linked = true;
                    result.fnc1 = true;
                    if (0 == pos) {
                        buf.append(CharConverter.asString(((char) 29)));
                        buf.append("");
                    }
                    dec = new AlphaSubmodeDecoder(SwitchKind.Latch, prevdec);
                }
                break;

                case 915: {
                    result.linked = true;
                    result.fnc1 = true;
                    if (0 == pos) {
                        buf.append(CharConverter.asString(((char) 29)));
                        buf.append("");
                    }
                    dec = new AlphaSubmodeDecoder(SwitchKind.Latch, prevdec);
                }
                break;

                case 908: {
                    result.code128Emulation = true;
                    if (0 == pos) leading908 = true;
                    dec = new MixedSubmodeDecoder(SwitchKind.Latch, prevdec, TextSubmode.Mixed);
                }
                break;

                case 909: {
                    result.code128Emulation = true;
                    // Shares leading908 with 908, so either one as the first codeword triggers the
                    // same final rewrite.
                    if (0 == pos) leading908 = true;
                    dec = new AlphaSubmodeDecoder(SwitchKind.Latch, prevdec);
                }
                break;

                case 910: {
                    result.code128Emulation = true;
                    dec = new MixedSubmodeDecoder(SwitchKind.Latch, prevdec, TextSubmode.Mixed);
                }
                break;

                case 911: {
                    result.code128Emulation = true;
                    dec = new AlphaSubmodeDecoder(SwitchKind.Latch, prevdec);
                }
                break;

                case 918: {
                    // Codewords 918, 920 and 921 only set flags; no decoder is created, so the
                    // next pass of the loop handles the codeword after them.
                    result.linked = true;
                }
                break;

                case 906: {
                    result.linked = true;
                    result.fnc1 = true;
                    if (0 == pos) {
                        buf.append(CharConverter.asString(((char) 29)));
                    }
                    dec = new MixedSubmodeDecoder(SwitchKind.Latch, prevdec, TextSubmode.Mixed);
                }
                break;

                case 920: {
                    result.linked = true;
                    result.linkedComposite = true;
                }
                break;

                case 921: {
                    result.readerInit = true;
                }
                break;

                case 907: {
                    result.linked = true;
                    result.fnc1 = true;
                    if (0 == pos) {
                        buf.append(CharConverter.asString(((char) 29)));
                    }
                    dec = new AlphaSubmodeDecoder(SwitchKind.Latch, prevdec);
                }
                break;

                case 916: {
                    seen916 = true;
                    dec = new AlphaSubmodeDecoder(SwitchKind.Latch, prevdec);
                }
                break;

                case 917: {
                    seen917 = true;
                    dec = new MixedSubmodeDecoder(SwitchKind.Latch, prevdec, TextSubmode.Mixed);
                }
                break;

                case 913: {
                    // Unlike 901 and 924, 913 opens byte decoding with a Shift switch rather than
                    // a Latch.
                    dec = new ByteCompactionDecoder(SwitchKind.Shift, prevdec, false);
                }
                break;

                case 905: {
                    result.fnc1 = true;
                    // As the first codeword, 905 is deferred to a rewrite of the finished text;
                    // anywhere else it inserts character 29 inline.
                    if (0 == pos) leading905 = true;
                    else
                        buf.append(CharConverter.asString(((char) 29)));
                    dec = new AlphaSubmodeDecoder(SwitchKind.Latch, prevdec);
                }
                break;

                case 902: {
                    dec = new AlphaSubmodeDecoder(SwitchKind.Latch, prevdec);
                }
                break;

                case 900: {
                    dec = new MixedSubmodeDecoder(SwitchKind.Latch, prevdec);
                }
                break;

                case 901: {
                    dec = new ByteCompactionDecoder(SwitchKind.Latch, prevdec, false);
                }
                break;

                case 922: {
                    // The SegmentInfo is created on first use and shared by 922, 923 and 928.
                    if (null == result.segmentInfo)
                        result.segmentInfo = new SegmentInfo();

                    this.result.segmentInfo.setLastSegment(true);
                }
                break;

                case 923: {
                    // Steps past 923 so decodeSpecial starts on the field-type codeword; the
                    // handler's final position comes back through play.
                    ++pos;
                    if (null == result.segmentInfo)
                        result.segmentInfo = new SegmentInfo();

                    int[] play = new int[]{pos};
                    SegmentInfo[] eset = new SegmentInfo[]{this.result.segmentInfo};
                    CodewordHandlers.decodeSpecial(codewords, play, eset);
                    pos = play[0];
                    this.result.segmentInfo = eset[0];
                }
                break;

                case 928: {
                    ++pos;
                    if (null == result.segmentInfo)
                        result.segmentInfo = new SegmentInfo();

                    int[] play = new int[]{pos};
                    SegmentInfo[] esusegment = new SegmentInfo[]{this.result.segmentInfo};
                    CodewordHandlers.decodeExtendedSegment(this.codewords, play, esusegment);
                    pos = play[0];
                    this.result.segmentInfo = esusegment[0];
                }
                break;

                case 924: {
                    dec = new ByteCompactionDecoder(SwitchKind.Latch, prevdec, true);
                }
                break;

                case 925:
                case 926:
                case 927: {
                    int[] play = new int[]{pos};
                    // Reads the new value and moves past the ECI codewords; the step back offsets
                    // the loop's ++pos.
                    int newEci = readSegmentIndex(codewords, play);
                    pos = play[0];
                    --pos;
                    // Text gathered so far is converted with the old value before the new one
                    // takes effect, so each run keeps its own character set.
                    result.text = StringFormatter.concat(result.text, convertCharset(eci, buf));
                    buf = new StringBuilder();
                    eci = newEci;
                }
                break;

                default: {
                    // Reached with pos 1 only after the first codeword was taken as an ECI value,
                    // and this undoes that: eci returns to -1, and pos -1 becomes 0 at the
                    // increment below, so mixed decoding restarts at the first codeword.
                    if (1 == pos && this.codewords.getItem(0).intValue() < 900) {

                        eci = -1;
                        pos = -1;
                        dec = new MixedSubmodeDecoder(SwitchKind.Latch, prevdec);
                    }
                }
                break;
            }

            if (null != dec) {
                // Moves past the mode codeword so the submode decoder starts on its first data
                // codeword; buf goes in and out through an array because the decoder may replace
                // it.
                ++pos;
                int[] play = new int[]{pos};
                StringBuilder[] sb = new StringBuilder[]{buf};
                prevdec = dec.decode(codewords, play, sb);
                pos = play[0];
                buf = sb[0];
            }

            // Unconditional step to the next codeword, which is why the ECI case and the numeric
            // CodewordHandlers helpers step the position back one.
            ++pos;
        }

        // Flushes the last run with the ECI value still in effect.
        if (0 < buf.length())
            result.text = StringFormatter.concat(result.text, convertCharset(eci, buf));

        // Post-processing runs in a fixed order, 905, then 912, then 908, then the 916 and 917
        // wrappers, each working on the output of the one before.
        if (leading905)
            result.text = Holder.applyCodeword905(result.text);

        if (leading912)
            result.text = Holder.applyCodeword912(result.text);

        if (leading908)
            result.text = Holder.applyCodeword908(result.text);

        if (seen916) {
            result.text = StringFormatter.concat(new String[]{"", result.text});
            result.text = StringFormatter.concat(result.text, "");
        }
        if (seen917) {
            result.text = StringFormatter.concat(new String[]{"", result.text});
            result.text = StringFormatter.concat(result.text, "");
        }

        return result;
    }

    /**
     * A negative value means no ECI, so the text is returned as decoded; 0 or more goes through
     * EciConverter.
     */
    private static String convertCharset(int encoding, StringBuilder strb) {
        if (0 <= encoding) return com.belvovio.metadata.internal.codecs.barcode.recognition.internal.encoding.EciConverter.convert(encoding, strb.toString());

        return strb.toString();
    }

    /**
     * Reads an ECI value at pos[0] and moves past it: 925 adds 810900 to the next codeword (5
     * gives 810905) and moves 2, 926 computes (a + 1) * 900 + b from the next two (0 and 3 give
     * 903) and moves 3, and 927 takes the next codeword as it is and moves 2. Any other codeword
     * returns -1 and leaves pos unchanged.
     */
    static int readSegmentIndex(LayoutBase cdws, int[] pos) {
        int result = -1;
        int cd = cdws.getItem(pos[0]).intValue();
        switch (cd) {
            case 925: {
                result = cdws.getItem(pos[0] + 1).intValue() + 810900;
                int[] array = pos;
                array[0] += 2;
            }
            break;

            case 926: {
                result = (cdws.getItem(pos[0] + 1).intValue() + 1) * 900 + cdws.getItem(pos[0] + 2).intValue();
                int[] array2 = pos;
                array2[0] += 3;
            }
            break;

            case 927: {
                result = cdws.getItem(pos[0] + 1).intValue();
                int[] array3 = pos;
                array3[0] += 2;
            }
            break;
        }
        return result;
    }
}
