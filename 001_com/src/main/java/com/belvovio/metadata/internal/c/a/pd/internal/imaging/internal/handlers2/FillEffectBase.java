/*
 * Decodes which fill effects follow in the stream from one flag byte and dispatches a reader for
 * each. FillTarget defines the bit values and registers their names, while applyFillEffects tests
 * only the fill and outline bits.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.handlers2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.annotations.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.context.LayerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.BlendMode;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public abstract class FillEffectBase extends BlockDecoder {

    @EnumMarker
    public static final class FillTarget extends EnumBase {
        public static final byte none = 0;
        public static final byte fill = 1;
        public static final byte outline = 2;
        /**
         * Each value is a single bit, so several targets combine in one byte.
         */
        public static final byte lens = 4;
        public static final byte canvas = 8;
        public static final byte container = 16;

        private FillTarget() {
        }

        static {
            // Registers the name-to-value table for the constants when the class loads.
            register(new FillTargetInfo());
        }

        private static final class FillTargetInfo extends ConstantInfo {
            FillTargetInfo() {
                super(FillTarget.class, Byte.class);
                addConstant("None", none);
                addConstant("Fill", fill);
                addConstant("Outline", outline);
                addConstant("Lens", lens);
                addConstant("Canvas", canvas);
                addConstant("Container", container);
            }
        }
    }

    protected final void applyFillEffects(LayerContext context) {
        // Bits are tested independently, fill first: 3 runs both readers in that order, 2 runs
        // only the outline one, and 4, 8 or 16 run neither.
        byte b = context.getSource().readByte();
        if ((b & FillTarget.fill) != 0)
            createAndRead(BlendMode.class, context, new FillHandler(), 0);

        if ((b & FillTarget.outline) != 0)
            createAndRead(BlendMode.class, context, new TextStyleWriter(),
                         0);
    }
}
