/*
 * Finds hyphenation points for line breaking. tryBreakAt moves a LineCursor back through the
 * current word to the last hyphenation point at which the line plus a hyphen still fits, restoring
 * the cursor if none does; findBreak returns the first hyphenation point from a position forward.
 * Both check isBreakable first. locateBreak then has extractWord scan back to the word's start and
 * readWordFrom read forward to its end, each stopping at hyphens, non-word runs or a change of
 * character style, and passes the word to the hyphenator for its language. Odd entries in the
 * returned point array mark allowed breaks, one entry per character.
 */
package com.belvovio.metadata.internal.styles;

final class WordFinder {
    /**
     * Instance fields are set by the static entry points for a single search; findBreak sets only
     * measurer and line, since offset and cursor are read only by applyBreak.
     */
    private int offset;
    private LineCursor cursor;
    private TextMeasurer measurer;
    private TextLine line;

    /// <summary>
    /// Tries to move the cursor back to a hyphenation point of the current word
    /// at which the line still fits.
    /// </summary>
    static boolean tryBreakAt(TextLine line, TextMeasurer measurer, int offset,
            LineCursor cursor, int usedWidth) throws Exception {

        // The run under the cursor decides whether hyphenation is attempted at all.
        if (!isBreakable(cursor.getRun())) {
            return false;
        }

        WordFinder finder = new WordFinder();
        finder.cursor = cursor;
        finder.line = line;
        finder.measurer = measurer;
        finder.offset = offset;

        return finder.applyBreak(usedWidth);
    }

    static LinePosition findBreak(TextLine line, LinePosition position, TextMeasurer measurer) throws Exception {
        if (!isBreakable(position.getRun())) {
            return null;
        }
        WordFinder finder = new WordFinder();
        finder.measurer = measurer;
        finder.line = line;

        return finder.findBreakPoint(position);
    }

    /**
     * A run is breakable when it is not a continuation, its paragraph has hyphenation enabled, it
     * holds word characters, and the preceding lines have not already reached the consecutive
     * hyphen limit.
     */
    private static boolean isBreakable(CharRun run) throws Exception {
        if (run.isContinuation()) {
            return false;
        }

        TextLine runLine = (TextLine) run.getParent();
        return ((BoxNode) runLine.getOwner()).isHyphenationEnabled() &&
                CharClass
                        .isWordChar(run.getCharType())
                &&
                !isHyphenRun(
                        runLine,
                        runLine.getSettings().getConsecutiveHyphenLimit());
    }

    /**
     * Returns true only when each of the count preceding lines in the same parent ends with a text
     * run whose text ends in a hyphen. With a limit of 2, two such lines directly above block
     * further hyphenation; a line without a hyphen, a different parent or the start of the parent
     * returns false, and a limit of 0 turns the check off.
     */
    private static boolean isHyphenRun(TextLine line, int count) throws Exception {
        if (count == 0) {
            return false;
        }

        BoundsBox parent = line.getParent();
        TextLine previous = (TextLine) line.getPrevious();
        for (int i = 0; i < count; i++) {
            if (previous == null || previous.getParent() != parent) {
                return false;
            }

            CharRun lastRun = LineCursor.previousTextRun((CharRun) previous.getLastChild());

            boolean endsWithHyphen = com.belvovio.metadata.internal.styles.internal.StringUtils.isNotEmpty(lastRun
                    .getText()) &&
                    com.belvovio.metadata.internal.styles.internal.StringMatcher.endsWith(
                            lastRun.getText(), "-", com.belvovio.metadata.internal.styles.internal.ProductKind.ORDINAL);
            if (!endsWithHyphen) {
                return false;
            }

            previous = (TextLine) previous.getPrevious();
        }

        return true;
    }

    /// <summary>
    /// Finds the first hyphenation point of the word from the given position onwards.
    /// </summary>
    private LinePosition findBreakPoint(LinePosition position) throws Exception {
        com.belvovio.metadata.internal.styles.ref.WidthCounter countInLine = new com.belvovio.metadata.internal.styles.ref.WidthCounter(
                0);
        com.belvovio.metadata.internal.styles.ref.WidthCounter countBeyond = new com.belvovio.metadata.internal.styles.ref.WidthCounter(
                0);
        com.belvovio.metadata.internal.styles.ref.WidthCounter wordLength = new com.belvovio.metadata.internal.styles.ref.WidthCounter(
                0);

        BreakPositions positions = locateBreak(position, countInLine, countBeyond, wordLength);
        int inLine = countInLine.get();
        int beyond = countBeyond.get();
        int length = wordLength.get();

        if (positions == null) {
            return null;
        }

        LineCursor walker = new LineCursor(position.getRun(), null);
        walker.setPosition(position);

        // The scan starts at index inLine + beyond - 1, the character at the given position within
        // the word, and advances the walker one character per index until an odd point marks a
        // break. Example: with 3 word characters in line and none beyond, it begins at index 2.
        for (int i = inLine + beyond - 1; i < length; i++) {
            if (com.belvovio.metadata.internal.styles.internal.MathUtil.isOddLong(positions
                    .getPoints()[i])) {
                return walker.getPosition();
            }

            walker.moveNext();
        }

        return null;
    }

    private boolean applyBreak(int usedWidth) throws Exception {
        com.belvovio.metadata.internal.styles.ref.WidthCounter countInLine = new com.belvovio.metadata.internal.styles.ref.WidthCounter(
                0);
        com.belvovio.metadata.internal.styles.ref.WidthCounter countBeyond = new com.belvovio.metadata.internal.styles.ref.WidthCounter(
                0);
        com.belvovio.metadata.internal.styles.ref.WidthCounter wordLength = new com.belvovio.metadata.internal.styles.ref.WidthCounter(
                0);
        BreakPositions positions = locateBreak(cursor.getPosition(), countInLine, countBeyond, wordLength);
        int inLine = countInLine.get();
        int beyond = countBeyond.get();
        wordLength.get();

        if (positions == null) {
            return false;
        }

        CharRun savedRun = cursor.getRun();
        int savedIndex = cursor.getIndex();
        boolean found = false;
        // Available width is the line width plus the caller's offset; usedWidth is reduced by each
        // character stepped back over, so it tracks the cursor.
        int available = line.getWidth() + offset;
        // Walk back from the end of the word to the first hyphenation point that fits.
        for (int i = inLine + beyond - 1; i >= beyond; i--) {
            // A point qualifies when its value is odd, the line still has strictly more room than
            // usedWidth plus a hyphen, and, unless hyphen breaks are allowed, the character after
            // the cursor also fits. Example: available 500, usedWidth 490 and hyphen width 8 pass
            // since 500 > 498. The loop stops at index beyond, so only characters counted in the
            // current line are tried.
            if (com.belvovio.metadata.internal.styles.internal.MathUtil.isOddLong(positions
                    .getPoints()[i])
                    && available > usedWidth + BreakMarker.getHyphenWidth(line, cursor.getRun().getFont())
                    && (line.getSettings().isHyphenBreakAllowed() || available >= usedWidth + measureWidth(cursor))) {
                found = true;
                break;
            }

            usedWidth -= cursor.getCharWidth();
            cursor.movePrevious();
            if (cursor.isAtStart()) {
                break;
            }
        }

        if (!found) {
            // Without a fitting point the cursor returns to where it started, so a false result
            // leaves it unchanged.
            cursor.moveTo(savedRun, savedIndex);
        }

        return found;
    }

    private BreakPositions locateBreak(LinePosition position,
            com.belvovio.metadata.internal.styles.ref.WidthCounter countInLine,
            com.belvovio.metadata.internal.styles.ref.WidthCounter countBeyond,
            com.belvovio.metadata.internal.styles.ref.WidthCounter wordLength)
                    throws Exception {
        // Returns null with wordLength 0 when no word is found, no hyphenator exists for its
        // language, or the word lies wholly in the current line and the text before it already
        // reaches past the hyphenation zone; otherwise wordLength is the word's length.
        wordLength.set(0);

        com.belvovio.metadata.internal.styles.ref.WidthCounter languageId = new com.belvovio.metadata.internal.styles.ref.WidthCounter(
                0);
        com.belvovio.metadata.internal.styles.ref.ObjectRef<CharRun> firstRun = new com.belvovio.metadata.internal.styles.ref.ObjectRef<CharRun>(
                null);

        BreakPositions positions = null;

        String word = extractWord(position, line
                .getSettings()
                .isHyphenBreakAllowed(), countInLine, countBeyond, languageId, firstRun);
        int language = languageId.get();
        CharRun wordStart = firstRun.get();

        if (word == null) {
            return positions;
        }

        TaggedItem hyphenator = TaggedItemFactory.find(language, line.getHyphenationOptions());

        if (hyphenator == null) {
            return positions;
        }

        if (countBeyond
                .get() == 0 && exceedsWidth(wordStart)) {
            return positions;
        }

        wordLength.set(word.length());

        positions = hyphenator.hyphenate(word, line.getSettings().isHyphenBreakAllowed(),
                this.line.getSettings().getMinWordLength());

        return positions;
    }

    /**
     * Measures on a copy so the caller's cursor stays put; the result is 0 when there is no next
     * character.
     */
    private static int measureWidth(LineCursor cursor) throws Exception {
        LineCursor next = new LineCursor(cursor);

        if (next.moveNext()) {
            return next.getCharWidth();
        }

        return 0;
    }

    /// <summary>
    /// Extracts the word that ends at the given position.
    /// </summary>
    private static String extractWord(LinePosition position, boolean allowHyphens,
            com.belvovio.metadata.internal.styles.ref.WidthCounter countInLine,
            com.belvovio.metadata.internal.styles.ref.WidthCounter countBeyond,
            com.belvovio.metadata.internal.styles.ref.WidthCounter languageId,
            com.belvovio.metadata.internal.styles.ref.ObjectRef<CharRun> firstRun)
                    throws Exception {
        // All four outputs are reset first, so every early null return leaves them at zero or
        // null.
        firstRun.set(null);

        CharRun run = position.getRun();

        languageId.set(0);
        countInLine.set(0);
        countBeyond.set(0);

        // A break type rejected by isNotSpecialBreak, or a continuation run, yields no word.
        CharStyle style = run.getCharStyle();
        if (style != null) {
            if (!isNotSpecialBreak(style
                    .getBreakType())) {
                return null;
            }
        }
        if (run.isContinuation()) {
            return null;
        }

        int start = 0;
        int end = position.getIndex();
        boolean crossed = false;

        TextLine runLine = (TextLine) run.getParent();

        // Scan backwards to the start of the word.
        for (;;) {
            com.belvovio.metadata.internal.styles.internal.StringUtils.isNotEmpty(run.getText());

            if (!(run instanceof BreakMarker)) {
                // hyphenIndex is the last hyphen at or before end, or -1 if none; for the two
                // excluded character types it is taken as 0 without searching.
                int hyphenIndex = run.getCharType() != 11284 && run.getCharType() != 11285
                        ? run.getText().substring(0, end + 1).lastIndexOf('-')
                        : 0;

                // When hyphens are not allowed, any hyphen in the scanned part cancels the search.
                if (hyphenIndex >= 0 && !allowHyphens) {
                    return null;
                }

                // A hyphen exactly at end means the word begins after it, so the scan stops
                // without taking characters from this run.
                if (hyphenIndex == end) {
                    break;
                }

                firstRun.set(run);
                // The word starts just after the hyphen, or at 0 with none. Example: with hyphens
                // allowed, run text "co-op" with end 4 gives hyphenIndex 2, start 3 and 2
                // characters counted, and the scan then stops because start is above 0.
                start = hyphenIndex + 1;

                // Characters found after the scan has crossed onto a paragraph-starting line count
                // as beyond, the rest as in line.
                if (crossed) {
                    countBeyond.set(countBeyond
                            .get()
                            + end - start
                            + 1);
                } else {
                    countInLine.set(countInLine
                            .get()
                            + end - start
                            + 1);
                }

                if (start > 0) {
                    break;
                }
            }

            run = LineCursor.previousTextRun((CharRun) run.getPrevious());

            // Scanning back ends at the start of the text, at a non-word run, or at a run with a
            // different character style object.
            if (run == null || !CharClass.isWordChar(run.getCharType())
                    || run.getCharStyle() != style) {
                break;
            }

            if (run.isContinuation()) {
                return null;
            }

            // Moving onto another line that starts a paragraph sets crossed for the rest of the
            // scan; any other line just becomes the current line.
            if (!crossed && runLine != (TextLine) run.getParent()) {
                if (((TextLine) run
                        .getParent())
                        .startsParagraph()) {
                    crossed = true;
                } else {
                    runLine = (TextLine) run.getParent();
                }
            }

            // Earlier runs are scanned from their last character.
            end = run.getText().length() - 1;
        }

        if (firstRun.get() == null) {
            return null;
        }

        // Symbol fonts end the search: at the first run when hyphens are allowed, at the last run
        // read when they are not.
        if (firstRun.get().getFont().isSymbol() && allowHyphens) {
            return null;
        }

        languageId.set(firstRun.get().getLanguageId());

        com.belvovio.metadata.internal.styles.ref.ObjectRef<CharRun> lastRun = new com.belvovio.metadata.internal.styles.ref.ObjectRef<CharRun>(
                null);

        String word = readWordFrom(firstRun.get(), start, lastRun);

        if (lastRun.get().getFont().isSymbol() &&
                !allowHyphens) {
            return null;
        }

        return word;
    }

    static String readWord(CharRun run, int start) throws Exception {
        return readWordFrom(run, start, new com.belvovio.metadata.internal.styles.ref.ObjectRef<CharRun>(
                null));
    }

    private static String readWordFrom(CharRun run, int start,
            com.belvovio.metadata.internal.styles.ref.ObjectRef<CharRun> lastRun)
                    throws Exception {
        // Reads forward from start and stops before the first hyphen. Example: "well-known" from 0
        // finds the hyphen at 4, sets end 3, appends "well" and stops because 3 is below the last
        // index 9. Without a hyphen the whole rest of the run is appended and reading continues
        // into the next text run.
        StringBuilder builder = new StringBuilder();

        CharRun current = run;

        lastRun.set(run);

        int end = run.getText().length() - 1;
        CharStyle style = run.getCharStyle();
        if (style != null) {
            style.getBreakType();
        }
        boolean markSensitive = current.getSettings().isMarkSensitive();

        // Read forward up to the next hyphen.
        for (;;) {
            com.belvovio.metadata.internal.styles.internal.StringUtils.isNotEmpty(current.getText());

            if (!(current instanceof BreakMarker)) {
                int hyphenIndex = current.getText().substring(start, start + (end - start + 1))
                        .indexOf('-');

                if (hyphenIndex >= 0) {
                    end = start + hyphenIndex - 1;
                }

                builder.append(current.getText(), start, start
                        + (end - start + 1));

                if (end < current.getText().length() - 1) {
                    break;
                }
            }

            // lastRun advances only when reading moves past a run, so it ends as the starting run
            // or the last run left behind.
            lastRun.set(current);

            current = LineCursor.nextTextRun((CharRun) current.getNext());

            if (current == null || !CharClass.isWordChar(current.getCharType())
                    || current.getCharStyle() != style) {
                break;
            }

            // With mark sensitivity, reading stops at any marked run and at a change from a marked
            // to an unmarked run.
            if (markSensitive && (current.isMarked() || lastRun
                    .get()
                    .isMarked() != current.isMarked())) {
                break;
            }

            // Later runs are read from their first character to their last.
            start = 0;

            end = current.getText().length() - 1;
        }

        return builder.toString();
    }

    /**
     * Only break type 7 is treated as special; every other value passes.
     */
    static boolean isNotSpecialBreak(int breakType) {
        switch (breakType) {
            case 7:
                return false;
        }

        return true;
    }

    private boolean exceedsWidth(CharRun run) throws Exception {
        // The width test never applies when hyphen breaks are allowed.
        if (line.getSettings().isHyphenBreakAllowed()) {
            return false;
        }

        int available = line.getParent().getWidth();

        // A floater narrows the available width by its distances.
        if (line.getParent().getKind() == 16) {
            FloaterShape floater = (FloaterShape) line.getParent();

            available -= floater.getLeftDistance() + floater.getRightDistance();
        }

        // This is the width left after the paragraph's total indent. The word counts as too far
        // right when the text before it is positive and exceeds this width minus the hyphenation
        // zone. Example: width 1000 and zone 200 give a limit of 800, so a span of 850 returns
        // true and a span of 0 returns false.
        int width = available - ((ParagraphIndents) ((BoxNode) line.getOwner()).getIndents()).getTotalIndent();
        int span = measureSpan(run);

        boolean exceeds = !(span <= 0 || span <= width - line.getSettings().getHyphenationZone());

        if (exceeds) {
            return true;
        } else {
            return false;
        }
    }

    private int measureSpan(CharRun run) throws Exception {
        int span = 0;
        // The order check runs only when run is not the line's first child; the loop then walks
        // next siblings from the first child up to run, excluding it.
        if ((CharRun) line.getFirstChild() != run) {
            RunChecks.checkOrder((CharRun) line.getFirstChild(), run);
        }

        for (CharRun current = (CharRun) line.getFirstChild(); current != run; current = (CharRun) current
                .getNext()) {
            LeaderNode leader = com.belvovio.metadata.internal.styles.internal.TypeCaster
                    .castAs(current, LeaderNode.class);

            // Leader nodes are measured by the measurer, other runs use their own width.
            span += leader == null ? current.getWidth() : measurer.measure(leader);
        }

        return span;
    }

}
