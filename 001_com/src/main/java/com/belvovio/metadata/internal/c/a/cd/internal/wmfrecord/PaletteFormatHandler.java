/*
 * Supplies a MetafileHandler with fixed brush and pen flag values and a brush style mapping. Its
 * pen, brush and font conversions each delegate to a converter class and return BrushData.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.wmfrecord;

import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Font2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Pen;
import com.belvovio.metadata.internal.c.a.cd.internal.metafile.MetafileHandler;
import com.belvovio.metadata.internal.c.a.cd.internal.graphicsdata.BrushData;
import com.belvovio.metadata.internal.cd.internal.graphicsconvert.BrushConverter;
import com.belvovio.metadata.internal.cd.internal.graphicsconvert.FontConverter;
import com.belvovio.metadata.internal.cd.internal.graphicsconvert.PenConverter;

public class PaletteFormatHandler implements MetafileHandler {
  @Override
  public int getBrushFlags() {
    // Both flag values set the sign bit via Integer.MIN_VALUE and OR in a small low-bit value.
    return Integer.MIN_VALUE | 0x8;
  }
  
  @Override
  public int getPenFlags() {
    return Integer.MIN_VALUE | 0x5;
  }
  
  @Override
  public int mapBrushType(int styleId) {
    // Only style 1 maps to 2; every other id, including 0 or negative values, maps to 1.
    switch (styleId) {
      case 1:
        return 2;
    } 
    return 1;
  }
  
  @Override
  public BrushData convertPen(Pen source) {
    return PenConverter.convertSolidPen(source);
  }
  
  @Override
  public BrushData convertBrush(Brush source) {
    return BrushConverter.convertBrush(source);
  }
  
  @Override
  public BrushData convertFont(Font2 source) {
    return FontConverter.convertFont(source);
  }
}
