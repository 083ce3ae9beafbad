/*
 * Holds the geometry, style and text state of one drawable shape, works out the rectangle it
 * covers and the rectangle for its text, and draws it by passing itself to a RectFlipper routine
 * picked by shape type and subtype. Bounds are lazy: render and getVisualBoundsResolved run
 * computeBounds on first use, while getTextBoundsResolved and ensureTextBounds run
 * computeTextBounds, and both end by padding for the element's shadow. Type 0 renders the
 * ShapeOptions in its children list recursively. Several bounds branches write back to width,
 * height or innerBounds, so the order of these calls can change stored geometry.
 */
package com.belvovio.metadata.internal.imaging.rendering.shapes;

import com.belvovio.metadata.internal.imaging.rendering.shapes.dotnet.system.Convert;
import com.belvovio.metadata.internal.imaging.rendering.shapes.dotnet.system.Strings;
import com.belvovio.metadata.internal.imaging.rendering.shapes.dotnet.system.drawing.Bitmap;
import com.belvovio.metadata.internal.imaging.rendering.shapes.dotnet.system.drawing.Color;
import com.belvovio.metadata.internal.imaging.rendering.shapes.dotnet.system.drawing.Font;
import com.belvovio.metadata.internal.imaging.rendering.shapes.dotnet.system.drawing.Graphics;
import com.belvovio.metadata.internal.imaging.rendering.shapes.dotnet.system.drawing.RectangleF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.dotnet.system.drawing.SizeF;
import com.belvovio.metadata.internal.imaging.rendering.shapes.dotnet.system.drawing.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.imaging.rendering.shapes.dotnet.system.drawing.drawing2d.GraphicsState;
import com.belvovio.metadata.internal.imaging.rendering.shapes.geometry.util.RectangleConverter;

import java.util.ArrayList;
import java.util.List;

class ShapeOptions implements Renderable {
    boolean visible = true;
    /**
     * Drawing owner given to the constructor, and null when the one-argument constructor is used.
     * It is a different object from the ShapeOwner that render receives; render's parameter has
     * the same name and hides this field inside that method.
     */
    private DrawingOwner owner;
    /**
     * Fixed at construction, with no setter in this class. It selects the top-level branch in
     * render, computeBounds and computeTextBounds.
     */
    private int shapeType;
    /**
     * Second-level selector read when the shape type is 6 or 30. Subtype 172 also drives the
     * linked-text setup in render, and validateSize treats 0, 20, 32 and 34 specially.
     */
    private int subType;
    private boolean inverted;
    private DocumentContext theme;
    private Worksheet3 parentFrame;
    private ShapeEffects effects;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    private float scaleX;
    private float scaleY;
    /**
     * Raw box of the shape before any stroke, rotation or shadow padding. getBoundsRect builds a
     * fresh RectangleF from left, top, width and height on each call, so edits to that rectangle
     * never flow back here; only the setters and the bounds code's explicit width and height bumps
     * change these values.
     */
    private float width;
    private float height;
    private float left;
    private float top;
    /**
     * setRotation maps any value into 0 to 360 before storing it. The subtype 36 branch of
     * computeTextBounds reads this field directly rather than through getRotation, which gives the
     * same stored value.
     */
    private int rotation = 0;
    /**
     * Replaced in the constructor by a StrokeFormat bound to this shape. The subtype 172 path
     * copies its fill color, brush and none flag onto the linked shape and then switches this one
     * to none.
     */
    private StrokeFormat strokeStyle = null;
    /**
     * Replaced in the constructor by a TextUtils bound to this shape. Its width feeds many of the
     * inflate and offset steps in both bounds methods, its none flag decides whether border room
     * is added at all, and its arrowhead settings size the bent connectors.
     */
    private TextUtils borderStyle = null;
    private Font textFont = FillFactory.DEFAULT_FONT;
    /**
     * Starts as Brush.createDefault(). The subtype 172 path overwrites it with the stroke brush
     * the first time the linked shape is built, before that stroke is switched off.
     */
    private Brush colorScheme = Brush.createDefault();
    private PaintContext paintContext = new PaintContext();
    private int maxWidth = 257;
    private int maxHeight = 512;
    private int spacing = 0;
    private int lineCount = 2;
    private boolean wrapped;
    private boolean autoFit = true;
    private float topPadding = 0.0F;
    private float leftPadding = 0.0F;
    private float bottomPadding = 0.0F;
    private float rightPadding = 0.0F;
    private PaddingInsets paint = null;
    /**
     * Written by computeBounds for the connector subtypes 33, 34, 35 and 37 to 40 from the visual
     * bounds they compute, before shadow padding is applied. getInnerBounds returns this field
     * itself.
     */
    private RectangleF innerBounds = new RectangleF(0.0F, 0.0F, 0.0F, 0.0F);
    private RectangleF previousBounds;
    private GraphicsPath style = null;
    private FormatSpec format = null;
    /**
     * Text source for the subtype 172 path, which reads its text, italic and bold flags, font name
     * and size. That path reads it directly, so it has to be set before such a shape is first
     * drawn with linked text.
     */
    private TextStyleTarget fontInfo = null;
    /**
     * Empty by default rather than null. Types 11, 12 and 19 measure it only when
     * Strings.isNullOrEmpty reports it holds something, and the subtype 172 path replaces it with
     * the text from fontInfo.
     */
    private String text = "";
    /**
     * Returned by getChildren. It is a separate list from children, which is the one render walks
     * for type 0.
     */
    private ArrayList itemList = new ArrayList<>();
    private Color anchorPoint = Color.getEmpty();
    private int index = 0;
    private List items = new ArrayList<>();
    private List extraItems = new ArrayList<>();
    private String label = "";
    private int count = 0;
    /**
     * The flip flags are read only by the text-bounds code, for subtypes 33 to 36, to choose which
     * edge offset applies; computeBounds does not read them.
     */
    private boolean flipHorizontal;
    private boolean flipVertical;
    /**
     * Together with a form control on the element, sends render through the form-control switch
     * before the shape type is looked at. The parent's type 0 loop does not change it.
     */
    boolean selected = false;
    private boolean dirty = false;
    private double opacity = 0.0;
    private int anchorX;
    private int anchorY;
    private int anchorZ;
    int zOrder = 1;
    /**
     * Nested shapes drawn by render for type 0, in list order. Each entry is cast to ShapeOptions,
     * so an entry of any other class fails with a ClassCastException when drawn.
     */
    ArrayList children = new ArrayList<>();
    ShapeOptions parent;
    /**
     * When true, applyRotationPadding adds no shadow room at all, and subtypes 20 and 32 swap
     * width and height at 90 or 270 degrees. The subtype 5 text branch only changes the box when
     * this is false.
     */
    boolean hidden = false;
    /**
     * Read by the parent's type 0 loop to choose between drawing through connector and recursing
     * into this child's own render.
     */
    boolean grouped = false;
    boolean linked = false;
    boolean connected = false;
    /**
     * Cleared by the parent's type 0 loop just before each child is examined, whether or not that
     * child is then drawn.
     */
    boolean visibleFlag = true;
    /**
     * Drawing target used instead of render when grouped is true. The parent copies its own frozen
     * and collapsed flags onto it as hasOverrides and isExported right before drawing.
     */
    DrawingShape connector = null;
    /**
     * Source of outline width, clip and crop flags, form control, shadow, rotation angle, control
     * kind and linked text. applyRotationPadding reads its effect format on every bounds
     * computation, so it must be set before bounds are requested. Type 26 may replace it with its
     * ViewProxy target.
     */
    ViewContext element = null;
    Color defaultFillA = Color.getEmpty();
    Color defaultFillB = Color.getEmpty();
    /**
     * Text rectangle that computeTextBounds replaces on each run; starts empty at the origin.
     */
    private RectangleF textBounds = new RectangleF(0.0F, 0.0F, 0.0F, 0.0F);
    /**
     * Covered area that computeBounds replaces on each run. applyDelta shifts its origin in place
     * and validateSize may grow it in place for subtype 0.
     */
    private RectangleF visualBounds = new RectangleF(0.0F, 0.0F, 0.0F, 0.0F);
    /**
     * This flag is set by both computeBounds and computeTextBounds and is cleared only in the
     * constructor. Once either method has run, the visual bounds getter does not recompute, so
     * visualBounds stays as last assigned (initially 0 by 0 at 0,0). Text bounds use their own
     * flag, set only by computeTextBounds.
     */
    private boolean boundsReady = false;
    /**
     * Set only by computeTextBounds, after shadow padding; it keeps the text bounds from being
     * worked out twice.
     */
    private boolean textBoundsReady = false;
    /**
     * Adjustment values read as longs and divided by 100000, so 50000 means half the width or
     * height. Subtypes 34, 35 and 36 read up to three entries and fall back to fixed defaults when
     * this is null.
     */
    private AdjustmentList animationData = null;
    /**
     * Target that renderSelf draws onto; set through setHost.
     */
    private ShapeOwner host;
    /**
     * Created on the first getMeasurer call and reused for every string measurement after that.
     */
    private Graphics measurer;
    /**
     * During type 0 drawing this flag is passed to each non-grouped child through setFrozen and to
     * each grouped connector as hasOverrides.
     */
    private boolean frozen = false;
    /**
     * When true, types 2 and 6 skip the stroke inset, and type 8, plus type 24 in the text bounds,
     * skip rotation. It is also passed to grouped connectors as isExported.
     */
    private boolean collapsed = false;
    short drawOrder = 0;
    boolean enabled = true;
    /**
     * Linked shape built once by the subtype 172 branch of render; it receives the stroke and
     * border settings this shape gives up.
     */
    LinkedShape groupLink = null;
    /**
     * Set together with groupLink in the subtype 172 branch. Once non-null it keeps that setup
     * from running again, and isSpecialPatternShape compares its subtype.
     */
    LinkState tracker = null;
    /**
     * Custom path. Unlisted subtype-30 shapes take its bounds when it is not empty, and render
     * draws it with drawCustomPath whenever it is non-null.
     */
    PathSink custom;
    boolean pending = false;

    /**
     * Draws the shape onto the owner passed in. Visual bounds are filled first if needed, then
     * applyDelta optionally shifts the shape by its padding. A selected shape whose element has a
     * form control may be drawn by a form-control routine and return early; otherwise the shape
     * type, and for types 6 and 30 the subtype, picks one RectFlipper routine.
     */
    public void render(ShapeOwner owner, boolean applyDelta) throws Exception {
        // applyDelta and validateSize read visualBounds, so it is filled before anything else;
        // computeBounds runs only while the flag is clear.
        if (!boundsReady) {
            computeBounds();
        }
        // renderSelf passes true and the type 0 loop passes false, so only the shape rendered
        // through renderSelf is moved by its padding offset; nested children are drawn where they
        // stand.
        if (applyDelta) {
            applyDelta();
        }
        // hasPattern dereferences element, so element must be set here. The form-control switch is
        // skipped entirely while the shape is not selected.
        if (hasPattern() && selected) {
            // Control types 1, 2, 3, 4, 6 and 10 are drawn here and return at once. Any other
            // control type breaks out and falls through to the normal shape-type switch below.
            switch (element.getFormControl().getType()) {
                case 1:
                    RectFlipper.drawComboBox(owner, this);
                    return;
                case 2:
                case 6:
                    RectFlipper.drawCheckBox(owner, this);
                    return;
                case 3:
                    RectFlipper.drawListBox(owner, this);
                    return;
                case 4:
                    RectFlipper.drawAutoShape(owner, this);
                    return;
                case 10:
                    RectFlipper.drawControl10(owner, this);
                    return;
                default:
                    break;
            }
        }
        // The shape type picks the drawing routine, and types 6 and 30 also look at the subtype. A
        // type with no case here, such as 4 or 5, draws nothing.
        switch (getShapeType()) {
            case 0:
                // A clip region is set when the element has a positive outline width or is marked
                // clipped or cropped. It is set before the loop, so every child is drawn with it
                // in place.
                if (element.getOutlineWidth() > 0.0 || element.isClipped() || element.isCropped()) {
                    owner.setClip(RectFlipper.createClipRegion(this, true));
                }
                // Children are drawn in list order, index 0 first.
                for (int i = 0; i < children.size(); i++) {
                    // Saving before and restoring after each child keeps one child's transform or
                    // clip changes from reaching the next. The restore also runs for hidden
                    // children, since it sits outside the hidden check.
                    GraphicsState state = owner.save();
                    ShapeOptions child = (ShapeOptions) children.get(i);
                    child.visibleFlag = false;
                    // Hidden children are skipped, but only after visibleFlag has been cleared on
                    // them.
                    if (!child.element.isHidden()) {
                        if (child.grouped) {
                            DrawingShape shape = child.connector;
                            // The parent's frozen and collapsed flags are copied onto the
                            // connector before it draws, so one parent setting governs every
                            // grouped child.
                            shape.hasOverrides = isFrozen();
                            shape.isExported = isCollapsed();
                            RectangleF bounds = child.getBoundsRect();
                            // Coordinates at or below 2 are raised to 2 on that axis: a child at
                            // (0.5, 10) is drawn at (2, 10), and one at (2, 1) at (2, 2).
                            // getBoundsRect returns a fresh rectangle, so the child's own left and
                            // top keep their values.
                            if (bounds.getX() <= 2.0F) {
                                bounds.setX(2.0F);
                            }
                            if (bounds.getY() <= 2.0F) {
                                bounds.setY(2.0F);
                            }
                            // The clamped rectangle goes to the connector together with this
                            // call's graphics owner, not the child's host.
                            shape.renderToDevice(owner, bounds);
                        } else {
                            // Non-grouped children inherit the parent's frozen flag and render
                            // recursively with applyDelta off; each computes its own bounds on
                            // demand in that call.
                            child.setFrozen(isFrozen());
                            child.render(owner, false);
                        }
                    }
                    owner.restore(state);
                }
                break;
            case 1:
                RectFlipper.drawLine(owner, this);
                break;
            case 2:
                RectFlipper.drawTextShape(owner, this);
                break;
            case 3:
                RectFlipper.drawOval(owner, this);
                break;
            case 6:
                // Type 6 draws a short list of subtypes directly; anything else goes through the
                // default chain below.
                switch (getSubType()) {
                    case 110:
                        RectFlipper.drawDiamond(owner, this);
                        break;
                    case 111:
                        RectFlipper.drawFlowChartInputOutput(owner, this);
                        break;
                    case 114:
                        RectFlipper.drawFlowChartDocument(owner, this);
                        break;
                    case 115:
                        RectFlipper.drawFlowChartMultidocument(owner, this);
                        break;
                    case 116:
                        RectFlipper.drawFlowChartTerminator(owner, this);
                        break;
                    case 117:
                        RectFlipper.drawHexagon(owner, this);
                        break;
                    case 120:
                        RectFlipper.drawFlowChartConnector(owner, this);
                        break;
                    case 177:
                        RectFlipper.drawFlowChartOffpageConnector(owner, this);
                        break;
                    default:
                        // Custom geometry on the element takes precedence over the remaining
                        // checks, so subtype 23 only draws through drawDonut when the element has
                        // none; all other unlisted subtypes fall to drawAutoShape.
                        if (element.hasCustomGeometry()) {
                            RectFlipper.drawCustomGeometry(owner, this);
                            break;
                        }
                        if (getSubType() == 23) {
                            RectFlipper.drawDonut(owner, this);
                            break;
                        }
                        RectFlipper.drawAutoShape(owner, this);
                        break;
                }
                break;
            case 7:
                RectFlipper.drawButton(owner, this);
                break;
            case 8:
                RectFlipper.drawPicture(owner, this);
                break;
            case 11:
            case 12:
                RectFlipper.drawCheckBox(owner, this);
                break;
            case 14:
                RectFlipper.drawDialogBox(owner, this);
                break;
            case 16:
                RectFlipper.drawSpinner(owner, this);
                break;
            case 17:
                RectFlipper.drawScrollBar(owner, this);
                break;
            case 18:
                RectFlipper.drawListBox(owner, this);
                break;
            case 19:
                RectFlipper.drawGroupBox(owner, this);
                break;
            case 20:
                RectFlipper.drawComboBox(owner, this);
                break;
            case 24:
                RectFlipper.drawOleObject(owner, this);
                break;
            case 25:
                RectFlipper.drawComment(owner, this);
                break;
            case 26:
                // A ViewProxy element is replaced in the field by its target before drawing, so
                // later bounds and render calls also work with the target rather than the proxy.
                if (element instanceof ViewProxy) {
                    element = ((ViewProxy) element).getTarget();
                }
                RectFlipper.drawPicture(owner, this);
                break;
            case 30:
                // Each known type-30 subtype maps to one RectFlipper routine. Several subtypes
                // share a routine, such as 1 and 109, 2 and 176, 4 and 110, or 20 and 32.
                switch (getSubType()) {
                    case 0:
                        RectFlipper.drawCustomGeometry(owner, this);
                        break;
                    case 1:
                        RectFlipper.drawRectangle(owner, this);
                        break;
                    case 2:
                        RectFlipper.drawRoundRectangle(owner, this);
                        break;
                    case 4:
                        RectFlipper.drawDiamond(owner, this);
                        break;
                    case 5:
                        RectFlipper.drawIsoscelesTriangle(owner, this);
                        break;
                    case 6:
                        RectFlipper.drawRightTriangle(owner, this);
                        break;
                    case 7:
                        RectFlipper.drawParallelogram(owner, this);
                        break;
                    case 8:
                        RectFlipper.drawTrapezoid(owner, this);
                        break;
                    case 9:
                        RectFlipper.drawHexagon(owner, this);
                        break;
                    case 10:
                        RectFlipper.drawOctagon(owner, this);
                        break;
                    case 11:
                        RectFlipper.drawPlus(owner, this);
                        break;
                    case 12:
                        RectFlipper.drawStar(owner, this);
                        break;
                    case 13:
                        RectFlipper.drawRightArrow(owner, this);
                        break;
                    case 15:
                        RectFlipper.drawHomePlate(owner, this);
                        break;
                    case 16:
                        RectFlipper.drawCube(owner, this);
                        break;
                    case 19:
                        RectFlipper.drawArc(owner, this);
                        break;
                    case 20:
                        RectFlipper.drawLine(owner, this);
                        break;
                    case 21:
                        RectFlipper.drawPlaque(owner, this);
                        break;
                    case 22:
                        RectFlipper.drawCan(owner, this);
                        break;
                    case 23:
                        RectFlipper.drawDonut(owner, this);
                        break;
                    case 32:
                        RectFlipper.drawLine(owner, this);
                        break;
                    case 33:
                        RectFlipper.drawBentConnector2(owner, this);
                        break;
                    case 34:
                        RectFlipper.drawBentConnector3(owner, this);
                        break;
                    case 35:
                        RectFlipper.drawBentConnector4(owner, this);
                        break;
                    case 36:
                        RectFlipper.drawBentConnector5(owner, this);
                        break;
                    case 37:
                        RectFlipper.drawCurvedConnector2(owner, this);
                        break;
                    case 38:
                        RectFlipper.drawCurvedConnector3(owner, this);
                        break;
                    case 39:
                        RectFlipper.drawCurvedConnector4(owner, this);
                        break;
                    // Subtype 40 draws nothing here, although computeBounds still gives it the
                    // curved-connector treatment together with 37 to 39.
                    case 40:
                        break;
                    case 41:
                        RectFlipper.drawCallout1(owner, this);
                        break;
                    case 42:
                        RectFlipper.drawCallout2(owner, this);
                        break;
                    case 44:
                        RectFlipper.drawAccentCallout1(owner, this);
                        break;
                    case 45:
                        RectFlipper.drawAccentCallout2(owner, this);
                        break;
                    case 47:
                        RectFlipper.drawBorderCallout1(owner, this);
                        break;
                    case 48:
                        RectFlipper.drawBorderCallout2(owner, this);
                        break;
                    case 50:
                        RectFlipper.drawAccentBorderCallout1(owner, this);
                        break;
                    case 51:
                        RectFlipper.drawAccentBorderCallout2(owner, this);
                        break;
                    case 53:
                        RectFlipper.drawRibbon(owner, this);
                        break;
                    case 54:
                        RectFlipper.drawRibbon2(owner, this);
                        break;
                    case 55:
                        RectFlipper.drawChevron(owner, this);
                        break;
                    case 56:
                        RectFlipper.drawPentagon(owner, this);
                        break;
                    case 57:
                        RectFlipper.drawNoSmoking(owner, this);
                        break;
                    case 58:
                        RectFlipper.drawSeal8(owner, this);
                        break;
                    case 59:
                        RectFlipper.drawSeal16(owner, this);
                        break;
                    case 60:
                        RectFlipper.drawSeal32(owner, this);
                        break;
                    case 61:
                        RectFlipper.drawWedgeRectCallout(owner, this);
                        break;
                    case 62:
                        RectFlipper.drawWedgeRRectCallout(owner, this);
                        break;
                    case 63:
                        RectFlipper.drawWedgeEllipseCallout(owner, this);
                        break;
                    case 64:
                        RectFlipper.drawWave(owner, this);
                        break;
                    case 65:
                        RectFlipper.drawFoldedCorner(owner, this);
                        break;
                    case 66:
                        RectFlipper.drawLeftArrow(owner, this);
                        break;
                    case 67:
                        RectFlipper.drawDownArrow(owner, this);
                        break;
                    case 68:
                        RectFlipper.drawUpArrow(owner, this);
                        break;
                    case 69:
                        RectFlipper.drawLeftRightArrow(owner, this);
                        break;
                    case 70:
                        RectFlipper.drawUpDownArrow(owner, this);
                        break;
                    case 71:
                        RectFlipper.drawIrregularSeal1(owner, this);
                        break;
                    case 72:
                        RectFlipper.drawIrregularSeal2(owner, this);
                        break;
                    case 73:
                        RectFlipper.drawLightningBolt(owner, this);
                        break;
                    case 74:
                        RectFlipper.drawHeart(owner, this);
                        break;
                    case 76:
                        RectFlipper.drawQuadArrow(owner, this);
                        break;
                    case 77:
                        RectFlipper.drawLeftArrowCallout(owner, this);
                        break;
                    case 78:
                        RectFlipper.drawRightArrowCallout(owner, this);
                        break;
                    case 79:
                        RectFlipper.drawUpArrowCallout(owner, this);
                        break;
                    case 80:
                        RectFlipper.drawDownArrowCallout(owner, this);
                        break;
                    case 81:
                        RectFlipper.drawLeftRightArrowCallout(owner, this);
                        break;
                    case 83:
                        RectFlipper.drawQuadArrowCallout(owner, this);
                        break;
                    case 84:
                        RectFlipper.drawBevel(owner, this);
                        break;
                    case 85:
                        RectFlipper.drawLeftBracket(owner, this);
                        break;
                    case 86:
                        RectFlipper.drawRightBracket(owner, this);
                        break;
                    case 87:
                        RectFlipper.drawLeftBrace(owner, this);
                        break;
                    case 88:
                        RectFlipper.drawRightBrace(owner, this);
                        break;
                    case 89:
                        RectFlipper.drawLeftUpArrow(owner, this);
                        break;
                    case 90:
                        RectFlipper.drawBentUpArrow(owner, this);
                        break;
                    case 91:
                        RectFlipper.drawBentArrow(owner, this);
                        break;
                    case 92:
                        RectFlipper.drawSeal24(owner, this);
                        break;
                    case 93:
                        RectFlipper.drawStripedRightArrow(owner, this);
                        break;
                    case 94:
                        RectFlipper.drawNotchedRightArrow(owner, this);
                        break;
                    case 95:
                        RectFlipper.drawBlockArc(owner, this);
                        break;
                    case 96:
                        RectFlipper.drawSmileyFace(owner, this);
                        break;
                    case 97:
                        RectFlipper.drawVerticalScroll(owner, this);
                        break;
                    case 98:
                        RectFlipper.drawHorizontalScroll(owner, this);
                        break;
                    case 99:
                        RectFlipper.drawCircularArrow(owner, this);
                        break;
                    case 101:
                        RectFlipper.drawUturnArrow(owner, this);
                        break;
                    case 102:
                        RectFlipper.drawCurvedRightArrow(owner, this);
                        break;
                    case 103:
                        RectFlipper.drawCurvedLeftArrow(owner, this);
                        break;
                    case 104:
                        RectFlipper.drawCurvedUpArrow(owner, this);
                        break;
                    case 105:
                        RectFlipper.drawCurvedDownArrow(owner, this);
                        break;
                    case 106:
                        RectFlipper.drawCloudCallout(owner, this);
                        break;
                    case 107:
                        RectFlipper.drawEllipseRibbon(owner, this);
                        break;
                    case 108:
                        RectFlipper.drawEllipseRibbon2(owner, this);
                        break;
                    case 109:
                        RectFlipper.drawRectangle(owner, this);
                        break;
                    case 110:
                        RectFlipper.drawDiamond(owner, this);
                        break;
                    case 111:
                        RectFlipper.drawFlowChartInputOutput(owner, this);
                        break;
                    case 112:
                        RectFlipper.drawFlowChartPredefinedProcess(owner, this);
                        break;
                    case 113:
                        RectFlipper.drawFlowChartInternalStorage(owner, this);
                        break;
                    case 114:
                        RectFlipper.drawFlowChartDocument(owner, this);
                        break;
                    case 115:
                        RectFlipper.drawFlowChartMultidocument(owner, this);
                        break;
                    case 116:
                        RectFlipper.drawFlowChartTerminator(owner, this);
                        break;
                    case 117:
                        RectFlipper.drawHexagon(owner, this);
                        break;
                    case 118:
                        RectFlipper.drawFlowChartManualInput(owner, this);
                        break;
                    case 119:
                        RectFlipper.drawFlowChartManualOperation(owner, this);
                        break;
                    case 120:
                        RectFlipper.drawFlowChartConnector(owner, this);
                        break;
                    case 121:
                        RectFlipper.drawFlowChartPunchedCard(owner, this);
                        break;
                    case 122:
                        RectFlipper.drawFlowChartPunchedTape(owner, this);
                        break;
                    case 123:
                        RectFlipper.drawFlowChartSummingJunction(owner, this);
                        break;
                    case 124:
                        RectFlipper.drawFlowChartOr(owner, this);
                        break;
                    case 125:
                        RectFlipper.drawFlowChartCollate(owner, this);
                        break;
                    case 126:
                        RectFlipper.drawFlowChartSort(owner, this);
                        break;
                    case 127:
                        RectFlipper.drawIsoscelesTriangle(owner, this);
                        break;
                    case 128:
                        RectFlipper.drawFlowChartMerge(owner, this);
                        break;
                    case 130:
                        RectFlipper.drawFlowChartOnlineStorage(owner, this);
                        break;
                    case 131:
                        RectFlipper.drawFlowChartMagneticTape(owner, this);
                        break;
                    case 132:
                        RectFlipper.drawFlowChartMagneticDisk(owner, this);
                        break;
                    case 133:
                        RectFlipper.drawFlowChartMagneticDrum(owner, this);
                        break;
                    case 134:
                        RectFlipper.drawFlowChartDisplay(owner, this);
                        break;
                    case 135:
                        RectFlipper.drawFlowChartDelay(owner, this);
                        break;
                    case 136:
                        RectFlipper.drawPlainText(owner, this);
                        break;
                    case 172:
                        // The linked-text setup runs only while tracker and groupLink are both
                        // null and the element reports linked text. Setting tracker at the end
                        // makes every later render skip straight to drawTextShape.
                        if (tracker == null && element.hasLinkedText() && groupLink == null) {
                            groupLink = LinkedShape.create(element.getLinkedSource(), theme, this);
                            // The stroke brush is captured into colorScheme before the stroke is
                            // switched off below, so this shape keeps that brush value even though
                            // it stops stroking.
                            colorScheme = getStrokeStyle().getBrush();
                            // The linked shape gets a fresh StrokeFormat bound to this shape, then
                            // the fill color, brush and none flag from this shape's stroke. This
                            // shape's stroke is set to none only after the copy, so the linked
                            // shape receives the original none flag.
                            groupLink.setStrokeStyle(new StrokeFormat(this));
                            groupLink.getStrokeStyle().fillColor = getStrokeStyle().fillColor;
                            groupLink.getStrokeStyle().setBrush(getStrokeStyle().getBrush());
                            groupLink.getStrokeStyle().setNone(getStrokeStyle().isNone());
                            getStrokeStyle().setNone(true);
                            // The border is handed over the same way: dash style, brush and none
                            // flag are copied first, then this shape's border is set to none.
                            // Reversing these steps would pass a none border to the linked shape.
                            groupLink.setBorderStyle(new TextUtils(this));
                            groupLink.getBorderStyle().setDashStyle(getBorderStyle().getDashStyle());
                            groupLink.getBorderStyle().setBrush(getBorderStyle().getBrush());
                            groupLink.getBorderStyle().setNone(getBorderStyle().isNone());
                            getBorderStyle().setNone(true);
                            // The tracker records this shape's subtype, which
                            // isSpecialPatternShape later compares against 136, 172 and 173.
                            LinkState linkState = new LinkState();
                            linkState.setSubType(getSubType());
                            tracker = linkState;
                            // Text comes from fontInfo. A Binding over the theme's font collection
                            // gets fontInfo's italic, bold, name and size, and MathUtil.createFont
                            // builds the font stored through setTextFont from that binding and the
                            // text.
                            text = fontInfo.getText();
                            Binding font = new Binding(getTheme().getFontCollection(), null, true);
                            font.setItalic(fontInfo.isItalic());
                            font.setBold(fontInfo.isBold());
                            font.setName(fontInfo.getFontName());
                            font.setSize(fontInfo.getFontSize());
                            setTextFont(MathUtil.createFont(text, font, null, null));
                        }
                        // Drawn with drawTextShape whether or not the setup above ran on this
                        // call.
                        RectFlipper.drawTextShape(owner, this);
                        break;
                    case 176:
                        RectFlipper.drawRoundRectangle(owner, this);
                        break;
                    case 177:
                        RectFlipper.drawFlowChartOffpageConnector(owner, this);
                        break;
                    case 178:
                        RectFlipper.drawCallout90(owner, this);
                        break;
                    case 179:
                        RectFlipper.drawAccentCallout90(owner, this);
                        break;
                    case 180:
                        RectFlipper.drawBorderCallout90(owner, this);
                        break;
                    case 181:
                        RectFlipper.drawAccentBorderCallout90(owner, this);
                        break;
                    case 182:
                        RectFlipper.drawLeftRightUpArrow(owner, this);
                        break;
                    case 183:
                        RectFlipper.drawSun(owner, this);
                        break;
                    case 184:
                        RectFlipper.drawMoon(owner, this);
                        break;
                    case 185:
                        RectFlipper.drawBracketPair(owner, this);
                        break;
                    case 186:
                        RectFlipper.drawBracePair(owner, this);
                        break;
                    case 187:
                        RectFlipper.drawSeal4(owner, this);
                        break;
                    case 188:
                        RectFlipper.drawDoubleWave(owner, this);
                        break;
                    case 201:
                        // Subtype 201 draws only for control kinds 31, 35 and 15; any other kind
                        // draws nothing.
                        if (31 == element.getControlKind()) {
                            RectFlipper.drawHostControl31(owner, this);
                            break;
                        }
                        if (35 == element.getControlKind()) {
                            RectFlipper.drawHostControl35(owner, this);
                            break;
                        }
                        if (15 == element.getControlKind()) {
                            RectFlipper.drawHostControl15(owner, this);
                        }
                        break;
                    case 2049:
                        RectFlipper.drawPreset2049(owner, this);
                        break;
                    case 2050:
                        RectFlipper.drawPreset2050(owner, this);
                        break;
                    case 2051:
                        RectFlipper.drawPreset2051(owner, this);
                        break;
                    case 2052:
                        RectFlipper.drawPreset2052(owner, this);
                        break;
                    case 2053:
                        RectFlipper.drawPreset2053(owner, this);
                        break;
                    case 2054:
                        RectFlipper.drawPreset2054(owner, this);
                        break;
                    case 2055:
                        RectFlipper.drawPreset2055(owner, this);
                        break;
                    case 2056:
                        RectFlipper.drawPreset2056(owner, this);
                        break;
                    case 2057:
                        RectFlipper.drawPreset2057(owner, this);
                        break;
                    case 2058:
                        RectFlipper.drawPreset2058(owner, this);
                        break;
                    case 2059:
                        RectFlipper.drawPreset2059(owner, this);
                        break;
                    case 2060:
                        RectFlipper.drawPreset2060(owner, this);
                        break;
                    case 2061:
                        RectFlipper.drawPreset2061(owner, this);
                        break;
                    case 2062:
                        RectFlipper.drawPreset2062(owner, this);
                        break;
                    case 2063:
                        RectFlipper.drawPreset2063(owner, this);
                        break;
                    case 2064:
                        RectFlipper.drawPreset2064(owner, this);
                        break;
                    case 2066:
                        RectFlipper.drawPreset2066(owner, this);
                        break;
                    case 2067:
                        RectFlipper.drawPreset2067(owner, this);
                        break;
                    case 2068:
                        RectFlipper.drawPreset2068(owner, this);
                        break;
                    case 2069:
                        RectFlipper.drawPreset2069(owner, this);
                        break;
                    case 2070:
                        RectFlipper.drawPreset2070(owner, this);
                        break;
                    case 2071:
                        RectFlipper.drawPreset2071(owner, this);
                        break;
                    case 2072:
                        RectFlipper.drawPreset2072(owner, this);
                        break;
                    case 2073:
                        RectFlipper.drawPreset2073(owner, this);
                        break;
                    case 2074:
                        RectFlipper.drawPreset2074(owner, this);
                        break;
                    case 2075:
                        RectFlipper.drawPreset2075(owner, this);
                        break;
                    case 2076:
                        RectFlipper.drawPreset2076(owner, this);
                        break;
                    case 2079:
                        RectFlipper.drawPreset2079(owner, this);
                        break;
                    case 2080:
                        RectFlipper.drawPreset2080(owner, this);
                        break;
                    case 2083:
                        RectFlipper.drawPreset2083(owner, this);
                        break;
                    case 2097:
                        RectFlipper.drawPreset2097(owner, this);
                        break;
                    case 2098:
                        RectFlipper.drawPreset2098(owner, this);
                        break;
                    case 2103:
                        RectFlipper.drawPreset2103(owner, this);
                        break;
                    case 2106:
                        RectFlipper.drawPreset2106(owner, this);
                        break;
                    default:
                        // An unlisted type-30 subtype can draw twice: once through
                        // drawCustomGeometry when the effects hold at least one path, and again
                        // through drawCustomPath when custom is set. With neither present, nothing
                        // is drawn.
                        if (getEffects() != null && getEffects().getPaths().size() > 0) {
                            RectFlipper.drawCustomGeometry(owner, this);
                        }
                        if (custom != null) {
                            RectFlipper.drawCustomPath(owner, this);
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills visualBounds with the area this shape covers, starting from a copy of the raw box and
     * adjusting it per type and subtype for stroke width, margins, rotation, measured text and
     * arrowheads. Several branches replace the rectangle outright with a FillFactory or
     * TextPainter result, and a few also raise the stored width or height. Every path ends with
     * applyRotationPadding and then sets boundsReady.
     */
    private void computeBounds() throws Exception {
        RectangleF bounds = getBoundsRect();
        // A separate rectangle is built here so the per-type steps can change it in place with
        // inflate and the setters.
        visualBounds = new RectangleF(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        switch (getShapeType()) {
            case 0:
                // Type 0 grows only width and height by the full border width, so the room lies on
                // the right and bottom; with border 2 a 100 by 50 box becomes 102 by 52 at the
                // same origin.
                visualBounds.setWidth(visualBounds.getWidth() + borderStyle.getWidth());
                visualBounds.setHeight(visualBounds.getHeight() + borderStyle.getWidth());
                break;
            case 1:
                visualBounds = FillFactory.getLineBounds(this);
                break;
            case 2:
            case 6:
                // Types 2 and 6 first grow by the margin size. A rotation other than 0 or 180 then
                // replaces the box with its rotated form plus half the border width; otherwise the
                // stroke inset is applied unless the shape is collapsed.
                visualBounds.inflate(MathUtil.getMarginSize(this));
                if (getRotation() != 0 && getRotation() != 180) {
                    visualBounds = TextPainter.rotate(visualBounds, getRotation());
                    visualBounds.inflate(borderStyle.getWidth() / 2.0F, borderStyle.getWidth() / 2.0F);
                    break;
                }
                if (!isCollapsed()) {
                    visualBounds = applyStrokeInset(visualBounds);
                }
                break;
            case 3:
                // Type 3 is rotated even at rotation 0 and then grown by half the border width.
                visualBounds = TextPainter.rotate(visualBounds, getRotation());
                visualBounds.inflate(borderStyle.getWidth() / 2.0F, borderStyle.getWidth() / 2.0F);
                break;
            case 7:
            case 18:
            case 20:
                // Types 7, 18 and 20 get a fixed 0.5 inflate on each axis whatever the border.
                visualBounds.inflate(0.5F, 0.5F);
                break;
            case 8:
                // For type 8 a rotated, non-collapsed shape takes the rotated raw box; a border
                // that is not none then grows it by the full border width rather than half.
                if (getRotation() != 0 && getRotation() != 180 && !isCollapsed()) {
                    visualBounds = TextPainter.rotate(getBoundsRect(), getRotation());
                }
                if (!getBorderStyle().isNone()) {
                    visualBounds.inflate(borderStyle.getWidth(), borderStyle.getWidth());
                }
                break;
            case 11:
            case 12:
                {
                    // baseOffset is the border width when a border shows and 0 otherwise; it
                    // raises the width the text has to exceed before the box is widened.
                    float baseOffset = 0.0F;
                    if (!getBorderStyle().isNone()) {
                        baseOffset = borderStyle.getWidth();
                        visualBounds.inflate(borderStyle.getWidth(), borderStyle.getWidth());
                    }
                    // The text is measured in a box no smaller than the letter "a": width plus 1
                    // and height minus 10, each raised to that letter's size. The box then widens
                    // by whatever the text width plus 16 exceeds width plus baseOffset; width 100,
                    // no border and measured text 95 give 111 against 100, so 11 is added.
                    if (!Strings.isNullOrEmpty(getText())) {
                        float widthOffset = 5.0F;
                        float heightOffset = 10.0F;
                        float rawWidth = getWidth() + 1.0F;
                        SizeF widthBoundary = getMeasurer().measureString("a", getTextFont());
                        if (rawWidth < widthBoundary.getWidth()) {
                            rawWidth = widthBoundary.getWidth();
                        }
                        float rawHeight = getHeight() - 10.0F;
                        if (rawHeight <= widthBoundary.getHeight()) {
                            rawHeight = widthBoundary.getHeight();
                        }
                        SizeF desiredSize = new SizeF(rawWidth, rawHeight);
                        SizeF textSize = getMeasurer().measureString(getText(), getTextFont(), desiredSize);
                        if (textSize.getWidth() + widthOffset + heightOffset + 1.0F > getWidth() + baseOffset) {
                            float size = textSize.getWidth() + widthOffset + heightOffset + 1.0F - (getWidth() + baseOffset);
                            visualBounds.setWidth(visualBounds.getWidth() + size);
                        }
                    }
                    break;
                }
            case 19:
                // Type 19 widens by any amount the text width plus 8 exceeds the shape width, then
                // lifts the top by half the font height and adds the same half to the height; with
                // font height 12 the top rises by 6 and the height grows by 6, so the bottom edge
                // stays put. The 0.5 inflate applies with or without text.
                if (!Strings.isNullOrEmpty(getText())) {
                    float padding = 8.0F;
                    float textWidth = getMeasurer().measureString(getText(), getTextFont()).getWidth();
                    if (textWidth + padding > getWidth()) {
                        visualBounds.setWidth(visualBounds.getWidth() + (textWidth + padding - getWidth()));
                    }
                    float fontHeight = getTextFont().getHeight() * 1;
                    visualBounds.setY(visualBounds.getY() - fontHeight / 2.0F);
                    visualBounds.setHeight(visualBounds.getHeight() + fontHeight / 2.0F);
                }
                visualBounds.inflate(0.5F, 0.5F);
                break;
            case 24:
                if (!getBorderStyle().isNone()) {
                    visualBounds.inflate(borderStyle.getWidth(), borderStyle.getWidth());
                }
                break;
            case 25:
                // Type 25 passes false to FillFactory.getCommentBounds, while computeTextBounds
                // passes true for the same type.
                visualBounds = FillFactory.getCommentBounds(this, false);
                break;
            case 30:
                // Type-30 subtypes. Whatever each branch produces still goes through the shadow
                // padding after the outer switch.
                switch (getSubType()) {
                    case 0:
                        // A zero width or height is raised to 1 in both the bounds and the stored
                        // size, so later calls see the enlarged shape. After the half-border
                        // inflate, a border of 1 or less also moves the top down by half the
                        // border: with border 1 the box grows by 0.5 and its top then shifts down
                        // 0.5.
                        if (getWidth() == 0.0F) {
                            visualBounds.setWidth(visualBounds.getWidth() + 1.0F);
                            this.width += 1.0F;
                        }
                        if (getHeight() == 0.0F) {
                            visualBounds.setHeight(visualBounds.getHeight() + 1.0F);
                            this.height += 1.0F;
                        }
                        visualBounds.inflate(borderStyle.getWidth() / 2.0F, borderStyle.getWidth() / 2.0F);
                        if (borderStyle.getWidth() <= 1.0F) {
                            visualBounds.setY(visualBounds.getY() + borderStyle.getWidth() / 2.0F);
                        }
                        break;
                    case 2:
                    case 2064:
                        // Subtypes 2 and 2064 rotate the raw box for any positive rotation except
                        // 180, then grow by half the border width in every case.
                        if (getRotation() > 0 && getRotation() != 180) {
                            visualBounds = TextPainter.rotate(getBoundsRect(), getRotation());
                        }
                        visualBounds.inflate(borderStyle.getWidth() / 2.0F, borderStyle.getWidth() / 2.0F);
                        break;
                    case 5:
                        // Subtype 5 rotates for any rotation except 0 and 180 and always adds half
                        // the border width, read through getBorderStyle.
                        if (getRotation() != 0 && getRotation() != 180) {
                            visualBounds = TextPainter.rotate(getBoundsRect(), getRotation());
                        }
                        visualBounds.inflate(getBorderStyle().getWidth() / 2.0F, getBorderStyle().getWidth() / 2.0F);
                        break;
                    case 13:
                    case 66:
                    case 67:
                    case 68:
                        // Subtypes 13 and 66 to 68 take their bounds whole from FillFactory, with
                        // no stroke or rotation step here.
                        visualBounds = FillFactory.getBlockArrowBounds(this);
                        break;
                    case 19:
                        // Half the border width goes through MathUtil.round before the inflate,
                        // and nothing is added when the border is none.
                        if (!getBorderStyle().isNone()) {
                            visualBounds.inflate(MathUtil.round((double) (borderStyle.getWidth() / 2.0F)),
                                    MathUtil.round((double) (borderStyle.getWidth() / 2.0F)));
                        }
                        break;
                    case 20:
                        // Line bounds come from FillFactory. With hidden set at exactly 90 or 270
                        // degrees, width and height are swapped in place and the origin is kept.
                        visualBounds = FillFactory.getLineBounds(this);
                        if (this.hidden && (getRotation() == 90 || getRotation() == 270)) {
                            float height = visualBounds.getHeight();
                            float width = visualBounds.getWidth();
                            visualBounds.setWidth(height);
                            visualBounds.setHeight(width);
                        }
                        break;
                    case 32:
                        // Same as subtype 20, except the swap also requires a border width of 1 or
                        // less.
                        visualBounds = FillFactory.getLineBounds(this);
                        if (this.hidden && getBorderStyle().getWidth() <= 1.0F && (getRotation() == 90 || getRotation() == 270)) {
                            float height = visualBounds.getHeight();
                            float width = visualBounds.getWidth();
                            visualBounds.setWidth(height);
                            visualBounds.setHeight(width);
                        }
                        break;
                    case 33:
                        {
                            // Two-segment bent connector. Each arrowhead adds border width times
                            // its size width minus 1, halved: begin goes to verticalInset, end to
                            // horizontalInset, so border 2 with a size width of 3 gives 2. An
                            // inset larger than the connector height, and larger than the other
                            // inset when both exist, adds an overlap; when the end inset is the
                            // larger one, endDominates moves all insets onto the vertical extent.
                            RectangleF defaultBounds = FillFactory.getBentConnector2Bounds(this);
                            float verticalInset = 0.0F;
                            float horizontalInset = 0.0F;
                            if (getBorderStyle().getBeginArrowheadStyle() != 0) {
                                SizeF arrowSize = FillFactory.getArrowheadSize(getBorderStyle().getBeginArrowheadStyle(),
                                        getBorderStyle().getBeginArrowheadWidth(), getBorderStyle().getBeginArrowheadLength(), getBorderStyle());
                                verticalInset += getBorderStyle().getWidth() * (arrowSize.getWidth() - 1.0F) / 2.0F;
                            }
                            if (getBorderStyle().getEndArrowheadStyle() != 0) {
                                SizeF arrowSize = FillFactory.getArrowheadSize(getBorderStyle().getEndArrowheadStyle(),
                                        getBorderStyle().getEndArrowheadWidth(), getBorderStyle().getEndArrowheadLength(), getBorderStyle());
                                horizontalInset += getBorderStyle().getWidth() * (arrowSize.getWidth() - 1.0F) / 2.0F;
                            }
                            int endDominates = 0;
                            float horizontalOverlap = 0.0F;
                            float verticalOverlap = 0.0F;
                            if (0.0F < verticalInset && 0.0F < horizontalInset) {
                                if (verticalInset > defaultBounds.getHeight() && verticalInset > horizontalInset) {
                                    horizontalOverlap = verticalInset - horizontalInset;
                                } else if (horizontalInset > defaultBounds.getHeight() && verticalInset < horizontalInset) {
                                    verticalOverlap = horizontalInset - verticalInset;
                                    endDominates = 1;
                                }
                            } else if (0.0F < verticalInset && verticalInset > defaultBounds.getHeight()) {
                                // With only the begin inset and that inset beyond the connector
                                // height, the overlap is the inset plus half the border width
                                // rather than a difference; the end-only case below works the same
                                // way and also sets endDominates.
                                horizontalOverlap = verticalInset + borderStyle.getWidth() / 2.0F;
                            } else if (0.0F < horizontalInset && horizontalInset > defaultBounds.getHeight()) {
                                verticalOverlap = horizontalInset + borderStyle.getWidth() / 2.0F;
                                endDominates = 1;
                            }
                            float spareX = 0.0F;
                            float spareY = 0.0F;
                            float extraX;
                            float extraY;
                            // extraX and extraY are the room added to the connector's width and
                            // height before rotateExtent turns them into the size of the rotated
                            // box.
                            if (endDominates != 0) {
                                extraX = getBorderStyle().getWidth() / 2.0F;
                                extraY = getBorderStyle().getWidth() / 2.0F + verticalInset + horizontalInset + horizontalOverlap + verticalOverlap;
                            } else {
                                extraX = getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                extraY = getBorderStyle().getWidth() / 2.0F + verticalInset + horizontalOverlap + verticalOverlap;
                            }
                            float w = defaultBounds.getWidth();
                            float h = defaultBounds.getHeight();
                            float[] size = {w};
                            float[] size2 = {h};
                            // size and size2 carry the connector's width and height in and the
                            // rotated, padded extents out, since rotateExtent returns two values.
                            rotateExtent(getRotation(), size, size2, extraX, extraY);
                            float rotatedWidth = size[0];
                            float rotatedHeight = size2[0];
                            float offsetX = 0.0F;
                            float baseY = 0.0F;
                            float offsetY;
                            // The box moves up by half the border plus the begin inset, and
                            // further by verticalOverlap when the end dominates; x is never
                            // shifted here. Border 2 with a begin inset of 2 and no dominance
                            // moves it up by 3.
                            if (endDominates != 0) {
                                offsetY = baseY - (getBorderStyle().getWidth() / 2.0F + verticalInset + verticalOverlap);
                            } else {
                                offsetY = baseY - (getBorderStyle().getWidth() / 2.0F + verticalInset);
                            }
                            visualBounds = new RectangleF(defaultBounds.getX() + offsetX, defaultBounds.getY() + offsetY,
                                    rotatedWidth, rotatedHeight);
                            // The connector box is stored in innerBounds through MathUtil.copyOf
                            // before the shadow padding at the end of the method is applied to
                            // visualBounds.
                            innerBounds = MathUtil.copyOf(visualBounds);
                            break;
                        }
                    case 34:
                        {
                            // Three-segment bent connector. Arrowhead insets follow the subtype 33
                            // rule, but a lone oversized inset's overlap is its excess over the
                            // connector height. A zero width falls back to
                            // FillFactory.getDefaultWidth for the ratio arithmetic only; the
                            // stored width is left at 0.
                            float verticalInset = 0.0F;
                            float horizontalInset = 0.0F;
                            if (getBorderStyle().getBeginArrowheadStyle() != 0) {
                                SizeF arrowSize = FillFactory.getArrowheadSize(getBorderStyle().getBeginArrowheadStyle(),
                                        getBorderStyle().getBeginArrowheadWidth(), getBorderStyle().getBeginArrowheadLength(), getBorderStyle());
                                verticalInset += getBorderStyle().getWidth() * (arrowSize.getWidth() - 1.0F) / 2.0F;
                            }
                            if (getBorderStyle().getEndArrowheadStyle() != 0) {
                                SizeF arrowSize = FillFactory.getArrowheadSize(getBorderStyle().getEndArrowheadStyle(),
                                        getBorderStyle().getEndArrowheadWidth(), getBorderStyle().getEndArrowheadLength(), getBorderStyle());
                                horizontalInset += getBorderStyle().getWidth() * (arrowSize.getWidth() - 1.0F) / 2.0F;
                            }
                            float shapeWidth = getWidth();
                            if (shapeWidth == 0.0F) {
                                shapeWidth = (float) FillFactory.getDefaultWidth(element, true);
                            }
                            RectangleF defaultBounds = FillFactory.getBentConnector3Bounds(this);
                            float horizontalOverlap = 0.0F;
                            float verticalOverlap = 0.0F;
                            if (0.0F < verticalInset && 0.0F < horizontalInset) {
                                if (verticalInset > defaultBounds.getHeight() && verticalInset > horizontalInset) {
                                    horizontalOverlap = verticalInset - horizontalInset;
                                } else if (horizontalInset > defaultBounds.getHeight() && verticalInset < horizontalInset) {
                                    verticalOverlap = horizontalInset - verticalInset;
                                }
                            } else if (0.0F < verticalInset && verticalInset > defaultBounds.getHeight()) {
                                horizontalOverlap = verticalInset - defaultBounds.getHeight();
                            } else if (0.0F < horizontalInset && horizontalInset > defaultBounds.getHeight()) {
                                verticalOverlap = horizontalInset - defaultBounds.getHeight();
                            }
                            // The first adjustment value, 50000 when there is no data, splits the
                            // width on a 100000 scale: width 200 with 25000 gives leftRatio 50 and
                            // rightRatio 150. nearLeft is set when the right part is narrower than
                            // the border width. With adjustment data present its first entry is
                            // read.
                            long animationValue = 50000L;
                            if (null != getAnimationData()) {
                                animationValue = Convert.toInt64(getAnimationData().values.get(0));
                            }
                            long fullScale = 100000L;
                            float leftRatio = shapeWidth * animationValue / fullScale;
                            float rightRatio = shapeWidth * (100000L - animationValue) / fullScale;
                            float dominant = leftRatio;
                            if (100000L < animationValue) {
                                float dominantRight = rightRatio;
                            }
                            int nearRight = 0;
                            int nearLeft = 0;
                            if (Math.abs(leftRatio) < borderStyle.getWidth()) {
                                int nearRightFlag = 1;
                            }
                            if (Math.abs(rightRatio) < borderStyle.getWidth()) {
                                nearLeft = 1;
                            }
                            float extraX = 0.0F;
                            float spare = 0.0F;
                            float extraY;
                            // These steps pick which insets widen the box: at 0 the begin inset
                            // goes across and the end inset down; for any other value except
                            // 100000 with nearLeft clear, all insets and overlaps go down;
                            // otherwise, including exactly 100000, the end inset goes across and
                            // the begin inset down.
                            if (0L == animationValue) {
                                extraX = verticalInset;
                                extraY = horizontalInset;
                            } else if (100000L != animationValue && nearLeft == 0) {
                                extraY = verticalInset + horizontalInset + horizontalOverlap + verticalOverlap;
                            } else {
                                extraX = horizontalInset;
                                extraY = verticalInset;
                            }
                            // Border room is added by case: half a border on both axes at 0 and in
                            // the fallback case; a full border on the height at 50000, even when
                            // nearLeft is set, and for values strictly between 0 and 100000; a
                            // full border on the height plus half on the width below 0 or above
                            // 100000.
                            if (0L == animationValue) {
                                extraY += borderStyle.getWidth() / 2.0F;
                                extraX += borderStyle.getWidth() / 2.0F;
                            } else if (50000L == animationValue) {
                                extraY += borderStyle.getWidth();
                            } else if (100000L != animationValue && nearLeft == 0) {
                                if (0L > animationValue) {
                                    extraY += borderStyle.getWidth();
                                    extraX += borderStyle.getWidth() / 2.0F;
                                } else if (100000L < animationValue) {
                                    extraY += borderStyle.getWidth();
                                    extraX += borderStyle.getWidth() / 2.0F;
                                } else if (0L < animationValue && animationValue < 100000L) {
                                    extraY += borderStyle.getWidth();
                                }
                            } else {
                                extraY += borderStyle.getWidth() / 2.0F;
                                extraX += borderStyle.getWidth() / 2.0F;
                            }
                            // Borders thinner than 2 add one more unit of height; with border 1 at
                            // 50000, no arrowheads and nearLeft clear, extraY goes from 0 to 1 and
                            // then to 2.
                            if (2.0F > borderStyle.getWidth()) {
                                extraY += 1.0F;
                            }
                            // left and up are the origin shifts. At 0 the box moves left by half
                            // the border plus the begin inset; in every other case it moves up by
                            // that amount, plus verticalOverlap at 50000, and below 0 it also
                            // moves left by half the border.
                            float left = 0.0F;
                            float up = 0.0F;
                            if (0L == animationValue) {
                                left -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                            } else if (50000L == animationValue) {
                                up -= getBorderStyle().getWidth() / 2.0F + verticalInset + verticalOverlap;
                            } else if (100000L != animationValue && nearLeft == 0) {
                                if (0L > animationValue) {
                                    left -= getBorderStyle().getWidth() / 2.0F;
                                    up -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                } else if (100000L < animationValue) {
                                    up -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                } else if (0L < animationValue && animationValue < 100000L) {
                                    up -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                }
                            } else {
                                up -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                            }
                            float w = defaultBounds.getWidth();
                            float h = defaultBounds.getHeight();
                            float[] size = {w};
                            float[] size2 = {h};
                            rotateExtent(getRotation(), size, size2, extraX, extraY);
                            float rotatedWidth = size[0];
                            float rotatedHeight = size2[0];
                            visualBounds = new RectangleF(defaultBounds.getX() + left, defaultBounds.getY() + up, rotatedWidth,
                                    rotatedHeight);
                            innerBounds = MathUtil.copyOf(visualBounds);
                            break;
                        }
                    case 35:
                        {
                            // Four-segment bent connector. Each arrowhead adds half its size
                            // width, the end one to the width and the begin one to the height,
                            // with no border term; the box keeps FillFactory's origin and only its
                            // size goes through rotateExtent.
                            float horizontalInset = 0.0F;
                            float horizontalOverlap = 0.0F;
                            if (getBorderStyle().getBeginArrowheadStyle() != 0) {
                                horizontalOverlap += FillFactory.getArrowheadSize(getBorderStyle().getBeginArrowheadStyle(),
                                        getBorderStyle().getBeginArrowheadWidth(), getBorderStyle().getBeginArrowheadLength(),
                                        getBorderStyle()).getWidth() / 2.0F;
                            }
                            if (getBorderStyle().getEndArrowheadStyle() != 0) {
                                horizontalInset += FillFactory.getArrowheadSize(getBorderStyle().getEndArrowheadStyle(),
                                        getBorderStyle().getEndArrowheadWidth(), getBorderStyle().getEndArrowheadLength(),
                                        getBorderStyle()).getWidth() / 2.0F;
                            }
                            RectangleF defaultBounds = FillFactory.getBentConnector4Bounds(this);
                            float w = defaultBounds.getWidth();
                            float h = defaultBounds.getHeight();
                            float[] size = {w};
                            float[] size2 = {h};
                            rotateExtent(getRotation(), size, size2, horizontalInset, horizontalOverlap);
                            float rotatedWidth = size[0];
                            float rotatedHeight = size2[0];
                            visualBounds = new RectangleF(defaultBounds.getX(), defaultBounds.getY(), rotatedWidth, rotatedHeight);
                            innerBounds = MathUtil.copyOf(visualBounds);
                            break;
                        }
                    case 36:
                        {
                            // Five-segment bent connector. Arrowhead insets follow the subtype 33
                            // rule. A width under 1 is raised to 1 in the stored shape, and a
                            // height under 1 forces the end inset to 3, which then feeds the room
                            // added below.
                            float verticalInset = 0.0F;
                            float horizontalInset = 0.0F;
                            if (getBorderStyle().getBeginArrowheadStyle() != 0) {
                                SizeF arrowSize = FillFactory.getArrowheadSize(getBorderStyle().getBeginArrowheadStyle(),
                                        getBorderStyle().getBeginArrowheadWidth(), getBorderStyle().getBeginArrowheadLength(), getBorderStyle());
                                verticalInset += getBorderStyle().getWidth() * (arrowSize.getWidth() - 1.0F) / 2.0F;
                            }
                            if (getBorderStyle().getEndArrowheadStyle() != 0) {
                                SizeF arrowSize = FillFactory.getArrowheadSize(getBorderStyle().getEndArrowheadStyle(),
                                        getBorderStyle().getEndArrowheadWidth(), getBorderStyle().getEndArrowheadLength(), getBorderStyle());
                                horizontalInset += getBorderStyle().getWidth() * (arrowSize.getWidth() - 1.0F) / 2.0F;
                            }
                            if (getWidth() < 1.0F) {
                                setWidth(1.0F);
                            }
                            if (getHeight() < 1.0F) {
                                horizontalInset = 3.0F;
                            }
                            RectangleF defaultBounds = FillFactory.getBentConnector5Bounds(this);
                            // Without adjustment data these three fixed values are used; with
                            // data, the first three entries of its values replace them.
                            long adjust1 = -25532L;
                            long adjust2 = -670584L;
                            long adjust3 = 75000L;
                            float scale = 100000.0F;
                            if (getAnimationData() != null) {
                                adjust1 = Convert.toInt64(getAnimationData().values.get(0));
                                adjust2 = Convert.toInt64(getAnimationData().values.get(1));
                                adjust3 = Convert.toInt64(getAnimationData().values.get(2));
                            }
                            // Each adjustment becomes a length on the 100000 scale: adjust1 and
                            // adjust3 against the width, adjust2 against the height. For width 200
                            // and adjust3 75000, adjustX3 is 150.
                            float adjustX1 = adjust1 * this.width / scale;
                            float adjustY2 = adjust2 * this.height / scale;
                            float adjustX3 = adjust3 * this.width / scale;
                            float extraX = 0.0F;
                            float extraY = 0.0F;
                            float offsetX = 0.0F;
                            float offsetY = 0.0F;
                            // A negative adjust2 first adds half a border on both axes. When
                            // adjust1 is 0 the begin inset goes across and the box moves left;
                            // otherwise only the part of the begin inset that adjustX1 does not
                            // cover goes on the height, so a begin inset of 3 with adjustX1 of -1
                            // leaves 2.
                            if (adjust2 < 0L) {
                                extraX += getBorderStyle().getWidth() / 2.0F;
                                extraY += getBorderStyle().getWidth() / 2.0F;
                                float defaultLength = 0.0F;
                                if (Math.abs(adjustX1) < verticalInset) {
                                    defaultLength = verticalInset - Math.abs(adjustX1);
                                }
                                if (adjust1 == 0L) {
                                    extraX += verticalInset;
                                    offsetX -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                    offsetY -= getBorderStyle().getWidth() / 2.0F;
                                } else if (adjust1 < 0L) {
                                    extraY += defaultLength;
                                    offsetX -= getBorderStyle().getWidth() / 2.0F;
                                    offsetY -= getBorderStyle().getWidth() / 2.0F + defaultLength;
                                } else {
                                    extraY += defaultLength;
                                    offsetY -= getBorderStyle().getWidth() / 2.0F + defaultLength;
                                }
                                // The end inset plus half a border goes on the width only when
                                // adjust3 is exactly 100000; any other value puts it on the
                                // height.
                                if (adjust3 == scale) {
                                    extraX += getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                } else {
                                    extraY += getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                }
                            } else {
                                // With adjust2 at 0 or above, the begin inset and half a border go
                                // across when adjust1 is 0 and on the height otherwise, and
                                // negative adjust1 adds a further half border across plus a left
                                // shift.
                                if (adjust1 == 0L) {
                                    extraX += getBorderStyle().getWidth() / 2.0F + verticalInset;
                                    offsetX -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                } else if (adjust1 < 0L) {
                                    extraX += getBorderStyle().getWidth() / 2.0F;
                                    extraY += getBorderStyle().getWidth() / 2.0F + verticalInset;
                                    offsetX -= getBorderStyle().getWidth() / 2.0F;
                                    offsetY -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                } else {
                                    extraY += getBorderStyle().getWidth() / 2.0F + verticalInset;
                                    offsetY -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                }
                                // When adjust2 exceeds 100000 and the height is below the end
                                // inset, temp is the part of that inset that does not fit: the
                                // inset difference when a smaller positive begin inset exists,
                                // else half a border plus the end inset minus the height. Unless
                                // adjust3 is exactly 100000, temp is added to the height and the
                                // box moves up by it.
                                if (adjust2 > scale) {
                                    float temp = 0.0F;
                                    if (this.height < horizontalInset) {
                                        if (verticalInset > 0.0F && verticalInset < horizontalInset) {
                                            temp = horizontalInset - verticalInset;
                                        } else {
                                            temp = getBorderStyle().getWidth() / 2.0F + horizontalInset - this.height;
                                        }
                                    }
                                    if (adjust3 == scale) {
                                        extraX += getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                        extraY += getBorderStyle().getWidth() / 2.0F;
                                    } else if (adjust3 < scale) {
                                        extraY += getBorderStyle().getWidth() / 2.0F + temp;
                                        offsetY -= temp;
                                    } else {
                                        extraX += getBorderStyle().getWidth() / 2.0F;
                                        extraY += getBorderStyle().getWidth() / 2.0F + temp;
                                        offsetY -= temp;
                                    }
                                } else if (adjust2 == scale) {
                                    // At adjust2 of exactly 100000, or failing that adjust3 of
                                    // exactly 100000, the end inset plus half a border is added
                                    // once, on the height or on the width respectively.
                                    extraY += getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                } else if (adjust3 == scale) {
                                    extraX += getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                } else {
                                    extraY += getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                }
                            }
                            float w = defaultBounds.getWidth();
                            float h = defaultBounds.getHeight();
                            float[] size = {w};
                            float[] size2 = {h};
                            // The extraX and extraY gathered above become part of the rotated
                            // size; the offsets move only the origin.
                            rotateExtent(getRotation(), size, size2, extraX, extraY);
                            float rotatedWidth = size[0];
                            float rotatedHeight = size2[0];
                            // Unlike subtypes 33 to 35 and 37 to 40, this branch does not write
                            // innerBounds, which keeps whatever it held before.
                            visualBounds = new RectangleF(defaultBounds.getX() + offsetX, defaultBounds.getY() + offsetY,
                                    rotatedWidth, rotatedHeight);
                            break;
                        }
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                        // Curved connectors with width or height of 1 or less get 2 more in both
                        // the bounds and the stored size, so a zero-width connector is 2 wide for
                        // every later calculation. Any positive rotation other than 180 uses
                        // FillFactory's rotated variant.
                        if (getWidth() <= 1.0F) {
                            visualBounds.setWidth(visualBounds.getWidth() + 2.0F);
                            this.width += 2.0F;
                        }
                        if (getHeight() <= 1.0F) {
                            visualBounds.setHeight(visualBounds.getHeight() + 2.0F);
                            this.height += 2.0F;
                        }
                        if (getRotation() > 0 && getRotation() != 180) {
                            visualBounds = FillFactory.getRotatedCurvedConnectorBounds(this);
                        } else {
                            visualBounds = FillFactory.getCurvedConnectorBounds(this);
                        }
                        innerBounds = MathUtil.copyOf(visualBounds);
                        break;
                    case 41:
                    case 47:
                        // Only the first rectangle of the list FillFactory returns is used, with
                        // no border room added here.
                        visualBounds = (RectangleF) FillFactory.getCallout1Bounds(this).get(0);
                        break;
                    case 42:
                    case 48:
                        visualBounds = FillFactory.getCallout2Bounds(this);
                        break;
                    case 44:
                    case 50:
                        visualBounds = FillFactory.getAccentCallout1Bounds(this);
                        break;
                    case 45:
                    case 51:
                        visualBounds = FillFactory.getAccentCallout2Bounds(this);
                        break;
                    case 61:
                        {
                            // The wedge rectangle callout takes FillFactory's box with false and
                            // adds half the border width; subtypes 62 and 63 below take
                            // FillFactory's result unchanged.
                            RectangleF shapeBounds = FillFactory.getWedgeRectCalloutBounds(this, false);
                            shapeBounds.inflate(getBorderStyle().getWidth() / 2.0F, getBorderStyle().getWidth() / 2.0F);
                            visualBounds = shapeBounds;
                            break;
                        }
                    case 62:
                    case 63:
                        visualBounds = FillFactory.getWedgeCalloutBounds(this, false);
                        break;
                    case 87:
                        // Subtype 87 rotates for rotations other than 0 and 180 and adds no border
                        // room.
                        if (getRotation() != 0 && getRotation() != 180) {
                            visualBounds = TextPainter.rotate(getBoundsRect(), getRotation());
                        }
                        break;
                    case 99:
                        // Subtype 99 is rotated even at 0 and grown by half the border width, like
                        // type 3.
                        visualBounds = TextPainter.rotate(visualBounds, getRotation());
                        visualBounds.inflate(borderStyle.getWidth() / 2.0F, borderStyle.getWidth() / 2.0F);
                        break;
                    case 106:
                        visualBounds = FillFactory.getCloudCalloutBounds(this);
                        break;
                    case 178:
                    case 180:
                        // The first callout-90 rectangle gets half the border width added;
                        // subtypes 179 and 181 take FillFactory's accent result unchanged.
                        visualBounds = (RectangleF) FillFactory.getCallout90Bounds(this).get(0);
                        visualBounds.inflate(borderStyle.getWidth() / 2.0F, borderStyle.getWidth() / 2.0F);
                        break;
                    case 179:
                    case 181:
                        visualBounds = FillFactory.getAccentCallout90Bounds(this);
                        break;
                    case 2061:
                        if (getRotation() > 0 && getRotation() != 180) {
                            visualBounds = TextPainter.rotate(getBoundsRect(), getRotation());
                        }
                        visualBounds.inflate(borderStyle.getWidth() / 2.0F, borderStyle.getWidth() / 2.0F);
                        break;
                    default:
                        // Other subtypes take the custom path's bounds around the raw box when a
                        // non-empty custom path exists, then the stroke inset; without one, only
                        // the stroke inset is applied to the raw box copy.
                        if (custom != null && !custom.isEmpty()) {
                            visualBounds = RectangleConverter.toRectangleF(custom.getBounds(getBoundsRect(), true, false));
                        }
                        visualBounds = applyStrokeInset(visualBounds);
                        break;
                }
                break;
            default:
                break;
        }
        // Shadow padding is the last step for every type and subtype, including types with no
        // branch above. The flag is set only afterwards, so an exception earlier leaves it clear
        // and the next request computes again.
        visualBounds = applyRotationPadding(visualBounds);
        boundsReady = true;
    }

    /**
     * Fills textBounds by the same per-type scheme as computeBounds, tuned for the text area: some
     * branches swap width and height for near-vertical rotations, and the bent connectors choose
     * origin offsets by the flip flags and exact rotation. It also ends with shadow padding.
     */
    private void computeTextBounds() throws Exception {
        RectangleF bounds = getBoundsRect();
        textBounds = new RectangleF(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        switch (getShapeType()) {
            case 0:
                // Type 0 matches computeBounds: the full border width is added to width and height
                // only.
                textBounds = new RectangleF(getBoundsRect().getX(), getBoundsRect().getY(),
                        getBoundsRect().getWidth() + borderStyle.getWidth(), getBoundsRect().getHeight() + borderStyle.getWidth());
                break;
            case 1:
                textBounds = FillFactory.getLineBounds(this);
                break;
            case 2:
            case 6:
                {
                    int angle = getRotation();
                    // After the margin inflate, a near-vertical rotation swaps width and height at
                    // the same location and takes 90 off the angle; the box is then always
                    // rotated. At rotation 100 it is swapped and turned by 10; at 30 it is turned
                    // by 30 without a swap.
                    textBounds.inflate(MathUtil.getMarginSize(this));
                    if (isVerticalRotation()) {
                        textBounds = new RectangleF(textBounds.getLocation(),
                                new SizeF(textBounds.getHeight(), textBounds.getWidth()));
                        angle -= 90;
                    }
                    textBounds = TextPainter.rotate(textBounds, angle);
                    break;
                }
            case 3:
                // A near-vertical rotation first swaps the size and turns the box by 90; the full
                // rotation and half the border width follow in every case, so at 90 degrees the
                // box is turned twice.
                if (isVerticalRotation()) {
                    textBounds = new RectangleF(textBounds.getX(), textBounds.getY(), textBounds.getHeight(), textBounds.getWidth());
                    textBounds = TextPainter.rotate(textBounds, 90.0F);
                }
                textBounds = TextPainter.rotate(textBounds, getRotation());
                textBounds.inflate(borderStyle.getWidth() / 2.0F, borderStyle.getWidth() / 2.0F);
                break;
            case 7:
            case 18:
            case 20:
                textBounds.inflate(0.5F, 0.5F);
                break;
            case 8:
            case 24:
                // Types 8 and 24 share one rule here: rotation unless collapsed, then the full
                // border width when a border shows. computeBounds handles type 24 with the border
                // step only.
                if (getRotation() != 0 && getRotation() != 180 && !isCollapsed()) {
                    textBounds = TextPainter.rotate(getBoundsRect(), getRotation());
                }
                if (!getBorderStyle().isNone()) {
                    textBounds.inflate(borderStyle.getWidth(), borderStyle.getWidth());
                }
                break;
            case 11:
            case 12:
                {
                    // The text-driven widening of types 11 and 12 repeats the computeBounds rule,
                    // applied to textBounds.
                    float baseOffset = 0.0F;
                    if (!getBorderStyle().isNone()) {
                        baseOffset = borderStyle.getWidth();
                        textBounds.inflate(borderStyle.getWidth(), borderStyle.getWidth());
                    }
                    if (!Strings.isNullOrEmpty(getText())) {
                        float widthOffset = 5.0F;
                        float heightOffset = 10.0F;
                        float rawWidth = getWidth() + 1.0F;
                        SizeF widthBoundary = getMeasurer().measureString("a", getTextFont());
                        if (rawWidth < widthBoundary.getWidth()) {
                            rawWidth = widthBoundary.getWidth();
                        }
                        float rawHeight = getHeight() - 10.0F;
                        if (rawHeight <= widthBoundary.getHeight()) {
                            rawHeight = widthBoundary.getHeight();
                        }
                        SizeF desiredSize = new SizeF(rawWidth, rawHeight);
                        SizeF textSize = getMeasurer().measureString(getText(), getTextFont(), desiredSize);
                        if (textSize.getWidth() + widthOffset + heightOffset + 1.0F > getWidth() + baseOffset) {
                            float size = textSize.getWidth() + widthOffset + heightOffset + 1.0F - (getWidth() + baseOffset);
                            textBounds.setWidth(textBounds.getWidth() + size);
                        }
                    }
                    break;
                }
            case 19:
                // Type 19 uses the computeBounds rule, applied to textBounds.
                if (!Strings.isNullOrEmpty(getText())) {
                    float padding = 8.0F;
                    float textWidth = getMeasurer().measureString(getText(), getTextFont()).getWidth();
                    if (textWidth + padding > getWidth()) {
                        textBounds.setWidth(textBounds.getWidth() + (textWidth + padding - getWidth()));
                    }
                    float fontHeight = getTextFont().getHeight() * 1;
                    textBounds.setY(textBounds.getY() - fontHeight / 2.0F);
                    textBounds.setHeight(textBounds.getHeight() + fontHeight / 2.0F);
                }
                textBounds.inflate(0.5F, 0.5F);
                break;
            case 25:
                textBounds = FillFactory.getCommentBounds(this, true);
                break;
            case 30:
                switch (getSubType()) {
                    case 0:
                        // Zero sizes are raised to 1 in both the bounds and the stored size, as in
                        // computeBounds. The half-border inflate follows only when the border is
                        // wider than 1 or a side measures exactly 1: border 1 on a 50 by 40 box
                        // adds nothing, while on a shape whose width was just raised from 0 it
                        // adds 0.5.
                        if (getWidth() == 0.0F) {
                            textBounds.setWidth(textBounds.getWidth() + 1.0F);
                            this.width += 1.0F;
                        }
                        if (getHeight() == 0.0F) {
                            textBounds.setHeight(textBounds.getHeight() + 1.0F);
                            this.height += 1.0F;
                        }
                        if (!(borderStyle.getWidth() > 1.0F) && textBounds.getWidth() != 1.0F && textBounds.getHeight() != 1.0F) {
                            break;
                        }
                        textBounds.inflate(borderStyle.getWidth() / 2.0F, borderStyle.getWidth() / 2.0F);
                        break;
                    case 2:
                        // Only subtype 2 is handled here; 2064 falls to the default branch below.
                        if (getRotation() > 0 && getRotation() != 180) {
                            textBounds = TextPainter.rotate(getBoundsRect(), getRotation());
                        }
                        textBounds.inflate(borderStyle.getWidth() / 2.0F, borderStyle.getWidth() / 2.0F);
                        break;
                    case 5:
                        // Subtype 5 changes only when hidden is false and the rotation is near
                        // vertical: the size is swapped, turned by the rotation minus 90 and grown
                        // by half the border width. Otherwise the raw box copy is kept.
                        if (!this.hidden && isVerticalRotation()) {
                            textBounds.setWidth(getBoundsRect().getHeight());
                            textBounds.setHeight(getBoundsRect().getWidth());
                            textBounds = TextPainter.rotate(textBounds, getRotation() - 90);
                            textBounds.inflate(getBorderStyle().getWidth() / 2.0F, getBorderStyle().getWidth() / 2.0F);
                        }
                        break;
                    case 13:
                    case 66:
                    case 67:
                    case 68:
                        textBounds = FillFactory.getBlockArrowBounds(this);
                        break;
                    case 20:
                        textBounds = FillFactory.getLineBounds(this);
                        if (this.hidden && (getRotation() == 90 || getRotation() == 270)) {
                            float height = textBounds.getHeight();
                            float width = textBounds.getWidth();
                            textBounds.setWidth(height);
                            textBounds.setHeight(width);
                        }
                        break;
                    case 32:
                        // Unlike computeBounds, subtype 32 swaps here without checking the border
                        // width.
                        textBounds = FillFactory.getLineBounds(this);
                        if (this.hidden && (getRotation() == 90 || getRotation() == 270)) {
                            float height = textBounds.getHeight();
                            float width = textBounds.getWidth();
                            textBounds.setWidth(height);
                            textBounds.setHeight(width);
                        }
                        break;
                    case 33:
                        {
                            // Two-segment bent connector text box. Insets, overlaps and the
                            // rotated size follow the subtype 33 rules of computeBounds; only the
                            // origin shift differs, chosen by the flip flags and an exact rotation
                            // of 0, 90, 180 or 270.
                            RectangleF defaultBounds = FillFactory.getBentConnector2Bounds(this);
                            float verticalInset = 0.0F;
                            float horizontalInset = 0.0F;
                            if (getBorderStyle().getBeginArrowheadStyle() != 0) {
                                SizeF arrowSize = FillFactory.getArrowheadSize(getBorderStyle().getBeginArrowheadStyle(),
                                        getBorderStyle().getBeginArrowheadWidth(), getBorderStyle().getBeginArrowheadLength(), getBorderStyle());
                                verticalInset += getBorderStyle().getWidth() * (arrowSize.getWidth() - 1.0F) / 2.0F;
                            }
                            if (getBorderStyle().getEndArrowheadStyle() != 0) {
                                SizeF arrowSize = FillFactory.getArrowheadSize(getBorderStyle().getEndArrowheadStyle(),
                                        getBorderStyle().getEndArrowheadWidth(), getBorderStyle().getEndArrowheadLength(), getBorderStyle());
                                horizontalInset += getBorderStyle().getWidth() * (arrowSize.getWidth() - 1.0F) / 2.0F;
                            }
                            int endDominates = 0;
                            float horizontalOverlap = 0.0F;
                            float verticalOverlap = 0.0F;
                            if (0.0F < verticalInset && 0.0F < horizontalInset) {
                                if (verticalInset > defaultBounds.getHeight() && verticalInset > horizontalInset) {
                                    horizontalOverlap = verticalInset - horizontalInset;
                                } else if (horizontalInset > defaultBounds.getHeight() && verticalInset < horizontalInset) {
                                    verticalOverlap = horizontalInset - verticalInset;
                                    endDominates = 1;
                                }
                            } else if (0.0F < verticalInset && verticalInset > defaultBounds.getHeight()) {
                                horizontalOverlap = verticalInset + borderStyle.getWidth() / 2.0F;
                            } else if (0.0F < horizontalInset && horizontalInset > defaultBounds.getHeight()) {
                                verticalOverlap = horizontalInset + borderStyle.getWidth() / 2.0F;
                                endDominates = 1;
                            }
                            float spareX = 0.0F;
                            float spareY = 0.0F;
                            float extraX;
                            float extraY;
                            if (endDominates != 0) {
                                extraX = getBorderStyle().getWidth() / 2.0F;
                                extraY = getBorderStyle().getWidth() / 2.0F + verticalInset + horizontalInset + horizontalOverlap + verticalOverlap;
                            } else {
                                extraX = getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                extraY = getBorderStyle().getWidth() / 2.0F + verticalInset + horizontalOverlap + verticalOverlap;
                            }
                            float w = defaultBounds.getWidth();
                            float h = defaultBounds.getHeight();
                            float[] size = {w};
                            float[] size2 = {h};
                            rotateExtent(getRotation(), size, size2, extraX, extraY);
                            float rotatedWidth = size[0];
                            float rotatedHeight = size2[0];
                            float offsetX = 0.0F;
                            float offsetY = 0.0F;
                            // Any other rotation, such as 45, matches none of these tests and
                            // leaves both shifts at 0. With both flips at rotation 0 only x moves,
                            // by half the border plus the end inset.
                            if (isFlipVertical() && isFlipHorizontal()) {
                                if (0 == getRotation()) {
                                    offsetX -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                } else if (90 == getRotation()) {
                                    offsetX -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                    offsetY -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                } else if (180 == getRotation()) {
                                    offsetY -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                }
                            } else if (isFlipVertical()) {
                                if (0 == getRotation()) {
                                    offsetX -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                    offsetY -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                } else if (90 == getRotation()) {
                                    offsetY -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                } else if (270 == getRotation()) {
                                    offsetX -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                }
                            } else if (isFlipHorizontal()) {
                                if (90 == getRotation()) {
                                    offsetX -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                } else if (180 == getRotation()) {
                                    offsetX -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                    offsetY -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                } else if (270 == getRotation()) {
                                    offsetY -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                }
                            } else if (endDominates != 0) {
                                // Without flips the shift follows endDominates. Rotation 0 with no
                                // dominance moves the box up by half the border plus the begin
                                // inset, the same as computeBounds.
                                if (0 == getRotation()) {
                                    offsetY -= getBorderStyle().getWidth() / 2.0F + verticalInset + verticalOverlap;
                                } else if (90 == getRotation()) {
                                    offsetX -= horizontalInset + horizontalOverlap;
                                } else if (180 == getRotation()) {
                                    offsetX -= getBorderStyle().getWidth() / 2.0F;
                                    offsetY -= horizontalInset + horizontalOverlap;
                                } else if (270 == getRotation()) {
                                    offsetX -= getBorderStyle().getWidth() / 2.0F + verticalInset + verticalOverlap;
                                    offsetY -= getBorderStyle().getWidth() / 2.0F;
                                }
                            } else if (0 == getRotation()) {
                                offsetY -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                            } else if (90 == getRotation()) {
                                offsetX -= horizontalOverlap;
                            } else if (180 == getRotation()) {
                                offsetX -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                offsetY -= horizontalOverlap;
                            } else if (270 == getRotation()) {
                                offsetX -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                offsetY -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                            }
                            // The origin starts at FillFactory's box and moves by the chosen
                            // shifts; width and height come from rotateExtent.
                            textBounds = new RectangleF(defaultBounds.getX() + offsetX, defaultBounds.getY() + offsetY,
                                    rotatedWidth, rotatedHeight);
                            break;
                        }
                    case 34:
                        {
                            // Three-segment bent connector text box. Insets, the fallback width,
                            // overlaps, ratios and nearLeft are worked out as in computeBounds,
                            // but here dominant takes rightRatio when the adjustment exceeds
                            // 100000 and is used as an absolute x or y offset in several flip and
                            // rotation cases.
                            float verticalInset = 0.0F;
                            float horizontalInset = 0.0F;
                            if (getBorderStyle().getBeginArrowheadStyle() != 0) {
                                SizeF arrowSize = FillFactory.getArrowheadSize(getBorderStyle().getBeginArrowheadStyle(),
                                        getBorderStyle().getBeginArrowheadWidth(), getBorderStyle().getBeginArrowheadLength(), getBorderStyle());
                                verticalInset += getBorderStyle().getWidth() * (arrowSize.getWidth() - 1.0F) / 2.0F;
                            }
                            if (getBorderStyle().getEndArrowheadStyle() != 0) {
                                SizeF arrowSize = FillFactory.getArrowheadSize(getBorderStyle().getEndArrowheadStyle(),
                                        getBorderStyle().getEndArrowheadWidth(), getBorderStyle().getEndArrowheadLength(), getBorderStyle());
                                horizontalInset += getBorderStyle().getWidth() * (arrowSize.getWidth() - 1.0F) / 2.0F;
                            }
                            float shapeWidth = getWidth();
                            if (shapeWidth == 0.0F) {
                                shapeWidth = (float) FillFactory.getDefaultWidth(element, true);
                            }
                            RectangleF defaultBounds = FillFactory.getBentConnector3Bounds(this);
                            float horizontalOverlap = 0.0F;
                            float verticalOverlap = 0.0F;
                            if (0.0F < verticalInset && 0.0F < horizontalInset) {
                                if (verticalInset > defaultBounds.getHeight() && verticalInset > horizontalInset) {
                                    horizontalOverlap = verticalInset - horizontalInset;
                                } else if (horizontalInset > defaultBounds.getHeight() && verticalInset < horizontalInset) {
                                    verticalOverlap = horizontalInset - verticalInset;
                                }
                            } else if (0.0F < verticalInset && verticalInset > defaultBounds.getHeight()) {
                                horizontalOverlap = verticalInset - defaultBounds.getHeight();
                            } else if (0.0F < horizontalInset && horizontalInset > defaultBounds.getHeight()) {
                                verticalOverlap = horizontalInset - defaultBounds.getHeight();
                            }
                            long animationValue = 50000L;
                            if (null != getAnimationData()) {
                                animationValue = Convert.toInt64(getAnimationData().values.get(0));
                            }
                            long fullScale = 100000L;
                            float leftRatio = shapeWidth * animationValue / fullScale;
                            float rightRatio = shapeWidth * (100000L - animationValue) / fullScale;
                            float dominant = leftRatio;
                            if (100000L < animationValue) {
                                dominant = rightRatio;
                            }
                            int nearRight = 0;
                            int nearLeft = 0;
                            if (Math.abs(leftRatio) < borderStyle.getWidth()) {
                                int nearRightFlag = 1;
                            }
                            if (Math.abs(rightRatio) < borderStyle.getWidth()) {
                                nearLeft = 1;
                            }
                            float offsetX = 0.0F;
                            float offsetY = 0.0F;
                            float extraX = 0.0F;
                            float spare = 0.0F;
                            float extraY;
                            // The inset room is chosen as in computeBounds; here the one extra
                            // unit for borders thinner than 2 is added before the border room
                            // rather than after.
                            if (0L == animationValue) {
                                extraX = verticalInset;
                                extraY = horizontalInset;
                            } else if (100000L != animationValue && nearLeft == 0) {
                                extraY = verticalInset + horizontalInset + horizontalOverlap + verticalOverlap;
                            } else {
                                extraX = horizontalInset;
                                extraY = verticalInset;
                            }
                            if (2.0F > borderStyle.getWidth()) {
                                extraY += 1.0F;
                            }
                            // From here each adjustment case adds its border room and then picks
                            // origin shifts by flip flags and exact rotation. Rotations other than
                            // 0, 90, 180 and 270 keep both shifts at 0.
                            if (0L == animationValue) {
                                extraX += borderStyle.getWidth() / 2.0F;
                                extraY += borderStyle.getWidth() / 2.0F;
                                if (isFlipVertical() && isFlipHorizontal()) {
                                    if (0 == getRotation()) {
                                        offsetY -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                    } else if (180 == getRotation()) {
                                        offsetX -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                    } else if (270 == getRotation()) {
                                        offsetX -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                        offsetY -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                    }
                                } else if (isFlipVertical()) {
                                    if (90 == getRotation()) {
                                        offsetX -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                    } else if (180 == getRotation()) {
                                        offsetX -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                        offsetY -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                    } else if (270 == getRotation()) {
                                        offsetY -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                    }
                                } else if (isFlipHorizontal()) {
                                    if (0 == getRotation()) {
                                        offsetX -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                        offsetY -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                    } else if (90 == getRotation()) {
                                        offsetY -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                    } else if (270 == getRotation()) {
                                        offsetX -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                    }
                                } else if (0 == getRotation()) {
                                    offsetX -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                } else if (90 == getRotation()) {
                                    offsetX -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                    offsetY -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                } else if (180 == getRotation()) {
                                    offsetY -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                }
                            } else if (50000L == animationValue) {
                                extraY += borderStyle.getWidth();
                                if (isFlipHorizontal()) {
                                    if (0 == getRotation()) {
                                        offsetY -= getBorderStyle().getWidth() / 2.0F + horizontalInset + horizontalOverlap;
                                    } else if (90 == getRotation()) {
                                        offsetX -= getBorderStyle().getWidth() / 2.0F + verticalInset + verticalOverlap;
                                    } else if (180 == getRotation()) {
                                        offsetY -= getBorderStyle().getWidth() / 2.0F + verticalInset + verticalOverlap;
                                    } else if (270 == getRotation()) {
                                        offsetX -= getBorderStyle().getWidth() / 2.0F + horizontalInset + horizontalOverlap;
                                    }
                                } else if (0 == getRotation()) {
                                    offsetY -= getBorderStyle().getWidth() / 2.0F + verticalInset + verticalOverlap;
                                } else if (90 == getRotation()) {
                                    offsetX -= getBorderStyle().getWidth() / 2.0F + horizontalInset + horizontalOverlap;
                                } else if (180 == getRotation()) {
                                    offsetY -= getBorderStyle().getWidth() / 2.0F + horizontalInset + horizontalOverlap;
                                } else if (270 == getRotation()) {
                                    offsetX -= getBorderStyle().getWidth() / 2.0F + verticalInset + verticalOverlap;
                                }
                            } else if (100000L != animationValue && nearLeft == 0) {
                                if (0L > animationValue) {
                                    extraY += borderStyle.getWidth();
                                    extraX += borderStyle.getWidth() / 2.0F;
                                    if (isFlipVertical() && isFlipHorizontal()) {
                                        if (0 == getRotation()) {
                                            offsetY -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                        } else if (90 == getRotation()) {
                                            offsetX -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                        } else if (180 == getRotation()) {
                                            // Here offsetX is assigned outright rather than
                                            // reduced: with width 200, adjustment -10000 and
                                            // border 2, dominant is leftRatio -20, so offsetX
                                            // becomes -21.
                                            offsetX = dominant - getBorderStyle().getWidth() / 2.0F;
                                            offsetY -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                        } else if (270 == getRotation()) {
                                            offsetX -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                            offsetY = dominant - getBorderStyle().getWidth() / 2.0F;
                                        }
                                    } else if (isFlipVertical()) {
                                        if (0 == getRotation()) {
                                            offsetY -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                        } else if (90 == getRotation()) {
                                            offsetX -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                        } else if (180 == getRotation()) {
                                            offsetX = dominant - getBorderStyle().getWidth() / 2.0F;
                                            offsetY -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                        } else if (270 == getRotation()) {
                                            offsetX -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                            offsetY = dominant - getBorderStyle().getWidth() / 2.0F;
                                        }
                                    } else if (isFlipHorizontal()) {
                                        if (0 == getRotation()) {
                                            offsetX = dominant - getBorderStyle().getWidth() / 2.0F;
                                            offsetY -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                        } else if (90 == getRotation()) {
                                            offsetX -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                            offsetY = dominant - getBorderStyle().getWidth() / 2.0F;
                                        } else if (180 == getRotation()) {
                                            offsetY -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                        } else if (270 == getRotation()) {
                                            offsetX -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                        }
                                    } else if (0 == getRotation()) {
                                        offsetX = dominant - getBorderStyle().getWidth() / 2.0F;
                                        offsetY -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                    } else if (90 == getRotation()) {
                                        offsetX -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                        offsetY = dominant - getBorderStyle().getWidth() / 2.0F;
                                    } else if (180 == getRotation()) {
                                        offsetY -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                    } else if (270 == getRotation()) {
                                        offsetX -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                    }
                                } else if (100000L < animationValue) {
                                    // Above 100000 dominant holds rightRatio, which is negative:
                                    // width 200 with 120000 gives 200 times -20000 over 100000, so
                                    // -40.
                                    extraY += borderStyle.getWidth();
                                    extraX += borderStyle.getWidth() / 2.0F;
                                    if (isFlipVertical() && isFlipHorizontal()) {
                                        if (0 == getRotation()) {
                                            offsetX = dominant - getBorderStyle().getWidth() / 2.0F;
                                            offsetY -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                        } else if (90 == getRotation()) {
                                            offsetX -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                            offsetY = dominant - getBorderStyle().getWidth() / 2.0F;
                                        } else if (180 == getRotation()) {
                                            offsetY -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                        } else if (270 == getRotation()) {
                                            offsetX -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                        }
                                    } else if (isFlipVertical()) {
                                        if (0 == getRotation()) {
                                            offsetX = dominant - getBorderStyle().getWidth() / 2.0F;
                                            offsetY -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                        } else if (90 == getRotation()) {
                                            offsetX -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                            offsetY = dominant - getBorderStyle().getWidth() / 2.0F;
                                        } else if (180 == getRotation()) {
                                            offsetY -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                        } else if (270 == getRotation()) {
                                            offsetX -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                        }
                                    } else if (isFlipHorizontal()) {
                                        if (0 == getRotation()) {
                                            offsetY -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                        } else if (90 == getRotation()) {
                                            offsetX -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                        } else if (180 == getRotation()) {
                                            offsetX = dominant - getBorderStyle().getWidth() / 2.0F;
                                            offsetY -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                        } else if (270 == getRotation()) {
                                            offsetX -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                            offsetY = dominant - getBorderStyle().getWidth() / 2.0F;
                                        }
                                    } else if (0 == getRotation()) {
                                        offsetY -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                    } else if (90 == getRotation()) {
                                        offsetX -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                    } else if (180 == getRotation()) {
                                        offsetX = dominant - getBorderStyle().getWidth() / 2.0F;
                                        offsetY -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                    } else if (270 == getRotation()) {
                                        offsetX -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                        offsetY = dominant - getBorderStyle().getWidth() / 2.0F;
                                    }
                                } else if (0L < animationValue && animationValue < 100000L) {
                                    extraY += borderStyle.getWidth();
                                    if (isFlipHorizontal()) {
                                        if (0 == getRotation()) {
                                            offsetY -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                        } else if (90 == getRotation()) {
                                            offsetX -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                        } else if (180 == getRotation()) {
                                            offsetY -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                        } else if (270 == getRotation()) {
                                            offsetX -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                        }
                                    } else if (0 == getRotation()) {
                                        offsetY -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                    } else if (90 == getRotation()) {
                                        offsetX -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                    } else if (180 == getRotation()) {
                                        offsetY -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                    } else if (270 == getRotation()) {
                                        offsetX -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                    }
                                }
                            } else {
                                // The fallback for exactly 100000 or a narrow right part adds half
                                // a border on both axes, as in computeBounds.
                                extraX += borderStyle.getWidth() / 2.0F;
                                extraY += borderStyle.getWidth() / 2.0F;
                                if (isFlipVertical() && isFlipHorizontal()) {
                                    if (0 == getRotation()) {
                                        offsetX -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                    } else if (90 == getRotation()) {
                                        offsetX -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                        offsetY -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                    } else if (180 == getRotation()) {
                                        offsetY -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                    }
                                } else if (isFlipVertical()) {
                                    if (0 == getRotation()) {
                                        offsetX -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                        offsetY -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                    } else if (90 == getRotation()) {
                                        offsetY -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                    } else if (270 == getRotation()) {
                                        offsetX -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                    }
                                } else if (isFlipHorizontal()) {
                                    if (90 == getRotation()) {
                                        offsetX -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                    } else if (180 == getRotation()) {
                                        offsetX -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                        offsetY -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                    } else if (270 == getRotation()) {
                                        offsetY -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                    }
                                } else if (0 == getRotation()) {
                                    offsetY -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                } else if (180 == getRotation()) {
                                    offsetX -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                } else if (270 == getRotation()) {
                                    offsetX -= getBorderStyle().getWidth() / 2.0F + verticalInset;
                                    offsetY -= getBorderStyle().getWidth() / 2.0F + horizontalInset;
                                }
                            }
                            float w = defaultBounds.getWidth();
                            float h = defaultBounds.getHeight();
                            float[] size = {w};
                            float[] size2 = {h};
                            rotateExtent(getRotation(), size, size2, extraX, extraY);
                            float rotatedWidth = size[0];
                            float rotatedHeight = size2[0];
                            // Unlike the other connector branches, the position starts from the
                            // stored left and top rather than FillFactory's origin.
                            textBounds = new RectangleF(getLeft() + offsetX, getTop() + offsetY, rotatedWidth, rotatedHeight);
                            break;
                        }
                    case 35:
                        {
                            // Four-segment bent connector text box. No arrowhead room is added, so
                            // rotateExtent only rotates FillFactory's size. With adjustment data,
                            // the first two values become shifts as fractions of width and height
                            // on a 100000 scale, and the chain below keeps, swaps or zeroes them
                            // by rotation, flips and their signs; without data both shifts stay 0.
                            RectangleF defaultBounds = FillFactory.getBentConnector4Bounds(this);
                            float horizontalInset = 0.0F;
                            float horizontalOverlap = 0.0F;
                            float w = defaultBounds.getWidth();
                            float h = defaultBounds.getHeight();
                            float[] size = {w};
                            float[] size2 = {h};
                            rotateExtent(getRotation(), size, size2, horizontalInset, horizontalOverlap);
                            float rotatedWidth = size[0];
                            float rotatedHeight = size2[0];
                            float scale = 100000.0F;
                            float shiftX = 0.0F;
                            float shiftY = 0.0F;
                            if (null != getAnimationData()) {
                                long animationValue = Convert.toInt64(getAnimationData().values.get(0));
                                long secondValue = Convert.toInt64(getAnimationData().values.get(1));
                                // For width 100, height 50 and values 20000 and 60000, shiftX is
                                // 20 and shiftY 30; with no flips at rotation 0, two positive
                                // values then clear both shifts.
                                shiftX = getWidth() * (animationValue / scale);
                                shiftY = getHeight() * (secondValue / scale);
                                // Near-vertical rotations take this branch. At 90 degrees with no
                                // flips, a second value above 100000 turns into an x shift of
                                // height minus shiftY: height 50 with 120000 gives shiftY 60 and
                                // then shiftX -10. Any other second value clears both.
                                if (isVerticalRotation()) {
                                    float spare = 0.0F;
                                    if (isFlipVertical() && isFlipHorizontal()) {
                                        if (270 == getRotation()) {
                                            if (0L > animationValue) {
                                                shiftY = shiftX;
                                                shiftX = 0.0F;
                                            } else {
                                                shiftX = 0.0F;
                                                shiftY = 0.0F;
                                            }
                                        } else if (0L < secondValue) {
                                            shiftX = 0.0F;
                                            shiftY = 0.0F;
                                        } else {
                                            shiftX = shiftY;
                                            shiftY = 0.0F;
                                        }
                                    } else if (isFlipVertical()) {
                                        if (270 == getRotation()) {
                                            if (0L > animationValue && 0L > secondValue) {
                                                float swap = shiftX;
                                                shiftX = shiftY;
                                                shiftY = swap;
                                            } else if (0L > animationValue && 0L < secondValue) {
                                                shiftY = shiftX;
                                                shiftX = 0.0F;
                                            } else if (0L < animationValue && 0L > secondValue) {
                                                shiftX = shiftY;
                                                shiftY = 0.0F;
                                            } else if (0L < animationValue && 0L < secondValue) {
                                                shiftX = 0.0F;
                                                shiftY = 0.0F;
                                            }
                                        } else {
                                            shiftX = 0.0F;
                                            shiftY = 0.0F;
                                        }
                                    } else if (isFlipHorizontal()) {
                                        if (270 == getRotation()) {
                                            shiftX = 0.0F;
                                            shiftY = 0.0F;
                                        } else if (0L > animationValue && 0L > secondValue) {
                                            float swap = shiftX;
                                            shiftX = shiftY;
                                            shiftY = swap;
                                        } else if (0L > animationValue && 0L < secondValue) {
                                            shiftY = shiftX;
                                            shiftX = 0.0F;
                                        } else if (0L < animationValue && 0L > secondValue) {
                                            shiftX = shiftY;
                                            shiftY = 0.0F;
                                        } else if (0L < animationValue && 0L < secondValue) {
                                            shiftX = 0.0F;
                                            shiftY = 0.0F;
                                        }
                                    } else if (270 == getRotation()) {
                                        if (0L > secondValue) {
                                            shiftX = shiftY;
                                            shiftY = 0.0F;
                                        } else {
                                            shiftX = 0.0F;
                                            shiftY = 0.0F;
                                        }
                                    } else if (90 == getRotation()) {
                                        if (1e-06 < secondValue - scale) {
                                            shiftX = this.height - shiftY;
                                            shiftY = 0.0F;
                                        } else {
                                            shiftX = 0.0F;
                                            shiftY = 0.0F;
                                        }
                                    } else if (0L > animationValue) {
                                        shiftY = shiftX;
                                        shiftX = 0.0F;
                                    } else {
                                        shiftX = 0.0F;
                                        shiftY = 0.0F;
                                    }
                                } else if (isFlipVertical() && isFlipHorizontal()) {
                                    if (180 == getRotation()) {
                                        if (0L <= animationValue || 0L <= secondValue) {
                                            if (0L > animationValue && 0L < secondValue) {
                                                shiftY = 0.0F;
                                            } else {
                                                shiftX = 0.0F;
                                                shiftY = 0.0F;
                                            }
                                        }
                                    } else if (0 == getRotation()) {
                                        if (0L > animationValue && scale < secondValue) {
                                            shiftX = 0.0F;
                                            shiftY = this.height - shiftY;
                                        } else {
                                            shiftX = 0.0F;
                                            shiftY = 0.0F;
                                        }
                                    } else {
                                        shiftX = 0.0F;
                                        shiftY = 0.0F;
                                    }
                                } else if (isFlipVertical()) {
                                    if (180 == getRotation()) {
                                        if (0L > animationValue) {
                                            shiftY = 0.0F;
                                        } else {
                                            shiftX = 0.0F;
                                            shiftY = 0.0F;
                                        }
                                    } else if (0L > secondValue) {
                                        shiftX = 0.0F;
                                    } else {
                                        shiftX = 0.0F;
                                        shiftY = 0.0F;
                                    }
                                } else if (isFlipHorizontal()) {
                                    if (180 == getRotation()) {
                                        if (0L > secondValue) {
                                            shiftX = 0.0F;
                                        } else {
                                            shiftX = 0.0F;
                                            float spare = 0.0F;
                                        }
                                    }
                                    // The 180-degree test above is a separate if, so at 180 this
                                    // chain also runs and may clear the shifts again. At rotation
                                    // 0 x is cleared and y becomes the raw height minus the
                                    // rotated height.
                                    if (0 == getRotation()) {
                                        shiftX = 0.0F;
                                        shiftY = getBoundsRect().getHeight() - rotatedHeight;
                                    } else if (0L > animationValue) {
                                        shiftY = 0.0F;
                                    } else {
                                        shiftX = 0.0F;
                                        shiftY = 0.0F;
                                    }
                                } else if (180 == getRotation()) {
                                    shiftX = 0.0F;
                                    shiftY = 0.0F;
                                } else if (0L <= animationValue || 0L <= secondValue) {
                                    // Only negative shifts survive when both values are nonzero: a
                                    // negative first value keeps shiftX, a negative second keeps
                                    // shiftY, and two positive values clear both. A value of
                                    // exactly 0 matches no inner test and leaves both shifts as
                                    // computed.
                                    if (0L > animationValue && 0L < secondValue) {
                                        shiftY = 0.0F;
                                    } else if (0L < animationValue && 0L > secondValue) {
                                        shiftX = 0.0F;
                                    } else if (0L < animationValue && 0L < secondValue) {
                                        shiftX = 0.0F;
                                        shiftY = 0.0F;
                                    }
                                }
                            }
                            // Both coordinates are pulled back by the full border width from the
                            // stored left and top plus the surviving shifts.
                            textBounds = new RectangleF(getLeft() + shiftX - getBorderStyle().getWidth(),
                                    getTop() + shiftY - getBorderStyle().getWidth(), rotatedWidth, rotatedHeight);
                            break;
                        }
                    case 36:
                        {
                            // Five-segment bent connector text box. Arrowhead insets, the width
                            // floor, the height rule and the adjustment defaults match
                            // computeBounds, but extraX and extraY are never raised here, so
                            // rotateExtent only rotates FillFactory's size. gap and overhang feed
                            // the origin shifts chosen by rotation, flips and the signs of adjust1
                            // and adjust3.
                            float verticalInset = 0.0F;
                            float horizontalInset = 0.0F;
                            if (getBorderStyle().getBeginArrowheadStyle() != 0) {
                                SizeF arrowSize = FillFactory.getArrowheadSize(getBorderStyle().getBeginArrowheadStyle(),
                                        getBorderStyle().getBeginArrowheadWidth(), getBorderStyle().getBeginArrowheadLength(), getBorderStyle());
                                verticalInset += getBorderStyle().getWidth() * (arrowSize.getWidth() - 1.0F) / 2.0F;
                            }
                            if (getBorderStyle().getEndArrowheadStyle() != 0) {
                                SizeF arrowSize = FillFactory.getArrowheadSize(getBorderStyle().getEndArrowheadStyle(),
                                        getBorderStyle().getEndArrowheadWidth(), getBorderStyle().getEndArrowheadLength(), getBorderStyle());
                                horizontalInset += getBorderStyle().getWidth() * (arrowSize.getWidth() - 1.0F) / 2.0F;
                            }
                            if (getWidth() < 1.0F) {
                                setWidth(1.0F);
                            }
                            if (getHeight() < 1.0F) {
                                horizontalInset = 3.0F;
                            }
                            RectangleF defaultBounds = FillFactory.getBentConnector5Bounds(this);
                            long adjust1 = -25532L;
                            long adjust2 = -670584L;
                            long adjust3 = 75000L;
                            float scale = 100000.0F;
                            if (getAnimationData() != null) {
                                adjust1 = Convert.toInt64(getAnimationData().values.get(0));
                                adjust2 = Convert.toInt64(getAnimationData().values.get(1));
                                adjust3 = Convert.toInt64(getAnimationData().values.get(2));
                            }
                            float adjustX1 = adjust1 * this.width / scale;
                            float adjustY2 = adjust2 * this.height / scale;
                            float adjustX3 = adjust3 * this.width / scale;
                            float extraX = 0.0F;
                            float extraY = 0.0F;
                            float offsetX = 0.0F;
                            float offsetY = 0.0F;
                            float gap = 0.0F;
                            // gap is how far the end inset exceeds what fits: the inset difference
                            // when a smaller positive begin inset exists, else the end inset minus
                            // the height. It stays 0 when the height is at least the end inset.
                            if (this.height < horizontalInset) {
                                if (verticalInset > 0.0F && verticalInset < horizontalInset) {
                                    gap = horizontalInset - verticalInset;
                                } else {
                                    gap = horizontalInset - this.height;
                                }
                            }
                            // overhang is how far the third adjustment reaches past the width:
                            // width 100 with adjust3 120000 gives 120 minus 100, so 20, and it
                            // turns negative when adjust3 is below 100000.
                            float overhang = adjustX3 - this.width;
                            // These branches read the rotation and flipVertical fields directly
                            // and test exact angles 90, 180 and 270; any other angle uses the
                            // final group. A case where adjust1 is 0 or adjust3 is exactly 100000
                            // matches no test and leaves both shifts at 0.
                            if (adjust2 < 0L) {
                                if (rotation == 90) {
                                    if (adjust1 < 0L && adjust3 < scale) {
                                        if (flipVertical && isFlipHorizontal()) {
                                            offsetX += adjustY2 + getBorderStyle().getWidth() + gap;
                                            offsetY -= adjustY2;
                                        } else if (flipVertical) {
                                            offsetX += getBorderStyle().getWidth() / 2.0F + gap;
                                            offsetY -= adjustY2;
                                        } else if (isFlipHorizontal()) {
                                            offsetX += adjustY2 + getBorderStyle().getWidth() + gap;
                                            offsetY -= adjustY2 - adjustX1;
                                        } else {
                                            offsetX += getBorderStyle().getWidth() / 2.0F + gap;
                                            offsetY -= adjustY2 - adjustX1;
                                        }
                                    } else if (adjust1 < 0L && adjust3 > scale) {
                                        if (flipVertical && isFlipHorizontal()) {
                                            offsetX += adjustY2 - adjustX1 - getBorderStyle().getWidth() / 2.0F;
                                            offsetY -= adjustY2 - adjustX1 + getBorderStyle().getWidth() / 2.0F;
                                        } else if (flipVertical) {
                                            offsetX -= adjustX1 + gap + getBorderStyle().getWidth() / 2.0F;
                                            offsetY -= getBorderStyle().getWidth() + gap;
                                        } else if (isFlipHorizontal()) {
                                            offsetX += adjustY2 - adjustX1 - getBorderStyle().getWidth() / 2.0F;
                                            offsetY -= adjustY2 - adjustX1;
                                        } else {
                                            offsetX -= adjustX1 + gap + getBorderStyle().getWidth() / 2.0F;
                                            offsetY -= adjustY2 - adjustX1;
                                        }
                                    } else if (adjust1 > 0L && adjust3 < scale) {
                                        if (flipVertical && isFlipHorizontal()) {
                                            offsetX += adjustY2 - getBorderStyle().getWidth() / 2.0F;
                                            offsetY -= adjustX1 + overhang + getBorderStyle().getWidth() / 2.0F;
                                        } else if (flipVertical) {
                                            offsetX -= gap + getBorderStyle().getWidth() / 2.0F;
                                            offsetY -= adjustX1 + overhang + getBorderStyle().getWidth() / 2.0F;
                                        } else if (isFlipHorizontal()) {
                                            offsetX += adjustY2 - getBorderStyle().getWidth() / 2.0F;
                                            offsetY -= adjustX1 + overhang + getBorderStyle().getWidth() / 2.0F;
                                        } else {
                                            offsetX -= gap + getBorderStyle().getWidth() / 2.0F;
                                            offsetY -= adjustX1 + overhang + getBorderStyle().getWidth() / 2.0F;
                                        }
                                    } else if (adjust1 > 0L && adjust3 > scale) {
                                        if (flipVertical && isFlipHorizontal()) {
                                            offsetX += adjustY2 - getBorderStyle().getWidth() / 2.0F;
                                            offsetY += gap + getBorderStyle().getWidth() / 2.0F;
                                        } else if (flipVertical) {
                                            offsetX -= gap + getBorderStyle().getWidth() / 2.0F;
                                            offsetY += gap + getBorderStyle().getWidth() / 2.0F;
                                        } else if (isFlipHorizontal()) {
                                            offsetX += adjustY2 - getBorderStyle().getWidth() / 2.0F;
                                            offsetY += overhang - adjustX1 + gap + getBorderStyle().getWidth() / 2.0F;
                                        } else {
                                            offsetX -= gap + getBorderStyle().getWidth() / 2.0F;
                                            offsetY += overhang - adjustX1 + gap + getBorderStyle().getWidth() / 2.0F;
                                        }
                                    }
                                } else if (rotation == 180) {
                                    if (adjust1 < 0L && adjust3 < scale) {
                                        if (flipVertical && isFlipHorizontal()) {
                                            offsetY -= getBorderStyle().getWidth() / 2.0F;
                                        } else if (flipVertical) {
                                            offsetY -= adjustY2 + gap + getBorderStyle().getWidth() / 2.0F;
                                        } else if (isFlipHorizontal()) {
                                            offsetX -= adjustX1;
                                            offsetY -= getBorderStyle().getWidth() / 2.0F;
                                        } else {
                                            offsetX -= adjustX1;
                                            offsetY -= adjustY2 + gap + getBorderStyle().getWidth() / 2.0F;
                                        }
                                    } else if (adjust1 < 0L && adjust3 > scale) {
                                        if (flipVertical && isFlipHorizontal()) {
                                            offsetY -= getBorderStyle().getWidth() / 2.0F;
                                        } else if (flipVertical) {
                                            offsetY -= adjustY2 + gap + getBorderStyle().getWidth() / 2.0F;
                                        } else if (isFlipHorizontal()) {
                                            offsetX -= adjustX1 + overhang;
                                            offsetY -= getBorderStyle().getWidth() / 2.0F;
                                        } else {
                                            offsetX -= adjustX1 + overhang;
                                            offsetY -= adjustY2 + gap + getBorderStyle().getWidth() / 2.0F;
                                        }
                                    } else if (adjust1 > 0L && adjust3 < scale) {
                                        if (flipVertical && isFlipHorizontal()) {
                                            offsetY -= getBorderStyle().getWidth() / 2.0F;
                                        } else if (flipVertical) {
                                            offsetY -= adjustY2 + getBorderStyle().getWidth();
                                        } else if (isFlipHorizontal()) {
                                            offsetY -= getBorderStyle().getWidth() / 2.0F;
                                        } else {
                                            offsetY -= adjustY2 + getBorderStyle().getWidth();
                                        }
                                    } else if (adjust1 > 0L && adjust3 > scale) {
                                        if (flipVertical && isFlipHorizontal()) {
                                            offsetY -= gap + getBorderStyle().getWidth() / 2.0F;
                                        } else if (flipVertical) {
                                            offsetY -= adjustY2 + gap + getBorderStyle().getWidth() / 2.0F;
                                        } else if (isFlipHorizontal()) {
                                            offsetX -= overhang;
                                            offsetY -= gap + getBorderStyle().getWidth() / 2.0F;
                                        } else {
                                            offsetX -= overhang + gap + getBorderStyle().getWidth() / 2.0F;
                                            offsetY -= adjustY2 + gap + getBorderStyle().getWidth() / 2.0F;
                                        }
                                    }
                                } else if (rotation == 270) {
                                    if (adjust1 < 0L && adjust3 < scale) {
                                        if (flipVertical && isFlipHorizontal()) {
                                            offsetX += getBorderStyle().getWidth() / 2.0F + gap;
                                            offsetY -= adjustY2 - adjustX1;
                                        } else if (flipVertical) {
                                            offsetX += adjustY2 + gap + getBorderStyle().getWidth();
                                            offsetY -= adjustY2 - adjustX1;
                                        } else if (isFlipHorizontal()) {
                                            offsetX += getBorderStyle().getWidth() / 2.0F + gap;
                                            offsetY -= adjustY2;
                                        } else {
                                            offsetX += adjustY2 + gap + getBorderStyle().getWidth();
                                            offsetY -= adjustY2;
                                        }
                                    } else if (adjust1 < 0L && adjust3 > scale) {
                                        if (flipVertical && isFlipHorizontal()) {
                                            offsetX -= adjustX1 + gap + getBorderStyle().getWidth() / 2.0F;
                                            offsetY += adjustX1 + overhang - gap - getBorderStyle().getWidth();
                                        } else if (flipVertical) {
                                            offsetX += adjustY2 - adjustX1 - getBorderStyle().getWidth() / 2.0F;
                                            offsetY += adjustX1 + overhang - gap - getBorderStyle().getWidth();
                                        } else if (isFlipHorizontal()) {
                                            offsetX -= adjustX1 + gap + getBorderStyle().getWidth() / 2.0F;
                                            offsetY -= adjustY2 + overhang + getBorderStyle().getWidth() / 2.0F;
                                        } else {
                                            offsetX += adjustY2 - adjustX1 - getBorderStyle().getWidth() / 2.0F;
                                            offsetY -= adjustY2 + overhang + getBorderStyle().getWidth() / 2.0F;
                                        }
                                    } else if (adjust1 > 0L && adjust3 < scale) {
                                        if (flipVertical && isFlipHorizontal()) {
                                            offsetX -= gap + getBorderStyle().getWidth() / 2.0F;
                                            offsetY -= overhang + adjustX1 + getBorderStyle().getWidth() / 2.0F;
                                        } else if (flipVertical) {
                                            offsetX -= gap - adjustY2;
                                            offsetY -= overhang + adjustX1 + getBorderStyle().getWidth() / 2.0F;
                                        } else if (isFlipHorizontal()) {
                                            offsetX -= gap + getBorderStyle().getWidth() / 2.0F;
                                            offsetY -= overhang + adjustX1;
                                        } else {
                                            offsetX += adjustY2 - getBorderStyle().getWidth() / 2.0F;
                                            offsetY -= overhang + adjustX1;
                                        }
                                    } else if (adjust1 > 0L && adjust3 > scale) {
                                        if (flipVertical && isFlipHorizontal()) {
                                            offsetX -= gap + getBorderStyle().getWidth() / 2.0F;
                                            offsetY -= adjustX1 - overhang - getBorderStyle().getWidth() / 2.0F;
                                        } else if (flipVertical) {
                                            offsetX += adjustY2 - getBorderStyle().getWidth() / 2.0F;
                                            offsetY -= adjustX1 - overhang - getBorderStyle().getWidth() / 2.0F;
                                        } else if (isFlipHorizontal()) {
                                            offsetX -= gap + getBorderStyle().getWidth() / 2.0F;
                                        } else {
                                            offsetX += adjustY2 - getBorderStyle().getWidth() / 2.0F;
                                            offsetY -= adjustX1;
                                        }
                                    }
                                } else if (adjust1 < 0L && adjust3 < scale) {
                                    if (flipVertical && isFlipHorizontal()) {
                                        offsetX -= adjustX1;
                                        offsetY -= adjustY2 + gap + getBorderStyle().getWidth() / 2.0F;
                                    } else if (flipVertical) {
                                        offsetX -= adjustX1;
                                        offsetY -= getBorderStyle().getWidth() / 2.0F;
                                    } else if (isFlipHorizontal()) {
                                        offsetY -= adjustY2 + gap + getBorderStyle().getWidth() / 2.0F;
                                    } else {
                                        offsetY -= getBorderStyle().getWidth() / 2.0F;
                                    }
                                } else if (adjust1 < 0L && adjust3 > scale) {
                                    if (flipVertical && isFlipHorizontal()) {
                                        offsetX -= overhang + adjustX1;
                                        offsetY -= adjustY2 + gap;
                                    } else if (flipVertical) {
                                        offsetX -= overhang + adjustX1;
                                        offsetY -= getBorderStyle().getWidth() / 2.0F;
                                    } else if (isFlipHorizontal()) {
                                        offsetY -= adjustY2 + gap;
                                    } else {
                                        offsetY -= getBorderStyle().getWidth() / 2.0F;
                                    }
                                } else if (adjust1 > 0L && adjust3 < scale) {
                                    if (flipVertical && isFlipHorizontal()) {
                                        offsetY -= adjustY2 + gap + getBorderStyle().getWidth() / 2.0F;
                                    } else if (flipVertical) {
                                        offsetY -= getBorderStyle().getWidth() / 2.0F;
                                    } else if (isFlipHorizontal()) {
                                        offsetY -= adjustY2 + gap + getBorderStyle().getWidth() / 2.0F;
                                    } else {
                                        offsetY -= getBorderStyle().getWidth() / 2.0F;
                                    }
                                } else if (adjust1 > 0L && adjust3 > scale) {
                                    if (flipVertical && isFlipHorizontal()) {
                                        offsetY -= adjustY2 + getBorderStyle().getWidth();
                                        offsetX -= overhang;
                                    } else if (flipVertical) {
                                        offsetX -= overhang;
                                        offsetY -= getBorderStyle().getWidth() / 2.0F;
                                    } else if (isFlipHorizontal()) {
                                        offsetY -= adjustY2 + getBorderStyle().getWidth();
                                    } else {
                                        offsetY -= getBorderStyle().getWidth() / 2.0F;
                                    }
                                }
                            } else if (rotation == 90) {
                                // With adjust2 at 0 or above, the same rotation and sign grid
                                // applies with its own shift formulas.
                                if (adjust1 < 0L && adjust3 < scale) {
                                    if (flipVertical && isFlipHorizontal()) {
                                        offsetX += getBorderStyle().getWidth() / 2.0F;
                                    } else if (flipVertical) {
                                        offsetX -= adjustY2 + adjustX1 + getBorderStyle().getWidth() / 2.0F;
                                    } else if (isFlipHorizontal()) {
                                        offsetX += getBorderStyle().getWidth();
                                        offsetY += adjustX1 - getBorderStyle().getWidth() / 2.0F;
                                    } else {
                                        offsetX = offsetX - adjustX1 - (adjustY2 + getBorderStyle().getWidth() / 2.0F);
                                        offsetY += adjustX1 - getBorderStyle().getWidth() / 2.0F;
                                    }
                                } else if (adjust1 < 0L && adjust3 > scale) {
                                    if (flipVertical && isFlipHorizontal()) {
                                        offsetX -= adjustX1 + gap + getBorderStyle().getWidth();
                                        offsetY -= overhang;
                                    } else if (flipVertical) {
                                        offsetX -= adjustY2 - gap - getBorderStyle().getWidth() / 2.0F;
                                        offsetY -= overhang;
                                    } else if (isFlipHorizontal()) {
                                        offsetX += getBorderStyle().getWidth() / 2.0F;
                                    } else {
                                        offsetX = offsetX - adjustX1 - adjustY2;
                                        offsetY += adjustX1;
                                    }
                                } else if (adjust1 > 0L && adjust3 < scale) {
                                    if (flipVertical && isFlipHorizontal()) {
                                        offsetX -= getBorderStyle().getWidth() / 2.0F + gap;
                                    } else if (flipVertical) {
                                        offsetX -= adjustY2 + getBorderStyle().getWidth() / 2.0F;
                                    } else if (isFlipHorizontal()) {
                                        offsetX -= getBorderStyle().getWidth() / 2.0F + gap;
                                    } else {
                                        offsetX -= adjustY2 + getBorderStyle().getWidth() / 2.0F;
                                    }
                                } else if (adjust1 > 0L && adjust3 > scale) {
                                    if (flipVertical && isFlipHorizontal()) {
                                        offsetX -= getBorderStyle().getWidth() / 2.0F + gap;
                                        offsetY -= overhang;
                                    } else if (flipVertical) {
                                        offsetX -= adjustY2 + getBorderStyle().getWidth() / 2.0F;
                                        offsetY -= overhang;
                                    } else if (isFlipHorizontal()) {
                                        offsetX -= getBorderStyle().getWidth() / 2.0F + gap;
                                    } else {
                                        offsetX -= adjustY2 + getBorderStyle().getWidth() / 2.0F;
                                    }
                                }
                            } else if (rotation == 180) {
                                if (adjust1 < 0L && adjust3 < scale) {
                                    if (flipVertical && isFlipHorizontal()) {
                                        offsetX -= getBorderStyle().getWidth() / 2.0F;
                                        offsetY -= getBorderStyle().getWidth() + gap;
                                    } else if (flipVertical) {
                                        offsetX -= getBorderStyle().getWidth() / 2.0F;
                                        offsetY -= getBorderStyle().getWidth() / 2.0F + adjustY2;
                                    } else if (isFlipHorizontal()) {
                                        offsetX -= adjustX1;
                                        offsetY -= getBorderStyle().getWidth() + gap;
                                    } else {
                                        offsetX -= adjustX1;
                                        offsetY -= adjustY2 + getBorderStyle().getWidth() / 2.0F;
                                    }
                                } else if (adjust1 < 0L && adjust3 > scale) {
                                    if (flipVertical && isFlipHorizontal()) {
                                        offsetY -= getBorderStyle().getWidth() + gap;
                                    } else if (flipVertical) {
                                        offsetY -= getBorderStyle().getWidth() / 2.0F + adjustY2;
                                    } else if (isFlipHorizontal()) {
                                        offsetX -= adjustX1 + overhang;
                                        offsetY -= getBorderStyle().getWidth() + gap;
                                    } else {
                                        offsetX = offsetX - adjustX1 - overhang;
                                        offsetY -= getBorderStyle().getWidth() / 2.0F + adjustY2;
                                    }
                                } else if (adjust1 > 0L && adjust3 < scale) {
                                    if (flipVertical && isFlipHorizontal()) {
                                        offsetY -= getBorderStyle().getWidth() / 2.0F + gap;
                                    } else if (flipVertical) {
                                        offsetY -= adjustY2 + getBorderStyle().getWidth() / 2.0F + gap;
                                    } else if (isFlipHorizontal()) {
                                        offsetY -= getBorderStyle().getWidth() / 2.0F + gap;
                                    } else {
                                        offsetY -= adjustY2 + getBorderStyle().getWidth() / 2.0F + gap;
                                    }
                                } else if (adjust1 > 0L && adjust3 > scale) {
                                    if (flipVertical && isFlipHorizontal()) {
                                        offsetY -= getBorderStyle().getWidth() / 2.0F + gap;
                                    } else if (flipVertical) {
                                        offsetY -= adjustY2 + gap;
                                    } else if (isFlipHorizontal()) {
                                        offsetX -= overhang;
                                        offsetY -= getBorderStyle().getWidth() / 2.0F + gap;
                                    } else {
                                        offsetX -= overhang;
                                        offsetY -= adjustY2 + gap;
                                    }
                                }
                            } else if (rotation == 270) {
                                if (adjust1 < 0L && adjust3 < scale) {
                                    if (flipVertical && isFlipHorizontal()) {
                                        offsetX -= adjustX1 + adjustY2 + getBorderStyle().getWidth() / 2.0F;
                                        offsetY += adjustX1 - getBorderStyle().getWidth() / 2.0F;
                                    } else if (flipVertical) {
                                        offsetX += getBorderStyle().getWidth() / 2.0F;
                                        offsetY += adjustX1 - getBorderStyle().getWidth() / 2.0F;
                                    } else if (isFlipHorizontal()) {
                                        offsetX -= adjustY2 + adjustX1 + getBorderStyle().getWidth() / 2.0F;
                                        offsetY -= getBorderStyle().getWidth() / 2.0F;
                                    } else {
                                        offsetX += getBorderStyle().getWidth() / 2.0F;
                                    }
                                } else if (adjust1 < 0L && adjust3 > scale) {
                                    if (flipVertical && isFlipHorizontal()) {
                                        offsetX -= adjustY2 - getBorderStyle().getWidth() - gap;
                                        offsetY -= adjustX1;
                                    } else if (flipVertical) {
                                        offsetX += getBorderStyle().getWidth() / 2.0F;
                                        offsetY += adjustX1;
                                    } else if (isFlipHorizontal()) {
                                        offsetX -= adjustY2 - getBorderStyle().getWidth() - gap;
                                        offsetY -= overhang;
                                    } else {
                                        offsetX -= getBorderStyle().getWidth() / 2.0F + adjustX1 + gap;
                                        offsetY -= overhang;
                                    }
                                } else if (adjust1 > 0L && adjust3 < scale) {
                                    if (flipVertical && isFlipHorizontal()) {
                                        offsetX -= adjustY2 + getBorderStyle().getWidth() / 2.0F;
                                    } else if (flipVertical) {
                                        offsetX -= getBorderStyle().getWidth() / 2.0F + gap;
                                    } else if (isFlipHorizontal()) {
                                        offsetX -= adjustY2 + getBorderStyle().getWidth() / 2.0F;
                                    } else {
                                        offsetX -= getBorderStyle().getWidth() / 2.0F + gap;
                                    }
                                } else if (adjust1 > 0L && adjust3 > scale) {
                                    if (flipVertical && isFlipHorizontal()) {
                                        offsetX -= adjustY2 + gap;
                                    } else if (flipVertical) {
                                        offsetX -= getBorderStyle().getWidth() + gap;
                                    } else if (isFlipHorizontal()) {
                                        offsetX -= adjustY2 + gap;
                                        offsetY -= overhang;
                                    } else {
                                        offsetX -= getBorderStyle().getWidth() + gap;
                                        offsetY -= overhang;
                                    }
                                }
                            } else if (adjust1 < 0L && adjust3 < scale) {
                                if (flipVertical && isFlipHorizontal()) {
                                    offsetX -= adjustX1;
                                    offsetY -= getBorderStyle().getWidth() / 2.0F + adjustY2;
                                } else if (flipVertical) {
                                    offsetX -= adjustX1;
                                    offsetY += adjustX1 + getBorderStyle().getWidth() / 2.0F;
                                } else if (isFlipHorizontal()) {
                                    offsetX -= getBorderStyle().getWidth() / 2.0F;
                                    offsetY -= getBorderStyle().getWidth() / 2.0F + adjustY2;
                                } else {
                                    offsetX -= getBorderStyle().getWidth() / 2.0F;
                                    offsetY -= getBorderStyle().getWidth() / 2.0F + gap;
                                }
                            } else if (adjust1 < 0L && adjust3 > scale) {
                                if (flipVertical && isFlipHorizontal()) {
                                    offsetY -= getBorderStyle().getWidth() / 2.0F + adjustY2;
                                } else if (flipVertical) {
                                    offsetX -= adjustX1 + overhang;
                                    offsetY -= getBorderStyle().getWidth() / 2.0F + gap;
                                } else if (isFlipHorizontal()) {
                                    offsetY -= getBorderStyle().getWidth() / 2.0F + adjustY2;
                                } else {
                                    offsetY -= getBorderStyle().getWidth() / 2.0F + gap;
                                }
                            } else if (adjust1 > 0L && adjust3 < scale) {
                                if (flipVertical && isFlipHorizontal()) {
                                    offsetY -= adjustY2 + gap + getBorderStyle().getWidth() / 2.0F;
                                } else if (flipVertical) {
                                    offsetY -= getBorderStyle().getWidth() / 2.0F + gap;
                                } else if (isFlipHorizontal()) {
                                    offsetY -= adjustY2 + gap + getBorderStyle().getWidth() / 2.0F;
                                } else {
                                    offsetY -= getBorderStyle().getWidth() / 2.0F + gap;
                                }
                            } else if (adjust1 > 0L && adjust3 > scale) {
                                if (flipVertical && isFlipHorizontal()) {
                                    offsetX -= overhang;
                                    offsetY -= adjustY2 + getBorderStyle().getWidth() / 2.0F + gap;
                                } else if (flipVertical) {
                                    offsetX -= overhang;
                                    offsetY -= getBorderStyle().getWidth() / 2.0F + gap;
                                } else if (isFlipHorizontal()) {
                                    offsetY -= getBorderStyle().getWidth() / 2.0F + adjustY2;
                                } else {
                                    offsetY -= getBorderStyle().getWidth() / 2.0F + gap;
                                }
                            }
                            float w = defaultBounds.getWidth();
                            float h = defaultBounds.getHeight();
                            float[] size = {w};
                            float[] size2 = {h};
                            rotateExtent(getRotation(), size, size2, extraX, extraY);
                            float rotatedWidth = size[0];
                            float rotatedHeight = size2[0];
                            textBounds = new RectangleF(defaultBounds.getX() + offsetX, defaultBounds.getY() + offsetY,
                                    rotatedWidth, rotatedHeight);
                            break;
                        }
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                        // Curved connectors here only pass the rotation field and the raw box copy
                        // to FillFactory; the size bump that computeBounds applies to small
                        // connectors is not repeated.
                        textBounds = FillFactory.rotateCurvedConnectorBounds(rotation, textBounds);
                        break;
                    case 41:
                    case 47:
                        // Unlike computeBounds, callout subtypes 41 and 47 also get half the
                        // border width added here.
                        textBounds = (RectangleF) FillFactory.getCallout1Bounds(this).get(0);
                        textBounds.inflate(borderStyle.getWidth() / 2.0F, borderStyle.getWidth() / 2.0F);
                        break;
                    case 42:
                    case 48:
                        // These subtypes call FillFactory's text-bounds helpers instead of the
                        // helpers computeBounds uses.
                        textBounds = FillFactory.getCallout2TextBounds(this);
                        break;
                    case 44:
                    case 50:
                        textBounds = FillFactory.getAccentCallout1TextBounds(this);
                        break;
                    case 45:
                    case 51:
                        textBounds = FillFactory.getAccentCallout2TextBounds(this);
                        break;
                    case 61:
                        {
                            // FillFactory.getWedgeRectCalloutBounds gets true here where
                            // computeBounds passes false; half the border width is added in both.
                            RectangleF defaultBounds = FillFactory.getWedgeRectCalloutBounds(this, true);
                            defaultBounds.inflate(getBorderStyle().getWidth() / 2.0F, getBorderStyle().getWidth() / 2.0F);
                            textBounds = defaultBounds;
                            break;
                        }
                    case 62:
                    case 63:
                        textBounds = FillFactory.getWedgeCalloutBounds(this, true);
                        break;
                    case 87:
                        if (getRotation() != 0 && getRotation() != 180) {
                            textBounds = TextPainter.rotate(getBoundsRect(), getRotation());
                        }
                        break;
                    case 99:
                        {
                            // Subtype 99 follows the type 2 and 6 rule: a near-vertical rotation
                            // swaps the size and takes 90 off the angle before rotating, then half
                            // the border width is added.
                            int angle = getRotation();
                            if (isVerticalRotation()) {
                                textBounds = new RectangleF(textBounds.getLocation(),
                                        new SizeF(textBounds.getHeight(), textBounds.getWidth()));
                                angle -= 90;
                            }
                            textBounds = TextPainter.rotate(textBounds, angle);
                            textBounds.inflate(borderStyle.getWidth() / 2.0F, borderStyle.getWidth() / 2.0F);
                            break;
                        }
                    case 106:
                        textBounds = FillFactory.getCloudCalloutBounds(this);
                        break;
                    case 178:
                    case 180:
                        textBounds = (RectangleF) FillFactory.getCallout90Bounds(this).get(0);
                        textBounds.inflate(borderStyle.getWidth() / 2.0F, borderStyle.getWidth() / 2.0F);
                        break;
                    case 179:
                    case 181:
                        {
                            // x moves left by how much wider FillFactory's box is than the raw
                            // box: a 130-wide result for a 100-wide shape moves it left by 30,
                            // with the width kept.
                            textBounds = FillFactory.getAccentCallout90Bounds(this);
                            float widthGrowth = textBounds.getWidth() - getBoundsRect().getWidth();
                            textBounds.setX(textBounds.getX() - widthGrowth);
                            break;
                        }
                    case 2061:
                        if (getRotation() > 0 && getRotation() != 180) {
                            textBounds = TextPainter.rotate(getBoundsRect(), getRotation());
                        }
                        textBounds.inflate(borderStyle.getWidth() / 2.0F, borderStyle.getWidth() / 2.0F);
                        break;
                    default:
                        // The default branch measures the custom path around the copy taken at the
                        // start of the method, then applies the stroke inset.
                        if (custom != null && !custom.isEmpty()) {
                            textBounds = RectangleConverter.toRectangleF(custom.getBounds(bounds, true, false));
                        }
                        textBounds = applyStrokeInset(textBounds);
                        break;
                }
                break;
            default:
                break;
        }
        // Padding comes before the flags are set, so an exception above leaves both flags clear
        // and the next request computes again.
        textBounds = applyRotationPadding(textBounds);
        boundsReady = true;
        textBoundsReady = true;
    }

    // Grows the bounds so that the shadow offset and blur fit inside.
    private RectangleF applyRotationPadding(RectangleF bounds) throws Exception {
        // Without a shadow the rectangle is returned untouched. With one, the distance times the
        // square root of 2 is split along the shadow angle minus the element's rotation angle into
        // a horizontal and a vertical offset.
        ShadowInfo shadow = element.getEffectFormat().getShadow();
        if (shadow != null) {
            // For distance 4 and a converted direction whose cosine and sine are each about 0.707,
            // the diagonal is about 5.66 and both offsets come out at about 4.
            double diagonal = shadow.getDistance() * Math.sqrt(2.0);
            double direction = shadow.getAngle() - element.getRotationAngle();
            float startOffset = (float) (diagonal * Math.cos(DegreeMath.toRadians(direction)));
            float endOffset = (float) (diagonal * Math.sin(DegreeMath.toRadians(direction)));
            // Only half the blur value is taken, then added twice per axis, so a blur of 6 adds 6
            // to width and 6 to height.
            float blur = (float) shadow.getBlur() / 2.0F;
            if (!this.hidden) {
                // The rectangle passed in is changed and returned as the same object. Width and
                // height grow by the absolute offsets plus the blur, and a negative offset also
                // moves x or y by that amount, so the growth extends left or up; offsets of -4
                // move x and y down by 4. Nothing changes while hidden is set.
                bounds.setWidth(bounds.getWidth() + Math.abs(startOffset) + 2.0F * blur);
                bounds.setHeight(bounds.getHeight() + Math.abs(endOffset) + 2.0F * blur);
                if (startOffset < 0.0F) {
                    bounds.setX(bounds.getX() + startOffset);
                }
                if (endOffset < 0.0F) {
                    bounds.setY(bounds.getY() + endOffset);
                }
            }
        }
        return bounds;
    }

    /**
     * Returns, through the one-element arrays, the width and height of the axis-aligned box around
     * a rectangle of width x[0] plus extraX and height y[0] plus extraY turned by rotation.
     * Treating rotation as degrees, as the 90-minus complement implies, the complement's cosine
     * and sine equal the sine and cosine of the rotation itself.
     */
    private void rotateExtent(int rotation, float[] x, float[] y, float extraX, float extraY) {
        float padLeft = 0.0F;
        float padTop = 0.0F;
        float padRight = 0.0F;
        float padBottom = 0.0F;
        double rot = DegreeMath.toRadians(rotation);
        double rotInv = DegreeMath.toRadians(90 - rotation);
        float sRot = (float) ((x[0] + extraX) * Math.sin(rot));
        float cRot = (float) ((x[0] + extraX) * Math.cos(rot));
        float cRotInv = (float) ((y[0] + extraY) * Math.cos(rotInv));
        float sRotInv = (float) ((y[0] + extraY) * Math.sin(rotInv));
        // At rotation 0 the results are the padded width and height; at 90 they swap; at 45 both
        // become about 0.707 times their sum. Absolute values keep both results positive in every
        // quadrant.
        x[0] = Math.abs(cRot) + Math.abs(cRotInv);
        y[0] = Math.abs(sRot) + Math.abs(sRotInv);
    }

    /**
     * With no border the argument itself is returned. Otherwise a new rectangle is inflated: a
     * border of 1 or less by its full width and a thicker one by half, so border 1 inflates by 1
     * and border 4 by 2 on each axis.
     */
    private RectangleF applyStrokeInset(RectangleF bounds) {
        if (getBorderStyle().isNone()) {
            return bounds;
        }
        RectangleF res = new RectangleF(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        if (borderStyle.getWidth() <= 1.0F) {
            res.inflate(borderStyle.getWidth(), borderStyle.getWidth());
        } else {
            res.inflate(borderStyle.getWidth() / 2.0F, borderStyle.getWidth() / 2.0F);
        }
        return res;
    }

    void setInverted(boolean value) {
        this.inverted = value;
    }

    DocumentContext getTheme() {
        return theme;
    }

    void setTheme(DocumentContext value) {
        this.theme = value;
    }

    Worksheet3 getParentFrame() {
        return parentFrame;
    }

    void setParentFrame(Worksheet3 value) {
        this.parentFrame = value;
    }

    ShapeEffects getEffects() {
        return effects;
    }

    void setEffects(ShapeEffects value) {
        this.effects = value;
    }

    int getMarginLeft() {
        return marginLeft;
    }

    void setMarginLeft(int value) {
        marginLeft = value;
    }

    int getMarginTop() {
        return marginTop;
    }

    void setMarginTop(int value) {
        marginTop = value;
    }

    int getMarginRight() {
        return marginRight;
    }

    void setMarginRight(int value) {
        marginRight = value;
    }

    int getMarginBottom() {
        return marginBottom;
    }

    void setMarginBottom(int value) {
        marginBottom = value;
    }

    /**
     * Reads the element's position live rather than the stored left; getTopOffset does the same
     * for top.
     */
    int getLeftOffset() {
        return element.getLeft();
    }

    int getTopOffset() {
        return element.getTop();
    }

    /**
     * Column and row spans are measured on the element's grid by GridMath; this class only
     * forwards the arguments.
     */
    int measureWidth(int startCol, int startColOffset, int endCol, int endColOffset) {
        return GridMath.measureColumnSpan(element, startCol, startColOffset, endCol, endColOffset);
    }

    int measureHeight(int startRow, int startRowOffset, int endRow, int endRowOffset) {
        return GridMath.measureRowSpan(element, startRow, startRowOffset, endRow, endRowOffset);
    }

    float getScaleX() {
        return scaleX;
    }

    void setScaleX(float value) {
        scaleX = value;
    }

    float getScaleY() {
        return scaleY;
    }

    void setScaleY(float value) {
        scaleY = value;
    }

    PaddingInsets getPaint() {
        return paint;
    }

    void setPaint(PaddingInsets value) {
        this.paint = value;
    }

    RectangleF getInnerBounds() {
        return innerBounds;
    }

    RectangleF getPreviousBounds() {
        return previousBounds;
    }

    void setPreviousBounds(RectangleF value) {
        this.previousBounds = value;
    }

    GraphicsPath getStyle() {
        return style;
    }

    void setStyle(GraphicsPath value) {
        this.style = value;
    }

    FormatSpec getFormat() {
        return format;
    }

    void setFormat(FormatSpec value) {
        this.format = value;
    }

    TextStyleTarget getFontInfo() {
        return fontInfo;
    }

    void setFontInfo(TextStyleTarget value) {
        this.fontInfo = value;
    }

    boolean isSpecialText() {
        return MathUtil.isSpecialText(getText());
    }

    /**
     * Field initializers run before this body, so these two lines replace the null stroke and
     * border defaults with formats bound to this shape. Both exist before any bounds or render
     * call, which read them directly.
     */
    public ShapeOptions(DrawingOwner owner, int shapeType) {
        this.owner = owner;
        this.shapeType = shapeType;
        boundsReady = false;
        strokeStyle = new StrokeFormat(this);
        borderStyle = new TextUtils(this);
    }

    /**
     * Leaves the drawing owner null.
     */
    public ShapeOptions(int shapeType) {
        this(null, shapeType);
    }

    public int getShapeType() {
        return shapeType;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int value) {
        this.subType = value;
    }

    public float getWidth() {
        return width;
    }

    /**
     * Stored as given. Both bounds methods may raise the width later for zero-width or tiny
     * shapes, and subtype 36 raises any width under 1 to 1.
     */
    public void setWidth(float value) {
        width = value;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Stored as given; the bounds methods may raise the height later for zero-height or tiny
     * shapes.
     */
    public void setHeight(float value) {
        height = value;
    }

    public float getLeft() {
        return left;
    }

    /**
     * applyDelta also moves left and top by the padding offset.
     */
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
     * Maps any angle into 0 to 360 inclusive: -90 gives 270, 450 gives 90 and 720 gives 0, while
     * -360 gives 360 and 360 itself is kept as 360.
     */
    public void setRotation(int value) {
        if (value < 0) {
            rotation = 360 + value % 360;
        } else if (value > 360) {
            rotation = value % 360;
        } else {
            rotation = value;
        }
    }

    /**
     * True from 45 up to but not including 135, and from 225 up to but not including 315; 90 and
     * 270 qualify, 135 and 315 do not.
     */
    boolean isVerticalRotation() {
        int rot = getRotation();
        if (rot >= 45 && rot < 135 || rot >= 225 && rot < 315) {
            return true;
        }
        return false;
    }

    /**
     * A new rectangle on every call, so the bounds code can rotate or inflate the result without
     * touching the stored position or size.
     */
    public RectangleF getBoundsRect() {
        return new RectangleF(left, top, width, height);
    }

    public StrokeFormat getStrokeStyle() {
        return strokeStyle;
    }

    public TextUtils getBorderStyle() {
        return borderStyle;
    }

    public Font getTextFont() {
        return textFont;
    }

    /**
     * The subtype 172 path also sets this from the linked text; types 11, 12 and 19 measure their
     * text with it.
     */
    public void setTextFont(Font value) {
        this.textFont = value;
    }

    public Brush getColorScheme() {
        return colorScheme;
    }

    public void setColorScheme(Brush value) {
        this.colorScheme = value;
    }

    public PaintContext getPaintContext() {
        return paintContext;
    }

    public void setPaintContext(PaintContext value) {
        this.paintContext = value;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int value) {
        maxWidth = value;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int value) {
        maxHeight = value;
    }

    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int value) {
        spacing = value;
    }

    public int getLineCount() {
        return lineCount;
    }

    public void setLineCount(int value) {
        lineCount = value;
    }

    double getOpacity() {
        return opacity;
    }

    void setOpacity(double value) {
        this.opacity = value;
    }

    public boolean isWrapped() {
        return wrapped;
    }

    public void setWrapped(boolean value) {
        wrapped = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String value) {
        this.text = value;
    }

    /**
     * Returns itemList, not the children list that render draws for type 0.
     */
    public ArrayList getChildren() {
        return itemList;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public List getItems() {
        return items;
    }

    public int getCount() {
        return count;
    }

    public List getExtraItems() {
        return extraItems;
    }

    public void setExtraItems(List value) {
        this.extraItems = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public int getAnchorX() {
        return anchorX;
    }

    public void setAnchorX(int value) {
        this.anchorX = value;
    }

    public int getAnchorY() {
        return anchorY;
    }

    public void setAnchorY(int value) {
        this.anchorY = value;
    }

    public int getAnchorZ() {
        return anchorZ;
    }

    public void setAnchorZ(int value) {
        this.anchorZ = value;
    }

    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    public void setFlipHorizontal(boolean value) {
        this.flipHorizontal = value;
    }

    public boolean isFlipVertical() {
        return flipVertical;
    }

    public void setFlipVertical(boolean value) {
        this.flipVertical = value;
    }

    /**
     * Used by applyDelta and validateSize; computeBounds runs only while boundsReady is clear.
     */
    RectangleF getVisualBoundsResolved() throws Exception {
        if (!boundsReady) {
            computeBounds();
        }
        return visualBounds;
    }

    /**
     * Computes only until computeTextBounds has run; after that, this returns textBounds as last
     * assigned.
     */
    RectangleF getTextBoundsResolved() throws Exception {
        if (!textBoundsReady) {
            computeTextBounds();
        }
        return textBounds;
    }

    /**
     * True when the element carries a form control; render combines this with selected.
     */
    boolean hasPattern() throws Exception {
        return element.getFormControl() != null;
    }

    public AdjustmentList getAnimationData() {
        return animationData;
    }

    /**
     * Subtypes 34 to 36 read this while bounds are computed and the results are not recomputed, so
     * it has to be set before the first bounds request.
     */
    public void setAnimationData(AdjustmentList value) {
        this.animationData = value;
    }

    /**
     * Moves the shape by the gap between its stored left-top and the visual box origin, and shifts
     * visualBounds by the same amount. For left 10 with visual x 7, xDiff is 3: left becomes 13
     * and visual x becomes 10, so the visual box now starts where the raw box used to.
     */
    private void applyDelta() throws Exception {
        // Both reads return the same rectangle; only the first may compute it.
        float xDiff = getLeft() - getVisualBoundsResolved().getX();
        float yDiff = getTop() - getVisualBoundsResolved().getY();
        setLeft(getLeft() + xDiff);
        setTop(getTop() + yDiff);
        visualBounds.setX(visualBounds.getX() + xDiff);
        visualBounds.setY(visualBounds.getY() + yDiff);
    }

    /**
     * Fills textBounds unless they have already been computed.
     */
    public void ensureTextBounds() throws Exception {
        if (!textBoundsReady) {
            computeTextBounds();
        }
    }

    @Override
    public ShapeOwner getHost() {
        return host;
    }

    /**
     * Needed before renderSelf, which draws onto this host.
     */
    @Override
    public void setHost(ShapeOwner value) {
        this.host = value;
    }

    /**
     * A 1 by 1 bitmap is enough because within this class the Graphics only measures strings. It
     * is created on the first call and kept for later ones.
     */
    public Graphics getMeasurer() {
        if (measurer == null) {
            measurer = Graphics.fromImage(new Bitmap(1, 1));
        }
        return measurer;
    }

    /**
     * Draws onto the stored host with applyDelta on.
     */
    @Override
    public void renderSelf() throws Exception {
        render(getHost(), true);
    }

    /**
     * Subtypes 20, 32 and 34 always pass. Others fail when the resolved visual box lacks a
     * positive width or height. Subtype 0 first adds 1 to the visual box and the stored size, on
     * every call; if bounds were not yet computed, the resolve that follows replaces that visual
     * box with one built from the enlarged size.
     */
    boolean validateSize() throws Exception {
        if (getSubType() != 20 && getSubType() != 32 && getSubType() != 34) {
            if (getSubType() == 0) {
                visualBounds.setWidth(visualBounds.getWidth() + 1.0F);
                visualBounds.setHeight(visualBounds.getHeight() + 1.0F);
                setWidth(getWidth() + 1.0F);
                setHeight(getHeight() + 1.0F);
            }
            if (getVisualBoundsResolved().getWidth() <= 0.0F || getVisualBoundsResolved().getHeight() <= 0.0F) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isFrozen() {
        return frozen;
    }

    @Override
    public void setFrozen(boolean value) {
        this.frozen = value;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    @Override
    public void setCollapsed(boolean value) {
        this.collapsed = value;
    }

    /**
     * True only when a tracker exists with subtype 136, 172 or 173 and this shape's own subtype is
     * 1, 136, 172 or 173; the tracker comes from the subtype 172 branch of render.
     */
    boolean isSpecialPatternShape() {
        return tracker != null && (tracker.getSubType() == 136 || tracker.getSubType() == 172 || tracker.getSubType() == 173)
                && (getSubType() == 1 || getSubType() == 172 || getSubType() == 173 || getSubType() == 136);
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean value) {
        this.pending = value;
    }
}
