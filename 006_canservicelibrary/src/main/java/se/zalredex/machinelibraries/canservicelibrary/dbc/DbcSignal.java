/*
 * Parses one matched SG_ line into fixed fields, taking each value from the capture group whose
 * number is the ordinal of a DbcParser.Signal constant, so that enum's order must follow the
 * groups of signalExpr. Text that is not a number throws NumberFormatException.
 */
package se.zalredex.machinelibraries.canservicelibrary.dbc;

import androidx.annotation.NonNull;

import java.util.regex.Matcher;

/**
 * An SG_ line of a DBC file, built from a Matcher of DbcParser's signalExpr.
 */
public class DbcSignal {
    public final String name;
    public final int startBit;
    public final int length;
    public final float scale;
    public final float offset;
    public final float max;

    public DbcSignal(Matcher match) {
        name = match.group(DbcParser.Signal.NAME.ordinal());
        startBit = Integer.parseInt(match.group(DbcParser.Signal.START_BIT.ordinal()));
        length = Integer.parseInt(match.group(DbcParser.Signal.LENGTH.ordinal()));
        scale = Float.parseFloat(match.group(DbcParser.Signal.SCALE.ordinal()));
        offset = Float.parseFloat(match.group(DbcParser.Signal.OFFSET.ordinal()));
        max = Float.parseFloat(match.group(DbcParser.Signal.MAX.ordinal()));
    }

    @NonNull
    public String toString() {
        // Joins the fields with colons, as in EngineSpeed:24:16:0.125:0.0:8031.875.
        return name + ":" + startBit + ":" + length + ":" + scale + ":" + offset + ":" + max;
    }
}
