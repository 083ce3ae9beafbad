/*
 * Holds a paragraph as an ordered list of styled text runs; the paragraph text is the runs' texts
 * joined in order, and getText caches that join until an edit calls clearCachedValues. Each
 * editing method (insert, append, remove, replace, trim, setText) finds a character offset by
 * walking the runs and subtracting each run's length, then rewrites, splits or inserts runs. Many
 * of them end with compactRuns, which drops empty runs but keeps at least one. Paragraph settings
 * sit beside the runs: alignment, range-checked spacing, tags, title flags and language. Layout
 * asks PreparedText for a size at a given width, using the owning document's context or the
 * default one.
 */
package com.belvovio.metadata.internal.c.a.n;

import com.belvovio.metadata.internal.arrays2.MathUtils;
import com.belvovio.metadata.internal.c.a.n.internal.arrays2.PointF2;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.c.a.n.internal.paragraphs.EnumerableHelper;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.SortedDictionary;
import com.belvovio.metadata.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

import java.util.Date;

/**
 * A node that can also be enumerated as a sequence of characters. The textRuns list is the only
 * store of the text; cachedText and preparedTexts are caches built from it and from layout.
 */
public class RichText extends Node implements IOutlineElementChildNode, ITaggable, IGenericEnumerable<Character> {
    /**
     * The runs in reading order. Each run carries its own style and is bound to this paragraph
     * when it is added.
     */
    private final List<TextRun> textRuns = new List<TextRun>();
    /**
     * The joined text of all runs, or null until getText builds it. It stays null when there are
     * no runs.
     */
    private String cachedText;
    /**
     * Layout results keyed by a float. resetLayout empties this map.
     */
    private final SortedDictionary<Float, PreparedText> preparedTexts = new SortedDictionary<Float, PreparedText>();
    /**
     * The modification time, held as a PointF2. Every read and every write passes through copy().
     */
    private PointF2 lastModified = new PointF2();
    private ParagraphStyle paragraphStyle;
    private int alignment;
    /**
     * The three spacing values are nullable; null means no value is set and skips the range check.
     */
    private Float spaceBefore;
    private Float spaceAfter;
    private Float lineSpacing;
    /**
     * The tag list returned by getTags. It is created once in the constructor and never replaced.
     */
    private List<ITag> tags;
    private boolean titleText;
    private boolean titleDate;
    private boolean titleTime;
    private int languageId;
    /**
     * The bounds used by validateParagraphSpace. Both are converted from half-inch values to
     * points.
     */
    static final float MinParagraphSpace = DisplayUnitsConverter.halfInchToPoint(0f);
    static final float MaxParagraphSpace = DisplayUnitsConverter.halfInchToPoint(27777.777f);

    /**
     * The constructor stamps the current time as the last modification, so a new paragraph never
     * holds a null time.
     */
    public RichText() {
        super(8);
        setLastModifiedTimeInternal(PointF2.now());
        this.tags = new List<ITag>();
    }

    public Date getLastModifiedTime() {
        return PointF2.toDate(getLastModifiedTimeInternal());
    }

    /**
     * Returns a copy(), so a caller that changes the result does not change the stored time.
     */
    PointF2 getLastModifiedTimeInternal() {
        return lastModified.copy();
    }

    public void setLastModifiedTime(Date value) {
        setLastModifiedTimeInternal(PointF2.fromDate(value));
    }

    void setLastModifiedTimeInternal(PointF2 value) {
        lastModified = value.copy();
    }

    /**
     * Builds the cache only when it is empty. With no runs the result is null, and getLength, the
     * indexOf overloads and iterator each handle that case.
     */
    public final String getText() {
        if (cachedText == null) {
            // A single run needs no builder, so its text is used as it is.
            if (textRuns.size() == 1) {
                cachedText = EnumerableHelper.first(textRuns).getText();
            } else if (textRuns.size() > 1) {
                StringBuilder builder = new StringBuilder();
                for (TextRun run : getTextRuns()) {
                    builder.append(run.getText());
                }
                cachedText = builder.toString();
            }
        }
        return cachedText;
    }

    /**
     * Writes the new text into the existing runs in order, keeping each run's length where it can.
     * That keeps the styles on the same character positions; any text left over is appended to the
     * end.
     */
    public final void setText(String value) {
        if (value == null) {
            value = StringUtils.EMPTY;
        }
        // The offset into value where the current run's text begins.
        int offset = 0;
        for (TextRun run : getTextRuns()) {
            // If enough text remains, the run takes exactly its old length. Otherwise it takes
            // whatever is left, or nothing. For example, runs "ab","cde" with the value "xyzw"
            // become "xy","zw".
            if (value.length() - offset >= run.getLength()) {
                run.setText(StringUtils.substring(value, offset, run.getLength()));
            } else {
                if (offset < value.length()) {
                    run.setText(StringUtils.substring(value, offset));
                } else {
                    run.setText(StringUtils.EMPTY);
                }
            }
            // The offset advances by the run's new length, so a run that was set to empty adds
            // nothing.
            offset += run.getLength();
        }
        // Text beyond the total length of the runs goes through append, which merges it into the
        // last run unless that run is a hyperlink. For example, runs "ab","cde" with "xyzwvu"
        // become "xy","zwv" and then "zwvu".
        if (offset < value.length()) {
            append(StringUtils.substring(value, offset));
        }
        // Runs that received no text are now empty and are dropped here.
        compactRuns();
        clearCachedValues();
    }

    /**
     * Returns 0 when there are no runs, because getText then returns null.
     */
    public final int getLength() {
        String text = getText();
        return text != null ? text.length() : 0;
    }

    public final ParagraphStyle getParagraphStyle() {
        return paragraphStyle;
    }

    public final void setParagraphStyle(ParagraphStyle value) {
        paragraphStyle = value;
    }

    @Override
    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int value) {
        alignment = value;
    }

    public Float getSpaceBefore() {
        return spaceBefore;
    }

    /**
     * The boxed setter is the one that checks the value. The float overloads below box their
     * argument and delegate here, so they are checked too.
     */
    public void setSpaceBefore(Float value) {
        if (value != null) {
            validateParagraphSpace(value, "SpaceBefore");
        }
        spaceBefore = value;
    }

    public void setSpaceBefore(float value) {
        setSpaceBefore((Float) value);
    }

    public Float getSpaceAfter() {
        return spaceAfter;
    }

    public void setSpaceAfter(Float value) {
        if (value != null) {
            validateParagraphSpace(value, "SpaceAfter");
        }
        spaceAfter = value;
    }

    public void setSpaceAfter(float value) {
        setSpaceAfter((Float) value);
    }

    public Float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(Float value) {
        if (value != null) {
            validateParagraphSpace(value, "LineSpacing");
        }
        lineSpacing = value;
    }

    public void setLineSpacing(float value) {
        setLineSpacing((Float) value);
    }

    /**
     * Only the first run is compared with the default style. If it matches, a single default style
     * is returned even when later runs differ.
     */
    public IGenericEnumerable<TextStyle> getStyles() {
        if (textRuns.size() > 0 && TextStyle.getDefault().equals(EnumerableHelper.first(textRuns).getStyle())) {
            return SystemArray.asGenericList(new TextStyle[]{TextStyle.getDefault()});
        }
        List<TextStyle> styles = new List<TextStyle>();
        for (TextRun run : getTextRuns()) {
            styles.add(run.getStyle());
        }
        return styles;
    }

    public final IGenericEnumerable<TextRun> getTextRuns() {
        return this.textRuns;
    }

    @Override
    public final List<ITag> getTags() {
        return this.tags;
    }

    boolean isTitleText() {
        return titleText;
    }

    void setTitleText(boolean value) {
        this.titleText = value;
    }

    boolean isTitleDate() {
        return this.titleDate;
    }

    void setTitleDate(boolean value) {
        titleDate = value;
    }

    boolean isTitleTime() {
        return titleTime;
    }

    void setTitleTime(boolean value) {
        titleTime = value;
    }

    int getLanguageId() {
        return languageId;
    }

    void setLanguageId(int value) {
        languageId = value;
    }

    /**
     * Converts the paragraph style to a text style, falling back on the default paragraph style
     * when none is set.
     */
    final TextStyle getDefaultTextStyle() {
        ParagraphStyle paragraphStyle = getParagraphStyle();
        if (paragraphStyle == null) {
            paragraphStyle = ParagraphStyle.getDefault();
        }
        return TextStyle.fromParagraphStyle(paragraphStyle);
    }

    /**
     * Sends a start event and an end event with nothing between them; the runs are not visited on
     * their own.
     */
    @Override
    public void accept(DocumentVisitor visitor) {
        visitor.visitRichTextStart(this);
        visitor.visitRichTextEnd(this);
    }

    /**
     * Inserts value into the existing run that holds the position, so the text takes that run's
     * style. A position that is exactly at the end of a run goes into that run, not into the next
     * one.
     */
    public final RichText insert(int startIndex, String value) {
        if (value == null) {
            throw new IllegalArgumentException("value");
        }
        int runIndex = 0;
        // Uses a strict < comparison. For example, with runs "ab","cd", index 2 stays in run 0 at
        // offset 2, and index 3 moves to run 1 at offset 1.
        while (runIndex < textRuns.size() && textRuns.get_Item(runIndex).getLength() < startIndex) {
            startIndex -= textRuns.get_Item(runIndex).getLength();
            runIndex++;
        }
        // Fails on a negative index, or on an index past the end of the text, which is the case
        // where the walk used up every run with some index left over.
        if (runIndex == textRuns.size() && startIndex > 0 || startIndex < 0) {
            throw new IllegalArgumentException("startIndex");
        }
        // An empty value is ignored once runs exist. On an empty paragraph it still creates the
        // first run, with empty text.
        if (StringUtils.isNullOrEmpty(value) && EnumerableHelper.isNotEmpty(textRuns)) {
            return this;
        }
        // With no runs, the only valid index is 0, and the value becomes the first run with the
        // default style.
        if (runIndex == 0 && !EnumerableHelper.isNotEmpty(textRuns)) {
            textRuns.addItem(new TextRun(value).bind(this));
        } else {
            TextRun run = textRuns.get_Item(runIndex);
            // Range errors from the string helper are rethrown as IllegalArgumentException,
            // carrying the same parameter name.
            try {
                run.setText(StringUtils.insert(run.getText(), startIndex, value));
            } catch (ArgumentOutOfRangeException ex) {
                throw new IllegalArgumentException(ex.getParamName());
            }
        }
        clearCachedValues();
        return this;
    }

    /**
     * Like insert without a style, but the value always becomes its own run in the given style. It
     * goes before, after or inside the run found by the same offset walk.
     */
    public final RichText insert(int startIndex, String value, TextStyle style) {
        if (value == null) {
            throw new IllegalArgumentException("value");
        }
        int runIndex = 0;
        while (runIndex < textRuns.size() && textRuns.get_Item(runIndex).getLength() < startIndex) {
            startIndex -= textRuns.get_Item(runIndex).getLength();
            runIndex++;
        }
        if (runIndex == textRuns.size() && startIndex > 0 || startIndex < 0) {
            throw new IllegalArgumentException("startIndex");
        }
        if (StringUtils.isNullOrEmpty(value) && EnumerableHelper.isNotEmpty(textRuns)) {
            return this;
        }
        // After the walk, an index of 0 can only come from an original index of 0, so the new run
        // goes at the front. No run needs to be looked up in that case.
        TextRun run = startIndex == 0 ? null : textRuns.get_Item(runIndex);
        if (startIndex == 0) {
            textRuns.insertItem(runIndex, new TextRun(value, style).bind(this));
        } else if (startIndex == run.getLength()) {
            textRuns.insertItem(runIndex + 1, new TextRun(value, style).bind(this));
        } else {
            // Split the run and put the styled text between both halves
            String tail = StringUtils.substring(run.getText(), startIndex);
            // For example, inserting "XY" at offset 2 of "hello" leaves the runs "he", "XY" and
            // "llo". The tail keeps a deep clone of the original style.
            textRuns.get_Item(runIndex).setText(StringUtils.substring(run.getText(), 0, startIndex));
            textRuns.insertItem(runIndex + 1, new TextRun(value, style).bind(this));
            textRuns.insertItem(runIndex + 2, new TextRun(tail, run.getStyle().deepClone()).bind(this));
        }
        // Run boundaries may have moved, so empty runs are dropped before the cache is cleared.
        compactRuns();
        clearCachedValues();
        return this;
    }

    /**
     * A null value does nothing. An empty value does nothing unless the paragraph has no runs, in
     * which case it creates one empty run.
     */
    public RichText appendFront(String value) {
        if (value == null) {
            return this;
        }
        if (StringUtils.isNullOrEmpty(value) && EnumerableHelper.isNotEmpty(textRuns)) {
            return this;
        }
        // Prepends into the first run so the text takes that run's style. A hyperlink run is left
        // whole, and a new default-styled run is put in front of it instead.
        TextRun run = EnumerableHelper.firstOrDefault(textRuns);
        if (run != null && !run.getStyle().isHyperlink()) {
            run.setText(StringUtils.concat(new String[]{value, run.getText()}));
        } else {
            textRuns.insertItem(0, new TextRun(value).bind(this));
        }
        compactRuns();
        clearCachedValues();
        return this;
    }

    /**
     * A null style falls back to merging into the first run. Any other style always adds a
     * separate run at index 0.
     */
    public RichText appendFront(String value, TextStyle style) {
        if (value == null) {
            return this;
        }
        if (StringUtils.isNullOrEmpty(value) && EnumerableHelper.isNotEmpty(textRuns)) {
            return this;
        }
        if (style == null) {
            return appendFront(value);
        }
        textRuns.insertItem(0, new TextRun(value, style).bind(this));
        compactRuns();
        clearCachedValues();
        return this;
    }

    /**
     * A null style falls back to append(value). Any other style always adds a new run at the end.
     */
    public final RichText append(String value, TextStyle style) {
        if (value == null) {
            return this;
        }
        if (StringUtils.isNullOrEmpty(value) && EnumerableHelper.isNotEmpty(textRuns)) {
            return this;
        }
        if (style == null) {
            return append(value);
        }
        textRuns.addItem(new TextRun(value, style).bind(this));
        compactRuns();
        clearCachedValues();
        return this;
    }

    /**
     * The same empty-value rule as appendFront. Because of it, append(StringUtils.EMPTY) adds one
     * empty run only when the list is empty, and trimEnd and removeTextRange rely on that.
     */
    public RichText append(String value) {
        if (value == null) {
            return this;
        }
        if (StringUtils.isNullOrEmpty(value) && EnumerableHelper.isNotEmpty(textRuns)) {
            return this;
        }
        // Extends the last run unless it is a hyperlink, so plain text is never added to a link's
        // text.
        TextRun run = EnumerableHelper.lastOrDefault(textRuns);
        if (run != null && !run.getStyle().isHyperlink()) {
            run.setText(StringUtils.concat(new String[]{run.getText(), value}));
        } else {
            textRuns.addItem(new TextRun(value).bind(this));
        }
        compactRuns();
        clearCachedValues();
        return this;
    }

    /**
     * Checks the arguments before changing anything: both must be non-negative and the range must
     * end within getLength().
     */
    public final RichText remove(int startIndex, int count) {
        if (startIndex < 0) {
            throw new IllegalArgumentException("startIndex");
        }
        if (count < 0) {
            throw new IllegalArgumentException("count");
        }
        if (startIndex + count > getLength()) {
            throw new IllegalArgumentException();
        }
        // Uses <= so that an offset at a run boundary lands at the start of the next run. For
        // example, runs "ab","cd" with startIndex 2 give run 1, offset 0.
        int runIndex = 0;
        while (runIndex < textRuns.size() && textRuns.get_Item(runIndex).getLength() <= startIndex) {
            startIndex -= textRuns.get_Item(runIndex).getLength();
            runIndex++;
        }
        // After the walk, the offset is inside the run that was found, or the run index equals the
        // run count when the start is at the end of the text.
        removeTextRange(runIndex, startIndex, count);
        clearCachedValues();
        return this;
    }

    /**
     * Removes everything from startIndex to the end. A startIndex equal to the length removes
     * nothing, because the walk then stops past the last run.
     */
    public final RichText remove(int startIndex) {
        if (startIndex < 0) {
            throw new IllegalArgumentException("startIndex");
        }
        if (startIndex > getLength()) {
            throw new IllegalArgumentException();
        }
        // The count is taken before the walk, because the walk rewrites startIndex.
        int count = getLength() - startIndex;
        int runIndex = 0;
        while (runIndex < textRuns.size() && textRuns.get_Item(runIndex).getLength() <= startIndex) {
            startIndex -= textRuns.get_Item(runIndex).getLength();
            runIndex++;
        }
        removeTextRange(runIndex, startIndex, count);
        clearCachedValues();
        return this;
    }

    /**
     * A single character swap keeps every run's length, so the styles stay on the same positions.
     */
    public final RichText replace(char oldChar, char newChar) {
        for (TextRun run : this.textRuns) {
            run.setText(StringUtils.replace(run.getText(), oldChar, newChar));
        }
        compactRuns();
        clearCachedValues();
        return this;
    }

    /**
     * A null newValue is treated as empty, which deletes each match. An empty oldValue is
     * rejected.
     */
    public final RichText replace(String oldValue, String newValue) {
        if (oldValue == null) {
            throw new IllegalArgumentException("oldValue");
        } else if (StringUtils.isNullOrEmpty(oldValue)) {
            throw new IllegalArgumentException("oldValue cannot be empty");
        }
        String replacement = newValue;
        if (replacement == null) {
            replacement = StringUtils.EMPTY;
        }
        newValue = replacement;
        int start = 0;
        while (start < textRuns.size()) {
            // Replace within each group of adjacent runs that share the same hyperlink
            boolean hyperlink = textRuns.get_Item(start).getStyle().isHyperlink();
            String hyperlinkAddress = textRuns.get_Item(start).getStyle().getHyperlinkAddress();
            // Extends the group while both the hyperlink flag and the address match. A match is
            // therefore only ever searched inside one group and never crosses a link boundary.
            int end = start;
            while (end < textRuns.size() && textRuns.get_Item(end).getStyle().isHyperlink() == hyperlink && StringUtils.areEqual(textRuns.get_Item(end).getStyle().getHyperlinkAddress(), hyperlinkAddress)) {
                end++;
            }
            // replaceRunText changes text but never adds or removes runs, so the next group starts
            // at end.
            replaceRunText(oldValue, newValue, start, end);
            start = end;
        }
        compactRuns();
        clearCachedValues();
        return this;
    }

    /**
     * The same grouping as above, but each match becomes a new run in the given style, which can
     * add runs to the list.
     */
    public final RichText replace(String oldValue, String newValue, TextStyle style) {
        if (oldValue == null) {
            throw new IllegalArgumentException("oldValue");
        } else if (StringUtils.isNullOrEmpty(oldValue)) {
            throw new IllegalArgumentException("oldValue cannot be empty");
        }
        String replacement = newValue;
        if (replacement == null) {
            replacement = StringUtils.EMPTY;
        }
        newValue = replacement;
        int start = 0;
        while (start < textRuns.size()) {
            boolean hyperlink = textRuns.get_Item(start).getStyle().isHyperlink();
            String hyperlinkAddress = textRuns.get_Item(start).getStyle().getHyperlinkAddress();
            int end = start;
            while (end < textRuns.size() && textRuns.get_Item(end).getStyle().isHyperlink() == hyperlink && StringUtils.areEqual(textRuns.get_Item(end).getStyle().getHyperlinkAddress(), hyperlinkAddress)) {
                end++;
            }
            // Records the run count so that runs added by the styled replacement can be skipped.
            int runCount = textRuns.size();
            replaceRunTextStyled(oldValue, newValue, style, start, end);
            // Moves the next group's start by the number of runs added. For example, with the
            // group [0,2) and two runs inserted by a split, the next group starts at 4.
            start = end + textRuns.size() - runCount;
        }
        compactRuns();
        clearCachedValues();
        return this;
    }

    /**
     * Trims the start and then the end. Each half stops at the first run that still has text.
     */
    public final RichText trim(char... trimChars) {
        return this.trimStart(trimChars).trimEnd(trimChars);
    }

    public final RichText trim(char trimChar) {
        return this.trimStart(trimChar).trimEnd(trimChar);
    }

    public final RichText trim() {
        return this.trimStart().trimEnd();
    }

    /**
     * Trims runs from the front. A run that becomes empty lets trimming go on into the next run,
     * and the loop stops at the first run with text left.
     */
    public final RichText trimStart(char... trimChars) {
        for (TextRun run : getTextRuns()) {
            if (!StringUtils.isNullOrEmpty(run.getText())) {
                run.setText(StringUtils.trimStart(run.getText(), trimChars));
            }
            // Checks again after trimming: this run still has text, so no later run can be at the
            // start of the paragraph.
            if (!StringUtils.isNullOrEmpty(run.getText())) {
                break;
            }
        }
        compactRuns();
        return this;
    }

    public final RichText trimStart(char trimChar) {
        for (TextRun run : getTextRuns()) {
            if (!StringUtils.isNullOrEmpty(run.getText())) {
                run.setText(StringUtils.trimStart(run.getText(), new char[]{trimChar}));
            }
            if (!StringUtils.isNullOrEmpty(run.getText())) {
                break;
            }
        }
        compactRuns();
        return this;
    }

    public final RichText trimStart() {
        for (TextRun run : getTextRuns()) {
            if (!StringUtils.isNullOrEmpty(run.getText())) {
                run.setText(StringUtils.trimStart(run.getText()));
            }
            if (!StringUtils.isNullOrEmpty(run.getText())) {
                break;
            }
        }
        compactRuns();
        return this;
    }

    /**
     * Trims runs from the back, removing each run that ends up empty and stopping at the first run
     * with text left.
     */
    public final RichText trimEnd(char... trimChars) {
        // Records whether any run that was looked at had a non-null text. If so, an empty run is
        // put back when every run has been removed.
        boolean hadText = false;
        while (textRuns.size() != 0) {
            TextRun run = textRuns.get_Item(textRuns.size() - 1);
            if (run.getText() != null) {
                hadText = true;
            }
            if (!StringUtils.isNullOrEmpty(run.getText())) {
                run.setText(StringUtils.trimEnd(run.getText(), trimChars));
            }
            if (!StringUtils.isNullOrEmpty(run.getText())) {
                break;
            }
            // Removes the emptied last run directly, so no compactRuns call is needed afterwards.
            textRuns.removeAt(textRuns.size() - 1);
        }
        // Keeps at least one run when trimming removed everything. append(EMPTY) adds a
        // default-styled empty run because the list is now empty.
        if (textRuns.size() == 0 && hadText) {
            this.append(StringUtils.EMPTY);
        }
        return this;
    }

    public final RichText trimEnd(char trimChar) {
        boolean hadText = false;
        while (textRuns.size() != 0) {
            TextRun run = textRuns.get_Item(textRuns.size() - 1);
            if (run.getText() != null) {
                hadText = true;
            }
            if (!StringUtils.isNullOrEmpty(run.getText())) {
                run.setText(StringUtils.trimEnd(run.getText(), new char[]{trimChar}));
            }
            if (!StringUtils.isNullOrEmpty(run.getText())) {
                break;
            }
            textRuns.removeAt(textRuns.size() - 1);
        }
        if (textRuns.size() == 0 && hadText) {
            this.append(StringUtils.EMPTY);
        }
        return this;
    }

    public final RichText trimEnd() {
        boolean hadText = false;
        while (textRuns.size() != 0) {
            TextRun run = textRuns.get_Item(textRuns.size() - 1);
            if (run.getText() != null) {
                hadText = true;
            }
            if (!StringUtils.isNullOrEmpty(run.getText())) {
                // An empty char array is passed here, while trimStart() calls the one-argument
                // helper.
                run.setText(StringUtils.trimEnd(run.getText(), new char[0]));
            }
            if (!StringUtils.isNullOrEmpty(run.getText())) {
                break;
            }
            textRuns.removeAt(textRuns.size() - 1);
        }
        if (textRuns.size() == 0 && hadText) {
            this.append(StringUtils.EMPTY);
        }
        return this;
    }

    /**
     * Each indexOf overload searches the joined text through StringUtils and returns -1 when there
     * are no runs, since the text is then null.
     */
    public final int indexOf(String value, int startIndex, int count, short comparisonType) {
        String text = getText();
        return text != null ? StringUtils.indexOf(text, value, startIndex, count, comparisonType) : -1;
    }

    public final int indexOf_Rename_Namesake(String value, int startIndex, short comparisonType) {
        String text = getText();
        return text != null ? StringUtils.indexOf(text, value, startIndex, comparisonType) : -1;
    }

    public final int indexOf(char value, int startIndex, int count) {
        String text = getText();
        return text != null ? StringUtils.indexOf(text, value, startIndex, count) : -1;
    }

    public final int indexOf(String value, short comparisonType) {
        String text = getText();
        return text != null ? StringUtils.indexOf(text, value, comparisonType) : -1;
    }

    public final int indexOf(String value, int startIndex, int count) {
        String text = getText();
        return text != null ? StringUtils.indexOf(text, value, startIndex, count) : -1;
    }

    public final int indexOf(char value, int startIndex) {
        String text = getText();
        return text != null ? StringUtils.indexOf(text, value, startIndex) : -1;
    }

    public final int indexOf(String value) {
        String text = getText();
        return text != null ? StringUtils.indexOf(text, value) : -1;
    }

    public final int indexOf(char value) {
        String text = getText();
        return text != null ? StringUtils.indexOf(text, value) : -1;
    }

    public final int indexOf(String value, int startIndex) {
        String text = getText();
        return text != null ? StringUtils.indexOf(text, value, startIndex) : -1;
    }

    /**
     * Keeps the first run and its style with empty text and drops all the others, so the paragraph
     * still has one run.
     */
    public final RichText clear() {
        if (textRuns.size() > 0) {
            EnumerableHelper.first(getTextRuns()).setText(StringUtils.EMPTY);
            textRuns.removeRange(1, textRuns.size() - 1);
        }
        return this;
    }

    /**
     * Works out the font size used to measure the tags. It starts from the actual size of the
     * paragraph style, or of the default one.
     */
    @Override
    float calculateTagsWidth() {
        float actualFontSize = (getParagraphStyle() != null ? getParagraphStyle() : ParagraphStyle.getDefault()).getActualFontSize();
        if (EnumerableHelper.isNotEmpty(getTextRuns()) && EnumerableHelper.first(getTextRuns()).getStyle().getFontSize() != null) {
            // An explicit font size on the first run takes precedence and is cut to a whole
            // number; for example, 10.5 becomes 10.
            actualFontSize = EnumerableHelper.first(getTextRuns()).getStyle().getFontSize().intValue();
        }
        return TagLayout.calculateWidth(tags, actualFontSize);
    }

    /**
     * Clears the cached layout texts along with the base layout state, so the next size
     * calculation is done again.
     */
    @Override
    void resetLayout() {
        super.resetLayout();
        preparedTexts.clear();
    }

    /**
     * Any non-empty text asks for a minimum inner width of 27; an empty or null text asks for
     * none.
     */
    @Override
    float getMinInnerWidth() {
        if (!StringUtils.isNullOrEmpty(getText())) {
            return 27.0f;
        }
        return 0;
    }

    /**
     * The size comes entirely from the text laid out at the parent's inner width.
     */
    @Override
    SizeF2 calculateInnerSize(SizeF2 parentInnerSize) {
        return getPreparedTextForWidth(parentInnerSize.getWidth()).getSize();
    }

    /**
     * Lays out the runs at the given width. It uses the owning document's context when there is
     * one and otherwise the default context.
     */
    PreparedText getPreparedTextForWidth(float width) {
        DocumentContext documentContext = null;
        if (getDocument() != null) {
            documentContext = getDocument().getDocumentContext();
        }
        if (documentContext == null) {
            documentContext = DocumentContext.getDefault();
        }
        // Adds WIDTH_TOLERANCE to the width before layout.
        return PreparedText.create(this.getTextRuns(), width + TextLayoutConstants.WIDTH_TOLERANCE, this.getParagraphStyle(), this.getAlignment(), this.getLineSpacing(), documentContext);
    }

    /**
     * Both bounds are inclusive. The exception message names the property that failed and the
     * bound it broke.
     */
    private static void validateParagraphSpace(float space, String name) {
        if (MinParagraphSpace > space) {
            throw new IllegalArgumentException(StringUtils.format("{0} MUST be greater or equal to {1} points", new Object[]{name, Float.valueOf(MinParagraphSpace)}));
        }
        if (MaxParagraphSpace < space) {
            throw new IllegalArgumentException(StringUtils.format("{0} MUST be less or equal to {1} points", new Object[]{name, Float.valueOf(MaxParagraphSpace)}));
        }
    }

    /**
     * Only the joined text is cached here; preparedTexts is cleared by resetLayout instead.
     */
    void clearCachedValues() {
        cachedText = null;
    }

    // Drops empty runs, keeping at least one run in the list
    private void compactRuns() {
        // Lists of zero or one run are left as they are.
        if (textRuns.size() <= 1) {
            return;
        }
        int i = 0;
        // Filters in place: j reads every run and i is the next slot to fill. Runs that are not
        // empty are kept in order, and empty runs are unbound. For example, "", "a", "" becomes
        // "a".
        for (int j = 0; j < textRuns.size(); j++) {
            textRuns.set_Item(i, textRuns.get_Item(j));
            if (textRuns.get_Item(i).getLength() != 0) {
                i++;
            } else {
                textRuns.get_Item(i).unbind();
            }
        }
        // When every run was empty, slot 0 holds the last run read. That run is bound again and
        // kept as the only run.
        if (i == 0) {
            i++;
            textRuns.get_Item(0).bind(this);
        }
        textRuns.removeRange(i, textRuns.size() - i);
    }

    // Removes count characters starting at startOffset inside the run at index, possibly spanning following runs
    private void removeTextRange(int index, int startOffset, int count) {
        // An index past the last run means the removal starts at the end of the text, so there is
        // nothing to remove.
        if (index == textRuns.size()) {
            return;
        }
        int i = index;
        int pos = 0;
        // Finds run i, where the removal ends. pos is the offset of run i measured from the start
        // of run index.
        while (index < textRuns.size() && pos + textRuns.get_Item(i).getLength() < startOffset + count) {
            pos += textRuns.get_Item(i).getLength();
            i++;
        }
        // The whole range lies inside one run. If it covers the run completely, the run is
        // removed; otherwise only the characters are cut out.
        if (i == index) {
            TextRun run = textRuns.get_Item(index);
            if (run.getLength() == count) {
                textRuns.removeAt(index);
            } else {
                run.setText(StringUtils.remove(run.getText(), startOffset, count));
            }
        } else {
            // j and k bound the runs that are deleted whole. A partly covered first run keeps its
            // head, so deletion starts one run later.
            int j = index;
            if (startOffset != 0) {
                j++;
                TextRun run = textRuns.get_Item(index);
                run.setText(StringUtils.substring(run.getText(), 0, startOffset));
            }
            // If the removal ends inside run i, that run keeps its tail and is not deleted. For
            // example, runs "abc","de","fgh" with offset 1 and count 5 become "a","gh".
            int k = i;
            if (pos + textRuns.get_Item(i).getLength() != startOffset + count) {
                k--;
                TextRun run = textRuns.get_Item(i);
                run.setText(StringUtils.substring(run.getText(), startOffset + count - pos));
            }
            // When the first and last runs are both kept and are next to each other, j is greater
            // than k and nothing is deleted.
            if (j <= k) {
                textRuns.removeRange(j, k - j + 1);
            }
        }
        // Puts back one empty run only if the removal emptied the list; otherwise append ignores
        // the empty string.
        this.append(StringUtils.EMPTY);
    }

    // Replaces every occurrence of oldValue in the runs [start, end), keeping the styles of the existing runs
    private void replaceRunText(String oldValue, String newValue, int start, int end) {
        // Matches are searched in the group's original joined text. After each replacement, the
        // positions are moved back onto the edited runs.
        StringBuilder builder = new StringBuilder();
        for (int i = start; i < end; i++) {
            builder.append(textRuns.get_Item(i).getText());
        }
        String joined = builder.toString();
        int index = 0;
        int indexOffset = 0;
        int i = start;
        int pos = 0;
        while (true) {
            // The search resumes after the previous match, so matches never overlap.
            int found = StringUtils.indexOf(joined, oldValue, index);
            if (found == -1) {
                return;
            }
            // Position in the runs after the earlier replacements changed their lengths
            int matchIndex = found - indexOffset * (oldValue.length() - newValue.length());
            // Moves run i forward to the run that holds the match start. pos is that run's offset
            // within the group.
            while (i < end && pos + textRuns.get_Item(i).getLength() <= matchIndex) {
                pos += textRuns.get_Item(i).getLength();
                i++;
            }
            // When the match fits inside one run, it is spliced in place and keeps that run's
            // style.
            if (i < end && matchIndex + oldValue.length() <= pos + textRuns.get_Item(i).getLength()) {
                TextRun run = textRuns.get_Item(i);
                int startIndex = matchIndex - pos;
                int endIndex = startIndex + oldValue.length();
                run.setText(StringUtils.concat(new String[]{StringUtils.substring(run.getText(), 0, startIndex), newValue, StringUtils.substring(run.getText(), endIndex)}));
            } else if (StringUtils.isNullOrEmpty(newValue)) {
                clearTextRange(i, matchIndex - pos, oldValue.length());
            } else {
                // The replacement is spread over the runs that held the old text, so each part
                // takes the style of the characters it replaces. j counts old characters used up
                // and k counts new ones.
                int j = 0;
                int k = 0;
                int lastRunLength = 0;
                // The match starts inside run i: the run keeps its head and takes as many new
                // characters as fit. For example, "abc","def" with "cd"→"XY" gives "abX".
                if (matchIndex != pos) {
                    TextRun run = textRuns.get_Item(i);
                    int length = MathUtils.min(MathUtils.min(run.getLength() - (matchIndex - pos), oldValue.length()), newValue.length());
                    String text = run.getText();
                    run.setText(StringUtils.concat(new String[]{StringUtils.substring(text, 0, matchIndex - pos), StringUtils.substring(newValue, k, length)}));
                    j += text.length() - (matchIndex - pos);
                    k += length;
                    lastRunLength = run.getLength();
                    pos += run.getLength();
                    i++;
                }
                // Fills each following run, covered by the match, with new characters until either
                // the old text or the new text runs out.
                while (i < end && j < oldValue.length() && k < newValue.length()) {
                    TextRun run = textRuns.get_Item(i);
                    int length = MathUtils.min(run.getLength(), oldValue.length() - j);
                    // The match ends inside this run, so the rest of the replacement goes in front
                    // of the run's unmatched tail. In the example above, "def" becomes "Yef".
                    if (length == oldValue.length() - j) {
                        run.setText(StringUtils.concat(new String[]{StringUtils.substring(newValue, k), StringUtils.substring(run.getText(), length)}));
                        k = newValue.length();
                        lastRunLength = run.getLength();
                    } else if (length <= newValue.length() - k) {
                        run.setText(StringUtils.substring(newValue, k, length));
                        k += length;
                        lastRunLength = length;
                    } else {
                        run.setText(StringUtils.substring(newValue, k));
                        k = newValue.length();
                        lastRunLength = run.getLength();
                    }
                    j += length;
                    pos += run.getLength();
                    i++;
                }
                // The replacement was shorter than the match, so the old characters still left are
                // cleared after the last run that was written.
                if (j < oldValue.length()) {
                    clearTextRange(i - 1, lastRunLength, oldValue.length() - j);
                }
                // Steps back to the last run that was touched, since the next match may start
                // inside it.
                i--;
                pos -= textRuns.get_Item(i).getLength();
            }
            // indexOffset counts the replacements made so far. Each one shifts later positions by
            // the length difference; for example, "ab"→"x" maps the second match in "abab" from 2
            // to 1.
            index = found + oldValue.length();
            indexOffset++;
        }
    }

    // Replaces every occurrence of oldValue in the runs [start, end) with a new run in the given style
    private void replaceRunTextStyled(String oldValue, String newValue, TextStyle style, int start, int end) {
        // Uses the same matching and position mapping as replaceRunText. Here every match becomes
        // a separate run in a deep clone of the given style, and end grows when runs are added.
        StringBuilder builder = new StringBuilder();
        for (int i = start; i < end; i++) {
            builder.append(textRuns.get_Item(i).getText());
        }
        String joined = builder.toString();
        int index = 0;
        int indexOffset = 0;
        int i = start;
        int pos = 0;
        while (true) {
            int found = StringUtils.indexOf(joined, oldValue, index);
            if (found == -1) {
                return;
            }
            int matchIndex = found - indexOffset * (oldValue.length() - newValue.length());
            while (i < end && pos + textRuns.get_Item(i).getLength() <= matchIndex) {
                pos += textRuns.get_Item(i).getLength();
                i++;
            }
            // The match lies inside a single run.
            if (i < end && matchIndex + oldValue.length() <= pos + textRuns.get_Item(i).getLength()) {
                TextRun run = textRuns.get_Item(i);
                // A match that covers the whole run simply replaces the run. An empty newValue
                // leaves an empty run, which the caller's compactRuns removes.
                if (run.getLength() == oldValue.length()) {
                    textRuns.set_Item(i, new TextRun(newValue, style.deepClone()).bind(this));
                } else {
                    // Splits the run into head, styled replacement and tail, leaving out any piece
                    // that would be empty. The head reuses the original run object, and the tail
                    // gets a clone of its style.
                    String text = run.getText();
                    List<TextRun> newRuns = new List<TextRun>(3);
                    if (matchIndex != pos) {
                        run.setText(StringUtils.substring(text, 0, matchIndex - pos));
                        newRuns.addItem(run);
                    }
                    if (!StringUtils.isNullOrEmpty(newValue)) {
                        newRuns.addItem(new TextRun(newValue, style.deepClone()).bind(this));
                    }
                    if (matchIndex + oldValue.length() < pos + text.length()) {
                        newRuns.addItem(new TextRun(StringUtils.substring(text, matchIndex - pos + oldValue.length()), run.getStyle().deepClone()).bind(this));
                    }
                    // The first piece takes the old slot and the rest are inserted after it.
                    // newRuns is never empty here, because the case where all three pieces are
                    // empty went to the branch above.
                    textRuns.set_Item(i, EnumerableHelper.first(newRuns));
                    textRuns.insertRange(i + 1, EnumerableHelper.toList(EnumerableHelper.skip(newRuns, 1)));
                    end += newRuns.size() - 1;
                }
            } else {
                // The match spans runs. j walks to the run where the match ends and k is that
                // run's offset. Each run before it is emptied, except a first run in which the
                // match starts partway.
                int j = i;
                int k = pos;
                while (j < end && k + textRuns.get_Item(j).getLength() - matchIndex < oldValue.length()) {
                    TextRun run = textRuns.get_Item(j);
                    k += run.getLength();
                    if (j == i && matchIndex == pos || j != i) {
                        run.setText(StringUtils.EMPTY);
                    }
                    j++;
                }
                // Shortens the first run to the text before the match.
                if (matchIndex != pos) {
                    TextRun run = textRuns.get_Item(i);
                    run.setText(StringUtils.substring(run.getText(), 0, matchIndex - pos));
                }
                // Keeps the tail of the last matched run after the match, or empties that run when
                // the match ends exactly at its end.
                if (k + textRuns.get_Item(j).getLength() != matchIndex + oldValue.length()) {
                    TextRun run = textRuns.get_Item(j);
                    run.setText(StringUtils.substring(run.getText(), matchIndex + oldValue.length() - k));
                } else {
                    textRuns.get_Item(j).setText(StringUtils.EMPTY);
                }
                // The styled run goes right after run i. It reuses an emptied middle run when
                // there is one, and otherwise is inserted there, which grows the group.
                if (!StringUtils.isNullOrEmpty(newValue)) {
                    if (i + 1 != j) {
                        textRuns.set_Item(i + 1, new TextRun(newValue, style.deepClone()).bind(this));
                    } else {
                        textRuns.insertItem(i + 1, new TextRun(newValue, style.deepClone()).bind(this));
                        end++;
                    }
                }
            }
            index = found + oldValue.length();
            indexOffset++;
        }
    }

    // Clears count characters starting at offset inside the run at index and the runs after it
    private void clearTextRange(int index, int offset, int count) {
        // Leaves emptied runs in the list; callers remove them later with compactRuns.
        if (index == textRuns.size()) {
            return;
        }
        int charsInRunsLeft = count;
        int endOffset = 0;
        // A start inside a run removes at most the rest of that run. For example, runs
        // "abc","de","fg" with offset 2 and count 4 first shrink run 0 to "ab".
        if (offset != 0) {
            TextRun run = textRuns.get_Item(index);
            endOffset += run.getLength();
            index++;
            int charsToClear = MathUtils.min(run.getLength() - offset, count);
            run.setText(StringUtils.remove(run.getText(), offset, charsToClear));
            charsInRunsLeft -= charsToClear;
        }
        // Empties each later run that lies wholly within the characters still to clear. In the
        // example, "de" becomes empty and 1 character is left.
        while (index < textRuns.size() && endOffset + textRuns.get_Item(index).getLength() < offset + count) {
            TextRun run = textRuns.get_Item(index);
            // Stops at a run that is longer than what remains, so only its front is cut.
            if (run.getLength() > charsInRunsLeft) {
                break;
            }
            charsInRunsLeft -= run.getLength();
            run.setText(StringUtils.EMPTY);
            endOffset += run.getLength();
            index++;
        }
        // Removes the remaining characters from the front of that run; in the example, "fg"
        // becomes "g".
        if (charsInRunsLeft > 0) {
            TextRun run = textRuns.get_Item(index);
            run.setText(StringUtils.substring(run.getText(), charsInRunsLeft));
        }
    }

    /**
     * The enumerator reads the text as it is when iterator() is called and does not see later
     * edits. A null text is read as an empty string.
     */
    @Override
    public IGenericEnumerator<Character> iterator() {
        final String text = getText() == null ? "" : getText();
        return new IGenericEnumerator() {
            int index = 0;

            public Character nextCharacter() {
                return text.charAt(index++);
            }

            // Removal is not supported; this method does nothing.
            @Override
            public void remove() {
            }

            @Override
            public boolean hasNext() {
                return this.index < text.length();
            }

            @Override
            public void reset() {
                this.index = 0;
            }

            @Override
            public void dispose() {
            }

            @Override
            public Object next() {
             return nextCharacter();
            }
        };
    }
}
