/*
 * Corrects errors and erasures in a Reed-Solomon codeword held as an int array whose first element
 * is the highest-degree coefficient. decodeWithErasures runs the pipeline: syndromes from
 * calculateSyndromes, erasure-adjusted syndromes from computeErasureSyndromes, a locator from the
 * Berlekamp-Massey loop in findErrorLocator, and its roots from the Chien search in
 * findErrorLocations. It then builds an evaluator and Forney-style magnitudes that are subtracted
 * from a copy of the input. A stage that fails returns null, and the driver then returns null too.
 * decodeChecked adds a final syndrome check, and all arithmetic goes through the one GaloisField
 * passed to the constructor.
 */
package com.belvovio.metadata.internal.reedsolomon;

import com.belvovio.metadata.internal.collections.dictionaries.PointList;
import com.belvovio.metadata.internal.common.shared.base.internal.system.ArrayBase;
import com.belvovio.metadata.internal.common.shared.base.internal.system.ValueConverter;

/**
 * Represents a Reed-Solomon decoder.</p>
 **/
public class ReedSolomonDecoder {
    
    /**
     * Represents galois-field.
     **/
    protected GaloisField field;
    
    /**
     * Initializes a new instance of the {@link ReedSolomonDecoder} class.</p>
     * 
     * @param field Field
     **/
    public ReedSolomonDecoder(GaloisField field) {
        this.field = field;
    }
	
    /**
     * Decodes data.</p>
     * 
     * @param received Received bytes.
     * @param eccBytes Number of bytes has to be corrected.
     * @return Decoded data.
     **/
    public int[] decode(int[] received, int eccBytes)
    {
      // Plain error correction: a null erasure list becomes an empty one, so every error must be
      // found by the locator search.
      return this.decodeWithErasures(received, eccBytes, null);
    }
	
    /**
     * Decodes data.</p>
     * 
     * @param received Received bytes
     * @param eccBytes Number of bytes has to be corrected
     * @param checkSize Size to check
     * @return Decoded data
     **/
    public int[] decodeWithErrorCount(int[] received, int eccBytes, int checkSize)
    {
      // Uses checkSize as the number of syndromes that must be zero after correction, with no
      // erasures.
      return this.decodeChecked(received, eccBytes, checkSize, null);
    }
	
    /**
     * Decodes data.</p>
     * 
     * @param receivedEccBytes Received bytes with error correction code
     * @param eccBytes Length of error corection code
     * @param erasures Erasures
     * @return Decoded data
     **/
    public int[] decodeWithErasures(int[] receivedEccBytes, int eccBytes, int[] erasures)
    {
      // Corrections are written into this copy, which is also the array returned.
      int[] copyData = new int[receivedEccBytes.length];	        
      System.arraycopy(receivedEccBytes, 0, copyData, 0, copyData.length);
      
      if (erasures == null)
        erasures = new int[0];
      else
      {
        for (int i = 0; i < erasures.length; i++) // missing bytes are nulls by definition 
        {
          receivedEccBytes[erasures[i]] = 0;
        }
      }

      // A null result means every syndrome is zero, so the copy is returned with no further work.
      int[] syndromeCoefficients = calculateSyndromes(copyData, eccBytes);
      if (syndromeCoefficients == null)
      {
        return copyData; // no error
      }

      GfPolynomial knownSyndromes = new GfPolynomial(field, syndromeCoefficients, false);
      // The locator loop skips one syndrome per erasure, because each erasure already used up one
      // syndrome when the syndromes were adjusted.
      GfPolynomial errorLocator = findErrorLocator(computeErasureSyndromes(knownSyndromes, erasures, receivedEccBytes.length), erasures.length);
      if (errorLocator == null)
      {
        return null;
      }

      int[] errorLocations = findErrorLocations(errorLocator);
      
      if (errorLocations == null)
      {
        return null;
      }

      // Positions are degrees, so each error and erasure is counted from the last array element;
      // the locator is then rebuilt over all of them together.
      int[] errorPositions = findErrorPositions(receivedEccBytes.length, errorLocations, erasures);
      GfPolynomial erasureLocator = calculateErasureLocatorPolynomial(errorPositions);
      GfPolynomial errorEvaluator = findErrorEvaluator(knownSyndromes, erasureLocator);
      if (errorEvaluator == null)
      {
        return null;
      }

      int[] errorMagnitudes = calculateErrorMagnitudes(errorEvaluator, erasureLocator, errorPositions);
      if (errorMagnitudes == null)
      {
        return null;
      }
      
      
      for (int i = 0; i < errorPositions.length; i++)
      {
        // Converts a degree back to an array index: with length 10, degree 0 maps to index 9 and
        // degree 9 maps to index 0. A degree at or beyond the array length gives an index out of
        // range, and the decode fails.
        int position = copyData.length - 1 - errorPositions[i];
        
        if (position < 0 || position >= copyData.length)
          return null;

        // Subtraction is XOR in this field, so removing the magnitude restores the original
        // symbol.
        copyData[position] = field.subtract(copyData[position], errorMagnitudes[i]);
      }
      
      return copyData;
    } 
	
    /**
     * Applies Forney's formula to each position. X is alpha raised to the position, and the
     * magnitude is the evaluator at X inverse divided by the product over the other positions of
     * (1 - X_j / X_i). A zero product means two positions share the same X, and null is returned.
     */
    protected int[] calculateErrorMagnitudes(GfPolynomial errorEvaluator, GfPolynomial errorLocator, int[] errorLocations)
    {
      int[] errList = new int[errorLocations.length];
      for (int i = 0; i < errorLocations.length; i++)
      {
        // The exp table maps a position p to alpha^p, so position 3 gives expTable[3].
        errList[i] = field.getExpTable()[errorLocations[i]];
      }
      
      int[] output = new int[errList.length];
      for (int i = 0; i < errList.length; i++) 
      {
        int inv = field.inverse(errList[i]);
        int denom = 1;
        for (int j = 0; j < errList.length; j++) 
        {
          if (i != j) 
          {
            int term1 = field.subtract(1, field.multiply(errList[j], inv));
            denom = field.multiply(denom, term1);
          }
        }
        
        if (denom == 0)
        {
          return null;
        }
        
        output[i] = field.multiply(errorEvaluator.evaluate(inv), field.inverse(denom));
        if (field.getGeneratorBase() != 0)
        {
          output[i] = field.multiply(output[i], inv);
        }
      }
      
      return output;
    }
		
    // Berlekamp-Massey iteration over the (erasure-adjusted) syndromes
    private GfPolynomial findErrorLocator(GfPolynomial syndrome, int syndromeLen) 
    {
      // result holds the previous locator, which is shifted by x on each step; sigma is the
      // current locator, and L is its length in the Berlekamp-Massey sense.
      GfPolynomial result = new GfPolynomial(field, new int[]{1}, false);       
      GfPolynomial sigma = new GfPolynomial(field, new int[]{1}, false);
      int L = 0;
      for (int n = 0; n < ((syndrome.getCoefficients().length) - syndromeLen); n++) {
          // d is the discrepancy: the syndrome of degree n plus the sum of sigma_i times the
          // syndrome of degree n-i.
          int d = syndrome.getCoefficient(n);
          for (int i = 1; i < sigma.getCoefficients().length; i++) {
              d = field.add(d, field.multiply(sigma.getCoefficient(i), syndrome.getCoefficient(n - i)));
          }
          
          // multiply the previous locator by x
          PointList<Integer> pi = new PointList<Integer>(ArrayBase.asListView(ArrayBase.wrap(result.getCoefficients())));          
          // Coefficients run highest degree first, so appending a zero at the end shifts every
          // term up one degree.
          pi.addItem(0);          
          
          GfPolynomial pix = new GfPolynomial(field, pi.stream().mapToInt(Integer::intValue).toArray(), false);
          result = pix;
          if (d != 0) {
              GfPolynomial newSigma = sigma.subtract(result.scale(d));
              
              
              // The locator length grows only when 2L < n+1. For example, with L=0 at n=0, L
              // becomes 1, and the previous locator becomes the old sigma divided by d.
              if (2 * L < n + 1) {
                  L = n + 1 - L;
                  result = sigma.scale(field.inverse(d));
              }
              
              sigma = newSigma;
          }
      }
      
      // drop leading zero coefficients
      PointList<Integer> coefficients = new PointList<Integer>(ArrayBase.asListView(ArrayBase.wrap(sigma.getCoefficients())));      
      // Index 0 is the highest degree, so this strips zero high-order terms until getDegree
      // matches the number of roots the search must find.
      while (ValueConverter.toBoolean(coefficients.size()) && (int) coefficients.itemAt(0) == 0) {
          coefficients.removeAt(0);
      }
      
      return new GfPolynomial(field, coefficients.stream().mapToInt(Integer::intValue).toArray(), false);
    }

    private int[] findErrorLocations(GfPolynomial errorLocator) {
        int[] fX = new int[errorLocator.getDegree()];
        int e = 0; 
        // This is a direct application of Chien's search
        for (int i = 1; i < field.getSize(); i++) {
            if (errorLocator.evaluate(i) == 0) {
                fX[e] = field.inverse(i);
                e++;
            }
        }
        // A locator of degree d must have exactly d roots here; fewer means too many errors to
        // correct.
        if (e != errorLocator.getDegree()) {
            return null;
        }
        return fX;
    }
	
    // Error positions found by the search, followed by the erasure positions
    private int[] findErrorPositions(int cwLen, int[] errorLocations, int[] erasures) 
    { 
      int[] errorPositions = new int[errorLocations.length];

      for (int i = 0; i < errorLocations.length; i++) 
      {      
        // The log table turns alpha^p back into the position p.
        errorPositions[i] = field.getLogTable()[errorLocations[i]];
      }

      int[] erasurePositions = new int[erasures.length];

      for (int i = 0; i < erasures.length; i++) 
      {      
        // Array index k becomes degree cwLen-1-k: with cwLen 10, erasure index 2 becomes degree 7.
        erasurePositions[i] = cwLen - 1 - erasures[i];
      }

      int[] positions = new int[errorPositions.length + erasurePositions.length];
      System.arraycopy(errorPositions, 0, positions, 0, errorPositions.length);
      System.arraycopy(erasurePositions, 0, positions, errorPositions.length, erasurePositions.length);
      
      return positions;
    }
    
    // Keeps only the low-order terms of syndrome * locator (mod x^degree(locator))
    private GfPolynomial findErrorEvaluator(GfPolynomial syndrome, GfPolynomial locator)     
    {
      GfPolynomial product = syndrome.multiply(locator);
      int[] productCoefficients = product.getCoefficients();
      // The result keeps degree(locator) terms, the last entries of the product array. A locator
      // of degree 0 leaves nothing to keep, so null is returned.
      int[] remainder = new int[locator.getCoefficients().length - 1];
      System.arraycopy(productCoefficients, productCoefficients.length - locator.getCoefficients().length + 1, remainder, 0, remainder.length);
      if (remainder.length == 0)
      {
        return null;
      }
      return new GfPolynomial(field, remainder, false);
    }

    private GfPolynomial calculateErasureLocatorPolynomial(int[] roots)
    {
      GfPolynomial erasureLocator = new GfPolynomial(field, new int[]{1}, false);
      for (int i = 0; i < roots.length; i++)
      {
        int r = roots[i];
        // Multiplies in the factor (1 - alpha^r x); the array {alpha^r, 0} is alpha^r x in
        // highest-first order.
        erasureLocator = erasureLocator.multiply(new GfPolynomial(field, new int[]{1}, false).subtract(new GfPolynomial(field, new int[] { field.getExpTable()[r], 0 }, false)));
      }
      
      return erasureLocator;
    }
    
    private GfPolynomial computeErasureSyndromes(GfPolynomial syndrome, int[] erasures, int cwLen)
    {
      int[] roots = new int[erasures.length];
      for (int i = 0; i < erasures.length; i++)
      {
        roots[i] = cwLen - 1 - erasures[i];              
      }
      
      int llength = syndrome.getCoefficients().length;     
    
      // Works on a copy because the loop writes into the coefficient array, and knownSyndromes is
      // still needed afterwards for the evaluator.
      int[] foo = new int[syndrome.getCoefficients().length];
      System.arraycopy(syndrome.getCoefficients(), 0, foo, 0, syndrome.getCoefficients().length);
      
      GfPolynomial result = new GfPolynomial(field, foo, false);

      for (int i = 0; i < erasures.length; i++)
      {
        int eez = field.getExpTable()[roots[i]];
                
        for (int j = 0; j < result.getCoefficients().length - 1; j++)
        {   
          // Writes the degree-j slot as S(j+1) - S(j)*alpha^r. Running j upward means S(j+1) is
          // read before it is overwritten.
          result.getCoefficients()[(llength - j - 1)] = field.subtract(result.getCoefficient(j + 1), field.multiply(result.getCoefficient(j), eez));
        }
        
        // Index 0 is the highest-degree syndrome, which has no higher neighbour, so it is only
        // multiplied by alpha^r.
        result.getCoefficients()[0] = field.multiply((result.getCoefficients()[0]), eez);
      }
      
      return result;
    }
    
    /**
     * Returns null if correction fails or if the corrected word still has a nonzero syndrome among
     * the first checkSize.
     */
    public int[] decodeChecked(int[] receivedEccBytes, int eccBytes, int checkSize, int[] erasures)
    {
      int[] copy = new int[receivedEccBytes.length];
      System.arraycopy(receivedEccBytes, 0, copy, 0, copy.length);

      int errors = 0;
      if (errors < eccBytes)
      {
        copy = decodeWithErasures(copy, eccBytes, erasures);
 
        if (copy == null)
          return null;          
      }
      
      // checkSize may differ from eccBytes, so the result is checked against its own syndrome
      // count.
      if (this.checkSyndromes(copy, checkSize))
      {
        return copy;
      }
      else
      {        
        return null;
      }
    }
	
    protected boolean checkSyndromes(int[] receivedEccBytes, int eccBytes)
    {
      int[] copy = new int[receivedEccBytes.length];
      System.arraycopy(receivedEccBytes, 0, copy, 0, copy.length);
      // null here means all syndromes are zero, so the word is accepted at once.
      int[] syndromeCoefficients = calculateSyndromes(copy, eccBytes);
      if (null == syndromeCoefficients)
        return true;
            
      for (int syndromeCoefficient : syndromeCoefficients)
      {
        if (0 != syndromeCoefficient) return false;
      }
      
      return true;
    }
  
    protected int[] calculateSyndromes(int[] receivedEccBytes, int eccBytes)
    {
      GfPolynomial poly = new GfPolynomial(field, receivedEccBytes, false);
      int[] syndromeCoefficients = new int[eccBytes];
      boolean isEmpty = true;
      
      for (int i = 0; i < eccBytes; i++)
      {          
        // The syndrome of index i is the received polynomial evaluated at alpha^(i +
        // generatorBase). For example, with base 1 and eccBytes 4, the points are alpha^1 to
        // alpha^4.
        int polyCoef = field.getExpTable()[i + field.getGeneratorBase()];
        int eval = poly.evaluate(polyCoef);
        // Stored in reverse so that syndrome i sits at degree i in the highest-first polynomial
        // built from this array.
        syndromeCoefficients[syndromeCoefficients.length - 1 - i] = eval;          
        if (eval != 0) isEmpty = false;
      }

      if (isEmpty)
        return null;
           
      return syndromeCoefficients;
    }  


}
