/*
 * Evaluates built-in worksheet functions, each selected by an integer id, and returns a Value that
 * is a result, an ErrorValues code or, for ids a method does not handle, null. Each entry point
 * first converts its raw arguments through ValueResolver (numbers, strings, booleans, dates or
 * complex numbers) and returns the first conversion error before any computing starts. The id is
 * then matched in a switch, input ranges are checked, and the work goes to Math or to helpers such
 * as DistributionFunctions, NormalDistribution, BondFunctions and TextFunctions. Several methods
 * read state shared through EvalContext.sharedState: the text encoding, the DBCS and strict flags,
 * locale settings and the tracer. evalArrayOp builds the lazy ArrayView and SliceView grids, which
 * rerun a three-argument expression for each 1-based row and column pair.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.security.streams.DateFormatter;
import com.belvovio.metadata.internal.shapes.common.util.ExceptionHelper;
import com.belvovio.metadata.internal.shapes.common.util.NumberRounding;
import com.belvovio.metadata.internal.shapes.system.util.ByteConverter;
import com.belvovio.metadata.internal.shapes.system.util.CodePoints;
import com.belvovio.metadata.internal.shapes.system.util.MathHelper;
import com.belvovio.metadata.internal.shapes.system.util.RadixConverter;
import com.belvovio.metadata.internal.shapes.system.util.RandomHelper;
import com.belvovio.metadata.internal.shapes.system.util.StringBuilderUtil;

/**
 * Groups the id-dispatched evaluators as static methods; the class keeps no state of its own, so
 * every call depends only on its arguments and the EvalContext.
 */
class FunctionEvaluator {

	/**
	 * Resolves count numeric arguments into val, handing start through to resolveNumbers, then
	 * dispatches on id; a case may read only as many val slots as count supplies. Returns null for
	 * an id it does not handle, so the caller can try another evaluator.
	 */
	public static Value evalMath(int id, Value[] args, EvalContext ctx, int start, int count) {
		double[] val = new double[count];
		ErrorValues err = ValueResolver.resolveNumbers(args, ctx, 0, val, start);
		if (err != null) return err;
		switch (id) {
			case 15:
				return new NumberValue(Math.sin(val[0]));
			case 16:
				return new NumberValue(Math.cos(val[0]));
			case 17:
				{
					double result = Math.tan(val[0]);
					// The tangent of a double never quite reaches a pole, but a result that
					// overflows to infinity is still reported as a number error rather than
					// returned.
					if (Double.isInfinite(result)) return ErrorValues.NUM;
					return new NumberValue(result);
				}
			case 18:
				return new NumberValue(Math.atan(val[0]));
			case 24:
				return new NumberValue(Math.abs(val[0]));
			case 20:
				// Negative input would make Math.sqrt return NaN, so it becomes a number error
				// first.
				if (val[0] < 0) return ErrorValues.NUM;
				return new NumberValue(Math.sqrt(val[0]));
			case 26:
				// Sign: -3.5 gives -1, 2 gives 1, and zero gives 0.
				if (val[0] < 0) return new NumberValue(-1.0);
				if (val[0] > 0) return new NumberValue(1.0);
				return new NumberValue(0.0);
			case 21:
				{
					double result = Math.exp(val[0]);
					// exp overflows to infinity once the input passes about 709.78, and that is
					// reported as a number error.
					if (Double.isInfinite(result)) return ErrorValues.NUM;
					return new NumberValue(result);
				}
			case 22:
				// Logarithms of zero or a negative number would give -Infinity or NaN, so both are
				// rejected before the call.
				if (val[0] <= 0) return ErrorValues.NUM;
				return new NumberValue(Math.log(val[0]));
			case 23:
				if (val[0] <= 0) return ErrorValues.NUM;
				return new NumberValue(Math.log10(val[0]));
			case 27:
				// The value is normalized before rounding to val[1] digits; the digit count is
				// truncated toward zero by the int cast.
				return new NumberValue(NumberRounding.roundDigits(NumberRounding.normalize(val[0]), (int)val[1]));
			case 39:
				{
					// A divisor smaller in magnitude than Double.MIN_VALUE can only be zero, which
					// gives the divide-by-zero error.
					if (Math.abs(val[1]) < Double.MIN_VALUE) return ErrorValues.DIV_ZERO;
					if (Math.abs(val[0]) < Double.MIN_VALUE) return new NumberValue(0.0);
					// Java's % keeps the sign of the dividend, so a nonzero remainder whose
					// dividend sign differs from the divisor's is shifted by the divisor to take
					// the divisor's sign. Example: -7 % 3 is -1; the signs differ, so the result
					// becomes -1 + 3 = 2.
					double result = val[0] % val[1];
					if (result != 0.0) {
						final double lastResult = Math.signum(val[0]);
						if (lastResult != Math.signum(val[1])) result += val[1];
					}
					return new NumberValue(result);
				}
			case 25:
				return new NumberValue(Math.floor(val[0]));
			case 65:
				{
					if (val[0] < 0) return ErrorValues.NUM;
					// Year, month and day are truncated to ints before use.
					int year = (int)val[0];
					// years below 1900 are taken as offsets from 1900
					if (year < 1900) year += 1900;
					try {
						// Adds year-1 years, month-1 months and day-1 days to
						// CalendarDate.MIN_VALUE, so the 1-based inputs become offsets. Any
						// exception from the date arithmetic, and any negative serial, ends in a
						// number error.
						double serial = ctx.toSerialDate(CalendarDate.MIN_VALUE.addYears(year - 1).addMonths((int)val[1] - 1).addDays((int)val[2] - 1));
						if (serial >= 0.0) return ValueResolver.wrapSerial(serial);
					} catch (Exception e) {
						ExceptionHelper.handle(e);
					}
					return ErrorValues.NUM;
				}
			case 66:
				{
					// Hours, minutes and seconds are each truncated to whole numbers before being
					// combined. Example: 25, 30, 0 gives 25.5 hours, a day fraction of 1.0625,
					// reduced to 0.0625 by dropping the whole days.
					double hours = (int)val[0] + (int)val[1] / 60.0 + (int)val[2] / 3600.0;
					if (hours < 0.0) return ErrorValues.NUM;
					double dayFraction = hours / 24.0;
					if (dayFraction >= 1.0) dayFraction -= (double)(int)dayFraction;
					return new NumberValue(dayFraction);
				}
			case 97:
				// Note the argument order: val[0] is passed as the x coordinate (second argument
				// of atan2) and val[1] as y; both zero is a divide-by-zero error.
				if (val[0] == 0 && val[1] == 0) return ErrorValues.DIV_ZERO;
				return new NumberValue(Math.atan2(val[1], val[0]));
			case 98:
				// asin and acos are defined only on [-1, 1]; outside it Math would return NaN.
				if (val[0] > 1 || val[0] < -1) return ErrorValues.NUM;
				return new NumberValue(Math.asin(val[0]));
			case 99:
				if (val[0] > 1 || val[0] < -1) return ErrorValues.NUM;
				return new NumberValue(Math.acos(val[0]));
			case 100:
				{
					int index = (int)val[0];
					// Picks among the arguments after the selector: args[0] holds the index
					// itself, so index 1 returns args[1] unevaluated. Indexes past the supplied
					// arguments or outside 1..255 give a value error.
					if (index >= 1 && index <= 255 && index < args.length) return args[index];
					return ErrorValues.VALUE;
				}
			case 111:
				{
					int code = (int)val[0];
					if (code < 1 || code > 65535) return ErrorValues.VALUE;
					// With no encoding set, only codes up to 255 map, directly to the char with
					// that value.
					if (ctx.sharedState.encoding == null) {
						if (code > 255) return ErrorValues.VALUE;
						return new StringValue(Character.toString((char)code));
					}
					int cp = ctx.sharedState.encoding.getCodePage();
					byte[] bytes;
					// For code pages 50220 to 50222, single-byte codes are decoded through
					// Shift-JIS and only the first character of the decoded text is kept.
					if (cp >= 50220 && cp <= 50222) {
						if (code < 256) {
							byte[] single = { (byte)code };
							return new StringValue(EncodingProvider.forName("Shift-JIS").decode(single).substring(0, 1));
						}
						// escape sequence switching to the double-byte set, then the two code bytes
						bytes = new byte[] { 27, 36, 66, (byte)(code >> 8), (byte)(code & 0xFF) };
					} else if (code < 256) {
						bytes = new byte[] { (byte)code };
					} else {
						// Two-byte codes below 33025 are rejected; larger codes are split into a
						// high byte and a low byte and decoded with the shared encoding.
						if (code < 33025) return ErrorValues.VALUE;
						bytes = new byte[] { (byte)(code >> 8), (byte)(code & 0xFF) };
					}
					return new StringValue(ctx.sharedState.encoding.decode(bytes).substring(0, 1));
				}
			case 142:
			case 297:
				// Returns (val[0] - val[1]) / val[2], with a zero divisor reported as
				// divide-by-zero.
				if (val[2] == 0) return ErrorValues.DIV_ZERO;
				return new NumberValue((val[0] - val[1]) / val[2]);
			case 143:
				// Requires a positive period not beyond the life. Example: 1000, 100, 5, 1 gives
				// 900 * 5 * 2 / 30 = 300.
				if (val[3] <= 0 || val[2] < val[3]) return ErrorValues.NUM;
				return new NumberValue((val[0] - val[1]) * (val[2] - val[3] + 1.0) * 2.0 / (val[2] * (val[2] + 1.0)));
			case 271:
				if (val[0] <= 0) return ErrorValues.NUM;
				return new NumberValue(IncompleteGamma.logGamma(val[0]));
			case 184:
				if (val[0] < 0) return ErrorValues.NUM;
				// The argument is truncated to an int before the factorial is taken.
				return new NumberValue(GcdUtil.factorial((int)val[0]));
			case 213:
				return new NumberValue(NumberRounding.floorDigits(val[0], (int)val[1]));
			case 288:
				{
					double number = val[0];
					double significance = val[1];
					if (number != 0.0 && significance != 0.0) {
						if (number > 0.0 && significance < 0.0) return ErrorValues.NUM;
						// Divides by the significance, normalizes, rounds up and multiplies back.
						// Example: 7 with significance 3 gives ceil(2.333) = 3, so 9. A zero
						// number or zero significance returns 0 without dividing.
						return new NumberValue(Math.ceil(NumberRounding.normalize(number / significance)) * significance);
					}
					return NumberValue.ZERO;
				}
			case 298:
				// Rounds away from zero to the next odd integer. Example: 2.3 ceils to 3 (odd,
				// kept); 2 stays 2 (even), so 3 is returned; -2.5 becomes -3.
				double x = val[0];
				boolean negative = (x < 0.0);
				x = Math.abs(x);
				x = Math.ceil(x);
				if ((x % 2.0) <= 0.00000000000001) {
					return new NumberValue(negative ? -x - 1.0 : x + 1.0);
				} else {
					return new NumberValue(negative ? -x : x);
				}
			case 212:
				// Digit counts at or below -309 are rejected before truncation; the count is
				// truncated to an int.
				if (val[1] <= -309) return ErrorValues.NUM;
				return new NumberValue(NumberRounding.truncateDigits(val[0], (int)val[1]));
			case 279:
				x = val[0];
				// Rounds away from zero to an even integer; a value already even, within 1e-14, is
				// returned unchanged. Example: 3 becomes floor(4) = 4; 2.5 becomes floor(3.5) = 3,
				// which is odd, so 4; -1.2 becomes -2.
				if (Math.abs(x % 2.0) < 0.00000000000001) return new NumberValue(x);
				boolean isNeg = x < 0.0;
				x = Math.abs(x);
				x = Math.floor(x + 1);
				if (x % 2.0 < 0.00000000000001) return new NumberValue(isNeg ? -x : x);
				return new NumberValue(isNeg ? -x - 1.0 : x + 1.0);
			case 562:
				{
					int code = (int)val[0];
					// Accepts code points from 1 up to 1114111; the top two values and the UTF-16
					// surrogate range give not-available instead of value errors.
					if (code < 1 || code > 1114111) return ErrorValues.VALUE;
					if (code > 1114109 || (code >= Character.MIN_SURROGATE && code <= Character.MAX_SURROGATE)) return ErrorValues.NOT_AVAILABLE;
					return new StringValue(CodePoints.fromCodePoint(code));
				}
			case 229:
				return new NumberValue(Math.sinh(val[0]));
			case 230:
				return new NumberValue(Math.cosh(val[0]));
			case 231:
				return new NumberValue(Math.tanh(val[0]));
			case 284:
				// Computes the hyperbolic tangent as (e^2x - 1) / (e^2x + 1) instead of calling
				// Math.tanh.
				double exp2x = Math.exp(val[0] * 2);
				return new NumberValue((exp2x - 1) / (exp2x + 1));
			case 232:
				// Inverse hyperbolic sine as ln(x + sqrt(x^2 + 1)); the inverse cosine below needs
				// x >= 1 for a real root.
				return new NumberValue(Math.log(val[0] + Math.sqrt(val[0] * val[0] + 1)));
			case 233:
				if (val[0] < 1) return ErrorValues.NUM;
				return new NumberValue(Math.log(val[0] + Math.sqrt(val[0] * val[0] - 1)));
			case 234:
			case 283:
				if (val[0] >= 1 || val[0] <= -1) return ErrorValues.NUM;
				// Inverse hyperbolic tangent as 0.5 ln((1 + x) / (1 - x)); |x| must be below 1 or
				// the logarithm goes to infinity or NaN.
				return new NumberValue(0.5 * Math.log((1 + val[0]) / (1 - val[0])));
			case 295:
			case 501:
				// The probability must lie strictly between 0 and 1 and the standard deviation
				// must be positive.
				if (val[0] <= 0 || val[0] >= 1 || val[2] <= 0) return ErrorValues.NUM;
				return new NumberValue(NormalDistribution.inverseNormal(val[0], val[1], val[2]));
			case 292:
				if (val[0] < 0 || val[1] < 0 || val[2] < 0 || val[2] > 1) return ErrorValues.NUM;
				// Starts from p^s and multiplies in (k + s) / (k + 1) * (1 - p) once for each
				// failure k. Example: 1 failure, 2 successes, p 0.5 gives 0.25 * 2 * 0.5 = 0.25.
				double power1 = 1 - val[2];
				double bVal = Math.pow(val[2], val[1]);
				for (double k = 0; k < val[0]; k++) bVal *= (k + val[1]) / (k + 1) * power1;
				return new NumberValue(bVal);
			case 299:
				if (val[0] < 0 || val[1] < 0 || val[0] < val[1]) return ErrorValues.NUM;
				return new NumberValue(DistributionFunctions.permutations(val[0], val[1]));
			case 278:
				return DistributionFunctions.criticalBinomial((int)val[0], val[1], val[2]);
			case 301:
				// The third argument is truncated to an int and passed as the tail mode; the next
				// two cases fix it at 2 and at 1.
				return DistributionFunctions.tDist(val[0], val[1], (int)val[2]);
			case 535:
				return DistributionFunctions.tDist(val[0], val[1], 2);
			case 536:
				return DistributionFunctions.tDist(val[0], val[1], 1);
			case 274:
			case 508:
				// Degrees of freedom are truncated to long here and in the following inverse and F
				// cases.
				return DistributionFunctions.chiSquareDist(val[0], (long)val[1]);
			case 332:
			case 538:
				return DistributionFunctions.tInv(val[0], (long)val[1]);
			case 275:
			case 510:
				return DistributionFunctions.chiSquareInv(val[0], (long)val[1]);
			case 291:
				if (val[0] <= 0 || val[0] >= 1 || val[2] <= 0) return ErrorValues.NUM;
				// Takes the standard normal quantile of the probability, scales by val[2], shifts
				// by val[1] and exponentiates.
				return new NumberValue(Math.exp(val[1] + val[2] * NormalDistribution.inverseStandard(val[0])));
			case 276:
				if (val[0] < 0 || val[1] < 0 || val[0] < val[1]) return ErrorValues.NUM;
				// Both arguments are truncated before the factorials. Example: 5 and 2 give 120 /
				// (2 * 6) = 10.
				return new NumberValue(GcdUtil.factorial((int)val[0]) / (GcdUtil.factorial((int)val[1]) * GcdUtil.factorial((int)val[0] - (int)val[1])));
			case 287:
			case 522:
				return DistributionFunctions.gammaInv(val[0], val[1], val[2]);
			case 289:
				return DistributionFunctions.hypergeometricDist(val[0], val[1], val[2], val[3]);
			case 281:
			case 517:
				return DistributionFunctions.fDist(val[0], (long)val[1], (long)val[2], true);
			case 282:
			case 519:
				return DistributionFunctions.fInv(val[0], (long)val[1], (long)val[2]);
			case 294:
				return new NumberValue(NormalDistribution.standardCdf(val[0]));
			case 296:
			case 502:
				if (val[0] <= 0 || val[0] >= 1) return ErrorValues.NUM;
				return new NumberValue(NormalDistribution.inverseStandard(val[0]));
			case 290:
				if (val[0] <= 0 || val[2] <= 0) return ErrorValues.NUM;
				// Standardizes ln(x) with mean val[1] and deviation val[2], then applies the
				// standard normal CDF; x must be positive for the logarithm.
				return new NumberValue(NormalDistribution.standardCdf((Math.log(val[0]) - val[1]) / val[2]));
			case 525:
				if (val[0] <= 0 || val[0] >= 1 || val[2] <= 0) return ErrorValues.NUM;
				return new NumberValue(Math.exp(NormalDistribution.inverseNormal(val[0], val[1], val[2])));
			case 464:
				// Marked volatile before any range check, so even an error result is recomputed
				// later.
				ctx.sharedState.markVolatile();
				if (val[0] > val[1]) return ErrorValues.NUM;
				if (val[1] > Integer.MAX_VALUE || val[0] < Integer.MIN_VALUE) {
					// Bounds beyond the long range get a plain uniform double in [val[0], val[1])
					// scaled from nextDouble.
					if (val[1] > Long.MAX_VALUE || val[0] < Long.MIN_VALUE) return new NumberValue(val[0] + (val[1] - val[0]) * CellAddress.random.nextDouble());
					// Between the int and long ranges both bounds are ceiled to longs and the
					// scaled random value is ceiled again.
					long minValue = (long)Math.ceil(val[0]);
					long maxValue = (long)Math.ceil(val[1]);
					if (minValue == maxValue) return new NumberValue(minValue);
					return new NumberValue(Math.ceil(minValue + (maxValue - minValue) * CellAddress.random.nextDouble()));
				}
				// Both bounds are ceiled. The upper bound is raised by one only when val[1] is
				// already whole. Example: 1 and 6 give nextInt(random, 1, 7); 1 and 5.5 give
				// maxInt 6, not raised, because (int)5.5 is 5.
				int minInt = (int)Math.ceil(val[0]);
				int maxInt = (int)Math.ceil(val[1]);
				if (minInt == maxInt) return new NumberValue(minInt);
				if ((int)val[1] == maxInt) ++maxInt;
				int res = RandomHelper.nextInt(CellAddress.random, minInt, maxInt);
				return new NumberValue(res);
			case 337:
				return power(val[0], val[1]);
			case 342:
				return new NumberValue(val[0] * Math.PI / 180.0);
			case 343:
				return new NumberValue(val[0] * 180.0 / Math.PI);
			case 416:
				if (val[0] < 0) return ErrorValues.NUM;
				// Computes sqrt(x * pi); negative x is rejected first.
				return new NumberValue(Math.sqrt(val[0] * Math.PI));
			case 415:
				if (val[0] < 0) return ErrorValues.NUM;
				return new NumberValue(GcdUtil.doubleFactorial((int)val[0]));
			case 417:
				if (val[1] == 0) return ErrorValues.DIV_ZERO;
				// Truncates the quotient toward zero through the int cast, so -7 / 2 gives -3.
				return new NumberValue((int)(val[0] / val[1]));
			case 350:
				if (val[2] == 0) return ErrorValues.DIV_ZERO;
				// Returns val[0] * val[3] * (val[1] / val[2] - 1).
				return new NumberValue(val[0] * val[3] * (val[1] / val[2] - 1.0));
			case 277:
			case 512:
				if (val[0] <= 0 || val[0] >= 1 || val[1] <= 0 || val[2] < 1) return ErrorValues.NUM;
				// Takes the standard normal quantile at 1 - alpha/2 and scales it by deviation /
				// sqrt(size). Alpha must be in (0, 1), the deviation positive and the size at
				// least 1.
				double absX = NormalDistribution.inverseStandard(1 - val[0] / 2) * val[1] / Math.sqrt(val[2]);
				return new NumberValue(absX);
			case 420:
				// Truncates before testing parity; negative odd values give a remainder of -1,
				// which still counts as nonzero in the next case.
				return 0 == ((int)val[0]) % 2 ? BooleanValue.TRUE_VALUE : BooleanValue.FALSE_VALUE;
			case 421:
				return 0 != ((int)val[0]) % 2 ? BooleanValue.TRUE_VALUE : BooleanValue.FALSE_VALUE;
			case 424:
				if (val[0] < 0) return ErrorValues.NUM;
				// Computes erf(x) as 1 - erfc(x); negative input is rejected.
				return new NumberValue(1 - SpecialFunctions.erfc(val[0]));
			case 425:
				if (val[1] < 0) return ErrorValues.NUM;
				// The order val[1] is truncated to an int after a negative check for each of the
				// four Bessel kinds.
				return new NumberValue(SpecialFunctions.besselJ(val[0], (int)val[1]));
			case 426:
				if (val[1] < 0) return ErrorValues.NUM;
				return new NumberValue(SpecialFunctions.besselY(val[0], (int)val[1]));
			case 427:
				if (val[1] < 0) return ErrorValues.NUM;
				return new NumberValue(SpecialFunctions.besselI(val[0], (int)val[1]));
			case 428:
				if (val[1] < 0) return ErrorValues.NUM;
				return new NumberValue(SpecialFunctions.besselK(val[0], (int)val[1]));
			case 443:
				if (val[1] < 0) return ErrorValues.NUM;
				int lPart = (int)val[1];
				if (lPart == 0) return ErrorValues.DIV_ZERO;
				// Splits off the integer part and rescales the fraction by the next power of ten
				// above the divisor. Example: 1.02 with 16 gives 0.02 / 16 * 100 = 0.125, so
				// 1.125.
				return new NumberValue((int)val[0] + (val[0] % 1) / lPart * (Math.pow(10, 1 + (int)Math.floor(Math.log10(lPart)))));
			case 444:
				if (val[1] < 0) return ErrorValues.NUM;
				lPart = (int)val[1];
				if (lPart == 0) return ErrorValues.DIV_ZERO;
				// Reverses the previous case. Example: 1.125 with 16 gives 0.125 * 16 / 100 =
				// 0.02, so 1.02.
				return new NumberValue((int)val[0] + (val[0] % 1) * lPart / (Math.pow(10, 1 + (int)Math.floor(Math.log10((int)val[1])))));
			case 445:
				if (val[0] <= 0 || val[1] < 1) return ErrorValues.NUM;
				lPart = (int)val[1];
				// Converts an effective rate to a nominal one using the truncated period count:
				// (pow(1 + r, 1/n) - 1) * n.
				return new NumberValue((Math.pow(1 + val[0], 1.0 / lPart) - 1) * lPart);
			case 446:
				if (val[0] <= 0 || val[1] < 1) return ErrorValues.NUM;
				lPart = (int)val[1];
				// Converts a nominal rate to an effective one: pow(1 + r/n, n) - 1; for 0.12 and
				// 12 this is 1.01^12 - 1, about 0.1268.
				return new NumberValue(Math.pow(1 + val[0] / lPart, lPart) - 1);
			case 422:
				// Either argument within the smallest normal double of zero returns 0 before the
				// sign check.
				if ((val[0] < Double.MIN_NORMAL && val[0] > -Double.MIN_NORMAL) || (val[1] < Double.MIN_NORMAL && val[1] > -Double.MIN_NORMAL)) return new NumberValue(0.0);
				if (Math.signum(val[0]) != Math.signum(val[1])) return ErrorValues.NUM;
				// Rounds half up to a multiple by adding 0.5 and truncating. Example: 7 and 3 give
				// 7/3 + 0.5 = 2.83, truncated to 2, so 6.
				return new NumberValue(val[1] * (int)((NumberRounding.normalize(val[0]) / val[1]) + 0.5));
			case 285:
				{
					double number = val[0];
					double significance = val[1];
					// Zero number returns 0 before the significance is tested for zero.
					if (number == 0.0) return NumberValue.ZERO;
					if (significance == 0.0) return ErrorValues.DIV_ZERO;
					if (number < 0.0) {
						if (significance > 0.0) {
							// A negative number with a positive significance is an error in strict
							// mode; otherwise, when |number| is at most the significance, the
							// result is -significance. Example: -2 with 5 gives -5.
							if (ctx.sharedState.strictMode) return ErrorValues.NUM;
							if (-number <= significance) return new NumberValue(-significance);
						}
					} else if (significance < 0.0) {
						return ErrorValues.NUM;
					}
					// For significances of magnitude up to 1, the code multiplies by the
					// reciprocal instead of dividing; both branches round the quotient down.
					if (significance > -1 && significance < 1 || significance == -1 || significance == 1) return new NumberValue(Math.floor(number * (1 / significance)) * significance);
					// Example: 7.3 with significance 2 gives 2 * floor(3.65) = 6.
					return new NumberValue(significance * Math.floor(number / significance));
				}
		}
		return null;
	}

	/**
	 * Wraps Math.pow with error mapping. An infinite base maps on the exponent's sign to
	 * divide-by-zero, zero or a number error. A negative base with an infinite exponent returns 1.
	 */
	static Value power(double x, double y) {
		if (DoubleChecks.isInfinite(x)) {
			if (y < 0.0) return ErrorValues.DIV_ZERO;
			if (y > 0.0) return NumberValue.ZERO;
			return ErrorValues.NUM;
		} else if (x < 0.0) {
			if (DoubleChecks.isInfinite(y)) return NumberValue.ONE;
			// For a negative base with a fractional exponent between -1 and 1, the root is
			// accepted only when 1/y is a whole odd number. Example: -8 with 1/3 gives inv 3, odd,
			// so -(8^(1/3)) = -2; 0.5 gives inv 2, which is even, so a number error.
			if (y < 1.0 && y > -1) {
				double inv = 1 / y;
				int iInv = (int)inv;
				if (inv - iInv > 1E-15 || (iInv % 2 == 0)) return ErrorValues.NUM;
				double result2 = -Math.pow(-x, y);
				return Double.isNaN(result2) ? ErrorValues.NUM : new NumberValue(result2);
			}
		}
		// Any other negative base with a non-integer exponent makes Math.pow return NaN, which
		// becomes a number error.
		double result = Math.pow(x, y);
		return Double.isNaN(result) ? ErrorValues.NUM : new NumberValue(result);
	}

	/**
	 * Needs at least three arguments: two dates at indexes 0 and 1 and a number at index 2, none
	 * of which may be an array.
	 */
	public static Value evalDateFunction(int id, Value[] args, EvalContext ctx) {
		for (int i = 0; i < 3; ++i) if (args[i].isArray()) return ErrorValues.NOT_AVAILABLE;
		CalendarDate[] dates = new CalendarDate[2];
		ErrorValues err = ValueResolver.resolveDates(args, ctx, 0, dates, 7);
		if (err != null) return err;
		double[] val = new double[1];
		err = ValueResolver.resolveNumbers(args, ctx, 2, val, 7);
		if (err != null) return err;
		// The frequency must be positive and the first date must not be reversed against the
		// second. The year must be 9998 or earlier, and the first date moved on one year is
		// checked against the second with isOutOfRange.
		if (val[0] <= 0 || DateFormatter.isReversed(dates[0], dates[1]) || dates[0].getYear() > 9998
				|| DateFormatter.isOutOfRange(dates[0].addYears(1), dates[1])) return ErrorValues.NUM;
		switch (id) {
			case 440:
				return new NumberValue(BondFunctions.couponDays(dates[0], dates[1], val[0]));
			case 439:
				return new NumberValue(BondFunctions.couponDaysAfter(dates[0], dates[1], val[0]));
			case 438:
				return new NumberValue(BondFunctions.couponDaysBefore(dates[0], dates[1], val[0]));
		}
		return null;
	}

	/**
	 * The first six arguments must be scalars; they are all read as numbers before the id is
	 * checked.
	 */
	public static Value evalOddPrice(int id, Value[] args, EvalContext ctx) {
		for (int i = 0; i < 6; ++i) if (args[i].isArray()) return ErrorValues.NOT_AVAILABLE;
		double[] val = new double[6];
		ErrorValues err = ValueResolver.resolveNumbers(args, ctx, 0, val, 1);
		if (err != null) return err;
		// Three positive values are required, val[3] must not exceed val[4], and val[5] must be
		// exactly 0 or 1; it becomes the boolean flag passed to the bond helper.
		if (val[0] <= 0 || val[1] <= 0 || val[2] <= 0 || val[3] <= 0 || val[3] > val[4] || (val[5] != 0.0 && val[5] != 1.0)) return ErrorValues.NUM;
		double result = 0.0;
		switch (id) {
			case 447:
				result = BondFunctions.oddFirstPrice(val[0], val[1], val[2], (int)val[3], (int)val[4], val[5] != 0.0);
				break;
			case 448:
				result = BondFunctions.oddLastPrice(val[0], val[1], val[2], (int)val[3], (int)val[4], val[5] != 0.0);
		}
		// An id other than the two handled leaves result at 0.0, which is still wrapped.
		return ValueResolver.wrapResult(result);
	}

	/**
	 * Reads count numbers starting at argument 0, then one boolean from argument index count; the
	 * boolean is the cumulative flag in the cases below.
	 */
	public static Value evalDistribution(int id, Value[] args, EvalContext ctx, int start, int count) {
		double[] val = new double[count];
		ErrorValues err = ValueResolver.resolveNumbers(args, ctx, 0, val, start);
		if (err != null) return err;
		boolean[] boolval = new boolean[1];
		err = ValueResolver.resolveBooleans(args, ctx, count, boolval);
		if (err != null) return err;
		switch (id) {
			case 273:
			case 505:
				return DistributionFunctions.binomialDist((int)val[0], (int)val[1], val[2], boolval[0]);
			case 286:
			case 521:
				return DistributionFunctions.gammaDist(val[0], val[1], val[2], boolval[0]);
			case 300:
			case 531:
				if (val[0] < 0 || val[1] < 0) return ErrorValues.NUM;
				// With a zero mean the distribution sits at x = 0, so the density is 0 for any
				// other x and the result is 1 otherwise.
				if (val[1] == 0) return new NumberValue(!boolval[0] && val[0] != 0.0 ? 0.0 : 1.0);
				// x is truncated, and each term is e^-mean * mean^k divided by
				// DistributionFunctions.permutations(k, k); the cumulative form sums terms 0..x.
				int poissonX = (int)val[0];
				if (boolval[0]) {
					double sum = 0.0;
					for (int k = 0; k <= poissonX; k++) sum += Math.exp(-val[1]) * Math.pow(val[1], k) / DistributionFunctions.permutations(k, k);
					return new NumberValue(sum);
				}
				return new NumberValue(Math.exp(-val[1]) * Math.pow(val[1], poissonX) / DistributionFunctions.permutations(poissonX, poissonX));
			case 293:
			case 499:
				if (val[2] <= 0) return ErrorValues.NUM;
				return new NumberValue(NormalDistribution.normalDist(val[0], val[1], val[2], boolval[0]));
			case 500:
				return new NumberValue(NormalDistribution.normalDist(val[0], 0.0, 1.0, boolval[0]));
			case 507:
				return DistributionFunctions.chiSquareDistLeft(val[0], val[1], boolval[0]);
			case 516:
				return DistributionFunctions.fDist(val[0], (long)val[1], (long)val[2], boolval[0]);
			case 523:
				return DistributionFunctions.hypergeometricDist(val[0], val[1], val[2], val[3]);
			case 524:
				if (val[0] <= 0 || val[2] <= 0) return ErrorValues.NUM;
				// Lognormal: the cumulative form standardizes ln x; the density is the normal
				// density at ln x divided by x.
				if (boolval[0]) return new NumberValue(NormalDistribution.standardCdf((Math.log(val[0]) - val[1]) / val[2]));
				return new NumberValue(NormalDistribution.normalDist(Math.log(val[0]), val[1], val[2], false) / val[0]);
			case 528:
				if (val[0] < 0 || val[1] < 0 || val[2] < 0 || val[2] > 1) return ErrorValues.NUM;
				double power = 1 - val[2];
				double bVal = Math.pow(val[2], val[1]);
				for (double k = 0; k < val[0]; k++) bVal *= (k + val[1]) / (k + 1) * power;
				return new NumberValue(bVal);
			case 280:
				if (val[0] < 0 || val[1] <= 0) return ErrorValues.NUM;
				// Exponential distribution. Example: x 1 and rate 2 give a cumulative value of 1 -
				// e^-2, about 0.8647, or a density of 2e^-2.
				return new NumberValue(boolval[0] ? (1.0 - Math.exp(-val[1] * val[0])) : (val[1] * Math.exp(-val[1] * val[0])));
			case 302:
			case 542:
				if (val[0] < 0 || val[1] <= 0 || val[2] <= 0) return ErrorValues.NUM;
				return new NumberValue(DistributionFunctions.weibull(val[0], val[1], val[2], boolval[0]));
		}
		return null;
	}

	/**
	 * Resolves the first count arguments as strings; each case then reads only the slots it needs.
	 */
	public static Value evalText(int id, Value[] args, EvalContext ctx, int count) {
		String[] text = new String[count];
		ErrorValues err = ValueResolver.resolveStrings(args, ctx, 0, text);
		if (err != null) return err;
		switch (id) {
			case 112:
				return new StringValue(text[0].toLowerCase());
			case 113:
				return new StringValue(text[0].toUpperCase());
			case 114:
				return new StringValue(TextFunctions.properCase(text[0]));
			case 162:
				return new StringValue(TextFunctions.clean(text[0]));
			case 211:
				// In DBCS mode with an encoding, length counts encoded bytes; otherwise, and
				// always in the next case, it counts UTF-16 chars.
				if (ctx.sharedState.dbcsMode && ctx.sharedState.encoding != null) return new NumberValue(ctx.sharedState.encoding.byteLength(text[0]));
				return new NumberValue(text[0].length());
			case 32:
				return new NumberValue(text[0].length());
			case 117:
				return text[0].equals(text[1]) ? BooleanValue.TRUE_VALUE : BooleanValue.FALSE_VALUE;
			case 118:
				// Converts text[0] with the locale from the shared settings.
				return new StringValue(TextFunctions.localized(text[0], ctx.sharedState.settings.getLocale()));
			case 214:
				// Width conversion applies only in DBCS mode; otherwise the text is returned
				// unchanged.
				if (ctx.sharedState.dbcsMode) return new StringValue(TextFunctions.toHalfWidth(text[0]));
				return new StringValue(text[0]);
			case 215:
				if (ctx.sharedState.dbcsMode) return new StringValue(TextFunctions.toFullWidth(text[0]));
				return new StringValue(text[0]);
			case 121:
				// Returns a code for the first char only; empty text is a value error, and with no
				// encoding the raw char value is used.
				if (text[0].length() < 1) return ErrorValues.VALUE;
				if (ctx.sharedState.encoding == null) return new NumberValue(text[0].charAt(0));
				char c = text[0].charAt(0);
				byte[] bytes = ctx.sharedState.encoding.encode(new char[] { c });
				// An encoded result longer than three bytes that starts with 0x1B is treated as
				// escape-prefixed output for code pages 50220 to 50222.
				if (bytes.length > 3 && bytes[0] == (byte)0x1B) {
					int cp = ctx.sharedState.encoding.getCodePage();
					if (cp >= 50220 && cp <= 50222) {
						// When the second byte is 0x28 the code byte follows the escape;
						// otherwise, outside the char range 0xFF61..0xFF9F, bytes 3 and 4 are
						// swapped before ByteConverter.readUInt16 reads them from offset 3.
						if (bytes[1] == (byte)0x28) return new NumberValue(bytes[3]);
						if (c < 0xFF61 || c > 0xFF9F) {
							byte t = bytes[3];
							bytes[3] = bytes[4];
							bytes[4] = t;
							return new NumberValue(ByteConverter.readUInt16(bytes, 3));
						}
						// Chars inside 0xFF61..0xFF9F are re-encoded with Shift-JIS and handled by
						// the single- and double-byte steps below.
						bytes = EncodingProvider.forName("Shift-JIS").encode(new char[] { c });
					}
				}
				// One byte is returned unsigned; two bytes are swapped before reading, as in the
				// escape case above.
				if (bytes.length < 2) return new NumberValue(bytes[0] & 0xFF & 0xFF);
				byte t = bytes[0];
				bytes[0] = bytes[1];
				bytes[1] = t;
				return new NumberValue(ByteConverter.readUInt16(bytes, 0));
			case 385: {
				String convArg = text[0];
				// Empty text returns zero. The normalizer returns null for text it rejects, which
				// becomes a number error; valid digits are converted to a base-10 string and
				// parsed as a double. The binary and octal cases below follow the same steps.
				if (convArg.length() == 0) return NumberValue.ZERO;
				convArg = SpecialFunctions.normalizeHex(convArg);
				if (convArg == null) return ErrorValues.NUM;
				return new NumberValue(RadixConverter.toDouble(SpecialFunctions.convertBase(convArg, 16, 10)));
			}
			case 393: {
				String convArg = text[0];
				if (convArg.length() == 0) return NumberValue.ZERO;
				convArg = SpecialFunctions.normalizeBin(convArg);
				if (convArg == null) return ErrorValues.NUM;
				return new NumberValue(RadixConverter.toDouble(SpecialFunctions.convertBase(convArg, 2, 10)));
			}
			case 392: {
				String convArg = text[0];
				if (convArg.length() == 0) return NumberValue.ZERO;
				convArg = SpecialFunctions.normalizeOct(convArg);
				if (convArg == null) return ErrorValues.NUM;
				return new NumberValue(RadixConverter.toDouble(SpecialFunctions.convertBase(convArg, 8, 10)));
			}
			case 586:
				{	// percent-encodes every character other than letters, digits, '-', '_' and '.'
					String uriStr = text[0];
					if (uriStr.length() == 0) return StringValue.EMPTY;
					StringBuilder sb = null;
					// Holds the index of the first char not yet copied into sb; it stays 0 until
					// the first char that needs encoding, so 0 at the end means nothing was
					// encoded.
					int nonUnreservedChar = 0;
					char[] singleChar = new char[1];
					for (int k = 0; k < uriStr.length(); k++) {
						char ch = uriStr.charAt(k);
						if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')) {
						} else {
							switch (ch) {
								case '-':
								case '_':
								case '.':
									break;
								default:
									// sb is created at the first encoded char; the counter is 0
									// only until then, since every encoded char moves it past k.
									if (nonUnreservedChar == 0) sb = new StringBuilder(uriStr.length() + 32);
									// Copies the run of unchanged chars before k, then moves the
									// copy point past k. Example: in "a b" the space at k = 1
									// appends "a" and sets the counter to 2, giving "a%20b" after
									// the tail is copied.
									if (nonUnreservedChar < k) {
										sb.append(uriStr, nonUnreservedChar, nonUnreservedChar + (k - nonUnreservedChar));
										nonUnreservedChar = k + 1;
									} else {
										++nonUnreservedChar;
									}
									singleChar[0] = ch;
									// A valid surrogate pair is encoded as one UTF-8 sequence; k
									// and the copy point both skip the low surrogate.
									if (Character.isHighSurrogate(ch) && k + 1 < uriStr.length() && Character.isLowSurrogate(uriStr.charAt(k + 1))) {
										bytes = EncodingProvider.utf8().encode(new char[] { ch, uriStr.charAt(++k) });
										++nonUnreservedChar;
									} else {
										bytes = EncodingProvider.utf8().encode(singleChar);
									}
									for (byte b : bytes) {
										sb.append('%');
										// Writes each byte as '%' plus two uppercase hex digits,
										// high nibble first; 0x20 gives "%20".
										int v = (b & 0xFF) >> 4;
										if (v < 10) sb.append(v);
										else sb.append((char)(('A') + (v - 10)));
										v = (b & 0xFF) & 15;
										if (v < 10) sb.append(v);
										else sb.append((char)(('A') + (v - 10)));
									}
									break;
							}
						}
					}
					if (nonUnreservedChar == 0) return new StringValue(uriStr);
					// Copies the tail of unchanged chars after the last encoded one.
					if (nonUnreservedChar < uriStr.length()) sb.append(uriStr, nonUnreservedChar, nonUnreservedChar + (uriStr.length() - nonUnreservedChar));
					return new StringValue(StringBuilderUtil.toText(sb));
				}
			case 563:
				if (text[0].length() < 1) return ErrorValues.VALUE;
				// Unlike the char-based case above, codePointAt joins a leading surrogate pair
				// into one code point.
				return new NumberValue(Character.codePointAt(text[0], 0));
		}
		return null;
	}

	/**
	 * Resolves count booleans and returns the negation of the first.
	 */
	public static Value evalLogical(int id, Value[] args, EvalContext ctx, int count) {
		boolean[] cond = new boolean[count];
		ErrorValues err = ValueResolver.resolveBooleans(args, ctx, 0, cond);
		if (err != null) return err;
		return cond[0] ? BooleanValue.FALSE_VALUE : BooleanValue.TRUE_VALUE;
	}

	/**
	 * Resolves count complex arguments; most results are formatted back to text, except the four
	 * scalar parts, which are numbers.
	 */
	public static Value evalComplex(int id, Value[] args, EvalContext ctx, int count) {
		ComplexNumber[] z = new ComplexNumber[count];
		ErrorValues err = ValueResolver.resolveComplex(args, ctx, 0, z);
		if (err != null) return err;
		switch (id) {
			case 409:
				return new NumberValue(z[0].real());
			case 410:
				return new NumberValue(z[0].imaginary());
			case 399:
				return new NumberValue(z[0].modulus());
			case 407:
				return new NumberValue(z[0].argument());
			case 405:
				return new StringValue(StringBuilderUtil.toText(z[0].cosine()));
			case 404:
				return new StringValue(StringBuilderUtil.toText(z[0].sine()));
			case 406:
				return new StringValue(StringBuilderUtil.toText(z[0].tangent()));
			case 400:
				return new StringValue(StringBuilderUtil.toText(z[0].exponential()));
			case 408:
				return new StringValue(StringBuilderUtil.toText(z[0].sqrt()));
			case 401:
				return new StringValue(StringBuilderUtil.toText(z[0].naturalLog()));
			case 403: {
				// Dividing ln z by ln 10 gives the base-10 logarithm.
				ComplexNumber base = new ComplexNumber(Math.log(10.0), 0.0);
				return new StringValue(StringBuilderUtil.toText(z[0].naturalLog().divide(base)));
			}
			case 402: {
				// Same as the base-10 case with ln 2 as the divisor.
				ComplexNumber base = new ComplexNumber(Math.log(2.0), 0.0);
				return new StringValue(StringBuilderUtil.toText(z[0].naturalLog().divide(base)));
			}
			case 396:
				return new StringValue(StringBuilderUtil.toText(z[0].add(z[1])));
			case 397:
				return new StringValue(StringBuilderUtil.toText(z[0].subtract(z[1])));
		}
		return null;
	}

	/**
	 * A string argument is parsed with the shared value parser; parse must succeed before
	 * getResult is read, since the parser keeps the result between the calls.
	 */
	public static Value evalDateTimeValue(int id, Value arg, EvalContext ctx) {
		arg = arg.resolve(ctx);
		switch (arg.getType()) {
			case 2:
				if (ctx.sharedState.settings.getValueParser().parse(((StringValue)arg).getText()) != null) {
					ParsedValue parsed = ctx.sharedState.settings.getValueParser().getResult();
					if (parsed.tryResolve(ctx.sharedState.parseContext)) {
						double serial;
						// A kind-4 result holds a CalendarDate converted to a serial; any other
						// kind is cast to Double.
						if (parsed.getKind() == 4) {
							serial = ctx.toSerialDate((CalendarDate)parsed.getValue());
						} else {
							serial = (Double)parsed.getValue();
						}
						switch (id) {
							case 140:
								// Id 140 keeps the whole-day part and 141 the fraction. Example:
								// serial 45000.75 gives 45000 and 0.75; other ids and failed
								// parses fall through to a value error.
								return new NumberValue((int)serial);
							case 141:
								return new NumberValue(serial - (int)serial);
							default:
								break;
						}
					}
				}
				break;
			// A type-4 argument is passed through unchanged.
			case 4:
				return arg;
			default:
				break;
		}
		return ErrorValues.VALUE;
	}

	/**
	 * Resolves count2 strings from argument 0, then count1 numbers starting at argument index
	 * count2; some cases also read a replacement string from argument 3.
	 */
	public static Value evalStringNumber(int id, Value[] args, EvalContext ctx, int count2, int count1, int start1) {
		int i;
		String[] text = new String[count2];
		ErrorValues err = ValueResolver.resolveStrings(args, ctx, 0, text);
		if (err != null) return err;
		double[] val = new double[count1];
		err = ValueResolver.resolveNumbers(args, ctx, count2, val, start1);
		if (err != null) return err;
		switch (id) {
			case 119: {
				// Replaces val[1] chars starting at the 1-based position val[0]. Example:
				// "abcdef", 2, 3, "XY" gives "a" + "XY" + "ef" = "aXYef".
				if (val[0] < 1 || val[1] < 0) return ErrorValues.VALUE;
				String[] s = new String[1];
				err = ValueResolver.resolveStrings(args, ctx, 3, s);
				if (err != null) return err;
				int left = (int)val[0];
				int right = (int)val[1];
				// A start past the end appends the new text; a range reaching the end keeps only
				// the prefix before the start and appends.
				if (left > text[0].length()) return new StringValue(text[0] + s[0]);
				--left;
				if (left + right < text[0].length()) {
					char[] str = text[0].toCharArray();
					char[] ch = s[0].toCharArray();
					char[] ins = new char[str.length - right + ch.length];
					if (left > 0) System.arraycopy(str, 0, ins, 0, left);
					System.arraycopy(ch, 0, ins, left, ch.length);
					System.arraycopy(str, left + right, ins, left + ch.length, str.length - left - right);
					return new StringValue(new String(ins));
				} else {
					return new StringValue(text[0].substring(0, 0 + left) + s[0]);
				}
			}
			case 30:
				if (val[0] < 0) return ErrorValues.VALUE;
				int count = (int)val[0];
				// The length product is computed in long so that a large count cannot overflow int
				// before the 32767 limit check. Example: "ab" with 3 gives "ababab".
				if ((long)text[0].length() * count > 32767) return ErrorValues.VALUE;
				if (text[0].length() < 1) return new StringValue("");
				char[] chars = new char[text[0].length() * count];
				char[] ch = text[0].toCharArray();
				for (i = 0; i < count; ++i) System.arraycopy(ch, 0, chars, i * ch.length, ch.length);
				return new StringValue(new String(chars));
			case 31:
				if (val[0] < 1 || val[1] < 0) return ErrorValues.VALUE;
				int start = (int)val[0];
				int width = (int)val[1];
				--start;
				// The start is 1-based and the width is clipped to the remaining text. Example:
				// "hello", 2, 3 gives "ell"; a zero width or a start past the end gives "".
				if (width > 0 && start < text[0].length()) return new StringValue(text[0].substring(start, start + Math.min(width, text[0].length() - start)));
				return new StringValue("");
			case 210:
				if (val[0] < 1 || val[1] < 0) return ErrorValues.VALUE;
				// The byte-based variants check the same ranges and leave the counting to
				// TextFunctions.
				return new StringValue(TextFunctions.midBytes(text[0], (int)val[0], (int)val[1]));
			case 207:
				if (val[0] < 1 || val[1] < 0) return ErrorValues.VALUE;
				String[] s1 = new String[1];
				err = ValueResolver.resolveStrings(args, ctx, 3, s1);
				if (err != null) return err;
				return new StringValue(TextFunctions.replaceBytes(text[0], (int)val[0], (int)val[1], s1[0]));
		}
		return null;
	}

	/**
	 * Both numbers are read from arguments 0 and 1. The value must be a whole number from 0 to
	 * 0xFFFFFFFFFFFF; the amount is truncated. Example: 5 shifted left by 2 gives 20, and left by
	 * -1 gives 5 >> 1 = 2.
	 */
	public static Value evalBitShift(Value[] args, EvalContext ctx, boolean left) {
		double[] val = new double[2];
		ErrorValues err = ValueResolver.resolveNumbers(args, ctx, 0, val, 7);
		if (err != null) return err;
		double rawVal = val[0];
		long longraw = (long)rawVal;
		if (longraw < 0 || longraw > 0xFFFFFFFFFFFFL || longraw != rawVal) return ErrorValues.NUM;
		int amount = (int)val[1];
		// Shift amounts beyond ±53 are rejected; a negative amount shifts the other way.
		if (Math.abs(amount) > 53) return ErrorValues.NUM;
		if (left) return ValueResolver.wrapLong(amount >= 0 ? longraw << amount : longraw >> -amount);
		return ValueResolver.wrapLong(amount >= 0 ? longraw >> amount : longraw << -amount);
	}

	/**
	 * Both operands pass the same whole-number range check as evalBitShift before the bitwise
	 * operation; an unknown id gives the name error.
	 */
	public static Value evalBitwise(int id, Value[] args, EvalContext ctx) {
		double[] val = new double[2];
		ErrorValues err = ValueResolver.resolveNumbers(args, ctx, 0, val, 7);
		if (err != null) return err;
		double rawVal = val[0];
		long p1 = (long)rawVal;
		if (p1 < 0 || p1 > 0xFFFFFFFFFFFFL || p1 != rawVal) return ErrorValues.NUM;
		rawVal = val[1];
		long p2 = (long)rawVal;
		if (p2 < 0 || p2 > 0xFFFFFFFFFFFFL || p2 != rawVal) return ErrorValues.NUM;
		switch (id) {
			case 490:
				return ValueResolver.wrapLong(p1 & p2);
			case 491:
				return ValueResolver.wrapLong(p1 | p2);
			case 492:
				return ValueResolver.wrapLong(p1 ^ p2);
			default:
				return ErrorValues.NAME;
		}
	}

	public static Value evalComplexPower(Value[] args, EvalContext ctx) {
		ComplexNumber[] z = new ComplexNumber[1];
		ErrorValues err = ValueResolver.resolveComplex(args, ctx, 0, z);
		if (err != null) return err;
		double[] val = new double[1];
		err = ValueResolver.resolveNumbers(args, ctx, 1, val, 7);
		if (err != null) return err;
		// Zero raised to a negative power is rejected before ComplexNumber.power is called.
		if (z[0].imaginary() == 0 && z[0].real() == 0 && val[0] < 0) return ErrorValues.NUM;
		return new StringValue(StringBuilderUtil.toText(z[0].power(val[0])));
	}

	/**
	 * Dereferences without resolving, so a reference keeps its identity; only the top-left cell of
	 * the resolved area is read, and it must hold text.
	 */
	public static Value evalCellValue(Value arg, EvalContext ctx) {
		Value argint = arg.dereference(ctx);
		if (argint.isError()) return argint;
		if (!argint.isReference()) return ErrorValues.NOT_AVAILABLE;
		CellReference r = ((CellSourceView)argint).getCellReference();
		RangeView rv = r.resolveArea(ctx);
		if (rv == null) return ErrorValues.VALUE;
		Cell cell = rv.cellAt(0, 0);
		if (cell == null || !cell.isText()) return ErrorValues.NOT_AVAILABLE;
		return new StringValue(cell.getString());
	}

	/**
	 * Any error while resolving the range gives FALSE instead of propagating; only the top-left
	 * cell is tested for content.
	 */
	public static Value evalCellExists(Value arg, EvalContext ctx) {
		Value rv = ValueResolver.resolveRange(arg, ctx);
		if (rv.isError()) return BooleanValue.FALSE_VALUE;
		CellReference r = ((CellSourceView)rv).getCellReference();
		RangeView rr = r.resolveArea(ctx);
		if (rr == null) return BooleanValue.FALSE_VALUE;
		Cell cell = rr.cellAt(0, 0);
		return cell != null && cell.hasContent() ? BooleanValue.TRUE_VALUE : BooleanValue.FALSE_VALUE;
	}

	public static Value evalFormatText(Value argNumber, Value argFormat, EvalContext ctx) {
		String formatText = "";
		Object obj = null;
		// Starts as type code 14; text that parses as a number keeps 14 with the parsed double,
		// and other text keeps its raw value with type 18.
		int type = 14;
		argNumber = argNumber.resolve(ctx);
		switch (argNumber.getType()) {
			case 2:
				NumberValue num = ValueResolver.parseNumber(((StringValue)argNumber).getText(), ctx);
				if (num != null) {
					obj = num.asDouble();
				} else {
					obj = argNumber.getRawValue();
					type = 18;
				}
				break;
			case 4: return argNumber;
			case 1:
				obj = argNumber.getRawValue();
				break;
			case 3:
				obj = argNumber.getRawValue();
				type = 3;
				break;
			default:
				obj = argNumber.getRawValue();
				// For other argument types the code comes from TypeCodes.codeOf on the raw value's
				// class, when the raw value is not null.
				if (obj != null) type = TypeCodes.codeOf(obj.getClass());
		}
		if (argFormat != null) {
			argFormat = argFormat.resolve(ctx);
			if (argFormat.isError()) return argFormat;
			// A type-3 format argument is a value error; other formats are converted to text and
			// localized through the shared settings.
			if (argFormat.getType() == 3) return ErrorValues.VALUE;
			argFormat = argFormat.asText(ctx);
			if (argFormat != null) {
				formatText = FormatHelper.localizeFormat(((StringValue)argFormat).getText(), ctx.sharedState.settings, true);
			}
		}
		if (obj == null) {
			// A null value is formatted as 0.0.
			obj = 0.0;
		}
		try {
			// Both an error result and an exception from formatValue give a value error.
			FormatResult result = ctx.sharedState.formatValue(formatText, type, obj);
			if (result.isError()) return ErrorValues.VALUE;
			return new StringValue(result.getText());
		} catch (Exception e) {
			return ErrorValues.VALUE;
		}
	}

	/**
	 * Types 2 and 4 pass through; every other type becomes the empty string.
	 */
	public static Value evalTextOrEmpty(Value arg, EvalContext ctx) {
		arg = arg.resolve(ctx);
		switch (arg.getType()) {
			case 2:
			case 4:
				return arg;
			default:
				return StringValue.EMPTY;
		}
	}

	public static Value evalToNumber(Value arg, EvalContext ctx) {
		arg = arg.resolve(ctx);
		switch (arg.getType()) {
			case 1:
			case 4:
				return arg;
			case 3:
				// Booleans map to 1 and 0; types other than 1, 3 and 4 become 0.
				return ((BooleanValue)arg).booleanValue() ? NumberValue.ONE : NumberValue.ZERO;
			default:
				return new NumberValue(0.0);
		}
	}

	public static Value evalValue(Value arg, EvalContext ctx) {
		arg = arg.resolve(ctx);
		switch (arg.getType()) {
			case 1:
			case 4:
				return arg;
			case 2: {
				// Text is parsed to a number; text that does not parse, and types other than 1, 2,
				// 4 and 5, give a value error.
				NumberValue num = ValueResolver.parseNumber(((StringValue)arg).getText(), ctx);
				if (num != null) return num;
				break;
			}
			case 5:
				return NumberValue.ZERO;
			default:
				break;
		}
		return ErrorValues.VALUE;
	}

	public static Value evalTypeCode(Value arg, EvalContext ctx) {
		// Type 0 is tested before resolving, since resolving could replace the value and its type.
		if (arg.getType() == 0) return new NumberValue(64.0);
		arg = arg.resolve(ctx);
		switch (arg.getType()) {
			case 1:
			case 5:
				return NumberValue.ONE;
			case 2:
				return new NumberValue(2.0);
			case 3:
				return new NumberValue(4.0);
			case 4:
				return new NumberValue(16.0);
			default:
				return NumberValue.ZERO;
		}
	}

	public static Value evalErrorValue(Value arg, EvalContext ctx) {
		arg = arg.resolve(ctx);
		if (arg.isError()) {
			return ((ErrorValues)arg).getErrorValue();
		}
		return ErrorValues.NOT_AVAILABLE;
	}

	public static Value evalSize(boolean rows, Value arg, EvalContext ctx) {
		switch (arg.getType()) {
			case 0:
				// Type 0 is cast to FormatContext2 and its row or column count returned.
				return new NumberValue(rows ? (double)((FormatContext2)arg).rowCount() : ((FormatContext2)arg).columnCount());
			case 1:
			case 2:
			case 3:
				return NumberValue.ONE;
			case 4:
				return arg;
			case 11: {
				CellReference r = ((CellSourceView)arg).getCellReference();
				// A reference spans last - first + 1. Example: rows 3 to 7 give 5.
				return new NumberValue((rows ? (r.getLastRow() - r.getFirstRow()) : (r.getLastColumn() - r.getFirstColumn())) + 1.0);
			}
			default:
				// Other types are dereferenced and measured again; when dereferencing returns the
				// same object the size is 1, which ends the recursion.
				Value val = ValueResolver.dereferenceValue(arg, ctx);
				if (val == arg) return NumberValue.ONE;
				return evalSize(rows, val, ctx);
		}
	}

	public static BooleanValue evalIsFunction(int id, Value arg, EvalContext ctx) {
		// Id 105 checks the dereferenced, unresolved argument, since resolving would turn a
		// reference into its value.
		if (id == 105) {
			if (arg.dereference(ctx).isReference()) return BooleanValue.TRUE_VALUE;
			return BooleanValue.FALSE_VALUE;
		}
		// Otherwise, resolve normally
		arg = arg.resolve(ctx);
		switch (id) {
			case 2:
				// Compared by identity with the shared NOT_AVAILABLE instance; the next case
				// accepts every other error.
				if (arg == ErrorValues.NOT_AVAILABLE) return BooleanValue.TRUE_VALUE;
				return BooleanValue.FALSE_VALUE;
			case 126:
				if (arg.isError() && arg != ErrorValues.NOT_AVAILABLE) return BooleanValue.TRUE_VALUE;
				return BooleanValue.FALSE_VALUE;
			case 3:
				if (arg.isError()) return BooleanValue.TRUE_VALUE;
				return BooleanValue.FALSE_VALUE;
			case 128:
				if (arg.isEmptyValue()) return BooleanValue.TRUE_VALUE;
				return BooleanValue.FALSE_VALUE;
			case 198:
				if (arg.getType() == 3) return BooleanValue.TRUE_VALUE;
				return BooleanValue.FALSE_VALUE;
			case 190:
				// True for any resolved type other than 2, errors included.
				if (arg.getType() != 2) return BooleanValue.TRUE_VALUE;
				return BooleanValue.FALSE_VALUE;
			case 127:
				if (arg.isNumber()) return BooleanValue.TRUE_VALUE;
				return BooleanValue.FALSE_VALUE;
			case 129:
				if (arg.isArray()) return BooleanValue.TRUE_VALUE;
				return BooleanValue.FALSE_VALUE;
		}
		return BooleanValue.FALSE_VALUE;
	}

	/**
	 * Dereferences the argument; type 4 passes through, type 11 counts as 1 and any type not
	 * handled counts as 0.
	 */
	public static Value evalSumExpression(Value arg, EvalContext ctx) {
		arg = arg.dereference(ctx);
		switch (arg.getType()) {
			case 4:
				return arg;
			case 11:
				return NumberValue.ONE;
			case 13:
				TokenBase tk = (TokenBase)arg;
				// Terminal tokens are evaluated as TokenItem; other nodes add the results of two
				// evalSumExpression calls on ex.getOperand(), returning the first error met.
				if (tk.isTerminal()) return evalSumExpression((TokenItem)tk, ctx);
				ExpressionNode ex = (ExpressionNode)arg;
				Value val1 = evalSumExpression(ex.getOperand(), ctx);
				if (val1.isError()) return val1;
				double p1 = ((NumberValue)val1).asDouble();
				val1 = evalSumExpression(ex.getOperand(), ctx);
				if (val1.isError()) return val1;
				p1 += ((NumberValue)val1).asDouble();
				return new NumberValue(p1);
		}
		return NumberValue.ZERO;
	}

	public static Value evalResolveArea(Value arg, EvalContext ctx) {
		arg = ValueResolver.resolveRange(arg, ctx);
		if (arg.isError()) return arg;

		CellReference r = ((CellSourceView)arg).getCellReference();
		// Only a single-cell reference can be expanded; anything larger is a reference error.
		if (!r.isSingleCell()) return ErrorValues.REF;

		ExternalSheetRef esr = r.validated(ctx);
		Worksheet sh;
		if (esr != null) {
			// For a reference to another sheet the external index is masked to 16 bits and must be
			// present in the shared state before the worksheet is taken from the sheet table.
			int idx = esr.externalIndex & 0xFFFF;
			if (!ctx.sharedState.hasExternal(idx)) return ErrorValues.REF;
			sh = ctx.sharedState.sheetTable.sheetAt(esr.sheetIndex & 0xFFFF).toWorksheet();
		} else {
			sh = ctx.sheet;
		}

		CellCopyData ckey = new CellCopyData(r.getFirstColumn());
		// Looks up the cell at the reference's row and first column; the entry must have type 5 to
		// hold a BasicBlock.
		ckey = sh.getCellTable().cellIndex.lookup(r.getFirstRow(), ckey, 4);
		if (ckey == null || ckey.type != 5) return ErrorValues.REF;

		BasicBlock blk = (BasicBlock)ckey.data;
		// An unlinked block leaves the reference unchanged; a linked but invalid one is a
		// reference error.
		if (!blk.isLinked()) return arg;

		if (!blk.isValid()) return ErrorValues.REF;
		// The tracer, when present, records the block before the area is expanded.
		if (ctx.sharedState.tracer != null) ctx.sharedState.tracer.record(BasicBlock.encodeReference(sh.sheetInfo.getIndex(), blk.ref), ctx);

		ArrayFormulaCell f = (ArrayFormulaCell)blk;
		CellArea a = f.getRange();
		if (a.isSingleCell()) return arg;
		// Returns a kind-32 view spanning the whole array formula range, keeping the external
		// sheet when the original reference had one.
		return new CellSourceView(32, esr == null ? CellReference.areaReference(a.startRow, a.startColumn, a.endRow, a.endColumn) : CellReference.externalSheetArea(esr, a.startRow, a.startColumn, a.endRow, a.endColumn));
	}

	public static Value evalArrayOp(Value argCount, Value argCount2, Value expr, EvalContext ctx) {
		// Both counts are converted with mode 3 and must be at least 1.
		NumberValue n = argCount.asNumber(ctx, 3);
		if (n == null) return ErrorValues.VALUE;
		int count1 = n.asInt();
		if (count1 < 1) return ErrorValues.VALUE;

		n = argCount2.asNumber(ctx, 3);
		if (n == null) return ErrorValues.VALUE;
		int count2 = n.asInt();
		if (count2 < 1) return ErrorValues.VALUE;

		// The expression must be a three-argument function; its first two arguments become the
		// start and end criteria and the third is the expression evaluated per cell.
		FunctionPtg func = FunctionPtg.asFunction(expr, 3, ctx);
		if (func == null || func.getArgumentCount() != 3) return ErrorValues.VALUE;

		CriteriaBase startCriterium = FunctionPtg.toCriterion(func.getArguments()[0]);
		if (startCriterium == null) return ErrorValues.VALUE;
		CriteriaBase endCriterium = FunctionPtg.toCriterion(func.getArguments()[1]);
		if (endCriterium == null) return ErrorValues.VALUE;

		// A 1 by 1 size is evaluated at once with (1, 1). One row gives a horizontal slice of
		// count2, one column a vertical slice of count1, and anything larger gives a lazy
		// ArrayView.
		if (count1 == 1) {
			if (count2 == 1) {
				CriteriaEvaluator scriteria = new CriteriaEvaluator(ctx, func.getArguments()[2], startCriterium, endCriterium);
				return scriteria.evaluate(NumberValue.ONE, NumberValue.ONE);
			}
			return new IteratorValue(new SliceView(count2, false, startCriterium, endCriterium, func.getArguments()[2], ctx));
		}
		if (count2 == 1) return new IteratorValue(new SliceView(count1, true, startCriterium, endCriterium, func.getArguments()[2], ctx));

		return new IteratorValue(new ArrayView(count1, count2, startCriterium, endCriterium, func.getArguments()[2], ctx));
	}

	/**
	 * Lazy grid whose cell (row, column) is computed by setting the evaluator's start to row + 1
	 * and end to column + 1 and reading its result.
	 */
	private static class ArrayView extends GridIterator {
		/**
		 * Mutated on every read through setStart and setEnd, so each copied or bound view gets its
		 * own clone.
		 */
		private final CriteriaEvaluator cursor;
		ArrayView(int rows, int cols, CriteriaBase startCriterium, CriteriaBase endCriterium, Value expr, EvalContext ctx) {
			super(64, 15, rows, cols);
			cursor = new CriteriaEvaluator(ctx, expr, startCriterium, endCriterium);
		}

		private ArrayView(ArrayView view) {
			super(view);
			cursor = view.cloneCursor();
		}

		private CriteriaEvaluator cloneCursor() {
			// Clones the evaluator at its current cursor slot.
			return (CriteriaEvaluator)this.cursor.copyAt(this.cursor.cursorSlot);
		}

		@Override
		public CellCursor copyCursor() {
			return new ArrayView(this);
		}
		@Override
		public CellCursor bindTo(EvalContext ctx) {
			return new ArrayView(this);
		}

		@Override
		public Value valueAt(int row, int column) {
			cursor.setStart(new NumberValue(row + 1));
			cursor.setEnd(new NumberValue(column + 1));
			return cursor.result();
		}
		@Override
		public Value valueAtIndex(int index) {
			// Row-major index. Example: index 7 with 3 columns gives start 3 and end 2.
			cursor.setStart(new NumberValue(index / columnCount + 1));
			cursor.setEnd(new NumberValue(index % columnCount + 1));
			return cursor.result();
		}
		@Override
		public Value currentValue() {
			return valueAt(rowIndex, columnIndex);
		}
		@Override
		public CellCursor sliceRow(int rowIndex) {
			// A row slice clones the cursor, fixes the start at the row and lets the slice vary
			// the end.
			CriteriaEvaluator t = cloneCursor();
			t.setStart(new NumberValue(rowIndex + 1));
			return new SliceView(getMinRow(), getMinColumn(), columnCount, false, t, 0, 1);
		}
		@Override
		public CellCursor subRegion(int rowIndex, int columnIndex, int rowCount, int columnCount, int rowOffset) {
			CriteriaEvaluator t = cloneCursor();
			t.setStart(new NumberValue(rowIndex + 1));
			// The column index becomes the slice offset, so the first element reads column
			// columnIndex + 1.
			return new SliceView(getMinRow(), getMinColumn(), rowCount, false, t, columnIndex, 1);
		}
		@Override
		public CellCursor sliceColumn(int columnIndex) {
			CriteriaEvaluator t = cloneCursor();
			// A column slice fixes the end at the column and lets the slice vary the start.
			t.setEnd(new NumberValue(columnIndex + 1));
			return new SliceView(getMinRow(), getMinColumn(), rowCount, true, t, 0, 1);
		}
		@Override
		public CellCursor transposedSubRegion(int rowIndex, int columnIndex, int rowCount, int columnCount, int rowOffset) {
			CriteriaEvaluator t = cloneCursor();
			t.setEnd(new NumberValue(rowIndex + 1));
			return new SliceView(getMinRow(), getMinColumn(), rowCount, true, t, columnIndex, 1);
		}
	}

	/**
	 * One-dimensional lazy view: each element sets one 1-based coordinate on its own evaluator,
	 * offset + index * step + 1, while the other stays fixed.
	 */
	private static class SliceView extends LinearIterator {
		private final CriteriaEvaluator cursor;
		private final int offset;
		private final int step;
		SliceView(int count, boolean isColumn, CriteriaBase startCriterium, CriteriaBase endCriterium, Value expr, EvalContext ctx) {
			super(64, 15, count, isColumn);
			cursor = new CriteriaEvaluator(ctx, expr, startCriterium, endCriterium);
			// Fixes the coordinate that does not vary at 1: the end for a column slice, the start
			// for a row slice.
			if (isColumn) cursor.setEnd(NumberValue.ONE);
			else cursor.setStart(NumberValue.ONE);
			offset = 0;
			step = 1;
		}

		SliceView(int kind, int typeFlags, int count, boolean isColumn, CriteriaEvaluator cursor, int offset, int step) {
			super(kind, typeFlags, count, isColumn);
			this.cursor = cursor;
			this.offset = offset;
			this.step = step;
		}

		protected SliceView(SliceView view, int ftJoin, int offset, int count, int step) {
			super(view, ftJoin, count);
			// Copies clone the parent's evaluator so that views never share the cursor state they
			// mutate.
			cursor = (CriteriaEvaluator)view.cursor.copyAt(view.cursor.cursorSlot);
			this.offset = offset;
			this.step = step;
		}

		@Override
		protected CellCursor subView(int offset, int count) {
			// Sub-views add their offset to this view's offset, keeping the step.
			return new SliceView(this, flags, this.offset + offset, count, step);
		}
		@Override
		public CellCursor copyCursor() {
			return new SliceView(this, flags, offset, extent, step);
		}
		@Override
		public CellCursor bindTo(EvalContext ctx) {
			return new SliceView(this, flags, offset, extent, step);
		}

		@Override
		public CellCursor flipped() {
			// Toggles flag 0x100 on the copy and resets the newly fixed coordinate to 1.
			SliceView cloned = new SliceView(this, flags ^ 0x100, offset, extent, step);
			if ((cloned.flags & 0x100) != 0) cloned.cursor.setEnd(NumberValue.ONE);
			else cloned.cursor.setStart(NumberValue.ONE);
			return cloned;
		}
		@Override
		public CellCursor reversed() {
			// Starts at the last element and walks backwards. Example: extent 4, offset 0, step 1
			// gives offset 3 and step -1, so index 0 reads 4 and index 3 reads 1.
			return new SliceView(this, flags, offset + step * (extent - 1), extent, -step);
		}
		@Override
		public Value valueAtIndex(int index) {
			// The 1-based argument is index * step + offset + 1; index 0 with offset 0 and step
			// 1 gives 1.
			if ((flags & 0x100) != 0) cursor.setStart(new NumberValue(index * step + offset + 1));
			else cursor.setEnd(new NumberValue(index * step + offset + 1));
			return cursor.result();
		}
		@Override
		public Value currentValue() {
			// Reads the element at the iterator's current position.
			return valueAtIndex(index);
		}
	}
}
