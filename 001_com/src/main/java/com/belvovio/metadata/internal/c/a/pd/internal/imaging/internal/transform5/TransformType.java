/*
 * Defines the transform function kinds as byte codes 1 to 21 and registers the same names and
 * values with the EnumBase machinery when the class loads. Transform subclasses pass one of these
 * codes to their superclass constructor; for example, Scale2D passes SCALE (5).
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.transform5;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Transform functions allow you to transform your element.
 * The transform functions represented by this enumeration.
 */
public final class TransformType extends EnumBase {

    /**
     * The constructor is private so other classes cannot create instances, and the type is used
     * only through its byte constants.
     */
    private TransformType() {
    }

    public static final byte TRANSLATE = 1;
    public static final byte TRANSLATEX = 2;
    public static final byte TRANSLATEY = 3;
    public static final byte ROTATE = 4;
    public static final byte SCALE = 5;
    public static final byte SCALEX = 6;
    public static final byte SCALEY = 7;
    public static final byte SKEW = 8;
    public static final byte SKEWX = 9;
    public static final byte SKEWY = 10;
    public static final byte MATRIX = 11;
    public static final byte TRANSLATEZ = 12;
    public static final byte TRANSLATE3D = 13;
    public static final byte ROTATEX = 14;
    public static final byte ROTATEY = 15;
    public static final byte ROTATEZ = 16;
    public static final byte ROTATE3D = 17;
    public static final byte SCALEZ = 18;
    public static final byte SCALE3D = 19;
    public static final byte PERSPECTIVE = 20;
    public static final byte MATRIX3D = 21;

    /**
     * Each addConstant name and value must match the byte field of the same name. Adding a kind
     * means adding both, or the registered table and the fields disagree.
     */
    private static final class TransformConstants extends EnumTypeBuilder {
        TransformConstants() {
            // Byte.class records the constants' underlying type, matching the byte fields even
            // though the values are passed as longs.
            super(TransformType.class, Byte.class);
            this.addConstant("TRANSLATE", 1L);
            this.addConstant("TRANSLATEX", 2L);
            this.addConstant("TRANSLATEY", 3L);
            this.addConstant("ROTATE", 4L);
            this.addConstant("SCALE", 5L);
            this.addConstant("SCALEX", 6L);
            this.addConstant("SCALEY", 7L);
            this.addConstant("SKEW", 8L);
            this.addConstant("SKEWX", 9L);
            this.addConstant("SKEWY", 10L);
            this.addConstant("MATRIX", 11L);
            this.addConstant("TRANSLATEZ", 12L);
            this.addConstant("TRANSLATE3D", 13L);
            this.addConstant("ROTATEX", 14L);
            this.addConstant("ROTATEY", 15L);
            this.addConstant("ROTATEZ", 16L);
            this.addConstant("ROTATE3D", 17L);
            this.addConstant("SCALEZ", 18L);
            this.addConstant("SCALE3D", 19L);
            this.addConstant("PERSPECTIVE", 20L);
            this.addConstant("MATRIX3D", 21L);
        }
    }
    static {
        // Registration runs once, in the static initializer, the first time TransformType is
        // initialized.
        register(new TransformConstants());
    }
}
