/*
 * Reads tile tags from a TiffDirectory. The width comes through loadHeader as a Color2, and each
 * of the other three getters loads one CodeType as a typed enum through load.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.ResourceAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.TiffDirectory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum83;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.TextDecorationType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.TextSkipInkType;

public class TileTags extends ResourceAccessor {
    public TileTags(TiffDirectory handler) {
        super(handler);
    }

    public Color2 getTileWidth() {
        return loadHeader(CodeType.Item245);
    }

    public TextDecorationType getTileHeight() {
        return load(CodeType.Item246, TextDecorationType.class);
    }

    /**
     * Offsets use Item248 while byte counts use Item247, so the codes do not follow the order of
     * the getters.
     */
    public ImagingEnum83 getTileOffsets() {
        return load(CodeType.Item248, ImagingEnum83.class);
    }

    public TextSkipInkType getTileByteCounts() {
        return load(CodeType.Item247, TextSkipInkType.class);
    }
}
