// Stand-in for the Crashlytics crash-reporting kit: a crash-reporting service is not rebuilt here.
package com.crashlytics.android;

public class Crashlytics {
}
