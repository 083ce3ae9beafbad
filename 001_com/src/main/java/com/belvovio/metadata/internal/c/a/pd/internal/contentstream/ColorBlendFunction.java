/*
 * Produces PostScript calculator code that blends linearly between two RGB colors, giving each
 * channel in the 0 to 1 range. The first of the two stack inputs is the blend factor, and the code
 * on the top of the stack is discarded. The two-argument constructor sets both colors.
 * generateFunction reads both colors, so it needs them set before it is called.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.contentstream;

import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents color blend function application.
 */
public class ColorBlendFunction implements PostScriptFunction {

    private DrColor startColor;
    private DrColor endColor;

    /**
     * Initializes a new instance of the ColorBlendFunction class.
     */
    public ColorBlendFunction() {

    }

    public ColorBlendFunction(DrColor startColor, DrColor endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    /**
     * Generates a function string based on specified parameters.
     *
     * @return the function.
     */
    public String generateFunction() {
        // Per-channel template: {1} {0} sub mul {0} add 255 div computes (end - start) * t +
        // start, scaled to 0..1. With start 0, end 255 and t 0.5 it gives 127.5, then 0.5.
        String format = StringHelper.concat(new String[] {
            " {1} {0} sub",
            " mul",
            " {0} add 255 div" });
        // Pops the top input and keeps t. dup and exch keep a copy of t under each finished
        // channel, so red, then green, then blue are left on the stack.
        String RGBcase = StringHelper.concat(
            StringHelper.concat(
                StringHelper.concat(
                    StringHelper.concat(
                        " pop dup",
                        StringHelper.format(format, new Object[]
                            {
                                this.startColor.getR(),
                                this.endColor.getR()
                            })),
                    " exch dup"),
                StringHelper.format(format, new Object[]
                    {
                        this.startColor.getG(),
                        this.endColor.getG()
                    })),
            " exch");
        RGBcase = StringHelper.concat(RGBcase, StringHelper.format(format, new Object[]
            {
                this.startColor.getB(),
                this.endColor.getB()
            }));
        // Inputs below 0 or above 1 produce 256 256 256.
        String tintComputer = StringHelper.concat(new String[] {
            "2 copy 0 lt exch 0 lt or { pop pop 256 256 256 } { ",
            RGBcase,
            " } ifelse"
        });
        // Checked first, so an input above 1 exits before the lower-bound test and the
        // interpolation run.
        return StringHelper.concat(new String[] {
            "2 copy 1 gt exch 1 gt or { pop pop 256 256 256 } { ",
            tintComputer,
            " } ifelse "
        });
    }
}
