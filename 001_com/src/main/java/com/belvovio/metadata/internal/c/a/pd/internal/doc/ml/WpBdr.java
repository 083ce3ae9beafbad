/*
 * Collects paragraph border settings from binary property records and exposes them as the six
 * border elements of a paragraph-border XML element. accept assigns each recognised record to one
 * side, and getElements later reports all six sides in a fixed order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.Sprm;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class WpBdr implements IXmlWordProperties {
    private WborderProperty bar;
    private WborderProperty right;
    private WborderProperty between;
    private WborderProperty bottom;
    private WborderProperty left;
    private WborderProperty top;

    /**
     * Each side is reached through two alternative codes, and a later record for the same side
     * replaces the earlier WborderProperty. For any other code it returns false and changes
     * nothing.
     */
    public boolean accept(Sprm prl) {
        boolean result = true;
        switch (prl.getSprmCode().getValue()) {
            case 25636:
            case 50766:
                this.top = new WborderProperty(prl);
                break;
            case 25637:
            case 50767:
                this.left = new WborderProperty(prl);
                break;
            case 25638:
            case 50768:
                this.bottom = new WborderProperty(prl);
                break;
            case 25639:
            case 50769:
                this.right = new WborderProperty(prl);
                break;
            case 25640:
            case 50770:
                this.between = new WborderProperty(prl);
                break;
            case 26153:
            case 50771:
                this.bar = new WborderProperty(prl);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[0];
    }

    /**
     * All six elements are added in the order top, left, bottom, right, between, bar, including
     * sides that accept never set and that are still null.
     */
    public XmlWordElement[] getElements() {
        GenericList<XmlWordElement> result = new GenericList();
        result.addItem(new XmlWordElement("top", this.top));
        result.addItem(new XmlWordElement("left", this.left));
        result.addItem(new XmlWordElement("bottom", this.bottom));
        result.addItem(new XmlWordElement("right", this.right));
        result.addItem(new XmlWordElement("between", this.between));
        result.addItem(new XmlWordElement("bar", this.bar));
        return (XmlWordElement[]) result.toArray(new XmlWordElement[0]);
    }

    public void convertToXslFo(XslFoProperties xslProps, FoCommonContext ctx) {
    }
}
