/*
 * Generic event hub: listeners register in a set, and trigger passes the data and one shared
 * completion callback to each of them. The caller's callback runs after every listener has
 * reported done, or at once when none are registered.
 */
package com.telveto.pm;

import java.util.HashSet;
import java.util.Set;

public class Event <T>{
	public interface Callback {
		void onDone();
	}

	public interface Listener <T>{
		void onEvent(T data, Callback done);
	}

	/**
	 * Being a HashSet, adding the same listener twice keeps one entry, and the order in which
	 * listeners are called is not fixed.
	 */
	private final Set<Listener<T>> _listeners = new HashSet<>();

	public void add(Listener<T> listener){
		_listeners.add(listener);
	}

	public void remove(Listener<T> listener){
		_listeners.remove(listener);
	}

	public void trigger(){
		trigger(null, new Callback() {
			@Override
			public void onDone() {}
		});
	}

	public void trigger(Callback done){
		trigger(null, done);
	}

	public void trigger(T data){
		trigger(data, new Callback() {
			@Override
			public void onDone() {}
		});
	}

	public void trigger(T data, Callback done){
		final int totalListeners=_listeners.size();

		if(totalListeners>0) {
			// Fires the final callback once every listener has reported done
			Callback listenerDone = new Callback() {
				private int _callCounter = totalListeners;

				@Override
				public void onDone() {
					// With three listeners the count goes 2, 1, 0, so done runs on the third
					// report.
					if (--_callCounter <= 0 && done != null) {
						done.onDone();
					}
				}
			};

			for (Listener<T> l : _listeners) {
				l.onEvent(data, listenerDone);
			}
		}else if (done != null) done.onDone();
	}
}
