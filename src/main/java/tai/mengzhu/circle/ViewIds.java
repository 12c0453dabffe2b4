/*
 * Re-exports layout view ids as static int fields, grouped under the screen that uses them. A
 * screen reads ViewIds.x where it would read R.id.x, and each field holds the value of the R.id
 * entry of the same name.
 */
package tai.mengzhu.circle;

import com.xiaoheiniao.wanneng.R;

/**
 * The view ids that the screens look up through this class.
 */
public final class ViewIds {
    // TransActivity
    public static final int topbar_trans = R.id.topbar_trans;
    /**
     * Every field is assigned from R.id under the same name. Renaming an id in a layout means
     * renaming it here too, or this class no longer compiles.
     */
    public static final int fl_container = R.id.fl_container;
    public static final int et_translate = R.id.et_translate;
    public static final int tv_translate = R.id.tv_translate;
    public static final int qtv_language1 = R.id.qtv_language1;
    public static final int qtv_language2 = R.id.qtv_language2;
    public static final int qib_swap = R.id.qib_swap;
    public static final int qib_copy = R.id.qib_copy;
    public static final int qib_translate = R.id.qib_translate;
    // CompressImgActivity
    public static final int top_bar = R.id.top_bar;
    /**
     * The CompressImgActivity group covers the image preview, the format, quality and mode radio
     * groups, the two seek bars with their labels, and the width and height inputs. It also
     * includes two of the radio buttons: rb_quality4 for quality and rb_mode2 and rb_mode3 for
     * mode.
     */
    public static final int iv_image = R.id.iv_image;
    public static final int tv_original = R.id.tv_original;
    public static final int rg_format = R.id.rg_format;
    public static final int rg_quality = R.id.rg_quality;
    public static final int rg_mode = R.id.rg_mode;
    public static final int rb_quality4 = R.id.rb_quality4;
    public static final int rb_mode2 = R.id.rb_mode2;
    public static final int rb_mode3 = R.id.rb_mode3;
    public static final int sb_compress = R.id.sb_compress;
    public static final int sb_quality = R.id.sb_quality;
    public static final int tv_compress = R.id.tv_compress;
    public static final int tv_quality = R.id.tv_quality;
    public static final int ll_quality = R.id.ll_quality;
    public static final int ll_mode1 = R.id.ll_mode1;
    public static final int ll_mode2 = R.id.ll_mode2;
    public static final int et_width = R.id.et_width;
    public static final int et_height = R.id.et_height;
    public static final int tv_tip = R.id.tv_tip;
    public static final int btn_compress = R.id.btn_compress;
    // WjActivity
    public static final int topbar_wj = R.id.topbar_wj;
    /**
     * empty_view is declared once and, as the later group note says, also serves JieYaActivity. A
     * second field with that name could not be added.
     */
    public static final int empty_view = R.id.empty_view;
    public static final int banner_view = R.id.banner_view;
    public static final int banner_view2 = R.id.banner_view2;
    public static final int view_pager = R.id.view_pager;
    public static final int tab_segment = R.id.tab_segment;
    // JieYaActivity (and empty_view above)
    public static final int back = R.id.back;
    public static final int tv_home_folder = R.id.tv_home_folder;
    public static final int tv_home_back = R.id.tv_home_back;
    public static final int rl_sort = R.id.rl_sort;
    public static final int iv_sort = R.id.iv_sort;
    public static final int tv_home_check = R.id.tv_home_check;
    public static final int tv_home_all_check = R.id.tv_home_all_check;
    public static final int ll_home_file_op = R.id.ll_home_file_op;
    public static final int cd_yasuo = R.id.cd_yasuo;
    public static final int cd_move = R.id.cd_move;
    public static final int cd_delete = R.id.cd_delete;
    public static final int recycler_home = R.id.recycler_home;
    public static final int floatBtn_home_file = R.id.floatBtn_home_file;
    public static final int rg_sort = R.id.rg_sort;
    /**
     * The five iv_item_menu ids are listed with JieYaActivity's ids. Each one stands for one
     * action: copy, update, move, open or delete.
     */
    public static final int iv_item_menu_copy = R.id.iv_item_menu_copy;
    public static final int iv_item_menu_update = R.id.iv_item_menu_update;
    public static final int iv_item_menu_move = R.id.iv_item_menu_move;
    public static final int iv_item_menu_open = R.id.iv_item_menu_open;
    public static final int iv_item_menu_delete = R.id.iv_item_menu_delete;
}
