/*
 * Declares read-only access to a font's naming strings, from family and style names to license and
 * sample text, plus indexed name lookups and three raw byte arrays. The meaning of indices and
 * byte layouts is left to implementers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

public interface ResourceNameSet {
   String getFontName();

   String getPostScriptName();

   String getFamilyName();

   String getStyleName();

   String getFullName();

   String getCopyright();

   String getTrademark();

   String getManufacturer();

   String getDesigner();

   String getDescription();

   String getVendorUrl();

   String getDesignerUrl();

   String getLicense();

   String getLicenseUrl();

   String getPreferredFamily();

   String getPreferredStyle();

   String getCompatibleFull();

   String getSampleText();

   String getPostScriptCidName();

   String getWwsFamily();

   String getWwsSubfamily();

   String getLightBackground();

   String getDarkBackground();

   String getNameAt(int index);

   String getAltNameAt(int index);

   byte[] getPathData();

   byte[] getPathInfo();

   byte[] getPathBounds();
}
