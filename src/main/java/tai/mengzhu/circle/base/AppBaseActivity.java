package tai.mengzhu.circle.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.xiaoheiniao.wanneng.R;

/**
 * Base of every screen: sets the layout, binds the ButterKnife fields, then runs initData,
 * initViews and, once the views are up, onLayoutReady. onStartLoad runs each time the screen starts.
 */
public abstract class AppBaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected AppBaseActivity mActivity;
    private QMUITipDialog loading;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        setContentView(getLayoutId());
        // QMUI tints the top bar's icons only through a skin, so every screen takes the app theme as one.
        QMUISkinManager skinManager = QMUISkinManager.defaultInstance(this);
        skinManager.addSkin(1, R.style.AppTheme);
        skinManager.changeSkin(1);
        skinManager.register(this);
        ButterKnife.bind(this);
        initData();
        initViews();
        getWindow().getDecorView().post(this::onLayoutReady);
    }

    @Override
    protected void onStart() {
        super.onStart();
        onStartLoad();
    }

    protected void initData() {
    }

    protected void initViews() {
    }

    protected void onLayoutReady() {
    }

    protected void onStartLoad() {
    }

    /**
     * Runs onLayoutReady again, for screens that do their work there.
     */
    protected void refreshContent() {
        onLayoutReady();
    }

    /**
     * Goes on with the screen's action; screens override it to do the work.
     */
    protected void proceed() {
    }

    protected void goBack() {
        finish();
    }

    protected void showLoading(String text) {
        hideLoading();
        loading = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(text)
                .create(false);
        loading.show();
    }

    protected void hideLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    /**
     * A short tip shown at the bottom of the screen that holds view.
     */
    protected void showTip(View view, String text) {
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
    }
}
