/*
 * Builds the readers that turn a drawing file's bytes into CAD model objects, and starts a full
 * document load. readDocument runs a DwgLoader over the stream, stores the loader's chunk reader
 * on the file header, and then hands the loader's bit and chunk readers to an ObjectStreamReader,
 * which passes what it reads to the supplied LoadHandler. Most create methods pair a newly
 * constructed, empty model object with the reader that fills it, passing along the id and
 * LoadContext. The remaining methods wrap raw buffers, streams or headers in low-level reader
 * objects. One static HelperMap is shared by every instance through getReaderRegistry.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.bytes;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DFace;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadProxyEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcshHistoryClass;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadDbColor;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadDictionaryVar;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLeader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLine;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadOle2Frame;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSpatialFilter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadTableStyle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadText;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadTolerance;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionaryWithDefault;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatch;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyFaceMesh;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolygonMesh;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline3D;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadAppIdTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.HelperMap;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.AttDefReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.AttribReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.BlockControlReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.BlockHeaderReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.DictionaryReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.DictionaryVarReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.DictionaryWithDefaultReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.DimStyleReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.CadDbColorReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.EntryTable;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.DimStyleControlReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.InsertReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.LayerControlReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.LayerReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.LayoutReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.LeaderReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.CadLeaderReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.AcshHistoryClassReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.MLineStyleReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.MTextReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.Ole2FrameReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.LineReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.LineTypeControlReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.LwPolylineReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.MInsertReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.PolygonMeshReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.Polyline3DReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.PolylineReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.ObjectStreamReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.AcDbPlaceholderReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.PolyFaceMeshReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.StyleControlReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.TableStyleReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.TextReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.ToleranceReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.SortEntsTableReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.SpatialFilterReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.ViewControlReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.ViewportHeaderReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.ViewportReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.ViewReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.UcsControlReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.UcsReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.VPortReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.DefaultHeaderReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.VportControlReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.XRecordReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.ObjectReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.HeaderReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.AppIdControlReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.Face3DReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.HatchReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.BitReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.DefaultBitReader;
import com.belvovio.metadata.internal.c.a.cd.internal.xdata.DataReader;
import com.belvovio.metadata.internal.c.a.cd.internal.xdata.DefaultObjectMapReader;
import com.belvovio.metadata.internal.c.a.cd.internal.xdata.HandleReader;
import com.belvovio.metadata.internal.c.a.cd.internal.xdata.ObjectMapReader;
import com.belvovio.metadata.internal.cd.internal.xdata.OptionalPoint3DCodec;
import com.belvovio.metadata.internal.cd.internal.xdata.RequiredPoint3DCodec;
import com.belvovio.metadata.internal.c.a.cd.internal.xdata.SectionEntryReader;
import com.belvovio.metadata.internal.c.a.cd.internal.pages.DefaultPageReader;
import com.belvovio.metadata.internal.c.a.cd.internal.pages.PageReader;
import com.belvovio.metadata.internal.c.a.cd.internal.context.LoadContext;
import com.belvovio.metadata.internal.c.a.cd.internal.bits.BitStream;
import com.belvovio.metadata.internal.c.a.cd.internal.dwg.CadEntityWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.proxy.ProxyEntityReader;
import com.belvovio.metadata.internal.c.a.cd.internal.proxy.ProxyObjectReader;
import com.belvovio.metadata.internal.c.a.cd.internal.objects.CadAcDbPlaceholder;
import com.belvovio.metadata.internal.c.a.cd.internal.objects.CadProxyObject;
import com.belvovio.metadata.internal.c.a.cd.internal.objects.CadSortEntsTable;
import com.belvovio.metadata.internal.c.a.cd.internal.header.FileHeader;
import com.belvovio.metadata.internal.c.a.cd.internal.dwg.classes.ClassSectionBase;
import com.belvovio.metadata.internal.c.a.cd.internal.dwg.classes.ClassSectionLegacy;
import com.belvovio.metadata.internal.c.a.cd.internal.dwg.classes.DwgClassList;
import com.belvovio.metadata.internal.c.a.cd.internal.chars.CharReader;
import com.belvovio.metadata.internal.c.a.cd.internal.chars.DefaultCharReader;
import com.belvovio.metadata.internal.c.a.cd.internal.loader.DwgLoader;
import com.belvovio.metadata.internal.c.a.cd.internal.loader.LoaderSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.loading.LoadHandler;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

/**
 * Concrete factory that supplies the base DwgObjectFactory with the reader types and model classes
 * it uses. It holds no per-instance state, so any number of instances behave the same and share
 * one registry.
 */
public class CadObjectFactory extends DwgObjectFactory
{
    /**
     * Created once when the class loads and shared by every instance, because the field is static.
     * Anything stored in it through one factory is visible through every other factory and stays
     * for the life of the class.
     */
    private static HelperMap sharedContext = new HelperMap();

    /**
     * Returns the shared static map, not a copy, so callers that change it change it for all
     * factories.
     */
    @Override
    protected HelperMap getReaderRegistry()
    {
        return CadObjectFactory.sharedContext;
    }

    /**
     * Each call builds a new DefaultHeaderReader bound to the given context; nothing is cached
     * between calls.
     */
    @Override
    public HeaderReader createHeaderReader(final LoadContext context)
    {
        return new DefaultHeaderReader(context);
    }

    /**
     * Any RuntimeException raised while loading or reading objects is rethrown as the library's
     * own Exception type, so callers see a single failure type for malformed files. Checked
     * exceptions are not caught here.
     */
    @Override
    public void readDocument(final Stream streamContainer, final MetafileRecord dwgFileHeader, final LoadContext context, final LoadHandler objectReader) {
        // Settings are derived from the context before the loader exists, because the loader's
        // constructor needs them.
        LoaderSettings dwgBitReaderSettings = new LoaderSettings(context);
        try {
            DwgLoader loader = new DwgLoader(streamContainer, dwgBitReaderSettings, dwgFileHeader);
            // load() must finish before the chunk and bit readers are taken from the loader on the
            // next lines, since both are read from the loader's state after loading.
            loader.load();
            // The header gets the chunk reader before the ObjectStreamReader is built, so code
            // that reads the chunk reader from the header during object reading finds it already
            // set.
            dwgFileHeader.setChunkReader(loader.getChunkReader());
            // Reads from the same stream the loader used, together with the loader's bit reader
            // and chunk reader, so object reading continues from what loading prepared.
            final ObjectStreamReader streamReader = new ObjectStreamReader(streamContainer, loader.getBitReader(), loader.getChunkReader(), dwgFileHeader, context);
            // Reading results go to the given handler rather than being returned; this method
            // itself returns nothing.
            streamReader.read(objectReader);
        }
        catch (RuntimeException e) {
            // The new exception is built from a fixed prefix plus the original message text, for
            // example "Cannot process loading further due to incorrect file format structure.
            // Error details: " followed by that message. Only the text is carried over, not the
            // original exception object.
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception(StringHelper.concat(new String[] { "Cannot process loading further due to incorrect file format structure. Error details: ", e.getMessage() }));
        }
    }

    /**
     * The objectPosition argument goes into the place where the other create methods pass an id.
     */
    @Override
    public ObjectReader createColorReader(final int objectPosition, final LoadContext context) {
        return new CadDbColorReader(new CadDbColor(), objectPosition, context);
    }

    /**
     * Although the declared return type is LeaderReader, the object built is a CadLeaderReader
     * wrapping a new CadLeader.
     */
    @Override
    public LeaderReader createLeaderReader(final int id, final LoadContext context) {
        return new CadLeaderReader(new CadLeader(), id, context);
    }

    /**
     * Wraps the given page bytes and header in a new DefaultPageReader; unlike the object readers,
     * no model object is created.
     */
    @Override
    public PageReader createPageReader(final byte[] pageBytes, final MetafileRecord curHeader, final LoadContext context) {
        return new DefaultPageReader(pageBytes, curHeader, context);
    }

    /**
     * Proxy objects and proxy entities use separate reader classes and separate model classes;
     * this one builds the object variant.
     */
    @Override
    public ObjectReader createProxyObjectReader(final int id, final LoadContext context) {
        return new ProxyObjectReader(new CadProxyObject(), id, context);
    }

    /**
     * Counterpart of createProxyObjectReader for proxy entities, backed by a new
     * CadAcadProxyEntity.
     */
    @Override
    public ObjectReader createProxyReader(final int id, final LoadContext context) {
        return new ProxyEntityReader(new CadAcadProxyEntity(), id, context);
    }

    /**
     * Only the buffer, position and context reach the HandleReader; the section reader and id
     * arguments are not passed on.
     */
    @Override
    public HandleReader createHandleReader(final BitArray2 resultBuffer, final long position, final ChunkReader dwgSectionReader, final int id, final LoadContext context) {
        return new HandleReader(resultBuffer, position, context);
    }

    /**
     * Reading starts at the given position within the buffer ms.
     */
    @Override
    public ObjectMapReader createObjectMapReader(final BitArray2 ms, final long position) {
        return new DefaultObjectMapReader(ms, position);
    }

    /**
     * The declared return type is OptionalPoint3DCodec, while the instance built is a
     * RequiredPoint3DCodec over the same buffer and position.
     */
    @Override
    public OptionalPoint3DCodec createSectionMapReader(final BitArray2 ms, final long position) {
        return new RequiredPoint3DCodec(ms, position);
    }

    /**
     * Returns a new reader each time, so two calls at different positions do not share any read
     * state.
     */
    @Override
    public SectionEntryReader createSectionEntryReader(final BitArray2 ms, final long position) {
        return new SectionEntryReader(ms, position);
    }

    /**
     * The data reader is built only from the file header; it takes no context or stream.
     */
    @Override
    public DataReader createDataReader(final FileHeader dwgFileHeader) {
        return new DataReader(dwgFileHeader);
    }

    /**
     * Always builds the legacy class-section reader, filling the given class list from the
     * decompressed section bytes.
     */
    @Override
    public ClassSectionBase createStreamReader(final byte[] decompressedSection, final DwgClassList classes, final LoadContext context) {
        return new ClassSectionLegacy(decompressedSection, classes, context);
    }

    /**
     * Wraps the bit stream in a DefaultBitReader.
     */
    @Override
    public BitReader createBitReader(final BitStream source) {
        return new DefaultBitReader(source);
    }

    /**
     * Wraps the given writer in a DefaultCharReader.
     */
    @Override
    public CharReader createCharReader(final CadEntityWriter source) {
        return new DefaultCharReader(source);
    }

    /**
     * Layer entries and the layer control reader both use CadLayerTable as their model class, each
     * with its own new instance.
     */
    @Override
    public ObjectReader createLayerReader(final int id, final LoadContext context) {
        return new LayerReader(new CadLayerTable(), id, context);
    }

    /**
     * Builds an MLineStyleReader around a new CadMLineStyleObject.
     */
    @Override
    public ObjectReader createMLineStyleReader(final int id, final LoadContext context) {
        return new MLineStyleReader(new CadMLineStyleObject(), id, context);
    }

    /**
     * Builds an AcDbPlaceholderReader around a new CadAcDbPlaceholder.
     */
    @Override
    public ObjectReader createAcDbPlaceholderReader(final int id, final LoadContext context) {
        return new AcDbPlaceholderReader(new CadAcDbPlaceholder(), id, context);
    }

    /**
     * UCS entries use the same model class as the UCS control reader below, each with a separate
     * instance.
     */
    @Override
    public ObjectReader createUcsReader(final int id, final LoadContext context) {
        return new UcsReader(new CadUcsTableObject(), id, context);
    }

    /**
     * View entries share the CadViewTableObject model class with the view control reader.
     */
    @Override
    public ObjectReader createViewReader(final int id, final LoadContext context) {
        return new ViewReader(new CadViewTableObject(), id, context);
    }

    /**
     * Like the other control readers below, this one receives a fixed constant, here 48, as its
     * second argument rather than the id parameter, so every call builds a reader configured the
     * same way.
     */
    @Override
    public ObjectReader createBlockControlReader(final int id, final LoadContext context) {
        return new BlockControlReader(new CadBlockTableObject(), 48, context);
    }

    /**
     * The app id control reader gets the fixed value 66 in place of the id argument.
     */
    @Override
    public ObjectReader createAppIdControlReader(final int id, final LoadContext context) {
        return new AppIdControlReader(new CadAppIdTableObject(), 66, context);
    }

    /**
     * The dimension style control reader gets the fixed value 68 and a new CadDimensionStyleTable,
     * the same model class that createDimStyleReader uses.
     */
    @Override
    public ObjectReader createDimstyleControlReader(final int id, final LoadContext context) {
        return new DimStyleControlReader(new CadDimensionStyleTable(), 68, context);
    }

    /**
     * The UCS control reader gets the fixed value 62.
     */
    @Override
    public ObjectReader createUcsControlReader(final int id, final LoadContext context) {
        return new UcsControlReader(new CadUcsTableObject(), 62, context);
    }

    /**
     * The line type control reader gets the fixed value 56.
     */
    @Override
    public ObjectReader createLinetypeControlReader(final int id, final LoadContext context) {
        return new LineTypeControlReader(new CadLineTypeTableObject(), 56, context);
    }

    /**
     * The style control reader gets the fixed value 52.
     */
    @Override
    public ObjectReader createStyleControlReader(final int id, final LoadContext context) {
        return new StyleControlReader(new CadStyleTableObject(), 52, context);
    }

    /**
     * The viewport control reader gets the fixed value 64 and shares the CadVportTableObject model
     * class with createVPortReader.
     */
    @Override
    public ObjectReader createVportControlReader(final int id, final LoadContext context) {
        return new VportControlReader(new CadVportTableObject(), 64, context);
    }

    /**
     * The view control reader gets the fixed value 60.
     */
    @Override
    public ObjectReader createViewControlReader(final int id, final LoadContext context) {
        return new ViewControlReader(new CadViewTableObject(), 60, context);
    }

    /**
     * The layer control reader gets the fixed value 50.
     */
    @Override
    public ObjectReader createLayerControlReader(final int id, final LoadContext context) {
        return new LayerControlReader(new CadLayerTable(), 50, context);
    }

    /**
     * The block header reader also gets a fixed value, 49, and uses the CadBlockTableObject model
     * class shared with the block control reader, which gets 48.
     */
    @Override
    public ObjectReader createBlockHeaderReader(final int id, final LoadContext context) {
        return new BlockHeaderReader(new CadBlockTableObject(), 49, context);
    }

    /**
     * From here on, every remaining create method passes the caller's id and context straight
     * through, paired with a newly constructed model object.
     */
    @Override
    public ObjectReader createLayoutReader(final int id, final LoadContext context) {
        return new LayoutReader(new CadLayout(), id, context);
    }

    /**
     * Plain dictionaries and dictionaries with a default use distinct reader and model classes;
     * this builds the plain one.
     */
    @Override
    public ObjectReader createDictionaryReader(final int id, final LoadContext context) {
        return new DictionaryReader(new CadDictionary(), id, context);
    }

    @Override
    public ObjectReader createDictionaryWithDefaultReader(final int id, final LoadContext context) {
        return new DictionaryWithDefaultReader(new CadDictionaryWithDefault(), id, context);
    }

    /**
     * Builds a DictionaryVarReader around a new CadDictionaryVar.
     */
    @Override
    public ObjectReader createDictionaryVarReader(final int id, final LoadContext context) {
        return new DictionaryVarReader(new CadDictionaryVar(), id, context);
    }

    /**
     * Builds a SortEntsTableReader around a new CadSortEntsTable.
     */
    @Override
    public ObjectReader createSortEntsTableReader(final int id, final LoadContext context) {
        return new SortEntsTableReader(new CadSortEntsTable(), id, context);
    }

    /**
     * Dimension style entries use a new CadDimensionStyleTable per reader.
     */
    @Override
    public ObjectReader createDimStyleReader(final int id, final LoadContext context) {
        return new DimStyleReader(new CadDimensionStyleTable(), id, context);
    }

    /**
     * The line model object comes from CadLine.b() rather than from a constructor call, as in the
     * neighbouring methods.
     */
    @Override
    public ObjectReader createLineReader(final int id, final LoadContext context) {
        return new LineReader(CadLine.b(), id, context);
    }

    @Override
    public ObjectReader createVPortReader(final int id, final LoadContext context) {
        return new VPortReader(new CadVportTableObject(), id, context);
    }

    /**
     * The four polyline variants, plain, 3D, poly-face mesh and polygon mesh, each have their own
     * reader and model class.
     */
    @Override
    public ObjectReader createPolylineReader(final int id, final LoadContext context) {
        return new PolylineReader(new CadPolyline(), id, context);
    }

    @Override
    public ObjectReader createPolyline3dReader(final int id, final LoadContext context) {
        return new Polyline3DReader(new CadPolyline3D(), id, context);
    }

    @Override
    public ObjectReader createPolyFaceMeshReader(final int id, final LoadContext context) {
        return new PolyFaceMeshReader(new CadPolyFaceMesh(), id, context);
    }

    @Override
    public ObjectReader createPolygonMeshReader(final int id, final LoadContext context) {
        return new PolygonMeshReader(new CadPolygonMesh(), id, context);
    }

    /**
     * Attribute definitions and attributes use separate reader and model classes; see
     * createAttribReader.
     */
    @Override
    public ObjectReader createAttDefReader(final int id, final LoadContext context) {
        return new AttDefReader(new CadAttDef(), id, context);
    }

    @Override
    public ObjectReader createFace3dReader(final int id, final LoadContext context) {
        return new Face3DReader(new Cad3DFace(), id, context);
    }

    @Override
    public ObjectReader createTextReader(final int id, final LoadContext context) {
        return new TextReader(new CadText(), id, context);
    }

    @Override
    public ObjectReader createMTextReader(final int id, final LoadContext context) {
        return new MTextReader(new CadMText(), id, context);
    }

    @Override
    public ObjectReader createToleranceReader(final int id, final LoadContext context) {
        return new ToleranceReader(new CadTolerance(), id, context);
    }

    /**
     * Insert and multi-insert readers both fill a CadInsertObject, but through different reader
     * classes.
     */
    @Override
    public ObjectReader createInsertReader(final int id, final LoadContext context) {
        return new InsertReader(new CadInsertObject(), id, context);
    }

    /**
     * The viewport reader and the viewport header reader both wrap a new CadViewport and differ
     * only in the reader class.
     */
    @Override
    public ObjectReader createViewPortReader(final int id, final LoadContext context) {
        return new ViewportReader(new CadViewport(), id, context);
    }

    @Override
    public ObjectReader createViewPortHeaderReader(final int id, final LoadContext context) {
        return new ViewportHeaderReader(new CadViewport(), id, context);
    }

    /**
     * Builds an MInsertReader around a new CadInsertObject, the same model class the insert reader
     * uses.
     */
    @Override
    public ObjectReader createMInsertReader(final int id, final LoadContext context) {
        return new MInsertReader(new CadInsertObject(), id, context);
    }

    @Override
    public ObjectReader createLwPolylineReader(final int id, final LoadContext context) {
        return new LwPolylineReader(new CadLwPolyline(), id, context);
    }

    /**
     * Builds a HatchReader around a new CadHatch.
     */
    @Override
    public ObjectReader createHatchReader(final int id, final LoadContext context) {
        return new HatchReader(new CadHatch(), id, context);
    }

    @Override
    public ObjectReader createAttribReader(final int id, final LoadContext context) {
        return new AttribReader(new CadAttrib(), id, context);
    }

    /**
     * Creates a new builder over the given table each time; no model object is created here.
     */
    @Override
    public EntryTable.Builder createEntryBuilder(final EntryTable builder) {
        return new EntryTable.Builder(builder);
    }

    /**
     * Builds an XRecordReader around a new CadXRecord.
     */
    @Override
    public ObjectReader createXRecordReader(final int id, final LoadContext context) {
        return new XRecordReader(new CadXRecord(), id, context);
    }

    @Override
    public ObjectReader createAcshHistoryClassReader(final int id, final LoadContext context) {
        return new AcshHistoryClassReader(new CadAcshHistoryClass(), id, context);
    }

    /**
     * Builds an Ole2FrameReader around a new CadOle2Frame, passing id and context through.
     */
    @Override
    public ObjectReader createOle2FrameReader(final int id, final LoadContext context) { return new Ole2FrameReader(new CadOle2Frame(), id, context); }

    /**
     * Builds a SpatialFilterReader around a new CadSpatialFilter.
     */
    @Override
    public ObjectReader createSpatialFilterReader(final int id, final LoadContext context) {
        return new SpatialFilterReader(new CadSpatialFilter(), id, context);
    }

    /**
     * Builds a TableStyleReader around a new CadTableStyle; like the other entity and object
     * readers, it gets a fresh model instance on every call.
     */
    @Override
    public ObjectReader createTableStyleReader(final int id, final LoadContext context) {
        return new TableStyleReader(new CadTableStyle(), id, context);
    }
}
