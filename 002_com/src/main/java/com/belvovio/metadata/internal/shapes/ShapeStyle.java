/*
 * Holds the geometry and style of one drawable shape, and draws it by passing itself to an
 * ElementRenderer routine chosen by its type and, for type 30, by its subtype. Position and size
 * live in left, top, x and y, which getBoundsCopy turns into a fresh rectangle. Two bounds methods
 * widen that rectangle by border width, rotation or measured text into cached render and layout
 * bounds, and one shared flag marks both as filled. renderAll skips shapes whose render bounds
 * have no area; otherwise render shifts left and top so those bounds start at the stored origin
 * and then draws. A type-0 shape draws each entry of its children list, either as an image made
 * from embedded content or by a nested render call, each inside a saved and restored graphics
 * state.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.drawing.Canvas;
import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.drawing.Font2;
import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.drawing.PointF;
import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.drawing.RectangleF;
import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.io.MemoryStream;
import com.belvovio.metadata.internal.rendering.core.shapes.platform.system.StringHelper;
import java.util.ArrayList;
import java.util.List;

/**
 * The interface methods here are the six marked as overrides: getRenderContext, setRenderContext,
 * renderAll, isFlippedState, setFlippedState and setAngled.
 */
class ShapeStyle implements Renderable {
    /**
     * Set by the two-argument constructor; the one-argument constructor passes null.
     */
    private DrawingGroup owner;
    /**
     * Selects the drawing routine in render and the widening rule in both bounds methods. It is
     * fixed at construction, since there is no setter.
     */
    private int type;
    /**
     * getBoundsCopy passes x as the rectangle's width argument, so x holds the shape's width and
     * not a horizontal position.
     */
    private float x;
    /**
     * Passed by getBoundsCopy as the height argument, so y holds the shape's height.
     */
    private float y;
    /**
     * Together with top, this is the corner that getBoundsCopy starts from; alignToFrame rewrites
     * both when a shape renders page-relative.
     */
    private float left;
    private float top;
    /**
     * Only setRotation writes this after initialization, so it always stays within 0 to 360
     * inclusive and is never negative.
     */
    private int rotation = 0;
    /**
     * Replaced in the constructor with an instance that refers back to this shape, so the null
     * initializer never survives construction.
     */
    private ShapeShadow shadow = null;
    /**
     * Replaced in the constructor and never reassigned, so the bounds code can read
     * border.getWidth() with no null check.
     */
    private ShapeFormat2 border = null;
    /**
     * Starts as the TextPainter.DEFAULT_FONT reference itself; setBlendMode replaces the reference
     * rather than changing that object.
     */
    private Font2 blendMode = TextPainter.DEFAULT_FONT;
    private Brush pen = Brush.createDefault();
    /**
     * These defaults hold until the matching setter runs; reserved has no setter, so it keeps 0
     * within this class.
     */
    private int flag = 257;
    private int widthValue = 512;
    private int reserved = 0;
    private int count = 2;
    private boolean visible = true;
    private float insetTop = 0.0f;
    private float insetRight = 0.0f;
    private float insetBottom = 0.0f;
    private float insetLeft = 0.0f;

    private FillStyle fill = null;

    FillStyle getFill() {
        return fill;
    }

    void setFill(FillStyle value) {
        fill = value;
    }

    private ShapeStroke stroke = null;

    ShapeStroke getStroke() {
        return stroke;
    }

    void setStroke(ShapeStroke value) {
        stroke = value;
    }

    /**
     * Has no initializer, so it starts null; the default subtype branch of render checks for null
     * before reading its items.
     */
    private TextStyle textStyle;

    TextStyle getTextStyle() {
        return textStyle;
    }

    void setTextStyle(TextStyle value) {
        textStyle = value;
    }

    private BoxProps effect = null;

    BoxProps getEffect() {
        return effect;
    }

    void setEffect(BoxProps value) {
        effect = value;
    }

    /**
     * Starts empty, not null; type-19 bounds reserve extra height only when this is non-empty.
     */
    private String text = "";
    /**
     * getChildren returns this list, but render walks the separate children field, so entries
     * added here are not drawn by render.
     */
    private ArrayList childNodes = new ArrayList();
    private PointF fontInfo = PointF.getEmpty();
    private int indexValue = 0;
    private List items = new ArrayList();
    private List itemList = new ArrayList();
    private String label = "";
    private int stateValue = 0;
    private boolean flippedH;
    private boolean flippedV;
    private int col;
    private int row;
    private int span;
    private RectangleF bounds = new RectangleF(0, 0, 0, 0);
    /**
     * Passed with connector to TextPainter.rotateBoundsWithConnector when a type-30 shape of
     * subtype 13 is rotated.
     */
    int index = 1;
    /**
     * Each entry must be a ShapeStyle: render casts every element when this shape has type 0, so
     * any other object fails with a cast error.
     */
    ArrayList children = new ArrayList();
    ShapeStyle parent;
    boolean selected = false;
    /**
     * When true on a child of a group, render draws that child's content as an image instead of
     * recursing into it, so content must then be non-null.
     */
    boolean hasContent = false;
    boolean locked = false;
    DrawingShape content = null;
    /**
     * Dereferenced with no null check by type-0 rendering, getFrameLeft and getFrameTop, and
     * handed to GridMath by clipLeft and clipTop, so it must be set before any of them runs.
     */
    ViewContext frame = null;
    PointF originPoint = PointF.getEmpty();
    PointF anchorPoint = PointF.getEmpty();
    /**
     * Starts as an empty rectangle and is replaced by computeLayoutBounds. Package code can read
     * it directly and so bypass the lazy computation in getLayoutBounds.
     */
    RectangleF layoutBounds = new RectangleF(0, 0, 0, 0);
    /**
     * Null until computeRenderBounds runs; alignToFrame then moves it in place instead of
     * replacing it.
     */
    private RectangleF renderBounds;
    /**
     * One flag guards both renderBounds and layoutBounds. Whichever of computeRenderBounds or
     * computeLayoutBounds runs first sets it; after that only getRenderBounds still computes
     * render bounds that are missing. Changing position, size, rotation or border later does not
     * refresh the cached bounds.
     */
    private boolean geometryCached = false;
    /**
     * Used only by the subtype-13 branches of both bounds methods, together with index.
     */
    ParagraphProps connector = null;
    /**
     * Second selector, used when type is 30; isRenderable also reads it for shapes of every type.
     */
    private int subType;
    private int extra1;
    private int extra2;
    private int extra3;
    private int extra4;
    private float marginX;
    private float marginY;
    /**
     * The target for renderAll; it must be set through setRenderContext first, because renderAll
     * passes it to render unchecked.
     */
    private ShapeOwner renderContext;

    /**
     * Draws this shape onto context. Render bounds are filled first if the shared flag is clear,
     * and pageRelative true first moves the shape through alignToFrame. Children of a group are
     * drawn with pageRelative false, so only the outermost call shifts its own origin. Type values
     * that have no case, such as 4, 5 or 10, fall through the switch and draw nothing, with no
     * error.
     */
    public void render(ShapeOwner context, boolean pageRelative) throws Exception {
        if (!geometryCached) {
            computeRenderBounds();
        }

        if (pageRelative) {
            alignToFrame();
        }

        // Declared once, outside the switch, and used only by the type-0 loop.
        int i;
        GraphicsState state;
        ShapeStyle oleShape;
        // Several values share a routine: type 2 with subtype 2 and type 30 with subtype 2 both
        // reach drawAutoShape2, and type 30 with subtype 20 or 32 reaches the type-1 routine.
        switch (getType()) {
            case 0:
                // A group sets a clip only when the frame reports a positive clip extent or a
                // horizontal or vertical clip; otherwise no clip is set here before the children
                // draw.
                if (frame.getClipExtent() > 0.0 || frame.hasHorizontalClip() ||
                        frame.hasVerticalClip()) {
                    context.setClip(ElementRenderer.createGroupClip(this));
                }

                // Each child gets its own save and restore pair, so a transform or clip set while
                // drawing one child does not reach the next. A child that throws skips its restore
                // and ends the loop.
                for (i = 0; i < children.size(); i++) {
                    state = context.save();
                    oleShape = (ShapeStyle) children.get(i);

                    // Embedded content is drawn as a picture only when the child's hasContent flag
                    // is set; otherwise the child renders itself by its own type.
                    if (oleShape.hasContent) {
                        // embedded content is rendered to an image and drawn into the shape's bounds
                        DrawingShape shp = oleShape.content;
                        // The embedded shape takes this group's flipped state and angled flag, not
                        // the child's, before it is written out.
                        shp.flippedState = isFlippedState();
                        shp.angled = isAngled();
                        MemoryStream sm = new MemoryStream();
                        try {
                            // Writes the content into memory with format argument 2; an empty
                            // stream means nothing is drawn for this child.
                            shp.saveToStream(sm, 2);
                            if (sm.getLength() > 0) {
                                Canvas image = Canvas.fromStream(sm);
                                try {
                                    // Images with a zero width or height are skipped, which also
                                    // avoids building a zero-sized source rectangle.
                                    if (image.getWidth() > 0 && image.getHeight() > 0) {
                                        // The target is the child's plain bounds (left, top, x,
                                        // y), not its widened render bounds, so borders do not
                                        // enlarge the drawn image.
                                        RectangleF destRect = oleShape.getBoundsCopy();

                                        // The source covers the whole image, from its origin to
                                        // its full pixel size, so the entire picture is scaled
                                        // into the target.
                                        RectangleF srcRect = new RectangleF(0, 0, image.getWidth(), image.getHeight());
                                        context.drawImage(image, destRect, srcRect, 2);
                                    }
                                } finally {
                                    // Both the decoded image and the stream are released in
                                    // finally blocks, so they are freed even when decoding or
                                    // drawing throws.
                                    if (image != null)
                                        image.dispose();
                                }
                            }
                        } finally {
                            if (sm != null)
                                sm.close();
                        }
                    } else {
                        // Nested call with pageRelative false: the child's bounds cache is filled
                        // if needed, but its left and top are not shifted.
                        oleShape.render(context, false);
                    }

                    // Restores the state saved at the start of this iteration, after either
                    // drawing path has finished.
                    context.restore(state);
                }
                break;
            case 7:
                // Type 7 goes to its own routine; its bounds are the plain size plus border width,
                // inflated by 0.5.
                ElementRenderer.drawShapeType7(context, this);
                break;
            case 1:
                ElementRenderer.drawShapeType1(context, this);
                break;
            case 2:
                // Type 2 splits on subtype: only subtype 2 takes the auto-shape routine, and every
                // other subtype, including 0, uses the type-2 routine.
                if (getSubType() == 2) {
                    ElementRenderer.drawAutoShape2(context, this);
                } else {
                    ElementRenderer.drawShapeType2(context, this);
                }
                break;
            case 30:
                // Case order inside a Java switch does not matter. The default branch sits among
                // the labels but runs only for subtypes with no label, such as 14, 17, 18, 75, 100
                // or 129.
                switch (getSubType()) {
                    case 136:
                        ElementRenderer.drawAutoShape136(context, this);
                        break;
                    default:
                        // Subtypes with no label draw text only when a text style exists and holds
                        // at least one item; subtype 0, below, reaches the same routine with no
                        // such check.
                        if (getTextStyle() != null && getTextStyle().getItems().size() > 0) {
                            ElementRenderer.drawShapeType9(context, this);
                        }
                        break;

                    // Subtype 172 shares the routine used for 136.
                    case 172:
                        ElementRenderer.drawAutoShape136(context, this);
                        break;
                    case 2:
                        ElementRenderer.drawAutoShape2(context, this);
                        break;
                    // Subtype 20 uses the type-1 routine, as does subtype 32 further down;
                    // isRenderable also exempts both from its size check.
                    case 20:
                        ElementRenderer.drawShapeType1(context, this);
                        break;
                    case 0:
                        ElementRenderer.drawShapeType9(context, this);
                        break;
                    case 1:
                        ElementRenderer.drawAutoShape1(context, this);
                        break;
                    case 3:
                        ElementRenderer.drawAutoShape3(context, this);
                        break;
                    case 4:
                        ElementRenderer.drawAutoShape4(context, this);
                        break;
                    case 5:
                        ElementRenderer.drawAutoShape5(context, this);
                        break;
                    case 6:
                        ElementRenderer.drawAutoShape6(context, this);
                        break;
                    case 7:
                        ElementRenderer.drawAutoShape7(context, this);
                        break;
                    case 8:
                        ElementRenderer.drawAutoShape8(context, this);
                        break;
                    case 9:
                        ElementRenderer.drawAutoShape9(context, this);
                        break;
                    case 10:
                        ElementRenderer.drawAutoShape10(context, this);
                        break;
                    case 11:
                        ElementRenderer.drawAutoShape11(context, this);
                        break;
                    case 12:
                        ElementRenderer.drawAutoShape12(context, this);
                        break;
                    case 13:
                        ElementRenderer.drawAutoShape13(context, this);
                        break;
                    case 15:
                        ElementRenderer.drawAutoShape15(context, this);
                        break;
                    case 16:
                        ElementRenderer.drawAutoShape16(context, this);
                        break;
                    case 19:
                        ElementRenderer.drawAutoShape19(context, this);
                        break;
                    case 21:
                        ElementRenderer.drawAutoShape21(context, this);
                        break;
                    case 22:
                        ElementRenderer.drawAutoShape22(context, this);
                        break;
                    case 23:
                        ElementRenderer.drawAutoShape23(context, this);
                        break;
                    case 32:
                        ElementRenderer.drawShapeType1(context, this);
                        break;
                    case 188:
                        ElementRenderer.drawAutoShape188(context, this);
                        break;
                    case 33:
                        ElementRenderer.drawAutoShape33(context, this);
                        break;
                    case 34:
                        ElementRenderer.drawAutoShape34(context, this);
                        break;
                    case 35:
                        ElementRenderer.drawAutoShape35(context, this);
                        break;
                    case 36:
                        ElementRenderer.drawAutoShape36(context, this);
                        break;
                    case 37:
                        ElementRenderer.drawAutoShape37(context, this);
                        break;
                    case 38:
                        ElementRenderer.drawAutoShape38(context, this);
                        break;
                    case 39:
                        ElementRenderer.drawAutoShape39(context, this);
                        break;
                    case 40:
                        ElementRenderer.drawAutoShape40(context, this);
                        break;
                    case 41:
                        ElementRenderer.drawAutoShape41(context, this);
                        break;
                    case 42:
                        ElementRenderer.drawAutoShape42(context, this);
                        break;
                    case 43:
                        ElementRenderer.drawAutoShape43(context, this);
                        break;
                    case 44:
                        ElementRenderer.drawAutoShape44(context, this);
                        break;
                    case 45:
                        ElementRenderer.drawAutoShape45(context, this);
                        break;
                    case 46:
                        ElementRenderer.drawAutoShape46(context, this);
                        break;
                    case 47:
                        ElementRenderer.drawAutoShape47(context, this);
                        break;
                    case 48:
                        ElementRenderer.drawAutoShape48(context, this);
                        break;
                    case 49:
                        ElementRenderer.drawAutoShape49(context, this);
                        break;
                    case 50:
                        ElementRenderer.drawAutoShape50(context, this);
                        break;
                    case 51:
                        ElementRenderer.drawAutoShape51(context, this);
                        break;
                    case 52:
                        ElementRenderer.drawAutoShape52(context, this);
                        break;
                    case 53:
                        ElementRenderer.drawAutoShape53(context, this);
                        break;
                    case 54:
                        ElementRenderer.drawAutoShape54(context, this);
                        break;
                    case 55:
                        ElementRenderer.drawAutoShape55(context, this);
                        break;
                    case 56:
                        ElementRenderer.drawAutoShape56(context, this);
                        break;
                    case 57:
                        ElementRenderer.drawAutoShape57(context, this);
                        break;
                    case 58:
                        ElementRenderer.drawAutoShape58(context, this);
                        break;
                    case 59:
                        ElementRenderer.drawAutoShape59(context, this);
                        break;
                    case 60:
                        ElementRenderer.drawAutoShape60(context, this);
                        break;
                    case 61:
                        ElementRenderer.drawAutoShape61(context, this);
                        break;
                    case 62:
                        ElementRenderer.drawAutoShape62(context, this);
                        break;
                    case 63:
                        ElementRenderer.drawAutoShape63(context, this);
                        break;
                    case 64:
                        ElementRenderer.drawAutoShape64(context, this);
                        break;
                    case 65:
                        ElementRenderer.drawAutoShape65(context, this);
                        break;
                    case 66:
                        ElementRenderer.drawAutoShape66(context, this);
                        break;
                    case 67:
                        ElementRenderer.drawAutoShape67(context, this);
                        break;
                    case 68:
                        ElementRenderer.drawAutoShape68(context, this);
                        break;
                    case 69:
                        ElementRenderer.drawAutoShape69(context, this);
                        break;
                    case 70:
                        ElementRenderer.drawAutoShape70(context, this);
                        break;
                    case 71:
                        ElementRenderer.drawAutoShape71(context, this);
                        break;
                    case 72:
                        ElementRenderer.drawAutoShape72(context, this);
                        break;
                    case 73:
                        ElementRenderer.drawAutoShape73(context, this);
                        break;
                    case 74:
                        ElementRenderer.drawAutoShape74(context, this);
                        break;
                    case 76:
                        ElementRenderer.drawAutoShape76(context, this);
                        break;
                    case 77:
                        ElementRenderer.drawAutoShape77(context, this);
                        break;
                    case 78:
                        ElementRenderer.drawAutoShape78(context, this);
                        break;
                    case 79:
                        ElementRenderer.drawAutoShape79(context, this);
                        break;
                    case 80:
                        ElementRenderer.drawAutoShape80(context, this);
                        break;
                    case 81:
                        ElementRenderer.drawAutoShape81(context, this);
                        break;
                    case 82:
                        ElementRenderer.drawAutoShape82(context, this);
                        break;
                    case 83:
                        ElementRenderer.drawAutoShape83(context, this);
                        break;
                    case 84:
                        ElementRenderer.drawAutoShape84(context, this);
                        break;
                    case 85:
                        ElementRenderer.drawAutoShape85(context, this);
                        break;
                    case 86:
                        ElementRenderer.drawAutoShape86(context, this);
                        break;
                    case 87:
                        ElementRenderer.drawAutoShape87(context, this);
                        break;
                    case 88:
                        ElementRenderer.drawAutoShape88(context, this);
                        break;
                    case 89:
                        ElementRenderer.drawAutoShape89(context, this);
                        break;
                    case 90:
                        ElementRenderer.drawAutoShape90(context, this);
                        break;
                    case 91:
                        ElementRenderer.drawAutoShape91(context, this);
                        break;
                    case 92:
                        ElementRenderer.drawAutoShape92(context, this);
                        break;
                    case 93:
                        ElementRenderer.drawAutoShape93(context, this);
                        break;
                    case 94:
                        ElementRenderer.drawAutoShape94(context, this);
                        break;
                    case 95:
                        ElementRenderer.drawAutoShape95(context, this);
                        break;
                    case 96:
                        ElementRenderer.drawAutoShape96(context, this);
                        break;
                    case 97:
                        ElementRenderer.drawAutoShape97(context, this);
                        break;
                    case 98:
                        ElementRenderer.drawAutoShape98(context, this);
                        break;
                    case 99:
                        ElementRenderer.drawAutoShape99(context, this);
                        break;
                    case 101:
                        ElementRenderer.drawAutoShape101(context, this);
                        break;
                    case 102:
                        ElementRenderer.drawAutoShape102(context, this);
                        break;
                    case 103:
                        ElementRenderer.drawAutoShape103(context, this);
                        break;
                    case 104:
                        ElementRenderer.drawAutoShape104(context, this);
                        break;
                    case 105:
                        ElementRenderer.drawAutoShape105(context, this);
                        break;
                    case 106:
                        ElementRenderer.drawAutoShape106(context, this);
                        break;
                    case 107:
                        ElementRenderer.drawAutoShape107(context, this);
                        break;
                    case 108:
                        ElementRenderer.drawAutoShape108(context, this);
                        break;
                    case 109:
                        ElementRenderer.drawAutoShape109(context, this);
                        break;
                    case 110:
                        ElementRenderer.drawAutoShape110(context, this);
                        break;
                    case 111:
                        ElementRenderer.drawAutoShape111(context, this);
                        break;
                    case 112:
                        ElementRenderer.drawAutoShape112(context, this);
                        break;
                    case 113:
                        ElementRenderer.drawAutoShape113(context, this);
                        break;
                    case 114:
                        ElementRenderer.drawAutoShape114(context, this);
                        break;
                    case 115:
                        ElementRenderer.drawAutoShape115(context, this);
                        break;
                    case 116:
                        ElementRenderer.drawAutoShape116(context, this);
                        break;
                    case 117:
                        ElementRenderer.drawAutoShape117(context, this);
                        break;
                    case 118:
                        ElementRenderer.drawAutoShape118(context, this);
                        break;
                    case 119:
                        ElementRenderer.drawAutoShape119(context, this);
                        break;
                    case 120:
                        ElementRenderer.drawAutoShape120(context, this);
                        break;
                    case 121:
                        ElementRenderer.drawAutoShape121(context, this);
                        break;
                    case 122:
                        ElementRenderer.drawAutoShape122(context, this);
                        break;
                    case 123:
                        ElementRenderer.drawAutoShape123(context, this);
                        break;
                    case 124:
                        ElementRenderer.drawAutoShape124(context, this);
                        break;
                    case 125:
                        ElementRenderer.drawAutoShape125(context, this);
                        break;
                    case 126:
                        ElementRenderer.drawAutoShape126(context, this);
                        break;
                    case 127:
                        ElementRenderer.drawAutoShape127(context, this);
                        break;
                    case 128:
                        ElementRenderer.drawAutoShape128(context, this);
                        break;
                    case 180:
                        ElementRenderer.drawAutoShape180(context, this);
                        break;
                    case 183:
                        ElementRenderer.drawAutoShape183(context, this);
                        break;
                    case 130:
                        ElementRenderer.drawAutoShape130(context, this);
                        break;
                    case 134:
                        ElementRenderer.drawAutoShape134(context, this);
                        break;
                    case 133:
                        ElementRenderer.drawAutoShape133(context, this);
                        break;
                    case 132:
                        ElementRenderer.drawAutoShape132(context, this);
                        break;
                    case 135:
                        ElementRenderer.drawAutoShape135(context, this);
                        break;
                    case 131:
                        ElementRenderer.drawAutoShape131(context, this);
                        break;
                    case 176:
                        ElementRenderer.drawAutoShape176(context, this);
                        break;
                    case 177:
                        ElementRenderer.drawAutoShape177(context, this);
                        break;
                    case 186:
                        ElementRenderer.drawAutoShape186(context, this);
                        break;
                    case 185:
                        ElementRenderer.drawAutoShape185(context, this);
                        break;
                    case 184:
                        ElementRenderer.drawAutoShape184(context, this);
                        break;
                    case 187:
                        ElementRenderer.drawAutoShape187(context, this);
                        break;
                    // Subtype 202 uses the same routine as outer type 6.
                    case 202:
                        ElementRenderer.drawShapeType6(context, this);
                        break;
                    case 182:
                        ElementRenderer.drawAutoShape182(context, this);
                        break;
                    case 179:
                        ElementRenderer.drawAutoShape179(context, this);
                        break;
                    case 178:
                        ElementRenderer.drawAutoShape178(context, this);
                        break;
                    case 181:
                        ElementRenderer.drawAutoShape181(context, this);
                        break;
                }
                break;
            // Each remaining type maps to the ElementRenderer routine carrying its own number.
            case 6:
                ElementRenderer.drawShapeType6(context, this);
                break;
            case 8:
                ElementRenderer.drawShapeType8(context, this);
                break;
            case 9:
                ElementRenderer.drawShapeType9(context, this);
                break;
            case 11:
                ElementRenderer.drawShapeType11(context, this);
                break;
            case 12:
                ElementRenderer.drawShapeType12(context, this);
                break;
            case 3:
                ElementRenderer.drawShapeType3(context, this);
                break;
            case 24:
                ElementRenderer.drawShapeType24(context, this);
                break;
            case 14:
                ElementRenderer.drawShapeType14(context, this);
                break;
            case 15:
                ElementRenderer.drawShapeType15(context, this);
                break;
            case 16:
                ElementRenderer.drawShapeType16(context, this);
                break;
            case 17:
                ElementRenderer.drawShapeType17(context, this);
                break;
            case 18:
                ElementRenderer.drawShapeType18(context, this);
                break;
            case 19:
                ElementRenderer.drawShapeType19(context, this);
                break;
            case 20:
                ElementRenderer.drawShapeType20(context, this);
                break;
            case 25:
                ElementRenderer.drawShapeType25(context, this);
                break;
        }
    }

    /**
     * Creates the shadow and border with a back reference to this shape. The border must exist
     * before any bounds are computed, because every widening rule reads its width directly.
     */
    public ShapeStyle(DrawingGroup owner, int type) {
        this.owner = owner;
        this.type = type;
        shadow = new ShapeShadow(this);
        border = new ShapeFormat2(this);
    }

    /**
     * Leaves owner null; everything else starts as in the two-argument constructor.
     */
    public ShapeStyle(int type) {
        this(null, type);
    }

    public int getType() {
        return type;
    }

    public float getX() {
        return x;
    }

    public void setX(float value) {
        x = value;
    }

    public float getY() {
        return y;
    }

    public void setY(float value) {
        y = value;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float value) {
        left = value;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float value) {
        top = value;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Normalizes the angle into 0 to 360 inclusive. With negatives, -90 gives 360 + (-90 % 360) =
     * 270, -450 also gives 270, and -360 gives 360, not 0. Above 360, 725 gives 5 and 720 gives 0.
     * Values from 0 to 360 are kept as given, so both 0 and 360 can be stored.
     */
    public void setRotation(int value) {
        if (value < 0) {
            rotation = 360 + (value % 360);
        } else if (value > 360) {
            rotation = value % 360;
        } else {
            rotation = value;
        }
    }

    /**
     * True when the angle lies within 45 degrees of 90 or 270, that is 45 to 134 and 225 to 314.
     * For example 90 and 300 return true, while 44, 135, 315 and 360 return false.
     */
    boolean isVerticalRotation() {
        int rot = getRotation();
        if ((rot >= 45 && rot < 135) || (rot >= 225 && rot < 315)) {
            return true;
        }
        return false;
    }

    /**
     * Builds a new rectangle on every call, so callers may change it without touching the shape.
     * The bounds methods call this several times per rectangle, and each call reads the current
     * fields.
     */
    public RectangleF getBoundsCopy() {
        return new RectangleF(left, top, x, y);
    }

    public ShapeShadow getShadow() {
        return shadow;
    }

    public ShapeFormat2 getBorder() {
        return border;
    }

    public Font2 getBlendMode() {
        return blendMode;
    }

    public void setBlendMode(Font2 value) {
        blendMode = value;
    }

    public Brush getPen() {
        return pen;
    }

    public void setPen(Brush value) {
        pen = value;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int value) {
        flag = value;
    }

    public int getWidthValue() {
        return widthValue;
    }

    public void setWidthValue(int value) {
        widthValue = value;
    }

    public int getReserved() {
        return reserved;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String value) {
        text = value;
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter this shape's state.
     */
    public ArrayList getChildren() {
        return childNodes;
    }

    public int getIndexValue() {
        return indexValue;
    }

    public void setIndexValue(int value) {
        indexValue = value;
    }

    public List getItems() {
        return items;
    }

    public int getStateValue() {
        return stateValue;
    }

    public List getItemList() {
        return itemList;
    }

    public void setItemList(List value) {
        itemList = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        label = value;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int value) {
        col = value;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int value) {
        row = value;
    }

    public int getSpan() {
        return span;
    }

    public void setSpan(int value) {
        span = value;
    }

    /**
     * flippedH and flippedV, behind isFlipped and isFlippedVertical, are separate from flipped and
     * flippedVertical, behind isFlippedState and isAngled; render and the bounds code read only
     * the latter pair.
     */
    public boolean isFlipped() {
        return flippedH;
    }

    public void setFlipped(boolean value) {
        flippedH = value;
    }

    public boolean isFlippedVertical() {
        return flippedV;
    }

    public void setFlippedVertical(boolean value) {
        flippedV = value;
    }

    /**
     * Recomputes when the flag is clear, or when layout bounds set the flag first and renderBounds
     * is still null. Otherwise it returns the cached rectangle itself, so a caller that changes it
     * changes the cache.
     */
    RectangleF getRenderBounds() {
        if (!geometryCached || renderBounds == null) {
            computeRenderBounds();
        }
        return renderBounds;
    }

    /**
     * Starts from the plain bounds, which types with no case here (9 and 14 to 17, among others)
     * keep unchanged, then widens them by type and sets the shared flag. Rules that add the border
     * width grow width and height but leave the corner in place unless they also inflate.
     */
    private void computeRenderBounds() {
        renderBounds = getBoundsCopy();
        switch (getType()) {
            case 0:
                // bounding box includes border width.
                renderBounds = new RectangleF(
                        getBoundsCopy().getX(),
                        getBoundsCopy().getY(),
                        getBoundsCopy().getWidth() + border.getWidth(),
                        getBoundsCopy().getHeight() + border.getWidth());
                // Example: left 10, top 20, x 100, y 50 and border width 4 give the rectangle 10,
                // 20, 104, 54, which adjustBounds then inflates by 2 on each axis unless the
                // border is empty.
                renderBounds = adjustBounds(renderBounds);
                break;
            case 1:
                // Measured from the text by TextPainter. Y then gets +0.001 for rotation 0 or 270
                // and -0.001 for 90 or 180, while any other angle, including 360, keeps the
                // measured value; the layout path makes no such change.
                renderBounds = TextPainter.measureBoundsType1(this);
                if (rotation == 0 || rotation == 270) {
                    renderBounds.setY(renderBounds.getY() + 0.001f);
                } else if (rotation == 180 || rotation == 90) {
                    renderBounds.setY(renderBounds.getY() - 0.001f);
                }
                break;
            case 20:
            case 18:
                // bounding box includes border width.
                renderBounds = new RectangleF(
                        getBoundsCopy().getX(),
                        getBoundsCopy().getY(),
                        getBoundsCopy().getWidth() + border.getWidth(),
                        getBoundsCopy().getHeight() + border.getWidth());
                // After the border width is added, every side grows by a fixed 0.5 whatever the
                // border width.
                renderBounds.inflate(0.5f, 0.5f);
                break;

            case 19: {
                // leave room for the text when there is any
                float textSpace = 0.0f;
                // Non-empty text sets textSpace to 12. After the border and 0.5 inflation, y moves
                // by -6 and height grows by 6, so the top edge moves out and y plus height, the
                // bottom edge, stays put. Null or empty text changes neither.
                if (!StringHelper.isNullOrEmpty(getText())) {
                    textSpace = 12.0f;
                }
                renderBounds = new RectangleF(
                        getBoundsCopy().getX(),
                        getBoundsCopy().getY(),
                        getBoundsCopy().getWidth() + border.getWidth(),
                        getBoundsCopy().getHeight() + border.getWidth());
                renderBounds.inflate(0.5f, 0.5f);
                renderBounds.setY(renderBounds.getY() - textSpace / 2.0f);
                renderBounds.setHeight(renderBounds.getHeight() + textSpace / 2.0f);
                break;
            }

            case 7:
                // bounding box includes border width.
                renderBounds = new RectangleF(
                        getBoundsCopy().getX(),
                        getBoundsCopy().getY(),
                        getBoundsCopy().getWidth() + border.getWidth(),
                        getBoundsCopy().getHeight() + border.getWidth());
                renderBounds.inflate(0.5f, 0.5f);
                break;

            case 25:
                // Passes false here, while computeLayoutBounds passes true for the same type.
                renderBounds = TextPainter.measureBoundsType25(this, false);
                break;

            case 24:
            case 3:
            case 11:
            case 12:
            case 6:
                // Applies only the border adjustment, with no border width added to the size
                // first.
                renderBounds = adjustBounds(renderBounds);
                break;

            case 2:
                renderBounds = new RectangleF(
                        getBoundsCopy().getX(),
                        getBoundsCopy().getY(),
                        getBoundsCopy().getWidth(),
                        getBoundsCopy().getHeight());
                // Any rotation other than 0 and 180 switches to rotated bounds unless the flipped
                // state is set; a stored 360 counts as rotated here. adjustBounds applies on both
                // paths.
                if (getRotation() != 0 && getRotation() != 180) {
                    if (!isFlippedState()) {
                        renderBounds = TextPainter.rotateBounds(getBoundsCopy(), getRotation());
                    }
                }
                renderBounds = adjustBounds(renderBounds);
                break;

            case 8:
                // bounding box includes border width.
                renderBounds = new RectangleF(
                        getBoundsCopy().getX(),
                        getBoundsCopy().getY(),
                        getBoundsCopy().getWidth(),
                        getBoundsCopy().getHeight());
                if (getRotation() != 0 && getRotation() != 180) {
                    if (!isFlippedState()) {
                        renderBounds = TextPainter.rotateBounds(getBoundsCopy(), getRotation());
                    }
                }
                // Inflates by half the border width directly, even when the border reports empty,
                // unlike adjustBounds.
                renderBounds.inflate(border.getWidth() / 2, border.getWidth() / 2);
                break;
            case 30:
                // Subtype rules test rotation greater than 0 rather than not equal to 0; because
                // setRotation never stores a negative angle, the two tests agree.
                switch (getSubType()) {
                    case 13:
                        // bounding box includes border width.
                        renderBounds = new RectangleF(
                                getBoundsCopy().getX(),
                                getBoundsCopy().getY(),
                                getBoundsCopy().getWidth(),
                                getBoundsCopy().getHeight());
                        // Rotation uses the connector and index fields and, unlike types 2 and 8,
                        // ignores the flipped state. The half-border inflation applies whether or
                        // not the shape is rotated.
                        if (getRotation() > 0 && getRotation() != 180) {
                            renderBounds = TextPainter.rotateBoundsWithConnector(getBoundsCopy(), connector, index, getRotation());
                        }
                        renderBounds.inflate(border.getWidth() / 2, border.getWidth() / 2);
                        break;
                    case 136:
                        renderBounds = new RectangleF(
                                getBoundsCopy().getX(),
                                getBoundsCopy().getY(),
                                getBoundsCopy().getWidth(),
                                getBoundsCopy().getHeight());
                        // Subtype 136 gets no border allowance at all: only rotated bounds or the
                        // plain size.
                        if (getRotation() > 0 && getRotation() != 180) {
                            renderBounds = TextPainter.rotateBounds(getBoundsCopy(), getRotation());
                        }
                        break;
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                        // Rotated shapes of subtypes 33 to 40 share one rotated measure; unrotated
                        // ones use the measure for their group of four.
                        if (getRotation() > 0 && getRotation() != 180) {
                            renderBounds = TextPainter.measureRotatedBounds(this);
                        } else {
                            renderBounds = TextPainter.measureBounds37To40(this);
                        }
                        break;
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                        if (getRotation() > 0 && getRotation() != 180) {
                            renderBounds = TextPainter.measureRotatedBounds(this);
                        } else {
                            renderBounds = TextPainter.measureBounds33To36(this);
                        }
                        break;
                    case 61:
                    case 62:
                    case 63:
                        // Passes false here, while the layout path passes true.
                        renderBounds = TextPainter.measureBounds61To63(this, false);
                        break;
                    case 180:
                        renderBounds = TextPainter.measureBounds180(this);
                        break;
                    case 32:
                        renderBounds = TextPainter.measureBoundsType1(this);
                        break;
                    case 66:
                    case 67:
                    case 68:
                        // Adds the border width to the size with no inflation, so the corner stays
                        // at left and top.
                        renderBounds = new RectangleF(
                                getBoundsCopy().getX(),
                                getBoundsCopy().getY(),
                                getBoundsCopy().getWidth() + border.getWidth(),
                                getBoundsCopy().getHeight() + border.getWidth());
                        break;
                    case 87:
                        renderBounds = new RectangleF(
                                getBoundsCopy().getX(),
                                getBoundsCopy().getY(),
                                getBoundsCopy().getWidth(),
                                getBoundsCopy().getHeight());
                        // Subtype 87 inflates by the full border width only when unrotated;
                        // rotated bounds get no border allowance.
                        if (getRotation() > 0 && getRotation() != 180) {
                            renderBounds = TextPainter.rotateBounds(getBoundsCopy(), getRotation());
                        } else {
                            renderBounds.inflate(border.getWidth(), border.getWidth());
                        }
                        break;
                    default:
                        // bounding box includes border width.
                        renderBounds = new RectangleF(
                                getBoundsCopy().getX(),
                                getBoundsCopy().getY(),
                                getBoundsCopy().getWidth() + border.getWidth(),
                                getBoundsCopy().getHeight() + border.getWidth());
                        renderBounds.inflate(border.getWidth() / 2, border.getWidth() / 2);
                        break;
                }
                break;
        }

        // Set after every branch, including types with no case, so both caches count as filled
        // from here on.
        geometryCached = true;
    }

    /**
     * Returns rect itself when the border is empty, and otherwise a widened copy, so the input is
     * never modified. Widths up to 1 inflate by the full width and larger ones by half: width 1
     * inflates by 1, width 4 by 2, and width 0 with a non-empty border by 0.
     */
    private RectangleF adjustBounds(RectangleF rect) {
        if (getBorder().isEmpty()) {
            return rect;
        }
        RectangleF newBounds = new RectangleF(
                rect.getX(),
                rect.getY(),
                rect.getWidth(),
                rect.getHeight());
        if (border.getWidth() <= 1) {
            newBounds.inflate(border.getWidth(), border.getWidth());
        } else {
            newBounds.inflate(border.getWidth() / 2, border.getWidth() / 2);
        }
        return newBounds;
    }

    /**
     * Moves the shape so that its render bounds start where left and top were. Example: left 10
     * with render bounds starting at 8 after widening gives an offset of 2, so left becomes 12 and
     * the bounds start at 10. The same offset goes to both, so their relative placement is kept.
     */
    private void alignToFrame() {
        float offsetX = getLeft() - getRenderBounds().getX();
        float offsetY = getTop() - getRenderBounds().getY();

        setLeft(getLeft() + offsetX);
        setTop(getTop() + offsetY);

        // renderBounds was filled by the getRenderBounds calls above, so it is non-null here.
        renderBounds.setX(renderBounds.getX() + offsetX);
        renderBounds.setY(renderBounds.getY() + offsetY);
    }

    /**
     * Fills layout bounds only while the shared flag is clear; once either bounds method has run,
     * this call has no effect.
     */
    public void updateLayout() {
        if (!geometryCached) {
            computeLayoutBounds();
        }
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int value) {
        subType = value;
    }

    int getExtra1() {
        return extra1;
    }

    void setExtra1(int value) {
        extra1 = value;
    }

    int getExtra2() {
        return extra2;
    }

    void setExtra2(int value) {
        extra2 = value;
    }

    int getExtra3() {
        return extra3;
    }

    void setExtra3(int value) {
        extra3 = value;
    }

    int getExtra4() {
        return extra4;
    }

    void setExtra4(int value) {
        extra4 = value;
    }

    /**
     * Both frame getters dereference frame with no null check.
     */
    int getFrameLeft() {
        return frame.getLeft();
    }

    int getFrameTop() {
        return frame.getTop();
    }

    /**
     * Delegates to GridMath with this shape's frame; the index parameter hides the index field
     * inside this method.
     */
    int clipLeft(int index, int offset, int iParent, int nTotalParent) {
        return GridMath.measureColumnSpan(frame, index, offset, iParent,
                nTotalParent);
    }

    int clipTop(int index, int offset, int iParent, int nTotalParent) {
        return GridMath.measureRowSpan(frame, index, offset, iParent,
                nTotalParent);
    }

    float getMarginX() {
        return marginX;
    }

    void setMarginX(float value) {
        marginX = value;
    }

    float getMarginY() {
        return marginY;
    }

    void setMarginY(float value) {
        marginY = value;
    }

    @Override
    public ShapeOwner getRenderContext() {
        return renderContext;
    }

    @Override
    public void setRenderContext(ShapeOwner value) {
        renderContext = value;
    }

    /**
     * Draws onto the stored render context with page alignment. isRenderable runs first and may
     * itself compute and cache the render bounds, so the render call then finds them ready.
     */
    @Override
    public void renderAll() throws Exception {
        if (!isRenderable()) {
            return;
        }

        render(getRenderContext(), true);
    }

    /**
     * Subtypes 20 and 32 pass whatever their size, and this subtype test applies to every type.
     * Other shapes need positive render width and height; for example, a type-9 shape with x of 0
     * is skipped, because type 9 keeps its plain bounds.
     */
    boolean isRenderable() {
        if (getSubType() != 20 && getSubType() != 32) {
            if (getRenderBounds().getWidth() <= 0 || getRenderBounds().getHeight() <= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks only the flag, unlike getRenderBounds. If render bounds set the flag first, this
     * returns layoutBounds as it stands, possibly the zero-size rectangle from field
     * initialization, and it hands out the field itself rather than a copy.
     */
    RectangleF getLayoutBounds() {
        if (!geometryCached) {
            computeLayoutBounds();
        }
        return layoutBounds;
    }

    /**
     * Follows computeRenderBounds case by case, with these differences: type 1 gets no 0.001
     * change, type 0 inflates by half the border width instead of calling adjustBounds, types 25
     * and 61 to 63 pass true to their measures, and the type-30 default calls adjustBounds instead
     * of a half-width inflation.
     */
    private void computeLayoutBounds() {
        layoutBounds = getBoundsCopy();
        switch (getType()) {
            case 0:
                layoutBounds = new RectangleF(
                        getBoundsCopy().getX(),
                        getBoundsCopy().getY(),
                        getBoundsCopy().getWidth() + border.getWidth(),
                        getBoundsCopy().getHeight() + border.getWidth());
                // Inflates by half the border width even when the border reports empty. Example:
                // border width 4 turns 100 by 50 into 104 by 54, then inflates by 2 on each axis.
                layoutBounds.inflate(border.getWidth() / 2, border.getWidth() / 2);
                break;
            case 1:
                layoutBounds = TextPainter.measureBoundsType1(this);
                break;
            case 3:
            case 6:
            case 11:
            case 12:
            case 24:
                layoutBounds = adjustBounds(layoutBounds);
                break;
            case 25:
                layoutBounds = TextPainter.measureBoundsType25(this, true);
                break;
            case 2:
                layoutBounds = new RectangleF(
                        getBoundsCopy().getX(),
                        getBoundsCopy().getY(),
                        getBoundsCopy().getWidth(),
                        getBoundsCopy().getHeight());
                // Same rule as the render path: rotated bounds unless the angle is 0 or 180 or the
                // flipped state is set, then adjustBounds.
                if (getRotation() != 0 && getRotation() != 180) {
                    if (!isFlippedState()) {
                        layoutBounds = TextPainter.rotateBounds(getBoundsCopy(), getRotation());
                    }
                }
                layoutBounds = adjustBounds(layoutBounds);
                break;
            case 8:
                layoutBounds = new RectangleF(
                        getBoundsCopy().getX(),
                        getBoundsCopy().getY(),
                        getBoundsCopy().getWidth(),
                        getBoundsCopy().getHeight());
                if (getRotation() != 0 && getRotation() != 180) {
                    if (!isFlippedState()) {
                        layoutBounds = TextPainter.rotateBounds(getBoundsCopy(), getRotation());
                    }
                }
                layoutBounds.inflate(border.getWidth() / 2, border.getWidth() / 2);
                break;
            case 20:
            case 18:
                // bounding box includes border width.
                layoutBounds = new RectangleF(
                        getBoundsCopy().getX(),
                        getBoundsCopy().getY(),
                        getBoundsCopy().getWidth() + border.getWidth(),
                        getBoundsCopy().getHeight() + border.getWidth());
                layoutBounds.inflate(0.5f, 0.5f);
                break;
            case 19: {
                // leave room for the text when there is any
                float textSpace = 0.0f;
                // As in the render path, non-empty text adds 6 above the shape and leaves the
                // bottom edge where it was.
                if (!StringHelper.isNullOrEmpty(getText())) {
                    textSpace = 12.0f;
                }
                layoutBounds = new RectangleF(
                        getBoundsCopy().getX(),
                        getBoundsCopy().getY(),
                        getBoundsCopy().getWidth() + border.getWidth(),
                        getBoundsCopy().getHeight() + border.getWidth());
                layoutBounds.inflate(0.5f, 0.5f);
                layoutBounds.setY(layoutBounds.getY() - textSpace / 2.0f);
                layoutBounds.setHeight(layoutBounds.getHeight() + textSpace / 2.0f);
                break;
            }
            case 7:
                // bounding box includes border width.
                layoutBounds = new RectangleF(
                        getBoundsCopy().getX(),
                        getBoundsCopy().getY(),
                        getBoundsCopy().getWidth() + border.getWidth(),
                        getBoundsCopy().getHeight() + border.getWidth());
                layoutBounds.inflate(0.5f, 0.5f);
                break;
            case 30:
                switch (getSubType()) {
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                        // Rotation again uses greater than 0; a stored angle of 180 keeps the
                        // group's unrotated measure.
                        if (getRotation() > 0 && getRotation() != 180) {
                            layoutBounds = TextPainter.measureRotatedBounds(this);
                        } else {
                            layoutBounds = TextPainter.measureBounds37To40(this);
                        }
                        break;
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                        if (getRotation() > 0 && getRotation() != 180) {
                            layoutBounds = TextPainter.measureRotatedBounds(this);
                        } else {
                            layoutBounds = TextPainter.measureBounds33To36(this);
                        }
                        break;
                    case 136:
                        layoutBounds = new RectangleF(
                                getBoundsCopy().getX(),
                                getBoundsCopy().getY(),
                                getBoundsCopy().getWidth(),
                                getBoundsCopy().getHeight());
                        if (getRotation() > 0 && getRotation() != 180) {
                            layoutBounds = TextPainter.rotateBounds(getBoundsCopy(), getRotation());
                        }
                        break;
                    case 180:
                        layoutBounds = TextPainter.measureBounds180(this);
                        break;
                    case 61:
                    case 62:
                    case 63:
                        layoutBounds = TextPainter.measureBounds61To63(this, true);
                        break;
                    case 66:
                    case 67:
                    case 68:
                        // bounding box includes border width.
                        layoutBounds = new RectangleF(
                                getBoundsCopy().getX(),
                                getBoundsCopy().getY(),
                                getBoundsCopy().getWidth() + border.getWidth(),
                                getBoundsCopy().getHeight() + border.getWidth());
                        break;
                    case 13:
                        // bounding box includes border width.
                        layoutBounds = new RectangleF(
                                getBoundsCopy().getX(),
                                getBoundsCopy().getY(),
                                getBoundsCopy().getWidth(),
                                getBoundsCopy().getHeight());
                        if (getRotation() > 0 && getRotation() != 180) {
                            // Uses the connector and index fields, as in the render path, with the
                            // half-border inflation after either branch.
                            layoutBounds = TextPainter.rotateBoundsWithConnector(getBoundsCopy(), connector, index, getRotation());
                        }
                        layoutBounds.inflate(border.getWidth() / 2, border.getWidth() / 2);
                        break;
                    case 87:
                        layoutBounds = new RectangleF(
                                getBoundsCopy().getX(),
                                getBoundsCopy().getY(),
                                getBoundsCopy().getWidth(),
                                getBoundsCopy().getHeight());
                        if (getRotation() > 0 && getRotation() != 180) {
                            layoutBounds = TextPainter.rotateBounds(getBoundsCopy(), getRotation());
                        } else {
                            // Full border width on each axis only when unrotated; the rotated
                            // branch adds no border allowance.
                            layoutBounds.inflate(border.getWidth(), border.getWidth());
                        }
                        break;
                    case 32:
                        layoutBounds = TextPainter.measureBoundsType1(this);
                        break;
                    default:
                        // bounding box includes border width.
                        layoutBounds = new RectangleF(
                                getBoundsCopy().getX(),
                                getBoundsCopy().getY(),
                                getBoundsCopy().getWidth() + border.getWidth(),
                                getBoundsCopy().getHeight() + border.getWidth());
                        // With an empty border the widened rectangle is kept as is; otherwise
                        // widths up to 1 inflate by the full width and larger widths by half.
                        layoutBounds = adjustBounds(layoutBounds);
                        break;
                }
                break;
        }

        geometryCached = true;
    }

    /**
     * Backed by flipped, which starts false. When it is true, types 2 and 8 skip their rotated
     * bounds, and group rendering copies it onto embedded content.
     */
    @Override
    public boolean isFlippedState() {
        return flipped;
    }

    @Override
    public void setFlippedState(boolean value) {
        flipped = value;
    }

    /**
     * Holds the flipped state read by the bounds code, separate from flippedH.
     */
    private boolean flipped = false;
    /**
     * Read by isAngled and written by setAngled; separate from flippedV.
     */
    private boolean flippedVertical = false;
    boolean enabled = true;

    /**
     * Group rendering copies this value onto embedded content before writing it out.
     */
    public boolean isAngled() {
        return flippedVertical;
    }

    @Override
    public void setAngled(boolean value) {
        flippedVertical = value;
    }
}
