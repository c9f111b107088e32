/*
 * Wraps the app's default SharedPreferences and exposes each stored setting as a String property.
 * Each property is read once when the instance is built, and assigning it writes the new value
 * back with apply. Because assignment does not update the property's own value, callers create a
 * new instance to see what they stored.
 */
package com.evletia.heavyequipmentsandroideng

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/*
  SharedPreferences to save game's settings
 */
class SettingsHelper(context: Context) {
    /**
     * Default preferences are shared across the app, so every instance reads and writes the same
     * keys.
     */
    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    companion object {
        private const val KEY_GAME_SOUND = "GameSounds"
        private const val KEY_SLIDE_SOUND = "SlideSounds"
        private const val KEY_SLIDE_SWIPE_SOUND = "SlideSwipeSound"
        private const val KEY_SLIDE_ORDER = "SlideOrder"
        private const val KEY_SLIDE_SWIPE_TYPE = "SlideSwipeType"
        private const val KEY_GAME_OPENING_COUNT = "GameOpeningCount"
        private const val KEY_SLIDE_SWIPE_TIME = "SlideSwipeTime"
    }

    // Values are read once at construction; setters only write to preferences
    var slideSwipeEffectSound: String = preferences.getString(KEY_SLIDE_SWIPE_SOUND, "Open")
        set(value) = preferences.edit().putString(KEY_SLIDE_SWIPE_SOUND, value).apply()


    var slideSounds: String = preferences.getString(KEY_SLIDE_SOUND, "Open")
        set(value) = preferences.edit().putString(KEY_SLIDE_SOUND, value).apply()


    var slideOrder: String = preferences.getString(KEY_SLIDE_ORDER, "Random")
        set(value) = preferences.edit().putString(KEY_SLIDE_ORDER, value).apply()


    var slideSwipeType: String = preferences.getString(KEY_SLIDE_SWIPE_TYPE, "Manual")
        set(value) = preferences.edit().putString(KEY_SLIDE_SWIPE_TYPE, value).apply()


    /**
     * The count is kept as text; it starts at "0" when nothing has been saved.
     */
    var gameOpeningCount: String = preferences.getString(KEY_GAME_OPENING_COUNT, "0")
        set(value) = preferences.edit().putString(KEY_GAME_OPENING_COUNT, value).apply()


    /**
     * The default is Parameters.SlideTimer converted to text and is used only when nothing is
     * saved under this key.
     */
    var slideSwipeTime: String = preferences.getString(KEY_SLIDE_SWIPE_TIME, Parameters.SlideTimer.toString())
        set(value) = preferences.edit().putString(KEY_SLIDE_SWIPE_TIME, value).apply()
}
