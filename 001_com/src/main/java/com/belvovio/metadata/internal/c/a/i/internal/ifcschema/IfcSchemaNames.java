/*
 * Keeps a static list of IFC schema names, filled once at class load, and joins them with "/" into
 * one string.
 */
package com.belvovio.metadata.internal.c.a.i.internal.ifcschema;

import com.belvovio.metadata.internal.vendor.graphics.core.internal.runtime.StringConcat;
import com.belvovio.metadata.internal.vendor.graphics.core.system.collections.Generic.ItemList;

/**
 * IFC Schema list
 */
public final class IfcSchemaNames {
    private static final ItemList<String> schemaNames = new ItemList<String>();

    public static final String IFC2X3 = "IFC2X3";

    static {
        schemaNames.addItem(IFC2X3);
    }

    /**
     * With only IFC2X3 listed, the result is "IFC2X3" with no separator.
     */
    public static String getSchemaList() {
        return StringConcat.join("/", (String[]) schemaNames.toArray(new String[0]));
    }
}
