/*
 * Stores a color as hue, saturation and brightness held in doubles. The three-argument constructor
 * clamps hue to 0..360 and the other two to 0..1; setHue and setBrightness clamp the same way.
 * Equality compares all three values exactly, and the hash XORs their Double hashes.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.system.TypeUtils;

class HsbColor
{
  /**
   * Shared instance from the no-argument constructor, so all three components are 0.
   */
  static final HsbColor EMPTY = new HsbColor();
  private double hue;
  private double saturation;
  private double brightness;
  
  HsbColor()
  {
    this.hue = 0.0D;
    this.saturation = 0.0D;
    this.brightness = 0.0D;
  }
  
  HsbColor(double hue, double saturation, double brightness)
  {
    // Out-of-range input is pinned to the nearest bound: hue 400 becomes 360, hue -5 becomes 0,
    // saturation 1.5 becomes 1.
    this.hue = ((hue > 360.0D) ? 360.0D : hue < 0.0D ? 0.0D : hue);
    this.saturation = ((saturation > 1.0D) ? 1.0D : saturation < 0.0D ? 0.0D : saturation);
    this.brightness = ((brightness > 1.0D) ? 1.0D : brightness < 0.0D ? 0.0D : brightness);
  }
  
  double getHue()
  {
    return this.hue;
  }
  
  void setHue(double value)
  {
    this.hue = ((value > 360.0D) ? 360.0D : value < 0.0D ? 0.0D : value);
  }
  
  double getSaturation()
  {
    return this.saturation;
  }
  
  void setSaturation(double value)
  {
    this.saturation = value;
  }
  
  double getBrightness()
  {
    return this.brightness;
  }
  
  void setBrightness(double value)
  {
    this.brightness = ((value > 1.0D) ? 1.0D : value < 0.0D ? 0.0D : value);
  }
  
  @Override
  public int hashCode()
  {
    return 
    
      new Double(getHue()).hashCode() ^ new Double(getSaturation()).hashCode() ^ new Double(getBrightness()).hashCode();
  }
  
  @Override
  public boolean equals(Object obj)
  {
    // A null from the cast helper means the argument is not an HsbColor, so it counts as unequal.
    HsbColor other = TypeUtils.asType(obj, HsbColor.class);
    if (other == null) {
      return false;
    }
    return (other.hue == this.hue) && (other.saturation == this.saturation) && (other.brightness == this.brightness);
  }
}
