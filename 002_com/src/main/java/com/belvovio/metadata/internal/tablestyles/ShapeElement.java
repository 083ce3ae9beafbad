/*
 * Models one slide shape: its frame (position, size, flips and rotation), its two ids, its
 * placeholder link, its sketch format, its text body and its start and end connections. Each frame
 * setter reads the current frame, returns early when nothing changed, builds a new ShapeBounds and
 * passes it to setShapeFrameChecked. That method validates the frame, turns it from slide
 * coordinates into the coordinates of the enclosing groups through transformFrame, writes it into
 * the lazily created ShapeTransform, asks ancestor groups to refresh their layout and bumps the
 * revision counter. The presentation and slide contexts are looked up lazily from the parent and
 * cached until setParent replaces the parent.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.core.office.slides.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.office.slides.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.office.slides.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.office.slides.exceptions.EditException;
import com.belvovio.metadata.internal.core.office.slides.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.core.office.slides.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.core.office.slides.internal.drawing.PointF;
import com.belvovio.metadata.internal.core.office.slides.internal.drawing.RectF;
import com.belvovio.metadata.internal.core.office.slides.internal.drawing.SizeF;
import com.belvovio.metadata.internal.core.office.slides.internal.io.SeekableStream;
import com.belvovio.metadata.internal.core.office.slides.internal.runtime.LazyValue;
import com.belvovio.metadata.internal.core.office.slides.internal.runtime.TypeChecks;
import com.belvovio.metadata.internal.core.office.slides.ms.System.Disposable;
import com.belvovio.metadata.internal.core.office.slides.ms.System.FloatChecks;
import com.belvovio.metadata.internal.core.office.slides.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.core.office.slides.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.office.slides.ms.System.ResourceBase;
import com.belvovio.metadata.internal.core.office.slides.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Implements LabelOwner as well as SlideShape, so the constructor can hand this instance as owner
 * to the fill Binding, the ChildNode text frame and the ShapeGeometry it creates.
 */
public class ShapeElement implements LabelOwner, SlideShape
{
    /**
     * Assigned only through setParent, which also clears both cached contexts and recomputes
     * parentContainer.
     */
    private LabelOwner parent;
    /**
     * Cache filled together with slideContext by a single ancestor lookup; null means not resolved
     * yet, so the lookup runs again on the next read.
     */
    private PresentationContext presentationContext;
    private SlideContext slideContext;
    /**
     * The parent cast to ShapeFactory, or null when the parent is some other kind of owner;
     * getChildIndex, getGroupParent and isGroupedPlaceholder depend on it.
     */
    private ShapeFactory parentContainer;
    /**
     * Holds the raw id; a value whose lower 32 bits are zero counts as unset, and initShapeId and
     * allocateShapeId refuse to run once those bits are non-zero.
     */
    private final ShapeIdentity identity;
    private final LayoutState layoutState;
    private final ShapeFlagRecord renderInfo;
    /**
     * Non-null means the shape has been registered in its slide's shapeIndex; initPlaceholder and
     * setPlaceholderFrom register it and clearPlaceholder unregisters it.
     */
    private FloatWrapLayout placeholder;
    private final ChildNode textFrame;
    /**
     * Stored as ShapeHyperlinkNode, so any Annotation2 given to setStartConnection must be of that
     * class or the cast fails.
     */
    private ShapeHyperlinkNode startConnection;
    private ShapeHyperlinkNode endConnection;
    private final ShapeGeometry geometry;
    private boolean dirty;

    /**
     * Starts at -1 from the main constructor; setLayer stores any byte without checks.
     */
    private byte layer;
    /**
     * Created on first use by getAnimation, which getTextStyle also calls.
     */
    private Shape3DElement animation;
    
    /**
     * Package-visible and created once in the constructor; getFillFormat returns it and
     * isSignificant casts it back to Binding.
     */
    Binding fill;

    /**
     * May stay null until getSketch runs; findSketch returns null in that state instead of
     * creating one.
     */
    BrushStyle sketch;
    private ShapeListener textBody;
    /**
     * Set to null by the constructor and created on demand by getTransform, so every frame read or
     * write goes through that accessor.
     */
    private ShapeTransform transform;
    private final EventRegistry eventRegistry;
    private String name;
    private String alternativeText;
    private String alternativeTextTitle;
    private boolean locked;
    /**
     * Raised by each successful frame change and by markUnset; setters that call both
     * setShapeFrameChecked and incrementRevision raise it by two.
     */
    long revision;
    long invalidId;
    /**
     * Raised around the scaling passes by setUpdating; it is not reset if those passes throw.
     */
    boolean updating;
    /**
     * Set by the instance initializer of listeners below, which runs before any constructor body,
     * so it is non-null once construction finishes.
     */
    private ShapeVisitor changeVisitor;

    /**
     * Besides holding the registered visitors, this LazyValue installs a forwarding visitor in
     * changeVisitor, so release reaches every visitor in values through one call.
     */
    final LazyValue<ShapeVisitor> listeners = new LazyValue<ShapeVisitor>()
    {
        {
            changeVisitor = new ShapeVisitor()
            {
                @Override
                public void visit(final ShapeElement shape)
                {
                    // Uses a raw Iterator; an element that is not a ShapeVisitor throws
                    // ClassCastException on the cast below.
                    for (Iterator iterator = values.iterator(); iterator.hasNext();)
                    {
                        ShapeVisitor visitor = (ShapeVisitor) iterator.next();
                        visitor.visit(shape);
                    }
                }
            };
        }
    };
    private ShapeElement parentShape;
    private boolean cloned;
    private FrameDescriptorContext shapeContext;
    /**
     * One static array shared by all shapes and returned as is by getRotationSteps, so a write
     * into the returned array is seen by every shape.
     */
    private static final float[] rotationSteps = new float[]{270, 180, 90, 0};
    /**
     * -1 means no id has been assigned; getShapeIdValue allocates one from the presentation on its
     * first call.
     */
    private int shapeId = -1;

    /**
     * Uses a new identity, a new layout state and a Band as render info, then builds the default
     * shape context owned by this shape.
     */
    ShapeElement(LabelOwner parent)
    {
        this(parent, new ShapeIdentity(), new LayoutState(), new Band());
        initShapeContext(null);
    }

    /**
     * Unlike the one-argument constructor, this one leaves shapeContext null, so initShapeContext
     * must be called before any method that reads the frame.
     */
    ShapeElement(LabelOwner parent, ShapeIdentity identity, ShapeFlagRecord renderInfo)
    {
        this(parent, identity, new LayoutState(), renderInfo);
    }

    ShapeElement(LabelOwner parent, ShapeIdentity identity, LayoutState layoutState,
                 ShapeFlagRecord renderInfo)
    {
        // ==== field group: metadata/identity ====
        layer = -1;
        name = "";
        alternativeText = "";
        alternativeTextTitle = "";
        locked = false;
        // ==== field group: runtime state ====
        revision = 0L;
        invalidId = 0xFFFFFFFFL;
        updating = false;

        // Fill, text frame and geometry are created before setParent, and the event registry after
        // it, because getPresentationContext resolves the context by searching the parent's
        // ancestors.
        this.renderInfo = renderInfo;
        this.setParentShape(null);
        this.fill = new Binding(this);
        this.textFrame = new ChildNode(this);
        this.geometry = new ShapeGeometry(this);
        this.setParent(parent);
        this.identity = identity;
        this.layoutState = layoutState;
        // With a null parent the ancestor lookup finds nothing, so the registry is created from a
        // null presentation context.
        this.eventRegistry = EventRegistryFactory.create(this.getPresentationContext());
        this.animation = null;
        this.textBody = null;
        this.transform = null;
        this.setCloned(false);
    }

    final ShapeElement getParentShape()
    {
        return parentShape;
    }

    final void setParentShape(final ShapeElement value)
    {
        this.parentShape = value;
    }

    final void initShapeContext(final FrameDescriptorContext context)
    {
        // A null context is replaced by a new FrameDescriptorContext bound to this shape.
        FrameDescriptorContext toSet = context;
        if (toSet == null)
            toSet = new FrameDescriptorContext(this);
        this.setShapeContext(toSet);
    }

    final FrameDescriptorContext getShapeContext()
    {
        return shapeContext;
    }

    private void setShapeContext(final FrameDescriptorContext shapeContext)
    {
        this.shapeContext = shapeContext;
    }

    ShapeIdentity getIdentity()
    {
        return identity;
    }

    LayoutState getLayoutState()
    {
        return layoutState;
    }

    @Override
    public final boolean isDirty()
    {
        return dirty;
    }

    @Override
    public final void setDirty(boolean value)
    {
        dirty = value;
    }

    /**
     * Gets the shape paths
     */
    PointF[] getShapePaths()
    {
        // Returns the shape context's handle points as they are.
        return this.getShapeContext().getHandlePoints();
    }

    float[] getRotationSteps()
    {
        return rotationSteps;
    }

    /**
     * Gets the index of this shape in its parent container.
     */
    @Override
    public int getChildIndex()
    {
        // Returns 0 both when the shape has no container and when it is the container's first
        // child, so the result alone cannot tell these cases apart.
        return this.getParentContainer() != null
               ? this.getParentContainer().indexOf(this)
               : 0;
    }

    ShapeTransform getTransformView()
    {
        return this.getTransform();
    }

    @Override
    public final int getPointCount()
    {
        // Counts the entries of the shape context's dash pattern.
        return getShapeContext().getDashPattern().length;
    }

    @Override
    public final float getRotation()
    {
        // Reads getFrame directly, without the prepare call that getShapeFrameNow makes before
        // reading X, Y, width and height.
        return this.getFrame().getRotation();
    }

    @Override
    public final void setRotation(float value)
    {
        IShape frame = this.getShapeFrameNow();
        // The new angle is normalized before the comparison, so values that normalizeAngle maps
        // onto the current rotation are ignored.
        value = ShapeBounds.normalizeAngle(value);
        // Differences of 0.0001 or less return without a change; since the test is negated, a NaN
        // difference returns here too.
        if (!(MathHelper.abs(frame.getRotation() - value) > 0.0001))
            return;

        // Copies every other frame value unchanged; setShapeFrameChecked raises the revision once
        // and the next line raises it again.
        this.setShapeFrameChecked((IShape) new ShapeBounds(frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight(), frame.getFlagA(), frame.getFlagB(), value));
        this.incrementRevision();
    }

    /**
     * True when the angle lies near 90 or 270 degrees, so the shape's width and height appear
     * swapped on screen.
     */
    final boolean isRotatedQuarter()
    {
        float angle = ShapeBounds.normalizeAngle(this.getTransform().getAngle());
            // With exactly one flip set, the ranges open at 45 and 225 and close at 135 and 315;
            // with no flip or both flips they close at 45 and 225 instead. For example 45 degrees
            // counts as a quarter turn without flips but not with a single flip.
            return (this.getTransform().getFlipVertical() == 1) ^ (this.getTransform().getFlipHorizontal() == 1)
                   ? (double) angle > 45.0 && (double) angle <= 135.0 || (double) angle > 225.0 && (double) angle <= 315.0
                   : (double) angle >= 45.0 && (double) angle < 135.0 || (double) angle >= 225.0 && (double) angle < 315.0;
    }

    final RectF getDisplayBounds()
    {
        // For a quarter turn, width and height are swapped around the same centre. Example: x 0, y
        // 0, width 100, height 40 gives centre (50, 20) and a result at (30, -30) with width 40
        // and height 100.
        ShapeBounds shapeBounds = this.getShapeContext().getRawBounds();
        if (this.isRotatedQuarter())
        {
            float centerX = shapeBounds.getX() + shapeBounds.getWidth() / 2.0f;
            float centerY = shapeBounds.getY() + shapeBounds.getHeight() / 2.0f;
            return new RectF(centerX - shapeBounds.getHeight() / 2.0f, centerY - shapeBounds.getWidth() / 2.0f,
                             shapeBounds.getHeight(), shapeBounds.getWidth());
        }
        return shapeBounds.toRectangle();
    }

    @Override
    public final float getX()
    {
        return this.getShapeFrameNow().getX();
    }

    @Override
    public final void setX(final float value)
    {
        IShape frame = this.getShapeFrameNow();
        // Same 0.0001 tolerance as setRotation; a NaN value or a NaN current X also returns
        // without change.
        if (!(MathHelper.abs(frame.getX() - value) > 0.0001))
            return;

        this.setShapeFrameChecked(new ShapeBounds(value, frame.getY(), frame.getWidth(), frame.getHeight(), frame.getFlagA(), frame.getFlagB(), frame.getRotation()));
        this.incrementRevision();
    }

    @Override
    public final float getY()
    {
        return this.getShapeFrameNow().getY();
    }

    @Override
    public final void setY(final float value)
    {
        IShape frame = this.getShapeFrameNow();
        if (!(MathHelper.abs(frame.getY() - value) > 0.0001))
            return;

        this.setShapeFrameChecked(new ShapeBounds(frame.getX(), value, frame.getWidth(), frame.getHeight(), frame.getFlagA(), frame.getFlagB(), frame.getRotation()));
        this.incrementRevision();
    }

    final boolean setPosition(final AxisLayoutResult position)
    {
        IShape frame = this.getShapeFrameNow();
        // Compares exactly, not within the 0.0001 tolerance the setters use, and returns true only
        // when a new frame was written.
        if (frame.getX() == position.xCoord && frame.getY() == position.yCoord)
            return false;

        this.setShapeFrameChecked(new ShapeBounds(position.xCoord, position.yCoord, frame.getWidth(), frame.getHeight(), frame.getFlagA(), frame.getFlagB(), frame.getRotation()));
        this.incrementRevision();
        return true;
    }

    @Override
    public final float getWidth()
    {
        return this.getShapeFrameNow().getWidth();
    }

    @Override
    public final void setWidth(final float value)
    {
        // Only sizes that differ by more than 0.0001 reach setWidthInternal and so setSize.
        if (!(MathHelper.abs(this.getWidth() - value) > 0.0001))
            return;

        this.setWidthInternal(value);
    }

    @Override
    public final float getHeight()
    {
        return this.getShapeFrameNow().getHeight();
    }

    @Override
    public final void setHeight(final float value)
    {
        if (!(MathHelper.abs(this.getHeight() - value) > 0.0001))
            return;

        this.setHeightInternal(value);
    }

    void setHeightInternal(final float value)
    {
        // Reads getFrame without prepare and keeps its width while replacing the height.
        ShapeBounds innerBounds = this.getFrame();
        this.setSize(new AxisLayoutResult(innerBounds.getWidth(), value));
    }

    void setWidthInternal(final float value)
    {
        ShapeBounds innerBounds = this.getFrame();
        this.setSize(new AxisLayoutResult(value, innerBounds.getHeight()));
    }

    /**
     * Sets the shape size.
     */
    final void setSize(final AxisLayoutResult value)
    {
        // Rebuilds the frame from getFrame with the new width and height, keeping position, flips
        // and rotation.
        ShapeBounds innerBounds = this.getFrame();
        this.setShapeFrameChecked(new ShapeBounds(innerBounds.getX(), innerBounds.getY(),
                                                  value.xCoord, value.yCoord, innerBounds.getFlagA(),
                                                  innerBounds.getFlagB(), innerBounds.getRotation()));
        this.incrementRevision();
    }

    final Point2 getCentre()
    {
        // Returns the transform's extent, not a centre point; getShapeFrame uses it as the frame
        // size and transformFrame halves it to find a group's centre.
        return this.getTransformView().getExtent();
    }

    @Override
    public final byte getLayer()
    {
        return layer;
    }

    @Override
    public final void setLayer(final byte value)
    {
        this.layer = value;
    }

    /**
     * Gets the raw shape identifier.
     */
    final long getRawShapeId()
    {
        // Returns the same identity value as getRawId.
        return getIdentity().getValue();
    }

    /**
     * Parses the shape id.
     */
    final void parseShapeId(final String idString)
    {
        // Needs a presentation because both branches ask it for an id.
        if (this.getPresentation() == null)
            throw new InvalidOperationException("Presentation couldn't be empty.");

        int[] outResult = new int[]{shapeId};
        // Strings that do not parse, or that parse to a negative number, both count as unparsed.
        // Example: "12" reserves id 12, while "-5" and "abc" get a newly allocated id.
        boolean isParsed = IntegerFormatter.tryParse(idString, outResult) && outResult[0] >= 0;
        shapeId = outResult[0];
        if (!isParsed)
            shapeId = (int) ((FontRegistry) this.getPresentation()).allocateId();
        else
            shapeId = (int) ((FontRegistry) this.getPresentation()).reserveId((long) shapeId & 0xFFFFFFFFL);
    }

    /**
     * Gets the unique shape identifier.
     */
    @Override
    public final long getShapeIdValue()
    {
        // The id is allocated on the first call only; later calls reuse the stored value.
        if (shapeId == -1)
        {
            if (this.getPresentation() == null)
                throw new InvalidOperationException("Presentation couldn't be empty.");

            shapeId = (int) ((FontRegistry) this.getPresentation()).allocateId();
        }
        // The mask returns the int as an unsigned 32-bit value, so a negative stored int comes
        // back as a large positive long.
        return shapeId & 0xFFFFFFFFL;
    }

    @Override
    public final long getRawId()
    {
        return getIdentity().getValue();
    }

    /**
     * Initializes the shape id.
     */
    final void initShapeId(final long id)
    {
        // Only the lower 32 bits are tested, so a second initialisation throws EditException as
        // soon as any of them is non-zero.
        if ((getIdentity().getValue() & 0xFFFFFFFFL) != 0L)
            throw new EditException(
                "ShapeId had been initialized already.");
        setShapeId(id);
    }

    /**
     * Sets the shape id.
     */
    final void setShapeId(final long id)
    {
        DocumentPart slide = this.getSlideOrNull();
        if ((getIdentity().getValue() & 0xFFFFFFFFL) != 0L)
        {
        }
        // A shape that cannot resolve a slide cannot take an id, because the slide's counter must
        // be kept ahead of every id used on it.
        if (slide == null)
            throw new InvalidOperationException("Slide couldn't be empty.");

        // Compares unsigned values and raises the slide's maximum to id + 1 when needed. Example:
        // maxId 5 and id 7 set maxId to 8, while id 0xFFFFFFFF wraps the new maximum to 0.
        if ((slide.getMaxId() & 0xFFFFFFFFL) <= (id & 0xFFFFFFFFL))
            slide.setMaxId((id & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL, true);
        getIdentity().setValue(id);
    }

    /**
     * Allocates the new shape id.
     */
    final long allocateShapeId()
    {
        if ((getIdentity().getValue() & 0xFFFFFFFFL) != 0L)
            throw new EditException(
                "ShapeId had been created already.");

        if (getSlideOrNull() == null)
            throw new InvalidOperationException(
                "Slide couldn't be empty.");

        // The slide hands out the number; initShapeId then checks again that the id is unset and
        // updates the slide's maximum through setShapeId.
        long newId = getSlideOrNull().allocateId();
        initShapeId(newId);
        return newId;
    }

    /**
     * Scales the shape unless it matches the first shape sharing its placeholder.
     */
    void scaleIfChanged(float innerScale, float outerScale, float scale)
    {
        // Shapes on the same slide that share this placeholder; gc[0] can be this shape, in which
        // case all four values match and nothing is scaled.
        ShapeElement[] gc = this.getGroupedShapes();
        if (gc.length == 0 || this.getX() != gc[0].getX() || this.getY() != gc[0].getY() ||
            this.getWidth() != gc[0].getWidth() || this.getHeight() != gc[0].getHeight())
        {
            this.scaleAroundPoint(innerScale, outerScale, scale);
        }
    }

    /**
     * Moves or scales the shape for a changed slide size unless it matches the first shape sharing its placeholder.
     */
    void scaleAroundCenter(float innerScale, float outerScale)
    {
        ShapeElement[] gc = this.getGroupedShapes();
        if (gc.length == 0 || this.getX() != gc[0].getX() || this.getY() != gc[0].getY() ||
            this.getWidth() != gc[0].getWidth() || this.getHeight() != gc[0].getHeight())
        {
            // The updating flag spans all four setter calls; each of them still raises the
            // revision on its own.
            this.setUpdating(true);
            {
                // On masters and layouts, position and size are multiplied directly by the
                // horizontal and vertical factors.
                if (TypeChecks.is(this.getSlide(), SlideMaster.class) ||
                    TypeChecks.is(this.getSlide(), EvalContext2.class))
                {
                    this.setX(this.getX() * innerScale);
                    this.setWidth(this.getWidth() * innerScale);
                    this.setY(this.getY() * outerScale);
                    this.setHeight(this.getHeight() * outerScale);
                }
                else if (this.getSlide() != null)
                {
                    // On other slides only the position moves and the size stays the same.
                    // Example: slide width 1000 and innerScale 2 shift X by (1000 - 500) / 2 =
                    // 250.
                    SizeF slideSize = ((Comments2) this.getSlide().getPresentation().getComments()).getPageSetup()
                                                                                                    .getSlideSize();
                    this.setX(this.getX() + (slideSize.getWidth() - slideSize.getWidth() / innerScale) / 2.0f);
                    this.setY(this.getY() + (slideSize.getHeight() - slideSize.getHeight() / outerScale) / 2.0f);
                }
                else
                    throw new InvalidOperationException(
                        "Slide couldn't be empty.");
            }
            this.setUpdating(false);
        }
    }

    /**
     * Scales the shape position and size for a changed slide size.
     */
    final void scaleAroundPoint(float innerScale, float outerScale, float scale)
    {
        // Sets updating before any coordinate changes, and clears it only when the branches below
        // finish without an exception.
        this.setUpdating(true);
        {
            if (TypeChecks.is(this.getSlide(), SlideMaster.class) ||
                TypeChecks.is(this.getSlide(), EvalContext2.class))
            {
                this.setX(this.getX() * innerScale);
                this.setWidth(this.getWidth() * innerScale);
                this.setY(this.getY() * outerScale);
                this.setHeight(this.getHeight() * outerScale);
            }
            else if (this.getSlide() != null)
            {
                SizeF slideSize = ((Comments2) this.getSlide().getPresentation().getComments()).getPageSetup()
                                                                                                .getSlideSize();
                // Example: slide width 1000, innerScale 2, scale 1.5 and X 100 give (1000 / 2 / 2
                // - 100) * 0.5 + 100 * 2 = 275, and the width grows by the factor 1.5.
                this.setX((slideSize.getWidth() / innerScale / 2.0f - this.getX()) * (innerScale - scale) +
                          this.getX() * innerScale);
                this.setWidth(this.getWidth() * scale);
                this.setY((slideSize.getHeight() / outerScale / 2.0f - this.getY()) * (outerScale - scale) +
                          this.getY() * outerScale);
                this.setHeight(this.getHeight() * scale);
            }
            else
                throw new InvalidOperationException(
                    "Slide couldn't be empty.");
        }
        this.setUpdating(false);
    }

    /**
     * Gets the alternative text.
     */
    @Override
    public final String getAlternativeText()
    {
        return alternativeText;
    }

    /**
     * Sets the alternative text.
     */
    @Override
    public final void setAlternativeText(final String value)
    {
        alternativeText = value;
    }

    /**
     * Gets the alternative text title.
     */
    @Override
    public final String getAlternativeTextTitle()
    {
        return alternativeTextTitle;
    }

    /**
     * Sets the alternative text title.
     */
    @Override
    public final void setAlternativeTextTitle(final String value)
    {
        alternativeTextTitle = value;
    }

    /**
     * Gets the name of the shape.
     */
    @Override
    public final String getName()
    {
        return name;
    }

    /**
     * Sets the name of the shape.
     */
    @Override
    public final void setName(final String value)
    {
        // Null is refused with ArgumentNullException; an empty string is the value to use for no
        // name.
        if (value == null)
            throw new ArgumentNullException("Must be not null. Use empty string value.");

        name = value;
    }

    @Override
    public final boolean isLocked()
    {
        return locked;
    }

    @Override
    public final void setLocked(final boolean value)
    {
        locked = value;
    }

    @Override
    public ShapeFlagRecord getDataProvider()
    {
        // Returns the render info object passed to the constructor, or the Band made by the
        // one-argument constructor.
        return renderInfo;
    }

    /**
     * Called before the shape changes.
     */
    void onBeforeChange()
    {
    }

    /**
     * Increments the revision.
     */
    final void incrementRevision()
    {
        ++revision;
    }

    /**
     * Releases this instance.
     */
    void release()
    {
        // Notifies the visitors first and clears the placeholder while the parent is still set,
        // because clearPlaceholder finds the slide through the parent; only then is the shape
        // detached.
        if (changeVisitor != null)
            changeVisitor.visit(this);
        this.clearPlaceholder();
        this.setParent(null);
    }

    long getRevision()
    {
        return revision;
    }

    /**
     * Resets offset, extent and flags to undefined values (NaN).
     */
    final void markUnset()
    {
        ShapeTransform transform = this.getTransform();

        // The offset is set to NaN through the transform, and setOffsetXY then writes NaN into the
        // extent, so both become undefined.
        transform.copyOffsetTo(new Point2(Double.NaN, Double.NaN));
        this.setOffsetXY(Double.NaN, Double.NaN);
        // NaN rotation and -1 for both flips are the values setShapeFrameChecked rejects as
        // undefined.
        transform.set(Float.NaN, (byte) -1, (byte) -1);
        if (TypeChecks.is(this, ShapeCollection.class))
        {
            // Group shapes also reset their base offset and base extent to zero.
            TypeChecks.as(this, ShapeCollection.class).setBaseOffset(Point2.zero.copy());
            TypeChecks.as(this, ShapeCollection.class).setBaseExtent(Point2.zero.copy());
        }
        incrementRevision();
    }

    public final boolean isGroupedPlaceholder()
    {
        // True only when the group that owns this shape's container is itself held in another
        // container.
        return this.getParentContainer() != null && this.getParentContainer()
                                                        .getGroupShape()
                                                        .getParentContainer() != null;
    }

    @Override
    public final GroupContainer getParentNode()
    {
        return this.getGroupParent();
    }

    final ShapeCollection getGroupParent()
    {
        // Prefers the container's group shape; without a container it searches the parent's
        // ancestors, and the result can be null when none is found.
        ShapeCollection initial = null;
        ShapeCollection groupShape;
        if (this.getParentContainer() != null)
            groupShape = this.getParentContainer().getGroupShape();
        else
        {
            ShapeCollection[] found = {initial};
            AncestorLookup.findAncestor(ShapeCollection.class, parent, found);
            groupShape = found[0];
        }
        return groupShape;
    }

    @Override
    public final LabelOwner getParent()
    {
        return parent;
    }

    final void setParent(final LabelOwner value)
    {
        // Clearing both caches makes the next context read search the new parent's ancestors.
        this.parent = value;
        this.presentationContext = null;
        this.slideContext = null;
        this.parentContainer = TypeChecks.as(value, ShapeFactory.class);
    }

    final PresentationContext getPresentationContext()
    {
        if (this.presentationContext == null)
        {
            // One-element arrays let findAncestorPair fill both contexts in a single call; when
            // nothing is found they stay null and the search repeats on later calls.
            PresentationContext[] presentationContexts = {this.presentationContext};
            SlideContext[] slideContexts = {this.slideContext};
            AncestorLookup.findAncestorPair(this.parent, presentationContexts, slideContexts);
            this.presentationContext = presentationContexts[0];
            this.slideContext = slideContexts[0];
        }
        return this.presentationContext;
    }

    final SlideContext getSlideContext()
    {
        if (this.slideContext == null)
        {
            PresentationContext[] presentationContexts = {this.presentationContext};
            SlideContext[] slideContexts = {this.slideContext};
            AncestorLookup.findAncestorPair(this.parent, presentationContexts, slideContexts);
            this.presentationContext = presentationContexts[0];
            this.slideContext = slideContexts[0];
        }
        return this.slideContext;
    }

    final ShapeFactory getParentContainer()
    {
        return parentContainer;
    }

    private EventRegistryMap<StrokeStyle2, BrushStyle> getEventRegistry()
    {
        return eventRegistry.getChangeMap();
    }

    @Override
    public final Slide getSlide()
    {
        return getSlideOrNull();
    }

    final DocumentPart getSlideOrNull()
    {
        // Null when no slide context can be found, which several id and placeholder methods check
        // before going on.
        return this.getSlideContext() != null ? (DocumentPart) this.getSlideContext().getSlide() : null;
    }

    @Override
    public final Presentation getPresentation()
    {
        return this.getPresentationContext() != null ? this.getPresentationContext().getPresentation() : null;
    }
    
    final Shape3DElement getAnimation()
    {
        if (animation == null)
            animation = new Shape3DElement(this);

        return animation;
    }

    final BrushStyle getSketch()
    {
        // The current sketch, possibly null, is the key passed to the registry; the callback
        // replaces sketch with a new BrushStyle merged from the source style.
        BrushStyle defaultValue = sketch;
        this.getEventRegistry()
            .getOrAdd(defaultValue, new TypedCallback()
            {
                public void apply(final StrokeStyle2 source)
                {
                    sketch = new BrushStyle(ShapeElement.this);
                    sketch.mergeFrom(source);
                }

                @Override
                public void invoke(final Object value)
                {
                    apply((StrokeStyle2) value);
                }
            });

        // If the registry did not set a sketch, a default one owned by this shape is created, so
        // this method never returns null.
        if (sketch == null)
            sketch = new BrushStyle(this);

        return sketch;
    }

    /**
     * Finds the sketch.
     */
    final BrushStyle findSketch()
    {
        return this.findSketchIn(this);
    }

    /**
     * Finds the sketch in.
     */
    final BrushStyle findSketchIn(final ShapeElement stub)
    {
        // Returns null without creating a sketch, unlike getSketch.
        if (sketch == null)
            return null;
        // Data is applied to the given shape only while the sketch is a key in the change map.
        if (this.getEventRegistry().containsKey(sketch))
            sketch.applyData(stub);
        return sketch;
    }

    final ShapeListener getTextBody()
    {
        // Created on first read; setTextBody can replace it with another instance or with null,
        // and a null value is recreated here.
        if (textBody == null)
            textBody = new ShapeListener(this);
        return textBody;
    }

    final void setTextBody(final ShapeListener value)
    {
        textBody = value;
    }

    /**
     * Sets the sketch.
     */
    final void setSketch(final BrushStyle sketchFormat)
    {
        sketch = sketchFormat;
    }

    /**
     * Subscribes to sketch changes.
     */
    final void subscribeSketchChanges()
    {
        // getOwner returns getSketch, which never returns null, so this lookup finds the sketch
        // itself.
        BrushStyle formatBase = TypeChecks.as(this.getOwner(), BrushStyle.class);
        if (formatBase == null)
            return;
        formatBase.sketchChangedEvent.addHandler(new ChangeHandler()
        {
            @Override
            public String getDelegateId()
            {
                return "Aspose.Slides.Shape.OnSketchFormatChanged()";
            }

            @Override
            public void onSketchFormatChanged()
            {
                ShapeElement.this.onSketchFormatChanged();
            }
        });
        formatBase.sketchChangedEvent.removeHandler(new ChangeHandler()
        {
            @Override
            public String getDelegateId()
            {
                return "Aspose.Slides.Shape.OnSketchFormatChanged()";
            }

            @Override
            public void onSketchFormatChanged()
            {
                ShapeElement.this.onSketchFormatChanged();
            }
        });
    }

    /**
     * Called when the sketch format changes.
     */
    private void onSketchFormatChanged()
    {
        // Reads the owner's sketch settings, then either restores the stored format when no sketch
        // style is selected or replaces the shape's paths with sketched curves built from the
        // resolved frames.
        ChangeTrackedSettings settings = TypeChecks.as(this.getOwner().getSketchFormat(), ChangeTrackedSettings.class);
        // The frame is copied so the curve builder works on a rectangle of its own.
        RectF baseRect = ((ShapeBounds) this.getShapeFrameNow()).toRectangle().copy();

        Color2 effects = ((ShapeData) this).getShapeProperties();
        Color2 fillColor = settings.getFillColor();
        Color2 sketchFormat2 = this.getSketchFormatValueGroup();
        // When no format is stored, a style is selected and no shape sharing the placeholder
        // supplies one, the current shape properties are saved into the settings first.
        if (fillColor.getShapeKind() == -1 && settings.getSelectedIndex() != 0 &&
            sketchFormat2 == null)
            settings.setFillColor(Color2.copyShape(effects));
        // fillColor still holds the object read before any replacement above. Example: selected
        // index -1 with nothing stored saves a copy, then passes the unset original here, so the
        // shape type is reset to -1.
        if (settings.getSelectedIndex() == -1 || settings.getSelectedIndex() == 0)
            this.applyFormatState(fillColor);
        else
        {
            PathSegment[] pathBase = this.resolveFrames(settings, sketchFormat2);
            effects.setPaths(CurvePathBuilder.buildPaths(
                ((DocumentPart) this.getSlide()).getPathList(),
                baseRect.copy(),
                pathBase,
                settings.getSelectedIndex()));
            // Shape type 0 marks the properties as using the custom sketched paths set just
            // before.
            effects.setShapeType(0);
        }
    }
    
    /**
     * Picks the frame source in order: this shape's stored fill, then the fill from a shape
     * sharing its placeholder, then its current properties, and builds paths at the current
     * position and size.
     */
    private PathSegment[] resolveFrames(final ChangeTrackedSettings settings, final Color2 groupFill)
    {
        Color2 baseColor = settings.getFillColor();
        Color2 properties2 = ((ShapeData) this).getShapeProperties();
        PathSegment[] innerSrc;

        if (settings.getFillColor().getShapeKind() != -1)
            innerSrc = baseColor.createShapePaths(
                this,
                this.getX(),
                this.getY(),
                this.getWidth(),
                this.getHeight());
        else if (groupFill != null)
            innerSrc = groupFill.createShapePaths(
                this,
                this.getX(),
                this.getY(),
                this.getWidth(),
                this.getHeight());
        else
            innerSrc = properties2.createShapePaths(
                this,
                this.getX(),
                this.getY(),
                this.getWidth(),
                this.getHeight());

        return innerSrc;
    }

    /**
     * Returns the stored fill of the first shape sharing this placeholder whose properties and
     * stored fill both have a kind other than -1, or null when none qualifies.
     */
    private Color2 getSketchFormatValueGroup()
    {
        Color2 result = null;
        ShapeElement[] groupedShapes = this.getGroupedShapes();
        for (int i = 0; i < groupedShapes.length; i++)
        {
            // Shapes that are not ShapeData are skipped.
            ShapeData formatBase = TypeChecks.as(groupedShapes[i], ShapeData.class);
            if (formatBase != null &&
                formatBase.getShapeProperties().getShapeKind() != -1 &&
                ((ChangeTrackedSettings) formatBase.getOwner()
                                                   .getSketchFormat()).getFillColor().getShapeKind() != -1)
            {
                result = ((ChangeTrackedSettings) formatBase.getOwner()
                                                            .getSketchFormat()).getFillColor();
                break;
            }
        }
        return result;
    }

    private void applyFormatState(Color2 fillSettings)
    {
        // A stored format is copied back into the shape format and then marked unset by setting
        // its type to -1; without one, the properties are reset to type -1.
        if (fillSettings.getShapeKind() != -1)
        {
            ((ShapeData) this).getShapeFormat().setTemplate(
                Color2.copyShape(fillSettings).getTemplate());
            fillSettings.setShapeType(-1);
        }
        else
        {
            ((ShapeData) this).getShapeProperties().setShapeTypeAndTemplate(-1);
        }
    }

    /**
     * Gets a value indicating whether this instance is cloned.
     */
    final boolean isCloned()
    {
        return cloned;
    }

    /**
     * Sets a value indicating whether this instance is cloned.
     */
    final void setCloned(final boolean value)
    {
        cloned = value;
    }

    final boolean isUpdating()
    {
        return updating;
    }

    final void setUpdating(final boolean value)
    {
        // The hook runs before every change of the flag, both when it is set and when it is
        // cleared.
        this.onBeforeChange();
        updating = value;
    }

    @Override
    public final boolean hasPlaceholder()
    {
        return placeholder != null;
    }

    @Override
    public final PlaceholderBase getPlaceholder()
    {
        return placeholder;
    }

    final void initPlaceholder(final byte placeholderType, final byte shapeType, final byte placeholderSize,
                               final long index, final boolean customPah)
    {
        // Registration in the slide's shape index happens only when a slide can be found;
        // clearPlaceholder later unregisters through getSlide.
        placeholder = new FloatWrapLayout(placeholderType, shapeType, placeholderSize, index, customPah);
        if (this.getSlide() != null)
            ((DocumentPart) this.getSlide()).shapeIndex.register(this);
    }

    @Override
    public final void clearPlaceholder()
    {
        if (placeholder != null)
            ((DocumentPart) this.getSlide()).shapeIndex.unregister(this);
        placeholder = null;
    }

    public final PlaceholderBase setPlaceholderFrom(final PlaceholderBase source)
    {
        // Shapes inside a nested group cannot hold a placeholder, so EditException is thrown
        // before anything changes.
        if (this.isGroupedPlaceholder())
            throw new EditException("Grouped shape cannot be a placeholder.");

        if (placeholder == null)
        {
            // A new placeholder is registered once, and the source values are then merged into it;
            // the source must be a FloatWrapLayout or the cast fails.
            placeholder = new FloatWrapLayout();
            ((DocumentPart) this.getSlide()).shapeIndex.register(this);
        }
        placeholder.mergeFrom((FloatWrapLayout) source);
        return placeholder;
    }

    /**
     * Finds the shape this placeholder inherits from: on a normal slide the matching layout shape
     * or else a master shape, on a layout the master shape, and otherwise the shape found through
     * the presentation's frames; returns null when the chain is broken.
     */
    public final SlideShape resolveSourceShape()
    {
        DocumentPart slide = this.getSlideOrNull();
        if (slide == null || placeholder == null)
            return null;

        if (TypeChecks.is(slide, NormalSlide.class))
        {
            EvalContext2 context = ((NormalSlide) slide).getLayout();
            if (context == null)
                return null;

            SlideMaster master = (SlideMaster) context.getMaster();
            // The all-ones index value sends the search through placeholder type instead of index.
            if (placeholder.getIndex() == 0xFFFFFFFFL)
            {
                // For type 8 a layout match counts only when kind and index are both equal; types
                // 1 and 2 skip the layout search entirely.
                if (placeholder.getPlaceholderType() == 8)
                {
                    ShapeElement ph = context.shapeIndex.findByPlaceholder(placeholder);
                    if (ph != null && placeholder.getPlaceholderKind() == ph.getPlaceholder()
                                                                            .getPlaceholderKind() &&
                        placeholder.getIndex() == ph.getPlaceholder()
                                                    .getIndex())
                        return ph;
                }
                else if (placeholder.getPlaceholderType() != 1 && placeholder.getPlaceholderType() != 2)
                {
                    ShapeElement ph3 = context.shapeIndex.findByPlaceholder(placeholder);
                    if (ph3 != null)
                        return ph3;
                }

                // Placeholders not matched in the layout, and types 1 and 2, fall back to a search
                // in the master, which returns null when there is no master.
                ShapeElement placeHolderSt = null;
                if (master != null)
                    placeHolderSt = master.shapeIndex.findByPlaceholderIn(placeholder, null);
                return placeHolderSt;
            }

            // A placeholder with any other index is matched by index in the layout only.
            return context.shapeIndex.findByIndex(placeholder);
        }

        if (TypeChecks.is(slide, EvalContext2.class))
        {
            SlideMaster master = (SlideMaster) ((EvalContext2) slide).getMaster();
            if (master == null)
                return null;
            return master.shapeIndex.findByPlaceholderIn(placeholder, null);
        }

        if (TypeChecks.is(slide, MasterShape.class))
        {
            if (this.getPresentation() != null && this.getPresentation()
                                                      .getFrames()
                                                      .getSlideOf() != null)
                return ((DocumentPart) this.getPresentation().getFrames().getSlideOf()).shapeIndex
                    .findByPlaceholderIn(placeholder, null);
            return null;
        }

        return null;
    }

    /**
     * Gets the shape text.
     */
    @Override
    public final TextFrameSource getTextFrame()
    {
        return textFrame;
    }

    /**
     * Gets the shape frame.
     */
    @Override
    public final IShape getShapeFrame()
    {
        // Prepares the context and then reads offset and extent straight from the transform, not
        // through getFrame.
        getShapeContext().prepare();
        ShapeTransform transform = this.getTransformView();
        Point2 frameOff = transform.getOffset().copy();
        Point2 frameExt = this.getCentre().copy();
        return new ShapeBounds(frameOff.coordX, frameOff.coordY, frameExt.coordX, frameExt.coordY,
                               transform.getFlipHorizontal(), transform.getFlipVertical(),
                               transform.getAngle());
    }

    /**
     * Sets the shape frame.
     */
    @Override
    public final void setShapeFrame(final IShape value)
    {
        // Writes the frame as given, without the NaN checks of setShapeFrameChecked and without
        // the group conversion of transformFrame.
        OleRectFlags descriptor = new OleRectFlags();
        descriptor.rotation = value.getRotation();
        descriptor.flagA = value.getFlagA() == 1;
        descriptor.flagB = value.getFlagB() == 1;
        FrameDescriptor descriptorStruct = new FrameDescriptor();
        descriptorStruct.origin = new AxisLayoutResult(value.getX(), value.getY());
        descriptorStruct.size = new AxisLayoutResult(value.getWidth(), value.getHeight());
        descriptorStruct.flags = descriptor;
        this.applyFrame(descriptorStruct.toBounds());
        this.incrementRevision();
    }

    ShapeTransform getTransformViewOrDefault()
    {
        return this.getTransform();
    }

    final void applyFrame(final FrameDescriptor descriptor)
    {
        this.applyTransform(descriptor.origin.toDoublePoint().copy(), descriptor.size.toDoublePoint().copy(),
                            descriptor.flags.copy());
    }

    /**
     * The extent goes through the overridable setExtent, while offset and flags are written to the
     * transform directly.
     */
    void applyTransform(final Point2 offset, final Point2 extent, final OleRectFlags flags)
    {
        ShapeTransform transform = this.getTransform();
        transform.copyOffsetTo(offset.copy());
        this.setExtent(extent.copy());
        transform.setFlags(flags.copy());
    }

    final void setOffsetXY(final double x, final double y)
    {
        // Despite its name, this writes the extent of the transform.
        this.setExtent(new Point2(x, y));
    }

    void setExtent(final Point2 extent)
    {
        this.getTransform().setExtent(extent.copy());
    }

    final ShapeTransform getTransform()
    {
        if (transform == null)
            transform = new ShapeTransform();
        return transform;
    }

    final void setTransform(final ShapeTransform value)
    {
        transform = value;
    }

    @Override
    public final IShape getShapeFrameNow()
    {
        getShapeContext().prepare();
        return getFrame();
    }

    @Override
    public final void setShapeFrameChecked(final IShape value)
    {
        // Rejects any NaN or undefined coordinate, size or rotation and any flip left at -1, so
        // markUnset's values cannot be assigned back.
        if (FloatChecks.isUndefined(value.getX()) || FloatChecks.isUndefined(value.getY()) ||
            FloatChecks.isUndefined(value.getWidth()) ||
            FloatChecks.isUndefined(value.getHeight()) || value.getFlagA() == -1 || value.getFlagB() == -1 ||
            FloatChecks.isUndefined(value.getRotation()))
        {
            throw new ArgumentException(StringHelper.concatAll(
                "Value of each property of the assigned IShapeFrame instance must ", "be not undefined (must be not NaN or NotDefined)."));
        }

        // Only ShapeBounds are accepted; other IShape implementations fail the cast.
        this.setFrame((ShapeBounds) value);
        this.incrementRevision();
        // For a group, every leaf shape below it gets onBeforeChange after the group's frame
        // changes.
        if (TypeChecks.is(this, ShapeCollection.class))
            this.updateChildren((ShapeCollection) this);
    }

    private void updateChildren(final ShapeCollection parent)
    {
        // Walks the group tree depth first: nested groups recurse and leaves get onBeforeChange,
        // while the nested groups themselves are not called.
        Iterator collectionEnumerator = parent.getShapes().getShapeEnumerator();
        try
        {
            while (collectionEnumerator.hasNext())
            {
                ShapeElement shape = (ShapeElement) collectionEnumerator.next();

                if (TypeChecks.is(shape, ShapeCollection.class))
                    this.updateChildren((ShapeCollection) shape);
                else
                    shape.onBeforeChange();
            }
        }
        finally
        {
            // The enumerator is disposed in finally, so it is released even if a child throws.
            if (TypeChecks.isOfType(collectionEnumerator, Disposable.class))
                ((Disposable) collectionEnumerator).dispose();
        }
    }

    /**
     * Gets the shape frame.
     */
    final ShapeBounds getFrame()
    {
        return this.getShapeContext().getBounds();
    }

    /**
     * Sets the shape frame.
     */
    final void setFrame(final ShapeBounds shapeFrame)
    {
        this.applyFrameAndRefresh(shapeFrame);
    }

    final ShapeElement[] getGroupedShapes()
    {
        DocumentPart slideObj = this.getSlideOrNull();
        // Returns the shared empty array when there is no slide or no placeholder, so callers can
        // index after a length check.
        return slideObj != null && this.placeholder != null
               ? slideObj.getShapesFor(this.placeholder)
               : DocumentPart.EMPTY_SHAPES;
    }

    /**
     * Updates inner structure with correct offset and extent according to coordinates of all ancestors shapes.
     */
    final void applyFrameAndRefresh(final ShapeBounds newFrame)
    {
        // Converts the slide-coordinate frame into group coordinates, stores it, then refreshes
        // the enclosing groups.
        this.applyFrame(transformFrameOf(newFrame).toBounds());
        this.refreshAncestors();
    }

    /**
     * Updates inner structure with correct offset and extent according to coordinates of all ancestors shapes.
     */
    final void applyFrameDescriptor(final FrameDescriptor newDescriptor)
    {
        this.applyFrame(transformFrame(newDescriptor.toBounds()).toBounds());
        this.refreshAncestors();
    }

    private void refreshAncestors()
    {
        // Collects groups from the nearest outwards and stops at the first one without a
        // container; a shape with no group parent fails here.
        ItemList<ShapeCollection> ancestors = new ItemList<ShapeCollection>();
        for (ShapeCollection current = this.getGroupParent();
             current.getParentContainer() != null; current = current.getGroupParent())
            ancestors.addItem(current);
        // Refreshes the nearest group first and the outermost last.
        for (int i = 0; i < ancestors.size(); i++)
            ancestors.get_Item(i).refreshLayout();
    }

    /**
     * Converts a frame given in slide coordinates into the coordinates of the enclosing groups.
     */
    final FrameDescriptor transformFrame(final FrameDescriptor source)
    {
        // Works on the frame's centre: the angle and flips are adjusted for each enclosing group,
        // and the centre is rotated, mirrored and rescaled into that group's space from the
        // outermost group inwards.
        float angle = source.flags.rotation;
        boolean isQuarterRotated = false;
        boolean isFlippedH = false;
        boolean isFlippedV = false;
        Point2 scaleFactor = Point2.one.copy();
        Point2 extent = source.size.toDoublePoint().copy();
        // The centre is origin plus half the size. Example: origin (150, 150) and size (20, 20)
        // give (160, 160).
        Point2 original = AxisLayoutResult.add(source.origin, AxisLayoutResult.divide(source.size, 2)).toDoublePoint().copy();
        ShapeCollection current = this.getGroupParent();
        ItemList<ShapeCollection> ancestors = new ItemList<ShapeCollection>();
        for (; current.getParentContainer() != null; current = current.getGroupParent())
            ancestors.addItem(current);
        // ancestors holds the nearest group first, so counting down processes the outermost group
        // first and the nearest one last.
        for (int i = ancestors.size() - 1; i >= 0; --i)
        {
            ShapeCollection ancestor = ancestors.get_Item(i);
            ShapeTransform transform = ancestor.getTransformView();

            // calculates angles
            angle -= transform.getAngle();
            // Exactly one flip mirrors the group, which reverses the direction of the remaining
            // angle.
            if (transform.getFlipHorizontal() == 1 ^ transform.getFlipVertical() == 1)
                angle = -angle;
            isQuarterRotated ^= ancestor.isRotatedQuarter();

            // calculates scale factors
            if (ancestor.isRotatedQuarter())
            {
                // A quarter-turned group swaps its axes, so the scale built so far and the flip
                // flags swap before this group's own values are applied.
                scaleFactor.swapCoordinates();
                boolean t = isFlippedH;
                isFlippedH = isFlippedV;
                isFlippedV = t;
            }

            isFlippedH ^= transform.getFlipHorizontal() == 1;
            isFlippedV ^= transform.getFlipVertical() == 1;
            Point2 aReciprocal = ancestor.getScaleFactor().copy();
            scaleFactor.coordX *= aReciprocal.coordX;
            scaleFactor.coordY *= aReciprocal.coordY;

            // calculates positions
            double rotationValue = -transform.getAngle() / 180.0F * Math.PI;
            double cosOfRotation = MathHelper.cos(rotationValue);
            double sinOfRotation = MathHelper.sin(rotationValue);

            // Offset of the centre from the group's own centre, using its offset and half its
            // extent.
            Point2 delta = Point2.subtract(
                Point2.subtract(original, transform.getOffset()),
                Point2.divide(ancestor.getCentre(), 2))
                .copy();
            Point2 extentDelta = Point2.add(ancestor.getBaseOffset(),
                                            Point2.divide(ancestor.getBaseExtent(), 2)).copy();
            // Outer groups express the point relative to the centre of the next group inwards;
            // only the nearest group converts into its child space.
            if (i > 0)
            {
                ShapeCollection prevAncestor = ancestors.get_Item(i - 1);
                Point2 prevAncestorExtent = Point2.add(prevAncestor.getTransformView().getOffset(),
                                                       Point2.divide(prevAncestor.getCentre(), 2))
                                                  .copy();
                original.coordX = delta.coordX * cosOfRotation - delta.coordY * sinOfRotation;
                original.coordX *= (transform.getFlipHorizontal() == 1 ? -1 : 1);
                original.coordX -= (prevAncestorExtent.coordX - extentDelta.coordX) * scaleFactor.coordX;
                original.coordY = delta.coordX * sinOfRotation + delta.coordY * cosOfRotation;
                original.coordY *= transform.getFlipVertical() == 1 ? -1 : 1;
                original.coordY -= (prevAncestorExtent.coordY - extentDelta.coordY) * scaleFactor.coordY;

                Point2.add(
                    original,
                    prevAncestorExtent)
                          .copyTo(original);
            }
            else
            {
                // Example, if getScaleFactor returns (0.5, 0.5): offset (100, 100), extent (200,
                // 200), base offset 0 and base extent (400, 400) give a delta of -40, so the
                // centre becomes -40 / 0.5 + 200 = 120.
                original.coordX = delta.coordX * cosOfRotation - delta.coordY * sinOfRotation;
                original.coordX *= (transform.getFlipHorizontal() == 1 ? -1 : 1);
                original.coordX /= scaleFactor.coordX;
                original.coordX += extentDelta.coordX;
                original.coordY = delta.coordX * sinOfRotation + delta.coordY * cosOfRotation;
                original.coordY *= transform.getFlipVertical() == 1 ? -1 : 1;
                original.coordY /= scaleFactor.coordY;
                original.coordY += extentDelta.coordY;
            }
        }

        angle = ShapeBounds.normalizeAngle(angle);
        // Uses strict bounds, so exactly 45 or 135 degrees is not treated as a quarter turn here,
        // unlike isRotatedQuarter.
        boolean bQuarter = (double) angle > 45.0 && (double) angle < 135.0 ||
                           (double) angle > 225.0 && (double) angle < 315.0;
        if (!bQuarter)
        {
            extent.coordX /= scaleFactor.coordX;
            extent.coordY /= scaleFactor.coordY;
        }
        else
        {
            // For a quarter turn the size is divided by the swapped scale factors and the flip
            // flags swap.
            extent.coordX /= scaleFactor.coordY;
            extent.coordY /= scaleFactor.coordX;
            boolean t = isFlippedH;
            isFlippedH = isFlippedV;
            isFlippedV = t;
        }

        isFlippedH ^= source.flags.flagA;
        isFlippedV ^= source.flags.flagB;
        OleRectFlags tempFlags = new OleRectFlags();
        tempFlags.rotation = angle;
        tempFlags.flagA = isFlippedH;
        tempFlags.flagB = isFlippedV;
        FrameDescriptor result = new FrameDescriptor();
        // The origin is the converted centre minus half the converted size. Continuing the
        // example, a size of 20 becomes 40 and the origin 120 - 20 = 100.
        Point2.subtract(original, Point2.divide(extent, 2))
              .toPointF()
              .copyTo(result.origin);
        extent.toPointF().copyTo(result.size);
        result.flags = tempFlags;
        return result;
    }

    /**
     * Converts the given bounds into the coordinates of the enclosing groups.
     */
    final FrameDescriptor transformFrameOf(final ShapeBounds source)
    {
        // Repacks the bounds into a descriptor, with flags of 1 taken as true, so transformFrame
        // can convert them.
        OleRectFlags tempFlags = new OleRectFlags();
        tempFlags.rotation = source.getRotation();
        tempFlags.flagA = source.getFlagA() == 1;
        tempFlags.flagB = source.getFlagB() == 1;
        FrameDescriptor descriptor = new FrameDescriptor();
        descriptor.origin = new AxisLayoutResult(source.getX(), source.getY());
        descriptor.size = new AxisLayoutResult(source.getWidth(), source.getHeight());
        descriptor.flags = tempFlags;
        return transformFrame(descriptor.toBounds());
    }

    @Override
    public StrokeStyle2 getOwner()
    {
        // Returning getSketch means each call goes through the event registry and creates a sketch
        // if none exists.
        return getSketch();
    }

    @Override
    public Scene3dProvider getTextStyle()
    {
        return this.getAnimation();
    }

    @Override
    public EffectProvider getTextBodyDef()
    {
        return this.getTextBody();
    }

    @Override
    public FillValue getFillFormat()
    {
        return fill;
    }

    /**
     * Returns null here.
     */
    LineStyle getOutlineFormat()
    {
        return null;
    }

    FillSourceAlt getEffectFormat()
    {
        return null;
    }

    Bitmap getDefaultMatrix()
    {
        // Renders with image format 1 and no scaling on either axis.
        return this.createMatrix(1, 1f, 1f);
    }

    Bitmap createMatrix(int effectiveImgFormat, float scaleX, float scaleY)
    {
        return getShapeContext().renderBitmap(effectiveImgFormat, scaleX, scaleY);
    }

    void drawTo(SeekableStream stream)
    {
        this.renderTo(stream, null);
    }

    void renderTo(SeekableStream stream, RenderOptions options)
    {
        getShapeContext().renderTo(stream, options);
    }

    @Override
    public final Annotation2 getStartConnection()
    {
        return startConnection;
    }

    @Override
    public final void setStartConnection(final Annotation2 value)
    {
        // Null clears the connection; any other value is attached to this shape after the cast.
        startConnection = (ShapeHyperlinkNode) value;
        if (value != null)
            startConnection.attachTo(this);
    }

    @Override
    public final Annotation2 getEndConnection()
    {
        return endConnection;
    }

    @Override
    public final void setEndConnection(final Annotation2 value)
    {
        endConnection = (ShapeHyperlinkNode) value;
        if (value != null)
            endConnection.attachTo(this);
    }

    @Override
    public final GeometryRef getGeometry()
    {
        return this.geometry;
    }

    /**
     * Callback invoked when a shape is released.
     */
    abstract static class ShapeVisitor extends ResourceBase
    {
        public abstract void visit(final ShapeElement shape);
    }

    /**
     * Returns false only when the text body is enabled, the fill is undefined, the line fill has
     * no picture, the slide container does not hold this shape, and both the alternative text and
     * its title are empty.
     */
    boolean isSignificant()
    {
        if (!this.getTextBodyDef().isEnabled())
            return true;
        if (((Binding) this.getFillFormat()).isDefined())
            return true;
        if (((LineFillFormat) this.getOwner().getFillFormat()).hasPicture())
            return true;
        if (this.getSlideContext().getSlide().getContainer().getItems().countOf(this) > 0)
            return true;
        // With empty alternative text, a non-empty title alone makes the shape count.
        if (StringHelper.isNullOrEmpty(this.getAlternativeText()))
            return !StringHelper.isNullOrEmpty(this.getAlternativeTextTitle());
        return true;
    }
}
