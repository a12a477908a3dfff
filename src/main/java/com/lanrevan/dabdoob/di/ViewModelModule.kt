/*
 * Registers with Koin how to build each screen's view model, so the UI can request one by type
 * instead of constructing it. Each `get()` inside a block is resolved, at the moment that view
 * model is first requested, from definitions in other loaded Koin modules, chosen by the type of
 * the constructor parameter in that position. A dependency missing from those modules shows up as
 * an error at that request, not when this module is declared.
 */
package com.lanrevan.dabdoob.di

import com.lanrevan.dabdoob.presenter.generalviews.referral.ReferralChipViewModel
import com.lanrevan.dabdoob.presenter.ui.address.addresslist.AddressListViewModel
import com.lanrevan.dabdoob.presenter.ui.address.chooselocation.ChooseLocationViewModel
import com.lanrevan.dabdoob.presenter.ui.authentication.viewmodel.AuthenticationViewModel
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.MainViewModel
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.home.HomeViewModel
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.navigation.LocationDetectionViewModel
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.navigation.NavigationViewModel
import com.lanrevan.dabdoob.presenter.ui.brandList.BrandListViewModel
import com.lanrevan.dabdoob.presenter.ui.cart.AddToCartViewModel
import com.lanrevan.dabdoob.presenter.ui.categories.CategoriesViewModel
import com.lanrevan.dabdoob.presenter.ui.feed.FeedViewModel
import com.lanrevan.dabdoob.presenter.ui.giftOption.GiftOptionViewModel
import com.lanrevan.dabdoob.presenter.ui.giftcart.GiftCardListViewModel
import com.lanrevan.dabdoob.presenter.ui.myOrders.MyOrdersViewModel
import com.lanrevan.dabdoob.presenter.ui.notificationCenter.NotificationCenterViewModel
import com.lanrevan.dabdoob.presenter.ui.notifylist.NotifyListViewModel
import com.lanrevan.dabdoob.presenter.ui.offer.OffersViewModel
import com.lanrevan.dabdoob.presenter.ui.order.orderDetails.OrderDetailViewModel
import com.lanrevan.dabdoob.presenter.ui.payment.PaymentViewModel
import com.lanrevan.dabdoob.presenter.ui.productDetail.ProductDetailViewModel
import com.lanrevan.dabdoob.presenter.ui.productlist.ProductListViewModel
import com.lanrevan.dabdoob.presenter.ui.reels.ReelsViewModelViewModel
import com.lanrevan.dabdoob.presenter.ui.search.SearchViewModel
import com.lanrevan.dabdoob.presenter.ui.selectLangAndCountry.SelectLangAndCountryViewModel
import com.lanrevan.dabdoob.presenter.ui.settings.SettingViewModel
import com.lanrevan.dabdoob.presenter.ui.wallet.WalletViewModel
import com.lanrevan.dabdoob.presenter.ui.wallet_history.WalletHistoryViewModel
import app.filter.FilterDataHolder
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import app.splash.SplashViewModel
import app.order.success.SuccessScreen

/**
 * Each `viewModel` block is a factory run only when a `ViewModelStoreOwner` asks for that type and
 * has no instance yet, so the owner's store decides sharing. An activity and its fragment each
 * asking through their own store get two separate instances.
 */
val viewModelModule = module {
    // The number of `get()` calls must match the constructor's parameter count; here there are
    // five. Two parameters of the same type would both receive the single definition for that type
    // unless qualifiers are added.
    viewModel { HomeViewModel(get(),get(),get(),get(),get()) }
    viewModel { MainViewModel(get()) }
    viewModel { AddToCartViewModel(get()) }
    viewModel { AuthenticationViewModel(get()) }
    viewModel { ProductListViewModel(get()) }
    viewModel { SelectLangAndCountryViewModel(get()) }
    viewModel { SearchViewModel(get()) }
    viewModel { SettingViewModel(get(),get()) }
    viewModel { AddressListViewModel(get(),get(),get()) }
    viewModel { CategoriesViewModel(get()) }
    viewModel { MyOrdersViewModel(get()) }
    viewModel { ProductDetailViewModel(get(),get()) }
    viewModel { GiftOptionViewModel(get()) }
    viewModel { PaymentViewModel(get()) }
    // Takes no constructor arguments, so nothing is looked up when it is created.
    viewModel { SuccessScreen() }
    viewModel { OrderDetailViewModel(get(),get()) }
    viewModel { SplashViewModel(get(), get()) }
    viewModel { WalletHistoryViewModel(get()) }
    viewModel { ReferralChipViewModel(get()) }
    viewModel { ChooseLocationViewModel(get(), get(), get()) }
    viewModel { WalletViewModel(get()) }
    viewModel { GiftCardListViewModel(get(),get()) }
    // Filter state kept here lasts as long as the store of the owner that requested it, so screens
    // share it only if they request it from the same owner.
    viewModel { FilterDataHolder() }
    viewModel { NavigationViewModel(get()) }
    viewModel { NotifyListViewModel(get()) }
    viewModel { FeedViewModel(get()) }
    // the initial reels are looked up by type among the passed parameters
    viewModel { parameters -> ReelsViewModelViewModel(parameters.get(), get()) }
    // The remaining factories follow the same pattern; a change to any constructor's parameter
    // list must be mirrored in its `get()` count here.
    viewModel { OffersViewModel(get()) }
    viewModel { NotificationCenterViewModel(get(), get()) }
    viewModel { BrandListViewModel(get()) }
    viewModel { LocationDetectionViewModel(get(),get()) }
}
