package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.StackUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.stacks.ObjectStack;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p272.PropertyEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;

/**
 * Provides graphics state
 */
public class GraphicsState {
    /**
     * Gets the clip stack
     */
    private final ObjectStack<GraphicsPath> clipStack;
    
    /**
     * Gets or sets the colorspace
     */
    private Matrix2 colorSpace;
    
    /**
     * Gets or sets the line Style
     */
    private StrokeParams lineStyle;
    
    /**
     * Gets or sets the color signature
     */
    private NamedIndex colorRef;
    
    /**
     * Gets or sets the matrix
     */
    private RectangleF2 matrix = new RectangleF2();
    
    /**
     * Gets or sets the fill paint
     */
    private GraphicsPath fillPaint;
    
    /**
     * Gets or sets the stroke paint
     */
    private GraphicsPath strokePaint;
    
    /**
     * Gets or sets the text state
     */
    private FloatPoint textState = new FloatPoint();
    
    /**
     * Gets or sets the fill color
     */
    private Color2 fillColor;
    
    /**
     * Gets or sets the fill autoadjust
     */
    private PsArray fillAutoAdjust;
    
    /**
     * Gets or sets the stroke autoadjust
     */
    private PsArray strokeAutoAdjust;
    
    /**
     * Gets or sets the smoothness
     */
    private PsArray smoothness;
    
    /**
     * Gets or sets the overprint mode for the fill
     */
    private PsArray overprintFill;
    
    /**
     * Gets or sets the overprint mode for the stroke
     */
    private PsArray overprintStroke;
    
    /**
     * Gets or sets the overprint mode
     */
    private PsArray overprintMode;
    
    /**
     * Gets the soft mask state
     */
    private PropertyEntry softMaskState;
    
    /**
     * Gets or sets the name of the colorspace
     */
    private String colorSpaceName;
    
    /**
     * Gets or sets a value indicating whether [fill adjust]
     */
    private boolean fillAdjust;
    
    /**
     * Gets or sets a value indicating whether [stroke adjust]
     */
    private boolean strokeAdjust;
    
    /**
     * Initializes a new instance of the class.
     */
    public GraphicsState() {
        // Every state made through this public constructor starts with its own empty clip stack.
        this(new ObjectStack<GraphicsPath>());
    }
    
    /**
     * Initializes a new instance of the class with the given clip stack
     * 
     * @param clipStack Stack of paths
     */
    private GraphicsState(ObjectStack<GraphicsPath> clipStack) {
        // This constructor lets copy() pass in a prepared stack, because clipStack is final and
        // cannot be set afterwards.
        this.clipStack = clipStack;
        this.colorSpace = new Matrix2();
        this.lineStyle = new StrokeParams();
        this.colorRef = new NamedIndex();
        // The default fill is Color2(0, 0, 0), and "DeviceGray" is the default colorspace name set
        // below.
        this.fillColor = new Color2(0, 0, 0);
        // Each of the six PsArray fields gets its own new locked array, so no two fields share one
        // instance at creation.
        this.fillAutoAdjust = enabledPsArray();
        this.strokeAutoAdjust = enabledPsArray();
        this.smoothness = enabledPsArray();
        this.overprintFill = enabledPsArray();
        this.overprintStroke = enabledPsArray();
        this.overprintMode = enabledPsArray();
        this.softMaskState = new PropertyEntry();
        this.colorSpaceName = "DeviceGray";
    }
    
    /**
     * Gets the clip stack
     */
    public final ObjectStack<GraphicsPath> getClipStack() {
        // Returns the live stack. Pushing or popping through it changes this state's clipping
        // directly.
        return this.clipStack;
    }
    
    /**
     * Gets a colorspace
     * 
     * @return Colorspace
     */
    public final Matrix2 getColorSpace() {
        return this.colorSpace;
    }
    
    /**
     * Sets a colorspace
     * 
     * @param value Colorspace
     */
    public final void setColorSpace(Matrix2 value) {
        this.colorSpace = value;
    }
    
    /**
     * Gets line Style
     * 
     * @return Line Style
     */
    public final StrokeParams getLineStyle() {
        return this.lineStyle;
    }
    
    /**
     * Sets line Style
     * 
     * @param value Line Style
     */
    public final void setLineStyle(StrokeParams value) {
        this.lineStyle = value;
    }
    
    /**
     * Gets a color signature
     * 
     * @return a color signature
     */
    public final NamedIndex getColorRef() {
        return this.colorRef;
    }
    
    /**
     * Sets a color signature
     * 
     * @param value a color signature
     */
    public final void setColorRef(NamedIndex value) {
        this.colorRef = value;
    }
    
    /**
     * Gets a matrix
     * 
     * @return a matrix
     */
    public final RectangleF2 getMatrix() {
        // Matrix and text state are copied on the way in and on the way out, so callers never hold
        // the stored instance. Other reference getters return their object directly.
        return this.matrix.copy();
    }
    
    /**
     * Sets a matrix
     * 
     * @param value a matrix
     */
    public final void setMatrix(RectangleF2 value) {
        // Passing null fails here when copy() is called on it, so a null matrix cannot be stored.
        this.matrix = value.copy();
    }
    
    /**
     * Gets a fill paint
     * 
     * @return a fill paint
     */
    public final GraphicsPath getFillPaint() {
        return this.fillPaint;
    }
    
    /**
     * Sets a fill paint
     * 
     * @param value a fill paint
     */
    public final void setFillPaint(GraphicsPath value) {
        this.fillPaint = value;
    }
    
    /**
     * Gets a stroke paint
     * 
     * @return a stroke paint
     */
    public final GraphicsPath getStrokePaint() {
        return this.strokePaint;
    }
    
    /**
     * Sets a stroke paint
     * 
     * @param value a stroke paint
     */
    public final void setStrokePaint(GraphicsPath value) {
        this.strokePaint = value;
    }
    
    /**
     * Gets a text state
     * 
     * @return a text state
     */
    public final FloatPoint getTextState() {
        return this.textState.copy();
    }
    
    /**
     * Sets a text state
     * 
     * @param value a text state
     */
    public final void setTextState(FloatPoint value) {
        // As with the matrix, a null value fails on copy(), so a null text state cannot be stored.
        this.textState = value.copy();
    }
    
    /**
     * Gets a fill color
     * 
     * @return a fill color
     */
    public final Color2 getFillColor() {
        return this.fillColor;
    }
    
    /**
     * Sets a fill color
     * 
     * @param value a fill color
     */
    public final void setFillColor(Color2 value) {
        this.fillColor = value;
    }
    
    /**
     * Gets a fill autoadjust
     * 
     * @return a fill autoadjust
     */
    public final PsArray getFillAutoAdjust() {
        return this.fillAutoAdjust;
    }
    
    /**
     * Sets a fill autoadjust
     * 
     * @param value a fill autoadjust
     */
    public final void setFillAutoAdjust(PsArray value) {
        this.fillAutoAdjust = value;
    }
    
    /**
     * Gets a stroke autoadjust
     * 
     * @return a stroke autoadjust
     */
    public final PsArray getStrokeAutoAdjust() {
        return this.strokeAutoAdjust;
    }
    
    /**
     * Sets a stroke autoadjust
     * 
     * @param value a stroke autoadjust
     */
    public final void setStrokeAutoAdjust(PsArray value) {
        this.strokeAutoAdjust = value;
    }
    
    /**
     * Gets the smoothness
     * 
     * @return a smoothness
     */
    public final PsArray getSmoothness() {
        return this.smoothness;
    }
    
    /**
     * Sets the smoothness
     * 
     * @param value a smoothness
     */
    public final void setSmoothness(PsArray value) {
        this.smoothness = value;
    }
    
    /**
     * Gets an overprint mode for the fill
     * 
     * @return an overprint mode for the fill
     */
    public final PsArray getOverprintFill() {
        return this.overprintFill;
    }
    
    /**
     * Sets an overprint mode for the fill
     * 
     * @param value an overprint mode for the fill
     */
    public final void setOverprintFill(PsArray value) {
        this.overprintFill = value;
    }
    
    /**
     * Gets an overprint mode for the stroke
     * 
     * @return an overprint mode for the stroke
     */
    public final PsArray getOverprintStroke() {
        return this.overprintStroke;
    }
    
    /**
     * Sets an overprint mode for the stroke
     * 
     * @param value an overprint mode for the stroke
     */
    public final void setOverprintStroke(PsArray value) {
        this.overprintStroke = value;
    }
    
    /**
     * Gets an overprint mode
     * 
     * @return an overprint mode
     */
    public final PsArray getOverprintMode() {
        return this.overprintMode;
    }
    
    /**
     * Sets an overprint mode
     * 
     * @param value an overprint mode
     */
    public final void setOverprintMode(PsArray value) {
        this.overprintMode = value;
    }
    
    /**
     * Gets the mask state
     * 
     * @return a mask state
     */
    public final PropertyEntry getSoftMaskState() {
        // There is no setter for this field. Only copy() replaces it, so callers can only change
        // the soft mask through the returned object.
        return this.softMaskState;
    }
    
    /**
     * Gets the name of the colorspace
     * 
     * @return The name of the colorspace
     */
    public final String getColorSpaceName() {
        return this.colorSpaceName;
    }
    
    /**
     * Sets the name of the colorspace
     * 
     * @param value The name of the colorspace
     */
    public final void setColorSpaceName(String value) {
        this.colorSpaceName = value;
    }
    
    /**
     * Gets the fill adjust flag
     * 
     * @return The fill adjust flag
     */
    public final boolean isFillAdjust() {
        return fillAdjust;
    }
    
    /**
     * Sets the fill adjust flag
     * 
     * @param value The fill adjust flag
     */
    public final void setFillAdjust(boolean value) {
        fillAdjust = value;
    }
    
    /**
     * Gets the whether the line width should be adjusted.
     * 
     * @return The whether the line width should be adjusted.
     */
    public final boolean isStrokeAdjust() {
        return strokeAdjust;
    }
    
    /**
     * Sets  the whether the line width should be adjusted.
     * 
     * @param value The whether the line width should be adjusted.
     */
    public final void setStrokeAdjust(boolean value) {
        strokeAdjust = value;
    }
    
    /**
     * Creates a deep copy of the object
     * 
     * @return a deep copy of the object
     */
    public final GraphicsState copy() {
        // The copy gets its clip stack from StackUtils.reverseStack, not this state's own
        // instance, so clipping changes on the copy do not touch the source stack.
        ObjectStack<GraphicsPath> stack = StackUtils.reverseStack(this.clipStack);
        GraphicsState result = new GraphicsState(stack);
        result.setColorSpace(getColorSpace() == null ? null : getColorSpace().copy());
        result.setLineStyle(getLineStyle() == null ? null : getLineStyle().copy());
        result.setColorRef(getColorRef() == null ? null : getColorRef().copy());
        result.setMatrix(getMatrix());
        result.setFillPaint(getFillPaint() == null ? null : getFillPaint().copy());
        result.setStrokePaint(getStrokePaint() == null ? null : getStrokePaint().copy());
        result.setTextState(getTextState());
        // The fill color and the six PsArray fields are shared by reference with the copy, not
        // duplicated. Changes made inside one of those objects show up in both states.
        result.setFillColor(this.fillColor);
        result.setFillAutoAdjust(this.fillAutoAdjust);
        result.setStrokeAutoAdjust(this.strokeAutoAdjust);
        result.setSmoothness(this.smoothness);
        result.setOverprintFill(this.overprintFill);
        result.setOverprintStroke(this.overprintStroke);
        result.setOverprintMode(this.overprintMode);
        // This assigns the field directly because there is no setter. A null softMaskState would
        // throw here.
        result.softMaskState = this.softMaskState.copy();
        result.setColorSpaceName(this.colorSpaceName);
        result.setFillAdjust(isFillAdjust());
        result.setStrokeAdjust(isStrokeAdjust());
        return result;
    }
    
    /**
     * Creates a new array with the locked flag set
     * 
     * @return a locked array
     */
    private static PsArray enabledPsArray() {
        // A new array is made on each call, so the fields set from it never share an instance.
        PsArray result = new PsArray();
        result.setLocked(true);
        return result;
    }
}
