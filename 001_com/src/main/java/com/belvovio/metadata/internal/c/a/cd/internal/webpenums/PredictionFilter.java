/*
 * Holds the integer codes for the prediction filters, none, horizontal, vertical and gradient, as
 * constants from 0 to 3 in a class that cannot be instantiated. When the class is initialised, it
 * registers a SimpleEnum that pairs each value with its display name in the codec Enum registry.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.webpenums;

	public final class PredictionFilter extends com.belvovio.metadata.internal.shared.imaging.codecs.system.Enum{
        /**
        Do not filter. 
        */
		public static final int none = 0;
        /**
        Horizontal filter. 
        */
		public static final int horizontalFilter = 1;
        /**
        Vertical filter. 
        */
		public static final int verticalFilter = 2;
        /**
        Gradient filter. 
        */
		public static final int gradientFilter = 3;
		static { com.belvovio.metadata.internal.shared.imaging.codecs.system.Enum.register (new PredictionFilterInfo()); }
private PredictionFilter(){}

    private static final class PredictionFilterInfo extends SimpleEnum{
	    PredictionFilterInfo() {
	        super(PredictionFilter.class,  Integer.class);

            addConstant("None", 0);
            addConstant("HorizontalFilter", 1);
            addConstant("VerticalFilter", 2);
            addConstant("GradientFilter", 3);
        }
    }

}
