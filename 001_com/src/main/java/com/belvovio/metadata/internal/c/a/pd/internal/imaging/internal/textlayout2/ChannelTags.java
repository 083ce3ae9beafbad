/*
 * Serves as the entry point for channel tags on one TagValidationBase source. It hands that same
 * source, via getHandler(), to four ChannelReader objects fixed at indexes 0 to 3 and to
 * StyleGroup and TextStyleGroup views, and it loads two further tags directly. Each getter builds
 * a new object on every call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.ResourceAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.StyleGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.TagValidationBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.TextStyleGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.ReadOnlyLinePair;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet116;

public class ChannelTags extends ResourceAccessor {
    public ChannelTags(TagValidationBase source) {
        super(source);
    }

    /**
     * Index 0 matches the first case of every ChannelReader switch; the next three getters pass 1,
     * 2 and 3 in the same way.
     */
    public ChannelReader getFirstChannel() {
        return new ChannelReader(getHandler(), 0);
    }

    public ChannelReader getSecondChannel() {
        return new ChannelReader(getHandler(), 1);
    }

    public ChannelReader getThirdChannel() {
        return new ChannelReader(getHandler(), 2);
    }

    public ChannelReader getFourthChannel() {
        return new ChannelReader(getHandler(), 3);
    }

    public OptionSet116 getChannelExtra() {
        return load(CodeType.Item39, OptionSet116.class);
    }

    public ReadOnlyLinePair getChannelFormat() {
        return ReadOnlyLinePair.create(load(CodeType.Item56));
    }

    /**
     * Shares this object's handler, so the group reads from the same source that this object was
     * built on.
     */
    public StyleGroup getChannelLayout() {
        return new StyleGroup(getHandler());
    }

    public TextStyleGroup getChannelMap() {
        return new TextStyleGroup(getHandler());
    }
}
