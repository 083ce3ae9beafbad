package com.belvovio.metadata.internal.format;

/**
 * Represents an intermediate model of a resource.
 */
public class ResourceInfo {
    private int index;
    private String name;
    private String contentType;

    /**
     * Initializes a new instance of the class.
     *
     * @param index the resource index
     * @param name the resource name
     * @param contentType the resource content type
     */
    public ResourceInfo(int index, String name, String contentType) {
        this.index = index;
        this.name = name;
        this.contentType = contentType;
    }

    /**
     * Gets the resource index.
     *
     * @return Resource index.
     */
    public final int getIndex() {
        return index;
    }

    /**
     * Gets the resource name.
     *
     * @return Resource name.
     */
    public final String getName() {
        return name;
    }

    /**
     * Gets the resource content type.
     *
     * @return The resource content type.
     */
    public final String getContentType() {
        return contentType;
    }
}
