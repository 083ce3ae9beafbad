/*
 * Holds the paragraph settings of a text block as plain fields, starting from the defaults set in
 * the constructor. Almost every setter stores its value unchecked. The three spacing setters first
 * pass the array through validateSpacing, which demands a non-null array of exactly three numbers.
 * setProperty lets a caller set a field by its text name: it looks the name up in PROPERTY_NAMES
 * and converts the boxed value to the setter's type. Copying and comparing are handed to
 * ParagraphFormatUtils, which works only through the Formatting getters and setters.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.paragraph;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.exceptions.ArgumentException2;

public class ParagraphFormat implements Formatting
{
    /**
     * Once the constructor has run, each of the three spacing arrays holds exactly three values.
     * The setter keeps the caller's array rather than a copy, and the getter hands that same array
     * back, so changes made through either reference show up here.
     */
    private double[] wordSpacing;
    private double[] letterSpacing;
    private double[] glyphSpacing;
    /**
     * Justification and alignment are stored as raw int codes with no range check.
     */
    private int justification;
    private double firstLineIndent;
    private double startIndent;
    private double endIndent;
    private double spaceBefore;
    private double spaceAfter;
    private boolean autoHyphenate;
    private int hyphenatedWordSize;
    private int preHyphen;
    private int postHyphen;
    private int consecutiveHyphens;
    private double zone;
    private double lineSpacing;
    private int alignment;
    private boolean hanging;
    /**
     * keepTogether and indentLevel are not set by the constructor and have no setProperty case, so
     * they start at false and 0 and change only through their own setters or copyFrom.
     */
    private boolean keepTogether;
    private int indentLevel;
    private boolean everyLineComposer;

    public ParagraphFormat()
    {
        // Defaults go through the setters, so the spacing arrays are validated like any later
        // value.
        this.setJustification(0);
        this.setFirstLineIndent(0.0f);
        this.setStartIndent(0.0f);
        this.setEndIndent(0.0f);
        this.setSpaceBefore(0.0f);
        this.setSpaceAfter(0.0f);
        this.setAutoHyphenate(false);
        this.setHyphenatedWordSize(6);
        this.setPreHyphen(0);
        this.setPostHyphen(0);
        this.setConsecutiveHyphens(0);
        this.setZone(36.0f);
        // Each spacing field gets its own new array, so changing one array through its getter
        // leaves the other two alone.
        this.setWordSpacing(new double[]{1D, 1D, 1.33D});
        this.setLetterSpacing(new double[]{1D, 1D, 1.33D});
        this.setGlyphSpacing(new double[]{1D, 1D, 1.33D});
        this.setHanging(false);
        this.setEveryLineComposer(false);
        this.setAlignment(0);
        // The float literal widens to double, so the stored value is about 1.2000000477 rather
        // than exactly 1.2. ParagraphFormatUtils.isEqual compares with a 1e-5 tolerance, so this
        // still matches a plain 1.2.
        this.setLineSpacing(1.2f);
    }

    @Override
    public final int getJustification()
    {
        return justification;
    }

    @Override
    public final void setJustification(int value)
    {
        justification = value;
    }

    @Override
    public final double getFirstLineIndent()
    {
        return firstLineIndent;
    }

    @Override
    public final void setFirstLineIndent(double value)
    {
        firstLineIndent = value;
    }

    @Override
    public final double getStartIndent()
    {
        return startIndent;
    }

    @Override
    public final void setStartIndent(double value)
    {
        startIndent = value;
    }

    @Override
    public final double getEndIndent()
    {
        return endIndent;
    }

    @Override
    public final void setEndIndent(double value)
    {
        endIndent = value;
    }

    @Override
    public final double getSpaceBefore()
    {
        return spaceBefore;
    }

    @Override
    public final void setSpaceBefore(double value)
    {
        spaceBefore = value;
    }

    @Override
    public final double getSpaceAfter()
    {
        return spaceAfter;
    }

    @Override
    public final void setSpaceAfter(double value)
    {
        spaceAfter = value;
    }

    @Override
    public final boolean isAutoHyphenate()
    {
        return autoHyphenate;
    }

    @Override
    public final void setAutoHyphenate(boolean value)
    {
        autoHyphenate = value;
    }

    @Override
    public final int getHyphenatedWordSize()
    {
        return hyphenatedWordSize;
    }

    @Override
    public final void setHyphenatedWordSize(int value)
    {
        hyphenatedWordSize = value;
    }

    @Override
    public final int getPreHyphen()
    {
        return preHyphen;
    }

    @Override
    public final void setPreHyphen(int value)
    {
        preHyphen = value;
    }

    @Override
    public final int getPostHyphen()
    {
        return postHyphen;
    }

    @Override
    public final void setPostHyphen(int value)
    {
        postHyphen = value;
    }

    @Override
    public final int getConsecutiveHyphens()
    {
        return consecutiveHyphens;
    }

    @Override
    public final void setConsecutiveHyphens(int value)
    {
        consecutiveHyphens = value;
    }

    @Override
    public final double getZone()
    {
        return zone;
    }

    @Override
    public final void setZone(double value)
    {
        zone = value;
    }

    @Override
    public final double[] getWordSpacing()
    {
        return wordSpacing;
    }

    @Override
    public final void setWordSpacing(double[] value)
    {
        // Validation runs before the assignment, so a rejected array throws ArgumentException2 and
        // leaves the previous array in place.
        validateSpacing(value, "WordSpacing");
        wordSpacing = value;
    }

    @Override
    public final double[] getLetterSpacing()
    {
        return letterSpacing;
    }

    @Override
    public final void setLetterSpacing(double[] value)
    {
        validateSpacing(value, "LetterSpacing");
        letterSpacing = value;
    }

    @Override
    public final double[] getGlyphSpacing()
    {
        return glyphSpacing;
    }

    @Override
    public final void setGlyphSpacing(double[] value)
    {
        validateSpacing(value, "GlyphSpacing");
        glyphSpacing = value;
    }

    @Override
    public final double getLineSpacing()
    {
        return lineSpacing;
    }

    @Override
    public final void setLineSpacing(double value)
    {
        lineSpacing = value;
    }

    @Override
    public final int getAlignment()
    {
        return alignment;
    }

    @Override
    public final void setAlignment(int value)
    {
        alignment = value;
    }

    @Override
    public final boolean isHanging()
    {
        return hanging;
    }

    @Override
    public final void setHanging(boolean value)
    {
        hanging = value;
    }

    @Override
    public final boolean isKeepTogether()
    {
        return keepTogether;
    }

    @Override
    public final void setKeepTogether(boolean value)
    {
        keepTogether = value;
    }

    @Override
    public final int getIndentLevel()
    {
        return indentLevel;
    }

    @Override
    public final void setIndentLevel(int value)
    {
        indentLevel = value;
    }

    @Override
    public final boolean isEveryLineComposer()
    {
        return everyLineComposer;
    }

    @Override
    public final void setEveryLineComposer(boolean value)
    {
        everyLineComposer = value;
    }

    @Override
    public final void copyFrom(Formatting source)
    {
        // Copies every Formatting property, including keepTogether and indentLevel, through this
        // object's own setters, so the source's spacing arrays are validated on the way in.
        ParagraphFormatUtils.copyFormat(this, source);
    }

    @Override
    public final boolean isEqualTo(Formatting other)
    {
        return ParagraphFormatUtils.isEqual(this, other);
    }

    /**
     * The position of name in PROPERTY_NAMES picks the case, so the order of that table and the
     * case numbers must stay in step. For example, "Zone" sits at index 11 and reaches setZone;
     * inserting a name earlier in the table would send every later name to the wrong setter. Any
     * name whose index has no case falls to default and throws PsdImageException.
     */
    final void setProperty(String name, Object value)
    {
        switch (PROPERTY_NAMES.indexOf(name))
        {
            case 0:
                // Scalar values are converted by TypeConverter.requireValue to the primitive type
                // that the setter takes.
                setJustification(TypeConverter.requireValue(value, int.class));
                break;
            case 1:
                setFirstLineIndent(TypeConverter.requireValue(value, double.class));
                break;
            case 2:
                setStartIndent(TypeConverter.requireValue(value, double.class));
                break;
            case 3:
                setEndIndent(TypeConverter.requireValue(value, double.class));
                break;
            case 4:
                setSpaceBefore(TypeConverter.requireValue(value, double.class));
                break;
            case 5:
                setSpaceAfter(TypeConverter.requireValue(value, double.class));
                break;
            case 6:
                setAutoHyphenate(TypeConverter.requireValue(value, boolean.class));
                break;
            case 7:
                setHyphenatedWordSize(TypeConverter.requireValue(value, int.class));
                break;
            case 8:
                setPreHyphen(TypeConverter.requireValue(value, int.class));
                break;
            case 9:
                setPostHyphen(TypeConverter.requireValue(value, int.class));
                break;
            case 10:
                setConsecutiveHyphens(TypeConverter.requireValue(value, int.class));
                break;
            case 11:
                setZone(TypeConverter.requireValue(value, double.class));
                break;
            case 12:
                // HyphenateCapitalizedWords is accepted but not stored
                break;
            case 13:
                // Arrays are cast with checkedCast rather than converted, and the setter then
                // checks for null and for length.
                setWordSpacing(TypeConverter.checkedCast(value, double[].class));
                break;
            case 14:
                setLetterSpacing(TypeConverter.checkedCast(value, double[].class));
                break;
            case 15:
                setGlyphSpacing(TypeConverter.checkedCast(value, double[].class));
                break;
            case 16:
                setHanging(TypeConverter.requireValue(value, boolean.class));
                break;
            case 17:
                setEveryLineComposer(TypeConverter.requireValue(value, boolean.class));
                break;
            default:
                throw new PsdImageException("Unknown property name");
        }
    }

    // Helper fields
    private static final KeywordTable PROPERTY_NAMES = new KeywordTable("Justification", "FirstLineIndent", "StartIndent", "EndIndent", "SpaceBefore", "SpaceAfter", "AutoHyphenate",
        "HyphenatedWordSize", "PreHyphen", "PostHyphen", "ConsecutiveHyphens", "Zone", "HyphenateCapitalizedWords", "WordSpacing", "LetterSpacing", "GlyphSpacing", "Hanging", "EveryLineComposer");

    // Helper methods
    private static void validateSpacing(double[] value, String name)
    {
        // Null is checked first, so value.length below is never reached with a null array.
        if (value == null)
        {
            throw new ArgumentException2(StringHelper.concat(new String[]{name, " property can not be null"}));
        }
        // The name appears only in the message: a two-element array passed to setLetterSpacing
        // fails with "Length of LetterSpacing property must be equal to 3".
        if (value.length != 3)
        {
            throw new ArgumentException2(StringHelper.concat(new String[]{"Length of ", name, " property must be equal to 3"}));
        }
    }
}
