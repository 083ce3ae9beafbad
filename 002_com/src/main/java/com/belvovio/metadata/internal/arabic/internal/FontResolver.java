/*
 * Resolves fonts from a font set loaded with a default provider, plus optional platform system
 * fonts, a fallback font chosen by platform, and embedded fonts on Unix-like systems other than
 * Android. The constructor loads the set first and then sets up the other sources. Only after that
 * does it build the case-insensitive name index from the loaded groups. Each find method asks a
 * single source, and the system and embedded lookups return null when their source could not be
 * set up.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class FontResolver {
    private final FontSet fontSet;
    private final FontRegistry registry;
    private final Map<String, String> fontNames = new HashMap<>();
    private FallbackFont fallbackFont;
    private SystemFonts systemFonts;
    private EmbeddedFonts embeddedFonts;
    private FontFace defaultFont;
    private String firstName;

    /**
     * Matching ignores case and returns the spelling stored in the font set, or null for an
     * unknown name. A null name throws.
     */
    final String lookupName(String name) {
        return this.fontNames.get(name.toLowerCase());
    }

    final String getFirstName() {
        return this.firstName;
    }

    final FontFace findFont(String name, int style) {
        return this.fontSet.findFont(name, style);
    }

    final FontFace findEmbeddedFont(String name, int style) {
        return this.embeddedFonts == null ? null : this.embeddedFonts.findFont(name, style, null, this.fontSet);
    }

    final FontFace findSystemFont(String name, int style) {
        return this.systemFonts == null ? null : this.systemFonts.findFont(name, style, null, this.fontSet);
    }

    /**
     * The name is ignored, so the result depends only on the style and the platform's fallback
     * choice.
     */
    final FontFace findFallbackFont(String name, int style) {
        return this.fallbackFont.getFont(style, this.fontSet);
    }

    /**
     * Prefers the font set's default font; otherwise a default font is created once and cached for
     * later calls.
     */
    final FontFace getDefaultFont() {
        FontFace font;
        if ((font = this.fontSet.getDefaultFont()) != null) {
            return font;
        } else {
            if (this.defaultFont == null) {
                this.defaultFont = TextUtil.createDefaultFont();
            }

            return this.defaultFont;
        }
    }

    final FontRegistry getRegistry() {
        return this.registry;
    }

    // Maps lower-cased font names to their original spelling and remembers the first name seen.
    private void buildNameMap() {
        // Runs only while the map is empty, so firstName stays the first name of the first group.
        // When names differ only in case, the last spelling seen is kept.
        if (this.fontNames.isEmpty()) {
            Iterator groups = this.fontSet.getGroups().iterator();

            while(groups.hasNext()) {
                FontGroup group;
                Iterator names = (group = (FontGroup)groups.next()).getNames().iterator();

                while(names.hasNext()) {
                    String name = (String)names.next();
                    if (this.firstName == null) {
                        this.firstName = name;
                    }

                    this.fontNames.put(name.toLowerCase(), name);
                }
            }
        }

    }

    FontResolver() {
        this.fontSet = new FontSet(new FontProvider[]{new DefaultFontProvider()});
        this.fontSet.load();
        this.registry = FontRegistry.getInstance();
        this.initSystemFonts();
        this.initFallbackFont();
        this.initEmbeddedFonts();
        this.buildNameMap();
    }

    private void initSystemFonts() {
        // Any failure is logged and leaves systemFonts null, which findSystemFont then treats as
        // no match.
        try {
            if (FirstMatchBuilder.isLinux()) {
                this.systemFonts = SystemFonts.createForLinux();
            } else if (FirstMatchBuilder.isAndroid()) {
                this.systemFonts = SystemFonts.createForAndroid();
            } else {
                this.systemFonts = SystemFonts.createDefault();
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }

    }

    private void initFallbackFont() {
        if (FirstMatchBuilder.isLinux()) {
            this.fallbackFont = new FallbackFont("FreeSans");
        } else if (FirstMatchBuilder.isAndroid()) {
            this.fallbackFont = new FallbackFont("Droid Sans Fallback");
        } else {
            this.fallbackFont = new FallbackFont("Times New Roman");
        }
    }

    private void initEmbeddedFonts() {
        try {
            if (FirstMatchBuilder.isUnixLike() && !FirstMatchBuilder.isAndroid()) {
                this.embeddedFonts = new EmbeddedFonts();
                // An instance that reports itself unavailable is discarded, so embedded lookups
                // return null instead of using it.
                if (!this.embeddedFonts.isAvailable()) {
                    this.embeddedFonts = null;
                }
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }

    }
}
