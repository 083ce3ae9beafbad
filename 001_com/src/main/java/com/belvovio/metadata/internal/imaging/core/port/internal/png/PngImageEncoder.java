/*
 * Picks how PNG pixel data is written from the header's interlace method, sending every path to
 * one ImageDataWriter built from the stream and the header's compression method. Method 0 writes
 * plain scanlines through a ScanlineWriter, first packing samples with SubByteRowEncoder when the
 * bit depth is below 8. Method 1 goes through Adam7Encoder, and any other value raises
 * ImageDecodeException. finish passes through to the data writer's finish once writing is done.
 */
package com.belvovio.metadata.internal.imaging.core.port.internal.png;

import com.belvovio.metadata.internal.imaging.core.port.internal.errors.ImageDecodeException;
import com.belvovio.metadata.internal.imaging.core.port.internal.filters.ScanlineWriter;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.FrameHeader;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ImageOptions;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.PixelBuffer;
import com.belvovio.metadata.internal.imaging.core.port.internal.numbers.Arithmetic;
import com.belvovio.metadata.internal.imaging.core.port.internal.pixels.PixelDataWriter;
import com.belvovio.metadata.internal.png.internal.codec.PngDataStream;
import com.belvovio.metadata.internal.png.internal.codec.PngState;
import com.belvovio.metadata.internal.imaging.core.port.system.exceptions.NotImplementedException;
import com.belvovio.metadata.internal.imaging.core.port.system.exceptions.NotSupportedException;

public class PngImageEncoder implements PixelDataWriter {
   private final ImageDataWriter dataWriter;
   private final PngState header;

   public PngImageEncoder(PngDataStream stream, PngState header) {
      this.header = header;
      // One data writer serves every write call, so all rows of an image reach the same stream.
      this.dataWriter = new ImageDataWriter(stream, header.getCompressionMethod());
   }

   public PngState getHeader() {
      return this.header;
   }

   public boolean isValid() {
      throw new NotImplementedException();
   }

   public FrameHeader getColorModel() {
      throw new NotImplementedException();
   }

   @Override
   public void write(ByteSink area, byte[] data, PixelBuffer buffer, PixelBuffer otherBuffer) {
      switch(this.header.getInterlaceMethod()) {
      case 0:
         // Sized from the header: the byte count of a full-width row and the full height, along
         // with the header's filter method and filter type.
         ScanlineWriter scanlineWriter = new ScanlineWriter(this.dataWriter,
               this.header.getRowByteCount(Arithmetic.toInt(Long.valueOf(this.header.getWidth()), 10)),
               Arithmetic.toInt(this.header.getHeight(), 10), this.header.getFilterMethod(), this.header.getFilterType());
         // Below 8 bits the input holds one byte per sample, so the samples are packed into rows
         // before they reach the scanline writer.
         if (Arithmetic.toInt(this.header.getBitDepth(), 6) < 8) {
            (new SubByteRowEncoder(this.header, scanlineWriter)).write(area.copy(), data, buffer.copy(), otherBuffer.copy());
            break;
         }
         scanlineWriter.write(area.copy(), data, buffer.copy(), otherBuffer.copy());
         break;
      case 1:
         (new Adam7Encoder(this.dataWriter, this.header)).write(area.copy(), data, buffer.copy(), otherBuffer.copy());
         break;
      default:
         // Interlace values other than 0 and 1 are rejected, with a NotSupportedException attached
         // as the cause.
         throw new ImageDecodeException("Unsupported png interlace mode.", new NotSupportedException());
      }
   }

   @Override
   public void write(ByteSink area, byte[] data, PixelBuffer buffer, PixelBuffer otherBuffer, ImageOptions options) {
      // Only the four-argument write is supported.
      throw new NotImplementedException();
   }

   public void finish() {
      this.dataWriter.finish();
   }
}
