/*
 * Holds one country record that Gson fills from JSON keys and that Android passes between
 * components as a Parcelable. The properties currency, name and staticPage pick the Arabic or
 * English field on every read, depending on whether LanguageManager's current language is
 * right-to-left, so none of them stores a result. The area property exposes defaultArea for only
 * one area type. Parceling is hand-written: createFromParcel must read values in exactly the order
 * writeToParcel writes them, and each nullable object or number travels behind an int flag.
 */
package com.lanrevan.dabdoob.core.entity

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import db.LanguageManager

@Keep
data class Country(
        @SerializedName("dial_code")
        var dialCode: String,

        @SerializedName("image")
        var image: String?,

        @SerializedName("id")
        var id: String,

        @SerializedName("name_ar")
        var nameAr: String,

        @SerializedName("name")
        var nameEn: String,

        @SerializedName("default_currency_en")
        var currencyEn: String,

        @SerializedName("default_currency_ar")
        var currencyAr: String,

        @SerializedName("default_currency_iso")
        var currencyIso: String?,

        @SerializedName("iso_code_2")
        var code2: String,

        @SerializedName("iso_code_3")
        var code3: String,

        @SerializedName("decimals")
        var decimals: Int,

        @SerializedName("center_latitude_longitude")
        var center: LatLng?,

        @SerializedName("contact_details")
        var contact: String,

        @SerializedName("email")
        var email: String,

        @SerializedName("slug")
        var slug: String?,

        @SerializedName("page_en")
        val staticPageEn: CountryStaticPage?,

        @SerializedName("page_ar")
        val staticPageAr: CountryStaticPage?,

        @SerializedName("area_type")
        val areaType: Int?,

        @SerializedName("default_area")
        val defaultArea: AreasItem?,

        @SerializedName("freeshipping")
        val freeshipping: Float?

) : CoreReceivedModel, Parcelable {

    /**
     * Returns defaultArea only when areaType is exactly 0; for example, an areaType of 1 or null
     * yields null even when defaultArea is set.
     */
    val area : AreasItem?
    get() {
        if (areaType == 0 && defaultArea != null) return defaultArea
        return null
    }

    // Arabic values are used when the current language is right-to-left
    var currency: String = ""
        get() {
            return if (LanguageManager.getCurrentLang().rtl)
                currencyAr
            else
                currencyEn
        }
        /**
         * The getter never reads the backing field, so callers never see its empty initial value,
         * and the private setter keeps writes inside this class.
         */
        private set

    /**
     * Recomputed from the current language on every read, so it follows language changes. The
     * initial value is never returned; its field is transient, so Gson keeps "name" for nameEn.
     */
    @Transient
    var name: String = ""
        get() =  if (LanguageManager.getCurrentLang().rtl)
                nameAr
            else
                nameEn
        private set

    /**
     * There is no fallback across languages: in a right-to-left language this is null whenever
     * staticPageAr is null, even if staticPageEn exists.
     */
    var staticPage: CountryStaticPage? = null
        get() = if (LanguageManager.getCurrentLang().rtl) staticPageAr else staticPageEn
        private set

    /**
     * Adding, removing or reordering a field must change both this creator and writeToParcel
     * together, or later values are read from the wrong positions.
     */
    companion object CREATOR : Parcelable.Creator<Country> {
        override fun createFromParcel(parcel: Parcel): Country {
            // Nullable strings come back as null directly, while nullable objects and numbers
            // first read a flag, where 0 means null and otherwise the value follows; for example,
            // areaType 3 is stored as 1 then 3. The !! reads throw NullPointerException if a null
            // sits where a non-null string is expected.
            return Country(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcelableCreator<LatLng>().createFromParcel(parcel),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcelableCreator<CountryStaticPage>().createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcelableCreator<CountryStaticPage>().createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else AreasItem.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<Country?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Each nullable object or number is written as 0 for null, or as 1 followed by its value,
     * matching the flag checks in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(dialCode)
            writeString(image)
            writeString(id)
            writeString(nameAr)
            writeString(nameEn)
            writeString(currencyEn)
            writeString(currencyAr)
            writeString(currencyIso)
            writeString(code2)
            writeString(code3)
            writeInt(decimals)


            // The safe call always proceeds here because null was handled above; center writes its
            // own fields, which the LatLng creator reads back.
            if (center == null)
                writeInt(0)
            else {
                writeInt(1)
                center?.writeToParcel(this, flags)
            }

            writeString(contact)
            writeString(email)
            writeString(slug)

            if (staticPageEn == null)
                writeInt(0)
            else {
                writeInt(1)
                staticPageEn?.writeToParcel(this, flags)
            }

            if (staticPageAr == null)
                writeInt(0)
            else {
                writeInt(1)
                staticPageAr?.writeToParcel(this, flags)
            }

            if (areaType == null)
                writeInt(0)
            else {
                writeInt(1)
                writeInt(areaType)
            }

            if (defaultArea == null)
                writeInt(0)
            else {
                writeInt(1)
                defaultArea?.writeToParcel(this, flags)
            }

            // A freeshipping of 4.5 goes out as 1 then the float 4.5; createFromParcel calls
            // readFloat only after it sees the nonzero flag.
            if (freeshipping == null)
                writeInt(0)
            else {
                writeInt(1)
                writeFloat(freeshipping)
            }

        }
    }

    /**
     * Returning 0 declares no special contents such as file descriptors.
     */
    override fun describeContents(): Int {

        return 0
    }
}
