package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException3;
import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.css.CssText;
import com.belvovio.metadata.internal.tablestyles.internal.io.StreamByteReader;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.PptIndexRecord;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.PptOutline;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.PptOutlinedTextRecord;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.PptPositionRecord;
import com.belvovio.metadata.internal.c.a.s.internal.powerpoint.PptRecord;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.PptRecordNode;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.PptSizeRecord;
import com.belvovio.metadata.internal.tablestyles.internal.powerpoint.PptTextBodyRecord;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

class AnnotationContentReader {

    private FontMapper fontMap;
    private StreamByteReader dataSource;
    private Rectangle2 position = new Rectangle2(0, 0, 0, 0);
    private String outlinedText = null;
    private PptOutline outlineLevel;

    AnnotationContentReader(FontMapper fontMap, StreamByteReader dataSource) {
        this.fontMap = fontMap;
        this.dataSource = dataSource;
    }

    final void readPosition(PptRecordNode record) {
        switch (record.getType()) {
            case 0xF00F: {
                PptPositionRecord position = new PptPositionRecord();
                position.read(dataSource, record);
                this.position = new Rectangle2(fontMap.lookup(position.getPayload().getLocation().getValue()).getValue(), position.getPayload().getSize().getValue());
                break;
            }

            case 0xF010:
            {
                PptSizeRecord size = new PptSizeRecord();
                size.read(dataSource, record);
                this.position = new Rectangle2(size.getPayload().getLocation().getValue(), size.getPayload().getSize().getValue());
                break;
            }

        }
    }

    final void readOutlineTable(PptRecordNode root) {
        PptRecordCursor cursor = new PptRecordCursor(root, dataSource);
        try {
            PptRecordNode record = cursor.getChild(TypeConverter.toUInt16(0xBC3, 9));
            if (record != null) {
                outlineLevel = new PptOutline();
                outlineLevel.read(dataSource, record);
            }
        } finally {
            if (cursor != null) {
                cursor.dispose();
            }
        }
    }

    final void readOutlinedText(PptRecordNode root, ItemList<PptRecord> records) {
        PptRecordCursor cursor = new PptRecordCursor(root, dataSource);
        try {
            PptRecordNode record = cursor.next();
            while (record != null) {
                switch (record.getType()) {
                    case 0xF9E: {
                        PptIndexRecord index = new PptIndexRecord(null);
                        index.read(dataSource, record);
                        if (index.getIndex() < records.size()) {
                            PptRecord referenced = records.getItem(index.getIndex());
                            if (TypeConverter.toUInt16(referenced.getType(), 8) == 0xFA0) {
                                PptOutlinedTextRecord outlined = ((PptOutlinedTextRecord) (referenced));
                                outlinedText = outlined.getText();
                            } else {
                                PptTextBodyRecord outlined = ((PptTextBodyRecord) (referenced));
                                outlinedText = outlined.getText();
                            }
                            return;
                        } else {
                            throw new ArgumentException3("No outlined text!");
                        }

                    }

                    case 0xFA0: {
                        PptOutlinedTextRecord outlined = new PptOutlinedTextRecord(null);
                        outlined.read(dataSource, record);
                        outlinedText = outlined.getText();
                        return;
                    }

                    case 0xFA8: {
                        PptTextBodyRecord outlined = new PptTextBodyRecord(null);
                        outlined.read(dataSource, record);
                        outlinedText = outlined.getText();
                        return;
                    }

                }
                record = cursor.next();
            }
        } finally {
            if (cursor != null) {
                cursor.dispose();
            }
        }
    }

    final int getCharsPerLine(boolean normalized) {
        if (normalized) {
            outlinedText = CssText.normalize(outlinedText);
        }
        int longestWord = 0;
        int charsPerLine = -1;
        int frameWidth = position.getWidth();
        String[] words = StringHelper.split(getText(), new char[]{' ', '\r', '\u000b'}, (short) 1);
        if (words.length == 0) {
            return -1;
        }
        for (String word : words) {
            if (longestWord < word.length()) {
                longestWord = word.length();
            }
        }
        if (longestWord > 0) {
            charsPerLine = frameWidth / longestWord;
        }
        return charsPerLine;
    }

    final String getText() {
        return outlinedText;
    }

    final IntPoint getRect() {
        return position.getLocation();
    }

    final boolean hasOutline() {
        return (outlineLevel != null) && (outlineLevel.getLevel() >= 0);
    }
}
