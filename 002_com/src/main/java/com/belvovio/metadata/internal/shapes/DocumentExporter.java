/*
 * Exports a workbook's pages to PDF, TIFF, single images or text. Before any page is built or
 * drawn, every worksheet is switched into a render state: column widths are narrowed, shape render
 * states are overridden, cached row, column and cell structures are installed, and sheet and
 * workbook flags are replaced. The previous values go into per-sheet arrays and maps, and
 * releaseLayout puts them back; most render paths call it from a finally block. buildPages or
 * buildSheetPages fills the pages list that the per-page methods index. The writer field must be
 * assigned first, because the builders read its device. writePdf and writeImages do both steps and
 * stream every page through the shared writer.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import com.belvovio.metadata.internal.office.spreadsheet.platform.runtime.Converter;
import com.belvovio.metadata.internal.office.spreadsheet.platform.runtime.IntParser;
import com.belvovio.metadata.internal.office.spreadsheet.platform.runtime.MemoryMonitor;
import com.belvovio.metadata.internal.office.spreadsheet.platform.runtime.StringHelper;
import com.belvovio.metadata.internal.office.spreadsheet.platform.runtime.collections.ListHelper;
import com.belvovio.metadata.internal.office.spreadsheet.platform.runtime.drawing.Bitmap;
import com.belvovio.metadata.internal.office.spreadsheet.platform.runtime.drawing.Graphics;
import com.belvovio.metadata.internal.office.spreadsheet.platform.runtime.drawing.PointF;
import com.belvovio.metadata.internal.office.spreadsheet.platform.runtime.io.Stream;
import com.belvovio.metadata.internal.office.spreadsheet.render.output.DestinationWriter;
import com.belvovio.metadata.internal.office.spreadsheet.render.output.ImageEncoder;
import com.belvovio.metadata.internal.office.spreadsheet.render.output.PdfBookmarkTarget;
import com.belvovio.metadata.internal.office.spreadsheet.render.output.PdfDestination;
import com.belvovio.metadata.internal.office.spreadsheet.render.output.PdfDocument;
import com.belvovio.metadata.internal.office.spreadsheet.render.output.PdfDocumentInfo;
import com.belvovio.metadata.internal.office.spreadsheet.render.output.PdfLink;
import com.belvovio.metadata.internal.office.spreadsheet.render.output.PdfNamedDestination;
import com.belvovio.metadata.internal.office.spreadsheet.render.output.PdfNamedLink;
import com.belvovio.metadata.internal.office.spreadsheet.render.output.PdfWriter;
import com.belvovio.metadata.internal.office.spreadsheet.render.output.TIFFWriter;
import com.belvovio.metadata.internal.office.spreadsheet.render.util.ErrorLog;
import com.belvovio.metadata.internal.office.spreadsheet.render.util.ProductInfo;

/// <summary>
/// Saves a workbook to a stream in a specific format.
/// </summary>

class DocumentExporter {	
    
    /**
     * Workbook context being exported; it supplies the worksheets, settings, workbook flags,
     * formula calculation and the interrupt monitor polled between pages.
     */
    private DocumentContext document;

    // Layout setting of the document, restored after each rendering pass.
    private boolean layoutEnabled;
    
    // Resolved target cells of hyperlinks.
    private HashMap linkTargets;
    
    /**
     * Handed to every PDF page group and read back in applyNamedDestinations, which expects a
     * PdfBookmarkTarget under each key that namedCells also uses.
     */
    private HashMap bookmarkStyles;
    
    /**
     * Maps a Cell to a string of three '_'-separated parts; applyNamedDestinations parses the
     * first as an int and the other two as floats, so "3_12.5_40" gives 3 and the point (12.5,
     * 40).
     */
    private HashMap styleNames;
    
    /**
     * Key-to-Cell map shared with every PDF page group; each entry drives one renaming pass in
     * applyNamedDestinations.
     */
    private HashMap namedCells;
    
    /**
     * Holds every OutlineEntry of the PDF outline tree as a key with a null value;
     * collectOutlineItems fills it and each PDF page group receives the same map.
     */
    private HashMap outlineItems;
    
    HashMap resultMap = new HashMap();

    /**
     * Wraps the current output device (a PdfWriter or TIFFWriter); writePdf and writeImages assign
     * it and set it back to null when they finish, and the builders and per-page render methods
     * read it.
     */
    PageWriter writer = null;
    
    /**
     * Page groups in output order; the per-page methods index it directly. It is rebuilt by
     * buildPages and buildSheetPages and set to null after a successful saveAsPdf or saveAsImage.
     */
    ArrayList pages;

    final HashMap mapping = new HashMap(); 	
    
    // Per-sheet layout state saved before rendering and restored afterwards.
    private RowCache savedStateFirst[];
    
    /**
     * Cell store installed by prepareSheet, kept so applySavedState can reinstall the same object
     * on each later pass.
     */
    private CellStore savedStateSecond[];
    
    /**
     * Column layout installed by prepareSheet, covering columns 0 to 16383.
     */
    private ColumnLayout savedStateThird[];
    
    /**
     * Row layout taken from the rows after caching is enabled; a non-null entry is the marker that
     * applySavedState and releaseLayout use to tell fully prepared sheets from ones that only had
     * their row cache saved.
     */
    private RowLayout savedStateFourth[];
    
    // Saved sheet flags; the last entry holds the workbook flags.
    private int[] savedFlags;
    
    /**
     * Per-sheet map, created empty only when prepareSheet finds a non-empty format context for
     * that sheet.
     */
    HashMap[] annotationsByPage;
    
    // Memory usage at the last forced collection.
    private long lastMemory = 100000000L;

    boolean reverseOrder = false;
    
    /**
     * Sheet index to PageLayoutInfo; renderPageLayout copies the two offsets from the entry for
     * the page's sheet.
     */
    HashMap layouts;

    // Hyperlinks collected per sheet while pre-calculating formulas.
    ScalingAwareElement pageAnnotations[] = null;
        
    /**
     * Sheet index to the shape render states taken before resetShapeStates overrode them, one int
     * per shape position.
     */
    private HashMap pageStates = new HashMap();
    /**
     * Sheet index to a map of column index to original width. An entry, even an empty one, shows
     * that fitColumnWidths already ran for the sheet.
     */
    private HashMap pageScales = new HashMap();
    /**
     * Sheet index to the width that fitColumnWidths assigned to every narrowed column of the
     * sheet.
     */
    private HashMap pageScaleFactors = new HashMap();
    
    /**
     * Every per-sheet array is sized from the worksheet count seen here, and later loops run up to
     * these lengths, so that count holds for the whole export; savedFlags gets one extra slot for
     * the workbook flags.
     */
    DocumentExporter(DocumentContext doc)
    {
        document = doc;
        // Captured before any method turns layout off, so releaseLayout can restore the caller's
        // setting.
        layoutEnabled = document.getSettings().isLayoutEnabled();
        pages = new ArrayList();
        namedCells = new HashMap();
        styleNames = new HashMap();
        outlineItems = new HashMap();
        bookmarkStyles = new HashMap();
        savedStateFirst = new RowCache[doc.getWorksheets().getCount()];
        savedStateSecond = new CellStore[savedStateFirst.length];
        savedStateThird = new ColumnLayout[savedStateFirst.length];
        savedStateFourth = new RowLayout[savedStateFirst.length];

        savedFlags = new int[savedStateFirst.length + 1];
        annotationsByPage = new HashMap[savedStateFirst.length];
        layouts = new HashMap();
    }
    
    /**
     * Renders one page through PageRenderer and returns the two-element size it fills in, which
     * starts as {1, 1}; an index past the end returns null. FormulaException is logged and
     * rethrown as is, any other exception is logged and wrapped with code 4, and the finally block
     * always releases the layout.
     */
    int[] renderPage(int pageIndex, Stream stream, PageRenderOptions renderOptions, MapiProperty options)
        throws Exception
    {
        GroupRecord group;
        int pageSize[] = new int[]{ 1, 1 };

        try
        {
            // Returning here still runs the finally block, so releaseLayout runs even though
            // applySavedState did not.
            if (pageIndex >= pages.size())
                return null;

            // Reinstalls the saved caches, widths and flags; the page group was built against that
            // state and would draw from live sheet data without it.
            applySavedState(options);
            group = (GroupRecord)pages.get(pageIndex);
            // Attached to the group because PageRenderer reads the options from the group rather
            // than from an argument.
            group.renderOptions = renderOptions;
            PageRenderer.render(group, stream, writer, options, pageSize);
        }
        catch (FormulaException e)
        {
            ErrorLog.error(e);
            throw e;
        }
        catch (Exception e)
        {
            ErrorLog.error(e);
            // Only the message of the original exception survives in the wrapper.
            throw new FormulaException(4, e.getMessage());
        }
        finally
        {
            releaseLayout(false);
        }

        return pageSize;
    }
    
    /**
     * Same guard, state handling and error wrapping as renderPage, but draws through
     * SheetCellRenderer and returns no size.
     */
    void renderSheetPage(int pageIndex, Stream stream, MapiProperty options)
        throws Exception
    {
        try
        {
            if (pageIndex >= pages.size())
                return;

            applySavedState(options);
            SheetCellRenderer.render((GroupRecord)pages.get(pageIndex), stream, writer, options);
        }
        catch (FormulaException e)
        {
            ErrorLog.error(e);
            throw e;
        }
        catch (Exception e)
        {
            ErrorLog.error(e);
            throw new FormulaException(4, e.getMessage());
        }
        finally
        {
            releaseLayout(false);
        }
    }

    /**
     * Chooses the output path for one page: save format 20 goes straight to a TIFFWriter;
     * otherwise the image type picks cell rendering, a bitmap encoded two ways, text export or
     * direct writing, and any other type writes nothing.
     */
    void savePage(int pageIndex, MapiProperty options, Stream stream)
        throws Exception
    {
        if (options.getSaveFormat() == 20)
        {
            // The workbook name is passed to the stream holder only when the options ask for the
            // document name; otherwise it gets null.
            SeekableStreamHolder baseStream = new SeekableStreamHolder(options.isDocumentNameUsed() ? document.getWorksheets().getWorkbook().getName() : null, options.getStreamProvider());
            TIFFWriter tiff = new TIFFWriter(baseStream, stream);
            // Compression is turned on only when the options report compression 1.
            tiff.setCompressed(options.getCompression() == 1);
            // This path writes the page with neither applySavedState nor releaseLayout around it,
            // unlike the other branches.
            tiff.writePage(((GroupRecord)pages.get(pageIndex)));
            tiff.close();
        }
        else
        {
            int type = options.getImageType();
    
            if (type == 2 ||
                type == 71 ||
                type == 3)
            {
                // Types 2, 71 and 3 share the cell renderer.
                renderSheetPage(pageIndex, stream, options);
            }
            else if (type == 5)
            {
                // renderPageImage returns null for an index past the end, in which case nothing is
                // written to the stream.
                Bitmap image = renderPageImage(pageIndex, options);
                if (image == null) return;
                // Type 5 goes through ImageEncoder so the quality option applies; the other bitmap
                // types use the image's own save.
                ImageEncoder.save(image, stream, options.getQuality());
                image.dispose();
                image = null;
            }
            else if (type == 7 ||
                     type == 6 ||
                     type == 66)
            {
                Bitmap image = renderPageImage(pageIndex, options);
                if (image == null) return;
                // Types 7, 6 and 66 are saved in the format ImageFormatMapper returns for the
                // type.
                image.save(stream, ImageFormatMapper.toImageFormat(type));
                image.dispose();
                image = null;
            }
            else if (type == 67)
            { 
                exportPageText(pageIndex, options, stream);
            }
            else if (type == 68)
            {
                writePageToStream(pageIndex, options, stream);
            }
        }
    }

    /**
     * Writes one page directly through the shared writer and closes it, so the writer is finished
     * after this single page.
     */
    private void writePageToStream(int pageIndex, MapiProperty options, Stream stream)
        throws Exception
    {
        try
        {
            applySavedState(options);
            GroupRecord group = ((GroupRecord)pages.get(pageIndex));
            writer.writePage(group, stream);
            writer.close();
        }
        finally
        {
            releaseLayout(false);
        }
    }
    
    /**
     * Fills layoutOptions from the page setup of the page's sheet, takes the two offsets from the
     * layouts entry for that sheet, and renders through PageLayoutRenderer; the returned size,
     * null case and error handling follow renderPage.
     */
    int[] renderPageLayout(int pageIndex, Stream stream, PageLayoutOptions layoutOptions, MapiProperty options)
        throws Exception
    {
        GroupRecord group;
        int pageSize[] = new int[]{ 1, 1 };

        try {
            if (pageIndex >= pages.size())
                return null;

            applySavedState(options);
            group = (GroupRecord)pages.get(pageIndex);

            //
            // Resolve margins ...
            //

            layoutOptions.marginTop = group.pageSetup.margins.top;
            layoutOptions.marginBottom = group.pageSetup.margins.bottom;
            layoutOptions.marginLeft = group.pageSetup.margins.left;
            layoutOptions.marginRight = group.pageSetup.margins.right;
            layoutOptions.headerMargin = group.pageSetup.headerMargin;
            layoutOptions.footerMargin = group.pageSetup.footerMargin;

            // A sheet with no entry in layouts yields null here; the resulting
            // NullPointerException is caught below and rethrown as a FormulaException with code 4.
            PageLayoutInfo layout = (PageLayoutInfo)layouts.get(group.worksheet.getIndex());

            layoutOptions.offsets[0] = layout.offsets[0];
            layoutOptions.offsets[1] = layout.offsets[1];
            
            // The options object is attached to the group and then receives the group's footnotes,
            // so the renderer sees both through the group.
            group.layoutOptions = layoutOptions;

            group.layoutOptions.footnotes = group.footnotes;
            PageLayoutRenderer.render(group, stream, writer, options, pageSize);
        }
        catch (FormulaException e)
        {
            ErrorLog.error(e);
            throw e;
        }
        catch (Exception e)
        {
            ErrorLog.error(e);
            throw new FormulaException(4, e.getMessage());
        }
        finally
        {
            releaseLayout(false);
        }
        return pageSize;
    }

    /**
     * The exporter passes itself so TextExporter can reach the pages and render state; no layout
     * state is applied here.
     */
    private void exportPageText(int pageIndex, MapiProperty options, Stream stream)
    	throws Exception {
        new TextExporter().exportPage(stream, options, pageIndex, this);
    }
    
    /**
     * Draws one page into a new bitmap and returns it, or null when the index is past the end.
     * Size comes from the requested pixel dimensions if both are positive, otherwise from the
     * requested resolution, and the result may be converted to black and white afterwards.
     */
    Bitmap renderPageImage(int pageIndex, MapiProperty options)
    		throws Exception{
	    int[] pageSize = new int[]{ 1, 1 };

	    GroupRecord group;
	    Bitmap image = null;

	    try {
            if (pageIndex >= pages.size())
                return null;

            applySavedState(options);

            group = (GroupRecord)pages.get(pageIndex);

            // The product of width and height is tested, so a page of 0.01 by 0.05 (product
            // 0.0005) fails with code 6 even though neither side is exactly zero.
            if ((group.width * group.height) < 0.001)
            {
                throw new FormulaException(6, "The width or height of the output image is zero.");
            }

            float scaleX = 0.0f;
            float scaleY = 0.0f;
            int width = 0;
            int height = 0;

            if (options.desiredWidth > 0 && options.desiredHeight > 0)
            {
                width = options.desiredWidth;
                height = options.desiredHeight;

                // The scale is the requested pixels divided by the page width times the display
                // DPI; a page 8.5 wide at 96 DPI is 816, so a desired width of 408 gives 0.5.
                scaleX = (float)((double)options.desiredWidth / (group.width * DisplayMetrics.getDpi()));
                scaleY = (float)((double)options.desiredHeight / (group.height * DisplayMetrics.getDpi()));

                if (options.keepAspectRatio)
                {
                    // Both axes take the smaller scale and the image shrinks to match. For an 8.5
                    // by 11 page at 96 DPI and a 400 by 400 request, scales 0.490 and 0.379 become
                    // 0.379, giving roughly 310 by 400.
                    scaleX = scaleY = Math.min(scaleX, scaleY);

                    width = (int)Math.ceil(group.width * DisplayMetrics.getDpi() * scaleX);
                    height = (int)Math.ceil(group.height * DisplayMetrics.getDpi() * scaleY);
                }
                	
                image = ImageEncoder.createBitmap(width, height, options.getPixelFormat());
            }
            else
            {
                // Resolution mode: an 8.5-wide page at 150 per unit gives ceil(1275) = 1275
                // pixels; ceil keeps a fractional page from being cut off.
                width = (int)Math.ceil(group.width * options.getHorizontalResolution());
                height = (int)Math.ceil(group.height * options.getVerticalResolution());

                image = ImageEncoder.createBitmap(width, height, options.getPixelFormat());

                // For a raster bitmap the scale is the requested resolution over the bitmap's own
                // resolution; for a metafile it is the requested resolution over the display DPI.
                if (CellsHelper.isMetafile(image) == false)
                {
                    scaleX = (float)((double)options.getHorizontalResolution()) / image.getHorizontalResolution();
                    scaleY = (float)((double)options.getVerticalResolution()) / image.getVerticalResolution();
                }
	            else
	            {
	                scaleX = (float)(options.getHorizontalResolution()) / DisplayMetrics.getDpi();
	                scaleY = (float)(options.getVerticalResolution()) / DisplayMetrics.getDpi();
	            }
	        }
        	
            pageSize[0] = image.getSize().getWidth();
            pageSize[1] = image.getSize().getHeight();
        	
            Graphics graphics = Graphics.fromImage(image);
            
            graphics.setPageUnit(2);
            graphics.setSmoothingMode(options.smoothingMode);

            // The background is cleared before drawing, so nothing left in the bitmap shows
            // through.
            if (options.isSolidBackground())
            {
                graphics.clear(Brush.getSolidBackground());
            }
            else
            {
                graphics.clear(Brush.getDefaultBackground());
            }

            // The scale is applied before drawing so the writer draws in page coordinates and the
            // transform maps them to pixels.
            graphics.scaleTransform(scaleX, scaleY);
            	
            writer.drawPage(group, graphics);
            writer.close();
            graphics.dispose();
            graphics = null;
            // The bitmap's resolution metadata is set to the requested values in both sizing
            // modes.
            image.setResolution(options.getHorizontalResolution(), options.getVerticalResolution());
        }
        finally
        {
              releaseLayout(false);
        }

        // The check runs after the finally block has released the layout; it converts only when
        // colours need not be preserved, the page is not blank and the sheet's page setup asks for
        // black and white, and then disposes the colour bitmap.
        if (options.preserveColors == false &&
            group.isBlank == false &&
            group.worksheet.getPageSetup().isBlackAndWhite() == true)
        {
            Bitmap converted = ImageConverter.toBlackAndWhite(image);
            image.dispose();
            image = null;
            return converted;
        }
        return image;
    }

    /**
     * Writes all pages in one call. Returns true after a text export or a completed TIFF run, and
     * false when an interrupt stops the TIFF loop; any other combination of image type and save
     * format writes nothing and returns false.
     */
    boolean saveAllPages(Stream stream, MapiProperty options)
		throws Exception {
		int imageType = options.getImageType();
		
		try
		{
		    applySavedState(options);
		    	
	        // Image type 67 is checked first, so it produces a text export even when the save
	        // format is 20.
	        if (imageType == 67)
	        {
	            new TextExporter().exportPages(stream, options, pages, this); 
	            return true;
	        }
	        else if (options.getSaveFormat() == 20)
	        {

                SeekableStreamHolder baseStream = new SeekableStreamHolder(options.isDocumentNameUsed() ? document.getWorksheets().getWorkbook().getName() : null, options.getStreamProvider());
                TIFFWriter tiff = new TIFFWriter(baseStream, stream);
                tiff.setCompressed(options.getCompression() == 1);
                // A separate PageWriter wraps the TIFF writer, so the shared writer field is not
                // touched by this path.
                PageWriter tiffWriter = new PageWriter(tiff);
                tiffWriter.setPageIndex(options.getPageIndex());
                int lastSheet = -1;

                // The bound counts from zero and stops once i - pageIndex reaches pageCount: with
                // page index 2 and page count 3 the loop visits pages 0 to 4.
                for (int i = 0; i < pages.size() &&
                        i - options.getPageIndex() < options.getPageCount(); i++)
                {
                	
                    GroupRecord group = (GroupRecord)pages.get(i);

                    // A new TIFF section starts each time the sheet changes, but not before the
                    // first page.
                    if (group.worksheet.getIndex() != lastSheet && lastSheet != -1)
                    {
                        tiffWriter.startSection(); //Set starting section for tiff ifd writer.
                    }

                    // Every 200 pages the used memory is checked, and a collection is forced only
                    // when it grew by more than 100,000,000 since the last forced one; lastMemory
                    // moves only when a collection is forced.
                    if (i % 200 == 0 && i != 0)
                    {
                        long currentMemory = MemoryMonitor.getUsedMemory(false);

                        if ((currentMemory - lastMemory) > 100000000)
                        {
                            lastMemory = currentMemory;
                            MemoryMonitor.collect();
                            MemoryMonitor.waitForPendingFinalizers();
                        }
                    }

                    try
                    {
                        // A failing page is logged and skipped, so the remaining pages are still
                        // written.
                        tiffWriter.addPage(group);
                    }
                    catch (Exception e)
                    {
                        ErrorLog.error(e);
                    }

                    lastSheet = group.worksheet.getIndex();

                    // An interrupt returns false at once; the finally block still releases the
                    // layout.
                    if (document.interruptMonitor.isInterrupted())
                    {
                        return false;
                    }
                }

                tiffWriter.close();
                
                return true;
	        }
        }
        finally
        {
            releaseLayout(false);
        }

        if (stream != null) 
        	{
        	return false;
        	} else
        	{
        		return false;
        	}
	}
    
    /**
     * Turns layout off and prepares every sheet: visible sheets get the full prepareSheet
     * treatment, hidden ones only switch their rows to layout mode 16 and have the row cache
     * saved. The workbook flags then go into the last savedFlags slot before the combined render
     * value replaces them.
     */
    private void prepareAllSheets(MapiProperty options)
		throws Exception {
	    this.document.getSettings().setLayoutEnabled(false);
	
	    for (int i = 0; i < savedStateFirst.length; i++)
	    {
	        Worksheet3 sheet = this.document.getWorksheets().getSheet(i);
	
	        if (sheet.isVisible())
	        {
	            prepareSheet(sheet, options, false);
	        }
	        else
	        {
	            Worksheet cells = sheet.getCells();
	            cells.getRows().setLayoutMode(16);
	            savedStateFirst[i] = cells.getRows().rowCache;
	        }
	    }
	
	    savedFlags[this.savedStateFirst.length] = this.document.workbookState.getFlags();
	    this.document.workbookState.setFlags(FlagUtil.combine(25165825, 0), 2);
	}

    /**
     * Puts one sheet into render state: columns are narrowed and shapes overridden first, then the
     * row cache, row layout, column layout and cell store are swapped for cached versions and kept
     * in the per-sheet arrays. With prepareOthers set, the other sheets' flags and row caches are
     * also saved and the workbook flags are replaced.
     */
    private void prepareSheet(Worksheet3 sheet, MapiProperty options, boolean prepareOthers)
		throws Exception {
	    this.document.getSettings().setLayoutEnabled(false);
	
	    fitColumnWidths(sheet, options);
	    resetShapeStates(sheet);
	
	    Worksheet cells = sheet.getCells();
	    int index = sheet.getIndex();
	
	    cells.getRows().setLayoutMode(17);
	    // The row cache is read after layout mode 17 is set, so the saved object is the one that
	    // mode produced.
	    savedStateFirst[index] = cells.getRows().rowCache;
	    cells.getRows().setCacheMode(2, true);
	    savedStateFourth[index] = cells.getRows().rowLayout;
	    // 16384 - 1 = 16383 is the last column index, so the cached layout spans every column.
	    savedStateThird[index] = new CachedColumnLayout(cells, 16384 - 1); //Last column: XFD
	    cells.columnLayout = savedStateThird[index];
	    savedStateSecond[index] = new CachedCellStore(cells, -1, -1);
	    cells.cellStore = savedStateSecond[index];
	
	    // The workbook flags are saved here but replaced only in the prepareOthers branch; without
	    // it, the caller changes them.
	    savedFlags[savedStateFirst.length] = this.document.workbookState.getFlags();
	
	    SheetEventHandler state = sheet.stateFlags;
	    // The sheet's own flags are saved in its slot before being overwritten, and releaseLayout
	    // restores from that slot.
	    savedFlags[index] = state.getFlags();
	    state.setFlags(FlagUtil.combine(16777216, 0));
	
	    FormatContext formats = sheet.getFormatContext();
	
	    // The format context is prepared, and an annotation map created, only when it holds at
	    // least one entry.
	    if (formats != null && formats.getCount() > 0)
	    {
	        annotationsByPage[index] = new HashMap();
	        formats.prepare();
	    }
	
	    if (prepareOthers)
	    {
	        for (int i = 0; i < savedStateFirst.length; i++)
	        {
	            if (i != index)
	            {
	                Worksheet3 sheet2 = this.document.getWorksheets().getSheet(i);
	                savedFlags[i] = sheet2.stateFlags.getFlags();
	                // Other sheets without flag 9 get layout mode 16 and have their row cache
	                // saved; their flags are saved but left unchanged here.
	                if (sheet2.stateFlags.hasFlag(9) == false)
	                {
	                    Worksheet cells2 = this.document.getWorksheets().getSheet(i).getCells();
	                    cells2.getRows().setLayoutMode(16);
	                    savedStateFirst[i] = cells2.getRows().rowCache;
	                }
	            }
	        }
	
	        savedFlags[savedStateFirst.length] = this.document.workbookState.getFlags();
	        this.document.workbookState.setFlags(FlagUtil.combine(25165825, 0), 2);
	    }
	}

    /**
     * Reinstalls the render state recorded by the prepare methods before a page is drawn. It
     * refits columns and resets shapes for each run of pages from one sheet, reinstalls the saved
     * row caches and cached structures, replaces sheet and workbook flags again, and applies the
     * format contexts.
     */
    private void applySavedState(MapiProperty options)
		throws Exception {
	    this.document.getSettings().setLayoutEnabled(false);
	
	    if (pages != null && pages.size() > 0)
	    {
	        int p = -1;
	
	        for (GroupRecord page : (ArrayList<GroupRecord>)pages)
	        {
	            // p tracks the previous page's sheet, so pages from sheets 0, 0, 1, 0 trigger
	            // fitting for sheet 0, then 1, then 0 again; a repeat visit only reapplies the
	            // stored widths because pageScales already has an entry.
	            if (page.worksheet != null &&
	                page.worksheet.getIndex() != p)
	            {
	                p = page.worksheet.getIndex();
	                fitColumnWidths(page.worksheet, options);
	                resetShapeStates(page.worksheet);
	            }
	        }
	    }
	
	    for (int i = 0; i < savedStateFirst.length; i++)
	    {
	        Worksheet3 sheet = this.document.getWorksheets().getSheet(i);
	        Worksheet cells = sheet.getCells();
	
	        // The row cache is reinstalled for every sheet, including hidden ones that were only
	        // partly prepared.
	        cells.getRows().rowCache = savedStateFirst[i];
	
	        // Only fully prepared sheets have the other cached structures to reinstall.
	        if (savedStateFourth[i] != null)
	        {
	            cells.getRows().rowLayout = savedStateFourth[i];
	            cells.columnLayout = savedStateThird[i];
	            cells.cellStore = savedStateSecond[i];
	        }
	
	        SheetEventHandler state = sheet.stateFlags;
	        // The current flags are saved again before being replaced, so releaseLayout restores
	        // whatever was in place just before this call.
	        savedFlags[i] = state.getFlags();
	        state.setFlags(FlagUtil.combine(16777216, 0));
	
	        FormatContext formats = sheet.getFormatContext();
	
	        if (formats != null && formats.getCount() > 0)
	        {
	            formats.apply();
	        }
	    }
	
	    savedFlags[savedStateFirst.length] = this.document.workbookState.getFlags();
	    this.document.workbookState.setFlags(FlagUtil.combine(25165825, 0), 2);
	}

    /**
     * Undoes the render state for every sheet: layout mode reset, caches released and row data
     * compacted for fully prepared sheets, flags restored, then original column widths and shape
     * states put back and the document's layout setting restored. The builders pass true, the
     * single-page renderers false; the value is passed only to the workbook flag restore.
     */
    void releaseLayout(boolean enableLayout)
    {
        for (int i = 0; i < savedStateFirst.length; i++)
        {
            Worksheet3 sheet = this.document.getWorksheets().getSheet(i);
                    
            Worksheet cells = sheet.getCells();
            cells.getRows().resetLayoutMode();

            if (savedStateFourth[i] != null)
            {
                cells.getRows().releaseCache();

                cells.compressRowData();
                cells.trimLastRow();
            }

            // restoreFlags receives the bitwise complement of the saved value; a saved 0x5 is
            // passed as 0xFFFFFFFA.
            sheet.stateFlags.restoreFlags(~savedFlags[i]);
        }

        this.document.workbookState.restoreFlags(~savedFlags[savedStateFirst.length], enableLayout);

        for (Worksheet3 ws : (Iterable<Worksheet3>)document.getWorksheets())
        {
        	restoreColumnWidths(ws);
            restoreShapeStates(ws);
        }

        document.getSettings().setLayoutEnabled(layoutEnabled);
    }
    
    /**
     * Saves each shape's render state by position and sets every shape to state 2; the new array
     * replaces any earlier entry for the sheet.
     */
    private void resetShapeStates(Worksheet3 sheet)
    {
    	ShapeCollection list = sheet.getShapes(); 
    	if (list != null)
        {
            int[] states = new int[list.getCount()];
            pageStates.put(sheet.getIndex(), states);

            for (int j = 0; j < list.getCount(); j++)
            {
                ViewContext shape = list.getShape(j);
                states[j] = shape.getRenderState();
                shape.setRenderState(2);
            }
        }
    }
    
    /**
     * Puts the saved states back by position through getShapeList, so that list must hold the
     * shapes in the same order and number as when they were saved. The entry is then cleared, so a
     * second call does nothing.
     */
    private void restoreShapeStates(Worksheet3 sheet)
    {
    	int[] states = (int[])pageStates.get(sheet.getIndex());

        if (states != null)
        {
            for (int j = 0; j < states.length; j++)
            {
                sheet.getShapeList().getShape(j).setRenderState(states[j]);
            }
        }

        pageStates.put(sheet.getIndex(), null);
    }
    
    /**
     * Column fitting applies only to sheets set to fit to pages, and then only when null options
     * are passed or none of the one-page-per-sheet, all-columns-in-one-page and print-area export
     * options is set.
     */
    private static boolean shouldFitColumns(WorksheetProperties ps, MapiProperty options)
    {
        if (ps.isFitToPages() == false)
        {
            return false;
        }

        if (options == null)
        {
            return true;
        }

        return (options.isOnePagePerSheet() == false &&
            options.isAllColumnsInOnePage() == false &&
            options.isExportPrintArea() == false);
    }
    
    // Largest column width that still fits the printable width of the page.
    private static double computeMaxColumnWidth(Worksheet3 sheet, CellArea area)
    	throws Exception
    {
        WorksheetProperties ps = sheet.getPageSetup();
        // The page width is scaled by zoom: a width of 600 at zoom 80 becomes 480.
        double pageWidth =
            PageSetupHelper.getPageSize(sheet)[0] *
            ps.getZoom() / 100.0;
        double scaledWidth = 0.0;

        // A width is subtracted only when the sheet scales with the document; it comes from header
        // and footer metrics measured for the row after the area's last row.
        if (ps.isScaleWithDocument())
        {
            HeaderFooterMetrics metrics = HeaderFooterMetrics.measure(area.endRow + 1, sheet.parentCollection.getWorkbook());
            scaledWidth = metrics.getWidth();
        }
            
        double paperWidth = 0.0;
        double paperHeight = 0.0;
        double printableWidth = 0.0;
        double printableHeight = 0.0;
        double[] pw = new double[] { 0.0 };
        double[] ph = new double[] { 0.0 };
        PageSetupHelper.getPaperSize(ps, pw, ph);
            
        paperWidth = pw[0];
        paperHeight = ph[0];
            
        double[] tw = new double[] { 0.0 };
        double[] th = new double[] { 0.0 }; 
        PageSetupHelper.getPrintableSize(sheet, tw, th, paperWidth, paperHeight);
            
        printableWidth = tw[0];
        printableHeight = th[0];
            
        // A negative printable size means the margins exceed the paper, and it is reported with
        // code 11 along with the two margins.
        if (printableWidth < 0.0)
        {
            throw new FormulaException(11,
                "Invalid left or right margin, Left margin in inch: " + ps.getLeftMargin() +
                ", Right margin in inch: " + ps.getRightMargin());
        }

        if (printableHeight < 0.0)
        {
            throw new FormulaException(11,
                "Invalid top or bottom margin, Top margin in inch: " + ps.getTopMargin()	+
                ", Bottom margin in inch: " + ps.getBottomMargin());
        }
            
        // With a printable width of 540, a page width of 480 and nothing subtracted, the result is
        // 1.125.
        return printableWidth / pageWidth - scaledWidth;
    }
    
    // Narrows columns wider than the page; the original widths are kept for restoring.
    @SuppressWarnings("unchecked")
	private void fitColumnWidths(Worksheet3 sheet, MapiProperty options)
    		throws Exception{
        Worksheet cells = sheet.getCells();
        HashMap scores = (HashMap)pageScales.get(sheet.getIndex());
            
        if (scores != null)
        {            
            for (Object key : scores.keySet())
            {
                // Every recorded column gets the same stored width limit.
                double factor = (double)((Double)pageScaleFactors.get(sheet.getIndex()));
                cells.setColumnWidth(((Integer)key).intValue(), factor);
            }

            return;
        }

        // The entry is stored before the eligibility checks, so a sheet that does not qualify or
        // has no print area gets an empty map and later calls return at once.
        scores = new HashMap();
        pageScales.put(sheet.getIndex(), scores);
        WorksheetProperties ps = sheet.getPageSetup();

        if (shouldFitColumns(ps, options) == false)
                return;

        RangeView printArea = cells.getPrintArea();

        if (printArea == null)
            return;

        CellArea area = printArea.getArea();
        // The limit from computeMaxColumnWidth is divided by 72 before use: 1.125 becomes
        // 0.015625.
        double maxWidth = computeMaxColumnWidth(sheet, area) / 72.0;

        pageScaleFactors.put(sheet.getIndex(), maxWidth);

        // Only print-area columns wider than the limit change; with a limit of 10 and widths 8, 12
        // and 15, the last two are recorded as 12 and 15 and set to 10.
        for (int j = area.startColumn; j <= area.endColumn; j++)
        {
            double w = cells.getColumnWidth(j, false, 4);

            if (w > maxWidth)
            {
                scores.put(j, w);
                cells.setColumnWidth(j, maxWidth);
            }
        }
    }
    
    @SuppressWarnings("unchecked")
	private void restoreColumnWidths(Worksheet3 sheet)
    {
    	Worksheet cells = sheet.getCells();
        HashMap scores = (HashMap)pageScales.get(sheet.getIndex());

        if (scores == null || scores.size() <= 0)
            return;

        for (Object key : scores.keySet())
        {
            cells.setColumnWidth(((Integer)key).intValue(),
                 ((Double)scores.get(key)).doubleValue());
        }
    }
    
    /**
     * Prepares all sheets, lets PageBuilder work out the printed items on the writer's device, and
     * wraps each resulting page in a GroupRecord with its page number. The layout is then released
     * with layout enabled. The writer must already be assigned.
     */
    void buildPages(MapiProperty options)
    		throws Exception {
    	    prepareAllSheets(options);

            PageBuilder builder = new PageBuilder(this.document, this, options);
            builder.device = writer.getDevice();
            builder.build(); //Calculate items to be printed.

            EvaluationContext context = new EvaluationContext();
            context.setSettings(this.document.getSettings().getFormulaSettings());
            context.setResolver(new WorkbookResolver(this.document, true, true, true));

            pages = new ArrayList();
            int lastSheet = -1;
            int pageNumber = 1;

            for (int i = 0; i < builder.pageList.size(); i++)
            {
                PageInfo page = (PageInfo)builder.pageList.get(i);
                Worksheet3 sheet = document.getWorksheets().getSheet(page.sheetIndex);

                // Numbering restarts at the sheet's first page number when the sheet changes and
                // automatic numbering is off, and otherwise continues: two automatic pages on
                // sheet 0 get 1 and 2, then a sheet starting at 10 gets 10 and 11.
                if (sheet.getIndex() != lastSheet &&
                    sheet.getPageSetup().isAutoFirstPageNumber() == false)
                {
                    pageNumber = sheet.getPageSetup().getFirstPageNumber();
                }

                // Each group gets the total page count, its own index and one shared evaluation
                // context built above.
                GroupRecord group = new GroupRecord(sheet, page,
                    pageNumber, builder.pageList.size(), builder.pageList,
                    options, this, i, context);
                pageNumber += 1;
                lastSheet = sheet.getIndex();
                ListHelper.add(pages, group);
            }

            // With no pages, a single blank page is added only if the options ask for it;
            // otherwise pages stays empty.
            if (builder.pageList.size() == 0 && options.isOutputBlankPage())
            {
                GroupRecord group = createBlankPage(options);
                ListHelper.add(pages, group);
            }

            releaseLayout(true);
    }

    /**
     * Builds pages for one sheet, like buildPages: the sheet is fully prepared along with the
     * other sheets' flags, and the builder gets a selection holding the sheet when it is visible
     * or an empty selection when it is hidden.
     */
    void buildSheetPages(Worksheet3 sheet, MapiProperty options)
		throws Exception {
    	SheetSelection selectedSheet = new SheetSelection(new int[] { sheet.getIndex() });
        SheetSelection emptySelection = new SheetSelection(new int[] { });
        SheetSelection hiddenMask = sheet.isVisible() ? selectedSheet : emptySelection;
        prepareSheet(sheet, options, true);

        PageBuilder builder = new PageBuilder(document, this, options);

        builder.device = writer.getDevice();
        
        builder.build(hiddenMask); //Calculate items to be printed.
    	
        EvaluationContext context = new EvaluationContext();
        context.setSettings(document.getSettings().getFormulaSettings());
        context.setResolver(new WorkbookResolver(document, true, true, true));
        pages = new ArrayList();

        int lastSheet = -1;
        int pageNumber = 1;

        for (int i = 0; i < builder.pageList.size(); i++)
        {
            PageInfo page = (PageInfo)builder.pageList.get(i);
            Worksheet3 sht = document.getWorksheets().getSheet(page.sheetIndex);

            if (sht.getIndex() != lastSheet &&
                sht.getPageSetup().isAutoFirstPageNumber() == false)
            {
                pageNumber = sht.getPageSetup().getFirstPageNumber();
            }
            
            GroupRecord group = new GroupRecord(sht, page,
                pageNumber, builder.pageList.size(), builder.pageList,
                options, this, i, context);
            pageNumber += 1;
            lastSheet = sht.getIndex();
            ListHelper.add(pages, group);
        }

        if (builder.pageList.size() == 0 && options.isOutputBlankPage())
        {
            GroupRecord group = createBlankPage(options);
            ListHelper.add(pages, group);
        }

        releaseLayout(true);
    }

    /**
     * Null options become default PDF options, PDF options are used directly, and any other
     * options are copied into new PDF options. pages is cleared only after a successful write, and
     * the layout is released with layout enabled in every case.
     */
    void saveAsPdf(Stream stream, SaveOptions saveOptions)
    	throws Exception {
		PdfSaveOptions pdfOptions;
	
		if (saveOptions == null) {
		    pdfOptions = new PdfSaveOptions();
		} else if (saveOptions instanceof PdfSaveOptions) {
		    pdfOptions = (PdfSaveOptions)saveOptions;
		} else {
		    pdfOptions = new PdfSaveOptions();
		    pdfOptions.copyFrom(saveOptions);
		}
	    
		try {
		    writePdf(stream, pdfOptions);
		    pages = null;
		} catch (FormulaException e) {
		    ErrorLog.error(e);
		    throw e;
		} catch (Exception e) {
		    ErrorLog.error(e);
		    throw new FormulaException(4, e.getMessage());
		} finally {
		    releaseLayout(true);
		}
    }
    
    /**
     * Image options are used directly, and anything else goes through ImageSaveOptions.from; error
     * handling, page clearing and layout release follow saveAsPdf.
     */
    void saveAsImage(Stream stream, SaveOptions saveOptions)
    		throws Exception {
    	ImageSaveOptions imageOptions;
        if (saveOptions instanceof ImageSaveOptions)
        {
            imageOptions = (ImageSaveOptions)saveOptions;
        }
        else
        {
            imageOptions = ImageSaveOptions.from(saveOptions);
        }

        try
        {
            writeImages(stream, imageOptions);
            pages = null;
        }
        catch (FormulaException e)
        {
            ErrorLog.error(e);
            throw e;
        }
        catch (Exception e)
        {
            ErrorLog.error(e);
            throw new FormulaException(4, e.getMessage());
        }
        finally
        {
            releaseLayout(true);
        }
    }
    
	/**
	 * Rebuilds linkTargets by resolving hyperlinks on every selected sheet of type 1 from three
	 * sources: the sheet's own hyperlinks, links created during the formula pass, and shape
	 * hyperlinks. Shape links get no sheet, so their cells are never attached. A later defined
	 * name with the same text replaces an earlier one in the names map.
	 */
	private void collectLinkTargets(SheetSelection hiddenMask)
    {
        HashMap names = new HashMap();

        for (DefinedName name : (Iterable<DefinedName>)document.getWorksheets().getNames())
        {
            names.put(name.getText(), name);
        }

        IndexList sheetIndices = hiddenMask.resolve(document.getWorksheets());
        
        linkTargets = new HashMap();

        for (int i = 0; i < document.getWorksheets().getCount(); i++)
        {
            Worksheet3 sh = document.getWorksheets().getSheet(i);

            if (sh.getType() != 1)
            {
                continue;
            }

            if (!sheetIndices.contains(i))
            {
                continue;
            }

            for (int j = 0; j < sh.getHyperlinks().getCount(); j++)
            {
                resolveLinkTarget(names, sh.getHyperlinks().getHyperlink(j), sh, false);
            }

            if (pageAnnotations != null)
            {
                ScalingAwareElement annotations = pageAnnotations[i];

                if (annotations != null)
                {
                    for (int j = 0; j < annotations.getCount(); j++)
                    {
                        resolveLinkTarget(names, annotations.getHyperlink(j), sh, true);
                    }
                }
            }
            
            if (sh.getShapes() != null)
            {
                Iterator iterator = sh.getShapeList().iterator();
                while (iterator.hasNext())
                {   
                    ColorSource link = ((ViewContext)iterator.next()).getHyperlink();    
                    if (link != null)
                    {
                        resolveLinkTarget(names, link, null, false);
                    }
                }
            }
        }
    }
    
    /**
     * Resolves one link to a target Cell. An address of the form sheet!cell goes straight to that
     * cell; everything else, including a failed lookup, falls back to the defined name matching
     * the address. Links already resolved or with no address are skipped.
     */
    private void resolveLinkTarget(HashMap names, ColorSource link, Worksheet3 sh, boolean annotation)
    {
        if (linkTargets.get(link) != null)
        {
            return; //Don't recalculate targets if we already have it.
        }

        if (link.getAddress() == null)
        {
            return;
        }

        // The address is lowercased before parsing, so sheet and name lookups see the lowercase
        // text.
        String address = link.getAddress().toLowerCase();
        int sheetIndex = -1;
        String addr = address;
        int bangIndex = address.indexOf('!');

        // A '!' at position 0 is not treated as a separator, and the whole address is then looked
        // up as a name.
        if (bangIndex > 0)
        {
            String[] addrParts = StringHelper.split(address, '!');
            String sheetName = addrParts[0];
            // addr keeps everything after the first '!', while addrParts[1] holds only the part
            // after the first '!'.
            addr = addr.substring(bangIndex + 1);
    			
            // Quotes around the sheet name are dropped: "'my sheet'" becomes "my sheet".
            if (sheetName.charAt(0) == '\'')
            {
                sheetName = sheetName.substring(1, 1 + (sheetName.length() - 2));
            }
    			
            Worksheet3 targetSheet = document.getWorksheets().getSheetByName(sheetName);

            if (targetSheet != null)
            {
                sheetIndex = targetSheet.getIndex();
            }

            // Only single-cell references reach the direct lookup; a range such as "a1:b2" goes to
            // the name fallback.
            if (StringHelper.isNullOrEmpty(addrParts[1]) == false &&
                addrParts[1].indexOf(':') == -1)
            {
                int row = 0;
                int column = 0;

                if (targetSheet != null &&
                    UrlValidator.isValid(addrParts[1]) &&
                    targetSheet != null)
                {
                    try
                    {
                        // Dollar signs are removed before conversion, so "$b$2" becomes "b2", row
                        // 1 and column 1.
                        addrParts[1] = StringHelper.replace(addrParts[1], "$", "");
                        int[] rowIndex = new int[] { 0 };
                        int[] columnIndex = new int[] { 0 };
                        CellsHelper.cellNameToIndex(addrParts[1], rowIndex, columnIndex);
                        row = rowIndex[0];
                        column = columnIndex[0];
                		
                        Cell targetCell = targetSheet.getCells()
                            .getCell(row, column, false);
    	  			    
                        linkTargets.put(link, targetCell);
    					
                        if (sh != null)
                        {
                            RowCollection rows = sh.getCells().getRows();
                            CellArea area = link.getCellArea();
                            int endRow = area.endRow;
                            int startColumn = area.startColumn;
                            int endColumn = area.endColumn;
    					
                            for (int r = area.startRow;
                                r <= endRow; r++)
                            {
                                CacheEntry rowEntry = rows.getRow(r, false, true, false);

                                for (int c = startColumn; c <= endColumn; c++)
                                {
                                    Cell cell = rowEntry.getCell(c);
                                    // Cells in the link's area are attached to the link only for
                                    // links created during the formula pass.
                                    if (annotation)
                                    {
                                        link.addCell(cell);
                                    }
                                }
                            }
                        }
                        // A resolved direct target ends here; any exception in the block leaves
                        // the link for the name fallback.
                        return;
                    }
                    catch (Exception e) { }
                }
            }
        }

        // Fall back to a defined name.
        int index = document.getWorksheets().getNames()
            .indexOf(addr, sheetIndex, true);

        // sheetIndex is -1 when the address has no sheet part or names no existing sheet.
        // Otherwise the lookup gets that sheet's index, and the top-left cell of the name's first
        // range becomes the target.
        if (index != -1)
        {
            RangeView[] ranges = document.getWorksheets().getNames()
                .getDefinedName(index).getRanges();

            if (ranges == null || ranges.length == 0)
            {
                return;
            }

            RangeView range = ranges[0];
            int ti = range.getParentSheet().getIndex();

            Cell cell = document.getWorksheets().getSheet(ti).getCells()
                .getCell(range.getFirstRow(), range.getFirstColumn(), false);

            if (linkTargets.get(link) == null)
            {
                linkTargets.put(link, cell);
            }
        }
    }

    /**
     * Writes the whole PDF: an optional formula pass to collect formula-created links, document
     * metadata, link resolution, pivot refresh, sheet preparation, page building, then one
     * GroupRecord per page, followed by named destinations and outlines. An interrupt returns
     * after the current page.
     */
    private void writePdf(Stream stream, PdfSaveOptions pdfOptions) 
        throws Exception {

	    if (pdfOptions.isCalculateFormulas() && (this.document.workbookState.hasFormulas() || this.document.workbookState.needsRecalculation()))
	    {
	        // Calculate formulas first so that hyperlinks created by them are collected.
	        this.pageAnnotations = new ScalingAwareElement[this.savedStateFirst.length];
	        // Error checking is turned off for the pass and set back afterwards, and errors are
	        // ignored so a failing formula does not stop the export.
	        boolean errorChecking = this.document.options.calculation.isErrorChecking();
	        this.document.options.calculation.setErrorChecking(false);
	        CalculationOptions calcOptions = new CalculationOptions();
	        calcOptions.ignoreError = true;
	        // The collector fills pageAnnotations by sheet index, and collectLinkTargets reads
	        // those slots later.
	        calcOptions.customEngine = new HyperlinkCollector(this.pageAnnotations);
	        this.document.calculateFormula(calcOptions);
	        this.document.options.calculation.setErrorChecking(errorChecking);
	    }


	    PdfDocumentInfo docInfo = pdfOptions.documentInfo;
	    DocumentProperties properties = this.document.getBuiltInProperties();
	    docInfo.setAuthor(properties.getAuthor());
	    docInfo.setTitle(properties.getTitle());
	    docInfo.setSubject(properties.getSubject());
	    docInfo.setKeywords(properties.getKeywords());
	    docInfo.setCreator(properties.getNameOfApplication());
	
	    // isZip64 is true when bit 1 is set in the flags the inspector returns for 256; the
	    // caller's producer is used only when one is set and that bit is clear.
	    boolean isZip64 = (new DocumentInspector().getFlags(this.document, 256) & 1) != 0;
	
	    if (pdfOptions.getProducer() != null && isZip64 == false)
	    {
	        docInfo.setProducer(pdfOptions.getProducer());
	    }
	    else
	    {
	        docInfo.setProducer(ProductInfo.getProducer());
	    }
	
	    // Custom properties are copied only when their export setting is non-zero and the workbook
	    // has custom properties; a repeated name keeps the last value.
	    if (docInfo.getCustomPropertiesExport() != 0 &&
	        this.document.getWorksheets().getCustomDocumentProperties() != null)
	    {
	        docInfo.setCustomProperties(new HashMap());
	
	        for (CustomProperty property : (Iterable<CustomProperty>)this.document.getWorksheets().getCustomDocumentProperties())
	        {
	            docInfo.getCustomProperties().put(property.getName(), property.getValue());
	        }
	    }
	
	    StreamAdapter baseStream = new StreamAdapter(stream);
	    MapiProperty options = pdfOptions.pageOptions;
	    options.applyPageSetup(pdfOptions.getPageSetupOptions());
	    
	    SeekableStreamHolder holder = new SeekableStreamHolder(options.isDocumentNameUsed() ? document.getWorksheets().getWorkbook().getName() : null, options.getStreamProvider());
	    
	    PdfWriter pdfWriter = new PdfWriter(holder, baseStream, docInfo);
	    pdfWriter.setCompressed(options.getCompression() == 1);
	    this.writer = new PageWriter(pdfWriter);
	    writer.setPageIndex(options.getPageIndex());
	
	    // Links are resolved after the formula pass, so pageAnnotations is filled, and before the
	    // sheets enter render state.
	    collectLinkTargets(options.getSheetSelection());
	    
	    IndexList sheetIndices = options.getSheetSelection().resolve(document.getWorksheets());
	    for (int i = 0; i < savedStateFirst.length; i++)
	    {
		    Worksheet3 sh = document.getWorksheets().getSheet(i);
		    
		    if (!sheetIndices.contains(sh.getIndex()))
		    {
		        continue;
		    }
		    
		    // Selected sheets' pivot tables that were never refreshed are refreshed now, so their
		    // data is in place before pages are built.
		    if (sh.getPivotTables() != null &&
		        sh.getPivotTables().getCount() > 0)
		    {
		        for (int j2 = 0; j2 < sh.getPivotTables().getCount(); j2++)
		        {
		            if (sh.getPivotTables().getPivotTable(j2).refreshed == false)
		            {
		                sh.getPivotTables().getPivotTable(j2).refreshData();
		            }
		        }
		    }
	    }
	    
	    prepareAllSheets(options);
	    
	    collectOutlineItems(docInfo.getOutline());
	
	    if (docInfo.getNamedDestinations() != null)
	    {
	        // Named destinations from the document info are written into the PDF document before
	        // any page is added.
	        docInfo.setDestinationWriter(new DestinationWriter(pdfWriter.getDocument(), docInfo.getNamedDestinations()));
	        docInfo.getDestinationWriter().write();
	    }
	
	    PageBuilder builder = new PageBuilder(document, this, options);
	    builder.device = writer.getDevice();
	    builder.build(); //Calculate items to be printed.
	
	    EvaluationContext context = new EvaluationContext();
	    context.setSettings(document.getSettings().getFormulaSettings());
	    context.setResolver(new WorkbookResolver(document, true, true, true));
	    	    
	    int lastSheet = -1;
	    int lastPart = -1;
	    int pageNumber = 1;
	    int count = builder.pageList.size();
	    PageInfo startPage = null;
	
	    // A start page exists only when the page index lies strictly between 0 and the page count.
	    if (options.getPageIndex() > 0 && options.getPageIndex() < count)
	    {
	        startPage = (PageInfo)builder.pageList.get(options.getPageIndex());
	    }
	
	    // Same bound as the TIFF loop: page index 3 and page count 2 let i run from 0 to 4.
	    for (int i = 0; i < count &&
	        i - options.getPageIndex() < options.getPageCount(); i++)
	    {
	        PageInfo page = (PageInfo)builder.pageList.get(i);
	
	        // Pages of sheets before the start page's sheet are skipped.
	        if (startPage != null &&
	            page.sheetIndex < startPage.sheetIndex &&
	            builder.includeAllSheets == false)
	        {
	            continue;
	        }
	
	        // The callback is told only about pages at or after the requested index; when the
	        // start info has no page number, the writer's page index moves to i + 1.
	        if (options.getPageSavingCallback() != null &&
	            i >= options.getPageIndex())
	        {
	            PageStartInfo startInfo = new PageStartInfo(i, count);
	            options.getPageSavingCallback().pageStarting(startInfo);
	
	            if (startInfo.hasPageNumber() == false)
	            {
	                writer.setPageIndex(i + 1);
	            }
	        }
	
	        // A new section starts when the sheet changes, and also within one sheet when the part
	        // index changes and both part indexes are known.
	        if (page.sheetIndex != lastSheet && lastSheet != -1)
	        {
	            writer.startSection();
	        }

	        if (page.sheetIndex == lastSheet && lastPart != -1 &&
	            page.partIndex != -1 &&
	            page.partIndex != lastPart)
	        {
	            writer.startSection();
	        }
	
	        // Same memory check as in saveAllPages: every 200 pages, collecting only after more
	        // than 100,000,000 of growth.
	        if (i % 200 == 0 && i != 0)
	        {
	            long currentMemory = MemoryMonitor.getUsedMemory(false);
	
	            if ((currentMemory - lastMemory) > 100000000)
	            {
	                lastMemory = currentMemory;
	                MemoryMonitor.collect();
	                MemoryMonitor.waitForPendingFinalizers();
	            }
	        }
	
	        Worksheet3 sheet = document.getWorksheets().getSheet(page.sheetIndex);

	        if (page.sheetIndex != lastSheet &&
	            sheet.getPageSetup().isAutoFirstPageNumber() == false)
	        {
	            pageNumber = sheet.getPageSetup().getFirstPageNumber();
	        }

	        GroupRecord actGroup = new GroupRecord(sheet, page, pageNumber,
	            builder.pageList.size(), builder.pageList,
	                options, this, i, context);
	        pageNumber += 1;
			
	        // Every page group gets the same map objects, so whatever the groups record
	        // accumulates across the whole document.
	        actGroup.linkTargets = linkTargets;
	        actGroup.outlineItems = outlineItems;
	        actGroup.namedCells = namedCells;
	        actGroup.styleNames = styleNames;
	        actGroup.bookmarkStyles = bookmarkStyles;
	        writer.addPage(actGroup);
	        lastSheet = page.sheetIndex;
	        lastPart = page.partIndex;
		
	        // Each page is flushed to the target stream as soon as it is added.
	        baseStream.flush();

	        if (document.interruptMonitor.isInterrupted())
	        {
	            return;
	        }

	        // After a reported page, a writer page index above the requested index is set back to
	        // it, and the loop stops when the callback reports no more pages.
	        if (options.getPageSavingCallback() != null &&
	            i >= options.getPageIndex())
	        {
	            if (writer.getPageIndex() >
	                options.getPageIndex())
	            {
	                writer.setPageIndex(options.getPageIndex());
	            }
	            PageEndInfo endInfo = new PageEndInfo(i, count);
	            options.getPageSavingCallback().pageEnded(endInfo);
	            if (endInfo.hasMorePages() == false)
	            {
	                break;
	            }
	        }
	    }

    // A document with no pages either fails with code 6 or, if blank output is allowed, gets one
    // blank page.
    if (builder.pageList.size() == 0)
    {
	    if (options.isOutputBlankPage() == false)
	    {
	    	throw new FormulaException(6, "There is nothing to output/print.");
	    }
	
	    GroupRecord actGroup = createBlankPage(options);
	    writer.addPage(actGroup);
	}

    // Named destinations and outlines are applied after the page loop, from the shared maps handed
    // to every page group.
    applyNamedDestinations();
    writeOutlines(docInfo);
    // The writer is closed before the stream is flushed and closed, and the references are then
    // dropped.
    writer.close();
    baseStream.flush();
    baseStream.close();
    pdfWriter = null;
    baseStream = null;
    holder = null;
    writer = null;
	}

    /**
     * Writes every page through a TIFFWriter held in the shared writer, using the same selection,
     * pivot refresh, preparation, numbering, sectioning, callback and memory rules as writePdf.
     * There is no formula pass, link resolution, metadata or per-page flushing.
     */
    private void writeImages(Stream stream, ImageSaveOptions imageOptions) 
        throws Exception {
	    MapiProperty options = imageOptions.pageOptions;
	    options.applyPageSetup(imageOptions.getPageSetupOptions());
	    SeekableStreamHolder holder = new SeekableStreamHolder(options.isDocumentNameUsed() ? document.getWorksheets().getWorkbook().getName() : null, options.getStreamProvider());
	    TIFFWriter tiff = new TIFFWriter(holder, stream);
	    tiff.setCompressed(options.getCompression() == 1);
	    this.writer = new PageWriter(tiff);
	    writer.setPageIndex(options.getPageIndex());
	    
	    IndexList shid = options.getSheetSelection().resolve(document.getWorksheets());
	    
	    for (int i = 0; i < savedStateFirst.length; i++)
	    {
	        Worksheet3 sh = document.getWorksheets().getSheet(i);
	        
	        if (!shid.contains(sh.getIndex()))
	        {
	            continue;
	        }
	        
	        if (sh.getPivotTables() != null &&
	            sh.getPivotTables().getCount() > 0)
	        {
	            for (int j = 0; j < sh.getPivotTables().getCount(); j++)
	            {
	                if (sh.getPivotTables().getPivotTable(j).refreshed == false)
	                {
	                    sh.getPivotTables().getPivotTable(j).refreshData();
	                }
	            }
	        }
	    }
	    
	    prepareAllSheets(options);
	    PageBuilder builder = new PageBuilder(document, this, options);
	    builder.device = writer.getDevice();
	    builder.build(); //Calculate items to be printed.
	    EvaluationContext context = new EvaluationContext();
	    context.setSettings(document.getSettings().getFormulaSettings());
	    context.setResolver(new WorkbookResolver(document, true, true, true));
	    
	    int lastSheet = -1;
	    int lastPart = -1;
	    int pageNumber = 1;
	    int count = builder.pageList.size();
	    PageInfo startPage = null;
	    
	    if (options.getPageIndex() > 0 && options.getPageIndex() < count)
	    {
	        startPage = (PageInfo)builder.pageList.get(options.getPageIndex());
	    }
	    
	    for (int i = 0; i < count &&
	        i - options.getPageIndex() < options.getPageCount(); i++)
	    {
	        PageInfo page = (PageInfo)builder.pageList.get(i);
	        
	        if (startPage != null &&
	            page.sheetIndex < startPage.sheetIndex &&
	            builder.includeAllSheets == false)
	        {
	            continue;
	        }
	        
	        if (options.getPageSavingCallback() != null &&
	            i >= options.getPageIndex())
	        {
	            PageStartInfo startInfo = new PageStartInfo(i, count);
	            options.getPageSavingCallback().pageStarting(startInfo);
	            if (startInfo.hasPageNumber() == false)
	            {
	                writer.setPageIndex(i + 1);
	            }
	        }
	        
	        if (page.sheetIndex != lastSheet && lastSheet != -1)
	        {
	            writer.startSection();
	        }
	        if (page.sheetIndex == lastSheet && lastPart != -1 &&
	            page.partIndex != -1 &&
	            page.partIndex != lastPart)
	        {
	            writer.startSection();
	        }
	        
	        if (i % 200 == 0 && i != 0)
	        {
	            long currentMemory = MemoryMonitor.getUsedMemory(false);
	            
	            if ((currentMemory - lastMemory) > 100000000)
	            {
	                lastMemory = currentMemory;
	                MemoryMonitor.collect();
	                MemoryMonitor.waitForPendingFinalizers();
	            }
	        }

	        Worksheet3 sh = document.getWorksheets().getSheet(page.sheetIndex);
	        
	        if (page.sheetIndex != lastSheet &&
	            sh.getPageSetup().isAutoFirstPageNumber() == false)
	        {
	            pageNumber = sh.getPageSetup().getFirstPageNumber();
	        }
	        
	        GroupRecord actGroup = new GroupRecord(sh, page, pageNumber,
	            builder.pageList.size(), builder.pageList,
	            options, this, i, context);
	        pageNumber += 1;
	        writer.addPage(actGroup);
	        lastSheet = page.sheetIndex;
	        lastPart = page.partIndex;
	        
	        if (document.interruptMonitor.isInterrupted())
	        {
	            return;
	        }
	        
	        if (options.getPageSavingCallback() != null &&
	            i >= options.getPageIndex())
	        {
	            if (writer.getPageIndex() >
	                options.getPageIndex())
	            {
	                writer.setPageIndex(options.getPageIndex());
	            }
	            PageEndInfo endInfo = new PageEndInfo(i, count);
	            options.getPageSavingCallback().pageEnded(endInfo);
	            if (endInfo.hasMorePages() == false)
	            {
	                break;
	            }
	        }
	    }
	    
	    // As in writePdf, an empty result fails with code 6 unless a blank page is allowed.
	    if (builder.pageList.size() == 0)
	    {
	        if (options.isOutputBlankPage() == false)
	        {
	            throw new FormulaException(6, "There is nothing to output/print.");
	        }
	        
	        GroupRecord actGroup = createBlankPage(options);
	        writer.addPage(actGroup);
	    }
	    
	    writer.close();
	    writer = null;
    }

    private GroupRecord createBlankPage(MapiProperty options)
    {
        // A4 paper size in inches, unless the first sheet defines a paper size.
        double paperWidthIn = 8.267716535433072;
        // A4 is 210 by 297 mm; 210 / 25.4 = 8.2677 and 297 / 25.4 = 11.6929 inches.
        double paperHeightIn = 11.692913385826772;

        if (document != null && document.getWorksheets().getCount() > 0)
        {
            WorksheetProperties pageSetup = document.getWorksheets().getSheet(0).getPageSetup();
            double[] pw = new double[] { paperWidthIn };
            double[] ph = new double[] { paperHeightIn };
            // The A4 defaults go in through the arrays, and getPaperSize may replace them with the
            // first sheet's paper size.
            PageSetupHelper.getPaperSize(pageSetup, pw, ph);
            paperWidthIn = pw[0];
            paperHeightIn = ph[0];
        }
        return GroupRecord.createBlank(paperWidthIn, paperHeightIn, options, this);
    }
    
    /**
     * Runs only when the device is a PdfWriter. For each named cell with a style name, links in
     * the link table named after the cell's bookmark target are renamed to the style name, the
     * target is renamed, and a destination built from the style name's three parts is registered
     * under it if none exists.
     */
    private void applyNamedDestinations()
    {
        if (writer.getDevice() instanceof PdfWriter &&
            namedCells != null &&
            namedCells.size() > 0)
        {
            PdfDocument pdf = ((PdfWriter)writer.getDevice()).getDocument();

            for (Object key : namedCells.keySet())
            {
                Cell cell = (Cell)namedCells.get(key);
                String styleName = (String)styleNames.get(cell);

                // Cells without a style name keep their bookmark target and links unchanged.
                if (styleName == null || styleName.length() <= 0)
                    continue;

                String[] values = StringHelper.split(styleName, '_');
                int paddingZoom = IntParser.parse(values[0]);
                float marginWidth = Float.parseFloat(values[1]);
                float marginHeight = Float.parseFloat(values[2]);
                PdfBookmarkTarget target = (PdfBookmarkTarget)bookmarkStyles.get(key);

                for (PdfLink node :
                    (ArrayList<PdfLink>)pdf.getLinkTable()
                        .links)
                {
                    // Links of kind 0 are treated as named links; other kinds are left alone.
                    if (node.getKind() == 0)
                    {
                        PdfNamedLink namedLink = (PdfNamedLink)node;

                        if (StringHelper.areEqual(namedLink.getName(), target.getName()))
                        {
                            namedLink.setName((String)styleNames.get(cell));
                        }
                    }
                }

                target.setName((String)styleNames.get(cell));

                // An existing destination under the new name is kept rather than replaced.
                if (pdf.getLinkTable().targets.get(target.getName()) == null)
                {
                    pdf.getLinkTable()
                        .targets.put(target.getName(),
                        new PdfDestination(paddingZoom,
                            new PointF(marginWidth, marginHeight),
                            pdf.getPageTree()));
                }
            }
        }
    }
    
    private void writeOutlines(PdfDocumentInfo docInfo)
    {
        if (docInfo.getOutline() == null)
            return;

        // The root entry is written at level 0.
        writeOutline(docInfo.getOutline(), 0);
	}

    /**
     * Walks the outline tree depth first and records each entry as a key; a null entry ends that
     * branch.
     */
    private void collectOutlineItems(OutlineEntry item)
    {
        if (item == null)
        {
            return;
        }

        outlineItems.put(item, null);

        if (item != null && item.getChildren() != null &&
            item.getChildren().size() > 0)
        {
            for (Object child : item.getChildren())
            {
                collectOutlineItems((OutlineEntry)child);
            }
        }
    }
    
    /**
     * Adds one outline entry and, recursively, its children one level deeper. An entry without
     * text adds no bookmark and keeps its children at its own level: level 0 becomes -1, then +1
     * puts the children at 0.
     */
    private void writeOutline(OutlineEntry item, int level)
    {	
        int outlineLevel = level;
            
        if (item != null)
        {
            if (StringHelper.isNullOrEmpty(item.getText()))
            {
                // Entries without text do not add a level.
                outlineLevel -= 1;
            }
            else
            {
                // An entry with text but no destination returns here, so its whole subtree is left
                // out.
                if (item.hasDestination() == false)
                    return;

                PdfDocument pdf = ((PdfWriter)writer.getDevice()).getDocument();
                PdfDestination spot = new PdfDestination(item.pageIndex, item.position, pdf.getPageTree());

                if (StringHelper.isNullOrEmpty(item.getDestinationName()))
                {                	
                    pdf.getOutlines().addEntry(item.getText(), outlineLevel,
                        spot, item.isOpen());
                }
                else
                {
                    // Entries with a destination name are added as named entries, and the name is
                    // also registered in the catalog's named destinations, pointing at the same
                    // spot.
                    PdfNamedDestination dest = new PdfNamedDestination(pdf.getPageTree(), item.getDestinationName());
                    pdf.getOutlines().addNamedEntry(item.getText(), outlineLevel, dest, item.isOpen());
                    pdf.getCatalog().getNamedDestinations()
                        .put(item.getDestinationName(), spot);
                }
            }

            if (item.getChildren() != null && item.getChildren().size() > 0)
            {
                outlineLevel += 1;

                for (Object child : item.getChildren())
                {
                    writeOutline((OutlineEntry)child, outlineLevel);
                }
            }
        }
    }
    
    // Collects the hyperlinks created by function 359 while formulas are calculated.
    private class HyperlinkCollector extends CalculationEngine
    {
        /**
         * The same array as pageAnnotations; slots are indexed by worksheet index.
         */
        private final ScalingAwareElement[] targets;
        
        HyperlinkCollector(ScalingAwareElement[] targets)
        {
            this.targets = targets;
        }
        
        @Override
        public void calculate(CalculationData annotation)
        {
            if (annotation.getFunction().getId() != 359)
            {
                return;
            }

            ScalingAwareElement list = targets[annotation.getWorksheet().getIndex()];

            // A sheet's list is created the first time one of its formulas is seen.
            if (list == null)
            {
                list = new ScalingAwareElement(annotation.getWorksheet());
                targets[annotation.getWorksheet().getIndex()] = list;
            }

            Object value = annotation.getParamValue(0);

            // A reference argument is reduced to the value it refers to before conversion.
            if (value instanceof ReferredArea)
            {
                value = ((ReferredArea)value).getValue();
            }
            
            String destMathML;

            if (value == null)
            {
                destMathML = "";
            }
            else
            {
                destMathML = Converter.asString(value);

                // An error value in the first argument becomes the result and no link is created.
                if (ErrorValueParser.parse(destMathML) != null)
                {
                    // Error values are passed through as the result.
                    annotation.setCalculatedValue(destMathML);
                    return;
                }
            }

            String destVisual;

            if (annotation.getParamCount() > 1)
            {
                value = annotation.getParamValue(1);

                if (value instanceof ReferredArea)
                {
                    value = ((ReferredArea)value).getValue();
                }

                if (value == null)
                {
                    destVisual = "";
                }
                else
                {
                    destVisual = Converter.asString(value);

                    if (ErrorValueParser.parse(destVisual) != null)
                    {
                        annotation.setCalculatedValue(destVisual);
                        return;
                    }
                }
            }
            else
            {
                // Without a second argument the address doubles as the display text.
                destVisual = destMathML;
            }

            Cell cell = annotation.getCell();
            int row = cell.getRow();
            int col = cell.getColumn();

            // The link covers exactly the cell holding the formula.
            CellArea asArea = CellArea.create(row, col, row, col);
            ColorSource link = new ColorSource(list, asArea);

            list.add(link);
            link.setAddress(destMathML, true);
            link.setTextToDisplay(destVisual);

            annotation.setCalculatedValue(destVisual);
        }

        @Override
        public boolean processBuiltInFunctions()
        {	
            return true;
        }
    }
}
