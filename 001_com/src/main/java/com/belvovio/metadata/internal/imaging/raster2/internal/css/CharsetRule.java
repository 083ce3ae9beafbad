/*
 * Models an @charset rule that holds one charset string and writes it into the @charset "..." text
 * pattern, while any attempt to assign the rule's text directly is rejected.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.css;

import com.belvovio.metadata.internal.imaging.raster2.internal.dom.AbsFunction;
import com.belvovio.metadata.internal.imaging.raster2.internal.dom.RasterImage2;
import com.belvovio.metadata.internal.imaging.raster2.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.imaging.raster2.internal.text.StringConcat;

class CharsetRule extends AtRule implements AbsFunction {
    private String charset;

    public CharsetRule(ClipShape clip, RasterImage2 raster) {
        super(clip, raster, (short) 2);
        // Starts from StringConcat.EMPTY rather than null until setCharset is called.
        this.charset = StringConcat.EMPTY;
    }

    @Override
    public String toCssText() {
        return StringConcat.format("@charset \"{0}\";", new Object[]{this.charset});
    }

    @Override
    public void setCssText(String value) {
        // Text cannot be parsed back into this rule; callers set the value through setCharset
        // instead.
        throw new NotSupportedException2();
    }

    @Override
    public void setCharset(String value) {
        this.charset = value;
    }
}
