/*
 * Hosts three channel tabs in a child fragment manager. It first recovers any tab fragments that
 * are already attached under their tags, then wires the three tab views to onClick. changeFragment
 * builds one transaction that hides the other two tabs' fragments and adds or shows the chosen
 * one, then marks only that tab as selected. The hot tab is chosen each time the view is created.
 */
package com.zennolor.mobile.jrlm.fragment.special;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zennolor.mobile.jrlm.R;
import com.zennolor.mobile.jrlm.fragment.index.NoticiasFragment;
import com.zennolor.mobile.jrlm.fragment.base.BaseFragment;

/**
 * Three tabs switch among three NoticiasFragments in fl_china. Each is created on first selection with
 * its channel id, then only shown or hidden, so it is never re-added.
 */
public class ChinaFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * The child manager nests the tab fragments under this fragment and ties their lifetimes to
	 * it.
	 */
	private FragmentManager fm;

	private RelativeLayout rl_hot;
	private RelativeLayout rl_spain;
	private RelativeLayout rl_portugal;

	/**
	 * Sent to each NoticiasFragment as its "channelId" argument.
	 */
	public static String HOT_ID = "963128407632252928";
	public static String SPAIN_ID = "963128684330487808";
	public static String PORTUGAL_ID = "963129505780731904";

	private NoticiasFragment newsFragment1;
	private NoticiasFragment newsFragment2;
	private NoticiasFragment newsFragment3;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_china, container, false);
		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		fm = getChildFragmentManager();
		// After a recreation, the manager may already hold these fragments under their tags.
		// Reusing them stops a second copy from being added; a tab never opened stays null.
		newsFragment1 = (NoticiasFragment) fm.findFragmentByTag("hot");
		newsFragment2 = (NoticiasFragment) fm.findFragmentByTag("spain");
		newsFragment3 = (NoticiasFragment) fm.findFragmentByTag("portugal");

		rl_hot = view.findViewById(R.id.rl_hot);
		rl_hot.setOnClickListener(this);

		rl_spain = view.findViewById(R.id.rl_spain);
		rl_spain.setOnClickListener(this);

		rl_portugal = view.findViewById(R.id.rl_portugal);
		rl_portugal.setOnClickListener(this);

		// Each view creation starts on the hot tab, whichever tab was shown before.
		changeFragment(R.id.rl_hot);
	}

	private void changeFragment(int checkId) {
		FragmentTransaction transaction = fm.beginTransaction();
		switch (checkId) {
			case R.id.rl_hot:
				hideFragment(newsFragment2, transaction);
				hideFragment(newsFragment3, transaction);
				if (newsFragment1 == null) {
					newsFragment1 = new NoticiasFragment();
					Bundle bundle = new Bundle();
					bundle.putString("channelId", HOT_ID);
					// All three tabs pass the same channelName; only channelId differs.
					bundle.putString("channelName", "中国");
					newsFragment1.setArguments(bundle);
					// The tag must match the one looked up in onViewCreated for the restore to
					// find this fragment.
					transaction.add(R.id.fl_china, newsFragment1, "hot");
				} else {
					transaction.show(newsFragment1);
				}
				// Each branch commits its own transaction. An id outside the three tabs reaches
				// the default case and commits nothing.
				transaction.commit();

				rl_hot.setSelected(true);
				rl_spain.setSelected(false);
				rl_portugal.setSelected(false);
				break;
			case R.id.rl_spain:
				hideFragment(newsFragment1, transaction);
				hideFragment(newsFragment3, transaction);
				if (newsFragment2 == null) {
					newsFragment2 = new NoticiasFragment();
					Bundle bundle = new Bundle();
					bundle.putString("channelId", SPAIN_ID);
					bundle.putString("channelName", "中国");
					newsFragment2.setArguments(bundle);
					transaction.add(R.id.fl_china, newsFragment2, "spain");
				} else {
					transaction.show(newsFragment2);
				}
				transaction.commit();
				rl_hot.setSelected(false);
				rl_spain.setSelected(true);
				rl_portugal.setSelected(false);
				break;
			case R.id.rl_portugal:
				hideFragment(newsFragment1, transaction);
				hideFragment(newsFragment2, transaction);
				if (newsFragment3 == null) {
					newsFragment3 = new NoticiasFragment();
					Bundle bundle = new Bundle();
					bundle.putString("channelId", PORTUGAL_ID);
					bundle.putString("channelName", "中国");
					newsFragment3.setArguments(bundle);
					transaction.add(R.id.fl_china, newsFragment3, "portugal");
				} else {
					transaction.show(newsFragment3);
				}
				transaction.commit();

				rl_hot.setSelected(false);
				rl_spain.setSelected(false);
				rl_portugal.setSelected(true);
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View view) {
		// Each tab delegates to changeFragment; the selection states set afterwards repeat the
		// values that changeFragment already applied.
		switch (view.getId()) {
			case R.id.rl_hot:
				changeFragment(R.id.rl_hot);

				rl_hot.setSelected(true);
				rl_spain.setSelected(false);
				rl_portugal.setSelected(false);
				break;
			case R.id.rl_spain:
				changeFragment(R.id.rl_spain);

				rl_hot.setSelected(false);
				rl_spain.setSelected(true);
				rl_portugal.setSelected(false);
				break;
			case R.id.rl_portugal:
				changeFragment(R.id.rl_portugal);

				rl_hot.setSelected(false);
				rl_spain.setSelected(false);
				rl_portugal.setSelected(true);
				break;
		}
	}
}
