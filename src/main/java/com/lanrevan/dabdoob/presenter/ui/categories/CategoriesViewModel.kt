/*
 * Loads all categories from the repository in a coroutine bound to the view model's lifetime, runs
 * the call on the inherited dispatcher, and publishes the mapped result through
 * categoriesLiveData.
 */
package com.lanrevan.dabdoob.presenter.ui.categories

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.common.LoadingViewModel
import com.lanrevan.dabdoob.core.SingleLiveEvent
import com.lanrevan.dabdoob.core.entity.Categories
import com.lanrevan.dabdoob.core.entity.Category
import com.lanrevan.dabdoob.core.entity.Country
import com.lanrevan.dabdoob.network.model.response.CategoriesResponse
import com.lanrevan.dabdoob.network.repository.repo.category.CategoryRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CategoriesViewModel(private val categoryRepository: CategoryRepository) : LoadingViewModel() {

    val categoriesLiveData = MutableLiveData<Categories>()
    private val pendingCategories = ArrayList<Category>()
    private val countriesEvent = SingleLiveEvent<List<Country>>()

    /**
     * Each call launches an independent request and returns its Job.
     */
    fun fetchAllCategories(): Job = viewModelScope.launch{
        withContext(dispatcher){
            val result = categoryRepository.getAllCategories(this@CategoriesViewModel)
            // A null result posts nothing, so observers keep their previous value; null data
            // inside a result is posted as null.
            if (result != null) {
                categoriesLiveData.postValue((result.data as CategoriesResponse?)?.map())
            }
        }
    }

}
