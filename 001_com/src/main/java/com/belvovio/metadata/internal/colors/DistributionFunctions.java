/*
 * Statistical routines over sorted samples and common distributions: percentile and empirical
 * ranks, interpolation, and densities, cumulative values and inverses for the beta, F, t,
 * chi-square, gamma, binomial and hypergeometric families. The public distribution methods check
 * their parameter ranges first and return ContentNodes.NONE when a check fails, when a helper
 * throws, or when a result is not finite. Otherwise they wrap the number in a ReferenceNode. The
 * t-test methods build their statistic from the private mean and variance helpers, then pass its
 * absolute value and degrees of freedom to scaledIntegral.
 */
package com.belvovio.metadata.internal.colors;

import java.util.Arrays;

class DistributionFunctions {

    /**
     * Gets the percentile of a value in a distribution.
     *
     * @param sampleSize The size of the distribution.
     */
    /*package*/
    static double percentileRank(double[] sortedValues, int sampleSize, double value) {

        // Only the first sampleSize entries are searched, and they must be ascending. A negative
        // result encodes the insertion point as -(insertion) - 1.
        int index = Arrays.binarySearch(sortedValues, 0, 0 + sampleSize, value);
        if (index < 0) {
            // This is the index of the last sample below value, so value must lie between the
            // first and last sample for both array reads to stay in range. Example: {1,2,3,5},
            // value 4 gives index -4, previousIndex 2, delta (4-3)/(5-3) = 0.5, and the result is
            // 2.5/3 ≈ 0.833.
            int previousIndex = (-index) - 2;
            double delta = (value - sortedValues[previousIndex]) /
                    (sortedValues[previousIndex + 1] - sortedValues[previousIndex]);
            return (previousIndex + delta) / (sampleSize - 1);
        }

        // binarySearch may land on any copy of a repeated value, so walk back to the first copy.
        // Example: in {1,2,2,3}, value 2 always ranks 1/3.
        if (index > 0 && sortedValues[index - 1] == value) {
            --index;
            while (index > 0 && sortedValues[index - 1] == value)
                --index;
        }

        return (double) index / (sampleSize - 1);
    }

    /**
     * Gets the empirical cumulative probability of a value in a distribution.
     *
     * @param sampleSize The size of the distribution.
     */
    /*package*/
    static double empiricalProbability(double[] sortedValues, int sampleSize, double value) {

        int index = Arrays.binarySearch(sortedValues, 0, 0 + sampleSize, value);
        if (index < 0) {
            int previousIndex = (-index) - 2;
            double delta = (value - sortedValues[previousIndex]) /
                    (sortedValues[previousIndex + 1] - sortedValues[previousIndex]);
            // The rank is shifted by one and divided by sampleSize + 1, which keeps results
            // strictly inside (0,1). Example: {1,2,3,5}, value 4 gives (2 + 1 + 0.5) / 5 = 0.7.
            return (previousIndex + 1 + delta) / (sampleSize + 1);
        }

        if (index > 0 && sortedValues[index - 1] == value) {
            --index;
            while (index > 0 && sortedValues[index - 1] == value)
                --index;
        }

        return (double) (index + 1) / (sampleSize + 1);
    }

    /*package*/
    static double interpolate(double[] sortedValues, double sampleRank) {
        // The integer part of sampleRank selects the lower sample, and the fraction weights the
        // next one. Example: rank 2.25 gives 0.75·s[2] + 0.25·s[3]. A whole rank reads only one
        // entry, so the last index is allowed.
        int indexPrevious = (int) sampleRank;
        double delta = sampleRank - indexPrevious;
        if (delta == 0.0)
            return sortedValues[indexPrevious];
        else
            return (1.0 - delta) * sortedValues[indexPrevious] + delta * sortedValues[indexPrevious + 1];
    }

    public static ContentNode fDistribution(double x, double deg1, double deg2, boolean cdf) {
        if (x < 0.0 || deg1 < 1.0 || deg2 < 1.0 || deg1 >= 1e10 || deg2 >= 1e10)
            return ContentNodes.NONE;
        // The transformed point would be 1 here, so the result is fixed at 1.0 and the beta call
        // is skipped.
        if (x == 0.0)
            return new ReferenceNode(1.0);
        try {
            // The F value is mapped to d2/(d2 + d1·x) with beta parameters d2/2 and d1/2 on [0,1].
            // The cdf flag passes through unchanged.
            return scaledBeta(deg2 / (deg2 + deg1 * x), deg2 / 2.0, deg1 / 2.0, 0.0, 1.0, cdf);
        }
        catch (Exception e) {
            return ContentNodes.NONE;
        }
    }

    public static ContentNode scaledBeta(double x, double alpha, double beta, double a, double b, boolean cdf) {
        if (x < a || x > b || b <= a || alpha <= 0.0 || beta <= 0.0)
            return ContentNodes.NONE;
        double result;
        // Only the cumulative branch rescales x onto [0,1]; the density helper receives the raw
        // bounds a and b.
        if (cdf)
            result = BetaMath.regularizedBeta((x - a) / (b - a), alpha, beta);
        else
            result = BetaMath.scaledBetaDensity(x, alpha, beta, a, b);
        if (Double.isNaN(result) || Double.isInfinite(result))
            return ContentNodes.NONE;
        return new ReferenceNode(result);
    }

    public static ContentNode scaledBetaInverse(double desiredCdf, double alpha, double beta, double a, double b) {
        if (desiredCdf <= 0.0 || desiredCdf > 1.0 || alpha <= 0.0 || beta <= 0.0 || b <= a)
            return ContentNodes.NONE;
        double z = 0.0;
        // The quantile is computed on [0,1] and then stretched to [a,b]. Example: 0.5 on [2,6]
        // gives 4.
        double result = BetaMath.betaQuantile(desiredCdf, alpha, beta) * (b - a) + a;
        return new ReferenceNode(result);
    }

    public static ContentNode inverseCdfSimple(double p, double x, double Q) {
        // A one-element array lets RootSolver report a flag back to this method. NONE is returned
        // when the flag is still true after solve.
        boolean[] found = new boolean[1];
        found[0] = true;
        double result = RootSolver.solve(p, x, Q, found);
        if (found[0])
            return ContentNodes.NONE;
        return new ReferenceNode(result);
    }

    public static ContentNode studentizedRange(double q, double degreesFreedom) {
        if (q <= 0.0 || q > 1.0 || degreesFreedom > 1e10 || degreesFreedom < 1.0)
            return ContentNodes.NONE;
        try {
            StudentizedRangeIntegrator integrator = new StudentizedRangeIntegrator(degreesFreedom);
            // integrate reports success as a boolean. A false result, or any exception, falls
            // through to NONE.
            if (integrator.integrate(0.0, q, 0.5 * degreesFreedom, degreesFreedom))
                return new ReferenceNode(integrator.result());
        }
        catch (Exception e) {
        }
        return ContentNodes.NONE;
    }

    public static ContentNode scaledIntegral(double value, double deg, int tails) {
        if (value < 0.0 || deg < 1.0 || tails > 2 || tails < 1)
            return ContentNodes.NONE;
        try {
            RangeIntegrator integrator = new RangeIntegrator(deg);
            double tol = 1e-20;
            double integral;
            // At 5 and above, the integral is split at 5 into [0,5] and [5,value], and the two
            // parts are summed.
            if (value < 5.0) {
                integral = integrator.integrate(0.0, value, tol);
            }
            else {
                integral = integrator.integrate(0.0, 5.0, tol);
                integral += integrator.integrate(5.0, value, tol);
            }
            // Example: an integral of 0.45 gives 0.05 with one tail and 0.1 with two.
            return new ReferenceNode((0.5 - integral) * tails);
        }
        catch (Exception e) {
            return ContentNodes.NONE;
        }
    }

    public static ContentNode inverseTail(double desiredProb, double degreesFreedom) {
        // A probability of 0 cannot be reached by the solver, so this bound is returned in its
        // place.
        final double InverseTDistributionBounds = 1E7;
        if (degreesFreedom < 1.0 || desiredProb < 0.0 || desiredProb > 1.0)
            return ContentNodes.NONE;
        if (desiredProb == 0.0)
            return new ReferenceNode(InverseTDistributionBounds);
        if (desiredProb == 1.0)
            return new ReferenceNode(0.0);
        try {
            IterativeSolver solver = new IterativeSolver(degreesFreedom, desiredProb);
            // NONE is returned when solve reports failure or throws.
            if (solver.solve(1.0, 100, 1e-12))
                return new ReferenceNode(solver.result());
        }
        catch (Exception e) {
        }
        return ContentNodes.NONE;
    }

    public static ContentNode chiSquareSurvival(double x, double degreesFreedom) {
        if (x < 0.0 || degreesFreedom < 1.0 || degreesFreedom > 1e10)
            return ContentNodes.NONE;
        try {
            // The survival value is one minus the regularized lower gamma at shape k/2 and point
            // x/2.
            return new ReferenceNode(1.0 - GammaMath.regularizedGammaP(0.5 * degreesFreedom, 0.5 * x));
        }
        catch (Exception e) {
        }
        return ContentNodes.NONE;
    }

    public static ContentNode chiSquareCdf(double x, double degreesFreedom, boolean isCumulative) {
        if (x < 0.0 || degreesFreedom < 1.0 || degreesFreedom > 1e10)
            return ContentNodes.NONE;
        try {
            if (!isCumulative)
                return new ReferenceNode(GammaMath.gammaPdf(x, 0.5 * degreesFreedom, 2.0));
            return new ReferenceNode(GammaMath.regularizedGammaP(0.5 * degreesFreedom, 0.5 * x));
        }
        catch (Exception ex) {
        }
        return ContentNodes.NONE;
    }

    /*package*/
    static ContentNode binomialQuantile(int numTrials, double probability, double level) {
        if (numTrials < 0 || probability < 0.0 || probability > 1.0 || level < 0.0 || level > 1.0)
            return ContentNodes.NONE;
        int sucesses = 0;
        double tmp = 0.0;
        int i = 0;
        // Binomial terms are summed from 0 upward until the running total reaches level, so the
        // result is the smallest count whose cumulative probability is at least level. Example:
        // n=2, p=0.5, level 0.6 gives totals 0.25 and then 0.75, so the result is 1.
        while (i <= numTrials) {
            tmp += Combinatorics.choose(numTrials, i) * Math.pow(probability, i) * Math.pow(1.0 - probability, numTrials - i);
            if (tmp >= level)
                break;
            ++i;
        }
        // When rounding keeps the total below level after every term, i ends at numTrials + 1 and
        // is clamped to numTrials.
        if (i > numTrials)
            return new ReferenceNode(numTrials);
        return new ReferenceNode(i);
    }

    public static ContentNode binomialProbability(int successes, int trials, double probability, boolean isCumulative) {
        if (successes < 0 || successes > trials || probability < 0.0 || probability > 1.0)
            return ContentNodes.NONE;
        double result = 0.0;
        try {
            if (isCumulative) {
                int limit = successes;
                // The cumulative result sums the terms for successes down to zero.
                for (int i = limit; i >= 0; --i)
                    result += Combinatorics.choose(trials, i) * Math.pow(probability, i) * Math.pow(1.0 - probability, trials - i);
            }
            else {
                result = Combinatorics.choose(trials, successes) * Math.pow(probability, successes) * Math.pow(1.0 - probability, trials - successes);
            }
            return new ReferenceNode(result);
        }
        catch (Exception e) {
        }
        return ContentNodes.NONE;
    }

    public static ContentNode betaInverseParam(double probability, double alpha, double beta) {
        if (probability < 0.0 || probability > 1.0 || alpha <= 0.0 || beta <= 0.0)
            return ContentNodes.NONE;
        try {
            return new ReferenceNode(GammaMath.inverseRegularized(probability, alpha, beta));
        }
        catch (Exception ex) {
        }
        // A throw from the inverse yields 0.0 here rather than NONE.
        return new ReferenceNode(0.0);
    }

    /*package*/
    static ContentNode hypergeometricPmf(double sampleSuccesses, double populationSuccesses, double sampleSize, double populationSize) {
        if (sampleSuccesses < 0.0 || sampleSuccesses > (populationSuccesses < sampleSize ? populationSuccesses : sampleSize) ||
                populationSuccesses < 0.0 || populationSuccesses > populationSize ||
                sampleSize < 0.0 || sampleSize > populationSize ||
                populationSize < 0.0)
            return ContentNodes.NONE;
        // Range checks run on the raw values; flooring happens only afterwards.
        sampleSuccesses = Math.floor(sampleSuccesses);
        populationSuccesses = Math.floor(populationSuccesses);
        sampleSize = Math.floor(sampleSize);
        populationSize = Math.floor(populationSize);
        // Each fallingFactorialRatio is a binomial coefficient, so the result is
        // C(n,k)·C(N-n,K-k)/C(N,K). Example: N=10, K=4, n=3, k=1 gives 3·35/210 = 0.5.
        double numerator =
        fallingFactorialRatio(sampleSize, sampleSuccesses) *
        fallingFactorialRatio(populationSize - sampleSize, populationSuccesses - sampleSuccesses);
        double denominator =
        fallingFactorialRatio(populationSize, populationSuccesses);
        return new ReferenceNode(numerator / denominator);
    }

    private static double fallingFactorialRatio(double n, double k) {
        // The quotient n(n-1)…(n-k+1)/k! equals C(n,k).
        return fallingFactorial(n, k) / fallingFactorial(k, k);
    }

    /*package*/
    static double fallingFactorial(double n, double k) {
        double result = 1.0;
        n = Math.floor(n);
        k = Math.floor(k);
        // This multiplies the k factors from n downward. k=0 gives 1, and (5,2) gives 20.
        for (double i = n; i > n - k; --i)
            result *= i;
        return result;
    }

    /*package*/
    static double weibullDistribution(double x, double shape, double scale, boolean isCumulative) {
        // No parameters are validated here. The cumulative value is 1 - z, and the density
        // multiplies z by (shape/scale^shape)·x^(shape-1).
        double z = Math.exp(-Math.pow(x / scale, shape));
        if (isCumulative)
            return 1.0 - z;
        else
            return shape / Math.pow(scale, shape) * Math.pow(x, shape - 1.0) * z;
    }

    public static ContentNode gammaDistribution(double x, double shape, double scale, boolean isCumulative) {
        if (x < 0.0 || shape <= 0.0 || scale <= 0.0)
            return ContentNodes.NONE;
        if (!isCumulative) {
            return new ReferenceNode(GammaMath.gammaPdf(x, shape, scale));
        }

        // Negative x was already rejected, so this branch catches only zero.
        if (x <= 0.0) {
            return ReferenceNode.ZERO;
        }

        try {
            return new ReferenceNode(GammaMath.gammaCdf(shape, x / scale));
        }
        catch (Exception ex) {
            return ContentNodes.NONE;
        }
    }

    /*package*/
    static double tTestPValueWithSd(double[] x, int i, int l, double mu, double sd) {
        // mean averages x[i..l-1], so l - i is the sample size. The value is a one-sided
        // upper-tail normal probability using the given sd.
        double znScore = (mean(x, i, l, 1) - mu) / (sd / Math.sqrt(l - i));
        return 1.0 - Normal.cdf(znScore);
    }

    /*package*/
    static double tTestPValue(double[] x, int i, int l, double mu) {
        // The range is copied because variance always starts reading at index 0.
        double znScore = (mean(x, i, l, 1) - mu) / Math.sqrt(variance(Arrays.copyOfRange(x, i, l), 1, l - i) / (l - i));
        return 1.0 - Normal.cdf(znScore);
    }

    /*package*/
    static ContentNode tTestTwoSample(double[] x, double[] y, int tails, int type) {
        double t = 0.0;
        double nu;
        // type 1 uses paired differences with n-1 degrees of freedom, type 2 uses the
        // pooled-variance statistic with nx+ny-2, and any other type uses separate variances with
        // Welch degrees of freedom.
        if (type == 1) { // paired
            t = pairedTStatistic(x, y);
            nu = x.length - 1;
        }
        else if (type == 2) { // equal variance
            t = welchStatistic(x, y);
            nu = x.length + y.length - 2;
        }
        else { // unequal variance
            double varX = variance(x, 1, x.length);
            double varY = variance(y, 1, y.length);
            double meanX = mean(x, 0, x.length, 1);
            double meanY = mean(y, 0, y.length, 1);
            t = tStatistic(meanX, meanY, varX, varY, x.length, y.length);
            nu = welchDegrees(varX, x.length, varY, y.length);
        }
        return scaledIntegral(Math.abs(t), nu, tails);
    }

    private static double pairedTStatistic(double[] x, double[] y) {
        double sum = 0.0;
        double sumOfSquares = 0.0;
        double z = 0.0;
        int n = x.length;
        for (int i = 0; i < n; ++i) {
            z = x[i] - y[i];
            sum += z;
            sumOfSquares += z * z;
        }
        // (nΣz² − (Σz)²)/(n²(n−1)) equals the sample variance of the differences divided by n, so
        // stdDev is the standard error. Example: differences {1,3} give sum 4, sum of squares 10,
        // stdDev 1, and statistic 2.
        double stdDev = Math.sqrt((n * sumOfSquares - sum * sum) / (n * n * (n - 1.0)));
        double statistic = sum / (n * stdDev);
        return Math.abs(statistic);
    }

    /*package*/
    static double welchStatistic(double[] x, double[] y) {
        double meanX = mean(x, 0, x.length, 1);
        double meanY = mean(y, 0, y.length, 1);
        double p = pooledVariance(x, 1, x.length, y, 1, y.length);
        // Both samples share one pooled variance, scaled by 1/nx + 1/ny.
        return (meanX - meanY) / Math.sqrt(p * (1.0 / x.length + 1.0 / y.length));
    }

    /*package*/
    static double tStatistic(double meanX, double meanY, double varX, double varY, int nx, int ny) {
        return (meanX - meanY) / Math.sqrt(varX / nx + varY / ny);
    }

    private static double welchDegrees(double varX, int nx, double varY, int ny) {
        double sx = varX / nx;
        double sy = varY / ny;
        // Example: sx = sy = 1 with nx = ny = 5 gives 4/(0.25 + 0.25) = 8.
        return (sx + sy) * (sx + sy) / (sx * sx / (nx - 1.0) + sy * sy / (ny - 1.0));
    }

    /*package*/
    static double pooledVariance(double[] data1, int step1, int count1, double[] data2, int step2, int count2) {
        // Each variance is weighted by its count minus one, and the sum is divided by the combined
        // degrees of freedom.
        return ((count1 - 1) * variance(data1, step1, count1) + (count2 - 1) * variance(data2, step2, count2)) / (count1 + count2 - 2);
    }

    private static double mean(double[] samples, int first, int last, int step) {
        double mean = 0.0;
        int i = first;
        while (i < last) {
            // first and last are logical positions, and the array is read at i·step. The running
            // update mean += (v − mean)/k avoids building a large sum.
            mean += (samples[i * step] - mean) / (i - first + 1);
            ++i;
        }
        return mean;
    }

    private static double variance(double[] values, int step, int count) {
        return sampleVariance(values, step, count, mean(values, 0, count, step));
    }

    private static double sampleVariance(double[] samples, int step, int N, double mean) {
        double variance = populationVariance(samples, step, N, mean);
        // The N/(N-1) factor turns the population variance into the sample variance. With N of 1
        // this is 0·Infinity, which is NaN.
        return variance * ((double) N / (N - 1));
    }

    private static double populationVariance(double[] values, int step, int n, double mean) {
        double sum = 0.0;
        int i = 0;
        while (i < n) {
            double d = values[i * step] - mean;
            // This keeps a running average of squared deviations, so after n steps sum holds their
            // mean.
            sum += (d * d - sum) / (i + 1);
            ++i;
        }
        return sum;
    }
}
