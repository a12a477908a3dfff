/*
 * Sets up the app's HTTP stack as a Koin module. The system ConnectivityManager feeds a
 * connectivity interceptor, which joins a logging interceptor in one shared OkHttpClient. Retrofit
 * is built on that client with a base URL resolved from a named scope, and every service interface
 * is then created from that single Retrofit. Definitions are resolved lazily, so the client and
 * Retrofit are only built when the first service is requested. Koin must already hold an Android
 * Context by then, because the logging setup and the base URL lookup both go through the global
 * Koin instance.
 */
package com.lanrevan.dabdoob.di

import android.content.Context
import android.content.pm.ApplicationInfo
import android.net.ConnectivityManager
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
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.koin.java.KoinJavaComponent.getKoin
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val networkModule = module {
    single { provideConnectivityManager(androidContext()) }
    // A factory gives a new interceptor on every resolution. In practice only one is ever built,
    // because the singleton OkHttpClient asks for it once.
    factory<BaseInterceptor> {
        provideConnectivityInterceptor(
            get(),
            androidContext(),
        )
    }
    // The two get() calls are resolved by parameter type: the first gives the BaseInterceptor
    // factory and the second gives the HttpLoggingInterceptor single.
    single {
        provideOkHttpClient(
            get(),
            get(),
        )
    }
    // Each service is a singleton proxy created from the one Retrofit instance, so all services
    // share one base URL, one Gson converter and one client.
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
    // This scope is looked up in buildRetrofit with the scope id "baseUrlId". getOrCreateScope
    // returns the same scope on later calls, so the URL is read only once.
    scope(named("baseURL")) {
        scoped { provideBaseUrl() }
    }
    single { provideRetrofit(get()) }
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
): OkHttpClient {
    return buildOkHttpClient(connectivityInterceptor, loggingInterceptor)
}

fun <T> createService(retrofit: Retrofit, service: Class<T>): T {
    return retrofit.create(service)
}

/**
 * Called only when the scoped definition is first resolved. A later change in ConfigProvider has
 * no effect on the Retrofit that was already built.
 */
fun provideBaseUrl(): String = ConfigProvider.getBaseUrl()

private fun createConnectivityInterceptor(
    connectivityManager: ConnectivityManager,
    context: Context,
): ConnectivityInterceptor {
    // The interceptor gets its own fresh UUIDUtils and DeviceCapacityUtils rather than the Koin
    // singletons registered at the end of the module.
    return ConnectivityInterceptor(
        connectivityManager,
        createUuidUtils(context),
        createDeviceCapacityUtils(),
    )
}

private fun getConnectivityService(context: Context): ConnectivityManager {
    // getSystemService returns a nullable value, so this cast throws if the service is
    // unavailable.
    return context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
}

private fun createDeviceCapacityUtils(): DeviceCapacityUtils {
    return DeviceCapacityUtils()
}

fun provideLoggingInterceptor(): HttpLoggingInterceptor {
    // Reads the Context from the global Koin instance instead of taking it as a parameter, so Koin
    // must be started with androidContext first.
    val appFlags = getKoin().get<Context>().applicationInfo.flags
    return HttpLoggingInterceptor().apply {
        // This tests a single bit. A debuggable build has FLAG_DEBUGGABLE set, giving BODY, which
        // logs headers and full bodies. A release build has the bit clear, giving NONE, so nothing
        // is logged.
        level = if ((appFlags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            HttpLoggingInterceptor.Level.BODY
        } else {
            HttpLoggingInterceptor.Level.NONE
        }
    }
}

private fun buildOkHttpClient(
    connectivityInterceptor: BaseInterceptor,
    loggingInterceptor: HttpLoggingInterceptor,
): OkHttpClient {
    // Connect, read and write each allow up to 3 minutes, so a stalled call can block its caller
    // for that long before failing.
    return OkHttpClient.Builder()
        .connectTimeout(3, TimeUnit.MINUTES)
        .readTimeout(3, TimeUnit.MINUTES)
        .writeTimeout(3, TimeUnit.MINUTES)
        .apply {
            // Application interceptors run in the order they are added. The connectivity
            // interceptor therefore runs first, and the logger records the request after any
            // changes it makes.
            addInterceptor(connectivityInterceptor)
            addInterceptor(loggingInterceptor)
        }
        .build()
}

fun provideRetrofit(okHttpClient: OkHttpClient): Retrofit {
    return buildRetrofit(okHttpClient)
}

private fun buildRetrofit(okHttpClient: OkHttpClient): Retrofit {
    // Retrofit rejects a base URL that does not end in "/", so the configured URL must keep its
    // trailing slash or building Retrofit throws.
    return Retrofit.Builder()
        // The base URL is provided by the "baseURL" scope of the module
        .baseUrl(getKoin().getOrCreateScope("baseUrlId", named("baseURL")).get<String>())
        .addConverterFactory(GsonConverterFactory.create())
        .client(okHttpClient)
        .build()
}

fun provideUuidUtils(context: Context): UUIDUtils {
    return createUuidUtils(context)
}

private fun createUuidUtils(context: Context): UUIDUtils {
    // A new Preferences is built on each call, so the UUIDUtils for the interceptor and the one
    // from provideUuidUtils each hold a separate Preferences object.
    val preferences = Preferences(context)
    return UUIDUtils(preferences)
}

fun provideDeviceCapacityUtils(): DeviceCapacityUtils {
    return createDeviceCapacityUtils()
}
