/*
 * Parses a small DBC text with a filter naming, per message, the signals to keep, and compares
 * each kept signal's definition string. It also checks that a reader reporting not ready is still
 * read to its end.
 */
package se.zalredex.machinelibraries.canservicelibrary.dbc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import se.zalredex.machinelibraries.canservicelibrary.CanBus;
import se.zalredex.machinelibraries.canservicelibrary.MachineSignalDefinition;

@RunWith(RobolectricTestRunner.class)
public class DbcParserTest {

    /**
     * OilTemp also appears in Ignored, which the filters leave out, and EngineMode is missing from
     * EEC1's list; only the Hydraulics OilTemp, with scale 1E-1, must come back.
     */
    private static final String DBC = String.join("\n",
            "VERSION \"\"",
            "",
            "BO_ 2364540158 EEC1: 8 Engine",
            " SG_ EngineSpeed : 24|16@1+ (0.125,0) [0|8031.875] \"rpm\" Vector__XXX",
            " SG_ EngineTorque : 16|8@1+ (1,-125) [-125|125] \"%\" Vector__XXX",
            " SG_ EngineMode : 0|4@1+ (1,0) [0|15] \"\" Vector__XXX",
            "",
            "BO_ 768 Ignored: 8 Ecu",
            " SG_ OilTemp : 0|8@1+ (1,0) [0|255] \"\" Vector__XXX",
            "",
            "BO_ 512 Hydraulics: 8 Ecu",
            " SG_ OilTemp : 8|8@1+ (1E-1,-40) [-40|200] \"degC\" Vector__XXX",
            "");

    @Test
    public void parsesTheFilteredSignalsOfTheFilteredMessages() {
        Map<String, List<String>> filters = Map.of(
                "EEC1", List.of("EngineSpeed", "EngineTorque"),
                "Hydraulics", List.of("OilTemp"));
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                new ByteArrayInputStream(DBC.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));

        Map<String, MachineSignalDefinition> signals = new DbcParser().doParse(reader, filters, CanBus.CAN1);

        // Id 2364540158 is above 2^31-1 and shows as 0x8CF004FE. The number after the offset is
        // the maximum in raw units, (max - offset) / scale: 8031.875 / 0.125 = 64255, 250 / 1 =
        // 250, 240 / 0.1 = 2400. Ids count up from 1001 in the order the kept signals appear.
        assertEquals(Map.of(
                "EngineSpeed", "CanId:0x8CF004FE:24:16:0.125:0.0:64255:1001:0:5000",
                "EngineTorque", "CanId:0x8CF004FE:16:8:1.0:-125.0:250:1002:0:5000",
                "OilTemp", "CanId:0x00000200:8:8:0.1:-40.0:2400:1003:0:5000"),
                Map.of("EngineSpeed", signals.get("EngineSpeed").toString(),
                        "EngineTorque", signals.get("EngineTorque").toString(),
                        "OilTemp", signals.get("OilTemp").toString()));
        assertEquals(3, signals.size());
        assertEquals(CanBus.CAN1, signals.get("OilTemp").canBus);

        // ready() only tells whether a read would not block, so a parser stopping on it would
        // return nothing here.
        BufferedReader notYetReady = new BufferedReader(new StringReader(DBC) {
            @Override
            public boolean ready() {
                return false;
            }
        });
        assertEquals("a stream is read to its end", signals.keySet(),
                new DbcParser().doParse(notYetReady, filters, CanBus.CAN1).keySet());
    }
}
