/*
 * Models one line of text as a 1-based collection of text portions plus a line-level TextStyle,
 * and keeps a cached plain-text string and cached bounds in step with those portions. Events drive
 * the bookkeeping. Added portions are split at "#$TAB" markers, given the line's defaults and tab
 * positions, and counted as text changes. Layout changes on a portion clear the cached bounds, and
 * text changes mark the text dirty, so getText and getBounds rebuild lazily. A line stands alone
 * in mode 0 or is tied to a ContentParser in mode 1; in mode 1 its bounds come from the portions'
 * font operators and text edits go through merging, width measuring and fitting. Cloning comes in
 * two forms: a merged one-portion copy and a portion-by-portion copy.
 */
package com.belvovio.metadata.internal.c.a.pd;

import com.belvovio.metadata.internal.c.a.pd.internal.common.CommonUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.ContentParser;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.RangeBuckets;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.FontOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.util.EventHandlers;
import com.belvovio.metadata.internal.c.a.pd.internal.util.StringSet;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.l0k;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l10l;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l13p;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EventHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l4u;

import java.util.Iterator;

public class TextLine extends BaseParagraph {
    /**
     * Cached plain text, valid only while dirty is false; getText rebuilds it from the portions
     * otherwise.
     */
    private String text;
    private TextStyle style;
    private TextPortionCollection segments;
    private FragmentCollection lineInfo;
    /**
     * Set to 1 by bindSource and the parser constructor and to 0 by the initializers; mode 1
     * switches bounds and portion preparation to operator data.
     */
    private int mode;
    private ContentParser source;
    /**
     * Null means stale; getBounds recomputes on the next read.
     */
    private Rectangle2 bounds;
    /**
     * Taken from the parser's document or set through setPage; getPage returns it, so it also
     * gates fitting in setText.
     */
    private Page frame;
    private FormXObject sourceArea;
    private FragmentFormat startFormat;
    private FragmentFormat endFormat;
    private boolean dirty;
    private boolean positionChanged;
    private int lineIndex;
    private ParagraphOptions overflowSettings;
    private String fontFamily;
    /**
     * Integer.MIN_VALUE is the "no colour" sentinel; prepareSegment and applyFontDefaults test
     * portions against the same value.
     */
    private int fontColor = Integer.MIN_VALUE;
    EventHandler changed;
    /**
     * The instance initializer of this anonymous subclass assigns changed, so changed exists once
     * this field is built. changed forwards each notification to every handler registered here,
     * and invalidateBounds and computeBounds fire it.
     */
    EventHandlers<EventHandler> changeListeners = new EventHandlers<EventHandler>() {
        {
            TextLine.this.changed = new EventHandler() {
                @Override
                public void lI(Object o, EventArgs args) {
                    for (EventHandler handler : (EventHandlers<EventHandler>) changeListeners) {
                        handler.lI(o, args);
                    }
                }
            };
        }
    };
    /**
     * Subscribed to each prepared portion's layoutChanged, so a layout change on any portion
     * discards the cached line bounds.
     */
    private EventHandler relayoutListener = new EventHandler() {
        @Override
        public void lI(Object o, EventArgs args) {
            TextLine.this.onSegmentLayoutChanged(o, args);
        }
    };
    /**
     * A portion text change only marks the cache dirty; the rebuild waits for getText.
     */
    private EventHandler dirtyListener = new EventHandler() {
        @Override
        public void lI(Object o, EventArgs args) {
            TextLine.this.onSegmentTextChanged(o, args);
        }
    };
    private RangeBuckets lineListeners = new RangeBuckets();
    /**
     * Hooked to the current collection's added and removed events by setSegments and unhooked when
     * the collection is replaced.
     */
    private TextPortionCollection.ItemEventHandler insertHandler = new TextPortionCollection.ItemEventHandler() {
        @Override
        public void onItemEvent(Object o, TextPortionCollection.ItemEventArgs item) {
            TextLine.this.onSegmentAdded(o, item);
        }
    };
    private TextPortionCollection.ItemEventHandler removeHandler = new TextPortionCollection.ItemEventHandler() {
        @Override
        public void onItemEvent(Object o, TextPortionCollection.ItemEventArgs item) {
            TextLine.this.onSegmentRemoved(o, item);
        }
    };
    private static final StringSet kindNames = new StringSet("TextSegment", "TextState", "EndNote", "FootNote");

    int getMode() {
        return this.mode;
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    public final ParagraphOptions getOverflowSettings() {
        return overflowSettings;
    }

    void setOverflowSettings(ParagraphOptions value) {
        overflowSettings = value;
    }

    String getFontFamily() {
        return fontFamily;
    }

    private void setFontFamily(String value) {
        fontFamily = value;
    }

    final int getFontColor() {
        return fontColor;
    }

    private void setFontColor(int value) {
        fontColor = value;
    }

    /**
     * Binds the style to the arena and stores name as the cached text. Only the first portion
     * (index 1) is attached, and nothing is forwarded when there are no portions.
     */
    void attach(ContentArena arena, String name, int[] operators) {
        getStyle().bind(arena);
        this.text = name;

        if (segments.size() > 0) {
            getSegments().getPortion(1).attach(arena, name, operators);
        }
    }

    /**
     * Builds a fresh style and collection, then adds one portion holding text. setSegments runs
     * before the add, so the add raises onSegmentAdded, which prepares the portion and marks the
     * text dirty; the placeholder cached text is replaced from the portion on the next getText.
     * From the constructors style is still null, so the tab-stop branch is not taken there.
     */
    private void initialize(String text) {
        if (this.style != null && this.style.getTabStops() != null) {
            initializeWithTabStops(text, this.style.getTabStops());
        }

        setMode(0);

        setStyle(new TextStyle(this));
        setSegments(new TextPortionCollection());

        TextPortion portion = new TextPortion();
        this.text = l10l.lI;
        portion.setText(text);
        portion.setFontName(getFontFamily());
        portion.setFontColor(getFontColor());

        getSegments().add(portion);

        // These run after the add and override the font and size that prepareSegment copied from
        // the style.
        portion.getTextState().setFont(FontDefaults.getFontFor(text));
        portion.getTextState().setFontSize(FontDefaults.getFontSize());
    }

    /**
     * Variant that gives the new style a deepClone of tabStops marked user-defined; a null
     * argument falls back to initialize.
     */
    private void initializeWithTabStops(String text, TabStops tabStops) {
        if (tabStops == null) {
            initialize(text);
            return;
        }

        setMode(0);

        setStyle(new TextStyle(this));

        getStyle().setTabStops((TabStops) tabStops.deepClone());
        getStyle().getTabStops().setUserDefined(true);

        setSegments(new TextPortionCollection());
        this.text = l10l.lI;
        TextPortion portion = new TextPortion(text);

        // Here font and size are set before the add, so applyTabStops, reached through the add,
        // finds them set and measures with them.
        portion.getTextState().setFont(FontDefaults.getFontFor(text));
        portion.getTextState().setFontSize(FontDefaults.getFontSize());
        portion.setFontName(getFontFamily());
        portion.setFontColor(getFontColor());

        getSegments().add(portion);
    }

    /**
     * Advances the tab layout state kept on the style's TabStops (currentX, offset and pending tab
     * gap) by one portion, and writes the resulting horizontal offset and leader into that
     * portion. Portions must arrive in line order, because each call reads the state the previous
     * call left. Without tab stops nothing happens.
     */
    private void applyTabStops(TextPortion portion) {
        if (getStyle().getTabStops() == null) {
            return;
        }

        // Width measuring below needs a font and a size; a size under 0.1 counts as unset.
        if (!portion.getTextState().isFontSet()) {
            portion.getTextState().setFont(FontDefaults.getFontFor(portion.getText()));
        }

        if (portion.getTextState().getFontSize() < 0.1) {
            portion.getTextState().setFontSize(FontDefaults.getFontSize());
        }

        double startX = getStyle().getTabStops().getCurrentX();
        double offset = getStyle().getTabStops().getOffset();
        double gap = getStyle().getTabStops().getTabGap();
        double currentX;
        double tabWidth;

        TextStyle _style = getStyle();
        // width of eight spaces is the default tab step
        tabWidth = _style.measureString(l10l.lI(' ', CastHelper.convertToInt(Float.valueOf(8f), 13)));

        // Text branch, taken when the portion fails the l10l.lb check against the marker: the
        // portion extends currentX by its width.
        if (!l10l.lb(portion.getText(), "#$TAB")) {
            double width = portion.getWidth();
            currentX = startX + width;
            // Alignment 2 pulls currentX, offset and gap back by the whole width and alignment 1
            // by half. Example: startX 100, width 40, offset 20, gap 60 and alignment 1 give
            // currentX 120, offset 0 and gap 40.
            if (getStyle().getTabStops().getAlignment() == 2) {
                currentX -= width;
                offset -= width;
                gap -= width;
            }

            if (getStyle().getTabStops().getAlignment() == 1) {
                currentX -= width / 2;
                offset -= width / 2;
                gap -= width / 2;
            }

            // The offset is written only when its l13p.lI value exceeds 0.001.
            if (l13p.lI(offset) > 0.001) {
                portion.getTextState().setHorizontalOffset(offset);
            }

            // A pending gap goes to this portion as tab width together with the stop's leader,
            // then is cleared on the style, so only the first portion after a tab receives it.
            if (gap > 0.001) {
                portion.getTextState().setTabLeader(getStyle().getTabStops().getLeader());
                portion.getTextState().setTabWidth(gap);
                getStyle().getTabStops().setTabGap(0.0);
            }
        } else {
            // Tab branch: the lookup starts 0.1 past startX, so a stop lying exactly at the
            // current X is skipped. The gap to the stop is stored for the next text portion and
            // added to the running offset given to this portion, and the portion's own width is
            // then taken back off. Example: startX 30, stop at 72, offset 0 and width 5 give gap
            // 42, horizontal offset 42, stored offset 37 and currentX 72.
            TabStop tabStop = findTabStop(startX + 0.1, tabWidth);
            getStyle().getTabStops().setAlignment(tabStop.getAlignmentType());
            getStyle().getTabStops().setLeaderType(tabStop.getLeaderType());
            double nextX = tabStop.getPosition();
            getStyle().getTabStops().setTabGap(nextX - startX);

            offset += getStyle().getTabStops().getTabGap();
            portion.getTextState().setHorizontalOffset(offset);
            offset -= portion.getWidth();
            currentX = nextX;
        }

        // Stored for the next portion's call.
        getStyle().getTabStops().setOffset(offset);
        getStyle().getTabStops().setCurrentX(currentX);
    }

    /**
     * Splits a portion's text at each "#$TAB" marker into text pieces and marker pieces, each with
     * a copy of the original text state. The pieces come back through nps[0], a one-element array
     * used as an out parameter. When nothing is split, nps[0] holds just the original portion and
     * false is returned; callers use the flag to decide whether to replace the portion.
     */
    private boolean splitTabs(TextPortion portion, Object[] nps) {
        nps[0] = new List<TextPortion>();
        String separator = "#$TAB";

        // No split happens without tab stops, for text passing the l10l.lb check against the
        // marker, or for text failing the l10l.lh check for it.
        if (style == null || style.getTabStops() == null || l10l.lb(portion.getText(), separator)
                || !l10l.lh(portion.getText(), separator)) {
            ((List<TextPortion>) nps[0]).addItem(portion);
            return false;
        }

        String nameWithTabs = portion.getText();

        // First pass records every marker position, resuming after each match so matches never
        // overlap; a negative index ends the scan.
        List<Integer> tabPositions = new List<>();
        int pos = 0;
        while (pos < nameWithTabs.length()) {
            int index = l10l.lf(nameWithTabs, separator, pos, (short) 2);
            if (index < 0) {
                pos = nameWithTabs.length();
            } else {
                tabPositions.addItem(index);
                pos = index + separator.length();
            }
        }

        // Second pass walks the recorded positions with pos trailing behind. The text before each
        // marker becomes a piece unless l10l.lf reports it, and then the marker itself becomes a
        // piece. Example: a marker at index 1 of a 7-character text gives a 1-character text piece
        // and a 5-character marker piece, and leaves pos at 6.
        pos = 0;
        for (int i = 0; i < tabPositions.size(); i++) {
            int index = tabPositions.get_Item(i);

            String text0 = l10l.lf(nameWithTabs, pos, index - pos);
            if (!l10l.lf(text0)) {
                TextPortion textSegment = new TextPortion(text0);
                textSegment.getTextState().copyFrom(portion.getTextState());
                ((List<TextPortion>) nps[0]).addItem(textSegment);
                pos += text0.length();
            }

            TextPortion tabSegment = new TextPortion(l10l.lf(nameWithTabs, index, separator.length()));
            tabSegment.getTextState().copyFrom(portion.getTextState());
            ((List<TextPortion>) nps[0]).addItem(tabSegment);
            pos += separator.length();
        }

        // Whatever follows the last marker becomes a trailing piece, such as the last character in
        // the example above.
        if (pos < nameWithTabs.length()) {
            TextPortion paddingSegment = new TextPortion(l10l.lb(nameWithTabs, pos));
            paddingSegment.getTextState().copyFrom(portion.getTextState());
            ((List<TextPortion>) nps[0]).addItem(paddingSegment);
        }

        return true;
    }

    /**
     * Returns the first stop, in list order, whose position is at or beyond x. With no such stop,
     * it builds one on the default grid of step x2, one step beyond l13p.lb of x/x2.
     */
    private TabStop findTabStop(double x, double x2) {
        for (int i = 0; i < getStyle().getTabStops().getCount(); i++) {
            TabStop tabStop = getStyle().getTabStops().getTabStop(i);
            if (tabStop.getPosition() >= x) {
                return tabStop;
            }
        }

        // no explicit stop: use the next multiple of the default step
        return new TabStop(CastHelper.convertToDouble(Double.valueOf((l13p.lb(x / x2) + 1) * x2), 14));
    }

    /**
     * Ties an existing line to a content parser. It switches to mode 1 so bounds come from font
     * operators, takes the page and document from the parser, drops the cached bounds and hands
     * the parser to the style.
     */
    void bindSource(ContentParser contentParser) {
        setMode(1);
        this.source = contentParser;
        this.frame = contentParser.getDocument();
        this.sourceArea = contentParser.getPage();

        invalidateBounds();

        getStyle().setSource(contentParser);
    }

    /**
     * Collapses the line to its first portion. The first segment's range is reset, and so is the
     * last segment's when there is more than one. Then the last portion is removed once per extra
     * portion. Before each removal, a hyperlink on portion 2 is copied to portion 1 if it lacks
     * one, and a replacement on the portion about to go is copied to portion 1 if it has none.
     * Example: with 3 portions, removals happen at index 3 and then 2, each raising
     * onSegmentRemoved.
     */
    void mergeSegments() {
        getSegments().getSegment(1).resetRange();
        if (getSegments().size() > 1) {
            getSegments().getSegment(getSegments().size()).resetRange();
        }

        for (int i = getSegments().size(); i >= 2; i--) {
            if (getSegments().getPortion(1).getHyperlink() == null && getSegments().getPortion(2).getHyperlink() != null) {
                getSegments().getPortion(1).setHyperlink(getSegments().getPortion(2).getHyperlink());
            }

            if (getSegments().getPortion(i).getReplacement() != null && getSegments().getPortion(1).getReplacement() == null) {
                getSegments().getPortion(1).setReplacement(getSegments().getPortion(i).getReplacement());
            }

            getSegments().removeAt(getSegments().size());
        }
    }

    /**
     * Runs for each portion added to the current collection. A portion that splitTabs breaks up is
     * removed from the end of the collection and its pieces are added in order; each of those adds
     * re-enters this handler, so the pieces are prepared and tab-positioned there rather than
     * here.
     */
    private void onSegmentAdded(Object sender, TextPortionCollection.ItemEventArgs args) {
        Object[] portions = {null};
        boolean modified = splitTabs(args.item, portions);

        List<TextPortion> splitPortions = (List<TextPortion>) portions[0];
        if (modified) {
            segments.removeAt(segments.size());

            for (TextPortion portion : splitPortions) {
                segments.add(portion);
            }
            return;
        }

        // Normal path: fill defaults, advance the tab state, drop the cached bounds and mark the
        // text dirty.
        prepareSegment(args.item);
        applyTabStops(args.item);
        invalidateBounds();
        dirty = true;
    }

    /**
     * Subscribes the line's listeners to the portion and fills only unset fields from the line:
     * font, size, foreground and line spacing from the style, the font name when l10l.lf reports
     * it, and the colour while it holds the Integer.MIN_VALUE sentinel. Values already set on the
     * portion are kept.
     */
    private void prepareSegment(TextPortion portion) {
        portion.layoutChanged.add(relayoutListener);
        portion.textChanged.add(dirtyListener);
        if (!portion.getTextState().isFontSet()) {
            portion.getTextState().setFont(getStyle().getFont());
        }

        if (!portion.getTextState().isFontSizeSet()) {
            portion.getTextState().setFontSize(getStyle().getFontSize());
        }

        if (!portion.getTextState().isForegroundSet()) {
            portion.getTextState().setForeground(getStyle().getForeground());
        }

        if (!portion.getTextState().isLineSpacingSet()) {
            portion.getTextState().setLineSpacing(getStyle().getLineSpacing());
        }

        if (l10l.lf(portion.getFontName())) {
            portion.setFontName(getFontFamily());
        }

        if (portion.getFontColor() == Integer.MIN_VALUE) {
            portion.setFontColor(getFontColor());
        }

        // In mode 1, a portion still in mode 0 gets its mode from the parser's font resolver,
        // based on its font and font style. source is assigned together with mode 1 in bindSource
        // and the parser constructor.
        if (getMode() == 1 && portion.getMode() == 0) {
            portion.setMode(source.getFontResolver().resolveMode(portion.getTextState().getFont(),
                    portion.getTextState().getFontStyle()));
        }
    }

    /**
     * Undoes prepareSegment's subscriptions, so a removed portion no longer notifies this line.
     */
    private void onSegmentRemoved(Object sender, TextPortionCollection.ItemEventArgs args) {
        args.item.layoutChanged.remove(relayoutListener);
        args.item.textChanged.remove(dirtyListener);

        invalidateBounds();
    }

    private void onSegmentLayoutChanged(Object sender, EventArgs args) {
        invalidateBounds();
    }

    private void onSegmentTextChanged(Object sender, EventArgs args) {
        dirty = true;
    }

    /**
     * Rebuilds the cache by joining portion texts in order. Between portions, l4u.le() is inserted
     * first when two conditions hold: the previous cached text passes the l10l.lh check for a
     * newline, and the l13p.lI value of the Y difference to the previous portion exceeds this
     * portion's font size.
     */
    private void rebuildText() {
        TextBuilder builder = new TextBuilder();

        for (int i = 1; i <= segments.size(); i++) {
            TextPortion portion = segments.getPortion(i);
            if (i > 1 && l10l.lh(text, "\n")) {
                double top = segments.getPortion(i - 1).getPosition().getY();

                if (l13p.lI(portion.getPosition().getY() - top) > portion.getTextState().getFontSize()) {
                    builder.append(l4u.le());
                }
            }
            builder.append(portion.getText());
        }

        text = builder.toString();

        dirty = false;
    }

    /**
     * Discards the cached bounds so the next getBounds recomputes them, then notifies the changed
     * listeners.
     */
    private void invalidateBounds() {
        bounds = null;

        if (changed != null) {
            changed.lI(this, EventArgs.Empty);
        }
    }

    /**
     * In mode 1 the bounds come from the operators of mode-1 segments over the index range that
     * collectOperators reports; otherwise measureSegments estimates them from portion positions
     * and widths. With no portions the result is a zero rectangle. Listeners are notified
     * afterwards, as in invalidateBounds.
     */
    private void computeBounds() {
        bounds = new Rectangle2(0, 0, 0, 0);
        if (segments.size() > 0) {
            if (getMode() == 1) {
                int[] minIndex = new int[1];
                minIndex[0] = 0;
                int[] maxIndex = new int[1];
                maxIndex[0] = 0;
                FontOperator[] fonts = collectOperators(minIndex, maxIndex);

                double[] bbox = FontOperator.computeBoundingBox(fonts, minIndex[0], maxIndex[0], false);
                // Unless the style asks for full height, the top is lowered to remove the line-gap
                // share. Example: bottom 100, top 124 and a gap ratio of 0.2 turn the height 24
                // into 20 before l13p.lI with 4, giving top 120.
                if (!getStyle().isFullHeight()) {
                    double lineHeight = l13p.lI((bbox[3] - bbox[1]) / (1 + FontOperator.getLineGapRatio()), 4);
                    bbox[3] = bbox[1] + lineHeight;
                }

                bounds = new Rectangle2(bbox[0], bbox[1], bbox[2], bbox[3]);
            } else {
                bounds = measureSegments(segments, 0,
                        segments.getPortion(segments.size()).getText().length() - 1, false);
            }
        }
        if (changed != null) {
            changed.lI(this, EventArgs.Empty);
        }
    }

    /**
     * Joins the portion boxes, each spanning x to x+width across and baseline to baseline+font
     * size vertically. Example: portions at (10,100) width 50 and (60,100) width 30, both size 12,
     * give left 10, right 90, bottom 100 and top 112.
     */
    static Rectangle2 measureSegments(TextPortionCollection segments, int from, int upto, boolean tabCorrection) {
        Rectangle2 bounds = new Rectangle2(0, 0, 0, 0);
        if (segments.size() > 0) {
            double l = Double.MAX_VALUE;
            double t = Double.MAX_VALUE;
            double r = -Double.MAX_VALUE;
            double b = -Double.MAX_VALUE;

            double indent = 0f;
            double skip = 0f;

            double tabCorrectionX = 0f;

            double maxAscender = 0f;
            for (int i = segments.size(); i >= 1; i--) {
                double width = segments.getPortion(i).getWidth();

                double ascender = segments.getPortion(i).getTextState().getFontSize();

                double top = 0;

                double x = segments.getPortion(i).getPosition().getX();
                double baseline = segments.getPortion(i).getPosition().getY();
                double right = x + width;
                double upper = baseline + ascender;

                if (x < l) {
                    l = x;
                }

                if (baseline < t) {
                    t = baseline;
                }

                if (right > r) {
                    r = right;
                }

                if (upper > b) {
                    b = upper;
                }
            }
            bounds.setLeft(l);
            // min and max order the two vertical extremes before they become bottom and top.
            bounds.setBottom(Math.min(t, b));
            bounds.setRight(r);
            bounds.setTop(Math.max(t, b));
        }
        return bounds;
    }

    /**
     * Like the mode 1 path of computeBounds, but it goes through computeRawBoundingBox, has no
     * line-gap trim and is not cached. Outside mode 1, or with no portions, it returns a zero
     * rectangle.
     */
    Rectangle2 getRawBounds() {
        Rectangle2 bounds = new Rectangle2(0, 0, 0, 0);
        if (getMode() == 1 && segments.size() > 0) {
            int[] minIndex = new int[1];
            minIndex[0] = 0;
            int[] maxIndex = new int[1];
            maxIndex[0] = 0;
            FontOperator[] fonts = collectOperators(minIndex, maxIndex);
            double[] bbox = FontOperator.computeRawBoundingBox(fonts, minIndex[0], maxIndex[0], false,
                    true);
            bounds = new Rectangle2(bbox[0], bbox[1], bbox[2], bbox[3]);
        }
        return bounds;
    }

    /**
     * Collects the operators of mode-1 segments in line order. Through the one-element arrays it
     * reports the start index of the first such segment and the end index of the last.
     * Integer.MIN_VALUE marks "not yet seen"; when no segment qualifies, both come back as 0 with
     * an empty array.
     */
    FontOperator[] collectOperators(int[] min, int[] max) {
        List<FontOperator> fl = new List<>();
        min[0] = Integer.MIN_VALUE;
        max[0] = Integer.MIN_VALUE;

        for (int i = 1; i <= segments.size(); i++) {
            if (segments.getSegment(i).getMode() == 1) {
                if (min[0] == Integer.MIN_VALUE) {
                    min[0] = segments.getSegment(i).getStartIndex();
                }

                max[0] = segments.getSegment(i).getEndIndex();
                fl.addItem(segments.getSegment(i).getOperator());
            }
        }

        if (min[0] == Integer.MIN_VALUE) {
            min[0] = 0;
        }

        if (max[0] == Integer.MIN_VALUE) {
            max[0] = 0;
        }
        return (FontOperator[]) fl.toArray(new FontOperator[0]);
    }

    /**
     * Spreads new text over a line whose portions sit on several Y positions. Portions are grouped
     * by Y. Each time a new Y starts, the finished group is squeezed into its first portion, which
     * receives as much of the remaining text as TextFitter allows for the group's old width; the
     * rest of the group is blanked and removed. The last group is not collapsed in the loop:
     * setText gets the leftover text for the portions still present, and the collapsed heads are
     * then reinserted in front.
     */
    private void setMultilineText(String value) {
        String jversion = value;
        List<TextPortion> processedSegments = new List<>();
        List<TextPortion> removedSegments = new List<>();
        List<TextPortion> currentSegments = new List<>();
        // The reference Y starts at the first portion, so the first portion opens the first group
        // and the group is never empty when read below.
        double lastBottom = segments.getPortion(1).getPosition().getY();

        for (TextPortion segment : segments.getItems()) {
            currentSegments.addItem(segment);
        }

        for (TextPortion segment : currentSegments) {

            // Portions within 1.0 of the group's starting Y join the group.
            if (CommonUtils.areClose(lastBottom, segment.getPosition().getY(), 1.0)) {
                removedSegments.addItem(segment);
            } else {
                // A nonzero start index on the group head is reset before its position is read.
                if (removedSegments.get_Item(0).getStartIndex() != 0) {
                    removedSegments.get_Item(0).resetRange();
                }

                // The available width runs from the head's X to the end of the last portion's
                // measured text, leaving out one trailing space. Example: a head at X 50 and a
                // last portion at X 200 whose text measures 40 give 190.
                double lbeginshift = removedSegments.get_Item(0).getPosition().getX();
                // a trailing space is not measured
                int ipos = removedSegments.get_Item(removedSegments.size() - 1).getText().length();
                if (removedSegments.get_Item(removedSegments.size() - 1).getText().charAt(ipos - 1) == ' ') {
                    ipos--;
                }
                double length = (removedSegments.get_Item(removedSegments.size() - 1)).getPosition().getX() +
                        removedSegments.get_Item(removedSegments.size() - 1).getOperator().measureRange(0, ipos - 1, false);

                l10l.lj(jversion);
                String[] jresultNewStr = new String[]{jversion};

                // takeFittingText gets the width, the head's text state and the remaining text as
                // a one-element in/out array; whatever it leaves there becomes the new remaining
                // text. Its result and a space are passed to l10l.lI to form the head's new text.
                String newStr = l10l.lI(new Object[]{TextFitter.takeFittingText(length - lbeginshift,
                        removedSegments.get_Item(0).getTextState(), jresultNewStr), Character.valueOf(' ')});
                jversion = jresultNewStr[0];

                removedSegments.get_Item(0).setText(newStr);

                for (int i = 1; i < removedSegments.size(); i++) {
                    removedSegments.get_Item(i).setText(l10l.lI);
                }

                processedSegments.addItem(removedSegments.get_Item(0));

                // The whole group, head included, leaves the collection; the head is kept aside in
                // processedSegments for reinsertion.
                for (TextPortion portion : removedSegments) {
                    segments.remove(portion);
                }

                removedSegments = new List<>();
                lastBottom = segment.getPosition().getY();
                removedSegments.addItem(segment);
            }
        }
        // The cache is refreshed, then the leftover text goes to setText, which handles the
        // portions not yet collapsed.
        rebuildText();

        l10l.lj(jversion);
        setText(jversion);
        // Inserting from the back at index 1 restores the collapsed heads in their original order
        // ahead of the rest.
        for (int i = processedSegments.size() - 1; i >= 0; i--) {
            segments.insert(1, processedSegments.get_Item(i));
        }
        rebuildText();
    }

    RangeBuckets getLineListeners() {
        return lineListeners;
    }

    /**
     * Re-splits the first portion at tab markers when its text state's tab mode is 0; other modes
     * leave the line unchanged. The portion is removed, and the tab cursor and offset are reset to
     * 0 so positions count from the line start. The pieces are then appended with the leader's
     * text state, each append passing through onSegmentAdded. The style must have tab stops.
     */
    void splitLeadingTabs() {
        TextPortion leader = segments.getPortion(1);
        if (leader.getTextState().getTabMode() != 0) {
            return;
        }

        segments.removeAt(1);

        style.getTabStops().setCurrentX(0.0);
        style.getTabStops().setOffset(0.0);

        Object[] portions = {null};
        splitTabs(leader, portions);
        for (TextPortion portion : (List<TextPortion>) portions[0]) {
            portion.getTextState().copyFrom(leader.getTextState());
            segments.add(portion);
        }
    }

    /**
     * Rebuilds only when an add or a text change has marked the cache dirty.
     */
    public String getText() {
        if (dirty) {
            rebuildText();
        }
        return text;
    }

    /**
     * Replaces the line's text. With wrap mode None it delegates to replaceTextAdjusted with
     * coordinate mode 1; missing ParagraphOptions count as ShiftRestOfLine and take the normal
     * path. A line spread over several Y positions goes through setMultilineText. A single line is
     * merged into one portion, measured, refitted and re-split at tabs.
     */
    public void setText(String value) {
        if ((getOverflowSettings() != null ? getOverflowSettings().getWrapMode() : ParagraphOptions.WrapMode.ShiftRestOfLine) ==
                ParagraphOptions.WrapMode.None) {
            replaceTextAdjusted(value, 1);
            return;
        }

        text = CommonUtils.normalizeText(value);
        if (segments.size() > 0) {
            if (isMultiline()) {
                setMultilineText(value);
            } else {
                // The width is measured before mergeSegments, while all original portions still
                // exist, so the fit below targets the old line width.
                double dx = measureWidth();

                mergeSegments();

                double dxDefault = adjustWidth(dx);

                // With a page and an operator on the first portion, the page is flagged modified
                // and the operator's bounds are rebuilt from the page before the portion text
                // changes.
                if (this.frame != null && segments.getPortion(1).getOperator() != null) {
                    this.frame.setModified(true);
                    OperatorBoundsBuilder handler = new OperatorBoundsBuilder();
                    segments.getPortion(1).getOperator().bounds = handler.build(this.frame);
                }

                segments.getPortion(1).setText(text);

                // getPage returns frame, so fitting happens only for lines with a page.
                if (getPage() != null) {
                    fitWidth(dxDefault);
                }

                // Once the text is in place, text passing the l10l.lh check for the marker is
                // re-split so the tab stops apply.
                if (this.style.getTabStops() != null) {
                    String text = getText();
                    TextStyle _style = this.style;
                    if (l10l.lh(text, "#$TAB")) {
                        splitLeadingTabs();
                    }
                }
            }
        }
    }

    /**
     * Sums portion widths and, separately, operator widths. The operator sum wins when it is
     * nonzero and the portion sum is about zero or larger. Example: 120 vs 110 gives 110, 0 vs 80
     * gives 80, and 100 vs 130 keeps 100.
     */
    private double measureWidth() {
        double dx = 0.0;
        double cx = 0.0;
        for (TextPortion seg : segments.getItems()) {
            dx += seg.getWidth();
            if (seg.getOperator() != null) {
                cx += seg.getOperator().getWidth(false);
            }
        }
        if (cx != 0.0 && (CommonUtils.areClose(dx, 0.0,
                0.001) || cx < dx)) {
            dx = cx;
        }
        return dx;
    }

    /**
     * Snaps the measured width to the first operator's getWidth(true) when l13p.lI of their
     * difference is under 3. Example: 100 and 101.5 give 101.5, while 100 and 110 keep 100.
     */
    private double adjustWidth(double dxDefault) {
        if (segments.getPortion(1).getOperator() != null) {
            double cx = segments.getPortion(1).getOperator().getWidth(true);
            if (l13p.lI(cx - dxDefault) < 3) {
                dxDefault = cx;
            }
        }
        return dxDefault;
    }

    /**
     * TextFitter runs toward the target width in two cases: the first operator's width is above
     * 0.1, or the text is empty and that width passes the near-zero check. Without an operator
     * nothing happens.
     */
    private void fitWidth(double dxDefault) {
        if (segments.getPortion(1).getOperator() != null) {
            if ((segments.getPortion(1).getOperator().getWidth(true) > 0.1) ||
                    (text.length() == 0 && l13p.lI(segments.getPortion(1).getOperator().getWidth(true)) < 0.1)) {
                new TextFitter(this, dxDefault).fit();
            }
        }
    }

    @Override
    public VerticalAlignment getVerticalAlignment() {
        return super.getVerticalAlignment();
    }

    /**
     * Setting either alignment also copies the value into the style; setBaseVerticalAlignment and
     * setBaseHorizontalAlignment below skip that copy.
     */
    @Override
    public void setVerticalAlignment(VerticalAlignment value) {
        super.setVerticalAlignment(value);
        getStyle().setVerticalAlignment(super.getVerticalAlignment());
    }

    @Override
    public HorizontalAlignment getHorizontalAlignment() {
        return super.getHorizontalAlignment();
    }

    @Override
    public void setHorizontalAlignment(HorizontalAlignment value) {
        super.setHorizontalAlignment(value);
        getStyle().setHorizontalAlignment(super.getHorizontalAlignment());
    }

    /**
     * After the base layout, a mode 1 line sets its layout rectangle on its page from its bounds.
     * It then re-anchors the floating boxes registered under its owner's id in the shared
     * BlockFlowLayout.floatingBoxes map.
     */
    @Override
    public void layout(LayoutContext value) {
        super.layout(value);

        if (getMode() == 1) {
            Rectangle2 destRect = getBounds();
            // Rotation 3 remaps the bounds: left takes the old bottom, right the old top, and the
            // new bottom and top are the page top minus the old right and left. Example: bounds
            // (10,20,50,30) with page top 800 become (20,750,30,790).
            if (this.frame.getRotation() == 3) {
                destRect = new Rectangle2(getBounds().getBottom(),
                        this.frame.getPageRect().getTop() - getBounds().getRight(),
                        getBounds().getTop(),
                        this.frame.getPageRect().getTop() - getBounds().getLeft());
            }
            setLayoutRect(getPage(), destRect);

            FloatingOwner of = CastHelper.as(getOwner(), FloatingOwner.class);
            if (of != null && of.getId() != 0) {
                int id = of.getId();

                if (BlockFlowLayout.floatingBoxes.containsKey(id) && BlockFlowLayout.floatingBoxes.get_Item(id) != null) {
                    for (FloatingBox box : BlockFlowLayout.floatingBoxes.get_Item(id)) {
                        // Each box gets a new anchor built from the owner id and the page height.
                        box.setAnchor(new BoxAnchor(new AnchorInfo(id, 0.0, getPage().getRect().getHeight(), 1.0)));
                    }
                }
            }
        }
    }

    public TextStyle getStyle() {
        return style;
    }

    /**
     * The previous style is detached before it is replaced.
     */
    void setStyle(TextStyle value) {
        if (style != null) {
            style.detach();
        }
        style = value;
    }

    public TextPortionCollection getSegments() {
        return segments;
    }

    /**
     * Moves the add/remove subscriptions from the old collection to the new one. Portions already
     * in the new collection never raise added, so each is prepared here.
     */
    public void setSegments(TextPortionCollection value) {
        if (segments != null) {
            segments.added.remove(insertHandler);
            segments.removed.remove(removeHandler);
        }

        segments = value;

        for (TextPortion segment : segments.getItems()) {
            prepareSegment(segment);
        }

        if (segments != null) {
            segments.added.add(insertHandler);
            segments.removed.add(removeHandler);
        }

        invalidateBounds();
    }

    FragmentCollection getLineInfo() {
        return lineInfo;
    }

    void setLineInfo(FragmentCollection value) {
        lineInfo = value;
    }

    /**
     * The line's position is its first portion's position; an empty line reports the origin.
     */
    public Point2 getPosition() {
        if (getSegments().size() > 0) {
            return getSegments().getPortion(1).getPosition();
        } else {
            return new Point2(0, 0);
        }
    }

    /**
     * Shifts every portion by the offset that moves the first portion to u, keeping their relative
     * layout. Example: a first portion at (10,20) moved to (15,18) shifts all by (5,-2). The flag
     * is raised even for an empty line.
     */
    public void setPosition(Point2 u) {
        positionChanged = true;

        if (getSegments().size() > 0) {
            final Point2 nu = getSegments().getPortion(1).getPosition();
            final double dx = u.getX() - nu.getX();
            final double dy = u.getY() - nu.getY();

            for (final TextPortion seg : getSegments().getItems()) {
                seg.setPosition(new Point2(seg.getPosition().getX() + dx, seg.getPosition().getY() + dy));
            }
        }
    }

    /**
     * A rectangle installed through setBounds is returned until an invalidation clears it.
     */
    public Rectangle2 getBounds() {
        if (bounds == null) {

            computeBounds();
        }
        return bounds;
    }

    public void setBounds(Rectangle2 value) {
        bounds = value;
    }

    public Page getPage() {
        return this.frame;
    }

    void setPage(Page frame) {
        this.frame = frame;
    }

    public int getLineIndex() {
        return lineIndex;
    }

    ContentParser getSource() {
        return source;
    }

    final boolean isPositionChanged() {
        return positionChanged;
    }

    /**
     * True as soon as two neighbouring portions differ in Y by more than l13p.lI of half the style
     * font size; for size 12 that half is 6. At least one portion is required.
     */
    final boolean isMultiline() {
        TextPortion prev = segments.getPortion(1);
        double threshold = l13p.lI(style.getFontSize() / 2.0F);
        for (TextPortion segment : segments.getItems()) {
            if (!CommonUtils.areClose(prev.getPosition().getY(),
                    segment.getPosition().getY(), threshold)) {
                return true;
            }
            prev = segment;
        }
        return false;
    }

    /**
     * Fewer than two portions never count as mixed. Otherwise any superscript or subscript portion
     * counts. So does a portion whose bounds bottom lies farther than l13p.lj(0.5, half its font
     * size) from a running reference. The reference starts at the first portion's bottom and moves
     * to each matching portion's Y.
     */
    final boolean hasMixedBaselines() {
        if (segments.size() < 2) {
            return false;
        }

        double first = segments.getPortion(1).getBounds().getBottom();
        for (TextPortion segment : segments.getItems()) {
            if (segment.getTextState().isSuperscript() || segment.getTextState().isSubscript()) {
                return true;
            }

            double threshold = l13p.lj(.5, segment.getTextState().getFontSize() / 2);

            if (CommonUtils.areClose(first, segment.getBounds().getBottom(),
                    threshold)) {
                first = segment.getPosition().getY();
                continue;
            }
            return true;
        }
        return false;
    }

    public FragmentFormat getStartFormat() {
        return startFormat;
    }

    public void setStartFormat(FragmentFormat value) {
        startFormat = value;
    }

    public FragmentFormat getEndFormat() {
        return endFormat;
    }

    public void setEndFormat(FragmentFormat value) {
        endFormat = value;
    }

    public TextLine() {
        initialize(l10l.lI);
    }

    /**
     * The tab stops are set after the default setup has already added the first portion, so
     * applyTabStops did not run for that portion.
     */
    public TextLine(TabStops tabStops) {
        this();
        getStyle().setTabStops((TabStops) tabStops.deepClone());
        getStyle().getTabStops().setUserDefined(true);
    }

    /**
     * The text is normalized once before it becomes the single portion's text.
     */
    public TextLine(String text) {
        initialize(CommonUtils.normalizeText(text));
    }

    /**
     * Parser-side constructor that wraps existing portions in mode 1. style is assigned directly
     * since there is no earlier style to detach, and setSegments prepares each given portion,
     * resolving its mode through the parser.
     */
    TextLine(ContentParser contentParser, String text, TextPortionCollection segments) {
        setMode(1);
        this.source = contentParser;
        this.frame = contentParser.getDocument();
        this.sourceArea = contentParser.getPage();

        this.text = text;

        this.style = new TextStyle(this);
        setSegments(segments);
    }

    void setBaseVerticalAlignment(VerticalAlignment value) {
        super.setVerticalAlignment(value);
    }

    void setBaseHorizontalAlignment(HorizontalAlignment value) {
        super.setHorizontalAlignment(value);
    }

    final void replaceText(String value) {
        replaceTextAdjusted(value, 0);
    }

    /**
     * Replaces the text without setText's measuring and fitting: portions are merged, the first
     * gets the raw value, and the cache gets the normalized one. A pending replacement on the
     * first portion is handled by adjustCoordinates. With 1 it is applied at the old right edge
     * and the replacement's coordinate (0,0); any other nonzero value uses the right and bottom of
     * the bounds after the change; 0 leaves it alone.
     */
    final void replaceTextAdjusted(String value, int adjustCoordinates) {
        // Read before merging, while the bounds still reflect the old text; the later getBounds
        // calls may recompute from the new state.
        double right = getBounds().getRight();

        text = CommonUtils.normalizeText(value);
        if (segments.size() > 0) {
            mergeSegments();

            segments.getPortion(1).setText(value);
        }

        if (adjustCoordinates != 0 && segments.size() != 0 && segments.getPortion(1).getReplacement() != null) {
            double x, y;

            switch (adjustCoordinates) {
                case 1:
                    x = right;
                    y = segments.getPortion(1).getReplacement().getCoordinate(0, 0);
                    break;
                default:
                    x = getBounds().getRight();
                    y = getBounds().getBottom();
                    break;
            }

            applyReplacement(x, y);
        }
    }

    /**
     * Applies a pending replacement once at (x,y), narrowed to float, then clears it from the
     * portion so it cannot run again.
     */
    private void applyReplacement(double x, double y) {
        if (segments.getPortion(1).getReplacement() != null && segments.getPortion(1).getReplacement().isPending()) {
            segments.getPortion(1).getReplacement().apply((float) x, (float) y, 1);
            segments.getPortion(1).setReplacement(null);
        }
    }

    /**
     * Finds operators in the first portion's operator context that share the scale trm0 and sit on
     * a baseline near y, then grows a run outward from the operator covering x. left holds every
     * candidate keyed by its left X, and the first operator at a given X wins. right collects the
     * chosen operators, and the result lists right's values in its iteration order. Without an
     * operator on the first portion the list is empty.
     */
    List<FontOperator> findOperatorsNear(double x, double y, double trm0) {
        List<FontOperator> matchingFonts = new List<>();

        if (segments.getPortion(1).getOperator() == null) {
            return matchingFonts;
        }

        l0k left = new l0k<>();
        l0k right = new l0k<>();
        List<FontOperator> fl = segments.getPortion(1).getOperator().getContext().getOperators();
        Rectangle2 bounds = new Rectangle2(x, y, x, y);
        // The baseline tolerance is half the style font size: 500·12/1000 = 6 for size 12.
        double searchArea = 500.0F * this.style.getFontSize() / 1000.0F;
        for (final FontOperator font : fl) {
            if (CommonUtils.areClose(trm0,
                    MatrixHelper.getFontScale(MatrixHelper.toMatrix(font.getState().getTextMatrix())), 0.01)) {
                double lineBaseline = font.getBaseline(0);

                if (l13p.lI(lineBaseline - y) > searchArea) {
                    continue;
                }

                double lineLeft = font.getLeft(0);
                double lineRight = lineLeft + font.getWidth(true);

                if (!left.containsKey(lineLeft)) {
                    left.addItem(Double.valueOf(lineLeft), font);
                }

                // Only an operator whose span contains x seeds the run, and bounds becomes its
                // extent at its baseline. If none contains x, bounds stays the zero-width box at
                // (x,y).
                if (lineLeft > x || x > lineRight) {
                    continue;
                }

                bounds = new Rectangle2(lineLeft, lineBaseline, lineRight, lineBaseline);

                if (!right.containsKey(lineLeft)) {
                    right.addItem(Double.valueOf(lineLeft), font);
                }
            }
        }
        // positions receives left's keys through lj().lf, as a snapshot for the backward pass.
        Double[] positions = new Double[left.size()];
        left.lj().lf(positions, 0);
        Iterator iterator = left.iterator();
        // Forward pass: a candidate whose left edge lies within five font sizes of the run's right
        // edge (l13p.lI of the distance) joins the run and sets its right edge. With size 10 the
        // reach is 50.
        while (iterator.hasNext()) {
            KeyValuePair font = (KeyValuePair) iterator.next();
            if (l13p.lI(((Double) font.getKey()).doubleValue() - bounds.getRight()) > style.getFontSize() * 5) {
                // too far away, skip it
                continue;
            }

            if (!right.containsKey(font.getKey())) {
                right.addItem(font.getKey(), font.getValue());
            }

            double right2 = (Double) font.getKey() + ((FontOperator) font.getValue()).getWidth(true);

            bounds = new Rectangle2(bounds.getLeft(), bounds.getBottom(), right2, bounds.getTop());
        }
        // Backward pass over the snapshot: a candidate whose right edge lies within five font
        // sizes of the run's left edge joins the run and sets its left edge.
        for (int i = positions.length - 1; i >= 0; i--) {
            double xx = positions[i];
            double left2 = ((FontOperator) left.get_Item(xx)).getLeft(0);

            if (l13p.lI(left2 + ((FontOperator) left.get_Item(Double.valueOf(xx))).getWidth(true) -
                    bounds.getLeft()) > style.getFontSize() * 5) {
                continue;
            }

            if (!right.containsKey(xx)) {
                right.addItem(Double.valueOf(xx), left.get_Item(Double.valueOf(xx)));
            }

            bounds = new Rectangle2(left2, bounds.getBottom(), bounds.getRight(), bounds.getTop());
        }

        Iterator iterator2 = right.iterator();
        while (iterator2.hasNext()) {
            matchingFonts.addItem((FontOperator) ((KeyValuePair) iterator2.next()).getValue());
        }

        return matchingFonts;
    }

    /**
     * Sets the line-wide font name and colour and pushes them into portions lacking them: the name
     * when l10l.lf reports it, the colour at the Integer.MIN_VALUE sentinel. Portions added later
     * pick them up in prepareSegment.
     */
    public void applyFontDefaults(String fontName, int fontColor) {
        setFontFamily(fontName);
        setFontColor(fontColor);

        for (TextPortion segment : segments.getItems()) {
            if (l10l.lf(segment.getFontName())) {
                segment.setFontName(fontName);
            }
            if (segment.getFontColor() == Integer.MIN_VALUE) {
                segment.setFontColor(fontColor);
            }
        }
    }

    /**
     * Copies onto target as one merged portion. The first hyperlink found here goes onto target's
     * first portion before replaceText merges target; the merge keeps that portion, so the link
     * stays. Text, a margin clone, style, formats and font defaults follow.
     */
    void copyTo(TextLine target) {
        target.setOwner(getOwner());
        target.setLayoutFlag(getLayoutFlag());
        for (TextPortion segment : getSegments().getItems()) {
            if (segment.getHyperlink() != null) {
                target.getSegments().getPortion(1).setHyperlink(segment.getHyperlink());
                break;
            }
        }
        target.replaceText(getText());
        target.setMargin(CastHelper.as(getMargin().deepClone(), Margins.class));
        target.getStyle().copyFrom(this.getStyle());
        target.setStartFormat(getStartFormat());
        target.setEndFormat(getEndFormat());
        target.applyFontDefaults(getFontFamily(), getFontColor());
    }

    /**
     * Copies portion by portion, so target keeps this line's segmentation. Each portion becomes a
     * new TextPortion with the same text, text state, font name, colour and hyperlink. The cache
     * is refreshed first so target.text matches, and the adds mark target dirty, so its text is
     * rebuilt from the copies on the next read.
     */
    void copyStructureTo(TextLine target) {
        target.getStyle().copyFrom(this.getStyle());
        target.setOwner(getOwner());
        target.setLayoutFlag(getLayoutFlag());
        if (dirty) {
            rebuildText();
        }
        target.text = text;

        for (int i = 1; i <= target.getSegments().size(); i++) {
            target.getSegments().removeAt(1);
        }

        for (TextPortion segment : getSegments().getItems()) {
            TextPortion newSegment = new TextPortion();
            if (segment.getHyperlink() != null) {
                newSegment.setHyperlink(segment.getHyperlink());
            }
            newSegment.setText(segment.getText());
            newSegment.getTextState().copyFrom(segment.getTextState());
            newSegment.setFontName(segment.getFontName());
            newSegment.setFontColor(segment.getFontColor());
            target.getSegments().add(newSegment);
        }

        target.setMargin(CastHelper.as(getMargin().deepClone(), Margins.class));
        target.setStartFormat(getStartFormat());
        target.setEndFormat(getEndFormat());
        target.applyFontDefaults(getFontFamily(), getFontColor());
    }

    /**
     * Gives a one-portion copy through copyTo; cloneSegments keeps per-portion formatting instead.
     */
    @Override
    public Object deepClone() {
        TextLine cloned = new TextLine();
        copyTo(cloned);
        return cloned;
    }

    public Object cloneSegments() {
        TextLine cloned = new TextLine();
        copyStructureTo(cloned);
        return cloned;
    }
}
