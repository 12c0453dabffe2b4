/*
 * Binder that finds the banner frame, the text view and the top bar by id under the root view and
 * writes them into ShowPhoneActivity's fields, each lookup requiring a view of the stated class.
 */
package tai.mengzhu.circle.activty;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiaoheiniao.wanneng.R;

public class ShowPhoneActivity_ViewBinding implements Unbinder {
  public ShowPhoneActivity_ViewBinding(ShowPhoneActivity target, View source) {
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
  }

  /**
   * No fields are cleared, so the activity keeps referencing its views.
   */
  @Override
  public void unbind() {
  }
}
