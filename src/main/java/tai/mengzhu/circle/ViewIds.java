package tai.mengzhu.circle;

import com.xiaoheiniao.wanneng.R;

/**
 * The view ids that the screens look up through this class.
 */
public final class ViewIds {
    // TransActivity
    public static final int topbar_trans = R.id.topbar_trans;
    public static final int fl_container = R.id.fl_container;
    public static final int et_translate = R.id.et_translate;
    public static final int tv_translate = R.id.tv_translate;
    public static final int qtv_language1 = R.id.qtv_language1;
    public static final int qtv_language2 = R.id.qtv_language2;
    public static final int qib_swap = R.id.qib_swap;
    public static final int qib_copy = R.id.qib_copy;
    public static final int qib_translate = R.id.qib_translate;
}
