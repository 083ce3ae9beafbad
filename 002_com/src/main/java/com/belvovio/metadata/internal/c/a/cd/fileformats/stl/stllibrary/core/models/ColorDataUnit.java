package com.belvovio.metadata.internal.c.a.cd.fileformats.stl.stllibrary.core.models;

import com.belvovio.metadata.internal.c.a.cd.Color;

/**
 * A color data unit
 */
public class ColorDataUnit {
  /**
   * Gets or sets a value indicating whether this color data is valid.
   */
  private boolean valid;

  @SuppressWarnings({"squid:S3366", "squid:PrivateFieldUsedLocallyCheck"})
  public final boolean getValid() {
    return this.valid;
  }

  /**
   * Nothing here ties valid to the channel values; a new unit starts with valid false and all
   * channels at 0.
   */
  @SuppressWarnings("squid:PrivateFieldUsedLocallyCheck")
  public final void setValid(boolean value) {
    this.valid = value;
  }

  /**
   * Gets or sets the red color
   */
  private byte red;

  @SuppressWarnings({"squid:S3366", "squid:PrivateFieldUsedLocallyCheck"})
  public final byte getRed() {
    return this.red;
  }

  @SuppressWarnings("squid:PrivateFieldUsedLocallyCheck")
  public final void setRed(byte value) {
    this.red = value;
  }

  /**
   * Gets or sets the green color
   */
  private byte green;

  @SuppressWarnings({"squid:S3366", "squid:PrivateFieldUsedLocallyCheck"})
  public final byte getGreen() {
    return this.green;
  }

  @SuppressWarnings("squid:PrivateFieldUsedLocallyCheck")
  public final void setGreen(byte value) {
    this.green = value;
  }

  /**
   * Gets or sets the blue color
   */
  private byte blue;

  @SuppressWarnings({"squid:S3366", "squid:PrivateFieldUsedLocallyCheck"})
  public final byte getBlue() {
    return this.blue;
  }

  @SuppressWarnings("squid:PrivateFieldUsedLocallyCheck")
  public final void setBlue(byte value) {
    this.blue = value;
  }

  /**
   * Each channel is read as unsigned and scaled from 0..31 to 0..255 by value * 255 / 31 with
   * integer division: 31 gives 255, 16 gives 131, 0 gives 0. The valid flag is not consulted here.
   */
  final int toArgb_internalized() {
    return Color.fromArgb((this.getRed() & 255) * 255 / 31, (this.getGreen() & 255) * 255 / 31,
        (this.getBlue() & 255) * 255 / 31).toArgb();
  }
}
