/*
 * Registers core services with Koin: each LocalizationManager request builds a new
 * LocaleDirection, while the remaining bindings are singletons created once, on first resolution.
 */
package com.lanrevan.dabdoob.di

import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.EncryptedConfigProvider
import app.format.PhoneUtils
import app.locale.LocaleDirection
import app.locale.LocalizationManager
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import phone.session.ActivePhoneManager
import repository.ContentRepository

val coreModule = module {
    factory<LocalizationManager> { LocaleDirection() }
    single { PhoneUtils() }
    // The cast picks the Preferences binding, which prefModule supplies.
    single { EncryptedConfigProvider(androidContext(), get() as Preferences) }
    single {
        ActivePhoneManager(preferences = get())
    }
    single { ContentRepository(get()) }
}
