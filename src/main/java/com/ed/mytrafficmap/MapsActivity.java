package com.ed.mytrafficmap;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.ed.Utilities.LogUtilities.LLog;
import com.ed.config.Preferences;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

//el "implements OnMapReadyCallback hace todo el trabajo"

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    String TAG = "MapsActivity";

    private FusedLocationProviderClient mFusedLocationClient;

    private Location mLocation;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    private GoogleMap mMap;

    /**
     * Camera target and zoom used by onMapReady. They come from saved preferences, the save button
     * or the first GPS fix.
     */
    private float mapaLatitude;
    private float mapaLongitude;
    private float mapaZoom;
    private float freshLatitude;
    private float freshLongitude;

    private FloatingActionButton botonFlotanteGrabar;
    private FloatingActionButton botonFlotanteReset;

    // Id to identify a permission request.
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

    // Interval in which you want to get locations.
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    // The fastest rate for active location updates. You will never get earlier updates than this value.
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 5000;

    private Preferences myPreferences;

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_maps);

        //obtengo la referencia al SupportMapFragment, y obtengo el OnMapReadyCallback para preparar el mapa
        SupportMapFragment mapFragment = (SupportMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady reads mapaLatitude, mapaLongitude and mapaZoom, so these must hold the
        // position to show when the callback runs. They are loaded just below.
        mapFragment.getMapAsync(this);

        //creo el objeto Preferences para grabar la info del mapa y recuperarla en la proxima utilizacion
        myPreferences = new Preferences(this);

        //obtengo las preferences almacenadas
        mapaLatitude = myPreferences.retrieveLatitude();
        mapaLongitude = myPreferences.retrieveLongitude();
        mapaZoom = myPreferences.retrieveZoom();

        // Set up the toolbar
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //progress bar cuando se recarga el mapa
        progressBar = findViewById(R.id.toolbar_progress_bar);
        // Stays visible until the map reports it has loaded.
        progressBar.setVisibility(View.VISIBLE);

        //referencia al floating action button grabar ubicacion
        botonFlotanteGrabar = findViewById(R.id.fab);

        //referencia al floating action button reset ubicacion
        botonFlotanteReset = findViewById(R.id.fab2);


        //listener para el boton flotante para grabar la ubicacion del mapa
        botonFlotanteGrabar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Location Saved", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

                // mMap is set in onMapReady, so this needs the map to be ready.
                LatLng target = mMap.getCameraPosition().target;
                float zoom = mMap.getCameraPosition().zoom;

                //update variables
                mapaLatitude = (float) target.latitude;
                mapaLongitude = (float) target.longitude;
                mapaZoom = zoom;

                //store preferences
                myPreferences.storeLatitude(mapaLatitude);
                myPreferences.storeLongitude(mapaLongitude);
                myPreferences.storeZoom(zoom);

                //oculto los botones flotantes
                botonFlotanteGrabar.hide();
                botonFlotanteReset.hide();


            }
        });


        botonFlotanteReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Location Reset", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();

                //simplemente recargo el mapa con la ubicacion del dispositivo para resetear las coordenadas de la pantalla
                SupportMapFragment mapFragment = (SupportMapFragment)
                        getSupportFragmentManager().findFragmentById(R.id.map);

                // Re-running onMapReady moves the camera back to the current mapaLatitude,
                // mapaLongitude and mapaZoom. Those hold the last saved values or the last GPS
                // values.
                mapFragment.getMapAsync(MapsActivity.this);

                //oculto los botones hasta que se muevan las coordenadas de la pantalla
                botonFlotanteGrabar.hide();
                botonFlotanteReset.hide();

            }
        });


        //si existen preferencias almacenadas para ubicacion y zoom, usarlas. sino buscar por ubicacion por GPS
        if ((mapaLatitude == 0) || (mapaLongitude == 0)){
            // Check for location permissions
            LLog.w(TAG, "Pidiendo permiso");
            // The request is asynchronous and the code goes on to start updates anyway. Until
            // permission is granted that fails with a caught SecurityException, and
            // onRequestPermissionsResult starts the updates again.
            if (!checkPermissions()) {
                LLog.w(TAG, "no tiene permiso");
                requestPermissions();
            }


        }
        else{
            //end of onCreate
            return;
        }

        // get the fusedLocationProviderClient, declared earlier
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);


        //mi implementacion de mLocationCallBack para usar un updateMapNewLocation();
        mLocationCallback  = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                // Only the latest fix in the batch is used.
                onNewLocation(locationResult.getLastLocation());


            }
        };

        //creo el objeto locationRequest
        createLocationRequestObject();
        //le pido sobre locationCallBackObject y locationRequest objedt
        comenzarAPedirUbicacion();

    }


    /**
     * Needs mFusedLocationClient and mLocationCallback, which onCreate sets only when no position
     * is saved. onRequestPermissionsResult is reached only from that path too.
     */
    private void comenzarAPedirUbicacion(){
        try{
            mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                    mLocationCallback, Looper.myLooper());
        }
        catch (SecurityException unlikely) {
            LLog.e(TAG, "Lost location permission. Could not request updates. " + unlikely);
        }
        // Also asks for the last known location. The result goes only to mLocation.
        getLastLocation();

    }


    /**
     * Runs after each getMapAsync call: from onCreate, from the reset button and after a new GPS
     * fix. Each run reapplies the UI settings and replaces the load and camera-move listeners.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        //Este metodo es el callBack del FragmentManager

        mMap = googleMap;

        Preferences myPreferences = new Preferences(MapsActivity.this);

        // With nothing saved and no fix yet this is 0,0 at zoom 10.
        LatLng miInicio = new LatLng(mapaLatitude, mapaLongitude);

        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setScrollGesturesEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.getUiSettings().setTiltGesturesEnabled(false);
        mMap.getUiSettings().setZoomGesturesEnabled(true);

        mMap.setTrafficEnabled(true);

        //muevo la camara a la ubicacion seleccionada
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(miInicio, mapaZoom));

        //cuando el mapa termine de cargar, desaparezco la barra de progreso
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // The bar is made visible only in onCreate, so later reloads run without it.
                MapsActivity.this.progressBar.setVisibility(View.GONE);
            }
        });


        //cuando se detecta un movimiento de las coordenadas de la camara aparecen los botones para
        //grabar la ubicacion o resetear el mapa
        mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                // Any camera move, including a pan by the user, shows save and reset.
                botonFlotanteGrabar.show();
                botonFlotanteReset.show();
            }

        });


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_map_selection, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.item_menu_info) {
            Intent i = new Intent(this, InfoActivity.class);
            startActivity(i);
            return true;
        }

        else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Goes through onMapReady so the camera moves to the fresh mapaLatitude and mapaLongitude,
     * keeping the current mapaZoom.
     */
    private void updateMapNewLocation(){


        ////obtengo la referencia al SupportMapFragment, y obtengo el OnMapReadyCallback para preparar el mapa
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }




    // permisos//

    private boolean checkPermissions() {
        int permissionState = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);

        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions() {

        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);
        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.

        if (shouldProvideRationale) {
            LLog.i(TAG, "Displaying permission rationale to provide additional context.");
            Snackbar.make(
                    findViewById(R.id.map),
                    "Please give permission",
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            ActivityCompat.requestPermissions(MapsActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSIONS_REQUEST_CODE);
                        }
                    })
                    .show();
        } else {
            LLog.i(TAG, "Requesting permission");
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and checked "Never ask again".
            ActivityCompat.requestPermissions(MapsActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        LLog.i(TAG, "onRequestPermissionResult");
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            // Only one permission was asked for, so only grantResults[0] is checked.
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you receive empty arrays.
                LLog.i(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted.
                comenzarAPedirUbicacion();
            } else {
                // On denial the snackbar stays until dismissed. Its action opens this app's
                // details page in system settings, where the permission can be granted by hand.
                Snackbar.make(findViewById(R.id.map),
                        R.string.permission_denied_explanation,
                        Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The package scheme with the application id points at this app's
                                // own settings page.
                                Uri uri = Uri.fromParts("package",
                                        BuildConfig.APPLICATION_ID, null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }


    /**
     * Uses a single fix. It updates the position, redraws through onMapReady and then stops
     * updates, so zoom keeps its current value.
     */
    private void onNewLocation(Location locationValue) {
        LLog.i(TAG, "New location: " + locationValue);

        mapaLatitude = (float) locationValue.getLatitude();
        mapaLongitude = (float) locationValue.getLongitude();

        updateMapNewLocation();

        removeLocationUpdates();

    }


    //obtiene una instancia de LocationRequest para conocer la frecuencia de ubicacion pedida
    private void createLocationRequestObject() {
        // The request asks for 10 s intervals, 5 s at the fastest, with high accuracy.
        // onNewLocation stops updates after the first result, so at most one update is used.
        mLocationRequest = new LocationRequest();
        // Sets the desired interval for active location updates. This interval is inexact. You
        // may not receive updates at all if no location sources are available, or you may
        // receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }


    /**
     * Callback gets last location
     */
    private void getLastLocation() {
        try {
            //Tasks can execute actions on a successful or failed outcome of the asynchronous work
            final Task<Location> lastLocationTask = mFusedLocationClient.getLastLocation();
            lastLocationTask.addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    // A successful task can still return null when no location is known, so both
                    // checks are needed.
                    if (task.isSuccessful() && task.getResult() != null) {
                        mLocation = task.getResult();
                    } else {
                        LLog.w(TAG, "Failed to get location.");
                    }
                }
            });
        } catch (SecurityException unlikely) {
            LLog.e(TAG, "Lost location permission." + unlikely);
        }

    }


    // Updates still running when the screen goes, as before a first fix, stop with it.
    @Override
    protected void onDestroy() {
        if (mFusedLocationClient != null) removeLocationUpdates();
        super.onDestroy();
    }


    /**
     * Needs mFusedLocationClient to be set, which only happens when no position was saved.
     */
    public void removeLocationUpdates() {
        LLog.i(TAG, "Removing location updates");
        try {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);

        } catch (SecurityException unlikely) {
            // Uses android.util.Log directly, so this error reaches logcat whatever debugLevel is.
            Log.e(TAG, "Lost location permission. Could not remove updates. " + unlikely);
        }
    }




}
