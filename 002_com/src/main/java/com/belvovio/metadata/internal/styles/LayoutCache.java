/*
 * Converts a shape node into a LayoutResult built from paths. Each convert call makes a fresh
 * context and converter. The conversion first sets the source size from the shape's transformed
 * bounds, or its parent's, and pushes the frames of ancestor shapes onto the source's transform
 * stack. The resulting path list is then scaled, turned into a result, and shifted so that its
 * alternate bounds start at the origin. A group container's frame origin is zeroed during the
 * conversion and written back afterward. Checked exceptions are rethrown wrapped in
 * RuntimeException.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.AffineMatrix;
import com.belvovio.metadata.internal.styles.internal.BidiChar;
import com.belvovio.metadata.internal.styles.internal.BoundsCalculator;
import com.belvovio.metadata.internal.styles.internal.MathUtil;
import com.belvovio.metadata.internal.styles.internal.PathList;
import com.belvovio.metadata.internal.styles.internal.PathScaler;
import com.belvovio.metadata.internal.styles.internal.PointPacker;
import com.belvovio.metadata.internal.styles.internal.RectF;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;

final class LayoutCache {
  private RenderContext context;
  
  private LayoutCache(ReportContext context) {
    this.context = context;
  }
  
  /**
   * A null shape yields null.
   */
  static LayoutResult convert(ShapeNode shape, LayoutParamsBase options) {
    if (shape == null)
      return null; 
    ReportContext context2 = new ReportContext(shape.getDocument(), options);
    LayoutCache converter = new LayoutCache(context2);
    return converter.convertShape(shape);
  }
  
  private LayoutResult convertShape(ShapeNode shape) {
    try {
      // Null is also returned for an unsupported fill, and for a type-5 fill whose width or height
      // is near zero.
      if (isUnsupported(shape))
        return null; 
      boolean isDiagram = (shape.getFillObject().getObjectType() == 5);
      // Fill types 6, 7 and 13 take their source size from the parent shape, unless the shape is
      // itself a group container.
      boolean usesParentOffset = (shape.getFillObject().getObjectType() == 7 || shape.getFillObject().getObjectType() == 6 || shape
          .getFillObject().getObjectType() == 13);
      if (isDiagram && (MathUtil.isNearZero(shape.getWidth()) || MathUtil.isNearZero(shape.getHeight())))
        return null; 
      DocumentSource source = new DocumentSource(this.context);
      // The returned value is the frame's original origin, which was cleared for group containers.
      // restoreLength puts it back only after the paths have been built.
      long offset = computeLength(shape, source, usesParentOffset);
      Converter converter = BorderSprmWriter.createConverter(shape);
      PathList pathList = (PathList)converter.convert(source);
      applyShapeScale(pathList, shape);
      LayoutResult result = ShapeBuilder.build(pathList, shape);
      result.setAlternateBounds(flipIfNeeded(result.getAlternateBounds(), shape, pathList));
      restoreLength(shape, offset);
      return result;
    } catch (Exception e) {
      throw new RuntimeException(e);
    } 
  }
  
  /**
   * Group containers and bounds whose location is empty are returned as they are. Otherwise the
   * bounds are translated by minus their left and top, and the same translation is attached to the
   * path transform. For example, bounds at (30, 40) become bounds at (0, 0).
   */
  private static RectF flipIfNeeded(RectF alternateBounds, ShapeNode shape, PathList pathList) {
    if (shape.isGroupContainer() || PointPacker.isEmpty(alternateBounds.getLocation()))
      return alternateBounds; 
    AffineMatrix translate = new AffineMatrix();
    translate.translate(-alternateBounds.getLeft(), -alternateBounds.getTop(), 1);
    if (pathList.getTransform() == null) {
      pathList.setTransform(translate);
    } else {
      pathList.getTransform().multiply(translate, 0);
    } 
    alternateBounds = translate.transform(alternateBounds);
    return alternateBounds;
  }
  
  /**
   * A type-5 fill is mapped from its computed path bounds onto the size bits with a non-uniform
   * matrix. Shapes passing needsScaling get one uniform factor instead. In every case the paths
   * then go through convertUnits with 12700.
   */
  private static void applyShapeScale(PathList pathList, ShapeNode shape) throws Exception {
    boolean isDiagram = (shape.getFillObject().getObjectType() == 5);
    PathScaler calculator = new PathScaler();
    if (isDiagram) {
      BoundsCalculator boundsCalculator = new BoundsCalculator(false);
      RectF bounds = boundsCalculator.computeBounds(pathList);
      AffineMatrix matrix = buildMatrix(bounds, shape.getSizeBits());
      if (pathList.getTransform() == null) {
        pathList.setTransform(matrix);
      } else {
        pathList.getTransform().multiply(matrix, 1);
      } 
    } else if (needsScaling(shape)) {
      ShapeFrame frame = shape.getFillObject().getFrame();
      double width = frame.getWidth();
      double height = frame.getHeight();
      // 12700 EMUs per point.
      double scale = computeScale(BidiChar.pack((float) (width / 12700.0), (float) (height / 12700.0)), shape.getSizeBits());
      calculator.scaleUniform(pathList, scale);
    } 
    calculator.convertUnits(pathList, 12700, 1);
  }
  
  // A packed size holds the width as float bits in its low 32 bits.
  private static double computeScale(long originalSize, long newSize) {
    // Either size being invalid gives a neutral factor of 1.
    if (isInvalidSize(originalSize) || isInvalidSize(newSize))
      return 1.0D; 
    double widthScale = Float.intBitsToFloat((int) newSize) / Float.intBitsToFloat((int) originalSize);
    double heightScale = BidiChar.unpackHeight(newSize) / BidiChar.unpackHeight(originalSize);
    // With a positive original height, this test means the width ratio is below the height ratio,
    // so the smaller ratio wins. For example, 100x50 to 50x50 gives ratios 0.5 and 1, and the
    // result is 0.5.
    if (widthScale * BidiChar.unpackHeight(originalSize) < BidiChar.unpackHeight(newSize))
      return widthScale; 
    return heightScale;
  }
  
  private static boolean isInvalidSize(long value) {
    // A size counts as invalid when it is empty or either dimension is near zero. This keeps
    // computeScale from dividing by zero.
    return BidiChar.isEmptySize(value) || 
      MathUtil.isNearZeroF(Float.intBitsToFloat((int) value)) || 
      MathUtil.isNearZeroF(BidiChar.unpackHeight(value));
  }
  
  private static AffineMatrix buildMatrix(RectF sizeChunks, long newSize) {
    // For example, path bounds 200 wide and a new width of 100 give scaleX 0.5. The matrix carries
    // no translation.
    double scaleX = TypeCaster.toDouble(Float.intBitsToFloat((int) newSize)) / sizeChunks.getWidth();
    double scaleY = TypeCaster.toDouble(BidiChar.unpackHeight(newSize)) / sizeChunks.getHeight();
    return new AffineMatrix((float)scaleX, 0.0F, 0.0F, (float)scaleY, 0.0F, 0.0F);
  }
  
  private static boolean needsScaling(ShapeNode shape) {
    int fillType = shape.getFillObject().getObjectType();
    // Fill types 9, 10 and 11 are never scaled uniformly. Otherwise only a group container without
    // an effect container is scaled.
    if (fillType == 10 || fillType == 9 || fillType == 11)
      return false; 
    if (!shape.isGroupContainer() || shape.hasEffectContainer())
      return false; 
    return true;
  }
  
  private boolean isUnsupported(ShapeNode shape) {
    // A missing fill object warns and skips the shape.
    if (shape.getFillObject() == null) {
      this.context.getWarningCallback().warning(0, 2, "DrawingML SmartArt is not supported.");
      return true;
    } 
    if (shape.getFillObject().getObjectType() == 11) {
      // Type 11 content is accepted only with the InkML content type, and any other content type
      // warns and is skipped.
      if ("application/inkml+xml".equals(((InkContentElement)shape.getFillObject()).getContentPart().getContentType()))
        return false; 
      this.context.getWarningCallback().warning(0, 2, "DrawingML ContentPart rendering is not supported.");
      return true;
    } 
    return false;
  }
  
  private static long computeLength(ShapeNode shape, DocumentSource source, boolean usesParentSize) {
    long length;
    // The parent is cast to ShapeNode without a check, so this branch expects a shape parent.
    if (usesParentSize && !shape.isGroupContainer()) {
      ShapeNode parentShape = (ShapeNode)shape.getParentNode();
      length = parentShape.getTransformedBounds().getSize();
    } else {
      length = shape.getTransformedBounds().getSize();
    } 
    source.setSize(length);
    collectParents(shape, source);
    // The origin is read before clearLength so the caller can restore it later.
    long origin = shape.getFillObject().getFrame().getOrigin();
    clearLength(shape);
    return origin;
  }
  
  private static void collectParents(ShapeNode shape, DocumentSource source) {
    // The loop walks ancestors from the innermost outward while each parent is a ShapeNode. Each
    // group's origin is zeroed around the push and then restored, so its frame ends unchanged.
    for (ShapeNode group = TypeCaster.tryCast(shape.getParentNode(), ShapeNode.class); group != null; group = TypeCaster.tryCast(group.getParentNode(), ShapeNode.class)) {
      long origin = group.getFillObject().getFrame().getOrigin();
      clearLength(group);
      source.getTransformStack().push(group.getFillObject().getFrame());
      restoreLength(group, origin);
    } 
  }
  
  private static void clearLength(ShapeNode shape) {
    // Only group containers have their origin cleared or restored.
    if (!shape.isGroupContainer())
      return; 
    shape.getFillObject().getFrame().setOrigin(0L);
  }
  
  private static void restoreLength(ShapeNode item, long length) {
    if (!item.isGroupContainer())
      return; 
    item.getFillObject().getFrame().setOrigin(length);
  }
}
