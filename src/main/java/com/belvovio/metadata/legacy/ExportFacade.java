package com.belvovio.metadata.legacy;

import java.io.InputStream;

/** 
 Provides static methods for metadata exporting.
*/
@Deprecated
public class ExportFacade
{
	static
	{
		j.initialize();
	}

	/** 
	 Exports metadata from the input stream.
	 
	 @param inputStream Stream to export from.
	 @return Excel document as byte array.
	*/
	public static byte[] exportToExcel(InputStream inputStream)
	{
		ExcelExporter excel = new ExcelExporter(com.belvovio.metadata.internal.c.a.ms.e.g.p.C(inputStream));
		return excel.export();
	}

	/** 
	 Exports metadata from the file.
	 
	 @param filePath File to export metadata from.
	 @return Excel document as byte array.
	*/
	public static byte[] exportToExcel(String filePath)
	{
		ExcelExporter excel = new ExcelExporter(filePath);
		return excel.export();
	}

	/** 
	 Exports metadata from the file.
	 
	 @param filePath File to export metadata from.
	 @return CSV document.
	*/
	public static byte[] exportToCsv(String filePath)
	{
		CsvExporter csv = new CsvExporter(filePath);
		return csv.export(new com.belvovio.metadata.internal.c.a.ms.e.ag<>());
	}

	/** 
	 Exports metadata from the input stream.
	 
	 @param inputStream Stream to export from.
	 @return CSV document.
	*/
	public static byte[] exportToCsv(InputStream inputStream)
	{
		CsvExporter csv = new CsvExporter(com.belvovio.metadata.internal.c.a.ms.e.g.p.C(inputStream));
		return csv.export(new com.belvovio.metadata.internal.c.a.ms.e.ag<>());
	}
}
