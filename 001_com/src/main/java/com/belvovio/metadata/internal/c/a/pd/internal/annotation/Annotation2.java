/*
 * Builds one annotation record from an XML element: read creates an empty instance, fills remark,
 * parameters and appearance from child elements, then fills id, type, creator, last-modified date,
 * subtype and display flags from attributes. The two passes write disjoint fields, so their order
 * does not change the result. Optional scalar values live in one-element arrays whose slot stays
 * null until an attribute parses, which lets callers tell an absent value apart from false or
 * zero. Each iterator used is disposed in a finally block when it implements Disposable.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.annotation;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlAttributeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BooleanHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteArrayBox;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.List;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.LongHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class Annotation2 {
    private String remark;
    private AnnotationParameter[] parameters;
    private PageContent appearance;
    // One-element arrays hold optional values; the slot stays null until a value is parsed.
    private Long[] id = new Long[1];
    /**
     * Holds one of the AnnotationType codes; with no Type attribute or an unrecognized value it
     * keeps the int default 0, which is the same number as Link.
     */
    private int annotationType;
    private String creator;
    /**
     * Holds the parsed LastModDate value; the slot stays null unless parsing succeeds.
     */
    private ByteArrayBox[] lastModDate = new ByteArrayBox[1];
    private Boolean[] visible = new Boolean[1];
    private String subtype;
    private Boolean[] print = new Boolean[1];
    private Boolean[] noZoom = new Boolean[1];
    private Boolean[] noRotate = new Boolean[1];
    private Boolean[] readOnly = new Boolean[1];

    final String getRemark() {
        return this.remark;
    }

    final void setRemark(String value) {
        this.remark = value;
    }

    final AnnotationParameter[] getParameters() {
        return this.parameters;
    }

    final void setParameters(AnnotationParameter[] value) {
        this.parameters = value;
    }

    public final PageContent getAppearance() {
        return this.appearance;
    }

    final void setAppearance(PageContent value) {
        this.appearance = value;
    }

    /**
     * Returns the holder array itself, so a caller that keeps it sees values written by later
     * setId calls.
     */
    final Long[] getId() {
        return this.id;
    }

    /**
     * Copies only value[0] into the existing holder instead of replacing the array; an empty
     * argument throws ArrayIndexOutOfBoundsException, and passing {null} clears the id.
     */
    final void setId(Long[] value) {
        this.id[0] = value[0];
    }

    public final int getAnnotationType() {
        return this.annotationType;
    }

    final void setAnnotationType(int value) {
        this.annotationType = value;
    }

    final String getCreator() {
        return this.creator;
    }

    final void setCreator(String value) {
        this.creator = value;
    }

    final ByteArrayBox[] getLastModDate() {
        return this.lastModDate;
    }

    /**
     * Same pattern as setId: the existing slot is overwritten with value[0], so the array returned
     * by getLastModDate stays the same object.
     */
    final void setLastModDate(ByteArrayBox[] value) {
        this.lastModDate[0] = value[0];
    }

    final Boolean[] getVisible() {
        return this.visible;
    }

    /**
     * This and the other Boolean setters write into the existing slot; passing {null} returns the
     * flag to the unknown state.
     */
    final void setVisible(Boolean[] value) {
        this.visible[0] = value[0];
    }

    final String getSubtype() {
        return this.subtype;
    }

    final void setSubtype(String value) {
        this.subtype = value;
    }

    final Boolean[] getPrint() {
        return this.print;
    }

    final void setPrint(Boolean[] value) {
        this.print[0] = value[0];
    }

    final Boolean[] getNoZoom() {
        return this.noZoom;
    }

    final void setNoZoom(Boolean[] value) {
        this.noZoom[0] = value[0];
    }

    final Boolean[] getNoRotate() {
        return this.noRotate;
    }

    final void setNoRotate(Boolean[] value) {
        this.noRotate[0] = value[0];
    }

    final Boolean[] getReadOnly() {
        return this.readOnly;
    }

    final void setReadOnly(Boolean[] value) {
        this.readOnly[0] = value[0];
    }

    /**
     * Children are read before attributes, but the two passes set different fields, so swapping
     * them would give the same object.
     */
    static Annotation2 read(XmlElement xml) {
        Annotation2 annotation = new Annotation2();
        readChildren(xml, annotation);
        readAttributes(xml, annotation);
        return annotation;
    }

    /**
     * Each child is cast to XmlElement and dispatched by name; unknown names are skipped, and a
     * repeated Remark, Parameters or Appearance child replaces the earlier value.
     */
    private static void readChildren(XmlElement xmlElement, Annotation2 annotation) {
        Iterator iterator = xmlElement.getChildNodes().iterator();

        try {
            while(iterator.hasNext()) {
                XmlElement child = (XmlElement)iterator.next();
                if (StringHelper.isEqualWithComparison(child.getName(), "Remark", (short)5)) {
                    annotation.setRemark(child.getInnerText());
                } else if (StringHelper.isEqualWithComparison(child.getName(), "Parameters", (short)5)) {
                    // Each child of Parameters becomes one AnnotationParameter in document order;
                    // an empty Parameters element yields a zero-length array, not null.
                    List<AnnotationParameter> list = new List<>();
                    Iterator parameterIterator = child.getChildNodes().iterator();

                    try {
                        while(parameterIterator.hasNext()) {
                            XmlElement grandChild = (XmlElement)parameterIterator.next();
                            list.addItem(AnnotationParameter.read(grandChild));
                        }
                    } finally {
                        // The inner iterator is disposed even if AnnotationParameter.read throws,
                        // before control returns to the outer loop.
                        if (ValueConverter.isInstanceOf(parameterIterator, Disposable.class)) {
                            ((Disposable)parameterIterator).dispose();
                        }
                    }

                    annotation.setParameters((AnnotationParameter[])list.toArray(new AnnotationParameter[0]));
                } else if (StringHelper.isEqualWithComparison(child.getName(), "Appearance", (short)5)) {
                    annotation.setAppearance(PageContent.read(child));
                }
            }
        } finally {
            // Runs on normal completion and when parsing throws, so the outer iterator is always
            // released.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }

    /**
     * Only successful parses are stored, so a malformed value leaves the field as it was, either a
     * null slot or the value from an earlier attribute of the same name; unrecognized attribute
     * names are ignored.
     */
    private static void readAttributes(XmlElement xmlElement, Annotation2 annotation2) {
        Iterator iterator = xmlElement.getAttributes().iterator();

        try {
            while(iterator.hasNext()) {
                XmlAttributeNode attr = (XmlAttributeNode)iterator.next();
                if (StringHelper.isEqualWithComparison(attr.getName(), "ID", (short)5)) {
                    // tryParse writes its result into val[0]; for ID="42" it returns true and the
                    // id slot becomes 42, while ID="abc" returns false and the id slot keeps its
                    // previous content.
                    long[] val = new long[]{0L};
                    boolean parsed = LongHelper.tryParse(attr.getTextContent(), val);
                    long idValue = val[0];
                    if (parsed) {
                        annotation2.setId(new Long[]{idValue});
                    }

                } else if (StringHelper.isEqualWithComparison(attr.getName(), "Type", (short)5)) {
                    parseAnnotationType(annotation2, attr);
                } else if (StringHelper.isEqualWithComparison(attr.getName(), "Creator", (short)5)) {
                    annotation2.setCreator(attr.getTextContent());
                } else if (StringHelper.isEqualWithComparison(attr.getName(), "LastModDate", (short)5)) {
                    // date is both the initial slot content and the target of copyTo, so whatever
                    // tryParse leaves in dVal[0] ends up in date, which is stored only when
                    // parsing succeeded.
                    ByteArrayBox date = new ByteArrayBox();
                    ByteArrayBox[] dVal = new ByteArrayBox[]{date};
                    boolean parsed = ByteArrayBox.tryParse(attr.getTextContent(), dVal);
                    dVal[0].copyTo(date);
                    if (parsed) {
                        annotation2.setLastModDate(new ByteArrayBox[]{date});
                    }

                } else if (StringHelper.isEqualWithComparison(attr.getName(), "Visible", (short)5)) {
                    // The same parse-then-box pattern serves all four flags below; Visible="true"
                    // stores Boolean.TRUE, while an unparsable value leaves visible[0] null, which
                    // differs from false.
                    boolean[] val = new boolean[]{false};
                    boolean parsed = BooleanHelper.tryParse(attr.getTextContent(), val);
                    boolean flag = val[0];
                    if (parsed) {
                        annotation2.setVisible(new Boolean[]{flag});
                    }

                } else if (StringHelper.isEqualWithComparison(attr.getName(), "Subtype", (short)5)) {
                    annotation2.setSubtype(attr.getTextContent());
                } else if (StringHelper.isEqualWithComparison(attr.getName(), "Print", (short)5)) {
                    boolean[] val = new boolean[]{false};
                    boolean parsed = BooleanHelper.tryParse(attr.getTextContent(), val);
                    boolean flag = val[0];
                    if (parsed) {
                        annotation2.setPrint(new Boolean[]{flag});
                    }

                } else if (StringHelper.isEqualWithComparison(attr.getName(), "NoZoom", (short)5)) {
                    boolean[] val = new boolean[]{false};
                    boolean parsed = BooleanHelper.tryParse(attr.getTextContent(), val);
                    boolean flag = val[0];
                    if (parsed) {
                        annotation2.setNoZoom(new Boolean[]{flag});
                    }

                } else if (StringHelper.isEqualWithComparison(attr.getName(), "NoRotate", (short)5)) {
                    boolean[] val = new boolean[]{false};
                    boolean parsed = BooleanHelper.tryParse(attr.getTextContent(), val);
                    boolean flag = val[0];
                    if (parsed) {
                        annotation2.setNoRotate(new Boolean[]{flag});
                    }

                } else if (StringHelper.isEqualWithComparison(attr.getName(), "ReadOnly", (short)5)) {
                    boolean[] val = new boolean[]{false};
                    boolean parsed = BooleanHelper.tryParse(attr.getTextContent(), val);
                    boolean flag = val[0];
                    if (parsed) {
                        annotation2.setReadOnly(new Boolean[]{flag});
                    }

                }
            }
        } finally {
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }
    }

    /**
     * Maps the five recognized names to the AnnotationType codes 0 to 4; any other text leaves
     * annotationType unchanged.
     */
    private static void parseAnnotationType(Annotation2 annotation2, XmlAttributeNode xmlAttributeNode) {
        if (StringHelper.isEqualWithComparison(xmlAttributeNode.getTextContent(), "Link", (short)5)) {
            annotation2.setAnnotationType(0);
        } else if (StringHelper.isEqualWithComparison(xmlAttributeNode.getTextContent(), "Path", (short)5)) {
            annotation2.setAnnotationType(1);
        } else if (StringHelper.isEqualWithComparison(xmlAttributeNode.getTextContent(), "Highlight", (short)5)) {
            annotation2.setAnnotationType(2);
        } else if (StringHelper.isEqualWithComparison(xmlAttributeNode.getTextContent(), "Stamp", (short)5)) {
            annotation2.setAnnotationType(3);
        } else if (StringHelper.isEqualWithComparison(xmlAttributeNode.getTextContent(), "Watermark", (short)5)) {
            annotation2.setAnnotationType(4);
        }

    }
}
