/*
 * Looks up app resources by name through a Context kept in a static field. Create must run once
 * before any static getter, because every getter dereferences that field.
 */
package com.ZallaVio.ISGameSDK;

import android.content.Context;

class ResourceIDHelper {
	private static Context mcontext;
	private static ResourceIDHelper instance = null;

	/**
	 * Only the first Create call stores a context; later calls return the existing instance and
	 * ignore c.
	 */
	public static ResourceIDHelper Create(Context c) {
		if (instance == null) {
			instance = new ResourceIDHelper(c);
		}
		return instance;
	}
	
	private ResourceIDHelper(Context c) {
		mcontext = c;
	}
	
	public static int getResidById(String rid)
	{
		// getIdentifier returns 0 when no resource of that name and type exists.
		return mcontext.getResources().getIdentifier(rid, "id", mcontext.getPackageName()) ;
	}
	
	public static int getResidByDrawable(String rid)
	{
		return mcontext.getResources().getIdentifier(rid, "drawable", mcontext.getPackageName()) ;
	}
	
	public static int getResidByLayout(String rid)
	{
		return mcontext.getResources().getIdentifier(rid, "layout", mcontext.getPackageName()) ;
	}
	
	public static String getString(String rid) 
	{
		// An unknown name gives id 0, and getString then throws Resources.NotFoundException.
		int stringId = mcontext.getResources().getIdentifier(rid, "string", mcontext.getPackageName()) ;
		return mcontext.getResources().getString(stringId);
	}
}
