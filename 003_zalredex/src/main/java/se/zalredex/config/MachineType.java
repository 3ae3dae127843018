/*
 * Classifies a machine from its chassis string by trying an ordered table of regular expressions
 * and turning the first match into an immutable type, subtype and model triple. A caller-supplied
 * high-lift flag can override the subtype of any match, and a shared default instance is returned
 * when nothing matches. typeToString maps the type codes to short labels.
 */
package se.zalredex.config;

import androidx.annotation.NonNull;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MachineType {

    public static final int INVALID_MACHINE = 0;
    public static final int WHEEL_LOADER = 1;
    public static final int EXCAVATOR = 2;
    public static final int GRADER = 3;
    public static final int COMPACTOR = 4;
    public static final int PAVER = 5;
    public static final int ARTICULATED_HAULER = 6;
    public static final int TRUCK_VM = 7;
    public static final int GENERIC = 8;

    public static class MACHINE_SUBTYPE {
        public static final int DEFAULT = 0;
        public static final int EXCAVATOR_CRAWLER = 1;
        public static final int EXCAVATOR_WHEELED = 2;
        public static final int COMPACTOR_DOUBLE_DRUM = 3;
        public static final int COMPACTOR_SOIL = 4;
        public static final int COMPACTOR_PNEUMATIC = 5;
        public static final int COMPACTOR_IC = 6;
        public static final int TRUCK_VM_TA = 7;
        public static final int COMPACTOR_COMBINATION_ROLLER = 8;
        public static final int WHEEL_LOADER_HIGH_LIFT = 9;
        public static final int EXCAVATOR_CRAWLER_SHORT_TAIL = 10;
        public static final int EXCAVATOR_WHEELED_SHORT_TAIL = 11;
    }

    public final int type;
    public final int subType;
    public final String model;

    /**
     * Shared result for chassis strings that match no pattern; its model is empty.
     */
    public static final MachineType DEFAULT_MACHINE_TYPE = new MachineType(INVALID_MACHINE, MACHINE_SUBTYPE.DEFAULT, "");

    /**
     * Patterns are tried top to bottom and the first match wins, so the L200 entry must stay ahead
     * of the general L pattern to give its high-lift subtype. Since ^ only matches at the start of
     * the input, the leading .* can only match nothing, and each pattern tests a prefix after
     * optional whitespace: " C220D..." gives an excavator, crawler subtype, model "C220D".
     */
    private static final MachineTypeRegex[] MACHINE_TYPE_REGEX = {
            new MachineTypeRegex(WHEEL_LOADER, MACHINE_SUBTYPE.WHEEL_LOADER_HIGH_LIFT, ".*^\\s*(L200).*"),
            new MachineTypeRegex(WHEEL_LOADER, ".*^\\s*(L\\d{2,3}\\w).*"),
            new MachineTypeRegex(WHEEL_LOADER, ".*^\\s*(ZCPLA).*"),
            new MachineTypeRegex(EXCAVATOR, MACHINE_SUBTYPE.EXCAVATOR_CRAWLER, ".*^\\s*(C\\d{2,3}\\w).*"),
            new MachineTypeRegex(EXCAVATOR, MACHINE_SUBTYPE.EXCAVATOR_WHEELED, ".*^\\s*(W\\d{2,3}\\w).*"),
            new MachineTypeRegex(EXCAVATOR, ".*^\\s*(ZCPDA).*"),

            new MachineTypeRegex(COMPACTOR, MACHINE_SUBTYPE.COMPACTOR_DOUBLE_DRUM, ".*^\\s*(D\\d{2,3}\\w).*"),
            new MachineTypeRegex(COMPACTOR, MACHINE_SUBTYPE.COMPACTOR_SOIL, ".*^\\s*(S\\d{2,3}\\w).*"),
            new MachineTypeRegex(COMPACTOR, MACHINE_SUBTYPE.COMPACTOR_PNEUMATIC, ".*^\\s*(T\\d{2,3}\\w).*"),
            new MachineTypeRegex(COMPACTOR, MACHINE_SUBTYPE.COMPACTOR_COMBINATION_ROLLER, ".*^\\s*(R\\d{2,3}\\w).*"),
            new MachineTypeRegex(COMPACTOR, MACHINE_SUBTYPE.COMPACTOR_IC, ".*^\\s*(ZCPIC).*"),

            new MachineTypeRegex(ARTICULATED_HAULER, ".*^\\s*(A\\d{2,3}\\w).*"),
            new MachineTypeRegex(ARTICULATED_HAULER, ".*^\\s*(ZCPHA).*"),
            new MachineTypeRegex(PAVER, ".*^\\s*(P\\d{2,3}\\w).*"),
            new MachineTypeRegex(PAVER, ".*^\\s*(ZCPPA).*"),
            new MachineTypeRegex(GENERIC, ".*^\\s*(IP0CE).*"),
            // Trucks
            new MachineTypeRegex(TRUCK_VM, MACHINE_SUBTYPE.TRUCK_VM_TA, ".*^\\s*(E\\s{4}\\w).*"),
            new MachineTypeRegex(TRUCK_VM, MACHINE_SUBTYPE.TRUCK_VM_TA, ".*^\\s*(ETRAS).*")
    };
    /**
     * Private, so instances come only from convertToMachineType or the default constant.
     */
    private MachineType(int type, int subtype, String model) {
        this.type = type;
        this.subType = subtype;
        this.model = model;
    }

    /**
     * Codes outside the known set, as well as INVALID_MACHINE, map to "UNKNOWN".
     */
    public static String typeToString(int machineType) {
        String description;
        switch (machineType) {
            case WHEEL_LOADER:
                description = "WLO";
                break;
            case EXCAVATOR:
                description = "EXC";
                break;
            case GRADER:
                description = "GRA";
                break;
            case COMPACTOR:
                description = "CMP";
                break;
            case PAVER:
                description = "PAV";
                break;
            case ARTICULATED_HAULER:
                description = "ART";
                break;
            case TRUCK_VM:
                description = "TRUCK_VM";
                break;
            case GENERIC:
                description = "GENERIC";
                break;
            case INVALID_MACHINE:
            default:
                description = "UNKNOWN";
                break;
        }
        return description;
    }

    public static MachineType convertToMachineType(@NonNull String chano, boolean isL180HighLift) {

        for (MachineTypeRegex mtr : MACHINE_TYPE_REGEX) {
            Matcher matcher = mtr.pattern.matcher(chano);
            // matches() needs the whole string to match, which the trailing .* allows after the
            // captured prefix.
            if (matcher.matches()) {
                // The high-lift flag replaces the pattern's subtype for whatever pattern matched.
                // Each pattern has exactly one capture group, so groupCount() selects the captured
                // model prefix.
                return new MachineType(mtr.machineType, isL180HighLift ? MACHINE_SUBTYPE.WHEEL_LOADER_HIGH_LIFT : mtr.machineSubType, matcher.group(matcher.groupCount()));
            }
        }
        return DEFAULT_MACHINE_TYPE;
    }

    /**
     * Pairs type and subtype codes with a pattern that is compiled once, when the static table is
     * built.
     */
    private static class MachineTypeRegex {
        final int machineType;
        final int machineSubType;
        final Pattern pattern;

        /**
         * Entries without an explicit subtype get MACHINE_SUBTYPE.DEFAULT.
         */
        private MachineTypeRegex(int machineType, String regex) {
            this(machineType, MACHINE_SUBTYPE.DEFAULT, regex);
        }

        private MachineTypeRegex(int machineType, int machineSubType, String regex) {
            this.machineType = machineType;
            this.machineSubType = machineSubType;
            pattern = Pattern.compile(regex);
        }
    }
}
