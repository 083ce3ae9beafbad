/*
 * Gives single-bit values string names and registers those names with the Enum registry when the
 * class loads. The values 1, 2, 4, 16, 32, 64, 128 and 256 are the same bits that
 * AbstractRenderState's setters write into its flags.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

final class TextRenderFlags extends Enum {
    public static final int BITMAP_FONT = 1;
    public static final int PEN = 2;
    /**
     * No constant uses 8, so the next value is 16.
     */
    public static final int CHAR_ANGLE = 4;
    public static final int CHAR_SHEAR_X = 16;
    public static final int CHAR_SHEAR_Y = 32;
    public static final int CHAR_SCALE_X = 64;
    public static final int CHAR_SCALE_Y = 128;
    public static final int CHAR_BOLD = 256;
    public static final int CLIPPING_PATH = 512;
    public static final int CLIPPING_TEXT = 1024;

    private TextRenderFlags() {
    }

    static {
        // Registration happens in the static initializer, so the names are available only once
        // this class has been initialized.
        Enum.register(new Registry());
    }

    private static final class Registry extends Enum.SimpleEnum {

        Registry() {
            super(TextRenderFlags.class, Integer.class);
            addConstant("BitmapFont", BITMAP_FONT);
            addConstant("Pen", PEN);
            addConstant("CharAngle", CHAR_ANGLE);
            addConstant("CharShearX", CHAR_SHEAR_X);
            addConstant("CharShearY", CHAR_SHEAR_Y);
            addConstant("CharScaleX", CHAR_SCALE_X);
            addConstant("CharScaleY", CHAR_SCALE_Y);
            addConstant("CharBold", CHAR_BOLD);
            addConstant("ClippingPath", CLIPPING_PATH);
            addConstant("ClippingText", CLIPPING_TEXT);
        }
    }
}
