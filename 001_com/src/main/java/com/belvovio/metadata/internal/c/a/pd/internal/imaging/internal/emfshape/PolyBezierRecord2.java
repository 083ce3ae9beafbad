/*
 * Reads, sizes, writes and renders a gradient record: a 28-byte header (bounds, point count,
 * segment count, path type), then 16-byte colored vertices, then segments that index into those
 * vertices. Path type 0 or 1 makes the segments 8-byte index pairs, each filled as a rectangle
 * with a linear gradient that runs horizontally for 0 and vertically for 1. Path type 2 makes them
 * 12-byte index triples, each filled as a triangle with a path gradient. Any other path type
 * stores and draws no segments, and read validates every index so the render methods can index
 * points directly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfshape;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.LinearGradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfobjects.ColoredVertex;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfobjects.PairIndices;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfobjects.TripleIndices;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emfrecords.MetafileRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.exceptions.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2.RenderContext2;

import java.awt.Rectangle;
import java.io.IOException;

public class PolyBezierRecord2 extends MetafileRecord {
  private Rectangle bounds;
  private int pointCount;
  private int segmentCount;
  /**
   * Selects the segment form through hasLines and hasCurves, and is kept as read so that write
   * reproduces it.
   */
  private int pathType;
  private ColoredVertex[] points;
  private PairIndices[] lines;
  private TripleIndices[] curves;

  @Override
  public void read(byte[] data, int startIndex, int recordSize) throws ImagingException, IOException {
    bounds = ByteConverter.readRectangle(data, startIndex);
    startIndex += 16;
    pointCount = ByteConverter.readInt(data, startIndex);
    startIndex += 4;

    segmentCount = ByteConverter.readInt(data, startIndex);
    startIndex += 4;

    pathType = ByteConverter.readInt(data, startIndex);
    startIndex += 4;
    // Vertices take 16 bytes each after the 28-byte header, so a 100-byte record allows at most
    // (100 - 28) / 16 = 4 vertices.
    if (pointCount < 0 || pointCount > (recordSize - 28) / 16) {
      throw new IOException("Error reading points");
    }

    // Bytes left for segments after the vertices; with 100 bytes and 4 vertices this is 8, enough
    // for one index pair and no triple.
    final int remaining = recordSize - 28 - 16 * pointCount;
    points = new ColoredVertex[pointCount];
    for (int i = 0; i < pointCount; i++) {
      points[i] = ByteConverter.readVertex(data, startIndex);
      startIndex += 16;
    }

    if (hasLines()) {
      if (segmentCount < 0 || segmentCount > remaining / 8) {
        throw new IOException("Error reading segments");
      }

      lines = new PairIndices[segmentCount];
      for (int i = 0; i < segmentCount; i++) {
        lines[i] = ByteConverter.readPairIndices(data, startIndex);
        startIndex += 8;
        // Every index must name an existing vertex, so renderLines and renderCurves can look up
        // points without further checks.
        if (!isPointIndex(lines[i].getStartIndex()) || !isPointIndex(lines[i].getEndIndex())) {
          throw new IOException("Error reading segments");
        }
      }
    } else if (hasCurves()) {
      if (segmentCount < 0 || segmentCount > remaining / 12) {
        throw new IOException("Error reading segments");
      }

      curves = new TripleIndices[segmentCount];
      for (int i = 0; i < segmentCount; i++) {
        curves[i] = ByteConverter.readTripleIndices(data, startIndex);
        startIndex += 12;
        if (!isPointIndex(curves[i].getFirstIndex())
            || !isPointIndex(curves[i].getSecondIndex())
            || !isPointIndex(curves[i].getThirdIndex())) {
          throw new IOException("Error reading segments");
        }
      }
    }
  }

  private boolean isPointIndex(long index) {
    return index >= 0 && index < pointCount;
  }

  @Override
  public int getType() {
    return 118;
  }

  @Override
  public int getSize() {
    // Segment bytes are counted only for path types 0, 1 and 2, matching what read consumed and
    // write emits; 2 vertices and 1 pair give 28 + 32 + 8 = 68.
    int size = 28 + 16 * pointCount;
    if (hasLines()) {
      size += 8 * segmentCount;
    } else if (hasCurves()) {
      size += 12 * segmentCount;
    }

    return size;
  }

  @Override
  public int write(byte[] data, int startIndex) {
    ByteConverter.writeRectangle(data, startIndex, bounds);
    startIndex += 16;
    ByteConverter.writeInt(data, startIndex, pointCount);
    startIndex += 4;
    ByteConverter.writeInt(data, startIndex, segmentCount);
    startIndex += 4;
    ByteConverter.writeInt(data, startIndex, pathType);
    startIndex += 4;
    for (int i = 0; i < pointCount; i++) {
      ByteConverter.writeVertex(data, startIndex, points[i]);
      startIndex += 16;
    }

    if (hasLines()) {
      for (int i = 0; i < segmentCount; i++) {
        ByteConverter.writePairIndices(data, startIndex, lines[i]);
        startIndex += 8;
      }
    } else if (hasCurves()) {
      for (int i = 0; i < segmentCount; i++) {
        ByteConverter.writeTripleIndices(data, startIndex, curves[i]);
        startIndex += 12;
      }
    }

    return startIndex;
  }

  @Override
  protected void render(RenderContext2 context, Metafile image, int baseRecordSize)
      throws ImagingException {
    final GraphicsCanvas canvas = context.getCanvas();
    // Both the transform snapshot and the current matrix are saved: while segments draw, the saved
    // snapshot is passed to setTransformMatrixState and the identity to applyTransformSnapshot,
    // and the finally block restores both even if drawing throws.
    Matrix2 prevState = canvas.getTransformSnapshot();
    Matrix2 prevTransform = canvas.getTransformMatrix();
    try {
      canvas.setTransformMatrixState(prevState);
      canvas.applyTransformSnapshot(Matrix2.IDENTITY);
      if (hasLines()) {
        renderLines(context);
      } else if (hasCurves()) {
        renderCurves(context);
      }
    } finally {
      canvas.applyTransformSnapshot(prevState);
      canvas.setTransformMatrixState(prevTransform);
    }
  }

  /**
   * Each index triple becomes a filled triangle whose path gradient starts at the first vertex's
   * position and color and blends toward the colors of all three vertices.
   */
  private void renderCurves(RenderContext renderContext) {
    for (final TripleIndices curve : curves) {
      final ColoredVertex s = points[curve.getFirstIndex()];
      final ColoredVertex c1 = points[curve.getSecondIndex()];
      final ColoredVertex c2 = points[curve.getThirdIndex()];

      final FloatPoint[] localPoints = new FloatPoint[]{
              new FloatPoint(s.getX(), s.getY()),
              new FloatPoint(c1.getX(), c1.getY()),
              new FloatPoint(c2.getX(), c2.getY())
      };

      final Color2[] localColors = new Color2[]{
              toColor(s),
              toColor(c1),
              toColor(c2)
      };

      final GraphicsPath path = new GraphicsPath();
      path.addPolygon(localPoints);
      // Degenerate triangles whose bounds are empty are skipped before any gradient is built.
      if (!path.getBounds().isEmpty()) {
        final GraphicsContext gc = new GraphicsContext(path);
        gc.setStartColor(localColors[0]);
        gc.setStartPoint(localPoints[0]);
        gc.setColors(localColors);
        renderContext.getCanvas().fillPathGradient(gc, path);
      }
    }
  }

  /**
   * Each index pair spans a rectangle from the start vertex to the end vertex, filled with a
   * two-color linear gradient from the start color to the end color.
   */
  private void renderLines(RenderContext renderContext) {
    for (final PairIndices line : lines) {
      final ColoredVertex s = points[line.getStartIndex()];
      final ColoredVertex e = points[line.getEndIndex()];
      // Width and height are plain differences, so for s = (0, 0) and e = (10, 20) the rectangle
      // is 10 by 20 at the origin.
      final Rectangle2 rect = new Rectangle2(s.getX(), s.getY(), e.getX() - s.getX(), e.getY() - s.getY());

      LinearGradientBrush gradient = null;
      if (pathType == 0) {
        // horizontal gradient along the middle of the rectangle
        float y = (s.getY() + e.getY()) / 2.0F;
        // For s = (0, 0) and e = (10, 20), y is 10 and the gradient runs from (0, 10) to (10, 10).
        FloatPoint start = new FloatPoint(s.getX(), y);
        FloatPoint end = new FloatPoint(e.getX(), y);
        Color2 c1 = toColor(s);
        Color2 c2 = toColor(e);
        gradient = new LinearGradientBrush(start, end, c1, c2);
      } else {
        // vertical gradient along the middle of the rectangle
        float x = (s.getX() + e.getX()) / 2.0F;
        // The same example gives x = 5 and a gradient from (5, 0) to (5, 20).
        FloatPoint start = new FloatPoint(x, s.getY());
        FloatPoint end = new FloatPoint(x, e.getY());
        Color2 c1 = toColor(s);
        Color2 c2 = toColor(e);
        gradient = new LinearGradientBrush(start, end, c1, c2);
      }

      renderContext.getCanvas().fillRectangleWithBrush(gradient, rect);
    }
  }

  // vertex channels are 16-bit; only the high byte is used
  private Color2 toColor(ColoredVertex vertex) {
    // A channel of 0x80FF becomes 0x80; the mask keeps each result within 0 to 255.
    return Color2.fromRgb(
        (vertex.getRed() >> 8) & 0xff,
        (vertex.getGreen() >> 8) & 0xff,
        (vertex.getBlue() >> 8) & 0xff);
  }

  /**
   * Path types 0 and 1 both use index pairs; inside renderLines they differ only in the direction
   * of the gradient.
   */
  private boolean hasLines() {
    return pathType == 0 || pathType == 1;
  }

  private boolean hasCurves() {
    return pathType == 2;
  }
}
