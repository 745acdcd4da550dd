/*
 * Stand-in for Android-Binding's Observable (gueei.binding), which no registry serves: a value
 * that tells the views bound to it when it changes. Only what this app calls.
 */
package gueei.binding;

import java.util.ArrayList;
import java.util.List;

public class Observable<T> {
	interface Observer {
		void onChanged(Object value);
	}

	private final Class<T> type;
	private final List<Observer> observers = new ArrayList<Observer>();
	private T value;

	public Observable(Class<T> type) {
		this.type = type;
	}

	public T get() {
		return value;
	}

	public void set(T value) {
		this.value = type.cast(value);
		for (Observer observer : observers) {
			observer.onChanged(value);
		}
	}

	void subscribe(Observer observer) {
		observers.add(observer);
		observer.onChanged(value);
	}
}
