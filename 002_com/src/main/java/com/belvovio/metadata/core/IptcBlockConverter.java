package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.v;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.ae;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.m.w;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import org.apache.commons.lang3.ArrayUtils;

import java.util.Date;
import java.util.Iterator;

/**
 * Parser that convert between IPTC blocks and datasets.
 */
final class IptcBlockConverter {
    private final IptcValueConverter decoder;

    /**
     * Ctor.
     *
     * @param bigEndian Binary data byte order.
     */
    public IptcBlockConverter(boolean bigEndian) {
        w encodingProvider = new w();
        BinaryHelper binaryHelper = new BinaryHelper(bigEndian);
        this.decoder = new IptcValueConverter(encodingProvider, binaryHelper);
    }

    /**
     * Parse set of blocks into IPTC DataSets
     *
     * @param blocks IPTC data blocks collection
     * @return IPTC DataSets array
     */
    public final IptcDataSet[] parseBlocks(IptcBlock[] blocks) {
        Throw.ifNull(blocks, "blocks");

        l<IptcDataSet> dataSetList = new l<IptcDataSet>();

        for (IptcBlock block : blocks) {
            IptcDataSet dataSet;
            try {
                // A block that fails typed parsing falls back to a bytes dataset, so one bad block
                // never drops the rest and output keeps one dataset per block.
                dataSet = this.parseBlock(block);
            } catch (RuntimeException ex) {
                // if something went wrong, parse as byte dataSet
                dataSet = this.decoder.toBytesDataSet(block);
            }

            dataSetList.addItem(dataSet);
        }

        return (IptcDataSet[]) dataSetList.toArray(new IptcDataSet[0]);
    }

    /**
     * Parse single block. Throws on parse failed.
     *
     * @param block IPTC data block
     * @return IPTC DataSet
     */
    public final IptcDataSet parseBlock(IptcBlock block) {
        Throw.ifNull(block, "dataBlock");

        // Only application and envelope records get typed values; every other record stays as
        // bytes.
        IptcRecordType recordId = IptcRecordType.getByRawValue(block.getRecordNumber());
        if (recordId == IptcRecordType.ApplicationRecord) {
            IptcApplicationRecordDataSet datasetId = IptcApplicationRecordDataSet.getByRawValue(block.getDataSetNumber());
            return this.parseApplicationRecord(datasetId, block);
        }

        if (recordId == IptcRecordType.EnvelopeRecord) {
            IptcEnvelopeRecordDataSet datasetId = IptcEnvelopeRecordDataSet.getByRawValue(block.getDataSetNumber());
            return this.parseEnvelopeRecord(datasetId, block);
        }

        // parse the rest as byte dataSet
        return this.decoder.toBytesDataSet(block);
    }

    /**
     * Encode dataset into block(s). In case of array value, multiple blocks will be created.
     *
     * @param dataSet IPTC data set
     * @return IPTC data blocks collection
     */
    public final l<IptcBlock> encodeDataSet(IptcDataSet dataSet) {
        Throw.ifNull(dataSet, "dataSet");

        l<IptcBlock> result = new l<IptcBlock>();

        // check if we need to encode array
        if (dataSet.getValue().getType() == MetadataPropertyType.PropertyValueArray) {
            PropertyValue[] propertyValues = dataSet.getValue().toArray(PropertyValue.class);
            if (propertyValues != null) {
                for (PropertyValue value : propertyValues) {
                    byte[] bytes = this.encodeValue(value);
                    // The length field always equals the encoded byte count.
                    result.add(new IptcBlock(dataSet.getRecordNumber(), dataSet.getDataSetNumber(), bytes.length, bytes));
                }
            }
        } else {
            // non-array value
            byte[] bytes = this.encodeValue(dataSet.getValue());
            result.add(new IptcBlock(dataSet.getRecordNumber(), dataSet.getDataSetNumber(), bytes.length, bytes));
        }

        return result;
    }

    /**
     * Encode dataset collection into blocks
     *
     * @param dataSets IPTC data sets collection
     * @return IPTC data blocks array
     */
    public final IptcBlock[] encodeAll(Iterable<IptcDataSet> dataSets) {
        l<IptcBlock> blocks = new l<IptcBlock>();

        Iterator<IptcDataSet> enumerator = dataSets.iterator();
        try {
            while (enumerator.hasNext()) {
                IptcDataSet dataSet = enumerator.next();
                blocks.addRange(this.encodeDataSet(dataSet));
            }
        } finally {
            if (c.isInstance2(enumerator, R.class)) {
                ((R) enumerator).dispose();
            }
        }
        return (IptcBlock[]) blocks.toArray(new IptcBlock[0]);
    }

    /**
     * Parse block as IPTC application record dataset.
     *
     * @param datasetId Record dataset id
     * @param block     IPTC data block
     * @return Parsed IPTC dataset.
     */
    private IptcDataSet parseApplicationRecord(IptcApplicationRecordDataSet datasetId, IptcBlock block) {
        Throw.ifNull(block, "dataBlock");

        // String, int and date datasets are listed explicitly; any dataset not listed is kept as
        // raw bytes.
        switch (datasetId) {
            case Byline:
            case BylineTitle:
            case CaptionAbstract:
            case Category:
            case City:
            case ContentLocationCode:
            case ContentLocationName:
            case Contact:
            case CopyrightNotice:
            case Credit:
            case Keywords:
            case Headline:
            case FixtureIdentifier:
            case OriginatingProgram:
            case ReferenceService:
            case PrimaryLocationCode:
            case PrimaryLocationName:
            case ProgramVersion:
            case ProvinceState:
            case SubLocation:
            case Source:
            case WriterEditor:
                return this.decoder.toStringDataSet(block);

            case RecordVersion:
                return this.decoder.toIntDataSet(block);

            case DateCreated:
            case DigitalCreationDate:
            case ExpirationDate:
            case ReferenceDate:
            case ReleaseDate:
                return this.decoder.toDateDataSet(block);

            default:
                return this.decoder.toBytesDataSet(block);
        }
    }

    /**
     * Parse block as IPTC envelope record dataset.
     *
     * @param datasetId Record dataset id
     * @param block     IPTC data block
     * @return Parsed IPTC dataset.
     */
    private IptcDataSet parseEnvelopeRecord(IptcEnvelopeRecordDataSet datasetId, IptcBlock block) {
        Throw.ifNull(block, "dataBlock");

        // Envelope version, format and ARM fields are numeric; destination, service and product
        // ids are strings; DateSent is a date.
        if (datasetId == IptcEnvelopeRecordDataSet.ArmIdentifier
                || datasetId == IptcEnvelopeRecordDataSet.ArmVersion
                || datasetId == IptcEnvelopeRecordDataSet.ModelVersion
                || datasetId == IptcEnvelopeRecordDataSet.FileFormat
                || datasetId == IptcEnvelopeRecordDataSet.FileFormatVersion) {
            return this.decoder.toIntDataSet(block);
        }

        if (datasetId == IptcEnvelopeRecordDataSet.Destination
                || datasetId == IptcEnvelopeRecordDataSet.ServiceIdentifier
                || datasetId == IptcEnvelopeRecordDataSet.ProductID) {
            return this.decoder.toStringDataSet(block);
        }

        if (datasetId == IptcEnvelopeRecordDataSet.DateSent) {
            return this.decoder.toDateDataSet(block);
        }

        return this.decoder.toBytesDataSet(block);
    }

    /**
     * Encode IPTC property value to byte array
     *
     * @param value Iptc property value
     * @return Encoded data
     */
    private byte[] encodeValue(PropertyValue value) {
        // Null or empty values encode as a zero-length block rather than being skipped.
        byte[] block = new byte[0];
        if (value != null && !value.isEmpty()) {
            switch (value.getType()) {
                case String:
                    block = this.decoder.stringToBytes(value.toString());
                    break;

                case ByteArray:
                    block = ArrayUtils.toPrimitive(value.toArray(Byte.class));
                    break;

                case Integer:
                    Integer iValue = value.toValueType(Integer.class);
                    if (iValue != null) {
                        // Integers are narrowed to an unsigned 16-bit value before encoding, so
                        // anything outside 0 to 65535 cannot round-trip.
                        block = this.decoder.intToBytes(c.toUInt16(iValue, 9));
                    }

                    break;

                case v:
                    Date dt = value.toClass(Date.class);
                    if (dt != null) {
                        block = this.decoder.dateToBytes(v.fromJava(dt));
                    }

                    break;

                default:
                    // Types other than string, byte array, integer and date throw, failing the
                    // whole encode.
                    throw new ae(au.concat("Invalid Iptc property type: ", value.getType().name()));

            }
        }

        return block;
    }
}
