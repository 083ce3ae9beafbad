/*
 * Chooses which TagSource implementation to build from the mode held in ImageOptions: mode 0 gives
 * a DefaultTagSource, mode 1 an ExtendedTagSource, and any other mode a FallbackTagSource.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagsources.DefaultTagSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagsources.ExtendedTagSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagsources.FallbackTagSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tagsources.TagSource;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageOptions;

public final class ImageCodecFactory {

    /**
     * Rejects null options before reading the mode. Every branch assigns, so a new non-null source
     * is returned on each call.
     */
    public static TagSource create(final ImageOptions options) {
        if (options == null) {
            throw new ArgumentNullException("options");
        }

        TagSource codec = null;
        switch (options.getMode()) {
            case 0:
                codec = new DefaultTagSource();
                break;
            case 1:
                codec = new ExtendedTagSource();
                break;
            // Covers negative modes and every mode above 1.
            default:
                codec = new FallbackTagSource();
                break;
        }

        return codec;
    }

    private ImageCodecFactory() {
    }
}
