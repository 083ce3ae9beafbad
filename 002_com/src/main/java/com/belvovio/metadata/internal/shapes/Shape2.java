/*
 * Models one drawing shape that belongs to a slide grid and implements DataLabelRule by handing
 * out its owned formatting parts, such as stroke, fill, shadow, outlines, effects, transform,
 * caps, paragraphs and children, through paired package-level and interface getters that return
 * the same instance. The constructor sets scalar defaults, records the context and slide, and
 * stores the shape type. It then builds the owned parts and finally calls initializeByType, which
 * reads the type and adjusts those parts, so the type must be set and the parts built before it
 * runs. Many predicates and the getMeasureCode and getCategory mappings sort the integer shape
 * type into fixed groups for callers. Setters mostly store values directly; a few clamp their
 * input or silently ignore values out of range. releaseResources resets parts in place, while
 * dispose and finalize both go through release, which disposes owned parts at most once.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.office.model.shapes.system.runtime.drawing.Size;
import com.belvovio.metadata.internal.office.model.shapes.system.runtime.DisposeHelper;
import java.util.ArrayList;

/**
 * Per-shape state: equality is by instance, and the hash mixes the shape's current position in its
 * slide's shape list with the slide's hash.
 */
class Shape2 implements DataLabelRule
{
    /**
     * Shared model context passed to every part built in the constructor; getName also reads the
     * culture's shape-name prefix through it.
     */
    private ChartModel2 context;
    private PointFormat strokeFormat;
    /**
     * Created lazily on the first call to either fill getter; both getters write and return this
     * one field.
     */
    private SeriesLabelStyle fillFormat;
    /**
     * Created lazily like fillFormat, and forced to disabled on every call to either shadow
     * getter.
     */
    private SeriesLabelStyle shadowFormat;
    private ShapeOutline geometry;
    private ShapeOutline textFrame;
    private BorderPainter2 effects;
    private ShapeTransform transform;
    private String name;
    private boolean hidden;
    /**
     * Paragraph collection owned by this shape; the scanning predicates below give vacuous results
     * when it is empty.
     */
    private SeriesPointCollection paragraphs;
    private boolean locked;
    private ChildCollection children;
    /**
     * Integer type code that drives the defaults in initializeByType and every classification
     * method; setShapeType changes it without re-running those defaults.
     */
    private int shapeType;
    private boolean flipH;
    private boolean flipV;
    private boolean wrapText;
    private boolean visible;
    private ShapeOutline connectorStart;
    private ShapeOutline connectorEnd;
    private ShapeOutline connectorMid;
    private ShapeLayout2 startCap;
    private ShapeLayout2 endCap;
    private boolean customPosition;
    /**
     * Starts true; setCustomPosition clears it, and no member of this class sets it back.
     */
    private boolean autoPosition;
    /**
     * Set to 150 late in the constructor; setBlurRadius accepts only 0 to 500.
     */
    private int blurRadius;
    private int skewOffset;
    private int rotation;
    private int bevelAngle;
    private int scalePercent;
    private boolean mirrored;
    private ShapeOutline geometryAlt;
    private int dashSpacing;
    private boolean selected;
    private int zOrder;
    private int groupLevel;
    private boolean printable;
    private double weight;
    private int status;
    private int quality;
    private MergedGrid slide;
    /**
     * Created only for shape types 46 and 49 at construction and null for all others, so
     * getTextBody callers must allow null.
     */
    private SeriesPoint2 textBody;
    private boolean reversed;
    private int positionIndex;
    private AnimationSettings animation;
    private HyperlinkCollection hyperlinks;
    /**
     * Stored index used to build the default name; it is kept apart from the live position that
     * getIndexInSlide looks up.
     */
    private int index;
    private int tag;
    Size origin;
    private boolean readOnly;
    /**
     * Returned by getFontSize only once fontSizeAuto is false or the type is outside 36, 47 and
     * 48.
     */
    private float fontSize;
    /**
     * Starts true and becomes false for good on the first setFontSize call.
     */
    private boolean fontSizeAuto;
    private int layer;
    private double scale;
    private int[] childIds;
    ArrayList pending;
    /**
     * Set once release has run, whether from dispose or finalize; after that release does nothing.
     */
    private boolean disposed;
    
    /**
     * Returns null unless the shape type was 46 or 49 when the constructor ran.
     */
    SeriesPoint2 getTextBody() {
        return this.textBody;
    }
    
    @Override
    public DataPoint2 getTextBodyBase() {
        return this.textBody;
    }
    
    /**
     * Field defaults run first, then the parts are built with fixed numeric codes, and
     * initializeByType runs last because it reads the type and changes geometry, textFrame,
     * transform and paragraphs, which must already exist. For example, type 62 ends with transform
     * mode 1, locked set, and a geometry line of width 3.0 with dash style 2 and line type 1.
     */
    Shape2(final ChartModel2 context, final MergedGrid slide, final int shapeType) {
        this.fillFormat = null;
        this.shadowFormat = null;
        this.name = null;
        this.flipH = false;
        this.flipV = false;
        this.wrapText = false;
        this.visible = true;
        this.customPosition = false;
        this.autoPosition = true;
        this.rotation = 0;
        this.bevelAngle = 50;
        this.scalePercent = 75;
        this.mirrored = false;
        this.dashSpacing = 100;
        this.selected = false;
        this.zOrder = 0;
        this.printable = false;
        this.weight = 0.0;
        this.reversed = false;
        this.positionIndex = 0;
        // Built eagerly so hasHyperlinks can count it without a null check.
        this.hyperlinks = new HyperlinkCollection();
        this.origin = new Size(0, 0);
        this.readOnly = false;
        this.fontSize = 0.0f;
        this.fontSizeAuto = true;
        this.layer = 1;
        this.scale = 0.0;
        this.pending = null;
        this.disposed = false;
        this.context = context;
        this.slide = slide;
        // Must come before initializeByType, which switches on this value.
        this.setShapeType(shapeType);
        this.strokeFormat = new PointFormat(context, this, 12);
        this.geometry = new ShapeOutline(context, 8);
        this.textFrame = new ShapeOutline(context, 8);
        this.effects = new BorderPainter2(context, this, 6);
        this.transform = new ShapeTransform(context, this);
        this.geometryAlt = new ShapeOutline(context, 20);
        this.children = new ChildCollection(context, this);
        this.paragraphs = new SeriesPointCollection(context, this);
        this.blurRadius = 150;
        this.connectorStart = new ShapeOutline(context, 21);
        this.connectorEnd = new ShapeOutline(context, 22);
        this.connectorMid = new ShapeOutline(context, 23);
        this.startCap = new ShapeLayout2(context, this, 14, 16);
        this.endCap = new ShapeLayout2(context, this, 15, 17);
        // Only the end cap's paragraph layout is recolored here; the start cap is left as built.
        this.endCap.getParagraphLayout().setColor(DrawingColor.getEndCapColor());
        this.initializeByType();
    }
    
    // Applies the defaults that depend on the shape type.
    private void initializeByType() {
        // First pass adds type-specific extras, and types not listed keep the constructor
        // defaults. Types 37 to 39, 57, 61, 62 and 64 match here and again in the second switch,
        // so both sets of changes apply to them.
        switch (this.getShapeType()) {
            case 7:
            case 8:
            case 10:
            case 11:
            case 15:
            case 16:
            case 19:
            case 20: {
                this.setSkewOffset(100);
                break;
            }
            case 37:
            case 38:
            case 39:
            case 57:
            case 64: {
                this.getTransform().setMode(1);
                break;
            }
            case 46:
            case 49: {
                // Only these two types get a text body, owned by the paragraph collection;
                // releaseResources and release check it for null for this reason.
                this.textBody = new SeriesPoint2(this.context);
                this.textBody.setOwner(this.paragraphs);
                this.setMirrored(true);
                break;
            }
            case 60: {
                this.geometry.setFillMode(0);
                break;
            }
            case 61: {
                this.setLocked(true);
                break;
            }
            case 62: {
                this.getTransform().setMode(1);
                this.setLocked(true);
                break;
            }
            case 75:
            case 79: {
                // Types 75 and 79 restyle the geometry's color and line style but widen only the
                // text frame, to 3.0.
                this.geometry.setColor(DrawingColor.getOutlineColor());
                this.geometry.getLineStyle().setDashStyle(2);
                this.geometry.getLineStyle().setLineType(1);
                this.textFrame.getLineWidth().setWidth(3.0);
                this.textFrame.getLineStyle().setDashStyle(2);
                this.textFrame.getLineStyle().setLineType(1);
                break;
            }
        }
        // Second pass gives twelve types a geometry line of width 3.0 with dash style 2 and line
        // type 1. Type 60 is absent here although isInTypeSetA includes it; the first pass gives
        // it fill mode 0 instead.
        switch (this.getShapeType()) {
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 57:
            case 58:
            case 61:
            case 62:
            case 63:
            case 64: {
                this.geometry.getLineWidth().setWidth(3.0);
                this.geometry.getLineStyle().setDashStyle(2);
                this.geometry.getLineStyle().setLineType(1);
                break;
            }
        }
    }
    
    @Override
    public boolean equals(final Object obj) {
        // The result is true only when obj is this very instance: a non-Shape2 fails here, and any
        // other Shape2 fails the identity check below.
        if (!(obj instanceof Shape2)) {
            return false;
        }
        if (obj instanceof Shape2) {
            final Shape2 other = (Shape2)obj;
            if (this != obj) {
                return false;
            }
            if (this.slide != other.slide) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        // Depends on the live list position, so moving the shape within its slide changes the
        // hash; at position 2 the sum is 3 plus the slide's hash.
        return this.getIndexInSlide() + 1 + this.slide.hashCode();
    }
    
    ChartModel2 getContext() {
        return this.context;
    }
    
    PointFormat getStrokeFormat() {
        return this.strokeFormat;
    }
    
    @Override
    public StrokeFormatBase getStrokeFormatBase() {
        return this.strokeFormat;
    }
    
    SeriesLabelStyle getFillFormat() {
        // Whichever of the two fill getters runs first creates the instance that the other then
        // returns.
        if (this.fillFormat == null) {
            this.fillFormat = new SeriesLabelStyle(this.context, this);
        }
        return this.fillFormat;
    }
    
    @Override
    public FillFormatBase getFillFormatBase() {
        if (this.fillFormat == null) {
            this.fillFormat = new SeriesLabelStyle(this.context, this);
        }
        return this.fillFormat;
    }
    
    SeriesLabelStyle getShadowFormat() {
        if (this.shadowFormat == null) {
            this.shadowFormat = new SeriesLabelStyle(this.context, this);
        }
        // Runs on every call, so an enable set earlier through a returned reference is undone the
        // next time either shadow getter is called.
        this.shadowFormat.setEnabled(false);
        return this.shadowFormat;
    }
    
    @Override
    public FillFormatBase getShadowFormatBase() {
        if (this.shadowFormat == null) {
            this.shadowFormat = new SeriesLabelStyle(this.context, this);
        }
        this.shadowFormat.setEnabled(false);
        return this.shadowFormat;
    }
    
    ShapeOutline getGeometry() {
        return this.geometry;
    }
    
    @Override
    public ClippedGraphics getGeometryBase() {
        return this.geometry;
    }
    
    ShapeOutline getTextFrame() {
        return this.textFrame;
    }
    
    @Override
    public ClippedGraphics getTextFrameBase() {
        return this.textFrame;
    }
    
    public boolean isReversed() {
        return this.reversed;
    }
    
    @Override
    public void setReversed(final boolean value) {
        this.reversed = value;
    }
    
    public int getPositionIndex() {
        return this.positionIndex;
    }
    
    @Override
    public void setPositionIndex(final int value) {
        this.positionIndex = value;
    }
    
    BorderPainter2 getEffects() {
        return this.effects;
    }
    
    @Override
    public GraphicsResource getEffectsBase() {
        return this.effects;
    }
    
    ShapeTransform getTransform() {
        return this.transform;
    }
    
    @Override
    public TransformBase getTransformBase() {
        return this.transform;
    }
    
    // Without an explicit name, a default prefix plus the one-based index is used; names are cut to 255 characters.
    @Override
    public String getName() {
        // Example: with no name and index 2, the result is the prefix followed by 3.
        if (this.name == null) {
            final String prefix = this.context.getOwner().getSettings().getGlobalization().getCulture().getResources().getNames().getShapePrefix();
            return prefix + (this.getIndex() + 1);
        }
        // The stored name stays intact and only the returned value is cut, so a 300-character name
        // reads back as its first 255 characters.
        if (this.name.length() > 255) {
            return this.name.substring(0, 255);
        }
        return this.name;
    }
    
    @Override
    public void setName(final String value) {
        this.name = value;
    }
    
    String getDisplayName() {
        return this.getName();
    }
    
    @Override
    public HyperlinkCollectionBase getHyperlinksBase() {
        return this.hyperlinks;
    }
    
    public AnimationSettings getAnimation() {
        return this.animation;
    }
    
    @Override
    public void setAnimation(final AnimationSettings value) {
        this.animation = value;
    }
    
    /**
     * True once the hyperlink collection holds at least one entry.
     */
    boolean hasHyperlinks() {
        return this.hyperlinks.getCount() > 0;
    }
    
    @Override
    public boolean isHidden() {
        return this.hidden;
    }
    
    @Override
    public void setHidden(final boolean value) {
        this.hidden = value;
    }
    
    SeriesPointCollection getParagraphs() {
        return this.paragraphs;
    }
    
    @Override
    public DataSeries getParagraphsBase() {
        return this.paragraphs;
    }
    
    public boolean isLocked() {
        return this.locked;
    }
    
    @Override
    public void setLocked(final boolean value) {
        this.locked = value;
    }
    
    ChildCollection getChildren() {
        return this.children;
    }
    
    @Override
    public ChildrenBase getChildrenBase() {
        return this.children;
    }
    
    @Override
    public int getShapeType() {
        return this.shapeType;
    }
    
    @Override
    public void setShapeType(final int value) {
        this.shapeType = value;
    }
    
    public int getQuality() {
        return this.quality;
    }
    
    @Override
    public void setQuality(final int value) {
        this.quality = value;
    }
    
    boolean isQualityHigh() {
        // Quality codes 3, 4 and 5 count as high; every other value, the default 0 included, does
        // not.
        return this.quality == 5 || this.quality == 4 || this.quality == 3;
    }
    
    public boolean isCustomPosition() {
        return this.customPosition;
    }
    
    @Override
    public void setCustomPosition(final boolean value) {
        this.customPosition = value;
        // Cleared whatever value is passed, so even setCustomPosition(false) turns off automatic
        // positioning.
        this.autoPosition = false;
    }
    
    boolean isAutoPosition() {
        return this.autoPosition;
    }
    
    public int getBlurRadius() {
        return this.blurRadius;
    }
    
    @Override
    public void setBlurRadius(final int value) {
        // Out-of-range values are ignored rather than clamped: 600 or -1 leaves the previous
        // radius, which starts at 150.
        if (value >= 0 && value <= 500) {
            this.blurRadius = value;
        }
    }
    
    public int getSkewOffset() {
        return this.skewOffset;
    }
    
    @Override
    public void setSkewOffset(final int value) {
        // The same ignore-when-out-of-range rule over -100 to 100; initializeByType passes 100,
        // the upper limit.
        if (value >= -100 && value <= 100) {
            this.skewOffset = value;
        }
    }
    
    public boolean isFlipH() {
        return this.flipH;
    }
    
    @Override
    public void setFlipH(final boolean value) {
        this.flipH = value;
    }
    
    public boolean isFlipV() {
        return this.flipV;
    }
    
    @Override
    public void setFlipV(final boolean value) {
        this.flipV = value;
    }
    
    public boolean isWrapText() {
        return this.wrapText;
    }
    
    @Override
    public void setWrapText(final boolean value) {
        this.wrapText = value;
    }
    
    ShapeOutline getConnectorEnd() {
        return this.connectorEnd;
    }
    
    @Override
    public ClippedGraphics getConnectorEndBase() {
        return this.connectorEnd;
    }
    
    ShapeOutline getConnectorMid() {
        return this.connectorMid;
    }
    
    @Override
    public ClippedGraphics getConnectorMidBase() {
        return this.connectorMid;
    }
    
    public boolean isVisible() {
        return this.visible;
    }
    
    @Override
    public void setVisible(final boolean value) {
        this.visible = value;
    }
    
    ShapeOutline getConnectorStart() {
        return this.connectorStart;
    }
    
    @Override
    public ClippedGraphics getConnectorStartBase() {
        return this.connectorStart;
    }
    
    ShapeLayout2 getStartCap() {
        return this.startCap;
    }
    
    @Override
    public CapBase getStartCapBase() {
        return this.startCap;
    }
    
    ShapeLayout2 getEndCap() {
        return this.endCap;
    }
    
    @Override
    public CapBase getEndCapBase() {
        return this.endCap;
    }
    
    public int getRotation() {
        return this.rotation;
    }
    
    @Override
    public void setRotation(final int value) {
        // Java's remainder keeps the sign of the dividend: 450 gives 90, -450 gives -90, and 360
        // gives 0.
        this.rotation = value % 360;
    }
    
    public int getBevelAngle() {
        return this.bevelAngle;
    }
    
    @Override
    public void setBevelAngle(final int value) {
        // Clamps only from above: 120 becomes 90, while negative values are stored unchanged.
        if (value > 90) {
            this.bevelAngle = 90;
        }
        else {
            this.bevelAngle = value;
        }
    }
    
    public int getScalePercent() {
        return this.scalePercent;
    }
    
    @Override
    public void setScalePercent(final int value) {
        // Values outside 5 to 200 are ignored, so the default 75 stays until a valid value
        // arrives.
        if (value >= 5 && value <= 200) {
            this.scalePercent = value;
        }
    }
    
    public boolean isMirrored() {
        return this.mirrored;
    }
    
    @Override
    public void setMirrored(final boolean value) {
        this.mirrored = value;
    }
    
    ShapeOutline getGeometryAlt() {
        return this.geometryAlt;
    }
    
    @Override
    public ClippedGraphics getGeometryAltBase() {
        return this.geometryAlt;
    }
    
    public int getDashSpacing() {
        return this.dashSpacing;
    }
    
    @Override
    public void setDashSpacing(final int value) {
        // Caps at 300, so 500 becomes 300; smaller values, negatives included, are stored as
        // given.
        if (value > 300) {
            this.dashSpacing = 300;
        }
        else {
            this.dashSpacing = value;
        }
    }
    
    public boolean isSelected() {
        return this.selected;
    }
    
    @Override
    public void setSelected(final boolean value) {
        this.selected = value;
    }
    
    public int getZOrder() {
        return this.zOrder;
    }
    
    @Override
    public void setZOrder(final int value) {
        this.zOrder = value;
    }
    
    public int getGroupLevel() {
        return this.groupLevel;
    }
    
    @Override
    public void setGroupLevel(final int value) {
        this.groupLevel = value;
    }
    
    @Override
    public boolean isPrintable() {
        return this.printable;
    }
    
    @Override
    public void setPrintable(final boolean value) {
        this.printable = value;
    }
    
    public double getWeight() {
        return this.weight;
    }
    
    @Override
    public void setWeight(final double value) {
        this.weight = value;
    }
    
    public boolean allParagraphsAreType3() {
        // Vacuously true when there are no paragraphs; stops at the first paragraph whose type is
        // not 3.
        for (final SeriesPoint2 text : this.paragraphs) {
            if (text.getType() != 3) {
                return false;
            }
        }
        return true;
    }
    
    public boolean allParagraphsAreStatus3() {
        // The same scan as allParagraphsAreType3, applied to status; it is also true for an empty
        // collection.
        for (final SeriesPoint2 text : this.paragraphs) {
            if (text.getStatus() != 3) {
                return false;
            }
        }
        return true;
    }
    
    public void setParagraphSpacing(final double value) {
        // Delegates to the paragraph collection; this shape keeps no spacing of its own.
        this.getParagraphs().setSpacing(value);
    }
    
    int getTypeCode() {
        // Maps the hidden flag to a code, 2 when hidden and 1 otherwise; applyHiddenState reverses
        // this mapping.
        if (this.isHidden()) {
            return 2;
        }
        return 1;
    }
    
    void applyHiddenState(final int state) {
        // Any code other than 2, such as 0 or 1, leaves the shape not hidden, so the round trip
        // with getTypeCode holds for both 1 and 2.
        if (state == 2) {
            this.setHidden(true);
        }
        else {
            this.setHidden(false);
        }
    }
    
    int getStatus() {
        return this.status;
    }
    
    void setStatus(final int value) {
        this.status = value;
    }
    
    boolean containsAnyType(final int[] types) {
        final int[] array;
        int i = 0;
        // Returns on the first match; an empty array gives false, and a null array throws
        // NullPointerException when its length is read.
        for (int length = (array = types).length; i < length; ++i) {
            final int type = array[i];
            if (this.hasType(type)) {
                return true;
            }
        }
        return false;
    }
    
    boolean hasType(final int type) {
        return this.getShapeType() == type;
    }
    
    boolean hasStatus(final int value) {
        return this.status == value;
    }
    
    MergedGrid getSlide() {
        return this.slide;
    }
    
    int getIndexInSlide() {
        // Looked up on every call, so it follows the current order of the slide's shapes and can
        // differ from the stored index.
        return this.slide.getShapes().indexOf(this);
    }
    
    public int getIndex() {
        return this.index;
    }
    
    @Override
    public void setIndex(final int value) {
        this.index = value;
    }
    
    boolean isInTypeSetA() {
        // These are the same thirteen types as the case list in hasAnimationFlag; that method also
        // requires the geometry outline to be enabled.
        return this.getShapeType() == 37 || this.getShapeType() == 38 || this.getShapeType() == 39 || this.getShapeType() == 40 || this.getShapeType() == 41 || this.getShapeType() == 42 || this.getShapeType() == 57 || this.getShapeType() == 58 || this.getShapeType() == 60 || this.getShapeType() == 61 || this.getShapeType() == 62 || this.getShapeType() == 63 || this.getShapeType() == 64;
    }
    
    boolean hasAnimationFlag() {
        switch (this.getShapeType()) {
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 57:
            case 58:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64: {
                // Within set A the answer comes from the geometry outline's enabled state; every
                // other type returns false without consulting it.
                return this.getGeometry().isEnabled();
            }
            default: {
                return false;
            }
        }
    }
    
    boolean isPlaceholderType() {
        // Type 14 only; getMeasureCode puts it in group 6 and getCategory in group 1.
        return this.getShapeType() == 14;
    }
    
    boolean isTypeInSetB() {
        // Set B contains set C (38, 41) and set D (1, 4) as subsets.
        switch (this.getShapeType()) {
            case 1:
            case 4:
            case 7:
            case 10:
            case 15:
            case 19:
            case 22:
            case 25:
            case 29:
            case 32:
            case 38:
            case 41:
            case 51:
            case 54: {
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    boolean isTypeInSetC() {
        switch (this.getShapeType()) {
            case 38:
            case 41: {
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    boolean isTypeInSetD() {
        switch (this.getShapeType()) {
            case 1:
            case 4: {
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    boolean isTypeInSetE() {
        // Set E contains set F (2, 5) and set G, which is E without 5, 39 and 42.
        switch (this.getShapeType()) {
            case 2:
            case 5:
            case 8:
            case 11:
            case 16:
            case 20:
            case 23:
            case 26:
            case 30:
            case 33:
            case 39:
            case 42:
            case 52:
            case 55: {
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    boolean isTypeInSetF() {
        switch (this.getShapeType()) {
            case 2:
            case 5: {
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    boolean isTypeInSetG() {
        switch (this.getShapeType()) {
            case 2:
            case 8:
            case 11:
            case 16:
            case 20:
            case 23:
            case 26:
            case 30:
            case 33:
            case 52:
            case 55: {
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    boolean isTypeInSetH() {
        // The same eight types that getMeasureCode maps to 2; getCategory maps them to 1.
        switch (this.getShapeType()) {
            case 35:
            case 36:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49: {
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    boolean isTypeInSetI() {
        switch (this.getShapeType()) {
            case 57:
            case 58:
            case 59: {
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    boolean isTypeInSetJ() {
        switch (this.getShapeType()) {
            case 12:
            case 13: {
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    boolean isTypeInSetK() {
        // Set J (12, 13) plus types 60 to 64, exactly the types that getCategory maps to 3.
        switch (this.getShapeType()) {
            case 12:
            case 13:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64: {
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    boolean hasTextFlagParagraph() {
        // False when there are no paragraphs; true as soon as one paragraph's text format reports
        // text.
        for (final SeriesPoint2 text : this.getParagraphs()) {
            if (text.getTextFormat().hasText()) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public int getTag() {
        return this.tag;
    }
    
    @Override
    public void setTag(final int value) {
        this.tag = value;
    }
    
    @Override
    public void setReadOnly(final boolean value) {
        this.readOnly = value;
    }
    
    // Until a size is set explicitly, types 36, 47 and 48 report 25.
    @Override
    public float getFontSize() {
        // Other types, and any type after setFontSize, return the stored value, which starts at 0.
        if (this.fontSizeAuto) {
            switch (this.shapeType) {
                case 36:
                case 47:
                case 48: {
                    return 25.0f;
                }
            }
        }
        return this.fontSize;
    }
    
    @Override
    public void setFontSize(final float value) {
        this.fontSize = value;
        // From here on the automatic 25 no longer applies, even if the value passed is 0.
        this.fontSizeAuto = false;
    }
    
    public int getLayer() {
        return this.layer;
    }
    
    @Override
    public void setLayer(final int value) {
        this.layer = value;
    }
    
    public double getScale() {
        return this.scale;
    }
    
    @Override
    public void setScale(final double value) {
        this.scale = value;
    }
    
    public int[] getChildIds() {
        return this.childIds;
    }
    
    @Override
    public void setChildIds(final int[] value) {
        this.childIds = value;
    }
    
    boolean allParagraphsHidden() {
        // Vacuously true when the paragraph collection is empty; false at the first paragraph that
        // is not hidden.
        for (final SeriesPoint2 text : this.paragraphs) {
            if (!text.getTextFormat().isHidden()) {
                return false;
            }
        }
        return true;
    }
    
    int getMeasureCode() {
        // Maps each known type to a group code, and unlisted types such as 73 or a negative value
        // fall to 100. Examples: 59 alone gives 4, 43 gives 7, 60 gives 8, and the placeholder
        // type 14 gives 6.
        switch (this.getShapeType()) {
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72: {
                return 11;
            }
            case 12:
            case 13: {
                return 10;
            }
            case 57:
            case 58: {
                return 9;
            }
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43: {
                return 7;
            }
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11: {
                return 6;
            }
            case 35:
            case 36:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49: {
                return 2;
            }
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5: {
                return 3;
            }
            case 59: {
                return 4;
            }
            case 60:
            case 61:
            case 62:
            case 63:
            case 64: {
                return 8;
            }
            default: {
                return 100;
            }
        }
    }
    
    boolean hasParagraphWithFlag() {
        // Uses indexed access; true at the first paragraph whose line format is enabled, false
        // when there are none.
        for (int i = 0; i < this.getParagraphs().getCount(); ++i) {
            if (this.getParagraphs().get(i).getLineFormat().isEnabled()) {
                return true;
            }
        }
        return false;
    }
    
    int getCategory() {
        // Coarser than getMeasureCode: 12, 13 and 60 to 64 give 3; the types that measure as 11
        // give 0; 37 to 43, 57 and 58 give 2; and the remaining listed types give 1. Example: 59
        // measures as 4 but categorizes as 1. Unlisted types give 100.
        switch (this.getShapeType()) {
            case 12:
            case 13:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64: {
                return 3;
            }
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72: {
                return 0;
            }
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 57:
            case 58: {
                return 2;
            }
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 35:
            case 36:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 59: {
                return 1;
            }
            default: {
                return 100;
            }
        }
    }
    
    /**
     * Resets the owned parts in place; unlike release it neither disposes them nor sets the
     * disposed flag. An exception from one reset propagates and skips every reset after it.
     */
    void releaseResources() throws Exception {
        this.getEffects().resetPainter();
        this.getGeometry().resetOutline();
        this.getParagraphs().resetPoints();
        this.getStrokeFormat().resetFormat();
        this.getEndCap().resetLayout();
        this.getConnectorEnd().resetOutline();
        this.getStartCap().resetLayout();
        this.getConnectorMid().resetOutline();
        this.getConnectorStart().resetOutline();
        this.getGeometryAlt().resetOutline();
        this.getChildren().resetChildren();
        // The text body exists only for types 46 and 49.
        if (this.textBody != null) {
            this.textBody.resetPoint();
        }
    }
    
    @Override
    protected void finalize() throws Exception {
        // Passes false, so this path only marks the shape disposed and disposes no owned part.
        this.release(false);
    }
    
    @Override
    public void dispose() {
        // release runs before the helper call; a second dispose finds the disposed flag set and
        // only repeats the helper call.
        this.release(true);
        DisposeHelper.suppressFinalize(this);
    }
    
    // Disposes owned parts only when called from dispose(); runs at most once.
    protected void release(final boolean disposing) {
        if (!this.disposed) {
            if (disposing) {
                // Each part is null-checked before disposal: stroke format, effects, both caps,
                // each paragraph, the text body and each child.
                if (this.strokeFormat != null) {
                    this.strokeFormat.dispose();
                }
                if (this.effects != null) {
                    this.effects.dispose();
                }
                if (this.startCap != null) {
                    this.startCap.dispose();
                }
                if (this.endCap != null) {
                    this.endCap.dispose();
                }
                if (this.paragraphs != null) {
                    // Paragraphs are disposed one by one by index, skipping null entries; the
                    // collection object itself is not disposed.
                    for (int i = 0; i < this.paragraphs.getCount(); ++i) {
                        final SeriesPoint2 p = this.paragraphs.get(i);
                        if (p != null) {
                            p.dispose();
                        }
                    }
                }
                if (this.textBody != null) {
                    this.textBody.dispose();
                }
                if (this.children != null) {
                    for (int j = 0; j < this.children.getCount(); ++j) {
                        // Children are handled like paragraphs: each non-null entry is disposed by
                        // index.
                        final ChildShape s = this.children.get(j);
                        if (s != null) {
                            s.dispose();
                        }
                    }
                }
            }
            // Set even when disposing is false, so a finalize run before dispose makes the later
            // dispose skip part disposal.
            this.disposed = true;
        }
    }
}
