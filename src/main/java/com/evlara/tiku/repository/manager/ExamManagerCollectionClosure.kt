/*
 * Adapts a Retrofit callback for a BaseResp<Boolean> call into one success flag for block.
 */
package com.evlara.tiku.repository.manager

import com.evlara.tiku.model.BaseResp
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ExamManagerCollectionClosure(private val block: (Boolean) -> Unit) : Callback<BaseResp<Boolean>> {
    override fun onFailure(call: Call<BaseResp<Boolean>>, t: Throwable) {
        block.invoke(false)
    }

    override fun onResponse(call: Call<BaseResp<Boolean>>, response: Response<BaseResp<Boolean>>) {
        // Both the HTTP status and the body code must be 200; a null body counts as failure.
        if (response.raw().code() == 200 && response.body()?.code == 200) {
            block.invoke(true)
        } else {
            block.invoke(false)
        }
    }
}
