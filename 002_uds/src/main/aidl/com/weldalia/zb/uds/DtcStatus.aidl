package com.weldalia.zb.uds;

parcelable DtcStatus;
