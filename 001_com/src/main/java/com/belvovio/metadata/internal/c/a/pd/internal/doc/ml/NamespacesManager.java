/*
 * Keeps one shared NamespacesManager whose type chooses which XML namespace getW returns for the
 * "w" element prefix, either the ML one or the OpenXml one.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

public class NamespacesManager
{
    public static final class NamespacesType extends EnumUtils
    {
		
		private NamespacesType()
		{
		}
        public static final int ML = 0;
        public static final int OpenXml = 1;
        
        /**
         * Registers the constant names with EnumUtils so both values can be matched to their
         * names.
         */
        static
        {
            EnumUtils.register(new EnumUtils.EnumEntry(NamespacesType.class, Integer.class)
				{
				{
					addConstant("ML", ML);
					addConstant("OpenXml", OpenXml);
				}});
        }
    }

    /**
     * Created by the first getInstance call, then shared, so setType changes the namespace for
     * every caller.
     */
    private static NamespacesManager instance;
    
    private int type = 0;
    
    /**
     * Any type other than OpenXml, including an unknown value, gives the ML namespace.
     */
    public String getW()
    {
        switch (type)
        {
            case NamespacesType.ML:
                return "http://schemas.microsoft.com/office/word/2003/wordml";
            case NamespacesType.OpenXml:
                return "http://schemas.openxmlformats.org/wordprocessingml/2006/main";
            default:
                return "http://schemas.microsoft.com/office/word/2003/wordml";
        }
    }
    
    public int getType()
    { 
		return type;
	} 
	
	public void setType(int value)
	{ 
		type = value;
	} 

    /**
     * No locking is done, so the first call may create more than one instance if it happens on
     * several threads at once.
     */
    public static NamespacesManager getInstance()
    {
        if (instance == null)
            instance = new NamespacesManager();
        return instance;
    }
    private NamespacesManager()
    {
    }
}
