/*
 * Robolectric tests of StethoLog. Formatted errors reach the Android log at ERROR under the tag
 * "stetho", and while a LogDelegate sink is installed, error lines go to the sink instead of the
 * log.
 */
package app.log.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StethoLogTest {

    @Test
    public void errorFormatLogsTheFormattedMessageUnderStetho() {
        // %d and %s are filled in before logging, which gives exactly one ERROR entry holding the
        // finished text.
        StethoLog.errorFormat("Could not bind to port %d: %s", 8080, "in use");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("stetho");
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("Could not bind to port 8080: in use", logs.get(0).msg);
    }

    @Test
    public void anInstalledSinkTakesTheErrorLineUntilItIsRemoved() {
        List<String> lines = new ArrayList<>();
        LogDelegate.setSink(new LogDelegate.LogSink() {
            @Override
            public boolean isLoggable(String tag, int priority) {
                // The test expects println to receive the error line even though this returns
                // false.
                return false;
            }

            @Override
            public void println(int priority, String tag, String msg) {
                lines.add(priority + " " + tag + " " + msg);
            }
        });
        try {
            StethoLog.error("sink line");
        } finally {
            // The sink is static state, so it is removed in finally to keep it out of later tests
            // even if the call throws.
            LogDelegate.setSink(null);
        }
        // 6 is the value of Log.ERROR, and nothing reaches ShadowLog while the sink is set.
        assertEquals("[6 stetho sink line]", lines.toString());
        assertTrue(ShadowLog.getLogsForTag("stetho").isEmpty());

        // After removal, the next line goes to the log again and the sink's list stays at one
        // entry.
        StethoLog.error("log line");
        assertEquals("log line", ShadowLog.getLogsForTag("stetho").get(0).msg);
        assertEquals(1, lines.size());
    }
}
