/*
 * Builds a PDF tiling pattern whose content is a single image tile. One constructor decodes
 * pattern image data and takes its size, matrix and tile step from it; the other renders a pattern
 * spec into an 8 by 8 tile. Both pass the bytes through decodeData. writeTo draws the tile image
 * into the canvas before the inherited stream serialization runs, and writeExtra then adds the
 * tiling dictionary entries, resources and body.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdf;

import com.belvovio.metadata.internal.c.a.i.internal.util.BinaryUtils;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PatternData;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PatternSpec;
import com.belvovio.metadata.internal.c.a.i.internal.rendering.PatternRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.codec.ImageDecoder;
import com.belvovio.metadata.internal.c.a.i.internal.lang.MathUtils;
import com.belvovio.metadata.internal.c.a.i.internal.geometry.RectangleD;
import com.belvovio.metadata.internal.c.a.i.internal.runtime.ColorMath;
import com.belvovio.metadata.internal.c.a.i.system.io.MemoryStream2;

class TilingPattern extends Canvas2 {

  /**
   * Tile image bytes after decodeData, drawn into the pattern content in writeTo.
   */
  private byte[] data;

  private final int width;
  private final int height;

  /**
   * Set to true only by the PatternData constructor; the PatternSpec constructor leaves Java's
   * default false.
   */
  private boolean colored;

  /**
   * Null for patterns built from a PatternSpec, since only the other constructor assigns it.
   */
  private Matrix matrix;

  /**
   * Horizontal and vertical spacing between tiles, written as /XStep and /YStep.
   */
  private final int stepX;
  private final int stepY;

  TilingPattern(PdfContext context, PatternData pattern) {
    super(context);
    ImageDecoder decoder = new ImageDecoder(pattern);
    try {
      // Encoding 4 keeps the source bytes as they are; any other encoding is decoded to format 5
      // first.
      if (decoder.getEncoding() == 4) {
        this.data = pattern.getBytes();
      } else {
        MemoryStream2 memoryStream = new MemoryStream2();
        decoder.decodeTo(memoryStream, 5);
        this.data = BinaryUtils.readAllBytes(memoryStream);
      }
      this.data = this.decodeData(this.data);
      this.width = decoder.getWidth();
      this.height = decoder.getHeight();
      this.colored = true;
      this.matrix = pattern.getMatrix();
      // For color type 4 the step is twice a value derived from resolution and tile size, rounded;
      // otherwise the step equals the image size, so tiles sit edge to edge.
      if (pattern.getColorType() == 4) {
        ResolutionInfo resolutionInfo = context.getFactory().getResolution();
        this.stepX = ColorMath.roundToInt(2f * MathUtils.ratio(resolutionInfo.getXResolution(), (float) this.width));
        this.stepY = ColorMath.roundToInt(2f * MathUtils.ratio(resolutionInfo.getYResolution(), (float) this.height));
      } else {
        this.stepX = this.width;
        this.stepY = this.height;
      }
    } finally {
      // The decoder is disposed even when decoding throws.
      decoder.dispose();
    }
  }

  TilingPattern(PdfContext context, PatternSpec spec) {
    super(context);
    byte[] imageData = PatternRenderer.render(spec);
    this.data = this.decodeData(imageData);
    // Rendered tiles are 8 by 8 and repeat every 8 units.
    this.width = this.stepX = 8;
    this.height = this.stepY = 8;
  }

  @Override
  void writeExtra(PdfWriter writer) {
    super.writeExtra(writer);
    // Under the PDF standard, PaintType 1 marks a colored pattern, TilingType 3 means constant
    // spacing with faster tiling, and BBox spans the whole tile image.
    writer.writeEntry("/PaintType", 1);
    writer.writeEntry("/TilingType", 3);
    writer.writeEntry("/BBox", new RectangleD(0, 0, this.width, this.height));
    writer.writeEntry("/XStep", this.stepX);
    writer.writeEntry("/YStep", this.stepY);
    writer.writeRaw("/Resources");
    writer.beginDictionary();
    this.resources.writeTo(writer);
    writer.endDictionary();
    this.writeBody(writer);
  }

  @Override
  public void writeTo(PdfWriter writer) {
    // The image is drawn first, so the pattern content exists before the inherited writeTo
    // serializes the dictionary and stream.
    this.imageWriter.writeImage(this.data, null, new RectangleD(0, 0, this.width, this.height), null, this.colored, null);
    super.writeTo(writer);
  }

  @Override
  protected int getPatternType() {
    // PDF pattern type 1 is a tiling pattern.
    return 1;
  }

  @Override
  protected Matrix getMatrix() {
    return this.matrix;
  }

  private byte[] decodeData(byte[] sourceData) {
    // Bytes are returned unchanged only when the settings report no encryption and a key is set;
    // otherwise they are decoded with the settings key, keeping encoding 4 or converting to format
    // 5.
    if (!this.getContext().getSettings().isEncrypted() && this.getContext().getSettings().getEncryptionKey() != null) {
      return sourceData;
    }
    ImageDecoder decoder = new ImageDecoder(sourceData);
    try {
      decoder.setKey(this.getContext().getSettings().getEncryptionKey());
      MemoryStream2 memoryStream = new MemoryStream2();
      try {
        if (decoder.getEncoding() == 4) {
          decoder.decodeTo(memoryStream, 4);
        } else {
          decoder.decodeTo(memoryStream, 5);
        }
        sourceData = memoryStream.toArray();
      } finally {
        memoryStream.dispose();
      }
    } finally {
      decoder.dispose();
    }
    return sourceData;
  }
}
