/*
 * Registers Preferences and CartManager as Koin singletons, both built from the Android
 * Application; coreModule resolves Preferences from here.
 */
package com.lanrevan.dabdoob.di

import com.lanrevan.dabdoob.core.preferences.CartManager
import com.lanrevan.dabdoob.core.preferences.Preferences
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val prefModule = module {
    single { Preferences(androidApplication()) }
    single { CartManager(androidApplication()) }
}
