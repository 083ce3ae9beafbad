package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.system.core.io.DataBuffer2;
import java.util.HashMap;

class SummaryInfoLoader extends DocumentLoaderBase
{
	private SerialContext serialContext;
	private Diagram diagram;

	public SummaryInfoLoader(Diagram diagram, SerialContext context) throws Exception
	{
		super(diagram.getDocumentProperties().getStorage(), context.getStream());
		this.serialContext = context;
		this.diagram = diagram;
	}

	@Override
	protected void load() throws Exception
	{
		DataBuffer2 stream = this.serialContext.getRoot().getStorage().open("\u0005SummaryInformation");
		if (stream != null)
		{
			byte[] buffer = new byte[(int) stream.getLength()];
			stream.read(buffer, 0, (int) stream.getLength());
			PropertySetStream propSetParser = new PropertySetStream();
			propSetParser.read(buffer);
			HashMap<Integer, Object> summaryProperties = null;
			HashMap<Integer, Object> documentSummaryProperties = null;
			if (propSetParser.getSections().size() > 0)
			{
				summaryProperties = ((PropertySection) propSetParser.getSections().get(0)).getProperties();
				this.diagram.getDocumentProperties().setTitle((String) summaryProperties.get(2));
				this.diagram.getDocumentProperties().setSubject((String) summaryProperties.get(3));
				this.diagram.getDocumentProperties().setCreator((String) summaryProperties.get(4));
				this.diagram.getDocumentProperties().setKeywords((String) summaryProperties.get(5));
				this.diagram.getDocumentProperties().setComments((String) summaryProperties.get(6));
				this.diagram.getDocumentProperties().setTemplate((String) summaryProperties.get(7));

				if (summaryProperties.containsKey(12))
					this.diagram.getDocumentProperties().setCreated((DateTimeValue) summaryProperties.get(12));

				if (summaryProperties.containsKey(9))
					this.diagram.getDocumentProperties().setBuildNumberEdited((String) summaryProperties.get(9));

				if (summaryProperties.containsKey(11))
					this.diagram.getDocumentProperties().setLastPrinted((DateTimeValue) summaryProperties.get(11));

				if (summaryProperties.containsKey(12))
					this.diagram.getDocumentProperties().setCreated((DateTimeValue) summaryProperties.get(12));

				if (summaryProperties.containsKey(13))
					this.diagram.getDocumentProperties().setModified((DateTimeValue) summaryProperties.get(13));

				if (summaryProperties.containsKey(17))
				{
					byte[] bytes = (byte[]) summaryProperties.get(17);
					int jpegStartPosition = 0;
					int jpegDataLength = 0;
					int dataLength = bytes.length;
					if (dataLength > 8)
					{
						jpegStartPosition = 8;
						jpegDataLength = dataLength - jpegStartPosition;
						byte[] jpegData = new byte[jpegDataLength];
						System.arraycopy(bytes, jpegStartPosition, jpegData, 0, jpegDataLength);
						this.diagram.getDocumentProperties().setPreviewPicture(jpegData);
					}
				}
			}
		}
		DataBuffer2 stream2 = this.serialContext.getRoot().getStorage().open("\u0005DocumentSummaryInformation");
		if (stream2 != null)
		{
			byte[] buffer2 = new byte[(int) stream2.getLength()];
			stream2.read(buffer2, 0, (int) stream2.getLength());
			PropertySetStream propSetParser2 = new PropertySetStream();
			propSetParser2.read(buffer2);
			HashMap<Integer, Object> summaryProperties = null;
			HashMap<Integer, Object> documentSummaryProperties = null;
			if (propSetParser2.getSections().size() > 0)
			{
				documentSummaryProperties = ((PropertySection) propSetParser2.getSections().get(0)).getProperties();
				if (documentSummaryProperties.containsKey(2))
					this.diagram.getDocumentProperties().setCategory((String) documentSummaryProperties.get(2));

				if (documentSummaryProperties.containsKey(14))
					this.diagram.getDocumentProperties().setManager((String) documentSummaryProperties.get(14));

				if (documentSummaryProperties.containsKey(15))
					this.diagram.getDocumentProperties().setCompany((String) documentSummaryProperties.get(15));
			}
		}
		readEditTimes();
	}

	private void readEditTimes()
	{
		byte[] data = this.getNode().getRecord().getBytes();
		if (data.length <= 0)
			return;
		this.diagram.getDocumentProperties().setBuildNumberCreated(FormulaText.formatVersion((long) TabMath.readInt(data, 148)));
		this.diagram.getDocumentProperties().setBuildNumberEdited(FormulaText.formatVersion((long) TabMath.readInt(data, 152)));
	}
}
