package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.FrameworkException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.FontConfig;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.ErrorReporter;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * font settings
 */
public final class FontSettings {

    /**
     * The font folders
     */
    static List<FontFolder> fontFolders;
    /**
     * Use java font engine to load fonts?
     */
    private static boolean useJavaFontEngine;
    /**
     * The substitutes
     */
    private static Map<Integer, Integer> substitutes;
    /**
     * The family ids
     */
    private static Map<String, Integer> familyIds;
    /**
     * The family names
     */
    private static Map<Integer, String> familyNames;
    /**
     * The font faces
     */
    private static Map<Integer, FontFaces> fontFaces;
    /**
     * The next family id
     */
    private static volatile int nextFamilyId;
    /**
     * The default font
     */
    private static Font defaultFont;
    /**
     * The pending readers
     */
    private static final AtomicInteger pendingReaders;
    /**
     * The write lock
     */
    private static final Object lock;
    /**
     * The read depth of the current thread
     */
    private static final ThreadLocal<int[]> readDepth = new ThreadLocal<int[]>() {
        @Override
        protected int[] initialValue() {
            return new int[1];
        }
    };

    static {
        // All state here is static and shared by every caller. The maps are guarded by the reader
        // count and the write lock, not by concurrent collections.
        FontSettings.fontFolders = new ArrayList<FontFolder>();
        FontSettings.useJavaFontEngine = true;
        FontSettings.substitutes = new HashMap<Integer, Integer>();
        FontSettings.familyIds = new HashMap<String, Integer>();
        FontSettings.familyNames = new HashMap<Integer, String>();
        FontSettings.fontFaces = new HashMap<Integer, FontFaces>();
        // familyIdOf pre-increments this, so the first family gets id 1 and 0 never names a
        // family.
        FontSettings.nextFamilyId = 0;
        // This is the fallback for every lookup that finds no face. setDefaultFontName can replace
        // it.
        FontSettings.defaultFont = new Font("Default", Font.PLAIN, 10);
        // This counts threads currently between beginRead and endRead. Writers wait for it to
        // reach zero.
        pendingReaders = new AtomicInteger(0);
        lock = new Object();
    }

    /**
     * Package-private constructor of the {@link FontSettings} class.
     */
    FontSettings() {
    }

    /**
     * Adds the fonts folder.
     *
     * @param path The path.
     */
    public static void addFontsFolder(final String path) {
        // Writers take the lock first, so no new reader can start (beginRead needs the same lock).
        // They then wait for running readers to drain.
        synchronized (lock) {
            // A path already listed, by FontFolder equality, is ignored, and FontConfig is not
            // updated either.
            if (FontSettings.fontFolders.indexOf(new FontFolder(path)) != -1) {
                return;
            }
            awaitNoReaders();
            try {
                new FontFolder(path, true);
                // The face index must be rebuilt after every change to the folder list, or lookups
                // keep returning faces from the old set.
                rebuildIndex();
            } catch (Exception ex) {
                throw new FrameworkException(ex.getMessage(), ex);
            }
        }
        // FontConfig is updated only after the lock is released.
        String[] fontSrc = getFontsSources();
        FontConfig config = FontConfig.getInstance();
        // With the built-in engine, FontConfig receives this class's full folder list. With the
        // Java engine, it receives its own current folders plus the new path.
        if (!useJavaFontEngine) {
            config.setFontsSources(fontSrc, true);
        } else {
            String[] previous = config.getFontsFolders();
            // Example: previous {"a", "b"} and path "c" give {"a", "b", "c"}.
            fontSrc = java.util.Arrays.copyOf(previous, previous.length + 1);
            fontSrc[previous.length] = path;
            config.setFontsSources(fontSrc, true);
        }
    }

    /**
     * Gets the font the sources.
     *
     * @return Array of Folders from which the fonts shall be loaded.
     */
    public static String[] getFontsSources() {
        // The paths are copied into a fresh array, so callers never hold the shared list.
        beginRead();
        String[] arr;
        try {
            int size = FontSettings.fontFolders.size();
            arr = new String[size];
            for (int i = 0; i < size; i++) {
                arr[i] = FontSettings.fontFolders.get(i).path;
            }
        } finally {
            endRead();
        }
        return arr;
    }

    /**
     * Gets Fonts folders.
     *
     * @return a string array of Fonts folders.
     */
    public static String[] getFontsFolders() {
        return FontConfig.getInstance().getFontsFolders();
    }

    /**
     * Gets the default fonts folders.
     *
     * @return Array of default fonts folders.
     */
    public static String[] getDefaultFontsFolders() {
        return FontConfig.getInstance().getDefaultFontsFolders();
    }

    /**
     * Sets Fonts folders.
     *
     * @param fontsFolders Fonts paths to set.
     */
    public static void setFontsFolders(final String[] fontsFolders) {
        setFontsFolders(fontsFolders, true);
    }

    /**
     * Sets the fonts folders.
     *
     * @param fontsFolders        The path.
     * @param recursiveSearchFlag Control recursive fonts search.
     */
    public static void setFontsFolders(final String[] fontsFolders, final boolean recursiveSearchFlag) {
        synchronized (lock) {
            // The list is cleared before any folder is scanned. A folder that fails aborts the
            // loop with the list already cleared and the index not rebuilt.
            awaitNoReaders();
            FontSettings.fontFolders.clear();
            for (int i = 0; i < fontsFolders.length; i++) {
                try {
                    new FontFolder(fontsFolders[i], recursiveSearchFlag);
                } catch (Exception ex) {
                    throw new FrameworkException(ex.getMessage(), ex);
                }
            }
            rebuildIndex();
        }
        // FontConfig gets the full list read back from this class. The single-folder setter passes
        // only its one path.
        FontConfig.getInstance().setFontsSources(getFontsSources(), true);
    }

    /**
     * Sets the fonts folders.
     *
     * @param path The path.
     */
    public static void setFontsFolder(final String path) {
        synchronized (lock) {
            awaitNoReaders();
            try {
                FontSettings.fontFolders.clear();
                new FontFolder(path, true);
                rebuildIndex();
            } catch (Exception ex) {
                throw new FrameworkException(ex.getMessage(), ex);
            }
        }
        FontConfig.getInstance().setFontsFolder(path);
    }

    /**
     * Removes the fonts folder.
     *
     * @param path The path.
     */
    public static void removeFontsFolder(final String path) {
        synchronized (lock) {
            awaitNoReaders();
            final FontFolder target = FontFolder.of(path);
            Comparator<FontFolder> comparator =
                    new Comparator<FontFolder>() {
                        public int compareFolders(final FontFolder o1, final FontFolder o2) {
                            if (o1.path.equals(o2.path)) {
                                return 0;
                            }
                            return -1;
                        }

                        @Override
                        public int compare(final FontFolder o1, final FontFolder o2) {
                            return compareFolders(o1, o2);
                        }
                    };
            int index = -1;
            for (int i = 0; i < FontSettings.fontFolders.size(); i++) {
                if (comparator.compare(FontSettings.fontFolders.get(i), target) == 0) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                return;
            }
            FontSettings.fontFolders.get(index).remove();
            rebuildIndex();
        }
        // The flag passed here is false, whereas adding or setting folders passes true.
        FontConfig.getInstance().setFontsSources(getFontsSources(), false);
    }

    /**
     * Use the JavaFontEngine to load fonts.
     *
     * @param useJfe Use JavaFontEngine.
     */
    public static void useJavaFontEngine(final boolean useJfe) {
        FontSettings.useJavaFontEngine = useJfe;
        // Switching to the built-in engine with no folders registers default folders so it has
        // something to load. Switching to the Java engine leaves the folder list alone.
        if (!useJfe && FontSettings.fontFolders.isEmpty()) {
            String home = System.getenv("HOME");
            String windir = System.getenv("windir");
            String[] tmp = FontConfig.getInstance().getDefaultFontsFolders();
            // This holds FontConfig's defaults plus four common locations, and length starts at
            // tmp.length. Example: 3 defaults give 7 entries, with the extra paths at indexes 3 to
            // 6.
            String[] defaultFolders = new String[tmp.length + 4];
            int length = defaultFolders.length - 4;
            System.arraycopy(tmp, 0, defaultFolders, 0, length);
            defaultFolders[length++] = "/usr/share/fonts";
            defaultFolders[length++] = "/usr/local/share/fonts";
            defaultFolders[length++] = home + "/.fonts";
            defaultFolders[length] = windir + "\\fonts";
            setFontsFolders(defaultFolders);
        }
    }

    /**
     * Getting value of useJfe flag set by {@link #useJavaFontEngine(boolean)}
     *
     * @return If return {@code true} java font engine is used to process fonts. If return {@code false} the built-in implementation is used.
     */
    public static boolean isJavaFontEngineUsed() {
        return useJavaFontEngine;
    }

    /**
     * Resets the font sources.
     */
    public static void resetFontSources() {
        synchronized (lock) {
            awaitNoReaders();
            // Only folders and indexed faces are dropped. Family ids, names and substitutes
            // survive a reset.
            FontSettings.fontFolders.clear();
            FontSettings.fontFaces.clear();
        }
        FontConfig.getInstance().resetSources();
        // Re-applying the current flag registers the default folders again when the built-in
        // engine is selected.
        useJavaFontEngine(useJavaFontEngine);
    }

    /**
     * Resets the font sources.
     */
    public static void reset() {
        resetFontSources();
    }

    /**
     * Updates the fonts cache.
     */
    public static void updateFonts() {
        OpenTypeFontsCache.updateCache();
    }

    /**
     * Finds the font.
     *
     * @param familyName The font family name.
     * @param style      The style to set to the Font. If 1 - bold, if 2 - Italic.
     * @param size       The size in points.
     * @return Font.
     */
    public static Font findFont(final String familyName, final int style, final int size) {
        // The read slot is held for the whole lookup. The nested findFont(Map) takes a second
        // slot, so the count rises to 2 during the call.
        beginRead();
        try {
            // Without folders, or with a null or empty family, both branches return the default
            // font derived to the requested style and size.
            if (FontSettings.fontFolders.isEmpty() || familyName == null || familyName.isEmpty()) {
                if (useJavaFontEngine) {
                    Font jfont = new Font(familyName, style, size);
                    if (jfont.getFamily().equalsIgnoreCase("Dialog") && !jfont.getFamily().equals(FontSettings.defaultFont.getFamily())) {
                        return FontSettings.defaultFont.deriveFont(style, size);
                    }
                }
                return FontSettings.defaultFont.deriveFont(style, size);
            }
            Map<TextAttribute, Object> attrs = new HashMap<TextAttribute, Object>();
            attrs.put(TextAttribute.FAMILY, familyName);
            attrs.put(TextAttribute.SIZE, size);
            // The style bits follow Font: 2 is italic and 1 is bold. So style 3 gives oblique
            // posture and bold weight.
            if ((style & 0x2) == 0x2) {
                attrs.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
            } else {
                attrs.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
            }
            if ((style & 0x1) == 0x1) {
                attrs.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
            } else {
                attrs.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
            }
            attrs.put(TextAttribute.SIZE, size);
            return findFont(attrs);
        } finally {
            endRead();
        }
    }

    /**
     * Gets all fonts.
     *
     * @return An array of font family names.
     */
    public static String[] getAllFonts() {
        beginRead();
        try {
            // Indexed families come first, then system families when the Java engine is on. A name
            // may appear in both parts.
            Integer[] keys = FontSettings.fontFaces.keySet().toArray(new Integer[0]);
            String[] names = (useJavaFontEngine)
                    ? GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()
                    : new String[0];
            String[] res = new String[keys.length + names.length];

            for (int i = 0; i < keys.length; i++) {
                res[i] = nameOf(keys[i]);
            }
            System.arraycopy(names, 0, res, keys.length, names.length);
            return res;
        } finally {
            endRead();
        }
    }

    /**
     * Adds the font substitutes.
     *
     * @param family      The original family.
     * @param substitutes An arrays of substitute families
     */
    public static void addFontSubstitutes(final String family, final String[] substitutes) {
        synchronized (lock) {
            awaitNoReaders();
            // Entries are stored as substitute id to family id, so a name is the substitute of
            // only one family. Adding it under another family moves it.
            int keyId = familyIdOf(family);
            Map<Integer, Integer> subs = new HashMap<Integer, Integer>();
            for (int i = 0; i < substitutes.length; i++) {
                subs.put(familyIdOf(substitutes[i]), keyId);
            }
            FontSettings.substitutes.putAll(subs);
        }
    }

    /**
     * Gets the font substitutes.
     *
     * @param family The original family.
     * @return An arrays of substitute families
     */
    public static String[] getFontSubstitutes(final String family) {
        beginRead();
        try {
            List<String> res = new ArrayList<>();
            // This is a reverse scan for every substitute whose target is this family. After
            // addFontSubstitutes("A", {"B", "C"}), it returns B and C in map order.
            int keyId = familyIdOf(family);

            for (Map.Entry<Integer, Integer> sub : FontSettings.substitutes.entrySet()) {
                if (sub.getValue().intValue() == keyId) {
                    res.add(nameOf(sub.getKey().intValue()));
                }
            }

            return res.toArray(new String[0]);
        } finally {
            endRead();
        }
    }

    /**
     * Sets the font substitutes replacing existing.
     *
     * @param family      The original family.
     * @param substitutes An arrays of substitute families
     */
    public static void setFontSubstitutes(final String family, final String[] substitutes) {
        synchronized (lock) {
            awaitNoReaders();
            // Ids are collected before removal so the entry set is not modified while it is
            // iterated.
            List<Integer> ids = new ArrayList<Integer>();
            int keyId = familyIdOf(family);

            for (Map.Entry<Integer, Integer> sub : FontSettings.substitutes.entrySet()) {
                if (sub.getValue().intValue() == keyId) {
                    ids.add(sub.getKey());
                }
            }

            while (!ids.isEmpty()) {
                FontSettings.substitutes.remove(ids.get(0));
                ids.remove(0);
            }
        }

        // The new substitutes are added in a separate locked step, after the old ones are dropped.
        addFontSubstitutes(family, substitutes);
    }

    /**
     * Gets the default font name.
     *
     * @return String
     */
    public static String getDefaultFontName() {
        return FontConfig.getInstance().getDefaultFontName();
    }

    /**
     * Set the default font name.
     *
     * @param name Default font name to set.
     */
    public static void setDefaultFontName(String name) {
        FontConfig.getInstance().setDefaultFontName(name);
        // The name is passed to FontConfig before the lookup, whether or not it resolves.
        Font defFont = findFont(name, Font.PLAIN, 10);
        // A lookup that falls back to the current default family counts as not found, and the old
        // default stays.
        if (defFont.getFamily().equalsIgnoreCase(FontSettings.defaultFont.getFamily())) {
            ErrorReporter.reportError("Font " + name + " is not found!");
        } else {
            FontSettings.defaultFont = defFont;
        }
    }

    /**
     * Finds the Font object from attributes. If TextAttribute.FAMILY is
     * passed and font folders are set, the cached fonts and their
     * substitutes are searched first; otherwise java fonts or the
     * default font are used.
     *
     * @param map Font attributes.
     * @return Font with specified attributes, derived from the found font.
     */
    public static Font findFont(Map<TextAttribute, Object> map) {
        Map<TextAttribute, Object> attrs;
        try {
            // This copies into a new instance of the caller's map class, so removing FAMILY below
            // never changes the caller's map. That class needs an accessible no-arg constructor,
            // or FrameworkException is thrown.
            attrs = (Map<TextAttribute, Object>) map.getClass().newInstance();
        } catch (Exception ex) {
            throw new FrameworkException(ex.getMessage(), ex);
        }
        attrs.putAll(map);
        beginRead();
        try {
            Font baseFont = null;
            String familyName = (String) attrs.get(TextAttribute.FAMILY);
            if (!FontSettings.fontFolders.isEmpty() && familyName != null && !familyName.isEmpty()) {
                int familyId = familyIdOf(familyName);

                int style = Font.PLAIN;
                // POSTURE and WEIGHT must hold Float values. Any posture other than regular counts
                // as italic, and a weight at or above WEIGHT_BOLD counts as bold.
                Float flt = (Float) attrs.get(TextAttribute.POSTURE);

                if (flt != null && !flt.equals(TextAttribute.POSTURE_REGULAR)) {
                    style |= Font.ITALIC;
                }
                flt = (Float) attrs.get(TextAttribute.WEIGHT);
                if (flt != null && flt.floatValue() >= TextAttribute.WEIGHT_BOLD.floatValue()) {
                    style |= Font.BOLD;
                }

                // faces is indexed by Font style bits 0 to 3, the same values styleOf returns.
                if (FontSettings.fontFaces.containsKey(familyId)) {
                    baseFont = FontSettings.fontFaces.get(familyId).faces[style];
                }
                if (baseFont == null) {
                    // Substitution takes one step only: a substitute resolves to its family, and
                    // that family is not resolved further.
                    familyId = familyIdOf(resolveSubstitute(familyName));
                    if (FontSettings.fontFaces.containsKey(familyId)) {
                        baseFont = FontSettings.fontFaces.get(familyId).faces[style];
                    }
                }
                if (baseFont != null) {
                    // FAMILY is dropped so the derived font keeps the found face's family.
                    attrs.remove(TextAttribute.FAMILY);
                    Font derrivedFont = baseFont.deriveFont(attrs);
                    if (derrivedFont != null) {
                        return derrivedFont;
                    }
                }
            }
            // This is reached when there are no folders, no family, or no indexed face.
            if (useJavaFontEngine) {
                Font jfont = new Font(attrs);
                // Java resolves unknown names to the logical Dialog family. That case maps to the
                // default font unless the default itself is Dialog.
                if (jfont.getFamily().equalsIgnoreCase("Dialog") && !jfont.getFamily().equals(FontSettings.defaultFont.getFamily())) {
                    attrs.remove(TextAttribute.FAMILY);
                    return FontSettings.defaultFont.deriveFont(attrs);
                }
                return jfont;
            }
            attrs.remove(TextAttribute.FAMILY);
            return FontSettings.defaultFont.deriveFont(attrs);
        } finally {
            endRead();
        }
    }

    /**
     * Get style of java font.
     *
     * @param font Font to get style for.
     * @return Style of font.
     */
    static int styleOf(final Font font) {
        // The style is parsed from the trailing "Bold" / "Italic" words of the font name.
        String[] parsed = font.getName().trim().split(" ");
        // A single-word name has no style suffix. Only the last two words count: "Arial Bold
        // Italic" gives 3, "Arial Bold" gives 1, and "Arial Italic Bold" gives only bold.
        if (parsed.length < 2) {
            return Font.PLAIN;
        } else {
            int style = Font.PLAIN;
            if (parsed[parsed.length - 1].equalsIgnoreCase("Italic")) {
                style |= Font.ITALIC;
                if (parsed[parsed.length - 2].equalsIgnoreCase("Bold")) {
                    style |= Font.BOLD;
                }
            } else if (parsed[parsed.length - 1].equalsIgnoreCase("Bold")) {
                style |= Font.BOLD;
            }
            return style;
        }
    }

    /**
     * Gets the Identifier of the family.
     *
     * @param familyName The family name.
     * @return Integer
     */
    static synchronized int familyIdOf(final String familyName) {
        // The exact spelling is tried first, then lower case, so lookups ignore case once a family
        // is known.
        if (FontSettings.familyIds.containsKey(familyName)) {
            return FontSettings.familyIds.get(familyName).intValue();
        }

        String lowerCase = familyName.toLowerCase();
        if (FontSettings.familyIds.containsKey(lowerCase)) {
            return FontSettings.familyIds.get(lowerCase).intValue();
        }

        // An unknown name is registered under both its spelling and its lower case, and the first
        // spelling becomes the display name. Lookups therefore mutate these maps, read paths
        // included.
        int id = ++FontSettings.nextFamilyId;
        FontSettings.familyIds.put(familyName, id);
        FontSettings.familyIds.put(lowerCase, id);
        FontSettings.familyNames.put(id, familyName);
        return id;
    }

    /**
     * Gets a name of the family ID.
     *
     * @param id The id.
     * @return String
     */
    static synchronized String nameOf(final int id) {
        // Unknown ids give the empty string rather than null.
        if (!FontSettings.familyNames.containsKey(id)) {
            return StringUtils.empty;
        }
        return FontSettings.familyNames.get(id);
    }

    /**
     * Resolve a font substitute.
     *
     * @param familyName Font family name.
     * @return String
     */
    static String resolveSubstitute(final String familyName) {
        beginRead();
        try {
            int familyId = familyIdOf(familyName);
            // Names without an entry resolve to themselves.
            if (!FontSettings.substitutes.containsKey(familyId)) {
                return familyName;
            }
            return nameOf(FontSettings.substitutes.get(familyId).intValue());
        } finally {
            endRead();
        }
    }

    /**
     * Rebuilds the index.
     */
    static void rebuildIndex() {
        FontSettings.fontFaces.clear();
        // Folders are walked from last to first, and a slot is filled only once. So a face in a
        // later-added folder wins over the same style in an earlier one.
        for (int i = FontSettings.fontFolders.size() - 1; i >= 0; i--) {
            List<?> fonts = FontSettings.fontFolders.get(i).fonts;
            for (int j = 0; j < fonts.size(); j++) {
                Font font = (Font) fonts.get(j);
                int familyId = familyIdOf(font.getFamily());
                FontFaces faces = null;

                if (!FontSettings.fontFaces.containsKey(familyId)) {
                    faces = new FontFaces();
                    FontSettings.fontFaces.put(familyId, faces);
                } else {
                    faces = FontSettings.fontFaces.get(familyId);
                }

                int style = styleOf(font);
                if (faces.faces[style] == null) {
                    faces.faces[style] = font;
                }
            }
        }

        // Missing styles borrow from existing faces. Bold italic is filled first, so it takes a
        // real bold or italic face rather than a plain copy. Without a plain face, the borrowed
        // slots stay null.
        for (Map.Entry<Integer, FontFaces> entry : FontSettings.fontFaces.entrySet()) {
            FontFaces faces = entry.getValue();
            if (faces.faces[Font.BOLD | Font.ITALIC] == null) {
                if (faces.faces[Font.BOLD] != null) {
                    faces.faces[Font.BOLD | Font.ITALIC] = faces.faces[Font.BOLD];
                } else if (faces.faces[Font.ITALIC] != null) {
                    faces.faces[Font.BOLD | Font.ITALIC] = faces.faces[Font.ITALIC];
                } else {
                    faces.faces[Font.BOLD | Font.ITALIC] = faces.faces[Font.PLAIN];
                }
            }
            if (faces.faces[Font.ITALIC] == null) {
                faces.faces[Font.ITALIC] = faces.faces[Font.PLAIN];
            }
            if (faces.faces[Font.BOLD] == null) {
                faces.faces[Font.BOLD] = faces.faces[Font.PLAIN];
            }
        }
    }

    /**
     * Waits for all readers to finish.
     */
    static void awaitNoReaders() {
        synchronized (FontSettings.pendingReaders) {
            // The loop rechecks the count after every wakeup, since endRead notifies on each
            // decrement.
            while (FontSettings.pendingReaders.intValue() != 0) {
                try {
                    FontSettings.pendingReaders.wait();
                } catch (InterruptedException ex) {
                    // An interrupt aborts the write with FrameworkException before anything is
                    // changed.
                    throw new FrameworkException(ex.getMessage(), ex);
                }
            }
        }
    }

    /**
     * Begins the read. Will block until the writing is finished.
     */
    static void beginRead() {
        int[] depth = readDepth.get();
        if (depth[0]++ > 0) {
            // A nested read on a thread that already holds a slot takes another without the
            // lock, so a writer waiting for readers cannot block it.
            FontSettings.pendingReaders.incrementAndGet();
            return;
        }
        synchronized (FontSettings.lock) {
            // Readers briefly take the write lock to queue behind any active writer, then release
            // it, so readers run alongside each other.
            FontSettings.pendingReaders.incrementAndGet();
        }
    }

    /**
     * Ends the read.
     */
    static void endRead() {
        readDepth.get()[0]--;
        synchronized (FontSettings.pendingReaders) {
            FontSettings.pendingReaders.decrementAndGet();
            // notify wakes one waiter. Every writer here waits while holding the lock, so at most
            // one is waiting.
            FontSettings.pendingReaders.notify();
        }
    }

}
