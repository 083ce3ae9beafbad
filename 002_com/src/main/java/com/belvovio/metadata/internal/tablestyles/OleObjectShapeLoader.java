/*
 * Builds OLE object shapes in a shape list from parsed frame markup during import. The object
 * bytes come from inline base64, from a matching entry of the source package, from a folder of
 * package entries repacked into a new package, or from an external path. Both public entry points
 * take the frame rectangle, create the shape, derive its ProgId from a class id and load the
 * object data through OleDataLoader. Where a preview image is attached, it comes from the frame's
 * "image" child. The shared ImportContext supplies the source package, the presentation's pictures
 * and the warning sink, and single-element arrays serve as out parameters for Guid and string
 * results.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.exceptions.FormatException;
import com.belvovio.metadata.internal.c.a.s.internal.markup.FrameShape;
import com.belvovio.metadata.internal.tablestyles.internal.markup.OleObjectElement;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ObjectElement;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ImageElement;
import com.belvovio.metadata.internal.tablestyles.internal.markup.ManifestEntry;
import com.belvovio.metadata.internal.tablestyles.internal.brush.RectangleF;
import com.belvovio.metadata.internal.c.a.s.internal.css.ImageFormatUtils;
import com.belvovio.metadata.internal.tablestyles.internal.css.ErrorLogger;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackageItem;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackageWriter;
import com.belvovio.metadata.internal.tablestyles.internal.streams.MemoryStream;
import com.belvovio.metadata.internal.tablestyles.internal.streams.SeekableStream;
import com.belvovio.metadata.internal.tablestyles.internal.archive.BufferWriter;
import com.belvovio.metadata.internal.tablestyles.internal.archive.StreamCorruptException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.ms.System.Guid;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.IDisposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.ValueConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlDocumentModel;

class OleObjectShapeLoader {
	/**
	 * Returns null when the element has neither embedded data nor an object path. When both are
	 * present, inline data takes priority over the path.
	 */
	public static GroupShape3 createOleShape(ShapeList2 shapes, FrameShape frame, OleObjectElement oleObjectElement, ImportContext context) {
		if (shapes == null) {
			throw new ArgumentNullException("shapes");
		}
		if (oleObjectElement == null) {
			throw new ArgumentNullException("oleObjectElement");
		}
		RectangleF bounds = ValueParser.parseRectangle(frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight()).toRectF();
		GroupShape3 oleShape = null;
		// In the inline-data branch the shape is always internal. Invalid base64 only raises a
		// warning, and the shape is still returned without object data.
		if (ValueParser.hasValue(oleObjectElement.getEmbeddedData())) {
			oleShape = shapes.createShape();
			oleShape.setGeometry((ShapeBounds) new RotatedBounds(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), (byte) 0, (byte) 0, 0.0f));
			oleShape.setExternal(false);
			// Without a class id, clsid stays EMPTY and no ProgId is set on the shape.
			Guid clsid = Guid.EMPTY.copy();
			if (oleObjectElement.getClassId() != null) {
				clsid = new Guid(oleObjectElement.getClassId());
				oleShape.setProgId(getProgId(clsid.copy()));
			}
			try {
				byte[] bytes = ValueConverter.decodeBase64(oleObjectElement.getEmbeddedData());
				OleObjectShapeLoader.applyObjectData(bytes, oleShape, context);
			} catch (FormatException ex) {
				// applyObjectData is reached only after the base64 decoded successfully.
				context.warn(StringHelper.format("Embedded OLE-object binary data is not valid."), 1);
			}
		} else if (ValueParser.hasValue(oleObjectElement.getObjectPath())) {
			oleShape = shapes.createShape();
			oleShape.setGeometry((ShapeBounds) new RotatedBounds(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), (byte) 0, (byte) 0, 0.0f));
			Guid clsid = Guid.EMPTY.copy();
			if (oleObjectElement.getClassId() != null) {
				clsid = new Guid(oleObjectElement.getClassId());
				oleShape.setProgId(getProgId(clsid.copy()));
			}
			// A path starting with "./Object" or "Object" (for example "./Object 1") names an
			// entry inside the source package. Any other path is treated as an external link and
			// loaded by OleDataLoader.
			boolean isEmbedded = StringHelper.startsWith(oleObjectElement.getObjectPath(), "./Object") || StringHelper.startsWith(oleObjectElement.getObjectPath(), "Object");
			if (isEmbedded) {
				OleObjectShapeLoader.loadEmbeddedObject(oleObjectElement.getObjectPath(), oleShape, context);
				oleShape.setExternal(false);
			} else {
				OleDataLoader.load(oleObjectElement.getObjectPath(), oleShape);
				oleShape.setExternal(true);
			}
			// Visibility is read only in the path branch, and the value 0 hides the shape.
			if (oleObjectElement.getVisibility() == 0) {
				oleShape.visible = false;
			}
		}
		// The preview image is applied in both branches, but only when a shape was created.
		if (oleShape != null) {
			ImageElement imageElement = ValueParser.<ImageElement>findByName(ImageElement.class, "image", frame.getChildren());
			if (imageElement != null) {
				OleObjectShapeLoader.applyPreviewImage(oleShape, imageElement, context);
			}
		}
		return oleShape;
	}

	/**
	 * Returns null when the data path is empty, or when the embedded folder could not be repacked.
	 * Only data kind 1 combined with an object-folder path goes through buildEmbeddedPackage;
	 * every other non-empty path becomes an external link.
	 */
	public static GroupShape3 createObjectShape(ShapeList2 shapes, FrameShape frame, ObjectElement objectElement, ImportContext context) {
		if (shapes == null) {
			throw new ArgumentNullException("shapes");
		}
		if (objectElement == null) {
			throw new ArgumentNullException("objectElement");
		}
		RectangleF bounds = ValueParser.parseRectangle(frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight()).toRectF();
		GroupShape3 oleShape = null;
		if (ValueParser.hasValue(objectElement.getDataPath())) {
			if (objectElement.getDataKind() == 1 && (StringHelper.startsWith(objectElement.getDataPath(), "./Object") || StringHelper.startsWith(objectElement.getDataPath(), "Object"))) {
				Guid progId = new Guid();
				Guid[] progId3 = new Guid[] { progId };
				// Stripping "./" turns "./Object 1" into "Object 1", which is then matched as a
				// prefix of package entry folders.
				byte[] data = OleObjectShapeLoader.buildEmbeddedPackage(StringHelper.replace(objectElement.getDataPath(), "./", ""), shapes, context, progId3);
				progId3[0].copyTo(progId);
				if (data != null) {
					// A recognised document type gives a class id, so a regular shape is made with
					// a ProgId and data wrapped by OleClassRegistry.buildData. Otherwise the bytes
					// go into an embedded shape with EmptyOleData under "package".
					if (Guid.notEqual(progId, Guid.EMPTY)) {
						oleShape = shapes.createShape();
						oleShape.setGeometry((ShapeBounds) new RotatedBounds(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), (byte) 0, (byte) 0, 0.0f));
						oleShape.setProgId(getProgId(progId.copy()));
						oleShape.setData(OleClassRegistry.buildData(data, oleShape.getProgIdKey(), progId.copy()));
						OleClassInfo info = null;
						OleClassInfo[] info2 = new OleClassInfo[] { info };
						// The registry lookup by ProgId key fills in the class name and icon name.
						// Unknown keys leave both unset.
						boolean flg = OleClassRegistry.getClasses().tryGetValue(oleShape.getProgIdKey(), info2);
						info = info2[0];
						if (flg) {
							oleShape.setClassName(info.getProgIdName());
							oleShape.getOleData().setIconName(info.getIconName());
						}
					} else {
						oleShape = (GroupShape3)shapes.createEmbedded(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), new EmptyOleData(data, "package"));
					}
					// Both branches then store the plain package bytes on the OLE data, after any
					// wrapped data set above.
					oleShape.getOleData().setBytes(data);
					oleShape.setExternal(false);
					ImageElement imageElement = ValueParser.<ImageElement>findByName(ImageElement.class, "image", frame.getChildren());
					if (imageElement != null) {
						OleObjectShapeLoader.applyPreviewImage(oleShape, imageElement, context);
					}
					return oleShape;
				}
			} else {
				// In this external-link branch no preview image is attached, because the preview
				// code above runs only before the early return.
				oleShape = shapes.createShape();
				oleShape.setGeometry((ShapeBounds) new RotatedBounds(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), (byte) 0, (byte) 0, 0.0f));
				OleDataLoader.load(objectElement.getDataPath(), oleShape);
				oleShape.setExternal(true);
			}
		}
		return oleShape;
	}

	/**
	 * Resolves a package-relative path to an entry and sets the export package path. For example,
	 * "./Object 1" becomes "/Object 1" and then "/ppt/embeddings/oleObject1.bin", since "/Object "
	 * is removed. The first matching entry wins.
	 */
	private static void loadEmbeddedObject(String oleObjectPath, GroupShape3 oleShape, ImportContext context) {
		oleObjectPath = StringHelper.replace(oleObjectPath, "./", "");
		oleObjectPath = StringHelper.concat("/", oleObjectPath);
		byte[] data = null;
		try {
			Iterator<PackageItem> itemsEnum = null;
			try {
				for (itemsEnum = context.getPackage().getEntries(); itemsEnum.hasNext();) {
					PackageItem item = itemsEnum.next();
					boolean isEmbedded = StringHelper.pathMatches(item.getPath(), oleObjectPath);
					if (isEmbedded) {
						data = item.getData();
						oleShape.setPackagePath(StringHelper.concat("/ppt/embeddings", "/oleObject", StringHelper.replace(oleObjectPath, "/Object ", ""), ".bin"));
						break;
					}
				}
			} finally {
				// The entry enumerator is disposed even if path matching or reading data throws.
				if (TypeConverter.isInstanceOf(itemsEnum, IDisposable.class)) {
					((IDisposable)itemsEnum).dispose();
				}
			}
			if (data == null) {
				// A missing entry only warns, and the caller still marks the shape internal even
				// though it has no data.
				context.warn(StringHelper.format("Embedded OLE-object data not found: {0}", oleObjectPath), 1);
				return;
			}
		} catch (StreamCorruptException ex) {
			// A corrupt package stream flags the shape status as corrupt instead of failing the
			// import.
			context.warn(StringHelper.format("Embedded OLE-object is corrupted: {0}", oleObjectPath), 1);
			oleShape.getStatus().setCorrupt(true);
			return;
		}
		OleObjectShapeLoader.applyObjectData(data, oleShape, context);
	}

	/**
	 * Stores the raw bytes on the shape first, then lets OleDataLoader parse them from an
	 * in-memory stream. Only if that load reports false does it fall back to the registry, looked
	 * up by the normalised ProgId key, for the class name and icon. The stream is disposed in
	 * every case.
	 */
	private static void applyObjectData(byte[] data, GroupShape3 oleShape, ImportContext context) {
		oleShape.setData(data);
		MemoryStream strm = new MemoryStream(data);
		try {
			boolean isLoaded = OleDataLoader.load(strm, oleShape, context);
			if (!isLoaded) {
				String progIdKey = StringHelper.normalizeName(oleShape.getProgIdKey());
				OleClassInfo info = null;
				OleClassInfo[] info2 = new OleClassInfo[] { info };
				boolean flg = OleClassRegistry.getClasses().tryGetValue(progIdKey, info2);
				info = info2[0];
				if (flg) {
					oleShape.setClassName(info.getProgIdName());
					oleShape.getOleData().setIconName(info.getIconName());
				}
			}
		} finally {
			strm.dispose();
		}
	}

	/**
	 * Copies every entry whose folder starts with objectPath into a new package with that prefix
	 * removed, lists them in a generated manifest, and serialises the result to bytes. progId[0]
	 * is reset to EMPTY first, so callers see EMPTY unless content.xml is recognised.
	 */
	private static byte[] buildEmbeddedPackage(String objectPath, ShapeList2 shapes, ImportContext context, Guid[] progId) {
		byte[] result = null;
		boolean mimeDetected = false;
		Guid.EMPTY.copyTo(progId[0]);
		PackageWriter writer = new PackageWriter();
		Collection2<ManifestEntry> manifestItems = new ItemList<ManifestEntry>();
		Iterator<PackageItem> itemsEnum = null;
		try {
			for (itemsEnum = context.getPackage().getEntries(); itemsEnum.hasNext();) {
				PackageItem item = itemsEnum.next();
				if (StringHelper.startsWith(item.getFolder(), objectPath)) {
					if (StringHelper.endsWith(item.getPath(), "content.xml")) {
						mimeDetected = OleObjectShapeLoader.detectDocumentType(item, progId);
					}
					// Because mimeDetected starts false, the first entry of the folder in
					// enumeration order must be a content.xml that detectDocumentType accepts.
					// Otherwise the whole method returns null and nothing is packed.
					if (!mimeDetected) {
						return null;
					}
					// path of the item inside the embedded object, without the object folder
					int startIndex = StringHelper.indexOf(item.getPath(), objectPath);
					// Only the first occurrence of objectPath is removed, starting where indexOf
					// found it.
					String path = StringHelper.remove(item.getPath(), startIndex, objectPath.length());
					writer.addFile(path, item.getMediaType(), item.getData());
					ManifestEntry manifestItem = new ManifestEntry();
					manifestItem.setPath(path);
					manifestItem.setMediaType(item.getMediaType());
					manifestItems.addItem(manifestItem);
				}
			}
		} finally {
			if (TypeConverter.isInstanceOf(itemsEnum, IDisposable.class)) {
				((IDisposable)itemsEnum).dispose();
			}
		}
		// The manifest is created after all files are added, so it lists exactly the entries
		// copied above.
		PackageItem manifestFile = writer.createEntry("/META-INF/manifest.xml", "text/xml");
		ManifestWriter manifestWriter = new ManifestWriter(manifestFile, (ManifestContext) null, manifestItems);
		manifestWriter.write((PresentationView) shapes.getDocument().getPresentationView(), false);
		BufferWriter buffer = new BufferWriter();
		try {
			// The package is written to a buffer, and the buffer is copied into a memory stream to
			// get a byte array. Both are disposed by their finally blocks.
			writer.write(buffer);
			MemoryStream strm = new MemoryStream();
			try {
				buffer.writeTo(strm);
				strm.setPosition(0L);
				result = strm.toArray();
			} finally {
				strm.dispose();
			}
		} finally {
			buffer.dispose();
		}
		return result;
	}

	/**
	 * Parses content.xml and picks a class id from the first root element found, checking text,
	 * then spreadsheet, then presentation. It returns true whenever the parsed document has any
	 * child node, so a well-formed file with none of those elements returns true with an EMPTY id,
	 * which leads createObjectShape to its EmptyOleData branch.
	 */
	private static boolean detectDocumentType(PackageItem contentFile, Guid[] progId) {
		try {
			SeekableStream strm = contentFile.openStream();
			try {
				XmlDocumentModel doc = new XmlDocumentModel();
				doc.init(null);
				doc.load(strm);
				if (doc.select("office:text").getCount() > 0) {
					// These three ids are the ones getProgId maps to its "opendocument" ProgIds.
					progId[0] = new Guid("1B261B22-AC6A-4E68-A870-AB5080E8687B");
				} else if (doc.select("office:spreadsheet").getCount() > 0) {
					progId[0] = new Guid("EABCECDB-CC1C-4A6F-B4E3-7F888A5ADFC8");
				} else if (doc.select("office:presentation").getCount() > 0) {
					progId[0] = new Guid("C282417B-2662-44B8-8A94-3BFF61C50900");
				} else {
					Guid.EMPTY.copyTo(progId[0]);
				}
				return doc.getDocument().hasChildNodes();
			} finally {
				strm.dispose();
			}
		} catch (RuntimeException err) {
			// Any runtime failure while reading or parsing is logged. The result is then EMPTY and
			// false, which makes buildEmbeddedPackage return null.
			ErrorLogger.log(err);
			Guid.EMPTY.copyTo(progId[0]);
			return false;
		}
	}

	/**
	 * Inline base64 image data is preferred. A decode or load failure is only logged and falls
	 * back to the image path, with "./" replaced by "/". Only vector images on shapes that support
	 * previews get a preview format and hash.
	 */
	private static void applyPreviewImage(GroupShape3 oleShape, ImageElement imageElement, ImportContext context) {
		ImageSource image = null;
		if (ValueParser.hasValue(imageElement.getData64())) {
			try {
				byte[] imageBuffer = ValueConverter.decodeBase64(imageElement.getData64());
				if (imageBuffer != null && imageBuffer.length > 0) {
					image = context.getPresentation().getPictures().loadImage(imageBuffer);
				}
			} catch (RuntimeException err) {
				ErrorLogger.log(err);
			}
		}
		if (image == null && ValueParser.hasValue(imageElement.getImagePath())) {
			image = context.getImage(StringHelper.replace(imageElement.getImagePath(), "./", "/"));
		}
		if (image != null) {
			oleShape.getImages().getItems().add(image);
			PresentationImage oleImage = (PresentationImage) image;
			if (oleShape.supportsPreview() && oleImage != null && oleImage.isVector()) {
				String previewFormat = "";
				if ("image/x-wmf".equals(oleImage.getContentType())) {
					String[] previewFormat3 = new String[] { previewFormat };
					// WMF and EMF data pass through different ImageFormatUtils helpers, which
					// return the format through the one-element array. Any other vector content
					// type keeps the empty format.
					ImageFormatUtils.applyFontFilter(oleImage.getBinaryData(), previewFormat3);
					previewFormat = previewFormat3[0];
				} else if ("image/x-emf".equals(oleImage.getContentType())) {
					String[] previewFormat2 = new String[] { previewFormat };
					ImageFormatUtils.removeFonts(oleImage.getBinaryData(), previewFormat2);
					previewFormat = previewFormat2[0];
				}
				oleShape.previewFormat = previewFormat;
				oleShape.previewHash = oleImage.getHashValue();
			}
		}
	}

	/**
	 * An EMPTY class id yields the empty string, and each listed class id yields a fixed
	 * lower-case ProgId. Any other non-empty id yields "package".
	 */
	private static String getProgId(Guid clsid) {
		String progId;
		if (Guid.equal(Guid.EMPTY, clsid)) {
			progId = StringHelper.EMPTY;
		} else {
			progId = "package";
			if (Guid.equal(clsid, new Guid("D3E34B21-9D75-101A-8c3d-00aa001a1652"))) {
				progId = "paint.picture";
			} else if (Guid.equal(clsid, new Guid("00020820-0000-0000-C000-000000000046"))) {
				progId = "excel.sheet.8";
			} else if (Guid.equal(clsid, new Guid("00020821-0000-0000-C000-000000000046"))) {
				progId = "excel.chart.8";
			} else if (Guid.equal(clsid, new Guid("00020830-0000-0000-C000-000000000046"))) {
				progId = "excel.sheet.12";
			} else if (Guid.equal(clsid, new Guid("00020832-0000-0000-C000-000000000046"))) {
				progId = "excel.sheetmacroenabled.12";
			} else if (Guid.equal(clsid, new Guid("00020833-0000-0000-C000-000000000046"))) {
				progId = "excel.sheetbinarymacroenabled.12";
			} else if (Guid.equal(clsid, new Guid("00020906-0000-0000-C000-000000000046"))) {
				progId = "word.document.8";
			} else if (Guid.equal(clsid, new Guid("F4754C9B-64F5-4B40-8AF4-679732AC0607"))) {
				progId = "word.document.12";
			} else if (Guid.equal(clsid, new Guid("CF4F55F4-8F87-4D47-80BB-5808164BB3F8"))) {
				progId = "powerpoint.show.12";
			} else if (Guid.equal(clsid, new Guid("64818D10-4F9B-11CF-86EA-00AA00B929E8"))) {
				progId = "powerpoint.show.8";
			} else if (Guid.equal(clsid, new Guid("048EB43E-2059-422F-95E0-557DA96038AF"))) {
				progId = "powerpoint.slide.12";
			} else if (Guid.equal(clsid, new Guid("1B261B22-AC6A-4E68-A870-AB5080E8687B"))) {
				progId = "word.opendocumenttext.12";
			} else if (Guid.equal(clsid, new Guid("EABCECDB-CC1C-4A6F-B4E3-7F888A5ADFC8"))) {
				progId = "excel.opendocumentspreadsheet.12";
			} else if (Guid.equal(clsid, new Guid("C282417B-2662-44B8-8A94-3BFF61C50900"))) {
				progId = "powerpoint.opendocumentpresentation.12";
			} else if (Guid.equal(clsid, new Guid("11943940-36DE-11CF-953E-00C0A84029E9"))) {
				progId = "msphotoed.3";
			}
		}
		return progId;
	}
}
