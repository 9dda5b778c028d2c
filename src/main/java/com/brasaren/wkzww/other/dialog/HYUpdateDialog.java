/*
 * Asks a server whether a newer app build exists and, if so, shows itself with the release notes
 * and an update button. checkUpdate is the entry point: it stores the activity and requests the
 * update info. On success it parses the reply into an HYUpdateModel and adds this fragment to the
 * activity only when the remote version code is higher and a download URL is present. The update
 * button needs storage permission before it dismisses the dialog and starts HYUpdateService with
 * that URL. For a forced update, the back key is swallowed and the close icon finishes every
 * activity instead of dismissing.
 */
package com.brasaren.wkzww.other.dialog;

import android.Manifest;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.brasaren.wkzww.HYActivity;
import com.brasaren.wkzww.R;
import com.brasaren.wkzww.model.HYUpdateModel;
import com.brasaren.wkzww.other.HYUpdateService;
import com.brasaren.wkzww.other.ToastHelper;
import com.brasaren.wkzww.other.http.ApiRequest;
import com.brasaren.wkzww.other.http.ResponseCallback;

public class HYUpdateDialog extends HYDialog implements View.OnClickListener
{
    /**
     * Index 0 is read and index 1 is write; checkStoragePermission reads them by position, so the
     * order matters.
     */
    private static String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private HYUpdateModel updateModel;

    private TextView titleView;
    private TextView contentView;
    private ImageView closeView;

    private Button updateButton;
    /**
     * Set by checkUpdate and used for showing the dialog, checking permissions and starting the
     * service, so checkUpdate must run before any of these.
     */
    private HYActivity activity;

    /**
     * Set by setForce; when true, checkUpdate reports an already-current version and request
     * failures as toasts, and otherwise those outcomes show nothing.
     */
    private boolean force = false;

    @Override
    public void onStart()
    {
        super.onStart();

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // Returning true consumes the back key, so a forced update cannot be dismissed
                // with back; other keys fall through to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && updateModel.isForce())
                {
                    return true;
                }

                return false;
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.dialog_update, container);

        // Without a model there is nothing to show, so the dialog is dismissed; the inflated view
        // is still returned.
        if (updateModel == null)
        {
            dismissDialog();
        }
        else
        {
            titleView = root.findViewById(R.id.titleTv);
            contentView = root.findViewById(R.id.contentTv);

            closeView = root.findViewById(R.id.closeIv);
            closeView.setOnClickListener(this);

            updateButton = root.findViewById(R.id.updateBtn);
            updateButton.setOnClickListener(this);

            contentView.setText(updateModel.getUpgradeInfo());

            String text = String.format(getString(R.string.hy_new_edition), updateModel.getVersion());
            titleView.setText(text);
        }

        return root;
    }

    private void showUpdateDialog()
    {
        if (!activity.isDestroyed())
        {
            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            // The activity's class name serves as the fragment tag, and commitAllowingStateLoss
            // lets the add go through even after the activity has saved its state.
            transaction.add(this, activity.getClass().getName());
            transaction.commitAllowingStateLoss();
        }
    }

    public void dismissDialog()
    {
        dismiss();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.closeIv:
                if (updateModel.isForce())
                {
                    ActivityUtils.finishAllActivities();
                }
                else
                {
                    dismissDialog();
                }
                break;
            case R.id.updateBtn:
                // On a tap without permission, the request is made and the dialog stays open; the
                // user has to tap again once permission is granted.
                if (checkStoragePermission())
                {
                    dismissDialog();
                    HYUpdateService.start(activity, updateModel.getUrl());
                }
                break;
        }
    }

    public void setForce(boolean value)
    {
        force = value;
    }

    public void checkUpdate(HYActivity a)
    {
        activity = a;
        ResponseCallback listener = new ResponseCallback()
        {
            @Override
            public void onSuccess(String jsonString)
            {
                updateModel = new HYUpdateModel(jsonString);

                long versionCode = AppUtils.getAppVersionCode();
                // For example, an installed version code of 10 and a remote one of 12 with a URL
                // shows the dialog; 10 against 10 shows nothing and toasts only when force is set.
                if (updateModel.getVersionCode() > versionCode && !TextUtils.isEmpty(updateModel.getUrl()))
                {
                    showUpdateDialog();
                }
                else
                {
                    if (force)
                    {
                        ToastHelper.showShortToastRes(R.string.hy_update_last);
                    }
                }
            }

            @Override
            public void onFailure(String statusCode, String content)
            {
                if (force)
                {
                    ToastHelper.showShortToast(content);
                }
            }
        };

        ApiRequest.get(activity, "https://update.example/api/v1//download/", null, listener);
    }

    private boolean checkStoragePermission()
    {
        // Below Android 6.0 permissions are granted at install time, so the check passes straight
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int permissionRead = ContextCompat.checkSelfPermission(activity, permissions[0]);
            int permissionWrite = ContextCompat.checkSelfPermission(activity, permissions[1]);

            if (permissionRead != PackageManager.PERMISSION_GRANTED
                    || permissionWrite != PackageManager.PERMISSION_GRANTED)
            {
                requestStoragePermission();
                return false;
            }
            else
            {
                return true;
            }
        }

        return true;
    }


    private void requestStoragePermission()
    {
        // Request code 1 identifies this request in the activity's permission result callback;
        // nothing in this class reacts to the result.
        ActivityCompat.requestPermissions(activity, permissions, 1);
    }
}
