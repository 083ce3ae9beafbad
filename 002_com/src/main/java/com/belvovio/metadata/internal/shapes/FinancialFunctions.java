/*
 * Static helpers for standard fixed-income and annuity arithmetic. They cover payment schedules
 * (payment, interest and principal parts, present and future value, periods, rate),
 * declining-balance and French-style depreciation, discount-security and bond prices, yields and
 * durations, and coupon-schedule dates and day counts. Date spans go through dayCount and
 * yearBasis, chosen by an integer basis 0–4 (30/360 US-style, actual/actual, actual/360,
 * actual/365, 30/360 European). Coupon dates are found by stepping from maturity in 12 / frequency
 * month steps, so frequency must be non-zero. Methods returning ValueBase report bad input as
 * ErrorValue.NUM or DIV_ZERO instead of a number.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.core.dates.DateComparer;
import com.belvovio.metadata.internal.shapes.utils.math.MathHelper;

/**
 * Abstract and holding only static members, so it is used without instances; package-private, so
 * only this package calls it.
 */
abstract class FinancialFunctions
{
	/**
	 * Bond-equivalent yield of a discount bill. Spans over 182 days solve a quadratic that allows
	 * for a mid-term coupon; shorter spans use the simple form. Example: discount 0.05 over 90
	 * days gives 365*0.05/(360-4.5) = 0.05134.
	 */
	static double yieldToMaturity(final DateValue settlement, final DateValue maturity, final double discount)
	{
		double ty = 0.0;
		final double num = daysBetween(settlement, maturity);
		if (num > 182.0)
		{
			final double b = (100.0 - discount * 100.0 * num / 360.0) / 100.0;
			final double num2;
			// Only a span of exactly 366 days uses a 366-day year; every other span over 182 days
			// uses 365.
			if (num == 366.0)
			{
				num2 = 366.0;
			}
			else
			{
				num2 = 365.0;
			}
			// Price fraction b, e.g. 0.95, is the bill price per unit of face value and feeds the
			// quadratic's constant term.
			ty = 2.0 * (Math.sqrt(Math.pow(num / num2, 2.0) - (2.0 * num / num2 - 1.0) * (1.0 - 1.0 / b)) - num / num2)
					/ (2.0 * num / num2 - 1.0);
		}
		else
		{
			ty = 365.0 * discount / (360.0 - discount * num);
		}
		return ty;
	}

	/**
	 * Price per 100 of face value: discount 0.05 over 90 days gives 100*(1-0.0125) = 98.75.
	 */
	static double discountPrice(final DateValue settlement, final DateValue maturity, final double discount)
	{
		return 100.0 * (1.0 - discount * daysBetween(settlement, maturity) / 360.0);
	}

	/**
	 * Inverse of discountPrice on a 360-day year: price 98.75 over 90 days gives 1.25/98.75*4 =
	 * 0.0506. Equal dates divide by zero and yield an infinite or NaN double rather than an
	 * exception.
	 */
	static double discountRate(final DateValue settlement, final DateValue maturity, final double price)
	{
		return (100.0 - price) / price * 360.0 / daysBetween(settlement, maturity);
	}

	/**
	 * Negative when maturity precedes settlement; the signed value flows into every caller
	 * unchanged.
	 */
	private static double daysBetween(final DateValue settlement, final DateValue maturity)
	{
		return maturity.subtract(settlement).getTotalDays();
	}

	/**
	 * Replays the loan balance period by period and sums the interest of periods start..end,
	 * returning it negated, which gives the same sign as the payment. Example: rate 0.01, nper 2,
	 * pv 100, end-of-period: payment -50.751, interest 1.0 then 0.5025, result -1.5025.
	 */
	static double cumulativeInterest(final double rate, final double nper, double pv, final int start, final int end, final boolean type)
	{
		double num = 0.0;
		double num2 = 0.0;
		// num is still 0.0 here, so the payment is the one that fully repays pv with no residual
		// future value.
		final double pmt = periodicPayment(rate, nper, pv, num, type);
		int num3 = 1;
		// With payments at period start the first payment is made before any interest accrues, so
		// it is applied at once and the loop begins at period 2.
		if (type)
		{
			pv += pmt;
			num3 = 2;
		}
		for (int i = num3; i <= end; ++i)
		{
			num2 = pv * rate;
			pv += pmt + num2;
			if (start <= i)
			{
				num += num2;
			}
		}
		return -num;
	}

	/**
	 * Principal is all payments in the range minus the interest; because cumulativeInterest
	 * returns a negative amount, subtracting it adds back. Example from above: 2*(-50.751) +
	 * 1.5025 = -100.0.
	 */
	static double cumulativePrincipal(final double rate, final double nper, final double pv, final int start, final int end, final boolean type)
	{
		return (end - start + 1) * periodicPayment(rate, nper, pv, 0.0, type) - cumulativeInterest(rate, nper, pv, start, end, type);
	}

	/**
	 * Level payment that turns pv into -fv over nper periods; type true means payments at period
	 * start, dividing by an extra (1 + rate). Example: rate 0.01, nper 2, pv 100, fv 0 gives
	 * -102.01/2.01 = -50.751.
	 */
	static double periodicPayment(final double rate, final double nper, double pv, final double fv, final boolean type)
	{
		double num;
		// The bound is Double.MIN_NORMAL, so only zero or subnormal rates take the linear branch,
		// e.g. pv 1200 over 12 periods gives -100.
		if (rate < 2.2250738585072014e-308 && rate > -2.2250738585072014e-308)
		{
			num = -(fv + pv) / nper;
		}
		else
		{
			num = Math.pow(1.0 + rate, nper);
			// When (1 + rate)^nper overflows, the payment tends to the interest on pv alone, so
			// that limit is used instead of dividing infinities.
			if (Double.isInfinite(num))
			{
				if (type)
				{
					num = -pv * rate / (1.0 + rate);
				}
				else
				{
					num = -pv * rate;
				}
			}
			else if (type)
			{
				num = (-fv - pv * num) / ((1.0 + rate) * ((num - 1.0) / rate));
			}
			else
			{
				num = (-fv - pv * num) / ((num - 1.0) / rate);
			}
		}
		return num;
	}

	/**
	 * Closed form for the principal in period per: (pmt + pv*rate)*(1 + rate)^(per-1). Example:
	 * rate 0.01, nper 2, pv 100 gives -49.751 for period 1 and -50.249 for period 2, summing to
	 * -100.
	 */
	static double principalPortion(final double rate, double per, final double nper, double pv, final double fv, final boolean type)
	{
		final double pmt = periodicPayment(rate, nper, pv, fv, type);
		// With start-of-period payments, period 1 is all principal; later periods shift by one and
		// start from the balance after that first payment.
		if (type)
		{
			if (per <= 1.0)
			{
				return pmt;
			}
			--per;
			pv += pmt;
		}
		return (pmt + pv * rate) * Math.pow(1.0 + rate, per - 1.0);
	}

	/**
	 * Interest part is the payment minus the principal formula of principalPortion; e.g. period 1
	 * above gives -50.751 + 49.751 = -1.0. Start-of-period payments give 0 interest in period 1.
	 */
	static double interestPortion(final double rate, double per, final double nper, double pv, final double fv, final boolean type)
	{
		final double pmt = periodicPayment(rate, nper, pv, fv, type);
		if (type)
		{
			if (per <= 1.0)
			{
				return 0.0;
			}
			--per;
			pv += pmt;
		}
		return pmt - (pmt + pv * rate) * Math.pow(1.0 + rate, per - 1.0);
	}

	/**
	 * Present value of nper payments of pmt plus the amount passed as pv received at the end, with
	 * opposite sign. Example: rate 0.01, nper 2, pmt -50.751, pv 0 gives 50.751*2.01/1.0201 = 100.
	 */
	static double remainingBalance(final double rate, final double nper, final double pmt, double pv, final boolean type)
	{
		double num;
		if (rate < 2.2250738585072014e-308 && rate > -2.2250738585072014e-308)
		{
			num = -pv - pmt * nper;
		}
		else
		{
			num = Math.pow(1.0 + rate, nper);
			// On overflow the discounted end amount vanishes and the payments form a perpetuity,
			// -pmt/rate.
			if (Double.isInfinite(num))
			{
				if (type)
				{
					num = -pmt * (1.0 + rate) / rate;
				}
				else
				{
					num = -pmt / rate;
				}
			}
			else if (type)
			{
				num = (-pv - pmt * (1.0 + rate) * ((num - 1.0) / rate)) / num;
			}
			else
			{
				num = (-pv - pmt * ((num - 1.0) / rate)) / num;
			}
		}
		return num;
	}

	/**
	 * Future value of pv plus the payment stream. Example: rate 0.01, nper 2, pmt -50.751, pv 100
	 * gives -102.01 + 102.01 = 0. There is no overflow branch, so very large powers give infinite
	 * results.
	 */
	static double futureValueOfPayments(final double rate, final double nper, final double pmt, final double pv, final boolean type)
	{
		double num;
		if (rate < 2.2250738585072014e-308 && rate > -2.2250738585072014e-308)
		{
			num = -pv - pmt * nper;
		}
		else
		{
			// raisePower multiplies exactly for whole period counts and uses Math.pow only for
			// fractional ones.
			num = raisePower(1.0 + rate, nper);
			if (type)
			{
				num = -pv * num - pmt * (1.0 + rate) * (num - 1.0) / rate;
			}
			else
			{
				num = -pv * num - pmt * (num - 1.0) / rate;
			}
		}
		return num;
	}

	/**
	 * Negative exponents recurse on the positive exponent and take the reciprocal. The int cast
	 * detects whole exponents; exponents beyond int range saturate in the cast, differ from it,
	 * and go to Math.pow.
	 */
	private static double raisePower(final double d, final double e)
	{
		double num;
		if (e < 0.0)
		{
			num = 1.0 / raisePower(d, -e);
		}
		else
		{
			final int num2 = (int) e;
			if (e != num2)
			{
				num = Math.pow(d, e);
			}
			else
			{
				num = raiseToInteger(d, num2);
			}
		}
		return num;
	}

	/**
	 * Square-and-multiply over the exponent's bits. Example: 3^5 with bits 101 multiplies in 3 and
	 * 81 for 243. A zero base is checked first, so 0^0 returns 0 here.
	 */
	private static double raiseToInteger(double d, int exp)
	{
		double num;
		if (d == 0.0)
		{
			num = 0.0;
		}
		else if (exp == 0)
		{
			num = 1.0;
		}
		else
		{
			num = 1.0;
			while (true)
			{
				final int num2 = exp % 2;
				exp /= 2;
				if (num2 != 0)
				{
					num *= d;
				}
				if (exp == 0)
				{
					break;
				}
				d *= d;
			}
		}
		return num;
	}

	/**
	 * Fixed-declining-balance depreciation for one period. The rate is 1 - (salvage/cost)^(1/life)
	 * rounded to three decimals, and month is the number of months in the first year. Example:
	 * cost 1000, salvage 100, life 5 gives rate 0.369; with month 12, period 1 is 369 and period 2
	 * is 631*0.369 = 232.839.
	 */
	static double depreciationAmount(final double cost, final double salvage, final double life, final double period, final double month)
	{
		final double num = Math.floor((1.0 - Math.pow(salvage / cost, 1.0 / life)) * 1000.0 + 0.5) / 1000.0;
		double num2;
		// Periods up to 1 scale the prorated first-year amount by period, so period 0 yields 0.
		if (period <= 1.0)
		{
			num2 = cost * num * month / 12.0 * period;
		}
		else
		{
			num2 = cost * num * month / 12.0;
			if (period > 2.0)
			{
				// From here num2 holds the running total of depreciation taken before the
				// requested period, not one period's amount.
				for (int i = 2; i < period; ++i)
				{
					num2 += (cost - num2) * num;
				}
			}
			// A period beyond life is the final stub year, covering the 12 - month months the
			// first year left out.
			if (period > life)
			{
				num2 = (cost - num2) * num * (12.0 - month) / 12.0;
			}
			else
			{
				num2 = (cost - num2) * num;
			}
		}
		return num2;
	}

	/**
	 * Declining balance at factor/life of the current book value, replayed from period 1. When the
	 * amount would take the book value below salvage, it is capped; the cap is returned only if it
	 * falls in the requested period, and later periods get 0. Example: cost 1000, salvage 100,
	 * life 5, factor 2 gives 400 then 240.
	 */
	static double depreciationPeriod(final double cost, final double salvage, final double life, final double period, final double factor)
	{
		double value = 0.0;
		double accumulatedDepreciation = 0.0;
		for (int i = 0; i < period; ++i)
		{
			value = (cost - accumulatedDepreciation) * factor / life;
			if (value > cost - salvage - accumulatedDepreciation)
			{
				value = cost - salvage - accumulatedDepreciation;
				if (i != period - 1.0)
				{
					value = 0.0;
				}
				return value;
			}
			accumulatedDepreciation += value;
		}
		return value;
	}

	/**
	 * Sum of declining-balance amounts for periods after start up to end, each capped so book
	 * value stays at or above salvage. An end beyond life + 1 returns 0. Example: cost 1000,
	 * salvage 100, life 5, factor 2, start 0, end 1 gives 400.
	 */
	static double cumulativeDepreciation(final double cost, final double salvage, final double life, final double start, final double end, final double factor, final boolean noswitch)
	{
		if (end > life + 1.0)
		{
			return 0.0;
		}
		final double num = factor / life;
		double num2 = 0.0;
		double num3 = 0.0;
		double num4 = 0.0;
		// Rounds end to the nearest whole period; the return line then scales the last computed
		// amount by the gap, e.g. end 2.5 runs 3 periods and removes half of period 3.
		final int the_end = (int)(end + 0.5);
		for (int j = 1; j <= the_end; ++j)
		{
			num4 = Math.min((cost - num3) * num, cost - num3 - salvage);
			if (start < j)
			{
				num2 += num4;
			}
			num3 += num4;
		}
		return num2 - num4 * (the_end - end);
	}

	// Number of periods needed to move from the present value to the future value.
	static ValueBase solveInterestRate(final double rate, final double payment, final double pvValue, final double fv, final boolean due)
	{
		// With a zero rate the count is linear, (-pv - fv)/payment; a zero payment then cannot
		// reach fv and reports DIV_ZERO.
		if (DoubleUtil.isZero(rate))
		{
			if (DoubleUtil.isZero(payment))
			{
				return ErrorValue.DIV_ZERO;
			}
			if (DoubleUtil.isZero(pvValue + fv))
			{
				return NumberValue.ZERO;
			}
			return new NumberValue((-pvValue - fv) / payment);
		}
		// Payments as an equivalent lump value, with an extra (1 + rate) for start-of-period
		// timing. Example: rate 0.01, payment -50.751, pv 100 gives -5075.1, a ratio of 1.0201,
		// and 2 periods in base 1.01.
		final double adjustedPayment = due ? payment * (1.0 + rate) / rate : payment / rate;
		// A zero denominator or a zero ratio leaves no finite period count, so both report NUM; a
		// negative ratio shows up as NaN below.
		if (!DoubleUtil.isZero(pvValue + adjustedPayment) && !DoubleUtil.isZero(fv - adjustedPayment))
		{
			final double periods = MathHelper.log((adjustedPayment - fv) / (pvValue + adjustedPayment), 1.0 + rate);
			if (Double.isNaN(periods))
			{
				return ErrorValue.NUM;
			}
			return new NumberValue(periods);
		}
		return ErrorValue.NUM;
	}

	/**
	 * Checks input, picks a starting guess, then hands off to RateSolver with the payment timing
	 * as 1.0 or 0.0. A zero (or subnormal) nper has no rate and reports NUM.
	 */
	static ValueBase calculateRate(final double nper, final double pmt, final double pv, final double fv, final boolean type, double guess)
	{
		if (nper < 2.2250738585072014e-308 && nper > -2.2250738585072014e-308)
		{
			return ErrorValue.NUM;
		}
		// If the flows balance without discounting, a zero rate already solves the equation.
		if (Math.abs(pv + fv + pmt * nper) < 2.2250738585072014e-308)
		{
			return NumberValue.ZERO;
		}
		// For outgoing payments with no future value, -pmt/pv is the per-period rate of a
		// perpetuity; it replaces a larger guess, e.g. pmt -5 and pv 1000 turn a guess of 0.1 into
		// 0.005.
		if (pmt < 0.0 && fv < 2.2250738585072014e-308 && fv > -2.2250738585072014e-308)
		{
			final double estimate = -pmt / pv;
			if (Math.abs(estimate) < Math.abs(guess))
			{
				guess = estimate;
			}
		}
		return RateSolver.solve(nper, pmt, pv, fv, type ? 1.0 : 0.0, guess);
	}

	/**
	 * Days from the previous coupon date to settlement under the chosen basis; 12 / frequency is
	 * the coupon step in months, e.g. 6 for frequency 2. Unknown bases give 0.
	 */
	static double couponDaysBeforeSettlement(final DateValue settlement, final DateValue maturity, final int frequency, final int basis)
	{
		switch (basis)
		{
			case 0:
				return days360(previousCouponDate(settlement, maturity, 12 / frequency), settlement, false);
			case 1:
			case 2:
			case 3:
				return daysBetween(previousCouponDate(settlement, maturity, 12 / frequency), settlement);
			case 4:
				return days360European(previousCouponDate(settlement, maturity, 12 / frequency), settlement);
			default:
				return 0.0;
		}
	}

	/**
	 * Length of the coupon period containing settlement: fixed 360 or 365 year fractions, e.g. 180
	 * for basis 0 and frequency 2, or actual calendar days for basis 1.
	 */
	static double couponDays(final DateValue settlement, final DateValue maturity, final int frequency, final int basis)
	{
		switch (basis)
		{
			case 0:
				return 360.0 / frequency;
			case 1:
				return actualCouponPeriodDays(settlement, maturity, frequency);
			case 2:
				return 360.0 / frequency;
			case 3:
				return 365.0 / frequency;
			case 4:
				return 360.0 / frequency;
			default:
				return 0.0;
		}
	}

	static double couponDaysToNext(final DateValue settlement, final DateValue maturity, final int frequency, final int basis)
	{
		switch (basis)
		{
			case 0:
			{
				// Basis 0 forces the end-of-month adjustment on the full period but not on the
				// elapsed part, so the difference of the two 30/360 counts gives the days left.
				final DateValue previous = previousCouponDate(settlement, maturity, 12 / frequency);
				return days360(previous, nextCouponDate(settlement, maturity, 12 / frequency), true) - days360(previous, settlement, false);
			}
			case 1:
				return daysBetween(settlement, nextCouponDate(settlement, maturity, 12 / frequency));
			case 2:
				return daysBetween(settlement, nextCouponDate(settlement, maturity, 12 / frequency));
			case 3:
				return daysBetween(settlement, nextCouponDate(settlement, maturity, 12 / frequency));
			case 4:
				return days360European(settlement, nextCouponDate(settlement, maturity, 12 / frequency));
			default:
				return 0.0;
		}
	}

	/**
	 * Steps maturity back into settlement's year, then moves it by whole coupon steps to the first
	 * coupon in or after settlement's month, then resolves a same-month match by day. Example:
	 * maturity 2030-03-15, settlement 2025-07-10, 6-month steps: 2025-03-15, monthDiff 4 rounded
	 * up to 6, giving 2025-09-15.
	 */
	static DateValue nextCouponDate(final DateValue settlement, final DateValue maturity, final int months)
	{
		DateValue date = maturity;
		final int yearDiff = settlement.getYear() - date.getYear();
		if (yearDiff < 0)
		{
			date = date.addYears(yearDiff);
		}
		final int monthDiff = settlement.getMonth() - date.getMonth();
		if (monthDiff > 0)
		{
			// Adding months - 1 before removing the remainder rounds the month gap up to a whole
			// number of steps.
			final int rounded = monthDiff + (months - 1);
			date = date.addMonths(rounded - rounded % months);
		}
		else if (monthDiff < -months)
		{
			date = date.addMonths(monthDiff - monthDiff % months);
		}
		// When the candidate shares settlement's month it is a valid next coupon only if its day
		// is still ahead of settlement; otherwise one more step is taken.
		if (date.getYear() == settlement.getYear() && date.getMonth() == settlement.getMonth())
		{
			if (isLastDayOfMonth(maturity))
			{
				final int lastDay = daysInMonth(settlement.getYear(), settlement.getMonth());
				if (settlement.getDay() < lastDay)
				{
					return new DateValue(date.getYear(), date.getMonth(), lastDay);
				}
				final DateValue next = date.addMonths(months);
				return new DateValue(next.getYear(), next.getMonth(), daysInMonth(next.getYear(), next.getMonth()));
			}
			if (maturity.getDay() > settlement.getDay())
			{
				final int lastDay = daysInMonth(settlement.getYear(), settlement.getMonth());
				if (settlement.getDay() < lastDay)
				{
					return new DateValue(date.getYear(), date.getMonth(), Math.min(lastDay, maturity.getDay()));
				}
			}
			date = date.addMonths(months);
		}
		// End-of-month maturities keep every coupon on the last day; otherwise a day that is below
		// maturity's day, such as after landing in a shorter month, is restored up to the month's
		// length.
		if (isLastDayOfMonth(maturity))
		{
			return new DateValue(date.getYear(), date.getMonth(), daysInMonth(date.getYear(), date.getMonth()));
		}
		if (date.getDay() < maturity.getDay())
		{
			return new DateValue(date.getYear(), date.getMonth(), Math.min(daysInMonth(date.getYear(), date.getMonth()), maturity.getDay()));
		}
		return date;
	}

	/**
	 * Mirror of nextCouponDate: moves maturity into settlement's year and then back by whole steps
	 * to the latest coupon on or before settlement. Example: maturity 2030-03-15, settlement
	 * 2025-07-10, 6-month steps: gap 4 needs no step, giving 2025-03-15.
	 */
	static DateValue previousCouponDate(final DateValue settlement, final DateValue maturity, final int months)
	{
		DateValue date = maturity;
		final int yearDiff = settlement.getYear() - date.getYear();
		if (yearDiff < 0)
		{
			date = date.addYears(yearDiff);
		}
		final int monthDiff = settlement.getMonth() - date.getMonth();
		if (monthDiff >= months)
		{
			date = date.addMonths(monthDiff - monthDiff % months);
		}
		else if (monthDiff < 0)
		{
			// Subtracting months - 1 first rounds a negative gap away from zero, e.g. -2 with
			// 6-month steps becomes -6, landing before settlement.
			final int rounded = monthDiff - (months - 1);
			date = date.addMonths(rounded - rounded % months);
		}
		// A coupon in settlement's month counts only if it falls on or before settlement;
		// settlement itself is returned when it is a coupon date, either on maturity's day or with
		// both at month end.
		if (date.getYear() == settlement.getYear() && date.getMonth() == settlement.getMonth())
		{
			if (isLastDayOfMonth(maturity))
			{
				if (isLastDayOfMonth(settlement))
				{
					return settlement;
				}
				final DateValue previous = date.addMonths(-months);
				return new DateValue(previous.getYear(), previous.getMonth(), daysInMonth(previous.getYear(), previous.getMonth()));
			}
			if (maturity.getDay() == settlement.getDay())
			{
				return settlement;
			}
			if (maturity.getDay() < settlement.getDay())
			{
				return new DateValue(date.getYear(), date.getMonth(), maturity.getDay());
			}
			date = date.addMonths(-months);
		}
		if (isLastDayOfMonth(maturity))
		{
			return new DateValue(date.getYear(), date.getMonth(), daysInMonth(date.getYear(), date.getMonth()));
		}
		if (date.getDay() < maturity.getDay())
		{
			return new DateValue(date.getYear(), date.getMonth(), Math.min(daysInMonth(date.getYear(), date.getMonth()), maturity.getDay()));
		}
		return date;
	}

	/**
	 * Coupons left from the previous coupon to maturity: whole months times frequency/12. Example:
	 * March 2025 to March 2030 at frequency 2 gives 60*2/12 = 10.
	 */
	static double couponCount(final DateValue settlement, final DateValue maturity, final int frequency, final int basis)
	{
		final DateValue previous = previousCouponDate(settlement, maturity, 12 / frequency);
		return (double) ((maturity.getYear() - previous.getYear()) * 12 + (maturity.getMonth() - previous.getMonth())) * frequency / 12.0;
	}

	/**
	 * Accrued interest on a bond whose first coupon is firstInterest: par*rate/frequency times the
	 * fraction of coupon periods accrued up to settlement. Example: basis 0, par 1000, rate 0.1,
	 * frequency 2, issue Jan 1, settlement Apr 1, first coupon Jul 1 gives 90/180 and 25.
	 */
	static ValueBase accruedInterest(final DateValue issue, final DateValue firstInterest, final DateValue settlement, final double rate, final double par, final int frequency, final int basis)
	{
		final DateValue periodStart;
		if (DateComparer.isAfter(settlement, firstInterest))
		{
			// After the first coupon the period start is found on a schedule anchored at
			// settlement, stepping back from firstInterest.
			periodStart = previousCouponDate(firstInterest, settlement, 12 / frequency);
		}
		else
		{
			periodStart = addMonthsKeepingEndOfMonth(firstInterest, -12 / frequency);
		}
		// A period start on or after firstInterest leaves no valid period, so NUM is reported.
		if (DateComparer.isOnOrAfter(periodStart, firstInterest))
		{
			return ErrorValue.NUM;
		}
		final DateValue accrualStart = DateComparer.isAfter(issue, periodStart) ? issue : periodStart;
		double fraction = dayCount(accrualStart, settlement, (byte) 1, basis) / couponDays(periodStart, firstInterest, frequency, basis);
		// When the issue predates the period start, the days from issue to that start are added as
		// a further fraction, with a basis-specific denominator.
		if (DateComparer.isAfter(periodStart, issue))
		{
			final double days;
			final double periodDays;
			if (basis == 0)
			{
				days = days360(issue, accrualStart, DateComparer.isOnOrBefore(issue, periodStart)) - 1.0;
				periodDays = couponDays(periodStart, firstInterest, frequency, basis);
			}
			else
			{
				days = dayCount(issue, accrualStart, (byte) 1, basis);
				if (basis == 2)
				{
					periodDays = couponDays(periodStart, firstInterest, frequency, basis);
				}
				else if (basis == 3)
				{
					periodDays = 365.0 / frequency;
				}
				else
				{
					periodDays = couponDays(periodStart, firstInterest, frequency, basis) - 2.0;
				}
			}
			fraction += days / periodDays;
		}
		return new NumberValue(par * rate / frequency * fraction);
	}

	/**
	 * Interest paid at maturity from issue to settlement: par*rate*days/yearBasis. Example: 1000
	 * at 0.1 over 180 of 360 days gives 50.
	 */
	static double accruedInterestAtMaturity(final DateValue issue, final DateValue settlement, final double rate, final double par, final int basis)
	{
		return par * rate * dayCount(issue, settlement, (byte) 1, basis) / yearBasis(issue, settlement, basis);
	}

	/**
	 * Discount rate from price and redemption: price 98.75, redemption 100 over 90 actual days of
	 * a 360-day basis gives 0.0125*4 = 0.05.
	 */
	static double securityDiscount(final DateValue settlement, final DateValue maturity, final double price, final double redemption, final int basis)
	{
		return (1.0 - price / redemption) * yearBasis(settlement, maturity, basis) / dayCount(settlement, maturity, (byte) 1, basis);
	}

	/**
	 * Simple annual return of investment to redemption over the held days, scaled by the year
	 * basis.
	 */
	static double intRate(final DateValue settlement, final DateValue maturity, final double investment, final double redemption, final int basis)
	{
		return (redemption - investment) / investment * yearBasis(settlement, maturity, basis) / dayCount(settlement, maturity, (byte) 1, basis);
	}

	/**
	 * Price from a discount rate; the inverse of securityDiscount, e.g. 0.05 over 90 of 360 days
	 * gives 98.75.
	 */
	static double discountedPrice(final DateValue settlement, final DateValue maturity, final double discount, final double redemption, final int basis)
	{
		final double yb = yearBasis(settlement, maturity, basis);
		return redemption - discount * redemption * dayCount(settlement, maturity, (byte) 1, basis) / yb;
	}

	/**
	 * Amount received at maturity for an investment bought at a discount, e.g. 98.75/(1 - 0.0125)
	 * = 100.
	 */
	static double receivedAtMaturity(final DateValue settlement, final DateValue maturity, final double investment, final double discount, final int basis)
	{
		final double yb = yearBasis(settlement, maturity, basis);
		return investment / (1.0 - discount * dayCount(settlement, maturity, (byte) 1, basis) / yb);
	}

	/**
	 * Same arithmetic as intRate with price in place of investment: 98.75 to 100 over 90/360 gives
	 * 0.0506.
	 */
	static double discountedYield(final DateValue settlement, final DateValue maturity, final double price, final double redemption, final int basis)
	{
		return (redemption - price) / price * yearBasis(settlement, maturity, basis) / dayCount(settlement, maturity, (byte) 1, basis);
	}

	/**
	 * Macaulay duration in years, or modified duration when modified is set, for a bond redeemed
	 * at 100. Cash-flow times are in coupon periods, starting at the fraction of the current
	 * period left after settlement, and are divided by frequency at the end.
	 */
	static double duration(final DateValue settlement, final DateValue maturity, final double coupon, final double yield, final int frequency, final int basis, final boolean modified)
	{
		final double daysBefore = couponDaysBeforeSettlement(settlement, maturity, frequency, basis);
		final double periodDays = couponDays(settlement, maturity, frequency, basis);
		final double count = couponCount(settlement, maturity, frequency, basis);
		final double firstFraction = (periodDays - daysBefore) / periodDays;
		final double lastTime = firstFraction + count - 1.0;
		final double base = yield / frequency + 1.0;
		final double pow = Math.pow(base, lastTime);
		final double weightedRedemption = lastTime * 100.0 / pow;
		final double presentRedemption = 100.0 / pow;
		double weightedCoupons = 0.0;
		double presentCoupons = 0.0;
		for (int k = 1; k <= count; ++k)
		{
			final double time = k - 1 + firstFraction;
			final double presentCoupon = 100.0 * coupon / frequency / Math.pow(base, time);
			weightedCoupons += presentCoupon * time;
			presentCoupons += presentCoupon;
		}
		final double weighted = weightedRedemption + weightedCoupons;
		final double present = presentRedemption + presentCoupons;
		if (modified)
		{
			// Modified duration divides the Macaulay figure once more by 1 + yield/frequency.
			return weighted / present / frequency / base;
		}
		return weighted / present / frequency;
	}

	/**
	 * Clean price per 100: present value of coupons and redemption, discounted at yield/frequency
	 * per period, minus the accrued coupon.
	 */
	static double bondPrice(final DateValue settlement, final DateValue maturity, final double rate, final double yield, final double redemption, final int frequency, final int basis)
	{
		final double count = couponCount(settlement, maturity, frequency, basis);
		final double accrued = dayCount(previousCouponDate(settlement, maturity, 12 / frequency), settlement, (byte) 1, basis);
		final double periodDays = couponDays(settlement, maturity, frequency, basis);
		final double remaining = periodDays - accrued;
		final double coupon = 100.0 * rate / frequency;
		final double accruedCoupon = coupon * accrued / periodDays;
		// With one coupon left the discount is simple, not compound. Example: redemption 100, rate
		// 0.06, frequency 2, yield 0.08, 90 of 180 days accrued: 103/1.02 - 1.5 = 99.48.
		if (count == 1.0)
		{
			return (redemption + coupon) / (1.0 + remaining / periodDays * yield / frequency) - accruedCoupon;
		}
		final double presentRedemption = redemption / Math.pow(1.0 + yield / frequency, count - 1.0 + remaining / periodDays);
		double presentCoupons = 0.0;
		for (int k = 1; k <= count; ++k)
		{
			presentCoupons += coupon / Math.pow(1.0 + yield / frequency, k - 1 + remaining / periodDays);
		}
		return presentRedemption + presentCoupons - accruedCoupon;
	}

	static ValueBase bondYield(final DateValue settlement, final DateValue maturity, final double rate, final double price, final double redemption, final int frequency, final int basis)
	{
		final DateValue previous = previousCouponDate(settlement, maturity, 12 / frequency);
		// The closed form below is used only when maturity is in the previous coupon's year, or in
		// the next year at a month no later; e.g. previous coupon March 2025 with maturity March
		// 2026 stays here, April 2026 goes to the solver.
		if (maturity.getYear() != previous.getYear() && (maturity.getYear() - previous.getYear() != 1 || maturity.getMonth() > previous.getMonth()))
		{
			// More than one coupon period remains: solve iteratively.
			return YieldSolver.solve(settlement, maturity, rate, price, (int) redemption, frequency, basis, 0.001, 0.05);
		}
		final double accrued = dayCount(previous, settlement, (byte) 1, basis);
		final double periodDays = couponDays(settlement, maturity, frequency, basis);
		// Closed form for a single remaining period: the gain ratio of (redemption plus coupon)
		// over (price plus accrued) is annualised over the days to redemption, with one extra day
		// under basis 0.
		return new NumberValue(((redemption / 100.0 + rate / frequency) / (price / 100.0 + accrued / periodDays * rate / frequency) - 1.0) * frequency * periodDays
				/ (basis == 0 ? periodDays - accrued + 1.0 : periodDays - accrued));
	}

	/**
	 * Price per 100 of a security paying all interest at maturity. Example: basis 0, issue to
	 * settlement 180 days, issue to maturity 360, rate 0.06, yield 0.08 gives 106/1.04 - 3 =
	 * 98.923.
	 */
	static double priceAtMaturity(final DateValue settlement, final DateValue maturity, final DateValue issue, final double rate, final double yield, final int basis)
	{
		// The year basis is taken over issue to settlement and reused for every span.
		final double yb = yearBasis(issue, settlement, basis);
		final double issueToMaturity = dayCount(issue, maturity, (byte) 1, basis);
		final double issueToSettlement = dayCount(issue, settlement, (byte) 1, basis);
		return (100.0 + issueToMaturity / yb * rate * 100.0) / (1.0 + (issueToMaturity - issueToSettlement) / yb * yield) - issueToSettlement / yb * rate * 100.0;
	}

	/**
	 * Inverse of priceAtMaturity: price 98.923 with the same dates and rate gives
	 * 0.04077/1.01923*2 = 0.08.
	 */
	static double yieldAtMaturity(final DateValue settlement, final DateValue maturity, final DateValue issue, final double rate, final double price, final int basis)
	{
		final double yb = yearBasis(issue, settlement, basis);
		final double issueToMaturity = dayCount(issue, maturity, (byte) 1, basis);
		final double issueToSettlement = dayCount(issue, settlement, (byte) 1, basis);
		return (issueToMaturity / yb * rate + 1.0 - price / 100.0 - issueToSettlement / yb * rate) / (price / 100.0 + issueToSettlement / yb * rate)
				* (yb / (issueToMaturity - issueToSettlement));
	}

	/**
	 * Clean price of a bond with an odd first coupon period, using the short-period formula when
	 * issue to first coupon is shorter than a regular period, otherwise a walk over quasi-coupon
	 * periods.
	 */
	static double oddFirstPrice(final DateValue settlement, final DateValue maturity, final DateValue issue, final DateValue firstCoupon, final double rate, final double yield, final double redemption, final int frequency, final int basis)
	{
		final int months = 12 / frequency;
		final int backMonths = -months;
		final double periodDays = couponDays(settlement, maturity, frequency, basis);
		final double count = couponCount(settlement, maturity, frequency, basis);
		final double freq = frequency;
		final double issueToFirst = nonNegativeDayCount(issue, firstCoupon, basis);
		// Short first period: the first coupon is scaled by its actual length, all flows are
		// discounted from the next coupon, and accrued interest since issue is removed.
		if (issueToFirst < periodDays)
		{
			// Short first period.
			final double settleToFirst = nonNegativeDayCount(settlement, firstCoupon, basis);
			final double issueToSettle = nonNegativeDayCount(issue, settlement, basis);
			final double base = yield / freq + 1.0;
			final double firstFraction = settleToFirst / periodDays;
			final double presentRedemption = redemption / Math.pow(base, count - 1.0 + firstFraction);
			final double firstCouponValue = 100.0 * rate / freq * issueToFirst / periodDays / Math.pow(base, firstFraction);
			double otherCoupons = 0.0;
			for (int k = 2; k <= count; ++k)
			{
				otherCoupons += 100.0 * rate / freq / Math.pow(base, k - 1 + firstFraction);
			}
			return presentRedemption + firstCouponValue + otherCoupons - issueToSettle / periodDays * (rate / freq) * 100.0;
		}
		// Long first period: walk back through the quasi-coupon periods.
		final double quasiCount = couponCount(issue, firstCoupon, frequency, basis);
		DateValue periodEnd = firstCoupon;
		double couponFraction = 0.0;
		double accruedFraction = 0.0;
		// Walks back from firstCoupon one quasi period at a time; the earliest period counts only
		// from issue, so couponFraction gives the first coupon's size in regular coupons.
		for (double remaining = quasiCount; remaining >= 1.0; remaining -= 1.0)
		{
			final DateValue periodStart = addMonthsKeepingEndOfMonth(periodEnd, backMonths);
			final double length;
			if (basis == 1)
			{
				length = nonNegativeDayCount(periodStart, periodEnd, basis);
			}
			else
			{
				length = periodDays;
			}
			final double counted;
			if (remaining > 1.0)
			{
				counted = length;
			}
			else
			{
				counted = nonNegativeDayCount(issue, periodEnd, basis);
			}
			// Accrued days are the overlap of the quasi period with issue..settlement, clamped to
			// 0 when they do not overlap.
			final double accrued = nonNegativeDayCount(DateComparer.isAfter(issue, periodStart) ? issue : periodStart,
					DateComparer.isBefore(settlement, periodEnd) ? settlement : periodEnd, basis);
			periodEnd = periodStart;
			couponFraction += counted / length;
			accruedFraction += accrued / length;
		}
		final double daysToNext;
		// Actual/360 and actual/365 bases count real days to the next quasi-coupon date; the
		// others take the period length minus days since the previous one.
		if (basis != 2 && basis != 3)
		{
			daysToNext = periodDays - dayCount(previousCouponDate(settlement, firstCoupon, 12 / frequency), settlement, (byte) 1, basis);
		}
		else
		{
			daysToNext = nonNegativeDayCount(settlement, nextCouponDate(settlement, firstCoupon, 12 / frequency), basis);
		}
		// Counts whole quasi periods between settlement and the first coupon, which sets how far
		// every later flow is discounted.
		final double periodsToFirst = couponPeriodsBetween(firstCoupon, settlement, months, basis, true);
		final double remainingCount = couponCount(firstCoupon, maturity, frequency, basis);
		final double base = yield / freq + 1.0;
		final double nextFraction = daysToNext / periodDays;
		final double presentRedemption = redemption / Math.pow(base, nextFraction + periodsToFirst + remainingCount);
		final double firstCouponValue = 100.0 * rate / freq * couponFraction / Math.pow(base, periodsToFirst + nextFraction);
		double otherCoupons = 0.0;
		for (int k = 1; k <= remainingCount; ++k)
		{
			otherCoupons += 100.0 * rate / freq / Math.pow(base, k + periodsToFirst + nextFraction);
		}
		return presentRedemption + firstCouponValue + otherCoupons - 100.0 * rate / freq * accruedFraction;
	}

	// Returns the price when isPrice is set (yieldOrPrice is a yield), otherwise the yield (yieldOrPrice is a price).
	static double oddLastPriceOrYield(final DateValue settlement, final DateValue maturity, final DateValue lastInterest, final double rate, final double yieldOrPrice, final double redemption, final int frequency, final int basis, final boolean isPrice)
	{
		final double freq = frequency;
		final int months = 12 / frequency;
		final double count = couponCount(lastInterest, maturity, frequency, basis);
		DateValue periodStart = lastInterest;
		double lengthFraction = 0.0;
		double accruedFraction = 0.0;
		double remainingFraction = 0.0;
		for (double k = 1.0; k <= count; k += 1.0)
		{
			final DateValue periodEnd = addMonthsKeepingEndOfMonth(periodStart, months);
			final double length = periodDayCount(periodStart, periodEnd, basis);
			final double counted;
			if (k < count)
			{
				counted = length;
			}
			else
			{
				counted = periodDayCount(periodStart, maturity, basis);
			}
			final double accrued;
			// A period ending before settlement is fully accrued; one containing settlement
			// accrues up to it; later ones accrue nothing.
			if (DateComparer.isBefore(periodEnd, settlement))
			{
				accrued = counted;
			}
			else if (DateComparer.isBefore(periodStart, settlement))
			{
				accrued = nonNegativeDayCount(periodStart, settlement, basis);
			}
			else
			{
				accrued = 0.0;
			}
			// Days still to run lie between the later of settlement and period start and the
			// earlier of maturity and period end.
			final double remaining = nonNegativeDayCount(DateComparer.isAfter(settlement, periodStart) ? settlement : periodStart,
					DateComparer.isBefore(maturity, periodEnd) ? maturity : periodEnd, basis);
			periodStart = periodEnd;
			lengthFraction += counted / length;
			accruedFraction += accrued / length;
			remainingFraction += remaining / length;
		}
		final double coupon = 100.0 * rate / freq;
		final double total = lengthFraction * coupon + redemption;
		if (isPrice)
		{
			return total / (remainingFraction * yieldOrPrice / freq + 1.0) - accruedFraction * coupon;
		}
		// Yield branch: the dirty price, price plus accrued, against the total paid at maturity,
		// annualised over the remaining fraction.
		final double dirty = accruedFraction * coupon + yieldOrPrice;
		return (total - dirty) / dirty * (freq / remainingFraction);
	}

	/**
	 * Degressive depreciation for a period, prorated from purchase to the end of the first period.
	 * Inputs are rejected with NUM when negative, when salvage is at least cost, when purchase is
	 * not before the first period, or for basis 2.
	 */
	static ValueBase degressiveDepreciation(final double cost, final DateValue datePurchased, final DateValue firstPeriod, final double salvage, final double period, final double rate, final int basis)
	{
		if (!(cost < 0.0) && !(salvage < 0.0) && !(salvage >= cost) && !(period < 0.0)
				&& !DateComparer.isOnOrAfter(datePurchased, firstPeriod) && !(rate < 0.0) && basis != 2)
		{
			final double life = 1.0 / rate;
			// Useful lives of 1/rate strictly between 0 and 3 or between 4 and 5 are refused
			// outright.
			if (life > 0.0 && life < 3.0 || life > 4.0 && life < 5.0)
			{
				return ErrorValue.NUM;
			}
			final double ceil = Math.ceil(life);
			if (cost != salvage && !(period > ceil))
			{
				final double degressiveRate = rate * degressiveCoefficient(ceil);
				final double yearDays = daysInYear(datePurchased, basis);
				// Example: basis 0, purchase Jan 1, first period end Jul 1, cost 2400, rate 0.15
				// (life 7, coefficient 2.5): 180/360*0.375*2400 = 450.
				final double firstDepreciation = dayCount(clampLeapFebruary(datePurchased, basis), clampLeapFebruary(firstPeriod, basis), (byte) 1, basis) / yearDays * degressiveRate * cost;
				final double firstAmount;
				if (firstDepreciation == 0.0)
				{
					firstAmount = cost * degressiveRate;
				}
				else
				{
					firstAmount = firstDepreciation;
				}
				final double periods;
				// A non-zero prorated first period adds one extra period to the schedule.
				if (firstDepreciation == 0.0)
				{
					periods = ceil;
				}
				else
				{
					periods = ceil + 1.0;
				}
				final double depreciable = cost - salvage;
				final double firstPeriodAmount;
				if (firstAmount > depreciable)
				{
					firstPeriodAmount = depreciable;
				}
				else
				{
					firstPeriodAmount = firstAmount;
				}
				final double rounded = roundHalfAwayFromZero(firstPeriodAmount);
				final double result;
				if (period == 0.0)
				{
					result = rounded;
				}
				else
				{
					// Later periods run the recursion from period 1 on the value left after the
					// rounded first amount; e.g. 1950*0.375 rounds to 731 for period 1.
					result = degressiveRemaining(1.0, 0.0, degressiveRate, cost - rounded, periods, period, salvage);
				}
				return new NumberValue(result);
			}
			return NumberValue.ZERO;
		}
		return ErrorValue.NUM;
	}

	/**
	 * Straight-line depreciation at rate*cost per period after a first period prorated by days,
	 * with the same input checks and NUM result as degressiveDepreciation. Example: cost 2400,
	 * salvage 300, rate 0.15, half a year first gives 180, then 360 for period 1.
	 */
	static ValueBase linearDepreciation(final double cost, final DateValue datePurchased, final DateValue firstPeriod, final double salvage, final double period, final double rate, final int basis)
	{
		if (!(cost < 0.0) && !(salvage < 0.0) && !(salvage >= cost) && !(period < 0.0)
				&& !DateComparer.isOnOrAfter(datePurchased, firstPeriod) && !(rate < 0.0) && basis != 2)
		{
			final double ceil = Math.ceil(1.0 / rate);
			final double yearDays = daysInYear(datePurchased, basis);
			final double firstDepreciation = dayCount(clampLeapFebruary(datePurchased, basis), clampLeapFebruary(firstPeriod, basis), (byte) 1, basis) / yearDays * rate * cost;
			final double firstAmount;
			if (firstDepreciation == 0.0)
			{
				firstAmount = cost * rate;
			}
			else
			{
				firstAmount = firstDepreciation;
			}
			final double periods;
			if (firstDepreciation == 0.0)
			{
				periods = ceil;
			}
			else
			{
				periods = ceil + 1.0;
			}
			final double depreciable = cost - salvage;
			final double firstPeriodAmount;
			if (firstAmount > depreciable)
			{
				firstPeriodAmount = depreciable;
			}
			else
			{
				firstPeriodAmount = firstAmount;
			}
			final double result;
			// Periods past the schedule, or with nothing depreciable, give 0.
			if (cost != salvage && !(period > periods))
			{
				if (period == 0.0)
				{
					result = firstPeriodAmount;
				}
				else
				{
					result = linearRemaining(1.0, rate * cost, cost - salvage - firstPeriodAmount, period);
				}
			}
			else
			{
				result = 0.0;
			}
			return new NumberValue(result);
		}
		return ErrorValue.NUM;
	}

	/**
	 * Modified internal rate over values[start..end). Negative flows are discounted at financeRate
	 * by position; positive flows are compounded at reinvestRate. Example: [-100, 110], both rates
	 * 0.1, gives 0.1. Without a positive or a negative flow the result is DIV_ZERO.
	 */
	static ValueBase modifiedInternalRate(final double[] values, final int start, final int end, final double financeRate, final double reinvestRate)
	{
		double positive = 0.0;
		double negative = 0.0;
		double financeFactor = 1.0;
		double reinvestFactor = 1.0;
		int positiveCount = 0;
		for (int k = start; k < end; ++k)
		{
			final double value = values[k];
			// The finance factor grows at every position, zeros included, so each negative is
			// discounted by its index plus one.
			financeFactor *= financeRate + 1.0;
			if (value < 0.0)
			{
				negative += value / financeFactor;
				// Once a positive flow has appeared, later negatives also advance the reinvestment
				// count and factor; zeros never do.
				if (positiveCount > 0)
				{
					positiveCount++;
					reinvestFactor *= reinvestRate + 1.0;
				}
			}
			else if (value > 0.0)
			{
				positiveCount++;
				reinvestFactor *= reinvestRate + 1.0;
				positive += value / reinvestFactor;
			}
		}
		if (positiveCount >= 1 && negative != 0.0)
		{
			return new NumberValue(Math.pow(-positive * Math.pow(1.0 + reinvestRate, positiveCount) / (negative * (1.0 + financeRate)), 1.0 / (end - start - 1.0)) - 1.0);
		}
		return ErrorValue.DIV_ZERO;
	}

	/**
	 * US-style 30/360: an end on the 31st becomes 30 when forced or when start's day is 30 or 31,
	 * then a start on the 31st becomes 30. Example: Jan 31 to Mar 31 gives 60.
	 */
	private static double days360(DateValue start, DateValue end, final boolean alwaysAdjustEnd)
	{
		if (end.getDay() == 31 && (alwaysAdjustEnd || start.getDay() >= 30))
		{
			end = new DateValue(end.getYear(), end.getMonth(), 30);
		}
		if (start.getDay() == 31)
		{
			start = new DateValue(start.getYear(), start.getMonth(), 30);
		}
		return dayDifference360(start, end);
	}

	/**
	 * European 30/360: any 31st becomes 30 on either side, so Jan 30 to Mar 31 gives 60.
	 */
	private static double days360European(final DateValue start, final DateValue end)
	{
		int endDay = end.getDay();
		int startDay = start.getDay();
		if (startDay == 31)
		{
			startDay = 30;
		}
		if (endDay == 31)
		{
			endDay = 30;
		}
		return dayDifference360(new DateValue(start.getYear(), start.getMonth(), startDay), new DateValue(end.getYear(), end.getMonth(), endDay));
	}

	/**
	 * 360-day years of twelve 30-day months; February ends are not adjusted.
	 */
	private static double dayDifference360(final DateValue start, final DateValue end)
	{
		return (end.getYear() - start.getYear()) * 360.0 + (end.getMonth() - start.getMonth()) * 30.0 + (end.getDay() - start.getDay());
	}

	// Actual days counted on a 365-day year, ignoring February 29.
	private static double daysActualNoLeap(final DateValue start, final DateValue end)
	{
		// February 29 is moved to the 28th on both ends, then whole years count 365 days and the
		// rest is the actual span within end's year. Example: Mar 1 2023 to Mar 1 2024 gives 365.
		DateValue from = start;
		DateValue to = end;
		if (start.getDay() > 28 && start.getMonth() == 2)
		{
			from = new DateValue(from.getYear(), from.getMonth(), 28);
		}
		if (end.getDay() > 28 && end.getMonth() == 2)
		{
			to = new DateValue(to.getYear(), to.getMonth(), 28);
		}
		final DateValue shifted = new DateValue(to.getYear(), from.getMonth(), from.getDay());
		return (to.getYear() - from.getYear()) * 365 + daysBetween(shifted, to);
	}

	/**
	 * A date is the last of its month when the next day starts a new month.
	 */
	private static boolean isLastDayOfMonth(final DateValue date)
	{
		final int month = date.getMonth();
		return date.addDays(1.0).getMonth() != month;
	}

	private static int daysInMonth(final int year, final int month)
	{
		switch (month)
		{
			case 2:
				// February's length is the day before March 1, so leap years follow DateValue's
				// calendar.
				return new DateValue(year, month + 1, 1).addDays(-1.0).getDay();
			case 4:
			case 6:
			case 9:
			case 11:
				return 30;
			default:
				return 31;
		}
	}

	/**
	 * Actual calendar length of the coupon period containing settlement, from the previous
	 * coupon's month. Annual periods give 365 or 366 by whether a February 29 falls inside.
	 * Example: a half-year from April spans 30+31+30+31+31+30 = 183 days.
	 */
	private static int actualCouponPeriodDays(final DateValue settlement, final DateValue maturity, final int frequency)
	{
		// Negative frequencies measure directly from the previous to the next coupon date.
		if (frequency < 0)
		{
			return (int) daysBetween(previousCouponDate(settlement, maturity, 12 / frequency), nextCouponDate(settlement, maturity, 12 / frequency));
		}
		if (frequency == 1)
		{
			final DateValue previous = previousCouponDate(settlement, maturity, 1);
			if (previous.getMonth() >= 2 && previous.getDay() >= 28)
			{
				if (previous.getMonth() > 2)
				{
					return isLeapYear(previous.getYear() + 1) ? 366 : 365;
				}
				if (previous.getDay() == 29)
				{
					return 365;
				}
				return isLeapYear(previous.getYear() + 1) && isLastDayOfMonth(maturity) ? 366 : 365;
			}
			return isLeapYear(previous.getYear()) ? 366 : 365;
		}
		if (frequency == 2)
		{
			final DateValue previous = previousCouponDate(settlement, maturity, 6);
			switch (previous.getMonth())
			{
				case 1:
					return isLeapYear(previous.getYear()) ? 182 : 181;
				case 2:
					if (maturity.getDay() > 28 && previous.getYear() + 1 == maturity.getYear() || isLeapYear(previous.getYear()))
					{
						return 182;
					}
					return 181;
				case 3:
				case 5:
				case 7:
					return isLastDayOfMonth(maturity) ? 183 : 184;
				case 4:
				case 6:
					return 183;
				case 8:
					if (previous.getYear() + 1 < maturity.getYear())
					{
						return 184;
					}
					return isLeapYear(previous.getYear() + 1) ? maturity.getDay() < 29 ? 184 : 182 : maturity.getDay() < 28 ? 184 : 181;
				case 9:
				case 11:
					return isLeapYear(previous.getYear() + 1) ? 182 : 181;
				case 10:
				case 12:
					return isLeapYear(previous.getYear() + 1) ? maturity.getDay() < 30 ? 183 : 182 : maturity.getDay() < 30 ? 182 : 181;
				default:
					break;
			}
		}
		else
		{
			final DateValue previous = previousCouponDate(settlement, maturity, 3);
			switch (previous.getMonth())
			{
				case 1:
					return isLeapYear(previous.getYear()) ? 91 : 90;
				case 2:
					if (isLeapYear(previous.getYear()))
					{
						if (previous.getDay() >= 29 && isLastDayOfMonth(maturity))
						{
							return 91;
						}
						return 90;
					}
					if (previous.getDay() >= 28 && isLastDayOfMonth(maturity))
					{
						return 90;
					}
					return 89;
				case 3:
				case 5:
				case 6:
				case 7:
				case 8:
				case 10:
					return 92;
				case 4:
				case 9:
					return 91;
				case 11:
					if (previous.getDay() < 29)
					{
						return 92;
					}
					if (isLeapYear(previous.getYear() + 1))
					{
						return 92 - (previous.getDay() - 29);
					}
					return 92 - (previous.getDay() - 28);
				case 12:
					return isLeapYear(previous.getYear() + 1) ? 91 : 90;
				default:
					break;
			}
		}
		return 0;
	}

	/**
	 * Adds months while keeping end-of-month dates at month end. An end-of-month date targets day
	 * 31, so Feb 28 2025 plus one month gives Mar 31; other dates are restored to their original
	 * day where the new month allows.
	 */
	private static DateValue addMonthsKeepingEndOfMonth(final DateValue date, final int months)
	{
		int day = date.getDay();
		if (day < 31 && isLastDayOfMonth(date))
		{
			day = 31;
		}
		final DateValue shifted = date.addMonths(months);
		if (shifted.getDay() < day)
		{
			final int lastDay = daysInMonth(shifted.getYear(), shifted.getMonth());
			if (lastDay > shifted.getDay())
			{
				return new DateValue(shifted.getYear(), shifted.getMonth(), Math.min(lastDay, day));
			}
		}
		return shifted;
	}

	/**
	 * Day count by basis; mode 1 makes bases 2 and 3 count actual days, and every caller in this
	 * class passes 1.
	 */
	private static double dayCount(final DateValue start, final DateValue end, final byte mode, final int basis)
	{
		switch (basis)
		{
			case 0:
				return days360(start, end, false);
			case 1:
				return daysBetween(start, end);
			case 2:
				if (mode == 1)
				{
					return daysBetween(start, end);
				}
				return days360(start, end, false);
			case 3:
				if (mode == 1)
				{
					return daysBetween(start, end);
				}
				return daysActualNoLeap(start, end);
			case 4:
				return days360European(start, end);
			default:
				return 0.0;
		}
	}

	/**
	 * Days per year used to turn spans into year fractions. For basis 1, spans within one year use
	 * 366 if a February 29 is involved, and longer spans average the whole calendar years touched,
	 * e.g. 2023 through 2025 gives 1096/3 = 365.33.
	 */
	private static double yearBasis(final DateValue start, final DateValue end, final int basis)
	{
		switch (basis)
		{
			case 0:
				return 360.0;
			case 1:
				if (!isWithinOneYear(start, end))
				{
					final double years = end.getYear() - start.getYear() + 1;
					return daysBetween(new DateValue(start.getYear(), 1, 1), new DateValue(end.getYear() + 1, 1, 1)) / years;
				}
				if (containsLeapDay(start, end))
				{
					return 366.0;
				}
				return 365.0;
			case 2:
				return 360.0;
			case 3:
				return 365.0;
			case 4:
				return 360.0;
			default:
				return 360.0;
		}
	}

	/**
	 * True for the same year, or the next year on or before the anniversary, e.g. Mar 1 2024 to
	 * Mar 1 2025.
	 */
	private static boolean isWithinOneYear(final DateValue start, final DateValue end)
	{
		return start.getYear() == end.getYear()
				|| end.getYear() == start.getYear() + 1 && (start.getMonth() > end.getMonth() || start.getMonth() == end.getMonth() && start.getDay() >= end.getDay());
	}

	/**
	 * A span inside one leap year counts whatever its months, as does a span ending on February
	 * 29.
	 */
	private static boolean containsLeapDay(final DateValue start, final DateValue end)
	{
		return start.getYear() == end.getYear() && isLeapYear(start.getYear()) || end.getMonth() == 2 && end.getDay() == 29 || crossesLeapDay(start, end);
	}

	/**
	 * Only spans within one year or across adjacent years are examined; wider spans return false.
	 */
	private static boolean crossesLeapDay(final DateValue start, final DateValue end)
	{
		if (start.getYear() == end.getYear() && isLeapYear(start.getYear()))
		{
			return start.getMonth() <= 2 && end.getMonth() > 2;
		}
		if (start.getYear() == end.getYear())
		{
			return false;
		}
		if (end.getYear() == start.getYear() + 1)
		{
			if (isLeapYear(start.getYear()))
			{
				return start.getMonth() <= 2;
			}
			if (isLeapYear(end.getYear()))
			{
				return end.getMonth() > 2;
			}
			return false;
		}
		return false;
	}

	private static boolean isLeapYear(final int year)
	{
		// Gregorian rule: 1900 is not a leap year, 2000 is.
		return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
	}

	private static double daysInYear(final DateValue date, final int basis)
	{
		// Actual/actual uses the length of the date's own year; other bases use the fixed
		// yearBasis.
		if (basis == 1)
		{
			if (isLeapYear(date.getYear()))
			{
				return 366.0;
			}
			return 365.0;
		}
		return yearBasis(date, date, basis);
	}

	/**
	 * For bases 1 and 3 in leap years, February 28 and 29 both become the 28th, so a purchase on
	 * the 28th and a first period on the 29th span 0 days.
	 */
	private static DateValue clampLeapFebruary(final DateValue date, final int basis)
	{
		if (basis != 1 && basis != 3 || !isLeapYear(date.getYear()) || date.getMonth() != 2 || date.getDay() < 28)
		{
			return date;
		}
		return new DateValue(date.getYear(), date.getMonth(), 28);
	}

	/**
	 * Spans whose end precedes the start count as 0 days, so misordered overlaps contribute
	 * nothing.
	 */
	private static double nonNegativeDayCount(final DateValue start, final DateValue end, final int basis)
	{
		return Math.max(dayCount(start, end, (byte) 1, basis), 0.0);
	}

	// Number of whole steps of the given month count from start until target is reached.
	private static int couponPeriodsBetween(final DateValue target, final DateValue start, final int months, final int basis, final boolean inclusive)
	{
		final int outOfRange;
		if (months > 0)
		{
			outOfRange = DateComparer.isOnOrAfter(target, start) ? 0 : 1;
		}
		else
		{
			outOfRange = DateComparer.isOnOrAfter(start, target) ? 0 : 1;
		}
		if (outOfRange != 0)
		{
			return 0;
		}
		// Starting at -1 makes the count one less than the steps taken to reach or pass target,
		// e.g. Jan 1 to Jul 1 in 3-month steps gives 1.
		int count = -1;
		DateValue date = start;
		while (DateComparer.isBefore(date, target))
		{
			date = addMonthsKeepingEndOfMonth(date, months);
			count++;
		}
		return count;
	}

	/**
	 * For basis 0 period lengths use 30/360 with the end adjustment always forced.
	 */
	private static double periodDayCount(final DateValue start, final DateValue end, final int basis)
	{
		if (basis == 0)
		{
			return nonNegativeDays360(start, end);
		}
		return nonNegativeDayCount(start, end, basis);
	}

	private static double nonNegativeDays360(final DateValue start, final DateValue end)
	{
		return Math.max(days360(start, end, true), 0.0);
	}

	/**
	 * life is already rounded up to a whole number here: 3–4 give 1.5, 5–6 give 2.0, 7 and up 2.5.
	 */
	private static double degressiveCoefficient(final double life)
	{
		if (life >= 3.0 && life <= 4.0)
		{
			return 1.5;
		}
		if (life >= 5.0 && life <= 6.0)
		{
			return 2.0;
		}
		if (life > 6.0)
		{
			return 2.5;
		}
		return 1.0;
	}

	/**
	 * Halves round away from zero: 2.5 gives 3 and -2.5 gives -3.
	 */
	private static double roundHalfAwayFromZero(final double value)
	{
		if (value > 0.0)
		{
			return Math.floor(value + 0.5);
		}
		return Math.ceil(value - 0.5);
	}

	/**
	 * Absolute tolerance of 0.0001, used to spot a period count of exactly 2 despite
	 * floating-point drift.
	 */
	private static boolean nearlyEqual(final double first, final double second)
	{
		return Math.abs(first - second) < 0.0001;
	}

	/**
	 * Replays degressive depreciation one period per recursion level and returns the rounded
	 * amount of targetPeriod; recursion depth grows with targetPeriod. Only the final value is
	 * rounded.
	 */
	private static double degressiveRemaining(final double currentPeriod, final double depreciation, final double rate, final double remainingValue, final double periods, final double targetPeriod, final double salvage)
	{
		if (currentPeriod > targetPeriod)
		{
			return roundHalfAwayFromZero(depreciation);
		}
		final double nextPeriod = currentPeriod + 1.0;
		final double periodsLeft = periods - nextPeriod;
		// When exactly two periods remain, half the remaining value is taken and the rate becomes
		// 1, so the last period takes everything left.
		final double amount = nearlyEqual(periodsLeft, 2.0) ? remainingValue * 0.5 : remainingValue * rate;
		final double nextRate = nearlyEqual(periodsLeft, 2.0) ? 1.0 : rate;
		final double next;
		// Once the book value falls below salvage, every later amount is 0.
		if (remainingValue < salvage)
		{
			if (remainingValue - salvage < 0.0)
			{
				next = 0.0;
			}
			else
			{
				next = remainingValue - salvage;
			}
		}
		else
		{
			next = amount;
		}
		return degressiveRemaining(nextPeriod, next, nextRate, remainingValue - next, periods, targetPeriod, salvage);
	}

	/**
	 * Straight-line replay: each period takes the full amount until the depreciable remainder runs
	 * short, then the remainder, then 0. Example: 360 per period on 1920 left gives 360 for period
	 * 1.
	 */
	static double linearRemaining(final double currentPeriod, final double depreciation, final double remainingValue, final double targetPeriod)
	{
		if (currentPeriod > targetPeriod)
		{
			return depreciation;
		}
		final double amount = depreciation > remainingValue ? remainingValue : depreciation;
		final double left = remainingValue - amount;
		return linearRemaining(currentPeriod + 1.0, amount, left < 0.0 ? 0.0 : left, targetPeriod);
	}
}
