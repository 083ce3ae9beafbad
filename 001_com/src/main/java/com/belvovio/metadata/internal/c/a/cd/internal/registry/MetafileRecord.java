/*
 * Parses a DXF code/value stream section by section into in-memory CAD structures: header
 * variables, symbol tables, blocks, entities, classes, objects, thumbnail and ACDS records. read()
 * drives everything, pulling pairs through the shared CodeValueReader and dispatching on each
 * SECTION name to a private reader that consumes pairs up to that section's ENDSEC. The header,
 * once read, decides the version flag that every later property reader receives, and its ACADVER
 * and DWGCODEPAGE values switch the reader's code page mid-stream. When the stream ends,
 * dimensions and underlays are linked to blocks and underlay definitions.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.registry;

import com.belvovio.metadata.internal.c.a.cd.CodePages;
import com.belvovio.metadata.internal.c.a.cd.InterruptionToken;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.CadException;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadAcdsList;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadAppIdDictionary;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadBlockDictionary;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadBlockRecordList;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadClassList;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadDimensionDictionary;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadLayersList;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadLayoutDictionary;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadLineTypesDictionary;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadStylesList;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadUcsList;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadViewList;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadVportList;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadAcdsTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadHeaderAttribute;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.CadSectionType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadconsts.DxfFileFormat;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadApplicationCodes;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseAcds;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadClassEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadHeader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSeqend;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadThumbnailImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadUnderlay;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.underlaydefinition.CadUnderlayDefinition;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadVertexBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadparameters.CadDoubleParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadparameters.CadStringParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadAppIdTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadSymbolTableGroupCodes;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.c.a.cd.internal.async.AsyncActionResult;
import com.belvovio.metadata.internal.c.a.cd.internal.async.AsyncHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.header.HeaderValueFactory;
import com.belvovio.metadata.internal.c.a.cd.internal.interruption.InterruptionMonitor;
import com.belvovio.metadata.internal.c.a.cd.internal.lang.MemberInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.lang.KeywordTable;
import com.belvovio.metadata.internal.c.a.cd.internal.lang.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.options.DxfLoadOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.reader.CadEntityCollection;
import com.belvovio.metadata.internal.c.a.cd.internal.reader.CadObjectCollection;
import com.belvovio.metadata.internal.c.a.cd.internal.reader.CodePageParser;
import com.belvovio.metadata.internal.c.a.cd.internal.reader.CodeValueReader;
import com.belvovio.metadata.internal.c.a.cd.internal.reader.StreamCodeValueReader;
import com.belvovio.metadata.internal.c.a.cd.internal.sections.BlockSectionReader;
import com.belvovio.metadata.internal.c.a.cd.internal.sections.ClassSectionReader;
import com.belvovio.metadata.internal.c.a.cd.internal.sections.ThumbnailSectionReader;
import com.belvovio.metadata.internal.c.a.cd.system.AsyncCallback;
import com.belvovio.metadata.internal.c.a.cd.system.Event;
import com.belvovio.metadata.internal.c.a.cd.system.IAsyncResult;
import com.belvovio.metadata.internal.c.a.cd.system.MulticastDelegate;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.util.Iterator;
import java.util.List;

/// Reads the sections of a DXF file.
public class MetafileRecord {
    /**
     * Exclusive upper bound used by isSupportedVersion: a parsed ACADVER number below 1012 counts
     * as supported; 1012 or more does not.
     */
    private static int maxDxfVersion = 1012;
    /**
     * Single reader shared by every section method and by the CadReadHelper, BlockSectionReader,
     * ThumbnailSectionReader and ClassSectionReader calls. Each of them leaves it positioned on
     * the first pair it did not consume, so the order of calls decides where parsing resumes.
     */
    private final CodeValueReader context;
    private CadBlockDictionary blockDictionary;
    private CadClassList classList;
    private CadThumbnailImage thumbnailImage;
    private CadAppIdDictionary appIdDictionary;
    private CadBlockRecordList blockRecordList;
    private CadDimensionDictionary dimensionDictionary;
    /**
     * Stays null until a HEADER section is read. While it is null, isVersionSupported returns
     * true, so sections read before the header get that flag.
     */
    private CadHeader header;
    /// Objects section
    private CadObjectCollection objects;
    /// Entities section
    private CadEntityCollection entities;
    private CadLayersList layersList;
    private CadStylesList stylesList;
    private CadVportList vportList;
    private CadViewList viewList;
    private CadUcsList ucsList;
    private CadLineTypesDictionary lineTypesDictionary;
    private CadAcdsList acdsList;
    /**
     * Load options passed in by the caller; readHeader writes the parsed DWGCODEPAGE code page
     * into them.
     */
    private DxfLoadOptions handle;
    /**
     * First CadDictionary met in the OBJECTS section; later dictionaries do not replace it.
     */
    private CadDictionary rootDictionary;
    /**
     * Created in the constructor, so it is never null. readObjects adds every CadLayout under its
     * layout name.
     */
    private CadLayoutDictionary layoutDictionary;
    /**
     * Optional; when set, nextValue checks it for interruption before each pair is pulled.
     */
    private InterruptionMonitor observer;

    /**
     * Null until a TABLES section with a BLOCK_RECORD table is read. The same holds for the other
     * table getters, the class list, blocks and thumbnail when their section is absent.
     */
    public final CadBlockRecordList getBlockRecordList() {
        return blockRecordList;
    }

    public final CadAppIdDictionary getAppIdDictionary() {
        return appIdDictionary;
    }

    public final CadDimensionDictionary getDimensionDictionary() {
        return dimensionDictionary;
    }

    /**
     * Gets the entities container.
     */
    public final CadEntityCollection getEntities() {
        return entities;
    }

    /// Gets the objects section.
    public final CadObjectCollection getObjects() {
        return objects;
    }

    /// Gets the thumbnail image
    public final CadThumbnailImage getThumbnailImage() {
        return thumbnailImage;
    }

    /// Gets the layers list.
    public final CadLayersList getLayersList() {
        return layersList;
    }

    /// Gets the styles list.
    public final CadStylesList getStylesList() {
        return stylesList;
    }

    /**
     * A non-null list set before read() makes readStyles skip the table header group and append
     * records to this list. The same applies to the other table setters.
     */
    public final void setStylesList(CadStylesList value) {
        stylesList = value;
    }

    /// Gets the blocks dictionary.
    public final CadBlockDictionary getBlockDictionary() {
        return blockDictionary;
    }

    public final CadClassList getClassList() {
        return classList;
    }

    /// Gets the line types dictionary
    public final CadLineTypesDictionary getLineTypesDictionary() {
        return lineTypesDictionary;
    }

    public final void setLineTypesDictionary(CadLineTypesDictionary value) {
        lineTypesDictionary = value;
    }

    /// Gets the ports list
    public final CadVportList getVportList() {
        return vportList;
    }

    public final void setVportList(CadVportList value) {
        vportList = value;
    }

    /// Gets the View list.
    public final CadViewList getViewList() {
        return viewList;
    }

    public final void setViewList(CadViewList value) {
        viewList = value;
    }

    /// Gets the UCS list.
    public final CadUcsList getUcsList() {
        return ucsList;
    }

    public final void setUcsList(CadUcsList value) {
        ucsList = value;
    }

    /// Gets the ACDS list.
    public final CadAcdsList getAcdsList() {
        return acdsList;
    }

    public final CadDictionary getRootDictionary() {
        return rootDictionary;
    }

    /// Gets the layout dictionary.
    public final CadLayoutDictionary getLayoutDictionary() {
        return layoutDictionary;
    }

    /// Gets the observer.
    public final InterruptionMonitor getObserver() {
        return observer;
    }

    private void setObserver(InterruptionMonitor value) {
        observer = value;
    }

    /**
     * Creates the objects, entities, ACDS and layout containers here, so their getters never
     * return null. The reader is built and initialised before any section is read. A null token
     * leaves observer null, which turns off interruption checks.
     */
    public MetafileRecord(Stream stream, DxfFileFormat formatType, DxfLoadOptions dxfHandle, InterruptionToken interruptionToken) {
        objects = new CadObjectCollection();
        entities = new CadEntityCollection();
        acdsList = new CadAcdsList();

        handle = dxfHandle;
        context = CadReadHelper.createReader(stream, formatType, dxfHandle);
        context.initialize();
        layoutDictionary = new CadLayoutDictionary();

        if (interruptionToken != null) {
            setObserver(interruptionToken.getMonitor());
        }
    }

    /**
     * Returns false only when a header exists, has an ACADVER entry, and that entry's first value
     * fails isSupportedVersion. With no header or no ACADVER it returns true. The result is
     * recomputed on every call and passed to each property reader.
     */
    @MemberInfo(name = "OldOrDamaged", id = 15)
    private boolean isVersionSupported() {
        if ((header != null) && header.getHeaderProperties().containsKey(CadHeaderAttribute.ACADVER) &&
                !isSupportedVersion(((CadStringParameter) ((List) header.getHeaderProperties().get(CadHeaderAttribute.ACADVER)).get(0)).getValue())) return false;
        return true;
    }

    /**
     * The text StringHelper.substringFrom2 returns for offset 2 must parse as an int or a
     * CadException is thrown. If that yields 1009, the result is true because 1009 < 1012; 1015
     * gives false.
     */
    private static boolean isSupportedVersion(String dxfVersion)
    {
        String s = StringHelper.substringFrom2(dxfVersion, 2);
        int[] res = {0};
        boolean parsed = IntFormatter.tryParse(s, res);
        int v = res[0];
        if (!parsed)
            throw new CadException("Wrong dxf version format.");
        return v < maxDxfVersion;
    }

    /**
     * Occurs when unknown object was found in Objects section.
     */
    MetafileRecord.UnknownObjectHandler unknownObjectHandler;

    /**
     * Subscribing stores the handler in unknownObjectHandler, replacing any earlier one, so at
     * most one handler receives readObjects' unknown-name calls.
     */
    public final Event<MetafileRecord.UnknownObjectHandler> unknownObjectEvent = new Event<MetafileRecord.UnknownObjectHandler>() {
        @Override
        public void invoke(UnknownObjectHandler handler) {
            unknownObjectHandler = handler;
        }
    };


    /**
     * Entry point; call once after construction. The getters only hold data after it returns.
     */
    public final void read() {
        CadCodeValue nextValue = context.readNext();
        // Every section reader returns with the reader on its ENDSEC pair. The nextValue call at
        // the bottom of the loop then moves past it to the next SECTION or EOF.
        while (!"EOF".equals(nextValue.getValue())) {
            if ("SECTION".equals(nextValue.getValue())) {
                nextValue = context.readNext();
                // The section name is mapped through the CadSectionType enum and switched on its
                // numeric value. A name that does not parse is left to Enum.parse; one that parses
                // to another value reaches the default branch.
                switch ((int) com.belvovio.metadata.internal.c.a.cd.system.Enum.parse(TypeConverter.getTypeInfo(CadSectionType.class), nextValue.getValue())) {
                    case 2:
                        readHeader();
                        break;
                    case 4:
                        readTables();
                        break;
                    case 8:
                        readBlocks(nextValue);
                        break;
                    case 16:
                        // Owner resolution runs right after the ENTITIES section, before later
                        // sections, so it sees only entities and never objects.
                        readEntities();
                        resolveOwners();
                        break;
                    case 32:
                        readClasses(nextValue);
                        break;
                    case 64:
                        // postProcess runs on the collected objects as soon as the OBJECTS section
                        // ends.
                        readObjects();
                        objects.postProcess();
                        break;
                    case 128:
                        readThumbnail();
                        break;
                    case 129:
                        readAcds(nextValue);
                        break;
                    default:
                        // Any section whose parsed value has no case aborts the whole read.
                        throw new CadException("Unknown Section");
                }
            }
            // Goes through nextValue, so an interruption check happens between sections and
            // between skipped pairs outside a section.
            nextValue = nextValue();
        }
        // Runs after EOF, once blocks, entities and objects are all available, regardless of the
        // order the sections appeared in.
        resolveReferences();
    }

    /**
     * Links a dimension to the block named by its block name. It leaves the dimension unchanged
     * when the name is empty, no BLOCKS section was read, or the name is not a key.
     */
    private void resolveDimensionBlock(CadDimensionBase dim) {
        if (!StringHelper.isNullOrEmpty(dim.getBlockName()) && blockDictionary != null
                && blockDictionary.containsKey(dim.getBlockName()))
            dim.setBlock(blockDictionary.get_Item(dim.getBlockName()));
    }

    /**
     * Scans every object for underlay definitions whose application codes contain a value equal to
     * this underlay's handle, then copies that definition's path and name. When several match, the
     * last one scanned wins. With no match, the underlay is untouched.
     */
    private void resolveUnderlay(CadUnderlay underlay) {
        for (CadBaseObject obj : getObjects()) {
            CadUnderlayDefinition underlayDefinition = TypeConverter.cast(obj, CadUnderlayDefinition.class);
            if (underlayDefinition == null) continue;
            Iterator codesIterator = underlayDefinition.getApplicationCodesContainer().getCodes().values().iterator();
            try {
                while (codesIterator.hasNext()) {
                    Iterator acadValuesIterator = ((com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List) codesIterator.next())
                            .iterator();
                    try {
                        while (acadValuesIterator.hasNext()) {
                            Iterator valueIterator = ((CadApplicationCodes) acadValuesIterator.next()).getCodeValues().iterator();
                            try {
                                while (valueIterator.hasNext()) {
                                    CadCodeValue value = (CadCodeValue) valueIterator.next();
                                    // The match compares the underlay's object handle with each
                                    // code value's text through StringHelper.areEqual.
                                    if (StringHelper.areEqual(underlay.getObjectHandle(), value.getValue())) {
                                        underlay.setUnderlayPath(((CadUnderlayDefinition) obj).getUnderlayPathAndFileName());
                                        underlay.setUnderlayName(((CadUnderlayDefinition) obj).getUnderlayName());
                                    }
                                }
                            } finally {
                                // Each nested iterator is disposed in its finally block if it
                                // implements Disposable, even when the inner loop throws.
                                if (TypeConverter.canCast(valueIterator, Disposable.class)) {
                                    ((Disposable) valueIterator).dispose();
                                }
                            }
                        }
                    } finally {
                        if (TypeConverter.canCast(acadValuesIterator, Disposable.class)) {
                            ((Disposable) acadValuesIterator).dispose();
                        }
                    }
                }
            } finally {
                if (TypeConverter.canCast(codesIterator, Disposable.class)) {
                    ((Disposable) codesIterator).dispose();
                }
            }
        }
    }

    /**
     * Only dimensions and underlays are post-linked; every other entity type is left as read.
     */
    private void resolveReferences() {
        for (CadEntityBase entity : getEntities()) {
            if (TypeConverter.isInstance(entity, CadDimensionBase.class))
                resolveDimensionBlock((CadDimensionBase) entity);
            else if (TypeConverter.isInstance(entity, CadUnderlay.class))
                resolveUnderlay((CadUnderlay) entity);
        }
    }

    /**
     * Gets the list of entities with the specified type.
     *
     * @param type The type of the entity.
     * @return List of entities
     */
    public final com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List<CadEntityBase> getEntitiesOfType(CadEntityTypeName type) {
        // Builds a new list on each call, so changing it does not affect the entity collection.
        // Matching uses identity on the enum value.
        com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List<CadEntityBase> list = new com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List<>();
        for (CadEntityBase entity : getEntities()) {
            if (entity.getTypeName() == type) {
                list.addItem(entity);
            }
        }

        return list;
    }

    /**
     * Gets the list of objects with the specified type.
     *
     * @param type The type of the object.
     * @return List of objects
     */
    final com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List<CadBaseObject> getObjectsOfType(CadObjectTypeName type) {
        // Same filtering as getEntitiesOfType, but over the OBJECTS collection and with object
        // type names.
        com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List<CadBaseObject> list = new com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List<>();
        for (CadBaseObject entity : getObjects()) {
            if (entity.getTypeName() == type) {
                list.addItem(entity);
            }
        }

        return list;
    }

    /// Gets the Header.
    public final CadHeader getHeader() {
        return header;
    }

    /**
     * Reads pairs up to ENDSEC. Each code-9 pair names a variable, and the pairs after it, up to
     * the next code 9 or 0, become that variable's value list. Returns the ENDSEC pair. The
     * ACADVER and DWGCODEPAGE flags make their first value also set the reader's code page, so
     * pairs later in the stream are decoded with it.
     */
    public final CadCodeValue readHeader() {
        boolean codePageFound = false;
        boolean acadVerFound = false;
        boolean utf8Set = false;
        header = new CadHeader();
        CadCodeValue result = nextValue();
        while (!"ENDSEC".equals(result.getValue())) {
            if (result.getCode() == 9) {
                // Java enum constants cannot start with a digit, so this one variable name is
                // rewritten to the spelling valueOf can match.
                if (StringHelper.concat(new String[]{"$", "3DDWFPREC"}).equals(result.getValue())) {
                    result.setValue(StringHelper.concat(new String[]{"$", "WFPREC3DD"}));
                }

                // These flags are set before valueOf is tried. The next value list read then
                // applies them.
                if (StringHelper.contains(result.getValue(), "DWGCODEPAGE"))
                    codePageFound = true;
                if (StringHelper.contains(result.getValue(), "ACADVER"))
                    acadVerFound = true;

                try {
                    // Drops the leading character (the "$") before looking up the enum. An unknown
                    // name throws and lands in the catch below, which skips the pair.
                    CadHeaderAttribute hattr = CadHeaderAttribute.valueOf(StringHelper.remove(result.getValue(), 0, 1));
                    // The custom-property tag is followed by a name and a "$CUSTOMPROPERTY" entry,
                    // which readCustomProperty consumes as one unit instead of as a value list.
                    if (hattr == CadHeaderAttribute.CUSTOMPROPERTYTAG) {
                        readCustomProperty();
                        result = nextValue();
                        continue;
                    }

                    // The list is put into the header before it is filled. An exception part-way
                    // through leaves the partial list stored under this attribute.
                    boolean endReached = false;
                    com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List values = new com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List<>();
                    getHeader().getHeaderProperties().put(hattr, values);
                    while (!endReached) {
                        result = nextValue();
                        // A code 9 or 0 ends the list and stays in result, so the outer loop sees
                        // it without reading again.
                        if (result.getCode() == 9 || result.getCode() == 0) {
                            endReached = true;
                            break;
                        }

                        final CadCodeValue localValue = result;
                        values.addItem(HeaderValueFactory.create(localValue.getCode(), localValue));
                        // Only the first value after ACADVER is checked. "AC" and "MC" are removed
                        // and the rest parsed as a double. "AC1021" gives 1021, and 1021 + 0.01 >=
                        // 1021 switches the reader to UTF-8. "AC1018" gives 1018 and keeps the
                        // current code page. Parse errors are ignored.
                        if (acadVerFound){
                            try {
                                String v = StringHelper.replace(StringHelper.trim(result.getValue()), "AC", "");
                                v = StringHelper.replace(v, "MC", "");
                                double[] result1 = { 0 };
                                boolean isDouble = DoubleUtils.tryParse(v, result1);
                                double d = result1[0];
                                if (isDouble && d + 0.01 >= 1021) {
                                    context.setCodePage(CodePages.Utf8);
                                    utf8Set = true;
                                }
                            } catch (RuntimeException ignored) {
                            }
                            acadVerFound = false;
                        }
                        // Applies the first value after DWGCODEPAGE. It always goes into the load
                        // options, but reaches the reader only if the ACADVER check has not
                        // already chosen UTF-8, so UTF-8 wins when ACADVER comes first.
                        if (codePageFound) {
                            CodePages codePage = CodePageParser.parse(result.getValue());
                            if (!utf8Set)
                                context.setCodePage(codePage);
                            handle.setCodePage(codePage);
                            codePageFound = false;
                        }
                    }

                    // EXTMAX or EXTMIN with only two values, X and Y, gets a third double
                    // parameter with code 30 and value 0, so consumers can read a Z value at index
                    // 2.
                    if (values.size() == 2 && (hattr == CadHeaderAttribute.EXTMAX || hattr == CadHeaderAttribute.EXTMIN)) {
                        CadCodeValue z = new CadCodeValue(30, "0.0");
                        CadDoubleParameter val = new CadDoubleParameter(30);
                        val.setValue(0d);
                        values.addItem(val);
                    }
                    // Skips the bottom nextValue because result already holds the code 9 or 0 pair
                    // that ended the list.
                    continue;
                } catch (RuntimeException ex) {
                    // unknown header attributes are skipped
                    result = nextValue();
                    // The advance here moves past the unknown variable's name pair. Its values,
                    // which are not code 9, are then skipped one by one by the bottom nextValue of
                    // the loop.
                    continue;
                }
            }

            // Pairs that are not code 9, outside any recognised variable, are discarded one at a
            // time.
            result = nextValue();
        }
        return result;
    }

    /**
     * Consumes exactly three pairs: the property name, a header variable that must be
     * "$CUSTOMPROPERTY" or a CadException is thrown, and the property value. A repeated name is
     * stored again under the same key in the custom-properties map.
     */
    private void readCustomProperty() {
        String codeName = nextValue().getValue();
        String customAttribute = nextValue().getValue();
        CadHeaderAttribute hattr = CadHeaderAttribute.valueOf(StringHelper.remove(customAttribute, 0, 1));
        if (hattr != CadHeaderAttribute.CUSTOMPROPERTY) {
            throw new CadException(StringHelper.concat(new String[]{"Unknown header attribute: ", customAttribute}));
        }

        String codeValue = nextValue().getValue();
        getHeader().getCustomProperties().put(codeName, codeValue);
    }

    /**
     * Every pair read through here first checks for interruption when a monitor exists. Pairs read
     * inside CadReadHelper and the section readers go straight to context.
     */
    private CadCodeValue nextValue() {
        if (getObserver() != null) {
            getObserver().checkInterrupted();
        }

        return context.readNext();
    }

    /**
     * Entered with the table-name pair. On the first APPID table, readSymbolTableGroup consumes
     * the table header up to the first pair with attribute 0. Records then run until ENDTAB.
     */
    private void readAppIds(CadCodeValue result) {
        if (getAppIdDictionary() == null) {
            appIdDictionary = new CadAppIdDictionary();
            result = readSymbolTableGroup(getAppIdDictionary().getCadSymbolTableGroupCodes(), result);
        }

        boolean endReached = false;
        while (!"ENDTAB".equals(result.getValue())) {
            endReached = true;
            if ("APPID".equals(result.getValue())) {
                CadAppIdTableObject appid = new CadAppIdTableObject();
                // readProperties returns the pair after the record, so endReached is cleared to
                // avoid dropping that pair with an extra read.
                result = CadReadHelper.readProperties(appid, context, isVersionSupported());
                if (!StringHelper.isNullOrEmpty(appid.getAppName())) {
                    // On a duplicate application name the later record replaces the earlier one.
                    // Records with an empty name are read but not stored.
                    if (getAppIdDictionary().containsKey(appid.getAppName()))
                        getAppIdDictionary().set_Item(appid.getAppName(), appid);
                    else
                        getAppIdDictionary().add(appid.getAppName(), appid);
                }
                endReached = false;
            }

            // Any pair that does not start an APPID record is skipped here.
            if (endReached) result = nextValue();
        }
    }

    /**
     * Same table pattern as readAppIds. Every BLOCK_RECORD is added, duplicates included.
     */
    private void readBlockRecords(CadCodeValue result) {
        if (blockRecordList == null) {
            blockRecordList = new CadBlockRecordList();
            result = readSymbolTableGroup(getBlockRecordList().getCadSymbolTableGroupCodes(), result);
        }

        boolean endReached = false;
        while (!"ENDTAB".equals(result.getValue())) {
            endReached = true;
            if ("BLOCK_RECORD".equals(result.getValue())) {
                CadBlockTableObject block = new CadBlockTableObject();
                result = CadReadHelper.readProperties(block, context, isVersionSupported());
                blockRecordList.addItem(block);
                endReached = false;
            }

            if (endReached) result = nextValue();
        }
    }

    /**
     * Starts with the section-name pair and replaces any dictionary from an earlier BLOCKS
     * section. It stops on ENDSEC.
     */
    private void readBlocks(CadCodeValue result) {
        blockDictionary = new CadBlockDictionary();
        while (!"ENDSEC".equals(result.getValue())) {
            if ("BLOCK".equals(result.getValue())) {
                CadBlockEntity block = new CadBlockEntity();
                // The pair after "BLOCK" is the first one handed to BlockSectionReader. Its
                // current value afterwards is where this loop resumes.
                CadCodeValue cdt = nextValue();
                BlockSectionReader ctx = new BlockSectionReader(context, cdt);
                block.read(ctx, isVersionSupported());
                result = ctx.getCurrentValue();
                // When two blocks share a name, the first one read is kept.
                if (!blockDictionary.containsKey(block.getName())) {
                    blockDictionary.add(block.getName(), block);
                }
            } else {
                result = nextValue();
            }
        }
    }

    /**
     * Each loop pass builds a new thumbnail image, so only the last one read remains in the field.
     */
    private void readThumbnail() {
        CadCodeValue result = nextValue();
        while (!"ENDSEC".equals(result.getValue())) {
            thumbnailImage = new CadThumbnailImage();
            ThumbnailSectionReader tiff = new ThumbnailSectionReader(context, result);
            thumbnailImage.read(tiff, isVersionSupported());
            result = tiff.getCurrentValue();
        }
    }

    /**
     * The section-name argument is not used; the first class pair is read fresh. Each CLASS record
     * is added in file order.
     */
    private void readClasses(CadCodeValue result) {
        classList = new CadClassList();
        CadCodeValue cadvlue = nextValue();
        while (!"ENDSEC".equals(cadvlue.getValue())) {
            if ("CLASS".equals(cadvlue.getValue())) {
                CadClassEntity clas = new CadClassEntity();
                ClassSectionReader ctx = new ClassSectionReader(context, cadvlue);
                clas.read(ctx, isVersionSupported());
                cadvlue = ctx.getCurrentValue();
                classList.addItem(clas);
            } else {
                cadvlue = nextValue();
            }
        }
    }

    /**
     * Same table pattern as readAppIds. The first style with a given name is kept, and unnamed
     * ones are dropped.
     */
    private void readDimStyles(CadCodeValue result) {
        if (getDimensionDictionary() == null) {
            dimensionDictionary = new CadDimensionDictionary();
            result = readSymbolTableGroup(dimensionDictionary.getCadSymbolTableGroupCodes(), result);
        }

        boolean endReached = false;
        while (!"ENDTAB".equals(result.getValue())) {
            endReached = true;
            if ("DIMSTYLE".equals(result.getValue())) {
                CadDimensionStyleTable dimstyle = new CadDimensionStyleTable();
                result = CadReadHelper.readProperties(dimstyle, context, isVersionSupported());
                // readProperties has already advanced result, so continue skips the add and the
                // extra read without losing the next record.
                if (StringHelper.isNullOrEmpty(dimstyle.getStyleName())) continue;
                if (!dimensionDictionary.containsKey(dimstyle.getStyleName()))
                    dimensionDictionary.add(dimstyle.getStyleName(), dimstyle);
                endReached = false;
            }

            if (endReached) result = nextValue();
        }
    }

    /**
     * Read all primitives into lists.
     */
    private void readEntities() {
        // value holds the pair not yet consumed. It is null only before the first read, so the
        // first pass fetches one.
        CadCodeValue value = null;
        boolean endReached = false;

        while (!endReached) {
            if (value == null) value = nextValue();
            if ((value == null) || "ENDSEC".equals(value.getValue())) {
                endReached = true;
            } else {
                CadCodeValue[] out = {value};
                // readEntity passes the next unconsumed pair back through the one-element array,
                // and that pair starts the next iteration.
                CadEntityBase ent = CadReadHelper.readEntity(context, out, isVersionSupported(), false);
                value = out[0];
                if (ent != null) {
                    addEntity(ent);
                } else {
                    // For an entity type readEntity does not build, at least one pair is read,
                    // then reading continues to the next pair with attribute 0, which skips the
                    // whole record.
                    do {
                        value = nextValue();
                    } while (value.getAttribute() != 0);
                }
            }
        }
    }

    /**
     * With a stream reader, vertices, and SEQEND markers without a soft owner, are attached as
     * children of the most recently added entity instead of becoming top-level entities. For
     * example, POLYLINE, VERTEX, VERTEX, SEQEND yields one entity with three children. This relies
     * on a parent entity already being in the collection.
     */
    private void addEntity(CadEntityBase entity) {
        if (TypeConverter.isInstance(context, StreamCodeValueReader.class) && (TypeConverter.isInstance(entity, CadVertexBase.class) || (TypeConverter.isInstance(entity, CadSeqend.class) && (entity.getSoftOwner() == null)))) {
            ((CadEntityBase) getEntities().get_Item(getEntities().size()-1)).getChildObjects().addItem(entity);
        } else {
            getEntities().addItem(entity);
        }
    }

    /**
     * On the first LAYER table the name pair is skipped and the header is read here. The subclass
     * name from code 100 is passed to the application-code reader for code 102 groups.
     */
    private void readLayers(CadCodeValue result) {
        if (layersList == null) {
            layersList = new CadLayersList();
            result = nextValue();
            String subClassName = StringHelper.EMPTY;
            while (result.getAttribute() != 0) {
                if (result.getAttribute() == 100) subClassName = result.getValue();
                // A 102 group is read with the layer-specific subclass name only while
                // readSymbolTableGroup has not yet been entered. Once it is entered, it consumes
                // everything up to the next pair with attribute 0.
                if (result.getAttribute() == 102) {
                    result = getLayersList().getApplicationCodesContainer().readCodes(this.context, result, subClassName);
                } else {
                    result = readSymbolTableGroup(getLayersList().getCadSymbolTableGroupCodes(), result);
                }
            }
        }

        // Unlike the other tables, this loop has no endReached flag: records advance through
        // readProperties and any other pair through nextValue.
        while (!"ENDTAB".equals(result.getValue())) {
            if ("LAYER".equals(result.getValue())) {
                CadLayerTable layer = new CadLayerTable();
                result = CadReadHelper.readProperties(layer, context, isVersionSupported());
                // Unnamed layers are dropped. Duplicate names are all kept in list order.
                if (!StringHelper.isNullOrEmpty(layer.getName()))
                    getLayersList().addItem(layer);
            } else {
                result = nextValue();
            }
        }
    }

    /**
     * Same table pattern as readAppIds. Keys are upper-cased, so "Dashed" and "DASHED" collide and
     * the first one read is kept.
     */
    private void readLineTypes(CadCodeValue result) {
        if (getLineTypesDictionary() == null) {
            lineTypesDictionary = new CadLineTypesDictionary();
            result = readSymbolTableGroup(getLineTypesDictionary().getCadSymbolTableGroupCodes(), result);
        }

        boolean endReached = false;
        while (!"ENDTAB".equals(result.getValue())) {
            endReached = true;
            if ("LTYPE".equals(result.getValue())) {
                CadLineTypeTableObject line = new CadLineTypeTableObject();
                result = CadReadHelper.readProperties(line, context, isVersionSupported());
                if (StringHelper.isNullOrEmpty(line.getName()))
                    continue;
                if (!getLineTypesDictionary().containsKey(StringHelper.toUpper(line.getName()))) {
                    getLineTypesDictionary().add(StringHelper.toUpper(line.getName()), line);
                }
                endReached = false;
            }

            if (endReached) result = nextValue();
        }
    }

    /**
     * Reads a table's header pairs into the group until a pair with attribute 0, which is returned
     * unconsumed. That pair is normally the first record or ENDTAB.
     */
    private CadCodeValue readSymbolTableGroup(CadSymbolTableGroupCodes group, CadCodeValue result) {
        while (result.getAttribute() != 0) {
            switch (result.getAttribute()) {
                // init runs before the handle is stored, so the handle is set after any reset init
                // performs.
                case 5:
                    group.init();
                    group.setObjectHandle(result.getStringValue());
                    result = nextValue();
                    break;
                case 100:
                    String subClassName = result.getStringValue();
                    // The generic symbol-table subclass marker is skipped. Any other subclass name
                    // makes every following pair, up to attribute 0, be stored as that subclass's
                    // values, which ends the header.
                    if ("AcDbSymbolTable".equals(subClassName)) {
                        result = nextValue();
                        continue;
                    }
                    group.setSubClass(subClassName);
                    result = nextValue();
                    while (result.getAttribute() != 0) {
                        group.getSubclassValues().addItem(result);
                        result = nextValue();
                    }
                    break;
                case 330:
                    group.setSoftOwner(result.getStringValue());
                    result = nextValue();
                    break;
                case 360:
                    group.setHardOwner(result.getStringValue());
                    result = nextValue();
                    break;
                case 102:
                    // readCodes returns the pair after the application-code group, so no extra
                    // advance is needed here.
                    result = group.getApplicationCodesContainer().readCodes(context, result, "");
                    break;
                case 70:
                    // Group code 70 carries the table's maximum entry count, read as a short.
                    group.setMaxTableEntriesCount(result.getShortValue());
                    result = nextValue();
                    break;
                default:
                    result = nextValue();
                    break;
            }
        }

        return result;
    }

    /**
     * Structured like readEntities. Unknown names are reported to the handler and mapped to NONE,
     * and a null registry object means the record is skipped.
     */
    private CadCodeValue readObjects() {
        CadCodeValue value = null;
        boolean endReached = false;

        while (!endReached) {
            if (value == null) value = nextValue();
            if ((value == null) || "ENDSEC".equals(value.getValue())) {
                endReached = true;
            } else {
                CadObjectTypeName objName = CadObjectTypeName.NONE;
                try {
                    objName = CadObjectTypeName.valueOf(value.getValue());
                } catch (IllegalArgumentException ignored) {
                    // The handler is called synchronously with the raw name before the lookup.
                    if (unknownObjectHandler != null) unknownObjectHandler.invoke(this, value.getValue());
                }
                CadBaseObject obj = CadRegistry.getObject(objName);
                if (obj != null) {
                    value = CadReadHelper.readProperties(obj, context, isVersionSupported());
                    // Each following code-100 subclass marker known to the registry builds a more
                    // specific object. copyFrom brings the fields read so far, and obj is replaced
                    // by the new object. The first unknown marker stops the chain.
                    while (value.getCode() == 100) {
                        CadBaseObject subclassObj = CadRegistry.getObjectByClassName(value.getValue());
                        if (subclassObj == null) break;
                        subclassObj.copyFrom(obj);
                        value = CadReadHelper.readSubclassProperties(subclassObj, context, value.getValue(), 0, isVersionSupported());
                        obj = subclassObj;
                    }
                    // Checked after subclass upgrading, so the stored root and layouts are the
                    // final, most specific objects.
                    if (rootDictionary == null && TypeConverter.isInstance(obj, CadDictionary.class))
                        rootDictionary = (CadDictionary)obj;
                    if (TypeConverter.isInstance(obj, CadLayout.class))
                        layoutDictionary.add(((CadLayout)obj).getLayoutName(), (CadLayout)obj);
                    objects.addItem(obj);
                } else {
                    if (objName != CadObjectTypeName.NONE) {
                    }

                    // Unbuilt records are skipped from the type-name pair to the next pair with
                    // attribute 0.
                    do {
                        value = nextValue();
                    } while (value.getAttribute() != 0);
                }
            }
        }

        return value;
    }

    private void readStyles(CadCodeValue result) {
        if (getStylesList() == null) {
            setStylesList(new CadStylesList());
            result = readSymbolTableGroup(getStylesList().getCadSymbolTableGroupCodes(), result);
        }

        boolean endReached = false;
        while (!"ENDTAB".equals(result.getValue())) {
            endReached = true;
            if ("STYLE".equals(result.getValue())) {
                CadStyleTableObject style = new CadStyleTableObject();
                result = CadReadHelper.readProperties(style, context, isVersionSupported());
                getStylesList().addItem(style);
                endReached = false;
            }

            if (endReached) result = nextValue();
        }
    }

    /**
     * Reads pairs until ENDSEC. keywordTable.indexOf maps a table name to its position in the
     * keyword list (APPID = 0 ... UCS = 8). Unlisted values such as TABLE or ENDTAB fall through
     * the switch unhandled.
     */
    private void readTables() {
        CadCodeValue cadValue;
        do {
            cadValue = nextValue();
            switch (keywordTable.indexOf(cadValue.getValue())) {
                case 0:
                    readAppIds(cadValue);
                    break;
                case 1:
                    readBlockRecords(cadValue);
                    break;
                case 2:
                    readLayers(cadValue);
                    break;
                case 3:
                    readLineTypes(cadValue);
                    break;
                case 4:
                    readStyles(cadValue);
                    break;
                case 5:
                    readDimStyles(cadValue);
                    break;
                case 6:
                    readVports(cadValue);
                    break;
                case 7:
                    readViews(cadValue);
                    break;
                case 8:
                    readUcs(cadValue);
                    break;
            }
        } while (!"ENDSEC".equals(cadValue.getValue()));
    }

    /**
     * Same table pattern as readAppIds. Unnamed viewports are dropped, and duplicates are all
     * kept.
     */
    private void readVports(CadCodeValue result) {
        if (getVportList() == null) {
            setVportList(new CadVportList());
            result = readSymbolTableGroup(getVportList().getCadSymbolTableGroupCodes(), result);
        }

        boolean endReached = false;
        while (!"ENDTAB".equals(result.getValue())) {
            endReached = true;
            if ("VPORT".equals(result.getValue())) {
                CadVportTableObject vport = new CadVportTableObject();
                result = CadReadHelper.readProperties(vport, context, isVersionSupported());
                // result already points past the record, so continue neither loses the next pair
                // nor adds the record.
                if (StringHelper.isNullOrEmpty(vport.getName())) continue;
                getVportList().addItem(vport);
                endReached = false;
            }

            if (endReached) result = nextValue();
        }
    }

    /**
     * Same table pattern as readStyles. Every VIEW record is added.
     */
    private void readViews(CadCodeValue result) {
        if (getViewList() == null) {
            setViewList(new CadViewList());
            result = readSymbolTableGroup(getViewList().getCadSymbolTableGroupCodes(), result);
        }

        boolean endReached = false;
        while (!"ENDTAB".equals(result.getValue())) {
            endReached = true;
            if ("VIEW".equals(result.getValue())) {
                CadViewTableObject view = new CadViewTableObject();
                result = CadReadHelper.readProperties(view, context, isVersionSupported());
                getViewList().addItem(view);
                endReached = false;
            }

            if (endReached) result = nextValue();
        }
    }

    /**
     * Same table pattern as readStyles. Every UCS record is added.
     */
    private void readUcs(CadCodeValue result) {
        if (getUcsList() == null) {
            setUcsList(new CadUcsList());
            result = readSymbolTableGroup(getUcsList().getCadSymbolTableGroupCodes(), result);
        }

        boolean endReached = false;
        while (!"ENDTAB".equals(result.getValue())) {
            endReached = true;
            if ("UCS".equals(result.getValue())) {
                CadUcsTableObject ucs = new CadUcsTableObject();
                result = CadReadHelper.readProperties(ucs, context, isVersionSupported());
                getUcsList().addItem(ucs);
                endReached = false;
            }

            if (endReached) result = nextValue();
        }
    }

    /**
     * Starts with the section-name pair, which has no registry entry and so is skipped by the loop
     * below. Then each ACDS record is built or skipped like OBJECTS records, but without the
     * unknown-name handler.
     */
    private void readAcds(CadCodeValue value) {
        boolean endReached = false;
        while (!endReached) {
            if (value == null) value = nextValue();
            if ((value == null) || "ENDSEC".equals(value.getValue())) {
                endReached = true;
            } else {
                CadAcdsTypeName acdsName = CadAcdsTypeName.NONE;
                try {
                    acdsName = CadAcdsTypeName.valueOf(value.getValue());
                } catch (RuntimeException ignored) {
                    acdsName = CadAcdsTypeName.NONE;
                }

                // An unknown name maps to NONE. A null result sends the record to the skip loop
                // below.
                CadBaseAcds acdsObj = CadRegistry.getAcds(acdsName);
                if (acdsObj != null) {
                    value = CadReadHelper.readProperties(acdsObj, context, isVersionSupported());
                    acdsList.addItem(acdsObj);
                } else {
                    if (acdsName != CadAcdsTypeName.NONE) {
                    }

                    do {
                        value = nextValue();
                    } while (value.getAttribute() != 0);
                }
            }
        }
    }

    /// Attaches entities to their soft owners found in the entities section.
    private void resolveOwners() {
        // Maps upper-cased handles to entities. Only entities with a non-empty soft owner are
        // registered, so only they can serve as owners, and an owner must appear earlier in the
        // list than its child.
        Dictionary<String, CadEntityBase> entityDictionary = new Dictionary<String, CadEntityBase>();
        for (int i = 0; i < entities.size(); i++) {
            CadEntityBase entity = entities.get_Item(i);
            if (StringHelper.isNullOrEmpty(entity.getSoftOwner())) continue;

            // The entity is registered before its own owner is checked. A child moved below can
            // still own entities that come after it.
            if (!entityDictionary.containsKey(entity.getObjectHandle()))
                entityDictionary.addItem(StringHelper.toUpper(entity.getObjectHandle()), entity);

            // For example, A (handle "1F", owner "10") followed by B (owner "1f"): B's owner is
            // upper-cased to "1F", B is found under A, moved into A's children and removed from
            // the list.
            if (entityDictionary.containsKey(StringHelper.toUpper(entity.getSoftOwner()))) {
                entityDictionary.get_Item(StringHelper.toUpper(entity.getSoftOwner()))
                        .getChildObjects().addItem(entity);
                // Removing shifts later entities down by one. Decrementing i makes the next pass
                // visit the entity that now occupies this index.
                entities.removeAt(i);
                i -= 1;
            }
        }

        entityDictionary.clear();
    }

    /**
     * Callback type for unknown OBJECTS names, receiving this reader and the name. Subclasses
     * supply invoke.
     */
    public abstract static class UnknownObjectHandler extends MulticastDelegate {
        public abstract void invoke(Object sender, String name);

        /**
         * Runs invoke through AsyncHelper.beginAsync with the captured sender and name, and
         * returns the handle endInvoke expects.
         */
        public final IAsyncResult beginInvoke(final Object sender, final String name,
                                              AsyncCallback callback, Object object) {
            return AsyncHelper.beginAsync(
                    new AsyncActionResult(this, callback, object) {
                        @Override
                        public void run() {
                            UnknownObjectHandler.this.invoke(sender, name);
                        }
                    });
        }

        /**
         * Completes a call started by beginInvoke, through AsyncHelper.endAsync.
         */
        public final void endInvoke(IAsyncResult result) {
            AsyncHelper.endAsync(this, result);
        }
    }

    /**
     * The order here fixes the indexes readTables switches on. Inserting or reordering names
     * shifts every case.
     */
    private static final KeywordTable keywordTable = new KeywordTable("APPID", "BLOCK_RECORD", "LAYER", "LTYPE",
                                                "STYLE", "DIMSTYLE", "VPORT", "VIEW", "UCS");
}
