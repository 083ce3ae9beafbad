/*
 * Holds a name as a local name plus a namespace URI, compares instances by both strings, and
 * hashes by the local name alone. The hash is computed lazily through a shared HashFunction and
 * cached per instance, and set clears that cache. Static helpers compare names that may be null,
 * build prefixed strings, and parse a prefixed string by resolving its prefix into a namespace.
 */
package com.belvovio.metadata.internal.vendor.engine.core.internal.xml;

import com.belvovio.metadata.internal.vendor.engine.core.internal.errors.XmlException;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.vendor.engine.core.internal.system.AttributeList;
import com.belvovio.metadata.internal.vendor.engine.core.internal.system.Delegate;
import com.belvovio.metadata.internal.vendor.engine.core.internal.system.NonSerialized;
import com.belvovio.metadata.internal.array.StringUtils;

/**
 * A qualified name combining a name with a namespace URI.
 */
@AttributeList
public class QualifiedName implements Cloneable {
    private static HashFunction hashFunction = null;
    private String localName;
    private String namespace;

    /**
     * Zero means not yet computed; a local name whose string hash is zero is simply recomputed on
     * each call.
     */
    @NonSerialized
    private int cachedHash;

    /**
     * No namespace, no name.
     */
    public static final QualifiedName EMPTY;

    static {
        EMPTY = new QualifiedName(StringUtils.EMPTY);
    }

    /**
     * Creates a new instance of QualifiedName with empty namespace and name.
     */
    public QualifiedName() {
        this(StringUtils.EMPTY, StringUtils.EMPTY);
    }

    /**
     * Creates a new instance of QualifiedName with the specified name and empty string namespace.
     *
     * @param name The local name.
     */
    public QualifiedName(String name) {
        this(name, StringUtils.EMPTY);
    }

    /**
     * Creates a new instance of QualifiedName with the specified name and namespace.
     *
     * @param localName The local name.
     * @param namespace The namespace URI.
     */
    public QualifiedName(String localName, String namespace) {
        // Null arguments become empty strings, so the getters, isEmpty and toString can call
        // length without a null check.
        this.namespace = namespace == null ? StringUtils.EMPTY : namespace;
        this.localName = localName == null ? StringUtils.EMPTY : localName;
    }

    /**
     * Read-only.
     */
    public final String getNamespace() {
        return namespace;
    }

    /**
     * Read-only.
     */
    public final String getLocalName() {
        return localName;
    }

    @Override
    public int hashCode() {
        // Only the local name feeds the hash, so equal instances always hash alike, while names
        // differing only in namespace share a hash.
        if (cachedHash == 0) {
            if (hashFunction == null) {
                hashFunction = createHashFunction();
            }
            cachedHash = hashFunction.hash(getLocalName(), getLocalName().length(), 0L);
        }
        return cachedHash;
    }

    public final boolean isEmpty() {
        return getLocalName().length() == 0 && getNamespace().length() == 0;
    }

    /**
     * Returns the local name, preceded by the namespace and a colon when the namespace is not empty.
     */
    @Override
    public String toString() {
        // For example, local name "item" with namespace "urn:a" gives "urn:a:item", and with an
        // empty namespace just "item".
        return getNamespace().length() == 0 ? getLocalName() : StringUtils.concat(new String[]{getNamespace(), ":", getLocalName()});
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;

        // When the coercion yields null, the result is false rather than an exception.
        QualifiedName x1 = ObjectConverter.coerce(other, QualifiedName.class);
        return x1 != null ? StringUtils.areEqual(getLocalName(), x1.getLocalName()) && StringUtils.areEqual(getNamespace(), x1.getNamespace()) : false;
    }

    public static boolean equal(QualifiedName x1, QualifiedName x2) {
        if (x1 == x2)
            return true;
        if (x1 == null || x2 == null)
            return false;
        return StringUtils.areEqual(x1.getLocalName(), x2.getLocalName()) && StringUtils.areEqual(x1.getNamespace(), x2.getNamespace());
    }

    public static boolean notEqual(QualifiedName x1, QualifiedName x2) {
        return !equal(x1, x2);
    }

    public static String withPrefix(String localName, String prefix) {
        // For example, ("item", "x") gives "x:item", while a null or empty prefix returns the
        // local name unchanged.
        return prefix == null || prefix.length() == 0 ? localName : StringUtils.concat(new String[]{prefix, ":", localName});
    }

    /**
     * Creates the function used to compute the hash code of the local name.
     */
    private static HashFunction createHashFunction() {
        return new HashFunction() {
            @Override
            public String getName() {
                return "com.aspose.barcode.internal.ms.System.Xml.XmlQualifiedName.GetHashCodeOfString(System.String,int,long)";
            }

            @Override
            public int hash(String s, int sLen, long e64) {
                return hashOf(s, sLen, e64);
            }
        };
    }

    /**
     * Only the string's own hash is used; the length and the long argument do not affect the
     * result.
     */
    private static int hashOf(String s, int sLen, long e64) {

        return s.hashCode();
    }

    private static abstract class HashFunction extends Delegate {
        public abstract int hash(String s, int sLen, long e64);
    }

    public final void set(String name, String namespace) {
        this.localName = name;
        this.namespace = namespace;
        // Resetting the cache is needed because the local name may change; setNamespace has no
        // reset since the namespace is not part of the hash.
        cachedHash = 0;
    }

    public final void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public final void write() {
        // The namespace is written only when non-empty, and it must not be null here because
        // length is called on it.
        Image2.writeName(localName);
        if (namespace.length() != 0)
            Image2.writeNamespace(namespace);
    }

    public final void translate(StringTranslator translator) {
        this.localName = translator.translate(localName);
        this.namespace = translator.translate(namespace);
    }

    public static QualifiedName parse(String s, NamespaceResolver resolver, String[] outParts) {
        String[] localName = {null};
        // splitName fills outParts[0] with the prefix and localName[0] with the local part, so the
        // caller's outParts must have at least one slot and receives the prefix.
        QualifiedNameParser.splitName(s, outParts, localName);
        String ns = resolver.lookupNamespace(outParts[0]);
        // An unresolved empty prefix falls back to the empty namespace, while an unresolved
        // non-empty prefix raises XmlException.
        if (ns == null) {
            if (outParts[0].length() != 0)
                throw new XmlException("'{0}' is an undeclared prefix.", outParts[0]);
            ns = StringUtils.EMPTY;
        }

        return new QualifiedName(localName[0], ns);
    }

    public final QualifiedName copy() {
        // The clone is made by Object.clone, so the cached hash is carried over along with both
        // names.
        return (QualifiedName) cloneObject();
    }

    protected Object cloneObject() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e1) {
            throw new IllegalStateException(e1);
        }
    }

}
