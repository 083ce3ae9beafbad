/*
 * Computes the top and bottom content edges of a text box. It scans the box's runs into
 * width-measured tokens and feeds each token into running position metrics. layoutLines moves a
 * LineCursor over the box's runs. On each step resolveBreakType has scanToken group runs into one
 * token and stores its width as the metrics' leading. The token's classified kind then chooses how
 * LineMetrics and the open segment in LineBreakState change, and kind 5120 closes a line. For
 * right-to-left shaped words, a ValueCursor holds break values from a shaper, and layoutFragment
 * consumes them. getContentTop and getContentBottom are only meaningful after layoutLines.
 * getMaxSegmentWidth works on its own and caches its result.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;
import com.belvovio.metadata.internal.core.text.styles.ref.WidthCounter;

/**
 * Раскладка строк текстового блока.
 */
final class LineLayout {
    /**
     * Set only at the end of layoutLines, as the largest extent reached plus baseOffset.
     */
    private int contentTop;
    private BoxNode box;
    private int leftPosition;
    private int baseOffset;
    private int firstLineIndent;
    private int contentBottom;
    private LineCursor cursor;
    // Integer.MIN_VALUE означает, что ширина ещё не вычислена.
    private int maxSegmentWidth = Integer.MIN_VALUE;
    /**
     * Whitespace width that scanToken held back because it followed breakable content. The next
     * scanToken call returns it as a separate kind-10754 token without moving the cursor.
     */
    private int pendingWidth;
    private LineBreakRules breakRules;
    /**
     * Set by layoutParagraph and layoutFragment, then read by scanToken and collectSpacing to
     * decide whether scanning continues across a soft break or stops at a hyphen.
     */
    private boolean softBreakSeen;
    private boolean hyphenBreakSeen;
    /**
     * Extra inline widths that measureSequence adds for each token. layoutLines clears it before
     * every token and adds it to the position after the switch, except for line-ending tokens.
     */
    private int extraWidth;
    /**
     * Its state is 0, 1 or 2. It is 1 after a fragment was laid out from shaper values, 2 while a
     * paragraph continues, and 0 after a reset. collectSpacing asks for new shaper values only
     * when the state is not 2.
     */
    private ValueCursor valueCursor;
    private LineBreakState breakState;

    LineLayout(BoxNode box) throws Exception {
        this.box = box;
        this.breakState = new LineBreakState();
        this.valueCursor = new ValueCursor();
        // When the first run of the first line has kind 21577, construction stops here.
        // leftPosition, baseOffset and firstLineIndent then stay 0 and breakRules stays null, and
        // every use of breakRules checks for null.
        if (this.box.getFirstLine().getFirstRun(false, false).getKind() == 21577) {
            return;
        }

        this.leftPosition = this.box.getLeftPosition();
        this.baseOffset = this.box.getBaseOffset();
        this.firstLineIndent = this.box.getFirstLineIndent();
        if (isRtl()) {
            // In right-to-left boxes a negative base offset is raised to 0: -12 becomes 0, while 8
            // stays 8. The offset is later added to both content edges.
            this.baseOffset = Math.max(0, this.baseOffset);
        }

        this.breakRules = LineBreakRules.createWithFlag(this.box.getFormatFlags(), true);
    }

    final void layoutLines() throws Exception {
        // In left-to-right boxes both the base and the start base are leftPosition. In
        // right-to-left boxes they differ by the first-line indent (see computeStart and
        // computeLimit).
        LineMetrics metrics = new LineMetrics(computeStart(), computeLimit());
        cursor = new LineCursor(box.getStartRun(), box.getEndRun());
        cursor.moveTo(box.getStartRun());
        TextLine firstLine = this.box.getFirstLine();
        // Start of the search for forced breaks when a line ends. After each line-ending token it
        // moves to the run that follows that token.
        CharRun previousRun = firstLine.getFirstRun(true, true);
        int num = 0;
        while (!this.cursor.isFinished()) {
            CharRun run = this.cursor.getCurrentRun();
            this.extraWidth = 0;
            // lineStart is captured before the token is scanned. The measurement in scanToken and
            // the clamping in clampSegment therefore work from the pre-token position.
            this.breakState.updateLineStart(metrics, isRtl());
            int breakType = resolveBreakType(metrics);
            // resolveBreakType has just stored the token width as leading, so the position moves
            // past the whole token before the kind-specific handling.
            metrics.position += metrics.getLeading();
            switch (breakType) {
                case 1024:
                    this.breakState.closeSegment(metrics);
                    int leading = metrics.getLeading();
                    // If at start: leading plus carry, so leading 10 and carry 4 give 14.
                    // Otherwise, if a segment is still open: leading plus segmentStart minus
                    // segmentLength, so 10 + (50 - 30) = 30. Otherwise the current position is
                    // used as it is.
                    leading = (metrics.isAtStart() ? leading + this.breakState.getCarry() : (this.breakState.hasSegment() ? (leading + (this.breakState.getSegmentStart() - this.breakState.getSegmentLength())) : metrics.position));
                    metrics.extendFromAlignBase(leading);
                    this.breakState.setCarry(0);
                    metrics.setTrailing(0);
                    metrics.setAtStart(true);
                    break;
                case 2048:
                    this.breakState.setCarry(0);
                    metrics.setTrailing(metrics.getLeading());
                    metrics.setAtStart(true);
                    this.valueCursor.setState(0);
                    // The run itself is marked broken here. The other branches change only the
                    // metrics and the break state.
                    run.markBroken();
                    break;
                case 4096:
                    // The bitwise or evaluates both sides, so num counts every kind-4096 token.
                    // The first such token keeps the current at-start flag, and each later one
                    // forces it to true.
                    metrics.setAtStart(num++ > 0 | metrics.isAtStart());
                    // Any open segment is settled before a new one is begun from the same metrics.
                    // clampSegment runs between the two so that a position snapped to spacing is
                    // the one beginSegment records.
                    this.breakState.completeSegment(metrics, isRtl());
                    clampSegment(metrics);
                    this.breakState.beginSegment(metrics);
                    this.valueCursor.setState(0);
                    break;
                case 5120:
                    this.breakState.fillSegment(metrics);
                    finalizeLine(metrics);
                    adjustEnds(metrics, previousRun, run);
                    // Each later line measures from computeLimit instead of the constructor's
                    // base, and the line just closed has already been folded into the maximum
                    // position by finalizeLine.
                    metrics.setSpacing(computeLimit());
                    previousRun = (CharRun)run.getNext();
                    metrics.reset();
                    this.breakState.reset();
                    this.valueCursor.setState(0);
                    // Skips the pending-break update and the extraWidth addition. reset sets
                    // position to 0 and at-start to true, while the min and max positions carry
                    // over to the next line.
                    continue;
                case 5121:
                    adjustStart(metrics, run);
                    // For an embedded token, the extent is raised to the align base plus the
                    // current position, which already includes the token's width.
                    metrics.extendFromAlignBase(metrics.position);
                    this.valueCursor.setState(0);
                    break;
            }

            // Only embedded tokens set this flag. adjustEnds reads it when the line ends, to
            // decide whether to zero the extents.
            metrics.setPendingBreak(breakType == 5121);
            metrics.position += this.extraWidth;
        }

        // The extents are relative to the layout's origin, so baseOffset shifts both edges by the
        // same amount. adjustEnds may have reset baseOffset to 0 first.
        this.contentTop = metrics.getMinPosition() + this.baseOffset;
        this.contentBottom = metrics.getMaxPosition() + this.baseOffset;
    }

    private void adjustEnds(LineMetrics metrics, CharRun previousRun, CharRun run) throws Exception {
        // Searches the runs from the start of this line up to, but not including, the line-ending
        // run.
        boolean forcedBreak = hasForcedBreakBetween(previousRun, run);
        boolean flag = run.getKind() == 21577;
        boolean flag2 = metrics.getTrailing() > 0;
        // Unless the line ends on a kind-21577 run with no forced break and no trailing width, the
        // extent is raised to at least spacing. For example, spacing 40 lifts minPosition 25 to
        // 40.
        if (forcedBreak || !flag || flag2) {
            metrics.extendMin(metrics.getSpacing(), 0);
        }

        boolean hasPendingBreakFlag = metrics.hasPendingBreakFlag() && !forcedBreak;
        // When an embedded token directly precedes a closing kind-21577 run and no forced break
        // lies between them, both extents and baseOffset are zeroed. The content edges then come
        // out as 0 unless later lines raise them.
        if (hasPendingBreakFlag && flag) {
            this.baseOffset = 0;
            metrics.setMinPosition(0);
            metrics.setMaxPosition(0);
        }

    }

    private void adjustStart(LineMetrics metrics, CharRun run) throws Exception {
        // Snaps the position forward to spacing for a kind-12803 embedded run. This happens only
        // when wrapping and indent are honoured, the box is left-to-right with no hanging indent,
        // and the line started left of spacing.
        if (run.getKind() == 12803 && !this.box.getFormatFlags().isWrapDisabled() && !this.box.getFormatFlags().isIndentIgnored() && isUnindented() && this.breakState.getLineStart() < metrics.getSpacing()) {
            metrics.position = metrics.getSpacing();
        }

    }

    private void clampSegment(LineMetrics metrics) {
        // Applies under the same indent conditions as adjustStart. A token that began left of
        // spacing is moved to start at spacing, its leading becomes the distance from lineStart,
        // and mode 0 makes beginSegment take the carry path.
        if (!this.box.getFormatFlags().isIndentIgnored() && isUnindented() && this.breakState.getLineStart() < metrics.getSpacing()) {
            if (!metrics.isAtStart()) {
                if (!metrics.hasPendingBreakFlag()) {
                    this.breakState.getLineStart();
                }

                // When not at the start of a line, lineStart is treated as 0, so the leading
                // becomes the full spacing value.
                this.breakState.setLineStart(0);
            }

            metrics.position = metrics.getSpacing();
            metrics.setLeading(metrics.position - this.breakState.getLineStart());
            this.breakState.setMode(0);
        }

    }

    /**
     * Follows getNext from the first run and stops at the second run, at a null link, or at the
     * first run reporting a forced break. The second run itself is never tested, and equal
     * arguments give false.
     */
    private static boolean hasForcedBreakBetween(CharRun from, CharRun to) throws Exception {
        boolean flag = false;
        CharRun next = from;
        while (next != to && next != null && !(flag = next.hasForcedBreak())) {
            next = (CharRun)next.getNext();
        }

        return flag;
    }

    final int getContentTop() {
        return this.contentTop;
    }

    final int getContentBottom() {
        return this.contentBottom;
    }

    /**
     * Scans every line once, keeping the widest. The floor is 0, so an empty box or lines of
     * negative width give 0, and the result stays cached for later calls.
     */
    final int getMaxSegmentWidth() throws Exception {
        if (this.maxSegmentWidth == Integer.MIN_VALUE) {
            this.maxSegmentWidth = 0;
            TextLine next = this.box.getFirstLine();
            while (next != null) {
                this.maxSegmentWidth = Math.max(this.maxSegmentWidth, next.getWidth());
                next = (TextLine)next.getNext();
            }
        }

        return this.maxSegmentWidth;
    }

    private boolean isHyphenBreak() throws Exception {
        // Kind 9217 is also the kind scanToken gives to word tokens, so this tests for a hyphen
        // character inside such a run.
        return 9217 == this.cursor.getCurrentRun().getKind() && this.cursor.getCurrentChar() == '-';
    }

    private boolean isSeparatorToken() throws Exception {
        return Box.isSeparator(this.cursor.getCurrentRun());
    }

    /**
     * Separators never break. The kinds classified 1024 and 3072 always break, those classified
     * 2048 break unless the run is non-breaking, and any other kind breaks only when it is 10785.
     */
    private boolean isBreakable() throws Exception {
        if (isSeparatorToken()) {
            return false;
        }

        switch (CharClass.classify(this.cursor.getCurrentRun().getKind())) {
            case 1024: {
                return true;
            }
            case 2048: {
                return !this.cursor.getCurrentRun().isNonBreaking();
            }
            case 3072: {
                return true;
            }
            default: {
                return this.cursor.getCurrentRun().getKind() == 10785;
            }
        }

    }

    private int resolveBreakType(LineMetrics metrics) throws Exception {
        CharRun run = this.cursor.getCurrentRun();
        WidthCounter widthCounter = new WidthCounter(0);
        int kind = scanToken(widthCounter);
        metrics.setLeading(widthCounter.get());
        // The run is taken before scanning. An embedded starting run therefore yields 5121
        // whatever kind the scan produced, while its width still becomes the leading.
        return run.isEmbedded() ? 5121 : CharClass.classify(kind);
    }

    private int scanToken(WidthCounter counter) throws Exception {
        if (null != this.cursor && !this.cursor.isFinished()) {
            this.cursor.isAtEnd();
        }

        // An embedded run, unless it has kind 12803, is a whole token by itself: its full width,
        // kind 9217, and the cursor moves one run on.
        if (this.cursor.getCurrentRun().isEmbedded() && this.cursor.getCurrentRun().getKind() != 12803) {
            counter.set(this.cursor.getCurrentRun().getWidth());
            this.cursor.moveToNextRun();
            return 9217;
        }

        // Ширина, отложенная с предыдущего вызова.
        if (this.pendingWidth > 0) {
            counter.set(this.pendingWidth);
            this.pendingWidth = 0;
            return 10754;
        }

        int kind = this.cursor.getCurrentRun().getKind();
        counter.set(0);
        boolean flag = false;
        boolean flag2 = false;
        do {
            int width;
            if ((width = collectCollapsibleWidth()) > 0) {
                // flag becomes or stays true when a soft break follows the whitespace, or when
                // break rules allow a lead break at a breakable position. A tail break allowed in
                // the previous pass also carries over into it.
                flag = (flag || (!this.cursor.isAtEnd() && (isSoftBreak() || (this.breakRules != null && isBreakable() && this.breakRules.checkLeadBreak(this.cursor)))));
                if (!(flag = (!this.cursor.isAtEnd() && isBreakable() & flag))) {
                    // Whitespace after breakable content ends the token. Its width is saved in
                    // pendingWidth so that the next call returns it on its own.
                    if (flag2) {
                        this.pendingWidth = width;
                        break;
                    }

                    // Whitespace with no breakable content before it and no break permission after
                    // it forms a token of its own.
                    kind = 10754;
                    counter.set(width);
                    break;
                }

                kind = 9217;
                counter.set(counter.get() + width);
            }
            else if (flag2) {
                break;
            }

            // flag2 records that at least one breakable stretch was consumed. Once it is set,
            // later whitespace without permission ends the token instead of being returned.
            boolean breakable = (!this.cursor.isAtEnd() && isBreakable());
            flag2 |= breakable;
            if (!breakable) {
                break;
            }

            kind = 9217;
            int collectSpacing = collectSpacing();
            counter.set(counter.get() + collectSpacing);
            flag = (this.breakRules != null && this.breakRules.checkTailBreak(this.cursor));
            if (!flag) {
                // Without a tail-break rule, a hyphen break just seen ends the token. A soft break
                // continues it only when the box enables spacing.
                if (this.hyphenBreakSeen) {
                    break;
                }

                flag = this.softBreakSeen && hasSpacingFlag();
            }
        } while (!this.cursor.isAtEnd());

        // Nothing breakable was consumed and no whitespace was measured, so a single run is taken
        // as the token. Standalone and separator kinds become 21514, spacing kinds become 10754,
        // and anything else is measured from lineStart by ResultSpan, which also sets the
        // break-state mode.
        if (counter.get() == 0 && !flag2) {
            if (CharClass.isStandalone(kind)) {
                kind = 21514;
                counter.set(this.cursor.getCurrentRun().getWidth());
            }
            else if (isSeparatorToken()) {
                kind = 21514;
            }
            else if (CharClass.isSpacing(kind)) {
                kind = 10754;
                counter.set(this.cursor.getCurrentRun().getWidth());
            }
            else {
                TextLine line = (TextLine)this.cursor.getCurrentRun().getLine();
                CharRun current = this.cursor.getCurrentRun();
                ResultSpan span = ResultSpan.measure(line, current, this.breakState.getLineStart(), 0);
                counter.set(span.width);
                this.breakState.setMode(span.mode);
            }

            this.cursor.moveToNextRun();
        }

        return kind;
    }

    private int collectCollapsibleWidth() throws Exception {
        int n = 0;
        // Adds up consecutive collapsible runs and moves past each one. It stops at the first
        // non-collapsible run, or once moveToNextRun reports it can move no further, so it returns
        // 0 when the current run is not collapsible.
        for (boolean b = true; this.cursor.getCurrentRun().isCollapsible() && b; b = this.cursor.moveToNextRun()) {
            n += this.cursor.getCurrentRun().getWidth();
        }
        return n;
    }

    private int collectSpacing() throws Exception {
        int i = 0;
        boolean attributesChanged;
        boolean ruleBreak;
        boolean softBreak;
        do {
            attributesChanged = false;
            // In state 2 a paragraph is still being continued, so no new shaper values are
            // requested.
            if (this.valueCursor.getState() != 2) {
                prepareSpecialRun();
            }

            if (!this.valueCursor.hasMoreValues()) {
                i += layoutParagraph();
            }
            else {
                final CharRun run = this.cursor.getCurrentRun();
                i += layoutFragment();
                // Once the shaper values run out, a change of attributes object between the
                // fragment's first run and the next run forces one more pass through this loop.
                if (!this.valueCursor.hasMoreValues() && !this.cursor.isAtEnd()) {
                    RunAttributes attributes = run.getAttributes();
                    attributesChanged = attributes != this.cursor.getCurrentRun().getAttributes();
                }
            }
            if (this.cursor.isAtEnd()) {
                return i;
            }
            ruleBreak = this.breakRules != null && (this.breakRules.checkLeadBreak(this.cursor) || this.breakRules.checkTailBreak(this.cursor));
            softBreak = !this.hyphenBreakSeen && (isSoftBreak() || this.softBreakSeen);
        } while (isBreakable() && (softBreak || ruleBreak || attributesChanged));
        return i;
    }

    private void prepareSpecialRun() throws Exception {
        if (this.valueCursor.hasMoreValues()) {
            return;
        }

        // Break values are loaded only for shaped right-to-left text in a class-1024 run that is
        // not embedded. The run's font must not be a symbol font, its language must be a shaping
        // language when attributes are present, a shaper must exist for its language id, and the
        // word at the cursor must have text.
        if (this.box.isShapingEnabled() && isRtl()) {
            if (CharClass.classify(this.cursor.getCurrentRun().getKind()) != 1024) {
                return;
            }

            isRtl();
            if (this.cursor.getCurrentRun().getFont().isSymbolFont()) {
                return;
            }

            final RunAttributes attributes;
            if ((attributes = this.cursor.getCurrentRun().getAttributes()) != null && !WordFinder.isShapingLanguage(attributes.getLanguage())) {
                return;
            }

            if (this.cursor.getCurrentRun().isEmbedded()) {
                return;
            }

            final int languageId;
            final TaggedItem item;
            if ((item = ShaperLookup.find(languageId = this.cursor.getCurrentRun().getLanguageId(), this.box.getShapingContext())) == null) {
                return;
            }

            final String word;
            if (StringUtils.hasText(word = WordFinder.getWord(this.cursor.getCurrentRun(), this.cursor.getOffset()))) {
                this.valueCursor.setValues(item.findBreaks(word, isRtl(), this.box.getFormatFlags().getShapingOptions()));
            }

        }
    }

    private int layoutParagraph() throws Exception {
        // A copy of the cursor marks where this paragraph starts. measureSequence later measures
        // from that copy up to wherever the loop stops.
        final LineCursor lineCursor = new LineCursor(this.cursor);
        boolean hyphenBreak = false;
        boolean softBreak = false;
        while (!this.cursor.isAtEnd() && isBreakable()) {
            // These values describe the character being consumed and are read before the move. The
            // marker check in the else branch below looks at the character after the move.
            final boolean b2 = CharClass.classify(this.cursor.getCurrentRun().getKind()) == 3072 || isHyphenBreak();
            final boolean breakPending = isBreakPending();
            final boolean boundary = this.cursor.getCurrentRun().isBoundary();
            softBreak = isSoftBreak();
            this.cursor.moveNext();
            // Leaving or entering a boundary run ends the stretch. State 1 from a previous
            // fragment is kept, and any other state becomes 2.
            if (boundary || this.cursor.getCurrentRun().isBoundary()) {
                if (this.valueCursor.getState() != 1) {
                    this.valueCursor.setState(2);
                }

                break;
            }

            // A class-3072 run or a hyphen ends the stretch when hyphenation is enabled. The
            // hyphen flag is set only for left-to-right text.
            if (b2 && HyphenRules.isEnabled(this.box.getFormatFlags())) {
                hyphenBreak = !isRtl();

                break;
            }
            if (breakPending) {
                this.valueCursor.setState(0);

                break;
            }

            if (!(isMarkerWithFlag() && !hasLineFeed())) {
                this.valueCursor.setState(2);
            }
            else {
                this.valueCursor.setState(0);

                break;
            }
        }
        this.softBreakSeen = softBreak;
        this.hyphenBreakSeen = hyphenBreak;
        return measureSequence(lineCursor);
    }

    private boolean isBreakPending() throws Exception {
        // True for a marker when line feeds are disabled, or when the marker has neither a leading
        // nor a trailing flag.
        return isMarkerToken() && (!hasLineFeed() || !isMarkerWithFlag());
    }

    private boolean isMarkerToken() throws Exception {
        return !this.cursor.isAtEnd() && this.cursor.getCurrentRun().getKind() == 25604;
    }

    private boolean isMarkerWithFlag() throws Exception {
        if (!isMarkerToken()) {
            return false;
        }

        final MarkerOptions options;
        if (!(options = ((Box)this.cursor.getCurrentRun()).getMarkerOptions()).hasLeadingFlag() && !options.hasTrailingFlag()) {
            return false;
        }

        return true;
    }

    private boolean isSoftBreak() throws Exception {
        return !this.cursor.isAtEnd() && this.cursor.getCurrentRun().getKind() == 9747;
    }

    private int layoutFragment() throws Exception {
        CharRun lastRun = null;
        final LineCursor lineCursor = new LineCursor(this.cursor);
        int width = 0;
        boolean b = false;

        // Each non-marker run consumes one break value, and an odd value stops the loop just past
        // that run. BreakMarker runs are stepped over without consuming a value. For example,
        // values 0, 0, 1 stop after the third non-marker run.
        while (this.valueCursor.hasMoreValues()) {
            b = isSoftBreak();
            if (!(this.cursor.getCurrentRun() instanceof BreakMarker)) {
                lastRun = this.cursor.getCurrentRun();
                if (MathUtil.isOddLong(this.valueCursor.nextValue())) {
                    this.cursor.moveNext();
                    break;
                }
            }
            this.cursor.moveNext();
        }

        // With all values used, a following hyphen is absorbed into the fragment, and it does not
        // count as a soft break.
        if (!this.valueCursor.hasMoreValues()) {
            if (isHyphenBreak()) {
                this.cursor.moveNext();
                b = false;
            }
        } else {
            b = false;
            if (this.cursor.getCurrentRun() instanceof BreakMarker) {
                this.cursor.moveNext();
            } else {
                // lastRun is never null here, because values are left over only after an odd
                // value, which is read just after lastRun is set. The width of a marker that is
                // not present in the text is added, measured with lastRun's line and font.
                width = BreakMarker.measureWidth((TextLine)lastRun.getLine(), lastRun.getFont());
                isHyphenBreak();
            }
        }

        this.softBreakSeen = b;
        // State 1 tells layoutParagraph to keep this state if it next meets a boundary.
        this.valueCursor.setState(1);
        return measureSequence(lineCursor) + width;
    }

    // Суммирует ширину от позиции lineCursor до текущей позиции курсора.
    private int measureSequence(final LineCursor lineCursor) throws Exception {
        int n2 = 0;
        int n3 = 0;
        boolean b;
        do {
            final CharRun run = lineCursor.getCurrentRun();
            b = run == this.cursor.getCurrentRun();
            // If the cursor sits at offset 0 of a run, nothing of that run was consumed, so the
            // walk stops before measuring it.
            if (b && this.cursor.getOffset() == 0) {
                break;
            }
            n3 = 0;
            final BoxNode2 inline;
            // Inline nodes are measured as one span up to the run end, or up to one before the
            // cursor's offset when the cursor is inside them. Their extra width counts only when
            // the node is passed completely.
            if ((inline = TypeCaster.castOrNull(run, BoxNode2.class)) != null) {
                final int startOffset = lineCursor.getOffset();
                lineCursor.moveToRunEnd(run);
                final int endOffset = b ? (this.cursor.getOffset() - 1) : lineCursor.getOffset();
                if (!b) {
                    this.extraWidth += inline.getExtraWidth();
                }
                n2 += inline.measure(startOffset, endOffset);
            }
            else {
                final int advance = lineCursor.getAdvance();
                // n3 is cleared on every step, so a BreakMarker's advance counts only when it is
                // the last step taken.
                if (run instanceof BreakMarker) {
                    n3 = advance;
                }
                else if (!b) {
                    n2 += advance;
                }
                else {
                    if (lineCursor.getOffset() < this.cursor.getOffset()) {
                        n2 += advance;
                    }
                }
            }
            lineCursor.moveNext();
        } while (!b);
        return n2 + n3;
    }

    private void finalizeLine(LineMetrics metrics) {
        boolean b = false;
        // keepPosition holds only for right-to-left text with negative spacing in settings mode
        // 16. In that case the token's width is added to the segment start instead of being taken
        // off the position.
        if (isRtl() && metrics.getSpacing() < 0 && this.box.getSettings().getMode() == 16) {
            b = true;
        }

        boolean keepPosition = b;
        int n = metrics.getLeading() + metrics.getTrailing();
        if (!keepPosition) {
            // For example, position 120 with leading 10 and trailing 5 becomes 105.
            metrics.position -= n;
        }

        if (this.breakState.hasSegment()) {
            if (keepPosition) {
                this.breakState.setSegmentStart(this.breakState.getSegmentStart() + n);
            }

            this.breakState.getSegmentStart();
            metrics.position = this.breakState.getSegmentStart();
        }

        // With spacing 20, position 105 raises the maximum position to at least 125. An open
        // segment replaces the position with its start first.
        n = metrics.position + metrics.getSpacing();
        if (metrics.getMaxPosition() < n) {
            metrics.setMaxPosition(n);
        }

    }

    private boolean isRtl() {
        return this.box.getFormatFlags().isRightToLeft();
    }

    private boolean hasLineFeed() {
        return this.box.getFormatFlags().isLineFeedEnabled();
    }

    private int getNegativeIndent() {
        // An indent of -15 gives 15, and an indent of 10 gives 0.
        return Math.max(0, -this.firstLineIndent);
    }

    private boolean isUnindented() {
        // True only for left-to-right boxes whose first-line indent is zero or positive.
        return !this.isRtl() && this.getNegativeIndent() == 0;
    }

    private int computeStart() {
        int n = 0;
        if (this.isRtl()) {
            // With leftPosition 100 in a right-to-left box, an indent of 20 gives a start of 120
            // and a limit of 100, while an indent of -20 gives a start of 100 and a limit of 120.
            n = Math.max(0, this.firstLineIndent);
        }

        return this.leftPosition + n;
    }

    private int computeLimit() {
        int n = 0;
        if (this.isRtl()) {
            n = this.getNegativeIndent();
        }

        return this.leftPosition + n;
    }

    private boolean hasSpacingFlag() {
        return this.box.getFormatFlags().isSpacingEnabled();
    }

    static final class ValueCursor
    {
        private int state;
        private BreakValues values;
        private int index;

        private ValueCursor() {
        }

        final int getState() {
            return this.state;
        }

        final void setState(final int state) {
            this.state = state;
        }

        /**
         * Replacing the values restarts the index at 0.
         */
        final void setValues(final BreakValues values) {
            this.values = values;
            this.index = 0;
        }

        final boolean hasMoreValues() {
            return this.values != null && this.index < this.values.getValues().length;
        }

        /**
         * Has no bounds check, so callers test hasMoreValues first, as layoutFragment does.
         */
        final int nextValue() {
            return this.values.getValues()[this.index++];
        }
    }

    static final class LineBreakState
    {
        private int segmentStart;
        private int segmentLength;
        private int mode;
        private int carry;
        private int lineStart;
        private int segmentLeading;
        private int segmentBase;

        private LineBreakState() {
        }

        final int getCarry() {
            return this.carry;
        }

        final void setCarry(final int carry) {
            this.carry = carry;
        }

        final int getLineStart() {
            return this.lineStart;
        }

        final void setLineStart(final int lineStart) {
            this.lineStart = lineStart;
        }

        /**
         * With an open segment, the start is the segment start plus trailing; without one it is
         * the position. In right-to-left text spacing is added, so position 40 with spacing 100
         * gives 140.
         */
        final void updateLineStart(final LineMetrics lineMetrics, final boolean b) {
            int n = lineMetrics.position;
            if (this.hasSegment()) {
                n = this.segmentStart + lineMetrics.getTrailing();
            }

            if (b) {
                n += lineMetrics.getSpacing();
            }

            this.lineStart = n;
        }

        final void setMode(final int mode) {
            this.mode = mode;
        }

        final int getSegmentStart() {
            return this.segmentStart;
        }

        final void setSegmentStart(final int segmentStart) {
            this.segmentStart = segmentStart;
        }

        final int getSegmentLength() {
            return this.segmentLength;
        }

        final boolean hasSegment() {
            return this.segmentLength > 0;
        }

        final void fillSegment(final LineMetrics lineMetrics) {
            if (!this.hasSegment()) {
                return;
            }

            // n is how far the token start lies past segmentStart. For example, start 50, length
            // 30, position 70, leading 5 and no trailing give n = 15, and with segmentLeading 0
            // the extent is raised to segmentBase + 15.
            int n = lineMetrics.position - (lineMetrics.getTrailing() + lineMetrics.getLeading()) - this.segmentStart;
            int n2 = this.segmentLength - n + this.segmentLeading;
            lineMetrics.extendMin(this.segmentBase, n2);
        }

        final void completeSegment(final LineMetrics metrics, final boolean rtl) {
            if (this.hasSegment()) {
                this.fillSegment(metrics);
                // Subtracting spacing in right-to-left text cancels the spacing added in
                // updateLineStart, so the position is based on lineStart plus the token's leading.
                int n = this.lineStart + metrics.getLeading();
                if (rtl) {
                    n -= metrics.getSpacing();
                }

                metrics.position = n;
                this.reset();
            }

        }

        final void closeSegment(final LineMetrics metrics) {
            if (!this.hasSegment()) {
                return;
            }

            if (0 < this.carry) {
                this.segmentLeading = metrics.getLeading();
                this.carry = 0;
            }

            // Once the position has passed the segment end it is pulled back by the segment
            // length, so start 50, length 30 and position 85 give 55, and the segment closes.
            if (metrics.position >= this.segmentStart + this.segmentLength) {
                metrics.position -= this.segmentLength;
                this.reset();
            }

        }

        final void beginSegment(final LineMetrics metrics) {
            // In mode 0 no segment opens: the carry only raises the extent. In any other mode a
            // segment opens at the current position, as long as the token's leading; a leading of
            // 0 leaves hasSegment false.
            if (0 == this.mode) {
                if (metrics.isAtStart()) {
                    this.carry = metrics.getLeading();
                }
                else {
                    this.carry = metrics.position;
                }

                metrics.extendFromAlignBase(this.carry);
            }
            else {
                this.segmentStart = metrics.position;
                this.carry = metrics.getLeading();
                this.segmentLength = this.carry;
                this.segmentBase = metrics.getAlignBase();
            }

            metrics.setTrailing(0);
        }

        /**
         * Leaves mode, lineStart and segmentBase as they are, so they carry over into the next
         * segment.
         */
        final void reset() {
            this.segmentLength = 0;
            this.segmentStart = 0;
            this.segmentLeading = 0;
            this.carry = 0;
        }
    }

    static final class LineMetrics
    {
        private int minPosition;
        private int maxPosition;
        int position;
        private int spacing;
        private boolean atStart;
        private int base;
        private int startBase;
        private int leading;
        private int trailing;
        private boolean pendingBreak;

        /**
         * At first minPosition and spacing equal the start base, maxPosition is 0 and atStart is
         * false until reset or setAtStart sets it.
         */
        LineMetrics(final int n, final int n2) {
            this.base = n;
            this.startBase = n2;
            this.minPosition = this.base;
            this.spacing = this.base;
        }

        final int getMinPosition() {
            return this.minPosition;
        }

        final void setMinPosition(final int minPosition) {
            this.minPosition = minPosition;
        }

        final int getMaxPosition() {
            return this.maxPosition;
        }

        final void setMaxPosition(final int maxPosition) {
            this.maxPosition = maxPosition;
        }

        final void extendFromAlignBase(final int n) {
            this.extendMin(this.getAlignBase(), n);
        }

        /**
         * Only ever raises minPosition to n + n2. Lowering it needs setMinPosition, which
         * adjustEnds uses to zero it.
         */
        final void extendMin(final int n, final int n2) {
            if (this.minPosition < n + n2) {
                this.minPosition = n + n2;
            }

        }

        /**
         * Clears only the per-line values. The extents, spacing and leading carry over to the next
         * line.
         */
        final void reset() {
            this.position = 0;
            this.trailing = 0;
            this.atStart = true;
            this.pendingBreak = false;
        }

        final int getSpacing() {
            return this.spacing;
        }

        final void setSpacing(final int spacing) {
            this.spacing = spacing;
        }

        final boolean isAtStart() {
            return this.atStart;
        }

        final void setAtStart(final boolean atStart) {
            this.atStart = atStart;
        }

        /**
         * At the start of a line the limit base from computeLimit applies, and elsewhere the start
         * base from computeStart applies.
         */
        final int getAlignBase() {
            if (this.atStart) {
                return this.startBase;
            }

            return this.base;
        }

        final int getLeading() {
            return this.leading;
        }

        final void setLeading(final int leading) {
            this.leading = leading;
        }

        final int getTrailing() {
            return this.trailing;
        }

        final void setTrailing(final int trailing) {
            this.trailing = trailing;
        }

        final boolean hasPendingBreakFlag() {
            return this.pendingBreak;
        }

        final void setPendingBreak(final boolean pendingBreak) {
            this.pendingBreak = pendingBreak;
        }
    }
}
