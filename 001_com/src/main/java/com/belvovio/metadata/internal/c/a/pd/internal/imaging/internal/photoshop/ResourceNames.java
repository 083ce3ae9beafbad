/*
 * Answers the ResourceNameSet lookups with readable dotted paths built from names, such as
 * Model.StyleRun.RunArray, and one path has a bracketed index in Frames[0]. Text feature and style
 * keys are turned into their registered enum names. Default sheet and color data are loaded from
 * the binary resources whose names end in Full. VersionInfo answers the same lookups with numeric
 * paths, plain numbers for keys, and resources ending in Compressed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textresource.ResourceTextLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumHelper;

public class ResourceNames implements ResourceNameSet {
    @Override
    public final String getDocumentResources() {
        return "DocumentResources";
    }

    @Override
    public final String getTextObjects() {
        return "DocumentObjects.TextObjects";
    }

    @Override
    public final String getFrameResource() {
        // The [0] segment is part of the returned string, and VersionInfo returns 1.0[0].0 for the
        // same lookup.
        return "View.Frames[0].Resource";
    }

    @Override
    public final String getTextFrameSetResources() {
        return "DocumentResources.TextFrameSet.Resources";
    }

    @Override
    public final String getResource() {
        return "Resource";
    }

    @Override
    public final String getBezierPoints() {
        return "Bezier.Points";
    }

    @Override
    public final String getFrameMatrix() {
        return "Data.FrameMatrix";
    }

    @Override
    public final String getModelText() {
        return "Model.Text";
    }

    @Override
    public final String getStyleRunArray() {
        return "Model.StyleRun.RunArray";
    }

    @Override
    public final String getStyleRunLength() {
        // Style and paragraph run lengths share the key Length here, and VersionInfo returns 1 for
        // both.
        return "Length";
    }

    @Override
    public final String getStyleSheetFeatures() {
        return "RunData.StyleSheet.Features";
    }

    @Override
    public final String getParagraphRunArray() {
        return "Model.ParagraphRun.RunArray";
    }

    @Override
    public final String getParagraphRunLength() {
        return "Length";
    }

    @Override
    public final String getStyleFeatures() {
        // getStyleFeatures and getParagraphFeatures both return Features here, while VersionInfo
        // returns 0 and 32.
        return "Features";
    }

    @Override
    public final String getParagraphFeatures() {
        return "Features";
    }

    @Override
    public final String getParagraphSheetRun() {
        // All three paragraph-sheet lookups return RunData.ParagraphSheet here, while VersionInfo
        // gives 0.0 for this one and 0.0.5 for the field and entry lookups.
        return "RunData.ParagraphSheet";
    }

    @Override
    public final String getParagraphSheetField() {
        return "RunData.ParagraphSheet";
    }

    @Override
    public final String getParagraphSheetEntry() {
        return "RunData.ParagraphSheet";
    }

    @Override
    public final String getRunData() {
        return "RunData";
    }

    @Override
    public final String getColor() {
        return "Color";
    }

    @Override
    public final String getValues() {
        return "Values";
    }

    @Override
    public final String getOriginalNormalStyleFeatures() {
        return "DocumentObjects.OriginalNormalStyleFeatures";
    }

    @Override
    public final String getOriginalNormalParagraphFeatures() {
        return "DocumentObjects.OriginalNormalParagraphFeatures";
    }

    @Override
    public final String getTextFeatureName(int key) {
        // Converts the int to the name that TextFeatureKeys has registered for it.
        return EnumHelper.getName(TextFeatureKeys.class, key);
    }

    @Override
    public final String getTextStyleKeyName(int key) {
        // Looks up the name registered in TextStyleKeys, so 1 gives FontSize and 88 gives
        // HindiNumbers; for a value with no constant, such as 80, the result is whatever
        // EnumHelper returns.
        return EnumHelper.getName(TextStyleKeys.class, key);
    }

    @Override
    public final byte[] readDefaultStyleSheetData() {
        // Reads the Full resource where VersionInfo reads the Compressed one, and the caller gets
        // whatever bytes ResourceTextLoader returns.
        return ResourceTextLoader.readBinaryResource("DefaultStyleSheetDataFull");
    }

    @Override
    public final byte[] readDefaultParagraphSheetData() {
        return ResourceTextLoader.readBinaryResource("DefaultParagraphSheetDataFull");
    }

    @Override
    public final byte[] readDefaultColorData() {
        return ResourceTextLoader.readBinaryResource("DefaultColorDataFull");
    }
}
