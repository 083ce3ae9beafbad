/*
 * Settings for ImageRenderer: output format code, compression code, text options and smoothing
 * mode, on top of the base rendering options, whose resolution accessors are overridden here only
 * to delegate to the base.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.image;

import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Resolution;
import com.belvovio.metadata.internal.pdf.html.rendering.RenderingOptions;

public class ImageRenderingOptions extends RenderingOptions {
   private int format;
   private int compression;
   private TextOptions text;
   private int smoothingMode;

   /**
    * With no argument, the format defaults to 2, which is Png.
    */
   public ImageRenderingOptions() {
      this(2);
   }

   public ImageRenderingOptions(int format) {
      this.setFormat(format);
      // Compression starts at 2, which is LZW, and smoothing at 0; the text options object is
      // created here and, having only a private setter, can be changed only through getText.
      this.setCompression(2);
      this.setText(new TextOptions());
      this.setSmoothingMode(0);
   }

   @Override
   public Resolution getHorizontalResolution() {
      return super.getHorizontalResolution();
   }

   @Override
   public void setHorizontalResolution(Resolution value) {
      super.setHorizontalResolution(value);
   }

   @Override
   public Resolution getVerticalResolution() {
      return super.getVerticalResolution();
   }

   @Override
   public void setVerticalResolution(Resolution value) {
      super.setVerticalResolution(value);
   }

   public int getFormat() {
      return this.format;
   }

   public void setFormat(int value) {
      this.format = value;
   }

   public int getCompression() {
      return this.compression;
   }

   public void setCompression(int value) {
      this.compression = value;
   }

   public TextOptions getText() {
      return this.text;
   }

   private void setText(TextOptions value) {
      this.text = value;
   }

   public int getSmoothingMode() {
      return this.smoothingMode;
   }

   public void setSmoothingMode(int value) {
      this.smoothingMode = value;
   }
}
