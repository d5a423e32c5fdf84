/*
 * Template for stream and language selection. Public methods check state and shape results, and
 * subclasses supply six hook methods that talk to the player. A resource id other than 255 must be
 * set through activeControl first; until then most methods return empty results or do nothing.
 * Languages map to stream numbers by position: index i in hookGetLanguages is stream i+1. Some
 * methods also need the player to be Started.
 */
package com.cl.bdj.media.control;

import com.cl.bdj.helper.RegistryHelper;
import com.cl.bdj.media.BDJJMFPlayerImpl;
import com.cl.bdj.media.BDJMediaEventManager;
import com.cl.bdj.media.MediaErrorHandler;
import com.cl.bdj.util.BDJTrace;

import java.awt.Component;
import java.util.ArrayList;

import javax.media.Controller;

import org.bluray.media.StreamNotAvailableException;
import org.davic.media.LanguageNotAvailableException;
import org.davic.media.NotAuthorizedException;

public abstract class StreamSelectImpl
{
	private BDJJMFPlayerImpl m_player;
	protected final boolean DEBUG;
	/**
	 * 255 means no resource has been assigned yet.
	 */
	private int              m_nResourceId = 255;
	
	protected BDJMediaEventManager m_eventMgr = null;
	
	public StreamSelectImpl(BDJJMFPlayerImpl player,BDJMediaEventManager eventMgr)
   {
      m_player = player;
      m_eventMgr = eventMgr;
      // Uses the general debug-log flag, not the media-event dump flag that the PiP control reads.
      DEBUG = RegistryHelper.isDebugLogEnabled();
   }
   public void activeControl(int nResourceId)
   {
      this.m_nResourceId = nResourceId;
   }
   public Component getControlComponent()
   {
      return null;
   }
   public String getCurrentLanguage()
   {
      // 600: player is presenting
      if (m_player.getState() != Controller.Started) {
         // Prints the caller's stack to standard error and returns null rather than "", so callers
         // must handle both.
         Thread.dumpStack();
         return null;
      }
      // This check runs after the state check, so a player that is not Started gives null even
      // without a resource.
      if (m_nResourceId == 255) {
         return "";
      }
      int nStreamNum = hookGetCurrentStreamNum();
      // 255, 4095 and 254 mark a stream that is not selected or not available
      if (nStreamNum == 255
            || nStreamNum == 4095
            || nStreamNum == 254)
      {
         return "";
      }
      return hookGetLanguageFromNum(nStreamNum);
   }
   public int getCurrentStreamNumber()
   {
	  // Checks neither player state nor resource id. 255 and 4095 become -1, but 254 is returned
	  // unchanged.
	  int num = hookGetCurrentStreamNum();
      if (255 == num) {
         BDJTrace.info("AUDIOSTREAM_NOTSELECTED");
         return -1;
      } else if(4095 == num) {
         BDJTrace.info("SUBTITLESTREAM_NOTSELECTED");
         return -1;
      }
      return num; 
   }
   public String[] listAvailableLanguages()
   {
      if (m_nResourceId == 255) {
         return new String[]{};
      }

      String[] languages = hookGetLanguages();
      if(null == languages) {
      	   if(RegistryHelper.isDebugLogEnabled()) {
      	   	BDJTrace.error("Can't get available language list!!");
      	   }
      	   return new String[]{};
      }
      // Removes duplicates and keeps the first occurrence in order, e.g. {"eng","jpn","eng"} gives
      // {"eng","jpn"}. Indices in the result may then no longer match stream numbers.
      ArrayList list = new ArrayList();
      for(int i=0; i<languages.length; i++) {
      	  if(!list.contains(languages[i])) {
   	  	   list.add(languages[i]);
   	     }
      }
      return (String[])list.toArray(new String[]{});
   }
   public int[] listAvailableStreamNumbers()
   {
      if (m_player.getState() != Controller.Started) {
         // Returns null when the player is not Started, unlike the empty array returned when no
         // resource is set.
         Thread.dumpStack();
         return null;
      }
      if (m_nResourceId == 255) {
         return new int[] {};
      }

      int num;
      try {
         num = this.hookGetNumberOfStream();
      } catch (Exception e) {
         MediaErrorHandler.trace("StreamSelectImpl listAvailableStreamNumbers" + e);
         return new int[]{};
      }
      int[] streams = new int[]{};
      
      // Stream numbers run from 1 to num, e.g. num 3 gives {1,2,3}. Zero or a negative count gives
      // an empty array.
      if(num > 0) {
      	streams = new int[num];
         for(int i=0; i<streams.length; i++) {
            streams[i] = i + 1;
      	}
      }
      return streams;
   }
   public String selectDefaultLanguage() throws NotAuthorizedException
   {
      if (DEBUG) {
         BDJTrace.info(this+" SelectDefaultLanguage");
      }
      if (m_nResourceId == 255) {
         return "";
      }
      int nStreamNum = hookGetDefaultLanguageNum();
      try {
         // The default number goes through selectStreamNumber, so the resource check and subclass
         // hook apply.
         selectStreamNumber(nStreamNum);
      } catch (StreamNotAvailableException e) {
         MediaErrorHandler.trace("StreamSelectImpl selectDefaultLanguage" + e);
         // A failed selection is reported as "" rather than rethrown.
         return "";
      }

      // The language is read back after selection, so this can be null if the player is not
      // Started.
      return getCurrentLanguage();
   }
   public void selectLanguage(String language) throws LanguageNotAvailableException,NotAuthorizedException
   {
      if (DEBUG) {
         BDJTrace.info(this+" SelectLanguage(" + language + ")");
      }
      if (m_nResourceId == 255) {
         return;
      }

      String[] languages = hookGetLanguages();
      if( (null == languages) || (0 == languages.length))
      	throw new LanguageNotAvailableException();
   
      boolean bSucceeded = false;
      // The first match wins and selects stream i+1, e.g. "eng" in {"eng","fra","eng"} selects
      // stream 1. A null language throws NullPointerException.
      for(int i=0; i<languages.length; i++) {
      	  if(language.equals(languages[i])) {
      	  	  try {
      	  	  	this.selectStreamNumber(i + 1);
      	  	  } catch (StreamNotAvailableException e) {
      	  		  MediaErrorHandler.trace("StreamSelectImpl selectLanguage" + e);
      	  		  // A stream failure is reported to callers as a language failure.
      	  		  throw new LanguageNotAvailableException();
      	  	  }
      	  	  bSucceeded = true;
      	  	  break;
      	  }
      }

      if(!bSucceeded)
   	  	 throw new LanguageNotAvailableException();
   }
   public void selectStreamNumber(int streamNumber) throws StreamNotAvailableException
   {
      if (DEBUG) {
         BDJTrace.info(this+" SelectStream(" + streamNumber + ")");
      }
      // Without a resource, selection is a silent no-op, not an exception.
      if (m_nResourceId == 255) {
         BDJTrace.info("Resource id invalid");
         return;
      }
	  
      // No player-state check happens here; the hook alone decides whether the selection succeeds
      // or throws.
      hookSelectStream(streamNumber);
   }
   public String toString()
   {
      return getClass().getName() + ":OwnerPlayer<" + m_player + ">";
   }
   /**
    * Subclass hooks. Stream numbers they take and return are 1-based, matching
    * listAvailableStreamNumbers and the index+1 mapping in selectLanguage.
    */
   protected abstract int hookGetNumberOfStream();
   protected abstract int hookGetDefaultLanguageNum();
   protected abstract int hookGetCurrentStreamNum();
   protected abstract String[] hookGetLanguages();
   protected abstract String hookGetLanguageFromNum(int nStreamNum);
   protected abstract void hookSelectStream(int nStreamNumber) throws StreamNotAvailableException;
}
