/*
 * Stand-in for Google Play services' fused location provider, a device service that these
 * machines lack: a Robolectric shadow of FusedLocationProviderClient with only the two members
 * that WebViewFragment calls. It answers with the location that Android's LocationManager last
 * has for the GPS provider (a run sets it through Robolectric's ShadowLocationManager, as the
 * device would), and with nothing when there is none. Test classpath only.
 */
package com.cynetor.vnwebsdk.stubs

import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(FusedLocationProviderClient::class)
class ShadowFusedLocationProviderClient {
    private val callbacks = mutableSetOf<LocationCallback>()

    @Implementation
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void> {
        callbacks.add(callback)
        val locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
        locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let { location ->
            // Delivered later on the given looper (the calling thread's when none), as the service would
            Handler(looper ?: Looper.myLooper()!!).post {
                if (callback in callbacks) {
                    callback.onLocationResult(LocationResult.create(listOf(location)))
                }
            }
        }
        return Tasks.forResult(null)
    }

    @Implementation
    fun removeLocationUpdates(callback: LocationCallback): Task<Void> {
        callbacks.remove(callback)
        return Tasks.forResult(null)
    }
}
