package com.belvovio.metadata.internal.c.a.cd.internal.rendering;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

/**
 Render options.
  */
public final class RenderOptions extends Enum {
    /**
     Turn on texture interpolation for faces.
     */
    public static final long interpTextureFaces = 0x1L;
    /**
     Turn on texture interpolation for edges.
     */
    public static final long interpTextureEdges = 0x2L;
    /**
     Turn on texture interpolation for markers.
     */
    public static final long interpTextureMarkers = 0x4L;
    /**
     Turn on texture interpolation for all geometry.
     */
    public static final long interpTexture = interpTextureFaces | interpTextureEdges | interpTextureMarkers;
    /**
     Turn on color interpolation for faces.
     */
    public static final long interpColorFaces = 0x8L;
    /**
     Turn on color interpolation for edges.
     */
    public static final long interpColorEdges = 0x10L;
    /**
     Turn on color interpolation for markers.
     */
    public static final long interpColorMarkers = 0x20L;
    /**
     Turn on color interpolation for all geometry.
     */
    public static final long interpColor = interpColorFaces | interpColorEdges | interpColorMarkers;
    /**
     Turn on index interpolation for faces.
     */
    public static final long interpIndexFaces = 0x40L;
    /**
     Turn on index interpolation for edges.
     */
    public static final long interpIndexEdges = 0x80L;
    /**
     Turn on index interpolation for all geometry.
     */
    public static final long interpIndex = interpIndexFaces | interpIndexEdges;
    /**
     Turn on Gouraud lighting interpolation for faces.
     */
    public static final long interpLightingFacesGouraud = 0x100L;
    /**
     Turn on Phong lighting interpolation for faces.
     */
    public static final long interpLightingFacesPhong = 0x200L;
    /**
     Turn on Gouraud lighting interpolation for edges.
     */
    public static final long interpLightingEdgesGouraud = 0x400L;
    /**
     Turn on Phong lighting interpolation for edges.
     */
    public static final long interpLightingEdgesPhong = 0x800L;
    /**
     Turn on shaded lighting for faces.
     */
    public static final long interpLightingFaces = interpLightingFacesGouraud | interpLightingFacesPhong;
    /**
     Turn on shaded lighting for edges.
     */
    public static final long interpLightingEdges = interpLightingEdgesGouraud | interpLightingEdgesPhong;
    /**
     Turn on shaded lighting for all geometry.
     */
    public static final long interpLighting = interpLightingFaces | interpLightingEdges;
    /**
     Select the hidden surface removal algorithm.
     */
    public static final long rendoHsrAlgorithm = 0x1000L;
    /**
     Select the transparency hidden surface removal algorithm.
     */
    public static final long rendoThsrAlgorithm = 0x2000L;
    /**
     Both hidden surface removal algorithm options.
     */
    public static final long rendoAnyHsr = rendoHsrAlgorithm | rendoThsrAlgorithm;
    /**
     Turn on local viewer lighting.
     */
    public static final long rendoLocalViewer = 0x4000L;
    /**
     Turn on perspective correction.
     */
    public static final long rendoPerspectiveCorrection = 0x8000L;
    /**
     Turn on display lists.
     */
    public static final long rendoDisplayLists = 0x10000L;
    /**
     Turn on debugging mode.
     */
    public static final long rendoDebug = 0x20000L;
    /**
     Change the rendering technology.
     */
    public static final long rendoTechnology = 0x40000L;
    /**
     Change quantization.
     */
    public static final long rendoQuantization = 0x80000L;
    /**
     Change technology and quantization.
     */
    public static final long rendoTq = 0xc0000L;
    /**
     Attribute locking.
     */
    public static final long rendoAttributeLock = 0x100000L;
    /**
     Turn on face displacement.
     */
    public static final long rendoFaceDisplacement = 0x200000L;
    /**
     Turn on fog.
     */
    public static final long rendoFog = 0x400000L;
    /**
     Change buffer options.
     */
    public static final long rendoBufferOptions = 0x800000L;
    /**
     Change hidden line rendering options.
     */
    public static final long rendoHiddenLineOptions = 0x1000000L;
    /**
     Turn on level of detail.
     */
    public static final long rendoLod = 0x2000000L;
    /**
     Change level of detail options.
     */
    public static final long rendoLodOptions = 0x4000000L;
    /**
     Change NURBS curve tessellation options.
     */
    public static final long rendoNurbsCurveOptions = 0x8000000L;
    /**
     Change NURBS surface tessellation options.
     */
    public static final long rendoNurbsSurfaceOptions = 0x10000000L;
    /**
     Change NURBS tessellation options.
     */
    public static final long rendoNurbsOptions = rendoNurbsCurveOptions | rendoNurbsSurfaceOptions;
    /**
     Change stereo rendering options.
     */
    public static final long rendoStereo = 0x20000000L;
    /**
     Change stereo separation.
     */
    public static final long rendoStereoSeparation = 0x40000000L;
    /**
     * The highest bit of the first option word; values declared after it restart at 0x1, so they
     * belong to a second, extended word and overlap the values above (rendoTessellation equals
     * interpTextureFaces). Never combine the two groups in one long.
     */
    public static final long rendoExtended = 0x80000000L;
    /**
     * First value of the extended word, selected once rendoExtended is set in the first word.
     */
    public static final long rendoTessellation = 0x1L;
    
    /**
     * Picks one of the transparency* styles below, which occupy the low four bits covered by
     * transparencyStyleMask.
     */
    public static final long rendoTransparencyStyle = 0x2L;
    /**
     Turn on hardware acceleration for transparency.
     */
    public static final long rendoTransparencyHardware = 0x4L;
    /**
     Cut geometry options.
     */
    public static final long rendoCutGeometry = 0x8L;
    /**
     Set the depth range.
     */
    public static final long rendoDepthRange = 0x10L;
    /**
     Set the mask transform.
     */
    public static final long rendoMaskTransform = 0x20L;
    /**
     Set the image scale.
     */
    public static final long rendoImageScale = 0x40L;
    /**
     Turn on and off local cutting planes.
     */
    public static final long rendoLocalCuttingPlanes = 0x80L;
    /**
     Simple shadow options.
     */
    public static final long rendoSimpleShadow = 0x100L;
    /**
     Geometry options.
     */
    public static final long rendoGeometryOptions = 0x200L;
    /**
     Set image tint.
     */
    public static final long rendoImageTint = 0x400L;
    /**
     Turn on index interpolation on face isolines.
     */
    public static final long interpIndexFaceIsolines = 0x800L;
    /**
     Force grayscale rendering.
     */
    public static final long rendoForceGrayscale = 0x1000L;
    /**
     Set transparency options.
     */
    public static final long rendoTransparencyOptions = 0x2000L;
    /**
     Set general displacement rendering options.
     */
    public static final long rendoGeneralDisplacement = 0x4000L;
    /**
     Set the join cutoff angle.
     */
    public static final long rendoJoinCutoffAngle = 0x8000L;
    /**
     Set the screen range.
     */
    public static final long rendoScreenRange = 0x10000L;
    /**
     Set the stereo distance.
     */
    public static final long rendoStereoDistance = 0x20000L;
    /**
     Shadow map options.
     */
    public static final long rendoShadowMap = 0x40000L;
    /**
     Simple reflection options.
     */
    public static final long rendoSimpleReflection = 0x80000L;
    /**
     * HSR algorithm codes are small integers stored in a four-bit field, not single bits, so they
     * must be compared after masking with hsrMask rather than tested with AND. hsrHardware is
     * zero, so it is also what an empty field reads as.
     */
    public static final long hsrHardware = 0x0L;
    /**
     * Each code 0x0 to 0x9 fits within hsrMask (0xf); thsrMask (0xf0) suggests a transparent
     * algorithm is kept in the next four bits, i.e. a code shifted left by four.
     */
    public static final long hsrSzb = 0x1L;
    /**
     * The value sequence 0x0 to 0x9 must stay dense and below 0x10 to fit the four-bit field.
     */
    public static final long hsrPainters = 0x2L;
    /**
     * Value 3 equals hsrSzb | hsrPainters numerically, which is another reason these codes must be
     * compared, not tested bitwise.
     */
    public static final long hsrZSortOnly = 0x3L;
    /**
     * Code 4, distinct from the bit meaning of 0x4 in other option groups of this class.
     */
    public static final long hsrPriority = 0x4L;
    /**
     * Code 5.
     */
    public static final long hsrSpiderWeb = 0x5L;
    /**
     * Code 6.
     */
    public static final long hsrHiddenLine = 0x6L;
    /**
     No hidden surface removal.
     */
    public static final long hsrNone = 0x7L;
    /**
     * Code 8, the first value needing the top bit of the four-bit field.
     */
    public static final long hsrFastHiddenLine = 0x8L;
    /**
     * Code 9, the largest HSR code declared; values up to 0xf still fit hsrMask.
     */
    public static final long hsrDepthPeeling = 0x9L;
    /**
     Mask for opaque HSR algorithms.
     */
    public static final long hsrMask = 0xfL;
    /**
     Mask for transparent HSR algorithms.
     */
    public static final long thsrMask = 0xf0L;
    /**
     Turn off transparency.
     */
    public static final long transparencyNone = 0x0L;
    /**
     Blending transparency.
     */
    public static final long transparencyBlending = 0x1L;
    /**
     Screen door transparency.
     */
    public static final long transparencyScreenDoor = 0x2L;
    /**
     Mask for the transparency styles.
     */
    public static final long transparencyStyleMask = 0xfL;
    /**
     Number of depth peeling layers.
     */
    public static final long transparencyPeelingLayers = 0x10L;
    /**
     Minimum area for depth peeling.
     */
    public static final long transparencyPeelingMinArea = 0x20L;
    /**
     Cut geometry level.
     */
    public static final long cutGeometryLevel = 0x1L;
    /**
     Cut geometry tolerance.
     */
    public static final long cutGeometryTolerance = 0x2L;
    /**
     Cut geometry color matching.
     */
    public static final long cutGeometryMatchColor = 0x4L;
    /**
     Cut geometry at the entity level.
     */
    public static final long cutGeometryLevelEntity = 0x0L;
    /**
     Cut geometry at the segment level.
     */
    public static final long cutGeometryLevelSegment = 0x1L;
    /**
     Cut geometry at the segment tree level.
     */
    public static final long cutGeometryLevelSegmentTree = 0x2L;
    /**
     Turn color matching off.
     */
    public static final long cutGeometryMatchColorOff = 0x0L;
    /**
     Match the color of the current plane.
     */
    public static final long cutGeometryMatchColorCurrent = 0x1L;
    /**
     Match the color of the first plane.
     */
    public static final long cutGeometryMatchColorFirst = 0x2L;
    /**
     Match the color of the last plane.
     */
    public static final long cutGeometryMatchColorLast = 0x3L;
    /**
     Display lists at the entity level.
     */
    public static final long displayListLevelEntity = 0x0L;
    /**
     Display lists at the segment level.
     */
    public static final long displayListLevelSegment = 0x1L;
    /**
     Display lists at the segment tree level.
     */
    public static final long displayListLevelSegmentTree = 0x2L;
    /**
     Turn on simple shadowing.
     */
    public static final long simpleShadowOn = 0x1L;
    /**
     Turn off simple shadowing.
     */
    public static final long simpleShadowOff = 0x2L;
    /**
     Set the shadow plane.
     */
    public static final long simpleShadowPlane = 0x4L;
    /**
     Set the shadow light direction.
     */
    public static final long simpleShadowLightDirection = 0x8L;
    /**
     Set the color of the shadow.
     */
    public static final long simpleShadowColor = 0x10L;
    /**
     Set the shadow resolution.
     */
    public static final long simpleShadowResolution = 0x20L;
    /**
     Set the shadow blur.
     */
    public static final long simpleShadowBlur = 0x40L;
    /**
     Extended bit.
     */
    public static final long simpleShadowExtended = 0x80L;
    /**
     Mask for extended shadow bits.
     */
    public static final long simpleShadowExtendedMask = 0xff00L;
    /**
     Use automatic shadow settings.
     */
    public static final long simpleShadowAuto = 0x100L;
    /**
     Set the shadow opacity.
     */
    public static final long simpleShadowOpacity = 0x200L;
    /**
     Second extended bit.
     */
    public static final long simpleShadowExtended2 = 0x8000L;
    /**
     Turn on shadow mapping.
     */
    public static final long shadowMapOn = 0x1L;
    /**
     Turn off shadow mapping.
     */
    public static final long shadowMapOff = 0x2L;
    /**
     Set the map resolution.
     */
    public static final long shadowMapResolution = 0x4L;
    /**
     Set the number of samples in a map.
     */
    public static final long shadowMapSamples = 0x8L;
    /**
     Turn on jittering.
     */
    public static final long shadowMapJitterOn = 0x10L;
    /**
     Turn off jittering.
     */
    public static final long shadowMapJitterOff = 0x20L;
    /**
     Extended bit.
     */
    public static final long shadowMapExtended = 0x80L;
    /**
     Turn on simple reflection.
     */
    public static final long simpleReflectionOn = 0x1L;
    /**
     Turn off simple reflection.
     */
    public static final long simpleReflectionOff = 0x2L;
    /**
     Set the reflection plane.
     */
    public static final long simpleReflectionPlane = 0x4L;
    /**
     Set the opacity of the reflection.
     */
    public static final long simpleReflectionOpacity = 0x8L;
    /**
     Turn on fading of the reflection.
     */
    public static final long simpleReflectionFadingOn = 0x10L;
    /**
     Turn off fading of the reflection.
     */
    public static final long simpleReflectionFadingOff = 0x20L;
    /**
     Set the reflection blur.
     */
    public static final long simpleReflectionBlur = 0x40L;
    /**
     Extended bit.
     */
    public static final long simpleReflectionExtended = 0x80L;
    /**
     Set the reflection attenuation.
     */
    public static final long simpleReflectionAttenuation = 0x100L;
    /**
     Second extended bit.
     */
    public static final long simpleReflectionExtended2 = 0x8000L;
    /**
     Turn off all masks.
     */
    public static final long maskNone = 0x0L;
    /**
     Mask camera rotation.
     */
    public static final long maskCameraRotation = 0x1L;
    /**
     Mask camera scale.
     */
    public static final long maskCameraScale = 0x2L;
    /**
     Mask camera translation.
     */
    public static final long maskCameraTranslation = 0x4L;
    /**
     Mask camera perspective.
     */
    public static final long maskCameraPerspective = 0x8L;
    /**
     Mask model rotation.
     */
    public static final long maskModelRotation = 0x10L;
    /**
     Mask model scale.
     */
    public static final long maskModelScale = 0x20L;
    /**
     Mask model translation.
     */
    public static final long maskModelTranslation = 0x40L;
    /**
     All camera mask bits.
     */
    public static final long maskCamera = maskCameraRotation | maskCameraScale | maskCameraTranslation | maskCameraPerspective;
    /**
     All model mask bits.
     */
    public static final long maskModel = maskModelRotation | maskModelScale | maskModelTranslation;
    /**
     All camera and model mask bits.
     */
    public static final long maskAll = maskCamera | maskModel;
    /**
     Standard rendering technology.
     */
    public static final long technologyStandard = 0x1L;
    /**
     Software frame buffer rendering technology.
     */
    public static final long technologySoftFrameBuffer = 0x2L;
    /**
     Radiosity rendering technology.
     */
    public static final long technologyRadiosity = 0x4L;
    /**
     Ray trace rendering technology.
     */
    public static final long technologyRayTrace = 0x8L;
    /**
     Mask for technology options.
     */
    public static final long technologyMask = 0xfL;
    /**
     Use thresholding quantization for colors.
     */
    public static final long quantizationThreshold = 0x10L;
    /**
     Use dithering for colors.
     */
    public static final long quantizationDither = 0x20L;
    /**
     Use error diffusion for colors.
     */
    public static final long quantizationErrorDiffusion = 0x40L;
    /**
     Mask for quantization options.
     */
    public static final long quantizationMask = 0xf0L;
    /**
     Set the buffer size limit.
     */
    public static final long bufferSizeLimit = 0x1L;
    /**
     Set buffer retention.
     */
    public static final long bufferRetention = 0x2L;
    /**
     Match the buffer color depth.
     */
    public static final long bufferColorDepthMatch = 0x4L;
    /**
     Use full buffer color depth.
     */
    public static final long bufferColorDepthFull = 0x8L;
    /**
     Turn on hidden line visibility.
     */
    public static final long hiddenLineVisibilityOn = 0x1L;
    /**
     Turn off hidden line visibility.
     */
    public static final long hiddenLineVisibilityOff = 0x2L;
    /**
     Set the hidden line pattern.
     */
    public static final long hiddenLinePattern = 0x4L;
    /**
     Set face displacement for hidden lines.
     */
    public static final long hiddenLineFaceDisplacement = 0x8L;
    /**
     Set the hidden line dim factor.
     */
    public static final long hiddenLineDimFactor = 0x10L;
    /**
     Turn on rendering of faces.
     */
    public static final long hiddenLineRenderFacesOn = 0x20L;
    /**
     Turn off rendering of faces.
     */
    public static final long hiddenLineRenderFacesOff = 0x40L;
    /**
     Extended bit.
     */
    public static final long hiddenLineExtended = 0x80L;
    /**
     Mask for extended bits.
     */
    public static final long hiddenLineExtendedMask = 0xffffff00L;
    /**
     Turn on silhouette cleanup.
     */
    public static final long hiddenLineSilhouetteCleanupOn = 0x100L;
    /**
     Turn off silhouette cleanup.
     */
    public static final long hiddenLineSilhouetteCleanupOff = 0x200L;
    /**
     Second extended bit.
     */
    public static final long hiddenLineExtended2 = 0x8000L;
    /**
     Mask for the second group of extended bits.
     */
    public static final long hiddenLineExtended2Mask = 0xffff0000L;
    /**
     Set the color of hidden lines.
     */
    public static final long hiddenLineColor = 0x10000L;
    /**
     Set the weight of hidden lines.
     */
    public static final long hiddenLineWeight = 0x20000L;
    /**
     Turn on image outlines.
     */
    public static final long hiddenLineImageOutLineOn = 0x40000L;
    /**
     Turn off image outlines.
     */
    public static final long hiddenLineImageOutLineOff = 0x80000L;
    /**
     Set the hidden line HSR algorithm.
     */
    public static final long hiddenLineHsrAlgorithm = 0x100000L;
    /**
     Conserve memory.
     */
    public static final long lodConserveMemory = 0x1L;
    /**
     Use screen space.
     */
    public static final long lodScreenSpace = 0x2L;
    /**
     Use physical space.
     */
    public static final long lodPhysical = 0x4L;
    /**
     * Bit flag for the LOD tolerance; Fru and Oru are distinct bits and can be told apart by AND.
     */
    public static final long lodToleranceFru = 0x8L;
    /**
     * Second tolerance bit, adjacent to lodToleranceFru.
     */
    public static final long lodToleranceOru = 0x10L;
    /**
     Enable preprocessing.
     */
    public static final long lodPreprocess = 0x20L;
    /**
     Use the current bounding.
     */
    public static final long lodBoundingCurrent = 0x40L;
    /**
     Use an explicit bounding.
     */
    public static final long lodBoundingExplicit = 0x80L;
    /**
     Set the ratio.
     */
    public static final long lodRatio = 0x100L;
    /**
     Set the threshold.
     */
    public static final long lodThreshold = 0x200L;
    /**
     Set the minimum triangle count.
     */
    public static final long lodMinTriangleCount = 0x400L;
    /**
     Set the clamp.
     */
    public static final long lodClamp = 0x800L;
    /**
     Set the number of levels.
     */
    public static final long lodNumLevels = 0x1000L;
    /**
     Set the maximum degree.
     */
    public static final long lodMaxDegree = 0x2000L;
    /**
     Set the tolerance.
     */
    public static final long lodTolerance = 0x4000L;
    /**
     Set the usefulness heuristic.
     */
    public static final long lodUsefulnessHeuristic = 0x8000L;
    /**
     Set the calculation cutoff.
     */
    public static final long lodCalculationCutoff = 0x10000L;
    /**
     Set the fallback.
     */
    public static final long lodFallback = 0x20000L;
    /**
     Collapse vertices.
     */
    public static final long lodCollapseVertices = 0x40000L;
    /**
     Set the algorithm.
     */
    public static final long lodAlgorithm = 0x80000L;
    /**
     Segment mode.
     */
    public static final long lodModeSegment = 0x100000L;
    /**
     Threshold in triangles per square pixel.
     */
    public static final long lodThresholdTrisPerPixSq = 0x1L;
    /**
     Threshold in triangles per square centimeter.
     */
    public static final long lodThresholdTrisPerCmSq = 0x2L;
    /**
     Threshold as a percentage of area.
     */
    public static final long lodThresholdPercentArea = 0x3L;
    /**
     Threshold as a distance.
     */
    public static final long lodThresholdDistance = 0x4L;
    /**
     Fast algorithm.
     */
    public static final long lodAlgorithmFast = 0x1L;
    /**
     Nice algorithm.
     */
    public static final long lodAlgorithmNice = 0x2L;
    /**
     * The lodHeurIs* values are bits that combine into the lodHeur* codes below; this one is zero
     * and so only means that no other bit is set.
     */
    public static final long lodHeurIsDiagonal = 0x0L;
    /**
     * Per-triangle bit; present in every lodHeurTri* code.
     */
    public static final long lodHeurIsPerTriangle = 0x1L;
    /**
     * Ratio bit; present in every lodHeur*Ratio code.
     */
    public static final long lodHeurIsRatio = 0x2L;
    /**
     * Volume bit; present in every lodHeur*Vol* code.
     */
    public static final long lodHeurIsVolume = 0x4L;
    /**
     * Standalone bit outside the three combined into lodHeur* codes.
     */
    public static final long lodHeurTriangleSize = 0x8L;
    /**
     * lodHeur* codes are the OR of the bits above, e.g. lodHeurTriVolRatio = 1 | 2 | 4 = 7;
     * lodHeurDiag is zero.
     */
    public static final long lodHeurDiag = 0x0L;
    /**
     * 0x1 = lodHeurIsPerTriangle alone.
     */
    public static final long lodHeurTriDiag = 0x1L;
    /**
     * 0x2 = lodHeurIsRatio alone.
     */
    public static final long lodHeurDiagRatio = 0x2L;
    /**
     * 0x3 = per-triangle plus ratio.
     */
    public static final long lodHeurTriDiagRatio = 0x3L;
    /**
     * 0x4 = lodHeurIsVolume alone.
     */
    public static final long lodHeurVol = 0x4L;
    /**
     * 0x5 = per-triangle plus volume.
     */
    public static final long lodHeurTriVol = 0x5L;
    /**
     * 0x6 = volume plus ratio.
     */
    public static final long lodHeurVolRatio = 0x6L;
    /**
     * 0x7 = all three heuristic bits.
     */
    public static final long lodHeurTriVolRatio = 0x7L;
    /**
     * Fallback values are plain codes 0 to 5, not bits; 0x3 is not the union of 0x1 and 0x2.
     * Compare them by equality.
     */
    public static final long lodFallbackNone = 0x0L;
    /**
     * Code 1.
     */
    public static final long lodFallbackBounding = 0x1L;
    /**
     * Code 2.
     */
    public static final long lodFallbackCoarsest = 0x2L;
    /**
     * Code 3.
     */
    public static final long lodFallbackCoarsestNone = 0x3L;
    /**
     * Code 4.
     */
    public static final long lodFallbackCoarsestBounding = 0x4L;
    /**
     * Code 5, the largest fallback code.
     */
    public static final long lodFallbackBoundingNone = 0x5L;
    /**
     * NURBS curve bits sit in 0xf and 0xf000, matching nurbsCurveMask = 0xf00f; surface bits sit
     * in 0xff0, matching nurbsSurfaceMask.
     */
    public static final long nurbsCurveBudget = 0x1L;
    /**
     * Curve bit, covered by nurbsCurveMask.
     */
    public static final long nurbsCurveContinuedBudget = 0x2L;
    /**
     * Curve bit, covered by nurbsCurveMask.
     */
    public static final long nurbsCurveViewDependent = 0x4L;
    /**
     * Curve bit, covered by nurbsCurveMask.
     */
    public static final long nurbsCurveMaxDeviation = 0x8L;
    /**
     * Surface bits begin here, covered by nurbsSurfaceMask (0xff0).
     */
    public static final long nurbsSurfaceBudget = 0x10L;
    /**
     * Surface bit.
     */
    public static final long nurbsSurfaceTrimBudget = 0x20L;
    /**
     * Surface bit.
     */
    public static final long nurbsSurfaceMaxFacetWidth = 0x40L;
    /**
     * Curve bits continue at 0x1000, above the surface range, which is why nurbsCurveMask has the
     * gap 0xf00f.
     */
    public static final long nurbsCurveMaxAngle = 0x1000L;
    /**
     * Curve bit at 0x2000, inside nurbsCurveMask and nurbsExtendedMask (0xff00).
     */
    public static final long nurbsCurveMaxLength = 0x2000L;
    /**
     Extended bit.
     */
    public static final long nurbsExtended = 0x80L;
    /**
     Mask for extended options.
     */
    public static final long nurbsExtendedMask = 0xff00L;
    /**
     * Surface bits 0x100 to 0x400 lie in nurbsExtendedMask as well as nurbsSurfaceMask.
     */
    public static final long nurbsSurfaceMaxFacetAngle = 0x100L;
    /**
     * Surface bit, inside both nurbsSurfaceMask and nurbsExtendedMask.
     */
    public static final long nurbsSurfaceMaxFacetDeviation = 0x200L;
    /**
     * Surface bit 0x400, the highest one covered by nurbsSurfaceMask.
     */
    public static final long nurbsSurfaceMaxTrimCurveDeviation = 0x400L;
    /**
     Mask for curve tessellation options.
     */
    public static final long nurbsCurveMask = 0xf00fL;
    /**
     Mask for surface tessellation options.
     */
    public static final long nurbsSurfaceMask = 0xff0L;
    /**
     Tessellation of cylinders.
     */
    public static final long tessellationCylinder = 0x1L;
    /**
     Tessellation of spheres.
     */
    public static final long tessellationSphere = 0x2L;
    /**
     * Geometry option bits; each Reverse bit has a separate No bit, so turning an option off is a
     * set bit of its own rather than a cleared one.
     */
    public static final long geometryOptionsDihedral = 0x1L;
    /**
     * Paired with geometryOptionsNoReversePolyCylinderRadii.
     */
    public static final long geometryOptionsReversePolyCylinderRadii = 0x2L;
    /**
     * Explicit "off" bit for the radii option.
     */
    public static final long geometryOptionsNoReversePolyCylinderRadii = 0x4L;
    /**
     * Paired with geometryOptionsNoReversePolyCylinderColors.
     */
    public static final long geometryOptionsReversePolyCylinderColors = 0x8L;
    /**
     * Explicit "off" bit for the colors option.
     */
    public static final long geometryOptionsNoReversePolyCylinderColors = 0x10L;

    /**
     * Holds constants only and is never instantiated.
     */
    private RenderOptions() {
    }

    // Register all constants.
    static {
        // Registers every constant by name for lookup through Enum; combined values are given as
        // literals, e.g. InterpTexture 0x7 = 0x1 | 0x2 | 0x4, so these must be kept equal to the
        // fields above by hand. Many names share a value, because the groups reuse the same bits.
        Enum.register(new Enum.SimpleEnum(RenderOptions.class, Long.class) {{
            addConstant("InterpTextureFaces", 0x1L);
            addConstant("InterpTextureEdges", 0x2L);
            addConstant("InterpTextureMarkers", 0x4L);
            addConstant("InterpTexture", 0x7L);
            addConstant("InterpColorFaces", 0x8L);
            addConstant("InterpColorEdges", 0x10L);
            addConstant("InterpColorMarkers", 0x20L);
            addConstant("InterpColor", 0x38L);
            addConstant("InterpIndexFaces", 0x40L);
            addConstant("InterpIndexEdges", 0x80L);
            addConstant("InterpIndex", 0xc0L);
            addConstant("InterpLightingFacesGouraud", 0x100L);
            addConstant("InterpLightingFacesPhong", 0x200L);
            addConstant("InterpLightingEdgesGouraud", 0x400L);
            addConstant("InterpLightingEdgesPhong", 0x800L);
            addConstant("InterpLightingFaces", 0x300L);
            addConstant("InterpLightingEdges", 0xc00L);
            addConstant("InterpLighting", 0xf00L);
            addConstant("RendoHsrAlgorithm", 0x1000L);
            addConstant("RendoThsrAlgorithm", 0x2000L);
            addConstant("RendoAnyHsr", 0x3000L);
            addConstant("RendoLocalViewer", 0x4000L);
            addConstant("RendoPerspectiveCorrection", 0x8000L);
            addConstant("RendoDisplayLists", 0x10000L);
            addConstant("RendoDebug", 0x20000L);
            addConstant("RendoTechnology", 0x40000L);
            addConstant("RendoQuantization", 0x80000L);
            addConstant("RendoTq", 0xc0000L);
            addConstant("RendoAttributeLock", 0x100000L);
            addConstant("RendoFaceDisplacement", 0x200000L);
            addConstant("RendoFog", 0x400000L);
            addConstant("RendoBufferOptions", 0x800000L);
            addConstant("RendoHiddenLineOptions", 0x1000000L);
            addConstant("RendoLod", 0x2000000L);
            addConstant("RendoLodOptions", 0x4000000L);
            addConstant("RendoNurbsCurveOptions", 0x8000000L);
            addConstant("RendoNurbsSurfaceOptions", 0x10000000L);
            addConstant("RendoNurbsOptions", 0x18000000L);
            addConstant("RendoStereo", 0x20000000L);
            addConstant("RendoStereoSeparation", 0x40000000L);
            // Registered as a long literal; 0x80000000L stays positive because of the L suffix.
            addConstant("RendoExtended", 0x80000000L);
            // Here the extended-word values restart at 0x1, so a reverse lookup by value is
            // ambiguous with InterpTextureFaces.
            addConstant("RendoTessellation", 0x1L);
            addConstant("RendoTransparencyStyle", 0x2L);
            addConstant("RendoTransparencyHardware", 0x4L);
            addConstant("RendoCutGeometry", 0x8L);
            addConstant("RendoDepthRange", 0x10L);
            addConstant("RendoMaskTransform", 0x20L);
            addConstant("RendoImageScale", 0x40L);
            addConstant("RendoLocalCuttingPlanes", 0x80L);
            addConstant("RendoSimpleShadow", 0x100L);
            addConstant("RendoGeometryOptions", 0x200L);
            addConstant("RendoImageTint", 0x400L);
            addConstant("InterpIndexFaceIsolines", 0x800L);
            addConstant("RendoForceGrayscale", 0x1000L);
            addConstant("RendoTransparencyOptions", 0x2000L);
            addConstant("RendoGeneralDisplacement", 0x4000L);
            addConstant("RendoJoinCutoffAngle", 0x8000L);
            addConstant("RendoScreenRange", 0x10000L);
            addConstant("RendoStereoDistance", 0x20000L);
            addConstant("RendoShadowMap", 0x40000L);
            addConstant("RendoSimpleReflection", 0x80000L);
            // HsrHardware is zero, as are TransparencyNone, MaskNone and several later entries, so
            // zero maps to many names.
            addConstant("HsrHardware", 0x0L);
            addConstant("HsrSzb", 0x1L);
            addConstant("HsrPainters", 0x2L);
            addConstant("HsrZSortOnly", 0x3L);
            addConstant("HsrPriority", 0x4L);
            addConstant("HsrSpiderWeb", 0x5L);
            addConstant("HsrHiddenLine", 0x6L);
            addConstant("HsrNone", 0x7L);
            addConstant("HsrFastHiddenLine", 0x8L);
            addConstant("HsrDepthPeeling", 0x9L);
            addConstant("HsrMask", 0xfL);
            addConstant("ThsrMask", 0xf0L);
            addConstant("TransparencyNone", 0x0L);
            addConstant("TransparencyBlending", 0x1L);
            addConstant("TransparencyScreenDoor", 0x2L);
            addConstant("TransparencyStyleMask", 0xfL);
            addConstant("TransparencyPeelingLayers", 0x10L);
            addConstant("TransparencyPeelingMinArea", 0x20L);
            addConstant("CutGeometryLevel", 0x1L);
            addConstant("CutGeometryTolerance", 0x2L);
            addConstant("CutGeometryMatchColor", 0x4L);
            addConstant("CutGeometryLevelEntity", 0x0L);
            addConstant("CutGeometryLevelSegment", 0x1L);
            addConstant("CutGeometryLevelSegmentTree", 0x2L);
            addConstant("CutGeometryMatchColorOff", 0x0L);
            addConstant("CutGeometryMatchColorCurrent", 0x1L);
            addConstant("CutGeometryMatchColorFirst", 0x2L);
            addConstant("CutGeometryMatchColorLast", 0x3L);
            addConstant("DisplayListLevelEntity", 0x0L);
            addConstant("DisplayListLevelSegment", 0x1L);
            addConstant("DisplayListLevelSegmentTree", 0x2L);
            addConstant("SimpleShadowOn", 0x1L);
            addConstant("SimpleShadowOff", 0x2L);
            addConstant("SimpleShadowPlane", 0x4L);
            addConstant("SimpleShadowLightDirection", 0x8L);
            addConstant("SimpleShadowColor", 0x10L);
            addConstant("SimpleShadowResolution", 0x20L);
            addConstant("SimpleShadowBlur", 0x40L);
            addConstant("SimpleShadowExtended", 0x80L);
            addConstant("SimpleShadowExtendedMask", 0xff00L);
            addConstant("SimpleShadowAuto", 0x100L);
            addConstant("SimpleShadowOpacity", 0x200L);
            addConstant("SimpleShadowExtended2", 0x8000L);
            addConstant("ShadowMapOn", 0x1L);
            addConstant("ShadowMapOff", 0x2L);
            addConstant("ShadowMapResolution", 0x4L);
            addConstant("ShadowMapSamples", 0x8L);
            addConstant("ShadowMapJitterOn", 0x10L);
            addConstant("ShadowMapJitterOff", 0x20L);
            addConstant("ShadowMapExtended", 0x80L);
            addConstant("SimpleReflectionOn", 0x1L);
            addConstant("SimpleReflectionOff", 0x2L);
            addConstant("SimpleReflectionPlane", 0x4L);
            addConstant("SimpleReflectionOpacity", 0x8L);
            addConstant("SimpleReflectionFadingOn", 0x10L);
            addConstant("SimpleReflectionFadingOff", 0x20L);
            addConstant("SimpleReflectionBlur", 0x40L);
            addConstant("SimpleReflectionExtended", 0x80L);
            addConstant("SimpleReflectionAttenuation", 0x100L);
            addConstant("SimpleReflectionExtended2", 0x8000L);
            addConstant("MaskNone", 0x0L);
            addConstant("MaskCameraRotation", 0x1L);
            addConstant("MaskCameraScale", 0x2L);
            addConstant("MaskCameraTranslation", 0x4L);
            addConstant("MaskCameraPerspective", 0x8L);
            addConstant("MaskModelRotation", 0x10L);
            addConstant("MaskModelScale", 0x20L);
            addConstant("MaskModelTranslation", 0x40L);
            addConstant("MaskCamera", 0xfL);
            addConstant("MaskModel", 0x70L);
            addConstant("MaskAll", 0x7fL);
            addConstant("TechnologyStandard", 0x1L);
            addConstant("TechnologySoftFrameBuffer", 0x2L);
            addConstant("TechnologyRadiosity", 0x4L);
            addConstant("TechnologyRayTrace", 0x8L);
            addConstant("TechnologyMask", 0xfL);
            addConstant("QuantizationThreshold", 0x10L);
            addConstant("QuantizationDither", 0x20L);
            addConstant("QuantizationErrorDiffusion", 0x40L);
            addConstant("QuantizationMask", 0xf0L);
            addConstant("BufferSizeLimit", 0x1L);
            addConstant("BufferRetention", 0x2L);
            addConstant("BufferColorDepthMatch", 0x4L);
            addConstant("BufferColorDepthFull", 0x8L);
            addConstant("HiddenLineVisibilityOn", 0x1L);
            addConstant("HiddenLineVisibilityOff", 0x2L);
            addConstant("HiddenLinePattern", 0x4L);
            addConstant("HiddenLineFaceDisplacement", 0x8L);
            addConstant("HiddenLineDimFactor", 0x10L);
            addConstant("HiddenLineRenderFacesOn", 0x20L);
            addConstant("HiddenLineRenderFacesOff", 0x40L);
            addConstant("HiddenLineExtended", 0x80L);
            addConstant("HiddenLineExtendedMask", 0xffffff00L);
            addConstant("HiddenLineSilhouetteCleanupOn", 0x100L);
            addConstant("HiddenLineSilhouetteCleanupOff", 0x200L);
            addConstant("HiddenLineExtended2", 0x8000L);
            addConstant("HiddenLineExtended2Mask", 0xffff0000L);
            addConstant("HiddenLineColor", 0x10000L);
            addConstant("HiddenLineWeight", 0x20000L);
            addConstant("HiddenLineImageOutLineOn", 0x40000L);
            addConstant("HiddenLineImageOutLineOff", 0x80000L);
            addConstant("HiddenLineHsrAlgorithm", 0x100000L);
            addConstant("LodConserveMemory", 0x1L);
            addConstant("LodScreenSpace", 0x2L);
            addConstant("LodPhysical", 0x4L);
            addConstant("LodToleranceFru", 0x8L);
            addConstant("LodToleranceOru", 0x10L);
            addConstant("LodPreprocess", 0x20L);
            addConstant("LodBoundingCurrent", 0x40L);
            addConstant("LodBoundingExplicit", 0x80L);
            addConstant("LodRatio", 0x100L);
            addConstant("LodThreshold", 0x200L);
            addConstant("LodMinTriangleCount", 0x400L);
            addConstant("LodClamp", 0x800L);
            addConstant("LodNumLevels", 0x1000L);
            addConstant("LodMaxDegree", 0x2000L);
            addConstant("LodTolerance", 0x4000L);
            addConstant("LodUsefulnessHeuristic", 0x8000L);
            addConstant("LodCalculationCutoff", 0x10000L);
            addConstant("LodFallback", 0x20000L);
            addConstant("LodCollapseVertices", 0x40000L);
            addConstant("LodAlgorithm", 0x80000L);
            addConstant("LodModeSegment", 0x100000L);
            addConstant("LodThresholdTrisPerPixSq", 0x1L);
            addConstant("LodThresholdTrisPerCmSq", 0x2L);
            addConstant("LodThresholdPercentArea", 0x3L);
            addConstant("LodThresholdDistance", 0x4L);
            addConstant("LodAlgorithmFast", 0x1L);
            addConstant("LodAlgorithmNice", 0x2L);
            addConstant("LodHeurIsDiagonal", 0x0L);
            addConstant("LodHeurIsPerTriangle", 0x1L);
            addConstant("LodHeurIsRatio", 0x2L);
            addConstant("LodHeurIsVolume", 0x4L);
            addConstant("LodHeurTriangleSize", 0x8L);
            addConstant("LodHeurDiag", 0x0L);
            addConstant("LodHeurTriDiag", 0x1L);
            addConstant("LodHeurDiagRatio", 0x2L);
            addConstant("LodHeurTriDiagRatio", 0x3L);
            addConstant("LodHeurVol", 0x4L);
            addConstant("LodHeurTriVol", 0x5L);
            addConstant("LodHeurVolRatio", 0x6L);
            addConstant("LodHeurTriVolRatio", 0x7L);
            addConstant("LodFallbackNone", 0x0L);
            addConstant("LodFallbackBounding", 0x1L);
            addConstant("LodFallbackCoarsest", 0x2L);
            addConstant("LodFallbackCoarsestNone", 0x3L);
            addConstant("LodFallbackCoarsestBounding", 0x4L);
            addConstant("LodFallbackBoundingNone", 0x5L);
            addConstant("NurbsCurveBudget", 0x1L);
            addConstant("NurbsCurveContinuedBudget", 0x2L);
            addConstant("NurbsCurveViewDependent", 0x4L);
            addConstant("NurbsCurveMaxDeviation", 0x8L);
            addConstant("NurbsSurfaceBudget", 0x10L);
            addConstant("NurbsSurfaceTrimBudget", 0x20L);
            addConstant("NurbsSurfaceMaxFacetWidth", 0x40L);
            addConstant("NurbsCurveMaxAngle", 0x1000L);
            addConstant("NurbsCurveMaxLength", 0x2000L);
            addConstant("NurbsExtended", 0x80L);
            addConstant("NurbsExtendedMask", 0xff00L);
            addConstant("NurbsSurfaceMaxFacetAngle", 0x100L);
            addConstant("NurbsSurfaceMaxFacetDeviation", 0x200L);
            addConstant("NurbsSurfaceMaxTrimCurveDeviation", 0x400L);
            addConstant("NurbsCurveMask", 0xf00fL);
            addConstant("NurbsSurfaceMask", 0xff0L);
            addConstant("TessellationCylinder", 0x1L);
            addConstant("TessellationSphere", 0x2L);
            addConstant("GeometryOptionsDihedral", 0x1L);
            addConstant("GeometryOptionsReversePolyCylinderRadii", 0x2L);
            addConstant("GeometryOptionsNoReversePolyCylinderRadii", 0x4L);
            addConstant("GeometryOptionsReversePolyCylinderColors", 0x8L);
            addConstant("GeometryOptionsNoReversePolyCylinderColors", 0x10L);
        }});
    }
}
