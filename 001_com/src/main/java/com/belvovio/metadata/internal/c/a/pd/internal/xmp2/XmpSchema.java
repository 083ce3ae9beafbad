/*
 * Represents one XMP schema: a prefix and namespace URI, a case-insensitive map from property
 * names to values, and a separate map of extra type prefixes. Values enter through setProperty or
 * the add*Property helpers, which wrap text in typed value objects. getProperty unwraps them, and
 * toXml renders every property as an element through formatElement. copyFrom, deepCopy and
 * mergeFrom move properties between schemas, and an XmlWriter created on first need is reused
 * across calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xmp2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.FormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.Instantiator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CaseInsensitiveComparer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xml.XmlStringWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.xml.XmlWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casting.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.values.XmpRawValue;
import com.belvovio.metadata.internal.c.a.pd.internal.values.XmpValueBase;
import com.belvovio.metadata.internal.c.a.pd.internal.localization.XmpLocalizedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.simplevalues.XmpTextValue;
import com.belvovio.metadata.internal.c.a.pd.internal.simplevalues.XmpLanguageValue;
import com.belvovio.metadata.internal.c.a.pd.internal.simplevalues.XmpQualifiedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.simplevalues.XmpIntegerValue;

import java.util.Iterator;

public class XmpSchema implements Enumerable<DictionaryEntry2<String, Object>>, XmpNode {
    protected final String prefix;

    protected final String namespaceUri;

    /**
     * Values may be XmpNode, XmpRawValue, XmpValueBase or any other object, and each kind is
     * rendered differently in formatElement.
     */
    protected Dictionary2<String, Object> properties;

    /**
     * Extra prefix-to-URI mappings from setTypeMapping; only getAdditionalNamespaceDeclarations
     * writes them out, toXml does not.
     */
    private final Dictionary2<String, String> namespaces;

    /**
     * Created by the first normalizeXml call that needs it and reused afterwards.
     */
    private XmlWriter xmlWriter;

    public XmpSchema(String prefix, String namespaceUri) {
        this.prefix = prefix;
        this.namespaceUri = namespaceUri;
        this.properties = new Dictionary2<String, Object>(CaseInsensitiveComparer.getDefault());
        this.namespaces = new Dictionary2<String, String>(CaseInsensitiveComparer.getDefault());
    }

    public String getNamespaceDeclaration() {
        // For prefix "dc" and URI U this yields xmlns:dc="U".
        return StringHelper.format("xmlns:{0}=\"{1}\"", new Object[] { this.prefix, this.namespaceUri });
    }

    public String getPrefix() {
        return this.prefix;
    }

    public String getNamespaceUri() {
        return this.namespaceUri;
    }

    protected String formatElement(String key) {
        Object value = null;
        Object[] valueHolder = new Object[] { value };
        // tryGetValue writes into slot 0 of the holder; a missing key leaves it null, which gives
        // an empty element such as "<key></key>".
        this.properties.tryGetValue(key, valueHolder);
        value = ((Object) valueHolder[0]);
        String str = StringHelper.empty;
        if (value != null) {
            // XmpNode is checked first so node values render their own markup, raw values are
            // inserted as they are, and any other value goes through toString and normalizeXml.
            if (TypeCast.isInstanceOf(value, XmpNode.class))
                str = ((XmpNode) value).toXml();
            else if (TypeCast.isInstanceOf(value, XmpRawValue.class))
                str = ((XmpRawValue) value).getValue();
            else
                str = this.normalizeXml(value.toString());
        }

        // The key names both tags: key "x" with value "5" becomes "<x>5</x>".
        return StringHelper.format("<{0}>{1}</{0}>", new Object[] { key, str });
    }

    public Dictionary2.KeyCollection<String, Object> getPropertyNames() {
        return this.properties.getKeys();
    }

    public boolean hasProperty(String key) {
        return this.properties.containsKey(key);
    }

    public Object getProperty(String key) {
        Object value = null;
        Object[] valueHolder = new Object[] { value };
        this.properties.tryGetValue(key, valueHolder);
        value = ((Object) valueHolder[0]);
        // A missing key leaves null in the holder, which is passed to unwrapValue.
        return unwrapValue(value);
    }

    public void setProperty(String key, Object value) {
        // No key check here; only the String overload rejects null or empty keys, and the XmpNode
        // and XmpValueBase overloads call straight through to this method.
        this.properties.set_Item(key, value);
    }

    public void setProperty(String key, String value) {
        if (StringHelper.isNullOrEmpty(key))
            throw new ArgumentNullException("key");
        this.setProperty(key, (Object) value);
    }

    public boolean removeProperty(String key) {
        // Returns false without touching the dictionary when the key is absent.
        if (this.properties.containsKey(key))
            return this.properties.removeItemByKey(key);
        return false;
    }

    public void clearProperties() {
        this.properties.clear();
    }

    public void setProperty(String key, XmpNode value) {
        this.setProperty(key, (Object) value);
    }

    public void setProperty(String key, XmpValueBase value) {
        this.setProperty(key, (Object) value);
    }

    @Override
    public String toXml() {
        TextBuilder builder = new TextBuilder();
        {
            // A newline goes before each element, so a schema with no properties renders as an
            // empty string.
            Iterator<String> iterator = this.getPropertyNames().iterator();
            try {
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    builder.append('\n');
                    builder.append(this.formatElement(key));
                }
            } finally {
                if (TypeCast.isEnumeratorOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }
        return builder.toString();
    }

    @Override
    public ResettableIterator<DictionaryEntry2<String, Object>> iterator() {
        // Entries carry the stored wrapped values, not the unwrapped ones getProperty returns.
        return this.properties.iterator();
    }

    public void copyFrom(XmpSchema other) {
        // DeepCloneable values are cloned and all others are shared by reference, so changing a
        // shared value shows in both schemas.
        this.properties.clear();
        {
            Iterator<DictionaryEntry2<String, Object>> propertyIterator = other.properties.iterator();
            try {
                while (propertyIterator.hasNext()) {
                    DictionaryEntry2<String, Object> entry = propertyIterator.next();
                    this.properties.addItem(entry.getKey(),
                            TypeCast.isInstanceOf(entry.getValue(), DeepCloneable.class) ? ((DeepCloneable) entry.getValue()).deepClone() : entry.getValue());
                }
            } finally {
                if (TypeCast.isEnumeratorOf(propertyIterator, Disposable.class))
                    ((Disposable) propertyIterator).dispose();
            }
        }
        // Namespace mappings are replaced as well, but prefix and namespaceUri are final and stay
        // as set by this schema's constructor.
        this.namespaces.clear();
        {
            Iterator<DictionaryEntry2<String, String>> namespaceIterator = other.namespaces.iterator();
            try {
                while (namespaceIterator.hasNext()) {
                    DictionaryEntry2<String, String> entry = namespaceIterator.next();
                    this.namespaces.addItem(entry.getKey(), entry.getValue());
                }
            } finally {
                if (TypeCast.isEnumeratorOf(namespaceIterator, Disposable.class))
                    ((Disposable) namespaceIterator).dispose();
            }
        }
    }

    public final XmpSchema deepCopy() {
        XmpSchema copy = ((XmpSchema) null);
        // A plain XmpSchema is built with this prefix and URI; the subclass path uses a
        // no-argument constructor, which must set the subclass's own prefix and URI since copyFrom
        // does not copy them.
        if (ObjectUtils.getType(this) == TypeCast.getTypeDescriptor(XmpSchema.class))
            copy = new XmpSchema(this.prefix, this.namespaceUri);
        else {
            // Subclasses are created through their own type so the copy keeps the runtime class
            copy = (XmpSchema) Instantiator.newInstance(ObjectUtils.getType(this), new Object[0]);
        }
        copy.copyFrom(this);
        return copy;
    }

    protected void addSimpleProperty(String key, String value) {
        // If the XmpLocalizedValue constructor throws ArgumentException, the text is kept as an
        // XmpTextValue instead; other exceptions propagate. The next two helpers follow the same
        // pattern.
        try {
            this.setProperty(key, new XmpLocalizedValue(value));
        } catch (ArgumentException e) {
            this.setProperty(key, new XmpTextValue(value));
        }
    }

    protected void addQualifiedProperty(String key, String value) {
        try {
            this.setProperty(key, new XmpQualifiedValue(value));
        } catch (ArgumentException e) {
            this.setProperty(key, new XmpTextValue(value));
        }
    }

    protected void addLanguageProperty(String key, String value) {
        try {
            this.setProperty(key, new XmpLanguageValue(value));
        } catch (ArgumentException e) {
            this.setProperty(key, new XmpTextValue(value));
        }
    }

    protected void addNumericProperty(String key, String value) {
        try {
            // Only FormatException from the XmpIntegerValue constructor triggers the text fallback
            // here.
            this.setProperty(key, new XmpIntegerValue(value));
        } catch (FormatException e) {
            this.setProperty(key, new XmpTextValue(value));
        }
    }

    public void setTypeMapping(String typePrefix, String typeNamespaceUri) {
        if (StringHelper.isNullOrEmpty(typePrefix))
            throw new ArgumentNullException("typePrefix");
        if (StringHelper.isNullOrEmpty(typeNamespaceUri))
            throw new ArgumentNullException("typeNamespaceUri");
        this.namespaces.set_Item(typePrefix, typeNamespaceUri);
    }

    String getAdditionalNamespaceDeclarations() {
        // An empty map returns early with an empty string.
        if (this.namespaces.size() == 0)
            return StringHelper.empty;
        TextBuilder builder = new TextBuilder();
        {
            Iterator<DictionaryEntry2<String, String>> iterator = this.namespaces.iterator();
            while (iterator.hasNext()) {
                DictionaryEntry2<String, String> entry = iterator.next();
                // Uses case-sensitive String.equals to skip the schema's own prefix, which
                // getNamespaceDeclaration already covers; prefix "dc" with mappings {dc:U1, t:U2}
                // yields ` xmlns:t="U2"`, each declaration starting with a space.
                if (entry.getKey().equals(this.prefix))
                    continue;

                builder.appendFormat(" xmlns:{0}=\"{1}\"", new Object[] { entry.getKey(), entry.getValue() });
            }
        }
        return builder.toString();
    }

    public void mergeFrom(XmpSchema other) {
        if (other == null) {
            throw new ArgumentNullException("other");
        }
        Iterator<DictionaryEntry2<String, Object>> iterator = other.iterator();
        try {
            while (iterator.hasNext()) {
                DictionaryEntry2<String, Object> entry = iterator.next();
                // Existing keys win and added values are shared rather than cloned: this {a:1}
                // merged with {A:2, b:3} gives {a:1, b:3}. Namespace mappings are not merged.
                if (!this.hasProperty(entry.getKey())) {
                    this.setProperty(entry.getKey(), entry.getValue());
                }
            }
        } finally {
            if (TypeCast.isEnumeratorOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    // Returns the plain value held by a typed XMP value or an array's items
    private static Object unwrapValue(Object value) {
        // Each typed value returns its inner value, an XmpArray returns a newly built String[] of
        // its items, and anything else is returned unchanged.
        if (TypeCast.isInstanceOf(value, XmpValueBase.class)) {
            if (TypeCast.isInstanceOf(value, XmpTextValue.class))
                return ((XmpTextValue) value).getValue();
            if (TypeCast.isInstanceOf(value, XmpLanguageValue.class))
                return ((XmpLanguageValue) value).getValue();
            if (TypeCast.isInstanceOf(value, XmpQualifiedValue.class))
                return ((XmpQualifiedValue) value).getValue();
            if (TypeCast.isInstanceOf(value, XmpIntegerValue.class))
                return ((XmpIntegerValue) value).getValue();
            if (TypeCast.isInstanceOf(value, XmpLocalizedValue.class))
                return ((XmpLocalizedValue) value).getValue();
        }

        if (TypeCast.isInstanceOf(value, XmpArray.class))
            return ((XmpArray) value).getItems();
        return value;
    }

    // Values holding an XML document are rewritten through an XML writer
    private String normalizeXml(String xmlString) {
        if (!StringHelper.equalsComparison(xmlString, "<?xml", (short) 3))
            return xmlString;

        if (xmlWriter == null)
            xmlWriter = new XmlWriter();

        // Each call takes a new string writer from the shared XmlWriter and returns that writer's
        // content.
        XmlStringWriter w = xmlWriter.createWriter("temp");
        w.write(xmlString);
        return w.getContent();
    }
}
