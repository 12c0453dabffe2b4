package tai.mengzhu.circle.ad;

import android.view.ViewGroup;

import tai.mengzhu.circle.base.AppBaseActivity;

/**
 * Base of the screens that have ad slots. Ad stand-in: no ad network is linked here, so
 * setupBanner and showAd leave their containers empty.
 */
public abstract class BaseActivity extends AppBaseActivity {

    protected void setupBanner(ViewGroup bannerView, ViewGroup bannerView2) {
    }

    protected void showAd(ViewGroup container, ViewGroup bottom) {
    }
}
