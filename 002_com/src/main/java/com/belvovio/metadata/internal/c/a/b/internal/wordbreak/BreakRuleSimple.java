/*
 * Length rule that also requires the whole element value to be digits; BreakRule's length check
 * runs first, then the digit check, and the failure reason goes into error[0].
 */
package com.belvovio.metadata.internal.c.a.b.internal.wordbreak;

import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.array.StringUtils;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.numeric.DigitUtils;

class BreakRuleSimple extends BreakRule
{
	public BreakRuleSimple(String identifier, boolean numeric, int minLength, int maxLength, boolean variableLength) 
	{
		super(identifier, numeric, minLength, maxLength, variableLength);
	}
	
	/**
	 * Fixed-length form: the one length becomes both minimum and maximum, so isFixedLength returns
	 * true, and the identifier must match exactly because numeric is false.
	 */
	public BreakRuleSimple(String identifier, int length, boolean variableLength)
	{
        this(identifier, false, length, length, variableLength);
    }

    public BreakRuleSimple(String identifier, int minLength, int maxLength, boolean variableLength)
    {
        this(identifier, false, minLength, maxLength, variableLength);
    }

    public BreakRuleSimple(String identifier, boolean numeric, int length, boolean variableLength)
    {
    	this(identifier, numeric, length, length, variableLength);
    }
    	
    /**
     * The inherited applyDecoder applies the decoder stored here to the whole value.
     */
    public BreakRuleSimple(String identifier, int length, boolean variableLength, BreakRuleAny decoder)
    {
        this(identifier, length, variableLength);
        this.decoder = decoder;
    }

    
    @Override
    public boolean validateLength(ParsedElement element, String[] error)
    {
        if (!super.validateLength(element, error))
            return false;

        // Reached only when the length fits; for a length-2 rule, "1A" passes the length check but
        // fails here.
        if (!DigitUtils.isDigits(element.getAiValue()))
        {
            error[0] = StringUtils.concatAll(new String[] { 
                "Incorrect content for AI ", element.getIdentifier(), ". Expected digits only." });
             
            return false;
        }

        return true;
    }
}
