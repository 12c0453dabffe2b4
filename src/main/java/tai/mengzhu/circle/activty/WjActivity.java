/*
 * Document picker screen with six tabs: all, Word, Excel, PPT, PDF and TXT. Each tab is a
 * WjFragment built with its own integer argument. initViews titles the top bar, makes back run
 * onBackPressed, sets up the banners and checks MANAGE_EXTERNAL_STORAGE. With the permission
 * granted the pager is built at once; otherwise an empty view offers a request button whose grant
 * callback shows a loading state and then builds the pager. Views are memoised by id in
 * findViewCache.
 */
package tai.mengzhu.circle.activty;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.arch.QMUIFragmentPagerAdapter;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.xiaoheiniao.wanneng.R;

import lib.helper.permission.PermissionRequester;
import lib.permissions.PermissionUtils;

import java.util.HashMap;

import tai.mengzhu.circle.ViewIds;
import tai.mengzhu.circle.ad.BaseActivity;
import tai.mengzhu.circle.base.AppBaseActivity;
import tai.mengzhu.circle.fragment.WjFragment;

public final class WjActivity extends BaseActivity {

    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wj1;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout)findViewCache(ViewIds.topbar_wj)).setTitle("选择文档");
        ((QMUITopBarLayout) this.findViewCache(ViewIds.topbar_wj)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                WjActivity.this.onBackPressed();
            }
        });

        // Without the permission the pager stays unbuilt until the user grants it through the
        // empty view's button.
        if (!PermissionUtils.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ((QMUIEmptyView)findViewCache(ViewIds.empty_view)).show(false, "", "未授予储存权限，无法获取本地文档", "去授权", new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // getBaseActivity hands the inherited mActivity to this nested callback so it
                    // can host the request.
                    PermissionRequester.request(WjActivity.getBaseActivity(WjActivity.this),  "存储权限用于访问本地PDF文件", new PermissionRequester.PermissionCallback() {

                        @Override
                        public void onDenied() {
                            // Denial is passed to the interface's default implementation; nothing
                            // here changes the screen.
                            PermissionRequester.PermissionCallback.DefaultImpls.onDenied(this);
                        }

                        @Override
                        public void onGranted() {
                            ((QMUIEmptyView)findViewCache(ViewIds.empty_view)).show(true, "正在加载...", null, null, null);
                            // loadDocuments only calls setupViewPager, which hides the empty view
                            // again, so the loading state gives way to the tabs.
                            WjActivity.loadDocuments(WjActivity.this);
                        }


                    }, "android.permission.MANAGE_EXTERNAL_STORAGE");

                }
            });
        } else {
            setupViewPager();
        }

        // Banners are set up on both branches, independent of the permission result.
        setupBanner((FrameLayout) findViewCache(ViewIds.banner_view), (FrameLayout) findViewCache(ViewIds.banner_view2));

    }

    public static final AppBaseActivity getBaseActivity(WjActivity activity) {
        return activity.mActivity;
    }

    public static final void loadDocuments(WjActivity activity) {
        activity.setupViewPager();
    }

    /**
     * Hides the empty view, attaches a six-page adapter, then links the tab bar to the pager so
     * the tab labels come from getPageTitle.
     */
    private void setupViewPager() {
        ((QMUIEmptyView) findViewCache(ViewIds.empty_view)).hide();

        QMUIFragmentPagerAdapter adapter = new QMUIFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                // This count must match the cases in createFragment and getPageTitle.
                return 6;
            }

            @Override
            public QMUIFragment createFragment(int i) {
                // Page index to fragment argument: 0→6, 1→3, 2→4, 3→5, 4→0, and any other index,
                // which within getCount is only 5, →7. This pairs in order with the titles below.
                if (i == 0) {
                    return new WjFragment(6);
                }
                if (i == 1) {
                    return new WjFragment(3);
                }
                if (i == 2) {
                    return new WjFragment(4);
                }
                if (i == 3) {
                    return new WjFragment(5);
                }
                if (i == 4) {
                    return new WjFragment(0);
                }
                return new WjFragment(7);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Every position from 5 upward is titled TXT, matching createFragment's fallback.
                return position == 0 ? "全部" : position == 1 ? "Word" : position == 2 ? "Excel" : position == 3 ? "PPT" : position == 4 ? "PDF" : "TXT";
            }
        };
        ((ViewPager) findViewCache(ViewIds.view_pager)).setAdapter(adapter);


        ((QMUITabSegment) this.findViewCache(ViewIds.tab_segment)).setupWithViewPager((ViewPager) findViewCache(ViewIds.view_pager));

    }

    /**
     * Same memoising lookup as in the other screens: the map is created on first use, a cached
     * non-null view is returned, and a null result is searched again on later calls.
     */
    public View findViewCache(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }
}
