/*
 * Maps a CSS position value to one CssFormats scale: edge and center keywords become fixed
 * percentages, and any other value is converted as a length.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CssFormats;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImageType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.style.StyleValue;

public class Scaler extends FillBase {
    /**
     * The factory is package-private, so only code in this package creates a Scaler.
     */
    static Scaler create(CssValue value){
        return new Scaler(value);
    }
    private Scaler(CssValue value) {
        super(value);
        // The keywords are compared by identity. Top and left give 0%, center gives 50%, and right
        // and bottom give 100%.
        if (value == CssValues.Colors.top ||
                value == CssValues.Colors.left){
            scale = new CssFormats(0F, ImageType.PERCENTAGE);
        }else if (value == CssValues.Colors.center){
            scale = new CssFormats(50F, ImageType.PERCENTAGE);
        } else if (value == CssValues.Colors.right ||
                value == CssValues.Colors.bottom){
            scale = new CssFormats(100F, ImageType.PERCENTAGE);
        } else{
            // Any other value must be a StyleValue for this cast.
            scale = LengthValue.fromCode((StyleValue) value);
        }
    }

    private final CssFormats scale;

    public CssFormats getScale() {
        return scale;
    }
}
