/*
 * Factory that builds a new instance on every createInstance call by going straight to
 * resolveInstance, with nothing cached.
 */
package di.instance

import org.koin.core.definition.BeanDefinition

class SingleInstanceFactory2<T>(
    beanDefinition: BeanDefinition<T>
): InstanceFactory<T>(beanDefinition = beanDefinition) {

    override fun createInstance(context: InstanceContext): T {
        return resolveInstance(context)
    }
}
