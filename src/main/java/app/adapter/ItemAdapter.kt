/*
 * A RecyclerView list adapter that diffs items of type J and binds each one to an item view
 * created by reflection from a class. With cancelRecycle set, each position has its own view
 * class, external data entry and view type, all filled by addItem. Otherwise the single class
 * given to setItems serves every position, and all views share the external data at index 0.
 * Binding can stagger fade-ins over the first six positions and calls the load-more listener when
 * the last position is bound.
 */
package app.adapter

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.callback.NoArgAction
import com.lanrevan.dabdoob.presenter.generalviews.adapter.nzAdapter.LanrevanItemViewV2
import anim.ViewAnimations

class ItemAdapter<J, T : DiffUtil.ItemCallback<J>, D>(
    private val diffCallback: T,
    private val cancelRecycle: Boolean = false,
    private var isAnimation : Boolean = false,
) : ListAdapter<J, ItemViewHolder<J, D>>(diffCallback) {
    private val logTag = "NizekAdapter>>>"
    private var items: ArrayList<J>? = ArrayList()
    private var viewClasses: ArrayList<Class<out LanrevanItemViewV2<J, D>>>? = ArrayList()
    private var externalDataList: ArrayList<D> = ArrayList()

    private var animationDelay = 0
    private var itemViewClass: Class<out LanrevanItemViewV2<J, D>>? = null
    private var loadMoreListener: NoArgAction? = null
    /**
     * Fades in each of the first six positions bound, with a delay that grows by 160 ms per call,
     * so positions 0, 1 and 2 start at 0, 160 and 320 ms. The first position of 6 or more turns
     * animation off and resets the delay.
     */
    private fun prepareEntryAnimation(view: View, pos: Int) {

        if (pos < 6) {
            view.alpha = 0.0f
            // The fade is posted on the current thread's looper; if the thread has none, nothing
            // is posted and the view keeps alpha 0.
            val looper = Looper.myLooper()
            looper?.let { looper ->
                Handler(looper).postDelayed({
                    fadeInView(view)
                }, (animationDelay).toLong())
            }
            animationDelay += 160
        } else {
            isAnimation = false
            animationDelay = 0
        }

    }


    /**
     * A null item only reports its position, while a real item is bound and given its external
     * data. Any exception is logged and swallowed, so one failed bind does not stop the list.
     */
    override fun onBindViewHolder(holderLanrevan: ItemViewHolder<J, D>, position: Int) {
        try {
            val item = getItem(position)
            when(item){
                null -> {
                    holderLanrevan.view.onPositionChanged(position)
                }
                else -> {
                    holderLanrevan.view.bind(item, position)
                    if (cancelRecycle) {
                        // The index equals the position because addItem appends to the data list
                        // and the item list together.
                        holderLanrevan.view.onExternalData(externalDataList.get(position))
                    } else {
                        holderLanrevan.view.onExternalData(externalDataList.get(0))
                    }
                    if (isAnimation){
                        prepareEntryAnimation(holderLanrevan.view, position)
                    }
                }
            }
            // Runs after binding, so the layout mode the view chose replaces the holder's default
            // params.
            if (holderLanrevan.view.param == LanrevanItemViewV2.PARAM.WRAP_CONTENT) {
                holderLanrevan.setWrapContent()
            }
            if (holderLanrevan.view.param == LanrevanItemViewV2.PARAM.MATCH_PARENT) {
                holderLanrevan.setMatchParent()
            }
            // Runs on every bind of the last position, so scrolling back to it calls the listener
            // again.
            if (loadMoreListener != null && position == currentList.size - 1) {
                loadMoreListener?.call()
            }
        } catch (e: Exception) {
            Log.d(logTag,  "onBindViewHolder: " + e.message)
        }
    }

    /**
     * With cancelRecycle the viewType is the position, so it picks that position's view class and
     * data. Otherwise the class from setItems is created through its no-argument constructor.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<J, D> {
        return if (cancelRecycle) {
            val v = viewClasses?.get(viewType)?.newInstance()
            v?.onExternalData(externalDataList.get(viewType))
            v?.setup2()
            ItemViewHolder(v!!)
        } else {
            val v = itemViewClass?.newInstance() as LanrevanItemViewV2<J, D>
            v.onExternalData(externalDataList.get(0))
            v.setup2()
            ItemViewHolder(v)
        }
    }


    /**
     * The three lists grow together, so index i of each describes position i.
     */
    fun addItem(view: Class<out LanrevanItemViewV2<J, D>>, value: J, externalData: D) {
        externalDataList?.add(externalData)
        viewClasses?.add(view)
        items?.add(value)
        // submit a copy so the differ sees a new list instance
        submitList(items?.let { ArrayList(it) })

    }

    fun setItems(
        view: Class<out LanrevanItemViewV2<J, D>>,
        value: List<J>,
        externalData: D
    ) {
        // Inserting at the front keeps the newest data at index 0, which shared mode reads for
        // every view.
        externalDataList?.add(0, externalData)
        viewClasses?.add(view)
        submitList(value)
        itemViewClass = view
    }

    // without recycling, every position gets its own view type
    override fun getItemViewType(position: Int): Int {
        // The default type is the same for every position, so in shared mode any holder can be
        // reused for any position.
        return if (!cancelRecycle) {
            super.getItemViewType(position)
        } else {
            position
        }
    }


    fun setOnLoadMoreListener(listener: NoArgAction?) {
        loadMoreListener = listener
    }

    companion object {

        private fun fadeInView(v: View) {
            ViewAnimations.popIn(v)
        }
    }
}
