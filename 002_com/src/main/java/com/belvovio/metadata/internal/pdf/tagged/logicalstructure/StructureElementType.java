/*
 * Defines a fixed set of structure element categories as static constants; each one registers
 * itself by name in a shared static map when it is constructed.
 */
package com.belvovio.metadata.internal.pdf.tagged.logicalstructure;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap;

/**
 Represents the type of Logical Structure Element.
 */
public final class StructureElementType {
    /**
     * Must stay declared above the constants: static fields initialize in source order, and the
     * constructor writes into this map.
     */
    private final static FontNameMap<String, StructureElementType> registry = new FontNameMap<String, StructureElementType>();

    private final String name;

    private StructureElementType(String name, String description) {
        this.name = name;
        this.description = description;
        StructureElementType.registry.set_Item(name, this);
    }

    private final String description;

    public static final StructureElementType grouping = new StructureElementType("Grouping Elements", "Grouping Structure Elements");
    public static final StructureElementType blockLevel = new StructureElementType("", "Block-Level Structure Elements");
    public static final StructureElementType inlineLevel = new StructureElementType("", "Inline-Level Structure Elements");
    public static final StructureElementType illustration = new StructureElementType("Illustration Elements", "Illustration Structure Elements");


    @Override
    public String toString() {
        // Returns only the name; the description is not included.
        return name;
    }
}
