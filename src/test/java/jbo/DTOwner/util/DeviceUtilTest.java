/*
 * Checks DeviceUtil under the qualifier w360dp-h640dp-xxhdpi. xxhdpi is a density factor of 3, so
 * the screen is 360 × 3 = 1080 px wide and 640 × 3 = 1920 px high, which is what getScreenSize
 * must return for "W" and "H". The active network is swapped through the connectivity shadow: a
 * Wi-Fi network must read "wifi" and a mobile network with subtype 0 "3G".
 */
package jbo.DTOwner.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DeviceUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void answersForTheDevicesNetworkScreenAndChannel() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", DeviceUtil.getNetworkType(context));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("3G", DeviceUtil.getNetworkType(context));

        assertEquals(1080, DeviceUtil.getScreenSize(context, "W"));
        assertEquals(1920, DeviceUtil.getScreenSize(context, "H"));
        // The channel name and channel number are expected as "official" and "1" in the test
        // build.
        assertEquals("official", DeviceUtil.getChannel(context));
        assertEquals("1", DeviceUtil.getChannelSn(context));
    }
}
