/*
 * Integer codes for document kinds, each declared as a constant and listed again by name in the
 * static block, which passes them to D.register. The values 0 to 35 are each used once, but the
 * declaration order is not numeric. A new code must take an unused number and appear in both
 * places with the same value.
 */
package com.belvovio.metadata.legacy;

/**
 * Document type.<br> Represents type of document being read
 */
@Deprecated 
public final class DocumentType extends com.belvovio.metadata.internal.c.a.ms.e.D
{
	/**
	 * undefined document type.
	 */
	public static final int Unknown = 0;

	/**
	 * GIF.
	 */
	public static final int Gif = 1;

	/**
	 * JPEG.
	 */
	public static final int Jpeg = 2;

	/**
	 * JPEG2000.
	 */
	public static final int Jp2 = 3;

	/**
	 * PNG.
	 */
	public static final int Png = 4;

	/**
	 * TIFF.
	 */
	public static final int Tiff = 5;

	/**
	 * WMF.
	 */
	public static final int Wmf = 6;

	/**
	 * EMF.
	 */
	public static final int Emf = 7;

	/**
	 * WebP.
	 */
	public static final int WebP = 8;

	/**
	 * DJVU.
	 */
	public static final int Djvu = 9;

	/**
	 * Bmp.
	 */
	public static final int Bmp = 10;

	/**
	 * MP3.
	 */
	public static final int Mp3 = 11;

	/**
	 * WAV
	 */
	public static final int Wav = 12;

	public static final int AVI = 13;

	public static final int Mov = 14;

	/**
	 * From here the declaration order leaves numeric order: Flv, Matroska and Asf take 31 to 33,
	 * and Pdf resumes at 15.
	 */
	public static final int Flv = 31;

	public static final int Matroska = 32;

	public static final int Asf = 33;

	/**
	 * PDF.
	 */
	public static final int Pdf = 15;

	/**
	 * DOC, DOCX document or template.
	 */
	public static final int Doc = 16;

	/**
	 * XLS, XLSX workbook, worksheet or binary worksheet.
	 */
	public static final int Xls = 17;

	/**
	 * PPT document, slide or template.
	 */
	public static final int Ppt = 18;

	/**
	 * OneNote document.
	 */
	public static final int OneNote = 19;

	/**
	 * Visio document.
	 */
	public static final int Visio = 20;

	/**
	 * EML.
	 */
	public static final int Eml = 21;

	/**
	 * MSG.
	 */
	public static final int Msg = 22;

	/**
	 * PSD.
	 */
	public static final int Psd = 23;
	
	/**
	 * Dwg and Dxf take 27 and 28, after Zip's 26, which is declared further down.
	 */
	public static final int Dwg = 27;

	public static final int Dxf = 28;
	
	/**
	 * MPP.
	 */
	public static final int Mpp = 24;

	/**
	 * DICOM.
	 */
	public static final int DICOM = 25;

	/**
	 * ZIP archives.
	 */
	public static final int Zip = 26;

	/**
	 * Epub takes 29, between Dxf and Torrent.
	 */
	public static final int Epub = 29;

	/**
	 * OpenType font.
	 */
	public static final int OpenType = 34;

	/**
	 * VCard.
	 */
	public static final int VCard = 35;
	
	/**
	 * Torrent is declared last, but its value, 30, falls between Epub and Flv.
	 */
	public static final int Torrent = 30;

	//EXPLICIT PRIVATE CONSTRUCTOR
	private DocumentType()
	{
	}

	/**
	 * Static constructor
	 */
	static
	{
		// Each addConstant call repeats one field's name and value, as a long, in the same order
		// as the fields are declared.
		com.belvovio.metadata.internal.c.a.ms.e.D.register(new com.belvovio.metadata.internal.c.a.ms.e.D.e(DocumentType.class, Integer.class)
		{
			{
				addConstant("Unknown", 0L);
				addConstant("Gif", 1L);
				addConstant("Jpeg", 2L);
				addConstant("Jp2", 3L);
				addConstant("Png", 4L);
				addConstant("Tiff", 5L);
				addConstant("Wmf", 6L);
				addConstant("Emf", 7L);
				addConstant("WebP", 8L);
				addConstant("Djvu", 9L);
				addConstant("Bmp", 10L);
				addConstant("Mp3", 11L);
				addConstant("Wav", 12L);
				addConstant("AVI", 13L);
				addConstant("Mov", 14L);
				addConstant("Flv", 31L);
				addConstant("Matroska", 32L);
				addConstant("Asf", 33L);
				addConstant("Pdf", 15L);
				addConstant("Doc", 16L);
				addConstant("Xls", 17L);
				addConstant("Ppt", 18L);
				addConstant("OneNote", 19L);
				addConstant("Visio", 20L);
				addConstant("Eml", 21L);
				addConstant("Msg", 22L);
				addConstant("Psd", 23L);
				addConstant("Dwg", 27L);
				addConstant("Dxf", 28L);
				addConstant("Mpp", 24L);
				addConstant("DICOM", 25L);
				addConstant("Zip", 26L);
				addConstant("Epub", 29L);
				addConstant("OpenType", 34L);
				addConstant("VCard", 35L);
				addConstant("Torrent", 30L);

				
			}
		});
	}
}
