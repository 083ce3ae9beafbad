/*
 * Saves a laid-out document as a PresentationML package by visiting its node tree. Visiting the
 * DocumentNode builds the fixed parts and a single theme, master and layout, then creates one
 * slide part per page before rendering any of them, so links can resolve to slides that come
 * later. Each page is then visited with a fresh SlideContentWriter, with blocks, lines, text,
 * images and links forwarded to it in tree order, and the finished slide is written through an
 * XSLT transform. The package is committed and saved to the output stream last.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pptxexport;

import com.belvovio.metadata.internal.foundation.rendering.ProgressEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.BlockNode;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.DocumentNode;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.IgnoredNode;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.ImageNode;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutNode;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LineNode;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LinkNode;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.PageNode;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.SkippedNode;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.TextNode;
import com.belvovio.metadata.internal.c.a.pd.internal.opc.OpcPackage;
import com.belvovio.metadata.internal.c.a.pd.internal.opc.PackagePart;
import com.belvovio.metadata.internal.c.a.pd.internal.opc.PackageUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.xslt.MarkupWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.xslt.XslStylesheet;
import com.belvovio.metadata.internal.c.a.pd.internal.xslt.XslTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class PresentationSaver implements LayoutVisitor
{
	private Stream output;
	private SimpleList options;
	/**
	 * Counter for master and layout ids in the presentation and master XML; the master takes
	 * 2147483648 and the layout 2147483649, post-incremented at each use.
	 */
	private long nextId = 2147483648L;
	private PresentationPackageWriter packageRelations;
	private PackagePart currentPart;
	/**
	 * Replaced for every page in visit(DocumentNode); the other visit methods use it, so they only
	 * work during that per-page loop.
	 */
	private SlideContentWriter partWriter;
	/**
	 * One instance is passed to every text and link write across all slides and finally to
	 * writeEmbeddedFonts, so its state carries over the whole document.
	 */
	private LineLinker pendingParts = new LineLinker();
	/**
	 * Maps 1-based page numbers to the slide's relationship id from the presentation part and the
	 * slide part itself; visit(LinkNode) looks up link target pages here.
	 */
	Map<Integer, Map.Entry<String, PackagePart>> partMap = new HashMap<Integer, Map.Entry<String, PackagePart>>();
	private MarkupWriter zipWriter;

	public PresentationSaver(Stream output, SimpleList options)
	{
		this.output = output;
		this.options = options;
	}

	public void visit(TextNode text)
	{
		this.partWriter.writeText(text, pendingParts);
	}

	public void visit(SkippedNode node)
	{
	}

	public void visit(ImageNode image)
	{
		this.partWriter.writeImage(image, this.packageRelations, this.currentPart);
	}

	/**
	 * Each child is dispatched back through accept so this visitor's overloads handle it; progress
	 * is reported once per finished page, and only when a handler is set.
	 */
	public void visit(PageNode page)
	{
		this.partWriter.beginPage();
		for (LayoutNode child : page.getChildren())
		{
			child.accept(this);
		}
		this.partWriter.endPage();
		if (this.options.getProgressHandler() == null)
			return;
		this.options.getProgressHandler().report(new ProgressEvent(1, 0, 1));
	}

	public void visit(DocumentNode document)
	{
		// Requires at least one page, since the slide size is taken from page 0. Parts are added
		// in a fixed order: package-level properties, the presentation part and its settings
		// parts, then theme, master and layout.
		OpcPackage pkg = new OpcPackage();
		this.packageRelations = new PresentationPackageWriter(pkg);
		CorePropertiesWriter coreWriter = new CorePropertiesWriter();
		coreWriter.prepare();
		PackagePart[] coreParts = new PackagePart[]{null};
		this.packageRelations.addCorePropertiesPart(coreParts);
		coreWriter.writeTo(coreParts[0]);
		PackagePart[] appParts = new PackagePart[]{null};
		this.packageRelations.addAppPropertiesPart(appParts);
		sourcePath.writeAppProperties(appParts[0]);
		PackagePart[] presentationParts = new PackagePart[]{null};
		this.packageRelations.addPresentationPart(presentationParts);
		PackagePart presentationPart = presentationParts[0];
		PackagePart[] presPropsParts = new PackagePart[]{null};
		this.packageRelations.addPresPropsPart(presentationPart, presPropsParts);
		sourcePath.writePresProps(presPropsParts[0]);
		PackagePart[] tableStylesParts = new PackagePart[]{null};
		this.packageRelations.addTableStylesPart(presentationPart, tableStylesParts);
		sourcePath.writeTableStyles(tableStylesParts[0]);
		PackagePart[] viewPropsParts = new PackagePart[]{null};
		this.packageRelations.addViewPropsPart(presentationPart, viewPropsParts);
		sourcePath.writeViewProps(viewPropsParts[0]);
		com.belvovio.metadata.internal.c.a.pd.internal.pptxexport.PresentationWriter presentationWriter = new com.belvovio.metadata.internal.c.a.pd.internal.pptxexport.PresentationWriter();
		PageNode firstPage = (PageNode)document.getPages().get(0);
		presentationWriter.writeSlideSize(firstPage.getWidth(), firstPage.getHeight());
		PackagePart[] themeParts = new PackagePart[]{null};
		this.packageRelations.addThemePart(presentationPart, themeParts);
		PackagePart themePart = themeParts[0];
		sourcePath.writeTheme(themePart);
		PackagePart[] masterParts = new PackagePart[]{null};
		String masterRelationId = this.packageRelations.addSlideMasterPart(presentationPart, masterParts);
		PackagePart masterPart = masterParts[0];
		// The master id goes into the presentation XML together with the relationship id from the
		// presentation part to the master.
		presentationWriter.writeMasterId((this.nextId++), masterRelationId);
		PackagePart[] layoutParts = new PackagePart[]{null};
		String layoutRelationId = this.packageRelations.addSlideLayoutPart(masterPart, layoutParts);
		PackagePart layoutPart = layoutParts[0];
		sourcePath.writeSlideLayout(layoutPart);
		SlideMasterXmlWriter masterWriter = new SlideMasterXmlWriter();
		masterWriter.writeStart();
		masterWriter.writeSlideLayout((this.nextId++), layoutRelationId);
		masterWriter.writeEnd();
		masterWriter.writeTo(masterPart);
		// The theme is linked from the master as well as from the presentation part, reusing the
		// existing theme part name.
		this.packageRelations.addThemeRelationship(themePart.getPartName(), masterPart);
		// First pass: every slide part and relationship is created before any content is written,
		// so partMap holds all pages when links are rendered; page 1 maps to slide1.xml, and every
		// slide links to the single layout.
		for (int pageIndex = 0; pageIndex < document.getPages().size(); pageIndex++)
		{
			PackagePart[] slideParts = new PackagePart[]{null};
			String slideRelationId = this.packageRelations.addSlidePart(presentationPart, slideParts);
			PackagePart slidePart = slideParts[0];
			this.packageRelations.addSlideLayoutRelationship(layoutPart.getPartName(), slidePart);
			Map.Entry<String, PackagePart> slideEntry = new AbstractMap.SimpleEntry<String, PackagePart>(slideRelationId, slidePart);
			this.partMap.put((pageIndex + 1), slideEntry);
		}
		Stream templateStream = sourcePath.createStream(SlideContentWriter.getTemplatePath());
		try
		{
			XslStylesheet stylesheet = XslStylesheet.load(templateStream);
			try
			{
				XslTransform transform = new XslTransform();
				transform.load(stylesheet);
				// Slide ids in presentation.xml start at 256
				long slideId = 256L;
				// Second pass in page order: for page 2, slideId is 257 and currentPart is the
				// slide2 part that link and image relationships attach to.
				for (int pageIndex = 0; pageIndex < document.getPages().size(); pageIndex++)
				{
					Map.Entry<String, PackagePart> slideEntry = this.partMap.get((pageIndex + 1));
					this.currentPart = slideEntry.getValue();
					presentationWriter.writeSlideId(slideId++, slideEntry.getKey());
					this.partWriter = new SlideContentWriter();
					((PageNode)document.getPages().get(pageIndex)).accept(this);
					this.partWriter.writeTo(transform, this.currentPart);
				}
				// Called after all slides so it receives pendingParts after every slide's text and
				// link writes.
				presentationWriter.writeEmbeddedFonts(this.pendingParts, this.packageRelations, presentationPart);
				presentationWriter.closeElement();
			}
			finally
			{
				if (stylesheet != null)
				{
					stylesheet.dispose();
				}
			}
		}
		finally
		{
			if (templateStream != null)
			{
				templateStream.dispose();
			}
		}
		// Written after the slide loop because slide ids and fonts are added to presentationWriter
		// during it; content types follow only once every part, including images and fonts,
		// exists.
		presentationWriter.writeTo(presentationPart);
		this.packageRelations.writeContentTypes();
		PackageUtils.commit(pkg, false);
		pkg.save(this.output);
	}

	public void visit(LineNode line)
	{
		this.partWriter.beginLine(line);
		Iterator textNodes = line.getTextNodes().iterator();
		while (textNodes.hasNext())
		{
			((TextNode)textNodes.next()).accept(this);
		}
		this.partWriter.endLine();
	}

	public void visit(BlockNode block)
	{
		this.partWriter.beginBlock(block);
		Iterator lines = block.getLines().iterator();
		while (lines.hasNext())
		{
			((LineNode)lines.next()).accept(this);
		}
		this.partWriter.endBlock();
	}

	public void visit(IgnoredNode node)
	{
	}

	public void visit(LinkNode link)
	{
		// The target page is looked up as a 1-based page number; a page with no entry in partMap
		// falls through to the hyperlink branch.
		Map.Entry<String, PackagePart> slideEntry = partMap.get(link.getLink().getTargetPage());
		String originalAddress = link.getLink().getAddress();
		if ((slideEntry != null) && (slideEntry.getValue() != null))
		{
			link.getLink().setAddress(this.packageRelations.addSlideRelationship((slideEntry.getValue()).getPartName(), this.currentPart));
		}
		else if ((link.getLink().getLinkType() == 0) && !link.getLink().isInternal())
		{
			// Only link type 0 that is not internal becomes an external hyperlink relationship;
			// any other unresolved link keeps its address unchanged.
			PresentationPackageWriter writer = null;
			writer = this.packageRelations;
			String address = link.getLink().getAddress();
			link.getLink().setAddress(writer.addHyperlinkRelationship(address, this.currentPart));
		}
		this.partWriter.writeLink(link, this.pendingParts);
		// The link keeps its original address once its relationship id has been written
		link.getLink().setAddress(originalAddress);
	}
}
