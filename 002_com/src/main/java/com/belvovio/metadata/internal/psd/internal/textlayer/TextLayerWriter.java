/*
 * Rewrites the text, character runs and paragraph runs of one layer inside a text tool resource,
 * then updates font entries and an alignment flag in its decoded engine data. The raw engine data
 * is wrapped so it parses as one root dictionary, edited through key names taken from a cached
 * EngineDataSchema, serialized again and unwrapped before being stored back. The schema is built
 * once, from the first metadata seen, and every later edit reads its keys and default run,
 * paragraph and color templates from it. After the raw bytes are replaced, the resource's
 * EngineData object gets its font list and the layer's transform updated.
 */
package com.belvovio.metadata.internal.psd.internal.textlayer;

import com.belvovio.metadata.internal.psd.core.Color2;
import com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.layerresources.TypeToolResource;
import com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.text.TextParagraph;
import com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.text.TextStyle;
import com.belvovio.metadata.internal.c.a.psd.internal.codecs.ByteUtils;
import com.belvovio.metadata.internal.core.format.psd.internal.text.EngineData;
import com.belvovio.metadata.internal.core.format.psd.internal.text.EngineDataConverter;
import com.belvovio.metadata.internal.core.format.psd.internal.text.EngineProperty;
import com.belvovio.metadata.internal.core.format.psd.internal.text.FontStyleData;
import com.belvovio.metadata.internal.core.format.psd.internal.text.RunItem;
import com.belvovio.metadata.internal.core.format.psd.internal.text.StringUtil;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.textdata.BezierPathSet;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.textdata.FontName;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.textdata.FontSetEntry;
import com.belvovio.metadata.internal.core.imaging.psd.internal.functional.delegates.Selector2;
import com.belvovio.metadata.internal.core.imaging.psd.internal.linq.Enumerables;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.core.imaging.psd.internal.parser.ByteStream;
import com.belvovio.metadata.internal.core.imaging.psd.internal.parser.DataParser;
import com.belvovio.metadata.internal.core.imaging.psd.internal.parser.NameString;
import com.belvovio.metadata.internal.core.imaging.psd.internal.runtime.TypeUtils;
import com.belvovio.metadata.internal.psd.internal.serialization.ObjectSerializer;
import com.belvovio.metadata.internal.core.imaging.psd.internal.styleruns.RunStyleEntry;
import com.belvovio.metadata.internal.c.a.psd.internal.text2.CharacterStyleSheet;
import com.belvovio.metadata.internal.c.a.psd.internal.text2.ParagraphStyle;
import com.belvovio.metadata.internal.c.a.psd.internal.text2.ParagraphStyleSheet;
import com.belvovio.metadata.internal.c.a.psd.internal.text2.TextModelView;
import com.belvovio.metadata.internal.c.a.psd.internal.text2.TextObject;
import com.belvovio.metadata.internal.c.a.psd.internal.text2.TextRenderData;
import com.belvovio.metadata.internal.c.a.psd.internal.text2.TextTransform;
import com.belvovio.metadata.internal.core.imaging.psd.system.collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.core.imaging.psd.system.collections.Generic.GenericList;
import com.belvovio.metadata.internal.core.imaging.psd.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

/**
 * Keeps the engine-data schema as state across calls, so an instance is tied to the key layout of
 * the first resource it loads or edits.
 */
public class TextLayerWriter {
    /**
     * Null until loadLayerData or updateTextLayer runs; buildTextData and the run writers
     * dereference it without a check, so one of those two must be called first.
     */
    private EngineDataSchema engineData;

    public final EngineDataSchema getEngineData() {
        return engineData;
    }

    private void setEngineData(EngineDataSchema value) {
        engineData = value;
    }

    /**
     * Parses the resource only to seed the schema; if the schema already exists the parsed
     * dictionary is dropped.
     */
    public final void loadLayerData(TypeToolResource typeResource) {
        ensureEngineData(parseEngineData(typeResource));
    }

    /**
     * Creates the schema only when none exists, so metadata from a later resource never replaces
     * the schema built from the first one.
     */
    private void ensureEngineData(Dictionary2<String, Object> metaData) {
        if (getEngineData() == null) {
            setEngineData(TypeToolResource.createEngineData(metaData));
        }
    }

    /**
     * For example, 10 raw bytes become a 14-byte buffer holding the two opening bytes, the raw
     * bytes at positions 2 to 11, and the two closing bytes; empty raw data parses the four-byte
     * "<<>>". The unchecked cast throws ClassCastException if the parser returns anything other
     * than a dictionary.
     */
    public static Dictionary2<String, Object> parseEngineData(TypeToolResource typeResource) {
        byte[] buffer = typeResource.getRawData();

        // Wrap the raw data in "<<" and ">>" so it parses as the root dictionary
        byte[] newBuffer = new byte[buffer.length + 4];
        newBuffer[0] = '<';
        newBuffer[1] = '<';
        newBuffer[newBuffer.length - 2] = '>';
        newBuffer[newBuffer.length - 1] = '>';
        // Copies after the two opening bytes so the raw data sits between the markers written
        // above.
        SystemArray.copyArray(buffer, 0, newBuffer, 2, buffer.length);
        ByteStream stream = new ByteStream(newBuffer);
        Object result = new DataParser(stream).parse();
        @SuppressWarnings("unchecked")
        Dictionary2<String, Object> metaData = (Dictionary2<String, Object>) result;
        return metaData;
    }

    /**
     * Changes run in a fixed order: the raw bytes are rebuilt from a fresh parse first, then the
     * decoded EngineData is edited for fonts and alignment and set back on the resource.
     * layerIndex must be valid both in the parsed layer list and in the EngineData model and
     * font-property lists.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final void updateTextLayer(TypeToolResource resource,
                                      int layerIndex, String text,
                                      RunStyleEntry<TextStyle, Integer>[] characterRuns,
                                      RunStyleEntry<TextParagraph, Integer>[] paragraphRuns,
                                      int alignment) {
        Dictionary2 metaData = parseEngineData(resource);
        ensureEngineData(metaData);
        byte[] bytes = buildTextData(metaData, layerIndex, text, characterRuns, paragraphRuns);
        resource.setRawData(bytes);
        // The EngineData is read only after setRawData, and every later step edits this object
        // before it is handed back by setEngineData.
        EngineData engineData = resource.getEngineData();
        syncFontNames(engineData, layerIndex, characterRuns);
        // Takes the entry at layerIndex in the font properties list; its value must be a
        // BezierPathSet or the cast fails.
        BezierPathSet tracked = (BezierPathSet) ((EngineProperty) engineData.getFontInfo().
                getFontProperties().getItems().get_Item(layerIndex)).getValue();
        TextModelView model = (TextModelView) engineData.getTextContent().getModels().get_Item(layerIndex);
        applyAlignment(alignment, tracked, model);
        resource.setEngineData(engineData);
    }

    /**
     * For every character run, finds the font entry whose trimmed name matches the run's trimmed
     * font name and stores that entry's position as the font index of the matching character run
     * in the layer model. The model must have at least as many character runs as characterRuns has
     * entries, because run iRun is paired with model run iRun.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void syncFontNames(EngineData engineData, int layerIndex, RunStyleEntry<TextStyle, Integer>[] characterRuns) {
        TextModelView model = (TextModelView) engineData.getTextContent().getModels().get_Item(layerIndex);
        GenericList fonts = engineData.getFontInfo().getFontEntries().getItems();
        for (int iRun = 0; iRun < characterRuns.length; iRun++) {
            TextStyle style = characterRuns[iRun].getValue();
            int fontIndex = -1;

            // Both names have leading and trailing separator characters trimmed before comparing,
            // so a name that differs only by those padding characters still matches; the first
            // match wins.
            for (int i = 0; i < fonts.size(); i++) {
                String name = StringFormatter.trim(((FontSetEntry) ((EngineProperty) fonts.get_Item(i)).
                        getValue()).getIdentifier().getName(), new char[]{StringUtil.separator.charAt(0)});

                if (StringFormatter.isEqual(StringFormatter.trim(style.getFontName(), new char[]{StringUtil.separator.charAt(0)}), name)) {
                    fontIndex = i;
                    break;
                }
            }

            // When no entry matches, a new one is appended and its index is size minus one; for
            // example with three fonts the new font gets index 3, and a later run with the same
            // name finds it in the loop instead of adding a duplicate.
            if (fontIndex == -1) {
                fonts.addItem(createFontEntry(style.getFontName(), engineData.getIndex()));
                fontIndex = fonts.size() - 1;
            }

            ((CharacterStyleSheet) ((RunItem) model.getModel().getCharacterRuns().getItems().
                    get_Item(iRun)).getStyleSheet()).getStyleSheet().getFontProperties().setFontIndex(fontIndex);
        }
    }

    /**
     * Stores the alignment value in the tracked path set, then keeps the first child of the first
     * strike in step with it: zero clears that child's transform, any other value gives it a
     * transform rotated by 90.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void applyAlignment(int alignment, BezierPathSet tracked, TextModelView model) {
        tracked.getData().setValue(alignment);

        TextRenderData view = model.getView();

        // With no strikes and alignment zero there is nothing to clear, so no empty strike
        // structure is created.
        if (view.getStrikes() == null && alignment == 0) {
            return;
        }

        // Builds the missing strike and child lists one level at a time so the get_Item(0) calls
        // below always find an element.
        if (view.getStrikes() == null) {
            GenericList<TextObject> list = new GenericList<TextObject>();
            list.addItem(new TextObject());
            view.setStrikes(list);
        }

        if (((TextObject) view.getStrikes().get_Item(0)).getChildren() == null) {
            GenericList<TextObject> list = new GenericList<TextObject>();
            list.addItem(new TextObject());
            ((TextObject) view.getStrikes().get_Item(0)).setChildren(list);
        }

        TextObject text = (TextObject) ((TextObject) view.getStrikes().get_Item(0)).getChildren().get_Item(0);

        // A new transform copies the text object's index; an existing transform keeps its other
        // fields and only has its rotation overwritten.
        if (alignment == 0) {
            text.setTransform(null);
        } else {
            if (text.getTransform() == null) {
                text.setTransform(new TextTransform());
                text.getTransform().setIndex(text.getIndex());
            }

            text.getTransform().setRotation(90);
        }
    }

    /**
     * The same id is written to the property, the font set entry and its identifier, so all three
     * carry the engine data's index; the type is fixed at 1 and the name is stored as given,
     * without the trimming used when matching.
     */
    private static EngineProperty<FontSetEntry> createFontEntry(String name, int id) {
        EngineProperty<FontSetEntry> entry = new EngineProperty<FontSetEntry>(FontSetEntry.class);
        entry.setIndex(id);
        entry.setValue(new FontSetEntry());
        entry.getValue().setIndex(id);
        entry.getValue().setStreamTag(new NameString("CoolTypeFont"));
        entry.getValue().setIdentifier(new FontName());
        entry.getValue().getIdentifier().setIndex(id);
        entry.getValue().getIdentifier().setType(1);
        entry.getValue().getIdentifier().setName(name);
        return entry;
    }

    /**
     * Edits the root dictionary in place: it replaces the text of the layer at layerIdx, rewrites
     * its character and paragraph runs, serializes the whole root, and drops the wrapper added by
     * parseEngineData.
     */
    public byte[] buildTextData(Object root, int layerIdx, String text, RunStyleEntry<TextStyle, Integer>[] characterRuns, RunStyleEntry<TextParagraph, Integer>[] paragraphRuns) {
        byte[] textBytes = ByteUtils.toBytes(text);
        // Fails if layerIdx is outside the layer list held under the schema's layer key.
        Object layer = DataParser.getList(root, getEngineData().getLayerListKey()).get_Item(layerIdx);
        DataParser.setProperty(layer, getEngineData().getTextKey(), textBytes);
        writeCharacterRuns(characterRuns, layer);
        writeParagraphRuns(paragraphRuns, layer);
        byte[] serialized = ObjectSerializer.writeEscapedValue(root);

        // Strip the outer "<<" and ">>" of the root dictionary
        byte[] newBuffer = new byte[serialized.length - 4];
        // For example, a 14-byte serialized root yields 10 bytes copied from offset 2, leaving out
        // two leading and two trailing bytes; serialization must produce a dictionary with those
        // markers for this to hold.
        System.arraycopy(serialized, 2, newBuffer, 0, newBuffer.length);

        return newBuffer;
    }

    /**
     * Resizes the stored paragraph run list to match paragraphRuns, converts each stored entry to
     * a typed run, copies the new lengths and paragraph features into it, then converts the runs
     * back and replaces the list contents.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void writeParagraphRuns(RunStyleEntry<TextParagraph, Integer>[] paragraphRuns, Object dict) {
        GenericList paragraphRunsList = DataParser.getList(dict, getEngineData().getParagraphRunsKey());

        // Trims extra runs from the end, e.g. three stored runs and one requested call
        // removeRange(1, 2).
        if (paragraphRunsList.size() > paragraphRuns.length) {
            paragraphRunsList.removeRange(paragraphRuns.length, paragraphRunsList.size() - paragraphRuns.length);
        }

        // Pads with runs parsed from the schema's default paragraph data, one fresh parse per run
        // so added entries share no objects; one stored and three requested adds two.
        if (paragraphRunsList.size() < paragraphRuns.length) {
            for (int p = paragraphRunsList.size(); p < paragraphRuns.length; p++) {
                ByteStream stream = new ByteStream(getEngineData().getDefaultParagraphData());
                paragraphRunsList.addItem(new DataParser(stream).parse());
            }
        }

        // The -1 passed to the converter applies to each converted run; entries must be
        // dictionaries or the cast throws.
        GenericList<RunItem<ParagraphStyleSheet>> runs = new GenericList<RunItem<ParagraphStyleSheet>>();
        Iterator iterator = paragraphRunsList.getEnumerator();
        try {
            while (iterator.hasNext()) {
                Object item = iterator.next();
                runs.addItem((RunItem<ParagraphStyleSheet>) EngineDataConverter.convert(ParameterizedTypeImpl.make(RunItem.class, new Class[]{ParagraphStyleSheet.class}, null), (Dictionary2) item, -1));
            }
        } finally {
            // Disposes the enumerator when it supports it, even if a conversion throws partway
            // through.
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // After resizing, runs has exactly paragraphRuns.length entries, so both arrays are
        // indexed together.
        for (int iRun = 0; iRun < runs.size(); iRun++) {
            RunItem<ParagraphStyleSheet> run = runs.get_Item(iRun);
            run.setLength(paragraphRuns[iRun].getLength());

            // A null paragraph value or a run without a style sheet keeps only its new length and
            // its stored features.
            if (paragraphRuns[iRun].getValue() != null && (run.getStyleSheet()) != null) {
                if (run.getStyleSheet().getParagraphSheet() == null) {
                    run.getStyleSheet().setParagraphSheet(new ParagraphStyle());
                    run.getStyleSheet().getParagraphSheet().setFeatures(new FontStyleData());
                }

                FontStyleData features = run.getStyleSheet().getParagraphSheet().getFeatures();
                features.setAlignment(paragraphRuns[iRun].getValue().getAlignment());
                features.setLeftIndent(paragraphRuns[iRun].getValue().getLeftIndent());
                features.setRightIndent(paragraphRuns[iRun].getValue().getRightIndent());
                features.setFirstLineIndent(paragraphRuns[iRun].getValue().getFirstLineIndent());
                features.setSpaceBefore(paragraphRuns[iRun].getValue().getSpaceBefore());
                features.setSpaceAfter(paragraphRuns[iRun].getValue().getSpaceAfter());
                features.setHyphenation(paragraphRuns[iRun].getValue().getHyphenation());
                features.setWordSpacing(paragraphRuns[iRun].getValue().getWordSpacing());
                features.setLetterSpacing(paragraphRuns[iRun].getValue().getLetterSpacing());
                features.setGlyphSpacing(paragraphRuns[iRun].getValue().getGlyphSpacing());
                features.setAutoLeading(paragraphRuns[iRun].getValue().getAutoLeading());
                features.setLeadingType(paragraphRuns[iRun].getValue().getLeadingType());
                // Tab stops and positions are wrapped into fresh lists rather than stored as the
                // arrays themselves.
                features.setTabStops(new GenericList(SystemArray.toGenericList(SystemArray.wrap(paragraphRuns[iRun].getValue().getTabStops()))));
                features.setTabPositions(new GenericList(SystemArray.toGenericList(SystemArray.wrap(paragraphRuns[iRun].getValue().getTabPositions()))));
                features.setDirection(paragraphRuns[iRun].getValue().getDirection());
                features.setHyphenationMode(paragraphRuns[iRun].getValue().getHyphenationMode());
            }
        }

        // The list object itself is cleared and refilled rather than replaced, so the layer
        // dictionary keeps pointing at it.
        paragraphRunsList.clear();
        Iterator runIterator = runs.getEnumerator();
        try {
            while (runIterator.hasNext()) {
                paragraphRunsList.addItem(EngineDataConverter.convert((RunItem) runIterator.next()));
            }
        } finally {
            if (TypeUtils.isInstance(runIterator, Disposable.class)) {
                ((Disposable) runIterator).dispose();
            }
        }
    }

    /**
     * Rewrites the layer's character run list so it has one entry per requested run and fills each
     * with that run's length and style values.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void writeCharacterRuns(RunStyleEntry<TextStyle, Integer>[] characterRuns, Object layer) {
        // A layer without the schema's dictionary key is converted to a model, given runs built
        // from its paragraph runs' style indexes, and converted back before runs are written.
        if (!DataParser.hasProperty(layer, getEngineData().getDictionaryKey())) {
            Dictionary2 dictionary = (Dictionary2) layer;
            TextModelView model = EngineDataConverter.convert(TextModelView.class, dictionary);
            model.getModel().setRuns(Enumerables.select(model.getModel().getParagraphRuns().getItems(), new Selector2<RunItem<ParagraphStyleSheet>, Integer>() {
                @Override
                public Integer select(RunItem<ParagraphStyleSheet> s) {
                    return s.getStyleIndex();
                }
            }));
            Dictionary2 converted = EngineDataConverter.convert(model);
            // The existing dictionary is cleared and refilled instead of swapped, because the
            // root's layer list still holds this same object.
            dictionary.clear();
            Iterator iterator = converted.entryIterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair entry = (KeyValuePair) iterator.next();
                    dictionary.set_Item(entry.getKey(), entry.getValue());
                }
            } finally {
                if (TypeUtils.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        // Excess runs are removed from the end and missing ones parsed from the default character
        // data, the same as for paragraph runs.
        GenericList charRunsList = DataParser.getList(layer, getEngineData().getCharacterRunsKey());

        if (charRunsList.size() > characterRuns.length) {
            charRunsList.removeRange(characterRuns.length, charRunsList.size() - characterRuns.length);
        }

        if (charRunsList.size() < characterRuns.length) {
            for (int c = charRunsList.size(); c < characterRuns.length; c++) {
                ByteStream stream = new ByteStream(getEngineData().getDefaultCharacterData());
                charRunsList.addItem(new DataParser(stream).parse());
            }
        }

        // Every entry in characterRuns must have a non-null style value, since each is read here
        // without a check.
        for (int iRun = 0; iRun < charRunsList.size(); iRun++) {
            Object run = charRunsList.get_Item(iRun);
            DataParser.setProperty(run, getEngineData().getLengthKey(), characterRuns[iRun].getLength());
            Dictionary2 style = DataParser.getProperties(run, getEngineData().getPropertiesKey());
            // Each property key comes from the schema by a number paired with one style value; the
            // font size is rounded to nine decimal places before it is stored.
            DataParser.setProperty(style, getEngineData().getPropertyKey(1), Double.valueOf(MathUtil.round(characterRuns[iRun].getValue().getFontSize(), 9)));
            DataParser.setProperty(style, getEngineData().getPropertyKey(8), Integer.valueOf(characterRuns[iRun].getValue().getTracking()));
            DataParser.setProperty(style, getEngineData().getPropertyKey(4), Boolean.valueOf(characterRuns[iRun].getValue().isAutoKerning()));
            DataParser.setProperty(style, getEngineData().getPropertyKey(5), Double.valueOf(characterRuns[iRun].getValue().getBaselineShift()));
            DataParser.setProperty(style, getEngineData().getPropertyKey(53), createColorData(characterRuns[iRun].getValue().getFillColor()));
            DataParser.setProperty(style, getEngineData().getPropertyKey(54), createColorData(characterRuns[iRun].getValue().getStrokeColor()));
            DataParser.setProperty(style, getEngineData().getPropertyKey(70), Integer.valueOf(characterRuns[iRun].getValue().getLanguage()));
            DataParser.setProperty(style, getEngineData().getPropertyKey(88), Boolean.valueOf(characterRuns[iRun].getValue().isFauxBold()));
            DataParser.setProperty(style, getEngineData().getPropertyKey(2), Boolean.valueOf(characterRuns[iRun].getValue().isFauxItalic()));
            DataParser.setProperty(style, getEngineData().getPropertyKey(3), Boolean.valueOf(characterRuns[iRun].getValue().isAllCaps()));
            DataParser.setProperty(style, getEngineData().getPropertyKey(13), Integer.valueOf(characterRuns[iRun].getValue().getCapsMode()));
            DataParser.setProperty(style, getEngineData().getPropertyKey(9), Double.valueOf(characterRuns[iRun].getValue().getVerticalScale()));
            DataParser.setProperty(style, getEngineData().getPropertyKey(12), Integer.valueOf(characterRuns[iRun].getValue().getHorizontalScale()));
            DataParser.setProperty(style, getEngineData().getPropertyKey(11), Integer.valueOf(characterRuns[iRun].getValue().getFontIndex()));
            DataParser.setProperty(style, getEngineData().getPropertyKey(18), Boolean.valueOf(characterRuns[iRun].getValue().isLigatures()));
            DataParser.setProperty(style, getEngineData().getPropertyKey(19), Boolean.valueOf(characterRuns[iRun].getValue().isDiscretionaryLigatures()));
            DataParser.setProperty(style, getEngineData().getPropertyKey(20), Boolean.valueOf(characterRuns[iRun].getValue().isContextualLigatures()));
            DataParser.setProperty(style, getEngineData().getPropertyKey(38), Integer.valueOf(characterRuns[iRun].getValue().getKerningType()));
            DataParser.setProperty(style, getEngineData().getPropertyKey(7), Double.valueOf(characterRuns[iRun].getValue().getCharacterSpacing()));
            DataParser.setProperty(style, getEngineData().getPropertyKey(6), Double.valueOf(characterRuns[iRun].getValue().getWordSpacing()));
            // Booleans stored as integers use fixed codes: underline true gives 2 and false 0,
            // strike-through gives 1 or 0.
            DataParser.setProperty(style, getEngineData().getPropertyKey(16), Integer.valueOf(characterRuns[iRun].getValue().getUnderline() ? 2 : 0));
            DataParser.setProperty(style, getEngineData().getPropertyKey(15), Integer.valueOf(characterRuns[iRun].getValue().isStrikeThrough() ? 1 : 0));
            DataParser.setProperty(style, getEngineData().getPropertyKey(23), Boolean.valueOf(characterRuns[iRun].getValue().isSmallCaps()));
            DataParser.setProperty(style, getEngineData().getPropertyKey(52), Boolean.valueOf(characterRuns[iRun].getValue().isSwash()));
            // Left-to-right gives 1, any other direction 2.
            DataParser.setProperty(style, getEngineData().getPropertyKey(35), Integer.valueOf(characterRuns[iRun].getValue().isLeftToRight() ? 1 : 2));
        }
    }

    /**
     * Parses the schema's default color data fresh on every call, so each run gets its own color
     * dictionary, then overwrites the first four values of the list under the color and value
     * keys.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object createColorData(Color2 color) {
        ByteStream stream = new ByteStream(getEngineData().getDefaultColorData());
        Dictionary2 colors = (Dictionary2) new DataParser(stream).parse();
        GenericList values = (GenericList) ((Dictionary2) colors.get_Item(getEngineData().getColorKey())).get_Item(getEngineData().getColorValueKey());

        // Each channel keeps its low eight bits and is scaled to 0..1; alpha is not rounded, e.g.
        // 255 stays 1.0.
        values.set_Item(0, (color.getA() & 255) / 255.0);
        // Red, green and blue are rounded to two places, e.g. 128 / 255 = 0.50196 becomes 0.5.
        values.set_Item(1, MathUtil.round((color.getR() & 255) / 255.0, 2));
        values.set_Item(2, MathUtil.round((color.getG() & 255) / 255.0, 2));
        values.set_Item(3, MathUtil.round((color.getB() & 255) / 255.0, 2));
        return colors;
    }
}
