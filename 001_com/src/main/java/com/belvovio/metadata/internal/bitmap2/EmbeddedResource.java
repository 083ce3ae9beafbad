package com.belvovio.metadata.internal.bitmap2;

/**
 * Fields are final, but data is the caller's array and is returned as is, so any change to it is
 * shared.
 */
public class EmbeddedResource {

  private final String name;
  private final Bounds mediaType;
  private final byte[] data;

  /**
   Constructor

   @param name Resource name
   @param mediaType Resource type
   @param data Resource data
   */
  public EmbeddedResource(String name, Bounds mediaType, byte[] data) {
    this.name = name;
    this.mediaType = mediaType;
    this.data = data;
  }

  /**
   Gets resource name
   */
  public String getName() {
    return this.name;
  }

  /**
   Gets resource type
   */
  public Bounds getMediaType() {
    return this.mediaType;
  }

  /**
   Gets resource data
   */
  public byte[] getData() {
    return this.data;
  }
}
