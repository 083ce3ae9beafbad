/*
 * Holds one package part: its name, content type, byte stream and the relationships it owns, whose
 * base URI is the part name. Content starts in an in-memory stream and can be filled from a file.
 * Relationship ids are turned into target strings, and internal targets are resolved against the
 * part name through OpcPackage.resolveUri.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.relationships;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.UriHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DefaultStorage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

public class PackagePart {
	private final String partName;
	private String contentType;
	private DataStream stream;
	private final RelationshipCollection relationships;

	public PackagePart(String partName, String contentType) {
		DataDecoder.checkNotNull(partName, "partName");
		this.partName = partName;
		this.contentType = contentType;
		this.stream = new MemoryStream2();
		relationships = new RelationshipCollection(partName);
	}

	public void loadContent(String physicalPath) {
		FileStream2 fileStream = FileUtils.openStream(physicalPath);
		try {
			// Rewinding before and after the copy writes from the start and leaves the stream
			// ready for readers such as the relationships XML parser; the file stream is closed
			// even if the copy fails.
			stream.setPosition(0L);
			DataDecoder.copyStream(stream, fileStream);
			stream.setPosition(0L);
		} finally {
			fileStream.close();
		}
	}

	public String resolveTarget(String relationshipId) {
		// Empty ids and unknown ids both give "" rather than an error.
		if (!DataDecoder.hasText(relationshipId)) {
			return "";
		}

		Relationship relationship = relationships.getRelationshipById(relationshipId);
		if (relationship == null) {
			return "";
		}
		if (relationship.isExternal()) {
			String target = relationship.getTarget();
			if (StringHelper.equalsCurrent(target, "file:///")) {
				target = UriHelper.toLocalPath(StringHelper.replaceText(target, "file:///", ""));
			}
			return target;
		}

		if (UriHelper.isAbsoluteUri(relationship.getTarget())) {
			return relationship.getTarget();
		}

		return resolveRelationshipTarget(relationship);
	}

	public String resolveRelationshipTarget(Relationship relationship) {
		// Only internal targets may be resolved here; part "/word/document.xml" with target
		// "media/a.png" gives "/word/media/a.png".
		if (relationship.isExternal()) {
			throw new InvalidOperationException("An internal target is expected here.");
		}
		return OpcPackage.resolveUri(partName, relationship.getTarget());
	}

	public String getPartName() {
		return partName;
	}

	public String getExtension() {
		// Leading dots are stripped from the extension, giving the bare "rels" that
		// OpcPackage.loadRelationships compares against.
		return StringHelper.trimStartChars(DefaultStorage.getExtension(partName), new char[]{'.'});
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String value) {
		contentType = value;
	}

	public DataStream getStream() {
		return stream;
	}

	public void setStream(DataStream value) {
		stream = value;
	}

	public MemoryStream2 getContentStream() {
		return DataDecoder.asMemoryStream(stream);
	}

	public byte[] getBytes() {
		return getContentStream().toArray();
	}

	public RelationshipCollection getRelationships() {
		return relationships;
	}
}
