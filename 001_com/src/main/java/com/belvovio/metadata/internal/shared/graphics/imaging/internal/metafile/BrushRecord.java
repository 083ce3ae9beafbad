/*
 * Holds one brush object read from a metafile record and turns it into a drawing Brush. A read
 * method fills the style, colour, hatch or pattern bytes from a WMF or an EMF record reader.
 * createBrush later builds a SolidBrush, HatchBrush or PatternBrush from whichever style was
 * stored.
 */
package com.belvovio.metadata.internal.shared.graphics.imaging.internal.metafile;

import com.belvovio.metadata.internal.shared.graphics.imaging.internal.drawing.Brush;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.drawing.Color2;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.drawing.HatchBrush;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.drawing.Matrix;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.drawing.PatternBrush;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.shared.graphics.imaging.internal.utils.MetafileHelper;

class BrushRecord implements MetafileRecord {
   private int handle;
   private int brushStyle = 0;
   /**
    * These defaults stay in effect when a reader never sets them. backColor changes only through
    * setBackColor, because no read method reads it.
    */
   private Color2 color = Color2.DEFAULT_FOREGROUND;
   private Color2 backColor = Color2.DEFAULT_BACKGROUND;
   private int hatch = 0;
   private Brush brush;
   private byte[] pattern;
   private int patternOffset;

   void readBrushRecord(WmfRecordReader wmfReader) {
      this.brushStyle = wmfReader.readInt16();
      this.color = wmfReader.readColor();
      this.hatch = wmfReader.readInt16();
   }

   void readPatternRecord(WmfRecordReader wmfReader) {
      // Style 240 is the value createBrush maps to a PatternBrush, so every pattern reader sets
      // it.
      this.brushStyle = 240;
      this.patternOffset = 0;
      // The pattern is every byte from the current position to the end of the base stream, with
      // the long difference cast to int.
      this.pattern = wmfReader.readBytes((int)(wmfReader.getBaseStream().getLength() - wmfReader.getBaseStream().getPosition()));
   }

   void readDibPattern(WmfRecordReader wmfReader) {
      this.brushStyle = 240;
      this.patternOffset = 0;
      this.pattern = MetafileHelper.readDibPattern(wmfReader, (int)(wmfReader.getBaseStream().getLength() - wmfReader.getBaseStream().getPosition()));
   }

   void readObjectRecord(EmfRecordReader emfReader) {
      this.handle = emfReader.readInt32();
      this.brushStyle = (int)emfReader.readUInt32();
      this.color = emfReader.readColorRef();
      this.hatch = emfReader.readInt32();
   }

   void readPatternObject(EmfRecordReader emfReader) {
      // Offsets read below count from 8 bytes before the position on entry; for example, entering
      // at 108 with bitsOffset 60 seeks to 100 + 60 = 160.
      long focusedPos = emfReader.getBaseStream().getPosition() - 8L;
      this.handle = emfReader.readInt32();
      this.brushStyle = 240;
      this.patternOffset = 0;
      emfReader.readInt32();
      int bitsOffset = emfReader.readInt32();
      int bitsSize = emfReader.readInt32();
      emfReader.readInt32();
      int usage = emfReader.readInt32();
      // Seeks straight to the pixel bits, skipping whatever lies between the fixed fields and
      // them; the stream is left wherever readDibBits stops.
      emfReader.getBaseStream().setPosition(focusedPos + (long)bitsOffset);
      this.pattern = MetafileHelper.readDibBits(emfReader, bitsSize, usage);
   }

   Brush createBrush(Matrix baseTransform) {
      // Style 1 returns null without touching the stored brush, while a style outside 0, 1, 2 and
      // 240 leaves the field as it is, so the brush from an earlier call, or null, is returned.
      switch(this.brushStyle) {
         case 0:
            this.brush = new SolidBrush(this.color);
            break;
         case 1:
            return null;
         case 2:
            this.brush = new HatchBrush(this.hatch, this.color, this.backColor);
            break;
         case 240:
            PatternBrush patternBrush = new PatternBrush(this.pattern, this.patternOffset);
            patternBrush.setBaseTransform(baseTransform);
            this.brush = patternBrush;
      }

      return this.brush;
   }

   @Override
   public int getType() {
      return 1;
   }

   @Override
   public int getHandle() {
      return this.handle;
   }

   @Override
   public void setHandle(int value) {
      this.handle = value;
   }

   int getBrushStyle() {
      return this.brushStyle;
   }

   void setBrushStyle(int value) {
      this.brushStyle = value;
   }

   void setBackColor(Color2 value) {
      this.backColor = value;
   }

   void setColor(Color2 value) {
      this.color = value;
   }
}
