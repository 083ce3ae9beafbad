package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.M;
import com.belvovio.metadata.internal.c.a.ms.c.c;

class AsfContentDescription extends AsfObjectBase {
	public static final M contentDescriptionId = new M(
			"75B22633-668E-11CF-A6D9-00AA0062CE6C");

	@Override
	public M getGuid() {
		return contentDescriptionId;
	}

	private String title;

	public final String getTitle() {
		return title;
	}

	private void setTitle(String value) {
		title = value;
	}

	private String author;

	public final String getAuthor() {
		return author;
	}

	private void setAuthor(String value) {
		author = value;
	}

	private String copyright;

	public final String getCopyright() {
		return copyright;
	}

	private void setCopyright(String value) {
		copyright = value;
	}

	private String description;

	public final String getDescription() {
		return description;
	}

	private void setDescription(String value) {
		description = value;
	}

	private String rating;

	public final String getRating() {
		return rating;
	}

	private void setRating(String value) {
		rating = value;
	}

	public AsfContentDescription(M guid, long size) {
		super(guid.copy(), size);
	}

	@Override
	protected void parse(AsfDataReader reader) {
		// All five lengths precede the strings themselves.
		int titleSize = reader.readInt32();
		int authorSize = reader.readInt32();
		int copyrightSize = reader.readInt32();
		int descriptionSize = reader.readInt32();
		int ratingSize = reader.readInt32();
		// The string reads must follow the order of the lengths. Swapping two of them would pair a
		// string with the wrong length and misalign every field after it.
		setTitle(reader.readString(c.toUInt32(titleSize, 8)));
		setAuthor(reader.readString(c.toUInt32(authorSize, 8)));
		setCopyright(reader
				.readString(c.toUInt32(copyrightSize, 8)));
		setDescription(reader.readString(c.toUInt32(
				descriptionSize, 8)));
		setRating(reader.readString(c.toUInt32(ratingSize, 8)));
	}
}
