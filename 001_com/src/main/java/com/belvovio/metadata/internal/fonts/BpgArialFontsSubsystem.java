/*
 * Builds a platform font subsystem whose default comes from a bundled font stream, then tries to
 * switch the default to the system's default font, looked up through the substitution table. Font
 * requests that resolve to nothing, or that throw, fall back to the bundled family named by
 * fontName.
 */
package com.belvovio.metadata.internal.fonts;

import com.belvovio.metadata.internal.bundled.drawing.net.internal.common.ResourceLoader;
import com.belvovio.metadata.internal.bundled.drawing.net.internal.drawing.SystemFonts;

import java.awt.Font;
import java.io.InputStream;

class BpgArialFontsSubsystem extends PlatformFontsSubsystem {
    public static final String fontName = "BPG Arial";

    public BpgArialFontsSubsystem() {
        super(openDefaultFontStream());
        // Any failure here is swallowed, so the bundled stream font stays the default.
        try {
            final Font defaultFont = this.fetchFontFamily(this.translateFontName(SystemFonts.getDefaultFont().getName2()));
            if (defaultFont != null) {
                this.setDefaultFont(defaultFont);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public final Font getFontFamily(final String fontName) {
        try {
            final Font fontFamily = super.getFontFamily(fontName);
            return (fontFamily != null) ? fontFamily : this.getFallbackFont();
        } catch (Exception ex) {
            return this.getFallbackFont();
        }
    }

    private Font getFallbackFont() {
        return this.findFontFamilyInInternalCollection(BpgArialFontsSubsystem.fontName);
    }

    static InputStream openDefaultFontStream() {
        return ResourceLoader.openGeoFont();
    }
}
