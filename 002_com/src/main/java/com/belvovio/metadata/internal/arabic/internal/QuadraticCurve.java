/*
 * Evaluates one quadratic segment taken from a CurvePath at an index, using power-basis
 * coefficients computed once from its start, control and end points. sample returns packed points
 * for t in [0, 1]. The getters expose the packed coefficients and the start point.
 */
package com.belvovio.metadata.internal.arabic.internal;

// Quadratic curve segment; each point is packed as two floats in one long.
final class QuadraticCurve {
   private long start;
   private long control;
   private long end;
   private long coefA;
   private long coefB;

   QuadraticCurve(CurvePath path, int index) {
      this.start = this.control = this.end = this.coefA = this.coefB = 0L;
      this.start = path.getStartPoint(index);
      this.control = path.getControlPoint(index);
      this.end = path.getEndPoint(index);
      // The three points must be set before the coefficients. These are a = p0 − 2p1 + p2 and b =
      // 2p1 − 2p0, so B(t) = a·t² + b·t + p0. For example, x values 0, 1 and 0 give a = −2 and b =
      // 2, and t = 0.5 then gives 0.5.
      this.coefA = DoubleUtils.packPoint(this.computeCoefA(true), this.computeCoefA(false));
      this.coefB = DoubleUtils.packPoint(this.computeCoefB(true), this.computeCoefB(false));
   }

   final long sample(float t) {
      // A t outside [0, 1] yields 0L. The exact endpoints return the stored points, so they carry
      // no rounding.
      if (!(t < 0.0F) && !(t > 1.0F)) {
         if (t == 0.0F) {
            return this.start;
         } else {
            return t == 1.0F ? this.end : DoubleUtils.packPoint(this.evaluate(t, true), this.evaluate(t, false));
         }
      } else {
         return 0L;
      }
   }

   // xPart selects the float stored in the low 32 bits; otherwise the second coordinate is read.
   private float evaluate(float t, boolean xPart) {
      float a = xPart ? Float.intBitsToFloat((int)this.coefA) : DoubleUtils.unpackY(this.coefA);
      float b = xPart ? Float.intBitsToFloat((int)this.coefB) : DoubleUtils.unpackY(this.coefB);
      float p0 = xPart ? Float.intBitsToFloat((int)this.start) : DoubleUtils.unpackY(this.start);
      a *= MathUtil.squareF(t);
      b *= t;
      return a + b + p0;
   }

   private float computeCoefA(boolean xPart) {
      float p0 = xPart ? Float.intBitsToFloat((int)this.start) : DoubleUtils.unpackY(this.start);
      float p1 = xPart ? Float.intBitsToFloat((int)this.control) : DoubleUtils.unpackY(this.control);
      float p2 = xPart ? Float.intBitsToFloat((int)this.end) : DoubleUtils.unpackY(this.end);
      p1 *= 2.0F;
      return p0 - p1 + p2;
   }

   private float computeCoefB(boolean xPart) {
      float p0 = (xPart ? Float.intBitsToFloat((int)this.start) : DoubleUtils.unpackY(this.start)) * -2.0F;
      float p1 = xPart ? Float.intBitsToFloat((int)this.control) : DoubleUtils.unpackY(this.control);
      p1 *= 2.0F;
      return p0 + p1;
   }

   final long getCoefA() {
      return this.coefA;
   }

   final long getCoefB() {
      return this.coefB;
   }

   final long getStart() {
      return this.start;
   }
}
