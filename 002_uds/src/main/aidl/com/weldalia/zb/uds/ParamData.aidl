package com.weldalia.zb.uds;

parcelable ParamData;
