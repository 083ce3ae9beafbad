/*
 * Reports the resource dictionaries of annotation appearance streams on one page. visitPage walks
 * the page's annotation list and drops annotations with no AP entry, or whose normal appearance is
 * neither a stream nor a reference to one. For the rest it builds a resource cache from the
 * stream's Resources entry and passes the page, the stream and a resource holder to the callback.
 * A runtime failure on one annotation skips only that annotation.
 */
package com.belvovio.metadata.internal.vendor.engine.pd.internal.fonttools;

import com.belvovio.metadata.internal.shaded.vendor.pd.ObjectBridge;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.annotations.AnnotationAppearanceRenderer;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.objects.FontSubsetInfo;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.objects.PdfReference;
import com.belvovio.metadata.internal.shaded.vendor.pd.internal.resources.ResourceCache;

/// <summary>
/// Visits page annotations and reports the resources of their appearance streams.
/// </summary>
class AnnotationResourceVisitor implements PageVisitor {
	/// <summary>
	/// Examines a page for annotations and notifies the callback when an
	/// appearance stream provides a resource dictionary.
	/// </summary>
	@Override
	public void visitPage(Page page, ResourceCallback callback) {
		// The null test must come before the loop, which would fail on a null list; an empty list
		// simply ends early.
		if (page.getPageObject().getAnnotationsHolder().getAnnotations() == null
				|| page.getPageObject().getAnnotationsHolder().getAnnotations().getCount() == 0) {
			return;
		}

		for (PdfDictionary holder : page.getPageObject().getAnnotationsHolder().getAnnotations()) {
			try {
                PdfDictionary3 annotation = holder.getDictionary();
				if (!annotation.containsKey("AP")) {
					continue;
				}

				PdfReference appearance = AnnotationAppearanceRenderer.findNormalAppearance(annotation);
                if (appearance == null) {
					continue;
				}
				// Only a direct stream or a reference whose target is a stream is accepted, so
				// getStreamDictionary below is reached for stream objects only.
				if (!(appearance.isStream() || (appearance.isReference() && appearance.getTarget().getValue().isStream()))) {
					continue;
				}

                FontSubsetInfo stream = appearance.getStreamDictionary();
                PdfDictionary resourcesEntry = stream.getEntry("Resources");

				// Stays null when the stream has no Resources entry, in which case the callback is
				// skipped.
				ResourceCache resources = null;
				if (resourcesEntry != null) {
					resources = PdfObjectFactory.createResourceCache(resourcesEntry.getDictionary());
				}
				if (resources != null) {
					callback.onResources(page, ObjectBridge.toDictionary(stream),
							ObjectBridge.createResourceHolder(page.getDocument(), resources));
				}
			} catch (RuntimeException ignored) {
				// Annotations that fail to resolve are skipped.
			}
		}
	}
}
