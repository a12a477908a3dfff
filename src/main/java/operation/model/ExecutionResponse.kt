package operation.model

import com.onesignal.core.internal.operations.ExecutionResult
import com.onesignal.core.internal.operations.Operation

/**
 * The response of the [OperationExecutor.execute] method.
 *
 * @param result The result of the operation executions.
 * @param idTranslations The optional map of ID translations.
 * @param operations The optional operations returned with the result.
 * @param retryAfterSeconds The optional delay in seconds before a retry.
 */
class ExecutionResponse(
    val result: ExecutionResult,
    val idTranslations: Map<String, String>? = null,
    val operations: List<Operation>? = null,
    val retryAfterSeconds: Int? = null
)
