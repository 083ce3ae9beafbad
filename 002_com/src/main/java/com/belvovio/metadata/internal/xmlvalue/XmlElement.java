package com.belvovio.metadata.internal.xmlvalue;

import com.belvovio.metadata.internal.common.platform.runtime.internal.xml.AttributeInfo;
import com.belvovio.metadata.internal.common.platform.runtime.internal.xml.AttributeListInfo;
import com.belvovio.metadata.internal.common.platform.runtime.internal.xml.DefaultAttributeInfo;
import com.belvovio.metadata.internal.common.platform.runtime.internal.xml.QualifiedName;
import com.belvovio.metadata.internal.common.platform.runtime.internal.interop.ObjectConverter;
import com.belvovio.metadata.internal.common.platform.runtime.internal.collections.ICollection;
import com.belvovio.metadata.internal.collections.dictionaries.IntKeyMap;
import com.belvovio.metadata.internal.common.platform.runtime.internal.collections.IterableCollection;
import com.belvovio.metadata.internal.collections.dictionaries.PointList;
import com.belvovio.metadata.internal.common.platform.runtime.internal.legacy.IntMap;
import com.belvovio.metadata.internal.common.platform.runtime.internal.system.Disposable;
import com.belvovio.metadata.internal.common.platform.runtime.internal.system.StringUtils;
import com.belvovio.metadata.internal.common.platform.runtime.internal.validation.SchemaValidationException;

import java.util.Iterator;

/**
 * Defines the structure of an XML element.
 */
public final class XmlElement extends BodyFormatter implements AttributeListInfo, Cloneable {
    /**
     * Attributes are keyed by expanded name. addAttribute is the only place that also updates
     * hasIdentity and children.
     */
    private IntKeyMap<QualifiedName, Band> attributes = new IntKeyMap<>();
    /**
     * Stays null until the first attribute with usage 0 or 3 is added, so getChildren and
     * getChildrenView can return null. hasChildren tests for that.
     */
    private PointList<DefaultAttributeInfo> children;
    private boolean hasNamespace;
    private boolean hasDocType = false;
    private boolean nillable = false;
    private boolean abstractFlag = false;
    private boolean hasIdentity = false;
    private boolean mixed;
    private IntKeyMap<QualifiedName, QualifiedName> attributeNames = new IntKeyMap<>();
    private ContentType contentType;
    private ElementTypeInfo typeInfo;
    private int depth;
    private IntPair[] particles;
    private IdentityConstraintInfo identityInfo;

    public static final XmlElement EMPTY = new XmlElement();

    /**
     * Initializes a new instance.
     */
    public XmlElement() {
    }

    /**
     * Initializes a new instance.
     *
     * @param declaration The datatype of the element.
     */
    public XmlElement(final DataPoint3 declaration) {
        // Only this constructor sets a content type; the other constructors and createDefault
        // leave it null.
        setDatatype(declaration);
        contentType = ContentType.TEXT_ONLY;
    }

    /**
     * Initializes a new instance.
     *
     * @param localName The local name.
     * @param namespace The namespace URI.
     */
    public XmlElement(final QualifiedName localName, final String namespace) {
        super(localName, namespace);
    }

    /**
     * Creates a new instance.
     *
     * @return A new instance.
     */
    public static XmlElement createDefault() {
        XmlElement defaultElement = new XmlElement();
        // The content type is left null here, unlike the constructor that takes a datatype.
        defaultElement.setDatatype(DatatypeRegistry.getInstance().getDefaultType());
        return defaultElement;
    }

    /**
     * Gets a Boolean value indicating if the element is valid.
     *
     * @return True if this element is valid; otherwise, false
     */
    public final boolean isValid() {
        return this.hasDocType;
    }

    /**
     * Gets the specified attribute.
     *
     * @param localName The local name of the attribute.
     * @param namespace The namespace of the attribute.
     * @return The attribute, or null if there is none.
     */
    public final AttributeInfo findAttribute(final String localName, final String namespace) {
        // QualifiedName takes the namespace first, then the local name, which is the reverse of
        // this method's parameter order.
        QualifiedName expandedName = new QualifiedName(namespace, localName);
        // One-element array used as the out slot for tryGetValue.
        Band[] attrs = {null};
        boolean found = this.attributes.tryGetValue(expandedName, attrs);
        Band attr = attrs[0];
        if (found) {
            return attr;
        }
        return null;
    }

    public final IterableCollection<DefaultAttributeInfo> getChildren() {
        return this.children;
    }

    /**
     * Gets a Boolean value indicating whether a namespace declaration was processed.
     *
     * @return True if there is a namespace declaration; otherwise, false
     */
    public final boolean isHasNamespace() {
        return this.hasNamespace;
    }

    public final void setHasNamespace(boolean value) {
        this.hasNamespace = value;
    }

    /**
     * Gets a Boolean value indicating whether a document type declaration was processed.
     *
     * @return True if there is a document type declaration; otherwise, false
     */
    public final boolean isHasDocType() {
        return this.hasDocType;
    }

    public final void setHasDocType(boolean value) {
        this.hasDocType = value;
    }

    /**
     * Creates a clone of this element.
     *
     * @return A copy of this element.
     */
    public final XmlElement cloneElement() {
        // The cast holds because copyElement clones this instance. The copy is shallow, so it
        // shares the attribute maps, the children list and the particles array with the original.
        return (XmlElement) copyElement();
    }

    /**
     * Gets a Boolean value indicating whether this element is nillable.
     *
     * @return True if this element is nillable; otherwise, false
     */
    public final boolean isNillable() {
        return this.nillable;
    }

    public final void setNillable(boolean value) {
        this.nillable = value;
    }

    /**
     * Gets a Boolean value indicating whether this is an abstract element.
     *
     * @return True if this is an abstract element; otherwise, false
     */
    public final boolean isAbstract() {
        return this.abstractFlag;
    }

    public final void setAbstract(boolean value) {
        this.abstractFlag = value;
    }

    /**
     * Gets the element depth.
     *
     * @return The integer index.
     */
    public final int getDepth() {
        return depth;
    }

    public final void setDepth(int value) {
        depth = value;
    }

    /**
     * Gets a Boolean value specifying whether this element content model is mixed.
     *
     * @return True if this element content model is mixed; otherwise, false
     */
    public final boolean isMixed() {
        return mixed;
    }

    public final void setMixed(boolean value) {
        mixed = value;
    }

    public final boolean hasChildren() {
        return children != null;
    }

    public final boolean hasIdentity() {
        return hasIdentity;
    }

    /**
     * Gets or sets the type of content.
     *
     * @return The content type, or null if none was set.
     */
    public final ContentType getContentType() {
        return contentType;
    }

    public final void setContentType(ContentType value) {
        contentType = value;
    }

    /**
     * Gets or sets the current type of element.
     *
     * @return The type information.
     */
    public final ElementTypeInfo getTypeInfo() {
        return typeInfo;
    }

    public final void setTypeInfo(ElementTypeInfo value) {
        typeInfo = value;
    }

    public final IntPair[] getParticles() {
        return particles;
    }

    public final void setParticles(IntPair[] value) {
        particles = value;
    }

    /**
     * Gets information about an identity constraint specified for this element.
     *
     * @return The identity constraint information. The default is null.
     */
    public final IdentityConstraintInfo getIdentityInfo() {
        return identityInfo;
    }

    public final void setIdentityInfo(IdentityConstraintInfo value) {
        identityInfo = value;
    }

    /**
     * Usage codes decide the side effects. 1 or 4 sets hasIdentity, which is never cleared. 0 or 3
     * also appends the attribute to children, in insertion order, so the same object sits in both
     * collections.
     */
    public final void addAttribute(Band attr) {
        this.attributes.add(attr.getName(), attr);
        if (attr.getUsage() == 1 || attr.getUsage() == 4) {
            this.hasIdentity = true;
        }
        if (attr.getUsage() == 0 || attr.getUsage() == 3) {
            if (this.children == null) {
                this.children = new PointList<>();
            }
            this.children.addItem(attr);
        }
    }

    public final Band getAttribute(QualifiedName name) {
        Band[] attrs = {null};
        boolean found = this.attributes.tryGetValue(name, attrs);
        Band attr = attrs[0];
        if (found) {
            return attr;
        }
        return null;
    }

    public final ICollection<DefaultAttributeInfo> getChildrenView() {
        return this.children;
    }

    /**
     * Returns the live map. Entries added through it do not update hasIdentity or children.
     */
    public final IntKeyMap<QualifiedName, Band> getAttributes() {
        return this.attributes;
    }

    public final IntKeyMap<QualifiedName, QualifiedName> getAttributeNames() {
        return this.attributeNames;
    }

    /**
     * Ensures that all the required attributes are present and, for a standalone document, that
     * no externally declared attribute with a default value is missing.
     *
     * @param attrs The list of attributes.
     * @param isxml True if the document is declared standalone; otherwise, false
     */
    public final void validateAttributes(IntMap attrs, boolean isxml) {
        // Only declared attributes absent from attrs are checked. The usage 1 test runs first, so
        // a missing required attribute always reports as required. The standalone error applies
        // only to external attributes with usage 0 or 3.
        Iterator iterator = this.attributes.getValues().getEnumerator();
        try {
            while (iterator.hasNext()) {
                Band attr = (Band) iterator.next();
                if (attrs.get(attr.getName()) == null) {
                    if (attr.getUsage() == 1) {
                        throw new SchemaValidationException("The required attribute '{0}' is missing.",
                                attr.getName().toString());
                    }
                    if (isxml && attr.isExternal() && (attr.getUsage() == 0 || attr.getUsage() == 3)) {
                        throw new SchemaValidationException("The standalone document declaration must have a value of 'no'.",
                                StringUtils.EMPTY);
                    }
                }
            }
        } finally {
            // Runs even when a validation exception is thrown, so a disposable iterator is always
            // released.
            if (ObjectConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Creates a shallow copy of the current object.
     *
     * @return A shallow copy.
     */
    protected Object copyElement() {
        Object obj;
        try {
            // Works because the class implements Cloneable. The checked exception is rethrown
            // unchecked so callers need no handler.
            obj = this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        return obj;
    }
}
