/*
 * Builds Settings objects from five injected providers. The constructor and create only store the
 * providers. Each get() call pulls one value from every provider in a fixed order: update client,
 * app client, preferences, repository, processor. It passes them to newInstance, which constructs
 * a new Settings, so every get() returns a distinct Settings object. newInstance can also be
 * called directly with ready values.
 */
package app.component;

import inject.Factory;

import providers.Provider;

import preferences.Preferences;
import work.Processor;
import work.Repository;
import network.HttpClient;

public final class AppComponentFactory implements Factory<Settings> {
    /**
     * Two providers share the HttpClient type, so the compiler cannot catch a swap. Their order in
     * the constructor, create, newInstance and get must match: update client first, app client
     * second.
     */
    private final Provider<HttpClient> updateHttpClientProvider;
    private final Provider<HttpClient> appHttpClientProvider;
    private final Provider<Preferences> preferencesProvider;
    private final Provider<Repository> repositoryProvider;
    private final Provider<Processor> appProcessorProvider;

    public AppComponentFactory(
            Provider<HttpClient> updateHttpClientProvider,
            Provider<HttpClient> appHttpClientProvider,
            Provider<Preferences> preferencesProvider,
            Provider<Repository> repositoryProvider,
            Provider<Processor> appProcessorProvider
    ) {
        this.updateHttpClientProvider = updateHttpClientProvider;
        this.appHttpClientProvider = appHttpClientProvider;
        this.preferencesProvider = preferencesProvider;
        this.repositoryProvider = repositoryProvider;
        this.appProcessorProvider = appProcessorProvider;
    }
    
    public static AppComponentFactory create(
            Provider<HttpClient> updateHttpClientProvider,
            Provider<HttpClient> appHttpClientProvider,
            Provider<Preferences> preferencesProvider,
            Provider<Repository> repositoryProvider,
            Provider<Processor> appProcessorProvider
    ) {
        return new AppComponentFactory(
                updateHttpClientProvider,
                appHttpClientProvider,
                preferencesProvider,
                repositoryProvider,
                appProcessorProvider
        );
    }
    
    public static Settings newInstance(HttpClient updateHttpClient, HttpClient appHttpClient, Preferences preferences, Repository repository, Processor appProcessor) {
        return new Settings(updateHttpClient, appHttpClient, preferences, repository, appProcessor);
    }
    
    @Override
    public Settings get() {
        // Each provider is queried once per call, so the Settings gets whatever those providers
        // return at that moment.
        return newInstance(
                updateHttpClientProvider.get(),
                appHttpClientProvider.get(),
                preferencesProvider.get(),
                repositoryProvider.get(),
                appProcessorProvider.get()
        );
    }
}
