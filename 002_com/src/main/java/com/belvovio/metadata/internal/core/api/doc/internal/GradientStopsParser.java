/*
 * Reads a gradient brush from the current XML element. The contextRef and brushRef attributes
 * select an ink source and a path style from the context. The element text holds comma-separated
 * segments, one per entry index i, and each segment is split into tokens, with token j going to
 * color table j. A token sets a value (absolute, or a first or second difference from entry i-1),
 * switches the difference order, or sets a true/false mode. orders and accumulators carry that
 * per-table state from one segment to the next.
 */
package com.belvovio.metadata.internal.core.api.doc.internal;

public final class GradientStopsParser extends XmlElementReader {
	
	private GradientStopsParser(XmlReader reader) {
		super(reader);
	}
	
	/**
	 * Per color table: the current order (2 absolute, 0 first difference, 1 second difference) and
	 * the running difference; both persist across segments until a token changes them.
	 */
	private int[] orders;
	private float[] accumulators;
	
	public static GradientBrush parse(XmlReader reader) {
		GradientStopsParser parser = new GradientStopsParser(reader);
		return parser.parseBrush();
	}
	
	private GradientBrush parseBrush() {
		String contextName = AttributeReader.getAttribute(getElement(), "contextRef");
		InkSource inkSource = (InkSource) getContext().getInkSources().get(contextName);
		
		String appearanceName = AttributeReader.getAttribute(getElement(), "brushRef");
		PathStyle pathStyle = (PathStyle) getContext().getPathStyles().get(appearanceName);
		
		String colorTableString = getElement().getTextValue();
		// The brush is sized by countValues before any value is applied, so "0,5,10" gives 3.
		GradientBrush gradientBrush = new GradientBrush(inkSource, pathStyle, countValues(colorTableString));
		applyValues(gradientBrush, colorTableString);
		
		return gradientBrush;
	}
	
	private void applyValues(GradientBrush gradientBrush, String string) {
		if (StringFormatter.isEmpty(string)) {
			return;
		}
		
		initDifferences(gradientBrush);
		
		// Segments are split on commas, and i advances even for an empty one, so "1,,3" sets
		// entries 0 and 2; a trailing comma ends the loop without a final call.
		for (int startIndex = 0, i = 0, pos = 0; startIndex < string.length(); pos++) {
			if (pos >= string.length() || string.charAt(pos) == ',') {
				String value = string.substring(startIndex, startIndex + (pos - startIndex));
				parseSegment(gradientBrush, value, i);
				startIndex = pos + 1;
				i++;
			}
		}
	}
	
	private void parseSegment(GradientBrush gradientBrush, String string, int i) {
		for (int startIndex = 0, j = 0, pos = 0; startIndex < string.length(); pos++) {
			// A token ends where a digit is followed by a character isBoundary accepts, so
			// "1.5'2!3" yields "1.5", "'2" and "!3" for tables 0, 1 and 2, and a leading mark
			// stays with the number after it.
			if (pos >= string.length()
					|| (pos > startIndex && Character.isDigit(string.charAt(pos - 1)) && isBoundary(string
							.charAt(pos)))) {
				applyToken(string, startIndex, pos, i, j, gradientBrush);
				
				j++;
				startIndex = pos;
			}
		}
	}
	
	/**
	 * Digits, '.', 'e' and 'E' continue a number, so an exponent such as 1e5 stays in one token.
	 */
	private static boolean isBoundary(char ch) {
		if (Character.isDigit(ch)) {
			return false;
		}
		
		switch (ch) {
		case '.':
		case 'e':
		case 'E':
			return false;
		default:
			return true;
		}
	}
	
	private static int countValues(String colorTableString) {
		if (StringFormatter.isEmpty(colorTableString)) {
			return 0;
		}
		
		// Commas plus one, counting empty and trailing segments, so "1,2," gives 3.
		int count = 1;
		for (int i = 0; i < colorTableString.length(); i++) {
			char ch = colorTableString.charAt(i);
			if (ch == ',') {
				count++;
			}
		}
		
		return count;
	}
	
	/**
	 * Every table starts in order 2, absolute values, with a zero accumulator; j must stay below
	 * the color table count.
	 */
	private void initDifferences(GradientBrush gradientBrush) {
		int colorTableCount = gradientBrush.getColorTables().length;
		orders = new int[colorTableCount];
		accumulators = new float[colorTableCount];
		
		for (int i = 0; i < colorTableCount; i++) {
			orders[i] = 2;
			accumulators[i] = 0;
		}
	}
	
	private void applyToken(String string, int startIndex, int endIndex, int i, int j, GradientBrush gradientBrush) {
		String token = StringFormatter.normalize(string.substring(startIndex, startIndex + (endIndex - startIndex)));
		float value = 0;
		boolean done = false;
		
		// Marks are read left to right until a value or flag ends the token. The apostrophe,
		// double quote and exclamation mark set table j's order for this and later segments. '*'
		// applies 0 under the current order, so under order 1 it repeats the last difference.
		for (int k = 0; k < token.length() && !done; k++) {
			char ch = token.charAt(k);
			switch (Character.toLowerCase(ch)) {
			case '*':
				applyValue(i, j, gradientBrush, value);
				done = true;
				break;
			case '\'':
				orders[j] = 0;
				break;
			case '"':
				orders[j] = 1;
				break;
			case '!':
				orders[j] = 2;
				break;
			// Matching the lower-cased character lets 'T' and 'F' work too; each sets the mode of
			// entry i in table j.
			case 't':
				((ColorTable) gradientBrush.getColorTables()[j]).applyMode(i, true);
				done = true;
				break;
			case 'f':
				((ColorTable) gradientBrush.getColorTables()[j]).applyMode(i, false);
				done = true;
				break;
			default: {
				if (Character.isDigit(ch) || ch == '-') {
					// Parses from the digit or minus sign to the end of the token.
					value = StringConverter.parseFloat(token.substring(k));
					applyValue(i, j, gradientBrush, value);
					done = true;
				}
				break;
			}
			}
		}
	}
	
	private void applyValue(int i, int j, GradientBrush gradientBrush, float value) {
		SaveContextWithLocks context = (SaveContextWithLocks) gradientBrush.getColorTables()[j];
		// Order 2 stores the value and clears the accumulator; order 0 adds the value to entry
		// i-1; order 1 first adds it to the accumulator. Under order 1, entry 10 followed by 2 and
		// 3 gives 12 and 17. Orders 0 and 1 read entry i-1, so they need an earlier segment.
		switch (orders[j]) {
		case 2:
			accumulators[j] = 0;
			context.set(i, value);
			return;
		case 0:
			accumulators[j] = value;
			context.set(i, context.get(i - 1) + accumulators[j]);
			return;
		case 1:
			accumulators[j] += value;
			context.set(i, context.get(i - 1) + accumulators[j]);
			return;
		default:
			throw new InvalidArgumentException("Invalid difference order.");
		}
	}
}
