/*
 * Base fragment with an activity reference taken on attach, a helper that hides a fragment within
 * the caller's transaction, and a short toast helper.
 */
package com.zennolor.mobile.jrlm.fragment.base;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {
    public Activity mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set here so it is ready before onCreateView.
        mActivity = getActivity();
    }

    /**
     * Only queues the hide, so the caller must still commit the transaction. A null fragment, one
     * not yet added or one already hidden adds nothing to it.
     */
    public void hideFragment(Fragment fragment, FragmentTransaction fragmentTransaction) {
        if (fragment != null) {
            //只隐藏已添加且未隐藏的fragment
            if (fragment.isAdded()) {
                if (!fragment.isHidden()) {
                    fragmentTransaction.hide(fragment);
                }
            }
        }
    }

    public void showToast(String msg) {
        // Any exception from making or showing the toast is printed and not passed on.
        try {
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
