/*
 * Runs one scenario as a JUnit test under Robolectric. It installs the GSL, UDS and CAN services,
 * puts values into the first two, then builds each app-side manager and prints what it reads back.
 * The services are installed before the managers that reach them are created. main runs the class
 * through JUnitCore so it also works as a program.
 */
package se.zalredex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.weldalia.zb.machine.SignalManager;
import com.weldalia.zb.machine.UdsService;
import com.weldalia.zb.signals.gsl.GslManager;
import com.weldalia.zb.signals.gsl.GslValue;
import com.weldalia.zb.uds.ParamData;
import com.weldalia.zb.uds.UdsManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.BufferedReader;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import se.zalredex.communication.Factory;
import se.zalredex.communication.MachineData;
import se.zalredex.config.DeviceConfig;
import se.zalredex.config.MachineConfig;
import se.zalredex.config.MachineIdentification;
import se.zalredex.config.MachineType;
import se.zalredex.diagnostics.Diagnostics;
import se.zalredex.machinelibraries.canservicelibrary.CanBus;
import se.zalredex.machinelibraries.canservicelibrary.CanManager;
import se.zalredex.machinelibraries.canservicelibrary.MachineSignalDefinition;
import se.zalredex.machinelibraries.canservicelibrary.dbc.DbcParser;
import se.zalredex.machineservices.MachineServices;
import se.zalredex.machineservices.canservice.CanService;

/**
 * One path through the six parts, run on Robolectric against the services' stand-ins:
 * mvn -q test-compile exec:exec@example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * Prints each failure's stack trace and exits with 0 only if every test passed, so a calling
     * build sees failures.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Example.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // The host's part: a HYDRA device, and the machine's services with a few values in them.
        ShadowBuild.setDevice("copilot2");
        // install hands back the service object, so the values below go straight into the service
        // the managers will reach.
        SignalManager signalManager = MachineServices.install(SignalManager.class,
                new Intent("com.weldalia.zb.signals.gsl.SERVICE").setPackage("com.weldalia.zb.machine"));
        signalManager.putSignal(1, new GslValue(87.5));
        // Signal 2 carries a timeout status instead of a value, so the printout shows how a bad
        // status reads.
        signalManager.putSignal(2, new GslValue(GslValue.Status.STATUS_TIMEOUT, 0));
        UdsService ecu = MachineServices.install(UdsService.class,
                new Intent("com.weldalia.zb.uds.SERVICE").setPackage("com.weldalia.zb.machine"));
        ecu.mswPartNo = "60100001";
        ecu.hwPartNo = "60200002";
        ecu.hwSerialNo = "0042";
        ecu.putParameter("CHANO", false, "L180HX1234567890".getBytes());
        // 24 bytes with the float 0.03 at byte offset 16, in ByteBuffer's default big-endian
        // order.
        ecu.putParameter("P1M1P", false, ByteBuffer.allocate(24).putFloat(16, 0.03f).array());
        ecu.putParameter("P1M18", false, new byte[]{0x00, 0x64, 0x27, 0x10});
        ecu.putParameter("P1M5K", false, new byte[]{1});
        MachineServices.install(CanService.class, new Intent().setClassName(
                "se.zalredex.machineservices", "se.zalredex.machineservices.canservice.CanService"));

        // The app's part.
        Application app = RuntimeEnvironment.getApplication();
        GslManager gsl = new GslManager(app);
        UdsManager uds = new UdsManager(app);
        uds.connect();
        // Robolectric runs main-looper tasks only when told; idling here lets whatever connect()
        // posted run before the UDS reads below.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("GSL " + gsl.gslVersionName() + ": signal 1 = " + gsl.readSignal(1)
                + ", signal 2 = " + gsl.readSignal(2));

        ParamData loads = new ParamData();
        // Asks for 4 bytes, the length of the P1M18 value put in above; the data lands in loads.
        uds.readParamData("P1M18", false, loads, 4);
        System.out.println("ECU: MSW " + uds.getMswPartNo() + ", HW " + uds.getHwPartNo()
                + ", serial " + uds.getHwSerialNo() + ", P1M18 = " + Arrays.toString(loads.getData()));

        Diagnostics diag = new Diagnostics(uds);
        DeviceConfig device = new DeviceConfig(diag);
        System.out.println("Device: HYDRA " + DeviceConfig.IS_HYDRA + ", debug " + device.debugModeEnabled()
                + ", feature check " + device.featureCheckEnabled() + ", ECU MSW " + device.getEcuIdData().mswPartNo);
        MachineConfig machine = new MachineConfig(diag);
        MachineType type = machine.getMachineType();
        // Five fields stay NOT_DEFINED; only the chassis id and the type come from the machine
        // config.
        MachineIdentification id = new MachineIdentification(MachineIdentification.NOT_DEFINED,
                MachineIdentification.NOT_DEFINED, MachineIdentification.NOT_DEFINED,
                MachineIdentification.NOT_DEFINED, MachineIdentification.NOT_DEFINED, machine.getChassisId(), type);
        System.out.println("Machine: chano " + machine.getChano() + ", chassis " + machine.getChassisId()
                + ", type " + MachineType.typeToString(type.type) + ", high lift " + id.isWheelLoaderHighLift()
                + ", model " + id.getModelName() + ", loads " + machine.getMachineMinDetectableLoad()
                + ".." + machine.getMachineWorkingLoad());

        Map<String, MachineSignalDefinition> dbc;
        // The path is relative to the working directory, so this must run from the folder holding
        // example; the reader closes when the block ends.
        try (BufferedReader reader = Files.newBufferedReader(Paths.get("example/machine.dbc"))) {
            // Only EEC1's EngineSpeed is kept, on CAN0, so dbc holds that one entry.
            dbc = new DbcParser().doParse(reader, Map.of("EEC1", List.of("EngineSpeed")), CanBus.CAN0);
        }
        MachineSignalDefinition engineSpeed = dbc.get("EngineSpeed");
        CanManager can = new CanManager(app);
        // A tx id and an rx id of the same definition: the value written on the first is what the
        // read on the second returns.
        int tx = can.setupTxSignal(engineSpeed);
        int rx = can.setupRxSignal(engineSpeed);
        can.writeSignal(tx, 1500.0);
        System.out.println("CAN: EngineSpeed " + engineSpeed + " written 1500.0, read " + can.readSignal(rx));

        MachineData data = Factory.createMachineData(app);
        // The rx id from the CanManager above is reused on the MachineData that Factory returns,
        // and its class name is printed to show which kind that is.
        System.out.println("MachineData " + data.getClass().getSimpleName() + ": EngineSpeed " + data.readSignal(rx));
    }
}
