/*
 * Retrofit callback that passes the body's Boolean data to the caller, with false when the body or
 * its data is missing, as with HTTP error responses.
 */
package com.evlara.tiku.repository

import com.evlara.tiku.model.BaseResp

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HttpRepositoryCollectionClosure(private val block: (Boolean) -> Unit) : Callback<BaseResp<Boolean>> {
    override fun onResponse(call: Call<BaseResp<Boolean>>, response: Response<BaseResp<Boolean>>) {
        val b = response.body()
        val added = b?.data ?: false
        block(added)
    }

    /**
     * Transport failures also report false, so the caller cannot tell them from a refusal by the
     * server.
     */
    override fun onFailure(call: Call<BaseResp<Boolean>>, t: Throwable) {
        block(false)
    }
}
