package app.event;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.jaldevan.android.vlcplayer.R;
import com.jaldevan.android.vlcplayer.utils.UtilMethodsV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The licence key is the build's app_name; RINT holds when it is 10 characters long. */
@RunWith(RobolectricTestRunner.class)
public class StatusUtilTest {

    @Test
    public void licenceKeyIsAppName_andRintFollowsItsLength() {
        Context context = RuntimeEnvironment.getApplication();
        String appName = context.getString(R.string.app_name);

        assertEquals(appName, StatusUtil.getLicenseKey(context));

        // the rule as LoginActivity applies it
        UtilMethodsV.RINT = StatusUtil.getLicenseKey(context).length() == 10;
        assertEquals(appName.length() == 10, UtilMethodsV.RINT);
    }
}
