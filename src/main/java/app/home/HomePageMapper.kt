/*
 * Flattens a HomePage's sections into one ordered list of HomePageItem rows. Each section may
 * first add a header row, then adds content chosen by its type and layout. Feed, banner, widget
 * and brand sections become a single row. Vertical product or category sections are split into one
 * row per child, while horizontal ones stay as a single row. Every row also gets the page's
 * entity, and the finished list is logged before it is returned.
 */
package app.home

import android.util.Log
import com.lanrevan.dabdoob.core.entity.HomePage
import com.lanrevan.dabdoob.presenter.generalviews.homeview.HomeLayoutType
import com.lanrevan.dabdoob.presenter.generalviews.homeview.HomeType

object HomePageMapper {
    fun toSections(homepage: HomePage): List<HomePageItem> {
        var newlist:ArrayList<HomePageItem> = ArrayList();
        homepage.items.forEachIndexed { index, homeItem ->
            // add header item
            var item = homeItem;
            var header = item.header
            if (header != null) {
                // The header row's key is the header name followed by the section index, e.g. name
                // "Top" at index 2 gives "Top2". It always uses the horizontal layout slug.
                newlist.add(HomePageItem((header.name+index), header,HomeType.HEADER.slug, HomeLayoutType.HORIZONTAL.slug, null, null, homepage.entity))
            }
            // For feeds, any layout other than horizontal, including null, is mapped to vertical.
            if (item.type == HomeType.FEED.slug)
                newlist.add(HomePageItem(index.toString(), item.items, item.type!!,
                    if(item.layout == HomeLayoutType.HORIZONTAL.slug) HomeLayoutType.HORIZONTAL.slug else HomeLayoutType.VERTICAL.slug,
                    item.e, null, homepage.entity
                ))
            else if (item.type == HomeType.BANNER.slug
                 || item.type == HomeType.WIDGET.slug
                 || item.type == HomeType.BRAND.slug
            ) {
                if (item.type != null)
                    newlist.add(HomePageItem(index.toString(),item.items,item.type!!,item.layout,item.e, null, homepage.entity))
            }
            else if (item.type == HomeType.PRODUCT.slug || item.type == HomeType.CATEGORY.slug) {
                // Product or category sections whose layout is neither vertical nor horizontal add
                // no content row, only their header if one exists.
                if (item.layout == HomeLayoutType.VERTICAL.slug) {
                    if (item.type != null)
                        // Keys here use the child's position rather than the section index,
                        // followed by its id and name. For example, position 0, id 5 and name
                        // "Toys" give "05Toys".
                        item.items.forEachIndexed { mindex, _item ->
                            newlist.add(
                                HomePageItem(mindex.toString()+_item.id+_item.name, _item,item.type!!,
                                    item.layout,item.e,item.entity?.slug, homepage.entity
                                )
                            )
                        }
                }
                else if(item.layout == HomeLayoutType.HORIZONTAL.slug) {
                    if (item.type != null)
                        // The whole child list stays in one row keyed by the section index, and it
                        // carries the section entity's slug.
                        newlist.add(HomePageItem(index.toString(),item.items,item.type!!,item.layout,item.e,item.entity?.slug, homepage.entity))
                }
            }
        }
        // Writes each row's slug to the debug log under a fixed tag.
        newlist.forEach{
            Log.d("----<><><>","slug:${it.slug}")
        }
        return newlist;
    }
}
