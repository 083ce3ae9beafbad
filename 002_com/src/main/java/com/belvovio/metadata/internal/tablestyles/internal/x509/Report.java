package com.belvovio.metadata.internal.tablestyles.internal.x509;

import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidTagException;
import com.belvovio.metadata.internal.tablestyles.internal.asn1.Asn1Sequence;
import com.belvovio.metadata.internal.tablestyles.internal.asn1.Asn1Utils;
import com.belvovio.metadata.internal.tablestyles.internal.lang.AttributeNameTable;
import com.belvovio.metadata.internal.tablestyles.internal.lang.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.text.ByteStringBuilder;
import com.belvovio.metadata.internal.tablestyles.internal.cryptography.DocumentPart;
import com.belvovio.metadata.internal.tablestyles.internal.cryptography.EncodedData;
import com.belvovio.metadata.internal.tablestyles.internal.cryptography.ObjectIdentifier;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemProperties;

public final class Report extends Extension {
    /**
     * This is created on the first successful tag check and appended to on every parse. Existing
     * entries are not cleared, so a second decode adds to the list.
     */
    private DocumentPart usages;
    /**
     * This stays 0 until a parse sets it. The no-argument constructor leaves it 0 and usages null,
     * which formatUsage reports as "Information Not Available".
     */
    private int status;

    private static final AttributeNameTable serverAuthOid = new AttributeNameTable("1.3.6.1.5.5.7.3.1");

    public Report() {
        super();
        this.oid = new ObjectIdentifier("2.5.29.37", "Enhanced Key Usage");
    }

    public Report(EncodedData encodedData, boolean critical) {
        super();
        // A null input here throws InvalidOperationException, whereas decode throws
        // ArgumentNullException.
        if (encodedData == null) {
            throw new InvalidOperationException();
        }

        this.oid = new ObjectIdentifier("2.5.29.37", "Enhanced Key Usage");
        rawData = encodedData.getRawData();
        super.setCritical(critical);

        this.status = parseUsages(getRawData());
    }

    @Override
    public void decode(EncodedData encodedData) {
        if (encodedData == null) {
            throw new ArgumentNullException("encodedData");
        }

        // The input must itself be an Extension. Its OID is copied when present; otherwise the
        // Enhanced Key Usage OID is assumed.
        Extension asnEncodedData = TypeConverter.castTo(encodedData, Extension.class);
        if (asnEncodedData == null) {
            throw new ArgumentException(StringHelper.format("Wrong type."), "asnEncodedData");
        }

        if (asnEncodedData.oid == null) {
            this.oid = new ObjectIdentifier("2.5.29.37", "Enhanced Key Usage");
        } else {
            this.oid = new ObjectIdentifier(asnEncodedData.oid);
        }

        setRawData(asnEncodedData.getRawData());
        super.setCritical(asnEncodedData.isCritical());

        this.status = parseUsages(getRawData());
    }

    // Returns 0 when decoded, 1 for missing or unreadable data, 2 for an unexpected leading tag.
    public int parseUsages(byte[] rawData) {
        if (rawData == null || rawData.length == 0) {
            return 1;
        }
        else {
            // 48 is 0x30, the DER tag for a constructed SEQUENCE. Any other first byte returns 2
            // without touching usages.
            if (TypeConverter.toInt32(rawData[0], 6) != 48) {
                return 2;
            }

            if (usages == null) {
                usages = new DocumentPart();
            }

            // Any RuntimeException from parsing or OID decoding is swallowed and gives 1. OIDs
            // added before the failure stay in usages.
            try {
                Asn1Sequence seq = new Asn1Sequence(rawData);
                if (TypeConverter.toInt32(seq.getTag(), 6) != (48)) {
                    throw new InvalidTagException(StringHelper.format("Invalid ASN.1 Tag"));
                }

                for (int index = 0; index < seq.getCount(); ++index) {
                    usages.add(new ObjectIdentifier(Asn1Utils.decodeOid(seq.getElement(index))));
                }

                return 0;
            } catch (RuntimeException ignored) {
            }

            return 1;
        }
    }

    @Override
    public String formatUsage(boolean multiLine) {
        // Status 1 yields an empty string, 2 and 3 the raw bytes via formatBytes, and 4 a fixed
        // message. 0 and any other value fall through to the default branch.
        switch (status) {
        case 1:
            return StringHelper.empty;
        case 2:
        case 3:
            return formatBytes(rawData);
        case 4:
            return "Information Not Available";
        default:
            // A different OID, such as one copied in by decode, is reported by its value instead
            // of listing usages.
            if (!"2.5.29.37".equals(oid.getValue())) {
                return StringHelper.format("Unknown Key Usage ({0})", oid.getValue());
            }

            if (usages == null || usages.size() == 0) {
                return "Information Not Available";
            }

            ByteStringBuilder usageString = new ByteStringBuilder();

            for (int index = 0; index < usages.size(); ++index) {
                ObjectIdentifier usage = usages.get(index);

                // Case 0 gets the label paired with the server-authentication OID; every other
                // result is labelled unknown.
                switch (serverAuthOid.indexOf(usage.getValue())) {
                case 0:
                    usageString.append("Server Authentication (");
                    break;
                default:
                    usageString.append("Unknown Key Usage (");
                    break;
                }

                usageString.append(usage.getValue());
                usageString.append(")");

                // Example: usages [1.3.6.1.5.5.7.3.1, 1.2.3], where indexOf gives 0 only for the
                // first, yield "Server Authentication (1.3.6.1.5.5.7.3.1), Unknown Key Usage
                // (1.2.3)" in single-line mode. Multi-line mode ends every entry, including the
                // last, with the line separator.
                if (multiLine) {
                    usageString.append(SystemProperties.lineSeparator());
                } else if (index != usages.size() - 1) {
                    usageString.append(", ");
                }
            }

            return usageString.toString();
        }
    }
}
