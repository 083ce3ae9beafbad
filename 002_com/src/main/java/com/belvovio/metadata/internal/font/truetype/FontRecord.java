/*
 * Mutable holder for what is parsed from one font. It keeps the names from the name table,
 * vertical and horizontal metrics, style flags, the cmap, a glyph map and the raw font bytes. A
 * loader fills it through setters. FontRecordMap files it by encoding key and merges its index
 * into a mask. FallbackFontRegistry classifies the font from getData.
 */
package com.belvovio.metadata.internal.font.truetype;

import com.belvovio.metadata.internal.core.base.engine.internal.fontdata.FontNameComparer;

public class FontRecord {
   /**
    * Used by FontRecordMap as the sort and lookup key, so two records with the same key replace
    * one another there.
    */
   private int encodingKey;
   private String familyName;
   private String subfamilyName;
   private String fullName;
   private String postScriptName;
   /**
    * Combined into FontRecordMap's mask with bitwise OR, so it works there as a set of bits.
    */
   private int index;
   private boolean bold;
   private boolean embeddable;
   private int ascender;
   private int descender;
   private int lineGap;
   private int xMin;
   private int xMax;
   private int capHeight;
   private int yMin;
   private int yMax;
   private int stemV;
   private int stemH;
   private int xHeight;
   private int underlinePosition;
   private int underlineThickness;
   private int weight;
   private int width;
   private int lineSpacing;
   private float scale;
   /**
    * The glyph map, which holds the character-to-glyph mapping for this font.
    */
   private GlyphMap outlines;
   private CmapTable cmap;
   private FontMetrics metrics;
   private short firstReserved = 0;
   private short macStyle;
   private short secondReserved = 0;
   /**
    * All family names found under name ID 1; hasFamilyName searches this array.
    */
   private String[] familyNames;
   /**
    * The raw font bytes that FallbackFontRegistry classifies.
    */
   private byte[] data;
   private boolean fixedPitch;

   public final String getSubfamilyName() {
      return this.subfamilyName;
   }

   public final GlyphMap getOutlines() {
      return this.outlines;
   }

   public final void setOutlines(GlyphMap outlines) {
      this.outlines = outlines;
   }

   public final int getEncodingKey() {
      return this.encodingKey;
   }

   public final void setEncodingKey(int encodingKey) {
      this.encodingKey = encodingKey;
   }

   public int getIndex() {
      return this.index;
   }

   public void setIndex(int index) {
      this.index = index;
   }

   public final int getAscender() {
      return this.ascender;
   }

   public final void setAscender(int ascender) {
      this.ascender = ascender;
   }

   public final int getDescender() {
      return this.descender;
   }

   public final void setDescender(int descender) {
      this.descender = descender;
   }

   public final int getLineGap() {
      return this.lineGap;
   }

   public final void setLineGap(int lineGap) {
      this.lineGap = lineGap;
   }

   public final int getXMin() {
      return this.xMin;
   }

   public final void setXMin(int xMin) {
      this.xMin = xMin;
   }

   public final void setXMax(int xMax) {
      this.xMax = xMax;
   }

   public final void setYMin(int yMin) {
      this.yMin = yMin;
   }

   public final void setYMax(int yMax) {
      this.yMax = yMax;
   }

   public final void setStemV(int stemV) {
      this.stemV = stemV;
   }

   public final void setStemH(int stemH) {
      this.stemH = stemH;
   }

   public final void setCapHeight(int capHeight) {
      this.capHeight = capHeight;
   }

   public final void setXHeight(int xHeight) {
      this.xHeight = xHeight;
   }

   public final void setUnderlinePosition(int underlinePosition) {
      this.underlinePosition = underlinePosition;
   }

   public final void setUnderlineThickness(int underlineThickness) {
      this.underlineThickness = underlineThickness;
   }

   public final void setWeight(int weight) {
      this.weight = weight;
   }

   public final void setWidth(int width) {
      this.width = width;
   }

   public final void setLineSpacing(int lineSpacing) {
      this.lineSpacing = lineSpacing;
   }

   public final void setScale(float scale) {
      this.scale = scale;
   }

   /**
    * Name IDs 1, 2, 4 and 6 are the family, subfamily, full and PostScript names of the OpenType
    * name table.
    */
   public final void readNameTable(NameTable nameTable) {
      this.familyName = nameTable.getName(1);
      this.subfamilyName = nameTable.getName(2);
      this.fullName = nameTable.getName(4);
      this.postScriptName = nameTable.findName(6);
      this.familyNames = nameTable.getNames(1);
   }

   /**
    * Requires readNameTable to run first, since before it familyNames is null; it returns true on
    * the first family name that FontNameComparer treats as equal.
    */
   public final boolean hasFamilyName(String name) {
      String[] names = this.familyNames;
      int count = names.length;

      for(int i = 0; i < count; ++i) {
         String candidate = names[i];
         if (FontNameComparer.areEqual(candidate, name)) {
            return true;
         }
      }

      return false;
   }

   public final void setCmap(CmapTable cmap) {
      this.cmap = cmap;
   }

   public final void setFixedPitch(boolean fixedPitch) {
      this.fixedPitch = fixedPitch;
   }

   public final boolean isBold() {
      return this.bold;
   }

   public final void setBold(boolean bold) {
      this.bold = bold;
   }

   public final void setEmbeddable(boolean embeddable) {
      this.embeddable = embeddable;
   }

   public final void setMetrics(FontMetrics metrics) {
      this.metrics = metrics;
   }

   /**
    * Returns the stored array itself, so the caller and this record share the same bytes.
    */
   public final byte[] getData() {
      return this.data;
   }

   public final void setData(byte[] data) {
      this.data = data;
   }

   public final void setMacStyle(short macStyle) {
      this.macStyle = macStyle;
   }
}
