/*
 * Finds text on a PDF page, or across all pages of a document, and turns each hit into a TextLine
 * whose ParagraphNode segments cover the matching characters of the font portions involved.
 * processPage and processPages get TextRun hits from a ContentParser and repair reversed
 * two-portion runs. They then build lines either with exact start and end bounds (replaceRuns) or
 * over whole portions (addPortions), and finally attach overflow settings to every line. seenRuns
 * is kept across calls so that a run or portion already recorded is not added twice. Segments
 * built by replaceRuns get change listeners, so onRunChanged can move them onto a new fragment
 * after a split, and getText caches its result until dirty is set again.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.c.a.pd.internal.bidi.BidiDetector;
import com.belvovio.metadata.internal.c.a.pd.internal.bidi.SlideMaster;
import com.belvovio.metadata.internal.c.a.pd.internal.chars.CharacterSets;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.EvalContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.memory.MemoryTracker;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.TextPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.ContentParser;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.FontOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.TextRun;
import com.belvovio.metadata.internal.c.a.pd.internal.textparsing.SequenceParser;
import com.belvovio.metadata.internal.c.a.pd.internal.util.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EventHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public final class TextFrameBuilder extends Node2 {

    private FontEditOptions fontOptions;
    private TextSearchOptions textOptions;
    private LineOverflowOptions lineOptions;
    private String searchText;
    /**
     * Keyed by the owner's object number, then the portion's character index, and holds the run
     * start indexes already seen; isDuplicateRun and dedupeRuns both read and extend it.
     */
    private GenericDictionary<Integer, GenericDictionary<Integer, GenericList<Integer>>> seenRuns;
    /**
     * Set whenever items changes; getText reuses its cached string only while this is false.
     */
    private boolean dirty;
    private TextLineCollection items;
    private boolean containsMarkup;
    /**
     * Replaced on each processPage call, but processPages appends every page's positions to it.
     */
    private GenericList<TextPosition> pending;
    private TextPattern matcher;
    /**
     * When non-null, processPage searches with each pattern in turn and files the lines under that
     * pattern in resultsByMatcher instead of leaving them in items.
     */
    private TextPattern[] matchers;
    private GenericDictionary<TextPattern, TextLineCollection> resultsByMatcher;
    /**
     * Compares by identity, so a segment gets at most one listener from attachListeners even if it
     * is visited again in a later call.
     */
    private final Set<ParagraphNode> listenedSegments = Collections.newSetFromMap(new IdentityHashMap<ParagraphNode, Boolean>());


    @Override
    public final TextSearchOptions getTextOptions() {
        return textOptions;
    }

    @Override
    public final void setTextOptions(TextSearchOptions value) {
        textOptions = value;
    }

    /**
     * Defaults are set first and then replaced only by non-null arguments, so passing null keeps
     * the standard-font, ShiftRestOfLine and plain search defaults.
     */
    private void initialize(String searchText, TextSearchOptions textOptions, FontEditOptions fontOptions) {
        this.matchers = null;
        this.matcher = null;
        this.fontOptions = new FontEditOptions(FontEditOptions.FontMode.UseStandardFont);
        this.textOptions = new TextSearchOptions(false);
        this.lineOptions = new LineOverflowOptions(LineOverflowOptions.OverflowAction.ShiftRestOfLine);
        this.dirty = true;
        this.pending = new GenericList<TextPosition>();

        this.searchText = searchText;
        if (textOptions != null) {
            this.textOptions = textOptions;
        }
        if (fontOptions != null) {
            this.fontOptions = fontOptions;
        }

        // Also starts with empty items and an empty seenRuns, so no run counts as a duplicate
        // until one is recorded.
        setEffectProvider(new EffectProvider(1));
        items = new TextLineCollection();
        seenRuns = new GenericDictionary<Integer, GenericDictionary<Integer, GenericList<Integer>>>();
        dirty = true;
    }

    public TextFrameBuilder() {
        // An empty search text means processPage uses addPortions unless a search rectangle is
        // set.
        initialize(StringHelper.EMPTY, null, null);
    }


    /**
     * Each remaining portion becomes its own single-segment line spanning the whole raw text, for
     * example indexes 0 to 2 for raw text "abc". An empty text gives the range 0 to 0.
     */
    private void addPortions(ContentParser contentParser, TextRun[] runs) {
        if ((runs != null) && runs.length > 0) {
            for (TextRun run : runs) {
                // Drops the portions already recorded in seenRuns before any lines are built, and
                // may reset the run's start index.
                dedupeRuns(run);
                for (FontOperator portion : run.getPortions()){
                    ParagraphNode rem = new ParagraphNode(portion, 0, portion.getTextData().getRawText().length() > 0
                            ? (portion.getTextData().getRawText().length() - 1) : 0, getFontOptions());
                    TableDirectory seg = new TableDirectory();
                    seg.add(rem);
                    TextLine tl = new TextLine(contentParser, seg.getItem(1).getText(), seg);
                    items.add(tl);
                }
            }
            dirty = true;
        }
    }


    /**
     * Builds one line per run, with segments trimmed to the match: the first portion from start
     * and the last portion up to end. A run whose first portion was already seen is skipped, and
     * so is a run whose start is still -1 after every lookup.
     */
    private void replaceRuns(ContentParser contentParser, TextRun[] runs) {
        if ((runs != null) && runs.length > 0) {
            for (TextRun run : runs) {
                if (isDuplicateRun(run)) {
                    continue;
                }
                int start;
                int end = 0;
                // Line breaks are stripped from the match text so that it can be compared with
                // single-line portion text.
                String matchText = run.getMatch().getText();
                String[] temp = new String[]{matchText};
                normalizeLineBreaks(temp);
                matchText = temp[0];
                if (run.getPortions().length == 1) {
                    // With one portion, the match is searched from the run's start index. For
                    // example, "foo" found at 4 gives the range 4 to 6.
                    start = EvalContext2.getCurrent().getCompareInfo().indexOf(run.getPortions()[0].getTextData().getComparableText(), matchText, run.getStartIndex(), 1L << 30);
                    end = start + matchText.length() - 1;
                    // If nothing is found and the match has a leading or trailing space, the
                    // trimmed text is searched again in the portion's plain text rather than its
                    // comparable text.
                    if (start == -1) {
                        int len;
                        String tmp = matchText;
                        if (((len = tmp.length()) > 0) && ((tmp.charAt(len - 1) == ' ') || (tmp.charAt(0) == ' '))) {
                            tmp = StringHelper.trim(tmp);
                            if ((len = tmp.length()) > 0) {
                                start = EvalContext2.getCurrent().getCompareInfo().indexOf(run.getPortions()[0].getTextData().getText(), tmp, run.getStartIndex(), 1L << 30);
                                end = start + len - 1;
                            }
                        }
                    }
                } else {
                    // With several portions, the match is expected to begin somewhere inside the
                    // first portion and run on into the next ones.
                    start = findMatchIndex(matchText, run.getPortions()[0]);
                    // If the first portion holds no prefix of the match, the second is tried, and
                    // on success the first portion is dropped from the run.
                    if ((start < 0) && (run.getPortions().length > 1)) {
                        start = findMatchIndex(matchText, (run.getPortions()[1]));
                        if (start >= 0) {
                            FontOperator[] portions = new FontOperator[run.getPortions().length - 1];
                            ArrayHelper.copy(ArrayHelper.wrap((Object) run.getPortions()), 1, ArrayHelper.wrap((Object) portions), 0, run.getPortions().length - 1);
                            run.setPortions(portions);
                        }
                    }
                    // End is found from the longest suffix of the match that the last portion
                    // starts with. For example, for "hello world" and a last portion "world!", the
                    // suffix "world" gives end 4.
                    for (int i = 1; i <= (matchText.length()); i++) {
                        String check = StringHelper.substring(matchText, matchText.length() - i, i);
                        if (StringHelper.startsWith(run.getPortions()[run.getPortions().length - 1].getTextData().getText(), check, (short) 4)) {
                            end = i - 1;
                        }
                    }
                }
                // Portions between the first and last keep their full range, and a single portion
                // gets both the start and the end bound.
                TableDirectory textSegments = new TableDirectory();
                if (start != -1) {
                    for (FontOperator portion : run.getPortions()){
                        int rStart = 0;
                        int rEnd = portion.getTextData().getRawText().length() - 1;
                        if (portion == run.getPortions()[0]) {
                            rStart = start;
                        }
                        if (portion == run.getPortions()[run.getPortions().length - 1]) {
                            rEnd = end;
                        }
                        ParagraphNode rem = new ParagraphNode(portion, rStart, rEnd, fontOptions);
                        textSegments.add(rem);
                    }
                    // The line's text is the match description with its line breaks removed.
                    String desc = run.getMatch().getDescription();
                    temp = new String[]{desc};
                    normalizeLineBreaks(temp);
                    desc = temp[0];
                    TextLine tl = new TextLine(contentParser, desc, textSegments);
                    items.add(tl);
                }
            }
            // Listeners are attached once all lines exist, so a later split can re-map any of
            // their segments.
            attachListeners();
            dirty = true;
        }
    }
    /**
     * Returns the index in the first run's text where the longest matching prefix of matchText
     * begins at its end, because each longer hit overwrites the last. For example, text "say hel"
     * and match "hello" give 7 - 3 = 4. It returns -1 when no prefix fits.
     */
    private static int findMatchIndex(String matchText, FontOperator firstRun) {
        int matchIndex = -1;
        for (int i = 1; i <= (matchText.length()); i++) {
            String check = StringHelper.substring(matchText, 0,  i);
            if (StringHelper.endsWith(firstRun.getTextData().getText(), check, (short) 4)) {
                matchIndex = firstRun.getTextData().getText().length() - i;
            }
        }
        // When the match begins with a punctuation mark, its leading LEADING_SYMBOLS characters
        // are removed and the search is repeated.
        if (matchIndex < 0 && matchText.length() > 1 && CharHelper.isPunctuation(matchText.charAt(0))) {
            matchIndex = findMatchIndex(StringHelper.trimStart(matchText, CharacterSets.LEADING_SYMBOLS), firstRun);
        }
        return matchIndex;
    }

    /**
     * Takes a one-element array as an in-out parameter and removes every CR and LF, so "a\r\nb"
     * becomes "ab".
     */
    private static void normalizeLineBreaks(String[] value) {
        if (StringHelper.contains(value[0], "\r") || StringHelper.contains(value[0], "\n")) {
            value[0] = StringHelper.replace(value[0], "\r", StringHelper.EMPTY);
            value[0] = StringHelper.replace(value[0], "\n", StringHelper.EMPTY);
        }
    }

    public final TextLineCollection getItems() {
        return items;
    }

    @Override
    public final String getText() {
        // The cache is reused only when it is non-empty, so an empty result is always recomputed.
        if ((cachedText != null && cachedText.length() > 0) && !dirty) {
            return cachedText.toString();
        }
        if ((items == null || items.size() == 0))
            return StringHelper.EMPTY;

        // Search hits and non-zero rectangles produce no text here, so getText returns empty for
        // both.
        if ((searchText != null && searchText.length() > 0) || (textOptions != null && textOptions.getRectangle() != null && !textOptions.getRectangle().equals(new Rectangle(0.0, 0.0, 0.0, 0.0)))) {
            // Search-based fragments provide no text here
            return StringHelper.EMPTY;
        }

        if (cachedText == null)
            cachedText = new StringBuilder();
        else
            cachedText.setLength(0);

        // Exact mode is turned on when the effect provider's mode equals 3.
        getTextOptions().setExactMode(getEffectProvider().getMode() == 3);
        ContentParser source = null;
        // Only back-to-back lines with the same source are extracted once, so sources A, B, A are
        // extracted three times and joined with "\r\n".
        for (TextLine item : items.getLines()){
            if (item.getSource() == source)
                continue;
            source = item.getSource();
            if (cachedText.length() > 0)
                cachedText.append("\r\n");
            cachedText.append(extractText(source, getEffectProvider().getMode()));
        }
        dirty = false;
        return cachedText.toString();
    }

    public final String getSearchText() {
        return searchText;
    }

    public final FontEditOptions getFontOptions() {
        return fontOptions;
    }

    public final LineOverflowOptions getLineOptions() {
        return lineOptions;
    }

    @Override
    public final void processPage(Page page) {
        page.document.segmentMap = new GenericDictionary<>();
        // textOptions is read here before any null check, so it must be set on entry.
        page.getResources().resourceOption = textOptions.getResourceOption();
        MemoryTracker.getInstance().track(1L);

        if (fontOptions != null)
            page.document.applyFontSettings(fontOptions.getFontSettings());

        // A font-replacement request in the search options is passed on to the font options.
        if (textOptions != null && textOptions.isReplaceFontsRequested()) {
            if (fontOptions != null)
                fontOptions.setReplaceFonts(true);
            else
                fontOptions = new FontEditOptions(FontEditOptions.FontMode.UseStandardFont);
        }

        // A font change, or any mode other than KeepIntact, turns on font processing in the search
        // options with the same mode.
        if ((fontOptions != null) && (fontOptions.isFontChangeRequested() || (fontOptions.getProcessingMode() != FontEditOptions.ProcessingMode.KeepIntact))) {
            if (textOptions != null) {
                textOptions.setFontProcessing(true);
                textOptions.setProcessingMode(fontOptions.getProcessingMode());
            } else
                textOptions = new TextSearchOptions(false);
        }

        Object buffers = null;
        ContentParser contentParser = new ContentParser(page, textOptions);
        containsMarkup = contentParser.isReady();
        pending = contentParser.getTextPositions();
        // True when regular expressions are used or a single matcher is set; both operands are
        // always evaluated.
        boolean ignoreCase = (textOptions == null ? false : textOptions.isRegularExpressionUsed())
                | matcher != null;
        TextRun[] runs;
        if (matchers != null) {
            if (resultsByMatcher == null) {
                resultsByMatcher = new GenericDictionary<TextPattern, TextLineCollection>();
            }

            // Each pattern's text is searched separately, and its lines are built into items,
            // measured, and then stored or appended under that pattern.
            for (TextPattern mx : matchers) {
                runs = contentParser.findMatches(mx.toString(), true, mx, getEffectProvider().getMode());
                fixSpacingForAll(runs);
                replaceRuns(contentParser, runs);

                updateItemMetrics();

                if (resultsByMatcher.containsKey(mx)) {
                    resultsByMatcher.get_Item(mx).addAll(items);
                } else {
                    resultsByMatcher.addItem(mx, items);
                }

                // items is replaced after each pattern, so once this loop ends the lines live only
                // in resultsByMatcher.
                items = new TextLineCollection();
            }
        } else {
            runs = contentParser.findMatches(getSearchText(), ignoreCase, matcher, getEffectProvider().getMode());
            // With fewer than three plain-text hits, the extra runs from filterMatches are
            // appended after the original ones. For example, two hits plus one filtered run give
            // three runs.
            if (((runs != null) && (runs.length < 3)) && !ignoreCase) {
                TextRun[] ignored = contentParser.filterMatches(getSearchText(), runs);
                GenericList<TextRun> final_runs = new GenericList<TextRun>();
                final_runs.addRange(ArrayHelper.toEnumerable(runs));
                final_runs.addRange(ArrayHelper.toEnumerable(ignored));
                runs = final_runs.toArray(new TextRun[0]);
            }

            fixSpacingForAll(runs);

            // If a plain search finds nothing and the text holds right-to-left characters, it is
            // searched again in reordered form.
            if (!ignoreCase && runs.length == 0 && BidiDetector.hasRightToLeft(getSearchText())) {
                // No hits: retry with the search text in visual order
                String processed = toVisualOrder(getSearchText());

                if (processed.length() > 0) {
                    runs = contentParser.find(processed, false);
                }
            }
            // Bounded lines are built when there is search text, or when a rectangle is set that
            // differs from both the cached media box and the default; otherwise every portion is
            // wrapped whole.
            if ((searchText != null && searchText.length() > 0)
                    || (textOptions != null && textOptions.getRectangle() != null && !page.getCachedMediaBox().equals(textOptions.getRectangle()) && !textOptions.getRectangle().equals(Rectangle.getDefault()))) {
                replaceRuns(contentParser, runs);
            } else {
                addPortions(contentParser, runs);
            }

            updateItemMetrics();
        }
    }


    /**
     * Records each line's length in megabytes, for example 2048 characters as 2048 / 1024 / 1024 ≈
     * 0.002. It also gives each line the overflow settings and a reference to the whole
     * collection.
     */
    private void updateItemMetrics() {
        for (TextLine line : items.getLines()){
            int LineSize = line.getText().length();
            MemoryTracker.getInstance().track(((double) (LineSize) / 1024) / 1024);

            line.setOverflowSettings(getLineOptions());
            line.setLineInfo(this.items);
        }
    }


    @Override
    public final void processPages(ShapeStyle y) {
        ((Document2) y).segmentMap = new GenericDictionary<>();
        if (fontOptions != null)
            ((Document2) y).applyFontSettings(fontOptions.getFontSettings());

        MemoryTracker.getInstance().track(y.getPages().size());
        Object buffers = null;
        for (int i = 1; i <= y.getPages().size(); i++) {
            ContentParser contentParser = new ContentParser(y.getPages().getAt(i), textOptions);
            // Accumulated across pages, so it stays true once any page's parser reports ready.
            containsMarkup |= contentParser.isReady();
            pending.addRange(contentParser.getTextPositions());
            boolean ignoreCase = textOptions == null ? false : textOptions.isRegularExpressionUsed();
            TextRun[] runs = contentParser.find(getSearchText(), ignoreCase);
            if (((runs != null) && (runs.length < 3)) && !ignoreCase) {
                TextRun[] ignored = contentParser.filterMatches(getSearchText(), runs);
                GenericList<TextRun> final_runs = new GenericList<TextRun>();
                final_runs.addRange(ArrayHelper.toEnumerable(runs));
                final_runs.addRange(ArrayHelper.toEnumerable(ignored));
                runs = final_runs.toArray(new TextRun[0]);
            }

            fixSpacingForAll(runs);

            if ((searchText != null && searchText.length() > 0)) {
                replaceRuns(contentParser, runs);
            } else {
                addPortions(contentParser, runs);
            }
        }

        // The same settings as updateItemMetrics, applied once after every page has been added.
        for (TextLine line : items.getLines()) {
            line.setOverflowSettings(getLineOptions());
            int LineSize = line.getText().length();
            MemoryTracker.getInstance().track(((double) (LineSize) / 1024) / 1024);
            line.setLineInfo(this.items);
        }
    }

    @Override
    public final EffectProvider getEffectProvider() {
        return super.getEffectProvider();
    }

    @Override
    public final void setEffectProvider(EffectProvider value) {
        super.setEffectProvider(value);
    }


    /**
     * Handles a fragment split into a first and a second portion. Segments from the sender onward
     * that still point at the first portion are moved onto the second. It returns early when there
     * is no second portion.
     */
    private void onRunChanged(Object sender, FragmentChangedEventArgs e) {
        ParagraphNode segment = Operators.castAs(sender, ParagraphNode.class);
        FontOperator firstPortion = e.getFirstFragment();
        FontOperator secondPortion = e.getSecondFragment();
        int UpdatedTextLength = e.getUpdatedTextLength();
        if (secondPortion == null) return;
        boolean latterSegs = false;
        for (TextLine line : items.getLines()) {
            // Work on a copy, the segment list is modified below
            ParagraphNode[] segments = new ParagraphNode[line.getSegments().size()];
            line.getSegments().copyTo(segments, 0);
            for (ParagraphNode item : segments) {
                // When the sender is not a ParagraphNode, the first segment on the first portion
                // marks where re-mapping starts. The flag then stays set for all later lines.
                if ((segment != null && item == segment) || (segment == null && item.getFragment() == firstPortion)) {
                    latterSegs = true;
                    // The triggering segment is left in place when the first portion's text still
                    // equals the search text or matches the pattern.
                    if (StringHelper.areEqual(firstPortion.getTextData().getText(), searchText) || (textOptions.isRegularExpressionUsed() &&
                            (matcher != null ? matcher : new TextPattern(searchText)).isMatch(firstPortion.getTextData().getText()))) {
                        continue;
                    }
                }
                if (latterSegs && item.getFragment() != null) {
                    if ((item.getFragment() == firstPortion)) {
                        int txtLength = secondPortion.getTextData().getText().length();
                        // StartCh is the offset in the old combined text where the second portion
                        // begins. For example, an updated length of 10 and a second text of length
                        // 4 give 6.
                        int StartCh = UpdatedTextLength - txtLength;
                        int StartIdx = item.getStartIndex();
                        int EndIdx = item.getEndIndex();
                        if ((StartIdx >= StartCh || EndIdx >= StartCh) && StartIdx < UpdatedTextLength && EndIdx < UpdatedTextLength) {
                            // A segment from 4 to 7 that straddles 6 keeps the first portion's raw
                            // text and gains a new segment from 0 to 1 on the second portion.
                            if ((StartIdx < StartCh && EndIdx >= StartCh)) {
                                item.setFragmentText(firstPortion.getTextData().getRawText());
                                line.getSegments().add(new ParagraphNode(secondPortion, 0, EndIdx - StartCh, getFontOptions()));
                            } else if (StartIdx >= StartCh && EndIdx >= StartCh) {
                                StartIdx -= StartCh;
                                EndIdx -= StartCh;
                                line.getSegments().getItem(1).release();
                                line.getSegments().removeAt(1);

                                ParagraphNode rem = new ParagraphNode(secondPortion, StartIdx, EndIdx, getFontOptions());
                                line.getSegments().insert(1, rem);

                                // For plain search, the new segment is watched only if the same
                                // text appears again after EndIdx in the second portion, so later
                                // splits there are tracked too.
                                if (!textOptions.isRegularExpressionUsed()) {
                                    // Keep tracking when the same text occurs again later in the fragment
                                    String searchTxt = StringHelper.substring(secondPortion.getTextData().getText(), StartIdx, EndIdx - StartIdx + 1);
                                    int icout = StringHelper.indexOf(secondPortion.getTextData().getText(), searchTxt, EndIdx + 1, (short) 4);
                                    if ( icout >= 0){
                                        line.getSegments().getItem(1).textChanged.add(
                                                new EventHandler() {
                                                    public void onRunChanged(Object sender, FragmentChangedEventArgs value) {
                                                        TextFrameBuilder.this.onRunChanged(sender, value);
                                                    }

                                                    @Override
                                                    public final void invoke(Object sender, EventArgs e) {
                                                        onRunChanged(sender, (FragmentChangedEventArgs) e);
                                                    }
                                                }
                                        );
                                    }
                                } else {
                                    // With regular expressions, the new segment is watched when
                                    // the pattern matches anywhere in the second portion's text.
                                    TextPattern activeMatcher = matcher != null ? matcher : new TextPattern(searchText);
                                    if (activeMatcher.isMatch(secondPortion.getTextData().getText())) {
                                        line.getSegments().getItem(1).textChanged.add(
                                                new EventHandler() {
                                                    public void onRunChanged(Object sender, FragmentChangedEventArgs value) {
                                                        TextFrameBuilder.this.onRunChanged(sender, value);
                                                    }

                                                    @Override
                                                    public final void invoke(Object sender, EventArgs e) {
                                                        onRunChanged(sender, (FragmentChangedEventArgs) e);
                                                    }
                                                }
                                        );
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Does nothing when there is no search text and the rectangle is empty; textOptions must be
     * non-null. Segments without a fragment are skipped.
     */
    private void attachListeners() {
        if (StringHelper.isNullOrEmpty(getSearchText()) && textOptions.getRectangle().isEmpty()) {
            return;
        }

        for (TextLine line : items.getLines()){
            for (ParagraphNode item : line.getSegments().toList()) {
                if (item.getFragment() == null || !listenedSegments.add(item)) continue;
                // Each handler casts its EventArgs to FragmentChangedEventArgs and forwards it to
                // onRunChanged.
                item.textChanged.add(
                        new EventHandler() {
                            public void onRunChanged(Object sender, FragmentChangedEventArgs value) {
                                TextFrameBuilder.this.onRunChanged(sender, value);
                            }

                            @Override
                            public final void invoke(Object sender, EventArgs e) {
                                onRunChanged(sender, (FragmentChangedEventArgs) e);
                            }
                        }
                );
            }
        }
    }


    /**
     * Only the first portion is checked. An owner that is not an ObjectReferenceHolder is never a
     * duplicate and is not recorded. Otherwise it returns true only when the same object number,
     * character index and start index were seen before, such as object 12, index 3, start 5
     * appearing twice. Any new combination is recorded and gives false.
     */
    private boolean isDuplicateRun(TextRun run) {
        ObjectReferenceHolder jO = Operators.castAs(run.getPortions()[0].getTextState().getOwner(), ObjectReferenceHolder.class);
        if (jO == null) return false;
        int objNum = jO.reference.getObjectNumber();
        int charIdx = Converter.toInt(run.getPortions()[0].getCharIndex());
        // This new map is used only when the object number has not been seen; otherwise it is
        // replaced by the stored one.
        GenericDictionary<Integer, GenericList<Integer>> data = new GenericDictionary<Integer, GenericList<Integer>>();
        if (!seenRuns.containsKey(objNum)) {
            GenericList<Integer> runIdx = new GenericList<Integer>();
            runIdx.addItem(run.getStartIndex());
            data.addItem(charIdx, runIdx);
            seenRuns.addItem(objNum, data);
            return false;
        } else {
            data = seenRuns.get_Item(objNum);
            if (!data.containsKey(charIdx)) {
                GenericList<Integer> runIdx = new GenericList<Integer>();
                runIdx.addItem(run.getStartIndex());
                data.addItem(charIdx, runIdx);
                return false;
            } else {
                GenericList<Integer> runIdx = data.get_Item(charIdx);
                if (!runIdx.containsItem(run.getStartIndex())) {
                    runIdx.addItem(run.getStartIndex());
                    return false;
                } else {
                    return true;
                }
            }
        }
    }
    /**
     * Applies the duplicate test to each portion, using the run's own start index as the third
     * key. It keeps new portions, and portions whose owner is not an ObjectReferenceHolder, in
     * their original order.
     */
    private void dedupeRuns(TextRun run) {
        GenericList<FontOperator> portions = new GenericList<FontOperator>();
        for (FontOperator p : run.getPortions()){
            ObjectReferenceHolder jO = Operators.castAs(p.getTextState().getOwner(), ObjectReferenceHolder.class);
            if (jO == null) {
                portions.addItem(p);
                continue;
            }
            int objNum = jO.reference.getObjectNumber();
            int charIdx = Converter.toInt(p.getCharIndex());
            GenericDictionary<Integer, GenericList<Integer>> data = new GenericDictionary<Integer, GenericList<Integer>>();
            if (!seenRuns.containsKey(objNum)) {
                GenericList<Integer> runIdx = new GenericList<Integer>();
                runIdx.addItem(run.getStartIndex());
                data.addItem(charIdx, runIdx);
                seenRuns.addItem(objNum, data);
                portions.addItem(p);
            } else {
                data = seenRuns.get_Item(objNum);
                if (!data.containsKey(charIdx)) {
                    GenericList<Integer> runIdx = new GenericList<Integer>();
                    runIdx.addItem(run.getStartIndex());
                    data.addItem(charIdx, runIdx);
                    portions.addItem(p);
                } else {
                    GenericList<Integer> runIdx = data.get_Item(charIdx);
                    if (!runIdx.containsItem(run.getStartIndex())) {
                        runIdx.addItem(run.getStartIndex());
                        portions.addItem(p);
                    }
                }
            }
        }
        // The start index referred to the original first portion, so it is reset to 0 when that
        // portion was dropped or when nothing remains.
        if (portions.size() == 0 || run.getPortions()[0] != portions.get_Item(0)) {
            run.setStartIndex(0);
        }
        run.setPortions(portions.toArray(new FontOperator[0]));
    }


    /**
     * Reorders the characters with SlideMaster.reorder into a buffer of the same length and
     * returns all of them as a string.
     */
    private String toVisualOrder(String input) {
        int numChars = input.length();
        char[] inputArr = StringHelper.toCharArray(input, 0, numChars);
        char[] outputArr = new char[numChars];
        SlideMaster.reorder(inputArr, 0, numChars, outputArr, 0, 0, 0);
        TextBuilder outputBuilder = new TextBuilder();
        for (int i = 0; i <= numChars - 1; i++) {
            outputBuilder.append(outputArr[i]);
        }
        return outputBuilder.toString();
    }


    // Puts the portions of two-portion runs back in order where they appear reversed
    private void fixSpacingForAll(TextRun[] runs) {
        for (TextRun lRun : runs) {
            fixWordSpacing(lRun);
        }
    }
    private void fixWordSpacing(TextRun run) {
        double SpaceWidth, SpaceGap;
        // Only runs of exactly two portions
        if (run.getPortions().length != 2) return;
        // Only runs starting at index 0
        if (run.getStartIndex() != 0) return;
        // Skip when the gap exceeds the space width
        SpaceWidth = MathHelper.max(run.getPortions()[0].getSpaceWidth(), run.getPortions()[1].getSpaceWidth()) * 0.8;
        // The gap is the vertical distance between the two portions, so they must be close to the
        // same baseline. For example, space widths of 5 and 6 give a limit of 4.8, and a gap of 3
        // passes.
        SpaceGap = MathHelper.abs(run.getPortions()[0].getY(0) - run.getPortions()[1].getY(0));
        if (SpaceGap > SpaceWidth) return;
        // Skip when the portions are already in order
        if (run.getPortions()[0].getX(0) <= run.getPortions()[1].getX(0)) return;
        // Skip when either portion's text is recognized by the parser
        if (SequenceParser.parse(run.getPortions()[0].getTextData().getText()) != null || SequenceParser.parse(run.getPortions()[1].getTextData().getText()) != null) return;
        // Reverse order of portions
        FontOperator temp = run.getPortions()[1];
        run.getPortions()[1] = run.getPortions()[0];
        run.getPortions()[0] = temp;
        // After the swap, the new match text starts with the text of the portion that is now
        // first.
        TextBuilder newText = new TextBuilder(run.getPortions()[0].getTextData().getText());
        double gutter;
        // Neither side has a space at the joint
        if (run.getPortions()[0].getTextData().getText().length() > 0 && run.getPortions()[0].getTextData().getText().charAt(run.getPortions()[0].getTextData().getText().length() - 1) != ' ' && run.getPortions()[1].getTextData().getText().length() > 0
                && run.getPortions()[1].getTextData().getText().charAt(0) != ' ') {
            // The gutter is the larger absolute adjusted width computed for 150/1000 of each font
            // size, for example 1.5 for a size-10 font.
            gutter = MathHelper.max(MathHelper.abs(run.getPortions()[0].getAdjustedWidth(150.0 * run.getPortions()[0].getTextState().getFontSize() / 1000.0)), MathHelper.abs(run.getPortions()[1].getAdjustedWidth(150.0 * run.getPortions()[1].getTextState().getFontSize() / 1000.0)));
            // Add a space when the gap is wider than the gutter
            double t1 = (run.getPortions()[0].getX(0)) + run.getPortions()[0].getWidth(true);
            double t2 = run.getPortions()[1].getX(0);
            if ((t2 - t1) > gutter) {
                newText.append(' ');
            }
        }
        newText.append(run.getPortions()[1].getTextData().getText());
        // The match text is rewritten so that replaceRuns later searches for the reordered text.
        run.getMatch().setText(newText.toString());
    }

}
