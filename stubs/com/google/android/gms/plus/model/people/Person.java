/*
 * Stand-in for Google Play services' com.google.android.gms.plus.model.people.Person: the
 * signed-in user's profile; only the display name is read by the project.
 */
package com.google.android.gms.plus.model.people;

public interface Person {
	String getDisplayName();
}
