/*
 * Holds two lookup tables: one maps PsArray keys to ArraySegment views over Object arrays, and one
 * maps PsDictionary keys to PsDictionary values. Both are created once and handed out directly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.postscript2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;

/** 
 Sets of supported resources.
*/
public class ResourceTables
{
	private final Dictionary2<PsArray, ArraySegment<Object>> procedureMap = new Dictionary2<PsArray, ArraySegment<Object>>();

	private final Dictionary2<PsDictionary, PsDictionary> nameMap = new Dictionary2<PsDictionary, PsDictionary>();

	/** 
	 Gets the procedure resource table.
	*/
	public final Dictionary2<PsArray, ArraySegment<Object>> getProcedureMap()
	{
		// Returns the live map, so entries a caller adds are seen by every holder of this
		// instance.
		return this.procedureMap;
	}

	/** 
	 Gets the name resource table.
	*/
	public final Dictionary2<PsDictionary, PsDictionary> getNameMap()
	{
		return this.nameMap;
	}
}
