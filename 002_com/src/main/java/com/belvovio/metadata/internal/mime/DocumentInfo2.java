/*
 * A root component built on PartHeaders that also carries a collection of attributes and offers
 * typed views of its header properties. Each getter looks up a property by its HeaderName key and
 * casts the result, so a stored property of another class makes that getter throw
 * ClassCastException. toString prints a BEGIN:name line, then the components, then the attributes,
 * and closes with an END:name line.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.text.MutableString;

class DocumentInfo2 extends PartHeaders {
    /**
     * Starts as an empty collection; the two-argument constructor replaces it with the caller's
     * collection, and getAttributes returns whichever instance is held.
     */
    private ItemCollection2 attributes = new ItemCollection2();

    public ItemCollection2 getAttributes() {
        return this.attributes;
    }

    public StringTypeNode getStringTypeNode() {
        return (StringTypeNode) this.getProperty(HeaderName.STRING_TYPE);
    }

    public TitleValue getTitle() {
        return (TitleValue) this.getProperty(HeaderName.TITLE);
    }

    public StartDateProperty getStartDate() {
        return (StartDateProperty) this.getProperty(HeaderName.START_DATE);
    }

    public FieldNode getFieldNode() {
        return (FieldNode) this.getProperty(HeaderName.FIELD);
    }

    public EntryNode getEntryNode() {
        return (EntryNode) this.getProperty(HeaderName.ENTRY);
    }

    public ItemNode getItemNode() {
        return (ItemNode) this.getProperty(HeaderName.ITEM);
    }

    public ElementNode getElementNode() {
        return (ElementNode) this.getProperty(HeaderName.ELEMENT);
    }

    public PropertyRef getPropertyRef() {
        return (PropertyRef) this.getProperty(HeaderName.PROPERTY_REF);
    }

    public EncodingValue getEncodingValue() {
        return (EncodingValue) this.getProperty(HeaderName.ENCODING);
    }

    public ReferenceValue getReferenceValue() {
        return (ReferenceValue) this.getProperty(HeaderName.REFERENCE);
    }

    public SectionNode getSectionNode() {
        return (SectionNode) this.getProperty(HeaderName.SECTION);
    }

    /**
     * Only this constructor adds a TextBoxShape component; the constructors taking a part name
     * start without it.
     */
    public DocumentInfo2() {
        super(ROOT_COMPONENT);
        this.getComponents().add(new TextBoxShape());
    }

    public DocumentInfo2(BackgroundFill partName) {
        super(ROOT_COMPONENT, partName);
    }

    public DocumentInfo2(BackgroundFill partName, ItemCollection2 entities) {
        super(ROOT_COMPONENT, partName);
        this.attributes = entities;
    }

    @Override
    public String toString() {
        MutableString sb = new MutableString();
        sb.append(BEGIN).appendChar(':').append(this.getName()).append(Tokens.LINE_BREAK);
        sb.appendObject(this.getComponents());
        // Attributes come after the components, so both sections sit between the same BEGIN and
        // END name lines.
        sb.appendObject(this.getAttributes());
        sb.append(END).appendChar(':').append(this.getName()).append(Tokens.LINE_BREAK);
        return sb.toString();
    }
}
