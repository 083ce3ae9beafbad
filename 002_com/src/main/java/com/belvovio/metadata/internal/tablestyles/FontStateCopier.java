/*
 * Moves font settings between a shape's properties and a font settings collection, in both
 * directions. applyFont writes the Latin, East Asian and complex fonts into the shape, then adds
 * the collection's name entries and default to the shape's font dictionary. copyFontState does the
 * reverse, copying the three fonts and turning each dictionary item into a new entry on the
 * target. Both dictionary steps cast the shape to FontTable, so the shape must be one.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.core.office.presentation.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.core.office.presentation.internal.fonts.FontEntry;
import com.belvovio.metadata.internal.core.office.presentation.internal.fonts.FontSettings;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.Disposable;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.StringHelper;
import java.util.Iterator;

class FontStateCopier {
    public static void applyFont(ShapeProps target, FontSettings fontCollection) {
        if (fontCollection == null) {
            return;
        }
        FontReference latinFont = FontConverter.toFont(fontCollection.getLatinFont());
        target.setLatinFont(latinFont);

        FontDescriptor eastAsiaFont = FontConverter.toFont(fontCollection.getEastAsiaFont());
        // A null or empty East Asian font name falls back to the Latin font just converted.
        target.setEastAsiaFont(StringHelper.isNullOrEmpty(eastAsiaFont.getFontName()) ? latinFont : eastAsiaFont);
        target.setComplexFont(FontConverter.toFont(fontCollection.getComplexFont()));

        applyFontEntries(target, fontCollection);
    }

    private static void applyFontEntries(ShapeProps target, FontSettings fontCollection) {
        FontDictionary dictionary = ((FontTable) target).getDictionary();
        for (FontEntry entry : fontCollection.getEntries()) {
            dictionary.add(entry.getKey(), entry.getValue());
        }

        // The default is set after all entries have been added.
        dictionary.setDefault(fontCollection.getDefaultValue());
    }

    /**
     * Unlike applyFont, this has no null check, so neither argument may be null.
     */
    public static void copyFontState(ShapeProps source, FontSettings target) {
        FontConverter.copyFont(source.getLatinFont(), target.getLatinFont());
        FontConverter.copyFont(source.getEastAsiaFont(), target.getEastAsiaFont());
        FontConverter.copyFont(source.getComplexFont(), target.getComplexFont());
        copyFontEntries(source, target);
    }

    private static void copyFontEntries(ShapeProps source, FontSettings target) {
        FontDictionary dictionary = ((FontTable) source).getDictionary();
        Iterator iterator = dictionary.getItems().iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair pair = (KeyValuePair) iterator.next();
                // A new entry is created for each dictionary item. Existing target entries are not
                // cleared first.
                FontEntry item = target.createEntry();
                item.setKey((String) pair.getKey());
                item.setValue((String) pair.getValue());
            }
        } finally {
            // Disposes the iterator only when it implements Disposable, even if the copy loop
            // throws.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        target.setDefaultValue(dictionary.getDefaultValue());
    }
}
