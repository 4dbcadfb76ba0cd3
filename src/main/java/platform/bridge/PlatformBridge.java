/*
 * Static pass-through from the game to PlatformSdk: each method forwards to one SDK call with the
 * same arguments, except loadStrings, which always passes "0" as the second argument, and
 * isLoaded, which only checks whether the SDK instance exists.
 */
package platform.bridge;

import platform.sdk.PlatformSdk;

import javax.microedition.midlet.MIDlet;

public class PlatformBridge {
	public static void init(MIDlet midlet, BridgeConfig config) 
	{
		PlatformSdk.init(midlet, config);
	}
	
	public static void startApp(MIDlet midlet)
	{
		PlatformSdk.start(midlet);
	}
	
	public static String[] loadStrings(int type)
	{
		return PlatformSdk.getStrings(type, "0");
	}
	
	public static String[] loadValues(int type)
	{
		return PlatformSdk.getValues(type);
	}
	
	public static boolean isReady()
	{
		return PlatformSdk.isReady();
	}
	
	public static void clearState()
	{
		PlatformSdk.clear();
	}
	
	public static void resetState()
	{
		PlatformSdk.reset();
	}
	
	public static void putValue(int type, String key, String value)
	{
		PlatformSdk.putValue(type, key, value);
	}
	
	public static void setLevel(int levelType, int level)
	{
		PlatformSdk.setLevel(levelType, level);
	}
	
	/**
	 * True once PlatformSdk.instance is non-null; it does not consult isReady.
	 */
	public static boolean isLoaded()
	{
		if(PlatformSdk.instance != null)
		{
			return true;
		}
		return false;
	}
}
