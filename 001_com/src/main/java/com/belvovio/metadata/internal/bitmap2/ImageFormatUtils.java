package com.belvovio.metadata.internal.bitmap2;

import com.belvovio.metadata.internal.engine.core.graphics.ImageTypeDetector;
import com.belvovio.metadata.internal.engine.core.graphics.export.common.Atan2Function;
import com.belvovio.metadata.internal.engine.core.graphics.export.common.Resources;
import com.belvovio.metadata.internal.engine.core.graphics.export.common.StreamUtils;
import com.belvovio.metadata.internal.engine.core.graphics.platform.system.io.MemoryStream;

public class ImageFormatUtils {

  private ImageFormatUtils() {
  }

  /**
   * Recognized data is returned as the same array. Otherwise it is decoded and re-encoded, and any
   * failure there yields the NoImage.png bytes. Errors from the format check itself are not
   * caught.
   */
  public static byte[] normalizeImage(byte[] imageData) throws Exception {
    // If we know format then just return
    if (isRecognized(imageData)) return imageData;

    // Try to normalize image
    try {
      Atan2Function image = new Atan2Function(imageData);
      try {
        return encodeImage(image);
      } finally {
        if (image != null) image.dispose();
      }
    } catch (Exception e) {
      // Return placeholder image if we can't recognize
      return Resources.load("NoImage.png");
    }
  }

  public static byte[] encodeImage(Atan2Function image) throws Exception {
    MemoryStream ms = new MemoryStream();
    switch (image.getFormat()) {
      case 5:
      case 6:
      case 67:
        image.save(ms, image.getFormat());
        break;
      // Format 66 is written out as format 6 rather than in its own format.
      case 66:
        image.save(ms, 6);
        break;
      default:
        image.saveWithQuality(ms, 100);
        break;
    }

    return StreamUtils.toByteArray(ms, false);
  }

  private static boolean isRecognized(byte[] data) throws Exception {
    switch (ImageTypeDetector.detect(data)) {
      case 5:
        return isJpeg(data);
      case 6:
        return isPng(data);
      case 67:
        return isBmp(data);
      default:
        return false;
    }
  }

  /**
   Check if file is JPEG.

   @param data File data
   @return True if file is JPEG
   @throws Exception
   */
  public static boolean isJpeg(byte[] data) throws Exception {
    // The assert only runs with assertions enabled. Otherwise data that fails it still reaches the
    // parser below.
    assert ImageAssertions.looksLikeJpeg(data);

    MemoryStream ms = new MemoryStream(data);
    try {
      DataReader reader = new DataReader(ms);
      // read SOI
      reader.readShort();
      // read marker
      int marker = reader.readShort();
      while (true) {
        // a frame marker other than DHT and DAC ends the search
        if ((marker & 0xffff & 0xfff0) == 0xffc0 && (marker & 0xffff) != 0xffc4 && (marker & 0xffff) != 0xffcc) {
          return false;
        }
        // found marker
        switch (marker & 0xffff) {
          case 0xffe0:
          case 0xffe1:
          case 0xffe2:
          case 0xffed:
          case 0xffee:
            return true;
          default:
            // move to the next marker
            ms.seek((reader.readShort() & 0xffff) - 2, 1);
            marker = reader.readShort();
            continue;
        }
      }
    } finally {
      if (ms != null) ms.close();
    }
  }

  /**
   Check if file is PNG.

   @param data File data
   @return True if file is PNG
   @throws Exception
   */
  public static boolean isPng(byte[] data) throws Exception {
    assert ImageAssertions.looksLikePng(data);

    MemoryStream ms = new MemoryStream(data);
    try {
      DataReader streamReader = new DataReader(ms);
      // skip PNG header
      int signatureLen = 8;
      ms.setPosition(signatureLen);

      String firstChunk = "";
      String lastChunk = "";
      boolean firstChunkRead = true;
      // Stops once fewer than 8 bytes, a length plus a type, remain.
      while (ms.getPosition() <= ms.getLength() - 8) {
        // Read chunk length
        long chunkLength = (streamReader.readInt());
        // Read chunk type
        String chunkType = new String(streamReader.readBytes(4));
        // If its first chunk
        if (firstChunkRead) {
          firstChunk = chunkType;
          firstChunkRead = false;
        }
        lastChunk = chunkType;
        // Skip chunk data and the 4 bytes after it
        ms.seek((chunkLength & 0xffffffffL) + 4, 1);
      }
      // For example, chunks IHDR, IDAT, IEND pass, while data cut off before IEND fails.
      return "IHDR".equals(firstChunk) && "IEND".equals(lastChunk);
    } finally {
      if (ms != null) ms.close();
    }
  }

  /**
   Check if file is BMP.

   @param data File data
   @return True if file is BMP
   @throws Exception
   */
  public static boolean isBmp(byte[] data) throws Exception {
    assert ImageAssertions.looksLikeBmp(data);
    return new BmpDecoder(data).isValid();
  }
}
