/*
 * Calls the map SDK's suggestion, geocoding and biking-route searches the way the screens do and
 * checks their answers against the stub map's data, then draws the route through
 * BikingRouteOverlay. Answers come through listeners only after the main looper is idled, so each
 * test collects them into a list, idles, and then reads them. One test also checks that
 * PoiCitySearchActivity hands nothing to Main for a suggestion without coordinates.
 */
package jbo.DTOwner.view.activitys;

import static jbo.DTOwner.ScreensSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteLine;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jbo.DTOwner.R;
import jbo.DTOwner.view.adapter.SuggestionAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The map searches as the screens call them: suggestions for PoiCitySearch, the geocoding of
 * the repair form, the biking route JieDan draws with BikingRouteOverlay.
 */
@RunWith(RobolectricTestRunner.class)
public class MapSearchTest {

    @Test
    public void keywordInCitySuggestsItsPlacesAndAnAddressGeocodesToItsPosition() {
        final List<SuggestionResult> suggestions = new ArrayList<>();
        SuggestionSearch suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(suggestions::add);
        // citylimit(true) confines suggestions to the named city.
        suggestionSearch.requestSuggestion(new SuggestionSearchOption().city("北京").keyword("公园").citylimit(true));
        // Still empty straight after the request, which shows the answer is posted rather than
        // delivered inside requestSuggestion.
        assertTrue(suggestions.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        List<String> keys = new ArrayList<>();
        for (SuggestionResult.SuggestionInfo info : suggestions.get(0).getAllSuggestions()) {
            assertEquals("北京市", info.getCity());
            keys.add(info.getKey());
        }
        // the data file's parks in Beijing; those in Nanjing stay out
        assertEquals(Arrays.asList("北海公园", "陶然亭公园", "玉渊潭公园", "紫竹院公园", "朝阳公园", "南海子公园"), keys);

        final List<GeoCodeResult> geocoded = new ArrayList<>();
        GeoCoder coder = GeoCoder.newInstance();
        coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                geocoded.add(result);
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            }
        });
        // Answers are collected in request order, so index 0 is the first address and index 1 the
        // second.
        coder.geocode(new GeoCodeOption().city("北京市").address("珠江摩尔国际大厦"));
        coder.geocode(new GeoCodeOption().city("北京市").address("玄武湖公园"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(SearchResult.ERRORNO.NO_ERROR, geocoded.get(0).error);
        // The 1e-9 tolerance expects the stored coordinates back unchanged.
        assertEquals(40.07712, geocoded.get(0).getLocation().latitude, 1e-9);
        assertEquals(116.30832, geocoded.get(0).getLocation().longitude, 1e-9);
        // A failed lookup still comes back as a result, carrying the error code instead of a
        // position.
        assertEquals(SearchResult.ERRORNO.RESULT_NOT_FOUND, geocoded.get(1).error);
    }

    @Test
    public void aSuggestionWithoutAPointIsNotHandedToMain() {
        PoiCitySearchActivity poi = Robolectric.setupActivity(PoiCitySearchActivity.class);
        ((EditText) poi.findViewById(R.id.poi)).setText("公园");
        RecyclerView list = poi.findViewById(R.id.poiList);
        waitUntil(() -> list.getChildCount() > 0);
        ((SuggestionAdapter) list.getAdapter()).getItem(0).pt = null;   // a suggestion without coordinates
        list.getChildAt(0).performClick();
        // Nothing is started and the screen stays open, so Main is not reached with an empty
        // point.
        assertNull(shadowOf(poi).getNextStartedActivity());
        assertFalse(poi.isFinishing());
    }

    @Test
    public void bikingRouteLengthAgreesWithDistanceUtilAndIsDrawnOnTheMap() {
        // One degree of latitude is 6371000 m * π / 180, about 111195 m, so DistanceUtil uses
        // great-circle distance on a 6371 km sphere.
        assertEquals(111195, DistanceUtil.getDistance(new LatLng(39, 116), new LatLng(40, 116)), 1);

        LatLng worker = new LatLng(39.915119, 116.403963);
        LatLng customer = new LatLng(39.932909, 116.39548);
        final List<BikingRouteResult> answers = new ArrayList<>();
        RoutePlanSearch search = RoutePlanSearch.newInstance();
        search.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            public void onGetWalkingRouteResult(WalkingRouteResult result) { }
            public void onGetTransitRouteResult(TransitRouteResult result) { }
            public void onGetMassTransitRouteResult(MassTransitRouteResult result) { }
            public void onGetDrivingRouteResult(DrivingRouteResult result) { }
            public void onGetIndoorRouteResult(IndoorRouteResult result) { }

            public void onGetBikingRouteResult(BikingRouteResult result) {
                answers.add(result);
            }
        });
        search.bikingSearch(new BikingRoutePlanOption().from(PlanNode.withLocation(worker))
                .to(PlanNode.withLocation(customer)).ridingType(0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(SearchResult.ERRORNO.NO_ERROR, answers.get(0).error);
        BikingRouteLine line = answers.get(0).getRouteLines().get(0);
        // Sums DistanceUtil between consecutive waypoints of every step; this total must match the
        // line's reported distance to within 1 m.
        double ridden = 0;
        for (BikingRouteLine.BikingStep step : line.getAllStep()) {
            List<LatLng> points = step.getWayPoints();
            for (int i = 1; i < points.size(); i++) {
                ridden += DistanceUtil.getDistance(points.get(i - 1), points.get(i));
            }
        }
        assertEquals(ridden, line.getDistance(), 1);
        // A route can be no shorter than the straight line between its ends.
        assertTrue(line.getDistance() >= DistanceUtil.getDistance(worker, customer));
        // Duration is distance over 15 km/h, which is 15 / 3.6 ≈ 4.1667 m/s; a 2000 m route would
        // take 480 s.
        assertEquals(line.getDistance() / (15 / 3.6), line.getDuration(), 1);

        MapView mapView = new MapView(RuntimeEnvironment.getApplication(), null);
        // Laying the view out at 1080x1920 gives the map a size, which zoomToSpanPaddingBounds
        // needs to fit the route.
        mapView.layout(0, 0, 1080, 1920);
        BaiduMap map = mapView.getMap();
        final BitmapDescriptor endIcon = BitmapDescriptorFactory.fromResource(android.R.drawable.star_on);
        // Only the end icon is overridden, so the marker checked below shows that the overlay uses
        // getEndIcon.
        BikingRouteOverlay overlay = new BikingRouteOverlay(map) {
            @Override
            public BitmapDescriptor getEndIcon() {
                return endIcon;
            }
        };
        map.setOnMarkerClickListener(overlay);
        overlay.setData(line);
        overlay.addToMap();
        // Fits the route inside the view, keeping 100 and 500 pixel margins clear.
        overlay.zoomToSpanPaddingBounds(100, 500, 100, 500);

        List<Overlay> drawn = map.getOverlays();
        List<LatLng> path = ((Polyline) drawn.get(0)).getPoints();
        // assertSame checks identity: the polyline holds the very LatLng objects given as start
        // and end, not copies.
        assertSame(worker, path.get(0));
        assertSame(customer, path.get(path.size() - 1));
        Marker end = (Marker) drawn.get(1);
        assertSame(customer, end.getPosition());
        assertSame(endIcon, end.getIcon());
        // The overlay, registered as the map's marker listener, reports a click on its own end
        // marker as handled.
        assertTrue(overlay.onMarkerClick(end));
        // The map is centred on the midpoint of the two ends, with a zoom between 14 and 18 for
        // this short ride.
        assertEquals((worker.latitude + customer.latitude) / 2, map.getMapStatus().target.latitude, 1e-9);
        assertEquals((worker.longitude + customer.longitude) / 2, map.getMapStatus().target.longitude, 1e-9);
        assertTrue(map.getMapStatus().zoom > 14 && map.getMapStatus().zoom < 18);
    }
}
