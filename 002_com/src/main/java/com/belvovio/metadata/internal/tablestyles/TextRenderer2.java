/*
 * Turns a string and a TextStyle2 into glyph outlines in a GraphicsPath, and holds small bitmap,
 * brush and bounds helpers used around that drawing. shapeText is the entry point: it may reverse
 * the text, splits it into runs when caps type is 1, and passes each run to layoutWords.
 * layoutWords places the pen from font metrics and draws through drawGlyphsWithWidths, either in
 * one call or piece by piece. The PointF origin is shared state across these calls: layoutWords
 * decreases its Y and may advance its X, so callers see it changed. The pixel helpers each lock
 * the full bitmap and unlock it before returning.
 */
package com.belvovio.metadata.internal.tablestyles;

class TextRenderer2 {
   /**
    * Returns a new path holding the outlines of text drawn at origin. The caller's origin is
    * mutated during layout, so pass a copy if it must stay unchanged.
    */
   public static com.belvovio.metadata.internal.drawing.brush.GraphicsPath shapeText(String text, BaseCanvas canvas, TextStyle2 style, com.belvovio.metadata.internal.c.a.s.internal.brush.PointF origin, com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3 brush, float scaleX) {
      com.belvovio.metadata.internal.drawing.brush.GraphicsPath path = new com.belvovio.metadata.internal.drawing.brush.GraphicsPath(1);
      if (com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.isNullOrEmpty(text)) {
         return path;
      }
      boolean arabic = false;
      // Reversal applies only when all of these hold: the style has a culture with a name, the
      // canvas is a PageRenderer, FontTable maps the culture to script code "Arab" or "Hebr", and
      // letter spacing is exactly zero. Any nonzero spacing leaves the text in logical order.
      if (style.culture != null && style.culture.getName() != null && com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(canvas, PageRenderer.class)) {
         {
            String fontName = FontTable.getScriptCode(style.culture.getName());
            arabic = ("Arab".equals(fontName) || "Hebr".equals(fontName)) && style.getSpacing() == 0.0F;
         }
      }
      if (arabic) {
         {
            // Each text element is inserted at the front, so the string is reversed by text
            // element rather than by char, which keeps a base char and its combining marks
            // together; for example "abc" becomes "cba".
            com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder inverted = new com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder();
            com.belvovio.metadata.internal.c.a.s.internal.globalization.TextElementEnumerator enumerator = com.belvovio.metadata.internal.globalization4.StringInfo.getTextElementEnumerator(text);
            while (enumerator.hasNext()) {
               inverted.insert(0, enumerator.nextElement());
            }
            text = inverted.toString();
         }
      }
      FontHandle handle = style.getFontHandle();
      // Caps type 1 splits the text into runs; any other value lays out the whole text in one call
      // with the base style.
      if (style.getCapsType() != 1) {
         {
            layoutWords(path, text, canvas, style, handle, origin, brush, scaleX);
         }
      }
      else {
         {
            TextStyle2 altStyle;
            // The smaller style comes from the font's small-caps scale times the font size, so
            // scale 0.7 on size 10 gives 7. When the font reports NaN, the style builds its own
            // small-caps variant instead.
            if (com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks.isNaN(handle.getSmallCapsScale())) {
               altStyle = style.createSmallCapsStyle();
            }
            else {
               altStyle = style.withFontSize(style.getFontSize() * handle.getSmallCapsScale());
            }
            FontHandle altHandle = altStyle.getFontHandle();
            com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder builder = new com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder(text.length());
            // seg is taken from the first char of the text, which is non-empty here because empty
            // text already returned.
            boolean seg = BaseCanvas.isDirectionalAt(text, 0);
            float baseY = origin.getY();
            int i = 0;
           
           while (i < text.length()) {
               {
                  // This takes at least one char, then extends while the flag matches the run's
                  // first char. The builder is cleared before each run.
                  builder.remove(0, builder.getLength());
                  do {
                     builder.append(text.charAt(i++));
                  } while (i < text.length() && seg == BaseCanvas.isDirectionalAt(text, i));
                  String run;
                  TextStyle2 runStyle;
                  FontHandle runHandle;
                  // When seg is true the run is uppercased and drawn with the smaller altStyle and
                  // its handle; otherwise the run keeps its chars and the base style.
                  if (seg) {
                     run = com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.toUpper(builder.toString());
                     runStyle = altStyle;
                     runHandle = altHandle;
                  }
                  else {
                     run = builder.toString();
                     runStyle = style;
                     runHandle = handle;
                  }
                  // Each run starts from the same Y because layoutWords decreases origin's Y by
                  // the ascent on every call; without the reset those shifts would stack run after
                  // run. X stays where the previous run left it.
                  origin.setY(baseY);
                  layoutWords(path, run, canvas, runStyle, runHandle, origin, brush, scaleX);
               }
            }
         }
      }
      return path;
   }

   /**
    * Adds the outlines of one segment to path. Before drawing, origin's Y is decreased by the
    * ascent plus any baseline offset; when spacing or kerning is set, origin's X is advanced past
    * each drawn piece.
    */
   private static void layoutWords(com.belvovio.metadata.internal.drawing.brush.GraphicsPath path, String segment, BaseCanvas canvas, TextStyle2 style, FontHandle handle, com.belvovio.metadata.internal.c.a.s.internal.brush.PointF origin, com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3 brush, float scaleX) {
      // A segment wrapped in U+202D (left-to-right override) and U+202C (pop directional
      // formatting), with at least one char between them, is cleaned of bidi controls and then
      // reversed by text element. For example, U+202D "ab" U+202C becomes "ba".
      if (segment.length() > 2 && segment.charAt(0) == '\u202d' && segment.charAt(segment.length() - 1) == '\u202c') {
         {
            com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder cleaned = new com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder();
            int j = 0;
           
           while (j < segment.length()) {
               // On the first control char found, the inner loop copies every char except U+200D,
               // U+202D, U+202E and U+202C, and the break ends the scan. A wrapped segment starts
               // with U+202D, so this stripping always runs for it.
               if ((segment.charAt(j) == '\u200d' || segment.charAt(j) == '\u202d') || segment.charAt(j) == '\u202e' || segment.charAt(j) == '\u202c') {
                  {
                     for (int k = 0; k < segment.length(); ++k) {
                        if (!(segment.charAt(k) == '\u200d' || segment.charAt(k) == '\u202d') && !(segment.charAt(k) == '\u202e' || segment.charAt(k) == '\u202c')) {
                           cleaned.append(segment.charAt(k));
                        }
                     }
                     segment = cleaned.toString();
                     break;
                  }
               }
               ++j;
            }
            com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder inverted = new com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder();
            com.belvovio.metadata.internal.c.a.s.internal.globalization.TextElementEnumerator enumerator = com.belvovio.metadata.internal.globalization4.StringInfo.getTextElementEnumerator(segment);
            while (enumerator.hasNext()) {
               inverted.insert(0, enumerator.nextElement());
            }
            segment = inverted.toString();
         }
      }
      com.belvovio.metadata.internal.c.a.s.internal.brush.Font2 fontInstance = handle.getFont();
      int fontStyle = fontInstance.getStyle();
      com.belvovio.metadata.internal.c.a.s.internal.brush.FontFamily family = fontInstance.getFontFamily();
      float spacing = style.getFontSize();
      float lineHeight = family.getEmHeight(fontStyle);
      // yShift is the ascent in canvas units: cell ascent over em height, times the font height on
      // the canvas's graphics. For example, ascent 1600 over em 2048 with height 16 gives 12.5.
      float yShift = (float)family.getCellAscent(fontStyle) / lineHeight * fontInstance.getHeight(canvas.getGraphics());
      // Baseline offset is a percent of the font size, so size 10 with offset 30 decreases Y by 3
      // more units, while a negative offset increases Y instead.
      origin.setY(origin.getY() - (yShift + spacing * style.getBaselineOffset() / 100.0F));
      // Any nonzero baseline offset draws glyphs at 66% of the font size; spacing here is the em
      // size handed to addString, not letter spacing.
      if (style.getBaselineOffset() != 0) {
         spacing *= 0.66F;
      }
      float[] widths = style.getCharPositions();
      // Per-char positions are dropped when the canvas is a ScalableFont, char positions exist and
      // scaleX is nonzero; the same test at the end stretches the finished path instead.
      if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(canvas, ScalableFont.class) && style.getCharPositions() != null && scaleX != 0.0F) {
         widths = null;
      }
      // Letter spacing above 0.005 in magnitude, or a non-NaN kerning value, selects piecewise
      // drawing; otherwise the whole segment is drawn in one call.
      if (segment.length() > 0 && (com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper.abs(style.getSpacing()) > 0.005 || !com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks.isNaN(style.getKerning()))) {
         {
            // Draw the text piece by piece so that spacing and per-character positions apply.
            com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder sb = new com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder();
            int copied = 0;
            String prevStr = null;
            int[] startOut = {0};
            int[] endOut = {0};
            findBidiBounds(segment, startOut, endOut);
            int ptr = startOut[0];
            int end = endOut[0];
           
           do {
               // A piece is flushed at the end and before each non-whitespace char, so each piece
               // is one char plus the whitespace after it; "ab c" gives "a", "b " and "c". The
               // loop stops once a pass leaves sb empty, which happens after the final flush at
               // ptr == end.
               if (ptr == end || !com.belvovio.metadata.internal.c.a.s.internal.unicode.CharInfo.isWhiteSpace(segment.charAt(ptr))) {
                  {
                     if (sb.getLength() > 0) {
                        String str = sb.toString();
                        sb.remove(0, sb.getLength());
                        if (widths != null) {
                           // widthsPart takes the next str.length() entries of widths starting at
                           // copied, keeping the widths in step with the chars already drawn.
                           float[] widthsPart = new float[str.length()];
                           com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray.copy(com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray.fromJava(widths), copied, com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray.fromJava(widthsPart), 0, str.length());
                           drawGlyphsWithWidths(path, str, family, fontStyle, spacing, style, origin.clone(), widthsPart, brush);
                           copied += str.length();
                        }
                        else {
                           // After a previous piece, X shifts by the width of prev+str minus the
                           // separate widths of prev and str. For example, "A" 7 and "V" 7 that
                           // measure 12 together move X back by 2.
                           if (!com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.isNullOrEmpty(prevStr)) {
                              float width1 = canvas.measureText(prevStr, style).getWidth() + canvas.measureText(str, style).getWidth();
                              float width2 = canvas.measureText(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.concat(prevStr, str), style).getWidth();
                              origin.setX(origin.getX() + (width2 - width1));
                           }
                           drawGlyphs(path, str, family, fontStyle, spacing, style, origin.clone(), brush);
                           // X then advances by this piece's own measured width, so the next piece
                           // starts after it.
                           origin.setX(origin.getX() + canvas.measureText(str, style).getWidth());
                           prevStr = str;
                        }
                     }
                  }
               }
               // Wrapping is skipped when widths are present: drawGlyphsWithWidths throws when a
               // piece's length differs from its widths slice, and copied counts chars by piece
               // length.
               if (ptr < end) {
                  {
                     // Without per-char widths, chars of category 4 are wrapped in U+200D on both sides.
                     if (widths == null && com.belvovio.metadata.internal.c.a.s.internal.unicode.CharInfo.getUnicodeCategory(segment.charAt(ptr)) == 4) {
                        {
                           sb.append('\u200d');
                           sb.append(segment.charAt(ptr++));
                           sb.append('\u200d');
                        }
                     }
                     else {
                        sb.append(segment.charAt(ptr++));
                     }
                  }
               }
            } while (sb.getLength() > 0);
         }
      }
      else {
         // One call draws the whole segment: null widths give a single addString, otherwise each
         // char is placed at its listed X.
         drawGlyphsWithWidths(path, segment, family, fontStyle, spacing, style, origin.clone(), widths, brush);
      }
      if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(canvas, ScalableFont.class) && style.getCharPositions() != null && scaleX != 0.0F) {
         {
            // The path's full bounds, including outlines added by earlier calls on the same path,
            // are scaled horizontally about their left-top corner by scaleX over their width, so
            // the width becomes scaleX. For example, width 50 with scaleX 100 doubles it; Y is
            // unchanged.
            com.belvovio.metadata.internal.drawing.brush.Matrix sx = new com.belvovio.metadata.internal.drawing.brush.Matrix();
            com.belvovio.metadata.internal.c.a.s.internal.brush.RectF bounds = path.getBounds().clone();
            float cx = bounds.getX();
            float cy = bounds.getY();
            sx.translate(cx, cy);
            sx.scale(scaleX / bounds.getWidth(), 1.0F);
            sx.translate(-cx, -cy);
            path.transform(sx);
         }
      }
   }

   /**
    * Writes into start[0] and end[0] the range of text without a leading U+202D or a trailing
    * U+202C, so U+202D "ab" U+202C gives 1 and 3. text must be non-empty because charAt(0) is
    * read; the one-element arrays act as out parameters.
    */
   public static void findBidiBounds(String text, int[] start, int[] end) {
      start[0] = 0;
      end[0] = text.length();
      if (text.charAt(0) == '\u202d') {
         ++start[0];
      }
      if (text.charAt(text.length() - 1) == '\u202c') {
         --end[0];
      }
   }

   public static void drawGlyphsWithWidths(com.belvovio.metadata.internal.drawing.brush.GraphicsPath path, String text, com.belvovio.metadata.internal.c.a.s.internal.brush.FontFamily family, int fontStyle, float lineSpacing, TextStyle2 style, com.belvovio.metadata.internal.c.a.s.internal.brush.PointF source, float[] advanceWidths, com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3 brush) {
      // With null widths the text goes to addString in one call at source. Otherwise each char is
      // added alone, with advanceWidths[i] used as its absolute X and source's Y, so the values
      // are positions rather than advances.
      if (advanceWidths == null) {
         path.addString(text, family, fontStyle, lineSpacing, source.clone(), brush);
      }
      else {
         // One width per char is required; a mismatch throws InvalidOperationException2 before
         // anything is added to the path.
         if (text.length() != advanceWidths.length) {
            throw new com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException2();
         }
         for (int i = 0; i < advanceWidths.length; ++i) {
            path.addString(com.belvovio.metadata.internal.c.a.s.ms.System.CharHelper.toString(text.charAt(i)), family, fontStyle, lineSpacing, new com.belvovio.metadata.internal.c.a.s.internal.brush.PointF(advanceWidths[i], source.getY()).clone(), brush);
         }
      }
   }

   static void drawGlyphs(com.belvovio.metadata.internal.drawing.brush.GraphicsPath path, String text, com.belvovio.metadata.internal.c.a.s.internal.brush.FontFamily family, int fontStyle, float lineSpacing, TextStyle2 style, com.belvovio.metadata.internal.c.a.s.internal.brush.PointF source, com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3 brush) {
      // Same as drawGlyphsWithWidths with no widths: one addString for the whole text.
      drawGlyphsWithWidths(path, text, family, fontStyle, lineSpacing, style, source.clone(), null, brush);
   }

   /**
    * Combines the given channel value with the color's alpha and returns ColorValue.fromArgb of
    * the result and the color. lo - lo*alpha equals lo*hi/255, so channel 200 with alpha 100 gives
    * hi 200, lo 100 and about 78.4 before conversion; the result is clamped to 0..255.
    */
   static com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue adjustChannel(com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue color, byte channel) {
      int changed = channel & 255;
      int baseChannel = color.getA() & 255;
      int lo = 0;
      int hi = 0;
      if (changed > baseChannel) {
         {
            hi = changed;
            lo = baseChannel;
         }
      }
      else {
         {
            hi = baseChannel;
            lo = changed;
         }
      }
      float alpha = (float)(255 - hi) / 255.0F;
      int computed = com.belvovio.metadata.internal.convert.TypeConverter.castToInt32(lo - lo * alpha, 13);
      int newValue = (computed > 255) ? 255 : ((computed < 0) ? 0 : computed);
      return com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue.fromArgb(newValue, color.clone());
   }

   /**
    * Writes the blend color's R, G and B into every pixel whose alpha byte is zero, leaving alpha
    * untouched, and returns true. Any other pixel format is left alone and gives false.
    */
   static boolean fillTransparentPixels(com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap target, com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue blend) {
      byte r = blend.getR();
      byte g = blend.getG();
      byte b = blend.getB();
      // Only 32bpp ARGB bitmaps are handled.
      if (target.getPixelFormat() == 2498570) {
         {
            com.belvovio.metadata.internal.c.a.s.internal.imaging.PixelRegion raw = target.lockRegion(new com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2(0, 0, target.getWidth(), target.getHeight()), 3, target.getPixelFormat());
            byte[] argb = (byte[])raw.getData().getBuffer().getArray();
            int byteCount = com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper.abs(raw.getStride()) * target.getHeight();
            byte[] copy = new byte[byteCount];
            System.arraycopy(argb, 0, copy, 0, byteCount);
            // Each pixel is four bytes in B, G, R, A order, so the alpha test reads offset 3.
            for (int i = 0; i < copy.length; i += 4) {
               if ((copy[i + 3] & 255) == 0) {
                  copy[i] = b;
                  copy[i + 1] = g;
                  copy[i + 2] = r;
               }
            }
            // The edited copy is written back into the locked buffer before unlocking; edits to
            // the copy alone would not reach the bitmap.
            System.arraycopy(copy, 0, argb, 0, byteCount);
            target.unlockRegion(raw);
            return true;
         }
      }
      return false;
   }

   /**
    * Sets the alpha byte to alpha in a band edgeWidth pixels wide along all four borders, keeping
    * the color bytes and the inner pixels. An edgeWidth below 1, or another pixel format, leaves
    * the bitmap unchanged.
    */
   static void fillAlphaEdges(com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap target, byte alpha, int edgeWidth) {
      if (target.getPixelFormat() == 2498570 && edgeWidth >= 1) {
         {
            com.belvovio.metadata.internal.c.a.s.internal.imaging.PixelRegion raw = target.lockRegion(new com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2(0, 0, target.getWidth(), target.getHeight()), 3, target.getPixelFormat());
            int byteCount = com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper.abs(raw.getStride()) * target.getHeight();
            byte[] copy = new byte[byteCount];
            byte[] argb = (byte[])raw.getData().getBuffer().getArray();
            System.arraycopy(argb, 0, copy, 0, byteCount);
            // Offsets use width times 4 as the row length. For example, width 10, height 6 and
            // edgeWidth 2 give stride 40, insets 8, bottomStart 4 and rightThreshold 35, so rows
            // 0, 1, 4 and 5 are set fully and rows 2 and 3 only at pixels 0, 1, 8 and 9.
            int stride = target.getWidth() << 2;
            int insets = edgeWidth << 2;
            int bottomStart = target.getHeight() - edgeWidth;
            int rightThreshold = stride - insets + 3;
            // Set the alpha byte of every pixel within edgeWidth of the border.
            for (int row = 0; row < target.getHeight(); ++row) {
               int rowStart = row * stride;
               if (row < edgeWidth || row >= bottomStart) {
                  for (int c = 3; c < stride; c += 4) {
                     copy[rowStart + c] = alpha;
                  }
               }
               else {
                  // Alpha offsets 3 through insets cover the first edgeWidth pixels of the row;
                  // offsets from rightThreshold cover the last edgeWidth pixels.
                  for (int c = 3; c <= insets; c += 4) {
                     copy[rowStart + c] = alpha;
                  }
                  for (int c = rightThreshold; c < stride; c += 4) {
                     copy[rowStart + c] = alpha;
                  }
               }
            }
            System.arraycopy(copy, 0, argb, 0, byteCount);
            target.unlockRegion(raw);
         }
      }
   }

   /**
    * Returns a separate copy of the locked bytes, the absolute stride times height long, so edits
    * to the array reach the bitmap only through writePixels.
    */
   static byte[] readPixels(com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap target) {
      com.belvovio.metadata.internal.c.a.s.internal.imaging.PixelRegion region = target.lockRegion(new com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2(0, 0, target.getWidth(), target.getHeight()).clone(), 3, target.getPixelFormat());
      byte[] argb = (byte[])region.getData().getBuffer().getArray();
      int byteCount = com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper.abs(region.getStride()) * target.getHeight();
      byte[] copy = new byte[byteCount];
      System.arraycopy(argb, 0, copy, 0, byteCount);
      target.unlockRegion(region);
      return copy;
   }

   /**
    * Copies pixels.length bytes into the bitmap from its first byte; an array from readPixels has
    * the matching length.
    */
   static void writePixels(com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap target, byte[] pixels) {
      com.belvovio.metadata.internal.c.a.s.internal.imaging.PixelRegion region = target.lockRegion(new com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2(0, 0, target.getWidth(), target.getHeight()).clone(), 3, target.getPixelFormat());
      byte[] argb = (byte[])region.getData().getBuffer().getArray();
      System.arraycopy(pixels, 0, argb, 0, pixels.length);
      target.unlockRegion(region);
   }

   /**
    * Returns the transform of a TextureBrush, LinearGradientBrush or RenderContext, and an
    * identity matrix for any other brush. The checks run in that order, so a later match
    * overwrites an earlier one.
    */
   static com.belvovio.metadata.internal.drawing.brush.Matrix getTransform(com.belvovio.metadata.internal.c.a.s.internal.brush.Brush brush) {
      com.belvovio.metadata.internal.drawing.brush.Matrix matrix = new com.belvovio.metadata.internal.drawing.brush.Matrix(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F);
      if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(brush, com.belvovio.metadata.internal.c.a.s.internal.brush.TextureBrush.class)) {
         matrix = ((com.belvovio.metadata.internal.c.a.s.internal.brush.TextureBrush)brush).getTransform();
      }
      if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(brush, com.belvovio.metadata.internal.drawing.brush.LinearGradientBrush.class)) {
         matrix = ((com.belvovio.metadata.internal.drawing.brush.LinearGradientBrush)brush).getTransform();
      }
      if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(brush, com.belvovio.metadata.internal.drawing.brush.RenderContext.class)) {
         matrix = ((com.belvovio.metadata.internal.drawing.brush.RenderContext)brush).getTransform();
      }
      return matrix;
   }

   /**
    * Sets mtx as the transform when the brush is one of the three types getTransform reads; other
    * brushes are left unchanged.
    */
   static void setTransform(com.belvovio.metadata.internal.c.a.s.internal.brush.Brush brush, com.belvovio.metadata.internal.drawing.brush.Matrix mtx) {
      if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(brush, com.belvovio.metadata.internal.c.a.s.internal.brush.TextureBrush.class)) {
         ((com.belvovio.metadata.internal.c.a.s.internal.brush.TextureBrush)brush).setTransform(mtx);
      }
      if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(brush, com.belvovio.metadata.internal.drawing.brush.LinearGradientBrush.class)) {
         ((com.belvovio.metadata.internal.drawing.brush.LinearGradientBrush)brush).setTransform(mtx);
      }
      if (com.belvovio.metadata.internal.convert.TypeConverter.isInstanceOf(brush, com.belvovio.metadata.internal.drawing.brush.RenderContext.class)) {
         ((com.belvovio.metadata.internal.drawing.brush.RenderContext)brush).setTransform(mtx);
      }
   }

   /**
    * Creates a Canvas that draws onto bitmap and, when qualityCanvas has graphics, sets six of its
    * properties from that canvas's getters; otherwise the new canvas keeps its own defaults.
    */
   static com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas createStateFrom(com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap bitmap, BaseCanvas qualityCanvas) {
      com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas canvas = com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas.fromImage(bitmap);
      com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas q = qualityCanvas.getGraphics();
      if (q != null) {
         {
            canvas.setRotation(q.getRotation());
            canvas.setLineJoin(q.getDashPhase());
            canvas.setTextMode(q.getTextMode());
            canvas.setLineCap(q.getLineJoin());
            canvas.setMiterLimit(q.getMiterLimit());
            canvas.setOffsetY(q.getLineCap());
         }
      }
      return canvas;
   }

   /**
    * Returns fullRect unchanged for an empty effect list. Otherwise a rectangle path of fullRect
    * is measured by each present effect, in the order shadow, glow, reflection, and fullRect
    * united with that effect's bounds is written into intermediate, which is returned.
    */
   static com.belvovio.metadata.internal.c.a.s.internal.brush.RectF applyEffects(EffectList2 effectList, com.belvovio.metadata.internal.c.a.s.internal.brush.RectF fullRect) {
      if (effectList.isEmpty()) {
         return fullRect;
      }
      com.belvovio.metadata.internal.drawing.brush.GraphicsPath path = new com.belvovio.metadata.internal.drawing.brush.GraphicsPath();
      path.addRectangle(fullRect.clone());
      com.belvovio.metadata.internal.c.a.s.internal.brush.RectF intermediate = fullRect.clone();
      if (effectList.getShadow() != null) {
         {
            ShapeEffectRenderer shadowEffect = new ShapeEffectRenderer(effectList.getShadow());
            com.belvovio.metadata.internal.c.a.s.internal.brush.RectF shadowRect = null;
            shadowRect = shadowEffect.getPathBounds(path, null).clone();
            com.belvovio.metadata.internal.c.a.s.internal.brush.RectF.union(fullRect.clone(), shadowRect.clone()).copyTo(intermediate);
         }
      }
      if (effectList.getGlow() != null) {
         {
            GlowEffect glowEffect = new GlowEffect(effectList.getGlow());
            com.belvovio.metadata.internal.c.a.s.internal.brush.RectF glowRect = null;
            glowRect = glowEffect.getPathBounds(path, null).clone();
            com.belvovio.metadata.internal.c.a.s.internal.brush.RectF.union(fullRect.clone(), glowRect.clone()).copyTo(intermediate);
         }
      }
      if (effectList.getReflection() != null) {
         {
            ReflectionEffect reflectionEffect = new ReflectionEffect(effectList.getReflection());
            com.belvovio.metadata.internal.c.a.s.internal.brush.RectF reflectRect = null;
            reflectRect = reflectionEffect.getPathBounds(path).clone();
            com.belvovio.metadata.internal.c.a.s.internal.brush.RectF.union(fullRect.clone(), reflectRect.clone()).copyTo(intermediate);
         }
      }
      return intermediate;
   }
}
