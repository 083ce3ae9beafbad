package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

class TextConverter {
    public static String convertBlocks(BlockContainer blocks, TextRenderer renderer) {
        return convertBlocks(blocks, renderer, false, (byte) 1);
    }

    public static String convertBlocks(BlockContainer blocks, TextRenderer renderer, boolean removeEmptyLines, byte flags) {
        com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder sb = new com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder();
        for (int i = 0; i < blocks.getContent().getCount(); i++) {
            String paragraph = convertParagraph(renderer, blocks.getContent().getItemAt(i), removeEmptyLines, flags, i == blocks.getContent().getCount() - 1);
            if (!com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(paragraph))
                sb.append(i < blocks.getContent().getCount() - 1 ? renderer.appendParagraphBreak(paragraph) : paragraph);
        }
        return sb.toString();
    }

    private static String convertRunText(TextRenderer renderer, Paragraph2 paragraph, String text, byte flags) {
        com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder sb = new com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder();
        Iterator<String> it = splitLines(text).iterator();
        try {
            while (it.hasNext()) {
                String line = it.next();
                if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(line)) {
                    sb.append(renderer.getSpaceMarker());
                } else {
                    String currentText = renderer.applyTextFormat(line, flags);
                    if (paragraph.getRunProperties().getFieldInfo() != null) {
                        if (paragraph.getRunProperties().getFieldInfo().getType() != 0 && paragraph.getRunProperties().getFieldInfo().getType() != -1) {
                            switch (paragraph.getRunProperties().getFieldInfo().getType()) {
                                case 2:
                                    currentText = renderer.applyFormatA(line, paragraph.getRunProperties().getOptions());
                                    break;
                                default:
                                    currentText = renderer.applyFormatB(line, paragraph.getRunProperties().getOptions());
                                    break;
                            }
                        }
                    }
                    sb.append(currentText);
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(it, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) it).dispose();
            }
        }
        return sb.toString();
    }

    private static String convertLines(TextRenderer renderer, LineCollection lines) {
        com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder sb = new com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder();
        String separatorText = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.EMPTY;
        for (int i = 0; i < lines.getCount(); i++) {
            TextRun2 item = lines.getItemAt(i);
            separatorText = convertSeparator(renderer, item.getRunFormat().getAnnotation(), separatorText, sb);
            sb.append(convertLineItem(renderer, item));
            if ((i == lines.getCount() - 1) && !com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.equals(separatorText, com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.EMPTY)) {
                sb.append(renderer.escapeText(separatorText));
                separatorText = null;
            }
        }
        return sb.toString();
    }

    private static String convertFields(TextRenderer renderer, FieldInstruction item) {
        com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder sb = new com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder();
        Iterator<FieldGroup> it = item.getGroups().iterator();
        try {
            while (it.hasNext()) {
                Iterator<FieldElement> it2 = it.next().iterator();
                try {
                    while (it2.hasNext()) {
                        FieldElement field = it2.next();
                        String text = null;
                        SuperscriptElement superscript = com.belvovio.metadata.internal.convert.TypeConverter.castTo(field, SuperscriptElement.class);
                        if (superscript != null) {
                            if (renderer.hasFlag(4)) {
                                text = convertSuperscript(renderer, superscript);
                            }
                        }
                        SubscriptElement subscript = com.belvovio.metadata.internal.convert.TypeConverter.castTo(field, SubscriptElement.class);
                        if (subscript != null) {
                            if (renderer.hasFlag(8)) {
                                text = convertSubscript(renderer, subscript);
                            }
                        }
                        if (!com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(text))
                            sb.append(text);
                    }
                } finally {
                    if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(it2, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                        ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) it2).dispose();
                    }
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(it, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) it).dispose();
            }
        }
        return sb.toString();
    }

    private static String convertSubscript(TextRenderer renderer, SubscriptElement item) {
        ScriptOperand base = com.belvovio.metadata.internal.convert.TypeConverter.castTo(item.getBase(), ScriptOperand.class);
        ScriptOperand sub = com.belvovio.metadata.internal.convert.TypeConverter.castTo(item.getSubscriptOperand(), ScriptOperand.class);
        if (base == null) {
            throw new com.belvovio.metadata.internal.tablestyles.exceptions.InvalidCastException("Subscript text element has wrong type of base element.");
        }
        if (sub == null) {
            throw new com.belvovio.metadata.internal.tablestyles.exceptions.InvalidCastException("Subscript text element has wrong type of subscript element.");
        }
        return renderer.combineSubscript(convertWord(renderer, base.getRunFormat(), base.getText()), convertWord(renderer, sub.getRunFormat(), sub.getText()));
    }

    private static String convertSuperscript(TextRenderer renderer, SuperscriptElement item) {
        ScriptOperand base = com.belvovio.metadata.internal.convert.TypeConverter.castTo(item.getBase(), ScriptOperand.class);
        ScriptOperand sup = com.belvovio.metadata.internal.convert.TypeConverter.castTo(item.getSuperscriptOperand(), ScriptOperand.class);
        if (base == null) {
            throw new com.belvovio.metadata.internal.tablestyles.exceptions.InvalidCastException("Subscript text element has wrong type of base element.");
        }
        if (sup == null) {
            throw new com.belvovio.metadata.internal.tablestyles.exceptions.InvalidCastException("Subscript text element has wrong type of subscript element.");
        }
        return renderer.combineSuperscript(convertWord(renderer, base.getRunFormat(), base.getText()), convertWord(renderer, sup.getRunFormat(), sup.getText()));
    }

    private static String convertParagraph(TextRenderer renderer, Paragraph2 paragraph, boolean removeEmptyLines, byte flags, boolean isLastParagraph) {
        String linesContent = convertLines(renderer, paragraph.getLines());
        if (!removeEmptyLines)
            return linesContent;
        if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(linesContent))
            return !isLastParagraph ? com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.format("{0}{1}{0}", new Object[]{renderer.getSpaceMarker(), "&nbsp;"}) : com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.format("{0}{1}", new Object[]{renderer.getSpaceMarker(), "&nbsp;"});
        return encodeSpaces(convertRunText(renderer, paragraph, linesContent, flags), renderer);
    }

    private static String convertLineItem(TextRenderer renderer, TextRun2 item) {
        FieldInstruction field = com.belvovio.metadata.internal.convert.TypeConverter.castTo(item, FieldInstruction.class);
        String text = item.getText();
        if (field != null) {
            text = convertFields(renderer, field);
        }
        if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(text))
            return text;
        com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder sb = new com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder();
        Iterator<String> it = splitLines(text).iterator();
        try {
            while (it.hasNext()) {
                String line = it.next();
                if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(line)) {
                    sb.append(renderer.getSpaceMarker());
                } else {
                    sb.append(convertWord(renderer, item.getRunFormat(), line));
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(it, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) it).dispose();
            }
        }
        return sb.toString();
    }

    private static String convertWord(TextRenderer renderer, RunFormat runFormat, String word) {
        if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(word))
            return com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.EMPTY;
        String text = word;
        boolean leadingSpacesPresent = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.startsWith(word, " ");
        boolean trailingSpacesPresent = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.endsWith(word, " ");
        int trailingSpaceCount = 0;
        int leadingSpaceCount = 0;
        if (leadingSpacesPresent) {
            text = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.trimStart(text);
            leadingSpaceCount = word.length() - text.length();
        }
        if (trailingSpacesPresent) {
            text = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.trimEnd(text);
            trailingSpaceCount = (word.length() - text.length()) - leadingSpaceCount;
        }
        String text2 = renderer.prepareText(text);
        if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(text2))
            return encodeSpaceRuns(word);
        String result = escapeLineBreaks(text2, renderer);
        if (runFormat.getEffectOne() != 0) {
            if (runFormat.getEffectOne() != -1) {
                if (renderer.hasFlag(2)) {
                    result = renderer.applyEffectOne(result);
                }
            }
        }
        if (runFormat.getEffectTwo() == 1) {
            result = renderer.applyEffectTwo(result);
        }
        if (runFormat.getEffectThree() != 0) {
            if (runFormat.getEffectThree() != -1) {
                if (renderer.hasFlag(16)) {
                    result = renderer.applyEffectThree(result);
                }
            }
        }
        if (runFormat.getEffectFour() == 1) {
            result = renderer.applyEffectFour(result);
        }
        return encodeSpaceRuns(renderer.addPadding(result, trailingSpaceCount, leadingSpaceCount));
    }

    private static String convertSeparator(TextRenderer renderer, Annotation2 annot, String currentSeparatorText, com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder sb) {
        if (annot != null) {
            if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(currentSeparatorText)) {
                sb.append(renderer.getSeparatorMarker());
                return annot.getSeparatorText();
            }
            if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.equals(currentSeparatorText, annot.getSeparatorText())) {
                return currentSeparatorText;
            }
            sb.append(renderer.escapeText(currentSeparatorText));
            sb.append(renderer.getSeparatorMarker());
            return annot.getSeparatorText();
        } else if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(currentSeparatorText))
            return com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.EMPTY;
        else {
            sb.append(renderer.escapeText(currentSeparatorText));
            return com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.EMPTY;
        }
    }

    // Every second space of a run of spaces becomes "&nbsp;".
    private static String encodeSpaceRuns(String source) {
        com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder sb = new com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder();
        String prevoiusChar = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.EMPTY;
        for (int i = 0; i < source.length(); i = i + 1) {
            if (source.charAt(i) != ' ') {
                prevoiusChar = com.belvovio.metadata.internal.tablestyles.ms.System.CharHelper.charToString(source.charAt(i));
                sb.append(prevoiusChar);
            } else {
                prevoiusChar = " ".equals(prevoiusChar) ? "&nbsp;" : " ";
                sb.append(prevoiusChar);
            }
        }
        return sb.toString();
    }

    private static String escapeLineBreaks(String paragraphText, TextRenderer renderer) {
        String text = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.replace(paragraphText, "\u000b", renderer.getSpaceMarker());
        return com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.replace(text, "\t", com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.repeat(' ', 4));
    }

    // Consecutive space markers get "&nbsp;" placed between them so that empty lines are kept.
    private static String encodeSpaces(String paragraphText, TextRenderer renderer) {
        String spaceMarker = renderer.getSpaceMarker();
        String nbsp = "&nbsp;";
        String previous = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.EMPTY;
        com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder sb = new com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder();
        int markerLength = spaceMarker.length();
        for (int i = 0; i < paragraphText.length(); i++) {
            if ((i + markerLength) > paragraphText.length() - 1) {
                sb.appendChar(paragraphText.charAt(i));
            } else {
                String substring = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.substring(paragraphText, i, markerLength);
                if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.equals(substring, spaceMarker)) {
                    if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.equals(previous, spaceMarker)) {
                        sb.append((i + markerLength) == paragraphText.length() - 1 ? com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.format("{0}{1}{0}", new Object[]{spaceMarker, nbsp}) : com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.format("{0}{1}{0}{0}", new Object[]{spaceMarker, nbsp}));
                        previous = nbsp;
                        i += markerLength - 1;
                        continue;
                    } else if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.equals(previous, nbsp)) {
                        sb.append((i + markerLength) == paragraphText.length() - 1 ? com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.format("{0}{1}", new Object[]{nbsp, spaceMarker}) : com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.format("{0}{1}{1}", new Object[]{nbsp, spaceMarker}));
                        previous = nbsp;
                        i += markerLength - 1;
                        continue;
                    } else {
                        previous = spaceMarker;
                        sb.append(substring);
                        i += markerLength - 1;
                    }
                } else {
                    previous = com.belvovio.metadata.internal.tablestyles.ms.System.CharHelper.charToString(paragraphText.charAt(i));
                    sb.appendChar(paragraphText.charAt(i));
                }
            }
        }
        return sb.toString();
    }

    // Splits on the first kind of line break found: "\n", "\r", then vertical tab.
    private static com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerable<String> splitLines(String text) {
        if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.contains(text, "\r\n")) {
            text = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.replace(text, "\r\n", "\n");
        }
        if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.contains(text, "\n\r")) {
            text = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.replace(text, "\n\r", "\n");
        }
        if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.contains(text, "\n"))
            return com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray.asFixedList(com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.split(text, '\n'));
        else if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.contains(text, "\r"))
            return com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray.asFixedList(com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.split(text, '\r'));
        else if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.contains(text, "\u000b"))
            return com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray.asFixedList(com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.split(text, (char) 11));
        else {
            com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<String> result = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<>();
            result.addItem(text);
            return result;
        }
    }
}
