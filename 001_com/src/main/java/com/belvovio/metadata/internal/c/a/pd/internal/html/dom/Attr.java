/*
 * Represents one attribute node: a name split into qualified name, local name, namespace and
 * prefix, plus a string value and an isId flag. A value change takes one of two paths. With no
 * owner element, the setter only stores the value. With an owner, it goes through change, which
 * queues a mutation record and fires the context's event handler and attribute-changed notice
 * before the static setValue stores the value and tells the element's attribute map. The
 * node-value and text-content accessors all read and write this same value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.dom;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

@DOMObjectAttribute
@DOMNameAttribute( name = "Attr")
public class Attr extends Node {
    private final String prefix;
    private String value;

    /**
     * Name parts come from the given QualifiedName; the prefix is fixed here and never changes
     * afterwards, while the other parts go through protected setters.
     */
    public Attr(QualifiedName qualifiedName, HtmlDocument document)
    {
        super(document);
        setName(qualifiedName.getQualifiedName());
        setLocalName(qualifiedName.getLocalName());
        setNamespaceURI(qualifiedName.getNamespaceURI());
        this.prefix = qualifiedName.getPrefix();
    }

    /**
     * Order matters: the mutation record, the first handler call and the change notice all read
     * attr.getValue() before setValue overwrites it, so they carry the old value; setValue then
     * calls the handler again with the new one.
     */
    public static void change(Attr attr, Element element, String newValue) {
        ((DomContext)element.getOwnerDocument().getContext()).queueAttributeMutation(element, attr.getLocalName(), attr.getNamespaceURI(), attr.getValue());
        ((DomContext)element.getOwnerDocument().getContext()).invokeEventHandler(element, attr.getLocalName(), null);
        DomContext.getDefaultFactory().notifyAttributeChanged(element, attr.getLocalName(), attr.getValue(), newValue, attr.getNamespaceURI());
        setValue(element, attr, newValue);
    }

    public static void setValue(Element element, Attr attr, String newValue) {
        attr.value = newValue;
        // Only an attribute with no namespace whose local name is exactly "id" (ordinal match)
        // drives the isId flag; an empty or null value clears it.
        if (StringHelper.isEqualOrdinal(attr.getLocalName(), "id") && attr.getNamespaceURI() == null)
            attr.setId(!StringHelper.isNullOrEmpty(newValue));
        element.getAttributes().notifyAttributeChanged(attr);
        ((DomContext)element.getOwnerDocument().getContext()).invokeEventHandler(element, attr.getLocalName(), newValue);
    }

    private String auto_Name;
    @DOMNameAttribute( name ="name")
    public String getName() {
        return auto_Name;
    }

    @DOMNameAttribute( name ="name")
    private void setName(String value) {
        auto_Name = value;
    }

    @DOMNameAttribute( name ="specified")
    public boolean getSpecified() {
        return true;
    }

    @DOMNameAttribute( name ="value")
    public String getValue() {
        return value;
    }

    @DOMNameAttribute( name ="value")
    public void setValue(String value) {
        // A detached attribute has no element to notify, so it applies the id rule and stores the
        // value directly.
        if (getOwnerElement() == null)
        {
            if (StringHelper.isEqualOrdinal(getLocalName(), "id") && getNamespaceURI() == null)
                setId(!StringHelper.isNullOrEmpty(value));
            this.value = value;
        }
        else
        {
            change(this, getOwnerElement(), value);
        }
    }
    private Element auto_OwnerElement;

    @DOMNameAttribute( name ="ownerElement")
    public Element getOwnerElement() {
        return auto_OwnerElement;
    }

    @DOMNameAttribute( name ="ownerElement")
    public void setOwnerElement(Element value) {
        auto_OwnerElement = value;
    }
    @DOMNameAttribute( name ="schemaTypeInfo")
    public TypeInfo getSchemaTypeInfo() {
        // A new TypeInfo wrapper is created on every call.
        return new TypeInfo(this);
    }
    private boolean auto_IsId;

    @DOMNameAttribute( name ="isId")
    public boolean isId() {
        return auto_IsId;
    }

    @DOMNameAttribute( name ="isId")
    public void setId(boolean value) {
        auto_IsId = value;
    }

    @Override
    public String getNodeName() {
        return getName();
    }

    @Override
    public String getNodeValue() {
        return getValue();
    }

    @Override
    public void setNodeValue(String value) {
        setValue(value);
    }

    @Override
    public String getTextContent() {
        return getValue();
    }

    @Override
    public void setTextContent(String value) {
        setValue(value);
    }
    private String auto_LocalName;

    @Override
    public String getLocalName() {
        return auto_LocalName;
    }

    @Override
    protected void setLocalName(String value) {
        auto_LocalName = value;
    }

    @Override
    public String getNamespaceURI() {
        return auto_NamespaceURI;
    }

    @Override
    protected void setNamespaceURI(String value) {
        auto_NamespaceURI = value;
    }

    private String auto_NamespaceURI;

    @Override
    public String getPrefix()
    {
        return this.prefix;
    }

    @Override
    public int getNodeType()
    {
        // 2 is the DOM node type for attributes.
        return 2;
    }
}
