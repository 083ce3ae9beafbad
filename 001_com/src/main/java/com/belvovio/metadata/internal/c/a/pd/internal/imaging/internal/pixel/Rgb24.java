package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixel;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;

/**
 * RGB24 structure.
 */
public class Rgb24 extends CloneableBase {
    /**
     * The red value.
     */
    private byte red;
    /**
     * The green value.
     */
    private byte green;
    /**
     * The blue value.
     */
    private byte blue;

    /**
     * Gets or sets red value.
     * @return The red value.
     */
    public final byte getRed()
    {
        return this.red;
    }
    public final void setRed(byte value){
        this.red = value;
    }

    /**
     * Gets or sets green value.
     * @return The green value.
     */
    public final byte getGreen()
    {
        return this.green;
    }
    public final void setGreen(byte value){
        this.green = value;
    }

    /**
     * Gets or sets blue value.
     * @return The blue value.
     */
    public final byte getBlue()
    {
        return this.blue;
    }
    public final void setBlue(byte value){
        this.blue = value;
    }

    /**
     * Copies the values of the current RGB24 object into the given one.
     * @param other The RGB value to copy to.
     */
    public void copyTo(Rgb24 other)    {
        // Writes straight into the target's fields, so other must not be null and is changed in
        // place.
        other.red = this.red;
        other.green = this.green;
        other.blue = this.blue;
    }

    /**
     * Returns a new, independent instance, so later changes to either object do not affect the
     * other.
     */
    public Rgb24 duplicate() {
        Rgb24 copy = new Rgb24();
        copyTo(copy);
        return copy;
    }

    /**
     * Checks if current object and given object has the same values.
     * @param other The object to compare to.
     * @return Returns true in case of current object has the same values and false in other cases.
     */
    private boolean componentsEqual(Rgb24 other)
    {
        // Compares the raw signed bytes, which lines up with the fields that feed hashCode.
        return this.green == other.green && this.red == other.red && this.blue == other.blue;
    }

    @Override
    public boolean equals(Object obj)    {
        if (this == obj) {
            return true;
        }

        // A null argument fails instanceof, so equals returns false for null and never throws.
        if (!(obj instanceof Rgb24)) {
            return false;
        }

        return this.componentsEqual((Rgb24) obj);
    }

    /**
     * Generates hash code.
     * @return 32-bit number that is the hash code for this object.
     */
    @Override
    public int hashCode()    {
        // Blue fills the low byte, green is shifted 8 bits and red 16, so a value of red 1, green
        // 2, blue 3 hashes to 0x010203. Only blue is masked, so a negative green or red byte
        // sign-extends and sets every higher bit. Equal objects still get equal hashes because the
        // same fields feed equals.
        return (((this.blue & 0xff) ^ (this.green << 8)) ^ (this.red << 0x10));
    }

    /**
     * Checks equality of two RGB representation.
     * @param obj1 Object to compare.
     * @param obj2 Object to compare with.
     * @return Whether two objects are equal or not.
     */
    public static boolean areEqual(Rgb24 obj1, Rgb24 obj2)
    {
        // Throws NullPointerException when obj1 is null; a null obj2 gives false.
        return obj1.equals(obj2);
    }

    @Override
    public Object Clone(){
        return duplicate();
    }

    @Override
    public void CloneTo(Object fPtr){
        // The argument must be an Rgb24, otherwise the cast throws ClassCastException.
        copyTo((Rgb24)fPtr);
    }
}
