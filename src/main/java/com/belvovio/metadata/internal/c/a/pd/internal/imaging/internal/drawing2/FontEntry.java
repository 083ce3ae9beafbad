/*
 * Holds a font's name, base name, flags and weight as a mutable record. Every field can be
 * replaced through its setter, and no value is validated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

public class FontEntry {

    private int flags;
    private int weight;
    private String name;
    private String baseName;

    /**
     * Takes its arguments in the order name, baseName, flags, weight, which differs from the order
     * the fields are declared in.
     */
    public FontEntry(String name, String baseName, int flags, int weight) {
        this.name = name;
        this.baseName = baseName;
        this.flags = flags;
        this.weight = weight;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(String value) {
        baseName = value;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int value) {
        flags = value;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int value) {
        weight = value;
    }
}
