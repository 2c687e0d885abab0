/*
 * Shows a full-width dialog with two swipeable tip pages, one for a front-facing view and one for
 * an overlooking view, each an image with a title and text. Page dots below the pages follow the
 * selected page. The next button dismisses the dialog and then calls the registered Listener's
 * gotoNext, while the close button only dismisses it.
 */
package com.talririo.smartcall.activity.video.setting;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talririo.jiafeigou.R;
import com.talririo.smartcall.widget.WrapContentHeightViewPager;

public class PerspectiveSettingDialog extends DialogFragment {

    private Listener listener;

    public static PerspectiveSettingDialog newInstance() {
        return new PerspectiveSettingDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.l_style_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_perspective_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setup(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizes come from the system display metrics: the window is made screen-wide with wrapped
        // height, while the root view's layout height is set to the full screen height.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup.LayoutParams params = getView().getLayoutParams();
        params.height = height;
        getView().setLayoutParams(params);
    }

    /**
     * Supplies the two tip pages: position 0 gets tips1, and any other position gets tips2.
     */
    private class VP extends FragmentPagerAdapter {
        public VP(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return IFragment.newInstance(position == 0 ? R.drawable.tips1 : R.drawable.tips2);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    private void setup(final View view) {
        WrapContentHeightViewPager vp = (WrapContentHeightViewPager) view.findViewById(R.id.vp_setting_slide);
        vp.setAdapter(new VP(getChildFragmentManager()));
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Exactly one dot is activated, the one matching the selected page.
                view.findViewById(R.id.imv_page_indicator_0).setActivated(position == 0);
                view.findViewById(R.id.imv_page_indicator_1).setActivated(position == 1);
            }
        });
        // onPageSelected isn't called for the first page when the adapter is set, so the dots are
        // set here for page 0.
        view.findViewById(R.id.imv_page_indicator_0).setActivated(true);
        view.findViewById(R.id.imv_page_indicator_1).setActivated(false);
        view.findViewById(R.id.tv_setting_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then notifies; with no listener set, the button only closes the
                // dialog.
                dismiss();
                if (listener != null) {
                    listener.gotoNext();
                }
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Must be set before the dialog is shown; it is not kept in a bundle, so a recreated dialog
     * has no listener.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void gotoNext();
    }

    /**
     * One tip page; the drawable id travels in the arguments bundle under "image", so it survives
     * when the fragment is recreated.
     */
    public static class IFragment extends Fragment {
        public static IFragment newInstance(int image) {
            IFragment iFragment = new IFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("image", image);
            iFragment.setArguments(bundle);
            return iFragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.simple_image_layout, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            ImageView iv = (ImageView) view.findViewById(R.id.imv_simple_image);
            int image = getArguments().getInt("image");
            // setBackground needs API 16, so on older devices the page shows no image but still
            // gets its text.
            if (Build.VERSION.SDK_INT >= 16) {
                iv.setBackground(getResources().getDrawable(image));
            }
            // The drawable id also selects the text: tips1 gets the front-view title and tips, and
            // any other id gets the overlook ones.
            if (image == R.drawable.tips1) {
                ((TextView) view.findViewById(R.id.tv_perspective_setting_title)).setText(getString(R.string.Tap1_Camera_Front));
                ((TextView) view.findViewById(R.id.tv_perspective_setting_content)).setText(getString(R.string.Tap1_Camera_FrontTips));
            } else {
                ((TextView) view.findViewById(R.id.tv_perspective_setting_title)).setText(getString(R.string.Tap1_Camera_Overlook));
                ((TextView) view.findViewById(R.id.tv_perspective_setting_content)).setText(getString(R.string.Tap1_Camera_OverlookTips));
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            if (getView() != null) {
                getView().post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        }
    }
}
