/*
 * Defines the inherited "azimuth" property. parse collects every token of a declaration into a
 * list, and computeValue turns that list into a single angle. Keywords come from one static map
 * shared by all instances, and the initial value is a list holding only CENTER. computeValue casts
 * its data to CssValueList, so it relies on parse (or getInitialValue) having produced that list
 * shape.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.css2;

import com.belvovio.metadata.internal.core.rendering.engine.internal.keywords.KeywordMap;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.tags.reader.CssPropertyName;
import com.belvovio.metadata.internal.ported.html.engine.internal.cssparser.CssNode;
import com.belvovio.metadata.internal.core.rendering.engine.internal.primitives.CssAngleValue;
import com.belvovio.metadata.internal.core.rendering.engine.internal.primitives.CssRuleContext;
import com.belvovio.metadata.internal.core.rendering.engine.internal.properties.CssKeywordEnumProperty;
import com.belvovio.metadata.internal.ported.html.engine.internal.styles.StyleResolver;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.core.rendering.engine.internal.values.CssNumericValue;
import com.belvovio.metadata.internal.core.rendering.engine.internal.values.CssTerm;
import com.belvovio.metadata.internal.core.rendering.engine.internal.values.CssValue;
import com.belvovio.metadata.internal.core.rendering.engine.internal.values.CssValueList;
import com.belvovio.metadata.internal.core.rendering.engine.internal.values.CssValues;

import java.util.Iterator;

public class AzimuthProperty extends CssKeywordEnumProperty {
	/**
	 * Filled once by the static block with twelve keywords, including the modifier "behind" and
	 * the words "leftwards" and "rightwards". Every instance returns this same map from
	 * getKeywords.
	 */
	private static KeywordMap<CssValue> keywordValues = new KeywordMap<CssValue>();
	static {
		keywordValues.put("left-side", CssValues.CssKeywords.LEFT_SIDE);
		keywordValues.put("far-left", CssValues.CssKeywords.FAR_LEFT);
		keywordValues.put("left", CssValues.CssKeywords.LEFT);
		keywordValues.put("center-left", CssValues.CssKeywords.CENTER_LEFT);
		keywordValues.put("center", CssValues.CssKeywords.CENTER);
		keywordValues.put("center-right", CssValues.CssKeywords.CENTER_RIGHT);
		keywordValues.put("right", CssValues.CssKeywords.RIGHT);
		keywordValues.put("far-right", CssValues.CssKeywords.FAR_RIGHT);
		keywordValues.put("right-side", CssValues.CssKeywords.RIGHT_SIDE);
		keywordValues.put("behind", CssValues.CssKeywords.BEHIND);
		keywordValues.put("leftwards", CssValues.CssKeywords.LEFTWARDS);
		keywordValues.put("rightwards", CssValues.CssKeywords.RIGHTWARDS);
	}

	@Override
	public String getName() {
		return "azimuth";
	}

	@Override
	public CssPropertyName getPropertyName() {
		return CssPropertyName.AZIMUTH;
	}

	@Override
	public boolean isInherited() {
		return true;
	}

	@Override
	public CssValue getInitialValue() {
		// A new list is built on each call, so no caller shares a mutable initial value with
		// another. CENTER is wrapped in a list to match the shape parse produces, which lets
		// computeValue cast it the same way.
		CssValueList result = new CssValueList();
		result.addValue(CssValues.CssKeywords.CENTER);
		return result;
	}

	@Override
	public KeywordMap<CssValue> getKeywords() {
		return keywordValues;
	}

	@Override
	public CssValue parse(CssNode node, StyleResolver styleResolver) {
		CssValueList result = new CssValueList();
		// A do-while, so the first node is parsed without a null check and must not be null. Each
		// sibling reached through getNext is parsed by the superclass and appended; for "far-left
		// behind" the list becomes FAR_LEFT, BEHIND.
		do {
			result.addValue(super.parse(node, styleResolver));
			node = node.getNext();
		} while (node != null);

		return result;
	}

	@Override
	public CssValue computeValue(CssTerm term, StyleResolver styleResolver, String propertyVal, CssRuleContext context, CssValue data,
			int index) {
		// When the context reports this index as already set, the stored data is passed back
		// without conversion.
		if (context.isSet(index)) {
			return data;
		}

		CssValue position = null;
		boolean behind = false;
		// The list is walked once. "behind" only sets a flag. An item whose value type is not 23,
		// or that is leftwards or rightwards, is returned at once. Any other item becomes the
		// position, so when there are several, the last one wins.
		Iterator iterator = ((CssValueList) data).iterator();
		try {
			while (iterator.hasNext()) {
				CssValue item = (CssValue) iterator.next();
				if (CssValues.CssKeywords.BEHIND == item) {
					behind = true;
					continue;
				}

				if (((CssNumericValue) item).getValueType() != 23) {
					return item;
				}

				if ((CssValues.CssKeywords.LEFTWARDS == item) || (CssValues.CssKeywords.RIGHTWARDS == item)) {
					return item;
				}

				position = item;
			}
		} finally {
			// Runs on every exit, including the early returns inside the loop, so a disposable
			// iterator is always released.
			if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		// Position keywords map to angles in degrees; "behind" mirrors them to the back half
		if (position != null) {
			// left-side and right-side give 270 and 90 whatever the behind flag. Each other
			// position uses its front angle, or 180 minus that angle modulo 360 when behind is
			// set. For example, behind far-left gives 180 - 300 = -120, which is 240.
			if (CssValues.CssKeywords.LEFT_SIDE == position) {
				return new CssAngleValue(270.0f, (short) 11);
			}

			if (CssValues.CssKeywords.FAR_LEFT == position) {
				return behind ? new CssAngleValue(240.0f, (short) 11) : new CssAngleValue(300.0f, (short) 11);
			}

			if (CssValues.CssKeywords.LEFT == position) {
				return behind ? new CssAngleValue(220.0f, (short) 11) : new CssAngleValue(320.0f, (short) 11);
			}

			if (CssValues.CssKeywords.CENTER_LEFT == position) {
				return behind ? new CssAngleValue(200.0f, (short) 11) : new CssAngleValue(340.0f, (short) 11);
			}

			if (CssValues.CssKeywords.CENTER == position) {
				return behind ? new CssAngleValue(180.0f, (short) 11) : new CssAngleValue(0.0f, (short) 11);
			}

			if (CssValues.CssKeywords.CENTER_RIGHT == position) {
				return behind ? new CssAngleValue(160.0f, (short) 11) : new CssAngleValue(20.0f, (short) 11);
			}

			if (CssValues.CssKeywords.RIGHT == position) {
				return behind ? new CssAngleValue(140.0f, (short) 11) : new CssAngleValue(40.0f, (short) 11);
			}

			if (CssValues.CssKeywords.FAR_RIGHT == position) {
				return behind ? new CssAngleValue(120.0f, (short) 11) : new CssAngleValue(60.0f, (short) 11);
			}

			if (CssValues.CssKeywords.RIGHT_SIDE == position) {
				return new CssAngleValue(90.0f, (short) 11);
			}
		}

		// Reached when the list was empty, held only "behind", or held a position outside the nine
		// above; the list itself is then returned.
		return data;
	}
}
