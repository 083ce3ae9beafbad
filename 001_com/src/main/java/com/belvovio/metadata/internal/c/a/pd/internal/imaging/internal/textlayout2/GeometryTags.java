/*
 * Reads geometry tags from a TiffDirectory via the inherited loaders, with each getter mapped to
 * one CodeType. The offsets are wrapped with ResourceFill and OptionalColorSpace, the tile
 * geometry is loaded as OptionSet119, and the bounds come back as the directory's LengthValue.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.ResourceAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.TiffDirectory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.LengthValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.OptionalColorSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.ResourceFill;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet119;

public class GeometryTags extends ResourceAccessor {
    public GeometryTags(TiffDirectory handler) {
        super(handler);
    }

    public ResourceFill getXOffset() {
        return ResourceFill.create(load(CodeType.Item189));
    }

    /**
     * Uses the same OptionalColorSpace wrapper as ChannelReader.getChannelInfo, so both return the
     * same type for their tags.
     */
    public OptionalColorSpace getYOffset() {
        return OptionalColorSpace.create(load(CodeType.Item192));
    }

    public OptionSet119 getTileGeometry() {
        return load(CodeType.Item191, OptionSet119.class);
    }

    public LengthValue getGeometryBounds() {
        return loadDirectory(CodeType.Item190);
    }
}
