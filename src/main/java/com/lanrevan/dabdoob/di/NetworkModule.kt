package com.lanrevan.dabdoob.di

import am.x_2
import android.content.Context
import android.net.ConnectivityManager
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ConfigProvider
import com.lanrevan.dabdoob.network.BaseInterceptor
import com.lanrevan.dabdoob.network.ConnectivityInterceptor
import com.lanrevan.dabdoob.network.model.body.deviceAuth.DeviceCapacityUtils
import com.lanrevan.dabdoob.network.model.body.deviceAuth.UUIDUtils
import com.lanrevan.dabdoob.network.repository.services.AddressService
import com.lanrevan.dabdoob.network.repository.services.AreaAndCountryService
import com.lanrevan.dabdoob.network.repository.services.AuthService
import com.lanrevan.dabdoob.network.repository.services.BrandService
import com.lanrevan.dabdoob.network.repository.services.CategoryService
import com.lanrevan.dabdoob.network.repository.services.CheckoutService
import com.lanrevan.dabdoob.network.repository.services.CoreService
import com.lanrevan.dabdoob.network.repository.services.GiftCardService
import com.lanrevan.dabdoob.network.repository.services.HomeService
import com.lanrevan.dabdoob.network.repository.services.LocationDetectionService
import com.lanrevan.dabdoob.network.repository.services.MessageUsService
import com.lanrevan.dabdoob.network.repository.services.NotifyService
import com.lanrevan.dabdoob.network.repository.services.OrderService
import com.lanrevan.dabdoob.network.repository.services.ProductService
import com.lanrevan.dabdoob.network.repository.services.SearchService
import com.lanrevan.dabdoob.network.repository.services.SubscriptionService
import com.lanrevan.dabdoob.network.repository.services.UserService
import com.lanrevan.dabdoob.network.repository.services.WalletService
import java.util.concurrent.TimeUnit
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent.getKoin
import pn.t_2

val networkModule = module {
    single { provideConnectivityManager(androidContext()) }
    // Registered under BaseInterceptor, which is the type provideOkHttpClient asks for. As a
    // factory, every resolution builds a new interceptor.
    factory<BaseInterceptor> {
        provideConnectivityInterceptor(
            get(),
            androidContext(),
        )
    }
    single {
        provideOkHttpClient(
            get(),
            get(),
        )
    }
    // Every service below uses the one shared instance from provideRetrofit, so all of them share
    // one client and base URL.
    single {
        createService(get(), AddressService::class.java)
    }
    single {
        createService(get(), AreaAndCountryService::class.java)
    }
    single {
        createService(get(), AuthService::class.java)
    }
    single {
        createService(get(), CategoryService::class.java)
    }
    single {
        createService(get(), CheckoutService::class.java)
    }
    single {
        createService(get(), GiftCardService::class.java)
    }
    single {
        createService(get(), HomeService::class.java)
    }
    single {
        createService(get(), MessageUsService::class.java)
    }
    single {
        createService(get(), OrderService::class.java)
    }
    single {
        createService(get(), ProductService::class.java)
    }
    single {
        createService(get(), SearchService::class.java)
    }
    single {
        createService(get(), UserService::class.java)
    }
    single {
        createService(get(), WalletService::class.java)
    }
    single {
        createService(get(), CoreService::class.java)
    }
    single {
        createService(get(), NotifyService::class.java)
    }
    single {
        createService(get(), SubscriptionService::class.java)
    }
    single {
        createService(get(), BrandService::class.java)
    }
    single {
        createService(get(), LocationDetectionService::class.java)
    }

    single { provideLoggingInterceptor() }
    // buildRetrofit reaches this value through the id "baseUrlId" and this qualifier, so renaming
    // either string breaks the lookup.
    scope(named("baseURL")) {
        scoped { provideBaseUrl() }
    }
    single { provideRetrofit(get()) }
    // This is separate from the copy inside the connectivity interceptor.
    single { provideUuidUtils(androidContext()) }
    single { provideDeviceCapacityUtils() }
}

fun provideConnectivityManager(context: Context): ConnectivityManager {
    return getConnectivityService(context)
}

fun provideConnectivityInterceptor(
    connectivityManager: ConnectivityManager,
    context: Context,
): ConnectivityInterceptor {
    return createConnectivityInterceptor(connectivityManager, context)
}

fun provideOkHttpClient(
    connectivityInterceptor: BaseInterceptor,
    loggingInterceptor: HttpLoggingInterceptor,
): x_2 {
    return buildOkHttpClient(connectivityInterceptor, loggingInterceptor)
}

fun <T> createService(retrofit: t_2, service: Class<T>): T {
    return retrofit.b(service)
}

fun provideBaseUrl(): String = ConfigProvider.getBaseUrl()

private fun createConnectivityInterceptor(
    connectivityManager: ConnectivityManager,
    context: Context,
): ConnectivityInterceptor {
    // These helpers are built fresh here, not taken from the singles registered at the end of the
    // module, so they are separate instances.
    return ConnectivityInterceptor(
        connectivityManager,
        createUuidUtils(context),
        createDeviceCapacityUtils(),
    )
}

private fun getConnectivityService(context: Context): ConnectivityManager {
    // The non-null cast throws if getSystemService returns null.
    return context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
}

private fun createDeviceCapacityUtils(): DeviceCapacityUtils {
    return DeviceCapacityUtils()
}

fun provideLoggingInterceptor(): HttpLoggingInterceptor {
    return HttpLoggingInterceptor().apply {
        // BODY is the most verbose level of HttpLoggingInterceptor: it logs headers and full
        // bodies.
        b(HttpLoggingInterceptor.Level.BODY)
    }
}

private fun buildOkHttpClient(
    connectivityInterceptor: BaseInterceptor,
    loggingInterceptor: HttpLoggingInterceptor,
): x_2 {
    // Each of these three calls sets a limit of 3 minutes.
    return x_2.a_2()
        .d(3, TimeUnit.MINUTES)
        .N(3, TimeUnit.MINUTES)
        .Y(3, TimeUnit.MINUTES)
        .apply {
            a(connectivityInterceptor)
            a(loggingInterceptor)
        }
        .b()
}

fun provideRetrofit(okHttpClient: x_2): t_2 {
    return buildRetrofit(okHttpClient)
}

private fun buildRetrofit(okHttpClient: x_2): t_2 {
    // The base URL is read only when this single is first resolved, so later changes in
    // ConfigProvider never reach the services built from it.
    return t_2.b_2()
        // The base URL is provided by the "baseURL" scope of the module
        .d(getKoin().f("baseUrlId", named("baseURL")).getScope("baseUrlId").get<String>())
        .b(qn.a_2.f())
        .a(CoroutineCallAdapterFactory.a.a())
        .g(okHttpClient)
        .e()
}

fun provideUuidUtils(context: Context): UUIDUtils {
    return createUuidUtils(context)
}

private fun createUuidUtils(context: Context): UUIDUtils {
    // Each UUIDUtils gets its own Preferences wrapper around the given context.
    val preferences = Preferences(context)
    return UUIDUtils(preferences)
}

fun provideDeviceCapacityUtils(): DeviceCapacityUtils {
    return createDeviceCapacityUtils()
}
