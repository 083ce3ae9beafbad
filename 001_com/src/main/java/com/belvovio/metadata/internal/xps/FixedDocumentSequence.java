/*
 * Reads and writes the fixed document sequence part of an XPS package, the part that lists the
 * fixed documents in order. The reading constructor finds the part's path from the package
 * relationship or else from the first part name ending in .fdseq, loads its XML, and builds one
 * XpsPartType for each DocumentReference that has a non-empty Source. writeSequence reverses this:
 * it adds a fixed .fdseq part, writes each document into its own folder and records a
 * DocumentReference for each one, stopping once the context's page limit is reached. The metadata
 * overrides tie the sequence to a job print ticket stored at /Metadata/Job_PT.xml.
 */
package com.belvovio.metadata.internal.xps;

import com.belvovio.metadata.internal.core.api.pd.internal.drawing.SizeF;
import com.belvovio.metadata.internal.core.api.pd.internal.xml.PdfReader;
import com.belvovio.metadata.internal.core.api.pd.internal.xml.XamlElement;
import com.belvovio.metadata.internal.core.api.pd.internal.xml.XmlElement;
import com.belvovio.metadata.internal.core.api.pd.internal.packaging.OpcPackage;
import com.belvovio.metadata.internal.core.api.pd.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.core.api.pd.internal.packaging.PackageRelationship;
import com.belvovio.metadata.internal.core.api.pd.internal.regex.FontShorthandParser;
import com.belvovio.metadata.internal.core.api.pd.internal.regex.Match;
import com.belvovio.metadata.internal.core.api.pd.internal.util.AttributeNameSet;
import com.belvovio.metadata.internal.core.api.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.core.api.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.core.api.pd.internal.ms.System.IO.PathUtils;
import com.belvovio.metadata.internal.core.api.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.core.api.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.api.pd.internal.xps.metadata.ElementList;
import com.belvovio.metadata.internal.core.api.pd.internal.xps.metadata.InputBin;
import com.belvovio.metadata.internal.core.api.pd.internal.xps.metadata.MediaInputOption;
import com.belvovio.metadata.internal.core.api.pd.internal.xps.metadata.PrintTicketUtil;
import com.belvovio.metadata.internal.core.api.pd.internal.xps.metadata.XpsMetadata;

import java.util.Iterator;

//	Fixed document sequence resource (.fdseq)
/*package*/ class FixedDocumentSequence
	extends XpsRelationshipType
{
	/**
	 * Package path of the sequence part, from the relationship target or a matched part name, made
	 * to start with a slash.
	 */
	private String sequencePath;
	/**
	 * Documents in sequence order; the constructors fill it, writeSequence writes it, and release
	 * disposes and empties it.
	 */
	private IGenericList<XpsPartType> documents = new GenericList<XpsPartType>();

	/**
	 * Only index 0, DocumentReference, is handled in the reading switch, so child elements with
	 * other names are skipped.
	 */
	private static final AttributeNameSet elementNames = new AttributeNameSet("DocumentReference");

	/*package*/ FixedDocumentSequence(XpsContext context)
	{
		// A new sequence starts with one empty document, so writeSequence gives it the folder
		// /Documents/1/ and the source /Documents/1/FixedDocument.fdoc.
		documents.addItem(new XpsPartType());
	}

	/*package*/ FixedDocumentSequence(OpcPackage opcPackage, XpsContext context)
	{
		if (opcPackage == null)
			throw new IllegalArgumentException("Parameter package can't be null.");

		// package "main document" relationship
		PackageRelationship relationship = opcPackage.getRelationships().getByType(
			"http://schemas.microsoft.com/xps/2005/06/fixedrepresentation");
		// The relationship target takes precedence; the scan below only fills sequencePath when
		// there is no such relationship.
		sequencePath = relationship != null ? relationship.getTarget() : null;
		// FixedDocumentSequence part
		PackagePart sequencePart = null;
		// find the FixedDocumentSequence part in package
		Iterator iterator = opcPackage.getParts().iterator();
		while (iterator.hasNext())
		{
			PackagePart part = (PackagePart)iterator.next();
			// Group 1 holds the last "/name.fdseq" segment, so a part named /Seq/Job.fdseq gives
			// /Job.fdseq.
			Match m = FontShorthandParser.match(part.getPartName(), ".*(/\\w+\\.fdseq)+", 66);
			if (!m.isMatched())
				continue;
			if (sequencePath == null)
				sequencePath = m.getGroups().get(1).getValue();
			// The first matching part is kept as sequencePart even when the path came from the
			// relationship, and the scan stops there; with no match it stays null.
			sequencePart = part;
			break;
		}

		if (sequencePath == null)
			throw new IllegalArgumentException("Package relationships: no FixedDocumentSequence entry found.");

		sequencePath = XpsGeometryParser.ensureLeadingSlash(sequencePath);
		// Set before any XpsPartType is built below, so the current path is the sequence part's
		// path while they are read.
		context.setCurrentPath(sequencePath);
		// get fixed document sequence stream
		Stream stream = opcPackage.parentFolder(sequencePath);
		// A missing or zero-length part stream is treated the same as a missing part.
		if (stream == null || stream.getLength() == 0)
			throw new IllegalArgumentException(StringHelper.format("FixedDocumentSequence part not found: {0}", new Object[] { sequencePath }));
		// read FixedDocumentSequence resource
		PdfReader reader = new PdfReader();
		XpsGeometryParser.readXmlDocument(reader);
		reader.load(stream);
		// check root element
		if (!"FixedDocumentSequence".equals(reader.getRoot().getLocalName()))
			throw new IllegalArgumentException("FixedDocumentSequence root element not found.");
		// iterate over fixed document list
		for (XmlElement element : (Iterable<XmlElement>)reader.getRoot())
		{
			switch (elementNames.getIndex(element.getName()))
			{
				case 0:
					// References whose Source attribute is missing or empty are dropped without
					// error.
					if (element.getAttributes().getAttribute("Source") != null &&
						!StringHelper.isNullOrEmpty(element.getAttributes().getAttribute("Source").getValue()))
						documents.addItem(new XpsPartType(element.getAttributes().getAttribute("Source").getValue(), opcPackage, context));
					break;
			}
		}
		// Runs after the document list is complete; sequencePart may be null here when only the
		// relationship supplied the path.
		readDocuments(opcPackage, sequencePart, context);
	}
	
	/*package*/ IGenericList<XpsPartType> getDocuments()
	{
		// Returns the live list, so callers that add or remove items change what writeSequence
		// will write.
		return documents;
	}
	
	/*package*/ void writeSequence(XpsContext context, OpcPackage opcPackage)
	{
		// The write always uses this fixed name, whatever path was read earlier.
		context.setCurrentPath("/FixedDocumentSequence.fdseq");
		PackagePart sequencePart = new PackagePart("/FixedDocumentSequence.fdseq", 
			"application/vnd.ms-package.xps-fixeddocumentsequence+xml");
		opcPackage.getParts().addPart(sequencePart);
		this.setOwner((XpsRelationshipType)null);
		// Documents are handed the new part before any XML exists for it; the part stream is
		// filled only at the end.
		this.writeDocuments(context, opcPackage, sequencePart);
		// create XML structure
		PdfReader reader = new PdfReader();
		XpsGeometryParser.readXmlDocument(reader);
		reader.setRoot((XmlElement)reader.createElement("FixedDocumentSequence", "http://schemas.microsoft.com/xps/2005/06"));
		reader.getRoot().setAttribute("xmlns", "http://schemas.microsoft.com/xps/2005/06");
		// Reset here so the page limit checked in the loop counts only the pages written by this
		// call.
		context.resetPageCounter();
		// One-based index used to name the folders of documents that have no source yet.
		int pdfDocumentIndex = 1;
		for (XpsPartType pdfDocument : documents)
		{
			pdfDocument.setSequence(this);
			XamlElement documentXml = reader.createElement("DocumentReference", 
				"http://schemas.microsoft.com/xps/2005/06");

			// With no source the folder is /Documents/{index}/; otherwise it is the source's
			// directory with backslashes turned into forward slashes, so
			// /Documents/2/FixedDocument.fdoc gives /Documents/2/.
			String path = StringHelper.isNullOrEmpty(pdfDocument.getSource()) ? StringHelper.format("/Documents/{0}/", new Object[] { pdfDocumentIndex }) :
				PathUtils.getDirectoryName(pdfDocument.getSource()).replace('\\', '/') + "/";
			if (StringHelper.isNullOrEmpty(pdfDocument.getSource()))
			{
				// The generated location is stored back on the document so later calls see the
				// source it was written under.
				path = StringHelper.format("/Documents/{0}/", new Object[] { pdfDocumentIndex });
				pdfDocument.setSource(path + "FixedDocument.fdoc");
			}
			// The reference always ends in FixedDocument.fdoc, so a source /Docs/A.fdoc is
			// referenced as /Docs/FixedDocument.fdoc.
			documentXml.setAttribute("Source", StringHelper.concat(new String[] { path, "FixedDocument.fdoc" }));
			reader.getRoot().appendChild((XmlElement)documentXml);
			// write fixed document
			pdfDocument.writeDocument(context, opcPackage, path);
			pdfDocumentIndex++;
			// The document that reaches the limit is still written and referenced; only the
			// documents after it are left out.
			if (context.isPageLimitReached())
				break;
		}

		// Serialized last, so the XML lists exactly the documents written in the loop.
		reader.writeTo(sequencePart.getStream());
	}
	@Override /*package*/ XpsMetadata readMetadata(String metadataType, Stream stream)
	{
		return PrintTicketUtil.createWriter(metadataType, stream);
	}
	@Override /*package*/ String getMetadataPartName(XpsContext context, XpsMetadata metadata)
	{
		// Every sequence uses the same job print ticket name, whatever the context or metadata.
		return "/Metadata/Job_PT.xml";
	}
	@Override /*package*/ String getMetadataPartPath(XpsContext context)
	{
		// Finds the entry that writeMetadataPart registers under this key.
		return context.lookupString("/Metadata/Job_PT.xml");
	}
	@Override /*package*/ String writeMetadataPart(XpsContext context)
	{
		context.addString("/Metadata/Job_PT.xml", "/Metadata/Job_PT.xml");
		return "/Metadata/Job_PT.xml";
	}
	/**
	 * Builds a job ticket with an empty element list and the default size, and sets its input bin
	 * to automatic selection.
	 */
	@Override /*package*/ XpsMetadata createMetadata(XpsContext context, PackagePart sequencePart)
	{
		// create metadata
		XpsMetadata result = this.createMetadata(new ElementList(),
			SizeF.Empty.getDefault());
		// set input bin
		PrintTicketUtil.setValue(result, new InputBin(MediaInputOption.InputBinType.AUTO_SELECT));
		return result;
	}
	/*package*/ int getPageCount()
	{
		// Total pages over all documents, for example 3 and 5 pages give 8; an empty list gives 0.
		int pageCount = 0;
		for (XpsPartType doc : documents)
			pageCount += doc.getPages().size();
		return pageCount;
	}
	@Override /*package*/ void release()
	{
		// Each document is disposed before the list is emptied, then the base class releases its
		// own state.
		for (XpsPartType doc : documents)
			doc.dispose();
		documents.clear();
		super.release();
	}
}
