/*
 * Holds an image header's identity and description: two Guids, name, label, size, prefix,
 * extension, byte tables, indices and flags. Both Guid fields are created with the header and
 * never replaced. The copy methods write a caller's Guid into them, and the getters return the
 * live instances.
 */
package com.belvovio.metadata.internal.elements.internal.imaging;

import com.belvovio.metadata.internal.elements.internal.common.Guid;

/**
 * Represents an image header.
 */
public final class ImageHeader implements Cloneable {
    private Guid guid = new Guid();
    private String name;
    private String label;
    private int size;

    private String prefix;

    private Guid typeGuid = new Guid();
    private String extension;
    private byte[][] tables;
    private byte[][] indices;
    private int flags;

    /**
     * Returns the header's own Guid, so changes made to it by the caller change the header.
     */
    public Guid getGuid() {
        return this.guid;
    }

    /**
     * The argument is the source: its value is copied into this header's guid, and the argument
     * itself is not stored.
     */
    public void copyGuidTo(Guid guid) {
        guid.copyTo(this.guid);
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int value) {
        this.size = value;
    }

    public void setPrefix(String value) {
        this.prefix = value;
    }

    public Guid getTypeGuid() {
        return this.typeGuid;
    }

    /**
     * The argument is the source here as well: its value is copied into this header's typeGuid.
     */
    public void copyTypeGuidTo(Guid typeGuid) {
        typeGuid.copyTo(this.typeGuid);
    }

    public String getExtension() {
        return this.extension;
    }

    public void setExtension(String value) {
        this.extension = value;
    }


    public void setTables(byte[][] value) {
        this.tables = value;
    }

    public void setIndices(byte[][] value) {
        this.indices = value;
    }

    public void setFlags(int value) {
        this.flags = value;
    }
}
