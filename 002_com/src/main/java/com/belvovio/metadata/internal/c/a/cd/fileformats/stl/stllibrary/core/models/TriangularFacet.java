package com.belvovio.metadata.internal.c.a.cd.fileformats.stl.stllibrary.core.models;

/**
 * A triangular facet in shape of 3D triangle
 */
public class TriangularFacet {
  /**
   * Gets or sets the normal vector.
   */
  private NormalDataUnit normal;

  /**
   * The normal, the three vertices and the color data all start as null and are returned as
   * stored, so callers must check before dereferencing.
   */
  @SuppressWarnings({"squid:S3366", "squid:PrivateFieldUsedLocallyCheck"})
  public final NormalDataUnit getNormal() {
    return this.normal;
  }

  @SuppressWarnings("squid:PrivateFieldUsedLocallyCheck")
  public final void setNormal(NormalDataUnit value) {
    this.normal = value;
  }

  /**
   * Gets or sets vertex 1 of triangle
   */
  private VertexDataUnit vertex1;

  @SuppressWarnings({"squid:S3366", "squid:PrivateFieldUsedLocallyCheck"})
  public final VertexDataUnit getVertex1() {
    return this.vertex1;
  }

  /**
   * Setters keep the passed reference itself, so later changes to that unit show through this
   * facet, and one unit set on two facets is shared between them.
   */
  @SuppressWarnings("squid:PrivateFieldUsedLocallyCheck")
  public final void setVertex1(VertexDataUnit value) {
    this.vertex1 = value;
  }

  /**
   * Gets or sets vertex 2 of triangle
   */
  private VertexDataUnit vertex2;

  @SuppressWarnings({"squid:S3366", "squid:PrivateFieldUsedLocallyCheck"})
  public final VertexDataUnit getVertex2() {
    return this.vertex2;
  }

  @SuppressWarnings("squid:PrivateFieldUsedLocallyCheck")
  public final void setVertex2(VertexDataUnit value) {
    this.vertex2 = value;
  }

  /**
   * Gets or sets vertex 3 of triangle
   */
  private VertexDataUnit vertex3;

  @SuppressWarnings({"squid:S3366", "squid:PrivateFieldUsedLocallyCheck"})
  public final VertexDataUnit getVertex3() {
    return this.vertex3;
  }

  @SuppressWarnings("squid:PrivateFieldUsedLocallyCheck")
  public final void setVertex3(VertexDataUnit value) {
    this.vertex3 = value;
  }

  /**
   * Gets or sets the color data for triangular facet
   */
  private ColorDataUnit colorData;

  @SuppressWarnings({"squid:S3366", "squid:PrivateFieldUsedLocallyCheck"})
  public final ColorDataUnit getColorData() {
    return this.colorData;
  }

  @SuppressWarnings("squid:PrivateFieldUsedLocallyCheck")
  public final void setColorData(ColorDataUnit value) {
    this.colorData = value;
  }

}
