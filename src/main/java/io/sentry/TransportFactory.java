package io.sentry;

import io.sentry.transport.AsyncHttpTransport;
import io.sentry.transport.ITransport;
import io.sentry.transport.RateLimiter;
import io.sentry.util.Objects;

/**
 * Factory for {@link ITransport} instances.
 */
public final class TransportFactory implements ITransportFactory {

  /**
   * Creates {@link ITransport}
   *
   * @param options the {@link SentryOptions}
   * @param requestDetails the {@link RequestDetails}
   * @return the transport instance
   */
  @Override
  public ITransport create(SentryOptions options, RequestDetails requestDetails) {
    Objects.requireNonNull(options, "options is required");
    Objects.requireNonNull(requestDetails, "requestDetails is required");
    // Both arguments are checked for null first; each call builds a new transport with its own
    // RateLimiter created from the same options.
    return new AsyncHttpTransport(
        options, new RateLimiter(options), options.getTransportGate(), requestDetails);
  }
}
