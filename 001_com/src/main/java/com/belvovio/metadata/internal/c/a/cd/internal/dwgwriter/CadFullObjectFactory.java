/*
 * Builds the full set of CAD output components for one pass: a header reader limited to a stream
 * range, a renderer around an entity writer, a container builder, and one CadObjectWriter per kind
 * of drawing object. Every method creates a new instance on each call and passes its arguments
 * unchanged to that constructor. Beyond the inherited streamContainer and position fields that
 * createReader reads, no state is kept or shared between calls. The caller chooses the writer by
 * calling the method for the object's kind. Layer tables, viewports and inserts each have an Alt
 * method and a plain method, which take the same input type but return different writer classes.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dwgwriter;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DFace;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadDictionaryVar;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLeader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadTableStyle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadText;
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
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader.AbsFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader.CadHeaderWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.Holder;
import com.belvovio.metadata.internal.c.a.cd.internal.context.ObjectContext;
import com.belvovio.metadata.internal.c.a.cd.internal.dwg.CadEntityWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.CadContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.CadObjectWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.CadRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.FullAttDefWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.FullAttribWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.FullCadRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.FullDictionaryVarWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.FullDictionaryWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.FullInsertAltWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.FullInsertWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.FullLayerTableAltWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.FullLayerTableWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.FullLayoutWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.FullLwPolylineWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.FullMLineStyleWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.FullStyleTableAltWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.FullTableStyleWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.FullTextWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.FullViewportAltWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.FullViewportWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.FullVisitorAWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.FullVisitorLWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.FullVportTableAltWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.FullXRecordWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.HatchWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.LayoutBase;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.PolyFaceMeshWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.Polyline3DWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.PolylineWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.PolygonMeshWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.RecordEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.TiffTagListHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.WmfRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.visitors.CadVisitorA;
import com.belvovio.metadata.internal.c.a.cd.internal.visitors.CadVisitorL;

/**
 * Package-private, so only code in the dwgwriter package can create it. Each method below
 * overrides the CadEntityFactory method with the same signature, and callers reach it through that
 * base type.
 */
class CadFullObjectFactory extends CadEntityFactory {
    @Override
    public CadHeaderWriter createReader() {
        // Converts streamContainer to a stream and reads getStartPosition() and endPosition once,
        // at this call. The range must therefore be set before a reader is requested, and each
        // call builds a separate AbsFunction over that range.
        return new AbsFunction(com.belvovio.metadata.internal.c.a.cd.StreamContainer.to_Stream(this.streamContainer), this.getStartPosition(), this.endPosition);
    }

    @Override
    public CadRenderer createRenderer(CadEntityWriter cadEntityWriter) {
        // Wraps the given entity writer in a new FullCadRenderer on every call, so two calls with
        // the same writer give two distinct renderers.
        return new FullCadRenderer(cadEntityWriter);
    }

    @Override
    public CadObjectWriter createAttDef(Holder holder, CadAttDef cadAttDef, ObjectContext context) {
        // Attribute definitions get FullAttDefWriter. Attribute instances, handled next, get a
        // different class, even though both are built from the same holder and context.
        return new FullAttDefWriter(holder, cadAttDef, context);
    }

    @Override
    public CadObjectWriter createAttrib(Holder holder, CadAttrib cadAttrib, ObjectContext context) {
        // Writer for attribute instances, as opposed to the attribute definitions handled above.
        return new FullAttribWriter(holder, cadAttrib, context);
    }

    @Override
    public CadObjectWriter createLayout(Holder holder, CadLayout cadLayout, ObjectContext context) {
        // Layouts go to FullLayoutWriter. The table factory maps the same CadLayout type to
        // TableLayoutWriter, so output for a layout depends on which factory the caller holds.
        return new FullLayoutWriter(holder, cadLayout, context);
    }

    @Override
    public CadObjectWriter createLeader(Holder holder, CadLeader cadLeader, ObjectContext context) {
        // Leaders are written by WmfRecord. It takes the same holder, object and context triple as
        // the Full writers, so callers use it like any other CadObjectWriter.
        return new WmfRecord(holder, cadLeader, context);
    }

    @Override
    public CadObjectWriter createMLineStyle(Holder holder, CadMLineStyleObject cadMLineStyleObject, ObjectContext context) {
        // Multiline styles get FullMLineStyleWriter, built from the same three arguments as every
        // other object writer here.
        return new FullMLineStyleWriter(holder, cadMLineStyleObject, context);
    }

    @Override
    public CadObjectWriter createUnknownEntityA(Holder holder, CadVisitorA cadVisitorA, ObjectContext context) {
        // Objects exposed as CadVisitorA go to FullVisitorAWriter. CadVisitorL objects use
        // createUnknownEntityL, which has its own writer class, so the caller picks by visitor
        // type.
        return new FullVisitorAWriter(holder, cadVisitorA, context);
    }

    @Override
    public CadObjectWriter createLayerTable(Holder holder, CadLayerTable cadLayerTable, ObjectContext context) {
        // Plain layer-table path. It returns FullLayerTableWriter, a different class from the one
        // returned by the Alt method that follows.
        return new FullLayerTableWriter(holder, cadLayerTable, context);
    }

    @Override
    public CadObjectWriter createLayerTableAlt(Holder holder, CadLayerTable cadLayerTable, ObjectContext context) {
        // Same CadLayerTable input as createLayerTable, but it yields FullLayerTableAltWriter.
        // Which form is written depends only on which of the two methods the caller invokes.
        return new FullLayerTableAltWriter(holder, cadLayerTable, context);
    }

    @Override
    public CadObjectWriter createStyleTableAlt(Holder holder, CadStyleTableObject cadStyleTableObject, ObjectContext context) {
        // Only the Alt form of the style table is built here, using FullStyleTableAltWriter.
        return new FullStyleTableAltWriter(holder, cadStyleTableObject, context);
    }

    @Override
    public CadObjectWriter createDictionary(Holder holder, CadDictionary cadDictionary, ObjectContext context) {
        // Plain dictionaries get FullDictionaryWriter. Dictionary variables and dictionaries with
        // a default each have their own method and writer below.
        return new FullDictionaryWriter(holder, cadDictionary, context);
    }

    @Override
    public CadObjectWriter createDictionaryVar(Holder holder, CadDictionaryVar cadDictionaryVar, ObjectContext context) {
        // Dictionary variables get FullDictionaryVarWriter.
        return new FullDictionaryVarWriter(holder, cadDictionaryVar, context);
    }

    @Override
    public CadObjectWriter createDictionaryWithDefault(Holder holder, CadDictionaryWithDefault cadDictionaryWithDefault, ObjectContext context) {
        // Dictionaries with a default are written by RecordEntry, not by a Full-prefixed class.
        // The table factory uses TableDictionaryWithDefaultWriter for this same input type.
        return new RecordEntry(holder, cadDictionaryWithDefault, context);
    }

    @Override
    public CadContainer.Builder createContainerBuilder(CadContainer container) {
        // Takes no holder or context, unlike the object writers, and wraps the given container in
        // a new CadContainer.Builder on each call.
        return new CadContainer.Builder(container);
    }

    @Override
    public CadObjectWriter createXRecord(Holder holder, CadXRecord cadXRecord, ObjectContext context) {
        // XRecords get FullXRecordWriter.
        return new FullXRecordWriter(holder, cadXRecord, context);
    }

    @Override
    public CadObjectWriter createViewportAlt(Holder holder, CadViewport cadViewport, ObjectContext context) {
        // Alt form of the viewport writer. It takes the same CadViewport as createViewport but
        // returns FullViewportAltWriter.
        return new FullViewportAltWriter(holder, cadViewport, context);
    }

    @Override
    public CadObjectWriter createVportTableAlt(Holder holder, CadVportTableObject cadVportTableObject, ObjectContext context) {
        // Only the Alt form of the viewport table is built here, using FullVportTableAltWriter.
        // The table factory offers the plain form instead.
        return new FullVportTableAltWriter(holder, cadVportTableObject, context);
    }

    @Override
    public CadObjectWriter createViewport(Holder holder, CadViewport cadViewport, ObjectContext context) {
        // Plain viewport writer, paired with createViewportAlt above for the same input type.
        return new FullViewportWriter(holder, cadViewport, context);
    }

    @Override
    public CadObjectWriter createTableStyle(Holder holder, CadTableStyle cadTableStyle, ObjectContext context) {
        // Table styles get FullTableStyleWriter.
        return new FullTableStyleWriter(holder, cadTableStyle, context);
    }

    @Override
    public CadObjectWriter createFace3D(Holder holder, Cad3DFace cad3DFace, ObjectContext context) {
        // 3D faces are written by LayoutBase, which is passed the face object like any other
        // writer argument.
        return new LayoutBase(holder, cad3DFace, context);
    }

    @Override
    public CadObjectWriter createHatch(Holder holder, CadHatch cadHatch, ObjectContext context) {
        // Hatches use HatchWriter, the same class the table factory returns, so hatch output does
        // not depend on which factory is used.
        return new HatchWriter(holder, cadHatch, context);
    }

    @Override
    public CadObjectWriter createInsert(Holder holder, CadInsertObject cadInsertObject, ObjectContext context) {
        // Plain insert writer. The Alt method below takes the same CadInsertObject but yields
        // FullInsertAltWriter.
        return new FullInsertWriter(holder, cadInsertObject, context);
    }

    @Override
    public CadObjectWriter createInsertAlt(Holder holder, CadInsertObject cadInsertObject, ObjectContext context) {
        // Alt form of the insert writer, chosen only by which method the caller invokes.
        return new FullInsertAltWriter(holder, cadInsertObject, context);
    }

    @Override
    public CadObjectWriter createUnknownEntityL(Holder holder, CadVisitorL cadVisitorL, ObjectContext context) {
        // Objects exposed as CadVisitorL go to FullVisitorLWriter, the counterpart of the
        // CadVisitorA path above.
        return new FullVisitorLWriter(holder, cadVisitorL, context);
    }

    @Override
    public CadObjectWriter createLwPolyline(Holder holder, CadLwPolyline cadLwPolyline, ObjectContext context) {
        // Lightweight polylines get FullLwPolylineWriter.
        return new FullLwPolylineWriter(holder, cadLwPolyline, context);
    }

    @Override
    public CadObjectWriter createPolyline(Holder holder, CadPolyline cadPolyline, ObjectContext context) {
        // This and the three polyline and mesh methods after it return the same writer classes as
        // the table factory.
        return new PolylineWriter(holder, cadPolyline, context);
    }

    @Override
    public CadObjectWriter createPolyline3D(Holder holder, CadPolyline3D cadPolyline3D, ObjectContext context) {
        // 3D polylines get Polyline3DWriter, which is shared with the table factory.
        return new Polyline3DWriter(holder, cadPolyline3D, context);
    }

    @Override
    public CadObjectWriter createPolyFaceMesh(Holder holder, CadPolyFaceMesh cadPolyFaceMesh, ObjectContext context) {
        // Polyface meshes get PolyFaceMeshWriter, which is shared with the table factory.
        return new PolyFaceMeshWriter(holder, cadPolyFaceMesh, context);
    }

    @Override
    public CadObjectWriter createPolygonMesh(Holder holder, CadPolygonMesh cadPolygonMesh, ObjectContext context) {
        // Polygon meshes get PolygonMeshWriter, which is shared with the table factory.
        return new PolygonMeshWriter(holder, cadPolygonMesh, context);
    }

    @Override
    public CadObjectWriter createText(Holder holder, CadText cadText, ObjectContext context) {
        // Single-line text gets FullTextWriter.
        return new FullTextWriter(holder, cadText, context);
    }

    @Override
    public CadObjectWriter createMText(Holder holder, CadMText cadMText, ObjectContext context) {
        // Multiline text is written by TiffTagListHelper here, while the table factory maps
        // CadMText to TableMTextWriter.
        return new TiffTagListHelper(holder, cadMText, context);
    }
}
