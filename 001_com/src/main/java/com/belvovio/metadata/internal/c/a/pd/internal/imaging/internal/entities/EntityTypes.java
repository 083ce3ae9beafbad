/*
 * Lists the known entity kinds as int constants and registers each one, with a name, with EnumBase
 * when the class is initialized. The values are not contiguous, so numbers such as 1, 3 and 5 have
 * no constant. Record classes use these numbers as type codes: ColorRecord sets 22,
 * ThicknessRecord 25 and EmptyRecord 0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

/**
 * Provides the list of known Entity types.
 */
public final class EntityTypes extends com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase {
    /**
     * Unrecognized entity.
     */
    public static final int UNKNOWN = 0;
    /**
     * A circle.
     */
    public static final int CIRCLE = 2;
    /**
     * A circular arc.
     */
    public static final int CIRCULAR_ARC = 4;
    /**
     * A polyline.
     */
    public static final int POLYLINE = 6;
    /**
     * A polygon.
     */
    public static final int POLYGON = 7;
    /**
     * A text object.
     */
    public static final int TEXT = 10;
    /**
     * A text object.
     */
    public static final int TEXT2 = 11;
    /**
     * Subentity color.
     */
    public static final int SUBENT_COLOR = 14;
    /**
     * Subentity layer index.
     */
    public static final int SUBENT_LAYER_INDEX = 16;
    /**
     * Subentity line type.
     */
    public static final int SUBENT_LINE_TYPE = 18;
    /**
     * Subentity marker.
     */
    public static final int SUBENT_MARKER = 19;
    /**
     * Subentity fill on.
     */
    public static final int SUBENT_FILL_ON = 20;
    /**
     * Subentity true color.
     */
    public static final int SUBENT_TRUE_COLOR = 22;
    /**
     * Subentity line weight.
     */
    public static final int SUBENT_LINE_WEIGHT = 23;
    /**
     * Subentity LTScale.
     */
    public static final int SUBENT_LTSCALE = 24;
    /**
     * Subentity thickness.
     */
    public static final int SUBENT_THICKNESS = 25;
    /**
     * Subentity plot style name.
     */
    public static final int SUBENT_PLSTYLE_NAME = 26;
    /**
     * Push clip.
     */
    public static final int PUSH_CLIP = 27;
    /**
     * Pop clip.
     */
    public static final int POP_CLIP = 28;
    /**
     * Model transform push and pop codes; ModelXFormPush sets 29, the value of MODEL_XFORM_PUSH.
     */
    public static final int MODEL_XFORM_PUSH = 29;
    public static final int MODEL_XFORM_PUSH2 = 30;
    public static final int MODEL_XFORM_POP = 31;
    public static final int POLYLINE_WITH_NORMAL = 32;
    /**
     * DwgImage is tagged with this code, and Solid3D returns the same 38 from getTypeCode.
     */
    public static final int TEXT_UN = 38;

    /**
     * Private, so the class is never instantiated and only serves as a holder of constants.
     */
    private EntityTypes() {

    }

    static {
        // Runs once, when the class is initialized. The fields are compile-time constants, so code
        // elsewhere that only reads one gets the inlined value and does not trigger this
        // registration.
        com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.register(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.EntityTypes.EntityTypeRegistrar());
    }

    /**
     * Pairs each constant with a name for EnumBase, with Integer as the value type.
     */
    private static final class EntityTypeRegistrar extends com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase.EnumTypeBuilder {
        public EntityTypeRegistrar() {
            super(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.EntityTypes.class, Integer.class);
            addConstant("Unknown", UNKNOWN);
            addConstant("Circle", CIRCLE);
            addConstant("CircularArc", CIRCULAR_ARC);
            addConstant("Polyline", POLYLINE);
            addConstant("Polygon", POLYGON);
            addConstant("Text", TEXT);
            addConstant("Text2", TEXT2);
            addConstant("SubentColor", SUBENT_COLOR);
            addConstant("SubentLayerIndex", SUBENT_LAYER_INDEX);
            addConstant("SubentLineType", SUBENT_LINE_TYPE);
            addConstant("SubentMarker", SUBENT_MARKER);
            addConstant("SubentFillOn", SUBENT_FILL_ON);
            addConstant("SubentTrueColor", SUBENT_TRUE_COLOR);
            addConstant("SubentLineWeight", SUBENT_LINE_WEIGHT);
            addConstant("SubentLTScale", SUBENT_LTSCALE);
            addConstant("SubentThickness", SUBENT_THICKNESS);
            // The registered name is SubentPlstName, worded differently from the field name
            // SUBENT_PLSTYLE_NAME.
            addConstant("SubentPlstName", SUBENT_PLSTYLE_NAME);
            addConstant("PushClip", PUSH_CLIP);
            addConstant("PopClip", POP_CLIP);
            addConstant("ModelXFormPush", MODEL_XFORM_PUSH);
            addConstant("ModelXFormPush2", MODEL_XFORM_PUSH2);
            addConstant("ModelXFormPop", MODEL_XFORM_POP);
            addConstant("PolylineWithNormal", POLYLINE_WITH_NORMAL);
            addConstant("TextUn", TEXT_UN);
        }
    }
}
