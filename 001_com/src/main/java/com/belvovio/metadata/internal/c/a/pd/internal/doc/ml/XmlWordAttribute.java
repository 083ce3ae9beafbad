/*
 * Describes one attribute of a Word XML element: prefix, local name, namespace and string value,
 * with the "w" prefix and NamespacesManager's W namespace as defaults. Constructors take a plain
 * string, an ExtensibleEnum converted by enumToString, or an IXmWordElementSimple read through
 * getValueAsString; the serializer leaves out any attribute whose value is null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ExtensibleEnum;

public class XmlWordAttribute {
    /**
     * Read from NamespacesManager when the object is built; the four-argument constructor then
     * overwrites it.
     */
    private String ns = NamespacesManager.getInstance().getW();

    public String getNs() {
        return ns;
    }

    public void setNs(String value) {
        ns = value;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    private String prefix = "w";

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String value) {
        prefix = value;
    }

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public XmlWordAttribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public XmlWordAttribute(String prefix, String name, String value, String ns) {
        this.prefix = prefix;
        this.name = name;
        this.value = value;
        this.ns = ns;
    }

    /**
     * Maps an enum name to its XML spelling. "NullValue" gives null, and a name without
     * underscores is lowercased whole, e.g. "Center" becomes "center". Otherwise the first letter
     * is lowercased, each underscore is dropped and the letter after it is uppercased, e.g.
     * "Top_Left" becomes "topLeft".
     */
    public static String enumToString(ExtensibleEnum value) {
        String s = value.getName();
        if ("NullValue".equals(s)) {
            return null;
        } else {
            if (!s.contains("_")) {
                return s.toLowerCase();
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append(Character.toLowerCase(s.charAt(0)));
                int i = 1;
                while (i < s.length()) {
                    char c = s.charAt(i++);
                    // The i < s.length() test keeps a final underscore as a literal '_' because no
                    // letter follows it.
                    if ((c == '_') && (i < s.length())) {
                        builder.append(Character.toUpperCase(s.charAt(i++)));
                    } else {
                        builder.append(c);
                    }
                }
                return builder.toString();
            }
        }
    }

    public XmlWordAttribute(String name, ExtensibleEnum value) {
        this.name = name;
        this.value = enumToString(value);
    }

    /**
     * The value stays null, so the serializer leaves this attribute out until setValue is called.
     */
    public XmlWordAttribute(String name) {
        this.name = name;
    }

    public XmlWordAttribute(String name, IXmWordElementSimple value) {
        this.name = name;
        // A null simple value leaves value null, so the attribute is treated as absent.
        if (value != null) {
            this.value = value.getValueAsString();
        }
    }
}
