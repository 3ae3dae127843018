/*
 * Reads DBC text line by line and builds a MachineSignalDefinition, keyed by signal name, for each
 * signal named in the filter map under its message name. A message line sets or clears the current
 * message, and signal lines are only matched while a filtered message is current. Each kept signal
 * gets gslId bus ordinal * 1000 + a running count starting at 1. An IOException is logged and the
 * map built so far is returned.
 */
package se.zalredex.machinelibraries.canservicelibrary.dbc;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import se.zalredex.machinelibraries.canservicelibrary.CanBus;
import se.zalredex.machinelibraries.canservicelibrary.MachineSignalDefinition;

public class DbcParser {
    private static final String TAG="DbcParser";
    private static final int MAX_SIGNALS_PER_BUS = 1000;

    /**
     * Ordinals line up with the capture group numbers of messagePattern: id is group 1, name group
     * 2, length group 3, sender group 4.
     */
    enum Message {
        ALL,
        CAN_ID,
        NAME,
        LENGTH,
        SENDER

    }

    /**
     * Ordinals line up with the capture groups of signalPattern, from name in group 1 through
     * receiver in group 9.
     */
    enum Signal {
        ALL,
        NAME,
        START_BIT,
        LENGTH,
        SCALE,
        OFFSET,
        MIN,
        MAX,
        UNIT,
        RECEIVER

    }

    /**
     * Decimal forms are tried before plain integers so a value like 0.5 is taken whole. A form
     * such as 1E-5 is also accepted.
     */
    private final String signedIntOrDec = "(-\\d+\\.\\d+|\\d+\\.\\d+|\\d+|-\\d+|1E-\\d+)";
    private final String messageExpr = "BO_\\s+(\\d+)\\s+(\\w+):\\s+(\\d+)\\s*(.*)";
    private final String signalExpr = "\\h+SG_\\s+(\\w+)\\s+:\\s+(\\d+)\\|(\\d+)@1\\+\\s+\\"+
            "("+signedIntOrDec+","+signedIntOrDec+
            "\\)\\s+\\["+signedIntOrDec+"\\|"+signedIntOrDec+"\\]\\s+\"([^\"]*)\"\\s+(.*)";

    final Pattern messagePattern = Pattern.compile(messageExpr);
    final Pattern signalPattern = Pattern.compile(signalExpr);

    /**
     * Pattern.matches needs the whole line to match, not just a prefix.
     */
    public boolean isMessage(String line) {
        return Pattern.matches(messageExpr, line);
    }

    public boolean isSignal(String line) {
        return Pattern.matches(signalExpr, line);
    }

    public Matcher matchMessage(String line) {
        return messagePattern.matcher(line);
    }

    public Matcher matchSignal(String line) {
        return signalPattern.matcher(line);
    }


    public Map<String, MachineSignalDefinition> doParse(BufferedReader reader, Map<String, List<String>> messageFilters, CanBus canBus) {
        int numLines = 0;
        int messages = 0;
        DbcMessage currentDbcMessage = null;
        List<String> signalFilter = null;
        int signals = 0;
        int numSignals = 0;

        // The total of all requested signal names is the stop condition for the read loop. With an
        // empty filter map no message is kept and the whole input is read.
        for (List<String> sigs:messageFilters.values()){
            numSignals+=sigs.size();
        }

        Map<String, MachineSignalDefinition> res = new HashMap<>();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                numLines++;
                if (isMessage(line)) {
                    messages++;
                    // Cleared before matching so that signals under an unrequested message are not
                    // attached to the previous one.
                    currentDbcMessage = null;
                    Matcher match = matchMessage(line);
                    if (match.find()) {
                        DbcMessage message = new DbcMessage(match);
                        if (messageFilters.containsKey(message.name)) {
                            Log.i(TAG, "Found message: " + message);
                            currentDbcMessage = message;
                            signalFilter = messageFilters.get(message.name);
                        }
                    }
                } else if (currentDbcMessage != null && isSignal(line)) {
                    Matcher match = matchSignal(line);
                    if (match.find()) {
                        DbcSignal signal = new DbcSignal(match);
                        if (signalFilter.contains(signal.name)) {
                            Log.i(TAG, "Found signal: "+signal);
                            signals++;
                            // A signal name seen again replaces the earlier map entry, but still
                            // advances the count toward the stop total.
                            MachineSignalDefinition dbcSignal = new MachineSignalDefinition(currentDbcMessage, canBus, signal, canBus.ordinal()*MAX_SIGNALS_PER_BUS+signals);
                            res.put(signal.name, dbcSignal);
                            // Stops reading once as many signals as were requested have been
                            // found, leaving the rest of the reader unread.
                            if (signals==numSignals) {
                                break;
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Exception parsing dbc file: " +e.getMessage());
        }


        Log.i(TAG, "Done with "+numLines+" lines got "+messages+" messages and "+signals+" signals");
        return res;
    }
}
