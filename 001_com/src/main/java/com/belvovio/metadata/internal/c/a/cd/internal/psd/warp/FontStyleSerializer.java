/*
 * Reads and rewrites the text-style data held in a StyleDocument, which is a byte body parsed as
 * one dictionary tree of nested dictionaries and lists. The first parsed dictionary creates a
 * StyleStore, and that store supplies every key used afterwards, so load or applyStyle must run
 * before any other member reads the store. applyStyle parses the body and overwrites one run's
 * text, its per-character style entries and its per-paragraph format entries. It then serialises
 * the tree back into the document and links each run to a font in the document's font resource
 * list. The read helpers walk the same tree the other way, building ParagraphFormat and
 * FontSettings objects, and the path helpers search the tree for a value and report where they
 * found it.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.Formatting;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.MutableTextStyle;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.ParagraphFormat;
import com.belvovio.metadata.internal.shaded.ported.imaging.internal.paragraph.PropertyParser;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.Style;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.TabStops;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.TokenReader;
import com.belvovio.metadata.internal.c.a.cd.internal.raster2.Pair;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.FontSettings;
import com.belvovio.metadata.internal.shaded.ported.imaging.internal.textmodel.ParagraphObject;
import com.belvovio.metadata.internal.shaded.ported.imaging.internal.textmodel.RunObject;
import com.belvovio.metadata.internal.embedded.vendor.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.metadata.internal.shaded.ported.imaging.internal.textlayout.FontEntry;
import com.belvovio.metadata.internal.shaded.ported.imaging.internal.textlayout.FontNameRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.typography.DocumentNode;
import com.belvovio.metadata.internal.c.a.cd.internal.typography.ResourceValue;
import com.belvovio.metadata.internal.c.a.cd.internal.typography.RunNode;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.rle.PsdIoHelper;
import com.belvovio.metadata.internal.shaded.ported.imaging.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.shaded.ported.imaging.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.shaded.ported.imaging.system.collections.Generic.List;

import java.util.Iterator;

public class FontStyleSerializer {
    /**
     * Created once from the first parsed dictionary and never replaced, so later documents are
     * read and written with the keys of the first one.
     */
    private StyleStore store;

    /**
     * Returns null until load or applyStyle has run once.
     */
    public final StyleStore getStore() {
        return this.store;
    }

    /**
     * Parses the document's bytes only to set up the store; the document is left unchanged.
     */
    public final void load(StyleDocument styleDocument) {
        initStore(parseDictionary(styleDocument));
    }

    /**
     * Later calls are no-ops once a store exists, even when the dictionary passed in differs.
     */
    private void initStore(Dictionary<String, Object> dictionary) {
        if (this.store == null) {
            this.store = StyleDocument.create(dictionary);
        }
    }

    /**
     * Parses the whole body as one dictionary and returns the root without keeping it; each call
     * parses again, so callers get independent trees.
     */
    public static Dictionary<String, Object> parseDictionary(StyleDocument styleDocument) {
        byte[] bytes = styleDocument.getBytes();
        // Wrap the raw bytes in "<<" ... ">>" so they parse as a single dictionary.
        byte[] wrapped = new byte[(bytes.length + 4)];
        // Two opening and two closing delimiter bytes surround the body. For a 10-byte body the
        // array is 14 long, the body sits at indexes 2 to 11, and the delimiters fill 0, 1, 12 and
        // 13.
        wrapped[0] = 60;
        wrapped[1] = 60;
        wrapped[(wrapped.length - 2)] = 62;
        wrapped[(wrapped.length - 1)] = 62;
        System.arraycopy(bytes, 0, wrapped, 2, bytes.length);
        // The cast assumes the parser yields a Dictionary for a delimited body.
        return (Dictionary) new PropertyParser(new TokenReader(wrapped)).parse();
    }

    /**
     * Order matters here: initStore must come before buildStyleBytes, which reads its keys from
     * the store, and the bytes are written back before syncFontList updates the document's font
     * references. index selects the run in both the parsed tree and the document's page list.
     * styles and formats give the new per-character and per-paragraph entries, each paired with
     * the integer written next to it.
     */
    public final void applyStyle(StyleDocument styleDocument, int index, String text, Pair<Style, Integer>[] styles, Pair<Formatting, Integer>[] formats) {
        Dictionary dictionary = parseDictionary(styleDocument);
        initStore(dictionary);
        styleDocument.setBytes(buildStyleBytes(dictionary, index, text, styles, formats));
        syncFontList(styleDocument, index, styles);
    }

    /**
     * Each style at position i sets the font reference of the run entry at the same position i. So
     * the run entries of the chosen page are assumed to line up one-to-one with the styles array.
     */
    private static void syncFontList(StyleDocument styleDocument, int index, Pair<Style, Integer>[] styles) {
        DocumentNode document = styleDocument.getDocument();
        ParagraphObject paragraphObject = (ParagraphObject) document.getPages().getPages().get_Item(index);
        List items = document.getDocumentResources().getEntries().getItems();
        for (int i = 0; i < styles.length; i++) {
            Style style = (Style) styles[i].getFirst();
            int fontIndex = -1;
            // A linear search by font name over the resource entries. When two entries share a
            // name, the first one wins.
            for (int j = 0; j < items.size(); j++) {
                if (StringHelper.equals(style.getName(), ((FontEntry) ((ResourceValue) items.get_Item(j)).getValue()).getNameRecord().getName())) {
                    fontIndex = j;
                    break;
                }
            }
            // Register the font when the document does not list it yet.
            if (fontIndex == -1) {
                // The new entry takes the document's next id and goes at the end of the list. For
                // entries [A, B] and a style named C, C is added at index 2 and the run is pointed
                // at 2.
                items.addItem(createFontEntry(style.getName(), document.getNextId()));
                fontIndex = items.size() - 1;
            }
            ((RunObject) ((RunNode) paragraphObject.getRuns().getFormats().getEntries().get_Item(i)).getRunData()).getStyleRef().getIndexRef().setValue(Integer.valueOf(fontIndex));
        }
        // Writes the changed document back so the StyleDocument holds the updated resource list
        // and references.
        styleDocument.setDocument(document);
    }

    /**
     * One id is shared by the resource wrapper, the font entry and its name record, so all three
     * agree on the same font.
     */
    private static ResourceValue<FontEntry> createFontEntry(String name, int id) {
        ResourceValue<FontEntry> resourceValue = new ResourceValue<>(TypeConverter.getTypeInfo(FontEntry.class));
        resourceValue.setId(id);
        FontEntry fontEntry = new FontEntry();
        resourceValue.setValue(fontEntry);
        fontEntry.setId(id);
        fontEntry.setTabStops(new TabStops("CoolTypeFont"));
        FontNameRecord nameRecord = new FontNameRecord();
        fontEntry.setNameRecord(nameRecord);
        nameRecord.setId(id);
        nameRecord.setType(1);
        nameRecord.setName(name);
        return resourceValue;
    }

    /**
     * Works on the dictionary tree in place: the run at index gets new text, text styles and
     * format entries. The whole root is then serialised, not just that run.
     */
    private byte[] buildStyleBytes(Object root, int index, String text, Pair<Style, Integer>[] styles, Pair<Formatting, Integer>[] formats) {
        // The text is encoded as UTF-16 with a byte-order mark, then escaped by ObjectSerializer
        // so it can sit inside the serialised body.
        byte[] textBytes = ObjectSerializer.escapeBytes(PsdIoHelper.toUtf16WithBom(text));
        Object entry = PropertyParser.getList(root, this.store.runsKey()).get_Item(index);
        PropertyParser.setValue(entry, this.store.dataKey(), textBytes);
        writeTextStyles(styles, entry);
        writeBorderStyles(formats, entry);
        byte[] bytes = ObjectSerializer.toBytes(root);
        // Strip the outer "<<" and ">>" delimiters.
        byte[] trimmed = new byte[(bytes.length - 4)];
        // The inverse of the wrapping in parseDictionary. A 20-byte serialised root gives 16 bytes
        // copied from index 2, which drops the first two and the last two bytes.
        System.arraycopy(bytes, 2, trimmed, 0, trimmed.length);
        return trimmed;
    }

    /**
     * Resizes the run's format list to match formats, then fills each entry. After the two resize
     * steps, list.size() equals formats.length, so formats[i] stays in range.
     */
    private void writeBorderStyles(Pair<Formatting, Integer>[] formats, Object entry) {
        Dictionary dictionary;
        List list = PropertyParser.getList(entry, this.store.formatsKey());
        if (list.size() > formats.length) {
            // Trims the surplus by passing the start index formats.length and the surplus count.
            // For 5 entries and 3 formats, 2 are removed and 3 remain.
            list.removeRange(formats.length, list.size() - formats.length);
        }
        if (list.size() < formats.length) {
            for (int size = list.size(); size < formats.length; size++) {
                // Each added entry is parsed afresh from the store's template, so the new entries
                // do not share objects. For 1 entry and 3 formats, 2 new entries are added.
                list.addItem(new PropertyParser(new TokenReader(this.store.emptyEntry())).parse());
            }
        }
        for (int i = 0; i < list.size(); i++) {
            Dictionary<String, Object> formatEntry = (Dictionary) list.get_Item(i);
            // An entry whose count value is not a dictionary only gets its count set to 1; the
            // value and the settings are written only for entries where it is a dictionary.
            if (((Dictionary) TypeConverter.cast(PropertyParser.getValue(formatEntry, this.store.countKey()), Dictionary.class)) == null) {
                PropertyParser.setValue(formatEntry, this.store.countKey(), Integer.valueOf(1));
            } else {
                PropertyParser.setValue(formatEntry, this.store.valueKey(), formats[i].getSecond());
                // The settings dictionary is changed in place, so these writes land inside the
                // tree that buildStyleBytes later serialises.
                Dictionary settings = PropertyParser.getDictionary(formatEntry, this.store.fontSettingsKey());
                PropertyParser.setValue(settings, this.store.fontKey(0), Integer.valueOf(formats[i].getFirst().getKind()));
                PropertyParser.setValue(settings, this.store.fontKey(1), Double.valueOf(formats[i].getFirst().getSize()));
                PropertyParser.setValue(settings, this.store.fontKey(2), Double.valueOf(formats[i].getFirst().getBaseline()));
                PropertyParser.setValue(settings, this.store.fontKey(3), Double.valueOf(formats[i].getFirst().getTrack()));
                PropertyParser.setValue(settings, this.store.fontKey(4), Double.valueOf(formats[i].getFirst().getMinSpacing()));
                PropertyParser.setValue(settings, this.store.fontKey(5), Double.valueOf(formats[i].getFirst().getMaxSpacing()));
                PropertyParser.setValue(settings, this.store.fontKey(9), Boolean.valueOf(formats[i].getFirst().isAllowAutoKern()));
                PropertyParser.setValue(settings, this.store.fontKey(10), Integer.valueOf(formats[i].getFirst().getWidth()));
                PropertyParser.setValue(settings, this.store.fontKey(11), Integer.valueOf(formats[i].getFirst().getHeight()));
                PropertyParser.setValue(settings, this.store.fontKey(12), Integer.valueOf(formats[i].getFirst().getDepth()));
                PropertyParser.setValue(settings, this.store.fontKey(13), Integer.valueOf(formats[i].getFirst().getCount()));
                PropertyParser.setValue(settings, this.store.fontKey(14), Double.valueOf(formats[i].getFirst().getScale()));
                dictionary = settings;
                // Offsets and spacings are stored as boxed double lists, in the shape
                // applyBorderProperties reads back from the same keys 17 and 19.
                PropertyParser.setValue(dictionary, this.store.fontKey(17), toDoubleList(formats[i].getFirst().getOffsets()));
                PropertyParser.setValue(dictionary, this.store.fontKey(19), toDoubleList(formats[i].getFirst().getSpacings()));
                PropertyParser.setValue(dictionary, this.store.fontKey(21), Boolean.valueOf(formats[i].getFirst().isFlagA()));
                PropertyParser.setValue(dictionary, this.store.fontKey(29), Boolean.valueOf(formats[i].getFirst().isFlagB()));
            }
        }
    }

    /**
     * Boxes each element in order; an empty array gives an empty list.
     */
    private static Object toDoubleList(double[] values) {
        List list = new List();
        for (double value : values) {
            list.addItem(Double.valueOf(value));
        }
        return list;
    }

    /**
     * Same resize-then-fill pattern as writeBorderStyles, applied to the run's text-style list and
     * using a separate template for new entries.
     */
    private void writeTextStyles(Pair<Style, Integer>[] styles, Object entry) {
        List list = PropertyParser.getList(entry, this.store.textStylesKey());
        if (list.size() > styles.length) {
            list.removeRange(styles.length, list.size() - styles.length);
        }
        if (list.size() < styles.length) {
            for (int size = list.size(); size < styles.length; size++) {
                list.addItem(new PropertyParser(new TokenReader(this.store.emptyTextStyleEntry())).parse());
            }
        }
        for (int i = 0; i < list.size(); i++) {
            Object item = list.get_Item(i);
            // The integer paired with each style is stored next to its property dictionary, not
            // inside it.
            PropertyParser.setValue(item, this.store.textStyleValueKey(), styles[i].getSecond());
            Dictionary properties = PropertyParser.getDictionary(item, this.store.propsKey());
            Style style = (Style) styles[i].getFirst();
            // The line width is passed through MathUtils.round with 9 before it is stored.
            PropertyParser.setValue(properties, this.store.styleKey(1), Double.valueOf(MathUtils.round(style.getLineWidth(), 9)));
            PropertyParser.setValue(properties, this.store.styleKey(8), Integer.valueOf(style.getLineCap()));
            PropertyParser.setValue(properties, this.store.styleKey(4), Boolean.valueOf(style.isFilled()));
            PropertyParser.setValue(properties, this.store.styleKey(5), Double.valueOf(style.getSpacing()));
            PropertyParser.setValue(properties, this.store.styleKey(53), toDoubleList(style.getDashes()));
            PropertyParser.setValue(properties, this.store.styleKey(54), toDoubleList(style.getGaps()));
            PropertyParser.setValue(properties, this.store.styleKey(70), Integer.valueOf(style.getJoin()));
            PropertyParser.setValue(properties, this.store.styleKey(88), Boolean.valueOf(style.isDashed()));
            PropertyParser.setValue(properties, this.store.styleKey(2), Boolean.valueOf(style.isLeftVisible()));
            PropertyParser.setValue(properties, this.store.styleKey(3), Boolean.valueOf(style.isRightVisible()));
            PropertyParser.setValue(properties, this.store.styleKey(13), Integer.valueOf(style.getLeftStyle()));
            PropertyParser.setValue(properties, this.store.styleKey(9), Double.valueOf(style.getOpacity()));
            PropertyParser.setValue(properties, this.store.styleKey(12), Integer.valueOf(style.getRightStyle()));
            PropertyParser.setValue(properties, this.store.styleKey(11), Integer.valueOf(style.getMiter()));
            PropertyParser.setValue(properties, this.store.styleKey(18), Boolean.valueOf(style.isTopVisible()));
            PropertyParser.setValue(properties, this.store.styleKey(19), Boolean.valueOf(style.isBottomVisible()));
            PropertyParser.setValue(properties, this.store.styleKey(20), Boolean.valueOf(style.isStartVisible()));
            PropertyParser.setValue(properties, this.store.styleKey(38), Integer.valueOf(style.getColorIndex()));
            PropertyParser.setValue(properties, this.store.styleKey(7), Double.valueOf(style.getScaleX()));
            PropertyParser.setValue(properties, this.store.styleKey(6), Double.valueOf(style.getRadius()));
            // The booleans are stored as integers, 2 or 0 for key 16 and 1 or 0 for key 15.
            // applyFontProperties turns them back into booleans by testing for 2 and 1, so rounded
            // true writes 2 and reads back as true.
            PropertyParser.setValue(properties, this.store.styleKey(16), Integer.valueOf(style.isRounded() ? 2 : 0));
            PropertyParser.setValue(properties, this.store.styleKey(15), Integer.valueOf(style.isCurved() ? 1 : 0));
            PropertyParser.setValue(properties, this.store.styleKey(23), Boolean.valueOf(style.isVisible()));
        }
    }

    /**
     * Fills a freshly parsed colour template, so each call returns its own dictionary. The list
     * holds alpha, red, green and blue at positions 0 to 3.
     */
    private Object colorToDictionary(Color color) {
        Dictionary dictionary = (Dictionary) new PropertyParser(new TokenReader(this.store.colorBytes())).parse();
        List list = (List) ((Dictionary) dictionary.get_Item(this.store.colorMapKey())).get_Item(this.store.colorListKey());
        // Masking with 255 maps a channel to 0 to 255 even if it comes back negative: a channel of
        // -1 becomes 255, then 1.0. Alpha is stored unrounded.
        list.set_Item(0, Double.valueOf(((double) (((long) color.getA()) & 255)) / 255.0d));
        // Red, green and blue are rounded to 2 with MathUtils.round; a channel of 128 gives
        // 128/255 ≈ 0.50196, stored as 0.5.
        list.set_Item(1, Double.valueOf(MathUtils.round(((double) (((long) color.getR()) & 255)) / 255.0d, 2)));
        list.set_Item(2, Double.valueOf(MathUtils.round(((double) (((long) color.getG()) & 255)) / 255.0d, 2)));
        list.set_Item(3, Double.valueOf(MathUtils.round(((double) (((long) color.getB()) & 255)) / 255.0d, 2)));
        return dictionary;
    }

    /**
     * Adapts java.util lists to the ported List and starts the search at the root with an empty
     * prefix. Matches are added to the List made from paths, so whether the caller's java.util
     * list sees them depends on List.fromJava.
     */
    protected static String findMatchingPath(Dictionary<String, Object> dictionary, Object target, java.util.List<String> paths) {
        return findPath(dictionary, target, List.fromJava(paths), "");
    }

    /**
     * A depth-first search that compares each value's toString with target.toString. Each hit adds
     * its full dotted path, ending in "; ", to paths. The returned string holds the path relative
     * to this dictionary. For {a: {b: 5}} and target 5, the inner call adds "a.b; " to paths and
     * returns "b; ", and the outer call returns "a.b; ".
     */
    private static String findPath(Dictionary<String, Object> dictionary, Object target, List<String> paths, String prefix) {
        String result = StringHelper.EMPTY;
        Iterator it = dictionary.iterator();
        try {
            while (it.hasNext()) {
                KeyValuePair keyValuePair = (KeyValuePair) it.next();
                Object value = keyValuePair.getValue();
                // Nested containers are searched before the value itself is compared. The child
                // prefix carries the full path for the paths list, while the returned string only
                // grows by this level's key.
                if (TypeConverter.isInstanceOf(value, Dictionary.class)) {
                    String keyPart = StringHelper.concatAll(new String[]{(String) keyValuePair.getKey(), "."});
                    String childPath = findPath((Dictionary) value, target, paths, StringHelper.concatAll(new String[]{prefix, keyPart}));
                    if (!StringHelper.isNullOrEmpty(childPath)) {
                        result = StringHelper.concat(result, StringHelper.concatAll(new String[]{keyPart, childPath}));
                    }
                }
                if (TypeConverter.isInstanceOf(value, List.class)) {
                    String keyPart = StringHelper.concatAll(new String[]{(String) keyValuePair.getKey(), "."});
                    String childPath = findListPath((List) value, target, paths, StringHelper.concatAll(new String[]{prefix, keyPart}));
                    if (!StringHelper.isNullOrEmpty(childPath)) {
                        result = StringHelper.concat(result, StringHelper.concatAll(new String[]{keyPart, childPath}));
                    }
                }
                // The first direct match ends the scan of this dictionary, so later siblings are
                // not visited, though matches found deeper earlier are kept in result.
                if (StringHelper.equals(keyValuePair.getValue().toString(), target.toString())) {
                    String match = StringHelper.concatAll(new String[]{(String) keyValuePair.getKey(), "; "});
                    paths.addItem(StringHelper.concatAll(new String[]{prefix, match}));
                    return StringHelper.concatAll(new String[]{result, match});
                }
            }
            return result;
        } finally {
            // The iterator is disposed whether the loop returns, finishes or throws.
            if (TypeConverter.isIteratorOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    /**
     * The list counterpart of findMatchingPath, starting with an empty prefix.
     */
    protected static String findListMatchingPath(java.util.List<Object> list, Object target, java.util.List<String> paths) {
        return findListPath(List.fromJava(list), target, List.fromJava(paths), "");
    }

    /**
     * Mirrors findPath for lists, using position labels instead of keys: "item=n." for nested
     * containers and "Item=n; " for direct matches.
     */
    private static String findListPath(List<Object> items, Object target, List<String> paths, String prefix) {
        String result = StringHelper.EMPTY;
        Iterator it = items.iterator();
        try {
            while (it.hasNext()) {
                Object next = it.next();
                if (TypeConverter.isInstanceOf(next, Dictionary.class)) {
                    // The label uses indexOf, the first index of an item equal to next. With equal
                    // items in one list, every copy is labelled with that first index.
                    String itemPart = StringHelper.concatAll(new String[]{"item=", IntFormatter.format(items.indexOf(next)), "."});
                    String childPath = findPath((Dictionary) next, target, paths, StringHelper.concatAll(new String[]{prefix, itemPart}));
                    if (!StringHelper.isNullOrEmpty(childPath)) {
                        result = StringHelper.concat(result, StringHelper.concatAll(new String[]{itemPart, childPath}));
                    }
                }
                if (TypeConverter.isInstanceOf(next, List.class)) {
                    String itemPart = StringHelper.concatAll(new String[]{"item=", IntFormatter.format(items.indexOf(next)), "."});
                    String childPath = findListPath((List) next, target, paths, StringHelper.concatAll(new String[]{prefix, itemPart}));
                    if (!StringHelper.isNullOrEmpty(childPath)) {
                        result = StringHelper.concat(result, StringHelper.concatAll(new String[]{itemPart, childPath}));
                    }
                }
                if (StringHelper.equals(next.toString(), target.toString())) {
                    String match = StringHelper.concatAll(new String[]{"Item=", IntFormatter.format(items.indexOf(next)), "; "});
                    paths.addItem(StringHelper.concatAll(new String[]{prefix, match}));
                    // As in findPath, a direct match returns at once and skips the remaining
                    // items.
                    return StringHelper.concatAll(new String[]{result, match});
                }
            }
            return result;
        } finally {
            if (TypeConverter.isIteratorOf(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    /**
     * Keeps only the full paths gathered in the list, joined in the order found, and ignores the
     * relative string findPath returns.
     */
    private static String buildPathString(Dictionary<String, Object> dictionary, String str) {
        List list = new List();
        findPath(dictionary, str, list, "");
        StringBuilder sb = new StringBuilder();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            sb.append((String) it.next());
        }
        return sb.toString();
    }

    /**
     * Lets the readers below tolerate a value of the wrong type by using TypeConverter's default
     * for the class in its place.
     */
    private static <T> T castOrDefault(Class<T> cls, Object obj) {
        if (TypeConverter.isInstanceOf(obj, cls)) {
            return (T) obj;
        }
        return (T) TypeConverter.defaultOrNew(cls);
    }

    /**
     * Builds one ParagraphFormat array per run, one element per format entry. Each element starts
     * as a copy of formatting and only keys found in the entry override it.
     */
    private ParagraphFormat[][] readBorderGroups(Dictionary<String, Object> dictionary, Formatting formatting) {
        List runs = PropertyParser.getList(dictionary, this.store.runsKey());
        List groups = new List();
        for (int i = 0; i < runs.size(); i++) {
            Object run = runs.get_Item(i);
            List group = new List();
            List entries = PropertyParser.getList(run, this.store.formatsKey());
            for (int j = 0; j < entries.size(); j++) {
                ParagraphFormat paragraphFormat = new ParagraphFormat();
                paragraphFormat.copyFrom(formatting);
                Dictionary entry = (Dictionary) entries.get_Item(j);
                // Entries without a dictionary under the style reference key keep the copied base
                // values unchanged.
                if (((Dictionary) TypeConverter.cast(PropertyParser.getValue(entry, this.store.styleRefKey()), Dictionary.class)) != null) {
                    Dictionary attributes = PropertyParser.getDictionary(entry, this.store.attrsKey());
                    Dictionary source = null;
                    // The primary font dictionary takes priority; the fallback is read only when
                    // the primary key is absent.
                    if (attributes.containsKey(this.store.primaryFontKey())) {
                        source = (Dictionary) TypeConverter.cast(PropertyParser.getValue(attributes, this.store.primaryFontKey()), Dictionary.class);
                    } else if (attributes.containsKey(this.store.fallbackFontKey())) {
                        source = (Dictionary) TypeConverter.cast(PropertyParser.getValue(attributes, this.store.fallbackFontKey()), Dictionary.class);
                    }
                    if (source != null) {
                        applyBorderProperties(paragraphFormat, source);
                    }
                }
                group.addItem(paragraphFormat);
            }
            groups.addItem(group.toArray(new ParagraphFormat[0]));
        }
        // The result is jagged: rows can differ in length, and a run with no entries gives an
        // empty row.
        return (ParagraphFormat[][]) groups.toArray(new ParagraphFormat[0][]);
    }

    private Style readFontStyle(Dictionary<String, Object> dictionary) {
        return readLineStyle(PropertyParser.getDictionary(dictionary, this.store.fontStyleKey()));
    }

    private ParagraphFormat readBorderSet(Dictionary<String, Object> dictionary) {
        return readBorder(PropertyParser.getDictionary(dictionary, this.store.paragraphKey()));
    }

    /**
     * A missing or non-dictionary value gives a default ParagraphFormat and no properties are
     * read.
     */
    private ParagraphFormat readBorder(Dictionary<String, Object> dictionary) {
        ParagraphFormat paragraphFormat = new ParagraphFormat();
        if (((Dictionary) TypeConverter.cast(dictionary, Dictionary.class)) == null) {
            return paragraphFormat;
        }
        applyBorderProperties(paragraphFormat, dictionary);
        return paragraphFormat;
    }

    /**
     * Sets only the properties whose keys are present, so values already on formatting stay put,
     * such as those copied in readBorderGroups. Scalar values of the wrong type go through
     * castOrDefault instead of failing.
     */
    private void applyBorderProperties(Formatting formatting, Dictionary<String, Object> dictionary) {
        String fontKey = this.store.fontKey(0);
        if (dictionary.containsKey(fontKey)) {
            formatting.setKind(((Integer) castOrDefault(Integer.class, dictionary.get_Item(fontKey))).intValue());
        }
        String fontKey2 = this.store.fontKey(1);
        if (dictionary.containsKey(fontKey2)) {
            formatting.setSize(((Double) castOrDefault(Double.class, dictionary.get_Item(fontKey2))).doubleValue());
        }
        String fontKey3 = this.store.fontKey(2);
        if (dictionary.containsKey(fontKey3)) {
            formatting.setBaseline(((Double) castOrDefault(Double.class, dictionary.get_Item(fontKey3))).doubleValue());
        }
        String fontKey4 = this.store.fontKey(3);
        if (dictionary.containsKey(fontKey4)) {
            formatting.setTrack(((Double) castOrDefault(Double.class, dictionary.get_Item(fontKey4))).doubleValue());
        }
        String fontKey5 = this.store.fontKey(4);
        if (dictionary.containsKey(fontKey5)) {
            formatting.setMinSpacing(((Double) castOrDefault(Double.class, dictionary.get_Item(fontKey5))).doubleValue());
        }
        String fontKey6 = this.store.fontKey(5);
        if (dictionary.containsKey(fontKey6)) {
            formatting.setMaxSpacing(((Double) castOrDefault(Double.class, dictionary.get_Item(fontKey6))).doubleValue());
        }
        String fontKey7 = this.store.fontKey(9);
        if (dictionary.containsKey(fontKey7)) {
            formatting.setAllowAutoKern(((Boolean) castOrDefault(Boolean.class, dictionary.get_Item(fontKey7))).booleanValue());
        }
        String fontKey8 = this.store.fontKey(10);
        if (dictionary.containsKey(fontKey8)) {
            formatting.setWidth(((Integer) castOrDefault(Integer.class, dictionary.get_Item(fontKey8))).intValue());
        }
        String fontKey9 = this.store.fontKey(11);
        if (dictionary.containsKey(fontKey9)) {
            formatting.setHeight(((Integer) castOrDefault(Integer.class, dictionary.get_Item(fontKey9))).intValue());
        }
        String fontKey10 = this.store.fontKey(12);
        if (dictionary.containsKey(fontKey10)) {
            formatting.setDepth(((Integer) castOrDefault(Integer.class, dictionary.get_Item(fontKey10))).intValue());
        }
        String fontKey11 = this.store.fontKey(13);
        if (dictionary.containsKey(fontKey11)) {
            formatting.setCount(((Integer) castOrDefault(Integer.class, dictionary.get_Item(fontKey11))).intValue());
        }
        String fontKey12 = this.store.fontKey(14);
        if (dictionary.containsKey(fontKey12)) {
            formatting.setScale(((Double) castOrDefault(Double.class, dictionary.get_Item(fontKey12))).doubleValue());
        }
        String fontKey13 = this.store.fontKey(17);
        if (dictionary.containsKey(fontKey13)) {
            // The list keys 17, 18 and 19 are read as exactly three doubles from the first three
            // elements. A value that is not a list is skipped.
            List list = (List) TypeConverter.cast(dictionary.get_Item(fontKey13), List.class);
            if (list != null) {
                formatting.setOffsets(new double[]{((Double) TypeConverter.requireValue(list.get_Item(0), Double.TYPE)).doubleValue(), ((Double) TypeConverter.requireValue(list.get_Item(1), Double.TYPE)).doubleValue(), ((Double) TypeConverter.requireValue(list.get_Item(2), Double.TYPE)).doubleValue()});
            }
        }
        String fontKey14 = this.store.fontKey(18);
        if (dictionary.containsKey(fontKey14)) {
            List list2 = (List) TypeConverter.cast(dictionary.get_Item(fontKey14), List.class);
            if (list2 != null) {
                formatting.setWidths(new double[]{((Double) TypeConverter.requireValue(list2.get_Item(0), Double.TYPE)).doubleValue(), ((Double) TypeConverter.requireValue(list2.get_Item(1), Double.TYPE)).doubleValue(), ((Double) TypeConverter.requireValue(list2.get_Item(2), Double.TYPE)).doubleValue()});
            }
        }
        String fontKey15 = this.store.fontKey(19);
        if (dictionary.containsKey(fontKey15)) {
            List list3 = (List) TypeConverter.cast(dictionary.get_Item(fontKey15), List.class);
            if (list3 != null) {
                formatting.setSpacings(new double[]{((Double) TypeConverter.requireValue(list3.get_Item(0), Double.TYPE)).doubleValue(), ((Double) TypeConverter.requireValue(list3.get_Item(1), Double.TYPE)).doubleValue(), ((Double) TypeConverter.requireValue(list3.get_Item(2), Double.TYPE)).doubleValue()});
            }
        }
        String fontKey16 = this.store.fontKey(21);
        if (dictionary.containsKey(fontKey16)) {
            formatting.setFlagA(((Boolean) castOrDefault(Boolean.class, dictionary.get_Item(fontKey16))).booleanValue());
        }
        String fontKey17 = this.store.fontKey(29);
        if (dictionary.containsKey(fontKey17)) {
            formatting.setFlagB(((Boolean) castOrDefault(Boolean.class, dictionary.get_Item(fontKey17))).booleanValue());
        }
    }

    /**
     * Builds one FontSettings array per run, like readBorderGroups. Each element gets style as its
     * base before the entry's property dictionary is applied over it.
     */
    private FontSettings[][] readLineStyles(Dictionary<String, Object> dictionary, Style style) {
        List runs = PropertyParser.getList(dictionary, this.store.runsKey());
        List groups = new List();
        for (int i = 0; i < runs.size(); i++) {
            List group = new List();
            List entries = PropertyParser.getList(runs.get_Item(i), this.store.textStylesKey());
            for (int j = 0; j < entries.size(); j++) {
                Dictionary properties = PropertyParser.getDictionary(entries.get_Item(j), this.store.propsKey());
                FontSettings fontSettings = new FontSettings();
                fontSettings.setStyle(style);
                applyFontProperties(fontSettings, properties);
                group.addItem(fontSettings);
            }
            groups.addItem(group.toArray(new FontSettings[0]));
        }
        return (FontSettings[][]) groups.toArray(new FontSettings[0][]);
    }

    private FontSettings readLineStyle(Dictionary<String, Object> dictionary) {
        FontSettings fontSettings = new FontSettings();
        applyFontProperties(fontSettings, dictionary);
        return fontSettings;
    }

    private void applyFontProperties(MutableTextStyle mutableTextStyle, Dictionary<String, Object> dictionary) {
        String styleKey = this.store.styleKey(1);
        if (dictionary.containsKey(styleKey)) {
            mutableTextStyle.setFontSize(((Double) TypeConverter.requireValue(dictionary.get_Item(styleKey), Double.TYPE)).doubleValue());
        }
        String styleKey2 = this.store.styleKey(8);
        if (dictionary.containsKey(styleKey2)) {
            mutableTextStyle.setCharFlags(((Integer) TypeConverter.requireValue(dictionary.get_Item(styleKey2), Integer.TYPE)).intValue());
        }
        String styleKey3 = this.store.styleKey(4);
        if (dictionary.containsKey(styleKey3)) {
            mutableTextStyle.setBold(((Boolean) TypeConverter.requireValue(dictionary.get_Item(styleKey3), Boolean.TYPE)).booleanValue());
        }
        String styleKey4 = this.store.styleKey(5);
        if (dictionary.containsKey(styleKey4)) {
            mutableTextStyle.setLineHeight(((Double) TypeConverter.requireValue(dictionary.get_Item(styleKey4), Double.TYPE)).doubleValue());
        }
        String styleKey5 = this.store.styleKey(53);
        if (dictionary.containsKey(styleKey5)) {
            // Foreground and background are read through PropertyParser.getEnumValue using the
            // colour map key, not as plain numbers.
            mutableTextStyle.setForeground(PropertyParser.getEnumValue(dictionary.get_Item(styleKey5), this.store.colorMapKey()));
        }
        String styleKey6 = this.store.styleKey(54);
        if (dictionary.containsKey(styleKey6)) {
            mutableTextStyle.setBackground(PropertyParser.getEnumValue(dictionary.get_Item(styleKey6), this.store.colorMapKey()));
        }
        String styleKey7 = this.store.styleKey(70);
        if (dictionary.containsKey(styleKey7)) {
            mutableTextStyle.setTextMode(((Integer) TypeConverter.requireValue(dictionary.get_Item(styleKey7), Integer.TYPE)).intValue());
        }
        String styleKey8 = this.store.styleKey(88);
        if (dictionary.containsKey(styleKey8)) {
            mutableTextStyle.setAllCaps(((Boolean) TypeConverter.requireValue(dictionary.get_Item(styleKey8), Boolean.TYPE)).booleanValue());
        }
        String styleKey9 = this.store.styleKey(2);
        if (dictionary.containsKey(styleKey9)) {
            mutableTextStyle.setUnderlineFlag(((Boolean) TypeConverter.requireValue(dictionary.get_Item(styleKey9), Boolean.TYPE)).booleanValue());
        }
        String styleKey10 = this.store.styleKey(3);
        if (dictionary.containsKey(styleKey10)) {
            mutableTextStyle.setStrikeFlag(((Boolean) TypeConverter.requireValue(dictionary.get_Item(styleKey10), Boolean.TYPE)).booleanValue());
        }
        String styleKey11 = this.store.styleKey(13);
        if (dictionary.containsKey(styleKey11)) {
            // A direct cast: the stored value must already be an Integer here.
            mutableTextStyle.setLanguage(((Integer) dictionary.get_Item(styleKey11)).intValue());
        }
        String styleKey12 = this.store.styleKey(9);
        if (dictionary.containsKey(styleKey12)) {
            mutableTextStyle.setTracking(ObjectSerializer.toDouble(dictionary.get_Item(styleKey12)));
        }
        String styleKey13 = this.store.styleKey(12);
        if (dictionary.containsKey(styleKey13)) {
            mutableTextStyle.setScaling(((Integer) dictionary.get_Item(styleKey13)).intValue());
        }
        String styleKey14 = this.store.styleKey(11);
        if (dictionary.containsKey(styleKey14)) {
            mutableTextStyle.setOffset(((Integer) dictionary.get_Item(styleKey14)).intValue());
        }
        String styleKey15 = this.store.styleKey(0);
        if (dictionary.containsKey(styleKey15)) {
            mutableTextStyle.setFontWeight(((Integer) TypeConverter.requireValue(dictionary.get_Item(styleKey15), Integer.TYPE)).intValue());
        }
        String styleKey16 = this.store.styleKey(18);
        if (dictionary.containsKey(styleKey16)) {
            mutableTextStyle.setWordWrap(((Boolean) TypeConverter.requireValue(dictionary.get_Item(styleKey16), Boolean.TYPE)).booleanValue());
        }
        String styleKey17 = this.store.styleKey(20);
        if (dictionary.containsKey(styleKey17)) {
            mutableTextStyle.setHidden(((Boolean) TypeConverter.requireValue(dictionary.get_Item(styleKey17), Boolean.TYPE)).booleanValue());
        }
        String styleKey18 = this.store.styleKey(38);
        if (dictionary.containsKey(styleKey18)) {
            mutableTextStyle.setScaleX(((Integer) TypeConverter.requireValue(dictionary.get_Item(styleKey18), Integer.TYPE)).intValue());
        }
        String styleKey19 = this.store.styleKey(7);
        if (dictionary.containsKey(styleKey19)) {
            mutableTextStyle.setRotationAngle(((Double) TypeConverter.requireValue(dictionary.get_Item(styleKey19), Double.TYPE)).doubleValue());
        }
        String styleKey20 = this.store.styleKey(6);
        if (dictionary.containsKey(styleKey20)) {
            mutableTextStyle.setScaleY(((Double) TypeConverter.requireValue(dictionary.get_Item(styleKey20), Double.TYPE)).doubleValue());
        }
        String styleKey21 = this.store.styleKey(16);
        if (dictionary.containsKey(styleKey21)) {
            // Decodes the integer written in writeTextStyles: only 2 counts as true, so a stored 0
            // or 1 gives false.
            mutableTextStyle.setShadow(((Integer) TypeConverter.requireValue(dictionary.get_Item(styleKey21), Integer.TYPE)).intValue() == 2);
        }
        String styleKey22 = this.store.styleKey(15);
        if (dictionary.containsKey(styleKey22)) {
            // Only the value 1 counts as true for this flag.
            mutableTextStyle.setOutlined(((Integer) TypeConverter.requireValue(dictionary.get_Item(styleKey22), Integer.TYPE)).intValue() == 1);
        }
        String styleKey23 = this.store.styleKey(19);
        if (dictionary.containsKey(styleKey23)) {
            mutableTextStyle.setSmallCaps(((Boolean) TypeConverter.requireValue(dictionary.get_Item(styleKey23), Boolean.TYPE)).booleanValue());
        }
        String styleKey24 = this.store.styleKey(23);
        if (dictionary.containsKey(styleKey24)) {
            mutableTextStyle.setAutoKern(((Boolean) TypeConverter.requireValue(dictionary.get_Item(styleKey24), Boolean.TYPE)).booleanValue());
        }
    }
}
