/*
 * Holds one paragraph's formatting as keyed values in the ObjectBase dictionary and exposes them
 * through the TextParagraph getters and setters, each of which reads or writes a single key.
 * Scalar properties are stored as boxed Integer, Double or Boolean and read back with the matching
 * class. The three spacing properties are stored as GenericList<Double> and converted to and from
 * double[] at the boundary. A new instance is either left empty or filled by initDefaults, and
 * copyFrom pulls every property from another TextParagraph through the setters.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.textlayer;

import com.belvovio.metadata.internal.embedded.imaging.psd.fileformats.psd.layers.text.TextParagraph;
import com.belvovio.metadata.internal.embedded.imaging.psd.internal.helpers.ItemBase;
import com.belvovio.metadata.internal.embedded.imaging.psd.internal.textbase.ObjectBase;
import com.belvovio.metadata.internal.embedded.imaging.psd.internal.textbase.ObjectSerializer;
import com.belvovio.metadata.internal.embedded.imaging.psd.system.collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.embedded.imaging.psd.system.collections.Generic.GenericList;

public class ParagraphProperties extends ObjectBase implements TextParagraph {

    /**
     * Initializes a new instance of the {@see ParagraphProperties} class.
     *
     * @param dictionary The dictionary.
     */
    public ParagraphProperties(Dictionary2<String, Object> dictionary) {
        super(dictionary);
        this.initDefaults();
    }

    /**
     * Initializes a new instance of the {@see ParagraphProperties} class.
     *
     * @param isEmpty if set to {@code true} [is empty].
     */
    public ParagraphProperties(boolean isEmpty) {
        // With isEmpty true no key is set here, so the scalar getters unbox whatever getValue
        // returns and would throw NullPointerException if it returns null.
        if (!isEmpty) {
            this.initDefaults();
        }
    }

    /**
     * Writes all 21 keys directly through the dictionary's set_Item rather than putValue. The
     * literal suffixes matter: integer keys get Integer (0, 6, 2, 8) and length and spacing keys
     * get Double (0d, 36d), matching the class each getter passes to getValue.
     */
    private void initDefaults() {
        this.getDictionary().set_Item("Justification", 0);
        this.getDictionary().set_Item("FirstLineIndent", 0d);
        this.getDictionary().set_Item("StartIndent", 0d);
        this.getDictionary().set_Item("EndIndent", 0d);
        this.getDictionary().set_Item("SpaceBefore", 0d);
        this.getDictionary().set_Item("SpaceAfter", 0d);
        this.getDictionary().set_Item("AutoHyphenate", true);
        this.getDictionary().set_Item("HyphenatedWordSize", 6);
        this.getDictionary().set_Item("PreHyphen", 2);
        this.getDictionary().set_Item("PostHyphen", 2);
        this.getDictionary().set_Item("ConsecutiveHyphens", 8);
        this.getDictionary().set_Item("Zone", 36d);
        // Each spacing list has three entries: WordSpacing defaults to 0.8, 1.0 and 1.33,
        // LetterSpacing to three zeros and GlyphSpacing to three ones.
        GenericList<Double> wordSpacing = new GenericList<Double>();
        wordSpacing.addItem(.8d);
        wordSpacing.addItem(1d);
        wordSpacing.addItem(1.33d);
        this.getDictionary().set_Item("WordSpacing", wordSpacing);
        GenericList<Double> letterSpacing = new GenericList<Double>();
        letterSpacing.addItem(.0d);
        letterSpacing.addItem(.0d);
        letterSpacing.addItem(.0d);
        this.getDictionary().set_Item("LetterSpacing", letterSpacing);
        GenericList<Double> glyphSpacing = new GenericList<Double>();
        glyphSpacing.addItem(1d);
        glyphSpacing.addItem(1d);
        glyphSpacing.addItem(1d);
        this.getDictionary().set_Item("GlyphSpacing", glyphSpacing);
        // The cast applies to 120f before the division, so the division is done in double: 120.0 /
        // 100 gives 1.2.
        this.getDictionary().set_Item("AutoLeading", (double) 120f / 100f);
        this.getDictionary().set_Item("LeadingType", 0);
        this.getDictionary().set_Item("Hanging", false);
        this.getDictionary().set_Item("Burasagari", false);
        this.getDictionary().set_Item("KinsokuOrder", 0);
        this.getDictionary().set_Item("EveryLineComposer", false);
    }

    /**
     * Type of justification
     */
    @Override
    public final int getJustification() {
        // Unboxes the Integer returned by getValue; initDefaults and the int setter both store an
        // Integer here, which is the type this read expects.
        return this.getValue(Integer.class, "Justification");
    }

    @Override
    public final void setJustification(int value) {
        this.putValue("Justification", value);
    }

    /**
     * First line indent value
     */
    @Override
    public final double getFirstLineIndent() {
        // Double-valued getters follow the same pattern: the setter autoboxes to Double, so a
        // round trip keeps the type that getValue is asked for.
        return this.getValue(Double.class, "FirstLineIndent");
    }

    @Override
    public final void setFirstLineIndent(double value) {
        this.putValue("FirstLineIndent", value);
    }

    /**
     * Start indent value
     */
    @Override
    public final double getStartIndent() {
        return this.getValue(Double.class, "StartIndent");
    }

    @Override
    public final void setStartIndent(double value) {
        this.putValue("StartIndent", value);
    }

    /**
     * End indent value
     */
    @Override
    public final double getEndIndent() {
        return this.getValue(Double.class, "EndIndent");
    }

    @Override
    public final void setEndIndent(double value) {
        this.putValue("EndIndent", value);
    }

    /**
     * Space before paragraph value
     */
    @Override
    public final double getSpaceBefore() {
        return this.getValue(Double.class, "SpaceBefore");
    }

    @Override
    public final void setSpaceBefore(double value) {
        this.putValue("SpaceBefore", value);
    }

    /**
     * Space after paragraph value
     */
    @Override
    public final double getSpaceAfter() {
        return this.getValue(Double.class, "SpaceAfter");
    }

    @Override
    public final void setSpaceAfter(double value) {
        this.putValue("SpaceAfter", value);
    }

    /**
     * Specifies auto hyphenation of words in the text.
     */
    @Override
    public final boolean getAutoHyphenate() {
        // Booleans are stored boxed and unboxed here, so a null from getValue would throw
        // NullPointerException rather than read as false.
        return this.getValue(Boolean.class, "AutoHyphenate");
    }

    @Override
    public final void setAutoHyphenate(boolean value) {
        this.putValue("AutoHyphenate", value);
    }

    /**
     * Gets the hyphenated word size.
     */
    @Override
    public final int getHyphenatedWordSize() {
        // Integer getters such as this one rely on the 6, 2, 2 and 8 defaults having been written
        // as int literals.
        return this.getValue(Integer.class, "HyphenatedWordSize");
    }

    @Override
    public final void setHyphenatedWordSize(int value) {
        this.putValue("HyphenatedWordSize", value);
    }

    /**
     * Gets the pre-hyphen value.
     */
    @Override
    public final int getPreHyphen() {
        return this.getValue(Integer.class, "PreHyphen");
    }

    @Override
    public final void setPreHyphen(int value) {
        this.putValue("PreHyphen", value);
    }

    /**
     * Gets the post-hyphen value.
     */
    @Override
    public final int getPostHyphen() {
        return this.getValue(Integer.class, "PostHyphen");
    }

    @Override
    public final void setPostHyphen(int value) {
        this.putValue("PostHyphen", value);
    }

    /**
     * Gets the consecutive hyphens value.
     */
    @Override
    public final int getConsecutiveHyphens() {
        return this.getValue(Integer.class, "ConsecutiveHyphens");
    }

    @Override
    public final void setConsecutiveHyphens(int value) {
        this.putValue("ConsecutiveHyphens", value);
    }

    /**
     * Gets the hyphenation zone.
     */
    @Override
    public final double getZone() {
        // Zone defaults to 36.0, stored as a Double through the 36d literal.
        return this.getValue(Double.class, "Zone");
    }

    @Override
    public final void setZone(double value) {
        this.putValue("Zone", value);
    }

    /**
     * Gets the word spacing values.
     */
    @Override
    public final double[] getWordSpacing() {
        // getValue returns the raw list; convertItems turns its items into Doubles, toArray
        // produces a Double[], and ItemBase.convert unboxes that into a double[]. With the
        // defaults this returns {0.8, 1.0, 1.33}.
        GenericList<Double> wordSpacing = this.getValue(GenericList.class, "WordSpacing");
        return ItemBase.convert(ObjectSerializer.convertItems(Double.class, wordSpacing).toArray(new Double[0]));
    }

    /**
     * Sets the word spacing values.
     * @param value The word spacing.
     */
    @Override
    public final void setWordSpacing(double[] value) {
        // Boxes the array into a new GenericList<Double>, hands it together with the currently
        // stored list to ObjectSerializer.copyItems, and puts whatever copyItems returns back
        // under the same key. Passing {0.9, 1.0, 1.2}, for example, builds a three-entry Double
        // list for copyItems.
        this.putValue("WordSpacing", ObjectSerializer.copyItems(this.getValue(GenericList.class, "WordSpacing"), new GenericList<Double>(ItemBase.convert(value))));
    }

    /**
     * Gets the letter spacing values.
     */
    @Override
    public final double[] getLetterSpacing() {
        GenericList<Double> letterSpacing = this.getValue(GenericList.class, "LetterSpacing");
        // Same conversion chain as getWordSpacing; the array length follows the stored list, which
        // has three entries after initDefaults.
        return ItemBase.convert(ObjectSerializer.convertItems(Double.class, letterSpacing).toArray(new Double[0]));
    }

    /**
     * Sets the letter spacing values.
     * @param value The letter spacing.
     */
    @Override
    public final void setLetterSpacing(double[] value) {
        // Same copyItems path as setWordSpacing, keyed on LetterSpacing.
        this.putValue("LetterSpacing", ObjectSerializer.copyItems(this.getValue(GenericList.class, "LetterSpacing"), new GenericList<Double>(ItemBase.convert(value))));
    }

    /**
     * Gets the glyph spacing values.
     */
    @Override
    public final double[] getGlyphSpacing() {
        GenericList<Double> glyphSpacing = this.getValue(GenericList.class, "GlyphSpacing");
        // Same conversion chain, reading the GlyphSpacing list, which is {1.0, 1.0, 1.0} by
        // default.
        return ItemBase.convert(ObjectSerializer.convertItems(Double.class, glyphSpacing).toArray(new Double[0]));
    }

    /**
     * Sets the glyph spacing values.
     * @param value The glyph spacing.
     */
    @Override
    public final void setGlyphSpacing(double[] value) {
        // Same copyItems path as the other two spacing setters.
        this.putValue("GlyphSpacing", ObjectSerializer.copyItems(this.getValue(GenericList.class, "GlyphSpacing"), new GenericList<Double>(ItemBase.convert(value))));
    }

    /**
     * Gets the auto leading value.
     */
    @Override
    public final double getAutoLeading() {
        return this.getValue(Double.class, "AutoLeading");
    }

    @Override
    public final void setAutoLeading(double value) {
        this.putValue("AutoLeading", value);
    }

    /**
     * Gets the leading type.
     */
    @Override
    public final int getLeadingType() {
        return this.getValue(Integer.class, "LeadingType");
    }

    @Override
    public final void setLeadingType(int value) {
        this.putValue("LeadingType", value);
    }

    /**
     * Gets the hanging flag.
     */
    @Override
    public final boolean getHanging() {
        // Hanging, Burasagari and EveryLineComposer all default to false.
        return this.getValue(Boolean.class, "Hanging");
    }

    @Override
    public final void setHanging(boolean value) {
        this.putValue("Hanging", value);
    }

    /**
     * Gets the burasagari flag.
     */
    @Override
    public final boolean getBurasagari() {
        return this.getValue(Boolean.class, "Burasagari");
    }

    @Override
    public final void setBurasagari(boolean value) {
        this.putValue("Burasagari", value);
    }

    /**
     * Gets the kinsoku order.
     */
    @Override
    public final int getKinsokuOrder() {
        return this.getValue(Integer.class, "KinsokuOrder");
    }

    @Override
    public final void setKinsokuOrder(int value) {
        this.putValue("KinsokuOrder", value);
    }

    /**
     * Gets the every-line composer flag.
     */
    @Override
    public final boolean getEveryLineComposer() {
        return this.getValue(Boolean.class, "EveryLineComposer");
    }

    @Override
    public final void setEveryLineComposer(boolean value) {
        this.putValue("EveryLineComposer", value);
    }

    /**
     * Copies each of the 21 properties of the given paragraph through this object's setters, so
     * every value goes through putValue and the three spacing arrays go through copyItems. A null
     * paragraph throws NullPointerException on the first call.
     */
    @Override
    public final void copyFrom(TextParagraph paragraph) {
        this.setLeadingType(paragraph.getLeadingType());
        this.setAutoHyphenate(paragraph.getAutoHyphenate());
        this.setAutoLeading(paragraph.getAutoLeading());
        this.setBurasagari(paragraph.getBurasagari());
        this.setConsecutiveHyphens(paragraph.getConsecutiveHyphens());
        this.setEveryLineComposer(paragraph.getEveryLineComposer());
        this.setFirstLineIndent(paragraph.getFirstLineIndent());
        this.setGlyphSpacing(paragraph.getGlyphSpacing());
        this.setHanging(paragraph.getHanging());
        this.setHyphenatedWordSize(paragraph.getHyphenatedWordSize());
        this.setSpaceBefore(paragraph.getSpaceBefore());
        this.setSpaceAfter(paragraph.getSpaceAfter());
        this.setStartIndent(paragraph.getStartIndent());
        this.setEndIndent(paragraph.getEndIndent());
        this.setKinsokuOrder(paragraph.getKinsokuOrder());
        this.setJustification(paragraph.getJustification());
        this.setPreHyphen(paragraph.getPreHyphen());
        this.setPostHyphen(paragraph.getPostHyphen());
        // The spacing arrays are passed as whole arrays, so a source with a different length
        // passes that length straight on to copyItems.
        this.setWordSpacing(paragraph.getWordSpacing());
        this.setZone(paragraph.getZone());
        this.setLetterSpacing(paragraph.getLetterSpacing());
    }
}
