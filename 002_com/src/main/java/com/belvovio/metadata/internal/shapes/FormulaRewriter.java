package com.belvovio.metadata.internal.shapes;

import java.util.ArrayList;

class FormulaRewriter {
    private byte[] code;
    private int bound;
    private CacheSlot context;
    private FormulaTokenReader scanner = null;
    private int growth = 0;
    private ByteBuilder nameBuffer = null;
    private boolean sawMarker = false;

    FormulaRewriter(byte[] code, int bound, CacheSlot context) {
        this.code = code;
        this.bound = bound;
        this.context = context;
        this.sawMarker = false;
        this.scanner = context.targetHolder.getTokenReader();
    }


    private void remapFieldRef(byte[] inBuf, int offset, CacheSlot ctx) {
        DocumentContext2 sourceDoc = ctx.sourceHolder.getBook();
        DocumentContext2 stripped = ctx.targetHolder.getBook();
        short nameIdx = com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toInt16(inBuf, offset + 2);
        int rowId = com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toInt32(inBuf, offset + 6);
        int remapIdx = -1;
        if (ctx.mode == 2 && ctx.needsAreaRemap(nameIdx) && nameIdx != 65535) {
            DefineNameEntryBase nameEntry1 = sourceDoc.getSheet(sourceDoc.getExternTable().getRef(nameIdx).sheet & '\uffff').getData().getObjectAt(rowId);
            CellArea area1 = nameEntry1.getArea();
            remapIdx = ctx.remapFieldArea(nameIdx, area1.startRow, area1.startColumn, area1.endRow, area1.endColumn);
        } else {
            remapIdx = ctx.remapRef(nameIdx);
        }
        if (remapIdx < 0) {
            remapIdx = ctx.getDefaultRef();
        }
        if (remapIdx != nameIdx) {
            System.arraycopy(com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toBytes(remapIdx), 0, inBuf, offset + 2, 2);
        }
        int bufPos = ctx.remapItem(rowId);
        if (bufPos != -1) {
            int newRow = bufPos;
            if (newRow != rowId) {
                System.arraycopy(com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toBytes(newRow), 0, inBuf, offset + 6, 2);
            }
        } else if (ctx.isLocalCopy()) {
        } else {
            ExternalSheetRef extRef = sourceDoc.getExternTable().getRef(nameIdx);
            ExternalSheetRef newExtRef = stripped.getExternTable().getRef(remapIdx);
            if ((extRef.book & '\uffff') == sourceDoc.getSelfIndex() && (extRef.sheet & '\uffff') >= 0 && (extRef.sheet & '\uffff') < sourceDoc.getCount()) {
                if ((newExtRef.book & '\uffff') != stripped.getSelfIndex()) {
                    DefineNameEntryBase container = sourceDoc.getSheet(extRef.sheet & '\uffff').getData().getObjectAt(rowId);
                    if (container == null) {
                        inBuf[offset + 5] = (byte)(inBuf[offset + 5] & 255 | 16);
                    } else {
                        // The target book is external: append the referenced names so they can be resolved there.
                        inBuf[offset + 5] = (byte)(inBuf[offset + 5] & 255 | 32);
                        int meta = inBuf[offset + 4] & 255;
                        int kind = meta & 3;
                        int order = meta >> 2;
                        int itemIdx = (com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toUInt16(inBuf, offset + 10) & '\uffff');
                        int metaIdx = (com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toUInt16(inBuf, offset + 12) & '\uffff');
                        if (nameBuffer == null) {
                            nameBuffer = new ByteBuilder(16);
                        }
                        nameBuffer.append((byte)((kind != 0) ? 1 : 0));
                        nameBuffer.append((byte)order);
                        nameBuffer.append((byte)0);
                        nameBuffer.appendBytes(com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toBytes(container.getDisplayName().length()), 0, 2);
                        nameBuffer.appendBytes(EncodingProvider.getUnicode().getBytes(container.getDisplayName()), 0, container.getDisplayName().length() << 1);
                        if (kind > 0) {
                            nameBuffer.appendInt(2);
                            nameBuffer.append((byte)kind);
                            nameBuffer.append((byte)((kind > 1) ? 0 : 1));
                            nameBuffer.append((byte)2);
                            nameBuffer.appendInt(1);
                            String nameText = container.getNames().getItemAt(itemIdx).getName();
                            nameBuffer.appendBytes(com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toBytes(nameText.length()), 0, 2);
                            nameBuffer.appendBytes(EncodingProvider.getUnicode().getBytes(nameText), 0, nameText.length() << 1);
                            if (kind > 1) {
                                nameBuffer.append((byte)0);
                                nameBuffer.append((byte)2);
                                nameBuffer.appendInt(1);
                                nameText = container.getNames().getItemAt(metaIdx).getName();
                                nameBuffer.appendBytes(com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toBytes(nameText.length()), 0, 2);
                                nameBuffer.appendBytes(EncodingProvider.getUnicode().getBytes(nameText), 0, nameText.length() << 1);
                            }
                        }
                    }
                } else if ((newExtRef.sheet & '\uffff') >= '\u0000' && (newExtRef.sheet & '\uffff') < stripped.getCount()) {
                    DefineNameEntryBase container = sourceDoc.getSheet(extRef.sheet & '\uffff').getData().getObjectAt(rowId);
                    if (container == null) {
                        inBuf[offset + 5] = (byte)(inBuf[offset + 5] & 255 | 16);
                    } else {
                        DefineNameEntryBase mapped = stripped.getSheet(newExtRef.sheet & '\uffff').getData().findByKey(container.getKey());
                        if (mapped == null) {
                            inBuf[offset + 5] = (byte)(inBuf[offset + 5] & 255 | 16);
                        } else {
                            System.arraycopy(com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toBytes(mapped.getIndex()), 0, inBuf, offset + 6, 2);
                        }
                    }
                }
            }
        }
    }

    private static void remapLocalRef(FormulaTokenReader reader, byte[] inBuf, int offset, boolean isName, CacheSlot ctx) {
        short nameIdx = com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toInt16(inBuf, offset + 1);
        int remapIdx = -1;
        if (ctx.mode == 2 && ctx.needsAreaRemap(nameIdx) && nameIdx != 65535) {
            reader.setIndex(reader.getIndex() + 2);
            CellReference ref = isName ? reader.peekNameToken() : reader.peekAreaToken();
            remapIdx = ctx.remapRefArea(nameIdx, ref.getFirstRow(), ref.getFirstColumn(), ref.getLastRow(), ref.getLastColumn());
            reader.setIndex(offset);
        } else {
            remapIdx = ctx.remapRef(nameIdx);
        }
        if (remapIdx == -1) {
            ctx.valid = false;
        } else {
            System.arraycopy(com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toBytes(remapIdx), 0, inBuf, offset + 1, 2);
        }
    }

    private static int remapSimpleRef(byte[] inBuf, int offset, CacheSlot ctx) {
        short nameIdx = com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toInt16(inBuf, offset + 1);
        int remapIdx = ctx.remapRef(nameIdx);
        if (remapIdx == -1) {
            ctx.valid = false;
        } else {
            System.arraycopy(com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toBytes(remapIdx), 0, inBuf, offset + 1, 2);
        }
        return nameIdx;
    }

    private static void patchPendingRefs(ArrayList list, int offset, int delta, byte[] inBuf) {
        int pos = offset;
        if (list.size() == 0) {
        } else {
            for(int gi = 0; gi < list.size(); ++gi) {
                int[] range = (int[])((int[])list.get(gi));
                if (pos >= range[0]) {
                    if (pos >= range[1]) {
                        if (range[3] != 0) {
                            System.arraycopy(com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toBytes(range[1] - range[0] + range[3]), 0, inBuf, range[2], 2);
                        }

                        list.remove(gi--);
                    } else {
                        range[3] += delta;
                    }
                }
            }
        }
    }


    private static void remapMemberRef(byte[] inBuf, int offset, CacheSlot ctx) {
        DocumentContext2 sourceDoc = ctx.sourceHolder.getBook();
        DocumentContext2 stripped = ctx.targetHolder.getBook();
        int rowId = com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toInt32(inBuf, offset + 3) - 1;
        int nameIdx = com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toUInt16(inBuf, offset + 1) & '\uffff';
        ExternalSheetRef rowExp = sourceDoc.getExternTable().getRef(nameIdx);

        if (ctx.isLocalCopy()) {
            if (ctx.mode == 1 && (rowExp.sheet & '\uffff') == ctx.sheetId) {
                int newRow = ctx.getMappedName(rowId);
                if (newRow >= 0) {
                    System.arraycopy(com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toBytes(newRow + 1), 0, inBuf, offset + 3, 4);
                    System.arraycopy(com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toBytes(ctx.remapRef(nameIdx)), 0, inBuf, offset + 1, 2);
                }
            }
            return;
        }

        if (sourceDoc.getExternTable().getBookIndex(nameIdx) == sourceDoc.getSelfIndex()) {
            if ((ctx.mode == 1 || ctx.mode == 2) && (rowExp.sheet & '\uffff') == ctx.sheetId) {
                int newRow = ctx.getMappedName(rowId);
                if (newRow >= 0) {
                    System.arraycopy(com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toBytes(newRow + 1), 0, inBuf, offset + 3, 4);
                    System.arraycopy(com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toBytes(ctx.remapRef(nameIdx)), 0, inBuf, offset + 1, 2);
                    return;
                }
            }
            if (ctx.mode == 3) {
                int newRow = ctx.getMappedName(rowId);
                if (newRow >= 0) {
                    System.arraycopy(com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toBytes(newRow + 1), 0, inBuf, offset + 3, 4);
                    System.arraycopy(com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toBytes(ctx.remapRef(nameIdx)), 0, inBuf, offset + 1, 2);
                    return;
                }
                if (ctx.isFull()) {
                    ctx.valid = false;
                    return;
                }
            } else if ((rowExp.sheet & '\uffff') == '\ufffe') {
                int newRow = ctx.getMappedName(rowId);
                if (newRow >= 0) {
                    System.arraycopy(com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toBytes(newRow + 1), 0, inBuf, offset + 3, 4);
                    System.arraycopy(com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toBytes(stripped.getExternTable().getRefIndex(stripped.getSelfIndex(), true)), 0, inBuf, offset + 1, 2);
                    return;
                }
                if (ctx.isFull()) {
                    ctx.valid = false;
                    return;
                }
            }
        }

        remapSimpleRef(inBuf, offset, ctx);
        System.arraycopy(com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toBytes(ctx.copyExternalName(nameIdx, rowId) + 1), 0, inBuf, offset + 3, 4);
    }

    private void countExtraBytes(int offset) {
        int rowId = com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toInt32(code, offset + 1) - 1;
        if (rowId >= 0 && rowId <= context.sourceHolder.getBook().getNames().getCount()) {
            if (context.getMappedName(rowId) < 0) {
                if (context.isFull()) {
                    context.valid = false;
                } else if (context.getPending(rowId) != null) {
                    growth += 2;
                }
            }
        } else {
            growth -= 3;
        }
    }

    private void fixLoadOperand(int offset, ArrayList pending) {
        int rowId = com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toInt32(code, offset + 1) - 1;
        if (rowId >= 0 && rowId <= context.sourceHolder.getBook().getNames().getCount()) {
            int nameIdx = context.getMappedName(rowId);
            if (nameIdx >= '\u0000') {
                if (nameIdx == rowId && context.isLocalCopy() && context.mode == 2) {
                    NameEntry entry = context.sourceHolder.getBook().getNames().getNameAt(nameIdx);

                    if (entry.getFlags() != 0 && context.sourceHolder.getBook().getNames().findName(entry.getText(), context.nameScope, false) != -1) {
                        ChangeArgs args = new ChangeArgs(1, entry.getRefValue());
                        args.index = nameIdx;
                        context.sourceHolder.getContext().getEvents().raise(args);

                        if (args.getValue() != null && args.getValue() instanceof Integer) {
                            nameIdx = (Integer)args.getValue();
                            if (nameIdx != rowId) {
                                context.setMappedName(rowId, nameIdx);
                            }
                        }
                    }
                }

                System.arraycopy(com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toBytes(nameIdx + 1), 0, code, offset + 1, 4);
            } else if (context.isFull()) {
                context.valid = true;
            } else {
                int[] range = context.getPending(rowId);
                if (range == null) {
                    System.arraycopy(com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toBytes(context.copyName(rowId) + 1), 0, code, offset + 1, 4);
                } else {
                    // Widen the token by two bytes and turn it into the external variant.
                    patchPendingRefs(pending, offset, 2, code);
                    System.arraycopy(code, offset + 1, code, offset + 3, code.length - (offset + 3));
                    code[offset] = (byte)((code[offset] & 255) + 22);
                    System.arraycopy(com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toBytes(range[0]), 0, code, offset + 1, 2);
                    System.arraycopy(com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toBytes(range[1] + 1), 0, code, offset + 3, 4);
                }
            }
        } else {
            code[offset] = 28;
            code[offset + 1] = 29;
        }
    }

    private int scanInstructions() {
        this.scanner.parseBytes(this.code, 0, this.bound == -1 ? -1 : this.code.length - 1);

        while(this.scanner.hasMore()) {
            switch (this.scanner.peekByte()) {
                case 24:
                    if (this.code[this.scanner.getIndex() + 1] == 25) {
                        sawMarker = true;
                        this.scanner.advanceBy(14);
                        continue;
                    }

                    this.scanner.advanceBy(6);
                    break;
                case 35:
                case 67:
                case 99:
                    if (!this.context.isDirectCopy()) {
                        this.countExtraBytes(this.scanner.getIndex());
                    }

                    this.scanner.advanceBy(5);
                    break;
                default:
                    if (!this.scanner.isScanFailed()) {
                        return 0;
                    }
            }
        }

        return 0;
    }

    private byte[] rewrite() {
        this.scanInstructions();
        if (!this.context.valid) {
            return null;
        } else if (this.growth < 0) {
            return null;
        } else {
            if (!this.context.isDirectCopy()) {
                if (this.growth > 0) {
                    byte[] expandedByteArray = new byte[this.code.length + this.growth];
                    System.arraycopy(this.code, 0, expandedByteArray, 0, this.code.length);
                    if (this.bound == -1) {
                        if (this.context.targetHolder.isWide()) {
                            System.arraycopy(com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toBytes(com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toInt32(this.code, 0) + this.growth), 0, expandedByteArray, 0, 4);
                        } else {
                            System.arraycopy(com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toBytes(com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toInt16(this.code, 0) + this.growth), 0, expandedByteArray, 0, 2);
                        }
                    }

                    this.code = expandedByteArray;
                }

                ArrayList shiftRanges = new ArrayList();
                int[] currentRegion = new int[4];
                this.scanner.parseBytes(this.code, 0, this.bound == -1 ? -1 : this.code.length - 1);

                int pos;
                int refIdx;
                while(this.scanner.hasMore()) {
                    pos = this.scanner.getIndex();
                    switch (this.code[pos]) {
                        case 24:
                            if (this.code[pos + 1] == 25) {
                                if ((this.code[pos + 5] & 255 & 48) != 0) {
                                } else {
                                    this.remapFieldRef(this.code, pos, this.context);
                                    if (!this.context.valid) {
                                        return null;
                                    }
                                }

                                this.scanner.advanceBy(14);
                                continue;
                            }
                            break;
                        case 25:
                            if (this.growth > 0) {
                                refIdx = pos;
                                switch (this.code[refIdx + 1]) {
                                    case 2:
                                    case 8: {
                                        int dataLen = com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toUInt16(this.code, refIdx + 2) & '\uffff';
                                        this.bound += 4;
                                        com.belvovio.metadata.internal.cells.core.shapes.base.util.collections.ListUtil.add(shiftRanges, new int[]{refIdx, refIdx + dataLen, refIdx - 2, 0});
                                        break;
                                    }
                                    case 4: {
                                        int totalSize = (com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toUInt16(this.code, refIdx + 4) & '\uffff') + 4;
                                        int rowCount = com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toUInt16(this.code, refIdx + 2) & '\uffff';
                                        int listStart = refIdx + 4;

                                        for(int ti = 0; ti < rowCount; ++ti) {
                                            int colCount = com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toUInt16(this.code, refIdx + 6 + ti * 2) & '\uffff';
                                            com.belvovio.metadata.internal.cells.core.shapes.base.util.collections.ListUtil.add(shiftRanges, new int[]{listStart, listStart + colCount, refIdx + totalSize - (rowCount - ti) * 2, 0});
                                        }
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                            break;
                        case 35:
                        case 67:
                        case 99:
                            this.fixLoadOperand(pos, shiftRanges);
                            break;
                        case 57:
                        case 89:
                        case 121:
                            remapMemberRef(this.code, pos, this.context);
                            break;
                        case 58:
                        case 90:
                        case 122:
                            remapLocalRef(this.scanner, this.code, pos, false, this.context);
                            break;
                        case 59:
                        case 91:
                        case 123:
                            remapLocalRef(this.scanner, this.code, pos, true, this.context);
                            break;
                        case 60:
                        case 61:
                        case 92:
                        case 93:
                        case 124:
                        case 125:
                            System.arraycopy(com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toBytes(this.context.getDefaultRef()), 0, this.code, pos + 1, 2);
                    }

                    if (!this.context.valid) {
                        return null;
                    }

                    if (!this.scanner.isScanFailed()) {
                        return null;
                    }
                }

                if (this.growth > 0 && shiftRanges.size() != 0) {
                    for(pos = 0; pos < shiftRanges.size(); ++pos) {
                        currentRegion = (int[])((int[])shiftRanges.get(pos));
                        if (currentRegion[3] != 0) {
                            System.arraycopy(com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toBytes(currentRegion[1] - currentRegion[0] + currentRegion[3]), 0, this.code, currentRegion[2], 2);
                        }
                    }
                }

                if (this.nameBuffer != null && this.nameBuffer.length() > 0) {
                    byte[] resizedArray = new byte[this.code.length + this.nameBuffer.length()];
                    System.arraycopy(this.code, 0, resizedArray, 0, this.code.length);
                    System.arraycopy(this.nameBuffer.data, 0, resizedArray, this.code.length, this.nameBuffer.length());
                    this.code = resizedArray;
                    if (this.context.targetHolder.isWide() && this.bound == -1) {
                        refIdx = com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toInt32(this.code, 0);
                        System.arraycopy(com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toBytes(com.belvovio.metadata.internal.cells.core.shapes.base.util.ByteConverter.toInt32(this.code, refIdx + 4) + this.nameBuffer.length()), 0, this.code, refIdx + 4, 4);
                    }
                }

                return this.code;
            } else {
                if (this.sawMarker) {
                    this.scanner.parseBytes(this.code, 0, this.bound == -1 ? -1 : this.code.length - 1);

                    scanLoop:
                    while(this.scanner.hasMore()) {
                        switch (scanner.peekByte()) {
                            case 24:
                                if (code[scanner.getIndex() + 1] == 25) {
                                    this.remapFieldRef(this.code, this.scanner.getIndex(), this.context);
                                    this.scanner.advanceBy(14);
                                } else {
                                    this.scanner.advanceBy(6);
                                }
                                break;
                            default:
                                if (!this.scanner.isScanFailed()) {
                                    break scanLoop;
                                }
                                break;
                        }
                    }
                }

                return this.code;
            }
        }
    }

    static byte[] rewriteBytecode(byte[] inBuf, int bound, CacheSlot ctx) {
        if (inBuf == null) {
            return null;
        } else if (ctx != null && (!ctx.isRawCopy() || ctx.sourceHolder != null)) {
            PatchBuffer outBuf = ctx.getBuffer();
            if (outBuf == null) {
                byte[] clonedArray = new byte[inBuf.length];
                com.belvovio.metadata.internal.cells.core.shapes.base.util.ArrayUtil.copy(inBuf, 0, clonedArray, 0, inBuf.length);
                inBuf = clonedArray;
            } else if (outBuf.load(inBuf, 0, bound < 0 ? -1 : inBuf.length)) {
                inBuf = outBuf.getResult();
                if (inBuf == null) {
                    return null;
                }
            }

            if (ctx.isRawCopy()) {
                return inBuf;
            }
            ctx.valid = true;
            return (new FormulaRewriter(inBuf, bound, ctx)).rewrite();
        } else {
            byte[] clonedArray = new byte[inBuf.length];
            System.arraycopy(inBuf, 0, clonedArray, 0, inBuf.length);
            return clonedArray;
        }
    }
}
