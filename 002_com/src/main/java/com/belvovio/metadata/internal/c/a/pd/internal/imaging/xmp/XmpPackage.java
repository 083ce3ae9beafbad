/*
 * Holds the properties of one XMP namespace as a key-to-value dictionary, plus a second dictionary
 * of extra namespace prefixes, and renders them as XML. Values go in through set_Item or the typed
 * setters. The typed setters try a specific XMP value type and fall back to a text value. get_Item
 * hands back the unwrapped underlying value rather than the stored wrapper. getXmlValue walks the
 * keys and formats each one as an element through formatElement, while getXmlNamespace and
 * getNamespaceDeclarations supply the attributes of the enclosing start tag. copyFrom and
 * deepClone2 replace all content, while mergeMissing only fills keys that are absent.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.FormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.Activator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.EqualityHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.IDeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.IGenericEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp.types.basic.XmpBagValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp.types.basic.XmpDateValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp.types.basic.XmpTextValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp.types.basic.XmpUriValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp.types.complex.XmpArrayValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp.types.XmpLiteral;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.xmp.types.IXmpTypedValue;

import java.util.Iterator;

public class XmpPackage implements IGenericEnumerable<KeyValuePair<String, Object>>, IXmlValue {
    protected final String prefix;
    protected final String namespaceUri;
    /**
     * Maps element name to value, where a value may be an IXmlValue, an XmpLiteral, a typed XMP
     * value or any other object; formatElement and unwrapValue decide how each kind is rendered or
     * returned.
     */
    protected Dictionary<String, Object> properties;
    /**
     * Extra prefix-to-URI declarations emitted by getNamespaceDeclarations; they are set through
     * registerNamespace and copied by copyFrom, but mergeMissing and clear leave them untouched.
     */
    private final Dictionary<String, String> namespaceTypes;

    public XmpPackage(String prefix, String namespaceUri) {
        this.prefix = prefix;
        this.namespaceUri = namespaceUri;
        this.properties = new Dictionary<String, Object>(EqualityHelper.<String>comparer());
        this.namespaceTypes = new Dictionary<String, String>(EqualityHelper.<String>comparer());
    }

    public String getXmlNamespace() {
        // For prefix dc and URI u this yields xmlns:dc="u", the attribute XmpPacketWrapper places
        // first in the rdf:Description start tag.
        return StringUtils.format("xmlns:{0}=\"{1}\"", this.prefix, this.namespaceUri);
    }

    public String getPrefix() {
        return this.prefix;
    }

    public String getNamespaceUri() {
        return this.namespaceUri;
    }

    /**
     * Renders one property as <key>text</key>; a missing key or a null value gives an empty
     * element such as <k></k>, not an omitted one.
     */
    protected String formatElement(String key) {
        Object elementObject = null;

        // tryGetValue writes the found value into slot 0 of this one-element array, which serves
        // as an out parameter.
        Object[] tempVar = new Object[1];
        tempVar[0] = elementObject;
        this.properties.tryGetValue(key, tempVar);
        elementObject = tempVar[0];
        String text = StringUtils.EMPTY;
        if (elementObject != null) {
            // The order of the tests matters: an IXmlValue is rendered by getXmlValue before the
            // XmpLiteral test is reached, and anything else, such as a plain String stored by
            // addValue, falls back to toString, so "v" under key k gives <k>v</k>.
            if (TypeHelper.isInstance(elementObject, IXmlValue.class))
                text = ((IXmlValue) elementObject).getXmlValue();
            else if (TypeHelper.isInstance(elementObject, XmpLiteral.class))
                text = ((XmpLiteral) elementObject).getText();
            else
                text = elementObject.toString();
        }
        return StringUtils.format("<{0}>{1}</{0}>", key, text);
    }

    public Dictionary.KeyCollection<String, Object> getKeys() {
        return this.properties.getKeys();
    }

    public boolean containsKey(String key) {
        return this.properties.containsKey(key);
    }

    /**
     * Returns the payload, not the stored object: a typed text, bag, URI or date value comes back
     * as its getValue result and an array value as its items, so get_Item after setXmpTypeValue
     * does not return the object that was set.
     */
    public Object get_Item(String key) {
        Object[] tempVar = new Object[1];
        tempVar[0] = null;
        this.properties.tryGetValue(key, tempVar);
        Object value = tempVar[0];
        return unwrapValue(value);
    }

    /**
     * Stores with no check on the key, unlike addValue, which rejects null and empty keys.
     */
    public void set_Item(String key, Object value) {
        this.properties.set_Item(key, value);
    }

    /**
     * Rejects both null and empty keys with ArgumentNullException, then stores the raw String,
     * which formatElement later emits through toString.
     */
    public void addValue(String key, String value) {
        if (StringUtils.isNullOrEmpty(key))
            throw new ArgumentNullException("key");
        set_Item(key, (Object) value);
    }

    /**
     * Returns false when the key is absent, otherwise the result of the dictionary removal.
     */
    public boolean remove(String key) {
        if (this.properties.containsKey(key))
            return this.properties.removeItemByKey(key);
        return false;
    }

    public void clear() {
        this.properties.clear();
    }

    public void setValue(String key, IXmlValue value) {
        set_Item(key, value);
    }

    public void setXmpTypeValue(String key, IXmpTypedValue value) {
        set_Item(key, value);
    }

    /**
     * Concatenates every property as an element, each preceded by a newline, in the dictionary's
     * key order; keys a and b give a newline, <a>…</a>, a newline, then <b>…</b>, and an empty
     * package gives an empty string.
     */
    @Override
    public String getXmlValue() {
        TextBuilder xmp = new TextBuilder();

        Iterator iterator = getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                xmp.append('\n');
                xmp.append(formatElement(key));
            }
        } finally {
            // The iterator is disposed in finally, and only if it is Disposable, so it is released
            // even when formatting throws; the same pattern closes every loop in these files.
            if (TypeHelper.canCast(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return xmp.toString();
    }

    @Override
    public IGenericEnumerator<KeyValuePair<String, Object>> iterator() {
        return this.properties.iterator();
    }

    /**
     * Replaces this package's properties and namespace declarations with those of pack; values
     * implementing IDeepCloneable are deep-cloned, and the rest are shared by reference. prefix
     * and namespaceUri are final, so they keep whatever this instance's constructor set.
     */
    public void copyFrom(XmpPackage pack) {
        this.properties.clear();

        Iterator iterator = pack.properties.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<String, Object> pair = (KeyValuePair<String, Object>) iterator.next();
                // addItem is used after the clear above, so no key from pack can already be
                // present here.
                this.properties.addItem(pair.getKey(),
                        TypeHelper.isInstance(pair.getValue(), IDeepCloneable.class) ? ((IDeepCloneable) pair.getValue()).deepClone() : pair.getValue());
            }
        } finally {
            if (TypeHelper.canCast(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        this.namespaceTypes.clear();

        Iterator typesIterator = pack.namespaceTypes.iterator();
        try {
            while (typesIterator.hasNext()) {
                KeyValuePair<String, String> pair = (KeyValuePair<String, String>) typesIterator.next();
                this.namespaceTypes.addItem(pair.getKey(), pair.getValue());
            }
        } finally {
            if (TypeHelper.canCast(typesIterator, Disposable.class))
                ((Disposable) typesIterator).dispose();
        }
    }

    public final XmpPackage deepClone2() {
        // Creates an instance of the runtime type with an empty argument list, so a subclass is
        // cloned as itself; that type needs a constructor taking no arguments, and the clone's
        // prefix and URI come from that constructor.
        XmpPackage pack = (XmpPackage) Activator.createInstance(ObjectHelper.getType(this), new Object[0]);
        pack.copyFrom(this);
        return pack;
    }

    /**
     * Tries to build an array value and, if its constructor throws ArgumentException, stores the
     * string as plain text instead, so malformed input is kept rather than rejected; setPathValue
     * and setBagValue follow the same pattern with URI and bag types.
     */
    protected void setAutoValue(String key, String value) {
        try {
            setXmpTypeValue(key, new XmpArrayValue(value));
        } catch (ArgumentException arg) {
            setXmpTypeValue(key, new XmpTextValue(value));
        }
    }

    protected void setPathValue(String key, String value) {
        try {
            setXmpTypeValue(key, new XmpUriValue(value));
        } catch (ArgumentException arg) {
            setXmpTypeValue(key, new XmpTextValue(value));
        }
    }

    protected void setBagValue(String key, String value) {
        try {
            setXmpTypeValue(key, new XmpBagValue(value));
        } catch (ArgumentException arg) {
            setXmpTypeValue(key, new XmpTextValue(value));
        }
    }

    /**
     * Unlike the other typed setters, the text fallback here is triggered by FormatException
     * rather than ArgumentException, and any other exception from the date value propagates.
     */
    protected void setDateValue(String key, String value) {
        try {
            setXmpTypeValue(key, new XmpDateValue(value));
        } catch (FormatException arg) {
            setXmpTypeValue(key, new XmpTextValue(value));
        }
    }

    /**
     * Both arguments must be non-empty, otherwise ArgumentNullException names the offending
     * parameter.
     */
    public void registerNamespace(String typePrefix, String typeNamespaceUri) {
        if (StringUtils.isNullOrEmpty(typePrefix))
            throw new ArgumentNullException("typePrefix");
        if (StringUtils.isNullOrEmpty(typeNamespaceUri))
            throw new ArgumentNullException("typeNamespaceUri");
        this.namespaceTypes.set_Item(typePrefix, typeNamespaceUri);
    }

    /**
     * Package-private helper for XmpPacketWrapper.toXmlString, which inserts its result right
     * after getXmlNamespace inside the rdf:Description start tag; with no declarations the tag
     * carries only the package's own xmlns.
     */
    String getNamespaceDeclarations() {
        if (this.namespaceTypes.size() == 0)
            return StringUtils.EMPTY;
        // Each declaration is preceded by a space, which also separates the first one from the
        // package's own xmlns attribute in the start tag.
        TextBuilder xmp = new TextBuilder();

        Iterator iterator = this.namespaceTypes.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<String, String> pair = (KeyValuePair<String, String>) iterator.next();
                xmp.appendFormat(" xmlns:{0}=\"{1}\"", pair.getKey(), pair.getValue());
            }
        } finally {
            if (TypeHelper.canCast(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return xmp.toString();
    }

    /**
     * Copies only keys this package lacks and keeps existing values even when they differ from
     * other's; copied values are the same object references, not clones, and other's namespace
     * declarations are not merged.
     */
    public void mergeMissing(XmpPackage other) {
        if (other == null)
            throw new ArgumentNullException("other");
        Iterator iterator = other.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<String, Object> property = (KeyValuePair<String, Object>) iterator.next();
                if (!containsKey(property.getKey()))
                    set_Item(property.getKey(), property.getValue());
            }
        } finally {
            if (TypeHelper.canCast(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * Maps each listed typed wrapper to its payload; any typed value not listed here, and any
     * other object, is returned as it is.
     */
    private Object unwrapValue(Object value) {
        if (TypeHelper.isInstance(value, IXmpTypedValue.class)) {
            if (TypeHelper.isInstance(value, XmpTextValue.class))
                return ((XmpTextValue) value).getValue();
            if (TypeHelper.isInstance(value, XmpBagValue.class))
                return ((XmpBagValue) value).getValue();
            if (TypeHelper.isInstance(value, XmpUriValue.class))
                return ((XmpUriValue) value).getValue();
            if (TypeHelper.isInstance(value, XmpDateValue.class))
                return ((XmpDateValue) value).getValue();
            if (TypeHelper.isInstance(value, XmpArrayValue.class))
                return ((XmpArrayValue) value).getItems();
        }
        // XmpArray is tested outside the IXmpTypedValue branch, so it is unwrapped to getValues
        // whether or not it implements that interface.
        if (TypeHelper.isInstance(value, XmpArray.class))
            return ((XmpArray) value).getValues();
        return value;
    }
}
