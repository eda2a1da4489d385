/*
 * Checks SensorService's counter. It rises while the service runs, stops on destroy, and
 * destroying the service starts it again; starting twice before destroy leaves no timer counting.
 * No server is needed, so the class uses the Robolectric runner directly instead of extending
 * ServerTest.
 */
package net.cydatra.saksi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class SensorTest {
    @Test
    public void theCounterRisesUntilDestroyAndTheReceiverRestartsTheService() throws Exception {
        ServiceController<SensorService> controller = Robolectric.buildService(SensorService.class).create().startCommand(0, 1);
        // The counter field is read directly; 2.5 s of real time lets the timer tick at least
        // once.
        Thread.sleep(2500);
        assertTrue(controller.get().counter > 0);
        controller.destroy();
        // The value at destroy is the baseline, and 1.5 s later it must still be equal.
        int counted = controller.get().counter;
        Thread.sleep(1500);
        assertEquals(counted, controller.get().counter);
        assertEquals(SensorService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aSecondStartLeavesNoTimerAfterDestroy() throws Exception {
        // Two start commands, ids 1 and 2, followed at once by destroy: the counter must still be
        // 0 after 1.5 s, so neither start left a timer running.
        ServiceController<SensorService> controller = Robolectric.buildService(SensorService.class).create().startCommand(0, 1).startCommand(0, 2);
        controller.destroy();
        Thread.sleep(1500);
        assertEquals(0, controller.get().counter);
    }
}
