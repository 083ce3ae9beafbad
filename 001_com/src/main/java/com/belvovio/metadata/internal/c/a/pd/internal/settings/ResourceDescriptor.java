package com.belvovio.metadata.internal.c.a.pd.internal.settings;

/**
 * Represents a descriptor for a resource.
 */
class ResourceDescriptor {

    /**
     * A value indicating endpoint.
     */
    private Endpoint endpoint;

    /**
     * A value indicating resource or template name.
     */
    private String name;

    /**
     * A value indicating resource or template location.
     */
    private String location;

    /**
     * A value indicating resource or template format.
     */
    private SerializationFormat format = SerializationFormat.Xml;

    /**
     * Initializes a new instance of the ResourceDescriptor class.
     */
    public ResourceDescriptor() {
    }

    /**
     * Initializes a new instance of the ResourceDescriptor class.
     *
     * @param endpoint A value indicating endpoint.
     * @param name     A value indicating resource or template name.
     * @param root     A value indicating resource or template location.
     */
    public ResourceDescriptor(Endpoint endpoint, String name, String root) {
        // Runs the no-argument constructor first, so format keeps its Xml default; the endpoint,
        // name and location are set after it.
        this();
        this.endpoint = endpoint;
        this.name = name;
        // The root argument is stored as the location; no separate root field exists.
        this.location = root;
    }

    /**
     * Gets endpoint.
     *
     * @return The endpoint.
     */
    public Endpoint getEndpoint() {
        // Returns null until an endpoint is set, either here or through the three-argument
        // constructor.
        return this.endpoint;
    }

    /**
     * Sets endpoint.
     *
     * @param endpoint The endpoint.
     */
    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Gets resource or template name.
     *
     * @return The resource or template name.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Sets resource or template name.
     *
     * @param name The resource or template name.
     */
    public void setName(String name) {
        // Any value is stored as given, including null or an empty string; nothing is checked.
        this.name = name;
    }

    /**
     * Gets resource or template location.
     *
     * @return The resource or template location.
     */
    public String getLocation() {
        return this.location;
    }

    /**
     * Sets resource or template location.
     *
     * @param location The resource or template location.
     */
    public void setLocation(String location) {
        // Any value is stored as given, including null; nothing is checked or normalised.
        this.location = location;
    }

    /**
     * Gets resource or template format.
     *
     * @return The resource or template format.
     */
    public SerializationFormat getFormat() {
        // Defaults to SerializationFormat.Xml for both constructors until setFormat is called.
        return this.format;
    }

    /**
     * Sets resource or template format.
     *
     * @param value The resource or template format.
     */
    public void setFormat(SerializationFormat value) {
        // A null value is stored as given and replaces the Xml default.
        this.format = value;
    }
}
