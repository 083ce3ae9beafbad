/*
 * Exposes text font settings as typed getters and setters over the string-keyed dictionary
 * inherited from DictionaryObject, implementing MutableTextStyle. Each property reads or writes
 * one key through getValue and setValue. Only the label lives in a plain field and is kept out of
 * the dictionary. Colors are stored as nested dictionaries with a numeric Type and a Values list,
 * and are converted to a Color on every read. Copying and comparing styles is handed to
 * ParagraphFormatUtils.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.paragraph2;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.ColorFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.MutableTextStyle;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.ParagraphFormatUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.Style;
import com.belvovio.metadata.internal.embedded.vendor.imaging.internal.serialization.DictionaryObject;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

public class TextFontProperties extends DictionaryObject implements MutableTextStyle {
    /**
     * Held outside the dictionary, so it is not read from the constructor entries and is not
     * written by setValue.
     */
    private String label;

    public TextFontProperties(Dictionary<String, Object> entries) {
        super(entries);
        // Defaults are seeded after super(entries) has taken the entries, so this constructor
        // always has them.
        applyDefaults();
    }

    public TextFontProperties(boolean skipDefaults) {
        // True leaves the defaults table untouched; false seeds it the same way the entries
        // constructor does.
        if (skipDefaults) {
            return;
        }

        applyDefaults();
    }

    /**
     * Seeds nine defaults. Keys not listed here, such as Font, Leading, Tracking, the faux flags
     * or Underline, get no default.
     */
    private void applyDefaults() {
        getDefaults().set_Item("FontSize", 50.0);
        getDefaults().set_Item("AutoKerning", true);
        getDefaults().set_Item("Kerning", 0);
        getDefaults().set_Item("Language", 14);
        getDefaults().set_Item("HindiNumbers", false);
        getDefaults().set_Item("AutoLeading", true);
        getDefaults().set_Item("Ligatures", true);
        getDefaults().set_Item("VerticalScale", 1.0);
        getDefaults().set_Item("HorizontalScale", 1.0);
    }

    @Override
    public final double getFontSize() {
        return getValue(Double.class, "FontSize");
    }

    @Override
    public final void setFontSize(double value) {
        setValue("FontSize", value);
    }

    @Override
    public final int getFont() {
        // Font has no default. If getValue returns null for a missing key, unboxing to int throws
        // NullPointerException, and the same holds for the other keys that applyDefaults does not
        // seed.
        return getValue(Integer.class, "Font");
    }

    public final void setFont(int value) {
        setValue("Font", value);
    }

    @Override
    public final String getLabel() {
        return label;
    }

    @Override
    public final void setLabel(String value) {
        label = value;
    }

    @Override
    public final boolean isAutoLeading() {
        return getValue(Boolean.class, "AutoLeading");
    }

    @Override
    public final void setAutoLeading(boolean value) {
        setValue("AutoLeading", value);
    }

    @Override
    public final double getLeading() {
        // Leading has no default, unlike AutoLeading, which is seeded as true.
        return getValue(Double.class, "Leading");
    }

    @Override
    public final void setLeading(double value) {
        setValue("Leading", value);
    }

    @Override
    public final int getTracking() {
        return getValue(Integer.class, "Tracking");
    }

    @Override
    public final void setTracking(int value) {
        setValue("Tracking", value);
    }

    @Override
    public final int getAutoKerning() {
        // Stored as a boolean but exposed as an int: true reads as 1 and false reads as 0.
        return (getValue(Boolean.class, "AutoKerning") ? 1 : 0);
    }

    @Override
    public final void setAutoKerning(int value) {
        // Any nonzero value is stored as true, so setAutoKerning(2) reads back as 1.
        setValue("AutoKerning", value != 0);
    }

    @Override
    public final int getKerning() {
        return getValue(Integer.class, "Kerning");
    }

    @Override
    public final void setKerning(int value) {
        setValue("Kerning", value);
    }

    @Override
    public final Color getFillColor() {
        // A new Color is built from the stored dictionary on each call, and a dictionary without a
        // Type key gives black.
        return toColor(getValue(Dictionary.class, "FillColor"));
    }

    @Override
    public final void setFillColor(Color value) {
        // value.Clone() is called first, so a null color throws NullPointerException before
        // anything is stored.
        setValue("FillColor", toDictionary(value.Clone()));
    }

    @Override
    public final Color getStrokeColor() {
        return toColor(getValue(Dictionary.class, "StrokeColor"));
    }

    @Override
    public final void setStrokeColor(Color value) {
        // Uses the same encoding as the fill color: Type 1 with four fractional ARGB values.
        setValue("StrokeColor", toDictionary(value.Clone()));
    }

    @Override
    public final int getLanguage() {
        return getValue(Integer.class, "Language");
    }

    public final void setLanguage(int value) {
        setValue("Language", value);
    }

    @Override
    public final boolean isHindiNumbers() {
        return getValue(Boolean.class, "HindiNumbers");
    }

    @Override
    public final void setHindiNumbers(boolean value) {
        setValue("HindiNumbers", value);
    }

    @Override
    public final boolean isFauxBold() {
        return getValue(Boolean.class, "FauxBold");
    }

    @Override
    public final void setFauxBold(boolean value) {
        setValue("FauxBold", value);
    }

    @Override
    public final boolean isFauxItalic() {
        return getValue(Boolean.class, "FauxItalic");
    }

    @Override
    public final void setFauxItalic(boolean value) {
        setValue("FauxItalic", value);
    }

    @Override
    public final boolean isUnderline() {
        return getValue(Boolean.class, "Underline");
    }

    @Override
    public final void setUnderline(boolean value) {
        setValue("Underline", value);
    }

    @Override
    public final boolean isStrikethrough() {
        return getValue(Boolean.class, "Strikethrough");
    }

    @Override
    public final void setStrikethrough(boolean value) {
        setValue("Strikethrough", value);
    }

    @Override
    public final int getFontBaseline() {
        return getValue(Integer.class, "FontBaseline");
    }

    @Override
    public final void setFontBaseline(int value) {
        setValue("FontBaseline", value);
    }

    @Override
    public final double getBaselineShift() {
        return getValue(Double.class, "BaselineShift");
    }

    @Override
    public final void setBaselineShift(double value) {
        setValue("BaselineShift", value);
    }

    @Override
    public final int getFontCaps() {
        return getValue(Integer.class, "FontCaps");
    }

    @Override
    public final void setFontCaps(int value) {
        setValue("FontCaps", value);
    }

    @Override
    public final boolean isLigatures() {
        return getValue(Boolean.class, "Ligatures");
    }

    @Override
    public final void setLigatures(boolean value) {
        setValue("Ligatures", value);
    }

    @Override
    public final boolean isDLigatures() {
        return getValue(Boolean.class, "DLigatures");
    }

    @Override
    public final void setDLigatures(boolean value) {
        setValue("DLigatures", value);
    }

    @Override
    public final boolean isFractions() {
        return getValue(Boolean.class, "Fractions");
    }

    @Override
    public final void setFractions(boolean value) {
        setValue("Fractions", value);
    }

    @Override
    public final boolean isContextualAlternates() {
        return getValue(Boolean.class, "ContextualAlternates");
    }

    @Override
    public final void setContextualAlternates(boolean value) {
        setValue("ContextualAlternates", value);
    }

    @Override
    public final double getVerticalScale() {
        return getValue(Double.class, "VerticalScale");
    }

    @Override
    public final void setVerticalScale(double value) {
        setValue("VerticalScale", value);
    }

    @Override
    public final double getHorizontalScale() {
        return getValue(Double.class, "HorizontalScale");
    }

    @Override
    public final void setHorizontalScale(double value) {
        setValue("HorizontalScale", value);
    }

    @Override
    public final void applyStyle(Style style) {
        // The cast throws ClassCastException if the given style does not also implement
        // MutableTextStyle.
        ParagraphFormatUtils.copyProperties(this, (MutableTextStyle) style);
    }

    @Override
    public final boolean matchesStyle(Style style) {
        return ParagraphFormatUtils.isEqual(this, style);
    }


    @Override
	public final void setFontCode(int value) {
        // Routes the interface's code-named setter to the Font key.
        setFont(value);
    }

    @Override
	public final void setLanguageCode(int value) {
        // Routes the code-named setter to the Language key, whose seeded default is 14.
        setLanguage(value);
    }

    /**
     * Decodes a color dictionary. Type is converted to int with TypeConverter.requireValue and is
     * passed, together with the Values list, to ColorFactory.create.
     */
    private static Color toColor(Dictionary<String, Object> dict) {
        // Without a Type key the Values list is ignored and black is returned.
        if (!dict.containsKey("Type")) {
            return Color.getBlack();
        }

        return ColorFactory.create(TypeConverter.requireValue(dict.get_Item("Type"), int.class).intValue(), (List) dict.get_Item("Values"));
    }

    // Stores the color as ARGB components scaled to the range 0..1.
    private static Dictionary<String, Object> toDictionary(Color color) {
        Dictionary dict = new Dictionary();
        List colors = new List();
        // Masking with 255 keeps each component in 0..255 even if the getter returns a signed
        // byte. For example, -1 becomes 255 and gives 1.0, and 128 gives 128/255.0, about 0.502.
        colors.addItem((color.getA() & 255) / 255.0);
        colors.addItem((color.getR() & 255) / 255.0);
        colors.addItem((color.getG() & 255) / 255.0);
        colors.addItem((color.getB() & 255) / 255.0);
        // Type 1 is the value toColor later hands to ColorFactory.create together with these four
        // values.
        dict.addItem("Type", 1);
        dict.addItem("Values", colors);
        return dict;
    }


}
