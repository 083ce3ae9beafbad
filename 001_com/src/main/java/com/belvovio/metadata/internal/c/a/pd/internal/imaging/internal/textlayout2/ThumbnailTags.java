/*
 * Reads thumbnail tags from a TiffDirectory. Each of the three getters loads one CodeType as its
 * own enum type through the inherited load call, and the getters do not depend on one another or
 * on call order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.ResourceAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.TiffDirectory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.LineHeightMode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.RubyInclusion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.WhitespaceShift;

public class ThumbnailTags extends ResourceAccessor {
    public ThumbnailTags(TiffDirectory handler) {
        super(handler);
    }

    public LineHeightMode getThumbnailWidth() {
        return load(CodeType.Item157, LineHeightMode.class);
    }

    /**
     * The codes do not follow the order of the getters: height uses Item155, while width uses
     * Item157.
     */
    public RubyInclusion getThumbnailHeight() {
        return load(CodeType.Item155, RubyInclusion.class);
    }

    public WhitespaceShift getThumbnailFormat() {
        return load(CodeType.Item156, WhitespaceShift.class);
    }
}
