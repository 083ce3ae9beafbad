/*
 * Gives each layer effect kind a fixed int code from 0 to 9 and registers those codes with display
 * names through EnumBase. The public constants and the names in the nested builder describe the
 * same ten values, so they must stay in step.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Photoshop layer effect type enumeration.
 * 
 */
public final class LayerEffectType extends EnumBase
{
    /** Drop Shadow */
    public static final int dropShadow = 0;
    
    /** Inner Shadow (IrSh - two first capital letters) */
    public static final int innerShadow = 1;
    
    /** Outer Glow */
    public static final int outerGlow = 2;
    
    /** Inner Glow */
    public static final int innerGlow = 3;
    
    /** Satin */
    public static final int satin = 4;
    
    /** Color Overlay */
    public static final int colorOverlay = 5;
    
    /** Gradient Overlay */
    public static final int gradientOverlay = 6;
    
    /** Pattern Overlay */
    public static final int patternOverlay = 7;
    
    /** Stroke */
    public static final int stroke = 8;
    
    /** Bevel and Emboss */
    public static final int bevelEmboss = 9;

    static
    {
        // Runs once, when the class is first initialized, so the names are registered before any
        // code that touches this class can use them.
        EnumBase.register(new LayerEffectType.LayerEffectTypeNames());
    }

    /**
     * Private, so the class is never instantiated and serves only as a holder for its int
     * constants.
     */
    private  LayerEffectType()
    {
    }

    
    private final static class LayerEffectTypeNames extends EnumTypeBuilder
    {
        
         LayerEffectTypeNames()
        {
            // Integer.class matches the int type of the public constants.
            super(LayerEffectType.class, Integer.class);
            // Each value here must equal the constant of the same effect, for example InnerShadow
            // and innerShadow both use 1.
            this.addConstant("DropShadow", 0L);
            this.addConstant("InnerShadow", 1L);
            this.addConstant("OuterGlow", 2L);
            this.addConstant("InnerGlow", 3L);
            this.addConstant("Satin", 4L);
            this.addConstant("ColorOverlay", 5L);
            this.addConstant("GradientOverlay", 6L);
            this.addConstant("PatternOverlay", 7L);
            this.addConstant("Stroke", 8L);
            this.addConstant("BevelEmboss", 9L);
        }
    }
}
