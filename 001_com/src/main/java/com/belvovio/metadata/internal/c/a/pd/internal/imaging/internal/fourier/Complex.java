/*
 * Implements a mutable complex number of doubles in three call styles. Static functions such as
 * add and divide return new instances. The "To" variants write into a holder the caller supplies,
 * either result[0] or a direct Complex. The "InPlace" methods change this and return it, so calls
 * can be chained. The sqrt, log, exp, sin, cos and tan functions each start from a copy of the
 * private ZERO, so that shared constant is never changed. Division paths throw
 * DivideByZeroException when the divisor is exactly zero, and parse reads the "(re,im)" text form.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fourier;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.DivideByZeroException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.FormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DoubleFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.RegexMatch;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.regex.RegexPattern;

public class Complex extends CloneableBase {
    private static final String DIVIDE_BY_ZERO_MESSAGE = "Can not divide by zero.";
    /**
     * Both parts are package-private, so FastFourierTransform in the same package reads and writes
     * them directly without calling getters.
     */
    double real;
    double imaginary;
    /**
     * ZERO is used only as a template through duplicate(). It must never be handed out or changed
     * itself, or every later function result would start from the wrong value.
     */
    private static final Complex ZERO = new Complex(0.0, 0.0);

    public Complex() {
    }

    public double getImaginary() {
        return this.imaginary;
    }

    public double getReal() {
        return this.real;
    }

    public void setReal(double value) {
        this.real = value;
    }

    public double getMagnitude() {
        // Computes the modulus sqrt(re² + im²). For example, 3+4i gives sqrt(9+16) = 5.
        return MathUtils.sqrt((this.real * this.real) + (this.imaginary * this.imaginary));
    }

    public double getPhase() {
        // The imaginary part is passed first, in the argument order that atan2 expects.
        return MathUtils.atan2(this.imaginary, this.real);
    }

    public double getMagnitudeSquared() {
        // Use this where only a comparison of sizes is needed, because it skips the square root.
        return (this.real * this.real) + (this.imaginary * this.imaginary);
    }

    public Complex(double real, double imaginary) {
        this.real = real;
        this.imaginary = imaginary;
    }

    public Complex set(double real, double imaginary) {
        this.real = real;
        this.imaginary = imaginary;
        return this;
    }

    public Complex(Complex c) {
        this.real = c.real;
        this.imaginary = c.imaginary;
    }

    public static Complex add(Complex left, Complex right) {
        return new Complex(left.real + right.real, left.imaginary + right.imaginary);
    }

    public static Complex addScalar(Complex left, double right) {
        return new Complex(left.real + right, left.imaginary);
    }

    /**
     * The result array acts as an out-parameter. Its element 0 must already be a non-null Complex,
     * because that object is changed in place rather than replaced.
     */
    public static void addTo(Complex left, Complex right, Complex[] result) {
        result[0].real = left.real + right.real;
        result[0].imaginary = left.imaginary + right.imaginary;
    }

    public static void addScalarTo(Complex left, double right, Complex[] result) {
        result[0].real = left.real + right;
        result[0].imaginary = left.imaginary;
    }

    public static Complex subtract(Complex left, Complex right) {
        return new Complex(left.real - right.real, left.imaginary - right.imaginary);
    }

    public static Complex subtractScalar(Complex left, double right) {
        return new Complex(left.real - right, left.imaginary);
    }

    public static Complex subtractFrom(double left, Complex right) {
        return new Complex(left - right.real, right.imaginary);
    }

    public static void subtractTo(Complex left, Complex right, Complex[] result) {
        result[0].real = left.real - right.real;
        result[0].imaginary = left.imaginary - right.imaginary;
    }

    public static void subtractScalarTo(Complex left, double right, Complex[] result) {
        result[0].real = left.real - right;
        result[0].imaginary = left.imaginary;
    }

    public static void subtractFromTo(double left, Complex right, Complex[] result) {
        result[0].real = left - right.real;
        result[0].imaginary = right.imaginary;
    }

    public static Complex multiply(Complex left, Complex right) {
        double ar = left.real;
        double ai = left.imaginary;
        double br = right.real;
        double bi = right.imaginary;
        // This is (ar·br − ai·bi) + (ar·bi + ai·br)i. For example, (1+2i)(3+4i) = (3−8) + (4+6)i =
        // −5+10i.
        return new Complex((ar * br) - (ai * bi), (ar * bi) + (ai * br));
    }

    public static Complex multiplyScalar(Complex left, double right) {
        return new Complex(left.real * right, left.imaginary * right);
    }

    /**
     * All four inputs are read into locals before result is written, so result may be the same
     * object as c1 or c2.
     */
    public static void multiplyTo(Complex c1, Complex c2, Complex result) {
        double ar = c1.real;
        double ai = c1.imaginary;
        double br = c2.real;
        double bi = c2.imaginary;
        result.real = (ar * br) - (ai * bi);
        result.imaginary = (ar * bi) + (ai * br);
    }

    public static void multiplyScalarTo(Complex left, double right, Complex[] result) {
        result[0].real = left.real * right;
        result[0].imaginary = left.imaginary * right;
    }

    public static Complex divide(Complex left, Complex right) {
        double ar = left.real;
        double ai = left.imaginary;
        double br = right.real;
        double bi = right.imaginary;
        // Multiplies by the conjugate over |right|². For example, (1+2i)/(3+4i) gives dm = 25,
        // real (3+8)/25 = 0.44 and imaginary (6−4)/25 = 0.08.
        double dm = (br * br) + (bi * bi);
        // Only an exact zero is rejected. A very small divisor passes this check and can yield
        // infinite or huge parts.
        if (dm == 0.0d) {
            throw new DivideByZeroException(DIVIDE_BY_ZERO_MESSAGE);
        }
        double s = 1.0d / dm;
        return new Complex(((ar * br) + (ai * bi)) * s, ((ai * br) - (ar * bi)) * s);
    }

    public static Complex divideScalar(Complex left, double right) {
        if (right == 0.0d) {
            throw new DivideByZeroException(DIVIDE_BY_ZERO_MESSAGE);
        }
        return new Complex(left.real / right, left.imaginary / right);
    }

    public static Complex divideInto(double left, Complex right) {
        if (right.real == 0.0d || right.imaginary == 0.0d) {
            throw new DivideByZeroException(DIVIDE_BY_ZERO_MESSAGE);
        }
        return new Complex(left / right.real, left / right.imaginary);
    }

    /**
     * This does the same as divide but writes into result[0]. Because the inputs are copied to
     * locals first, result[0] may also be left or right.
     */
    public static void divideTo(Complex left, Complex right, Complex[] result) {
        double ar = left.real;
        double ai = left.imaginary;
        double br = right.real;
        double bi = right.imaginary;
        double dm = (br * br) + (bi * bi);
        if (dm == 0.0d) {
            throw new DivideByZeroException(DIVIDE_BY_ZERO_MESSAGE);
        }
        double s = 1.0d / dm;
        result[0].real = ((ar * br) + (ai * bi)) * s;
        result[0].imaginary = ((ai * br) - (ar * bi)) * s;
    }

    public static void divideScalarTo(Complex left, double right, Complex[] result) {
        if (right == 0.0d) {
            throw new DivideByZeroException(DIVIDE_BY_ZERO_MESSAGE);
        }
        result[0].real = left.real / right;
        result[0].imaginary = left.imaginary / right;
    }

    public static void divideIntoTo(double left, Complex right, Complex[] result) {
        if (right.real == 0.0d || right.imaginary == 0.0d) {
            throw new DivideByZeroException(DIVIDE_BY_ZERO_MESSAGE);
        }
        result[0].real = left / right.real;
        result[0].imaginary = left / right.imaginary;
    }

    public static Complex negate(Complex c) {
        return new Complex(-c.real, -c.imaginary);
    }

    public static boolean approxEquals(Complex c1, Complex c2) {
        // Delegates with a fixed default tolerance. Callers that need a looser match should pass
        // their own epsilon.
        return approxEquals(c1, c2, 8.881784197001252E-16d);
    }

    public static boolean approxEquals(Complex c1, Complex c2, double epsilon) {
        // Each part is checked on its own, and the boundary is inclusive. With epsilon 0.1, the
        // values 1+1i and 1.1+0.95i count as equal when the difference of each part is within 0.1.
        return MathUtils.abs(c1.real - c2.real) <= epsilon && MathUtils.abs(c1.imaginary - c2.imaginary) <= epsilon;
    }

    public static Complex parse(String s) {
        // The input must be wrapped in parentheses with a comma between the parts. The groups are
        // then read by position, with 1 as the real part and 2 as the imaginary part, rather than
        // by name.
        RegexMatch m = new RegexPattern("\\((?<real>.*),(?<imaginary>.*)\\)", 0).match(s);
        if (!m.isSuccess()) {
            throw new FormatException("String representation of the complex number is not correctly formatted.");
        }
        return new Complex(DoubleFormatter.parse(m.getGroups().get(1).getValue()), DoubleFormatter.parse(m.getGroups().get(2).getValue()));
    }

    /**
     * Only FormatException is caught, so any other failure from number parsing propagates. In both
     * outcomes result[0] is replaced with a new object, not changed.
     */
    public static boolean tryParse(String s, Complex[] result) {
        try {
            result[0] = parse(s);
            return true;
        } catch (FormatException e) {
            result[0] = new Complex();
            return false;
        }
    }

    /**
     * Zero returns zero. A positive real input returns a real result, a negative one an imaginary result.
     */
    public static Complex sqrt(Complex c) {
        // Duplicating ZERO gives a fresh object to fill, so the shared constant is not touched.
        Complex t = ZERO.duplicate();
        if (c.real == 0.0d && c.imaginary == 0.0d) {
            return t;
        }
        if (c.imaginary == 0.0d) {
            double d = c.real;
            if (d > 0.0d) {
                t.real = MathUtils.sqrt(d);
                t.imaginary = 0.0d;
            } else {
                t.real = 0.0d;
                t.imaginary = MathUtils.sqrt(-d);
            }
        } else {
            // Finds the principal root by half-angle formulas. For example, 3+4i has m = 5, real
            // sqrt(0.5·8) = 2 and imaginary sqrt(0.5·2) = 1, and (2+i)² = 3+4i.
            double m = c.getMagnitude();
            t.real = MathUtils.sqrt(0.5d * (m + c.real));
            t.imaginary = MathUtils.sqrt(0.5d * (m - c.real));
            // Copying the sign of the input's imaginary part selects the root whose real part is
            // not negative.
            if (c.imaginary < 0.0d) {
                t.imaginary = -t.imaginary;
            }
        }
        return t;
    }

    public static Complex log(Complex c) {
        Complex t = ZERO.duplicate();
        // A positive real input reduces to the plain real logarithm, with no angle term.
        if (c.real > 0.0d && c.imaginary == 0.0d) {
            t.real = MathUtils.log(c.real);
            t.imaginary = 0.0d;
        } else if (c.real == 0.0d) {
            if (c.imaginary > 0.0d) {
                t.real = MathUtils.log(c.imaginary);
                t.imaginary = 1.5707963267948966d;
            } else {
                t.real = MathUtils.log(-c.imaginary);
                t.imaginary = -1.5707963267948966d;
            }
        } else {
            // The general case is ln|c| + i·arg(c). Negative real numbers land here too, and they
            // get their angle from atan2.
            t.real = MathUtils.log(c.getMagnitude());
            t.imaginary = MathUtils.atan2(c.imaginary, c.real);
        }
        return t;
    }

    public static Complex exp(Complex c) {
        Complex t = ZERO.duplicate();
        // Computes e^re · (cos im + i·sin im). For example, 0+0i gives 1+0i.
        double e = Math.exp(c.real);
        t.real = e * Math.cos(c.imaginary);
        t.imaginary = e * Math.sin(c.imaginary);
        return t;
    }

    public static Complex sin(Complex c) {
        Complex t = ZERO.duplicate();
        // When the imaginary part is zero, the result reduces to the real sine and skips cosh and
        // sinh.
        if (c.imaginary == 0.0d) {
            t.real = Math.sin(c.real);
            t.imaginary = 0.0d;
        } else {
            t.real = Math.sin(c.real) * Math.cosh(c.imaginary);
            t.imaginary = Math.cos(c.real) * Math.sinh(c.imaginary);
        }
        return t;
    }

    public static Complex cos(Complex c) {
        Complex t = ZERO.duplicate();
        if (c.imaginary == 0.0d) {
            t.real = Math.cos(c.real);
            t.imaginary = 0.0d;
        } else {
            t.real = Math.cos(c.real) * Math.cosh(c.imaginary);
            t.imaginary = (-Math.sin(c.real)) * Math.sinh(c.imaginary);
        }
        return t;
    }

    public static Complex tan(Complex c) {
        Complex t = ZERO.duplicate();
        if (c.imaginary == 0.0d) {
            t.real = MathUtils.tan(c.real);
            t.imaginary = 0.0d;
        } else {
            // Uses the doubled-angle form. Both parts share the denominator cos(2re) + cosh(2im),
            // so that value is computed once.
            double real2 = 2.0d * c.real;
            double imaginary2 = 2.0d * c.imaginary;
            double denom = Math.cos(real2) + Math.cosh(imaginary2);
            t.real = Math.sin(real2) / denom;
            t.imaginary = Math.sinh(imaginary2) / denom;
        }
        return t;
    }

    @Override
    public int hashCode() {
        // XOR of the hashes of the two parts. Equal values, compared by exact ==, always produce
        // equal hashes.
        return DoubleFormatter.hash(this.real) ^ DoubleFormatter.hash(this.imaginary);
    }

    @Override
    public boolean equals(Object obj) {
        // Compares both parts with exact ==. Use approxEquals for results that carry rounding
        // error.
        return (obj instanceof Complex) && isEqualValue(this, (Complex) obj);
    }

    @Override
    public String toString() {
        // Writes "(re, im)", with the values filling placeholders {0} and {1}.
        return StringHelper.format("({0}, {1})", new Object[]{Double.valueOf(this.real), Double.valueOf(this.imaginary)});
    }

    public static boolean isEqualValue(Complex left, Complex right) {
        return left.real == right.real && left.imaginary == right.imaginary;
    }

    public static boolean isNotEqualValue(Complex left, Complex right) {
        return !isEqualValue(left, right);
    }

    public static Complex unaryPlus(Complex value) {
        return negate(value);
    }

    public static Complex product(Complex left, Complex right) {
        return multiply(left, right);
    }

    public static Complex multiplyScalarBy(double left, Complex right) {
        return multiplyScalar(right, left);
    }

    public static Complex scaled(Complex left, double right) {
        return multiplyScalar(left, right);
    }

    /**
     * Scales both parts in place and returns this, so calls can be chained.
     * FastFourierTransform.normalize relies on this method.
     */
    public Complex scaleInPlace(double right) {
        this.real *= right;
        this.imaginary *= right;
        return this;
    }

    public Complex multiplyInPlace(Complex right) {
        // The locals are required here. this.real is overwritten before the new imaginary part is
        // computed, and that computation needs the old real part. For example,
        // (1+2i).multiplyInPlace(3+4i) leaves −5+10i.
        double ar = this.real;
        double ai = this.imaginary;
        double br = right.real;
        double bi = right.imaginary;
        this.real = (ar * br) - (ai * bi);
        this.imaginary = (ar * bi) + (ai * br);
        return this;
    }

    public static Complex quotient(Complex left, Complex right) {
        return divide(left, right);
    }

    public static Complex quotientScalar(Complex left, double right) {
        return divideScalar(left, right);
    }

    public Complex divideInPlace(double right) {
        // The check runs before any field is written, so this stays unchanged when the exception
        // is thrown.
        if (right == 0.0d) {
            throw new DivideByZeroException(DIVIDE_BY_ZERO_MESSAGE);
        }
        this.real /= right;
        this.imaginary /= right;
        return this;
    }

    public static Complex quotientOf(double left, Complex right) {
        return divideInto(left, right);
    }

    public static Complex fromReal(float value) {
        // The float is widened to double, and the imaginary part is zero.
        return new Complex(value, 0.0d);
    }

    public static Complex fromRealValue(double value) {
        return new Complex(value, 0.0d);
    }

    /**
     * Returns an independent instance, so changes to the copy do not affect this.
     */
    public Complex copy() {
        return new Complex(this);
    }

    public void copyTo(Complex result) {
        // Overwrites the target's fields. The target must be non-null, and copying onto itself
        // leaves it unchanged.
        result.real = this.real;
        result.imaginary = this.imaginary;
    }

    public Complex duplicate() {
        return new Complex(this);
    }

    public static boolean isEqual(Complex left, Complex right) {
        return left.equals(right);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object target) {
        // The target is cast to Complex, so a target of any other type raises ClassCastException.
        copyTo((Complex) target);
    }
}
