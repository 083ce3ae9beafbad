package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.k;
import com.belvovio.metadata.internal.c.a.ms.e.as;
import com.belvovio.metadata.internal.c.a.ms.e.aw;
import com.belvovio.metadata.internal.c.a.ms.e.f_2;

import java.util.Iterator;

/**
 * Class for XmpPacket container properties.
 */
public final class XmpProperties
{
    /**
     * Initializes a new instance of the {@link XmpProperties} class.
     * 
     * @param packetWrapper
     *            Content wrapper for accessors storing.
     */
    XmpProperties(XmpPacketWrapper packetWrapper) {
        // A null wrapper is rejected before any collection is built, so no half-initialised
        // instance exists.
        if (packetWrapper == null) {
            throw new f_2("packetWrapper");
        }
        this.properties = new b<String, XmpNodeView>();
        this.namespaces = new b<String, String>();

        this.m_packetWrapper = packetWrapper;
        // Loading runs last because it fills both maps, which must already exist.
        loadProperties();
    }

    /**
     * The packet wrapper whose packages the properties are loaded from.
     */
    private final XmpPacketWrapper m_packetWrapper;

    /**
     * Contains properties.
     */
    private final b<String, XmpNodeView> properties;

    /**
     * Contains namespace and its prefix.
     */
    private final b<String, String> namespaces;
    /**
     * Gets the count of properties loaded.
     *
     * @return The count of properties.
     */
    public final int getCount()
    {
        return properties.size();
    }

    /**
     * Returns all found metadata property keys
     * 
     * @return All found metadata property keys
     */
    public final String[] getKeys()
    {
        dW list = new eY<String>();
        // The map's own iterator is used and disposed in the finally block when it is disposable,
        // whether or not the loop completes.
        Iterator tempEnumerator = properties.cFP();
        try
        {
            while (tempEnumerator.hasNext())
            {
                list.add(((k) tempEnumerator.next()).getKey());
            }
        }
        finally
        {
            if (c.is(tempEnumerator, R.class)) {
                ((R)tempEnumerator).dispose();
            }
        }

        // The result is a fresh array, so changing it does not alter the loaded properties.
        return (String[])list.d(new String[0]);
    }

    /**
     * Returns all found namespaces in properties
     * 
     * @return All found metadata namespaces
     */
    public final String[] getNamespaces()
    {
        dW list = new eY<String>();
        // Only the namespace URIs (the keys) are returned; the prefixes stored as values are not.
        Iterator tempEnumerator = namespaces.cFP();
        try
        {
            while (tempEnumerator.hasNext())
            {
                list.add(((k) tempEnumerator.next()).getKey());
            }
        }
        finally
        {
            if (c.is(tempEnumerator, R.class)) {
                ((R)tempEnumerator).dispose();
            }
        }

        return (String[])list.d(new String[0]);
    }

    /**
     * Returns the property found by the given key
     * 
     * @param xmpKey
     *            Xmp key
     * 
     * @return The property for the Xmp key, otherwise null.
     */
    public final XmpNodeView get_Item(String xmpKey)
    {
        // Invalid keys are rejected before lookup; a valid key that is absent yields null rather
        // than an exception.
        iL.e(xmpKey, "xmpKey", "Xmp key could be null or empty");
        if (!properties.containsKey(xmpKey))
        {
            return null;
        }
        return properties.get_Item(xmpKey);
    }

    /**
     * Check if contains in properties
     * 
     * @param xmpKey
     *            Xmp key.
     * 
     * @return Whether the properties contain the key.
     * 
     * @throws f_2
     *            "xmpKey"
     */
    public final boolean containsKey(String xmpKey)
    {
        // Null and empty keys both raise the same argument exception rather than returning false.
        if (as.isNullOrEmpty(xmpKey))
        {
            throw new f_2("xmpKey");
        }
        return properties.containsKey(xmpKey);
    }

    /**
     * Check if contains in namespaces
     * 
     * @param namespaceUri
     *            The namespace uri.
     * 
     * @return Whether the namespaces contain the uri.
     * 
     * @throws f_2
     *            "namespaceUri"
     */
    public final boolean containsNamespace(String namespaceUri)
    {
        if (as.isNullOrEmpty(namespaceUri))
        {
            throw new f_2("namespaceUri");
        }
        return namespaces.containsKey(namespaceUri);
    }

    /**
     * Exposes the live map itself, so callers in the package can change what this instance
     * reports.
     */
    final b<String, XmpNodeView> getProperties()
    {
        return properties;
    }

    private void loadProperties() {
        // Packages are read in wrapper order; when two share a namespace URI or property key, the
        // first package seen wins and later entries are ignored.
        for (XmpPackage xmpPackage : m_packetWrapper.getPackages()) {
            if (!namespaces.containsKey(xmpPackage.getNamespaceUri()))
                namespaces.addItem(xmpPackage.getNamespaceUri(), xmpPackage.getPrefix());
            Iterator tempEnumerator = xmpPackage.on().cFP();
            try {
                while (tempEnumerator.hasNext()) {
                    k kv = (k) tempEnumerator.next();
                    aw nodeType = xmpPackage.getNodeType((String) kv.getKey());
                    // The namespace defaults to the package's own URI; a complex-type value below
                    // may replace it with its own.
                    Object value = xmpPackage.readByXmpKey((String) kv.getKey()).getRawValue();
                    String ns = xmpPackage.getNamespaceUri();
                    String valueAsString = null;
                    if (value != null) {
                        // String arrays are flattened with commas, so ["a","b"] becomes "a,b";
                        // other values use toString.
                        String[] valuesArray = c.as(value, String[].class);
                        if (valuesArray != null) {
                            valueAsString = as.join(",", valuesArray);
                        } else {
                            valueAsString = value.toString();
                        }
                    }
                    // set value type: 0 array, 1 language alternative, 2 XMP type, 3 simple value
                    int valueType = 3;
                    // Plain string values always keep type 3, whatever node type the package
                    // reports.
                    if (!c.is(value, String.class)) {
                        if (nodeType == c.H(XmpComplexType.class)) {
                            valueType = 2;
                            // For complex values the XMP text form replaces the earlier toString
                            // result.
                            XmpComplexType complexType = c.as(value, XmpComplexType.class);
                            if (complexType != null) {
                                valueAsString = complexType.getXmpRepresentation();
                                ns = complexType.getNamespaceUri();
                            }
                        } else if (nodeType == c.H(XmpTypeBase.class)) {
                            valueType = 2;
                        } else if (nodeType == c.H(XmpArray.class)) {
                            valueType = 0;
                        } else if (nodeType == c.H(LangAlt.class)) {
                            valueType = 1;
                        }
                    }
                    XmpNodeView nodeView = new XmpNodeView((String) kv.getKey(), valueType, valueAsString, ns);
                    // The view is built even for duplicate keys but only stored the first time.
                    if (!properties.containsKey((String) kv.getKey()))
                        properties.addItem((String) kv.getKey(), nodeView);
                }
            } finally {
                if (c.is(tempEnumerator, R.class)) {
                    ((R)tempEnumerator).dispose();
                }
            }
        }
    }
}
