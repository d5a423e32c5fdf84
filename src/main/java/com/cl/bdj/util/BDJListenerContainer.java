/*
 * Keeps a set of event listeners, each tied to the Xlet context that was current when it was
 * registered, and fans events out to them. process wraps each listener and the event in a queue
 * item and posts it to that listener's own context event queue. The subclass's iterate delivers
 * the event when the queue runs the item. Listeners whose context is missing, disposed or without
 * a queue are skipped.
 */
package com.cl.bdj.util;

import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.event.BDJEventQueue;
import com.cl.bdj.event.BDJUserEventObject;
import com.cl.bdj.helper.RegistryHelper;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

public abstract class BDJListenerContainer {
	/**
	 * Queue item for one listener and one event; callEvent passes both to iterate and then drops
	 * the references.
	 */
	private class BDJHandleListenerEvent implements BDJUserEventObject {
		private Object m_event = null;
		private EventListener m_listener = null;

		public BDJHandleListenerEvent(final EventListener listener,
				final Object event) {
			m_listener = listener;
			m_event = event;
		}

		public void callEvent() {
			iterate(m_listener, m_event);
			release();
		}

		public void release() {
			m_listener = null;
			m_event = null;

		}

		/**
		 * Returns an empty string unless debug logging is enabled, so listener and event are
		 * formatted only for debug logs.
		 */
		public String toString() {
			if (RegistryHelper.isDebugLogEnabled()) {
				return getClass().getName() + "( " + m_listener + ", " + m_event + " )";
			} else {
				return "";
			}
		}
	}

	private final Map m_eventListenerMap;

	public BDJListenerContainer() {
		m_eventListenerMap = new HashMap();
	}

	/**
	 * Returns a new array of the registered listeners, so process loops over a snapshot of the
	 * map's keys.
	 */
	public Object[] getEventListeners() {
		return m_eventListenerMap.keySet().toArray();
	}

	/**
	 * Logs an error but does not throw when the argument is not an EventListener or has no
	 * registered context; in the latter case it returns null.
	 */
	public MainXletContext getListenerContext(final Object listener) {
		if (!(listener instanceof EventListener)) {
			BDJTrace.error("the parameter is not an EventListener");
		}

		final MainXletContext context = (MainXletContext) m_eventListenerMap
				.get(listener);
		if (context == null) {
			BDJTrace.error("cannot get the MainXletContext corresponding to"
					+ " this listener");
		}

		return context;
	}

	public abstract void iterate(EventListener listener, Object event);

	/**
	 * Only posts to event queues: no listener is called before this method returns, and delivery
	 * happens later on each context's own queue.
	 */
	public synchronized void process(final Object event) {
		if (m_eventListenerMap.size() == 0) {
			// doing nothing
			return;
		}

		final Object[] listeners = getEventListeners();
		for (int i = 0; i < listeners.length; i++) {
			Object obj = listeners[i];
			if (!(obj instanceof EventListener)) {
				BDJTrace.error("the object: " + listeners[i]
						+ " is not an EventListener");
			} else {
				final EventListener listen = (EventListener) listeners[i];
				final MainXletContext context = getListenerContext(listen);

				// checking if the context is in disposed
				if (null == context || context.isDisposed()) {
					// the Xlet context was disposed
					BDJTrace.trace("the Xlet context: " + context
							+ "was disposed");
				} else { // context not yet disposed
					final BDJHandleListenerEvent newEvent = new BDJHandleListenerEvent(
							listen, event);
					final BDJEventQueue queue = context.getEventQueue();
					if (queue != null) {
						queue.postEvent(newEvent);
					} else {
						BDJTrace.trace("Xlet context: " + context
								+ "was disposed, can't post event");
					}
				}
			}
		}
	}

	/**
	 * Registering the same listener again replaces its context with the current one rather than
	 * adding a second entry. With no current context, the listener is not registered at all.
	 */
	public synchronized void put(final EventListener listener) {
		final MainXletContext context = MainXletContext.getCurrentContext();
		if (context == null) {
			// it's in the wrong context
			BDJAssert.doAssert(false, "it's in the wrong context");
			return;
		}

		m_eventListenerMap.put(listener, context);
	}

	public synchronized void remove(final EventListener listener) {
		m_eventListenerMap.remove(listener);
	}

	public int size() {
		return m_eventListenerMap.size();
	}
}
