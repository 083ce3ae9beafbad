/*
 * Keeps the ArcTo elements of one SectionContext. indexOf sets that owner on the arc's holder
 * before searching the list. findByNumber returns the first arc with the given number, or null.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.system.lang.collections.ListSearch;

import java.util.ArrayList;

public class ArcToCollection extends CollectionBase {
	private SectionContext owner;

	ArcToCollection(SectionContext owner) {
		this.owner = owner;
	}
	
	int indexOf(ArcTo arc){
		arc.getOwnerHolder().setOwner(owner);
		return ListSearch.indexOf(getList(), arc);
	}
	
	ArcTo findByNumber(int number) {
		ArcTo least = null;
		for (ArcTo arc : (ArrayList<ArcTo>) getList()) {
			if (arc.getNumber() == number) {
				least = arc;
				break;
			}
		}
		return least;
	}
}
