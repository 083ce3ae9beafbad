/*
 * Converts ARGB pixels into a one-bit-per-pixel image by thresholding brightness, packs the bits
 * row by row and writes the bytes to the output stream. Any pixel with alpha below 255 sets a
 * sticky flag that hasTransparency reports.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdfwriter;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.internal.images.ImageDataWriter;
import com.belvovio.metadata.internal.c.a.i.internal.util.BitWriter;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream;

class RgbImageWriter
  extends ImageStreamWriter
  implements ImageDataWriter
{
  private boolean transparent;
  
  public RgbImageWriter(Stream stream)
  {
    super(stream);
  }
  
  @Override
  public PdfColorSpace getColorSpace()
  {
    return PdfColorSpace.getDeviceGray();
  }
  
  @Override
  public int getBitsPerComponent()
  {
    return 1;
  }
  
  @Override
  public final boolean hasTransparency()
  {
    return this.transparent;
  }
  
  @Override
  public void writePixels(int[] pixels, Rectangle2 bounds)
  {
    // Each row is padded to whole bytes. A width of 10 needs 10/8 = 1 byte plus 1 for the 2
    // leftover pixels, giving 2 bytes.
    int rowSize = bounds.getWidth() / 8 + (bounds.getWidth() % 8 > 0 ? 1 : 0);
    byte[] data = new byte[rowSize * bounds.getHeight()];
    BitWriter bitWriter = new BitWriter(data);
    for (int row = 0; row < bounds.getHeight(); row++)
    {
      // Seeking to each row's start leaves the previous row's padding bits at zero.
      bitWriter.seek(row * rowSize);
      writeRow(pixels, row, bounds.getWidth(), bitWriter);
    }
    bitWriter.flush();
    this.outputStream.write(data, 0, data.length);
  }
  
  private void writeRow(int[] pixels, int row, int width, BitWriter bitWriter)
  {
    // pixels is read row-major from index 0 with a stride of width, whatever the origin of bounds.
    int index = row * width;
    int alpha;
    for (int end = index + width; index < end; index++)
    {
      int pixel = pixels[index];
      alpha = (byte)(pixel >> 24) & 0xFF;
      if (alpha < 255) {
        this.transparent = true;
      }
      int red = (byte)(pixel >> 16) & 0xFF;
      int green = (byte)(pixel >> 8) & 0xFF;
      int blue = (byte)pixel & 0xFF;
      // dark pixels set their bit
      int dark = red + green + blue < 500 ? 1 : 0;
      // For example, (100,100,100) sums to 300 and sets the bit, while (200,200,200) sums to 600
      // and leaves it clear.
      if (dark != 0) {
        bitWriter.setBit();
      }
      bitWriter.nextBit();
    }
  }
}
