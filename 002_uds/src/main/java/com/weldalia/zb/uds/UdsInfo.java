/*
 * Holds this library's version name and numeric version code as constants.
 */
package com.weldalia.zb.uds;

public class UdsInfo {

    public static final String VERSION_NAME = "0.4.0";
    public static final int VERSION_CODE = 4;
}
