/*
 * Holds the XML mapping metadata for one type or member as single-valued fields, a value, two
 * flags and three lists. The data comes either from the setters or from the AssemblyInfo
 * constructor, which sorts each custom annotation into a field by its kind and decodes value
 * annotations through extractValue. writeTo turns the whole state into a compact tagged text
 * block. getNumericValue takes a number from the attributes, the namespace or the children, in
 * that order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.navigation;

import com.belvovio.metadata.internal.c.a.pd.internal.annotations.ValueAnnotation;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteArrayBox;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Decimal;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NullValue;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.reflection2.AssemblyInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

/**
 * Represents specific metadata that can be associated with a XML element or attribute node.
 */
public class XmlNodeData {

    private XmlDeclaration declaration;

    /**
     * The three lists are created up front and never replaced, so their getters never return null
     * and writeTo can serialize them without checks.
     */
    private XmlNodeChildren children = new XmlNodeChildren();

    private XmlNamespace namespace;

    private XmlEntityTable entities = new XmlEntityTable();

    private XmlMemberAttribute mapping;

    private XmlSchema schema;

    /**
     * NullValue.INSTANCE marks that no value was given; this differs from null, which setValue can
     * store. writeTo writes nothing for the first and "n" for the second.
     */
    private Object value = NullValue.INSTANCE;

    private XmlAttributeList attributes = new XmlAttributeList();

    private XmlText text;

    /**
     * Both flags are switched on by marker annotations alone, and nothing inside a marker is read.
     */
    private boolean standalone;

    private boolean hasDefault;

    private XmlComment comment;

    private XmlProcessingInstruction processingInstruction;

    private XmlDocumentType docType;

    /**
     * Initializes a new instance of the XmlNodeData class.
     */
    public XmlNodeData() {
    }

    /**
     * Initializes a new instance of the XmlNodeData class from the custom attributes of the given member.
     */
    public XmlNodeData(AssemblyInfo assemblyInfo) {
        // Each annotation goes to the first kind below that it matches. Single-valued kinds
        // overwrite, so the last annotation of a kind wins, while child nodes, entity references
        // and attribute items accumulate. Annotations of any other kind are ignored.
        for (Object attribute : assemblyInfo.getCustomAttributes(false)) {
            if (attribute instanceof XmlDeclaration) {
                declaration = (XmlDeclaration) attribute;
            } else if (attribute instanceof XmlChildNode) {
                children.add((XmlChildNode) attribute);
            } else if (attribute instanceof XmlNamespace) {
                namespace = (XmlNamespace) attribute;
            } else if (attribute instanceof XmlEntityReference) {
                entities.add((XmlEntityReference) attribute);
            } else if (attribute instanceof XmlMemberAttribute) {
                mapping = (XmlMemberAttribute) attribute;
            } else if (attribute instanceof XmlSchema) {
                schema = (XmlSchema) attribute;
            } else if (attribute instanceof ValueAnnotation) {
                // A later value annotation replaces an earlier one, and an unsupported value type
                // makes the constructor throw.
                value = extractValue((ValueAnnotation) attribute);
            } else if (attribute instanceof XmlAttributeItem) {
                attributes.add((XmlAttributeItem) attribute);
            } else if (attribute instanceof XmlAttributeItem.XmlAttributeGroup) {
                // A group adds its items one by one, so the list holds them flat alongside
                // attribute items given directly.
                for (XmlAttributeItem item : ((XmlAttributeItem.XmlAttributeGroup) attribute).getItems()) {
                    attributes.add(item);
                }
            } else if (attribute instanceof XmlText) {
                text = (XmlText) attribute;
            } else if (attribute instanceof XmlStandaloneMarker) {
                standalone = true;
            } else if (attribute instanceof XmlDefaultMarker) {
                hasDefault = true;
            } else if (attribute instanceof XmlComment) {
                comment = (XmlComment) attribute;
            } else if (attribute instanceof XmlProcessingInstruction) {
                processingInstruction = (XmlProcessingInstruction) attribute;
            } else if (attribute instanceof XmlDocumentType) {
                docType = (XmlDocumentType) attribute;
            }
        }
    }

    /**
     * Decodes a value annotation into a boxed object, with valueType choosing which annotation
     * member is read.
     */
    private Object extractValue(ValueAnnotation type) {
        Class valueType = type.valueType();
        // Without a declared type, the first non-default value wins.
        if (valueType == null || valueType == Object.class) {
            // The members are checked in the order boolean, byte, char, double, short, int, long,
            // float, string. With intValue 5 and doubleValue 2.0 both set, the result is the
            // Double 2.0, and a false boolean is never returned here. If every member is at its
            // default, control falls through to the typed checks below.
            if (type.booleanValue()) {
                return type.booleanValue();
            }
            if (type.byteValue() != 0) {
                return type.byteValue();
            }
            if (type.charValue() != 0) {
                return type.charValue();
            }
            if (type.doubleValue() != 0) {
                return type.doubleValue();
            }
            if (type.shortValue() != 0) {
                return type.shortValue();
            }
            if (type.intValue() != 0) {
                return type.intValue();
            }
            if (type.longValue() != 0) {
                return type.longValue();
            }
            if (type.floatValue() != 0.0f) {
                return type.floatValue();
            }
            if (type.stringValue() != null) {
                return type.stringValue();
            }
        }
        // A declared primitive or String type returns that member boxed even when it holds its
        // default, so valueType int with intValue 0 yields the Integer 0.
        if (valueType == boolean.class) {
            return type.booleanValue();
        }
        if (valueType == byte.class) {
            return type.byteValue();
        }
        if (valueType == char.class) {
            return type.charValue();
        }
        if (valueType == double.class) {
            return type.doubleValue();
        }
        if (valueType == short.class) {
            return type.shortValue();
        }
        if (valueType == int.class) {
            return type.intValue();
        }
        if (valueType == long.class) {
            return type.longValue();
        }
        if (valueType == float.class) {
            return type.floatValue();
        }
        if (valueType == String.class) {
            return type.stringValue();
        }
        // Decimal and byte-array values are parsed from stringValue, so these types need their
        // text form there.
        if (valueType == Decimal.class) {
            return Decimal.parse(type.stringValue());
        }
        if (valueType == ByteArrayBox.class) {
            return ByteArrayBox.parse(type.stringValue());
        }
        // Enum types are boxed from intValue. Any other declared type, and Object.class with every
        // member at its default, reach the throw below.
        if (EnumUtils.BoxedEnum.class.isAssignableFrom(valueType)) {
            return EnumUtils.BoxedEnum.box(valueType, type.intValue());
        }
        throw new NotSupportedException3();
    }

    /**
     * Gets the value of the XML declaration.
     */
    public XmlDeclaration getDeclaration() {
        return declaration;
    }

    /**
     * Sets the value of the XML declaration.
     */
    public void setDeclaration(XmlDeclaration value) {
        declaration = value;
    }

    /**
     * Gets the list of sub-nodes.
     */
    public XmlNodeChildren getChildren() {
        // Returns the held list itself, so adding to it changes this node's data.
        return children;
    }

    /**
     * Gets the value of the namespace declaration.
     */
    public XmlNamespace getNamespace() {
        return namespace;
    }

    /**
     * Sets the value of the namespace declaration.
     */
    public void setNamespace(XmlNamespace value) {
        namespace = value;
    }

    /**
     * Gets the list of entity references.
     */
    public XmlEntityTable getEntities() {
        // As with the children, the live list is returned.
        return entities;
    }

    /**
     * Gets the value of the mapping specifier.
     */
    public XmlMemberAttribute getMapping() {
        return mapping;
    }

    /**
     * Sets the value of the mapping specifier.
     */
    public void setMapping(XmlMemberAttribute value) {
        mapping = value;
    }

    /**
     * Gets the schema information.
     */
    public XmlSchema getSchema() {
        return schema;
    }

    /**
     * Gets the object representing a node value.
     */
    public Object getValue() {
        // Returns NullValue.INSTANCE if no value was ever set, which is not the same as null.
        return value;
    }

    /**
     * Sets the value of the node.
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Gets the list of attributes.
     */
    public XmlAttributeList getAttributes() {
        return attributes;
    }

    /**
     * Gets a direct text content.
     */
    public XmlText getText() {
        return text;
    }

    /**
     * Sets a direct text content.
     */
    public void setText(XmlText value) {
        text = value;
    }

    /**
     * Gets the standalone flag.
     */
    public boolean isStandalone() {
        return standalone;
    }

    /**
     * Sets the standalone flag.
     */
    public void setStandalone(boolean value) {
        standalone = value;
    }

    /**
     * Gets a value indicating whether the node value is default.
     */
    public boolean hasDefault() {
        return hasDefault;
    }

    /**
     * Sets a value indicating whether the node value is default.
     */
    public void setHasDefault(boolean value) {
        hasDefault = value;
    }

    /**
     * Gets a value of an XML comment.
     */
    public XmlComment getComment() {
        return comment;
    }

    /**
     * Sets a value of an XML comment.
     */
    public void setComment(XmlComment value) {
        comment = value;
    }

    /**
     * Gets the value of the processing instruction.
     */
    public XmlProcessingInstruction getProcessingInstruction() {
        return processingInstruction;
    }

    /**
     * Sets the value of the processing instruction.
     */
    public void setProcessingInstruction(XmlProcessingInstruction value) {
        processingInstruction = value;
    }

    /**
     * Gets the value of an XML document type.
     */
    public XmlDocumentType getDocType() {
        return docType;
    }

    /**
     * Sets the value of an XML document type.
     */
    public void setDocType(XmlDocumentType value) {
        docType = value;
    }

    /**
     * Writes "XA ", flags 1 to 3, the three lists, each present annotation field, the value, then
     * "|". This order fixes the layout of the text, so moving a step changes the output for every
     * node. XmlAttributeMap.writeTo calls this once per entry.
     */
    void writeTo(TextBuilder writer) {
        writer.append("XA ");

        FlagWriter.write(writer, 1, standalone);
        FlagWriter.write(writer, 2, hasDefault);
        // Only whether a declaration exists is recorded, not its content.
        FlagWriter.write(writer, 3, declaration != null);

        children.writeTo(writer);
        entities.writeTo(writer);
        attributes.writeTo(writer);

        if (namespace != null) {
            AttributeWriter.write(namespace, writer);
        }

        if (mapping != null) {
            AttributeWriter.write(mapping, writer);
        }

        // There are three cases: null writes "n", NullValue writes nothing, and any other value
        // writes "v" followed by its encoding under the type code of its runtime class.
        if (value == null) {
            writer.append("n");
        } else if (!(value instanceof NullValue)) {
            String code = ValueEncoder.encode(TypeCodes.get(ObjectUtils.getType(value)), value);
            writer.append(StringHelper.concat5(new String[] { "v", code }));
        }

        if (text != null) {
            AttributeWriter.write(text, writer);
        }

        if (comment != null) {
            AttributeWriter.write(comment, writer);
        }

        if (processingInstruction != null) {
            AttributeWriter.write(processingInstruction, writer);
        }

        if (docType != null) {
            AttributeWriter.write(docType, writer);
        }

        if (schema != null) {
            AttributeWriter.write(schema, writer);
        }

        writer.append("|");
    }

    /**
     * Uses the first source that is present, in the order attributes, namespace, children, not the
     * first that yields a number. A node with no attributes but a namespace takes the namespace's
     * number even if it has children. The result is null when all three sources are empty or
     * missing.
     */
    Integer getNumericValue() {
        Integer numericValue = null;

        if (getAttributes().size() > 0) {
            numericValue = getAttributes().getNumericValue();
        } else if (getNamespace() != null) {
            numericValue = getNamespace().numericValue();
        } else if (getChildren().size() > 0) {
            numericValue = getChildren().getNumericValue();
        }

        return numericValue;
    }

    /**
     * Integer.MIN_VALUE stands for no number, so a real value of Integer.MIN_VALUE cannot be told
     * apart from none. getNumericValue is evaluated twice here.
     */
    int getNumericValueOrMin() {
        return getNumericValue() != null ? getNumericValue().intValue() : Integer.MIN_VALUE;
    }
}
