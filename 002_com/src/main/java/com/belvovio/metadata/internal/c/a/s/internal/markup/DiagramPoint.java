/*
 * Holds one diagram point element. It reads the modelId, type and cxnId attributes and the prSet,
 * spPr, t and extLst children from an XmlNodeReader, and writes them back through a MarkupWriter.
 * Both constructors call resetDefaults first, so a point built in code and a parsed point with no
 * type or cxnId hold the same values. write leaves out any attribute still at that default. Child
 * parts are either parsed or created once through the add methods, which refuse a second instance;
 * the set methods replace a part without that check. Every child is written under the dgm prefix,
 * whatever prefix the point itself is given.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;

public class DiagramPoint extends ChartElementBase {
    
    private String modelId;
    /**
     * Integer code from DiagramNodeTypeFormat; it starts as nodeType and is written only when it
     * differs from it.
     */
    private int type;
    /**
     * Kept as text; "0" is both the reset value and the value write omits.
     */
    private String cxnId;
    private DiagramPresentationSet presentationSet;
    private ShapeProperties shapeProperties;
    private TextPropertiesElement textBody;
    private ExtensionList3 extensionList;
    /**
     * The code DiagramNodeTypeFormat gives for "node", used as the default type and as the value
     * that write leaves out.
     */
    public static final int nodeType = DiagramNodeTypeFormat.parse("node");
    /**
     * One table serves attributes and children: indices 0 to 2 are the attribute names matched in
     * the reading constructor, and 3 to 6 are the child element names matched in the child
     * handler. Reordering entries would shift the case numbers in both switches.
     */
    private static final AttributeNameTable attributeNames = new AttributeNameTable("modelId", "type", "cxnId", "prSet", "spPr", "t", "extLst");
    
    public DiagramPoint(final XmlNodeReader reader) {
        // Defaults are set before parsing so that attributes present in the markup overwrite them
        // and absent ones keep them.
        this.resetDefaults();
        this.readAttributes(reader, new NameValueMatcher() {
            @Override
            public boolean matches(final String name, final String value) {
                // Names outside the first three entries reach the default branch and return false,
                // and no field is stored for them.
                switch (DiagramPoint.attributeNames.indexOf(name)) {
                    case 0: {
                        DiagramPoint.this.modelId = value;
                        return true;
                    }
                    case 1: {
                        DiagramPoint.this.type = DiagramNodeTypeFormat.parse(value);
                        return true;
                    }
                    case 2: {
                        DiagramPoint.this.cxnId = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlNodeReader element) {
                // The switch uses the local name of the constructor's reader, and each matching
                // child is built from that same reader. A repeated child replaces the earlier one.
                // A name outside entries 3 to 6 returns false and sets no field.
                switch (DiagramPoint.attributeNames.indexOf(reader.getLocalName())) {
                    case 3: {
                        DiagramPoint.this.presentationSet = new DiagramPresentationSet(reader);
                        break;
                    }
                    case 4: {
                        DiagramPoint.this.shapeProperties = new ShapeProperties(reader);
                        break;
                    }
                    case 5: {
                        DiagramPoint.this.textBody = new TextPropertiesElement(reader);
                        break;
                    }
                    case 6: {
                        DiagramPoint.this.extensionList = new ExtensionList3(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }
    
    public DiagramPoint() {
        this.resetDefaults();
    }
    
    /**
     * Sets only type and cxnId; modelId and the four child parts stay null until they are parsed
     * or set.
     */
    private void resetDefaults() {
        this.type = DiagramPoint.nodeType;
        this.cxnId = "0";
    }
    
    @Override
    public void write(final String prefix, final MarkupWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        // modelId is written with no null check, unlike the optional attributes and children that
        // follow.
        writer.writeAttribute("modelId", this.modelId);
        // Example: a point parsed without a type attribute keeps nodeType, so no type attribute is
        // emitted; any other code is turned back into text by DiagramNodeTypeFormat.format.
        if (this.type != DiagramPoint.nodeType) {
            writer.writeAttribute("type", DiagramNodeTypeFormat.format(this.type));
        }
        if (!"0".equals(this.cxnId)) {
            writer.writeAttribute("cxnId", this.cxnId);
        }
        // Children come after all attributes, in the fixed order prSet, spPr, t, extLst, and each
        // is written only when its field is non-null.
        if (this.presentationSet != null) {
            this.presentationSet.write("dgm", writer, "prSet");
        }
        if (this.shapeProperties != null) {
            this.shapeProperties.write("dgm", writer, "spPr");
        }
        if (this.textBody != null) {
            this.textBody.write("dgm", writer, "t");
        }
        if (this.extensionList != null) {
            this.extensionList.write("dgm", writer, "extLst");
        }
        writer.writeEndElement();
    }
    
    /**
     * Creates, stores and returns an empty presentation set for the caller to fill; a second call
     * while one exists throws DuplicateElementException. The add methods for spPr, t and extLst
     * follow the same rule.
     */
    public final DiagramPresentationSet addPresentationSet() {
        if (this.presentationSet != null) {
            throw new DuplicateElementException("Only one <prSet> element can be added.");
        }
        return this.presentationSet = new DiagramPresentationSet();
    }
    
    public final ShapeProperties addShapeProperties() {
        if (this.shapeProperties != null) {
            throw new DuplicateElementException("Only one <spPr> element can be added.");
        }
        return this.shapeProperties = new ShapeProperties();
    }
    
    public final TextPropertiesElement addTextBody() {
        if (this.textBody != null) {
            throw new DuplicateElementException("Only one <t> element can be added.");
        }
        return this.textBody = new TextPropertiesElement();
    }
    
    /**
     * Replaces the text body with no duplicate check; passing null drops the t child from later
     * writes.
     */
    public final void setTextBody(final TextPropertiesElement value) {
        this.textBody = value;
    }
    
    public final ExtensionBase addExtensionList() {
        if (this.extensionList != null) {
            throw new DuplicateElementException("Only one <extLst> element can be added.");
        }
        return this.extensionList = new ExtensionList3();
    }
    
    /**
     * The value is cast to ExtensionList3, so an ExtensionBase of another class throws
     * ClassCastException; null passes the cast and removes extLst from output.
     */
    public final void setExtensionList(final ExtensionBase value) {
        this.extensionList = (ExtensionList3)value;
    }
    
    public final String getModelId() {
        return this.modelId;
    }
    
    public final void setModelId(final String value) {
        this.modelId = value;
    }
    
    public final int getType() {
        return this.type;
    }
    
    public final void setType(final int value) {
        this.type = value;
    }
    
    /**
     * Setting "0" makes write omit the cxnId attribute again.
     */
    public final void setCxnId(final String value) {
        this.cxnId = value;
    }
    
    public final DiagramPresentationSet getPresentationSet() {
        return this.presentationSet;
    }
    
    public final ShapeProperties getShapeProperties() {
        return this.shapeProperties;
    }
    
    public final TextPropertiesElement getTextBody() {
        return this.textBody;
    }
    
    public final ExtensionBase getExtensionList() {
        return this.extensionList;
    }
}
