/*
 * Base for factories that build dependency instances from a Koin bean definition. Subclasses
 * implement createInstance, and resolveInstance runs the definition's lambda with the context's
 * scope and parameters.
 */
package di.instance

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.BeanDefinition
import org.koin.core.error.InstanceCreationException
import org.koin.core.logger.Level
import org.koin.core.parameter.emptyParametersHolder
import org.koin.mp.KoinPlatformTools

@OptIn(KoinInternalApi::class)
abstract class InstanceFactory<T>(
    val beanDefinition: BeanDefinition<T>
) {

    abstract fun createInstance(context: InstanceContext): T

    companion object {
    }

    open fun resolveInstance(context: InstanceContext): T {
        with(context) {
            if (koin.logger.isAt(Level.DEBUG)) {
                koin.logger.debug("| create instance for $beanDefinition")
            }
            return try {
                // With no parameters given, an empty holder is passed, so the definition always
                // receives a non-null holder.
                val parameters = parameters ?: emptyParametersHolder()
                beanDefinition.definition.invoke(scope, parameters)
            } catch (e: Exception) {
                val message = KoinPlatformTools.getStackTrace(e)
                koin.logger.error("Instance creation error : could not create instance for $beanDefinition: $message")
                // The stack trace is logged first, then the error is rethrown, wrapped with the
                // definition's name and the original cause.
                throw InstanceCreationException("Could not create instance for $beanDefinition", e)
            }
        }
    }
}
