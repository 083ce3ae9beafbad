/*
 * Holds a font scale and a line-spacing reduction as floats in percent units, read from the
 * element's attributes and written back. The reading constructor sets the defaults 100 and 0,
 * overwrites them from any matching attributes, and then skips the element. Each value is accepted
 * either as a percent string or as an integer in thousandths of a percent. write leaves out a
 * value equal to its default, and the writer's usePercent flag chooses which of the two forms to
 * emit.
 */
package com.belvovio.metadata.internal.core.documents.slides.internal.markup;

import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.core.documents.slides.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.documents.slides.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.documents.slides.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.core.documents.slides.ms.System.Xml.XmlNodeReader;

public class NormalAutoFit extends ChartElementBase {
    private float fontScale;
    private float lnSpcReduction;
    private final static AttributeNameTable ATTRIBUTE_NAMES = new AttributeNameTable("fontScale", "lnSpcReduction");

    public NormalAutoFit(XmlNodeReader r) {
        initDefaults();
        skipUnmatched(r, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    default:
                        return false;
                    case 0:
                        // Either a percentage ("90%") or thousandths of a percent ("90000")
                        if (value.charAt(value.length() - 1) == '%') {
                            // The trailing '%' is cut off before parsing, so "87.5%" gives 87.5.
                            fontScale = (float) XmlBooleanParser.parseDouble(StringHelper.substring(value, 0, value.length() - 1));
                        } else {
                            // Example: "62500" gives 62500 / 1000f = 62.5, the same percent units
                            // as the '%' form.
                            fontScale = XmlBooleanParser.parseInt(value) / 1000f;
                        }
                        return true;
                    case 1:
                        if (value.charAt(value.length() - 1) == '%') {
                            lnSpcReduction = (float) XmlBooleanParser.parseDouble(StringHelper.substring(value, 0, value.length() - 1));
                        } else {
                            // Same two forms as fontScale, so "20%" and "20000" both store 20.
                            lnSpcReduction = XmlBooleanParser.parseInt(value) / 1000f;
                        }
                        return true;
                }
            }
        });
        // Only attributes are used, and skipElement is called once they have been matched.
        skipElement(r);
    }

    public NormalAutoFit() {
        initDefaults();
    }

    private void initDefaults() {
        // These are the same values write checks against, so an object left at its defaults writes
        // an element with no attributes.
        fontScale = 100f;
        lnSpcReduction = 0.0f;
    }

    @Override
    public void write(String prefix, MarkupWriter w, String localName) {
        w.startElement(prefix, localName, null);
        // This is an exact float comparison, so only a stored value of exactly 100 is left out.
        if (fontScale != 100f) {
            if (w.usePercent) {
                w.writeAttribute("fontScale", StringHelper.concat(XmlBooleanParser.floatToString(fontScale), "%"));
            } else {
                // Example: 62.5 * 1000 = 62500, rounded, then converted to int and written as
                // "62500".
                w.writeAttribute("fontScale", XmlBooleanParser.intToString(TypeConverter.toInt32(MathHelper.round(fontScale * 1000f), 14)));
            }
        }
        if (lnSpcReduction != 0.0f) {
            if (w.usePercent) {
                w.writeAttribute("lnSpcReduction", StringHelper.concat(XmlBooleanParser.floatToString(lnSpcReduction), "%"));
            } else {
                w.writeAttribute("lnSpcReduction", XmlBooleanParser.intToString(TypeConverter.toInt32(MathHelper.round(lnSpcReduction * 1000f), 14)));
            }
        }
        w.endElement();
    }

    /**
     * The value is in percent units, so 100 means the text is not scaled.
     */
    public final float getFontScale() {
        return fontScale;
    }

    /**
     * Any float is accepted without checks, and write emits it unless it equals the default of
     * 100.
     */
    public final void setFontScale(float value) {
        fontScale = value;
    }

    public final float getLnSpcReduction() {
        return lnSpcReduction;
    }

    public final void setLnSpcReduction(float value) {
        lnSpcReduction = value;
    }
}
