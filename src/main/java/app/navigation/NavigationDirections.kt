/*
 * Builds the NavDirections objects for the navigation fragment's outgoing actions. There is a home
 * action carrying optional drawer, product, area and dialog arguments, an argument-free jump to
 * location detection, and a location chooser that hands its arguments to ChooseAreaDirections. The
 * private constructor and private data class mean callers only ever receive the NavDirections
 * interface from the companion functions.
 */
package app.navigation

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.nav.ChooseAreaDirections
import com.dabdoobapp.android.R
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.presenter.ui.address.chooselocation.ChooseLocationFragment

class NavigationDirections private constructor() {
  /**
   * Every argument is written to the Bundle even when it is null or false, so each key is present
   * at the destination; the key strings must match the destination's declared argument names.
   */
  private data class ActionNavigationFragmentToHomeFramgent(
    public val showDrawer: Boolean = false,
    public val countryCode: String? = null,
    public val areaId: String? = null,
    public val productSlug: String? = null,
    public val fullAction: String? = null,
    public val skuId: String? = null,
    public val shouldShowLocationConfirmationDialog: Boolean = false
  ) : NavDirections {
    public override val actionId: Int = R.id.action_navigationFragment_to_home_framgent

    /**
     * A new Bundle is built on every read of arguments, so later changes to the returned Bundle do
     * not affect this object.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putBoolean("showDrawer", this.showDrawer)
        result.putString("countryCode", this.countryCode)
        result.putString("areaId", this.areaId)
        result.putString("productSlug", this.productSlug)
        result.putString("fullAction", this.fullAction)
        result.putString("skuId", this.skuId)
        result.putBoolean("shouldShowLocationConfirmationDialog",
            this.shouldShowLocationConfirmationDialog)
        return result
      }
  }

  public companion object {
    /**
     * All seven parameters are optional, so a bare call navigates home with the drawer hidden, no
     * product or area and no confirmation dialog.
     */
    public fun actionNavigationFragmentToHome(
      showDrawer: Boolean = false,
      countryCode: String? = null,
      areaId: String? = null,
      productSlug: String? = null,
      fullAction: String? = null,
      skuId: String? = null,
      shouldShowLocationConfirmationDialog: Boolean = false
    ): NavDirections = ActionNavigationFragmentToHomeFramgent(showDrawer, countryCode, areaId, productSlug,
        fullAction, skuId, shouldShowLocationConfirmationDialog)

    public fun goToLocationDetection(): NavDirections =
        ActionOnlyNavDirections(R.id.goToLocationDetectionFragment)

    /**
     * Only the five trailing flags have defaults; country, page, formEntity (even though
     * nullable), fromPageSlug and mode must always be passed, and all ten are forwarded in the
     * same order.
     */
    public fun chooseLocation(
      country: Country,
      page: Page,
      formEntity: Page?,
      fromPageSlug: String,
      mode: ChooseLocationFragment.Companion.Mode,
      isFromIntro: Boolean = false,
      isBack: Boolean = false,
      isSelectArea: Boolean = true,
      isFromCart: Boolean = false,
      isFromAddress: Boolean = false
    ): NavDirections = ChooseAreaDirections.actionToSelectArea(country, page, formEntity, fromPageSlug,
        mode, isFromIntro, isBack, isSelectArea, isFromCart, isFromAddress)
  }
}
