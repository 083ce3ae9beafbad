/*
 * Drives the export of a Bitmap to a stream and leaves format-specific writing to subclass hooks.
 * exportToStream validates its arguments, stores the source image and its bounds, and works out
 * the export rectangle. It then writes the whole image through writeImage when canExport allows,
 * the selected pages of a MultiPage through exportPages, or makes one writePage call otherwise.
 * Every path calls beginExport before writing and finishExport in a finally block. ExportState
 * carries page counts and positions to each write, and PageScope swaps per-page export options
 * into the shared settings while pages are written.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psd;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.common.collections.primitive.internal.lists.IntList;
import com.belvovio.metadata.internal.shaded.lib.imaging.imageoptions.ExportOptions;
import com.belvovio.metadata.internal.shaded.lib.imaging.imageoptions.MultiPageOptions;
import com.belvovio.metadata.internal.shaded.lib.imaging.imageoptions.TimeInterval;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.shaded.lib.imaging.system.Disposable;
import com.belvovio.metadata.internal.shaded.lib.imaging.system.io.Stream2;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.pixels.ExportableImage;
import com.belvovio.metadata.internal.shaded.lib.imaging.internal.pixels.CompositeImage;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.streams2.AlphaImage;
import com.belvovio.metadata.internal.streams2.AnimationFrame;
import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.streams2.ImageHandler;
import com.belvovio.metadata.internal.streams2.LoadSettings;
import com.belvovio.metadata.internal.streams2.MultiPage;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.VectorImage;

import java.io.OutputStream;

/// <summary>
/// Represents base functionality for image exporters.
/// </summary>
public abstract class ImageExporter implements ImageHandler {
    /**
     * Set by exportToStream before any hook runs and kept after it returns; it stays null until
     * the first export.
     */
    private Bitmap sourceImage;
    /**
     * Starts as a new Rectangle2 and is replaced by the source image's bounds at the start of each
     * export.
     */
    private Rectangle2 imageBounds = new Rectangle2();

    /**
     * Default true; when false, exportToStream rejects a MultiPage whose page exporting action is
     * set, and it does so before beginExport runs.
     */
    protected boolean supportsBatchExport() {
        return true;
    }

    /**
     * In this class it only fills the format name into the NotSupportedException2 message for
     * batch export.
     */
    protected abstract String getFormatName();

    protected final Bitmap getSourceImage() {
        return sourceImage;
    }

    protected final Rectangle2 getImageBounds() {
        return imageBounds;
    }

    /**
     * Wraps a plain OutputStream with Stream2.wrap so this ImageHandler entry point shares the
     * same validation and export path.
     */
    @Override
    public void exportImage(Bitmap image, OutputStream outStream, LoadSettings loadSettings, Rectangle2 bounds) {
        exportToStream(image, Stream2.wrap(outStream), loadSettings, bounds);
    }

    /**
     * The bounds argument must not be null, since it is copied with copy(); an empty rectangle
     * means the whole source image. The caller's original bounds, not the adjusted export
     * rectangle, are also passed on to writePage as its last argument.
     */
    public final void exportToStream(Bitmap image, Stream2 stream, LoadSettings settings, Rectangle2 bounds) {
        // Validate method arguments
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        if (settings == null) {
            throw new ArgumentNullException("optionsBase");
        }

        // Validate image type
        if (
                !ObjectConverter.isInstanceOf(image, AlphaImage.class) &&
                        !ObjectConverter.isInstanceOf(image, ExportableImage.class) &&
                        !ObjectConverter.isInstanceOf(image, VectorImage.class)) {
            // Reached when the image is none of AlphaImage, ExportableImage or VectorImage.
            throw new ArgumentException("The type of exported image is not supported.");
        }

        Rectangle2 exportBounds = bounds.copy();

        // Save the source image and its bounds
        this.sourceImage = image;
        Rectangle2 sourceBounds = image.getBounds();
        // Set before any hook runs, so subclasses can read the source bounds through
        // getImageBounds during beginExport and writing.
        this.imageBounds = sourceBounds;

        // Use source bounds if the export bounds are empty
        if (exportBounds.isEmpty()) {
            exportBounds = sourceBounds;
        }

        if (ObjectConverter.isInstanceOf(image, VectorImage.class)) {
            // For vector images the caller's bounds are discarded and a copy of the image bounds
            // is used, whether or not bounds was empty.
            exportBounds = image.getBounds().copy();
        }

        // Size vector output by the page size plus borders
        if (image instanceof VectorImage) {
            if (settings.getExportOptions() != null && !settings.getExportOptions().getPageSize().isEmpty()) {
                // Width and height become the page size plus the border on both sides, rounded to
                // whole units: a page width of 595.3 with borderX 10 gives 615.3, rounded to 615.
                // The left and top of the current export rectangle are kept.
                int inflatedWidth = ObjectConverter.doubleToInt(MathHelper.round(settings.getExportOptions().getPageSize().getWidth() + settings.getExportOptions().getBorderX() * 2.0F));
                int inflatedHeight = ObjectConverter.doubleToInt(MathHelper.round(settings.getExportOptions().getPageSize().getHeight() + settings.getExportOptions().getBorderY() * 2.0F));
                exportBounds = new Rectangle2(
                        exportBounds.getLeft(),
                        exportBounds.getTop(),
                        inflatedWidth,
                        inflatedHeight
                );
            }
        }

        // Use the export area of the multi-page options if set
        MultiPageOptions page = settings.getMultiPageOptions();
        // Applies to every image type and wins over both the vector sizing and the caller's
        // bounds.
        if (page != null && !page.getExportArea().isEmpty())
            exportBounds = page.getExportArea();

        // Check if the image can be exported at once
        if (canExport(image, settings)) {
            // Single-image path: singlePageOutput is true and a fresh default ExportState (one
            // page of one) goes to both hooks. finishExport still runs if writeImage throws, but
            // not if beginExport itself throws.
            beginExport(image, stream, settings, ExportState.createDefault(), exportBounds, true);
            try {
                writeImage(image, stream, settings, exportBounds);
            } finally {
                finishExport(true, ExportState.createDefault());
            }
        }
        // Check if the image is a multi-page image
        else if (image instanceof MultiPage) {
            MultiPage multiPage = (MultiPage) image;

            // Validate a page exporting action if not null
            if (multiPage.getPageExportingAction() != null && !supportsBatchExport()) {
                // Thrown before beginExport, so a rejected image leaves the subclass with no
                // export state to release.
                throw new NotSupportedException2(StringHelper.format(
                        "{0} image exporter does not support batch export mode. Please make sure that PageExportingAction property of the exported image has null value.",
                        new Object[]{getFormatName()}));
            }

            // Create the state for saving all pages of the image
            final ExportState exportState = new ExportState();
            // totalPages is the image's full page count, while pagesToExport follows the selection
            // in the multi-page options; both are copied into every per-page state in exportPages.
            exportState.setTotalPages(multiPage.getPageCount());
            exportState.setPagesToExport(countPagesToExport(multiPage, settings));

            // Save all pages of the image in common
            beginExport(image, stream, settings, exportState, exportBounds, false);
            try {
                exportPages(exportState, multiPage, stream, settings, exportBounds, bounds);
            } finally {
                // Runs with the same state object built above, even when a page fails part way.
                finishExport(false, exportState);
            }
        } else {
            // Save all pages of the image in common
            beginExport(image, stream, settings, ExportState.createDefault(), exportBounds, false);
            try {
                // An image that is not a MultiPage and cannot be written at once goes through
                // writePage as page 0 of 1, with singlePageOutput false.
                writePage(ExportState.createDefault(), image, stream, settings, exportBounds, bounds);
            } finally {
                finishExport(false, ExportState.createDefault());
            }
        }

    }

    /**
     * When this returns false, exportToStream never calls writeImage.
     */
    protected abstract boolean canExport(Bitmap image, LoadSettings settings);

    /**
     * When true, exportPages writes at most one page: the first selected page, or the whole image
     * in one writePage call when no pages are selected.
     */
    protected abstract boolean isSinglePassExport();

    /**
     * Called only when canExport returned true, between beginExport and finishExport.
     */
    protected abstract void writeImage(
            Bitmap image,
            Stream2 stream,
            LoadSettings settings,
            Rectangle2 bounds);

    /**
     * Gets the export rectangle computed by exportToStream and the caller's unmodified bounds. For
     * MultiPage images it is called per written page with that page's Bitmap and the settings as
     * adjusted by PageScope.
     */
    protected abstract void writePage(
            ExportState exportState,
            Bitmap image,
            Stream2 stream,
            LoadSettings settings,
            Rectangle2 exportBounds,
            Rectangle2 bounds);

    /**
     * No-op by default; called once per export before any write, with singlePageOutput true only
     * on the writeImage path.
     */
    protected void beginExport(
            Bitmap image,
            Stream2 stream,
            LoadSettings settings,
            ExportState exportState,
            Rectangle2 exportBounds,
            boolean singlePageOutput) {
    }

    /**
     * No-op by default; called from a finally block after writing, so an override may run after a
     * partly written export.
     */
    protected void finishExport(boolean singlePageOutput, ExportState exportState) {
    }

    /**
     * Counts pages for ExportState.pagesToExport. Modes 0 and 2 give the length of the page list,
     * mode 3 with a time interval gives the number of frames selectFrameIndices picks, and every
     * other case, including no options, gives the full page count.
     */
    private static int countPagesToExport(MultiPage multiPage, LoadSettings settings) {
        MultiPageOptions pageRange = settings.getMultiPageOptions();
        if (pageRange != null) {
            switch (pageRange.getMode()) {
                case 0:
                case 2:
                    return pageRange.getPages().length;
                case 3:
                    // Mode 3 without a time interval falls through to default and counts all
                    // pages.
                    if (pageRange.getTimeInterval() != null) {
                        return selectFrameIndices(multiPage.getPages(), pageRange.getTimeInterval()).length;
                    }
                default:
                    // exporting all pages
                    break;
            }
        }

        return multiPage.getPageCount();
    }

    /**
     * Picks frames whose start time lies within the interval, both ends included, where a frame
     * starts at the sum of the times of the frames before it. With three AnimationFrame frames of
     * time 100 and an interval from 100 to 200, the start times are 0, 100 and 200, so indices 1
     * and 2 are returned. Frames that are not AnimationFrame add no time, so the next frame shares
     * their start time.
     */
    private static int[] selectFrameIndices(Bitmap[] frames, TimeInterval frameRange) {
        IntList frameIndices = new IntList(frames.length);
        int startTime = 0;

        for (int i = 0; i < frames.length; i++) {
            int endTime = startTime;
            if (frameRange.getFrom() <= endTime && endTime <= frameRange.getTo()) {
                frameIndices.add(i);
            }

            AnimationFrame frame = ObjectConverter.castTo(frames[i], AnimationFrame.class);
            if (frame != null) {
                startTime += frame.getFrameTime();
            }
        }

        return frameIndices.toArray();
    }

    /**
     * Writes the pages of a MultiPage in one of three ways and restores the settings' export
     * options through PageScope afterwards, even on failure.
     */
    private void exportPages(
            ExportState exportState,
            MultiPage multiPage,
            Stream2 stream,
            LoadSettings settings,
            Rectangle2 exportBounds,
            Rectangle2 bounds) {
        final PageScope pageScope = new PageScope(settings);
        try {
            // Get the multi-page options
            MultiPageOptions pageRange = settings.getMultiPageOptions();

            // Extract image chunks
            Bitmap[] chunks = multiPage.getPages();

            // Export specific pages of the image
            if (pageRange != null &&
                    (pageRange.getMode() == 0 ||
                            pageRange.getMode() == 2 ||
                            (pageRange.getMode() == 3 && (pageRange.getTimeInterval() != null)))
            ) {
                // Extract page numbers or frame indices
                int[] pageNumbers = pageRange.getMode() == 3 ?
                        selectFrameIndices(chunks, settings.getMultiPageOptions().getTimeInterval()) :
                        pageRange.getPages();

                // Export all selected pages of the image
                for (int index = 0; index < pageNumbers.length; index++) {
                    // pageNumber indexes the image's pages and index is its position in the
                    // selection, so pages {4, 1} are written as page 4 with index 0, then page 1
                    // with index 1.
                    int pageNumber = pageNumbers[index];

                    // Check if the page number is specified correctly
                    int pageCount = multiPage.getPageCount();
                    // Each number is checked against the page count before use; a bad entry stops
                    // the export after the earlier pages have been written.
                    if (pageNumber < 0 || pageNumber >= pageCount) {
                        throw new ArgumentException(StringHelper.format(
                                "Page number {0} out of range [{1}-{2})",
                                new Object[]{Integer.valueOf(pageNumber), Integer.valueOf(0), Integer.valueOf(pageCount)})
                        );
                    }

                    // Create the state for exporting a selected page of the image
                    ExportState pageExportState = new ExportState();
                    pageExportState.setTotalPages(exportState.getTotalPages());
                    pageExportState.setPagesToExport(exportState.getPagesToExport());
                    pageExportState.setPageNumber(pageNumber);
                    pageExportState.setPageIndex(index);

                    // Export the selected page of the image
                    LoadSettings pageOptions = pageScope.getPageOptions(pageNumber);
                    // The settings passed here carry this page's export options when a per-page
                    // array exists.
                    writePage(pageExportState, chunks[pageNumber], stream, pageOptions, exportBounds, bounds);

                    // Exit this loop if the exporter does not support batch mode
                    if (isSinglePassExport()) {
                        // Single-pass exporters stop after the first selected page, so later
                        // numbers are never range-checked.
                        break;
                    }
                }
            }
            // Export the image as a whole if it is a composite image exported merged or the exporter does not support batch mode
            else if (
                    (ObjectConverter.isInstanceOf(multiPage, CompositeImage.class) && (pageRange == null || pageRange.getMergePages())) ||
                            isSinglePassExport()) {
                // The MultiPage itself is written as one page with default state; for single-pass
                // exporters this is the path whenever no pages are selected.
                writePage(ExportState.createDefault(), (Bitmap) multiPage, stream, settings, exportBounds, bounds);
            } else {
                // Export all pages of the image
                for (int index = 0; index < chunks.length; index++) {
                    // Every page is written in order with page number and index equal;
                    // isSinglePassExport is false here, since that case took the branch above.
                    ExportState pageExportState = new ExportState();
                    pageExportState.setTotalPages(exportState.getTotalPages());
                    pageExportState.setPagesToExport(exportState.getPagesToExport());
                    pageExportState.setPageNumber(index);
                    pageExportState.setPageIndex(index);

                    // Save the current page
                    LoadSettings pageOptions = pageScope.getPageOptions(index);
                    writePage(pageExportState, chunks[index], stream, pageOptions, exportBounds, bounds);
                }
            }
        } finally {
            // Restores the export options saved when the scope was created, undoing the per-page
            // replacements made in the loops.
            pageScope.dispose();
        }
    }

    /**
     * Page information handed to beginExport, writePage and finishExport; a new instance holds
     * zeros until its setters run.
     */
    protected static class ExportState {
        private int totalPages;
        private int pagesToExport;
        private int pageNumber;
        private int pageIndex;

        public final int getTotalPages() {
            return totalPages;
        }

        public final void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }

        public final int getPagesToExport() {
            return pagesToExport;
        }

        public final void setPagesToExport(int pagesToExport) {
            this.pagesToExport = pagesToExport;
        }

        public final int getPageNumber() {
            return pageNumber;
        }

        public final void setPageNumber(int pageNumber) {
            this.pageNumber = pageNumber;
        }

        public final int getPageIndex() {
            return pageIndex;
        }

        public final void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        /**
         * One page of one, at number and index 0, used whenever an image is written without page
         * selection.
         */
        public static ExportState createDefault() {
            ExportState state = new ExportState();
            state.totalPages = 1;
            state.pagesToExport = 1;
            state.pageIndex = 0;
            state.pageNumber = 0;
            return state;
        }
    }

    /**
     * Swaps per-page export options into a shared LoadSettings and puts the original back on
     * dispose. It changes the caller's settings object in place, so each swap stays visible until
     * dispose runs.
     */
    private static class PageScope implements Disposable {
        private final LoadSettings options;
        private final ExportOptions savedBorder;

        public PageScope(LoadSettings options) {
            this.options = options;
            // Captured before any page changes it, so dispose can restore the caller's value.
            this.savedBorder = this.options.getExportOptions();
        }

        /**
         * When the multi-page options carry a per-page export options array, the entry at
         * pageNumber replaces the current export options. The array is indexed by page number, not
         * by position in the selection. Otherwise the settings are returned unchanged.
         */
        public final LoadSettings getPageOptions(int pageNumber) {
            MultiPageOptions page = this.options.getMultiPageOptions();
            if (page != null && page.getPageExportOptions() != null) {
                options.setExportOptions(page.getPageExportOptions()[pageNumber]);
            }
            return this.options;
        }

        @Override
        public final void dispose() {
            this.options.setExportOptions(savedBorder);
        }
    }
}
