/*
 * Holds stroke settings (cap, join, dash pattern and paint) with value-based equality, so
 * instances can be compared or used as hash keys. A shared DEFAULT instance is built once when the
 * class loads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5;

public final class StrokeParams
{

	int lineCap;
	int lineJoin;
	int[] dashArray;
        /**
         * Stroke paint.
         */
        Pen paint;

	public static final StrokeParams DEFAULT = new StrokeParams();

	/**
	 * Runs after DEFAULT is created, and lineJoin stays 0 and dashArray null. DEFAULT is one
	 * shared mutable instance, so setters called on it change it for every holder.
	 */
	static
	{
		DEFAULT.paint = Pen.DEFAULT;
		DEFAULT.lineCap = 5;
	}
	
        @Override
        public boolean equals(Object obj)
        {
                if ((obj == null) || !(obj instanceof StrokeParams))
                    return false;

		StrokeParams sp = (StrokeParams)obj;

		if ((lineCap != sp.lineCap) || (lineJoin != sp.lineJoin))
                    return false;

                // Arrays match when they are the same reference, which includes both being null,
                // or when they have equal length and elements.
                if (dashArray != sp.dashArray)
                {
                    if ((dashArray == null) || (sp.dashArray == null))
                        return false;
                    if (dashArray.length != sp.dashArray.length)
                        return false;
                    
                    for (int i = 0; i < dashArray.length; i++)
                        if (dashArray[i] != sp.dashArray[i])
                            return false;
                }

                if (paint != sp.paint)
                {
                    if ((paint == null) || (sp.paint == null))
                        return false;
                    
                    // Pen.equals decides the result here. paintOverride takes no part in equality
                    // or hashing.
                    return paint.equals(sp.paint);
                }

                return true;
            }

            @Override
            public int hashCode()
            {
                int  code;

                // Mirrors equals, so equal arrays hash alike. Example: lineCap 5, lineJoin 0, no
                // dash array and a null paint give 5 * 11 = 55.
                code = (lineCap * 11) + (lineJoin * 17);

                if (dashArray != null)
                {
                    for (int i = 0; i < dashArray.length; i++)
                        code = (code * 31) + dashArray[i];
                }
                
                if (paint != null)
                    code = (code * 47) + paint.hashCode();

                return code;
            }

            /**
             * Line end cap style.
             */
            public void setLineCap(int lineCap)
            {
                this.lineCap = lineCap;
            }
            public int getLineCap()
            {
                return lineCap;
            }

            /**
             * Line join style.
             */
            public void setLineJoin(int lineJoin)
            {
                this.lineJoin = lineJoin;
            }
            public int getLineJoin()
            {
                return lineJoin;
            }
            /**
             * Stores the caller's array reference. Later changes to that array, or to the one
             * returned by getDashArray, alter equality and the hash.
             */
            public void setDashArray(int[] dashArray)
            {
                this.dashArray = dashArray;
            }
            public int[] getDashArray()
            {
                return dashArray;
            }

            private Pen paintOverride;

            /**
             * Stores a paint override; getPaint does not consult it.
             */
            public void setPaintOverride(Pen value)
            {
                paintOverride = value;
            }
            public Pen getPaint()
            {
                return paint;
            }

}
