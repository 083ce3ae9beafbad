/*
 * Models a run of text that works in one of two modes: mode 0 holds a standalone string with its
 * own location and TextFormat, and mode 1 is bound to a FontOperator line, covering the characters
 * between startIndex and endIndex. Setters for text, location and anchor first call
 * applyPendingChanges, which splits a bound line around the portion's range until that has
 * succeeded once and raises layoutChanged. They then push the change to the line when bound, and
 * finally raise changed. Format font and size changes are forwarded to changed through two
 * internal handlers, and textChanged fires only from setText. reflow moves a portion onto a new
 * line and reapplies its text, position, offset and tab stops, while reset returns it to mode 0.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.c.a.pd.facades.FontReplacement;
import com.belvovio.metadata.internal.c.a.pd.internal.strings.StringChecks;
import com.belvovio.metadata.internal.pdf.signature.LogFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.FontOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.SplitState;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.TextContent;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.TextLine;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.EventHandlers;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.StringSet;
import com.belvovio.metadata.internal.c.a.pd.internal.content.SlideMaster;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.BlankValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EventHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FontSubstitutionException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents a text part.
 */
public final class TextPortion {
    /**
     * Receives the ArgumentException caught in applyPendingChanges, at INFO level.
     */
    private static final Logger log = LogFactory.getLogger(TextPortion.class.getName());

    private Point2 location;
    private Point2 anchor;
    /**
     * Per-character offsets handed to the line together with the text in mode-1 setText; assigned
     * only through setTextWithFont.
     */
    private int[] charOffsets;

    private String text;
    private TextFormat format;
    /**
     * Inclusive character range of this portion within its line's text; for a standalone portion
     * it spans the whole text, 0..length-1, or 0..0 when empty.
     */
    private int startIndex;
    private int endIndex;

    /**
     * Counts of the line's tab stops before startIndex and at or before endIndex, recomputed by
     * countOffsets; applyPendingChanges shifts the indices by how much these counts change.
     */
    private int startOffset;
    private int endOffset;


    /**
     * 0 for a portion created from a string or after reset, 1 once bound to a line by initFromLine
     * or reflow; most methods branch on it.
     */
    int getMode() {
        return mode;
    }

    private void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Internal use.
     */
    final String getSegmentText() {
        return this.segmentText;
    }

    final void setSegmentText(String value) {
        this.segmentText = value;
    }

    /**
     * Internal use.
     */
    final int getSegmentIndex() {
        return this.segmentIndex;
    }

    final void setSegmentIndex(int value) {
        this.segmentIndex = value;
    }

    /**
     * Line this portion is bound to in mode 1; null in mode 0.
     */
    private FontOperator line;

    private Renderer renderer;

    private DictionaryBase font;
    /**
     * Stays UseStandardFont unless initFromLine maps non-null settings onto it.
     */
    private FontReplacement.AngleRange fontSubstitution = FontReplacement.AngleRange.UseStandardFont;
    private FontSettings substitutionSettings;
    /**
     * Volatile so the unlocked check in applyPendingChanges sees a commit made under the lock by
     * another thread. No method here clears it, so the split runs at most once per portion.
     */
    private volatile boolean committed;
    /**
     * Second line produced by the split in applyPendingChanges, or null when the split made none.
     */
    private FontOperator lastLine;
    private final Object lock = new Object();

    private TextStateHolder textState = null;

    private EventHandler changedDispatcher;
    /**
     * The instance initializer of this anonymous EventHandlers stores into changedDispatcher a
     * delegate that calls every handler in this object's handlerList, so changed is raised through
     * changedDispatcher rather than through this field.
     */
    final EventHandlers<EventHandler> changed = new EventHandlers<EventHandler>() {
        {
            changedDispatcher = new EventHandler() {
                @Override
                public void invoke(Object sender, EventArgs args) {
                    for (EventHandler handler : handlerList)
                        handler.invoke(sender, args);
                }
            };
        }
    };

    private EventHandler textChangedDispatcher;
    /**
     * Same pattern as changed; only setText raises it.
     */
    final EventHandlers<EventHandler> textChanged = new EventHandlers<EventHandler>() {
        {
            textChangedDispatcher = new EventHandler() {
                @Override
                public void invoke(Object sender, EventArgs args) {
                    for (EventHandler handler : handlerList)
                        handler.invoke(sender, args);
                }
            };
        }
    };

    private EventHandler<LayoutEventArgs> layoutChangedDispatcher;
    /**
     * This dispatcher casts its EventArgs to LayoutEventArgs, so invoking it with any other
     * argument type fails with ClassCastException.
     */
    final EventHandlers<EventHandler<LayoutEventArgs>> layoutChanged = new EventHandlers<EventHandler<LayoutEventArgs>>() {
        {
            layoutChangedDispatcher = new EventHandler() {
                public void raise(Object sender, LayoutEventArgs args) {
                    for (EventHandler<LayoutEventArgs> handler : handlerList)
                        handler.invoke(sender, args);
                }

                @Override
                public void invoke(Object sender, EventArgs args) {
                    raise(sender, (LayoutEventArgs) args);
                }
            };
        }
    };

    private int mode;

    /**
     * Integer.MIN_VALUE until setSegmentIndex is called; reflow passes it to the line as is.
     */
    private int segmentIndex = Integer.MIN_VALUE;
    private String segmentText;

    /**
     * Field initializers run before the constructors call initialize or initFromLine, so both
     * handlers exist when they are registered on the new TextFormat.
     */
    private EventHandler formatHandler = new EventHandler() {
        @Override
        public void invoke(Object sender, EventArgs args) {
            onFormatChanged(sender, args);
        }
    };
    private EventHandler layoutHandler = new EventHandler() {
        @Override
        public void invoke(Object sender, EventArgs args) {
            onLayoutChanged(sender, args);
        }
    };

    private static final StringSet propertyNames = new StringSet("Id", "id", "TextState");

    /**
     * Sets up a standalone portion: mode 0, a format whose font and size changes both raise
     * changed, and both points at the origin. The text goes through setText last, so it is
     * normalized, the indices cover it, and any font spec on the format is matched against it.
     */
    private void initialize(String text) {
        setMode(0);

        format = new TextFormat(this);
        format.fontChangedListeners.add(formatHandler);
        format.sizeChangedListeners.add(layoutHandler);

        location = new Point2(0, 0);
        anchor = new Point2(0, 0);

        setText(text);
    }

    /**
     * Binds a new portion to a range of an existing line. The text is cut from the line's decoded
     * text only when its encoded text is not empty; length is endIndex - startIndex + 1, so
     * indices 3 and 7 take 5 characters, and an end before the start takes none. The result passes
     * through TextContent and normalization without raising events.
     */
    private void initFromLine(FontOperator line, int startIndex, int endIndex, FontSettings substitutionSettings) {
        setMode(1);

        this.line = line;
        this.font = line.getContext().getFontResource().getDictionary();
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        String txt = StringExtensions.EMPTY;
        if (!StringExtensions.areEqual(line.getContent().getEncodedText(), StringExtensions.EMPTY)) {
            int length = endIndex >= startIndex ? endIndex - startIndex + 1 : 0;
            txt = StringExtensions.substring(line.getContent().getDecodedText(), startIndex, length);
        }

        TextContent filter = new TextContent();
        filter.append(txt);
        this.text = StringChecks.normalize(filter.toText());

        format = new TextFormat(this);
        format.fontChangedListeners.add(formatHandler);
        format.sizeChangedListeners.add(layoutHandler);

        // Location takes the character's y and the anchor the line's anchor y, both at startIndex.
        location = new Point2(line.getCharX(startIndex), line.getCharY(startIndex));
        anchor = new Point2(line.getCharX(startIndex), line.getAnchorY(startIndex, 0));

        if (substitutionSettings != null)
            this.substitutionSettings = substitutionSettings;

        // Needs line, startIndex and endIndex set above, since it counts the line's tab stops
        // against them; the counts it records are the baseline applyPendingChanges later compares
        // against.
        countOffsets();

        // ReplaceAnyway and ThrowException carry over; every other mode, UseCustomReplacementFont
        // included, becomes UseStandardFont. With null settings the UseStandardFont default stays.
        if (substitutionSettings != null) {
            switch (substitutionSettings.getSubstitutionMode()) {
                case ReplaceAnyway:
                    this.fontSubstitution = FontReplacement.AngleRange.ReplaceAnyway;
                    break;
                case ThrowException:
                    this.fontSubstitution = FontReplacement.AngleRange.ThrowException;
                    break;
                default:
                    this.fontSubstitution = FontReplacement.AngleRange.UseStandardFont;
                    break;
            }
        }
    }

    /**
     * Moves this portion onto another line while keeping its own text and position. It saves the
     * text and location, loads the line's text and first-character coordinates, then switches to
     * mode 1 and attaches the format, so the second setText writes the saved text into the new
     * line when it differs. Whether the saved location is reapplied as location or as anchor
     * depends on the format's position mode.
     */
    void reflow(FontOperator line) {
        String text = this.getText();
        Point2 location = this.getLocation();

        this.setText(line.getContent().getText());
        this.setLocation(new Point2(line.getCharX(0), line.getCharY(0)));
        this.setAnchor(new Point2(line.getCharX(0), line.getAnchorY(0, 0)));

        setMode(1);
        this.line = line;
        this.font = line.getContext().getFontResource().getDictionary();
        getFormat().attach(line);

        this.setText(text);

        if (getFormat().getPositionMode() == 1)
            this.setLocation(location);
        else
            this.setAnchor(location);

        line.setSegment(getSegmentText(), getSegmentIndex());

        // Only a horizontal offset beyond 0.001 in magnitude is applied; the x shift is added to
        // the location set above, and the line then gets the kerning mode and vertical offset.
        if (MathUtils.abs(getFormat().getOffsetX()) > 0.001) {
            if (StringExtensions.areEqual(this.getText(), "#$TAB"))
                this.setText(StringExtensions.EMPTY);

            this.setLocation(new Point2(this.getLocation().getX() + getFormat().getOffsetX(), this.getLocation().getY()));
            this.line.applyOffset(getFormat().getKerningMode(), getFormat().getOffsetY());
        }

        // Tab stop keys are positions in the saved text: key 0 moves the line start right by the
        // tab's value, a key k from 1 to length-1 calls insertTab with k-1, and other keys are
        // ignored. With saved text "abcd", key 2 inserts at index 1 and key 4 is skipped. Lines
        // that are not a TextLine get no tabs.
        if (getFormat().hasTabStopsFlag() && getFormat().getTabStopsView() != null) {
            TextLine textLine = CastHelper.tryCast(line, TextLine.class);
            if (textLine != null) {
                for (BlankValue tab : getFormat().getTabStopsView()) {
                    if ((Integer) tab.getKey() == 0)
                        textLine.moveTo((float) (textLine.getCharX(0) + (Double) tab.getValue()), (float) textLine.getCharY(0), 1);
                    else if ((Integer) tab.getKey() <= text.length() - 1 && (Integer) tab.getKey() >= 0)
                        textLine.insertTab((Integer) tab.getKey() - 1, (Double) tab.getValue());
                }
            }
        }
    }


    /**
     * Returns the portion to mode 0 and detaches the format; text, location and the committed flag
     * are kept.
     */
    void reset() {
        setMode(0);
        this.line = null;
        this.startIndex = 0;
        this.endIndex = 0;
        this.getFormat().detach();
    }

    /**
     * Performs the deferred split of a bound line, using double-checked locking on committed.
     * Offsets are recounted first so that tab stops added since binding shift the indices: if
     * startOffset grows from 0 to 2, startIndex moves up by 2. layoutChanged then carries the
     * original line, the new line and the encoded length measured before the split.
     */
    void applyPendingChanges() {
        try {
            if (getMode() == 1 && !committed) {
                synchronized (lock) {
                    if (committed)
                        return;

                    FontOperator line2 = null;
                    int prevLen = line.getContent().getEncodedText().length();
                    int oldStartOffset = this.startOffset;
                    int oldEndOffset = this.endOffset;
                    countOffsets();
                    this.startIndex += this.startOffset - oldStartOffset;
                    this.endIndex += this.endOffset - oldEndOffset;
                    line.prepareSubstitution(substitutionSettings);
                    FontOperator[] slave = new FontOperator[]{line2};
                    // split returns the new line through the one-element array; a true result
                    // means the portion now covers the whole text, so the indices are reset to
                    // span it.
                    boolean reset = line.split(this.startIndex, this.endIndex, slave);
                    line2 = slave[0];

                    if (reset) {
                        this.startIndex = 0;
                        this.endIndex = this.text.length() - 1;
                    }

                    // Set before the events are raised, so a handler that calls a setter back into
                    // this portion does not split again.
                    committed = true;

                    raiseLayoutChanged(new LayoutEventArgs(line, line2, prevLen));

                    // Further split positions reported by the new line are applied from the last
                    // list entry to the first, each splitAt taking text off line2; only the line
                    // from the final split is announced, with line2's text length measured before
                    // that split.
                    ArrayList[] triIndexes = new ArrayList[]{null};
                    if (line2 != null && line2.tryGetSplitIndexes(triIndexes) && triIndexes[0] != null) {
                        FontOperator line3;
                        line3 = null;
                        for (int i = triIndexes[0].size() - 1; i >= 0; i--) {
                            int index = (Integer) triIndexes[0].get(i);
                            prevLen = line2.getContent().getText().length();
                            line3 = line2.splitAt(index);
                            if (!line2.isSplitComplete())
                                line.setSplitMarker((SplitState.Marker) null);
                        }

                        if (line3 != null) {
                            LayoutEventArgs e = new LayoutEventArgs(line2, line3, prevLen);
                            // Goes straight to the dispatcher rather than through
                            // raiseLayoutChanged, so the sender is line2 instead of this portion.
                            layoutChangedDispatcher.invoke(line2, e);
                        }
                    }
                    lastLine = line2;
                }
            }
        } catch (ArgumentException exc) {
            // The exception is logged and swallowed; if it came before committed was set, the next
            // setter call tries the split again.
            log.log(Level.INFO, "Exception occur", exc);
        }
    }

    void applySubstitution() {
        // Only a bound portion touches its line: explicit settings are applied when present,
        // otherwise the line's default substitution.
        if (getMode() == 1) {
            if (substitutionSettings != null)
                line.applySubstitution(substitutionSettings);
            else
                line.applyDefaultSubstitution();
        }
    }

    private void onLayoutChanged(Object sender, EventArgs args) {
        if (changedDispatcher != null)
            changedDispatcher.invoke(this, EventArgs.Empty);
    }

    private void onFormatChanged(Object sender, EventArgs args) {
        if (changedDispatcher != null)
            changedDispatcher.invoke(this, EventArgs.Empty);
    }

    /**
     * Internal constructor for existing segments.
     *
     * @param line                 TextLine.
     * @param startCharIndex       Start character index.
     * @param endCharIndex         End character index.
     * @param substitutionSettings Font substitution settings.
     */
    TextPortion(FontOperator line, int startCharIndex, int endCharIndex, FontSettings substitutionSettings) {
        initFromLine(line, startCharIndex, endCharIndex, substitutionSettings);
    }

    void raiseLayoutChanged(LayoutEventArgs e) {
        EventHandler<LayoutEventArgs> handler = this.layoutChangedDispatcher;
        if (handler != null)
            handler.invoke(this, e);
    }

    /**
     * TextLine.
     */
    FontOperator getLine() {
        return line;
    }

    /**
     * Start index.
     */
    public int getStartIndex() {
        return startIndex;
    }

    /**
     * End index.
     */
    public int getEndIndex() {
        return endIndex;
    }

    private int[] getCharOffsets() {
        return charOffsets;
    }

    /**
     * Text.
     */
    public String getText() {
        return text;
    }

    /**
     * Normalizes the value and returns without side effects when it equals the current text.
     * Otherwise pending splits are applied first, so the line is split with the old indices before
     * they are reset to span the new text (0..length-1, or 0..0 when empty).
     */
    public void setText(String value) {
        String text = StringChecks.normalize(value);

        if (StringExtensions.areEqual(text, this.text))
            return;

        applyPendingChanges();
        this.text = text;
        this.startIndex = 0;
        this.endIndex = text.length() > 0 ? text.length() - 1 : 0;

        // A bound portion hands the text and char offsets to the line with its substitution
        // settings; a standalone portion with a font spec checks here whether that font can render
        // the text.
        if (getMode() == 1)
            line.setText(new SlideMaster(text, getCharOffsets()), substitutionSettings);
        else if (format.getFontSpec() != null)
        {
            AcroForm[] actualFont = {null};
            boolean disabled = !FontLayout.tryMatch(text, format.getFontSpec(), actualFont);
            AcroForm fontOperator = actualFont[0];
            // When it cannot: ReplaceAnyway keeps the current spec, ThrowException throws with a
            // message built from the requested spec, the font from tryMatch and the raw value,
            // UseCustomReplacementFont takes the replacement font or falls back to tryMatch's
            // font, and any other mode or null settings takes tryMatch's font.
            if (disabled) {
                if (substitutionSettings != null) {
                    switch (substitutionSettings.getSubstitutionMode()) {
                        case ReplaceAnyway:
                            break;
                        case ThrowException:
                            String msg = FontOperator.buildSubstitutionMessage(format.getFontSpec(), fontOperator, value);
                            throw new FontSubstitutionException(msg);
                        case UseCustomReplacementFont:
                            if (substitutionSettings.getReplacementFont() != null)
                                format.setFontSpec(substitutionSettings.getReplacementFont());
                            else
                                format.setFontSpec(fontOperator);
                            break;
                        default:
                            format.setFontSpec(fontOperator);
                    }
                } else
                    format.setFontSpec(fontOperator);
            }
        }

        // changed is raised before textChanged.
        if (changedDispatcher != null)
            changedDispatcher.invoke(this, EventArgs.Empty);
        if (textChangedDispatcher != null)
            textChangedDispatcher.invoke(this, EventArgs.Empty);
    }

    /**
     * Format.
     */
    public TextFormat getFormat() {
        return format;
    }

    public void setFormat(TextFormat format) {
        this.format = format;
    }

    /**
     * Location of the text.
     */
    public Point2 getLocation() {
        return location;
    }

    /**
     * Applies pending splits before moving; a bound line is moved with mode argument 1, whereas
     * setAnchor passes 0.
     */
    public void setLocation(Point2 location) {
        applyPendingChanges();
        this.location = location;

        if (getMode() == 1)
            line.moveTo((float) location.getX(), (float) location.getY(), 1);
        if (changedDispatcher != null)
            changedDispatcher.invoke(this, EventArgs.Empty);
    }

    /**
     * Bounds of the text.
     */
    public Rectangle2 getBounds() {
        // Bound: the line's bounds over startIndex..endIndex. Standalone: from the location,
        // extended right by the measured text width and down by the font size; for location (10,
        // 20), width 30 and size 12 the arguments are 10, 20, 40, 32.
        if (getMode() == 1) {
            double[] rect = line.getBounds(startIndex, endIndex, false);
            return new Rectangle2(rect[0], rect[1], rect[2], rect[3]);
        }
        else
            return new Rectangle2(getLocation().getX(), getLocation().getY(),
                    getLocation().getX() + getFormat().measureWidth(getText().substring(0, getText().length())),
                    getLocation().getY() + getFormat().getFontSize());
    }

    /**
     * Anchor.
     */
    public Point2 getAnchor() {
        return anchor;
    }

    public void setAnchor(Point2 anchor) {
        applyPendingChanges();
        this.anchor = anchor;
        if (getMode() == 1)
            line.moveTo((float) anchor.getX(), (float) anchor.getY(), 0);
        if (changedDispatcher != null)
            changedDispatcher.invoke(this, EventArgs.Empty);
    }

    public FontSettings getSubstitutionSettings() {
        return substitutionSettings;
    }

    public void setSubstitutionSettings(FontSettings substitutionSettings) {
        this.substitutionSettings = substitutionSettings;
    }

    public TextStateHolder getTextState() {
        // Created on the first call and reused afterwards.
        if (this.textState == null)
            this.textState = new TextStateHolder(this);
        return this.textState;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    FontReplacement.AngleRange getFontSubstitution() {
        return fontSubstitution;
    }

    double getLineHeight() {
        // Font size plus line spacing, e.g. 12 + 2 = 14.
        return getFormat().getFontSize() + getFormat().getLineSpacing();
    }

    /**
     * Internal use.
     */
    DictionaryBase getFont() {
        return this.font;
    }

    /**
     * Represents the last line of the splitted segment.
     */
    final FontOperator getLastLine() {
        return this.lastLine;
    }
    final void setLastLine(FontOperator lastLine) {

        this.lastLine = lastLine;
    }

    /**
     * Constructor. Creates an empty text portion.
     */
    public TextPortion() {
        initialize(StringExtensions.EMPTY);
    }

    /**
     * Constructor.
     *
     * @param text Text.
     */
    public TextPortion(String text) {
        initialize(text);
    }

    /**
     * Font spec and offsets are stored before setText, because setText matches fonts against the
     * spec and, when bound, passes the offsets to the line.
     */
    void setTextWithFont(AcroForm fontSpec, String text, int[] charOffsets) {
        this.format.setFontSpec(fontSpec);
        this.charOffsets = charOffsets;
        setText(text);
    }

    double getTextWidth() {
        return getFormat().measureWidth(getText());
    }

    /**
     * charIndex is 1-based: index 2 gives the box of the second character. Bound portions ask the
     * line for that single character offset from startIndex; standalone portions measure the
     * prefix for x and the character itself for width, so text "abc" with charIndex 2 measures "a"
     * then "b". A charIndex beyond the text length throws ArgumentException.
     */
    CharacterBox getCharacterBounds(int charIndex) {
        if (charIndex <= getText().length()) {
            CharacterBox result;
            if (getMode() == 1) {
                double[] rect = line.getBounds(startIndex + charIndex - 1, startIndex + charIndex - 1, false);
                result = new CharacterBox(new Point2(rect[0], rect[1]), new Rectangle2(rect[0], rect[1], rect[2], rect[3]));
            } else {
                double x = getLocation().getX();
                double y = getLocation().getY();

                x += getFormat().measureWidth(getText().substring(0, charIndex - 1));
                double width = getFormat().measureWidth(getText().substring(charIndex - 1, charIndex));

                result = new CharacterBox(new Point2(x, y), new Rectangle2(x, y, x + width, y + getFormat().getFontSize()));
            }

            return result;
        } else
            throw new ArgumentException("charIndex", "Value of charIndex must be a position within the Text string.");
    }

    /**
     * Counts the bound line's tab stops against the current range: keys below startIndex add to
     * startOffset, keys up to endIndex add to endOffset. With keys 2 and 5, start 3 and end 6, the
     * results are 1 and 2. When the line is not a TextLine both stay 0.
     */
    private void countOffsets() {
        startOffset = 0;
        endOffset = 0;
        TextLine textline = CastHelper.tryCast(line, TextLine.class);

        if (textline == null)
            return;

        for (BlankValue tab : textline.getTabStops()) {
            if ((Integer) tab.getKey() < startIndex)
                startOffset++;
            if ((Integer) tab.getKey() <= endIndex)
                endOffset++;
        }
    }


    /**
     * Replaces the text without touching indices, the line, pending splits or events.
     */
    void setTextRaw(String text) {
        this.text = StringChecks.normalize(text);
    }


    /**
     * Does nothing without a renderer; otherwise places the current bounds on the page through
     * BlockFlowLayout.
     */
    void draw(Page page)
    {
        if (getRenderer() == null)
            return;

        BlockFlowLayout.placeFloat(page, this.getBounds(), getRenderer());
    }
}
