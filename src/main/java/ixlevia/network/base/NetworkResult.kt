package ixlevia.network.base

/** Base of the API's request bodies. */
open class BaseRequest

/** One result of an API call. */
sealed class NetworkResult<out T>

/** A call that answered with data. */
class NetworkSuccess<out T>(val data: T) : NetworkResult<T>()

/** A call that answered with a single value. */
class NetworkValueResult<out T>(val data: T) : NetworkResult<T>()

/** A call that answered with nothing. */
object NetworkEmptyResult : NetworkResult<Nothing>()

/** A call that answered with an error code. */
class NetworkError(val code: Int, val message: String?) : NetworkResult<Nothing>()

/** A failed call, by its HTTP code. */
open class NetworkException(val code: Int, message: String?) : java.io.IOException(message) {
    /** The server has no such item (404). */
    class NotFound(message: String?) : NetworkException(404, message)
}
