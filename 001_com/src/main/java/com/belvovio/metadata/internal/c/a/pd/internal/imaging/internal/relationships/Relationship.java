/*
 * An immutable link from a source to a target: an id, a type, the target text and a flag marking
 * the target as external to the package.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.relationships;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DataDecoder;

public class Relationship {
	private final String relationshipId;
	private final String relationshipType;
	private final String target;
	private final boolean external;

	public Relationship(String id, String type, String target, boolean isExternal) {
		// Id, type and target go through checkNotNull; the external flag has no check.
		DataDecoder.checkNotNull(id, "id");
		DataDecoder.checkNotNull(type, "type");
		DataDecoder.checkNotNull(target, "target");
		this.relationshipId = id;
		this.target = target;
		this.relationshipType = type;
		this.external = isExternal;
	}

	public String getRelationshipId() {
		return relationshipId;
	}

	public String getRelationshipType() {
		return relationshipType;
	}

	public String getTarget() {
		return target;
	}

	public boolean isExternal() {
		return external;
	}
}
