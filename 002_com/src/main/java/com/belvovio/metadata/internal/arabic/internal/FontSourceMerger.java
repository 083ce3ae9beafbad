/*
 * Gathers every font entry of the given sources, each paired with its source's settings, and loads
 * them once into a cached collection of LoadedFont objects. beginBuild can start a FontEntryLoader
 * ahead of time. getRuns then waits for that loader, or, if none was started, loads everything
 * with a single loadAll call.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.util.Collection;

final class FontSourceMerger {
	public FontSourceMerger(Iterable<FontSource> fontSources) {
		if (fontSources == null)
			throw new NullPointerException(
					"Value cannot be null.\r\nParameter name: " + "fontSources");

		// Entries are copied into a list here, so entries added to a source after construction are
		// not seen.
		this.pendingRuns = collectRuns(fontSources);
	}

	private static Iterable<SourcedFontEntry> collectRuns(Iterable<FontSource> fontSources) {
		java.util.ArrayList<SourcedFontEntry> result = new java.util.ArrayList<SourcedFontEntry>();

		for (FontSource fontSource : fontSources) {
			for (FontEntry run : fontSource.getFontEntries()) {
				CollectionUtil.add(result,new SourcedFontEntry(run, fontSource.getSettings()));
			}
		}

		return result;
	}

	private Iterable<SourcedFontEntry> pendingRuns;
	private FontEntryLoader builder;
	private Collection<LoadedFont> resolvedRuns;

	public final void beginBuild() {
		// A second call, or a call after getRuns has produced results, does nothing.
		if (resolvedRuns == null && builder == null) {
			builder = new FontEntryLoader(pendingRuns);
			builder.startLoading();
		}
	}

	public final Collection<LoadedFont> getRuns() {
		resolveRuns();
		return resolvedRuns;
	}

	private void resolveRuns() {
		if (resolvedRuns != null) {
			return;
		}

		if (builder != null) {
			builder.waitForCompletion();
			resolvedRuns = builder.getLoadedFonts();
			builder = null;
		} else {
			resolvedRuns = FontEntryLoader.loadAll(pendingRuns);
		}
	}
}
