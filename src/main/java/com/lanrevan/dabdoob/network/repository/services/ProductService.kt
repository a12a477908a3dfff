/*
 * Retrofit endpoints for the catalogue: a product list paged by cursor and filtered by a posted
 * ProductListBody, product detail, related products, the available filters and sorts, and a
 * product summary per country.
 */
package com.lanrevan.dabdoob.network.repository.services

import com.lanrevan.dabdoob.network.model.base.Result
import com.lanrevan.dabdoob.network.model.body.ProductListBody
import com.lanrevan.dabdoob.network.model.dto.ProductDetailDto
import com.lanrevan.dabdoob.network.model.response.DynamicFilterResponse
import com.lanrevan.dabdoob.network.model.response.ProductListResponse
import com.lanrevan.dabdoob.network.model.response.SummeryResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ProductService {
    /**
     * The cursor goes in the path and the criteria go in the body. Each further page therefore
     * needs the same body sent again with the new cursor.
     */
    @POST("product/{cursor}")
    suspend fun getProductList(
        @Path("cursor") cursor: String,
        @Body productListDto: ProductListBody
    ): Response<Result<ProductListResponse>>

    @GET("product/{id}")
    suspend fun getProductDetail(
        @Path("id") productId: String
    ): Response<Result<ProductDetailDto>>

    @POST("product/getRelated/{id}")
    suspend fun getRelatedProducts(
        @Path("id") id: String
    ): Response<Result<ProductListResponse>>

    @GET("product/filter-sort")
    suspend fun getFilters(): Response<Result<DynamicFilterResponse>>

    /**
     * The country code comes before the product id in the path, so "AE" and "17" give
     * product/summary/country/AE/17.
     */
    @GET("product/summary/country/{countryCode2}/{productId}")
    suspend fun getSummary(
        @Path("countryCode2") countryCode2: String,
        @Path("productId") productId: String
    ): Response<Result<SummeryResponse>>

}
