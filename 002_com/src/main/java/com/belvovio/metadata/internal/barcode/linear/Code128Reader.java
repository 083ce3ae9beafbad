package com.belvovio.metadata.internal.barcode.linear;

import com.belvovio.metadata.internal.ext.lib.barcode.barcoderecognition.BarcodeDefaults;
import com.belvovio.metadata.internal.ext.lib.barcode.barcoderecognition.ChecksumMode;
import com.belvovio.metadata.internal.ext.lib.barcode.barcoderecognition.ImageSource;
import com.belvovio.metadata.internal.array.CharUtils;
import com.belvovio.metadata.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.array.StringUtils;

class Code128Reader extends BarcodeReader {
    @Override
    public BarcodeReader createCopy() {
        return new Code128Reader();
    }

    @Override
    public BarcodeReader.DecodeResult decode(Integer[] widths, ImageSource image, ScanOptions options) {
        BarcodeReader.DecodeResult res = new BarcodeReader.DecodeResult(BarcodeDefaults.CODE128, widths);

        // read symbology flavour and extract extractable text
        BarcodeReader.ChecksumResult t = decodeText(widths, options);
        if (null == t) return null;

        res.checksum = t.checksum;
        res.checksumStatus = t.checksumStatus;
        String st = t.text;

        // With checkQuietZone set, FNC markers are removed; without it they are written out as
        // text tags.
        res.codeText = applyFncMarkers(options.checkQuietZone, st);

        return res;
    }

    public boolean isValid(Integer[] widths) {
        // Fewer than three widths cannot hold a symbol.
        if (widths.length < 3) return false;

        // The last width is left out of symbol reading.
        String symbols = SymbolText.getSymbols(widths, widths.length - 1);
        if (StringUtils.isNullOrEmpty(symbols)) return false;


        BarcodeReader.ChecksumResult res = verifyChecksum(symbols, BarcodeDefaults.CODE128, 1);
        if (null == res) return false;

        return true;
    }

    /**
     * Extracts symbol characters from encoded x widths and checks it sum
     */
    protected BarcodeReader.ChecksumResult decodeText(Integer[] widths, ScanOptions options) {
        BarcodeReader.ChecksumResult checked, res = new BarcodeReader.ChecksumResult();

        // extract symbols without termination pattern
        String st = SymbolText.getSymbols(widths, widths.length - 1);
        if (StringUtils.isNullOrEmpty(st)) return null;

        // Checksum mode 3 is set only after verification passes; with checking off, the last
        // symbol is dropped unchecked.
        if (ChecksumMode.OFF != options.decodeMode) {
            // check sum
            checked = verifyChecksum(st, BarcodeDefaults.CODE128, 1);
            if (null == checked) return null;

            res.checksum = checked.checksum;
            st = checked.text;
            res.checksumStatus = 3;
        } else {
            // drop the last symbol without checking it
            st = StringUtils.remove(st, st.length() - 1, 1);
        }

        // decode symbols to text
        st = decodeBody(st);
        if (StringUtils.isNullOrEmpty(st)) return null;

        res.text = st;

        return res;
    }

    /**
     * Replace or remove FNC codes
     */
    protected static String applyFncMarkers(boolean checkQuietZone, String symbolsText) {
        String res;
        if (checkQuietZone) {
            // These three characters are the FNC markers that decodeBody writes.
            res = symbolsText.replace(CharUtils.valueOf('\u00c9'), "");
            res = res.replace(CharUtils.valueOf('\u00ca'), "");
            res = res.replace(CharUtils.valueOf('\u00cf'), "");
        } else {
            res = symbolsText.replace(CharUtils.valueOf('\u00c9'), "<FNC3>");
            res = res.replace(CharUtils.valueOf('\u00ca'), "<FNC2>");
            res = res.replace(CharUtils.valueOf('\u00cf'), "<FNC1>");
        }

        return res;
    }

    /**
     * Get plain text (without markers) from encoded symbolic sequence. Count of symbols in sequence decays by 1 after processing. To support shift and fnc controls in code 128
     *
     * @param symbols input code 128 symbol text
     * @return text without markers with substituted unicode FNC values
     */
    protected static String decodeBody(String symbols) {
        if (StringUtils.isNullOrEmpty(symbols)) return null;


        // extract start code
        char startCode = symbols.charAt(0);
        // extract the symbols after the start code
        String st = StringUtils.substring(symbols, 1, symbols.length() - 1);
        char[] arr = st.toCharArray();

        // Conver char to text
        StringBuilder res = new StringBuilder();

        CodeSetState state = new CodeSetState();

        switch (startCode) {
            // Start symbols 'g', 'h' and 'i' select code sets 1, 2 and 3; any other start yields
            // null.
            case 'g':  // this subset has to start from modeA
                state.setCodeSet(1);
                break;
            case 'h':
                state.setCodeSet(2);
                break;
            case 'i':
                state.setCodeSet(3);
                break;
            default:
                return null;
        }

        boolean shiftFlag = false;
        for (int i = 0; i < arr.length; i++) {
            char c = arr[i];
            switch (state.getCodeSet()) {
                case 1:
                    // Only symbol values below '`' are data in sets 1 and 2; higher values are
                    // controls.
                    if (c < '`') res.append(charToText(c, state));

                    // if on previous symbol was invoked shift then we insist to change mode wich entail next symbol
                    if (shiftFlag) {
                        state.setCodeSet(2);
                        shiftFlag = false;
                    }

                    if (c == 'f') res.append('\u00cf');    // FNC1(In)
                    if (c == 'a') res.append('\u00ca');    // FNC2
                    if (c == '`') res.append('\u00c9');    // FNC3

                    // A repeated set-own-code symbol toggles extended mode: once it shifts the
                    // next char, and a second time switches extended on or off for later chars.
                    if (c == 'e') {
                        // change al/u - depends on shift state
                        if (state.isShifted()) state.setExtended(!state.isExtended());
                        state.setShifted(!state.isShifted());
                    }

                    if ('c' == c) state.setCodeSet(3);
                    if ('d' == c) state.setCodeSet(2);
                    if ('b' == c) {
                        state.setCodeSet(2);

                        // b - shift symbol
                        shiftFlag = true;
                    }

                    break;
                case 2:
                    if (c < '`') res.append(charToText(c, state));

                    // if on previous symbol was invoked shift then we insist to change mode wich entail next symbol
                    if (shiftFlag) {
                        state.setCodeSet(1);
                        shiftFlag = false;
                    }

                    if (c == 'f') res.append('\u00cf');    // FNC1(In)
                    if (c == 'a') res.append('\u00ca');    // FNC2
                    if (c == '`') res.append('\u00c9');    // FNC3

                    if (c == 'd') {
                        // change al/u - depends on shift state
                        if (state.isShifted()) state.setExtended(!state.isExtended());
                        state.setShifted(!state.isShifted());
                    }

                    if ('c' == c) state.setCodeSet(3);
                    if ('e' == c) state.setCodeSet(1);
                    if ('b' == c) {
                        state.setCodeSet(1);

                        // b - shift symbol
                        shiftFlag = true;
                    }

                    break;
                case 3:
                    // In set 3, values 0 to 99 are digit pairs; 100 and up are controls.
                    if (c < 100) res.append(charToText(c, state));

                    if ('d' == c) state.setCodeSet(2);
                    if ('e' == c) state.setCodeSet(1);
                    if (c == 'f') res.append('\u00cf');    // FNC1(In)

                    break;
                default:
                    return null;
            }
        }

        return res.toString();
    }

    /**
     * Convert numeric symbols to char regarding current style set
     */
    private static String charToText(char c, CodeSetState state) {
        String res = null;
        int codeSet = state.getCodeSet();

        // Extended and shift cancel each other: exactly one of them adds 128 to the char. The
        // shift is then cleared, so it applies to one char only.
        int delta = (state.isExtended() ^ state.isShifted()) ? 128 : 0;
        state.setShifted(false);

        switch (codeSet) {
            case 1:
                // modeA
                if (c <= 63) res = CharUtils.valueOf((char) ((int) c + 32 + delta));
                else res = CharUtils.valueOf((char) ((int) c - 64 + delta));
                break;
            case 2:
                // modeB
                res = CharUtils.valueOf((char) ((int) c + 32 + delta));
                break;
            case 3:
                // modeC
                if (c < 10) res = "0" + (int) c;
                else res = HexIntFormatter.format(c);
                break;
            default:
                res = "";
                break;
        }

        return res;
    }
}
