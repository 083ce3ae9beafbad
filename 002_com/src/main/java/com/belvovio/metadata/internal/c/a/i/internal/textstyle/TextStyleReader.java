/*
 * Reads text-layer style data from a nested property map of dictionaries, lists and scalar values,
 * looking entries up by dotted key paths through DictionaryHelper. Run getters combine a run's
 * RunArray element with its DefaultRunData through DictionaryHelper.mergeRunData, then walk the
 * result to build ParagraphSheet and StyleSheet objects. Those readers first load the first entry
 * of the matching resource sheet set as a base, then overwrite only the keys the run supplies.
 * Font entries, run lengths and a first-shape bounding box are read from the same map. Each map or
 * list is walked with an iterator that is disposed in a finally block if it implements Disposable,
 * and a runtime failure on one key is rethrown as TextParseException naming that key.
 */
package com.belvovio.metadata.internal.c.a.i.internal.textstyle;

import com.belvovio.metadata.internal.streams2.Color2;
import com.belvovio.metadata.internal.streams2.RectangleF;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.encoding.EncodingHelper;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.lang.Casts;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.runtime.ValueConverter;
import com.belvovio.metadata.internal.pdf.serialization.PdfSerializer;
import com.belvovio.metadata.internal.common.graphics.imaging.system.Disposable;
import com.belvovio.metadata.internal.common.graphics.imaging.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.common.graphics.imaging.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.common.graphics.imaging.system.collections.Generic.ObjectList;

import java.util.Iterator;

/// <summary>
/// Parses the text style data from the descriptor properties.
/// </summary>
public class TextStyleReader {
    /**
     * Root of the descriptor tree that every getter resolves its dotted key paths against; results
     * are looked up again on each call and not cached.
     */
    private final ItemMap<String, Object> properties;

    /// <summary>
    /// Initializes a new instance of the <see cref="TextStyleReader" /> class.
    /// </summary>
    /// <param name="properties">The descriptor data.</param>
    public TextStyleReader(ItemMap<String, Object> properties) {
        // No key is read here, so a malformed map is only noticed by the getter that needs the
        // missing entry.
        this.properties = properties;
    }

    /// <summary>
    /// Gets the text.
    /// </summary>
    public String getText() {
        // Returns the editor text stored under the key ending in a dollar sign, exactly as
        // DictionaryHelper.getString yields it.
        return DictionaryHelper.getString(properties, "EngineDict.Editor.Text$");
    }

    /// <summary>
    /// Gets the run length count.
    /// </summary>
    public int getRunLengthCount() {
        // Counts the entries of the paragraph RunLengthArray rather than summing them; a list such
        // as [12, 5, 1] gives 3.
        return DictionaryHelper.getList(properties, "EngineDict.ParagraphRun.RunLengthArray").size();
    }

    /// <summary>
    /// Gets the size of the superscript.
    /// </summary>
    public double getSuperscriptSize() {
        // Unboxes the stored resource value with Casts.unbox as a double, whereas the sheet
        // readers below convert numbers through ValueConverter instead.
        return Casts.unbox(DictionaryHelper.getObject(properties, "ResourceDict.SuperscriptSize"), double.class).doubleValue();
    }

    /// <summary>
    /// Gets the position of the superscript.
    /// </summary>
    public double getSuperscriptPosition() {
        // Read from ResourceDict, so one value is shared by the whole layer rather than taken per
        // run.
        return Casts.unbox(DictionaryHelper.getObject(properties, "ResourceDict.SuperscriptPosition"), double.class).doubleValue();
    }

    /// <summary>
    /// Gets the size of the subscript.
    /// </summary>
    public double getSubscriptSize() {
        return Casts.unbox(DictionaryHelper.getObject(properties, "ResourceDict.SubscriptSize"), double.class).doubleValue();
    }

    /// <summary>
    /// Gets the small caps size.
    /// </summary>
    public double getSmallCapSize() {
        // Only the shared scale is returned here; whether a given run uses small caps comes from
        // the FontCaps key in readStyleSheet.
        return Casts.unbox(DictionaryHelper.getObject(properties, "ResourceDict.SmallCapSize"), double.class).doubleValue();
    }

    /// <summary>
    /// Gets all paragraph run data by index.
    /// </summary>
    /// <param name="index">The index.</param>
    public ItemMap<String, Object> getParagraphRun(int index) {
        // Delegates to getRunData, which passes the ParagraphRun DefaultRunData and the RunArray
        // element at index to DictionaryHelper.mergeRunData; getParagraphSheet walks the map it
        // returns.
        return getRunData("EngineDict.ParagraphRun", index);
    }

    /// <summary>
    /// Gets all style run data by index.
    /// </summary>
    /// <param name="index">The index.</param>
    public ItemMap<String, Object> getStyleRun(int index) {
        // Same lookup under the StyleRun prefix; getStyleSheet consumes the result.
        return getRunData("EngineDict.StyleRun", index);
    }

    /// <summary>
    /// Gets the paragraph sheet.
    /// </summary>
    public ParagraphSheet getParagraphSheet(int index) {
        // Starts from a blank sheet so a run without a ParagraphSheet entry still yields an object
        // that Adjustments values can be written into.
        ParagraphSheet paragraphSheet = new ParagraphSheet();

        // Keys are handled in the map's iteration order: a ParagraphSheet entry replaces the whole
        // sheet object, so Axis and XY values remain on the returned sheet only when Adjustments
        // is visited after ParagraphSheet.
        Iterator iterator = getParagraphRun(index).entryIterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<String, Object> keyValuePair = (KeyValuePair<String, Object>) iterator.next();
                if (StringHelper.equalsOrdinal(keyValuePair.getKey(), "ParagraphSheet")) {
                    // Passing true makes readParagraphSheet start from the first entry of
                    // ResourceDict.ParagraphSheetSet, so the run's Properties override only the
                    // fields they name.
                    paragraphSheet = readParagraphSheet((ItemMap<String, Object>) keyValuePair.getValue(), true);
                }

                if (StringHelper.equalsOrdinal(keyValuePair.getKey(), "Adjustments")) {
                    // Adjustments is cast to a map here, outside the per-key try, so a value of
                    // another type throws ClassCastException without the TextParseException
                    // wrapper.
                    Iterator iterator2 = ((ItemMap<String, Object>) keyValuePair.getValue()).entryIterator();
                    try {
                        while (iterator2.hasNext()) {
                            KeyValuePair<String, Object> keyValuePair2 = (KeyValuePair<String, Object>) iterator2.next();
                            try {
                                if (!StringHelper.equalsOrdinal(keyValuePair2.getKey(), "Axis") && !StringHelper.equalsOrdinal(keyValuePair2.getKey(), "XY")) {
                                    continue;
                                }

                                double[] values = TextStyleReader.toDoubleArray(keyValuePair2.copy());
                                if (StringHelper.equalsOrdinal(keyValuePair2.getKey(), "Axis")) {
                                    paragraphSheet.setAxis(values);
                                }

                                if (StringHelper.equalsOrdinal(keyValuePair2.getKey(), "XY")) {
                                    paragraphSheet.setXY(values);
                                }
                            } catch (RuntimeException ex) {
                                // Wraps any runtime failure with the offending key, e.g. a
                                // ClassCastException on a non-list Axis becomes a
                                // TextParseException naming Axis, with the original as its cause.
                                throw new TextParseException(StringHelper.concatAll(new String[]{"An error has occurred when parsing key= [", keyValuePair2.getKey(), "] for ParagraphSheet/Adjustments"}), ex);
                            }
                        }
                    } finally {
                        // Iterators are disposed only when they implement Disposable; other
                        // iterators are left as they are.
                        if (Casts.isInstance(iterator2, Disposable.class)) {
                            ((Disposable) iterator2).dispose();
                        }
                    }
                }
            }
        } finally {
            if (Casts.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return paragraphSheet;
    }

    /// <summary>
    /// Gets the style sheet.
    /// </summary>
    public StyleSheet getStyleSheet(int index) {
        // Stays null when the run has no StyleSheet map or that map has no StyleSheetData, so
        // callers must handle a null result.
        StyleSheet styleSheet = null;
        Iterator iterator = getStyleRun(index).entryIterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<String, Object> keyValuePair = (KeyValuePair<String, Object>) iterator.next();
                // A StyleSheet entry must be a map; of its children only StyleSheetData is read.
                if (StringHelper.equalsOrdinal(keyValuePair.getKey(), "StyleSheet")) {
                    Iterator iterator2 = ((ItemMap<String, Object>) keyValuePair.getValue()).entryIterator();
                    try {
                        while (iterator2.hasNext()) {
                            KeyValuePair<String, Object> keyValuePair2 = (KeyValuePair<String, Object>) iterator2.next();
                            if (StringHelper.equalsOrdinal(keyValuePair2.getKey(), "StyleSheetData")) {
                                // true lays the run's StyleSheetData over the default sheet built
                                // from ResourceDict.StyleSheetSet.
                                styleSheet = readStyleSheet((ItemMap<String, Object>) keyValuePair2.getValue(), true);
                            }
                        }
                    } finally {
                        if (Casts.isInstance(iterator2, Disposable.class)) {
                            ((Disposable) iterator2).dispose();
                        }
                    }
                }
            }
        } finally {
            if (Casts.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return styleSheet;
    }

    /// <summary>
    /// Gets the style run lengths.
    /// </summary>
    public ObjectList<Integer> getStyleRunLengths() {
        // Each length is unboxed to an Integer and kept in array order; see getRunLengthArray.
        return getRunLengthArray("EngineDict.StyleRun");
    }

    /// <summary>
    /// Gets the font set.
    /// </summary>
    public ObjectList<FontInfo> getFontSet() {
        // One FontInfo is appended per FontSet entry, in list order, even when an entry has none
        // of the known keys, so positions in the result match positions in the source list.
        ObjectList<FontInfo> fontInfoList = new ObjectList<FontInfo>();
        ObjectList<Object> fontSetList = DictionaryHelper.getList(properties, "ResourceDict.FontSet");
        int fontSetItemCount = fontSetList.size();

        for (int i = 0; i < fontSetItemCount; i++) {
            // Each element must be a map; another type fails this cast outside the per-key try and
            // so is not wrapped.
            ItemMap<String, Object> item = (ItemMap<String, Object>) fontSetList.get_Item(i);

            FontInfo font = new FontInfo();
            Iterator iterator = item.entryIterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair<String, Object> keyValuePair = (KeyValuePair<String, Object>) iterator.next();
                    try {
                        if (StringHelper.equalsOrdinal(keyValuePair.getKey(), "Name")) {
                            // The name is held as raw bytes and decoded below as UTF-16
                            // big-endian; the value must already be a byte array for Casts.castTo.
                            byte[] bytes = Casts.castTo(keyValuePair.getValue(), byte[].class);
                            // Drop a leading UTF-16 BE byte order mark or a "??" prefix.
                            if (((bytes[0] & 0xff) == 254 && (bytes[1] & 0xff) == 255) ||
                                    ((bytes[0] & 0xff) == 63 && (bytes[1] & 0xff) == 63)) {
                                byte[] modified;
                                // The copy keeps everything after the first two bytes, e.g. a
                                // 10-byte name becomes 8 bytes, which decode to four UTF-16 code
                                // units.
                                modified = new byte[bytes.length - 2];
                                System.arraycopy(bytes, 2, modified, 0, modified.length);
                                bytes = modified;
                            }

                            // The leading two bytes were already stripped when they matched, so
                            // only the name's own characters are decoded.
                            font.setName(EncodingHelper.getEncoding("utf-16BE").getString(bytes, 0, bytes.length));
                        }

                        if (StringHelper.equalsOrdinal(keyValuePair.getKey(), "FontType")) {
                            // FontType and Script are stored as integers converted by
                            // ValueConverter.toInt, without any range check here.
                            font.setFontType(ValueConverter.toInt(keyValuePair.getValue()));
                        }

                        if (StringHelper.equalsOrdinal(keyValuePair.getKey(), "Script")) {
                            font.setScript(ValueConverter.toInt(keyValuePair.getValue()));
                        }

                        if (StringHelper.equalsOrdinal(keyValuePair.getKey(), "Synthetic")) {
                            // Synthetic is true only for the integer value 1; 0, 2 or any other
                            // number gives false.
                            font.setSynthetic(ValueConverter.toInt(keyValuePair.getValue()) == 1);
                        }
                    } catch (RuntimeException ex) {
                        // Names the FontSet key that failed, e.g. a Name value that is not a byte
                        // array.
                        throw new TextParseException(StringHelper.concatAll(new String[]{"An error has occurred when parsing key= [", keyValuePair.getKey(), "] for FontSet"}), ex);
                    }
                }
            } finally {
                if (Casts.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            fontInfoList.addItem(font);
        }
        return fontInfoList;
    }

    /// <summary>
    /// Gets the bounding box of the text.
    /// </summary>
    /// <param name="resolutionScale">The resolution scale.</param>
    public final RectangleF getBoundingBox(float resolutionScale) {
        // Only the first rendered shape is consulted; its Cookie.Photoshop dictionary must contain
        // BoxBounds for anything other than an empty rectangle to be returned.
        ObjectList<Object> shapesList = DictionaryHelper.getList(properties, "EngineDict.Rendered.Shapes.Children");
        // Returned unchanged when the list is null or empty or the first shape has no BoxBounds.
        RectangleF boundingBox = RectangleF.empty();
        if (shapesList != null && shapesList.size() > 0) {
            ItemMap<String, Object> firstShape = DictionaryHelper.getDictionary(shapesList.get_Item(0), "Cookie.Photoshop");
            if (firstShape.containsKey("BoxBounds")) {
                // BoxBounds must hold at least four numbers, taken by position as left, top, right
                // and bottom.
                ObjectList<Object> boundsArray = (ObjectList<Object>) firstShape.get_Item("BoxBounds");

                // Every edge is scaled before width and height are derived, so the size scales
                // along with the position.
                double left = PdfSerializer.toDouble(boundsArray.get_Item(0)) * resolutionScale;
                double top = PdfSerializer.toDouble(boundsArray.get_Item(1)) * resolutionScale;
                double right = PdfSerializer.toDouble(boundsArray.get_Item(2)) * resolutionScale;
                double bottom = PdfSerializer.toDouble(boundsArray.get_Item(3)) * resolutionScale;
                // Width and height are differences of the scaled edges, computed in double and
                // narrowed to float at the end; e.g. bounds [10, 20, 110, 70] at scale 2 give x
                // 20, y 40, width 200, height 100.
                boundingBox = new RectangleF((float) left, (float) top, (float) (right - left), (float) (bottom - top));
            }
        }
        return boundingBox;
    }

    // region Helpers

    /// <summary>
    /// Gets the run length array.
    /// </summary>
    /// <param name="name">The run name.</param>
    protected ObjectList<Integer> getRunLengthArray(String name) {
        // Builds the key by appending .RunLengthArray to the run name, e.g. EngineDict.StyleRun
        // gives EngineDict.StyleRun.RunLengthArray.
        ObjectList<Object> runLengthArray = DictionaryHelper.getList(properties, StringHelper.concatAll(new String[]{name, ".RunLengthArray"}));
        ObjectList<Integer> result = new ObjectList<Integer>();

        Iterator iterator = runLengthArray.itemIterator();
        try {
            while (iterator.hasNext()) {
                // Each element must unbox as an int; a failure here propagates without a
                // TextParseException wrapper.
                result.addItem(Casts.unbox(iterator.next(), int.class));
            }
        } finally {
            if (Casts.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    /// <summary>
    /// Gets the run data.
    /// </summary>
    /// <param name="name">The run name.</param>
    /// <param name="index">The index.</param>
    protected ItemMap<String, Object> getRunData(String name, int index) {
        // Both the defaults and the RunArray list are fetched again on every call; index is passed
        // straight to get_Item, e.g. index 0 picks the first run's data.
        return DictionaryHelper.mergeRunData(
                DictionaryHelper.getDictionary(properties, StringHelper.concatAll(new String[]{name, ".DefaultRunData"})),
                DictionaryHelper.getList(properties, StringHelper.concatAll(new String[]{name, ".RunArray"})).get_Item(index)
        );
    }
    // endregion

    // region ParagraphSheet

    private ParagraphSheet getDefaultParagraphSheet() {
        // The first ParagraphSheetSet element is the base sheet; read false keeps this call from
        // loading a default for the default itself, which would recurse.
        return readParagraphSheet((ItemMap<String, Object>) DictionaryHelper.getList(properties, "ResourceDict.ParagraphSheetSet").get_Item(0), false);
    }

    /**
     * read chooses the starting object: true starts from the resource default, false from a blank
     * ParagraphSheet; either way only keys found under Properties are overwritten.
     */
    private ParagraphSheet readParagraphSheet(ItemMap<String, Object> paragraphSheetItem, boolean read) {

        ParagraphSheet paragraphSheet;

        if (read) {
            paragraphSheet = getDefaultParagraphSheet();
        } else {
            paragraphSheet = new ParagraphSheet();
        }
        Iterator iterator = paragraphSheetItem.entryIterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<String, Object> keyValuePair = (KeyValuePair<String, Object>) iterator.next();
                // Only the Properties child is read; other keys of the sheet entry are ignored.
                if (StringHelper.equalsOrdinal(keyValuePair.getKey(), "Properties")) {
                    Iterator iterator2 = ((ItemMap<String, Object>) keyValuePair.getValue()).entryIterator();
                    try {
                        while (iterator2.hasNext()) {
                            KeyValuePair<String, Object> keyValuePair2 = (KeyValuePair<String, Object>) iterator2.next();
                            try {
                                if (StringHelper.equalsOrdinal(keyValuePair2.getKey(), "Justification")) {
                                    paragraphSheet.setJustification(ValueConverter.toInt(keyValuePair2.getValue()));
                                }

                                if (StringHelper.equalsOrdinal(keyValuePair2.getKey(), "FirstLineIndent")) {
                                    paragraphSheet.setFirstLineIndent(ValueConverter.toDouble(keyValuePair2.getValue()));
                                }

                                if (StringHelper.equalsOrdinal(keyValuePair2.getKey(), "StartIndent")) {
                                    paragraphSheet.setStartIndent(ValueConverter.toDouble(keyValuePair2.getValue()));
                                }

                                if (StringHelper.equalsOrdinal(keyValuePair2.getKey(), "EndIndent")) {
                                    paragraphSheet.setEndIndent(ValueConverter.toDouble(keyValuePair2.getValue()));
                                }

                                if (StringHelper.equalsOrdinal(keyValuePair2.getKey(), "SpaceBefore")) {
                                    paragraphSheet.setSpaceBefore(ValueConverter.toDouble(keyValuePair2.getValue()));
                                }

                                if (StringHelper.equalsOrdinal(keyValuePair2.getKey(), "SpaceAfter")) {
                                    paragraphSheet.setSpaceAfter(ValueConverter.toDouble(keyValuePair2.getValue()));
                                }

                                if (StringHelper.equalsOrdinal(keyValuePair2.getKey(), "AutoHyphenate")) {
                                    // The flag is set only when the value equals the string true;
                                    // readStyleSheet unboxes its flags as booleans instead, so the
                                    // two readers expect different value types, and a null value
                                    // throws and is wrapped.
                                    paragraphSheet.setAutoHyphenate(keyValuePair2.getValue().equals("true"));
                                }

                                if (StringHelper.equalsOrdinal(keyValuePair2.getKey(), "HyphenatedWordSize")) {
                                    paragraphSheet.setHyphenatedWordSize(ValueConverter.toInt(keyValuePair2.getValue()));
                                }

                                if (StringHelper.equalsOrdinal(keyValuePair2.getKey(), "PreHyphen")) {
                                    paragraphSheet.setPreHyphen(ValueConverter.toInt(keyValuePair2.getValue()));
                                }

                                if (StringHelper.equalsOrdinal(keyValuePair2.getKey(), "PostHyphen")) {
                                    paragraphSheet.setPostHyphen(ValueConverter.toInt(keyValuePair2.getValue()));
                                }

                                if (StringHelper.equalsOrdinal(keyValuePair2.getKey(), "ConsecutiveHyphens")) {
                                    paragraphSheet.setConsecutiveHyphens(ValueConverter.toInt(keyValuePair2.getValue()));
                                }

                                if (StringHelper.equalsOrdinal(keyValuePair2.getKey(), "Zone")) {
                                    paragraphSheet.setZone(ValueConverter.toDouble(keyValuePair2.getValue()));
                                }

                                // The three spacing keys share one list conversion; the array is
                                // then stored through the setter matching the key.
                                if (StringHelper.equalsOrdinal(keyValuePair2.getKey(), "WordSpacing") || StringHelper.equalsOrdinal(keyValuePair2.getKey(), "LetterSpacing") || StringHelper.equalsOrdinal(keyValuePair2.getKey(), "GlyphSpacing")) {
                                    double[] values = TextStyleReader.toDoubleArray(keyValuePair2.copy());
                                    if (StringHelper.equalsOrdinal(keyValuePair2.getKey(), "WordSpacing")) {
                                        paragraphSheet.setWordSpacing(values);
                                    }

                                    if (StringHelper.equalsOrdinal(keyValuePair2.getKey(), "LetterSpacing")) {
                                        paragraphSheet.setLetterSpacing(values);
                                    }

                                    if (StringHelper.equalsOrdinal(keyValuePair2.getKey(), "GlyphSpacing")) {
                                        paragraphSheet.setGlyphSpacing(values);
                                    }
                                }

                                if (StringHelper.equalsOrdinal(keyValuePair2.getKey(), "AutoLeading")) {
                                    // AutoLeading is a number on the paragraph sheet, while
                                    // readStyleSheet reads a key of the same name as a boolean.
                                    paragraphSheet.setAutoLeading(ValueConverter.toDouble(keyValuePair2.getValue()));
                                }

                                if (StringHelper.equalsOrdinal(keyValuePair2.getKey(), "LeadingType")) {
                                    paragraphSheet.setLeadingType(ValueConverter.toInt(keyValuePair2.getValue()));
                                }

                                if (StringHelper.equalsOrdinal(keyValuePair2.getKey(), "Hanging")) {
                                    paragraphSheet.setHanging(keyValuePair2.getValue().equals("true"));
                                }

                                if (StringHelper.equalsOrdinal(keyValuePair2.getKey(), "Burasagari")) {
                                    paragraphSheet.setBurasagari(keyValuePair2.getValue().equals("true"));
                                }

                                if (StringHelper.equalsOrdinal(keyValuePair2.getKey(), "KinsokuOrder")) {
                                    paragraphSheet.setKinsokuOrder(ValueConverter.toInt(keyValuePair2.getValue()));
                                }

                                if (StringHelper.equalsOrdinal(keyValuePair2.getKey(), "EveryLineComposer")) {
                                    paragraphSheet.setEveryLineComposer(keyValuePair2.getValue().equals("true"));
                                }
                            } catch (RuntimeException ex) {
                                // Wraps a failure on any Properties key with that key's name and
                                // the original exception as cause.
                                throw new TextParseException(StringHelper.concatAll(new String[]{"An error has occurred when parsing key= [", keyValuePair2.getKey(), "] for ParagraphSheet"}), ex);
                            }
                        }
                    } finally {
                        if (Casts.isInstance(iterator2, Disposable.class)) {
                            ((Disposable) iterator2).dispose();
                        }
                    }
                }
            }
        } finally {
            if (Casts.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return paragraphSheet;
    }

    // endregion

    // region Style sheet

    private StyleSheet getDefaultStyleSheet() {
        // A fresh sheet is returned if the first StyleSheetSet entry has no StyleSheetData.
        StyleSheet styleSheet = new StyleSheet();
        // Only the first entry of StyleSheetSet is used as the default.
        ItemMap<String, Object> styleSheetSetItem = (ItemMap<String, Object>) DictionaryHelper.getList(properties, "ResourceDict.StyleSheetSet").get_Item(0);
        Iterator iterator = styleSheetSetItem.entryIterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<String, Object> keyValuePair = (KeyValuePair<String, Object>) iterator.next();
                if (StringHelper.equalsOrdinal(keyValuePair.getKey(), "StyleSheetData")) {
                    // false stops readStyleSheet from loading the default again, which would call
                    // back into this method.
                    styleSheet = readStyleSheet((ItemMap<String, Object>) keyValuePair.getValue(), false);
                }
            }
        } finally {
            if (Casts.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return styleSheet;
    }

    private StyleSheet readStyleSheet(ItemMap<String, Object> styleSheetItem, boolean read) {

        StyleSheet styleSheet;

        if (read) {
            // With read true the run's values are laid over the default sheet, which is rebuilt
            // from the resource dictionary on every call.
            styleSheet = getDefaultStyleSheet();
        } else {
            styleSheet = new StyleSheet();
        }

        Iterator iterator = styleSheetItem.entryIterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<String, Object> keyValuePair = (KeyValuePair<String, Object>) iterator.next();
                try {
                    if (StringHelper.equalsOrdinal(keyValuePair.getKey(), "Font")) {
                        styleSheet.setFont(ValueConverter.toInt(keyValuePair.getValue()));
                    }
                    if (StringHelper.equalsOrdinal(keyValuePair.getKey(), "FontSize")) {
                        styleSheet.setFontSize(ValueConverter.toDouble(keyValuePair.getValue()));
                    }
                    if (StringHelper.equalsOrdinal(keyValuePair.getKey(), "AutoLeading")) {
                        styleSheet.setAutoLeading(Casts.unbox(keyValuePair.getValue(), boolean.class).booleanValue());
                    }
                    if (StringHelper.equalsOrdinal(keyValuePair.getKey(), "BaselineShift")) {
                        styleSheet.setBaselineShift(ValueConverter.toDouble(keyValuePair.getValue()));
                    }
                    if (StringHelper.equalsOrdinal(keyValuePair.getKey(), "Leading")) {
                        styleSheet.setLeading(ValueConverter.toDouble(keyValuePair.getValue()));
                    }
                    if (StringHelper.equalsOrdinal(keyValuePair.getKey(), "Tracking")) {
                        styleSheet.setTracking(ValueConverter.toInt(keyValuePair.getValue()));
                    }
                    if (StringHelper.equalsOrdinal(keyValuePair.getKey(), "AutoKerning")) {
                        styleSheet.setAutoKerning(Casts.unbox(keyValuePair.getValue(), boolean.class).booleanValue());
                    }
                    if (StringHelper.equalsOrdinal(keyValuePair.getKey(), "FauxBold")) {
                        styleSheet.setFauxBold(Casts.unbox(keyValuePair.getValue(), boolean.class).booleanValue());
                    }
                    if (StringHelper.equalsOrdinal(keyValuePair.getKey(), "FauxItalic")) {
                        styleSheet.setFauxItalic(Casts.unbox(keyValuePair.getValue(), boolean.class).booleanValue());
                    }
                    if (StringHelper.equalsOrdinal(keyValuePair.getKey(), "Underline")) {
                        styleSheet.setUnderline(Casts.unbox(keyValuePair.getValue(), boolean.class).booleanValue());
                    }
                    if (StringHelper.equalsOrdinal(keyValuePair.getKey(), "Strikethrough")) {
                        styleSheet.setStrikethrough(Casts.unbox(keyValuePair.getValue(), boolean.class).booleanValue());
                    }

                    if (StringHelper.equalsOrdinal(keyValuePair.getKey(), "Kerning")) {
                        styleSheet.setKerning(ValueConverter.toInt(keyValuePair.getValue()));
                    }
                    if (StringHelper.equalsOrdinal(keyValuePair.getKey(), "FontCaps")) {
                        // FontCaps is read twice: here as the raw integer, and further down to
                        // derive the small-caps flag.
                        styleSheet.setFontCaps(ValueConverter.toInt(keyValuePair.getValue()));
                    }

                    if (StringHelper.equalsOrdinal(keyValuePair.getKey(), "FillColor")) {
                        ItemMap<String, Object> colorValues = (ItemMap<String, Object>) keyValuePair.getValue();

                        // An empty FillColor map leaves both the color type and the color as the
                        // starting sheet had them.
                        if (colorValues.size() > 0) {
                            styleSheet.setFillColorType(ValueConverter.toInt(colorValues.get_Item("Type")));

                            ObjectList<Object> values = (ObjectList<Object>) colorValues.get_Item("Values");
                            // The type must be stored first because createValueRun is given
                            // getFillColorType(), so the color is built from the Type just read
                            // and the Values list.
                            styleSheet.setFillColor(createValueRun(styleSheet.getFillColorType(), values));
                        }
                    }
                    if (StringHelper.equalsOrdinal(keyValuePair.getKey(), "HindiNumbers")) {
                        styleSheet.setHindiNumbers(Casts.unbox(keyValuePair.getValue(), Boolean.class).booleanValue());
                    }
                    if (StringHelper.equalsOrdinal(keyValuePair.getKey(), "NoBreak")) {
                        styleSheet.setNoBreak(Casts.unbox(keyValuePair.getValue(), Boolean.class).booleanValue());
                    }
                    if (StringHelper.equalsOrdinal(keyValuePair.getKey(), "FontBaseline")) {
                        // Only 1 and 2 change anything: 1 sets superscript, 2 sets subscript, and
                        // other values leave both flags as they were, including any set by the
                        // default sheet.
                        switch (Casts.unbox(keyValuePair.getValue(), int.class).intValue()) {
                            case 1:
                                styleSheet.setSuperscript(true);
                                break;
                            case 2:
                                styleSheet.setSubscript(true);
                                break;
                        }
                    }
                    if (StringHelper.equalsOrdinal(keyValuePair.getKey(), "FontCaps")) {
                        // Small caps holds only when FontCaps equals 1; e.g. FontCaps 2 stores 2
                        // in fontCaps and false in smallCaps.
                        styleSheet.setSmallCaps(Casts.unbox(keyValuePair.getValue(), int.class).intValue() == 1);
                    }
                } catch (RuntimeException ex) {
                    // Wraps a failure on any style key, such as a non-boolean Underline, with that
                    // key's name.
                    throw new TextParseException(StringHelper.concatAll(new String[]{"An error has occurred when parsing key= [", keyValuePair.getKey(), "] for StyleSheet"}), ex);
                }
            }
        } finally {
            if (Casts.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return styleSheet;
    }

    private static Color2 createValueRun(int colorType, ObjectList<Object> values) {
        // Passes the color type together with the Values list to DictionaryHelper.createColor and
        // returns its result.
        return DictionaryHelper.createColor(colorType, values);
    }

    // endregion

    private static double[] toDoubleArray(KeyValuePair<String, Object> props) {
        // The value must be a list; the array is sized to it up front and filled in iteration
        // order.
        ObjectList<Object> array = (ObjectList<Object>) props.getValue();
        double[] result = new double[array.size()];
        int index = 0;
        Iterator iterator = array.itemIterator();
        try {
            while (iterator.hasNext()) {
                Object item = iterator.next();
                // index counts filled slots, so a list [0.5, 2] gives {0.5, 2.0}.
                result[index++] = ValueConverter.toDouble(item);
            }
        } finally {
            if (Casts.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }
}
