/*
 * Writes the entries collected by its XpsDocumentContext base out as separate files under rootPath
 * when reset() is called. Each font entry's GlyphMapper writes a subset into its own file, and
 * each value from getImageParts() has its raw data bytes copied into a file. File names come from
 * the entry key or getName() with any directory part dropped, so two entries sharing a file name
 * land on the same path. The output file path goes only to the base constructor, while rootPath is
 * used only here.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xps2;

import com.belvovio.metadata.internal.c.a.pd.internal.fonts.GlyphMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.xpscore.EmbeddedFont;
import com.belvovio.metadata.internal.c.a.pd.internal.xpscore.XpsDocumentContext;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.DirectoryInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper;

import java.util.Iterator;

public class DirectoryPackageWriter extends XpsDocumentContext {
    private final String rootPath;

    public DirectoryPackageWriter(String rootPath, String outputFilePath) {
        super(outputFilePath);
        this.rootPath = rootPath;
    }

    @Override
    public void reset() {
        // With no entries of either kind nothing is written and the directory is not created.
        if (getFontEntries().size() <= 0 && getImageParts().size() <= 0) {
            return;
        }

        if (!DirectoryInfo.exists(rootPath)) {
            DirectoryInfo.create(rootPath);
        }

        Iterator entryIterator = getFontEntries().iterator();
        while (entryIterator.hasNext()) {
            KeyValuePair2<String, GlyphMapper> entry = (KeyValuePair2<String, GlyphMapper>) entryIterator.next();
            String fontPath = PathHelper.combine(rootPath, PathHelper.getFileName(entry.getKey()));
            GlyphMapper glyphMapper = entry.getValue();
            FileStream2 fileStream = new FileStream2(fontPath, 2);

            // The finally block disposes the stream even when writeSubset throws, so the failure
            // still propagates but the file handle is released.
            try {
                glyphMapper.writeSubset(fileStream, true, false);
            } finally {
                if (fileStream != null) {
                    fileStream.dispose();
                }
            }
        }

        for (EmbeddedFont font : getImageParts().values()) {
            String imagePath = PathHelper.combine(rootPath, PathHelper.getFileName(font.getName()));
            FileStream2 fileStream = new FileStream2(imagePath, 2);

            try {
                fileStream.write(font.getData(), 0, font.getData().length);
            } finally {
                if (fileStream != null) {
                    fileStream.dispose();
                }
            }
        }
    }
}
