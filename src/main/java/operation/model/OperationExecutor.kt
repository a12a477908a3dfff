package operation.model

import com.onesignal.core.internal.operations.Operation
import org.json.JSONException

/**
 * Executes lists of operations.
 */

interface OperationExecutor {

    /**
     * Plain strings, not the Operation objects passed to execute.
     */
    val operations: List<String>

    /**
     * Executes a list of operations.
     *
     * @param operations The list of operations to execute.
     *
     * @return The response holding the execution result.
     */
    @Throws(JSONException::class)
    suspend fun execute(operations: List<Operation>): ExecutionResponse
}
