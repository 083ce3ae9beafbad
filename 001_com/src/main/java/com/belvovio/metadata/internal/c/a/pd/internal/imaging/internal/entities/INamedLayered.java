package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

/// <summary>
/// Represents an acad entity that has a name and a layer.
/// </summary>
public interface INamedLayered {
    /// <summary>
    /// Gets or sets entity name.
    /// </summary>
    String getName();
    /**
     * Names and layers are read and written through this pair; implementations decide what null
     * means.
     */
    void setName(String value);
    /// <summary>
    /// Gets or sets entity layer.
    /// </summary>
    AppDataRegistry getLayer();
    void setLayer(AppDataRegistry value);
}
