/*
 * Holds descriptive font fields such as name, encoding, family, ascender, descender and a
 * fixed-pitch flag; name is the only one with accessors. copyFrom copies every field by reference
 * from a sample, or resets them all to null and false when given null, and the copy constructor
 * relies on it. sameAs compares two instances only coarsely.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.arabic;

public class FontProperties
{
    public String getName() { return (this.name); }
    public void setName(String value) { this.name = value; }
    private String name;
    
    public FontProperties() {}
    public FontProperties(FontProperties sample) 
    {
        copyFrom(sample);
    }
    
    /**
     * Only presence is compared, not values: two fonts match when both are null, or when both have
     * or both lack a family, share the fixed-pitch flag, and either both or neither have ascender
     * and descender set. Example: families 'A' and 'B' with the same flag count as the same.
     */
    public static boolean sameAs(FontProperties font1, FontProperties font2)
    {
        if (font1 == null) return (font2 == null);
        // Reached only when font1 is non-null, so a null font2 here returns false.
        if (font2 == null) return (font1 == null);
        if ((font1.FontFamily == null) != (font2.FontFamily == null)) return false;
        if (font1.IsFixedPitch != font2.IsFixedPitch) return false;
        if ((font1.Ascender != null && font1.Descender != null) != 
            (font2.Ascender != null && font2.Descender != null)) return false;
        return true;
    }

    public void copyFrom(FontProperties sample)
    {
        // A null sample clears the instance instead of throwing, so new FontProperties(null)
        // yields all-null fields and a false flag.
        if (sample == null)
        {
            Encoding = null;
            CharSet = null;
            FontVersion = null;
            FontFamily = null;
            Ascender = null;
            Descender = null;
            name = null;
            Copyright = null;
            IsFixedPitch = false;
            Notice = null;
            Trademark = null;
            CreationDate = null;
            ModDate = null;
            Comment = null;
            return;
        }
        this.Encoding = sample.Encoding;
        this.CharSet = sample.CharSet;
        this.FontVersion = sample.FontVersion;
        this.FontFamily = sample.FontFamily;
        this.Ascender = sample.Ascender;
        this.Descender = sample.Descender;
        this.name = sample.name;
        this.Copyright = sample.Copyright;
        this.IsFixedPitch = sample.IsFixedPitch;
        this.Notice = sample.Notice;
        this.Trademark = sample.Trademark;
        this.CreationDate = sample.CreationDate;
        this.ModDate = sample.ModDate;
        this.Comment = sample.Comment;
    }
    
    private String Encoding;
    private String CharSet;
    private String FontVersion;
    protected String FontFamily;
    private String Ascender;
    private String Descender;
    private String Copyright;
    protected boolean IsFixedPitch;
    private String Notice;
    private String Trademark;
    private String CreationDate;
    private String ModDate;
    private String Comment;
}
