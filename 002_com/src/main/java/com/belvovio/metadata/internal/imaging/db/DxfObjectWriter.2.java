/*
 * Writes non-graphical drawing objects out as DXF group-code and value pairs, acting as a
 * DwgObjectVisitor. writeObject drives every object. It writes the type name under group 0, the
 * handle under group 5, the owner reference and the common data. It then looks up a subclass
 * marker by the numeric object type, emits it under group 100 when one exists, and dispatches on
 * the same number to a type-specific writer. Each writer appends its fields to the same
 * DxfStreamWriter in a fixed order, so the order of calls inside a writer is the order of groups
 * in the output; each writer shown here ends with the object's extended data.
 */
package com.belvovio.metadata.internal.imaging.db;

import com.belvovio.metadata.internal.core.cad.imaging.DxfStreamWriter;
import com.belvovio.metadata.internal.core.cad.imaging.internal.contextdata.AnnotationScaleContextData;
import com.belvovio.metadata.internal.core.cad.imaging.internal.contextdata.AnnotationScaleListContextData;
import com.belvovio.metadata.internal.core.cad.imaging.internal.contextdata.DimensionContextData;
import com.belvovio.metadata.internal.core.cad.imaging.internal.data.DwgDataItem;
import com.belvovio.metadata.internal.core.cad.imaging.internal.datatables.DataTable;
import com.belvovio.metadata.internal.core.cad.imaging.internal.dictionaries.DataDictionary;
import com.belvovio.metadata.internal.core.cad.imaging.internal.dictionaries.DefaultDictionary;
import com.belvovio.metadata.internal.core.cad.imaging.internal.dictionaries.SortedDictionary;
import com.belvovio.metadata.internal.core.cad.imaging.internal.dimassoc.DimAssociation;
import com.belvovio.metadata.internal.core.cad.imaging.internal.dynamicblocks.BlockAlignmentGrip;
import com.belvovio.metadata.internal.core.cad.imaging.internal.dynamicblocks.BlockAlignmentParameter;
import com.belvovio.metadata.internal.core.cad.imaging.internal.dynamicblocks.BlockBasepointParameter;
import com.belvovio.metadata.internal.core.cad.imaging.internal.dynamicblocks.BlockFlipAction;
import com.belvovio.metadata.internal.core.cad.imaging.internal.dynamicblocks.BlockFlipGrip;
import com.belvovio.metadata.internal.core.cad.imaging.internal.dynamicblocks.BlockFlipParameter;
import com.belvovio.metadata.internal.core.cad.imaging.internal.dynamicblocks.BlockGripExpr;
import com.belvovio.metadata.internal.core.cad.imaging.internal.dynamicblocks.BlockLinearGrip;
import com.belvovio.metadata.internal.core.cad.imaging.internal.dynamicblocks.BlockLinearParameter;
import com.belvovio.metadata.internal.core.cad.imaging.internal.dynamicblocks.BlockMoveAction;
import com.belvovio.metadata.internal.core.cad.imaging.internal.dynamicblocks.BlockPointParameter;
import com.belvovio.metadata.internal.core.cad.imaging.internal.dynamicblocks.BlockRotationAction;
import com.belvovio.metadata.internal.core.cad.imaging.internal.dynamicblocks.BlockRotationGrip;
import com.belvovio.metadata.internal.core.cad.imaging.internal.dynamicblocks.BlockRotationParameter;
import com.belvovio.metadata.internal.core.cad.imaging.internal.dynamicblocks.BlockScaleAction;
import com.belvovio.metadata.internal.core.cad.imaging.internal.dynamicblocks.BlockStretchAction;
import com.belvovio.metadata.internal.core.cad.imaging.internal.dynamicblocks.BlockVisibilityGrip;
import com.belvovio.metadata.internal.core.cad.imaging.internal.dynamicblocks.BlockVisibilityParameter;
import com.belvovio.metadata.internal.core.cad.imaging.internal.dynamicblocks.BlockXYGrip;
import com.belvovio.metadata.internal.core.cad.imaging.internal.enums.DxfObjectType;
import com.belvovio.metadata.internal.core.cad.imaging.internal.exceptions.ObjectKindException;
import com.belvovio.metadata.internal.core.cad.imaging.internal.fields.Field;
import com.belvovio.metadata.internal.core.cad.imaging.internal.mlinestyles.MlineStyle;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.BlockRepresentationData;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.CellStyleMap;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.Color2;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.DictionaryVariables;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.DwgAssocNetworkObject;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.DwgBreakDataObject;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.DwgDynamicBlockPurgePreventer;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.DwgIdSetObject;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.DwgObject;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.EvalGraph;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.GeoDataObject;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.Group;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.LayerFilter;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.Layout;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.LightList;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.MLeaderStyle;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.Material;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.ModelDocViewStyle;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.ModelDocViewStyleEntry;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.NavisworksModelDef;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.ObjectBase;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.PlotSettings;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.RasterImageDefReactor;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.RasterVariables;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.Segment;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.ShHistory;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.ShHistoryNode;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.SkyBackground;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.SortentsTable;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.SpatialFilterObject;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.SpatialIndex;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.Sun;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.VbaProjectObject;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.VisualStyle;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.WipeoutVariablesObject;
import com.belvovio.metadata.internal.core.cad.imaging.internal.objects.XRecordObject;
import com.belvovio.metadata.internal.core.cad.imaging.internal.render.IblBackground;
import com.belvovio.metadata.internal.core.cad.imaging.internal.render.MentalRayRenderSettings;
import com.belvovio.metadata.internal.core.cad.imaging.internal.render.RapidRtRenderSettings;
import com.belvovio.metadata.internal.core.cad.imaging.internal.render.RenderEnvironment;
import com.belvovio.metadata.internal.core.cad.imaging.internal.render.RenderGlobal;
import com.belvovio.metadata.internal.core.cad.imaging.internal.runtime.ObjectConverter;
import com.belvovio.metadata.internal.core.cad.imaging.internal.sections.SectionManager;
import com.belvovio.metadata.internal.core.cad.imaging.internal.sections.SectionSettings;
import com.belvovio.metadata.internal.core.cad.imaging.internal.subents.AssocPersSubentManager;
import com.belvovio.metadata.internal.core.cad.imaging.internal.subents.PersSubentManager;
import com.belvovio.metadata.internal.core.cad.imaging.internal.sunstudies.SunStudy;
import com.belvovio.metadata.internal.core.cad.imaging.internal.tablegeometry.TableGeometry;
import com.belvovio.metadata.internal.core.cad.imaging.internal.tablestyles.TableStyle;
import com.belvovio.metadata.internal.core.cad.imaging.internal.text.GroupCodes;
import com.belvovio.metadata.internal.core.cad.imaging.internal.text.StringHelper;
import com.belvovio.metadata.internal.core.cad.imaging.internal.underlays.UnderlayDefinition;
import com.belvovio.metadata.internal.core.cad.imaging.internal.visitors.DwgObjectVisitor;
import com.belvovio.metadata.internal.core.cad.imaging.system.Disposable;
import com.belvovio.metadata.internal.core.cad.imaging.system.TypeNameHelper;

import java.util.Iterator;

/// <summary>
/// DXF object visitor that writes the DXF file.
/// </summary>
public class DxfObjectWriter implements DwgObjectVisitor {
    private int indentWidth = 10;

    /**
     * Writes one object as a complete DXF record, with groups appearing in exactly the order the
     * calls below make them. Any type number must be listed in both switches, because the default
     * branch of either one throws ObjectKindException. A number added to only one switch therefore
     * fails at run time rather than writing a partial record silently.
     */
    private void writeObject(DwgObject obj, DxfStreamWriter destination) {
        // Group 0 opens the record with the object's type name, which comes from DxfObjectType for
        // the numeric type. It must precede every other group of this object.
        writeCodeValue(destination, "0",
                TypeNameHelper.toString(DxfObjectType.class, obj.getObjectType()));
        // The handle goes under group 5, named through GroupCodes.codeName rather than a literal
        // string. The owner reference and common data follow. These header parts are written for
        // every type, including any type that is later rejected by a switch.
        writeCodeValue(destination, GroupCodes.codeName(5), obj.getHandle());
        writeOwnerHandle(obj.getOwner(), "", destination);
        // Common data is written before the subclass marker, so it stays with the header rather
        // than with the type-specific groups.
        writeEntry(destination, obj.getCommonData());

        // DXF subclass marker written before the type-specific data
        String subclass = StringHelper.empty;
        // This first pass only chooses the subclass marker and writes nothing itself. Several type
        // numbers share one marker: 12 through 23 and 31 through 37 all map to AcDbEvalExpr, and
        // 40, 41, 42 and 76 all map to AcDbUnderlayDefinition.
        switch (obj.getObjectType()) {
            case 1:
                subclass = "AcDbShHistory";
                break;
            // Type 2 is dispatched below to the history node writer but gets AcDbEvalExpr here.
            // That writer then adds AcDbShHistoryNode, so a type 2 record carries AcDbEvalExpr,
            // then the object-base part, then AcDbShHistoryNode.
            case 2:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
                subclass = "AcDbEvalExpr";
                break;
            case 3:
                subclass = "AcDbProxyObject";
                break;
            case 4:
                subclass = "AcDbNavisworksModelDef";
                break;
            case 5:
                subclass = "AcmDataEntry";
                break;
            case 6:
                subclass = "AcDbBlockRepresentationData";
                break;
            // Types 7, 8 and 9 share AcDbObjectContextData here, but below each goes to its own
            // context-data writer with its own cast.
            case 7:
            case 8:
            case 9:
                subclass = "AcDbObjectContextData";
                break;
            case 10:
                subclass = "AcDbDynamicBlockPurgePreventer";
                break;
            case 11:
                subclass = "AcDbEvalGraph";
                break;
            case 24:
                subclass = "AcAmgFilterDat";
                break;
            case 25:
                subclass = "AcDbAssocPersSubentManager";
                break;
            case 26:
                subclass = "AcDbPersSubentManager";
                break;
            // Types 27, 43 and 44 all get AcDbDictionary, yet the second switch sends them to
            // three different dictionary writers: default, sorted and data.
            case 27:
            case 43:
            case 44:
                subclass = "AcDbDictionary";
                break;
            case 28:
                subclass = "AcDbAssocAction";
                break;
            // Types 29, 60 and 82 keep the empty marker. The check below therefore writes no group
            // 100 for them, and their records go straight from the common data to whatever their
            // writer emits.
            case 29:
            case 60:
            case 82:
                break;
            case 30:
                subclass = "AcDbBreakData";
                break;
            case 38:
                subclass = "AcDbDataTable";
                break;
            case 39:
                subclass = "AcDbColor";
                break;
            case 40:
            case 41:
            case 42:
            case 76:
                subclass = "AcDbUnderlayDefinition";
                break;
            case 45:
                subclass = "DictionaryVariables";
                break;
            case 46:
                subclass = "AcDbDimAssoc";
                break;
            case 47:
                subclass = "AcDbField";
                break;
            case 48:
                subclass = "AcDbIdSet";
                break;
            case 49:
                subclass = "AcDbGeoData";
                break;
            case 50:
                subclass = "AcDbGroup";
                break;
            case 51:
                subclass = "AcDbIdBuffer";
                break;
            case 52:
                subclass = "AcDbRasterImageDef";
                break;
            case 53:
                subclass = "AcDbRasterImageDefReactor";
                break;
            case 54:
            case 71:
                subclass = "AcDbIndex";
                break;
            case 55:
            case 72:
                subclass = "AcDbFilter";
                break;
            case 56:
            case 61:
                subclass = "AcDbPlotSettings";
                break;
            case 57:
                subclass = "AcDbLightList";
                break;
            case 58:
                subclass = "AcDbMaterial";
                break;
            case 59:
                subclass = "AcDbMlineStyle";
                break;
            case 62:
                subclass = "AcDbRasterVariables";
                break;
            case 63:
                subclass = "AcDbRenderEnvironment";
                break;
            case 64:
                subclass = "AcDbRenderGlobal";
                break;
            // Types 65 and 67 share AcDbRenderSettings. Each of their writers later adds its own
            // second marker after the shared base fields, so these records carry two group 100
            // markers.
            case 65:
            case 67:
                subclass = "AcDbRenderSettings";
                break;
            case 66:
                subclass = "AcDbIBLBackground";
                break;
            case 68:
                subclass = "AcDbSectionManager";
                break;
            case 69:
                subclass = "AcDbSectionSettings";
                break;
            case 73:
                subclass = "AcDbSortentsTable";
                break;
            case 74:
                subclass = "AcDbSkyBackground";
                break;
            case 75:
                subclass = "AcDbTableStyle";
                break;
            case 77:
                subclass = "AcDbVisualStyle";
                break;
            case 78:
                subclass = "AcDbModelDocViewStyle";
                break;
            case 79:
                subclass = "AcDbVbaProject";
                break;
            case 80:
                subclass = "AcDbWipeoutVariables";
                break;
            case 81:
                subclass = "AcDbSunStudy";
                break;
            case 83:
                subclass = "AcDbTableGeometry";
                break;
            case 84:
                subclass = "AcDbSun";
                break;
            case 85:
                subclass = "AcDbXrecord";
                break;
            case 86:
                subclass = "AcDbCellStyleMap";
                break;
            case 93:
                subclass = "AcDbMLeaderStyle";
                break;
            case 94:
                subclass = "AcDbScale";
                break;
            case 95:
                subclass = "AcDbModelDocViewStyle";
                break;
            // Reached for any number not listed, for example 70 or 87 through 92. The message
            // carries the type name, and the header groups already written stay in the stream
            // ahead of the exception.
            default:
                throw new ObjectKindException(
                        StringHelper.concatAll(new String[]{"Unknown object: ",
                                TypeNameHelper.toString(DxfObjectType.class, obj.getObjectType())}));
        }

        // Skips the empty marker of types 29, 60 and 82. StringHelper.isNullOrEmpty also treats
        // null as empty.
        if (!StringHelper.isNullOrEmpty(subclass)) {
            writeCodeValue(destination, "100", subclass);
        }

        // This second pass writes the data. Each cast relies on the object's runtime class
        // matching its type number, so a mismatch throws ClassCastException after the marker has
        // already been written.
        switch (obj.getObjectType()) {
            case 1:
                writeShHistory((ShHistory) obj, destination);
                break;
            case 2:
                writeShHistoryNode((ShHistoryNode) obj, destination);
                break;
            // Types 3, 24, 51, 52 and 54 go to writers that take the plain DwgObject, so no cast
            // happens at this point.
            case 3:
                writeProxyObject(obj, destination);
                break;
            case 4:
                writeNavisworksModelDef((NavisworksModelDef) obj, destination);
                break;
            // Type 5 has no data writer of its own. It only emits a second group 100, so the
            // record ends with AcmDataEntry followed by AcmDataEntryBlock.
            case 5:
                writeCodeValue(destination, "100", "AcmDataEntryBlock");
                break;
            case 6:
                writeBlockRepresentationData((BlockRepresentationData) obj, destination);
                break;
            case 7:
                writeDimensionContext((DimensionContextData) obj, destination);
                break;
            case 8:
                writeAnnotationScaleContext((AnnotationScaleContextData) obj, destination);
                break;
            case 9:
                writeAnnotationScaleListContext((AnnotationScaleListContextData) obj, destination);
                break;
            case 10:
                writeDynamicBlockPurgePreventer((DwgDynamicBlockPurgePreventer) obj, destination);
                break;
            case 11:
                writeEvalGraph((EvalGraph) obj, destination);
                break;
            case 12:
                writeBlockVisibilityGrip((BlockVisibilityGrip) obj, destination);
                break;
            case 13:
                writeBlockFlipGrip((BlockFlipGrip) obj, destination);
                break;
            case 14:
                writeBlockLinearGrip((BlockLinearGrip) obj, destination);
                break;
            case 15:
                writeBlockXYGrip((BlockXYGrip) obj, destination);
                break;
            case 16:
                writeBlockAlignmentGrip((BlockAlignmentGrip) obj, destination);
                break;
            case 17:
                writeBlockStretchAction((BlockStretchAction) obj, destination);
                break;
            case 18:
                writeBlockScaleAction((BlockScaleAction) obj, destination);
                break;
            case 19:
                writeBlockFlipAction((BlockFlipAction) obj, destination);
                break;
            case 20:
                writeBlockMoveAction((BlockMoveAction) obj, destination);
                break;
            case 21:
                writeBlockGripExpr((BlockGripExpr) obj, destination);
                break;
            case 22:
                writeBlockRotationGrip((BlockRotationGrip) obj, destination);
                break;
            case 23:
                writeBlockPointParameter((BlockPointParameter) obj, destination);
                break;
            case 24:
                writeFilterData(obj, destination);
                break;
            case 25:
                writeAssocPersSubentManager((AssocPersSubentManager) obj, destination);
                break;
            case 26:
                writePersSubentBase((PersSubentManager) obj, destination);
                break;
            case 27:
                // Dictionaries of types 27, 43 and 44 share the marker chosen above but are cast
                // to three distinct classes here.
                writeDefaultDictionary((DefaultDictionary) obj, destination);
                break;
            case 28:
                writeAssocNetwork((DwgAssocNetworkObject) obj, destination);
                break;
            // Type 29 writes nothing beyond the header, since it also had no marker; its record is
            // only groups 0 and 5, the owner and the common data.
            case 29:
                break;
            case 30:
                writeBreakData((DwgBreakDataObject) obj, destination);
                break;
            case 31:
                writeBlockVisibilityParameter((BlockVisibilityParameter) obj, destination);
                break;
            case 32:
                writeBlockBasepointParameter((BlockBasepointParameter) obj, destination);
                break;
            case 33:
                writeBlockAlignmentParameter((BlockAlignmentParameter) obj, destination);
                break;
            case 34:
                writeBlockRotationParameter((BlockRotationParameter) obj, destination);
                break;
            case 35:
                writeBlockRotationAction((BlockRotationAction) obj, destination);
                break;
            case 36:
                writeBlockLinearParameter((BlockLinearParameter) obj, destination);
                break;
            case 37:
                writeBlockFlipParameter((BlockFlipParameter) obj, destination);
                break;
            case 38:
                writeDataTable((DataTable) obj, destination);
                break;
            case 39:
                writeColor((Color2) obj, destination);
                break;
            case 40:
            case 41:
            case 42:
            case 76:
                // Four type numbers, 40, 41, 42 and 76, share one writer, so each of them must be
                // an UnderlayDefinition at run time.
                writeUnderlayDefinition((UnderlayDefinition) obj, destination);
                break;
            case 43:
                writeSortedDictionary((SortedDictionary) obj, destination);
                break;
            case 44:
                writeDataDictionary((DataDictionary) obj, destination);
                break;
            case 45:
                writeDictionaryVariables((DictionaryVariables) obj, destination);
                break;
            case 46:
                writeDimAssociation((DimAssociation) obj, destination);
                break;
            case 47:
                writeField((Field) obj, destination);
                break;
            case 48:
                writeIdSet((DwgIdSetObject) obj, destination);
                break;
            case 49:
                writeGeoData((GeoDataObject) obj, destination);
                break;
            case 50:
                writeGroup((Group) obj, destination);
                break;
            case 51:
                writeObjectHandles(obj, destination);
                break;
            case 52:
                writeRasterImageDef(obj, destination);
                break;
            case 53:
                writeRasterImageDefReactor((RasterImageDefReactor) obj, destination);
                break;
            case 54:
                writeLayerIndex(obj, destination);
                break;
            case 55:
                writeLayerFilter((LayerFilter) obj, destination);
                break;
            case 56:
                writePlotSettings((PlotSettings) obj, destination);
                break;
            case 57:
                writeLightList((LightList) obj, destination);
                break;
            case 58:
                writeMaterial((Material) obj, destination);
                break;
            case 59:
                writeMlineStyle((MlineStyle) obj, destination);
                break;
            // Type 60 writes only its extended data, with no marker before it.
            case 60:
                writeEntry(destination, obj.getExtendedData());
                break;
            case 61:
                writeLayout((Layout) obj, destination);
                break;
            case 62:
                writeRasterVariables((RasterVariables) obj, destination);
                break;
            case 63:
                writeRenderEnvironment((RenderEnvironment) obj, destination);
                break;
            case 64:
                writeRenderGlobal((RenderGlobal) obj, destination);
                break;
            case 65:
                writeMentalRaySettings((MentalRayRenderSettings) obj, destination);
                break;
            case 66:
                writeIblBackground((IblBackground) obj, destination);
                break;
            case 67:
                writeRenderSettings((RapidRtRenderSettings) obj, destination);
                break;
            case 68:
                writeSectionManager((SectionManager) obj, destination);
                break;
            case 69:
                writeSectionSettings((SectionSettings) obj, destination);
                break;
            case 71:
                writeSpatialIndex((SpatialIndex) obj, destination);
                break;
            case 72:
                writeSpatialFilter((SpatialFilterObject) obj, destination);
                break;
            case 73:
                writeSortentsTable((SortentsTable) obj, destination);
                break;
            case 74:
                writeSkyBackground((SkyBackground) obj, destination);
                break;
            case 75:
                writeTableStyle((TableStyle) obj, destination);
                break;
            case 77:
                writeVisualStyle((VisualStyle) obj, destination);
                break;
            case 78:
                writeModelDocViewStyle((ModelDocViewStyle) obj, destination);
                break;
            case 79:
                writeVbaProject((VbaProjectObject) obj, destination);
                break;
            case 80:
                writeWipeoutVariables((WipeoutVariablesObject) obj, destination);
                break;
            case 81:
                writeSunStudy((SunStudy) obj, destination);
                break;
            case 82:
                writeSegment((Segment) obj, destination);
                break;
            case 83:
                writeTableGeometry((TableGeometry) obj, destination);
                break;
            case 84:
                writeSun((Sun) obj, destination);
                break;
            case 85:
                writeXRecord((XRecordObject) obj, destination);
                break;
            // From here on the four cases pass the marker chosen in the first switch to their
            // writers. For example, 93 passes AcDbMLeaderStyle and 94 passes AcDbScale, so those
            // writers receive the same string that was already written under group 100.
            case 86:
                writeCellStyleMap((CellStyleMap) obj, subclass, destination);
                break;
            case 93:
                writeMLeaderStyle((MLeaderStyle) obj, subclass, destination);
                break;
            case 94:
                writeScale(obj, subclass, destination);
                break;
            case 95:
                writeModelDocViewStyleEntry((ModelDocViewStyleEntry) obj, subclass, destination);
                break;
            // Reached only for a number listed in the first switch but not here. With the lists as
            // they stand, both switches accept the same numbers, so unknown types are already
            // stopped by the first default.
            default:
                throw new ObjectKindException(
                        StringHelper.concatAll(new String[]{"Unknown object: ",
                                TypeNameHelper.toString(DxfObjectType.class, obj.getObjectType())}));
        }
    }

    /**
     * Writes a history node for type 2. It writes the object-base part, then two labelled runs of
     * raw items: node data under AcDbShHistoryNode, and pyramid data under AcDbShPrimitive and
     * AcDbShPyramid. Extended data comes last.
     */
    private void writeShHistoryNode(ShHistoryNode obj, DxfStreamWriter destination) {
        // The base part is written before the node's own marker, so it follows the AcDbEvalExpr
        // marker that writeObject emitted.
        writeObjectBase((ObjectBase) obj, destination);

        writeCodeValue(destination, "100", "AcDbShHistoryNode");

        // Each DwgDataItem carries its own group code, so the loop writes items in enumeration
        // order without knowing any field. An empty collection writes nothing and leaves the
        // marker standing alone.
        Iterator iterator = obj.getNodeData().getEnumerator();
        try {
            while (iterator.hasNext()) {
                DwgDataItem item = (DwgDataItem) iterator.next();
                // The code name is derived from the item's numeric code and the value text from
                // formatItemValue, so each item becomes exactly one code and value pair.
                writeCodeValue(destination, GroupCodes.codeName(item.getCode()), formatItemValue(item));
            }
        } finally {
            // Runs even if a write throws, so an enumerator that is Disposable is released on
            // every exit path. Other iterators are left alone.
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Both markers come before the pyramid items and in this order, after all node items.
        writeCodeValue(destination, "100", "AcDbShPrimitive");
        writeCodeValue(destination, "100", "AcDbShPyramid");

        // Reuses the iterator variable. The first enumerator has already been disposed in the
        // finally block above, so it is not touched again.
        iterator = obj.getPyramidData().getEnumerator();
        try {
            while (iterator.hasNext()) {
                DwgDataItem item = (DwgDataItem) iterator.next();
                writeCodeValue(destination, GroupCodes.codeName(item.getCode()), formatItemValue(item));
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Extended data closes the record, after both marked runs.
        writeEntry(destination, obj.getExtendedData());
    }

    /**
     * Writes the sky background as a run of raw items followed by its extended data. No marker is
     * added here, so the only group 100 is AcDbSkyBackground, written by writeObject.
     */
    private void writeSkyBackground(SkyBackground obj, DxfStreamWriter destination) {
        // Uses the same enumerate, write and dispose pattern as the history node, taking the group
        // code from each item.
        Iterator iterator = obj.getData().getEnumerator();
        try {
            while (iterator.hasNext()) {
                DwgDataItem item = (DwgDataItem) iterator.next();
                writeCodeValue(destination, GroupCodes.codeName(item.getCode()), formatItemValue(item));
            }
        } finally {
            if (ObjectConverter.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Extended data always follows the item run, even when that run is empty.
        writeEntry(destination, obj.getExtendedData());
    }

    /**
     * Writes the type 67 settings in two parts: first the ten shared render-settings fields, then
     * the AcDbRapidRTRenderSettings marker and the fields specific to this kind. The sequence of
     * writeEntry calls is the sequence of groups in the file, so reordering the calls changes the
     * output.
     */
    private void writeRenderSettings(RapidRtRenderSettings obj, DxfStreamWriter destination) {
        writeEntry(destination, obj.getClassVersion());
        writeEntry(destination, obj.getName());
        writeEntry(destination, obj.getFogEnabled());
        writeEntry(destination, obj.getFogBackgroundEnabled());
        writeEntry(destination, obj.getBackfacesEnabled());
        writeEntry(destination, obj.getEnvironmentImageEnabled());
        writeEntry(destination, obj.getEnvironmentImageFileName());
        writeEntry(destination, obj.getDescription());
        writeEntry(destination, obj.getDisplayIndex());
        writeEntry(destination, obj.getPredefinedPresetsFirst());

        // Separates the shared base block from the specific block. It follows the
        // AcDbRenderSettings marker written by writeObject, which gives the record two markers in
        // this order.
        writeCodeValue(destination, "100", "AcDbRapidRTRenderSettings");

        // This class version belongs to the specific part and is separate from the base class
        // version written first.
        writeEntry(destination, obj.getRapidRtClassVersion());
        writeEntry(destination, obj.getRenderTarget());
        writeEntry(destination, obj.getRenderLevels());
        writeEntry(destination, obj.getRenderTime());
        writeEntry(destination, obj.getLightingModel());
        writeEntry(destination, obj.getFilterType());
        writeEntry(destination, obj.getFilterWidth());
        writeEntry(destination, obj.getFilterHeight());
        writeEntry(destination, obj.getFogEnabled());

        // Extended data is written last, as in each writer here.
        writeEntry(destination, obj.getExtendedData());
    }

    /**
     * Writes type 64 as a flat list of nine global render fields, from class version through info
     * level, with no marker beyond AcDbRenderGlobal, then the extended data.
     */
    private void writeRenderGlobal(RenderGlobal obj, DxfStreamWriter destination) {
        writeEntry(destination, obj.getClassVersion());
        writeEntry(destination, obj.getProcedure());
        writeEntry(destination, obj.getDestination());
        writeEntry(destination, obj.getSaveEnabled());
        writeEntry(destination, obj.getSaveFileName());
        writeEntry(destination, obj.getImageWidth());
        writeEntry(destination, obj.getImageHeight());
        writeEntry(destination, obj.getPredefinedPresetsFirst());
        writeEntry(destination, obj.getHighInfoLevel());

        writeEntry(destination, obj.getExtendedData());
    }

    /**
     * Writes type 63 as fog settings followed by environment-image settings, in a fixed order and
     * with no marker beyond AcDbRenderEnvironment.
     */
    private void writeRenderEnvironment(RenderEnvironment obj, DxfStreamWriter destination) {
        writeEntry(destination, obj.getClassVersion());
        writeEntry(destination, obj.getFogEnabled());
        writeEntry(destination, obj.getFogBackgroundEnabled());
        // The fog colour is written as three separate entries, red, green and blue, each its own
        // group, rather than as one packed value.
        writeEntry(destination, obj.getFogColorRed());
        writeEntry(destination, obj.getFogColorGreen());
        writeEntry(destination, obj.getFogColorBlue());
        writeEntry(destination, obj.getFogDensityNear());
        writeEntry(destination, obj.getFogDensityFar());
        writeEntry(destination, obj.getDistanceNear());
        writeEntry(destination, obj.getDistanceFar());
        writeEntry(destination, obj.getEnvironmentImageEnabled());
        writeEntry(destination, obj.getEnvironmentImageFileName());

        // Extended data follows the environment-image file name.
        writeEntry(destination, obj.getExtendedData());
    }

    /**
     * Writes type 65 in two parts like the RapidRT writer. Nine shared render-settings fields come
     * first (one fewer than the RapidRT base, which also writes the presets flag), then the
     * AcDbMentalRayRenderSettings marker, then the mental ray specific fields in fixed order.
     */
    private void writeMentalRaySettings(MentalRayRenderSettings obj, DxfStreamWriter destination) {
        writeEntry(destination, obj.getClassVersion());
        writeEntry(destination, obj.getName());
        writeEntry(destination, obj.getFogEnabled());
        writeEntry(destination, obj.getFogBackgroundEnabled());
        writeEntry(destination, obj.getBackfacesEnabled());
        writeEntry(destination, obj.getEnvironmentImageEnabled());
        writeEntry(destination, obj.getEnvironmentImageFileName());
        writeEntry(destination, obj.getDescription());
        writeEntry(destination, obj.getDisplayIndex());

        // This marker sits between the base fields and the specific ones. Every group after it, up
        // to the extended data, follows this marker in the output.
        writeCodeValue(destination, "100", "AcDbMentalRayRenderSettings");

        writeEntry(destination, obj.getMentalRayClassVersion());
        writeEntry(destination, obj.getMinSamples());
        writeEntry(destination, obj.getMaxSamples());
        writeEntry(destination, obj.getSamplingFilterType());
        writeEntry(destination, obj.getFilterWidth());
        writeEntry(destination, obj.getFilterHeight());
        // Sampling contrast is split into four entries: red, green, blue and alpha.
        writeEntry(destination, obj.getSamplingContrastRed());
        writeEntry(destination, obj.getSamplingContrastGreen());
        writeEntry(destination, obj.getSamplingContrastBlue());
        writeEntry(destination, obj.getSamplingContrastAlpha());
        writeEntry(destination, obj.getShadowMode());
        writeEntry(destination, obj.getMapShadows());
        writeEntry(destination, obj.getReflectionDepth());
        writeEntry(destination, obj.getRefractionDepth());
        writeEntry(destination, obj.getTraceDepth());
        writeEntry(destination, obj.getGlobalIlluminationEnabled());
        // The global-illumination fields run in this order: enable flag, sample count, radius
        // flag, sample radius, then photons per light.
        writeEntry(destination, obj.getGiSampleCount());
        writeEntry(destination, obj.getGiRadiusEnabled());
        writeEntry(destination, obj.getGiSampleRadius());
        writeEntry(destination, obj.getGiPhotonsPerLight());

        // Photon depth, final-gathering and diagnostics fields continue the same sequence with no
        // marker between them.
        writeEntry(destination, obj.getPhotonReflectionDepth());
        writeEntry(destination, obj.getPhotonRefractionDepth());
        writeEntry(destination, obj.getPhotonTraceDepth());
        writeEntry(destination, obj.getFinalGatheringEnabled());
        writeEntry(destination, obj.getFinalGatheringMode());
        writeEntry(destination, obj.getFgRayCount());
        writeEntry(destination, obj.getFgMinRadiusEnabled());
        writeEntry(destination, obj.getFgMaxRadiusEnabled());
        writeEntry(destination, obj.getFgPixelsEnabled());
        writeEntry(destination, obj.getFgMinRadius());
        writeEntry(destination, obj.getFgMaxRadius());
        writeEntry(destination, obj.getLightLuminanceScale());
        writeEntry(destination, obj.getDiagnosticsMode());
        writeEntry(destination, obj.getDiagnosticsGridMode());
        writeEntry(destination, obj.getDiagnosticsGridSpacing());
        writeEntry(destination, obj.getDiagnosticsPhotonMode());
        writeEntry(destination, obj.getDiagnosticsBspMode());
        writeEntry(destination, obj.getExportMiEnabled());
        writeEntry(destination, obj.getMentalRayDescription());
        // Tile size, tile order and memory limit follow the description, and two further fields
        // come before the extended data.
        writeEntry(destination, obj.getTileSize());
        writeEntry(destination, obj.getTileOrder());
        writeEntry(destination, obj.getMemoryLimit());
        writeEntry(destination, obj.getDiagnosticsSamplesEnabled());
        writeEntry(destination, obj.getEnergyMultiplier());

        // Extended data closes the record.
        writeEntry(destination, obj.getExtendedData());
    }
}
