package com.belvovio.metadata.internal.psd.core;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.psd.core.internal.types.TypeUtils;
import com.belvovio.metadata.internal.psd.core.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.psd.core.system.collections.Generic.GenericList;

import java.util.Iterator;

/// <summary>
/// Substitution for certain fonts if they are not available on current system.
/// </summary>
public final class FontSubstitution {
    private static Dictionary<String, String[]> aliases = new Dictionary<>();
    private static Dictionary<String, String> resolvedNames = new Dictionary<>();
    private static Dictionary<String, Boolean> availableFonts;
    private static GenericList<String> fallbackNames;

    /// <summary>
    /// Determines whether specified font is available on the system.
    /// </summary>
    /// <param name="fontName">Name of the font.</param>
    /// <returns>Whether the font can be used in this environment; true if no font set is known.</returns>
    public static boolean isAvailable(String fontName) {
        // With no known font set, every name counts as available, so resolveFontName returns its
        // input unchanged.
        if (availableFonts == null) {

            return true;
        } else {
            // normalize the font name before checking it
            fontName = StringFormatter.normalize(fontName);
            return availableFonts.containsKey(fontName);
        }
    }

    /// <summary>
    /// Resolves name of the font by changing it to one that exists on the system.
    /// </summary>
    /// <param name="fontName">Name of the font.</param>
    /// <returns>The name of closest existing font.</returns>
    public static String resolveFontName(String fontName) {
        // normalize the font name before checking it
        String normalizedName = StringFormatter.normalize(fontName);

        // First, check if font family is available on system.
        if (isAvailable(normalizedName)) {
            // Returns the caller's original spelling, not the normalized name.
            return fontName;
        }

        // see if we have previously resolved the font.
        if (resolvedNames.containsKey(normalizedName)) {
            // Only alias matches are cached here; fallback results are looked up again on every
            // call.
            return (String) resolvedNames.get_Item(normalizedName);
        }

        // Check if there is aliases for font family.
        if (aliases.containsKey(normalizedName)) {
            // Aliases are tried in array order and the first available one wins.
            for (String alias : (String[]) aliases.get_Item(normalizedName)) {
                if (isAvailable(alias)) {
                    resolvedNames.addItem(normalizedName, alias);
                    return alias;
                }
            }
        }

        // Use the first available name of the fallback list.
        if (fallbackNames.size() > 0) {
            Iterator iterator = fallbackNames.getIterator();
            try {
                String name;
                while (iterator.hasNext()) {
                    name = (String) iterator.next();

                    if (isAvailable(name)) {
                        return name;
                    }
                }
            } finally {
                if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // No substitution found; return the original name.
        return fontName;
    }
}
