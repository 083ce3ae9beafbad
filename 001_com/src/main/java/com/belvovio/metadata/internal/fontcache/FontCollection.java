package com.belvovio.metadata.internal.fontcache;

import com.belvovio.metadata.internal.compat.api.port.internal.util.Disposable;
import com.belvovio.metadata.internal.arrays2.StringComparerBase;
import com.belvovio.metadata.internal.compat.api.port.internal.drawing.FontFamily;
import com.belvovio.metadata.internal.compat.api.port.system.exceptions.ArgumentException;

import java.awt.Font;
import java.util.Collection;
import java.util.TreeMap;

/**
 * Provides a base class for user-defined font collections. This class is abstract.
 */
@SuppressWarnings("unused")
public abstract class FontCollection implements Disposable {
    /**
     * Entries are keyed by family name and ordered by a case-insensitive comparator, so lookups
     * and duplicate checks ignore letter case.
     */
    protected java.util.TreeMap<String, Font> fonts;

    protected FontCollection() {
        fonts = new java.util.TreeMap<>(StringComparerBase.getCurrentIgnoreCase());
    }

    /**
     * The given map is used as is, not copied, so its comparator and any later changes carry over.
     * A null map makes getFamilies throw.
     */
    protected FontCollection(java.util.TreeMap<String, Font> initFonts) {
        fonts = initFonts;
    }

    /**
     * Gets the array of font families.
     *
     * @return The Font Family Array
     */
    public FontFamily[] getFamilies() {
        if (fonts == null) {
            throw new ArgumentException("Parameter is not valid");
        }
        // Families are read from a shallow clone, so the returned array is a snapshot of the keys
        // at call time.
        java.util.TreeMap<String, Font> fontsCopy = (java.util.TreeMap<String, Font>) fonts.clone();
        Collection<String> keySet = fontsCopy.keySet();
        FontFamily[] res = new FontFamily[keySet.size()];
        int i = 0;
        for (String name : keySet) {
            res[i++] = new FontFamily(name, this);
        }
        return res;
    }

    /**
     * Gets the underlying Font according to the name. <b>If there is no font with the specified name then null is returned.</b>
     *
     * @param name The original font name
     * @return The font for the name <b>If there is no font with the specified name then null is returned.</b>
     */
    public Font getFont(@SuppressWarnings("CheckParameterValidation") String name) {
        return fonts.get(name);
    }

    /**
     * Returns an indication whether the font is found.
     *
     * @param name A family of the font.
     * @return true the font is found;false - otherwise
     */
    public boolean hasFont(@SuppressWarnings("CheckParameterValidation") String name) {
        return fonts.containsKey(name);
    }

    /**
     * Adds a font to the list.
     *
     * @param font The font
     */
    protected void addFont(@SuppressWarnings("CheckParameterValidation") Font font) {
        // A later font of the same family, in any letter case, replaces the earlier entry.
        fonts.put(font.getFamily(), font);
    }

    @Override
    public void dispose() {
        //Do nothing
    }


}
