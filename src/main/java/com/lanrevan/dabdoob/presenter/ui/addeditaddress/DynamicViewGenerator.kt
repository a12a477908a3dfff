/*
 * Builds an address form inside a vertical LinearLayout from server-described field groups.
 * populateFields stores the phone utilities and creates the validator, then setupField adds one
 * horizontal row per group, with one view per item chosen by its type. Each created view is
 * recorded in fieldViews together with its item and a required flag, and that list drives
 * validation, clearing and request building. Text and phone inputs validate their own field on
 * change, or on focus loss once they have been focused, then call updateSubmitState to report
 * whole-form validity through checkClickButton.
 */
package com.lanrevan.dabdoob.presenter.ui.addeditaddress

import android.content.Context
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import app.lannezo.AddressFieldValidator
import app.lannezo.LanneZoDirections
import app.address.AddressField
import app.common.AppUtils
import app.country2.CountryListView
import app.format.PhoneUtils
import app.ui.feedback.BottomSheetFactory
import app.widget.InputField
import app.widget.PhoneInputView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lanrevan.dabdoob.core.entity.AreasItem
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.core.entity.Location
import com.lanrevan.dabdoob.core.entity.address_fields.AddressFieldItems
import com.lanrevan.dabdoob.core.entity.address_fields.AddressFields
import com.lanrevan.dabdoob.core.entity.address_fields.Item
import com.lanrevan.dabdoob.core.event.Page
import com.lanrevan.dabdoob.core.preferences.Preferences
import com.lanrevan.dabdoob.core.provider.ColorProvider
import com.lanrevan.dabdoob.core.provider.ParamsProvider
import com.lanrevan.dabdoob.core.provider.SizeProvider
import com.lanrevan.dabdoob.core.provider.StringProvider
import com.lanrevan.dabdoob.network.model.body.DynamicAddressBodyItem
import com.lanrevan.dabdoob.network.model.dto.LatLngDTO
import com.lanrevan.dabdoob.presenter.generalviews.ViewClickUtil.setDebouncedClickListener
import com.lanrevan.dabdoob.presenter.ui.addeditaddress.type.FieldType
import com.lanrevan.dabdoob.presenter.ui.addeditaddress.type.ValidationType
import com.lanrevan.dabdoob.presenter.ui.address.chooselocation.ChooseLocationFragment
import app.navigation.NavigationHelper
import presenter.location.AreaSelectorView
import presenter.location.LocationMapView

class DynamicViewGenerator(context: Context) : LinearLayout(context) {

    /**
     * Receives the whole-form result each time updateSubmitState gets a verdict from the
     * validator.
     */
    var checkClickButton: ((isValid: Boolean) -> Unit)? = null
    /**
     * Invoked by the map's trash button after latLngDTO has been cleared and before the map shows
     * its empty state.
     */
    var removeLocationAct: (() -> Unit)? = null
    var checkValidAddress: AddressFieldValidator? = null
    /**
     * Set by clearFieldsByKey when it resets an InputField, handed to the next phone validation,
     * then cleared, so it affects exactly one validateField call.
     */
    private var pendingValidation = false

    /**
     * Filled from a map item's stored value in createMapView and nulled by the trash button;
     * buildRequestBody and the validator read it. It is public, so holders can also replace it.
     */
    var latLngDTO: LatLngDTO? = null
    lateinit var countryUtils: PhoneUtils
    var area: AreasItem? = null

    /**
     * Nullable on purpose: once clearFields nulls it, every later add, lookup, validation and body
     * build through ?. silently does nothing.
     */
    private var fieldViews: ArrayList<AddressField>? = ArrayList()

    init {
        orientation = VERTICAL
    }

    /**
     * Passes the one-shot pendingValidation flag along with the field, then resets it so later
     * validations see false.
     */
    private fun validateField(item: Item, countryEditText: PhoneInputView, isChangeText: Boolean) {
        checkValidAddress?.updateValidation(item, countryEditText, isChangeText, pendingValidation)
        pendingValidation = false
    }
    /**
     * Case-insensitive key match; the first recorded field wins when keys repeat.
     */
    private fun findFieldByKey(key: String): AddressField? {
        return fieldViews?.firstOrNull { it.item.key.lowercase() == key.lowercase() }
    }

    private fun createEditText(b: Item): InputField {
        // Focus-loss validation runs only after this field has gained focus at least once, so a
        // lost-focus event on a never-touched field shows no error.
        var hasHad = false
        val editText = InputField(context, changeCallback = { field, currentText ->
            checkValidAddress?.validateTextView(b, field, currentText)
            updateSubmitState()
        }).apply {
            focusCall = {
                if (it) {
                    hasHad = true
                } else {
                    if (hasHad)
                        checkValidAddress?.validateTextView(b, this, this.getText(), true)
                }
            }
        }

        editText.textInputEditText.imeOptions = EditorInfo.IME_ACTION_NEXT
        // Chains keyboard navigation: the new field's next-down target becomes the edit view of
        // the field recorded just before it. Non-positive ids, such as View.NO_ID (-1), or views
        // without an edit box are skipped.
        fieldViews?.let { list ->
            if (list.isNotEmpty()) {
                val v = list.last().view
                val id = when (v) {
                    is InputField -> v.textInputEditText.id
                    is PhoneInputView -> v.editPhone.id
                    else -> 0
                }
                if (id > 0) {
                    editText.textInputEditText.nextFocusDownId = id
                }
            }
        }
        // Types other than text, street and number keep the input type set by InputField.
        when (b.type) {
            FieldType.TEXT.value, FieldType.STREET.value -> {
                editText.textInputEditText.inputType = InputType.TYPE_CLASS_TEXT
            }

            FieldType.NUMBER.value -> {
                editText.textInputEditText.inputType = InputType.TYPE_CLASS_NUMBER
            }
        }
        // A stored value pre-fills the box and switches its hint to the gray colour.
        b.value?.let {
            editText.setText(it)
            editText.setGrayHintColor()
        }

        // A field counts as required when any of its validations has the REQUIRED type.
        // Non-required fields get the optional suffix, so a title "Block" shows as "Block"
        // followed by StringProvider.optional.
        val isRequired = b.validations?.find { it.type == ValidationType.REQUIRED.value }
        // The field is recorded before returning, so the next input created chains its focus to
        // this one.
        fieldViews?.add(AddressField(editText, b, isRequired != null))
        val star = if (isRequired == null) StringProvider.optional else ""
        editText.setHint(b.title + star)

        return editText
    }

    private fun createAreaView(item: Item): AreaSelectorView {
        val areaView = AreaSelectorView(context).apply {
            setDebouncedClickListener {
                // Opens area selection for the preferred country; the !! throws if preferences
                // hold no country.
                NavigationHelper.findNavController(this@DynamicViewGenerator).navigate(LanneZoDirections.actionToSelectArea(Preferences.instance?.country!!,Page.BRAND , null, "", ChooseLocationFragment.Companion.Mode.New,false,true,false, isFromAddress = true ))
            }

            val area= item.area
            val country= Preferences.instance
            val image =country?.country?.image



            // Prefers the item's own area with the preferred country's image, otherwise falls back
            // to the preferred area. Either way the label is "parentName,name".
            if (area !=null && image!=null){
                bind(image,area.parentName+","+area.name)
            }else if(country?.country!=null){
                bind(country.country?.image?:"",country.area?.parentName+","+country.area?.name)
            }
        }
        // Area selectors are always recorded as required, whatever the item's validations say.
        fieldViews?.add(AddressField(areaView, item, true))
        return areaView
    }

    private fun createMapView(item: Item): LocationMapView {
        val mapView = LocationMapView(context).apply {
            txtSelectPin.text = item.title
            relativeLayout.setDebouncedClickListener {
                openLocationChooser()
            }
            setDebouncedClickListener {
                openLocationChooser()
            }
            // Removing the pin clears the stored location, resets every field whose key equals
            // item.reset, and re-runs whole-form validation.
            trashCardView.setDebouncedClickListener {
                latLngDTO = null
                removeLocationAct?.invoke()
                showEmpty()
                item.reset?.let { clearFieldsByKey(it) }
                updateSubmitState()
            }
        }

        // A stored value "29.37,47.97" splits into lat 29.37 and lng 47.97. The camera setup waits
        // in mapReadyAct until the map is ready, while latLngDTO is set immediately.
        item.value?.let { pos ->
            if (pos.isNotEmpty()) {
                val posLatLng = pos.split(",")
                mapView.mapReadyAct = {
                    mapView.setup(Location(posLatLng[0].toDouble(), posLatLng[1].toDouble()))
                }
                latLngDTO = LatLngDTO(posLatLng[0].toDouble(), posLatLng[1].toDouble())
            }
        }

        val isRequired = item.validations?.find { it.type == ValidationType.REQUIRED.value }
        // Required maps hide the trash button, so their location can be changed but not removed.
        if (isRequired != null) {
            mapView.trashCardView.visibility = View.GONE
        }

        fieldViews?.add(AddressField(mapView, item, isRequired != null))
        return mapView
    }

    private fun openLocationChooser() {
        NavigationHelper.findNavController(
            this@DynamicViewGenerator
        ).navigate(LanneZoDirections.actionToChooseLocation(ChooseLocationFragment.Companion.Mode.New,false, Page.BRAND,area))
    }

    /**
     * Each group becomes one row. Every child uses width -1 (MATCH_PARENT), height -2
     * (WRAP_CONTENT) and weight 1, so the items share the row width equally. Items of any other
     * type add no view and are not recorded.
     */
    private fun setupField(addressFieldItems: AddressFieldItems) {
        val linear = LinearLayout(context).apply {
            gravity = Gravity.TOP
            orientation = HORIZONTAL
            this@DynamicViewGenerator.addView(this, ParamsProvider.Linear.defaultParams()
                .margins(SizeProvider.smallPadding, SizeProvider.smallPadding, SizeProvider.smallPadding, SizeProvider.smallPadding))
        }

        for (item in addressFieldItems.items) {
            when(item.type){
                FieldType.TEXT.value , FieldType.NUMBER.value ,FieldType.STREET.value -> {
                    val editText = createEditText(item)
                    linear.addView(editText, ParamsProvider.Linear(width = -1, height = -2, weight = 1f)
                        .margins(
                            SizeProvider.generalMargin / 2, 0, SizeProvider.generalMargin / 2, 0
                        ).gravity(Gravity.TOP))
                }
                FieldType.AREA.value->{
                    val areaView = createAreaView(item)

                    linear.addView(areaView, ParamsProvider.Linear(width = -1, height = -2, weight = 1f)
                        .margins(
                            SizeProvider.generalMargin / 2, 0, SizeProvider.generalMargin / 2, 0
                        ).gravity(Gravity.TOP))

                }
                FieldType.MAP.value->{
                    val mapView = createMapView(item)

                    linear.addView(mapView, ParamsProvider.Linear(width = -1, height = -2, weight = 1f)
                        .margins(
                            SizeProvider.generalMargin / 2, 0, SizeProvider.generalMargin / 2, 0
                        ).gravity(Gravity.TOP))

                }
                FieldType.PHONE.value->{
                    val phoneView = createPhoneView(item)

                    linear.addView(phoneView, ParamsProvider.Linear(width = -1, height = -2, weight = 1f)
                        .margins(
                            SizeProvider.generalMargin / 2, 0, SizeProvider.generalMargin / 2, 0
                        ).gravity(Gravity.TOP))
                }
            }
        }
    }
    /**
     * The phone counterpart of createEditText, with the same change, focus and chaining rules,
     * plus a country picker and a prefill parsed from the stored number.
     */
    private fun createPhoneView(b: Item): PhoneInputView {
            var hasHad = false
        val editPhone: PhoneInputView = PhoneInputView(
            context, onTextChanged = { view, _ ->
                validateField(b, view, true)
                updateSubmitState()
            }
        ).apply {
                focusAct={
                    if (it){
                        hasHad=true
                        // The accent highlight is skipped while the view is in its error state, so
                        // an error stays visible on focus.
                        if (!errorFocus){
                            showAccentFocus()
                        }
                    }else if (hasHad){
                        validateField(b, this, false)
                    }
                }
            }
        editPhone.editPhone.imeOptions = EditorInfo.IME_ACTION_NEXT
            fieldViews?.let { list ->
                if (list.isNotEmpty()) {
                    val v = list.last().view
                    val id = when (v) {
                        is InputField -> v.textInputEditText.id
                        is PhoneInputView -> v.editPhone.id
                        else -> 0
                    }
                    if (id > 0) {
                        editPhone.editPhone.nextFocusDownId = id
                    }
                }
            }

        // Held in a var so the list callbacks can dismiss the sheet, which is assigned only after
        // CountryListView is built.
        var bottomSheet: BottomSheetDialog? = null

        // Picking a country applies it, returns focus to the number box, closes the sheet and
        // re-validates both this field and the form.
        editPhone.imageLayout.setOnClickListener {
            bottomSheet = BottomSheetFactory.showSheet(
                context,
                CountryListView(
                    context,
                    countryUtils.countries,
                    act0 = {
                        editPhone.setCountry(it)
                        editPhone.editPhone.requestFocus()
                        bottomSheet?.dismiss()
                        validateField(b,editPhone,true)
                        updateSubmitState()
                    },
                    closeCallBack = {
                        bottomSheet?.dismiss()
                    })
            )
        }

        val isRequired = b.validations?.find { it.type == ValidationType.REQUIRED.value }
        val star = if (isRequired == null) StringProvider.optional else ""
        editPhone.setHint(b.title + star)
        var isSet = false

        // The stored number is parsed and its code matched against dial codes with a "+" prefix,
        // so code 965 matches "+965". Without a match, the preferred country is used.
        b.value?.let {
            val p = countryUtils.parsePhone(it)
            val country:Country? = (countryUtils.countries
                .firstOrNull { country -> country.dialCode == "+"+p.code } ?: Preferences.instance?.country)

            if (country != null) {
                isSet = true
                editPhone.bindCountry(country, p)
            }
        }
        // Without a stored value or a resolvable country, the preferred country is bound with no
        // number.
        if (!isSet){
            Preferences.instance?.let {
               it.country?.let {
                   editPhone.bindCountry(it, null)
               }
            }

        }

        fieldViews?.add(AddressField(editPhone, b, isRequired != null))

        return editPhone
    }
    /**
     * Unlike findFieldByKey, the key match is exact and case-sensitive, and every matching field
     * is reset, not just the first.
     */
    fun clearFieldsByKey(type: String?) {
        val flist = fieldViews?.filter { it.item.key == type }
        flist?.forEach {
            when (it.view) {
                is InputField -> {
                    // Marks the next phone validation as following a programmatic reset.
                    pendingValidation=true
                    it.view.reset()
                }

                is LocationMapView -> it.view.showEmpty()
                is PhoneInputView -> {
                    // Besides clearing the input, the box and hint are returned to the neutral
                    // gray colours.
                    it.view.resetInput(true)
                    it.view.setBoxBackground(ColorProvider.grayBox, false)
                    it.view.txtHint.setTextColor(ColorProvider.grayTextColor)

                }
            }

        }
    }
    /**
     * After this, the generator tracks no fields; new fields are not recorded until another
     * instance is used.
     */
    fun clearFields() {
        fieldViews?.clear()
        fieldViews = null
    }
    /**
     * Looks up by key using the street type's value, so it finds a field whose key, not type, is
     * "street" in any case.
     */
    fun findStreetField(): AddressField? = findFieldByKey(FieldType.STREET.value.lowercase())

    fun findFieldByType(type: String): AddressField? {
        return fieldViews?.firstOrNull { it.item.type.lowercase() == type.lowercase() }
    }

    /**
     * Text fields are always sent, even when empty; phones only when non-empty; the map only when
     * latLngDTO is set. Area selectors add nothing and instead report their key through isAreaAct.
     * Digits are converted to Latin before sending.
     */
    fun buildRequestBody(isAreaAct: (String) -> Unit): ArrayList<DynamicAddressBodyItem> {
        val list: ArrayList<DynamicAddressBodyItem> = ArrayList()
        fieldViews?.forEach {
            when (it.view) {
                is InputField -> list.add(
                    DynamicAddressBodyItem(it.item.key, AppUtils.toLatinDigits(it.view.getText()))
                )

                is PhoneInputView -> {
                    if (it.view.text.isNotEmpty())
                        list.add(DynamicAddressBodyItem(it.item.key, AppUtils.toLatinDigits(it.view.phone)))
                }

                is LocationMapView -> {
                    latLngDTO?.let { d ->
                        list.add(DynamicAddressBodyItem(it.item.key, "${d.lat},${d.lng}"))
                    }
                }

                is AreaSelectorView -> isAreaAct(it.item.key)
            }
        }

        return list
    }

    /**
     * Does nothing when fieldViews has been cleared or the validator has not been created yet.
     */
    fun updateSubmitState() {
        fieldViews?.let { f ->
            checkValidAddress?.validateAllFields(f, latLngDTO) { isValid ->
                checkClickButton?.invoke(isValid)
            }
        }
    }

    /**
     * countryUtils and the validator must be set before setupField runs, because phone views read
     * countryUtils. A second call appends more rows and fields rather than replacing them.
     */
    fun populateFields(addressFields: AddressFields, countryUtils: PhoneUtils) {
        this.countryUtils = countryUtils
        checkValidAddress = AddressFieldValidator(countryUtils)
        addressFields.items?.forEach { item ->
            setupField(item)
        }

    }
}
