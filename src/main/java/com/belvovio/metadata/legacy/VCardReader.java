package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.e.DateTime;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

/**
 * Reads the vCards of a stream (BEGIN:VCARD ... END:VCARD, folded lines, parameters, groups,
 * nested AGENT cards).
 */
class VCardReader implements R
{
    private static final String[] dateTimeFormats = new String[]{
            "yyyyMMdd'T'HHmmssX", "yyyyMMdd'T'HHmmss", "yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyyMMdd", "yyyy-MM-dd"};

    private final p stream;
    private BufferedReader reader;
    private String pending;
    private final VCardReaderVisitor visitor = new VCardReaderVisitor();

    VCardReader(p stream)
    {
        this.stream = stream;
    }

    /**
     * Reads all cards of the stream, from its start.
     */
    final VCardMetadata[] readAll()
    {
        stream.seek(0, 0);
        reader = new BufferedReader(new InputStreamReader(p.inputStreamOf(stream), StandardCharsets.UTF_8));
        pending = null;
        return readCards(false);
    }

    public final void dispose()
    {
        reader = null;
    }

    private VCardMetadata[] readCards(boolean nested)
    {
        GenericList<VCardMetadata> cards = new GenericList<VCardMetadata>();
        VCardReaderCoolector<String, VCardRecordMetadata> records =
                new VCardReaderCoolector<String, VCardRecordMetadata>(String.class, VCardRecordMetadata.class);
        String line;
        while ((line = readLogicalLine()) != null)
        {
            int colon = indexOfSeparator(line);
            if (colon == -1)
                continue;

            String name = StringHelper.substring(line, 0, colon);
            String value = StringHelper.substring(line, colon + 1);
            if (VCardStrings.equalsIgnoreCase(name, "BEGIN"))
            {
                if (!VCardStrings.equalsIgnoreCase(value, "VCARD"))
                    throw new InvalidFormatException("Expected VCARD");
                continue;
            }

            if (VCardStrings.equalsIgnoreCase(name, "END"))
            {
                if (!VCardStrings.equalsIgnoreCase(value, "VCARD"))
                    throw new InvalidFormatException("Expected VCARD");
                final VCardMetadata card = new VCardMetadata();
                records.forEach(new VCardReaderCoolector.Action<String, VCardRecordMetadata[]>()
                {
                    public void invoke(String key, VCardRecordMetadata[] values)
                    {
                        card.storeRecords(key, VCardContentTypes.toTypedArray(key, values));
                    }
                });
                records.clear();
                cards.addItem(card);
                // a nested card ends after its first card
                if (nested)
                    break;
                continue;
            }

            readProperty(records, name, value);
        }

        return cards.toArray(new VCardMetadata[0]);
    }

    private void readProperty(VCardReaderCoolector<String, VCardRecordMetadata> records, String name, String value)
    {
        visitor.reset();
        String[] parts = visitor.split(StringHelper.split(name, ';'));

        // extract the group name
        String recordName = parts[0];
        String groupName = null;
        int dot = StringHelper.indexOf(recordName, '.');
        if (dot != -1)
        {
            groupName = StringHelper.substring(recordName, 0, dot);
            recordName = StringHelper.substring(recordName, dot + 1);
        }
        recordName = StringHelper.toUpper(recordName);

        VCardReaderCoolector<String, String> parameters = new VCardReaderCoolector<String, String>(String.class, String.class);
        if (parts.length < 2)
            visitor.copyTo(recordName, parameters);
        for (int i = 1; i < parts.length; i++)
        {
            int eq = StringHelper.indexOf(parts[i], '=');
            if (eq != -1)
            {
                String paramName = StringHelper.toUpper(StringHelper.substring(parts[i], 0, eq));
                String[] paramValues = StringHelper.split(StringHelper.substring(parts[i], eq + 1), ',');
                visitor.applyParameter(paramName, paramValues);
                parameters.addAll(paramName, paramValues);
            }
            else if (parts[i].length() > 0)
            {
                parameters.add("ANONYMPARAMETERS", StringHelper.toUpper(parts[i]));
            }
        }

        if (!visitor.context.getBase64Detected())
            value = unfoldSoftBreaks(value);

        final VCardRecordMetadata record = createRecord(recordName, value);
        parameters.forEach(new VCardReaderCoolector.Action<String, String[]>()
        {
            public void invoke(String paramName, String[] paramValues)
            {
                // PREF is kept as a number, through the visitor
                if (!"PREF".equals(paramName))
                    record.setStringArray(paramName, paramValues);
            }
        });
        visitor.applyPref(record);
        if (!StringHelper.isNullOrEmpty(groupName))
            record.setGroup(groupName);

        records.add(recordName, record);
    }

    private VCardRecordMetadata createRecord(String recordName, String value)
    {
        if ("AGENT".equals(recordName) && VCardStrings.equalsIgnoreCase(value, "BEGIN:VCARD"))
        {
            VCardMetadata[] agents = readCards(true);
            if (agents.length == 0)
                throw new InvalidFormatException("Expected VCARD");
            return new VCardAgentRecordMetadata(recordName, agents[0]);
        }

        try
        {
            for (int contentType : VCardContentTypes.getContentTypes(recordName))
            {
                String rawValue = visitor.normalizeValue(recordName, contentType, value);
                VCardRecordMetadata record = createRecord(contentType, recordName, rawValue);
                if (record != null)
                    return record;
            }
        }
        catch (RuntimeException ex)
        {
            // falls back to a custom record
        }

        return new VCardCustomRecordMetadata(recordName, value);
    }

    private VCardRecordMetadata createRecord(int contentType, String recordName, String value)
    {
        switch (contentType)
        {
            case VCardContentType.Binary:
                return visitor.context.getBase64Detected()
                        ? new VCardBinaryRecordMetadata(recordName, Base64.getMimeDecoder().decode(value)) : null;
            case VCardContentType.DateTime:
                for (String format : dateTimeFormats)
                {
                    ParsePosition position = new ParsePosition(0);
                    Date date = new SimpleDateFormat(format).parse(value, position);
                    if (date != null && position.getIndex() == value.length())
                        return new VCardDateTimeRecordMetadata(recordName, DateTime.fromDate(date));
                }
                return null;
            case VCardContentType.Text:
                return new VCardTextRecordMetadata(recordName, value);
            default:
                return null;
        }
    }

    /**
     * A quoted-printable value whose line ends with '=' goes on in the next line.
     */
    private String unfoldSoftBreaks(String value)
    {
        StringBuilder sb = new StringBuilder(value);
        while (sb.length() > 0 && sb.charAt(sb.length() - 1) == '=' && peekLine() != null)
        {
            sb.setLength(sb.length() - 1);
            sb.append(readLine());
        }

        return sb.toString();
    }

    /**
     * A line with its continuation lines (starting with a space or a tab); empty lines are skipped.
     */
    private String readLogicalLine()
    {
        String line;
        do
        {
            line = readLine();
        } while (line != null && line.length() == 0);

        if (line == null)
            return null;

        StringBuilder sb = new StringBuilder(line);
        String next;
        while ((next = peekLine()) != null && next.length() > 0 && (next.charAt(0) == ' ' || next.charAt(0) == '\t'))
        {
            sb.append(readLine(), 1, next.length());
        }

        return sb.toString();
    }

    private static int indexOfSeparator(String line)
    {
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++)
        {
            char ch = line.charAt(i);
            if (ch == '"')
                quoted = !quoted;
            else if (ch == ':' && !quoted)
                return i;
        }

        return -1;
    }

    private String peekLine()
    {
        if (pending == null)
            pending = readRawLine();
        return pending;
    }

    private String readLine()
    {
        String line = peekLine();
        pending = null;
        return line;
    }

    private String readRawLine()
    {
        try
        {
            return reader.readLine();
        }
        catch (IOException e)
        {
            throw new com.belvovio.metadata.internal.c.a.ms.e.g.SystemIOException(e.getMessage());
        }
    }
}
