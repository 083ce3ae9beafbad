/*
 * Holds what parseJpeg learns from a JPEG header: dimensions, a color space code, the
 * ImageDataReader that later decodes the pixels, optional thumbnail streams, and the JFIF, EXIF
 * and comment metadata. loadJpeg reads these fields once to build a JpegImage. Any field whose
 * segment was absent keeps its default of null or zero.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exif.ExifDirectory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.ImageDataReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.JfifHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.JpegFrameHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streams.ByteStream;

public class JpegData {

  private int height;
  private int width;
  /**
   * parseJpeg stores 0 for gray, 1 for RGB, 3 for YCbCr, 4 for CMYK and 5 for YCCK. The
   * RGB-labelled code 2 is folded into 1 before it is stored, so 2 never appears here.
   */
  private int colorSpace;
  private ImageDataReader imageData;
  /**
   * parseJpeg sets this field and thumbnailData together, and only when the decoder's lookup table
   * stream is non-empty. thumbnailData then holds the sRGB profile from IccProfiles.
   */
  private ByteStream thumbnail;
  private ByteStream thumbnailData;
  private JfifHeader jfif;
  private ExifDirectory exif;
  /**
   * Stays null when no COM segment was seen. Otherwise it holds the last comment segment, decoded
   * as UTF-8.
   */
  private String comment;
  private JpegFrameHeader frame;

  public int getHeight() {
    return height;
  }

  public void setHeight(int value) {
    height = value;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int value) {
    width = value;
  }

  public int getColorSpace() {
    return colorSpace;
  }

  public void setColorSpace(int value) {
    colorSpace = value;
  }

  public ImageDataReader getImageData() {
    return imageData;
  }

  public void setImageData(ImageDataReader value) {
    imageData = value;
  }

  public ByteStream getThumbnail() {
    return thumbnail;
  }

  public void setThumbnail(ByteStream value) {
    thumbnail = value;
  }

  public ByteStream getThumbnailData() {
    return thumbnailData;
  }

  public void setThumbnailData(ByteStream value) {
    thumbnailData = value;
  }

  public JfifHeader getJfif() {
    return jfif;
  }

  public void setJfif(JfifHeader value) {
    jfif = value;
  }

  public ExifDirectory getExif() {
    return exif;
  }

  public void setExif(ExifDirectory value) {
    exif = value;
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String value) {
    comment = value;
  }

  public JpegFrameHeader getFrame() {
    return frame;
  }

  public void setFrame(JpegFrameHeader value) {
    frame = value;
  }
}
