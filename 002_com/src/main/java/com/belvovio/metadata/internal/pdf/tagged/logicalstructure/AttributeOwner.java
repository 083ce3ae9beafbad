package com.belvovio.metadata.internal.pdf.tagged.logicalstructure;

import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.pdf.internal.ms.System.ArgumentException;

/**
 * Collection of owners defined in PDF specification. Attibute owner
 * understands which type of attributes to set to structure element.
 */
public final class AttributeOwner {

    /**
     * The attibute owner label;
     */
    private final String label;

    /**
     * Must precede the owner constants. Each constructor stores into it during static
     * initialization, and a later declaration would leave it null at that point.
     */
    private static FontNameMap<String, AttributeOwner> registry = new FontNameMap<String, AttributeOwner>();

    private static FontNameMap<String, AttributeOwner> getRegistry() {
        return registry;
    }

    @Override
    public int hashCode() {
        // The hash comes from the label only. The labels below are all distinct.
        return label.hashCode();
    }

    /**
     * Returns the attribute owner label.
     * 
     * @return the label
     */
    public final String getLabel() {
        return label;
    }

    /**
     * An owner used for page layout.
     */
    public static final AttributeOwner layout = new AttributeOwner("Layout");

    /**
     * An owner used for list.
     */
    public static final AttributeOwner list = new AttributeOwner("List");

    /**
     * An owner used for print field.
     */
    public static final AttributeOwner printField = new AttributeOwner("PrintField");

    /**
     * An owner used for table.
     */
    public static final AttributeOwner table = new AttributeOwner("Table");

    /**
     * An owner used for xml.
     */
    public static final AttributeOwner xml100 = new AttributeOwner("XML-1.00");

    /**
     * An owner used for html.
     */
    public static final AttributeOwner html320 = new AttributeOwner("HTML-3.20");

    /**
     * An owner used for html.
     */
    public static final AttributeOwner html401 = new AttributeOwner("HTML-4.01");

    /**
     * An owner used for open eBook file.
     */
    public static final AttributeOwner oeb100 = new AttributeOwner("OEB-1.00");

    /**
     * An owner used for rtf.
     */
    public static final AttributeOwner rtf105 = new AttributeOwner("RTF-1.05");

    /**
     * An owner used for css.
     */
    public static final AttributeOwner css100 = new AttributeOwner("CSS-1.00");

    /**
     * An owner used for css.
     */
    public static final AttributeOwner css200 = new AttributeOwner("CSS-2.00");

    /**
     * Initializes a new instance of the AttributeOwner class with predefined
     * label.
     * 
     * @param inLabel
     *            Label of attribute owner
     */
    private AttributeOwner(String inLabel) {
        label = inLabel;
        // Every owner registers under its exact label, including any version suffix, e.g.
        // "HTML-4.01".
        getRegistry().set_Item(label, this);
    }

    /**
     * Parses attribute own label in needed attribute owner from dictionary.
     * 
     * @param value
     *            - The attribute owner label
     * @return Attribute owner
     */
    public static AttributeOwner parse(String value) {
         // Exact-label lookup: parse("CSS-2.00") returns css200. An unknown label such as "CSS"
         // throws ArgumentException rather than returning null.
         AttributeOwner[] tempOut_result = new  AttributeOwner[1];
        boolean tempVar = getRegistry().tryGetValue(value, tempOut_result);
         AttributeOwner result = tempOut_result[0];
        if (tempVar) {
            return result;
        }
        throw new ArgumentException();
    }

    @Override
    public String toString() {
        return label;
    }
}
