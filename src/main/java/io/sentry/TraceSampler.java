/*
 * Decides whether a transaction is traced and profiled by checking sources in a fixed order. The
 * order is: an explicit decision on the context, the traces sampler callback, the parent's
 * decision, the configured traces rate, and otherwise not sampled. The profile outcome comes from
 * the profiles callback or the configured rate and is attached to each decision built here.
 */
package io.sentry;

import java.security.SecureRandom;

import io.sentry.util.Objects;

final class TraceSampler {

  private final SentryOptions options;
  private final SecureRandom random;

  public TraceSampler(final SentryOptions options) {
    this(Objects.requireNonNull(options, "options are required"), new SecureRandom());
  }

  /**
   * Samples when the rate is at least a uniform draw in [0, 1): 1.0 always samples, and 0.25
   * samples about a quarter of the time.
   */
  private boolean shouldSample(final Double sampleRate) {
    return !(sampleRate < random.nextDouble());
  }

  TracesSamplingDecision sample(final SamplingContext context) {
    final TracesSamplingDecision parentSampled = context.getTransactionContext().getSamplingDecision();
    if (parentSampled != null) {
      return parentSampled;
    }

    Double profilesSampleRate = null;
    if (options.getProfilesSampler() != null) {
      // A throwing callback is logged and treated as null, falling back to the configured profiles
      // rate.
      try {
        profilesSampleRate = options.getProfilesSampler().sample(context);
      } catch (Throwable t) {
        options.getLogger().log(SentryLevel.ERROR, "Error in the 'ProfilesSamplerCallback' callback.", t);
      }
    }

    if (profilesSampleRate == null) {
      profilesSampleRate = options.getProfilesSampleRate();
    }

    final Boolean profilesSampled = profilesSampleRate != null && shouldSample(profilesSampleRate);

    if (options.getTracesSampler() != null) {

      // TracesSamplerCallback
      Double samplerRate = null;
      try {
        samplerRate = options.getTracesSampler().sample(context);
      } catch (Throwable t) {
        options.getLogger().log(SentryLevel.ERROR, "Error in the 'TracesSamplerCallback' callback.", t);
      }

      // A null callback result falls through to the parent decision and then the configured rate.
      if (samplerRate != null) {
        final boolean sampled = shouldSample(samplerRate);
        return new TracesSamplingDecision(sampled, samplerRate, profilesSampled, profilesSampleRate);
      }
    }

    // Use the parent sample rate
    final TracesSamplingDecision parentSamplingDecision = context.getTransactionContext().getParentSamplingDecision();
    if (parentSamplingDecision != null) {
      return parentSamplingDecision;
    }

    // Fallback to the default sampling rate
    final Double tracesSampleRate = options.getTracesSampleRate();
    if (tracesSampleRate != null) {
      final boolean sampled = shouldSample(tracesSampleRate);
      return new TracesSamplingDecision(sampled, tracesSampleRate, profilesSampled, profilesSampleRate);
    }

    // With no rate from any source, both the transaction and its profile are unsampled.
    return new TracesSamplingDecision(false, null, false, null);
  }

  TraceSampler(final SentryOptions options, final SecureRandom random) {
    this.options = options;
    this.random = random;
  }
}
