/* Stand-in for the app's native audio engine (libnative); see README. */
