package com.belvovio.metadata.internal.c.a.n.internal.metafile;

 // Brush Style Class;
final class BrushStyle {
     // Brush value;
    private int value;
     // Initializes Brush Style;
    // <param name="value">Constant value of brush;</param>;
    private BrushStyle(int value) {
        // The constructor is private, so only the three constants exist.
        this.value = value;
    }

     // Null Brush;
    public static final BrushStyle NONE = new BrushStyle(/*0x0000*/0);
     // Opaque Brush;
    public static final BrushStyle OPAQUE = new BrushStyle(/*0x1000*/4096);
     // Transparent Brush;
    public static final BrushStyle TRANSPARENT = new BrushStyle(/*0x2000*/8192);

     // Value of brush;

    public int getValue(){
        return this.value;
    }

     // Gets value of brush;

    @Override
    public int hashCode(){
        // The hash code equals the raw value, which keeps it consistent with equals.
        return value;
    }

     // Compares Brush Style;
    // <param name="o">Object brush to compare;</param>;
    // <returns>Returns true if objects are equal, false if objects is not equal;</returns>;

    @Override
    public boolean equals(Object o){
        if (!(o instanceof BrushStyle)) {
            return false;
        }
        return value == ((BrushStyle) o).value;
    }
}
