/*
 * Turns a canvas colour string into a Color2. It has the document's CSS parser read the string as
 * the value of a color declaration for the given element, so any syntax that parser accepts for
 * color is accepted here.
 */
package com.belvovio.metadata.internal.html.dom.canvas;

import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class CanvasColorParser
{
    public static Color2 parseColor(String style, HTMLElement element)
    {
        // "currentColor" is matched case-sensitively and replaced by the element's computed color
        // text before parsing.
        if (!StringHelper.isNullOrEmpty(style) && StringHelper.isEqualOrdinal(style, "currentColor"))
        {
            style = element.getComputedStyle().getPropertyCSSValue("color").getCSSText();
        }

        CssProperty property = (CssProperty)element.getOwnerDocument().getBrowsingContext().getCssParser()
                .parseDeclaration(StringHelper.format("color:{0}", new Object[]{style}), element);

        if (!StringHelper.isNullOrEmpty(property.getColor()))
        {
            return ((CSSPrimitiveValue)property.getPropertyCSSValue("color")).getRGBColorValue().toNative();
        }

        // Reached when the parser leaves the color empty, so an unparseable style fails with an
        // exception rather than falling back to a default colour.
        throw new ArgumentException(StringHelper.format("Style '{0}' is not valid", new Object[]{style}));
    }
}
