/*
 * Answers the LayerPath lookups with numbered keys instead of named ones, for example "1.0[0].0"
 * where DocumentResourceNames gives "View.Frames[0].Resource". Enum values go through IntFormatter
 * rather than an enum lookup. The default blobs come from the "Compressed" resources.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.thirdparty.imaging.core.internal.embedded.ResourceRegistry;

public class LegacyFormatNames implements LayerPath {
    @Override
    public final String resourcesRoot() {
        return "1";
    }

    @Override
    public final String textObjectsPath() {
        return "1.1";
    }

    @Override
    public final String frameResourcePath() {
        return "1.0[0].0";
    }

    @Override
    public final String textFrameSetResourcesPath() {
        return "0.8.0";
    }

    @Override
    public final String resourceName() {
        return "0";
    }

    @Override
    public final String bezierPointsPath() {
        return "1.0";
    }

    @Override
    public final String frameMatrixPath() {
        return "2.2";
    }

    @Override
    public final String modelTextPath() {
        return "0.0";
    }

    @Override
    public final String styleRunArrayPath() {
        return "0.6.0";
    }

    @Override
    public final String styleSheetFeaturesPath() {
        return "0.0.6";
    }

    /**
     * The paragraph features key is "32", unlike styleFeaturesName, which is "0".
     */
    @Override
    public final String paragraphFeaturesName() {
        return "32";
    }

    @Override
    public final String paragraphSheetPath() {
        // modelTextPath, runDataPath and this method all return "0.0", while
        // paragraphSheetDataPath and paragraphSheetRootPath return "0.0.5".
        return "0.0";
    }

    @Override
    public final String paragraphSheetDataPath() {
        return "0.0.5";
    }

    @Override
    public final String paragraphRunLengthName() {
        // Both run length names are "1", the same as valuesName.
        return "1";
    }

    @Override
    public final String styleRunLengthName() {
        return "1";
    }

    @Override
    public final String paragraphRunArrayPath() {
        return "0.5.0";
    }

    @Override
    public final String styleFeaturesName() {
        return "0";
    }

    @Override
    public final String paragraphSheetRootPath() {
        return "0.0.5";
    }

    @Override
    public final String runDataPath() {
        return "0.0";
    }

    @Override
    public final String colorName() {
        return "0";
    }

    @Override
    public final String valuesName() {
        return "1";
    }

    @Override
    public final String originalNormalStyleFeaturesPath() {
        return "1.2";
    }

    @Override
    public final String originalNormalParagraphFeaturesPath() {
        return "1.3";
    }

    @Override
    public final String styleEnumName(int value) {
        // The value is formatted by IntFormatter instead of being looked up as an enum constant,
        // in the same way for style and paragraph properties.
        return IntFormatter.format(value);
    }

    @Override
    public final String paragraphEnumName(int value) {
        return IntFormatter.format(value);
    }

    @Override
    public final byte[] defaultStyleSheetData() {
        return ResourceRegistry.load("DefaultStyleSheetDataCompressed");
    }

    @Override
    public final byte[] defaultParagraphSheetData() {
        return ResourceRegistry.load("DefaultParagraphSheetDataCompressed");
    }

    @Override
    public final byte[] defaultColorData() {
        return ResourceRegistry.load("DefaultColorDataCompressed");
    }
}
