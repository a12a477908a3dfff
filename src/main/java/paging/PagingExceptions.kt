package paging

/**
 * The errors that the app's paging sources hand to Paging as LoadResult.Error.
 */
object PagingExceptions {

    /** No answer came back (the network call failed). */
    class NetworkErrorException : Exception()

    /** The backend answered with a code other than 200. */
    class ApiErrorException(val errorCode: Int, val errorMessage: String?) : Exception(errorMessage)

    /** The page held nothing to show. */
    class EmptyException : Exception()
}
