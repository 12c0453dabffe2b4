/*
 * Translation screen where button taps only record an operation mode (and, for copy, the text to
 * copy) and then call refreshMode, while onLayoutReady performs the work for the stored mode: copy
 * the last translation, translate the input, or swap the two languages. Source and target codes
 * start as zh and en and change through list dialogs that refuse the code already held by the
 * other side. Views are looked up once per id and memoised in findViewCache. startTranslate counts
 * requests in preferences and writes the callback's result into the output view.
 */
package tai.mengzhu.circle.activty;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiaoheiniao.wanneng.R;

import java.util.HashMap;
import java.util.Objects;

import tai.mengzhu.circle.App;
import tai.mengzhu.circle.ViewIds;
import tai.mengzhu.circle.ad.BaseActivity;
import tai.mengzhu.circle.entity.LanguageModel;
import tai.mengzhu.circle.util.LanguageList;
import tai.mengzhu.circle.util.SpUtil;
import tai.mengzhu.circle.util.translate.TranslateApi;
import tai.mengzhu.circle.util.translate.TranslateCallback;
import tai.mengzhu.circle.view.LanguageDialog;

public final class TransActivity extends BaseActivity {
    /*
   * 当前操作模式
   * 1 复制译文；2 执行翻译；3 交换源语言与目标语言
   */
    private int mode;

    /**
     * Map from view id to the view found for it; findViewCache creates it on first use.
     */
    private HashMap viewCache;

    /**
     * 待翻译源语言类别标识
     */
    private String sourceLang = "zh";
    /**
     * 目标语言类别标识
     */
    private String targetLang = "en";

    /**
     * 待复制到剪贴板的译文
     */
    private String copiedText = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trans;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findViewCache(ViewIds.topbar_trans)).setTitle("翻译");
        ((QMUITopBarLayout) findViewCache(ViewIds.topbar_trans)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });
        setupClickListeners();

    }

    /**
     * The work is posted to the top bar, so it runs later on the UI thread. Mode 0, the initial
     * value, and any value other than 1–3 do nothing.
     */
    @Override
    protected void onLayoutReady() {
        ((QMUITopBarLayout) findViewCache(ViewIds.topbar_trans)).post(new Runnable() {
            @Override
            public final void run() {
                if (TransActivity.getMode(TransActivity.this) == 1) {
                    // copiedText holds the output captured when copy was tapped, so an empty
                    // output shows a tip instead of copying.
                    if (TransActivity.getCopiedText(TransActivity.this).length() > 0) {
                        App.getInstance().copyToClipboard(TransActivity.getCopiedText(TransActivity.this));
                    } else {
                        TransActivity.showTip(TransActivity.this, (FrameLayout) TransActivity.this.findViewCache(ViewIds.fl_container), "没有可以复制的内容");
                    }
                } else if (TransActivity.getMode(TransActivity.this) == 2) {
                    EditText editText = (EditText) TransActivity.this.findViewCache(ViewIds.et_translate);
                    // Empty input only shows a tip and sends nothing; startTranslate repeats its
                    // own empty check for calls that come through the static bridge.
                    if (editText.getText().toString().length() == 0) {
                        ((FrameLayout) TransActivity.this.findViewCache(ViewIds.fl_container)).post(new Runnable() {
                            @Override
                            public final void run() {
                                TransActivity.showTip(TransActivity.this, (FrameLayout) TransActivity.this.findViewCache(ViewIds.fl_container), "请输入翻译文本");
                            }
                        });
                    } else {
                        TransActivity.this.startTranslate();
                    }
                } else if (TransActivity.getMode(TransActivity.this) == 3) {
                    // Swap exchanges both the shown titles and the stored codes. language1Id and
                    // language1Value keep the source side before it is overwritten, e.g. zh/en
                    // becomes en/zh.
                    String language1Id = TransActivity.getSourceLang(TransActivity.this);
                    String language1Value = ((QMUIAlphaTextView) TransActivity.this.findViewCache(ViewIds.qtv_language1)).getText().toString();
                    ((QMUIAlphaTextView) TransActivity.this.findViewCache(ViewIds.qtv_language1)).setText(((QMUIAlphaTextView) TransActivity.this.findViewCache(ViewIds.qtv_language2)).getText());
                    ((QMUIAlphaTextView) TransActivity.this.findViewCache(ViewIds.qtv_language2)).setText(language1Value);
                    TransActivity.setSourceLang(TransActivity.this, TransActivity.getTargetLang(TransActivity.this));
                    TransActivity.setTargetLang(TransActivity.this, language1Id);
                }
            }
        });
    }

    /**
     * Each button sets state through the static bridges and calls refreshMode. The two language
     * labels open list dialogs and change state directly on a valid pick.
     */
    private void setupClickListeners() {
        ((QMUIAlphaImageButton) findViewCache(ViewIds.qib_swap)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                TransActivity.setMode(TransActivity.this, 3);
                TransActivity.refreshMode(TransActivity.this);
            }
        });
        ((QMUIAlphaImageButton) findViewCache(ViewIds.qib_copy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                TextView view = (TextView) TransActivity.this.findViewCache(ViewIds.tv_translate);
                // The output is captured at tap time, so mode 1 copies what was shown when copy
                // was pressed.
                TransActivity.setCopiedText(TransActivity.this, view.getText().toString());
                TransActivity.setMode(TransActivity.this, 1);
                TransActivity.refreshMode(TransActivity.this);
            }
        });
        ((QMUIAlphaImageButton) findViewCache(ViewIds.qib_translate)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                TransActivity.setMode(TransActivity.this, 2);
                TransActivity.refreshMode(TransActivity.this);
            }
        });
        ((QMUIAlphaTextView) findViewCache(ViewIds.qtv_language1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                LanguageDialog dialog = new LanguageDialog(TransActivity.getHostContext(TransActivity.this));
                dialog.setItems(LanguageList.getSourceLanguages(), new DialogInterface.OnClickListener() {
                    @Override

                    public final void onClick(DialogInterface dialogInterface, int i) {
                        // The tapped index is mapped through a fresh getSourceLanguages call,
                        // which relies on it returning the same order as the list passed to
                        // setItems.
                        LanguageModel languageModel = LanguageList.getSourceLanguages().get(i);
                        // Picking the current target code shows a toast and leaves the dialog
                        // open, so this dialog cannot make the source equal to the target.
                        if (Objects.equals(TransActivity.getTargetLang(TransActivity.this), languageModel.getCode())) {
                            Toast.makeText(TransActivity.getHostContext(TransActivity.this), "请选择不同语言进行翻译！", Toast.LENGTH_SHORT).show();
                        } else {
                            dialogInterface.dismiss();
                            TransActivity.setSourceLang(TransActivity.this, languageModel.getCode());
                            TextView textView = (QMUIAlphaTextView) TransActivity.this.findViewCache(ViewIds.qtv_language1);
                            textView.setText(languageModel.getTitle());
                        }
                    }
                });
                dialog.show();
            }
        });
        ((QMUIAlphaTextView) findViewCache(ViewIds.qtv_language2)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                LanguageDialog dialog = new LanguageDialog(TransActivity.getHostContext(TransActivity.this));
                dialog.setItems(LanguageList.getTargetLanguages(), new DialogInterface.OnClickListener() {
                    @Override

                    public final void onClick(DialogInterface dialogInterface, int i) {
                        // Mirror of the source dialog: the index maps through a fresh
                        // getTargetLanguages list, and the pick is checked against the current
                        // source code.
                        LanguageModel languageModel = LanguageList.getTargetLanguages().get(i);
                        if (Objects.equals(TransActivity.getSourceLang(TransActivity.this), languageModel.getCode())) {
                            Toast.makeText(TransActivity.getHostContext(TransActivity.this), "请选择不同语言进行翻译！", Toast.LENGTH_SHORT).show();
                            // The early return keeps the dialog open so another language can be
                            // picked.
                            return;
                        }
                        dialogInterface.dismiss();
                        TransActivity.setTargetLang(TransActivity.this, languageModel.getCode());
                        TextView textView = (QMUIAlphaTextView) TransActivity.this.findViewCache(ViewIds.qtv_language2);
                        textView.setText(languageModel.getTitle());
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Reads the input, clears the output on empty text, applies the request counter, then calls
     * TranslateApi with the current source and target codes.
     */
    private void startTranslate() {
        EditText editText = (EditText) findViewCache(ViewIds.et_translate);
        String textToTranslate = editText.getText().toString();
        if (textToTranslate.length() == 0) {
            TextView view = (TextView) findViewCache(ViewIds.tv_translate);
            view.setText("");
            return;
        }

        SpUtil sp = new SpUtil(mContext, "sp");
        // The "times" counter in preference file "sp" reads as 1 when absent and goes up by 1 for
        // each request. Starting from an empty file, the calls that read 1 through 29 send a
        // request, and the call that reads 30 calls clear instead and sends nothing.
        if (sp.getInt("times", 1) >= 30) {
            sp.clear();
            return;
        }
        sp.putInt("times", sp.getInt("times", 1) + 1);

        // Only onSuccess is implemented; the result replaces the output view's text.
        TranslateApi.translate(this, textToTranslate,sourceLang, targetLang, new TranslateCallback() {
            @Override
            public final void onSuccess(String str) {
                TextView textView = (TextView) TransActivity.this.findViewCache(ViewIds.tv_translate);
                textView.setText(str);
            }
        });
    }

    /**
     * Static bridges through which the anonymous listeners reach private fields, private methods
     * and inherited state; each only reads or writes a field or forwards a call.
     */
    public static final void refreshMode(TransActivity activity) {
        activity.refreshContent();
    }

    public static final void startTranslate(TransActivity activity) {
        activity.startTranslate();
    }

    /**
     * mContext is inherited from the base activity.
     */
    public static final Context getHostContext(TransActivity activity) {
        return activity.mContext;
    }

    public static final void setMode(TransActivity activity, int i) {
        activity.mode = i;
    }

    public static final void setCopiedText(TransActivity activity, String str) {
        activity.copiedText = str;
    }

    public static final String getCopiedText(TransActivity activity) {
        return activity.copiedText;
    }

    public static final void setSourceLang(TransActivity activity, String str) {
        activity.sourceLang = str;
    }

    public static final void setTargetLang(TransActivity activity, String str) {
        activity.targetLang = str;
    }

    public static final int getMode(TransActivity activity) {
        return activity.mode;
    }

    public static final String getSourceLang(TransActivity activity) {
        return activity.sourceLang;
    }

    public static final String getTargetLang(TransActivity activity) {
        return activity.targetLang;
    }

    public static final void showTip(TransActivity activity, View view, String str) {
        activity.showTip(view, str);
    }

    /**
     * Creates the cache on first use, then returns the cached view or looks it up with
     * findViewById and stores it. A null result is stored as well, but a null hit falls through,
     * so an id missing from the layout is searched again on every call.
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
