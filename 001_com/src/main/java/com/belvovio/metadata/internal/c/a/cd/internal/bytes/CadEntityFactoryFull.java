/*
 * Supplies the DWG reading pipeline with one concrete reader per object kind, pairing each reader
 * class with an entity object of the matching CAD type, a stream version and the shared reader
 * context. readDocument drives a whole read: it runs a layout pass, applies that pass's result to
 * the context's read state, then runs ColorCompositeContext over the same stream with this
 * factory, so that pass has the create methods below at hand. A static registry is handed to the
 * base class through getReaderRegistry, so every instance works from one map. Runtime failures
 * during either pass come back as the package's own format exception with the cause's message
 * appended.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.bytes;

import com.belvovio.metadata.internal.c.a.cd.CodePages;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad2LineAngularDimension;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DFace;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadProxyEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAlignedDimension;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAngularDimension;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadArc;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockNameEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadCircle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadDiametricDimension;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionOrdinate;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLine;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRadialDimension;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRotatedDimension;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSeqend;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSolid;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadText;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadXdataContainer;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyFaceMesh;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolygonMesh;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline3D;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad2DVertex;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad3DVertex;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadFaceRecord;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadVertexPolyFaceMesh;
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
import com.belvovio.metadata.internal.c.a.cd.internal.helpers.HelperMap;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.AttDefReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.AttribReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.BlockHeaderReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.DimStyleReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.BlockReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.CircleReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.DimensionAng2LnReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.DimensionAng3PtReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.DimensionDiameterReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.DimensionLinearReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.DimensionOrdinateReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.DimensionRadiusReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.LTypeReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.LayerReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.InsertReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.LineReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.PolygonMeshReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.Polyline3dReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.PolylineReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.R11CommonDimensionReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.R11CommonPolylineReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.R11CommonVertexReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.ColorCompositeContext;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.PointReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.PolyFaceMeshReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.StyleReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.TextReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.SeqendReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.SolidReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.ViewPortHeaderReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.ViewPortReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.ViewReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.UcsReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.VPortReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.Vertex2dReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.Vertex3dReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.DwgObjectReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.BitOrFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.DimensionAlignedReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.EndBlockReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.FaceRecordReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.Face3dReader;
import com.belvovio.metadata.internal.cd.internal.xdata.CodePageXdataString;
import com.belvovio.metadata.internal.cd.internal.xdata.XdataReader;
import com.belvovio.metadata.internal.c.a.cd.internal.context.DwgReaderContext;
import com.belvovio.metadata.internal.c.a.cd.internal.layout.LayoutOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.layout.LayoutBase;
import com.belvovio.metadata.internal.c.a.cd.internal.proxy.ProxyReader;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

public class CadEntityFactoryFull extends DwgObjectFactory {
    /**
     * Static, so a single map is shared by every instance of this factory and by every thread
     * using one; getReaderRegistry returns this same object each time, so whatever the base class
     * puts into it or reads from it is seen by all factories of this class.
     */
    private static HelperMap readerRegistry = new HelperMap();

    @Override
    protected HelperMap getReaderRegistry() {
        return readerRegistry;
    }

    // Reads the layout first, hands its result to the context, then reads the objects;
    // any runtime failure is reported as a malformed file.
    @Override
    public void readDocument(Stream stream, MetafileRecord objectMapRecord, DwgReaderContext dwgReaderContext, com.belvovio.metadata.internal.c.a.cd.internal.settings.ReadSettings readSettings) {
        // Built before the try so both passes use one object: LayoutBase reads into it, its result
        // is then applied to the read state, and the same object is passed again to
        // ColorCompositeContext.
        LayoutOptions layoutOptions = new LayoutOptions(dwgReaderContext);

        // All three steps share one try, so a RuntimeException from the layout pass, from applying
        // its result or from the object pass is wrapped the same way and the caller cannot tell
        // from the type which step failed.
        try {
            (new LayoutBase(stream, layoutOptions, objectMapRecord)).read();
            // This must run between the two reads: ColorCompositeContext is built from the same
            // context, so swapping the lines would make the object pass start before the layout
            // result has been applied to the read state.
            dwgReaderContext.getReadState().apply(layoutOptions.getResult());
            (new ColorCompositeContext(stream, layoutOptions, objectMapRecord, dwgReaderContext, this)).read(readSettings);
        } catch (RuntimeException e) {
            // The package's Exceptions.Exception is named in full because a plain Exception would
            // mean java.lang.Exception here; only the caught exception's message is carried over,
            // appended after the fixed prefix text.
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception(StringHelper.concat(new String[]{"Cannot process loading further due to incorrect file format structure. Error details: ", e.getMessage()}));
        }
    }

    /**
     * Final and not an override, so subclasses get this exact behaviour; the parameter order
     * differs from the PageReader constructor, which takes the context before the code page, so
     * keep that in mind when adding arguments.
     */
    public final com.belvovio.metadata.internal.c.a.cd.internal.pages.PageReader createPageReader(byte[] bytes, MetafileRecord objectMapRecord, CodePages codePage, DwgReaderContext dwgReaderContext) {
        return new com.belvovio.metadata.internal.c.a.cd.internal.pages.PageReader(bytes, objectMapRecord, dwgReaderContext, codePage);
    }

    @Override
    public XdataReader createXdataReader(BitArray2 bitArr, long previousLength, CadXdataContainer xdataContainer, DwgReaderContext context) {
        // Every xdata block read through this factory is handled by CodePageXdataString; the bit
        // array, previousLength, container and context are passed on unchanged.
        return new CodePageXdataString(bitArr, previousLength, xdataContainer, context);
    }

    @Override
    public DwgObjectReader createProxyReader(int fileStreamVersion, DwgReaderContext context) {
        // Each call wraps a fresh CadAcadProxyEntity, so two proxy objects read one after another
        // never fill the same entity; the same holds for every create method here that uses new.
        return new ProxyReader(new CadAcadProxyEntity(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createBlockReader(int fileStreamVersion, DwgReaderContext context) {
        // Block starts and block ends both begin from a CadBlockNameEntity, differing only in
        // reader class; see createEndBlockReader.
        return new BlockReader(new CadBlockNameEntity(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createVPortReader(int fileStreamVersion, DwgReaderContext context) {
        // The viewport table entry uses CadVportTableObject, a different type from the CadViewport
        // filled by the two viewport entity readers below.
        return new VPortReader(new CadVportTableObject(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createViewPortHeaderReader(int fileStreamVersion, DwgReaderContext context) {
        // Header and body readers for a viewport both fill a CadViewport, each call with its own
        // instance, so the header and body results are separate objects.
        return new ViewPortHeaderReader(new CadViewport(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createViewPortReader(int fileStreamVersion, DwgReaderContext context) {
        return new ViewPortReader(new CadViewport(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createR11CommonDimensionReader(int fileStreamVersion, DwgReaderContext context) {
        // Unlike the type-specific dimension readers below, this one also receives the factory
        // itself; its entity is a CadDimensionOrdinate, the same type
        // createDimensionOrdinateReader fills.
        return new R11CommonDimensionReader(new CadDimensionOrdinate(), fileStreamVersion, context, this);
    }

    @Override
    public DwgObjectReader createDimensionOrdinateReader(int fileStreamVersion, DwgReaderContext context) {
        return new DimensionOrdinateReader(new CadDimensionOrdinate(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createDimensionLinearReader(int fileStreamVersion, DwgReaderContext context) {
        // Linear dimensions are filled into CadRotatedDimension, not CadAlignedDimension; the
        // aligned form has its own reader and entity in the next method.
        return new DimensionLinearReader(new CadRotatedDimension(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createDimensionAlignedReader(int fileStreamVersion, DwgReaderContext context) {
        return new DimensionAlignedReader(new CadAlignedDimension(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createDimensionAng3PtReader(int fileStreamVersion, DwgReaderContext context) {
        return new DimensionAng3PtReader(new CadAngularDimension(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createDimensionAng2LnReader(int fileStreamVersion, DwgReaderContext context) {
        // Three-point angular dimensions use CadAngularDimension while this two-line form uses
        // Cad2LineAngularDimension, so the two variants end up as distinct entity types.
        return new DimensionAng2LnReader(new Cad2LineAngularDimension(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createDimensionRadiusReader(int fileStreamVersion, DwgReaderContext context) {
        return new DimensionRadiusReader(new CadRadialDimension(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createDimensionDiameterReader(int fileStreamVersion, DwgReaderContext context) {
        // Radius and diameter dimensions likewise get separate entity types, CadRadialDimension
        // and CadDiametricDimension.
        return new DimensionDiameterReader(new CadDiametricDimension(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createR11CommonPolylineReader(int fileStreamVersion, DwgReaderContext context) {
        // As with the other two R11 common readers, the factory is passed in; the entity is a
        // plain CadPolyline, the same type createPolylineReader fills.
        return new R11CommonPolylineReader(new CadPolyline(), fileStreamVersion, context, this);
    }

    @Override
    public DwgObjectReader createPolyline3dReader(int fileStreamVersion, DwgReaderContext context) {
        // 3D polylines, polyface meshes and polygon meshes each have their own entity class rather
        // than sharing CadPolyline with the plain polyline reader.
        return new Polyline3dReader(new CadPolyline3D(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createPolyFaceMeshReader(int fileStreamVersion, DwgReaderContext context) {
        return new PolyFaceMeshReader(new CadPolyFaceMesh(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createPolygonMeshReader(int fileStreamVersion, DwgReaderContext context) {
        return new PolygonMeshReader(new CadPolygonMesh(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createPolylineReader(int fileStreamVersion, DwgReaderContext context) {
        return new PolylineReader(new CadPolyline(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createPointReader(int fileStreamVersion, DwgReaderContext context) {
        return new PointReader(new CadPoint(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createCircleReader(int fileStreamVersion, DwgReaderContext context) {
        // Circles, lines and arcs are the three kinds whose entity comes from a static call on the
        // entity class rather than from new.
        return new CircleReader(CadCircle.c(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createLineReader(int fileStreamVersion, DwgReaderContext context) {
        return new LineReader(CadLine.b(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createTextReader(int fileStreamVersion, DwgReaderContext context) {
        return new TextReader(new CadText(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createArcReader(int fileStreamVersion, DwgReaderContext context) {
        // Arcs are read by BitOrFunction, the only reader class in this factory whose name does
        // not end in Reader, so search for it by that name when tracing arc parsing.
        return new BitOrFunction(CadArc.b(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createSolidReader(int fileStreamVersion, DwgReaderContext context) {
        return new SolidReader(new CadSolid(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createEndBlockReader(int fileStreamVersion, DwgReaderContext context) {
        // Uses the same entity class as createBlockReader, so the entity type alone does not tell
        // a block start from a block end; only the reader class differs.
        return new EndBlockReader(new CadBlockNameEntity(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createInsertReader(int fileStreamVersion, DwgReaderContext context) {
        return new InsertReader(new CadInsertObject(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createAttDefReader(int fileStreamVersion, DwgReaderContext context) {
        return new AttDefReader(new CadAttDef(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createAttribReader(int fileStreamVersion, DwgReaderContext context) {
        return new AttribReader(new CadAttrib(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createSeqendReader(int fileStreamVersion, DwgReaderContext context) {
        // Sequence ends get their own CadSeqend entity rather than reusing the block-end type.
        return new SeqendReader(new CadSeqend(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createR11CommonVertexReader(int fileStreamVersion, DwgReaderContext context) {
        // Old-format vertices start as a Cad2DVertex, the same type Vertex2dReader fills, and like
        // the other R11 common readers this one also gets the factory.
        return new R11CommonVertexReader(new Cad2DVertex(), fileStreamVersion, context, this);
    }

    @Override
    public DwgObjectReader createVertexPfaceReader(int fileStreamVersion, DwgReaderContext context) {
        // Polyface vertices reuse Vertex3dReader with a CadVertexPolyFaceMesh entity, so any
        // change to Vertex3dReader affects both 3D vertices and polyface vertices.
        return new Vertex3dReader(new CadVertexPolyFaceMesh(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createVertex3dReader(int fileStreamVersion, DwgReaderContext context) {
        return new Vertex3dReader(new Cad3DVertex(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createVertex2dReader(int fileStreamVersion, DwgReaderContext context) {
        return new Vertex2dReader(new Cad2DVertex(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createFaceRecordReader(int fileStreamVersion, DwgReaderContext context) {
        // Face records and 3D faces use different reader and entity classes even though both
        // describe faces.
        return new FaceRecordReader(new CadFaceRecord(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createFace3dReader(int fileStreamVersion, DwgReaderContext context) {
        return new Face3dReader(new Cad3DFace(), fileStreamVersion, context);
    }

    // Table readers below pass a fixed value instead of the given version where the original does.
    @Override
    public DwgObjectReader createBlockHeaderReader(int fileStreamVersion, DwgReaderContext context) {
        // The reader gets 49 whatever fileStreamVersion holds: a call with 21 and a call with 25
        // both build a BlockHeaderReader given 49, so block headers are parsed one way for every
        // file.
        return new BlockHeaderReader(new CadBlockTableObject(), 49, context);
    }

    @Override
    public DwgObjectReader createLayerReader(int fileStreamVersion, DwgReaderContext context) {
        // Layers, text styles, views and UCS entries, by contrast, receive the caller's
        // fileStreamVersion unchanged.
        return new LayerReader(new CadLayerTable(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createStyleReader(int fileStreamVersion, DwgReaderContext context) {
        return new StyleReader(new CadStyleTableObject(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createLTypeReader(int fileStreamVersion, DwgReaderContext context) {
        // Like the block header reader, this gets a constant, 57, so line-type parsing does not
        // follow the file version passed in.
        return new LTypeReader(new CadLineTypeTableObject(), 57, context);
    }

    @Override
    public DwgObjectReader createViewReader(int fileStreamVersion, DwgReaderContext context) {
        return new ViewReader(new CadViewTableObject(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createUcsReader(int fileStreamVersion, DwgReaderContext context) {
        return new UcsReader(new CadUcsTableObject(), fileStreamVersion, context);
    }

    @Override
    public DwgObjectReader createAppIdReader(int fileStreamVersion, DwgReaderContext context) {
        // Given 67 no matter the argument; AppIdReader is the one reader here referenced by its
        // full package name because it is not imported.
        return new com.belvovio.metadata.internal.c.a.cd.internal.readers.AppIdReader(new CadAppIdTableObject(), 67, context);
    }

    @Override
    public DwgObjectReader createDimStyleReader(int fileStreamVersion, DwgReaderContext context) {
        // Dimension styles get 69; with 49, 57 and 67 above, these four table readers are the only
        // ones in this factory whose version does not come from the argument.
        return new DimStyleReader(new CadDimensionStyleTable(), 69, context);
    }
}
