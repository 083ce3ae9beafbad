package com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette;

/**
 * The black ink type value. Values for black ink type.
 */
public enum BlackInkType {
    ///< Toner black.
    TonerBlack,
    ///< Process black.
    ProcessBlack;
    
    /**
     * Returns a new array, so callers may change it freely.
     */
    public static BlackInkType[] allValues() {
        return values().clone();
    }
    
    public static BlackInkType fromName(String name) {
        // The name must match TonerBlack or ProcessBlack exactly, case included.
        return Enum.valueOf(BlackInkType.class, name);    
}

}
