/*
 * Stand-in for ironSource's banner size (see IronSource): only the standard 320x50 dp banner.
 */
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize(50);

    final int mHeightDp;

    private ISBannerSize(int heightDp) {
        mHeightDp = heightDp;
    }
}
