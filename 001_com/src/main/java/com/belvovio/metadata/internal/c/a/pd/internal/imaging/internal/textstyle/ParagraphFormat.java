/*
 * Exposes a paragraph formatting dictionary through the Settings interface, binding each of its 21
 * interface properties to one named key such as "Justification", "Zone" or "WordSpacing". Scalar
 * getters cast the stored value, and setters write it back with setValue. The three spacing lists
 * are converted between ObjectList and double[] through PdfObjectWriter and SystemArray.
 * setDefaults seeds the overlay with a value for every key, copyFrom moves all 21 values from
 * another Settings, and isSameAs leaves comparison to ParagraphPropertyUtil.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textstyle;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.ParagraphPropertyUtil;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.Settings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfserialization.DictionaryObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfserialization.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class ParagraphFormat extends DictionaryObject implements Settings {
    public ParagraphFormat(Dictionary2<String, Object> underlyingObject) {
        super(underlyingObject);
        // Wrapping a dictionary still runs setDefaults, so every key also gets a value in the
        // overlay.
        setDefaults();
    }

    public ParagraphFormat(boolean initDefaults) {
        if (!initDefaults) {
            setDefaults();
        }
    }

    /**
     * Writes one default per key straight into the dictionary from getOverlay() rather than
     * through setValue. These are the same 21 keys the accessors below read and write, so a key
     * added here needs a matching getter, setter and copyFrom line.
     */
    private void setDefaults() {
        Dictionary2<String, Object> overlay = getOverlay();
        overlay.set_Item("Justification", 0);
        overlay.set_Item("FirstLineIndent", 0.0);
        overlay.set_Item("StartIndent", 0.0);
        overlay.set_Item("EndIndent", 0.0);
        overlay.set_Item("SpaceBefore", 0.0);
        overlay.set_Item("SpaceAfter", 0.0);
        overlay.set_Item("AutoHyphenate", true);
        overlay.set_Item("HyphenatedWordSize", 6);
        overlay.set_Item("PreHyphen", 2);
        overlay.set_Item("PostHyphen", 2);
        overlay.set_Item("ConsecutiveHyphens", 8);
        overlay.set_Item("Zone", 36.0);
        // Each spacing list holds three doubles: WordSpacing starts as 0.8, 1.0, 1.33,
        // LetterSpacing as three zeros and GlyphSpacing as three ones. getPoints, getValues and
        // getCoefficients return these as double arrays.
        ObjectList<Double> wordSpacing = new ObjectList<Double>();
        wordSpacing.addItem(0.8);
        wordSpacing.addItem(1.0);
        wordSpacing.addItem(1.33);
        overlay.set_Item("WordSpacing", wordSpacing);
        ObjectList<Double> letterSpacing = new ObjectList<Double>();
        letterSpacing.addItem(0.0);
        letterSpacing.addItem(0.0);
        letterSpacing.addItem(0.0);
        overlay.set_Item("LetterSpacing", letterSpacing);
        ObjectList<Double> glyphSpacing = new ObjectList<Double>();
        glyphSpacing.addItem(1.0);
        glyphSpacing.addItem(1.0);
        glyphSpacing.addItem(1.0);
        overlay.set_Item("GlyphSpacing", glyphSpacing);
        overlay.set_Item("AutoLeading", 1.2);
        overlay.set_Item("LeadingType", 0);
        overlay.set_Item("Hanging", false);
        overlay.set_Item("Burasagari", false);
        overlay.set_Item("KinsokuOrder", 0);
        overlay.set_Item("EveryLineComposer", false);
    }

    @Override
    public final int getIndex() {
        // Each accessor pair is bound to one key regardless of its name; here getIndex and
        // setIndex use "Justification". If getValue yields null, the (int) cast unboxes it and
        // throws NullPointerException, and the same holds for every scalar getter below.
        return (int) this.<Integer>getValue(Integer.class, "Justification");
    }

    @Override
    public final void setIndex(int value) {
        setValue("Justification", value);
    }

    @Override
    public final double getOpacity() {
        return (double) this.<Double>getValue(Double.class, "FirstLineIndent");
    }

    @Override
    public final void setOpacity(double value) {
        setValue("FirstLineIndent", value);
    }

    @Override
    public final double getWidth() {
        return (double) this.<Double>getValue(Double.class, "StartIndent");
    }

    @Override
    public final void setWidth(double value) {
        setValue("StartIndent", value);
    }

    @Override
    public final double getHeight() {
        return (double) this.<Double>getValue(Double.class, "EndIndent");
    }

    @Override
    public final void setHeight(double value) {
        setValue("EndIndent", value);
    }

    @Override
    public final double getX() {
        return (double) this.<Double>getValue(Double.class, "SpaceBefore");
    }

    @Override
    public final void setX(double value) {
        setValue("SpaceBefore", value);
    }

    @Override
    public final double getY() {
        return (double) this.<Double>getValue(Double.class, "SpaceAfter");
    }

    @Override
    public final void setY(double value) {
        setValue("SpaceAfter", value);
    }

    @Override
    public final boolean isEnabled() {
        // The Boolean result is auto-unboxed on return, so a null from getValue throws
        // NullPointerException rather than reading as false.
        return this.<Boolean>getValue(Boolean.class, "AutoHyphenate");
    }

    @Override
    public final void setEnabled(boolean value) {
        setValue("AutoHyphenate", value);
    }

    @Override
    public final int getCount() {
        // getCount through getLength map to the four hyphenation integers, whose defaults are 6,
        // 2, 2 and 8.
        return (int) this.<Integer>getValue(Integer.class, "HyphenatedWordSize");
    }

    @Override
    public final void setCount(int value) {
        setValue("HyphenatedWordSize", value);
    }

    @Override
    public final int getSize() {
        return (int) this.<Integer>getValue(Integer.class, "PreHyphen");
    }

    @Override
    public final void setSize(int value) {
        setValue("PreHyphen", value);
    }

    @Override
    public final int getOffset() {
        return (int) this.<Integer>getValue(Integer.class, "PostHyphen");
    }

    @Override
    public final void setOffset(int value) {
        setValue("PostHyphen", value);
    }

    @Override
    public final int getLength() {
        return (int) this.<Integer>getValue(Integer.class, "ConsecutiveHyphens");
    }

    @Override
    public final void setLength(int value) {
        setValue("ConsecutiveHyphens", value);
    }

    @Override
    public final double getRadius() {
        return (double) this.<Double>getValue(Double.class, "Zone");
    }

    @Override
    public final void setRadius(double value) {
        setValue("Zone", value);
    }

    @Override
    public final double[] getPoints() {
        return PdfObjectWriter.toDoubleArray(this.<ObjectList>getValue(ObjectList.class, "WordSpacing"));
    }

    @Override
    public final void setPoints(double[] value) {
        // The double[] is wrapped into an ObjectList and handed to PdfObjectWriter.assignList
        // together with the list currently stored under "WordSpacing", and whatever assignList
        // returns becomes the new stored value. setValues and setCoefficients follow the same path
        // for "LetterSpacing" and "GlyphSpacing".
        this.setValue("WordSpacing", PdfObjectWriter.assignList(
                this.<ObjectList>getValue(ObjectList.class, "WordSpacing"), new ObjectList(SystemArray.toList(SystemArray.wrap(value)))));
    }

    @Override
    public final double[] getValues() {
        return PdfObjectWriter.toDoubleArray(this.<ObjectList>getValue(ObjectList.class, "LetterSpacing"));
    }

    @Override
    public final void setValues(double[] value) {
        this.setValue("LetterSpacing", PdfObjectWriter.assignList(
                this.<ObjectList>getValue(ObjectList.class, "LetterSpacing"), new ObjectList(SystemArray.toList(SystemArray.wrap(value)))));
    }

    @Override
    public final double[] getCoefficients() {
        return PdfObjectWriter.toDoubleArray(this.<ObjectList>getValue(ObjectList.class, "GlyphSpacing"));
    }

    @Override
    public final void setCoefficients(double[] value) {
        this.setValue("GlyphSpacing", PdfObjectWriter.assignList(
                this.<ObjectList>getValue(ObjectList.class, "GlyphSpacing"), new ObjectList(SystemArray.toList(SystemArray.wrap(value)))));
    }

    @Override
    public final double getWeight() {
        // AutoLeading, exposed as getWeight and setWeight, defaults to 1.2 in setDefaults.
        return (double) this.<Double>getValue(Double.class, "AutoLeading");
    }

    @Override
    public final void setWeight(double value) {
        setValue("AutoLeading", value);
    }

    @Override
    public final int getDepth() {
        return (int) this.<Integer>getValue(Integer.class, "LeadingType");
    }

    @Override
    public final void setDepth(int value) {
        setValue("LeadingType", value);
    }

    @Override
    public final boolean isVisible() {
        // Hanging, Burasagari and EveryLineComposer are exposed as isVisible, isLocked and
        // isClosed respectively, and all three default to false.
        return this.<Boolean>getValue(Boolean.class, "Hanging");
    }

    @Override
    public final void setVisible(boolean value) {
        setValue("Hanging", value);
    }

    @Override
    public final boolean isLocked() {
        return this.<Boolean>getValue(Boolean.class, "Burasagari");
    }

    @Override
    public final void setLocked(boolean value) {
        setValue("Burasagari", value);
    }

    @Override
    public final int getMode() {
        return (int) this.<Integer>getValue(Integer.class, "KinsokuOrder");
    }

    @Override
    public final void setMode(int value) {
        setValue("KinsokuOrder", value);
    }

    @Override
    public final boolean isClosed() {
        return this.<Boolean>getValue(Boolean.class, "EveryLineComposer");
    }

    @Override
    public final void setClosed(boolean value) {
        setValue("EveryLineComposer", value);
    }

    @Override
    public final void copyFrom(Settings settings) {
        // Copies all 21 properties, one setter per key, in an order that does not follow the
        // declarations. Every write goes through setValue, and the three array properties pass
        // through the list conversion in setPoints, setValues and setCoefficients. A property
        // added to Settings must be added here too, or it will not be copied.
        setDepth(settings.getDepth());
        setEnabled(settings.isEnabled());
        setWeight(settings.getWeight());
        setLocked(settings.isLocked());
        setLength(settings.getLength());
        setClosed(settings.isClosed());
        setOpacity(settings.getOpacity());
        setCoefficients(settings.getCoefficients());
        setVisible(settings.isVisible());
        setCount(settings.getCount());
        setX(settings.getX());
        setY(settings.getY());
        setWidth(settings.getWidth());
        setHeight(settings.getHeight());
        setMode(settings.getMode());
        setIndex(settings.getIndex());
        setSize(settings.getSize());
        setOffset(settings.getOffset());
        setPoints(settings.getPoints());
        setRadius(settings.getRadius());
        setValues(settings.getValues());
    }

    @Override
    public final boolean isSameAs(Settings settings) {
        // Equality is decided entirely by ParagraphPropertyUtil.areEqualFormats, which receives
        // this object and the other Settings.
        return ParagraphPropertyUtil.areEqualFormats(this, settings);
    }
}
