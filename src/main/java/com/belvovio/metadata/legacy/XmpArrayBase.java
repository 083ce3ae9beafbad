package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.XmpArrayTypeNames;

import com.belvovio.metadata.core.XmlStrings;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.ms.e.m.SystemStringBuilder;

/**
 * Represents types of XMP arrays. Valid array types include XmpArrayType.UNORDERED, XmpArrayType.ORDERED and XmpArrayType.ALTERNATIVE
 */
@Deprecated
public class XmpArrayBase<T> extends XmpValueBase implements com.belvovio.metadata.legacy.IXmlValue {
    /**
     * Storage for the Array type
     */
    private final String arrayType;

    /**
     * Array values
     */
    private final IList<T> items;

    /**
     * Default array values
     */
    private final T[] defaultItems;

    /**
     * Creates a new instance of the XmpArrayBase class and specifies multiple part type and default values.
     *
     * @param type         Array type
     * @param defaultItems Default items
     */

    public XmpArrayBase(int type, T[] defaultItems) {
        // The int type is turned into its RDF element name here; that name is used for both the
        // opening and closing tags in getXmlValue.
        this.arrayType = XmpArrayTypeNames.getArrayTypeName(type);
        // The defaults seed the item list; later addItem calls append after them.
        this.items = (defaultItems == null ? new ItemList<T>() : new ItemList<T>(defaultItems));

        // Kept as a typed array; getValues passes it to E to supply the runtime array type.
        this.defaultItems = defaultItems;
    }

    /**
     * Returns the list of values specified in array as an array.
     *
     * @return Values
     */
    public final T[] getValues() {
        IList<T> list = new ItemList<T>();
        // Copies the items into a new list, so the returned array is separate from the internal
        // storage.
        for (T value : this.items.toArrayOf(this.defaultItems)) {
            list.add(value);
        }
        return list.toArrayOf(this.defaultItems);
    }

    /**
     * Adds one value to the array element
     */
    public void addItem(T item) {
        this.items.add(item);
    }

    /**
     * Returns XML string representation of this XMP array
     * @return XML string representation of this XMP array
     */
    @Override
    public String getXmlValue() {
        SystemStringBuilder result = new SystemStringBuilder("<");
        result.append(this.arrayType);
        result.at('>');
        T[] value = this.getValues();

        for (int i = 0; i < value.length; i++) {
            Object item = value[i];

            // A null item is written as an empty rdf:li element instead of failing on toString.
            if (item == null) {
                result.appendFormat("<{0}>", "rdf:li");
                result.append(StringHelper.Empty);
            } else {
                result.appendFormat("<{0}", "rdf:li");
                XmpComplexType ctype = c.as(item, XmpComplexType.class);
                if (ctype != null) {
                    // Complex values are tagged with rdf:parseType="Resource" so their children
                    // are read as fields of one resource.
                    result.appendFormat(" {0}=\"{1}\"", "rdf:parseType", "Resource");
                }
                result.append(">");

                IXmpType xType = c.as(item, IXmpType.class);
                if (xType != null) {
                    result.append(xType.getXmpRepresentation());
                } else {
                    // Plain values are passed through kj.Zz before insertion; XMP types supply
                    // their own representation.
                    result.append(XmlStrings.toSecureString(item.toString()));
                }
            }

            result.appendFormat("</{0}>", "rdf:li");
        }

        result.append("</");
        result.append(this.arrayType);
        result.at('>');

        return result.toString();
    }

    @Override
    public String toString() {
        SystemStringBuilder sb = new SystemStringBuilder();
        sb.append(StringHelper.concat(new String[]{"type: ", this.arrayType, "|"}));
        for (Object item : this.getValues()) {
            sb.appendFormat(" {0}", item);
        }

        return sb.toString();
    }

    final T[] toArrayOf(T[] ret) {
        if (ret == null) {
            throw new ArgumentNullException("ret");
        }
        return this.items.toArrayOf(ret);
    }

    final b<String, String> getNamespaces() {
        b<String, String> result = new b<String, String>();

        T[] values = this.getValues();
        for (int i = 0; i < values.length; i++) {
            Object item = values[i];
            XmpComplexType namespaceSource = c.as(item, XmpComplexType.class);
            // Only the first namespace seen for each prefix is kept.
            if (namespaceSource != null && !result.containsKey(namespaceSource.getPrefix())) {
                result.addItem(namespaceSource.getPrefix(), namespaceSource.getNamespaceUri());
            }
        }

        return result;
    }
}
