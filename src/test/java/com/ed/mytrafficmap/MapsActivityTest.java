/*
 * Drives MapsActivity under Robolectric, with the map and location classes from stubs, through
 * start, saving and resetting the camera, GPS fixes, the location permission flow and the Info
 * menu item. Each test launches from the manifest's launcher intent, reaches the activity's map
 * through its fragment, moves it with pan and reads it with assertCamera. Work the activity posts
 * runs only when a test runs the main looper, mostly through settle. Saved positions go through
 * Preferences, so a second launch in the same test reads what the first stored.
 */
package com.ed.mytrafficmap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ed.config.Preferences;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    /**
     * The only permission the activity is expected to ask for; tests also grant or deny exactly
     * this.
     */
    private static final String[] FINE_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};

    /** MapsActivity as the system starts it: from the manifest's launcher intent. */
    private static ActivityController<MapsActivity> launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // Fails here if the manifest's launcher entry names another activity.
        assertEquals(MapsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MapsActivity.class, intent);
    }

    /** Lets posted work and the buttons' and snackbars' animations finish. */
    private static void settle() {
        // idleFor also moves the looper clock ahead one second, so delayed posts run too; idle()
        // alone would leave them queued.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static GoogleMap mapOf(MapsActivity activity) {
        // A one-slot array lets the anonymous callback hand back the map, since a captured local
        // must stay effectively final.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map[0] = googleMap;
                    }
                });
        // getMapAsync delivers the map by a post to the main looper, so map[0] stays null until
        // this idle runs.
        shadowOf(getMainLooper()).idle();
        return map[0];
    }

    private static void assertCamera(GoogleMap map, double latitude, double longitude, float zoom) {
        CameraPosition camera = map.getCameraPosition();
        // The 1e-4 tolerance covers positions stored as floats: 40.4168 as a float differs from
        // the double by under 1e-5.
        assertEquals(latitude, camera.target.latitude, 1e-4);
        assertEquals(longitude, camera.target.longitude, 1e-4);
        assertEquals(zoom, camera.zoom, 1e-4);
    }

    private static void pan(GoogleMap map, double latitude, double longitude, float zoom) {
        // The stub's moveCamera calls the activity's camera-move listener, so this counts as a
        // user pan.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
        settle();
    }

    private static String snackbarText(MapsActivity activity) {
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        // Null when no snackbar has been shown yet.
        return text == null ? null : text.getText().toString();
    }

    private static boolean buttonsShown(MapsActivity activity) {
        boolean save = activity.findViewById(R.id.fab).getVisibility() == View.VISIBLE;
        // Both buttons must always share one visibility, so callers test a single boolean.
        assertEquals(save, activity.findViewById(R.id.fab2).getVisibility() == View.VISIBLE);
        return save;
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void startShowsToolbarAndProgressUntilTheMapLoadsAtZeroZeroZoomTen() {
        // Only created, not started: the progress bar is still visible and the load callback has
        // not run.
        ActivityController<MapsActivity> controller = launch().create();
        MapsActivity activity = controller.get();
        View progress = activity.findViewById(R.id.toolbar_progress_bar);

        assertEquals("My Traffic Map",
                ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The stub's map opens at zoom 2, so zoom 10 at 0,0 is what the activity sets.
        assertCamera(mapOf(activity), 0, 0, 10);

        controller.start().postCreate(null).resume().visible();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void saveStoresTheCameraAndTheNextStartOpensThereAskingNothing() {
        MapsActivity activity = launch().setup().get();
        GoogleMap map = mapOf(activity);
        pan(map, 40.4168, -3.7038, 12);

        activity.findViewById(R.id.fab).performClick();
        settle();
        assertEquals("Location Saved", snackbarText(activity));
        assertFalse(buttonsShown(activity));
        Preferences preferences = new Preferences(activity);
        // Stored as floats, hence the float expectations.
        assertEquals(40.4168f, preferences.retrieveLatitude(), 1e-4);
        assertEquals(-3.7038f, preferences.retrieveLongitude(), 1e-4);
        assertEquals(12f, preferences.retrieveZoom(), 1e-4);

        pan(map, 1, 2, 3);
        // Moving the camera after a save shows both buttons again.
        assertTrue(buttonsShown(activity));

        MapsActivity next = launch().setup().get();
        assertCamera(mapOf(next), 40.4168, -3.7038, 12);
        // Null: with a position saved, the second launch opens there and asks for no permission.
        assertNull(shadowOf(next).getLastRequestedPermission());
    }

    @Test
    public void resetTakesTheCameraBackToWhereItOpened() {
        MapsActivity activity = launch().setup().get();
        GoogleMap map = mapOf(activity);
        pan(map, 40.4168, -3.7038, 12);

        activity.findViewById(R.id.fab2).performClick();
        settle();
        assertEquals("Location Reset", snackbarText(activity));
        // Nothing was saved in this test, so reset returns to the opening 0,0 at zoom 10.
        assertCamera(map, 0, 0, 10);
    }

    @Test
    public void firstFixMovesTheCameraKeepingZoomAndStopsUpdates() {
        MapsActivity activity = launch().setup().get();
        // With nothing saved, setup alone asks for fine location.
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(FINE_LOCATION, request.requestedPermissions);
        GoogleMap map = mapOf(activity);

        // The permission is granted in the shadow first, because the stub location client throws
        // SecurityException otherwise. The result is then delivered by hand, since Robolectric
        // does not answer the request itself.
        shadowOf(activity.getApplication()).grantPermissions(FINE_LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, FINE_LOCATION,
                new int[]{PackageManager.PERMISSION_GRANTED});
        LocationManager locationManager = activity.getSystemService(LocationManager.class);
        // Reaches the GPS listener that the stub client registered with this LocationManager.
        shadowOf(locationManager).simulateLocation(fix(48.8566, 2.3522));
        settle();
        // Only the target moves; zoom keeps its 10.
        assertCamera(map, 48.8566, 2.3522, 10);

        // Thirty seconds pass first, so no minimum time between fixes can explain the second fix
        // being ignored. The camera staying put shows updates stopped after the first fix.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        shadowOf(locationManager).simulateLocation(fix(51.5074, -0.1278));
        settle();
        assertCamera(map, 48.8566, 2.3522, 10);
    }

    @Test
    public void deniedShowsSettingsSnackbarAndCancelledChangesNothing() {
        MapsActivity activity = launch().setup().get();
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;

        // An empty result array is how Android reports a cancelled request, and no snackbar
        // follows.
        activity.onRequestPermissionsResult(code, FINE_LOCATION, new int[0]);
        settle();
        assertNull(snackbarText(activity));

        activity.onRequestPermissionsResult(code, FINE_LOCATION,
                new int[]{PackageManager.PERMISSION_DENIED});
        settle();
        assertEquals(activity.getString(R.string.permission_denied_explanation),
                snackbarText(activity));
        // The snackbar's action opens this app's details page in system settings.
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.ed.mytrafficmap", settings.getDataString());
    }

    @Test
    public void rationaleSnackbarAsksForPermissionOnOk() {
        // Set before launch, so setup shows the rationale snackbar instead of requesting at once.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(FINE_LOCATION[0], true);
        MapsActivity activity = launch().setup().get();
        settle();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        assertArrayEquals(FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void infoItemOpensInfoActivityShowingItsText() {
        MapsActivity activity = launch().setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Runs the menu item as a tap would; true means something handled it.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.item_menu_info, 0));
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());

        InfoActivity infoActivity = Robolectric.buildActivity(InfoActivity.class, info).setup().get();
        ViewGroup content = infoActivity.findViewById(android.R.id.content);
        // The layout's root under content is expected to be one TextView holding the whole text.
        String text = ((TextView) content.getChildAt(0)).getText().toString();
        assertTrue(text, text.contains("My Traffic Map") && text.contains("Version 2.1"));
    }
}
