package se.zalredex.diagnostics;

import androidx.annotation.NonNull;

import com.weldalia.zb.uds.ParamData;
import com.weldalia.zb.uds.UdsManager;

import java.nio.ByteOrder;

/**
 * Reads the ECU's address parameters and identification through a UdsManager that the caller
 * has connected.
 */
public class Diagnostics {

    /**
     * Large enough for every parameter the config classes read; P1M1P needs at least 24 bytes.
     */
    private static final int PARAMETER_SIZE = 64;

    private final UdsManager uds;

    public Diagnostics(@NonNull UdsManager uds) {
        this.uds = uds;
    }

    /**
     * @return the parameter's bytes, or an empty array when the read fails.
     */
    @NonNull
    public byte[] readAddressParameter(String parameterName) {
        ParamData paramData = new ParamData();
        if (uds.readParamData(parameterName, false, paramData, PARAMETER_SIZE)) {
            return paramData.getData();
        }
        return new byte[0];
    }

    /**
     * UDS sends multi-byte values big-endian.
     */
    public ByteOrder getByteOrder() {
        return ByteOrder.BIG_ENDIAN;
    }

    @NonNull
    public EcuIdData getEcuIdData() {
        return new EcuIdData(uds.getMswPartNo(), uds.getDstPartNo(), uds.getCsw1PartNo(),
                uds.getCsw2PartNo(), uds.getHwPartNo(), uds.getHwSerialNo());
    }
}
