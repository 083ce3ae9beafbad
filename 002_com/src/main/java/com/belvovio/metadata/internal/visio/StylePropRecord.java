/*
 * Loads the four properties of a StyleProp from a binary record, then sets per-property flags
 * against the nearest non-default ancestor style. onBeforeLoad reads the property values at
 * offsets 0 to 3. onAfterLoad reads a 16-bit flag word at offset 5 and gives each property its
 * index and the bit mask 1 << index.
 */
package com.belvovio.metadata.internal.visio;

class StylePropRecord extends BaseShapeLoader {
    private StyleProp styleProp;
    private byte[] data17; 

    public StylePropRecord(SerialContext context, StyleProp styleProp,  FormatRecord rec)
    {
        super(context, rec.getData(), styleProp.getOwner(), 7);
        this.styleProp = styleProp;
        this.data17 = rec.getData();
    }

    @Override
    protected void onAfterLoad() throws Exception
    { 
        short valUIIndex = TabMath.readShort(this.data17, 5);
        // valFormIndex is null only when there is no style sheet or the sheet has no parent style.
        StyleProp valFormIndex = initEvaluator();
        applyFlag(this.styleProp.getFirstProp().getInfo(), (valFormIndex == null) ? null : valFormIndex.getFirstProp().getInfo(), 0, valUIIndex, 1);
        applyFlag(this.styleProp.getSecondProp().getInfo(), (valFormIndex == null) ? null : valFormIndex.getSecondProp().getInfo(), 1, valUIIndex, 2);
        applyFlag(this.styleProp.getThirdProp().getInfo(), (valFormIndex == null) ? null : valFormIndex.getThirdProp().getInfo(), 2, valUIIndex, 4);
        applyFlag(this.styleProp.getFourthProp().getInfo(), (valFormIndex == null) ? null : valFormIndex.getFourthProp().getInfo(), 3, valUIIndex, 8);
    }

    @Override
    protected void onBeforeLoad() 
    { 
    	initSheetContext();
    	readSecondProp();
    	readThirdProp();
    	readFourthProp();
    }
    
    // Finds the StyleProp of the nearest parent style for which isDefault() is false.
    private StyleProp initEvaluator() {
		StyleProp ev = null;
		StyleSheet parentStyle = getSheetContext().getStyleSheet() == null ? null : getSheetContext().getStyleSheet().getParentStyle();
		for ( ; parentStyle != null; parentStyle = parentStyle.getParentStyle()) {
			ev = parentStyle.getStyleProp();
		    if (!ev.isDefault())
		        break;
		}
		// If every ancestor is default, the loop ends on the topmost ancestor, and that ancestor's
		// StyleProp is returned rather than null.
		return ev;
	}
	
	private void initSheetContext() {
		// Offsets 0 to 3 each hold one property value, read in property order.
		readValue(this.styleProp.getFirstProp(), 0);
	}
	
	private void readSecondProp() {
		readValue(this.styleProp.getSecondProp(), 1);
	}
	
	private void readThirdProp() {
		readValue(this.styleProp.getThirdProp(), 2);
	}
	
	private void readFourthProp() {
		readValue(this.styleProp.getFourthProp(), 3);
	}
}
