/*
 * Plugs BMP saving into the imaging framework: the constructor registers the "bmp" key with a
 * LayoutOptions template and format id 2, and getSupportedFormat reports the same id. canSave
 * accepts only LayoutOptions with a non-null image, and createSaver returns a new BmpSaver on each
 * call.
 */
package com.belvovio.metadata.internal.imaging.bmp2;

import com.belvovio.metadata.internal.common.api.imaging.FormatHandler;
import com.belvovio.metadata.internal.common.api.imaging.Image;
import com.belvovio.metadata.internal.common.api.imaging.ImageSaver;
import com.belvovio.metadata.internal.common.api.imaging.SaveOptions;
import com.belvovio.metadata.internal.common.api.imaging.imageoptions.LayoutOptions;
import com.belvovio.metadata.internal.common.api.imaging.internal.core.FormatRegistry;

public class BmpFormatRegistration implements FormatHandler {
   public BmpFormatRegistration() {
      // The id passed here must stay equal to the value getSupportedFormat returns.
      FormatRegistry.register("bmp", new LayoutOptions(), 2L);
   }

   @Override
   public long getSupportedFormat() {
      return 2L;
   }

   @Override
   public boolean canSave(Image image, SaveOptions options) {
      return options instanceof LayoutOptions && image != null;
   }

   @Override
   public ImageSaver createSaver() {
      return new BmpSaver();
   }
}
