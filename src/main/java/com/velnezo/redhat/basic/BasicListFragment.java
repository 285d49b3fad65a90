/*
 * Applies the same cache-once content view scheme on top of ListFragment. The first non-null view
 * from InitAndFindUtils is kept, passed to init and reused on later view creations, and updateUI
 * binds a bean into it through BeanViewUtils.
 */
package com.velnezo.redhat.basic;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnezo.redhat.util.BeanViewUtils;
import com.velnezo.redhat.util.InitAndFindUtils;

public abstract class BasicListFragment extends ListFragment {
	private View contentView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		InitAndFindUtils.onAttach(activity, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		if (contentView == null) {
			contentView = InitAndFindUtils.onCreate(this, inflater);
			if (contentView != null) {
				init(contentView);
				view = contentView;
			} else {
				// ListFragment's own default view is used here and is not cached, so the next call
				// tries InitAndFindUtils again.
				view = super.onCreateView(inflater, container, savedInstanceState);
			}
		} else {
			// Reuse the cached view; detach it from its old parent first
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				// removeView also asks the old parent to lay out and redraw again after the child
				// leaves.
				parent.removeView(contentView);
			}
			view = contentView;
		}
		return view;
	}

	public void updateUI(Object bean) {
		updateUI(bean, getView(), 0);
	}

	public void updateUI(Object bean, float version) {
		updateUI(bean, getView(), version);
	}

	public void updateUI(Object bean, View view, float version) {
		if (bean != null)
			BeanViewUtils.setBeanToView(bean, view, getActivity(), version);
	}

	/**
	 * Subclasses must implement this; it runs with the cached view the first time one is created.
	 */
	public abstract void init(View view);
}
