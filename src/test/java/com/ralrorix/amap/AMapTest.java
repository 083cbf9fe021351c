/*
 * Exercises the AMapLocation module's location, POI search, geocoding and map-opening methods on a
 * Robolectric device. DeviceGeocoder replaces Geocoder with one static result list, so every
 * geocoder the module creates returns whatever a test staged last. obtainLocation is first called
 * with no last-known fix and must reject. Then a GPS fix and an address are staged, and the
 * resolved map carries both. The search tests wait up to five seconds for results and check
 * paging, empty matches and a failing query. The last test checks that the open calls start no
 * activity here.
 */
package com.ralrorix.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.ralrorix.example.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AMapTest.DeviceGeocoder.class)
public class AMapTest {
    /** The device's geocoder (Robolectric's keeps results per instance). */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Shared by every shadowed Geocoder. It starts empty, so a lookup made before a test
         * stages an address returns no results.
         */
        static List<Address> found = List.of();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Ignores the coordinates and the max count and returns the staged list as it is.
            return found;
        }
    }

    @Test
    public void obtainLocationResolvesFixAndAddressOrRejects() throws Exception {
        Host host = new Host();
        // With no last-known location the call rejects. await bounds the wait for it to settle by
        // the given timeout.
        assertEquals("12", host.call("AMapLocation", "obtainLocation", "[]").await(2000).code);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.990633);
        fix.setLongitude(116.483038);
        // Seeds the GPS provider so the module's next location lookup finds this fix.
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("北京市");
        address.setSubLocality("朝阳区");
        address.setAddressLine(0, "北京市朝阳区阜通东大街6号");
        DeviceGeocoder.found = List.of(address);
        Map<?, ?> map = (Map<?, ?>) host.call("AMapLocation", "obtainLocation", "[]").await(2000).value;
        assertEquals(39.990633, (Double) map.get("latitude"), 1e-9);
        assertEquals("北京市", map.get("province"));
        assertEquals("朝阳区", map.get("district"));
        assertEquals("北京市朝阳区阜通东大街6号", map.get("address"));
    }

    @Test
    public void searchPoiPagesMatchesOfCity() throws Exception {
        Host host = new Host();
        // With these arguments the search reports a page count of 2 and returns a single POI on
        // the requested page.
        Map<?, ?> page = (Map<?, ?>) host.call("AMapLocation", "searchPOI", "[\"星巴克\", \"\", \"010\", 2, 1]")
                .await(5000).value;
        assertEquals(2, ((Number) page.get("pageCount")).intValue());
        List<?> pois = (List<?>) page.get("poiList");
        assertEquals(1, pois.size());
        assertEquals("星巴克(王府井店)", ((Map<?, ?>) pois.get(0)).get("title"));

        // Null is accepted for the second and paging arguments. A keyword with no match resolves
        // with an empty poiList rather than rejecting.
        Map<?, ?> none = (Map<?, ?>) host.call("AMapLocation", "searchPOI", "[\"不存在的地方\", null, \"010\", null, null]")
                .await(5000).value;
        assertEquals(List.of(), none.get("poiList"));
    }

    @Test
    public void searchGeocoderResolvesAddressesOrFails() throws Exception {
        Host host = new Host();
        Map<?, ?> result = (Map<?, ?>) host.call("AMapLocation", "searchGeocoder", "[\"阜通东大街6号\", \"010\"]")
                .await(5000).value;
        Map<?, ?> first = (Map<?, ?>) ((List<?>) result.get("list")).get(0);
        assertEquals("北京市朝阳区阜通东大街6号", first.get("formatAddress"));
        assertEquals(39.990633, (Double) first.get("latitude"), 1e-6);

        // An empty address rejects instead of resolving, and the rejection carries the message
        // "search fail".
        Host.Call failed = host.call("AMapLocation", "searchGeocoder", "[\"\", \"010\"]").await(5000);
        assertEquals("search fail", failed.message);
    }

    @Test
    public void openAMapIntentsStartNothing() throws Exception {
        Host host = new Host();
        // Checked on both the application and the activity, since either could be used to start
        // the map app.
        host.call("AMapLocation", "openAMapNav", "[\"app\", \"天安门\", \"116.397455\", \"39.909187\", 0, 2]");
        host.call("AMapLocation", "openAMapPoi", "[\"天安门\"]");
        assertNull(shadowOf(host.app).getNextStartedActivity());
        assertNull(shadowOf(host.activity).getNextStartedActivity());
    }
}
