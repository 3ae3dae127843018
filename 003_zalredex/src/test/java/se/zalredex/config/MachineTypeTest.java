/*
 * Checks MachineType.convertToMachineType against chassis numbers, and typeToString over every
 * type code. assertType joins type, subtype and model into one string, so a failure shows all
 * three under the chano.
 */
package se.zalredex.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class MachineTypeTest {

    private static void assertType(String chano, int type, int subType, String model) {
        MachineType machineType = MachineType.convertToMachineType(chano, false);
        assertEquals(chano, type + "/" + subType + "/" + model,
                machineType.type + "/" + machineType.subType + "/" + machineType.model);
    }

    @Test
    public void convertsChanosByThePatternTable() {
        assertType("L120H123456", MachineType.WHEEL_LOADER, MachineType.MACHINE_SUBTYPE.DEFAULT, "L120H");
        // L200H gives model L200, not L200H, and the high-lift subtype even with the flag false.
        assertType("L200H123456", MachineType.WHEEL_LOADER, MachineType.MACHINE_SUBTYPE.WHEEL_LOADER_HIGH_LIFT, "L200");
        // Leading spaces still match.
        assertType("  C210D12", MachineType.EXCAVATOR, MachineType.MACHINE_SUBTYPE.EXCAVATOR_CRAWLER, "C210D");
        assertType("W60X", MachineType.EXCAVATOR, MachineType.MACHINE_SUBTYPE.EXCAVATOR_WHEELED, "W60X");
        assertType("R100A", MachineType.COMPACTOR, MachineType.MACHINE_SUBTYPE.COMPACTOR_COMBINATION_ROLLER, "R100A");
        assertType("ZCPHA99", MachineType.ARTICULATED_HAULER, MachineType.MACHINE_SUBTYPE.DEFAULT, "ZCPHA");
        assertType("P820E", MachineType.PAVER, MachineType.MACHINE_SUBTYPE.DEFAULT, "P820E");
        assertType("IP0CE", MachineType.GENERIC, MachineType.MACHINE_SUBTYPE.DEFAULT, "IP0CE");
        // Spaces inside the pattern count: four spaces after E match, while three in the unmatched
        // list below do not.
        assertType("E    X1", MachineType.TRUCK_VM, MachineType.MACHINE_SUBTYPE.TRUCK_VM_TA, "E    X");

        // A true flag forces the high-lift subtype even on a hauler, and the hauler type stays.
        MachineType highLift = MachineType.convertToMachineType("A30G123", true);
        assertEquals("the high-lift flag overrides any subtype",
                MachineType.MACHINE_SUBTYPE.WHEEL_LOADER_HIGH_LIFT, highLift.subType);
        assertEquals(MachineType.ARTICULATED_HAULER, highLift.type);
    }

    @Test
    public void unmatchedChanosGiveTheDefaultType() {
        // Empty, prefixed, too short, too few spaces and an embedded newline each miss every
        // pattern and get the shared DEFAULT_MACHINE_TYPE instance itself.
        for (String chano : new String[]{"", "XL120H", "L1H", "E   X1", "L120H\n1"}) {
            assertSame(chano, MachineType.DEFAULT_MACHINE_TYPE, MachineType.convertToMachineType(chano, false));
        }
    }

    @Test
    public void typeToStringNamesEveryType() {
        // Codes 0 to 9; both 0 and 9 give UNKNOWN, as does -1 below.
        String[] names = {"UNKNOWN", "WLO", "EXC", "GRA", "CMP", "PAV", "ART", "TRUCK_VM", "GENERIC", "UNKNOWN"};
        for (int type = 0; type < names.length; type++) {
            assertEquals(names[type], MachineType.typeToString(type));
        }
        assertEquals("UNKNOWN", MachineType.typeToString(-1));
    }
}
