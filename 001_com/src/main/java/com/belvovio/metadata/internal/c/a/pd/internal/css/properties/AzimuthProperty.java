/*
 * Implements the inherited azimuth property: a declaration is parsed into a list of values, and at
 * compute time that list is reduced to a single value. collectValues gathers every term of the
 * declaration into a CSSValueList. computeStyle scans that list and returns as is the first item
 * whose primitive type is not 23, or a leftwards or rightwards keyword. Otherwise it turns the
 * last position keyword into an angle, mirrored front to back when behind was present. The static
 * keyword map holds the twelve names that getKeywords returns.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.properties;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CascadeResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.cascade.CssPropertyValue;
import com.belvovio.metadata.internal.c.a.pd.internal.css.collections.CssKeywordMap;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSTerm;
import com.belvovio.metadata.internal.c.a.pd.internal.css.valueparser.AbstractCssProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.css.values.CSSNumericItem;
import com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix.OperatorCode;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

public class AzimuthProperty extends AbstractCssProperty
{
	@Override
	public String getName()
	{
		return "azimuth";
	}

	@Override
	public OperatorCode getType()
	{
		return OperatorCode.AZIMUTH;
	}

	@Override
	public boolean isInherited()
	{
		return true;
	}

	@Override
	public CSSValue getInitialValue()
	{
		// A fresh single-item list is built on each call, which matches the list shape that
		// computeStyle casts its value to.
		CSSValueList valueList = new CSSValueList();
		valueList.add(CssValues.CSSKeywords.CENTER);
		return valueList;
	}

	@Override
	public CssKeywordMap<CSSValue> getKeywords()
	{
		return keywordMap;
	}

	@Override
	public CSSValue collectValues(CSSTerm term, CascadeResolver resolver)
	{
		// The do-while handles the first term before testing it, so term must not be null. Each
		// term is converted by the superclass and appended in order until getNext returns null.
		CSSValueList valueList = new CSSValueList();
		do
		{
			valueList.add(super.collectValues(term, resolver));
			term = term.getNext();
		}
		while (term != null);
		return valueList;
	}

	@Override
	public CSSValue computeStyle(Element element, CascadeResolver resolver, String pseudoElement, CssProperty property, CSSValue value, int position)
	{
		// When the declaration at this position is inherit, the incoming value is returned
		// untouched, without scanning the list.
		CssPropertyValue propertyValue = property.getValue(position);
		if (propertyValue != null && propertyValue.isInherit())
		{
			return value;
		}

		// isBehind records whether behind appeared anywhere in the list. positionValue keeps the
		// last item of primitive type 23 that is not leftwards or rightwards, so when two position
		// keywords are given, the later one wins.
		boolean isBehind = false;
		CSSValue positionValue = null;

		// value must be a CSSValueList, and each item other than behind must be a
		// CSSPrimitiveValue, or these casts throw ClassCastException.
		CSSValueList valueList = (CSSValueList)value;
		Iterator iterator = valueList.iterator();
		try
		{
			while (iterator.hasNext())
			{
				// Items are checked in list order, and a return from inside the loop still runs
				// the finally block below.
				CSSValue item = (CSSValue)iterator.next();
				if (CSSValue.op_Equality(CssValues.CSSKeywords.BEHIND, item))
				{
					isBehind = true;
				}
				else if (((CSSPrimitiveValue)item).getPrimitiveType() != 23)
				{
					// The first item of any primitive type other than 23 ends the scan and becomes
					// the result, so any behind or position keyword in the list is ignored.
					return item;
				}
				else if (CSSValue.op_Equality(CssValues.CSSKeywords.LEFTWARDS, item)
					|| CSSValue.op_Equality(CssValues.CSSKeywords.RIGHTWARDS, item))
				{
					return item;
				}
				else
					{ positionValue = item; }
			}
		}
		finally
		{
			// Release the iterator if it holds resources
			if (ValueConverter.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}

		// Map the position keyword to degrees; "behind" mirrors it to the back half
		if (positionValue != null)
		{
			// left-side and right-side give 270 and 90 whether or not behind was seen. With behind
			// set, each other keyword becomes 540 minus its front angle, modulo 360: far-left 300
			// becomes 240, center 0 becomes 180, and right 40 becomes 140.
			if (CSSValue.op_Equality(CssValues.CSSKeywords.LEFT_SIDE, positionValue))
				{ return new CSSNumericItem(270f, 11); }
			if (CSSValue.op_Equality(CssValues.CSSKeywords.FAR_LEFT, positionValue))
				{ return !isBehind ? new CSSNumericItem(300.0f, 11) : new CSSNumericItem(240.0f, 11); }
			if (CSSValue.op_Equality(CssValues.CSSKeywords.LEFT, positionValue))
				{ return !isBehind ? new CSSNumericItem(320.0f, 11) : new CSSNumericItem(220.0f, 11); }
			if (CSSValue.op_Equality(CssValues.CSSKeywords.CENTER_LEFT, positionValue))
				{ return !isBehind ? new CSSNumericItem(340.0f, 11) : new CSSNumericItem(200.0f, 11); }
			if (CSSValue.op_Equality(CssValues.CSSKeywords.CENTER, positionValue))
				{ return !isBehind ? new CSSNumericItem(0f, 11) : new CSSNumericItem(180.0f, 11); }
			if (CSSValue.op_Equality(CssValues.CSSKeywords.CENTER_RIGHT, positionValue))
				{ return !isBehind ? new CSSNumericItem(20.0f, 11) : new CSSNumericItem(160.0f, 11); }
			if (CSSValue.op_Equality(CssValues.CSSKeywords.RIGHT, positionValue))
				{ return !isBehind ? new CSSNumericItem(40.0f, 11) : new CSSNumericItem(140.0f, 11); }
			if (CSSValue.op_Equality(CssValues.CSSKeywords.FAR_RIGHT, positionValue))
				{ return !isBehind ? new CSSNumericItem(60.0f, 11) : new CSSNumericItem(120.0f, 11); }
			else if (CSSValue.op_Equality(CssValues.CSSKeywords.RIGHT_SIDE, positionValue))
				{ return new CSSNumericItem(90f, 11); }
		}

		// Reached when the list holds no position item (for example only behind, or nothing), or
		// when the position item matches none of the nine keywords. The original list is then
		// returned.
		return value;
	}

	/**
	 * Shared by every instance; it is filled once in the static initializer below and returned by
	 * getKeywords itself rather than a copy.
	 */
	private static CssKeywordMap<CSSValue> keywordMap;

	static
	{
		keywordMap = new CssKeywordMap<>(CSSValue.class);

		keywordMap.put("left-side", CssValues.CSSKeywords.LEFT_SIDE);
		keywordMap.put("far-left", CssValues.CSSKeywords.FAR_LEFT);
		keywordMap.put("left", CssValues.CSSKeywords.LEFT);
		keywordMap.put("center-left", CssValues.CSSKeywords.CENTER_LEFT);
		keywordMap.put("center", CssValues.CSSKeywords.CENTER);
		keywordMap.put("center-right", CssValues.CSSKeywords.CENTER_RIGHT);
		keywordMap.put("right", CssValues.CSSKeywords.RIGHT);
		keywordMap.put("far-right", CssValues.CSSKeywords.FAR_RIGHT);
		keywordMap.put("right-side", CssValues.CSSKeywords.RIGHT_SIDE);
		keywordMap.put("behind", CssValues.CSSKeywords.BEHIND);
		keywordMap.put("leftwards", CssValues.CSSKeywords.LEFTWARDS);
		keywordMap.put("rightwards", CssValues.CSSKeywords.RIGHTWARDS);
	}
}
