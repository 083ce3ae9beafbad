/*
 * Runs a fixed sequence of optional passes over a document while holding ProcessingLock, each
 * enabled by a flag of the OptimizationContext: PieceInfo removal, resource walking, image
 * compression, resource marking, object-stream building, unused-object removal and catalog
 * trimming. The image pass switches on both removal flags, so the later passes run after it. The
 * ids reported by the object-stream builder and the unused-object remover are merged into one map
 * from old id to new id, with 0 for removed objects.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imagecompression;

import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.pdf.FormXObject;
import com.belvovio.metadata.internal.pdf.ProcessingLock;
import com.belvovio.metadata.internal.pdf.ResourceDict;
import com.belvovio.metadata.internal.pdf.ShapeStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.traversal.ResourceWalker;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfDictionaryData;
import com.belvovio.metadata.internal.c.a.pd.internal.primitives.PdfReference;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.KeyedMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.pdf.optimization.OptimizationContext;

import java.util.Iterator;

public class ImageOptimizer
{
	/**
	 The document being optimized.
	 */
	private ShapeStyle document;

	/**
	 Initializes a new instance of the {@link ImageOptimizer} class.
	 
	 @param document The document.
	 */
	public ImageOptimizer(ShapeStyle document)
	{
		this.document = document;
	}

	/**
	 * Removes PieceInfo from every form in the resources on each visit, and recurses only into
	 * forms whose id is not yet in visited, which also stops cycles between forms.
	 */
	private void collectUsedImages(ResourceDict resources, FontNameMap<Integer, Integer> visited)
	{
		for (FormXObject i : resources.getForms())
		{
			(i.getReference().asDictionary()).remove("PieceInfo");

			if (!visited.containsKey(i.getReference().getId()))
			{
				visited.set_Item(i.getReference().getId(), 1);
				collectUsedImages(i.getResources(), visited);
			}
		}
	}

	/**
	 Optimizes the PDF document and returns the reference mapping.
	 
	 @param state The state.
	 @return The map of reference from old to new.
	 */
	public final FontNameMap<Integer, Integer> optimize(OptimizationContext state)
	{
		// Entered before try and released in finally, so the lock is freed even when a pass
		// throws.
		ProcessingLock.enter();
		try
		{
			FontNameMap<Integer, Integer> result = new FontNameMap<Integer, Integer>();

			// Shared by both resource-marking loops below, the first filling it and the second
			// reading it.
			FontNameMap<Integer, Integer> mappingTable = new FontNameMap<Integer, Integer>();
			// remove unused objects
			FontNameMap<Integer, Integer> removeMappingTable = null;
			// reference mapping
			KeyedMap<Integer, PdfReference> referenceMapping = null;

			// Strips PieceInfo from each page object and, through collectUsedImages, from every
			// form reachable from its resources.
			if (state.isRemovePrivateInfo())
			{
				FontNameMap<Integer, Integer> globalUsedImages = new FontNameMap<Integer, Integer>();
				for (Page page : document.getPages())
				{
					CastHelper.cast(page.getPageObject(), PdfDictionary.class).asDictionary().remove("PieceInfo");
					collectUsedImages(page.getResources(), globalUsedImages);
				}
			}
			if (state.isWalkResources())
			{
				ResourceWalker.forDocument(document).walk();
			}
			if (state.isWalkResourcesStrict())
			{
				ResourceWalker.forDocumentStrict(document).walk((byte) 0);
			}

			if (state.getOptions().isEnabled())
			{
				// A nonzero color mode without reduction uses PdfImageRecompressor, recompressing
				// all images only for mode 3; otherwise ImageCompressor runs, taking the context
				// quality as its DPI limit.
				if ((state.getOptions().getColorMode() != 0) && (!(state.getOptions().isReduceImages())))
				{
					PdfImageRecompressor recompressor = new PdfImageRecompressor();
					recompressor.setQuality(state.getOptions().getJpegQuality());
					recompressor.setRecompressAll(state.getOptions().getColorMode() == 3);
					recompressor.recompressImages(document);
				}
				else
				{
					ImageCompressor compressor = new ImageCompressor();
					compressor.setReduceImages(state.getOptions().isReduceImages());
					compressor.setJpegQuality(state.getOptions().getJpegQuality());
					compressor.setDpiLimit(state.getQuality());
					compressor.setEncoding(state.getOptions().getEncoding());
					compressor.processDocument(document);

					if (compressor.getProcessedImages().size() > 0)
					{
					}
				}

				// Forced on so that the removal passes below run after any image pass.
				state.setRemoveUnusedObjects(true);
				state.setRemoveUnusedResources(true);
			}

			if (state.isRemoveUnusedResources())
			{
				PdfDictionaryData resources = null;
				PdfDictionaryData pageTreeRoot = CastHelper.cast((document.getCatalog().getPageTreeRoot()), PdfDictionary.class).asDictionary();

				if (pageTreeRoot.hasKey("Resources"))
				{
					resources = (pageTreeRoot.get("Resources")).asDictionary();
				}

				// Two passes over 1-based page indexes: first all resources are marked, using the
				// page tree root's Resources dictionary or null if it has none, then the used ones
				// are marked; page and page-list content is released after each page.
				for (int i = 0; i < document.getPages().size(); i++)
				{
					Page page = document.getPages().getPageAt(i + 1);
					page.markAllResources(mappingTable, resources);
					page.releaseContent();
					document.getPages().releaseContent();
				}
				document.releaseContent();

				for (int i = 0; i < document.getPages().size(); i++)
				{
					Page page = document.getPages().getPageAt(i + 1);
					page.markUsedResources(mappingTable);
					page.releaseContent();
					document.getPages().releaseContent();
				}
			}

			if (state.isBuildObjectStreams())
			{
				ObjectStreamBuilder objStream = new ObjectStreamBuilder();
				objStream.setUseObjectStreams(state.isUseObjectStreams());

				for (int i = 0; i < document.getPages().size(); i++)
				{
					Page page = document.getPages().getPageAt(i + 1);
					objStream.addObject((CastHelper.cast(page.getPageObject(), PdfDictionary.class)));
					document.getPages().releaseContent();
					page.releaseContent();
				}

				referenceMapping = objStream.build();
			}

			if (state.isRemoveUnusedObjects())
			{
				UnusedObjectRemover unusedObjectRemoval = new UnusedObjectRemover();
				unusedObjectRemoval.removeUnusedObjects(document);
				removeMappingTable = unusedObjectRemoval.getRemovedIds();
			}

			// Catalog trimming runs only for compressed output at version 1.5 or higher.
			if ((state.isCompressed()) && (document.getCatalog().getVersion() >= 1.5))
			{
				CatalogTrimmer trimmer = new CatalogTrimmer(document.getCatalog());
				trimmer.trim();
			}

			// Each object-stream key maps to the id of its new reference.
			if (referenceMapping != null)
			{
				Iterator iterator = referenceMapping.getKeys().iterator();
				while (iterator.hasNext())
				{
					int key = CastHelper.unbox(iterator.next(), int.class).intValue();
					PdfReference value = CastHelper.cast(referenceMapping.get(Integer.valueOf(key)), PdfReference.class);
					result.set_Item(key, value.getId());
				}
			}

			// Removed ids map to 0 unless the object-stream mapping already has an entry for them,
			// so a moved object keeps its new id.
			if (removeMappingTable != null)
			{
				Iterator iterator = removeMappingTable.getKeys().iterator();
				while (iterator.hasNext())
				{
					int key = CastHelper.unbox(iterator.next(), int.class).intValue();
					if (referenceMapping != null)
					{
						if (referenceMapping.get(Integer.valueOf(key)) != null)
						{
							continue;
						}
					}
					result.set_Item(key, 0);
				}
			}

			return result;
		}
		finally
		{
			ProcessingLock.exit();
		}
	}
}
