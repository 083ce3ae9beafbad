/*
 * Converts between the integer STEP schema codes declared in StepSchemaTypes and the schema name
 * strings held in the public text constants. toSchemaName goes from code to name with a switch and
 * throws for any int that is not one of the 22 codes. tryGetSchemaTypeFromName goes the other way:
 * it switches on the int that schemaNameTable.a returns for the name and writes the code into a
 * one-element out array. Both directions are built on the same text constants, so editing a
 * constant's string changes what is matched and what is returned.
 */
package com.belvovio.metadata.internal.c.a.cd.fileformats.stp;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.eT.d;
import com.belvovio.metadata.internal.c.a.cd.internal.eT.h;

public final class StepSchemaTypeExtensions {
    /**
     * These public constants are the exact strings listed in schemaNameTable and returned by
     * toSchemaName; their identifiers, misspelled AssociativeDraghting included, mirror the
     * StepSchemaTypes names.
     */
    public static final String AssociativeDraghtingText = "ASSOCIATIVE_DRAUGHTING";
    public static final String AutomotiveDesignText = "AUTOMOTIVE_DESIGN";
    public static final String BuildingDesignText = "BUILDING_DESIGN_SCHEMA";
    public static final String CastPartsText = "CAST_PARTS_SCHEMA";
    public static final String ConfigControlDesignText = "CONFIG_CONTROL_DESIGN";
    /**
     * Second name for the AP203 schema, with no code of its own. Converting it to a code gives
     * 203, and converting 203 back gives CONFIG_CONTROL_DESIGN, so this long name does not survive
     * a round trip.
     */
    public static final String ConfigurationControlled3DDesignText =
            "AP203_CONFIGURATION_CONTROLLED_3D_DESIGN_OF_MECHANICAL_PARTS_AND_ASSEMBLIES_MIM_LF";
    public static final String DimensionalInspectionText = "DIMENSIONAL_INSPECTION_SCHEMA";
    public static final String ElectronicAssemblyInterconnectText =
            "AP210_ELECTRONIC_ASSEMBLY_INTERCONNECT_AND_PACKAGING_DESIGN_MIM_LF";
    public static final String EngineeringPropertiesText = "ENGINEERING_PROPERTIES_SCHEMA";
    public static final String ExplicitDraughtingText = "EXPLICIT_DRAUGHTING";
    public static final String FeatureBasedProcessPlanningText = "FEATURE_BASED_PROCESS_PLANNING";
    public static final String FunctionalDataAndSchematicsText =
            "FUNCTIONAL_DATA_AND_SCHEMATIC_REPRESENTATION_MIM_LF";
    public static final String FurnitureCatalogAndInteriorDesignText =
            "AP236_FURNITURE_CATALOG_AND_INTERIOR_DESIGN_MIM_LF";
    public static final String IntegratedCNCText = "INTEGRATED_CNC_SCHEMA";
    public static final String ManagedModelBased3DEngineeringText =
            "AP242_MANAGED_MODEL_BASED_3D_ENGINEERING_MIM_LF";
    public static final String PlantSpatialConfigurationText = "PLANT_SPATIAL_CONFIGURATION";
    public static final String ProcessPlanningText = "PROCESS_PLANNING_SCHEMA";
    public static final String ProductLifeCycleSupportText = "AP239_PRODUCT_LIFE_CYCLE_SUPPORT_MIM_LF";
    public static final String ShipArrangementText = "SHIP_ARRANGEMENT_SCHEMA";
    public static final String ShipMouldedFormText = "SHIP_MOULDED_FORM_SCHEMA";
    public static final String ShipStructuresText = "SHIP_STRUCTURES_SCHEMA";
    public static final String StructuralAnalysisDesignText = "STRUCTURAL_ANALYSIS_DESIGN";
    public static final String TechnicalDataPackagingText = "TECHNICAL_DATA_PACKAGING";
    /**
     * The case labels in tryGetSchemaTypeFromName follow the order of these 23 names, counting
     * from zero: case 0 is ASSOCIATIVE_DRAUGHTING and case 22 is TECHNICAL_DATA_PACKAGING.
     * Inserting or moving a name here needs those cases renumbered to keep them matched.
     */
    private static final h schemaNameTable = new h(AssociativeDraghtingText, AutomotiveDesignText, BuildingDesignText, 
        CastPartsText, ConfigControlDesignText, ConfigurationControlled3DDesignText, DimensionalInspectionText, 
        ElectronicAssemblyInterconnectText, EngineeringPropertiesText, ExplicitDraughtingText, 
        FeatureBasedProcessPlanningText, FunctionalDataAndSchematicsText, 
        FurnitureCatalogAndInteriorDesignText, IntegratedCNCText, ManagedModelBased3DEngineeringText, 
        PlantSpatialConfigurationText, ProcessPlanningText, ProductLifeCycleSupportText, 
        ShipArrangementText, ShipMouldedFormText, ShipStructuresText, StructuralAnalysisDesignText, 
        TechnicalDataPackagingText);

    /**
     * Each of the 22 StepSchemaTypes codes has a case here, listed in an order unlike the table's,
     * which does not matter for a switch on values. Only ints outside that set reach default, for
     * example 0, or 217, which lies between ShipMouldedForm (216) and ShipStructures (218).
     */
    public static String toSchemaName(int schemaType) {
        switch (schemaType) {
            case StepSchemaTypes.BuildingDeisgn:
                return BuildingDesignText;

            case StepSchemaTypes.AssociativeDraghting:
                return AssociativeDraghtingText;

            case StepSchemaTypes.ExplicitDraughting:
                return ExplicitDraughtingText;

            case StepSchemaTypes.StructuralAnalysisDesign:
                return StructuralAnalysisDesignText;

            case StepSchemaTypes.ConfigControlDesign:
                return ConfigControlDesignText;

            case StepSchemaTypes.AutomotiveDesign:
                return AutomotiveDesignText;

            case StepSchemaTypes.EngineeringProperties:
                return EngineeringPropertiesText;

            case StepSchemaTypes.FeatureBasedProcessPlanning:
                return FeatureBasedProcessPlanningText;

            case StepSchemaTypes.PlantSpatialConfiguration:
                return PlantSpatialConfigurationText;

            case StepSchemaTypes.CastParts:
                return CastPartsText;

            case StepSchemaTypes.ProcessPlanning:
                return ProcessPlanningText;

            case StepSchemaTypes.ManagedModelBased3DEngineering:
                return ManagedModelBased3DEngineeringText;

            case StepSchemaTypes.IntegratedCNC:
                return IntegratedCNCText;

            case StepSchemaTypes.TechnicalDataPackaging:
                return TechnicalDataPackagingText;

            case StepSchemaTypes.FunctionalDataAndSchematics:
                return FunctionalDataAndSchematicsText;

            case StepSchemaTypes.ElectronicAssemblyInterconnect:
                return ElectronicAssemblyInterconnectText;

            case StepSchemaTypes.ProductLifeCycleSupport:
                return ProductLifeCycleSupportText;

            case StepSchemaTypes.FurnitureCatalogAndInteriorDesign:
                return FurnitureCatalogAndInteriorDesignText;

            case StepSchemaTypes.ShipStructures:
                return ShipStructuresText;

            case StepSchemaTypes.ShipArrangement:
                return ShipArrangementText;

            case StepSchemaTypes.ShipMouldedForm:
                return ShipMouldedFormText;

            case StepSchemaTypes.DimensionalInspectionSchema:
                return DimensionalInspectionText;

            // An unknown code gets no fallback name: the caller receives an ArgumentException and
            // no string.
            default:
                throw new ArgumentException("Unsupported schema type StepSchemaTypes '{type}'", Integer.toString(schemaType));
        }
    }

    /**
     * result must be a non-null array with at least one slot, because every branch writes
     * result[0]. The boolean return, not result[0], tells whether the name was recognised. For
     * example, "AUTOMOTIVE_DESIGN" stores 214 and returns true.
     */
    public static boolean tryGetSchemaTypeFromName(String name, int[] result) {
        // The int from schemaNameTable.a picks the case; any value outside 0 to 22 falls through
        // to default.
        switch (schemaNameTable.a(name)) {
            case 0:
                result[0] = StepSchemaTypes.AssociativeDraghting;
                break;
            case 1:
                result[0] = StepSchemaTypes.AutomotiveDesign;
                break;
            case 2:
                result[0] = StepSchemaTypes.BuildingDeisgn;
                break;
            case 3:
                result[0] = StepSchemaTypes.CastParts;
                break;
            // Two names share one code: case 4 (CONFIG_CONTROL_DESIGN) and case 5 (the AP203
            // ..._MIM_LF name) both yield ConfigControlDesign, 203.
            case 4:
            case 5:
                result[0] = StepSchemaTypes.ConfigControlDesign;
                break;
            case 6:
                result[0] = StepSchemaTypes.DimensionalInspectionSchema;
                break;
            case 7:
                result[0] = StepSchemaTypes.ElectronicAssemblyInterconnect;
                break;
            case 8:
                result[0] = StepSchemaTypes.EngineeringProperties;
                break;
            case 9:
                result[0] = StepSchemaTypes.ExplicitDraughting;
                break;
            case 10:
                result[0] = StepSchemaTypes.FeatureBasedProcessPlanning;
                break;
            case 11:
                result[0] = StepSchemaTypes.FunctionalDataAndSchematics;
                break;
            case 12:
                result[0] = StepSchemaTypes.FurnitureCatalogAndInteriorDesign;
                break;
            case 13:
                result[0] = StepSchemaTypes.IntegratedCNC;
                break;
            case 14:
                result[0] = StepSchemaTypes.ManagedModelBased3DEngineering;
                break;
            case 15:
                result[0] = StepSchemaTypes.PlantSpatialConfiguration;
                break;
            case 16:
                result[0] = StepSchemaTypes.ProcessPlanning;
                break;
            case 17:
                result[0] = StepSchemaTypes.ProductLifeCycleSupport;
                break;
            case 18:
                result[0] = StepSchemaTypes.ShipArrangement;
                break;
            case 19:
                result[0] = StepSchemaTypes.ShipMouldedForm;
                break;
            case 20:
                result[0] = StepSchemaTypes.ShipStructures;
                break;
            case 21:
                result[0] = StepSchemaTypes.StructuralAnalysisDesign;
                break;
            case 22:
                result[0] = StepSchemaTypes.TechnicalDataPackaging;
                break;
            default:
                // unknown name: store the default int value
                result[0] = (int)d.c(int.class);
                // This is the only failure path, so callers should check the return before
                // treating result[0] as a schema code.
                return false;
        }

        // Reached from each of cases 0 to 22 only after result[0] is set, so true always comes
        // with one of the 22 codes stored.
        return true;
    }
}
