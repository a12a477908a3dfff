/*
 * Bundles the Koin instance, scope and optional parameters that an InstanceFactory needs to build
 * an instance.
 */
package di.instance

import org.koin.core.Koin
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

class InstanceContext(
    val koin: Koin,
    val scope: Scope,
    val parameters: ParametersHolder? = null,
)
