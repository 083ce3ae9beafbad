/*
 * Turns an RTF-like marked-up string into a list of formatted text runs, and can flatten those
 * runs back into plain text. toPlainText decodes the input, passes it to splitRuns, and joins each
 * run's text, hyperlink, line break and space. splitRuns reads the content one character at a time
 * while keeping a "current" run whose formatting is changed by control words through
 * applyControlWord and its helpers. That formatting is saved on '{' and restored on '}' through a
 * stack. Pending text is flushed into runs by buildRuns, which decodes escapes and splits the text
 * into word-sized runs that copy the current formatting. All members are static, and the only
 * shared state is the KEYWORDS table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rtf;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.StringDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image.CodePageUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.image.GeometryUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.NullableValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FloatFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.NewLines;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.KeyParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stacks.ObjectStack;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.ByteOrderConstants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.primitivelists.FloatList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

public final class RtfTextExtractor {
    /**
     * The values returned by KEYWORDS.lookup pick the switch branches in applyControlWord (0–15),
     * applyTabStops (16–18) and applyAlignment (19–30), so moving an entry changes which branch a
     * code reaches.
     */
    public static final KeywordTable KEYWORDS = new KeywordTable(new String[]{"", "", "", "", "", "", "", "", "", "", "", "\t", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""});

    /**
     * Code page 0 skips charset decoding, so only fixEncoding is applied before the content is
     * split with control handling turned on.
     */
    public static String toPlainText(String str) {
        ObjectList<RtfRun> runs = splitRuns(decodeText(str, 0), new RtfRun(), true);
        String buffer = StringHelper.empty;
        Iterator<RtfRun> it = runs.iterator();
        try {
            while (it.hasNext()) {
                RtfRun run = it.next();
                // Runs with null or empty text still add their hyperlink, line break or space
                // below.
                if (!StringHelper.isNullOrEmpty(run.getText())) {
                    buffer = StringHelper.concat2(buffer, run.getText());
                }
                if (run.getHyperlink() != null) {
                    // A hyperlink is written after the run's own text as address, "/", then link
                    // text.
                    buffer = StringHelper.concat2(buffer, StringHelper.concatAll(new String[]{run.getHyperlink().getAddress(), "/", run.getHyperlink().getText()}));
                }
                if (run.isNewLine()) {
                    // A line break uses the separator from NewLines, not a fixed "\n".
                    buffer = StringHelper.concat2(buffer, NewLines.getSeparator());
                }
                if (run.isSpace()) {
                    buffer = StringHelper.concat2(buffer, " ");
                }
            }
            return buffer;
        } finally {
            // The iterator is disposed even when a run's getter throws partway through the loop.
            if (ValueConverter.isEnumeratorOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    /**
     * With handleControls false, every character, braces included, is kept as literal text; only
     * the "%%" markers still take effect. Runs are returned in the order their text appears in
     * content.
     */
    public static ObjectList<RtfRun> splitRuns(String content, RtfRun reference, boolean handleControls) {
        // A backslash followed by one of these characters starts a control word.
        ObjectList<Character> terminators = new ObjectList<>();
        terminators.addItem('L');
        terminators.addItem('l');
        terminators.addItem('P');
        terminators.addItem('H');
        terminators.addItem('W');
        terminators.addItem('F');
        terminators.addItem('f');
        terminators.addItem('C');
        terminators.addItem('c');
        terminators.addItem('p');
        terminators.addItem('A');
        terminators.addItem('S');
        terminators.addItem('T');
        terminators.addItem('O');
        terminators.addItem('o');
        terminators.addItem('Q');
        // Each '{' pushes a copy of the formatting, and the matching '}' pops it back, so changes
        // made inside a group end with the group.
        ObjectStack<RtfRun> history = new ObjectStack<>();
        ObjectList<RtfRun> output = new ObjectList<>();
        String accumulated = StringHelper.empty;
        // The one-element array lets buildRuns clear the pending text. The local accumulated2 is
        // copied in before each buildRuns call and read back after it, and every flush below
        // repeats that pattern.
        String[] accumulatedRef = {accumulated};
        // The first run built from the starting text becomes the working format. Because buildRuns
        // copies reference, later changes to current never touch the caller's object, although
        // buildRuns itself clears the paragraph-break, table and hyperlink flags on reference.
        RtfRun current = buildRuns(reference, accumulatedRef).get_Item(0);
        String accumulated2 = accumulatedRef[0];
        int i = 0;
        while (i < content.length()) {
            char c = content.charAt(i);
            // The look-ahead index is clamped to the last index, so on the final character
            // lookAhead is that same character and charAt cannot go out of range. Empty content
            // skips the loop entirely.
            char lookAhead = content.charAt(MathUtils.min(i + 1, content.length() - 1));
            // The third character is clamped the same way. The marker characters are not skipped,
            // so they then fall through to the normal handling below.
            if (c == '%' && lookAhead == '%') {
                char tag = content.charAt(MathUtils.min(i + 2, content.length() - 1));
                if (tag == 'v' && !StringHelper.isNullOrEmpty(accumulated2)) {
                    accumulatedRef[0] = accumulated2;
                    output.addRange(buildRuns(current, accumulatedRef));
                    accumulated2 = accumulatedRef[0];
                }
                if (tag == 'U' || tag == 'u') {
                    current.setUnderline(!current.isUnderline());
                }
            }
            if (!handleControls) {
                accumulated2 = StringHelper.concat2(accumulated2, CharUtils.charToString(c));
            } else if (c == '\\' && terminators.containsItem(lookAhead) || (c == '^' && lookAhead == 'I') || c == '\t') {
                // Flush pending text, then apply the control word up to its end
                if (!StringHelper.isNullOrEmpty(accumulated2)) {
                    accumulatedRef[0] = accumulated2;
                    output.addRange(buildRuns(current, accumulatedRef));
                    accumulated2 = accumulatedRef[0];
                }
                // With no stop characters, findRunEnd returns i itself for a tab, i+1 for a
                // one-letter word such as "\P", and otherwise the last index, in which case the
                // control word takes up the rest of content.
                int end = findRunEnd(content, i + 1, new char[0]);
                // end is 0 only for a tab at index 0, and that case ends the scan.
                if (end > 0) {
                    // The substring includes the character at end; for example, "\P" at i=5 gives
                    // end=6 and the word "\P". A true result emits a run from the just-cleared
                    // pending text, so a paragraph break or table cell is recorded as its own run.
                    if (applyControlWord(current, StringHelper.substring(content, i, (end - i) + 1))) {
                        accumulatedRef[0] = accumulated2;
                        output.addRange(buildRuns(current, accumulatedRef));
                        accumulated2 = accumulatedRef[0];
                    }
                    // The i++ at the bottom then resumes just after the control word.
                    i = end;
                } else {
                    i = content.length();
                }
            } else if (c == '{') {
                if (!StringHelper.isNullOrEmpty(accumulated2)) {
                    accumulatedRef[0] = accumulated2;
                    output.addRange(buildRuns(current, accumulatedRef));
                    accumulated2 = accumulatedRef[0];
                }
                history.push(current.copy());
            } else if (c != '}') {
                accumulated2 = StringHelper.concat2(accumulated2, CharUtils.charToString(c));
            } else {
                if (!StringHelper.isNullOrEmpty(accumulated2)) {
                    accumulatedRef[0] = accumulated2;
                    output.addRange(buildRuns(current, accumulatedRef));
                    accumulated2 = accumulatedRef[0];
                }
                // A '}' with nothing on the stack keeps the current formatting instead of failing.
                if (history.size() > 0) {
                    current = history.pop();
                }
            }
            i++;
        }
        // Leftover text made only of whitespace is dropped at the end, unlike flushes inside the
        // loop.
        if (!StringHelper.isNullOrEmpty(accumulated2) && StringHelper.trim(accumulated2).length() > 0) {
            accumulatedRef[0] = accumulated2;
            output.addRange(buildRuns(current, accumulatedRef));
        }
        return output;
    }

    /**
     * Returns the index of the last character of a control word starting at startIndex-1. A tab is
     * its own whole word. For stop characters, the first is matched at its own position and later
     * ones one character before it, and the nearest match wins. Results not above zero, including
     * "not found", are ignored, and the fallback is the last index.
     */
    private static int findRunEnd(String str, int startIndex, char[] stopChars) {
        if (str.charAt(startIndex - 1) == '\t') {
            return startIndex - 1;
        }
        ObjectList<Character> objectList = new ObjectList<>();
        objectList.addItem('P');
        objectList.addItem('I');
        objectList.addItem('L');
        objectList.addItem('l');
        objectList.addItem('O');
        objectList.addItem('o');
        if (objectList.containsItem(str.charAt(startIndex))) {
            return startIndex;
        }
        int end = str.length() - 1;
        for (int i = 0; i < stopChars.length; i++) {
            int pos = StringHelper.indexOfCharFrom(str, stopChars[i], startIndex) - (i == 0 ? 0 : 1);
            if (pos > 0) {
                end = MathUtils.min(end, pos);
            }
        }
        return end;
    }

    /**
     * Each CJK character becomes its own word. Stretches of other characters are split on ASCII
     * space and ideographic space (U+3000), and an ASCII space is added back to every part except
     * the last; for example, "ab cd" gives "ab " and "cd".
     */
    private static ObjectList<String> splitWords(String str) {
        ObjectList<String> buffer = new ObjectList<>();
        String trimmed = StringHelper.trimEndChars(str, new char[0]);
        char[] separators = {' ', 12288};
        int i = 0;
        while (i < trimmed.length()) {
            if (StringDecoder.isCjkCharacter(trimmed.charAt(i))) {
                buffer.addItem(CharUtils.charToString(trimmed.charAt(i)));
            } else {
                int start = i;
                int len = 0;
                while (true) {
                    if (i < trimmed.length()) {
                        if (StringDecoder.isCjkCharacter(trimmed.charAt(i))) {
                            // Stepping back one lets the outer i++ land on the CJK character, so
                            // it is handled on the next pass.
                            i--;
                            break;
                        }
                        len++;
                        i++;
                    } else {
                        break;
                    }
                }
                // This substring overload takes a start and a length, not an end index.
                String[] parts = StringHelper.splitByChars(StringHelper.substring(trimmed, start, len), separators);
                for (int i2 = 0; i2 < parts.length; i2++) {
                    buffer.addItem(i2 < parts.length - 1 ? StringHelper.concatAll(new String[]{parts[i2], " "}) : parts[i2]);
                }
            }
            i++;
        }
        return buffer;
    }

    /**
     * Consumes the pending text held in accumulatedRef[0], clears it, and returns one run per
     * word, each a copy of reference.
     */
    private static ObjectList<RtfRun> buildRuns(RtfRun reference, String[] accumulatedRef) {
        ObjectList<RtfRun> output = new ObjectList<>();
        // "\~" is removed first, then Unicode escapes are decoded, then control codes, in that
        // order.
        String text = StringDecoder.decodeControlCodes(StringDecoder.decodeUnicodeEscapes(StringHelper.replaceText(accumulatedRef[0], "\\~", "")));
        boolean endsWithSpace = StringHelper.endsWith(text, " ");
        accumulatedRef[0] = StringHelper.empty;
        ObjectList<String> words;
        // Text containing Hebrew is never word-split and stays as one run.
        if (StringDecoder.containsHebrew(text)) {
            words = new ObjectList<>();
            words.addItem(text);
        } else {
            words = splitWords(text);
            // Text that yields no words still gives one run. A single word is replaced by the full
            // decoded text, so nothing trimmed during splitting is lost.
            if (words.size() == 0) {
                words.addItem(text);
            } else if (words.size() == 1) {
                words.set_Item(0, text);
            }
            // The trailing space dropped by splitting is added back to the last word.
            if (endsWithSpace) {
                words.set_Item(words.size() - 1, words.get_Item(words.size() - 1) + " ");
            }
        }
        for (int i = 0; i < words.size(); i++) {
            RtfRun run = reference.copy();
            run.setFirstFragment(i == 0);
            // Every run but the last is marked as continued; the last is marked too when the text
            // ended in a space, so it joins the text that follows.
            run.setContinued(i < words.size() - 1 || endsWithSpace);
            run.setText(words.get_Item(i));
            if (i == 0) {
                // Only the first run carries the raw text. Later runs have their indent and
                // margins zeroed so paragraph indentation is applied once.
                run.setRawText(text);
            } else {
                run.setFirstLineIndent(0.0f);
                run.setLeftMargin(0.0f);
                run.setRightMargin(0.0f);
            }
            // These one-time flags are cleared on reference after the first copy, so only the
            // first run gets the paragraph break, table flag and hyperlink. Because reference is
            // splitRuns' current run, later flushes no longer carry them either.
            reference.setParagraphBreak(false);
            reference.setInTable(false);
            reference.setHyperlink(null);
            output.addItem(run);
        }
        return output;
    }

    public static String decodeText(String str, int codePage) {
        // A non-zero code page is converted to a charset name and used to decode the text; 0 means
        // the text is already decoded.
        if (codePage != 0) {
            str = StringDecoder.decodeEncodedText(str, CodePageUtils.getCharsetName(codePage));
        }
        return fixEncoding(str);
    }

    /**
     * The first two characters of the word choose the case. The method returns true only for the
     * cases that must split the run: paragraph break (2), table (10 and 11) and field pair (13).
     */
    private static boolean applyControlWord(RtfRun run, String word) {
        String code = StringHelper.substring(word, 0, MathUtils.min(word.length(), 2));
        switch (KEYWORDS.lookup(code)) {
            case 0:
                run.setUnderline(true);
                return false;
            case 1:
                run.setUnderline(false);
                return false;
            case 2:
                run.setParagraphBreak(true);
                return true;
            case 3:
                // With raw false, parseLength drops the two-character code and the last three or
                // four characters before parsing.
                run.setLeftIndent(parseLength(word, run.getLeftIndent(), false));
                return false;
            case 4:
                run.setRightIndent(parseLength(word, run.getRightIndent(), false));
                return false;
            case 5:
            case 6:
                applyHyperlink(run, word);
                return false;
            case 7:
                short[] colorValue = {0};
                // The colour index follows the two-character code, with ';' removed. If parsing
                // fails, the foreground is left unchanged.
                boolean parsed = KeyParser.tryParseShort(StringHelper.replaceText(StringHelper.substringFrom(word, 2), ";", ""), colorValue);
                short colorValue2 = colorValue[0];
                if (parsed) {
                    run.setForeground(new Palette(TypeConverter.toInt16(Short.valueOf(colorValue2))));
                }
                return false;
            case 8:
                int[] fontSize = {0};
                boolean fontSizeOk = IntFormatter.tryParseInt(StringHelper.replaceText(StringHelper.substringFrom(word, 2), ";", ""), fontSize);
                if (fontSizeOk) {
                    run.setFontSize(new NullableValue<Integer>(Integer.valueOf(TypeConverter.toInt32(Integer.valueOf(fontSize[0])))));
                }
                return false;
            case 9:
                applyTabStops(run, word);
                applyAlignment(run, word);
                return false;
            case 10:
            case 11:
                run.setInTable(true);
                // Each table control word takes the first queued cell state, when there is one, in
                // place of the plain true flag.
                if (run.getCellStates() != null && run.getCellStates().size() > 0) {
                    run.setInTable(run.getCellStates().get(0));
                    run.getCellStates().removeAt(0);
                }
                return true;
            case 12:
                int[] highlight = {0};
                boolean highlightOk = IntFormatter.tryParseInt(StringHelper.replaceText(StringHelper.substringFrom(word, 2), ";", ""), highlight);
                if (highlightOk) {
                    run.setHighlight(new NullableValue<Integer>(Integer.valueOf(TypeConverter.toInt32(Integer.valueOf(highlight[0])))));
                    return false;
                }
                return false;
            case 13:
                applyFieldPair(run, word);
                return true;
            case 14:
                run.setSpaceBefore(parseLength(word, run.getSpaceBefore(), false));
                return false;
            case 15:
                run.setSpaceAfter((float) GeometryUtils.toRadians(parseLength(word, run.getSpaceAfter(), false)));
                return false;
            default:
                return false;
        }
    }

    /**
     * For each separator in split, text after the two-character code that splits into exactly two
     * parts becomes the run's hyperlink, with address first. Later separators are then not tried.
     */
    private static void applyFieldPair(RtfRun run, String word) {
        char[] split = new char[0];
        String working = StringHelper.trimChars(StringHelper.substringFrom(word, 2), new char[0]);
        for (char splitChar : split) {
            String[] parts = StringHelper.splitByChar(working, splitChar);
            if (parts.length == 2) {
                RtfHyperlink hyperlink = new RtfHyperlink();
                hyperlink.setAddress(parts[0]);
                hyperlink.setText(parts[1]);
                hyperlink.setSeparator(splitChar);
                run.setHyperlink(hyperlink);
                return;
            }
        }
    }

    private static void applyTabStops(RtfRun run, String word) {
        // Takes the text between the two-character code and the first ';' and splits it on commas.
        // The letter at the start of each piece chooses a margin or tab-stop action.
        String[] token = StringHelper.splitByStringsLimit(StringHelper.substring(word, 2, StringHelper.indexOfComparison(word, ";", (short) 4) - 2), new String[]{","}, 0);
        for (int i = 0; i < token.length; i++) {
            String str = token[i];
            switch (KEYWORDS.lookup(StringHelper.substring(str, 0, 1))) {
                case 16:
                    run.setLeftMargin(parseLength(StringHelper.substringFrom(str, 1), run.getLeftMargin(), true));
                    break;
                case 17:
                    run.setRightMargin(parseLength(StringHelper.substringFrom(str, 1), run.getRightMargin(), true));
                    break;
                case 18:
                    if (!StringHelper.equalsCurrent(str, "")) {
                        FloatList tabStops = new FloatList(token.length);
                        run.setTabStops(tabStops);
                        // Once a tab-stop piece is reached, it and every later piece are read as
                        // tab positions, and the method returns.
                        for (int j = i; j < token.length; j++) {
                            tabStops.append(parseLength(StringHelper.replaceText(token[j], "", StringHelper.empty), 0.0f, true));
                        }
                        return;
                    }
                    run.setFirstLineIndent(0.0f);
                    break;
            }
        }
    }

    private static void applyAlignment(RtfRun run, String word) {
        // The same comma-separated pieces are used again. Each pair of cases maps to one alignment
        // number, and a later piece overrides an earlier one.
        for (String value : StringHelper.splitByStringsLimit(StringHelper.substring(word, 2, StringHelper.indexOfComparison(word, ";", (short) 4) - 2), new String[]{","}, 0)) {
            switch (KEYWORDS.lookup(value)) {
                case 19:
                case 20:
                    run.setAlignment(0);
                    break;
                case 21:
                case 22:
                    run.setAlignment(3);
                    break;
                case 23:
                case 24:
                    run.setAlignment(2);
                    break;
                case 25:
                case 26:
                    run.setAlignment(1);
                    break;
                case 27:
                case 28:
                    run.setAlignment(4);
                    break;
                case 29:
                case 30:
                    run.setAlignment(5);
                    break;
            }
        }
    }

    /**
     * When raw is set, the whole word is parsed; otherwise the code prefix and suffix are
     * stripped. A "." decimal separator is used regardless of locale. A failed parse returns
     * fallback.
     */
    private static float parseLength(String word, float fallback, boolean raw) {
        boolean trailing = StringHelper.endsWith(word, "");
        ByteOrderConstants constants = new ByteOrderConstants();
        constants.setDecimalSeparator(".");
        float[] out = {0.0f};
        String string = raw ? word : StringHelper.substring(word, 2, word.length() - (trailing ? 4 : 3));
        boolean parsed = FloatFormatter.tryParseFloat(string, 167, constants, out);
        float value = out[0];
        // With trailing set, the value scales the current value; for example, fallback 10 and
        // value 1.5 give 15.
        return parsed ? trailing ? fallback * value : value : fallback;
    }

    private static void applyHyperlink(RtfRun run, String word) {
        // The word is lower-cased first. The font name runs from index 2 up to the first '|', or
        // to the end if there is none.
        String body = StringHelper.replaceText(StringHelper.trimEndChars(StringHelper.toLowerCurrent(word), new char[0]), "", StringHelper.empty);
        int keyEnd = StringHelper.indexOf(body, "|");
        run.setFontName(StringHelper.substring(body, 2, (keyEnd > 0 ? keyEnd : body.length()) - 2));
        run.setBold(StringHelper.indexOf(body, "") > 0);
        run.setItalic(StringHelper.indexOf(body, "") > 0);
        // Spacing and padding are read after their markers, and each keeps its current value when
        // its marker is absent.
        run.setSpacing(ValueConverter.floatToInt(parseFloatAfter(body, "", run.getSpacing())));
        run.setPadding(ValueConverter.floatToInt(parseFloatAfter(body, "", run.getPadding())));
    }

    /**
     * The value runs from two characters after the marker up to the next '|' or the end, and is
     * converted with toInt32, so it is a whole number. A marker at index 0 is treated as absent.
     */
    private static float parseFloatAfter(String text, String marker, float fallback) {
        int start = StringHelper.indexOf(text, marker);
        if (start > 0) {
            int end = StringHelper.indexOfFrom(text, "|", start + 2);
            if (end < 0) {
                end = text.length();
            }
            return TypeConverter.toInt32(StringHelper.substring(text, start + 2, end - (start + 2)));
        }
        return fallback;
    }

    private static String fixEncoding(String str) {
        // Control characters are removed before the text is round-tripped through UTF-8.
        String cleaned = stripControlChars(StringHelper.replaceText(str, "", StringHelper.empty));
        byte[] bytes = CodePageEncoding.getUtf8().getBytes(cleaned);
        String value = CodePageEncoding.getUtf8().getString(bytes);
        // Text whose UTF-8 form starts with C3 A2 gets its first character replaced
        if (bytes.length > 1 && (bytes[0] & 255) == 195 && (bytes[1] & 255) == 162) {
            value = StringHelper.concatAll(new String[]{"", StringHelper.removeRange(value, 0, 1)});
        }
        return value;
    }

    private static String stripControlChars(String str) {
        TextBuilder builder = new TextBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Tab is the only control character kept, since splitRuns treats it as a control word.
            if (!CharUtils.isControlChar(c) || c == '\t') {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Cannot be instantiated; every member is static.
     */
    private RtfTextExtractor() {
    }
}
