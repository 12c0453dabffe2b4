/*
 * Torch screen. initViews titles the top bar, makes the back button finish the activity and
 * fetches the camera service. It then makes the image view switch the flash through
 * CameraManager.setTorchMode on camera id "0", with the on/off state kept in torchOn.
 */
package tai.mengzhu.circle.activty;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiaoheiniao.wanneng.R;

import tai.mengzhu.circle.ad.BaseActivity;

public class ShouDianTongActivity extends BaseActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    @BindView(R.id.common)
    ImageView torchImage;
    private void onBackClick(View view) {
        finish();
    }
    @BindView(R.id.bannerView)
    ViewGroup bannerView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_shoudiantong;
    }

    @Override
    protected void initViews() {
        topbar.setTitle("手电筒");
        topbar.addLeftBackImageButton().setOnClickListener(view -> onBackClick(view));
        // cameraManager has to be assigned here, before any tap, because the click listener uses
        // it without a null check.
        cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        torchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored state flips only once the torch has switched
                boolean turnOn = !torchOn;
                try {
                    cameraManager.setTorchMode("0", turnOn);
                    torchOn = turnOn;
                } catch (CameraAccessException e) {
                    // On failure torchOn keeps its old value, so the next tap tries the same
                    // switch again.
                    e.printStackTrace();
                }
            }
        });
    }

    private CameraManager cameraManager;
    protected boolean torchOn = false;
}
