/*
 * Represents a video or texture-source object. The constructor reads its type, file name, relative
 * file name and embedded content from child elements. Each field stays null when its child is
 * missing. Only content has a public setter.
 */
package com.belvovio.metadata.internal.fbx.scene2;

import com.belvovio.metadata.internal.c.a.cd.internal.document.FbxNode;

class Video extends SceneObject {
	static final String TYPE_NAME = "Video";

	private String type;

	public final String getType() {
		return type;
	}

	private void setType(String value) {
		type = value;
	}

	private String fileName;

	public final String getFileName() {
		return fileName;
	}

	private void setFileName(String value) {
		fileName = value;
	}

	private String relativeFileName;

	public final String getRelativeFileName() {
		return relativeFileName;
	}

	private void setRelativeFileName(String value) {
		relativeFileName = value;
	}

	private byte[] content;

	public final byte[] getContent() {
		return content;
	}

	public final void setContent(byte[] value) {
		content = value;
	}

	public Video(BitOrFunction node, String name) {
		super(node, name);

		FbxNode propertyNode;
		propertyNode = getElement().findChild("Type");
		if (propertyNode != null) {
			setType(propertyNode.properties.asString(0));
		}

		// FileName is tried first and Filename is tried only when it is absent, so FileName wins
		// when both exist.
		propertyNode = getElement().findChild("FileName");
		if (propertyNode == null) {
			propertyNode = getElement().findChild("Filename");
		}

		if (propertyNode != null) {
			setFileName(propertyNode.properties.asString(0));
		}

		propertyNode = getElement().findChild("RelativeFilename");
		if (propertyNode != null) {
			setRelativeFileName(propertyNode.properties.asString(0));
		}

		propertyNode = getElement().findChild("Content");
		// Content is read only when the child has at least one property, and the first property is
		// taken as bytes. An empty Content child leaves content null.
		if (propertyNode != null && propertyNode.properties.size() > 0) {
			setContent(propertyNode.properties.asBytes(0));
		}

		setFullClassName("Video.FbxVideo");
	}
}
