/*
 * Holds character-level text formatting as named entries in a dictionary-backed object, with typed
 * getters and setters that read and write each key through the inherited getValue and setValue.
 * Construction can first seed the overlay with default values for size, kerning, language,
 * leading, ligatures and scaling. Colors are not stored as Color2 objects but converted to and
 * from a small dictionary holding a color type and a list of components. Copying and comparing
 * whole styles are handed to ParagraphPropertyUtil, which works through the XfTriggerFunction
 * interface this class implements.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textstyle;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.DrawingStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.ObjectParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.ParagraphPropertyUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.XfTriggerFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfserialization.DictionaryObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class CharacterFormat extends DictionaryObject implements XfTriggerFunction {

    /**
     * Passes the dictionary to the base class first, then writes the default entries into the
     * overlay returned by getOverlay.
     */
    public CharacterFormat(Dictionary2<String, Object> value) {
        super(value);
        initDefaults();
    }

    // When true, the default values are not written to the overlay.
    public CharacterFormat(boolean newDefaults) {
        // The implicit base constructor runs first; with false this constructor writes the same
        // defaults as the dictionary constructor.
        if (newDefaults) {
            return;
        }
        initDefaults();
    }

    /**
     * The literal types match the classes the getters request: FontSize and both scales are
     * Double, Kerning and Language are Integer, and the flags are Boolean. Keys such as Leading,
     * Tracking or Font get no entry here.
     */
    private void initDefaults() {
        Dictionary2<String, Object> overlay = getOverlay();
        overlay.set_Item("FontSize", 50.0);
        overlay.set_Item("AutoKerning", true);
        overlay.set_Item("Kerning", 0);
        overlay.set_Item("Language", 14);
        overlay.set_Item("HindiNumbers", false);

        overlay.set_Item("AutoLeading", true);
        overlay.set_Item("Ligatures", true);

        overlay.set_Item("VerticalScale", 1.0);
        overlay.set_Item("HorizontalScale", 1.0);
    }

    @Override
    public final double getFontSize() {
        // Read as a Double, matching the 50.0 default written in initDefaults.
        return getValue(Double.class, "FontSize");
    }

    @Override
    public final void setFontSize(double value) {
        setValue("FontSize", value);
    }

    @Override
    public final int getFont() {
        return getValue(Integer.class, "Font");
    }

    public final void setFont(int value) {
        setValue("Font", value);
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
        // The entry is stored as a Boolean but exposed as an int, so true reads as 1 and false as
        // 0.
        return getValue(Boolean.class, "AutoKerning") ? 1 : 0;
    }

    @Override
    public final void setAutoKerning(int value) {
        // Any nonzero value is stored as true, so setAutoKerning(5) followed by getAutoKerning()
        // returns 1, not 5.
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
    public final Color2 getFillColor() {
        // The stored color dictionary is turned back into a Color2 by toColor.
        return toColor(getValue(Dictionary2.class, "FillColor"));
    }

    @Override
    public final void setFillColor(Color2 value) {
        // The color is cloned before conversion, and only the dictionary built by toDictionary is
        // stored.
        setValue("FillColor", toDictionary(value.Clone()));
    }

    @Override
    public final Color2 getStrokeColor() {
        return toColor(getValue(Dictionary2.class, "StrokeColor"));
    }

    @Override
    public final void setStrokeColor(Color2 value) {
        // Uses the same storage scheme as the fill color.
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
    public final void copyFrom(DrawingStyle source) {
        // Because of the cast, a source that does not implement XfTriggerFunction fails with
        // ClassCastException before any property is copied.
        ParagraphPropertyUtil.copyStyle(this, (XfTriggerFunction) source);
    }

    @Override
    public final boolean isSameAs(DrawingStyle second) {
        return ParagraphPropertyUtil.areEqualStyles(this, second);
    }

    @Override
    public final void setFontValue(int index) {
        // Routes the index-based setter through setFont, so both paths write the same Font entry.
        setFont(index);
    }

    @Override
    public final void setLanguageValue(int index) {
        // Same routing for the Language entry.
        setLanguage(index);
    }

    // A color dictionary without a "Type" entry falls back to black.
    private static Color2 toColor(Dictionary2<String, Object> value) {
        if (!value.containsKey("Type")) {
            return Color2.getBlack();
        }

        // The Type entry is converted to an int, and the Values entry must be an ObjectList or the
        // cast throws ClassCastException; both are passed to ObjectParser.createColor.
        return ObjectParser.createColor(
                ValueConverter.requireNotNull(value.get_Item("Type"), int.class).intValue(),
                (ObjectList) value.get_Item("Values"));
    }

    // Stores the color as normalized ARGB components with color type 1.
    private static Dictionary2<String, Object> toDictionary(Color2 value) {
        Dictionary2<String, Object> colorDictionary = new Dictionary2<>();
        ObjectList objList = new ObjectList<>();
        // Each component is masked with 0xff to keep its low eight bits and then divided by 255,
        // in A, R, G, B order. For example, opaque red gives Values of 1.0, 1.0, 0.0, 0.0, and a
        // component of 128 gives about 0.502.
        objList.addItem((value.getA() & 0xff) / 255.0);
        objList.addItem((value.getR() & 0xff) / 255.0);
        objList.addItem((value.getG() & 0xff) / 255.0);
        objList.addItem((value.getB() & 0xff) / 255.0);
        // Type is set to 1 for every color written here, so toColor never takes its black fallback
        // for these dictionaries.
        colorDictionary.addItem("Type", Integer.valueOf(1));
        colorDictionary.addItem("Values", objList);

        return colorDictionary;
    }
}
