/*
 * Keeps XmlNodeData for each pair of reflected type and member name in one ObjectMap keyed by
 * TypeMemberKey, where the empty member string stands for the type itself. Adding a pair that
 * already has non-null data throws, and looking up an unknown pair returns null. writeTo emits
 * every entry's key and data into one text block.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.navigation;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.MapEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Formattable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ReflectedType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

/**
 * Maps a type and member to its XmlNodeData.
 */
public class XmlAttributeMap {

    private ObjectMap table = new ObjectMap();

    /**
     * Gets the root XmlNodeData for the given type
     */
    public XmlNodeData getAttributes(ReflectedType type) {
        // The empty member string is the key for the type's own data, so this overload and the
        // matching add overload share one slot per type.
        return getAttributes(type, StringHelper.Empty);
    }

    /**
     * Gets the XmlNodeData for the given type and member
     */
    public XmlNodeData getAttributes(ReflectedType type, String member) {
        Object key = createKey(type, member);
        return (XmlNodeData) table.get(key);
    }

    /**
     * Adds a root XmlNodeData
     */
    public void addAttributes(ReflectedType type, XmlNodeData attributes) {
        addAttributes(type, StringHelper.Empty, attributes);
    }

    /**
     * Adds a type/member/XmlNodeData mapping
     */
    public void addAttributes(ReflectedType type, String member, XmlNodeData attributes) {
        // A pair mapped to null reads as absent here, so it can be added again; a pair that holds
        // data throws instead of being replaced.
        if (table.get(createKey(type, member)) == null) {
            table.put(createKey(type, member), attributes);
        } else {
            throw new InvalidDataException2("The attributes for the given type and Member already exist in the collection");
        }
    }

    private TypeMemberKey createKey(ReflectedType type, String member) {
        return new TypeMemberKey(type, member);
    }

    void writeTo(TextBuilder writer) {
        writer.append("XAO ");

        // The output is "XAO ", then for each entry its key text, a space and the node data's own
        // text, closed by "|"; entries follow the map's iteration order.
        for (MapEntry attr : (Iterable<MapEntry>) table) {
            XmlNodeData xmlAttributes = (XmlNodeData) attr.getValue();
            // Formattable keys are formatted with the invariant culture, so the text does not vary
            // with the current locale.
            Formattable key = attr.getKey() instanceof Formattable
                    ? (Formattable) attr.getKey()
                    : null;

            writer
                    .append(key != null ? key.toString(null, CultureInfo.getInvariantCulture()) : attr.getKey().toString())
                    .append(' ');

            xmlAttributes.writeTo(writer);
        }

        writer.append("|");
    }


}
