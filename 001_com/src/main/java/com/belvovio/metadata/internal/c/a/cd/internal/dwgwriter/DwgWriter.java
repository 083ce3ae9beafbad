/*
 * Turns an in-memory drawing image into its binary file form. The create methods each build a new
 * writer for one kind of drawing object, table, xdata block, renderer or dimension strategy from
 * the arguments they receive, so the buffer and context stay with the caller and no writer is
 * cached between calls. release() assembles the file in a fixed order. It sets up an encrypted
 * paged file, renders the optional summary and application info sections, the header variables,
 * the class list, the object map and a data section into one DwgSectionWriter, and adds the raw
 * section bytes kept on the image. It then writes pages, file header, section entries, section
 * table, version stamp and drawing header to the stream of streamContainer. Both release() and the
 * header stream writer use the image from getImage() and the settings and streamContainer fields,
 * which this class uses but does not declare.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dwgwriter;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad2LineAngularDimension;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DFace;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadEvaluationGraph;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAlignedDimension;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAngularDimension;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadArc;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadArcLengthDimension;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockNameEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadCircle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadClassEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadDbColor;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadDgnUnderlay;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadDiametricDimension;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadDictionaryVar;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionOrdinate;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadDwfUnderlay;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEllipse;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadFieldList;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadJoggedDimension;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLeader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLine;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderStyleObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMaterial;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMesh;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMultiLine;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadPdfUnderlay;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRadialDimension;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImageDef;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImageDefReactor;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRay;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRotatedDimension;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSectionViewStyle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSeqend;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSkyLightBackGround;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSolid;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSpline;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadTableStyle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadText;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadVisualStyle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadWipeoutVariables;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadXLine;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadXdataContainer;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.background.CadGradientBackground;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.background.CadSolidBackground;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionaryWithDefault;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.dimassoc.CadDimAssoc;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.field.CadField;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatch;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.perssubentmanager.CadAcDbAssocPersSubentManager;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.perssubentmanager.CadAcDbPersSubentManager;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyFaceMesh;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolygonMesh;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline3D;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.underlaydefinition.CadDgnDefinition;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.underlaydefinition.CadDwfDefinition;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.underlaydefinition.CadPdfDefinition;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad2DVertex;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad3DVertex;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadFaceRecord;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadPolygonMeshVertex;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadVertexPolyFaceMesh;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.wipeout.CadWipeout;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadAppIdTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.metadata.internal.cd.internal.appinfo.AppInfoWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.backgroundwriters.GradientBackgroundWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.backgroundwriters.SkyLightBackgroundWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.backgroundwriters.SolidBackgroundWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader.CadHeaderWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.bitwriters.CadXdataWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.bitwriters.DwgStreamWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.bitwriters.DwgXdataWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.bitwriters.HeaderVariablesWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.buffers.BitBuffer;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.bytes.VersionStampWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.classes.ClassSectionWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.dwg.classes.DwgClassList;
import com.belvovio.metadata.internal.c.a.cd.internal.dwg.classes.TableEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.internalobjects.CadAcadProxyObject;
import com.belvovio.metadata.internal.c.a.cd.internal.internalobjects.CadDetailViewStyle;
import com.belvovio.metadata.internal.c.a.cd.internal.internalobjects.CadPlaceholder;
import com.belvovio.metadata.internal.c.a.cd.internal.internalobjects.CadRasterVariables;
import com.belvovio.metadata.internal.c.a.cd.internal.internalobjects.CadScale;
import com.belvovio.metadata.internal.c.a.cd.internal.internalobjects.CadSortEntsTable;
import com.belvovio.metadata.internal.c.a.cd.internal.objectmap.ObjectMapWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.AcadEvaluationGraphWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.AcadProxyObjectWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.AlignedDimensionWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.AngularDimensionWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.AppIdTableAltWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.AppIdTableWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.ArcLengthDimensionWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.ArcWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.AssocPersSubentManagerWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.AttDefWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.AttribWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.BlockEntityWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.BlockNameEntityWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.BlockTableAltWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.BlockTableWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.CadObjectWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.CircleWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.DbColorWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.DetailViewStyleWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.DgnDefinitionWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.DgnUnderlayWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.DiametricDimensionWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.DictionaryVarWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.DictionaryWithDefaultWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.DictionaryWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.DimAssocWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.DimensionStyleTableAltWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.DimensionStyleTableWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.DimensionWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.DwfDefinitionWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.DwfUnderlayWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.DwgEntityRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.EllipseWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.EntityRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.Face3DWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.FaceRecordWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.FieldListWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.FieldWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.HatchWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.HeaderSectionFiller;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.InsertAltWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.InsertWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.JoggedDimensionWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.LayerTableAltWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.LayerTableWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.LayoutWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.LeaderWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.LineTypeTableAltWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.LineTypeTableWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.LineWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.LwPolylineWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.MLeaderContextDataWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.MLeaderContextWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.MLeaderStyleWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.MLeaderWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.MLineStyleWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.MTextWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.MaterialWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.MeshWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.MultiLineWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.OrdinateDimensionWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.PdfDefinitionWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.PdfUnderlayWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.PersSubentManagerWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.PlaceholderWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.PointWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.PolyFaceMeshWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.PolygonMeshWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.Polyline3DWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.PolylineWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.ProxyEntityWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.RadialDimensionWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.RasterImageDefReactorWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.RasterImageDefWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.RasterImageWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.RasterVariablesWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.RayWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.RotatedDimensionWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.ScaleWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.SectionViewStyleWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.SeqendWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.SolidWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.SortEntsTableWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.SplineWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.StyleTableAltWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.StyleTableWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.TableStyleWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.TextWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.TwoLineAngularDimensionWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.UcsTableAltWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.UcsTableWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.Vertex2DWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.Vertex3DWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.ViewTableAltWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.ViewTableWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.ViewportWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.VisualStyleWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.VportTableAltWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.VportTableWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.WipeoutVariablesWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.WipeoutWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.XLineWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.XRecordWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.operators.Operators;
import com.belvovio.metadata.internal.c.a.cd.internal.pagedfile.PageEncryptor;
import com.belvovio.metadata.internal.c.a.cd.internal.pagedfile.PagedFile;
import com.belvovio.metadata.internal.c.a.cd.internal.pagedfile.WriterContext;
import com.belvovio.metadata.internal.c.a.cd.internal.proxy.CadProxyEntity;
import com.belvovio.metadata.internal.c.a.cd.internal.dwg.CadEntityWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.dwg.DwgHeaderWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.dwg.DwgSectionDataWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.dwg.DwgSectionWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.dwg.EncryptedPageWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.dwg.PagedFileHeaderWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.dwg.SectionTableWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.summaryinfo.SummaryInfoWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.system.IDisposable;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

/**
 * Binds each abstract create request of CadEntityFactory to one concrete writer class and adds the
 * whole-file assembly in release(); the class holds no fields of its own, so all shared state
 * comes through the inherited members it reads.
 */
class DwgWriter extends CadEntityFactory {

    /**
     * Converts streamContainer with StreamContainer.to_Stream and pairs it with the current image
     * and settings; the declared return type is CadHeaderWriter while the object built is a
     * DwgStreamWriter, and each call makes a fresh one, so a caller that needs one writer across
     * several steps must keep the returned instance.
     */
    @Override
    public CadHeaderWriter createStreamReader() {
        return new DwgStreamWriter(StreamContainer.to_Stream(streamContainer), getImage(), settings);
    }

    /**
     * The renderer is bound to the single entity writer passed in, so a different writer needs its
     * own call; nothing here checks writer for null.
     */
    @Override
    public EntityRenderer createRenderer(CadEntityWriter writer) {
        return new DwgEntityRenderer(writer);
    }

    /**
     * DwgXdataWriter takes its arguments as context, buffer, element, which is a different order
     * from the object writers in this class, which take buffer, object, context; keep the order
     * when editing either signature.
     */
    @Override
    public CadXdataWriter createXdataEntity(BitBuffer buffer, CadXdataContainer element, WriterContext context) {
        return new DwgXdataWriter(context, buffer, element);
    }

    /**
     * Proxy objects get their own writer rather than a generic one, and the proxy object is handed
     * over as is, so whatever raw data it holds is what AcadProxyObjectWriter has to work with.
     */
    @Override
    public CadObjectWriter createAcadProxyObject(BitBuffer buffer, CadAcadProxyObject proxyObject, WriterContext context) {
        return new AcadProxyObjectWriter(buffer, proxyObject, context);
    }

    /**
     * The same CadAppIdTableObject type is served by two writer classes, AppIdTableWriter here and
     * AppIdTableAltWriter below; this class only maps each request to its writer, and which of the
     * two is asked for is up to the code that calls these methods.
     */
    @Override
    public CadObjectWriter createAppIdTable(BitBuffer buffer, CadAppIdTableObject obj, WriterContext context) {
        return new AppIdTableWriter(buffer, obj, context);
    }

    /**
     * Alternate form of the application id table writer for the same object type; the same
     * plain/Alt pairing repeats below for block, layer, line type, dimension style, style, UCS,
     * view and viewport tables and for inserts.
     */
    @Override
    public CadObjectWriter createAppIdTableAlt(BitBuffer buffer, CadAppIdTableObject obj, WriterContext context) {
        return new AppIdTableAltWriter(buffer, obj, context);
    }

    @Override
    public CadObjectWriter createArc(BitBuffer buffer, CadArc arc, WriterContext context) {
        return new ArcWriter(buffer, arc, context);
    }

    @Override
    public CadObjectWriter createAttDef(BitBuffer buffer, CadAttDef definition, WriterContext context) {
        return new AttDefWriter(buffer, definition, context);
    }

    @Override
    public CadObjectWriter createAttrib(BitBuffer buffer, CadAttrib attrib, WriterContext context) {
        return new AttribWriter(buffer, attrib, context);
    }

    /**
     * Block entities and block name entities are separate object types with separate writers; a
     * block table object goes through createBlockTable or createBlockTableAlt instead.
     */
    @Override
    public CadObjectWriter createBlockEntity(BitBuffer buffer, CadBlockEntity entity, WriterContext context) {
        return new BlockEntityWriter(buffer, entity, context);
    }

    @Override
    public CadObjectWriter createBlockTable(BitBuffer buffer, CadBlockTableObject obj, WriterContext context) {
        return new BlockTableWriter(buffer, obj, context);
    }

    @Override
    public CadObjectWriter createBlockTableAlt(BitBuffer buffer, CadBlockTableObject obj, WriterContext context) {
        return new BlockTableAltWriter(buffer, obj, context);
    }

    @Override
    public CadObjectWriter createBlockNameEntity(BitBuffer buffer, CadBlockNameEntity entity, WriterContext context) {
        return new BlockNameEntityWriter(buffer, entity, context);
    }

    @Override
    public CadObjectWriter createCircle(BitBuffer buffer, CadCircle circle, WriterContext context) {
        return new CircleWriter(buffer, circle, context);
    }

    /**
     * Database colour objects are written by their own writer, separate from the colour values
     * that entity writers carry inline.
     */
    @Override
    public CadObjectWriter createDbColor(BitBuffer buffer, CadDbColor color, WriterContext context) {
        return new DbColorWriter(buffer, color, context);
    }

    /**
     * CadDetailViewStyle is imported from the internal objects package rather than the public cad
     * objects package, like CadPlaceholder, CadScale, CadSortEntsTable and CadRasterVariables
     * further down, yet it is handled the same way as the other objects.
     */
    @Override
    public CadObjectWriter createDetailViewStyle(BitBuffer buffer, CadDetailViewStyle style, WriterContext context) {
        return new DetailViewStyleWriter(buffer, style, context);
    }

    /**
     * Underlay definitions and underlay entities come in matching pairs for each underlay kind
     * (this DGN pair, the DWF pair and the PDF pair further down), each with its own writer class.
     */
    @Override
    public CadObjectWriter createDgnDefinition(BitBuffer buffer, CadDgnDefinition dgnDefinition, WriterContext context) {
        return new DgnDefinitionWriter(buffer, dgnDefinition, context);
    }

    @Override
    public CadObjectWriter createDgnUnderlay(BitBuffer buffer, CadDgnUnderlay dgnUnderlay, WriterContext context) {
        return new DgnUnderlayWriter(buffer, dgnUnderlay, context);
    }

    /**
     * Dimension associations are written by their own writer, separate from the dimension entity
     * writers below.
     */
    @Override
    public CadObjectWriter createDimAssoc(BitBuffer buffer, CadDimAssoc dimAssoc, WriterContext context) {
        return new DimAssocWriter(buffer, dimAssoc, context);
    }

    /**
     * Dimension writers get their strategy through this hook; the factory always returns a
     * DimensionWriter.DefaultStrategy bound to the owner passed in, so no dimension kind receives
     * a different strategy from this class.
     */
    @Override
    public DimensionWriter.Strategy createDimensionStrategy(DimensionWriter owner) {
        return new DimensionWriter.DefaultStrategy(owner);
    }

    /**
     * One writer class per dimension kind follows (aligned, two-line angular, angular, arc length,
     * diametric, jogged, rotated, ordinate, radial); each is created with the object of its own
     * kind, and a writer cannot be swapped for another kind without a matching constructor.
     */
    @Override
    public CadObjectWriter createAlignedDimension(BitBuffer buffer, CadAlignedDimension alignedDimension, WriterContext context) {
        return new AlignedDimensionWriter(buffer, alignedDimension, context);
    }

    @Override
    public CadObjectWriter createTwoLineAngularDimension(BitBuffer buffer, Cad2LineAngularDimension angularDimension, WriterContext context) {
        return new TwoLineAngularDimensionWriter(buffer, angularDimension, context);
    }

    @Override
    public CadObjectWriter createAngularDimension(BitBuffer buffer, CadAngularDimension angularDimension, WriterContext context) {
        return new AngularDimensionWriter(buffer, angularDimension, context);
    }

    @Override
    public CadObjectWriter createArcLengthDimension(BitBuffer buffer, CadArcLengthDimension arcLengthDimension, WriterContext context) {
        return new ArcLengthDimensionWriter(buffer, arcLengthDimension, context);
    }

    @Override
    public CadObjectWriter createDiametricDimension(BitBuffer buffer, CadDiametricDimension cadDiametricDimension, WriterContext context) {
        return new DiametricDimensionWriter(buffer, cadDiametricDimension, context);
    }

    @Override
    public CadObjectWriter createJoggedDimension(BitBuffer buffer, CadJoggedDimension cadJoggedDimension, WriterContext context) {
        return new JoggedDimensionWriter(buffer, cadJoggedDimension, context);
    }

    @Override
    public CadObjectWriter createRotatedDimension(BitBuffer buffer, CadRotatedDimension cadRotatedDimension, WriterContext context) {
        return new RotatedDimensionWriter(buffer, cadRotatedDimension, context);
    }

    @Override
    public CadObjectWriter createOrdinateDimension(BitBuffer buffer, CadDimensionOrdinate cadDimensionOrdinate, WriterContext context) {
        return new OrdinateDimensionWriter(buffer, cadDimensionOrdinate, context);
    }

    @Override
    public CadObjectWriter createRadialDimension(BitBuffer buffer, CadRadialDimension cadRadialDimension, WriterContext context) {
        return new RadialDimensionWriter(buffer, cadRadialDimension, context);
    }

    /**
     * The dimension style table is a table object, not a dimension entity; its alternate writer is
     * built by createDimensionStyleTableAlt near the end of the class.
     */
    @Override
    public CadObjectWriter createDimensionStyleTable(BitBuffer buffer, CadDimensionStyleTable cadDimensionStyleTable, WriterContext context) {
        return new DimensionStyleTableWriter(buffer, cadDimensionStyleTable, context);
    }

    @Override
    public CadObjectWriter createDwfDefinition(BitBuffer buffer, CadDwfDefinition dwfDefinition, WriterContext context) {
        return new DwfDefinitionWriter(buffer, dwfDefinition, context);
    }

    @Override
    public CadObjectWriter createDwfUnderlay(BitBuffer buffer, CadDwfUnderlay dwfUnderlay, WriterContext context) {
        return new DwfUnderlayWriter(buffer, dwfUnderlay, context);
    }

    @Override
    public CadObjectWriter createEllipse(BitBuffer buffer, CadEllipse cadEllipse, WriterContext context) {
        return new EllipseWriter(buffer, cadEllipse, context);
    }

    @Override
    public CadObjectWriter createFace3D(BitBuffer buffer, Cad3DFace face3D, WriterContext context) {
        return new Face3DWriter(buffer, face3D, context);
    }

    /**
     * The three background writers (gradient here, sky light and solid further down) come from the
     * background writers package but are returned as CadObjectWriter like every other object
     * writer.
     */
    @Override
    public CadObjectWriter createGradientBackground(BitBuffer buffer, CadGradientBackground background, WriterContext context) {
        return new GradientBackgroundWriter(buffer, background, context);
    }

    @Override
    public CadObjectWriter createHatch(BitBuffer buffer, CadHatch cadEntity, WriterContext context) {
        return new HatchWriter(buffer, cadEntity, context);
    }

    /**
     * A field list and a single field each get their own writer; this method is given the list
     * object only, so any fields inside it are handled by FieldListWriter itself.
     */
    @Override
    public CadObjectWriter createFieldList(BitBuffer buffer, CadFieldList cadFieldList, WriterContext context) {
        return new FieldListWriter(buffer, cadFieldList, context);
    }

    @Override
    public CadObjectWriter createField(BitBuffer buffer, CadField cadField, WriterContext context) {
        return new FieldWriter(buffer, cadField, context);
    }

    /**
     * Inserts also have two writer classes for the same CadInsertObject type; as with the table
     * pairs, which one is requested is decided outside this class.
     */
    @Override
    public CadObjectWriter createInsert(BitBuffer buffer, CadInsertObject cadInsertObject, WriterContext context) {
        return new InsertWriter(buffer, cadInsertObject, context);
    }

    @Override
    public CadObjectWriter createInsertAlt(BitBuffer buffer, CadInsertObject cadInsertObject, WriterContext context) {
        return new InsertAltWriter(buffer, cadInsertObject, context);
    }

    /**
     * The raster image group is split into four writers: the definition reactor, the raster
     * variables, the image definition and the image entity itself.
     */
    @Override
    public CadObjectWriter createRasterImageDefReactor(BitBuffer buffer, CadRasterImageDefReactor cadRasterImageDefReactor, WriterContext context) {
        return new RasterImageDefReactorWriter(buffer, cadRasterImageDefReactor, context);
    }

    @Override
    public CadObjectWriter createRasterVariables(BitBuffer buffer, CadRasterVariables rasterVariables, WriterContext context) {
        return new RasterVariablesWriter(buffer, rasterVariables, context);
    }

    @Override
    public CadObjectWriter createRasterImageDef(BitBuffer buffer, CadRasterImageDef cadRasterImageDef, WriterContext context) {
        return new RasterImageDefWriter(buffer, cadRasterImageDef, context);
    }

    @Override
    public CadObjectWriter createRasterImage(BitBuffer buffer, CadRasterImage cadRasterImage, WriterContext context) {
        return new RasterImageWriter(buffer, cadRasterImage, context);
    }

    @Override
    public CadObjectWriter createLine(BitBuffer buffer, CadLine cadLine, WriterContext context) {
        return new LineWriter(buffer, cadLine, context);
    }

    @Override
    public CadObjectWriter createLineTypeTable(BitBuffer buffer, CadLineTypeTableObject line, WriterContext context) {
        return new LineTypeTableWriter(buffer, line, context);
    }

    @Override
    public CadObjectWriter createLayout(BitBuffer buffer, CadLayout cadLayout, WriterContext context) {
        return new LayoutWriter(buffer, cadLayout, context);
    }

    @Override
    public CadObjectWriter createLeader(BitBuffer buffer, CadLeader cadLeader, WriterContext context) {
        return new LeaderWriter(buffer, cadLeader, context);
    }

    /**
     * A multileader uses two writers: MLeaderWriter for the entity and, through
     * createMLeaderContext, a separate context writer for its context data.
     */
    @Override
    public CadObjectWriter createMLeader(BitBuffer buffer, CadMLeader cadLeader, WriterContext context) {
        return new MLeaderWriter(buffer, cadLeader, context);
    }

    /**
     * Unlike the other create methods this one does not pass the object it receives; it reads
     * cadLeader.getContextData() and hands that to MLeaderContextDataWriter, so a null cadLeader
     * throws here, while a null context data value is passed on without a check in this method.
     */
    @Override
    public MLeaderContextWriter createMLeaderContext(BitBuffer buffer, CadMLeader cadLeader, WriterContext context) {
        return new MLeaderContextDataWriter(buffer, cadLeader.getContextData(), context);
    }

    /**
     * Lightweight polylines, 2D polylines, 3D polylines, polyface meshes and polygon meshes each
     * get a separate writer class; their vertices are written by the vertex writers created
     * further down.
     */
    @Override
    public CadObjectWriter createLwPolyline(BitBuffer buffer, CadLwPolyline cadPolyline, WriterContext context) {
        return new LwPolylineWriter(buffer, cadPolyline, context);
    }

    @Override
    public CadObjectWriter createPoint(BitBuffer buffer, CadPoint cadPoint, WriterContext context) {
        return new PointWriter(buffer, cadPoint, context);
    }

    @Override
    public CadObjectWriter createPolyline(BitBuffer buffer, CadPolyline cadPolyline, WriterContext context) {
        return new PolylineWriter(buffer, cadPolyline, context);
    }

    @Override
    public CadObjectWriter createPolyline3D(BitBuffer buffer, CadPolyline3D cadPolyline, WriterContext context) {
        return new Polyline3DWriter(buffer, cadPolyline, context);
    }

    @Override
    public CadObjectWriter createPolyFaceMesh(BitBuffer buffer, CadPolyFaceMesh cadMesh, WriterContext context) {
        return new PolyFaceMeshWriter(buffer, cadMesh, context);
    }

    @Override
    public CadObjectWriter createPolygonMesh(BitBuffer buffer, CadPolygonMesh cadMesh, WriterContext context) {
        return new PolygonMeshWriter(buffer, cadMesh, context);
    }

    /**
     * CadProxyEntity comes from the proxy package and is the entity counterpart of the proxy
     * object handled by createAcadProxyObject.
     */
    @Override
    public CadObjectWriter createProxyEntity(BitBuffer buffer, CadProxyEntity proxyEntity, WriterContext context) {
        return new ProxyEntityWriter(buffer, proxyEntity, context);
    }

    @Override
    public CadObjectWriter createRay(BitBuffer buffer, CadRay ray, WriterContext context) {
        return new RayWriter(buffer, ray, context);
    }

    /**
     * 2D vertices are the only vertex kind with their own writer class; all other vertex kinds
     * below go to Vertex3DWriter.
     */
    @Override
    public CadObjectWriter create2DVertex(BitBuffer buffer, Cad2DVertex vertex, WriterContext context) {
        return new Vertex2DWriter(buffer, vertex, context);
    }

    @Override
    public CadObjectWriter create3DVertex(BitBuffer buffer, Cad3DVertex vertex, WriterContext context) {
        return new Vertex3DWriter(buffer, vertex, context);
    }

    /**
     * Polygon mesh vertices reuse Vertex3DWriter, the same class as plain 3D vertices and polyface
     * mesh vertices, so a change to that writer affects all three vertex kinds.
     */
    @Override
    public CadObjectWriter createPolygonMeshVertex(BitBuffer buffer, CadPolygonMeshVertex vertex, WriterContext context) {
        return new Vertex3DWriter(buffer, vertex, context);
    }

    @Override
    public CadObjectWriter createPolyFaceMeshVertex(BitBuffer buffer, CadVertexPolyFaceMesh vertex, WriterContext context) {
        return new Vertex3DWriter(buffer, vertex, context);
    }

    /**
     * Face records belong to polyface meshes but are written by FaceRecordWriter, not by the
     * vertex writer used for the mesh vertices.
     */
    @Override
    public CadObjectWriter createFaceRecord(BitBuffer buffer, CadFaceRecord faceRecord, WriterContext context) {
        return new FaceRecordWriter(buffer, faceRecord, context);
    }

    /**
     * The sequence end marker has its own writer class and is created only on request; nothing in
     * this class adds one after a polyline or its vertices.
     */
    @Override
    public CadObjectWriter createSeqend(BitBuffer buffer, CadSeqend seqend, WriterContext context) {
        return new SeqendWriter(buffer, seqend, context);
    }

    @Override
    public CadObjectWriter createMLeaderStyle(BitBuffer buffer, CadMLeaderStyleObject cadLeaderStyle, WriterContext context) {
        return new MLeaderStyleWriter(buffer, cadLeaderStyle, context);
    }

    @Override
    public CadObjectWriter createMLineStyle(BitBuffer buffer, CadMLineStyleObject cadLineStyle, WriterContext context) {
        return new MLineStyleWriter(buffer, cadLineStyle, context);
    }

    @Override
    public CadObjectWriter createMultiLine(BitBuffer buffer, CadMultiLine cadMultiLine, WriterContext context) {
        return new MultiLineWriter(buffer, cadMultiLine, context);
    }

    /**
     * CadPlaceholder is an internal object type, and it is still given a dedicated writer rather
     * than being skipped.
     */
    @Override
    public CadObjectWriter createPlaceholder(BitBuffer buffer, CadPlaceholder placeholder, WriterContext context) {
        return new PlaceholderWriter(buffer, placeholder, context);
    }

    @Override
    public CadObjectWriter createLayerTable(BitBuffer buffer, CadLayerTable cadLayerTable, WriterContext context) {
        return new LayerTableWriter(buffer, cadLayerTable, context);
    }

    @Override
    public CadObjectWriter createLayerTableAlt(BitBuffer buffer, CadLayerTable cadLayerTable, WriterContext context) {
        return new LayerTableAltWriter(buffer, cadLayerTable, context);
    }

    /**
     * Three dictionary flavours (plain, variable and with default) map to three distinct writer
     * classes, all built with the same buffer, object, context argument order.
     */
    @Override
    public CadObjectWriter createDictionary(BitBuffer buffer, CadDictionary cadDictionary, WriterContext context) {
        return new DictionaryWriter(buffer, cadDictionary, context);
    }

    @Override
    public CadObjectWriter createDictionaryVar(BitBuffer buffer, CadDictionaryVar cadDictionaryVar, WriterContext context) {
        return new DictionaryVarWriter(buffer, cadDictionaryVar, context);
    }

    @Override
    public CadObjectWriter createDictionaryWithDefault(BitBuffer buffer, CadDictionaryWithDefault cadDictionaryWithDefault, WriterContext context) {
        return new DictionaryWithDefaultWriter(buffer, cadDictionaryWithDefault, context);
    }

    @Override
    public CadObjectWriter createMaterial(BitBuffer buffer, CadMaterial cadMaterial, WriterContext context) {
        return new MaterialWriter(buffer, cadMaterial, context);
    }

    @Override
    public CadObjectWriter createMesh(BitBuffer buffer, CadMesh cadMesh, WriterContext context) {
        return new MeshWriter(buffer, cadMesh, context);
    }

    @Override
    public CadObjectWriter createSectionViewStyle(BitBuffer buffer, CadSectionViewStyle cadSectionViewStyle, WriterContext context) {
        return new SectionViewStyleWriter(buffer, cadSectionViewStyle, context);
    }

    @Override
    public CadObjectWriter createSkyLightBackground(BitBuffer buffer, CadSkyLightBackGround cadSkyLightBackGround, WriterContext context) {
        return new SkyLightBackgroundWriter(buffer, cadSkyLightBackGround, context);
    }

    @Override
    public CadObjectWriter createSolidBackground(BitBuffer buffer, CadSolidBackground cadSolidBackground, WriterContext context) {
        return new SolidBackgroundWriter(buffer, cadSolidBackground, context);
    }

    @Override
    public CadObjectWriter createSolid(BitBuffer buffer, CadSolid cadSolid, WriterContext context) {
        return new SolidWriter(buffer, cadSolid, context);
    }

    /**
     * Scale and sort entities table objects come from the internal objects package and each get
     * their own writer here.
     */
    @Override
    public CadObjectWriter createScale(BitBuffer buffer, CadScale scale, WriterContext context) {
        return new ScaleWriter(buffer, scale, context);
    }

    @Override
    public CadObjectWriter createSortEntsTable(BitBuffer buffer, CadSortEntsTable sortEntsTable, WriterContext context) {
        return new SortEntsTableWriter(buffer, sortEntsTable, context);
    }

    @Override
    public CadObjectWriter createSpline(BitBuffer buffer, CadSpline cadSpline, WriterContext context) {
        return new SplineWriter(buffer, cadSpline, context);
    }

    @Override
    public CadObjectWriter createStyleTable(BitBuffer buffer, CadStyleTableObject cadStyleTableObject, WriterContext context) {
        return new StyleTableWriter(buffer, cadStyleTableObject, context);
    }

    @Override
    public CadObjectWriter createStyleTableAlt(BitBuffer buffer, CadStyleTableObject cadStyleTableObject, WriterContext context) {
        return new StyleTableAltWriter(buffer, cadStyleTableObject, context);
    }

    @Override
    public CadObjectWriter createTableStyle(BitBuffer buffer, CadTableStyle cadTableStyle, WriterContext context) {
        return new TableStyleWriter(buffer, cadTableStyle, context);
    }

    @Override
    public CadObjectWriter createText(BitBuffer buffer, CadText cadText, WriterContext context) {
        return new TextWriter(buffer, cadText, context);
    }

    @Override
    public CadObjectWriter createMText(BitBuffer buffer, CadMText cadMText, WriterContext context) {
        return new MTextWriter(buffer, cadMText, context);
    }

    @Override
    public CadObjectWriter createPdfDefinition(BitBuffer buffer, CadPdfDefinition cadPdfDefinition, WriterContext context) {
        return new PdfDefinitionWriter(buffer, cadPdfDefinition, context);
    }

    @Override
    public CadObjectWriter createPdfUnderlay(BitBuffer buffer, CadPdfUnderlay cadPdfUnderlay, WriterContext context) {
        return new PdfUnderlayWriter(buffer, cadPdfUnderlay, context);
    }

    /**
     * Persistent sub-entity managers come in a plain and an associative variant, each mapped to
     * its own writer, followed by the evaluation graph writer.
     */
    @Override
    public CadObjectWriter createPersSubentManager(BitBuffer buffer, CadAcDbPersSubentManager cadAcDbPersSubentManager, WriterContext context) {
        return new PersSubentManagerWriter(buffer, cadAcDbPersSubentManager, context);
    }

    @Override
    public CadObjectWriter createAssocPersSubentManager(BitBuffer buffer, CadAcDbAssocPersSubentManager cadAcDbAssocPersSubentManager, WriterContext context) {
        return new AssocPersSubentManagerWriter(buffer, cadAcDbAssocPersSubentManager, context);
    }

    @Override
    public CadObjectWriter createEvaluationGraph(BitBuffer buffer, CadAcadEvaluationGraph cadAcadEvaluationGraph, WriterContext context) {
        return new AcadEvaluationGraphWriter(buffer, cadAcadEvaluationGraph, context);
    }

    @Override
    public CadObjectWriter createUcsTable(BitBuffer buffer, CadUcsTableObject cadUcsTableObject, WriterContext context) {
        return new UcsTableWriter(buffer, cadUcsTableObject, context);
    }

    @Override
    public CadObjectWriter createUcsTableAlt(BitBuffer buffer, CadUcsTableObject cadUcsTableObject, WriterContext context) {
        return new UcsTableAltWriter(buffer, cadUcsTableObject, context);
    }

    /**
     * The alternate view table writer is defined here, before the plain one in createViewTable
     * further down; both serve CadViewTableObject.
     */
    @Override
    public CadObjectWriter createViewTableAlt(BitBuffer buffer, CadViewTableObject cadViewTableObject, WriterContext context) {
        return new ViewTableAltWriter(buffer, cadViewTableObject, context);
    }

    @Override
    public CadObjectWriter createVisualStyle(BitBuffer buffer, CadVisualStyle cadVisualStyle, WriterContext context) {
        return new VisualStyleWriter(buffer, cadVisualStyle, context);
    }

    @Override
    public CadObjectWriter createXRecord(BitBuffer buffer, CadXRecord cadXRecord, WriterContext context) {
        return new XRecordWriter(buffer, cadXRecord, context);
    }

    /**
     * Alternate writers for line type and dimension style tables; their plain counterparts are
     * createLineTypeTable and createDimensionStyleTable above.
     */
    @Override
    public CadObjectWriter createLineTypeTableAlt(BitBuffer buffer, CadLineTypeTableObject lineType, WriterContext context) {
        return new LineTypeTableAltWriter(buffer, lineType, context);
    }

    @Override
    public CadObjectWriter createDimensionStyleTableAlt(BitBuffer buffer, CadDimensionStyleTable dimension, WriterContext context) {
        return new DimensionStyleTableAltWriter(buffer, dimension, context);
    }

    @Override
    public CadObjectWriter createVportTable(BitBuffer buffer, CadVportTableObject vportTable, WriterContext context) {
        return new VportTableWriter(buffer, vportTable, context);
    }

    @Override
    public CadObjectWriter createVportTableAlt(BitBuffer buffer, CadVportTableObject vportTableAlt, WriterContext context) {
        return new VportTableAltWriter(buffer, vportTableAlt, context);
    }

    @Override
    public CadObjectWriter createViewport(BitBuffer buffer, CadViewport viewport, WriterContext context) {
        return new ViewportWriter(buffer, viewport, context);
    }

    @Override
    public CadObjectWriter createViewTable(BitBuffer buffer, CadViewTableObject viewTable, WriterContext context) {
        return new ViewTableWriter(buffer, viewTable, context);
    }

    @Override
    public CadObjectWriter createXLine(BitBuffer buffer, CadXLine xLine, WriterContext context) {
        return new XLineWriter(buffer, xLine, context);
    }

    /**
     * Wipeout entities and wipeout variables are separate types with separate writers; the
     * variables object is not reached through the wipeout writer from this class.
     */
    @Override
    public CadObjectWriter createWipeout(BitBuffer buffer, CadWipeout wipeout, WriterContext context) {
        return new WipeoutWriter(buffer, wipeout, context);
    }

    @Override
    public CadObjectWriter createWipeoutVariables(BitBuffer buffer, CadWipeoutVariables wipeoutVars, WriterContext context) {
        return new WipeoutVariablesWriter(buffer, wipeoutVars, context);
    }

    /**
     * Builds and writes the complete file for the current image in one pass; it takes no arguments
     * and returns nothing, so all inputs come from getImage(), settings and streamContainer, and
     * the only output is what the writers below put into the container's stream.
     */
    @Override
    public void release() {
        try {
            // The page encryptor is configured before the paged file is built and then set as its
            // cipher; the passphrase is a fixed literal, not taken from settings, and every later
            // step works with the file header of this one pagedFile.
            PageEncryptor aesEncryptor = new PageEncryptor();
            aesEncryptor.setPassphrase("AcFssFcAJMB");
            PagedFile pagedFile = new PagedFile(settings);
            pagedFile.setCipher(aesEncryptor);

            // Each generated section is added to this writer with an integer id before build()
            // runs; the optional sections are added only when their data exists, while ids 1, 3, 7
            // and 4 are always added.
            DwgSectionWriter sectionWriter = new DwgSectionWriter(pagedFile.getFileHeader());
            //write summary data section if available
            if (getImage().getHeader().getSummaryInfo() != null) {
                // Each optional section is rendered into its own new BitBuffer so that toBytes()
                // returns exactly that section; the result of ByteConverter.computeCrc over those
                // bytes, with 0L as its second argument, is what gets registered under id 9.
                BitBuffer buffer = new BitBuffer();
                SummaryInfoWriter writer = new SummaryInfoWriter(buffer, getImage(), settings);
                writer.write();
                sectionWriter.addSection(9, ByteConverter.computeCrc(buffer.toBytes(), 0L));
            }
            //write application info section if available
            if (getImage().getHeader().getAppInfo() != null) {
                // Same pattern as the summary block, registered under id 11; when the image header
                // has no app info, no section with id 11 is added at all rather than an empty one.
                BitBuffer buffer = new BitBuffer();
                AppInfoWriter writer = new AppInfoWriter(buffer, getImage(), settings);
                writer.write();
                sectionWriter.addSection(11, ByteConverter.computeCrc(buffer.toBytes(), 0L));
            }

            // Unlike the optional sections, the header variables writer is given the stream of
            // streamContainer instead of a fresh BitBuffer, yet the value registered under id 1 is
            // taken from the writer's own buffer after write() returns.
            HeaderVariablesWriter headerWriter = new HeaderVariablesWriter(streamContainer.getStream(), getImage(), settings);
            headerWriter.write();
            sectionWriter.addSection(1, ByteConverter.computeCrc(headerWriter.getBuffer().toBytes(), 0L));

            // The class list is built once and the same instance is passed both to the class
            // section writer and to the object map writer below, so a class entity added to the
            // image after this point would not reach either.
            DwgClassList classList = buildClassEntityTable();
            // ClassSectionWriter is constructed with null as its first argument, and the bytes
            // registered under id 3 are read from the buffer of classSection.writer rather than
            // from the BitBuffer handed to write().
            ClassSectionWriter classSection = new ClassSectionWriter(null, classList, settings);
            classSection.write(new BitBuffer());
            sectionWriter.addSection(3, ByteConverter.computeCrc(classSection.writer.getBuffer().toBytes(), 0L));

            BitBuffer buffer = new BitBuffer();
            // apply() runs on the paged file header before ObjectMapWriter is constructed, and
            // that constructor reads the page count and page size from the same header; keep this
            // order so the map writer sees the header after the filler has run.
            HeaderSectionFiller headerSectionFiller = new HeaderSectionFiller(pagedFile.getFileHeader(), getImage(), settings);
            headerSectionFiller.apply();
            // The object map is written into the local buffer declared just above and registered
            // under id 7; it also receives the class list built earlier.
            ObjectMapWriter objectMapWriter = new ObjectMapWriter(settings, buffer, pagedFile.getFileHeader().getPageCount(), pagedFile.getFileHeader().getPageSize(), classList);
            objectMapWriter.write();
            sectionWriter.addSection(7, ByteConverter.computeCrc(buffer.toBytes(), 0L));

            // The data section writer needs only the page size, and its bytes are added under id 4
            // exactly as returned by getData(), with no computeCrc call as the sections before it
            // have.
            DwgSectionDataWriter dataWriter = new DwgSectionDataWriter(pagedFile.getFileHeader().getPageSize());
            dataWriter.write();
            sectionWriter.addSection(4, dataWriter.getData());

            // Raw sections kept on the image are added after the generated ones; each entry is
            // read as a raw KeyValuePair whose Integer key becomes the section id and whose byte[]
            // value becomes the data, so an entry of another key or value type fails with a
            // ClassCastException, which the outer catch wraps.
            Iterator iterator = getImage().getSectionsData().iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair item = (KeyValuePair) iterator.next();
                    // An entry with a null value is skipped, so its id gets no section from this
                    // loop instead of an empty one.
                    if (item.getValue() == null) {
                        continue;
                    }
                    sectionWriter.addSection(((Integer) item.getKey()).intValue(), (byte[]) item.getValue());
                }
            } finally {
                // Disposal sits in finally so the iterator is released even when a cast or
                // addSection throws; an iterator that Operators.is does not report as IDisposable
                // is left alone.
                if (Operators.is(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }

            // build() is placed after the last addSection call, so every generated section and
            // every raw section from the image has been added when it runs.
            sectionWriter.build();
            // From here on the output goes to the stream of streamContainer in this sequence:
            // encrypted pages, the paged file header, the section and preview entries, the section
            // table, the version stamp and finally the drawing header.
            EncryptedPageWriter encryptedPageWriter = new EncryptedPageWriter(streamContainer.getStream(), pagedFile.getFileHeader());
            encryptedPageWriter.write();
            PagedFileHeaderWriter fileHeaderWriter = new PagedFileHeaderWriter(streamContainer.getStream(), pagedFile.getFileHeader(), settings);
            fileHeaderWriter.write();
            // The section entry and preview entry are appended between the file header write and
            // the section table write; SectionTableWriter, constructed next, uses the same file
            // header, so keep these two calls ahead of it.
            sectionWriter.appendSectionEntry();
            sectionWriter.appendPreviewEntry();

            SectionTableWriter sectionTableWriter = new SectionTableWriter(streamContainer.getStream(), pagedFile.getFileHeader());
            sectionTableWriter.write();

            // The version stamp writer gets the stream converted with toInputStream() together
            // with the image's version value, not the stream object that the surrounding writers
            // receive.
            VersionStampWriter versionWriter = new VersionStampWriter(streamContainer.getStream().toInputStream(), getImage().getHeader().getAcadVersion());
            versionWriter.write();

            // The drawing header writer runs last and is given the whole pagedFile, not just its
            // file header as the page, file header and section table writers are.
            DwgHeaderWriter dwgHeaderWriter = new DwgHeaderWriter(streamContainer.getStream(), getImage(),
                    pagedFile);
            dwgHeaderWriter.write();
        } catch (RuntimeException ex) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Cannot process writing. Error details: ", ex);
        }
    }

    /**
     * Makes one TableEntry per class entity of the image, added in the order the entities are
     * iterated, and returns the filled list; an image with no class entities yields an empty list,
     * which release() still writes as the class section.
     */
    private DwgClassList buildClassEntityTable() {
        DwgClassList classList = new DwgClassList();
        for (CadClassEntity entity : getImage().getClassEntities()) {
            TableEntry entry = new TableEntry();
            // Keep this mapping as written: the entity name feeds setDescription, the C++ name
            // feeds setLabel and the application name feeds setName.
            entry.setDescription(entity.getName());
            entry.setLabel(entity.getCppName());
            entry.setName(entity.getApplicationName());
            // The proxy capabilities flag is narrowed to a short, so only its low 16 bits survive;
            // for example 65537 becomes 1 and 40000 becomes -25536.
            entry.setLayer((short) entity.getProxyCapabilitiesFlag());
            // The class number is stored through setColor, the version value through setOrder, the
            // item class id as is, and the maintenance release through setIndex.
            entry.setColor(entity.getClassnum());
            entry.setOrder(entity.getDwgVer());
            entry.setItemClassId(entity.getItemClassId());
            entry.setIndex(entity.getMaintenanceRelease());
            // The count is copied unchanged and setEnabled is derived from the same value: a count
            // of 3 enables the entry, while 0 or any negative count leaves it disabled.
            entry.setCount(entity.getCountForCustomClass());
            entry.setEnabled(entity.getCountForCustomClass() > 0);
            classList.addItem(entry);
        }
        return classList;
    }
}
