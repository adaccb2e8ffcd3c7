package app.log.bridge;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StethoLogTest {

    @Test
    public void errorFormatLogsTheFormattedMessageUnderStetho() {
        StethoLog.errorFormat("Could not bind to port %d: %s", 8080, "in use");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("stetho");
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("Could not bind to port 8080: in use", logs.get(0).msg);
    }
}
