/*
 * Picks a picture from the album or the camera, crops its centre to CROP_WIDTH x CROP_HEIGHT and
 * returns the saved file's path under SetCoverActivity.PIC_POSITION.
 */
package com.talririo.smartcall.activity.main;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.base.BaseActivity;
import com.talririo.smartcall.utils.AuthDialog;
import com.talririo.smartcall.utils.BitmapUtil;
import com.talririo.smartcall.utils.ToastUtil;

import java.io.File;
import java.io.InputStream;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * SelectPicCropActivityPermissionsDispatcher, from the PermissionsDispatcher library, drives the
 * annotated methods below. storageWithCheck and cameraWithCheck call storage() or camera()
 * directly when the permission is already held. Otherwise they request it and route the outcome to
 * the rationale, never-ask or denied handler.
 */
@RuntimePermissions
public class SelectPicCropActivity extends BaseActivity {
    /**
     * The two request codes let onActivityResult tell which source answered, since both sources
     * use startActivityForResult.
     */
    private static final int REQUEST_ALBUM = 1;
    private static final int REQUEST_CAMERA = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pic_crop);
        setTitle(R.string.main_select_picture);
        findViewById(R.id.select_album).setOnClickListener(v -> SelectPicCropActivityPermissionsDispatcher.storageWithCheck(this));
        findViewById(R.id.select_camera).setOnClickListener(v -> SelectPicCropActivityPermissionsDispatcher.cameraWithCheck(this));
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void storage() {
        // ACTION_PICK on the external images URI lets the user choose a gallery image, whose
        // content URI comes back as the result's data.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showRationaleStorage(PermissionRequest request) {
        AuthDialog.show(this, request, getString(R.string.main_auth_storage));
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void noAskStorage() {
        // Once "never ask again" is set there is no pending request to continue, so null is passed
        // in its place.
        AuthDialog.show(this, null, getString(R.string.main_auth_storage));
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void deniedeStorage() {
        ToastUtil.showToast(this, String.format(getString(R.string.permission_auth),
                getString(R.string.app_name), getString(R.string.main_auth_storage)));
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void camera() {
        // No output URI is given, so the camera app returns its picture as a small bitmap in the
        // "data" extra, which onActivityResult reads.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher must get the grant results here, or none of the annotated handlers would
        // run after the system prompt.
        SelectPicCropActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture, or a result with no Intent, ends here silently, without the
        // failure toast.
        if (resultCode != RESULT_OK || data == null) return;
        Bitmap picture = null;
        if (requestCode == REQUEST_ALBUM && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                // decodeStream returns null for data it cannot decode, and an unopenable URI
                // throws. Both cases leave picture null and lead to the failure toast.
                picture = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                picture = null;
            }
        } else if (requestCode == REQUEST_CAMERA && data.getExtras() != null) {
            picture = (Bitmap) data.getExtras().get("data");
        }
        if (picture == null) {
            ToastUtil.showFailToast(this, getString(R.string.Item_LoadFail));
            return;
        }
        // extractThumbnail scales the picture until it covers the target size, then crops the
        // centre. Without the CROP_WIDTH and CROP_HEIGHT extras the target is the picture's own
        // size, so it is kept whole. For example, a 400x300 picture with 100x100 requested is
        // scaled to about 133x100, then about 16 columns are trimmed from each side.
        Bitmap cropped = ThumbnailUtils.extractThumbnail(picture,
                getIntent().getIntExtra("CROP_WIDTH", picture.getWidth()),
                getIntent().getIntExtra("CROP_HEIGHT", picture.getHeight()));
        // The timestamp in the name keeps successive crops from overwriting each other in the
        // cache directory.
        String path = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".png").getPath();
        if (BitmapUtil.saveBitmap2file(cropped, path)) {
            setResult(RESULT_OK, new Intent().putExtra(SetCoverActivity.PIC_POSITION, path));
            finish();
        } else {
            ToastUtil.showFailToast(this, getString(R.string.Item_LoadFail));
        }
    }
}
