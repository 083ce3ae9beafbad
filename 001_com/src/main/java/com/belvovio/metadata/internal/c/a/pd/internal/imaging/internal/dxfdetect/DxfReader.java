/*
 * Parses a DXF drawing from a tag stream, one section at a time, and keeps the resulting header,
 * tables, blocks, entities, classes, objects and auxiliary records for callers to read through
 * getters. readSections is the entry point: it walks tags until EOF and sends each SECTION to a
 * section reader, which consumes tags up to that section's ENDSEC. After the loop, dimension and
 * underlay entities are linked to blocks and objects. The header decides legacy mode through
 * isLegacyVersion, and every record read consults it to choose between attachLegacy and attach, so
 * sections read before the header are parsed as legacy. Header code-page and version variables
 * also switch the tag reader's format mid-stream. Record bodies are parsed by handing an
 * EntityReader to the record and taking back the first tag it did not consume, so each loop
 * resumes from the tag the previous step returned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxfdetect;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxf.CodePages2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxf.DefaultLayerCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxf.DwgReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxf.AuxObjectCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxf.AppIdTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxf.BlockCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxf.BlockRecordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxf.DxfClassList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxf.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxf.DimStyleTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxf.EntityList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxf.TextStyleTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxf.LineTypeTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxf.HandleMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxf.UcsTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxf.ViewTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxf.ViewportTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxf.SymbolTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dxf.ObjectCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.SectionFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.AcdsRecordType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.HeaderVariables;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.CadObjectType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.IEntityProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DwgDictionaryEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadReactorEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DimensionEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.TagStore;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.Layout;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.AcdsRecordList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.UnderlayReference;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.DxfObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadEntityProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.AuxObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.CadEntityContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.DxfHiddenEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.settings.PositionState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.UnsupportedCodePageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.underlays.UnderlayDefinition;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parameters.ParameterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tables.AppIdEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tables.BlockRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tables.DimStyleTableRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tables.DxfLayerRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tables.LinetypeTableRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tables.TextStyleTableRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tables.DwgSymbolTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tables.UcsTableRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tables.ViewTableRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tables.ViewportTableRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.BlockSectionReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.RecordStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.CommandStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.EntityReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers.DxfEntities;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.maps.TagListMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.helpers.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.system.IDisposable;

import java.util.Iterator;

public class DxfReader {
    /**
     * Version numbers parsed from the header version tag that are below this value mark a legacy
     * file, for example 1009; 1012 and above are read in the newer mode.
     */
    public static final int DXF_VERSION_LIMIT = 1012;
    /**
     * Single tag source shared by every section reader; all reads advance this one stream, so the
     * order of calls fixes what each reader sees.
     */
    private final DwgReader tagReader;
    private BlockCollection blocks;
    private DxfClassList classes;
    private AcdsRecordList acdsRecords;
    private AppIdTable appIds;
    private BlockRecordTable blockRecords;
    private DimStyleTable dimStyles;
    /**
     * Stays null until a HEADER section is read, and isLegacyVersion reports legacy while it is
     * null.
     */
    private TagStore header;
    private final ObjectCollection objects = new ObjectCollection();
    private final EntityList entities = new EntityList();
    /**
     * Layer table; readLayerTable creates it as a DefaultLayerCollection the first time a LAYER
     * table appears.
     */
    private LineTypeTable layers;
    private TextStyleTable textStyles;
    private ViewportTable vports;
    private ViewTable views;
    private UcsTable ucs;
    private SymbolTable linetypes;
    private final AuxObjectCollection auxObjects = new AuxObjectCollection();
    /**
     * Position state from the constructor; readHeader passes the header code page to its setLimit.
     */
    private final PositionState context;
    /**
     * First DxfHiddenEntity met in the OBJECTS section; later ones are stored in objects but do
     * not replace it.
     */
    private DxfHiddenEntity rootDictionary;
    /**
     * Filled only by readObjectsSection, with Layout objects keyed by their layout name.
     */
    private final HandleMap objectsByHandle;
    /**
     * Position in this list is the case number readTablesSection dispatches on, so reordering
     * entries changes which table reader runs.
     */
    public static final KeywordTable TABLE_KINDS = new KeywordTable(new String[]{"APPID", "BLOCK_RECORD", "LAYER", "LTYPE",
            "STYLE", "DIMSTYLE", "VPORT", "VIEW", "UCS"});

    public DxfReader(DataStream stream, int version, PositionState limit) {
        this.context = limit;
        // The factory picks the concrete reader from the stream version and limit; initialize runs
        // before any readObject call, since readSections reads straight away.
        this.tagReader = DxfReaderFactory.createReader(stream, version, limit);
        this.tagReader.initialize();
        this.objectsByHandle = new HandleMap();
    }

    public final BlockRecordTable getBlockRecords() {
        return this.blockRecords;
    }

    public final AppIdTable getAppIds() {
        return this.appIds;
    }

    public final DimStyleTable getDimStyles() {
        return this.dimStyles;
    }

    public final EntityList getEntities() {
        return this.entities;
    }

    public final ObjectCollection getObjects() {
        return this.objects;
    }

    public final AcdsRecordList getAcdsRecords() {
        return this.acdsRecords;
    }

    public final LineTypeTable getLayers() {
        return this.layers;
    }

    public final TextStyleTable getTextStyles() {
        return this.textStyles;
    }

    public final void setTextStyles(TextStyleTable value) {
        this.textStyles = value;
    }

    public final BlockCollection getBlocks() {
        return this.blocks;
    }

    public final DxfClassList getClasses() {
        return this.classes;
    }

    public final SymbolTable getLinetypes() {
        return this.linetypes;
    }

    public final void setLinetypes(SymbolTable symbolTable) {
        this.linetypes = symbolTable;
    }

    public final ViewportTable getVports() {
        return this.vports;
    }

    public final void setVports(ViewportTable viewportTable) {
        this.vports = viewportTable;
    }

    public final ViewTable getViews() {
        return this.views;
    }

    public final void setViews(ViewTable viewTable) {
        this.views = viewTable;
    }

    public final UcsTable getUcs() {
        return this.ucs;
    }

    public final void setUcs(UcsTable ucsTable) {
        this.ucs = ucsTable;
    }

    public final AuxObjectCollection getAuxObjects() {
        return this.auxObjects;
    }

    public final DxfHiddenEntity getRootDictionary() {
        return this.rootDictionary;
    }

    public final HandleMap getObjectsByHandle() {
        return this.objectsByHandle;
    }

    // Without a header or without header variable 1 the file is treated as a legacy one.
    private boolean isLegacyVersion() {
        // Computed fresh on every call and never cached, so the answer changes once readHeader has
        // filled the header.
        if (this.header == null) {
            return true;
        }

        TagListMap tagListsCol = this.header.getTagLists();

        if (tagListsCol.containsKey(1)) {
            // Uses only the first value stored under header index 1 and expects it to be a
            // StringParameter.
            StringParameter versionParameter = (StringParameter) ((ObjectList) tagListsCol.getValue(1)).get_Item(0);
            String dxfVersionTag = versionParameter.getValue();

            return DxfReader.isVersionBelowLimit(dxfVersionTag);
        }

        return true;
    }

    private static boolean isVersionBelowLimit(String versionTag) {
        // skip the two-letter prefix before the version number
        String versionString = StringHelper.substringFrom(versionTag, 2);

        int[] versionRef = new int[]{0};
        // tryParse writes through the one-element array, the usual way here to return a second
        // value.
        boolean parsed = IntFormatter.tryParse(versionString, versionRef);
        int version = versionRef[0];

        if (!parsed) {
            // A version text without a number after its prefix stops parsing instead of falling
            // back to a mode.
            throw new UnsupportedCodePageException("Wrong dxf version format.");
        }

        // For example "AC1009" becomes "1009", which is below 1012, so the file is legacy;
        // "AC1015" gives 1015 and is not.
        return version < DXF_VERSION_LIMIT;
    }

    public final void readSections() {
        // Tags are matched by value only; group codes are not checked when looking for SECTION and
        // EOF.
        DwgObject tag = this.tagReader.readObject();

        while (!"EOF".equals(tag.getValue())) {
            // Tags outside a SECTION are read past without effect.
            if ("SECTION".equals(tag.getValue())) {
                DwgObject sectionTag = this.tagReader.readObject();

                // The tag after SECTION carries the section name, which is parsed into a
                // SectionFlags value and dispatched by its number.
                switch ((int) EnumBase.parse(
                        ValueConverter.getTypeDescriptor(SectionFlags.class), sectionTag.getValue())) {
                    case 2:
                        // Section readers consume tags up to their ENDSEC, and the readTag at the
                        // bottom of the loop then moves to the tag after it.
                        readHeader();
                        break;
                    case 4:
                        readTablesSection();
                        break;
                    case 8:
                        readBlocksSection(sectionTag);
                        break;
                    case 16:
                        readEntitiesSection();
                        // Children are nested right after the entities are read, before the owner
                        // resolution at the end of readSections.
                        nestChildEntities();
                        break;
                    case 32:
                        readClassesSection(sectionTag);
                        break;
                    case 64:
                        readObjectsSection();
                        // finish runs on the collection only after every object of the section has
                        // been added.
                        objects.finish();
                        break;
                    case 128:
                        readAcdsSection();
                        break;
                    case 129:
                        readAuxObjectsSection(sectionTag);
                        break;
                    default:
                        // A section name that maps to none of these values stops the whole read.
                        throw new UnsupportedCodePageException("Unknown Section");
                }
            }

            tag = readTag();
        }

        // Runs once after EOF, so block and object lookups see every section regardless of their
        // order in the file.
        resolveEntityOwners();
    }

    /**
     * Links a dimension to the block whose name it carries; an empty name, no BLOCKS section or an
     * unknown name leaves the dimension unchanged.
     */
    private void resolveBlockReference(DimensionEntity entity) {
        if (!StringHelper.isNullOrEmpty(entity.getBlockName()) && blocks != null
                && blocks.hasEntry(entity.getBlockName())) {
            entity.setDictionary(blocks.getItem(entity.getBlockName()));
        }
    }

    /**
     * Scans every UnderlayDefinition among the objects and, for each reactor value equal to the
     * reference's current name, copies the definition's primary and secondary vertex values into
     * the reference's name and display name.
     */
    private void resolveDictionaryEntries(UnderlayReference underlayRef) {
        Iterator objectIterator = this.objects.iterator();
        while (objectIterator.hasNext()) {
            DxfObject dxfObject = (DxfObject) objectIterator.next();
            UnderlayDefinition underlayDefinition =
                    ValueConverter.tryCast(dxfObject, UnderlayDefinition.class);

            if (underlayDefinition == null) {
                continue;
            }

            // Walks three levels: the settings' value lists, the CadReactorEntry items in each
            // list, and the reactor tags of each entry.
            Iterator reactorsListIterator = underlayDefinition.getTables().getSettings().getValues().iterator();
            try {
                while (reactorsListIterator.hasNext()) {
                    Iterator reactorEntryIterator = ((ObjectList) reactorsListIterator.next()).iterator();
                    try {
                        while (reactorEntryIterator.hasNext()) {
                            Iterator reactorIterator = ((CadReactorEntry) reactorEntryIterator.next()).getReactors().iterator();
                            try {
                                while (reactorIterator.hasNext()) {
                                    DwgObject reactor = (DwgObject) reactorIterator.next();
                                    // After a match renames the reference, later reactors are
                                    // compared with the new name, not the original one.
                                    if (StringHelper.equalsNullSafe(underlayRef.getName(), reactor.getValue())) {
                                        // resolve name and display name
                                        underlayRef.setName(((UnderlayDefinition) dxfObject).getPrimaryVertex().getValue());
                                        underlayRef.setDisplayName(((UnderlayDefinition) dxfObject).getSecondaryVertex().getValue());
                                    }
                                }
                            } finally {
                                // Each iterator is disposed in its own finally block when it
                                // implements IDisposable, even if the inner loop throws.
                                if (ValueConverter.isOfType(reactorIterator, IDisposable.class)) {
                                    ((IDisposable) reactorIterator).dispose();
                                }
                            }
                        }
                    } finally {
                        if (ValueConverter.isOfType(reactorEntryIterator, IDisposable.class)) {
                            ((IDisposable) reactorEntryIterator).dispose();
                        }
                    }
                }
            } finally {
                if (ValueConverter.isOfType(reactorsListIterator, IDisposable.class)) {
                    ((IDisposable) reactorsListIterator).dispose();
                }
            }
        }
    }

    /**
     * Only DimensionEntity and UnderlayReference entities are touched; all others are left as
     * read.
     */
    private void resolveEntityOwners() {
        Iterator entityIterator = this.entities.iterator();
        while (entityIterator.hasNext()) {
            IEntityProperties entity = (IEntityProperties) entityIterator.next();
            if (ValueConverter.isInstanceOf(entity, DimensionEntity.class)) {
                this.resolveBlockReference((DimensionEntity) entity);
            } else if (ValueConverter.isInstanceOf(entity, UnderlayReference.class)) {
                this.resolveDictionaryEntries((UnderlayReference) entity);
            }
        }
    }

    /**
     * Filters top-level entities by getDataVersion equal to the given code; entities nested by
     * nestChildEntities are no longer in the list and are not returned. Returns an empty list when
     * nothing matches.
     */
    public final ObjectList<IEntityProperties> getEntitiesByType(int cadTypeCode) {
        ObjectList<IEntityProperties> result = new ObjectList<IEntityProperties>();
        Iterator entityIterator = this.entities.iterator();
        while (entityIterator.hasNext()) {
            IEntityProperties entity = (IEntityProperties) entityIterator.next();
            if (entity.getDataVersion() == cadTypeCode) {
                result.addItem(entity);
            }
        }
        return result;
    }

    /**
     * Collects objects whose getTypeCode equals the argument, in stored order; returns an empty
     * list when none match.
     */
    public final ObjectList<DxfObject> getObjectsByType(int objectTypeName) {
        ObjectList<DxfObject> result = new ObjectList<DxfObject>();
        Iterator objectIterator = this.objects.iterator();
        while (objectIterator.hasNext()) {
            DxfObject dxfObject = (DxfObject) objectIterator.next();
            if (dxfObject.getTypeCode() == objectTypeName) {
                result.addItem(dxfObject);
            }
        }
        return result;
    }

    public final TagStore getHeader() {
        return this.header;
    }

    /**
     * Reads header variables up to ENDSEC and returns the ENDSEC tag. A group-9 tag names a
     * variable, and the tags after it up to the next group 9 or group 0 are its values.
     */
    public final DwgObject readHeader() {
        // These flags carry state from a variable's name tag to its first value tag: the code-page
        // and version names set them, and the first value tag consumes them.
        boolean decodeCodePages = false;
        boolean detectDxfVersion = false;
        boolean utf8Set = false;
        // A second HEADER section replaces the previous header store.
        header = new TagStore();
        DwgObject tag = this.readTag();
        while (!"ENDSEC".equals(tag.getValue())) {
            if (tag.getTagCode() == 9) {
                // Rewrites this one variable name before the HeaderVariables parse below so that
                // it is looked up under the reordered spelling.
                if (StringHelper.concatAll(new String[]{"$", "3DDWFPREC"}).equals(tag.getValue())) {
                    tag.setValue(StringHelper.concatAll(new String[]{"$", "WFPREC3DD"}));
                }

                if (StringHelper.contains(tag.getValue(), "DWGCODEPAGE")) {
                    decodeCodePages = true;
                }
                if (StringHelper.contains(tag.getValue(), "ACADVER")) {
                    detectDxfVersion = true;
                }

                // Any runtime failure in this block, including a name that does not parse, drops
                // the variable; its value tags then fall to the outer else branch and are read
                // past one at a time.
                try {
                    // The leading "$" is removed before parsing, so "$ACADVER" is looked up as
                    // "ACADVER".
                    int headerIndex = (int) EnumBase.parse(
                            ValueConverter.getTypeDescriptor(HeaderVariables.class),
                            StringHelper.removeRange(tag.getValue(), 0, 1));

                    // Index 17 is handled by readHeaderVariable, which reads its own tags; the tag
                    // read after it goes straight back to the loop test.
                    if (headerIndex == 17) {
                        this.readHeaderVariable();
                        tag = this.readTag();
                        continue;
                    }

                    // The list is stored before its values are read, so a variable with no value
                    // tags still gets an empty entry.
                    ObjectList complexVariables = new ObjectList<>();
                    this.header.getTagLists().add(headerIndex, complexVariables);

                    boolean exit = false;
                    while (!exit) {
                        tag = this.readTag();
                        // The ending tag is kept, not consumed, so the outer loop next sees the
                        // following variable name or ENDSEC.
                        if (tag.getTagCode() == 9 || tag.getTagCode() == 0) {
                            exit = true;
                        } else {
                            complexVariables.addItem(ParameterFactory.createParameter(tag.getTagCode(), tag, ""));

                            if (detectDxfVersion) {
                                try {
                                    // Trims the value and removes "AC" and "MC", for example
                                    // "AC1021" becomes "1021".
                                    String dxfVersion =
                                            StringHelper.replaceText(StringHelper.replaceText(StringHelper.trim(tag.getValue()), "AC", ""), "MC", "");
                                    double[] versionRef = new double[]{0.0};
                                    boolean parsed = DoubleFormatter.tryParse(dxfVersion, versionRef);
                                    double version = versionRef[0];
                                    // With the 0.01 tolerance, any parsed version of 1021 or more
                                    // switches the reader to format 45 and sets utf8Set, so a
                                    // later code-page variable changes only the context and not
                                    // the reader format.
                                    if (parsed && version + 0.01 >= 1021.0) {
                                        tagReader.setFormat(45);
                                        utf8Set = true;
                                    }
                                } catch (RuntimeException ignored) {
                                    // the version value may not be a number
                                }
                                detectDxfVersion = false;
                            }

                            if (decodeCodePages) {
                                int codePage = CodePages2.codePageFromName(tag.getValue());
                                // The code page changes the reader format only while no version
                                // switch has happened, yet it is always passed to the context.
                                if (!utf8Set)
                                    this.tagReader.setFormat(codePage);
                                this.context.setLimit(codePage);
                                decodeCodePages = false;
                            }
                        }
                    }

                    // Header indexes 22 and 21 with exactly two values get a third value with
                    // group code 30 and text "0.0", the Z coordinate group in DXF point encoding,
                    // so consumers can rely on three coordinates.
                    if (complexVariables.size() == 2 && (headerIndex == 22 || headerIndex == 21)) {
                        DwgObject newTag = new DwgObject(30, "0.0");
                        complexVariables.addItem(ParameterFactory.createParameter(newTag.getTagCode(), newTag, ""));
                    }
                } catch (RuntimeException ex) {
                    //skip variable on any runtime exception
                    tag = this.readTag();
                }
            } else {
                // Tags that are not variable names, such as stray values, are skipped.
                tag = this.readTag();
            }
        }
        return tag;
    }

    /**
     * Reads three tags in order: the variable name, a tag whose value after its first character
     * must parse to header index 18, and the value stored under that name in the header's string
     * tags.
     */
    private void readHeaderVariable() {
        String varName = this.readTag().getValue();
        DwgObject tag = this.readTag();
        if ((int) EnumBase.parse(
                ValueConverter.getTypeDescriptor(HeaderVariables.class),
                StringHelper.removeRange(tag.getValue(), 0, 1)) != 18) {
            // Any other second tag stops the read with this message.
            throw new UnsupportedCodePageException(
                    StringHelper.concatAll(new String[]{"Unknown header attribute: ", tag.getValue()}));
        }

        String value = this.readTag().getValue();
        this.header.getStringTags().addItem(varName, value);
    }

    private DwgObject readTag() {
        return this.tagReader.readObject();
    }

    /**
     * Creates the table and reads its own header fields only the first time; a repeated APPID
     * table adds to the existing one and starts the loop from the passed tag.
     */
    private void readAppIdTable(DwgObject tag) {
        if (this.appIds == null) {
            this.appIds = new AppIdTable();
            tag = this.readTableEntryFields(this.appIds.getSettings(), tag);
        }

        while (!"ENDTAB".equals(tag.getValue())) {
            boolean newAutoUpdate = true;
            if ("APPID".equals(tag.getValue())) {
                AppIdEntry record = new AppIdEntry();
                tag = this.readRecord(record, this.tagReader);
                // Invalid records are read but dropped; a valid record whose name is already
                // present replaces the earlier one, so the last definition wins.
                if (record.isValid()) {
                    if (this.appIds.hasEntry(record.getName())) {
                        this.appIds.setItem(record.getName(), record);
                    } else {
                        this.appIds.addItem(record.getName(), record);
                    }
                }
                // readRecord already returned the next unread tag, so reading again would skip a
                // tag.
                newAutoUpdate = false;
            }

            if (newAutoUpdate) {
                tag = this.readTag();
            }
        }
    }

    private void readBlockRecordTable(DwgObject tag) {
        if (this.blockRecords == null) {
            this.blockRecords = new BlockRecordTable();
            tag = this.readTableEntryFields(this.blockRecords.getSettings(), tag);
        }

        while (!"ENDTAB".equals(tag.getValue())) {
            boolean newAutoUpdate = true;
            if ("BLOCK_RECORD".equals(tag.getValue())) {
                BlockRecord record = new BlockRecord();
                tag = this.readRecord(record, this.tagReader);
                // Every record is added, with no name check or duplicate test.
                this.blockRecords.addItem(record);
                newAutoUpdate = false;
            }

            if (newAutoUpdate) {
                tag = this.readTag();
            }
        }
    }

    /**
     * Starts from the section name tag, which matches neither BLOCK nor ENDSEC and is read past.
     */
    private void readBlocksSection(DwgObject tag) {
        this.blocks = new BlockCollection();

        while (!"ENDSEC".equals(tag.getValue())) {
            if ("BLOCK".equals(tag.getValue())) {
                CadEntityProperties block = new CadEntityProperties();
                tag = this.readTag();
                BlockSectionReader reader = new BlockSectionReader(this.tagReader, tag);
                // BlockSectionReader takes the tag after BLOCK and leaves the next unread tag in
                // getReader, which the loop resumes from.
                block.acceptVisitor(reader, this.isLegacyVersion());
                tag = reader.getReader();

                // Blocks are keyed by getLayerName, and on a duplicate key the first block is kept
                // and later ones are dropped.
                if (!this.blocks.hasEntry(block.getLayerName())) {
                    this.blocks.addItem(block.getLayerName(), block);
                }
            } else {
                tag = this.readTag();
            }
        }
    }

    private void readClassesSection(DwgObject tag) {
        this.classes = new DxfClassList();

        // The passed section name tag is discarded; scanning starts from the next tag.
        tag = this.readTag();
        while (!"ENDSEC".equals(tag.getValue())) {
            if ("CLASS".equals(tag.getValue())) {
                DwgDictionaryEntry entry = new DwgDictionaryEntry();
                // Each CLASS entry is parsed from its CLASS tag and the reader's result becomes
                // the loop's next tag.
                RecordStreamReader reader = new RecordStreamReader(this.tagReader, tag);
                entry.accept(reader, this.isLegacyVersion());
                tag = reader.getResult();
                this.classes.addItem(entry);
            } else {
                tag = this.readTag();
            }
        }
    }

    private void readDimStyleTable(DwgObject tag) {
        if (this.dimStyles == null) {
            this.dimStyles = new DimStyleTable();
            tag = this.readTableEntryFields(this.dimStyles.getSettings(), tag);
        }

        while (!"ENDTAB".equals(tag.getValue())) {
            boolean newAutoUpdate = true;
            if ("DIMSTYLE".equals(tag.getValue())) {
                DimStyleTableRecord record = new DimStyleTableRecord();
                tag = this.readRecord(record, this.tagReader);

                // Records with no description are dropped; continue returns to the ENDTAB test
                // with the tag readRecord returned, so no tag is lost.
                if (StringHelper.isNullOrEmpty(record.getDimensionStyleDescription())) {
                    continue;
                }

                // Keyed by description, with the first record kept when descriptions repeat.
                if (!this.dimStyles.hasEntry(record.getDimensionStyleDescription())) {
                    this.dimStyles.addItem(record.getDimensionStyleDescription(), record);
                }
                newAutoUpdate = false;
            }

            if (newAutoUpdate) {
                tag = this.readTag();
            }
        }
    }

    /**
     * Reads entities until ENDSEC or a null tag. Each group-0 tag names an entity type; unknown
     * types are skipped up to the next group-0 tag.
     */
    private void readEntitiesSection() {
        DwgObject tag = null;
        boolean run = true;
        while (run) {
            if (tag == null) {
                tag = this.readTag();
            }

            if (tag == null || "ENDSEC".equals(tag.getValue())) {
                run = false;
            } else {
                CadEntity entity;
                int[] counterRef = new int[]{0};
                // Which entity object comes back depends on the tag value and on legacy mode, so
                // the header must already be read for the mode to be right.
                entity = DxfReaderFactory
                                 .resolveFormat(tag.getValue(), this.isLegacyVersion(), counterRef);
                int counter = counterRef[0];
                if (entity != null) {
                    tag = this.readRecord(entity, this.tagReader);

                    // A group-100 tag left after the common fields is a subclass marker; the
                    // entity may then be swapped for a more specific one that copies what was read
                    // so far and reads the subclass fields.
                    if (tag.getTagCode() == 100) {
                        if ("AcDbAlignedDimension".equals(tag.getValue())) {
                            // An aligned-dimension marker is first read as a rotated dimension; if
                            // another rotated-dimension marker follows, the rotated form is kept
                            // and read further, otherwise a fresh aligned dimension copies the
                            // rotated one's data.
                            CadEntity rotatedDim = DxfObjectRegistry.getEntityByName("AcDbRotatedDimension");

                            if (rotatedDim != null) {
                                rotatedDim.copyFrom(entity);
                                tag = this.readRecordWithName(rotatedDim, this.tagReader, "AcDbRotatedDimension", 0);

                                if ("AcDbRotatedDimension".equals(tag.getValue())) {
                                    entity = rotatedDim;
                                    tag = this.readRecordWithName(entity, this.tagReader, "AcDbRotatedDimension", 0);
                                } else {
                                    CadEntity newDim = DxfObjectRegistry.getEntityByName("AcDbAlignedDimension");
                                    newDim.copyFrom(rotatedDim);
                                    entity = newDim;
                                }
                            }
                        } else {
                            // Other markers pick a concrete entity by marker name; when the
                            // registry has none, the generic entity is kept and the marker tag
                            // stays as the next tag.
                            CadEntity concreteEntity = DxfObjectRegistry.getEntityByName(tag.getValue());

                            if (concreteEntity != null) {
                                concreteEntity.copyFrom(entity);
                                tag = this.readRecordWithName(concreteEntity, this.tagReader, tag.getValue(), 0);
                                entity = concreteEntity;
                            }
                        }
                    }
                    // Legacy files pass each entity through unwrapInsert before it is stored.
                    if (this.isLegacyVersion()) {
                        entity = DxfEntities.unwrapInsert(entity);
                    }
                    this.entities.addItem(entity);
                } else {
                    // Skips the body of an unknown entity; the group-0 tag that ends the loop is
                    // handled on the next pass.
                    do {
                        tag = this.readTag();
                    } while (tag.getGroupCode() != 0);
                }
            }
        }
    }

    /**
     * On first sight the layer table header is read field by field: group 102 blocks go to the
     * collection's group reader with the last group-100 subclass seen, and any other tag hands the
     * rest of the header to readTableEntryFields.
     */
    private void readLayerTable(DwgObject tag) {
        if (this.layers == null) {
            this.layers = new DefaultLayerCollection();
            tag = this.readTag();
            String subclassRead = StringHelper.empty;
            while (tag.getGroupCode() != 0) {
                if (tag.getGroupCode() == 100) {
                    subclassRead = tag.getValue();
                }
                if (tag.getGroupCode() == 102) {
                    tag = this.layers.getGroupReader().readGroup(this.tagReader, tag, subclassRead);
                } else {
                    tag = this.readTableEntryFields(this.layers.getSymbolTable(), tag);
                }
            }
        }

        while (!"ENDTAB".equals(tag.getValue())) {
            if ("LAYER".equals(tag.getValue())) {
                DxfLayerRecord record = new DxfLayerRecord();
                tag = this.readRecord(record, this.tagReader);
                // Layer records with an empty name are read but not added.
                if (!StringHelper.isNullOrEmpty(record.getName())) {
                    this.layers.addItem(record);
                }
            } else {
                tag = this.readTag();
            }
        }
    }

    /**
     * Names are lower-cased for the key, so "Dashed" and "DASHED" collide and the first record
     * read is kept; empty names are dropped through continue with the returned tag kept.
     */
    private void readLinetypeTable(DwgObject tag) {
        if (this.linetypes == null) {
            this.linetypes = new SymbolTable();
            tag = this.readTableEntryFields(this.linetypes.getSettings(), tag);
        }

        while (!"ENDTAB".equals(tag.getValue())) {
            boolean newAutoUpdate = true;
            if ("LTYPE".equals(tag.getValue())) {
                LinetypeTableRecord record = new LinetypeTableRecord();
                tag = this.readRecord(record, this.tagReader);

                if (StringHelper.isNullOrEmpty(record.getName())) {
                    continue;
                }

                if (!this.linetypes.hasEntry(StringHelper.toLowerCurrent(record.getName()))) {
                    this.linetypes.addItem(StringHelper.toLowerCurrent(record.getName()), record);
                }
                newAutoUpdate = false;
            }

            if (newAutoUpdate) {
                tag = this.readTag();
            }
        }
    }

    /**
     * Reads a table's own header fields into the given record until the first group-0 tag, usually
     * the first record or ENDTAB, and returns that tag for the caller's loop.
     */
    private DwgObject readTableEntryFields(DwgSymbolTable emptyRecord, DwgObject tag) {
        while (tag.getGroupCode() != 0) {
            switch (tag.getGroupCode()) {
                case 5:
                    // A handle tag clears the record before storing the handle, so fields read
                    // before it are discarded.
                    emptyRecord.clearRecord();
                    emptyRecord.setHandle(tag.getStringValue());
                    tag = this.readTag();
                    break;
                case 70:
                    emptyRecord.getFlags().setValue(tag.getShortValue());
                    tag = this.readTag();
                    break;
                case 100:
                    String subclass = tag.getStringValue();
                    // A subclass other than AcDbSymbolTable is stored, and every tag after it up
                    // to the next group 0 goes to the extensions list unparsed.
                    if (!"AcDbSymbolTable".equals(subclass)) {
                        emptyRecord.getSubclass().setValue(subclass);

                        tag = this.readTag();
                        while (tag.getGroupCode() != 0) {
                            emptyRecord.getExtensions().addItem(tag);
                            tag = this.readTag();
                        }
                    } else {
                        tag = this.readTag();
                    }
                    break;
                case 102:
                    // The group reader consumes the whole 102 block and returns the tag after it.
                    tag = emptyRecord.getTables().readGroup(this.tagReader, tag, "");
                    break;
                case 330:
                    emptyRecord.setReference(tag.getStringValue());
                    tag = this.readTag();
                    break;
                case 360:
                    emptyRecord.setHardOwnerHandle(tag.getStringValue());
                    tag = this.readTag();
                    break;
                default:
                    tag = this.readTag();
                    break;
            }
        }

        return tag;
    }

    /**
     * Reads objects until ENDSEC or a null tag; an object type name that does not parse is treated
     * as code 0 for the registry lookup.
     */
    private void readObjectsSection() {
        DwgObject tag = null;
        boolean run = true;
        while (run) {
            if (tag == null) {
                tag = this.readTag();
            }

            if (tag == null || "ENDSEC".equals(tag.getValue())) {
                run = false;
            } else {
                int enumValue;
                try {
                    enumValue = (int) EnumBase.parse(
                            ValueConverter.getTypeDescriptor(CadObjectType.class), tag.getValue());
                } catch (RuntimeException ex) {
                    enumValue = 0;
                }

                // Unknown codes give no object and their tags are skipped up to the next group-0
                // tag.
                DxfObject obj = DxfObjectRegistry.getObjectByCode(enumValue);

                if (obj != null) {
                    tag = this.readRecord(obj, this.tagReader);

                    // Each subclass marker with a registered table type upgrades the object: the
                    // new one copies the current data through readFrom, reads its subclass fields,
                    // and replaces it. The chain stops at the first marker with no registered
                    // type.
                    while (tag.getTagCode() == 100) {
                        DxfObject tableRecord = DxfObjectRegistry.getTableByName(tag.getValue());
                        if (tableRecord == null) {
                            break;
                        }
                        tableRecord.readFrom(obj);
                        tag = this.readRecordWithName(tableRecord, this.tagReader, tag.getValue(), 0);
                        obj = tableRecord;
                    }

                    // The root check runs on the final, upgraded object.
                    if (rootDictionary == null && ValueConverter.isInstanceOf(obj, DxfHiddenEntity.class)) {
                        rootDictionary = (DxfHiddenEntity) obj;
                    }
                    if (ValueConverter.isInstanceOf(obj, Layout.class)) {
                        Layout layout = (Layout) obj;
                        this.objectsByHandle.addItem(layout.getLayoutName(), layout);
                    }

                    this.objects.addItem(obj);
                } else {
                    do {
                        tag = this.readTag();
                    } while (tag.getGroupCode() != 0);
                }
            }
        }
    }

    /**
     * Each CommandStreamReader starts at the current tag and its result is the next record's
     * start, until a record ends on ENDSEC.
     */
    private void readAcdsSection() {
        CommandStreamReader reader;
        this.acdsRecords = new AcdsRecordList();
        for (DwgObject tag = this.readTag(); !"ENDSEC".equals(tag.getValue()); tag = reader.getResult()) {
            reader = new CommandStreamReader(this.tagReader, tag);
            this.acdsRecords.accept(reader, this.isLegacyVersion());
        }
    }

    /**
     * Every STYLE record is added, with no name check.
     */
    private void readStyleTable(DwgObject tag) {
        if (this.textStyles == null) {
            this.textStyles = new TextStyleTable();
            tag = this.readTableEntryFields(this.textStyles.getSettings(), tag);
        }

        while (!"ENDTAB".equals(tag.getValue())) {
            boolean newAutoUpdate = true;
            if ("STYLE".equals(tag.getValue())) {
                TextStyleTableRecord record = new TextStyleTableRecord();
                tag = this.readRecord(record, this.tagReader);
                this.textStyles.addItem(record);
                newAutoUpdate = false;
            }

            if (newAutoUpdate) {
                tag = this.readTag();
            }
        }
    }

    /**
     * Reads one tag per pass and dispatches on its index in TABLE_KINDS; values matching no case
     * are read past. The table readers do not return their last tag, so the next pass reads the
     * tag after ENDTAB, and the loop stops when the tag just read is ENDSEC.
     */
    private void readTablesSection() {
        DwgObject tag;

        do {
            tag = this.readTag();

            switch (TABLE_KINDS.getIndex(tag.getValue())) {
                case 0:
                    this.readAppIdTable(tag);
                    break;
                case 1:
                    this.readBlockRecordTable(tag);
                    break;
                case 2:
                    this.readLayerTable(tag);
                    break;
                case 3:
                    this.readLinetypeTable(tag);
                    break;
                case 4:
                    this.readStyleTable(tag);
                    break;
                case 5:
                    this.readDimStyleTable(tag);
                    break;
                case 6:
                    this.readVportTable(tag);
                    break;
                case 7:
                    this.readViewTable(tag);
                    break;
                case 8:
                    this.readUcsTable(tag);
                    break;
            }
        } while (!"ENDSEC".equals(tag.getValue()));
    }

    // Viewport table (VPORT)
    private void readVportTable(DwgObject tag) {
        if (this.vports == null) {
            this.vports = new ViewportTable();
            tag = readTableEntryFields(this.vports.getSettings(), tag);
        }

        while (!"ENDTAB".equals(tag.getValue())) {
            boolean newAutoUpdate = true;
            if ("VPORT".equals(tag.getValue())) {
                ViewportTableRecord record = new ViewportTableRecord();
                tag = readRecord(record, this.tagReader);
                // Viewports whose visual style has an empty name are dropped; continue keeps the
                // tag readRecord returned.
                if (StringHelper.isNullOrEmpty(record.getVisualStyle().getName())) {
                    continue;
                }

                this.vports.addItem(record);
                newAutoUpdate = false;
            }

            if (newAutoUpdate) {
                tag = readTag();
            }
        }
    }

    /**
     * Every VIEW record read is added, with no name check.
     */
    private void readViewTable(DwgObject tag) {
        if (this.views == null) {
            this.views = new ViewTable();
            tag = readTableEntryFields(this.views.getSettings(), tag);
        }

        while (!"ENDTAB".equals(tag.getValue())) {
            boolean newAutoUpdate = true;
            if ("VIEW".equals(tag.getValue())) {
                ViewTableRecord record = new ViewTableRecord();
                tag = this.readRecord(record, this.tagReader);
                this.views.addItem(record);
                newAutoUpdate = false;
            }
            if (newAutoUpdate) {
                tag = readTag();
            }
        }
    }

    /**
     * Every UCS record read is added, with no name check.
     */
    private void readUcsTable(DwgObject tag) {
        if (this.ucs == null) {
            this.ucs = new UcsTable();
            tag = this.readTableEntryFields(this.ucs.getSettings(), tag);
        }

        while (!"ENDTAB".equals(tag.getValue())) {
            boolean newAutoUpdate = true;
            if ("UCS".equals(tag.getValue())) {
                UcsTableRecord record = new UcsTableRecord();
                tag = this.readRecord(record, this.tagReader);
                this.ucs.addItem(record);
                newAutoUpdate = false;
            }
            if (newAutoUpdate) {
                tag = this.readTag();
            }
        }
    }

    /**
     * The first pass sees the passed section name tag; if that value maps to no registered type,
     * tags are skipped up to the next group-0 tag as for any unknown record.
     */
    private void readAuxObjectsSection(DwgObject tag) {
        boolean run = true;
        while (run) {
            if (tag == null) {
                tag = this.readTag();
            }

            if (tag == null || "ENDSEC".equals(tag.getValue())) {
                run = false;
            } else {
                int enumValue;
                try {
                    enumValue = (int) EnumBase.parse(
                            ValueConverter.getTypeDescriptor(AcdsRecordType.class), tag.getValue());
                } catch (RuntimeException ex) {
                    enumValue = 0;
                }

                AuxObject obj = DxfObjectRegistry.getTableByCode(enumValue);

                if (obj != null) {
                    tag = this.readRecord(obj, this.tagReader);
                    this.auxObjects.addItem(obj);
                } else {
                    do {
                        tag = this.readTag();
                    } while (tag.getGroupCode() != 0);
                }
            }
        }
    }

    /**
     * Moves entities under their parent: each entity with a parent name is registered under its
     * lower-cased name, first one kept, and when its lower-cased parent name is already registered
     * it is added to that parent's owner list and removed from the top level. Only entities that
     * themselves carry a parent name are registered, and a parent must come earlier in the list.
     */
    private void nestChildEntities() {
        Dictionary2<String, IEntityProperties> registry = new Dictionary2();
        for (int i = 0; i < this.entities.size(); i++) {
            IEntityProperties entity = this.entities.get_Item(i);
            if (!StringHelper.isNullOrEmpty(entity.getParentName())) {
                if (!registry.containsKey(StringHelper.toLowerCurrent(entity.getName()))) {
                    registry.addItem(StringHelper.toLowerCurrent(entity.getName()), entity);
                }

                if (registry.containsKey(StringHelper.toLowerCurrent(entity.getParentName()))) {
                    registry.get_Item(StringHelper.toLowerCurrent(entity.getParentName())).getOwnerRef().
                            addItem(entity);
                    // Removing shifts the next entity into slot i, so the index steps back to
                    // examine it. For example, with [A, B] where B's parent is A, removing B at
                    // index 1 sets i to 0 and the loop then ends at size 1.
                    this.entities.removeAt(i);
                    i--;
                }
            }
        }

        // The registry is local and dropped after nesting; clear only releases its entries.
        registry.clear();
    }

    /**
     * Reads a record with no subclass name and index 0.
     */
    private DwgObject readRecord(CadEntityContainer registry, DwgReader reader) {
        return this.readRecordWithName(registry, reader, StringHelper.empty, 0);
    }

    /**
     * Builds an EntityReader over the shared stream for the given subclass name and index and lets
     * the record read through it, using the legacy path when isLegacyVersion is true. Returns the
     * first tag the record did not consume, which every caller uses as its next tag.
     */
    private DwgObject readRecordWithName(CadEntityContainer registry, DwgReader reader, String name, int index) {
        EntityReader accessor = new EntityReader(reader, name, index);

        if (this.isLegacyVersion()) {
            registry.attachLegacy(accessor);
        } else {
            registry.attach(accessor);
        }

        return accessor.getCurrent();
    }
}
