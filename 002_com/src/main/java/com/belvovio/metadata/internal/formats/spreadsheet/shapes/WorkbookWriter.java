/*
 * Gathers the state for writing a workbook: a resource pool, wrappers for the worksheets and their
 * objects, an optional CellSheet and a temp base path. The constructor fills the state in order:
 * context, options, pool, base path, cell sheet, then sheet and entry wrappers. dispose clears
 * every reference and releases the pool.
 */
package com.belvovio.metadata.internal.formats.spreadsheet.shapes;

import com.belvovio.metadata.internal.formats.spreadsheet.shapes.platform.system.ColorRef;
import com.belvovio.metadata.internal.formats.spreadsheet.shapes.platform.system.ResourceScope;
import com.belvovio.metadata.internal.formats.spreadsheet.shapes.platform.system.StringBuilderUtil;

class WorkbookWriter
        implements ResourceScope
{
    ResourcePool pool;
    EntryWrapper[] entries;
    SheetWrapper[] sheets;
    CellSheet cellSheet;

    String basePath;
    ExtendedWriteOptions options;

    NameEntry nameEntry;

    RangeInfo rangeInfo;

    DocumentContext context;

    @Override
    public void dispose()
    {
        this.basePath = null;
        this.entries = null;
        this.sheets = null;
        this.cellSheet = null;
        this.options = null;

        this.rangeInfo = null;

        this.nameEntry = null;

        this.context = null;

        // The pool is released whether it was created here or passed in by the caller. The writer
        // thus takes over a supplied pool.
        this.pool.release();
        this.pool = null;
    }

    public WorkbookWriter(ResourcePool pool, DocumentContext context, WriteOptions options)
    {
        this.context = context;
        // Options of any other type leave this.options null, even though the temp folder and
        // cellData are still read from them.
        if (options instanceof ExtendedWriteOptions)
            this.options = (ExtendedWriteOptions) options;

        if (pool == null)
        {
            // When no pool is supplied, one is created from the context with the argument 5.
            this.pool = new ResourcePool(context, 5);
        }
        else
        {
            this.pool = pool;
        }


        if (options != null)
        {
            if (options.getTempFolder() != null)
            {
                this.basePath = options.getTempFolder();
                // An empty temp folder string makes charAt(-1) throw
                // StringIndexOutOfBoundsException.
                switch (this.basePath.charAt(this.basePath.length() - 1))
                {
                    case '/':
                    case '\\':
                        break;
                    default:
                        this.basePath = this.basePath + '/';
                        break;
                }

                // unique sub folder below the configured folder
                ColorRef colorRef = ColorRef.create();
                // The suffix is appended straight after the separator, and no trailing separator
                // is added after it.
                this.basePath += "Aspose.Cells" + StringBuilderUtil.toText(colorRef);
            }

            if (options.cellData != null)
            {
                this.cellSheet = new CellSheet(this.pool, options.cellData);
            }
        }

        initSheets();
        initEntries();
    }

    private void initSheets()
    {
        // The array is sized from getCount and filled in iteration order, which relies on the
        // iteration yielding that many sheets.
        sheets = new SheetWrapper[context.getWorksheets().getCount()];
        int i = 0;
        for (Worksheet3 ws : (Iterable<Worksheet3>) context.getWorksheets())
        {
            this.sheets[i++] = new SheetWrapper(ws);
        }
    }

    private void initEntries()
    {
        ObjectList entryList = context.getWorksheets().getObjects();

        // When the object list is null or empty, entries stays null. Users of entries must handle
        // null.
        if (entryList != null && entryList.getCount() > 0)
        {
            this.entries = new EntryWrapper[entryList.getCount()];
            int i = 0;
            for (ObjectEntry entry : (Iterable<ObjectEntry>) entryList)
            {
                EntryWrapper wrapper = new EntryWrapper(entry);
                // Every wrapper starts inactive.
                wrapper.setActive(false);
                this.entries[i++] = wrapper;
            }
        }
    }
}
