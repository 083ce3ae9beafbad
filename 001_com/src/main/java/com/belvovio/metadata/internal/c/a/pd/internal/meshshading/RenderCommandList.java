/*
 * Collects three lists of drawing commands and replays them. Shape commands pair a graphics path
 * with a paint, brush commands a path node with a brush, and path commands a clip region with a
 * paint. applyBrushes and applyOpacity turn brush commands into scene nodes; executeCommands draws
 * path commands into a graphics context, or shape commands when there are no path commands;
 * renderToImage and renderToBuffer draw shape commands into an offscreen bitmap used as a pattern
 * pen or a PNG-backed path. disposeCommands releases stored shape and path entries and empties
 * every list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.meshshading;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.AbstractPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ShaderPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.foundation.drawing.Brush;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.ColorCollection;
import com.belvovio.metadata.internal.foundation.drawing.ColorEntry;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.DrMatrix;
import com.belvovio.metadata.internal.foundation.drawing.TransformablePath;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.ContainerNode;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.imaging2.ImageFormat2;
import com.belvovio.metadata.internal.pd.internal.unicode.ExceptionLogger;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

import java.util.logging.Level;
import java.util.logging.Logger;

public class RenderCommandList {

    private static final Logger logger = ExceptionLogger.getLogger(RenderCommandList.class.getName());

    private GenericList<Pair<GraphicsPath, AbstractPaint>> shapeCommands;
    private GenericList<Pair<PathNode, Brush2>> brushCommands;
    private GenericList<Pair<ClipRegion, AbstractPaint>> pathCommands;

    /**
     * Initializes a new instance of the RenderCommandList class.
     */
    public RenderCommandList() {
        shapeCommands = new GenericList<Pair<GraphicsPath, AbstractPaint>>();
        brushCommands = new GenericList<Pair<PathNode, Brush2>>();
        pathCommands = new GenericList<Pair<ClipRegion, AbstractPaint>>();
    }

    /**
     * The command goes in at commandsPosition of the shape list, which fixes its drawing order
     * against commands already stored.
     */
    public final void insertShapeCommand(GraphicsPath path, AbstractPaint paint, int commandsPosition) {
        shapeCommands.insertItem(commandsPosition, new Pair<GraphicsPath, AbstractPaint>(path, paint));
    }

    public final void insertBrushCommand(PathNode path, Brush2 paint, int commandsPosition) {
        brushCommands.insertItem(commandsPosition, new Pair<PathNode, Brush2>(path, paint));
    }

    public final void addBrushCommand(PathNode path, Brush2 paint) {
        brushCommands.addItem(new Pair<PathNode, Brush2>(path, paint));
    }

    public final void addShapeCommand(GraphicsPath path, AbstractPaint paint) {
        shapeCommands.addItem(new Pair<GraphicsPath, AbstractPaint>(path, paint));
    }

    public final void addPathCommand(ClipRegion path, AbstractPaint paint) {
        pathCommands.addItem(new Pair<ClipRegion, AbstractPaint>(path, paint));
    }

    /**
     * Each stored node is copied, so list entries stay unchanged; the copy then takes its content
     * from a fresh copy of path and gets the stored brush before being added to anchorNode, one
     * child per brush command.
     */
    public final void applyBrushes(ContainerNode anchorNode, PathNode path) {
        for (int i = 0; i < brushCommands.size(); i++) {
            PathNode node = brushCommands.get_Item(i).first.copy();
            Brush2 brush = brushCommands.get_Item(i).second;
            node.copyFrom(path.copy());
            node.setBrush(brush);
            anchorNode.addChild((ApsNode) node);
        }
    }


    public final void executeCommands(GraphicsContext imagePen, GraphicsPath path) {

        // Path and shape commands are alternatives: any path command means the shape list is
        // ignored entirely in this call.
        if (pathCommands.size() != 0) {
            for (int i = 0; i < pathCommands.size(); i++) {
                // A copy of the stored region receives the caller's path, so the stored region is
                // not modified.
                ClipRegion drawPath = pathCommands.get_Item(i).first.copy();
                AbstractPaint paint = pathCommands.get_Item(i).second;
                drawPath.setPath(path);
                // A failed draw, including running out of memory, is logged at INFO and the loop
                // moves on to the next command instead of stopping.
                try {
                    imagePen.drawStringPathBrush(paint, drawPath);
                } catch (Exception exception) {
                    logger.log(Level.INFO, "Exception occur", exception);

                } catch (OutOfMemoryError outOfMemoryError) {
                    logger.log(Level.INFO, "Exception occurs on command number: " + i, outOfMemoryError);

                } finally {
                    // The region copy and the stored paint itself are both disposed after each
                    // draw, so the paints in this list are spent by one call.
                    drawPath.dispose();
                    paint.dispose();

                }
            }
        } else {
            for (int i = 0; i < shapeCommands.size(); i++) {
                GraphicsPath drawPath = shapeCommands.get_Item(i).first;
                AbstractPaint paint = shapeCommands.get_Item(i).second;
                // A new region is built from the stored path for every command and given the
                // caller's path, leaving the stored GraphicsPath in the list.
                ClipRegion region = new ClipRegion(drawPath);
                region.setPath(path);
                try {
                    imagePen.drawStringPathBrush(paint, region);
                } catch (Exception exception) {
                    logger.log(Level.INFO, "Exception occur", exception);

                } catch (OutOfMemoryError outOfMemoryError) {
                    logger.log(Level.INFO, "Exception occurs on command number: " + i, outOfMemoryError);

                } finally {
                    region.dispose();
                    paint.dispose();

                }
            }
        }
    }


    public void applyOpacity(ContainerNode anchorNode, float opacity, int depthLevel) {
        // All brush nodes go into this one canvas, which is added to anchorNode as a single child
        // after the loop.
        final Canvas2 canvas2 = new Canvas2();
        for (int i = 0; i < brushCommands.size(); i++) {
            PathNode node = brushCommands.get_Item(i).first.copy();
            node.setBrush(brushCommands.get_Item(i).second);

            // The null checks below choose how alpha is set: color-collection brushes change every
            // entry, otherwise a plain Brush changes its single color, and any other brush is left
            // as it is.
            ColorCollection castedBrush = ValueConverter.castTo(node.getBrush(), ColorCollection.class);
            if (opacity < 1.0f) {

                // Truncated toward zero: opacity 0.5 gives 127 and 0.1 gives 25; an opacity of 1
                // or more skips this block and keeps colors untouched.
                int alpha = (int) (opacity * 255f);

                if (castedBrush != null) {
                    for (ColorEntry colorEntry : castedBrush.getEntries()) {
                        DrColor color = colorEntry.getColor();
                        // The alpha is replaced, not multiplied: an entry with alpha 200 and
                        // opacity 0.5 ends with alpha 127, not 100.
                        colorEntry.setColor(DrColor.fromArgb(alpha, color.getR(), color.getG(), color.getB()));
                    }
                } else {
                    Brush brush = ValueConverter.castTo(node.getBrush(), Brush.class);
                    if (brush != null) {
                        DrColor color = brush.getColor();
                        brush.setColor(DrColor.fromArgb(alpha, color.getR(), color.getG(), color.getB()));
                    }
                }
            }
            canvas2.addChild((ApsNode) node);
        }
        anchorNode.addChild((ApsNode) canvas2);
    }


    public Pen renderToImage(RectangleF2 rect, float margin) {
        // One-element arrays serve as out-parameters through which drawToBitmap returns the
        // bitmap's page offset.
        float[] shiftX = {0};
        float[] shiftY = {0};
        BitmapImage2 image = drawToBitmap(rect.copy(), margin, shiftX, shiftY);
        final ShaderPaint brush = new ShaderPaint(image);
        // The bitmap's pixel (0,0) stands for the point (left - margin, top - margin), so
        // translating the shader by the shift puts its pixels back at their page position.
        brush.setTransform(new Matrix2(1, 0, 0, 1, shiftX[0], shiftY[0]));
        final Pen pen = new Pen(brush);
        brush.dispose();
        return pen;
    }

    // Draws the shape commands into a bitmap covering rect plus margin; the bitmap's offset is returned through shiftX/shiftY.
    private BitmapImage2 drawToBitmap(RectangleF2 rect, float margin, float[] shiftX, float[] shiftY) {
        // Example: rect left 10, top 20, width 100, height 50 and margin 5 give shift (5, 15) and
        // a 110 by 60 bitmap.
        shiftX[0] = rect.getLeft() - margin;
        shiftY[0] = rect.getTop() - margin;

        final BitmapImage2 image = new BitmapImage2(ObjectConverter.toInt((rect.getWidth() + margin * 2)), ObjectConverter.toInt((rect.getHeight() + margin * 2)));
        final GraphicsContext renderingContext = GraphicsContext.create(image);

        // Translating by the negated shift maps page point (5, 15) of that example to pixel (0,0),
        // so rect plus margin fills the bitmap.
        renderingContext.setMatrix(new Matrix2(1, 0, 0, 1, -shiftX[0], -shiftY[0]));

        for (int i = 0; i < shapeCommands.size(); i++) {
            GraphicsPath graphicsPath = shapeCommands.get_Item(i).first;
            AbstractPaint paint = shapeCommands.get_Item(i).second;
            renderingContext.drawStringPathPen(paint, graphicsPath);
        }

        renderingContext.dispose();
        return image;
    }

    /**
     * Draws the shape commands as renderToImage does, encodes the bitmap as PNG in memory and
     * wraps the bytes in a path translated by (left, top) so it lands at the page position the
     * bitmap covers.
     */
    public final TransformablePath renderToBuffer(RectangleF2 rect, float margin) {
        float[] left = {0};
        float[] top = {0};
        BitmapImage2 image = drawToBitmap(rect.copy(), margin, left, top);
        MemoryStream2 stream = new MemoryStream2();
        image.save(stream, ImageFormat2.getPng());
        TransformablePath path = new TransformablePath(stream.toByteArray());
        path.transform(new DrMatrix(1, 0, 0, 1, left[0], top[0]));
        return path;
    }

    public void disposeCommands() {
        if (shapeCommands != null) {
            // Both members of each shape and path pair are disposed before the list is cleared;
            // null members are skipped.
            for (Object item : shapeCommands) {
                Pair pair = (Pair) item;
                if (pair.first != null) {
                    ((GraphicsPath) pair.first).dispose();
                }
                if (pair.second != null) {
                    ((AbstractPaint) pair.second).dispose();
                }
            }
            shapeCommands.clear();
        }
        if (pathCommands != null) {
            for (Object item : pathCommands) {
                Pair pair = (Pair) item;
                if (pair.first != null) {
                    ((ClipRegion) pair.first).dispose();
                }
                if (pair.second != null) {
                    ((AbstractPaint) pair.second).dispose();
                }
            }
            pathCommands.clear();
        }

        if (brushCommands != null) {
            // Brush entries are only removed; their nodes and brushes are not disposed here.
            brushCommands.clear();
        }
    }

    /**
     * Holds a command object together with its paint or brush.
     */
    private static class Pair<T, V> extends ValueType {
        public Pair() {
            this.first = null;
            this.second = null;
        }

        public Pair(T first, V second) {
            this.first = first;
            this.second = second;
        }

        public T first;
        public V second;

        /**
         * Copies references only, so a copy shares its path and paint objects with the original.
         */
        public void copyTo(Pair target) {
            target.first = first;
            target.second = second;
        }

        public Pair copy() {
            Pair pair = new Pair();
            copyTo(pair);
            return pair;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean matches(Pair other) {
            return ObjectUtils.equal(other.first, first) && ObjectUtils.equal(other.second, second);
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj))
                return false;
            if (ObjectUtils.referenceEquals(this, obj))
                return true;
            if (!(obj instanceof Pair))
                return false;
            return matches((Pair)obj);
        }

        /**
         * left must not be null, since equals is called on it; a null right gives false.
         */
        public static boolean areEqual(Pair left, Pair right) {
            return left.equals(right);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((Pair)target);
        }
    }
}
