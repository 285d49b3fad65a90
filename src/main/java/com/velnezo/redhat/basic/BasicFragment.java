/*
 * Builds the fragment's content view once and reuses it each time the framework recreates the
 * view. onAttach and onCreateView hand the fragment to InitAndFindUtils, and the first non-null
 * view it returns is cached and passed to init. updateUI copies a bean's values into the view
 * through BeanViewUtils, and an optional resume listener runs after every onResume.
 */
package com.velnezo.redhat.basic;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnezo.redhat.interfaces.OnResumeLinstener;
import com.velnezo.redhat.interfaces.ProcessLinstener;
import com.velnezo.redhat.util.BeanViewUtils;
import com.velnezo.redhat.util.InitAndFindUtils;

public abstract class BasicFragment extends Fragment {
	private View contentView;
	private OnResumeLinstener onResumeLinstener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		InitAndFindUtils.onAttach(activity, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view;
		// On the first call that yields a non-null view, init runs and the view is cached; every
		// later call returns that same instance, so init does not run again.
		if (contentView == null) {
			contentView = InitAndFindUtils.onCreate(this, inflater, container);
			if (contentView != null) {
				init(inflater, contentView);
				view = contentView;
			} else {
				// The framework's default view is not cached, so the next onCreateView asks
				// InitAndFindUtils again.
				view = super.onCreateView(inflater, container, savedInstanceState);
			}
		} else {
			// Reuse the cached view; detach it from its old parent first
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != null) {
				// A view can have only one parent, so adding the cached view to the new container
				// would throw if it were still attached to the old one.
				parent.removeViewInLayout(contentView);
			}
			view = contentView;
		}
		return view;
	}

	public void updateUI(Object bean) {
		// Passes version 0; getView() is null before onCreateView has returned or after the view
		// is destroyed.
		updateUI(bean, getView(), 0);
	}

	public void updateUI(Object bean, float version) {
		updateUI(bean, getView(), version);
	}

	public void updateUI(Object bean, View view, float version) {
		// A null bean leaves the view unchanged.
		if (bean != null)
			BeanViewUtils.setBeanToView(bean, view, getActivity(), version);
	}

	public void init(LayoutInflater inflater, View view) {
		// By default this forwards to init(View), so a subclass can override either form.
		init(view);
	}

	public void init(View view) {

	}

	private ProcessLinstener processLinstener;

	public ProcessLinstener getProcessLinstener() {
		return processLinstener;
	}

	public void setProcessLinstener(ProcessLinstener processLinstener) {
		this.processLinstener = processLinstener;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (onResumeLinstener != null)
			onResumeLinstener.onResume();
	}

	public OnResumeLinstener getOnResumeLinstener() {
		return onResumeLinstener;
	}

	public void setOnResumeLinstener(OnResumeLinstener onResumeLinstener) {
		this.onResumeLinstener = onResumeLinstener;
	}

}
