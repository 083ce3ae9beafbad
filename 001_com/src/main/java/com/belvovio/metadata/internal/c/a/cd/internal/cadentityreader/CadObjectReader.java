/*
 * Reads the tagged code/value stream of one CAD object from an ObjectContext into an object that
 * already exists, working as a visitor: each per-type visit method hands the object to one of
 * three shared loops (visitObjectBaseEnd, visitObjectBaseExit or readXdata). Each loop pulls
 * values until one carries the configured terminator code. Along the way it sends subclass markers
 * (100), application-code blocks (102), extended data (1000–1071), binary chunks (310) and
 * embedded objects (101) to the object's containers. It hands the rest to a fresh CadEntityReader,
 * which decodes the object's own fields and returns the next unread value. The loops share the
 * inherited currentValue and subclassName fields, so after a visit getCurrentValue gives the value
 * that stopped reading, which the caller can go on from.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.cadentityreader;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.ImageLoadException;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DSolid;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcDbAssocNetwork;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcDbAssocVariable;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadEvaluationGraph;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadProxyEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcdsData;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcdsRecord;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcdsSchema;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcidBlockReferenceEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcshHistoryClass;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcshPyramidClass;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadArc;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBody;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBreakData;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadCellMargin;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadCellStyle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadCellStyleMap;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadCircle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadContentFormat;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadCoordinationModel;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadExtrudedSurface;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadFieldList;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadGeoData;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadGroup;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadHelix;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLayerFilter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLeader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLightList;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLoftedSurface;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeader;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMargin;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMaterial;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMesh;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMultiLine;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadOle2Frame;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadOleFrame;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadPlaneSurface;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImage;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRegion;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRevolvedSurface;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSection;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSectionViewStyle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSkyLightBackGround;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSolid;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSpatialFilter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSpline;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSweptSurface;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadTableContent;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadTableFormat;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadTableGeometry;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadTableStyle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadText;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadUnderlay;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadVbaProject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadVisualStyle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.acadtable.CadTableEntity;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockAligmentGrip;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockAligmentParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockBasePointParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockFlipAction;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockFlipGrip;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockFlipParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockGripLocationComponent;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockLinearGrip;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockLinearParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockMoveAction;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockPointParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockRotateAction;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockRotationGrip;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockRotationParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockScaleAction;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockStretchAction;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockVisibilityGrip;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockVisibilityParameter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.blocks.CadBlockXYGrip;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.datatable.CadDataTable;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionaryWithDefault;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.dimassoc.CadDimAssoc;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.field.CadField;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatch;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.objectcontextdataclasses.CadAcDbMLeaderObjectContextDataClass;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.perssubentmanager.CadAcDbPersSubentManager;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolylineBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.section.CadSectionManager;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.section.CadSectionSettings;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.sunstudy.CadSunStudy;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.wipeout.CadWipeoutBase;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.metadata.internal.c.a.cd.internal.cadentries.CadBasicEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.cadentries.CadCommonEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.cadentries.CadExtendedRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.cadentries.CadGeneralEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.cadentries.CadHandleEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.cadentries.CadHandleRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.cadentries.CadPlainEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.cadentries.CadSimpleEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.cadheader2.ObjectContext;
import com.belvovio.metadata.internal.c.a.cd.internal.caditems.CadCompositeItem;
import com.belvovio.metadata.internal.c.a.cd.internal.caditems.CadDetailItem;
import com.belvovio.metadata.internal.c.a.cd.internal.caditems.CadExtraItem;
import com.belvovio.metadata.internal.c.a.cd.internal.caditems.CadPrimaryItem;
import com.belvovio.metadata.internal.c.a.cd.internal.caditems.CadSecondaryItem;
import com.belvovio.metadata.internal.c.a.cd.internal.cadrecords.CadStoredRecord;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.subclasses.SubclassMarkers;

/**
 * Declares only terminatorCode itself. The context, subclassName and currentValue fields used
 * throughout come from CadObjectVisitorAdapter, which is why the constructor and the loops assign
 * them without declaring them.
 */
public class CadObjectReader extends CadObjectVisitorAdapter {
    /**
     * Group code that ends the current object's run of values; every loop stops when the current
     * value's code equals it. The two loops visitObjectBaseEnd and visitObjectBaseExit also pass
     * it on to each CadEntityReader they create, while readXdata does not.
     */
    private int terminatorCode;

    /**
     * Only stores its arguments and reads nothing. currentValue is first assigned by whichever
     * loop a visit runs, and each loop begins with context.readCodeValue(). className is the
     * subclass name that sub-readers see until a 100 marker replaces it, except in
     * visitObjectBaseExit, which derives its own.
     */
    public CadObjectReader(ObjectContext context, String className, int terminatorCode) {
        this.context = context;
        this.subclassName = className;
        this.terminatorCode = terminatorCode;
    }

    /**
     * The next code value
     */
    public final CadCodeValue getCurrentValue() {
        // After a visit returns, this holds the value that ended the loop: one whose code equals
        // terminatorCode, or, in visitObjectBaseEnd, the subclass-marker value that caused an
        // early break. That value has been read from the context but not consumed.
        return currentValue;
    }

    @Override
    public void visit3DSolid(Cad3DSolid solid) {
        // Entity and object visits in this class hand the object to visitObjectBaseEnd, except the
        // three ACDS visits (readXdata) and visitBlockTableEnd (the adapter's own method).
        visitObjectBaseEnd(solid);
    }

    @Override
    public void visitArc(CadArc arc) {
        visitObjectBaseEnd(arc);
    }

    @Override
    public void visitPersSubentManager(CadAcDbPersSubentManager manager) {
        visitObjectBaseEnd(manager);
    }

    @Override
    public void visitExtendedRecord(CadExtendedRecord record) {
        visitObjectBaseEnd(record);
    }

    @Override
    public void visitEvaluationGraph(CadAcadEvaluationGraph graph) {
        visitObjectBaseEnd(graph);
    }

    @Override
    public void visitAcdsData(CadAcdsData data) {
        // ACDS data, schema and record objects skip the marker, 102, 310 and 101 routing entirely.
        // Every value they carry is filed as extended data by readXdata, with no check for a
        // sub-reader that fails to advance.
        readXdata(data);
    }

    @Override
    public void visitAcdsSchema(CadAcdsSchema schema) {
        readXdata(schema);
    }

    @Override
    public void visitAcdsRecord(CadAcdsRecord record) {
        readXdata(record);
    }

    /**
     * Reads a 102 application-code block into obj and leaves currentValue on the first value after
     * it. The container's readApplicationCodes consumes the block and returns the value that
     * follows, using the current subclassName.
     */
    private void readNestedBlock(CadObjectBase obj) {
        currentValue = obj.getApplicationCodesContainer().readApplicationCodes(context, currentValue, subclassName);
        // If the value after the block is itself a 102, it is kept in the object's application
        // code values and one more value is read, so a stray or closing 102 is not routed to a
        // sub-reader.
        if (currentValue.getCode() == 102) {
            obj.getApplicationCodeValues().addItem(currentValue);
            currentValue = context.readCodeValue();
            // A following code 0 is left as currentValue rather than stored, so the loop condition
            // in the caller still sees an object boundary. Any other code is stored too and one
            // further value is read, so at most two values are taken here.
            if (currentValue.getCode() != 0) {
                obj.getApplicationCodeValues().addItem(currentValue);
                currentValue = context.readCodeValue();
            }
        }
    }

    @Override
    public void visitObjectBaseExit(CadObjectBase obj) {
        // Unlike visitObjectBaseEnd, this loop records every value on the object through
        // storeCodeValue, keyed by attribute, before routing it, including markers, 102 values and
        // extended data.
        currentValue = context.readCodeValue();
        // The starting subclass name comes from the object itself, not from the constructor
        // argument or a previous visit.
        subclassName = SubclassNames.getSubclassName(obj);
        while (currentValue.getCode() != terminatorCode) {
            obj.storeCodeValue(currentValue.getAttribute(), currentValue);
            // reset subclass marker for additional content
            if (currentValue.getCode() == 100) {
                subclassName = currentValue.getStringValue();
            } else {
                // A 100 marker skips both checks below and falls through, so after updating
                // subclassName the marker value is also offered to the sub-reader.
                if (currentValue.getAttribute() == 102) {
                    // continue rather than falling through: readNestedBlock has already moved
                    // currentValue past the block, and the new value must be re-tested against the
                    // terminator first.
                    readNestedBlock(obj);
                    continue;
                }
                // Bounds are inclusive: attribute 1000, 1040 and 1071 go to the xdata container,
                // which returns the first value past the extended data, while 999 or 1072 fall
                // through to the sub-reader.
                if (currentValue.getAttribute() >= 1000 && currentValue.getAttribute() <= 1071) {
                    currentValue = obj.getXdataContainer().readXdata(context, currentValue);
                    continue;
                }
            }
            // read other stored data
            CadEntityReader subReader = new CadEntityReader(context, currentValue, true, terminatorCode);
            subReader.setSubclassName(subclassName);
            obj.accept(subReader);
            CadCodeValue value = subReader.getNextValue();
            // If the sub-reader hands back the very same value object it was given, nothing was
            // consumed and the loop would spin on it forever. Reading is aborted with
            // ImageLoadException instead.
            if (currentValue == value) {
                throw new ImageLoadException("Can not read an image. The structure of the file is unexpected.");
            }
            // A null result means the sub-reader consumed its value without reading ahead, so the
            // next value is fetched here. A non-null result is a value it already pulled from the
            // context and must not be lost.
            if (value == null) {
                value = context.readCodeValue();
            }
            currentValue = value;
        }
    }

    @Override
    public void visitObjectBaseEnd(CadObjectBase obj) {
        // subclassName is not reset here. Until a 100 marker appears, sub-readers see whatever
        // name the constructor or an earlier loop on this reader left behind.
        currentValue = context.readCodeValue();
        while (currentValue.getCode() != terminatorCode) {
            // Captured before any branch, so writeEntity gets the attribute of the value being
            // handled. The branches that fall through do not replace currentValue, so the two stay
            // in step.
            int curAttribute = currentValue.getAttribute();

            if (currentValue.getCode() == 100) {
                subclassName = currentValue.getStringValue();
                // When SubclassMarkers.endsReading accepts the new marker, the loop stops and
                // leaves that marker in currentValue for the caller, for every object type except
                // CadRasterImage. A raster image keeps reading through such markers until the
                // terminator.
                if (SubclassMarkers.endsReading(subclassName) && !TypeConverter.isInstanceOf(obj, CadRasterImage.class)) {
                    break;
                }
            } else if (currentValue.getAttribute() == 102) {
                // Same handling as in visitObjectBaseExit: the application-code block is consumed
                // and the value after it is re-checked against the terminator.
                readNestedBlock(obj);
                continue;
            } else if (currentValue.getAttribute() >= 1000 && currentValue.getAttribute() <= 1071) {
                // Extended data with attributes 1000 to 1071 inclusive is read whole by the
                // container, which returns the next value to examine.
                currentValue = obj.getXdataContainer().readXdata(context, currentValue);
                continue;
            } else if (currentValue.getAttribute() == 310 && null != currentValue.getValue()) {
                // Append the data as bytes. Do not try to read content
                CadEntityBase entity = TypeConverter.cast(obj, CadEntityBase.class);
                if (entity != null && "AcDbEntity".equals(subclassName)) {
                    // Each 310 value extends the proxy data already gathered, so consecutive
                    // chunks build up in file order. The value then still falls through to
                    // writeEntity and the sub-reader.
                    entity.setProxyData(appendBinaryValue(entity.getProxyData(), currentValue));
                }
            } else if (currentValue.getAttribute() == 101) {
                // Embedded objects are read whole by the container, starting at this 101 value,
                // and the returned value is examined next without going to the sub-reader.
                currentValue = obj.getEmbeddedObjectsContainer().readEmbeddedObjects(context, currentValue);
                continue;
            }

            // Called for every value that reaches this point, which includes 100 markers that did
            // not end reading and 310 chunks, before the sub-reader sees the same value.
            writeEntity(obj, curAttribute);

            // read other stored data
            CadEntityReader subReader = new CadEntityReader(context, currentValue, false, terminatorCode);
            subReader.setSubclassName(subclassName);
            obj.accept(subReader);
            CadCodeValue value = subReader.getNextValue();
            // Same guard as in visitObjectBaseExit: a sub-reader that returns its input unchanged
            // has made no progress, so reading fails with ImageLoadException rather than looping.
            if (currentValue == value) {
                throw new ImageLoadException("Can not read an image. The structure of the file is unexpected.");
            }
            CadCodeValue nextValue = value;
            // null means the sub-reader stopped exactly at its own value, so the loop reads the
            // next one itself before testing the terminator again.
            if (nextValue == null) {
                nextValue = context.readCodeValue();
            }
            currentValue = nextValue;
        }
    }

    public final void readXdata(CadObjectBase obj) {
        // Treats every value up to the terminator as extended data. subclassName is neither
        // derived nor updated here, so sub-readers get whatever name is current.
        currentValue = context.readCodeValue();
        while (currentValue.getCode() != terminatorCode) {
            int curLevel = currentValue.getAttribute();
            // One CadXdata per value read at this level. Its first item is the value itself, and
            // it is appended to the object's xdata list before the sub-reader runs, so the list
            // keeps file order.
            CadXdata xData = new CadXdata();
            xData.getValues().addItem(currentValue);
            obj.getXdataContainer().getXdataList().addItem(xData);
            // read other stored data
            CadEntityReader subReader = new CadEntityReader(context, currentValue, false);
            subReader.setSubclassName(subclassName);
            obj.accept(subReader);
            CadCodeValue value = subReader.getNextValue();
            // As in the other loops, a null next value means the sub-reader read nothing ahead, so
            // one more value is fetched from the context.
            if (value == null) {
                value = context.readCodeValue();
            }
            currentValue = value;
        }
    }

    @Override
    public void visitBlockTable(CadBlockTableObject obj) {
        // The explicit cast makes the call go to the CadObjectBase version of visitObjectBaseEnd,
        // the same loop every other table visit uses.
        visitObjectBaseEnd((CadObjectBase) obj);
    }

    @Override
    public void visitCircle(CadCircle obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitProxyEntity(CadAcadProxyEntity obj) {
        // Proxy entities use the same loop; if one is a CadEntityBase, its 310 chunks under
        // AcDbEntity end up in proxy data as well.
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitVbaProject(CadVbaProject obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitCoordinationModel(CadCoordinationModel obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitSunStudy(CadSunStudy obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitTableContent(CadTableContent obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitTableGeometry(CadTableGeometry obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitUnderlay(CadUnderlay obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitSectionManager(CadSectionManager obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitSectionSettings(CadSectionSettings obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitAttDef(CadAttDef obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitBlockStretchAction(CadBlockStretchAction obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitBlockScaleAction(CadBlockScaleAction obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitBlockFlipAction(CadBlockFlipAction obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitBlockMoveAction(CadBlockMoveAction obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitBlockRotateAction(CadBlockRotateAction obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitAttrib(CadAttrib obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitFieldList(CadFieldList obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitWipeout(CadWipeoutBase obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitSection(CadSection obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitViewport(CadViewport obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitInsert(CadInsertObject obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitSimpleEntry(CadSimpleEntry obj) {
        // Simple, basic, plain, handle, common and general entries, and the item and stored-record
        // types near them, are all read by the general loop with no type-specific steps in this
        // class.
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitDetailItem(CadDetailItem obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitExtraItem(CadExtraItem obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitCompositeItem(CadCompositeItem obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitPrimaryItem(CadPrimaryItem obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitBasicEntry(CadBasicEntry obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitSecondaryItem(CadSecondaryItem obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitDataTable(CadDataTable obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitSpatialFilter(CadSpatialFilter obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitLightList(CadLightList obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitLayerFilter(CadLayerFilter obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitRasterImage(CadRasterImage obj) {
        // This is the one type for which the loop ignores SubclassMarkers.endsReading, so a raster
        // image's values are read until the terminator code.
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitHatch(CadHatch obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitField(CadField obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitGeoData(CadGeoData obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitDictionary(CadDictionary obj) {
        // Dictionaries and dictionaries with a default entry are read the same way. How individual
        // entries are decoded is left to the CadEntityReader that obj.accept dispatches to.
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitStoredRecord(CadStoredRecord obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitPlainEntry(CadPlainEntry obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitHandleEntry(CadHandleEntry obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitHelix(CadHelix obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitLineTypeTable(CadLineTypeTableObject obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitLwPolyline(CadLwPolyline obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitMText(CadMText obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitText(CadText obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitMesh(CadMesh obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitPlaneSurface(CadPlaneSurface obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitRegion(CadRegion obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitBody(CadBody obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitOle2Frame(CadOle2Frame obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitOleFrame(CadOleFrame obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitRevolvedSurface(CadRevolvedSurface obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitLoftedSurface(CadLoftedSurface obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitExtrudedSurface(CadExtrudedSurface obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitSweptSurface(CadSweptSurface obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitMultiLine(CadMultiLine obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitPolyline(CadPolylineBase obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitSolid(CadSolid obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitGroup(CadGroup obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitSpline(CadSpline obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitTableEntity(CadTableEntity obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitLeader(CadLeader obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitMLeader(CadMLeader obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitVportTable(CadVportTableObject obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitViewTable(CadViewTableObject obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitBlockTableEnd(CadBlockTableObject obj) {
        // Calls the adapter's visitObjectBaseEnd through super, so the reading loop in this class
        // does not run for this visit, and currentValue is changed only if the adapter's own
        // version changes it.
        super.visitObjectBaseEnd((CadObjectBase) obj);
    }

    @Override
    public void visitUcsTable(CadUcsTableObject obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitXRecord(CadXRecord obj) {
        // XRecords, like the other objects here, keep their extended data and 102 blocks in the
        // shared containers, and only the remaining values reach the sub-reader.
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitDimAssoc(CadDimAssoc obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitBreakData(CadBreakData obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitDictionaryWithDefault(CadDictionaryWithDefault obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitCommonEntry(CadCommonEntry obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitBlockVisibilityParameter(CadBlockVisibilityParameter obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitBlockBasePointParameter(CadBlockBasePointParameter obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitBlockAligmentParameter(CadBlockAligmentParameter obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitBlockRotationParameter(CadBlockRotationParameter obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitBlockAligmentGrip(CadBlockAligmentGrip obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitBlockPointParameter(CadBlockPointParameter obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitMLeaderContextClass(CadAcDbMLeaderObjectContextDataClass obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitBlockLinearParameter(CadBlockLinearParameter obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitBlockFlipParameter(CadBlockFlipParameter obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitBlockVisibilityGrip(CadBlockVisibilityGrip obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitBlockRotationGrip(CadBlockRotationGrip obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitBlockGripLocation(CadBlockGripLocationComponent obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitBlockXYGrip(CadBlockXYGrip obj) {
        // Grip, parameter and action types of dynamic blocks have no extra handling in this class;
        // their reading differs only in what the sub-reader does with each value.
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitBlockLinearGrip(CadBlockLinearGrip obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitAcshHistory(CadAcshHistoryClass obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitSkyLightBackground(CadSkyLightBackGround obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitAcshPyramid(CadAcshPyramidClass obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitBlockFlipGrip(CadBlockFlipGrip obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitAssocNetwork(CadAcDbAssocNetwork obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitMaterial(CadMaterial obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitMLineStyle(CadMLineStyleObject obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitGeneralEntry(CadGeneralEntry obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitHandleRecord(CadHandleRecord obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitSectionViewStyle(CadSectionViewStyle obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitTableStyle(CadTableStyle obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitVisualStyle(CadVisualStyle obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitCellStyleMap(CadCellStyleMap obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitCellStyle(CadCellStyle obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitCellMargin(CadCellMargin obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitContentFormat(CadContentFormat obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitMargin(CadMargin obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitTableFormat(CadTableFormat obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitBlockReferenceEntity(CadAcidBlockReferenceEntity obj) {
        visitObjectBaseEnd(obj);
    }

    @Override
    public void visitAssocVariable(CadAcDbAssocVariable obj) {
        // The last visit follows the same rule as the rest: when it returns, getCurrentValue gives
        // the value that stopped the loop, which the caller uses to go on with the stream.
        visitObjectBaseEnd(obj);
    }
}
