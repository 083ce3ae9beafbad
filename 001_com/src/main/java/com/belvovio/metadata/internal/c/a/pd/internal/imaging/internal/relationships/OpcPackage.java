/*
 * Models a package of named parts plus a root relationship set, and turns each relationships part
 * into Relationship entries, either on the root or on the part it describes. loadRelationships
 * must run after the parts are filled, because it looks up each source part by name and fails when
 * one is missing. The static helpers convert between package-absolute paths and paths relative to
 * a base part: makeRelativeUri builds "../" chains, and resolveUri walks them back with
 * getDirectory.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.relationships;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary.XmlReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public abstract class OpcPackage {
	private final RelationshipCollection rootRelationships = new RelationshipCollection("/");
	private final PartCollection parts = new PartCollection();
	private static final String ROOT_PREFIX = "/";
	private static final String PARENT_PREFIX = "../";
	/**
	 * Index 0 names the element and 1 to 4 its attributes; readRelationships switches on these
	 * positions, so the order must stay as is.
	 */
	private static final KeywordTable RELATIONSHIP_ATTRIBUTES = new KeywordTable("Relationship", "Id", "Type", "Target", "TargetMode");

	public void loadRelationships() {
		for (PackagePart part : (Iterable<PackagePart>) parts) {
			if ("rels".equals(part.getExtension())) {
				// Maps a relationships part to its source part: "/word/_rels/document.xml.rels"
				// drops "/_rels" and ".rels" to give "/word/document.xml", and "/_rels/.rels"
				// gives "/".
				String sourcePath = StringHelper.replaceText(StringHelper.replaceText(part.getPartName(), "/_rels", ""), ".rels", "");
				if ("/".equals(sourcePath)) {
					OpcPackage.readRelationships(part, this.rootRelationships);
				} else {
					OpcPackage.readRelationships(part, getRequiredPart(sourcePath).getRelationships());
				}
			}
		}
	}

	private static void readRelationships(PackagePart part, RelationshipCollection relationships) {
		XmlReader reader = new XmlReader(part.getStream());
		while (reader.findElement("Relationships")) {
			if (RELATIONSHIP_ATTRIBUTES.indexOf(reader.getLocalName()) == 0) {
				String id = null, type = null, target = null;
				// Stays false unless TargetMode is exactly "External"; a missing Id, Type or
				// Target stays null and reaches the Relationship constructor's checks.
				boolean external = false;
				while (reader.moveToNextAttribute()) {
					switch (RELATIONSHIP_ATTRIBUTES.indexOf(reader.getLocalName())) {
						case 1: id = reader.getCurrentValue(); break;
						case 2: type = reader.getCurrentValue(); break;
						case 3: target = reader.getCurrentValue(); break;
						case 4: external = "External".equals(reader.getCurrentValue()); break;
					}
				}
				relationships.putRelationship(id, type, target, external);
			} else {
				reader.skipElement();
			}
		}
	}

	public PartCollection getParts() {
		return parts;
	}

	public RelationshipCollection getRootRelationships() {
		return rootRelationships;
	}

	public PackagePart getPart(String name) {
		return parts.get(name);
	}

	public PackagePart getRequiredPart(String name) {
		PackagePart part = getPart(name);
		if (part == null) {
			throw new InvalidOperationException(StringHelper.format("Cannot find part '{0}'.", new Object[]{name}));
		}
		return part;
	}

	public void setContentHandler(DataStream handler) {

	}

	public static String makeRelativeUri(String baseUri, String target) {
		if (!target.startsWith(ROOT_PREFIX)) {
			return target;
		}
		// last '/' position within the common prefix of both paths
		int slash = 0, limit = MathUtils.min(baseUri.length(), target.length());
		for (int j = 0; j < limit; j++) {
			if (baseUri.charAt(j) != target.charAt(j)) {
				break;
			}
			if (baseUri.charAt(j) == '/') {
				slash = j;
			}
		}
		// Everything in the base after the shared folder is climbed with one "../" per '/': base
		// "/word/document.xml" and target "/media/a.png" share only "/", so start is 1 and the
		// result is "../media/a.png".
		int start = slash + 1;
		TextBuilder builder = new TextBuilder();
		for (int k = start; k < baseUri.length(); k++) {
			if (baseUri.charAt(k) == '/') {
				builder.append(PARENT_PREFIX);
			}
		}
		builder.append(target, start, target.length() - start);
		return builder.toString();
	}

	public static String resolveUri(String baseUri, String target) {
		if (target.startsWith(ROOT_PREFIX)) {
			return target;
		}
		// A target of "NULL" resolves to an empty string, not a path.
		if (DataDecoder.isEqual(target, "NULL")) {
			return "";
		}
		String directory = OpcPackage.getDirectory(baseUri);
		// Each "../" climbs one folder after first appending any text before it: base
		// "/word/document.xml" with "../media/a.png" starts at "/word/", climbs to "/", and
		// returns "/media/a.png".
		for (int position = 0; ; ) {
			int index = StringHelper.indexOfFrom(target, PARENT_PREFIX, position);
			if (index < position) {
				return StringHelper.concat2(directory, StringHelper.substring(target, position, target.length() - position));
			}

			if (index > position) {
				directory = StringHelper.concat2(directory, StringHelper.substring(target, position, index - position));
			}

			directory = OpcPackage.getDirectory(directory);
			position = index + PARENT_PREFIX.length();
		}
	}

	private static String getDirectory(String path) {
		if (!DataDecoder.hasText(path)) {
			return path;
		}
		if (ROOT_PREFIX.equals(path)) {
			return path;
		}

		// Keeps the path through its last '/' that is not the final character, so
		// "/word/document.xml" gives "/word/" and "/word/" gives "/"; no such slash gives "".
		int last = path.length() - 1;
		for (int k = last; k >= 0; k--) {
			if (path.charAt(k) == '/' && k < last) {
				return StringHelper.substring(path, 0, k + 1);
			}
		}
		return "";
	}
}
