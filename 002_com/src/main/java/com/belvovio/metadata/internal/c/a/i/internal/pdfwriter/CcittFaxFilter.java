/*
 * Sets up CCITT fax compression for an image stream. createEncodingStream wraps the output in a
 * FaxEncodingStream, and writeParameters writes the matching /CCITTFaxDecode filter with its
 * parameters. The same compression code picks both the encoding group and the /K value, so the two
 * always come from one field.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdfwriter;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.vendor.shaded.imaging.internal.imageformats.ImageSize;
import com.belvovio.metadata.internal.c.a.i.system.io.Stream;

class CcittFaxFilter
  extends PdfStreamFilter
{
  private final int compression;
  private final ImageSize params;
  
  CcittFaxFilter(int compression, ImageSize params)
  {
    this.compression = compression;
    this.params = params;
  }
  
  @Override
  Stream createEncodingStream(Stream stream)
  {
    // Code 7 encodes as group 3, and every other code, including 8, encodes as group 4.
    int group = this.compression == 7 ? 3 : 4;
    return new FaxEncodingStream(stream, group, (float)this.params.getResolution(), this.params.getWidth());
  }
  
  @Override
  void writeParameters(PdfDictionary writer)
  {
    writer.writeEntry("/Filter", "/CCITTFaxDecode");
    writer.writeLine("/DecodeParms <<");
    writer.writeEntry("/K", getK());
    writer.writeEntry("/Columns", this.params.getWidth());
    writer.writeEntry("/Rows", this.params.getHeight());
    writer.writeLine(">>");
  }
  
  private int getK()
  {
    switch (this.compression)
    {
    case 7: 
      return 0;
    case 8: 
      return -1;
    }
    // Any code other than 7 or 8 ends up here, so an unexpected code fails when the dictionary is
    // written, not when the encoding stream is created.
    throw new ArgumentException3("Unexpected compression.");
  }
}
