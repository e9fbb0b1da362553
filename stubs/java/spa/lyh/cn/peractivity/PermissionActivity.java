// Stand-in for the maker's permission library (spa.lyh.cn.peractivity): an AppCompatActivity that
// asks for runtime permissions and answers with permissionAllowed() or permissionRejected().
package spa.lyh.cn.peractivity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends AppCompatActivity {

    /** READ_PHONE_STATE, asked for only below Android 10 and left out from Android 10 on. */
    public static final String READ_PHONE_STATE_BLOW_ANDROID_9 = "android.permission.READ_PHONE_STATE_BLOW_ANDROID_9";

    /**
     * Asks for the permissions not yet granted. When all are granted already, permissionAllowed()
     * runs before this returns; otherwise the answer comes once the user has chosen.
     */
    public void askForPermission(int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (READ_PHONE_STATE_BLOW_ANDROID_9.equals(permission)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    continue;
                }
                permission = Manifest.permission.READ_PHONE_STATE;
            }
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            permissionAllowed();
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            permissionAllowed();
        } else {
            permissionRejected();
        }
    }

    /** All asked permissions are granted. */
    public void permissionAllowed() {
    }

    /** At least one asked permission was refused. */
    public void permissionRejected() {
    }
}
