package com.google.android.gms.ads;

/** Stand-in for the ads SDK's callback of a shown popup ad. */
public abstract class FullScreenContentCallback {
    /**
     * Only dismissal is ever called here; the SDK also reports show and failure.
     */
    public void onAdDismissedFullScreenContent() {
    }
}
