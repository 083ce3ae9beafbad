/*
 * Holds static state shared by every caller in this package: a resource manager created on first
 * use, a converter settings slot filled from outside, and a loader for the tag icon image.
 * getConverterSettings returns null until setConverterSettings has been called.
 */
package com.belvovio.metadata.internal.c.a.n;

import com.belvovio.metadata.internal.formats.notes.model.internal.drawing.RasterBitmap;
import com.belvovio.metadata.internal.formats.notes.model.internal.fileformat.PlatformFontProvider;
import com.belvovio.metadata.internal.formats.notes.model.internal.fileformat.ResourceLoader;
import com.belvovio.metadata.internal.formats.notes.model.internal.lang.ObjectUtils;
import com.belvovio.metadata.internal.formats.notes.model.internal.resources.ResourceManager;
import com.belvovio.metadata.internal.formats.notes.model.internal.runtime.Arithmetic;
import com.belvovio.metadata.internal.formats.notes.model.internal.settings.ConverterSettings;

import java.io.IOException;

import javax.imageio.ImageIO;

class AppResources {
    private static ResourceManager resourceManager;
    private static ConverterSettings converterSettings;

    static ResourceManager getResourceManager() {
        // Created on the first call from this class's own loader and kept for all later calls.
        if (ObjectUtils.referenceEquals(resourceManager, null)) {
            resourceManager = new ResourceManager("Aspose.note.properties.resources", Arithmetic.typeOf(AppResources.class).getLoader());
        }

        return resourceManager;
    }

    static ConverterSettings getConverterSettings() {
        return converterSettings;
    }

    static void setConverterSettings(ConverterSettings value) {
        converterSettings = value;
    }

    static RasterBitmap readImage() {
        try {
            return RasterBitmap.fromBufferedImage(ImageIO.read(ResourceLoader.openTagIcons()));
        } catch (IOException exception) {
            // A read failure does not propagate: its message is wrapped in a new Exception and
            // added to the font provider's error list, and null is returned, so callers must
            // handle a null image.
            PlatformFontProvider.getInstance().getErrors().add(new Exception(exception.getMessage()));
            return null;
        }
    }
}
