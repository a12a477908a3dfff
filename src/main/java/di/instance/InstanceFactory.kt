package di.instance

import org.koin.core.definition.BeanDefinition
import org.koin.core.error.InstanceCreationException
import org.koin.core.logger.Level
import params.ParameterFactory
import platform.PlatformTools

abstract class InstanceFactory<T>(
    val beanDefinition: BeanDefinition<T>
) {

    abstract fun createInstance(context: InstanceContext): T

    companion object {
    }

    open fun resolveInstance(context: InstanceContext): T {
        with(context) {
            if (koin.d().f(Level.DEBUG)) {
                koin.d().b("| create instance for $beanDefinition")
            }
            return try {
                // Null parameters are replaced by an empty set, so the definition always receives
                // a non-null argument.
                val parameters = parameters ?: ParameterFactory.emptyParameters()
                beanDefinition.b().invoke(scope, parameters)
            } catch (e: Exception) {
                val message = PlatformTools.stackTraceOf(e)
                koin.d().d("Instance creation error : could not create instance for $beanDefinition: $message")
                // Any Exception is rethrown as InstanceCreationException with the original as
                // cause; other Throwables pass through unwrapped.
                throw InstanceCreationException("Could not create instance for $beanDefinition", e)
            }
        }
    }
}
