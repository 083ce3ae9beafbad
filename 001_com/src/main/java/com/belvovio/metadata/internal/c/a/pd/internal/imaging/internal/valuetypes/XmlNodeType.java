/*
 * Lists the node kinds as int constants, so a node type can be held in an int and compared with
 * switch. A static block registers each constant with EnumBase under a display name at the same
 * numeric value, so numbers can be matched to names. Nothing can create an instance.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class XmlNodeType extends EnumBase {
    /**
     * Reported by the navigator when no node is current.
     */
    public static final int NONE = 0;
    public static final int ELEMENT = 1;
    public static final int ATTRIBUTE = 2;
    public static final int TEXT = 3;
    public static final int CDATA = 4;
    public static final int ENTITY_REFERENCE = 5;
    public static final int ENTITY = 6;
    public static final int PROCESSING_INSTRUCTION = 7;
    public static final int COMMENT = 8;
    public static final int DOCUMENT = 9;
    public static final int DOCUMENT_TYPE = 10;
    public static final int DOCUMENT_FRAGMENT = 11;
    public static final int NOTATION = 12;
    public static final int WHITESPACE = 13;
    public static final int SIGNIFICANT_WHITESPACE = 14;
    /**
     * No tree node has this type; the navigator reports an element as END_ELEMENT on its closing
     * visit.
     */
    public static final int END_ELEMENT = 15;
    public static final int END_ENTITY = 16;
    public static final int XML_DECLARATION = 17;

    static {
        // Each name is registered with the same number as the constant above it, so the two lists
        // must be kept in step when a kind is added.
        EnumBase.register(new EnumBase.EnumTypeBuilder(XmlNodeType.class, Integer.class) {
            {
                this.addConstant("None", 0L);
                this.addConstant("Element", 1L);
                this.addConstant("Attribute", 2L);
                this.addConstant("Text", 3L);
                this.addConstant("CDATA", 4L);
                this.addConstant("EntityReference", 5L);
                this.addConstant("Entity", 6L);
                this.addConstant("ProcessingInstruction", 7L);
                this.addConstant("Comment", 8L);
                this.addConstant("Document", 9L);
                this.addConstant("DocumentType", 10L);
                this.addConstant("DocumentFragment", 11L);
                this.addConstant("Notation", 12L);
                this.addConstant("Whitespace", 13L);
                this.addConstant("SignificantWhitespace", 14L);
                this.addConstant("EndElement", 15L);
                this.addConstant("EndEntity", 16L);
                this.addConstant("XmlDeclaration", 17L);
            }
        });
    }

    /**
     * Only the static constants are used, so the constructor is private.
     */
    private XmlNodeType() {
    }
}
