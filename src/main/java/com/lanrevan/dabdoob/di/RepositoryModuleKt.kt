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

import en.a_2

import hn.c_2

import kn.b_2

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind

import ql.k0_2

// Every repository is registered as a factory in the root scope.
val repositoryModule: a_2 =
    b_2.b(false, { module: a_2 ->
        /** region Address */
        val addressFactory = cn.a_2(
            BeanDefinition<AddressRepository>(
                c_2.e.a(),
                AddressRepository::class,
                null,
                {
                    // The lambda runs each time an AddressRepository is resolved, not when the
                    // module is built. Because the kind is Factory, every injection point gets its
                    // own AddressRepositoryImpl, so state kept in one instance is never seen
                    // through another. The service lookup inside also repeats per resolution, so a
                    // missing AddressService binding fails at first use.
                    AddressRepositoryImpl(
                        g(AddressService::class, null, null),
                        k0_2.b(),
                    )
                },
                Kind.Factory,
                emptyList(),
            ),
        )
        // The definition has a null qualifier and an empty secondary-type list. Callers can
        // therefore only get it by asking for AddressRepository itself, never by
        // AddressRepositoryImpl. Another unnamed definition for AddressRepository would compete
        // with this one.
        module.f(addressFactory)
        /** endregion */

        /** region User */
        val userFactory = cn.a_2(
            BeanDefinition<UserRepository>(
                c_2.e.a(),
                UserRepository::class,
                null,
                {
                    // As with Address, each resolution builds a fresh UserRepositoryImpl. It must
                    // not be relied on to share cached user state between injection points.
                    UserRepositoryImpl(
                        g(UserService::class, null, null),
                        k0_2.b(),
                    )
                },
                Kind.Factory,
                emptyList(),
            ),
        )
        module.f(userFactory)
        /** endregion */

        /** region Area And Country */
        val areaAndCountryFactory = cn.a_2(
            BeanDefinition<AreaAndCountryRepository>(
                c_2.e.a(),
                AreaAndCountryRepository::class,
                null,
                {
                    // Built per resolution like the others. Any area or country data cached inside
                    // one AreaAndCountryRepositoryImpl lives only as long as that instance.
                    AreaAndCountryRepositoryImpl(
                        g(AreaAndCountryService::class, null, null),
                        k0_2.b(),
                    )
                },
                Kind.Factory,
                emptyList(),
            ),
        )
        module.f(areaAndCountryFactory)
        /** endregion */

        /** region Auth */
        val authFactory = cn.a_2(
            BeanDefinition<AuthRepository>(
                c_2.e.a(),
                AuthRepository::class,
                null,
                {
                    // Each resolution gets a separate AuthRepositoryImpl. Anything that has to
                    // persist across screens cannot live only in a field of this object.
                    AuthRepositoryImpl(
                        g(AuthService::class, null, null),
                        k0_2.b(),
                    )
                },
                Kind.Factory,
                emptyList(),
            ),
        )
        module.f(authFactory)
        /** endregion */

        /** region Category */
        val categoryFactory = cn.a_2(
            BeanDefinition<CategoryRepository>(
                c_2.e.a(),
                CategoryRepository::class,
                null,
                {
                    CategoryRepositoryImpl(
                        g(CategoryService::class, null, null),
                        k0_2.b(),
                    )
                },
                Kind.Factory,
                emptyList(),
            ),
        )
        module.f(categoryFactory)
        /** endregion */

        /** region Checkout */
        val checkoutFactory = cn.a_2(
            BeanDefinition<CheckoutRepository>(
                c_2.e.a(),
                CheckoutRepository::class,
                null,
                {
                    // Built per resolution. Checkout state held in one CheckoutRepositoryImpl is
                    // not visible to a different injection of CheckoutRepository.
                    CheckoutRepositoryImpl(
                        g(CheckoutService::class, null, null),
                        k0_2.b(),
                    )
                },
                Kind.Factory,
                emptyList(),
            ),
        )
        module.f(checkoutFactory)
        /** endregion */

        /** region GiftCard */
        val giftcardFactory = cn.a_2(
            BeanDefinition<GiftcardRepository>(
                c_2.e.a(),
                GiftcardRepository::class,
                null,
                {
                    // The interface spelling here is Giftcard, but the service it is built from is
                    // GiftCardService. Both names must stay in step with their own classes.
                    GiftcardRepositoryImpl(
                        g(GiftCardService::class, null, null),
                        k0_2.b(),
                    )
                },
                Kind.Factory,
                emptyList(),
            ),
        )
        module.f(giftcardFactory)
        /** endregion */

        /** region Home */
        val homeFactory = cn.a_2(
            BeanDefinition<HomeRepository>(
                c_2.e.a(),
                HomeRepository::class,
                null,
                {
                    HomeRepositoryImpl(
                        g(HomeService::class, null, null),
                        k0_2.b(),
                    )
                },
                Kind.Factory,
                emptyList(),
            ),
        )
        module.f(homeFactory)
        /** endregion */

        /** region MessageUs */
        val messageFactory = cn.a_2(
            BeanDefinition<MessageRepository>(
                c_2.e.a(),
                MessageRepository::class,
                null,
                {
                    // The repository is named MessageRepository, but it is built from
                    // MessageUsService. A rename on either side has to be repeated here.
                    MessageRepositoryImpl(
                        g(MessageUsService::class, null, null),
                        k0_2.b(),
                    )
                },
                Kind.Factory,
                emptyList(),
            ),
        )
        module.f(messageFactory)
        /** endregion */

        /** region Order */
        val orderFactory = cn.a_2(
            BeanDefinition<OrderRepository>(
                c_2.e.a(),
                OrderRepository::class,
                null,
                {
                    OrderRepositoryImpl(
                        g(OrderService::class, null, null),
                        k0_2.b(),
                    )
                },
                Kind.Factory,
                emptyList(),
            ),
        )
        module.f(orderFactory)
        /** endregion */

        /** region Product */
        val productFactory = cn.a_2(
            BeanDefinition<ProductRepository>(
                c_2.e.a(),
                ProductRepository::class,
                null,
                {
                    // This is the only repository that also needs CartManager. That binding must
                    // be resolvable whenever a ProductRepository is requested. If it isn't, the
                    // failure shows up at that request, not when this module is loaded.
                    ProductRepositoryImpl(
                        g(ProductService::class, null, null),
                        k0_2.b(),
                        g(CartManager::class, null, null),
                    )
                },
                Kind.Factory,
                emptyList(),
            ),
        )
        module.f(productFactory)
        /** endregion */

        /** region Search */
        val searchFactory = cn.a_2(
            BeanDefinition<SearchRepository>(
                c_2.e.a(),
                SearchRepository::class,
                null,
                {
                    SearchRepositoryImpl(
                        g(SearchService::class, null, null),
                        k0_2.b(),
                    )
                },
                Kind.Factory,
                emptyList(),
            ),
        )
        module.f(searchFactory)
        /** endregion */

        /** region Wallet */
        val walletFactory = cn.a_2(
            BeanDefinition<WalletRepository>(
                c_2.e.a(),
                WalletRepository::class,
                null,
                {
                    WalletRepositoryImpl(
                        g(WalletService::class, null, null),
                        k0_2.b(),
                    )
                },
                Kind.Factory,
                emptyList(),
            ),
        )
        module.f(walletFactory)
        /** endregion */

        /** region Core */
        val coreFactory = cn.a_2(
            BeanDefinition<CoreRepository>(
                c_2.e.a(),
                CoreRepository::class,
                null,
                {
                    CoreRepositoryImpl(
                        g(CoreService::class, null, null),
                        k0_2.b(),
                    )
                },
                Kind.Factory,
                emptyList(),
            ),
        )
        module.f(coreFactory)
        /** endregion */

        /** region Notify */
        val notifyFactory = cn.a_2(
            BeanDefinition<NotifyRepository>(
                c_2.e.a(),
                NotifyRepository::class,
                null,
                {
                    NotifyRepositoryImpl(
                        g(NotifyService::class, null, null),
                        k0_2.b(),
                    )
                },
                Kind.Factory,
                emptyList(),
            ),
        )
        module.f(notifyFactory)
        /** endregion */

        /** region Subscription */
        val subscriptionFactory = cn.a_2(
            BeanDefinition<SubscriptionRepository>(
                c_2.e.a(),
                SubscriptionRepository::class,
                null,
                {
                    // This constructor takes the service alone, so k0_2.b() is not passed here.
                    // Adding a second constructor parameter later means adding the matching
                    // argument in this lambda.
                    SubscriptionRepositoryImpl(
                        g(SubscriptionService::class, null, null),
                    )
                },
                Kind.Factory,
                emptyList(),
            ),
        )
        module.f(subscriptionFactory)
        /** endregion */

        /** region Brand */
        val brandFactory = cn.a_2(
            BeanDefinition<BrandRepository>(
                c_2.e.a(),
                BrandRepository::class,
                null,
                {
                    // Like Subscription, this repository is built from its service only. The
                    // argument list must match BrandRepositoryImpl's constructor exactly, or the
                    // module won't compile.
                    BrandRepositoryImpl(
                        g(BrandService::class, null, null),
                    )
                },
                Kind.Factory,
                emptyList(),
            ),
        )
        module.f(brandFactory)
        /** endregion */

        /** region Location Detection */
        val locationDetectionFactory = cn.a_2(
            BeanDefinition<LocationDetectionRepository>(
                c_2.e.a(),
                LocationDetectionRepository::class,
                null,
                {
                    // Built from the service only, and still a Factory. Each request for
                    // LocationDetectionRepository yields a new instance, so results kept inside it
                    // are not shared.
                    LocationDetectionRepositoryImpl(
                        g(LocationDetectionService::class, null, null),
                    )
                },
                Kind.Factory,
                emptyList(),
            ),
        )
        // Registration order across regions does not affect resolution. Each lambda looks up its
        // dependencies only when its own repository is requested.
        module.f(locationDetectionFactory)
        /** endregion */
    }, 1, null)
