/*
 * Reads strip tags from a TagValidationBase source, with each getter mapped to one CodeType loaded
 * through the inherited ResourceAccessor helpers. Offsets use loadHeader to get a Color2, four
 * getters load typed option sets or enums, and three wrap the loaded value with a create factory.
 * Two getters return OptionSet121 for different codes, Item19 and Item22, so callers cannot tell
 * their results apart by type alone.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.ResourceAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.TagValidationBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.BlendPair;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.LinearGradientFill;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum34;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet110;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet121;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;

public class StripTags extends ResourceAccessor {
    public StripTags(TagValidationBase source) {
        super(source);
    }

    /**
     * Uses loadHeader, the same path that ChannelReader.getRawData takes, so a Color2 comes back
     * rather than a plain loaded value.
     */
    public Color2 getStripOffsets() {
        return loadHeader(CodeType.Item20);
    }

    public OptionSet121 getStripByteCounts() {
        return load(CodeType.Item19, OptionSet121.class);
    }

    public LinearGradientFill getRowsPerStrip() {
        return LinearGradientFill.create(load(CodeType.Item21));
    }

    public OptionSet121 getStripTag() {
        return load(CodeType.Item22, OptionSet121.class);
    }

    public ImageSource getStripLayout() {
        return ImageSource.create(load(CodeType.Item23));
    }

    public ImagingEnum34 getStripCount() {
        return load(CodeType.Item24, ImagingEnum34.class);
    }

    public OptionSet110 getStripSize() {
        return load(CodeType.Item18, OptionSet110.class);
    }

    public BlendPair getStripFlags() {
        return BlendPair.create(load(CodeType.Item25));
    }
}
