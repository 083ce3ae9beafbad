/*
 * Blend factors, each carrying the numeric code of the matching OpenGL blend-factor constant.
 */
package com.belvovio.metadata.internal.arabic.internal;

public enum BlendFactor {
    ZERO(0),
    ONE(1),
    SRC_COLOR(768),
    ONE_MINUS_SRC_COLOR(769),
    SRC_ALPHA(770),
    ONE_MINUS_SRC_ALPHA(771),
    DST_ALPHA(772),
    ONE_MINUS_DST_ALPHA(773),
    DST_COLOR(774),
    ONE_MINUS_DST_COLOR(775),
    SRC_ALPHA_SATURATE(776),
    CONSTANT_COLOR(32769),
    /**
     * Each _EXT alias has the same code as the name before it, so a code alone cannot tell the two
     * constants apart.
     */
    CONSTANT_COLOR_EXT(32769),
    ONE_MINUS_CONSTANT_COLOR(32770),
    ONE_MINUS_CONSTANT_COLOR_EXT(32770),
    CONSTANT_ALPHA(32771),
    CONSTANT_ALPHA_EXT(32771),
    ONE_MINUS_CONSTANT_ALPHA(32772),
    ONE_MINUS_CONSTANT_ALPHA_EXT(32772),
    SRC1_ALPHA(34185),
    SRC1_COLOR(35065),
    ONE_MINUS_SRC1_COLOR(35066),
    ONE_MINUS_SRC1_ALPHA(35067);

    private int value;

    BlendFactor(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
