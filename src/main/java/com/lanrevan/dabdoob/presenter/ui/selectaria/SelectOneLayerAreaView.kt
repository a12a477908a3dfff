/*
 * Shows a one-level list of areas with a search field and a continue button, and acts on the area
 * the user picks. setParams must run before a selection is confirmed, because country and page are
 * lateinit and are read on confirm. setup2 builds the rows and keeps the Areas it was given, so
 * clearing the search can rebuild the full list. Tapping a row sets selectedItem and selectedView
 * and restyles the button through set. Confirming either passes the area to AreaManager and
 * navigates on, or hands it to secondCallback, depending on isSelectAria.
 */
package com.lanrevan.dabdoob.presenter.ui.selectaria

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.navigation.fragment.NavHostFragment
import ui.area.AreaGroupView
import app.ui.widgets.StyledButton
import com.google.gson.Gson
import com.lanrevan.dabdoob.core.entity.Areas
import com.lanrevan.dabdoob.core.entity.AreasItem
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.core.entity.OldAuthResponse
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.preferences.AreaManager
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.preferences.StorageManager
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.IconProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.network.model.dto.LegacyDTO
import com.lanrevan.dabdoob.presenter.generalviews.EmptyListView
import com.lanrevan.dabdoob.presenter.generalviews.ViewHelpers
import com.lanrevan.dabdoob.presenter.generalviews.searchview.SearchView
import com.lanrevan.dabdoob.presenter.generalviews.toolbar.CustomToolbar
import com.lanrevan.dabdoob.presenter.ui.address.chooselocation.ChooseLocationFragment
import com.lanrevan.dabdoob.presenter.ui.baseuiactivity.home.HomeFragment
import app.location.args.AreaSelectionDirections
import app.location.args.ChooseLocationView
import app.tracking.AreaEventTracker
import widgets.TitleIconView

@SuppressLint("ViewConstructor")
class SelectOneLayerAreaView(val fragment: SelectAriaFragment,
                             context: Context, private val isSelectAria: Boolean, val mode: ChooseLocationFragment.Companion.Mode?,
                             val userDataAct: (LegacyDTO) -> Unit, val secondCallback: (AreasItem) -> Int
) : ChooseLocationView(context) {
    private val toolbar = CustomToolbar(context)
    private val searchResultsScroll = NestedScrollView(context)
    private val searchResultsLayout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val subAreasScroll = NestedScrollView(context)
    private val subAreasLayout = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    /**
     * Filled by setup2 with every nested item of every top-level area, and emptied at the start of
     * each setup2 call.
     */
    val subAreasList = ArrayList<AreasItem>()

    /**
     * The last Areas passed to setup2. While it is null, emptying the search does nothing and
     * filtering shows only the empty page.
     */
    private var areas: Areas? = null
    private lateinit var country: Country
    /**
     * selectedItem and selectedView are set together by a row tap and cleared together by
     * clearSelection. confirmSelection reads selectedItem with !!, so it must be non-null whenever
     * the button's click listener fires.
     */
    var selectedItem: AreasItem? = null
    var selectedView: AreaGroupView.AreaItemView? = null
    val buttonShadowView=StyledButton(context)
    val button= TitleIconView(context)
    /**
     * Copied from isBack in setParams. When true, confirming pops the back stack instead of
     * checking the legacy login and navigating forward.
     */
    var back: Boolean = false
    var fromIntro: Boolean = false
    lateinit var page: Page
    var fromEntity: Page? = null
    var fromEntitiySlug: String? = null
    var searchView: SearchView
    var emptyPage: EmptyListView
    var constraintLayout:LinearLayout
    init {

        // Custom toolbar
        orientation = VERTICAL
        addView(toolbar, ParamsProvider.Linear.defaultParams())



        // Stacks the search field, the search-result scroll, the full-list scroll and the empty
        // page. setup2 and filterAreas toggle visibility so that only one of the last three shows
        // at a time.
        constraintLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            searchView = SearchView(context)
            addView(searchView, ParamsProvider.Linear.get(LinearLayout.LayoutParams.MATCH_PARENT, SizeProvider.toolbarH).margins(SizeProvider.normalPadding, 0, SizeProvider.normalPadding,0))
            searchResultsScroll.addView(searchResultsLayout,ParamsProvider.Linear.defaultParams().margins(SizeProvider.normalPadding) )
            addView(searchResultsScroll, ParamsProvider.Linear.availableHeightParams())
            subAreasScroll.addView(subAreasLayout)
            addView(subAreasScroll, ParamsProvider.Linear.availableHeightParams().margins(SizeProvider.normalPadding))
            emptyPage = EmptyListView(context)
            emptyPage.setIconAndText(IconProvider.addresses, StringProvider.noAreaFound)
            addView(emptyPage, ParamsProvider.Linear.availableHeightParams().margins(SizeProvider.normalPadding))
            emptyPage.visibility = View.GONE
        }

        toolbar.showToolbar(CustomToolbar.Toolbar.AREA_TOOLBAR)
        toolbar.setTitle(StringProvider.selectArea)
        addView(constraintLayout, ParamsProvider.Linear.availableHeightParams())

        // Add bottom confirm button with shadow
        buttonShadowView.addView(
            button,
            ParamsProvider.Linear.get(LinearLayout.LayoutParams.MATCH_PARENT, SizeProvider.buttonHeight - SizeProvider.smallPadding * 2)
        )

        addView(buttonShadowView, ParamsProvider.Linear.defaultParams().margins(SizeProvider.normalPadding))
        button.setTextColor(ColorProvider.white)
        button.setText(StringProvider.continueButton)
        button.setTextSize(SizeProvider.largeTextSize)
        button.title.setBold(true)
        setBackgroundColor(ColorProvider.defaultBackground)

        // An emptied query drops any selection and rebuilds the full list from the stored areas.
        // Any other text runs the top-level filter.
        searchView.setTextChangeListener { txt ->
            if (txt.isEmpty()) {
                // Revert to original display
                with(areas) {
                    if (this == null) return@setTextChangeListener
                    clearSelection()
                    setup2(this)
                }
            } else {
                // Filter
                filterAreas(txt)
            }
        }

        // The button starts in the disabled style because no area is chosen yet. Its clicks pass
        // through a debounced listener.
        buttonShadowView.applyDisabledStyle()
        ViewHelpers.setDebouncedClickListener(buttonShadowView) { confirmSelection() }
    }

    private fun confirmSelection() {
        // A selected group whose items contain the entry with id equal to its defaultArea stores or
        // passes on that child; a group without such a child (a plain one-layer area) is itself
        // the area.
        val selected = selectedItem!!.items?.find { it.id == selectedItem!!.defaultArea } ?: selectedItem!!

        if (isSelectAria) {
            handleAreaSelection(selected)
            if(!back) {
                // Only a stored false, not a null read, triggers the one-time check. The flag is
                // set to true first, then the saved auth response is parsed. A userId is forwarded
                // as LegacyDTO to userDataAct instead of navigating; every other path ends in
                // clear().
                val isLoginUserCheckInNewVersion = Preferences.instance?.getPrefsBoolean(Preferences.IS_LOGIN_USER_CHECK_IN_NEW_VER)
                if (isLoginUserCheckInNewVersion == false) {
                    Preferences.instance?.setPrefsBoolean(Preferences.IS_LOGIN_USER_CHECK_IN_NEW_VER, true)
                    val authResponse = StorageManager.instance?.getString("auth_response")
                    if (authResponse != null) {
                        val data = Gson().fromJson(authResponse, OldAuthResponse::class.java)
                        data.userId?.let{
                            userDataAct(LegacyDTO(it))
                        } ?: clear()
                    } else {
                        clear()
                    }
                } else {
                    clear()
                }
            } else {
                // When opened with isBack, HomeFragment.chooseLocateTag is set to true before
                // popBackStack() is called on the same controller.
                NavHostFragment.findNavController(fragment).previousBackStackEntry?.savedStateHandle?.set(HomeFragment.chooseLocateTag,  true)
                NavHostFragment.findNavController(fragment).popBackStack()
            }
        } else {
            // Outside select mode nothing is stored or navigated here, and the Int returned by
            // secondCallback is not used.
            secondCallback.invoke(selected)
        }
    }

    /**
     * Moves past the area screen. If fromIntro is set, it also records that flag in Preferences
     * and takes the after-intro action; otherwise it takes the after-selection action with null
     * and false. Any exception from these calls is caught and dropped, leaving the screen where it
     * is.
     */
    override fun clear() {
        try {
            if (fromIntro) {
                Preferences.instance?.setFromIntro(true)
            }
            NavHostFragment.findNavController(fragment).navigate(
                if (fromIntro) {
                    AreaSelectionDirections.actionAfterIntro()
                } else {
                    AreaSelectionDirections.actionAfterSelection(null, false)
                }
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Tracking fires only when AreaManager.handleArea returns true. Both country and page must
     * already be set by setParams, or the lateinit read throws.
     */
    private fun handleAreaSelection(areas: AreasItem) {
        if(AreaManager.handleArea(areas, country)) {
            AreaEventTracker.trackSelectCountryArea(page, fromEntity, fromEntitiySlug)
        }
    }

    /**
     * Stores the launch context read later by confirmSelection, clear and handleAreaSelection. It
     * must be called before the user can confirm.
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
        this.back = isBack
        this.fromIntro = isFromIntro
        this.page = page
        this.fromEntity = fromEntity
        this.fromEntitiySlug = fromEntitiySlug
    }

    /**
     * Unmarks the previously chosen row and returns the button to its default text and disabled
     * style. It is used whenever the rows are about to be rebuilt.
     */
    private fun clearSelection() {
        selectedView?.setChosen(false)
        selectedItem = null
        selectedView = null
        button.setText(StringProvider.continueButton)
        buttonShadowView.applyDisabledStyle()
    }

    /**
     * Matches top-level names only, by case-insensitive substring, so nested areas are never
     * searched. Before setup2 has run, areas is null and only the empty page shows.
     */
    private fun filterAreas(query: String) {
        // The selection is dropped first because the result rows are rebuilt below, and a kept
        // selectedView would point at a removed row.
        clearSelection()
        val filteredList =
            areas?.items?.filter { it.name.lowercase().contains(query.lowercase()) }
        searchResultsScroll.visibility = VISIBLE
        subAreasScroll.visibility = GONE
        emptyPage.visibility = View.GONE
        searchResultsLayout.removeAllViews()
        if (filteredList.isNullOrEmpty()) {
            searchResultsScroll.visibility = View.GONE
            emptyPage.visibility = View.VISIBLE
        }
        // Each keystroke replaces all result rows with fresh ones for the matches.
        filteredList?.forEach { area ->
            AreaGroupView.AreaItemView(context,true,true).apply {
                setup(area)
                searchResultsLayout.addView(this@apply)
                // Keeps a single selection: the previous row is unmarked before this one is marked
                // and stored.
                setAction {
                    selectedView?.setChosen(false)
                    this@apply.setChosen(true)
                    selectedItem = area
                    selectedView = this
                    set(area)
                }
            }
        }
    }


    /**
     * Example: picking an area named "North" sets the button text to continueButtonTo("North") and
     * switches it to the accent style.
     */
    fun set(area: AreasItem){
        button.setText(StringProvider.continueButtonTo(area.name))
        buttonShadowView.applyAccentStyle()
    }
    @SuppressLint("SuspiciousIndentation")
    override fun setup2(areas: Areas) {
        subAreasScroll.visibility = VISIBLE
        searchResultsScroll.visibility = GONE
        // Kept so that an emptied search can call setup2 again with the same data.
        this.areas = areas
        emptyPage.visibility = View.GONE
        subAreasList.clear()
        subAreasLayout.removeAllViews()
        // With no items, the empty page replaces the list. The loops below then add nothing.
        if (areas.items.isNullOrEmpty()) {
            subAreasScroll.visibility = View.GONE
            emptyPage.visibility = View.VISIBLE
        }
        val list = ArrayList<AreasItem>()
        // Marks each top-level area as a parent whose parentId is its own id. Each nested area
        // gets its parent's name and id and is added to subAreasList. Example: area 3 "North" with
        // children 10 and 11 gives both children parentId 3 and parentName "North", and
        // subAreasList grows by two.
        areas?.items?.forEach { area ->
            area.isParent = true
            area.parentId = area.id

            list.add(area)

            area.items?.let { nestedAreas ->
                nestedAreas.forEach { nestedArea ->
                    nestedArea.parentName=area.name
                    nestedArea.parentId = area.id
                    subAreasList.add(nestedArea)
                    list.add(nestedArea)
                }
            }
        }
        // Rows are built for top-level areas only. A nested area is reached through the
        // defaultArea lookup in confirmSelection.
        areas?.items?.forEach { area ->
            AreaGroupView.AreaItemView(context,true,true).apply {
                setup(area)
                subAreasLayout.addView(this)
                setAction {
                    selectedView?.setChosen(false)
                    this@apply.setChosen(true)
                    selectedItem = area
                    selectedView = this
                    set(area)
                }
            }
        }
    }
}
