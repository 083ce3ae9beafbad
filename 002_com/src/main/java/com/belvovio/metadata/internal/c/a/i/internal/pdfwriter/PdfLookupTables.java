/*
 * Maps the integer codes used elsewhere in the writer to PDF name strings for page boxes, page
 * modes, page layouts and form field types. The four maps are static and are filled once in the
 * static initializer, after which they are only read through the get methods.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdfwriter;

import com.belvovio.metadata.internal.c.a.i.internal.collections.ObjectMap;
import com.belvovio.metadata.internal.c.a.i.internal.util.LookupHelper;

final class PdfLookupTables
{
  private static final ObjectMap boxNames = new ObjectMap();
  private static final ObjectMap pageModeNames = new ObjectMap();
  private static final ObjectMap pageLayoutNames = new ObjectMap();
  private static final ObjectMap fieldTypeNames = new ObjectMap();
  
  static
  {
    initBoxNames();
    initPageModeNames();
    initPageLayoutNames();
    initFieldTypeNames();
  }
  
  static String getBoxName(int value)
  {
    // Each getter boxes the code and looks it up. What comes back for an unmapped code depends on
    // LookupHelper.get.
    return (String)LookupHelper.get(boxNames, Integer.valueOf(value));
  }
  
  static String getPageModeName(int value)
  {
    return (String)LookupHelper.get(pageModeNames, Integer.valueOf(value));
  }
  
  static String getPageLayoutName(int value)
  {
    return (String)LookupHelper.get(pageLayoutNames, Integer.valueOf(value));
  }
  
  static String getFieldTypeName(int value)
  {
    return (String)LookupHelper.get(fieldTypeNames, Integer.valueOf(value));
  }
  
  private static void initBoxNames()
  {
    // The array alternates key and value, so the order of the pairs does not matter. Here 3 maps
    // to /TrimBox and 4 to /ArtBox.
    LookupHelper.fill(new Object[] { Integer.valueOf(0), "/MediaBox", Integer.valueOf(1), "/CropBox", Integer.valueOf(2), "/BleedBox", Integer.valueOf(4), "/ArtBox", Integer.valueOf(3), "/TrimBox" }, boxNames, null);
  }
  
  private static void initPageModeNames()
  {
    // Code 3 gives /FullScreen, the mode for which DocumentCatalog turns on full-screen viewer
    // preferences.
    LookupHelper.fill(new Object[] { Integer.valueOf(3), "/FullScreen", Integer.valueOf(0), "/UseNone", Integer.valueOf(4), "/UseOC", Integer.valueOf(1), "/UseOutlines", Integer.valueOf(2), "/UseThumbs" }, pageModeNames, null);
  }
  
  private static void initPageLayoutNames()
  {
    LookupHelper.fill(new Object[] { Integer.valueOf(1), "/OneColumn", Integer.valueOf(0), "/SinglePage", Integer.valueOf(2), "/TwoColumnLeft", Integer.valueOf(3), "/TwoColumnRight", Integer.valueOf(4), "/TwoPageLeft", Integer.valueOf(5), "/TwoPageRight" }, pageLayoutNames, null);
  }
  
  private static void initFieldTypeNames()
  {
    LookupHelper.fill(new Object[] { Integer.valueOf(0), "/Btn", Integer.valueOf(2), "/Ch", Integer.valueOf(3), "/Sig", Integer.valueOf(1), "/Tx" }, fieldTypeNames, null);
  }
}
