package se.zalredex.machinelibraries.canservicelibrary.dbc;

import androidx.annotation.NonNull;

import java.util.regex.Matcher;

/**
 * A BO_ line of a DBC file, built from a Matcher of DbcParser's messageExpr.
 */
public class DbcMessage {
    /**
     * DBC ids above 2^31-1 are extended frames with bit 31 set, so the id is parsed as a long and
     * kept as its low 32 bits.
     */
    public final int canId;
    public final String name;

    public DbcMessage(Matcher match) {
        canId = (int) Long.parseLong(match.group(DbcParser.Message.CAN_ID.ordinal()));
        name = match.group(DbcParser.Message.NAME.ordinal());
    }

    @NonNull
    public String toString() {
        return name + ":" + String.format("0x%08X", canId);
    }
}
