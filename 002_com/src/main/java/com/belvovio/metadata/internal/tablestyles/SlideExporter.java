/*
 * Writes the text of a presentation's slides to a stream, either every slide in order or a
 * caller-chosen list of 1-based positions. The public entry checks the stream and wraps it. It
 * builds a resource resolver for memory-backed streams or checks the options for other streams,
 * then packs options and resolver into an ExportContext. The writing methods pass that context to
 * SlideTextExporter for each slide. When positions repeat, a slide's text is produced once and
 * later copies are written from a cache.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.tablestyles.internal.io.FileSystemHelper;
import com.belvovio.metadata.internal.tablestyles.internal.io.MemoryStream;
import com.belvovio.metadata.internal.tablestyles.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.tablestyles.internal.io.SeekableStream;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import java.util.Iterator;

class SlideExporter {
    /**
     * A null slideIndexes means all slides, with hidden ones skipped unless the options show them.
     * A non-null array is written in its own order, repeats included, and hidden slides are not
     * filtered on that path.
     */
    public static void exportPresentation(Presentation2 presentation, SeekableStream stream, int[] slideIndexes, SlideSerializationOptions saveOptions) {
        requireStream(stream);

        StreamWrapper outputStream = new StreamWrapper(stream);
        ResourceResolver resourceResolver = null;
        // A stream counts as memory-backed if it casts to either memory stream type. Only then may
        // saveOptions be null, in which case the current directory becomes the resolver base.
        boolean memoryBackedStream = TypeConverter.castTo(stream, MemoryStream2.class) != null
                || TypeConverter.castTo(stream, MemoryStream.class) != null;

        // Only memory streams get a resolver for external resources; other streams need options allowing it.
        if (memoryBackedStream) {
            if (saveOptions == null) {
                resourceResolver = new ResourceResolver(FileSystemHelper.getCurrentDirectory());
            } else if (!FileSystemHelper.exists(saveOptions.getBasePath())) {
                throw new InvalidOperationException2(StringHelper.format("Specified BasePath does not exist: {0}", saveOptions.getBasePath()));
            } else {
                resourceResolver = new ResourceResolver(saveOptions.getBasePath(), saveOptions.getResourcesPath());
            }
        } else {
            // Other streams get no resolver, and their options must report output mode 1, or the
            // export stops before anything is written.
            validateSaveOptions(saveOptions);
        }

        ExportContext exportContext = new ExportContext(saveOptions, resourceResolver);
        if (slideIndexes == null) {
            writeSlideTexts(presentation, exportContext, outputStream);
        } else {
            writeSelectedSlideTexts(presentation, exportContext, outputStream, slideIndexes);
        }
    }

    public static void writeSlideTexts(IPresentation presentation, ExportContext exportContext, SlideTextSink output) {
        Iterator<Slide> slides = presentation.getSlides().getEnumerator();
        try {
            while (slides.hasNext()) {
                Slide slide = slides.next();
                if (shouldSkipSlide(slide, exportContext)) {
                    continue;
                }
                SlideTextExporter.exportSlide(slide, exportContext, output);
            }
        } finally {
            // The enumerator is disposed in finally, even when an export throws, and only if it
            // implements Disposable.
            if (TypeConverter.isInstanceOf(slides, Disposable.class)) {
                ((Disposable) slides).dispose();
            }
        }
    }

    public static void writeSelectedSlideTexts(IPresentation presentation, ExportContext exportContext, SlideTextSink output, int[] slideIndexes) {
        Dictionary2<Integer, String> slideTexts = new Dictionary2<>();
        ItemList<Integer> duplicateIndexes = findDuplicateIndices(slideIndexes);

        for (int i = 0; i < slideIndexes.length; i++) {
            // Slide positions are 1-based.
            int slideIndex = slideIndexes[i];

            // The slide count is read on every pass. With 3 slides, positions 1 to 3 pass, while 0
            // or 4 throws, possibly after earlier positions were already written.
            if (slideIndex > presentation.getSlides().size() || slideIndex < 1) {
                throw new ArgumentException2("slides", StringHelper.format("'slides' array contains {0} slide position, which is not present in the presentation.", slideIndex));
            }

            // For input {2, 5, 2}, findDuplicateIndices returns {2}. The first 2 exports slide
            // index 1 and stores its text. The 5 exports without storing. The second 2 writes the
            // stored text without exporting again.
            if (slideTexts.containsKey(slideIndex)) {
                output.write(slideTexts.get_Item(slideIndex));
            } else {
                String slideText = SlideTextExporter.exportSlide(presentation.getSlides().getSlideAt(slideIndex - 1), exportContext, output);
                if (duplicateIndexes.containsItem(slideIndexes[i])) {
                    slideTexts.addItem(slideIndex, slideText);
                }
            }
        }
    }

    private static ItemList<Integer> findDuplicateIndices(int[] slideIndexes) {
        ItemList<Integer> duplicates = new ItemList<Integer>();
        ItemList<Integer> seen = new ItemList<Integer>();

        // A value already in duplicates is skipped, so each repeated position is listed once
        // however often it appears; e.g. {3, 3, 3, 1} gives {3}.
        for (int i : slideIndexes) {
            if (duplicates.containsItem(i)) {
                continue;
            }
            if (seen.containsItem(i)) {
                duplicates.addItem(i);
            } else {
                seen.addItem(i);
            }
        }

        return duplicates;
    }

    private static boolean shouldSkipSlide(Slide slide, ExportContext exportContext) {
        return slide.isHidden() && !exportContext.options.isShowHiddenSlides();
    }

    private static void requireStream(SeekableStream stream) {
        if (stream == null) {
            throw new ArgumentException("Value can't be null.", "stream");
        }
    }

    private static void validateSaveOptions(SlideSerializationOptions saveOptions) {
        if (saveOptions.getOutputMode() != 1) {
            throw new InvalidOperationException2("Stream does not support visual elements, please use 'FileOutputStream'.");
        }
    }
}
