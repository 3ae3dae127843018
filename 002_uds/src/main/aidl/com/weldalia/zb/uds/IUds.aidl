package com.weldalia.zb.uds;

import com.weldalia.zb.uds.DtcStatus;
import com.weldalia.zb.uds.ParamData;

/**
 * The UDS service's binder contract, as UdsManager calls it.
 */
interface IUds {
    boolean getParamDBStatus();
    boolean saveDataToFlash();
    String getMswPartNo();
    String getDstPartNo();
    String getCsw1PartNo();
    String getCsw2PartNo();
    String getHwPartNo();
    String getHwSerialNo();
    boolean readParamData(String parameterName, boolean isRamParameter, out ParamData paramData, int parameterSize);
    boolean writeParamData(String parameterName, boolean isRamParameter, in ParamData paramData);
    boolean setDtcStatus(String dtcName, in DtcStatus status);
    boolean getDtcStatus(String dtcName, out DtcStatus status);
}
