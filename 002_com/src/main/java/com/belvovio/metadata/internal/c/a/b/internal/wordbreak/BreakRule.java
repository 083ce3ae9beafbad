package com.belvovio.metadata.internal.c.a.b.internal.wordbreak;

import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.array.StringUtils;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.numeric.DigitUtils;

/** Represents simple rule to match element by first word and by it's length
 */
public class BreakRule 
{
    /** The identifier used to match for */
	public final String identifier;
	
    /** Check numeric: this is a numeric prefix only identifier, e.g. 310x, 392x, etc. */
    public final boolean numeric;
    
    /** The minimum length */
    public final int minLength;

    /** The maximum length */
    public final int maxLength;

    /** Check if the variable length specifier is needed. */
    public final boolean variableLength;

    /** The value decoding function (optional). */
    protected BreakRuleAny decoder;
    
    /** Initializes a new instance of the {@link BreakRule} class.
     */
	public BreakRule(String identifier, boolean numeric, int minLength, int maxLength, boolean variableLength)
	{
        this.identifier = identifier;
        this.numeric = numeric;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.variableLength = variableLength;
    }

    /** Initializes a new instance of the {@link BreakRule}
     */
    public BreakRule(String identifier, int minLength, int maxLength, boolean variableLength)
    {
        // This constructor always makes a non-numeric rule.
        this(identifier, false, minLength, maxLength, variableLength);
    }

    /** Initializes a new instance of the {@link BreakRule} for fixed length specification.
     * 
     * @param identifier Identifier to be matched
     * @param numeric Numeric prefix only flag
     * @param length Fixed length.
     * @param variableLength Variable length required flag
     */
    public BreakRule(String identifier, boolean numeric, int length, boolean variableLength)
    {
        // A single length means minLength equals maxLength, so isFixedLength() is true.
        this(identifier, numeric, length, length, variableLength);
    }

    /** Gets length.
     */
    public int getLength()
    {
        // Numeric rules always report 4. Example: "310" gives 3 + (4 - 3) = 4. Other rules report
        // the identifier length.
        return identifier.length() + (this.numeric ? 4 - this.identifier.length() : 0);
    }

    public boolean isFixedLength()
    {
        // The parser uses this to decide whether a separator follows the element.
        return minLength == maxLength;
    }

    @Override
	public String toString()
    {
        return identifier;
    }

    /** Validates current element by length.
     * 
     * @param element element to validate
     * @param error receives the error message
     * @return true if the value length is within the allowed range
     */
    public boolean validateLength(ParsedElement element, String[] error)
    {
        // Both bounds are inclusive. Example: with 1..20, lengths 1 and 20 pass and 0 and 21 fail.
        if (element.getAiValue().length() >= minLength && element.getAiValue().length() <= maxLength)
            return true;
       
        String expected;
        if(minLength == maxLength)
        	expected = HexIntFormatter.format(minLength);
        else
        	expected = StringUtils.concatAll(new String[] {
        		HexIntFormatter.format(minLength), "..", HexIntFormatter.format(maxLength) });
        
        // error is written only on failure. A passing check leaves its earlier content.
        error[0] = StringUtils.concatAll(new String[] {
        		"Incorrect lenght for AI ", element.getIdentifier(), ". Expected lenght is ",
        		expected, ", but was ", HexIntFormatter.format(element.getAiValue().length()), "." });
        
        return false;
    }

    /** Checks if rule matches specified element identifier
     * @param id identifier to be matched.
     * @return true if rule matches specified identifier
     */
    public boolean matches(String id)
    {
        if (!numeric)
        {
            // Non-numeric rules need an exact match of the whole identifier.
            if (StringUtils.areEqual(identifier, id))
                return true; 
        }
        else
        {
            // A numeric rule needs exactly four digits starting with the identifier. Example:
            // "310" matches "3103" but not "310", "31034" or "310A".
            if (DigitUtils.isDigits(id)
                && StringUtils.startsWith(id, identifier)
                && id.length() == 4) /* only the identifier prefix is compared */
            	 return true;            
        }

        return false;
    }
    
    /** Applies the decoder function, if any, to the processed element value.
     * 
     * @param element element whose value is decoded
     */
    public void applyDecoder(ParsedElement element)
    {
        if (this.decoder == null)
            return;

        // The decoder's result replaces the value. Without a decoder the value stays unchanged.
        element.setValue(this.decoder.decode(element.getValue()));
    }
}
