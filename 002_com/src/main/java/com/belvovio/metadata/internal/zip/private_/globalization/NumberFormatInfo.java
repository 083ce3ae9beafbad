/*
 * Holds the symbols, separators, decimal-digit counts, sign patterns and digit-group sizes used to
 * format plain numbers, currency and percentages. The constructor fills them either from a
 * built-in set when the culture id is 127 or from the culture's data in CultureRegistry; after
 * that the public getters only read them. copyFormat makes an independent copy with its own arrays
 * and backs clone, clone3 and getCurrentInfo, while getInstance picks a format object from a
 * provider. Equality and hashing cover the culture id and all formatting fields, but not the
 * culture name or the read-only flag.
 */
package com.belvovio.metadata.internal.zip.private_.globalization;

import com.belvovio.metadata.internal.c.a.z.private_.array.ICalendar;
import com.belvovio.metadata.internal.c.a.z.private_.array.IFormatProvider;
import com.belvovio.metadata.internal.c.a.z.private_.array.ServiceProvider;
import com.belvovio.metadata.internal.c.a.z.private_.array.StringHelper;
import com.belvovio.metadata.internal.zip.private_.data.CultureData;
import com.belvovio.metadata.internal.zip.private_.culture.CultureRegistry;

import java.util.Arrays;

public final class NumberFormatInfo implements ICalendar, IFormatProvider, Cloneable {
	/**
	 * The value 127 selects the built-in values in the constructor instead of a registry lookup.
	 */
	private final int cultureId;
	private final String cultureName;

	private int currencyDecimalDigits;
	private String currencyDecimalSeparator;
	private String currencyGroupSeparator;
	private int[] currencyGroupSizes;
	private int currencyPositivePattern;
	private int currencyNegativePattern;

	private String currencySymbol;

	/**
	 * Set to 1 by the constructor on every path and not changed by any shown member, yet it still
	 * takes part in equals and hashCode.
	 */
	private int digitSubstitution;

	private String nanSymbol;
	private String negativeInfinitySymbol;
	private String negativeSign;

	private int numberDecimalDigits;
	private String numberDecimalSeparator;
	private String numberGroupSeparator;
	private int[] numberGroupSizes;
	private int numberNegativePattern;

	private int percentDecimalDigits;
	private String percentDecimalSeparator;
	private String percentGroupSeparator;
	private int[] percentGroupSizes;
	private int percentPositivePattern;
	private int percentNegativePattern;
	private String percentSymbol;

	private String perMilleSymbol;
	private String positiveInfinitySymbol;
	private String positiveSign;

	/**
	 * Holds ten strings for the digits 0 to 9 in the built-in set, otherwise the culture's own
	 * array, or null when the culture is not found.
	 */
	private String[] nativeDigits;

	/**
	 * Set from the constructor argument; copies start with false, and getCurrentInfo turns it on
	 * only for the copy it returns.
	 */
	private boolean readOnly;

	NumberFormatInfo(String cultureName, int cultureId, boolean readOnly) {
		// Both paths start with nativeDigits null and digitSubstitution at 1; the branches below
		// may then replace nativeDigits.
		nativeDigits = null;
		digitSubstitution = 1;
		this.cultureName = cultureName;
		this.cultureId = cultureId;
		this.readOnly = readOnly;
		// Culture id 127 takes fixed values: two decimal digits, '.' and ',' separators, groups of
		// three, pattern 0 for currency and percent, number negative pattern 1 and ASCII digits.
		// cultureName is stored here but not used for any lookup.
		if (this.cultureId == 127) {
			currencyDecimalDigits = 2;
			currencyDecimalSeparator = ".";
			currencyGroupSeparator = ",";
			currencyGroupSizes = new int[] { 3 };
			currencyPositivePattern = 0;
			currencyNegativePattern = 0;
			currencySymbol = "¤";
			nanSymbol = "NaN";
			negativeInfinitySymbol = "-Infinity";
			negativeSign = "-";
			numberDecimalDigits = 2;
			numberDecimalSeparator = ".";
			numberGroupSeparator = ",";
			numberGroupSizes = new int[] { 3 };
			numberNegativePattern = 1;
			percentDecimalDigits = 2;
			percentDecimalSeparator = ".";
			percentGroupSeparator = ",";
			percentGroupSizes = new int[] { 3 };
			percentPositivePattern = 0;
			percentNegativePattern = 0;
			percentSymbol = "%";
			perMilleSymbol = "‰";
			positiveInfinitySymbol = "Infinity";
			positiveSign = "+";
			nativeDigits = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
		} else {
			// Any other id looks the culture up by name, not by id. The group-size and digit
			// arrays are assigned by reference, so this object shares them with the CultureData.
			// If the lookup returns null, every formatting field keeps its Java default of null or
			// 0.
			CultureData culture = CultureRegistry.getCulture(cultureName);
			if (culture != null) {
				currencyDecimalDigits = culture.numberFormat.currencyDecimalDigits;
				currencyDecimalSeparator = culture.numberFormat.currencyDecimalSeparator;
				currencyGroupSeparator = culture.numberFormat.currencyGroupSeparator;
				currencyGroupSizes = culture.numberFormat.currencyGroupSizes;
				currencyPositivePattern = culture.numberFormat.currencyPositivePattern;
				currencyNegativePattern = culture.numberFormat.currencyNegativePattern;
				currencySymbol = culture.numberFormat.currencySymbol;
				nanSymbol = culture.numberFormat.nanSymbol;
				negativeInfinitySymbol = culture.numberFormat.negativeInfinitySymbol;
				negativeSign = culture.numberFormat.negativeSign;
				numberDecimalDigits = culture.numberFormat.numberDecimalDigits;
				numberDecimalSeparator = culture.numberFormat.numberDecimalSeparator;
				numberGroupSeparator = culture.numberFormat.numberGroupSeparator;
				numberGroupSizes = culture.numberFormat.numberGroupSizes;
				numberNegativePattern = culture.numberFormat.numberNegativePattern;
				percentDecimalDigits = culture.numberFormat.percentDecimalDigits;
				percentDecimalSeparator = culture.numberFormat.percentDecimalSeparator;
				percentGroupSeparator = culture.numberFormat.percentGroupSeparator;
				percentGroupSizes = culture.numberFormat.percentGroupSizes;
				percentPositivePattern = culture.numberFormat.percentPositivePattern;
				percentNegativePattern = culture.numberFormat.percentNegativePattern;
				percentSymbol = culture.numberFormat.percentSymbol;
				perMilleSymbol = culture.numberFormat.perMilleSymbol;
				positiveInfinitySymbol = culture.numberFormat.positiveInfinitySymbol;
				positiveSign = culture.numberFormat.positiveSign;
				nativeDigits = culture.numberFormat.nativeDigits;
			}
		}
	}

	NumberFormatInfo(boolean readOnly) {
		// Package-level shortcut for the built-in set: an empty name and culture id 127.
		this("", 127, readOnly);
	}

	public NumberFormatInfo() {
		// The public default is the built-in set and is writable.
		this(false);
	}

	public int getCultureId() {
		return cultureId;
	}

	public int getCurrencyDecimalDigits() {
		return currencyDecimalDigits;
	}

	public String getCurrencyDecimalSeparator() {
		return currencyDecimalSeparator;
	}

	public String getCurrencyGroupSeparator() {
		return currencyGroupSeparator;
	}

	/**
	 * Returns a clone, so a caller that writes into the result leaves this object unchanged.
	 */
	public int[] getCurrencyGroupSizes() {
		return (int[]) getCurrencyGroupSizesInternal().clone();
	}

	/**
	 * Hands out the stored array itself. A write through it changes this object and, for
	 * registry-filled instances, the CultureData array it came from; the number and percent pairs
	 * below behave the same way.
	 */
	int[] getCurrencyGroupSizesInternal() {
		return currencyGroupSizes;
	}

	public int getCurrencyPositivePattern() {
		return currencyPositivePattern;
	}

	public int getCurrencyNegativePattern() {
		return currencyNegativePattern;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public static NumberFormatInfo getCurrentInfo() {
		// Copies the current culture's format object through copyFormat and marks only the copy
		// read-only, so the culture's own instance is left as it was.
		NumberFormatInfo dateFormatInfo = (NumberFormatInfo) CultureInfo2.getCurrentCulture().getDateTimeFormat().copyFormat();
		dateFormatInfo.readOnly = true;
		return dateFormatInfo;
	}

	public static NumberFormatInfo getInvariantInfo() {
		// Builds a new writable built-in instance on each call, so no two callers share one.
		return new NumberFormatInfo(false);
	}

	public String getNaNSymbol() {
		return nanSymbol;
	}

	public String getNegativeInfinitySymbol() {
		return negativeInfinitySymbol;
	}

	public String getNegativeSign() {
		return negativeSign;
	}

	public int getNumberDecimalDigits() {
		return numberDecimalDigits;
	}

	public String getNumberDecimalSeparator() {
		return numberDecimalSeparator;
	}

	public String getNumberGroupSeparator() {
		return numberGroupSeparator;
	}

	public int[] getNumberGroupSizes() {
		return (int[]) getNumberGroupSizesInternal().clone();
	}

	int[] getNumberGroupSizesInternal() {
		return numberGroupSizes;
	}

	public int getNumberNegativePattern() {
		return numberNegativePattern;
	}

	public int getPercentDecimalDigits() {
		return percentDecimalDigits;
	}

	public String getPercentDecimalSeparator() {
		return percentDecimalSeparator;
	}

	public String getPercentGroupSeparator() {
		return percentGroupSeparator;
	}

	public int[] getPercentGroupSizes() {
		return (int[]) getPercentGroupSizesInternal().clone();
	}

	int[] getPercentGroupSizesInternal() {
		return percentGroupSizes;
	}

	public int getPercentPositivePattern() {
		return percentPositivePattern;
	}

	public int getPercentNegativePattern() {
		return percentNegativePattern;
	}

	public String getPercentSymbol() {
		return percentSymbol;
	}

	public String getPerMilleSymbol() {
		return perMilleSymbol;
	}

	public String getPositiveInfinitySymbol() {
		return positiveInfinitySymbol;
	}

	public String getPositiveSign() {
		return positiveSign;
	}

	@Override
	public Object getFormat(ServiceProvider serviceType) {
		// Matches the requested Java class with equals, so only a request for NumberFormatInfo
		// itself returns this object; any other type gets null.
		return serviceType.getJavaClass().equals(NumberFormatInfo.class) ? this : null;
	}

	@Override
	public Object clone3() {
		// The result is writable even when this instance is read-only.
		NumberFormatInfo nfi = (NumberFormatInfo) copyFormat();
		nfi.readOnly = false;
		return nfi;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Gives the same independent copy as copyFormat, with readOnly false.
		return copyFormat();
	}

	public static NumberFormatInfo getInstance(IFormatProvider provider) {
		// Checked in order: a CultureInfo2 yields its format object, and a NumberFormatInfo is
		// returned as is without copying. Null or any other provider falls back to a read-only
		// copy of the current culture's settings.
		if (provider != null) {
			if (provider instanceof CultureInfo2) {
				return ((CultureInfo2)provider).getDateTimeFormat();
			}

			if (provider instanceof NumberFormatInfo) {
				return (NumberFormatInfo) provider;
			}
		}

		return getCurrentInfo();
	}

	private Object copyFormat() {
		// The constructor first refills every field for the same culture, through the registry
		// lookup or the built-in set, and the assignments below then overwrite each formatting
		// field with this object's values. Strings are shared because they are immutable. The
		// three group-size arrays and nativeDigits are cloned, so the copy and the source can be
		// changed independently.
		NumberFormatInfo nfi = new NumberFormatInfo(cultureName, this.getCultureId(), false);
		nfi.currencyDecimalDigits = currencyDecimalDigits;
		nfi.currencyDecimalSeparator = currencyDecimalSeparator;
		nfi.currencyGroupSeparator = currencyGroupSeparator;
		nfi.currencyGroupSizes = currencyGroupSizes.clone();

		nfi.currencyPositivePattern = currencyPositivePattern;
		nfi.currencyNegativePattern = currencyNegativePattern;
		nfi.currencySymbol = currencySymbol;
		nfi.nanSymbol = nanSymbol;
		nfi.negativeInfinitySymbol = negativeInfinitySymbol;
		nfi.negativeSign = negativeSign;
		nfi.numberDecimalDigits = numberDecimalDigits;
		nfi.numberDecimalSeparator = numberDecimalSeparator;
		nfi.numberGroupSeparator = numberGroupSeparator;
		nfi.numberGroupSizes = numberGroupSizes.clone();
		nfi.numberNegativePattern = numberNegativePattern;
		nfi.percentDecimalDigits = percentDecimalDigits;
		nfi.percentDecimalSeparator = percentDecimalSeparator;
		nfi.percentGroupSeparator = percentGroupSeparator;
		nfi.percentGroupSizes = percentGroupSizes.clone();
		nfi.percentPositivePattern = percentPositivePattern;
		nfi.percentNegativePattern = percentNegativePattern;
		nfi.percentSymbol = percentSymbol;
		nfi.perMilleSymbol = perMilleSymbol;
		nfi.positiveInfinitySymbol = positiveInfinitySymbol;
		nfi.positiveSign = positiveSign;
		nfi.nativeDigits = nativeDigits.clone();
		return nfi;
	}

	@Override
    public boolean equals(Object o)
	{
	    if( o == null || !(o instanceof NumberFormatInfo) )
	    {
	        return false;
	    }
	    NumberFormatInfo other = (NumberFormatInfo)o;
	    // Compares cultureId and every formatting field: strings through StringHelper.areEqual,
	    // group sizes by content and nativeDigits with deepEquals. cultureName and readOnly are
	    // left out, so a read-only copy equals its writable source.
	    return (other.cultureId == this.cultureId
	        && other.currencyDecimalDigits == this.currencyDecimalDigits
	        && (StringHelper.areEqual(other.currencyDecimalSeparator,this.currencyDecimalSeparator))
	        && (StringHelper.areEqual(other.currencyGroupSeparator,this.currencyGroupSeparator))
	        && (Arrays.equals(other.currencyGroupSizes,this.currencyGroupSizes))
	        && other.currencyPositivePattern == this.currencyPositivePattern
	        && other.currencyNegativePattern == this.currencyNegativePattern
	        && (StringHelper.areEqual(other.currencySymbol,this.currencySymbol))
	        && (StringHelper.areEqual(other.nanSymbol,this.nanSymbol))
	        && (StringHelper.areEqual(other.negativeInfinitySymbol,this.negativeInfinitySymbol))
	        && (StringHelper.areEqual(other.negativeSign,this.negativeSign))
	        && other.numberDecimalDigits == this.numberDecimalDigits
	        && (StringHelper.areEqual(other.numberDecimalSeparator,this.numberDecimalSeparator))
	        && (StringHelper.areEqual(other.numberGroupSeparator,this.numberGroupSeparator))
	        && (Arrays.equals(other.numberGroupSizes,this.numberGroupSizes))
	        && other.numberNegativePattern == this.numberNegativePattern
	        && other.percentDecimalDigits == this.percentDecimalDigits
	        && (StringHelper.areEqual(other.percentDecimalSeparator,this.percentDecimalSeparator))
	        && (StringHelper.areEqual(other.percentGroupSeparator,this.percentGroupSeparator))
	        && (Arrays.equals(other.percentGroupSizes,this.percentGroupSizes))
	        && other.percentPositivePattern == this.percentPositivePattern
	        && other.percentNegativePattern == this.percentNegativePattern
	        && (StringHelper.areEqual(other.percentSymbol,this.percentSymbol))
	        && (StringHelper.areEqual(other.perMilleSymbol,this.perMilleSymbol))
	        && (StringHelper.areEqual(other.positiveInfinitySymbol,this.positiveInfinitySymbol))
	        && (StringHelper.areEqual(other.positiveSign,this.positiveSign))
	        && Arrays.deepEquals(other.nativeDigits, this.nativeDigits)
	        && (other.digitSubstitution == digitSubstitution)
	        );
	}

	/**
	 * Folds the same fields as equals in a fixed order, multiplying by 31 at each step, and int
	 * overflow simply wraps. A null field adds 0, and arrays hash by content, so equal objects get
	 * equal hashes.
	 */
	@Override
	public int hashCode() {
		// Leaves readOnly out of the hash, as equals ignores it.
		return ((((((((((((((((((((((((((currencyDecimalDigits * 31 + (currencyDecimalSeparator != null ? currencyDecimalSeparator.hashCode() : 0)) * 31 + (currencyGroupSeparator != null ? currencyGroupSeparator.hashCode() : 0)) * 31 + (currencyGroupSizes != null ? Arrays.hashCode(currencyGroupSizes) : 0)) * 31 + currencyPositivePattern) * 31 + currencyNegativePattern) * 31 + (currencySymbol != null ? currencySymbol.hashCode() : 0)) * 31 + (nanSymbol != null ? nanSymbol.hashCode() : 0)) * 31 + (negativeInfinitySymbol != null ? negativeInfinitySymbol.hashCode() : 0)) * 31 + (negativeSign != null ? negativeSign.hashCode() : 0)) * 31 + numberDecimalDigits) * 31 + (numberDecimalSeparator != null ? numberDecimalSeparator.hashCode() : 0)) * 31 + (numberGroupSeparator != null ? numberGroupSeparator.hashCode() : 0)) * 31 + (numberGroupSizes != null ? Arrays.hashCode(numberGroupSizes) : 0)) * 31 + numberNegativePattern) * 31 + percentDecimalDigits) * 31 + (percentDecimalSeparator != null ? percentDecimalSeparator.hashCode() : 0)) * 31 + (percentGroupSeparator != null ? percentGroupSeparator.hashCode() : 0)) * 31 + (percentGroupSizes != null ? Arrays.hashCode(percentGroupSizes) : 0)) * 31 + percentPositivePattern) * 31 + percentNegativePattern) * 31 + (percentSymbol != null ? percentSymbol.hashCode() : 0)) * 31 + (perMilleSymbol != null ? perMilleSymbol.hashCode() : 0)) * 31 + (positiveInfinitySymbol != null ? positiveInfinitySymbol.hashCode() : 0)) * 31 + (positiveSign != null ? positiveSign.hashCode() : 0)) * 31 + (nativeDigits != null ? Arrays.hashCode(nativeDigits) : 0)) * 31 + digitSubstitution) * 31 + cultureId;
	}
}
