package com.belvovio.metadata.internal.c.a.cd.internal.dwgwriter;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadImage;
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
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadOwnedObjectBase;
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
import com.belvovio.metadata.internal.c.a.cd.internal.auxobjects.CadCode115Entity;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader.XdataEntity;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.Holder;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.c.a.cd.internal.dwg.CadEntityWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgbackgrounds.GradientBackgroundObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgbackgrounds.SkyLightBackgroundObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgbackgrounds.SolidBackgroundObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwglines.LineObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.AlignedDimensionObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.AngularDimensionObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.AppIdTableAltObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.AppIdTableObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.ArcLengthDimensionObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.ArcObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.AssocPersSubentManagerObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.AttDefObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.AttribObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.BlockEntityObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.BlockNameEntityObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.BlockTableAltObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.BlockTableObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.CadEntityObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.CircleObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.Code105EntityObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.Code106EntityObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.Code107EntityObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.Code114EntityObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.Code115EntityObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.Code499EntityObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.Code80EntityObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.DbColorObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.DgnDefinitionObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.DgnUnderlayObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.DiametricDimensionObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.DictionaryObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.DictionaryVarObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.DictionaryWithDefaultObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.DimAssocObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.DimensionStyleTableAltObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.DimensionStyleTableObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.DwfDefinitionObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.DwfUnderlayObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.EllipseObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.EvaluationGraphObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.Face3DObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.FaceRecordObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.FieldListObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.FieldObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.HatchObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.InsertAltObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.InsertObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.JoggedDimensionObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.LayerTableAltObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.LayerTableObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.LayoutObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.LeaderObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.LineTypeTableAltObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.LineTypeTableObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.LwPolylineObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.MLeaderContextObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.MLeaderObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.MLineStyleObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.MTextObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.MaterialObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.MeshObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.MultiLineObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.ObjectBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.OrdinateDimensionObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.PdfDefinitionObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.PdfUnderlayObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.PersSubentManagerObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.PointObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.PolyFaceMeshObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.PolygonMeshObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.Polyline3DObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.PolylineObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.RadialDimensionObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.RasterImageDefObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.RasterImageDefReactorObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.RasterImageObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.RayObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.Renderer;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.RotatedDimensionObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.SectionViewStyleObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.SeqendObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.SolidObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.SplineObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.StyleTableAltObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.StyleTableObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.TableStyleObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.TextObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.TwoLineAngularDimensionObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.UcsTableAltObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.UcsTableObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.Vertex2DObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.VertexObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.ViewTableAltObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.ViewTableObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.ViewportAltObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.ViewportObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.VisualStyleObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.VportTableAltObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.VportTableObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.WipeoutObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.WipeoutVariablesObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.WriterRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.XLineObject;
import com.belvovio.metadata.internal.c.a.cd.internal.dwgobjects.XRecordObject;
import com.belvovio.metadata.internal.c.a.cd.internal.extobjects.CadCode105Entity;
import com.belvovio.metadata.internal.c.a.cd.internal.extobjects.CadCode106Entity;
import com.belvovio.metadata.internal.c.a.cd.internal.extobjects.CadCode107Entity;
import com.belvovio.metadata.internal.c.a.cd.internal.extobjects.CadCode114Entity;
import com.belvovio.metadata.internal.c.a.cd.internal.extobjects.CadCode499Entity;
import com.belvovio.metadata.internal.c.a.cd.internal.extobjects.CadCode80Entity;
import com.belvovio.metadata.internal.c.a.cd.internal.settings.CadSettings;

/**
 * Creates the wrapper objects for CAD entities and table records; {@link #forVersion(String)} picks the factory for a file version.
 */
public class CadEntityFactory extends CadFactoryBase {

    /**
     * Each keyword's position in this table is the index that forVersion switches on. Inserting,
     * removing or reordering a keyword shifts every later case onto a different factory, so the
     * table and the switch must be edited together.
     */
    private static final KeywordTable versionTable = new KeywordTable("AC1012", "AC1014", "AC1015", "AC1018", "AC1021", "AC1024", "AC1027", "AC1032");

    /**
     * Returns the factory for the given CAD file version; an unlisted version gets a CadEntityFactory.
     * 
     * @param version CAD file version.
     * 
     * @return CadEntityFactory or its subclass instance.
     */
    public static CadEntityFactory forVersion(String version) {
        // Only the eight listed strings get an index from 0 to 7. Any other result, including one
        // for an unknown or null version, falls through to the default branch.
        switch (versionTable.indexOf(version)) {
            case 0:
                // Index 0 and index 1 both produce a CadFullObjectFactory.
                return new CadFullObjectFactory();
            case 1:
                return new CadFullObjectFactory();
            case 2:
                return new CadTableObjectFactory();
            case 3:
                // Index 3 gets the same plain CadEntityFactory as the default branch. It is listed
                // explicitly so the index stays claimed.
                return new CadEntityFactory();
            case 4:
                return new CadFactoryAc1021();
            case 5:
                return new DwgWriter();
            case 6:
                return new CadFactoryAc1027();
            case 7:
                return new CadFactoryAc1032();
            default:
                // An unrecognised version is not an error. It silently gets the base factory, so
                // output for such a version uses the base wrappers.
                return new CadEntityFactory();
        }
    }

    /**
     * Implements the initialization of the class.
     * 
     * @param image CadImage object.
     * @param mainStream Main StreamContainer object.
     * @param auxStream Auxiliary StreamContainer object.
     * @param settings CadSettings object.
     * @param versionCode String that contains the version code.
     */
    public final void initialize(CadImage image, StreamContainer mainStream, StreamContainer auxStream, CadSettings settings, String versionCode) {
        // The image goes through setImage, while the remaining values are stored directly in
        // inherited fields. Nothing here checks the arguments for null.
        setImage(image);
        this.mainStream = mainStream;
        this.auxStream = auxStream;
        this.settings = settings;
        this.versionCode = versionCode;
    }

    /**
     * Creates an object that corresponds to the defined type.
     * 
     * @param type Object type.
     * @param entity CadOwnedObjectBase object.
     * @param holder Holder object.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject object, or null for an unhandled type.
     */
    public final CadEntityObject createObject(int type, CadOwnedObjectBase entity, Holder holder, CadSettings settings) {
        // This method is final. Subclasses change the output per type by overriding the individual
        // create methods it calls, not by changing this mapping. Each cast is unchecked against
        // the type code, so an entity whose class does not match its code throws
        // ClassCastException here.
        switch (type) {
            // Callers must handle a null result. It comes back for every unlisted code and also
            // for code 100.
            case 1:
                return this.createText(holder, (CadText) entity, settings);
            case 2:
                return this.createAttrib(holder, (CadAttrib) entity, settings);
            case 3:
                return this.createAttDef(holder, (CadAttDef) entity, settings);
            case 6:
                return this.createSeqend(holder, (CadSeqend) entity, settings);
            case 7:
                // Code 7 does not map to a single wrapper. createInsertOrBlock chooses between the
                // plain and the alternative insert wrapper.
                return this.createInsertOrBlock(holder, (CadInsertObject) entity, settings);
            case 10:
                return this.create2DVertex(holder, (Cad2DVertex) entity, settings);
            case 11:
                return this.create3DVertex(holder, (Cad3DVertex) entity, settings);
            case 12:
                // Codes 11, 12 and 13 all end up in VertexObject, but each goes through its own
                // overridable method.
                return this.createPolygonMeshVertex(holder, (CadPolygonMeshVertex) entity, settings);
            case 13:
                return this.createPolyFaceMeshVertex(holder, (CadVertexPolyFaceMesh) entity, settings);
            case 14:
                return this.createFaceRecord(holder, (CadFaceRecord) entity, settings);
            case 15:
                return this.createPolyline(holder, (CadPolyline) entity, settings);
            case 16:
                return this.createPolyline3D(holder, (CadPolyline3D) entity, settings);
            case 17:
                return this.createArc(holder, (CadArc) entity, settings);
            case 18:
                return this.createCircle(holder, (CadCircle) entity, settings);
            case 19:
                return this.createLine(holder, (CadLine) entity, settings);
            case 20:
                return this.createOrdinateDimension(holder, (CadDimensionOrdinate) entity, settings);
            case 21:
                return this.createRotatedDimension(holder, (CadRotatedDimension) entity, settings);
            case 22:
                return this.createAlignedDimension(holder, (CadAlignedDimension) entity, settings);
            case 23:
                return this.createAngularDimension(holder, (CadAngularDimension) entity, settings);
            case 24:
                return this.createTwoLineAngularDimension(holder, (Cad2LineAngularDimension) entity, settings);
            case 25:
                return this.createRadialDimension(holder, (CadRadialDimension) entity, settings);
            case 26:
                return this.createDiametricDimension(holder, (CadDiametricDimension) entity, settings);
            case 27:
                return this.createPoint(holder, (CadPoint) entity, settings);
            case 28:
                return this.createFace3D(holder, (Cad3DFace) entity, settings);
            case 29:
                return this.createPolyFaceMesh(holder, (CadPolyFaceMesh) entity, settings);
            case 30:
                return this.createPolygonMesh(holder, (CadPolygonMesh) entity, settings);
            case 31:
                return this.createSolid(holder, (CadSolid) entity, settings);
            case 34:
                return this.createViewport(holder, (CadViewport) entity, settings);
            case 35:
                return this.createEllipse(holder, (CadEllipse) entity, settings);
            case 36:
                return this.createSpline(holder, (CadSpline) entity, settings);
            case 40:
                return this.createRay(holder, (CadRay) entity, settings);
            case 41:
                return this.createXLine(holder, (CadXLine) entity, settings);
            case 42:
                return this.createDictionary(holder, (CadDictionary) entity, settings);
            case 44:
                return this.createMText(holder, (CadMText) entity, settings);
            case 45:
                return this.createLeader(holder, (CadLeader) entity, settings);
            case 47:
                return this.createMultiLine(holder, (CadMultiLine) entity, settings);
            case 48:
                // From here on, several table types come in pairs of codes over the same entity
                // class, one plain and one Alt wrapper. The order is not uniform: 48, 51, 53, 56,
                // 61, 62, 64, 67 and 68 are plain, while 49, 50, 52, 57, 60, 63, 65, 66 and 69 are
                // Alt.
                return this.createBlockTable(holder, (CadBlockTableObject) entity, settings);
            case 49:
                return this.createBlockTableAlt(holder, (CadBlockTableObject) entity, settings);
            case 50:
                return this.createLayerTableAlt(holder, (CadLayerTable) entity, settings);
            case 51:
                return this.createLayerTable(holder, (CadLayerTable) entity, settings);
            case 52:
                return this.createStyleTableAlt(holder, (CadStyleTableObject) entity, settings);
            case 53:
                return this.createStyleTable(holder, (CadStyleTableObject) entity, settings);
            case 56:
                return this.createLineTypeTable(holder, (CadLineTypeTableObject) entity, settings);
            case 57:
                return this.createLineTypeTableAlt(holder, (CadLineTypeTableObject) entity, settings);
            case 60:
                return this.createViewTableAlt(holder, (CadViewTableObject) entity, settings);
            case 61:
                return this.createViewTable(holder, (CadViewTableObject) entity, settings);
            case 62:
                return this.createUcsTable(holder, (CadUcsTableObject) entity, settings);
            case 63:
                return this.createUcsTableAlt(holder, (CadUcsTableObject) entity, settings);
            case 64:
                return this.createVportTable(holder, (CadVportTableObject) entity, settings);
            case 65:
                return this.createVportTableAlt(holder, (CadVportTableObject) entity, settings);
            case 66:
                return this.createAppIdTableAlt(holder, (CadAppIdTableObject) entity, settings);
            case 67:
                return this.createAppIdTable(holder, (CadAppIdTableObject) entity, settings);
            case 68:
                return this.createDimensionStyleTable(holder, (CadDimensionStyleTable) entity, settings);
            case 69:
                return this.createDimensionStyleTableAlt(holder, (CadDimensionStyleTable) entity, settings);
            case 70:
                return this.createDictionaryWithDefault(holder, (CadDictionaryWithDefault) entity, settings);
            case 71:
                // A CadViewport is reachable under two codes: 34 gives ViewportObject and 71 gives
                // ViewportAltObject.
                return this.createViewportAlt(holder, (CadViewport) entity, settings);
            case 73:
                return this.createMLineStyle(holder, (CadMLineStyleObject) entity, settings);
            case 77:
                return this.createLwPolyline(holder, (CadLwPolyline) entity, settings);
            case 78:
                return this.createHatch(holder, (CadHatch) entity, settings);
            case 79:
                return this.createXRecord(holder, (CadXRecord) entity, settings);
            case 80:
            // Codes 80 and 103 share one wrapper, so both must carry a CadCode80Entity.
            case 103:
                return this.createCode80Entity(holder, (CadCode80Entity) entity, settings);
            case 82:
                return this.createLayout(holder, (CadLayout) entity, settings);
            case 85:
                return this.createDbColor(holder, (CadDbColor) entity, settings);
            case 86:
                return this.createDictionaryVar(holder, (CadDictionaryVar) entity, settings);
            case 88:
                return this.createField(holder, (CadField) entity, settings);
            case 92:
                return this.createRasterImage(holder, (CadRasterImage) entity, settings);
            case 93:
                return this.createRasterImageDef(holder, (CadRasterImageDef) entity, settings);
            case 94:
                return this.createRasterImageDefReactor(holder, (CadRasterImageDefReactor) entity, settings);
            case 98:
                return this.createMaterial(holder, (CadMaterial) entity, settings);
            case 99:
                return this.createMLeader(holder, (CadMLeader) entity, settings);
            case 100:
                // Code 100 is dispatched but yields null through createMLeaderStyleNone, the same
                // as an unhandled code.
                return this.createMLeaderStyleNone(holder, (CadMLeaderStyleObject) entity, settings);
            case 105:
                return this.createCode105Entity(holder, (CadCode105Entity) entity, settings);
            case 106:
                return this.createCode106Entity(holder, (CadCode106Entity) entity, settings);
            case 107:
                return this.createCode107Entity(holder, (CadCode107Entity) entity, settings);
            case 112:
                return this.createTableStyle(holder, (CadTableStyle) entity, settings);
            case 113:
                return this.createSectionViewStyle(holder, (CadSectionViewStyle) entity, settings);
            case 114:
                return this.createCode114Entity(holder, (CadCode114Entity) entity, settings);
            case 115:
                return this.createCode115Entity(holder, (CadCode115Entity) entity, settings);
            case 116:
                return this.createPersSubentManager(holder, (CadAcDbPersSubentManager) entity, settings);
            case 117:
                return this.createAssocPersSubentManager(holder, (CadAcDbAssocPersSubentManager) entity, settings);
            case 118:
                return this.createEvaluationGraph(holder, (CadAcadEvaluationGraph) entity, settings);
            case 119:
                return this.createDimAssoc(holder, (CadDimAssoc) entity, settings);
            case 120:
                return this.createArcLengthDimension(holder, (CadArcLengthDimension) entity, settings);
            case 121:
                return this.createJoggedDimension(holder, (CadJoggedDimension) entity, settings);
            case 122:
                return this.createFieldList(holder, (CadFieldList) entity, settings);
            case 123:
                return this.createSolidBackground(holder, (CadSolidBackground) entity, settings);
            case 124:
                return this.createGradientBackground(holder, (CadGradientBackground) entity, settings);
            case 125:
                return this.createSkyLightBackground(holder, (CadSkyLightBackGround) entity, settings);
            case 127:
                return this.createVisualStyle(holder, (CadVisualStyle) entity, settings);
            case 128:
                return this.createWipeoutVariables(holder, (CadWipeoutVariables) entity, settings);
            case 130:
                return this.createDgnUnderlay(holder, (CadDgnUnderlay) entity, settings);
            case 131:
                return this.createDgnDefinition(holder, (CadDgnDefinition) entity, settings);
            case 132:
                return this.createDwfUnderlay(holder, (CadDwfUnderlay) entity, settings);
            case 133:
                return this.createDwfDefinition(holder, (CadDwfDefinition) entity, settings);
            case 134:
                return this.createPdfUnderlay(holder, (CadPdfUnderlay) entity, settings);
            case 135:
                return this.createPdfDefinition(holder, (CadPdfDefinition) entity, settings);
            case 499:
                return this.createCode499Entity(holder, (CadCode499Entity) entity, settings);
            case 509:
                return this.createWipeout(holder, (CadWipeout) entity, settings);
            // Block entities, block-name entities, meshes and MLeader context objects have create
            // methods but no code here, so they are only built by direct calls.
            default:
                return null;
        }
    }

    /**
     * Creates Xdata entity.
     * 
     * @param holder Holder object.
     * @param entity Xdata container.
     * @param settings CadSettings object.
     * 
     * @return Xdata entity.
     */
    public XdataEntity createXdataEntity(Holder holder, CadXdataContainer entity, CadSettings settings) {
        // XdataEntity takes settings first, unlike the wrapper constructors below, which take the
        // holder first.
        return new XdataEntity(settings, holder, entity);
    }

    /**
     * Creates a new instance of Renderer.
     * 
     * @param entityWriter Reference to the entity writer.
     * 
     * @return Renderer instance.
     */
    public Renderer createRenderer(CadEntityWriter entityWriter) {
        // Every renderer from this factory is a WriterRenderer bound to the given writer.
        // Subclasses can override this to supply another Renderer.
        return new WriterRenderer(entityWriter);
    }

    /**
     * Creates an instance of Code499EntityObject that wraps the given CadCode499Entity.
     * 
     * @param header Holder object.
     * @param entity CadCode499Entity entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createCode499Entity(Holder header, CadCode499Entity entity, CadSettings settings) {
        return new Code499EntityObject(header, entity, settings);
    }

    /**
     * Creates an instance of AppIdTableObject that wraps the given CadAppIdTableObject.
     * 
     * @param header Holder object.
     * @param entity CadAppIdTableObject entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createAppIdTable(Holder header, CadAppIdTableObject entity, CadSettings settings) {
        return new AppIdTableObject(header, entity, settings);
    }

    /**
     * Creates an instance of AppIdTableAltObject that wraps the given CadAppIdTableObject.
     * 
     * @param header Holder object.
     * @param entity CadAppIdTableObject entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createAppIdTableAlt(Holder header, CadAppIdTableObject entity, CadSettings settings) {
        return new AppIdTableAltObject(header, entity, settings);
    }

    /**
     * Creates an instance of ArcObject that wraps the given CadArc.
     * 
     * @param header Holder object.
     * @param entity CadArc entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createArc(Holder header, CadArc entity, CadSettings settings) {
        return new ArcObject(header, entity, settings);
    }

    /**
     * Creates an instance of AttDefObject that wraps the given CadAttDef.
     * 
     * @param header Holder object.
     * @param entity CadAttDef entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createAttDef(Holder header, CadAttDef entity, CadSettings settings) {
        return new AttDefObject(header, entity, settings);
    }

    /**
     * Creates an instance of AttribObject that wraps the given CadAttrib.
     * 
     * @param header Holder object.
     * @param entity CadAttrib entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createAttrib(Holder header, CadAttrib entity, CadSettings settings) {
        return new AttribObject(header, entity, settings);
    }

    /**
     * Creates an instance of BlockEntityObject that wraps the given CadBlockEntity.
     * 
     * @param header Holder object.
     * @param entity CadBlockEntity entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createBlockEntity(Holder header, CadBlockEntity entity, CadSettings settings) {
        return new BlockEntityObject(header, entity, settings);
    }

    /**
     * Creates an instance of BlockTableObject that wraps the given CadBlockTableObject.
     * 
     * @param header Holder object.
     * @param entity CadBlockTableObject entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createBlockTable(Holder header, CadBlockTableObject entity, CadSettings settings) {
        return new BlockTableObject(header, entity, settings);
    }

    /**
     * Creates an instance of BlockTableAltObject that wraps the given CadBlockTableObject.
     * 
     * @param header Holder object.
     * @param entity CadBlockTableObject entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createBlockTableAlt(Holder header, CadBlockTableObject entity, CadSettings settings) {
        return new BlockTableAltObject(header, entity, settings);
    }

    /**
     * Creates an instance of BlockNameEntityObject that wraps the given CadBlockNameEntity.
     * 
     * @param header Holder object.
     * @param entity CadBlockNameEntity entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createBlockNameEntity(Holder header, CadBlockNameEntity entity, CadSettings settings) {
        return new BlockNameEntityObject(header, entity, settings);
    }

    /**
     * Creates an instance of CircleObject that wraps the given CadCircle.
     * 
     * @param header Holder object.
     * @param entity CadCircle entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createCircle(Holder header, CadCircle entity, CadSettings settings) {
        return new CircleObject(header, entity, settings);
    }

    /**
     * Creates an instance of DbColorObject that wraps the given CadDbColor.
     * 
     * @param header Holder object.
     * @param entity CadDbColor entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createDbColor(Holder header, CadDbColor entity, CadSettings settings) {
        return new DbColorObject(header, entity, settings);
    }

    /**
     * Creates an instance of Code114EntityObject that wraps the given CadCode114Entity.
     * 
     * @param header Holder object.
     * @param entity CadCode114Entity entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createCode114Entity(Holder header, CadCode114Entity entity, CadSettings settings) {
        return new Code114EntityObject(header, entity, settings);
    }

    /**
     * Creates an instance of DgnDefinitionObject that wraps the given CadDgnDefinition.
     * 
     * @param header Holder object.
     * @param entity CadDgnDefinition entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createDgnDefinition(Holder header, CadDgnDefinition entity, CadSettings settings) {
        return new DgnDefinitionObject(header, entity, settings);
    }

    /**
     * Creates an instance of DgnUnderlayObject that wraps the given CadDgnUnderlay.
     * 
     * @param header Holder object.
     * @param entity CadDgnUnderlay entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createDgnUnderlay(Holder header, CadDgnUnderlay entity, CadSettings settings) {
        return new DgnUnderlayObject(header, entity, settings);
    }

    /**
     * Creates an instance of DimAssocObject that wraps the given CadDimAssoc.
     * 
     * @param header Holder object.
     * @param entity CadDimAssoc entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createDimAssoc(Holder header, CadDimAssoc entity, CadSettings settings) {
        return new DimAssocObject(header, entity, settings);
    }

    /**
     * Creates a new instance of ObjectBuilder.Base for the given builder.
     * 
     * @param entityWriter ObjectBuilder instance.
     * 
     * @return ObjectBuilder.Base instance.
     */
    public ObjectBuilder.Base createObjectBuilder(ObjectBuilder entityWriter) {
        // The builder is wrapped in ObjectBuilder.Impl and returned as its Base type, so
        // overriding here swaps the implementation for all callers.
        return new ObjectBuilder.Impl(entityWriter);
    }

    /**
     * Creates an instance of AlignedDimensionObject that wraps the given CadAlignedDimension.
     * 
     * @param header Holder object.
     * @param entity CadAlignedDimension entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createAlignedDimension(Holder header, CadAlignedDimension entity, CadSettings settings) {
        return new AlignedDimensionObject(header, entity, settings);
    }

    /**
     * Creates an instance of TwoLineAngularDimensionObject that wraps the given Cad2LineAngularDimension.
     * 
     * @param header Holder object.
     * @param entity Cad2LineAngularDimension entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createTwoLineAngularDimension(Holder header, Cad2LineAngularDimension entity, CadSettings settings) {
        return new TwoLineAngularDimensionObject(header, entity, settings);
    }

    /**
     * Creates an instance of AngularDimensionObject that wraps the given CadAngularDimension.
     * 
     * @param header Holder object.
     * @param entity CadAngularDimension entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createAngularDimension(Holder header, CadAngularDimension entity, CadSettings settings) {
        return new AngularDimensionObject(header, entity, settings);
    }

    /**
     * Creates an instance of ArcLengthDimensionObject that wraps the given CadArcLengthDimension.
     * 
     * @param header Holder object.
     * @param entity CadArcLengthDimension entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createArcLengthDimension(Holder header, CadArcLengthDimension entity, CadSettings settings) {
        return new ArcLengthDimensionObject(header, entity, settings);
    }

    /**
     * Creates an instance of DiametricDimensionObject that wraps the given CadDiametricDimension.
     * 
     * @param header Holder object.
     * @param entity CadDiametricDimension entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createDiametricDimension(Holder header, CadDiametricDimension entity, CadSettings settings) {
        return new DiametricDimensionObject(header, entity, settings);
    }

    /**
     * Creates an instance of JoggedDimensionObject that wraps the given CadJoggedDimension.
     * 
     * @param header Holder object.
     * @param entity CadJoggedDimension entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createJoggedDimension(Holder header, CadJoggedDimension entity, CadSettings settings) {
        return new JoggedDimensionObject(header, entity, settings);
    }

    /**
     * Creates an instance of RotatedDimensionObject that wraps the given CadRotatedDimension.
     * 
     * @param header Holder object.
     * @param entity CadRotatedDimension entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createRotatedDimension(Holder header, CadRotatedDimension entity, CadSettings settings) {
        return new RotatedDimensionObject(header, entity, settings);
    }

    /**
     * Creates an instance of OrdinateDimensionObject that wraps the given CadDimensionOrdinate.
     * 
     * @param header Holder object.
     * @param entity CadDimensionOrdinate entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createOrdinateDimension(Holder header, CadDimensionOrdinate entity, CadSettings settings) {
        return new OrdinateDimensionObject(header, entity, settings);
    }

    /**
     * Creates an instance of RadialDimensionObject that wraps the given CadRadialDimension.
     * 
     * @param header Holder object.
     * @param entity CadRadialDimension entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createRadialDimension(Holder header, CadRadialDimension entity, CadSettings settings) {
        return new RadialDimensionObject(header, entity, settings);
    }

    /**
     * Creates an instance of DimensionStyleTableObject that wraps the given CadDimensionStyleTable.
     * 
     * @param header Holder object.
     * @param entity CadDimensionStyleTable entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createDimensionStyleTable(Holder header, CadDimensionStyleTable entity, CadSettings settings) {
        return new DimensionStyleTableObject(header, entity, settings);
    }

    /**
     * Creates an instance of DwfDefinitionObject that wraps the given CadDwfDefinition.
     * 
     * @param header Holder object.
     * @param entity CadDwfDefinition entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createDwfDefinition(Holder header, CadDwfDefinition entity, CadSettings settings) {
        return new DwfDefinitionObject(header, entity, settings);
    }

    /**
     * Creates an instance of DwfUnderlayObject that wraps the given CadDwfUnderlay.
     * 
     * @param header Holder object.
     * @param entity CadDwfUnderlay entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createDwfUnderlay(Holder header, CadDwfUnderlay entity, CadSettings settings) {
        return new DwfUnderlayObject(header, entity, settings);
    }

    /**
     * Creates an instance of EllipseObject that wraps the given CadEllipse.
     * 
     * @param header Holder object.
     * @param entity CadEllipse entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createEllipse(Holder header, CadEllipse entity, CadSettings settings) {
        return new EllipseObject(header, entity, settings);
    }

    /**
     * Creates an instance of Face3DObject that wraps the given Cad3DFace.
     * 
     * @param header Holder object.
     * @param entity Cad3DFace entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createFace3D(Holder header, Cad3DFace entity, CadSettings settings) {
        return new Face3DObject(header, entity, settings);
    }

    /**
     * Creates an instance of FieldListObject that wraps the given CadFieldList.
     * 
     * @param header Holder object.
     * @param entity CadFieldList entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createFieldList(Holder header, CadFieldList entity, CadSettings settings) {
        return new FieldListObject(header, entity, settings);
    }

    /**
     * Creates an instance of FieldObject that wraps the given CadField.
     * 
     * @param header Holder object.
     * @param entity CadField entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createField(Holder header, CadField entity, CadSettings settings) {
        return new FieldObject(header, entity, settings);
    }

    /**
     * Creates an instance of GradientBackgroundObject that wraps the given CadGradientBackground.
     * 
     * @param header Holder object.
     * @param entity CadGradientBackground entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createGradientBackground(Holder header, CadGradientBackground entity, CadSettings settings) {
        return new GradientBackgroundObject(header, entity, settings);
    }

    /**
     * Creates an instance of HatchObject that wraps the given CadHatch.
     * 
     * @param header Holder object.
     * @param entity CadHatch entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createHatch(Holder header, CadHatch entity, CadSettings settings) {
        return new HatchObject(header, entity, settings);
    }

    // An insert with rows or columns gets the alternative wrapper.
    private CadEntityObject createInsertOrBlock(Holder holder, CadInsertObject entity, CadSettings settings) {
        // The alternative wrapper is chosen when either count is positive. For example, rows 0 and
        // columns 3 gives InsertAltObject, and rows 0 and columns 0 gives InsertObject. Zero or
        // negative counts in both fields keep the plain insert.
        return ((entity.getRowCount() > 0 || entity.getColumnCount() > 0)) ? this.createInsertAlt(holder, entity, settings) : this.createInsert(holder, entity, settings);
    }

    /**
     * Creates an instance of InsertObject that wraps the given CadInsertObject.
     * 
     * @param header Holder object.
     * @param entity CadInsertObject entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createInsert(Holder header, CadInsertObject entity, CadSettings settings) {
        return new InsertObject(header, entity, settings);
    }

    /**
     * Creates an instance of InsertAltObject that wraps the given CadInsertObject.
     * 
     * @param header Holder object.
     * @param entity CadInsertObject entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createInsertAlt(Holder header, CadInsertObject entity, CadSettings settings) {
        return new InsertAltObject(header, entity, settings);
    }

    /**
     * Creates an instance of RasterImageDefReactorObject that wraps the given CadRasterImageDefReactor.
     * 
     * @param header Holder object.
     * @param entity CadRasterImageDefReactor entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createRasterImageDefReactor(Holder header, CadRasterImageDefReactor entity, CadSettings settings) {
        return new RasterImageDefReactorObject(header, entity, settings);
    }

    /**
     * Creates an instance of Code105EntityObject that wraps the given CadCode105Entity.
     * 
     * @param header Holder object.
     * @param entity CadCode105Entity entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createCode105Entity(Holder header, CadCode105Entity entity, CadSettings settings) {
        return new Code105EntityObject(header, entity, settings);
    }

    /**
     * Creates an instance of RasterImageDefObject that wraps the given CadRasterImageDef.
     * 
     * @param header Holder object.
     * @param entity CadRasterImageDef entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createRasterImageDef(Holder header, CadRasterImageDef entity, CadSettings settings) {
        return new RasterImageDefObject(header, entity, settings);
    }

    /**
     * Creates an instance of RasterImageObject that wraps the given CadRasterImage.
     * 
     * @param header Holder object.
     * @param entity CadRasterImage entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createRasterImage(Holder header, CadRasterImage entity, CadSettings settings) {
        return new RasterImageObject(header, entity, settings);
    }

    /**
     * Creates an instance of LineObject that wraps the given CadLine.
     * 
     * @param header Holder object.
     * @param entity CadLine entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createLine(Holder header, CadLine entity, CadSettings settings) {
        return new LineObject(header, entity, settings);
    }

    /**
     * Creates an instance of LineTypeTableObject that wraps the given CadLineTypeTableObject.
     * 
     * @param header Holder object.
     * @param entity CadLineTypeTableObject entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createLineTypeTable(Holder header, CadLineTypeTableObject entity, CadSettings settings) {
        return new LineTypeTableObject(header, entity, settings);
    }

    /**
     * Creates an instance of LayoutObject that wraps the given CadLayout.
     * 
     * @param header Holder object.
     * @param entity CadLayout entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createLayout(Holder header, CadLayout entity, CadSettings settings) {
        return new LayoutObject(header, entity, settings);
    }

    /**
     * Creates an instance of LeaderObject that wraps the given CadLeader.
     * 
     * @param header Holder object.
     * @param entity CadLeader entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createLeader(Holder header, CadLeader entity, CadSettings settings) {
        return new LeaderObject(header, entity, settings);
    }

    /**
     * Creates an instance of MLeaderObject that wraps the given CadMLeader.
     * 
     * @param header Holder object.
     * @param entity CadMLeader entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createMLeader(Holder header, CadMLeader entity, CadSettings settings) {
        return new MLeaderObject(header, entity, settings);
    }

    /**
     * Creates an instance of MLeaderContextObject that wraps the context data of the given CadMLeader.
     * 
     * @param header Holder object.
     * @param entity CadMLeader entity.
     * @param settings CadSettings object.
     * 
     * @return MLeaderContextObject
     */
    public MLeaderContextObject createMLeaderContext(Holder header, CadMLeader entity, CadSettings settings) {
        // The wrapper is built from the leader's context data, not from the leader itself.
        // Whatever getContextData returns, null included, is passed on unchanged.
        return new MLeaderContextObject(header, entity.getContextData(), settings);
    }

    /**
     * Creates no object for a CadMLeaderStyleObject.
     * 
     * @param header Holder object.
     * @param entity CadMLeaderStyleObject entity.
     * @param settings CadSettings object.
     * 
     * @return null
     */
    public CadEntityObject createMLeaderStyleNone(Holder header, CadMLeaderStyleObject entity, CadSettings settings) {
        // The method is public and not final, so a subclass can return a real object for MLeader
        // styles while createObject stays unchanged.
        return null;
    }

    /**
     * Creates an instance of MLineStyleObject that wraps the given CadMLineStyleObject.
     * 
     * @param header Holder object.
     * @param entity CadMLineStyleObject entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createMLineStyle(Holder header, CadMLineStyleObject entity, CadSettings settings) {
        return new MLineStyleObject(header, entity, settings);
    }

    /**
     * Creates an instance of MultiLineObject that wraps the given CadMultiLine.
     * 
     * @param header Holder object.
     * @param entity CadMultiLine entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createMultiLine(Holder header, CadMultiLine entity, CadSettings settings) {
        return new MultiLineObject(header, entity, settings);
    }

    /**
     * Creates an instance of Code80EntityObject that wraps the given CadCode80Entity.
     * 
     * @param header Holder object.
     * @param entity CadCode80Entity entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createCode80Entity(Holder header, CadCode80Entity entity, CadSettings settings) {
        return new Code80EntityObject(header, entity, settings);
    }

    /**
     * Creates an instance of LayerTableObject that wraps the given CadLayerTable.
     * 
     * @param header Holder object.
     * @param entity CadLayerTable entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createLayerTable(Holder header, CadLayerTable entity, CadSettings settings) {
        return new LayerTableObject(header, entity, settings);
    }

    /**
     * Creates an instance of LayerTableAltObject that wraps the given CadLayerTable.
     * 
     * @param header Holder object.
     * @param entity CadLayerTable entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createLayerTableAlt(Holder header, CadLayerTable entity, CadSettings settings) {
        return new LayerTableAltObject(header, entity, settings);
    }

    /**
     * Creates an instance of LwPolylineObject that wraps the given CadLwPolyline.
     * 
     * @param header Holder object.
     * @param entity CadLwPolyline entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createLwPolyline(Holder header, CadLwPolyline entity, CadSettings settings) {
        return new LwPolylineObject(header, entity, settings);
    }

    /**
     * Creates an instance of PointObject that wraps the given CadPoint.
     * 
     * @param header Holder object.
     * @param entity CadPoint entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createPoint(Holder header, CadPoint entity, CadSettings settings) {
        return new PointObject(header, entity, settings);
    }

    /**
     * Creates an instance of PolylineObject that wraps the given CadPolyline.
     * 
     * @param header Holder object.
     * @param entity CadPolyline entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createPolyline(Holder header, CadPolyline entity, CadSettings settings) {
        return new PolylineObject(header, entity, settings);
    }

    /**
     * Creates an instance of Polyline3DObject that wraps the given CadPolyline3D.
     * 
     * @param header Holder object.
     * @param entity CadPolyline3D entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createPolyline3D(Holder header, CadPolyline3D entity, CadSettings settings) {
        return new Polyline3DObject(header, entity, settings);
    }

    /**
     * Creates an instance of PolyFaceMeshObject that wraps the given CadPolyFaceMesh.
     * 
     * @param header Holder object.
     * @param entity CadPolyFaceMesh entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createPolyFaceMesh(Holder header, CadPolyFaceMesh entity, CadSettings settings) {
        return new PolyFaceMeshObject(header, entity, settings);
    }

    /**
     * Creates an instance of PolygonMeshObject that wraps the given CadPolygonMesh.
     * 
     * @param header Holder object.
     * @param entity CadPolygonMesh entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createPolygonMesh(Holder header, CadPolygonMesh entity, CadSettings settings) {
        return new PolygonMeshObject(header, entity, settings);
    }

    /**
     * Creates an instance of Code115EntityObject that wraps the given CadCode115Entity.
     * 
     * @param header Holder object.
     * @param entity CadCode115Entity entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createCode115Entity(Holder header, CadCode115Entity entity, CadSettings settings) {
        return new Code115EntityObject(header, entity, settings);
    }

    /**
     * Creates an instance of RayObject that wraps the given CadRay.
     * 
     * @param header Holder object.
     * @param entity CadRay entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createRay(Holder header, CadRay entity, CadSettings settings) {
        return new RayObject(header, entity, settings);
    }

    /**
     * Creates an instance of Vertex2DObject that wraps the given Cad2DVertex.
     * 
     * @param header Holder object.
     * @param entity Cad2DVertex entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject create2DVertex(Holder header, Cad2DVertex entity, CadSettings settings) {
        return new Vertex2DObject(header, entity, settings);
    }

    /**
     * Creates an instance of VertexObject that wraps the given Cad3DVertex.
     * 
     * @param header Holder object.
     * @param entity Cad3DVertex entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject create3DVertex(Holder header, Cad3DVertex entity, CadSettings settings) {
        // The 3D vertex, polygon mesh vertex and polyface mesh vertex all share VertexObject. A
        // subclass can split them by overriding only the matching method.
        return new VertexObject(header, entity, settings);
    }

    /**
     * Creates an instance of VertexObject that wraps the given CadPolygonMeshVertex.
     * 
     * @param header Holder object.
     * @param entity CadPolygonMeshVertex entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createPolygonMeshVertex(Holder header, CadPolygonMeshVertex entity, CadSettings settings) {
        return new VertexObject(header, entity, settings);
    }

    /**
     * Creates an instance of VertexObject that wraps the given CadVertexPolyFaceMesh.
     * 
     * @param header Holder object.
     * @param entity CadVertexPolyFaceMesh entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createPolyFaceMeshVertex(Holder header, CadVertexPolyFaceMesh entity, CadSettings settings) {
        return new VertexObject(header, entity, settings);
    }

    /**
     * Creates an instance of FaceRecordObject that wraps the given CadFaceRecord.
     * 
     * @param header Holder object.
     * @param entity CadFaceRecord entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createFaceRecord(Holder header, CadFaceRecord entity, CadSettings settings) {
        return new FaceRecordObject(header, entity, settings);
    }

    /**
     * Creates an instance of SeqendObject that wraps the given CadSeqend.
     * 
     * @param header Holder object.
     * @param entity CadSeqend entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createSeqend(Holder header, CadSeqend entity, CadSettings settings) {
        return new SeqendObject(header, entity, settings);
    }

    /**
     * Creates an instance of DictionaryObject that wraps the given CadDictionary.
     * 
     * @param header Holder object.
     * @param entity CadDictionary entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createDictionary(Holder header, CadDictionary entity, CadSettings settings) {
        return new DictionaryObject(header, entity, settings);
    }

    /**
     * Creates an instance of DictionaryVarObject that wraps the given CadDictionaryVar.
     * 
     * @param header Holder object.
     * @param entity CadDictionaryVar entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createDictionaryVar(Holder header, CadDictionaryVar entity, CadSettings settings) {
        return new DictionaryVarObject(header, entity, settings);
    }

    /**
     * Creates an instance of DictionaryWithDefaultObject that wraps the given CadDictionaryWithDefault.
     * 
     * @param header Holder object.
     * @param entity CadDictionaryWithDefault entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createDictionaryWithDefault(Holder header, CadDictionaryWithDefault entity, CadSettings settings) {
        return new DictionaryWithDefaultObject(header, entity, settings);
    }

    /**
     * Creates an instance of MaterialObject that wraps the given CadMaterial.
     * 
     * @param header Holder object.
     * @param entity CadMaterial entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createMaterial(Holder header, CadMaterial entity, CadSettings settings) {
        return new MaterialObject(header, entity, settings);
    }

    /**
     * Creates an instance of MeshObject that wraps the given CadMesh.
     * 
     * @param header Holder object.
     * @param entity CadMesh entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createMesh(Holder header, CadMesh entity, CadSettings settings) {
        return new MeshObject(header, entity, settings);
    }

    /**
     * Creates an instance of Code106EntityObject that wraps the given CadCode106Entity.
     * 
     * @param header Holder object.
     * @param entity CadCode106Entity entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createCode106Entity(Holder header, CadCode106Entity entity, CadSettings settings) {
        return new Code106EntityObject(header, entity, settings);
    }

    /**
     * Creates an instance of SectionViewStyleObject that wraps the given CadSectionViewStyle.
     * 
     * @param header Holder object.
     * @param entity CadSectionViewStyle entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createSectionViewStyle(Holder header, CadSectionViewStyle entity, CadSettings settings) {
        return new SectionViewStyleObject(header, entity, settings);
    }

    /**
     * Creates an instance of SkyLightBackgroundObject that wraps the given CadSkyLightBackGround.
     * 
     * @param header Holder object.
     * @param entity CadSkyLightBackGround entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createSkyLightBackground(Holder header, CadSkyLightBackGround entity, CadSettings settings) {
        return new SkyLightBackgroundObject(header, entity, settings);
    }

    /**
     * Creates an instance of SolidBackgroundObject that wraps the given CadSolidBackground.
     * 
     * @param header Holder object.
     * @param entity CadSolidBackground entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createSolidBackground(Holder header, CadSolidBackground entity, CadSettings settings) {
        return new SolidBackgroundObject(header, entity, settings);
    }

    /**
     * Creates an instance of SolidObject that wraps the given CadSolid.
     * 
     * @param header Holder object.
     * @param entity CadSolid entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createSolid(Holder header, CadSolid entity, CadSettings settings) {
        return new SolidObject(header, entity, settings);
    }

    /**
     * Creates an instance of Code107EntityObject that wraps the given CadCode107Entity.
     * 
     * @param header Holder object.
     * @param entity CadCode107Entity entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createCode107Entity(Holder header, CadCode107Entity entity, CadSettings settings) {
        return new Code107EntityObject(header, entity, settings);
    }

    /**
     * Creates an instance of SplineObject that wraps the given CadSpline.
     * 
     * @param header Holder object.
     * @param entity CadSpline entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createSpline(Holder header, CadSpline entity, CadSettings settings) {
        return new SplineObject(header, entity, settings);
    }

    /**
     * Creates an instance of StyleTableObject that wraps the given CadStyleTableObject.
     * 
     * @param header Holder object.
     * @param entity CadStyleTableObject entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createStyleTable(Holder header, CadStyleTableObject entity, CadSettings settings) {
        return new StyleTableObject(header, entity, settings);
    }

    /**
     * Creates an instance of StyleTableAltObject that wraps the given CadStyleTableObject.
     * 
     * @param header Holder object.
     * @param entity CadStyleTableObject entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createStyleTableAlt(Holder header, CadStyleTableObject entity, CadSettings settings) {
        return new StyleTableAltObject(header, entity, settings);
    }

    /**
     * Creates an instance of TableStyleObject that wraps the given CadTableStyle.
     * 
     * @param header Holder object.
     * @param entity CadTableStyle entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createTableStyle(Holder header, CadTableStyle entity, CadSettings settings) {
        return new TableStyleObject(header, entity, settings);
    }

    /**
     * Creates an instance of TextObject that wraps the given CadText.
     * 
     * @param header Holder object.
     * @param entity CadText entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createText(Holder header, CadText entity, CadSettings settings) {
        return new TextObject(header, entity, settings);
    }

    /**
     * Creates an instance of MTextObject that wraps the given CadMText.
     * 
     * @param header Holder object.
     * @param entity CadMText entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createMText(Holder header, CadMText entity, CadSettings settings) {
        return new MTextObject(header, entity, settings);
    }

    /**
     * Creates an instance of PdfDefinitionObject that wraps the given CadPdfDefinition.
     * 
     * @param header Holder object.
     * @param entity CadPdfDefinition entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createPdfDefinition(Holder header, CadPdfDefinition entity, CadSettings settings) {
        return new PdfDefinitionObject(header, entity, settings);
    }

    /**
     * Creates an instance of PdfUnderlayObject that wraps the given CadPdfUnderlay.
     * 
     * @param header Holder object.
     * @param entity CadPdfUnderlay entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createPdfUnderlay(Holder header, CadPdfUnderlay entity, CadSettings settings) {
        return new PdfUnderlayObject(header, entity, settings);
    }

    /**
     * Creates an instance of PersSubentManagerObject that wraps the given CadAcDbPersSubentManager.
     * 
     * @param header Holder object.
     * @param entity CadAcDbPersSubentManager entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createPersSubentManager(Holder header, CadAcDbPersSubentManager entity, CadSettings settings) {
        return new PersSubentManagerObject(header, entity, settings);
    }

    /**
     * Creates an instance of AssocPersSubentManagerObject that wraps the given CadAcDbAssocPersSubentManager.
     * 
     * @param header Holder object.
     * @param entity CadAcDbAssocPersSubentManager entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createAssocPersSubentManager(Holder header, CadAcDbAssocPersSubentManager entity, CadSettings settings) {
        return new AssocPersSubentManagerObject(header, entity, settings);
    }

    /**
     * Creates an instance of EvaluationGraphObject that wraps the given CadAcadEvaluationGraph.
     * 
     * @param header Holder object.
     * @param entity CadAcadEvaluationGraph entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createEvaluationGraph(Holder header, CadAcadEvaluationGraph entity, CadSettings settings) {
        return new EvaluationGraphObject(header, entity, settings);
    }

    /**
     * Creates an instance of VisualStyleObject that wraps the given CadVisualStyle.
     * 
     * @param header Holder object.
     * @param entity CadVisualStyle entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createVisualStyle(Holder header, CadVisualStyle entity, CadSettings settings) {
        return new VisualStyleObject(header, entity, settings);
    }

    /**
     * Creates an instance of XRecordObject that wraps the given CadXRecord.
     * 
     * @param header Holder object.
     * @param entity CadXRecord entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createXRecord(Holder header, CadXRecord entity, CadSettings settings) {
        return new XRecordObject(header, entity, settings);
    }

    /**
     * Creates an instance of LineTypeTableAltObject that wraps the given CadLineTypeTableObject.
     * 
     * @param header Holder object.
     * @param entity CadLineTypeTableObject entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createLineTypeTableAlt(Holder header, CadLineTypeTableObject entity, CadSettings settings) {
        return new LineTypeTableAltObject(header, entity, settings);
    }

    /**
     * Creates an instance of DimensionStyleTableAltObject that wraps the given CadDimensionStyleTable.
     * 
     * @param header Holder object.
     * @param entity CadDimensionStyleTable entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createDimensionStyleTableAlt(Holder header, CadDimensionStyleTable entity, CadSettings settings) {
        return new DimensionStyleTableAltObject(header, entity, settings);
    }

    /**
     * Creates an instance of UcsTableObject that wraps the given CadUcsTableObject.
     * 
     * @param header Holder object.
     * @param entity CadUcsTableObject entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createUcsTable(Holder header, CadUcsTableObject entity, CadSettings settings) {
        return new UcsTableObject(header, entity, settings);
    }

    /**
     * Creates an instance of UcsTableAltObject that wraps the given CadUcsTableObject.
     * 
     * @param header Holder object.
     * @param entity CadUcsTableObject entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createUcsTableAlt(Holder header, CadUcsTableObject entity, CadSettings settings) {
        return new UcsTableAltObject(header, entity, settings);
    }

    /**
     * Creates an instance of ViewTableAltObject that wraps the given CadViewTableObject.
     * 
     * @param header Holder object.
     * @param entity CadViewTableObject entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createViewTableAlt(Holder header, CadViewTableObject entity, CadSettings settings) {
        return new ViewTableAltObject(header, entity, settings);
    }

    /**
     * Creates an instance of ViewportAltObject that wraps the given CadViewport.
     * 
     * @param header Holder object.
     * @param entity CadViewport entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createViewportAlt(Holder header, CadViewport entity, CadSettings settings) {
        return new ViewportAltObject(header, entity, settings);
    }

    /**
     * Creates an instance of VportTableObject that wraps the given CadVportTableObject.
     * 
     * @param header Holder object.
     * @param entity CadVportTableObject entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createVportTable(Holder header, CadVportTableObject entity, CadSettings settings) {
        return new VportTableObject(header, entity, settings);
    }

    /**
     * Creates an instance of VportTableAltObject that wraps the given CadVportTableObject.
     * 
     * @param header Holder object.
     * @param entity CadVportTableObject entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createVportTableAlt(Holder header, CadVportTableObject entity, CadSettings settings) {
        return new VportTableAltObject(header, entity, settings);
    }

    /**
     * Creates an instance of ViewTableObject that wraps the given CadViewTableObject.
     * 
     * @param header Holder object.
     * @param entity CadViewTableObject entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createViewTable(Holder header, CadViewTableObject entity, CadSettings settings) {
        return new ViewTableObject(header, entity, settings);
    }

    /**
     * Creates an instance of ViewportObject that wraps the given CadViewport.
     * 
     * @param header Holder object.
     * @param entity CadViewport entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createViewport(Holder header, CadViewport entity, CadSettings settings) {
        return new ViewportObject(header, entity, settings);
    }

    /**
     * Creates an instance of XLineObject that wraps the given CadXLine.
     * 
     * @param header Holder object.
     * @param entity CadXLine entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createXLine(Holder header, CadXLine entity, CadSettings settings) {
        return new XLineObject(header, entity, settings);
    }

    /**
     * Creates an instance of WipeoutObject that wraps the given CadWipeout.
     * 
     * @param header Holder object.
     * @param entity CadWipeout entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createWipeout(Holder header, CadWipeout entity, CadSettings settings) {
        return new WipeoutObject(header, entity, settings);
    }

    /**
     * Creates an instance of WipeoutVariablesObject that wraps the given CadWipeoutVariables.
     * 
     * @param header Holder object.
     * @param entity CadWipeoutVariables entity.
     * @param settings CadSettings object.
     * 
     * @return CadEntityObject
     */
    public CadEntityObject createWipeoutVariables(Holder header, CadWipeoutVariables entity, CadSettings settings) {
        // The method is public and not final, so a subclass can return a different wrapper for
        // these variables while createObject stays unchanged.
        return new WipeoutVariablesObject(header, entity, settings);
    }

    /**
     * Does nothing in this factory.
     */
    @Override
    public void release() {
    }
}
