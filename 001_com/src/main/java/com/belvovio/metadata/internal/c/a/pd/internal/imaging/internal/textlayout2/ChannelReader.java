/*
 * Reads per-channel tag values from a shared TagValidationBase source, where the channel is fixed
 * by an index from 0 to 3 given at construction. Each getter switches on that index to pick one
 * CodeType per channel, loads it through the inherited ResourceAccessor helpers, and then returns
 * or wraps the result. ChannelTags creates these readers, one for each index, all built on the
 * same handler.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CodeType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.ResourceAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.TagValidationBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content.OptionalColorSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.OptionSet119;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;

public class ChannelReader extends ResourceAccessor {
    /**
     * Channel position fixed at construction; only 0 to 3 select a tag, and any other value falls
     * through to the default branch of every getter.
     */
    private final int index;

    ChannelReader(TagValidationBase source, int index) {
        super(source);
        this.index = index;
    }

    /**
     * Loads the channel's raw data through loadHeader; for index 2, for example, it reads
     * CodeType.Item59. An index outside 0 to 3 gets a copy of Color2.empty() rather than the empty
     * value itself.
     */
    public Color2 getRawData() {
        switch (index) {
            case 0:
                return loadHeader(CodeType.Item48);
            case 1:
                return loadHeader(CodeType.Item53);
            case 2:
                return loadHeader(CodeType.Item59);
            case 3:
                return loadHeader(CodeType.Item34);
            default:
                return Color2.empty().copy();
        }
    }

    /**
     * Wraps the loaded value with OptionalColorSpace.create; an index outside 0 to 3 returns null
     * instead of a wrapper, so callers must check for it.
     */
    public OptionalColorSpace getChannelInfo() {
        switch (index) {
            case 0:
                return OptionalColorSpace.create(load(CodeType.Item50));
            case 1:
                return OptionalColorSpace.create(load(CodeType.Item55));
            case 2:
                return OptionalColorSpace.create(load(CodeType.Item63));
            case 3:
                return OptionalColorSpace.create(load(CodeType.Item38));
            default:
                return null;
        }
    }

    /**
     * Loads the channel's option set as an OptionSet119; an index outside 0 to 3 returns
     * OptionSet119.EMPTY instead.
     */
    public OptionSet119 getChannelOptions() {
        switch (index) {
            case 0:
                return load(CodeType.Item49, OptionSet119.class);
            case 1:
                return load(CodeType.Item54, OptionSet119.class);
            case 2:
                return load(CodeType.Item62, OptionSet119.class);
            case 3:
                return load(CodeType.Item37, OptionSet119.class);
            default:
                return OptionSet119.EMPTY;
        }
    }

    static final class Edge extends EnumBase {

        public static final int LEFT = 0;
        public static final int RIGHT = 1;
        public static final int TOP = 2;
        public static final int BOTTOM = 3;

        static {
            EnumBase.register(new EdgeRegistry());
        }

        private Edge() {
        }

        /**
         * Registers the names Left, Right, Top and Bottom with values 0 to 3 and Integer as the
         * underlying type; the static block in Edge runs this when Edge is first initialized.
         */
        private static final class EdgeRegistry extends EnumBase.EnumTypeBuilder {
            EdgeRegistry() {
                super(Edge.class, Integer.class);
                addConstant("Left", 0L);
                addConstant("Right", 1L);
                addConstant("Top", 2L);
                addConstant("Bottom", 3L);
            }
        }
    }
}
