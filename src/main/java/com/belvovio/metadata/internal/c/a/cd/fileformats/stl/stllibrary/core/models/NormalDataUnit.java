/*
 * Holds the three float components of a facet normal, the type TriangularFacet uses for its
 * normal, as plain mutable fields. Each getter returns what its setter last stored, or 0.0f before
 * any set.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.stl.stllibrary.core.models;

/**
 * A normal data unit.
 */
public class NormalDataUnit {
  /**
   * Gets or sets X value
   */
  private float x;

  @SuppressWarnings({"squid:S3366", "squid:PrivateFieldUsedLocallyCheck"})
  public final float getX() {
    return this.x;
  }

  /**
   * The value is stored unchecked: a zero-length, unnormalized or NaN component is kept exactly as
   * given.
   */
  @SuppressWarnings("squid:PrivateFieldUsedLocallyCheck")
  public final void setX(float value) {
    this.x = value;
  }

  /**
   * Gets or sets Y value
   */
  private float y;

  @SuppressWarnings({"squid:S3366", "squid:PrivateFieldUsedLocallyCheck"})
  public final float getY() {
    return this.y;
  }

  @SuppressWarnings("squid:PrivateFieldUsedLocallyCheck")
  public final void setY(float value) {
    this.y = value;
  }

  /**
   * Gets or sets Z value
   */
  private float z;

  @SuppressWarnings({"squid:S3366", "squid:PrivateFieldUsedLocallyCheck"})
  public final float getZ() {
    return this.z;
  }

  @SuppressWarnings("squid:PrivateFieldUsedLocallyCheck")
  public final void setZ(float value) {
    this.z = value;
  }
}
