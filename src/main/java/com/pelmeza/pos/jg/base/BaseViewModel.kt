package com.pelmeza.pos.jg.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelmeza.pos.jg.network.ApiException
import com.pelmeza.pos.jg.network.ExceptionHandler
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {

    /**
     * Runs the request on the view model's scope; a failed request reaches error as an
     * ApiException whose message comes from ExceptionHandler, a result reaches success.
     */
    fun <T> executeRequest(request: suspend () -> T, success: (T) -> Unit, error: (ApiException) -> Unit) {
        viewModelScope.launch {
            val result = try {
                request()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ExceptionHandler.catchException(e)
                val type = ExceptionHandler.parseException(e)
                error(ExceptionHandler.handleApiException(ExceptionHandler.getErrorMessage(type), type.ordinal))
                return@launch
            }
            success(result)
        }
    }
}
