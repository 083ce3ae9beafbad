/*
 * Holds an XML namespace prefix and URI, both required, together with named child values, and
 * writes those children as flat elements. setChild adds a name or replaces its value. toXml walks
 * the dictionary entries and emits one element per non-null value, each followed by a newline.
 */
package com.belvovio.metadata.internal.c.a.s.internal.xml;

import com.belvovio.metadata.internal.ported.dotnet.core.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.ported.dotnet.core.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.ported.dotnet.core.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.ported.dotnet.core.internal.xmlnodes.XmlNodeBase;
import com.belvovio.metadata.internal.ported.dotnet.core.ms.System.Disposable;
import com.belvovio.metadata.internal.ported.dotnet.core.ms.System.StringComparer;
import com.belvovio.metadata.internal.ported.dotnet.core.ms.System.StringHelper;

import java.util.Iterator;

public class NamespacedXmlNode extends XmlNodeBase {

    private final String prefix;
    private final String namespaceUri;

    protected final Dictionary2<String, Object> children;

    public NamespacedXmlNode(String prefix, String namespaceUri) {
        // Empty strings are rejected as well as null, and both cases raise ArgumentNullException.
        if (StringHelper.isNullOrEmpty(prefix)) throw new ArgumentNullException("prefix");
        if (StringHelper.isNullOrEmpty(namespaceUri)) throw new ArgumentNullException("namespaceUri");

        this.prefix = prefix;
        this.namespaceUri = namespaceUri;
        
        children = new Dictionary2<String, Object>(StringComparer.getInstance());
    }

    public final String getPrefix() {
        return this.prefix;
    }

    public final String getNamespaceUri() {
        return this.namespaceUri;
    }

    public final void setChild(String name, Object value) {
        // Checking first lets the same name be set again; the stored value is replaced, so each
        // name appears at most once.
        if (!children.containsKey(name)) {
            children.addItem(name, value);
        } else {
            children.set_Item(name, value);
        }
    }

    @Override
    public String toXml() {
        ByteStringBuilder streamBuilder = new ByteStringBuilder();

        Iterator iterator = children.getEntryIterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2 entry = (KeyValuePair2) iterator.next();
                // Null values stay in the dictionary but produce no element.
                if (entry.getValue() != null) {
                    // Index 0 serves both the opening and the closing tag; for example the name
                    // title with the value A yields <title>A</title> followed by a newline.
                    streamBuilder.appendFormat("<{0}>{1}</{0}>{2}", entry.getKey(), entry.getValue(), '\n');
                }
            }
        } finally {
            // Runs in finally, so the iterator is disposed even when appending throws, as long as
            // it implements Disposable.
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return streamBuilder.toString();
    }
}
