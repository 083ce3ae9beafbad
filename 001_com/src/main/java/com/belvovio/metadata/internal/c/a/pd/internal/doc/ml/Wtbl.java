/*
 * Models a table as table properties, a column grid and an ordered list of rows, and turns it into
 * XSL-FO. convertToXslFo adds a table element to the parent and applies formatting sources in a
 * fixed order. It then splits the rows into a table-header block for rows flagged as headers and a
 * table-body block for the rest. The table's resolved named style is passed to the conversion of
 * every row.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

public class Wtbl implements IXmlWordProperties {
    private GenericList<Wtr> trs = new GenericList<Wtr>();

    public GenericList<Wtr> getTrs() {
        return this.trs;
    }

    public void setTrs(GenericList<Wtr> value) {
        this.trs = value;
    }

    private WtblPr tblPr;

    public WtblPr getTblPr() {
        return this.tblPr;
    }

    public void setTblPr(WtblPr value) {
        this.tblPr = value;
    }

    private WtblGrid tblGrid;

    public WtblGrid getTblGrid() {
        return this.tblGrid;
    }

    public void setTblGrid(WtblGrid value) {
        this.tblGrid = value;
    }

    @Override
    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[0];
    }

    /**
     * Elements come out as tblPr, then tblGrid, then one tr per row in list order; null properties
     * are added as they are.
     */
    @Override
    public XmlWordElement[] getElements() {
        GenericList<XmlWordElement> xes = new GenericList<XmlWordElement>();
        xes.addItem(new XmlWordElement("tblPr", tblPr));
        xes.addItem(new XmlWordElement("tblGrid", tblGrid));
        for (Wtr tr : trs) {
            xes.addItem(new XmlWordElement("tr", tr));
        }
        return xes.toArray(new XmlWordElement[0]);
    }

    public void convertToXslFo(XslFoProperties parent, FoCommonContext context,
                               WwordDocument wordDocument) {
        XslFoProperties table = new XslFoProperties("table");
        parent.addElement(XslFoProperties.to_XslFoElement(table));
        // From here on parent is the new table node, so every style, property and grid call below
        // writes into the table and not into the caller's node. The default table style comes
        // first, then the style named by tblStyle, then the direct tblPr settings, then the grid.
        parent = table;
        if (context.getDefalutTableStyle() != null) {
            context.getDefalutTableStyle().convertToXslFo(parent, context, "");
        }
        Wstyle style = null;
        if (tblPr != null && tblPr.getTblStyle() != null) {
            // The style is looked up by tblStyle's value in the context's style map. An unknown
            // name leaves style null, and the rows then receive null.
            style = (Wstyle) context.getStylesMap().get(tblPr.getTblStyle().getVal());
        }
        if (style != null) {
            style.convertToXslFo(parent, context, "");
        }
        if (tblPr != null) {
            tblPr.convertToXslFo(parent, context, "");
        }
        if (tblGrid != null) {
            tblGrid.convertToXslFo(parent);
        }

        // rows marked as table headers are emitted separately from the body rows
        ElementList headerList = new ElementList();
        ElementList bodyList = new ElementList();
        for (Wtr tr : getTrs()) {
            // A row counts as a header only when it has row properties with a tblHeader whose
            // value is true. All other rows, including those without properties, go to the body,
            // and each list keeps the rows' relative order.
            if (tr.getTrPr() != null && tr.getTrPr().getTblHeader() != null
                    && tr.getTrPr().getTblHeader().getVal()) {
                headerList.addItem(tr);
            } else {
                bodyList.addItem(tr);
            }

        }
        // Example: rows H, B, H become a table-header holding both H rows, followed by a
        // table-body holding B. A table with no header rows gets no table-header node, and one
        // with no body rows gets no table-body.
        boolean hasHeader = headerList.size() > 0;
        if (hasHeader) {
            XslFoProperties hdr = new XslFoProperties("table-header");
            parent.addElement(XslFoProperties.to_XslFoElement(hdr));
            hdr.addAttribute(new XslFoAttribute("start-indent", "0pt"));
            hdr.addAttribute(new XslFoAttribute("end-indent", "0pt"));
            Iterator iterator = headerList.iterator();
            while (iterator.hasNext()) {
                ((Wtr) iterator.next()).convertToXslFo(hdr, context, this, style);
            }
        }
        if (bodyList.size() > 0) {
            XslFoProperties body = new XslFoProperties("table-body");
            parent.addElement(XslFoProperties.to_XslFoElement(body));
            body.addAttribute(new XslFoAttribute("start-indent", "0pt"));
            body.addAttribute(new XslFoAttribute("end-indent", "0pt"));
            Iterator iterator = bodyList.iterator();
            while (iterator.hasNext()) {
                ((Wtr) iterator.next()).convertToXslFo(body, context, this, style);
            }
        }
    }
}
