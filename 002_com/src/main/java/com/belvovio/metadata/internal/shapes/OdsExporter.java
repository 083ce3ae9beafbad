/*
 * Writes a workbook as an OpenDocument spreadsheet package, a ZIP archive of XML parts, binary
 * images and embedded objects, optionally encrypted as a whole when a password is set.
 * writeDocument drives a fixed order: the mimetype entry first, then preserved extra parts,
 * background images, content.xml, the parts produced by row and layout writers, embedded objects,
 * meta.xml, and last the manifest. Each step that adds a file to the archive also appends a
 * ManifestEntry to the shared entries list, which writeManifest emits at the end. The xmlWriter
 * field is reassigned for each XML part and closed before the next part is opened.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.base.system.DisposeHelper;
import com.belvovio.metadata.internal.shapes.base.system.NumberConverter;
import com.belvovio.metadata.internal.shapes.base.system.StringBuilderExtensions;
import com.belvovio.metadata.internal.shapes.base.system.StringExtensions;
import com.belvovio.metadata.internal.shapes.base.system.TypeCast;
import com.belvovio.metadata.internal.shapes.base.system.collections.EnumeratorFactory;
import com.belvovio.metadata.internal.shapes.base.system.collections.ListUtil;
import com.belvovio.metadata.internal.shapes.base.system.collections.PairEnumerator;
import com.belvovio.metadata.internal.shapes.base.system.io.MemoryStream;
import com.belvovio.metadata.internal.shapes.base.system.io.SeekableStream;
import com.belvovio.metadata.internal.shapes.runtime.util.HashAlgorithm;
import com.belvovio.metadata.internal.shapes.runtime.util.NumberParser;
import com.belvovio.metadata.internal.shapes.zip.DataWriter;
import com.belvovio.metadata.internal.shapes.zip.PackageEntry;
import com.belvovio.metadata.internal.shapes.zip.PackageSource;
import com.belvovio.metadata.internal.shapes.zip.PackageUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Exporter created per save: the constructor prepares the workbook and export context, save writes
 * the package, and close or dispose releases the references afterward.
 */
class OdsExporter implements PresetBase
{
	/**
	 * Workbook being exported; cleared by dispose, so save cannot run after dispose.
	 */
	private DocumentContext workbook = null ;
	/**
	 * Archive writer for the current save; created anew by each writeDocument call and used by
	 * every entry-writing helper.
	 */
	private DataWriter zipOutput = null ;
	/**
	 * Writer for whichever XML part is currently open; writeMeta, writeContent and writeEmptyPart
	 * each replace it with a writer over a new archive entry.
	 */
	XmlWriter xmlWriter ;
	/**
	 * ManifestEntry list collected across the whole save; writeManifest reads it last, so any
	 * entry written without adding here is missing from the manifest.
	 */
	ArrayList entries ;
	/**
	 * Shared export state (save options, sheet entries, mime type, version) passed to every
	 * sub-writer.
	 */
	ExportContext context ;

	@Override
	public void  save (SeekableStream stream ) throws Exception
	{
		// With a non-empty password, the whole package is built in memory first and
		// PasswordEncryptor writes the encrypted form to the caller's stream; otherwise the
		// package goes straight to the stream.
		ProtectionOptions protection  =  workbook.getProtectionOptions ();
		if  ( protection.getPassword () !=  null  &&  ! "".equals ( protection.getPassword ()))
		{
			MemoryStream memStream  =  new  MemoryStream ();
			writeDocument ( memStream );
			PasswordEncryptor.encrypt ( stream, memStream, protection.getPassword ());
		}
		else
			writeDocument ( stream );
	}

	@Override
	public void  close ()
	{

		// Closing does the same work as disposing.
		dispose ();
	}

	@Override
	public void  dispose ()
	{
		// The null check lets a second dispose call pass without touching the already released
		// context.
		if  ( context  !=  null )
			context.dispose ();
		context  =  null ;
		entries  =  null ;
		workbook  =  null ;
		xmlWriter  =  null ;
		zipOutput  =  null ;
		DisposeHelper.suppressFinalize ( this );
	}

	public  OdsExporter (DocumentContext workbook , WriteOptions options ) throws Exception
	{
		// Marks the workbook as being exported and prepares its style defaults before any context
		// is built from it.
		workbook.setExporting ( true );
		StyleDefaults.prepare ( workbook, 65536 );
		this .workbook  =  workbook;
		Object options2 = null ;
		// Options that are not already a SaveOptionsAdapter are wrapped in one, so options2 always
		// holds an adapter and the cast below never yields null.
		if  ( !( options  instanceof  SaveOptionsAdapter)) options2  =  new  SaveOptionsAdapter ( 14 , options );  else  options2  = (SaveOptionsAdapter) options;
		context  =  new  ExportContext ( this .workbook, options2  instanceof  SaveOptionsAdapter ? (SaveOptionsAdapter) options2  : null);
		// The entries list must exist before initialize runs and before any write step appends to
		// it.
		entries  =  new  ArrayList ();
		context.initialize ();
	}

	void writeDocument (SeekableStream SeekableStream ) throws Exception
	{
		// A fresh archive writer per call, so save writes a complete, independent package each
		// time.
		zipOutput  =  new  DataWriter ( SeekableStream );
		zipOutput.setMethod (( int ) 2 );
		zipOutput.setLevel (( int ) 0 );
		// The mimetype entry is written before any other entry, as the OpenDocument package layout
		// expects it to be the first file in the archive.
		writeMimetype ();
		writeExtraEntries ();
		ManifestEntry manifestEntry = null ;
		// Save format 60 records the fixed media type string on the root manifest entry; every
		// other format uses the context's mime type and version.
		switch ( context.saveOptions.getSaveFormat ())
		{
			case 60:
				manifestEntry  =  new  ManifestEntry ("application/vnd.sun.xml.calc", "/");
				break;
			default:
				manifestEntry  =  new  ManifestEntry (context.mimeType, "/", context.version , -1);
				break;
		}

		ListUtil.add ( entries, manifestEntry );
		// Background images run before writeContent so each sheet's background link is already
		// assigned when the content is written.
		writeBackgroundImages ();
		writeContent ();
		(new  RowWriter ( context)).write ( entries, zipOutput );
		(new  LayoutPainter ( context)).write ( entries, zipOutput );
		writeEmbeddedObjects ();
		writeMeta ();
		writeManifest ();
		// finish closes out the archive after the manifest; context.complete runs only once the
		// whole package has been written.
		zipOutput.finish ();
		context.complete ();
	}

	void writeMeta () throws Exception
	{
		// Opening meta.xml replaces xmlWriter; the previous part's writer was closed by its own
		// step.
		xmlWriter  =  createEntry ( "meta.xml" , zipOutput , null);
		ManifestEntry manifestEntry  = (ManifestEntry) new  ManifestEntry ("text/xml", "meta.xml");
		ListUtil.add ( entries, manifestEntry );
		(new  MetaWriter ( context)).write ( xmlWriter, false );
		xmlWriter.close ();
	}

	/**
	 * Must be called right after the root element is started so these declarations attach to that
	 * open element; the of prefix is declared only when the context requests it.
	 */
	void writeNamespaces () throws Exception
	{
		xmlWriter.writeAttribute ("xmlns" , "office" , null, "urn:oasis:names:tc:opendocument:xmlns:office:1.0" );
		xmlWriter.writeAttribute ("xmlns" , "style" , null, "urn:oasis:names:tc:opendocument:xmlns:style:1.0" );
		xmlWriter.writeAttribute ("xmlns" , "text" , null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0" );
		xmlWriter.writeAttribute ("xmlns" , "table" , null, "urn:oasis:names:tc:opendocument:xmlns:table:1.0" );
		xmlWriter.writeAttribute ("xmlns" , "draw" , null, "urn:oasis:names:tc:opendocument:xmlns:drawing:1.0" );
		xmlWriter.writeAttribute ("xmlns" , "fo" , null, "urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0" );
		xmlWriter.writeAttribute ("xmlns" , "xlink" , null, "http://www.w3.org/1999/xlink" );
		xmlWriter.writeAttribute ("xmlns" , "dc" , null, "http://purl.org/dc/elements/1.1/" );
		xmlWriter.writeAttribute ("xmlns" , "meta" , null, "urn:oasis:names:tc:opendocument:xmlns:meta:1.0" );
		xmlWriter.writeAttribute ("xmlns" , "number" , null, "urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0" );
		xmlWriter.writeAttribute ("xmlns" , "svg" , null, "urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0" );
		xmlWriter.writeAttribute ("xmlns" , "chart" , null, "urn:oasis:names:tc:opendocument:xmlns:chart:1.0" );
		xmlWriter.writeAttribute ("xmlns" , "dr3d" , null, "urn:oasis:names:tc:opendocument:xmlns:dr3d:1.0" );
		xmlWriter.writeAttribute ("xmlns" , "math" , null, "http://www.w3.org/1998/Math/MathML" );
		xmlWriter.writeAttribute ("xmlns" , "form" , null, "urn:oasis:names:tc:opendocument:xmlns:form:1.0" );
		xmlWriter.writeAttribute ("xmlns" , "script" , null, "urn:oasis:names:tc:opendocument:xmlns:script:1.0" );
		xmlWriter.writeAttribute ("xmlns" , "ooo" , null, "http://openoffice.org/2004/office" );
		xmlWriter.writeAttribute ("xmlns" , "ooow" , null, "http://openoffice.org/2004/writer" );
		xmlWriter.writeAttribute ("xmlns" , "oooc" , null, "http://openoffice.org/2004/calc" );
		if  ( context.useOfNamespace )
			xmlWriter.writeAttribute ("xmlns" , "of" , null, "urn:oasis:names:tc:opendocument:xmlns:of:1.2" );
		xmlWriter.writeAttribute ("xmlns" , "calcext" , null, "urn:org:documentfoundation:names:experimental:calc:xmlns:calcext:1.0" );
		xmlWriter.writeAttribute ("xmlns" , "loext" , null, "urn:org:documentfoundation:names:experimental:office:xmlns:loext:1.0" );
		xmlWriter.writeAttribute ("xmlns" , "dom" , null, "http://www.w3.org/2001/xml-events" );
		xmlWriter.writeAttribute ("xmlns" , "xforms" , null, "http://www.w3.org/2002/xforms" );
		xmlWriter.writeAttribute ("xmlns" , "xsd" , null, "http://www.w3.org/2001/XMLSchema" );
		xmlWriter.writeAttribute ("xmlns" , "xsi" , null, "http://www.w3.org/2001/XMLSchema-instance" );
		xmlWriter.writeAttribute ("office" , "version" , null, context.version);
	}

	void writeContent () throws Exception
	{
		// Entry for content.xml; the part holds the root element, namespace declarations, named
		// styles and then the spreadsheet body.
		xmlWriter  =  createEntry ( "content.xml" , zipOutput , null);
		ManifestEntry manifestEntry  = (ManifestEntry) new  ManifestEntry ("text/xml", "content.xml");
		ListUtil.add ( entries, manifestEntry );
		xmlWriter.startDocument ();
		xmlWriter.startElement ("office:document-content");
		writeNamespaces ();
		(new  NamedStyleWriter ( context)).write ( xmlWriter );
		writeBody ();
		xmlWriter.endElement ();
		xmlWriter.endDocument ();
		xmlWriter.close ();
	}

	void writeBody () throws Exception
	{
		xmlWriter.startElement ("office:body");
		writeSpreadsheet ();
		xmlWriter.endElement ();
	}

	/**
	 * For a non-empty password, returns the encoded SHA-1 digest of the password's bytes in
	 * Encoding.getUnicode(); any hashing failure yields null. With no password, a stored
	 * passwordHash is reused only when it has exactly 20 bytes, the SHA-1 digest length. Otherwise
	 * null, which makes the caller skip the protection key.
	 */
	static String hashPassword (String password , ProtectionData protection )
	{
		if  ( ! StringExtensions.IsNullOrEmpty ( password ))
		{
			try
			{
				HashAlgorithm hashAlg  =  new  HashAlgorithm ( "SHA1");
				byte data  [] =  hashAlg.computeHash ( Encoding.getUnicode ().getBytes ( password ));
				return  NumberConverter.encode ( data );
			}
			catch ( java . lang . Exception e2)
			{
			}
			return  null ;
		}
		if  ( protection  !=  null  &&  protection.passwordHash  !=  null  &&  protection.passwordHash.length  ==  20 )
			return  NumberConverter.encode ( protection.passwordHash);
		return  null ;
	}

	private void  writeSpreadsheet () throws Exception
	{
		// Format 60 gets no office:spreadsheet wrapper and no structure-protection attributes; the
		// matching endElement at the bottom is guarded by the same test so start and end stay
		// paired.
		if  ( context.saveOptions.getSaveFormat () !=  60 )
		{
			xmlWriter.startElement ("office:spreadsheet");
			if  ( workbook.getWorksheets ().isStructureProtected ())
			{
				xmlWriter.writeElement ("table:structure-protected" , "true" );
				LocksWriter sp  =  workbook.getWorksheets ().workbookProtection;
				// The key is written only when hashPassword produced text, so protection without
				// any password or valid stored hash sets only the structure-protected flag.
				String key  =  hashPassword ( sp.password , sp.protectionData );
				if  ( ! StringExtensions.IsNullOrEmpty ( key ))
					xmlWriter.writeElement ("table:protection-key" , key);
			}
		}

		xmlWriter.startElement ("table:calculation-settings");
		xmlWriter.writeElement ("table:automatic-find-labels" , "false" );
		xmlWriter.writeElement ("table:use-regular-expressions" , "false" );
		xmlWriter.writeElement ("table:use-wildcards" , "true" );
		xmlWriter.endElement ();
		writeContentValidations ();
		// Sheets are written in context order with their list index; an interrupted workbook stops
		// the loop and returns before named ranges and database ranges are written.
		for ( int i  = 0; i  <  context.sheetEntries.size (); i ++)
		{
			if  ( workbook.interruptMonitor.isInterrupted ())
				return ;
			(new  SheetWriter2 ((SheetEntry) context.sheetEntries.get( i ), i)).write ( xmlWriter );
		}

		// Only names whose sheet index equals 0 are written from this call; see writeNamedRanges
		// for the filter.
		writeNamedRanges ( xmlWriter , workbook.getWorksheets (), 0, null);
		writeDatabaseRanges ();
		(new  DatabaseRangeWriter ( context)).write ( xmlWriter );
		if  ( context.saveOptions.getSaveFormat () !=  60 )
			xmlWriter.endElement ();
	}

	private void  writeContentValidations () throws Exception
	{
		// A zero or negative count means no validations, so the content-validations container is
		// not written at all.
		if  ( context.validationCount  <=  0 )
			return ;
		CellValueFormatter formatter  =  new  CellValueFormatter ( workbook.getWorksheets () );
		// Validation formulas are formatted in expression mode for the whole loop.
		formatter.setExpressionMode ( true );
		xmlWriter.startElement ("table:content-validations");
		for ( int i  = 0; i  <  workbook.getWorksheets ().getCount (); i ++)
		{
			Worksheet3 sheet  =  workbook.getWorksheets ().getWorksheet( i );
			for ( int j  = 0; j  <  sheet.getValidations ().getCount (); j ++)
			{
				ValidationRule validation  =  sheet.getValidations ().get( j );
				// The sheet index i and validation index j become the validation's name, so they
				// must match the order in which sheets and validations are enumerated.
				writeValidation ( formatter, validation, i, j);
			}
		}

		xmlWriter.endElement ();
	}

	/**
	 * Turns an operator code and one or two operands into an ODF condition string, dropping a
	 * leading '=' from each operand. Example: prefix "of:cell-content-is-whole-number() and
	 * cell-content", operator 2 and value1 "=10" give "of:cell-content-is-whole-number() and
	 * cell-content()>10"; operator 0 with "1" and "5" gives "...cell-content-is-between(1,5)".
	 * Operator 6 and any unknown code return null, so no condition is written.
	 */
	static String buildCondition (String prefix , int operatorType , String value1 , String value2 )
	{
		if  ( ! StringExtensions.IsNullOrEmpty ( value1 )  &&  value1.charAt ( 0 )  ==  '=' )
			value1  =  value1.substring ( 1 );
		if  ( ! StringExtensions.IsNullOrEmpty ( value2 )  &&  value2.charAt ( 0 )  ==  '=' )
			value2  =  value2.substring ( 1 );
		switch ( operatorType )
		{
			case 0:
				return  prefix + "-is-between(" + value1 + "," + value2 + ")";
			case 1:
				return  prefix + "()=" + value1;
			case 2:
				return  prefix + "()>" + value1;
			case 3:
				return  prefix + "()>=" + value1;
			case 4:
				return  prefix + "()<" + value1;
			case 5:
				return  prefix + "()<=" + value1;
			case 7:
				return  prefix + "-is-not-between(" + value1 + "," + value2 + ")";
			case 8:
				return  prefix + "()!=" + value1;
			case 6:
			default:
				return  null ;
		}
	}

	/**
	 * Returns null when there is no list source, which leaves the validation without a condition
	 * element.
	 */
	private String buildListFormula (ValidationRule validation , int sheetIndex )
	{
		String expression  =  validation.getListSource();
		if  ( StringExtensions.IsNullOrEmpty ( expression ))
			return  null ;
		String value  =  "of:cell-content-is-in-list(" ;
		// A source starting with '=' is a cell reference. Without '!', the current sheet's quoted
		// name is used: "=A1:A5" gives "[$<sheet>.A1:.A5]". With '!', the text before it is the
		// sheet: "=Sheet2!A1:A3" gives "[$Sheet2.A1:.A3]". Replacing ":" with ":." adds the empty
		// sheet part that ODF range syntax puts after the colon.
		if  ( expression.charAt ( 0 )  ==  '=' )
		{
			expression  =  expression.substring ( 1 );
			int i  =  expression.indexOf ( '!' );
			if  ( i  ==  -1 )
			{
				Worksheet3 sheet  =  workbook.getWorksheets ().getWorksheet( sheetIndex );
				StringBuilder nameSb  =  new  StringBuilder ();
				SheetNameQuoter.appendQuoted ( nameSb, sheet.getName (), null);
				value  +=  ("["  + "$"  + StringBuilderExtensions.toString ( nameSb ) + "."  + StringExtensions.Replace ( expression , ":", ":."));
			}
			else
			{
				String sheetName  =  expression.substring ( 0, i);
				value  +=  ("["  + "$"  + sheetName + "."  + StringExtensions.Replace ( expression.substring ( i  +  1), ":", ":."));
			}

			value  +=  "]";
		}
		else
		{
			String listText  =  validation.getListText ( false );
			// Text already starting with a quote is copied unchanged; otherwise each
			// comma-separated item is quoted and joined with ';', so "a,b,c" becomes "a";"b";"c",
			// with the trailing ';' cut off by the substring.
			if  ( listText.startsWith ( "\""))
			{
				value  +=  listText;
			}
			else
			{
				String[] items  =  StringHelper.split( listText, ',' );
				StringBuilder sb  =  new  StringBuilder ();
				for  ( String item : items)
				{
					sb.append ("\"");
					sb.append ( item );
					sb.append ("\";");
				}

				value  +=  sb.substring ( 0, sb.length () - 1);
			}

		}

		value  +=  ")";
		return  value ;
	}

	String formatValue (CellValueFormatter formatter , ValidationRule validation , int paramIndex )
	{
		// paramIndex 0 selects the first formula and any other value selects the second; missing
		// formula data yields null.
		byte data  []  =  paramIndex  ==  0 ? validation.formula1Data : validation.formula2Data ;
		if  ( data  ==  null )
			return  null ;
		// Formulas are formatted relative to the validation's base cell, whose first element is
		// passed as the row argument and second as the column argument.
		int clsnum []  =  validation.getBaseCell ();
		return  formatter.format ( -1, data , clsnum [0], clsnum [1], false);
	}

	private void  writeValidation (CellValueFormatter formatter , ValidationRule validation , int sheetIndex , int index ) throws Exception
	{
		// A validation with no areas writes nothing; otherwise only the first area supplies the
		// base-cell address.
		if  ( validation.areas.size() == 0 )
			return ;
		ImageDataBand area  =  validation.areas.get( 0);
		xmlWriter.startElement ("table:content-validation");
		// The name has the form val<sheet>_<index>, e.g. "val0_2" for the third validation on the
		// first sheet.
		xmlWriter.writeElement ("table:name" , "val" + sheetIndex + "_" + index );
		String condition  =  null ;
		// Types 1, 2, 4 and 5 share buildCondition with a type-test prefix; type 3 is a list; type
		// 6 compares text length; type 7 wraps the first formula in of:is-true-formula(...); any
		// other type writes no condition.
		switch ( validation.getType ())
		{
			case 1:
				condition  =  buildCondition ("of:cell-content-is-whole-number() and cell-content" , validation.getOperator (), formatValue ( formatter, validation, 0), formatValue ( formatter, validation, 1));
				break;
			case 2:
				condition  =  buildCondition ("of:cell-content-is-decimal-number() and cell-content" , validation.getOperator (), formatValue ( formatter, validation, 0), formatValue ( formatter, validation, 1));
				break;
			case 3:
				condition  =  buildListFormula ( validation, sheetIndex );
				break;
			case 4:

				condition  =  buildCondition ("of:cell-content-is-date() and cell-content" , validation.getOperator (), formatValue ( formatter, validation, 0), formatValue ( formatter, validation, 1));
				break;
			case 5:

				condition  =  buildCondition ("of:cell-content-is-time() and cell-content" , validation.getOperator (), formatValue ( formatter, validation, 0), formatValue ( formatter, validation, 1));
				break;
			case 6:

				condition  =  buildCondition ("of:cell-content-text-length" , validation.getOperator (), formatValue ( formatter, validation, 0), formatValue ( formatter, validation, 1));
				break;
			case 7:
				condition  =  "of:is-true-formula";
				String formula  =  formatValue ( formatter, validation, 0);
				// With an empty formula the condition stays the bare "of:is-true-formula" with no
				// argument.
				if  ( ! StringExtensions.IsNullOrEmpty ( formula ))
				{
					if  ( formula.charAt ( 0 )  ==  '=' )
						formula  =  formula.substring ( 1 );
					condition  +=  ("("  +  formula + ")");
				}

				break;
			default:
				condition  =  null ;
				break;
		}

		if  ( condition  !=  null )
			xmlWriter.writeElement ("table:condition" , condition);
		xmlWriter.writeElement ("table:allow-empty-cell" , validation.allowsBlank ()  ? "true" : "false" );
		if  ( validation.displayList  !=  null )
			xmlWriter.writeElement ("table:display-list" , validation.displayList );
		StringBuilder baseSb  =  new  StringBuilder ();
		SheetNameQuoter.appendQuoted ( baseSb, workbook.getWorksheets ().getWorksheet( sheetIndex ).getName (), null);
		// The base-cell address is the quoted sheet name, a dot, and the first area's start cell.
		xmlWriter.writeElement ("table:base-cell-address" , StringBuilderExtensions.toString ( baseSb ) + "."  + CellAddressFormatter.toAddress ( area.startRow , area.startColumn ));
		// The help-message block is emitted only when the input prompt is enabled; title and text
		// are written only when present.
		if  ( validation.showInput ())
		{
			xmlWriter.startElement ("table:help-message");
			if  ( ! StringExtensions.IsNullOrEmpty ( validation.getInputTitle ()))
				xmlWriter.writeElement ("table:title" , validation.getInputTitle ());
			xmlWriter.writeElement ("table:display" , "true" );
			if  ( ! StringExtensions.IsNullOrEmpty ( validation.getInputMessage ()))
				xmlWriter.writeTextElement ("text:p" , validation.getInputMessage ());
			xmlWriter.endElement ();
		}

		if  ( validation.showError ())
		{
			xmlWriter.startElement ("table:error-message");
			String messageType  =  "information" ;
			// Alert style 1 maps to stop, 2 to warning, and 0 or any other value to information.
			switch ( validation.getAlertStyle ())
			{
				case 1:
					messageType  =  "stop" ;
					break;
				case 2:
					messageType  =  "warning" ;
					break;
				case 0:
				default:
					messageType  =  "information" ;
					break;
			}

			xmlWriter.writeElement ("table:message-type" , messageType);
			if  ( ! StringExtensions.IsNullOrEmpty ( validation.getErrorTitle ()))
				xmlWriter.writeElement ("table:title" , validation.getErrorTitle ());
			xmlWriter.writeElement ("table:display" , "true" );
			if  ( ! StringExtensions.IsNullOrEmpty ( validation.getErrorMessage ()))
				xmlWriter.writeTextElement ("text:p" , validation.getErrorMessage ());
			xmlWriter.endElement ();
		}

		xmlWriter.endElement ();
	}

	private void  writeDatabaseRanges () throws Exception
	{
		// The table:database-ranges container is opened lazily at the first range found on any
		// sheet, so a workbook without such ranges produces no empty container.
		boolean writeBody  =  false ;
		for ( int i  = 0; i  <  context.sheetEntries.size (); i ++)
		{
			Worksheet3 worksheet  =  ((SheetEntry) context.sheetEntries.get( i )).source;
			// A sheet whose hasCommentCollection is true contributes one unnamed range over that
			// collection's range, with filter buttons shown.
			if  ( worksheet.hasCommentCollection ())
			{
				if  ( ! writeBody )
				{
					writeBody  =  true ;
					xmlWriter.startElement ("table:database-ranges");
				}
				xmlWriter.startElement ("table:database-range");
				StringBuilder sb  =  new  StringBuilder ();
				ApplicationNames.appendRangeAddress ( sb, worksheet.getCommentCollection ().range, worksheet.getName (), true, true);
				xmlWriter.writeElement ("table:target-range-address" , StringBuilderExtensions.toString ( sb ));
				xmlWriter.writeElement ("table:display-filter-buttons" , "true" );
				xmlWriter.endElement ();
			}

			// Each holder returned by getHyperlinks on the sheet is written as its own named
			// database range.
			for ( ObjectHolder holder : (Iterable<ObjectHolder>) worksheet.getHyperlinks ())
			{
				if  ( ! writeBody )
				{
					writeBody  =  true ;
					xmlWriter.startElement ("table:database-ranges");
				}
				writeDatabaseRange ( holder, worksheet);
			}
		}

		if  ( writeBody )
			xmlWriter.endElement ();
	}

	private void  writeDatabaseRange (ObjectHolder holder , Worksheet3 worksheet ) throws Exception
	{
		xmlWriter.startElement ("table:database-range");
		StringBuilder sb  =  new  StringBuilder ();
		ApplicationNames.appendRangeAddress ( sb, holder.getRange (), worksheet.getName (), true, true);
		xmlWriter.writeElement ("table:name" , holder.getName ());
		xmlWriter.writeElement ("table:target-range-address" , StringBuilderExtensions.toString ( sb ));
		xmlWriter.writeElement ("table:display-filter-buttons" , "true" );
		// contains-header is written only when it is false.
		if  ( ! holder.hasHeader ())
			xmlWriter.writeElement ("table:contains-header" , "false" );
		// Holders of type 3 also get a database source table when their payload is a BinaryReader
		// whose connection is a NamedItem; if either cast fails, only the basic range attributes
		// are written.
		if  ( holder.getType () ==  3 )
		{
			BinaryReader br  =  TypeCast.cast ( holder.payload, BinaryReader.class);
			if  ( br  !=  null )
			{
				NamedItem table  =  TypeCast.cast ( br.getConnection (), NamedItem.class);
				if  ( table  !=  null )
				{
					xmlWriter.writeElement ("table:on-update-keep-size" , "false" );
					xmlWriter.writeElement ("table:on-update-keep-styles" , "false" );
					xmlWriter.writeElement ("table:refresh-delay" , "false" );
					xmlWriter.startElement ("table:database-source-table");
					xmlWriter.writeElement ("table:database-name" , table.getDatabaseName ());
					xmlWriter.writeElement ("table:database-table-name" , table.getTableName ());
					xmlWriter.endElement ();
				}

			}

		}

		xmlWriter.endElement ();
	}

	/**
	 * Writes the names whose sheet index equals sheetIndex; sheetEntry is not read. Names that
	 * resolve to a range become named-range elements; names without a range become
	 * named-expression elements. Any name whose formula formats to empty text or to a lone "=" is
	 * skipped, and each written element gets a base-cell address.
	 */
	static void  writeNamedRanges (XmlWriter w , DocumentContext2 ctx , int sheetIndex , SheetEntry sheetEntry ) throws Exception
	{
		NameCollection names  =  ctx.getNames ();
		if  ( names.getCount () ==  0 )
			return ;
		w.startElement ("table:named-expressions");
		CellValueFormatter fr  =  new  CellValueFormatter ( ctx );
		int i = 0 ;
		while  ( i  <  names.getCount ())
		{
			NamedRangeEntry name  =  names.get ( i );
			if  ( name.getSheetIndex ()  ==  sheetIndex )
			{
				RangeView rv  =  name.getRange ( false);
				String rangeText  =  null ;
				if  ( rv  !=  null )
				{
					// Whole-row ranges are written as A to XFD: first row 4 with 3 rows gives
					// "<sheet>.$A$5:.$XFD$7", since rows are zero-based and the last row is first
					// plus count.
					if  ( rv.isEntireRows( ctx.getSettings ().getMaxColumn ()))
					{
						StringBuilder sb  =  new  StringBuilder ();
						SheetNameQuoter.appendQuoted ( sb, rv.getWorksheet ().getName (), null);
						sb.append (".$A$");
						sb.append ( rv.getFirstRow () +  1);
						sb.append (":.$XFD$");
						sb.append ( rv.getFirstRow () +  rv.getRowCount ());
						rangeText  =  StringBuilderExtensions.toString ( sb );
					}
					else
					if  ( rv.isEntireColumns( ctx.getSettings ().getMaxRow ()))
					{
						StringBuilder sb  =  new  StringBuilder ();
						SheetNameQuoter.appendQuoted ( sb, rv.getWorksheet ().getName (), null);
						sb.append (".$");
						sb.append ( CellAddressFormatter.columnName ( rv.getFirstColumn ()));
						sb.append ("$1");
						sb.append (":.$");
						sb.append ( CellAddressFormatter.columnName ( rv.getFirstColumn () +  rv.getColumnCount () -  1));
						sb.append ("$");
						sb.append ( 1048576 );
						rangeText  =  StringBuilderExtensions.toString ( sb );
					}
					else
					{
						// Other ranges are formatted from the formula data outside expression
						// mode, and a leading '=' is dropped because cell-range-address takes a
						// plain address.
						fr.setExpressionMode ( false);
						rangeText  =  fr.format ( -1, name.getFormulaData() , 0, 0, false);
						if  ( StringExtensions.IsNullOrEmpty ( rangeText ))
						{
							i ++;
							continue ;
						}
						else  if  ( rangeText.charAt ( 0 ) ==  '=' )
						{
							if  ( rangeText.length () ==  1 )
							{
								i ++;
								continue ;
							}
							rangeText  =  rangeText.substring ( 1 );
						}

					}

					w.startElement ("table:named-range");
					w.writeAttribute ("table" , "name" , null, name.getText ());
					w.writeAttribute ("table" , "cell-range-address" , null, rangeText);
				}
				else
				{
					// Expressions use expression mode and are formatted only when the formula data
					// has more than two bytes. The result always starts with "of:=": "=A1+1"
					// becomes "of:=A1+1" and "A1+1" becomes "of:=A1+1".
					fr.setExpressionMode ( true);
					rangeText  =  null ;
					if  ( name.getFormulaData() != null  &&  name.getFormulaData().length  >  2 )
						rangeText  =  fr.format ( -1, name.getFormulaData (), 0, 0, false);
					if  ( StringExtensions.IsNullOrEmpty ( rangeText ))
					{
						i ++;
						continue ;
					}
					else  if  ( rangeText.charAt ( 0 ) ==  '=' )
					{
						if  ( rangeText.length () ==  1 )
						{
							i ++;
							continue ;
						}
						rangeText  =  "of:"  + rangeText;
					}
					else
						rangeText  =  "of:=" + rangeText;
					w.startElement ("table:named-expression");
					w.writeAttribute ("table" , "name" , null, name.getText ());
					w.writeAttribute ("table" , "expression" , null, rangeText);
				}

				// The name's sheet index minus one gives the base sheet, so index 2 refers to the
				// second worksheet; below zero, the name's default sheet index is used, and an
				// out-of-range default falls back to sheet 0.
				int baseCellIndex  =  name.getSheetIndex () -  1;
				if  ( baseCellIndex  <  0 )
				{
					baseCellIndex  =  name.getDefaultSheetIndex();
					if  ( baseCellIndex  <  0  ||  baseCellIndex  >=  ctx.getCount ())
						baseCellIndex  =  0 ;
				}

				StringBuilder sb  =  new  StringBuilder ();
				sb.append ('$');
				SheetNameQuoter.appendQuoted ( sb, ctx.getWorksheet( baseCellIndex ).getName (), null);
				sb.append (".$A$1");
				w.writeAttribute ("table" , "base-cell-address" , null, StringBuilderExtensions.toString ( sb ));
				w.endElement ();
			}

			i ++;
		}

		w.endElement ();
	}

	void  writeManifest () throws Exception
	{
		// The manifest is written from every entry gathered during the save, so it must run after
		// all other parts.
		ManifestWriter writer  =  new  ManifestWriter ( "urn:oasis:names:tc:opendocument:xmlns:manifest:1.0", context.version );
		writer.setEntries ( entries );
		writer.write ( zipOutput );
	}

	private void  writeMimetype () throws Exception
	{
		byte data  []  =  Encoding.getAscii ().getBytes ( context.mimeType);
		PackageEntry mtEntry  =  zipOutput.createEntry ( "mimetype");
		// The mimetype entry is marked stored with method and level 0, and holds only the
		// context's mime type as ASCII bytes.
		mtEntry.setMethod (( int ) 0 );
		mtEntry.setLevel (( int ) 0 );
		mtEntry.stored  =  true ;
		mtEntry.setLastModified ( DateValue.now ());
		zipOutput.write ( data , 0, data.length );
		zipOutput.flush ();
	}

	void  writeBackgroundImages () throws Exception
	{
		// Format 59 writes no background images; writeEmbeddedObjects makes the same exception.
		if  ( context.saveOptions.getSaveFormat () ==  59 )
			return ;
		if  ( context.workbook.getWorksheets ()  !=  null  &&  context.workbook.getWorksheets ().getCount () > 0 )
		{
			// The counter runs across all sheets, so the first embedded background is
			// "Pictures/backgound1" plus the extension detected from its bytes, the next is
			// "backgound2", and so on.
			int backgroundImageNum  =  0 ;
			for ( Worksheet3 sheet : (Iterable<Worksheet3>) context.workbook.getWorksheets ())
			{
				PageSetupExtras extras  =  sheet.getPageSetup ().background;
				if  ( extras  !=  null  &&  extras.backgroundType == 2 )
				{
					// Only backgrounds of type 2 are handled: embedded image data is written into
					// the package and linked by its path; otherwise a file path is linked as
					// given.
					if  ( extras.imageData  !=  null )
					{
						++ backgroundImageNum;
						String imageName  =  "Pictures/backgound"  + backgroundImageNum + ImageFormats.getExtension ( ImageFormats.detect ( extras.imageData ));
						writeBinaryEntry ( imageName , extras.imageData);
						ListUtil.add ( entries, (ManifestEntry) new  ManifestEntry ("image/jpeg", imageName));
						extras.link  =  imageName;
					}
					else  if  ( extras.filePath  !=  null )
					{
						if  ( extras.filePath.charAt ( 1) == ':')
							extras.link  =  "file:///"  + extras.filePath;
						else
							extras.link  =  extras.filePath;
					}

				}

			}

		}

	}

	/**  write list of embedded objects */
	void  writeEmbeddedObjects () throws Exception
	{
		if  ( context.saveOptions.getSaveFormat () ==  59 )
			return ;
		// Records image and replacement names already written, shared by every sheet, so a
		// repeated name produces one archive entry and one manifest entry.
		HashMap imagesTable  =  new  HashMap ();
		if  ( context.workbook.getWorksheets ()  ==  null  ||  context.workbook.getWorksheets ().getCount () <= 0 )
			return ;
		for ( Worksheet3 sheet : (Iterable<Worksheet3>) context.workbook.getWorksheets ())
		{
			if  ( sheet.getShapes ()  ==  null  ||  sheet.getShapes ().getCount () <= 0 )
				continue ;
			for ( ViewContext shape : (Iterable<ViewContext>) sheet.getShapes())
			{
				switch ( shape.getShapeType ())
				{
					// Shapes of type 5 become chart sub-documents in folder "Object <name>": four
					// manifest entries, a fixed styles part, a meta part, and then
					// ChartObjectWriter writes the chart itself into the same archive.
					case 5:
						String sheetName  =  ApplicationNames.getObjectName ((InputSource2)  shape);
						String folderPath  =  "Object "  + sheetName;
						ListUtil.add ( entries, (ManifestEntry) new  ManifestEntry ("text/xml", folderPath + "/content.xml"));
						ListUtil.add ( entries, (ManifestEntry) new  ManifestEntry ("text/xml", folderPath + "/styles.xml"));
						ListUtil.add ( entries, (ManifestEntry) new  ManifestEntry ("text/xml", folderPath + "/meta.xml"));
						ListUtil.add ( entries, (ManifestEntry) new  ManifestEntry ("application/vnd.oasis.opendocument.chart", folderPath + "/"));
						writeStyles ( folderPath + "/styles.xml");
						writeEmptyPart ( folderPath + "/meta.xml");
						(new  ChartObjectWriter ( context, zipOutput , (InputSource2) shape , sheetName )).write ();
						break;
					case 8:
						PictureShape picture  =  (PictureShape) shape;
						// Pictures without data are skipped, and a picture whose name was already
						// written reuses that entry.
						if  ( picture.getData ()  !=  null  &&  imagesTable.get ( picture.getImageName ())  ==  null )
						{
							String path  =  "Pictures/"  + picture.getImageName () + ImageFormats.getExtension ( picture.getImageFormat ());
							writeBinaryEntry ( path , picture.getData ());
							ListUtil.add ( entries, (ManifestEntry) new  ManifestEntry ("image/jpeg", path));
							imagesTable.put ( picture.getImageName (), true );
						}

						break;
					case 6:
						FillSpec fs  =  ( shape.getFill ());
						// Shapes of type 6 write an image only when the fill type is 4 and the
						// blip fill has image data, stored at the path recorded on the blip fill.
						if  ( fs.getFillType ()  ==  4 )
						{
							BlipFill bfill  =  fs.getBlipFill ();
							if  ( bfill.getImageData ()  !=  null )
							{
								String path  =  bfill.path;
								writeBinaryEntry ( path , fs.getImageData ());
								ListUtil.add ( entries, (ManifestEntry) new  ManifestEntry ("image/jpeg", path));
							}

						}

						break;
					case 24:
						Strings oleShape  = (Strings) shape;
						// Objects of type 24 are named "MSO_OLE_OBJ" plus the formatted object id.
						// A package-type object is first copied entry by entry into a folder of
						// that name; if that copy fails, the raw bytes are written as a single
						// entry instead.
						String name  =  "MSO_OLE_OBJ" + NumberParser.format ( oleShape.getObjectId ());
						boolean writeBinaryContent  =  true ;
						if  ( OleDetector.isPackageType ( oleShape.getFileType ()))
							writeBinaryContent  = ! copyEmbeddedPackage ( name, oleShape.getObjectData ());
						if  ( writeBinaryContent )
						{
							writeBinaryEntry ( name, oleShape.getObjectData ());
							ListUtil.add ( entries, (ManifestEntry) new  ManifestEntry ("application/vnd.sun.star.oleobject", name));
						}
						else
							ListUtil.add ( entries, (ManifestEntry) new  ManifestEntry ("application/vnd.oasis.opendocument.text", name.endsWith ( "/") ? name : name + '/'));
						// The replacement image is written under "ObjectReplacements/Object
						// <name>" once per replacement name, sharing the dedupe table with
						// pictures.
						if  ( imagesTable.get ( oleShape.getReplacementName ())  ==  null )
						{
							writeBinaryEntry ( "ObjectReplacements/Object "  + oleShape.getReplacementName (), oleShape.getImageData ());
							ListUtil.add ( entries, (ManifestEntry) new  ManifestEntry ("application/x-openoffice-wmf;windows_formatname=&quot;Image WMF&quot;", "ObjectReplacements/Object "  + oleShape.getReplacementName ()));
							imagesTable.put ( oleShape.getReplacementName (), true );
						}

						break;
					case 9:
					case 13:
					case 17:
					case 19:
					case 27:
					case 29:
					case 32:
					default:
						break;
				}

			}

		}

	}

	/**
	 * Writes a meta part at the given path via MetaWriter with its flag set to true, unlike
	 * writeMeta, which passes false.
	 */
	void  writeEmptyPart ( String path ) throws Exception
	{
		xmlWriter  =  createEntry ( path , zipOutput , null);
		(new  MetaWriter ( context)).write ( xmlWriter , true );
		xmlWriter.close ();
	}

	/**
	 * Writes a fixed styles document containing one default graphic style, with the office version
	 * attribute taken from the context.
	 */
	private void  writeStyles ( String stylesPath ) throws Exception
	{
		String schemaVersion  =  "office:version=\"" + context.version + "\"";
		String stylesText  =  "<office:document-styles " + "xmlns:chart='urn:oasis:names:tc:opendocument:xmlns:chart:1.0' " + "xmlns:office='urn:oasis:names:tc:opendocument:xmlns:office:1.0' " + "xmlns:style='urn:oasis:names:tc:opendocument:xmlns:style:1.0' " + "xmlns:table='urn:oasis:names:tc:opendocument:xmlns:table:1.0' " +
				"xmlns:text='urn:oasis:names:tc:opendocument:xmlns:text:1.0' " +
				"xmlns:draw='urn:oasis:names:tc:opendocument:xmlns:drawing:1.0' " +
				"xmlns:fo='urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0' " +
				"xmlns:number='urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0' " +
				"xmlns:svg='urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0' " + "xmlns:dr3d='urn:oasis:names:tc:opendocument:xmlns:dr3d:1.0' " +
				schemaVersion + ">" + "<office:styles>" + "<style:default-style style:family='graphic'>" + "<style:graphic-properties draw:fill='solid' draw:fill-color='#4472c4' draw:opacity='100%' draw:stroke='solid' svg:stroke-width='0.01389in' svg:stroke-color='#2f528f' svg:stroke-opacity='100%' draw:stroke-linejoin='miter' svg:stroke-linecap='butt'/>" + "</style:default-style>" +
				"</office:styles>" + "</office:document-styles>";
		writeBinaryEntry ( stylesPath , Encoding.getUtf8 ().getBytes ( stylesText));
	}

	/**  copy external embedded objects */
	private boolean  copyEmbeddedPackage ( String rootPath , byte [] objectData ) throws Exception
	{
		// Returns false when there are no bytes or they are not a package, which makes the caller
		// write the raw object bytes instead.
		if  ( objectData  ==  null )
			return  false ;
		MemoryStream oleStream  =  new  MemoryStream ( objectData );
		if  ( ! OleDetector.isPackage ( oleStream ))
			return  false ;
		PackageSource sourceContainer  =  PackageSource.open ( oleStream );
		for ( PackageEntry entry : (Iterable<PackageEntry>) sourceContainer)
		{
			// Directories and the source manifest are skipped; each copied file is instead listed
			// in this package's manifest under rootPath.
			if  ( entry.isDirectory () ||  "META-INF/manifest.xml".equals ( entry.getName () ))
				continue ;
			PackageUtil.copyEntry ( sourceContainer, entry, zipOutput, rootPath + "/" + entry.getName ());
			ListUtil.add ( entries, (ManifestEntry) new  ManifestEntry ("text/xml", rootPath + "/" + entry.getName ()));
		}

		oleStream.close ();
		sourceContainer.close ();
		return  true ;
	}

	/**  write binary object to ZIP output */
	private void  writeBinaryEntry (String entryName , byte [] entryBytes ) throws Exception
	{
		// Null bytes create no archive entry at all.
		if  ( entryBytes  ==  null )
			return ;
		PackageEntry outEntry  =  zipOutput.createEntry ( entryName );
		outEntry.setLastModified ( DateValue.now ());
		zipOutput.write ( entryBytes , 0, entryBytes.length );
		zipOutput.flush ();
	}

	/**
	 * Starts a new archive entry at entryPath and returns a UTF-8 XML writer over the archive
	 * stream; the caller writes the part's content and closes the writer.
	 */
	static XmlWriter createEntry (String entryPath , DataWriter zipOutput , String comment ) throws Exception
	{
		PackageEntry entry  =  zipOutput.createEntry ( entryPath );
		entry.setComment ( comment );
		entry.setLastModified ( DateValue.now ());
		return  new  XmlWriter ( zipOutput, Encoding.getUtf8 ());
	}

	void  writeExtraEntries () throws Exception
	{
		// Preserved package parts from the loaded workbook, keyed by path, are copied unchanged
		// into the archive, each listed in the manifest as text/xml; a null map or an empty map
		// adds nothing.
		HashMap extraEntries  =  ( workbook.packageParts  ==  null  ?  null : workbook.packageParts.parts);
		if  ( extraEntries  !=  null  &&  extraEntries.size () > 0 )
		{
			PairEnumerator iter  =  EnumeratorFactory.create( extraEntries);
			while ( iter.moveNext())
			{
				byte data []  = (byte[]) iter.currentValue ();
				PackageEntry outEntry  =  zipOutput.createEntry (( String) iter.currentKey ());
				outEntry.setLastModified ( DateValue.now ());
				zipOutput.write ( data , 0, data.length );
				ManifestEntry manifestEntry  = (ManifestEntry) new  ManifestEntry ("text/xml", ( String) iter.currentKey ());
				ListUtil.add ( entries, manifestEntry );
			}

		}

	}

}
