/*
 * Robolectric test of a torch screen. It builds the activity through setup and registers a fake
 * camera "0" with the shadow CameraManager. It checks the top bar title, then clicks the common
 * view twice, reading the shadow torch mode after each click.
 */
package tai.mengzhu.circle.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraManager;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiaoheiniao.wanneng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class ShouDianTongActivityTest {

    @Test
    public void tapsTurnTheTorchOnThenOff() {
        ShouDianTongActivity activity = Robolectric.buildActivity(ShouDianTongActivity.class).setup().get();
        CameraManager cameras = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        // Camera "0" is added only after setup, and the torch assertions below read its mode from
        // this same shadow.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        assertEquals("手电筒", ((QMUITopBarLayout) activity.findViewById(R.id.topbar)).getTopBar().getTitleView().getText().toString());

        // Each click toggles the torch, first on and then off, so the order of the two assertions
        // matters.
        activity.findViewById(R.id.common).performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        activity.findViewById(R.id.common).performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }
}
