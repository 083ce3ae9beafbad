/*
 * Hands each line of pixels to the caller-supplied IColorConverter, after making sure that
 * converter exists and that evaluation mode is not active.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.pixelconvert;

import com.belvovio.metadata.internal.shaded.imaging.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.imaging.cad.internal.licensing.LicenseManager;

class CustomColorConverter extends PixelConverter
{
  @Override
  protected void onInitialized()
  {
    // Refuses to run without a converter and when the license manager reports evaluation mode for
    // this converter's license context.
    if (this.colorConverter == null) {
        throw new ArgumentNullException("customColorConverter");
    }
    if (LicenseManager.getInstance().isEvaluationMode(this.licenseContext)) {
        throw new ArgumentNullException("customColorConverter", "The custom converter cannot be used in non-licensed mode.");
    }
  }

  @Override
  protected void convertLine(byte[] srcData, int srcPos, int pixelCount, int processedPixelCount, int offset, byte[] destData, int destPos, int dstOffset)
  {
    // Source and destination formats go through unchanged, and the custom converter does all of
    // the work.
    this.colorConverter.convert(this.sourceFormat, srcData, srcPos, pixelCount, processedPixelCount, offset, this.destFormat, destData, destPos);
  }
}
