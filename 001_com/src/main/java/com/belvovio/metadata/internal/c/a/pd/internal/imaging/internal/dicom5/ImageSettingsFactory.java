package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dicom5;

import com.belvovio.metadata.internal.c.a.pd.internal.dicom.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.codecs.CodecOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.codecs.ImageInfo2;
import com.belvovio.metadata.internal.c.a.pd.internal.codecs.environment;

/**
 * Provides methods for generating pre-filled and default (if necessary) pixel color format settings.
 */
public final class ImageSettingsFactory {
    /**
     * Creates the default pixel color format settings.
     *
     * @return The default pixel color format settings.
     */
    public static CodecOptions createDefaultSettings() {
        DxfHeaderKey header = new DxfHeaderKey();
        header.setType(1);
        header.setInfo(new ImageInfo2());

        CodecOptions options = new CodecOptions();
        options.setHeader(header);

        return options;
    }

    /**
     * Fills the image settings with missing parameters to make the image settings valid.
     *
     * @param settings The image settings.
     * @return The pre-filled image settings.
     */
    public static CodecOptions fillMissingSettings(CodecOptions settings) {
        // Defaults are built up front even for non-null input, so the null branch can return them
        // directly.
        CodecOptions defaultSettings = createDefaultSettings();

        if (settings == null) {
            return defaultSettings;
        }

        // The caller's object is filled in place and returned. Only absent parts are supplied, and
        // existing header data is never replaced.
        if (settings.getHeader() == null) {
            settings.setHeader(defaultSettings.getHeader());
        } else {
            // Type 1 headers get an ImageInfo2 and type 2 headers get an environment when missing.
            // Headers of any other type are left as they are.
            if (settings.getHeader().getType() == 1 && settings.getHeader().getInfo() == null) {
                settings.getHeader().setInfo(new ImageInfo2());
            } else {
                if (settings.getHeader().getType() == 2 && settings.getHeader().getEnvironment() == null) {
                    settings.getHeader().setEnvironment(new environment());
                }
            }
        }

        return settings;
    }

    private ImageSettingsFactory() {
    }
}
