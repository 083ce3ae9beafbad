package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics3;

/**
 * Contains a NamedIndex information
 */
public class NamedIndex {
    /**
     * Gets or sets the name
     */
    private String name;
    
    /**
     * Gets or sets the index
     */
    private int index;
    
    /**
     * Gets the name
     * 
     * @return The name
     */
    public final String getName() {
        return this.name;
    }
    
    /**
     * Sets the name
     * 
     * @param value The name
     */
    public final void setName(String value) {
        this.name = value;
    }
    
    /**
     * Gets the index
     * 
     * @return The index
     */
    public final int getIndex() {
        return this.index;
    }
    
    /**
     * Sets the Index
     * 
     * @param value The Index
     */
    public final void setIndex(int value) {
        this.index = value;
    }
    
    /**
     * Creates a deep copy of the object
     * 
     * @return a deep copy of the object
     */
    public final NamedIndex copy() {
        // Strings are immutable, so copying the name reference keeps the copy independent of the
        // source.
        NamedIndex result = new NamedIndex();
        result.setName(this.name);
        result.setIndex(this.index);
        return result;
    }
}
