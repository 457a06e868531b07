/*
 * Checks PowerModel.computePower against a hand-written resistance formula on the flat, and checks
 * how flat, climbing, accelerating and stationary cases compare.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PowerModelTest {

    private final PowerModel model = new PowerModel(80f, 0.005f, 0.3f, 1.2f, 0f, 0f);

    @Test
    public void steadySpeedOnTheFlatNeedsRollingAndAirPower() {
        float v = 10f;
        // At 10 m/s: 3.924 N rolling + 30 N + 73.2 N air = 107.124 N, which times 10 m/s gives
        // about 1071 W.
        float expected = (80f * 9.81f * 0.005f + 0.3f * v * v + 1.22f * 0.5f * 1.2f * v * v) * v;
        assertEquals(expected, model.computePower(v, v, 1000L, 0f, 0f, 0d), 0.5f);
    }

    @Test
    public void climbingAndAcceleratingCostMoreAndStandingStillCostsNothing() {
        float flat = model.computePower(8f, 8f, 1000L, 0f, 0f, 0d);
        assertTrue(model.computePower(8f, 8f, 1000L, 0.05f, 0f, 0d) > flat + 250f);
        assertTrue(model.computePower(7f, 8f, 1000L, 0f, 0f, 0d) > flat);
        assertEquals(0f, model.computePower(0f, 0f, 1000L, 0.1f, 0f, 0d), 0f);
    }
}
