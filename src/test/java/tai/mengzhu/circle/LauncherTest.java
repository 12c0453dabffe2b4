package tai.mengzhu.circle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.xiaoheiniao.wanneng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tai.mengzhu.circle.activty.MainActivity;
import tai.mengzhu.circle.activty.ShouDianTongActivity;
import tai.mengzhu.circle.activty.ShowPhoneActivity;
import tai.mengzhu.circle.activty.TransActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    static Intent tap(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.list);
        list.performItemClick(null, position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachEntryStartsItsScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ShouDianTongActivity.class.getName(), tap(activity, 0).getComponent().getClassName());
        for (int type = 0; type < 4; type++) {
            Intent intent = tap(activity, type + 1);
            assertEquals(ShowPhoneActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(type, intent.getIntExtra("type", -1));
        }
        assertEquals(TransActivity.class.getName(), tap(activity, 5).getComponent().getClassName());
    }
}
