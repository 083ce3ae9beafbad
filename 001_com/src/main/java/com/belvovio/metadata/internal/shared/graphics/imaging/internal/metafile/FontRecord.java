/*
 * Holds one font object read from a WMF or EMF record and converts it into a Font through the
 * default FontFallbackManager. Both read paths fill the same fields, map the face name through
 * SymbolFontUtils and then strip a vertical-font marker. toFont therefore sees a mapped face, an
 * absolute size and style bits built from weight, italic, underline and strikeout.
 */
package com.belvovio.metadata.internal.shared.graphics.imaging.internal.metafile;

import com.belvovio.metadata.internal.shared.graphics.imaging.internal.drawing.Font;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.encodings.Encodings;
import com.belvovio.metadata.internal.c.a.i.internal.font.FontFallbackManager;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.fontmapping.CodePages2;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.fontmapping.SymbolFontUtils;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.lang.MathUtils;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.lang.StringConcat;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.math.MathHelper;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.text.EncodingType;

class FontRecord implements MetafileRecord {
   private int handle;
   private int styleFlags;
   private int height = 0;
   private int escapement = 0;
   private int weight = 0;
   private boolean italic;
   private boolean underline;
   private boolean strikeout;
   private int charset;
   private String faceName;

   /**
    * These defaults apply when no read method runs; the same face name is also passed to
    * createFont as the fallback.
    */
   FontRecord() {
      this.styleFlags = 0;
      this.italic = false;
      this.underline = false;
      this.strikeout = false;
      this.faceName = "Microsoft Sans Serif";
   }

   void read(WmfRecordReader wmfReader) {
      this.height = wmfReader.readInt16();
      wmfReader.readInt16();
      this.escapement = wmfReader.readInt16();
      wmfReader.readInt16();
      this.weight = wmfReader.readInt16();
      this.italic = wmfReader.readBoolean();
      this.underline = wmfReader.readBoolean();
      this.strikeout = wmfReader.readBoolean();
      // The charset byte is masked to 0–255 and must be read before the face name, because
      // getCharsetEncoding uses it to decode the 32 name bytes.
      this.charset = wmfReader.readByte() & 255;
      wmfReader.readByte();
      wmfReader.readByte();
      wmfReader.readByte();
      wmfReader.readByte();
      this.faceName = SymbolFontUtils.mapFontName(wmfReader.readString(32, this.getCharsetEncoding()));
      this.adjustVerticalFace();
   }

   void readObject(EmfRecordReader emfReader) {
      this.handle = emfReader.readInt32();
      this.height = emfReader.readInt32();
      emfReader.readInt32();
      this.escapement = emfReader.readInt32();
      emfReader.readInt32();
      this.weight = emfReader.readInt32();
      this.italic = emfReader.readBoolean();
      this.underline = emfReader.readBoolean();
      this.strikeout = emfReader.readBoolean();
      this.charset = emfReader.readByte() & 255;
      emfReader.readByte();
      emfReader.readByte();
      emfReader.readByte();
      emfReader.readByte();
      // The EMF path reads the name as 32 Unicode characters, so the charset plays no part in
      // decoding it here.
      this.faceName = SymbolFontUtils.mapFontName(emfReader.readUnicodeString(32));
      this.adjustVerticalFace();
   }

   Font toFont() {
      return FontFallbackManager.getDefault().createFont(this.faceName, this.getSize(), this.getStyleFlags(), "Microsoft Sans Serif");
   }

   /**
    * Builds the bit set lazily and keeps it in styleFlags: a weight of 700 or more sets 1, italic
    * 2, underline 4 and strikeout 8, so bold italic gives 3. Once the value is non-zero it is
    * returned unchanged, while a result of 0 is recomputed on every call.
    */
   private int getStyleFlags() {
      if (this.styleFlags != 0) {
         return this.styleFlags;
      } else {
         if (this.weight >= 700) {
            this.styleFlags |= 1;
         }

         if (this.italic) {
            this.styleFlags |= 2;
         }

         if (this.underline) {
            this.styleFlags |= 4;
         }

         if (this.strikeout) {
            this.styleFlags |= 8;
         }

         return this.styleFlags;
      }
   }

   /**
    * Negative heights become positive, so -16 gives 16, and a height of 0 falls back to 12.
    */
   private float getSize() {
      return this.height != 0 ? MathUtils.abs(this.height) : 12.0F;
   }

   @Override
   public int getType() {
      return 6;
   }

   @Override
   public int getHandle() {
      return this.handle;
   }

   @Override
   public void setHandle(int value) {
      this.handle = value;
   }

   EncodingType getCharsetEncoding() {
      // The charset is looked up as a code page with 1252 passed as the default, and that code
      // page chooses the encoding.
      return Encodings.getEncoding(CodePages2.getCodePage(this.charset, 1252));
   }

   /**
    * Divides by ten, so a stored 900 gives 90.
    */
   float getEscapement() {
      return (float)this.escapement / 10.0F;
   }

   String getFaceName() {
      return this.faceName;
   }

   void setFaceName(String value) {
      this.faceName = value;
   }

   int getCharset() {
      return this.charset;
   }

   // A leading '@' marks a vertical font: drop it and shrink the height.
   private void adjustVerticalFace() {
      if (StringConcat.startsWith(this.faceName, "@")) {
         // The height is scaled by 0.8 and rounded, so 20 becomes 16 and -20 becomes -16.
         this.height = MathHelper.roundDoubleToInt((double)this.height * 0.8);
         this.faceName = StringConcat.substring(this.faceName, 1, this.faceName.length() - 1);
      }

   }
}
