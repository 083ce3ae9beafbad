/*
 * Exposes paragraph layout settings (justification, indents, spacing, hyphenation and leading) as
 * typed properties over a dictionary, implementing ModuleContext. Each getter reads one named key
 * with get and the matching class, and each setter writes it back with put. Defaults can be seeded
 * for all 21 keys. copyFrom moves every property over from another ModuleContext through these
 * same accessors.
 */
package com.belvovio.metadata.internal.text;

import com.belvovio.metadata.internal.core.api.imaging.internal.common.MarkerHandler;
import com.belvovio.metadata.internal.core.api.imaging.internal.model.ModuleContext;
import com.belvovio.metadata.internal.pdf.serialization.DictObject;
import com.belvovio.metadata.internal.core.api.imaging.internal.serialization.PdfSerializer;
import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.List;

public class ParagraphProperties extends DictObject implements ModuleContext {
    /**
     * applyDefaults runs only after super(itemMap) has handed the map to the base class.
     */
    public ParagraphProperties(ItemMap<String, Object> itemMap){
        super(itemMap);
        applyDefaults();
    }

    public ParagraphProperties(boolean isList) {

        // isList true leaves the dictionary without any of these keys, while false seeds the 21
        // defaults. ParagraphSheet(true) takes the first path; ParagraphSheetEntry takes the
        // second.
        if (!isList) {
            applyDefaults();
        }
    }

    private void applyDefaults() {
        // Defaults are written with set_Item into the map returned by getExtra, not through the
        // put calls that the setters use.
        ItemMap<String, Object> itemMap = getExtra();
        // Justification, HyphenatedWordSize, PreHyphen, PostHyphen, ConsecutiveHyphens,
        // LeadingType and KinsokuOrder are stored as Integer, which matches their Integer.class
        // reads.
        itemMap.set_Item("Justification", 0);
        // The D suffix boxes these zeros as Double, matching the Double.class reads in the
        // getters. A bare 0 would box as Integer.
        itemMap.set_Item("FirstLineIndent", 0D);
        itemMap.set_Item("StartIndent", 0D);
        itemMap.set_Item("EndIndent", 0D);
        itemMap.set_Item("SpaceBefore", 0D);
        itemMap.set_Item("SpaceAfter", 0D);
        itemMap.set_Item("AutoHyphenate", true);
        itemMap.set_Item("HyphenatedWordSize", 6);
        itemMap.set_Item("PreHyphen", 2);
        itemMap.set_Item("PostHyphen", 2);
        itemMap.set_Item("ConsecutiveHyphens", 8);
        itemMap.set_Item("Zone", 36D);

        // Each spacing key holds a three-element list of Doubles. The array getters turn it into a
        // double[] of length 3.
        List<Object> wordSpacing = new List<Object>();
        wordSpacing.addItem(0.8D);
        wordSpacing.addItem(1D);
        wordSpacing.addItem(1.33D);
        itemMap.set_Item("WordSpacing", wordSpacing);

        List<Object> letterSpacing = new List<Object>();
        letterSpacing.addItem(0D);
        letterSpacing.addItem(0D);
        letterSpacing.addItem(0D);
        itemMap.set_Item("LetterSpacing", letterSpacing);

        List<Object> glyphSpacing = new List<Object>();
        glyphSpacing.addItem(1D);
        glyphSpacing.addItem(1D);
        glyphSpacing.addItem(1D);
        itemMap.set_Item("GlyphSpacing", glyphSpacing);

        // AutoLeading is a Double like the indents. The flags below, like AutoHyphenate above, are
        // Boolean and are read with Boolean.class.
        itemMap.set_Item("AutoLeading", 1.2D);
        itemMap.set_Item("LeadingType", 0);
        itemMap.set_Item("Hanging", false);
        itemMap.set_Item("Burasagari", false);
        itemMap.set_Item("KinsokuOrder", 0);
        itemMap.set_Item("EveryLineComposer", false);
    }

    @Override
    public final int getJustification() {
        // The Integer from get is unboxed to int here and in every other primitive getter, so a
        // null result would throw NullPointerException.
        return get(Integer.class, "Justification");
    }

    @Override
    public final void setJustification(int value) {
        // Stores the value as given; neither this setter nor any other one checks a range.
        put("Justification", value);
    }

    @Override
    public final double getFirstLineIndent() {
        return get(Double.class, "FirstLineIndent");
    }

    @Override
    public final void setFirstLineIndent(double value) {
        put("FirstLineIndent", value);
    }

    @Override
    public final double getStartIndent() {
        return get(Double.class, "StartIndent");
    }

    @Override
    public final void setStartIndent(double value) {
        put("StartIndent", value);
    }

    @Override
    public final double getEndIndent() {
        return get(Double.class, "EndIndent");
    }

    @Override
    public final void setEndIndent(double value) {
        put("EndIndent", value);
    }

    @Override
    public final double getSpaceBefore() {
        return get(Double.class, "SpaceBefore");
    }

    @Override
    public final void setSpaceBefore(double value) {
        put("SpaceBefore", value);
    }

    @Override
    public final double getSpaceAfter() {
        return get(Double.class, "SpaceAfter");
    }

    @Override
    public final void setSpaceAfter(double value) {
        put("SpaceAfter", value);
    }

    @Override
    public final boolean isAutoHyphenate() {
        return get(Boolean.class, "AutoHyphenate");
    }

    @Override
    public final void setAutoHyphenate(boolean value) {
        put("AutoHyphenate", value);
    }

    @Override
    public final int getHyphenatedWordSize() {
        return get(Integer.class, "HyphenatedWordSize");
    }

    @Override
    public final void setHyphenatedWordSize(int value) {
        put("HyphenatedWordSize", value);
    }

    @Override
    public final int getPreHyphen() {
        return get(Integer.class, "PreHyphen");
    }

    @Override
    public final void setPreHyphen(int value) {
        put("PreHyphen", value);
    }

    @Override
    public final int getPostHyphen() {
        return get(Integer.class, "PostHyphen");
    }

    @Override
    public final void setPostHyphen(int value) {
        put("PostHyphen", value);
    }

    @Override
    public final int getConsecutiveHyphens() {
        return get(Integer.class, "ConsecutiveHyphens");
    }

    @Override
    public final void setConsecutiveHyphens(int value) {
        put("ConsecutiveHyphens", value);
    }

    @Override
    public final double getZone() {
        return get(Double.class, "Zone");
    }

    @Override
    public final void setZone(double value) {
        put("Zone", value);
    }

    @Override
    public final double[] getWordSpacing() {
        return PdfSerializer.toDoubleArray(get(List.class, "WordSpacing"));
    }

    @Override
    public final void setWordSpacing(double[] value) {
        // The array is wrapped and copied through MarkerHandler into a new List.
        // PdfSerializer.copyAll then combines it with the list currently stored under WordSpacing,
        // and the result is stored back under that key.
        put("WordSpacing", PdfSerializer.copyAll((get(List.class, "WordSpacing")), new List<Object>(MarkerHandler.copyOf(MarkerHandler.wrap(value)))));
    }

    @Override
    public final double[] getLetterSpacing() {
        return PdfSerializer.toDoubleArray(get(List.class, "LetterSpacing"));
    }

    @Override
    public final void setLetterSpacing(double[] value) {
        // Follows the same wrap, copy and copyAll path as setWordSpacing, applied to
        // LetterSpacing.
        put("LetterSpacing", PdfSerializer.copyAll((get(List.class, "LetterSpacing")), new List<Object>(MarkerHandler.copyOf(MarkerHandler.wrap(value)))));
    }

    @Override
    public final double[] getGlyphSpacing() {
        return PdfSerializer.toDoubleArray(get(List.class, "GlyphSpacing"));
    }

    @Override
    public final void setGlyphSpacing(double[] value) {
        // Follows the same path again for GlyphSpacing; the three array setters differ only in
        // their key.
        put("GlyphSpacing", PdfSerializer.copyAll((get(List.class, "GlyphSpacing")), new List<Object>(MarkerHandler.copyOf(MarkerHandler.wrap(value)))));
    }

    @Override
    public final double getAutoLeading() {
        return get(Double.class, "AutoLeading");
    }

    @Override
    public final void setAutoLeading(double value) {
        put("AutoLeading", value);
    }

    @Override
    public final int getLeadingType() {
        return get(Integer.class, "LeadingType");
    }

    @Override
    public final void setLeadingType(int value) {
        put("LeadingType", value);
    }

    @Override
    public final boolean isHanging() {
        return get(Boolean.class, "Hanging");
    }

    @Override
    public final void setHanging(boolean value) {
        put("Hanging", value);
    }

    @Override
    public final boolean isBurasagari() {
        return get(Boolean.class, "Burasagari");
    }

    @Override
    public final void setBurasagari(boolean value) {
        put("Burasagari", value);
    }

    @Override
    public final int getKinsokuOrder() {
        return get(Integer.class, "KinsokuOrder");
    }

    @Override
    public final void setKinsokuOrder(int value) {
        put("KinsokuOrder", value);
    }

    @Override
    public final boolean isEveryLineComposer() {
        return get(Boolean.class, "EveryLineComposer");
    }

    @Override
    public final void setEveryLineComposer(boolean value) {
        put("EveryLineComposer", value);
    }

    /**
     * Copies all 21 properties, the same keys that applyDefaults seeds, by reading each getter on
     * props and calling the matching setter here. props must return a value for every one. If a
     * primitive getter on props unboxes a null, it throws before the later properties are copied,
     * and this object is left partly updated.
     */
    @Override
    public final void copyFrom(ModuleContext props) {
        this.setLeadingType(props.getLeadingType());
        this.setAutoHyphenate(props.isAutoHyphenate());
        this.setAutoLeading(props.getAutoLeading());
        this.setBurasagari(props.isBurasagari());
        this.setConsecutiveHyphens(props.getConsecutiveHyphens());
        this.setEveryLineComposer(props.isEveryLineComposer());
        this.setFirstLineIndent(props.getFirstLineIndent());
        this.setGlyphSpacing(props.getGlyphSpacing());
        this.setHanging(props.isHanging());
        this.setHyphenatedWordSize(props.getHyphenatedWordSize());
        this.setSpaceBefore(props.getSpaceBefore());
        this.setSpaceAfter(props.getSpaceAfter());
        this.setStartIndent(props.getStartIndent());
        this.setEndIndent(props.getEndIndent());
        this.setKinsokuOrder(props.getKinsokuOrder());
        this.setJustification(props.getJustification());
        this.setPreHyphen(props.getPreHyphen());
        this.setPostHyphen(props.getPostHyphen());
        // The double[] from props goes through the array setter, which turns it back into a list
        // before storing it.
        this.setWordSpacing(props.getWordSpacing());
        this.setZone(props.getZone());
        this.setLetterSpacing(props.getLetterSpacing());
    }
}
