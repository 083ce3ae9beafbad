/*
 * Parses the marker segments of a JPEG stream up to the first start-of-scan and gathers what they
 * describe into a JpegData; loadJpeg then turns that into a JpegImage, and decode simply calls
 * loadJpeg. parseJpeg drives a ProgressiveJpegDecoder whose JpegContext carries the stream, the
 * options, the ICC profile data and the frame header; the ImageDataReader built around it decodes
 * pixels later. Segment order matters: the color space is detected when the frame marker is
 * reached, so only APP0 and APP14 segments that come before it can influence it. readMarker and
 * seekStartOfImage are separate helpers that scan a raw OffsetStream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codecs.ImageLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.IccProfiles;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.OffsetStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.ProgressListener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.RasterImage3;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg4.ProgressiveJpegDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.Utf8Encoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImageException2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif.ExifDirectory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.AdobeMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.IccProfile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.ImageDataReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.JfifHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.JpegContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.JpegFrameHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.JpegImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.JpegScanReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg3.JpegMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.JpegOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.ByteStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.BitStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.ByteStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public class JpegParser implements ImageLoader {

  /**
   * The static parse methods never use this field; they keep the JFIF header in locals.
   */
  private JfifHeader jfif;

  protected JfifHeader getJfif() {
    return jfif;
  }

  protected void setJfif(JfifHeader value) {
    jfif = value;
  }

  /// <summary>
  /// Reads the marker.
  /// </summary>
  /// <param name="stream">The stream.</param>
  /// <returns>Identified marker.</returns>
  public static byte readMarker(OffsetStream stream) {
    byte[] marker = {0};
    boolean eos = false;
    if (!tryReadByte(stream, marker)) {
      eos = true;
    }

    if (eos) {
      return -1;
    }
    while (ValueConverter.toInt(Byte.valueOf(marker[0]), 6) != 0xFF) {
      if (!tryReadByte(stream, marker)) {
        eos = true;
      }

      if (eos) {
        return -1;
      }
    }
    // Consecutive 0xFF bytes are padding, so the marker code is the first byte after them that is
    // not 0xFF.
    do {
      if (!tryReadByte(stream, marker)) {
        eos = true;
      }

      if (eos) {
        return -1;
      }
    } while (ValueConverter.toInt(Byte.valueOf(marker[0]), 6) == 0xFF);
    return EnumBase.isDefined(ValueConverter.getType(JpegMarker.class), marker[0]) ? marker[0] : -1;
  }

  /// <summary>
  /// Reads the exif information.
  /// </summary>
  /// <param name="reader">The reader.</param>
  /// <returns>EXIF information if successfully read.</returns>
  public static ExifDirectory readExif(JpegScanReader reader) {
    int[] word = {0};
    reader.readWord(word);
    int length = word[0];

    length -= 2;
    MemoryStream2 ms = new MemoryStream2();
    int offset;
    for (int remaining = length; remaining > 0; remaining -= offset) {
      byte[] buffer = new byte[length];
      if (!reader.hasData()) {
        throw new ImageException2("Cannot parse file.",
            new ImagingFormatException("Not enough data in stream."));
      }

      offset = reader.readBytes(buffer, remaining);
      ms.write(buffer, 0, offset);
    }
    // Rewinds so that the six-byte identifier is read from the start of the copied payload. The
    // stream is then positioned just past those bytes when it is handed to TiffLoader.
    ms.seek(0L, 0);
    byte[] src = new byte[6];
    ms.read(src, 0, src.length);
    String tiffCode = CodePageEncoding.getUtf8().getString(src, 0, src.length);
    ExifDirectory tiffImage = null;
    if (tiffCode.startsWith("Exif")) {
      try {
        ByteStreamReader streamReader = TiffLoader.readExif(ms);
        tiffImage = TiffLoader.readDirectory(streamReader);
        if (tiffImage != null) {
          // The directory records whether the TIFF reader that produced it is a BitStreamReader.
          tiffImage.setBitReader(ValueConverter.isInstanceOf(streamReader, BitStreamReader.class));
        }
      } catch (RuntimeException ex) {
        // Corrupted EXIF data is ignored.
        tiffImage = null;
      }
    }
    return tiffImage;
  }

  /// <summary>
  /// Determines whether a specified stream is jpeg.
  /// </summary>
  /// <param name="stream">The stream.</param>
  /// <returns>
  /// <c>true</c> if the specified stream is jpeg; otherwise, <c>false</c>
  /// </returns>
  public static boolean isJpeg(OffsetStream stream) {
    int sig1 = stream.readSingleByte();
    int sig2 = stream.readSingleByte();
    return sig1 == 0xFF && sig2 == ValueConverter.toInt(Byte.valueOf((byte) 0xD8), 6);
  }

  /// <summary>
  /// Loads the jpeg image.
  /// </summary>
  /// <param name="stream">The stream.</param>
  /// <param name="listener">The load options.</param>
  /// <returns>New jpeg image instance.</returns>
  public static JpegImage loadJpeg(OffsetStream stream, ProgressListener listener) {

    JpegData jpegData = parseJpeg(stream, listener);
    JpegImage image = new JpegImage(jpegData.getHeight(), jpegData.getWidth(), jpegData.getColorSpace(),
        jpegData.getImageData());
    image.setJfifThumbnail(jpegData.getThumbnail());
    image.commitBitmap(jpegData.getThumbnailData());
    jpegData.getImageData().attach(image);
    image.setJfifData(jpegData.getJfif());
    image.setExifData(jpegData.getExif());
    image.isSameFile(jpegData.getComment());

    return image;
  }

  /// <summary>
  /// Parses the jpeg.
  /// </summary>
  /// <param name="stream">The stream.</param>
  /// <param name="listener">The listener.</param>
  /// <returns>Parse result data.</returns>
  public static JpegData parseJpeg(OffsetStream stream, ProgressListener listener) {

    JpegData jpegData = new JpegData();
    IccProfile iccProfileData = new IccProfile();
    // Parsing always starts from offset zero, whatever position the caller's stream had.
    stream.seek(0L, 0);
    if (!isJpeg(stream)) {
      throw new ImageException2("Cannot parse file.", new ImagingFormatException("Not a jpeg data."));
    }

    ProgressiveJpegDecoder helper = new ProgressiveJpegDecoder();
    helper.setDecoderState(new JpegContext(stream));
    if (ValueConverter.isInstanceOf(listener, JpegOptions.class)) {
      JpegOptions options = ValueConverter.tryCast(listener, JpegOptions.class);
      helper.getDecoderState().setOptions(options);
    }

    helper.getDecoderState().setProfileData(iccProfileData.getProfileData());
    // Records the position just after SOI, since isJpeg has already consumed those two bytes.
    helper.setStreamPosition(stream.getPosition());
    ExifDirectory exif = null;
    JfifHeader jfif = null;
    AdobeMarker adobe = null;
    boolean exifParsed = false;
    boolean jfifParsed = false;
    boolean eofFound = false;
    byte[] comment = null;
    // The loop ends only at SOS. EOI, unsupported frame types and bad comment lengths leave
    // through exceptions instead.
    while (!eofFound) {
      byte marker = helper.getDecoderState().getStream().readMarker();
      switch (marker) {
        case (byte) 0xC0:
        case (byte) 0xC1:
        case (byte) 0xC2: {
          // Extended sequential frames (C1) are read as baseline (C0). Only progressive frames
          // keep their own type.
          byte markerType = marker == (byte) 0xC2 ? (byte) 0xC2 : (byte) 0xC0;
          JpegFrameHeader header = JpegFrameHeader.read(helper.getDecoderState().getStream(), markerType);
          // Color space codes: 0 gray, 1 RGB, 2 RGB-labelled components, 3 YCbCr, 4 CMYK, 5 YCCK
          int colorSpace = 1;
          // Options override detection entirely. For example, colorTransform 4 maps to code 2,
          // which the switch below turns into 1 with 24-bit RGB, and an unknown value falls back
          // to 1.
          if (ValueConverter.isInstanceOf(listener, JpegOptions.class)) {
            switch (ValueConverter.tryCast(listener, JpegOptions.class).getColorTransform()) {
              case 0:
                colorSpace = 0;
                break;
              case 1:
                colorSpace = 3;
                break;
              case 2:
                colorSpace = 4;
                break;
              case 3:
                colorSpace = 5;
                break;
              case 4:
                colorSpace = 2;
                break;
              default:
                colorSpace = 1;
                break;
            }
          } else {
            // Detection sees only the JFIF and Adobe segments read so far; anything after the
            // frame marker cannot change the result.
            colorSpace = detectColorspace(header, adobe, jfif);
          }

          PixelFormat2 pixelFormat = null;
          switch (colorSpace) {
            case 0:
              pixelFormat = PixelFormat2.grayscale();
              break;
            case 1:
            case 2:
              // Code 2 only tells detection apart from plain RGB; it decodes the same way, so it
              // is stored as 1.
              colorSpace = 1;
              pixelFormat = PixelFormat2.rgb24Bpp();
              break;
            case 3:
              pixelFormat = PixelFormat2.yCbCr();
              break;
            case 4:
              pixelFormat = PixelFormat2.cmyk();
              break;
            case 5:
              pixelFormat = PixelFormat2.ycck();
              break;
            default:
              throw new ArgumentOutOfRangeException();
          }

          jpegData.setColorSpace(colorSpace);
          helper.setRestartInterval(colorSpace);
          helper.setInputStream(new ImageHeader());
          helper.getInputStream().setPalette(null);
          helper.getInputStream().setTransparentIndex(0);
          helper.getInputStream().setColorTransform(null);
          // The product of precision, component count and the vertical sampling value; 8 × 3 × 100
          // gives 2400.
          helper.getInputStream().setDataSize(
              ValueConverter.toInt(Byte.valueOf(header.getPrecision()), 6) * header.getComponents().length
                  * ValueConverter.toInt(Integer.valueOf(header.getVerticalSampling()), 8)
          );
          helper.getInputStream().setPixelFormat(pixelFormat);
          helper.getDecoderState().setFrameHeader(header);
          jpegData.setHeight(ValueConverter.toInt(Integer.valueOf(header.getVerticalSampling()), 8));
          jpegData.setWidth(ValueConverter.toInt(Integer.valueOf(header.getQuantTableId()), 8));
          jpegData.setImageData(new ImageDataReader(helper));
          // A thumbnail exists only when the decoder's lookup table stream holds data. It is
          // rewound first so that the ByteStream reads it from the beginning.
          if (helper.getDecoderState().getLookupTable().getLength() > 0L) {
            helper.getDecoderState().getLookupTable().seek(0L, 0);
            jpegData.setThumbnail(new ByteStream(helper.getDecoderState().getLookupTable()));
            jpegData.setThumbnailData(IccProfiles.loadSrgbProfile());
          }
        }
        break;
        // The remaining SOF types (lossless, differential and arithmetic-coded frames) are
        // rejected with a NotSupportedException as the cause.
        case (byte) 0xC3:
        case (byte) 0xC5:
        case (byte) 0xC6:
        case (byte) 0xC7:
        case (byte) 0xC9:
        case (byte) 0xCA:
        case (byte) 0xCB:
        case (byte) 0xCD:
        case (byte) 0xCE:
        case (byte) 0xCF:
          throw new ImageException2(StringHelper.format("Format {0} is not supported",
              new Object[]{Byte.valueOf(marker)}), new NotSupportedException());
        case (byte) 0xD9:
          // EOI (End of Image) marker before any scan
          throw new ImageException2("Cannot parse file.", new ImagingFormatException("Not enough data in stream."));
        case (byte) 0xDA:
          // SOS (Start of Scan) marker ends the header parsing
          eofFound = true;
          break;
        case (byte) 0xE0:
          // Only the first APP0 is parsed as JFIF; later ones are skipped by their length.
          if (!jfifParsed) {
            // APP0 (JFIF info) marker
            jfif = JfifHeader.read(helper.getDecoderState().getStream());
            jfifParsed = true;
          } else {
            skipSegment(helper.getDecoderState().getStream());
          }

          break;
        case (byte) 0xE1:
          // APP1 (Exif Info) marker
          try {
            // exifParsed becomes true only when a directory was actually obtained. So after an
            // APP1 without the Exif prefix, or one that failed, a later APP1 is still tried.
            if (!exifParsed) {
              exif = readExif(helper.getDecoderState().getStream());
            } else {
              skipSegment(helper.getDecoderState().getStream());
            }
          } catch (RuntimeException e) {
            // Corrupted metadata is ignored.
          } finally {
            exifParsed = exif != null;
          }

          break;
        case (byte) 0xE2:
          // APP2 (ICC Color profile) marker
          iccProfileData.readProfile(helper.getDecoderState().getStream());
          break;

        case (byte) 0xEE:
          // APP14 Marker
          adobe = AdobeMarker.read(helper.getDecoderState().getStream());
          break;
        // The default label shares this body with COM, so any marker not listed above ends up
        // here. The check below tells comments apart from other segments, which are skipped by
        // their length.
        default:
        case (byte) 0xFE:
          if (marker == (byte) 0xFE) {
            // Comment
            int[] lengthWord = {0};
            helper.getDecoderState().getStream().readWord(lengthWord);
            // The length word includes itself, so 7 means 5 comment bytes. A value below 2 would
            // give a negative count and is rejected. A later COM segment replaces an earlier one.
            int length = lengthWord[0];
            length -= 2;
            if (length < 0) {
              throw new ImageException2("Cannot parse file.",
                  new ImagingFormatException("Invalid comment segment length."));
            }
            comment = new byte[length];
            for (int i = 0; i < length; i++) {
              int[] read = {0};
              helper.getDecoderState().getStream().readByte(read);
              comment[i] = (byte) read[0];
            }
          } else {
            // Skip the block
            skipSegment(helper.getDecoderState().getStream());
          }

          break;
        case (byte) 0xFF:
          // Skip the block
          skipSegment(helper.getDecoderState().getStream());
          break;
      }
    }

    jpegData.setJfif(jfif);
    jpegData.setExif(exif);
    // Without a COM segment the comment stays null. Otherwise its raw bytes are decoded as UTF-8.
    if (comment != null) {
      jpegData.setComment(Utf8Encoding.getUtf8().getString(comment, 0, comment.length));
    }

    return jpegData;
  }

  /// <summary>
  /// Skips the segment.
  /// </summary>
  /// <param name="stream">The stream.</param>
  public static void skipSegment(JpegScanReader stream) {
    int[] length = {0};
    stream.readWord(length);
    stream.skipData(length[0] - 2);
  }

  /// <summary>
  /// Seeks the start of scan marker.
  /// </summary>
  /// <param name="stream">The stream.</param>
  /// <returns><c>true</c> if the marker was found; otherwise false.</returns>
  public static boolean seekStartOfImage(OffsetStream stream) {
    boolean result = false;
    while (stream.getPosition() < stream.getLength()) {
      byte code = readMarker(stream);
      if (code == (byte) 0xDA) {
        result = true;
        break;
      }

      if (stream.getPosition() < stream.getLength()) {
        int offset = stream.readSingleByte();
        offset <<= 8;
        offset |= stream.readSingleByte();
        offset -= 2;
        stream.seek(offset, 1);
      } else {
        throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception(
            "Incorrect file format");
      }
    }

    return result;
  }

  /// <summary>
  /// Decodes the specified stream.
  /// </summary>
  /// <param name="stream">The stream.</param>
  /// <param name="options">The decoding options.</param>
  /// <returns>Raster image instance.</returns>
  @Override
  public RasterImage3 decode(OffsetStream stream, ProgressListener options) {
    return loadJpeg(stream, options);
  }

  /**
   * Returns false on end of stream and stores 0, so a caller never sees a stale byte.
   */
  private static boolean tryReadByte(OffsetStream stream, byte[] value) {
    int read = stream.readSingleByte();
    if (read == -1) {
      value[0] = 0;
      return false;
    }
    value[0] = (byte) read;
    return true;
  }

  /**
   * Chooses the code by component count. One component gives gray. Three components give YCbCr
   * when JFIF is present; with Adobe they give RGB when the transform is 0, else YCbCr; otherwise
   * they give code 2 when the component ids are R, G, B, else YCbCr. Four components give CMYK
   * unless an Adobe transform other than 0 selects YCCK. Any other count throws.
   */
  private static int detectColorspace(JpegFrameHeader header, AdobeMarker adobe, JfifHeader jfif) {
    switch (header.getComponents().length) {
      case 1:
        return 0;
      case 3:
        if (jfif != null) {
          return 3;
        } else if (adobe != null) {
          return adobe.getTransform() == 0 ? 1 : 3;
        } else {
          return header.getComponents()[0].getId() == (byte) 'R'
              && header.getComponents()[1].getId() == (byte) 'G'
              && header.getComponents()[2].getId() == (byte) 'B'
              ? 2 : 3;
        }

      case 4:
        if (adobe != null) {
          switch (adobe.getTransform()) {
            case 0:
              return 4;
            case 2:
            default:
              return 5;
          }
        } else {
          return 4;
        }

      default:
        throw new ImageException2("Following jpeg colorspace is not supported yet.", new NotSupportedException());
    }
  }
}
