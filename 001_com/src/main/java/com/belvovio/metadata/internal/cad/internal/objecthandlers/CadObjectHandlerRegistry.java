/*
 * Maps each of a fixed set of CAD object classes to a handler object, and returns the handler for
 * a given object. The constructor builds one HelperMap with 88 entries. Each key is the type
 * descriptor TypeConverter.getTypeInfo gives for a class, and each value is a new handler
 * instance. getHandler turns an object into a TypeInfo2 through ObjectEquality.getType, checks
 * whether the map holds that key and, if it does, returns the stored value cast to
 * CategoryFunction. The map is the only state: it is filled once during construction and only read
 * afterwards, so a registry can take lookups as soon as its constructor returns.
 */
package com.belvovio.metadata.internal.cad.internal.objecthandlers;

import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcDbAssocNetwork;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcDbBlockRepresentationData;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcDbDynamicBlockPurgePreventerVersion;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadEvaluationGraph;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcshHistoryClass;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadAcshPyramidClass;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadBreakData;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadCellStyleMap;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadDbColor;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadDictionaryVar;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadFieldList;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadGeoData;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadGroup;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLayerFilter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadLightList;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderStyleObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadMaterial;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectPtr;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadPlotSettings;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImageDef;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImageDefReactor;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSectionViewStyle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSkyLightBackGround;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSpatialFilter;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSpatialIndex;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadSunObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadTableContent;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadTableGeometry;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadTableStyle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadVbaProject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadVisualStyle;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadWipeoutVariables;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.blocks.CadBlockAligmentGrip;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.blocks.CadBlockAligmentParameter;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.blocks.CadBlockBasePointParameter;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.blocks.CadBlockFlipAction;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.blocks.CadBlockFlipGrip;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.blocks.CadBlockFlipParameter;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.blocks.CadBlockGripLocationComponent;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.blocks.CadBlockLinearGrip;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.blocks.CadBlockLinearParameter;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.blocks.CadBlockMoveAction;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.blocks.CadBlockPointParameter;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.blocks.CadBlockRotateAction;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.blocks.CadBlockRotationGrip;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.blocks.CadBlockRotationParameter;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.blocks.CadBlockScaleAction;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.blocks.CadBlockStretchAction;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.blocks.CadBlockVisibilityGrip;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.blocks.CadBlockVisibilityParameter;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.blocks.CadBlockXYGrip;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.datatable.CadDataTable;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.dictionary.CadDictionaryWithDefault;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.dimassoc.CadDimAssoc;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.field.CadField;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleObject;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.objectcontextdataclasses.CadAcDbAlDimObjectContextDataClass;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.objectcontextdataclasses.CadAcDbMLeaderObjectContextDataClass;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.objectcontextdataclasses.CadAcDbMTextObjectContextDataClass;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.perssubentmanager.CadAcDbAssocPersSubentManager;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.perssubentmanager.CadAcDbPersSubentManager;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.section.CadSectionManager;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.section.CadSectionSettings;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.sunstudy.CadSunStudy;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.underlaydefinition.CadDgnDefinition;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.underlaydefinition.CadDwfDefinition;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.underlaydefinition.CadPdfDefinition;
import com.belvovio.metadata.internal.external.vendor.cad.fileformats.cad.cadobjects.underlaydefinition.CadUnderlayDefinition;
import com.belvovio.metadata.internal.external.vendor.cad.internal.auxobjects.CadMaterialMapObject;
import com.belvovio.metadata.internal.external.vendor.cad.internal.auxobjects.CadPlotStyleObject;
import com.belvovio.metadata.internal.external.vendor.cad.internal.auxobjects.CadProxyDataObject;
import com.belvovio.metadata.internal.external.vendor.cad.internal.auxobjects.CadRenderObject;
import com.belvovio.metadata.internal.external.vendor.cad.internal.auxobjects.CadRenderSettingsObject;
import com.belvovio.metadata.internal.external.vendor.cad.internal.collections.HelperMap;
import com.belvovio.metadata.internal.external.vendor.cad.internal.extobjects.CadAcadAssociationObject;
import com.belvovio.metadata.internal.external.vendor.cad.internal.objects.CadAcadAuxiliaryObject;
import com.belvovio.metadata.internal.external.vendor.cad.internal.objects.CadAcadCustomObject;
import com.belvovio.metadata.internal.external.vendor.cad.internal.objects.CadAcadExtensionObject;
import com.belvovio.metadata.internal.external.vendor.cad.internal.objects.CadDictionaryEntryObject;
import com.belvovio.metadata.internal.external.vendor.cad.internal.objects.CadIndexObject;
import com.belvovio.metadata.internal.external.vendor.cad.internal.objects.CadLayerObject;
import com.belvovio.metadata.internal.external.vendor.cad.internal.objects.CadNamedObject;
import com.belvovio.metadata.internal.external.vendor.cad.internal.objects.CadPersistentObject;
import com.belvovio.metadata.internal.external.vendor.cad.internal.objects.CadRasterVariablesObject;
import com.belvovio.metadata.internal.external.vendor.cad.internal.objects.CadScaleObject;
import com.belvovio.metadata.internal.external.vendor.cad.internal.objects.CadSortTableObject;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadAcDbAlDimObjectContextDataClassHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadAcDbAssocNetworkHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadAcDbAssocPersSubentManagerHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadAcDbBlockRepresentationDataHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadAcDbDynamicBlockPurgePreventerVersionHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadAcDbMLeaderObjectContextDataClassHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadAcDbMTextObjectContextDataClassHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadAcDbPersSubentManagerHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadAcadAssociationObjectHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadAcadAuxiliaryObjectHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadAcadCustomObjectHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadAcadEvaluationGraphHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadAcadExtensionObjectHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadAcshHistoryClassHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadAcshPyramidClassHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadBlockAligmentGripHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadBlockAligmentParameterHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadBlockBasePointParameterHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadBlockFlipActionHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadBlockFlipGripHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadBlockFlipParameterHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadBlockGripLocationComponentHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadBlockLinearGripHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadBlockLinearParameterHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadBlockMoveActionHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadBlockPointParameterHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadBlockRotateActionHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadBlockRotationGripHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadBlockRotationParameterHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadBlockScaleActionHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadBlockStretchActionHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadBlockVisibilityGripHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadBlockVisibilityParameterHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadBlockXYGripHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadBreakDataHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadCellStyleMapHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadDataTableHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadDbColorHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadDictionaryEntryObjectHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadDictionaryHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadDictionaryVarHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadDictionaryWithDefaultHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadDimAssocHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadFieldHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadFieldListHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadGeoDataHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadGroupHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadIndexObjectHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadLayerFilterHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadLayerObjectHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadLayoutHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadLightListHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadMLeaderStyleObjectHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadMLineStyleObjectHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadMaterialHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadMaterialMapObjectHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadNamedObjectHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadObjectPtrHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadPersistentObjectHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadPlotSettingsHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadPlotStyleObjectHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadProxyDataObjectHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadRasterImageDefHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadRasterImageDefReactorHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadRasterVariablesObjectHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadRenderObjectHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadRenderSettingsObjectHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadScaleObjectHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadSectionManagerHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadSectionSettingsHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadSectionViewStyleHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadSkyLightBackGroundHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadSortTableObjectHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadSpatialFilterHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadSpatialIndexHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadSunObjectHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadSunStudyHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadTableContentHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadTableGeometryHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadTableStyleHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadUnderlayDefinitionHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadVbaProjectHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadVisualStyleHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadWipeoutVariablesHandler;
import com.belvovio.metadata.internal.external.vendor.cad.internal.typehandlers.CadXRecordHandler;

/**
 * Each registry owns its own map and its own handler objects. Every value is created with new
 * inside the constructor, so two registries built separately share no handler instance.
 */
public class CadObjectHandlerRegistry {
    /**
     * Keys are built from class literals and values are the matching handlers, held as plain
     * objects. getHandler casts a value back to CategoryFunction, so every value put here must be
     * one, or looking up its key throws ClassCastException. The field is final, and no method of
     * this class adds or removes entries after the constructor, so the contents seen by getHandler
     * are exactly what the constructor put in.
     */
    private final HelperMap handlers;

    /**
     * Registers all entries in one straight pass, one add per class, with no loops or conditions,
     * so the set of handled types is fixed by this listing alone. Each of the 88 keys comes from a
     * different class literal. Because every value is built with new, constructing a registry also
     * constructs 88 handler objects, four of which are CadUnderlayDefinitionHandler.
     */
    public CadObjectHandlerRegistry() {
        // The map has to exist before the first add below. Since the field is final, this is its
        // only assignment.
        handlers = new HelperMap();
        // The first eight entries are split over two lines each but follow the same pattern as the
        // rest: a key from a class literal and a new instance of the handler class with the
        // matching name. getHandler has no parent-type fallback of its own. To give another class
        // a handler, add a line of this shape for that exact class; a class without its own entry
        // gets null even when a related class has one.
        handlers.add(TypeConverter.getTypeInfo(CadAcadEvaluationGraph.class),
                new CadAcadEvaluationGraphHandler());
        handlers.add(TypeConverter.getTypeInfo(CadAcadAuxiliaryObject.class),
                new CadAcadAuxiliaryObjectHandler());
        handlers.add(TypeConverter.getTypeInfo(CadAcadExtensionObject.class),
                new CadAcadExtensionObjectHandler());
        handlers.add(TypeConverter.getTypeInfo(CadAcadAssociationObject.class),
                new CadAcadAssociationObjectHandler());
        handlers.add(TypeConverter.getTypeInfo(CadAcadCustomObject.class),
                new CadAcadCustomObjectHandler());
        // Context-data classes get their keys here and further down at the MLeader and MText
        // lines. Each one is a separate key with its own handler class, so registering one covers
        // none of the others.
        handlers.add(TypeConverter.getTypeInfo(CadAcDbAlDimObjectContextDataClass.class),
                new CadAcDbAlDimObjectContextDataClassHandler());
        handlers.add(TypeConverter.getTypeInfo(CadAcDbAssocNetwork.class),
                new CadAcDbAssocNetworkHandler());
        handlers.add(TypeConverter.getTypeInfo(CadAcDbAssocPersSubentManager.class),
                new CadAcDbAssocPersSubentManagerHandler());
        // From here through the CadBlockXYGrip line, each class from the blocks package is paired
        // with its same-named handler. CadBlockAligmentGrip and CadBlockAligmentParameter keep the
        // spelling Aligment in both the key class and the handler class, so use that spelling when
        // searching for them.
        handlers.add(TypeConverter.getTypeInfo(CadBlockAligmentGrip.class), new CadBlockAligmentGripHandler());
        // CadAcDbBlockRepresentationData sits among the blocks entries, but its class is imported
        // from the other cadobjects package tree. Keys from both import trees go into the same map
        // and are looked up in the same way.
        handlers.add(TypeConverter.getTypeInfo(CadAcDbBlockRepresentationData.class), new CadAcDbBlockRepresentationDataHandler());
        handlers.add(TypeConverter.getTypeInfo(CadBlockAligmentParameter.class), new CadBlockAligmentParameterHandler());
        handlers.add(TypeConverter.getTypeInfo(CadBlockBasePointParameter.class), new CadBlockBasePointParameterHandler());
        handlers.add(TypeConverter.getTypeInfo(CadBlockFlipAction.class), new CadBlockFlipActionHandler());
        handlers.add(TypeConverter.getTypeInfo(CadBlockFlipGrip.class), new CadBlockFlipGripHandler());
        handlers.add(TypeConverter.getTypeInfo(CadBlockFlipParameter.class), new CadBlockFlipParameterHandler());
        handlers.add(TypeConverter.getTypeInfo(CadBlockGripLocationComponent.class), new CadBlockGripLocationComponentHandler());
        handlers.add(TypeConverter.getTypeInfo(CadBlockLinearGrip.class), new CadBlockLinearGripHandler());
        handlers.add(TypeConverter.getTypeInfo(CadBlockLinearParameter.class), new CadBlockLinearParameterHandler());
        handlers.add(TypeConverter.getTypeInfo(CadBlockMoveAction.class), new CadBlockMoveActionHandler());
        handlers.add(TypeConverter.getTypeInfo(CadBlockPointParameter.class), new CadBlockPointParameterHandler());
        // Grips, parameters and actions with related names, such as the rotate action, rotation
        // grip and rotation parameter, are three distinct keys with three handler classes. An
        // object gets only the handler whose key matches its own TypeInfo2.
        handlers.add(TypeConverter.getTypeInfo(CadBlockRotateAction.class), new CadBlockRotateActionHandler());
        handlers.add(TypeConverter.getTypeInfo(CadBlockRotationGrip.class), new CadBlockRotationGripHandler());
        handlers.add(TypeConverter.getTypeInfo(CadBlockRotationParameter.class), new CadBlockRotationParameterHandler());
        handlers.add(TypeConverter.getTypeInfo(CadBlockScaleAction.class), new CadBlockScaleActionHandler());
        handlers.add(TypeConverter.getTypeInfo(CadBlockStretchAction.class), new CadBlockStretchActionHandler());
        handlers.add(TypeConverter.getTypeInfo(CadBlockVisibilityGrip.class), new CadBlockVisibilityGripHandler());
        handlers.add(TypeConverter.getTypeInfo(CadBlockVisibilityParameter.class), new CadBlockVisibilityParameterHandler());
        handlers.add(TypeConverter.getTypeInfo(CadBlockXYGrip.class), new CadBlockXYGripHandler());
        // CadBreakData, CadCellStyleMap, CadDataTable and CadDbColor each have one entry.
        // CadDataTable is imported from the datatable package and the other three from the flat
        // cadobjects package, which makes no difference to the map.
        handlers.add(TypeConverter.getTypeInfo(CadBreakData.class), new CadBreakDataHandler());
        handlers.add(TypeConverter.getTypeInfo(CadCellStyleMap.class), new CadCellStyleMapHandler());
        handlers.add(TypeConverter.getTypeInfo(CadDataTable.class), new CadDataTableHandler());
        handlers.add(TypeConverter.getTypeInfo(CadDbColor.class), new CadDbColorHandler());
        // Four dictionary-related keys start here. CadDictionaryWithDefault and CadDictionary have
        // separate keys and separate handler classes. An object whose TypeInfo2 matches the
        // CadDictionaryWithDefault key is given CadDictionaryWithDefaultHandler, not
        // CadDictionaryHandler.
        handlers.add(TypeConverter.getTypeInfo(CadDictionaryEntryObject.class), new CadDictionaryEntryObjectHandler());
        handlers.add(TypeConverter.getTypeInfo(CadDictionaryVar.class), new CadDictionaryVarHandler());
        handlers.add(TypeConverter.getTypeInfo(CadDictionaryWithDefault.class), new CadDictionaryWithDefaultHandler());
        handlers.add(TypeConverter.getTypeInfo(CadDictionary.class), new CadDictionaryHandler());
        handlers.add(TypeConverter.getTypeInfo(CadDimAssoc.class), new CadDimAssocHandler());
        // Another entry split over two lines. The key class comes from the flat cadobjects package
        // and the handler from typehandlers, the same split as every other entry.
        handlers.add(TypeConverter.getTypeInfo(CadAcDbDynamicBlockPurgePreventerVersion.class),
                new CadAcDbDynamicBlockPurgePreventerVersionHandler());
        // CadFieldList and CadField are distinct keys with distinct handlers. A lookup for either
        // one finds only its own entry.
        handlers.add(TypeConverter.getTypeInfo(CadFieldList.class), new CadFieldListHandler());
        handlers.add(TypeConverter.getTypeInfo(CadField.class), new CadFieldHandler());
        handlers.add(TypeConverter.getTypeInfo(CadGeoData.class), new CadGeoDataHandler());
        handlers.add(TypeConverter.getTypeInfo(CadGroup.class), new CadGroupHandler());
        // CadIndexObject, CadLayerObject, CadNamedObject, CadPersistentObject and the other
        // classes from the internal.objects package each get their own key as well. None of them
        // stands in for another class during lookup, because getHandler makes one keyed lookup and
        // stops.
        handlers.add(TypeConverter.getTypeInfo(CadIndexObject.class), new CadIndexObjectHandler());
        handlers.add(TypeConverter.getTypeInfo(CadLayerFilter.class), new CadLayerFilterHandler());
        handlers.add(TypeConverter.getTypeInfo(CadLayerObject.class), new CadLayerObjectHandler());
        // CadLayout and CadPlotSettings, added further down, are separate keys, so each needs its
        // own line to be found.
        handlers.add(TypeConverter.getTypeInfo(CadLayout.class), new CadLayoutHandler());
        handlers.add(TypeConverter.getTypeInfo(CadLightList.class), new CadLightListHandler());
        handlers.add(TypeConverter.getTypeInfo(CadMaterial.class), new CadMaterialHandler());
        // CadMaterialMapObject and the other classes imported from auxobjects are registered the
        // same way as the rest, each with a new handler of the matching name.
        handlers.add(TypeConverter.getTypeInfo(CadMaterialMapObject.class), new CadMaterialMapObjectHandler());
        handlers.add(TypeConverter.getTypeInfo(CadAcDbMLeaderObjectContextDataClass.class), new CadAcDbMLeaderObjectContextDataClassHandler());
        handlers.add(TypeConverter.getTypeInfo(CadMLeaderStyleObject.class), new CadMLeaderStyleObjectHandler());
        handlers.add(TypeConverter.getTypeInfo(CadMLineStyleObject.class), new CadMLineStyleObjectHandler());
        handlers.add(TypeConverter.getTypeInfo(CadAcDbMTextObjectContextDataClass.class), new CadAcDbMTextObjectContextDataClassHandler());
        handlers.add(TypeConverter.getTypeInfo(CadNamedObject.class), new CadNamedObjectHandler());
        handlers.add(TypeConverter.getTypeInfo(CadObjectPtr.class), new CadObjectPtrHandler());
        handlers.add(TypeConverter.getTypeInfo(CadAcDbPersSubentManager.class), new CadAcDbPersSubentManagerHandler());
        // CadPersistentObject has a single entry here like every other class. An object whose
        // TypeInfo2 differs from this key does not reach this handler through getHandler.
        handlers.add(TypeConverter.getTypeInfo(CadPersistentObject.class), new CadPersistentObjectHandler());
        handlers.add(TypeConverter.getTypeInfo(CadPlotSettings.class), new CadPlotSettingsHandler());
        handlers.add(TypeConverter.getTypeInfo(CadPlotStyleObject.class), new CadPlotStyleObjectHandler());
        handlers.add(TypeConverter.getTypeInfo(CadProxyDataObject.class), new CadProxyDataObjectHandler());
        // CadRasterImageDefReactor and CadRasterImageDef are two keys, reactor first. Each lookup
        // returns the handler for the one key that matches, so the order of these two lines has no
        // bearing on which handler an object receives.
        handlers.add(TypeConverter.getTypeInfo(CadRasterImageDefReactor.class), new CadRasterImageDefReactorHandler());
        handlers.add(TypeConverter.getTypeInfo(CadRasterImageDef.class), new CadRasterImageDefHandler());
        handlers.add(TypeConverter.getTypeInfo(CadRasterVariablesObject.class), new CadRasterVariablesObjectHandler());
        handlers.add(TypeConverter.getTypeInfo(CadRenderObject.class), new CadRenderObjectHandler());
        handlers.add(TypeConverter.getTypeInfo(CadRenderSettingsObject.class), new CadRenderSettingsObjectHandler());
        handlers.add(TypeConverter.getTypeInfo(CadScaleObject.class), new CadScaleObjectHandler());
        // The section manager, section settings and section view style are three keys. The first
        // two classes come from the section package and the third from the flat cadobjects
        // package.
        handlers.add(TypeConverter.getTypeInfo(CadSectionManager.class), new CadSectionManagerHandler());
        handlers.add(TypeConverter.getTypeInfo(CadSectionSettings.class), new CadSectionSettingsHandler());
        handlers.add(TypeConverter.getTypeInfo(CadSectionViewStyle.class), new CadSectionViewStyleHandler());
        // CadAcshHistoryClass and CadAcshPyramidClass are registered side by side with their own
        // handlers. Neither entry serves the other class.
        handlers.add(TypeConverter.getTypeInfo(CadAcshHistoryClass.class), new CadAcshHistoryClassHandler());
        handlers.add(TypeConverter.getTypeInfo(CadAcshPyramidClass.class), new CadAcshPyramidClassHandler());
        handlers.add(TypeConverter.getTypeInfo(CadSkyLightBackGround.class), new CadSkyLightBackGroundHandler());
        handlers.add(TypeConverter.getTypeInfo(CadSortTableObject.class), new CadSortTableObjectHandler());
        handlers.add(TypeConverter.getTypeInfo(CadSpatialFilter.class), new CadSpatialFilterHandler());
        handlers.add(TypeConverter.getTypeInfo(CadSpatialIndex.class), new CadSpatialIndexHandler());
        handlers.add(TypeConverter.getTypeInfo(CadSunObject.class), new CadSunObjectHandler());
        handlers.add(TypeConverter.getTypeInfo(CadSunStudy.class), new CadSunStudyHandler());
        // Table content, geometry and style are three separate keys with three handler classes.
        handlers.add(TypeConverter.getTypeInfo(CadTableContent.class), new CadTableContentHandler());
        handlers.add(TypeConverter.getTypeInfo(CadTableGeometry.class), new CadTableGeometryHandler());
        handlers.add(TypeConverter.getTypeInfo(CadTableStyle.class), new CadTableStyleHandler());
        // The next four keys share one handler class, but each line creates its own
        // CadUnderlayDefinitionHandler, so four handler objects exist. Example: an object whose
        // TypeInfo2 matches the CadPdfDefinition key is given the instance created on that line,
        // not the one created on this line.
        handlers.add(TypeConverter.getTypeInfo(CadUnderlayDefinition.class), new CadUnderlayDefinitionHandler());
        // CadDgnDefinition has its own key even though its handler class is the same as the base
        // entry's. Without this line, a lookup for it would find no entry of its own and
        // getHandler would return null.
        handlers.add(TypeConverter.getTypeInfo(CadDgnDefinition.class), new CadUnderlayDefinitionHandler());
        handlers.add(TypeConverter.getTypeInfo(CadDwfDefinition.class), new CadUnderlayDefinitionHandler());
        handlers.add(TypeConverter.getTypeInfo(CadPdfDefinition.class), new CadUnderlayDefinitionHandler());
        // CadVbaProject, CadVisualStyle, CadWipeoutVariables and CadXRecord finish the listing,
        // each with its own handler class.
        handlers.add(TypeConverter.getTypeInfo(CadVbaProject.class), new CadVbaProjectHandler());
        handlers.add(TypeConverter.getTypeInfo(CadVisualStyle.class), new CadVisualStyleHandler());
        handlers.add(TypeConverter.getTypeInfo(CadWipeoutVariables.class), new CadWipeoutVariablesHandler());
        // Last of the 88 entries. Nothing runs after the adds, so the registry holds these entries
        // and nothing more when the constructor returns.
        handlers.add(TypeConverter.getTypeInfo(CadXRecord.class), new CadXRecordHandler());
    }

    // Looks up the handler registered for the object's exact runtime type; null when none is registered.
    public final CategoryFunction getHandler(CadBaseObject object) {
        // ObjectEquality.getType produces the key used for the lookup. A lookup succeeds only when
        // this TypeInfo2 equals, under HelperMap's key comparison, one of the keys
        // TypeConverter.getTypeInfo produced in the constructor.
        TypeInfo2 typeInfo = ObjectEquality.getType(object);
        // Checking containsKey first means get is called only for a key that is present, so this
        // method never depends on what HelperMap.get returns for a missing key. Example: for an
        // object whose TypeInfo2 matches the CadXRecord key, the check passes and the
        // CadXRecordHandler built in the constructor is returned. The same instance comes back on
        // every call, since nothing replaces it.
        if (handlers.containsKey(typeInfo)) {
            // Nothing in the constructor checks a handler's type. This cast is where a stored
            // value that is not a CategoryFunction would fail, with ClassCastException.
            return (CategoryFunction) handlers.get(typeInfo);
        }

        // Callers must test the result for null before calling into it. An object with no matching
        // key ends here quietly rather than with an exception, so an unregistered type is not
        // treated as an error by this method.
        return null;
    }
}
