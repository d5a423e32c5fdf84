package com.cl.bdj.media;

import com.cl.bdj.appmanager.BDJAppManager;
import com.cl.bdj.appmanager.MainXletContext;
import com.cl.bdj.helper.BDJMediaControlHelper;
import com.cl.bdj.util.BDJTrace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * BDJ media player manager keeps track of all JMF media players, 
 * allocates and releases their resources, and posts playback status events 
 * to the application manager, the active players and the registered listeners. 
 * Player types: 1 is play list, 2 is audio clip, 3 is video drip. 
 */
public final class BDJPlayerMgr implements Runnable
{
	/** The maximum number of available resource for audio clip player. */
	public static final int MAX_NUM_AUDIOCLIP_PLAYER = 8;

	/** The maximum number of available resource for player. */
	public static final int MAX_NUM_PLAYLIST_PLAYER = 1;

	/** The maximum number of available resource for player. */
	public static final int MAX_NUM_VIDEODRIP_PLAYER = 1;

	/** The BDJ Application manager. */
	private static final BDJAppManager AppManager = BDJAppManager.getAppManager();

	/** Lock object for the same object in multi threads. */
	private static Object InstanceLock = new Object();

	/** The list of registering BDJPlaybackLinister. */
	private static List m_listPlaybackLinister = new LinkedList();

	/** The array list of active audio clip player. */
	private static ArrayList s_ActiveAudioClipPlayer = new ArrayList();

	/** The array list of active play list player. */
	private static ArrayList s_ActivePlayListPlayer = new ArrayList();

	/** The array list of active video drip player. */
	private static ArrayList s_ActiveVideoDripPlayer = new ArrayList();

	/** The unique instance of class. */
	private static BDJPlayerMgr s_instance = null;

	/** The list of audio clip player. */
	private static List s_listAudioClipPlayer = new LinkedList();

	/** The list of play list player. */
	private static List s_listPlayListPlayer = new LinkedList();

	/** The list of available audio clip resource. */
	private static List s_listResourceAudioClip = new LinkedList();

	/** The list of available play list resource. */
	private static List s_listResourcePlayList = new LinkedList();

	/** The list of available video drip resource. */
	private static List s_listResourceVideoDrip = new LinkedList();

	/** The list of video drip player. */
	private static List s_listVideoDripPlayer = new LinkedList();

	/** Lock object for notifying that the play list stopped. */
	private Object m_AutoPlayListLock = new Object();

	/** Lock object for Event queue. */
	private Object m_EventQueueLock = new Object();

	/** This flag should be true if running the posting event thread in sleep mode. */
	private boolean m_EventQueueSleep = false;

	/** Lock object for listener queue. */
	private Object m_ListenerLock = new Object();

	/** The BDJ media control helper. */
	private BDJMediaControlHelper m_MediaHelper = BDJMediaControlHelper.getInstance();

	/** 

	 * The queue of BDJPlaybackStatusEvent.

	 * It should be synchronize with lock object{@link #m_EventQueueLock}.

	 */
	private LinkedList m_PlaybackStatusEventQueue = new LinkedList();

	/** Lock object for player in multi threads. */
	private Object m_PlayerListLock = new Object();

	/** Lock object for the same player object in multi threads. */
	private Object m_PlayerLock = new Object();

	/** Lock object for the same resource object in multi threads. */
	private Object m_ResourceLock = new Object();

	/** Lock object for waiting the start event. */
	private Object m_StartEventLock = new Object();

	/** 

	 * Get the the singleton instance of BDJPlayMgr.

	 * @return The singleton instance of BDJPlayMgr

	 */
	public static BDJPlayerMgr getInstance() {
		// Creating the instance runs the constructor, which starts the posting thread, so this
		// lock keeps a second instance and a second thread from being made.
		synchronized (InstanceLock) {
			if (s_instance == null) {
				s_instance = new BDJPlayerMgr();
			}
		}
		return s_instance;
	}

	/** 

	 * Get the maximum number of the availible resource for player.

	 * @param playerType The player type: 1 play list, 2 audio clip, 3 video drip

	 * @return The maximum number of the availible resource for player.

	 */
	public synchronized static int getMaxNumOfPlayer(int playerType)
	{
		// Any type other than 1, 2 or 3 yields 0, so no resource slots would be created for it.
		int maxPlayers = 0;

		switch (playerType)
		{
			case 2: // audio clip
				maxPlayers = MAX_NUM_AUDIOCLIP_PLAYER;
				break;
			case 1: // play list
				maxPlayers = MAX_NUM_PLAYLIST_PLAYER;
				break;
			case 3: // video drip
				maxPlayers = MAX_NUM_VIDEODRIP_PLAYER;
				break;
			default:
				break;
		}
		return maxPlayers;
	}

	/**

	 * The private constructor with no parameter.

	 * Initialize the resources, clear the lists {@link #s_listPlayListPlayer}, {@link #s_listAudioClipPlayer}, 

	 * {@link #s_listVideoDripPlayer}, and start the posting event thread.

	 * @see #initialResource

	 * @see #run

	 */
	private BDJPlayerMgr()
	{
		// Initialize resource
		initialResource(1);
		// Creates the slots with ids 0 to max-1: one play list slot (id 0), audio clip ids 0 to 7,
		// and one video drip slot (id 0).
		initialResource(2);
		initialResource(3);

		s_listPlayListPlayer.clear();
		s_listAudioClipPlayer.clear();
		s_listVideoDripPlayer.clear();

		// The thread is started last, so the resource and player lists are ready before the first
		// event is dispatched. It is the runtime's, not the application's that asked first: the
		// exit of that application must not stop it.
		new Thread(MainXletContext.getBaseThreadGroup(), this, "BDJPlayMgr - PostPlaybackStatus").start();
	}

	/** 

	 * Add the active player to the active player list.
	 * 
	 * @param playerType The player type.
	 *  
	 * @param pPlayer The player object which was added in the active player list.

	 * @see #s_ActiveAudioClipPlayer

	 * @see #s_ActivePlayListPlayer

	 * @see #s_ActiveVideoDripPlayer

	 */
	public void addActivePlayer(int playerType, BDJJMFPlayerImpl pPlayer)
	{
		synchronized (m_PlayerListLock) {

			switch (playerType)
			{
				case 1:
					s_ActivePlayListPlayer.add(pPlayer);
					break;

				case 2:
					s_ActiveAudioClipPlayer.add(pPlayer);
					break;

				case 3:
					s_ActiveVideoDripPlayer.add(pPlayer);
					break;

				default:
					break;
			}

		}
	}

	/** 

	 * Add a listener for BDJPlaybackLinister.

	 * The object should be added in the list {@link #m_listPlaybackLinister}.

	 * @param linister A listener for BDJPlaybackLinister

	 * @see #removePlaybackEventLinister

	 */
	public void addPlaybackEventLinister(BDJPlaybackLinister linister)
	{
		synchronized (m_ListenerLock) {
			m_listPlaybackLinister.add(linister);
		}
	}

	/** 

	 * Clear all lists and the array lists.
	 * 
	 */
	public void freeResource()
	{
		// After this the resource lists are empty, so getResource returns 255 for every type. Only
		// the constructor fills them again.
		m_listPlaybackLinister.clear();
		s_listAudioClipPlayer.clear();
		s_listPlayListPlayer.clear();
		s_listResourceAudioClip.clear();
		s_listResourcePlayList.clear();
		s_listResourceVideoDrip.clear();
		s_listVideoDripPlayer.clear();

		s_ActiveAudioClipPlayer.clear();
		s_ActivePlayListPlayer.clear();
		s_ActiveVideoDripPlayer.clear();
	}

	/** 

	 * Get the active player by the player type.

	 * @param playerType The player type

	 * @return All of players with the specified player type, or null for an unknown type.

	 */
	public BDJJMFPlayerImpl[] getActivePlayer(int playerType)
	{
		synchronized (m_PlayerListLock) {

			switch (playerType)
			{
				case 1:
					// Returns a copy, so callers can walk the players without holding
					// m_PlayerListLock.
					return (BDJJMFPlayerImpl[]) s_ActivePlayListPlayer.toArray(new BDJJMFPlayerImpl[s_ActivePlayListPlayer.size()]);

				case 2:
					return (BDJJMFPlayerImpl[]) s_ActiveAudioClipPlayer.toArray(new BDJJMFPlayerImpl[s_ActiveAudioClipPlayer.size()]);

				case 3:
					return (BDJJMFPlayerImpl[]) s_ActiveVideoDripPlayer.toArray(new BDJJMFPlayerImpl[s_ActiveVideoDripPlayer.size()]);

				default:
					break;
			}
			return null;
		}
	}

	/** 

	 * Get all active players.

	 * @return All of active players. 

	 */
	public BDJJMFPlayerImpl[] getAllActivePlayer()
	{
		synchronized (m_PlayerListLock) {

			// The result is ordered play list, then audio clip, then video drip.
			List activePlayers = new LinkedList();

			activePlayers.addAll(s_ActivePlayListPlayer);
			activePlayers.addAll(s_ActiveAudioClipPlayer);
			activePlayers.addAll(s_ActiveVideoDripPlayer);

			return (BDJJMFPlayerImpl[]) activePlayers.toArray(new BDJJMFPlayerImpl[activePlayers.size()]);
		}
	}

	/** 

	 * Get all created players.

	 * @return All of created players. 

	 */
	public BDJJMFPlayerImpl[] getAllPlayers()
	{
		// The player lists change under m_PlayerLock.
		synchronized (m_PlayerLock) {

			List players = new LinkedList();

			// Returns a copy, so callers such as releaseAllPlayers can close players while the
			// lists change.
			players.addAll(s_listPlayListPlayer);
			players.addAll(s_listAudioClipPlayer);
			players.addAll(s_listVideoDripPlayer);

			return (BDJJMFPlayerImpl[]) players.toArray(new BDJJMFPlayerImpl[players.size()]);
		}
	}

	/** 

	 * Get the resource id.

	 * @param resourceType The player type: 1 play list, 2 audio clip, 3 video drip.

	 * @param player BDJ Player.
	 * 
	 * @return The resource id, or 255 if the resource list is not initialized.

	 */
	public int getResource(int resourceType, BDJJMFPlayerImpl player)
	{
		synchronized (m_ResourceLock) {

			BDJJMFPlayerImpl holder = null;

			List listResource = getResourceList(resourceType);

			// 255 is the same value a ResourceInfo holds when no id has been assigned.
			if (listResource.size() == 0) {
				BDJTrace.error("getResource() The resource list is not initialized.");
				return 255;
			}

			// The first free slot from the head wins. A free slot is taken in place and is not
			// moved.
			for (Iterator it = listResource.iterator(); it.hasNext();) {
				ResourceInfo resource = (ResourceInfo) it.next();
				if (resource.player == null) {
					resource.player = player;
					return resource.intResourceId;
				}
			}

			//The resource is on using. 
			//Notify the owner object that its resource is lost (status 18),
			//and reallocate source to the new player. 
			ResourceInfo resource = (ResourceInfo) listResource.get(0);
			// With no free slot, the head slot is taken. Its current holder is told with status 18
			// and its own resource id, once the slot is moved: its stop then finds no slot of its
			// own to release. This call runs while m_ResourceLock is held.
			holder = resource.player;

			// The id carries over to the new holder. For example, with audio ids 0 to 7 all busy
			// and untouched, id 0 goes to the new player and moves to the tail, so the next steal
			// takes id 1.
			ResourceInfo newResource = new ResourceInfo();
			newResource.player = player;
			newResource.intResourceId = resource.intResourceId;

			// Moving the taken slot to the tail keeps repeated steals from always hitting the same
			// holder.
			listResource.remove(0);
			listResource.add(newResource);
			holder.updatePlaybackStatus(18, 0L, holder.getResourceID());

			return newResource.intResourceId;
		}
	}

	/** 

	 * Notify the thread of the auto player play list to stop the waiting event.

	 * @see #m_AutoPlayListLock

	 */
	public void notifyPlayListStop()
	{
		synchronized (m_AutoPlayListLock) {
			// A notify with no thread waiting is not remembered. A stop signalled before the
			// waiter reaches wait() is not seen.
			m_AutoPlayListLock.notifyAll();
		}
	}

	/** 

	 * Notify the threads waiting for the start event.

	 * @see #m_StartEventLock

	 */
	public void notifyReceiveStartEvent()
	{
		synchronized (m_StartEventLock) {
			m_StartEventLock.notifyAll();
		}
	}

	/** 

	 * Register the new player in the list of player.
	 * 
	 * @param playerType The player type.
	 *  
	 * @param pPlayer The player object which was registered in the player list.

	 * @see #getPlayerList

	 */
	public void registerPlayer(int playerType, BDJJMFPlayerImpl pPlayer)
	{
		synchronized (m_PlayerLock) {
			// An unknown type gives a null list, so this throws NullPointerException.
			getPlayerList(playerType).add(pPlayer);
		}
	}

	/** 

	 * Release all players.
	 * 
	 * @param bForceClose If true, close all players; otherwise, only close players whose owner is disposed.

	 */
	public void releaseAllPlayers(boolean bForceClose)
	{
		// Works on a copy, so a close() that changes the player lists does not disturb this loop.
		BDJJMFPlayerImpl[] players = getAllPlayers();

		for (int i = 0; i < players.length; i++) {
			if (bForceClose == true) {
				players[i].close();
			} else {
				// When not forced, players without an owner are left open.
				if (null != players[i].getOwner()) {
					if (players[i].getOwner().isDisposed()) {
						players[i].close();
					}
				}
			}
		}
	}

	/** 

	 * Release the resource from the player.
	 * 
	 * @param resourceType The resource type.
	 *  
	 * @param player BDJ player.

	 */
	public void releaseResource(int resourceType, BDJJMFPlayerImpl player)
	{
		synchronized (m_ResourceLock) {

			List listResource = getResourceList(resourceType);
			// A player that holds no slot of this type leaves the list unchanged.
			for (Iterator it = listResource.iterator(); it.hasNext();) {
				ResourceInfo resource = (ResourceInfo) it.next();
				if (resource.player == player) {

					ResourceInfo newResource = new ResourceInfo();
					newResource.player = null;
					newResource.intResourceId = resource.intResourceId;

					// The freed slot moves to the tail. Returning right after add keeps the
					// iterator from being used once the list has changed.
					it.remove();
					listResource.add(newResource);
					return;
				}
			}
		}
	}

	/** 

	 * Remove the active player from the active player list.
	 * 
	 * @param playerType The player type.
	 *  
	 * @param pPlayer The player object which was removed from the active player list.

	 * @see #s_ActiveAudioClipPlayer

	 * @see #s_ActivePlayListPlayer

	 * @see #s_ActiveVideoDripPlayer

	 */
	public void removeActivePlayer(int playerType, BDJJMFPlayerImpl pPlayer)
	{
		synchronized (m_PlayerListLock) {

			switch (playerType)
			{
				case 1:
					s_ActivePlayListPlayer.remove(pPlayer);
					break;

				case 2:
					s_ActiveAudioClipPlayer.remove(pPlayer);
					break;

				case 3:
					s_ActiveVideoDripPlayer.remove(pPlayer);
					break;

				default:
					break;
			}
		}
	}

	/** 
	 * Remove the specified listener for BDJPlaybackLinister.
	 * 
	 * @param linister A listener for BDJPlaybackLinister
	 */
	public void removePlaybackEventLinister(BDJPlaybackLinister linister)
	{
		synchronized (m_ListenerLock) {
			m_listPlaybackLinister.remove(linister);
		}
	}

	/**
	 * The posting event thread.
	 * Get the BDJPlaybackStatusEvent, which was added in the m_PlaybackStatusEventQueue queue, by {@link LinkedList#removeFirst}.
	 * Update the playbackStatus event to BDJAppManager and all of active player.
	 * 
	 */
	public void run()
	{
		BDJPlaybackStatusEvent playbackEvent = null;

		for (;;) {

			synchronized (m_EventQueueLock) {
				while (m_PlaybackStatusEventQueue.isEmpty()) {
					try {
						// The flag is set under the same lock as the enqueue. A producer that adds
						// an event after this point sees the flag and wakes this thread, so the
						// wakeup is not lost.
						m_EventQueueSleep = true;
						m_EventQueueLock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// Events are dispatched in the order they were queued.
				playbackEvent = (BDJPlaybackStatusEvent) m_PlaybackStatusEventQueue.removeFirst();
			}

			// Dispatch order is the application manager, then the active players, then the
			// listeners. It runs outside the queue lock, so producers are not blocked. An
			// exception stops the rest of this event's dispatch but not the thread.
			try {
				AppManager.updatePlaybackStatus(playbackEvent.m_MessageID, playbackEvent.m_Param1, playbackEvent.m_Param2);

				BDJJMFPlayerImpl[] players = getAllActivePlayer();

				if (players != null) {
					for (int i = 0; i < players.length; i++) {
						players[i].updatePlaybackStatus(playbackEvent.m_MessageID, playbackEvent.m_Param1, playbackEvent.m_Param2);
					}
				}

				// The host's 30 (stop time reached, p1 a time) is no mark: the listeners get 30 only
				// from the playlist player's mark re-post.
				if (30 != playbackEvent.m_MessageID) {
					postPlaybackEvent(playbackEvent.m_MessageID, playbackEvent.m_Param1, playbackEvent.m_Param2);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 

	 * Unregister the specified player from the player list.

	 * @param playerType The player type

	 * @param pPlayer The player will be removed from the list.

	 */
	public void unregisterPlayer(int playerType, BDJJMFPlayerImpl pPlayer)
	{
		synchronized (m_PlayerLock) {
			getPlayerList(playerType).remove(pPlayer);
		}
	}

	/** 

	 * Update the media playback status to player manager.

	 * The event is queued and posted by the posting event thread.

	 * @param iMessageID The playbackStatus event ID.

	 * @param iParam1 The first parameter in the long type.

	 * @param iParam2 The second parameter in the long type.

	 * @see BDJPlaybackStatusEvent

	 */
	public void updatePlaybackStatus(int iMessageID, long iParam1, long iParam2)
	{
		synchronized (m_EventQueueLock) {
			m_PlaybackStatusEventQueue.add(new BDJPlaybackStatusEvent(iMessageID, iParam1, iParam2));

			// There is only one consumer thread, so notify() is enough. Clearing the flag avoids
			// repeated notifies while it is awake.
			if (true == m_EventQueueSleep) {
				m_EventQueueSleep = false;
				m_EventQueueLock.notify();
			}
		}
	}

	/**
	 * Make the current thread wait until {@link #notifyReceiveStartEvent} is called.
	 * 
	 * @see #m_StartEventLock
	 */
	public void waitForStartEvent()
	{
		synchronized (m_StartEventLock) {
			try {
				// Returns only after a later notifyReceiveStartEvent, or on interrupt, which is
				// printed and swallowed.
				m_StartEventLock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null for an unknown type. m_PlayerListLock is taken inside m_PlayerLock when called
	 * from register and unregister.
	 */
	private List getPlayerList(int playerType)
	{
		synchronized (m_PlayerListLock) {

			List listPlayer = null;

			switch (playerType)
			{
				case 1:
					listPlayer = s_listPlayListPlayer;
					break;

				case 2:
					listPlayer = s_listAudioClipPlayer;
					break;

				case 3:
					listPlayer = s_listVideoDripPlayer;
					break;

				default:
					break;
			}

			return listPlayer;
		}
	}

	/**
	 * Returns null for an unknown type. The lock is reentrant, so callers already holding
	 * m_ResourceLock can call this.
	 */
	private List getResourceList(int resourceType)
	{
		synchronized (m_ResourceLock) {

			List listResource = null;

			switch (resourceType)
			{
				case 1:
					listResource = s_listResourcePlayList;
					break;

				case 2:
					listResource = s_listResourceAudioClip;
					break;

				case 3:
					listResource = s_listResourceVideoDrip;
					break;

				default:
					break;
			}

			return listResource;
		}
	}

	private void initialResource(int resourceType)
	{
		synchronized (m_ResourceLock) {

			ResourceInfo resource = null;
			List listResource = getResourceList(resourceType);
			// Clearing first makes repeated calls replace the slots rather than add more.
			listResource.clear();
			int maxPlayer = getMaxNumOfPlayer(resourceType);

			for (int i = 0; i < maxPlayer; i++) {
				resource = new ResourceInfo();
				resource.player = null;
				resource.intResourceId = i;
				listResource.add(resource);
			}
		}
	}

	/** 
	 * Posting event to lister.
	 * @param iMessageID The playbackStatus event ID.
	 * @param iParam1 The first parameter in the long type.
	 * @param iParam2 The second parameter in the long type.
	 */
	protected synchronized void postPlaybackEvent(int iMessageID, long iParam1, long iParam2)
	{

		// Works on a copy, so a listener may add or remove listeners during its callback.
		Object[] lister;
		synchronized (m_ListenerLock) {
			if (m_listPlaybackLinister.isEmpty()) return;

			lister = m_listPlaybackLinister.toArray();
		}
		for (int i = 0; i < lister.length; i++) {
			BDJPlaybackLinister playbackLinster = (BDJPlaybackLinister) lister[i];

			// Event 6 passes param2, while 23 and 30 pass param1. The cast to int keeps only the
			// low 32 bits.
			switch (iMessageID)
			{
				case 6:
					playbackLinster.updatePlayListChange((int) iParam2);
					break;

				case 23:
					playbackLinster.updatePlayItemChange((int) iParam1);
					break;

				case 30:
					playbackLinster.updatePlayMarkChange((int) iParam1);
					break;

				default:
					break;
			}
		}
	}

	/**

	 * The event for posting the BDJPlaybackStatusEvent.

	 */
	private class BDJPlaybackStatusEvent
	{
		/** The event ID. */
		public int m_MessageID = -1;

		/** The first parameter in the long type. */
		public long m_Param1 = -1;

		/** The second parameter in the long type. */
		public long m_Param2 = -1;

		/**
		 *	The constructor of BDJPlaybackStatusEvent.
		 * @param iMessageID The event ID.
		 * @param iParam1 The first parameter in the long type.
		 * @param iParam2 The second parameter in the long type.
		 *  
		 */
		public BDJPlaybackStatusEvent(int iMessageID, long iParam1, long iParam2)
		{
			m_MessageID = iMessageID;
			m_Param1 = iParam1;
			m_Param2 = iParam2;
		}
	}

	/** 

	 * The resource information.

	 */
	private class ResourceInfo
	{
		/** The BDJ player. */
		public BDJJMFPlayerImpl player;
		/** the resource id. */
		public int intResourceId;

		/** The contructor of subclass ResourceInfo. */
		public ResourceInfo()
		{
			player = null;
			// 255 marks a slot with no assigned id.
			intResourceId = 255;
		}
	}
}
