/*
 * Produces PostScript calculator code that turns two input numbers into an RGB triple blended
 * between two colors. Only the first input drives the blend, but both are range-checked.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;

class PostScriptBlendFunction implements BlendFunction {
    private Color2 blendCode;
    private Color2 backdrop;

    public PostScriptBlendFunction() {
    }

    /**
     * toPostScript reads both colors, which only this constructor sets.
     */
    public PostScriptBlendFunction(Color2 blendCode, Color2 backdrop) {
        this.blendCode = blendCode;
        this.backdrop = backdrop;
    }

    @Override
    public String toPostScript() {
        // Blends each channel between the two colors; inputs outside [0, 1] yield 256 256 256.
        String operator = StringHelper.concat(new String[]{" {1} {0} sub", " mul", " {0} add 255 div"});
        // With t the first input and the second input popped, each channel computes (blend + t *
        // (backdrop - blend)) / 255; e.g. blend red 255, backdrop red 0, t 0.5 gives (255 + 0.5 *
        // -255) / 255 = 0.5. The "exch dup" and "exch" steps keep t under the finished channels,
        // so the stack ends as red green blue.
        String pair =
                StringHelper.concat(
                        StringHelper.concat(
                                StringHelper.concat(
                                        StringHelper.concat(
                                                StringHelper.concat(" pop dup",
                                                        StringHelper.format(operator,
                                                                new Object[]{Integer.valueOf(blendCode.getRed()),
                                                                Integer.valueOf(backdrop.getRed())})
                                                ),
                                                " exch dup"
                                        ),
                                        StringHelper.format(operator,
                                                new Object[]{Integer.valueOf(blendCode.getGreen()),
                                                Integer.valueOf(backdrop.getGreen())})
                                ),
                                " exch"
                        ),
                        StringHelper.format(operator,
                                new Object[]{Integer.valueOf(blendCode.getBlue()),
                                Integer.valueOf(backdrop.getBlue())})
                );
        pair = StringHelper.concat(new String[]{"2 copy 0 lt exch 0 lt or { pop pop 256 256 256 } { ", pair, " } ifelse"});
        // Wrapping the below-zero test inside the above-one test means the above-one check runs
        // first at run time.
        pair = StringHelper.concat(new String[]{"2 copy 1 gt exch 1 gt or { pop pop 256 256 256 } { ", pair, " } ifelse "});
        return pair;
    }
}
