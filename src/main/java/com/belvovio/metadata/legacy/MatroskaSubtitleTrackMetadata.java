/*
 * Subtitle track that stores its subtitles as a metadata array under Subtitles and reads them back
 * as MatroskaSubtitle objects.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;

@Deprecated
public class MatroskaSubtitleTrackMetadata extends MatroskaTrackMetadata {
    MatroskaSubtitleTrackMetadata() {
    }

    public final MatroskaSubtitle[] getSubtitles() {
        return c.cast(getPropertyValue("Subtitles").toMetadataArray(), MatroskaSubtitle[].class);
    }

    /**
     * Package-private, so the subtitles can be filled in only from within this package.
     */
    final void setSubtitles(MatroskaSubtitle[] subtitles) {
        setMetadataArray("Subtitles", subtitles);
    }
}
