/*
 * Supplies the document-level font subsystem: it resolves names through the platform font provider
 * and keeps a process-wide default instance, created when the class loads. Factory methods and
 * constructors take the default font from a named platform font, a file or a stream, each with an
 * optional name substitution map that the base class lowercases and follows on lookup. The base
 * class calls fetchFontFamily only for names that are not already the default, a loaded font or a
 * cached result.
 */
package com.belvovio.metadata.internal.fonts;

import com.belvovio.metadata.internal.bundled.drawing.net.internal.runtime.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.bundled.drawing.net.internal.common.PlatformFontProvider;

import java.awt.Font;
import java.io.InputStream;
import java.util.Map;

public class DocumentFontsSubsystem extends FontsSubsystem {
    private static DocumentFontsSubsystem defaultInstance;

    @Override
    protected Font fetchFontFamily(String fontName) {
        // A request matching the provider's default font name returns that font directly.
        // Otherwise, a provider result that is the very same default instance counts as not found
        // and yields null, so the base class falls back to this subsystem's own default.
        Font defaultFont = PlatformFontProvider.getInstance().getDefaultFont();
        if (StringUtils.equalsComparison(defaultFont.getName(), fontName, (short) 1)) {
            return defaultFont;
        }

        Font r = PlatformFontProvider.getInstance().getFontFamily(fontName);
        return !ObjectUtils.referenceEquals(r, defaultFont) ? r : null;
    }

    static {
        // If building from the system default font throws, the default instance is instead built
        // from the provider's lookup of the empty name, so the default is set unless that lookup
        // also throws.
        try {
            DocumentFontsSubsystem.setDefault(new DocumentFontsSubsystem());
        } catch (RuntimeException e) {
            DocumentFontsSubsystem.setDefault(new DocumentFontsSubsystem(PlatformFontProvider.getInstance().getFontFamily(StringUtils.Empty)));
        }
    }

    public static DocumentFontsSubsystem usingDefaultFont(String defaultFontName, Map<String, String> fontsSubstitutions) {
        return new DocumentFontsSubsystem(PlatformFontProvider.getInstance().getFontFamily(defaultFontName), fontsSubstitutions);
    }

    public static DocumentFontsSubsystem usingDefaultFont(String defaultFontName) {
        return usingDefaultFont(defaultFontName, null);
    }

    public static DocumentFontsSubsystem usingDefaultFontFromFile(String filePath, Map<String, String> fontsSubstitutions) {
        return new DocumentFontsSubsystem(filePath, fontsSubstitutions);
    }

    public static DocumentFontsSubsystem usingDefaultFontFromFile(String filePath) {
        return usingDefaultFontFromFile(filePath, null);
    }

    public static DocumentFontsSubsystem usingDefaultFontFromStream(InputStream defaultFontStream, Map<String, String> fontsSubstitutions) {
        return new DocumentFontsSubsystem(defaultFontStream, fontsSubstitutions);
    }

    public static DocumentFontsSubsystem usingDefaultFontFromStream(InputStream defaultFontStream) {
        return usingDefaultFontFromStream(defaultFontStream, null);
    }

    DocumentFontsSubsystem(final Font defaultFont, final Map<String, String> fontsSubstitutions) {
        super(defaultFont, fontsSubstitutions);
    }

    DocumentFontsSubsystem(final Font defaultFont) {
        this(defaultFont, null);
    }

    public DocumentFontsSubsystem(final InputStream defaultFontStream, final Map<String, String> fontsSubstitutions) {
        super(defaultFontStream, fontsSubstitutions);
    }

    public DocumentFontsSubsystem(final InputStream defaultFontStream) {
        super(defaultFontStream, null);
    }

    public DocumentFontsSubsystem(final String defaultFontFile, final Map<String, String> fontsSubstitutions) {
        super(defaultFontFile, fontsSubstitutions);
    }

    public DocumentFontsSubsystem(final String defaultFontFile) {
        super(defaultFontFile, null);
    }

    /**
     * Uses the platform's default font as the default and only adds substitutions; no font file is
     * loaded.
     */
    public DocumentFontsSubsystem(final Map<String, String> fontsSubstitutions) {
        this(getSystemDefaultFont(), fontsSubstitutions);
    }

    public DocumentFontsSubsystem() {
        this(getSystemDefaultFont(), null);
    }

    public static DocumentFontsSubsystem getDefault() {
        return DocumentFontsSubsystem.defaultInstance;
    }

    public static void setDefault(final DocumentFontsSubsystem value) {
        // Null is refused so getDefault keeps returning the last valid instance.
        if (value == null) {
            throw new NullPointerException("Default");
        }
        DocumentFontsSubsystem.defaultInstance = value;
    }
}
