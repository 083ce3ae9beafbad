/*
 * Models one column by its width and following space, both twips measures, written as the
 * attributes w then space with no child elements.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/*
 Represents wordprocessingML column.
 */
public class Wcol implements IXmlWordProperties {
    //
    // Summary:
    //     Gets/Sets width.
    private WtwipsMeasureType w;

    /**
     * Null until set; the attribute is still emitted.
     */
    public WtwipsMeasureType getW() {
        return w;
    }

    public void setW(WtwipsMeasureType value) {
        w = value;
    }

    //
    // Summary:
    //     Gets/Sets space.
    private WtwipsMeasureType space;

    public WtwipsMeasureType getSpace() {
        return space;
    }

    public void setSpace(WtwipsMeasureType value) {
        space = value;
    }

    public Wcol() {
    }

    //
    // Summary:
    //     Gets attributes;
    public XmlWordAttribute[] getAttributes() {
        // Both attributes are added whether or not they are null, and the array keeps the order w
        // then space.
        GenericList<XmlWordAttribute> list_Attr = new GenericList<XmlWordAttribute>();
        //Add w
        XmlWordAttribute u_attr = new XmlWordAttribute("w", w);
        list_Attr.addItem(u_attr);

        //add space
        u_attr = new XmlWordAttribute("space", space);
        list_Attr.addItem(u_attr);

        XmlWordAttribute array[] = new XmlWordAttribute[list_Attr.size()];
        for (int i = 0; i < list_Attr.size(); i++) {
            array[i] = list_Attr.get_Item(i);
        }
        return array;
    }

    public XmlWordElement[] getElements() {
        // A column has no child elements.
        return new XmlWordElement[]
                {
                };
    }
}
