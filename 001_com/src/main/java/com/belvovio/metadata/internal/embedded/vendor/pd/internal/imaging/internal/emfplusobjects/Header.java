/*
 * Mutable header values for an object: a version and flags kept as 16-bit shorts, a 64-bit
 * timestamp, several int and float settings, and a Mesh2 transform. Each field has a plain getter
 * and setter with no validation or cross-checks. For example, length, offset, count and capacity
 * are not compared to one another and may be set in any order.
 */
package com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects;

/**
* Header of object
*/
public class Header extends RecordBase {
	/**
	 * Version and flags are shorts, so callers passing an int must cast it, which keeps only the
	 * low 16 bits; for example, 0x12345 becomes 0x2345.
	 */
	private short version;
	private int length;
	private float scale;
	private int offset;
	private short flags;
	private float weight;
	private int count;
	private int index;
	private int depth;
	/**
	 * Stored by reference and null until set; no default transform is supplied.
	 */
	private Mesh2 transform;
	/**
	 * Held as a long, the only 64-bit field here.
	 */
	private long timestamp;
	private int mode;
	private float ratio;
	private float threshold;
	/**
	 * Like every numeric field here, defaults to 0 until its setter runs.
	 */
	private int capacity;
 
    public final short getVersion() {
        return version;
    }
    
    public final void setVersion(short value) {
        version = value;
    }
     
    public final int getLength() {
        return length;
    }
    
    public final void setLength(int value) {
        length = value;
    }
    
    public final float getScale() {
        return scale;
    }
    
    public final void setScale(float value) {
        scale = value;
    }
 
    public final int getOffset() {
        return offset;
    }
    
    public final void setOffset(int value) {
        offset = value;
    }
     
    public final short getFlags() {
        return flags;
    }
    
    public final void setFlags(short value) {
        flags = value;
    }
   
    public final float getWeight() {
        return weight;
    }
    
    public final void setWeight(float value) {
        weight = value;
    }
     
    public final int getCount() {
        return count;
    }
    
    public final void setCount(int value) {
        count = value;
    }
     
    public final int getIndex() {
        return index;
    }
    
    public final void setIndex(int value) {
        index = value;
    }
     
    public final int getDepth() {
        return depth;
    }
    
    public final void setDepth(int value) {
        depth = value;
    }
     
    public final Mesh2 getTransform() {
        return transform;
    }
    
    public final void setTransform(Mesh2 value) {
        transform = value;
    }
     
    public final long getTimestamp() {
        return timestamp;
    }
    
    public final void setTimestamp(long value) {
        timestamp = value;
    }
     
    public final int getMode() {
        return mode;
    }
    
    public final void setMode(int value) {
        mode = value;
    }
  
    public final float getRatio() {
        return ratio;
    }
    
    public final void setRatio(float value) {
        ratio = value;
    }
     
    public final float getThreshold() {
        return threshold;
    }
    
    public final void setThreshold(float value) {
        threshold = value;
    }
     
    public final int getCapacity() {
        return capacity;
    }
    
    public final void setCapacity(int value) {
        capacity = value;
    }
    
}
