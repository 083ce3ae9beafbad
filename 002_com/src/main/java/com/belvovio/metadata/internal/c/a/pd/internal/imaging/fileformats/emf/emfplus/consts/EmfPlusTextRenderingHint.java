/*
 * Defines byte codes 0 to 5 for text rendering hints and registers them by name as a Byte-typed
 * enumeration in the Enum registry at class initialization.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.consts;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum;

public final class EmfPlusTextRenderingHint extends Enum {
    /**
     * The values run without gaps from 0 to 5 and all fit well inside a signed byte, whose upper
     * limit is 127.
     */
    public static final byte TextRenderingHintSystemDefault = 0;
    public static final byte TextRenderingHintSingleBitPerPixelGridFit = 1;
    public static final byte TextRenderingHintSingleBitPerPixel = 2;
    public static final byte TextRenderingHintAntialiasGridFit = 3;
    public static final byte TextRenderingHintAntialias = 4;
    public static final byte TextRenderingHintClearTypeGridFit = 5;

    private EmfPlusTextRenderingHint() {
    }

    static {
        // Each addConstant call pairs a field name with that field's value widened to long.
        Enum.register(new Enum.SimpleEnum(EmfPlusTextRenderingHint.class, Byte.class) {
            {
                addConstant("TextRenderingHintSystemDefault", 0L);
                addConstant("TextRenderingHintSingleBitPerPixelGridFit", 1L);
                addConstant("TextRenderingHintSingleBitPerPixel", 2L);
                addConstant("TextRenderingHintAntialiasGridFit", 3L);
                addConstant("TextRenderingHintAntialias", 4L);
                addConstant("TextRenderingHintClearTypeGridFit", 5L);
            }
        });
    }
}
