/*
 * Exposes paragraph layout settings as typed getters and setters over a dictionary of string keys,
 * implementing the Formatting interface. The settings cover justification, indents, spacing,
 * hyphenation, leading and several flags. Each getter reads its key through getValue with the
 * expected boxed type, and each setter writes one key through setValue. The three spacing
 * properties are stored as lists and converted to and from double arrays through ObjectSerializer.
 * initDefaults writes a value for each of the 21 keys the accessors use into the table from
 * getDefaults, and copyFrom and isEqualTo let two Formatting instances be synchronized or
 * compared.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.paragraph2;

import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.Formatting;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.ParagraphFormatUtils;
import com.belvovio.metadata.internal.embedded.vendor.imaging.internal.serialization.DictionaryObject;
import com.belvovio.metadata.internal.embedded.vendor.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.metadata.internal.ported.imaging.psd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.ported.imaging.psd.system.collections.Generic.List;

public class ParagraphFormat extends DictionaryObject implements Formatting {
    /**
     * Defaults are installed after the base class takes the supplied entries, so the defaults
     * table is filled even for keys the parsed dictionary lacks.
     */
    public ParagraphFormat(Dictionary<String, Object> entries) {
        super(entries);
        initDefaults();
    }

    public ParagraphFormat(boolean initDefaults) {
        if (!initDefaults)
            initDefaults();
    }

    /**
     * Writes one default per property into the table returned by getDefaults. Each value is boxed
     * as the type its getter later requests: HyphenatedWordSize is stored as Integer 6 and read
     * through getValue(Integer.class, ...), and Zone is stored as Double 36.0. A new default must
     * keep that match.
     */
    private void initDefaults() {
        Dictionary<String, Object> defaults = getDefaults();

        defaults.set_Item("Justification", 0);
        defaults.set_Item("FirstLineIndent", 0.0d);
        defaults.set_Item("StartIndent", 0.0d);
        defaults.set_Item("EndIndent", 0.0d);
        defaults.set_Item("SpaceBefore", 0.0d);
        defaults.set_Item("SpaceAfter", 0.0d);
        defaults.set_Item("AutoHyphenate", true);
        defaults.set_Item("HyphenatedWordSize", Integer.valueOf(6));
        defaults.set_Item("PreHyphen", Integer.valueOf(2));
        defaults.set_Item("PostHyphen", Integer.valueOf(2));
        defaults.set_Item("ConsecutiveHyphens", Integer.valueOf(8));
        defaults.set_Item("Zone", Double.valueOf(36.0d));

        // Spacing defaults are stored as lists because the spacing getters read these keys with
        // List.class and convert them to double arrays; word spacing starts as 0.8, 1.0 and 1.33.
        List<Double> wordSpacing = new List<>();
        wordSpacing.addItem(0.8d);
        wordSpacing.addItem(1.0d);
        wordSpacing.addItem(1.33d);
        defaults.set_Item("WordSpacing", wordSpacing);

        List<Double> letterSpacing = new List<>();
        letterSpacing.addItem(0.0d);
        letterSpacing.addItem(0.0d);
        letterSpacing.addItem(0.0d);
        defaults.set_Item("LetterSpacing", letterSpacing);

        List<Double> glyphSpacing = new List<>();
        glyphSpacing.addItem(1.0d);
        glyphSpacing.addItem(1.0d);
        glyphSpacing.addItem(1.0d);
        defaults.set_Item("GlyphSpacing", glyphSpacing);

        defaults.set_Item("AutoLeading", 1.2d);
        defaults.set_Item("LeadingType", 0);
        defaults.set_Item("Hanging", false);
        defaults.set_Item("Burasagari", false);
        defaults.set_Item("KinsokuOrder", 0);
        defaults.set_Item("EveryLineComposer", false);
    }

    @Override
    public final int getJustification() {
        // Unboxes the Integer returned by getValue; a null result would throw NullPointerException
        // here.
        return getValue(Integer.class, "Justification");
    }

    @Override
    public final void setJustification(int justification) {
        setValue("Justification", justification);
    }
    @Override
    public final double getFirstLineIndent() {
        return getValue(Double.class, "FirstLineIndent");
    }
    @Override
    public final void setFirstLineIndent(double firstLineIndent) {
        setValue("FirstLineIndent", firstLineIndent);
    }
    @Override
    public final double getStartIndent() {
        return getValue(Double.class, "StartIndent");
    }
    @Override
    public final void setStartIndent(double startIndent) {
        setValue("StartIndent", startIndent);
    }
    @Override
    public final double getEndIndent() {
        return getValue(Double.class, "EndIndent");
    }
    @Override
    public final void setEndIndent(double endIndent) {
        setValue("EndIndent", endIndent);
    }
    @Override
    public final double getSpaceBefore() {
        return getValue(Double.class, "SpaceBefore");
    }
    @Override
    public final void setSpaceBefore(double spaceBefore) {
        setValue("SpaceBefore", spaceBefore);
    }
    @Override
    public final double getSpaceAfter() {
        return getValue(Double.class, "SpaceAfter");
    }
    @Override
    public final void setSpaceAfter(double spaceAfter) {
        setValue("SpaceAfter", spaceAfter);
    }
    @Override
    public final boolean getAutoHyphenate() {
        return getValue(Boolean.class, "AutoHyphenate");
    }
    @Override
    public final void setAutoHyphenate(boolean autoHyphenate) {
        setValue("AutoHyphenate", autoHyphenate);
    }
    @Override
    public final int getHyphenatedWordSize() {
        return getValue(Integer.class, "HyphenatedWordSize");
    }
    @Override
    public final void setHyphenatedWordSize(int hyphenatedWordSize) {
        setValue("HyphenatedWordSize", hyphenatedWordSize);
    }
    @Override
    public final int getPreHyphen() {
        return getValue(Integer.class, "PreHyphen");
    }
    @Override
    public final void setPreHyphen(int preHyphen) {
        setValue("PreHyphen", preHyphen);
    }
    @Override
    public final int getPostHyphen() {
        return (int) getValue(Integer.class, "PostHyphen");
    }
    @Override
    public final void setPostHyphen(int postHyphen) {
        setValue("PostHyphen", postHyphen);
    }
    @Override
    public final int getConsecutiveHyphens() {
        return (int) getValue(Integer.class, "ConsecutiveHyphens");
    }
    @Override
    public final void setConsecutiveHyphens(int consecutiveHyphens) {
        setValue("ConsecutiveHyphens", consecutiveHyphens);
    }
    @Override
    public final double getZone() {
        return (double) getValue(Double.class, "Zone");
    }
    @Override
    public final void setZone(double zone) {
        setValue("Zone", zone);
    }
    @Override
    public final double[] getWordSpacing() {
        // Reads the stored list under the word spacing key and lets ObjectSerializer convert its
        // elements to a double array.
        return ObjectSerializer.toDoubleArray(getValue(List.class, wordSpacingKey));
    }
    /**
     * Key for the word spacing list, shared by the getter and the setter; the other list keys are
     * written as literals.
     */
    private static final String wordSpacingKey = "WordSpacing";
    @Override
    public final void setWordSpacing(double[] wordSpacingArr) {
        // Wraps the array as a List, passes it together with the currently stored list to
        // ObjectSerializer.copyList, and stores the result under the same key.
        setValue(wordSpacingKey, ObjectSerializer.copyList(getValue(List.class, wordSpacingKey), new List(SystemArray.toEnumerable(SystemArray.wrap(wordSpacingArr)))));
    }
    @Override
    public final double[] getLetterSpacing() {
        return ObjectSerializer.toDoubleArray(getValue(List.class, "LetterSpacing"));
    }
    @Override
    public final void setLetterSpacing(double[] letterSpacingArr) {
        setValue("LetterSpacing", ObjectSerializer.copyList(getValue(List.class, "LetterSpacing"), new List(SystemArray.toEnumerable(SystemArray.wrap(letterSpacingArr)))));
    }
    @Override
    public final double[] getGlyphSpacing() {
        return ObjectSerializer.toDoubleArray(getValue(List.class, "GlyphSpacing"));
    }
    @Override
    public final void setGlyphSpacing(double[] glyphSpacingArr) {
        setValue("GlyphSpacing", ObjectSerializer.copyList(getValue(List.class, "GlyphSpacing"), new List(SystemArray.toEnumerable(SystemArray.wrap(glyphSpacingArr)))));
    }
    @Override
    public final double getAutoLeading() {
        return getValue(Double.class, "AutoLeading");
    }
    @Override
    public final void setAutoLeading(double autoLeading) {
        setValue("AutoLeading", autoLeading);
    }
    @Override
    public final int getLeadingType() {
        return getValue(Integer.class, "LeadingType");
    }
    @Override
    public final void setLeadingType(int leadingType) {
        setValue("LeadingType", leadingType);
    }
    @Override
    public final boolean getHanging() {
        return getValue(Boolean.class, "Hanging");
    }
    @Override
    public final void setHanging(boolean hanging) {
        setValue("Hanging", hanging);
    }
    @Override
    public final boolean getBurasagari() {
        return getValue(Boolean.class, "Burasagari");
    }
    @Override
    public final void setBurasagari(boolean burasagari) {
        setValue("Burasagari", burasagari);
    }
    @Override
    public final int getKinsokuOrder() {
        return getValue(Integer.class, "KinsokuOrder");
    }
    @Override
    public final void setKinsokuOrder(int kinsokuOrder) {
        setValue("KinsokuOrder", kinsokuOrder);
    }
    @Override
    public final boolean getEveryLineComposer() {
        return getValue(Boolean.class, "EveryLineComposer");
    }
    @Override
    public final void setEveryLineComposer(boolean everyLineComposer) {
        setValue("EveryLineComposer", everyLineComposer);
    }
    /**
     * Copies all 21 properties through this object's own setters, so each copied value goes
     * through setValue like any other edit. The three spacing arrays come from the source getters
     * and are re-stored through copyList. Each setter writes a separate key, so the order of the
     * calls does not affect the result.
     */
    @Override
    public final void copyFrom(Formatting source) {
        setLeadingType(source.getLeadingType());
        setAutoHyphenate(source.getAutoHyphenate());
        setAutoLeading(source.getAutoLeading());
        setBurasagari(source.getBurasagari());
        setConsecutiveHyphens(source.getConsecutiveHyphens());
        setEveryLineComposer(source.getEveryLineComposer());
        setFirstLineIndent(source.getFirstLineIndent());
        setGlyphSpacing(source.getGlyphSpacing());
        setHanging(source.getHanging());
        setHyphenatedWordSize(source.getHyphenatedWordSize());
        setSpaceBefore(source.getSpaceBefore());
        setSpaceAfter(source.getSpaceAfter());
        setStartIndent(source.getStartIndent());
        setEndIndent(source.getEndIndent());
        setKinsokuOrder(source.getKinsokuOrder());
        setJustification(source.getJustification());
        setPreHyphen(source.getPreHyphen());
        setPostHyphen(source.getPostHyphen());
        setWordSpacing(source.getWordSpacing());
        setZone(source.getZone());
        setLetterSpacing(source.getLetterSpacing());
    }
    @Override
    public final boolean isEqualTo(Formatting other) {
        // Delegates the comparison to ParagraphFormatUtils.isEqual, passing this object as the
        // first argument.
        return ParagraphFormatUtils.isEqual(this, other);
    }
}
