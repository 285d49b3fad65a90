/*
 * Keeps beans in an ArrayList and turns each one into a list item through BeanViewUtils. The item
 * layout comes from the constructor. When that is -1, it comes from the bean class's LayoutID
 * annotation: either a fixed id, which is then kept for all later items, or an id that an
 * annotated bean method returns for each position. A recycled view is reused only when its tag
 * matches the layout chosen for the position, and the item at selectedPosition is marked selected.
 */
package com.velnezo.redhat.basic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.velnezo.redhat.annotations.LayoutID;
import com.velnezo.redhat.util.BeanViewUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Adapter that binds each bean to its item view through BeanViewUtils.
 * 
 * @param <Bean>
 *            Bean
 */
public class BeanViewAdapter<Bean> extends BaseAdapter {

	/**
	 * -1 means nothing is selected; getView compares each position against this value.
	 */
	private int selectedPosition = -1;
	private ArrayList<Bean> mBeans;

	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * -1 tells getView to resolve the layout from the bean's LayoutID annotation.
	 */
	private int mItemLayoutId;
	private float version;

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public ArrayList<Bean> getBeans() {
		return mBeans;
	}

	public void setBeans(ArrayList<Bean> beans) {
		mBeans = beans;
	}

	public void addBeans(ArrayList<Bean> beans) {
		// The backing list is created even when the argument is null.
		if (mBeans == null)
			mBeans = new ArrayList<Bean>();
		if (beans == null)
			return;
		mBeans.addAll(beans);
	}

	public void addBean(Bean bean) {
		if (mBeans == null)
			mBeans = new ArrayList<Bean>();
		mBeans.add(bean);
	}

	public Bean getBean(int position) {
		// Once beans are set, an out-of-range position throws from ArrayList.get.
		return mBeans == null ? null : mBeans.get(position);
	}

	public Bean getBean(long position) {
		// Narrows to int, so an id from getItemId maps straight back to its position.
		return getBean((int) position);
	}

	public void removeBean(int position) {
		// Removes by index; the overload below removes the first bean that is equal to the
		// argument.
		if (mBeans != null)
			mBeans.remove(position);
	}

	public void removeBean(Bean bean) {
		if (mBeans != null)
			mBeans.remove(bean);
	}

	public void removeAllBeans() {
		if (mBeans != null)
			mBeans.clear();
	}

	public BeanViewAdapter(Context context, int ResId, float version) {
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.mItemLayoutId = ResId;
		this.version = version;
	}

	public BeanViewAdapter(Context context, int ResId) {
		this(context, ResId, 0);
	}

	public BeanViewAdapter(Context context) {
		this(context, -1, 0);
	}

	@Override
	public int getCount() {
		return mBeans == null ? 0 : mBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setVersion(float version) {
		this.version = version;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		// mBeans must be non-null here; getCount reports 0 while it is null, so the list asks for
		// no views.
		Bean bean = mBeans.get(position);
		int layoutid = mItemLayoutId;
		// No layout given: take it from the bean's @LayoutID, either fixed or per position
		if (mItemLayoutId == -1 && bean.getClass().isAnnotationPresent(LayoutID.class)) {
			LayoutID layoutID = bean.getClass().getAnnotation(LayoutID.class);
			if (layoutID.fromField()) {
				for (Method method : bean.getClass().getDeclaredMethods()) {
					if (method.isAnnotationPresent(LayoutID.class)) {
						try {
							// Only the first annotated declared method is used. It is called with
							// the position and must return an Integer layout id; if the call
							// fails, the trace is printed and layoutid keeps its earlier value.
							layoutid = (Integer) method.invoke(bean, position);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
						break;
					}
				}
			} else {
				layoutid = layoutID.value();
				// Storing the fixed id means later calls skip the annotation lookup, because
				// mItemLayoutId is no longer -1.
				mItemLayoutId = layoutid;
			}
		}
		// A recycled view is reused only when it was inflated from this position's layout.
		if (convertView == null || !Integer.valueOf(layoutid).equals(convertView.getTag())) {
			view = mInflater.inflate(layoutid, null);
			// The tag holds the boxed layout id: a view inflated from layout 5 and tagged 5 can be
			// reused by any later position that also resolves to 5.
			view.setTag(layoutid);
		} else {
			view = convertView;
		}

		// Binding goes through the overridable hook so subclasses can change it.
		setBeanToView(bean, view, mContext, this, position, version);

		// The selected state is set both ways because a recycled view may still carry the
		// selection from its previous position.
		if (selectedPosition == position) {
			view.setSelected(true);
		} else {
			view.setSelected(false);
		}
		return view;
	}

	protected void setBeanToView(Bean bean, View item, Context context, ListAdapter adapter, int position, float version) {
		// Passes the adapter's own context and the adapter itself rather than the context and
		// adapter arguments.
		BeanViewUtils.setBeanToView(bean, item, mContext, this, position, version);
	}

	public int getmItemLayoutId() {
		return mItemLayoutId;
	}
}
