/*
 * Wraps the XFA part of a document's AcroForm: the packets held by XfaData, path-based field
 * lookup through XfaField, and a namespace context for XPath queries over the template. The
 * constructor builds XfaData only when the AcroForm dictionary has an XFA entry, so without one
 * the packet accessors return null. When the document's value source is static, set_Item writes to
 * the matching AcroForm field first and then to the XFA field. Nested helpers read caption details
 * and convert measurements such as 10mm into points, scaled by the page's user unit.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.pdf.internal.collections.KeyedMap;
import com.belvovio.metadata.internal.pdf.internal.text.CmapProvider;
import com.belvovio.metadata.internal.pdf.internal.regex.RegexMatch;
import com.belvovio.metadata.internal.pdf.internal.regex.RegexHelper;
import com.belvovio.metadata.internal.pdf.internal.xml.XmlAttribute;
import com.belvovio.metadata.internal.pdf.internal.xml.XmpMetadata;
import com.belvovio.metadata.internal.pdf.internal.xml.XmlNamespaceManager;
import com.belvovio.metadata.internal.pdf.internal.xml.XmlNode;
import com.belvovio.metadata.internal.pdf.internal.xml.XhtmlNodeList;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.pdf.internal.utils.CastHelper;
import com.belvovio.metadata.internal.pdf.internal.xfa.XfaData;
import com.belvovio.metadata.internal.pdf.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.pdf.internal.ms.System.DoubleParser;

public final class XfaForm {
    private XfaData xfaData;
    private PdfDocument document;
    private KeyedMap<String, AcroFormField> packetCache = null;
    /**
     * Built on first use by getXPathContext and kept for later queries.
     */
    private XmlNamespaceManager xPathContext = null;

    public XmlNode getTemplateNode() {
        if (xfaData != null) {
            return xfaData.getTemplate();
        }
        return null;
    }

    public XmlNode getFormNode() {
        if (xfaData != null) {
            return xfaData.getForm();
        }
        return null;
    }

    public XmlNode getDataNode() {
        if (xfaData != null) {
            return xfaData.getData();
        }
        return null;
    }

    public XmlNode getConfigNode() {
        if (xfaData != null) {
            return xfaData.getConfig();
        }
        return null;
    }

    public XmpMetadata getXfaRoot() {
        if (xfaData != null) {
            return xfaData.getXfaRoot();
        }
        return null;
    }

    XfaForm(PdfDocument document) {
        if (document.getCatalog().getAcroForm().getDictionary().containsKey("XFA")) {
            PdfDictionary xfa = document.getCatalog().getAcroForm().getDictionary().get("XFA");
            xfaData = new XfaData(xfa);
        }

        this.document = document;
    }

    boolean isDynamic() {
        if (!document.getCatalog().getAcroForm().getDictionary().containsKey("XFA"))
            return true;

        PdfDictionary xfa = document.getCatalog().getAcroForm().getDictionary().get("XFA");
        // Returns false only for a non-empty XFA array; a missing entry, or an XFA entry in any
        // other form, returns true.
        if (xfa.getArray() != null && xfa.getArray().size() > 0)
            return false;

        if (xfa.getStream() != null && xfa.getStream().getData().getStream().getLength() > 0)
            return true;

        return true;
    }

    /**
     * Returns a value of the field defined by path.
     */
    public String get_Item(String key) {
        XfaField f = XfaField.find(this, key);
        // Returns null when no field matches the path.
        return f != null ? f.getValue() : null;
    }

    /**
     * Sets a value of the field defined by path.
     */
    public void set_Item(String key, String value) {
        // Sync with Acro if static
        if (document.getContext().getValueSource() == ValueSource.Static) {
            // Reached only in static mode. The AcroForm field is written first, and only when its
            // value differs, so both models end up holding the same value.
            AcroFormField f = CastHelper.cast(document.getContext().getField(key), AcroFormField.class);
            if (f != null) {
                if (!StringUtils.equals(f.getValue(), value))
                    f.setValue(value);
            }
        }

        // The XFA field is written whether or not an AcroForm field was found; an unknown path
        // changes nothing here.
        XfaField f = XfaField.find(this, key);
        if (f != null)
            f.setValue(value);
    }

    public String[] getPacketNames() {
        return xfaData != null ? xfaData.getPacketNames() : null;
    }

    public XmlNode getNode(String path) {
        XfaField f = XfaField.find(this, path);

        if (f != null)
            return f.getNode();

        return null;
    }

    public XhtmlNodeList getFieldTemplate() {
        if (this.getTemplateNode() == null)
            return null;

        // Builds a new namespace manager on every call, maps tpl to the template's namespace, and
        // selects every field element in the template's owner document.
        XmlNamespaceManager ctx = new XmlNamespaceManager(this.getTemplateNode().getOwnerDocument().getNameTable());
        ctx.addNamespace("tpl", this.getTemplateNode().getNamespaceUri());
        return this.getTemplateNode().selectNodes("//tpl:field", ctx);
    }

    public XmlNamespaceManager getXPathContext() {
        if (this.xPathContext == null) {
            // Maps tpl to the template namespace and data to the data packet's namespace, or to a
            // fixed XFA data namespace when there is no data packet. form is mapped only when a
            // form packet exists. The template node must be present when this first runs.
            this.xPathContext = new XmlNamespaceManager(this.getXfaRoot().getNameTable());
            this.xPathContext.addNamespace("tpl", this.getTemplateNode().getNamespaceUri());
            if (this.getDataNode() != null)
                this.xPathContext.addNamespace("data", this.getDataNode().getNamespaceUri());
            else
                this.xPathContext.addNamespace("data",
                        "http://www.xfa.org/schema/xfa-data/1.0/");

            if (this.getFormNode() != null)
                this.xPathContext.addNamespace("form", this.getFormNode().getNamespaceUri());

        }
        return this.xPathContext;
    }

    public XmlNamespaceManager getContext() {
        // Returns the same cached context under another name.
        return this.getXPathContext();
    }

    public static void markReadOnly(XmlNode node) {
        if (node != null) {
            XmlAttribute access = node.getAttributes().getAttribute("access");
            // Adds the access attribute when it is absent, then sets it to readOnly, overwriting
            // any earlier value. A null node is ignored.
            if (access == null)
                node.getAttributes().append(access = node.getOwnerDocument().createAttribute("access"));

            access.setValue("readOnly");
        }
    }

    static void markHidden(XmlNode node) {
        if (node != null) {
            XmlAttribute presence = node.getAttributes().getAttribute("presence");
            // Follows the same pattern as markReadOnly, setting presence to hidden.
            if (presence == null)
                node.getAttributes().append(
                        presence = node.getOwnerDocument().createAttribute("presence"));

            presence.setValue("hidden");
        }
    }

    public void refreshXfa() {
        if (xfaData != null)
            xfaData.refresh();
    }

    public void commitXfa() {
        if (xfaData != null)
            xfaData.commit();
    }

    void release() {
        // Drops the document reference, so methods that read document must not be called
        // afterwards.
        this.document = null;
    }

    PointD getContentAreaOrigin(Page form) {
        double x = 0;
        double y = 0;
        // Only the first content area of the page set is read. A missing area or attribute leaves
        // that coordinate at 0.
        XmlNode contentArea = this.getTemplateNode().selectSingleNode("//tpl:pageSet/tpl:pageArea/tpl:contentArea",
                this.getContext());
        if (contentArea != null) {
            if (contentArea.getAttributes().getAttribute("x") != null)
                x = new MeasurementParser(form, contentArea.getAttributes().getAttribute("x").getValue()).toPoints();

            if (contentArea.getAttributes().getAttribute("y") != null)
                y = new MeasurementParser(form, contentArea.getAttributes().getAttribute("y").getValue()).toPoints();
        }

        return new PointD(x, y);
    }

    String getPacket(String id) {
        return xfaData.getPacket(id);
    }

    void setPacket(String id, String value) {
        xfaData.setPacket(id, value);
    }

    static class CaptionInfo {
        /**
         * The defaults stay 0 and empty when the field has no caption, reserve or value.
         */
        private double reserve = 0.0;
        private String value = StringUtils.EMPTY;

        CaptionInfo(Page form, XmlNode field) {
            // The caption is looked up relative to the field with the document's XFA context, so
            // the tpl prefix resolves to the template namespace.
            XmlNode caption = field.selectSingleNode("tpl:caption", form.document.getContext().getXfaForm().getContext());
            if (caption != null) {
                if (caption.getAttributes().getAttribute("reserve") != null)
                    this.reserve = new MeasurementParser(form, caption.getAttributes().getAttribute("reserve").getValue())
                            .toPoints();

                XmlNode valueNode = caption.selectSingleNode("tpl:value", form.document.getContext().getXfaForm().getContext());
                if (valueNode != null)
                    this.value = valueNode.getText();
            }
        }

        double getReserve() {
            return this.reserve;
        }

        String getValue() {
            return this.value;
        }
    }

    static class MeasurementParser {
        private double amount;
        private String unit;
        private Page document;

        MeasurementParser(Page formDocument, String measurement) {
            this.document = formDocument;
            // Group 1 is the number, group 2 its optional fraction and group 3 the unit: "25.4mm"
            // gives 25.4 and mm, and "2in" gives 2 and in.
            RegexMatch m = new RegexHelper("(\\d*(\\.\\d*)?)(\\w+)").match(measurement);
            if (m.getGroups().size() > 0) {
                // Parsed with CmapProvider's invariant provider rather than the current locale.
                this.amount = DoubleParser.parseDouble(m.getGroups().get(1).getValue(), CmapProvider.getInvariant());
                this.unit = m.getGroups().get(3).getValue();
            }
        }

        double toPoints() {
            double coeff = 1;

            // A point is 1/72 inch, and the page's UserUnit scales this base when present: with
            // UserUnit 2, an inch counts as 144.
            double dpi = 72;
            if (this.document.getPageObject().getDictionary().getUserUnit() != null)
                dpi = 72 * this.document.getPageObject().getDictionary().getUserUnit().getValue();

            // Only mm and in are converted; any other unit keeps factor 1, so the amount is used
            // as points unchanged. For example, 25.4mm gives 25.4 × 72 / 25.4 = 72 points.
            if ("mm".equals(this.unit))
                coeff = dpi / 25.4;
            else if ("in".equals(this.unit))
                coeff = dpi;

            return this.amount * coeff;
        }
    }

}
