package com.belvovio.metadata.internal.c.a.cd.xmp;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.FormatException;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aE;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aU;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aX;
import com.belvovio.metadata.internal.c.a.cd.internal.N.an;
import com.belvovio.metadata.internal.c.a.cd.internal.N.aq;
import com.belvovio.metadata.internal.c.a.cd.internal.N.c;
import com.belvovio.metadata.internal.encoding.A;
import com.belvovio.metadata.internal.c.a.cd.internal.aG.fO;
import com.belvovio.metadata.internal.c.a.cd.internal.aG.fr;
import com.belvovio.metadata.internal.conversion2.d;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.cd.xmp.types.IXmpType;
import com.belvovio.metadata.internal.c.a.cd.xmp.types.XmpTypeBase;
import com.belvovio.metadata.internal.c.a.cd.xmp.types.basic.XmpBoolean;
import com.belvovio.metadata.internal.c.a.cd.xmp.types.basic.XmpDate;
import com.belvovio.metadata.internal.c.a.cd.xmp.types.basic.XmpInteger;
import com.belvovio.metadata.internal.c.a.cd.xmp.types.basic.XmpText;
import com.belvovio.metadata.internal.c.a.cd.xmp.types.derived.XmpGuid;

import java.util.Iterator;

/**
 * This is a set of XMP properties under one prefix and namespace URI. It is rendered as the
 * children of one rdf:Description. typeNamespaces holds extra prefix declarations that are written
 * on that same tag.
 */
public class XmpPackage implements IGenericEnumerable<KeyValuePair<String, Object>>, IXmlValue {

    protected final String prefix;
    protected final String namespaceUri;
    protected Dictionary<String, Object> properties;
    private final Dictionary<String, String> typeNamespaces;
    private fr xmlFormatter;

    /**
     * Initializes a new instance of the XmpPackage class
     *
     * @param prefix       namespace prefix
     * @param namespaceUri namespace URI
     */
    public XmpPackage(String prefix, String namespaceUri) {
        this.prefix = prefix;
        this.namespaceUri = namespaceUri;

        this.properties = new Dictionary<String, Object>(aU.f());
        this.typeNamespaces = new Dictionary<String, String>(aU.f());
    }

    /**
     * Xml namespace declaration
     *
     * @return String
     */
    public String getXmlNamespace() {
        return aX.a("xmlns:{0}=\"{1}\"", new Object[]{prefix, namespaceUri});
    }

    public String getPrefix() {
        return prefix;
    }

    public String getNamespaceUri() {
        return namespaceUri;
    }

    protected String getKeyValueAsXml(String key) {
        // A missing key and a stored null both render as an element holding aX.a. IXmlValue is
        // tested before IXmpType, so a value implementing both renders through getXmlValue. The
        // key becomes the element name verbatim.
        Object[] result = {null};
        properties.tryGetValue(key, result);

        final Object obj = result[0];

        String value = aX.a;
        if (obj != null) {
            if (d.b(obj, IXmlValue.class)) {
                value = ((IXmlValue) obj).getXmlValue();
            } else if (d.b(obj, IXmpType.class)) {
                value = ((IXmpType) obj).getXmpRepresentation();
            } else {
                // Plain objects go through toString, and formatXml escapes the text.
                value = formatXml(obj.toString());
            }
        }

        return aX.a("<{0}>{1}</{0}>", new Object[]{key, value});
    }

    /**
     * Gets a collection containing all the keys in current package instance
     *
     * @return the keys of the package
     */
    public Dictionary.KeyCollection<String, Object> getKeys() {
        return properties.getKeys();
    }

    /**
     * Gets whether current package contains specified key
     *
     * @param key Xpacket key
     * @return true if package contains specified key; otherwise false
     */
    public boolean containsKey(String key) {
        return properties.containsKey(key);
    }

    /**
     * Gets value of specific key in current package instance
     *
     * @param key Required key
     * @return the stored value, unwrapped from its XMP type
     */
    public Object get_Item(String key) {
        Object[] result = {null};
        properties.tryGetValue(key, result);
        // Typed values come back as their plain Java value, so get_Item may return a different
        // type than was passed to set_Item for the same key.
        return unwrapValue(result[0]);
    }

    /**
     * Sets value of specific key in current package instance
     *
     * @param key   The key
     * @param value The value
     */
    public void set_Item(String key, Object value) {
        properties.set_Item(key, value);
    }

    /**
     * Stores the value for the specified key
     *
     * @param key   Xpacket key
     * @param value Gets or sets the text value associated with the specified key
     * @throws ArgumentNullException if the key is null or empty
     */
    public void addValue(String key, String value) {
        // Only this entry point checks the key. set_Item, setValue and setXmpTypeValue store
        // whatever key they are given.
        if (aX.b(key)) {
            throw new ArgumentNullException("key");
        }

        set_Item(key, value);
    }

    /**
     * Removes the value with the specified key from  current package instance
     *
     * @param key Xpacket key
     * @return true if removal is successful; otherwise false
     */
    public boolean remove(String key) {
        // Absent keys return false without touching the dictionary.
        if (properties.containsKey(key)) {
            return properties.removeItemByKey(key);
        }

        return false;
    }

    /**
     * Clears current package instance
     */
    public void clear() {
        properties.clear();
    }

    /**
     * Sets a value for specified key
     *
     * @param key   Xpacket key
     * @param value Value to be set
     */
    public void setValue(String key, IXmlValue value) {
        set_Item(key, value);
    }

    /**
     * Sets a value for specified key
     *
     * @param key   Xpacket key
     * @param value Value to be set
     */
    public void setXmpTypeValue(String key, XmpTypeBase value) {
        set_Item(key, value);
    }

    /**
     * Renders current package as XML
     *
     * @return package properties as XML
     */
    @Override
    public String getXmlValue() {
        A xpair = new A();
        // Each property starts on a new line, in the dictionary's iteration order.
        Iterator iterator = getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                xpair.a('\n');
                xpair.a(this.getKeyValueAsXml(key));
            }
        } finally {
            // The iterator is disposed even if a value fails to render.
            if (d.a(iterator, aq.class)) {
                ((aq) iterator).dispose();
            }
        }

        return xpair.toString();
    }

    @Override
    public IGenericEnumerator<KeyValuePair<String, Object>> iterator() {
        return this.properties.iterator();
    }

    /**
     * Init values from source package
     *
     * @param other package
     */
    public void copyFrom(XmpPackage other) {
        // This replaces rather than merges, because existing properties are cleared first. prefix
        // and namespaceUri are final and are not copied.
        this.properties.clear();
        Iterator iterator = other.properties.iterator();
        try {
            while (iterator.hasNext()) {
                // Values of type an are deep-cloned. All other values, including strings, are
                // shared with the source package.
                KeyValuePair pair = (KeyValuePair) iterator.next();
                ((Dictionary) this.properties).addItem(pair.getKey(),
                        d.b(pair.getValue(), an.class)
                                ? ((an) pair.getValue()).deepClone()
                                : pair.getValue());
            }
        } finally {
            if (d.a(iterator, aq.class)) {
                ((aq) iterator).dispose();
            }
        }

        // Type namespace pairs are strings and are copied one to one.
        this.typeNamespaces.clear();
        Iterator typeIterator = other.typeNamespaces.iterator();
        try {
            while (typeIterator.hasNext()) {
                KeyValuePair pair = (KeyValuePair) typeIterator.next();
                ((Dictionary) this.typeNamespaces).addItem(pair.getKey(), pair.getValue());
            }
        } finally {
            if (d.a(typeIterator, aq.class)) {
                ((aq) typeIterator).dispose();
            }
        }
    }

    public final XmpPackage copy() {
        XmpPackage result;
        // A plain XmpPackage is rebuilt with its own prefix and URI. A subclass is created through
        // c.a with no arguments, so it must set prefix and namespaceUri itself, because copyFrom
        // does not.
        if (aE.a(this) == d.a(XmpPackage.class)) {
            result = new XmpPackage(this.prefix, this.namespaceUri);
        } else {
            result = (XmpPackage) c.a(aE.a(this), new Object[0]);
        }

        result.copyFrom(this);
        return result;
    }

    /**
     * Each typed setter tries its parse and falls back to XmpText with the same string, so a value
     * is always stored. Only the caught exception type triggers the fallback; anything else
     * propagates.
     */
    protected void setXmpGuid(String key, String value) {
        try {
            setXmpTypeValue(key, new XmpGuid(value));
        } catch (ArgumentException e) {
            setXmpTypeValue(key, new XmpText(value));
        }
    }

    protected void setXmpDate(String key, String value) {
        try {
            setXmpTypeValue(key, new XmpDate(value));
        } catch (ArgumentException e) {
            setXmpTypeValue(key, new XmpText(value));
        }
    }

    protected void setXmpInteger(String key, String value) {
        try {
            setXmpTypeValue(key, new XmpInteger(value));
        } catch (ArgumentException e) {
            setXmpTypeValue(key, new XmpText(value));
        }
    }

    protected void setXmpBoolean(String key, String value) {
        // Boolean parsing reports bad input with FormatException rather than ArgumentException.
        try {
            setXmpTypeValue(key, new XmpBoolean(value));
        } catch (FormatException e) {
            setXmpTypeValue(key, new XmpText(value));
        }
    }

    public void setTypeNamespace(String typePrefix, String typeNamespaceUri) {
        if (aX.b(typePrefix)) {
            throw new ArgumentNullException("typePrefix");
        }

        if (aX.b(typeNamespaceUri)) {
            throw new ArgumentNullException("typeNamespaceUri");
        }

        this.typeNamespaces.set_Item(typePrefix, typeNamespaceUri);
    }

    /**
     * Build namespace declarations of the registered type prefixes, except the package's own prefix
     *
     * @return All registered namespaces in final XML
     */
    public String buildNamespaceDeclarations() {
        if (this.typeNamespaces.size() == 0) {
            return aX.a;
        }

        // The builder starts with a space so the result can follow getXmlNamespace directly inside
        // the rdf:Description tag. For example, prefix "xmp" with entries xmp and stEvt yields "
        // xmlns:stEvt=\"...\" ".
        A builder = new A(" ");
        Iterator iterator = this.typeNamespaces.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair entry = (KeyValuePair) iterator.next();
                // Entries that aX.e matches to the package's own prefix are skipped, because
                // getXmlNamespace already declares that prefix.
                if (aX.e((String) entry.getKey(), this.prefix)) {
                    continue;
                }

                builder.a("xmlns:{0}=\"{1}\" ", new Object[]{entry.getKey(), entry.getValue()});
            }
        } finally {
            if (d.a(iterator, aq.class)) {
                ((aq) iterator).dispose();
            }
        }

        return builder.toString();
    }

    /**
     * Merge XMP package by adding values into this package that are
     * not exists in this package
     *
     * @param other Source package
     */
    public void mergeFrom(XmpPackage other) {
        if (other == null) {
            throw new ArgumentNullException("other");
        }

        Iterator iterator = other.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair entry = (KeyValuePair) iterator.next();
                // Existing keys win. Added values are shared with other, not cloned, and
                // typeNamespaces are not merged.
                if (!this.containsKey((String) entry.getKey())) {
                    this.set_Item((String) entry.getKey(), entry.getValue());
                }
            }
        } finally {
            if (d.a(iterator, aq.class)) {
                ((aq) iterator).dispose();
            }
        }
    }

    private Object unwrapValue(Object value) {
        if (d.b(value, XmpTypeBase.class)) {
            if (d.b(value, XmpText.class)) {
                return ((XmpText) value).getValue();
            } else if (d.b(value, XmpInteger.class)) {
                return ((XmpInteger) value).getValue();
            } else if (d.b(value, XmpDate.class)) {
                return ((XmpDate) value).getDateTimeValue();
            } else if (d.b(value, XmpBoolean.class)) {
                return ((XmpBoolean) value).getValue();
            } else if (d.b(value, XmpGuid.class)) {
                return ((XmpGuid) value).getGuidValue();
            }
        }

        // Arrays unwrap to their values. Other XmpTypeBase subclasses and all other objects are
        // returned as stored, and a missing key yields null.
        if (d.b(value, XmpArray.class)) {
            return ((XmpArray) value).getValues();
        }

        return value;
    }

    private String formatXml(String s) {
        // The formatter is created on first use and reused for later values of this package.
        if (this.xmlFormatter == null) {
            this.xmlFormatter = new fr();
        }

        fO el = this.xmlFormatter.h("temp");
        el.a(s);
        return el.u();
    }
}
