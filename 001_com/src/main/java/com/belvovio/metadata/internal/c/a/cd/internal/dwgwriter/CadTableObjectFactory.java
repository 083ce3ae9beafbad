/*
 * Builds the Table family of CAD output components: a header reader over a stream range, a
 * renderer around an entity writer, and one CadObjectWriter per object kind. It covers symbol
 * tables the full factory does not handle here, such as application IDs, blocks, dimension styles,
 * line types, UCS, views and viewport tables. Every method constructs a new instance per call and
 * passes its holder, object and context straight into the writer. The only state read is the
 * inherited streamContainer and position fields, which createReader uses. Several table kinds have
 * both a plain and an Alt method that take the same input type. The caller decides which writer
 * class handles the object by choosing the method.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dwgwriter;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadDictionaryVar;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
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
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader.CadHeaderWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader.TableHeaderWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.Holder;
import com.belvovio.metadata.internal.c.a.cd.internal.context.ObjectContext;
import com.belvovio.metadata.internal.c.a.cd.internal.dwg.CadEntityWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.CadObjectWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.CadRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.HatchWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.PolyFaceMeshWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.Polyline3DWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.PolylineWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.PolygonMeshWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.TableAppIdTableAltWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.TableBlockTableAltWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.TableBlockTableWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.TableCadRenderer;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.TableDictionaryVarWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.TableDictionaryWithDefaultWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.TableDictionaryWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.TableDimensionStyleTableAltWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.TableDimensionStyleTableWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.TableInsertAltWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.TableInsertWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.TableLayerTableAltWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.TableLayoutWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.TableLineTypeTableWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.TableMLineStyleWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.TableMTextWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.TableStyleTableAltWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.TableUcsTableAltWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.TableUcsTableWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.TableViewTableAltWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.TableViewportWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.TableVisitorAWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.TableVisitorLWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.TableVportTableWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.objectwriters.TableXRecordWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.visitors.CadVisitorA;
import com.belvovio.metadata.internal.c.a.cd.internal.visitors.CadVisitorL;

/**
 * Package-private subclass of CadEntityFactory. Callers obtain it and call it through the base
 * type, so these overrides determine which Table-prefixed writer handles each object.
 */
class CadTableObjectFactory extends CadEntityFactory {
    @Override
    public CadHeaderWriter createReader() {
        // Reads streamContainer, getStartPosition() and endPosition at this call and builds a
        // TableHeaderWriter over that range. The full factory passes the same three values to
        // AbsFunction instead.
        return new TableHeaderWriter(com.belvovio.metadata.internal.c.a.cd.StreamContainer.to_Stream(this.streamContainer), this.getStartPosition(), this.endPosition);
    }

    @Override
    public CadRenderer createRenderer(CadEntityWriter cadEntityWriter) {
        // Wraps the given entity writer in a new TableCadRenderer on every call.
        return new TableCadRenderer(cadEntityWriter);
    }

    @Override
    public CadObjectWriter createAppIdTableAlt(Holder holder, CadAppIdTableObject cadAppIdTableObject, ObjectContext context) {
        // Application ID tables are built only in their Alt form here, using
        // TableAppIdTableAltWriter.
        return new TableAppIdTableAltWriter(holder, cadAppIdTableObject, context);
    }

    @Override
    public CadObjectWriter createBlockTable(Holder holder, CadBlockTableObject cadBlockTableObject, ObjectContext context) {
        // Plain block-table writer. The next method takes the same CadBlockTableObject but returns
        // TableBlockTableAltWriter.
        return new TableBlockTableWriter(holder, cadBlockTableObject, context);
    }

    @Override
    public CadObjectWriter createBlockTableAlt(Holder holder, CadBlockTableObject cadBlockTableObject, ObjectContext context) {
        // Alt form of the block-table writer, chosen only by which of the two methods the caller
        // invokes.
        return new TableBlockTableAltWriter(holder, cadBlockTableObject, context);
    }

    @Override
    public CadObjectWriter createDimensionStyleTable(Holder holder, CadDimensionStyleTable cadDimensionStyleTable, ObjectContext context) {
        // Plain dimension-style table writer. Its Alt counterpart, createDimensionStyleTableAlt,
        // appears further down and accepts the same input type.
        return new TableDimensionStyleTableWriter(holder, cadDimensionStyleTable, context);
    }

    @Override
    public CadObjectWriter createLayout(Holder holder, CadLayout cadLayout, ObjectContext context) {
        // Layouts go to TableLayoutWriter, while the full factory uses FullLayoutWriter for the
        // same CadLayout.
        return new TableLayoutWriter(holder, cadLayout, context);
    }

    @Override
    public CadObjectWriter createLineTypeTable(Holder holder, CadLineTypeTableObject cadLineTypeTableObject, ObjectContext context) {
        // Line-type tables get TableLineTypeTableWriter. Only the plain form is built here.
        return new TableLineTypeTableWriter(holder, cadLineTypeTableObject, context);
    }

    @Override
    public CadObjectWriter createMLineStyle(Holder holder, CadMLineStyleObject cadMLineStyleObject, ObjectContext context) {
        // Multiline styles get TableMLineStyleWriter.
        return new TableMLineStyleWriter(holder, cadMLineStyleObject, context);
    }

    @Override
    public CadObjectWriter createUnknownEntityA(Holder holder, CadVisitorA cadVisitorA, ObjectContext context) {
        // CadVisitorA objects go to TableVisitorAWriter. CadVisitorL objects have a separate
        // method and writer class.
        return new TableVisitorAWriter(holder, cadVisitorA, context);
    }

    @Override
    public CadObjectWriter createDictionary(Holder holder, CadDictionary cadDictionary, ObjectContext context) {
        // Plain dictionaries get TableDictionaryWriter. Variables and dictionaries with a default
        // follow, each with its own writer.
        return new TableDictionaryWriter(holder, cadDictionary, context);
    }

    @Override
    public CadObjectWriter createDictionaryVar(Holder holder, CadDictionaryVar cadDictionaryVar, ObjectContext context) {
        // Dictionary variables get TableDictionaryVarWriter.
        return new TableDictionaryVarWriter(holder, cadDictionaryVar, context);
    }

    @Override
    public CadObjectWriter createDictionaryWithDefault(Holder holder, CadDictionaryWithDefault cadDictionaryWithDefault, ObjectContext context) {
        // Dictionaries with a default get TableDictionaryWithDefaultWriter, whereas the full
        // factory returns RecordEntry for this input type.
        return new TableDictionaryWithDefaultWriter(holder, cadDictionaryWithDefault, context);
    }

    @Override
    public CadObjectWriter createLayerTableAlt(Holder holder, CadLayerTable cadLayerTable, ObjectContext context) {
        // Only the Alt form of the layer table is built here. The full factory also offers a plain
        // layer-table writer.
        return new TableLayerTableAltWriter(holder, cadLayerTable, context);
    }

    @Override
    public CadObjectWriter createMText(Holder holder, CadMText cadMText, ObjectContext context) {
        // Multiline text gets TableMTextWriter. The full factory maps the same CadMText to
        // TiffTagListHelper.
        return new TableMTextWriter(holder, cadMText, context);
    }

    @Override
    public CadObjectWriter createUnknownEntityL(Holder holder, CadVisitorL cadVisitorL, ObjectContext context) {
        // CadVisitorL objects go to TableVisitorLWriter, the counterpart of the CadVisitorA path.
        return new TableVisitorLWriter(holder, cadVisitorL, context);
    }

    @Override
    public CadObjectWriter createStyleTableAlt(Holder holder, CadStyleTableObject cadStyleTableObject, ObjectContext context) {
        // Style tables are built only in their Alt form, using TableStyleTableAltWriter.
        return new TableStyleTableAltWriter(holder, cadStyleTableObject, context);
    }

    @Override
    public CadObjectWriter createXRecord(Holder holder, CadXRecord cadXRecord, ObjectContext context) {
        // XRecords get TableXRecordWriter.
        return new TableXRecordWriter(holder, cadXRecord, context);
    }

    @Override
    public CadObjectWriter createDimensionStyleTableAlt(Holder holder, CadDimensionStyleTable cadDimensionStyleTable, ObjectContext context) {
        // Alt form of the dimension-style table writer. It takes the same CadDimensionStyleTable
        // as createDimensionStyleTable but returns a different class.
        return new TableDimensionStyleTableAltWriter(holder, cadDimensionStyleTable, context);
    }

    @Override
    public CadObjectWriter createUcsTable(Holder holder, CadUcsTableObject cadUcsTableObject, ObjectContext context) {
        // Plain UCS table writer. The following method takes the same CadUcsTableObject and
        // returns TableUcsTableAltWriter.
        return new TableUcsTableWriter(holder, cadUcsTableObject, context);
    }

    @Override
    public CadObjectWriter createUcsTableAlt(Holder holder, CadUcsTableObject cadUcsTableObject, ObjectContext context) {
        // Alt form of the UCS table writer, chosen only by which method the caller invokes.
        return new TableUcsTableAltWriter(holder, cadUcsTableObject, context);
    }

    @Override
    public CadObjectWriter createVportTable(Holder holder, CadVportTableObject cadVportTableObject, ObjectContext context) {
        // Only the plain viewport-table writer is built here, while the full factory offers only
        // the Alt form.
        return new TableVportTableWriter(holder, cadVportTableObject, context);
    }

    @Override
    public CadObjectWriter createViewTableAlt(Holder holder, CadViewTableObject cadViewTableObject, ObjectContext context) {
        // View tables are built only in their Alt form, using TableViewTableAltWriter.
        return new TableViewTableAltWriter(holder, cadViewTableObject, context);
    }

    @Override
    public CadObjectWriter createViewport(Holder holder, CadViewport cadViewport, ObjectContext context) {
        // Viewports get TableViewportWriter. This factory has no Alt viewport method.
        return new TableViewportWriter(holder, cadViewport, context);
    }

    @Override
    public CadObjectWriter createHatch(Holder holder, CadHatch cadHatch, ObjectContext context) {
        // Hatches use the same HatchWriter class as the full factory.
        return new HatchWriter(holder, cadHatch, context);
    }

    @Override
    public CadObjectWriter createInsert(Holder holder, CadInsertObject cadInsertObject, ObjectContext context) {
        // Plain insert writer. The next method takes the same CadInsertObject and returns
        // TableInsertAltWriter.
        return new TableInsertWriter(holder, cadInsertObject, context);
    }

    @Override
    public CadObjectWriter createInsertAlt(Holder holder, CadInsertObject cadInsertObject, ObjectContext context) {
        // Alt form of the insert writer, selected only by which method the caller invokes.
        return new TableInsertAltWriter(holder, cadInsertObject, context);
    }

    @Override
    public CadObjectWriter createPolyline(Holder holder, CadPolyline cadPolyline, ObjectContext context) {
        // This and the three polyline and mesh methods after it return the same writer classes the
        // full factory uses, so output for these kinds is the same from either factory.
        return new PolylineWriter(holder, cadPolyline, context);
    }

    @Override
    public CadObjectWriter createPolyline3D(Holder holder, CadPolyline3D cadPolyline3D, ObjectContext context) {
        // 3D polylines get the shared Polyline3DWriter.
        return new Polyline3DWriter(holder, cadPolyline3D, context);
    }

    @Override
    public CadObjectWriter createPolyFaceMesh(Holder holder, CadPolyFaceMesh cadPolyFaceMesh, ObjectContext context) {
        // Polyface meshes get the shared PolyFaceMeshWriter.
        return new PolyFaceMeshWriter(holder, cadPolyFaceMesh, context);
    }

    @Override
    public CadObjectWriter createPolygonMesh(Holder holder, CadPolygonMesh cadPolygonMesh, ObjectContext context) {
        // Polygon meshes get the shared PolygonMeshWriter.
        return new PolygonMeshWriter(holder, cadPolygonMesh, context);
    }
}
