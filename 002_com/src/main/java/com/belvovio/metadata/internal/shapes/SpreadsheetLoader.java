/*
 * Reads a zipped spreadsheet package into the workbook held by loadContext, driving a fixed
 * sequence of load steps that loadState.loadFlags bits switch on or off. Steps share state through
 * loadState (workbook relations, sheet entries, the loadedParts register of parts already read),
 * archive and basePath. The order matters: root relationships set workbookPath and basePath,
 * workbook relationships fill the relation map, and most later steps look up or resolve against
 * these. Subclasses supply the abstract steps. In each of load's three guarded blocks a
 * FormulaException is logged and the corrupted flag set, and loading continues with the next
 * block.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.cells.engine.core.common.io.Dimensions;
import com.belvovio.metadata.internal.cells.engine.core.framework.system.StringHelper;
import com.belvovio.metadata.internal.cells.engine.core.framework.system.collections.BiMap;
import com.belvovio.metadata.internal.cells.engine.core.framework.system.collections.ListUtil;
import com.belvovio.metadata.internal.cells.engine.core.framework.system.collections.MapUtil;
import com.belvovio.metadata.internal.cells.engine.core.framework.system.io.PathUtil;
import com.belvovio.metadata.internal.common.runtime.system.platform.core.io.SeekableStream;
import com.belvovio.metadata.internal.cells.engine.core.framework.system.io.TextStreamReader;
import com.belvovio.metadata.internal.cells.engine.core.framework.runtime.lookup.AttributeLookup;
import com.belvovio.metadata.internal.cells.engine.core.packaging.PackageEntry;
import com.belvovio.metadata.internal.cells.engine.core.packaging.PackageUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Abstract base for package loaders: it owns the shared load sequence and package-reading helpers,
 * and subclasses fill in styles, sheet data, drawings, pivot caches and the linking steps it
 * declares abstract.
 */
abstract class SpreadsheetLoader implements com.belvovio.metadata.internal.cells.engine.core.framework.system.Disposable
{
    /**
     * Load context passed to the constructor; gives access to the workbook, error log, progress
     * reporter, cancellation flag and workbookInfo.
     */
    BiffVersion loadContext;
    /**
     * Package being read; null when workbookInfo or its packageHolder is missing, so steps that
     * read parts need both to be present.
     */
    com.belvovio.metadata.internal.cells.engine.core.packaging.PackageArchive archive = null;
    /**
     * Folder of the workbook part with backslashes turned into forward slashes; set only by
     * loadRootRelationships and used to resolve workbook-level relationship targets.
     */
    String basePath = null;
    /**
     * Created lazily in loadSheetCells, and only when loadState.useSheetReader is set.
     */
    SheetReader sheetReader = null;
    /**
     * Per-load state built from the context and options in the constructor.
     */
    LoadState loadState;

    /**
     * Relationship type URIs looked up by position; every switch in this class matches on these
     * positions, so inserting or reordering an entry shifts all cases after it. The numbered
     * comments mark the index of the next entry, and most types come in pairs of two URI forms
     * that the switches handle alike.
     */
    private static final AttributeLookup relationshipTypes = new AttributeLookup(
		// 0
		"http://schemas.microsoft.com/office/2017/06/relationships/rdRichValueStructure",
		"http://schemas.microsoft.com/office/2017/06/relationships/rdRichValue",
		"http://schemas.microsoft.com/office/2022/10/relationships/richValueRel",
		"http://schemas.microsoft.com/office/2017/06/relationships/rdRichValueTypes",
		"http://schemas.microsoft.com/office/2020/07/relationships/rdRichValueWebImage",

		// 5
		"http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartsheet",
		"http://purl.oclc.org/ooxml/officeDocument/relationships/chartsheet",
		"http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet",
		"http://purl.oclc.org/ooxml/officeDocument/relationships/worksheet",
		"http://schemas.openxmlformats.org/officeDocument/2006/relationships/dialogsheet",
		// 10
		"http://purl.oclc.org/ooxml/officeDocument/relationships/dialogsheet",
		"http://schemas.microsoft.com/office/2006/relationships/xlMacrosheet",
		"http://schemas.microsoft.com/office/2006/relationships/xlIntlMacrosheet",
		"http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableSingleCells",
		"http://purl.oclc.org/ooxml/officeDocument/relationships/tableSingleCells",
		// 15
		"http://schemas.openxmlformats.org/officeDocument/2006/relationships/queryTable",
		"http://purl.oclc.org/ooxml/officeDocument/relationships/queryTable",
		"http://schemas.openxmlformats.org/officeDocument/2006/relationships/table",
		"http://purl.oclc.org/ooxml/officeDocument/relationships/table",
		"http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotTable",
		// 20
		"http://purl.oclc.org/ooxml/officeDocument/relationships/pivotTable",
		"http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments",
		"http://purl.oclc.org/ooxml/officeDocument/relationships/comments",
		"http://schemas.microsoft.com/office/2017/10/relationships/threadedComment",
		"http://schemas.openxmlformats.org/officeDocument/2006/relationships/image",
		// 25
		"http://purl.oclc.org/ooxml/officeDocument/relationships/image",
		"http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXml",
        "http://purl.oclc.org/ooxml/officeDocument/relationships/customXml",

		// 28
		"http://schemas.microsoft.com/office/2007/relationships/ui/extensibility",
		"http://schemas.microsoft.com/office/2006/relationships/ui/extensibility",
		"http://schemas.microsoft.com/office/2006/relationships/ui/userCustomization",
		"http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/origin",
		"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument",

		// 33
		"http://purl.oclc.org/ooxml/officeDocument/relationships/officeDocument",
		"http://schemas.microsoft.com/office/2007/relationships/customDataProps",
		"http://schemas.microsoft.com/office/2006/relationships/attachedToolbars",
		"http://schemas.openxmlformats.org/officeDocument/2006/relationships/powerPivotData",
		"http://schemas.openxmlformats.org/officeDocument/2006/relationships/volatileDependencies",
		
		// 38
		"http://schemas.openxmlformats.org/officeDocument/2006/relationships/pivotCacheDefinition",
		"http://purl.oclc.org/ooxml/officeDocument/relationships/pivotCacheDefinition"
	);

    @Override
    public abstract void dispose();

    /**
     * The package comes from the context, so it must be attached to workbookInfo before the loader
     * is built.
     */
    SpreadsheetLoader(BiffVersion context, LoadOptions2 options)
    {
        this.loadContext = context;
        this.loadState = new LoadState(context, options);
        archive = context.workbookInfo != null && context.workbookInfo.packageHolder != null ? context.workbookInfo.packageHolder.source : null;
    }

    void load() throws Exception
    {
        // Opens the progress range that complete(-1, true) closes, either at the end or on the
        // properties-only early return.
        loadContext.progress.report(-1, 1);
        try
        {
            // 8388608 equals 0x800000, so this block is skipped only when loadAll is false and the
            // flags contain that single bit, which leads to the properties-only return further
            // down.
            if (loadState.loadAll || loadState.loadFlags != 8388608)
            {
                // Content types come first, root relationships then fix workbookPath and basePath,
                // and the workbook relationships read next depend on that workbookPath.
                loadContentTypes();
                loadRootRelationships();
                loadSharedResources();
                loadWorkbookRelationships();
                loadStyles();
                loadComments();
                loadWorksheets();
                loadRichValueParts();
                loadPivotCaches();
                // VBA is read only when bit 0x2000000 is set, even when loadAll is true.
                if ((loadState.loadFlags & 0x2000000) != 0)
                {
                    loadVbaProject();
                }
            }
        }
        catch (FormulaException ex)
        {
            // A FormulaException here, such as the one loadContentTypes throws, skips the rest of
            // this block but not the blocks below.
            loadContext.getErrors().getLog().add(ErrorInfo.from(ex));
            loadState.corrupted = true;
        }
        
        // When the package was judged corrupted, sheet entries are rebuilt from archive entry
        // names so the later steps still have sheets to fill.
        if (loadState.corrupted)
        {
            addMissingSheets();
        }
		
        
        try
        {
            // Bit 0x100000 covers custom XML parts and the embedded document part.
            if ((loadState.loadFlags & 0x100000) != 0)
            {
                loadCustomXmlParts();
                loadEmbeddedWorkbook();
            }
            
            if ((loadState.loadFlags & 0x800000) != 0)
            {
                loadCoreProperties();
                loadAppProperties();
                loadCustomProperties();
                // With exactly 0x800000 set, only the document properties are wanted, so progress
                // is closed and load returns without finish.
                if (loadState.loadFlags == 8388608)
                {
                    loadContext.progress.complete(-1, true);
                    return;
                }
            }
            
            // The theme is read and defaults applied before drawings, which come in the same
            // block.
            if (loadState.loadAll || (loadState.loadFlags & 0x4000000) != 0)
            {
                loadTheme(archive, loadState);
                applyDefaults();
            }
            
            if (loadState.loadAll || (loadState.loadFlags & 2) != 0)
            {
                loadDrawings();
            }
        }
        catch (com.belvovio.metadata.internal.cells.engine.core.packaging.PackageCorruptedException ex)
        {
            // Package corruption is logged with code 6 and a fixed message instead of the
            // exception text.
            ErrorInfo info = new ErrorInfo(6, "File is corrupted");
            loadContext.getErrors().getLog().add(info);
            loadState.corrupted = true;
        }
        catch (FormulaException ex)
        {
            // Log error and load other things
            
            loadContext.getErrors().getLog().add(ErrorInfo.from(ex));
            loadState.corrupted = true;
        }
        
        try
        {
            if ((loadState.loadFlags & 0x200000) != 0)
            {
                loadXmlMaps();
                finishXmlMaps();
            }
            // 0x180fffff is 0x10000000 | 0x08000000 | 0xfffff, so any of the low twenty bits,
            // including 2 and 0x2000, also triggers media parts and sheet cells.
            if (loadState.loadAll || (loadState.loadFlags & 0x180fffff) != 0)
            {
                loadMediaParts();
                loadSheetCells();
            }
            // Names and extensions load whatever the flags are.
            loadNames();
            loadExtensions();
            
            // Linking steps after loadSheetRecords pair pivot caches, fields, tables and slicers
            // that the earlier steps left separate.
            if ((loadState.loadFlags & 0x2000) != 0)
            {
                loadSheetRecords();
                loadDrawingsForPivot();
                linkPivotCaches();
                linkNamedStyles();
                linkSlicers();
                linkNamedRanges();
            }
            
            if ((loadState.loadFlags & 0x20000000) != 0)
            {
                // Keeps the application metadata for a later saveWorkbookProperties call.
                saveWorkbookInfo();
            }
        }
        catch (com.belvovio.metadata.internal.cells.engine.core.packaging.PackageCorruptedException ex)
        {
            ErrorInfo info = new ErrorInfo(6, "File is corrupted");
            loadContext.getErrors().getLog().add(info);
            loadState.corrupted = true;
        }
        catch (FormulaException ex)
        {
            // Log error and load other things
            loadContext.getErrors().getLog().add(ErrorInfo.from(ex));
            loadState.corrupted = true;
        }
        // Runs after all three blocks, whether they failed or not, unless an exception other than
        // the two caught types escapes.
        finish();
        loadContext.progress.complete(-1, true);
    }

    /**
     * Packs the application name, version, document info, path, properties and sheet reader choice
     * into a StringPool on workbookInfo; with no application name nothing is stored and any
     * earlier pool stays.
     */
    private void saveWorkbookInfo()
    {
        String app = loadState.appName;
        String ver = loadState.appVersion;
        if (app == null)
        {
            return;
        }
		
        StringPool sp = new StringPool();
        sp.application = app;
        sp.version = ver;
        sp.documentInfo = loadState.documentInfo;
        sp.path = loadState.getPath();
        sp.properties = loadState.properties;
        loadContext.workbookInfo.stringPool = sp;
        sp.useSheetReader = loadState.useSheetReader;
    }

    /**
     * Settings, then pivot caches, then shared strings: each pivot cache loader and the shared
     * string loader receive the same caches map, so the caches are filled before strings are read.
     */
    private void loadSharedResources() throws Exception
    {
        if (loadState.settingsPath != null)
        {
            loadSettings();
        }
		
        HashMap caches = new HashMap();
        // Each call installs a fresh map on loadState before filling it, dropping any earlier one.
        loadState.cacheMap = caches;
        if (loadState.pivotCachePaths != null)
        {
            for (String cache : (ArrayList<String>) loadState.pivotCachePaths)
            {
                PivotCacheLoader pcl = new PivotCacheLoader(loadContext.getWorkbook());
                pcl.load(archive, cache, caches);
            }
        }
		
        if (loadState.sharedStringsPath != null)
        {
            SharedStringLoader stringLoader = new SharedStringLoader(loadContext.getWorkbook(), caches);
            stringLoader.load(archive, loadState.sharedStringsPath);
        }
    }

    /**
     * Reads the part recorded by loadRootRelationships at relationship positions 28 and 29 and
     * hands its text to the context; an empty or missing target, or a part that cannot be opened,
     * leaves the context untouched.
     */
    private void loadEmbeddedWorkbook() throws Exception
    {
        String path = loadContext.workbookInfo.officeDocumentTarget;
        if (StringHelper.isNullOrEmpty(path))
        {
            return;
        }
		
        OdfXmlReader r = ChunkHeaders.open(archive, path, true);
        if (r == null)
        {
            return;
        }
		
        try
        {
            r.open();
            // A zero status means the reader produced no text, so nothing is applied.
            if (r.getStatus() != 0)
            {
                loadContext.applyText(r.getText());
            }
            r.close();
        }
        catch (Exception e1)
        {
            r.close();
            // Any failure in the XML path falls back to reading the raw entry as text with the
            // reader encoding.
            PackageEntry entry = archive.getEntry(path);

            SeekableStream stream = archive.openStream(entry);
            try
            {
                TextStreamReader reader = new TextStreamReader(stream, EncodingProvider.getReaderEncoding());
                String text = reader.readToEnd();
                loadContext.applyText(text);
            }
            finally
            {
                if (stream != null)
                {
                    stream.close();
                }
            }
        }
    }

    /**
     * The XML maps part is read from a fixed path; when it is absent nothing happens, though
     * finishXmlMaps is still called by load.
     */
    private void loadXmlMaps() throws Exception
    {
        String path = "xl/xmlMaps.xml";
        OdfXmlReader r = ChunkHeaders.open(archive, path, true);
        if (r != null)
        {
            XmlMapsLoader loader = new XmlMapsLoader(loadState, false);
            loader.load(r);
            r.close();
        }
    }

    abstract void finishXmlMaps() throws Exception;

    abstract void loadComments() throws Exception;

    abstract void loadPivotCaches() throws Exception;

    abstract void loadStyles() throws Exception;

    abstract void applyDefaults() throws Exception;

    abstract void loadWorksheets() throws Exception;

    abstract void finishSheets() throws Exception;

    abstract void loadDrawings() throws Exception;

    abstract void linkPivotCaches() throws Exception;

    abstract void linkSlicers() throws Exception;

    /**
     * Scans the workbook relations for the five rich value types and loads types, structures and
     * values, in that order, into one ChartDataLoader, then any relation parts. Fewer than four
     * relations means the function returns at once.
     */
    private void loadRichValueParts() throws Exception
    {
        if (loadState.getRelations() == null || loadState.getRelations().size() < 4)
        {
            return;
        }
		
        String rdRichValueStructure = null;
        String rdRichValue = null;
        String richValueRel = null;
        String rdRichValueTypes = null;
        String rdRichValueWebImage = null;
		
        // If two relations share a type, the one visited last wins.
        for (Relationship r : (Collection<Relationship>) loadState.getRelations().values())
        {
            int lookup = relationshipTypes.lookup(r.type);
            
			switch (lookup) {
			case 0:
				rdRichValueStructure = r.target;
				break;
			case 1:
				rdRichValue = r.target;
				break;
			case 2:
				richValueRel = r.target;
				break;
			case 3:
				rdRichValueTypes = r.target;
				break;
			case 4:
				rdRichValueWebImage = r.target;
				break;
			}
        }
		
        // Structures, values and types are all required; the relation and web image parts are
        // optional extras.
        if (rdRichValueStructure == null || rdRichValue == null || rdRichValueTypes == null)
        {
            return;
        }
		
        // Only the first resolved path, the part itself, is used; each part is marked loaded once
        // read.
        String[] paths = NumberParser.resolvePaths(basePath, rdRichValueTypes, false);
        OdfXmlReader r = ChunkHeaders.open(archive, paths[0], true);
        if (r == null)
        {
            // A missing part stops the rest, so the parts after it are never read.
            return;
        }
        ChartDataLoader loader = new ChartDataLoader(loadState);
        loader.loadTypes(r);
        loadState.loadedParts.put(paths[0], "");
		
        paths = NumberParser.resolvePaths(basePath, rdRichValueStructure, false);
        r = ChunkHeaders.open(archive, paths[0], true);
        if (r == null)
        {
            return;
        }
        loader.loadStructures(r);
        loadState.loadedParts.put(paths[0], "");
		
        paths = NumberParser.resolvePaths(basePath, rdRichValue, false);
        r = ChunkHeaders.open(archive, paths[0], true);
        if (r == null)
        {
            return;
        }
        loader.loadValues(r);
        loadState.loadedParts.put(paths[0], "");
		
        if (richValueRel != null)
        {
            // The last argument tells the loader which kind of relation part it gets: 0 for the
            // plain rich value relations, 1 for web images.
            loader.loadRelations(archive, basePath, richValueRel, 0);
        }
		
        if (rdRichValueWebImage != null)
        {
            loader.loadRelations(archive, basePath, rdRichValueWebImage, 1);
        }
    }

    /**
     * Two passes: the first resolves each sheet's paths, sets its sheet type from the relation
     * type and reads worksheet relationships; the second loads each sheet's parts, either in the
     * sheet filter's order or for all sheets.
     */
    private void loadSheetCells() throws Exception
    {
        if (sheetReader == null && loadState.useSheetReader)
        {
            sheetReader = new SheetReader(loadState);
        }
		
        HashMap rels = loadState.getRelations();
        for (SheetEntry se : (ArrayList<SheetEntry>) loadState.sheets)
        {
            // Cancellation stops before any further sheet is resolved.
            if (loadContext.cancellation.isRequested())
            {
                return;
            }
            resolveSheetPaths(se);
            
            if (se.relationId != null && rels != null)
            {
                Relationship rel = (Relationship)rels.get(se.relationId);
                if (rel != null)
                {
                    // Positions 5 and 6 give type 2, 7 and 8 give 1, 9 and 10 give 6, 11 gives 3
                    // and 12 gives 4; any other type falls back to the target folder name, and
                    // when that matches too the type is left unchanged.
                    switch (relationshipTypes.lookup(rel.type)) {
                    case 5:
                    case 6:
                        se.worksheet.setType(2);
                        break;
                    case 7:
                    case 8:
                        se.worksheet.setType(1);
                        break;
                    case 9:
                    case 10:
                        se.worksheet.setType(6);
                        break;
                    case 11:
                        se.worksheet.setType(3);
                        break;
                    case 12:
                        se.worksheet.setType(4);
                        break;
                    default:
                        if (rel.target.indexOf("worksheets/") != -1)
                        {
                            se.worksheet.setType(1);
                        }
                        else if (rel.target.indexOf("chartsheets/") != -1)
                        {
                            se.worksheet.setType(2);
                        }
                        break;
                    }
                }
            }
			
            // Only sheets of type 1 have their own relationships read here.
            if (se.worksheet.getType() == 1)
            {
                loadSheetRelationships(se);
            }
        }
        
        if (loadState.loadOptions != null)
        {
            // Filter indexes are honoured in the given order; an index at or past the sheet count
            // is skipped, and a repeated index loads that sheet again.
            int[] order = loadState.loadOptions.getSheetFilter().getSheetIndexes();
            if (order != null)
            {
                int max = loadState.sheets.size();
                for (int p : order)
                {
                    if (p >= max)
                    {
                        continue;
                    }
                    SheetEntry se = (SheetEntry)loadState.sheets.get(p);
                    loadWorksheetPart(se);
                }
                // In this branch a FormulaException is not caught per sheet, so it ends the loop
                // and reaches load's handler.
                return;
            }
        }
        
        // Here each sheet's FormulaException is logged and the loop moves on; only code 18 marks
        // the load corrupted.
        for (SheetEntry se : (ArrayList<SheetEntry>) loadState.sheets)
        {
            try
            {
                loadWorksheetPart(se);
                if (loadContext.cancellation.isRequested())
                {
                    return;
                }
            }
            catch (FormulaException ex)
            {
                loadContext.getErrors().getLog().add(ErrorInfo.from(ex));
                if (ex.getCode() == 18)
                {
                    loadState.corrupted = true;
                }
            }
        }
    }

    /**
     * Loads one sheet: chart or data content, formats and views when bit 0x2000 is set, cell data
     * and drawing images under the 0x18000300 mask, then pictures, printer settings, custom parts,
     * cell attributes and post-processing.
     */
    private void loadWorksheetPart(SheetEntry se) throws Exception
    {
        if (loadContext.cancellation.isRequested())
        {
            return;
        }
        // Type 2 is the type loadSheetCells gives chart sheets.
        if (se.worksheet.getType() == 2)
        {
            loadSheetCharts(se);
        }
        else
        {
            loadSheetData(se);
            // loadOptions is checked for null here, as loadSheetCells also does.
            if (loadState.loadOptions != null && loadState.loadOptions.getSheetOptions() != null)
            {
                se.worksheet.applySheetOptions(loadState.loadOptions.getSheetOptions());
            }
        }
		
        if ((loadState.loadFlags & 0x2000) != 0)
        {
            loadSheetFormats(se);
        }
		
        if ((loadState.loadFlags & 0x2000) != 0)
        {
            loadSheetViews(se);
        }
		
        if (loadContext.cancellation.isRequested())
        {
            return;
        }
        
        // 0x18000300 is 0x10000000 | 0x08000000 | 0x200 | 0x100.
        if ((loadState.loadFlags & 0x18000300) != 0)
        {
            CellWriter formulaCalc = null;
            Object workSheet = null;
            
            String drawingPath = se.resolve(se.drawingRef);
            if (drawingPath != null)
            {
                drawingPath = NumberParser.normalize(drawingPath);
            }
            
            if (drawingPath != null)
            {
                DrawingLoader drawingLoader = new DrawingLoader(archive, drawingPath);
                int imgCount = drawingLoader.countImages();
                // The value passed to insert is the image count minus the current number format
                // count, less one more when the sheet has no drawing: with 5 images, 2 formats and
                // no drawing it is 5 - 2 - 1 = 2.
                boolean addend = se.worksheet.getDrawing() != null ? true : false;
                loadContext.getWorkbook().getStyles().getNumberFormats().insert(0, 
                    imgCount - loadContext.getWorkbook().getStyles().getNumberFormats().getItems().size() - (addend ? 0 : 1)
                );
                // The drawing part is marked loaded here although its content is read later by
                // loadDrawingRelations.
                loadState.loadedParts.put(drawingPath, "");
            }
            
            if (se.resolve(se.dataRef) != null)
            {
                Worksheet workSheetObj = se.worksheet.getData();
                // The same CellWriter is stored on the worksheet so the content readers write
                // cells through it.
                formulaCalc = new CellWriter(workSheetObj, 16383);
                workSheetObj.cellWriter = formulaCalc;
                
                // Row loading is opened here and closed by the flush and endLoad below once the
                // content and drawing relations are in.
                workSheetObj.getRows().beginLoad(0);
                RowLayout extra = workSheetObj.getRows().layout;
                loadSheetContent(se, null, false);
            }
            
            if (loadContext.cancellation.isRequested())
            {
                return;
            }
            
            if (drawingPath != null)
            {
                // A drawing without sheet data still needs the writer and an open row load, so the
                // setup is repeated when no data part was read.
                if (formulaCalc == null)
                {
                    Worksheet workSheetObj = se.worksheet.getData();
                    formulaCalc = new CellWriter(workSheetObj, 16383);
                    workSheetObj.cellWriter = formulaCalc;
                    
                    workSheetObj.getRows().beginLoad(0);
                    RowLayout extra = workSheetObj.getRows().layout;
                }
                
                loadDrawingRelations(se, drawingPath);
            }
            
            // formulaCalc is set exactly when row loading was begun, so endLoad runs once per
            // begin.
            if (formulaCalc != null)
            {
                Worksheet workSheetObj = se.worksheet.getData();
                workSheetObj.flush();
                workSheetObj.getRows().endLoad();
            }
        }
        
        loadSheetDrawing(se);
        loadPrinterSettings(se);
        loadSheetCustomParts(se);
		
        if (se.formatRefs != null)
        {
            loadCellAttributes(se);
        }
		// Post-processing runs for every sheet that gets this far, chart sheets included.
		SheetPostProcessor.process(se.worksheet, true);
    }

    /**
     * Each formatRefs entry maps a position key to a relation id; the resolved part is read as
     * bytes, decoded with the text encoding and stored under that position, and ids that do not
     * resolve are skipped.
     */
    private void loadCellAttributes(SheetEntry se) throws Exception
    {
        String refTarget;
        String text;
        
        for (com.belvovio.metadata.internal.cells.engine.core.framework.system.collections.MapEnumerator en = MapUtil.enumerate(se.formatRefs); en.moveNext();)
        {
            String position = (String)en.getKey();
            refTarget = se.resolve((String)en.getValue());
            if (refTarget == null)
            {
                continue;
            }
            byte[] binary = PackageUtil.readBytes(archive, refTarget, true);
            text = EncodingProvider.getTextEncoding().getString(binary);
            se.worksheet.getFormats().set(position, text);
        }
    }

    /**
     * Copies the sheet relations into a list and sorts it with RelationshipParser.ORDER, so parts
     * are handled in that order instead of hash map order, then dispatches each relation by its
     * type position and the flag bit that enables it.
     */
    private void loadSheetRelationships(SheetEntry se) throws Exception
    {
        if (se.relations == null || se.relations.size() == 0)
        {
            return;
        }
		
        ArrayList rels = new ArrayList();
        Iterator iterator = se.relations.values().iterator();
		
		while (iterator.hasNext()) 
		{
			Object value = iterator.next();
			ListUtil.add(rels, value);
		}
		
        Collections.sort(rels, RelationshipParser.ORDER);
		
        for (Relationship rel : (ArrayList<Relationship>) rels)
        {
		
            switch (relationshipTypes.lookup(rel.type)) {
            // Positions 13 and 14 (tableSingleCells) go to loadLegacyDrawing under bit 0x4000.
            case 13:
            case 14:
                if ((loadState.loadFlags & 0x4000) != 0)
                {
                    loadLegacyDrawing(se, rel);
                }
                break;
            // Positions 15 and 16 (queryTable) go to loadSheetRecord under bit 0x4000.
            case 15:
            case 16:
                if ((loadState.loadFlags & 0x4000) != 0)
                {
                    loadSheetRecord(se, rel, se.worksheet);
                }
                break;
				// case "http://schemas.openxmlformats.org/officeDocument/2006/relationships/table":
            case 17:
            case 18:
                if ((loadState.loadFlags & 0x4000) != 0)
                {
                    loadTableRelation(se, rel);
                }
                break;
            // Positions 19 and 20 (pivotTable) go to loadControl, and only under bit 0x2000.
            case 19:
            case 20:
                if ((loadState.loadFlags & 0x2000) != 0)
                {
                    loadControl(se, rel);
                }
                break;
            // Positions 21 and 22 (comments) and 23 (threadedComment) use the same 0x18000300 mask
            // that gates sheet cell loading.
            case 21:
            case 22:
                if ((loadState.loadFlags & 0x18000300) != 0)
                {
                    loadSheetObject(se, rel);
                }
                break;
            case 23:
                if ((loadState.loadFlags & 0x18000300) != 0)
                {
                    loadQueryTable(se, rel);
                }
                break;
            }
        }
    }

    /**
     * The settings part path comes from loadState.settingsPath and is normalized before opening; a
     * missing part is ignored.
     */
    void loadSettings() throws Exception
    {
        String path = NumberParser.normalize(loadState.settingsPath);
        
        OdfXmlReader r = ChunkHeaders.open(archive, path, true);
        if (r != null)
        {
            SettingsLoader loader = new SettingsLoader(loadContext.getWorkbook());
            loader.load(r);
        }
    }

    void loadQueryTable(SheetEntry se, Relationship rel) throws Exception
    {
        // The target is resolved against the sheet's third path entry, the same value
        // loadSheetContent hands to its readers, and only the first result is used.
        String[] paths = NumberParser.resolvePaths(se.paths[2], rel.target, false);
        String path = paths[0];
        
        if (!StringHelper.isNullOrEmpty(path))
        {
            OdfXmlReader r = ChunkHeaders.open(archive, path, true);
            if (r == null)
            {
                return;
            }
            QueryTableLoader loader = new QueryTableLoader(se.worksheet);
            loader.load(r);
            r.close();
        }
    }

    abstract void loadControl(SheetEntry se, Relationship rel) throws Exception;

    abstract void loadLegacyDrawing(SheetEntry se, Relationship rel) throws Exception;

    abstract void loadTableRelation(SheetEntry se, Relationship rel) throws Exception;

    abstract void loadSheetRecord(SheetEntry se, Relationship rel, Object worksheet) throws Exception;

    abstract void loadSheetData(SheetEntry se) throws Exception;

    abstract void loadSheetFormats(SheetEntry se) throws Exception;

    abstract void loadSheetViews(SheetEntry se) throws Exception;

    abstract void loadSheetCharts(SheetEntry se) throws Exception;

    abstract void loadSheetObject(SheetEntry se, Relationship rel) throws Exception;

    abstract void loadSheetRecords() throws Exception;

    /**
     * Writes the StringPool saved by saveWorkbookInfo back into the package, using the stream
     * writer when the load used a sheet reader, then clears it so it is written once;
     * workbookInfo.stringPool must be set beforehand.
     */
    static void saveWorkbookProperties(BiffVersion loadContext) throws Exception
    {
        StringPool sp = loadContext.workbookInfo.stringPool;
        com.belvovio.metadata.internal.cells.engine.core.packaging.PackageArchive archive = loadContext.workbookInfo.packageHolder.source;
        if (sp.useSheetReader)
        {
            StreamPropertiesWriter.write(loadContext, archive, sp);
        }
        else
        {
            PropertiesWriter.write(loadContext, archive, sp);
        }
        loadContext.workbookInfo.stringPool = null;
    }
    
    abstract void loadNames() throws Exception;

    /**
     * For every field on every sheet, compares its name with each entry of the workbook names
     * collection and links each match both ways; a field that matches several entries ends up with
     * cacheField set to the last one.
     */
    private void linkNamedStyles()
    {
        Workbook workbook = loadContext.getWorkbook();
        Slicer sm = null;
        Table st = null;
        
        int slicerCount = workbook.getNames().getCount();
        
        for (Worksheet3 sheet : (Iterable<Worksheet3>) workbook)
        {
            int ptCount = sheet.getFields().getCount();
            for (int j = 0; j < ptCount; j++)
            {
                PivotField ptf = sheet.getFields().get(j);
                for (int i = 0; i < slicerCount; i++)
                {
                    DataField dataField = workbook.getNames().getAt(i);
                    if (ptf.getName().equals(dataField.getName()))
                    {
						// We found a match
                        dataField.getItems().add(ptf);
                        ptf.cacheField = dataField;
                    }
                }
            }
        }
    }

    /**
     * For every table on every sheet, compares its name with each workbook slicer's name and links
     * each match both ways; with several matching slicers the table keeps the last.
     */
    private void linkNamedRanges()
    {
        Workbook workbook = loadContext.getWorkbook();
        Slicer sm = null;
        Table st = null;
        
        int slicerCount = workbook.getSlicers().getCount();
        
        for (Worksheet3 sheet : (Iterable<Worksheet3>) workbook)
        {
            int stCount = sheet.getTables().getCount();
            for (int j = 0; j < stCount; j++)
            {
                st = sheet.getTables().get(j);
                for (int i = 0; i < slicerCount; i++)
                {
                    sm = workbook.getSlicers().get(i);
                    if (st.getName().equals(sm.name))
                    {
						// We found a match
                        sm.getColumns().add(st);
                        st.slicer = sm;
                    }
                }
            }
        }
    }

    /**
     * Each properties reader fills loadState from a fixed part path; a missing part is skipped and
     * the part is marked loaded before reading.
     */
    private void loadCoreProperties() throws Exception
    {
        String path = "docProps/core.xml";
        OdfXmlReader r = ChunkHeaders.open(archive, path, false);
        if (r != null)
        {
            loadState.loadedParts.put(path, "");
            CorePropertiesReader cpr = new CorePropertiesReader(loadState);
            cpr.read(r);
            r.close();
        }
    }

    private void loadAppProperties() throws Exception
    {
        String path = "docProps/app.xml";
        OdfXmlReader r = ChunkHeaders.open(archive, path, true);
        if (r != null)
        {
            AppPropertiesReader apr = new AppPropertiesReader(loadState);
            loadState.loadedParts.put(path, "");
            apr.read(r);
            r.close();
        }
    }

    private void loadCustomProperties() throws Exception
    {
        String path = "docProps/custom.xml";
        OdfXmlReader r = ChunkHeaders.open(archive, path, true);
        if (r != null)
        {
            loadState.loadedParts.put(path, "");
            CustomPropertiesReader cpr = new CustomPropertiesReader(loadState);
            cpr.read(r);
            r.close();
        }
    }

    /**
     * Finds the theme relation, reads the theme part and sets hasTheme, then reads the theme's own
     * relations and preloads the bytes of the image relations at positions 24 and 25. Every
     * exception in the body is logged instead of thrown.
     */
    static void loadTheme(com.belvovio.metadata.internal.cells.engine.core.packaging.PackageArchive archive, LoadState loader) 
		throws Exception
    {
		try {
			Relationship themeRel = RelationshipParser.find(loader.getRelations(), 
				"http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme", true
			);
			
			// With no theme relation, hasTheme is cleared and nothing else runs.
			if (themeRel == null)
			{
				loader.context.workbookInfo.hasTheme = false;
				return;
			}
			
			// Only the file name of the target is kept, so the theme is always looked for under
			// xl/theme/ whatever folder the target names.
			String path = "xl/theme/" + Dimensions.getFileName(themeRel.target);
			loader.loadedParts.put(path, "");
			loader.context.workbookInfo.themePath = path;
			
			byte[] data = PackageUtil.readBytes(archive, path, false);
			if (data != null)
			{
				ThemeReader themeReader = new ThemeReader(loader.context.getTheme());
				// hasTheme is set only when the reader succeeds; a missing or unreadable part
				// leaves the flag as it was.
				if (themeReader.read(data, true))
				{
					loader.context.workbookInfo.hasTheme = true;
				}
			}
			
			// Let us load the rels for the theme
			OdfXmlReader r = ChunkHeaders.open(
				archive, "xl/theme/_rels/" + Dimensions.getFileName(themeRel.target) + ".rels", true
			);
			
			if (r != null)
			{
				HashMap rels = RelationshipParser.readMap(r);
				loader.context.getTheme().relations = rels;
				r.close();
				
				if (rels != null)
				{
					for (Relationship rel : (Collection<Relationship>) rels.values())
					{
						switch (relationshipTypes.lookup(rel.type)) {
						case 24:
						case 25:
							rel.content = PackageUtil.readBytes(archive, rel.target, true);
							loader.loadedParts.put(rel.target, "");
							break;
						}
					}
				}
			}
		}
		catch (FormulaException ex)
		{
			// A FormulaException clears any existing error state, while any other exception is
			// logged with code 6 and replaces it with a new ErrorState(true).
			loader.context.getErrors().getLog().add(ErrorInfo.from(ex));
			if (loader.context.errorState != null)
			{
				loader.context.errorState.reset();
			}
		}
		catch (Exception ex)
		{
			loader.context.getErrors().getLog().add(new ErrorInfo(6, ex.getMessage()));
			loader.context.errorState = new ErrorState(true);
		}
    }

    /**
     * Creates the VBA project only when the part named by the vbaProject relation exists under
     * xl/, attaches any signature parts found through its relationships, and loads it unless the
     * options defer that.
     */
    private void loadVbaProject() throws Exception
    {
        Relationship vba = RelationshipParser.find(loadState.getRelations(), 
			"http://schemas.microsoft.com/office/2006/relationships/vbaProject", true
		);
		
        if (vba == null)
        {
            return;
        }
		
        // Only the file name of the target is used, so the project, its relations and its
        // signatures are all looked for directly under xl/.
        String partName = PathUtil.getFileName(vba.target);
        String vbaPath = "xl/" + partName;
		VbaProject vbaProject = null;
		
        if (archive.indexOf(vbaPath, true) != -1)
        {
            vbaProject = new VbaProject(loadContext, null, vbaPath);
            loadContext.getWorkbook().setVbaProject(vbaProject);
        }
		
        if (vbaProject == null)
        {
            return;
        }
		
        String vbaRelsPath = "xl/_rels/" + partName + ".rels";
        OdfXmlReader r = ChunkHeaders.open(archive, vbaRelsPath, true);
        if (r != null)
        {
            HashMap rels = RelationshipParser.readMap(r);
            r.close();
			
            Relationship rel = RelationshipParser.find(rels, 
				"http://schemas.microsoft.com/office/2006/relationships/vbaProjectSignature", true
			);
			
            if (rel != null)
            {
                String vbaSignPath = "xl/" + PathUtil.getFileName(rel.target);
                vbaProject.setSignature(PackageUtil.readBytes(archive, vbaSignPath, false));
            }
			
            rel = RelationshipParser.find(rels, 
				"http://schemas.microsoft.com/office/2014/relationships/vbaProjectSignatureAgile", true
			);
			
            if (rel != null)
            {
                String vbaSignPath = "xl/" + PathUtil.getFileName(rel.target);
                vbaProject.agileSignature = PackageUtil.readBytes(archive, vbaSignPath, false);
            }
			
            // The relation map is kept only when it has entries.
            if (rels.size() > 0)
            {
                vbaProject.relations = rels;
            }
        }
		
        // loadState.loadOptions is read here without a null check.
        if (!loadState.loadOptions.deferVbaLoad)
        {
            vbaProject.load();
        }
    }

    /**
     * Gathers the customXml relation targets from the workbook relations, keeps one per file name
     * (the first seen), then reads each part and its properties part, found through that part's
     * own relationships.
     */
    private void loadCustomXmlParts() throws Exception
    {
        HashMap rels = loadState.getRelations();
        if (rels == null)
        {
            return;
        }
		
        Iterator iterator = rels.values().iterator();
        BiMap<String, String> pathsList = new BiMap<>();
		
        while (iterator.hasNext())
        {
            Relationship rel = (Relationship)iterator.next();
            if (rel.type == null)
            {
                continue;
            }
            switch (relationshipTypes.lookup(rel.type)) {
            case 26:
            case 27:
                {
					// "http://purl.oclc.org/ooxml/officeDocument/relationships/customXml",
					// "http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXml"
                    String target = rel.target;
                    // A leading "../" or "/" is stripped so the target becomes a package path:
                    // "../customXml/item1.xml" becomes "customXml/item1.xml".
                    if (target.startsWith("../"))
                    {
                        target = target.substring(3);
                    }
                    else if (target.startsWith("/"))
                    {
                        target = target.substring(1);
                    }
                    String fileName = Dimensions.getFileName(target);
                    if (!pathsList.containsKey(fileName))
                    {
                        pathsList.put(fileName, target);
                    }
                    break;
                }
            }
        }
        
        for (String path : (Iterable<String>) pathsList.getValues())
        {
            byte[] data = PackageUtil.readBytes(archive, path, false);
            byte[] xmlData = null;
            
            String fileName = Dimensions.getFileName(path);
            // The folder keeps its trailing slash: for "customXml/item1.xml" it is "customXml/",
            // giving the relationship path "customXml/_rels/item1.xml.rels".
            String folderName = path.substring(0, 0 + (path.length() - fileName.length()));
            String rp = folderName + "_rels/" + fileName + ".rels";
            
            OdfXmlReader rr = ChunkHeaders.open(archive, rp, true);
            if (rr != null)
            {
                ArrayList rx = RelationshipParser.readList(rr);
                for (Relationship r : (ArrayList<Relationship>) rx)
                {
                    // The first relation of either customXmlProps type supplies the properties
                    // bytes, and its target is taken relative to the item's folder.
                    if (r.type.equals("http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXmlProps") ||
                        r.type.equals("http://purl.oclc.org/ooxml/officeDocument/relationships/customXmlProps"))
                    {
                        String cpath = folderName + r.target;
                        xmlData = PackageUtil.readBytes(archive, cpath, false);
                        break;
                    }
                }
                rr.close();
            }
            // An item is added when either its data or its properties could be read.
            if (data == null && xmlData == null)
            {
                continue;
            }
            loadContext.getCustomXmlParts().add(data, xmlData);
        }
    }

    /**
     * Reads the content types part; a missing part is ignored, while a part the reader rejects
     * throws code 18 when loadState is already marked corrupted and code 4 otherwise.
     */
    private void loadContentTypes() throws Exception
    {
        String path = "[Content_Types].xml";
        OdfXmlReader r = ChunkHeaders.open(archive, path, true);
        if (r == null)
        {
            return;
        }
		
        loadState.loadedParts.put(path, "");
        // The calculation chain part is marked loaded without being read.
        loadState.loadedParts.put("xl/calcChain.xml", "");
        
        ContentTypesReader ctr = new ContentTypesReader(loadState);
        boolean success = ctr.read(r);
        if (!success)
        {
            if (loadState.corrupted)
            {
                throw new FormulaException(18, "This file is corrupted.");
            }
			
            throw new FormulaException(4, 
				"This file's format is not supported or you don't specify a correct " +
				"format."
			);
        }
		
        r.close();
    }

    /**
     * Reads the package root relationships to find the workbook part and other root-level targets,
     * then sets basePath from the workbook path; when the root relationships part is missing,
     * basePath comes from the existing workbookPath.
     */
    private void loadRootRelationships() throws Exception
    {
        String path = "_rels/.rels";
        OdfXmlReader r = ChunkHeaders.open(archive, path, true);
		
        if (r == null)
        {
            basePath = StringHelper.replace(Dimensions.getDirectoryName(loadState.workbookPath), "\\", "/");
            return;
        }
		
        loadState.loadedParts.put(path, "");
		
        HashMap rels = RelationshipParser.readMap(r);
        r.close();
		
        if (rels != null)
        {
            for (Relationship rel : (Collection<Relationship>) rels.values())
            {
                switch (relationshipTypes.lookup(rel.type)) {
                // Positions 28 and 29 record the type and target that loadEmbeddedWorkbook reads
                // later.
                case 28:
                case 29:
                    loadContext.workbookInfo.officeDocumentType = rel.type;
                    loadContext.workbookInfo.officeDocumentTarget = rel.target;
                    break;
                // Positions 30 and 31 are kept in the root relations list of workbookInfo.
                case 30:
                case 31:
                    ListUtil.add(loadContext.workbookInfo.rootRelations, rel);
                    break;
                case 32:
                case 33:
                    // Positions 32 and 33 point to the workbook part; an empty target keeps the
                    // current workbookPath.
                    if (!StringHelper.isNullOrEmpty(rel.target))
                    {
                        loadState.workbookPath = rel.target;
                    }
                    break;
                }
            }
        }
		
        // basePath is derived after the loop so that it follows any workbook path the relations
        // set.
        basePath = StringHelper.replace(Dimensions.getDirectoryName(loadState.workbookPath), "\\", "/");
    }

    /**
     * Reads the workbook's relationships into loadState; when the expected part is missing it
     * marks the load corrupted, logs code 6 and falls back to the first entry listed in that
     * part's folder.
     */
    private void loadWorkbookRelationships() throws Exception
    {
        String path = NumberParser.getRelsPath(loadState.workbookPath);
        OdfXmlReader r = ChunkHeaders.open(archive, path, true);
		
        if (r == null)
        {
            loadState.corrupted = true;
			
            ErrorInfo info = new ErrorInfo(6, "File is corrupted");
            loadContext.getErrors().getLog().add(info);
			
            // The folder is everything before the last slash of the relationship path.
            int pos = path.lastIndexOf('/');
            String location = path.substring(0, 0 + pos);
            ArrayList entries = PackageUtil.listEntries(archive, location);
			
            if (entries.size() > 0)
            {
                r = ChunkHeaders.fromStream(archive.openStream((PackageEntry)entries.get(0)));
            }
			
            if (r == null)
            {
                return;
            }
        }
		
        // The expected path is marked loaded even when the fallback entry was read instead.
        loadState.loadedParts.put(path, "");
        HashMap rels = RelationshipParser.readMap(r);
        loadState.setRelations(rels);
        r.close();
    }

    /**
     * For each chart on each sheet, looks up the pivot cache named by cacheName, copies its series
     * values into the chart's series by index and links the series formulas; the chart needs at
     * least as many series as the cache has values.
     */
    private void loadDrawingsForPivot()
    {
        for (Worksheet3 sheet : (Iterable<Worksheet3>) loadContext.getWorkbook())
        {
		    if (sheet.charts == null)
            {
				continue;
			}
			
			if (sheet.charts.getCount() <= 0)
			{
				continue;
			}
			
			for (int i = 0; i < sheet.charts.getCount(); i++)
			{
				ChartData chart = sheet.charts.get(i);
				chart.pivotSource = loadState.context.getWorkbook().getPivotCaches().find(chart.cacheName);
				if (chart.pivotSource != null && chart.pivotSource.seriesValues != null)
				{
					for (int y = 0; y < chart.pivotSource.seriesValues.size(); y++)
					{
						chart.getSeries().get(y).value = (SeriesValue)chart.pivotSource.seriesValues.get(y);
					}
					linkSeriesData(chart);
				}
			}
		}
    }

    /**
     * Matches each series that has items against the pivot source's formula entries by the low 16
     * bits of the first run's value, copies aggregations 2, 4 and 8 into the run flags, and parses
     * each non-empty formula with the shared pivot cache helper.
     */
    private void linkSeriesData(ChartData chart)
    {
        // An existing helper is reset and restarted once per chart; when there is none it is
        // created on the first formula that needs parsing.
        if (loadState.pivotCacheHelper != null)
        {
            loadState.pivotCacheHelper.reset();
            loadState.pivotCacheHelper.begin();
        }
		
        for (int k = 0; k < chart.getSeries().getCount(); k++)
        {
            ColumnInfo cInfo = chart.getSeries().get(k);
            if (!cInfo.hasItems())
            {
                continue;
            }
            if (chart.pivotSource.formulaSet == null)
            {
                continue;
            }
			
            SeriesSet fs = chart.pivotSource.formulaSet;
            for (int z = 0; z < fs.getCount(); z++)
            {
                SeriesEntry ft = fs.get(z);
                FormatRun fr = ft.source.runs.get(0);
                // For a run value of 0x00030005, the mask leaves 5, so it matches the series whose
                // index is 5.
                if ((fr.getValue() & 0xffff) == cInfo.index)
                {
                    // Other aggregation values leave the run flags unchanged.
                    switch (cInfo.aggregation) {
                    case 2:
                        fr.flags = 2;
                        break;
                    case 4:
                        fr.flags = 4;
                        break;
                    case 8:
                        fr.flags = 8;
                        break;
                    }
					
                    String c = ft.formula;
                    if (StringHelper.isNullOrEmpty(c))
                    {
                        continue;
                    }
                    if (loadState.pivotCacheHelper == null)
                    {
                        loadState.createPivotCacheHelper();
                        loadState.pivotCacheHelper.begin();
                    }
					
                    loadState.pivotCacheHelper.current = ft;
                    ft.parsedFormula = loadState.pivotCacheHelper.parse(c, true);
                    
                }
            }
        }
    }

    /**
     * Records a PartInfo for every file entry, other than a .rels part, whose folder name is media
     * or customData.
     */
    private void loadMediaParts() throws Exception
    {
		for (PackageEntry item : (Iterable<PackageEntry>) archive) {
            if (item.isDirectory())
            {
                continue;
            }
            String fullName = item.getName();
            String folderName = NumberParser.getFolderName(fullName);
            if (fullName.endsWith(".rels"))
            {
                continue;
            }
            if (!folderName.equals("media") && !folderName.equals("customData"))
            {
                continue;
            }
            loadPartInfo(fullName, folderName, archive, loadContext);
        }
    }

    abstract void loadExtensions() throws Exception;

    abstract void finishSheetParts();

    /**
     * Completes the sheets, makes sure the workbook has at least one sheet, finishes sheet parts
     * and pivot caches by flag, and records linked workbook parts; a FormulaException is logged
     * but does not mark the load corrupted.
     */
    protected void finish() throws Exception
    {
        try
        {
            finishSheets();
            // An empty workbook gets one new sheet, made active at index 0.
            if (loadContext.getWorkbook().getCount() == 0)
            {
                loadContext.getWorkbook().addSheet();
                loadContext.getWorkbook().setActiveIndex(0);
            }
			
            if ((loadState.loadFlags & 0x4000) != 0)
            {
                finishSheetParts();
            }
			
            if ((loadState.loadFlags & 0x2000) != 0)
            {
                // Pivot caches are kept and updated only when some sheet has charts, pivot tables
                // or slicers; otherwise they are cleared.
                boolean found = false;
                for (Worksheet3 sheet : (Iterable<Worksheet3>) loadContext.getWorkbook())
                {
                    if (sheet.charts != null && sheet.charts.getCount() > 0)
                    {
						found = true;
						break;
                    }
					
                    if (sheet.pivotTables != null && sheet.pivotTables.getCount() > 0)
                    {
                        found = true;
                        break;
                    }
					
                    if (sheet.slicers != null && sheet.slicers.getCount() > 0)
                    {
                        found = true;
                        break;
                    }
                }
				
                if (found)
                {
                    if (loadState.pivotCacheHelper != null)
                    {
                        loadState.pivotCacheHelper.complete();
                        loadContext.getWorkbook().getPivotCaches().update(loadState.pivotCacheHelper, 1);
                    }
                    else
                    {
                        // Without an existing helper the update call supplies one, which is stored
                        // but disabled.
                        loadState.pivotCacheHelper = loadContext.getWorkbook().getPivotCaches().update(null, 1);
                        if (loadState.pivotCacheHelper != null)
                        {
                            loadState.pivotCacheHelper.enabled = false;
                        }
                    }
                }
                else
                {
                    loadContext.getWorkbook().getPivotCaches().clear();
                }
            }
			
            loadLinkedParts(loadContext.workbookInfo.sheetSettings.linkedParts);
        }
        catch (FormulaException ex)
        {
            loadContext.getErrors().getLog().add(ErrorInfo.from(ex));
        }
    }

    /**
     * Adds to the given list the workbook relations at positions 19, 20 and 34 to 39, and records
     * part information for the pivot table and internal pivot cache definition targets; with no
     * workbook relations nothing is added.
     */
    private void loadLinkedParts(ArrayList parts) throws Exception
    {
        if (loadState.getRelations() == null)
        {
            return;
        }
		
        for (Relationship rRel : (Collection<Relationship>) loadState.getRelations().values())
        {
			switch (relationshipTypes.lookup(rRel.type)) {
			case 19:
			case 20:
			{
                    String target = rRel.target;
                    
					// Targets relative to the workbook folder get the "xl/" prefix:
					// "pivotTables/pivotTable1.xml" becomes "xl/pivotTables/pivotTable1.xml".
					if (target.startsWith("pivotTables/"))
					{
						target = "xl/" + target;
					}
					
					ListUtil.add(parts, rRel);
					loadPartInfo(target, null, archive, loadContext);
                }
				break;
			case 34:
			case 35:
			case 36:
			case 37:
			{
                    ListUtil.add(parts, rRel);
                }
				break;
			case 38:
			case 39:
                {
                    String target = rRel.target;
                    // External pivot cache definitions are neither listed nor read.
                    if (!rRel.external)
					{
						if (target.startsWith("pivotCache/"))
						{
							target = "xl/" + target;
						}
						
						ListUtil.add(parts, rRel);
						loadPartInfo(target, null, archive, loadContext);
					}
				}
				break;
			}
        }
    }

    /**
     * Builds a PartInfo whose type is the given type or, when that is null, the part's folder
     * name, reads its relationship list when the package has a relationships part for it, and
     * appends it to workbookInfo.partInfos.
     */
    private static PartInfo loadPartInfo(String partName, String type, com.belvovio.metadata.internal.cells.engine.core.packaging.PackageArchive archive, BiffVersion loadContext) 
		throws Exception
    {
        PartInfo pi = new PartInfo();
        pi.path = partName;
        pi.type = type != null ? type : NumberParser.getFolderName(partName);
        partName = NumberParser.getRelsPath(partName);
		
        if (archive.indexOf(partName, true) != -1)
        {
            OdfXmlReader r = ChunkHeaders.open(archive, partName, true);
            pi.relations = RelationshipParser.readList(r);
            r.close();
        }
        ListUtil.add(loadContext.workbookInfo.partInfos, pi);
		
        return pi;
    }

    /**
     * Looks up a workbook relation by index and chart flag and resolves its target against
     * basePath, falling back to the given name when no relation is found.
     */
    String[] resolvePartPaths(int id, String name, boolean isChart)
    {
        Relationship rel = RelationshipParser.findByIndex(loadState.getRelations(), id, isChart);
        String target = rel == null ? name : rel.target;
        return NumberParser.resolvePaths(basePath, target, false);
    }

    /**
     * Copies the printer settings bytes onto the worksheet; an empty reference or one that does
     * not resolve leaves them unset.
     */
    private void loadPrinterSettings(SheetEntry se) throws Exception
    {
        if (StringHelper.isNullOrEmpty(se.printerSettingsRef))
        {
            return;
        }
        String target = se.resolve(se.printerSettingsRef);
        if (StringHelper.isNullOrEmpty(target))
        {
            return;
        }
		
        String path = NumberParser.normalize(target);
        se.worksheet.setPrinterSettings(PackageUtil.readBytes(archive, path, false));
        loadState.loadedParts.put(path, "");
    }

    /**
     * Reads the sheet's custom part, then the bytes of each image that still carries a relation
     * id.
     */
    private void loadSheetCustomParts(SheetEntry se) throws Exception
    {
        if (se.customPartRef != null)
        {
            String target = se.resolve(se.customPartRef);
            if (target != null)
            {
                String path = NumberParser.normalize(target);
                se.worksheet.getResources().setBytes(PackageUtil.readBytes(archive, path, false));
                loadState.loadedParts.put(path, "");
            }
        }
		
        if (se.worksheet.images != null && se.worksheet.images.getCount() > 0)
        {
            for (int i = 0; i < se.worksheet.images.getCount(); i++)
            {
                ImageRef img = se.worksheet.images.get(i);
                if (img.relationId != null)
                {
                    String target = se.resolve(img.relationId);
                    if (target != null)
                    {
                        String path = NumberParser.normalize(target);
                        img.getResources().setBytes(PackageUtil.readBytes(archive, path, false));
                        // Clearing the id marks the image as read, so a later pass skips it.
                        img.relationId = null;
                    }
                }
            }
        }
    }

    /**
     * Reads one sheet's content part, or the given drawing part when one is passed, together with
     * its relationships, through a SheetCellReader; the relations are read first so the cell
     * reader receives them.
     */
    void loadSheetContent(SheetEntry se, String drawing, boolean embedPictures) 
		throws Exception
    {
        // Without resolved paths the folder defaults to "/xl/worksheets".
        String worksheetFolder = se.paths != null ? se.paths[2] : "/xl/worksheets";
        String target = drawing == null ? se.resolve(se.dataRef) : drawing;
        String[] paths = NumberParser.resolvePaths(worksheetFolder, target, true);
		// Sheet xml
        String path = paths[0];
		// Sheet rels
        String relPath = paths[1];
		
        HashMap rels = null;
        OdfXmlReader rr = ChunkHeaders.open(archive, relPath, true);
		
        if (rr != null)
        {
            rels = RelationshipParser.readSheetRelations(rr, loadState, loadContext, archive, paths[2]);
            rr.close();
            loadState.loadedParts.put(relPath, "");
        }
		
        // The part is marked loaded before opening, even when it turns out to be missing.
        loadState.loadedParts.put(path, "");
        OdfXmlReader r = ChunkHeaders.open(archive, path, true);
		
        if (r != null)
        {
            SheetCellReader scr = new SheetCellReader(se, null, rels, archive, paths[2], r);
            scr.read(embedPictures);
            r.close();
            
            // Pictures are assigned only when the reader found some, and the sheet's drawing must
            // already exist then.
            if (scr.getPictures().size() > 0)
            {
                se.worksheet.getDrawing().pictures = scr.getPictures();
            }
        }
    }

    /**
     * Loads the drawing whose relationships are looked for under xl/drawings/_rels by file name
     * alone; when that part is absent the DrawingLoader gets a null map.
     */
    private void loadDrawingRelations(SheetEntry se, String drawingTarget) throws Exception
    {
        HashMap rels = null;
        String relPath = "xl/drawings/_rels/" + PathUtil.getFileName(drawingTarget) + ".rels";
		
        OdfXmlReader rr = ChunkHeaders.open(archive, relPath, true);
		
        if (rr != null)
        {
            rels = RelationshipParser.readMap(rr);
            rr.close();
        }
		
        DrawingLoader drawingLoader = new DrawingLoader(se, rels, archive, drawingTarget);
        drawingLoader.load();
    }

    /**
     * Reads picture anchors from the part named by pictureRef, then for each anchor with a
     * relation id reads the image through the drawing's relationships, registers the bytes in the
     * sheet resources and points the anchor at the registered name.
     */
    private void loadSheetDrawing(SheetEntry se) throws Exception
    {
        String target = se.resolve(se.pictureRef);
        if (target == null)
        {
            return;
        }
		
        String path = NumberParser.normalize(target);
        OdfXmlReader r = ChunkHeaders.open(archive, path, true);
        if (r == null)
        {
            return;
        }
		
        AnchorReader dr = new AnchorReader();
        ArrayList anchors = dr.read(r);
        r.close();
		
        String relPath = "xl/drawings/_rels/" + PathUtil.getFileName(path) + ".rels";
        if (anchors == null)
        {
            return;
        }
        // Without a relationships part no image can be resolved, so the anchors are left without
        // images.
        if (archive.indexOf(relPath, true) == -1)
        {
            return;
        }
        
        r = ChunkHeaders.open(archive, relPath, true);
        HashMap rels = RelationshipParser.readMap(r);
        r.close();
		
        if (rels == null || rels.size() == 0)
        {
            return;
        }
        
        for (int i = 0; i < anchors.size(); i++)
        {
            DrawingAnchor da = (DrawingAnchor)anchors.get(i);
            if (da.relationId == null)
            {
                continue;
            }
            if (!rels.containsKey(da.relationId))
            {
                // An anchor whose relation id is missing from the map throws code 6, which ends
                // this sheet's load.
                throw new FormulaException(6, relPath + " does not contains relId " + da.relationId);
            }
            String target2 = NumberParser.normalize(((Relationship)rels.get(da.relationId)).target);
            byte[] bytes = PackageUtil.readBytes(archive, target2, false);
            String name = se.worksheet.getResources().register(da.name, bytes);
            da.setImage(name, UnitConverter.getDefault());
            loadState.loadedParts.put(target2, "");
        }
    }

    /**
     * Sets the sheet entry's paths from its workbook relation when it has one, otherwise keeps
     * paths already set, and reads the relationships part at the second path into entry.relations.
     */
    private void resolveSheetPaths(SheetEntry entry) throws Exception
    {
        String path = null;
        OdfXmlReader reader = null;
		
        if (!StringHelper.isNullOrEmpty(entry.relationId) && this.loadState.getRelations() != null)
        {
            Relationship target = (Relationship)this.loadState.getRelations().get(entry.relationId);
            if (target == null)
            {
                // An id that is not in the workbook relations returns with the entry's paths
                // unchanged.
                return;
            }
            String relations = target.target;
            entry.paths = NumberParser.resolvePaths(this.basePath, relations, true);
            path = entry.paths[1];
        }
        else if (entry.paths != null && entry.paths[1] != null)
        {
            path = entry.paths[1];
        }
		
        if (StringHelper.isNullOrEmpty(path))
        {
            return;
        }
		
        reader = ChunkHeaders.open(this.archive, path, true);
        if (reader != null)
        {
            this.loadState.loadedParts.put(path, "");
            entry.relations = RelationshipParser.readMap(reader);
            reader.close();
        }
    }

    /**
     * Rebuilds sheet entries from package entries named xl/worksheets/sheet*: with no entries it
     * adds new ones, otherwise it sets paths on the existing ones, then gives every entry without
     * a worksheet a newly added sheet.
     */
    private void addMissingSheets()
    {
        // Let us find in package if any
        if (loadState.sheets.size() > 0 && loadState.getRelations() != null)
        {
            return;
        }
		
        // legacy is true only when no sheet entries exist, which decides between adding entries
        // and updating paths.
        boolean legacy = loadState.sheets.size() == 0;
        
        // Let us find in the archive
        int z = archive.getEntryCount();
		for (PackageEntry entry : (Iterable<PackageEntry>) archive)
		{
            if (entry.isDirectory())
            {
                continue;
            }
            if (!entry.getName().startsWith("xl/worksheets/sheet"))
            {
                continue;
            }
            if (entry.getName().indexOf("_rels") != -1)
            {
                continue;
            }
            // The number in the name, less one, is the slot: "xl/worksheets/sheet3.xml" goes to
            // index 2.
            int section = NumberParser.parseSheetNumber(entry.getName()) - 1;
            if (section < 0)
            {
                // Entries without a usable number take slots starting at the archive's entry
                // count, one more for each such entry.
                section = z++;
            }
            
            // Add it
            if (legacy)
            {
                loadState.addSheet(section, entry.getName());
            }
			else
            {
                loadState.setSheetPath(section, entry.getName());
            }
        }
        
        // Create new sheets
        for (SheetEntry se : (ArrayList<SheetEntry>) loadState.sheets)
        {
            if (se.worksheet == null)
            {
                se.worksheet = loadContext.getWorkbook().getSheet(loadContext.getWorkbook().addSheet());
            }
        }	
    }
}
