/*
 * Turns a drawn shape or an inline picture from a Word binary document into a picture element on a
 * run, with a shape, an image-data child and a CSS-like style string. Both convert methods find an
 * OfficeArtBlipStoreEntry, then either embed its bytes as base64 (when no document writer is
 * given) or hand the bytes to the writer and keep the id it returns. The shape path finds the
 * entry by index in the drawing group's blip store through getFbse. The inline path reads a
 * ShapeContainer from the data stream at a position taken from a character sprm. readBlipBytes is
 * the only place that reads image bytes, and it also reports the blip type used to pick the file
 * extension.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.doc.ml;

import com.belvovio.metadata.internal.c.a.pd.internal.blipstore.BStoreContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.blipstore.BStoreFileBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.blipstore.BlipData;
import com.belvovio.metadata.internal.c.a.pd.internal.blipstore.OfficeArtBlipStoreEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.blipstore.OfficeArtProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.blipstore.ShapeContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.blipstore.ShapeProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.CharacterProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.SectionLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.Sprm;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.officeart.OfficeArtRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.WordDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class MlPictureConverter
{
    /**
     * Shared by every conversion so float and double sizes are always formatted with the same
     * decimal separator, whatever the default locale is.
     */
    public static CultureInfo culture = CultureInfo.getCultureInfo("en-US");
	/**
	 * Scans the primary, secondary, tertiary, extra and user option tables in that order and
	 * returns on the first property whose pid is 192; a table that is null is skipped, so a shape
	 * with no option tables gives false.
	 */
	private static boolean hasProperty192(ShapeProperties properties)
	{
		if (properties.getPrimaryOptions() != null)
		{
			
			for (OfficeArtProperty officeArtProperty : properties.getPrimaryOptions().getPropertyTable().getProperties())
			{
				if (officeArtProperty.getPropertyId().getPid() == 192)
				{
					return true;
				}
			}
		}
		if (properties.getSecondaryOptions() != null)
		{
			
			for (OfficeArtProperty officeArtProperty : properties.getSecondaryOptions().getPropertyTable().getProperties())
			{
				if (officeArtProperty.getPropertyId().getPid() == 192)
				{
					return true;
				}
			}
		}
		if (properties.getTertiaryOptions() != null)
		{
			
			for (OfficeArtProperty officeArtProperty : properties.getTertiaryOptions().getPropertyTable().getProperties())
			{
				if (officeArtProperty.getPropertyId().getPid() == 192)
				{
					return true;
				}
			}
		}
		if (properties.getExtraOptions() != null)
		{
			
			for (OfficeArtProperty officeArtProperty : properties.getExtraOptions().getPropertyTable().getProperties())
			{
				if (officeArtProperty.getPropertyId().getPid() == 192)
				{
					return true;
				}
			}
		}
		if (properties.getUserOptions() != null)
		{
			
			for (OfficeArtProperty officeArtProperty : properties.getUserOptions().getPropertyTable().getProperties())
			{
				if (officeArtProperty.getPropertyId().getPid() == 192)
				{
					return true;
				}
			}
		}
		return false;
	}
	
	public static void convertShape()
	{
	}
	
	/**
	 * Numbering counts nested entries too: each entry reached through getBlip().getRecord() takes
	 * the next index before the following top-level entry does. For example, top-level A holding
	 * B, then C, gives A=0, B=1, C=2. Returns null when the index is past the last entry.
	 */
	public static OfficeArtBlipStoreEntry getFbse(BStoreContainer officeArtBStoreContainer, int index)
	{
		int currentIndex = 0;
		for (OfficeArtRecord automaticFileBlock : officeArtBStoreContainer.getEntries())
		{
			// Every entry is cast straight to BStoreFileBlock, so the store must hold only those;
			// only the inner record goes through the null-returning castTo.
			OfficeArtBlipStoreEntry blipStoreEntry = ValueConverter.castTo(((BStoreFileBlock) automaticFileBlock).getRecord(), OfficeArtBlipStoreEntry.class);
			// A record that is not a blip store entry is skipped without using up an index, so it
			// does not shift the numbering of later entries.
			if (blipStoreEntry == null)
			{
				continue;
			}
			if (currentIndex == index)
			{
				return blipStoreEntry;
			}
			// Follows the chain while each blip record is itself another store entry, giving each
			// link its own index.
			while (blipStoreEntry.getBlip() != null && blipStoreEntry.getBlip().getRecord() instanceof OfficeArtBlipStoreEntry)
			{
				currentIndex++;
				blipStoreEntry = ValueConverter.castTo(blipStoreEntry.getBlip().getRecord(), OfficeArtBlipStoreEntry.class);
				if (currentIndex == index)
				{
					return blipStoreEntry;
				}
			}
			currentIndex++;
		}
		return null;
	} 
									
	/**
	 * Converts a floating shape anchored by spa; container must be a ShapeProperties, otherwise
	 * nothing is added. Bounds in spa are in twips and are divided by 20 for the point values in
	 * the style.
	 */
	public static void convert(WordDocument document, SectionLayout spa, Object container, Wr r, OpenXmlDocumentWriter xmlDocumentWriter)
	{
        ShapeProperties sp = ValueConverter.castTo(container, ShapeProperties.class);
        if (sp == null)
            return;

        // The blip store comes from the document's drawing group; pictures in shape properties
        // refer into it by position.
        BStoreContainer officeArtBStoreContainer = document.getOfficeArtContent().drawingGroup.getGroupData().getBlipStore();

        int imageIndex = -1;
        if (sp.getPrimaryOptions() != null)
        {
            
            for (OfficeArtProperty property : sp.getPrimaryOptions().getPropertyTable().getProperties())
            {
                // property 260 holds the 1-based index of the blip in the store
                if (property.getPropertyId().getPid() == 260)
                {
                    // Turns the 1-based operand into the 0-based index getFbse expects. If the
                    // property appears more than once, the last one wins; if it is absent, the
                    // index stays -1 and the method returns early.
                    imageIndex = (int)property.getOperand() - 1;
                }
            }
        }

        if (imageIndex == -1)
            return;

        OfficeArtBlipStoreEntry fbse = getFbse(officeArtBStoreContainer, imageIndex);
        Wpict ml_pict = new Wpict();
        Vshape ml_shape = new Vshape();
        ml_pict.setShape(ml_shape);

        // style
        TextBuilder sb = new TextBuilder();

        // set bounds
        ml_pict.setRect(RectangleF2.fromLTRB(spa.getBounds().getLeft(), spa.getBounds().getTop(), spa.getBounds().getRight(), spa.getBounds().getBottom()).toRectangle());

        // twips to points
        String width = ObjectConverter.convertToString(Float.valueOf((spa.getBounds().getRight() - spa.getBounds().getLeft()) / 20f), culture);
        String height = ObjectConverter.convertToString(Float.valueOf((spa.getBounds().getBottom() - spa.getBounds().getTop()) / 20f), culture);

        // The shape id is the "_x0000" prefix followed by the blip index, so index 3 gives
        // "_x00003"; the inline file name below reuses this id.
        ml_shape.setId(StringHelper.concat9(new Object[]{"_x0000", imageIndex}));

        VimageData ml_imagedata = new VimageData();
        ml_shape.setImageData(ml_imagedata);

        int imageType = 0;

        // With no writer the image is stored inside the picture element itself, and the style gets
        // no margins. With a writer the image goes to a separate part and the shape is placed
        // absolutely by its left and top offsets.
        if (xmlDocumentWriter == null)
        {
            // store the image inline as base64 data
            String[] base64Out = new String[] {null};
            int[] imageTypeOut = new int[] {0};
            readBlipBase64(document, fbse, base64Out, imageTypeOut);
            String b64 = base64Out[0];
            imageType = imageTypeOut[0];
            // An unsupported blip type or a failed read gives null here, and the picture is then
            // dropped completely rather than added without data.
            if (b64 == null || b64.length() == 0)
                return;

            WbinData binData = new WbinData();
            ml_pict.setBinData(binData);
            binData.setBinData(b64);
            binData.setSpace("preserve");
            String filename = StringHelper.format("wordml://{0}.{1}", new Object[] { ml_shape.getId(), getImageExtension(imageType) });

            binData.setName(filename);
            ml_imagedata.setSrc(filename);
        }
        else
        {
            // Margins come from the left and top bounds: a left of 1440 twips gives
            // "margin-left:72pt;".
            sb.append("position:").append("absolute;");
            sb.append("margin-left:").append(ObjectConverter.convertToString(Float.valueOf(spa.getBounds().getLeft() / 20f), culture)).append("pt;");
            sb.append("margin-top:").append(ObjectConverter.convertToString(Float.valueOf(spa.getBounds().getTop() / 20f), culture)).append("pt;");

            int[] imageTypeOut = new int[] {0};
            byte[] imageBytes = readBlipBytes(document, fbse, imageTypeOut);
            imageType = imageTypeOut[0];
            ml_shape.getImageData().setId(xmlDocumentWriter.writeImage(imageBytes, imageType));
        }

        // z-index is the negated sequence number, so sequence 4 gives "z-index:-4;"; a higher
        // sequence therefore draws further back.
        sb.append("z-index:").appendInt(-spa.getSequence()).append(";");
        sb.append("width:").append(width).append("pt;");
        sb.append("height:").append(height).append("pt;");
        // This last fragment has no trailing semicolon because nothing is appended after it.
        sb.append("mso-position-horizontal:absolute;mso-position-horizontal-relative:page;mso-position-vertical:absolute;mso-position-vertical-relative:page");
        ml_shape.setStyle(sb.toString());

        // The picture is attached to the run only after the style is complete; every early return
        // above leaves the run unchanged.
        r.getPict().add(ml_pict);
 
	}
				
	/**
	 * Converts an inline picture named by the character properties: a sprm operand gives a
	 * position in the data stream, where a ShapeContainer is read. Shapes whose properties contain
	 * pid 192 produce no output.
	 */
	public static void convert(WordDocument document, Wr r, CharacterProperties chpx, OpenXmlDocumentWriter xmlDocumentWriter)
	{
        int imageIndex = -1;
        for (Sprm sprm : chpx.getSprms())
        {
            switch (sprm.getSprmCode().getOpcode())
            {
                case 27139:
                case 27154:
                    // Opcodes 27139 and 27154 both carry the position, read as a byte-swapped
                    // 32-bit value; if both appear, the later sprm wins.
                    imageIndex = BitConverter.toUInt32Swapped(sprm.getOperandBytes(), 0);
                    break;
            }
        }

        if (imageIndex == -1)
            return;

        ShapeContainer sc = new ShapeContainer();
        // The stored position is absolute, so the stream offset is subtracted to get the reader's
        // own position. The reader is left past the container after the read.
        document.getStreams().getDataReader().getBaseStream().setPosition(imageIndex - document.getStreams().getStreamOffset());
        sc.read(document.getStreams().getDataReader());

        if (sc.getContent().getShapeProperties() == null)
            return;

        // The first record of the container must be a BStoreFileBlock that wraps the blip store
        // entry; otherwise nothing is emitted.
        BStoreFileBlock fbb = ValueConverter.castTo(sc.getContent().getRecords().get(0), BStoreFileBlock.class);
        if (fbb == null) return;
        OfficeArtBlipStoreEntry fbse = ValueConverter.castTo(fbb.getRecord(), OfficeArtBlipStoreEntry.class);

        if (!hasProperty192(sc.getContent().getShapeProperties()))
        {
            // picture
            Wpict ml_pict = new Wpict();
            Vshape ml_shape = new Vshape();
            ml_pict.setShape(ml_shape);
            ml_shape.setId(StringHelper.concat9(new Object[]{"_x0000", imageIndex}));

            int imageType = 0;

            TextBuilder sb = new TextBuilder();

            // Scale factors are stored in thousandths, so 1000 means 1.0 and 500 means 0.5.
            double mu = sc.getPicture().getSize().getScaleX() / 1000f;
            double mv = sc.getPicture().getSize().getScaleY() / 1000f;
            // Width is size times scale, converted from twips to points: 1440 twips at scale 500
            // gives 1440 × 0.5 / 20 = 36pt.
            String width = ObjectConverter.convertToString(Double.valueOf(sc.getPicture().getSize().getWidth() * mu / 20d), culture);
            String height = ObjectConverter.convertToString(Double.valueOf(sc.getPicture().getSize().getHeight() * mv / 20d), culture);

            // imagedata
            VimageData ml_imagedata = new VimageData();
            ml_shape.setImageData(ml_imagedata);

            // Same two output paths as the shape conversion. The inline picture gets no margins,
            // z-index or page-relative placement, only width and height.
            if (xmlDocumentWriter == null)
            {
                // store the image inline as base64 data
                String[] base64Out = new String[] {null};
                int[] imageTypeOut = new int[] {0};
                readBlipBase64(document, fbse, base64Out, imageTypeOut);
                String b64 = base64Out[0];
                imageType = imageTypeOut[0];
                if (b64 == null || b64.length() == 0)
                    return;

                WbinData binData = new WbinData();
                ml_pict.setBinData(binData);
                binData.setBinData(b64);
                binData.setSpace("preserve");
                String filename = StringHelper.format("wordml://{0}.{1}", new Object[] { ml_shape.getId(), getImageExtension(imageType) });

                binData.setName(filename);
                ml_imagedata.setSrc(filename);
            }
            else
            {
                sb.append("position:").append("absolute;");

                int[] imageTypeOut = new int[] {0};
                byte[] imageBytes = readBlipBytes(document, fbse, imageTypeOut);
                imageType = imageTypeOut[0];
                ml_shape.getImageData().setId(xmlDocumentWriter.writeImage(imageBytes, imageType));
            }
            sb.append("width:").append(width).append("pt;");
            sb.append("height:").append(height).append("pt;");
            ml_shape.setStyle(sb.toString());

            r.getPict().add(ml_pict);
        }
	}
				
	/**
     * Gets the file extension from the image type.
     *
     * @param imageType Returned by readBlipBytes, the blip type of the image.
     * @return The image file extension.
     */
    private static String getImageExtension(int imageType)
    {
        // Only types 5, 6, 17 and 18 can reach here with data, because readBlipBytes returns bytes
        // only for 0x5, 0x6, 0x11 and 0x12. Any other type gets an empty extension.
        switch (imageType)
        {
        case 2: // Windows EMF
        case 3: // Windows WMF
        case 5:
        case 18:
            return "jpg";

        case 6:
            return "png";

        case 17:
            return "tiff";
        }

        return "";
    }
	 
    /**
     * Selects the blip record of the entry and extracts the image bytes.
     * <p>
     * The image type is returned to help with the filename extension
     * when adding to the saved document.
     *
     * @param entry     The matching BLIP store record.
     * @param imageType Receives the blip type of the entry.
     * @return Byte array of the image, null if failed or the type is not supported.
     */
    private static byte[] readBlipBytes(WordDocument doc, OfficeArtBlipStoreEntry entry, int[] imageType)
    {
        byte[] bytes = null;

        // The type is reported even when no bytes are returned, so callers always get it back
        // through the one-element array.
        imageType[0] = entry.getMacBlipType();

        switch (entry.getMacBlipType())
        {
            case 0x5: //JPEG
            case 0x6: //PNG
            case 0x11: //TIFF
            case 0x12: //JPEG

                // try to extract data array from blipstore first
                if (entry.getBlip() != null)
                {
                    BlipData blipData = ValueConverter.castTo(entry.getBlip().getRecord(), BlipData.class);

                    if (blipData != null)
                        bytes = blipData.getBytes();
                }

                // blipstore fetch failed or absent, try to find in data stream
                if (bytes == null && entry.getBlipOffset() != 0)
                {
                    // Fallback: blipOffset is a position in the main stream where a
                    // BStoreFileBlock is read, and its record is cast directly to BlipData.
                    doc.getStreams().getMainReader().getBaseStream().setPosition(entry.getBlipOffset());
                    BStoreFileBlock bfb = new BStoreFileBlock();
                    bfb.read(doc.getStreams().getMainReader());
                    BlipData blip = (BlipData)bfb.getRecord();
                    bytes = blip.getBytes();
                }

                break;

            default:
                break;
        }
        // Null means an unsupported type, or no embedded blip and a zero offset.
        return bytes;
    }

    /**
     * Reads the blip of an OfficeArtBlipStoreEntry as a base64 string.
     */
    private static void readBlipBase64(WordDocument doc, OfficeArtBlipStoreEntry entry, String[] base64, int[] imageType)
    {
        // Cleared first so a failed read leaves null in the output slot, which callers check
        // before using it.
        base64[0] = null;

        byte[] data = readBlipBytes(doc, entry, imageType);
        if (data != null)
        {
            base64[0] = ObjectConverter.toBase64String(data);
        }
    }

}
