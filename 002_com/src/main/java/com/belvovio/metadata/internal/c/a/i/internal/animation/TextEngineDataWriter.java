/*
 * Rewrites the text-engine descriptor held in a Txt2Resource for one style entry, then links each
 * text run to a font. applyPattern decodes the resource bytes into a dictionary tree and builds
 * the key set from it on first use. encodeTextData then edits that tree in place:
 * writeRunProperties handles the run styles, applyRunFlags handles the paragraph flags, and
 * createColorDescriptor builds the colours. The tree is then serialized back into the resource.
 * assignFontIndices runs last on the resource's parsed engine content: it looks up or appends a
 * font for each run, stores the index in the matching run item, and writes the content back.
 */
package com.belvovio.metadata.internal.c.a.i.internal.animation;

import com.belvovio.metadata.internal.streams2.Color2;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.lib.imaging.internal.descriptors.DescriptorReader;
import com.belvovio.metadata.internal.c.a.i.internal.textstyle.DictionaryHelper;
import com.belvovio.metadata.internal.core.lib.imaging.internal.descriptors.NameValue;
import com.belvovio.metadata.internal.core.lib.imaging.internal.descriptors.ParagraphStyle;
import com.belvovio.metadata.internal.c.a.i.internal.textstyle.RunStyle;
import com.belvovio.metadata.internal.core.lib.imaging.internal.engine.PsdContent;
import com.belvovio.metadata.internal.core.lib.imaging.internal.engine.RunItem;
import com.belvovio.metadata.internal.core.lib.imaging.internal.engine.ValueHolder;
import com.belvovio.metadata.internal.core.lib.imaging.internal.fonts.FontEntry;
import com.belvovio.metadata.internal.core.lib.imaging.internal.fonts.FontInfo;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.pdf.serialization.PdfSerializer;
import com.belvovio.metadata.internal.imaging.internal.pixelformat.ContainerUtil;
import com.belvovio.metadata.internal.core.lib.imaging.internal.styles.StyleSheet;
import com.belvovio.metadata.internal.core.lib.imaging.internal.styles.StyleSheetData;
import com.belvovio.metadata.internal.core.lib.imaging.internal.tuples.Pair;
import com.belvovio.metadata.internal.core.lib.imaging.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.core.lib.imaging.system.collections.Generic.ObjectList;

public class TextEngineDataWriter {

/**
 * The keys.
 */
	private PropertyKeys keys;

/**
 * Initializes the keys.
 *
 * @param element the element.
 */
	private void initKeys(ItemMap<String, Object> element) {
        // The keys are built only from the first descriptor this writer sees. Later calls reuse
        // them even if a different resource is passed, so one instance assumes every resource it
        // handles shares the same key layout.
        if (this.keys == null)
        {
            this.keys = Txt2Resource.createResource(element);
        }
    }

/**
 * Decodes the descriptor.
 *
 * @param source the source.
 * @return descriptor.
 */
	public static ItemMap<String, Object> decodeDescriptor(Txt2Resource source) {
        // Copies the payload into an array four bytes longer, framed by two 0x3C bytes in front
        // and two 0x3E bytes behind. For a 10-byte payload the result is 14 bytes, with the
        // payload at indices 2 to 11. encodeTextData strips the same two bytes from each end, so
        // the stored data never keeps the frame.
        byte[] descriptorData = source.getData();
        byte[] fullDescriptorData = new byte[descriptorData.length + 4];
        fullDescriptorData[0] = 0x3C;
        fullDescriptorData[1] = 0x3C;
        fullDescriptorData[fullDescriptorData.length - 2] = 0x3E;
        fullDescriptorData[fullDescriptorData.length - 1] = 0x3E;
        System.arraycopy(descriptorData, 0, fullDescriptorData, 2, descriptorData.length);
        DescriptorReader reader = new DescriptorReader(fullDescriptorData);
        DictionaryHelper helper = new DictionaryHelper(reader);
        // The cast is unchecked: if the top-level value read is not a map, the failure surfaces
        // only where the result is used as one.
        return (ItemMap<String, Object>)helper.read();
    }

/**
 * Applies the pattern.
 *
 * @param source     the source.
 * @param styleIndex Index of the style.
 * @param text       The text.
 * @param styles     The styles.
 * @param flags      The flags.
 */
	public final void applyPattern(Txt2Resource source, int styleIndex, String text, Pair<RunStyle, Integer>[]
            styles, Pair<ParagraphStyle, Integer>[] flags)
    {
        // Decoding must come before initKeys, and initKeys before encodeTextData, because
        // encodeTextData and its helpers dereference the keys. Font indices are assigned after the
        // new data is stored.
        ItemMap<String, Object> descriptor = decodeDescriptor(source);
        this.initKeys(descriptor);
        source.setData(encodeTextData(descriptor, styleIndex, text, styles, flags));

        // process font index stuff
        assignFontIndices(source, styleIndex, styles);
    }

/**
 * Assigns the font indices.
 *
 * @param source     the source.
 * @param styleIndex Index of the style.
 * @param styles     The styles.
 */
	private static void assignFontIndices(Txt2Resource source, int styleIndex, Pair<RunStyle, Integer>[] styles)
    {
        // The content is modified in place below and assigned back to the resource at the end of
        // the method.
        PsdContent content = source.getStream();
        // The same styleIndex picks both this style sheet and the style-list entry edited in
        // encodeTextData, so the two must stay aligned.
        StyleSheet shapeStyle = (StyleSheet) content.getEngineData().getStyleSheets().get_Item(styleIndex);
        ObjectList fontTable = content.getResourceData().
                getFontSet().getFonts();
        // Run item i is matched positionally to styles[i], so the run array must hold at least
        // styles.length items or get_Item fails.
        for (int i = 0; i < styles.length; i++)
        {
            RunStyle runStyle = styles[i].getFirst();
            int fontIndex = -1;
            // Linear search with an ordinal (case-sensitive) name comparison; the first matching
            // entry wins, so duplicate names resolve to the lowest index.
            for (int j = 0; j < fontTable.size(); j++)
            {
                ValueHolder entry = (ValueHolder) fontTable.get_Item(j);
                FontEntry fontEntry = (FontEntry) entry.getValue();
                FontInfo fontInfo = fontEntry.getFontInfo();
                if (StringHelper.equalsOrdinal(runStyle.getFontName(), fontInfo.getName()))
                {
                    fontIndex = j;
                    break;
                }
            }

            // An unknown font is appended and gets the new last index. For example, with three
            // fonts in the table, a missing name is added at index 3.
            if (fontIndex == -1)
            {
                fontTable.addItem(createFontEntry(runStyle.getFontName(), content.getVersion()));
                fontIndex = fontTable.size() - 1;
            }

            RunItem runItem = (RunItem)shapeStyle.getStyleRun().
                    getRunArray().getItems().get_Item(i);
            ((StyleSheetData)runItem.getStyle()).getProperties().
                    getFontProperty().setValue(Integer.valueOf(fontIndex));
        }

        // Stores the modified content back so the font table and run font properties take effect.
        source.setStream(content);
    }

/**
 * Creates the font entry.
 *
 * @param fontName the font name.
 * @param version  the version.
 * @return new entry.
 */
	private static ValueHolder<FontEntry> createFontEntry(String fontName, int version) {
        // Builds a holder, entry and info chain that all carry the content's version, with font
        // type 1 and the run's font name as the only caller-specific value.
        ValueHolder<FontEntry> result = new ValueHolder<FontEntry>(
                ObjectConverter.getTypeInfo(FontEntry.class));
        result.setVersion(version);
        FontEntry entry = new FontEntry();
        result.setValue(entry);
        entry.setVersion(version);
        entry.setName(new NameValue("CoolTypeFont"));
        FontInfo info = new FontInfo();
        entry.setFontInfo(info);
        info.setVersion(version);
        info.setFontType(0x01);
        info.setName(fontName);
        return result;
    }

/**
 * Encodes the text data.
 *
 * @param descriptor the descriptor.
 * @param styleIndex the style index.
 * @param text       the text.
 * @param styles     the styles.
 * @param flags      the flags.
 * @return encoded text data.
 */
	private byte[] encodeTextData(Object descriptor, int styleIndex, String text, Pair<RunStyle, Integer>[]
            styles, Pair<ParagraphStyle, Integer>[] flags)
    {
        // The text is prepared first and then encoded into the byte form stored under the text
        // key.
        byte[] textData = PdfSerializer.encodeText(ContainerUtil.prepareText(text));
        // Only the entry at styleIndex has its text replaced; other entries in the style list are
        // left unchanged.
        ObjectList styleList = DictionaryHelper.getList(descriptor, this.keys.getStyleListKey());
        Object pattern = styleList.get_Item(styleIndex);
        DictionaryHelper.setValue(pattern, this.keys.getTextKey(), textData);
        this.writeRunProperties(styles, pattern);
        this.applyRunFlags(flags, pattern);
        // The whole descriptor is serialized, and the first two and last two bytes are dropped to
        // undo the frame added in decodeDescriptor. For example, 100 serialized bytes yield 96,
        // copied from data[2] through data[97].
        byte[] data = PdfSerializer.serialize(descriptor);
        byte[] mem = new byte[data.length - 4];
        System.arraycopy(data, 2, mem, 0, mem.length);
        return mem;
    }

/**
 * Applies the run flags.
 *
 * @param flags   the flags.
 * @param pattern the pattern.
 */
	private void applyRunFlags(Pair<ParagraphStyle, Integer>[] flags, Object pattern)
    {
        ObjectList flagList = DictionaryHelper.getList(pattern, this.keys.getFlagListKey());
        // Trims the list to match the flags array; for example, five entries and three flags gives
        // removeRange(3, 2), leaving entries 0 to 2.
        if (flagList.size() > flags.length)
        {
            flagList.removeRange(flags.length, flagList.size() - flags.length);
        }

        if (flagList.size() < flags.length)
        {
            for (int i = flagList.size(); i < flags.length; i++)
            {
                // Parses the default flag bytes anew on each pass so every appended entry is a
                // separate object, not a shared reference.
                DescriptorReader reader = new DescriptorReader(this.keys.getDefaultFlag()); // get default empty object;
                DictionaryHelper helper = new DictionaryHelper(reader);
                flagList.addItem(helper.read());
            }
        }

        for (int i = 0; i < flagList.size(); i++)
        {
            ItemMap flag = (ItemMap) flagList.get_Item(i);
            Object flaggedElement = DictionaryHelper.getValue(flag, this.keys.getFlagElementKey());
            // An entry whose element value is not a map only gets its element key set to 1. Its
            // length and paragraph properties are not written, so flags[i] is ignored for it.
            if ((ObjectConverter.castTo(flaggedElement, ItemMap.class)) == null)
            {
                DictionaryHelper.setValue(flag, this.keys.getFlagElementKey(), Integer.valueOf(0x01));
            }
            else
            {
                // The length comes from the pair's second value, and the paragraph properties come
                // from its first.
                DictionaryHelper.setValue(flag, this.keys.getFlagLengthKey(), flags[i].
                        getSecond());
                Object runData = DictionaryHelper.getDictionary(flag,
                        this.keys.getFlagDataKey());
                // Only property indices 0 to 5, 9 to 14, 17, 19, 21 and 29 are written. Any other
                // property keeps the value already present in the existing or default entry.
                DictionaryHelper.setValue(runData, this.keys.getFlagPropertyKey(0),
                        Integer.valueOf(flags[i].getFirst().
                                getJustification()));
                DictionaryHelper.setValue(runData, this.keys.getFlagPropertyKey(1),
                        Double.valueOf(flags[i].getFirst().getFirstLineIndent()));
                DictionaryHelper.setValue(runData, this.keys.getFlagPropertyKey(2),
                        Double.valueOf(flags[i].getFirst().getStartIndent()));
                DictionaryHelper.setValue(runData, this.keys.getFlagPropertyKey(3),
                        Double.valueOf(flags[i].getFirst().getEndIndent()));
                DictionaryHelper.setValue(runData, this.keys.getFlagPropertyKey(4),
                        Double.valueOf(flags[i].getFirst().getSpaceBefore()));
                DictionaryHelper.setValue(runData, this.keys.getFlagPropertyKey(5),
                        Double.valueOf(flags[i].getFirst().getSpaceAfter()));
                DictionaryHelper.setValue(runData, this.keys.getFlagPropertyKey(9),
                        Boolean.valueOf(flags[i].getFirst().isAutoHyphenate()));
                DictionaryHelper.setValue(runData, this.keys.getFlagPropertyKey(10),
                        Integer.valueOf(flags[i].getFirst().getHyphenatedWordSize()));
                DictionaryHelper.setValue(runData, this.keys.getFlagPropertyKey(11),
                        Integer.valueOf(flags[i].getFirst().getPreHyphen()));
                DictionaryHelper.setValue(runData, this.keys.getFlagPropertyKey(12),
                        Integer.valueOf(flags[i].getFirst().getPostHyphen()));
                DictionaryHelper.setValue(runData, this.keys.getFlagPropertyKey(13),
                        Integer.valueOf(flags[i].getFirst().getConsecutiveHyphens()));
                DictionaryHelper.setValue(runData, this.keys.getFlagPropertyKey(14),
                        Double.valueOf(flags[i].getFirst().getZone()));
                DictionaryHelper.setValue(runData, this.keys.getFlagPropertyKey(17),
                        toList(flags[i].getFirst().getWordSpacing()));
                DictionaryHelper.setValue(runData, this.keys.getFlagPropertyKey(19),
                        toList(flags[i].getFirst().getLetterSpacing()));
                DictionaryHelper.setValue(runData, this.keys.getFlagPropertyKey(21),
                        Boolean.valueOf(flags[i].getFirst().isEveryLineComposer()));
                DictionaryHelper.setValue(runData, this.keys.getFlagPropertyKey(29),
                        Boolean.valueOf(flags[i].getFirst().isHanging()));
            }
        }
    }

    /**
     * Boxes each double into a new list in array order; an empty array yields an empty list.
     */
    private static Object toList(double[] arr)
    {
        ObjectList<Object> result = new ObjectList<>();
        for (double d1 : arr)
        {
            result.addItem(d1);
        }

        return result;
    }

/**
 * Writes the run properties.
 *
 * @param styles the styles.
 * @param item   the item.
 */
    private void writeRunProperties(Pair<RunStyle, Integer>[] styles, Object item)
    {
        ObjectList stylesList = DictionaryHelper.getList(item,
                this.keys.getRunStyleListKey());
        // Same trimming and padding as applyRunFlags, but using the default run-style bytes, so
        // the run-style list ends with exactly styles.length entries.
        if (stylesList.size() > styles.length)
        {
            stylesList.removeRange(styles.length, stylesList.size() -
                    styles.length);
        }

        if (stylesList.size() < styles.length)
        {
            for (int i = stylesList.size(); i < styles.length; i++)
            {
                DescriptorReader reader = new DescriptorReader(this.keys.getDefaultRunStyle()); // get default empty object;
                DictionaryHelper helper = new DictionaryHelper(reader);
                stylesList.addItem(helper.read());
            }
        }

        for (int i = 0; i < stylesList.size(); i++)
        {
            Object style = stylesList.get_Item(i);

            // Each style entry's run length comes from the pair's second value, and its data
            // dictionary is fetched under the run data key.
            DictionaryHelper.setValue(style, this.keys.getRunLengthKey(), styles[i].
                    getSecond());

            Object styleData = DictionaryHelper.getDictionary(style, this.keys.getRunDataKey());
            // Font size is rounded to nine decimal places before storing; the other numeric run
            // properties are stored unrounded.
            RunStyle runStyle = styles[i].getFirst();

            // Fill data:
            DictionaryHelper.setValue(styleData, this.keys.getRunPropertyKey(1),
                    Double.valueOf(MathHelper.round(runStyle.getFontSize(), 9)));
            DictionaryHelper.setValue(styleData, this.keys.getRunPropertyKey(8),
                    Integer.valueOf(runStyle.getTracking()));
            DictionaryHelper.setValue(styleData, this.keys.getRunPropertyKey(4),
                    Boolean.valueOf(runStyle.isAutoLeading()));
            DictionaryHelper.setValue(styleData, this.keys.getRunPropertyKey(5),
                    Double.valueOf(runStyle.getLeading()));

            // Fill and stroke each get a freshly parsed colour descriptor, so no two runs share a
            // colour object.
            DictionaryHelper.setValue(styleData, this.keys.getRunPropertyKey(53),
                    createColorDescriptor(runStyle.getFillColor()));
            DictionaryHelper.setValue(styleData, this.keys.getRunPropertyKey(54),
                    createColorDescriptor(runStyle.getStrokeColor()));
            DictionaryHelper.setValue(styleData, this.keys.getRunPropertyKey(70),
                    Integer.valueOf(runStyle.getLanguage()));

            DictionaryHelper.setValue(styleData, this.keys.getRunPropertyKey(88),
                    Boolean.valueOf(runStyle.isNoBreak()));
            DictionaryHelper.setValue(styleData, this.keys.getRunPropertyKey(2),
                    Boolean.valueOf(runStyle.isFauxBold()));
            DictionaryHelper.setValue(styleData, this.keys.getRunPropertyKey(3),
                    Boolean.valueOf(runStyle.isFauxItalic()));
            DictionaryHelper.setValue(styleData, this.keys.getRunPropertyKey(13),
                    Integer.valueOf(runStyle.getFontCaps()));
            DictionaryHelper.setValue(styleData, this.keys.getRunPropertyKey(9),
                    Double.valueOf(runStyle.getBaselineShift()));
            DictionaryHelper.setValue(styleData, this.keys.getRunPropertyKey(12),
                    Integer.valueOf(runStyle.getFontBaseline()));
            DictionaryHelper.setValue(styleData, this.keys.getRunPropertyKey(11),
                    Integer.valueOf(runStyle.getBaselineDirection()));
            DictionaryHelper.setValue(styleData, this.keys.getRunPropertyKey(18),
                    Boolean.valueOf(runStyle.isUnderline()));
            DictionaryHelper.setValue(styleData, this.keys.getRunPropertyKey(19),
                    Boolean.valueOf(runStyle.isStrikethrough()));
            DictionaryHelper.setValue(styleData, this.keys.getRunPropertyKey(20),
                    Boolean.valueOf(runStyle.isLigatures()));
            DictionaryHelper.setValue(styleData, this.keys.getRunPropertyKey(38),
                    Integer.valueOf(runStyle.getKerning()));

            DictionaryHelper.setValue(styleData, this.keys.getRunPropertyKey(7),
                    Double.valueOf(runStyle.getVerticalScale()));
            DictionaryHelper.setValue(styleData, this.keys.getRunPropertyKey(6),
                    Double.valueOf(runStyle.getHorizontalScale()));
            // 0 - frenchspacing false; 2 - frenchspacing true
            DictionaryHelper.setValue(styleData, this.keys.getRunPropertyKey(16),
                    Integer.valueOf(runStyle.isFrenchSpacing() ? 0x02 : 0x00));
            // 1 - justification force true; 0 - justification force false
            DictionaryHelper.setValue(styleData, this.keys.getRunPropertyKey(15),
                    Integer.valueOf(runStyle.isForceJustified() ? 0x01 : 0x00));

            // Run properties not set here keep whatever the existing or default style entry held.
            DictionaryHelper.setValue(styleData, this.keys.getRunPropertyKey(23),
                    Boolean.valueOf(runStyle.isDiscretionaryLigatures()));
        }
    }
/**
 * Creates the color descriptor.
 *
 * @param c the color.
 * @return new descriptor.
 */
	private Object createColorDescriptor(Color2 c) {
        // Parses the default colour bytes on every call so each returned descriptor is
        // independent.
        DescriptorReader reader = new DescriptorReader(this.keys.getDefaultColor());
        DictionaryHelper helper = new DictionaryHelper(reader);
        ItemMap<String, Object> resultDescriptor = (ItemMap<String,
                Object>)helper.read();
        Object cOBJ = resultDescriptor.get_Item(this.keys.getColorKey());
        Object descriptorData = ((ItemMap<String, Object>)cOBJ).get_Item(this.keys.getColorValuesKey());
        // The values list is expected to hold at least four entries. Each channel is masked with
        // 0xFF to read it as 0 to 255 and divided by 255. Alpha at index 0 is stored unrounded,
        // while R, G and B at indices 1 to 3 are rounded to two decimals; for example, R = 128
        // gives 0.50196, stored as 0.5.
        ObjectList dList = (ObjectList) descriptorData;

        // Now fill in colour data:
        dList.set_Item(0, (double)(c.getA() & 0xFF) / 255);
        // Alpha.
        dList.set_Item(1, MathHelper.round((double)(c.getR() & 0xFF) / 255, 2));
        // R.
        dList.set_Item(2, MathHelper.round((double)(c.getG() & 0xFF) / 255, 2));
        // G.
        dList.set_Item(3, MathHelper.round((double)(c.getB() & 0xFF) / 255, 2));
        // B.

        return resultDescriptor;
    }
}
