/*
 * Stand-in for the Baidu location SDK's LocationClient (a device): start() reports the position
 * set in baidu-stub.properties (stubs/resources; each key can be overridden by a system property
 * of the same name) to the registered listeners on the main looper; read again on every fix.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LocationClient {

    private static final String SETTINGS = "baidu-stub.properties";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = readLocation();
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /**
     * The context is ignored in this stub, whereas the SDK's client needs it to reach the device's
     * location services.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(locate);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    /**
     * Unlike the SDK, which reports a failed fix through its location type, this stub throws when
     * a key is missing or not a number.
     */
    private BDLocation readLocation() {
        Properties settings = new Properties();
        try (InputStream in = LocationClient.class.getClassLoader().getResourceAsStream(SETTINGS)) {
            if (in != null) {
                settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + SETTINGS, e);
        }
        boolean address = option.isNeedAddress;
        return new BDLocation(
                Double.parseDouble(setting(settings, "latitude")),
                Double.parseDouble(setting(settings, "longitude")),
                Float.parseFloat(setting(settings, "radius")),
                Integer.parseInt(setting(settings, "locType")),
                address ? setting(settings, "province") : null,
                address ? setting(settings, "city") : null,
                address ? setting(settings, "district") : null,
                address ? setting(settings, "street") : null);
    }

    private static String setting(Properties settings, String name) {
        String key = "baidu.location." + name;
        return System.getProperty(key, settings.getProperty(key));
    }
}
