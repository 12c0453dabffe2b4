/*
 * Binder that finds the top bar, the torch image and the banner container under the given root
 * view and assigns them to the activity's fields. Butter Knife's required lookup throws if an id
 * is missing or has the wrong class.
 */
package tai.mengzhu.circle.activty;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiaoheiniao.wanneng.R;

public class ShouDianTongActivity_ViewBinding implements Unbinder {
  public ShouDianTongActivity_ViewBinding(ShouDianTongActivity target, View source) {
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    target.torchImage = Utils.findRequiredViewAsType(source, R.id.common, "field 'torchImage'", ImageView.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", ViewGroup.class);
  }

  /**
   * Nothing is released here, so the activity's fields keep their views after unbinding.
   */
  @Override
  public void unbind() {
  }
}
