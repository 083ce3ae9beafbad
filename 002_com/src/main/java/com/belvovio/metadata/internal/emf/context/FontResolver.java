/*
 * Finds a font face through a chain of lookups that subclasses supply: the requested name, then an
 * optional fallback name, then an index, then any installed font. The result is wrapped with a
 * size and style in a FontDescriptor, and each substitution after a failed name lookup is reported
 * to an optional listener.
 */
package com.belvovio.metadata.internal.emf.context;

import com.belvovio.metadata.internal.visio.FontWarning;
import com.belvovio.metadata.internal.visio.FontWarningListener;

public abstract class FontResolver {
    public FontFace resolveFont(String name, int index, String fallbackName, FontWarningListener listener) throws Exception {
        // Stays false only when a name lookup succeeds; once the index lookup has been tried, the
        // face is marked substituted even if it came from findAnyInstalledFont.
        boolean fromIndex = false;
        FontFace font = findFontByName(name, index);
        if (font == null && NumberFormatter.isNotEmpty(fallbackName))
            font = findFontByName(fallbackName, index);
        if (font == null) {
            fromIndex = true;
            font = findFontByIndex(index);

            if (font != null && listener != null) {
                // The warning names the originally requested font, not the fallback name, even
                // when the fallback was also tried.
                String message = FontMessages.formatSubstitution(name, font.getName());
                listener.warn(new FontWarning(0, message));
            }
        }
        if (font == null) {
            font = findAnyInstalledFont();

            if (font != null && listener != null) {
                String message = FontMessages.formatSubstitution(name, font.getName());
                listener.warn(new FontWarning(0, message));
            }
        }

        if (font == null) {
            throw new IllegalStateException("Cannot find any fonts installed on the system.");
        }

        font.setSubstituted(fromIndex);

        return font;
    }

    public FontDescriptor createFont(String name, float size, int style) throws Exception {
        return createFontDescriptor(name, size, style, null, null);
    }

    public FontDescriptor createFontDescriptor(String name, float size, int style, String fallbackName, FontWarningListener listener) throws Exception {
        // The style value is passed as the index argument of resolveFont, so the index lookup is
        // driven by style.
        return new FontDescriptor(size, style, resolveFont(name, style, fallbackName, listener));
    }

    public abstract FontFace findFontByName(String name, int index);

    public abstract FontFace findFontByIndex(int index);

    public abstract FontFace findAnyInstalledFont() throws Exception;
}
