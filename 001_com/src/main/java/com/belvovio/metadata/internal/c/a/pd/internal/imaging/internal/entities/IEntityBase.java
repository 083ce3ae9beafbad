package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

/// <summary>
/// Represents acad entity.
/// </summary>
/// <seealso cref="com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.INamedLayered"/>
public interface IEntityBase extends INamedLayered {
    /// <summary>
    /// Gets or sets entity linetype name.
    /// </summary>
    String getLinetypeName();
    /**
     * The linetype is named here, while IEntityProperties refers to it by handle.
     */
    void setLinetypeName(String value);
    /// <summary>
    /// Gets or sets entity material name.
    /// </summary>
    String getMaterialName();
    /**
     * Material is referenced by name.
     */
    void setMaterialName(String value);
    /// <summary>
    /// Gets a value indicating whether entity is visible.
    /// </summary>
    boolean isVisible();

    /// <summary>
    /// Gets a value that indicates the type of this entity.
    /// </summary>
    int getTypeCode();
}
