package com.belvovio.metadata.internal.reedsolomon;

/**
 * Represents a Galois Field.
 **/
public class GaloisField {
    /**
     * Each field is built on its first request, and later calls return the same instance.
     */
    private static GaloisField field4201 = null;
    private static GaloisField field1033 = null;
    private static GaloisField field67 = null;
    private static GaloisField field19 = null;
    /**
     * Field 285 uses generator base 0; all the others use 1. The base sets the power of alpha
     * where the syndromes start.
     */
    private static GaloisField field285 = null;
    private static GaloisField field301 = null;
    private static GaloisField field355 = null;

    /**
     * Gets field with primitive polynomial 4201 and size 4096.</p>
     **/
    public static GaloisField getField4201(){return field4201 == null ? field4201 = new GaloisField(4201, 4096, 1) : field4201;}

    /**
     * Gets field with primitive polynomial 1033 and size 1024.</p>
     **/
    public static GaloisField getField1033(){return field1033 == null ? field1033 = new GaloisField(1033, 1024, 1) : field1033;}

    /**
     * Gets field with primitive polynomial 67 and size 64.</p>
     **/
    public static GaloisField getField67(){return field67 == null ? field67 = new GaloisField(67, 64, 1) : field67;}

    /**
     * Gets field with primitive polynomial 19 and size 16.</p>
     **/
    public static GaloisField getField19(){return field19 == null ? field19 = new GaloisField(19, 16, 1) : field19;}

    /**
     * Gets field with primitive polynomial 285 and size 256.</p>
     **/
    public static GaloisField getField285(){return field285 == null ? field285 = new GaloisField(285, 256, 0) : field285;}

    /**
     * Gets field with primitive polynomial 301 and size 256.</p>
     **/
    public static GaloisField getField301(){ return field301 == null ? field301 = new GaloisField(301, 256, 1) : field301;}

    /**
     * Gets field with primitive polynomial 301 and size 256.</p>
     **/
    public static GaloisField getSymbolField301(){ return getField301();}

    /**
     * Gets field with primitive polynomial 67 and size 64.</p>
     **/
    public static GaloisField getSymbolField67(){ return getField67();}

    /**
     * Gets field with primitive polynomial 355 and size 256.</p>
     **/
    public static GaloisField getSymbolField355(){ return field355 != null ? field355: new GaloisField(355, 256, 1);}

    /**
     * Gets field with primitive polynomial 19 and size 16.</p>
     **/
    public static GaloisField getSymbolField19(){ return getField19();}

    private int[] expTable;

    /**
     * Gets exponential table.</p>
     **/
    public int[] getExpTable()
    {
      return this.expTable;
    }
    
    protected void setExpTable(int[] value)
    {
      this.expTable = value;
    }  
	
    private int[] logTable;

    /**
     * Gets logarithmical table.</p>
     **/
    public int[] getLogTable()
    {
      return this.logTable;
    }

    protected void setLogTable(int[] value)
    {
      this.logTable = value;
    }
	
    private int size;

    /**
     * Gets size.</p>
     **/
    public int getSize()
    {
      return this.size;
    }
    
    protected void setSize(int value)
    {
      this.size = value;
    }
	
    private int primitivePolynomial;

    /**
     * Gets primitive polynomial.</p>
     **/
    public int getPrimitivePolynomial()
    {
      return this.primitivePolynomial;
    }
    
    protected void setPrimitivePolynomial(int value)
    {
      this.primitivePolynomial = value;
    }
	
    private int generatorBase;

    /**
     * Gets generator base.</p>
     **/
    public int getGeneratorBase()
    {
      return this.generatorBase;
    }

    protected void setGeneratorBase(int value)
    {
      this.generatorBase = value;
    }

    /**
     * Initializes a new instance of the {@link GaloisField} class.</p>
     **/
    public GaloisField()
    {

    }

    /**
     * Creates a instance of GaloisField with parameters.
     * 
     * @param primitivePolynomial Primitive polynomial
     * @param size Size
     * @param b Generator base
     **/
    public GaloisField(int primitivePolynomial, int size, int b)
    {
      this.setSize(size);
      this.setPrimitivePolynomial(primitivePolynomial);
      this.setGeneratorBase(b);
      this.initTables();
    }
	
    /**
     * The tables are valid only when size is a power of two and the primitive polynomial is at
     * least size and below 2 * size, so the XOR clears the overflow bit.
     */
    private void initTables()
    {
      int pp = this.getPrimitivePolynomial();
      int ssize = this.getSize();

      this.setExpTable(new int[ssize]);
      this.setLogTable(new int[ssize]);

      int x = 1;
      for (int i = 0; i < ssize; i++)
      {
        this.getExpTable()[i] = x;
        // The last power wraps back to 1 for a primitive polynomial, so it is skipped to keep
        // log[1] = 0. log[0] stays 0 and is never meaningful.
        if (i + 1 < ssize)
          this.getLogTable()[this.getExpTable()[i]] = i;

        x <<= 1; // x = x * 2; we're assuming the generator alpha is 2                
        if (x >= ssize)
        {
          x = x ^ pp;
        }
      }
    }
	
	public int inverse(int i)
	{
	  // alpha^(size-1) = 1, so the inverse is alpha^(size-1-log i); e.g. size 256 and log 5 give
	  // expTable[250]. Zero has no inverse.
	  return this.getExpTable()[this.getSize() - 1 - this.getLogTable()[i]];
	}
	
	public int multiply(int a, int b)
	{
	  // Zero has no logarithm, so it is handled before the table lookup.
	  if (a == 0 || b == 0)
	  {
		return 0;
	  }
	  int logSum = this.getLogTable()[a] + this.getLogTable()[b];
	  // index[a] * index[b] = index[a+b]
	  // a+b boundary: 0xFF+0xFF=0x01FE
	  if (logSum >= this.getSize() - 1)
	  {
		// Each log is at most size-2, so one subtraction is enough; e.g. size 16: 10 + 12 = 22
		// becomes 7.
		logSum -= this.getSize() - 1;
	  }
	  return this.getExpTable()[logSum];
	}
	
	
    public int add(int a, int b)
    {
      // Characteristic 2: addition and subtraction are both XOR.
      return a ^ b;
    }
	
	public int subtract(int a, int b)
	{
      return a ^ b;
	}
}
