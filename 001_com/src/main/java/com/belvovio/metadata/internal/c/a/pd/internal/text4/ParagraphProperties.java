/*
 * Character-level paragraph properties kept in a PropertyDictionary under raw integer keys 0 to
 * 25. Each key has a typed getter and setter that cast the stored Object. New instances use a
 * shared source over ParagraphDefaults. copyFrom, setDefaults and setSource point the dictionary
 * at another instance's values, a given defaults object, or the list level matching a paragraph's
 * outline level. getFlags and getSource turn selected entries into a bit mask and a font
 * definition.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text4;

import com.belvovio.metadata.internal.c.a.pd.internal.borders.Border;
import com.belvovio.metadata.internal.c.a.pd.internal.fills.Shading;
import com.belvovio.metadata.internal.c.a.pd.internal.frames.Frame;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.DoubleValue;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.IntValue;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.ObjectSource;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertyDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertySource;
import com.belvovio.metadata.internal.c.a.pd.internal.properties.PropertyValue;

public class ParagraphProperties {
    /**
     * Shared by every instance, and built when the class loads.
     */
    private static PropertySource defaultSource = new ObjectSource(ParagraphDefaults.getInstance());

    private PropertyDictionary values = new PropertyDictionary();

    public ParagraphProperties() {
        values.setSource(defaultSource);
    }

    public void copyFrom(ParagraphProperties source) {
        values.setSource(new ObjectSource(source.values));
    }

    /**
     * Indices 0 to 3 map to face, metrics, outline and substitute (keys 22 to 25). With the
     * ParagraphDefaults values these are null, so null is returned until one is set; any other
     * index throws.
     */
    public StyleDefinition getSource(int index) {
        switch (index) {
            case 0: return getFace();
            case 1: return getMetrics();
            case 2: return getOutline();
            case 3: return getSubstitute();

            default: throw new ArgumentOutOfRangeException2("fontType");
        }
    }

    /**
     * Packs four tests into bits: enabled gives 1, hidden gives 2, non-zero depth gives 4 and
     * non-zero padding gives 8. Enabled with depth 3, not hidden and padding 0 gives 1 | 4 = 5.
     * With the ParagraphDefaults values all four tests fail and the result is 0.
     */
    public int getFlags() {
        int flags = 0;

        if (isEnabled())
            flags |= 1;

        if (getDepth() != 0)
            flags |= 4;

        if (isHidden())
            flags |= 2;

        if (getPadding() != 0)
            flags |= 8;

        return flags;
    }

    public void setDefaults(ParagraphDefaults value) {
        values.setSource(new ObjectSource(value));
    }

    public void setSource(Paragraph paragraph, ListLevelSet styles) {
        // The ValueSource keeps the paragraph itself and reads its outline level only when
        // resolving, so later level changes take effect.
        values.setSource(new ValueSource(paragraph, styles));
    }

    private void put(int key, Object value) {
        values.put(key, value);
    }

    private Object get(int key) {
        return values.get(key);
    }

    /**
     * Getters for primitive values unbox the stored Object, so a null or wrongly typed entry
     * throws on the cast instead of yielding false or 0.
     */
    public String getTitle() { return (String)get(0); }

    public void setTitle(String value) { put(0, value); }

    public boolean isEnabled() { return (boolean)get(1); }

    public void setEnabled(boolean value) { put(1, value); }

    public DoubleValue getScale() { return (DoubleValue)get(2); }

    public void setScale(DoubleValue value) { put(2, value); }

    public String getLabel() { return (String)get(3); }

    public void setLabel(String value) { put(3, value); }

    public int getCount() { return (int)get(4); }

    public void setCount(int value) { put(4, value); }

    public boolean isIndented() { return (boolean)get(5); }

    public void setIndented(boolean value) { put(5, value); }

    public boolean isWrapped() { return (boolean)get(6); }

    public void setWrapped(boolean value) { put(6, value); }

    public boolean isHidden() { return (boolean)get(7); }

    public void setHidden(boolean value) { put(7, value); }

    public IntValue getOffset() { return (IntValue)get(8); }

    public void setOffset(IntValue value) { put(8, value); }

    public boolean isLocked() { return (boolean)get(9); }

    public void setLocked(boolean value) { put(9, value); }

    public String getCaption() { return (String)get(10); }

    public void setCaption(String value) { put(10, value); }

    public boolean isSelected() { return (boolean)get(11); }

    public void setSelected(boolean value) { put(11, value); }

    public boolean isMarked() { return (boolean)get(12); }

    public void setMarked(boolean value) { put(12, value); }

    public boolean isExpanded() { return (boolean)get(13); }

    public void setExpanded(boolean value) { put(13, value); }

    /**
     * Under ParagraphDefaults this starts at Integer.MIN_VALUE, not 0.
     */
    public int getWidth() { return (int)get(14); }

    public void setWidth(int value) { put(14, value); }

    public IntValue getBounds() { return (IntValue)get(15); }

    public void setBounds(IntValue value) { put(15, value); }

    public int getPadding() { return (int)get(16); }

    public void setPadding(int value) { put(16, value); }

    public IntValue getExtent() { return (IntValue)get(17); }

    public void setExtent(IntValue value) { put(17, value); }

    /**
     * Depth and padding (keys 18 and 16) also feed getFlags, so changing them changes bits 4 and
     * 8.
     */
    public int getDepth() { return (int)get(18); }

    public void setDepth(int value) { put(18, value); }

    public Border getBorder() { return (Border)get(19); }

    public void setBorder(Border value) { put(19, value); }

    public Shading getShading() { return (Shading)get(20); }

    public void setShading(Shading value) { put(20, value); }

    public Frame getFrame() { return (Frame)get(21); }

    public void setFrame(Frame value) { put(21, value); }

    /**
     * The four font entries here are the same ones getSource returns by index.
     */
    public FontFace getFace() { return (FontFace)get(22); }

    public void setFace(FontFace value) { put(22, value); }

    public FontMetrics2 getMetrics() { return (FontMetrics2)get(23); }

    public void setMetrics(FontMetrics2 value) { put(23, value); }

    public FontOutline getOutline() { return (FontOutline)get(24); }

    public void setOutline(FontOutline value) { put(24, value); }

    public FontSubstitute getSubstitute() { return (FontSubstitute)get(25); }

    public void setSubstitute(FontSubstitute value) { put(25, value); }

    /**
     * A source that resolves to the property values of the list level chosen by a paragraph's
     * outline level.
     */
    public static class ValueSource implements PropertySource {
        private final Paragraph paragraph;
        private final ListLevelSet styles;

        public ValueSource(Paragraph paragraph, ListLevelSet styles) {
            this.paragraph = paragraph;
            this.styles = styles;
        }

        // Inherits the values of the level format that matches the paragraph's outline level
        public PropertyValue resolve() {
            // Goes through the paragraph's format, so the paragraph's format is created lazily
            // here if it did not exist yet.
            int index = paragraph.getFormat().getOutlineLevel();
            ParagraphFormat level = styles.getLevel(index);

            // getProperties on the level format creates its properties if needed, so the returned
            // dictionary is never null for a level that exists.
            return level.getProperties().values;
        }
    }
}
