package com.belvovio.metadata;

/**
 * Represents an ASF descriptor that contains additional metadata.
 */
public final class AsfMetadataDescriptor extends AsfBaseDescriptor {
	private final String language;
	private final int streamNumber;

	/**
	 * Initializes a new instance of the {@link AsfMetadataDescriptor} class.
	 */
	AsfMetadataDescriptor(K descriptor, String language) {
		// The key joins name, language and stream number, so descriptors with the same name but a
		// different language or stream stay separate entries.
		super(buildKey(descriptor, language), descriptor.getContentType(), descriptor.getValue());
		this.language = language;
		this.streamNumber = descriptor.getStreamNumber();
		setOriginalName(descriptor.getName());
	}

	/**
	 * Gets the language for this descriptor.
	 *
	 * @return the language
	 */
	public final String getLanguage() {
		return this.language;
	}

	/**
	 * Gets the stream number for this descriptor.
	 *
	 * @return the stream number
	 */
	public final int getStreamNumber() {
		return this.streamNumber;
	}

	private String originalName;

	/**
	 * @return The original name for the metadata descriptor.
	 */
	public final String getOriginalName() {
		return originalName;
	}

	private void setOriginalName(String value) {
		this.originalName = value;
	}

	@Override
	public boolean equals(MetadataProperty obj) {
		// The argument is cast to this type first, so a property of another type never compares
		// equal through this path.
		return this.isEqualTo(com.belvovio.metadata.internal.c.a.ms.c.c.as(obj, AsfMetadataDescriptor.class));
	}

	/**
	 * Determines whether the specified object is equal to the current object.
	 *
	 * @param obj The object to compare with the current object.
	 * @return {@code true} if the specified object is equal to the current object;
	 * otherwise, {@code false}.
	 */
	@Override
	public boolean equals(Object obj) {
		return this.isEqualTo(com.belvovio.metadata.internal.c.a.ms.c.c.as(obj, AsfMetadataDescriptor.class));
	}

	/**
	 * Serves as a hash function for a particular type.
	 */
	@Override
	public int hashCode() {
		// Combines the base hash, the language (0 when null) and the stream number with the
		// multiplier 397; it uses the same parts that isEqualTo compares.
		return ((((super.hashCode() * 397) ^ ((language != null) ? language.hashCode() : 0)) * 397) ^ com.belvovio.metadata.internal.c.a.ms.e.ay.getHashCode(streamNumber));
	}

	private boolean isEqualTo(AsfMetadataDescriptor descriptor) {
		// Stream numbers are compared as unsigned 16-bit values, not as plain ints.
		return super.equals(descriptor) && com.belvovio.metadata.internal.c.a.ms.e.as.equals(language, descriptor.language) && ((com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(Integer.valueOf(this.streamNumber), 8)) == (com.belvovio.metadata.internal.c.a.ms.c.c.castToUInt16(Integer.valueOf(descriptor.streamNumber), 8)));
	}

	/**
	 * Example: name "Title", language "en" and stream 2 fill the "{0}|{1}|{2}" pattern as
	 * "Title|en|2".
	 */
	private static String buildKey(K descriptor, String language) {
		return com.belvovio.metadata.internal.c.a.ms.e.as.a(com.belvovio.metadata.internal.c.a.ms.e.f.b.cMB(), "{0}|{1}|{2}", descriptor.getName(), language, Integer.valueOf(descriptor.getStreamNumber()));
	}
}
