/*
 * Holds optional color, font and format schemes that override a theme, each absent until its
 * ensure method creates it. Creating or clearing a scheme raises the revision. Each created scheme
 * reports its own edits through a subscribed handler that only drops the cached version.
 * getVersion rebuilds that cache as a 32-bit sum of the revision and the hashes of the schemes
 * present.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.tablestyles.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.ColorValue;

public final class ThemeOverride extends TextFormatBase2 implements OverrideThemeInfo {
    private ColorScheme colorScheme;
    private FontScheme fontScheme;
    private FormatScheme formatScheme;
    /**
     * Starts at 1 so a fresh override reports a nonzero version.
     */
    private long revision = 1L;
    /**
     * Zero means "not computed"; it is reset by markChanged and by the scheme change handlers.
     */
    private long cachedVersion = 0L;

    ThemeOverride(final DataPoint3 owner) {
        super(owner);
    }

    /**
     * Revision is set to the current combined version and then raised before the null check, so a
     * second call raises the revision and then throws InvalidOperationException2. A new scheme has
     * all twelve color slots reset to the empty color.
     */
    public final void ensureColorScheme() {
        revision = getVersion();
        markChanged();

        if (colorScheme != null) {
            throw new InvalidOperationException2();
        }

        colorScheme = new ColorScheme(this);
        colorScheme.changeNotifier.add(new ColorSchemeChangedHandler() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Theme.OverrideTheme.OnOverrideThemeChanged()";
            }

            @Override
            public void invoke() {
                resetVersionCache();
            }
        });
        ((ParagraphFormat) colorScheme.getDark1Color()).setColor(ColorValue.getEmpty().toColor());
        ((ParagraphFormat) colorScheme.getLight1Color()).setColor(ColorValue.getEmpty().toColor());
        ((ParagraphFormat) colorScheme.getDark2Color()).setColor(ColorValue.getEmpty().toColor());
        ((ParagraphFormat) colorScheme.getLight2Color()).setColor(ColorValue.getEmpty().toColor());
        ((ParagraphFormat) colorScheme.getAccent1Color()).setColor(ColorValue.getEmpty().toColor());
        ((ParagraphFormat) colorScheme.getAccent2Color()).setColor(ColorValue.getEmpty().toColor());
        ((ParagraphFormat) colorScheme.getAccent3Color()).setColor(ColorValue.getEmpty().toColor());
        ((ParagraphFormat) colorScheme.getAccent4Color()).setColor(ColorValue.getEmpty().toColor());
        ((ParagraphFormat) colorScheme.getAccent5Color()).setColor(ColorValue.getEmpty().toColor());
        ((ParagraphFormat) colorScheme.getAccent6Color()).setColor(ColorValue.getEmpty().toColor());
        ((ParagraphFormat) colorScheme.getHyperlinkColor()).setColor(ColorValue.getEmpty().toColor());
        ((ParagraphFormat) colorScheme.getFollowedHyperlinkColor()).setColor(ColorValue.getEmpty().toColor());
    }

    @Override
    public final void setColorScheme(final ColorSchemeInfo value) {
        if (value == null) {
            throw new ArgumentNullException("colorScheme");
        }

        // ensureColorScheme throws when a color scheme already exists, so this works once until
        // clear is called.
        ensureColorScheme();
        colorScheme.copyFrom((ColorScheme) value);
    }

    @Override
    public final void setColorSchemeFromTheme() {
        // The scheme is created before the theme source is checked, so without a source it stays
        // created and NotSupportedException follows.
        ensureColorScheme();
        if (getTheme().getThemeSource() != null) {
            colorScheme.copyFrom(
                    ((ThemeImpl) getTheme().getThemeSource().getEffectiveTheme()).getColorSchemeImpl());
        } else {
            throw new NotSupportedException();
        }
    }

    /**
     * Same rules as ensureColorScheme, but the new font scheme gets no default values.
     */
    public final void ensureFontScheme() {
        revision = getVersion();
        markChanged();

        if (fontScheme != null) {
            throw new InvalidOperationException2();
        }

        fontScheme = new FontScheme(this);
        fontScheme.fontSchemeChanged.add(new FontSchemeChangedHandler() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Theme.OverrideTheme.OnOverrideThemeChanged()";
            }

            @Override
            public void invoke() {
                resetVersionCache();
            }
        });
    }

    @Override
    public final void setFontSchemeFromTheme() {
        ensureFontScheme();
        if (getTheme().getThemeSource() != null) {
            fontScheme.copyFrom(
                    getTheme().getThemeSource().getEffectiveTheme().getFontSchemeInfo());
        } else {
            throw new NotSupportedException();
        }
    }

    /**
     * Same rules as ensureColorScheme; the format scheme is subscribed but left with its defaults.
     */
    public final void ensureFormatScheme() {
        revision = getVersion();
        markChanged();

        if (formatScheme != null) {
            throw new InvalidOperationException2();
        }

        formatScheme = new FormatScheme(this);
        formatScheme.formatSchemeChanged.add(new FormatSchemeChangedHandler() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Theme.OverrideTheme.OnOverrideThemeChanged()";
            }

            @Override
            public void invoke() {
                resetVersionCache();
            }
        });
    }

    @Override
    public ColorSchemeInfo getColorScheme() {
        return colorScheme;
    }

    @Override
    public FontSchemeInfo getFontScheme() {
        return fontScheme;
    }

    @Override
    public FormatSchemeInfo getFormatScheme() {
        return formatScheme;
    }

    /**
     * Creates the color scheme only when missing, which avoids the exception ensureColorScheme
     * throws for an existing one.
     */
    final ColorScheme getColorSchemeOrCreate() {
        if (colorScheme == null) {
            ensureColorScheme();
        }
        return colorScheme;
    }

    public final boolean isEmpty() {
        return colorScheme == null && fontScheme == null && formatScheme == null;
    }

    /**
     * Counts as a change first, then drops all three schemes, so isEmpty becomes true.
     */
    @Override
    public final void clear() {
        revision = getVersion();
        markChanged();

        colorScheme = null;
        fontScheme = null;
        formatScheme = null;
    }

    /**
     * Cast assumes the owner passed to the constructor is a DataPoint3.
     */
    private DataPoint3 getTheme() {
        return (DataPoint3) getOwner();
    }

    private void markChanged() {
        revision++;
        resetVersionCache();
    }

    private void resetVersionCache() {
        cachedVersion = 0L;
    }

    @Override
    public long getVersion() {
        // cached 32-bit sum of the own revision and the versions of the present schemes
        if ((cachedVersion & 0xFFFFFFFFL) == 0L) {
            // Example: revision 3 and a color hash of 0xFFFFFFFE with no other schemes give 1; a
            // sum that wraps to exactly 0 is rebuilt on every call.
            cachedVersion = (((revision & 0xFFFFFFFFL)
                    + ((colorScheme != null ? colorScheme.computeHash() : 0L) & 0xFFFFFFFFL) & 0xFFFFFFFFL)
                    + ((fontScheme != null ? fontScheme.computeFontSchemeHash() : 0L) & 0xFFFFFFFFL) & 0xFFFFFFFFL)
                    + ((formatScheme != null ? formatScheme.computeFormatSchemeHash() : 0L) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        }
        return cachedVersion;
    }
}
