package com.belvovio.metadata.internal.styles;

/**
 Caches stories by story type.
 */
final class StoryCache {
	/**
	 Cached stories indexed by story type.
	 */
	private Container2[] storyCaches = new Container2[6];

	/**
	 Gets existing or creates new story cache.

	 @param document Source document.
	 @param storyType Story type.
	 @param useStyles True if a missing story must be created.
	 @return Cached or newly created story, or null.
	 */
	final Container2 getOrCreate(DocumentModel document, int storyType,
																		  boolean useStyles) {
		int index = this.storyTypeIndex(storyType);

		Container2 cache;
		// A missing story is created only when a document is given and useStyles is set; a lookup
		// with a null document never creates one.
		if ((cache = this.storyCaches[index]) == null && document != null &&
				useStyles) {
			cache = new Container2(document, storyType);
			this.storyCaches[index] = cache;
		}
		return cache;
	}

	/**
	 Gets section story cache which appends section properties to input cache.

	 @param textLine Input text line.
	 @param firstTextBox Selects the first story type of each pair.
	 @return Section story cache with section
	 properties matched to input.
	 */
	static Container2 getForSection(TextLine2 textLine,
																				 boolean firstTextBox) throws Exception {
		int index = StoryCache.storyTypeFor(textLine, firstTextBox);

		Container2 source;
		// The portion chain is walked upward until some portion's cache yields the story; null if
		// none does.
		if ((source = StoryCache.findInChain((TextPortion) textLine.getPortion(), index, true)) == null) {
			return null;
		}

		Container2 sectionCache = new Container2(textLine.getDocument(), index);

		// Formatting is copied into a new cache so that applying the section does not change the
		// shared source.
		BorderSprmWriter.copyFormatting(source, sectionCache);
		sectionCache.applySection(textLine);
		return sectionCache;
	}

	static Container2 findInChain(TextPortion document, int index,
																					 boolean useStyles) throws Exception {
		Container2 result = null;
		while (document != null && result == null) {
			if (document.getSettings().getStoryCache() != null) {
				result = (document.getSettings().getStoryCache()).getOrCreate(
						null, index, useStyles);
			}
			document = (TextPortion) document.getParentPortion();
		}
		return result;
	}

	/**
	 Converts story types to valid index.

	 @param storyType Story type.
	 @return Index for internal story cache.
	 */
	private int storyTypeIndex(int storyType) {
		// Valid story types are 6 to 11, mapped to indices 0 to 5; for example type 9 gives index
		// 3.
		int index = storyType - 6;
		if (index >= 0 && index < (this.storyCaches).length) //Story types within the range.
		{
			return index;
		}
		//Conversion failed.
		throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\n" + "Parameter name: " + "storyType");
	}

	/**
	 Determines story cache index from the type of document and text line.

	 @param textLine Input text line.
	 @param firstTextBox Selects the first story type of each pair.
	 @return Story cache type.
	 */
	private static int storyTypeFor(TextLine2 textLine,
											  boolean firstTextBox) {
		int id = firstTextBox ? 7 : 9;

		if (((Metrics) ((TextPortion) textLine.getPortion()).getMetrics()).hasTitlePage()) {
			FrameItem frame;
			// The first line of the frame on a title page uses types 10 or 11 and ignores odd and
			// even pages.
			if (textLine == (TextLine2) (frame = ((TextPortion) textLine.getPortion()).getFrame()).getFirstLine()) {

				id = firstTextBox ? 10 : 11;
				return id;
			}
		}

		// Even pages of a document with separate odd and even pages use types 6 or 8 instead of 7
		// or 9.
		if (((TextPortion) textLine.getPortion()).getPageSetup().hasOddEvenPages() && !textLine.isOddPage()) {
			id = firstTextBox ? 6 : 8;
		}

		return id;
	}
}
