/*
 * Stand-in for Android-Binding's Binder (gueei.binding), which no registry serves. It inflates a
 * layout, binds each view's background attribute in the binding namespace to the model's public
 * Observable field of that name, and sets the result as the activity's content view. Only the
 * background attribute is handled: it is the only one this app's layouts bind.
 */
package gueei.binding;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class Binder {
	public static final String BINDING_NAMESPACE = "http://www.gueei.com/android-binding/";

	public static View setAndBindContentView(Activity activity, int layoutId, final Object model) {
		LayoutInflater inflater = LayoutInflater.from(activity).cloneInContext(activity);
		inflater.setFactory2(new LayoutInflater.Factory2() {
			@Override
			public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
				return onCreateView(name, context, attrs);
			}

			@Override
			public View onCreateView(String name, Context context, AttributeSet attrs) {
				String field = attrs.getAttributeValue(BINDING_NAMESPACE, "background");
				if (field == null) {
					return null;
				}
				View view = createView(name, context, attrs);
				bindBackground(view, model, field);
				return view;
			}
		});
		View root = inflater.inflate(layoutId, null);
		activity.setContentView(root);
		return root;
	}

	private static View createView(String name, Context context, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);
		try {
			return name.indexOf('.') < 0 ? inflater.createView(name, "android.widget.", attrs)
					: inflater.createView(name, null, attrs);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("No view class " + name, e);
		}
	}

	private static void bindBackground(final View view, Object model, String field) {
		Observable<?> observable;
		try {
			observable = (Observable<?>) model.getClass().getField(field).get(model);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("No public Observable field " + field, e);
		}
		observable.subscribe(new Observable.Observer() {
			@Override
			public void onChanged(Object value) {
				view.setBackgroundDrawable((Drawable) value);
			}
		});
	}
}
