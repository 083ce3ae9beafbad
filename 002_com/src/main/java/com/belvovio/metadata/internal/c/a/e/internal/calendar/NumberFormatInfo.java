/*
 * Holds the symbols, separators, group sizes and pattern codes for formatting plain numbers,
 * currency, percent and per-mille values. When the culture id is 127 the fields come from literal
 * defaults; any other id fills them from CultureDataTables. fromProvider turns a provider into an
 * instance and otherwise falls back to the current culture's format, marked read-only. deepClone
 * goes through cloneCore, which rebuilds an instance for the same id and then overwrites each
 * format field, cloning the arrays. equals and hashCode compare field by field, including the
 * culture id but not readOnly.
 */
package com.belvovio.metadata.internal.c.a.e.internal.calendar;

import com.belvovio.metadata.internal.shared.platform.runtime.internal.helpers.DeepCloneable;
import com.belvovio.metadata.internal.shared.platform.runtime.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.shared.platform.runtime.internal.helpers.TypeSpec;
import com.belvovio.metadata.internal.shared.platform.runtime.internal.globalization.CultureDataTables;
import com.belvovio.metadata.internal.shared.platform.runtime.internal.globalization.CultureInfoData;
import com.belvovio.metadata.internal.shared.platform.runtime.system.QrSymbol;
import com.belvovio.metadata.internal.shared.platform.runtime.system.exceptions.InvalidOperationException;

import java.util.Arrays;

public final class NumberFormatInfo implements DeepCloneable, QrSymbol, Cloneable
{
    /**
     * Set by the constructors, getCurrentReadOnly and deepClone; equals and hashCode both leave it
     * out.
     */
    private boolean readOnly;
    private int numberDecimalDigits;
    private String numberDecimalSeparator;
    private String numberGroupSeparator;
    private int[] numberGroupSizes;
    private int currencyPositivePattern;
    private int currencyNegativePattern;
    private String currencySymbol;
    private String nanSymbol;
    private String negativeInfinitySymbol;
    private String negativeSign;
    private int numberNegativePattern;
    private String percentDecimalSeparator;
    private String percentGroupSeparator;
    private int[] percentGroupSizes;
    private int percentPositivePattern;
    private int percentNegativePattern;
    private String perMilleSeparator;
    private String perMilleGroupSeparator;
    private int[] perMilleGroupSizes;
    private int currencyDecimalDigits;
    private int currencyGroupDigits;
    private String percentSymbol;
    private String perMilleSymbol;
    private String positiveInfinitySymbol;
    private String positiveSign;

    /**
     * Stays null when the id is not 127 and the table has no entry for it; getNativeDigits and
     * cloneCore then throw NullPointerException.
     */
    private String[] nativeDigits = null;
    /**
     * Starts at 1 on every instance. No constructor overwrites it; only setDigitSubstitution and
     * cloneCore change it.
     */
    private int digitSubstitution = 1;

    /**
     * Stored as given and returned by getReadOnlyFlag; cloneCore passes it back into the
     * constructor to build the copy.
     */
    private int cultureId;

    /**
     * The id decides where every format field comes from; readOnly is stored exactly as passed.
     */
    NumberFormatInfo(int cultureId, boolean readOnly)
    {
        this.cultureId = cultureId;
        this.readOnly = readOnly;

        // Id 127 takes the literal defaults below; every other id goes through the
        // CultureDataTables lookup.
        if (cultureId == 127)
        {
            this.numberDecimalDigits = 2;
            this.numberDecimalSeparator = ".";
            this.numberGroupSeparator = ",";
            this.numberGroupSizes = new int[]{3};
            this.currencyPositivePattern = 0;
            this.currencyNegativePattern = 0;
            this.currencySymbol = "¤";
            this.nanSymbol = "NaN";
            this.negativeInfinitySymbol = "-Infinity";
            this.negativeSign = "-";
            this.numberNegativePattern = 2;
            this.percentDecimalSeparator = ".";
            this.percentGroupSeparator = ",";
            this.percentGroupSizes = new int[]{3};
            this.percentPositivePattern = 1;
            this.percentNegativePattern = 2;
            this.perMilleSeparator = ".";
            this.perMilleGroupSeparator = ",";
            this.perMilleGroupSizes = new int[]{3};
            this.currencyDecimalDigits = 0;
            this.currencyGroupDigits = 0;
            this.percentSymbol = "%";
            this.perMilleSymbol = "‰";
            this.positiveInfinitySymbol = "Infinity";
            this.positiveSign = "+";
            this.nativeDigits = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        }
        else
        {
            // When the lookup returns null, nothing is thrown and every format field keeps its
            // Java default: null for strings and arrays, zero for ints.
            CultureInfoData cultureData = CultureDataTables.findByCultureId(cultureId);
            if(cultureData != null)
            {
                // A neutral culture is rejected before any field is copied, so no half-filled
                // instance escapes.
                if (cultureData.neutral)
                    throw new InvalidOperationException(StringHelper.format(
                            "Culture '{0}' is a neutral culture. It cannot be used in formatting and parsing and therefore cannot be set as the thread's current ",
                            new Object[]{cultureData.name}));

                this.numberDecimalDigits = cultureData.numberFormat.numberDecimalDigits;
                this.numberDecimalSeparator = cultureData.numberFormat.numberDecimalSeparator;
                this.numberGroupSeparator = cultureData.numberFormat.numberGroupSeparator;
                // The group-size arrays and nativeDigits are assigned by reference, so this
                // instance shares them with the table entry; the public getters hand out clones.
                this.numberGroupSizes = cultureData.numberFormat.numberGroupSizes;
                this.currencyPositivePattern = cultureData.numberFormat.currencyPositivePattern;
                this.currencyNegativePattern = cultureData.numberFormat.currencyNegativePattern;
                this.currencySymbol = cultureData.numberFormat.currencySymbol;
                this.nanSymbol = cultureData.numberFormat.nanSymbol;
                this.negativeInfinitySymbol = cultureData.numberFormat.negativeInfinitySymbol;
                this.negativeSign = cultureData.numberFormat.negativeSign;
                this.numberNegativePattern = cultureData.numberFormat.numberNegativePattern;
                this.percentDecimalSeparator = cultureData.numberFormat.percentDecimalSeparator;
                this.percentGroupSeparator = cultureData.numberFormat.percentGroupSeparator;
                this.percentGroupSizes = cultureData.numberFormat.percentGroupSizes;
                this.percentPositivePattern = cultureData.numberFormat.percentPositivePattern;
                this.percentNegativePattern = cultureData.numberFormat.percentNegativePattern;
                this.perMilleSeparator = cultureData.numberFormat.perMilleSeparator;
                this.perMilleGroupSeparator = cultureData.numberFormat.perMilleGroupSeparator;
                this.perMilleGroupSizes = cultureData.numberFormat.perMilleGroupSizes;
                this.currencyDecimalDigits = cultureData.numberFormat.currencyDecimalDigits;
                this.currencyGroupDigits = cultureData.numberFormat.currencyGroupDigits;
                this.percentSymbol = cultureData.numberFormat.percentSymbol;
                this.perMilleSymbol = cultureData.numberFormat.perMilleSymbol;
                this.positiveInfinitySymbol = cultureData.numberFormat.positiveInfinitySymbol;
                this.positiveSign = cultureData.numberFormat.positiveSign;
                this.nativeDigits = cultureData.numberFormat.nativeDigits;
            }
        }
    }

    NumberFormatInfo(boolean readOnly)
    {
        // Passes id 127, so both the no-argument constructor and getInvariantInfo end up with the
        // literal defaults.
        this(127, readOnly);
    }

    public NumberFormatInfo()
    {
        this(false);
    }

    /**
     * Returns the culture id, not the readOnly flag; equals compares instances through this value.
     */
    public int getReadOnlyFlag()
    {
        return this.cultureId;
    }

    public int getNumberDecimalDigits()
    {
        return this.numberDecimalDigits;
    }

    public String getNumberDecimalSeparator()
    {
        return this.numberDecimalSeparator;
    }

    public String getNumberGroupSeparator()
    {
        return this.numberGroupSeparator;
    }

    /**
     * Returns a clone so callers cannot change the stored array; the package-private Internal
     * variant hands out the array itself.
     */
    public int[] getNumberGroupSizes()
    {
        return (int[])getNumberGroupSizesInternal().clone();
    }

    int[] getNumberGroupSizesInternal()
    {
        return this.numberGroupSizes;
    }

    public int getCurrencyPositivePattern()
    {
        return this.currencyPositivePattern;
    }

    public int getCurrencyNegativePattern()
    {
        return this.currencyNegativePattern;
    }

    public String getCurrencySymbol()
    {
        return this.currencySymbol;
    }

    /**
     * Sets readOnly on the very object returned by the current culture's getNumberFormat and
     * returns that same object.
     */
    public static NumberFormatInfo getCurrentReadOnly()
    {
        NumberFormatInfo info = CultureInfo.getCurrentCulture().getNumberFormat();
        info.readOnly = true;
        return info;
    }

    public static NumberFormatInfo getInvariantInfo()
    {
        // Builds a fresh, writable instance with id 127 on each call.
        return new NumberFormatInfo(false);
    }

    public String getNaNSymbol()
    {
        return this.nanSymbol;
    }

    public String[] getNativeDigits()
    {
        // Throws NullPointerException if nativeDigits was never filled.
        return this.nativeDigits.clone();
    }

    public int getDigitSubstitution()
    {
        return this.digitSubstitution;
    }

    /**
     * Stores any int, with no range or read-only check.
     */
    public void setDigitSubstitution(int value)
    {
        this.digitSubstitution = value;
    }

    public String getNegativeInfinitySymbol()
    {
        return this.negativeInfinitySymbol;
    }

    public String getNegativeSign()
    {
        return this.negativeSign;
    }

    public int getNumberNegativePattern()
    {
        return this.numberNegativePattern;
    }

    public String getPercentDecimalSeparator()
    {
        return this.percentDecimalSeparator;
    }

    public String getPercentGroupSeparator()
    {
        return this.percentGroupSeparator;
    }

    /**
     * Copies percentGroupSizes; equals uses this getter when it compares percent group sizes.
     */
    public int[] getPercentGroupSizesCopy()
    {
        return (int[])getPercentGroupSizesRaw().clone();
    }

    int[] getPercentGroupSizesRaw()
    {
        return this.percentGroupSizes;
    }

    public int getPercentPositivePatternCode()
    {
        return this.percentPositivePattern;
    }

    public int getPercentNegativePatternCode()
    {
        return this.percentNegativePattern;
    }

    public String getPerMilleSeparator()
    {
        return this.perMilleSeparator;
    }

    public String getPerMilleGroupSeparator()
    {
        return this.perMilleGroupSeparator;
    }

    /**
     * Returns a copy of perMilleGroupSizes, which it reads through getPercentGroupSizesInternal.
     */
    public int[] getPercentGroupSizes()
    {
        return (int[])getPercentGroupSizesInternal().clone();
    }

    /**
     * Hands out the perMilleGroupSizes array itself.
     */
    int[] getPercentGroupSizesInternal()
    {
        return this.perMilleGroupSizes;
    }

    /**
     * Returns currencyDecimalDigits.
     */
    public int getPercentPositivePattern()
    {
        return this.currencyDecimalDigits;
    }

    /**
     * Returns currencyGroupDigits.
     */
    public int getPercentNegativePattern()
    {
        return this.currencyGroupDigits;
    }

    public String getPercentSymbol()
    {
        return this.percentSymbol;
    }

    public String getPerMilleSymbol()
    {
        return this.perMilleSymbol;
    }

    public String getPositiveInfinitySymbol()
    {
        return this.positiveInfinitySymbol;
    }

    public String getPositiveSign()
    {
        return this.positiveSign;
    }

    @Override
    public Object adaptTo(TypeSpec type)
    {
        // Matches the exact class only; any other TypeSpec gives null.
        return type.getJavaClass().equals(NumberFormatInfo.class) ? this : null;
    }

    @Override
    public Object deepClone()
    {
        // The copy is writable whatever this instance's flag is.
        NumberFormatInfo info = (NumberFormatInfo)cloneCore();
        info.readOnly = false;
        return info;
    }

    /**
     * A CultureInfo yields its getNumberFormat result and a NumberFormatInfo is returned as is.
     * Null, or any other provider type, falls through to getCurrentReadOnly.
     */
    public static NumberFormatInfo fromProvider(QrSymbol provider)
    {
        if (provider != null)
        {
            CultureInfo culture;
            if ((provider instanceof CultureInfo))
            {
                culture = (CultureInfo)provider;
                return culture.getNumberFormat();
            }
            NumberFormatInfo info;
            if ((provider instanceof NumberFormatInfo))
            {
                info = (NumberFormatInfo)provider;
                return info;
            }
        }
        return getCurrentReadOnly();
    }

    protected Object cloneCore()
    {
        // Runs the constructor again for the same id, which repeats the table lookup and the
        // neutral check, then overwrites each format field; readOnly ends up false.
        NumberFormatInfo copy = new NumberFormatInfo(getReadOnlyFlag(), false);
        copy.numberDecimalDigits = this.numberDecimalDigits;
        copy.numberDecimalSeparator = this.numberDecimalSeparator;
        copy.numberGroupSeparator = this.numberGroupSeparator;
        // Arrays are cloned so the copy does not share group sizes with this instance, while
        // strings are shared by reference. A null array here throws NullPointerException.
        copy.numberGroupSizes = ((int[])this.numberGroupSizes.clone());
        copy.currencyPositivePattern = this.currencyPositivePattern;
        copy.currencyNegativePattern = this.currencyNegativePattern;
        copy.currencySymbol = this.currencySymbol;
        copy.nanSymbol = this.nanSymbol;
        copy.negativeInfinitySymbol = this.negativeInfinitySymbol;
        copy.negativeSign = this.negativeSign;
        copy.numberNegativePattern = this.numberNegativePattern;
        copy.percentDecimalSeparator = this.percentDecimalSeparator;
        copy.percentGroupSeparator = this.percentGroupSeparator;
        copy.percentGroupSizes = ((int[])this.percentGroupSizes.clone());
        copy.percentPositivePattern = this.percentPositivePattern;
        copy.percentNegativePattern = this.percentNegativePattern;
        copy.perMilleSeparator = this.perMilleSeparator;
        copy.perMilleGroupSeparator = this.perMilleGroupSeparator;
        copy.perMilleGroupSizes = ((int[])this.perMilleGroupSizes.clone());
        copy.currencyDecimalDigits = this.currencyDecimalDigits;
        copy.currencyGroupDigits = this.currencyGroupDigits;
        copy.percentSymbol = this.percentSymbol;
        copy.perMilleSymbol = this.perMilleSymbol;
        copy.positiveInfinitySymbol = this.positiveInfinitySymbol;
        copy.positiveSign = this.positiveSign;
        copy.nativeDigits = this.nativeDigits.clone();
        // Copied explicitly because the constructor always starts the copy at 1.
        copy.digitSubstitution = this.digitSubstitution;
        return copy;
    }

    @Override
    public boolean equals(Object obj)
    {
        if ((obj == null) || (!(obj instanceof NumberFormatInfo)))
        {
            return false;
        }
        NumberFormatInfo numberFormatInfo = (NumberFormatInfo) obj;

        // Compares the culture id and each format value through the getters: strings by ordinal
        // equality, arrays by their contents. readOnly is not compared. Here getPercentGroupSizes,
        // getPercentPositivePattern and getPercentNegativePattern compare perMilleGroupSizes,
        // currencyDecimalDigits and currencyGroupDigits. The array getters clone on every call.
        return (numberFormatInfo.getReadOnlyFlag() == getReadOnlyFlag())
                && (numberFormatInfo.getNumberDecimalDigits() == getNumberDecimalDigits())
                && (StringHelper.equalsOrdinal(numberFormatInfo.getNumberDecimalSeparator(), getNumberDecimalSeparator()))
                && (StringHelper.equalsOrdinal(numberFormatInfo.getNumberGroupSeparator(), getNumberGroupSeparator()))
                && (Arrays.equals(numberFormatInfo.getNumberGroupSizes(), getNumberGroupSizes()))
                && (numberFormatInfo.getCurrencyPositivePattern() == getCurrencyPositivePattern())
                && (numberFormatInfo.getCurrencyNegativePattern() == getCurrencyNegativePattern())
                && (StringHelper.equalsOrdinal(numberFormatInfo.getCurrencySymbol(), getCurrencySymbol()))
                && (StringHelper.equalsOrdinal(numberFormatInfo.getNaNSymbol(), getNaNSymbol()))
                && (StringHelper.equalsOrdinal(numberFormatInfo.getNegativeInfinitySymbol(), getNegativeInfinitySymbol()))
                && (StringHelper.equalsOrdinal(numberFormatInfo.getNegativeSign(), getNegativeSign()))
                && (numberFormatInfo.getNumberNegativePattern() == getNumberNegativePattern())
                && (StringHelper.equalsOrdinal(numberFormatInfo.getPercentDecimalSeparator(), getPercentDecimalSeparator()))
                && (StringHelper.equalsOrdinal(numberFormatInfo.getPercentGroupSeparator(), getPercentGroupSeparator()))
                && (Arrays.equals(numberFormatInfo.getPercentGroupSizesCopy(), getPercentGroupSizesCopy()))
                && (numberFormatInfo.getPercentPositivePatternCode() == getPercentPositivePatternCode())
                && (numberFormatInfo.getPercentNegativePatternCode() == getPercentNegativePatternCode())
                && (StringHelper.equalsOrdinal(numberFormatInfo.getPerMilleSeparator(), getPerMilleSeparator()))
                && (StringHelper.equalsOrdinal(numberFormatInfo.getPerMilleGroupSeparator(), getPerMilleGroupSeparator()))
                && (Arrays.equals(numberFormatInfo.getPercentGroupSizes(), getPercentGroupSizes()))
                && (numberFormatInfo.getPercentPositivePattern() == getPercentPositivePattern())
                && (numberFormatInfo.getPercentNegativePattern() == getPercentNegativePattern())
                && (StringHelper.equalsOrdinal(numberFormatInfo.getPercentSymbol(), getPercentSymbol()))
                && (StringHelper.equalsOrdinal(numberFormatInfo.getPerMilleSymbol(), getPerMilleSymbol()))
                && (StringHelper.equalsOrdinal(numberFormatInfo.getPositiveInfinitySymbol(), getPositiveInfinitySymbol()))
                && (StringHelper.equalsOrdinal(numberFormatInfo.getPositiveSign(), getPositiveSign()))
                && (Arrays.deepEquals(numberFormatInfo.getNativeDigits(), getNativeDigits()))
                && (numberFormatInfo.getDigitSubstitution() == getDigitSubstitution());
    }

    @Override
    public int hashCode()
    {
        // Each step multiplies by 31 and adds the next field's hash, with null strings or arrays
        // adding 0. For the id-127 defaults the first two steps give 31*0+2 = 2, then 31*2 +
        // ".".hashCode() = 62+46 = 108.
        int result = 0;

        result = 31 * result + this.numberDecimalDigits;
        result = 31 * result + (this.numberDecimalSeparator != null ? this.numberDecimalSeparator.hashCode() : 0);
        result = 31 * result + (this.numberGroupSeparator != null ? this.numberGroupSeparator.hashCode() : 0);
        result = 31 * result + (this.numberGroupSizes != null ? Arrays.hashCode(this.numberGroupSizes) : 0);
        result = 31 * result + this.currencyPositivePattern;
        result = 31 * result + this.currencyNegativePattern;
        result = 31 * result + (this.currencySymbol != null ? this.currencySymbol.hashCode() : 0);
        result = 31 * result + (this.nanSymbol != null ? this.nanSymbol.hashCode() : 0);
        result = 31 * result + (this.negativeInfinitySymbol != null ? this.negativeInfinitySymbol.hashCode() : 0);
        result = 31 * result + (this.negativeSign != null ? this.negativeSign.hashCode() : 0);
        result = 31 * result + this.numberNegativePattern;
        result = 31 * result + (this.percentDecimalSeparator != null ? this.percentDecimalSeparator.hashCode() : 0);
        result = 31 * result + (this.percentGroupSeparator != null ? this.percentGroupSeparator.hashCode() : 0);
        result = 31 * result + (this.percentGroupSizes != null ? Arrays.hashCode(this.percentGroupSizes) : 0);
        result = 31 * result + this.percentPositivePattern;
        result = 31 * result + this.percentNegativePattern;
        result = 31 * result + (this.perMilleSeparator != null ? this.perMilleSeparator.hashCode() : 0);
        result = 31 * result + (this.perMilleGroupSeparator != null ? this.perMilleGroupSeparator.hashCode() : 0);
        result = 31 * result + (this.perMilleGroupSizes != null ? Arrays.hashCode(this.perMilleGroupSizes) : 0);
        result = 31 * result + this.currencyDecimalDigits;
        result = 31 * result + this.currencyGroupDigits;
        result = 31 * result + (this.percentSymbol != null ? this.percentSymbol.hashCode() : 0);
        result = 31 * result + (this.perMilleSymbol != null ? this.perMilleSymbol.hashCode() : 0);
        result = 31 * result + (this.positiveInfinitySymbol != null ? this.positiveInfinitySymbol.hashCode() : 0);
        result = 31 * result + (this.positiveSign != null ? this.positiveSign.hashCode() : 0);
        result = 31 * result + (this.nativeDigits != null ? Arrays.hashCode(this.nativeDigits) : 0);
        result = 31 * result + this.digitSubstitution;
        // Added last; equals also compares it, through getReadOnlyFlag.
        result = 31 * result + this.cultureId;

        return result;
    }
}
