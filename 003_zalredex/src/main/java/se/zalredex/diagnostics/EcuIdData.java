package se.zalredex.diagnostics;

/**
 * The ECU's identification as UdsManager reads it. A value is empty while UDS is not connected.
 */
public class EcuIdData {
    public final String mswPartNo;
    public final String dstPartNo;
    public final String csw1PartNo;
    public final String csw2PartNo;
    public final String hwPartNo;
    public final String hwSerialNo;

    public EcuIdData(String mswPartNo, String dstPartNo, String csw1PartNo, String csw2PartNo, String hwPartNo, String hwSerialNo) {
        this.mswPartNo = mswPartNo;
        this.dstPartNo = dstPartNo;
        this.csw1PartNo = csw1PartNo;
        this.csw2PartNo = csw2PartNo;
        this.hwPartNo = hwPartNo;
        this.hwSerialNo = hwSerialNo;
    }
}
