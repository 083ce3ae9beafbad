package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.compat.api.ms.System.Guid;
import com.belvovio.metadata.internal.compat.api.ms.lang.ValueConverter;

class AsfContentDescription extends AsfObjectBase {
	public static final Guid contentDescriptionId = new Guid(
			"75B22633-668E-11CF-A6D9-00AA0062CE6C");

	@Override
	public Guid getGuid() {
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

	public AsfContentDescription(Guid guid, long size) {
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
		setTitle(reader.readString(ValueConverter.toUInt32(titleSize, 8)));
		setAuthor(reader.readString(ValueConverter.toUInt32(authorSize, 8)));
		setCopyright(reader
				.readString(ValueConverter.toUInt32(copyrightSize, 8)));
		setDescription(reader.readString(ValueConverter.toUInt32(
				descriptionSize, 8)));
		setRating(reader.readString(ValueConverter.toUInt32(ratingSize, 8)));
	}
}
