/*
 * Holds the categories screen's views, a container, a list and an empty-state view, each built
 * from the given context.
 */
package categories

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.lanrevan.dabdoob.presenter.generalviews.EmptyListView

class CategoriesViews(private val context: Context) {

    val layout = ConstraintLayout(context)
    val recyclerView = RecyclerView(context)
    val emptyView = EmptyListView(context)

}
