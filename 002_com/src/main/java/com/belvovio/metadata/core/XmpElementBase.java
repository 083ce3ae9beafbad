/*
 * Gives XMP elements a string attribute API over the inherited property map, using the default key
 * comparer. Attributes are stored as properties, and reads convert the stored value back to a
 * String.
 */
package com.belvovio.metadata.core;

public abstract class XmpElementBase extends CustomPackage {

    protected XmpElementBase() {
        super(MetadataType.Xmp, com.belvovio.metadata.internal.shared.runtime.ms.System.KeyComparers.getDefault());
    }

    public void setAttribute(String attribute, String value)
    {
        putProperty(attribute, value);
    }

    public final void clearAttributes()
    {
        clearProperties();
    }

    public final boolean containsAttribute(String attribute)
    {
        return contains(attribute);
    }

    public final String getAttribute(String attribute)
        {
            // Presence is checked first so that an absent attribute gives null before get_Item is
            // reached.
            if (!getPropertyMap().containsKey(attribute)) {
                return null;
            }

            return getPropertyMap().get_Item(attribute).getValue().toClass(String.class);
        }
}
