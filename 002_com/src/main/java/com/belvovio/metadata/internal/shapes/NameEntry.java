package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.libs.office.cells.common.util.PathHelper;
import com.belvovio.metadata.internal.libs.office.cells.system.text.lookup.AttributeLookup;
import com.belvovio.metadata.internal.libs.office.cells.system.lang.StringHelper;
import com.belvovio.metadata.internal.libs.office.cells.system.lang.StringBuilderUtil;
import com.belvovio.metadata.internal.libs.office.cells.common.util.LicenseConstants;
import com.belvovio.metadata.internal.libs.office.cells.system.lang.collections.ListUtil;
import com.belvovio.metadata.internal.libs.office.cells.system.lang.io.PathSeparators;
import com.belvovio.metadata.internal.libs.office.cells.system.lang.io.PathValidator;

import java.util.ArrayList;
import java.util.Iterator;

class NameEntry {
    private String[] sheetNames;
    private int linkType;
    String target;
    private ArrayList externalNames;
    private ArrayList cachedSheets;
    String relationshipType;
    DocumentContext workbook;
    String decodedTarget;
    private static final AttributeLookup pathTypeLookup = new AttributeLookup("http://schemas.microsoft.com/office/2006/relationships/xlExternalLinkPath/xlLibrary", "http://schemas.microsoft.com/office/2006/relationships/xlExternalLinkPath/xlStartup", "http://schemas.microsoft.com/office/2006/relationships/xlExternalLinkPath/xlAlternateStartup", "http://schemas.microsoft.com/office/2006/relationships/xlExternalLinkPath/xlPathMissing");

    NameEntry() {
        this.relationshipType = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLinkPath";
        this.externalNames = new ArrayList();
    }

    NameEntry(int linkType) {
        this.relationshipType = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLinkPath";
        this.linkType = linkType;
        this.externalNames = new ArrayList();
    }

    NameEntry(DocumentContext sourceBook) {
        this.relationshipType = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLinkPath";
        this.linkType = 0;
        this.sheetNames = new String[sourceBook.getWorksheets().getCount()];
        this.cachedSheets = new ArrayList(sourceBook.getWorksheets().getCount());

        for (int i = 0; i < this.sheetNames.length; ++i) {
            this.sheetNames[i] = sourceBook.getWorksheets().getAt(i).getName();
            ExternalSheetData externalSheetData = new ExternalSheetData();
            ListUtil.add(this.cachedSheets, externalSheetData);
        }

        String fileName = sourceBook.getFileName();
        if (StringHelper.isNullOrEmpty(fileName)) {
            fileName = "Book1.xlsx";
        }

        this.setTarget(resolveTarget(fileName, 0));
        this.externalNames = new ArrayList();
    }

    int getLinkType() {
        return this.linkType;
    }

    void setLinkType(int lt) {
        this.linkType = lt;
    }

    boolean isSelfReference() {
        if (this.getLinkType() == 0 && this.sheetNames != null && this.sheetNames.length == 1 && this.target != null) {
            String firstSheet = this.sheetNames[0];
            if (this.target.startsWith(firstSheet)) {
                if (this.target.length() > firstSheet.length()) {
                    return this.target.charAt(firstSheet.length()) == '.';
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    ResolvedReference resolveCell(int sheetIndex, int row0, int col0, int row1, int col1) {
        if (this.workbook != null) {
            Worksheet2 sheet = this.workbook.getWorksheets().getAt(sheetIndex);
            if (sheet.getType() == 1) {
                return new ResolvedArea(Band.create(row0, col0, row1, col1), sheet.getCellCollection(), true);
            }
        } else if (this.cachedSheets != null && sheetIndex < this.cachedSheets.size()) {
            ExternalSheetData extSheet = (ExternalSheetData)this.cachedSheets.get(sheetIndex);
            if (extSheet != null && extSheet.isValid()) {
                return new ResolvedExternalCell(extSheet, row0, col0, row1, col1, true);
            }
        }

        return null;
    }

    ResolvedRange resolveRange(int sheetIndex, int row0, int row1) {
        if (this.workbook != null) {
            Worksheet2 sheet = this.workbook.getWorksheets().getAt(sheetIndex);
            if (sheet.getType() == 1) {
                ResolvedRange returnValue = new ResolvedRange(row1);
                return sheet.getCellCollection().getStorage().reader.resolve(row0, returnValue, 4);
            }
        } else if (this.cachedSheets != null && sheetIndex < this.cachedSheets.size()) {
            ExternalSheetData extSheet = (ExternalSheetData)this.cachedSheets.get(sheetIndex);
            if (extSheet != null) {
                return extSheet.getRange(row0, row1);
            }
        }

        return null;
    }

    ArrayList getExternalNames() {
        return this.externalNames;
    }

    void setExternalNames(ArrayList externalNames) {
        this.externalNames = externalNames;
    }

    int findIndex(ExternalBookCollection externalBooks) {
        for(int i = externalBooks.getCount() - 1; i > -1; --i) {
            if (externalBooks.getItem(i) == this) {
                return i;
            }
        }

        return -1;
    }

    int addSheetName(String sheetName) {
        if (this.sheetNames == null) {
            this.sheetNames = new String[]{sheetName};
            return 0;
        } else {
            String[] expandedNames = new String[this.sheetNames.length + 1];
            System.arraycopy(this.sheetNames, 0, expandedNames, 0, this.sheetNames.length);
            expandedNames[expandedNames.length - 1] = sheetName;
            this.sheetNames = expandedNames;
            return expandedNames.length - 1;
        }
    }

    void mergeSheetNames(DocumentContext book) {
        if (this.sheetNames != null && this.sheetNames.length >= 1) {
            int length = this.sheetNames.length;
            String[] newSheetNames = new String[length + book.getWorksheets().getCount()];
            System.arraycopy(this.sheetNames, 0, newSheetNames, 0, length);
            Iterator iterator = book.getWorksheets().iterator();

            while(iterator.hasNext()) {
                Worksheet2 sheet = (Worksheet2)iterator.next();
                String sheetName = sheet.getName();
                boolean found = true;

                for(int i = length - 1; i > -1; --i) {
                    if (LicenseConstants.equalsIgnoreCase(newSheetNames[i], sheetName)) {
                        found = false;
                        break;
                    }
                }

                if (found) {
                    newSheetNames[length++] = sheetName;
                }
            }

            if (length == newSheetNames.length) {
                this.sheetNames = newSheetNames;
            } else if (length != this.sheetNames.length) {
                this.sheetNames = new String[length];
                System.arraycopy(newSheetNames, 0, this.sheetNames, 0, length);
            }
        } else {
            this.sheetNames = new String[book.getWorksheets().getCount()];

            for(int i = this.sheetNames.length - 1; i > -1; --i) {
                this.sheetNames[i] = book.getWorksheets().getAt(i).getName();
            }
        }

    }

    String[] getSheetNames() {
        return this.sheetNames;
    }

    void setSheetNames(String[] sheetNames) {
        this.sheetNames = sheetNames;
    }

    int indexOfSheet(String sheetName) {
        if (this.sheetNames != null && this.sheetNames.length != 0) {
            for(int i = 0; i < this.sheetNames.length; ++i) {
                if (LicenseConstants.equalsIgnoreCase(this.sheetNames[i], sheetName)) {
                    return i;
                }
            }

            return -1;
        } else {
            return -1;
        }
    }

    boolean isSameLink(NameEntry externalBook) {
        if (this.linkType == externalBook.linkType && this.target != null && externalBook.target != null) {
            boolean returnValue = false;
            if (StringHelper.equals(this.target, externalBook.target)) {
                returnValue = true;
            } else {
                String targetFile = this.getTargetFileName();
                String otherTargetFile = externalBook.getTargetFileName();
                if (targetFile.endsWith(otherTargetFile) || otherTargetFile.endsWith(targetFile)) {
                    returnValue = true;
                }
            }

            if (returnValue) {
                if (this.sheetNames == null) {
                    this.sheetNames = externalBook.sheetNames;
                } else if (externalBook.sheetNames != null) {
                    if (this.sheetNames.length != externalBook.sheetNames.length) {
                        returnValue = false;
                    } else {
                        for(int i = 0; i < externalBook.sheetNames.length; ++i) {
                            if (!LicenseConstants.equalsIgnoreCase(this.sheetNames[i], externalBook.sheetNames[i])) {
                                return false;
                            }
                        }
                    }
                }
            }

            return returnValue;
        } else {
            return false;
        }
    }

    ArrayList getCachedSheets() {
        return this.cachedSheets;
    }

    ExternalSheetData getOrCreateSheet(int index) {
        if (this.cachedSheets == null) {
            this.cachedSheets = new ArrayList();
        }

        if (index >= this.cachedSheets.size()) {
            for(int i = this.cachedSheets.size(); i < index + 1; ++i) {
                ListUtil.add(this.cachedSheets, null);
            }
        }

        ExternalSheetData rv = (ExternalSheetData)this.cachedSheets.get(index);
        if (rv == null) {
            rv = new ExternalSheetData();
            this.cachedSheets.set(index, rv);
        }

        return rv;
    }

    ExternalSheetData getSheet(int index) {
        if (this.cachedSheets == null) {
            return null;
        } else {
            return index >= 0 && index < this.cachedSheets.size() ? (ExternalSheetData)this.cachedSheets.get(index) : null;
        }
    }

    boolean isWorkbookType() {
        return this.linkType == 1;
    }

    boolean isLibraryType() {
        return this.linkType == 2;
    }

    boolean isFileType() {
        return this.linkType == 0;
    }

    boolean isValidLink() {
        if (this.linkType == 0) {
            return this.isMissing() ? !StringHelper.isNullOrEmpty(this.getTargetFileName().trim()) : true;
        } else {
            return this.linkType == 3;
        }
    }

    int findMatchingName(ExternalSheet xaddin, int startIndex) {
        if (this.externalNames == null) {
            return -1;
        } else {
            if (startIndex < this.externalNames.size()) {
                ExternalSheet item = (ExternalSheet)this.externalNames.get(startIndex);
                if (StringHelper.equals(item.getFormulaText(), xaddin.getFormulaText())) {
                    if (item.getRow() == 0) {
                        item.setRow(xaddin.getRow());
                        return startIndex;
                    }

                    if (item.getRow() == xaddin.getRow()) {
                        return startIndex;
                    }
                }
            }

            for(int i = 0; i < this.externalNames.size(); ++i) {
                ExternalSheet item = (ExternalSheet)this.externalNames.get(i);
                if (StringHelper.equals(item.getFormulaText(), xaddin.getFormulaText())) {
                    if (item.getRow() == 0) {
                        item.setRow(xaddin.getRow());
                        return i;
                    }

                    if (item.getRow() == xaddin.getRow()) {
                        return i;
                    }
                }
            }

            return -1;
        }
    }

    int findName(String name, int functionFormId, boolean isFunction) {
        if (this.externalNames != null && this.externalNames.size() > 0) {
            name = name.toUpperCase();
            if (functionFormId == 65534) {
                functionFormId = 0;
            } else {
                ++functionFormId;
            }

            int candidate = -1;

            for(int i = this.externalNames.size() - 1; i > -1; --i) {
                ExternalSheet xaddin = (ExternalSheet)this.externalNames.get(i);
                if (isFunction) {
                    if (candidate > -1) {
                        if (xaddin.getRow() == functionFormId && StringHelper.equals(xaddin.getFormulaText().toUpperCase(), name)) {
                            return i;
                        }
                    } else if (StringHelper.equals(xaddin.getFormulaText().toUpperCase(), name)) {
                        if (xaddin.getRow() == functionFormId) {
                            return i;
                        }

                        if (xaddin.getRow() == 0) {
                            candidate = i;
                        }
                    }
                } else if (xaddin.getRow() == functionFormId && StringHelper.equals(xaddin.getFormulaText().toUpperCase(), name)) {
                    return i;
                }
            }

            return candidate;
        } else {
            return -1;
        }
    }

    void copyFrom(NameEntry source, CopyContext context) {
        this.relationshipType = source.relationshipType;
        this.decodedTarget = source.decodedTarget;

        int i;
        ExternalSheet sourceXAddin;
        ExternalSheet copy;
        ExternalSheetData srcData;
        ExternalSheetData dstData;
        this.linkType = source.linkType;
        this.target = source.target;
        if (source.sheetNames != null) {
            this.sheetNames = new String[source.sheetNames.length];

            for(i = 0; i < source.sheetNames.length; ++i) {
                this.sheetNames[i] = source.sheetNames[i];
            }
        }

        if (source.externalNames != null && source.externalNames.size() > 0) {
            this.externalNames = new ArrayList();

            for(i = 0; i < source.externalNames.size(); ++i) {
                sourceXAddin = (ExternalSheet)source.externalNames.get(i);
                copy = new ExternalSheet(this);
                copy.copyFrom(sourceXAddin, context);
                ListUtil.add(this.externalNames, copy);
            }
        }

        if (source.cachedSheets != null) {
            this.cachedSheets = new ArrayList();

            for(i = 0; i < source.cachedSheets.size(); ++i) {
                srcData = (ExternalSheetData)source.cachedSheets.get(i);
                if (srcData == null) {
                    ListUtil.add(this.cachedSheets, null);
                } else {
                    dstData = new ExternalSheetData();
                    dstData.copyFrom(srcData);
                    ListUtil.add(this.cachedSheets, dstData);
                }
            }
        }

    }

    void copyNamesFrom(NameEntry source, CopyContext context) {
        if (source.externalNames != null && source.externalNames.size() > 0) {
            this.externalNames = new ArrayList();

            for(int i = 0; i < source.externalNames.size(); ++i) {
                ExternalSheet sourceXAddin = (ExternalSheet)source.externalNames.get(i);
                ExternalSheet copy = new ExternalSheet(this);
                copy.copyFrom(sourceXAddin, context);
                ListUtil.add(this.externalNames, copy);
            }
        }

    }

    String getTarget() {
        return this.target;
    }

    void setTarget(String target) {
        this.target = target;
    }

    // Turns an encoded link target (control characters as path markers) into a usable path,
    // resolved against the given document's location where needed.
    static String resolvePath(String path, DocumentContext context, boolean isMissing) {
        if (path != null && !"".equals(path)) {
            String print = path;
            StringBuilder returnValue = new StringBuilder();
            char[] raw = print.toCharArray();
            switch(raw[0]) {
                case '\u0000':
                case '\u0002':
                    return "";
                case '\u0001':
                    for(int i = 1; i < raw.length; ++i) {
                        String sep;
                        switch(raw[i]) {
                            case '\u0001':
                                sep = "\\";
                                if (raw[i + 1] == '@') {
                                    sep = "\\\\";
                                    ++i;
                                    returnValue.append(sep);
                                } else {
                                    returnValue.append(raw[i + 1]);
                                    ++i;
                                    returnValue.append(":" + sep);
                                }
                                break;
                            case '\u0002':
                                break;
                            case '\u0003':
                                sep = "\\";
                                returnValue.append(sep);
                                break;
                            case '\u0004':
                                sep = "../";
                                returnValue.append(sep);
                                break;
                            case '\u0005':
                                if (i == 1) {
                                    print = path.substring(i + 2);
                                    return print;
                                }

                                returnValue.append(raw[i]);
                                break;
                            case '\u0006':
                                if (CellAddressFormatter.getStartupPath() != null) {
                                    returnValue.append(CellAddressFormatter.getStartupPath());
                                }
                                break;
                            case '\u0007':
                                if (CellAddressFormatter.getAlternateStartupPath() != null) {
                                    returnValue.append(CellAddressFormatter.getAlternateStartupPath());
                                }
                                break;
                            case '\b':
                                if (CellAddressFormatter.getLibraryPath() != null) {
                                    returnValue.append(CellAddressFormatter.getLibraryPath());
                                }
                                break;
                            default:
                                returnValue.append(raw[i]);
                        }
                    }

                    String rv = null;
                    String dir = context.getDirectory();
                    String path2 = context.getAbsolutePath();
                    switch(raw[1]) {
                        case '\u0001':
                            return StringBuilderUtil.build(returnValue);
                        case '\u0002':
                            if (StringHelper.isNullOrEmpty(dir) && StringHelper.isNullOrEmpty(path2)) {
                                return "C:\\" + StringBuilderUtil.build(returnValue);
                            }

                            dir = normalizeDirectory(dir);
                            path2 = normalizeDirectory(path2);
                            break;
                        case '\u0003':
                            if (StringHelper.isNullOrEmpty(dir) && StringHelper.isNullOrEmpty(path2)) {
                                return StringBuilderUtil.build(returnValue);
                            }

                            returnValue.delete(0, 1);
                            break;
                        case '\u0004':
                            if (StringHelper.isNullOrEmpty(dir) && StringHelper.isNullOrEmpty(path2)) {
                                return StringBuilderUtil.build(returnValue);
                            }

                            if (!StringHelper.isNullOrEmpty(dir)) {
                                rv = replaceFileName(dir, returnValue);
                                if (PathValidator.isValid(rv)) {
                                    return rv;
                                }
                            }

                            if (!StringHelper.isNullOrEmpty(path2)) {
                                if (path2.charAt(path2.length() - 1) != '\\' && path2.charAt(path2.length() - 1) != '/') {
                                    path2 = path2 + "\\";
                                }

                                return replaceFileName(path2, returnValue);
                            }

                            return rv == null ? StringBuilderUtil.build(returnValue) : rv;
                        case '\u0005':
                        case '\u0006':
                        case '\u0007':
                        case '\b':
                            return StringBuilderUtil.build(returnValue);
                        default:
                            if (StringHelper.isNullOrEmpty(dir) && StringHelper.isNullOrEmpty(path2)) {
                                return StringBuilderUtil.build(returnValue);
                            }
                    }

                    if (!StringHelper.isNullOrEmpty(dir)) {
                        rv = joinPath(dir, returnValue);
                        if (PathHelper.isValidPath(rv)) {
                            return rv;
                        }
                    }

                    if (!StringHelper.isNullOrEmpty(path2)) {
                        if (path2.charAt(path2.length() - 1) != '\\' && path2.charAt(path2.length() - 1) != '/') {
                            path2 = path2 + "\\";
                        }

                        return joinPath(path2, returnValue);
                    }

                    return rv == null ? StringBuilderUtil.build(returnValue) : rv;
                default:
                    if (!isMissing) {
                        appendBasePath(context, returnValue);
                    }

                    returnValue.append(print);
                    return StringBuilderUtil.build(returnValue);
            }
        } else {
            return null;
        }
    }

    private static String joinPath(String prefix, StringBuilder remainder) {
        String extra = StringBuilderUtil.build(remainder);
        int slash;
        if (prefix.startsWith("\\\\")) {
            int q = prefix.indexOf('\'');
            slash = prefix.indexOf('\\', 3);
            if (q != -1 && slash != -1 && q > slash && extra.indexOf(prefix.substring(slash)) != -1) {
                prefix = prefix.substring(0, 0 + (slash + 1));
            }
        }

        return prefix + extra;
    }

    private static String normalizeDirectory(String directory) {
        if (directory == null) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(PathHelper.normalize(directory));
            if (sb.length() > 0) {
                char last = sb.charAt(sb.length() - 1);
                if (last != '\\') {
                    sb.append('\\');
                }
            }

            return StringBuilderUtil.build(sb);
        }
    }

    private static String replaceFileName(String prefix, StringBuilder remainder) {
        int sep = prefix.lastIndexOf('\\');
        if (sep != -1 && sep != prefix.length() - 1) {
            prefix = prefix.substring(0, 0 + (sep + 1));
        }

        return prefix + remainder.substring(3, 3 + (remainder.length() - 3));
    }

    private static void appendBasePath(DocumentContext context, StringBuilder returnValue) {
        if (context.getWorksheets().getDefaultDirectory() != null) {
            String defaultPath = context.getWorksheets().getDefaultDirectory();
            returnValue.append(defaultPath);
            if (defaultPath.length() > 0) {
                char last = defaultPath.charAt(defaultPath.length() - 1);
                if (last != '\\' && last != '/') {
                    returnValue.append('/');
                }
            }
        } else if (context.getDirectory() != null) {
            returnValue.append(context.getDirectory());
        }

    }

    boolean isMissing() {
        return "http://schemas.microsoft.com/office/2006/relationships/xlExternalLinkPath/xlPathMissing".equals(this.relationshipType);
    }

    String getResolvedPath(DocumentContext ctx) {
        return resolvePath(this.target, ctx, this.isMissing());
    }

    String[] getTargetParts() {
        return StringHelper.split(this.target, '\u0003');
    }

    void setTargetParts(String sheetPart, String file) {
        this.target = sheetPart + '\u0003' + file;
    }

    void splitTarget(String[] sheetPart, String[] filePart) {
        filePart[0] = "";
        sheetPart[0] = "";
        if (this.linkType != 3 && this.linkType != 4) {
            return;
        }

        String[] parts = StringHelper.split(this.target, '\u0003');
        sheetPart[0] = parts[0];
        filePart[0] = parts[1];
        if (filePart[0] != null && filePart[0].length() > 2) {
            if (filePart[0].charAt(1) == ':') {
                filePart[0] = "file:///" + filePart[0];
            } else if (filePart[0].charAt(0) == '\\' && filePart[0].charAt(1) == '\\') {
                filePart[0] = "file:///" + filePart[0];
            }
        }
    }

    void setTargetFrom(String sheetPart, String filePart) {
        if (filePart.startsWith("file:///")) {
            filePart = filePart.substring(8);
        }

        this.target = sheetPart + '\u0003' + filePart;
    }

    void initTarget(String filePart, String[] sheetNames, int linkType) {
        if (filePart.startsWith("file:///")) {
            this.decodedTarget = filePart.substring(8);
        } else {
            this.decodedTarget = filePart;
        }

        this.target = resolveTarget(filePart, linkType);
        this.sheetNames = sheetNames;
    }

    String getTargetFileName() {
        String returnValue;
        if (this.linkType != 3 && this.linkType != 4) {
            returnValue = decodePath(this.target);
        } else {
            String[] split = StringHelper.split(this.target, '\u0003');
            returnValue = split[1];
        }

        return returnValue;
    }

    String[] getLinkDetails() {
        String filePart = this.decodedTarget;
        if (this.linkType != 3 && this.linkType != 4) {
            if (StringHelper.isNullOrEmpty(filePart) && !StringHelper.isNullOrEmpty(this.target)) {
                filePart = decodePath(this.target);
            }
        } else {
            String[] split = StringHelper.split(this.target, '\u0003');
            filePart = split[1];
        }

        if (filePart != null && filePart.length() > 2) {
            if (filePart.charAt(1) == ':') {
                filePart = "file:///" + filePart;
            } else if (filePart.charAt(0) == '\\' && filePart.charAt(1) == '\\') {
                filePart = "file:///" + filePart;
            }
        }

        String rt = this.relationshipType;
        if (!StringHelper.isNullOrEmpty(this.target) && this.target.length() > 2 && this.target.charAt(0) == 1) {
            switch(this.target.charAt(1)) {
                case '\u0006':
                    rt = "http://schemas.microsoft.com/office/2006/relationships/xlExternalLinkPath/xlStartup";
                    break;
                case '\u0007':
                    rt = "http://schemas.microsoft.com/office/2006/relationships/xlExternalLinkPath/xlAlternateStartup";
                    break;
                case '\b':
                    rt = "http://schemas.microsoft.com/office/2006/relationships/xlExternalLinkPath/xlLibrary";
            }
        }

        return new String[]{filePart, rt};
    }

    void setRelationship(String filePart, String aRelationshipType) {
        this.relationshipType = aRelationshipType;
        String filePart2 = filePart;
        if (filePart.startsWith("file:///")) {
            filePart2 = filePart.substring(8);
        }

        this.decodedTarget = filePart2;
        int linkType = 0;
        boolean isMissing = false;
        switch(pathTypeLookup.indexOf(aRelationshipType)) {
            case 0:
                linkType = 8;
                break;
            case 1:
                linkType = 6;
                break;
            case 2:
                linkType = 7;
                break;
            case 3:
                isMissing = true;
        }

        this.target = encodePath(filePart2, linkType, isMissing);
    }

    int findIndexIn(DocumentContext current, DocumentContext[] contexts) {
        return this.linkType != 0 ? -1 : findSheetIndex(normalizeSeparators(this.getResolvedPath(current)), contexts);
    }

    static String normalizeSeparators(String path) {
        if (PathSeparators.separator == '\\') {
            path = path.replace('/', '\\');
        } else if (PathSeparators.separator == '/') {
            path = path.replace('\\', '/');
        } else {
            path = path.replace('\\', PathSeparators.separator);
            path = path.replace('/', PathSeparators.separator);
        }

        return path;
    }

    static int findSheetIndex(String filePart, DocumentContext[] sheets) {
        int i;
        if (StringHelper.isNullOrEmpty(filePart)) {
            for(i = sheets.length - 1; i > -1; --i) {
                if (StringHelper.isNullOrEmpty(sheets[i].getFileName())) {
                    return i;
                }
            }

            return -1;
        } else {
            for(i = sheets.length - 1; i > -1; --i) {
                String fn = sheets[i].getFileName();
                if (!StringHelper.isNullOrEmpty(fn)) {
                    fn = normalizeSeparators(fn);
                    if (LicenseConstants.equalsIgnoreCase(fn, filePart) || LicenseConstants.equalsIgnoreCase(normalizeSeparators(PathSeparators.getParentPath(fn)), filePart)) {
                        return i;
                    }
                }
            }

            return -1;
        }
    }

    static String resolveTarget(String filePart, int linkType) {
        return encodePath(filePart, linkType, true);
    }

    static boolean isUrl(String path) {
        if (path.length() < 6) {
            return false;
        } else {
            boolean rv = true;
            char[] chars = path.toCharArray();
            switch(chars[0]) {
                case 'f':
                    if (chars[1] == 't' && chars[2] == 'p' && chars[3] == ':') {
                        return rv;
                    }

                    return false;
                case 'h':
                    if (chars[1] == 't' && chars[2] == 't' && chars[3] == 'p') {
                        if (chars[4] == ':') {
                            return rv;
                        } else if (chars[4] == 's' && chars[5] == ':') {
                            return rv;
                        }
                    }

                    return false;
                case 'w':
                    if (chars[1] == 'w' && chars[2] == 'w' && chars[3] == '.') {
                        return rv;
                    }

                    return false;
                default:
                    return false;
            }
        }
    }

    // Encodes a path into the link target form: \u0001 starts an encoded path, followed by
    // markers for drive/UNC roots, relative parents, separators and special folders.
    static String encodePath(String target, int linkType, boolean isMissing) {
        if (target.startsWith("file:///")) {
            target = target.substring(8);
        }

        StringBuilder returnValue = new StringBuilder();
        String print = target;
        if (isUrl(target)) {
            returnValue.append(toChar(1));
            returnValue.append(toChar(5));
            returnValue.append("\\");
            returnValue.append(print);
        } else {
            String platformPath = target.replace('/', '\\');
            if (linkType != 0 || platformPath.indexOf(92) != -1) {
                char[] raw = platformPath.toCharArray();
                returnValue.append(toChar(1));
                int startIndex = 0;
                boolean doneRootPart = false;
                if (raw.length >= 2) {
                    if (raw[0] == '\\') {
                        if (raw[1] == '\\') {
                            doneRootPart = true;
                            returnValue.append(toChar(1));
                            returnValue.append('@');
                            startIndex = 2;
                        } else {
                            returnValue.append(toChar(2));
                            startIndex = 1;
                        }
                    } else if (raw[0] == '.' && raw[1] == '.') {
                        returnValue.append(toChar(4));
                        startIndex = 3;
                    } else if (raw[1] == ':') {
                        doneRootPart = true;
                        returnValue.append(toChar(1));
                        returnValue.append(raw[0]);
                        startIndex = 3;
                    }
                }

                if (!doneRootPart) {
                    switch(linkType) {
                        case 6:
                        case 7:
                        case 8:
                            if (returnValue.length() >= 2) {
                                returnValue.insert(1, toChar(linkType));
                            } else {
                                returnValue.append(toChar(linkType));
                            }
                    }
                }

                for(int i = startIndex; i < raw.length; ++i) {
                    switch(raw[i]) {
                        case '\\':
                            returnValue.append(toChar(3));
                            break;
                        default:
                            returnValue.append(raw[i]);
                    }
                }
            } else if (!isMissing) {
                returnValue.append(toChar(1));
                returnValue.append(platformPath);
            } else if (platformPath.startsWith("www.")) {
                returnValue.append(toChar(1));
                returnValue.append(toChar(5));
                returnValue.append("\\");
                returnValue.append(print);
            } else {
                returnValue.append(platformPath);
            }
        }

        return StringBuilderUtil.build(returnValue);
    }

    // Decodes an encoded link target back into a plain path without resolving special folders.
    static String decodePath(String path) {
        if (path != null && !"".equals(path)) {
            StringBuilder returnValue = new StringBuilder();
            char[] raw = path.toCharArray();
            switch(raw[0]) {
                case '\u0000':
                case '\u0002':
                    return "";
                case '\u0001':
                    for(int i = 1; i < raw.length; ++i) {
                        char sep;
                        switch(raw[i]) {
                            case '\u0001':
                                sep = '\\';
                                if (i + 1 < raw.length) {
                                    if (raw[i + 1] == '@') {
                                        returnValue.append("\\\\");
                                        ++i;
                                    } else {
                                        returnValue.append(raw[i + 1]);
                                        ++i;
                                        returnValue.append(":" + sep);
                                    }
                                } else {
                                    returnValue.append(raw[i]);
                                }
                                break;
                            case '\u0002':
                                returnValue.append('\\');
                                break;
                            case '\u0003':
                                sep = '\\';
                                returnValue.append(sep);
                                break;
                            case '\u0004':
                                returnValue.append("../");
                                break;
                            case '\u0005':
                                ++i;
                            case '\u0006':
                            case '\u0007':
                            case '\b':
                                break;
                            default:
                                returnValue.append(raw[i]);
                        }
                    }

                    return StringBuilderUtil.build(returnValue);
                default:
                    return path;
            }
        } else {
            return "";
        }
    }

    static char toChar(int value) {
        return (char)value;
    }
}
