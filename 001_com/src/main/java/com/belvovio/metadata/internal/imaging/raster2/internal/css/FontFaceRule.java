/*
 * Represents an @font-face rule whose body is a declaration block owned by the rule. toCssText
 * places the block's serialised declarations inside the @font-face text, and direct assignment of
 * text is rejected.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.css;

import com.belvovio.metadata.internal.imaging.raster2.internal.dom.RasterImage2;
import com.belvovio.metadata.internal.imaging.raster2.internal.rules.CssRule;
import com.belvovio.metadata.internal.imaging.raster2.internal.dom.BitOrFunction;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.imaging.raster2.internal.text.StringConcat;

public class FontFaceRule extends AtRule implements CssRule {
    private final DeclarationBlock declarations;

    public FontFaceRule(ClipShape clip, RasterImage2 raster) {
        super(clip, raster, (short) 5);

        // The block receives this rule and lives as long as it does; getDeclarations returns this
        // same instance, so edits made through it change the output.
        declarations = new FontFaceDeclarations(this);
    }

    @Override
    public String toCssText() {
        return StringConcat.format("@font-face {{ {0} }}", new Object[]{declarations.toCssString()});
    }

    @Override
    public void setCssText(String value) {
        throw new NotSupportedException2();
    }

    @Override
    public BitOrFunction getDeclarations() {
        return declarations;
    }
}
