/*
 * Splits text into paragraphs and resolves bidirectional levels for each one, with steps labelled
 * after rules X1, W1–W7, N1–N2, I1–I2 and L1–L2 of the Unicode Bidirectional Algorithm.
 * splitParagraphs cuts the input at characters of bidi class 10, and an optional LineMatcher can
 * force each paragraph's level. getRuns and resolveRuns both go through runAlgorithm. The text is
 * decomposed, its combining marks are sorted and recomposed, the paragraph level is chosen, and
 * per-character types and levels are resolved in charData and grouped into BidiRunResult runs of
 * equal level. resolveRuns then adjusts numeric runs, merges runs, may regroup them, and hands the
 * list to the caller.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class BidiParagraph {
    /**
     * Replaced by the normalized text, and by the shaped text when reordering, so later steps and
     * charData index that string rather than the original.
     */
    private String text;
    /**
     * Break characters that ended this paragraph, such as both characters of a CR/LF pair; stays
     * empty for a final paragraph that ends without a break.
     */
    private String lineSeparator = "";
    /**
     * Stays 0 unless determineLevel sets it from the forced level or from the first strong
     * character; it is the base level for X1 and the reset level for L1.
     */
    private byte paragraphLevel;
    /**
     * -1 means the paragraph level is detected from the text; any other value is used directly.
     */
    private int level;
    /**
     * May be null; when set it receives the resolved characters before runs are built.
     */
    private ParagraphListener listener;

    /**
     * Null until getRuns fills it; resolveRuns removes its list from here, so the caller owns the
     * returned list.
     */
    private ArrayList<BidiRunResult> runs;
    /**
     * Set by reorderMarks when the text holds class 2 or 6 characters; it gates W3 and Arabic
     * shaping.
     */
    private boolean hasRtl;
    /**
     * Set by reorderMarks when a class 8 character is present; W1 runs only when it is true.
     */
    private boolean hasSpecialMarks;

    /**
     * Collects characters in a buffer and emits a paragraph whenever a class-10 character ends
     * one, or at the last character, so text without a final break still becomes a paragraph. The
     * matcher sees the paragraphs emitted so far; without a matcher the level is -1, meaning
     * auto-detect. Empty input yields an empty list, consecutive breaks yield empty paragraphs,
     * and a break at the very end adds no trailing empty paragraph. For "ab\r\ncd", with CR of
     * class 10, the result is "ab" with separator "\r\n" and "cd" with separator "".
     */
    public static ArrayList<BidiParagraph> splitParagraphs(String input, LineMatcher matcher, ParagraphListener listener) throws Exception {
        ArrayList<BidiParagraph> results = new ArrayList<>();

        StringBuilder currentString = new StringBuilder();
        String unicodeLineBreak = "";
        int level;

        // group text into paragraphs
        for (int i = 0; i < input.length(); i++) {
            int bidiClass;

            char c = input.charAt(i);

            // detect line breaks / paragraphs
            if ((bidiClass = BidiClassifier.getBidiClass(c)) == 10) {
                // Break characters are kept out of the paragraph text and gathered as its
                // separator.
                unicodeLineBreak = StringUtils2.append(unicodeLineBreak, c);
                if (i + 1 < input.length()) {
                    // check for CR/LF sequence, which is a single line break
                    if (input.charAt(i) == '\r' && input.charAt(i + 1) == '\n') {
                        // Consuming the LF here keeps it from counting as a second break, which
                        // would otherwise emit an extra empty paragraph.
                        i++;
                        unicodeLineBreak = StringUtils2.append(unicodeLineBreak, input.charAt(i));
                    }
                }
            } else {
                currentString.append(c);
            }

            // if paragraph or terminator, create paragraph
            if (!"".equals(unicodeLineBreak) || i + 1 == input.length()) {
                String paragraphText = currentString.toString();

                level = matcher != null ? matcher.match(results, paragraphText) : -1;

                BidiParagraph paragraph = new BidiParagraph(paragraphText, level, listener);
                paragraph.setLineSeparator(unicodeLineBreak);
                results.add(paragraph);

                // Both buffers are cleared so each character belongs to exactly one paragraph.
                currentString.setLength(0);
                unicodeLineBreak = "";
            }
        }

        return results;
    }

    /**
     * Uses the same class-10 test as splitParagraphs, so false means non-empty input would come
     * back as a single paragraph.
     */
    public static boolean hasLineBreak(String input) {
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);

            // detect line breaks
            int bidiClass = BidiClassifier.getBidiClass(c);
            if (bidiClass == 10) {
                return true;
            }
        }

        return false;
    }

    /**
     * Type list for findTypeChange in W5, so a sequence of type-5 characters is spanned as one
     * unit.
     */
    private int[] numberTypes = new int[]{5};
    /**
     * Types that resolveBrackets treats as one neutral sequence; the same four types are tested
     * there before findTypeChange is called.
     */
    private int[] bracketTypes = new int[]{10, 11, 12, 13};

    /**
     * Only stores the inputs; no analysis happens until getRuns or resolveRuns is called.
     */
    public BidiParagraph(String text, int level, ParagraphListener listener) {
        this.text = text;
        this.level = level;
        this.listener = listener;
    }

    public String getLineSeparator() {
        return lineSeparator;
    }

    public void setLineSeparator(String value) {
        lineSeparator = value;
    }

    /**
     * The first call runs the algorithm with the normalization flag false, so every decomposition
     * mapping is applied, and caches the runs. Later calls return the same list until resolveRuns
     * clears it, after which the next call recomputes.
     */
    public Collection<BidiRunResult> getRuns() {
        if (runs == null) {
            runAlgorithm(false, false);
        }
        return runs;
    }

    public byte getParagraphLevel() {
        return paragraphLevel;
    }

    /**
     * Recomputes from scratch with the flag true, so only decompositions of type 0 are applied,
     * and then post-processes the runs in order. markRuns sets the flags that
     * resolveSurroundingRuns reads to lower numeric runs, and mergeRuns then joins equal
     * neighbours. With more than one run, the parity of the minimal level is compared against
     * evenLevel. For levels [1, 2, 1] the minimum 1 is odd, so runsReversed is true, and
     * reverseRuns is called when evenLevel is false.
     */
    public ArrayList<BidiRunResult> resolveRuns(boolean evenLevel) {
        // resolve levels and build runs
        runAlgorithm(true, false);

        // resolve numbers
        markRuns();
        resolveSurroundingRuns();

        // merge runs with the same level
        mergeRuns();

        // calculate minimal bidi level
        if (runs.size() > 1) {
            int minimalLevel = runs.get(0).getLevel();
            for (int i = 1; i < runs.size(); i++) {
                minimalLevel = Math.min(minimalLevel, runs.get(i).getLevel());
            }
            boolean runsReversed = minimalLevel % 2 == 1;
            if (runsReversed != evenLevel) {
                reverseRuns();
            }
        }

        ArrayList<BidiRunResult> result = runs;
        runs = null;
        return result;
    }

    /**
     * A run is numeric when it holds at least one class 3 or 6 character and nothing else except
     * '+', '-', '/', ',', '.', ':' and U+060C. The sign flag is set independently whenever '+',
     * '-' or '/' occurs, so a lone "-" is a sign but not numeric. Any other character clears the
     * numeric flag.
     */
    private void markRuns() {
        for (BidiRunResult run : runs) {
            boolean isNumeric = false;
            boolean isNeutral = false;
            boolean isSign = false;

            for (int x = 0; x < run.getText().length(); x++) {
                char c = run.getText().charAt(x);
                int bidiClass = BidiClassifier.getBidiClass(c);

                if (bidiClass == 3 || bidiClass == 6) {
                    isNumeric = true;
                } else if (c == '+' || c == '-' || c == '/') { // sign markers
                    isSign = true;
                } else if (!(c == ',' || c == '.' || c == ':' || c == '\u060c')) // if we contain more than sign marks, we are not an isolated sign
                {
                    isNeutral = true;
                }
            }

            run.setNumeric(isNumeric && !isNeutral);
            run.setSign(isSign);
        }
    }

    /**
     * A numeric run takes the larger of min(previous level, own level) and min(next level, own
     * level), using -1 for a missing neighbour. For levels 2, 4, 1 with the middle run numeric,
     * that is max(2, 1) = 2, so the middle run drops to 2. The result never exceeds the run's own
     * level, so runs are only lowered. Because the scan goes left to right, a run lowered earlier
     * already counts as the neighbour of the next numeric run.
     */
    private void resolveSurroundingRuns() {
        for (int i = 0; i < runs.size(); i++) {
            BidiRunResult run = runs.get(i);

            // test if run is numeric, then resolve levels
            if (run.isNumeric()) {
                // resolve level by highest surrounding runs
                int neighboringLevel = Math.max(
                        i > 0 ? Math.min(runs.get(i - 1).getLevel(), run.getLevel()) : -1,
                        i + 1 < runs.size() ? Math.min(runs.get(i + 1).getLevel(), run.getLevel()) : -1
                );

                // A run with no neighbours gets -1 and is left unchanged; a replacement copies the
                // text and both flags into a new run at the new level.
                if (neighboringLevel >= 0 && neighboringLevel != run.getLevel()) {
                    BidiRunResult resultingRun = new BidiRunResult(run.getText(), neighboringLevel);
                    resultingRun.setNumeric(run.isNumeric());
                    resultingRun.setSign(run.isSign());

                    runs.set(i, resultingRun);
                }
            }
        }
    }

    /**
     * Joins consecutive runs that share both level and neutral flag into one run whose text is
     * their concatenation. For levels [0, 0, 1], the first two become one level-0 run and the
     * third is kept as it is. A merged run is a new BidiRunResult built only from text and level,
     * so numeric and sign flags are not carried over; a group of one keeps its original object.
     */
    private void mergeRuns() {
        if (runs.size() <= 1) {
            return;
        }

        ArrayList<BidiRunResult> mergedRuns = new ArrayList<>(runs.size());

        int startRunIndex = 0;

        // join runs with the same level
        int runsToMerge = 0;
        int lastRunLevel = runs.get(0).getLevel();
        boolean lastRunNeutral = runs.get(0).isNeutral();

        // The extra pass uses level -1, which never equals a real run level here, and this forces
        // the last group to be flushed.
        for (int i = 0; i <= runs.size(); i++) {
            int runLevel = i < runs.size() ? runs.get(i).getLevel() : -1;
            boolean runNeutral = i < runs.size() && runs.get(i).isNeutral();

            // check if we need to merge runs
            if (runLevel != lastRunLevel || runNeutral != lastRunNeutral) {
                // merge runs if there is more than one run
                if (runsToMerge == 1) {
                    // do not merge runs, just add the previous run
                    mergedRuns.add(runs.get(startRunIndex));
                } else {
                    // get text values
                    StringBuilder currentText = new StringBuilder();
                    for (int j = startRunIndex; j < startRunIndex + runsToMerge; j++) {
                        StringBuilderUtil.append(currentText, runs.get(j).getText());
                    }

                    mergedRuns.add(new BidiRunResult(currentText.toString(), lastRunLevel));
                }

                // A new group starts at the current run; runsToMerge is incremented right after
                // this, so it counts that run.
                startRunIndex = i;
                runsToMerge = 0;
                lastRunLevel = runLevel;
                lastRunNeutral = runNeutral;
            }

            runsToMerge++;
        }

        runs = mergedRuns;
    }

    /**
     * Splits the runs into maximal groups of equal isRtl, appends each group in reverse, and then
     * reverses the whole list. The net effect reverses the order of the groups while run order
     * inside each group is kept. For [A rtl, B rtl, C ltr] the buffer becomes B, A, C and the
     * final list C, A, B.
     */
    private void reverseRuns() {
        if (runs.size() <= 1) {
            return;
        }

        ArrayList<BidiRunResult> reversedRuns = new ArrayList<>(runs.size());

        int startRunIndex = 0;

        // group runs with the same direction
        int runsToMerge = 0;
        boolean lastRunRtl = runs.get(0).isRtl();

        for (int i = 0; i <= runs.size(); i++) {
            // Past the end the value is forced to differ from the last one, so the final group is
            // flushed.
            boolean runRtl = i < runs.size() ? runs.get(i).isRtl() : !lastRunRtl;

            // check if we need to reverse runs
            if (runRtl != lastRunRtl) {
                // do reversing
                int runIndex = startRunIndex + runsToMerge - 1;
                while (runIndex >= startRunIndex) {
                    CollectionUtil.add(reversedRuns, runs.get(runIndex));
                    runIndex--;
                }

                startRunIndex = i;
                runsToMerge = 0;
                lastRunRtl = runRtl;
            }

            runsToMerge++;
        }

        Collections.reverse(reversedRuns);

        runs = reversedRuns;
    }

    /**
     * A forced level wins and is truncated to a byte. Otherwise the first character of class 0, 1
     * or 2 decides: class 1 or 2 sets level 1, and class 0 leaves the current value. With no such
     * character, paragraphLevel keeps its existing value, which is 0 on a fresh object.
     */
    private void determineLevel() {
        if (level != -1) {
            paragraphLevel = (byte) level;
            return;
        }

        int bidiClass = 0;
        // resolve directional level
        for (int i = 0; i < text.length(); i++) {
            bidiClass = BidiClassifier.getBidiClass(text.charAt(i));

            // first strong character decides the level
            if (bidiClass == 1 || bidiClass == 2) {
                paragraphLevel = 1;
                return;
            } else if (bidiClass == 0) {
                return;
            }
        }
    }

    /**
     * Also refreshes hasRtl and hasSpecialMarks, which determineLevel's successors read, so it
     * must run first.
     */
    private void normalizeText(boolean decompose) {
        text = compose(reorderMarks(decompose));
    }

    /**
     * Holds one entry per character of the normalized, and possibly shaped, text. The weak,
     * neutral and implicit steps change types and levels in place, and reorder permutes the array.
     */
    private BidiChar[] charData;

    /**
     * Works in two phases. The first walks the text once and gives each character its type and an
     * embedding level taken from an explicit stack. The second splits charData into stretches of
     * equal level and applies the weak, neutral and implicit rules to each. With reorder false the
     * result becomes runs in logical order; with reorder true the text is shaped first, and
     * charData is reordered and mirrored.
     */
    private void resolveImplicit(boolean reorder) {
        int prevLevel;
        int sos;
        int eos;

        // Shaping comes before charData is allocated because lam–alef ligatures can shorten the
        // text, and charData must match its length.
        if (hasRtl && reorder) {
            // shape arabic text
            text = shapeArabic(text);
        }

        charData = new BidiChar[text.length()];

        byte direction = getParagraphLevel();
        // X1
        byte new_level = direction;
        // An override of 0 means none; 1 forces following characters to type 1, and 2 forces them
        // to type 0.
        int override = 0;
        // The two stacks are pushed and popped together, one saving the level and the other the
        // override.
        IntStack stack_size = new IntStack();
        ByteStack direction_stack = new ByteStack();
        BidiChar single_char;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);

            single_char = new BidiChar();
            single_char.setType(BidiClassifier.getBidiClass(c));
            single_char.setChar(c);

            charData[i] = single_char;

            // These codes push the next odd level, (direction + 1) | 1, so 0 becomes 1 and 1
            // becomes 3. The code character itself keeps the outer level. Once the level reaches
            // 60 the push is skipped and the level stays as it is.
            if (c == '\u202B' || c == '\u202E')
            {
                single_char.setLevel(direction & 0xFF);
                if ((direction & 0xFF) < 60)
                {
                    direction_stack.push(direction);
                    stack_size.push(override);
                    new_level = (byte)(direction + 1);
                    new_level |= 0x1;
                    direction = new_level;
                    if (c == '\u202B')
                        override = 0;
                    else
                        override = 1;
                }

            }
            else if (c == '\u202A' || c == '\u202D')
            {
                single_char.setLevel(direction & 0xFF);
                // Pushes the next even level, (direction + 2) & 0xFE, so both 0 and 1 become 2.
                // The limit of 59 keeps even results at 60 or below, just as the limit of 60 above
                // keeps odd results at 61 or below.
                if ((direction & 0xFF) < 59)
                {
                    direction_stack.push(direction);
                    stack_size.push(override);
                    new_level = (byte)(direction + 2);
                    new_level &= 0xFE;

                    direction = new_level;
                    if (c == '\u202A')
                        override = 0;
                    else
                        override = 2;
                }
            }
            else if (c != '\u202C' && single_char.getType() != 9)
            {
                // Ordinary characters take the current level, and an active override replaces
                // their type.
                single_char.setLevel(direction & 0xFF);
                if (override == 2)
                {
                    single_char.setType(0);
                }
                else
                {
                    if (override == 1)
                    {
                        single_char.setType(1);
                    }
                }
            }
            else if (c == '\u202C')
            {
                single_char.setLevel(direction & 0xFF);
                // A pop with nothing pushed leaves both stacks and the level untouched.
                if (direction_stack.size() > 0)
                {
                    direction = direction_stack.at(direction_stack.size() - 1);
                    direction_stack.removeAt(direction_stack.size() - 1);
                    override = stack_size.pop();
                }
            }
            else if (single_char.getType() == 9)
            {
                single_char.setLevel(direction & 0xFF);
            }
        }

        prevLevel = getParagraphLevel() & 0xFF;
        int end;
        // Each pass handles one maximal stretch of equal embedding level from i to end, exclusive,
        // then jumps to end.
        for (int i = 0; i < text.length(); i = end)
        {
            int lev = charData[i].getLevel();

            // sos and eos are the parity of the higher of the two adjacent levels. With paragraph
            // level 0, a level-1 stretch followed by a level-2 stretch gets sos = parity(1) = 1
            // and eos = parity(2) = 0.
            sos = parityLevel(Math.max(prevLevel, lev));
            end = i + 1;
            for (; end < text.length(); end++)
            {
                if (charData[end].getLevel() == lev)
                {
                    continue;
                }

                break;
            }

            // The last stretch compares against the paragraph level for its eos.
            int nextLevel = end < text.length() ? charData[end].getLevel() : getParagraphLevel() & 0xFF;

            eos = parityLevel(Math.max(nextLevel, lev));

            // X10
            resolveWeak(i, end, sos, eos);
            resolveBrackets(i, end, sos, eos, lev);
            adjustLevels(i, end, lev);

            // Keeps the level from before adjustment, so the next stretch's sos is computed from
            // the embedding level.
            prevLevel = lev;
        }

        if (!reorder)
        {
            buildRuns();
        }
        else
        {
            reorder();
            mirrorChars();
            StringBuilder reorderedText = new StringBuilder(charData.length);
            for (BidiChar i: charData)
            {
                reorderedText.append(i.getChar());
            }
        }
    }

    /**
     * Runs its passes in order over [start, end). W1 copies the previous type, or startOfRun, into
     * type-8 characters. W2 turns type 3 into 6 when the last type 0, 1 or 2 seen was 2. W3 maps
     * type 2 to 1, W4 fixes single separators, and W5 extends type-5 sequences. W6 turns leftover
     * 4, 5 and 7 into 13, and W7 turns type 3 into 0 after type 0.
     */
    private void resolveWeak(int start, int end, int startOfRun, int endOfRun) {
        int prevClass = startOfRun;
        int lastStrongRTL_L = 3;

        // W1
        if (hasSpecialMarks) {
            for (int i = start; i < end; i++) {
                int type = charData[i].getType();
                if (type == 8) {
                    charData[i].setType(prevClass);
                } else {
                    prevClass = type;
                }
            }
        }

        // W2
        for (int i = start; i < end; i++) {
            int charType = charData[i].getType();
            if (charType == 0 || charType == 1) {
                lastStrongRTL_L = 3;
            } else if (charType == 2) {
                lastStrongRTL_L = 6;
            } else if (charType == 3) {
                charData[i].setType(lastStrongRTL_L);
            }
        }

        // W3
        if (hasRtl) {
            for (int i = start; i < end; i++) {
                if (charData[i].getType() == 2) {
                    charData[i].setType(1);
                }
            }
        }

        // W4
        for (int i = start + 1; i < end - 1; i++) {
            if (charData[i].getType() == 4
                    || charData[i].getType() == 7) {
                int charTypeLast = charData[i - 1].getType();
                int charTypeNext = charData[i + 1].getType();

                if (charTypeLast == 3 && charTypeNext == 3) {
                    charData[i].setType(3);
                }

                if (charData[i].getType() == 7) {
                    if (charTypeLast == 6 && charTypeNext == 6) {
                        charData[i].setType(6);
                    }
                }
            }
        }

        // W5
        for (int i = start; i < end; i++) {
            if (charData[i].getType() == 5) {
                int charLen = i;
                // setType is the index just past the type-5 sequence. The sequence becomes type 3
                // if the character before it, or else the character after it, is type 3; for types
                // 3, 5, 5 both 5s become 3.
                int setType = findTypeChange(charLen, end, numberTypes);

                int leftT;
                leftT = charLen == start ? startOfRun : charData[charLen - 1].getType();
                if (leftT != 3) {
                    leftT = setType == end ? endOfRun : charData[setType].getType();
                }

                if (leftT == 3) {
                    setTypes(charLen, setType, 3);
                }

                // Jumping to the end of the sequence avoids rescanning characters already handled.
                i = setType;
            }
        }

        // W6
        for (int i = start; i < end; i++) {
            int charType = charData[i].getType();
            // remaining separators and terminators change to ON
            if (charType == 4 || charType == 5 || charType == 7) {
                charData[i].setType(13);
            }
        }

        // W7
        prevClass = startOfRun == 0 ? 0 : 3;
        for (int i = start; i < end; i++) {
            if (charData[i].getType() == 1) {
                prevClass = 3;
            } else if (charData[i].getType() == 0) {
                prevClass = 0;
            } else if (charData[i].getType() == 3) {
                charData[i].setType(prevClass);
            }
        }
    }

    /**
     * Treats sequences of types 10 to 13 as neutrals; the length parameter is the stretch's end
     * index. Each sequence takes its neighbours' type when the two agree, counting types 6 and 3
     * as 1 and using startOfRun or endOfRun at the edges. Otherwise it takes parityLevel of the
     * level. Types 1, 13, 13, 1 become all 1, and a sequence between 0 and 1 at level 0 becomes 0.
     */
    private void resolveBrackets(int start, int length, int startOfRun, int endOfRun, int level) {
        // N1, N2
        for (int i = start; i < length; i++) {
            int charType = charData[i].getType();
            if (charType == 12
                    || charType == 13
                    || charType == 10
                    || charType == 11) {
                int charLen = i;
                int setType = findTypeChange(charLen, length, bracketTypes);

                int leftTc;
                int rightTc;

                // set left type
                if (charLen == start) {
                    leftTc = startOfRun;
                } else {
                    leftTc = charData[charLen - 1].getType();
                    if (leftTc == 6 || leftTc == 3) {
                        leftTc = 1;
                    }
                }

                // set right type
                if (setType == length) {
                    rightTc = endOfRun;
                } else {
                    rightTc = charData[setType].getType();
                    if (rightTc == 6 || rightTc == 3) {
                        rightTc = 1;
                    }
                }

                int secondNType;

                if (leftTc == rightTc) {
                    secondNType = leftTc;
                } else {
                    secondNType = parityLevel(level);
                }

                setTypes(charLen, setType, secondNType);
                i = setType;
            }
        }
    }

    /**
     * For an even level, type 1 gains one level and types 6 and 3 gain two; for an odd level,
     * types 0, 6 and 3 gain one. A type-3 character at level 0 ends at 2, and a type-0 character
     * at level 1 ends at 2.
     */
    private void adjustLevels(int startCharLen, int length, int levelRTL) {
        int levelne = levelRTL;
        // I1, I2
        if ((levelne & 1) == 0) {
            for (int i = startCharLen; i < length; i++) {
                int t = charData[i].getType();
                if (t == 1) {
                    charData[i].setLevel(charData[i].getLevel() + 1);
                } else if ((t == 6) || (t == 3)) {
                    charData[i].setLevel(charData[i].getLevel() + 2);
                }
            }
        } else {
            for (int i = startCharLen; i < length; i++) {
                int t = charData[i].getType();
                if ((t == 0)
                        || (t == 6)
                        || (t == 3)) {
                    charData[i].setLevel(charData[i].getLevel() + 1);
                }
            }
        }
    }

    /**
     * L1 resets to the paragraph level each type-10 or type-11 character, together with the
     * type-12 characters just before it, and also any type-12 characters at the end. startCharLen
     * marks where the current stretch of type 12 begins. L2 then goes from the highest level down
     * to the lowest odd one and reverses every maximal stretch at that level or above.
     */
    private void reorder() {
        int startCharLen = 0;

        // L1
        for (int i = 0; i < charData.length; i++) {
            if (charData[i].getType() == 11
                    || charData[i].getType() == 10) {
                for (int j = startCharLen; j <= i; j++) {
                    charData[j].setLevel(getParagraphLevel() & 0xFF);
                }
            }

            if (charData[i].getType() != 12) {
                startCharLen = i + 1;
            }
        }

        // reset levels of trailing whitespace to the paragraph level
        for (int j = startCharLen; j < charData.length; j++) {
            charData[j].setLevel(getParagraphLevel() & 0xFF);
        }

        // L2
        // calculate resets
        int maxLevel = 0;
        int minOddLevel = 63;

        for (BidiChar c : charData) {
            if (c.getLevel() > maxLevel) {
                maxLevel = c.getLevel();
            }
            if (((c.getLevel() & 1) == 1) && (c.getLevel() < minOddLevel)) {
                minOddLevel = c.getLevel();
            }
        }

        // calculate segments to reverse
        for (int i = maxLevel; i >= minOddLevel; i--) {
            // For levels [0, 1, 1, 2], the pass at 2 reverses only the last character, and the
            // pass at 1 reverses indices 1 to 3. With no odd level, minOddLevel stays 63 and
            // nothing is reversed.
            for (int x = 0; x < charData.length; x++) {
                if (charData[x].getLevel() >= i) {
                    // get segment range
                    int segmentStart = x;
                    do {
                        x += 1;
                    }
                    while (x < charData.length && charData[x].getLevel() >= i);

                    // revert segment
                    for (int g = segmentStart, h = x - 1; g < h; g++, h--) {
                        BidiChar temp = charData[g];
                        charData[g] = charData[h];
                        charData[h] = temp;
                    }
                }
            }
        }
    }

    /**
     * Runs after reorder, so it sees the final levels; each character on an odd level is passed
     * through BidiMirror.mirror.
     */
    private void mirrorChars() {
        for (int i = 0; i < charData.length; i++) {
            // odd levels are right-to-left
            if ((charData[i].getLevel() & 1) == 1) {
                charData[i].setChar(BidiMirror.mirror(charData[i].getChar()));
            }
        }
    }

    /**
     * The first pass gives each character a joining value based on its joining type and the last
     * non-transparent character. A character of type 0, 2 or 3 that follows one of type 1, 2 or 3
     * gets 2, and it upgrades that earlier character from 3 to 0 when its type is 1 or 2, or from
     * 2 to 1 when its type is 2. Type 5 gets 3 but leaves the state alone, and anything else gets
     * 3. The start value 4 means the first character never joins backward.
     */
    private static String shapeArabic(String _text) {
        int last = 4;
        int lastNonT = 3;
        int lastNonTIndex = 0;

        int[] joinings = new int[_text.length()];

        // link chars
        int currentType;
        char c;
        for (int i = 0; i < _text.length(); i++) {
            c = _text.charAt(i);
            currentType = ArabicCharacters.getJoiningType(c);

            if ((currentType == 0
                    || currentType == 2
                    || currentType == 3)
                    && (last == 1
                    || last == 2
                    || last == 3)) {
                if (lastNonT == 3
                        && (last == 2
                        || last == 1)) {
                    joinings[lastNonTIndex] = 0;
                } else if (lastNonT == 2
                        && last == 2) {
                    joinings[lastNonTIndex] = 1;
                }

                joinings[i] = 2;
                lastNonT = 2;
                last = currentType;
                lastNonTIndex = i;
            } else if (currentType == 5) {
                // transparent chars do not break joining
                joinings[i] = 3;
            } else {
                joinings[i] = 3;
                lastNonT = 3;
                last = currentType;
                lastNonTIndex = i;
            }
        }

        // combine lam with a following alef into a ligature
        char ch, previousCh = 0xFFFF;
        int prevPos = 0;
        int currenCharType;

        int prevIndex = 0;
        StringBuilder shapedString = new StringBuilder();

        for (int i = 0; i < _text.length(); i++) {
            ch = _text.charAt(i);
            currenCharType = ArabicCharacters.getJoiningType(ch);

            // Lam is remembered together with its output position. Any following character other
            // than the four alef forms or a type-5 character forgets it, so transparent marks may
            // sit between the pair.
            if (previousCh == '\u0644'
                    && ch != '\u0627'
                    && ch != '\u0622'
                    && ch != '\u0623'
                    && ch != '\u0625'
                    && currenCharType != 5) {
                previousCh = 0xFFFF;
            } else if (ch == '\u0644') {
                previousCh = ch;
                prevIndex = i;
                prevPos = shapedString.length();
            }

            // When an alef follows and lam's joining value is 1 or 0, the lam already written at
            // prevPos is overwritten with the matching ligature, and the alef itself is skipped by
            // continue. With any other value, both characters are shaped separately.
            if (previousCh == '\u0644') {
                if (joinings[prevIndex] == 1) {
                    switch (ch) {
                        case '\u0622':
                            shapedString.setCharAt(prevPos, '\uFEF6');
                            continue;
                        case '\u0623':
                            shapedString.setCharAt(prevPos, '\uFEF8');
                            continue;
                        case '\u0625':
                            shapedString.setCharAt(prevPos, '\uFEFA');
                            continue;
                        case '\u0627':
                            shapedString.setCharAt(prevPos, '\uFEFC');
                            continue;
                    }
                } else if (joinings[prevIndex] == 0) {
                    switch (ch) {
                        case '\u0622':
                            shapedString.setCharAt(prevPos, '\uFEF5');
                            continue;
                        case '\u0623':
                            shapedString.setCharAt(prevPos, '\uFEF7');
                            continue;
                        case '\u0625':
                            shapedString.setCharAt(prevPos, '\uFEF9');
                            continue;
                        case '\u0627':
                            shapedString.setCharAt(prevPos, '\uFEFB');
                            continue;
                    }
                }
            }

            shapedString.append(ArabicCharacters.shapeChar(ch, joinings[i]));
        }

        return shapedString.toString();
    }

    private static String compose(char[] input) {
        if (input.length == 0) return "";

        char[] output = new char[input.length];
        int startPos = 0;
        int opos = 1;
        output[0] = input[0];

        char startChar = input[0];

        int lastClass = BidiClassifier.getCombiningClass(startChar);
        if (lastClass != 0) {
            // A leading non-starter gets 256, which is above every combining class, so nothing
            // composes onto it until a starter is copied.
            lastClass = 256;
        }

        for (int i = 1; i < input.length; i++) {
            char curChar = input[i];
            int curCombiningClass = BidiClassifier.getCombiningClass(curChar);

            char compositeCharacter = BidiClassifier.composePair(startChar, curChar);
            int decompositionType = BidiClassifier.getDecompositionType(compositeCharacter);

            if (decompositionType == 0
                    && compositeCharacter != '\uFFFF'
                    && (lastClass < curCombiningClass || lastClass == 0))
            {
                output[startPos] = compositeCharacter;
                startChar = compositeCharacter;
            }
            else
            {
                if (curCombiningClass == 0)
                {
                    startPos = opos;
                    startChar = curChar;
                }
                lastClass = curCombiningClass;
                output[opos] = curChar;
                opos++;
            }
        }

        return new String(output, 0, opos);
    }

    /**
     * Expands c recursively through BidiClassifier.getDecomposition. With compat true, only
     * characters whose decomposition type is 0 are expanded, while with compat false every mapping
     * is. Characters with no mapping, or with a skipped one, are appended as they are.
     */
    private static void decompose(boolean compat, char c, StringBuilder buffer) {
        String decomp;
        if ((decomp = BidiClassifier.getDecomposition(c)) != null) {
            if (!compat || BidiClassifier.getDecompositionType(c) == 0) {
                for (int i = 0; i < decomp.length(); ++i) {
                    decompose(compat, decomp.charAt(i), buffer);
                }
                return;
            }
        }
        buffer.append(c);
    }

    /**
     * Recomputes the two flags from the current text, then decomposes each character. Every
     * non-zero-class mark is inserted before any directly preceding characters of strictly higher
     * class, stopping at a starter or at an equal or lower class. A base followed by marks of
     * class 230 then 220 becomes base, 220, 230, and marks of equal class keep their order.
     */
    private char[] reorderMarks(boolean decompose) {
        StringBuilder outStr = new StringBuilder();
        StringBuilder decomposed = new StringBuilder();

        hasRtl = false;
        hasSpecialMarks = false;

        for (int i = 0; i < text.length(); i++) {
            int charCat = BidiClassifier.getBidiClass(text.charAt(i));
            hasRtl |= (charCat == 2 || charCat == 6);
            hasSpecialMarks |= (charCat == 8);

            decomposed.setLength(0);
            decompose(decompose, text.charAt(i), decomposed);

            for (int j = 0; j < decomposed.length(); j++) {
                char decomposedChar = decomposed.charAt(j);
                int currentCombining = BidiClassifier.getCombiningClass(decomposedChar);

                int len = outStr.length();
                if (currentCombining != 0) {
                    while (len > 0) {
                        char chr = outStr.charAt(len - 1);

                        int combining = BidiClassifier.getCombiningClass(chr);
                        if (combining > currentCombining) {
                            len--;
                        } else {
                            break;
                        }
                    }
                }

                // insert character
                if (outStr.length() == len) {
                    outStr.append(decomposedChar);
                } else {
                    outStr.insert(len, decomposedChar);
                }

            }
        }

        return outStr.toString().toCharArray();
    }

    /**
     * Returns 0 for even and 1 for odd, so 3 gives 1; the result serves both as sos or eos and as
     * a neutral's resolved type.
     */
    private static int parityLevel(int level) {
        return (level & 1) == 0 ? 0 : 1;
    }

    /**
     * Returns the first index in [start, length) whose type is not in typeList, or length if every
     * type is; for types 5, 5, 3 starting at 0 it returns 2.
     */
    private int findTypeChange(int start, int length, int[] typeList) {
        boolean found;
        int i = start - 1;
        while (++i < length) {
            int t = charData[i].getType();
            found = false;
            for (int j = 0; j < typeList.length && !found; j++) {
                if (t == typeList[j]) {
                    found = true;
                }
            }

            if (!found) {
                return i;
            }
        }
        return length;
    }

    /**
     * Half-open range: start is inclusive and length is exclusive.
     */
    private void setTypes(int start, int length, int type) {
        for (int i = start; i < length; i++) {
            charData[i].setType(type);
        }
    }

    /**
     * The listener sees charData before any runs are built. The seven listed directional format
     * codes are left out of the run text, and a new run starts whenever the level changes, so
     * levels [0, 0, 1] for "abc" give ("ab", 0) and ("c", 1). The final add is unconditional, so
     * an empty or all-format paragraph yields one run with empty text and level -1.
     */
    private void buildRuns() {
        if (listener != null) {
            listener.onResolved(this, charData);
        }

        StringBuilder runText = new StringBuilder();
        int level = -1;
        runs = new ArrayList<>();

        for (int i = 0; i < charData.length; i++) {
            // skip directional formatting marks
            if ("\u200F\u202B\u202E\u200E\u202A\u202D\u202C".indexOf(charData[i].getChar()) == -1) {
                if (charData[i].getLevel() != level || level == -1) {
                    if (level != -1) {
                        runs.add(new BidiRunResult(runText.toString(), level));
                    }

                    runText.setLength(0);
                    level = charData[i].getLevel();
                }

                runText.append(charData[i].getChar());
            }
        }

        // add last run
        runs.add(new BidiRunResult(runText.toString(), level));
    }

    /**
     * Order matters: normalizeText sets the text and flags that determineLevel and resolveImplicit
     * read, and resolveImplicit(false) ends in buildRuns, which fills runs.
     */
    private void runAlgorithm(boolean combine, boolean keepBreaks) {
        normalizeText(combine);
        determineLevel();
        resolveImplicit(false);
    }
}
