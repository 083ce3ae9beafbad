package com.belvovio.metadata.internal.pdf.tagged;

import com.belvovio.metadata.internal.external.engine.pd.PdfDocument;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.external.engine.pd.internal.factories.PdfObjectFactory;
import com.belvovio.metadata.internal.external.engine.pd.internal.primitives.PdfDictionary;
import com.belvovio.metadata.internal.external.engine.pd.internal.primitives.PdfDictionaryContent;
import com.belvovio.metadata.internal.external.engine.pd.internal.primitives.PdfDictionaryObject;
import com.belvovio.metadata.internal.external.engine.pd.internal.primitives.PdfName;
import com.belvovio.metadata.internal.external.engine.pd.internal.primitives.PdfNameValue;
import com.belvovio.metadata.internal.external.engine.pd.internal.primitives.PdfNumber;
import com.belvovio.metadata.internal.external.engine.pd.internal.primitives.PdfObjectText;
import com.belvovio.metadata.internal.external.engine.pd.internal.primitives.PdfReference;
import com.belvovio.metadata.internal.external.engine.pd.internal.helpers.CastHelper;
import com.belvovio.metadata.internal.external.engine.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.StructureTreeRoot;
import com.belvovio.metadata.internal.pdf.tagged.logicalstructure.LogicalStructureType;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.StructureBase;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.Arrays2;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.currentColor;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.Watch;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.RootElement;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.StructureRegistry;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.CompositingMode;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.Dimensions;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.StructureTableReader;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.bls.ModuleContext;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.bls.MemoryStream;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.bls.QrSymbol;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.bls.QrCodeLocator;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.bls.DecodeResult;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.bls.BlockRawElement;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.bls.ByteReader;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.bls.BlockArrays2;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.bls.BlockDimensions;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.bls.BlockClutBase;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.bls.BlockGenericElement;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.bls.BlockWatch;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.bls.BlockBitStream;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.grouping.TableReader;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.grouping.ClutBase;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.grouping.MathUtil2;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.grouping.RowGrid;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.grouping.GroupingArrays2;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.grouping.GroupingAngleRange;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.grouping.GroupingCurrentColor;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.grouping.GroupingCompositingMode;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.grouping.GroupingDimensions;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.grouping.GroupingBitStream;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.grouping.GroupingGenericElement;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.grouping.GroupingWatch;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.ils.ScalingAwareElement;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.ils.InlineQrCodeLocator;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.ils.InlineArrays2;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.ils.InlineWatch;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.ils.InlineMathUtil2;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.ils.InlineDimensions;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.ils.InlineTableReader;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.ils.InlineGenericElement;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.ils.InlineAngleRange;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.ils.InlineBitStream;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.ils.InlineRowGrid;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.ils.InlineQrSymbol;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.ils.InlineMemoryStream;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.ils.InlineRawElement;
import com.belvovio.metadata.internal.external.engine.pd.tagged.logicalstructure.elements.ils.InlineByteReader;

/// 
/// Provides methods to create various types of logical structure elements from existing dictionary.
/// 
public class LogicalStructureFactory implements TaggedContext
{
	/**
	 * Each factory wraps its own PdfTagger for the given document. The root element and the
	 * structure tree are built lazily and then cached on this instance.
	 */
	public LogicalStructureFactory(PdfDocument document)
	{
		state = new PdfTagger(document);
	}

	private PdfTagger state;

	/// 
	/// Creates logical structure element using element data in specified dictionary.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>Logical structure element object.</returns>
	public static StructureBase createWatch(PdfTagger state, PdfDictionary dictionary)
	{
		return new Watch(state, dictionary);
	}

	/// 
	/// Creates logical structure element using element data in specified dictionary.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>Logical structure element object.</returns>
	public static StructureBase createFromDictionary(PdfTagger state, PdfDictionary dictionary)
	{
		// Stays null for an unknown Type, a StructElem without S, an empty mapped tag name, or a
		// ClassCastException while building. Callers must handle a null result.
		StructureBase element = null;
		PdfDictionaryContent dict = dictionary.getDictionary();
		// A missing Type, or one that getAsName returns as null, is handled by the default below.
		PdfNameValue type = dict.containsKey("Type") ? dict.get("Type").getAsName() : null;
		if (type == null)
		{
			// Dictionaries without a usable Type are treated as structure elements.
			type = new PdfName("StructElem");
		}
		// The Type comparison is case-sensitive.
		if ("StructElem".equals(type.getValue()))
		{
			if (dict.containsKey("S"))
			{
				String tagName = PdfObjectText.toText(dict.get("S"));
				// Keep the name exactly as written in S, because role mapping may replace tagName
				// below.
				String originalName = tagName;
				// This reads the tagger's structure tree directly, not the tree cached by
				// getStructureTree, so it does not trigger flushStructure.
				PdfDictionaryContent roleMap = state.getStructureTree().getRoleMap();
				if (roleMap != null && roleMap.containsKey(tagName))
				{
					// Only one role map step is resolved. If the mapped name is itself a role map
					// key, it is not followed further.
					tagName = PdfObjectText.toText(roleMap.get(tagName));
				}
				// A null or empty name after mapping produces no element.
				if (!StringUtils.isNullOrEmpty(tagName))
				{
					try
					{
						// The element kind is chosen from the mapped name, so a custom tag is
						// built as the standard type it maps to. Exceptions other than
						// ClassCastException propagate to the caller.
						element = LogicalStructureType.fromTagName(tagName).createElement(state, dictionary);
						// The original tag is recorded only for currentColor elements, and only
						// when the role map actually changed the name.
						if (CastHelper.isInstance(element, currentColor.class))
						{
							if (!StringUtils.areEqual(originalName, tagName))
							{
								CastHelper.cast(element, currentColor.class).setOriginalTag(originalName);
							}
						}
					}
					catch (ClassCastException ex)
					{
						// An element that cannot be created for this type is skipped.
					}
				}
			}
		}
		else if ("MCR".equals(type.getValue()))
		{
			// MCR (marked-content reference) dictionaries become Watch elements, the same as
			// createWatch.
			element = new Watch(state, dictionary);
		}
		else if ("OBJR".equals(type.getValue()))
		{
			// OBJR (object reference) dictionaries become Arrays2 elements.
			element = new Arrays2(state, dictionary);
		}
		return element;
	}

	private RootElement structureTreeRoot;
	/// 
	/// Structure tree root element.
	/// 
	@Override
	public final RootElement getStructureTreeRoot()
	{
		// Created on the first call and registered with StructureRegistry once; later calls return
		// the same instance.
		if (structureTreeRoot == null)
		{
			structureTreeRoot = new RootElement();
			StructureRegistry.register(structureTreeRoot);
		}
		return structureTreeRoot;
	}

	private StructureTreeRoot structureTree;
	/// 
	/// Logical structure tree.
	/// 
	@Override
	public final StructureTreeRoot getStructureTree()
	{
		// flushStructure runs only on the first call. Later calls return the cached tree without
		// flushing again.
		if (structureTree != null)
		{
			return structureTree;
		}
		structureTree = state.getStructureTree();
		structureTree.flushStructure();
		return structureTree;
	}

	/// 
	/// Creates a Watch logical structure element with the specified tag name.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="tagName">Tag name of the logical structure element.</param>
	/// <returns>Watch logical structure element.</returns>
	public static Watch createNamedElement(PdfTagger state, String tagName)
	{
		// The MCID comes from state.nextMcid() on each call rather than from the caller.
		Watch element = new Watch(state, new PdfNumber(state.nextMcid()));
		element.setTagName(tagName);
		return element;
	}

	/// 
	/// Creates a Watch logical structure element with the specified description.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="description">Description of the logical structure element.</param>
	/// <returns>Watch logical structure element.</returns>
	public static Watch createDescribedElement(PdfTagger state, String description)
	{
		// Same MCID source as createNamedElement; only the description is set instead of the tag
		// name.
		Watch element = new Watch(state, new PdfNumber(state.nextMcid()));
		element.setDescription(description);
		return element;
	}

	/**
	 * Here the caller supplies mcid, and nothing in this method checks it against MCIDs already
	 * used on the page.
	 */
	static Watch createMarkedContent(PdfTagger state, int mcid, Page page)
	{
		PdfDictionaryContent dict = new PdfDictionaryObject(state.getDocumentCatalog());
		dict.put("MCID", new PdfNumber(mcid));
		// The cast assumes the page object is a PdfReference, so Pg holds a reference to the page
		// rather than a copy of it.
		dict.put("Pg", CastHelper.cast(page.getPageObject(), PdfReference.class));
		// The dictionary is registered as a new indirect object under the next xref id with
		// generation 0, and the element refers to it by reference.
		PdfReference reference = PdfObjectFactory.createIndirectObject(state.getDocumentCatalog(), state.getDocumentCatalog().getXref().getNextId(), 0, dict);

		Watch element = new Watch(state, reference);
		// The Page is attached to the element as well as being written into the Pg entry above.
		element.setPage(page);
		return element;
	}

	/// 
	/// Creates a ClutBase logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>ClutBase logical structure element.</returns>
	public static StructureBase createGroupingClutBase(PdfTagger state, PdfDictionary dictionary)
	{
		// This create method and the ones after it each build a new element on every call. They
		// share the (state, dictionary) shape and do not check the dictionary here.
		return new ClutBase(state, dictionary);
	}

	/// 
	/// Creates a GroupingArrays2 logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>GroupingArrays2 logical structure element.</returns>
	public static StructureBase createGroupingArrays2(PdfTagger state, PdfDictionary dictionary)
	{
		return new GroupingArrays2(state, dictionary);
	}

	/// 
	/// Creates a GroupingAngleRange logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>GroupingAngleRange logical structure element.</returns>
	public static StructureBase createGroupingAngleRange(PdfTagger state, PdfDictionary dictionary)
	{
		return new GroupingAngleRange(state, dictionary);
	}

	/// 
	/// Creates a GroupingCurrentColor logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>GroupingCurrentColor logical structure element.</returns>
	public static StructureBase createGroupingCurrentColor(PdfTagger state, PdfDictionary dictionary)
	{
		return new GroupingCurrentColor(state, dictionary);
	}

	/// 
	/// Creates a TableReader logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>TableReader logical structure element.</returns>
	public static StructureBase createGroupingTableReader(PdfTagger state, PdfDictionary dictionary)
	{
		return new TableReader(state, dictionary);
	}

	/// 
	/// Creates a GroupingCompositingMode logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>GroupingCompositingMode logical structure element.</returns>
	public static StructureBase createGroupingCompositingMode(PdfTagger state, PdfDictionary dictionary)
	{
		return new GroupingCompositingMode(state, dictionary);
	}

	/// 
	/// Creates a GroupingDimensions logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>GroupingDimensions logical structure element.</returns>
	public static StructureBase createGroupingDimensions(PdfTagger state, PdfDictionary dictionary)
	{
		return new GroupingDimensions(state, dictionary);
	}

	/// 
	/// Creates a GroupingBitStream logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>GroupingBitStream logical structure element.</returns>
	public static StructureBase createGroupingBitStream(PdfTagger state, PdfDictionary dictionary)
	{
		return new GroupingBitStream(state, dictionary);
	}

	/// 
	/// Creates a MathUtil2 logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>MathUtil2 logical structure element.</returns>
	public static StructureBase createGroupingMathUtil2(PdfTagger state, PdfDictionary dictionary)
	{
		return new MathUtil2(state, dictionary);
	}

	/// 
	/// Creates a GroupingGenericElement logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>GroupingGenericElement logical structure element.</returns>
	public static StructureBase createGroupingGenericElement(PdfTagger state, PdfDictionary dictionary)
	{
		return new GroupingGenericElement(state, dictionary);
	}

	/// 
	/// Creates a GroupingWatch logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>GroupingWatch logical structure element.</returns>
	public static StructureBase createGroupingWatch(PdfTagger state, PdfDictionary dictionary)
	{
		return new GroupingWatch(state, dictionary);
	}

	/// 
	/// Creates a RowGrid logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>RowGrid logical structure element.</returns>
	public static StructureBase createGroupingRowGrid(PdfTagger state, PdfDictionary dictionary)
	{
		return new RowGrid(state, dictionary);
	}

	/// 
	/// Creates a BlockArrays2 logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>BlockArrays2 logical structure element.</returns>
	public static StructureBase createBlockArrays2(PdfTagger state, PdfDictionary dictionary)
	{
		return new BlockArrays2(state, dictionary);
	}

	/// 
	/// Creates a BlockDimensions logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>BlockDimensions logical structure element.</returns>
	public static StructureBase createBlockDimensions(PdfTagger state, PdfDictionary dictionary)
	{
		return new BlockDimensions(state, dictionary);
	}

	/**
	 * The only creator here that passes an extra number to the element.
	 */
	static BlockDimensions createNumberedBlockDimensions(PdfTagger state, int number, PdfDictionary dictionary)
	{
		return new BlockDimensions(state, number, dictionary);
	}

	/// 
	/// Creates a BlockDimensions logical structure element with number 1.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>BlockDimensions logical structure element.</returns>
	public static StructureBase createNumberedBlock1(PdfTagger state, PdfDictionary dictionary)
	{
		// The numbered wrappers below fix the number at 1 through 6, so they match the (state,
		// dictionary) shape of the other create methods.
		return createNumberedBlockDimensions(state, 1, dictionary);
	}

	///
	/// Creates a BlockDimensions logical structure element with number 2.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>BlockDimensions logical structure element.</returns>
	public static StructureBase createNumberedBlock2(PdfTagger state, PdfDictionary dictionary)
	{
		return createNumberedBlockDimensions(state, 2, dictionary);
	}

	/// 
	/// Creates a BlockDimensions logical structure element with number 3.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>BlockDimensions logical structure element.</returns>
	public static StructureBase createNumberedBlock3(PdfTagger state, PdfDictionary dictionary)
	{
		return createNumberedBlockDimensions(state, 3, dictionary);
	}

	/// 
	/// Creates a BlockDimensions logical structure element with number 4.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>BlockDimensions logical structure element.</returns>
	public static StructureBase createNumberedBlock4(PdfTagger state, PdfDictionary dictionary)
	{
		return createNumberedBlockDimensions(state, 4, dictionary);
	}

	/// 
	/// Creates a BlockDimensions logical structure element with number 5.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>BlockDimensions logical structure element.</returns>
	public static StructureBase createNumberedBlock5(PdfTagger state, PdfDictionary dictionary)
	{
		return createNumberedBlockDimensions(state, 5, dictionary);
	}

	/// 
	/// Creates a BlockDimensions logical structure element with number 6.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>BlockDimensions logical structure element.</returns>
	public static StructureBase createNumberedBlock6(PdfTagger state, PdfDictionary dictionary)
	{
		return createNumberedBlockDimensions(state, 6, dictionary);
	}

	/// 
	/// Creates a BlockClutBase logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>BlockClutBase logical structure element.</returns>
	public static StructureBase createBlockClutBase(PdfTagger state, PdfDictionary dictionary)
	{
		return new BlockClutBase(state, dictionary);
	}

	/// 
	/// Creates a BlockGenericElement logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>BlockGenericElement logical structure element.</returns>
	public static StructureBase createBlockGenericElement(PdfTagger state, PdfDictionary dictionary)
	{
		return new BlockGenericElement(state, dictionary);
	}

	/// 
	/// Creates a BlockWatch logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>BlockWatch logical structure element.</returns>
	public static StructureBase createBlockWatch(PdfTagger state, PdfDictionary dictionary)
	{
		return new BlockWatch(state, dictionary);
	}

	/// 
	/// Creates a ModuleContext logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>ModuleContext logical structure element.</returns>
	public static StructureBase createBlockModuleContext(PdfTagger state, PdfDictionary dictionary)
	{
		return new ModuleContext(state, dictionary);
	}

	/// 
	/// Creates a BlockBitStream logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>BlockBitStream logical structure element.</returns>
	public static StructureBase createBlockBitStream(PdfTagger state, PdfDictionary dictionary)
	{
		return new BlockBitStream(state, dictionary);
	}

	/// 
	/// Creates a BlockRawElement logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>BlockRawElement logical structure element.</returns>
	public static StructureBase createBlockRawElement(PdfTagger state, PdfDictionary dictionary)
	{
		return new BlockRawElement(state, dictionary);
	}

	/// 
	/// Creates a MemoryStream logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>MemoryStream logical structure element.</returns>
	public static StructureBase createBlockMemoryStream(PdfTagger state, PdfDictionary dictionary)
	{
		return new MemoryStream(state, dictionary);
	}

	/// 
	/// Creates a QrCodeLocator logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>QrCodeLocator logical structure element.</returns>
	public static StructureBase createBlockQrCodeLocator(PdfTagger state, PdfDictionary dictionary)
	{
		return new QrCodeLocator(state, dictionary);
	}

	/// 
	/// Creates a ByteReader logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>ByteReader logical structure element.</returns>
	public static StructureBase createBlockByteReader(PdfTagger state, PdfDictionary dictionary)
	{
		return new ByteReader(state, dictionary);
	}

	/// 
	/// Creates a DecodeResult logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>DecodeResult logical structure element.</returns>
	public static StructureBase createBlockDecodeResult(PdfTagger state, PdfDictionary dictionary)
	{
		return new DecodeResult(state, dictionary);
	}

	/// 
	/// Creates a QrSymbol logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>QrSymbol logical structure element.</returns>
	public static StructureBase createBlockQrSymbol(PdfTagger state, PdfDictionary dictionary)
	{
		return new QrSymbol(state, dictionary);
	}

	/// 
	/// Creates an InlineQrCodeLocator logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>InlineQrCodeLocator logical structure element.</returns>
	public static StructureBase createInlineQrCodeLocator(PdfTagger state, PdfDictionary dictionary)
	{
		return new InlineQrCodeLocator(state, dictionary);
	}

	/// 
	/// Creates an InlineArrays2 logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>InlineArrays2 logical structure element.</returns>
	public static StructureBase createInlineArrays2(PdfTagger state, PdfDictionary dictionary)
	{
		return new InlineArrays2(state, dictionary);
	}

	/// 
	/// Creates an InlineWatch logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>InlineWatch logical structure element.</returns>
	public static StructureBase createInlineWatch(PdfTagger state, PdfDictionary dictionary)
	{
		return new InlineWatch(state, dictionary);
	}

	/// 
	/// Creates an InlineMathUtil2 logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>InlineMathUtil2 logical structure element.</returns>
	public static StructureBase createInlineMathUtil2(PdfTagger state, PdfDictionary dictionary)
	{
		return new InlineMathUtil2(state, dictionary);
	}

	/// 
	/// Creates an InlineDimensions logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>InlineDimensions logical structure element.</returns>
	public static StructureBase createInlineDimensions(PdfTagger state, PdfDictionary dictionary)
	{
		return new InlineDimensions(state, dictionary);
	}

	/// 
	/// Creates an InlineTableReader logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>InlineTableReader logical structure element.</returns>
	public static StructureBase createInlineTableReader(PdfTagger state, PdfDictionary dictionary)
	{
		return new InlineTableReader(state, dictionary);
	}

	/// 
	/// Creates an InlineGenericElement logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>InlineGenericElement logical structure element.</returns>
	public static StructureBase createInlineGenericElement(PdfTagger state, PdfDictionary dictionary)
	{
		return new InlineGenericElement(state, dictionary);
	}

	/// 
	/// Creates an InlineAngleRange logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>InlineAngleRange logical structure element.</returns>
	public static StructureBase createInlineAngleRange(PdfTagger state, PdfDictionary dictionary)
	{
		return new InlineAngleRange(state, dictionary);
	}

	/// 
	/// Creates an InlineBitStream logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>InlineBitStream logical structure element.</returns>
	public static StructureBase createInlineBitStream(PdfTagger state, PdfDictionary dictionary)
	{
		return new InlineBitStream(state, dictionary);
	}

	/// 
	/// Creates an InlineRowGrid logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>InlineRowGrid logical structure element.</returns>
	public static StructureBase createInlineRowGrid(PdfTagger state, PdfDictionary dictionary)
	{
		return new InlineRowGrid(state, dictionary);
	}

	/// 
	/// Creates an InlineQrSymbol logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>InlineQrSymbol logical structure element.</returns>
	public static StructureBase createInlineQrSymbol(PdfTagger state, PdfDictionary dictionary)
	{
		return new InlineQrSymbol(state, dictionary);
	}

	/// 
	/// Creates an InlineMemoryStream logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>InlineMemoryStream logical structure element.</returns>
	public static StructureBase createInlineMemoryStream(PdfTagger state, PdfDictionary dictionary)
	{
		return new InlineMemoryStream(state, dictionary);
	}

	/// 
	/// Creates an InlineRawElement logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>InlineRawElement logical structure element.</returns>
	public static StructureBase createInlineRawElement(PdfTagger state, PdfDictionary dictionary)
	{
		return new InlineRawElement(state, dictionary);
	}

	/// 
	/// Creates a ScalingAwareElement logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>ScalingAwareElement logical structure element.</returns>
	public static StructureBase createScalingAwareElement(PdfTagger state, PdfDictionary dictionary)
	{
		return new ScalingAwareElement(state, dictionary);
	}

	/// 
	/// Creates an InlineByteReader logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>InlineByteReader logical structure element.</returns>
	public static StructureBase createInlineByteReader(PdfTagger state, PdfDictionary dictionary)
	{
		return new InlineByteReader(state, dictionary);
	}

	///
	/// Creates a CompositingMode logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>CompositingMode logical structure element.</returns>
	public static StructureBase createCompositingMode(PdfTagger state, PdfDictionary dictionary)
	{
		return new CompositingMode(state, dictionary);
	}

	/// 
	/// Creates a StructureTableReader logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>StructureTableReader logical structure element.</returns>
	public static StructureBase createTableReader(PdfTagger state, PdfDictionary dictionary)
	{
		return new StructureTableReader(state, dictionary);
	}

	/// 
	/// Creates a Dimensions logical structure element.
	/// 
	/// <param name="state">Current document tagging state.</param>
	/// <param name="dictionary">Contains information about logical structure element.</param>
	/// <returns>Dimensions logical structure element.</returns>
	public static StructureBase createDimensions(PdfTagger state, PdfDictionary dictionary)
	{
		return new Dimensions(state, dictionary);
	}

	/// 
	/// Saves the ID tree of the logical structure tree.
	/// 
	public final void flushPage()
	{
		// Only the ID tree is written here. The role map is saved by addTabs.
		state.getStructureTree().saveIdTree();
	}

	/// 
	/// Assigns structure tags, saves the role map, adds a page if the document has none
	/// and sets the Tabs entry of every page to S.
	/// 
	public final void addTabs()
	{
		// Tags are assigned before the role map is saved, so the saved role map reflects the
		// assignment.
		state.assignStructureTags();
		state.getStructureTree().saveRoleMap();
		// An empty document gets one page, so the loop below always sets Tabs on at least one
		// page.
		if (state.getDocument().getPages().size() == 0)
		{
			state.getDocument().getPages().addPage();
		}
		// Pages are indexed from 1 up to and including size().
		for (int index = 1; index <= state.getDocument().getPages().size(); index++)
		{
			// Tabs S sets each page's tab order to follow the structure tree. The cast assumes
			// every page object is a PdfReference.
			CastHelper.cast(state.getDocument().getPages().get(index).getPageObject(), PdfReference.class).getDictionary().put("Tabs", new PdfName("S"));
		}
	}

}
