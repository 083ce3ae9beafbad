/*
 * Holds ten one-byte PANOSE classification values and moves them between a binary stream and int
 * fields. read takes ten consecutive bytes as unsigned values 0 to 255 in a fixed order, and write
 * and toBytes emit ten bytes in that same order, so the three must change together or a round trip
 * breaks. createEmpty builds an instance whose fields are all 0. The nested classes give names to
 * the small numbers each byte may hold and register those names, paired with the same numbers,
 * through EnumUtils descriptors built in static initializers.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fileheader;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.FormatElement;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * Each field is a plain int and the setters store any value without range checks; only the low
 * eight bits survive write and toBytes.
 */
public class Panose extends FormatElement
{
    /**
     * Fields are listed in stream order: family is the first byte and xHeight the tenth.
     */
    private int family;
    private int serifStyle;
    private int weight;
    private int proportion;
    private int contrast;
    private int strokeVariation;
    private int armStyle;
    private int letterform;
    private int midline;
    private int xHeight;

    public int getFamily()
    {
        return family;
    }

    public void setFamily(int value)
    {
        family = value;
    }

    public int getSerifStyle()
    {
        return serifStyle;
    }

    public void setSerifStyle(int value)
    {
        serifStyle = value;
    }

    public int getWeight()
    {
        return weight;
    }

    public void setWeight(int value)
    {
        weight = value;
    }

    public int getProportion()
    {
        return proportion;
    }

    public void setProportion(int value)
    {
        proportion = value;
    }

    public int getContrast()
    {
        return contrast;
    }

    public void setContrast(int value)
    {
        contrast = value;
    }

    public int getStrokeVariation()
    {
        return strokeVariation;
    }

    public void setStrokeVariation(int value)
    {
        strokeVariation = value;
    }

    public int getArmStyle()
    {
        return armStyle;
    }

    public void setArmStyle(int value)
    {
        armStyle = value;
    }

    public int getLetterform()
    {
        return letterform;
    }

    public void setLetterform(int value)
    {
        letterform = value;
    }

    public int getMidline()
    {
        return midline;
    }

    public void setMidline(int value)
    {
        midline = value;
    }

    public int getXHeight()
    {
        return xHeight;
    }

    public void setXHeight(int value)
    {
        this.xHeight = value;
    }

    @Override
    protected void read(BinaryReader reader)
    {
        // Masking with 0xFF turns the signed byte into 0 to 255, so a stored byte 0x9C becomes 156
        // rather than -100. Each call consumes one byte, so the order of these ten lines fixes the
        // layout.
        setFamily(reader.readByte() & 0x000000FF);
        setSerifStyle(reader.readByte() & 0x000000FF);
        setWeight(reader.readByte() & 0x000000FF);
        setProportion(reader.readByte() & 0x000000FF);
        setContrast(reader.readByte() & 0x000000FF);
        setStrokeVariation(reader.readByte() & 0x000000FF);
        setArmStyle(reader.readByte() & 0x000000FF);
        setLetterform(reader.readByte() & 0x000000FF);
        setMidline(reader.readByte() & 0x000000FF);
        // After this line read has consumed exactly ten bytes.
        setXHeight(reader.readByte() & 0x000000FF);
    }

    @Override
    protected void write(BinaryWriter writer)
    {
        // The cast keeps only the low eight bits, so a value of 300 is written as 44 and reads
        // back as 44; values 0 to 255 round-trip exactly.
        writer.writeByte((byte)getFamily());
        writer.writeByte((byte)getSerifStyle());
        writer.writeByte((byte)getWeight());
        writer.writeByte((byte)getProportion());
        writer.writeByte((byte)getContrast());
        writer.writeByte((byte)getStrokeVariation());
        writer.writeByte((byte)getArmStyle());
        writer.writeByte((byte)getLetterform());
        writer.writeByte((byte)getMidline());
        writer.writeByte((byte)getXHeight());
    }

    /**
     * Returns the same ten bytes write would emit, in the same order, without needing a writer; a
     * new array is built on each call, so changing it leaves the fields untouched.
     */
    public byte[] toBytes()
    {
        return new byte[]{(byte)getFamily(),
            (byte)getSerifStyle(),
            (byte)getWeight(),
            (byte)getProportion(),
            (byte)getContrast(),
            (byte)getStrokeVariation(),
            (byte)getArmStyle(),
            (byte)getLetterform(),
            (byte)getMidline(),
            (byte)getXHeight()};
    }

    /**
     * Builds an instance with all ten fields set through PanoseArmStyle.ANY. That constant is 0,
     * the same number as ANY in every nested class here, so the result writes ten zero bytes.
     */
    public static Panose createEmpty()
    {
        Panose result = new Panose();
        result.setArmStyle(PanoseArmStyle.ANY);
        result.setContrast(PanoseArmStyle.ANY);
        result.setFamily(PanoseArmStyle.ANY);
        result.setXHeight(PanoseArmStyle.ANY);
        result.setLetterform(PanoseArmStyle.ANY);
        result.setMidline(PanoseArmStyle.ANY);
        result.setProportion(PanoseArmStyle.ANY);
        result.setSerifStyle(PanoseArmStyle.ANY);
        result.setStrokeVariation(PanoseArmStyle.ANY);
        result.setWeight(PanoseArmStyle.ANY);

        return result;
    }

    /**
     * Numbers 0 to 7 named after the xHeight field. As in every nested class here, 0 is ANY and 1
     * is NO_FIT; 2 to 7 pair constant and ducking kinds with small, standard and large, e.g.
     * constant 2 to 4 and ducking 5 to 7.
     */
    public final static class PanoseXHeight extends EnumUtils
    {
        public static final int ANY = 0;
        public static final int NO_FIT = 1;
        public static final int XHEIGHT_CONSTANT_SMALL = 2;
        public static final int XHEIGHT_CONSTANT_STD = 3;
        public static final int XHEIGHT_CONSTANT_LARGE = 4;
        public static final int XHEIGHT_DUCKING_SMALL = 5;
        public static final int XHEIGHT_DUCKING_STD = 6;
        public static final int XHEIGHT_DUCKING_LARGE = 7;

        /**
         * Private, so code outside Panose cannot create instances; the class is used for its
         * constants and its registration.
         */
        private PanoseXHeight()
        {
        }

        /**
         * Runs once when the class is first initialized and passes EnumUtils a descriptor for
         * PanoseXHeight whose values are typed as Integer.
         */
        static
        {
            // The anonymous subclass's instance initializer adds each name with its number as a
            // long. Each number must stay equal to the int constant of the same meaning above,
            // since the two lists are separate literals.
            register(new Descriptor(PanoseXHeight.class, Integer.class)
            {
                {
                    // Registered names carry a PAN_ prefix that the constant names lack, e.g.
                    // XHEIGHT_DUCKING_LARGE is 7 and is registered as PAN_XHEIGHT_DUCKING_LARGE.
                    addValue("PAN_ANY", (long) 0);
                    addValue("PAN_NO_FIT", (long) 1);
                    addValue("PAN_XHEIGHT_CONSTANT_SMALL", (long) 2);
                    addValue("PAN_XHEIGHT_CONSTANT_STD", (long) 3);
                    addValue("PAN_XHEIGHT_CONSTANT_LARGE", (long) 4);
                    addValue("PAN_XHEIGHT_DUCKING_SMALL", (long) 5);
                    addValue("PAN_XHEIGHT_DUCKING_STD", (long) 6);
                    addValue("PAN_XHEIGHT_DUCKING_LARGE", (long) 7);
                }
            });
        }
    }

    /**
     * Numbers 0 to 13 named after the midline field. After ANY and NO_FIT, four heights (standard,
     * high, constant, low) each take three consecutive values for trimmed, pointed and serifed, so
     * standard is 2 to 4 and low is 11 to 13.
     */
    public final static class PanoseMidline extends EnumUtils
    {
        public static final int ANY = 0;
        public static final int NO_FIT = 1;
        public static final int MIDLINE_STANDARD_TRIMMED = 2;
        public static final int MIDLINE_STANDARD_POINTED = 3;
        public static final int MIDLINE_STANDARD_SERIFED = 4;
        public static final int MIDLINE_HIGH_TRIMMED = 5;
        public static final int MIDLINE_HIGH_POINTED = 6;
        public static final int MIDLINE_HIGH_SERIFED = 7;
        public static final int MIDLINE_CONSTANT_TRIMMED = 8;
        public static final int MIDLINE_CONSTANT_POINTED = 9;
        public static final int MIDLINE_CONSTANT_SERIFED = 10;
        public static final int MIDLINE_LOW_TRIMMED = 11;
        public static final int MIDLINE_LOW_POINTED = 12;
        public static final int MIDLINE_LOW_SERIFED = 13;

        private PanoseMidline()
        {
        }

        /**
         * Registers fourteen names, each being PAN_ plus the constant name, against the numbers 0
         * to 13.
         */
        static
        {
            register(new Descriptor(PanoseMidline.class, Integer.class)
            {
                {
                    addValue("PAN_ANY", (long) 0);
                    addValue("PAN_NO_FIT", (long) 1);
                    addValue("PAN_MIDLINE_STANDARD_TRIMMED", (long) 2);
                    addValue("PAN_MIDLINE_STANDARD_POINTED", (long) 3);
                    addValue("PAN_MIDLINE_STANDARD_SERIFED", (long) 4);
                    addValue("PAN_MIDLINE_HIGH_TRIMMED", (long) 5);
                    addValue("PAN_MIDLINE_HIGH_POINTED", (long) 6);
                    addValue("PAN_MIDLINE_HIGH_SERIFED", (long) 7);
                    addValue("PAN_MIDLINE_CONSTANT_TRIMMED", (long) 8);
                    addValue("PAN_MIDLINE_CONSTANT_POINTED", (long) 9);
                    addValue("PAN_MIDLINE_CONSTANT_SERIFED", (long) 10);
                    addValue("PAN_MIDLINE_LOW_TRIMMED", (long) 11);
                    addValue("PAN_MIDLINE_LOW_POINTED", (long) 12);
                    addValue("PAN_MIDLINE_LOW_SERIFED", (long) 13);
                }
            });
        }
    }

    /**
     * Numbers 0 to 15 named after the letterform field. 2 to 8 are seven normal shapes and 9 to 15
     * are the same seven in oblique form, so a normal shape plus 7 gives its oblique twin, e.g.
     * NORMAL_BOXED 4 and OBLIQUE_BOXED 11.
     */
    public final static class PanoseLetterform extends EnumUtils
    {
        public static final int ANY = 0;
        public static final int NO_FIT = 1;
        public static final int LETT_NORMAL_CONTACT = 2;
        public static final int LETT_NORMAL_WEIGHTED = 3;
        public static final int LETT_NORMAL_BOXED = 4;
        public static final int LETT_NORMAL_FLATTENED = 5;
        public static final int LETT_NORMAL_ROUNDED = 6;
        public static final int LETT_NORMAL_OFF_CENTER = 7;
        public static final int LETT_NORMAL_SQUARE = 8;
        public static final int LETT_OBLIQUE_CONTACT = 9;
        public static final int LETT_OBLIQUE_WEIGHTED = 10;
        public static final int LETT_OBLIQUE_BOXED = 11;
        public static final int LETT_OBLIQUE_FLATTENED = 12;
        public static final int LETT_OBLIQUE_ROUNDED = 13;
        public static final int LETT_OBLIQUE_OFF_CENTER = 14;
        public static final int LETT_OBLIQUE_SQUARE = 15;

        private PanoseLetterform()
        {
        }

        static
        {
            // Registers sixteen names with PAN_ prefixes; the constants start with LETT_, and the
            // registered names are PAN_LETT_ followed by the same suffix.
            register(new Descriptor(PanoseLetterform.class, Integer.class)
            {
                {
                    addValue("PAN_ANY", (long) 0);
                    addValue("PAN_NO_FIT", (long) 1);
                    addValue("PAN_LETT_NORMAL_CONTACT", (long) 2);
                    addValue("PAN_LETT_NORMAL_WEIGHTED", (long) 3);
                    addValue("PAN_LETT_NORMAL_BOXED", (long) 4);
                    addValue("PAN_LETT_NORMAL_FLATTENED", (long) 5);
                    addValue("PAN_LETT_NORMAL_ROUNDED", (long) 6);
                    addValue("PAN_LETT_NORMAL_OFF_CENTER", (long) 7);
                    addValue("PAN_LETT_NORMAL_SQUARE", (long) 8);
                    addValue("PAN_LETT_OBLIQUE_CONTACT", (long) 9);
                    addValue("PAN_LETT_OBLIQUE_WEIGHTED", (long) 10);
                    addValue("PAN_LETT_OBLIQUE_BOXED", (long) 11);
                    addValue("PAN_LETT_OBLIQUE_FLATTENED", (long) 12);
                    addValue("PAN_LETT_OBLIQUE_ROUNDED", (long) 13);
                    addValue("PAN_LETT_OBLIQUE_OFF_CENTER", (long) 14);
                    addValue("PAN_LETT_OBLIQUE_SQUARE", (long) 15);
                }
            });
        }
    }

    /**
     * Numbers 0 to 11 named after the armStyle field. 2 to 6 are straight-arm kinds and 7 to 11
     * the same five as bent arms, five apart, e.g. STRAIGHT_ARMS_HORZ 2 and BENT_ARMS_HORZ 7.
     * createEmpty takes its ANY from this class for all ten fields.
     */
    public final static class PanoseArmStyle extends EnumUtils
    {
        public static final int ANY = 0;
        public static final int NO_FIT = 1;
        public static final int STRAIGHT_ARMS_HORZ = 2;
        public static final int STRAIGHT_ARMS_WEDGE = 3;
        public static final int STRAIGHT_ARMS_VERT = 4;
        public static final int STRAIGHT_ARMS_SINGLE_SERIF = 5;
        public static final int STRAIGHT_ARMS_DOUBLE_SERIF = 6;
        public static final int BENT_ARMS_HORZ = 7;
        public static final int BENT_ARMS_WEDGE = 8;
        public static final int BENT_ARMS_VERT = 9;
        public static final int BENT_ARMS_SINGLE_SERIF = 10;
        public static final int BENT_ARMS_DOUBLE_SERIF = 11;

        private PanoseArmStyle()
        {
        }

        static
        {
            // Registers twelve names against 0 to 11, each being PAN_ plus the constant name.
            register(new Descriptor(PanoseArmStyle.class, Integer.class)
            {
                {
                    addValue("PAN_ANY", (long) 0);
                    addValue("PAN_NO_FIT", (long) 1);
                    addValue("PAN_STRAIGHT_ARMS_HORZ", (long) 2);
                    addValue("PAN_STRAIGHT_ARMS_WEDGE", (long) 3);
                    addValue("PAN_STRAIGHT_ARMS_VERT", (long) 4);
                    addValue("PAN_STRAIGHT_ARMS_SINGLE_SERIF", (long) 5);
                    addValue("PAN_STRAIGHT_ARMS_DOUBLE_SERIF", (long) 6);
                    addValue("PAN_BENT_ARMS_HORZ", (long) 7);
                    addValue("PAN_BENT_ARMS_WEDGE", (long) 8);
                    addValue("PAN_BENT_ARMS_VERT", (long) 9);
                    addValue("PAN_BENT_ARMS_SINGLE_SERIF", (long) 10);
                    addValue("PAN_BENT_ARMS_DOUBLE_SERIF", (long) 11);
                }
            });
        }
    }

    /**
     * Numbers 0 to 10. Past ANY and NO_FIT the constants are simply VALUE_2 to VALUE_10, so their
     * names say nothing beyond the number.
     */
    public final static class PanoseSpacing extends EnumUtils
    {
        public static final int ANY = 0;
        public static final int NO_FIT = 1;
        public static final int VALUE_2 = 2;
        public static final int VALUE_3 = 3;
        public static final int VALUE_4 = 4;
        public static final int VALUE_5 = 5;
        public static final int VALUE_6 = 6;
        public static final int VALUE_7 = 7;
        public static final int VALUE_8 = 8;
        public static final int VALUE_9 = 9;
        public static final int VALUE_10 = 10;

        private PanoseSpacing()
        {
        }

        static
        {
            register(new Descriptor(PanoseSpacing.class, Integer.class)
            {
                {
                    // Only the first two entries use PAN_ names; from 2 on, each name is p
                    // followed by its number, e.g. p7 for 7, unlike the PAN_ pattern of the
                    // sibling classes.
                    addValue("PAN_ANY", (long) 0);
                    addValue("PAN_NO_FIT", (long) 1);
                    addValue("p2", (long) 2);
                    addValue("p3", (long) 3);
                    addValue("p4", (long) 4);
                    addValue("p5", (long) 5);
                    addValue("p6", (long) 6);
                    addValue("p7", (long) 7);
                    addValue("p8", (long) 8);
                    addValue("p9", (long) 9);
                    addValue("p10", (long) 10);
                }
            });
        }
    }

    /**
     * Numbers 0 to 9 named after the contrast field, rising from CONTRAST_NONE at 2 to
     * CONTRAST_VERY_HIGH at 9, so a larger number names more contrast.
     */
    public final static class PanoseContrast extends EnumUtils
    {
        public static final int ANY = 0;
        public static final int NO_FIT = 1;
        public static final int CONTRAST_NONE = 2;
        public static final int CONTRAST_VERY_LOW = 3;
        public static final int CONTRAST_LOW = 4;
        public static final int CONTRAST_MEDIUM_LOW = 5;
        public static final int CONTRAST_MEDIUM = 6;
        public static final int CONTRAST_MEDIUM_HIGH = 7;
        public static final int CONTRAST_HIGH = 8;
        public static final int CONTRAST_VERY_HIGH = 9;

        private PanoseContrast()
        {
        }

        static
        {
            // Registers ten names, each PAN_ plus the constant name, against 0 to 9.
            register(new Descriptor(PanoseContrast.class, Integer.class)
            {
                {
                    addValue("PAN_ANY", (long) 0);
                    addValue("PAN_NO_FIT", (long) 1);
                    addValue("PAN_CONTRAST_NONE", (long) 2);
                    addValue("PAN_CONTRAST_VERY_LOW", (long) 3);
                    addValue("PAN_CONTRAST_LOW", (long) 4);
                    addValue("PAN_CONTRAST_MEDIUM_LOW", (long) 5);
                    addValue("PAN_CONTRAST_MEDIUM", (long) 6);
                    addValue("PAN_CONTRAST_MEDIUM_HIGH", (long) 7);
                    addValue("PAN_CONTRAST_HIGH", (long) 8);
                    addValue("PAN_CONTRAST_VERY_HIGH", (long) 9);
                }
            });
        }
    }

    /**
     * Numbers 0 to 9 named after the proportion field. The numbers are list positions rather than
     * a scale: expanded and condensed kinds alternate from 5 to 8, and MONOSPACED ends the list at
     * 9.
     */
    public final static class PanoseProportion extends EnumUtils
    {
        public static final int ANY = 0;
        public static final int NO_FIT = 1;
        public static final int PROP_OLD_STYLE = 2;
        public static final int PROP_MODERN = 3;
        public static final int PROP_EVEN_WIDTH = 4;
        public static final int PROP_EXPANDED = 5;
        public static final int PROP_CONDENSED = 6;
        public static final int PROP_VERY_EXPANDED = 7;
        public static final int PROP_VERY_CONDENSED = 8;
        public static final int PROP_MONOSPACED = 9;

        private PanoseProportion()
        {
        }

        static
        {
            // Registers ten names, each PAN_ plus the constant name, against 0 to 9.
            register(new Descriptor(PanoseProportion.class, Integer.class)
            {
                {
                    addValue("PAN_ANY", (long) 0);
                    addValue("PAN_NO_FIT", (long) 1);
                    addValue("PAN_PROP_OLD_STYLE", (long) 2);
                    addValue("PAN_PROP_MODERN", (long) 3);
                    addValue("PAN_PROP_EVEN_WIDTH", (long) 4);
                    addValue("PAN_PROP_EXPANDED", (long) 5);
                    addValue("PAN_PROP_CONDENSED", (long) 6);
                    addValue("PAN_PROP_VERY_EXPANDED", (long) 7);
                    addValue("PAN_PROP_VERY_CONDENSED", (long) 8);
                    addValue("PAN_PROP_MONOSPACED", (long) 9);
                }
            });
        }
    }

    /**
     * Numbers 0 to 11 named after the weight field, with 2 to 11 running from WEIGHT_VERY_LIGHT to
     * WEIGHT_NORD, e.g. WEIGHT_BOLD is 8.
     */
    public final static class PanoseWeight extends EnumUtils
    {
        public static final int ANY = 0;
        public static final int NO_FIT = 1;
        public static final int WEIGHT_VERY_LIGHT = 2;
        public static final int WEIGHT_LIGHT = 3;
        public static final int WEIGHT_THIN = 4;
        public static final int WEIGHT_BOOK = 5;
        public static final int WEIGHT_MEDIUM = 6;
        public static final int WEIGHT_DEMI = 7;
        public static final int WEIGHT_BOLD = 8;
        public static final int WEIGHT_HEAVY = 9;
        public static final int WEIGHT_BLACK = 10;
        public static final int WEIGHT_NORD = 11;

        private PanoseWeight()
        {
        }

        static
        {
            // Registers twelve names, each PAN_ plus the constant name, against 0 to 11.
            register(new Descriptor(PanoseWeight.class, Integer.class)
            {
                {
                    addValue("PAN_ANY", (long) 0);
                    addValue("PAN_NO_FIT", (long) 1);
                    addValue("PAN_WEIGHT_VERY_LIGHT", (long) 2);
                    addValue("PAN_WEIGHT_LIGHT", (long) 3);
                    addValue("PAN_WEIGHT_THIN", (long) 4);
                    addValue("PAN_WEIGHT_BOOK", (long) 5);
                    addValue("PAN_WEIGHT_MEDIUM", (long) 6);
                    addValue("PAN_WEIGHT_DEMI", (long) 7);
                    addValue("PAN_WEIGHT_BOLD", (long) 8);
                    addValue("PAN_WEIGHT_HEAVY", (long) 9);
                    addValue("PAN_WEIGHT_BLACK", (long) 10);
                    addValue("PAN_WEIGHT_NORD", (long) 11);
                }
            });
        }
    }

    /**
     * Numbers 0 to 15 named after the serifStyle field: 2 to 10 name serif shapes, 11 to 13 name
     * sans kinds, and 14 and 15 are flared and rounded.
     */
    public final static class PanoseSerifStyle extends EnumUtils
    {
        public static final int ANY = 0;
        public static final int NO_FIT = 1;
        public static final int SERIF_COVE = 2;
        public static final int SERIF_OBTUSE_COVE = 3;
        public static final int SERIF_SQUARE_COVE = 4;
        public static final int SERIF_OBTUSE_SQUARE_COVE = 5;
        public static final int SERIF_SQUARE = 6;
        public static final int SERIF_THIN = 7;
        public static final int SERIF_BONE = 8;
        public static final int SERIF_EXAGGERATED = 9;
        public static final int SERIF_TRIANGLE = 10;
        public static final int SERIF_NORMAL_SANS = 11;
        public static final int SERIF_OBTUSE_SANS = 12;
        public static final int SERIF_PERP_SANS = 13;
        public static final int SERIF_FLARED = 14;
        public static final int SERIF_ROUNDED = 15;

        private PanoseSerifStyle()
        {
        }

        static
        {
            // Registers sixteen names, each PAN_ plus the constant name, against 0 to 15.
            register(new Descriptor(PanoseSerifStyle.class, Integer.class)
            {
                {
                    addValue("PAN_ANY", (long) 0);
                    addValue("PAN_NO_FIT", (long) 1);
                    addValue("PAN_SERIF_COVE", (long) 2);
                    addValue("PAN_SERIF_OBTUSE_COVE", (long) 3);
                    addValue("PAN_SERIF_SQUARE_COVE", (long) 4);
                    addValue("PAN_SERIF_OBTUSE_SQUARE_COVE", (long) 5);
                    addValue("PAN_SERIF_SQUARE", (long) 6);
                    addValue("PAN_SERIF_THIN", (long) 7);
                    addValue("PAN_SERIF_BONE", (long) 8);
                    addValue("PAN_SERIF_EXAGGERATED", (long) 9);
                    addValue("PAN_SERIF_TRIANGLE", (long) 10);
                    addValue("PAN_SERIF_NORMAL_SANS", (long) 11);
                    addValue("PAN_SERIF_OBTUSE_SANS", (long) 12);
                    addValue("PAN_SERIF_PERP_SANS", (long) 13);
                    addValue("PAN_SERIF_FLARED", (long) 14);
                    addValue("PAN_SERIF_ROUNDED", (long) 15);
                }
            });
        }
    }

    /**
     * Numbers 0 to 5 named after the family field, the first byte read: text and display 2, script
     * 3, decorative 4, pictorial 5.
     */
    public final static class PanoseFamilyKind extends EnumUtils
    {
        public static final int ANY = 0;
        public static final int NO_FIT = 1;
        public static final int FAMILY_TEXT_DISPLAY = 2;
        public static final int FAMILY_SCRIPT = 3;
        public static final int FAMILY_DECORATIVE = 4;
        public static final int FAMILY_PICTORIAL = 5;

        private PanoseFamilyKind()
        {
        }

        static
        {
            // Registers six names, each PAN_ plus the constant name, against 0 to 5.
            register(new Descriptor(PanoseFamilyKind.class, Integer.class)
            {
                {
                    addValue("PAN_ANY", (long) 0);
                    addValue("PAN_NO_FIT", (long) 1);
                    addValue("PAN_FAMILY_TEXT_DISPLAY", (long) 2);
                    addValue("PAN_FAMILY_SCRIPT", (long) 3);
                    addValue("PAN_FAMILY_DECORATIVE", (long) 4);
                    addValue("PAN_FAMILY_PICTORIAL", (long) 5);
                }
            });
        }
    }
}
