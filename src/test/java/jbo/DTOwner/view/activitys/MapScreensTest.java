/*
 * Exercises SeeMapActivity's moving car marker and FBaiDuMapActivity's bottom sheet. The car tests
 * compare the headings from calcRotation with the rotation the moving marker takes as it reaches
 * each point of its route. Another test checks that MarkerMoveThread instances end once the screen
 * is destroyed. The last checks that a bar shows over the expanded sheet and that clicking it
 * collapses the sheet.
 */
package jbo.DTOwner.view.activitys;

import static jbo.DTOwner.ScreensSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.time.Duration;
import java.util.Arrays;

import jbo.DTOwner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

// 地图页：小车标记沿路线移动并转向；底部面板
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {

    @Test
    public void carMarkerMovesToTheNextPointAndTurnsTowardTheOneAfter() {
        LatLng start = new LatLng(31.9697048489, 118.7748744881);
        LatLng target = new LatLng(31.9702354581, 118.7747304881);
        LatLng after = new LatLng(31.9874731546, 118.7744525592);
        ActivityController<SeeMapActivity> controller = Robolectric.buildActivity(SeeMapActivity.class).setup();
        SeeMapActivity activity = controller.get();
        // Overlay 0 is taken as the car marker the screen's setup already started moving.
        Marker car = (Marker) activity.mapView.getMap().getOverlays().get(0);
        // Cast to float so it can be compared exactly with the marker's float rotation.
        float firstTurn = (float) activity.calcRotation(start, target);
        float secondTurn = (float) activity.calcRotation(target, after);
        // North-north-west, then almost due north (degrees counter-clockwise from north).
        assertEquals(15.2, firstTurn, 0.1);
        assertEquals(0.9, secondTurn, 0.1);

        // The turn toward the point after the target comes once the car has reached the target.
        waitUntil(() -> car.getRotate() == secondTurn);
        // At the target, or a few 80 ms steps past it toward the next point.
        double latitude = car.getPosition().latitude;
        // The next stretch runs north (latitude up by about 0.0172, longitude down by about
        // 0.0003), so latitude may pass the target slightly while longitude stays within 0.00005
        // of it.
        assertTrue(String.valueOf(latitude), latitude >= target.latitude && latitude < target.latitude + 0.001);
        assertEquals(target.longitude, car.getPosition().longitude, 0.00005);
        controller.pause().stop().destroy();
    }

    @Test
    public void carPassesAStretchWithNoLatitudeChange() {
        ActivityController<SeeMapActivity> controller = Robolectric.buildActivity(SeeMapActivity.class).setup();
        SeeMapActivity activity = controller.get();
        LatLng west = new LatLng(31.97, 118.77), east = new LatLng(31.97, 118.771), northEast = new LatLng(31.971, 118.772);
        // A second car added by the test and moved along its own three points, separate from the
        // screen's car.
        Marker car = (Marker) activity.mapView.getMap().addOverlay(new MarkerOptions().position(west).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_car)));
        activity.startMove(Arrays.asList(west, east, northEast), car);
        // Due east, then on to the north-east stretch.
        waitUntil(() -> car.getRotate() == (float) activity.calcRotation(east, northEast));
        controller.pause().stop().destroy();
    }

    @Test
    public void moveThreadsEndWhenTheScreenIsDestroyed() throws InterruptedException {
        Robolectric.buildActivity(SeeMapActivity.class).setup().pause().stop().destroy();
        // Each MarkerMoveThread still listed gets up to one second to end after destroy; with none
        // listed the test passes at once.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof MarkerMoveThread) {
                thread.join(1000);
                assertFalse(thread.isAlive());
            }
        }
    }

    @Test
    public void barAppearsNearTheTopAndCollapsesTheSheet() {
        FBaiDuMapActivity activity = Robolectric.setupActivity(FBaiDuMapActivity.class);
        // Robolectric sends no window focus on setup, so the focus callback the screen gets once
        // shown is called by hand.
        activity.onWindowFocusChanged(true);
        View bar = activity.findViewById(R.id.design_bottom_sheet_bar);
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(activity.findViewById(R.id.design_bottom_sheet));
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Advancing the main looper two seconds lets the sheet's settling and any posted work
        // finish before the state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.getState());
        assertEquals(View.VISIBLE, bar.getVisibility());

        bar.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, behavior.getState());
        assertTrue(bar.getVisibility() != View.VISIBLE);
    }
}
