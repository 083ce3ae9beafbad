/*
 * Builds the readers that turn a drawing file's bytes into CAD objects, and drives a full document
 * read. readDocument parses the stream into a DwgFileData, hands its object data to an
 * ObjectDataReader, then looks up named sections in the file header's section map, parsing some
 * and storing the raw bytes of others in the container's section data under integer keys. Most
 * create methods pair one reader class with a target object, the caller's type code and the shared
 * ReaderContext. The table control readers and the block table reader ignore the type code and
 * pass fixed numbers instead. One static HelperMap is exposed to the base class through
 * getReaderRegistry.
 */
package com.belvovio.metadata.internal.shaded.lib.cad.internal.bytes;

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
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderStyleObject;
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
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadVisualStyle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadWipeoutVariables;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadXLine;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadXdataContainer;
import com.belvovio.metadata.internal.shaded.lib.cad.fileformats.cad.cadobjects.acadtable.CadTableEntity;
import com.belvovio.metadata.internal.shaded.lib.cad.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.metadata.internal.shaded.lib.cad.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.metadata.internal.shaded.lib.cad.fileformats.cad.cadobjects.background.CadGradientBackground;
import com.belvovio.metadata.internal.shaded.lib.cad.fileformats.cad.cadobjects.background.CadSolidBackground;
import com.belvovio.metadata.internal.shaded.lib.cad.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.metadata.internal.shaded.lib.cad.fileformats.cad.cadobjects.dictionary.CadDictionaryWithDefault;
import com.belvovio.metadata.internal.shaded.lib.cad.fileformats.cad.cadobjects.dimassoc.CadDimAssoc;
import com.belvovio.metadata.internal.shaded.lib.cad.fileformats.cad.cadobjects.field.CadField;
import com.belvovio.metadata.internal.shaded.lib.cad.fileformats.cad.cadobjects.hatch.CadHatch;
import com.belvovio.metadata.internal.shaded.lib.cad.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleObject;
import com.belvovio.metadata.internal.shaded.lib.cad.fileformats.cad.cadobjects.perssubentmanager.CadAcDbAssocPersSubentManager;
import com.belvovio.metadata.internal.shaded.lib.cad.fileformats.cad.cadobjects.perssubentmanager.CadAcDbPersSubentManager;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline3D;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad2DVertex;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad3DVertex;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadPolygonMeshVertex;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadVertexPolyFaceMesh;
import com.belvovio.metadata.internal.shaded.lib.cad.fileformats.cad.cadobjects.wipeout.CadWipeout;
import com.belvovio.metadata.internal.shaded.lib.cad.fileformats.cad.cadtables.CadAppIdTableObject;
import com.belvovio.metadata.internal.shaded.lib.cad.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.metadata.internal.shaded.lib.cad.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.metadata.internal.shaded.lib.cad.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.metadata.internal.shaded.lib.cad.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.metadata.internal.shaded.lib.cad.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.metadata.internal.shaded.lib.cad.fileformats.cad.cadtables.CadUcsTableObject;
import com.belvovio.metadata.internal.shaded.lib.cad.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.metadata.internal.shaded.lib.cad.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.acds.AcDsPrototypeImporter;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.acds.AcDsPrototypeReader;
import com.belvovio.metadata.internal.cd.internal.appinfo.AppInfoReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.backgrounds.GradientBackgroundReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.backgrounds.SkyLightBackgroundReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.backgrounds.SolidBackgroundReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.bitstream.BitBuffer;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.bitstream.DwgStreamReader;
import com.belvovio.metadata.internal.c.a.cd.internal.dwg.classes.ClassSectionBase;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.classes.ClassSectionReader;
import com.belvovio.metadata.internal.c.a.cd.internal.dwg.classes.DwgClassList;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.classinfo.DwgClassInfo;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.collections.HelperMap;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.databuffer.DataBuffer;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.datareaders.DataReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.datareaders.DataReaderImpl;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.entityreaders.ExtrudedSurfaceReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.entityreaders.LightReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.entityreaders.LoftedSurfaceReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.entityreaders.PlaneSurfaceReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.entityreaders.ProxyEntityReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.entityreaders.ProxyObjectReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.entityreaders.RevolvedSurfaceReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.entityreaders.SunReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.entityreaders.SweptSurfaceReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.entityreaders.WipeoutReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.extendeddata.HandleReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.extendeddata.HandleReaderImpl;
import com.belvovio.metadata.internal.cd.internal.xdata.XdataReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.extendeddata.XdataReaderImpl;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.header.HeaderSectionReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.header.HeaderSectionReaderImpl;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.AcadEvaluationGraphReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.AcadTableReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.AcshHistoryClassReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.AppIdControlReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.AppIdReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.ArcReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.AssocPersSubentManagerReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.AttDefReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.AttribReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.BitReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.BitReaderImpl;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.BlockControlReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.BlockReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.BlockReferenceReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.BlockTableReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.CircleReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.ColorReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.DetailViewStyleReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.DgnDefinitionReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.DgnUnderlayReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.DictionaryReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.DictionaryVarReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.DictionaryWithDefaultReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.DimAssocReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.DimStyleControlReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.DimStyleReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.DimensionAlignedReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.DimensionAng2LnReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.DimensionAng3PtReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.DimensionArcLengthReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.DimensionDiameterReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.DimensionJoggedReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.DimensionLinearReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.DimensionOrdinateReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.DimensionRadiusReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.DwfDefinitionReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.DwfUnderlayReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.DwgDictionaryReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.EllipseReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.EndBlockReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.Face3dReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.FieldListReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.FieldReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.HatchReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.HeaderReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.HeaderReaderImpl;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.ImageDefReactorReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.ImageDefReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.ImageReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.InsertReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.LayerControlReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.LayerReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.LayoutReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.LeaderReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.LeaderReaderImpl;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.LineReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.LineTypeControlReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.LineTypeReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.LwPolylineReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.MInsertReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.MLeaderReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.MLeaderReaderImpl;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.MLeaderStyleReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.MLeaderStyleReaderImpl;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.MLineReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.MLineStyleReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.MTextReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.MaterialReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.MeshReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.MultiLeaderContextReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.MultiLeaderContextReaderImpl;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.ObjectDataReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.ObjectReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.ObjectStreamReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.ObjectStreamReaderImpl;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.Ole2FrameReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.PdfDefinitionReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.PdfUnderlayReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.PersSubentManagerReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.PlaceholderReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.PointReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.Polyline3dReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.PolylineReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.RapidRtRenderSettingsReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.RasterVariablesReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.RayReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.RegionReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.ScaleReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.SectionViewStyleReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.SeqendReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.ShapeReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.Solid3dReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.SolidReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.SortEntsTableReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.SpatialFilterReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.SplineReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.StyleControlReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.StyleReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.TableStyleReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.TextReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.ToleranceReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.TraceReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.UcsControlReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.UcsReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.VPortControlReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.VPortReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.Vertex2dReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.Vertex3dReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.ViewControlReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.ViewReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.ViewportHeaderReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.ViewportReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.VisualStyleReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.WipeoutVariablesReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.XLineReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objectreaders.XRecordReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objects.DetailViewStyleObject;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objects.PlaceholderObject;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objects.ProxyObject;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objects.RasterVariablesObject;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objects.ScaleObject;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.objects.SortEntsTableObject;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.options.ReadOptions;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.rendering.RapidRtRenderSettingsObject;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.revhistory.RevHistoryReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.sections.DwgFileData;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.sections.DwgSection;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.sections.DwgSectionReader;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.sections.ReaderContext;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.shaded.lib.cad.internal.summaryinfo.SummaryInfoReader;
import com.belvovio.metadata.internal.shaded.lib.cad.system.io.Stream;

public class DwgObjectFactoryImpl extends DwgObjectFactory {
    /**
     * Static, so all instances of this factory share this one registry for the life of the class;
     * anything put into it through getReaderRegistry is seen by every instance.
     */
    private static HelperMap readerRegistry = new HelperMap();
    
    /**
     * Hands back the shared static map rather than a per-instance one, so calls from any instance
     * return the same HelperMap object.
     */
    @Override
    protected HelperMap getReaderRegistry() {
        return readerRegistry;
    }
    
    /**
     * Reads a whole document from stream into container. The read options in builder reach only
     * the object data pass; none of the section readers below receive them. Any RuntimeException
     * raised on the way ends the read and surfaces as the library Exception built in the catch
     * block.
     */
    @Override
    public void readDocument(Stream stream,MetafileRecord container, ReaderContext context,
            final ReadOptions builder) {
        // The file data holder is built from the same context that the section readers below
        // receive, so the stream pass, the object pass and the section passes all work against one
        // ReaderContext.
        DwgFileData hr = new DwgFileData(context);
        try {
            // Every later step queries this DwgFileData for its file header or object data, so the
            // stream parse has to come first.
            new DwgStreamReader(stream, hr).read();
            // The object data reader gets three things: the file header, the destination container
            // and the object data, with the header and data both taken from the file just parsed.
            ObjectDataReader ar = new ObjectDataReader(hr.getFileHeader(),container, hr.getObjectData());
            // This is the only call in the method that gets builder.
            ar.read(builder);
            
        // potentially may be null
        DwgSection pageAux = hr.getFileHeader().getSectionMap()
                    .getSection("AcDb:Header");
            // When the section map has no "AcDb:Header" entry, the lookup yields null and the
            // whole header step is skipped.
            if (pageAux != null) {
                // container has the static type MetafileRecord, so overload resolution picks the
                // createPageReader that builds a HeaderSectionReaderImpl, not the DwgClassList
                // variant that builds a ClassSectionReader.
                HeaderSectionReader headerReader = createPageReader(pageAux.getData().toArray(), container, context);
                headerReader.read();
            }
            // This runs whether or not a header section was found, because the file info is taken
            // from the file header itself rather than from a section.
            container.setFileInfo(hr.getFileHeader().getFileInfo());

            // potentially may be null
            pageAux = hr.getFileHeader().getSectionMap().getSection("AcDb:SummaryInfo");
            // pageAux is reassigned for each lookup, and each branch tests the value just fetched,
            // so a missing section only skips its own block and never affects the next one.
            if (pageAux != null) {
                // Summary info is parsed straight into container. Unlike RevHistory and
                // AcDsPrototype below, no raw copy of its bytes is added to section data.
                new SummaryInfoReader(hr.getFileHeader().getSectionMap().getSection("AcDb:SummaryInfo").getData().toArray(),
                        container).read();
            }

            // potentially may be null
            pageAux = hr.getFileHeader().getSectionMap().getSection("AcDb:AppInfo");
            // App info is only parsed, with no raw copy kept in section data.
            if (pageAux != null) {
                // Unlike the other section readers here, AppInfoReader also receives the
                // DwgFileData object, not just the section bytes and the container.
                new AppInfoReader(pageAux.getData().toArray(), container, hr).read();
            }

            // potentially may be null
            pageAux = hr.getFileHeader().getSectionMap().getSection("AcDb:RevHistory");
            // RevHistory is handled in two steps: the raw bytes are kept first, then the section
            // is parsed.
            if (pageAux != null) {
                // The raw bytes go in under key 8 before any parsing. They are therefore recorded
                // even if RevHistoryReader then throws, although that exception still aborts the
                // whole read through the catch block.
                container.getSectionData().addItem(8, pageAux.getData().toArray());
                new RevHistoryReader(pageAux.getData().toArray(), container).read();
            }

            // potentially may be null
            pageAux = hr.getFileHeader().getSectionMap().getSection("AcDb:AcDsPrototype_1b");
            // AcDsPrototype_1b is the only section here that goes through three steps: it is
            // stored, parsed and then imported into container.
            if (pageAux != null) {
                // Raw bytes are kept under key 14 before the reader runs, in the same order as
                // RevHistory above.
                container.getSectionData().addItem(14, pageAux.getData().toArray());
                AcDsPrototypeReader reader =
                        new AcDsPrototypeReader(pageAux.getData().toArray(), container);
                // The reader must finish parsing before its result is fetched on the next line.
                reader.read();
                // apply receives reader.getResult() only after reader.read() has run over the
                // section bytes, and it writes into the same container the rest of the method
                // fills.
                AcDsPrototypeImporter.apply(container, reader.getResult());
            }
            // potentially may be null
            pageAux = hr.getFileHeader().getSectionMap().getSection("AcDb:Preview");
            // Preview, AppInfoHistory, ObjFreeSpace, Template, AuxHeader and FileDepList are not
            // parsed here. Each one is only stored raw when it is present.
            if (pageAux != null) {
                // Preview bytes are stored under key 10.
                container.getSectionData().addItem(10, pageAux.getData().toArray());
            }
            // potentially may be null
            pageAux = hr.getFileHeader().getSectionMap().getSection("AcDb:AppInfoHistory");
            // AppInfoHistory bytes are stored raw under key 12.
            if (pageAux != null) {
                // Across the whole method the stored keys are 8, 14, 10, 12, 6, 5, 2 and 13, so no
                // two sections share a key within one read.
                container.getSectionData().addItem(12, pageAux.getData().toArray());
            }
            // potentially may be null
            pageAux = hr.getFileHeader().getSectionMap().getSection("AcDb:ObjFreeSpace");
            // ObjFreeSpace bytes are stored raw under key 6.
            if (pageAux != null) {
                container.getSectionData().addItem(6, pageAux.getData().toArray());
            }
            // potentially may be null
            pageAux = hr.getFileHeader().getSectionMap().getSection("AcDb:Template");
            // Template bytes are stored raw under key 5.
            if (pageAux != null) {
                container.getSectionData().addItem(5, pageAux.getData().toArray());
            }
            // potentially may be null
            pageAux = hr.getFileHeader().getSectionMap().getSection("AcDb:AuxHeader");
            // AuxHeader bytes are stored raw under key 2.
            if (pageAux != null) {
                container.getSectionData().addItem(2, pageAux.getData().toArray());
            }
            // potentially may be null
            pageAux = hr.getFileHeader().getSectionMap().getSection("AcDb:FileDepList");
            // FileDepList bytes are stored raw under key 13, the last optional section looked up.
            if (pageAux != null) {
                container.getSectionData().addItem(13, pageAux.getData().toArray());
            }
        } catch (RuntimeException ex) {
            // Only RuntimeException is converted, whatever step raised it, including the stream
            // parse, the object pass or a section reader. The new message is the fixed corruption
            // notice followed by ex.getMessage(), joined through StringHelper.concat.
            throw new com.belvovio.metadata.internal.shaded.lib.cad.internal.Exceptions.Exception(StringHelper
                    .concat(new String[]{"Cannot process loading further due to incorrect file format structure, may be file is corrupted. ", ex.getMessage()}));
        }
    }


    // the block table record is always read with its fixed type code
    @Override
    public ObjectReader createBlockTableReader(int typeCode, ReaderContext context) {
        // typeCode is not used, so a call with 7 or any other value still builds the reader with
        // 49. The same CadBlockTableObject class is the target in createBlockControlReader, which
        // passes 48 instead.
        return new BlockTableReader(new CadBlockTableObject(), 49, context);
    }

    /**
     * The header reader needs only the context; no target object or type code is passed.
     */
    @Override
    public HeaderReader createHeaderReader(ReaderContext hr) {
        return new HeaderReaderImpl(hr);
    }

    /**
     * All five arguments go unchanged into ObjectStreamReaderImpl. The factory adds no checks of
     * its own, so a null buffer or class list reaches the reader as is.
     */
    @Override
    public ObjectStreamReader createStreamReader(BitArray2 buffer, DwgClassInfo classInfo, DwgClassList cl,
            DwgSectionReader sectionReader, ReaderContext hr) {
        return new ObjectStreamReaderImpl(buffer, classInfo, cl, sectionReader, hr);
    }

    /**
     * This overload is chosen when the second argument's static type is DwgClassList; it gives the
     * raw class section bytes and that list to a ClassSectionReader.
     */
    @Override
    public ClassSectionBase createPageReader(byte[] data, DwgClassList cl, ReaderContext context) {
        return new ClassSectionReader(data, cl, context);
    }

    /**
     * This overload is the one readDocument uses for the "AcDb:Header" section, because there the
     * second argument is a MetafileRecord.
     */
    @Override
    public HeaderSectionReader createPageReader(byte[] data,MetafileRecord container, ReaderContext context) {
        return new HeaderSectionReaderImpl(data, container, context);
    }

    /**
     * VPort records keep the caller's typeCode, whereas createVportControlReader builds a reader
     * over the same CadVportTableObject class with the fixed code 64.
     */
    @Override
    public ObjectReader createVPortReader(int typeCode, ReaderContext context) {
        return new VPortReader(new CadVportTableObject(), typeCode, context);
    }
    /**
     * No new target is made here. The reader works on whatever leader.getContextData() returns, so
     * leader must be non-null, and a null leader throws NullPointerException before any reader
     * exists.
     */
    @Override
    public MultiLeaderContextReader createMultiLeaderContext(CadMLeader leader, ReaderContext context) {
        return new MultiLeaderContextReaderImpl(leader.getContextData(), context);
    }

    /**
     * The target comes from the static CadRasterImageDef.create() rather than a constructor, as do
     * the raster image, arc, ellipse, ray, circle, line and xline targets below.
     */
    @Override
    public ObjectReader createImageDefReader(int typeCode, ReaderContext context) {
        return new ImageDefReader(CadRasterImageDef.create(), typeCode, context);
    }

    /**
     * Each call constructs a new CadRasterImageDefReactor, so two reactor readers from this
     * factory never share a target object.
     */
    @Override
    public ObjectReader createImageDefReactorReader(int typeCode, ReaderContext context) {
        return new ImageDefReactorReader(new CadRasterImageDefReactor(), typeCode, context);
    }

    /**
     * The target class comes from the internal objects package rather than the cadobjects package
     * used by most entity targets here.
     */
    @Override
    public ObjectReader createRasterVariablesReader(int typeCode, ReaderContext context) {
        return new RasterVariablesReader(new RasterVariablesObject(), typeCode, context);
    }

    /**
     * UCS records keep the caller's typeCode, while createUcsControlReader fills the same
     * CadUcsTableObject class under the fixed code 62.
     */
    @Override
    public ObjectReader createUcsReader(int typeCode, ReaderContext context) {
        return new UcsReader(new CadUcsTableObject(), typeCode, context);
    }

    /**
     * Single-line text gets its own CadText per call. Multi-line text below uses a separate reader
     * and target class.
     */
    @Override
    public ObjectReader createTextReader(int typeCode, ReaderContext context) {
        return new TextReader(new CadText(), typeCode, context);
    }

    /**
     * View records keep the caller's typeCode, while the view control reader uses the same
     * CadViewTableObject class with 60.
     */
    @Override
    public ObjectReader createViewReader(int typeCode, ReaderContext context) {
        return new ViewReader(new CadViewTableObject(), typeCode, context);
    }

    /**
     * Each call pairs MTextReader with a new CadMText, with the type code forwarded unchanged.
     */
    @Override
    public ObjectReader createMTextReader(int typeCode, ReaderContext context) {
        return new MTextReader(new CadMText(), typeCode, context);
    }

    /**
     * Each 3D face reader gets its own new Cad3DFace, and the caller's type code is kept.
     */
    @Override
    public ObjectReader createFace3dReader(int typeCode, ReaderContext context) {
        return new Face3dReader(new Cad3DFace(), typeCode, context);
    }

    /**
     * Attribute definitions and attributes use two different target classes, CadAttDef here and
     * CadAttrib below, although both come from the attentities package.
     */
    @Override
    public ObjectReader createAttDefReader(int typeCode, ReaderContext context) {
        return new AttDefReader(new CadAttDef(), typeCode, context);
    }

    /**
     * Each call builds a fresh CadAttrib for AttribReader, with the type code forwarded unchanged.
     */
    @Override
    public ObjectReader createAttribReader(int typeCode, ReaderContext context) {
        return new AttribReader(new CadAttrib(), typeCode, context);
    }

    /**
     * The block reference reader fills a CadAcidBlockReferenceEntity, a different class from the
     * CadInsertObject used by the insert readers below.
     */
    @Override
    public ObjectReader createBlockReferenceReader(int typeCode, ReaderContext context) {
        return new BlockReferenceReader(new CadAcidBlockReferenceEntity(), typeCode, context);
    }

    /**
     * The arc target is obtained through CadArc.create() instead of new.
     */
    @Override
    public ObjectReader createArcReader(int typeCode, ReaderContext context) {
        return new ArcReader(CadArc.create(), typeCode, context);
    }

    /**
     * The ellipse target comes from CadEllipse.create(), and the caller's type code is kept.
     */
    @Override
    public ObjectReader createEllipseReader(int typeCode, ReaderContext context) {
        return new EllipseReader(CadEllipse.create(), typeCode, context);
    }

    /**
     * The hatch target comes from the hatch package, and a new one is built on every call.
     */
    @Override
    public ObjectReader createHatchReader(int typeCode, ReaderContext context) {
        return new HatchReader(new CadHatch(), typeCode, context);
    }

    /**
     * The field list and the single field below use different target classes, CadFieldList and
     * CadField.
     */
    @Override
    public ObjectReader createFieldListReader(int typeCode, ReaderContext context) {
        return new FieldListReader(new CadFieldList(), typeCode, context);
    }

    /**
     * Each call makes a new CadField from the field package for FieldReader.
     */
    @Override
    public ObjectReader createFieldReader(int typeCode, ReaderContext context) {
        return new FieldReader(new CadField(), typeCode, context);
    }

    /**
     * The raster image entity is built through CadRasterImage.create(), separate from the image
     * definition made in createImageDefReader.
     */
    @Override
    public ObjectReader createImageReader(int typeCode, ReaderContext context) {
        return new ImageReader(CadRasterImage.create(), typeCode, context);
    }

    /**
     * Each call builds a new CadPoint for PointReader, keeping the given type code.
     */
    @Override
    public ObjectReader createPointReader(int typeCode, ReaderContext context) {
        return new PointReader(new CadPoint(), typeCode, context);
    }

    /**
     * 2D vertices have their own reader class, while the three 3D-style vertex kinds below all
     * share Vertex3dReader.
     */
    @Override
    public ObjectReader createVertex2dReader(int typeCode, ReaderContext context) {
        return new Vertex2dReader(new Cad2DVertex(), typeCode, context);
    }

    /**
     * Plain 3D vertices use Vertex3dReader with a Cad3DVertex target.
     */
    @Override
    public ObjectReader createVertex3dReader(int typeCode, ReaderContext context) {
        return new Vertex3dReader(new Cad3DVertex(), typeCode, context);
    }

    /**
     * Mesh vertices reuse Vertex3dReader; only the target class changes, to CadPolygonMeshVertex.
     */
    @Override
    public ObjectReader createVertexMeshReader(int typeCode, ReaderContext context) {
        return new Vertex3dReader(new CadPolygonMeshVertex(), typeCode, context);
    }

    /**
     * Poly face mesh vertices also go through Vertex3dReader, this time filling a
     * CadVertexPolyFaceMesh.
     */
    @Override
    public ObjectReader createVertexPfaceReader(int typeCode, ReaderContext context) {
        return new Vertex3dReader(new CadVertexPolyFaceMesh(), typeCode, context);
    }

    /**
     * The 2D polyline target comes from the polylines package, like the 3D polyline below, but
     * each kind has its own reader.
     */
    @Override
    public ObjectReader createPolylineReader(int typeCode, ReaderContext context) {
        return new PolylineReader(new CadPolyline(), typeCode, context);
    }

    /**
     * Polyline3dReader gets a new CadPolyline3D each call.
     */
    @Override
    public ObjectReader createPolyline3dReader(int typeCode, ReaderContext context) {
        return new Polyline3dReader(new CadPolyline3D(), typeCode, context);
    }

    /**
     * The mesh entity reader gets a new CadMesh; this is separate from the mesh vertex reader
     * above.
     */
    @Override
    public ObjectReader createMeshReader(int typeCode, ReaderContext context) {
        return new MeshReader(new CadMesh(), typeCode, context);
    }

    /**
     * Lightweight polylines have their own reader and target, apart from the polylines package
     * classes.
     */
    @Override
    public ObjectReader createLwPolylineReader(int typeCode, ReaderContext context) {
        return new LwPolylineReader(new CadLwPolyline(), typeCode, context);
    }

    /**
     * The ray target comes from CadRay.create(), like the xline target from CadXLine.create()
     * below.
     */
    @Override
    public ObjectReader createRayReader(int typeCode, ReaderContext context) {
        return new RayReader(CadRay.create(), typeCode, context);
    }

    /**
     * The circle target is obtained through CadCircle.create().
     */
    @Override
    public ObjectReader createCircleReader(int typeCode, ReaderContext context) {
        return new CircleReader(CadCircle.create(), typeCode, context);
    }

    /**
     * Placeholder objects are backed by PlaceholderObject from the internal objects package.
     */
    @Override
    public ObjectReader createAcDbPlaceholderReader(int typeCode, ReaderContext context) {
        return new PlaceholderReader(new PlaceholderObject(), typeCode, context);
    }

    /**
     * Proxy entities and proxy objects get separate readers and targets: CadAcadProxyEntity here,
     * ProxyObject in the next method.
     */
    @Override
    public ObjectReader createProxyReader(int typeCode, ReaderContext context) {
        return new ProxyEntityReader(new CadAcadProxyEntity(), typeCode, context);
    }

    /**
     * The proxy object reader fills a ProxyObject, a different class from the proxy entity target
     * above.
     */
    @Override
    public ObjectReader createProxyObjectReader(int typeCode, ReaderContext context) {
        return new ProxyObjectReader(new ProxyObject(), typeCode, context);
    }

    /**
     * Each dimension kind from here to createDimensionJoggedReader gets its own reader class and
     * its own target class, with the caller's type code forwarded.
     */
    @Override
    public ObjectReader createDimensionOrdinateReader(int typeCode, ReaderContext context) {
        return new DimensionOrdinateReader(new CadDimensionOrdinate(), typeCode, context);
    }

    /**
     * The linear dimension reader fills a CadRotatedDimension; this factory has no separate linear
     * target class.
     */
    @Override
    public ObjectReader createDimensionLinearReader(int typeCode, ReaderContext context) {
        return new DimensionLinearReader(new CadRotatedDimension(), typeCode, context);
    }

    /**
     * Aligned dimensions use CadAlignedDimension, distinct from the rotated target used for linear
     * ones.
     */
    @Override
    public ObjectReader createDimensionAlignedReader(int typeCode, ReaderContext context) {
        return new DimensionAlignedReader(new CadAlignedDimension(), typeCode, context);
    }

    /**
     * The three-point angular reader fills a CadAngularDimension.
     */
    @Override
    public ObjectReader createDimensionAng3PtReader(int typeCode, ReaderContext context) {
        return new DimensionAng3PtReader(new CadAngularDimension(), typeCode, context);
    }

    /**
     * The two-line angular reader fills a Cad2LineAngularDimension, not the CadAngularDimension
     * used by the three-point form.
     */
    @Override
    public ObjectReader createDimensionAng2LnReader(int typeCode, ReaderContext context) {
        return new DimensionAng2LnReader(new Cad2LineAngularDimension(), typeCode, context);
    }

    /**
     * Radius dimensions get a new CadRadialDimension per call.
     */
    @Override
    public ObjectReader createDimensionRadiusReader(int typeCode, ReaderContext context) {
        return new DimensionRadiusReader(new CadRadialDimension(), typeCode, context);
    }

    /**
     * Diameter dimensions get a new CadDiametricDimension per call.
     */
    @Override
    public ObjectReader createDimensionDiameterReader(int typeCode, ReaderContext context) {
        return new DimensionDiameterReader(new CadDiametricDimension(), typeCode, context);
    }

    /**
     * Arc length dimensions fill a CadArcLengthDimension.
     */
    @Override
    public ObjectReader createDimensionArcLengthReader(int typeCode, ReaderContext context) {
        return new DimensionArcLengthReader(new CadArcLengthDimension(), typeCode, context);
    }

    /**
     * Jogged dimensions fill a CadJoggedDimension, the last of the dimension kinds built here.
     */
    @Override
    public ObjectReader createDimensionJoggedReader(int typeCode, ReaderContext context) {
        return new DimensionJoggedReader(new CadJoggedDimension(), typeCode, context);
    }

    /**
     * The dimension association target comes from the dimassoc package.
     */
    @Override
    public ObjectReader createDimAssocReader(int typeCode, ReaderContext context) {
        return new DimAssocReader(new CadDimAssoc(), typeCode, context);
    }

    // control objects are always read with their fixed type codes
    @Override
    public ObjectReader createBlockControlReader(int typeCode, ReaderContext context) {
        // typeCode is ignored, so the reader always gets 48, one less than the 49 that
        // createBlockTableReader uses with the same CadBlockTableObject class.
        return new BlockControlReader(new CadBlockTableObject(), 48, context);
    }

    /**
     * For any typeCode the AppId control reader gets 66, while createAppIdReader keeps the
     * caller's code on the same CadAppIdTableObject class.
     */
    @Override
    public ObjectReader createAppIdControlReader(int typeCode, ReaderContext context) {
        return new AppIdControlReader(new CadAppIdTableObject(), 66, context);
    }

    /**
     * Dimension style control is built with 68 regardless of the argument, and
     * createDimStyleReader uses the same CadDimensionStyleTable class with the caller's code.
     */
    @Override
    public ObjectReader createDimstyleControlReader(int typeCode, ReaderContext context) {
        return new DimStyleControlReader(new CadDimensionStyleTable(), 68, context);
    }

    /**
     * UCS control is built with 62 for any argument.
     */
    @Override
    public ObjectReader createUcsControlReader(int typeCode, ReaderContext context) {
        return new UcsControlReader(new CadUcsTableObject(), 62, context);
    }

    /**
     * Line type control is built with 56; createLTypeReader shares the CadLineTypeTableObject
     * class but keeps the caller's code.
     */
    @Override
    public ObjectReader createLinetypeControlReader(int typeCode, ReaderContext context) {
        return new LineTypeControlReader(new CadLineTypeTableObject(), 56, context);
    }

    /**
     * Style control is built with 52; createStyleReader uses the same CadStyleTableObject class
     * with the passed code.
     */
    @Override
    public ObjectReader createStyleControlReader(int typeCode, ReaderContext context) {
        return new StyleControlReader(new CadStyleTableObject(), 52, context);
    }

    /**
     * VPort control is built with 64, whatever code the caller supplies.
     */
    @Override
    public ObjectReader createVportControlReader(int typeCode, ReaderContext context) {
        return new VPortControlReader(new CadVportTableObject(), 64, context);
    }

    /**
     * View control is built with 60 for any argument.
     */
    @Override
    public ObjectReader createViewControlReader(int typeCode, ReaderContext context) {
        return new ViewControlReader(new CadViewTableObject(), 60, context);
    }

    /**
     * Layer control is built with 50 and targets CadLayerTable, the same class createLayerReader
     * fills for each layer record.
     */
    @Override
    public ObjectReader createLayerControlReader(int typeCode, ReaderContext context) {
        return new LayerControlReader(new CadLayerTable(), 50, context);
    }

    /**
     * Block begin and block end readers both target CadBlockNameEntity, but each call builds its
     * own instance.
     */
    @Override
    public ObjectReader createBlockReader(int typeCode, ReaderContext context) {
        return new BlockReader(new CadBlockNameEntity(), typeCode, context);
    }

    /**
     * EndBlockReader receives a separate new CadBlockNameEntity, not the one given to any
     * BlockReader.
     */
    @Override
    public ObjectReader createEndBlockReader(int typeCode, ReaderContext context) {
        return new EndBlockReader(new CadBlockNameEntity(), typeCode, context);
    }

    /**
     * Each call builds a new CadSeqend for SeqendReader, with the type code forwarded unchanged.
     */
    @Override
    public ObjectReader createSeqendReader(int typeCode, ReaderContext context) {
        return new SeqendReader(new CadSeqend(), typeCode, context);
    }

    /**
     * Each call builds a new CadShape for ShapeReader, keeping the given type code.
     */
    @Override
    public ObjectReader createShapeReader(int typeCode, ReaderContext context) {
        return new ShapeReader(new CadShape(), typeCode, context);
    }

    /**
     * The three background readers, sky light, solid and gradient, come from the backgrounds
     * package and each get a matching background target.
     */
    @Override
    public ObjectReader createSkyLightBackgroundReader(int typeCode, ReaderContext context) {
        return new SkyLightBackgroundReader(new CadSkyLightBackGround(), typeCode, context);
    }

    /**
     * CadSolid here is a different class from Cad3DSolid in createSolid3dReader.
     */
    @Override
    public ObjectReader createSolidReader(int typeCode, ReaderContext context) {
        return new SolidReader(new CadSolid(), typeCode, context);
    }

    /**
     * The solid background target comes from the background package, unrelated to the CadSolid
     * entity above.
     */
    @Override
    public ObjectReader createSolidBackgroundReader(int typeCode, ReaderContext context) {
        return new SolidBackgroundReader(new CadSolidBackground(), typeCode, context);
    }

    /**
     * The gradient background reader gets a new CadGradientBackground per call.
     */
    @Override
    public ObjectReader createGradientBackgroundReader(int typeCode, ReaderContext context) {
        return new GradientBackgroundReader(new CadGradientBackground(), typeCode, context);
    }

    /**
     * 3D solids fill a Cad3DSolid, separate from the plain CadSolid entity.
     */
    @Override
    public ObjectReader createSolid3dReader(int typeCode, ReaderContext context) {
        return new Solid3dReader(new Cad3DSolid(), typeCode, context);
    }

    /**
     * Regions get their own RegionReader and a new CadRegion per call.
     */
    @Override
    public ObjectReader createRegionReader(int typeCode, ReaderContext context) {
        return new RegionReader(new CadRegion(), typeCode, context);
    }

    /**
     * Each spline reader works on a new CadSpline, with the caller's type code kept.
     */
    @Override
    public ObjectReader createSplineReader(int typeCode, ReaderContext context) {
        return new SplineReader(new CadSpline(), typeCode, context);
    }

    /**
     * Each tolerance reader works on a new CadTolerance, with the caller's type code kept.
     */
    @Override
    public ObjectReader createToleranceReader(int typeCode, ReaderContext context) {
        return new ToleranceReader(new CadTolerance(), typeCode, context);
    }

    /**
     * Trace entities get their own reader and a new CadTrace.
     */
    @Override
    public ObjectReader createTraceReader(int typeCode, ReaderContext context) {
        return new TraceReader(new CadTrace(), typeCode, context);
    }

    /**
     * Insert and multi-insert readers both target CadInsertObject, each with a fresh instance.
     */
    @Override
    public ObjectReader createInsertReader(int typeCode, ReaderContext context) {
        return new InsertReader(new CadInsertObject(), typeCode, context);
    }

    /**
     * MInsertReader reuses the CadInsertObject class used by InsertReader, but it is a different
     * reader class.
     */
    @Override
    public ObjectReader createMInsertReader(int typeCode, ReaderContext context) {
        return new MInsertReader(new CadInsertObject(), typeCode, context);
    }

    /**
     * Multi-lines fill a CadMultiLine, while their style comes from createMLineStyleReader below.
     */
    @Override
    public ObjectReader createMLineReader(int typeCode, ReaderContext context) {
        return new MLineReader(new CadMultiLine(), typeCode, context);
    }

    /**
     * The line target is obtained through CadLine.create().
     */
    @Override
    public ObjectReader createLineReader(int typeCode, ReaderContext context) {
        return new LineReader(CadLine.create(), typeCode, context);
    }

    /**
     * The construction line target is obtained through CadXLine.create().
     */
    @Override
    public ObjectReader createXLineReader(int typeCode, ReaderContext context) {
        return new XLineReader(CadXLine.create(), typeCode, context);
    }

    /**
     * AppId records keep the caller's typeCode, unlike the control reader over the same class,
     * which is fixed at 66.
     */
    @Override
    public ObjectReader createAppIdReader(int typeCode, ReaderContext context) {
        return new AppIdReader(new CadAppIdTableObject(), typeCode, context);
    }

    /**
     * Style records use the passed typeCode; the style control reader over CadStyleTableObject
     * uses 52.
     */
    @Override
    public ObjectReader createStyleReader(int typeCode, ReaderContext context) {
        return new StyleReader(new CadStyleTableObject(), typeCode, context);
    }

    /**
     * Dimension style records use the passed typeCode; the control reader over the same table
     * class uses 68.
     */
    @Override
    public ObjectReader createDimStyleReader(int typeCode, ReaderContext context) {
        return new DimStyleReader(new CadDimensionStyleTable(), typeCode, context);
    }

    /**
     * Line type records use the passed typeCode, while the control reader fixes 56.
     */
    @Override
    public ObjectReader createLTypeReader(int typeCode, ReaderContext context) {
        return new LineTypeReader(new CadLineTypeTableObject(), typeCode, context);
    }

    /**
     * Multi-line styles have no matching control reader in this factory; the target comes from the
     * mlinestyleobject package.
     */
    @Override
    public ObjectReader createMLineStyleReader(int typeCode, ReaderContext context) {
        return new MLineStyleReader(new CadMLineStyleObject(), typeCode, context);
    }

    /**
     * Layer records and the layer control both target CadLayerTable, and only the control reader
     * overrides the type code, using 50.
     */
    @Override
    public ObjectReader createLayerReader(int typeCode, ReaderContext context) {
        return new LayerReader(new CadLayerTable(), typeCode, context);
    }

    /**
     * The viewport reader and the viewport header reader both fill a CadViewport, each getting its
     * own new instance.
     */
    @Override
    public ObjectReader createViewPortReader(int typeCode, ReaderContext context) {
        return new ViewportReader(new CadViewport(), typeCode, context);
    }

    /**
     * ViewportHeaderReader gets a new CadViewport and keeps the caller's typeCode.
     */
    @Override
    public ObjectReader createViewPortHeaderReader(int typeCode, ReaderContext context) {
        return new ViewportHeaderReader(new CadViewport(), typeCode, context);
    }

    /**
     * Each call builds a new CadLayout for LayoutReader, with the type code forwarded unchanged.
     */
    @Override
    public ObjectReader createLayoutReader(int typeCode, ReaderContext context) {
        return new LayoutReader(new CadLayout(), typeCode, context);
    }

    /**
     * The three dictionary variants, plain, with-default and variable, each have their own reader
     * and target class.
     */
    @Override
    public ObjectReader createDictionaryReader(int typeCode, ReaderContext context) {
        return new DictionaryReader(new CadDictionary(), typeCode, context);
    }

    /**
     * The with-default dictionary target comes from the dictionary package, like the plain
     * dictionary above.
     */
    @Override
    public ObjectReader createDictionaryWithDefaultReader(int typeCode, ReaderContext context) {
        return new DictionaryWithDefaultReader(new CadDictionaryWithDefault(), typeCode, context);
    }

    /**
     * Dictionary variables fill a CadDictionaryVar, a class outside the dictionary package.
     */
    @Override
    public ObjectReader createDictionaryVarReader(int typeCode, ReaderContext context) {
        return new DictionaryVarReader(new CadDictionaryVar(), typeCode, context);
    }

    /**
     * The sort-ents table target comes from the internal objects package.
     */
    @Override
    public ObjectReader createSortEntsTableReader(int typeCode, ReaderContext context) {
        return new SortEntsTableReader(new SortEntsTableObject(), typeCode, context);
    }

    /**
     * Table entities are read by AcadTableReader into a CadTableEntity from the acadtable package.
     */
    @Override
    public ObjectReader createAcadTableReader(int typeCode, ReaderContext context) {
        return new AcadTableReader(new CadTableEntity(), typeCode, context);
    }

    /**
     * The buffer, end marker and container go to XdataReaderImpl unchanged, so the reader's
     * stopping point is whatever endMarker6 the caller computed.
     */
    @Override
    public XdataReader createXdataReader(BitArray2 currentBuffer, long endMarker6,
            CadXdataContainer contextObject, ReaderContext context) {
        return new XdataReaderImpl(currentBuffer, endMarker6, contextObject, context);
    }

    /**
     * The handle reader receives the buffer, end marker, chunk reader, index i and context, all
     * passed through unchanged.
     */
    @Override
    public HandleReader createHandleReader(BitArray2 currentBuffer, long endMarker6, ChunkReader reader,
            int i, ReaderContext context) {
        return new HandleReaderImpl(currentBuffer, endMarker6, reader, i, context);
    }

    /**
     * Each call builds a new DefaultEntryBuilder bound to the given dictionary reader; the builder
     * is not cached.
     */
    @Override
    public DwgDictionaryReader.EntryBuilder createEntryBuilder(DwgDictionaryReader dwgDictionaryReader) {
        return new DwgDictionaryReader.DefaultEntryBuilder(dwgDictionaryReader);
    }

    /**
     * The leader method returns the narrower LeaderReader type, not ObjectReader, so callers can
     * use leader-specific methods without casting.
     */
    @Override
    public LeaderReader createLeaderReader(int typeCode, ReaderContext context) {
        return new LeaderReaderImpl(new CadLeader(), typeCode, context);
    }

    /**
     * It returns MLeaderReader over a new CadMLeader; createMultiLeaderContext later takes such a
     * leader to read its context data.
     */
    @Override
    public MLeaderReader createMLeaderReader(int typeCode, ReaderContext context) {
        return new MLeaderReaderImpl(new CadMLeader(), typeCode, context);
    }

    /**
     * Multi-leader styles return the MLeaderStyleReader type, over a new CadMLeaderStyleObject.
     */
    @Override
    public MLeaderStyleReader createMLeaderStyleReader(int typeCode, ReaderContext context) {
        return new MLeaderStyleReaderImpl(new CadMLeaderStyleObject(), typeCode, context);
    }

    /**
     * Each underlay kind, DGN, DWF and PDF, pairs an underlay reader that has a target object with
     * a definition reader that has none.
     */
    @Override
    public ObjectReader createDgnUnderlayReader(int typeCode, ReaderContext context) {
        return new DgnUnderlayReader(new CadDgnUnderlay(), typeCode, context);
    }

    /**
     * The definition reader is built from the type code and context only, with no target object
     * passed in.
     */
    @Override
    public ObjectReader createDgnDefinitionReader(int typeCode, ReaderContext context) {
        return new DgnDefinitionReader(typeCode, context);
    }

    /**
     * The DWF underlay reader gets a new CadDwfUnderlay per call.
     */
    @Override
    public ObjectReader createDwfUnderlayReader(int typeCode, ReaderContext context) {
        return new DwfUnderlayReader(new CadDwfUnderlay(), typeCode, context);
    }

    /**
     * Like the DGN definition, the DWF definition reader takes only the type code and context.
     */
    @Override
    public ObjectReader createDwfDefinitionReader(int typeCode, ReaderContext context) {
        return new DwfDefinitionReader(typeCode, context);
    }

    /**
     * The PDF underlay reader gets a new CadPdfUnderlay per call.
     */
    @Override
    public ObjectReader createPdfUnderlayReader(int typeCode, ReaderContext context) {
        return new PdfUnderlayReader(new CadPdfUnderlay(), typeCode, context);
    }

    /**
     * The PDF definition reader, like the other definition readers, is built without a target
     * object.
     */
    @Override
    public ObjectReader createPdfDefinitionReader(int typeCode, ReaderContext context) {
        return new PdfDefinitionReader(typeCode, context);
    }

    /**
     * The bit-level reader wraps the given BitBuffer and needs neither a type code nor a context.
     */
    @Override
    public BitReader createBitReader(BitBuffer buffer) {
        return new BitReaderImpl(buffer);
    }

    /**
     * The data reader wraps the given DataBuffer; like the bit reader, it takes no context.
     */
    @Override
    public DataReader createDataReader(DataBuffer buffer) {
        return new DataReaderImpl(buffer);
    }

    /**
     * The wipeout target comes from the wipeout package, and its reader from the entityreaders
     * package.
     */
    @Override
    public ObjectReader createWipeoutReader(int typeCode, ReaderContext context) {
        return new WipeoutReader(new CadWipeout(), typeCode, context);
    }

    /**
     * Wipeout variables have their own reader and a CadWipeoutVariables target, separate from the
     * wipeout entity.
     */
    @Override
    public ObjectReader createWipeoutVariablesReader(int typeCode, ReaderContext context) {
        return new WipeoutVariablesReader(new CadWipeoutVariables(), typeCode, context);
    }

    /**
     * Each XRecordReader is built over a new CadXRecord, with the type code passed through
     * unchanged.
     */
    @Override
    public ObjectReader createXRecordReader(int typeCode, ReaderContext context) {
        return new XRecordReader(new CadXRecord(), typeCode, context);
    }

    /**
     * The sun reader is one of the entityreaders classes, built over a new CadSun.
     */
    @Override
    public ObjectReader createSunReader(int typeCode, ReaderContext context) {
        return new SunReader(new CadSun(), typeCode, context);
    }

    /**
     * The light reader is also from the entityreaders package, built over a new CadLight.
     */
    @Override
    public ObjectReader createLightReader(int typeCode, ReaderContext context) {
        return new LightReader(new CadLight(), typeCode, context);
    }

    /**
     * History class objects are read into a new CadAcshHistoryClass.
     */
    @Override
    public ObjectReader createAcshHistoryClassReader(int typeCode, ReaderContext context) {
        return new AcshHistoryClassReader(new CadAcshHistoryClass(), typeCode, context);
    }

    /**
     * Each visual style reader gets a new CadVisualStyle and the caller's type code.
     */
    @Override
    public ObjectReader createVisualStyleReader(int typeCode, ReaderContext context) {
        return new VisualStyleReader(new CadVisualStyle(),typeCode,context);
    }

    /**
     * The five surface kinds, plane, extruded, revolved, lofted and swept, each have their own
     * entityreaders class and matching target.
     */
    @Override
    public ObjectReader createPlaneSurfaceReader(int typeCode, ReaderContext context) {
        return new PlaneSurfaceReader(new CadPlaneSurface(), typeCode, context);
    }
    /**
     * Extruded surfaces fill a new CadExtrudedSurface per call.
     */
    @Override
    public ObjectReader createExtrudedSurfaceReader(int typeCode, ReaderContext context) {
        return new ExtrudedSurfaceReader(new CadExtrudedSurface(), typeCode, context);
    }
    /**
     * Revolved surfaces fill a new CadRevolvedSurface per call.
     */
    @Override
    public ObjectReader createRevolvedSurfaceReader(int typeCode, ReaderContext context) {
        return new RevolvedSurfaceReader(new CadRevolvedSurface(), typeCode, context);
    }
    /**
     * Lofted surfaces fill a new CadLoftedSurface per call.
     */
    @Override
    public ObjectReader createLoftedSurfaceReader(int typeCode, ReaderContext context) {
        return new LoftedSurfaceReader(new CadLoftedSurface(), typeCode, context);
    }
    /**
     * Swept surfaces fill a new CadSweptSurface per call.
     */
    @Override
    public ObjectReader createSweptSurfaceReader(int typeCode, ReaderContext context) {
        return new SweptSurfaceReader(new CadSweptSurface(), typeCode, context);
    }
    /**
     * OLE frames are read into a new CadOle2Frame.
     */
    @Override
    public ObjectReader createOle2FrameReader(int typeCode, ReaderContext context) {
        return new Ole2FrameReader(new CadOle2Frame(), typeCode, context);
    }
    /**
     * Spatial filters are read into a new CadSpatialFilter, with the type code kept.
     */
    @Override
    public ObjectReader createSpatialFilterReader(int typeCode, ReaderContext context) {
        return new SpatialFilterReader(new CadSpatialFilter(), typeCode, context);
    }
    /**
     * Scale objects come from the internal objects package and are built fresh for each reader.
     */
    @Override
    public ObjectReader createScaleReader(int typeCode, ReaderContext context) {
        return new ScaleReader(new ScaleObject(),typeCode,context);
    }
    /**
     * Colour objects are read into a CadDbColor.
     */
    @Override
    public ObjectReader createColorReader(int typeCode, ReaderContext context) {
        return new ColorReader(new CadDbColor(), typeCode, context);
    }
    /**
     * Each material reader gets its own new CadMaterial.
     */
    @Override
    public ObjectReader createMaterialReader(int typeCode, ReaderContext context) {
        return new MaterialReader(new CadMaterial(), typeCode, context);
    }
    /**
     * Section view styles fill a CadSectionViewStyle, while detail view styles further down use
     * DetailViewStyleObject from the internal objects package.
     */
    @Override
    public ObjectReader createSectionViewStyleReader(int typeCode, ReaderContext context) {
        return new SectionViewStyleReader(new CadSectionViewStyle(), typeCode, context);
    }
    /**
     * Render settings are held in a RapidRtRenderSettingsObject from the rendering package.
     */
    @Override
    public ObjectReader createRapidRtRenderSettingsReader(int typeCode, ReaderContext context) {
        return new RapidRtRenderSettingsReader(new RapidRtRenderSettingsObject(), typeCode, context);
    }
    /**
     * The plain and associative subentity managers use two reader classes and two target classes
     * from the perssubentmanager package.
     */
    @Override
    public ObjectReader createPersSubentManagerReader(int typeCode, ReaderContext context) {
        return new PersSubentManagerReader(new CadAcDbPersSubentManager(), typeCode, context);
    }
    /**
     * The associative variant fills a CadAcDbAssocPersSubentManager, distinct from the plain
     * manager target above.
     */
    @Override
    public ObjectReader createAssocPersSubentManagerReader(int typeCode, ReaderContext context) {
        return new AssocPersSubentManagerReader(new CadAcDbAssocPersSubentManager(), typeCode, context);
    }
    /**
     * Evaluation graphs are read into a new CadAcadEvaluationGraph per call.
     */
    @Override
    public ObjectReader createAcadEvaluationGraphReader(int typeCode, ReaderContext context) {
        return new AcadEvaluationGraphReader(new CadAcadEvaluationGraph(), typeCode, context);
    }
    /**
     * Detail view styles fill a DetailViewStyleObject, unlike section view styles, which use a
     * cadobjects class.
     */
    @Override
    public ObjectReader createDetailViewStyleReader(int typeCode, ReaderContext context) {
        return new DetailViewStyleReader(new DetailViewStyleObject(), typeCode, context);
    }
    /**
     * Each table style reader is built over a new CadTableStyle, the last reader this factory
     * creates.
     */
    @Override
    public ObjectReader createTableStyleReader(int typeCode, ReaderContext context) {
        return new TableStyleReader(new CadTableStyle(), typeCode, context);
    }
}
