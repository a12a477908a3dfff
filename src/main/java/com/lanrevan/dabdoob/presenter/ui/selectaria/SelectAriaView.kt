/*
 * A vertical screen for picking an area, either from a grouped, collapsible list or from a flat
 * list of search results, that then acts on the choice. setup2 turns Areas into one flat adapter
 * list of parents, each followed by its children, and also collects the children into
 * subAreasList, which the search box filters. A pick comes from the adapter or from a tapped
 * search row (selectedItem/selectedView), and set() relabels and highlights the continue button.
 * setParams must run before the button is pressed, because saveSelectedArea reads the lateinit
 * country, and itemsAdapter exists only after setup2. On press, select mode stores the area and
 * then navigates forward, pops back or hands a legacy user id to userDataAct; otherwise
 * secondCallback receives the item.
 */
package com.lanrevan.dabdoob.presenter.ui.selectaria

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.NavHostFragment
import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView
import com.google.gson.Gson
import com.lanrevan.dabdoob.core.entity.Areas
import com.lanrevan.dabdoob.core.entity.AreasItem
import com.lanrevan.dabdoob.core.entity.BasketCart
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.core.entity.LocalCart
import com.lanrevan.dabdoob.core.entity.Location
import com.lanrevan.dabdoob.core.entity.OldAuthResponse
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.preferences.CartManager
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.preferences.StorageManager
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.network.model.dto.LegacyDTO
import com.lanrevan.dabdoob.presenter.generalviews.EmptyListView
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil
import com.lanrevan.dabdoob.presenter.generalviews.searchview.SearchView
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.CustomToolbar
import com.lanrevan.dabdoob.presenter.ui.address.chooselocation.ChooseLocationFragment
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.home.HomeFragment
import db.LanguageManager
import widgets.TitleIconView
import app.ui.widgets.StyledButton
import app.callback.SingleArgAction
import app.location.args.AreaSelectionDirections
import app.location.args.ChooseLocationView
import og.AreasAdapter
import ui.area.AreaGroupView
import app.tracking.AreaEventTracker
import top.defaults.drawabletoolbox.DrawableBuilder

/**
 * The view is built in code with a fragment and callbacks, so it has no (Context, AttributeSet)
 * constructor for layout inflation, and the lint warning about that is silenced.
 */
@SuppressLint("ViewConstructor")
class SelectAriaView(
    val fragment: SelectAriaFragment,
    context: Context,
    private val isSelectAria: Boolean,
    val mode: ChooseLocationFragment.Companion.Mode?,
    val userDataAct: (LegacyDTO) -> Unit,
    private val secondCallback: (AreasItem) -> Int,
) : ChooseLocationView(context) {

    /**
     * Together with selectedItem, this holds only a pick made in the search results;
     * resetSelectionState clears both.
     */
    var selectedView: AreaGroupView.AreaItemView? = null
    var selectedItem: AreasItem? = null
    lateinit var itemsAdapter: AreasAdapter
    /**
     * The last data given to setup2, kept so the grouped list can be rebuilt when the search text
     * is cleared.
     */
    private var areas: Areas? = null
    /**
     * When true, confirming pops back to the previous screen instead of navigating forward.
     */
    var isBack = false
    var isFromIntro = false
    lateinit var page: Page
    var fromEntity: Page? = null
    var fromEntitiySlug: String? = null
    private lateinit var country: Country
    private val toolbar = CustomToolbar(context)
    private val scrollView = NestedScrollView(context)
    private val listLayout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    /**
     * Holds only child areas and is refilled by setup2, so a search never matches a parent group
     * by name.
     */
    val subAreasList = ArrayList<AreasItem>()
    val buttonShadowView = StyledButton(context)
    val button = TitleIconView(context)
    lateinit var stickyHeaderListView: ExpandableStickyListHeadersListView
    lateinit var emptyPage: EmptyListView
    lateinit var searchView: SearchView
    lateinit var constraintLayout: LinearLayout

    init {
        this.orientation = LinearLayout.VERTICAL
        addView(toolbar, ParamsProvider.Linear.defaultParams())
        constraintLayout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        searchView = SearchView(context)
        // The search bar, the flat scroll list, the sticky grouped list and the empty page share
        // one column; the scroll list and the grouped list fill the same slot and are shown one at
        // a time.
        constraintLayout.addView(
            searchView, ParamsProvider.Linear
                .get(LayoutParams.MATCH_PARENT, SizeProvider.toolbarH).margins(
                    SizeProvider.normalPadding, 0, SizeProvider.normalPadding, 0
                )
        )
        stickyHeaderListView = ExpandableStickyListHeadersListView(context)
        scrollView.addView(
            listLayout,
            ParamsProvider.Linear.defaultParams().margins(SizeProvider.normalPadding)
        )
        constraintLayout.addView(
            scrollView,
            ParamsProvider.Linear.availableHeightParams()
        )
        constraintLayout.addView(
            stickyHeaderListView,
            ParamsProvider.Linear.availableHeightParams().margins(SizeProvider.normalPadding)
        )
        emptyPage = EmptyListView(context)
        emptyPage.setIconAndText(IconProvider.addresses, StringProvider.noAreaFound)
        constraintLayout.addView(
            emptyPage,
            ParamsProvider.Linear.availableHeightParams().margins(SizeProvider.normalPadding)
        )
        emptyPage.visibility = View.GONE
        toolbar.showToolbar(CustomToolbar.Toolbar.AREA_TOOLBAR)
        toolbar.setTitle(StringProvider.selectArea)
        addView(
            constraintLayout,
            ParamsProvider.Linear.availableHeightParams()
        )
        buttonShadowView.addView(
            button,
            ParamsProvider.Linear.get(
                LayoutParams.MATCH_PARENT,
                SizeProvider.buttonHeight - SizeProvider.smallPadding * 2
            )
        )
        addView(
            buttonShadowView,
            ParamsProvider.Linear.defaultParams().margins(SizeProvider.normalPadding)
        )
        button.setTextColor(ColorProvider.white)
        button.setText(StringProvider.continueButton)
        button.setTextSize(SizeProvider.largeTextSize)
        button.title.setBold(true)
        setBackgroundColor(ColorProvider.defaultBackground)
        // Clearing the text rebuilds the grouped list and drops both kinds of selection; before
        // setup2 has run, areas is null and nothing happens.
        searchView.setTextChangeListener { txt ->
            if (txt.isEmpty()) {
                areas?.let { item ->
                    itemsAdapter.clearSelection()
                    resetSelectionState()
                    setup2(item)
                }
            } else {
                searchAreas(txt)
            }
        }
        // Only the style is disabled here, and the click listener stays attached; set() switches
        // the button to the accent style.
        buttonShadowView.applyDisabledStyle()
        ViewClickUtil.setDebouncedClickListener(buttonShadowView) {
            // A selection in the adapter takes precedence over a pick from the search results.
            val area = itemsAdapter.getSelectedArea() ?: selectedItem!!
            area.let { item ->
                if (isSelectAria) {
                    saveSelectedArea(item)
                    if (!isBack) {
                        // On the first confirmation while the flag is unset, the flag is set; if
                        // the stored auth_response JSON has a userId, that id goes to userDataAct
                        // and no navigation happens. Otherwise, or when the flag was already set
                        // or Preferences is unavailable, clear() navigates forward.
                        var isNavigate = true
                        Preferences.getInstance()?.let {
                            if (!it.getPrefsBoolean(Preferences.IS_LOGIN_USER_CHECK_IN_NEW_VER)) {
                                Preferences.getInstance()?.setPrefsBoolean(
                                    Preferences.IS_LOGIN_USER_CHECK_IN_NEW_VER, true
                                )
                                StorageManager.instance
                                    ?.getString("auth_response")?.also { userDataStr ->
                                        Gson().fromJson(userDataStr, OldAuthResponse::class.java).userId?.also {
                                            userDataAct(LegacyDTO(it))
                                            isNavigate = false
                                        }
                                    }
                                if (isNavigate) {
                                    clear()
                                }
                            } else {
                                clear()
                            }
                        } ?: clear()
                    } else {
                        // Marks the previous back-stack entry with chooseLocateTag = true before
                        // popping, so the earlier screen can read that an area was chosen.
                        NavHostFragment.findNavController(fragment).previousBackStackEntry
                            ?.savedStateHandle?.set(HomeFragment.chooseLocateTag, true)
                        NavHostFragment.findNavController(fragment).popBackStack()
                    }
                } else {
                    // The Int that secondCallback returns is not used.
                    secondCallback.invoke(item)
                }
            }
        }
    }

    /**
     * Resets only the search-row pick and the button; callers clear the adapter's selection
     * separately.
     */
    private fun resetSelectionState() {
        selectedView?.setChosen(false)
        selectedItem = null
        selectedView = null
        button.setText(StringProvider.continueButton)
        buttonShadowView.applyDisabledStyle()
    }

    private fun searchAreas(text: String) {
        // Text can be typed before setup2 has created the adapter, hence the check.
        if (::itemsAdapter.isInitialized) itemsAdapter.clearSelection()
        resetSelectionState()

        // A case-insensitive substring match, so "ark" matches "North Park".
        val filteredList = subAreasList.filter {
            it.name.lowercase().contains(text.lowercase())
        }

        // Switches to the flat list, and shows the empty page instead when nothing matches.
        scrollView.visibility = View.VISIBLE
        stickyHeaderListView.visibility = View.GONE
        emptyPage.visibility = View.GONE

        listLayout.removeAllViews()

        if (filteredList.isEmpty()) {
            scrollView.visibility = View.GONE
            emptyPage.visibility = View.VISIBLE
        }

        filteredList.forEach { areasItem ->
            AreaGroupView.AreaItemView(context, true, true).apply {
                setupAsSearchResult(areasItem)
                listLayout.addView(this)
                // Tapping a row unmarks the previous pick, marks this one, stores it and enables
                // the button through set().
                setAction {
                    selectedView?.setChosen(false)
                    setChosen(true)
                    selectedItem = areasItem
                    selectedView = this
                    set(areasItem)
                }
            }
        }
    }


    /**
     * Each current value (area id, address, location, address id) is copied into its previous/last
     * counterpart before it is overwritten.
     */
    private fun saveSelectedArea(areas: AreasItem) {
        Preferences.getInstance()?.area = areas
        Preferences.getInstance()
            ?.setPrefsString(Preferences.PREVIOUS_AREA_ID, Preferences.getInstance()?.getPrefsString(
                Preferences.AREA_ID))
        Preferences.getInstance()?.setPrefsString(
            Preferences.AREA_ID,
            areas.id.toString()
        )
        Preferences.getInstance()?.lastAddress = Preferences.getInstance()?.address
        // Stored as "parent,name"; a parent "A" and a name "B" give "A,B", and with no parent the
        // result is ",B".
        Preferences.getInstance()?.address =
            (areas.parentName ?: "") + "," + areas.name
        Preferences.getInstance()?.lastLocation =
            Preferences.getInstance()?.location
        // Without a center the location is left as it was, so location and lastLocation end up
        // equal.
        areas.center?.let { cen ->
            Preferences.getInstance()?.location = Location(cen.lat, cen.lng)
        }
        Preferences.getInstance()?.lastAddressId =
            Preferences.getInstance()?.addressId
        Preferences.getInstance()?.addressId = null

        Preferences.getInstance()?.also {
            it.areaId = areas.id
            it.areaSlug = areas.slug
            // The current language is written only when the user has not chosen one.
            if (it.userSelectedLang == null) {
                it.userSelectedLang =
                    LanguageManager.getInstance().getLang()
            }
        }

        // The comparison must come before the country is overwritten below; a change empties the
        // cart and is tracked.
        val isCountryChanged =
            Preferences.getInstance()?.country?.id != country.id
        if (isCountryChanged) {
            CartManager.instance
                ?.updateCart(BasketCart(ArrayList<LocalCart>()))
        }
        Preferences.getInstance()?.country = country
        if (isCountryChanged)
            AreaEventTracker.trackSelectCountryArea(
                page,
                fromEntity,
                fromEntitiySlug
            )
    }

    /**
     * The intro path also records the fromIntro flag. Any exception from building or performing
     * the navigation is swallowed, and the screen then stays where it is.
     */
    override fun clear() {
        try {
            if (isFromIntro) Preferences.getInstance()?.setFromIntro(true)
            val directions = if (isFromIntro) {
                AreaSelectionDirections.actionAfterIntro()
            } else {
                AreaSelectionDirections.actionAfterSelection(null, false)
            }
            NavHostFragment.findNavController(fragment).navigate(directions)
        } catch (e: Exception) {
        }
    }

    /**
     * Stores the context that saveSelectedArea and the navigation read; this must happen before
     * the button is pressed.
     */
    override fun setParams(
        country: Country,
        isBack: Boolean,
        isFromIntro: Boolean,
        page: Page,
        fromEntity: Page?,
        fromEntitiySlug: String?,
    ) {
        this.country = country
        this.isBack = isBack
        this.isFromIntro = isFromIntro
        this.page = page
        this.fromEntity = fromEntity
        this.fromEntitiySlug = fromEntitiySlug
    }

    /**
     * Called both from the adapter's callback and from the search rows.
     */
    fun set(area: AreasItem) {
        button.setText(StringProvider.continueButtonTo(area.name))
        buttonShadowView.applyAccentStyle()
    }

    @SuppressLint("SuspiciousIndentation")
    override fun setup2(areas: Areas) {
        stickyHeaderListView.visibility = View.VISIBLE
        scrollView.visibility = View.GONE
        this.areas = areas
        emptyPage.visibility = View.GONE
        subAreasList.clear()
        // With no items the empty page shows, but an empty adapter is still built below.
        if (areas.items.isEmpty()) {
            stickyHeaderListView.visibility = View.GONE
            emptyPage.visibility = View.VISIBLE
        }

            val mData: MutableList<AreasItem> =
                ArrayList<AreasItem>()
            // Each parent is marked isParent with its own id as parentId and is followed by its
            // children, which get its id and name; a parent P with children C1 and C2 yields [P,
            // C1, C2].
            for (area in areas.items) {
                area.isParent = true
                area.parentId = area.id
                mData.add(area)
                if (area.items != null) {
                    for (subArea in area.items!!) {
                        subArea.parentName = area.name
                        subArea.parentId = area.id
                        subAreasList.add(subArea)
                        mData.add(subArea)
                    }
                }
            }
            itemsAdapter = AreasAdapter(
                context,
                mData,
                object : SingleArgAction<AreasItem> {
                    override fun accept(x: AreasItem) {
                        set(x)
                    }
                })
            stickyHeaderListView.setAdapter(itemsAdapter)
            stickyHeaderListView.setDivider(DrawableBuilder().build())
            // The header id of the last tapped group, captured by the click listener; it starts at
            // 0.
            var lastSelected: Long = 0
            // Works as an accordion: every header view and the last tapped group are collapsed,
            // and if the tapped group was collapsed it is then opened and scrolled to, so tapping
            // an open group only closes it.
            stickyHeaderListView.setOnHeaderClickListener { _, header, itemPosition, headerId, _ ->
                val subItemOpen = stickyHeaderListView.isHeaderCollapsed(headerId)
                for (it in itemsAdapter.headersItems) {
                    it.collapse()
                    stickyHeaderListView.collapse(
                        lastSelected
                    )
                    itemsAdapter.setExpandedHeader("")
                }
                if (subItemOpen) {
                    val txt = (header as AreaGroupView).txtName.text.toString()
                    itemsAdapter.setExpandedHeader(txt)
                    stickyHeaderListView.expand(headerId)
                    header.expand()
                    stickyHeaderListView.setSelection(itemPosition)
                }
                lastSelected = headerId
            }
            // Collapses every group at the start, passing each parent id as the header id.
            for (item in areas.items) {
                stickyHeaderListView.collapse(item.id.toLong())
            }

            // Collapse every group header again after a short delay.
            Looper.myLooper()?.let { looper ->
                Handler(looper).postDelayed({
                    // Each collapse is posted onto that header's own queue, so it runs after the
                    // view's pending work; null headers are skipped.
                    itemsAdapter.headersItems.forEach { header ->
                        if (header != null) {
                            header.post {
                                header.collapse()
                            }
                        }
                    }
                }, 400)
            }
            // Only the scroll bar is hidden; scrolling itself is unchanged.
            stickyHeaderListView.setVerticalScrollBarEnabled(false)
    }
}
