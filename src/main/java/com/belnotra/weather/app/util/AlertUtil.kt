/*
 * Picks a notification color and text for a list of weather alerts. An alert's rank is the 1-based
 * position in WeatherAppConstants.WEATHER_TYPES of a type its name contains, and lower ranks win.
 * Ranks 1 to 6 give RED_COLOR and higher ranks give BLUE_COLOR. getTopPriorityColor is reached
 * through the companion object, while the other methods need an instance.
 */
package com.belnotra.weather.app.util

import android.content.Context
import com.belnotra.weather.app.common.WeatherAppConstants
import com.belnotra.weather.app.model.response.Alert

class AlertUtil {

    companion object {
        /**
         *  * For color of notification of Alerts
         *  */
        fun getTopPriorityColor(alerts: List<Alert>): String? {

            // Zero means no match yet, so an empty list or one with no matching names returns an
            // empty string.
            var position = 0
            var alertColor = ""

            for (alert in alerts) {

                for (n in 1..WeatherAppConstants.WEATHER_TYPES.size) {

                    if (alert.name.contains(WeatherAppConstants.WEATHER_TYPES[n - 1])) {
                        // If alert A contains type 8 and alert B contains type 3, A sets position
                        // 8 (blue), then B lowers it to 3 (red).
                        if (position == 0) {
                            position = n
                            if (position <= 6) {

                                alertColor = WeatherAppConstants.RED_COLOR

                            } else {

                                alertColor = WeatherAppConstants.BLUE_COLOR
                            }
                        } else {

                            if (position > n) {
                                position = n
                                if (n <= 6) {

                                    alertColor = WeatherAppConstants.RED_COLOR
                                } else {

                                    alertColor = WeatherAppConstants.BLUE_COLOR
                                }
                                // Ends the type scan for this alert only, and the outer loop goes
                                // on to the next alert.
                                break
                            }
                        }
                    }
                }
            }

            return alertColor
        }
    }


    /**
     * For text of notification of Alerts
     */
    fun getAlertText(mContext: Context, alerts: List<Alert>): String? {
        // One or two alerts return the first name, and longer lists also give only the first name
        // because just index 0 is appended. An empty list yields an empty string.
        if (alerts.size == 1) {
            return alerts[0].name
        } else {
            if (alerts.size == 2) {
                return alerts[0].name
            } else {
                val stringBuilder = StringBuilder()
                for (i in alerts.indices) {
                    if (i == 0) {
                        stringBuilder.append(alerts[i].name)
                    }
                }
                return stringBuilder.toString()
            }
        }
    }

    /**
     * Counts the alerts whose name appears as a substring of topPriorAlert.
     */
    private fun checkNoOccurence(alerts: List<Alert>, topPriorAlert: String): Int {
        var result = 0
        for (i in alerts.indices) {
            if (topPriorAlert.contains(alerts[i].name)) {
                result++
            }
        }
        return result
    }

    private fun getTopPriorityAlert(alerts: List<Alert>): String {
        var topPriority = 0
        var result = ""
        var index = 0

        for (alert in alerts) {
            for (n in 1..WeatherAppConstants.WEATHER_TYPES.size) {
                if (alert.name.contains(WeatherAppConstants.WEATHER_TYPES[n - 1])) {
                    if (topPriority == 0) {
                        // indexOf returns the first equal element, so duplicate alerts resolve to
                        // the earliest position.
                        index = alerts.indexOf(alert)
                        topPriority = n
                    } else {
                        if (topPriority > n) {
                            index = alerts.indexOf(alert)
                            topPriority = n
                            break
                        }
                    }
                    // Runs on every match, not only when the rank improves.
                    result = alert.name
                }
            }
        }
        // The result is the name, the literal " index_no " and the index, for example "Storm
        // index_no 2".
        return "$result index_no $index"
    }


    private fun changeGrammar(singularName: String): String? {
        // Takes the last three characters and trims them, so a name shorter than three characters
        // makes substring throw.
        val ending = singularName.substring(singularName.length - 3).trim()
        when {
            ending == "rm" -> {
                // replace changes every occurrence in the name, not just the ending.
                return singularName.replace("rm", "rms")
            }
            ending == "ry" -> {
                return singularName.replace("y", "ies")
            }
            ending == "do" || ending == "ch" || ending == "ne" || ending == "ng" -> {
                return singularName.replace("do", "does")
                    .replace("ch", "ches")
                    .replace("ne", "nes")
                    .replace("ng", "ngs")
            }
            ending == "ry" -> {
                return singularName.replace("ry", "ies")
            }
            ending == "er" -> {
                return singularName.replace("er", "ers")
            }
            ending == "od" -> {
                return singularName.replace("od", "ods")
            }
            else -> return singularName
        }
    }

    /**
     * Spells out counts from 1 to 5, and any other count gives null.
     */
    private fun getAlertSize(size: Int): String? {
        return when (size) {
            1 -> "One"
            2 -> "Two"
            3 -> "Three"
            4 -> "Four"
            5 -> "Five"
            else -> null
        }
    }
}
