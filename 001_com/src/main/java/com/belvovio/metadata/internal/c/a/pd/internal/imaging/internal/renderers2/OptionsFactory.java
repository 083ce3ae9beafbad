/*
 * Chooses content options for loading. A source dictionary wins and is copied field by field into
 * new options. Otherwise the preset options object is returned as is, or fresh defaults when none
 * is set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.renderers2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2.ContentOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.options.LoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.settings.ItemDictionary;

public final class OptionsFactory {
    public static ContentOptions createFromLoadOptions(LoadOptions loadOptions) {
        // A source takes priority even when preset options are also set.
        if (loadOptions.getSource() != null) {
            return createFromSource(loadOptions.getSource());
        }

        if (loadOptions.getOptions() == null) {
            return new ContentOptions();
        }

        return loadOptions.getOptions();
    }

    /**
     * Copies quality, resource manager, font embedding, compression and compliance into a new
     * instance.
     */
    public static ContentOptions createFromSource(ItemDictionary source) {
        ContentOptions contentOptions = new ContentOptions();
        contentOptions.setImageQuality(source.getImageQuality());
        contentOptions.setResourceManager(source.getResourceManager());
        contentOptions.setEmbedAllFonts(source.isEmbedAllFonts());
        contentOptions.setCompressionLevel(source.getCompressionLevel());
        contentOptions.setComplianceLevel(source.getComplianceLevel());
        return contentOptions;
    }

    private OptionsFactory() {
    }
}
