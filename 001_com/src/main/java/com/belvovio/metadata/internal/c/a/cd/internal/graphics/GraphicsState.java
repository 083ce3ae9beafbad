package com.belvovio.metadata.internal.c.a.cd.internal.graphics;

import com.belvovio.metadata.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.RecordEntry;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.ColorTable;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.DefaultFilter;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.font.BrushImage;
import com.belvovio.metadata.internal.c.a.cd.system.EnumExtensions;
import java.util.Arrays;

/**
 * Stores state data of the Graphics object.
 * 
 */
public class GraphicsState {

    /**
     * Indicates if graphics is enabled.
     */
    boolean enabled = true;

    
    /**
     * Layer value.
     */
    int layer;

    /**
     * Color palette.
     */
    ColorTable palette;

    
    /**
     * Blending mode.
     */
    int blendMode;
    
    /**
     * Min value for component B.
     */
    float minB = 0.0f;

    /**
     * Max value for component B.
     */
    float maxB = 255.0f;

    /**
     * Min value for component C.
     */
    float minC = 0.0f;

    /**
     * Max value for component C.
     */
    float maxC = 255.0f;

    /**
     * Min value for component D.
     */
    float minD = 0.0f;

    /**
     * Max value for component D.
     */
    float maxD = 255.0f;

    /**
     * The x-scale.
     */
    int xScale = 1;

    /**
     * The y-scale.
     */
    int yScale = 1;


    /**
     * Size of the number of steps of brighten / darten.
     */
    int stepCount;

    /**
     * Opacity value.
     */
    float opacity = 0.0f;

    /**
     * Component R lookup table.
     */
    float[] lookupR;

    /**
     * Component G lookup table.
     */
    float[] lookupG;

    /**
     * Component B lookup table.
     */
    float[] lookupB;

    /**
     * X offset.
     */
    float offsetX;
    
    /**
     * Y offset.
     */
    float offsetY;
    
    
    /**
     * Weight parameters.
     */
    float[] weights;

    /**
     * Stop parameters.
     */
    float[] stops;    
    
    /**
     * Brush object.
     */
    BlobFunction brush;

    /**
     * Flags.
     */
    public int flags;

    /**
     * Layer objects.
     */
    AbsFunction[] layers;

    /**
     * Start offset.
     */
    int startOffset = 0;

    /**
     * End offset.
     */
    int endOffset = 0;

    /**
     * Number of samples.
     */
    int sampleCount;

    /**
     * Accumulated red color component value.
     */
    float accumR = -1f;

    /**
     * Accumulated green color component value.
     */
    float accumG = -1f;

    /**
     * Accumulated blue color component value.
     */
    float accumB = -1f;


    /**
     * Saved state identifier.
     */
    int stateId;

    /**
     * Indicates if the state was changed.
     */
    boolean dirty = false;

    /**
     * The index.
     */
    int index = 0;

    /**
     * Copy of the palette entry at the current index.
     */
    BrushImage location = new BrushImage(0, 0, 0);

    /**
     * Init default state fields.
     */
    private void initDefaults() {
        // Every constructor runs this first, so palette is never null after construction and copy
        // can deep-copy it without a check.
        palette = new DefaultFilter();
        blendMode = 0;
        stepCount = 0;
        stateId = 0;
    }
    
    /** 
     * Clamps the accumulated color components, stores the color in the palette
     * and resets the accumulators.
     * 
     * @param position Position passed to the palette.
    */
    public void commitColor(int position) {
        // Early return when enabled is true: clamping and writing to the palette only run while
        // the state is disabled, which setPalette arranges for the three palette kinds it tests.
        // An enabled state leaves the accumulators untouched.
        if (this.enabled) {
            return;
        }
        
        // Red is clamped to the B range, green to C and blue to D; the ranges are paired by
        // position, not by letter. With the default range 0..255, an accumR of 300.5 becomes 255
        // and -4 becomes 0.
        if (this.accumR < this.minB) {
			this.accumR = this.minB;
        }
        else if (this.accumR > this.maxB) {
			this.accumR = this.maxB;
        }

        if (this.accumG < this.minC) {
			this.accumG = this.minC;
        }
        else if (this.accumG > this.maxC) {
			this.accumG = this.maxC;
        }

        if (this.accumB < this.minD) {
			this.accumB = this.minD;
        }
        else if (this.accumB > this.maxD) {
			this.accumB = this.maxD;
        }

        // The clamped floats are converted to int before the color is built, so fractional parts
        // never reach the palette.
        this.palette.setColor(new BrushImage(TypeConverter.toInt32(this.accumR), TypeConverter.toInt32(this.accumG), TypeConverter.toInt32(this.accumB)), position);
		// Accumulators restart at 0 after a commit, whereas a fresh state starts them at -1. A
		// commit with no values added in between therefore stores 0,0,0, not the clamped -1.
		this.accumR = 0f;
		this.accumG = 0f;
		this.accumB = 0f;
    }
    
    /**
     * Gets the index.
     * 
     * @return index
     */
    public int getIndex() {
        return index;
    }

    /**
     * Sets the index.
     * 
     * @param value 
     */
    public void setIndex(int value) {
        index = value;
        // location holds a deep copy of the palette entry, so changing it, or the mode set on the
        // next line, does not change the palette. The palette must be non-null and must answer
        // getColor for this index.
        location = (BrushImage) (palette.getColor(index).deepCopy());
        // The copy takes the current blend mode at the moment the index is set. A later
        // setBlendMode does not reach location until setIndex is called again.
        location.setMode(blendMode);
    }

    /**
     * Gets location.
     * 
     * @return value
     */
    public BrushImage getLocation() {
        return location;
    }

    /**
     * Gets layer.
     * 
     * @return value
     */
    public int getLayer() {
        return layer;
    }
    
    /**
     * Sets layer.
     * 
     * @param value
     */
    public void setLayer(int value) {
        layer = value;
    }
    
    /**
     * Gets palette.
     * 
     * @return value
     */
    public ColorTable getPalette() {
        return palette;
    }
    
    /**
     * Sets palette.
     * 
     * @param value
     */
    public void setPalette(ColorTable value) {
        // A null or equal value keeps the current palette, but enabled is still recomputed below
        // from the argument. A null argument fails every type test, so it sets enabled to true
        // while the old palette stays.
        if (value != null && !value.equals(palette)) {
            palette = value;
        }
        // These three palette types switch the state to disabled, which is the only mode in which
        // commitColor writes colors.
        if (TypeConverter.is(value, ColorPalette2.class) || TypeConverter.is(value, IndexedColorPalette.class) || TypeConverter.is(value, DateValueFunction.class)) {
            enabled = false;
        }
        else {
            enabled = true;
        }        
    }
    
    
    
    /**
     * Gets blending mode.
     * 
     * @return value
     */
    public int getBlendMode() {
        return blendMode;
    }

    /**
     * Sets blending mode.
     * 
     * @param value
     */
    public void setBlendMode(int value) {
        blendMode = value;
    }    
    
    /**
     * Gets min value for component B.
     * 
     * @return value
     */
    public float getMinB() {
        return minB;
    }

    /**
     * Sets min value for component B.
     * 
     * @param value
     */
    public void setMinB(float value) {
        minB = value;
    }    

    /**
     * Gets max value for component B.
     * 
     * @return value
     */
    public float getMaxB() {
        return maxB;
    }

    /**
     * Sets max value for component B.
     * 
     * @param value
     */
    public void setMaxB(float value) {
        maxB = value;
    }    

    /**
     * Gets min value for component C.
     * 
     * @return value
     */
    public float getMinC() {
        return minC;
    }

    /**
     * Sets min value for component C.
     * 
     * @param value
     */
    public void setMinC(float value) {
        minC = value;
    }    

    /**
     * Gets max value for component C.
     * 
     * @return value
     */
    public float getMaxC() {
        return maxC;
    }

    /**
     * Sets max value for component C.
     * 
     * @param value
     */
    public void setMaxC(float value) {
        maxC = value;
    }        

    /**
     * Gets min value for component D.
     * 
     * @return value
     */
    public float getMinD() {
        return minD;
    }

    /**
     * Sets min value for component D.
     * 
     * @param value
     */
    public void setMinD(float value) {
        minD = value;
    }    

    /**
     * Gets max value for component D.
     * 
     * @return value
     */
    public float getMaxD() {
        return maxD;
    }

    /**
     * Sets max value for component D.
     * 
     * @param value
     */
    public void setMaxD(float value) {
        maxD = value;
    }    
    
    /**
     * Gets x-scale.
     * 
     * @return value
     */
    public int getXScale() {
        return xScale;
    }
    
    /**
     * Sets x-scale.
     * 
     * @param value
     */
    public void setXScale(int value) {
        xScale = value;
    }
    
    /**
     * Gets y-scale.
     * 
     * @return value
     */
    public int getYScale() {
        return yScale;
    }
    
    /**
     * Sets y-scale.
     * 
     * @param value
     */
    public void setYScale(int value) {
        yScale = value;
    }
    
    
    
    /**
     * Gets size of the number of steps of brighten / darten.
     * 
     * @return value
     */
    public int getStepCount() {
        return stepCount;
    }
    
    /**
     * Sets size of the number of steps of brighten / darten.
     * 
     * @param value
     */
    public void setStepCount(int value) {
        stepCount = value;
    }    
    
    /**
     * Gets opacity value.
     * 
     * @return value
     */
    public float getOpacity() {
        return opacity;
    }
    
    /**
     * Sets opacity value.
     * 
     * @param value
     */
    public void setOpacity(float value) {
        opacity = value;
    }    
    
    /**
     * Gets brush object.
     * 
     * @return value
     */
    public BlobFunction getBrush() {
        return brush;
    }
    
    /**
     * Sets brush object.
     * 
     * @param value
     */
    public void setBrush(final BlobFunction value) {
        brush = value;
    }
    
    
    
    /**
     * Gets flags.
     * 
     * @return flags
     */
    public int getFlags() {
        return flags;
    }
    
    /**
     * Sets flags.
     * 
     * @param value
     */
    public void setFlags(int value) {
        flags = value;
    }    
    
    /**
     * Gets layer data.
     * 
     * @return value
     */
    public AbsFunction[] getLayers() {
        return layers;
    }
    
    /**
     * Sets layer data.
     * 
     * @param value
     */
    public void setLayers(final AbsFunction[] value) {
        layers = value;
    }
    
    
    
    /**
     * Gets accumulated red color component value.
     * 
     * @return value
     */
    public float getAccumR() {    
        return accumR;
    }
    
    /**
     * Sets accumulated red color component value.
     * 
     * @param value
     */
    public void setAccumR(float value) {
        accumR = value;            
    }            
    
    /**
     * Gets accumulated green color component value.
     * 
     * @return value
     */
    public float getAccumG() {    
        return accumG;
    }

    /**
     * Sets accumulated green color component value.
     * 
     * @param value
     */
    public void setAccumG(float value) {
        accumG = value;        
    }                

    /**
     * Gets accumulated blue color component value.
     * 
     * @return value
     */
    public float getAccumB() {    
        return accumB;
    }
    
    /**
     * Sets accumulated blue color component value.
     * 
     * @param value
     */
    public void setAccumB(float value) {
        accumB = value;        
    }        
    
    
    /**
     * Gets saved state identifier.
     * 
     * @return value
     */
    public int getStateId() {
        return stateId;
    }
    
    /**
     * Sets saved state identifier.
     * 
     * @param value
     */
    public void setStateId(int value) {
        stateId = value;
    }
    
    /**
     * Is state dirty.
     * 
     * @return true if data was changed.
     */
    public boolean isDirty() {
        return dirty;
    }
    
    /**
     * Sets dirty flag.
     * 
     * @param value
     */
    public void setDirty(boolean value) {
        dirty = value;
    }
    
    /**
     * Gets start offset.
     * 
     * @return value
     */
    public int getStartOffset() {
        return startOffset;
    }

    /**
     * Sets start offset.
     * 
     * @param value
     */    
    public void setStartOffset(int value) {
        startOffset = value;
    }
    
    /**
     * Gets end offset.
     * 
     * @return value
     */
    public int getEndOffset() {
        return endOffset;
    }

    /**
     * Sets end offset.
     * 
     * @param value
     */    
    public void setEndOffset(int value) {
        endOffset = value;
    }
    
    /**
     * Gets number of samples.
     * 
     * @return value
     */
    public int getSampleCount() {
        return sampleCount;
    }
    
    /**
     * Sets number of samples.
     * 
     * @param value
     */
    public void setSampleCount(int value) {
        sampleCount = value;
    }
    
    /**
     * Gets component R lookup table.
     * 
     * @return value
     */
    public float[] getLookupR() {
        return lookupR;
    }
    
    /**
     * Sets component R lookup table.
     * 
     * @param value
     */
    public void setLookupR(float[] value) {
        lookupR = value;
    }    
    
    /**
     * Gets component G lookup table.
     * 
     * @return value
     */
    public float[] getLookupG() {
        return lookupG;
    }
    
    /**
     * Sets component G lookup table.
     * 
     * @param value
     */
    public void setLookupG(float[] value) {
        lookupG = value;
    }        
    
    /**
     * Gets component B lookup table.
     * 
     * @return value
     */
    public float[] getLookupB() {
        return lookupB;
    }
    
    /**
     * Sets component B lookup table.
     * 
     * @param value
     */
    public void setLookupB(float[] value) {
        lookupB = value;
    }    
    
 
    
    /**
     * Initializes a new instance of the GraphicsState class.
     * 
     * @param enabled Graphics object status.
     */
    public GraphicsState(boolean enabled) {
        initDefaults();
        // Assigned after initDefaults; since initDefaults does not touch enabled, the field
        // default of true applies only to the index-only constructor.
        this.enabled = enabled;
    }
    
    /**
     * Initializes a new instance of the GraphicsState class.
     * 
     * @param index The index.
     */
    public GraphicsState(int index) {
        initDefaults();
        this.index = index;
    }
    
    /**
     * Initializes a new instance of the GraphicsState class.
     * 
     * @param enabled Graphics object status.
     * @param index The index.
     */
    public GraphicsState(boolean enabled, int index) {
        initDefaults();
        this.enabled = enabled;
        this.index = index;
    }    
    
    /**
     * Copies the saved state fields of this state to the specified one.
     * 
     * @param state State object reference.
     */
    public void copyStateTo(GraphicsState state) {
        // Only the saved-state fields are transferred. location is shared by reference, not
        // copied, so a later setMode on either object's location is seen by both.
        state.stateId = this.stateId;
        state.dirty = this.dirty;
        state.index = this.index;
        state.location = this.location;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float value) {
        offsetX = value;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float value) {
        offsetY = value;
    }

    public float[] getWeights() {
        return weights;
    }

    public void setWeights(float[] value) {
        weights = value;
    }

    public float[] getStops() {
        return stops;
    }

    public void setStops(float[] value) {
        stops = value;
    }        
    
    /**
     * Creates clone object.
     * 
     * @return Result of the clone object creation.
     */
    public final Object copy()
    {
        // The constructor already copies enabled and index and runs initDefaults; every other
        // field is then overwritten field by field below.
        GraphicsState clone = new GraphicsState(enabled, index);
        clone.layer = this.layer;
        clone.blendMode = this.blendMode;
        // The palette is cloned unconditionally; this relies on it being non-null, which the
        // constructors ensure unless null is set through other code.
        clone.palette = (ColorTable)this.palette.deepCopy();
        clone.minB = this.minB;
        clone.maxB = this.maxB;
        clone.minC = this.minC;
        clone.maxC = this.maxC;
        clone.minD = this.minD;
        clone.maxD = this.maxD;
        clone.xScale = this.xScale;
        clone.yScale = this.yScale;
        clone.stepCount = this.stepCount;
        clone.opacity = this.opacity;
        // Each array is cloned into a new array of the same length, so the clone and the source
        // never share lookup, weight or stop storage. Null arrays stay null in the clone.
        if (lookupR != null) {
            clone.lookupR = new float[this.lookupR.length];
            SystemArray.copy(this.lookupR, 0, clone.lookupR, 0, this.lookupR.length);
        }
        if (lookupG != null) {
            clone.lookupG = new float[this.lookupG.length];
            SystemArray.copy(this.lookupG, 0, clone.lookupG, 0, this.lookupG.length);
        }
        if (lookupB != null) {
            clone.lookupB = new float[this.lookupB.length];
            SystemArray.copy(this.lookupB, 0, clone.lookupB, 0, this.lookupB.length);
        }

        clone.offsetX = this.offsetX;
        clone.offsetY = this.offsetY;
        
        if (weights != null) {
            clone.weights = new float[this.weights.length];
            SystemArray.copy(this.weights, 0, clone.weights, 0, this.weights.length);
        }
        if (stops != null) {
            clone.stops = new float[this.stops.length];
            SystemArray.copy(this.stops, 0, clone.stops, 0, this.stops.length);
        }
        
        if (brush != null) {
            clone.brush = (BlobFunction)this.brush.deepCopy();
        }
        clone.flags = this.flags;
        // An empty layers array is not copied, so the clone keeps null instead of an empty array.
        // Each non-empty element is deep-copied, so a null element would throw.
        if (layers != null && layers.length > 0) {
            clone.layers = new AbsFunction[layers.length];
            int i = 0;
            for (AbsFunction def : layers) {
                clone.layers[i++] = (AbsFunction) def.deepCopy();
            }
        }
        clone.startOffset = this.startOffset;
        clone.endOffset = this.endOffset;
        clone.sampleCount = this.sampleCount;
        clone.accumR = this.accumR;
        clone.accumG = this.accumG;
        clone.accumB = this.accumB;
        clone.stateId = this.stateId;
        clone.dirty = this.dirty;
        // location is deep-copied here, unlike copyStateTo, which shares it.
        if (location != null) {
            clone.location = (BrushImage)this.location.deepCopy();
        }
        return clone;
    }    
    
    
	/**
    * Returns a hash code for this object instance.
    *
    * @return A hash code for the current object.
    */
    @Override
    public int hashCode() {            
		final int prime = 31;
		int result = 1;                
		result = prime * result + yScale;
		result = prime * result + xScale;
		// Object fields use their own hashCode; layers hashes its elements, so two states with
		// equal but separate layer arrays hash the same.
		result = prime * result + ((brush == null) ? 0 : brush.hashCode());
		result = prime * result + EnumExtensions.getHashCode_Int32(blendMode);
		result = prime * result + EnumExtensions.getHashCode_Int32(layer);
		result = prime * result + ((layers == null) ? 0 : Arrays.hashCode(layers));
		// Float fields are converted to a 64-bit integer before taking bits, so fractional parts
		// are dropped first: opacity 0.3 and 0.7 both convert to 0 and hash the same.
		result = prime * result + TypeConverter.toInt32(ByteConverter.toBits(TypeConverter.toInt64(opacity)));
		result = prime * result + endOffset;
		result = prime * result + TypeConverter.toInt32(ByteConverter.toBits(TypeConverter.toInt64(maxB)));
		result = prime * result + TypeConverter.toInt32(ByteConverter.toBits(TypeConverter.toInt64(maxC)));
		result = prime * result + TypeConverter.toInt32(ByteConverter.toBits(TypeConverter.toInt64(maxD)));
		result = prime * result + TypeConverter.toInt32(ByteConverter.toBits(TypeConverter.toInt64(minB)));
		result = prime * result + TypeConverter.toInt32(ByteConverter.toBits(TypeConverter.toInt64(minC)));
		result = prime * result + TypeConverter.toInt32(ByteConverter.toBits(TypeConverter.toInt64(minD)));
		result = prime * result + ((palette == null) ? 0 : palette.hashCode());
		result = prime * result + EnumExtensions.getHashCode_Int32(stepCount);                
		result = prime * result + EnumExtensions.getHashCode_Int32(flags);
		result = prime * result + startOffset;
		// Every field that equals checks also feeds this hash. stateId,
		// dirty, index, location, accumulators, lookups, weights, stops and sampleCount are left
		// out, which matches equals never comparing them.
		result = prime * result + (enabled ? 1231 : 1237);
		result = prime * result + TypeConverter.toInt32(ByteConverter.toBits(TypeConverter.toInt64(offsetX)));
		result = prime * result + TypeConverter.toInt32(ByteConverter.toBits(TypeConverter.toInt64(offsetY)));
		return result;
	}    
	
    /**
         * Determines whether the specified object is equal to the current object.
         * 
         * @param obj The object to compare with the current object.
         * @return <c>true</c> if the specified object is equal to the current object; otherwise, <c>false</c>.
         */
	@Override    
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
        }
		if (obj == null) {
			return false;
        }
		// Exact runtime type must match, so a subclass instance never equals a GraphicsState.
		if (RecordEntry.getType(this) != RecordEntry.getType(obj)) {
			return false;
        }
		
        GraphicsState other = (GraphicsState) obj;		

		if (blendMode != other.blendMode) {
			return false;
        }		

		// A null palette on this side skips the check here; the detailed comparison below repeats
		// the comparison with null handling.
		if (palette != null && !palette.equals(other.palette)) {
			return false;
        }		

		// The enabled flags must match, and the detailed comparison then runs for every pair, so
		// equality rests on the same fields that feed hashCode.
		if (enabled != other.enabled) {
			return false;
        }
		{

			if (yScale != other.yScale) {
				return false;
            }                
			if (xScale != other.xScale) {
				return false;
            }                

			if (brush == null ? other.brush != null : !brush.equals(other.brush)) {
				return false;
            }                

			if (layer != other.layer) {
				return false;
            }                

			// layers is compared element by element, so a separate array with equal elements
			// passes.
			if (layers != null && !Arrays.equals(layers, other.layers)) {
				return false;
            }                

			// Same truncation as in hashCode: opacity is compared after conversion to a 64-bit
			// integer, so values differing only in the fractional part compare equal. offsetX and
			// offsetY below follow the same rule, while the min and max ranges are compared as
			// exact floats.
			if (TypeConverter.toInt32(ByteConverter.toBits(TypeConverter.toInt64(opacity))) != TypeConverter.toInt32(ByteConverter.toBits(TypeConverter.toInt64(other.opacity)))) {
				return false;
            }                
			if (endOffset != other.endOffset) {
				return false;
            }                
			if (maxB != other.maxB) {
				return false;
            }                
			if (maxC != other.maxC) {
				return false;
            }                
			if (maxD != other.maxD) {
				return false;
            }                
			if (minB != other.minB) {
				return false;
            }                
			if (minC != other.minC) {
				return false;
            }                
			if (minD != other.minD) {
				return false;
            }                

			if (palette == null) {
				if (other.palette != null) {
					return false;
                }
			} else if (!palette.equals(other.palette)) {
				return false;
            }                
			
			if (stepCount != other.stepCount) {
				return false;
            }                            
            
			if (flags != other.flags) {
				return false;
			}                                        
			if (startOffset != other.startOffset) {
				return false;
			}                                                    
			
            if (TypeConverter.toInt32(ByteConverter.toBits(TypeConverter.toInt64(offsetX))) != TypeConverter.toInt32(ByteConverter.toBits(TypeConverter.toInt64(other.offsetX)))) {
                    return false;
            }                
            
            if (TypeConverter.toInt32(ByteConverter.toBits(TypeConverter.toInt64(offsetY))) != TypeConverter.toInt32(ByteConverter.toBits(TypeConverter.toInt64(other.offsetY)))) {
                    return false;
            }                
        }
		return true;
	}
}
