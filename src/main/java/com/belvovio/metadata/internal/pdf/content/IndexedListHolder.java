/*
 * Holds a caller's map and returns the value under Integer key 1230 as an ArrayList, or null if
 * absent.
 */
package com.belvovio.metadata.internal.pdf.content;

import java.util.ArrayList;
import java.util.HashMap;

public class IndexedListHolder 
{
	private HashMap map;
	public IndexedListHolder(HashMap map) {
		this.map = new HashMap();
		this.map = map;
	}
	
	public ArrayList getList(){
		ArrayList lst = (ArrayList) map.get(1230);
		return lst;
	}
}
