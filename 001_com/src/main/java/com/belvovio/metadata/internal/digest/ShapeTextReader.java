package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.runtime.system.StringHelper;
import com.belvovio.metadata.internal.digest.runtime.system.collections.RunMap;

class ShapeTextReader extends ElementLoader
{
    private Shape shape;
    private RecordSource recordSource;

    public ShapeTextReader(Shape shape, RecordSource recordSource) throws Exception
    {
        super(shape.getText().getElement());
        this.shape = shape;
        this.recordSource = recordSource;
    }

    @Override
    protected void loadBody()
    {
        BlockData block = this.recordSource.getBlock(14);
        if (block != null)
        {
            String text = "";
            // Versions 3 to 6 store the text in a different encoding
            if ("6".equals(this.shape.getDocument().getVersion()) ||
                    "5".equals(this.shape.getDocument().getVersion()) ||
                    "4".equals(this.shape.getDocument().getVersion()) ||
                    "3".equals(this.shape.getDocument().getVersion()))
            {
                if ((block.getData()[8] & 0xFF & 0x80) != 0)
                    text = Encoding.getEncoding(932)
                            .getString(block.getData(), 8, block.getData().length - 9);
                else
                {
                    text = ByteReader.readString(block.getData(), 8)
                            .replace('\u000E', '\n');
                    if ("6".equals(this.shape.getDocument().getVersion()) && 8 + text.length() + 1 == block.getData().length && block.getData()[8 + text.length()] == 0)
                        text = text + "\n";
                }
            }
            else
            {
                text = ByteReader.readAscii(block.getData(), 8);
                int index = text.indexOf("\u000B");
                if (index != -1)
                {
                    text = text.substring(0, 0 + index) + "?" + text.substring(index + 1);
                }
            }

            RunMap runMap = new RunMap<>();
            addCharRuns(runMap);
            addParaRuns(runMap);
            addTabRuns(runMap);
            addLineBreaks(runMap, text);
            flushRuns(runMap, text);
            this.shape.setTextLoaded(true);
        }
    }

    private void addCharRuns(RunMap runMap)
    {
        int offset = 0;
        for (Object charObj : this.shape.getChars())
        {
            Char ch = (Char) charObj;
            if (ch.getState() == 2)
                continue;
            CharRun charRun = new CharRun(ch.getIndex());
            if (runMap.containsKey(offset))
                ((RunList) runMap.get(offset)).add(charRun);
            else
            {
                RunList runList = new RunList();
                runList.add(charRun);
                runMap.put(offset, runList);
            }
            offset += ch.getCharCount();
        }
    }

    private void addParaRuns(RunMap runMap)
    {
        int offset = 0;
        for (Object paraObj : this.shape.getParas())
        {
            Para para = (Para) paraObj;
            ParaRun paraRun = new ParaRun(para.getIndex());
            if (runMap.containsKey(offset))
                ((RunList) runMap.get(offset)).add(paraRun);
            else
            {
                RunList runList = new RunList();
                runList.add(paraRun);
                runMap.put(offset, runList);
            }
            offset += para.getCharCount();
        }
    }

    private void addTabRuns(RunMap runMap)
    {
        int offset = 0;
        for (Object tabObj : this.shape.getTabs())
        {
            TabCollection tab = (TabCollection) tabObj;
            TabRun tabRun = new TabRun(tab.getIndex());
            if (runMap.containsKey(offset))
                ((RunList) runMap.get(offset)).add(tabRun);
            else
            {
                RunList runList = new RunList();
                runList.add(tabRun);
                runMap.put(offset, runList);
            }
            offset += tab.getCharCount();
        }
    }

    private void addLineBreaks(RunMap runMap, String text)
    {
        int lineBreak = 0xFFFC;
        int startIndex = 0;
        for (int i = 0; i < this.shape.getLineBreaks().getCount(); i++)
        {
            int offset = text.indexOf(lineBreak, startIndex);
            if (offset != -1)
            {
                startIndex = offset + 1;
                LineBreakRun lineBreakRun = new LineBreakRun(i, this.shape);
                if (runMap.containsKey(offset))
                    ((RunList) runMap.get(offset)).add(lineBreakRun);
                else
                {
                    RunList runList = new RunList();
                    runList.add(lineBreakRun);
                    runMap.put(offset, runList);
                }
            }
        }
    }

    private void flushRuns(RunMap runMap, String text)
    {
        int lastOffset = 0;
        for (Integer keyObj : (Iterable<Integer>) runMap.getKeys())
        {
            int offset = keyObj;
            if (offset <= text.length() && offset > 0)
                appendText(text.substring(lastOffset, lastOffset + (offset - lastOffset)));
            for (TextRun run : (Iterable<TextRun>) (RunList) runMap.get(offset))
                this.shape.getText().getRuns().add(run);
            lastOffset = offset;
        }
        if (lastOffset <= text.length())
            appendText(text.substring(lastOffset, lastOffset + (text.length() - lastOffset)));
    }

    private void appendText(String fragment)
    {
        int specialChar = 0xFFFC;
        int index = fragment.indexOf(specialChar);
        while (index != -1)
        {
            fragment = StringHelper.remove(fragment, index, 1);
            index = fragment.indexOf(specialChar);
        }
        if (!"".equals(fragment))
            this.shape.getText().getRuns().add(new TextFragment(fragment));
    }
}
