/*
 * Turns a latitude/longitude pair into the first Address the platform Geocoder finds, using the
 * device's default locale. getAddress blocks its calling thread with runBlocking while
 * getLocAddress runs the lookup on the IO dispatcher.
 */
package com.belnotra.weather.app.presenter

import android.content.Context
import android.location.Address
import android.location.Geocoder
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class WeatherUtilsKT {

    private suspend fun getLocAddress(
        lat: Double,
        lng: Double,
        context: Context
    ): Address? = withContext(Dispatchers.IO) {
        val geocoder = Geocoder(context.applicationContext, Locale.getDefault())
        try {
            // Any exception, including the one thrown by !! when the geocoder returns null, is
            // printed and ends in a null result.
            val addresses: List<Address> = geocoder.getFromLocation(lat, lng, 1)!!
            if (addresses.size > 0) {
                return@withContext addresses[0]
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        null
    }

    fun getAddress(lat: Double, lng: Double, context: Context): Address? {
        return runBlocking {
            getLocAddress(lat, lng, context)
        }
    }
}
