/*
 * Models one document section as an ordered list of paragraphs and tables plus its section
 * properties, and renders it in two ways. getElements turns the list into "p" and "tbl" child
 * elements followed by a "sectPr" element for Word XML serialization. convertToXslFo builds an
 * XSL-FO block with default text attributes, then six header and footer markers filled by
 * displayStaticContent, then each paragraph or table converted in list order. Both paths skip list
 * entries that are neither Wp nor Wtbl.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.Operators;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class Wxsect implements IXmlWordProperties {
    /**
     * Mixed list of Wp and Wtbl entries in document order; both renderings and the indexes from
     * addParagraph depend on this order.
     */
    private GenericList<IXmlWordProperties> elements = new GenericList<IXmlWordProperties>();

    /**
     * Returns the field itself, so entries added through the returned list show up in both
     * renderings.
     */
    public GenericList<IXmlWordProperties> getElements_Rename_Namesake() {
        return elements;
    }

    /**
     * Replaces the list outright; addParagraph, addTable and both renderings then work on the new
     * list.
     */
    public void setElements(GenericList<IXmlWordProperties> value) {
        elements = value;
    }

    private WsectPr sectPr;

    public WsectPr getSectPr() {
        return sectPr;
    }

    public void setSectPr(WsectPr value) {
        sectPr = value;
    }

    // adds a paragraph and returns its index in the section
    public int addParagraph(Wp p) {
        elements.addItem(p);

        // The index counts every entry, tables included, e.g. after one table and then one
        // paragraph, the paragraph is at 1.
        return (elements.size() - 1);
    }

    public void removeParagraphAt(int index) {
        elements.removeAt(index);
    }

    /**
     * Unlike addParagraph, no index is returned.
     */
    public void addTable(Wtbl tbl) {
        elements.addItem(tbl);
    }

    public XmlWordAttribute[] getAttributes() {
        return new XmlWordAttribute[]{};
    }

    public XmlWordElement[] getElements() {
        // This local list shadows the field; this.elements in the loop is the section's content.
        GenericList<XmlWordElement> elements = new GenericList<XmlWordElement>();
        for (final Object element : this.elements) {
            Object _element_ = element;
            Wp paragraph = Operators.as(_element_, Wp.class);
            if (paragraph != null) {
                elements.addItem(new XmlWordElement("p", paragraph));
            } else {
                Wtbl table = Operators.as(_element_, Wtbl.class);
                if (table != null) {
                    elements.addItem(new XmlWordElement("tbl", table));
                }
            }
        }
        // sectPr always comes last and is added even when null; with no properties and no value,
        // the serializer's startElement returns false and writes nothing for it.
        elements.addItem(new XmlWordElement("sectPr", sectPr));

        return elements.toArray(new XmlWordElement[0]);
    }

    /**
     * Writes fixed values on parent: widows and orphans of 2, a 10pt font size, a 1.147 line
     * height and white-space-collapse off; common is not read.
     */
    public void setDefaultAttributes(XslFoProperties parent, FoCommonContext common) {
        parent.addAttribute(new XslFoAttribute("widows", "2"));
        parent.addAttribute(new XslFoAttribute("orphans", "2"));
        parent.addAttribute(new XslFoAttribute("font-size", "10pt"));
        parent.addAttribute(new XslFoAttribute("line-height", "1.147"));
        parent.addAttribute(new XslFoAttribute("white-space-collapse", "false"));
    }

    /**
     * For "header" or "footer" and the given type, converts into parent every header or footer of
     * that type found in a paragraph's own section properties, and falls back to the section's own
     * only when none matched. Nothing is written unless the section's own header or footer exists
     * and has that type, even when paragraphs carry a matching one; any other hdrOrFtr writes
     * nothing.
     */
    public void displayStaticContent(XslFoProperties parent, FoCommonContext common, String hdrOrFtr, Whdr.WTypeValue type) {
        if ("header".equals(hdrOrFtr) && (sectPr.getHdr() != null) && sectPr.getHdr().getType().equals(type)) {
            boolean isDefault = true;

            // Every matching paragraph is converted, so two matching paragraphs write two headers
            // into the same marker.
            for (final Object _item : elements) {
                Wp paragraph = Operators.as(_item, Wp.class);
                if ((paragraph != null) && (paragraph.getPPr() != null) && (paragraph.getPPr().getSectPr() != null) && (paragraph.getPPr().getSectPr().getHdr() != null) && paragraph.getPPr().getSectPr().getHdr().getType().equals(type)) {
                    paragraph.getPPr().getSectPr().getHdr().convertToXslFo(parent, common);
                    isDefault = false;
                }
            }
            // The section header is written only when no paragraph header matched.
            if (isDefault && sectPr.getHdr().getType().equals(type)) {
                sectPr.getHdr().convertToXslFo(parent, common);
            }
        }
        // Same steps as the header branch, reading getFtr in place of getHdr.
        if ("footer".equals(hdrOrFtr) && (sectPr.getFtr() != null) && sectPr.getFtr().getType().equals(type)) {
            boolean isDefault = true;

            for (final Object _item : elements) {
                Wp paragraph = Operators.as(_item, Wp.class);
                if ((paragraph != null) && (paragraph.getPPr() != null) && (paragraph.getPPr().getSectPr() != null) && (paragraph.getPPr().getSectPr().getFtr() != null) && paragraph.getPPr().getSectPr().getFtr().getType().equals(type)) {
                    paragraph.getPPr().getSectPr().getFtr().convertToXslFo(parent, common);
                    isDefault = false;
                }
            }
            if (isDefault && sectPr.getFtr().getType().equals(type)) {
                sectPr.getFtr().convertToXslFo(parent, common);
            }
        }
    }

    /**
     * Builds one "block" element under parent, sets the defaults on it, adds the six markers and
     * then the content, so the markers always come before the first paragraph or table.
     */
    public void convertToXslFo(XslFoProperties parent, FoCommonContext common, WwordDocument document) {
        XslFoProperties pageSeq = new XslFoProperties("block");
        parent.addElement(XslFoProperties.to_XslFoElement(pageSeq));
        setDefaultAttributes(pageSeq, common);

        // set markers
        {
            // Each marker is attached to pageSeq before it is filled; this works because
            // to_XslFoElement returns the element that wraps this same properties object, so
            // content written afterwards still appears in the output.
            XslFoProperties marker = new XslFoProperties("marker");
            marker.addAttribute(new XslFoAttribute("marker-class-name", "first-page-header"));
            pageSeq.addElement(XslFoProperties.to_XslFoElement(marker));
            displayStaticContent(marker, common, "header", Whdr.WTypeValue.First);
        }
        {
            XslFoProperties marker = new XslFoProperties("marker");
            marker.addAttribute(new XslFoAttribute("marker-class-name", "first-page-footer"));
            pageSeq.addElement(XslFoProperties.to_XslFoElement(marker));
            displayStaticContent(marker, common, "footer", Whdr.WTypeValue.First);
        }
        {
            XslFoProperties marker = new XslFoProperties("marker");
            marker.addAttribute(new XslFoAttribute("marker-class-name", "odd-page-header"));
            pageSeq.addElement(XslFoProperties.to_XslFoElement(marker));
            displayStaticContent(marker, common, "header", Whdr.WTypeValue.Odd);
        }
        {
            XslFoProperties marker = new XslFoProperties("marker");
            marker.addAttribute(new XslFoAttribute("marker-class-name", "odd-page-footer"));
            pageSeq.addElement(XslFoProperties.to_XslFoElement(marker));
            displayStaticContent(marker, common, "footer", Whdr.WTypeValue.Odd);
        }
        {
            XslFoProperties marker = new XslFoProperties("marker");
            marker.addAttribute(new XslFoAttribute("marker-class-name", "even-page-header"));
            pageSeq.addElement(XslFoProperties.to_XslFoElement(marker));
            displayStaticContent(marker, common, "header", Whdr.WTypeValue.Odd);
        }
        {
            XslFoProperties marker = new XslFoProperties("marker");
            marker.addAttribute(new XslFoAttribute("marker-class-name", "even-page-footer"));
            pageSeq.addElement(XslFoProperties.to_XslFoElement(marker));
            displayStaticContent(marker, common, "footer", Whdr.WTypeValue.Odd);
        }

        // Paragraphs and tables are converted into pageSeq in list order; only tables are given
        // document.
        for (final Object element : getElements_Rename_Namesake()) {
            Object _element_ = element;

            Wp paragraph = Operators.as(_element_, Wp.class);
            if (paragraph != null) {
                paragraph.convertToXslFo(pageSeq, common);
            } else {
                Wtbl table = Operators.as(_element_, Wtbl.class);
                if (table != null) {
                    table.convertToXslFo(pageSeq, common, document);
                }
            }
        }
    }
}
