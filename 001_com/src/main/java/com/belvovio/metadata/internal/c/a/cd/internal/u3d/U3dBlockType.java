package com.belvovio.metadata.internal.c.a.cd.internal.u3d;

import com.belvovio.metadata.internal.libs.graphics.threed.system.Enum;

/**
 * Defines the block types in a u3d file.
 */
public final class U3dBlockType extends Enum {
    /**
     * Unknown Chunk
     */
    public static final long Unknown = 0;

    /**
     * File Header Chunk.
     */
    public static final long FileHeaderU3D = 0x00443355;

    /**
     * File Reference Chunk
     */
    public static final long FileReferenceU3D = 0xFFFFFF12L;

    /**
     * Model Modifier Chain Chunk
     */
    public static final long FileModifierChainU3D = 0xFFFFFF14L;

    /**
     * File Priority Update Chunk
     */
    public static final long FilePriorityUpdateU3D = 0xFFFFFF15L;

    /**
     * Model Declaration Chunk
     */
    public static final long FileNewObjectTypeU3D = 0xFFFFFF16L;

    /**
     * Group Node Chunk
     */
    public static final long NodeGroupU3D = 0xFFFFFF21L;

    /**
     * Model Node Chunk
     */
    public static final long NodeModelU3D = 0xFFFFFF22L;

    /**
     * Light Node Chunk
     */
    public static final long NodeLightU3D = 0xFFFFFF23L;

    /**
     * View Node Chunk
     */
    public static final long NodeViewU3D = 0xFFFFFF24L;

    /**
     * CLOD Mesh Chunk
     */
    public static final long GeneratorCLODMeshU3D = 0xFFFFFF31L;

    /**
     * Base Mesh U3D
     */
    public static final long GeneratorCLODBaseMeshContinuationU3D = 0xFFFFFF3BL;

    /**
     * Resolution Mesh U3D
     */
    public static final long GeneratorCLODProgressiveMeshContinuationU3D = 0xFFFFFF3CL;

    /**
     * Point Set Mesh Chunk
     */
    public static final long GeneratorPointSetU3D = 0xFFFFFF36L;

    /**
     * Point Set Mesh Continuation Chunk
     */
    public static final long GeneratorPointSetContinuationU3D = 0xFFFFFF3EL;

    /**
     * Line Set Mesh Chunk
     */
    public static final long GeneratorLineSetU3D = 0xFFFFFF37L;

    /**
     * Line Set Mesh Continuation Chunk
     */
    public static final long GeneratorLineSetContinuationU3D = 0xFFFFFF3FL;

    /**
     * Glyph Modifier Chunk
     */
    public static final long Modifier2DGlyphU3D = 0xFFFFFF41L;

    /**
     * Subdivison Surface Modifier Chunk
     */
    public static final long ModifierSubdivisionU3D = 0xFFFFFF42L;

    /**
     * Animation Modifier Chunk
     */
    public static final long ModifierAnimationU3D = 0xFFFFFF43L;

    /**
     * Bone Weight Modifier Chunk
     */
    public static final long ModifierBoneWeightsU3D = 0xFFFFFF44L;

    /**
     * Shader Modifier Chunk
     */
    public static final long ModifierShadingU3D = 0xFFFFFF45L;

    /**
     * CLOD Modifier Chunk
     */
    public static final long ModifierCLODU3D = 0xFFFFFF46L;

    /**
     * Light Resource Chunk
     */
    public static final long ResourceLightU3D = 0xFFFFFF51L;

    /**
     * View Resource Chunk
     */
    public static final long ResourceViewU3D = 0xFFFFFF52L;

    /**
     * Shader Resource Chunk
     */
    public static final long ResourceLitTextureShaderU3D = 0xFFFFFF53L;

    /**
     * Material Resource Chunk
     */
    public static final long ResourceMaterialU3D = 0xFFFFFF54L;

    /**
     * Texture Resource Chunk
     */
    public static final long ResourceTextureU3D = 0xFFFFFF55L;

    /**
     * Texture Resource Continuation Chunk
     */
    public static final long ResourceTextureContinuationU3D = 0xFFFFFF5CL;

    /**
     * Motion Resource Chunk
     */
    public static final long ResourceMotionU3D = 0xFFFFFF56L;

    /**
     * The private constructor keeps this a holder of constants; no instances are made.
     */
    private U3dBlockType() {
    }

    static {
        // Registration runs once when the class is first loaded, so name lookups through the base
        // Enum work only after that.
        register(new Constants());
    }

    /**
     * Maps each constant name to its value so values read from a file can be turned back into
     * names.
     */
    private static final class Constants extends SimpleEnum {

        Constants() {
            // Values are registered as Long because several block types exceed the int range, for
            // example 0xFFFFFF12 is 4294967058.
            super(U3dBlockType.class, Long.class);
            // Unknown is 0 and falls outside both the header value and the 0xFFFFFFxx range, so it
            // never collides with a real block type.
            addConstant("Unknown", Unknown);
            // The header is the only type here below 0xFFFFFF00; all other types share the
            // 0xFFFFFF prefix and differ in the low byte.
            addConstant("FileHeaderU3D", FileHeaderU3D);
            addConstant("FileReferenceU3D", FileReferenceU3D);
            addConstant("FileModifierChainU3D", FileModifierChainU3D);
            addConstant("FilePriorityUpdateU3D", FilePriorityUpdateU3D);
            addConstant("FileNewObjectTypeU3D", FileNewObjectTypeU3D);
            addConstant("NodeGroupU3D", NodeGroupU3D);
            addConstant("NodeModelU3D", NodeModelU3D);
            addConstant("NodeLightU3D", NodeLightU3D);
            addConstant("NodeViewU3D", NodeViewU3D);
            addConstant("GeneratorCLODMeshU3D", GeneratorCLODMeshU3D);
            // Continuation types sit in the same low-byte group as their base type, for example
            // 0x31 for the mesh and 0x3B and 0x3C for its continuations.
            addConstant("GeneratorCLODBaseMeshContinuationU3D", GeneratorCLODBaseMeshContinuationU3D);
            addConstant("GeneratorCLODProgressiveMeshContinuationU3D", GeneratorCLODProgressiveMeshContinuationU3D);
            addConstant("GeneratorPointSetU3D", GeneratorPointSetU3D);
            addConstant("GeneratorPointSetContinuationU3D", GeneratorPointSetContinuationU3D);
            addConstant("GeneratorLineSetU3D", GeneratorLineSetU3D);
            addConstant("GeneratorLineSetContinuationU3D", GeneratorLineSetContinuationU3D);
            addConstant("Modifier2DGlyphU3D", Modifier2DGlyphU3D);
            addConstant("ModifierSubdivisionU3D", ModifierSubdivisionU3D);
            addConstant("ModifierAnimationU3D", ModifierAnimationU3D);
            addConstant("ModifierBoneWeightsU3D", ModifierBoneWeightsU3D);
            addConstant("ModifierShadingU3D", ModifierShadingU3D);
            addConstant("ModifierCLODU3D", ModifierCLODU3D);
            addConstant("ResourceLightU3D", ResourceLightU3D);
            addConstant("ResourceViewU3D", ResourceViewU3D);
            addConstant("ResourceLitTextureShaderU3D", ResourceLitTextureShaderU3D);
            addConstant("ResourceMaterialU3D", ResourceMaterialU3D);
            addConstant("ResourceTextureU3D", ResourceTextureU3D);
            addConstant("ResourceTextureContinuationU3D", ResourceTextureContinuationU3D);
            // Every public constant must be added here, or a name lookup for that value finds
            // nothing.
            addConstant("ResourceMotionU3D", ResourceMotionU3D);
        }
    }
}
