package com.weldalia.zb.machine;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.weldalia.zb.uds.DtcStatus;
import com.weldalia.zb.uds.IUds;
import com.weldalia.zb.uds.ParamData;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the machine's UDS service (action com.weldalia.zb.uds.SERVICE): an ECU kept in
 * memory, with RAM and address parameters apart, DTC statuses and the identification strings.
 */
public class UdsService extends Service {

    public String mswPartNo = "";
    public String dstPartNo = "";
    public String csw1PartNo = "";
    public String csw2PartNo = "";
    public String hwPartNo = "";
    public String hwSerialNo = "";

    private final Map<String, byte[]> ramParameters = new ConcurrentHashMap<>();
    private final Map<String, byte[]> addressParameters = new ConcurrentHashMap<>();
    private final Map<String, Integer> dtcStatuses = new ConcurrentHashMap<>();

    public void putParameter(String name, boolean isRamParameter, byte[] value) {
        (isRamParameter ? ramParameters : addressParameters).put(name, value);
    }

    private final IUds.Stub binder = new IUds.Stub() {
        @Override
        public boolean getParamDBStatus() {
            return true;
        }

        @Override
        public boolean saveDataToFlash() {
            addressParameters.putAll(ramParameters);
            return true;
        }

        @Override
        public String getMswPartNo() {
            return mswPartNo;
        }

        @Override
        public String getDstPartNo() {
            return dstPartNo;
        }

        @Override
        public String getCsw1PartNo() {
            return csw1PartNo;
        }

        @Override
        public String getCsw2PartNo() {
            return csw2PartNo;
        }

        @Override
        public String getHwPartNo() {
            return hwPartNo;
        }

        @Override
        public String getHwSerialNo() {
            return hwSerialNo;
        }

        @Override
        public boolean readParamData(String parameterName, boolean isRamParameter, ParamData paramData, int parameterSize) {
            byte[] value = (isRamParameter ? ramParameters : addressParameters).get(parameterName);
            if (value == null) {
                return false;
            }
            paramData.setData(Arrays.copyOf(value, Math.min(value.length, parameterSize)));
            return true;
        }

        @Override
        public boolean writeParamData(String parameterName, boolean isRamParameter, ParamData paramData) {
            putParameter(parameterName, isRamParameter, paramData.getData());
            return true;
        }

        @Override
        public boolean setDtcStatus(String dtcName, DtcStatus status) {
            dtcStatuses.put(dtcName, status.getStatus());
            return true;
        }

        @Override
        public boolean getDtcStatus(String dtcName, DtcStatus status) {
            Integer value = dtcStatuses.get(dtcName);
            if (value == null) {
                return false;
            }
            status.setStatus(value);
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
