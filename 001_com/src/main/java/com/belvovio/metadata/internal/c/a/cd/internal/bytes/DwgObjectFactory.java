/*
 * Maps each numeric object type code to a reader that decodes that object into a new CAD object,
 * and supplies the section, handle, map, header and character readers a drawing load needs. The
 * first constructor call fills one static map from type code to a delegate whose invoke calls the
 * matching create method on that same instance. readObject later looks a code up and returns that
 * delegate's reader, or null when there is none. forVersion picks a subclass from where the
 * version name sits in a fixed table, and every instance shares the one static map unless
 * getReaderRegistry is overridden or a new map is set. readDocument drives a whole load: it parses
 * the stream into a document, loads the objects into the image model, then reads the optional
 * header, summary, app-info and revision-history sections in that order.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.bytes;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad2LineAngularDimension;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DFace;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DSolid;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadEvaluationGraph;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadProxyEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcidBlockReferenceEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcshHistoryClass;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAlignedDimension;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAngularDimension;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadArc;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadArcLengthDimension;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockNameEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadCircle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadDbColor;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadDgnUnderlay;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadDiametricDimension;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadDictionaryVar;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionOrdinate;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadDwfUnderlay;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEllipse;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadExtrudedSurface;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadFieldList;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadJoggedDimension;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLeader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLight;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLine;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLoftedSurface;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMaterial;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMesh;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMultiLine;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadOle2Frame;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadPdfUnderlay;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadPlaneSurface;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRadialDimension;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImageDef;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImageDefReactor;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRay;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRegion;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRevolvedSurface;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRotatedDimension;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSectionViewStyle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSeqend;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadShape;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSkyLightBackGround;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSolid;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSpatialFilter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSpline;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSun;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSweptSurface;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadTableStyle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadText;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadTolerance;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadTrace;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadUnused;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadVisualStyle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadWipeoutVariables;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadXLine;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadXdataContainer;
import com.belvovio.metadata.internal.core.formats.cad.fileformats.cad.cadobjects.acadtable.CadTableEntity;
import com.belvovio.metadata.internal.core.formats.cad.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.metadata.internal.core.formats.cad.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.metadata.internal.core.formats.cad.fileformats.cad.cadobjects.background.CadGradientBackground;
import com.belvovio.metadata.internal.core.formats.cad.fileformats.cad.cadobjects.background.CadSolidBackground;
import com.belvovio.metadata.internal.core.formats.cad.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.metadata.internal.core.formats.cad.fileformats.cad.cadobjects.dictionary.CadDictionaryWithDefault;
import com.belvovio.metadata.internal.core.formats.cad.fileformats.cad.cadobjects.dimassoc.CadDimAssoc;
import com.belvovio.metadata.internal.core.formats.cad.fileformats.cad.cadobjects.field.CadField;
import com.belvovio.metadata.internal.core.formats.cad.fileformats.cad.cadobjects.hatch.CadHatch;
import com.belvovio.metadata.internal.core.formats.cad.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleObject;
import com.belvovio.metadata.internal.core.formats.cad.fileformats.cad.cadobjects.perssubentmanager.CadAcDbAssocPersSubentManager;
import com.belvovio.metadata.internal.core.formats.cad.fileformats.cad.cadobjects.perssubentmanager.CadAcDbPersSubentManager;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyFaceMesh;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolygonMesh;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline3D;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad2DVertex;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad3DVertex;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadFaceRecord;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadPolygonMeshVertex;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadVertexPolyFaceMesh;
import com.belvovio.metadata.internal.core.formats.cad.fileformats.cad.cadobjects.wipeout.CadWipeout;
import com.belvovio.metadata.internal.core.formats.cad.fileformats.cad.cadtables.CadAppIdTableObject;
import com.belvovio.metadata.internal.core.formats.cad.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.metadata.internal.core.formats.cad.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.metadata.internal.core.formats.cad.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.metadata.internal.core.formats.cad.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.metadata.internal.core.formats.cad.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.metadata.internal.core.formats.cad.fileformats.cad.cadtables.CadUcsTableObject;
import com.belvovio.metadata.internal.core.formats.cad.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.metadata.internal.core.formats.cad.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.metadata.internal.cd.internal.appinfo.AppInfoReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.backgroundreaders.GradientBackgroundReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.backgroundreaders.SkyLightBackgroundReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.backgroundreaders.SolidBackgroundReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.chars.CharReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.chars.CharReaderImpl;
import com.belvovio.metadata.internal.c.a.cd.internal.dwg.classes.BlockTableV1;
import com.belvovio.metadata.internal.c.a.cd.internal.dwg.classes.ClassSectionBase;
import com.belvovio.metadata.internal.c.a.cd.internal.dwg.classes.DwgClassList;
import com.belvovio.metadata.internal.core.formats.cad.internal.collections.HelperMap;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.core.formats.cad.internal.decoding.DwgStreamReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.decoding.EncodedPage;
import com.belvovio.metadata.internal.core.formats.cad.internal.dwg.DwgDocument;
import com.belvovio.metadata.internal.core.formats.cad.internal.dwg.DwgSection;
import com.belvovio.metadata.internal.core.formats.cad.internal.dwg.FileVersion;
import com.belvovio.metadata.internal.core.formats.cad.internal.dwg.SectionInfo;
import com.belvovio.metadata.internal.core.formats.cad.internal.entityreaders.ExtrudedSurfaceReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.entityreaders.LightReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.entityreaders.LoftedSurfaceReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.entityreaders.PlaneSurfaceReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.entityreaders.ProxyEntityReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.entityreaders.ProxyObjectReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.entityreaders.RevolvedSurfaceReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.entityreaders.SunReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.entityreaders.SweptSurfaceReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.entityreaders.WipeoutReader;
import com.belvovio.metadata.internal.c.a.cd.internal.header.CadHeaderWriterBase;
import com.belvovio.metadata.internal.c.a.cd.internal.header.ExtendedCadHeaderWriter;
import com.belvovio.metadata.internal.core.formats.cad.internal.imaging.CadImageModel;
import com.belvovio.metadata.internal.core.formats.cad.internal.objects.DetailViewStyle;
import com.belvovio.metadata.internal.core.formats.cad.internal.objects.Placeholder;
import com.belvovio.metadata.internal.core.formats.cad.internal.objects.ProxyObject;
import com.belvovio.metadata.internal.core.formats.cad.internal.objects.RasterVariables;
import com.belvovio.metadata.internal.core.formats.cad.internal.objects.Scale;
import com.belvovio.metadata.internal.core.formats.cad.internal.objects.SortEntsTable;
import com.belvovio.metadata.internal.core.formats.cad.internal.paging.PageStreamReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.AcadEvaluationGraphReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.AcadTableReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.AcshHistoryClassReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.AlignedDimensionReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.AngularDimensionReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.AppIdControlReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.AppIdReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.ArcLengthDimensionReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.ArcReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.AssocPersSubentManagerReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.AttDefReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.AttribReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.BlockControlReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.BlockHeaderReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.BlockReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.BlockReferenceReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.CircleReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.CommonEntityReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.DbColorReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.DetailViewStyleReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.DgnDefinitionReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.DgnUnderlayReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.DiametricDimensionReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.DictionaryReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.DictionaryVarReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.DictionaryWithDefaultReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.DimAssocReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.DimStyleControlReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.DimStyleReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.DwfDefinitionReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.DwfUnderlayReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.EllipseReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.EndBlockReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.Face3DReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.FaceRecordReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.FieldListReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.FieldReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.HatchReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.HeaderVariablesReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.HeaderVariablesReaderImpl;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.InsertReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.JoggedDimensionReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.LayerControlReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.LayerReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.LayoutReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.LeaderReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.LeaderReaderImpl;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.LineReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.LineTypeControlReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.LineTypeReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.LwPolylineReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.MInsertReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.MLeaderContextReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.MLeaderReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.MLeaderReaderImpl;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.MLeaderStyleReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.MLineStyleReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.MTextReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.MaterialReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.MeshReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.MultiLineReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.ObjectDecoder;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.ObjectDecoderImpl;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.ObjectReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.ObjectStreamLoader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.Ole2FrameReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.OrdinateDimensionReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.PdfDefinitionReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.PdfUnderlayReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.PersSubentManagerReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.PlaceholderReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.PointReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.PolyFaceMeshReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.PolygonMeshReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.Polyline3DReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.PolylineReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.RadialDimensionReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.RapidRtRenderSettingsReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.RasterImageDefReactorReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.RasterImageDefReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.RasterImageReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.RasterVariablesReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.RayReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.RegionReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.RotatedDimensionReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.ScaleReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.SectionObjectReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.SectionViewStyleReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.SeqendReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.ShapeReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.Solid3DReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.SolidReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.SortEntsTableReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.SpatialFilterReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.SplineReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.StyleControlReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.StyleReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.TableStyleReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.TextReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.ToleranceReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.TraceReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.TwoLineAngularDimensionReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.UcsControlReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.UcsReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.UnusedReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.Vertex2DReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.Vertex3DReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.ViewControlReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.ViewReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.ViewportHeaderReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.ViewportReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.VisualStyleReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.VportControlReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.VportReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.WipeoutVariablesReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.XLineReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.readers.XRecordReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.rendering.RapidRtRenderSettings;
import com.belvovio.metadata.internal.core.formats.cad.internal.revhistory.RevHistoryReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.sectionmaps.SectionDescriptor;
import com.belvovio.metadata.internal.core.formats.cad.internal.summaryinfo.SummaryInfoReader;
import com.belvovio.metadata.internal.c.a.cd.internal.dwg.CadEntityWriter;
import com.belvovio.metadata.internal.core.formats.cad.internal.xdata.HandleReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.xdata.HandleReaderImpl;
import com.belvovio.metadata.internal.core.formats.cad.internal.xdata.ObjectMapReader;
import com.belvovio.metadata.internal.cd.internal.xdata.OptionalPoint3DCodec;
import com.belvovio.metadata.internal.core.formats.cad.internal.xdata.PageDataSectionMapReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.xdata.PageDataSectionMapReaderImpl;
import com.belvovio.metadata.internal.core.formats.cad.internal.xdata.SectionEntryReader;
import com.belvovio.metadata.internal.core.formats.cad.internal.xdata.SectionEntryReaderImpl;
import com.belvovio.metadata.internal.cd.internal.xdata.XdataReader;
import com.belvovio.metadata.internal.core.formats.cad.system.io.Stream;

/**
 * Base reader factory. The constructor is the only place the shared registry is filled. Every
 * create method is public and non-final, so a version subclass can replace single readers and keep
 * the rest. readObject is final, so dispatch itself is fixed and only the map or the create
 * methods can change what it returns.
 */
public class DwgObjectFactory {
    /**
     * Static, so every instance and subclass shares it. It maps a boxed int type code to an
     * ObjectLoaderDelegate and is filled once, by the first constructor that finds it empty. If
     * setReaderRegistry installs an empty map, the next construction refills it with delegates
     * bound to that new instance.
     */
    private static HelperMap readerRegistry = new HelperMap();
    /**
     * Holds eleven version names, and forVersion uses only a name's position. Inserting or
     * reordering an entry shifts every case after it: if AC1015 moved off index 5,
     * Ac1015ObjectFactory would no longer be chosen for it.
     */
    private static final KeywordTable versionTable = new KeywordTable("AC1009", "AC1010", "AC1011", "AC1012", "AC1014", "AC1015",
                                                                      "AC1018", "AC1021", "AC1024", "AC1027", "AC1032");

    /**
     * Fills the registry only when it is empty, so the first factory built in the process decides
     * the delegates and later constructions add nothing. Every subclass constructor runs this one,
     * since it is the only constructor here, so any forVersion call can be the one that fills the
     * map.
     */
    public DwgObjectFactory() {
        if (getReaderRegistry().isEmpty()) {
            // The map is reached through getReaderRegistry, so a subclass that overrides that
            // getter fills its own map. Each delegate is an anonymous inner class whose invoke
            // calls the create method on this very instance. The overrides of whichever subclass
            // ran this first are therefore what every later readObject on the shared map uses.
            HelperMap registry = getReaderRegistry();
            // Type code 1 is sent to createTextReader, so readObject(1, v) yields a TextReader
            // over a new CadText, tagged with code 1.
            registry.add(Integer.valueOf(1), new ObjectLoaderDelegate() {
                // getDelegateId joins the delegate's identity hash code with a fixed signature
                // text. readObject never calls it, so the text plays no part in dispatch and need
                // not match the create method that invoke actually calls.
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateTextReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                // invoke passes the caller's objectType and version straight through, so the
                // reader records the code it was looked up by, which is 1 for this entry.
                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createTextReader(objectType, version);
                }
            });
            // Code 44 goes to createMTextReader, so readObject(44, v) gives an MTextReader over a
            // new CadMText.
            registry.add(Integer.valueOf(44), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateMTextReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createMTextReader(objectType, version);
                }
            });
            // Code 3 reaches createAttDefReader, which produces an AttDefReader around a new
            // CadAttDef.
            registry.add(Integer.valueOf(3), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateAttDefReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createAttDefReader(objectType, version);
                }
            });
            // Code 2 reaches createAttribReader, which produces an AttribReader around a new
            // CadAttrib. Codes 2 and 3 are separate keys with separate reader classes.
            registry.add(Integer.valueOf(2), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateAttribReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createAttribReader(objectType, version);
                }
            });
            // Code 17 goes to createArcReader. That method gets its entity from CadArc.create()
            // rather than from a constructor.
            registry.add(Integer.valueOf(17), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateArcReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createArcReader(objectType, version);
                }
            });
            // Code 35 goes to createEllipseReader, which gets its entity from CadEllipse.create().
            registry.add(Integer.valueOf(35), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateEllipseReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createEllipseReader(objectType, version);
                }
            });
            // Code 78 is handled by createHatchReader, which gives a HatchReader over a new
            // CadHatch.
            registry.add(Integer.valueOf(78), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateHatchReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createHatchReader(objectType, version);
                }
            });
            // Code 92 is handled by createImageReader, whose entity comes from
            // CadRasterImage.create(). The image definition and reactor readers are registered
            // separately under 93 and 94.
            registry.add(Integer.valueOf(92), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateImageReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createImageReader(objectType, version);
                }
            });
            // Code 27 maps to createPointReader, so readObject(27, v) returns a PointReader over a
            // new CadPoint.
            registry.add(Integer.valueOf(27), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreatePointReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createPointReader(objectType, version);
                }
            });
            // Code 28 maps to createFace3dReader, which reads into a new Cad3DFace.
            registry.add(Integer.valueOf(28), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateFace3dReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createFace3dReader(objectType, version);
                }
            });
            // Code 10 maps to createVertex2dReader. It is the only vertex entry that uses
            // Vertex2DReader.
            registry.add(Integer.valueOf(10), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateVertex2dReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createVertex2dReader(objectType, version);
                }
            });
            // Code 11 maps to createVertex3dReader. Codes 11, 12 and 13 all end in Vertex3DReader
            // and differ only in the vertex object handed to it.
            registry.add(Integer.valueOf(11), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateVertex3dReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createVertex3dReader(objectType, version);
                }
            });
            // Code 12 maps to createVertexMeshReader, a Vertex3DReader that fills a
            // CadPolygonMeshVertex.
            registry.add(Integer.valueOf(12), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateVertexMeshReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createVertexMeshReader(objectType, version);
                }
            });
            // Code 13 maps to createVertexPfaceReader, a Vertex3DReader that fills a
            // CadVertexPolyFaceMesh.
            registry.add(Integer.valueOf(13), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateVertexPfaceReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createVertexPfaceReader(objectType, version);
                }
            });
            // Code 14 maps to createFaceRecordReader, which reads into a new CadFaceRecord.
            registry.add(Integer.valueOf(14), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateFaceRecordReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createFaceRecordReader(objectType, version);
                }
            });
            // Code 4098 is registered, but createR11CommonVertexReader returns null in this class.
            // readObject(4098, v) therefore returns null here even though the key is present, and
            // only a subclass override can supply a reader for it.
            registry.add(Integer.valueOf(4098), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateR11CommonVertexReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createR11CommonVertexReader(objectType, version);
                }
            });
            // Code 29 maps to createPolyFaceMeshReader, which reads into a new CadPolyFaceMesh.
            registry.add(Integer.valueOf(29), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreatePolyFaceMeshReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createPolyFaceMeshReader(objectType, version);
                }
            });
            // Code 30 maps to createPolygonMeshReader, which reads into a new CadPolygonMesh.
            registry.add(Integer.valueOf(30), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreatePolygonMeshReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createPolygonMeshReader(objectType, version);
                }
            });
            // Code 15 maps to createPolylineReader, which reads into a new CadPolyline.
            registry.add(Integer.valueOf(15), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreatePolylineReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createPolylineReader(objectType, version);
                }
            });
            // Code 16 maps to createPolyline3dReader. The identifier text spells the method name
            // differently, which has no effect because dispatch uses only invoke.
            registry.add(Integer.valueOf(16), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreatePolyline3DReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createPolyline3dReader(objectType, version);
                }
            });
            // Code 4097 resolves to createR11CommonPolylineReader, which yields null in this
            // class. The key is found, but no reader comes back.
            registry.add(Integer.valueOf(4097), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateR11CommonPolylineReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createR11CommonPolylineReader(objectType, version);
                }
            });
            // Code 101 maps to createMeshReader, which reads into a new CadMesh.
            registry.add(Integer.valueOf(101), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateMeshReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createMeshReader(objectType, version);
                }
            });
            // Code 77 maps to createLwPolylineReader, which reads into a new CadLwPolyline. This
            // entry is separate from the code 15 polyline entry and uses a different reader class.
            registry.add(Integer.valueOf(77), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateLwPolylineReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createLwPolylineReader(objectType, version);
                }
            });
            // Code 45 maps to createLeaderReader, which returns a LeaderReaderImpl. The delegate
            // hands that reader back typed as ObjectReader.
            registry.add(Integer.valueOf(45), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateLeaderReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createLeaderReader(objectType, version);
                }
            });
            // Code 99 maps to createMLeaderReader, which returns an MLeaderReaderImpl over a new
            // CadMLeader.
            registry.add(Integer.valueOf(99), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateMLeaderReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createMLeaderReader(objectType, version);
                }
            });
            // Code 100 maps to createMLeaderStyleReader, which returns null in this class.
            // readObject(100, v) therefore yields null unless a subclass overrides that method.
            registry.add(Integer.valueOf(100), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateMLeaderStyleReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createMLeaderStyleReader(objectType, version);
                }
            });
            // Code 40 maps to createRayReader, which gets its entity from CadRay.create().
            registry.add(Integer.valueOf(40), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateRayReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createRayReader(objectType, version);
                }
            });
            // Code 18 maps to createCircleReader, which gets its entity from CadCircle.create().
            registry.add(Integer.valueOf(18), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateCircleReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createCircleReader(objectType, version);
                }
            });
            // Code 38 maps to createSolid3dReader, which reads into a new Cad3DSolid.
            registry.add(Integer.valueOf(38), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateSolid3DReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createSolid3dReader(objectType, version);
                }
            });
            // Code 37 maps to createRegionReader, which reads into a new CadRegion.
            registry.add(Integer.valueOf(37), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateRegionReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createRegionReader(objectType, version);
                }
            });
            // Code 498 maps to createProxyReader, which gives a ProxyEntityReader over a new
            // CadAcadProxyEntity.
            registry.add(Integer.valueOf(498), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateProxyReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createProxyReader(objectType, version);
                }
            });
            // Code 499 maps to createProxyObjectReader, which fills a ProxyObject rather than the
            // entity class used by code 498.
            registry.add(Integer.valueOf(499), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateProxyObjectReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createProxyObjectReader(objectType, version);
                }
            });
            // Code 20 maps to createDimensionOrdinateReader. Codes 20 to 26 form an unbroken run
            // of dimension readers in this registry.
            registry.add(Integer.valueOf(20), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateDimensionOrdinateReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createDimensionOrdinateReader(objectType, version);
                }
            });
            // Code 21 maps to createDimensionLinearReader. That method builds a
            // RotatedDimensionReader over a CadRotatedDimension.
            registry.add(Integer.valueOf(21), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateDimensionLinearReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createDimensionLinearReader(objectType, version);
                }
            });
            // Code 22 maps to createDimensionAlignedReader, which reads into a new
            // CadAlignedDimension.
            registry.add(Integer.valueOf(22), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateDimensionAlignedReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createDimensionAlignedReader(objectType, version);
                }
            });
            // Code 23 maps to createDimensionAng3PtReader, which uses AngularDimensionReader.
            registry.add(Integer.valueOf(23), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateDimensionAng3PtReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createDimensionAng3PtReader(objectType, version);
                }
            });
            // Code 24 maps to createDimensionAng2LnReader, which uses
            // TwoLineAngularDimensionReader. Codes 23 and 24 therefore read different entity
            // classes.
            registry.add(Integer.valueOf(24), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateDimensionAng2LnReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createDimensionAng2LnReader(objectType, version);
                }
            });
            // Code 25 maps to createDimensionRadiusReader, which reads into a new
            // CadRadialDimension.
            registry.add(Integer.valueOf(25), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateDimensionRadiusReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createDimensionRadiusReader(objectType, version);
                }
            });
            // Code 26 maps to createDimensionDiameterReader, which reads into a new
            // CadDiametricDimension.
            registry.add(Integer.valueOf(26), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateDimensionDiameterReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createDimensionDiameterReader(objectType, version);
                }
            });
            // Code 120 maps to createDimensionArcLengthReader. The arc length and jogged dimension
            // codes sit outside the 20 to 26 run.
            registry.add(Integer.valueOf(120), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateDimensionArcLengthReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createDimensionArcLengthReader(objectType, version);
                }
            });
            // Code 121 maps to createDimensionJoggedReader, which reads into a new
            // CadJoggedDimension.
            registry.add(Integer.valueOf(121), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateDimensionJoggedReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createDimensionJoggedReader(objectType, version);
                }
            });
            // Code 4099 resolves to createR11CommonDimensionReader, which yields null in this
            // class. With 4097 and 4098 it is one of the three keys above 4096, and all three
            // return null here.
            registry.add(Integer.valueOf(4099), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateR11CommonDimensionReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createR11CommonDimensionReader(objectType, version);
                }
            });
            // Code 119 maps to createDimAssocReader, which reads into a new CadDimAssoc.
            registry.add(Integer.valueOf(119), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateDimAssocReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createDimAssocReader(objectType, version);
                }
            });
            // Code 6 maps to createSeqendReader, which reads into a new CadSeqend.
            registry.add(Integer.valueOf(6), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateSeqendReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createSeqendReader(objectType, version);
                }
            });
            // Code 33 maps to createShapeReader, which reads into a new CadShape.
            registry.add(Integer.valueOf(33), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateShapeReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createShapeReader(objectType, version);
                }
            });
            // Code 31 maps to createSolidReader and a new CadSolid. That is a different class from
            // the Cad3DSolid used for code 38.
            registry.add(Integer.valueOf(31), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateSolidReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createSolidReader(objectType, version);
                }
            });
            // Code 36 maps to createSplineReader, which reads into a new CadSpline.
            registry.add(Integer.valueOf(36), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateSplineReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createSplineReader(objectType, version);
                }
            });
            // Code 46 maps to createToleranceReader, which reads into a new CadTolerance.
            registry.add(Integer.valueOf(46), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateToleranceReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createToleranceReader(objectType, version);
                }
            });
            // Code 32 maps to createTraceReader, which reads into a new CadTrace.
            registry.add(Integer.valueOf(32), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateTraceReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createTraceReader(objectType, version);
                }
            });
            // Code 48 maps to createBlockControlReader. That method ignores the passed code and
            // uses its own 48, the same value as this key, so a lookup through readObject sees no
            // difference.
            registry.add(Integer.valueOf(48), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateBlockControlReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createBlockControlReader(objectType, version);
                }
            });
            // Code 49 maps to createBlockHeaderReader, which also fixes its code, at 49. It fills
            // a CadBlockTableObject, the same type as the control reader under 48.
            registry.add(Integer.valueOf(49), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateBlockHeaderReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createBlockHeaderReader(objectType, version);
                }
            });
            // Code 4 maps to createBlockReader. Codes 4 and 5 both fill a CadBlockNameEntity, but
            // through different reader classes.
            registry.add(Integer.valueOf(4), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateBlockReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createBlockReader(objectType, version);
                }
            });
            // Code 5 maps to createEndBlockReader, which keeps code 5 on its reader.
            registry.add(Integer.valueOf(5), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateEndBlockReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createEndBlockReader(objectType, version);
                }
            });
            // Code 7 maps to createInsertReader. Code 8 builds a different reader over the same
            // CadInsertObject type.
            registry.add(Integer.valueOf(7), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateInsertReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createInsertReader(objectType, version);
                }
            });
            // Code 8 maps to createMInsertReader, which keeps code 8 on its reader.
            registry.add(Integer.valueOf(8), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateMInsertReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createMInsertReader(objectType, version);
                }
            });
            // Code 47 maps to createMLineReader, which builds a MultiLineReader over a new
            // CadMultiLine.
            registry.add(Integer.valueOf(47), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateMLineReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createMLineReader(objectType, version);
                }
            });
            // Code 19 maps to createLineReader, which gets its entity from CadLine.create().
            registry.add(Integer.valueOf(19), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateLineReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createLineReader(objectType, version);
                }
            });
            // Code 41 maps to createXLineReader, which gets its entity from CadXLine.create().
            registry.add(Integer.valueOf(41), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateXLineReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createXLineReader(objectType, version);
                }
            });
            // Code 67 maps to createAppIdReader. In this registry each table entry code sits one
            // above its control code; here the control code is 66.
            registry.add(Integer.valueOf(67), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateAppIdReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createAppIdReader(objectType, version);
                }
            });
            // Code 66 maps to createAppIdControlReader, which always stamps 66 on its reader.
            registry.add(Integer.valueOf(66), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateAppIdControlReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createAppIdControlReader(objectType, version);
                }
            });
            // Code 52 maps to createStyleControlReader, which is fixed at 52.
            registry.add(Integer.valueOf(52), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateStyleControlReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createStyleControlReader(objectType, version);
                }
            });
            // Code 53 maps to createStyleReader, which keeps the code it was looked up by.
            registry.add(Integer.valueOf(53), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateStyleReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createStyleReader(objectType, version);
                }
            });
            // Code 69 maps to createDimStyleReader, which reads into a new CadDimensionStyleTable.
            registry.add(Integer.valueOf(69), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateDimStyleReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createDimStyleReader(objectType, version);
                }
            });
            // Code 68 maps to createDimstyleControlReader. It fills the same
            // CadDimensionStyleTable type as code 69 but is fixed at 68.
            registry.add(Integer.valueOf(68), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateDimstyleControlReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createDimstyleControlReader(objectType, version);
                }
            });
            // Code 63 maps to createUcsReader, which keeps code 63 on its reader.
            registry.add(Integer.valueOf(63), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateUcsReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createUcsReader(objectType, version);
                }
            });
            // Code 62 maps to createUcsControlReader. The identifier text capitalizes the name
            // differently, which has no effect on lookup.
            registry.add(Integer.valueOf(62), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateUCSControlReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createUcsControlReader(objectType, version);
                }
            });
            // Code 57 maps to createLTypeReader, a LineTypeReader over a new
            // CadLineTypeTableObject.
            registry.add(Integer.valueOf(57), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateLTypeReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createLTypeReader(objectType, version);
                }
            });
            // Code 56 maps to createLinetypeControlReader, which is fixed at 56.
            registry.add(Integer.valueOf(56), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateLinetypeControlReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createLinetypeControlReader(objectType, version);
                }
            });
            // Code 73 maps to createMLineStyleReader, which reads into a new CadMLineStyleObject.
            registry.add(Integer.valueOf(73), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateMLineStyleReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createMLineStyleReader(objectType, version);
                }
            });
            // Code 74 maps to createOle2FrameReader, even though the identifier text names another
            // method. invoke decides the reader, not the text.
            registry.add(Integer.valueOf(74), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateOLE2FACEReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createOle2FrameReader(objectType, version);
                }
            });
            // Code 80 maps to createAcDbPlaceholderReader, which reads into a new Placeholder.
            registry.add(Integer.valueOf(80), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateAcDbPlaceholderReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createAcDbPlaceholderReader(objectType, version);
                }
            });
            // Code 103 goes to the same createAcDbPlaceholderReader as code 80. The two readers
            // differ only in the code recorded on them, here 103.
            registry.add(Integer.valueOf(103), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateAcDbPlaceholderReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createAcDbPlaceholderReader(objectType, version);
                }
            });
            // Code 51 maps to createLayerReader, which reads into a new CadLayerTable.
            registry.add(Integer.valueOf(51), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateLayerReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createLayerReader(objectType, version);
                }
            });
            // Code 50 maps to createLayerControlReader. It is fixed at 50 and fills the same
            // CadLayerTable type as code 51.
            registry.add(Integer.valueOf(50), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateLayerControlReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createLayerControlReader(objectType, version);
                }
            });
            // Code 34 maps to createViewPortReader, which reads into a new CadViewport.
            registry.add(Integer.valueOf(34), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateViewPortReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createViewPortReader(objectType, version);
                }
            });
            // Code 71 maps to createViewPortHeaderReader, which also fills a CadViewport. Codes 34
            // and 71 thus produce the same entity type through different readers.
            registry.add(Integer.valueOf(71), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateViewPortHeaderReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createViewPortHeaderReader(objectType, version);
                }
            });
            // Code 65 maps to createVPortReader, which reads into a new CadVportTableObject.
            registry.add(Integer.valueOf(65), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateVPortReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createVPortReader(objectType, version);
                }
            });
            // Code 64 maps to createVportControlReader, which is fixed at 64.
            registry.add(Integer.valueOf(64), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateVportControlReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createVportControlReader(objectType, version);
                }
            });
            // Code 61 maps to createViewReader, which reads into a new CadViewTableObject.
            registry.add(Integer.valueOf(61), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateViewReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createViewReader(objectType, version);
                }
            });
            // Code 60 maps to createViewControlReader, which is fixed at 60.
            registry.add(Integer.valueOf(60), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateViewControlReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createViewControlReader(objectType, version);
                }
            });
            // Code 82 maps to createLayoutReader, which reads into a new CadLayout.
            registry.add(Integer.valueOf(82), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateLayoutReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createLayoutReader(objectType, version);
                }
            });
            // Code 42 maps to createDictionaryReader. Code 70 reaches a separate reader for the
            // dictionary-with-default type.
            registry.add(Integer.valueOf(42), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateDictionaryReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createDictionaryReader(objectType, version);
                }
            });
            // Code 86 maps to createDictionaryVarReader, which reads into a new CadDictionaryVar.
            registry.add(Integer.valueOf(86), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateDictionaryVarReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createDictionaryVarReader(objectType, version);
                }
            });
            // Code 107 maps to createSortEntsTableReader, which reads into a new SortEntsTable.
            registry.add(Integer.valueOf(107), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateSortEntsTableReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createSortEntsTableReader(objectType, version);
                }
            });
            // Code 83 maps to createAcadTableReader, which fills a new CadTableEntity.
            registry.add(Integer.valueOf(83), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateAcadTableReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createAcadTableReader(objectType, version);
                }
            });
            // Code 130 maps to createDgnUnderlayReader. Codes 130 to 135 alternate between
            // underlay and definition readers for three underlay kinds.
            registry.add(Integer.valueOf(130), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateDgnUnderlayReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createDgnUnderlayReader(objectType, version);
                }
            });
            // Code 131 maps to createDgnDefinitionReader, a reader built with no entity object.
            registry.add(Integer.valueOf(131), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateDgnDefinitionReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createDgnDefinitionReader(objectType, version);
                }
            });
            // Code 132 maps to createDwfUnderlayReader, which reads into a new CadDwfUnderlay.
            registry.add(Integer.valueOf(132), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateDwfUnderlayReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createDwfUnderlayReader(objectType, version);
                }
            });
            // Code 133 maps to createDwfDefinitionReader, again built with no entity object.
            registry.add(Integer.valueOf(133), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateDwfDefinitionReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createDwfDefinitionReader(objectType, version);
                }
            });
            // Code 134 maps to createPdfUnderlayReader, which reads into a new CadPdfUnderlay.
            registry.add(Integer.valueOf(134), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreatePdfUnderlayReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createPdfUnderlayReader(objectType, version);
                }
            });
            // Code 135 maps to createPdfDefinitionReader, the last code of the six-code underlay
            // run.
            registry.add(Integer.valueOf(135), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreatePdfDefinitionReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createPdfDefinitionReader(objectType, version);
                }
            });
            // Code 79 maps to createXRecordReader, which reads into a new CadXRecord.
            registry.add(Integer.valueOf(79), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateXRecordReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createXRecordReader(objectType, version);
                }
            });
            // Code 518 maps to createAcshHistoryClassReader, which reads into a new
            // CadAcshHistoryClass.
            registry.add(Integer.valueOf(518), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateAcshHistoryClassReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createAcshHistoryClassReader(objectType, version);
                }
            });
            // Code 93 maps to createImageDefReader. The identifier text names a different method,
            // which does not affect dispatch.
            registry.add(Integer.valueOf(93), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateImageDefObjectReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createImageDefReader(objectType, version);
                }
            });
            // Code 94 maps to createImageDefReactorReader. Here too the identifier text differs
            // from the method that is called.
            registry.add(Integer.valueOf(94), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateImageDefReactorObjectReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createImageDefReactorReader(objectType, version);
                }
            });
            // Code 105 maps to createRasterVariablesReader, which fills a RasterVariables object.
            registry.add(Integer.valueOf(105), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateRasterVariablesReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createRasterVariablesReader(objectType, version);
                }
            });
            // Code 509 maps to createWipeoutReader. Its variables object has its own key, 128.
            registry.add(Integer.valueOf(509), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateWipeoutReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createWipeoutReader(objectType, version);
                }
            });
            // Code 127 maps to createVisualStyleReader, which reads into a new CadVisualStyle.
            registry.add(Integer.valueOf(127), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateVisualStyleReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createVisualStyleReader(objectType, version);
                }
            });
            // Code 522 maps to createPlaneSurfaceReader. The surface readers use 522, 527, 534,
            // 536 and 538, which is not an unbroken run.
            registry.add(Integer.valueOf(522), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreatePlaneSurfaceReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createPlaneSurfaceReader(objectType, version);
                }
            });
            // Code 527 maps to createExtrudedSurfaceReader, which reads into a new
            // CadExtrudedSurface.
            registry.add(Integer.valueOf(527), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateExtrudedSurfaceReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createExtrudedSurfaceReader(objectType, version);
                }
            });
            // Code 536 maps to createLoftedSurfaceReader, which reads into a new CadLoftedSurface.
            registry.add(Integer.valueOf(536), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateLoftedSurfaceReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createLoftedSurfaceReader(objectType, version);
                }
            });
            // Code 534 maps to createRevolvedSurfaceReader, which reads into a new
            // CadRevolvedSurface.
            registry.add(Integer.valueOf(534), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateRevolvedSurfaceReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createRevolvedSurfaceReader(objectType, version);
                }
            });
            // Code 538 maps to createSweptSurfaceReader, which reads into a new CadSweptSurface.
            registry.add(Integer.valueOf(538), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateSweptSurfaceReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createSweptSurfaceReader(objectType, version);
                }
            });
            // Code 108 maps to createSpatialFilterReader, which reads into a new CadSpatialFilter.
            registry.add(Integer.valueOf(108), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateSpatialFilterReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createSpatialFilterReader(objectType, version);
                }
            });
            // Code 70 maps to createDictionaryWithDefaultReader, even though the identifier text
            // names a differently spelled method.
            registry.add(Integer.valueOf(70), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateAcDbDictionaryWdfltReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createDictionaryWithDefaultReader(objectType, version);
                }
            });
            // Code 85 maps to createColorReader, which gives a DbColorReader over a new
            // CadDbColor.
            registry.add(Integer.valueOf(85), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateColorReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createColorReader(objectType, version);
                }
            });
            // Code 106 maps to createScaleReader, which reads into a new Scale.
            registry.add(Integer.valueOf(106), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateScaleReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createScaleReader(objectType, version);
                }
            });
            // Code 98 maps to createMaterialReader, which reads into a new CadMaterial.
            registry.add(Integer.valueOf(98), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateMaterialReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createMaterialReader(objectType, version);
                }
            });
            // Code 113 maps to createSectionViewStyleReader. Code 114 takes the detail view style.
            registry.add(Integer.valueOf(113), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateSectionViewStyleReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createSectionViewStyleReader(objectType, version);
                }
            });
            // Code 114 maps to createDetailViewStyleReader, which reads into a new
            // DetailViewStyle.
            registry.add(Integer.valueOf(114), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateDetailViewStyleReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createDetailViewStyleReader(objectType, version);
                }
            });
            // Code 112 maps to createTableStyleReader, which reads into a new CadTableStyle.
            registry.add(Integer.valueOf(112), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateTableStyleReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createTableStyleReader(objectType, version);
                }
            });
            // Code 115 maps to createRapidRtRenderSettingsReader, which reads into a new
            // RapidRtRenderSettings.
            registry.add(Integer.valueOf(115), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateRapidRtRenderSettingsReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createRapidRtRenderSettingsReader(objectType, version);
                }
            });
            // Code 128 maps to createWipeoutVariablesReader, which reads into a new
            // CadWipeoutVariables.
            registry.add(Integer.valueOf(128), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateWipeoutVariablesReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createWipeoutVariablesReader(objectType, version);
                }
            });
            // Code 116 maps to createPersSubentManagerReader. Code 117 reaches the associative
            // variant.
            registry.add(Integer.valueOf(116), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreatePersSubentManagerReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createPersSubentManagerReader(objectType, version);
                }
            });
            // Code 117 maps to createAssocPersSubentManagerReader, which reads into a new
            // CadAcDbAssocPersSubentManager.
            registry.add(Integer.valueOf(117), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateAssocPersSubentManagerReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createAssocPersSubentManagerReader(objectType, version);
                }
            });
            // Code 118 maps to createAcadEvaluationGraphReader, which reads into a new
            // CadAcadEvaluationGraph.
            registry.add(Integer.valueOf(118), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateAcadEvaluationGraphReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createAcadEvaluationGraphReader(objectType, version);
                }
            });
            // Code 136 maps to createBlockReferenceReader, which fills a
            // CadAcidBlockReferenceEntity. The identifier text names a different method.
            registry.add(Integer.valueOf(136), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateAcDbBlockReferenceReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createBlockReferenceReader(objectType, version);
                }
            });
            // Code 122 maps to createFieldListReader. A single field uses code 88.
            registry.add(Integer.valueOf(122), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateFieldListReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createFieldListReader(objectType, version);
                }
            });
            // Code 88 maps to createFieldReader, which reads into a new CadField.
            registry.add(Integer.valueOf(88), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateFieldReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createFieldReader(objectType, version);
                }
            });
            // Code 123 maps to createSolidBackgroundReader. Codes 123 to 125 cover the three
            // background readers.
            registry.add(Integer.valueOf(123), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateSolidBackgroundReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createSolidBackgroundReader(objectType, version);
                }
            });
            // Code 124 maps to createGradientBackgroundReader, which reads into a new
            // CadGradientBackground.
            registry.add(Integer.valueOf(124), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateGradientBackgroundReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createGradientBackgroundReader(objectType, version);
                }
            });
            // Code 125 maps to createSkyLightBackgroundReader. It is the last entry added; after
            // it the map holds every key the constructor knows, so the isEmpty test fails for
            // later constructions.
            registry.add(Integer.valueOf(125), new ObjectLoaderDelegate() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(this) + "Aspose.CAD.FileFormats.Cad.Dwg.DwgFactory.CreateSkyLightBackgroundReader(Aspose.CAD.FileFormats.Cad.Dwg.AcDBObjects.AcDbObjectType,Aspose.CAD.FileFormats.Cad.Dwg.PageAndSection.Version)";
                }

                @Override
                public ObjectReader invoke(int objectType, FileVersion version) {
                    return createSkyLightBackgroundReader(objectType, version);
                }
            });
        }
    }

    // Picks the factory by the position of the file's version string in the version table.
    public static DwgObjectFactory forVersion(FileVersion version) {
        // indexOf gives the name's position in versionTable. AC1009 to AC1011 (0 to 2) get
        // Ac1009ObjectFactory, AC1012 and AC1014 (3, 4) get CadObjectFactory, and AC1018 (6) gets
        // this base class. Every branch runs this class's constructor, so the first call also
        // fills the shared registry when it is empty.
        switch (versionTable.indexOf(version.getName())) {
            // Cases 0 to 2 share one factory. For example, AC1010 sits at index 1 and so returns
            // an Ac1009ObjectFactory.
            case 0:
            case 1:
            case 2:
                return new Ac1009ObjectFactory();
            // AC1012 at index 3 and AC1014 at index 4 share this branch.
            case 3:
            case 4:
                return new CadObjectFactory();
            // Only AC1015, at index 5, reaches this branch.
            case 5:
                return new Ac1015ObjectFactory();
            // AC1018 at index 6 uses the base class itself, with none of the subclass overrides.
            case 6:
                return new DwgObjectFactory();
            // AC1021 at index 7.
            case 7:
                return new CadEntityFactoryDefault();
            // AC1024 at index 8.
            case 8:
                return new Ac1024ObjectFactory();
            // AC1027 at index 9.
            case 9:
                return new CadEntityFactoryCompact();
            // AC1032 at index 10, the last name in the table.
            case 10:
                return new CadEntityFactoryExtended();
            // Any other index, including that of a name missing from the table, falls back to the
            // base class rather than failing, so an unlisted version is read with the base
            // readers.
            default:
                return new DwgObjectFactory();
        }
    }

    /**
     * The constructor's fill and every readObject lookup go through this getter, not the field.
     * Overriding it therefore sends both to another map.
     */
    protected HelperMap getReaderRegistry() {
        return readerRegistry;
    }

    /**
     * Replaces the shared map for every instance at once. Delegates already inside the new map
     * keep calling whichever factory created them.
     */
    protected static void setReaderRegistry(HelperMap value) {
        readerRegistry = value;
    }

    // Returns null when no reader is registered for the object type.
    public final ObjectReader readObject(int objectType, FileVersion version) {
        // Stays null when the code has no entry. For example, no add call registers 9, so
        // readObject(9, v) returns null.
        ObjectReader reader = null;
        int type = objectType;
        // Lookups box the code with TypeConverter.boxInt, while the constructor boxed with
        // Integer.valueOf; the two must produce equal keys for a hit. Example: readObject(17, v)
        // finds the arc delegate, which calls createArcReader(17, v) and returns an ArcReader over
        // a new arc.
        if (getReaderRegistry().containsKey(TypeConverter.boxInt(type))) {
            // The cast relies on every value in the map being an ObjectLoaderDelegate, which holds
            // for each entry the constructor adds. A delegate may itself return null, as for 4098,
            // so null can also mean a registered code that has no reader here.
            reader = ((ObjectLoaderDelegate) getReaderRegistry().get(TypeConverter.boxInt(type))).invoke(type, version);
        }

        return reader;
    }

    /**
     * Reached through key 85. A new CadDbColor is made per call, so each reader fills its own
     * object.
     */
    public ObjectReader createColorReader(int objectType, FileVersion version) {
        return new DbColorReader(new CadDbColor(), objectType, version);
    }

    /**
     * Forwards all five arguments unchanged. Overriding this lets a subclass swap in a different
     * section object reader for its version.
     */
    public SectionObjectReader createSectionReader(BitArray2 stream, PageStreamReader pageReader, DwgClassList classList, SectionInfo sectionInfo, FileVersion version) {
        return new SectionObjectReader(stream, pageReader, classList, sectionInfo, version);
    }

    /**
     * Builds a BlockTableV1 from the given bytes, class list and version. The bytes are passed on
     * as given, with no decoding at this point.
     */
    public ClassSectionBase createStreamReader(byte[] encryptedBytes, DwgClassList classList, FileVersion version) {
        return new BlockTableV1(encryptedBytes, classList, version);
    }

    /**
     * readDocument calls this with the raw bytes of the AcDb:Header section and then calls read on
     * the result. Overriding it changes how that section is handled for a version.
     */
    public CadHeaderWriterBase createPageReader(byte[] headerData, DwgFileData fileData, FileVersion version) {
        return new ExtendedCadHeaderWriter(headerData, fileData, version);
    }

    /**
     * Forwards the stream, end position, target container and version unchanged to a new
     * XdataReader.
     */
    public XdataReader createXdataReader(BitArray2 stream, long endPos, CadXdataContainer cadXdataContainer, FileVersion version) {
        return new XdataReader(stream, endPos, cadXdataContainer, version);
    }

    /**
     * Only dataStream, streamStartPos and version reach HandleReaderImpl; this base version does
     * not pass streamReader or address on.
     */
    public HandleReader createHandleReader(BitArray2 dataStream, long streamStartPos, ChunkReader streamReader, int address, FileVersion version) {
        return new HandleReaderImpl(dataStream, streamStartPos, version);
    }

    /**
     * Forwards the stream and its start offset unchanged to a new ObjectMapReader.
     */
    public ObjectMapReader createObjectMapReader(BitArray2 stream, long streamStart) {
        return new ObjectMapReader(stream, streamStart);
    }

    /**
     * Returns an OptionalPoint3DCodec positioned by the given stream and start offset.
     */
    public OptionalPoint3DCodec createSectionMapReader(BitArray2 stream, long streamStart) {
        return new OptionalPoint3DCodec(stream, streamStart);
    }

    /**
     * Forwards the stream and its start offset unchanged to a SectionEntryReaderImpl.
     */
    public SectionEntryReader createSectionEntryReader(BitArray2 stream, long streamStart) {
        return new SectionEntryReaderImpl(stream, streamStart);
    }

    /**
     * Built from a section descriptor alone; unlike the readers above, it receives no stream.
     */
    public PageDataSectionMapReader createPageDataSectionMapReader(SectionDescriptor sectionInfo) {
        return new PageDataSectionMapReaderImpl(sectionInfo);
    }

    /**
     * Wraps the given encoded page in an ObjectDecoderImpl.
     */
    public ObjectDecoder createDecoder(EncodedPage pageReader) {
        return new ObjectDecoderImpl(pageReader);
    }

    /**
     * Wraps the given CadEntityWriter in a CharReaderImpl.
     */
    public CharReader createCharReader(CadEntityWriter cadEntityWriter) {
        return new CharReaderImpl(cadEntityWriter);
    }

    /**
     * Every step runs inside one try, so a RuntimeException from any reader, including the
     * optional section readers, ends the load and is rewrapped. Errors are not caught here.
     */
    public void readDocument(Stream stream, DwgFileData fileData, FileVersion version, CadImageModel cadImage) {
        // The document is built for the caller's version before any bytes are read; the stream
        // reader then fills it in.
        DwgDocument document = new DwgDocument(version);
        try {
            // DwgStreamReader.read must run first, because the file header, its code page, its
            // sections and the object map used below all come from the document it fills.
            DwgStreamReader reader = new DwgStreamReader(stream, document);
            reader.read();
            // The code page is copied into fileData before ObjectStreamLoader is built from that
            // same fileData.
            fileData.setCodePage(document.getFileHeader().getCodePage());
            ObjectStreamLoader objectReader = new ObjectStreamLoader(document.getFileHeader(), fileData, document.getObjectMap());
            // Objects are loaded into cadImage before any optional section is read. If a later
            // section fails, cadImage keeps the objects already loaded, but the call still ends
            // with the wrapped exception.
            objectReader.load(cadImage);

            // Sections are looked up by exact name, and a missing one comes back as null and is
            // skipped. A file that lacks all four optional sections still loads.
            DwgSection stream2 = document.getFileHeader().getSections().get("AcDb:Header");
            if (stream2 != null) {
                // Uses the overridable createPageReader, while the other three sections use fixed
                // reader classes.
                createPageReader(stream2.getStream().toArray(), fileData, version).read();
            }
            // SummaryInfo is fetched once for the null test and again for the read; the test
            // guards the second fetch.
            if (document.getFileHeader().getSections().get("AcDb:SummaryInfo") != null) {
                new SummaryInfoReader(document.getFileHeader().getSections().get("AcDb:SummaryInfo").getStream().toArray(), fileData).read();
            }
            // stream2 is reassigned before each test, so a section found earlier never stands in
            // for a later, missing one.
            stream2 = document.getFileHeader().getSections().get("AcDb:AppInfo");
            if (stream2 != null) {
                // AppInfoReader is the only section reader that also receives the document.
                new AppInfoReader(stream2.getStream().toArray(), fileData, document).read();
            }
            stream2 = document.getFileHeader().getSections().get("AcDb:RevHistory");
            if (stream2 != null) {
                new RevHistoryReader(stream2.getStream().toArray(), fileData).read();
            }
        } catch (RuntimeException re) {
            // The caught RuntimeException is kept as the cause, so its stack trace survives inside
            // the format exception.
            throw new com.belvovio.metadata.internal.core.formats.cad.internal.Exceptions.Exception("Cannot process loading further due to incorrect file format structure.", re);
        }
    }

    /**
     * Returns a header variables reader built from the version alone. Unlike the readers from
     * readObject, it takes no object code.
     */
    public HeaderVariablesReader createHeaderReader(FileVersion version) {
        return new HeaderVariablesReaderImpl(version);
    }

    /**
     * The reader targets the object returned by leader.getContextData(); no new context object is
     * created here.
     */
    public MLeaderContextReader createMultiLeaderContext(CadMLeader leader, FileVersion version) {
        return new MLeaderContextReader(leader.getContextData(), version);
    }

    /**
     * Reached through key 93. The target comes from CadRasterImageDef.create().
     */
    public ObjectReader createImageDefReader(int objectType, FileVersion version) {
        return new RasterImageDefReader(CadRasterImageDef.create(), objectType, version);
    }

    /**
     * Reached through key 94. A new CadRasterImageDefReactor is made per call.
     */
    public ObjectReader createImageDefReactorReader(int objectType, FileVersion version) {
        return new RasterImageDefReactorReader(new CadRasterImageDefReactor(), objectType, version);
    }

    /**
     * Reached through key 105. A new RasterVariables object is made per call.
     */
    public ObjectReader createRasterVariablesReader(int objectType, FileVersion version) {
        return new RasterVariablesReader(new RasterVariables(), objectType, version);
    }

    public ObjectReader createUnusedReader(int objectType, FileVersion version) {
        return new UnusedReader(new CadUnused(), objectType, version);
    }

    /**
     * A new CadText is made for every call, so each TextReader writes into its own entity and
     * objects with the same code share nothing.
     */
    public ObjectReader createTextReader(int objectType, FileVersion version) {
        return new TextReader(new CadText(), objectType, version);
    }

    /**
     * Reached through key 44. It follows the same pattern as the text reader, with a new CadMText
     * as the target.
     */
    public ObjectReader createMTextReader(int objectType, FileVersion version) {
        return new MTextReader(new CadMText(), objectType, version);
    }

    /**
     * Reached through key 28. A new Cad3DFace is made per call.
     */
    public ObjectReader createFace3dReader(int objectType, FileVersion version) {
        return new Face3DReader(new Cad3DFace(), objectType, version);
    }

    /**
     * Reached through key 3. A new CadAttDef is made per call.
     */
    public ObjectReader createAttDefReader(int objectType, FileVersion version) {
        return new AttDefReader(new CadAttDef(), objectType, version);
    }

    /**
     * Reached through key 2. A new CadAttrib is made per call.
     */
    public ObjectReader createAttribReader(int objectType, FileVersion version) {
        return new AttribReader(new CadAttrib(), objectType, version);
    }

    /**
     * Takes its target from the static CadArc.create(). The ellipse, ray, circle, line, xline,
     * raster image and image definition readers use the same pattern.
     */
    public ObjectReader createArcReader(int objectType, FileVersion version) {
        return new ArcReader(CadArc.create(), objectType, version);
    }

    /**
     * Reached through key 35. The target comes from CadEllipse.create().
     */
    public ObjectReader createEllipseReader(int objectType, FileVersion version) {
        return new EllipseReader(CadEllipse.create(), objectType, version);
    }

    /**
     * Reached through key 78. A new CadHatch is made per call.
     */
    public ObjectReader createHatchReader(int objectType, FileVersion version) {
        return new HatchReader(new CadHatch(), objectType, version);
    }

    /**
     * Reached through key 122. A new CadFieldList is made per call.
     */
    public ObjectReader createFieldListReader(int objectType, FileVersion version) {
        return new FieldListReader(new CadFieldList(), objectType, version);
    }

    /**
     * Reached through key 88. A new CadField is made per call.
     */
    public ObjectReader createFieldReader(int objectType, FileVersion version) {
        return new FieldReader(new CadField(), objectType, version);
    }

    /**
     * Reached through key 92. The target comes from CadRasterImage.create().
     */
    public ObjectReader createImageReader(int objectType, FileVersion version) {
        return new RasterImageReader(CadRasterImage.create(), objectType, version);
    }

    /**
     * Reached through key 27. A new CadPoint is made per call.
     */
    public ObjectReader createPointReader(int objectType, FileVersion version) {
        return new PointReader(new CadPoint(), objectType, version);
    }

    /**
     * Reached through key 10. This is the only vertex method that pairs its own reader class with
     * its vertex type.
     */
    public ObjectReader createVertex2dReader(int objectType, FileVersion version) {
        return new Vertex2DReader(new Cad2DVertex(), objectType, version);
    }

    /**
     * Reached through key 11. A Vertex3DReader reads into a plain Cad3DVertex.
     */
    public ObjectReader createVertex3dReader(int objectType, FileVersion version) {
        return new Vertex3DReader(new Cad3DVertex(), objectType, version);
    }

    /**
     * Reuses Vertex3DReader, so code 12 vertices are decoded by the same reader class as code 11;
     * only the target changes, to a CadPolygonMeshVertex.
     */
    public ObjectReader createVertexMeshReader(int objectType, FileVersion version) {
        return new Vertex3DReader(new CadPolygonMeshVertex(), objectType, version);
    }

    /**
     * Also reuses Vertex3DReader, for code 13, and fills a CadVertexPolyFaceMesh.
     */
    public ObjectReader createVertexPfaceReader(int objectType, FileVersion version) {
        return new Vertex3DReader(new CadVertexPolyFaceMesh(), objectType, version);
    }

    /**
     * Reached through key 14. A new CadFaceRecord is made per call.
     */
    public ObjectReader createFaceRecordReader(int objectType, FileVersion version) {
        return new FaceRecordReader(new CadFaceRecord(), objectType, version);
    }

    /**
     * Returns null in this class, and readObject passes that null on to its caller for code 4098.
     */
    public ObjectReader createR11CommonVertexReader(int objectType, FileVersion version) {
        return null;
    }

    /**
     * Reached through key 29. A new CadPolyFaceMesh is made per call.
     */
    public ObjectReader createPolyFaceMeshReader(int objectType, FileVersion version) {
        return new PolyFaceMeshReader(new CadPolyFaceMesh(), objectType, version);
    }

    /**
     * Reached through key 15. A new CadPolyline is made per call.
     */
    public ObjectReader createPolylineReader(int objectType, FileVersion version) {
        return new PolylineReader(new CadPolyline(), objectType, version);
    }

    /**
     * Reached through key 16. A new CadPolyline3D is made per call.
     */
    public ObjectReader createPolyline3dReader(int objectType, FileVersion version) {
        return new Polyline3DReader(new CadPolyline3D(), objectType, version);
    }

    /**
     * Returns null here too, so code 4097 yields no reader unless a subclass supplies one.
     */
    public ObjectReader createR11CommonPolylineReader(int objectType, FileVersion version) {
        return null;
    }

    /**
     * Reached through key 30. A new CadPolygonMesh is made per call.
     */
    public ObjectReader createPolygonMeshReader(int objectType, FileVersion version) {
        return new PolygonMeshReader(new CadPolygonMesh(), objectType, version);
    }

    /**
     * Reached through key 101. A new CadMesh is made per call.
     */
    public ObjectReader createMeshReader(int objectType, FileVersion version) {
        return new MeshReader(new CadMesh(), objectType, version);
    }

    /**
     * Reached through key 77. A new CadLwPolyline is made per call.
     */
    public ObjectReader createLwPolylineReader(int objectType, FileVersion version) {
        return new LwPolylineReader(new CadLwPolyline(), objectType, version);
    }

    /**
     * Reached through key 136. It fills a CadAcidBlockReferenceEntity, not the CadInsertObject
     * used for codes 7 and 8.
     */
    public ObjectReader createBlockReferenceReader(int objectType, FileVersion version) {
        return new BlockReferenceReader(new CadAcidBlockReferenceEntity(), objectType, version);
    }

    /**
     * Declared to return LeaderReader, so an override must return that type too. The registry
     * delegate widens the result to ObjectReader.
     */
    public LeaderReader createLeaderReader(int objectType, FileVersion version) {
        return new LeaderReaderImpl(new CadLeader(), objectType, version);
    }

    /**
     * Reached through key 99. It declares the narrower MLeaderReader type, which binds any
     * override.
     */
    public MLeaderReader createMLeaderReader(int objectType, FileVersion version) {
        return new MLeaderReaderImpl(new CadMLeader(), objectType, version);
    }

    /**
     * Reached through key 100 and returns null here. Its declared MLeaderStyleReader type binds
     * any override that supplies a real reader.
     */
    public MLeaderStyleReader createMLeaderStyleReader(int objectType, FileVersion version) {
        return null;
    }

    /**
     * Reached through key 40. The target comes from CadRay.create().
     */
    public ObjectReader createRayReader(int objectType, FileVersion version) {
        return new RayReader(CadRay.create(), objectType, version);
    }

    /**
     * Reached through key 18. The target comes from CadCircle.create().
     */
    public ObjectReader createCircleReader(int objectType, FileVersion version) {
        return new CircleReader(CadCircle.create(), objectType, version);
    }

    /**
     * Reached through key 38. A new Cad3DSolid is made per call.
     */
    public ObjectReader createSolid3dReader(int objectType, FileVersion version) {
        return new Solid3DReader(new Cad3DSolid(), objectType, version);
    }

    /**
     * Reached through key 37. A new CadRegion is made per call.
     */
    public ObjectReader createRegionReader(int objectType, FileVersion version) {
        return new RegionReader(new CadRegion(), objectType, version);
    }

    /**
     * Reached through key 498. A new CadAcadProxyEntity is made per call.
     */
    public ObjectReader createProxyReader(int objectType, FileVersion version) {
        return new ProxyEntityReader(new CadAcadProxyEntity(), objectType, version);
    }

    /**
     * Reached through key 499. The target is a ProxyObject rather than an entity class.
     */
    public ObjectReader createProxyObjectReader(int objectType, FileVersion version) {
        return new ProxyObjectReader(new ProxyObject(), objectType, version);
    }

    public ObjectReader createSunReader(int objectType, FileVersion version) {
        return new SunReader(new CadSun(), objectType, version);
    }

    public ObjectReader createLightReader(int objectType, FileVersion version) {
        return new LightReader(new CadLight(), objectType, version);
    }

    /**
     * Reached through key 20. A new CadDimensionOrdinate is made per call.
     */
    public ObjectReader createDimensionOrdinateReader(int objectType, FileVersion version) {
        return new OrdinateDimensionReader(new CadDimensionOrdinate(), objectType, version);
    }

    /**
     * Reached through key 21. The rotated dimension reader and entity handle this code.
     */
    public ObjectReader createDimensionLinearReader(int objectType, FileVersion version) {
        return new RotatedDimensionReader(new CadRotatedDimension(), objectType, version);
    }

    /**
     * Reached through key 22. A new CadAlignedDimension is made per call.
     */
    public ObjectReader createDimensionAlignedReader(int objectType, FileVersion version) {
        return new AlignedDimensionReader(new CadAlignedDimension(), objectType, version);
    }

    /**
     * Reached through key 23 and read by AngularDimensionReader.
     */
    public ObjectReader createDimensionAng3PtReader(int objectType, FileVersion version) {
        return new AngularDimensionReader(new CadAngularDimension(), objectType, version);
    }

    /**
     * Reached through key 24 and read by TwoLineAngularDimensionReader over a new
     * Cad2LineAngularDimension.
     */
    public ObjectReader createDimensionAng2LnReader(int objectType, FileVersion version) {
        return new TwoLineAngularDimensionReader(new Cad2LineAngularDimension(), objectType, version);
    }

    /**
     * Reached through key 25. A new CadRadialDimension is made per call.
     */
    public ObjectReader createDimensionRadiusReader(int objectType, FileVersion version) {
        return new RadialDimensionReader(new CadRadialDimension(), objectType, version);
    }

    /**
     * Reached through key 26. A new CadDiametricDimension is made per call.
     */
    public ObjectReader createDimensionDiameterReader(int objectType, FileVersion version) {
        return new DiametricDimensionReader(new CadDiametricDimension(), objectType, version);
    }

    /**
     * Reached through key 120. A new CadArcLengthDimension is made per call.
     */
    public ObjectReader createDimensionArcLengthReader(int objectType, FileVersion version) {
        return new ArcLengthDimensionReader(new CadArcLengthDimension(), objectType, version);
    }

    /**
     * Reached through key 121. A new CadJoggedDimension is made per call.
     */
    public ObjectReader createDimensionJoggedReader(int objectType, FileVersion version) {
        return new JoggedDimensionReader(new CadJoggedDimension(), objectType, version);
    }

    /**
     * Returns null here, so code 4099 gives no reader unless a subclass overrides this.
     */
    public ObjectReader createR11CommonDimensionReader(int objectType, FileVersion version) {
        return null;
    }

    /**
     * Reached through key 119. A new CadDimAssoc is made per call.
     */
    public ObjectReader createDimAssocReader(int objectType, FileVersion version) {
        return new DimAssocReader(new CadDimAssoc(), objectType, version);
    }

    // Control object readers always pass their fixed object type code.
    public ObjectReader createBlockControlReader(int objectType, FileVersion version) {
        // objectType is not used, so createBlockControlReader(7, v) still returns a reader tagged
        // 48. Through readObject the key is 48 anyway.
        return new BlockControlReader(new CadBlockTableObject(), 48, version);
    }

    public ObjectReader createAppIdControlReader(int objectType, FileVersion version) {
        // The reader is tagged 66 whatever objectType holds; this matches its registry key.
        return new AppIdControlReader(new CadAppIdTableObject(), 66, version);
    }

    public ObjectReader createDimstyleControlReader(int objectType, FileVersion version) {
        // The reader is tagged 68, matching its key, whatever objectType holds.
        return new DimStyleControlReader(new CadDimensionStyleTable(), 68, version);
    }

    public ObjectReader createUcsControlReader(int objectType, FileVersion version) {
        // The reader is tagged 62, matching its key, whatever objectType holds.
        return new UcsControlReader(new CadUcsTableObject(), 62, version);
    }

    public ObjectReader createLinetypeControlReader(int objectType, FileVersion version) {
        // The reader is tagged 56, matching its key, whatever objectType holds.
        return new LineTypeControlReader(new CadLineTypeTableObject(), 56, version);
    }

    public ObjectReader createStyleControlReader(int objectType, FileVersion version) {
        // The reader is tagged 52, matching its key, whatever objectType holds.
        return new StyleControlReader(new CadStyleTableObject(), 52, version);
    }

    public ObjectReader createVportControlReader(int objectType, FileVersion version) {
        // The reader is tagged 64, matching its key, whatever objectType holds.
        return new VportControlReader(new CadVportTableObject(), 64, version);
    }

    public ObjectReader createViewControlReader(int objectType, FileVersion version) {
        // The reader is tagged 60, matching its key, whatever objectType holds.
        return new ViewControlReader(new CadViewTableObject(), 60, version);
    }

    public ObjectReader createLayerControlReader(int objectType, FileVersion version) {
        // The reader is tagged 50, matching its key, whatever objectType holds.
        return new LayerControlReader(new CadLayerTable(), 50, version);
    }

    public ObjectReader createBlockHeaderReader(int objectType, FileVersion version) {
        // Also fixes its code, at 49, and fills the same CadBlockTableObject type as the block
        // control reader.
        return new BlockHeaderReader(new CadBlockTableObject(), 49, version);
    }

    public ObjectReader createBlockReader(int objectType, FileVersion version) {
        // Reached through key 4. Unlike the control readers, it keeps the passed code.
        return new BlockReader(new CadBlockNameEntity(), objectType, version);
    }

    public ObjectReader createEndBlockReader(int objectType, FileVersion version) {
        // Reached through key 5. It makes its own new CadBlockNameEntity, separate from the one
        // made for a code 4 object.
        return new EndBlockReader(new CadBlockNameEntity(), objectType, version);
    }

    public ObjectReader createSeqendReader(int objectType, FileVersion version) {
        // Reached through key 6. A new CadSeqend is made per call.
        return new SeqendReader(new CadSeqend(), objectType, version);
    }

    public ObjectReader createShapeReader(int objectType, FileVersion version) {
        // Reached through key 33. A new CadShape is made per call.
        return new ShapeReader(new CadShape(), objectType, version);
    }

    public ObjectReader createSkyLightBackgroundReader(int objectType, FileVersion version) {
        // Reached through key 125. A new CadSkyLightBackGround is made per call.
        return new SkyLightBackgroundReader(new CadSkyLightBackGround(), objectType, version);
    }

    public ObjectReader createSolidReader(int objectType, FileVersion version) {
        // Reached through key 31. A new CadSolid is made per call.
        return new SolidReader(new CadSolid(), objectType, version);
    }

    public ObjectReader createSolidBackgroundReader(int objectType, FileVersion version) {
        // Reached through key 123. A new CadSolidBackground is made per call.
        return new SolidBackgroundReader(new CadSolidBackground(), objectType, version);
    }

    public ObjectReader createGradientBackgroundReader(int objectType, FileVersion version) {
        // Reached through key 124. A new CadGradientBackground is made per call.
        return new GradientBackgroundReader(new CadGradientBackground(), objectType, version);
    }

    public ObjectReader createSplineReader(int objectType, FileVersion version) {
        // Reached through key 36. A new CadSpline is made per call.
        return new SplineReader(new CadSpline(), objectType, version);
    }

    public ObjectReader createToleranceReader(int objectType, FileVersion version) {
        // Reached through key 46. A new CadTolerance is made per call.
        return new ToleranceReader(new CadTolerance(), objectType, version);
    }

    public ObjectReader createTraceReader(int objectType, FileVersion version) {
        // Reached through key 32. A new CadTrace is made per call.
        return new TraceReader(new CadTrace(), objectType, version);
    }

    public ObjectReader createInsertReader(int objectType, FileVersion version) {
        // Reached through key 7. An InsertReader reads into a new CadInsertObject.
        return new InsertReader(new CadInsertObject(), objectType, version);
    }

    public ObjectReader createMInsertReader(int objectType, FileVersion version) {
        // Reached through key 8. MInsertReader fills the same CadInsertObject type as code 7.
        return new MInsertReader(new CadInsertObject(), objectType, version);
    }

    public ObjectReader createMLineReader(int objectType, FileVersion version) {
        // Reached through key 47. A new CadMultiLine is made per call.
        return new MultiLineReader(new CadMultiLine(), objectType, version);
    }

    public ObjectReader createLineReader(int objectType, FileVersion version) {
        // Reached through key 19. The target comes from CadLine.create().
        return new LineReader(CadLine.create(), objectType, version);
    }

    public ObjectReader createViewPortReader(int objectType, FileVersion version) {
        // Reached through key 34. A new CadViewport is made per call.
        return new ViewportReader(new CadViewport(), objectType, version);
    }

    public ObjectReader createViewReader(int objectType, FileVersion version) {
        // Reached through key 61. It keeps the passed code, while the view control reader fixes
        // 60.
        return new ViewReader(new CadViewTableObject(), objectType, version);
    }

    public ObjectReader createXLineReader(int objectType, FileVersion version) {
        // Reached through key 41. The target comes from CadXLine.create().
        return new XLineReader(CadXLine.create(), objectType, version);
    }

    public ObjectReader createAppIdReader(int objectType, FileVersion version) {
        // Reached through key 67. It keeps the passed code, unlike its control reader at 66.
        return new AppIdReader(new CadAppIdTableObject(), objectType, version);
    }

    public ObjectReader createStyleReader(int objectType, FileVersion version) {
        // Reached through key 53. It keeps the passed code, unlike its control reader at 52.
        return new StyleReader(new CadStyleTableObject(), objectType, version);
    }

    public ObjectReader createUcsReader(int objectType, FileVersion version) {
        // Reached through key 63. It keeps the passed code, unlike its control reader at 62.
        return new UcsReader(new CadUcsTableObject(), objectType, version);
    }

    public ObjectReader createDimStyleReader(int objectType, FileVersion version) {
        // Reached through key 69. It keeps the passed code, unlike its control reader at 68.
        return new DimStyleReader(new CadDimensionStyleTable(), objectType, version);
    }

    public ObjectReader createLTypeReader(int objectType, FileVersion version) {
        // Reached through key 57. It keeps the passed code, unlike its control reader at 56.
        return new LineTypeReader(new CadLineTypeTableObject(), objectType, version);
    }

    public ObjectReader createMLineStyleReader(int objectType, FileVersion version) {
        // Reached through key 73. A new CadMLineStyleObject is made per call.
        return new MLineStyleReader(new CadMLineStyleObject(), objectType, version);
    }

    public ObjectReader createAcDbPlaceholderReader(int objectType, FileVersion version) {
        // Shared by codes 80 and 103. The code passed in is the only thing that tells the two
        // readers apart.
        return new PlaceholderReader(new Placeholder(), objectType, version);
    }

    public ObjectReader createLayerReader(int objectType, FileVersion version) {
        // Reached through key 51. It keeps the passed code, unlike its control reader at 50.
        return new LayerReader(new CadLayerTable(), objectType, version);
    }

    public ObjectReader createViewPortHeaderReader(int objectType, FileVersion version) {
        // Reached through key 71. It fills the same CadViewport type as the code 34 reader.
        return new ViewportHeaderReader(new CadViewport(), objectType, version);
    }

    public ObjectReader createVPortReader(int objectType, FileVersion version) {
        // Reached through key 65. It keeps the passed code, unlike its control reader at 64.
        return new VportReader(new CadVportTableObject(), objectType, version);
    }

    public ObjectReader createLayoutReader(int objectType, FileVersion version) {
        // Reached through key 82. A new CadLayout is made per call.
        return new LayoutReader(new CadLayout(), objectType, version);
    }

    public ObjectReader createDictionaryReader(int objectType, FileVersion version) {
        // Reached through key 42. A new CadDictionary is made per call.
        return new DictionaryReader(new CadDictionary(), objectType, version);
    }

    public ObjectReader createDictionaryVarReader(int objectType, FileVersion version) {
        // Reached through key 86. A new CadDictionaryVar is made per call.
        return new DictionaryVarReader(new CadDictionaryVar(), objectType, version);
    }

    public ObjectReader createSortEntsTableReader(int objectType, FileVersion version) {
        // Reached through key 107. A new SortEntsTable is made per call.
        return new SortEntsTableReader(new SortEntsTable(), objectType, version);
    }

    public ObjectReader createAcadTableReader(int objectType, FileVersion version) {
        // Reached through key 83. A new CadTableEntity is made per call.
        return new AcadTableReader(new CadTableEntity(), objectType, version);
    }

    public ObjectReader createDgnUnderlayReader(int objectType, FileVersion version) {
        // Reached through key 130. A new CadDgnUnderlay is made per call.
        return new DgnUnderlayReader(new CadDgnUnderlay(), objectType, version);
    }

    public ObjectReader createDgnDefinitionReader(int objectType, FileVersion version) {
        // Reached through key 131. The definition readers get no entity object from this factory,
        // only the code and version.
        return new DgnDefinitionReader(objectType, version);
    }

    public ObjectReader createDwfUnderlayReader(int objectType, FileVersion version) {
        // Reached through key 132. A new CadDwfUnderlay is made per call.
        return new DwfUnderlayReader(new CadDwfUnderlay(), objectType, version);
    }

    public ObjectReader createDwfDefinitionReader(int objectType, FileVersion version) {
        // Reached through key 133. Only the code and version are passed, with no entity object.
        return new DwfDefinitionReader(objectType, version);
    }

    public ObjectReader createPdfUnderlayReader(int objectType, FileVersion version) {
        // Reached through key 134. A new CadPdfUnderlay is made per call.
        return new PdfUnderlayReader(new CadPdfUnderlay(), objectType, version);
    }

    public ObjectReader createPdfDefinitionReader(int objectType, FileVersion version) {
        // Reached through key 135. Only the code and version are passed, with no entity object.
        return new PdfDefinitionReader(objectType, version);
    }

    public ObjectReader createWipeoutReader(int objectType, FileVersion version) {
        // Reached through key 509. A new CadWipeout is made per call.
        return new WipeoutReader(new CadWipeout(), objectType, version);
    }

    public ObjectReader createWipeoutVariablesReader(int objectType, FileVersion version) {
        // Reached through key 128. A new CadWipeoutVariables is made per call.
        return new WipeoutVariablesReader(new CadWipeoutVariables(), objectType, version);
    }

    /**
     * Wraps the given CommonEntityReader in the default data reader. It is not reached through the
     * type-code registry; an override here changes how common entity data is read for a version.
     */
    public CommonEntityReader.DataReader createCommonDataReader(CommonEntityReader reader) {
        return new CommonEntityReader.DefaultDataReader(reader);
    }

    /**
     * Reached through key 79. A new CadXRecord is made per call.
     */
    public ObjectReader createXRecordReader(int objectType, FileVersion version) {
        return new XRecordReader(new CadXRecord(), objectType, version);
    }

    /**
     * Reached through key 518. A new CadAcshHistoryClass is made per call.
     */
    public ObjectReader createAcshHistoryClassReader(int objectType, FileVersion version) {
        return new AcshHistoryClassReader(new CadAcshHistoryClass(), objectType, version);
    }

    /**
     * Reached through key 127. A new CadVisualStyle is made per call.
     */
    public ObjectReader createVisualStyleReader(int objectType, FileVersion version) {
        return new VisualStyleReader(new CadVisualStyle(), objectType, version);
    }

    /**
     * Reached through key 522. A new CadPlaneSurface is made per call.
     */
    public ObjectReader createPlaneSurfaceReader(int objectType, FileVersion version) {
        return new PlaneSurfaceReader(new CadPlaneSurface(), objectType, version);
    }

    /**
     * Reached through key 527. A new CadExtrudedSurface is made per call.
     */
    public ObjectReader createExtrudedSurfaceReader(int objectType, FileVersion version) {
        return new ExtrudedSurfaceReader(new CadExtrudedSurface(), objectType, version);
    }

    /**
     * Reached through key 534. A new CadRevolvedSurface is made per call.
     */
    public ObjectReader createRevolvedSurfaceReader(int objectType, FileVersion version) {
        return new RevolvedSurfaceReader(new CadRevolvedSurface(), objectType, version);
    }

    /**
     * Reached through key 536. A new CadLoftedSurface is made per call.
     */
    public ObjectReader createLoftedSurfaceReader(int objectType, FileVersion version) {
        return new LoftedSurfaceReader(new CadLoftedSurface(), objectType, version);
    }

    /**
     * Reached through key 538. A new CadSweptSurface is made per call.
     */
    public ObjectReader createSweptSurfaceReader(int objectType, FileVersion version) {
        return new SweptSurfaceReader(new CadSweptSurface(), objectType, version);
    }

    /**
     * Reached through key 74, even though that entry's identifier text names a different method.
     */
    public ObjectReader createOle2FrameReader(int objectType, FileVersion version) {
        return new Ole2FrameReader(new CadOle2Frame(), objectType, version);
    }

    /**
     * Reached through key 108. A new CadSpatialFilter is made per call.
     */
    public ObjectReader createSpatialFilterReader(int objectType, FileVersion version) {
        return new SpatialFilterReader(new CadSpatialFilter(), objectType, version);
    }

    /**
     * Reached through key 70. A new CadDictionaryWithDefault is made per call.
     */
    public ObjectReader createDictionaryWithDefaultReader(int objectType, FileVersion version) {
        return new DictionaryWithDefaultReader(new CadDictionaryWithDefault(), objectType, version);
    }

    /**
     * Reached through key 106. A new Scale is made per call.
     */
    public ObjectReader createScaleReader(int objectType, FileVersion version) {
        return new ScaleReader(new Scale(), objectType, version);
    }

    /**
     * Reached through key 98. A new CadMaterial is made per call.
     */
    public ObjectReader createMaterialReader(int objectType, FileVersion version) {
        return new MaterialReader(new CadMaterial(), objectType, version);
    }

    /**
     * Reached through key 113. A new CadSectionViewStyle is made per call.
     */
    public ObjectReader createSectionViewStyleReader(int objectType, FileVersion version) {
        return new SectionViewStyleReader(new CadSectionViewStyle(), objectType, version);
    }

    /**
     * Reached through key 115. A new RapidRtRenderSettings is made per call.
     */
    public ObjectReader createRapidRtRenderSettingsReader(int objectType, FileVersion version) {
        return new RapidRtRenderSettingsReader(new RapidRtRenderSettings(), objectType, version);
    }

    /**
     * Reached through key 116. A new CadAcDbPersSubentManager is made per call.
     */
    public ObjectReader createPersSubentManagerReader(int objectType, FileVersion version) {
        return new PersSubentManagerReader(new CadAcDbPersSubentManager(), objectType, version);
    }

    /**
     * Reached through key 117. A new CadAcDbAssocPersSubentManager is made per call.
     */
    public ObjectReader createAssocPersSubentManagerReader(int objectType, FileVersion version) {
        return new AssocPersSubentManagerReader(new CadAcDbAssocPersSubentManager(), objectType, version);
    }

    /**
     * Reached through key 118. A new CadAcadEvaluationGraph is made per call.
     */
    public ObjectReader createAcadEvaluationGraphReader(int objectType, FileVersion version) {
        return new AcadEvaluationGraphReader(new CadAcadEvaluationGraph(), objectType, version);
    }

    /**
     * Reached through key 114. A new DetailViewStyle is made per call.
     */
    public ObjectReader createDetailViewStyleReader(int objectType, FileVersion version) {
        return new DetailViewStyleReader(new DetailViewStyle(), objectType, version);
    }

    /**
     * Reached through key 112. Like the other entity readers, it makes a new target, here a
     * CadTableStyle, on every call.
     */
    public ObjectReader createTableStyleReader(int objectType, FileVersion version) {
        return new TableStyleReader(new CadTableStyle(), objectType, version);
    }
}
