package tai.mengzhu.circle.activty;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiaoheiniao.wanneng.R;

public class ShouDianTongActivity_ViewBinding implements Unbinder {
  /**
   * Binding fails if an id is missing from the layout or has another view type.
   */
  public ShouDianTongActivity_ViewBinding(ShouDianTongActivity target, View source) {
    target.topbar3 = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar3'", QMUITopBarLayout.class);
    target.v3 = Utils.findRequiredViewAsType(source, R.id.common, "field 'v3'", ImageView.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", ViewGroup.class);
  }

  /**
   * Leaves the bound fields set.
   */
  @Override
  public void unbind() {
  }
}
