/*
 * Percent-rank and interpolation helpers over a sorted array prefix, plus distribution, inverse
 * and hypothesis-test functions that return Value results. Most Value-returning functions check
 * argument ranges first and return ErrorValues.NUM_ERROR without computing, and many also turn any
 * exception from the numeric helper classes into NUM_ERROR. The two-sample test picks a paired,
 * pooled or Welch t statistic and degrees of freedom, built on the private running-mean and
 * variance helpers. It then passes them to rangeStatistic, which integrates from zero, splitting
 * at 5, and scales by the range length.
 */
package com.belvovio.metadata.internal.shapes;

import java.util.Arrays;

class DistributionFunctions
{
	// Rank of num within the first n sorted values, scaled to [0, 1] (inclusive form).
	static double percentRankInclusive(double[] doubles, int n, double num)
	{
		// The first n entries must be sorted ascending. A miss returns -(insertion point)-1, so
		// -index-2 is the slot just below num. For example, with {1,2,4}, n=3 and num=3, the
		// result is -3, indexOnLeft is 1, and the rank is (1 + (3-2)/(4-2)) / 2 = 0.75.
		int index = Arrays.binarySearch(doubles, 0, n, num);
		if (index < 0)
		{
			int indexOnLeft = -index - 2;
			return (indexOnLeft + (num - doubles[indexOnLeft]) / (doubles[indexOnLeft + 1] - doubles[indexOnLeft])) / (n - 1);
		}
		// With duplicates the search may land on any equal element, so walk left to the first one;
		// rank then counts only smaller values. For example, {1,2,2,3} and num=2 give 1/3.
		if (index > 0 && doubles[index - 1] == num)
		{
			index--;
			while (index > 0 && doubles[index - 1] == num)
			{
				index--;
			}
		}
		return (double) index / (n - 1);
	}
	// Rank of num within the first n sorted values, scaled to (0, 1) (exclusive form).
	static double percentRankExclusive(double[] doubles, int n, double num)
	{
		int index = Arrays.binarySearch(doubles, 0, n, num);
		if (index < 0)
		{
			int indexOnLeft = -index - 2;
			// Same interpolation shifted by one and divided by n+1, so results stay inside (0, 1).
			// For {1,2,4} and num=3 this gives (1+1+0.5)/4 = 0.625.
			return (indexOnLeft + 1 + (num - doubles[indexOnLeft]) / (doubles[indexOnLeft + 1] - doubles[indexOnLeft])) / (n + 1);
		}
		if (index > 0 && doubles[index - 1] == num)
		{
			index--;
			while (index > 0 && doubles[index - 1] == num)
			{
				index--;
			}
		}
		// An exact match at index 0 with n=3 gives 1/4 = 0.25.
		return (double) (index + 1) / (n + 1);
	}
	// Linear interpolation between neighbouring elements at a fractional index.
	static double interpolate(double[] doubles, double num)
	{
		// The cast truncates, so num is taken as a non-negative fractional index. For example,
		// {10,20,30} at 1.25 gives 0.75*20 + 0.25*30 = 22.5.
		int integer = (int) num;
		double fraction = num - integer;
		// A whole index returns directly, so the last element can be read without touching
		// doubles[integer+1].
		if (fraction == 0d)
		{
			return doubles[integer];
		}
		return (1 - fraction) * doubles[integer] + fraction * doubles[integer + 1];
	}
	public static Value fDistribution(double x, double g1, double g2, boolean useCdf)
	{
		if (x < 0.0D || g1 < 1.0D || g2 < 1.0D || g1 >= 1.0E10D || g2 >= 1.0E10D)
		{
			return ErrorValues.NUM_ERROR;
		}
		// At zero the mapped argument would be g2/g2 = 1; 1 is returned without calling
		// scaledBeta.
		if (x == 0.0D)
		{
            return new NumberValue(1.0D);
		}
		try
		{
			// Maps x into [0, 1] and swaps the halved degrees of freedom into beta shapes. For
			// example, g1=2, g2=4 and x=1 give 4/6 with shapes 2 and 1 on the unit interval.
			return scaledBeta(g2 / (g2 + g1 * x), g2 / 2.0D, g1 / 2.0D, 0.0D, 1.0D, useCdf);
		}
		catch (Exception e)
		{
			return ErrorValues.NUM_ERROR;
		}
	}
	public static Value scaledBeta(double x, double g1, double g2, double g3, double g4, boolean useCdf)
	{
		// x must lie inside [g3, g4], the interval must be non-empty and both shapes must be
		// positive.
		if (x < g3 || x > g4 || g4 <= g3 || g1 <= 0.0D || g2 <= 0.0D)
		{
			return ErrorValues.NUM_ERROR;
		}
		// The CDF branch rescales x to [0, 1] first, while the density branch receives the raw x
		// with both bounds.
		double value = useCdf ? BetaFunctions.regularized((x - g3) / (g4 - g3), g1, g2) : BetaFunctions.density(x, g1, g2, g3, g4);
		// A NaN or infinite result from either helper is reported as NUM_ERROR instead of being
		// wrapped.
		if (Double.isNaN(value) || Double.isInfinite(value))
		{
			return ErrorValues.NUM_ERROR;
		}
        return new NumberValue(value);
    }
	public static Value scaledBetaInverse(double x, double g1, double g2, double g3, double g4)
	{
		if (x <= 0.0D || x > 1.0D || (g1 <= 0.0D) || (g2 <= 0.0D) || g4 <= g3)
		{
			return ErrorValues.NUM_ERROR;
		}
		// The unit-interval inverse is stretched back onto [g3, g4]. For example, 0.5 on bounds
		// 10..20 gives 15.
		double result = BetaFunctions.inverse(x, g1, g2) * (g4 - g3) + g3;
        return new NumberValue(result);
	}
	public static Value inverseNoncentral(double x, double g1, double g2)
	{
        // The flag starts set, so NUM_ERROR is returned unless solve clears it.
        boolean[] wasError = {true};
		double value = BoundedSolver.solve(x, g1, g2, wasError);
		if (wasError[0])
		{
			return ErrorValues.NUM_ERROR;
		}
        return new NumberValue(value);
    }
	public static Value studentizedRange(double q, double g1)
	{
		if (q <= 0.0D || q > 1.0D || g1 > 1.0E10D || g1 < 1.0D)
		{
			return ErrorValues.NUM_ERROR;
		}

        try
		{
            RangeIntegrator integrator = new RangeIntegrator(g1);
			// The result is read only when solve reports success; a false return becomes
			// NUM_ERROR.
			if (integrator.solve(0.0D, q, 0.5D * g1, g1))
			{
				return new NumberValue(integrator.getResult());
			}

            return ErrorValues.NUM_ERROR;
        }
		catch (Exception e)
		{
			return ErrorValues.NUM_ERROR;
		}
	}
	public static Value rangeStatistic(double x, double g1, int rangeLength)
	{
		if (x < 0.0D || (g1 < 1.0D) || (rangeLength > 2) || (rangeLength < 1))
		{
			return ErrorValues.NUM_ERROR;
		}

        try
		{
            Integrator integrator = new Integrator(g1);
			double result;
			// Up to 5 a single integral is taken; beyond 5 the range is integrated as [0,5] plus
			// [5,x] and summed.
			if (x < 5.0D)
			{
				result = integrator.integrate(0.0D, x, 1.E-20D);
			}
			else
			{
                double integral = integrator.integrate(0.0D, 5.0D, 1.E-20D);
                result = integral + integrator.integrate(5.0D, x, 1.E-20D);
			}

            // The integral is subtracted from 0.5 and multiplied by rangeLength, so a result of
            // 0.45 with rangeLength 2 gives 0.1.
            return new NumberValue((0.5D - result) * rangeLength);
        }
		catch (Exception e)
		{
			return ErrorValues.NUM_ERROR;
		}
	}
	public static Value inverseStudentT(double g1, double g2)
	{
		if (g2 < 1.0D || g1 < 0.0D || g1 > 1.0D)
		{
			return ErrorValues.NUM_ERROR;
		}
		// Probabilities of exactly 0 and 1 are answered with fixed values (1.0E7 and 0) without
		// running the solver.
		if (g1 == 0.0D)
		{
            return new NumberValue(1.0E7D);
		}
		if (g1 == 1.0D)
		{
            return new NumberValue(0.0D);
		}
        try
		{
			InverseSolver solver = new InverseSolver(g2, g1);
			if (solver.solve(1.0D, 100, 1.E-12D))
			{
				return new NumberValue(solver.getResult());
			}
            return ErrorValues.NUM_ERROR;
        }
		catch (Exception e)
		{
			return ErrorValues.NUM_ERROR;
		}
	}
	public static Value chiSquareUpper(double g1, double g2)
	{
		if (g1 < 0.0D || g2 < 1.0D || g2 > 1.0E10D)
		{
			return ErrorValues.NUM_ERROR;
		}
        try
		{
            // Upper value as the complement of the regularized lower result, with shape g2/2
            // evaluated at g1/2.
            return new NumberValue(1.0D - IncompleteGamma.lowerRegularized(0.5D * g2, 0.5D * g1));
        }
		catch (Exception e)
		{
			return ErrorValues.NUM_ERROR;
		}
	}
	public static Value chiSquareCdf(double g1, double g2, boolean useCdf)
	{
		if (g1 < 0.0D || g2 < 1.0D || g2 > 1.0E10D)
		{
			return ErrorValues.NUM_ERROR;
		}

        try
		{
			if (!useCdf)
			{
				// The density uses shape g2/2 and scale 2.
				return new NumberValue(IncompleteGamma.gammaDensity(g1, 0.5D * g2, 2.0D));
			}
            return new NumberValue(IncompleteGamma.lowerRegularized(0.5D * g2, 0.5D * g1));
        }
		catch (Exception e)
		{
			return ErrorValues.NUM_ERROR;
		}
	}
	static Value binomialCdf(int n, double r, double p)
	{
		if (n < 0 || r < 0.0D || r > 1.0D || p < 0.0D || p > 1.0D)
		{
			return ErrorValues.NUM_ERROR;
		}
		double total = 0.0D;
        int index = 0;
		// Adds binomial terms from index 0 upward and stops at the first index whose running total
		// reaches p. For example, n=2, r=0.5 and p=0.6 add 0.25 and then 0.75, returning 1.
		while (index <= n)
		{
			total += Combinatorics.binomialCoefficient(n, index) * Math.pow(r, index) * Math.pow(1.0D - r, n - index);
			if (total >= p)
			{
				break;
			}
			index++;
		}

        // If rounding keeps the total below p, the loop ends at n+1, so clamp to n.
        if (index > n)
		{
			index = n;
		}
        return new NumberValue(index);
    }
	public static Value binomialPmf(int k, int n, double r, boolean useCdf)
	{
		if (k < 0 || k > n || r < 0.0D || r > 1.0D)
		{
			return ErrorValues.NUM_ERROR;
		}
		double value = 0.0D;
        try
		{
			if (useCdf)
			{
				// The cumulative form sums every term from k down to 0.
				for (int index = k; index >= 0; index--)
				{
					value += Combinatorics.binomialCoefficient(n, index) * Math.pow(r, index) * Math.pow(1.0D - r, n - index);
				}
			}
			else
			{
				value = Combinatorics.binomialCoefficient(n, k) * Math.pow(r, k) * Math.pow(1.0D - r, n - k);
			}
            return new NumberValue(value);
		}
		catch (Exception e)
		{
			return ErrorValues.NUM_ERROR;
		}
	}
	public static Value betaBinomial(double x, double g1, double g2)
	{
		if (x < 0.0D || x > 1.0D || g1 <= 0.0D || g2 <= 0.0D)
		{
			return ErrorValues.NUM_ERROR;
		}
        double value;
		try
		{
            value = IncompleteGamma.regularizedBeta(x, g1, g2);
        }
		catch (Exception e)
		{
            // Here a failure yields 0 instead of NUM_ERROR.
            return new NumberValue(0.0D);
        }
		return new NumberValue(value);
    }
	static Value hypergeometric(double sampleSuccess, double sampleSize, double totalSuccess, double totalSize)
	{
		// The sample success count may not exceed the smaller of the sample size and total
		// successes.
		if (sampleSuccess < 0.0D || sampleSuccess > (sampleSize < totalSuccess ? sampleSize : totalSuccess) || sampleSize < 0.0D || sampleSize > totalSize || totalSuccess < 0.0D || totalSuccess > totalSize || totalSize < 0.0D)
		{
			return ErrorValues.NUM_ERROR;
		}
		double intSampleSuccess = Math.floor(sampleSuccess);
		double intSampleSize = Math.floor(sampleSize);
		double intTotalSuccess = Math.floor(totalSuccess);
		double intTotalSize = Math.floor(totalSize);
		// Computes C(K,k)*C(N-K,n-k)/C(N,n) on floored inputs. For example, K=3, k=1, N=5 and n=2
		// give 3*2/10 = 0.6.
		double value = betaRatio(intTotalSuccess, intSampleSuccess) * betaRatio(intTotalSize - intTotalSuccess, intSampleSize - intSampleSuccess) / betaRatio(intTotalSize, intSampleSize);
        return new NumberValue(value);
    }
	static double weibull(double g1, double g2, double g3, boolean useCdf)
	{
		// exp(-(g1/g3)^g2) is shared: the CDF is its complement, and the density multiplies it by
		// the power prefactor; no arguments are validated.
		double value = Math.exp(-Math.pow(g1 / g3, g2));
		if (useCdf)
		{
			return 1.0D - value;
		}
        return (g2 / Math.pow(g3, g2)) * Math.pow(g1, g2 - 1.0D) * value;
    }
	public static Value gamma(double x, double g1, double beta, boolean useCdf)
	{
		if (x < 0.0D || g1 <= 0.0D || beta <= 0.0D)
		{
			return ErrorValues.NUM_ERROR;
		}
		if (!useCdf)
		{
            return new NumberValue(IncompleteGamma.gammaDensity(x, g1, beta));
        }
		// After the check above, only x == 0 reaches this branch.
		if (x <= 0.0D)
		{
			return NumberValue.ZERO;
		}
		try
		{
            return new NumberValue(IncompleteGamma.gammaCdf(g1, x / beta));
        }
		catch (Exception e)
		{
			return ErrorValues.NUM_ERROR;
		}
	}
	static double zTestPValue(double[] data, int low, int high, double value, double sigma)
	{
		double mean = mean(data, low, high, 1);
		// The standard error is sigma divided by the square root of the count in [low, high).
		double statistic = (mean - value) / (sigma / Math.sqrt(high - low));
        return 1.0D - NormalDistribution.cdf(statistic);
    }
	static double tTestPValue(double[] data, int low, int high, double mean)
	{
		double xmean = mean(data, low, high, 1);
		// The range is copied so variance, which always starts at index 0, reads only that slice.
		double s = variance(Arrays.copyOfRange(data, low, high), 1, high - low);
		double statistic = (xmean - mean) / Math.sqrt(s / (high - low));
		return 1.0D - NormalDistribution.cdf(statistic);
	}
	static Value twoSampleTest(double[] xData, double[] yData, int rangeLength, int testType)
	{
		double statistic;
        double freedom = 0.0D;
		// testType 1 is paired, 2 is pooled equal-variance, and any other value uses Welch's
		// unequal-variance form.
		if (testType == 1)
		{
			statistic = pairedTStatistic(xData, yData);
			freedom = xData.length - 1;
		}
		else if (testType == 2)
		{
			statistic = tStatistic(xData, yData);
			freedom = xData.length + yData.length - 2;
		}
		else
		{
			double x = variance(xData, 1, xData.length);
			double y = variance(yData, 1, yData.length);
			statistic = welchTStatistic(mean(xData, 0, xData.length ,1), mean(yData, 0, yData.length, 1), x,
					y, xData.length, yData.length);
			freedom = welchDegreesOfFreedom(x, xData.length, y, yData.length);
		}
		// The absolute statistic is passed along, so the sign of the mean difference does not
		// change the result.
		return rangeStatistic(Math.abs(statistic), freedom, rangeLength);
	}
	private static double pairedTStatistic(double[] xData, double[] yData)
	{
		double sum = 0.0D;
		double sumsq = 0.0D;
		double multiply = 0.0D;
		int length = xData.length;
		for (int i = 0; i < length; i++)
		{
			double mult = xData[i] - yData[i];
			sum += mult;
			sumsq += mult * mult;
		}
		// n*Σd² - (Σd)² divided by n²(n-1) equals the variance of the differences over n. The
		// returned value is the mean difference over its standard error.
		double prod = length * sumsq - sum * sum;

        return Math.abs(sum / (length * Math.sqrt(prod / (length * length * (length - 1)))));
    }
	static double tStatistic(double[] xData, double[] yData)
	{
		double xmean = mean(xData, 0, xData.length, 1);
		double ymean = mean(yData, 0, yData.length, 1);
		double pooledVariance = pooledVariance(xData, 1, xData.length, yData, 1, yData.length);
		double statistic = (xmean - ymean) / Math.sqrt(pooledVariance * (1 / (double) xData.length + 1 / (double) yData.length));
        return statistic;
    }
	static double welchTStatistic(double xmean, double ymean, double x, double y, int xLength, int yLength)
	{
		double result = (xmean - ymean) / Math.sqrt(x / xLength + y / yLength);
        return result;
    }
	private static double welchDegreesOfFreedom(double x, int xLength, double y, int yLength)
	{
		// Welch–Satterthwaite degrees of freedom: the squared sum of the per-sample
		// variance-over-length terms divided by the sum of each term squared over its length minus
		// one.
		double multiply = (x / xLength + y / yLength) * (x / xLength + y / yLength);
		double sum = x / xLength * (x / xLength) / (xLength - 1) + y / yLength * (y / yLength) / (yLength - 1);
		double result = multiply / sum;
		return result;
	}
	static double pooledVariance(double[] xData, int startX, int stopX, double[] yData, int startY, int stopY)
	{
		// startX and startY reach variance as its step size and stopX and stopY as element counts;
		// each variance is weighted by count minus one.
		double result = ((stopX - 1) * variance(xData, startX, stopX) + (stopY - 1) * variance(yData, startY, stopY)) /
				(double) (stopX + stopY - 2);
        return result;
    }

	private static double mean(double[] values, int startIndex, int stopIndex, int stepSize)
	{
        double mean = 0.0D;

        for (int pos = startIndex; pos < stopIndex; pos++)
		{
            double readed = values[pos * stepSize];
			// Running-mean update with no large intermediate sum. For example, 2 then 4 give 2 and
			// then 2 + (4-2)/2 = 3.
			mean += (readed - mean) / (pos - startIndex + 1);
		}
        return mean;
    }

	private static double variance(double[] data, int stepSize, int length)
	{
        double average = mean(data, 0, length, stepSize);

        return unbiasedVariance(data, stepSize, length, average);
    }

	private static double unbiasedVariance(double[] data, int stepSize, int length, double average)
	{
        // Scaling the mean squared deviation by length/(length-1) turns it into the sample
        // variance.
        return meanSquaredDeviation(data, stepSize, length, average) *
                ((double) length / (length - 1));
    }

	private static double meanSquaredDeviation(double[] data, int stepSize, int length, double average)
	{
		double result = 0.0D;

		for (int i = 0; i < length; i++)
		{
			double value = data[i * stepSize] - average;
			// Running average of squared deviations, updated like the mean above.
			result += (value * value - result) / (i + 1);
		}

		return result;
	}

	private static double betaRatio(double A, double n)
	{
		// Falling factorial of A over n divided by n!, which is C(A, n). For example, (5, 2) gives
		// 20/2 = 10.
		return fallingFactorial(A, n) / fallingFactorial(n, n);
	}
	static double fallingFactorial(double a, double x)
	{
		double result = 1.0D;
		double A = Math.floor(a);
		double n = Math.floor(x);
		// Multiplies floor(a) down through n terms; n = 0 skips the loop and returns 1.
		for (double i = A; i > A - n; i--)
		{
			result *= i;
		}
		return result;
	}
}
