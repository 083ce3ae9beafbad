/*
 * Maps small integer codes to PDF name strings for page boxes, page modes, page layouts and form
 * field types. Four static dictionaries are filled once when the class loads. Each public getter
 * looks its code up in one of them through DictionaryHelper.lookup. The class holds no instance
 * state, and callers use only its static getters.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.htmlpdf;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.pd.internal.util.DictionaryHelper;

public class PdfNameTables
{
	/**
	 * Declared above the static block because Java runs static initializers in textual order, so
	 * the dictionaries exist before the init methods fill them; moved below the block, populate
	 * would receive null targets.
	 */
	private static IGenericDictionary<Integer, String> pageBoxNames = new GenericDictionary<Integer, String>();
	private static IGenericDictionary<Integer, String> pageModeNames = new GenericDictionary<Integer, String>();
	private static IGenericDictionary<Integer, String> pageLayoutNames = new GenericDictionary<Integer, String>();
	private static IGenericDictionary<Integer, String> fieldTypeNames = new GenericDictionary<Integer, String>();

	static
	{
		initPageBoxNames();
		initPageModeNames();
		initPageLayoutNames();
		initFieldTypeNames();
	}

	/**
	 * Private so that no instance is ever created.
	 */
	private PdfNameTables()
	{
	}

	/**
	 * The code is matched against the table in initPageBoxNames, so 3 yields "/TrimBox" and 4
	 * yields "/ArtBox"; the result for a code not in the table depends on DictionaryHelper.lookup.
	 */
	public static String getPageBoxName(int pageBox)
	{
		return DictionaryHelper.<Integer, String>lookup(pageBoxNames, pageBox);
	}

	public static String getPageModeName(int pageMode)
	{
		return DictionaryHelper.<Integer, String>lookup(pageModeNames, pageMode);
	}

	public static String getPageLayoutName(int pageLayout)
	{
		return DictionaryHelper.<Integer, String>lookup(pageLayoutNames, pageLayout);
	}

	public static String getFieldTypeName(int fieldType)
	{
		return DictionaryHelper.<Integer, String>lookup(fieldTypeNames, fieldType);
	}
	
	private static void initPageBoxNames()
	{
		// Entries are keyed by code, not by position in the list: 4 is added before 3, yet code 3
		// still maps to "/TrimBox".
		DictionaryHelper.<Integer, String>populate(new GenericList<KeyValuePair<Integer, String>>()
        {
	        {
	            add(new KeyValuePair<Integer, String>(0, "/MediaBox"));
	            add(new KeyValuePair<Integer, String>(1, "/CropBox"));
	            add(new KeyValuePair<Integer, String>(2, "/BleedBox"));
	            add(new KeyValuePair<Integer, String>(4, "/ArtBox"));
	            add(new KeyValuePair<Integer, String>(3, "/TrimBox"));
	        }
        }, pageBoxNames, null);
	}

	private static void initPageModeNames()
	{
		DictionaryHelper.<Integer, String>populate(new GenericList<KeyValuePair<Integer, String>>()
        {
	        {
	            // Codes 0 to 4 map to the five PDF PageMode values, with 0 meaning "/UseNone".
	            add(new KeyValuePair<Integer, String>(3, "/FullScreen"));
	            add(new KeyValuePair<Integer, String>(0, "/UseNone"));
	            add(new KeyValuePair<Integer, String>(4, "/UseOC"));
	            add(new KeyValuePair<Integer, String>(1, "/UseOutlines"));
	            add(new KeyValuePair<Integer, String>(2, "/UseThumbs"));
	        }
        }, pageModeNames, null);
	}

	private static void initPageLayoutNames()
	{
		DictionaryHelper.<Integer, String>populate(new GenericList<KeyValuePair<Integer, String>>()
        {
	        {
	            // Codes 0 to 5 cover the six PDF PageLayout values, and 0 is "/SinglePage", not
	            // "/OneColumn".
	            add(new KeyValuePair<Integer, String>(1, "/OneColumn"));
	            add(new KeyValuePair<Integer, String>(0, "/SinglePage"));
	            add(new KeyValuePair<Integer, String>(2, "/TwoColumnLeft"));
	            add(new KeyValuePair<Integer, String>(3, "/TwoColumnRight"));
	            add(new KeyValuePair<Integer, String>(4, "/TwoPageLeft"));
	            add(new KeyValuePair<Integer, String>(5, "/TwoPageRight"));
	        }
        }, pageLayoutNames, null);
	}

	private static void initFieldTypeNames()
	{
		DictionaryHelper.<Integer, String>populate(new GenericList<KeyValuePair<Integer, String>>()
        {
	        {
	            // Code 0 is button, 1 text, 2 choice and 3 signature, which are the four PDF form
	            // field types.
	            add(new KeyValuePair<Integer, String>(0, "/Btn"));
	            add(new KeyValuePair<Integer, String>(2, "/Ch"));
	            add(new KeyValuePair<Integer, String>(3, "/Sig"));
	            add(new KeyValuePair<Integer, String>(1, "/Tx"));
	        }
        }, fieldTypeNames, null);
	}
}
