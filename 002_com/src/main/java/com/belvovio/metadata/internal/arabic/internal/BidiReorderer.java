/*
 * Computes bidirectional embedding levels for a sequence of text pieces and cuts the result into
 * runs that share level, source piece and override flag. initData packs every character into one
 * long, together with directional control characters derived from how consecutive pieces' class
 * sequences differ. resolveLevels assigns explicit levels, splits the text into level runs and
 * rewrites character classes run by run. It then raises levels from those classes and resets
 * trailing and separator whitespace, and can reverse and mirror the data or regroup numeric
 * separators. buildRuns turns the packed entries into BidiRunResult objects, drops the controls
 * and can reorder the runs by level. process fixes the call order as construct, resolveLevels,
 * buildRuns, so each instance is used once.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.util.ArrayList;

public final class BidiReorderer
{
    /**
     * The five Unicode directional formatting characters U+202A, U+202B, U+202D, U+202E and U+202C
     * that this class inserts and recognises; isEmbeddingControl matches all five, so they are
     * skipped when runs are built and never reach the output text.
     */
    private static final char EmbeddingLevelPush = '\u202A';
    private static final char RLEmbeddingPush = '\u202B';
    private static final char LREmbeddingPush = '\u202D';
    private static final char RLOverridePush = '\u202E';
    private static final char PopEmbeddingLevel = '\u202C';

    /**
     * Indices into PackedFieldLayout, fieldMasks and fieldShifts, naming the six fields stored in
     * each long of packedData.
     */
    private static final int FieldChar = 0;
    private static final int FieldOverride = 1;
    private static final int FieldType = 2;
    private static final int FieldLevel = 3;
    private static final int FieldMirrored = 4;
    private static final int FieldLinkIndex = 5;

    // { bit offset from the high end, bit width } of each field packed into one long
    private static final int[][] PackedFieldLayout = new int[][]
            {
                    { 0, 16 },
                    { 16, 1 },
                    { 17, 7 },
                    { 24, 8 },
                    { 32, 1 },
                    { 33, 31 }
            };

    /**
     * Filled once by the static block with shift = 64 - (offset + width) and mask = (2^width - 1)
     * << shift. For example, the level field (offset 24, width 8) gets shift 32 and mask 0xFF <<
     * 32, the character gets shift 48, and the link index gets shift 0 with a 31-bit mask.
     */
    private static long[] fieldMasks = new long[6];
    private static int[] fieldShifts = new int[6];

    static
    {
        for (int index = 0; index < PackedFieldLayout.length; index++)
        {
            int offset = PackedFieldLayout[index][0];
            int size = PackedFieldLayout[index][1];
            int shift = 64 - (offset + size);
            fieldMasks[index] = (((long)1 << size) - 1) << shift;
            fieldShifts[index] = shift;
        }
    }

    /**
     * One entry per character of all pieces plus every inserted control, in logical order until
     * reorderRuns swaps in a rearranged array.
     */
    private long[] packedData;
    private int baseLevel;
    private boolean mirrorEnabled;
    private boolean reorderEnabled;
    /**
     * Set only at the end of resolveLevels; a second call returns at once, and buildRuns yields an
     * empty array while it is false.
     */
    private boolean resolved;
    /**
     * Set in initCharData when any character in the whole input has class 2 or 6 (or class 8 for
     * the flag below); they then enable the matching passes in resolveRun for every run, not only
     * the run that holds such a character.
     */
    private boolean hasEuropeanDigit;
    private boolean hasClass8;
    private boolean rightToLeft;

    private BidiReorderer(ArrayUtils[] arrayData, boolean rightToLeft, boolean mirrorEnabled, boolean reorderEnabled)
    {
        this.mirrorEnabled = mirrorEnabled;
        this.reorderEnabled = reorderEnabled;
        this.rightToLeft = rightToLeft;
        // Either flag alone makes the base level 1; only both together make initData walk the
        // pieces from last to first.
        this.baseLevel = rightToLeft || this.mirrorEnabled ? 1 : 0;
        initData(arrayData, this.mirrorEnabled && rightToLeft);
    }

    /**
     * Wraps the text as a single piece with mirroring and reordering off, so the runs come back in
     * logical order and the base level follows rightToLeft alone.
     */
    public static BidiRunResult[] analyzeText(String text, boolean rightToLeft)
    {
        return process(new ArrayUtils[] { new ArrayUtils(text) }, rightToLeft, false, false);
    }

    public static BidiRunResult[] process(ArrayUtils[] arrayData, boolean rightToLeft, boolean mirror, boolean reorderOutput)
    {
        // buildRuns depends on resolveLevels having run first; otherwise it returns an empty
        // array.
        BidiReorderer reorderer = new BidiReorderer(arrayData, rightToLeft, mirror, reorderOutput);
        reorderer.resolveLevels();
        return reorderer.buildRuns();
    }

    /**
     * Returns true when a character of class 1 or 2 appears before any character of class 0. The
     * scan stops at the first class 0 character and returns false, and an empty string also gives
     * false.
     */
    public static boolean hasStrongChar(String text)
    {
        for (int index = 0; index < text.length(); index++)
        {
            char character = text.charAt(index);
            int charType = BidiClassifier.classify(character);
            if (charType == 1 || charType == 2)
            {
                return true;
            }

            if (charType == 0)
            {
                break;
            }
        }
        return false;
    }

    /**
     * Works in two passes: the first sums text lengths and control counts to size packedData, and
     * the second writes the controls and characters in place.
     */
    private void initData(ArrayUtils[] arrayData, boolean reverseArrayOrder)
    {
        BidiClassSequence previousSequence = new BidiClassSequence();

        int totalLength = 0;
        for (int index = 0; index < arrayData.length; index++)
        {
            ArrayUtils item = arrayData[index];
            totalLength += item.getText().length();
            // Controls are counted against the piece before, because only the change from one
            // class sequence to the next produces pops and pushes.
            totalLength += buildControlChars(previousSequence, item.getClassSequence()).length;
            previousSequence = item.getClassSequence();
        }

        // The final comparison against an empty sequence adds one pop for each level still open
        // after the last piece.
        totalLength += buildTrailingControls(previousSequence).length;

        packedData = new long[totalLength];

        previousSequence = new BidiClassSequence();
        int writeIndex = 0;
        for (int index = 0; index < arrayData.length; index++)
        {
            // itemIndex is the piece's position in arrayData even when the walk is reversed, so
            // the link index always points back to the caller's array.
            int itemIndex = reverseArrayOrder ? arrayData.length - index - 1 : index;
            ArrayUtils item = arrayData[itemIndex];

            char[] controlChars = buildControlChars(previousSequence, item.getClassSequence());
            for (int controlIndex = 0; controlIndex < controlChars.length; controlIndex++)
            {
                // Controls carry the index of the piece they open, which keeps them in that
                // piece's runs once the link index is compared in buildRuns.
                initChar(writeIndex, controlChars[controlIndex], itemIndex);
                writeIndex++;
            }

            // Updated only after the controls are written, so the next piece is compared with this
            // one.
            previousSequence = item.getClassSequence();
            for (int charIndex = 0; charIndex < item.getText().length(); charIndex++)
            {
                initCharData(writeIndex, item.getText().charAt(charIndex), itemIndex, item.isMirrored(), item.isNumericContext());
                writeIndex++;
            }
        }

        char[] finalControlChars = buildTrailingControls(previousSequence);
        for (int index = 0; index < finalControlChars.length; index++)
        {
            // Trailing pops are linked to the last array slot, whichever order the pieces were
            // walked in.
            initChar(writeIndex, finalControlChars[index], arrayData.length - 1);
            writeIndex++;
        }
    }

    /**
     * Emits one pop for each level in previousSequence past the longest common prefix, then one
     * push for each class in currentSequence past it. Example: previous [0, 1] and current [0, 0]
     * share a prefix of 1, giving [U+202C, U+202A].
     */
    private static char[] buildControlChars(BidiClassSequence previousSequence, BidiClassSequence currentSequence)
    {
        int matchCount;
        for (matchCount = 0; matchCount < previousSequence.getLength() && matchCount < currentSequence.getLength(); matchCount++)
        {
            if (previousSequence.classAt(matchCount) != currentSequence.classAt(matchCount))
            {
                break;
            }
        }

        // Size is (previous length - prefix) + (current length - prefix); identical sequences give
        // an empty array.
        char[] controlChars = new char[previousSequence.getLength() - matchCount + (currentSequence.getLength() - matchCount)];
        int controlIndex = 0;

        for (int index = matchCount; index < previousSequence.getLength(); index++)
        {
            controlChars[controlIndex] = PopEmbeddingLevel;
            controlIndex++;
        }

        for (int index = matchCount; index < currentSequence.getLength(); index++)
        {
            controlChars[controlIndex] = levelToControl(currentSequence.classAt(index));
            controlIndex++;
        }

        return controlChars;
    }

    /**
     * Class 0 maps to U+202A and class 1 to U+202B; any other value throws
     * IllegalArgumentException, which aborts construction.
     */
    private static char levelToControl(int level)
    {
        switch (level)
        {
            case 0:
                return EmbeddingLevelPush;
            case 1:
                return RLEmbeddingPush;
            default:
                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: level");
        }
    }

    private static char[] buildTrailingControls(BidiClassSequence previousSequence)
    {
        return buildControlChars(previousSequence, new BidiClassSequence());
    }

    /**
     * Controls are stored as mirrored and outside numeric context, so the class 5 to 13 change in
     * initCharData never applies to them.
     */
    private void initChar(int index, char value, int sourceIndex)
    {
        initCharData(index, value, sourceIndex, true, false);
    }

    /**
     * Stores the character, its class, level 0, link index and mirrored flag. Level 0 is only a
     * placeholder until resolveLevels writes real levels.
     */
    private void initCharData(int index, char value, int sourceIndex, boolean mirrored, boolean numericContext)
    {
        setChar(index, value);
        int type = BidiClassifier.classify(value);
        // Only right-to-left input in a numeric-context piece reclassifies class 5 as 13; the
        // flags below are tested after this change.
        if (rightToLeft && type == 5 && numericContext)
        {
            type = 13;
        }

        setType(index, type);
        setLevel(index, 0);
        setLinkIndex(index, sourceIndex);
        setMirrored(index, mirrored);

        if (type == 2 || type == 6)
        {
            hasEuropeanDigit = true;
        }

        if (type == 8)
        {
            hasClass8 = true;
        }
    }

    /**
     * Reads the top 16 bits; after reorderRuns this may be the mirrored replacement of the
     * original character.
     */
    private char charAt2(int index)
    {
        return (char)readField(index, FieldChar);
    }

    private void setChar(int index, char value)
    {
        writeField(index, FieldChar, value);
    }

    private void setType(int index, int type)
    {
        writeField(index, FieldType, type);
    }

    private void setLevel(int index, int level)
    {
        writeField(index, FieldLevel, level);
    }

    private boolean isOverride(int index)
    {
        return readField(index, FieldOverride) != 0;
    }

    private boolean isMirrored(int index)
    {
        return readField(index, FieldMirrored) != 0;
    }

    private void setMirrored(int index, boolean value)
    {
        writeField(index, FieldMirrored, value ? 1 : 0);
    }

    private void setLinkIndex(int index, int value)
    {
        writeField(index, FieldLinkIndex, value);
    }

    private long readField(int index, int fieldIndex)
    {
        // The unsigned shift keeps the character field, which occupies the sign bit, from being
        // sign-extended.
        return (packedData[index] & fieldMasks[fieldIndex]) >>> fieldShifts[fieldIndex];
    }

    /**
     * The value is shifted and masked, so anything wider than the field is cut to its low bits (8
     * for level, 7 for type, 31 for link index). The XOR merge replaces only the bits under the
     * mask and leaves the other fields untouched.
     */
    private void writeField(int index, int fieldIndex, long value)
    {
        long currentValue = packedData[index];
        long updatedValue = (value << fieldShifts[fieldIndex]) & fieldMasks[fieldIndex];
        packedData[index] = currentValue ^ ((currentValue ^ updatedValue) & fieldMasks[fieldIndex]);
    }

    /**
     * Drives the whole resolution over packedData: explicit levels, level runs, per-run class
     * rewriting, level raising, whitespace reset, then the optional reorder and separator passes.
     */
    private void resolveLevels()
    {
        if (resolved)
        {
            return;
        }

        // previousLevel is the level of the last ordinary character; pushes, pops and class 9
        // characters take it so they join the run before them.
        int previousLevel = baseLevel;
        int currentLevel = baseLevel;
        int override = 0;

        // Each push saves the current level and override; class 14 restores both, and class 10
        // clears both stacks.
        IntStack overrideStack = new IntStack();
        BitFlagSet levelStack = new BitFlagSet();

        for (int index = 0; index < packedData.length; index++)
        {
            int currentClass = (int)readField(index, FieldType);
            // Classes 15 and 16 move to the next even level, for example 0 to 2, 1 to 2 and 2 to
            // 4. Above 58 the push is ignored, but the character still receives previousLevel.
            if (currentClass == 15 || currentClass == 16)
            {
                setLevel(index, previousLevel);
                if (currentLevel < 60 - 1)
                {
                    levelStack.add(currentLevel);
                    overrideStack.push(override);
                    // next even level
                    currentLevel = (currentLevel | 1) + 1;
                    // Override 2 later forces class 0 on ordinary characters and override 1 forces
                    // class 1; 0 leaves classes as classified.
                    override = currentClass == 15 ? 0 : 2;
                }
            }
            else if (currentClass == 17 || currentClass == 18)
            {
                setLevel(index, previousLevel);
                // Classes 17 and 18 move to the next odd level, for example 0 to 1, 1 to 3 and 2
                // to 3, while the level is below 60.
                if (currentLevel < 60)
                {
                    levelStack.add(currentLevel);
                    overrideStack.push(override);
                    // next odd level
                    currentLevel += 1;
                    currentLevel |= 1;
                    override = currentClass == 17 ? 0 : 1;
                }
            }

            // Class 10 characters skip this step and get the base level further down.
            if (currentClass != 10)
            {
                // Controls and class 9 characters are retyped to 9, the type that later passes
                // skip when looking for neighbours.
                if (isEmbeddingControl(charAt2(index)) || currentClass == 9)
                {
                    setLevel(index, previousLevel);
                    setType(index, 9);
                }
                else
                {
                    setLevel(index, currentLevel);
                    previousLevel = currentLevel;
                    if (override == 2)
                    {
                        setType(index, 0);
                    }
                    else if (override == 1)
                    {
                        setType(index, 1);
                    }
                }
            }

            // A pop with nothing pushed is ignored; otherwise the level and override saved by the
            // matching push come back.
            if (currentClass == 14 && levelStack.size() > 0)
            {
                currentLevel = levelStack.get(levelStack.size() - 1);
                levelStack.remove(levelStack.size() - 1);
                override = overrideStack.pop();
            }

            // Class 10 resets level, override and both stacks to the base state, so no embedding
            // carries past it.
            if (currentClass == 10)
            {
                setLevel(index, baseLevel);
                currentLevel = baseLevel;
                override = 0;
                levelStack.clear();
                overrideStack.clear();
            }
        }

        // Splits packedData into maximal spans of equal level, forming half-open ranges
        // [startIndex, endIndex).
        ArrayList<LevelRun> runs = new ArrayList<LevelRun>();
        int runIndex = 0;
        while (runIndex < packedData.length)
        {
            int startIndex = runIndex;
            int level = (int)readField(runIndex, FieldLevel);
            runIndex++;
            while (runIndex < packedData.length && (int)readField(runIndex, FieldLevel) == level)
            {
                runIndex++;
            }

            int endIndex = runIndex;

            // The start context is the parity of the higher of this run's level and the level of
            // the nearest earlier non-9 character, or the base level if there is none. For
            // example, a level 1 run after a level 2 character gets max(2, 1) = 2, which gives 0.
            int previousCheckLevel = baseLevel;
            for (int prevIndex = startIndex - 1; prevIndex >= 0; prevIndex--)
            {
                if ((int)readField(prevIndex, FieldType) != 9)
                {
                    previousCheckLevel = (int)readField(prevIndex, FieldLevel);
                    break;
                }
            }

            int nextCheckLevel = baseLevel;
            for (int nextIndex = endIndex; nextIndex < packedData.length; nextIndex++)
            {
                if ((int)readField(nextIndex, FieldType) != 9)
                {
                    nextCheckLevel = (int)readField(nextIndex, FieldLevel);
                    break;
                }
            }

            int sos = parityToDirection(Math.max(previousCheckLevel, level));
            int eos = parityToDirection(Math.max(nextCheckLevel, level));
            CollectionUtil.add(runs, new LevelRun(startIndex, endIndex, sos, eos, level));
        }

        // resolveRun must precede resolveNeutral for each run because the neutral pass reads the
        // rewritten classes.
        for (LevelRun run : runs)
        {
            resolveRun(run);
            resolveNeutral(run);
        }

        // adjustLevels needs the final classes; resolveWhitespace classifies the original
        // characters again; reorderRuns moves the data, so it runs after all level work, and
        // resolveSeparators then works on the moved array.
        adjustLevels();
        resolveWhitespace();

        if (mirrorEnabled)
        {
            reorderRuns();
        }

        if (reorderEnabled)
        {
            resolveSeparators();
        }

        resolved = true;
    }

    /**
     * Rewrites classes in seven ordered passes within one run, each reading what the earlier ones
     * wrote, so the order matters.
     */
    private void resolveRun(LevelRun run)
    {
        if (hasClass8)
        {
            // Class 8 takes the class of the previous non-9 character, or the run's start context
            // at the start.
            int previousClass = run.getSos();
            for (int index = run.getStart(); index < run.getEnd(); index++)
            {
                int currentClass = (int)readField(index, FieldType);
                if (currentClass == 8)
                {
                    setType(index, previousClass);
                }
                else if (currentClass != 9)
                {
                    previousClass = currentClass;
                }
            }
        }

        // Class 3 becomes 6 when the last of classes 0, 1 and 2 seen was 2, and otherwise stays 3.
        // For example, [2, 3] becomes [2, 6], while [2, 0, 3] keeps its 3.
        int strongContext = 3;
        for (int index = run.getStart(); index < run.getEnd(); index++)
        {
            int currentClass = (int)readField(index, FieldType);
            if (currentClass == 0 || currentClass == 1)
            {
                strongContext = 3;
            }
            else if (currentClass == 2)
            {
                strongContext = 6;
            }
            else if (currentClass == 3)
            {
                setType(index, strongContext);
            }
        }

        // Runs after the class 3 pass, because that pass needs to see class 2 before it is turned
        // into 1.
        if (hasEuropeanDigit)
        {
            for (int index = run.getStart(); index < run.getEnd(); index++)
            {
                if ((int)readField(index, FieldType) == 2)
                {
                    setType(index, 1);
                }
            }
        }

        // A class 4 or 7 character between matching neighbours (class 9 skipped) takes their
        // class: both 3 for either, or both 6 for class 7 only. For example, [3, 4, 3] becomes [3,
        // 3, 3]. The first and last positions of the run are never tested.
        for (int index = run.getStart() + 1; index < run.getEnd() - 1; index++)
        {
            int currentClass = (int)readField(index, FieldType);
            if (currentClass == 4 || currentClass == 7)
            {
                int previousIndex = index - 1;
                while (previousIndex >= run.getStart() && (int)readField(previousIndex, FieldType) == 9)
                {
                    previousIndex--;
                }

                if (previousIndex >= run.getStart())
                {
                    int prevType = (int)readField(previousIndex, FieldType);
                    if (prevType == 3 || (prevType == 6 && currentClass == 7))
                    {
                        int nextIndex = index + 1;
                        while (nextIndex < run.getEnd() && (int)readField(nextIndex, FieldType) == 9)
                        {
                            nextIndex++;
                        }

                        if (nextIndex < run.getEnd() && (int)readField(nextIndex, FieldType) == prevType)
                        {
                            // the separator keeps its class when any character in the span is not mirrored
                            boolean conditionMet = false;
                            if (rightToLeft && isNumericSeparator(charAt2(index)))
                            {
                                for (int check = previousIndex; check <= nextIndex; check++)
                                {
                                    if (!isMirrored(check))
                                    {
                                        conditionMet = true;
                                        break;
                                    }
                                }
                            }

                            if (!conditionMet)
                            {
                                // Only the characters strictly between the two matching neighbours
                                // are rewritten, including any skipped class 9 characters.
                                for (int replace = previousIndex + 1; replace <= nextIndex - 1; replace++)
                                {
                                    setType(replace, prevType);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Spans of class 5 mixed with 9 become 3 when the class before the span, or failing that
        // the class after it, is 3; spans made only of 9 are left alone.
        for (int index = run.getStart(); index < run.getEnd(); index++)
        {
            if ((int)readField(index, FieldType) != 5 && (int)readField(index, FieldType) != 9)
            {
                continue;
            }

            boolean isBoundary = (int)readField(index, FieldType) == 9;
            int startIndex = index;
            int endIndex = index + 1;
            while (endIndex < run.getEnd() && ((int)readField(endIndex, FieldType) == 5 || (int)readField(endIndex, FieldType) == 9))
            {
                if ((int)readField(endIndex, FieldType) != 9)
                {
                    isBoundary = false;
                }

                endIndex++;
            }

            if (isBoundary)
            {
                continue;
            }

            // At run edges the start and end contexts are only ever 0 or 1, so there only the
            // neighbour inside the run can supply 3.
            int previousType = (startIndex == run.getStart()) ? run.getSos() : (int)readField(startIndex - 1, FieldType);
            if (previousType != 3)
            {
                int nextType = (endIndex == run.getEnd()) ? run.getEos() : (int)readField(endIndex, FieldType);
                previousType = nextType;
            }

            if (previousType == 3)
            {
                for (int replace = startIndex; replace < endIndex; replace++)
                {
                    setType(replace, 3);
                }
            }

            // The loop increment then passes endIndex as well, which is safe because that
            // character is neither 5 nor 9.
            index = endIndex;
        }

        // Any remaining span of classes 4, 5, 7 and 9 that holds at least one non-9 character
        // becomes 13.
        for (int index = run.getStart(); index < run.getEnd(); index++)
        {
            int currentType = (int)readField(index, FieldType);
            if (!isIsolateType(currentType))
            {
                continue;
            }

            boolean isBoundary = currentType == 9;
            int startIndex = index;
            int endIndex = index + 1;
            while (endIndex < run.getEnd() && isIsolateType((int)readField(endIndex, FieldType)))
            {
                if ((int)readField(endIndex, FieldType) != 9)
                {
                    isBoundary = false;
                }

                endIndex++;
            }

            if (isBoundary)
            {
                continue;
            }

            for (int replace = startIndex; replace < endIndex; replace++)
            {
                setType(replace, 13);
            }
        }

        // Class 3 becomes 0 when the last class 0 or 1 before it (or the start context if none)
        // was 0, and otherwise stays 3. For example, start context 0 turns [3] into [0], while [1,
        // 3] keeps the 3.
        int initialContext = (run.getSos() == 0) ? 0 : 3;
        int contextType = initialContext;
        for (int index = run.getStart(); index < run.getEnd(); index++)
        {
            int currentType = (int)readField(index, FieldType);
            if (currentType == 1)
            {
                contextType = 3;
            }
            else if (currentType == 0)
            {
                contextType = 0;
            }
            else if (currentType == 3)
            {
                setType(index, contextType);
            }
        }
    }

    /**
     * Gives each span of classes 12, 13, 10, 11 and 9 one class, chosen from its two neighbours,
     * or the run's start and end contexts at the edges.
     */
    private void resolveNeutral(LevelRun run)
    {
        for (int index = run.getStart(); index < run.getEnd(); index++)
        {
            int currentType = (int)readField(index, FieldType);
            if (isWhitespaceType(currentType))
            {
                int startIndex = index;
                int endIndex = index;
                while (endIndex < run.getEnd() && isWhitespaceType((int)readField(endIndex, FieldType)))
                {
                    endIndex++;
                }

                // Neighbours of class 6 or 3 count as 1 when comparing.
                int previousResult = (startIndex == run.getStart()) ? run.getSos() :
                        ((int)readField(startIndex - 1, FieldType) == 6 || (int)readField(startIndex - 1, FieldType) == 3) ?
                                1 : (int)readField(startIndex - 1, FieldType);

                int nextResult = (endIndex == run.getEnd()) ? run.getEos() :
                        ((int)readField(endIndex, FieldType) == 6 || (int)readField(endIndex, FieldType) == 3) ?
                                1 : (int)readField(endIndex, FieldType);

                // Matching neighbours win; otherwise the run level's parity decides. For example,
                // 3 before and 1 after both count as 1, so the span becomes 1, while 0 and 1 in a
                // level 2 run give 0.
                int resolvedType = (previousResult == nextResult) ? previousResult : parityToDirection(run.getLevel());
                for (int replace = startIndex; replace < endIndex; replace++)
                {
                    setType(replace, resolvedType);
                }

                index = endIndex;
            }
        }
    }

    /**
     * Raises levels from the resolved classes. On even levels class 1 adds 1 and classes 6 and 3
     * add 2; on odd levels classes 0, 6 and 3 add 1. For example, level 0 with class 3 becomes 2,
     * and level 1 with class 0 becomes 2.
     */
    private void adjustLevels()
    {
        for (int index = 0; index < packedData.length; index++)
        {
            int type = (int)readField(index, FieldType);
            int level = (int)readField(index, FieldLevel);
            if (level % 2 == 0)
            {
                if (type == 1)
                {
                    setLevel(index, level + 1);
                }
                else if (type == 6 || type == 3)
                {
                    setLevel(index, level + 2);
                }
            }
            else
            {
                if (type == 0 || type == 6 || type == 3)
                {
                    setLevel(index, level + 1);
                }
            }
        }
    }

    private void resolveWhitespace()
    {
        // level tracks the last non-control level, so controls and class 9 characters in the loop
        // copy the level of the character before them.
        int level = baseLevel;
        for (int index = 0; index < packedData.length; index++)
        {
            char character = charAt2(index);
            int type = BidiClassifier.classify(character);
            // Classes 10 and 11 go back to the base level, along with the unbroken stretch before
            // them of class 12, class 9 and controls. Classes are taken from the characters again,
            // not from the rewritten types.
            if (type == 10 || type == 11)
            {
                setLevel(index, baseLevel);
                int prevIndex = index - 1;
                while (prevIndex >= 0)
                {
                    character = charAt2(prevIndex);
                    int prevType = BidiClassifier.classify(character);
                    if (prevType != 12 && prevType != 9 && !isEmbeddingControl(charAt2(prevIndex)))
                    {
                        break;
                    }

                    setLevel(prevIndex, baseLevel);
                    prevIndex--;
                }
            }

            if (isEmbeddingControl(charAt2(index)) || type == 9)
            {
                setLevel(index, level);
            }
            else
            {
                level = (int)readField(index, FieldLevel);
            }
        }

        // Trailing class 12, class 9 and control characters at the end of the text also return to
        // the base level.
        for (int index = packedData.length - 1; index >= 0; index--)
        {
            int type = BidiClassifier.classify(charAt2(index));
            if (type != 12 && type != 9 && !isEmbeddingControl(charAt2(index)))
            {
                break;
            }

            setLevel(index, baseLevel);
        }
    }

    /**
     * Only used when mirroring is on. The data is split into same-level spans, odd spans are
     * passed to ArrayUtils.reverse and have each character replaced by its BidiMirror.mirror
     * result, and every span is copied to the mirrored position in a new array.
     */
    private void reorderRuns()
    {
        long[] reordered = new long[packedData.length];
        int startIndex = 0;
        int count = 0;
        int currentLevel = -1;

        // The extra iteration has level -1, which always differs, so the last span is flushed.
        for (int index = 0; index < packedData.length + 1; index++)
        {
            int level = -1;
            if (index < packedData.length)
            {
                level = (int)readField(index, FieldLevel);
            }

            if (level != currentLevel)
            {
                if (count > 0)
                {
                    boolean isRightToLeft = currentLevel % 2 == 1;
                    if (isRightToLeft)
                    {
                        ArrayUtils.reverse(packedData, startIndex, count);
                        for (int innerIndex = startIndex; innerIndex < startIndex + count; innerIndex++)
                        {
                            char character = charAt2(innerIndex);
                            char mirrored = BidiMirror.mirror(character);
                            if (mirrored != character)
                            {
                                setChar(innerIndex, mirrored);
                            }
                        }
                    }

                    // A span ending at index is placed starting at length - index, which reverses
                    // the order of spans. For example, with length 5 and spans [0,2) and [2,5),
                    // the first goes to 3..4 and the second to 0..2.
                    int targetIndex = packedData.length - index;
                    ArrayUtils.copy(packedData, startIndex, reordered, targetIndex, count);
                }

                currentLevel = level;
                startIndex = index;
                count = 0;
            }

            count++;
        }

        packedData = reordered;
    }

    /**
     * Only used when reordering is on. It groups consecutive non-control characters by level and
     * looks at even-level groups made only of class 3 or 6 characters and the separators + - / , .
     * : and U+060C. Such a group is moved down toward its neighbours' levels.
     */
    private void resolveSeparators()
    {
        int startIndex = 0;
        int count = 0;
        int previousLevel = -1;
        int currentLevel = -1;
        boolean hasNumeric = false;
        boolean hasNonSeparator = false;
        boolean hasNumericSeparator = false;

        for (int index = 0; index < packedData.length + 1; index++)
        {
            char character = '\uFFFF';
            int level = -1;
            if (index < packedData.length)
            {
                character = charAt2(index);
                level = (int)readField(index, FieldLevel);
            }

            // Controls are neither counted nor able to end a group.
            if (isEmbeddingControl(character))
            {
                continue;
            }

            if (level != currentLevel)
            {
                // The group must hold at least one digit-like character (class 3 or 6) and nothing
                // outside the separator set; flags are only set for even-level groups.
                if (hasNumeric && !hasNonSeparator)
                {
                    // The new level is the higher of min(current, previous) and min(current,
                    // next). For example, previous 1, current 2 and next 1 give 1. The first group
                    // has previous -1, so only the next level counts there.
                    int resolvedLevel = Math.max(Math.min(currentLevel, previousLevel), Math.min(currentLevel, level));
                    resolvedLevel = resolvedLevel >= 0 ? Math.min(resolvedLevel, currentLevel) : currentLevel;
                    if (resolvedLevel != currentLevel)
                    {
                        for (int innerIndex = 0; innerIndex < count; innerIndex++)
                        {
                            setLevel(startIndex + innerIndex, resolvedLevel);
                        }
                    }

                    boolean isRightToLeftLevel = resolvedLevel % 2 == 1;
                    // On an odd resolved level, a group containing + - or / gets the override bit,
                    // which later gives it its own result runs marked as override and isolated.
                    if (isRightToLeftLevel && hasNumericSeparator)
                    {
                        for (int innerIndex = 0; innerIndex < count; innerIndex++)
                        {
                            writeField(startIndex + innerIndex, FieldOverride, 1);
                        }
                    }
                }

                previousLevel = currentLevel;
                currentLevel = level;
                startIndex = index;
                count = 0;
                hasNumeric = false;
                hasNonSeparator = false;
                hasNumericSeparator = false;
            }

            count++;
            boolean isLeftToRight = currentLevel % 2 == 0;
            if (isLeftToRight)
            {
                int type = BidiClassifier.classify(character);
                if (type == 3 || type == 6)
                {
                    hasNumeric = true;
                }
                else if (isNumericSeparator(character))
                {
                    hasNumericSeparator = true;
                }
                else if (character != ',' && character != '.' && character != ':' && character != '\u060C')
                {
                    hasNonSeparator = true;
                }
            }
        }
    }

    /**
     * Emits a new run each time the level, link index or override bit changes, ignoring controls.
     * Class is not part of the key, so each run reports the class of its first character.
     */
    private BidiRunResult[] buildRuns()
    {
        if (!resolved)
        {
            return new BidiRunResult[0];
        }

        ArrayList<BidiRunResult> results = new ArrayList<BidiRunResult>();
        long mask = fieldMasks[FieldLevel] | fieldMasks[FieldLinkIndex] | fieldMasks[FieldOverride];
        long previousValue = 0;
        int runStart = 0;
        StringBuilder buffer = new StringBuilder();

        for (int index = 0; index <= packedData.length; index++)
        {
            char character = (index < packedData.length) ? charAt2(index) : '\uFFFF';
            if (isEmbeddingControl(character))
            {
                continue;
            }

            // At the end ~previousValue is compared, which can never equal previousValue, so the
            // last buffer is always flushed.
            long currentValue = (index >= packedData.length) ? ~previousValue : packedData[index] & mask;
            if (currentValue != previousValue)
            {
                if (buffer.length() > 0)
                {
                    String text = buffer.toString();
                    BidiRunResult run = new BidiRunResult(text, (int)readField(runStart, FieldLevel), (int)readField(runStart, FieldLinkIndex));
                    run.setType((int)readField(runStart, FieldType));
                    if (isOverride(runStart))
                    {
                        run.setOverride(true);
                        run.setIsolated(true);
                    }

                    CollectionUtil.add(results, run);
                }

                previousValue = currentValue;
                runStart = index;
                buffer.setLength(0);
            }

            buffer.append(character);
        }

        BidiRunResult[] finalResults = results.toArray(new BidiRunResult[0]);
        // Only when reordering is on are the finished runs put into display order; otherwise they
        // stay in packedData order.
        if (reorderEnabled)
        {
            reverseByLevel(finalResults, baseLevel);
        }

        return finalResults;
    }

    /**
     * From the highest level down to one above the lowest, reverseRange is applied to each maximal
     * stretch of runs at or above that level. The whole array is then reversed once more if the
     * lowest level's parity differs from the base level's. An empty array ends without changes.
     */
    private static void reverseByLevel(BidiRunResult[] runs, int baseLevel)
    {
        int minimumLevel = Integer.MAX_VALUE;
        int maximumLevel = Integer.MIN_VALUE;
        for (BidiRunResult run : runs)
        {
            minimumLevel = Math.min(minimumLevel, run.getLevel());
            maximumLevel = Math.max(maximumLevel, run.getLevel());
        }

        for (int level = maximumLevel; level > minimumLevel; level--)
        {
            int startIndex = 0;
            int count = 0;
            for (int index = 0; index <= runs.length; index++)
            {
                boolean atOrAboveLevel = index < runs.length && runs[index].getLevel() >= level;
                if (atOrAboveLevel)
                {
                    if (count == 0)
                    {
                        startIndex = index;
                    }

                    count++;
                }
                else
                {
                    // Also called when a stretch has just ended or is empty; reverseRange returns
                    // for counts of 0 or 1.
                    reverseRange(runs, startIndex, count);
                    startIndex = index;
                    count = 0;
                }
            }
        }

        if (minimumLevel % 2 != baseLevel % 2)
        {
            reverseRange(runs, 0, runs.length);
        }
    }

    /**
     * Reverses the order of groups of adjacent runs with equal level parity while keeping the
     * order inside each group. For example, runs A and B at level 2 followed by C at level 1
     * become C, A, B.
     */
    private static void reverseRange(BidiRunResult[] runs, int startIndex, int count)
    {
        if (count <= 1)
        {
            return;
        }

        BidiRunResult[] buffer = new BidiRunResult[count];
        int bufferIndex = startIndex;
        int segmentCount = 0;
        int segmentLevel = -1;

        for (int index = 0; index <= count; index++)
        {
            boolean sameLevel = index < count && runs[startIndex + index].getLevel() % 2 == segmentLevel;
            if (sameLevel)
            {
                segmentCount++;
                continue;
            }

            // A group starting at bufferIndex and holding segmentCount runs is placed so that it
            // ends where its mirror image in the range ends; the first iteration has segmentCount
            // 0 and copies nothing.
            int targetIndex = buffer.length - (bufferIndex - startIndex) - segmentCount;
            if (segmentCount == 1)
            {
                buffer[targetIndex] = runs[bufferIndex];
            }
            else if (segmentCount > 1)
            {
                ArrayUtils.copy(runs, bufferIndex, buffer, targetIndex, segmentCount);
            }

            bufferIndex = startIndex + index;
            segmentCount = 1;
            segmentLevel = bufferIndex < runs.length ? runs[bufferIndex].getLevel() % 2 : -1;
        }

        ArrayUtils.copy(buffer, 0, runs, startIndex, count);
    }

    /**
     * The classes merged into class 13 spans by resolveRun when they are not all 9.
     */
    private static boolean isIsolateType(int type)
    {
        return type == 4
                || type == 5
                || type == 7
                || type == 9;
    }

    /**
     * The classes that resolveNeutral gathers into one span and resolves as a unit.
     */
    private static boolean isWhitespaceType(int type)
    {
        return type == 12
                || type == 13
                || type == 10
                || type == 11
                || type == 9;
    }

    private static boolean isEmbeddingControl(char character)
    {
        return character == EmbeddingLevelPush
                || character == RLEmbeddingPush
                || character == LREmbeddingPush
                || character == RLOverridePush
                || character == PopEmbeddingLevel;
    }

    /**
     * Separators that resolveRun can hold back in right-to-left text and that trigger the override
     * bit in resolveSeparators.
     */
    private static boolean isNumericSeparator(char character)
    {
        return character == '+' || character == '-' || character == '/';
    }

    /**
     * Even levels give 0 and odd levels give 1; these two values serve as start and end contexts
     * and as the fallback neutral class.
     */
    private static int parityToDirection(int level)
    {
        return (level % 2 == 0) ? 0 : 1;
    }

    /**
     * One maximal span [start, end) of equal level in packedData, with its start and end contexts
     * (0 or 1) as computed in resolveLevels.
     */
    static final class LevelRun
    {
        private int start;
        private int end;
        private int sos;
        private int eos;
        private int level;

        LevelRun(int start, int end, int sos, int eos, int level)
        {
            this.start = start;
            this.end = end;
            this.sos = sos;
            this.eos = eos;
            this.level = level;
        }

        final int getStart()
        {
            return start;
        }

        final int getEnd()
        {
            return end;
        }

        final int getSos()
        {
            return sos;
        }

        final int getEos()
        {
            return eos;
        }

        final int getLevel()
        {
            return level;
        }
    }
}
