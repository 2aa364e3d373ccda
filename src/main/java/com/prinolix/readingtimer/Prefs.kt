/*
 * Top-level helpers that each write one timer value to the app's private preferences file, and the
 * JvmName lets Java call them as Prefs.getSharedPrefs. Each save opens its own edit, which
 * androidx's edit commits with apply by default.
 */
@file:JvmName("Prefs")

package com.prinolix.readingtimer

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.settings.TimerState

/** The one preferences file of the app; every key starts with the package name. */
fun getSharedPrefs(context: Context): SharedPreferences =
    context.getSharedPreferences("com.prinolix.readingtimer", Context.MODE_PRIVATE)

fun savePrefInt(timerState: TimerState, context: Context) =
    getSharedPrefs(context).edit { putInt("com.prinolix.readingtimer.timer_state", timerState.ordinal) }

fun savePrefBoolean(isReading: Boolean, context: Context) =
    getSharedPrefs(context).edit { putBoolean("com.prinolix.readingtimer.is_reading", isReading) }

fun saveIsResting(isResting: Boolean, context: Context) =
    getSharedPrefs(context).edit { putBoolean("com.prinolix.readingtimer.is_resting", isResting) }

/**
 * The value is in milliseconds: ServiceTest reads 1497000 while the timer shows 24:57.
 */
fun savePrefLong(timeRemaining: Long, context: Context) =
    getSharedPrefs(context).edit { putLong("com.prinolix.readingtimer.time_remaining", timeRemaining) }
