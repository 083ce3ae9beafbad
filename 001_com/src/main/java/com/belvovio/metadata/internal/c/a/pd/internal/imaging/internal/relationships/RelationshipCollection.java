/*
 * Stores the relationships of one source, indexed by id and by target, with a base URI used to
 * resolve internal targets. putRelationship records an entry under a given id, as when loading.
 * addRelationship normalizes the target, then returns the id of any entry with the same target, or
 * else assigns the next free "rIdN" id. Iteration and size follow the id index.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.relationships;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DxfTableCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.UriHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.AliasMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.IIterable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.IIterator;

public class RelationshipCollection implements IIterable {
	private final String baseUri;
	private final DxfTableCollection idIndex, targetIndex;
	/**
	 * Next number tried for a generated id; it only increases, so each number is tried at most
	 * once.
	 */
	private int nextIdNumber = 1;

	public RelationshipCollection(String baseUri) {
		this.baseUri = baseUri;
		idIndex = new DxfTableCollection(true);
		targetIndex = new DxfTableCollection(false);
	}

	public String addRelationship(String type, String target, boolean isExternal) {
		if (isExternal) {
			if (UriHelper.isLocalPath(target)) {
				target = UriHelper.toUri(StringHelper.concatAll(new String[]{"file:///", target}));
			}
		} else {
			target = ResourceMap.resolve(baseUri, target);
		}

		// reuse an existing relationship with the same target
		Relationship existing = (Relationship)targetIndex.get(target);
		if (existing != null) {
			return existing.getRelationshipId();
		}

		// Ids run "rId1", "rId2" and so on per collection; an id already loaded by putRelationship
		// is skipped.
		String id;
		do {
			id = StringHelper.format("rId{0}", new Object[]{nextIdNumber});
			nextIdNumber++;
		} while (idIndex.get(id) != null);
		putRelationship(id, type, target, isExternal);
		return id;
	}

	public void putRelationship(String id, String type, String target, boolean external) {
		Relationship relationship = new Relationship(id, type, target, external);
		// Both indexes take the same object, so lookups by id and by target agree.
		idIndex.put(id, relationship);
		targetIndex.put(target, relationship);
	}

	public Relationship getRelationshipById(String id) {
		return (Relationship)idIndex.get(id);
	}

	public Relationship getRelationshipByTarget(String type) {
		// Matches the argument against each relationship's type and returns the first match in the
		// id index's value order, or null.
		for (Relationship relationship : (Iterable<Relationship>)idIndex.values()) {
			if (StringHelper.equalsNullSafe(relationship.getRelationshipType(), type)) {
				return relationship;
			}
		}

		return null;
	}

	@Override
	@AliasMarker
	public IIterator iterator() {
		return idIndex.values().iterator();
	}

	public int size() {
		return idIndex.size();
	}

	public String getBaseUri() {
		return baseUri;
	}
}
