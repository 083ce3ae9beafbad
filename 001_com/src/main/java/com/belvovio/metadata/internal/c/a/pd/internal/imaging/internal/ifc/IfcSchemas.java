package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ifc;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.SimpleList;

/**
 * Ifc schemas.
 */
public final class IfcSchemas {
    /**
     * List of current supported schemas.
     */
    public static SimpleList<String> schemas = new SimpleList<String>();

    static {
        schemas.addItem("IFC2X3");
    }

    /**
     * Check is schema supported.
     *
     * @param schema The schema.
     * @return Returns is schema supported.
     */
    public static boolean containsSchema(String schema) {
        // The lookup upper-cases the input, so only upper-case entries added to the list can ever
        // match.
        return schemas.containsItem(StringHelper.toUpperCurrent(schema));
    }

    /**
     * Joins all schemas to one string.
     *
     * @return Returns joined schemas to one string.
     */
    public static String joinSchemas() {
        // Schemas are joined with a slash, e.g. "IFC2X3" alone, or "IFC2X3/X" once a second entry
        // is added.
        return StringHelper.join("/", (String[]) schemas.toArray(new String[0]));
    }

    private IfcSchemas() {
    }
}
