/*
 * Answers the LayerPath lookups with readable, named keys. These are dotted paths such as
 * "DocumentObjects.TextObjects", with an index in brackets where a list element is meant, plus
 * leaf names, enum-name conversion and default data blobs. LegacyFormatNames answers the same
 * lookups with numbered keys, so code written against LayerPath can read either form by swapping
 * the implementation.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.embedded.ResourceRegistry;
import com.belvovio.metadata.internal.thirdparty.imaging.core.system.EnumExtensions;

public class DocumentResourceNames implements LayerPath {
    @Override
    public final String resourcesRoot() {
        return "DocumentResources";
    }

    @Override
    public final String textObjectsPath() {
        return "DocumentObjects.TextObjects";
    }

    @Override
    public final String frameResourcePath() {
        // Indexes the first element of Frames before descending to Resource.
        return "View.Frames[0].Resource";
    }

    @Override
    public final String textFrameSetResourcesPath() {
        return "DocumentResources.TextFrameSet.Resources";
    }

    @Override
    public final String resourceName() {
        return "Resource";
    }

    @Override
    public final String bezierPointsPath() {
        return "Bezier.Points";
    }

    @Override
    public final String frameMatrixPath() {
        return "Data.FrameMatrix";
    }

    @Override
    public final String modelTextPath() {
        return "Model.Text";
    }

    @Override
    public final String styleRunArrayPath() {
        return "Model.StyleRun.RunArray";
    }

    @Override
    public final String styleRunLengthName() {
        // styleRunLengthName and paragraphRunLengthName share "Length", just as styleFeaturesName
        // and paragraphFeaturesName share "Features".
        return "Length";
    }

    @Override
    public final String styleSheetFeaturesPath() {
        return "RunData.StyleSheet.Features";
    }

    @Override
    public final String paragraphRunArrayPath() {
        return "Model.ParagraphRun.RunArray";
    }

    @Override
    public final String paragraphRunLengthName() {
        return "Length";
    }

    @Override
    public final String styleFeaturesName() {
        return "Features";
    }

    @Override
    public final String paragraphFeaturesName() {
        return "Features";
    }

    @Override
    public final String paragraphSheetPath() {
        // This method, paragraphSheetDataPath and paragraphSheetRootPath return the same string
        // here. In LegacyFormatNames the first differs from the other two, so callers must not
        // treat the three as interchangeable.
        return "RunData.ParagraphSheet";
    }

    @Override
    public final String paragraphSheetDataPath() {
        return "RunData.ParagraphSheet";
    }

    @Override
    public final String paragraphSheetRootPath() {
        return "RunData.ParagraphSheet";
    }

    @Override
    public final String runDataPath() {
        return "RunData";
    }

    @Override
    public final String colorName() {
        return "Color";
    }

    @Override
    public final String valuesName() {
        return "Values";
    }

    @Override
    public final String originalNormalStyleFeaturesPath() {
        return "DocumentObjects.OriginalNormalStyleFeatures";
    }

    @Override
    public final String originalNormalParagraphFeaturesPath() {
        return "DocumentObjects.OriginalNormalParagraphFeatures";
    }

    @Override
    public final String styleEnumName(int value) {
        // Turns a numeric property value into the name of the matching StyleSheetProperty constant
        // through EnumExtensions. The legacy names format the number instead.
        return EnumExtensions.toString(StyleSheetProperty.class, value);
    }

    @Override
    public final String paragraphEnumName(int value) {
        return EnumExtensions.toString(ParagraphSheetProperty.class, value);
    }

    @Override
    public final byte[] defaultStyleSheetData() {
        // The three default blobs are loaded by resource names ending in "Full", while the legacy
        // names load the "Compressed" counterparts.
        return ResourceRegistry.load("DefaultStyleSheetDataFull");
    }

    @Override
    public final byte[] defaultParagraphSheetData() {
        return ResourceRegistry.load("DefaultParagraphSheetDataFull");
    }

    @Override
    public final byte[] defaultColorData() {
        return ResourceRegistry.load("DefaultColorDataFull");
    }
}
