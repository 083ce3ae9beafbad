package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IntRange;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.ArrayConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections.DashArray;

public abstract class MultiPageOptions {
    private int[] pages;
    private String[] pageTitles;
    /**
     * The export area starts empty. setExportArea copies values into this object rather than
     * replacing it.
     */
    private Rectangle exportArea = Rectangle.getEmpty();
    private String[] outputLayersNames;
    /**
     * The mode starts at AllPages. The int-index constructors set it to Pages.
     */
    private int mode = MultiPageMode.AllPages;

    protected MultiPageOptions() {
        // AllPages needs neither pages nor titles, so validation passes.
        this.setMode(MultiPageMode.AllPages);
    }


    protected MultiPageOptions(int[] pages) {
        // Pages must be set before the mode, because validateMode checks that the array is not
        // empty.
        setPages(pages);
        setMode(MultiPageMode.Pages);
    }

    /**
     * Set export options for multipage image with explicitly specified parts which to export
     *
     * @param pages      - the indexes of zero-based pages to export. If you set page indexes array, don't set PageTitles array
     * @param exportArea - the area to export on each page
     */
    protected MultiPageOptions(int[] pages, Rectangle exportArea) {
        setPages(pages);
        setExportArea(exportArea);
        setMode(MultiPageMode.Pages);
    }

    /**
     * Set export options for multipage image with explicitly specified parts which to export
     *
     * @param pageTitles - names/titles of pages which to export. Explicit page numbers can be ommited then
     */
    protected MultiPageOptions(String[] pageTitles) {
        // Titles are assigned before the mode, because Titles mode requires a non-empty array.
        this.pageTitles = pageTitles;
        setMode(MultiPageMode.Titles);
    }

    /**
     * Set export options for multipage image with explicitly specified parts which to export
     *
     * @param pageTitles - names/titles of pages which to export. Explicit page numbers can be ommitted then
     * @param exportArea - the area to export on each page
     */
    protected MultiPageOptions(String[] pageTitles, Rectangle exportArea) {
        this.pageTitles = pageTitles;
        setExportArea(exportArea);
        setMode(MultiPageMode.Titles);
    }

    protected MultiPageOptions(IntRange[] ranges) {
        // Ranges are expanded to pages before the mode is set, so an empty result throws.
        initPages(ranges);
        setMode(MultiPageMode.Range);
    }

    protected MultiPageOptions(IntRange[] ranges, Rectangle exportArea) {
        initPages(ranges);
        setExportArea(exportArea);
        setMode(MultiPageMode.Range);
    }

    protected MultiPageOptions(IntRange range) {
        // A single range is treated as a plain page list, so the mode is Pages.
        initPages(new IntRange[]{range});
        setMode(MultiPageMode.Pages);
    }

    protected MultiPageOptions(IntRange range, Rectangle exportArea) {
        initPages(new IntRange[]{range});
        setExportArea(exportArea);
        setMode(MultiPageMode.Pages);
    }

    /**
     * Rejects any negative index. A null array throws NullPointerException in the loop. An empty
     * array passes.
     */
    private static void validatePageIndexes(int[] value) {
        for (int i : value) {
            if (i < 0) {
                throw new ArgumentException("Page index can not be lower than 0");
            }
        }
    }

    /**
     * The single page is set before the mode, so the mode becomes Pages.
     */
    protected MultiPageOptions(int pageIndex) {
        setPages(new int[] {pageIndex});
        setMode(MultiPageMode.Pages);
    }

    protected MultiPageOptions(int pageIndex, Rectangle exportArea) {
        setPages(new int[] {pageIndex});    
        setExportArea(exportArea);
        setMode(MultiPageMode.Pages);
    }

    /***
     * Array of indexes of pages to render.Zero - based
     */
    public int[] getPages() {
        // Returns the stored array itself, not a copy.
        return pages;
    }

    public void setPages(int[] value) {
        // Validation comes before assignment, so a bad array leaves the old pages in place.
        validatePageIndexes(value);
        pages = value;
    }

    /***
     * Array of names/title of pages to render
     */
    public String[] getPageTitles() {
        return pageTitles;
    }

    public void setPageTitles(String[] value) {
        pageTitles = value;
    }

    /***
     * Rasterization area.
     */
    public Rectangle getExportArea() {
        return exportArea;
    }

    public void setExportArea(Rectangle value) {
        // Copies into the existing rectangle, so a later change to the argument does not affect
        // these options. A null argument fails.
        value.CloneTo(exportArea);
    }

    /***
     * Multipage rasterization mode
     */
    public int getMode() {
        return mode;
    }

    public void setMode(int value) {
        // The subclass hook runs before validation, so it sees the new mode even if validation
        // then throws. The stored mode changes only after validation passes.
        onModeChanged(value);
        validateMode(value);
        this.mode = value;
    }

    /***
     * Optional array of names/titles of layers to render.
     */
    public String[] getOutputLayersNames() {
        return outputLayersNames;
    }

    public void setOutputLayersNames(String[] value) {
        outputLayersNames = value;
    }

    public void initPages(IntRange[] ranges){
        // Each range is added to one array, which is then converted to page indexes and validated
        // through setPages.
        DashArray rangesArray = new DashArray();
        for (IntRange range : ranges){
            rangesArray.addRange(range.getRange());
        }

        int[] pages = ArrayConverter.toIntArray(rangesArray.toArray());
        setPages(pages);
    }

    protected void onModeChanged(int value)
    {
    }
    private void validateMode(int value)
    {
        // Pages and Range need a non-empty pages array, and Titles needs non-empty titles.
        // AllPages and unknown values are accepted.
        switch (value)
        {
            case MultiPageMode.Pages:
            case MultiPageMode.Range:
                if (pages == null || pages.length == 0)
                {
                    throw new ArgumentException("Pages array must be initialized before mode is changes to Pages");
                }
                break;
            case MultiPageMode.Titles:
                if (pageTitles == null || pageTitles.length == 0)
                {
                    throw new ArgumentException("PageTitles array must be initialized before mode is changes to Titles");
                }
                break;

        }
    }
}
