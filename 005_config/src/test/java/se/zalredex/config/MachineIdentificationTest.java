/*
 * Checks MachineIdentification's type checks and model names, both from its five codes and, when a
 * code is out of range, from the MachineType passed to the constructor. The five codes are brand,
 * vehicle type, subtype, generation and model. checks packs the eight is* answers into a letter
 * string, one position each with '-' for false, so one assertion shows them all.
 */
package se.zalredex.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import se.zalredex.config.MachineIdentification.CommercialBrand;
import se.zalredex.config.MachineIdentification.VehicleType;

public class MachineIdentificationTest {

    private static MachineIdentification fromCodes(int brand, int vehicleType, int subType, int generation, int model) {
        // Uses a fixed chassis and the default machine type, so the in-range codes decide the
        // result.
        return new MachineIdentification(brand, vehicleType, subType, generation, model, "CHASSIS", MachineType.DEFAULT_MACHINE_TYPE);
    }

    private static MachineIdentification fromChano(String chano, boolean highLift) {
        // Brand NOT_DEFINED with the other codes 1, so the identification comes from the
        // MachineType parsed from the chano.
        return new MachineIdentification(MachineIdentification.NOT_DEFINED, 1, 1, 1, 1, "CHASSIS",
                MachineType.convertToMachineType(chano, highLift));
    }

    private static String checks(MachineIdentification id) {
        return (id.isExcavator() ? "E" : "-") + (id.isDemolitionExcavator() ? "D" : "-")
                + (id.isWheelLoader() ? "W" : "-") + (id.isWheelLoaderHighLift() ? "H" : "-")
                + (id.isL180HighLift() ? "L" : "-") + (id.isHauler() ? "A" : "-")
                + (id.isPaver() ? "P" : "-") + (id.isCompactor() ? "C" : "-");
    }

    @Test
    public void checksAndNamesFromTheFiveCodes() {
        // Generation 3 supplies the suffix F, and model 5 the EC210 part of the name.
        MachineIdentification crawler = fromCodes(CommercialBrand.VOLVO, VehicleType.EXCAVATOR_CRAWLER, 1, 3, 5);
        assertTrue(crawler.isDefinedByMachineIdentificationParameters());
        assertEquals("E-------", checks(crawler));
        assertEquals("EC210F", crawler.getModelName());

        // Wheel loader subtype 2 with model 7 counts as high lift and as L180 high lift.
        MachineIdentification l180 = fromCodes(CommercialBrand.VOLVO, VehicleType.WHEEL_LOADER, 2, 1, 7);
        assertEquals("--WHL---", checks(l180));
        assertEquals("L180H", l180.getModelName());

        // Subtype 2 on a crawler marks a demolition excavator, which is still an excavator.
        assertEquals("ED------", checks(fromCodes(CommercialBrand.VOLVO, VehicleType.EXCAVATOR_CRAWLER, 2, 3, 5)));
        assertEquals("-----A--", checks(fromCodes(1, VehicleType.RIGID_HAULERS, 1, 2, 3)));
        assertEquals("H100F", fromCodes(1, VehicleType.RIGID_HAULERS, 1, 2, 3).getModelName());
        assertEquals("A30J", fromCodes(1, VehicleType.ARTICULATED_HAULERS, 1, 1, 2).getModelName());
        assertEquals("------P-", checks(fromCodes(1, VehicleType.TRACKED_PAVERS, 1, 1, 1)));
        assertEquals("Landfill Compactors", fromCodes(1, VehicleType.LANDFILL_COMPACTORS, 1, 1, 1).getModelName());
        // Model 0x40 has no name, so the model part is "unknown" and the generation suffix F still
        // follows.
        assertEquals("unknownF", fromCodes(1, VehicleType.EXCAVATOR_CRAWLER, 1, 3, 0x40).getModelName());
        // Generation 0x40 has no letter, so the name ends without one.
        assertEquals("EC210", fromCodes(1, VehicleType.EXCAVATOR_CRAWLER, 1, 0x40, 5).getModelName());
        assertEquals("unknown", fromCodes(1, 0x40, 1, 1, 1).getModelName());
    }

    @Test
    public void anyCodeOutOfRangeDerivesFromTheMachineType() {
        MachineIdentification highLift = fromChano("L180H12345", true);
        assertFalse(highLift.isDefinedByMachineIdentificationParameters());
        // From the chano the loader counts as high lift, but isL180HighLift stays false.
        assertEquals("generation stays undefined", "--WH----", checks(highLift));
        assertEquals(MachineIdentification.WheelLoaderVehicleModel.L180, highLift.getVehicleModel());
        assertEquals("L180H", highLift.getModelName());

        MachineIdentification crawler = fromChano("C210D1", false);
        assertEquals("E-------", checks(crawler));
        assertEquals(MachineIdentification.ExcavatorCrawlerVehicleModel.EC210, crawler.getVehicleModel());
        MachineIdentification hauler = fromChano("A30G1", false);
        assertEquals("-----A--", checks(hauler));
        assertEquals(MachineIdentification.ArticulatedHaulersVehicleModel.A30, hauler.getVehicleModel());
        assertEquals("------P-", checks(fromChano("P820E", false)));
        assertEquals("-------C", checks(fromChano("S100A", false)));

        // Generic types get no brand checks, and the model name is the chano's model.
        MachineIdentification generic = fromChano("IP0CE", false);
        assertEquals("no brand for other types", "--------", checks(generic));
        assertEquals("IP0CE", generic.getModelName());
        assertEquals("unknown", new MachineIdentification().getModelName());
        // Subtype 0 is an undefined code, and the default machine type marks no type, so every
        // check is false.
        assertEquals("codes 0 and 255 are undefined", "--------",
                checks(new MachineIdentification(1, 3, 0, 1, 7, "", MachineType.DEFAULT_MACHINE_TYPE)));
    }
}
