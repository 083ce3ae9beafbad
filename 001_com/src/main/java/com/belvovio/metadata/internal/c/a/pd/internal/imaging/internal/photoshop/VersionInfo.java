/*
 * Answers the ResourceNameSet lookups with numeric dotted paths where ResourceNames returns
 * readable names. Text feature and style keys are reported as their numbers, formatted by
 * IntFormatter. Default sheet and color data come from resources whose names end in Compressed.
 * For many lookups the numeric path has the same shape as the named one, such as 0.6.0 against
 * Model.StyleRun.RunArray. It does not always: the paragraph-sheet field gives 0.0.5 where
 * ResourceNames gives the two-part RunData.ParagraphSheet.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textresource.ResourceTextLoader;

public class VersionInfo implements ResourceNameSet {
    @Override
    public final String getDocumentResources() {
        return "1";
    }

    @Override
    public final String getTextObjects() {
        return "1.1";
    }

    @Override
    public final String getFrameResource() {
        // Keeps the bracketed index segment found in View.Frames[0].Resource.
        return "1.0[0].0";
    }

    @Override
    public final String getTextFrameSetResources() {
        return "0.8.0";
    }

    @Override
    public final String getResource() {
        return "0";
    }

    @Override
    public final String getBezierPoints() {
        return "1.0";
    }

    @Override
    public final String getFrameMatrix() {
        return "2.2";
    }

    @Override
    public final String getModelText() {
        return "0.0";
    }

    @Override
    public final String getStyleRunArray() {
        return "0.6.0";
    }

    @Override
    public final String getStyleSheetFeatures() {
        return "0.0.6";
    }

    @Override
    public final String getParagraphFeatures() {
        // Returns a single number, while getStyleFeatures returns 0; ResourceNames returns
        // Features for both.
        return "32";
    }

    @Override
    public final String getParagraphSheetRun() {
        // The three paragraph-sheet lookups differ here, unlike in ResourceNames: 0.0 for this one
        // and 0.0.5 for the field and entry.
        return "0.0";
    }

    @Override
    public final String getParagraphSheetField() {
        return "0.0.5";
    }

    @Override
    public final String getParagraphRunLength() {
        return "1";
    }

    @Override
    public final String getStyleRunLength() {
        return "1";
    }

    @Override
    public final String getParagraphRunArray() {
        return "0.5.0";
    }

    @Override
    public final String getStyleFeatures() {
        return "0";
    }

    @Override
    public final String getParagraphSheetEntry() {
        return "0.0.5";
    }

    @Override
    public final String getRunData() {
        return "0.0";
    }

    @Override
    public final String getColor() {
        return "0";
    }

    @Override
    public final String getValues() {
        return "1";
    }

    @Override
    public final String getOriginalNormalStyleFeatures() {
        return "1.2";
    }

    @Override
    public final String getOriginalNormalParagraphFeatures() {
        return "1.3";
    }

    @Override
    public final String getTextFeatureName(int key) {
        // The key is formatted, not looked up in an enum, so keys with no registered constant are
        // handled like any other.
        return IntFormatter.format(key);
    }

    @Override
    public final String getTextStyleKeyName(int key) {
        return IntFormatter.format(key);
    }

    @Override
    public final byte[] readDefaultStyleSheetData() {
        // These are the Compressed counterparts of the Full resources that ResourceNames reads.
        return ResourceTextLoader.readBinaryResource("DefaultStyleSheetDataCompressed");
    }

    @Override
    public final byte[] readDefaultParagraphSheetData() {
        return ResourceTextLoader.readBinaryResource("DefaultParagraphSheetDataCompressed");
    }

    @Override
    public final byte[] readDefaultColorData() {
        return ResourceTextLoader.readBinaryResource("DefaultColorDataCompressed");
    }
}
