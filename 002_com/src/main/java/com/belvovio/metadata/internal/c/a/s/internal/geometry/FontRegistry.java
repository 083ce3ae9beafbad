/*
 * Keeps one shared registry of font sources: folders wrapped as CodeBlock entries, plus
 * individually added FontFace objects. It resolves a family name with bold and italic flags to one
 * FontFace. Callers fill the two lists through the public methods, and findFont searches them in a
 * fixed order. If findFont finds no source folders, it first seeds a default Fonts directory, so
 * lookups work without setup. clear empties both lists.
 */
package com.belvovio.metadata.internal.c.a.s.internal.geometry;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.port.lib.internal.truetype.GradientStop2;
import com.belvovio.metadata.internal.core.port.lib.ms.System.Disposable;
import com.belvovio.metadata.internal.core.port.lib.ms.System.StringHelper;

import java.util.Iterator;

public final class FontRegistry {

    private static FontRegistry instance;
    private static final Object lock = new Object();

    private com.belvovio.metadata.internal.core.port.lib.Collections.Generic.ItemList<com.belvovio.metadata.internal.core.port.lib.internal.geometry.CodeBlock> sourceFolders = new com.belvovio.metadata.internal.core.port.lib.Collections.Generic.ItemList<com.belvovio.metadata.internal.core.port.lib.internal.geometry.CodeBlock>();
    private com.belvovio.metadata.internal.core.port.lib.Collections.Generic.ItemList<com.belvovio.metadata.internal.core.port.lib.internal.truetype.FontFace> fontList = new com.belvovio.metadata.internal.core.port.lib.Collections.Generic.ItemList<com.belvovio.metadata.internal.core.port.lib.internal.truetype.FontFace>();


    /**
     * The second null check inside the lock means threads racing on the first call still create
     * only one instance.
     */
    public static FontRegistry getInstance() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new FontRegistry();
                }
            }
        }
        return instance;
    }


    private FontRegistry() {
    }

    /**
     * A missing directory is reported to ErrorLog rather than thrown, so the caller carries on and
     * no folder is added.
     */
    public final void addSourceDirectory(String directory) {
        if (!com.belvovio.metadata.internal.core.port.lib.internal.io.FileSystemHelper.exists(directory)) {
            com.belvovio.metadata.internal.core.port.lib.internal.css.ErrorLog.report(new com.belvovio.metadata.internal.core.port.lib.exceptions.ArgumentException(StringHelper.concat("Source directory must exist: ", directory)));
            return;
        }
        addSourceFolder(new com.belvovio.metadata.internal.core.port.lib.internal.truetype.FolderFontSource(directory));
    }

    /**
     * Null is rejected; each call appends a new wrapper, so adding the same source twice makes it
     * searched twice.
     */
    public final void addSourceFolder(GradientStop2 source) {
        if (source == null) {
            throw new com.belvovio.metadata.internal.core.port.lib.exceptions.ArgumentNullException("source");
        }
        sourceFolders.addItem(new com.belvovio.metadata.internal.core.port.lib.internal.geometry.CodeBlock(source));
    }

    public final void addFont(com.belvovio.metadata.internal.core.port.lib.internal.truetype.FontFace font) {
        if (font == null) {
            throw new com.belvovio.metadata.internal.core.port.lib.exceptions.ArgumentNullException("font");
        }
        // Duplicates are kept; findFont takes the first matching entry in list order.
        fontList.addItem(font);
    }

    /**
     * After clearing, the next findFont call sees no source folders and adds the default Fonts
     * directory again.
     */
    public final void clear() {
        sourceFolders.clear();
        fontList.clear();
    }

    public final boolean hasSourceFolders() {
        return sourceFolders.size() > 0;
    }

    public final boolean hasFonts() {
        return fontList.size() > 0;
    }

    /**
     * Looks the font up in the source folders, then among the added fonts, and falls back to Arial.
     */
    final com.belvovio.metadata.internal.core.port.lib.internal.truetype.FontFace findFont(String name, boolean bold, boolean italic) {
        // The default is the Fonts subfolder of the parent of Environment.getFolderPath(37); if
        // that directory does not exist, nothing is added and this step runs again on every call.
        if (sourceFolders.size() == 0) {
            addSourceDirectory(com.belvovio.metadata.internal.core.port.lib.internal.io.PathHelper.combine(com.belvovio.metadata.internal.core.port.lib.internal.io.FileSystemHelper.getParent(com.belvovio.metadata.internal.core.port.lib.ms.System.Environment.getFolderPath(37)).getFullName(), "Fonts"));
        }
        // The key is the name followed by the style words: name Times with both flags gives Times
        // Bold Italic, and with neither flag just Times.
        String fullName = StringHelper.format("{0}{1}{2}", name, bold ? " Bold" : StringHelper.EMPTY, italic ? " Italic" : StringHelper.EMPTY);
        com.belvovio.metadata.internal.core.port.lib.internal.truetype.FontFace resultFont = null;
        {
            Iterator<com.belvovio.metadata.internal.core.port.lib.internal.geometry.CodeBlock> iterator = sourceFolders.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    CodeBlock sourceFolder = iterator.next();
                    // Folders are tried in list order, and the first non-null result ends the
                    // search.
                    resultFont = sourceFolder.lookupFont(fullName);
                    if (resultFont != null) {
                        break;
                    }
                }
            } finally {
                // Iterators that implement Disposable are released even when the loop breaks
                // early.
                if (TypeConverter.isIterator(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            if (resultFont == null) {
                {
                    Iterator<com.belvovio.metadata.internal.core.port.lib.internal.truetype.FontFace> iterator2 = fontList.getEnumerator();
                    try {
                        while (iterator2.hasNext()) {
                            com.belvovio.metadata.internal.core.port.lib.internal.truetype.FontFace font = iterator2.next();
                            // Added fonts match only on the whole full name, compared after
                            // passing both sides through normalizeCase.
                            if (StringHelper.areEqual(StringHelper.normalizeCase(font.getFullName()), StringHelper.normalizeCase(fullName))) {
                                resultFont = font;
                                break;
                            }
                        }
                    } finally {
                        if (TypeConverter.isIterator(iterator2, Disposable.class)) {
                            ((Disposable) iterator2).dispose();
                        }
                    }
                }
            }
            // The fallback searches only the source folders, for the plain name Arial, so it drops
            // the bold and italic flags and never looks at the added fonts.
            if (resultFont == null) {
                {
                    Iterator<com.belvovio.metadata.internal.core.port.lib.internal.geometry.CodeBlock> iterator3 = sourceFolders.getEnumerator();
                    try {
                        while (iterator3.hasNext()) {
                            CodeBlock sourceFolder = iterator3.next();
                            resultFont = sourceFolder.lookupFont("Arial");
                            if (resultFont != null) {
                                break;
                            }
                        }
                    } finally {
                        if (TypeConverter.isIterator(iterator3, Disposable.class)) {
                            ((Disposable) iterator3).dispose();
                        }
                    }
                }
            }
        }
        // Null comes back when neither the styled name nor Arial is found.
        return resultFont;
    }
}
