package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/**
 * Cell Borders
 */
public class WtcBorders implements IXmlWordProperties {
    
    private WborderProperty top;
    private WborderProperty left;
    private WborderProperty bottom;
    private WborderProperty right;
    /**
     * insideH and insideV have no setters in this class, so only getElements and convertToXslFo
     * read them.
     */
    private WborderProperty insideH;
    private WborderProperty insideV;
    private WborderProperty tl2br;
    private WborderProperty tr2bl;

    public WborderProperty getTop() {
        return top;
    }

    public void setTop(WborderProperty value) {
        top = value;
    }

    public WborderProperty getLeft() {
        return left;
    }

    public void setLeft(WborderProperty value) {
        left = value;
    }

    public WborderProperty getBottom() {
        return bottom;
    }

    public void setBottom(WborderProperty value) {
        bottom = value;
    }

    public WborderProperty getRight() {
        return right;
    }

    public void setRight(WborderProperty value) {
        right = value;
    }

    public WborderProperty getTl2Br() {
        return tl2br;
    }

    public void setTl2Br(WborderProperty value) {
        tl2br = value;
    }

    public WborderProperty getTr2Bl() {
        return tr2bl;
    }

    public void setTr2Bl(WborderProperty value) {
        tr2bl = value;
    }

    /**
     * Gets the attributes.
     *
     * @return array of <see cref="!:XmlWordAttribute(string, object)" /> objects representing attributes.
     */
    public XmlWordAttribute[] getAttributes() {
        // Cell borders carry no attributes of their own; every side is a child element.
        return new XmlWordAttribute[0];
    }

    /**
     * Gets the elements.
     *
     * @return array of <see cref="!:XmlWordElement" /> objects representing elements.
     */
    public XmlWordElement[] getElements() {
        // Element order is fixed: top, left, bottom, right, insideH, insideV, tl2br, tr2bl. A null
        // side is still listed, with its name paired to a null value.
        GenericList<XmlWordElement> result = new GenericList<XmlWordElement>();
        result.addItem(new XmlWordElement("top", top));
        result.addItem(new XmlWordElement("left", left));
        result.addItem(new XmlWordElement("bottom", bottom));
        result.addItem(new XmlWordElement("right", right));
        result.addItem(new XmlWordElement("insideH", insideH));
        result.addItem(new XmlWordElement("insideV", insideV));
        result.addItem(new XmlWordElement("tl2br", tl2br));
        result.addItem(new XmlWordElement("tr2bl", tr2bl));
        return result.toArray(new XmlWordElement[0]);
    }

    /**
     * Converts to XSL_FO.
     *
     * @param parent properties of XSL FO object to convert into
     * @param common The context of FO.
     * @param tbl    The table which the cell belongs to.
     * @param tr     The row which the cell belongs to.
     * @param tc     The cell to convert.
     */
    public void convertToXslFo(XslFoProperties parent, FoCommonContext common, Wtbl tbl, Wtr tr, Wtc tc) {
        // Inside borders are written before the outer sides. Any attribute that both put on the
        // same side is therefore written by top, left, right or bottom last.
        if (insideV != null) {
            WtblBorders.putBorderSpecificsForCell(parent, insideV, true, tbl, tr, tc, "vertical");
        }

        if (insideH != null) {
            WtblBorders.putBorderSpecificsForCell(parent, insideH, true, tbl, tr, tc, "horizontal");
        }

        // Sides left null add nothing to the FO properties. The diagonal borders tl2br and tr2bl
        // are never converted here.
        if (top != null) {
            WtblBorders.putBorderSpecificsForCell(parent, top, true, tbl, tr, tc, "top");
        }

        if (left != null) {
            WtblBorders.putBorderSpecificsForCell(parent, left, true, tbl, tr, tc, "left");
        }

        if (right != null) {
            WtblBorders.putBorderSpecificsForCell(parent, right, true, tbl, tr, tc, "right");
        }

        if (bottom != null) {
            WtblBorders.putBorderSpecificsForCell(parent, bottom, true, tbl, tr, tc, "bottom");
        }
    }
}
