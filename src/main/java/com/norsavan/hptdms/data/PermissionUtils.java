/*
 * Wraps the runtime permission steps that the map screens use. requestPermission asks the system,
 * and isPermissionGranted reads the answer that comes back in onRequestPermissionsResult.
 * PermissionDeniedDialog tells the user when the answer was no and can close the screen
 * afterwards.
 */
package com.norsavan.hptdms.data;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

/** Asks for a runtime permission and tells the user when it was refused. */
public abstract class PermissionUtils {

    public static void requestPermission(AppCompatActivity activity, int requestId, String permission, boolean finishActivity) {
        // The answer arrives asynchronously in the activity's onRequestPermissionsResult under
        // requestId.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestId);
    }

    public static boolean isPermissionGranted(String[] grantPermissions, int[] grantResults, String permission) {
        // Looks for the permission among the answered ones and returns its own result. If it is
        // absent, as when the request was cancelled and both arrays are empty, it returns false.
        for (int i = 0; i < grantPermissions.length; i++) {
            if (permission.equals(grantPermissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    /** Says that the location permission is missing; closes the screen afterwards when asked to. */
    public static class PermissionDeniedDialog extends DialogFragment {
        private static final String ARGUMENT_FINISH_ACTIVITY = "finish";

        /**
         * The flag goes in the arguments so it survives the fragment being recreated.
         */
        public static PermissionDeniedDialog newInstance(boolean finishActivity) {
            Bundle arguments = new Bundle();
            arguments.putBoolean(ARGUMENT_FINISH_ACTIVITY, finishActivity);
            PermissionDeniedDialog dialog = new PermissionDeniedDialog();
            dialog.setArguments(arguments);
            return dialog;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setMessage("Ứng dụng cần quyền truy cập vị trí để dùng chức năng này.")
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }

        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);
            // The activity is closed only when asked and still attached. MyLocationMapActivity
            // asks for this, so a refused permission ends the map screen.
            if (requireArguments().getBoolean(ARGUMENT_FINISH_ACTIVITY) && getActivity() != null) {
                getActivity().finish();
            }
        }
    }
}
