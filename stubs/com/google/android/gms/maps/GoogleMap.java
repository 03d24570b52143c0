// Stand-in for the Google Maps client's GoogleMap: keeps the camera, the UI settings and the
// traffic flag; nothing is drawn.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class GoogleMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private boolean trafficEnabled;
    private OnCameraMoveListener cameraMoveListener;
    private OnMapLoadedCallback mapLoadedCallback;

    GoogleMap(View view) {
        this.view = view;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    /** Applies the update, then tells the camera-move listener, as any camera move does. */
    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
        if (cameraMoveListener != null) {
            cameraMoveListener.onCameraMove();
        }
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    /** Calls back once, on the main looper, when the map's view is shown. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        view.post(new Runnable() {
            @Override
            public void run() {
                OnMapLoadedCallback loaded = mapLoadedCallback;
                mapLoadedCallback = null;
                if (loaded != null) {
                    loaded.onMapLoaded();
                }
            }
        });
    }
}
