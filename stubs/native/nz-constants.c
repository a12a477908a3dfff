/*
 * Stand-in for the app's native constants library (libnz-constants), which can't be had here.
 * The app loads it when its resource signals class starts. It exports nothing: the secret that
 * the real library serves is not recreated, so a call to LanrevanUtilsSignals.nzSecret() still
 * fails, as it would with no key. The build compiles it for the machine's JVM (tests, start).
 */
typedef int nz_constants_stand_in;
