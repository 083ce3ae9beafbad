/*
 * Holds a font name for a command that is recognised but has no rendering effect: parsing reads
 * nothing from the token and applying changes no context state. The name reaches the object only
 * through the setter, and toString joins the shared name prefix, the code and that name.
 */
package com.belvovio.metadata.internal.pcl;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shared.ported.printing.internal.attributes.AbstractAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.composer.RenderContext2;

public class FontName extends AbstractAttribute {
    public static final String Code = "(-";
    public static final String CodeWithValue = "(#-";

    private String fontName;

    @Override
    public String getCode() {
        return Code;
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    @Override
    public int parse(String token) {
        return 0;
    }

    @Override
    public void apply(RenderContext2 context) {
//do nothing
    }

    @Override
    public String toString() {
        return StringHelper.concat(new String[]{name, Code, fontName});
    }
}
