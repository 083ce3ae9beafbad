/*
 * Supplies the process-wide list of font entries, taken either from paths named by a configuration
 * property or from the system font paths. The constructor runs once, for the static instance, and
 * picks the source. getFontList builds the FontSet on its first call and returns that same set
 * afterwards. The constructor sets dirFonts only while also turning system fonts off, so a built
 * list holds one source, never both.
 */
package com.belvovio.metadata.internal.graphics.pen;

import com.belvovio.metadata.internal.security.streams.XmlFactory;
import com.belvovio.metadata.internal.imaging.core.engine.system.runtime.collections.ListUtil;

import java.util.ArrayList;

public class FontRegistry extends FontProviderBase {
    private final Object syncLock = new Object();
    private FontEntry[] systemFonts;
    private FontEntry[] dirFonts;
    private boolean useSystemFonts = true;
    private boolean loaded = false;
    private FontSet cachedFonts;

    private FontRegistry() {
        // Any exception while reading the property or collecting paths is dropped, which leaves
        // the defaults, so the registry falls back to system fonts.
        try {
            FontEntry[] dirFontArray = loadDirFonts();
            // Any non-null result switches off system fonts. This includes an empty array, when
            // the property yields no paths, and the built set is then empty.
            if (dirFontArray != null) {
                this.dirFonts = dirFontArray;
                this.cachedFonts = null;
                this.useSystemFonts = false;
                this.loaded = true;
            }
        } catch (Exception ignored) {
        }
    }

    private static FontEntry[] loadDirFonts() {
        String fontpath = XmlFactory.readProperty("Aspose.Cells.FontDirExc");
        // A missing or all-whitespace property value means no directory fonts, and null tells the
        // constructor to keep system fonts.
        if ((fontpath == null) || fontpath.trim().length() == 0)
            return null;
        ArrayList<String> pathlist = new ArrayList();
        XmlFactory.collectPaths(fontpath, false, pathlist);

        FontEntry[] fontArray = new FontEntry[pathlist.size()];
        int i = 0;
        for (String fontpath1 : pathlist) {
            fontArray[i++] = new FontFile(fontpath1);
        }
        return fontArray;
    }

    private void loadSystemFonts() {
        ArrayList<String> pathlist = XmlFactory.listSystemFonts();

        systemFonts = new FontEntry[pathlist.size()];
        int i = 0;
        for (String fontpath : pathlist) {
            systemFonts[i++] = new FontFile(fontpath);
        }
    }

    @Override
    protected FontSet getFontList() {
        // The second check inside the lock makes sure that threads racing on first use build the
        // list only once.
        if (cachedFonts == null) {
            synchronized (this.syncLock) {
                if (cachedFonts == null) {
                    cachedFonts = buildFontList();
                }
            }
        }

        return cachedFonts;
    }

    private FontSet buildFontList() {
        ArrayList<FontEntry> fontlist = new ArrayList();
        if (this.useSystemFonts) {
            // System font paths are read lazily, on the first build rather than in the
            // constructor.
            if (systemFonts == null)
                loadSystemFonts();

            if (systemFonts != null) {
                for (FontEntry fe : systemFonts) {
                    ListUtil.add(fontlist, fe);
                }
            }
        }

        if (dirFonts != null) {
            for (FontEntry fe : dirFonts) {
                ListUtil.add(fontlist, fe);
            }
        }

        FontEntry[] fonts = new FontEntry[fontlist.size()];
        for (int i = 0; i < fontlist.size(); i++) {
            fonts[i] = (FontEntry) fontlist.get(i);
        }

        return new FontSetImpl(fonts);
    }

    public static FontRegistry getInstance() {
        return instance;
    }

    /**
     * Created during class initialization, so the property is read once and later changes to it
     * have no effect on this instance.
     */
    private static final FontRegistry instance = new FontRegistry();
}
