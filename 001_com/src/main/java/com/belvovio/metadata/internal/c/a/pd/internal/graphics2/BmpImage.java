/*
 * Holds a bitmap both as BMP-format bytes in data and as a decoded BufferedImage in image,
 * converting between raw bitmap records, embedded JPEG or PNG streams and in-memory images. The
 * constructors and the read and load methods fill data, usually a complete file that starts with a
 * 14-byte file header, and image, then set dataLength to the byte count after that header. The
 * size and copy methods later report and emit those bytes without the file header. Decoding first
 * tries ImageIO and falls back to decodeImageWithFormat, which parses the headers itself and
 * builds indexed or direct-color rasters, often round-tripping them through PNG. The writers
 * writeFileHeader and writeInfoHeader need data allocated at its final size, and the shorter
 * writeInfoHeader also needs image set, because it takes the dimensions from it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.graphics2;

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
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Instances compare and hash by their byte buffer, not by the decoded pixels.
 */
public final class BmpImage {
   static final boolean DEBUG = false;
   /**
    * The code uses the literal 14 for this length throughout, and dataLength is counted after
    * these bytes.
    */
   static final int FILE_HEADER_SIZE = 14;
   /**
    * writeColorMasks writes this same value as the color space type of the 108-byte header it
    * completes.
    */
   static final int LCS_WINDOWS_COLOR_SPACE = 544106839;
   static final int LCS_SRGB = 1111970419;
   /**
    * Compression codes as stored at file offset 30; the methods mostly use the literals 0, 3, 4
    * and 5 instead of these names.
    */
   static final int BI_RGB = 0;
   static final int BI_RLE8 = 1;
   static final int BI_RLE4 = 2;
   static final int BI_BITFIELDS = 3;
   static final int BI_JPEG = 4;
   static final int BI_PNG = 5;
   /**
    * Decoded picture; it stays null when every decoder fails.
    */
   BufferedImage image;
   /**
    * Usually a whole BMP file including the 14-byte file header; the read and load methods may pad
    * it to a multiple of four bytes.
    */
   byte[] data;
   /**
    * Number of bitmap bytes the copy methods emit starting at data[14]; readCoreBitmap instead
    * sets it to the full length of its headerless copy.
    */
   int dataLength;
   /**
    * Zero means not yet computed, so a buffer whose hash is zero is rehashed on every call;
    * nothing resets it when data changes.
    */
   private int cachedHash = 0;

   /**
    * Leaves data and image null; until a read or load method fills them, the size methods return 0
    * and the copy methods return the offset unchanged.
    */
   BmpImage() {
   }

   /**
    * Keeps the given array as data without a length; dataLength stays 0 on this path.
    */
   BmpImage(byte[] data) {
      this.data = data;

      // Any exception, runtime ones from malformed headers included, is swallowed so the
      // hand-written decoder gets a chance.
      try {
         this.image = ImageIO.read(new ByteArrayInputStream(this.data));
      } catch (Exception e) {
      }

      if (this.image == null) {
         this.image = decodeImage(this.data);
      }

   }

   /**
    * Accepts any bytes ImageIO can identify. BMP input is kept as given. PNG or JPEG input is
    * wrapped in a 54-byte header whose compression field marks the embedded stream, and that code
    * also goes to compressionType[0] when the array is non-null. Input without an ImageIO reader
    * is decoded as a raw BMP. Only IOException becomes PaintUnsupportedException.
    */
   BmpImage(byte[] buf, int[] compressionType) throws PaintUnsupportedException {
      try {
         ImageInputStream stream = ImageIO.createImageInputStream(new ByteArrayInputStream(buf));
         Iterator readers = ImageIO.getImageReaders(stream);
         if (readers.hasNext()) {
            ImageReader reader = (ImageReader)readers.next();
            // The format name picks the branch; a readable format other than BMP, PNG or JPEG
            // leaves data null, so the size methods report 0 for it.
            String formatName = reader.getFormatName();
            reader.setInput(stream);
            // image must be set before writeInfoHeader runs below, since that method reads the
            // width and height from it.
            this.image = reader.read(0);
            if (formatName.equalsIgnoreCase("BMP")) {
               int compression = 1;
               this.data = buf;
               this.dataLength = this.data.length - 14;
            } else if (formatName.equalsIgnoreCase("PNG") || formatName.equalsIgnoreCase("JPEG") || formatName.equalsIgnoreCase("JPG")) {
               // JPEG and JPG map to 4 (BI_JPEG); the only other name reaching here, PNG, maps to
               // 5 (BI_PNG).
               int compression = !formatName.equalsIgnoreCase("JPEG") && !formatName.equalsIgnoreCase("JPG") ? 5 : 4;
               if (compressionType != null) {
                  compressionType[0] = compression;
               }

               // 14-byte file header plus 40-byte info header; no palette precedes the embedded
               // stream.
               int headerSize = 54;
               this.data = new byte[headerSize + buf.length];
               this.writeFileHeader(headerSize);
               // Bit depth 0 and the stream length as image size, the BMP layout for embedded JPEG
               // or PNG data.
               this.writeInfoHeader(40, 0, compression, buf.length, 0, 0);
               int src = 0;

               // embed the compressed stream right after the headers
               for(int dst = headerSize; src < buf.length; ++dst) {
                  this.data[dst] = buf[src];
                  ++src;
               }

               // Counts the info header plus the stream: a 1000-byte PNG gives data of 1054 bytes
               // and dataLength 1040.
               this.dataLength = this.data.length - 14;
            }
         } else {
            int[] format = new int[1];
            // format receives the compression code read from the header; compressionType is not
            // written on this path.
            this.image = decodeImageWithFormat(buf, format);
            int rawBitmap = 0;
            if (this.image != null && format[0] != 4 && format[0] != 5) {
               rawBitmap = 1;
            }

            // Kept as given even when decoding failed, so image may be null here.
            this.data = buf;
            this.dataLength = this.data.length - 14;
         }

      } catch (IOException e) {
         throw new PaintUnsupportedException("Can't read image");
      }
   }

   /**
    * Encodes an in-memory image as BMP bytes. Images with alpha become a paletted bitmap with
    * alpha in the palette when the model is indexed at 8 bits or less, and otherwise a 32-bit
    * BI_BITFIELDS bitmap with a 108-byte info header. Opaque images are embedded as JPEG or PNG
    * when preferJpeg is set and a writer exists, and are otherwise written as paletted or 24-bit
    * uncompressed rows.
    */
   public BmpImage(BufferedImage bim, boolean preferJpeg, int[] compressionType) throws PaintUnsupportedException {
      this.image = bim;
      ColorModel colorModel = bim.getColorModel();
      int compression = 0;
      if (colorModel.hasAlpha()) {
         if (colorModel instanceof IndexColorModel && ((IndexColorModel)colorModel).getPixelSize() <= 8) {
            IndexColorModel indexModel = (IndexColorModel)colorModel;
            int pixelSize = indexModel.getPixelSize();
            // Depths 1 and 2 are kept, 3 and 4 become 4, and 5 to 8 become 8.
            if (pixelSize > 2) {
               if (pixelSize <= 4) {
                  pixelSize = 4;
               } else {
                  pixelSize = 8;
               }
            }

            // The palette always has 1 << pixelSize entries, e.g. 16 for 4 bits, whatever the
            // model's map size.
            int numColors = 1 << pixelSize;
            // Row size rounded up to 4 bytes: width 10 at 4 bits is 40 bits, and (40 + 31) / 32 *
            // 4 = 8 bytes.
            int stride = (bim.getWidth() * pixelSize + 31) / 32 * 4;
            int imageSize = stride * bim.getHeight();
            // Headers plus palette: 54 + 16 * 4 = 118 for 4 bits.
            int pixelOffset = 54 + numColors * 4;
            this.data = new byte[pixelOffset + imageSize];
            this.writeFileHeader(pixelOffset);
            // writeInfoHeader stores a negative height, meaning top-down rows, so row y goes to
            // rowsOffset + stride * y without flipping; compression is still 0 here.
            this.writeInfoHeader(40, pixelSize, compression, imageSize, 0, 0);
            int pos = 54;

            // palette entries with the alpha value in the reserved byte
            for(int i = 0; i < numColors; ++i) {
               this.data[pos++] = (byte)indexModel.getBlue(i);
               this.data[pos++] = (byte)indexModel.getGreen(i);
               this.data[pos++] = (byte)indexModel.getRed(i);
               // Alpha goes in the fourth byte of each entry, where the opaque path below writes
               // 0.
               this.data[pos++] = (byte)indexModel.getAlpha(i);
            }

            Raster raster = bim.getRaster();
            int pixelsPerByte = 8 / pixelSize;
            int width = bim.getWidth();
            int height = bim.getHeight();
            int rowsOffset = 54 + numColors * 4;

            // Pixels are packed high bits first: at 4 bits the first pixel takes bits 7 to 4 and
            // the second bits 3 to 0. A byte is stored only when the next pixel needs room, and
            // the last partial byte is stored after the loop; bytes past the last pixel up to the
            // stride stay zero from allocation.
            for(int y = 0; y < height; ++y) {
               int bitPos = 0;
               int dst = rowsOffset + stride * y;
               byte packed = 0;

               for(int x = 0; x < width; ++x) {
                  int sample = raster.getSample(x, y, 0);
                  if (bitPos >= 8) {
                     this.data[dst++] = packed;
                     packed = 0;
                     bitPos = 0;
                  }

                  // Shift 8 - pixelSize - bitPos: at 2 bits with bitPos 4 it is 2, putting the
                  // sample in bits 3 and 2.
                  packed |= sample << (8 - pixelSize - bitPos);
                  bitPos += pixelSize;
               }

               if (bitPos > 0) {
                  this.data[dst] = packed;
               }
            }
         } else {
            // 14 + 108 = 122 header bytes and no palette; each pixel takes 4 bytes, so rows need
            // no padding.
            int bitsPerPixel = 32;
            int headerSize = 122;
            int imageSize = bim.getWidth() * bim.getHeight() * (bitsPerPixel / 8);
            this.data = new byte[headerSize + imageSize];
            this.writeFileHeader(headerSize);
            compression = 3;
            this.writeInfoHeader(108, bitsPerPixel, compression, imageSize, 0, 0);
            this.writeColorMasks(-16777216, 16711680, '\uff00', 255);
            int pos = headerSize;

            for(int y = 0; y < bim.getHeight(); ++y) {
               for(int x = 0; x < bim.getWidth(); ++x) {
                  // Stores the ARGB int unchanged; the masks written above tell a reader which
                  // bits of each stored int hold which channel.
                  BinaryUtils.writeInt(this.data, pos, bim.getRGB(x, y));
                  pos += 4;
               }
            }
         }
      } else {
         boolean hasJpegWriter = false;
         boolean hasPngWriter = false;
         // Writers are looked up only when preferJpeg is set; otherwise both flags stay false and
         // the encoded path is skipped.
         if (preferJpeg) {
            hasJpegWriter = ImageIO.getImageWritersByFormatName("JPEG").hasNext();
            hasPngWriter = ImageIO.getImageWritersByFormatName("PNG").hasNext();
         }

         byte[] encoded = null;
         if (hasJpegWriter || hasPngWriter) {
            try {
               ByteArrayOutputStream stream = new ByteArrayOutputStream();
               // JPEG is chosen when there is no PNG writer, or when the model is not indexed and
               // a JPEG writer exists; an indexed image with both writers therefore goes to PNG.
               if (!hasPngWriter || !(colorModel instanceof IndexColorModel) && hasJpegWriter) {
                  compression = 4;
                  ImageIO.write(bim, "JPEG", stream);
               } else {
                  compression = 5;
                  ImageIO.write(bim, "PNG", stream);
               }

               encoded = stream.toByteArray();
            } catch (IOException e) {
               // encoded stays null, so one of the uncompressed branches below runs.
               ;
            }
         }

         if (encoded != null) {
            int headerSize = 54;
            this.data = new byte[headerSize + encoded.length];
            this.writeFileHeader(headerSize);
            // Same layout as the stream wrapping in the byte-array constructor: 54 header bytes,
            // then the encoded stream.
            this.writeInfoHeader(40, 0, compression, encoded.length, 0, 0);
            int src = 0;

            for(int dst = headerSize; src < encoded.length; ++dst) {
               this.data[dst] = encoded[src];
               ++src;
            }
         } else if (colorModel instanceof IndexColorModel && ((IndexColorModel)colorModel).getPixelSize() <= 8) {
            IndexColorModel indexModel = (IndexColorModel)colorModel;
            int pixelSize = indexModel.getPixelSize();
            if (pixelSize > 2) {
               if (pixelSize <= 4) {
                  pixelSize = 4;
               } else {
                  pixelSize = 8;
               }
            }

            int numColors = 1 << pixelSize;
            int stride = (bim.getWidth() * pixelSize + 31) / 32 * 4;
            int imageSize = stride * bim.getHeight();
            int pixelOffset = 54 + numColors * 4;
            this.data = new byte[pixelOffset + imageSize];
            this.writeFileHeader(pixelOffset);
            this.writeInfoHeader(40, pixelSize, compression, imageSize, 0, 0);
            int pos = 54;

            for(int i = 0; i < numColors; ++i) {
               this.data[pos++] = (byte)indexModel.getBlue(i);
               this.data[pos++] = (byte)indexModel.getGreen(i);
               this.data[pos++] = (byte)indexModel.getRed(i);
               // The reserved byte is 0 because this image has no alpha.
               this.data[pos++] = 0;
            }

            Raster raster = bim.getRaster();
            int pixelsPerByte = 8 / pixelSize;
            int width = bim.getWidth();
            int height = bim.getHeight();
            int rowsOffset = 54 + numColors * 4;

            for(int y = 0; y < height; ++y) {
               int bitPos = 0;
               int dst = rowsOffset + stride * y;
               byte packed = 0;

               for(int x = 0; x < width; ++x) {
                  int sample = raster.getSample(x, y, 0);
                  if (bitPos >= 8) {
                     this.data[dst++] = packed;
                     packed = 0;
                     bitPos = 0;
                  }

                  packed |= sample << (8 - pixelSize - bitPos);
                  bitPos += pixelSize;
               }

               if (bitPos > 0) {
                  this.data[dst] = packed;
               }
            }
         } else {
            // 24-bit BI_RGB rows padded to 4 bytes: width 5 gives 15 bytes, rounded to 16.
            int bitsPerPixel = 24;
            int headerSize = 54;
            int stride = (bim.getWidth() * bitsPerPixel + 31) / 32 * 4;
            int imageSize = stride * bim.getHeight();
            this.data = new byte[headerSize + imageSize];
            this.writeFileHeader(headerSize);
            compression = 0;
            this.writeInfoHeader(40, bitsPerPixel, compression, imageSize, 0, 0);

            for(int y = 0; y < bim.getHeight(); ++y) {
               int pos = headerSize + y * stride;

               for(int x = 0; x < bim.getWidth(); ++x) {
                  int rgb = bim.getRGB(x, y);
                  // The low byte of getRGB is blue, so each pixel is stored as blue, green, red
                  // and alpha is dropped.
                  this.data[pos++] = (byte)rgb;
                  this.data[pos++] = (byte)(rgb >> 8);
                  this.data[pos++] = (byte)(rgb >> 16);
               }
            }
         }
      }

      if (compressionType != null) {
         compressionType[0] = compression;
      }

      // Every path above sets data, so dataLength is the byte count after the file header.
      this.dataLength = this.data.length - 14;
   }

   /**
    * Rebuilds a BMP file from a bitmap record whose info header starts at startOffset and whose
    * pixel bits lie at rawdataOffset. infoOffset - infosize is how many palette bytes the source
    * holds after its info header. Returns the position just past the record, or startOffset
    * unchanged when the record is too short.
    */
   int readRawBitmap(byte[] bytes, int startOffset, int infoOffset, int rawdataOffset, int rawdataLength) throws IOException {
      // Span from the info header to the end of the bits: header at 100 and 50 bytes of bits at
      // 200 give 150.
      this.dataLength = rawdataOffset + rawdataLength - startOffset;
      // Too short for a 40-byte info header, so the record is treated as holding no image.
      if (this.dataLength < 40) {
         this.image = null;
         this.dataLength = 0;
         return startOffset;
      } else {
         // Offsets inside the info header: bit count at 14, compression at 16, colors used at 32.
         int pixelDepth = BinaryUtils.readUnsignedShort(bytes, startOffset + 14);
         int infosize = BinaryUtils.readInt(bytes, startOffset);
         int headersize = 0;
         int compression = BinaryUtils.readInt(bytes, startOffset + 16);
         // Below 15 bits the bitmap is paletted; colors used of 0, or more than the depth allows,
         // means a full palette, e.g. 256 entries and 1024 bytes at 8 bits. For 40-byte headers
         // with BI_BITFIELDS, three 4-byte masks take the palette's place.
         if (pixelDepth < 15) {
            int numcolors = BinaryUtils.readInt(bytes, startOffset + 32);
            if (numcolors == 0 || numcolors > 1 << pixelDepth) {
               numcolors = 1 << pixelDepth;
            }

            headersize = numcolors * 4;
         } else if (infosize == 40 && compression == 3) {
            headersize = 12;
         }

         // Grows dataLength when the span cannot hold header, palette and bits, so the buffer
         // always has room for all three.
         if (this.dataLength - infosize - rawdataLength < headersize) {
            this.dataLength = infosize + rawdataLength + headersize;
         }

         // Rounds the file size up to a multiple of 4: 14 + 150 = 164 stays, while 165 becomes
         // 168.
         int bufferSize = 14 + this.dataLength;
         if (bufferSize % 4 != 0) {
            bufferSize = (bufferSize / 4 + 1) * 4;
         }

         this.data = new byte[bufferSize];

         for(int i = 0; i < infosize; ++i) {
            this.data[14 + i] = bytes[startOffset + i];
         }

         // File offset 46 is the colors-used field; it gets the entry count kept here, and is left
         // alone for BI_BITFIELDS, where headersize counts mask bytes.
         if (compression != 3) {
            BinaryUtils.writeInt(this.data, 46, headersize / 4);
         }

         int paletteLength = infoOffset - infosize;
         if (paletteLength < headersize) {
            // palette is incomplete: fill it with a grayscale ramp
            for(int i = 0; i < headersize; i += 4) {
               // Evenly spaced grays: with 4 entries (headersize 16) i = 0, 4, 8, 12 gives 0, 85,
               // 170, 255. The ramp starts after the copied source palette, and the pixel copy
               // below runs later, so it wins wherever the ramp reaches into the pixel area.
               byte gray = (byte)(255 * i / (headersize - 4));
               int pos = 14 + infoOffset + i;
               this.data[pos] = gray;
               this.data[pos + 1] = gray;
               this.data[pos + 2] = gray;
               this.data[pos + 3] = 0;
            }
         } else {
            // The source holds a whole palette, so exactly headersize bytes are copied.
            paletteLength = headersize;
         }

         int paletteSrc = startOffset + infosize;
         int paletteDst = 14 + infosize;

         for(int i = 0; i < paletteLength; ++i) {
            this.data[paletteDst + i] = bytes[paletteSrc + i];
         }

         // Pixels follow the info header and palette directly; the same offset goes into the file
         // header below.
         int pixelOffset = 14 + infosize + headersize;

         for(int i = 0; i < rawdataLength; ++i) {
            this.data[pixelOffset + i] = bytes[rawdataOffset + i];
         }

         for(int i = this.dataLength + 14; i < bufferSize; ++i) {
            this.data[i] = 0;
         }

         // BMP signature bytes, then the padded buffer length as file size, a zero reserved field
         // and the pixel offset.
         this.data[0] = 66;
         this.data[1] = 77;
         BinaryUtils.writeInt(this.data, 2, this.data.length);
         BinaryUtils.writeInt(this.data, 6, 0);
         BinaryUtils.writeInt(this.data, 10, pixelOffset);

         try {
            this.image = ImageIO.read(new ByteArrayInputStream(this.data));
         } catch (Exception e) {
         }

         if (this.image == null) {
            this.image = decodeImage(this.data);
         }

         // Uses the possibly grown dataLength, so the caller resumes after header, palette and
         // bits.
         return startOffset + this.dataLength;
      }
   }

   /**
    * Fills the 14-byte file header: signature, total size taken from data.length, zero reserved
    * field and pixel offset; data must already have its final size.
    */
   private void writeFileHeader(int dataOffset) {
      this.data[0] = 66;
      this.data[1] = 77;
      BinaryUtils.writeInt(this.data, 2, this.data.length);
      BinaryUtils.writeInt(this.data, 6, 0);
      BinaryUtils.writeInt(this.data, 10, dataOffset);
   }

   /**
    * Takes width and height from image, which must be non-null.
    */
   private void writeInfoHeader(int headsize, int bpp, int compression, int imageSize, int xppm, int yppm) {
      this.writeInfoHeader(headsize, this.image.getWidth(), this.image.getHeight(), bpp, compression, imageSize, xppm, yppm);
   }

   /**
    * Writes the 40-byte info header at file offsets 14 to 53. Height is stored negated, so rows
    * are stored top-down, and the decoders in this class read a negative height that way; planes
    * is 1, and the colors-used and important fields are 0.
    */
   private void writeInfoHeader(int headsize, int width, int height, int bpp, int compression, int imageSize, int xppm, int yppm) {
      BinaryUtils.writeInt(this.data, 14, headsize);
      BinaryUtils.writeInt(this.data, 18, width);
      BinaryUtils.writeInt(this.data, 22, -height);
      BinaryUtils.writeShort(this.data, 26, (short)1);
      BinaryUtils.writeShort(this.data, 28, (short)bpp);
      BinaryUtils.writeInt(this.data, 30, compression);
      BinaryUtils.writeInt(this.data, 34, imageSize);
      BinaryUtils.writeInt(this.data, 38, xppm);
      BinaryUtils.writeInt(this.data, 42, yppm);
      BinaryUtils.writeInt(this.data, 46, 0);
      BinaryUtils.writeInt(this.data, 50, 0);
   }

   // BITMAPV4HEADER tail: channel masks, color space type and zeroed endpoints/gamma
   private void writeColorMasks(int alphaMask, int redMask, int greenMask, int blueMask) {
      // Offsets 54 to 69 hold red, green, blue and alpha masks in that order, while the parameters
      // list alpha first.
      BinaryUtils.writeInt(this.data, 54, redMask);
      BinaryUtils.writeInt(this.data, 58, greenMask);
      BinaryUtils.writeInt(this.data, 62, blueMask);
      BinaryUtils.writeInt(this.data, 66, alphaMask);
      BinaryUtils.writeInt(this.data, 70, 544106839);

      // Zeroes up to offset 107, the end of a 108-byte header starting at 14; the pixel bits begin
      // at 122.
      for(int i = 74; i < 108; ++i) {
         this.data[i] = 0;
      }

   }

   /**
    * Wraps a DIB (info header, palette, bits) of size bytes from buf in a file header. With alpha
    * set, palette entries are counted as 2 bytes and no palette is assumed above 8 bits.
    */
   void loadDibData(byte[] buf, int startOffset, int size, boolean alpha) throws IOException {
      this.dataLength = size;
      if (this.dataLength < 40) {
         this.image = null;
         this.dataLength = 0;
      } else {
         // This rounding adds an extra word: 14 + 41 = 55 gives (13 + 2) * 4 = 60 rather than 56.
         int bufferSize = 14 + this.dataLength;
         if (bufferSize % 4 != 0) {
            bufferSize = (bufferSize / 4 + 2) * 4;
         }

         this.data = new byte[bufferSize];

         for(int i = 0; i < this.dataLength; ++i) {
            this.data[14 + i] = buf[startOffset + i];
         }

         for(int i = this.dataLength + 14; i < bufferSize; ++i) {
            this.data[i] = 0;
         }

         this.data[0] = 66;
         this.data[1] = 77;
         // The size field records 14 + dataLength, not the padded buffer length.
         BinaryUtils.writeInt(this.data, 2, 14 + this.dataLength);
         BinaryUtils.writeInt(this.data, 6, 0);
         int infoSize = BinaryUtils.readInt(buf, startOffset);
         short bitCount = BinaryUtils.readShort(buf, startOffset + 14);
         int numColors = BinaryUtils.readInt(buf, startOffset + 32);
         // Colors used of 0 at 8 bits or less means a full palette of 2^bitCount entries.
         if (numColors == 0 && bitCount <= 8) {
            numColors = 1 << bitCount;
         }

         // Read as (alpha && bitCount > 8) || bitCount > 16; a 16-bit DIB without alpha keeps its
         // colors-used value.
         if (alpha && bitCount > 8 || bitCount > 16) {
            numColors = 0;
         }

         // Pixel offset: a 40-byte header with 256 colors gives 14 + 40 + 1024 = 1078, or 14 + 40
         // + 512 = 566 with 2-byte entries.
         BinaryUtils.writeInt(this.data, 10, 14 + infoSize + numColors * (alpha ? 2 : 4));

         try {
            this.image = ImageIO.read(new ByteArrayInputStream(this.data));
         } catch (Exception e) {
         }

         if (this.image == null) {
            this.image = decodeImage(this.data);
         }

      }
   }

   // reads a bitmap prefixed by width, height, planes and bit count (16-bit words)
   int readCoreBitmap(byte[] buf, int offset, int boundary) throws PaintUnsupportedException {
      // Reads four unsigned 16-bit words (width, height, planes, bit count) and then rows aligned
      // to 2 bytes, drawing them as grays or RGB into a TYPE_3BYTE_BGR image. data gets a plain
      // copy of the consumed bytes with no BMP file header, and the return value is the number of
      // bytes consumed.
      int start = offset;
      // Fewer than 16 bytes before boundary: no image, and 0 is returned.
      if (boundary - offset < 16) {
         this.image = null;
         this.dataLength = 0;
         return 0;
      } else {
         int width = BinaryUtils.readUnsignedShort(buf, offset);
         offset += 2;
         int height = BinaryUtils.readUnsignedShort(buf, offset);
         offset += 2;
         int planes = BinaryUtils.readUnsignedShort(buf, offset);
         offset += 2;
         int bitCount = BinaryUtils.readUnsignedShort(buf, offset);
         offset += 2;
         // Only single-plane bitmaps are accepted.
         if (planes != 1) {
            throw new PaintUnsupportedException("Error reading bitmap.");
         } else {
            // Rows are aligned to 2 bytes: width 10 at 4 bits is 40 bits, and (40 + 15) / 16 * 2 =
            // 6 bytes.
            int stride = (bitCount * width + 15) / 16 * 2;
            // Long arithmetic keeps stride * height from overflowing; both the caller's boundary
            // and the array end are checked.
            if ((long)stride * height > (long)boundary - offset || offset + (long)stride * height > buf.length) {
               throw new PaintUnsupportedException("Error reading bitmap.");
            }
            // Type 5 is BufferedImage.TYPE_3BYTE_BGR; setRGB converts each int into it.
            BufferedImage bitmap = new BufferedImage(width, height, 5);
            switch(bitCount) {
            case 1:
            case 2:
            case 4: {
               int pixelsPerByte = 8 / bitCount;
               int numColors = 1 << bitCount;
               // The record carries no palette, so indices map to even grays, e.g. at 2 bits 0,
               // 85, 170, 255 after rounding.
               int[] grayPalette = new int[numColors];

               for(int i = 0; i < numColors; ++i) {
                  int gray = (int)(255.0D * i / (numColors - 1) + 0.5D);
                  grayPalette[i] = gray | gray << 8 | gray << 16;
               }

               int shift = 8 - bitCount;

               for(int y = 0; y < height; ++y) {
                  int remaining = 0;
                  int pos = offset;
                  byte packed = 0;

                  for(int x = 0; x < width; ++x) {
                     if (remaining == 0) {
                        remaining = pixelsPerByte;
                        packed = buf[pos++];
                     }

                     // The pixel is read from the top bits, then packed is shifted left to bring
                     // the next one up: at 4 bits byte 0x3A gives 3, then 0xA0 >> 4 = 10.
                     bitmap.setRGB(x, y, grayPalette[(packed & 255) >> shift]);
                     packed <<= bitCount;
                     --remaining;
                  }

                  // Each row advances by the full stride whatever was read; rows are drawn in
                  // stored order, first row at y = 0.
                  offset += stride;
               }
               break;
            }
            case 8:
               for(int y = 0; y < height; ++y) {
                  int pos = offset;

                  for(int x = 0; x < width; ++pos) {
                     // Each 8-bit value is drawn as a gray of that level.
                     int gray = buf[pos] & 255;
                     bitmap.setRGB(x, y, gray | gray << 8 | gray << 16);
                     ++x;
                  }

                  offset += stride;
               }
               break;
            case 16:
               for(int y = 0; y < height; ++y) {
                  int pos = offset;

                  for(int x = 0; x < width; pos += 2) {
                     short value = BinaryUtils.readShort(buf, pos);
                     // Three 5-bit fields are scaled from 0–31 to 0–255, e.g. 31 gives 255 and 16
                     // gives 132; the lowest field lands in the lowest byte of the RGB int.
                     int first = (int)((double)(value & 31) / 31.0D * 255.0D + 0.5D);
                     int rest = value >> 5;
                     bitmap.setRGB(x, y, first | (int)((double)(rest & 31) / 31.0D * 255.0D + 0.5D) << 8 | (int)((double)(rest >> 5 & 31) / 31.0D * 255.0D + 0.5D) << 16);
                     ++x;
                  }

                  offset += stride;
               }
               break;
            case 24:
            case 32: {
               int bytesPerPixel = bitCount / 8;

               for(int y = 0; y < height; ++y) {
                  int pos = offset;

                  for(int x = 0; x < width; pos += bytesPerPixel) {
                     // Keeps the low 24 bits of the int BinaryUtils.readInt returns; at 24 bits
                     // the fourth byte read belongs to the next pixel and is masked off.
                     bitmap.setRGB(x, y, BinaryUtils.readInt(buf, pos) & 16777215);
                     ++x;
                  }

                  offset += stride;
               }
               break;
            }
            default:
               throw new PaintUnsupportedException("Error reading bitmap: unknown pixel format.");
            }

            this.image = bitmap;
            // Consumed bytes: the 8 header bytes plus stride * height.
            this.dataLength = offset - start;
            this.data = new byte[this.dataLength];

            for(int i = 0; i < this.data.length; ++start) {
               this.data[i] = buf[start];
               ++i;
            }

            // Returns the byte count, not a new offset as readRawBitmap does.
            return this.dataLength;
         }
      }
   }

   // converts a core bitmap with 16-bit aligned rows into a BMP with 32-bit aligned rows
   int readDibData(byte[] buff, int offset, int buffLen) throws PaintUnsupportedException {
      // Reads the layout writeCoreHeader writes: a skipped word, width, height, a skipped word, a
      // skipped byte and a bit-count byte, 10 bytes in all, then rows aligned to 2 bytes. Builds a
      // BMP file with 4-byte rows and returns the bytes consumed, or 0 with data null on failure.
      int start = offset;
      if (buffLen - offset < 16) {
         this.image = null;
         this.dataLength = 0;
         this.data = null;
         return 0;
      } else {
         BinaryUtils.readShort(buff, offset);
         offset += 2;
         short width = BinaryUtils.readShort(buff, offset);
         offset += 2;
         short height = BinaryUtils.readShort(buff, offset);
         offset += 2;
         BinaryUtils.readShort(buff, offset);
         offset += 2;
         ++offset;
         byte bitCount = buff[offset++];
         // Width 10 at 1 bit: source rows take (10 + 15) / 16 * 2 = 2 bytes, BMP rows (10 + 31) /
         // 32 * 4 = 4.
         int srcStride = (bitCount * width + 15) / 16 * 2;
         int dstStride = (bitCount * width + 31) / 32 * 4;
         // Signed reads can yield negative values, which are rejected; the long product keeps the
         // size check from overflowing.
         if (width < 0 || height < 0 || bitCount < 0 || offset + (long)srcStride * height > Math.min(buffLen, buff.length)) {
            this.image = null;
            this.dataLength = 0;
            this.data = null;
            return 0;
         }

         int paletteSize = 0;
         if (bitCount < 16) {
            // At 1 bit this gives 4 entries, 16 bytes; nothing is copied into them, so they stay
            // zero.
            paletteSize = 2 << bitCount;
         }

         int pixelOffset = 54 + paletteSize * 4;
         int imageSize = dstStride * height;
         this.data = new byte[pixelOffset + imageSize];
         this.dataLength = this.data.length - 14;
         this.writeFileHeader(pixelOffset);
         // Height is passed as read and writeInfoHeader negates it, so the copied rows count as
         // top-down.
         this.writeInfoHeader(40, width, height, bitCount, 0, imageSize, 0, 0);

         for(int row = 0; row < height; ++row) {
            // Only srcStride bytes per row are copied; the other dstStride - srcStride bytes stay
            // zero.
            System.arraycopy(buff, offset + srcStride * row, this.data, pixelOffset + dstStride * row, srcStride);
         }

         offset += srcStride * height;

         try {
            this.image = ImageIO.read(new ByteArrayInputStream(this.data));
         } catch (Exception e) {
         }

         if (this.image == null) {
            this.image = decodeImage(this.data);
         }

         // Equals 10 + srcStride * height.
         return offset - start;
      }
   }

   /**
    * Decodes without reporting the compression code.
    */
   static BufferedImage decodeImage(byte[] data) {
      return decodeImageWithFormat(data, (int[])null);
   }

   /**
    * Parses a BMP file by hand. It handles 12-byte core headers and 40-byte or larger info
    * headers, returns null when the pixel rows do not fit the buffer, and writes the compression
    * code to compressionType[0] when the array is non-null.
    */
   static BufferedImage decodeImageWithFormat(byte[] data, int[] compressionType) {
      BufferedImage image = null;
      ColorModel colorModel = null;
      int pixelOffset = BinaryUtils.readInt(data, 10);
      int infoOffset = 14;
      int infoSize = BinaryUtils.readInt(data, infoOffset);
      int redMask = 0;
      int greenMask = 0;
      int blueMask = 0;
      int alphaMask = 0;
      int width;
      int height;
      short bitCount;
      int compression;
      // Core header layout: 16-bit width and height, bit count at +10, and no compression field,
      // so 0 is assumed.
      if (infoSize == 12) {
         width = BinaryUtils.readShort(data, infoOffset + 4);
         height = BinaryUtils.readShort(data, infoOffset + 6);
         bitCount = BinaryUtils.readShort(data, infoOffset + 10);
         compression = 0;
      } else {
         width = BinaryUtils.readInt(data, infoOffset + 4);
         height = BinaryUtils.readInt(data, infoOffset + 8);
         bitCount = BinaryUtils.readShort(data, infoOffset + 14);
         compression = BinaryUtils.readInt(data, infoOffset + 16);
         BinaryUtils.readInt(data, infoOffset + 32);
         // For a 40-byte header with BI_BITFIELDS the three masks are the words right after it;
         // the alpha mask is read only from headers longer than 52 bytes.
         if (infoSize > 40 || compression == 3) {
            redMask = BinaryUtils.readInt(data, infoOffset + 40);
            greenMask = BinaryUtils.readInt(data, infoOffset + 44);
            blueMask = BinaryUtils.readInt(data, infoOffset + 48);
            if (infoSize > 52) {
               alphaMask = BinaryUtils.readInt(data, infoOffset + 52);
            }
         }
      }

      // A negative height marks top-down rows; the size check needs the row count.
      int absHeight = Math.abs(height);
      if (compressionType != null) {
         compressionType[0] = compression;
      }

      // Only uncompressed and bitfield pixel data are bounds-checked here; codes 4 and 5 go to
      // ImageIO.
      if (compression == 0 || compression == 3) {
         // Width 3 at 24 bits is 72 bits, giving (72 + 31) / 32 * 4 = 12 bytes per row.
         long rowStride = ((long)width * bitCount + 31) / 32 * 4;
         if (!rowsFit(data.length, pixelOffset, width, absHeight, bitCount, rowStride)) {
            return null;
         }
      }

      switch(compression) {
      case 0: {
         int stride = (width * bitCount + 31) / 32 * 4;
         // A fixed 2-entry palette read from right after the info header; BMP entries are blue,
         // green, red, reserved, so each is reversed into the RGB triples IndexColorModel takes.
         if (bitCount == 1) {
            int numColors = 2;
            byte[] palette = new byte[numColors * 3 + 3];
            int pos = 0;

            for(int i = 0; i < 3; ++i) {
               int entry = infoOffset + infoSize + i * 4;
               palette[pos++] = data[entry + 2];
               palette[pos++] = data[entry + 1];
               palette[pos++] = data[entry];
            }

            colorModel = new IndexColorModel(bitCount, numColors, palette, 0, false);
            image = createIndexedImage(colorModel, width, height, data, pixelOffset, bitCount, stride);
            break;
         }

         if (bitCount <= 8) {
            // Entry count comes from the gap before the pixels: offset 1078 with a 40-byte header
            // gives (1078 - 14 - 40) / 4 = 256.
            int numColors = (pixelOffset - infoOffset - infoSize) / 4;
            byte[] palette = new byte[numColors * 3 + 3];
            int pos = 0;

            for(int i = 0; i < numColors; ++i) {
               int entry = infoOffset + infoSize + i * 4;
               palette[pos++] = data[entry + 2];
               palette[pos++] = data[entry + 1];
               palette[pos++] = data[entry];
            }

            colorModel = new IndexColorModel(bitCount, numColors, palette, 0, false);
            image = createIndexedImage(colorModel, width, height, data, pixelOffset, bitCount, stride);
            break;
         }

         // 16-bit BI_RGB uses 5-5-5 masks, 0x7C00, 0x03E0 and 0x001F in hex.
         if (bitCount == 16) {
            return reencodeAsPng(createDirectImage(width, height, data, pixelOffset, bitCount, 31744, 992, 31, alphaMask, stride));
         }

         if (bitCount == 24) {
            // ColorSpace 1000 is CS_sRGB, 1 is Transparency.OPAQUE and 0 is DataBuffer.TYPE_BYTE;
            // createIndexedImage reorders each stored pixel to match.
            colorModel = new ComponentColorModel(ColorSpace.getInstance(1000), false, false, 1, 0);
            image = createIndexedImage(colorModel, width, height, data, pixelOffset, bitCount, stride);
            break;
         }

         // Any other uncompressed depth goes through 8-8-8 masks with no alpha.
         return reencodeAsPng(createDirectImage(width, height, data, pixelOffset, bitCount, 16711680, '\uff00', 255, 0, stride));
      }
      case 3:
         // BI_BITFIELDS uses the masks read from the header.
         return reencodeAsPng(createDirectImage(width, height, data, pixelOffset, bitCount, redMask, greenMask, blueMask, alphaMask, (width * bitCount + 31) / 32 * 4));
      // The embedded JPEG or PNG stream starts at the pixel offset; image stays null when ImageIO
      // fails.
      case 4:
      case 5:
         try {
            image = ImageIO.read(new ByteArrayInputStream(data, pixelOffset, data.length - pixelOffset));
         } catch (IOException e) {
         }

         return image;
      // Any other compression code, such as run-length codes, is not decoded, and null is
      // returned.
      default:
         break;
      }

      // Only indexed results are re-encoded; 24-bit component images are returned as built.
      if (colorModel != null && colorModel instanceof IndexColorModel) {
         image = reencodeAsPng(image);
      }

      return image;
   }

   /**
    * The last row needs only its pixel bytes, not a padded stride: width 3 at 24 bits, height 2
    * and stride 12 need 12 + 9 = 21 bytes.
    */
   private static boolean rowsFit(int length, int offset, int width, int height, int bitCount, long stride) {
      if (width < 0 || height < 0 || bitCount < 0 || offset < 0 || offset > length) {
         return false;
      } else if (height == 0) {
         return true;
      } else {
         long needed = (height - 1L) * stride + ((long)width * bitCount + 7) / 8;
         return needed <= (long)length - offset;
      }
   }

   /**
    * Writes the image as PNG in memory and reads it back, which gives an image in ImageIO's own
    * layout; on IOException or IndexOutOfBoundsException the input is returned as it is.
    */
   private static BufferedImage reencodeAsPng(BufferedImage src) {
      ByteArrayOutputStream stream = new ByteArrayOutputStream();

      try {
         ImageIO.write(src, "png", stream);
         stream.write(0);
         stream.write(0);
         stream.write(0);
         stream.write(0);
         src = ImageIO.read(new ByteArrayInputStream(stream.toByteArray()));
      } catch (IOException | IndexOutOfBoundsException e) {
         ;
      }

      return src;
   }

   // a positive height means the rows are stored bottom-up
   private static BufferedImage createIndexedImage(ColorModel colorModel, int width, int height, byte[] tempData, int offset, int bitsPerPixel, int bytesPerLine) {
      int absHeight = Math.abs(height);
      // The buffer is sized from rows rounded to 2 bytes, while the copies below pack rows
      // tightly, which the compatible sample model expects.
      byte[] pixels = new byte[(absHeight * ((width * bitsPerPixel + 15) / 16 * 2) * 4 + 3) / 4];
      int rowStart;
      int rowStep;
      // For bottom-up data the copy starts at the last stored row and steps back: height 3, stride
      // 12 and offset 54 read rows at 78, 66, then 54.
      if (height > 0) {
         rowStart = offset + (absHeight - 1) * bytesPerLine;
         rowStep = -bytesPerLine;
      } else {
         rowStart = offset;
         rowStep = bytesPerLine;
      }

      if (bitsPerPixel <= 8) {
         int dst = 0;
         int rowBytes = (width * bitsPerPixel + 7) / 8;

         for(int y = 0; y < absHeight; ++y) {
            int src = rowStart;

            for(int i = 0; i < rowBytes; ++i) {
               pixels[dst++] = tempData[src++];
            }

            rowStart += rowStep;
         }
      } else if (bitsPerPixel == 16) {
         int dst = 0;

         for(int y = 0; y < absHeight; ++y) {
            int src = rowStart;

            for(int x = 0; x < width; ++x) {
               // Each 16-bit pixel has its two bytes swapped.
               pixels[dst++] = tempData[src + 1];
               pixels[dst++] = tempData[src];
               src += 2;
            }

            rowStart += rowStep;
         }
      } else if (bitsPerPixel == 24) {
         int dst = 0;

         for(int y = 0; y < absHeight; ++y) {
            int src = rowStart;

            for(int x = 0; x < width; ++x) {
               // Stored blue, green, red becomes red, green, blue, as the sRGB component model
               // expects.
               pixels[dst++] = tempData[src + 2];
               pixels[dst++] = tempData[src + 1];
               pixels[dst++] = tempData[src];
               src += 3;
            }

            rowStart += rowStep;
         }
      } else if (bitsPerPixel == 32) {
         int dst = 0;

         for(int y = 0; y < absHeight; ++y) {
            int src = rowStart;

            for(int x = 0; x < width; ++x) {
               // All four bytes of each pixel are reversed.
               pixels[dst++] = tempData[src + 3];
               pixels[dst++] = tempData[src + 2];
               pixels[dst++] = tempData[src + 1];
               pixels[dst++] = tempData[src];
               src += 4;
            }

            rowStart += rowStep;
         }
      }

      DataBufferByte buffer = new DataBufferByte(pixels, pixels.length);
      // The raster layout comes from the color model, so the pixel buffer must match it.
      WritableRaster raster = WritableRaster.createWritableRaster(colorModel.createCompatibleSampleModel(width, absHeight), buffer, null);
      return new BufferedImage(colorModel, raster, false, null);
   }

   // a positive height means the rows are stored bottom-up
   private static BufferedImage createDirectImage(int width, int height, byte[] tempData, int offset, int bitsPerPixel, int redMask, int greenMask, int blueMask, int alphaMask, int bytesPerLine) {
      // A zero alpha mask selects the three-mask DirectColorModel.
      boolean hasAlpha = alphaMask != 0;
      int absHeight = Math.abs(height);
      int rowStart;
      int rowStep;
      if (height > 0) {
         rowStart = offset + (absHeight - 1) * bytesPerLine;
         rowStep = -bytesPerLine;
      } else {
         rowStart = offset;
         rowStep = bytesPerLine;
      }

      ColorModel colorModel = hasAlpha ? new DirectColorModel(bitsPerPixel, redMask, greenMask, blueMask, alphaMask) : new DirectColorModel(bitsPerPixel, redMask, greenMask, blueMask);
      int bytesPerPixel = bitsPerPixel / 8;
      DataBuffer buffer;
      if (bitsPerPixel <= 8) {
         int dst = 0;
         byte[] pixels = new byte[width * absHeight];

         for(int y = 0; y < absHeight; ++y) {
            int src = rowStart;

            for(int x = 0; x < width; ++x) {
               pixels[dst++] = tempData[src];
               src += bytesPerPixel;
            }

            rowStart += rowStep;
         }

         buffer = new DataBufferByte(pixels, pixels.length);
      } else if (bitsPerPixel == 16) {
         int dst = 0;
         short[] pixels = new short[width * absHeight];

         for(int y = 0; y < absHeight; ++y) {
            int src = rowStart;

            for(int x = 0; x < width; ++x) {
               pixels[dst++] = BinaryUtils.readShort(tempData, src);
               src += bytesPerPixel;
            }

            rowStart += rowStep;
         }

         buffer = new DataBufferUShort(pixels, pixels.length);
      } else if (bitsPerPixel == 24) {
         int dst = 0;
         int[] pixels = new int[width * absHeight];

         for(int y = 0; y < absHeight; ++y) {
            int src = rowStart;

            for(int x = 0; x < width; ++x) {
               // The third stored byte goes in the top position and the first in the bottom.
               pixels[dst++] = (tempData[src + 2] << 16) + (tempData[src + 1] << 8) + tempData[src];
               src += bytesPerPixel;
            }

            rowStart += rowStep;
         }

         buffer = new DataBufferInt(pixels, pixels.length);
      } else {
         // Depths other than 8 or less, 16, 24 and 32 give null.
         if (bitsPerPixel != 32) {
            return null;
         }

         int dst = 0;
         int[] pixels = new int[width * absHeight];

         for(int y = 0; y < absHeight; ++y) {
            int src = rowStart;

            for(int x = 0; x < width; ++x) {
               pixels[dst++] = BinaryUtils.readInt(tempData, src);
               src += bytesPerPixel;
            }

            rowStart += rowStep;
         }

         buffer = new DataBufferInt(pixels, pixels.length);
      }

      WritableRaster raster = WritableRaster.createWritableRaster(colorModel.createCompatibleSampleModel(width, absHeight), buffer, null);
      return new BufferedImage(colorModel, raster, false, null);
   }

   /**
    * Both this and getPayloadLength return dataLength, or 0 when data is null.
    */
   int getDataLength() {
      return this.data == null ? 0 : this.dataLength;
   }

   int getPayloadLength() {
      return this.data == null ? 0 : this.dataLength;
   }

   /**
    * Size of the core form writeCoreHeader produces: 10 header bytes plus rows aligned to 2 bytes;
    * width 10, height 4 at 8 bits gives 10 + 10 * 4 = 50.
    */
   int getImageSize() {
      if (this.data == null) {
         return 0;
      } else {
         int bitCount = BinaryUtils.readShort(this.data, 28);
         int stride = (bitCount * this.image.getWidth() + 15) / 16 * 2;
         return 10 + stride * this.image.getHeight();
      }
   }

   /**
    * Pixel offset minus the file header: info header plus palette or masks.
    */
   int getHeaderSize() {
      if (this.data == null) {
         return 0;
      } else {
         int pixelOffset = BinaryUtils.readInt(this.data, 10);
         return pixelOffset - 14;
      }
   }

   /**
    * dataLength minus the header part, leaving the pixel byte count.
    */
   int getRemainingSize() {
      if (this.data == null) {
         return 0;
      } else {
         int headerSize = BinaryUtils.readInt(this.data, 10);
         headerSize -= 14;
         return this.dataLength - headerSize;
      }
   }

   /**
    * Copies dataLength bytes starting after the file header and returns the offset just past them.
    */
   int copyDataTo(byte[] buf, int offset) {
      if (this.data == null) {
         return offset;
      } else {
         System.arraycopy(this.data, 14, buf, offset, this.dataLength);
         offset += this.dataLength;
         return offset;
      }
   }

   int copyPayloadTo(byte[] buf, int offset) {
      if (this.data == null) {
         return offset;
      } else {
         System.arraycopy(this.data, 14, buf, offset, this.dataLength);
         offset += this.dataLength;
         return offset;
      }
   }

   /**
    * Writes the 10-byte layout readDibData reads (zero word, width and height cut to 16 bits, row
    * stride, an unwritten byte, bit count), then the rows restrided from 4-byte to 2-byte
    * alignment in stored order. buf needs getImageSize() bytes from offset; the new offset is
    * returned.
    */
   int writeCoreHeader(byte[] buf, int offset) {
      BinaryUtils.writeShort(buf, offset, (short)0);
      offset += 2;
      BinaryUtils.writeShort(buf, offset, (short)this.image.getWidth());
      offset += 2;
      BinaryUtils.writeShort(buf, offset, (short)this.image.getHeight());
      offset += 2;
      short bitCount = BinaryUtils.readShort(this.data, 28);
      int dstStride = (bitCount * this.image.getWidth() + 15) / 16 * 2;
      BinaryUtils.writeShort(buf, offset, (short)dstStride);
      offset += 2;
      // This byte of buf is skipped and keeps its old value.
      ++offset;
      buf[offset++] = (byte)bitCount;
      int srcStride = (bitCount * this.image.getWidth() + 31) / 32 * 4;
      int pixelOffset = this.getHeaderSize() + 14;

      for(int row = 0; row < this.image.getHeight(); ++row) {
         // Only dstStride bytes per row are copied, so the 4-byte padding is dropped.
         System.arraycopy(this.data, pixelOffset + srcStride * row, buf, offset + dstStride * row, dstStride);
      }

      return offset + dstStride * this.image.getHeight();
   }

   @Override
   public boolean equals(Object obj) {
      // Compares dataLength and the first dataLength bytes of data, counted from index 0, never
      // the decoded pixels.
      if (obj != null && obj instanceof BmpImage) {
         BmpImage other = (BmpImage)obj;
         if (this.dataLength != other.dataLength) {
            return false;
         } else {
            for(int i = 0; i < this.dataLength; ++i) {
               if (this.data[i] != other.data[i]) {
                  return false;
               }
            }

            return true;
         }
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      // The hash is computed once and cached.
      if (this.cachedHash == 0) {
         int hash = 0;

         for(int i = 0; i < this.dataLength; ++i) {
            // A base-31 polynomial over the signed bytes, starting from 0 and covering only the
            // first dataLength bytes.
            hash = hash * 31 + this.data[i];
         }

         this.cachedHash = hash;
      }

      return this.cachedHash;
   }
}
