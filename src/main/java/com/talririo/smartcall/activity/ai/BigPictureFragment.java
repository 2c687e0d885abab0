/*
 * Shows one image full screen in a zoomable PhotoView and closes itself when tapped. newInstance
 * packs the image URL and OSS type into the arguments, and onCreate reads them back into fields.
 * onViewCreated then passes both through OssHelper.applySinger and has Glide load the result into
 * the photo view. A tap on the photo or on the surrounding root layout pops the fragment back
 * stack.
 */
package com.talririo.smartcall.activity.ai;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talririo.jiafeigou.R;
import com.talririo.smartcall.oss.OssHelper;
import com.talririo.smartcall.photoview.PhotoView;
import com.talririo.smartcall.photoview.PhotoViewAttacher;

public class BigPictureFragment extends Fragment {

    /**
     * Argument keys shared by newInstance and initDataFromArgument, so the writer and the reader
     * must keep using the same constant.
     */
    public static final String ARGUMENT_IMAGE_URL = "image_url";
    public static final String ARGUMENT_OSS_TYPE = "oss_type";

    private String picturePath;
    private int ossType;

    @BindView(R.id.root_view)
    ConstraintLayout rootView;
    @BindView(R.id.picture)
    PhotoView picture;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDataFromArgument();
    }

    /**
     * With no arguments bundle, picturePath stays null and ossType stays 0, and initView still
     * passes those values to applySinger unchanged.
     */
    private void initDataFromArgument() {
        final Bundle arguments = getArguments();
        if (arguments != null) {
            picturePath = arguments.getString(ARGUMENT_IMAGE_URL);
            ossType = arguments.getInt(ARGUMENT_OSS_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_big_picture, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Runs after ButterKnife.bind in onCreateView, so picture is already set.
     * DiskCacheStrategy.ALL caches both the downloaded source and the decoded result, and a failed
     * load shows the avatar placeholder.
     */
    private void initView() {
        Glide.with(this)
                .load(OssHelper.applySinger(ossType, picturePath))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.avatar_placeholder)
                .into(picture);
        picture.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // getFragmentManager returns null once the fragment is detached, so a tap that
                // arrives late does nothing instead of crashing.
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }
            }

            @Override
            public void onOutsidePhotoTap() {

            }
        });
    }

    /**
     * Taps that miss the picture land on the root layout, so both tap paths close the fragment in
     * the same way.
     */
    @OnClick(R.id.root_view)
    void onRootViewClicked() {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Creates the fragment this class expects: the URL and OSS type travel in the arguments
     * bundle, which survives fragment re-creation, rather than through constructor parameters.
     */
    public static BigPictureFragment newInstance(final String url, final int ossType) {
        final BigPictureFragment fragment = new BigPictureFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_IMAGE_URL, url);
        bundle.putInt(ARGUMENT_OSS_TYPE, ossType);
        fragment.setArguments(bundle);
        return fragment;
    }
}
