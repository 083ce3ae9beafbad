package com.belvovio.metadata.legacy;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Maps a file extension to the {@link DocumentType} it usually names.
 */
final class ExtensionDocumentTypes {
    private static final Map<String, Integer> types = new HashMap<String, Integer>();

    static {
        add(DocumentType.Gif, ".gif");
        add(DocumentType.Jpeg, ".jpg", ".jpeg", ".jpe", ".jfif");
        add(DocumentType.Jp2, ".jp2", ".j2k", ".jpf", ".jpx");
        add(DocumentType.Png, ".png");
        add(DocumentType.Tiff, ".tif", ".tiff");
        add(DocumentType.Wmf, ".wmf");
        add(DocumentType.Emf, ".emf");
        add(DocumentType.WebP, ".webp");
        add(DocumentType.Djvu, ".djvu", ".djv");
        add(DocumentType.Bmp, ".bmp", ".dib");
        add(DocumentType.Mp3, ".mp3");
        add(DocumentType.Wav, ".wav");
        add(DocumentType.AVI, ".avi");
        add(DocumentType.Mov, ".mov", ".qt");
        add(DocumentType.Pdf, ".pdf");
        add(DocumentType.Doc, ".doc", ".docx", ".docm", ".dot", ".dotx", ".dotm", ".odt", ".rtf");
        add(DocumentType.Xls, ".xls", ".xlsx", ".xlsm", ".xlsb", ".xlt", ".xltx", ".ods");
        add(DocumentType.Ppt, ".ppt", ".pptx", ".pptm", ".pps", ".ppsx", ".pot", ".potx", ".odp");
        add(DocumentType.OneNote, ".one");
        add(DocumentType.Visio, ".vsd", ".vsdx", ".vdx", ".vss", ".vsx", ".vst", ".vtx");
        add(DocumentType.Eml, ".eml");
        add(DocumentType.Msg, ".msg");
        add(DocumentType.Psd, ".psd");
        add(DocumentType.Mpp, ".mpp");
        add(DocumentType.DICOM, ".dcm", ".dicom");
        add(DocumentType.Zip, ".zip");
        add(DocumentType.Dwg, ".dwg");
        add(DocumentType.Dxf, ".dxf");
        add(DocumentType.Epub, ".epub");
        add(DocumentType.Torrent, ".torrent");
        add(DocumentType.Flv, ".flv");
        add(DocumentType.Matroska, ".mkv", ".mka", ".mks", ".mk3d", ".webm");
        add(DocumentType.Asf, ".asf", ".wma", ".wmv");
        add(DocumentType.OpenType, ".otf", ".ttf", ".ttc", ".otc");
        add(DocumentType.VCard, ".vcf", ".vcard");
    }

    private ExtensionDocumentTypes() {
    }

    private static void add(int type, String... extensions) {
        for (String extension : extensions) {
            types.put(extension, type);
        }
    }

    /**
     * Gets the document type for an extension such as ".jpg" (any case), or 0 if it names none.
     */
    static int forExtension(String extension) {
        if (extension == null) {
            return 0;
        }
        Integer type = types.get(extension.toLowerCase(Locale.ROOT));
        return type == null ? 0 : type;
    }
}
