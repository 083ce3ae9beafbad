package com.belvovio.metadata.legacy;

/**
 * The definition of one EBML element: its ID (length marker included), its name, its level in
 * the document, and its data type (0 signed integer, 1 unsigned integer, 2 float, 3 ASCII
 * string, 4 UTF-8 string, 5 date, 6 master, 7 binary).
 */
final class EbmlElementDefinition {
    private final long id;
    private final String name;
    private final int level;
    private final int dataType;

    EbmlElementDefinition(long id, String name, int level, int dataType) {
        this.id = id;
        this.name = name;
        this.level = level;
        this.dataType = dataType;
    }

    final long getId() {
        return id;
    }

    final String getName() {
        return name;
    }

    final int getLevel() {
        return level;
    }

    final int getDataType() {
        return dataType;
    }
}
