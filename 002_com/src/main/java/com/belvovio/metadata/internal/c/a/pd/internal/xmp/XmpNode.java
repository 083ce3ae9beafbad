/*
 * Abstract base for XMP items that holds a field (name, namespace and value), a namespace
 * provider, the owning document, a list of qualifiers and a lock that subclasses synchronize on.
 * The constructors chain so that the provider and document are set first; the XmlNode constructors
 * then call the subclass's parse, and the field constructors register the field's prefix. Two
 * static createNode factories choose a concrete node class, one from the provider's resolver code
 * for an XML node and one from a field's type. unwrapNode and appendQualifiers are inverses: the
 * first turns rdf:Description/rdf:value wrappers into qualifiers when parsing, and the second
 * builds them back when serializing.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xmp;

import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.XmpField;
import com.belvovio.metadata.internal.pdf.XmpValue;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlNode;

abstract class XmpNode implements XmpItem
{
  @Override
  public String toString()
  {
    // Renders as the field name, a space, then the value text.
    return StringUtils.concat(new String[] { getField().getName(), " ", getField().getValue().toString() });
  }
  
  protected Object getLock()
  {
    return lock;
  }
  
  private XmpOptions document = null;
  private XmpParent namespaceProvider;
  private GenericList<XmpField> qualifiers = new GenericList<>();
  private final Object lock = new Object();
  private XmpField field;
  
  /**
   * The field's prefix is added to the provider only when the provider has no namespace for it
   * yet, so an existing mapping is kept.
   */
  protected XmpNode(XmpField field, XmpParent nsProvider, XmpOptions document, boolean allowNullProvider)
  {
    this(nsProvider, document, allowNullProvider);
    if (namespaceProvider.lookupNamespace(field.getPrefix()) == null) {
      namespaceProvider.addNamespace(field.getPrefix(), field.getNamespaceUri());
    }
    this.field = field;
  }
  
  protected XmpNode(XmpField field, XmpParent nsProvider, XmpOptions document)
  {
    this(field, nsProvider, document, false);
  }
  
  protected XmpNode(XmpParent nsProvider, XmpOptions document, boolean allowNullProvider)
  {
    // A null provider is allowed only when allowNullProvider is true.
    if ((nsProvider == null) && (!allowNullProvider)) {
      throw new ArgumentNullException("namespaceProvider");
    }
    // Nodes start with the empty field until parse or a field constructor replaces it.
    field = XmpField.getEmpty();
    if (nsProvider != null) {
      namespaceProvider = nsProvider;
    } else {
      // without a provider the node resolves namespaces itself
      namespaceProvider = ((XmpParent)this);
    }
    this.document = document;
  }
  
  protected XmpNode(XmpParent nsProvider, XmpOptions document)
  {
    this(nsProvider, document, false);
  }
  
  protected XmpNode(XmlNode node, XmpParent nsProvider, XmpOptions document, boolean allowNullProvider)
  {
    this(nsProvider, document, allowNullProvider);
    // parse is an overridable call made from a constructor, so it runs before the subclass's field
    // initializers and constructor body.
    parse(node);
  }
  
  protected XmpNode(XmlNode node, XmpParent nsProvider, XmpOptions document)
  {
    this(node, nsProvider, document, false);
  }
  
  @Override
  public abstract XmlNode serialize();
  
  @Override
  public abstract void parse(XmlNode node);
  
  @Override
  public abstract boolean matches(XmlNode node);
  
  @Override
  public XmpParent getNamespaceProvider()
  {
    return namespaceProvider;
  }
  
  @Override
  public abstract int getNodeType();
  
  @Override
  public XmpField getField()
  {
    return field;
  }
  
  protected void setField(XmpField field)
  {
    this.field = field;
  }
  
  @Override
  public XmpField[] getQualifiers()
  {
    return qualifiers.toArray(new XmpField[0]);
  }
  
  @Override
  public boolean hasQualifiers()
  {
    return qualifiers.size() > 0;
  }
  
  @Override
  public void addQualifier(XmpField qualifier)
  {
    synchronized (lock)
    {
      // Checks run in order, and every failure throws. For example, adding xml:lang and then
      // another qualifier fails the single-xml:lang check below, while adding another qualifier
      // first and then xml:lang fails the check that xml:lang must come first.
      if (!isQualifierAllowed(qualifier)) {
        throw new InvalidOperationException("Qualifier couldn't be added due to some restrictions");
      }
      if (qualifier.isEmpty()) {
        throw new ArgumentException("qualifier is empty");
      }
      if (qualifiers.indexOf(qualifier) >= 0) {
        throw new ArgumentException("Qualifier already exists");
      }
      // xml:lang may only be the first qualifier, because appendQualifiers writes a lone xml:lang
      // as an attribute.
      if ((XmpField.areEqual(qualifier, XmpField.getXmlLang())) && (qualifiers.size() > 0)) {
        throw new ArgumentException("Can't add such qualifier.");
      }
      if ((qualifiers.size() == 1) && (XmpField.areEqual(qualifiers.get_Item(0), XmpField.getXmlLang()))) {
        throw new InvalidOperationException("You can't add qualifier when xml:lang already exists. Remove xml:lang and try again.");
      }
      if (qualifiers.containsItem(qualifier)) {
        throw new ArgumentException("Such qualifier already exists");
      }
      qualifiers.addItem(qualifier);
    }
  }
  
  @Override
  public void removeQualifier(String name)
  {
    synchronized (lock)
    {
      // Only the first qualifier with the given name is removed, and a name with no match leaves
      // the list unchanged.
      for (XmpField qualifier : getQualifiers()) {
        if (StringUtils.equals(qualifier.getName(), name))
        {
          qualifiers.removeItem(qualifier);
          break;
        }
      }
    }
  }
  
  protected boolean isValueWrapper(XmlNode node)
  {
    // Two wrapper forms are recognised: an element with an rdf:Description child that holds
    // rdf:value, or an element marked rdf:parseType="Resource" with a direct rdf:value child.
    return (((node != null) && (node.hasChildNodes()) && (findChild(node, getNamespaceProvider().getDescriptionTag()) != null) && (findChild(findChild(node, getNamespaceProvider().getDescriptionTag()), getNamespaceProvider().getValueTag()) != null)) || ((node != null) && (node.getAttributes() != null) && (node.getAttributes().getNamedItem(getNamespaceProvider().getParseTypeTag()) != null) && ("Resource".equals(node.getAttributes().getNamedItem(getNamespaceProvider().getParseTypeTag()).getValue())) && (findChild(node, getNamespaceProvider().getValueTag()) != null)));
  }
  
  protected XmpOptions getDocument()
  {
    // A node built without a document fails only when something first asks for the document, not
    // at construction.
    if (document == null) {
      throw new ArgumentException("_document");
    }
    return document;
  }
  
  protected XmlNode unwrapNode(XmlNode node)
  {
    XmlNode valueNode = node;
    if (isValueWrapper(node))
    {
      // the value element is returned, the other children and the attributes become qualifiers
      XmlNode description = findChild(node, getNamespaceProvider().getDescriptionTag());
      // In the parseType form there is no Description, so the node itself supplies the attributes
      // and children.
      if (description == null) {
        description = node;
      }
      for (XmlAttribute attribute : (Iterable<XmlAttribute>) description.getAttributes()) {
        // Namespace declarations and the parse type marker are not qualifiers.
        if ((!"xmlns".equals(attribute.getPrefix())) && (!StringUtils.equals(attribute.getName(), getNamespaceProvider().getParseTypeTag()))) {
          addQualifier(ObjectBridge.createField(attribute.getPrefix(), attribute.getLocalName(), attribute.getNamespaceUri(), XmpValue.parse(attribute.getValue())));
        }
      }
      for (XmlNode child : (Iterable<XmlNode>) description.getChildNodes()) {
        if ((child.getNodeType() == 1) && (StringUtils.equals(child.getName(), getNamespaceProvider().getValueTag())))
        {
          valueNode = child;
        }
        else
        {
          // Each child other than rdf:value, text included, goes through createNode and becomes a
          // qualifier.
          XmpItem qualifierItem = createNode(child, getNamespaceProvider(), getDocument());
          if (qualifierItem != null) {
            addQualifier(qualifierItem.getField());
          }
        }
      }
      // A wrapper with no rdf:value element child is rejected.
      if (valueNode == node) {
        throw new ArgumentException("Wrong format of XmlNode");
      }
    }
    else
    {
      // For an unwrapped node, only an xml:lang attribute is turned into a qualifier.
      XmlAttribute langAttribute = node.getAttributes().getNamedItem(XmpField.getXmlLang().getName());
      if (langAttribute != null) {
        addQualifier(ObjectBridge.withValue(XmpField.getXmlLang(), new XmpValue(langAttribute.getValue())));
      }
    }
    return valueNode;
  }
  
  /**
   * Hook for subclasses to reject qualifiers. Here every qualifier passes, so addQualifier's own
   * checks decide.
   */
  protected boolean isQualifierAllowed(XmpField qualifier)
  {
    return true;
  }
  
  protected static String getValueString(XmpValue value)
  {
    if (value == null) {
      throw new ArgumentNullException("value");
    }
    if (value.isString()) {
      return value.toString();
    }
    if (value.isInteger()) {
      // Numbers are formatted with the invariant culture, so the text does not depend on the
      // machine locale.
      return Convert.format(value.toInteger(), CultureInfo.getInvariantCulture());
    }
    if (value.isDouble()) {
      return NumberParser.format(value.toDouble(), CultureInfo.getInvariantCulture());
    }
    if (value.isDateTime()) {
      return ObjectBridge.toDateTime(value).toString("yyyy-MM-ddTHH:mm:ss.fK");
    }
    return value.toString();
  }
  
  public static XmpItem createNode(XmlNode node, XmpParent nsProvider, XmpOptions document)
  {
    // Resolver codes are 0 for simple, 1 for array, 2 for URI and 4 for struct. Any other code, 3
    // included, throws.
    switch (nsProvider.getNodeTypeResolver().resolve(node))
    {
    case 0: 
      return new XmpSimple(node, nsProvider, document);
    case 1: 
      return new XmpArray(node, nsProvider, document);
    case 2: 
      return new XmpUriNode(node, nsProvider, document);
    case 4: 
      return new XmpStruct(node, nsProvider, document, false);
    }
    throw new NotSupportedException("Unknown/unsupported node type");
  }
  
  public static XmpItem createNode(XmpField field, XmpParent nsProvider, XmpOptions document)
  {
    switch (field.getFieldType())
    {
    case 0: 
      return new XmpSimple(field, nsProvider, document);
    case 1: 
      return new XmpArray(field, nsProvider, document);
    case 2: 
      return new XmpUriNode(field, nsProvider, document);
    case 4: 
      // Struct fields (type 4) produce no node and return null.
      return null;
    }
    throw new NotSupportedException("field");
  }
  
  protected XmlElement appendQualifiers(XmlElement element)
  {
    XmlElement target = element;
    if (!hasQualifiers()) {
      return target;
    }
    // A lone xml:lang qualifier becomes an attribute of the element itself.
    if ((getQualifiers().length == 1) && (XmpField.areEqual(getQualifiers()[0], XmpField.getXmlLang())))
    {
      XmpField qualifier = getQualifiers()[0];
      XmlAttribute attribute = getDocument().createAttribute(qualifier.getPrefix(), qualifier.getLocalName(), qualifier.getNamespaceUri());
      attribute.setValue(qualifier.getValue().toString());
      target.getAttributes().append(attribute);
    }
    else
    {
      // Otherwise every qualifier is serialized into an rdf:Description, an rdf:value element is
      // appended last, and that element is returned so the caller puts the value inside it.
      XmlElement description = getDocument().createElement(getNamespaceProvider().getRdfPrefix(), "Description", getNamespaceProvider().getRdfNamespace());
      for (XmpField qualifier : getQualifiers()) {
        description.appendChild(createNode(qualifier, getNamespaceProvider(), getDocument()).serialize());
      }
      target.appendChild(description);
      XmlElement valueElement = getDocument().createElement(getNamespaceProvider().getRdfPrefix(), "value", getNamespaceProvider().getRdfNamespace());
      description.appendChild(valueElement);
      target = valueElement;
    }
    return target;
  }
  
  protected static XmlNode findChild(XmlNode node, String name)
  {
    // Searches direct children only and returns the first one whose qualified name matches, for
    // example "rdf:Seq", or null.
    if (node.hasChildNodes()) {
      for (XmlNode child : (Iterable<XmlNode>) node.getChildNodes()) {
        if (StringUtils.equals(child.getName(), name)) {
          return child;
        }
      }
    }
    return null;
  }
}
