/*
 * Writes rendered images as TIFF through the ImageIO writer interface, either one image per write
 * call or several frames as a sequence. Each image first goes through createRasterFrame, which
 * takes its pixels and builds decoder options. Plain images get fresh options, and images carrying
 * TiffMetadata reuse the options of the frame inside it. configureIfd then sets the photometric,
 * sample layout, resolution and strip tags from the image's color and sample models. openStream
 * writes the TIFF header once, and writeImageData adjusts the compression and passes the frame to
 * TiffFrame.writeFrame. A sequence needs prepareWriteSequence, then writeToSequence per image,
 * then endWriteSequence, with the byte order and open stream kept in fields between these calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff6;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry4.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcore.TiffFrame;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcore.Rational;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcore.TiffDataType2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binaryio.ByteStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binaryio.ByteOrderReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster.PixelConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffoptions.DecoderOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.DataStream;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

public class TiffWriter extends ImageWriter
{
  /**
   * Set by prepareWriteSequence and cleared by endWriteSequence; writeToSequence refuses to run
   * while it is false.
   */
  private boolean sequenceActive = false;
  /**
   * Holds the byte order mark, not an offset: it is passed to createRasterFrame, which may replace
   * it, and then to openStream.
   */
  private int ifdOffset = 0;
  /**
   * True only until the first frame of a sequence has opened the stream and written the header.
   */
  private boolean firstImage = false;
  /**
   * The stream opened for the current sequence, reused by every later frame until endWriteSequence
   * disposes of it.
   */
  private ByteStreamReader stream = null;
  private long[] offsets = null;
  private DataStream output;

  public void setOutput(Object output)
  {
    // Only a DataStream or null is stored. Any other type throws only when an output is already
    // set, and is ignored otherwise.
    if ((output instanceof DataStream))
    {
      this.output = ((DataStream)output);
    } else if (output == null) {
      this.output = null;
    } else if (this.output != null) {
      throw new IllegalArgumentException("Illegal output type!");
    }
  }

  public TiffWriter(ImageWriterSpi spi) {
    super(spi);
  }

  public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param)
  {
    return null;
  }

  public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param)
  {
	  // Fresh TIFF metadata, which createRasterFrame recognises later and uses to keep the source
	  // frame's tags; the other metadata methods here return null.
	  return TiffMetadata.create();
  }

  public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param)
  {
    return null;
  }

  public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param)
  {
    return null;
  }

  public boolean canWriteSequence()
  {
    return true;
  }

  public void prepareWriteSequence(IIOMetadata streamMetadata)
    throws IOException
  {
    // The sequence state is reset here, so a new sequence never reuses the byte order or stream of
    // an earlier one.
    if (this.output == null) {
      throw new InvalidOperationException("stream is null");
    }
    this.sequenceActive = true;
    this.firstImage = true;
    this.ifdOffset = 0;
    this.stream = null;
  }

  public void writeToSequence(IIOImage image, ImageWriteParam param)
    throws IOException
  {
    if (!this.sequenceActive) {
      throw new InvalidOperationException("need to call prepareWriteSequence method");
    }
    if (this.output == null) {
      throw new InvalidOperationException("output == null!");
    }
    if (image == null) {
      throw new IllegalArgumentException("image == null!");
    }
    // The one-element array lets createRasterFrame return the byte order it chose. For the first
    // frame it starts at 0, so a TiffMetadata frame takes the byte order from its header, and
    // later frames reuse that value.
    int[] ifdOffsetRef = { this.ifdOffset };
    TiffFrame frame = createRasterFrame(image, ifdOffsetRef);
    this.ifdOffset = ifdOffsetRef[0];
    if (this.firstImage) {
      // The header is written only once per sequence, with the byte order settled by the first
      // frame.
      this.stream = openStream(this.ifdOffset);
      this.firstImage = false;
    }
    // Passing true makes writeImageData ask writeFrame to append rather than write a single image.
    writeImageData(this.stream, frame, true);
  }

  public void endWriteSequence()
    throws IOException
  {
    this.firstImage = false;
    this.sequenceActive = false;
    this.ifdOffset = 0;
    this.offsets = null;
    this.stream.dispose();
    this.stream = null;
  }

  public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param)
    throws IOException
  {
    if (this.output == null) {
      throw new InvalidOperationException("output == null!");
    }
    if (image == null) {
      throw new IllegalArgumentException("image == null!");
    }
    // 0x4D4D ("MM"): big-endian byte order mark
    this.ifdOffset = 19789;
    int[] ifdOffsetRef = { this.ifdOffset };
    // Because 19789 is nonzero, a TiffMetadata image keeps big-endian order. A plain image takes
    // the byte order from its new options instead.
    TiffFrame frame = createRasterFrame(image, ifdOffsetRef);
    this.ifdOffset = ifdOffsetRef[0];
    ByteStreamReader stream = openStream(this.ifdOffset);
    writeImageData(stream, frame, false);
    // Unlike a sequence, a single write opens and disposes of its own local stream.
    stream.dispose();
  }

  private ByteStreamReader openStream(int byteOrder)
  {
    ByteStreamReader stream = ByteOrderReader.create(this.output, byteOrder);
    // The header always goes at the start of the output, so each single write or new sequence
    // writes from position zero.
    stream.getStream().seek(0L, 0);
    // TIFF header: byte order mark, magic number 42, offset of the first IFD
    stream.writeShort((short)byteOrder);
    stream.writeShort((short)42);
    // The first IFD starts at 8, right after the 2-byte order mark, the 2-byte magic number and
    // this 4-byte offset.
    stream.writeOffset(8L);
    return stream;
  }

  private void writeImageData(ByteStreamReader stream, TiffFrame frame, boolean append)
  {
    // Uncompressed is written as LZW, old-style JPEG as new-style JPEG
    switch (frame.getOptions().getCompression()) {
    case 1:
      frame.getOptions().setCompression(5);
      break;
    case 6:
      frame.getOptions().setCompression(7);
    }

    long[][] offsetRef = { this.offsets };
    // The third argument is true only for a single write, never for a frame of a sequence.
    TiffFrame.writeFrame(frame, stream, !append, frame.getOptions(), frame.getIfd());
    this.offsets = offsetRef[0];
  }

  private TiffFrame createRasterFrame(IIOImage image, int[] ifdOffsetRef)
  {
    RenderedImage renderedImage = image.getRenderedImage();
    IIOMetadata metadata = image.getMetadata();
    TiffFrame frame = null;
    int width = renderedImage.getWidth();
    int height = renderedImage.getHeight();
    // The cast requires the rendered image to be a BufferedImage, or a ClassCastException is
    // thrown before any options are built.
    int[] pixels = PixelConverter.getPixels((BufferedImage)renderedImage);
    DecoderOptions options = null;
    int byteOrder = ifdOffsetRef[0];
    if ((metadata == null) || (!(metadata instanceof TiffMetadata)))
    {
      // One strip holding the whole height, horizontal differencing predictor; configureIfd may
      // still change both.
      options = new DecoderOptions(3);
      options.setRowsPerStrip(height);
      options.setPredictor(2);
      Object property = renderedImage.getProperty("dpiX");
      Object property2 = renderedImage.getProperty("dpiY");
      if (property != BufferedImage.UndefinedProperty) {
        // The dpi property must be a Float. It is stored in hundredths and truncated, so 72.5
        // becomes 7250/100 and 96.0 becomes 9600/100.
        options.setXResolution(new Rational(Float.valueOf(((Float)property).floatValue() * 100.0F).longValue(), 100L));
      }
      if (property2 != BufferedImage.UndefinedProperty) {
        options.setYResolution(new Rational(Float.valueOf(((Float)property2).floatValue() * 100.0F).longValue(), 100L));
      }
      options.setResolutionUnit(2);
      options = configureIfd(renderedImage, options);
      frame = new TiffFrame(options, width, height);
      frame.setPixels(new Rectangle2(0, 0, width, height), pixels);
      byteOrder = options.getByteOrder();
    } else {
      TiffMetadata metadataTiff = (TiffMetadata)metadata;
      TiffFrame sourceFrame = metadataTiff.getFrame();
      // A caller-supplied byte order wins; only 0 falls back to the value from the metadata
      // header's getCount.
      if (byteOrder == 0) {
        byteOrder = metadataTiff.getHeader().getCount();
      }
      if (frame == null) {
        // A copy of the source frame's options is configured, so the metadata's own frame is left
        // unchanged. commitBitmap then brings over the source IFD.
        options = configureIfd(renderedImage, new DecoderOptions(sourceFrame.getOptions()));
        frame = new TiffFrame(options, width, height);
        frame.commitBitmap(sourceFrame.getIfd());
        frame.setPixels(new Rectangle2(0, 0, width, height), pixels);
      }
    }
    ifdOffsetRef[0] = byteOrder;
    return frame;
  }

  private DecoderOptions configureIfd(RenderedImage image, DecoderOptions ifd) {
    ColorModel colorModel = image.getColorModel();
    SampleModel sampleModel = image.getSampleModel();
    // Samples are always written interleaved (planar configuration 1), whatever the source options
    // said.
    if (ifd.getPlanarConfiguration() != 1) {
      ifd.setPlanarConfiguration(1);
    }
    short[] extraSamples = null;
    int photometric = -1;
    if (ifd.getTag(262) != null) {
      photometric = ifd.getPhotometric();
      // An existing palette photometric is dropped when the image has no IndexColorModel, since no
      // color map could be built; -1 means choose a default below.
      if ((photometric == 3) && (!(colorModel instanceof IndexColorModel))) {
        photometric = -1;
      }
    }
    int[] sampleSize = sampleModel.getSampleSize();
    int bands = sampleModel.getNumBands();
    boolean alpha = false;
    // With alpha present one band is counted as an extra sample. It is marked premultiplied (1) or
    // unassociated (2).
    if ((bands > 1) && (colorModel != null) && (colorModel.hasAlpha())) {
      bands--;
      alpha = true;
      extraSamples = new short[1];
      if (colorModel.isAlphaPremultiplied())
        extraSamples[0] = 1;
      else {
        extraSamples[0] = 2;
      }
    }
    Object bpp = image.getProperty("bitspPixel");
    int bitsPerPixel = 0;
    if (!bpp.equals(BufferedImage.UndefinedProperty)) {
      bitsPerPixel = ((Integer)bpp).intValue();
    }
    // The bitspPixel property overrides the band count: 48 means three colour bands without alpha,
    // and 32 means three with alpha.
    if (bitsPerPixel == 48) {
      bands = 3;
      alpha = false;
    } else if (bitsPerPixel == 32) {
      bands = 3;
      alpha = true;
    }

    if (bands == 3) {
      photometric = photometric == -1 ? 2 : photometric;
    }
    else if ((sampleModel.getNumBands() == 1) && ((colorModel instanceof IndexColorModel))) {
      IndexColorModel cm = (IndexColorModel)colorModel;
      int r0 = cm.getRed(0);
      int r1 = cm.getRed(1);
      // Only a two-entry map of pure gray black and white, in either order, counts as bilevel;
      // anything else is written as a palette.
      if ((cm.getMapSize() != 2) || (r0 != cm.getGreen(0)) || (r0 != cm.getBlue(0)) || (r1 != cm.getGreen(1)) || (r1 != cm.getBlue(1)) || ((r0 != 0) && (r0 != 255)) || ((r1 != 0) && (r1 != 255)) || (r0 == r1))
      {
        photometric = 3;
      } else {
        // An existing bilevel photometric is kept; otherwise entry 0 being black gives 1, and
        // entry 0 being white gives 0.
        if ((photometric != 1) && (photometric != 0))
          photometric = r0 == 0 ? 1 : 0;
      }
    } else {
      int defaultPhotometric;
      if (colorModel != null) {
        // CMYK, YCbCr and Lab color spaces map to TIFF photometric 5, 6 and 8; any other space, or
        // no color model, gives 1.
        switch (colorModel.getColorSpace().getType()) {
        case 9:
          defaultPhotometric = 5;
          break;
        case 3:
          defaultPhotometric = 6;
          break;
        case 1:
          defaultPhotometric = 8;
          break;
        default:
          defaultPhotometric = 1;
        }
      } else {
        defaultPhotometric = 1;
      }

      photometric = photometric == -1 ? defaultPhotometric : photometric;
    }
    ifd.setPhotometric(photometric);

    Object compressionProperty = image.getProperty("encoderParameters");
    if (!compressionProperty.equals(BufferedImage.UndefinedProperty)) {
      ifd.setCompression(toTiffCompression(compressionProperty, ifd.getCompression()));
    }

    int predictor = ifd.getPredictor();
    // A predictor is kept only for 8-bit first samples and only if it is 1 or 2; any other case
    // falls back to 1, no predictor.
    if ((sampleSize[0] != 8) || ((predictor != 1) && (predictor != 2)))
    {
      ifd.setPredictor(1);
    }

    boolean rgbYCbCr = false;
    // YCbCr handling applies only to three 8-bit colour bands when the source options already hold
    // tag 34665.
    if ((bands == 3) && (sampleSize[0] == 8) && (sampleSize[1] == 8) && (sampleSize[2] == 8) && (ifd.getTag(34665) != null))
    {
      if ((ifd.getCompression() == 1) && ((photometric == 2) || (photometric == 6))) {
        rgbYCbCr = true;
      }
      else if (ifd.getCompression() == 6) {
        rgbYCbCr = true;
      }

    }

    boolean skipAlpha = (rgbYCbCr) && (ifd.getCompression() == 6);
    int[] bitsPerSample = new int[bands + (alpha ? 1 : 0)];

    int maxSampleSize = 0;
    for (int i = 0; i < bands; i++) {
      maxSampleSize = Math.max(maxSampleSize, sampleSize[i]);
    }

    // Sample depth is rounded up to a supported size: 3 becomes 4, 5 to 7 become 8, 9 to 15 become
    // 16, above 16 becomes 32, and 1, 2, 4, 8 and 16 stay as they are.
    if (maxSampleSize == 3) {
      maxSampleSize = 4;
    } else if ((maxSampleSize > 4) && (maxSampleSize < 8)) {
      maxSampleSize = 8;
    } else if ((maxSampleSize > 8) && (maxSampleSize < 16)) {
      maxSampleSize = 16;
    } else if (maxSampleSize > 16) {
      maxSampleSize = 32;
    }

    // With three or four samples, 16 bits are reduced to 8. For example, a 48-bit RGB image is
    // written as 8,8,8.
    if ((bitsPerSample.length == 3) && (maxSampleSize == 16)) {
      maxSampleSize = 8;
    }

    if ((bitsPerSample.length == 4) && (maxSampleSize == 16)) {
      maxSampleSize = 8;
    }

    for (int i = 0; i < bitsPerSample.length; i++) {
      bitsPerSample[i] = ((short)maxSampleSize);
    }

    if (((photometric == 1) || (photometric == 0)) && (bitsPerSample.length == 4) && (bitsPerSample[0] == 8) && (bitsPerSample[1] == 8) && (bitsPerSample[2] == 8) && (bitsPerSample[3] == 8))
    {
      // Four 8-bit samples under a gray photometric are collapsed into a single 16-bit sample.
      bitsPerSample = new int[] { 16 };
    }

    if ((bitsPerSample.length == 1) && (bitsPerSample[0] == 1))
    {
      int[] currentBits = ifd.getBitsPerSample();
      // For a single 1-bit sample, the BitsPerSample tag is removed unless it already reads
      // exactly {1}.
      if ((currentBits == null) || (currentBits.length != 1) || (currentBits[0] != 1)) {
        ifd.removeTag(258);
      }
    }
    else ifd.setBitsPerSample(bitsPerSample);

    TiffDataType2 sampleTypeTag = ifd.getTag(339);
    if ((sampleTypeTag == null) && ((maxSampleSize == 16) || (maxSampleSize == 32)))
    {
      int dataType = sampleModel.getDataType();
      int outputDataType;
      
	// Unsigned 16-bit buffers give format 1 and float 32-bit buffers give 3; every other 16 or
	// 32-bit case is marked 2. There is one entry per sample per pixel.
	if ((maxSampleSize == 16) && (dataType == 1)) {
        outputDataType = 1;
      } else if ((maxSampleSize == 32) && (dataType == 4))
        outputDataType = 3;
      else {
        outputDataType = 2;
      }
      int[] sampleFormats = new int[ifd.getSamplesPerPixel()];
      for (int i = 0; i < sampleFormats.length; i++) {
        sampleFormats[i] = outputDataType;
      }
      ifd.setSampleFormat(sampleFormats);
    }
    else {
      ifd.getSampleFormat();
    }

    if (extraSamples != null) {
      ifd.setExtraSamples(extraSamples[0]);
    }
    else {
      ifd.removeTag(338);
    }

    ifd.setBitsPerSample(bitsPerSample);
    if ((photometric == 3) && ((colorModel instanceof IndexColorModel))) {
      // The TIFF color map holds all reds, then all greens, then all blues, each 2^bits long.
      // Values scale from 0–255 to 0–65535, so 128 becomes 32896, and entries past the model's map
      // size stay 0.
      int[] colorMap = new int[3 * (1 << bitsPerSample[0])];
      IndexColorModel model = (IndexColorModel)colorModel;
      int range = 1 << bitsPerSample[0];
      int bound = Math.min(range, model.getMapSize());
      for (int i = 0; i < bound; i++) {
        colorMap[(i + 0)] = (model.getRed(i) * 65535 / 255);
        colorMap[(range + i)] = (model.getGreen(i) * 65535 / 255);
        colorMap[(2 * range + i)] = (model.getBlue(i) * 65535 / 255);
      }
      ifd.setColorMap(colorMap);
    } else {
      ifd.removeTag(320);
    }

    TiffDataType2 xResolution = ifd.getTag(282);
    TiffDataType2 yResolution = ifd.getTag(283);

    if ((xResolution == null) && (yResolution == null))
    {
      TiffDataType2 resolutionUnit = ifd.getTag(296);
      Rational[] resolution = new Rational[1];
      // With no resolution or position tags at all, 1/1 with unit 1 is used. Otherwise a value is
      // derived from the larger image side.
      if ((resolutionUnit == null) && (ifd.getTag(286) == null) && (ifd.getTag(287) == null))
      {
        resolution[0] = new Rational(1L, 1L);
        ifd.setResolutionUnit(1);
      }
      else {
        int unit = ifd.getResolutionUnit();
        int maxValue = Math.max(image.getWidth(), image.getHeight());
        switch (unit)
        {
        case 2:
          // For a 1000-pixel side, inches give 1000/4 = 250 and centimetres give 100000/1016,
          // about 98.4.
          resolution[0] = new Rational(maxValue, 4L);
          break;
        case 3:
          resolution[0] = new Rational((int)(100L * maxValue), 1016L);
          break;
        default:
          resolution[0] = new Rational(1L, 1L);
        }

      }

      ifd.setXResolution(resolution[0]);
      ifd.setYResolution(resolution[0]);
    }
    else if ((xResolution == null) && (yResolution != null)) {
      // A single given resolution is copied to the missing axis, so both are always set.
      ifd.setXResolution(ifd.getYResolution());
    } else if ((xResolution != null) && (yResolution == null)) {
      ifd.setYResolution(ifd.getXResolution());
    }
    int width = image.getWidth();
    ifd.setImageWidth(width);
    int height = image.getHeight();
    ifd.setImageLength(height);

    long rowsPerStrip = height;
    if (ifd.getTag(278) != null) {
      rowsPerStrip = ifd.getRowsPerStrip();
      // A negative stored value means one strip for the whole height.
      rowsPerStrip = rowsPerStrip < 0L ? height : rowsPerStrip;
    }
    else {
      // Aim for strips of about 8 KB, at least 8 rows
      int rowSize = (maxSampleSize * (bands + (alpha ? 1 : 0)) * width + 7) / 8;
      // Example: width 100 with three 8-bit bands gives rowSize 300 and 8192/300 = 27 rows, never
      // fewer than 8; the next line then caps it at the height.
      rowsPerStrip = Math.max(Math.max(8192 / rowSize, 1), 8);
    }

    rowsPerStrip = Math.min(rowsPerStrip, height);
    int tileWidth = width;
    int tileHeight = (int)rowsPerStrip;

    boolean tiled = false;
    if (ifd.getCompression() == 7) {
      int tileSubSampleX = 0;
      int tileSubSampleY = 0;

      // JPEG data is treated as subsampled 2×2, except single-band images, which use 1×1.
      tileSubSampleX = 2;
      tileSubSampleY = 2;
      if (bands == 1)
      {
        tileSubSampleY = 1;
        tileSubSampleX = 1;
      }
      if (tiled) {
        int alignmentX = 8 * tileSubSampleX;
        int alignmentY = 8 * tileSubSampleY;
        tileWidth = Math.max(alignmentX * ((tileWidth + alignmentX / 2) / alignmentX), alignmentX);
        tileHeight = Math.max(alignmentY * ((tileHeight + alignmentY / 2) / alignmentY), alignmentY);
      } else if (rowsPerStrip < height)
      {
        // Round the strip height to a whole number of JPEG blocks
        int alignment = 8 * Math.max(tileSubSampleY, tileSubSampleX);
        // Rounded to the nearest multiple, at least one block: with alignment 16, 27 rows become
        // 32; with 8 they become 24.
        rowsPerStrip = tileHeight = Math.max(alignment * ((tileHeight + alignment / 2) / alignment), alignment);
      }

    }
    else if (skipAlpha) {
      // With skipAlpha the layout height becomes the whole image, which gives one strip.
      tileWidth = width;
      tileHeight = height;
    } else if (tiled) {
      if (tileWidth % 16 != 0) {
        tileWidth = Math.max(16 * ((tileWidth + 8) / 16), 16);
      }
      if (tileHeight % 16 != 0) {
        tileHeight = Math.max(16 * ((tileHeight + 8) / 16), 16);
      }
    }

    // Ceiling division: height 100 with 27-row strips gives 4 strips.
    int tilesAcross = (width + tileWidth - 1) / tileWidth;
    int tilesDown = (height + tileHeight - 1) / tileHeight;

    if (!tiled) {
      // Tags 322–325 are the TIFF tile tags; they are cleared, and the strip offset and byte count
      // arrays are sized with one zeroed entry per strip.
      ifd.removeTag(322);
      ifd.removeTag(323);
      ifd.removeTag(324);
      ifd.removeTag(325);
      ifd.setRowsPerStrip(rowsPerStrip);
      ifd.setStripOffsets(new long[tilesDown]);
      ifd.setStripByteCounts(new long[tilesDown]);
    }

    return ifd;
  }

  // Maps the encoder's compression parameter to a TIFF compression code
  private int toTiffCompression(Object parameters, int compression)
  {
    // The parameters must be an array of key/value pairs, an id and an Integer. Only the first
    // pair whose id equals this identifier is used.
    ByteFormatter guid = new ByteFormatter("e09d739d-ccd4-44ee-8eba-3fbf8be4fc58");
    int result = compression;
    for (Object pair : (Object[])parameters) {
      Object[] keyValue = (Object[])pair;
      ByteFormatter id = (ByteFormatter)keyValue[0];
      int value = ((Integer)keyValue[1]).intValue();
      if (id.equals(guid)) {
        // Encoder values 5, 4, 2 and 3 map to TIFF codes 2, 4, 5 and 3. Any other value, or no
        // matching pair, keeps the current compression.
        switch (value) {
        case 5:
          result = 2;
          break;
        case 4:
          result = 4;
          break;
        case 2:
          result = 5;
          break;
        case 3:
          result = 3;
        }
        break;
      }
    }

    return result;
  }
}
