package com.cl.bdj.helper;

import java.lang.reflect.Method;

/**
 * Holds settings read by initRegistry. Until it runs, every getter returns the field's initial
 * value.
 */
public final class RegistryHelper {
	
	private static boolean Enable_LogoTesting = false;
	
	/**
	 * Starts at 60, but after initRegistry it becomes the registry value or 80 when the key is
	 * absent.
	 */
	private static int PaintingMaxFPS = 60;
	
	private static boolean DisableBDJGraphic = false;
	
	private static int PaintingLatency = 100;
	
	/**
	 * Starts at 0, but after initRegistry it becomes the registry value or 100.
	 */
	private static int LogThreshold = 0;
	
	private static boolean LOG_FULL_CLASSNAME = false;

	private static boolean LOG_SHOWTIME = false;
	
	private static boolean DebugLogEnabled = false;
	
	//dump properties
	private static boolean Dump_Graphic_Command = false;
	
	private static int Dump_BDJ_Media_Command = 0;
	
	private static boolean Dump_BDJ_Media_Event = false;
	
	private static int Dump_AACSLA = 0;
	
	private static boolean Trace_Key_Event = false;
	
	private static boolean Trace_AppManager = false;
		
	private static boolean Trace_SecurityManager = false;

	private static boolean Trace_VFSManager = false;
	
	private static boolean Trace_FrameAccurateAnimation = false;
	
	private static boolean ENABLE_EVENT_QUEUE_WATCH = false;
	
	private static boolean MonitorFreeMemory = false;
	
	private static boolean Trace_ServiceEvent = false;
	
	private static boolean Trace_All = false;
	
	private static boolean Ignore_Security = false;
	
	/**
	 * Get pre-configured log threshold
	 * @return return threshold
	 */
	public static int getLogThreshold()
	{
		return LogThreshold;
	}
	
	/**
	 * Get maximum time gap between 2 Screen Painting.
	 * @return return the maximum time gap
	 */
	public static int getPaintingLatency()
	{
		return PaintingLatency;
	}

	/**
	 * Get the maximum value of FPS in java screen painting
	 * @return return the maximum FPS
	 */
	public static int getPaintingMaxFPS() {
		return PaintingMaxFPS;
	}
	
	/**
	 * Read the configuration values from the registry
	 */
	public static void initRegistry()
	{
		int defaultValue;
		
		String registryName;
		
		//Init Enable_LogoTesting
		registryName = "ENABLE_LOGOTESTING";
		defaultValue = 0;		
		// A boolean setting is on only when the stored integer is exactly 1. Any other value, for
		// example 2, leaves it off.
		Enable_LogoTesting = (1 == CUtil.getRegistryInt(registryName, defaultValue));
		
		registryName = "PaintingMaxFPS";
		defaultValue = 80;
		PaintingMaxFPS = CUtil.getRegistryInt(registryName, defaultValue);
		
		registryName = "DisableBDJGraphic";
		defaultValue = 0;
		DisableBDJGraphic = (1 == CUtil.getRegistryInt(registryName, defaultValue));
		
		registryName = "PaintingLatency";
		defaultValue = 100;
		PaintingLatency = CUtil.getRegistryInt(registryName, defaultValue);
		
		registryName = "LogThreshold";
		defaultValue = 100;
		LogThreshold = CUtil.getRegistryInt(registryName, defaultValue);
		
		registryName = "LogShowTime";
		defaultValue = 0;
		LOG_SHOWTIME = (1 == CUtil.getRegistryInt(registryName, defaultValue));
		
		registryName = "LogFullClassname";
		defaultValue = 0;
		LOG_FULL_CLASSNAME = (1 == CUtil.getRegistryInt(registryName, defaultValue));
		
		registryName = "DebugLogEnabled";
		defaultValue = 0;
		DebugLogEnabled = (1 == CUtil.getRegistryInt(registryName, defaultValue));
		
		// The trace settings are read only when DebugLogEnabled is true. Otherwise they all keep
		// their initial off values.
		if(DebugLogEnabled)
		{
			registryName = "BDJTraceGraphicCommand";
			defaultValue = 0;
			Dump_Graphic_Command = (1 == CUtil.getRegistryInt(registryName, defaultValue));
			
			if(Dump_Graphic_Command)
			{
				try
				{
					// Turning on graphics command tracing also switches on QtGraphics debug
					// output. If that reflective call fails, the error is only printed and
					// Dump_Graphic_Command stays true.
					Method methodEnableDebug = Class.forName("java.awt.QtGraphics").getDeclaredMethod("enableDebug");
					methodEnableDebug.setAccessible(true);
					methodEnableDebug.invoke(null);
				}
				catch (Exception e) {
					e.printStackTrace();
				}				
			}
			
			registryName = "BDJTraceKeyEvent";
			defaultValue = 0;
			Trace_Key_Event = (1 == CUtil.getRegistryInt(registryName, defaultValue));
			
			registryName = "BDJTraceAll";
			defaultValue = 0;
			Trace_All = (1 == CUtil.getRegistryInt(registryName, defaultValue));
			
			// BDJTraceAll overrides every individual trace key below, which are then not read.
			// Graphics command tracing is not covered here; it was read separately above.
			if(Trace_All)
			{
				Dump_BDJ_Media_Command = 1;
				Dump_BDJ_Media_Event = true;
				Dump_AACSLA = 1;
				Trace_Key_Event = true;
				Trace_AppManager = true;
				Trace_SecurityManager = true;
				Trace_VFSManager = true;
				Trace_FrameAccurateAnimation = true;
				ENABLE_EVENT_QUEUE_WATCH = true;
				MonitorFreeMemory = true;
				Trace_ServiceEvent = true;
			}
			else
			{
				registryName = "BDJTraceMediaCommand";
				defaultValue = 0;
				// Kept as the raw integer rather than compared with 1, so any nonzero value counts
				// as enabled.
				Dump_BDJ_Media_Command = CUtil.getRegistryInt(registryName, defaultValue);
				
				registryName = "BDJTraceMediaEvent";
				defaultValue = 0;
				Dump_BDJ_Media_Event = (1 == CUtil.getRegistryInt(registryName, defaultValue));
				
				registryName = "BDJTraceAACSLA";
				defaultValue = 0;
				// Like the media command setting, this keeps the raw integer; zero means disabled.
				Dump_AACSLA = CUtil.getRegistryInt(registryName, defaultValue);
				
				registryName = "BDJTraceAppManager";
				defaultValue = 0;
				Trace_AppManager = (1 == CUtil.getRegistryInt(registryName, defaultValue));
					
				registryName = "BDJTraceSecurityManager";
				defaultValue = 0;
				Trace_SecurityManager = (1 == CUtil.getRegistryInt(registryName, defaultValue));

				registryName = "BDJTraceVFSManager";
				defaultValue = 0;
				Trace_VFSManager = (1 == CUtil.getRegistryInt(registryName, defaultValue));
				
				registryName = "BDJTraceFAA";
				defaultValue = 0;
				Trace_FrameAccurateAnimation = (1 == CUtil.getRegistryInt(registryName, defaultValue));
				
				registryName = "BDJTraceEventQueue";
				defaultValue = 0;
				ENABLE_EVENT_QUEUE_WATCH = (1 == CUtil.getRegistryInt(registryName, defaultValue));
				
				registryName = "BDJMonitorMemory";
				defaultValue = 0;
				MonitorFreeMemory = (1 == CUtil.getRegistryInt(registryName, defaultValue));
				
				registryName = "BDJTraceServiceEvent";
				defaultValue = 0;
				Trace_ServiceEvent = (1 == CUtil.getRegistryInt(registryName, defaultValue));
			}
	
		}
	}
	
	/**
	 * get debug log enabled status
	 * @return return the status
	 */
	public static boolean isDebugLogEnabled() {
		return DebugLogEnabled;
	}
	
	/**
	 * get disable BDJ graphic engine status
	 * @return return the status
	 */
	public static boolean isDisableBDJGraphic() {
		return DisableBDJGraphic;
	}
	
	/**
	 * get trace AACS LA enabled status
	 * @return return the value, 0 for disable, other for enable
	 */
	public static int isDumpAACSLA() {
		return Dump_AACSLA;
	}
	
	/**
	 * get dump BD-J to media engine command status
	 * @return return the status 0 for disable, other for enable
	 */
	public static int isDumpBDJMediaCommand()
	{
		return Dump_BDJ_Media_Command;
	}
	
	public static boolean isDumpBDJMediaEvent()
	{
		return Dump_BDJ_Media_Event;
	}

	/**
	 * get dump FAA to media engine command status
	 * @return return the status
	 */
	public static boolean isDumpFAACommand() {
		return Trace_FrameAccurateAnimation;
	}
	
	/**
	 * get dump BD-J to graphic engine command status 
	 * @return return the status
	 */
	public static boolean isDumpGraphicCommand() {
		return Dump_Graphic_Command;
	}

	/**
	 * get enabled event queue watch status
	 * @return return the status
	 */
	public static boolean isEnableEventQueueWatch() {
		return ENABLE_EVENT_QUEUE_WATCH;
	}
	
	/**
	 * get LogoTesting enabled status
	 * @return return the status
	 */
	public static boolean isEnableLogoTesting() {
		return Enable_LogoTesting;
	}
	
	public static boolean isIgnoreSecurity() 
	{
		return Ignore_Security;
	}
	
	/**
	 * get full classname log enabled status
	 * @return return the status
	 */
	public static boolean isLogFullClassname() {
		return LOG_FULL_CLASSNAME;
	}

	/**
	 * get enabled show time status
	 * @return return the status
	 */
	public static boolean isLogShowTime() {
		return LOG_SHOWTIME;
	}

	/**
	 * get monitor free memory status
	 * @return return the status
	 */
	public static boolean isMonitorFreeMemory() {
		return MonitorFreeMemory;
	}

	/**
	 * get enabled App Manager trace status
	 * @return return the status
	 */
	public static boolean isTraceAppManager() {
		return Trace_AppManager;
	}
	
	/**
	 * get enabled key event trace status
	 * @return return the status
	 */
	public static boolean isTraceKeyEvent() {
		return Trace_Key_Event;
	}
	
	/**
	 * get enabled security manager trace status
	 * @return return the status
	 */
	public static boolean isTraceSecurityManager() {
		return Trace_SecurityManager;
	}
	
	public static boolean isTraceServiceEvent()
	{
		return Trace_ServiceEvent;
	}
	
	/**
	 * get enabled VFS Manager trace status
	 * @return return the status
	 */
	public static boolean isTraceVFSManager() {
		return Trace_VFSManager;
	}
}
