/*
 * Builds and reads BMP images held in one byte array. The first 14 bytes are the file header
 * ('BM', the total size and the pixel data offset), and the info header starts at offset 14. The
 * constructor turns a BufferedImage into these bytes in one of four layouts: palette, 32-bit
 * masked, embedded JPEG/PNG, or 24-bit. loadChunk, loadRaw and readPixelData instead rebuild the
 * array from header and pixel bytes held in another buffer. getImage decodes lazily: it tries
 * ImageIO first, then the static decode, which handles uncompressed, bit-field and embedded-stream
 * bitmaps. The getters and copy methods all measure against payloadLength, so it must always be
 * set together with data.
 */
package com.belvovio.metadata.internal.c.a.i.internal.bitmap;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferUShort;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

import com.belvovio.metadata.internal.c.a.i.internal.nd.ByteCodec;

/**
 * Holds one bitmap both as a possibly cached BufferedImage and as complete BMP file bytes; either
 * side may be null depending on which method filled the object.
 */
public final class BmpImage {
   /**
    * Decoded form. It is filled by the constructor or by setImage, or lazily by getImage, and is
    * cleared when a load method rejects its input.
    */
   private BufferedImage image;
   /**
    * Complete BMP file, including the 14-byte file header; every offset used in this class is
    * relative to the start of this array.
    */
   byte[] data;
   /**
    * Number of bytes after the 14-byte file header that belong to the bitmap (info header, palette
    * and pixels); getters report 0 while data is null.
    */
   int payloadLength;
   /**
    * Cached hashCode result; 0 means not yet computed, so a hash that really is 0 is recomputed on
    * each call.
    */
   private int hashCache = 0;

   /**
    * Leaves data and image null; a load method or setImage must run before the getters return
    * anything but 0 or null.
    */
   public BmpImage() {
   }

   /**
    * Encodes the image according to its color model; formatOut, if given, receives the compression
    * code written into the header (0 raw, 3 bit fields, 4 JPEG, 5 PNG).
    */
   public BmpImage(BufferedImage image, boolean tryEncoders, int[] formatOut) throws com.belvovio.metadata.internal.common.graphics.imaging.internal.errors.ImagingException {
      this.image = image;
      ColorModel colorModel = image.getColorModel();
      int format = 0;
      int bits = 0;
      int unusedBits = 0;
      int unusedCount = 0;
      if (colorModel.hasAlpha()) {
         // Palettes of more than 8 bits per pixel cannot be stored in a BMP color table, so those
         // models fall through to the 32-bit masked path below.
         if (colorModel instanceof IndexColorModel && ((IndexColorModel)colorModel).getPixelSize() <= 8) {
            // Indexed color image with alpha — write as palette BMP, alpha kept in the palette's reserved byte
            IndexColorModel model = (IndexColorModel) colorModel;
            int pixelSize = model.getPixelSize();
            // BMP palettes only allow 1, 2, 4 or 8 bits per pixel, so other sizes are rounded up:
            // 3 becomes 4, 5 to 7 become 8, while 1 and 2 are kept.
            if (pixelSize > 2) {
                if (pixelSize <= 4) {
                    pixelSize = 4;
                } else {
                    pixelSize = 8;
                }
            }
            int paletteSize = 1 << pixelSize;
            // Rows are padded to a multiple of 4 bytes: width 10 at 4 bits gives (40 + 31) / 32 *
            // 4 = 8 bytes, of which 5 hold pixels.
            int rowStride = (image.getWidth() * pixelSize + 31) / 32 * 4;
            int pixelBytes = rowStride * image.getHeight();
            // 54 is the file header plus the 40-byte info header; a 4-bit palette of 16 entries of
            // 4 bytes moves the pixels to offset 118.
            int dataOffset = 54 + paletteSize * 4;
            data = new byte[dataOffset + pixelBytes];
            writeFileHeader(dataOffset);
            writeInfoHeader(40, pixelSize, format, pixelBytes, 0, 0);
            int writePos = 54;
            // Palette entries are stored in blue, green, red order with a fourth byte, which here
            // carries the entry's alpha.
            for (int e = 0; e < paletteSize; e++) {
               data[writePos++] = (byte) model.getBlue(e);
               data[writePos++] = (byte) model.getGreen(e);
               data[writePos++] = (byte) model.getRed(e);
               data[writePos++] = (byte) model.getAlpha(e);
            }

            Raster raster = image.getRaster();
            int pixelsPerByte = 8 / pixelSize;
            int width = image.getWidth();
            int height = image.getHeight();
            int dataStart = 54 + paletteSize * 4;
            // Packs indices from the most significant bits first: at 4 bits the first sample is
            // shifted left by 4 and the second by 0, and the byte is flushed when the third sample
            // arrives.
            for (int row = 0; row < height; row++) {
               int bitShift = 0;
               int pos = dataStart + rowStride * row;
               byte packed = 0;
               for (int col = 0; col < width; col++) {
                  int sample = raster.getSample(col, row, 0);
                  if (bitShift >= 8) {
                     data[pos++] = packed;
                     packed = 0;
                     bitShift = 0;
                  }

                  packed = (byte)(packed | sample << (8 - pixelSize - bitShift));
                  bitShift += pixelSize;
               }

               // Flushes a partly filled last byte; padding bytes after it keep the zero from
               // allocation.
               if (bitShift > 0) {
                  data[pos] = packed;
               }
            }
         } else {
            // Non-palette images with alpha become 32-bit pixels behind a 108-byte info header, so
            // pixel data starts at 14 + 108 = 122.
            bits = 32;
            int headerLen = 122;
            // Four bytes per pixel are always a multiple of 4, so the rows need no padding.
            int pixelBytes = image.getWidth() * image.getHeight() * 4;
            data = new byte[headerLen + pixelBytes];
            writeFileHeader(headerLen);
            format = 3;
            // Compression 3 tells readers to take the channel layout from the masks written right
            // after this header.
            writeInfoHeader(108, bits, format, pixelBytes, 0, 0);
            writeV4Fields(-16777216, 16711680, '\uff00', 255);
            // Rows are written top to bottom, matching the negative height that writeInfoHeader
            // stores; each pixel is the ARGB int from getRGB.
            int pos = headerLen;

            for (int y = 0; y < image.getHeight(); y++) {
               for (int x = 0; x < image.getWidth(); x++) {
                  ByteCodec.writeInt(data, pos, image.getRGB(x, y));
                  pos += 4;
               }
            }
         }
      } else {
         // Opaque image — try JPEG/PNG encoding if allowed
         boolean hasJpeg = false;
         boolean hasPng = false;
         // Encoders are looked up only when the caller allows them; otherwise both flags stay
         // false and a raw layout is always written.
         if (tryEncoders) {
            hasJpeg = ImageIO.getImageWritersByFormatName("JPEG").hasNext();
            hasPng = ImageIO.getImageWritersByFormatName("PNG").hasNext();
         }

         byte[] encoded = null;
         if (hasJpeg || hasPng) {
            try {
               ByteArrayOutputStream stream = new ByteArrayOutputStream();
               // PNG is preferred for indexed models and whenever no JPEG writer exists; every
               // other case uses JPEG.
               if (hasPng && (colorModel instanceof IndexColorModel || !hasJpeg)) {
                  format = 5;
                  ImageIO.write(image, "PNG", stream);
               } else {
                  format = 4;
                  ImageIO.write(image, "JPEG", stream);
               }
               encoded = stream.toByteArray();
            } catch (IOException ex) {
            }
         }

         if (encoded != null) {
            // An embedded stream needs only the 54 bytes of headers; bit count 0 and the stream
            // length as image size describe it.
            int headerLen = 54;
            data = new byte[headerLen + encoded.length];
            writeFileHeader(headerLen);
            writeInfoHeader(40, 0, format, encoded.length, 0, 0);
            int copyPos = headerLen;

            // Copies the encoded stream unchanged right after the headers.
            for (int i = 0; i < encoded.length; i++) {
               data[copyPos++] = encoded[i];
            }
         } else if (colorModel instanceof IndexColorModel && ((IndexColorModel)colorModel).getPixelSize() <= 8) {
            // Indexed color opaque image — write as indexed BMP
            IndexColorModel model = (IndexColorModel) colorModel;
            int pixelSize = model.getPixelSize();
            if (pixelSize > 2) {
                if (pixelSize <= 4) {
                    pixelSize = 4;
                } else {
                    pixelSize = 8;
                }
            }
            int paletteSize = 1 << pixelSize;
            int rowStride = (image.getWidth() * pixelSize + 31) / 32 * 4;
            int pixelBytes = rowStride * image.getHeight();
            int dataOffset = 54 + paletteSize * 4;
            data = new byte[dataOffset + pixelBytes];
            writeFileHeader(dataOffset);
            writeInfoHeader(40, pixelSize, format, pixelBytes, 0, 0);
            int writePos = 54;
            for (int e = 0; e < paletteSize; e++) {
               data[writePos++] = (byte) model.getBlue(e);
               data[writePos++] = (byte) model.getGreen(e);
               data[writePos++] = (byte) model.getRed(e);
               data[writePos++] = 0;
            }

            Raster raster = image.getRaster();
            int pixelsPerByte = 8 / pixelSize;
            int width = image.getWidth();
            int height = image.getHeight();
            int dataStart = 54 + paletteSize * 4;
            for (int row = 0; row < height; row++) {
               int bitShift = 0;
               int pos = dataStart + rowStride * row;
               byte packed = 0;
               for (int col = 0; col < width; col++) {
                  int sample = raster.getSample(col, row, 0);
                  if (bitShift >= 8) {
                     data[pos++] = packed;
                     packed = 0;
                     bitShift = 0;
                  }
                  packed = (byte)(packed | sample << (8 - pixelSize - bitShift));
                  bitShift += pixelSize;
               }

               if (bitShift > 0) {
                  data[pos] = packed;
               }
            }
         } else {
            // 24-bit BGR image (or fallback for non-indexed)
            bits = 24;
            int headerLen = 54;
            // Width 10 gives (240 + 31) / 32 * 4 = 32 bytes per row, of which 30 hold pixels and 2
            // stay zero as padding.
            int rowStride = (image.getWidth() * bits + 31) / 32 * 4;
            int pixelBytes = rowStride * image.getHeight();
            data = new byte[headerLen + pixelBytes];
            writeFileHeader(headerLen);
            format = 0;
            writeInfoHeader(40, bits, format, pixelBytes, 0, 0);
            // Rows are stored top-down, each starting at a multiple of rowStride
            for (int y = 0; y < image.getHeight(); y++) {
               int rowPos = headerLen + y * rowStride;
               for (int x = 0; x < image.getWidth(); x++) {
                  int rgb = image.getRGB(x, y);
                  data[rowPos++] = (byte)rgb;
                  data[rowPos++] = (byte)(rgb >> 8);
                  data[rowPos++] = (byte)(rgb >> 16);
               }
            }
         }
      }

      // formatOut[0] receives the compression value in effect after all branches have run.
      if (formatOut != null) {
         formatOut[0] = format;
      }

      // The payload is everything after the file header, whichever branch filled data.
      this.payloadLength = data.length - 14;
   }

   /**
    * Rebuilds a file from an info header at offset and pixels at pixelSrc in the same buffer;
    * pixelOffset is where the pixels begin relative to the header. The return value is offset
    * advanced by the payload, or offset itself when the input is rejected.
    */
   public int loadChunk(byte[] bytes, int offset, int pixelOffset, int pixelSrc, int pixelLength) throws IOException {
      // The payload spans from the header start to the end of the pixel bytes; less than a 40-byte
      // info header is rejected.
      this.payloadLength = pixelSrc + pixelLength - offset;
      if (this.payloadLength < 40) {
         this.image = null;
         this.payloadLength = 0;
         return offset;
      } else {
         int bitCount = ByteCodec.readUShort(bytes, offset + 14);
         int headerSize = ByteCodec.readInt(bytes, offset);
         int paletteBytes = 0;
         int compression = ByteCodec.readInt(bytes, offset + 16);
         // Below 15 bits the header's used-color count sizes the palette; 0 or more than
         // 2^bitCount means a full palette, so 8 bits with 0 gives 256 * 4 = 1024 bytes.
         if (bitCount < 15) {
            int clrUsed = ByteCodec.readInt(bytes, offset + 32);
            if (clrUsed == 0 || clrUsed > 1 << bitCount) {
               clrUsed = 1 << bitCount;
            }

            paletteBytes = clrUsed * 4;
         } else if (headerSize == 40 && compression == 3) {
            // A 40-byte header with bit fields is followed by three 4-byte masks, which take the
            // palette's place.
            paletteBytes = 12;
         }

         // If the source span is too short to hold the palette, the payload is enlarged so that
         // header, palette and pixels all fit.
         if (this.payloadLength - headerSize - pixelLength < paletteBytes) {
            this.payloadLength = headerSize + pixelLength + paletteBytes;
         }

         // The buffer is rounded up to a multiple of 4: 14 + 1063 = 1077 becomes 1080.
         int total = 14 + this.payloadLength;
         if (total % 4 != 0) {
            total = (total / 4 + 1) * 4;
         }

         this.data = new byte[total];

         for (int j = 0; j < headerSize; j++) {
            this.data[14 + j] = (byte)bytes[offset + j];
         }

         // Unless masks follow, the used-color count at file offset 46 is rewritten to the palette
         // entry count computed above.
         if (compression != 3) {
            ByteCodec.writeInt(this.data, 46, paletteBytes / 4);
         }

         int spare = pixelOffset - headerSize;
         // When the gap between header and pixels cannot hold the palette, a gray ramp is written
         // instead: at 1 bit, paletteBytes 8 gives levels 0 and 255.
         if (spare < paletteBytes) {
            for (int p = 0; p < paletteBytes; p += 4) {
               byte pad = (byte)(255 * p / (paletteBytes - 4));
               int index = 14 + pixelOffset + p;
               this.data[index] = pad;
               this.data[index + 1] = pad;
               this.data[index + 2] = pad;
               this.data[index + 3] = 0;
            }
         } else {
            // Otherwise exactly paletteBytes bytes of the source's palette are copied below.
            spare = paletteBytes;
         }

         int srcHdr = offset + headerSize;
         int dstHdr = 14 + headerSize;
         int q = 0;

         for (; q < spare; q++) {
            this.data[dstHdr + q] = (byte)bytes[srcHdr + q];
         }

         // Pixels are placed directly after header and palette, whatever gap the source had; this
         // position becomes the data offset at 10.
         int dstPixel = 14 + headerSize + paletteBytes;

         for (int r = 0; r < pixelLength; r++) {
            this.data[dstPixel + r] = (byte)bytes[pixelSrc + r];
         }

         // Clears the rounding bytes after the payload.
         int r = this.payloadLength + 14;

         while (r < total) {
            this.data[r] = 0;
            r++;
         }

         // File header: 'BM', the size of the whole rounded array, reserved zero, and the pixel
         // start.
         this.data[0] = 66;
         this.data[1] = 77;
         ByteCodec.writeInt(this.data, 2, this.data.length);
         ByteCodec.writeInt(this.data, 6, 0);
         ByteCodec.writeInt(this.data, 10, dstPixel);
         return offset + this.payloadLength;
      }
   }

   /**
    * Writes the 14-byte file header; data must already have its final length, because that length
    * is stored as the file size.
    */
   private void writeFileHeader(int dataOffset) {
      this.data[0] = 66;
      this.data[1] = 77;
      ByteCodec.writeInt(this.data, 2, this.data.length);
      ByteCodec.writeInt(this.data, 6, 0);
      ByteCodec.writeInt(this.data, 10, dataOffset);
   }

   /**
    * Takes width and height from image, so image must be set before this is called.
    */
   private void writeInfoHeader(int headerSize, int bitCount, int compression, int imageSize, int xPerMeter, int yPerMeter) {
      this.writeInfoHeader(headerSize, this.image.getWidth(), this.image.getHeight(), bitCount, compression, imageSize, xPerMeter, yPerMeter);
   }

   /**
    * Writes the 40-byte info header at offset 14. The height is always stored negated, so every
    * bitmap built here is top-down. The palette color counts at 46 and 50 are set to 0.
    */
   private void writeInfoHeader(int headerSize, int width, int height, int bitCount, int compression, int imageSize, int xPerMeter, int yPerMeter) {
      ByteCodec.writeInt(this.data, 14, headerSize);
      ByteCodec.writeInt(this.data, 18, width);
      ByteCodec.writeInt(this.data, 22, -height);
      ByteCodec.writeShort(this.data, 26, (short)1);
      ByteCodec.writeShort(this.data, 28, (short)bitCount);
      ByteCodec.writeInt(this.data, 30, compression);
      ByteCodec.writeInt(this.data, 34, imageSize);
      ByteCodec.writeInt(this.data, 38, xPerMeter);
      ByteCodec.writeInt(this.data, 42, yPerMeter);
      ByteCodec.writeInt(this.data, 46, 0);
      ByteCodec.writeInt(this.data, 50, 0);
   }

   /**
    * Fills the V4 part of a 108-byte header: the masks at 54 to 69 in red, green, blue, alpha
    * order, a fixed value at 70, and zeros from 74 to 107.
    */
   private void writeV4Fields(int alphaMask, int redMask, int greenMask, int blueMask) {
      ByteCodec.writeInt(this.data, 54, redMask);
      ByteCodec.writeInt(this.data, 58, greenMask);
      ByteCodec.writeInt(this.data, 62, blueMask);
      ByteCodec.writeInt(this.data, 66, alphaMask);
      ByteCodec.writeInt(this.data, 70, 544106839);
      Arrays.fill(this.data, 74, 108, (byte)0);
   }

   /**
    * Wraps length bytes of info header, palette and pixels starting at offset into a file; compact
    * selects 2-byte instead of 4-byte palette entries when computing the pixel offset.
    */
   public void loadRaw(byte[] bytes, int offset, int length, boolean compact) throws IOException {
      this.payloadLength = length;
      if (this.payloadLength < 40) {
         this.image = null;
         this.payloadLength = 0;
      } else {
         // Rounds up with one extra word: 14 + 41 = 55 becomes (13 + 2) * 4 = 60, while sizes
         // already divisible by 4 are kept.
         int size = 14 + this.payloadLength;
         if (size % 4 != 0) {
            size = (size / 4 + 2) * 4;
         }

         this.data = new byte[size];

         for (int j = 0; j < this.payloadLength; j++) {
            this.data[14 + j] = (byte)bytes[offset + j];
         }

         int j = this.payloadLength + 14;

         while (j < size) {
            this.data[j] = 0;
            j++;
         }

         this.data[0] = 66;
         this.data[1] = 77;
         // Unlike loadChunk, the stored file size is the unpadded 14 + payloadLength, not the
         // array length.
         ByteCodec.writeInt(this.data, 2, 14 + this.payloadLength);
         ByteCodec.writeInt(this.data, 6, 0);
         int headerSize = ByteCodec.readInt(bytes, offset);
         short bitCount = ByteCodec.readShort(bytes, offset + 14);
         int colorsUsed = ByteCodec.readInt(bytes, offset + 32);
         // Up to 8 bits, 0 used colors means a full palette: 4 bits gives 16 entries.
         if (colorsUsed == 0 && bitCount <= 8) {
            colorsUsed = 1 << bitCount;
         }

         // Because && binds tighter than ||, the palette is dropped above 8 bits in compact mode
         // and above 16 bits in either mode; in normal mode 16 bits keeps the header's count.
         if (compact && bitCount > 8 || bitCount > 16) {
            colorsUsed = 0;
         }

         // Data offset is file header, info header and palette: a 40-byte header with 16 four-byte
         // entries gives 14 + 40 + 64 = 118.
         ByteCodec.writeInt(this.data, 10, 14 + headerSize + colorsUsed * (compact ? 2 : 4));
      }
   }

   /**
    * Reads the record that writeCoreHeader produces: a short that is skipped, width, height,
    * row-byte count, one skipped byte, bit count, then rows padded to 2 bytes. It returns the
    * bytes consumed, or 0 when the record is rejected.
    */
   public int readPixelData(byte[] bytes, int offset, int end) throws com.belvovio.metadata.internal.common.graphics.imaging.internal.errors.ImagingException {
      int start = offset;
      // Any rejected input clears image, data and payloadLength so that the getters report 0.
      if (end - offset < 16) {
         this.image = null;
         this.payloadLength = 0;
         this.data = null;
         return 0;
      } else {
         ByteCodec.readShort(bytes, offset);
         offset += 2;
         short width = ByteCodec.readShort(bytes, offset);
         offset += 2;
         short height = ByteCodec.readShort(bytes, offset);
         offset += 2;
         ByteCodec.readShort(bytes, offset);
         offset += 2;
         offset++;
         byte bitCount = bytes[offset++];
         // Source rows are padded to 2 bytes and BMP rows to 4: width 10 at 1 bit gives 2 source
         // bytes and 4 destination bytes.
         int srcRowBytes = (bitCount * width + 15) / 16 * 2;
         int dstRowBytes = (bitCount * width + 31) / 32 * 4;
         // The long product keeps a large height from overflowing before it is compared with the
         // bytes available.
         if (width < 0 || height < 0 || bitCount < 0 || (long) srcRowBytes * height > end - offset) {
            this.image = null;
            this.payloadLength = 0;
            this.data = null;
            return 0;
         }
         int paletteEntries = 0;
         if (bitCount < 16) {
            // Below 16 bits, room for 2 << bitCount palette entries is reserved before the pixels;
            // the entries are left zero.
            paletteEntries = 2 << bitCount;
         }

         int dataOffset = 54 + paletteEntries * 4;
         int dataSize = dstRowBytes * height;
         this.data = new byte[dataOffset + dataSize];
         this.payloadLength = this.data.length - 14;
         this.writeFileHeader(dataOffset);
         this.writeInfoHeader(40, width, height, bitCount, 0, dataSize, 0, 0);

         for (int y = 0; y < height; y++) {
            // Copies each source row to its padded place; the extra destination bytes stay zero.
            System.arraycopy(bytes, offset + srcRowBytes * y, this.data, dataOffset + dstRowBytes * y, srcRowBytes);
         }

         // The consumed count covers the 10 record-header bytes plus all rows.
         return offset + srcRowBytes * height - start;
      }
   }

   /**
    * Decodes without reporting the compression code.
    */
   static BufferedImage decode(byte[] bytes) {
      return decode(bytes, null);
   }

   /**
    * Decodes complete BMP file bytes; it returns null for compressions other than 0, 3, 4 and 5
    * and for pixel data that would overrun the array.
    */
   static BufferedImage decode(byte[] bytes, int[] formatOut) {
      BufferedImage result = null;
      ColorModel model = null;
      int dataOffset = ByteCodec.readInt(bytes, 10);
      int infoStart = 14;
      int headerSize = ByteCodec.readInt(bytes, infoStart);
      int width = 0;
      int heightSigned = 0;
      short bitCount = 0;
      int redMask = 0;
      int greenMask = 0;
      int blueMask = 0;
      int alphaMask = 0;
      int v4Compression = 0;
      // A 12-byte header stores width, height and bit count as shorts and has no compression
      // field, so it is treated as uncompressed.
      if (headerSize == 12) {
         // OS/2 BITMAPCOREHEADER (12 bytes)
         width = ByteCodec.readShort(bytes, infoStart + 4);
         heightSigned = ByteCodec.readShort(bytes, infoStart + 6);
         bitCount = ByteCodec.readShort(bytes, infoStart + 10);
         v4Compression = 0;
      } else {
         width = ByteCodec.readInt(bytes, infoStart + 4);
         heightSigned = ByteCodec.readInt(bytes, infoStart + 8);
         bitCount = ByteCodec.readShort(bytes, infoStart + 14);
         v4Compression = ByteCodec.readInt(bytes, infoStart + 16);
         ByteCodec.readInt(bytes, infoStart + 32);
         // Masks are read for headers longer than 40 bytes or when bit fields are declared; only
         // headers longer than 52 bytes supply an alpha mask.
         if (headerSize > 40 || v4Compression == 3) {
            redMask = ByteCodec.readInt(bytes, infoStart + 40);
            greenMask = ByteCodec.readInt(bytes, infoStart + 44);
            blueMask = ByteCodec.readInt(bytes, infoStart + 48);
            if (headerSize > 52) {
                alphaMask = ByteCodec.readInt(bytes, infoStart + 52);
            }
         }
      }

      // Negative heights mark top-down rows; the sign is kept in heightSigned for the row-order
      // choice in the image builders.
      int height = Math.abs(heightSigned);
      if (formatOut != null) {
         formatOut[0] = v4Compression;
      }

      switch (v4Compression) {
         case 0:
            // Checks the row stride as a long before it is recomputed as an int below, so a huge
            // width cannot overflow into a passing size.
            if (bitCount <= 0 || !fitsPixelData(bytes, dataOffset, width, ((long) width * bitCount + 31) / 32 * 4, height)) {
               return null;
            }
            int rowBytes = (width * bitCount + 31) / 32 * 4;
            if (bitCount == 1) {
               int paletteCount = 2;
               byte[] palette = new byte[paletteCount * 3 + 3];
               int pi = 0;
               for (int e = 0; e < 3; e++) {
                  int src = infoStart + headerSize + e * 4;
                  palette[pi++] = (byte) bytes[src + 2];
                  palette[pi++] = (byte) bytes[src + 1];
                  palette[pi++] = (byte) bytes[src];
               }
               model = new IndexColorModel(bitCount, paletteCount, palette, 0, false);
               result = createIndexedImage(model, width, heightSigned, bytes, dataOffset, bitCount, rowBytes);
            } else if (bitCount <= 8) {
               // Palette size is the gap between header end and pixels: data offset 1078 after a
               // 40-byte header gives (1078 - 14 - 40) / 4 = 256 entries, capped at 2^bitCount.
               int paletteCount = (dataOffset - infoStart - headerSize) / 4;
               if (paletteCount > 1 << bitCount) {
                  paletteCount = 1 << bitCount;
               }
               byte[] palette = new byte[paletteCount * 3 + 3];
               int pi = 0;
               for (int e = 0; e < paletteCount; e++) {
                  int src = infoStart + headerSize + e * 4;
                  // BMP stores palette bytes blue, green, red; IndexColorModel expects red, green,
                  // blue.
                  palette[pi++] = (byte) bytes[src + 2];
                  palette[pi++] = (byte) bytes[src + 1];
                  palette[pi++] = (byte) bytes[src];
               }
               model = new IndexColorModel(bitCount, paletteCount, palette, 0, false);
               result = createIndexedImage(model, width, heightSigned, bytes, dataOffset, bitCount, rowBytes);
            } else if (bitCount == 16) {
               // 16-bit pixels without bit fields use fixed masks, and the result is returned only
               // after the PNG round trip.
               result = createDirectImage(width, heightSigned, bytes, dataOffset, bitCount, 31744, 992, 31, alphaMask, rowBytes);
               return reencodeAsPng(result);
            } else if (bitCount == 24) {
               // 24-bit rows are reordered into a plain three-byte component raster, and that
               // image is returned without a PNG round trip.
               model = new ComponentColorModel(ColorSpace.getInstance(1000), false, false, 1, 0);
               result = createIndexedImage(model, width, heightSigned, bytes, dataOffset, bitCount, rowBytes);
            } else {
               result = createDirectImage(width, heightSigned, bytes, dataOffset, bitCount, 16711680, 65280, 255, 0, rowBytes);
               return reencodeAsPng(result);
            }
            break;
         case 3:
            // BI_BITFIELDS: pixels are decoded with the header's red, green, blue and alpha masks
            if (bitCount <= 0 || !fitsPixelData(bytes, dataOffset, width, ((long) width * bitCount + 31) / 32 * 4, height)) {
               return null;
            }
            rowBytes = (width * bitCount + 31) / 32 * 4;
            result = createDirectImage(width, heightSigned, bytes, dataOffset, bitCount, redMask, greenMask, blueMask, alphaMask, rowBytes);
            return reencodeAsPng(result);
         case 4:
         case 5:
            try {
               // Embedded JPEG or PNG data is handed to ImageIO from the data offset to the end of
               // the array; a read error yields null.
               result = ImageIO.read(new ByteArrayInputStream(bytes, dataOffset, bytes.length - dataOffset));
            } catch (IOException e) {
               result = null;
            }
            return result;
         default:
            return result;
      }

      // Palette images are round-tripped through PNG before they are returned.
      if (model != null && model instanceof IndexColorModel) {
         result = reencodeAsPng(result);
      }

      return result;
   }

   /**
    * Rejects negative sizes and offsets outside the array; stride times height is computed in long
    * and must fit in the bytes after dataOffset.
    */
   private static boolean fitsPixelData(byte[] bytes, int dataOffset, int width, long rowStride, int height) {
      if (width < 0 || height < 0 || rowStride < 0 || dataOffset < 0 || dataOffset > bytes.length) {
         return false;
      }
      return rowStride * height <= bytes.length - dataOffset;
   }

   /**
    * Writes the image as PNG, appends four zero bytes and reads the result back; if writing or
    * reading fails, the input image is returned unchanged.
    */
   private static BufferedImage reencodeAsPng(BufferedImage image) {
      ByteArrayOutputStream stream = new ByteArrayOutputStream();

      try {
         ImageIO.write(image, "png", stream);
         stream.write(0);
         stream.write(0);
         stream.write(0);
         stream.write(0);
         image = ImageIO.read(new ByteArrayInputStream(stream.toByteArray()));
      } catch (IOException e) {
         // keep the image as it was
      } catch (IndexOutOfBoundsException e) {
         // keep the image as it was
      }

      return image;
   }

   /**
    * Copies pixel rows into a byte raster in top-down order, swapping byte order for 16-bit pixels
    * and turning BGR or BGRA into RGB or ARGB.
    */
   private static BufferedImage createIndexedImage(ColorModel model, int width, int heightSigned, byte[] bytes, int dataOffset, int bitCount, int rowStride) {
      int height = Math.abs(heightSigned);
      // The buffer holds 2-byte-aligned rows: width 10 at 24 bits and height 2 gives 30 * 2 = 60
      // bytes.
      byte[] pixels = new byte[(height * ((width * bitCount + 15) / 16 * 2) * 4 + 3) / 4];
      int srcY;
      int step;
      // Positive height = bottom-up (flip), negative height = top-down (no flip)
      if (heightSigned > 0) {
         // Bottom-up files start at the last stored row and walk backwards: height 3, stride 8 and
         // offset 118 read rows at 134, 126 and 118.
         srcY = dataOffset + (height - 1) * rowStride;
         step = -rowStride;
      } else {
         srcY = dataOffset;
         step = rowStride;
      }
      int o;
      int x;
      int col;
      int y;
      if (bitCount <= 8) {
         o = 0;
         // Packed rows are copied without padding, each one right after the other: width 10 at 4
         // bits copies 5 bytes per row.
         int bytesPerRow = (width * bitCount + 7) / 8;

         for (y = 0; y < height; y++) {
            col = srcY;

            for (x = 0; x < bytesPerRow; x++) {
               pixels[o++] = (byte)bytes[col++];
            }

            srcY += step;
         }
      } else if (bitCount == 16) {
         o = 0;

         for (y = 0; y < height; y++) {
            col = srcY;

            for (x = 0; x < width; x++) {
               pixels[o++] = (byte)bytes[col + 1];
               pixels[o++] = (byte)bytes[col];
               col += 2;
            }

            srcY += step;
         }
      } else if (bitCount == 24) {
         o = 0;

         for (y = 0; y < height; y++) {
            col = srcY;

            for (x = 0; x < width; x++) {
               pixels[o++] = (byte)bytes[col + 2];
               pixels[o++] = (byte)bytes[col + 1];
               pixels[o++] = (byte)bytes[col];
               col += 3;
            }

            srcY += step;
         }
      } else if (bitCount == 32) {
         o = 0;

         for (y = 0; y < height; y++) {
            col = srcY;

            for (x = 0; x < width; x++) {
               pixels[o++] = (byte)bytes[col + 3];
               pixels[o++] = (byte)bytes[col + 2];
               pixels[o++] = (byte)bytes[col + 1];
               pixels[o++] = (byte)bytes[col];
               col += 4;
            }

            srcY += step;
         }
      }

      DataBufferByte dbb = new DataBufferByte(pixels, pixels.length);
      WritableRaster raster = WritableRaster.createWritableRaster(model.createCompatibleSampleModel(width, height), dbb, null);
      return new BufferedImage(model, raster, false, null);
   }

   /**
    * Reads each pixel whole and stores it in a buffer sized for its bit count, then interprets it
    * through a DirectColorModel built from the given masks; bit counts other than up to 8, 16, 24
    * and 32 return null.
    */
   private static BufferedImage createDirectImage(int width, int heightSigned, byte[] bytes, int dataOffset, int bitCount, int redMask, int greenMask, int blueMask, int alphaMask, int rowStride) {
      boolean hasAlpha = alphaMask != 0;
      int height = Math.abs(heightSigned);
      Object unusedObj = null;
      int srcY;
      int step;
      // Positive height = bottom-up (flip), negative height = top-down (no flip)
      if (heightSigned > 0) {
         srcY = dataOffset + (height - 1) * rowStride;
         step = -rowStride;
      } else {
         srcY = dataOffset;
         step = rowStride;
      }
      // An alpha channel exists only when a nonzero alpha mask was supplied.
      ColorModel model = hasAlpha
         ? new DirectColorModel(bitCount, redMask, greenMask, blueMask, alphaMask)
         : new DirectColorModel(bitCount, redMask, greenMask, blueMask);
      int bytesPerPixel = bitCount / 8;
      DataBuffer buffer;
      if (bitCount <= 8) {
         int o = 0;
         byte[] pixels = new byte[width * height];

         for (int y = 0; y < height; y++) {
            int col = srcY;

            for (int x = 0; x < width; x++) {
               pixels[o++] = bytes[col];
               col += bytesPerPixel;
            }

            srcY += step;
         }

         buffer = new DataBufferByte(pixels, pixels.length);
      } else if (bitCount == 16) {
         int o = 0;
         short[] shorts = new short[width * height];

         for (int y = 0; y < height; y++) {
            int col = srcY;

            for (int x = 0; x < width; x++) {
               shorts[o++] = ByteCodec.readShort(bytes, col);
               col += bytesPerPixel;
            }

            srcY += step;
         }

         buffer = new DataBufferUShort(shorts, shorts.length);
      } else if (bitCount == 24) {
         int o = 0;
         int[] ints = new int[width * height];

         for (int y = 0; y < height; y++) {
            int col = srcY;

            for (int x = 0; x < width; x++) {
               // Three stored bytes in blue, green, red order are combined into one int per pixel.
               ints[o++] = (bytes[col + 2] << 16) + (bytes[col + 1] << 8) + bytes[col];
               col += bytesPerPixel;
            }

            srcY += step;
         }

         buffer = new DataBufferInt(ints, ints.length);
      } else {
         if (bitCount != 32) {
            return null;
         }

         int o = 0;
         int[] ints = new int[width * height];

         for (int y = 0; y < height; y++) {
            int col = srcY;

            for (int x = 0; x < width; x++) {
               ints[o++] = ByteCodec.readInt(bytes, col);
               col += bytesPerPixel;
            }

            srcY += step;
         }

         buffer = new DataBufferInt(ints, ints.length);
      }

      WritableRaster raster = WritableRaster.createWritableRaster(model.createCompatibleSampleModel(width, height), buffer, null);
      return new BufferedImage(model, raster, false, null);
   }

   /**
    * Bytes after the file header, or 0 while no file bytes exist.
    */
   public int getPayloadLength() {
      return this.data == null ? 0 : this.payloadLength;
   }

   public int getDataLength() {
      return this.data == null ? 0 : this.payloadLength;
   }

   /**
    * Size of the record writeCoreHeader emits: 10 header bytes plus 2-byte-aligned rows. It needs
    * image to be set as well as data.
    */
   public int getImageSize() {
      return this.data == null
         ? 0
         : 10 + (ByteCodec.readShort(this.data, 28) * this.image.getWidth() + 15) / 16 * 2 * this.image.getHeight();
   }

   /**
    * Data offset minus the file header, that is the info header plus the palette: 118 - 14 = 104
    * for a 4-bit palette image.
    */
   public int getHeaderSize() {
      return this.data == null ? 0 : ByteCodec.readInt(this.data, 10) - 14;
   }

   /**
    * Payload minus the part before the pixels, which is the pixel byte count: a payload of 120
    * with data offset 118 gives 120 - 118 + 14 = 16.
    */
   public int getExtraDataSize() {
      if (this.data == null) {
         return 0;
      } else {
         int headerSize = ByteCodec.readInt(this.data, 10);
         return this.payloadLength - headerSize + 14;
      }
   }

   /**
    * Copies the payload without its file header and returns the next free offset; the target must
    * have room for payloadLength bytes.
    */
   public int copyPayloadTo(byte[] bytes, int offset) {
      if (this.data == null) {
         return offset;
      } else {
         System.arraycopy(this.data, 14, bytes, offset, this.payloadLength);
         return offset + this.payloadLength;
      }
   }

   public int copyDataTo(byte[] bytes, int offset) {
      if (this.data == null) {
         return offset;
      } else {
         System.arraycopy(this.data, 14, bytes, offset, this.payloadLength);
         return offset + this.payloadLength;
      }
   }

   /**
    * Writes the compact record that readPixelData parses and returns the offset after it. The bit
    * count comes from data offset 28 and the size from image, and the byte after the row count is
    * skipped without being written.
    */
   public int writeCoreHeader(byte[] bytes, int offset) {
      ByteCodec.writeShort(bytes, offset, (short)0);
      offset += 2;
      ByteCodec.writeShort(bytes, offset, (short)this.image.getWidth());
      offset += 2;
      int height = this.image.getHeight();
      ByteCodec.writeShort(bytes, offset, (short)height);
      offset += 2;
      short bitCount = ByteCodec.readShort(this.data, 28);
      int rowBytes = (bitCount * this.image.getWidth() + 15) / 16 * 2;
      ByteCodec.writeShort(bytes, offset, (short)rowBytes);
      offset += 2;
      offset++;
      bytes[offset++] = (byte)bitCount;
      // Rows are read at their 4-byte-aligned positions after header and palette and written back
      // 2-byte aligned.
      int srcRowBytes = (bitCount * this.image.getWidth() + 31) / 32 * 4;
      int srcStart = this.getHeaderSize() + 14;

      for (int y = 0; y < height; y++) {
         System.arraycopy(this.data, srcStart + srcRowBytes * y, bytes, offset + rowBytes * y, rowBytes);
      }

      return offset + rowBytes * height;
   }

   @Override
   public boolean equals(Object obj) {
      // Equality compares payloadLength and the first payloadLength bytes of data, counted from
      // the start of the array; image is ignored.
      if (obj != null && obj instanceof BmpImage) {
         BmpImage other = (BmpImage) obj;
         if (this.payloadLength != other.payloadLength) {
            return false;
         }

         for (int i = 0; i < this.payloadLength; i++) {
            if (this.data[i] != other.data[i]) {
               return false;
            }
         }

         return true;
      }

      return false;
   }

   @Override
   public int hashCode() {
      // The value is computed once from data and then reused, even if data is replaced later.
      if (this.hashCache == 0) {
         int h = 0;

         for (int j = 0; j < this.payloadLength; j++) {
            h = h * 31 + this.data[j];
         }

         this.hashCache = h;
      }

      return this.hashCache;
   }

   /**
    * Decodes on first use and keeps the result. ImageIO reads the whole file first, and the static
    * decoder is tried only if that yields nothing. Every failure is swallowed, so null is a
    * possible result.
    */
   public BufferedImage getImage() {
      if (this.image == null) {
         try {
            this.image = ImageIO.read(new ByteArrayInputStream(this.data));
         } catch (Exception bmpEx) {
            // ImageIO could not read it; fall back to the own decoder below
         }

         if (this.image == null) {
            try {
               this.image = BmpImage.decode(this.data);
            } catch (Exception fallbackEx) {
               // own decoder failed as well
            }
         }
      }

      return this.image;
   }

   /**
    * Replaces the cached image only; data, payloadLength and the hash are left as they were.
    */
   public void setImage(BufferedImage image) {
      this.image = image;
   }
}
