/*
 * Maps integer keys to colors through a table built when the class loads, and offers an
 * eight-color cycle and a lightness-shading helper. The static fields initialise in textual order,
 * so colorCache must stay declared before every field that calls colorForKey. The trailing static
 * block runs last and fills unsetColor and shadedColor.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.ColorBuilder;
import com.belvovio.metadata.internal.styles.internal.ColorValue;
import java.util.HashMap;

final class ColorPalette {
  private static HashMap<Integer, ColorValue> colorCache = buildColorMap();
  
  /**
   * The palette holds eight entries, and paletteColor wraps indexes over them.
   */
  private static ColorValue[] palette = new ColorValue[] { colorForKey(13), colorForKey(2), colorForKey(16), colorForKey(18), colorForKey(12), colorForKey(15), colorForKey(8), colorForKey(11) };
  
  static ColorValue defaultColor = colorForKey(14);
  
  static ColorValue highlightColor = colorForKey(13);
  
  static ColorValue unsetColor;
  
  static ColorValue shadedColor;
  
  /**
   * For a table key from 0 to 20, the cached entry is returned. Key 19 and any unlisted key
   * without alpha bits return null. An alpha-bearing key puts a new ColorValue on every call,
   * replacing any earlier entry for that key.
   */
  static ColorValue colorForKey(int key) {
    // Keys with alpha bits are literal ARGB values rather than table indexes.
    if ((key & 0xFF000000) != 0)
      colorCache.put(Integer.valueOf(key), new ColorValue(key)); 
    return colorCache.get(Integer.valueOf(key));
  }
  
  static ColorValue paletteColor(int index) {
    // The index is taken modulo 8. For example, index 10 picks palette[2], which is the key 16
    // color.
    return palette[index % (palette.length)];
  }
  
  static ColorValue shade(ColorValue color) {
    ColorBuilder processor = new ColorBuilder(color);
    // The lightness is scaled to about 92 percent of the input. The scaling happens on a builder,
    // so the ColorValue passed in is not changed.
    processor.scaleLightness(0.9200000166893005D);
    return processor.toColor();
  }
  
  private static HashMap<Integer, ColorValue> buildColorMap() {
    HashMap<Integer, ColorValue> table = new HashMap<Integer, ColorValue>();
    table.put(Integer.valueOf(0), ColorValue.EMPTY);
    table.put(Integer.valueOf(1), new ColorValue(-16777216));
    table.put(Integer.valueOf(2), new ColorValue(-13723693));
    table.put(Integer.valueOf(3), new ColorValue(-8084645));
    table.put(Integer.valueOf(4), new ColorValue(-16776961));
    table.put(Integer.valueOf(5), new ColorValue(-65536));
    table.put(Integer.valueOf(6), new ColorValue(-13144426));
    table.put(Integer.valueOf(7), new ColorValue(-7858140));
    table.put(Integer.valueOf(8), new ColorValue(-2057685));
    table.put(Integer.valueOf(9), new ColorValue(-6249559));
    table.put(Integer.valueOf(10), new ColorValue(-11512226));
    table.put(Integer.valueOf(11), new ColorValue(-13868492));
    table.put(Integer.valueOf(12), new ColorValue(-3263601));
    table.put(Integer.valueOf(13), new ColorValue(-4913106));
    table.put(Integer.valueOf(14), new ColorValue(-14967637));
    table.put(Integer.valueOf(15), new ColorValue(-12668990));
    table.put(Integer.valueOf(16), new ColorValue(-10276233));
    table.put(Integer.valueOf(17), new ColorValue(-1));
    table.put(Integer.valueOf(18), new ColorValue(-339342));
    table.put(Integer.valueOf(20), ColorValue.TRANSPARENT);
    // Key 19 is stored with a null value, so a lookup of it returns null, the same as an unlisted
    // key.
    table.put(Integer.valueOf(19), null);
    return table;
  }
  
  static {
    // The inner assignment sets unsetColor to the key 13 color, and shadedColor becomes its shaded
    // copy.
    shadedColor = shade(unsetColor = colorForKey(13));
  }
}
