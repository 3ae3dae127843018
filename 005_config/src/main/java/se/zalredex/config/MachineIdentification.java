/*
 * Holds a machine's five identification codes (brand, vehicle type, subtype, generation, model)
 * and a chassis id, and answers category checks and a display name from them. When any code given
 * to the constructor lies outside 1..254, all codes are reset and a smaller set is derived from
 * the supplied MachineType. Its type and subtype pick the vehicle type and subtype, and regex
 * scans of its model text pick the model code. A flag set on that path later makes getModelName
 * return the MachineType's model text instead of a name built from the codes. Nested classes hold
 * the numeric code tables, which reuse the same small numbers, so a model code only has meaning
 * together with its vehicle type.
 */
package se.zalredex.config;

import java.util.Objects;

/**
 * No method of this class changes the codes after the constructor returns; they are written only
 * by the constructor and setDefaultValues.
 */
public class MachineIdentification {

    /**
     * After derivation this is either CommercialBrand.VOLVO (1) or 0xFF, and every is*() check
     * requires VOLVO.
     */
    private int commercialBrand;
    /**
     * Selects which model and generation tables getModelName reads.
     */
    private int vehicleType;
    /**
     * Its meaning depends on vehicleType, since each subtype table has its own numbering; for
     * example 2 is HIGH_REACH for crawler excavators but HIGH_LIFT for wheel loaders.
     */
    private int subType;
    /**
     * The derived path never sets it, so it stays 0xFF there; because 0xFF fails the range check,
     * isDefinedByMachineIdentificationParameters returns false for every derived instance.
     */
    private int vehicleGeneration;
    /**
     * The same number names different models in different tables: 1 is EC140, EW60, L60, A25, R60,
     * ECR65 or EWR65 depending on vehicleType.
     */
    private int vehicleModel;
    /**
     * Kept as passed only when all five codes are in range; the derived path replaces it with
     * UNKNOWN_TEXT.
     */
    private String chassisId;
    /**
     * Stored in every case, but read only on the derived path: by the constructor's switch, the
     * three name scans and getModelName.
     */
    public final MachineType machineType;
    /**
     * Set to true only by the constructor's derived path and never reset; getModelName branches on
     * it before anything else.
     */
    private boolean notDefinedByMachineIdentificationParameters;

    /**
     * The outer marker is 255, unlike the nested tables' NOT_DEFINED of 0. The range check rejects
     * both, and isOfTypeOrTypes treats a scalar 255 filter as matching any value.
     */
    public static final int NOT_DEFINED = 0xFF;
    /**
     * Returned for codes without a name and used as the default chassis id.
     */
    public static final String UNKNOWN_TEXT = "unknown";
    /**
     * Suffix for generations without a name; also compared against machineType.model to decide
     * when getModelName substitutes UNKNOWN_TEXT.
     */
    public static final String EMPTY_TEXT = "";

    public MachineIdentification() {
        // All five codes are 0xFF, which always fails the range check, so the result is always
        // derived from MachineType.DEFAULT_MACHINE_TYPE.
        this(NOT_DEFINED, NOT_DEFINED, NOT_DEFINED, NOT_DEFINED, NOT_DEFINED, UNKNOWN_TEXT, MachineType.DEFAULT_MACHINE_TYPE);
    }

    /**
     * If all five codes are in range, they are stored as given and machineType is not read.
     * Otherwise machineType must be non-null, and for wheel loaders, excavators and articulated
     * haulers its model must be non-null too, because the name scans call matches on it.
     */
    public MachineIdentification(int commercialBrand, int vehicleType, int subType, int vehicleGeneration, int vehicleModel, String chassisId, MachineType machineType) {
        // The raw values are stored first because the range check below reads them from the
        // fields.
        this.commercialBrand = commercialBrand;
        this.vehicleType = vehicleType;
        this.subType = subType;
        this.vehicleGeneration = vehicleGeneration;
        this.vehicleModel = vehicleModel;
        this.chassisId = chassisId;
        this.machineType = machineType;

        // Derive the identification from the machine type when the parameters are incomplete
        if (!isDefinedByMachineIdentificationParameters()) {
            // Marks the instance so getModelName reports machineType.model instead of a name built
            // from the derived codes.
            notDefinedByMachineIdentificationParameters = true;
            // Wipes every passed-in value, including a valid chassis id and any codes that were in
            // range, so only what the switch sets survives; the generation, for example, stays
            // 0xFF.
            setDefaultValues();
            // Set before the switch so every listed machine type ends with brand 1; only the
            // default branch undoes it.
            this.commercialBrand = CommercialBrand.VOLVO;
            // Compactors and pavers set only vehicleType below, so their subType and vehicleModel
            // stay 0xFF.
            switch (machineType.type) {
                case MachineType.WHEEL_LOADER:
                    this.vehicleType = VehicleType.WHEEL_LOADER;
                    // Only the machine subtype WHEEL_LOADER_HIGH_LIFT gives HIGH_LIFT; every other
                    // subType gives STANDARD. isL180HighLift still returns false on this path,
                    // because the generation remains 0xFF.
                    this.subType = machineType.subType == MachineType.MACHINE_SUBTYPE.WHEEL_LOADER_HIGH_LIFT ? WheelLoaderSubType.HIGH_LIFT : WheelLoaderSubType.STANDARD;
                    // For example, a model text of "L180H" matches the L180 pattern and gives code
                    // 7.
                    this.vehicleModel = mapWheelLoaderModelFromChano();
                    break;
                case MachineType.EXCAVATOR:
                    // Machine subTypes EXCAVATOR_CRAWLER and 14 are crawlers; every other subType
                    // is a wheeler. The model code comes from one name scan shared by crawler,
                    // wheeler and compact names. That scan is not filtered by the vehicleType
                    // chosen here, and the model tables reuse the same small numbers.
                    this.vehicleType = (machineType.subType == MachineType.MACHINE_SUBTYPE.EXCAVATOR_CRAWLER || machineType.subType == 14) ? VehicleType.EXCAVATOR_CRAWLER : VehicleType.EXCAVATOR_WHEELER;
                    // Example: machine subtype 14 gives vehicleType 1 and subType 3;
                    // EXCAVATOR_CRAWLER gives 1 and 1; any other subtype gives 2 and 1.
                    this.subType = machineType.subType == 14 ? ExcavatorCrawlerSubType.SHORT_SWING_RADIUS : ExcavatorCrawlerSubType.STANDARD;
                    this.vehicleModel = mapExcavatorModelFromChano();
                    break;
                case MachineType.COMPACTOR:
                    // isCompactor holds for both results this mapping can return.
                    this.vehicleType = getCompactorVehicleType(machineType.subType);
                    break;
                case MachineType.PAVER:
                    // Every derived paver becomes WHEELED_PAVERS (9); TRACKED_PAVERS is never
                    // derived.
                    this.vehicleType = VehicleType.WHEELED_PAVERS;
                    break;
                case MachineType.ARTICULATED_HAULER:
                    // Machine subtype 13 gives RIGID_HAULERS (4) and any other gives
                    // ARTICULATED_HAULERS (10); isHauler accepts both.
                    this.vehicleType = machineType.subType == 13 ? VehicleType.RIGID_HAULERS : VehicleType.ARTICULATED_HAULERS;
                    // Both hauler subtype tables give STANDARD the same value.
                    this.subType = ArticulatedHaulersSubType.STANDARD;
                    // The scan tests articulated names before rigid ones and does not depend on
                    // the vehicleType chosen above, so its code is later read against whichever
                    // table vehicleType selects.
                    this.vehicleModel = mapHaulerModelFromChano();
                    break;

                default:
                    // Unlisted machine types, including GRADER, keep brand 0xFF. Every is*() check
                    // then returns false, while getModelName still reports machineType.model.
                    this.commercialBrand = NOT_DEFINED;
                    break;
            }
        }
    }

    /**
     * Leaves machineType and the flag untouched; its only caller is the constructor, which sets
     * the flag first.
     */
    private void setDefaultValues() {
        this.commercialBrand = NOT_DEFINED;
        this.vehicleType = NOT_DEFINED;
        this.subType = NOT_DEFINED;
        this.vehicleGeneration = NOT_DEFINED;
        this.vehicleModel = NOT_DEFINED;
        this.chassisId = UNKNOWN_TEXT;
    }

    /**
     * Requires every code to lie in 1..254, so 0 (the nested tables' NOT_DEFINED) and 255 both
     * fail. Example: (1, 3, 2, 1, 7) passes, while (1, 3, 2, 0, 7) fails on the generation and
     * sends the constructor down the derived path. It reads the current fields, so after
     * derivation it returns false because the generation is still 255.
     */
    public boolean isDefinedByMachineIdentificationParameters() {
        return commercialBrand < NOT_DEFINED && commercialBrand > 0
                && vehicleType < NOT_DEFINED && vehicleType > 0
                && subType < NOT_DEFINED && subType > 0
                && vehicleGeneration < NOT_DEFINED && vehicleGeneration > 0
                && vehicleModel < NOT_DEFINED && vehicleModel > 0;
    }

    /**
     * Has two modes. An int[] matches only when element appears in it, with no wildcard. An
     * Integer matches when it equals element or is itself 255. Example: filter 255 with element 3
     * gives true, while filter new int[]{1, 2} with element 255 gives false.
     */
    private boolean containsEnumOrNotDefined(Object values, int element) {
        if (values instanceof int[]) {
            for (int value : (int[]) values) {
                if (value == element) {
                    return true;
                }
            }
            return false;
        } else if (values instanceof Integer) {
            // The second test looks at the filter value, not at the stored field, so passing
            // NOT_DEFINED as a filter means "any value".
            return values.equals(element) || values.equals(NOT_DEFINED);
        } else {
            // Any other argument type, null included, falls through to here; every caller in this
            // class passes either an Integer or an int[].
            throw new IllegalArgumentException("Input must be an int array or an Integer");
        }
    }

    /**
     * Checks the five fields in a fixed order, each against its own filter, and stops at the first
     * miss; callers that filter only on brand and vehicle type pass 255 for the other three.
     */
    private boolean isOfTypeOrTypes(Object commercialBrands, Object vehicleTypes, Object subTypes, Object vehicleGenerations, Object vehicleModels) {
        return containsEnumOrNotDefined(commercialBrands, commercialBrand)
                && containsEnumOrNotDefined(vehicleTypes, vehicleType)
                && containsEnumOrNotDefined(subTypes, subType)
                && containsEnumOrNotDefined(vehicleGenerations, vehicleGeneration)
                && containsEnumOrNotDefined(vehicleModels, vehicleModel);
    }

    /**
     * Returns the raw code, which must be read together with the vehicle type because the tables
     * overlap: 7 is L180 for wheel loaders but EC230 for crawler excavators.
     */
    public int getVehicleModel() {
        return vehicleModel;
    }

    /**
     * Needs an exact match on brand 1, type 1 and subtype 2, with no wildcard. The derived path
     * only sets crawler subtype 1 or 3, so this is true only for instances built from in-range
     * codes.
     */
    public boolean isDemolitionExcavator() {
        return commercialBrand == CommercialBrand.VOLVO
                && vehicleType == VehicleType.EXCAVATOR_CRAWLER
                && subType == ExcavatorCrawlerSubType.HIGH_REACH;
    }

    /**
     * Derived excavators always pass, since the constructor sets their vehicleType to crawler or
     * wheeler; the compact excavator types (5 and 12) do not.
     */
    public boolean isExcavator() {
        return isOfTypeOrTypes(
                CommercialBrand.VOLVO,
                new int[]{VehicleType.EXCAVATOR_CRAWLER, VehicleType.EXCAVATOR_WHEELER},
                NOT_DEFINED,
                NOT_DEFINED,
                NOT_DEFINED
        );
    }

    /**
     * COMPACT_WHEEL_LOADER (13) is a separate vehicle type and returns false here.
     */
    public boolean isWheelLoader() {
        return commercialBrand == CommercialBrand.VOLVO && vehicleType == VehicleType.WHEEL_LOADER;
    }

    /**
     * Subtype 2 means HIGH_LIFT only together with vehicle type 3; the same number is HIGH_REACH
     * under crawler excavators.
     */
    public boolean isWheelLoaderHighLift() {
        return isWheelLoader() && subType == WheelLoaderSubType.HIGH_LIFT;
    }

    /**
     * Needs brand 1, type 3, subtype 2, generation 1 and model 7; a K-generation (2) L180
     * high-lift, for example, gives false.
     */
    public boolean isL180HighLift() {
        return isWheelLoaderHighLift() && vehicleGeneration == WheelLoaderVehicleGeneration.H && vehicleModel == WheelLoaderVehicleModel.L180;
    }

    /**
     * Both hauler types pass, so every derived hauler does, whichever machine subtype chose its
     * type.
     */
    public boolean isHauler() {
        return isOfTypeOrTypes(
                CommercialBrand.VOLVO,
                new int[]{VehicleType.ARTICULATED_HAULERS, VehicleType.RIGID_HAULERS},
                NOT_DEFINED,
                NOT_DEFINED,
                NOT_DEFINED
        );
    }

    /**
     * Accepts tracked (8) and wheeled (9) pavers; derived pavers are always wheeled.
     */
    public boolean isPaver() {
        return isOfTypeOrTypes(
                CommercialBrand.VOLVO,
                new int[]{VehicleType.TRACKED_PAVERS, VehicleType.WHEELED_PAVERS},
                NOT_DEFINED,
                NOT_DEFINED,
                NOT_DEFINED
        );
    }

    /**
     * Accepts codes 6, 7 and 11; derived compactors are always 6 or 11.
     */
    public boolean isCompactor() {
        return isOfTypeOrTypes(
                CommercialBrand.VOLVO,
                new int[]{VehicleType.ASPHALT_COMPACTORS, VehicleType.SOLID_COMPACTORS, VehicleType.LANDFILL_COMPACTORS},
                NOT_DEFINED,
                NOT_DEFINED,
                NOT_DEFINED
        );
    }

    /**
     * On the derived path the result is the MachineType's model text; otherwise it is a model name
     * plus a generation suffix. Example: type 1, model 5 and generation 3 give "EC210" + "F" =
     * "EC210F". A model code missing from its table still gets the suffix, so generation 3 alone
     * gives "unknownF".
     */
    public String getModelName() {
        if (notDefinedByMachineIdentificationParameters) {
            // Only an exact empty string becomes UNKNOWN_TEXT; any other text, whitespace
            // included, is returned unchanged, and a null model is returned as null.
            return Objects.equals(machineType.model, EMPTY_TEXT) ? UNKNOWN_TEXT : machineType.model;
        }
        // A brand other than 1 gives UNKNOWN_TEXT, whatever the other codes are.
        if (commercialBrand == CommercialBrand.VOLVO) {
            switch (vehicleType) {
                case VehicleType.EXCAVATOR_CRAWLER:
                    // For example, model 12 with generation 1 gives "ECR355E".
                    return getExcavatorCrawlerModelName() + getExcavatorCrawlerVehicleGenerationName();
                case VehicleType.EXCAVATOR_WHEELER:
                    return getExcavatorWheelerModelName() + getExcavatorWheelerVehicleGenerationName();
                case VehicleType.WHEEL_LOADER:
                    return getWheelLoaderModelName() + getWheelLoaderVehicleGenerationName();
                case VehicleType.RIGID_HAULERS:
                    // Rigid haulers have their own tables, so model 1 here prints as "H60", not
                    // "A25".
                    return getRigidHaulersModelName() + getRigidHaulersVehicleGenerationName();
                case VehicleType.COMPACT_EXCAVATORS_CRAWLER:
                    return getCompactExcavatorsCrawlerModelName() + getCompactExcavatorsCrawlerVehicleGenerationName();
                case VehicleType.ASPHALT_COMPACTORS:
                    // Compactors, pavers and compact wheel loaders get a fixed category name;
                    // their model and generation codes are not read.
                    return "Asphalt Compactors";
                case VehicleType.SOLID_COMPACTORS:
                    return "Solid Compactors";
                case VehicleType.TRACKED_PAVERS:
                    return "Tracked Pavers";
                case VehicleType.WHEELED_PAVERS:
                    return "Wheeled Pavers";
                case VehicleType.ARTICULATED_HAULERS:
                    // Only generation 1 adds a suffix, so model 4 gives "A40J" with generation 1
                    // and plain "A40" with generation 2.
                    return getArticulatedHaulersModelName() + getArticulatedHaulersVehicleGenerationName();
                case VehicleType.LANDFILL_COMPACTORS:
                    return "Landfill Compactors";
                case VehicleType.COMPACT_EXCAVATORS_WHEELED:
                    return getCompactExcavatorsWheeledModelName() + getCompactExcavatorsWheeledVehicleGenerationName();
                case VehicleType.COMPACT_WHEEL_LOADER:
                    return "Compact Wheel Loader";
                // Vehicle type 0 and codes 14..254 land here.
                default:
                    return UNKNOWN_TEXT;
            }
        }
        return UNKNOWN_TEXT;
    }

    /**
     * Only the machine subtype COMPACTOR_SOIL gives a landfill compactor. Every other compactor
     * subtype, and any other value, gives an asphalt compactor, and SOLID_COMPACTORS is never
     * produced here.
     */
    private int getCompactorVehicleType(int subType) {
        switch (subType) {
            case MachineType.MACHINE_SUBTYPE.COMPACTOR_DOUBLE_DRUM:
            case MachineType.MACHINE_SUBTYPE.COMPACTOR_PNEUMATIC:
            case MachineType.MACHINE_SUBTYPE.COMPACTOR_IC:
            case MachineType.MACHINE_SUBTYPE.COMPACTOR_COMBINATION_ROLLER:
                return VehicleType.ASPHALT_COMPACTORS;
            case MachineType.MACHINE_SUBTYPE.COMPACTOR_SOIL:
                return VehicleType.LANDFILL_COMPACTORS;
            default:
                return VehicleType.ASPHALT_COMPACTORS;
        }
    }

    /**
     * Names codes 1..26; code 0 and anything above 26 give UNKNOWN_TEXT.
     */
    private String getExcavatorCrawlerModelName() {
        switch (vehicleModel) {
            case ExcavatorCrawlerVehicleModel.EC140:
                return "EC140";
            case ExcavatorCrawlerVehicleModel.EC160:
                return "EC160";
            case ExcavatorCrawlerVehicleModel.EC180:
                return "EC180";
            case ExcavatorCrawlerVehicleModel.EC200:
                return "EC200";
            case ExcavatorCrawlerVehicleModel.EC210:
                return "EC210";
            case ExcavatorCrawlerVehicleModel.EC220:
                return "EC220";
            case ExcavatorCrawlerVehicleModel.EC230:
                return "EC230";
            case ExcavatorCrawlerVehicleModel.EC250:
                return "EC250";
            case ExcavatorCrawlerVehicleModel.EC260:
                return "EC260";
            case ExcavatorCrawlerVehicleModel.EC300:
                return "EC300";
            case ExcavatorCrawlerVehicleModel.EC350:
                return "EC350";
            case ExcavatorCrawlerVehicleModel.ECR355:
                return "ECR355";
            case ExcavatorCrawlerVehicleModel.EC360:
                return "EC360";
            case ExcavatorCrawlerVehicleModel.EC370:
                return "EC370";
            case ExcavatorCrawlerVehicleModel.EC380:
                return "EC380";
            case ExcavatorCrawlerVehicleModel.EC400:
                return "EC400";
            case ExcavatorCrawlerVehicleModel.EC480:
                return "EC480";
            case ExcavatorCrawlerVehicleModel.EC500:
                return "EC500";
            case ExcavatorCrawlerVehicleModel.EC530:
                return "EC530";
            case ExcavatorCrawlerVehicleModel.EC550:
                return "EC550";
            case ExcavatorCrawlerVehicleModel.EC750:
                return "EC750";
            case ExcavatorCrawlerVehicleModel.EC950:
                return "EC950";
            case ExcavatorCrawlerVehicleModel.ECR145:
                return "ECR145";
            case ExcavatorCrawlerVehicleModel.ECR235:
                return "ECR235";
            case ExcavatorCrawlerVehicleModel.ECR255:
                return "ECR255";
            case ExcavatorCrawlerVehicleModel.EC1500:
                return "EC1500";
            default:
                return UNKNOWN_TEXT;
        }
    }

    /**
     * Names generations 1..8; any other value, 0 and 255 included, adds no suffix, so the name is
     * the model alone.
     */
    private String getExcavatorCrawlerVehicleGenerationName() {
        switch (vehicleGeneration) {
            case ExcavatorCrawlerVehicleGeneration.E:
                return "E";
            case ExcavatorCrawlerVehicleGeneration.E_MDE_FACELIFT:
                return "E_MDE_FACELIFT";
            case ExcavatorCrawlerVehicleGeneration.F:
                return "F";
            case ExcavatorCrawlerVehicleGeneration.F_EMOB:
                return "F_EMOB";
            case ExcavatorCrawlerVehicleGeneration.E_EMOB:
                return "E_EMOB";
            case ExcavatorCrawlerVehicleGeneration.F_JTC:
                return "F_JTC";
            case ExcavatorCrawlerVehicleGeneration.F_GRID:
                return "F_GRID";
            case ExcavatorCrawlerVehicleGeneration.F_GRID_EMOB:
                // The only suffix containing a slash; model 10 with generation 8, for example,
                // gives "EC300F_GRID/EMOB".
                return "F_GRID/EMOB";
            default:
                return EMPTY_TEXT;
        }
    }

    /**
     * Names codes 1..14; the numbering is not sorted by model name, since EW205 is 6 and EW200 is
     * 7.
     */
    private String getExcavatorWheelerModelName() {
        switch (vehicleModel) {
            case ExcavatorWheelerVehicleModel.EW60:
                return "EW60";
            case ExcavatorWheelerVehicleModel.EW140:
                return "EW140";
            case ExcavatorWheelerVehicleModel.EW150:
                return "EW150";
            case ExcavatorWheelerVehicleModel.EW160:
                return "EW160";
            case ExcavatorWheelerVehicleModel.EW180:
                return "EW180";
            case ExcavatorWheelerVehicleModel.EW205:
                return "EW205";
            case ExcavatorWheelerVehicleModel.EW200:
                return "EW200";
            case ExcavatorWheelerVehicleModel.EW220:
                return "EW220";
            case ExcavatorWheelerVehicleModel.EW240:
                return "EW240";
            case ExcavatorWheelerVehicleModel.UW240:
                return "UW240";
            case ExcavatorWheelerVehicleModel.EWR130:
                return "EWR130";
            case ExcavatorWheelerVehicleModel.EWR150:
                return "EWR150";
            case ExcavatorWheelerVehicleModel.EWR170:
                return "EWR170";
            case ExcavatorWheelerVehicleModel.EW170:
                return "EW170";
            default:
                return UNKNOWN_TEXT;
        }
    }

    /**
     * Only generations 1..3 have a suffix.
     */
    private String getExcavatorWheelerVehicleGenerationName() {
        switch (vehicleGeneration) {
            case ExcavatorWheelerVehicleGeneration.E:
                return "E";
            case ExcavatorWheelerVehicleGeneration.F:
                return "F";
            case ExcavatorWheelerVehicleGeneration.F_EMOB:
                return "F_EMOB";
            default:
                return EMPTY_TEXT;
        }
    }

    /**
     * Only codes 1 and 2 have names.
     */
    private String getCompactExcavatorsCrawlerModelName() {
        switch (vehicleModel) {
            case CompactExcavatorsCrawlerVehicleModel.ECR65:
                return "ECR65";
            case CompactExcavatorsCrawlerVehicleModel.ECR90:
                return "ECR90";
            default:
                return UNKNOWN_TEXT;
        }
    }

    private String getCompactExcavatorsCrawlerVehicleGenerationName() {
        switch (vehicleGeneration) {
            case CompactExcavatorsCrawlerVehicleGeneration.E:
                return "E";
            case CompactExcavatorsCrawlerVehicleGeneration.F:
                return "F";
            case CompactExcavatorsCrawlerVehicleGeneration.F_EMOB:
                return "F_EMOB";
            default:
                return EMPTY_TEXT;
        }
    }

    /**
     * There is a single model, code 1; every other code gives UNKNOWN_TEXT.
     */
    private String getCompactExcavatorsWheeledModelName() {
        if (vehicleModel == CompactExcavatorsWheeledVehicleModel.EWR65) {
            return "EWR65";
        }
        return UNKNOWN_TEXT;
    }

    /**
     * Uses the same three suffixes and codes 1..3 as the compact crawler table.
     */
    private String getCompactExcavatorsWheeledVehicleGenerationName() {
        switch (vehicleGeneration) {
            case CompactExcavatorsWheeledVehicleGeneration.E:
                return "E";
            case CompactExcavatorsWheeledVehicleGeneration.F:
                return "F";
            case CompactExcavatorsWheeledVehicleGeneration.F_EMOB:
                return "F_EMOB";
            default:
                return EMPTY_TEXT;
        }
    }

    /**
     * Returns the code of the first pattern in this chain that occurs in the model text, or 255
     * when none does. String.matches must match the whole text, so each ".*X.*" pattern tests for
     * X as a substring, and the order settles ties: "EC210 EW160" yields 5, because the crawler
     * patterns come first. The returned values come from four different model tables.
     */
    private int mapExcavatorModelFromChano() {
        String modelName = machineType.model;

        // The patterns skip the leading letter, so "EC140" and any other text containing "C140"
        // both give 1.
        if (modelName.matches(".*C140.*")) {
            return ExcavatorCrawlerVehicleModel.EC140;
        } else if (modelName.matches(".*C160.*")) {
            return ExcavatorCrawlerVehicleModel.EC160;
        } else if (modelName.matches(".*C180.*")) {
            return ExcavatorCrawlerVehicleModel.EC180;
        } else if (modelName.matches(".*C200.*")) {
            return ExcavatorCrawlerVehicleModel.EC200;
        } else if (modelName.matches(".*C210.*")) {
            return ExcavatorCrawlerVehicleModel.EC210;
        } else if (modelName.matches(".*C220.*")) {
            return ExcavatorCrawlerVehicleModel.EC220;
        } else if (modelName.matches(".*C230.*")) {
            return ExcavatorCrawlerVehicleModel.EC230;
        } else if (modelName.matches(".*C250.*")) {
            return ExcavatorCrawlerVehicleModel.EC250;
        } else if (modelName.matches(".*C260.*")) {
            return ExcavatorCrawlerVehicleModel.EC260;
        } else if (modelName.matches(".*C300.*")) {
            return ExcavatorCrawlerVehicleModel.EC300;
        } else if (modelName.matches(".*C350.*")) {
            return ExcavatorCrawlerVehicleModel.EC350;
        } else if (modelName.matches(".*CR355.*")) {
            return ExcavatorCrawlerVehicleModel.ECR355;
        } else if (modelName.matches(".*C360.*")) {
            return ExcavatorCrawlerVehicleModel.EC360;
        } else if (modelName.matches(".*C370.*")) {
            return ExcavatorCrawlerVehicleModel.EC370;
        } else if (modelName.matches(".*C380.*")) {
            return ExcavatorCrawlerVehicleModel.EC380;
        } else if (modelName.matches(".*C400.*")) {
            return ExcavatorCrawlerVehicleModel.EC400;
        } else if (modelName.matches(".*C480.*")) {
            return ExcavatorCrawlerVehicleModel.EC480;
        } else if (modelName.matches(".*C500.*")) {
            return ExcavatorCrawlerVehicleModel.EC500;
        } else if (modelName.matches(".*C530.*")) {
            return ExcavatorCrawlerVehicleModel.EC530;
        } else if (modelName.matches(".*C550.*")) {
            return ExcavatorCrawlerVehicleModel.EC550;
        } else if (modelName.matches(".*C750.*")) {
            return ExcavatorCrawlerVehicleModel.EC750;
        } else if (modelName.matches(".*C950.*")) {
            return ExcavatorCrawlerVehicleModel.EC950;
        } else if (modelName.matches(".*CR145.*")) {
            return ExcavatorCrawlerVehicleModel.ECR145;
        } else if (modelName.matches(".*CR235.*")) {
            return ExcavatorCrawlerVehicleModel.ECR235;
        } else if (modelName.matches(".*CR255.*")) {
            return ExcavatorCrawlerVehicleModel.ECR255;
        } else if (modelName.matches(".*C1500.*")) {
            return ExcavatorCrawlerVehicleModel.EC1500;
        } else if (modelName.matches(".*W60.*")) {
            return ExcavatorWheelerVehicleModel.EW60;
        } else if (modelName.matches(".*W140.*")) {
            return ExcavatorWheelerVehicleModel.EW140;
        } else if (modelName.matches(".*W150.*")) {
            return ExcavatorWheelerVehicleModel.EW150;
        } else if (modelName.matches(".*W160.*")) {
            return ExcavatorWheelerVehicleModel.EW160;
        } else if (modelName.matches(".*W180.*")) {
            return ExcavatorWheelerVehicleModel.EW180;
        } else if (modelName.matches(".*W205.*")) {
            return ExcavatorWheelerVehicleModel.EW205;
        } else if (modelName.matches(".*W200.*")) {
            return ExcavatorWheelerVehicleModel.EW200;
        } else if (modelName.matches(".*W220.*")) {
            return ExcavatorWheelerVehicleModel.EW220;
        } else if (modelName.matches(".*UW240.*")) {
            // Checked before W240, which would otherwise also match UW240
            return ExcavatorWheelerVehicleModel.UW240;
        } else if (modelName.matches(".*W240.*")) {
            return ExcavatorWheelerVehicleModel.EW240;
        } else if (modelName.matches(".*WR130.*")) {
            // No plain W pattern occurs inside an "EWR" name, since the R sits between the W and
            // the digits, so the R variants can safely come after them.
            return ExcavatorWheelerVehicleModel.EWR130;
        } else if (modelName.matches(".*WR150.*")) {
            return ExcavatorWheelerVehicleModel.EWR150;
        } else if (modelName.matches(".*WR170.*")) {
            return ExcavatorWheelerVehicleModel.EWR170;
        } else if (modelName.matches(".*W170.*")) {
            return ExcavatorWheelerVehicleModel.EW170;
        } else if (modelName.matches(".*CR65.*")) {
            // Compact tokens are tested last, so a text holding both a full-size and a compact
            // token gets the full-size code; ECR65 and ECR90 return 1 and 2, the same numbers as
            // EC140 and EC160.
            return CompactExcavatorsCrawlerVehicleModel.ECR65;
        } else if (modelName.matches(".*CR90.*")) {
            return CompactExcavatorsCrawlerVehicleModel.ECR90;
        } else if (modelName.matches(".*WR65.*")) {
            return CompactExcavatorsWheeledVehicleModel.EWR65;
        } else {
            // A result of 255 leaves the model not defined, while the derived vehicleType and
            // subType are kept.
            return NOT_DEFINED;
        }
    }

    /**
     * Names codes 1..12; any other code gives UNKNOWN_TEXT.
     */
    private String getWheelLoaderModelName() {
        switch (vehicleModel) {
            case WheelLoaderVehicleModel.L60:
                return "L60";
            case WheelLoaderVehicleModel.L70:
                return "L70";
            case WheelLoaderVehicleModel.L90:
                return "L90";
            case WheelLoaderVehicleModel.L110:
                return "L110";
            case WheelLoaderVehicleModel.L120:
                return "L120";
            case WheelLoaderVehicleModel.L150:
                return "L150";
            case WheelLoaderVehicleModel.L180:
                return "L180";
            case WheelLoaderVehicleModel.L200:
                return "L200";
            case WheelLoaderVehicleModel.L220:
                return "L220";
            case WheelLoaderVehicleModel.L250:
                return "L250";
            case WheelLoaderVehicleModel.L260:
                return "L260";
            case WheelLoaderVehicleModel.L350:
                return "L350";
            default:
                return UNKNOWN_TEXT;
        }
    }

    /**
     * Only H (1) and K (2) are named; any other generation gives the bare model name, for example
     * "L90" for model 3 with generation 5.
     */
    private String getWheelLoaderVehicleGenerationName() {
        switch (vehicleGeneration) {
            case WheelLoaderVehicleGeneration.H:
                return "H";
            case WheelLoaderVehicleGeneration.K:
                return "K";
            default:
                return EMPTY_TEXT;
        }
    }

    /**
     * Uses the same first-match substring scan as the excavator mapping and returns 255 when no
     * listed token is found. No pattern here is contained in another, for example "L260" does not
     * contain "L60", so a single-token name maps the same way in any order.
     */
    private int mapWheelLoaderModelFromChano() {
        String modelName = machineType.model;

        if (modelName.matches(".*L60.*")) {
            return WheelLoaderVehicleModel.L60;
        } else if (modelName.matches(".*L70.*")) {
            return WheelLoaderVehicleModel.L70;
        } else if (modelName.matches(".*L90.*")) {
            return WheelLoaderVehicleModel.L90;
        } else if (modelName.matches(".*L110.*")) {
            return WheelLoaderVehicleModel.L110;
        } else if (modelName.matches(".*L120.*")) {
            return WheelLoaderVehicleModel.L120;
        } else if (modelName.matches(".*L150.*")) {
            return WheelLoaderVehicleModel.L150;
        } else if (modelName.matches(".*L180.*")) {
            return WheelLoaderVehicleModel.L180;
        } else if (modelName.matches(".*L200.*")) {
            return WheelLoaderVehicleModel.L200;
        } else if (modelName.matches(".*L220.*")) {
            return WheelLoaderVehicleModel.L220;
        } else if (modelName.matches(".*L250.*")) {
            return WheelLoaderVehicleModel.L250;
        } else if (modelName.matches(".*L260.*")) {
            return WheelLoaderVehicleModel.L260;
        } else if (modelName.matches(".*L350.*")) {
            return WheelLoaderVehicleModel.L350;
        } else {
            // Returns 255 to keep the model undefined; isWheelLoader still holds, because
            // vehicleType was set before the scan.
            return NOT_DEFINED;
        }
    }

    /**
     * Names codes 1..7.
     */
    private String getArticulatedHaulersModelName() {
        switch (vehicleModel) {
            case ArticulatedHaulersVehicleModel.A25:
                return "A25";
            case ArticulatedHaulersVehicleModel.A30:
                return "A30";
            case ArticulatedHaulersVehicleModel.A35:
                return "A35";
            case ArticulatedHaulersVehicleModel.A40:
                return "A40";
            case ArticulatedHaulersVehicleModel.A45:
                return "A45";
            case ArticulatedHaulersVehicleModel.A50:
                return "A50";
            case ArticulatedHaulersVehicleModel.A60:
                return "A60";
            default:
                return UNKNOWN_TEXT;
        }
    }

    /**
     * Only generation J has a name; every other value gives no suffix.
     */
    private String getArticulatedHaulersVehicleGenerationName() {
        switch (vehicleGeneration) {
            case ArticulatedHaulersVehicleGeneration.J:
                return "J";
            default:
                return EMPTY_TEXT;
        }
    }

    /**
     * The constants are named R60, R70 and R100 but print as "H60", "H70" and "H100".
     */
    private String getRigidHaulersModelName() {
        switch (vehicleModel) {
            case RigidHaulersVehicleModel.R60:
                return "H60";
            case RigidHaulersVehicleModel.R70:
                return "H70";
            case RigidHaulersVehicleModel.R100:
                return "H100";
            default:
                return UNKNOWN_TEXT;
        }
    }

    /**
     * Only generations E (1) and F (2) have a suffix.
     */
    private String getRigidHaulersVehicleGenerationName() {
        switch (vehicleGeneration) {
            case RigidHaulersVehicleGeneration.E:
                return "E";
            case RigidHaulersVehicleGeneration.F:
                return "F";
            default:
                return EMPTY_TEXT;
        }
    }

    /**
     * Articulated tokens are tested before rigid ones, and the two groups start with different
     * letters. Example: "A40G" gives 4 and "H70" gives 2, each later read against whichever table
     * vehicleType selects.
     */
    private int mapHaulerModelFromChano() {
        String modelName = machineType.model;

        if (modelName.matches(".*A25.*")) {
            return ArticulatedHaulersVehicleModel.A25;
        } else if (modelName.matches(".*A30.*")) {
            return ArticulatedHaulersVehicleModel.A30;
        } else if (modelName.matches(".*A35.*")) {
            return ArticulatedHaulersVehicleModel.A35;
        } else if (modelName.matches(".*A40.*")) {
            return ArticulatedHaulersVehicleModel.A40;
        } else if (modelName.matches(".*A45.*")) {
            return ArticulatedHaulersVehicleModel.A45;
        } else if (modelName.matches(".*A50.*")) {
            return ArticulatedHaulersVehicleModel.A50;
        } else if (modelName.matches(".*A60.*")) {
            return ArticulatedHaulersVehicleModel.A60;
        } else if (modelName.matches(".*H60.*")) {
            return RigidHaulersVehicleModel.R60;
        } else if (modelName.matches(".*H70.*")) {
            return RigidHaulersVehicleModel.R70;
        } else if (modelName.matches(".*H100.*")) {
            return RigidHaulersVehicleModel.R100;
        } else {
            // Returns 255 when the text holds neither a listed "A" token nor a listed "H" token.
            return NOT_DEFINED;
        }
    }


    /**
     * Only one brand is defined, and every category check requires it.
     */
    public static class CommercialBrand {
        /**
         * The nested tables use 0 for NOT_DEFINED, unlike the outer 0xFF; both fail the range
         * check.
         */
        public static final int NOT_DEFINED = 0x00;
        public static final int VOLVO = 0x01;
    }

    /**
     * Codes 1..13 decide which subtype, generation and model tables apply, and getModelName's
     * switch has a case for each of them.
     */
    public static class VehicleType {
        public static final int NOT_DEFINED = 0x00;
        public static final int EXCAVATOR_CRAWLER = 0x01;
        public static final int EXCAVATOR_WHEELER = 0x02;
        public static final int WHEEL_LOADER = 0x03;
        public static final int RIGID_HAULERS = 0x04;
        public static final int COMPACT_EXCAVATORS_CRAWLER = 0x05;
        public static final int ASPHALT_COMPACTORS = 0x06;
        public static final int SOLID_COMPACTORS = 0x07;
        public static final int TRACKED_PAVERS = 0x08;
        public static final int WHEELED_PAVERS = 0x09;
        public static final int ARTICULATED_HAULERS = 0x0A;
        public static final int LANDFILL_COMPACTORS = 0x0B;
        public static final int COMPACT_EXCAVATORS_WHEELED = 0x0C;
        public static final int COMPACT_WHEEL_LOADER = 0x0D;
    }

    /**
     * HIGH_REACH (2) is the only subtype isDemolitionExcavator accepts, and SHORT_SWING_RADIUS (3)
     * is what machine subtype 14 derives.
     */
    public static class ExcavatorCrawlerSubType {
        public static final int NOT_DEFINED = 0x00;
        public static final int STANDARD = 0x01;
        public static final int HIGH_REACH = 0x02;
        public static final int SHORT_SWING_RADIUS = 0x03;
    }

    /**
     * Generation codes 1..8; getExcavatorCrawlerVehicleGenerationName names all eight.
     */
    public static class ExcavatorCrawlerVehicleGeneration {
        public static final int NOT_DEFINED = 0x00;
        public static final int E = 0x01;
        public static final int E_MDE_FACELIFT = 0x02;
        public static final int F = 0x03;
        public static final int F_EMOB = 0x04;
        public static final int E_EMOB = 0x05;
        public static final int F_JTC = 0x06;
        public static final int F_GRID = 0x07;
        public static final int F_GRID_EMOB = 0x08;
    }

    /**
     * Model codes 1..26, which the derived scan returns for the "C" and "CR" tokens.
     */
    public static class ExcavatorCrawlerVehicleModel {
        public static final int NOT_DEFINED = 0x00;
        public static final int EC140 = 0x01;
        public static final int EC160 = 0x02;
        public static final int EC180 = 0x03;
        public static final int EC200 = 0x04;
        public static final int EC210 = 0x05;
        public static final int EC220 = 0x06;
        public static final int EC230 = 0x07;
        public static final int EC250 = 0x08;
        public static final int EC260 = 0x09;
        public static final int EC300 = 0x0a;
        public static final int EC350 = 0x0b;
        public static final int ECR355 = 0x0c;
        public static final int EC360 = 0x0d;
        public static final int EC370 = 0x0e;
        public static final int EC380 = 0x0f;
        public static final int EC400 = 0x10;
        public static final int EC480 = 0x11;
        public static final int EC500 = 0x12;
        public static final int EC530 = 0x13;
        public static final int EC550 = 0x14;
        public static final int EC750 = 0x15;
        public static final int EC950 = 0x16;
        public static final int ECR145 = 0x17;
        public static final int ECR235 = 0x18;
        public static final int ECR255 = 0x19;
        public static final int EC1500 = 0x1A;
    }

    /**
     * Derived wheelers always hold subtype 1, which is STANDARD here as in the crawler table;
     * machine subtype 14 yields a crawler, never a wheeler.
     */
    public static class ExcavatorWheelerSubType {
        public static final int NOT_DEFINED = 0x00;
        public static final int STANDARD = 0x01;
        public static final int SHORT_SWING_RADIUS = 0x02;
        public static final int MATERIAL_HANDLER = 0x03;
    }

    /**
     * Codes 1..3 here give F the value 2, whereas the crawler generation table gives F the value
     * 3.
     */
    public static class ExcavatorWheelerVehicleGeneration {
        public static final int NOT_DEFINED = 0x00;
        public static final int E = 0x01;
        public static final int F = 0x02;
        public static final int F_EMOB = 0x03;
    }

    /**
     * Codes 1..14, which the derived scan returns for the "W", "UW" and "WR" tokens.
     */
    public static class ExcavatorWheelerVehicleModel {
        public static final int NOT_DEFINED = 0x00;
        public static final int EW60 = 0x01;
        public static final int EW140 = 0x02;
        public static final int EW150 = 0x03;
        public static final int EW160 = 0x04;
        public static final int EW180 = 0x05;
        public static final int EW205 = 0x06;
        public static final int EW200 = 0x07;
        public static final int EW220 = 0x08;
        public static final int EW240 = 0x09;
        public static final int UW240 = 0x0a;
        public static final int EWR130 = 0x0b;
        public static final int EWR150 = 0x0c;
        public static final int EWR170 = 0x0d;
        public static final int EW170 = 0x0e;
    }

    /**
     * Derived wheel loaders only take 1 or 2; the electric subtypes 3 and 4 come only from
     * in-range input codes.
     */
    public static class WheelLoaderSubType {
        public static final int NOT_DEFINED = 0x00;
        public static final int STANDARD = 0x01;
        public static final int HIGH_LIFT = 0x02;
        public static final int ELECTRIC_CONVERSION = 0x03;
        public static final int ELECTRIC_VOLVO = 0x04;
    }

    /**
     * H (1) is the generation isL180HighLift requires.
     */
    public static class WheelLoaderVehicleGeneration {
        public static final int NOT_DEFINED = 0x00;
        public static final int H = 0x01;
        public static final int K = 0x02;
    }

    /**
     * Codes 1..12, in the same order as the patterns in mapWheelLoaderModelFromChano.
     */
    public static class WheelLoaderVehicleModel {
        public static final int NOT_DEFINED = 0x00;
        public static final int L60 = 0x01;
        public static final int L70 = 0x02;
        public static final int L90 = 0x03;
        public static final int L110 = 0x04;
        public static final int L120 = 0x05;
        public static final int L150 = 0x06;
        public static final int L180 = 0x07;
        public static final int L200 = 0x08;
        public static final int L220 = 0x09;
        public static final int L250 = 0x0a;
        public static final int L260 = 0x0b;
        public static final int L350 = 0x0c;
    }

    public static class RigidHaulersSubType {
        public static final int NOT_DEFINED = 0x00;
        public static final int STANDARD = 0x01;
    }

    public static class RigidHaulersVehicleGeneration {
        public static final int NOT_DEFINED = 0x00;
        public static final int E = 0x01;
        public static final int F = 0x02;
    }

    /**
     * The hauler scan maps the texts "H60", "H70" and "H100" to codes 1..3.
     */
    public static class RigidHaulersVehicleModel {
        public static final int NOT_DEFINED = 0x00;
        public static final int R60 = 0x01;
        public static final int R70 = 0x02;
        public static final int R100 = 0x03;
    }

    public static class CompactExcavatorsCrawlerSubType {
        public static final int NOT_DEFINED = 0x00;
        public static final int STANDARD = 0x01;
        public static final int HIGH_REACH = 0x02;
        public static final int SHORT_SWING_RADIUS = 0x03;
    }

    public static class CompactExcavatorsCrawlerVehicleGeneration {
        public static final int NOT_DEFINED = 0x00;
        public static final int E = 0x01;
        public static final int F = 0x02;
        public static final int F_EMOB = 0x03;
    }

    /**
     * The excavator scan can return these codes, but derived instances keep a full-size excavator
     * vehicleType, so the compact model-name lookup reads them only for in-range input.
     */
    public static class CompactExcavatorsCrawlerVehicleModel {
        public static final int NOT_DEFINED = 0x00;
        public static final int ECR65 = 0x01;
        public static final int ECR90 = 0x02;
    }

    public static class ArticulatedHaulersSubType {
        public static final int NOT_DEFINED = 0x00;
        public static final int STANDARD = 0x01;
    }

    /**
     * Only generation J is defined.
     */
    public static class ArticulatedHaulersVehicleGeneration {
        public static final int NOT_DEFINED = 0x00;
        public static final int J = 0x01;
    }

    /**
     * Codes 1..7, in the same order as the "A" patterns in mapHaulerModelFromChano.
     */
    public static class ArticulatedHaulersVehicleModel {
        public static final int NOT_DEFINED = 0x00;
        public static final int A25 = 0x01;
        public static final int A30 = 0x02;
        public static final int A35 = 0x03;
        public static final int A40 = 0x04;
        public static final int A45 = 0x05;
        public static final int A50 = 0x06;
        public static final int A60 = 0x07;
    }

    public static class CompactExcavatorsWheeledSubType {
        public static final int NOT_DEFINED = 0x00;
        public static final int STANDARD = 0x01;
        public static final int HIGH_REACH = 0x02;
        public static final int SHORT_SWING_RADIUS = 0x03;
    }

    public static class CompactExcavatorsWheeledVehicleGeneration {
        public static final int NOT_DEFINED = 0x00;
        public static final int E = 0x01;
        public static final int F = 0x02;
        public static final int F_EMOB = 0x03;
    }

    /**
     * A single model, EWR65, with code 1.
     */
    public static class CompactExcavatorsWheeledVehicleModel {
        public static final int NOT_DEFINED = 0x00;
        public static final int EWR65 = 0x01;
    }

    /**
     * Compact wheel loaders get a fixed name from getModelName, so no subtype is read for them
     * there.
     */
    public static class CompactWheelLoaderSubType {
        public static final int NOT_DEFINED = 0x00;
        public static final int STANDARD = 0x01;
    }
}
