/*
 * Root of the CDR object tree: a container that also owns the id-keyed tables for arrows, bitmaps,
 * fills, fonts, outlines, patterns, styles, texts and vector patterns, plus an ordered list of
 * text index entries. It stores version, resolution and units as plain values and keeps the load
 * options chosen at construction. Objects elsewhere in the tree hold ids as plain ints, and
 * nothing here resolves them. Disposal empties each table, disposing entries that are
 * CdrDictionaryItem instances, and then hands over to the container base for the child tree.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageloadoptions.CdrLoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;

import java.util.Iterator;

public class CdrDocument extends CdrObjectContainer {
    /**
     * Each table is final and created with the document, so its getter never returns null; getters
     * hand back the live table, so entries that callers add belong to the document and are
     * disposed with it.
     */
    private final Dictionary<Integer, CdrArrow> arrows
            = new Dictionary<Integer, CdrArrow>();
    private final Dictionary<Integer, CdrBmp> bmps
            = new Dictionary<Integer, CdrBmp>();
    private final Dictionary<Integer, CdrFill> fills
            = new Dictionary<Integer, CdrFill>();
    private final Dictionary<Integer, CdrFont> fonts
            = new Dictionary<Integer, CdrFont>();
    private final Dictionary<Integer, CdrOutline> outLines
            = new Dictionary<Integer, CdrOutline>();
    private final Dictionary<Integer, CdrPattern> patterns
            = new Dictionary<Integer, CdrPattern>();
    private final Dictionary<Integer, CdrStyle> styles
            = new Dictionary<Integer, CdrStyle>();
    /**
     * Ordered by insertion rather than keyed by id; disposal clears this list but does not dispose
     * its entries.
     */
    private final List<CdrSpnd> textIndexes
            = new List<CdrSpnd>();
    private final Dictionary<Integer, CdrText> texts
            = new Dictionary<Integer, CdrText>();
    private final Dictionary<Integer, CdrVectorPattern> vectorPatterns
            = new Dictionary<Integer, CdrVectorPattern>();
    /**
     * Stored as set, with no checks; nothing in this class reads these values.
     */
    private int version;
    private double resolutionX;
    private double resolutionY;
    private int units;
    private CdrLoadOptions loadOptions;

    /**
     * A null argument is replaced by a default CdrLoadOptions, and the field has no setter, so
     * getLoadOptions never returns null.
     */
    public CdrDocument(CdrLoadOptions cdrLoadOptions) {
        if (cdrLoadOptions == null) {
            cdrLoadOptions = new CdrLoadOptions();
        }

        this.loadOptions = cdrLoadOptions;
    }

    public final Dictionary<Integer, CdrArrow> getArrows() {
        return this.arrows;
    }

    public final Dictionary<Integer, CdrFill> getFills() {
        return this.fills;
    }

    public final Dictionary<Integer, CdrOutline> getOutLines() {
        return this.outLines;
    }

    public final Dictionary<Integer, CdrBmp> getBmps() {
        return this.bmps;
    }

    public final Dictionary<Integer, CdrFont> getFonts() {
        return this.fonts;
    }

    public final Dictionary<Integer, CdrStyle> getStyles() {
        return this.styles;
    }

    public final Dictionary<Integer, CdrText> getTexts() {
        return this.texts;
    }

    public final Dictionary<Integer, CdrPattern> getPatterns() {
        return this.patterns;
    }

    /**
     * <p>This property is used for storing used vector pattern object.</p>
     */
    public final Dictionary<Integer, CdrVectorPattern> getVectorPatterns() {
        return this.vectorPatterns;
    }

    /**
     * Gets the text indexes.
     */
    public final java.util.List<CdrSpnd> getTextIndexes() {
        // Goes through List.toJava on every call, while getTextIndexList returns the internal list
        // itself, which is the one that disposal clears.
        return List.toJava(this.textIndexes);
    }

    /**
     * Gets the text indexes.
     */
    public final List<CdrSpnd> getTextIndexList() {
        return this.textIndexes;
    }

    public final int getVersion() {
        return this.version;
    }

    public final void setVersion(int value) {
        this.version = value;
    }

    public final double getResolutionX() {
        return this.resolutionX;
    }

    public final void setResolutionX(double value) {
        this.resolutionX = value;
    }

    public final double getResolutionY() {
        return this.resolutionY;
    }

    public final void setResolutionY(double value) {
        this.resolutionY = value;
    }

    public final int getUnits() {
        return this.units;
    }

    public final void setUnits(int value) {
        this.units = value;
    }

    public final CdrLoadOptions getLoadOptions() {
        return this.loadOptions;
    }

    /**
     * Releases managed resources.
     */
    @Override
    protected void disposeManaged() {
        // The tables are emptied before super.disposeManaged, which closes the child tree;
        // CdrFill's own disposeManaged only drops its gradient and image fill.
        clearDictionary(this.arrows);
        clearDictionary(this.bmps);
        clearDictionary(this.fills);
        clearDictionary(this.fonts);
        clearDictionary(this.outLines);
        clearDictionary(this.patterns);
        clearDictionary(this.styles);
        clearDictionary(this.texts);
        clearDictionary(this.vectorPatterns);
        this.textIndexes.clear();

        super.disposeManaged();
    }

    /**
     * Disposes each value that castAs reports as a CdrDictionaryItem and skips any value for which
     * it returns null. The table is cleared only after the loop ends, which leaves the same empty
     * instance in the field.
     */
    private static <T> void clearDictionary(Dictionary<Integer, T> dictionary) {
        Iterator iterator = dictionary.iterator();
        while (iterator.hasNext()) {
            CdrDictionaryItem cdrDictionaryItem = TypeHelper.castAs(((KeyValuePair) iterator.next()).getValue(), CdrDictionaryItem.class);
            if (cdrDictionaryItem != null) {
                cdrDictionaryItem.dispose();
            }
        }

        dictionary.clear();
    }
}
