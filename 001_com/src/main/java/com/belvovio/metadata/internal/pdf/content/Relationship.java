package com.belvovio.metadata.internal.pdf.content;

/**
 * Immutable relationship. Id, type and target are checked non-empty at construction, and the
 * external flag is not checked.
 */
public class Relationship {

    private final String relationshipId;
    private final String relationshipType;
    private final String target;
    private final boolean external;

    /**
     * Initializes a new instance of the {@link Relationship} class.
     *
     * @param id reference ID
     * @param type URI indicating semantics of relationship
     * @param target URI representing target content
     * @param external flag indicating whether the relationship is external
     */
    public Relationship(String id, String type, String target, boolean external) {
        // All checks run before any field is set. They run in the order id, type, target, so with
        // several bad arguments, id is reported first.
        StringUtils.checkNotEmpty(id, "id");
        StringUtils.checkNotEmpty(type, "type");
        StringUtils.checkNotEmpty(target, "target");

        this.relationshipId = id;
        this.target = target;
        this.relationshipType = type;
        this.external = external;
    }

    /**
     * Gets the reference ID.
     *
     * @return {@link String} representing the reference ID.
     */
    public String getRelationshipId() {
        return this.relationshipId;
    }

    /**
     * Gets the relationship type.
     *
     * @return The relationship type string.
     */
    public String getRelationshipType() {
        return this.relationshipType;
    }

    /**
     * Gets the URI representing the target content.
     *
     * @return The URI representing the target content.
     */
    public String getTarget() {
        return this.target;
    }

    /**
     * Gets a value indicating whether target content is located outside of the package.
     * true if target is located outside of the package
     *
     * @return Value indicating whether the target is located outside of the package.
     */
    public boolean isExternal() {
        return this.external;
    }
}
