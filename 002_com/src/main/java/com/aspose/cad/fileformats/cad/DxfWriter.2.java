/*
 * Writes CAD non-graphical objects as DXF group-code and value tags through a TagWriter that is
 * passed into every method. writeObject is the entry point: it writes the common header of an
 * object record, picks a group-100 subclass marker from the object's integer type code, and then
 * hands the object, cast to its concrete class, to a writer for that type. The writers shown
 * (history node, sky background and the render objects) emit their fields in a fixed order. They
 * then finish with the object's extended dictionary. Both switches in writeObject key on the same
 * type code, so a code added to one must be added to the other.
 */
package com.aspose.cad.fileformats.cad;
import com.aspose.cad.internal.core.IDisposable;
import com.aspose.cad.internal.core.Int32Extensions;
import com.aspose.cad.internal.core.StringExtensions;
import com.aspose.cad.internal.dictionaries.DictionaryWithDefault;
import com.aspose.cad.internal.dictionaries.NamedDictionary;
import com.aspose.cad.internal.objects.MLeaderStyle;
import com.aspose.cad.internal.objects.ModelDocViewStyle;
import com.aspose.cad.internal.objects.NavisworksModelDef;
import com.aspose.cad.internal.objects.RasterVariables;
import com.aspose.cad.internal.objects.SortentsTable;
import com.aspose.cad.internal.render.IblBackground;
import com.aspose.cad.internal.render.RapidRtRenderSettings;
import com.aspose.cad.internal.render.RenderEnvironment;
import com.aspose.cad.internal.render.RenderGlobal;
import com.aspose.cad.internal.render.RenderSettings;
import com.aspose.cad.internal.runtime.Operators;
import com.belvovio.metadata.internal.common.api.cad.TagWriter;
import com.belvovio.metadata.internal.common.api.cad.core.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.AssocAction;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.BlockRepresentationData;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.BreakData;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.CadColor;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.CadGroup;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.CadMaterial;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.CadProxyObject;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.CadSun;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.CellStyleMap;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.DictionaryVariables;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.DynamicBlockPurgePreventer;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.EvalExpr;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.EvalGraph;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.GeoData;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.IdSet;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.LayerFilter;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.LayerIndex;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.Layout;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.LightList;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.PlotSettings;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.RasterImageDefReactor;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.SectionViewStyle;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.ShHistory;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.ShPyramid;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.SkyBackground;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.SpatialFilter;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.TableGeometry;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.TableStyle;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.VbaProject;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.VisualStyle;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.WipeoutVariables;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.XRecord;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.blocks.BlockAction;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.blocks.BlockBegin;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.blocks.BlockElement;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.blocks.BlockEnd;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.blocks.BlockFlipAction;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.blocks.BlockFlipGrip;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.blocks.BlockFlipParameter;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.blocks.BlockLinearGrip;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.blocks.BlockLookupAction;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.blocks.BlockMoveAction;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.blocks.BlockPointParameter;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.blocks.BlockRotationAction;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.blocks.BlockRotationGrip;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.blocks.BlockRotationParameter;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.blocks.BlockScaleAction;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.blocks.BlockVisibilityAction;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.blocks.BlockVisibilityGrip;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.blocks.BlockVisibilityParameter;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.blocks.BlockXyGrip;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.datatable.DataTable;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.dimassoc.DimAssoc;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.field.CadField;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.mlinestyleobject.MLineStyle;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.objectcontextdataclasses.ParameterSetContextData;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.objectcontextdataclasses.ParameterUndoContextData;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.objectcontextdataclasses.UndoContextData;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.perssubentmanager.AssocPersSubentManager;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.perssubentmanager.PersSubentManager;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.section.SectionManager;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.section.SectionSettings;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.sunstudy.SunStudy;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadobjects.underlaydefinition.UnderlayDefinition;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.constants.ObjectTypeName;
import com.belvovio.metadata.internal.common.api.cad.fileformats.cad.dwg.pageandsection.writer.IWriter;
import com.belvovio.metadata.internal.common.api.cad.system.EnumHelper;
import com.belvovio.metadata.internal.common.api.cad.system.io.CadOutputStream;
import java.util.Iterator;

/**
 * The writing methods shown take the TagWriter as a parameter instead of reading it from a field,
 * so each call writes to whatever writer the caller supplies.
 */
public class DxfWriter implements IWriter {
    // Stream to write DXF content to.
    private CadOutputStream output;

    // Writes an object record: type, handle, application codes, subclass marker and the type-specific data.
    private void writeObject(CadBaseObject entity, TagWriter writer) {
        // Header tags come first: group code 0 carries the type name taken from ObjectTypeName,
        // then the handle and the application codes, then the owner. All of these are written
        // before the type code is checked, so for an unknown type they are already in the writer
        // when the exception below is thrown.
        writeText(writer, "0", EnumHelper.toString(ObjectTypeName.class, entity.getTypeName()));
        // Int32Extensions.toString turns the numeric group code 5 into the string form that the
        // three-argument writeText takes for its code, so the handle goes out under code "5".
        writeText(writer, Int32Extensions.toString(5), entity.getObjectHandle());
        // Application codes are written with an empty string as the second argument and always sit
        // between the handle and the owner tag.
        writeApplicationCodes(entity.getApplicationCodesContainer(), "", writer);

        // The owner goes through the two-argument writeText, which gets no group code at this call
        // site, and it must precede the subclass marker chosen below.
        writeText(writer, entity.getOwner());

        // Starting from the empty string lets codes that set no name (29, 60 and 82) fall through
        // and skip the 100 tag after the switch.
        String subClassName = StringExtensions.Empty;
        // Maps the type code to the name written under group code 100. Several codes share one
        // name: 2, 12 to 23 and 31 to 37 all get AcDbEvalExpr, 7 to 9 get AcDbObjectContextData,
        // 40 to 42 and 76 get AcDbUnderlayDefinition, and 27, 43 and 44 get AcDbDictionary. For
        // example, code 20 yields AcDbEvalExpr here and is then written by writeBlockMoveAction in
        // the second switch.
        switch (entity.getTypeName()) {
            case 1:
                subClassName = "AcDbShHistory";
                break;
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
                subClassName = "AcDbEvalExpr";
                break;
            case 3:
                subClassName = "AcDbProxyObject";
                break;
            case 4:
                subClassName = "AcDbNavisworksModelDef";
                break;
            case 5:
                subClassName = "AcmDataEntry";
                break;
            case 6:
                subClassName = "AcDbBlockRepresentationData";
                break;
            case 7:
            case 8:
            case 9:
                subClassName = "AcDbObjectContextData";
                break;
            case 10:
                subClassName = "AcDbDynamicBlockPurgePreventer";
                break;
            case 11:
                subClassName = "AcDbEvalGraph";
                break;
            case 24:
                subClassName = "AcAmgFilterDat";
                break;
            case 25:
                subClassName = "AcDbAssocPersSubentManager";
                break;
            case 26:
                subClassName = "AcDbPersSubentManager";
                break;
            case 27:
            case 43:
            case 44:
                subClassName = "AcDbDictionary";
                break;
            case 28:
                subClassName = "AcDbAssocAction";
                break;
            case 29:
            case 60:
            case 82:
                // These three codes leave subClassName empty, so no 100 tag is written for them
                // and their body, if any, follows the owner tag directly.
                break;
            case 30:
                subClassName = "AcDbBreakData";
                break;
            case 38:
                subClassName = "AcDbDataTable";
                break;
            case 39:
                subClassName = "AcDbColor";
                break;
            case 40:
            case 41:
            case 42:
            case 76:
                subClassName = "AcDbUnderlayDefinition";
                break;
            case 45:
                subClassName = "DictionaryVariables";
                break;
            case 46:
                subClassName = "AcDbDimAssoc";
                break;
            case 47:
                subClassName = "AcDbField";
                break;
            case 48:
                subClassName = "AcDbIdSet";
                break;
            case 49:
                subClassName = "AcDbGeoData";
                break;
            case 50:
                subClassName = "AcDbGroup";
                break;
            case 51:
                subClassName = "AcDbIdBuffer";
                break;
            case 52:
                subClassName = "AcDbRasterImageDef";
                break;
            case 53:
                subClassName = "AcDbRasterImageDefReactor";
                break;
            case 54:
                // Code 71 reuses this marker; the second switch sends 54 to writeSpatialIndex and
                // 71 to writeLayerIndex, so the marker alone does not tell the two apart.
                subClassName = "AcDbIndex";
                break;
            case 55:
                // Code 72 reuses this marker as well; 55 is written by writeLayerFilter and 72 by
                // writeSpatialFilter.
                subClassName = "AcDbFilter";
                break;
            case 56:
                // Code 61 also gets AcDbPlotSettings, but the second switch sends 56 to
                // writeLayout and 61 to writePlotSettings.
                subClassName = "AcDbPlotSettings";
                break;
            case 57:
                subClassName = "AcDbLightList";
                break;
            case 58:
                subClassName = "AcDbMaterial";
                break;
            case 59:
                subClassName = "AcDbMlineStyle";
                break;
            case 61:
                subClassName = "AcDbPlotSettings";
                break;
            case 62:
                subClassName = "AcDbRasterVariables";
                break;
            case 63:
                subClassName = "AcDbRenderEnvironment";
                break;
            case 64:
                subClassName = "AcDbRenderGlobal";
                break;
            case 65:
                subClassName = "AcDbRenderSettings";
                break;
            case 66:
                subClassName = "AcDbIBLBackground";
                break;
            case 67:
                // Code 67 shares AcDbRenderSettings with code 65; writeRapidRtRenderSettings then
                // writes the base fields under this marker and adds its own
                // AcDbRapidRTRenderSettings marker further on.
                subClassName = "AcDbRenderSettings";
                break;
            case 68:
                subClassName = "AcDbSectionManager";
                break;
            case 69:
                subClassName = "AcDbSectionSettings";
                break;
            case 71:
                subClassName = "AcDbIndex";
                break;
            case 72:
                subClassName = "AcDbFilter";
                break;
            case 73:
                subClassName = "AcDbSortentsTable";
                break;
            case 74:
                subClassName = "AcDbSkyBackground";
                break;
            case 75:
                subClassName = "AcDbTableStyle";
                break;
            case 77:
                subClassName = "AcDbVisualStyle";
                break;
            case 78:
                subClassName = "AcDbModelDocViewStyle";
                break;
            case 79:
                subClassName = "AcDbVbaProject";
                break;
            case 80:
                subClassName = "AcDbWipeoutVariables";
                break;
            case 81:
                subClassName = "AcDbSunStudy";
                break;
            case 83:
                subClassName = "AcDbTableGeometry";
                break;
            case 84:
                subClassName = "AcDbSun";
                break;
            case 85:
                subClassName = "AcDbXrecord";
                break;
            case 86:
                subClassName = "AcDbCellStyleMap";
                break;
            case 93:
                subClassName = "AcDbMLeaderStyle";
                break;
            case 94:
                subClassName = "AcDbScale";
                break;
            case 95:
                subClassName = "AcDbModelDocViewStyle";
                break;

            // Any code not listed, such as 70 or 87 to 92, ends here and aborts with
            // ImageFormatException naming the type; the header tags above remain written.
            default:
                throw new ImageFormatException(StringExtensions.concat(new String[]{"Unknown object: ",
                        EnumHelper.toString(ObjectTypeName.class, entity.getTypeName())}));
        }

        // For codes 29, 60 and 82 the name is empty and this tag is skipped, so only the header
        // and the body reach the writer.
        if (!StringExtensions.isNullOrEmpty(subClassName))
            writeText(writer, "100", subClassName);

        // The second dispatch writes the body. Each case casts the object to the class its code
        // stands for, so an object whose code does not match its actual class raises
        // ClassCastException here. Codes 3, 24, 51, 52, 54 and 94 pass the object uncast.
        switch (entity.getTypeName()) {
            case 1:
                writeShHistory((ShHistory) entity, writer);
                break;
            case 2:
                writeShHistoryNode((ShPyramid) entity, writer);
                break;
            case 3:
                writeDxfProxyObject(entity, writer);
                break;
            case 4:
                writeNwDataLink((NavisworksModelDef) entity, writer);
                break;
            case 5:
                // Code 5 has no separate writer: after the AcmDataEntry marker already written
                // above, a second 100 tag with AcmDataEntryBlock is its whole body.
                writeText(writer, "100", "AcmDataEntryBlock");
                break;
            case 6:
                writeBlockRepresentationData((BlockRepresentationData) entity, writer);
                break;
            case 7:
                writeDynamicBlockParameterSet((ParameterSetContextData) entity, writer);
                break;
            case 8:
                writeDynamicBlockParameterUndoObject((ParameterUndoContextData) entity, writer);
                break;
            case 9:
                writeDynamicBlockUndoObject((UndoContextData) entity, writer);
                break;
            case 10:
                writeDynamicBlockPurgePreventer((DynamicBlockPurgePreventer) entity, writer);
                break;
            case 11:
                writeEvalGraph((EvalGraph) entity, writer);
                break;
            case 12:
                writeBlockVisibilityGrip((BlockVisibilityGrip) entity, writer);
                break;
            case 13:
                writeBlockFlipGrip((BlockFlipGrip) entity, writer);
                break;
            case 14:
                writeBlockLinearGrip((BlockLinearGrip) entity, writer);
                break;
            case 15:
                writeBlockBegin((BlockBegin) entity, writer);
                break;
            case 16:
                writeBlockElement((BlockElement) entity, writer);
                break;
            case 17:
                writeBlockXyGrip((BlockXyGrip) entity, writer);
                break;
            case 18:
                writeBlockScaleAction((BlockScaleAction) entity, writer);
                break;
            case 19:
                writeBlockAction((BlockAction) entity, writer);
                break;
            case 20:
                writeBlockMoveAction((BlockMoveAction) entity, writer);
                break;
            case 21:
                writeBlockEnd((BlockEnd) entity, writer);
                break;
            case 22:
                writeBlockRotationGrip((BlockRotationGrip) entity, writer);
                break;
            case 23:
                writeBlockPointParameter((BlockPointParameter) entity, writer);
                break;
            case 24:
                writeFieldFilterList(entity, writer);
                break;
            case 25:
                writeAssocPersSubentManager((AssocPersSubentManager) entity, writer);
                break;
            case 26:
                writePersSubEntManager((PersSubentManager) entity, writer);
                break;
            case 27:
                writeDictionary((CadDictionary) entity, writer);
                break;
            case 28:
                writeAssocAction((AssocAction) entity, writer);
                break;
            // Code 29 writes nothing after the header, and with no marker either, its record is
            // only the header tags.
            case 29:
                break;
            case 30:
                writeBreakData((BreakData) entity, writer);
                break;
            case 31:
                writeBlockVisibilityParameter((BlockVisibilityParameter) entity, writer);
                break;
            case 32:
                writeBlockVisibilityAction((BlockVisibilityAction) entity, writer);
                break;
            case 33:
                writeBlockFlipAction((BlockFlipAction) entity, writer);
                break;
            case 34:
                writeBlockRotationParameter((BlockRotationParameter) entity, writer);
                break;
            case 35:
                writeBlockRotationAction((BlockRotationAction) entity, writer);
                break;
            case 36:
                writeBlockLookupAction((BlockLookupAction) entity, writer);
                break;
            case 37:
                writeBlockFlipParameter((BlockFlipParameter) entity, writer);
                break;
            case 38:
                writeDataTable((DataTable) entity, writer);
                break;
            case 39:
                writeColor((CadColor) entity, writer);
                break;
            case 40:
            case 41:
            case 42:
            case 76:
                // Four codes share one underlay writer, matching the AcDbUnderlayDefinition marker
                // they share in the first switch.
                writeUnderlayDefinition((UnderlayDefinition) entity, writer);
                break;
            case 43:
                // Codes 43 and 44 are cast to different dictionary classes here although both got
                // the AcDbDictionary marker above.
                writeDictionaryWithDefault((DictionaryWithDefault) entity, writer);
                break;
            case 44:
                writeNamedDictionary((NamedDictionary) entity, writer);
                break;
            case 45:
                writeSimpleEntry((DictionaryVariables) entity, writer);
                break;
            case 46:
                writeDimAssoc((DimAssoc) entity, writer);
                break;
            case 47:
                writeField((CadField) entity, writer);
                break;
            case 48:
                writeIdSet((IdSet) entity, writer);
                break;
            case 49:
                writeGeoData((GeoData) entity, writer);
                break;
            case 50:
                writeGroup((CadGroup) entity, writer);
                break;
            case 51:
                writeIdBuffer(entity, writer);
                break;
            case 52:
                writeRasterImageDef(entity, writer);
                break;
            case 53:
                writeRasterImageDefReactor((RasterImageDefReactor) entity, writer);
                break;
            case 54:
                writeSpatialIndex(entity, writer);
                break;
            case 55:
                writeLayerFilter((LayerFilter) entity, writer);
                break;
            case 56:
                writeLayout((Layout) entity, writer);
                break;
            case 57:
                writeLightList((LightList) entity, writer);
                break;
            case 58:
                writeMaterial((CadMaterial) entity, writer);
                break;
            case 59:
                writeMLineStyle((MLineStyle) entity, writer);
                break;
            case 60:
                // Code 60 has no marker, and its body is only the object's extended dictionary,
                // read from its xdata container.
                writeXDictionary(writer, entity.getXdataContainer());
                break;
            case 61:
                writePlotSettings((PlotSettings) entity, writer);
                break;
            case 62:
                writeRasterVariables((RasterVariables) entity, writer);
                break;
            case 63:
                writeRenderEnvironment((RenderEnvironment) entity, writer);
                break;
            case 64:
                writeRenderGlobal((RenderGlobal) entity, writer);
                break;
            case 65:
                writeRenderSettings((RenderSettings) entity, writer);
                break;
            case 66:
                writeIBLBackground((IblBackground) entity, writer);
                break;
            case 67:
                writeRapidRtRenderSettings((RapidRtRenderSettings) entity, writer);
                break;
            case 68:
                writeSectionManager((SectionManager) entity, writer);
                break;
            case 69:
                writeSectionSettings((SectionSettings) entity, writer);
                break;
            case 71:
                writeLayerIndex((LayerIndex) entity, writer);
                break;
            case 72:
                writeSpatialFilter((SpatialFilter) entity, writer);
                break;
            case 73:
                writeSortentsTable((SortentsTable) entity, writer);
                break;
            case 74:
                writeSkyBackground((SkyBackground) entity, writer);
                break;
            case 75:
                writeTableStyle((TableStyle) entity, writer);
                break;
            case 77:
                writeVisualStyle((VisualStyle) entity, writer);
                break;
            case 78:
                writeModelDocumentViewStyle((ModelDocViewStyle) entity, writer);
                break;
            case 79:
                writeVbaProject((VbaProject) entity, writer);
                break;
            case 80:
                writeWipeoutVariables((WipeoutVariables) entity, writer);
                break;
            case 81:
                writeSunStudy((SunStudy) entity, writer);
                break;
            case 82:
                writeProxyObject((CadProxyObject) entity, writer);
                break;
            case 83:
                writeTableGeometry((TableGeometry) entity, writer);
                break;
            case 84:
                writeSun((CadSun) entity, writer);
                break;
            case 85:
                writeXRecord((XRecord) entity, writer);
                break;
            case 86:
                // Codes 86, 93, 94 and 95 also receive the subclass name chosen above, so their
                // writers get the same marker string that was just written.
                writeTableCellStyles((CellStyleMap) entity, subClassName, writer);
                break;
            case 93:
                writeMultiLeaderStyle((MLeaderStyle) entity, subClassName, writer);
                break;
            case 94:
                writeScale(entity, subClassName, writer);
                break;
            case 95:
                writeSectionViewStyle((SectionViewStyle) entity, subClassName, writer);
                break;
            default:
                // Both switches list the same set of codes, so this branch is reached only if the
                // two are changed out of step.
                throw new ImageFormatException(StringExtensions.concat(new String[]{"Unknown object: ",
                        EnumHelper.toString(ObjectTypeName.class, entity.getTypeName())}));
        }
    }

    private void writeShHistoryNode(ShPyramid node, TagWriter writer) {
        // The node is first written as an EvalExpr, filling the AcDbEvalExpr section that
        // writeObject opened for code 2. Only after that are the history-node and pyramid sections
        // added.
        writeEvalExpr((EvalExpr) node, writer);
        writeText(writer, "100", "AcDbShHistoryNode");

        // Each history-node parameter becomes one tag whose group code is the parameter's own type
        // and whose value comes from getParameterValue; a parameter of type 40, for example, is
        // written under code "40".
        Iterator iterator = node.getHistoryNodeParameters().iterator();
        try {
            while (iterator.hasNext()) {
                CadParameter parameter = (CadParameter) iterator.next();

                writeText(writer, Int32Extensions.toString(parameter.getType()), getParameterValue(parameter));
            }
        } finally {
            // The iterator is disposed when it implements IDisposable, and because this sits in
            // finally it happens even if a write throws partway through the list.
            if (Operators.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Two markers go out back to back: no tags are written between AcDbShPrimitive and
        // AcDbShPyramid, and the pyramid parameters follow under the second one.
        writeText(writer, "100", "AcDbShPrimitive");
        writeText(writer, "100", "AcDbShPyramid");

        // The pyramid parameters use the same rule as the loop above, with each parameter type as
        // the group code, and the list can be empty, which leaves just the two markers.
        Iterator pyramidIterator = node.getPyramidParameters().iterator();
        try {
            while (pyramidIterator.hasNext()) {
                CadParameter parameter = (CadParameter) pyramidIterator.next();

                writeText(writer, Int32Extensions.toString(parameter.getType()), getParameterValue(parameter));
            }
        } finally {
            if (Operators.is(pyramidIterator, IDisposable.class)) {
                ((IDisposable) pyramidIterator).dispose();
            }
        }

        // The extended dictionary goes last, after both parameter lists, and closes the node
        // record.
        writeXDictionary(writer, node.getXdataContainer());
    }

    private void writeSkyBackground(SkyBackground background, TagWriter writer) {
        // A sky background body is only its parameter list, each written with its type as group
        // code, under the AcDbSkyBackground marker that writeObject wrote for code 74.
        Iterator iterator = background.getParameters().iterator();
        try {
            while (iterator.hasNext()) {
                CadParameter parameter = (CadParameter) iterator.next();

                writeText(writer, Int32Extensions.toString(parameter.getType()), getParameterValue(parameter));
            }
        } finally {
            // The iterator is disposed in finally as in writeShHistoryNode, so a failed write
            // still releases it.
            if (Operators.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // The extended dictionary follows the parameters, so it always ends the record, even when
        // the list is empty.
        writeXDictionary(writer, background.getXdataContainer());
    }

    private void writeRapidRtRenderSettings(RapidRtRenderSettings settings, TagWriter writer) {
        // These ten values sit under the AcDbRenderSettings marker written by writeObject for code
        // 67. Each getter result is passed to writeText without a group code here, and the order
        // of the calls is the order of the tags.
        writeText(writer, settings.getClassVersion());
        writeText(writer, settings.getName());
        writeText(writer, settings.getFogEnabled());
        writeText(writer, settings.getFogBackgroundEnabled());
        writeText(writer, settings.getBackFacesEnabled());
        writeText(writer, settings.getEnvironmentImageEnabled());
        writeText(writer, settings.getEnvironmentImageFileName());
        writeText(writer, settings.getDescription());
        writeText(writer, settings.getDisplayIndex());
        writeText(writer, settings.getPredefined());
        // This marker splits the record: the tags above belong to the base render settings and
        // those below to the RapidRT section.
        writeText(writer, "100", "AcDbRapidRTRenderSettings");
        // The RapidRT values start with their own class version, separate from the class version
        // written at the top of the base section.
        writeText(writer, settings.getRapidRtClassVersion());
        writeText(writer, settings.getRenderTarget());
        writeText(writer, settings.getRenderLevel());
        writeText(writer, settings.getRenderTime());
        writeText(writer, settings.getLightingModel());
        writeText(writer, settings.getFilterType());
        writeText(writer, settings.getFilterWidth());
        writeText(writer, settings.getFilterHeight());
        writeText(writer, settings.getFogEnabled());
        // The extended dictionary is written after the RapidRT section, so it ends the record.
        writeXDictionary(writer, settings.getXdataContainer());
    }

    private void writeRenderGlobal(RenderGlobal renderGlobal, TagWriter writer) {
        // All nine values follow the AcDbRenderGlobal marker that writeObject wrote for code 64,
        // in this fixed order. The extended dictionary then closes the record.
        writeText(writer, renderGlobal.getClassVersion());
        writeText(writer, renderGlobal.getProcedure());
        writeText(writer, renderGlobal.getDestination());
        // The save flag comes before the file name it applies to, and the image width comes before
        // the height.
        writeText(writer, renderGlobal.getSaveEnabled());
        writeText(writer, renderGlobal.getSaveFileName());
        writeText(writer, renderGlobal.getImageWidth());
        writeText(writer, renderGlobal.getImageHeight());
        writeText(writer, renderGlobal.getPredefinedPresetsFirst());
        writeText(writer, renderGlobal.getHighInfoLevel());
        writeXDictionary(writer, renderGlobal.getXdataContainer());
    }

    private void writeRenderEnvironment(RenderEnvironment environment, TagWriter writer) {
        // All values here follow the AcDbRenderEnvironment marker written for code 63; the class
        // version comes first, then the two fog switches.
        writeText(writer, environment.getClassVersion());
        writeText(writer, environment.getFogEnabled());
        writeText(writer, environment.getFogBackgroundEnabled());
        // The fog colour goes out as three separate values, red, green and then blue, not as one
        // packed colour.
        writeText(writer, environment.getFogColorRed());
        writeText(writer, environment.getFogColorGreen());
        writeText(writer, environment.getFogColorBlue());
        // Density and distance are each written as a near and far pair, with near first in both.
        writeText(writer, environment.getFogDensityNear());
        writeText(writer, environment.getFogDensityFar());
        writeText(writer, environment.getFogDistanceNear());
        writeText(writer, environment.getFogDistanceFar());
        // The environment image switch is written before its file name, and the extended
        // dictionary ends the record.
        writeText(writer, environment.getEnvironmentImageEnabled());
        writeText(writer, environment.getEnvironmentImageFileName());
        writeXDictionary(writer, environment.getXdataContainer());
    }
}
