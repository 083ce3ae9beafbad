/*
 * Path, clipping, text and image operators that move operands from the stack into a GraphicsState.
 * Point and rectangle helpers pop coordinates in reverse push order and rebuild them. The relative
 * variants add the state's last point before moving or drawing. Rectangle operators accept either
 * four numbers or an array, and the stroke form may also take a matrix. Image operators decode
 * pixels from stack operands, turn the raster into a stream, and append it to the state's output
 * stream as a one-bitmap drawing sized to the current transform.
 */
package com.belvovio.metadata.internal.c.a.i.internal.operators;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.i.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.i.internal.psdict.OperandStack;
import com.belvovio.metadata.internal.c.a.i.internal.fontkeys.FontKeyResolver;
import com.belvovio.metadata.internal.c.a.i.internal.fontshow.FontShowBuilder;
import com.belvovio.metadata.internal.c.a.i.internal.glyphs.GlyphWriter;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.BitmapNode;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.Drawing;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.GraphicsPath;
import com.belvovio.metadata.internal.c.a.i.internal.helpers.ImageLoader;
import com.belvovio.metadata.internal.c.a.i.internal.helpers.MatrixParser;
import com.belvovio.metadata.internal.c.a.i.internal.helpers.StrokeHelper;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.pixels.PixelDecoder;
import com.belvovio.metadata.internal.c.a.i.internal.imaging.DecodedImage;
import com.belvovio.metadata.internal.thirdparty.imaging.ps.internal.pixels.PixelDecodeRunner;
import com.belvovio.metadata.internal.c.a.i.internal.numbers.Convert;
import com.belvovio.metadata.internal.c.a.i.internal.objects.PsArray;
import com.belvovio.metadata.internal.c.a.i.internal.objects.PsDictionary;
import com.belvovio.metadata.internal.c.a.i.internal.objects.PsNameWrapper;
import com.belvovio.metadata.internal.c.a.i.internal.operands.OperatorArgs;
import com.belvovio.metadata.internal.c.a.i.internal.shapes.ShapeBuilder;
import com.belvovio.metadata.internal.core.render.graphics.internal.state.GraphicsState;
import com.belvovio.metadata.internal.c.a.i.internal.transforms.Matrix;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

import java.io.Serializable;
import java.util.Arrays;

public class PathOperators extends OperatorBase {
    @Override
    public void execute(OperatorArgs opArgs) {
        // Delegates unchanged to the base class; this operator set adds no handling of its own.
        super.execute(opArgs);
    }

    public final Runnable pushPoint() {
        return new Runnable() {
            public void run() {
                OperandStack stack = operandStack();
                PointF2 point = graphicsState().getLastPoint();
                // x is pushed before y, so y ends on top, the same order readPoint pops.
                stack.push(point.getX());
                stack.push(point.getY());
            }
        };
    }

    public final Runnable setPoint() {
        return new Runnable() {
            public void run() {
                graphicsState().moveTo(readPoint());
            }
        };
    }

    public final Runnable addPoint() {
        return new Runnable() {
            public void run() {
                GraphicsState state = graphicsState();
                PointF2 point = readPoint();
                PointF2 last = state.getLastPoint();
                // The popped point is an offset from the current last point: last point (3, 4)
                // plus operands 1 2 moves to (4, 6).
                point.setX(point.getX() + last.getX());
                point.setY(point.getY() + last.getY());
                state.moveTo(point);
            }
        };
    }

    public final Runnable movePoint() {
        return new Runnable() {
            public void run() {
                graphicsState().lineTo(readPoint());
            }
        };
    }

    public final Runnable offsetPoint() {
        return new Runnable() {
            public void run() {
                PointF2 point = readPoint();
                GraphicsState state = graphicsState();
                // Same relative rule as addPoint, but the sum goes to lineTo rather than moveTo.
                point.setX(point.getX() + state.getLastPoint().getX());
                point.setY(point.getY() + state.getLastPoint().getY());
                state.lineTo(point);
            }
        };
    }

    public final Runnable curveTo() {
        return new Runnable() {
            @Override
            public void run() {
                OperandStack stack = operandStack();
                // The top two numbers become the two angle arguments of addArc, the top one last
                // in argument order; the three numbers below describe the circle.
                double radians = stack.popDouble();
                double startRadians = stack.popDouble();
                RectangleF entry = readRectCorners();
                graphicsState().addArc(entry, startRadians, radians);
            }
        };
    }

    public final Runnable cubicTo() {
        return new Runnable() {
            public void run() {
                // Points are popped last-first, so passing p3, p2, p1 restores the order in which
                // they were pushed.
                PointF2 p1 = readPoint();
                PointF2 p2 = readPoint();
                PointF2 p3 = readPoint();
                graphicsState().curveTo(p3, p2, p1);
            }
        };
    }

    public final Runnable setFillRule() {
        return new Runnable() {
            @Override
            public void run() {
                // closeAndPaint receives 1 here and 0 in setClipMode; these two operators differ
                // only in that argument.
                graphicsState().closeAndPaint(1);
            }
        };
    }

    public final Runnable appendRect() {
        return new Runnable() {
            @Override
            public void run() {
                RectangleF rect = readRect();
                GraphicsState state = graphicsState();
                // Walks from the rectangle's location through the other three corners before
                // fillCurrentPath and closeAndPaint(1).
                state.moveTo(rect.getLocation());
                state.lineTo(new PointF2(rect.getRight(), rect.getY()));
                state.lineTo(new PointF2(rect.getRight(), rect.getBottom()));
                state.lineTo(new PointF2(rect.getX(), rect.getBottom()));
                state.fillCurrentPath();
                state.closeAndPaint(1);
            }
        };
    }

    public final Runnable strokeRect() {
        return new Runnable() {
            public void run() {
                OperandStack stack = operandStack();
                // Peeked, not popped, so readRect and the matrix parse can take the operands
                // themselves.
                Object value = stack.peek();

                RectangleF rect;
                Matrix matrix = null;

                if (ObjectConverter.isInstanceOf(value, PsArray.class)) {
                    PsArray array = (PsArray) value;

                    // getKind selects the form: 4 means the array is the rectangle, and 6 means it
                    // is a matrix with the rectangle below. Any other kind is rejected.
                    switch (array.getKind()) {
                        case 4:
                            rect = readRect();
                            break;

                        case 6:
                            // The matrix array is popped before readRect because it sits above the
                            // rectangle operands.
                            matrix = MatrixParser.parse(stack.popAs(PsArray.class));
                            rect = readRect();
                            break;

                        default:
                            throw new ArgumentException("rectstroke");
                    }
                } else {
                    // Any number on top selects the four-number form here.
                    if (value instanceof Number) {
                        rect = readRect();
                    } else {
                        throw new ArgumentException("rectstroke");
                    }
                }

                GraphicsState state = graphicsState();

                if (matrix == null) {
                    // Without an explicit matrix, the rectangle is mapped through the state's
                    // current transform.
                    matrix = state.getCtm();
                }

                // The transformed rectangle becomes a path. The path gets the state's stroke
                // style, is adjusted by StrokeHelper and is written to the state.
                GraphicsPath path = GraphicsPath.fromVector(matrix.transform(rect));
                path.setPen(state.buildStrokeStyle());
                StrokeHelper.applyStrokeStyle(path);
                state.writePath(path);
            }
        };
    }

    private RectangleF readRect() {
        RectangleF rect;

        OperandStack stack = operandStack();
        // Peeks to choose the form. An array is popped and read as x, y, width, height, and plain
        // numbers are popped height first. A string or any other type throws
        // NotSupportedException.
        Object value = stack.peek();
        if (value instanceof PsArray) {
            PsArray array = (PsArray) stack.pop();
            float x = Convert.toSingle(array.get(0));
            float y = Convert.toSingle(array.get(1));
            float w = Convert.toSingle(array.get(2));
            float h = Convert.toSingle(array.get(3));

            // Only the array form normalizes negative sizes by moving the origin: x = 10, w = -4
            // becomes x = 6, w = 4.
            if (w < 0) {
                x += w;
                w = -w;
            }

            if (h < 0) {
                y += h;
                h = -h;
            }

            rect = new RectangleF(x, y, w, h);
        } else if (value instanceof PsNameWrapper) {
            throw new NotSupportedException();
        } else if (value instanceof Number) {
            // Numbers were pushed as x y w h, so h is on top; this form keeps negative sizes as
            // given.
            float h = stack.popFloat();
            float w = stack.popFloat();
            float y = stack.popFloat();
            float x = stack.popFloat();
            rect = new RectangleF(x, y, w, h);
        } else {
            throw new NotSupportedException();
        }

        return rect;
    }

    public final Runnable setClipMode() {
        return new Runnable() {
            public void run() {
                graphicsState().closeAndPaint(0);
            }
        };
    }

    public final Runnable discardTop() {
        return new Runnable() {
            public void run() {
                // Drops one operand regardless of its type.
                operandStack().pop();
            }
        };
    }

    public final Runnable strokeCurrent() {
        return new Runnable() {
            @Override
            public void run() {
                graphicsState().endPath();
            }
        };
    }

    public final Runnable setLineWidth() {
        return new Runnable() {
            public void run() {
                // The popped number is stored as the line width on the text state, and
                // pushLineWidth reads it back from there.
                graphicsState().getTextState().setLineWidth(operandStack().popFloat());
            }
        };
    }

    public final Runnable pushLineWidth() {
        return new Runnable() {
            public void run() {
                operandStack().push(graphicsState().getTextState().getLineWidth());
            }
        };
    }

    public final Runnable fillPath() {
        return new Runnable() {
            @Override
            public void run() {
                graphicsState().resetPath();
            }
        };
    }

    public final Runnable closeRing() {
        return new Runnable() {
            @Override
            public void run() {
                graphicsState().fillCurrentPath();
            }
        };
    }

    public final Runnable throwError() {
        return new Runnable() {
            @Override
            public void run() {
                // Throws on every call without popping anything first, so the stack is left as it
                // was.
                throw new NotSupportedException();
            }
        };
    }

    public final Runnable pathFillOp() {
        return new Runnable() {
            public void run() {
                // The decoder is built from stack operands and a key resolved from the state's
                // colour space name, then drawn the same way as in pathStrokeOp.
                PixelDecoder decoder = FontShowBuilder.build(operandStack(), FontKeyResolver.resolve(graphicsState().getColorSpaceName()));
                drawPath(decoder);
            }
        };
    }

    public final Runnable pathStrokeOp() {
        return new Runnable() {
            public void run() {
                // Unlike pathFillOp, this decoder depends only on stack operands, not on the
                // colour space.
                PixelDecoder decoder = ShapeBuilder.build(operandStack());
                drawPath(decoder);
            }
        };
    }

    private void drawPath(PixelDecoder decoder) {
        // Decodes the whole image with the module context before drawImage converts and places it.
        drawImage(PixelDecodeRunner.decodeImage(super.moduleContext(), decoder));
    }

    public final Runnable ensureDash() {
        return new Runnable() {
            public void run() {
                // The top operand is always popped; popArray(4) is called for further operands
                // only when the cast yields null.
                PsDictionary dict = ObjectConverter.castTo(operandStack().pop(), PsDictionary.class);

                if (dict == null) {
                    operandStack().popArray(4);
                }
            }
        };
    }

    public final Runnable showText() {
        return new Runnable() {
            public void run() {
                // The string is on top; it is popped first and shown unchanged.
                String text = operandStack().popString();
                graphicsState().showText(text);
            }
        };
    }

    public final Runnable showTextShift() {
        return new Runnable() {
            public void run() {
                String text = operandStack().popString();
                // The string is popped first, then popArray removes operands below it without
                // using them. The show variants differ only in popArray's count: none, 2, 3 or 5.
                operandStack().popArray(2);
                graphicsState().showText(text);
            }
        };
    }

    public final Runnable showTextSpace() {
        return new Runnable() {
            public void run() {
                String text = operandStack().popString();
                operandStack().popArray(3);
                graphicsState().showText(text);
            }
        };
    }

    public final Runnable showTextQuote() {
        return new Runnable() {
            public void run() {
                String text = operandStack().popString();
                operandStack().popArray(5);
                graphicsState().showText(text);
            }
        };
    }

    public final Runnable showTextNewline() {
        return new Runnable() {
            public void run() {
                // Here the top operand is discarded first and the string comes from below it;
                // showTextWord and showTextBulk follow the same order.
                operandStack().pop();
                graphicsState().showText(operandStack().popString());
            }
        };
    }

    public final Runnable showTextWord() {
        return new Runnable() {
            public void run() {
                operandStack().pop();
                graphicsState().showText(operandStack().popString());
            }
        };
    }

    public final Runnable showTextBulk() {
        return new Runnable() {
            public void run() {
                operandStack().pop();
                graphicsState().showText(operandStack().popString());
            }
        };
    }

    public final Runnable showCharSpacing() {
        return new Runnable() {
            public void run() {
                OperandStack stack = operandStack();
                // The string is on top and the array below it.
                String str = stack.popString();
                PsArray matrix = (PsArray) stack.pop();
                GlyphWriter output = glyphWriter();

                for (int i = 0; i < str.length(); ++i) {
                    char code = str.charAt(i);
                    // Each character is pushed as a three-value list ending in two zeros, then
                    // writeGlyph is called with the same array, once per character. An empty
                    // string writes nothing.
                    stack.pushList(Arrays.asList(new Serializable[]{code, 0, 0}));
                    output.writeGlyph(matrix);
                }
            }
        };
    }

    public final Runnable setFont() {
        return new Runnable() {
            public void run() {
                GraphicsState state = graphicsState();
                GraphicsPath font = state.getClipPath();
                // A copy of the clip path is stored as the font, not the clip path object itself.
                state.setFont(font.copy());
            }
        };
    }

    public final Runnable saveState() {
        return new Runnable() {
            @Override
            public void run() {
                graphicsState().resetClip();
            }
        };
    }

    public final Runnable beginGroup() {
        return new Runnable() {
            public void run() {
                // Passes mode 1 here and 0 in endGroup; setMode applies the mode to a copy of the
                // current path.
                setMode(1);
            }
        };
    }

    public final Runnable setTextMatrix() {
        return new Runnable() {
            public void run() {
                // readRectArgs turns two corner points from the stack into a rectangle.
                graphicsState().setTextMatrix(readRectArgs());
            }
        };
    }

    public final Runnable restoreRect() {
        return new Runnable() {
            public void run() {
                // pushRect pushes the rectangle back as two corners, the inverse of readRectArgs.
                pushRect(graphicsState().getTransformMatrix());
            }
        };
    }

    public final Runnable endGroup() {
        return new Runnable() {
            @Override
            public void run() {
                setMode(0);
            }
        };
    }

    public final Runnable setImage() {
        return new Runnable() {
            public void run() {
                GraphicsState state = graphicsState();
                // The rectangle from readRect becomes the clip path. It is rendered with the
                // current transform before being applied, and the current path is then reset.
                GraphicsPath path = GraphicsPath.fromVector(readRect());
                state.setClipPath(path);
                path.render(state.getCtm());
                state.applyClipPath(path);
                state.resetPath();
            }
        };
    }

    private PointF2 readPoint() {
        // The first pop takes the top value, the last one pushed. Passing the second popped value
        // first returns them to push order: operands 10 20 are popped as 20, then 10, and passed
        // as (10, 20).
        float x = operandStack().popFloat();
        float y = operandStack().popFloat();
        return new PointF2(y, x);
    }

    private RectangleF readRectCorners() {
        // Pops radius, then centre y, then centre x, and returns the square bounding box: centre
        // (10, 20) with radius 5 gives (5, 15, 10, 10).
        float rx = operandStack().popFloat();
        float cy = operandStack().popFloat();
        float cx = operandStack().popFloat();
        return new RectangleF(cx - rx, cy - rx, rx * 2, rx * 2);
    }

    private RectangleF readRectArgs() {
        // Pops the second corner, then the first; width and height are the differences, so 1 2 5 7
        // gives (1, 2, 4, 5), with no check for negative sizes.
        float ty = operandStack().popFloat();
        float tx = operandStack().popFloat();
        float y = operandStack().popFloat();
        float x = operandStack().popFloat();
        return new RectangleF(x, y, tx - x, ty - y);
    }

    private void pushRect(RectangleF rect) {
        // Pushes x and y, then the far corner x + width, y + height: (1, 2, 4, 5) pushes 1 2 5 7.
        float x = rect.getX() + rect.getWidth();
        float y = rect.getY() + rect.getHeight();

        operandStack().push(rect.getX());
        operandStack().push(rect.getY());
        operandStack().push(x);
        operandStack().push(y);
    }

    private void drawImage(DecodedImage decoder) {
        // The raster is disposed in the finally block, so it is released even when toStream
        // throws; a null result from load is skipped.
        RasterImage src = ImageLoader.load(decoder);
        Stream2 stream;
        try {
            stream = ImageLoader.toStream(src);
        } finally {
            if (src != null) {
                src.dispose();
            }
        }

        GraphicsState state = super.graphicsState();
        Drawing drawing = new Drawing();
        // The drawing takes its size from the current transform and holds one bitmap at a copy of
        // PointF2.empty with a scale of 1 by 1.
        drawing.setDimensions(state.getCtm().getDimensions());
        drawing.addNode(new BitmapNode(PointF2.empty.copy(), new PointF(1.0F, 1.0F), stream));
        state.getStream().addDrawing(drawing);
    }

    /**
     * Relative cubic curve: each of the three popped points is offset by the same last point, then
     * the points go to curveTo in push order. Like popFour, it is a field created once per
     * instance rather than by a factory method.
     */
    public final Runnable rotateTriple = new Runnable() {
        public void run() {
            // The last point is read once, before any move, so all three offsets use the same
            // origin.
            PointF2 pt0 = graphicsState().getLastPoint();

            PointF2 pt1 = readPoint();
            addVector(pt1, pt0);
            PointF2 pt2 = readPoint();
            addVector(pt2, pt0);
            PointF2 pt3 = readPoint();
            addVector(pt3, pt0);

            graphicsState().curveTo(pt3, pt2, pt1);
        }
    };

    /**
     * Copies the current path, sets the copy as the clip path, gives it the requested fill mode,
     * then applies it. The mode is set on the same object already passed to setClipPath, so
     * applyClipPath sees it.
     */
    private void setMode(int mode) {
        GraphicsState state = super.graphicsState();
        GraphicsPath path = state.getCurrentPath().copy();
        state.setClipPath(path);
        path.setFillMode(mode);
        state.applyClipPath(path);
    }

    /**
     * Discards the top four operands regardless of their types.
     */
    public final Runnable popFour = new Runnable() {
        @Override
        public void run() {
            operandStack().pop();
            operandStack().pop();
            operandStack().pop();
            operandStack().pop();
        }
    };

    /**
     * Adds source to target in place; source is not changed.
     */
    private static void addVector(PointF2 target, PointF2 source) {
        target.setX(target.getX() + source.getX());
        target.setY(target.getY() + source.getY());
    }
}
