package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering6;

import com.belvovio.metadata.internal.c.a.pd.internal.core.Exporter;
import com.belvovio.metadata.internal.c.a.pd.internal.core.ExporterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.core.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.core.ExportOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.options.CodecOptions;

/**
 Implements creating an instance of the {@link Exporter} class for exporting to the DICOM format.
 */
public class DicomRendererFactory implements ExporterFactory {
    /**
     Gets the flag which specifies the supported format.
     */
    @Override
    public final long getSupportedFormat() {
        // The same constant is returned on every call.
        return 8192L;
    }

    /**
     Determines whether the specified combination of export options and image can be exported (rendered) by one of the
     exporters which can be created by this factory.
     @param page The image.
     @param exportOptions The export options.
     @return {@code true} if export of the specified image using the specified options is supported by one of the
     exporters created be this factory; otherwise, {@code false}.
     */
    @Override
    public final boolean canExport(Image2 page, ExportOptions exportOptions) {
        // Only the type of the options is checked and the page is ignored, so any image is
        // accepted with CodecOptions or a subclass of it.
        return exportOptions instanceof CodecOptions;
    }

    /**
     Creates an instance of the {@link Exporter} object.
     @return An instance of the {@link Exporter} object.
     */
    @Override
    public final Exporter createInstance() {
        // Each call builds a new renderer, because a renderer keeps per-export state: its writer
        // and its clip bounds.
        return new DicomRenderer();
    }
}
