/*
 * Holds one named EXIF value together with a type code from ExifPropertyType that decides how the
 * untyped value is read back, formatted, compared and hashed. Public constructors pick the type
 * code from the argument's Java type and funnel into the three-argument constructor. The
 * toRational, toRationalArray, toUShort and toByteArray accessors return null unless the stored
 * code matches. getFormattedValue and equals dispatch on that same code and build their results
 * from those accessors.
 */
package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.internal.c.a.ms.e.au;

/**
 * Represents an EXIF property
 */
@Deprecated
public final class ExifProperty implements IMetadataProperty {
    
    /*
     * Properties
     */
    
    /**
     * Gets the name.
     *
     * @return The name.
     */
    @Override
    public final String getName() {
        return name;
    }
    /**
     * Backing field for the name; setName is public, so it can change after construction, and
     * hashCode changes with it.
     */
    private String name;
    /**
     * Set the name.
     *
     * @param value The name.
     */
    @Override
    public final void setName(final String value) {
        name = value;
    }    
    
    /**
     * Gets the Property Type.
     *
     * @return The property type.
     */
    public final int getPropertyType() {
        return propertyType;
    }
    private int propertyType;
    /**
     * Private, so the type code is fixed once the constructor has run.
     */
    private void setPropertyType(final int value) {
        propertyType = value;
    }
    
    
    /**
     * Gets the formatted value.
     *
     * @return The formatted value.
     */
    @Override
    public final String getFormattedValue() {
        // A null value yields null before any type branch is tried.
        if (value == null) return null;
        
        switch (getPropertyType())
        {
                // return the plain string value
            case ExifPropertyType.Ascii: {
                return toString();
            }
                // return formatted byte array
            case ExifPropertyType.ByteArray:
            {
                byte[] arr = this.toByteArray();
                return formatter.ah(arr);
            }
                //return a formatted Rational value
            case ExifPropertyType.Rational:
            {
                // Returns null rather than failing when the stored object is not a Rational.
                Rational val1 = this.toRational();
                return val1 == null ? null : val1.toString();
                
            }
                // return formatted array of Rationals
            case ExifPropertyType.RationalArray:
            {
                Rational[] val2 = this.toRationalArray();
                return formatter.d(val2);
            }
                //return a formatted UShort value
            case ExifPropertyType.UShort:
            {
                return this.toUShort().toString();
            }
            default:
            {
                return toString();
            }
        }
    }
    
    // The raw property value; its runtime type depends on the property type.
    private final Object value;
    
    /**
     * Used only by the ByteArray and RationalArray branches of getFormattedValue.
     */
    private final cp formatter;
    
    /*
     * Constructors
     */
    
    ExifProperty(final String name, final String value)
    {
        this(name, ExifPropertyType.Ascii, value);
    }
    
    ExifProperty(final String name, final byte[] value)
    {
        // A null array is stored as an empty one, so the null check in getFormattedValue does not
        // catch it.
        this(name, ExifPropertyType.ByteArray, value != null ? value : new byte[0]);
    }
    
    ExifProperty(final String name, final Rational value)
    {
        this(name, ExifPropertyType.Rational, value);
    }
    
    ExifProperty(final String name, final Rational[] value)
    {
        this(name, ExifPropertyType.RationalArray, value != null ? value : new Rational[0]);
    }
    
    ExifProperty(final String name, final int value)
    {
        // The int is boxed and wrapped in a gR object; toUShort later casts value back to gR.
        this(name, ExifPropertyType.UShort, new gR(Integer.valueOf(value)));
    }
    
    /**
     * All public constructors end here; the type code passed in must match the runtime type of
     * value for the accessors to return it.
     */
    ExifProperty(final String name, final int propType, final Object value)
    {
        setName(name);
        setPropertyType(propType);
        this.value = value;
        formatter = (cp) dF.b(c.G(cp.class));
    }
    
    /*
     * Methods and operators
     */
    
    public final boolean equals(final ExifProperty other)
    {
        if (other == null) return false;
        // Type codes are compared first, so a ByteArray and a RationalArray property are never
        // equal, even with the same name.
        if (getPropertyType() != other.getPropertyType()) return false;
        if (!gV.d(getName(), other.getName(), true)) return false;
        // Values are read back through the typed accessors, so each branch compares objects of the
        // matching kind.
        switch (getPropertyType())
        {
            
            case ExifPropertyType.Ascii:
            {
                return gV.d(toString(), other.toString(), false);
            }
            case ExifPropertyType.ByteArray:
            {
                return gV.i(toByteArray(), other.toByteArray());
            }
            case ExifPropertyType.Rational:
            {
                return Rational.equals(toRational(), other.toRational());
            }
            
            case ExifPropertyType.RationalArray:
            {
                return gV.b(toRationalArray(), other.toRationalArray());
            }
            
            case ExifPropertyType.UShort:
            {
                return java.util.Objects.equals(toUShort(), other.toUShort());
            }
            default:
            {
                // Unknown type codes never compare equal, not even an instance with itself.
                return false;
            }
        }
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null) return false;
        // Any non-null argument is passed to the typed overload, which decides equality.
        return this.equals(c.as(obj, ExifProperty.class));
    }
    
    @Override
    public int hashCode()
    {
        // Arrays are hashed by content instead of identity, matching the element-wise comparison
        // in equals.
        int valueHash = value instanceof byte[] ? java.util.Arrays.hashCode((byte[]) value)
                : value instanceof Object[] ? java.util.Arrays.hashCode((Object[]) value)
                : (value != null ? value.hashCode() : 0);
        // Example: name "a" (hash 97) with type Ascii (0) gives (97*397 ^ 0)*397 = 15288073, then
        // XORed with the value hash.
        return ((getName() != null ? nameHash(getName()) : 0) * 397 ^ getPropertyType() ) * 397 ^ valueHash;
    }
    
    private static int nameHash(final String s)
    {
        int h = 0;
        for (int i = 0; i < s.length(); i++)
        {
            // Each char is folded through upper then lower case, so names differing only in letter
            // case hash alike.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }
    
    @Override
    public String toString()
    {
        // A null value gives au.Empty, not the text "null".
        return value == null ? au.Empty : value.toString();
    }
    
    
    
    /**
     * Converts value to a rational
     * @return The Rational.
     */
    public final Rational toRational()
    {
        // The type code is checked before the stored object is looked at.
        if (getPropertyType() != ExifPropertyType.Rational) return null;
        return c.as(value, Rational.class);
    }
    
    /**
     * Converts value to a rational array
     * @return The array of rationals
     */
    public final Rational[] toRationalArray()
    {
        if (getPropertyType() != ExifPropertyType.RationalArray) return null;
        Rational[] res = c.as(value, Rational[].class);
        
        if (res != null) return res;
        return null;
    }
    
    /**
     * Converts value to Integer
     * @return The UShort .
     */
    public final Integer toUShort()
    {
        if (getPropertyType() != ExifPropertyType.UShort) return null;
        if (value == null) return null;
        // Safe to cast only because type UShort is set solely by the int constructor, which stores
        // a gR.
        gR s = (gR)this.value;
        // A gR with no value gives null instead of a number.
        if (!s.hasValue()) return null;
        return s.getValue();
    }
    
    /**
     * Converts value to a byte array
     * @return The byte array
     */
    public final byte[] toByteArray()
    {
        if (getPropertyType() != ExifPropertyType.ByteArray) return null;
        // Returns the stored array itself, not a copy.
        byte[] res = c.as(value, byte[].class);
        
        if (res != null) return res;
        return null;
    }
}
