package com.cl.bdj.titleinfo;

import java.awt.Component;
import java.io.IOException;

import javax.media.ClockStoppedException;
import javax.media.Control;
import javax.media.Controller;
import javax.media.ControllerListener;
import javax.media.GainControl;
import javax.media.IncompatibleSourceException;
import javax.media.IncompatibleTimeBaseException;
import javax.media.Player;
import javax.media.Time;
import javax.media.TimeBase;
import javax.media.protocol.DataSource;
import javax.tv.locator.Locator;
import javax.tv.service.selection.ServiceMediaHandler;

/**
 * Adapts a JMF Player to the ServiceMediaHandler interface by forwarding each call to the Player
 * given to the constructor and returning its result. Exceptions and state come straight from that
 * Player. getServiceContentLocators is the one method that does not forward; it returns null.
 */
public class ServiceMediaHandlerImp implements ServiceMediaHandler {
	/**
	 * Set once by the constructor; a null Player makes every forwarding method throw
	 * NullPointerException.
	 */
	private Player m_oPlayer = null;
	
	public ServiceMediaHandlerImp( Player oPlayer ){
		m_oPlayer = oPlayer;
	}
	public void addController(Controller controller) throws IncompatibleTimeBaseException {
		// IncompatibleTimeBaseException from the player passes through unchanged, so the
		// controller is not added.
		m_oPlayer.addController( controller );
	}
	public void addControllerListener(ControllerListener listener) {
		m_oPlayer.addControllerListener( listener );
	}
	public void close() {
		m_oPlayer.close();
	}
	public void deallocate() {
		m_oPlayer.deallocate();
	}
	public Control getControl(String controlType) {
		return m_oPlayer.getControl( controlType );
	}
	public Component getControlPanelComponent() {
		return m_oPlayer.getControlPanelComponent();
	}
	public Control[] getControls() {
		return m_oPlayer.getControls();
	}
	public Time getDuration() {
		return m_oPlayer.getDuration();
	}
	public GainControl getGainControl() {
		return m_oPlayer.getGainControl();
	}
	public long getMediaNanoseconds() {
		return m_oPlayer.getMediaNanoseconds();
	}
	public Time getMediaTime() {
		return m_oPlayer.getMediaTime();
	}
	public float getRate() {
		return m_oPlayer.getRate();
	}
	public Locator[] getServiceContentLocators() {
		// Returns null rather than an empty array, so callers must check for null before
		// iterating.
		return null;
	}
	public Time getStartLatency() {
		return m_oPlayer.getStartLatency();
	}
	public int getState() {
		return m_oPlayer.getState();
	}
	public Time getStopTime() {
		return m_oPlayer.getStopTime();
	}
	public Time getSyncTime() {
		return m_oPlayer.getSyncTime();
	}
	public int getTargetState() {
		return m_oPlayer.getTargetState();
	}
	public TimeBase getTimeBase() {
		return m_oPlayer.getTimeBase();
	}
	public Component getVisualComponent() {
		return m_oPlayer.getVisualComponent();
	}
	public Time mapToTimeBase(Time time) throws ClockStoppedException {
		return m_oPlayer.mapToTimeBase( time );
	}
	public void prefetch() {
		m_oPlayer.prefetch();
	}
	public void realize() {
		m_oPlayer.realize();
	}
	public void removeController(Controller controller) {
		m_oPlayer.removeController( controller );
	}
	public void removeControllerListener(ControllerListener listener) {
		m_oPlayer.removeControllerListener( listener );
	}
	public void setMediaTime(Time time) {
		m_oPlayer.setMediaTime( time );
	}
	public float setRate(float rate) {
		// Returns the rate the player actually applied, which can differ from the rate requested.
		return m_oPlayer.setRate( rate );
	}
	public void setSource(DataSource source) throws IOException,
			IncompatibleSourceException {
		// IOException and IncompatibleSourceException from the player reach the caller unchanged.
		m_oPlayer.setSource( source );
	}
	public void setStopTime(Time time) {
		m_oPlayer.setStopTime( time );
	}
	public void setTimeBase(TimeBase base) throws IncompatibleTimeBaseException {
		m_oPlayer.setTimeBase( base );
	}
	public void start() {
		m_oPlayer.start();
	}
	public void stop() {
		m_oPlayer.stop();
	}
	public void syncStart(Time time) {
		m_oPlayer.syncStart( time );
	}
}
