/*
 * Resolves fonts through the Java platform and adds lookups in a shared TrueType registry. Each
 * construction registers the existing system font folders with that registry. It then maps the
 * generic names Monospaced, Serif, SansSerif, Dialog and DialogInput, plus one math family, to
 * concrete family names. A platform lookup accepts a font only when AWT resolves it and either its
 * name or its Chinese, Japanese or Korean localized family name matches the request; an exception
 * during lookup maps the name to the default font.
 */
package com.belvovio.metadata.internal.fonts;

import com.belvovio.metadata.internal.arrays2.AsyncPredicate;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.bundled.drawing.net.internal.environment.EnvironmentHelper;
import com.belvovio.metadata.internal.bundled.drawing.net.internal.truetype.FontFaceInfo;
import com.belvovio.metadata.internal.bundled.drawing.net.internal.truetype.FontRegistry;
import com.belvovio.metadata.internal.bundled.drawing.net.internal.drawing.FontFamily;
import com.belvovio.metadata.internal.bundled.drawing.net.internal.drawing.ManagedFont;
import com.belvovio.metadata.internal.bundled.drawing.net.internal.drawing.SystemFonts;
import com.belvovio.metadata.internal.bundled.drawing.net.internal.globalization.CultureData;
import com.belvovio.metadata.internal.bundled.drawing.net.internal.common.EnumerableHelper;
import com.belvovio.metadata.internal.bundled.drawing.net.internal.common.FontNameValidator;

import java.awt.Font;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

class PlatformFontsSubsystem extends FontsSubsystem {
    public static final String courierNewName = "Courier New";
    public static final String timesNewRomanName = "Times New Roman";
    public static final String microsoftSansSerifName = "Microsoft Sans Serif";
    public static final String tahomaName = "Tahoma";
    public static final String tahomaDialogName = "Tahoma";
    /**
     * Locales whose localized family names also count as a match in matchesFontFamily.
     */
    private static final Iterable<Locale> cjkLocales = Arrays.asList(
            CultureData.toLocale(CultureData.getCulture("zh-CN")),
            CultureData.toLocale(CultureData.getCulture("ja-JP")),
            CultureData.toLocale(CultureData.getCulture("ko-KR"))
    );

    protected PlatformFontsSubsystem() {
        // The null default goes to the Font-taking base constructor, so no font is loaded and
        // getFontFamily returns null for unresolved names until a default is set.
        super((Font) null);
        registerSystemFontDirectories();
        registerSubstitutions();
    }

    protected PlatformFontsSubsystem(InputStream stream) {
        super(stream);
        registerSystemFontDirectories();
        registerSubstitutions();
    }

    @Override
    public FontFaceInfo getTTFont(String fontName, int fontStyle) {
        // A local face is kept when its getAscent equals fontStyle; otherwise the registry is
        // asked. The registry's answer is used only when there is no local face, or when it
        // carries exactly fontName as its family and a getAscent equal to fontStyle.
        if (fontName != null) {
            FontFaceInfo found = super.getTTFont(fontName, fontStyle);
            if (found != null && found.getAscent() == fontStyle) {
                return found;
            }

            FontFaceInfo tryFind = FontRegistry.getInstance().findFont(fontName, fontStyle);
            return (found != null && (tryFind == null || !(fontName.equals(tryFind.getFamilyName())) || tryFind.getAscent() != fontStyle))
                    ? found
                    : tryFind;
        }
        return null;
    }

    @Override
    protected Font fetchFontFamily(final String fontName) {
        if (StringUtils.isNullOrEmpty(fontName)) {
            return null;
        }

        try {
            // Builds a plain 12-point font; when its family is unresolved, Font.decode gets a
            // second try, which also parses a style and size written into the name.
            Font font = new Font(fontName, Font.PLAIN, 12);
            if (FontNameValidator.isUnresolved(font.getFamily())) {
                font = Font.decode(fontName);
            }

            if (FontNameValidator.isUnresolved(font.getFamily())) {
                return null;
            }
            return matchesFontFamily(font, fontName) ? font : null;
        } catch (Exception e) {
            // Any exception maps the name to the default font's name, so later translations of
            // this name match the default and skip the platform lookup.
            this.addFontSubstitution(fontName, this.getDefaultFont().getName());
            return this.getDefaultFont();
        }
    }

    private static boolean matchesFontFamily(Font font, String name) {
        // Names are compared first; otherwise the family's name in each listed locale is tried, so
        // a request written in native script can match.
        if (StringUtils.equalsComparison(font.getName(), name, (short) 3)) {
            return true;
        }

        return EnumerableHelper.<Locale>firstOrDefault(cjkLocales, new AsyncPredicate<Locale>() {
            @Override
            public boolean evaluate(Locale locale) {
                return StringUtils.equalsComparison(font.getFamily(locale), name, (short) 3);
            }
        }) != null;
    }

    private void addSubstitution(String name, String substitute, String fallback) {
        // With no existing entry, translateFontName returns the lowercased name, which equals it
        // ignoring case, so the fallback is stored; only a name already substituted stores the
        // substitute. For example, Serif on an empty table stores the fallback family.
        this.addFontSubstitution(name, this.translateFontName(name).equalsIgnoreCase(name) ? fallback : substitute);
    }

    private void addSubstitutionFromSource(String name, FontFamily source, String fallback) {
        String substitute;
        try {
            // If the platform family cannot supply a name, the fallback is used as the substitute.
            substitute = source.getName();
        } catch (Exception ex) {
            substitute = fallback;
        }
        this.addSubstitution(name, substitute, fallback);
    }

    private void addSubstitutionFromSpec(String name, ManagedFont spec, String fallback) {
        this.addSubstitution(name, spec.getFamily2(), fallback);
    }

    private void registerSubstitutions() {
        this.addSubstitutionFromSource("Monospaced", FontFamily.getMonospaced(), "Courier New");
        this.addSubstitutionFromSource("Serif", FontFamily.getSerif(), "Times New Roman");
        this.addSubstitutionFromSource("SansSerif", FontFamily.getSansSerif(), "Microsoft Sans Serif");
        this.addSubstitutionFromSpec("Dialog", SystemFonts.getDialogFont(), "Tahoma");
        this.addSubstitutionFromSpec("DialogInput", SystemFonts.getDialogFont(), "Tahoma");
        this.addFontSubstitution("Cambria Math", "Cambria");
    }

    /**
     * Folders are kept by absolute path in a set, so a folder listed twice is added once, and the
     * registry receives them all in one call.
     */
    private static void registerSystemFontDirectories() {
        Set<String> systemFontsDirectories = new HashSet<>();

        // known font folders; only those that exist are registered
        String[] directories = new String[]{
                EnvironmentHelper.getFontDirectory(),
                "/Library/Fonts",
                "/System/Library/Fonts/",
                "/usr/share/fonts",
                "/usr/local/share/fonts",
                "/usr/share/X11/fonts/",
                "/usr/X11R6/lib/X11/fonts",
                System.getProperty("user.home") + "/.fonts",
                System.getProperty("user.home") + "/.local/share/fonts",
        };

        for (String dir : directories) {
            Path pathToDir = Paths.get(dir);
            if (Files.isDirectory(pathToDir) && Files.exists(pathToDir)) {
                systemFontsDirectories.add(pathToDir.toAbsolutePath().toString());
            }
        }
        String[] dirs = new String[systemFontsDirectories.size()];
        systemFontsDirectories.toArray(dirs);
        FontRegistry.getInstance().addDirectories(dirs, true);
    }
}
