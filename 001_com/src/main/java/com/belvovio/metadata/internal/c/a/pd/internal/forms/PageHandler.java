/*
 * Maps a page element to and from the attributes Width, Height and PaperTray. Writing always emits
 * all three, but reading needs only the two sizes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.forms;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.PageShape;

public class PageHandler extends ElementHandler {
    @Override
    protected String getTypeName() {
        return "Page";
    }

    @Override
    public boolean isMatch(Element element) {
        return ValueConverter.isInstanceOf(element, PageShape.class);
    }

    @Override
    protected void writeProperties(Element element, ContentWriter writer) {
        PageShape page = ValueConverter.castTo(element, PageShape.class);
        writer.getAttributes().writeObject("Width", page.getSize().getWidth());
        writer.getAttributes().writeObject("Height", page.getSize().getHeight());
        writer.getAttributes().writeValue("PaperTray", page.getPaperTray());
    }

    /**
     * Both sizes are required, so the method returns null if either is missing, and the && skips
     * Height when Width fails. PaperTray picks the constructor: for example, Width 100 and Height
     * 200 with no PaperTray yields new PageShape(100, 200).
     */
    @Override
    protected Element readObject(ParameterReader attributes) {
        boolean flag;
        float width = 0.0F;
        float height = 0.0F;
        float[] widthDummy = {width};
        float[] heightDummy = {height};
        flag = (attributes.tryGetFloat("Width", widthDummy) &&
                attributes.tryGetFloat("Height", heightDummy));
        width = widthDummy[0];
        height = heightDummy[0];
        if (flag) {
            int[] dummy1 = {0};
            boolean flag1 = attributes.tryGetInt("PaperTray", dummy1);
            int paperTray = dummy1[0];
            if (flag1)
                return (Element) new PageShape(new SizeF2(width, height), paperTray);
            return (Element) new PageShape(width, height);
        }
        return null;
    }
}
