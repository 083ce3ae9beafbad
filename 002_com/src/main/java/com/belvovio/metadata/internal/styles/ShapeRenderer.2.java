/*
 * Reads a chart-properties element into a ChartModel. Each attribute's local name is looked up in
 * one name table, and its index picks how the value is parsed and which properties slot receives
 * it. Child elements are then read through the same table: only label-separator and symbol-image
 * are handled, and others are skipped. For many attributes the table index and the slot number
 * differ, so both must be checked when either one changes.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.NameTable;

final class ShapeRenderer
{
	/**
	 * A name's position in this table is the number each switch case tests, so inserting or
	 * removing a name shifts every later index and the cases that depend on it; entries 68 to 70
	 * are child-element names, not attributes.
	 */
	private static final NameTable attributeNames = new NameTable(
			    "angle-offset", // 0
				"auto-position", // 1
				"auto-size", // 2
				"axis-label-position", // 3
				"axis-position", // 4
				"connect-bars", // 5
				"data-label-number", // 6
				"data-label-symbol", // 7
				"data-label-text", // 8
				"deep", // 9
				"display-label", // 10
				"error-category", // 11
				"error-lower-indicator", // 12
				"error-lower-limit", // 13
				"error-lower-range", // 14
				"error-margin", // 15
				"error-percentage", // 16
				"error-upper-indicator", // 17
				"error-upper-limit", // 18
				"error-upper-range", // 19
				"gap-width", // 20
				"group-bars-per-axis", // 21
				"hole-size", // 22
				"include-hidden-cells", // 23
				"interpolation", // 24
				"interval-major", // 25
				"interval-minor-divisor", // 26
				"japanese-candle-stick", // 27
				"label-arrangement", // 28
				"label-position", // 29
				"label-position-negative", // 30
				"lines", // 31
				"link-data-style-to-source", // 32
				"logarithmic", // 33
				"maximum", // 34
				"mean-value", // 35
				"minimum", // 36
				"origin", // 37
				"overlap", // 38
				"percentage", // 39
				"pie-offset", // 40
				"regression-type", // 41
				"reverse-direction", // 42
				"right-angled-axes", // 43
				"scale-text", // 44
				"series-source", // 45
				"solid-type", // 46
				"sort-by-x-values", // 47
				"spline-order", // 48
				"spline-resolution", // 49
				"stacked", // 50
				"symbol-height", // 51
				"symbol-name", // 52
				"symbol-type", // 53
				"symbol-width", // 54
				"text-overlap", // 55
				"three-dimensional", // 56
				"tick-mark-position", // 57
				"tick-marks-major-inner", // 58
				"tick-marks-major-outer", // 59
				"tick-marks-minor-inner", // 60
				"tick-marks-minor-outer", // 61
				"treat-empty-cells", // 62
				"vertical", // 63
				"visible", // 64
				"rotation-angle", // 65
				"direction", "line-break", // 66; 67
				"label-separator", // 68
				"symbol-image", // 69
				"p" // 70
	);

	static void parseChartProperties(ShapeReaderContext context, ChartModel model)
	{		

		XmlReader reader = context.getReader();
		// Each pass handles one attribute in document order, and its index selects the case below.
		while (reader.moveToNextAttribute())
		{
			// An attribute whose index has no case, including the child-element names 68 to 70, is
			// reported through context.unexpected and the loop goes on.
			switch (attributeNames.indexOf(reader.getLocalName()))
			{
			case 0: // angle-offset					
				// The parsed value is divided by 65536.0, so a parser result of 5898240 is stored
				// as 90.0; hole-size, error-percentage and rotation-angle are scaled the same way.
				model.getProperties().set(0, OdtConversions.parseGradAngle(reader.getValue()) / 65536.0);
				break;
			case 1: // auto-position
				// Flag-like attributes such as this one are read with readInt rather than as
				// booleans.
				model.getProperties().set(1, reader.readInt());
				break;
			case 2: // auto-size
				model.getProperties().set(2, reader.readInt());
				break;
			case 3: // axis-label-position
				model.getProperties().set(3, ChartValues.parseAxisLabelPosition(reader.getValue()));
				break;
			case 4: // axis-position
				model.getProperties().set(4, ChartValues.parseAxisPosition(reader.getValue()));
				break;
			case 5: // connect-bars
				model.getProperties().set(5, reader.readInt());
				break;
			case 6: // data-label-number
				model.getProperties().set(6, ChartValues.parseDataLabelNumber(reader.getValue()));
				break;
			case 7: // data-label-symbol
				model.getProperties().set(7, reader.readInt());
				break;
			case 8: // data-label-text
				model.getProperties().set(8, reader.readInt());
				break;
			// From here on the slot is one above the table index, because slot 9 is kept for the
			// label separator read from a child element.
			case 9: // deep
				model.getProperties().set(10, reader.readInt());
				break;
			case 10: // display-label
				model.getProperties().set(11, reader.readInt());
				break;
			case 11: // error-category
				model.getProperties().set(12, ChartValues.parseErrorCategory(reader.getValue()));
				break;
			case 12: // error-lower-indicator
				model.getProperties().set(13, reader.readInt());
				break;
			case 13: // error-lower-limit
				model.getProperties().set(14, reader.readDouble());
				break;
			case 14: // error-lower-range
				// Both range attributes keep the raw attribute text instead of a parsed value.
				model.getProperties().set(15, reader.getValue());
				break;
			case 15: // error-margin
				model.getProperties().set(16, reader.readDouble());
				break;
			case 16: // error-percentage
				// This writes slot 17, one above its table position, separate from
				// error-lower-limit.
				model.getProperties().set(17, OdtConversions.parsePercent(reader.getValue()) / 65536.0);
				break;
			case 17: // error-upper-indicator
				model.getProperties().set(18, reader.readInt());
				break;
			case 18: // error-upper-limit
				model.getProperties().set(19, reader.readDouble());
				break;
			case 19: // error-upper-range
				model.getProperties().set(20, reader.getValue());
				break;
			case 20: // gap-width
				model.getProperties().set(21, reader.readFloat());
				break;
			case 21: // group-bars-per-axis
				model.getProperties().set(22, reader.readInt());
				break;
			case 22: // hole-size
				model.getProperties().set(23, OdtConversions.parsePercent(reader.getValue()) / 65536.0);
				break;
			case 23: // include-hidden-cells
				model.getProperties().set(24, reader.readInt());
				break;
			case 24: // interpolation
				model.getProperties().set(25, ChartValues.parseInterpolation(reader.getValue()));
				break;
			case 25: // interval-major
				model.getProperties().set(26, reader.readDouble());
				break;
			case 26: // interval-minor-divisor
				model.getProperties().set(27, reader.readFloat());
				break;
			case 27: // japanese-candle-stick
				model.getProperties().set(28, reader.readInt());
				break;
			case 28: // label-arrangement
				model.getProperties().set(29, ChartValues.parseLabelArrangement(reader.getValue()));
				break;
			case 29: // label-position
				model.getProperties().set(30, ChartValues.parseLabelPosition(reader.getValue()));
				break;
			case 30: // label-position-negative
				model.getProperties().set(31, ChartValues.parseLabelPosition(reader.getValue()));
				break;
			case 31: // lines
				model.getProperties().set(32, reader.readInt());
				break;
			case 32: // link-data-style-to-source
				model.getProperties().set(33, reader.readInt());
				break;
			case 33: // logarithmic
				model.getProperties().set(34, reader.readInt());
				break;
			case 34: // maximum
				model.getProperties().set(35, reader.readDouble());
				break;
			case 35: // mean-value
				model.getProperties().set(36, reader.readInt());
				break;
			case 36: // minimum
				model.getProperties().set(37, reader.readDouble());
				break;
			case 37: // origin
				model.getProperties().set(38, reader.readDouble());
				break;
			case 38: // overlap
				model.getProperties().set(39, reader.readFloat());
				break;
			// percentage and pie-offset swap places: percentage goes to slot 41 and pie-offset to
			// slot 40.
			case 39: // percentage
				model.getProperties().set(41, reader.readInt());
				break;
			case 40: // pie-offset
				model.getProperties().set(40, reader.readFloat());
				break;
			case 41: // regression-type
				model.getProperties().set(42, ChartValues.parseRegressionType(reader.getValue()));
				break;
			case 42: // reverse-direction
				model.getProperties().set(43, reader.readInt());
				break;
			case 43: // right-angled-axes
				model.getProperties().set(44, reader.readInt());
				break;
			case 44: // scale-text
				model.getProperties().set(45, reader.readInt());
				break;
			case 45: // series-source
				model.getProperties().set(46, ChartValues.parseSeriesSource(reader.getValue()));
				break;
			// solid-type and sort-by-x-values swap slots the same way, to 48 and 47.
			case 46: // solid-type
				model.getProperties().set(48, ChartValues.parseSolidType(reader.getValue()));
				break;
			case 47: // sort-by-x-values
				model.getProperties().set(47, reader.readInt());
				break;
			case 48: // spline-order
				model.getProperties().set(49, reader.readFloat());
				break;
			case 49: // spline-resolution
				model.getProperties().set(50, reader.readFloat());
				break;
			case 50: // stacked
				model.getProperties().set(51, reader.readInt());
				break;
			case 51: // symbol-height
				// Both symbol sizes are parsed by CategoryIndex.parseIndex rather than read as
				// plain numbers.
				model.getProperties().set(52, CategoryIndex.parseIndex(reader.getValue()));
				break;
			case 52: // symbol-name
				model.getProperties().set(53, ChartValues.parseSymbolName(reader.getValue()));
				break;
			case 53: // symbol-type
				model.getProperties().set(54, ChartValues.parseSymbolType(reader.getValue()));
				break;
			case 54: // symbol-width
				model.getProperties().set(55, CategoryIndex.parseIndex(reader.getValue()));
				break;
			case 55: // text-overlap
				model.getProperties().set(56, reader.readInt());
				break;
			case 56: // three-dimensional
				model.getProperties().set(57, reader.readInt());
				break;
			// tick-mark-position goes to slot 62, so the four tick-mark flags keep slots 58 to 61
			// equal to their indexes; the attributes after them go back to one above.
			case 57: // tick-mark-position
				model.getProperties().set(62, ChartValues.parseTickMarkPosition(reader.getValue()));
				break;
			case 58: // tick-marks-major-inner
				model.getProperties().set(58, reader.readInt());
				break;
			case 59: // tick-marks-major-outer
				model.getProperties().set(59, reader.readInt());
				break;
			case 60: // tick-marks-minor-inner
				model.getProperties().set(60, reader.readInt());
				break;
			case 61: // tick-marks-minor-outer
				model.getProperties().set(61, reader.readInt());
				break;
			case 62: // treat-empty-cells
				model.getProperties().set(63, ChartValues.parseTreatEmptyCells(reader.getValue()));
				break;
			case 63: // vertical
				model.getProperties().set(64, reader.readInt());
				break;
			case 64: // visible
				model.getProperties().set(65, reader.readInt());
				break;
			case 65: // rotation-angle
				model.getProperties().set(66, OdtConversions.parseGradAngle(reader.getValue()) / 65536.0);
				break;
			// Both attributes lead to the same context.expect call with the element name, and
			// nothing is stored in the model.
			case 66: // direction
			case 67: // line-break
				context.expect(256, false, "style:chart-properties");
				break;
			default:
				context.unexpected("style:chart-properties", reader.getLocalName());
			}
		}
		// All attributes are consumed first; the loop then walks child elements while
		// isElement("chart-properties") holds.
		reader.finishAttributes();
		while (reader.isElement("chart-properties"))
		{
			switch (attributeNames.indexOf(reader.getLocalName()))
			{
			case 68: // label-separator
				// Slot 9, which the attribute loop never writes, takes the separator text.
				model.getProperties().set(9, parseLabelSeparator(context));
				break;
			case 69: // symbol-image
				context.expect(1, true, "chart:chart-properties");
				break;
			// Any other child, including an attribute name met as an element, is passed to
			// reader.skip().
			default:
				reader.skip();
			}
		}
	}

	private static String parseLabelSeparator(ShapeReaderContext context)
	{
		// A single space is returned when the element has no p child; with several p children the
		// last one wins, so ", " followed by "; " gives "; ".
		String getsetVar = " ";
		while (context.getReader().isElement("label-separator"))
		{
			switch (attributeNames.indexOf(context.getReader().getLocalName()))
			{
			case 70: // p
				getsetVar = context.getReader().readText();
				break;
			default:
				// Children other than p are skipped, so their text never becomes the separator.
				context.getReader().skip();
			}
		}
		return getsetVar;
	}

}
