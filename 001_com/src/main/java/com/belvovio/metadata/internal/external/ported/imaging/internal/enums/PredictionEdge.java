package com.belvovio.metadata.internal.external.ported.imaging.internal.enums;

import com.belvovio.metadata.internal.external.ported.imaging.system.Enum;

/**
 * The edge which serves as the source of pixels used for intra prediction.
 */
public final class PredictionEdge extends Enum {

    /**
     * The top edge of the block.
     */
    public static final int TOP = 0;

    /**
     * The left edge of the block.
     */
    public static final int LEFT = 1;

    /**
     * The top left edge of the block.
     */
    public static final int TOPLEFT = 2;

    static {
        // Registration repeats the values 0 to 2 by name; keep both lists in step when adding an
        // edge.
        Enum.register(new PredictionEdgeSpec());
    }

    private PredictionEdge() {
    }

    private static final class PredictionEdgeSpec extends SimpleEnum {
        PredictionEdgeSpec() {
            super(PredictionEdge.class, Integer.class);
            addConstant("Top", 0L);
            addConstant("Left", 1L);
            addConstant("Topleft", 2L);
        }
    }
}
