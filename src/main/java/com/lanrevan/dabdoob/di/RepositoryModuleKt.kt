/*
 * Binds each repository interface to its implementation in a Koin module, so code that injects an
 * interface gets a concrete object built on demand. When Koin resolves, say, AddressRepository,
 * the lambda asks the container for the matching network service by its type. It passes that
 * service, together with Dispatchers.IO for most entries, into the implementation's constructor.
 * The module holds no state of its own; the services and CartManager come from other modules,
 * which only need to be loaded before the first injection.
 */
package com.lanrevan.dabdoob.di

import com.lanrevan.dabdoob.core.preferences.CartManager
import com.lanrevan.dabdoob.network.repository.repo.address.AddressRepository
import com.lanrevan.dabdoob.network.repository.repo.address.AddressRepositoryImpl
import com.lanrevan.dabdoob.network.repository.repo.areacountry.AreaAndCountryRepository
import com.lanrevan.dabdoob.network.repository.repo.areacountry.AreaAndCountryRepositoryImpl
import com.lanrevan.dabdoob.network.repository.repo.auth.AuthRepository
import com.lanrevan.dabdoob.network.repository.repo.auth.AuthRepositoryImpl
import com.lanrevan.dabdoob.network.repository.repo.brand.BrandRepository
import com.lanrevan.dabdoob.network.repository.repo.brand.BrandRepositoryImpl
import com.lanrevan.dabdoob.network.repository.repo.category.CategoryRepository
import com.lanrevan.dabdoob.network.repository.repo.category.CategoryRepositoryImpl
import com.lanrevan.dabdoob.network.repository.repo.checkout.CheckoutRepository
import com.lanrevan.dabdoob.network.repository.repo.checkout.CheckoutRepositoryImpl
import com.lanrevan.dabdoob.network.repository.repo.core.CoreRepository
import com.lanrevan.dabdoob.network.repository.repo.core.CoreRepositoryImpl
import com.lanrevan.dabdoob.network.repository.repo.giftcard.GiftcardRepository
import com.lanrevan.dabdoob.network.repository.repo.giftcard.GiftcardRepositoryImpl
import com.lanrevan.dabdoob.network.repository.repo.home.HomeRepository
import com.lanrevan.dabdoob.network.repository.repo.home.HomeRepositoryImpl
import com.lanrevan.dabdoob.network.repository.repo.locationDetection.LocationDetectionRepository
import com.lanrevan.dabdoob.network.repository.repo.locationDetection.LocationDetectionRepositoryImpl
import com.lanrevan.dabdoob.network.repository.repo.messageus.MessageRepository
import com.lanrevan.dabdoob.network.repository.repo.messageus.MessageRepositoryImpl
import com.lanrevan.dabdoob.network.repository.repo.notify.NotifyRepository
import com.lanrevan.dabdoob.network.repository.repo.notify.NotifyRepositoryImpl
import com.lanrevan.dabdoob.network.repository.repo.order.OrderRepository
import com.lanrevan.dabdoob.network.repository.repo.order.OrderRepositoryImpl
import com.lanrevan.dabdoob.network.repository.repo.product.ProductRepository
import com.lanrevan.dabdoob.network.repository.repo.product.ProductRepositoryImpl
import com.lanrevan.dabdoob.network.repository.repo.search.SearchRepository
import com.lanrevan.dabdoob.network.repository.repo.search.SearchRepositoryImpl
import com.lanrevan.dabdoob.network.repository.repo.subscription.SubscriptionRepository
import com.lanrevan.dabdoob.network.repository.repo.subscription.SubscriptionRepositoryImpl
import com.lanrevan.dabdoob.network.repository.repo.user.UserRepository
import com.lanrevan.dabdoob.network.repository.repo.user.UserRepositoryImpl
import com.lanrevan.dabdoob.network.repository.repo.wallet.WalletRepository
import com.lanrevan.dabdoob.network.repository.repo.wallet.WalletRepositoryImpl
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

import kotlinx.coroutines.Dispatchers
import org.koin.dsl.module

// Every repository is registered as a factory in the root scope, so each injection point gets
// its own instance and no state is shared between them. The service lookup runs per resolution,
// so a missing service binding fails at first use.
val repositoryModule = module {
    // Dispatchers.IO is one process-wide object, so although each resolution builds a fresh
    // repository, all of these repositories hand their work to the same IO thread pool. Because
    // the dispatcher is a constructor argument, code that builds an Impl directly can pass a
    // different one.
    factory<AddressRepository> { AddressRepositoryImpl(get<AddressService>(), Dispatchers.IO) }
    // Whether two UserRepository objects share one UserService depends on how that service is
    // bound in its own module; this factory only decides that the repository wrapper itself is new
    // each time.
    factory<UserRepository> { UserRepositoryImpl(get<UserService>(), Dispatchers.IO) }
    factory<AreaAndCountryRepository> { AreaAndCountryRepositoryImpl(get<AreaAndCountryService>(), Dispatchers.IO) }
    // Auth, category and checkout use the same shape. The constructor call is checked by the
    // compiler, but each get lookup is checked only when Koin runs the lambda.
    factory<AuthRepository> { AuthRepositoryImpl(get<AuthService>(), Dispatchers.IO) }
    factory<CategoryRepository> { CategoryRepositoryImpl(get<CategoryService>(), Dispatchers.IO) }
    factory<CheckoutRepository> { CheckoutRepositoryImpl(get<CheckoutService>(), Dispatchers.IO) }
    // The repository type spells Giftcard while the service spells GiftCard. get resolves by the
    // exact type in its brackets, so the service has to be registered under GiftCardService
    // itself.
    factory<GiftcardRepository> { GiftcardRepositoryImpl(get<GiftCardService>(), Dispatchers.IO) }
    factory<HomeRepository> { HomeRepositoryImpl(get<HomeService>(), Dispatchers.IO) }
    // The message repository is paired with MessageUsService only here, by type; the pairing does
    // not follow the names.
    factory<MessageRepository> { MessageRepositoryImpl(get<MessageUsService>(), Dispatchers.IO) }
    factory<OrderRepository> { OrderRepositoryImpl(get<OrderService>(), Dispatchers.IO) }
    // The only repository that also needs CartManager (a single of prefModule).
    factory<ProductRepository> { ProductRepositoryImpl(get<ProductService>(), Dispatchers.IO, get<CartManager>()) }
    // Search, wallet, core and notify repeat the two-argument IO pattern with no other
    // dependencies.
    factory<SearchRepository> { SearchRepositoryImpl(get<SearchService>(), Dispatchers.IO) }
    factory<WalletRepository> { WalletRepositoryImpl(get<WalletService>(), Dispatchers.IO) }
    factory<CoreRepository> { CoreRepositoryImpl(get<CoreService>(), Dispatchers.IO) }
    factory<NotifyRepository> { NotifyRepositoryImpl(get<NotifyService>(), Dispatchers.IO) }
    // These three constructors take the service alone.
    factory<SubscriptionRepository> { SubscriptionRepositoryImpl(get<SubscriptionService>()) }
    // Brand and location detection get no dispatcher from this module, so any threading choice for
    // them is made inside their Impl classes and cannot be swapped here.
    factory<BrandRepository> { BrandRepositoryImpl(get<BrandService>()) }
    factory<LocationDetectionRepository> { LocationDetectionRepositoryImpl(get<LocationDetectionService>()) }
}
