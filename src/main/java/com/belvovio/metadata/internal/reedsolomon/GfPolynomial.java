/*
 * Polynomials over a GaloisField, with coefficients stored highest degree first. Arithmetic
 * returns new polynomials that carry the same field and trim flag. With trim false, the array
 * passed in is kept as the polynomial's own storage. As a result, writing into getCoefficients
 * changes the polynomial, and the decoder relies on this.
 */
package com.belvovio.metadata.internal.reedsolomon;

/**
 * GfPolynomial.
 **/
public final class GfPolynomial
{
  private int[] coefficients;

  /**
   * Gets polynom cofficients.
   **/
  public int[] getCoefficients()
  {
    return this.coefficients;
  }
  
  private void setCoefficients(int[] value)
  {
    this.coefficients = value;
  }
  
  private final GaloisField field;
  private final boolean trim;

  /**
   * Gets degree of the polynome.
   **/
  public int getDegree()
  {
    return getCoefficients().length - 1;
  }

  /**
   * Initializes a new instance of the {@link GfPolynomial} class.
   **/
  public GfPolynomial(GaloisField field, int[] coefficients, boolean trim)
  {
    this.field = field;
    this.setCoefficients(coefficients);
    this.trim = trim;
    if (!trim)
    {
      this.setCoefficients(coefficients);
    }
    else
    {
      // Arrays of length 0 or 1, or those with a nonzero first coefficient, are kept unchanged.
      if (coefficients.length <= 1 || coefficients[0] != 0)
      {
        return;
      }
      int p = 1;
      while (p < coefficients.length && coefficients[p] == 0)
      {
        p++;
      }
      // An all-zero array collapses to the single coefficient 0, while {0,0,3,1} becomes {3,1}.
      if (coefficients.length == p)
      {
        this.setCoefficients(new int[1]);
      }
      else
      {
        this.setCoefficients(new int[coefficients.length - p]);
        System.arraycopy(coefficients, p, this.getCoefficients(), 0, this.getCoefficients().length);
      }
    }
  }

  /**
   * Evaluates the polynomial at the given point (Horner's scheme).
   */
  public int evaluate(int a)
  {
    // Horner's scheme starting from the highest degree: {2,3} at a gives 2*a + 3.
    int result = this.getCoefficients()[0];
    for (int i = 1; i <= this.getDegree(); i++)
    {
      result = this.field.add(this.field.multiply(a, result), this.getCoefficients()[i]);
    }

    return result;
  }

  /**
   * Multiplies each polinomial cofficient with (-1) Galois Field coefficient.
   */
  public GfPolynomial negate()
  {
    int N = this.getCoefficients().length;
    int[] negated_polynomial = new int[N];
    for (int i = 0; i < N; i++)
    {
      // Subtraction is XOR, so 0 - c is c and the negated copy equals the original.
      negated_polynomial[i] = this.field.subtract(0, this.getCoefficients()[i]);
    }
    return new GfPolynomial(this.field, negated_polynomial, this.trim);
  }

  /**
   * Subtructs two polynoms.
   */
  public GfPolynomial subtract(GfPolynomial other)
  {
    return this.add(other.negate());
  }

  /**
   * Adds two polynoms.
   */
  public GfPolynomial add(GfPolynomial other)
  {
    int max_pol_grade = this.getCoefficients().length;
    // diff is how far the shorter array's indices lag the longer one's, so coefficients of the
    // same degree line up.
    int diff = this.getCoefficients().length - other.getCoefficients().length;

    if (other.getCoefficients().length > max_pol_grade)
    {
        max_pol_grade = other.getCoefficients().length;
        diff = other.getCoefficients().length - this.getCoefficients().length;
    }

    int[] added_polynomial = new int[max_pol_grade];

    for (int i = 0; i < max_pol_grade; i++)
    {
      int degree_d = (max_pol_grade - 1 - i);
      if (degree_d < this.getCoefficients().length && degree_d < other.getCoefficients().length)
      {
        if (this.getCoefficients().length < other.getCoefficients().length)
        {
          // For lengths 2 and 3, diff is 1, so at i=1 (degree 1) the code adds this[0] and
          // other[1].
          added_polynomial[i] = this.field.add(this.getCoefficients()[i-diff], other.getCoefficients()[i]);
        }
        else
        {
          added_polynomial[i] = this.field.add(this.getCoefficients()[i], other.getCoefficients()[i-diff]);
        }
      }
      else if (degree_d < this.getCoefficients().length)
      {
        // Only one operand reaches this degree; that operand is the longer one, so index i
        // addresses it directly.
        added_polynomial[i] = this.getCoefficients()[i];
      }
      else if (degree_d < other.getCoefficients().length)
      {
        added_polynomial[i] = other.getCoefficients()[i];
      }
    }

    return new GfPolynomial(this.field, added_polynomial, this.trim);
  }
  
  public GfPolynomial multiply(GfPolynomial other)
  {
    // The product's degree is the sum of the two degrees, so its length is lenA + lenB - 1.
    int[] product = new int[this.getCoefficients().length + other.getCoefficients().length - 1];
    for (int a = 0; a < this.getCoefficients().length; a++)
    {
      int coefficientA = this.getCoefficients()[a];
      for (int b = 0; b < other.getCoefficients().length; b++)
      {
        // With both arrays highest-first, index a+b collects every pair whose degrees add up to
        // the same total.
        product[a + b] = this.field.add(product[a + b], this.field.multiply(coefficientA, other.getCoefficients()[b]));
      }
    }

    return new GfPolynomial(this.field, product, this.trim);
  }
  
  public int getCoefficient(int degree)
  {
    // Degree 0 is the last element and the highest degree is index 0.
    return this.getCoefficients()[this.getCoefficients().length - 1 - degree];
  }

  
  public GfPolynomial scale(int scalar)
  {
    int[] scaledCoefficients = new int[this.getCoefficients().length];

    for (int i = 0; i < this.getCoefficients().length; i++)
    {
      // A scalar of 0 gives all-zero coefficients with the length kept, unless trim collapses
      // them.
      scaledCoefficients[i] = this.field.multiply(this.getCoefficients()[i], scalar);
    }

    return new GfPolynomial(this.field, scaledCoefficients, this.trim);
  }
}
