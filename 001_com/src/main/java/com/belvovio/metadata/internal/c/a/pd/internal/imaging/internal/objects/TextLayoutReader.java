/*
 * Reads text-layer data out of a nested engine dictionary of string keys, lists and values,
 * looking up dotted paths through ObjectParser. Paragraph and style runs are resolved by merging a
 * run's DefaultRunData with one RunArray entry. The ParagraphSheet or StyleSheetData found there
 * is parsed into a ParagraphSheet or RenderState, on top of a default built from the first entry
 * of the matching ResourceDict sheet set. Font sets, run-length arrays, resource sizes and the
 * text are read directly, and the bounding box is both read and written back, scaled, into the
 * same dictionary the reader holds. Iterators are disposed in finally blocks, and a failure while
 * converting a key's value is rethrown as a ParserException naming that key.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.TypeConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

/**
 * Holds no state besides the dictionary, so every getter re-reads and re-parses it on each call
 * and nothing is cached between calls.
 */
public class TextLayoutReader {
    /**
     * Root of both the EngineDict and ResourceDict paths; it is kept by reference, so
     * setBoundingBox changes the caller's dictionary.
     */
    private final Dictionary2<String, Object> engineDict;

    public TextLayoutReader(Dictionary2<String, Object> engineDict) {
        this.engineDict = engineDict;
    }

    public String getText() {
        return ObjectParser.getString(this.engineDict, "EngineDict.Editor.Text$");
    }

    public int getParagraphRunCount() {
        // Counts RunLengthArray entries, whereas getParagraphRunData indexes RunArray, so using
        // this count as a loop bound relies on the two lists having equal length.
        return ObjectParser.getList(this.engineDict, "EngineDict.ParagraphRun.RunLengthArray").size();
    }

    public int getStyleRunCount() {
        // Same count as getParagraphRunCount but for the StyleRun branch, and bound in the same
        // way to the StyleRun RunArray used by getStyleRunData.
        return ObjectParser.getList(this.engineDict, "EngineDict.StyleRun.RunLengthArray").size();
    }

    /**
     * Like the four getters below, resolves one number under ResourceDict through resolvePath and
     * unboxes it as double via TypeCast.requireNotNull; no default value is supplied here for a
     * missing entry.
     */
    public double getSuperscriptSize() {
        return TypeCast.requireNotNull(ObjectParser.resolvePath(this.engineDict, "ResourceDict.SuperscriptSize"), double.class).doubleValue();
    }

    public double getSuperscriptPosition() {
        return TypeCast.requireNotNull(ObjectParser.resolvePath(this.engineDict, "ResourceDict.SuperscriptPosition"), double.class).doubleValue();
    }

    public double getSubscriptSize() {
        return TypeCast.requireNotNull(ObjectParser.resolvePath(this.engineDict, "ResourceDict.SubscriptSize"), double.class).doubleValue();
    }

    public double getSubscriptPosition() {
        return TypeCast.requireNotNull(ObjectParser.resolvePath(this.engineDict, "ResourceDict.SubscriptPosition"), double.class).doubleValue();
    }

    public double getSmallCapSize() {
        return TypeCast.requireNotNull(ObjectParser.resolvePath(this.engineDict, "ResourceDict.SmallCapSize"), double.class).doubleValue();
    }

    /**
     * Index selects the RunArray entry; getRunData merges that entry with
     * EngineDict.ParagraphRun.DefaultRunData before it is returned.
     */
    public Dictionary2<String, Object> getParagraphRunData(int index) {
        return getRunData("EngineDict.ParagraphRun", index);
    }

    public Dictionary2<String, Object> getStyleRunData(int index) {
        return getRunData("EngineDict.StyleRun", index);
    }

    /**
     * Starts from an empty ParagraphSheet so a run without a ParagraphSheet key still returns an
     * object; when the key is present the sheet is parsed on top of the ResourceDict default
     * instead.
     */
    public ParagraphSheet getParagraphSheet(int index) {
        ParagraphSheet paragraphSheet = new ParagraphSheet();
        Iterator k = getParagraphRunData(index).iterator();
        try {
            while (k.hasNext()) {
                DictionaryEntry2 o = (DictionaryEntry2) k.next();
                if (StringHelper.equalsNullSafe((String) o.getKey(), "ParagraphSheet")) {
                    paragraphSheet = parseParagraphSheet((Dictionary2) o.getValue(), true);
                }
                // Adjustments are written onto whichever sheet is current when this entry is
                // reached; a ParagraphSheet entry met later replaces the whole object, so
                // iteration order of the merged dictionary matters.
                if (StringHelper.equalsNullSafe((String) o.getKey(), "Adjustments")) {
                    Iterator p = ((Dictionary2) o.getValue()).iterator();
                    try {
                        while (p.hasNext()) {
                            DictionaryEntry2 l = (DictionaryEntry2) p.next();
                            try {
                                // Only Axis and XY are read; each becomes a double array of the
                                // same length as its list, e.g. a list of 1, 0, 0, 1 gives {1.0,
                                // 0.0, 0.0, 1.0}.
                                if (StringHelper.equalsNullSafe((String) l.getKey(), "Axis") || StringHelper.equalsNullSafe((String) l.getKey(), "XY")) {
                                    double[] value = parseDoubleArray(l.getEntry());
                                    if (StringHelper.equalsNullSafe((String) l.getKey(), "Axis")) {
                                        paragraphSheet.setAxis(value);
                                    }
                                    if (StringHelper.equalsNullSafe((String) l.getKey(), "XY")) {
                                        paragraphSheet.setXY(value);
                                    }
                                }
                            } catch (RuntimeException e) {
                                // Only failures inside Adjustments are wrapped here; an error
                                // while reading the ParagraphSheet properties is wrapped by
                                // parseParagraphSheet with its own message.
                                throw new ParserException(StringHelper.concatAll(new String[]{"An error has occured when parsing key= [", (String) l.getKey(), "] for ParagraphSheet/Adjustments"}), e);
                            }
                        }
                    } finally {
                        // The iterator is disposed only when TypeCast.isEnumeratorOf reports it as
                        // Disposable; the same finally pattern closes every iterator in this
                        // class, even when a ParserException leaves the loop early.
                        if (TypeCast.isEnumeratorOf(p, Disposable.class)) {
                            ((Disposable) p).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeCast.isEnumeratorOf(k, Disposable.class)) {
                ((Disposable) k).dispose();
            }
        }
        return paragraphSheet;
    }

    /**
     * Returns null when the run has no StyleSheet entry or that entry holds no StyleSheetData,
     * unlike getParagraphSheet, which falls back to an empty sheet.
     */
    public RenderState getStyleSheet(int index) {
        RenderState renderState = null;
        Iterator l = getStyleRunData(index).iterator();
        try {
            while (l.hasNext()) {
                DictionaryEntry2 k = (DictionaryEntry2) l.next();
                if (StringHelper.equalsNullSafe((String) k.getKey(), "StyleSheet")) {
                    Iterator p = ((Dictionary2) k.getValue()).iterator();
                    try {
                        while (p.hasNext()) {
                            DictionaryEntry2 j = (DictionaryEntry2) p.next();
                            if (StringHelper.equalsNullSafe((String) j.getKey(), "StyleSheetData")) {
                                // Parsed with the default style sheet as baseline, so keys missing
                                // from this run keep the values read from the first
                                // ResourceDict.StyleSheetSet entry.
                                renderState = parseStyleSheet((Dictionary2) j.getValue(), true);
                            }
                        }
                    } finally {
                        if (TypeCast.isEnumeratorOf(p, Disposable.class)) {
                            ((Disposable) p).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeCast.isEnumeratorOf(l, Disposable.class)) {
                ((Disposable) l).dispose();
            }
        }
        return renderState;
    }

    /**
     * Returns the StyleRun RunLengthArray values as Integers in list order;
     * getActiveStyleSheetData picks from these the position holding the largest value.
     */
    public ObjectList<Integer> getStyleRunIndices() {
        return getRunLengthArray("EngineDict.StyleRun");
    }

    public ObjectList<Integer> getParagraphRunIndices() {
        return getRunLengthArray("EngineDict.ParagraphRun");
    }

    /**
     * Builds one ReaderState per FontSet dictionary in list order, so a position in the result
     * matches the same position in ResourceDict.FontSet.
     */
    public ObjectList<ReaderState> getFontSets() {
        ObjectList<ReaderState> result = new ObjectList<>();
        ObjectList fontSet = ObjectParser.getList(this.engineDict, "ResourceDict.FontSet");
        int len = fontSet.size();
        for (int i = 0; i < len; i++) {
            Dictionary2<String, Object> f = (Dictionary2) fontSet.get_Item(i);
            ReaderState current = new ReaderState();
            Iterator j = f.iterator();
            try {
                while (j.hasNext()) {
                    DictionaryEntry2 k = (DictionaryEntry2) j.next();
                    try {
                        if (StringHelper.equalsNullSafe((String) k.getKey(), "Name")) {
                            // Name arrives as raw bytes and is decoded below as UTF-16 big-endian
                            // after the optional two-byte prefix is removed.
                            byte[] value = TypeCast.toTypedObject(k.getValue(), byte[].class);
                            // Drop a leading UTF-16 byte order mark, or the "??" it may have been replaced with
                            if ((value[0] & 255) == 254 && (value[1] & 255) == 255 || (value[0] & 255) == 63 && (value[1] & 255) == 63) {
                                // Copies everything after the first two bytes; e.g. a 6-byte value
                                // carrying the prefix leaves 4 bytes, which decode to two UTF-16
                                // characters.
                                byte[] newValue = new byte[(value.length - 2)];
                                System.arraycopy(value, 2, newValue, 0, newValue.length);
                                value = newValue;
                            }
                            current.setName(EncodingFactory.getEncoding("utf-16BE").getString(value, 0, value.length));
                        }
                        if (StringHelper.equalsNullSafe((String) k.getKey(), "FontType")) {
                            // FontType is stored through setOffset as an int.
                            current.setOffset(TypeConverter.toInt32(k.getValue()));
                        }
                        if (StringHelper.equalsNullSafe((String) k.getKey(), "FontType")) {
                            current.setOffset(TypeConverter.toInt32(k.getValue()));
                        }
                        if (StringHelper.equalsNullSafe((String) k.getKey(), "Script")) {
                            // Script is stored through setLength as an int.
                            current.setLength(TypeConverter.toInt32(k.getValue()));
                        }
                        if (StringHelper.equalsNullSafe((String) k.getKey(), "Synthetic")) {
                            // Synthetic sets the flag true only when the value converts to exactly
                            // 1; 0, 2 or any other number sets it false.
                            current.setFlag(TypeConverter.toInt32(k.getValue()) == 1);
                        }
                    } catch (RuntimeException e) {
                        // The message names the failing key, e.g. a Script value that cannot
                        // convert is reported as key= [Script] for FontSet, with the original
                        // exception kept as the cause.
                        throw new ParserException(StringHelper.concatAll(new String[]{"An error has occured when parsing key= [", (String) k.getKey(), "] for FontSet"}), e);
                    }
                }
            } finally {
                if (TypeCast.isEnumeratorOf(j, Disposable.class)) {
                    ((Disposable) j).dispose();
                }
            }
            // The ReaderState is added even when some keys were absent, leaving those fields as
            // ReaderState starts them.
            result.addItem(current);
        }
        return result;
    }

    public Dictionary2<String, Object> getActiveStyleSheetData() {
        // Chooses the style run whose RunLengthArray value is largest and returns the
        // StyleSheet.StyleSheetData dictionary from its merged run data without parsing it into a
        // RenderState.
        return ObjectParser.getDictionary(getStyleRunData(indexOfLargest(getStyleRunIndices())), "StyleSheet.StyleSheetData");
    }

    /**
     * Scans in order and keeps the first position of the strictly largest value; e.g. for 3, 7, 7,
     * 2 the value 7 is first seen at index 1 and the later 7 does not replace it, so 1 is
     * returned. An empty list, or one whose values are all -1 or less, returns -1.
     */
    static int indexOfLargest(ObjectList<Integer> source) {
        int largest = -1;
        int index = -1;
        for (int i = 0; i < source.size(); i++) {
            if (source.get_Item(i).intValue() > largest) {
                largest = source.get_Item(i).intValue();
                index = i;
            }
        }
        return index;
    }

    /**
     * Reads BoxBounds as left, top, right, bottom and multiplies each by scale; e.g. 10, 20, 110,
     * 70 with scale 2 gives x 20, y 40, width 200, height 100. Without children or without
     * BoxBounds the empty rectangle is returned.
     */
    public final RectangleF2 getBoundingBox(float scale) {
        ObjectList<Object> children = ObjectParser.getList(this.engineDict, "EngineDict.Rendered.Shapes.Children");
        RectangleF2 box = RectangleF2.getEmpty();
        if (children != null && children.size() > 0) {
            // Only the first rendered child is consulted; any further children are ignored.
            Dictionary2<String, Object> cookie = ObjectParser.getDictionary(children.get_Item(0), "Cookie.Photoshop");
            if (cookie.containsKey("BoxBounds")) {
                ObjectList<Object> contentBox = (ObjectList) cookie.get_Item("BoxBounds");
                double left = TypeCast.requireNotNull(contentBox.get_Item(0), Double.TYPE).doubleValue() * ((double) scale);
                double top = TypeCast.requireNotNull(contentBox.get_Item(1), Double.TYPE).doubleValue() * ((double) scale);
                double right = TypeCast.requireNotNull(contentBox.get_Item(2), Double.TYPE).doubleValue() * ((double) scale);
                double bottom = TypeCast.requireNotNull(contentBox.get_Item(3), Double.TYPE).doubleValue() * ((double) scale);
                // Width and height come from differences of the scaled edges, computed in double
                // before narrowing to float.
                box = new RectangleF2((float) left, (float) top, (float) (right - left), (float) (bottom - top));
            }
        }
        return box;
    }

    /**
     * Inverse of getBoundingBox: each edge is divided by scale and passed to MathUtils.round with
     * 5, then written into the existing BoxBounds list in place, so the change lands in the held
     * engine dictionary. E.g. a left edge of 20 with scale 2 stores 10. Nothing is written when
     * there are no children or no BoxBounds key.
     */
    public final void setBoundingBox(RectangleF2 box, float scale) {
        ObjectList<Object> children = ObjectParser.getList(this.engineDict, "EngineDict.Rendered.Shapes.Children");
        if (children != null && children.size() > 0) {
            Dictionary2<String, Object> cookie = ObjectParser.getDictionary(children.get_Item(0), "Cookie.Photoshop");
            if (cookie.containsKey("BoxBounds")) {
                ObjectList<Object> bbox = (ObjectList) cookie.get_Item("BoxBounds");
                bbox.set_Item(0, MathUtils.round((double) (box.getLeft() / scale), 5));
                bbox.set_Item(1, MathUtils.round((double) (box.getTop() / scale), 5));
                // Stores right and bottom edges rather than width and height, in the same slot
                // order getBoundingBox reads.
                bbox.set_Item(2, MathUtils.round((double) (box.getRight() / scale), 5));
                bbox.set_Item(3, MathUtils.round((double) (box.getBottom() / scale), 5));
            }
        }
    }

    /**
     * Appends .RunLengthArray to the given path and converts each element through
     * TypeCast.requireNotNull to Integer, keeping list order.
     */
    protected ObjectList<Integer> getRunLengthArray(String path) {
        ObjectList<Object> array = ObjectParser.getList(this.engineDict, StringHelper.concatAll(new String[]{path, ".RunLengthArray"}));
        ObjectList<Integer> result = new ObjectList<>();
        Iterator i = array.iterator();
        try {
            while (i.hasNext()) {
                result.addItem(TypeCast.requireNotNull(i.next(), Integer.TYPE));
            }
        } finally {
            if (TypeCast.isEnumeratorOf(i, Disposable.class)) {
                ((Disposable) i).dispose();
            }
        }
        return result;
    }

    // Combines the run's default data with the entry at the given index of its run array
    protected Dictionary2<String, Object> getRunData(String parentSource, int index) {
        return ObjectParser.mergeDictionary(ObjectParser.getDictionary(this.engineDict, StringHelper.concatAll(new String[]{parentSource, ".DefaultRunData"})), ObjectParser.getList(this.engineDict, StringHelper.concatAll(new String[]{parentSource, ".RunArray"})).get_Item(index));
    }

    /**
     * Parses the first ResourceDict.ParagraphSheetSet entry without a baseline, which stops the
     * recursion: parseParagraphSheet with a baseline calls this once, and this calls it back with
     * none.
     */
    private ParagraphSheet getDefaultParagraphSheet() {
        return parseParagraphSheet((Dictionary2<String, Object>) ObjectParser.getList(this.engineDict, "ResourceDict.ParagraphSheetSet").get_Item(0), false);
    }

    /**
     * A fresh default is parsed on every call with useDefaultAsBaseline true, so returned sheets
     * never share an object and changing one cannot alter another.
     */
    private ParagraphSheet parseParagraphSheet(Dictionary2<String, Object> dict, boolean useDefaultAsBaseline) {
        ParagraphSheet result = useDefaultAsBaseline ? getDefaultParagraphSheet() : new ParagraphSheet();
        Iterator f = dict.iterator();
        try {
            while (f.hasNext()) {
                DictionaryEntry2 p = (DictionaryEntry2) f.next();
                // Only entries under Properties are read; all other keys of the sheet dictionary
                // are skipped.
                if (StringHelper.equalsNullSafe((String) p.getKey(), "Properties")) {
                    Iterator p2 = ((Dictionary2) p.getValue()).iterator();
                    try {
                        while (p2.hasNext()) {
                            DictionaryEntry2 k = (DictionaryEntry2) p2.next();
                            try {
                                // Each key is tested against every name in turn; a key matching
                                // none of them is ignored, and the first failing conversion is
                                // wrapped with the key name.
                                if (StringHelper.equalsNullSafe((String) k.getKey(), "Justification")) {
                                    result.setJustification(TypeConverter.toInt32(k.getValue()));
                                }
                                if (StringHelper.equalsNullSafe((String) k.getKey(), "FirstLineIndent")) {
                                    result.setFirstLineIndent(TypeConverter.toDouble(k.getValue()));
                                }
                                if (StringHelper.equalsNullSafe((String) k.getKey(), "StartIndent")) {
                                    result.setStartIndent(TypeConverter.toDouble(k.getValue()));
                                }
                                if (StringHelper.equalsNullSafe((String) k.getKey(), "EndIndent")) {
                                    result.setEndIndent(TypeConverter.toDouble(k.getValue()));
                                }
                                if (StringHelper.equalsNullSafe((String) k.getKey(), "SpaceBefore")) {
                                    result.setSpaceBefore(TypeConverter.toDouble(k.getValue()));
                                }
                                if (StringHelper.equalsNullSafe((String) k.getKey(), "SpaceAfter")) {
                                    result.setSpaceAfter(TypeConverter.toDouble(k.getValue()));
                                }
                                if (StringHelper.equalsNullSafe((String) k.getKey(), "AutoHyphenate")) {
                                    // Flags like this one become true only when the value equals
                                    // the string "true"; any other value sets them false, and a
                                    // null value throws inside this try and is wrapped as a
                                    // ParserException.
                                    result.setAutoHyphenate(k.getValue().equals("true"));
                                }
                                if (StringHelper.equalsNullSafe((String) k.getKey(), "HyphenatedWordSize")) {
                                    result.setHyphenatedWordSize(TypeConverter.toInt32(k.getValue()));
                                }
                                if (StringHelper.equalsNullSafe((String) k.getKey(), "PreHyphen")) {
                                    result.setPreHyphen(TypeConverter.toInt32(k.getValue()));
                                }
                                if (StringHelper.equalsNullSafe((String) k.getKey(), "PostHyphen")) {
                                    result.setPostHyphen(TypeConverter.toInt32(k.getValue()));
                                }
                                if (StringHelper.equalsNullSafe((String) k.getKey(), "ConsecutiveHyphens")) {
                                    result.setConsecutiveHyphens(TypeConverter.toInt32(k.getValue()));
                                }
                                if (StringHelper.equalsNullSafe((String) k.getKey(), "Zone")) {
                                    result.setZone(TypeConverter.toDouble(k.getValue()));
                                }
                                // The three spacing keys share one double-array conversion and are
                                // then routed to their own setter.
                                if (StringHelper.equalsNullSafe((String) k.getKey(), "WordSpacing") || StringHelper.equalsNullSafe((String) k.getKey(), "LetterSpacing") || StringHelper.equalsNullSafe((String) k.getKey(), "GlyphSpacing")) {
                                    double[] value = parseDoubleArray(k.getEntry());
                                    if (StringHelper.equalsNullSafe((String) k.getKey(), "WordSpacing")) {
                                        result.setWordSpacing(value);
                                    }
                                    if (StringHelper.equalsNullSafe((String) k.getKey(), "LetterSpacing")) {
                                        result.setLetterSpacing(value);
                                    }
                                    if (StringHelper.equalsNullSafe((String) k.getKey(), "GlyphSpacing")) {
                                        result.setGlyphSpacing(value);
                                    }
                                }
                                if (StringHelper.equalsNullSafe((String) k.getKey(), "AutoLeading")) {
                                    result.setAutoLeading(TypeConverter.toDouble(k.getValue()));
                                }
                                if (StringHelper.equalsNullSafe((String) k.getKey(), "LeadingType")) {
                                    result.setLeadingType(TypeConverter.toInt32(k.getValue()));
                                }
                                if (StringHelper.equalsNullSafe((String) k.getKey(), "Hanging")) {
                                    result.setHanging(k.getValue().equals("true"));
                                }
                                if (StringHelper.equalsNullSafe((String) k.getKey(), "Burasagari")) {
                                    result.setBurasagari(k.getValue().equals("true"));
                                }
                                if (StringHelper.equalsNullSafe((String) k.getKey(), "KinsokuOrder")) {
                                    result.setKinsokuOrder(TypeConverter.toInt32(k.getValue()));
                                }
                                if (StringHelper.equalsNullSafe((String) k.getKey(), "EveryLineComposer")) {
                                    result.setEveryLineComposer(k.getValue().equals("true"));
                                }
                            } catch (RuntimeException e) {
                                throw new ParserException(StringHelper.concatAll(new String[]{"An error has occured when parsing key= [", (String) k.getKey(), "] for ParagraphSheet"}), e);
                            }
                        }
                    } finally {
                        if (TypeCast.isEnumeratorOf(p2, Disposable.class)) {
                            ((Disposable) p2).dispose();
                        }
                    }
                }
            }
        } finally {
            if (TypeCast.isEnumeratorOf(f, Disposable.class)) {
                ((Disposable) f).dispose();
            }
        }
        return result;
    }

    /**
     * Starts from an empty RenderState that is returned as is when the first StyleSheetSet entry
     * has no StyleSheetData; otherwise that data is parsed without a baseline, which ends the
     * recursion from parseStyleSheet.
     */
    private RenderState getDefaultStyleSheet() {
        RenderState result = new RenderState();
        Iterator i = ((Dictionary2) ObjectParser.getList(this.engineDict, "ResourceDict.StyleSheetSet").get_Item(0)).iterator();
        try {
            while (i.hasNext()) {
                DictionaryEntry2 k = (DictionaryEntry2) i.next();
                if (StringHelper.equalsNullSafe((String) k.getKey(), "StyleSheetData")) {
                    result = parseStyleSheet((Dictionary2) k.getValue(), false);
                }
            }
        } finally {
            if (TypeCast.isEnumeratorOf(i, Disposable.class)) {
                ((Disposable) i).dispose();
            }
        }
        return result;
    }

    /**
     * Keys are copied onto RenderState setters as listed below, e.g. FontSize goes to setLineWidth
     * and Tracking to setBlendMode; unlisted keys are ignored. With useDefaultAsBaseline true the
     * result starts as a freshly parsed default, so only keys present in dict override it.
     */
    private RenderState parseStyleSheet(Dictionary2<String, Object> dict, boolean useDefaultAsBaseline) {
        RenderState result = useDefaultAsBaseline ? getDefaultStyleSheet() : new RenderState();
        Iterator e = dict.iterator();
        try {
            while (e.hasNext()) {
                DictionaryEntry2 k = (DictionaryEntry2) e.next();
                try {
                    if (StringHelper.equalsNullSafe((String) k.getKey(), "Font")) {
                        result.setLineCap(TypeConverter.toInt32(k.getValue()));
                    }
                    if (StringHelper.equalsNullSafe((String) k.getKey(), "FontSize")) {
                        result.setLineWidth(TypeConverter.toDouble(k.getValue()));
                    }
                    if (StringHelper.equalsNullSafe((String) k.getKey(), "AutoLeading")) {
                        // Boolean keys here are taken through TypeCast.requireNotNull as Boolean
                        // rather than compared with a string as in parseParagraphSheet.
                        result.setEnabled(TypeCast.requireNotNull(k.getValue(), Boolean.TYPE).booleanValue());
                    }
                    if (StringHelper.equalsNullSafe((String) k.getKey(), "BaselineShift")) {
                        result.setOpacity(TypeConverter.toDouble(k.getValue()));
                    }
                    if (StringHelper.equalsNullSafe((String) k.getKey(), "Leading")) {
                        result.setMiterLimit(TypeConverter.toDouble(k.getValue()));
                    }
                    if (StringHelper.equalsNullSafe((String) k.getKey(), "Tracking")) {
                        result.setBlendMode(TypeConverter.toInt32(k.getValue()));
                    }
                    if (StringHelper.equalsNullSafe((String) k.getKey(), "AutoKerning")) {
                        result.setSmooth(TypeCast.requireNotNull(k.getValue(), Boolean.TYPE).booleanValue());
                    }
                    if (StringHelper.equalsNullSafe((String) k.getKey(), "FauxBold")) {
                        result.setDashed(TypeCast.requireNotNull(k.getValue(), Boolean.TYPE).booleanValue());
                    }
                    if (StringHelper.equalsNullSafe((String) k.getKey(), "FauxItalic")) {
                        result.setRounded(TypeCast.requireNotNull(k.getValue(), Boolean.TYPE).booleanValue());
                    }
                    if (StringHelper.equalsNullSafe((String) k.getKey(), "Underline")) {
                        result.setFilled(TypeCast.requireNotNull(k.getValue(), Boolean.TYPE).booleanValue());
                    }
                    if (StringHelper.equalsNullSafe((String) k.getKey(), "Strikethrough")) {
                        result.setClosed(TypeCast.requireNotNull(k.getValue(), Boolean.TYPE).booleanValue());
                    }
                    if (StringHelper.equalsNullSafe((String) k.getKey(), "Kerning")) {
                        result.setAlpha(TypeConverter.toInt32(k.getValue()));
                    }
                    if (StringHelper.equalsNullSafe((String) k.getKey(), "FontCaps")) {
                        // FontCaps is read twice in this loop: here as the z-order value and again
                        // below as the overprint flag.
                        result.setZOrder(TypeConverter.toInt32(k.getValue()));
                    }
                    if (StringHelper.equalsNullSafe((String) k.getKey(), "FillColor")) {
                        // An empty color dictionary is skipped, keeping the layer and transform
                        // already in the result.
                        Dictionary2<String, Object> colorDict = (Dictionary2) k.getValue();
                        if (colorDict.size() > 0) {
                            // setLayer must run before createColorValue, because the color is
                            // built from getLayer; e.g. a Type of 1 with four Values reaches
                            // ObjectParser.createColor as mode 1 with those four values.
                            result.setLayer(TypeConverter.toInt32(colorDict.get_Item("Type")));
                            ObjectList<Object> colorValues = (ObjectList) colorDict.get_Item("Values");
                            result.setTransform(createColorValue(result.getLayer(), colorValues));
                        }
                    }
                    if (StringHelper.equalsNullSafe((String) k.getKey(), "HindiNumbers")) {
                        result.setLocked(TypeCast.requireNotNull(k.getValue(), Boolean.class).booleanValue());
                    }
                    if (StringHelper.equalsNullSafe((String) k.getKey(), "NoBreak")) {
                        result.setVisible(TypeCast.requireNotNull(k.getValue(), Boolean.class).booleanValue());
                    }
                    if (StringHelper.equalsNullSafe((String) k.getKey(), "FontBaseline")) {
                        // Value 1 sets reversed and 2 sets pixel snap; any other value changes
                        // neither, and neither is reset to false here, so a true from the baseline
                        // survives.
                        switch (TypeCast.requireNotNull(k.getValue(), Integer.TYPE).intValue()) {
                            case 1:
                                result.setReversed(true);
                                break;
                            case 2:
                                result.setPixelSnap(true);
                                break;
                        }
                    }
                    if (StringHelper.equalsNullSafe((String) k.getKey(), "FontCaps")) {
                        // Overprint is true only for a FontCaps of exactly 1; e.g. 2 sets the
                        // z-order to 2 above but overprint to false.
                        result.setOverprint(TypeCast.requireNotNull(k.getValue(), Integer.TYPE).intValue() == 1);
                    }
                } catch (RuntimeException e2) {
                    throw new ParserException(StringHelper.concatAll(new String[]{"An error has occured when parsing key= [", (String) k.getKey(), "] for StyleSheet"}), e2);
                }
            }
        } finally {
            if (TypeCast.isEnumeratorOf(e, Disposable.class)) {
                ((Disposable) e).dispose();
            }
        }
        return result;
    }

    private static Color2 createColorValue(int colorMode, ObjectList<Object> colorValues) {
        // Delegates to ObjectParser.createColor, passing the color mode taken from the FillColor
        // Type and its Values list as received.
        return ObjectParser.createColor(colorMode, colorValues);
    }

    private static double[] parseDoubleArray(DictionaryEntry2<String, Object> entry) {
        ObjectList<Object> array = (ObjectList) entry.getValue();
        double[] result = new double[array.size()];
        int i = 0;
        Iterator i2 = array.iterator();
        try {
            while (i2.hasNext()) {
                result[i] = TypeConverter.toDouble(i2.next());
                i++;
            }
        } finally {
            if (TypeCast.isEnumeratorOf(i2, Disposable.class)) {
                ((Disposable) i2).dispose();
            }
        }
        return result;
    }
}
