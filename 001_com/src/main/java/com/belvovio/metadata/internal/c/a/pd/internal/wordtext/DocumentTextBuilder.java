package com.belvovio.metadata.internal.c.a.pd.internal.wordtext;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.Sprm;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.SprmList;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.sourcePath;
import com.belvovio.metadata.internal.c.a.pd.internal.fileheader.spaceMode;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.SystemFontProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting.parsingStarted;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.WordDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.TextMeasurer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.util.ArrayList;
import java.util.List;

public class DocumentTextBuilder {

    private parsingStarted streamReader;
    private WordDocument pageReader;
    private List<Page2> lines = new ArrayList<>();
    private TextBoxAttributes pageGeometry;
    private Canvas2 rootNode;
    private DrColor defaultColor = DrColor.BLACK;
    private TextMeasurer measurer;
    private PointF2 pageSize = new PointF2(0.0F, 0.0F);

    public DocumentTextBuilder(Stream inputStream) {
        this.streamReader = new parsingStarted();
        this.pageReader = new WordDocument();
        this.measurer = new TextMeasurer();

        streamReader.open(inputStream);
        pageReader.read(streamReader);
    }

    public void addPage(SprmList sectionProperties) {
        pageGeometry = new TextBoxAttributes(sectionProperties);

        Page2 page = new Page2(pageGeometry.getMinX(), pageGeometry.getMinY());
        rootNode = new Canvas2();
        page.appendChild((ApsNode) rootNode);

        lines.add(page);
        
        pageSize = new PointF2(this.pageGeometry.getMaxX(), this.pageGeometry.getOffsetX());
    }

    static boolean isSetFlag(byte value) {
        boolean result = false;
        switch (value) {
            case -127:
                result = true;
                break;
            case 1:
                result = true;
                break;
        }

        return result;
    }

    private DrColor readColor(byte[] value) {
        byte r = value[0], g = value[1], b = value[2];
        if (((int) value[3] & 0xff) == 0xff && r == 0x0 && g == 0x0 && b == 0x0) {
            return this.defaultColor;
        } else {
			return new DrColor(0xff & r, 0xff & g, 0xff & b);
        }
    }

    private DrColor paletteColor(byte value) {
        switch (value) {
            case 0:
                return this.defaultColor;
            case 1:
                return new DrColor(0, 0, 0);
            case 2:
                return new DrColor(0, 0, 255);
            case 3:
                return new DrColor(0, 255, 255);
            case 4:
                return new DrColor(0, 255, 0);
            case 5:
                return new DrColor(255, 0, 255);
            case 6:
                return new DrColor(255, 0, 0);
            case 7:
                return new DrColor(255, 255, 0);
            case 8:
                return new DrColor(255, 255, 255);
            case 9:
                return new DrColor(0, 0, 128);
            case 10:
                return new DrColor(0, 128, 128);
            case 11:
                return new DrColor(0, 128, 0);
            case 12:
                return new DrColor(128, 0, 128);
            case 13:
                return new DrColor(128, 0, 0);
            case 14:
                return new DrColor(128, 128, 0);
            case 15:
                return new DrColor(128, 128, 128);
            case 16:
                return new DrColor(192, 192, 192);
            default:
                return this.defaultColor;
        }

    }

    public GlyphRun buildTextRun(String text, spaceMode charRun) {
        DrColor color = this.defaultColor;
        sourcePath font = null;
        float fFontSize = 10;
        int nFontStyle = 0;

        // collect font style bits, size, font and color from the run's sprms
        for (Sprm sprm : charRun.getCharacterSprms()) {
            switch (sprm.getSprmCode().getValue()) {
            case 2101:
                if (isSetFlag(sprm.getOperandBytes()[0])) {
                    nFontStyle |= 0x0001;
                }
                break;
            case 2102:
                if (isSetFlag(sprm.getOperandBytes()[0])) {
                    nFontStyle |= 0x0002;
                }
                break;
            case 2103:
                if (isSetFlag(sprm.getOperandBytes()[0])) {
                    nFontStyle |= 0x0008;
                }
                break;
            case 19011:
                fFontSize = ((float) BitConverter.toInt32(sprm.getOperandBytes(), 0)) / 2;
                break;
            case 19023:
                int fontIdx = BitConverter.toInt32(sprm.getOperandBytes(), 0);
                font = ValueConverter.castTo(pageReader.getCharacterTable().getFontTable().items
                        .toList().get(fontIdx), sourcePath.class);
                break;
            case 26736:
                color = readColor(sprm.getOperandBytes());
                break;
            case 10818:
                color = paletteColor(sprm.getOperandBytes()[0]);
                break;
            }
        }

        ApsFont apf = null;
        if (font != null) {
            apf = SystemFontProvider.getDefault().createFont(font.getFontName(), fFontSize, nFontStyle);
        } else {
            apf = SystemFontProvider.getDefault().createFont("Times New Roman", fFontSize, nFontStyle);
        }

        return new GlyphRun(apf, color, color, new PointF2(0.0F, 0.0F), text,
                measurer.measure(text, apf).getWidth(), 0.0F);
    }

    private static String expandTabs(String input) {
        return StringHelper.replace(input, "\t", "    ");
    }

    public List<Page2> getLines() {
        int charRunMapIndex = 1;
        int paraMapIndex = 1;
        long lastPos = 0;
        for (int sectionIndex = 0; sectionIndex < this.pageReader.getSectionTable().getSectionProperties().size(); sectionIndex++) {
            SprmList sectionProperties = (SprmList) this.pageReader.getSectionTable().getSectionProperties().get(sectionIndex);
            addPage(sectionProperties);

            List<Long> positions = new ArrayList<Long>();
            List<Integer> charIdxs = new ArrayList<Integer>();
            List<Integer> paraIdxs = new ArrayList<Integer>();
            positions.add(lastPos);
            long sectionCpLim = (long) this.pageReader.getSectionTable().getSectionLimits().get(sectionIndex + 1);

            // merge character-run and paragraph boundaries up to the section end
            while (true) {
                long charRunPos = ((long) this.pageReader.getCharacterTable().getPositions().get(charRunMapIndex));
                long parPos = ((long) this.pageReader.getParagraphTable().getPositions().get(paraMapIndex));

                charIdxs.add(this.pageReader.getCharacterTable().getIndexes().get(charRunMapIndex - 1));
                paraIdxs.add(this.pageReader.getParagraphTable().getIndexes().get(paraMapIndex - 1));

                if (sectionCpLim <= charRunPos && sectionCpLim <= parPos) {
                    if (sectionCpLim == charRunPos) {
                        charRunMapIndex++;
                    }
                    if (sectionCpLim == parPos) {
                        paraMapIndex++;
                    }
                    lastPos = sectionCpLim;
                    positions.add(lastPos);
                    for (int i = 0; i < positions.size() - 1; i++) {
                        String text = expandTabs(this.pageReader.getTextStream().readText(
                                (int) (long) positions.get(i),
                                (int) ((long) positions.get(i + 1) - (long) positions.get(i))));

                        if (text.length() == 1 && "\u000c".equals(text)) {
                            SprmList sectionNext = (SprmList) this.pageReader.getSectionTable().getSectionProperties().get(sectionIndex);
                            addPage(sectionNext);
                        } else {
                            spaceMode chp = (spaceMode) this.pageReader.getCharacterTable().getProperties().get(charIdxs.get(i));
                            rootNode.appendChild((ApsNode) buildTextRun(text, chp));
                        }
                    }

                    break;
                }

                if (charRunPos < parPos) {
                    lastPos = charRunPos;
                    charRunMapIndex++;
                } else if (charRunPos > parPos) {
                    lastPos = parPos;
                    paraMapIndex++;
                } else {

                    lastPos = charRunPos;
                    charRunMapIndex++;
                    paraMapIndex++;
                }

                positions.add(lastPos);
            }
        }
        return this.lines;
    }
}
