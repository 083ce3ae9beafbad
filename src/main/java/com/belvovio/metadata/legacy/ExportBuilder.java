package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException;

/** 
 Provides methods to set up and perform metadata export.
*/
@Deprecated
public final class ExportBuilder implements IExportBuilder
{
	private final static ExportBuilder instance = new ExportBuilder();
	private final ExportSettings settings = new ExportSettings();

	/** 
	 Prevents a default instance of the ExportBuilder class from being created.
	*/
	private ExportBuilder()
	{
	}

	/** 
	 Sets the input file path.
	 
	 @param path Path to file.
	 @return Export builder.
	*/
	public static IExportBuilder inputPath(String path)
	{
		instance.setInputPath(path);
		return instance;
	}

	/** 
	 Sets output file path.
	 
	 @param path Path to output file.
	 @return Export builder.
	*/
	@Override
	public final IExportBuilder outputPath(String path)
	{
		this.settings.setOutputPath(path);
		return this;
	}

	/** 
	 Specifies output file format.
	 
	 @param value Output file format.
	 @return Export builder.
	*/
	@Override
	public final IExportBuilder setFormat(int value)
	{
		this.settings.setFormat(value);
		return this;
	}

	/** 
	 Specifies date format.
	 
	 @param dateFormat Date format.
	 @return Export builder.
	*/
	@Override
	public final IExportBuilder setDateFormat(String dateFormat)
	{
		this.settings.setDateFormat(dateFormat);
		return this;
	}

	/** 
	 Performs metadata exporting.
	*/
	@Override
	public final void process()
	{
		com.belvovio.metadata.internal.c.a.ms.e.I[] errors = validate();
		if (errors.length > 0)
		{
			throw errors[0];
		}

		switch (this.settings.getFormat())
		{
			case ExportFormat.Excel:
				ExcelExporter excel = new ExcelExporter(this.settings.getInputPath());
				writeOutput(excel.export(), this.settings);
				break;
			case ExportFormat.Csv:
				CsvExporter csv = new CsvExporter(this.settings.getInputPath());
				writeOutput(csv.export(new com.belvovio.metadata.internal.c.a.ms.e.ag<>()), this.settings);
				break;
			default:
				throw new com.belvovio.metadata.internal.c.a.ms.e.NotSupportedException("Unknown export format");
		}
	}

	final IExportBuilder setInputPath(String path)
	{
		this.settings.setInputPath(path);
		return this;
	}

	final void writeOutput(byte[] bytes, ExportSettings settings)
	{
		// without an output path the input file is overwritten
		String outputPath = settings.getOutputPath();
		if (outputPath == null)
		{
			outputPath = settings.getInputPath();
		}

		com.belvovio.metadata.internal.c.a.ms.e.g.f.writeAllBytes(outputPath, bytes);
	}

	private com.belvovio.metadata.internal.c.a.ms.e.I[] validate()
	{
		ItemList<com.belvovio.metadata.internal.c.a.ms.e.I> errors = new ItemList<>();
		if (com.belvovio.metadata.internal.c.a.ms.e.StringHelper.isNullOrEmpty(this.settings.getInputPath()))
		{
			errors.add(new ArgumentNullException("InputPath is required setting", new BelvoVioMetadataException("Incorrect export settings")));
		}

		if (!com.belvovio.metadata.internal.c.a.ms.e.g.f.exists(this.settings.getInputPath()))
		{
			errors.add(new com.belvovio.metadata.internal.c.a.ms.e.g.FileNotFoundException("InputPath not found", this.settings.getInputPath()));
		}

		return errors.toArrayOf(new com.belvovio.metadata.internal.c.a.ms.e.I[0]);
	}
}
