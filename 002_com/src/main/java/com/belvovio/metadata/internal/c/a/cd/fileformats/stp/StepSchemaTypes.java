package com.belvovio.metadata.internal.c.a.cd.fileformats.stp;

/**
 * Specified schema types for Step files
 */
public final class StepSchemaTypes extends com.belvovio.metadata.internal.c.a.cd.system.Enum {
    /**
     * ISO 10303-201 AP 201 Explicit shape representation
     */
    public static final int ExplicitDraughting = 201;
    /**
     * ISO 10303-202 AP 202 Associative shape representation
     */
    public static final int AssociativeDraghting = 202;
    /**
     * ISO 10303-203 AP 203 Configuration controlled 3D designs
     */
    public static final int ConfigControlDesign = 203;
    /**
     * ISO 10303-209
     */
    public static final int StructuralAnalysisDesign = 209;
    /**
     * ISO 10303-210
     */
    public static final int ElectronicAssemblyInterconnect = 210;
    /**
     * ISO 10303-214 AP 214 - AutomotiveDesign
     */
    public static final int AutomotiveDesign = 214;
    /**
     * ISO 10303-215 AP 215 Ships arrangement
     */
    public static final int ShipArrangement = 215;
    /**
     * ISO 10303-216 AP 216 Ships moulded form
     */
    public static final int ShipMouldedForm = 216;
    /**
     * ISO 10303-218 AP 218 Ships structure 
     */
    public static final int ShipStructures = 218;
    /**
     * ISO 10303-219 Dimensional inspection information
     */
    public static final int DimensionalInspectionSchema = 219;
    /**
     * ISO 10303-221 AP 221 - FunctionalDataAndSchematics
     */
    public static final int FunctionalDataAndSchematics = 221;
    /**
     * ISO 10303-223 Exchange of a product model to control cast parts
     */
    public static final int CastParts = 223;
    /**
     * ISO 10303-224 AP224 Mechanical parts with features for process planning
     */
    public static final int FeatureBasedProcessPlanning = 224;
    /**
     * ISO 10303-225 Building elements
     */
    public static final int BuildingDeisgn = 225;
    /**
     * ISO 10303-227 Design of plant spatial configuration
     */
    public static final int PlantSpatialConfiguration = 227;
    /**
     * ISO 10303-232 AP 232 - TechnicalDataPackaging
     */
    public static final int TechnicalDataPackaging = 232;
    /**
     * ISO 10303-235 AP 235 - EngineeringProperties
     */
    public static final int EngineeringProperties = 235;
    /**
     * ISO 10303-236 AP 236 - Furniture Catalog And Interior Design
     */
    public static final int FurnitureCatalogAndInteriorDesign = 236;
    /**
     * ISO 10303-238 AP238 Schema name: Integrated CNC
     */
    public static final int IntegratedCNC = 238;
    /**
     * ISO 10303-239
     */
    public static final int ProductLifeCycleSupport = 239;
    /**
     * ISO 10303-240 - Process planning schema
     */
    public static final int ProcessPlanning = 240;
    /**
     * ISO 10303-242
     */
    public static final int ManagedModelBased3DEngineering = 242;

    static {
        // The int fields above are compile-time constants, so reading one elsewhere does not
        // initialise this class; this registration runs only when the class itself is initialised.
        com.belvovio.metadata.internal.c.a.cd.system.Enum.register(new StepSchemaTypesRegistrar()); 
    }

    /**
     * No instances are made; the codes are used as plain ints.
     */
    private StepSchemaTypes() {
    }

    /**
     * Each addConstant pairs a field's name, spelled exactly as declared, with its value. A
     * constant added above also needs a line here and cases in both methods of
     * StepSchemaTypeExtensions, otherwise toSchemaName throws for it.
     */
    private static final class StepSchemaTypesRegistrar extends com.belvovio.metadata.internal.c.a.cd.system.Enum.SimpleEnum 
    {
        StepSchemaTypesRegistrar()
        {
            // Integer.class matches the int fields. The values are the ISO 10303 part numbers
            // named in the field docs, 201 to 242 with gaps, not a dense 0-based range.
            super(StepSchemaTypes.class, Integer.class);
            addConstant("ExplicitDraughting", ExplicitDraughting);
            addConstant("AssociativeDraghting", AssociativeDraghting);
            addConstant("ConfigControlDesign", ConfigControlDesign);
            addConstant("StructuralAnalysisDesign", StructuralAnalysisDesign);
            addConstant("ElectronicAssemblyInterconnect", ElectronicAssemblyInterconnect);
            addConstant("AutomotiveDesign", AutomotiveDesign);
            addConstant("ShipArrangement", ShipArrangement);
            addConstant("ShipMouldedForm", ShipMouldedForm);
            addConstant("ShipStructures", ShipStructures);
            addConstant("DimensionalInspectionSchema", DimensionalInspectionSchema);
            addConstant("FunctionalDataAndSchematics", FunctionalDataAndSchematics);
            addConstant("CastParts", CastParts);
            addConstant("FeatureBasedProcessPlanning", FeatureBasedProcessPlanning);
            addConstant("BuildingDeisgn", BuildingDeisgn);
            addConstant("PlantSpatialConfiguration", PlantSpatialConfiguration);
            addConstant("TechnicalDataPackaging", TechnicalDataPackaging);
            addConstant("EngineeringProperties", EngineeringProperties);
            addConstant("FurnitureCatalogAndInteriorDesign", FurnitureCatalogAndInteriorDesign);
            addConstant("IntegratedCNC", IntegratedCNC);
            addConstant("ProductLifeCycleSupport", ProductLifeCycleSupport);
            addConstant("ProcessPlanning", ProcessPlanning);
            addConstant("ManagedModelBased3DEngineering", ManagedModelBased3DEngineering);
        }
    }
}
