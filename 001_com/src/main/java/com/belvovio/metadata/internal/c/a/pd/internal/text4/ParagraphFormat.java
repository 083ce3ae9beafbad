/*
 * Paragraph-level formatting backed by a PropertyDictionary keyed by ParagraphPropertyKeys. A new
 * format starts with the shared DocumentDefaults as its source. setStyleSource, copyFrom and
 * setDefaults each point the dictionary at a different source: list levels, another format, or a
 * given defaults object. Tab stops and outline level are plain fields outside the dictionary, and
 * the outline level chooses which list level StyleSource reads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text4;

import com.belvovio.metadata.internal.c.a.pd.internal.properties.ObjectSource;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertyDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertySource;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertyValue;

public class ParagraphFormat {
    /**
     * One ObjectSource shared by all formats; it wraps the singleton defaults, not a copy of them.
     */
    private static PropertySource defaultSource = new ObjectSource(DocumentDefaults.getInstance());

    private TabStopList tabStops;
    private ParagraphProperties properties;
    /**
     * Besides being a plain value, this is the index StyleSource and
     * ParagraphProperties.ValueSource use to choose a list level.
     */
    private int outlineLevel;

    private PropertyDictionary values = new PropertyDictionary();

    public ParagraphFormat() {
        // The defaults are set as the source at construction, so a new format reads them before
        // any other source is chosen.
        values.setSource(defaultSource);
    }

    public void setStyleSource(ListLevelSet styles) {
        values.setSource(new StyleSource(this, styles));
    }

    public void copyFrom(ParagraphFormat source) {
        // Wraps the other format's dictionary object itself, not a snapshot, so later changes to
        // the source format are seen through this link.
        values.setSource(new ObjectSource(source.values));
    }

    public void setDefaults(DocumentDefaults value) {
        values.setSource(new ObjectSource(value));
    }

    private void put(int key, Object value) {
        values.put(key, value);
    }

    private Object get(int key) {
        return values.get(key);
    }

    public TabStopList getTabStops() { return tabStops; }

    public void setTabStops(TabStopList value) { tabStops = value; }

    public int getOutlineLevel() { return outlineLevel; }

    public void setOutlineLevel(int value) { outlineLevel = value; }

    /**
     * The primitive getters cast the stored Object, so the entry must be an Integer or Boolean of
     * the right kind; a null or other type throws at the cast.
     */
    public int getIndentLeft() { return (int)get(ParagraphPropertyKeys.LEFT_MARGIN); }

    public void setIndentLeft(int value) { put(ParagraphPropertyKeys.LEFT_MARGIN, value); }

    public int getIndentRight() { return (int)get(ParagraphPropertyKeys.RIGHT_MARGIN); }

    public void setIndentRight(int value) { put(ParagraphPropertyKeys.RIGHT_MARGIN, value); }

    public boolean isKeepLines() { return (boolean)get(ParagraphPropertyKeys.IS_LATIN_LINE_BREAK_ALLOWED); }

    public void setKeepLines(boolean value) { put(ParagraphPropertyKeys.IS_LATIN_LINE_BREAK_ALLOWED, value); }

    public int getAlignment() { return (int)get(ParagraphPropertyKeys.ALIGNMENT); }

    public void setAlignment(int value) { put(ParagraphPropertyKeys.ALIGNMENT, value); }

    public boolean isKeepNext() { return (boolean)get(ParagraphPropertyKeys.IS_HANGING_PUNCTUATION_ALLOWED); }

    public void setKeepNext(boolean value) { put(ParagraphPropertyKeys.IS_HANGING_PUNCTUATION_ALLOWED, value); }

    public int getFontAlignment() { return (int)get(ParagraphPropertyKeys.FONT_ALIGNMENT); }

    public void setFontAlignment(int value) { put(ParagraphPropertyKeys.FONT_ALIGNMENT, value); }

    public boolean isWidowControl() { return (boolean)get(ParagraphPropertyKeys.IS_EAST_ASIAN_LINE_BREAK_ALLOWED); }

    public void setWidowControl(boolean value) { put(ParagraphPropertyKeys.IS_EAST_ASIAN_LINE_BREAK_ALLOWED, value); }

    public int getLineSpacing() { return (int)get(ParagraphPropertyKeys.DEFAULT_TAB_SIZE); }

    public void setLineSpacing(int value) { put(ParagraphPropertyKeys.DEFAULT_TAB_SIZE, value); }

    public int getFirstLine() { return (int)get(ParagraphPropertyKeys.TEXT_INDENTATION); }

    public void setFirstLine(int value) { put(ParagraphPropertyKeys.TEXT_INDENTATION, value); }

    public boolean isJustified() { return (boolean)get(ParagraphPropertyKeys.RIGHT_TO_LEFT_FLOW_DIRECTION); }

    public void setJustified(boolean value) { put(ParagraphPropertyKeys.RIGHT_TO_LEFT_FLOW_DIRECTION, value); }

    /**
     * Created lazily and separate from the owning paragraph's own ParagraphProperties;
     * Paragraph.attach gives both the same kind of source.
     */
    public ParagraphProperties getProperties() {
        if (properties == null)
            properties = new ParagraphProperties();

        return properties;
    }

    /**
     * The three transform accessors return whatever SpacingBase is stored; from DocumentDefaults
     * that is a ScaleTransform for LINE_SPACING and a FitTransform for the other two keys.
     */
    public SpacingBase getLeftTransform() { return (SpacingBase)get(ParagraphPropertyKeys.LINE_SPACING); }

    public void setLeftTransform(SpacingBase source) { put(ParagraphPropertyKeys.LINE_SPACING, source); }

    public SpacingBase getRightTransform() { return (SpacingBase)get(ParagraphPropertyKeys.SPACE_AFTER); }

    public void setRightTransform(SpacingBase source) { put(ParagraphPropertyKeys.SPACE_AFTER, source); }

    public SpacingBase getFirstTransform() { return (SpacingBase)get(ParagraphPropertyKeys.SPACE_BEFORE); }

    public void setFirstTransform(SpacingBase source) { put(ParagraphPropertyKeys.SPACE_BEFORE, source); }

    /**
     * A source that reads the list level chosen by its format's outline level.
     */
    public static class StyleSource implements PropertySource {
        private final ParagraphFormat format;
        private final ListLevelSet styles;

        public StyleSource(ParagraphFormat format, ListLevelSet styles) {
            this.format = format;
            this.styles = styles;
        }

        // Inherits the values of the level format that matches this format's outline level
        public PropertyValue resolve() {
            // The outline level is read on every call rather than stored, so the level used
            // follows the format's current outline level.
            return styles.getLevel(format.getOutlineLevel()).values;
        }
    }
}
