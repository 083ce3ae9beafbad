package com.belvovio.metadata.internal.streams2.xmp;

import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.streams2.internal.Exceptions.FormatException;
import com.belvovio.metadata.internal.streams2.internal.arrays.Comparers;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.encoding.NumberStringBuilder;
import com.belvovio.metadata.internal.streams2.internal.enumerators.Enumerator;
import com.belvovio.metadata.internal.streams2.internal.escaping.XmlEscaper;
import com.belvovio.metadata.internal.streams2.internal.operators.Operators;
import com.belvovio.metadata.internal.streams2.internal.xml.XmlDocument;
import com.belvovio.metadata.internal.streams2.internal.xml.XmlDocumentFactory;
import com.belvovio.metadata.internal.streams2.system.Disposable;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.Enumerable;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.KeyValue;
import com.belvovio.metadata.internal.streams2.system.collections.Generic.TypedEnumerator;
import com.belvovio.metadata.internal.streams2.xmp.types.XmpRepresentable;
import com.belvovio.metadata.internal.streams2.xmp.types.XmpTypedValue;
import com.belvovio.metadata.internal.streams2.xmp.types.basic.XmpBoolean;
import com.belvovio.metadata.internal.streams2.xmp.types.basic.XmpDate;
import com.belvovio.metadata.internal.streams2.xmp.types.basic.XmpInteger;
import com.belvovio.metadata.internal.streams2.xmp.types.basic.XmpText;
import com.belvovio.metadata.internal.streams2.xmp.types.derived.XmpGuid;

import java.util.Iterator;

/**
 * Represents xmp schema description
 */
public class XmpSchema implements Enumerable<KeyValue<String, Object>>, XmlValue {
    /**
     * Contains prefix is used in serialized xml as schema namespace prefix.
     */
    protected final String prefix;

    /**
     * Contains namespace uri of current schema.
     */
    protected final String namespaceUri;

    /**
     * Contains values to serialize to xml with xml escape enabled
     */
    protected ItemMap<String, Object> properties;

    /**
     * Contains typed namespaces declarations
     */
    private final ItemMap<String, String> typeNamespaces;

    /**
     * Contains XmlDocument to format string with xml content
     */
    private XmlDocumentFactory serializer;

    /**
     * Initializes a new instance of the XmpSchema class.
     *
     * @param prefix       a Schema namespace prefix
     * @param namespaceUri a Schema namespace uri.
     */
    public XmpSchema(String prefix, String namespaceUri) {
        // Keys of both maps are compared ordinally, so property and type prefix names are case
        // sensitive.
        this.prefix = prefix;
        this.namespaceUri = namespaceUri;
        this.properties = new ItemMap<String, Object>(Comparers.ordinalComparer());
        this.typeNamespaces = new ItemMap<String, String>(Comparers.ordinalComparer());
    }

    /**
     * Returns schema namespace uri definition
     *
     * @return Schema namespace definition string
     */
    public String getXmlNamespace() {
        return StringHelper.format("xmlns:{0}=\"{1}\"", new Object[]{this.prefix, this.namespaceUri});
    }

    /**
     * Gets the prefix is used in serialized xml as schema namespace prefix
     *
     * @return Property value
     */
    public String getPrefix() {
        return this.prefix;
    }

    /**
     * Gets the namespace uri of current schema
     *
     * @return Property value
     */
    public String getNamespaceUri() {
        return this.namespaceUri;
    }

    /**
     * Returns value corresponds to key as xml item.
     *
     * @param key Key
     * @return Value as xml item
     */
    protected String getKeyValueAsXml(String key) {
        // A missing key leaves value null and yields an empty element such as <key></key>.
        Object value;
        Object tmpOut_value;
            tmpOut_value = null;
            Object[] tmp_value = new Object[] { tmpOut_value};
        this.properties.tryGetValue(key, tmp_value);
            tmpOut_value = tmp_value[0];
            value = tmpOut_value;
        String result = StringHelper.empty;
        if (value != null) {
            // Values that know their own xml are written unescaped; only plain values go through
            // escaping.
            if (Operators.isOfType(value, XmlValue.class)) {
                result = ((XmlValue) value).getXmlValue();
            }
            else if (Operators.isOfType(value, XmpRepresentable.class)) {
                result = ((XmpRepresentable) value).getXmpRepresentation();
            }
            else {
                result = this.toXmlValue(value.toString());
            }
        }

        // The key becomes the element name as is, with no escaping, so it must be a valid
        // qualified name.
        return StringHelper.format("<{0}>{1}</{0}>", new Object[]{key, result});
    }

    /**
     * Returns key collection of values storing in current schema
     *
     * @return Key collection of values storing in current schema
     */
    public ItemMap.KeyCollection<String, Object> propertyEntries() {
        return this.properties.keys();
    }

    /**
     * Checks if value is present for provided key
     *
     * @param key Key
     * @return Checks result
     */
    public boolean containsKey(String key) {
        return this.properties.containsKey(key);
    }

    /**
     * Returns value from current package corresponds to provided key
     *
     * @param key Key
     * @return Value corresponds to provided key
     */
    public Object get_Item(String key) {
        // Typed wrappers are unwrapped so callers get the raw value, e.g. an XmpInteger gives its
        // number.
        Object value;
        Object tmpOut_value;
                tmpOut_value = null;
                Object[] tmp_value = new Object[] { tmpOut_value};
            this.properties.tryGetValue(key, tmp_value);
                tmpOut_value = tmp_value[0];
                value = tmpOut_value;
        return XmpSchema.unwrapValue(value);
    }

    /**
     * Sets the value of provided key
     *
     * @param key   Key
     * @param value Value
     */
    public void set_Item(String key, Object value) {
        // Overwrites any existing value for the key.
        this.properties.set_Item(key, value);
    }

    /**
     * Adds string value of attribute defined by schema definition.
     *
     * @param keyName Key
     * @param value   String representation of value.
     */
    public void addValue(String keyName, String value) {
        // Only this entry point rejects null or empty keys; the other setters pass keys through.
        if (StringHelper.isNullOrEmpty(keyName)) {
            throw new ArgumentNullException("key");
        }

        this.set_Item(keyName, value);
    }

    /**
     * Adds nested element as a value of attribute defined by schema definition.
     *
     * @param keyName Key
     * @param value   Xmp element.
     */
    public void setNestedValue(String keyName, XmlValue value) {
        this.set_Item(keyName, value);
    }

    /**
     * Sets the XmpType value
     *
     * @param keyName Key
     * @param value   Xmp type value
     */
    public void setTypedValue(String keyName, XmpTypedValue value) {
        this.set_Item(keyName, value);
    }

    /**
     * Returns representationing object as xml
     *
     * @return Xml representation as xml string
     */
    @Override
    public String getXmlValue() {
        // Each property is preceded by a newline and written in the map's iteration order.
        NumberStringBuilder sb = new NumberStringBuilder();
        Iterator iterator = this.propertyEntries().keyIterator();
        try {
            while (iterator.hasNext()) {
                String item = (String) iterator.next();
                sb.appendChar('\n');
                sb.append(this.getKeyValueAsXml(item));
            }
        } finally {
            if (Operators.canCastTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return sb.toString();
    }

    @Override
    public TypedEnumerator<KeyValue<String, Object>> getTypedEnumerator() {
        return this.properties.entries();
    }

    /**
     * Sets the 'guid' value hints that value is Guid
     *
     * @param key   Key
     * @param value Value
     */
    protected void setXmpGuid(String key, String value) {
        // Values that fail to parse as the hinted type are kept as plain text instead of being
        // dropped; the boolean variant catches FormatException, the others ArgumentException.
        try {
            this.setTypedValue(key, new XmpGuid(value));
        }
        catch (ArgumentException ae) {
            this.setTypedValue(key, new XmpText(value));
        }
    }

    /**
     * Sets the 'date' value that value is Date
     *
     * @param key   Key
     * @param value Value
     */
    protected void setXmpDate(String key, String value) {
        try {
            this.setTypedValue(key, new XmpDate(value));
        }
        catch (ArgumentException e) {
            this.setTypedValue(key, new XmpText(value));
        }
    }

    /**
     * Sets the 'int' value hints that value is Integer
     *
     * @param key   Key
     * @param value Value
     */
    protected void setXmpInteger(String key, String value) {
        try {
            this.setTypedValue(key, new XmpInteger(value));
        }
        catch (ArgumentException ae) {
            this.setTypedValue(key, new XmpText(value));
        }
    }

    /**
     * Sets the 'bool' value hints that value is Boolean value
     *
     * @param key   Key
     * @param value Value
     */
    protected void setXmpBoolean(String key, String value) {
        try {
            this.setTypedValue(key, new XmpBoolean(value));
        }
        catch (FormatException fe) {
            this.setTypedValue(key, new XmpText(value));
        }
    }

    /**
     * Adds type to types dictionary
     *
     * @param prefix       a Type prefix
     * @param emlnsUri a Type namespace URI
     */
    public void registerType(String prefix, String emlnsUri) {
        if (StringHelper.isNullOrEmpty(prefix)) {
            throw new ArgumentNullException("typePrefix");
        }

        if (StringHelper.isNullOrEmpty(emlnsUri)) {
            throw new ArgumentNullException("typeNamespaceUri");
        }

        // Re-registering a prefix replaces its URI.
        this.typeNamespaces.set_Item(prefix, emlnsUri);
    }

    /**
     * Gets the collection of typed namespaces declarations
     *
     * @return Namespaces declaration collection
     */
    String getTypeNamespaceDeclarations() {
        if (this.typeNamespaces.size() == 0) {
            return StringHelper.empty;
        }

        // Leading space separates these from the schema's own namespace in the Description tag; an
        // entry whose prefix equals the schema prefix is skipped because that namespace is already
        // declared.
        NumberStringBuilder sb = new NumberStringBuilder();
        Iterator iterator = this.typeNamespaces.entries();
        while (iterator.hasNext()) {
            KeyValue pair = (KeyValue) iterator.next();
            if (((String) pair.getKey()).equals(this.prefix)) {
                continue;
            }

            // Each declaration is written with its own leading space.
            sb.appendFormat(" xmlns:{0}=\"{1}\"", pair.getKey(), pair.getValue()); //$NON-NLS-1$
        }

        return sb.toString();
    }

    /**
     * Merges two xmp schemas.
     *
     * @param otherSchema Package to merge from
     */
    public void mergeFrom(XmpSchema otherSchema) {
        if (otherSchema == null) {
            throw new ArgumentNullException("other");
        }

        // Existing keys win: only properties absent here are copied, and values are shared, not
        // copied.
        Iterator iterator = otherSchema.getTypedEnumerator();
        try {
            while (iterator.hasNext()) {
                KeyValue prop = (KeyValue) iterator.next();
                if (!this.containsKey((String) prop.getKey())) {
                    this.set_Item((String) prop.getKey(), prop.getValue());
                }
            }
        } finally {
            if (Operators.canCastTo(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Gets raw value if typed value passed in
     *
     * @param value Value of unknown type
     * @return Raw value
     */
    private static Object unwrapValue(Object value) {
        if (Operators.isOfType(value, XmpTypedValue.class)) {
            if (Operators.isOfType(value, XmpText.class)) {
                return ((XmpText) value).getValue();
            }

            if (Operators.isOfType(value, XmpInteger.class)) {
                return ((XmpInteger) value).getValue();
            }

            if (Operators.isOfType(value, XmpDate.class)) {
                return ((XmpDate) value).getDate();
            }

            if (Operators.isOfType(value, XmpBoolean.class)) {
                return ((XmpBoolean) value).getValue();
            }

            if (Operators.isOfType(value, XmpGuid.class)) {
                return ((XmpGuid) value).getValue();
            }
        }

        if (Operators.isOfType(value, XmpArray.class)) {
            return ((XmpArray) value).getValues();
        }

        return value;
    }

    /**
     * Transforms string representation of value to xml representation
     *
     * @param value String representation of value
     * @return Xml representation of value
     */
    private String toXmlValue(String value) {
        // Text starting with an xml declaration is parsed and re-serialized as xml; all other text
        // is escaped. The start check uses comparison mode 3.
        if (!StringHelper.startsWithComparison(value, "<?xml", (short) 3)) {
            return XmlEscaper.escape(value, false);
        }
        else {
            // The factory is created lazily and reused for later xml values.
            if (this.serializer == null) {
                this.serializer = new XmlDocumentFactory();
            }

            XmlDocument document = this.serializer.createDocument("temp");
            document.load(value);
            return document.toXmlString();
        }
    }

    @Override
    public Enumerator getEnumerator() {
        return this.getTypedEnumerator();
    }

    @Override
    public Iterator<KeyValue<String, Object>> iterator() {
        return this.getTypedEnumerator();
    }
}
