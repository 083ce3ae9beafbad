/*
 * Holds a bitmap both as a BufferedImage and as the bytes of a complete BMP file in data, where
 * size counts the bytes after the 14-byte file header. The constructor encodes an image into those
 * bytes, while readDib, setEncodedData and readCoreHeader wrap header and pixel bytes taken from a
 * caller's buffer into the same layout. getImage decodes lazily: it tries ImageIO on data first,
 * then the static decode, which parses the headers and builds the image through
 * createPalettedImage or createDirectImage, often round-tripping it through PNG. The private
 * header writers need data already allocated at its final length, and the short writeInfoHeader
 * also needs image set.
 */
package com.aspose.tasks.private_.une;

import java.awt.Transparency;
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

import com.aspose.tasks.private_.qms.LeBytes;
import com.aspose.tasks.private_.rcb.BmpException;

/** Bitmap kept as the bytes of a BMP file, with encoding and decoding helpers. */
public final class BmpImage
{
    /**
     * The decoded picture; set by the constructor and setImage, cleared on the too-short input
     * paths, and filled lazily by getImage.
     */
    private BufferedImage image;

    /**
     * BMP file bytes: the 14-byte file header at index 0, then the DIB header, palette or masks,
     * then pixel data.
     */
    byte[] data;
    /**
     * In the constructor and readCoreHeader this is data.length minus 14; readDib and
     * setEncodedData set it from the caller's DIB length, so data can be longer by its padding.
     */
    int size;
    /**
     * Memo for hashCode; 0 means not computed yet.
     */
    private int hashCache = 0;

  public BmpImage()
  {
  }

  /**
   * Chooses an encoding from the color model: alpha with a palette of at most 8 bits gives a
   * paletted BMP that keeps palette alpha; other alpha gives 32-bit pixels with masks in a
   * 108-byte header; without alpha it embeds PNG or JPEG when isEncoded and a writer exists, else
   * writes a paletted or 24-bit BMP. format, when not null, receives the compression code in slot
   * 0.
   */
  public BmpImage(BufferedImage image, boolean isEncoded, int[] format) throws BmpException
  {
    this.image = image;
    ColorModel colorModel = image.getColorModel();
    int dpm = 0;// pixels per meter; not set to a useful value
    // Stays 0 except for the 32-bit mask case (3) and embedded PNG (5) or JPEG (4); the same value
    // goes into the header and into format.
    int compression = 0;
    if (colorModel.hasAlpha())
    {
      if((colorModel instanceof IndexColorModel) && (((IndexColorModel)colorModel).getPixelSize()<=8))
      {
        IndexColorModel icm = (IndexColorModel)colorModel;
        // Pixel sizes 3 to 4 become 4 and 5 to 8 become 8, while 1 and 2 are kept; each result
        // divides 8, so indices pack evenly into bytes.
        int bitCnt = icm.getPixelSize();
        if(bitCnt > 2)
        {
          if(bitCnt <=4 )
            bitCnt = 4;
          else
            bitCnt = 8;
        }
        // The palette always gets 2^bitCnt entries of 4 bytes, e.g. 16 entries and 64 bytes at 4
        // bits.
        int colorCnt = 1<<bitCnt;
        // Rows are padded to a multiple of 4 bytes: width 10 at 4 bits is 40 bits, and
        // (40+31)/32*4 = 8 bytes.
        int bytesPerLine = (image.getWidth()*bitCnt + 31)/32*4;
        int imageSize = bytesPerLine * image.getHeight();
        // Sized as file header plus 40-byte info header plus palette plus pixels; it must exist
        // before the header writers run because they store into data and read its length.
        data= new byte[BITMAP_INFOHEADER_OFFSET + 40 + 4*colorCnt + imageSize];
        writeFileHeader(BITMAP_INFOHEADER_OFFSET + 40 + 4*colorCnt);
        // The short overload stores a negative height, so rows are written top-down in raster row
        // order.
        writeInfoHeader(40, bitCnt, compression, imageSize, 0, 0);

        //write palette
        int offset = BITMAP_INFOHEADER_OFFSET + 40;
        for(int index = 0; index < colorCnt; index++)
        {
          data[offset++] = (byte)(icm.getBlue(index));
          data[offset++] = (byte)(icm.getGreen(index));
          data[offset++] = (byte)(icm.getRed(index));
          // The fourth palette byte carries the entry's alpha here, where the opaque paletted
          // branch writes 0.
          data[offset++] = (byte)(icm.getAlpha(index));
        }

        //write image
        Raster raster = image.getRaster();
        int indicesPerByte = 8/bitCnt;
        int imWidth = image.getWidth();
        int imHeight= image.getHeight();
        int imageOffset = BITMAP_INFOHEADER_OFFSET + 40 + 4*colorCnt;

        for(int row = 0; row < imHeight; row++)
        {
          // Each row starts at its own padded offset, so packing restarts at bit 0 of a fresh
          // byte.
          int bitOffset = 0;
          int byteOffset = imageOffset + row*bytesPerLine;
          byte nextByte = 0;
          for(int column = 0; column < imWidth; column++)
          {
            int nextIndex = raster.getSample(column, row, 0);
            // A full byte is flushed only when the next index arrives, so the row's last byte is
            // stored after the loop.
            if(bitOffset>= 8)
            {
              bitOffset = 0;
              data[byteOffset++] = nextByte;
              nextByte = 0;
            }
            // Indices fill a byte from the high bits down: with bitCnt 4 the first index shifts by
            // 8-4-0 = 4 and the second by 0.
            nextByte |= (nextIndex << (8 - bitCnt - bitOffset));
            bitOffset += bitCnt;
          }//for column
          // Stores the byte still being built; with width 0 nothing was packed and this is
          // skipped.
          if(bitOffset > 0)
          {
            data[byteOffset] = nextByte;
          }
        }//for row
      }
      else
      {
        int bitsPerPixel = 32;
        // The extended header is 108 bytes, so pixels start at 14+108 = 122.
        int headerLength = BITMAP_INFOHEADER_OFFSET + 108;
        // No row padding is needed because 4-byte pixels already keep each row aligned.
        int imageSize  = image.getWidth() * image.getHeight() * 4;
        this.data = new byte[headerLength + imageSize];

        //header
        writeFileHeader(headerLength);
        compression = 3;
        writeInfoHeader(108, bitsPerPixel, compression, imageSize, dpm, dpm);
        // The masks describe the int stored for each getRGB value, so alpha comes from bits 24-31;
        // the alpha argument is passed first but written last.
        writeV4Header(0xFF000000, 0x00FF0000, 0x0000FF00, 0x000000FF);

        //image data
        int processedCnt = headerLength;
        for (int y=0; y< image.getHeight(); y++)
        {
          for (int x=0; x<image.getWidth(); x++)
          {
            int rgba = image.getRGB(x, y);
            // Each pixel is the ARGB int from getRGB, stored as one 32-bit value without
            // conversion.
            LeBytes.writeInt(data, processedCnt, rgba);
            processedCnt += 4;
          }//for x
        }//for y
      }
    }//if(colorModel.hasAlpha())
    else // no alpha channel
    {
      //if we can use JPEG or PNG encoder- use it - it is compact
      //imageBuffer will store the encoded data
      byte[] imageBuffer = null;
      boolean canJpeg = false;
      boolean canPng = false;
      // Writers are only looked up when isEncoded; otherwise both flags stay false and the raw BMP
      // paths below run.
      if(isEncoded)
      {
        canJpeg = ImageIO.getImageWritersByFormatName("JPEG").hasNext();
        canPng = ImageIO.getImageWritersByFormatName("PNG").hasNext();
      }
      if(canJpeg ||(canPng  ))
      {
        try
        {
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          // PNG is chosen for paletted images or when no JPEG writer exists; an RGB image with
          // both writers available goes to JPEG with code 4.
          if(canPng  && (colorModel instanceof IndexColorModel ||!canJpeg))
          {
            compression = 5;
            ImageIO.write(image, "PNG", baos);
            imageBuffer = baos.toByteArray();
          }
          else
          {
            compression = 4;
            ImageIO.write(image, "JPEG", baos);
            imageBuffer = baos.toByteArray();
          }
        }
        catch(IOException ioe)
        {
          // A thrown write leaves imageBuffer null, sending control to the uncompressed branches
          // below.
          imageBuffer = null;
        }
      }
      if(imageBuffer!= null)// if encoded successfully
      {
        data = new byte[BITMAP_INFOHEADER_OFFSET+40 + imageBuffer.length];

        //header
        writeFileHeader(BITMAP_INFOHEADER_OFFSET+40);
        // Bit count 0 with compression 4 or 5 marks the pixels as an embedded stream whose length
        // goes in the image-size field.
        writeInfoHeader(40, 0, compression, imageBuffer.length, dpm, dpm);

        //image data
        int offset = BITMAP_INFOHEADER_OFFSET+40;
        int index=0;
        while(index < imageBuffer.length)
        {
          data[offset++] = imageBuffer[index++];
        }
      }
      else //imageBuffer==null
      {
        if((colorModel instanceof IndexColorModel)
            && (((IndexColorModel)colorModel).getPixelSize()<=8) )
        {
          IndexColorModel icm = (IndexColorModel)colorModel;
          int bitCnt = icm.getPixelSize();
          if(bitCnt > 2)
          {
            if(bitCnt <=4 )
              bitCnt = 4;
            else
              bitCnt = 8;
          }
          int colorCnt = 1<<bitCnt;
          int bytesPerLine = (image.getWidth()*bitCnt + 31)/32*4;
          int imageSize = bytesPerLine * image.getHeight();
          data= new byte[BITMAP_INFOHEADER_OFFSET + 40 + 4*colorCnt + imageSize];
          writeFileHeader(BITMAP_INFOHEADER_OFFSET + 40 + 4*colorCnt);
          writeInfoHeader(40, bitCnt, compression, imageSize, 0, 0);

          //write palette
          int offset = BITMAP_INFOHEADER_OFFSET + 40;
          for(int index = 0; index < colorCnt; index++)
          {
            data[offset++] = (byte)(icm.getBlue(index));
            data[offset++] = (byte)(icm.getGreen(index));
            data[offset++] = (byte)(icm.getRed(index));
            // Opaque images get a zero fourth byte in every palette entry.
            data[offset++] = 0;
          }

          //write image
          Raster raster = image.getRaster();
          int indicesPerByte = 8/bitCnt;
          int imWidth = image.getWidth();
          int imHeight= image.getHeight();
          int imageOffset = BITMAP_INFOHEADER_OFFSET + 40 + 4*colorCnt;

          for(int row = 0; row < imHeight; row++)
          {
            int bitOffset = 0;
            int byteOffset = imageOffset + row*bytesPerLine;
            byte nextByte = 0;
            for(int column = 0; column < imWidth; column++)
            {
              int nextIndex = raster.getSample(column, row, 0);
              if(bitOffset>= 8)
              {
                bitOffset = 0;
                data[byteOffset++] = nextByte;
                nextByte = 0;
              }
              nextByte |= (nextIndex << (8 - bitCnt - bitOffset));
              bitOffset += bitCnt;
            }//for column
            if(bitOffset > 0)
            {
              data[byteOffset] = nextByte;
            }
          }//for row
        } // if image has color model and 8 or less bits per pixel
        else
        {
          //as fall back, we encode image using 24bbp mode
          //this takes a lot of space, but always works!
          int bitsPerPixel = 24;
          int headerLength = BITMAP_INFOHEADER_OFFSET + 40;
          // 24-bit rows are padded to 4 bytes: width 5 needs 15 bytes, stored as 16.
          int bytesPerLine = (image.getWidth()*bitsPerPixel + 31)/32*4;
          int imageSize = bytesPerLine * image.getHeight();
          this.data = new byte[headerLength + imageSize];

          //header
          writeFileHeader(headerLength);
          compression = 0;
          writeInfoHeader(40, bitsPerPixel, compression, imageSize, dpm, dpm);

          //image data
          for (int y=0; y< image.getHeight(); y++)
          {
            int offset=headerLength+y*bytesPerLine;
            for (int x=0; x<image.getWidth(); x++)
            {
              int rgb = image.getRGB(x, y);
              // Bytes go out blue, green, red from getRGB's ARGB value; alpha is dropped.
              data[offset++] = (byte)rgb;
              data[offset++] = (byte)(rgb>>8);
              data[offset++] = (byte)(rgb>>16);
            }//for x
          }//for y
        }// else use 24bpp
      }//JPEG,PNG fallback
    }//else no alpha
    if(format !=null)
      format[0] = compression;
    // Excludes the file header, so it equals the length of the DIB portion.
    this.size = data.length - BMP_FILEHEADER_SIZE;
  }

  /**
   * Builds a BMP file from a DIB header, its palette and separately stored image data.
   *
   * @param src source bytes
   * @param srcOffset offset of the DIB header in src
   * @param srcLength size of the DIB header and palette in src
   * @param dataOffset offset of the image data in src
   * @param dataSize size of the image data
   * @return srcOffset plus the size of the DIB
   * @throws IOException
   */
  public int readDib(byte[] src, int srcOffset, int srcLength,
     int dataOffset, int dataSize) throws IOException
  {
    //Make up data encloser
    size = dataOffset + dataSize - srcOffset;
    // size spans from the header to the end of the pixel data, including any gap between them;
    // under 40 bytes no info header fits, so the object is emptied and nothing is consumed.
    if (size < 40) // What if Core header?
    {
      image = null;
      size = 0;
      return srcOffset;
    }
    //Calculate number of colors in palette
    int bitCount = LeBytes.readUShort(src, srcOffset + 14);
    // Header size, bit count (offset 14), compression (16) and colors used (32) are read from the
    // info header in src.
    int headerSize = LeBytes.readInt(src, srcOffset);
    int colorSize = 0;
    int compression = LeBytes.readInt(src, srcOffset + 16);
    // Below 15 bits a palette exists: 2^bitCount entries, or the colors-used count when nonzero
    // and smaller, at 4 bytes each; 8 bits with 16 colors used gives 64 bytes.
    if (bitCount < 15)
    {
      colorSize = 1 << bitCount;
      int cColorUsed = LeBytes.readInt(src, srcOffset + 32);
      if (cColorUsed != 0 && cColorUsed <= colorSize)
        colorSize = cColorUsed;
      colorSize *= 4;
    }
    else if (headerSize == 40 && compression == 3)
      colorSize = 12; // three color masks
    // When the space between header and data is shorter than the palette, size grows so the
    // rebuilt file has room for a full palette before the pixels.
    if (size - headerSize - dataSize < colorSize)// Palette incomplete!
      size = headerSize + dataSize + colorSize;
    // The file length is rounded up to a multiple of 4: 4117 becomes 4120.
    int dataEncloserSize = BMP_FILEHEADER_SIZE + size;
    //DWORD aligned
    if (dataEncloserSize % 4 != 0)
      dataEncloserSize = (dataEncloserSize/4+1)*4;
    data = new byte[dataEncloserSize];
    //Read Info Header to destination
    for (int i=0; i<headerSize; i++)
      data[14+i] = src[srcOffset+i];
    //Patch color number
    if (compression != 3)
      LeBytes.writeInt(data, 14+32, colorSize/4);

    //Read palette to destination
    int imColorSize = srcLength - headerSize;
    // When src holds fewer palette bytes than needed, a gray ramp is written first, with level
    // i*255/(colorSize-4) for byte offset i; colorSize 64 gives levels 0, 17, ..., 255. The copy
    // below then places the source bytes that exist.
    if (imColorSize < colorSize)//Palette incomplete!
    {
      for (int i=0; i<colorSize; i += 4)//Use fit grayscale index
      {
        int bValue = i*255/(colorSize-4);
        data[14 + srcLength + i + 0] = (byte)bValue;
        data[14 + srcLength + i + 1] = (byte)bValue;
        data[14 + srcLength + i + 2] = (byte)bValue;
        data[14 + srcLength + i + 3] = (byte)0;
      }
    }
    else
      imColorSize = colorSize;//use existing palette
    //Read valid bytes
    for (int i=0; i<imColorSize; i++)
    {
      // imColorSize is now the smaller of the bytes src has after the header and the palette size
      // the header calls for.
      data[14+headerSize+i] = src[srcOffset+headerSize+i];
    }
    //Read image data to destination
    int dataStart = 14 + headerSize + colorSize;
    // Pixels go straight after the palette slot, closing any gap that src had between palette and
    // data.
    for (int i=0; i<dataSize; i++)
    {
      data[dataStart+i] = src[dataOffset+i];
    }
    //Make up file encloser
    for (int i=size + 14; i<dataEncloserSize; i++)
      data[i] = (byte)0;

    data[0] = BMP_IDENTIFIER[0];//'B'
    data[1] = BMP_IDENTIFIER[1];//'M'
    // The declared file size is the padded array length.
    LeBytes.writeInt(data, 2, data.length);//file size
    LeBytes.writeInt(data, 6, 0);//0
    // The pixel offset points just past the palette slot computed above.
    LeBytes.writeInt(data, 10, dataStart);
    // Tells the caller where the DIB ends in src, header and any gap included.
    return srcOffset + size;
  }

  //Write File Header
  private void writeFileHeader(int dataOffset)
  {
    // The size field is taken from data.length, so data must already be allocated at its final
    // length.
    data[0] = BMP_IDENTIFIER[0];//'B'
    data[1] = BMP_IDENTIFIER[1];//'M'
    LeBytes.writeInt(data, 2, data.length);//size
    LeBytes.writeInt(data, 6, 0);//0
    LeBytes.writeInt(data, 10, dataOffset);// offset of the pixel data
  }

  //Write Info Header

  private void writeInfoHeader(int dibHeaderSize, int bitCount, int compression, int imageSize, int XPelsPerMeter,
      int YPelsPerMeter)
  {
    // Height is negated to mark top-down rows; this overload reads the dimensions from image,
    // which must be set.
    writeInfoHeader(dibHeaderSize, image.getWidth(), -image.getHeight(), bitCount, compression, imageSize,
        XPelsPerMeter, YPelsPerMeter);
  }

  /**
   * Fields follow the 40-byte info header placed right after the file header: width 18, height 22,
   * planes 26 (always 1), bit count 28, compression 30, image size 34, resolutions 38 and 42, and
   * both color counts 0 at 46 and 50.
   */
  private void writeInfoHeader(int dibHeaderSize, int width, int height, int bitCount, int compression,
      int imageSize, int XPelsPerMeter, int YPelsPerMeter)
  {
    LeBytes.writeInt(data, 14, dibHeaderSize);
    LeBytes.writeInt(data, 18, width);
    LeBytes.writeInt(data, 22, height);
    LeBytes.writeShort(data, 26, (short)1);
    LeBytes.writeShort(data, 28, (short)bitCount);
    LeBytes.writeInt(data, 30, compression);
    LeBytes.writeInt(data, 34, imageSize);
    LeBytes.writeInt(data, 38, XPelsPerMeter);
    LeBytes.writeInt(data, 42, YPelsPerMeter);
    LeBytes.writeInt(data, 46, 0);
    LeBytes.writeInt(data, 50, 0);
  }
  //Write Version 4.0 Header

  private void writeV4Header(int alpha, int red, int green, int blue)
  {
    // The masks sit right after the 40-byte info header at 54 to 69 and the color-space type at
    // 70; bytes 74 to 107 are zeroed, and the rest keep the zeros of the new array.
    LeBytes.writeInt(data, 54, red);
    LeBytes.writeInt(data, 58, green);
    LeBytes.writeInt(data, 62, blue);
    LeBytes.writeInt(data, 66, alpha);
    LeBytes.writeInt(data, 70, BmpImage.LCS_WINDOWS_COLOR_SPACE);
    Arrays.fill(data, 74, 108, (byte)0);
  }

  /**
   * Wraps a DIB that the caller holds at offset in srcBuffer, cbits bytes long, in a 14-byte file
   * header; the pixel offset is derived from the palette count, at 2 bytes per entry when isPng
   * and 4 otherwise.
   */
  public void setEncodedData(byte[] srcBuffer, int offset, int cbits, boolean isPng)
      throws IOException
  {
    this.size = cbits;
    if (size < 40) // What if Core header?
    {
      image = null;
      size = 0;
      return;
    }
    // Padding here adds two steps of 4 to the rounded-down length: 14+101 = 115 becomes (28+2)*4 =
    // 120.
    int dataEncloserSize = BMP_FILEHEADER_SIZE + size;
    //DWORD aligned
    if ( (dataEncloserSize % 4) != 0)
      dataEncloserSize = ( (dataEncloserSize / 4) + 2) * 4;
    data = new byte[dataEncloserSize];

    //Read image data to destination
    for (int i = 0; i < size; i++)
      data[BMP_FILEHEADER_SIZE + i] = srcBuffer[i + offset];

    //Make up file encloser
    for (int i = (size + 14); i < dataEncloserSize; i++)
      data[i] = (byte)0;
    data[0] = BMP_IDENTIFIER[0]; //'B'
    data[1] = BMP_IDENTIFIER[1]; //'M'
    // Unlike readDib, the declared file size leaves out the padding.
    LeBytes.writeInt(data, 2, BMP_FILEHEADER_SIZE + size); //file size
    LeBytes.writeInt(data, 6, 0); //0
    //Calculate number of colors in palette
    int headerSize = LeBytes.readInt(srcBuffer, offset);
    short bitCount = LeBytes.readShort(srcBuffer, offset + 12 + 2);
    int colorSize = LeBytes.readInt(srcBuffer, offset + 32);
    // A zero palette count at 8 bits or less means all 2^bitCount entries; above 16 bits, or above
    // 8 when isPng, no palette is counted. Four bits, count 0, not PNG: pixel offset 14+40+16*4 =
    // 118.
    if (colorSize == 0 && bitCount <= 8)
      colorSize = 1 << bitCount;
    if ( (isPng && bitCount > 8) || bitCount > 16)
      colorSize = 0;
    LeBytes.writeInt(data, 10, BMP_FILEHEADER_SIZE + headerSize +
               colorSize * (isPng ? 2 : 4));
  }

  /**
   * Read non DIB Header
   *
   * @param src source bytes
   * @param offset offset of the header in src
   * @param cbSize end of the available data in src
   * @return number of bytes consumed
   * @throws BmpException
   */
  public int readCoreHeader(byte[] src, int offset, int cbSize) throws BmpException
  {
    // Layout read here: a discarded 2-byte field, width at +2, height at +4, another discarded
    // 2-byte field, a skipped byte, the bit count at +9, and pixel rows from +10; the result is a
    // 40-byte info header with a palette slot.
    int baseOffset = offset;
    // Fewer than 16 bytes left empties the object and reports nothing consumed.
    if (cbSize - offset < 16)
    {
      image = null;
      size = 0;
      data = null;
      return 0;
    }
    LeBytes.readShort(src, offset);
    offset += 2;
    short bcWidth = LeBytes.readShort(src, offset);
    offset += 2;
    short bcHeight = LeBytes.readShort(src, offset);
    offset += 2;
    LeBytes.readShort(src, offset);
    offset += 2;
    offset++;
    byte bcBitCount = src[offset++];
    //align width and height on longs
    int bytesPerLine = ((bcBitCount*bcWidth + 15)/16)*2;
    int bytesPerAlignedLine = ((bcBitCount*bcWidth + 31)/32)*4;
    int paletteSize = 0;
    // The palette slot is sized for 2^bitCount entries and left as zero bytes here.
    if (bcBitCount < 16)
      paletteSize = (1<<bcBitCount);

    int imageOffset = BITMAP_INFOHEADER_OFFSET + 40 + 4*paletteSize;
    int imageSize = bytesPerAlignedLine * bcHeight;

    data = new byte[imageOffset + imageSize];
    size = data.length - BMP_FILEHEADER_SIZE;
    writeFileHeader(imageOffset);
    // Height is stored negated, so rows are copied in source order without a flip.
    writeInfoHeader(40, bcWidth, -bcHeight, bcBitCount, 0, imageSize, 0, 0);
    for(int row = 0; row<bcHeight; row++)
    {
      System.arraycopy(src, offset+row*bytesPerLine, data, imageOffset + row*bytesPerAlignedLine, bytesPerLine);
    }
    offset += bytesPerLine*bcHeight;
    // Bytes consumed are the 10 header bytes plus the unpadded rows.
    return offset - baseOffset;
  }

  //Bitmap file header size
  static private final int BMP_FILEHEADER_SIZE = 14;
  /**
   * The DIB header starts right after the file header, at 14.
   */
  static private final int BITMAP_INFOHEADER_OFFSET = BMP_FILEHEADER_SIZE;
  // 'BM'
  static private final byte[] BMP_IDENTIFIER = new byte[]
      {
      0x42, 0x4D};
  // 'Win ' color space type of the version 4.0 header
  static private final int LCS_WINDOWS_COLOR_SPACE = 0x206E6957;

  /**
   * Decodes DIB image data.
   *
   * @param src Dib image data.
   * @return BufferedImage
   */
  static BufferedImage decode(byte[] src)
  {
    return decode(src, null);
  }

  /**
   * Decodes DIB image data.
   *
   * @param src Dib image data.
   * @param outFormat Output value to save compression type used in the picture.
   * @return BufferedImage
   */
  static BufferedImage decode(byte[] src, int[] outFormat)
  {
    BufferedImage result = null;
    ColorModel colorModel = null;
    int bitCount;
    // Parses a full BMP file: the pixel offset comes from byte 10 and the DIB header starts at 14.
    int dataOffset = LeBytes.readInt(src, 10);
    int infoOffset = 14;
    int headerSize = LeBytes.readInt(src, infoOffset);
    int imWidth=0;
    int imHeight=0;
    int redMask =0;
    int greenMask =0;
    int blueMask =0;
    int alphaMask =0;
    int compression =0;
    // A 12-byte header stores 16-bit width and height, with the bit count at +10 and no
    // compression field.
    if(headerSize == 12)// OS/2 core header
    {
      imWidth = LeBytes.readShort(src, infoOffset+4);
      imHeight = LeBytes.readShort(src, infoOffset+4+2);
      bitCount = LeBytes.readShort(src, infoOffset + 4+2+2+2);
    }
    else //General BMP header
    {
      imWidth = LeBytes.readInt(src, infoOffset+4);
      imHeight = LeBytes.readInt(src, infoOffset+8);
      bitCount = LeBytes.readShort(src, infoOffset + 14);
      compression = LeBytes.readInt(src, infoOffset + 16);
      LeBytes.readInt(src, infoOffset + 32);
      // Masks follow the 40-byte header when the header is larger or compression is 3; the alpha
      // mask needs a header longer than 52 bytes.
      if(headerSize > 40 || compression == 3)
      {
        redMask = LeBytes.readInt(src, infoOffset + 40);
        greenMask= LeBytes.readInt(src, infoOffset + 44);
        blueMask= LeBytes.readInt(src, infoOffset + 48);
        if(headerSize > 52)
          alphaMask= LeBytes.readInt(src, infoOffset + 52);
      }
    }
    // A negative height means top-down rows; bounds checks use the magnitude.
    int absHeight = Math.abs(imHeight);
    if(outFormat!=null)
      outFormat[0] = compression;
    // Uncompressed and bit-field data are bounds-checked before any pixel read, returning null
    // instead of reading past src.
    if ((compression == 0 || compression == 3)
        && !pixelDataFits(src, dataOffset, bitCount, imWidth, absHeight))
      return null;

    switch(compression)
    {
    case 0://No compression
    {
      int bytesPerLine = ((bitCount*imWidth + 31)/32)*4;
      if (bitCount == 1)
      {
        // Three 4-byte entries are read as red, green, blue into a 9-byte table, and the model
        // uses the first 2.
        int paletteSize = 2;//monochrome
        byte[] r_g_b = new byte[paletteSize*3 + 3];
        for(int index = 0, i = 0; i < 3; i++)
        {
          int baseOffset = infoOffset + headerSize + 4*i;
          r_g_b[index++] = src[baseOffset + 2];//r
          r_g_b[index++] = src[baseOffset + 1];//g
          r_g_b[index++] = src[baseOffset + 0];//b
        }
        colorModel = new IndexColorModel(1, paletteSize, r_g_b, 0, false);
        result = createPalettedImage(colorModel, imWidth, imHeight,
                                     src, dataOffset, bitCount, bytesPerLine);
        }
        else if (bitCount <= 8) //other color-mapped bitmap
        {
          // The palette length comes from the space between header and pixels: offset 1078 with a
          // 40-byte header gives (1078-14-40)/4 = 256 entries.
          int paletteSize = (dataOffset - infoOffset - headerSize)/4;
          byte[] r_g_b = new byte[paletteSize*3 + 3];
          for(int index = 0, i = 0; i < paletteSize; i++)
          {
            int baseOffset = infoOffset + headerSize + 4*i;
            r_g_b[index++] = src[baseOffset + 2];//r
            r_g_b[index++] = src[baseOffset + 1];//g
            r_g_b[index++] = src[baseOffset + 0];//b
          }
          colorModel = new IndexColorModel(bitCount, paletteSize, r_g_b, 0, false);
          result = createPalettedImage(colorModel, imWidth, imHeight,
                                       src, dataOffset, bitCount, bytesPerLine);
        }
        else if (bitCount == 16)//High color bitmap 16-bits per pixel
        {
          // 16-bit pixels are read with fixed 5-5-5 masks, ignoring any masks the header holds.
          redMask= 0x7C00;
          greenMask= 0x03E0;
          blueMask= 0x001F;
          result = createDirectImage(imWidth, imHeight, src, dataOffset,
              bitCount, redMask, greenMask, blueMask, alphaMask, bytesPerLine);
          // Direct images return after a PNG round trip and skip the IndexColorModel check at the
          // end.
          return reencodeAsPng(result);
        }
        else if(bitCount == 24)//24-bits per pixel direct color
        {
          // 24-bit data goes through createPalettedImage, which reorders each pixel's bytes for
          // the 3-byte sRGB component model.
          colorModel = new ComponentColorModel(ColorSpace.getInstance(
              ColorSpace.CS_sRGB), false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
          result = createPalettedImage(colorModel, imWidth, imHeight,
                                       src, dataOffset, bitCount, bytesPerLine);
        }
        else //full color bitmap
        {
          // Other bit counts use 8-8-8 masks without alpha.
          redMask= 0x00FF0000;
          greenMask= 0x0000FF00;
          blueMask= 0x000000FF;
          alphaMask= 0;
          result = createDirectImage(imWidth, imHeight, src, dataOffset,
              bitCount, redMask, greenMask, blueMask, alphaMask, bytesPerLine);
          return reencodeAsPng(result);
        }
        break;
      }
    case 3:// bit fields
    {
      // Bit-field images use the masks read from the header, including alpha when present.
      int  bytesPerLine = ((bitCount*imWidth + 31)/32)*4;
      result = createDirectImage(imWidth, imHeight, src, dataOffset,
          bitCount, redMask, greenMask, blueMask, alphaMask, bytesPerLine);
    }
    return reencodeAsPng(result);
    // The embedded stream is read from the pixel offset to the end of src; a read failure leaves
    // result null.
    case 4:// JPEG
    case 5:// PNG
    {
      try
      {
        result= ImageIO.read(
            new ByteArrayInputStream(src, dataOffset, (src.length - dataOffset)));
      }
      catch (IOException ex)
      {
      }
    }
    } // switch
    //convert from indexColorModel to other
    if(colorModel != null && (colorModel instanceof IndexColorModel))
      result = reencodeAsPng(result);
    // Null when the payload could not be read or compression is not 0, 3, 4 or 5; paletted results
    // were replaced by their PNG round trip just above.
    return result;
  }

  // checks that the rows described by the header lie within src
  private static boolean pixelDataFits(byte[] src, int dataOffset, int bitCount, int imWidth, int absHeight)
  {
    // Non-positive dimensions or bit count, or an offset outside src, fail at once.
    if (imWidth <= 0 || absHeight <= 0 || bitCount <= 0 || dataOffset < 0 || dataOffset > src.length)
      return false;
    // Only the last row needs its unpadded length: width 10 at 24 bits and height 3 need 32*2 + 30
    // = 94 bytes; long arithmetic keeps large header values from overflowing.
    long rowBytes = ((long)bitCount*imWidth + 7)/8;
    long alignedRowBytes = (((long)bitCount*imWidth + 31)/32)*4;
    long required = alignedRowBytes*(absHeight - 1L) + rowBytes;
    return required <= (long)src.length - dataOffset;
  }

  private static BufferedImage reencodeAsPng(BufferedImage result)
  {
    // Writes the image as PNG with four zero bytes appended and reads it back; on IOException or
    // IndexOutOfBoundsException the input image is returned unchanged.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try
    {
      ImageIO.write(result, "png", baos);
      baos.write(0);
      baos.write(0);
      baos.write(0);
      baos.write(0);
      result = ImageIO.read(new ByteArrayInputStream(baos.toByteArray()));

    }
    catch (IOException | IndexOutOfBoundsException ex1)
    {
    }
    return result;
  }

  private static BufferedImage createPalettedImage(ColorModel colorModel, int imWidth,int imHeight,
     byte[] src, int dataOffset, int bitCount, int bytesPerLine)
  {
    int absHeight = Math.abs(imHeight);// positive height means bottom-up rows
    // Sized as height times the row length rounded up to 2 bytes, e.g. 10 bytes per row for width
    // 3 at 24 bits; rows are written back to back.
    byte[] resultBytes = new byte[((absHeight*((imWidth*bitCount + 15)/16)*2)*4 + 3)/4];
    int offset, necessaryBytes, lineInterval;
    // Positive height means rows are stored bottom-up, so reading starts at the last stored row
    // and steps backwards, giving a top-down raster.
    if (imHeight > 0)//bottom-up
    {
      offset = dataOffset + bytesPerLine*(absHeight-1);
      lineInterval = -bytesPerLine;
    }
    else
    {
      offset = dataOffset;
      lineInterval = bytesPerLine;
    }
    if(bitCount <= 8) // colormapped bitmaps
    {
      int destOffset = 0;
      // Paletted rows copy only the bytes their pixels occupy, dropping the source's 4-byte row
      // padding.
      necessaryBytes = (imWidth*bitCount + 7)/8;
      for(int row = 0; row < absHeight; row++)
      {
        int nextOffset = offset;
        for(int nextByte=0; nextByte < necessaryBytes; nextByte++)
          resultBytes[destOffset++] = src[nextOffset++];
        offset += lineInterval;
      }
    }
    else if(bitCount == 16)
    {
      int destOffset = 0;
      for(int row = 0; row < absHeight; row++)
      {
        int nextOffset = offset;
        for(int column = 0; column < imWidth; column++)
        {
          // The two bytes of each 16-bit pixel are swapped.
          resultBytes[destOffset++] = src[nextOffset + 1];
          resultBytes[destOffset++] = src[nextOffset];
          nextOffset += 2;
        }//for column
        offset += lineInterval;
      }//for row
    }
    else if(bitCount == 24)
    {
      int destOffset = 0;
      for(int row = 0; row < absHeight; row++)
      {
        int nextOffset = offset;
        for(int column = 0; column < imWidth; column++)
        {
          // Each 24-bit pixel goes from blue-green-red to red-green-blue order.
          resultBytes[destOffset++] = src[nextOffset + 2];
          resultBytes[destOffset++] = src[nextOffset + 1];
          resultBytes[destOffset++] = src[nextOffset];
          nextOffset += 3;
        }//for column
        offset += lineInterval;
      }//for row
    }
    else if(bitCount ==32)
    {
      int destOffset = 0;
      for(int row = 0; row < absHeight; row++)
      {
        int nextOffset = offset;
        for(int column = 0; column < imWidth; column++)
        {
          // All four bytes of each 32-bit pixel are reversed.
          resultBytes[destOffset++] = src[nextOffset + 3];
          resultBytes[destOffset++] = src[nextOffset + 2];
          resultBytes[destOffset++] = src[nextOffset + 1];
          resultBytes[destOffset++] = src[nextOffset];
          nextOffset += 4;
        }//for
        offset += lineInterval;
      }//for row
    }
    // Create color image
    DataBufferByte dBuffer = new DataBufferByte(resultBytes, resultBytes.length);
    // The raster uses the color model's own sample model over the filled buffer, sized with the
    // absolute height.
    WritableRaster raster = WritableRaster.
        createWritableRaster(colorModel.createCompatibleSampleModel(imWidth,absHeight), dBuffer, null);
    return new BufferedImage(colorModel, raster, false, null);
  }

  // unpacks direct color data using the given channel masks
  private static BufferedImage createDirectImage(int imWidth, int imHeight,
     byte[] src, int dataOffset, int bitCount, int redMask, int greenMask, int blueMask, int alphaMask, int bytesPerLine)
  {
    DirectColorModel colorModel;
    // An alpha mask of 0 selects the three-mask model, giving an image without alpha.
    boolean hasAlpha = alphaMask != 0;
    DataBuffer buffer = null;
    int absHeight = Math.abs(imHeight);// positive height means bottom-up rows
    int offset, lineInterval;
    // Step between pixels in bytes, bitCount/8: 2, 3 or 4 for 16, 24 or 32 bits.
    int sourceSampleOffset = bitCount/8;
    if (imHeight > 0)//bottom-up
    {
      offset = dataOffset + bytesPerLine*(absHeight-1);
      lineInterval = -bytesPerLine;
    }
    else
    {
      offset = dataOffset;
      lineInterval = bytesPerLine;
    }
    if(hasAlpha)
      colorModel = new DirectColorModel(bitCount, redMask, greenMask, blueMask, alphaMask);
    else
      colorModel = new DirectColorModel(bitCount, redMask, greenMask, blueMask);
    //create data buffer
    if(bitCount  <= 8)
    {
      int destOffset = 0;
      // One byte is copied per pixel for 8 bits and below.
      byte[] data = new byte[imWidth*absHeight];
      for(int row = 0; row< absHeight; row++)
      {
        int nextOffset = offset;
        for(int column=0; column< imWidth; column++)
        {
          data[destOffset++] = (byte)src[nextOffset];
          nextOffset += sourceSampleOffset;
        }//for column
        offset += lineInterval;
      }//for row
      buffer =
          new DataBufferByte(data, data.length);
    }
    else if(bitCount == 16)
    {
      int destOffset = 0;
      short[] data = new short[imWidth*absHeight];
      for(int row = 0; row< absHeight; row++)
      {
        int nextOffset = offset;
        for(int column=0; column< imWidth; column++)
        {
          // Each 16-bit sample is read as one short and later split by the masks.
          data[destOffset++] = LeBytes.readShort(src, nextOffset);
          nextOffset += sourceSampleOffset;
        }//for column
        offset += lineInterval;
      }//for row
      buffer =
          new DataBufferUShort(data, data.length);
    }
    else if(bitCount == 24)
    {
      int destOffset = 0;
      int[] data = new int[imWidth*absHeight];
      for(int row = 0; row< absHeight; row++)
      {
        int nextOffset = offset;
        for(int column=0; column< imWidth; column++)
        {
          // 24-bit pixels are assembled with blue in the low byte, green in the middle and red in
          // the high byte, matching the 8-8-8 masks.
          data[destOffset++] =
              ((src[nextOffset + 2]) << 16) +
              ((src[nextOffset + 1]) << 8) +
              (src[nextOffset]);
          nextOffset += sourceSampleOffset;
        }//for column
        offset += lineInterval;
      }//for row
      buffer =
          new DataBufferInt(data, data.length);
    }
    else if(bitCount == 32)
    {
      int destOffset = 0;
      int[] data = new int[imWidth*absHeight];
      for(int row = 0; row< absHeight; row++)
      {
        int nextOffset = offset;
        for(int column=0; column< imWidth; column++)
        {
          // Each 32-bit pixel is read whole as an int.
          data[destOffset++] = LeBytes.readInt(src, nextOffset);
          nextOffset += sourceSampleOffset;
        }//for column
        offset += lineInterval;
      }//for row
      buffer =
          new DataBufferInt(data, data.length);
    }
    else
    {
      // Other bit counts yield null.
      return null;
    }

    WritableRaster raster =
        WritableRaster.createWritableRaster(
           colorModel.createCompatibleSampleModel(imWidth, absHeight), buffer, null);
    return new BufferedImage(colorModel, raster, false, null);
  }

  @Override
  public boolean equals(Object obj)
  {
    // Compares size and then the first size bytes of data, which start with the file header; image
    // plays no part.
    if (obj == null || ! (obj instanceof BmpImage))
      return false;
    BmpImage image = (BmpImage)obj;
    if (this.size != image.size)
      return false;
    for (int i=0; i<this.size; i++)
      if (this.data[i] != image.data[i])
        return false;
    return true;
  }

  @Override
  public int hashCode()
  {
    // Uses a 31-multiplier polynomial over the same bytes equals compares, so equal objects hash
    // alike.
    if (this.hashCache == 0)
    {
      int hash = 0;
      for (int i=0; i<this.size; i++)
        hash = hash * 31 + this.data[i];
      this.hashCache = hash;
    }
    return this.hashCache;
  }

  public BufferedImage getImage()
  {
    // ImageIO is tried first because data is a complete BMP file or wraps an embedded stream; if
    // it returns null or throws, decode parses the headers itself. If both fail image stays null
    // and the next call tries again.
    if (this.image == null)
    {
      try
      {
        this.image =
            ImageIO.read(new ByteArrayInputStream(data));
      }
      catch (Exception ex)
      {}
      if (this.image == null)
      {
        try
        {
          this.image = decode(this.data);
        }
        catch (Exception ex1)
        {}
      }
    }
    return this.image;
  }

  public void setImage(BufferedImage image)
  {
    // Replaces only the picture; data, size and the hash memo keep describing the earlier bytes.
    this.image = image;
  }
}
