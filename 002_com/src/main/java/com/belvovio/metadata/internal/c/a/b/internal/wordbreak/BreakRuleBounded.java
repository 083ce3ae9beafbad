package com.belvovio.metadata.internal.c.a.b.internal.wordbreak;

import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.array.HexIntFormatter;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.array.StringUtils;
import com.belvovio.metadata.internal.thirdparty.barcode.engine.internal.numeric.DigitUtils;

/**
 * A rule whose value starts with numericPrefixLength digits. Only those digits are checked and
 * decoded.
 */
class BreakRuleBounded extends BreakRule
{
	/** Numeric prefix specifier that needs to be handled separately from actual variable data. */
    protected final int numericPrefixLength;

    /** Initializes a new instance of the {@link BreakRuleBounded} class.
     * @param identifier
     * @param minLength
     * @param maxLength
     * @param variableLength
     * @param numericPrefixLength
     */
	public BreakRuleBounded(String identifier, int minLength, int maxLength, boolean variableLength, int numericPrefixLength) 
	{
		// This constructor always makes a non-numeric rule.
		this(identifier, false, minLength, maxLength, variableLength, numericPrefixLength);
	}
	
	/** Initializes a new instance of the {@link BreakRuleBounded} class.
	 * 
	 * @param identifier
	 * @param minLength
	 * @param maxLength
	 * @param variableLength
	 * @param numericPrefixLength
	 * @param decoder
	 */
	public BreakRuleBounded(String identifier, int minLength, int maxLength, boolean variableLength, 
			int numericPrefixLength, BreakRuleAny decoder) 
	{
		this(identifier, minLength, maxLength, variableLength, numericPrefixLength);
		// The decoder is set after chaining because the other constructors take no decoder.
		this.decoder = decoder;
	}

	
    /** Initializes a new instance of the {@link BreakRuleBounded} class.
     * 
     * @param identifier
     * @param numeric
     * @param minLength
     * @param maxLength
     * @param variableLength
     * @param numericPrefixLength
     */
    public BreakRuleBounded(String identifier, boolean numeric, int minLength, int maxLength, 
    		boolean variableLength, int numericPrefixLength)
    {
        super(identifier, numeric, minLength, maxLength, variableLength);

        this.numericPrefixLength = numericPrefixLength;
    }

    @Override
    public boolean validateLength(ParsedElement element, String[] error)
    {
        // The length check runs first, so the prefix check sees only values of allowed length.
        if (!super.validateLength(element, error))
            return false;

        String prefix = StringUtils.substring(element.getAiValue(), 0, this.numericPrefixLength);
        StringUtils.substringFrom(element.getAiValue(), this.numericPrefixLength);

        // Only the prefix must be digits. Characters after it are not checked here.
        if (!DigitUtils.isDigits(prefix))
        {
            error[0] = StringUtils.concatAll(new String[] {
            		"Incorrect content for AI ", element.getIdentifier(),
                    ". Expected digits only for first ",
                    HexIntFormatter.format(this.numericPrefixLength), 
                    " symbols."});

            return false;
        }

        return true;
    }
    
    @Override
    public void applyDecoder(ParsedElement element)
    {
        if (this.decoder == null)
            return;
        
        // only the numeric prefix is decoded, the rest is kept as is
        String prefix = StringUtils.substring(element.getAiValue(), 0, this.numericPrefixLength);
        // Only the prefix goes through the decoder. Example: with prefix length 3, "123ABC"
        // becomes decode("123") + "ABC".
        String suffix = StringUtils.substringFrom(element.getAiValue(), this.numericPrefixLength);

        element.setValue(StringUtils.concatAll(new String[] {
            this.decoder.decode(prefix),
            suffix }));
    }

}
